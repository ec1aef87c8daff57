/*
 * Lets the user pick a province, city and district from the local SQLite tables province, city and
 * county, and returns the pick to the caller. The field page (1 to 3) is the level on screen;
 * ProvinceAdapter row clicks store the chosen ids and names in city1 to city3 and load the next
 * level, and the title button steps back. At the city and district levels row 0 is the parent
 * itself, which picks it whole. With flag 0, MyThread first counts jobs per district over the
 * network and posts message 9; a final pick posts message 1, which sets the result and finishes.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;
import com.pelvavio.myjob.activity.entity.ProvinceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SiftCityActivity extends Activity implements View.OnClickListener{

	
	ProgressDialog progressDialog;
	LinearLayout chengshi;
	Button title_left;
	TextView title;
	/**
	 * Rows of the level on screen. Each new ProvinceAdapter takes this reference when it is built,
	 * so every level reassigns the list before it creates its adapter.
	 */
	List<ProvinceInfo> province_list;
	/**
	 * Districts read for the current city before they are filtered by job count; only
	 * selectDistrict and MyThread use it.
	 */
	List<ProvinceInfo> province_listnew;
	ListView listview;
	LayoutInflater inflater ;
	String keyword = "";
	String city1;
	String city2;
	String city3;
	String city1name;
	String city2name;
	String city3name = "";
	/**
	 * Sum of the job counts of the districts kept by MyThread, shown on row 0 of the district
	 * level.
	 */
	int allnum = 0;
	/**
	 * Taken from the "flag" extra, 0 by default; 0 turns on the job count request and the count
	 * column at the district level.
	 */
	int flag = 0;
	/**
	 * Province picked at level 1, kept so the title button can reload its cities when backing out
	 * of level 3.
	 */
	ProvinceInfo provincenow;
	/**
	 * Level on screen: 1 provinces, 2 cities, 3 districts.
	 */
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cityactivity);
		intoUI();
		
	}
	private void intoUI() {
		// keyword is only read by MyThread when it builds the search request.
		flag = getIntent().getIntExtra("flag",0);
		keyword = getIntent().getStringExtra("keyword");
		chengshi = (LinearLayout)findViewById(R.id.chengshi);
		chengshi.setVisibility(View.GONE);
		title_left = (Button)findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title);
		title.setText("请选择城市");
		listview = (ListView)findViewById(R.id.listview);
		selectProvince();
	}
	private void selectProvince() {
		province_list = new ArrayList<ProvinceInfo>();
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		// Rows with province_id 0 are left out of the province list.
		Cursor cursor = db.query("province",null,"province_id != 0",null,null,null,null);
		while (cursor.moveToNext()) {
			ProvinceInfo province = new ProvinceInfo();
			province.setProvince_id(cursor.getInt(cursor.getColumnIndex("province_id")));
			province.setProvince_name(cursor.getString(cursor.getColumnIndex("province_name")));
			province_list.add(province);
		}
		cursor.close();
		db.close();
		dh.close();
		title.setText("请选择城市");
		listview.setAdapter(new ProvinceAdapter(this));
	}

	private void selectCity(ProvinceInfo province) {
		// Row 0 is the province itself, so the click handler treats position 0 as choosing the
		// whole province.
		province_list = new ArrayList<ProvinceInfo>();
		province_list.add(province);
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		// The id is joined into the selection text rather than passed as a bound argument.
		Cursor cursor = db.query("city",null,"province_id = "+province.getProvince_id(),null,null,null,null);
		while (cursor.moveToNext()) {
			ProvinceInfo cityinfo = new ProvinceInfo();
			cityinfo.setProvince_id(cursor.getInt(cursor.getColumnIndex("city_id")));
			cityinfo.setProvince_name(cursor.getString(cursor.getColumnIndex("city_name")));
			province_list.add(cityinfo);
		}
		cursor.close();
		db.close();
		dh.close();
		System.out.println("城市");
		title.setText(province.getProvince_name());
		listview.setAdapter(new ProvinceAdapter(this));
		// Turns the list back on after the click handler disabled it.
		listview.setEnabled(true);
	}
	private void selectDistrict(ProvinceInfo province) {
		province_list = new ArrayList<ProvinceInfo>();
		// Districts go to a separate list so that, with flag 0, MyThread can add only those with
		// jobs after row 0.
		province_listnew = new ArrayList<ProvinceInfo>();
		province_list.add(province);
		DatabaseHelper dh = new DatabaseHelper(this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cursor = db.query("county",null,"city_id = "+province.getProvince_id(),null,null,null,null);
		while (cursor.moveToNext()) {
			ProvinceInfo disinfo = new ProvinceInfo();
			disinfo.setProvince_id(cursor.getInt(cursor.getColumnIndex("district_id")));
			disinfo.setProvince_name(cursor.getString(cursor.getColumnIndex("district_name")));
			province_listnew.add(disinfo);
		}
		cursor.close();
		db.close();
		dh.close();
		
		title.setText(province.getProvince_name());
		// With flag 0 the adapter is set later by message 9, after MyThread has added the kept
		// districts; otherwise every district is appended after row 0 at once.
		if(flag == 0){
			// Load the job counts per district before showing the list
			new MyThread(this).start();
		}else{
			for (int j = 0; j < province_listnew.size(); j++) {
				province_list.add(province_listnew.get(j));
			}
			listview.setAdapter(new ProvinceAdapter(this));
		}
	}
	class MyThread extends Thread{
		Context context;
		/**
		 * Shows the progress dialog as soon as the thread is built, on the thread that calls
		 * selectDistrict; the finally block in selectsift closes it.
		 */
		public MyThread(Context context){
			this.context = context;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}
		@Override
		public void run() {
			selectsift();
			// Sent even when the request or parsing failed, in which case the list is rebuilt and
			// re-enabled with only row 0.
			handler.sendEmptyMessage(9);
		}
		public void selectsift(){
			try {
				String str1 = "";
				// Index 0 of Sift.list (the place, which this screen supplies) is skipped. The other
				// entries are appended to the keyword parameter in order.
				for (int i = 1; i < Sift.list.size(); i++) {
					str1 += Sift.list.get(i);
				}
				// workplace carries the chosen province and city ids, and startPos takes page,
				// which is 3 at this point.
				System.out.println(Util.url+"searchJob.json?keyword="+Util.URLencode(keyword)+str1+"&num="+Util.num+"&startPos="+page+"&workplace="+city1+","+city2);
				String str = Util.getJSONData(Util.url+"searchJob.json?keyword="+Util.URLencode(keyword)+str1+"&num="+Util.num+"&startPos="+page+"&workplace="+city1+","+city2);
				System.out.println("筛选城市:"+str);
				JSONObject jsonObject = new JSONObject(str);
				String error = jsonObject.getString("err");
				// Only an "err" value of "none" counts as success; anything else prints "errNo"
				// and leaves the list with row 0.
				if(error.equals("none")){
					// workplaceId maps place ids to job counts, which result reads.
					JSONObject job = jsonObject.getJSONObject("res").getJSONObject("facetFields").getJSONObject("workplaceId");
					result(job);
				}else{
					System.out.println(""+jsonObject.getString("errNo"));
				}
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				progressDialog.cancel();
				progressDialog = null;
			}
		}
		/**
		 * Looks up each district id as a key in the facet and keeps the district only when its
		 * count is not "0", adding the count to allnum. Example: counts 101→"3", 102→"0", 103→"5"
		 * give rows [city, 101, 103] and allnum 8. A missing key throws JSONException, which ends
		 * the loop, so later districts are left out.
		 */
		private void result(JSONObject job) {
			// Reset so that a new request does not add to an earlier total.
			allnum = 0;
			try {
				for (int i = 0; i < province_listnew.size(); i++) {
					String number = job.getString(province_listnew.get(i).getProvince_id()+"");
					if(!number.equals("0")){
						province_listnew.get(i).setNumber(number);
						province_list.add(province_listnew.get(i));
						allnum += Integer.parseInt(number);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public class ProvinceAdapter extends BaseAdapter{
		private Context mContext;
		/**
		 * Captured once at construction; later reassigning province_list does not change this
		 * adapter.
		 */
		private List<ProvinceInfo> list = province_list;
		public ProvinceAdapter(Context context){
			this.mContext = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position, not the row; rows are reached through the view tag.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.provincetextcity, null);
			TextView province = (TextView)view.findViewById(R.id.province);
			province.setText(list.get(position).getProvince_name());
			// The tag carries the row's ProvinceInfo to the click listener below.
			view.setTag(list.get(position));
			// Counts appear only on the district level and only when they were requested; row 0
			// shows the total allnum.
			if(page==3 && flag == 0){
				ImageView jiantou = (ImageView)view.findViewById(R.id.jiantou);
				TextView number = (TextView)view.findViewById(R.id.number);
				jiantou.setVisibility(View.GONE);
				number.setVisibility(View.VISIBLE);
				if(position == 0){
					number.setText("("+allnum+")");
				}else{
					number.setText("("+list.get(position).getNumber()+")");
				}
				
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Further taps are ignored until the next level re-enables the list or the
					// screen finishes.
					listview.setEnabled(false);
					ProvinceInfo province = (ProvinceInfo) v.getTag();
					if(page == 1){
						city1 = province.getProvince_id()+"";
						city1name = province.getProvince_name()+"";
						System.out.println("省"+city1);
						provincenow = province;
						page = 2;
						selectCity(province);
					}else if(page == 2){
						// Row 0 at level 2 is the province itself, so city and district are
						// cleared and the province alone is returned.
						if(position == 0){
							city2 = "";
							city3 = "";
							city2name = "";
							city3name = "";
							
							selectdata(province);
						}else{
							city2 = province.getProvince_id()+"";
							city2name = province.getProvince_name()+"";
							System.out.println("市"+city2);
							page = 3;
							selectDistrict(province);
						}
					}else{
						// At level 3 row 0 is the city, which clears only the district.
						if(position != 0){
							city3 = province.getProvince_id()+"";
							city3name = province.getProvince_name()+"";
						}else{
							city3 = "";
							city3name = "";
						}
						selectdata(province);
					}
				}
			});
			return view;
		}

		/**
		 * Joins the non-empty ids with commas and hands them, with each level's id and name, to
		 * the handler as message 1. Example: city1 "11", city2 "1101", city3 "" give "11,1101".
		 * Both paths here set city2 and city3 first, and city1 is set at level 1.
		 */
		private void selectdata(ProvinceInfo province) {
			String city = "";
			if(!city1.equals("")){
				city = city1;
			}
			if(!city2.equals("")){
				city = city + "," +city2;
			}
			if(!city3.equals("")){
				city = city + "," +city3;
			}
			Message me  = new Message();
			me.what = 1;
			Bundle bun = new Bundle();
			bun.putString("key", city);
			bun.putString("name", province.getProvince_name()+"");
			bun.putString("key1", city1);
			bun.putString("key2", city2);
			bun.putString("key3", city3);
			bun.putString("name1", city1name);
			bun.putString("name2", city2name);
			bun.putString("name3", city3name);
			me.setData(bun);
			handler.sendMessage(me);
		}
		
	}

	/**
	 * Bound to the main thread: message 1 returns the pick, and message 9 shows the district list
	 * once MyThread is done.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				Bundle bundle =new Bundle();
				// The joined ids go back as "result", and each level's id and name as key1 to key3
				// and name1 to name3.
				bundle.putString("result", msg.getData().getString("key"));
				bundle.putString("name", msg.getData().getString("name"));
				bundle.putString("key1", msg.getData().getString("key1"));
				bundle.putString("key2", msg.getData().getString("key2"));
				bundle.putString("key3", msg.getData().getString("key3"));
				bundle.putString("name1", msg.getData().getString("name1"));
				bundle.putString("name2", msg.getData().getString("name2"));
				bundle.putString("name3", msg.getData().getString("name3"));
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				SiftCityActivity.this.setResult(2, intent);
				finish();
				break;
			case 9:
				listview.setAdapter(new ProvinceAdapter(SiftCityActivity.this));
				listview.setEnabled(true);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// Steps back one level: from cities to provinces, and from districts to the cities of
			// provincenow. At level 1 it closes the screen without setting a result.
			if(page == 2){
				page=1;
				selectProvince();
			}else if(page == 3){
				page=2;
				selectCity(provincenow);
			}else{
				finish();
			}	
			break;
		}
	}
}
