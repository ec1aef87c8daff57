/*
 * Lets the user enter a job keyword, stores it in the local "searchhistory" table and opens
 * PositionList with type 1 and that keyword. On creation it sends a Google Analytics screen view
 * named "jobsearch", binds the views and loads the most recent keywords into a list. Tapping a
 * saved keyword runs the same search and saves it again. Each save reloads the history from the
 * database and sets a new adapter on the list view.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchKey extends Activity implements android.view.View.OnClickListener{

	Button title_left;
	Button title_right;
	EditText edit;
	ListView  listview;
	HistoryAdapter	historyadapter;
	/**
	 * Keywords shown in the history list, newest first; rebuilt by every selectHistory call and
	 * read by HistoryAdapter by position.
	 */
	List<String> list;
	LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//谷歌分析
        Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "jobsearch");
		easyTracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.searchkey);
		intoUI();
		System.out.println("Util.CITY_IDsearch:::"+Util.CITY_ID);
	}
	private void intoUI() {
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setText("搜索");
		title_right.setOnClickListener(this);
		edit = (EditText) findViewById(R.id.edit);
		
		listview = (ListView) findViewById(R.id.listview);
		selectHistory();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.title_right:
			// An empty field shows a toast instead of searching; text made only of spaces is not
			// treated as empty.
			if(!edit.getText().toString().equals("")){
				addHistory(edit.getText().toString());
				Intent intent = new Intent(this,PositionList.class);
				intent.putExtra("type", 1);
				intent.putExtra("keyword",edit.getText().toString());
				startActivity(intent);
				edit.setText("");
			}else{
				Toast.makeText(this, "关键字不能为空！", 1000).show();
			}
			break;
		}

	}
	private void selectHistory(){
		list = new ArrayList<String>();
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		// The order-by string also carries "limit 0,10", so the list holds at most the ten rows
		// with the highest id, highest first.
		Cursor cursor = db.query("searchhistory", null, null, null ,
				null, null,"id desc limit 0,10");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("name")));
		}
	
		cursor.close();
		db.close();
		dh.close();

		// A new adapter is set on every reload, so the list view shows the freshly read list.
		listview.setAdapter(historyadapter = new HistoryAdapter(this));
	
	}
	
	private void addHistory(String keyword){
		System.out.println("更新数据库："+keyword);
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase dbWrite = dh.getWritableDatabase();
		// Removing any row with the same name keeps each keyword stored once; the re-inserted row
		// then appears first as long as new rows get the highest id.
		dbWrite.delete("searchhistory", "name = ?", new String[]{keyword});
		ContentValues contentValues = new ContentValues();
		contentValues.put("name",keyword);
		dbWrite.insert("searchhistory", null, contentValues);
		dbWrite.close();
		dh.close();
		// Reload so the list view shows the change.
		selectHistory();

		
	}
	

	/**
	 * Inner class so it can read the outer list and call addHistory and startActivity.
	 */
	public  class HistoryAdapter extends BaseAdapter {
		private Context mContext;

		public HistoryAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the keyword.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(mContext);
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.provincetext, null);
			TextView province = (TextView) view.findViewById(R.id.province);
			province.setText(list.get(position));
			
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PositionList.class);
					 intent.putExtra("type", 1);
					 intent.putExtra("keyword", list.get(position));
					 startActivity(intent);
					 // The keyword is read before addHistory rebuilds the list, so the search and
					 // the saved entry use the same text.
					 addHistory(list.get(position));
					 edit.setText("");
				}
			});

			return view;
		}
	}


}
