/*
 * Shows one filter list chosen by the "type" extra and returns the selection to the caller. Type 3
 * lists the category table through CategoryAdapter; type 4 lists job kinds in two levels
 * (jobKindMax, then the jobKindMin rows of one kind) through JobCategoryAdapter. Any other type
 * shows the ListSerializable from the "list" extra through SiftNextAdapter, via message 1. The
 * adapters receive the handler, whose cases 2 to 4 put the selection in a bundle, set it as the
 * result with type as the result code, and finish.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.ListSerializable;
import com.pelvavio.myjob.activity.Util.LoadingData;
import com.pelvavio.myjob.activity.db.DatabaseHelper;
import com.pelvavio.myjob.activity.entity.ProvinceInfo;
import com.pelvavio.myjob.adapter.CategoryAdapter;
import com.pelvavio.myjob.adapter.JobCategoryAdapter;
import com.pelvavio.myjob.adapter.SiftNextAdapter;

import java.util.ArrayList;
import java.util.List;

public class SiftNext extends Activity implements View.OnClickListener {
	SiftNextAdapter siftnextadapter;
	int type;
	ListView listview;
	List<ProvinceInfo> list_all;
	LoadingData loadingdata;
	String keyword,titlename="";
	TextView titletext;
	Button title_left;
	ListSerializable ls;
	/**
	 * Used only for type 4: at 2, the title button returns to the kind list instead of closing the
	 * screen.
	 */
	public int page = 1;
	/**
	 * Read by handler case 3. selectJobnext sets job1; the others are public and not otherwise
	 * assigned in this class.
	 */
	public String job1 = "",job2="",job3="",name2="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.siftnext);
		intoUI();
		if(type == 3){
			selectCategory();
		}else if(type == 4){
			selectJob();
		}else{
			// Posted as message 1, so the passed list is shown after onCreate returns.
			handler.sendEmptyMessage(1);
		}
	}
	
	private void intoUI() {
		keyword = this.getIntent().getStringExtra("keyword");
		type = this.getIntent().getIntExtra("type", 0);
		// Only message 1 uses this list, so it is needed only for types other than 3 and 4.
		ls = (ListSerializable) getIntent().getSerializableExtra("list");
		titlename = this.getIntent().getStringExtra("titlename");
		titletext = (TextView) this.findViewById(R.id.titletext);
		titletext.setText(titlename);
		title_left = (Button) this.findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		listview = (ListView) this.findViewById(R.id.listview);
	}


	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = null;
			Bundle bundle = null;
			switch (msg.what) {
			// 判断标志位
			case 1:
				listview.setAdapter(siftnextadapter = new SiftNextAdapter(
						SiftNext.this, ls,handler,2,type));
				break;
			case 2:
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("result", msg.getData().getString("key"));
				bundle.putString("name", msg.getData().getString("name"));
				// Cases 2 to 4 use type both as the result code and as the "type" extra.
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				System.out.println(type+"多少");
				SiftNext.this.setResult(type, intent);
				finish();
				break;
			case 3:
				intent = new Intent();
				bundle = new Bundle();
				// Joins job1 and job2 with a comma, skipping empty ones: job1 "5" with job2 ""
				// gives "5", and with job2 "12" gives "5,12". Apart from "name", case 3 reads
				// these public fields, not the message.
				String job = "";
				if(!job1.equals("")){
					job = job1;
				}
				if(!job2.equals("")){
					job = job + "," +job2;
				}
				bundle.putString("result", job);
				bundle.putString("name", msg.getData().getString("name"));
				bundle.putString("key1", key1);
				bundle.putString("key2", key2);
				bundle.putString("name1", name1);
				bundle.putString("name2", name2);
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				SiftNext.this.setResult(type, intent);
				finish();
				break;
			case 4:
				intent = new Intent();
				bundle = new Bundle();
				System.out.println("???"+msg.getData().getString("key"));
				bundle.putString("result", msg.getData().getString("key"));
				bundle.putString("name", msg.getData().getString("name"));
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				SiftNext.this.setResult(type, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	// 标题左按钮的监听
		@Override
		public void onClick(View v) {
			// For type 4 at page 2 the title button reloads the kind list; in every other state it
			// closes the screen without a result.
			switch (v.getId()) {
			case R.id.title_left:
				if(type == 4){
					if(page == 2){
						page = 1;
						selectJob();
					}else{
						finish();
					}	
				}else
					finish();
				break;
			}
		}
		/**
		 * Lists every jobKindMax row as a job kind, and gives the adapter the handler and the
		 * value 3.
		 */
		private void selectJob() {
			list_all = new ArrayList<ProvinceInfo>();
			DatabaseHelper dh = new DatabaseHelper(this);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor cursor = db.query("jobKindMax",null,null,null,null,null,null);
			while (cursor.moveToNext()) {
				ProvinceInfo province = new ProvinceInfo();
				province.setProvince_id(cursor.getInt( cursor.getColumnIndex("category_id")));
				province.setProvince_name(cursor.getString(cursor.getColumnIndex("category_value")));
				list_all.add(province);
			}
			cursor.close();
			db.close();
			dh.close();
			listview.setAdapter(new JobCategoryAdapter(this,list_all,listview,handler,3));
			listview.setEnabled(true);
		}

		/**
		 * Records the chosen kind's id in job1 and shows the kind itself as row 0, followed by its
		 * jobKindMin rows. The method is public and is not called within this class.
		 */
		public void selectJobnext(ProvinceInfo pe) {
			job1 = pe.getProvince_id()+"";
			list_all = new ArrayList<ProvinceInfo>();
			list_all.add(pe);
			DatabaseHelper dh = new DatabaseHelper(this);
			SQLiteDatabase db = dh.getReadableDatabase();
			// The id is joined into the selection text.
			Cursor cursor = db.query("jobKindMin",null,"category_id = "+pe.getProvince_id(),null,null,null,null);
			while (cursor.moveToNext()) {
				ProvinceInfo province = new ProvinceInfo();
				province.setProvince_id(cursor.getInt( cursor.getColumnIndex("name_id")));
				province.setProvince_name(cursor.getString(cursor.getColumnIndex("name_value")));
				list_all.add(province);
			}
			cursor.close();
			db.close();
			dh.close();
			listview.setAdapter(new JobCategoryAdapter(this,list_all,listview,handler,3));
			listview.setEnabled(true);
		}
		/**
		 * Lists every category row, and gives CategoryAdapter the handler and the value 4.
		 */
		private void selectCategory() {
			list_all = new ArrayList<ProvinceInfo>();
			DatabaseHelper dh = new DatabaseHelper(this);
			SQLiteDatabase db = dh.getReadableDatabase();
			Cursor cursor = db.query("category",null,null,null,null,null,null);
			while (cursor.moveToNext()) {
				ProvinceInfo province = new ProvinceInfo();
				province.setProvince_id(cursor.getInt( cursor.getColumnIndex("category_id")));
				province.setProvince_name(cursor.getString(cursor.getColumnIndex("category_name")));
				list_all.add(province);
			}
			cursor.close();
			db.close();
			dh.close();
			listview.setAdapter(new CategoryAdapter(this,list_all,listview,handler,4));
			listview.setEnabled(true);
		}
		/**
		 * Public fields that handler case 3 reads; this class never assigns them.
		 */
		public String key1,key2;
		public String name1;
}
