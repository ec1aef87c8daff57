/*
 * Runs a two-level city picker over the local SQLite tables. Page 1 lists province rows ordered by
 * province_id, and page 2 lists the city rows of the chosen province; both levels reuse
 * province_list and ProvinceAdapter. Choosing the first province-page row, or any city, writes row
 * id 1 of city_info, updates Util.CITY_ID and Util.CITY_NAME, and returns result 1 with city_name
 * before finishing. The page and provinceid fields track which level is showing, and the
 * title_left button steps back from cities to provinces.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;
import com.pelvavio.myjob.activity.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends Activity implements OnClickListener {
	Button title_left;
	TextView title;

	ListView listview;

	/**
	 * Holds the rows for whichever level is showing; city rows are stored as ProvinceInfo with the
	 * city id in the province id field.
	 */
	List<ProvinceInfo> province_list;

	/**
	 * 1 while provinces are listed and 2 while cities are listed.
	 */
	int page = 1;
	/**
	 * Province chosen on page 1; it is combined with the city id when a city is saved.
	 */
	int provinceid = -1;

	LinearLayout chengshi;

	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(this);
		// The screen name has to be set before the app-view hit is sent, so the hit is tagged with
		// it.
		easyTracker.set("&cd", "SelectCity");
		easyTracker.send(MapBuilder.createAppView().build());

		setContentView(R.layout.cityactivity);

		intoUI();
	}

	private void intoUI() {
		chengshi = (LinearLayout) findViewById(R.id.chengshi);
		chengshi.setVisibility(View.GONE);
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("请选择城市");

		listview = (ListView) findViewById(R.id.listview);

		selectProvince();
	}

	private void selectProvince() {
		province_list = new ArrayList<ProvinceInfo>();
		DatabaseHelper dh = new DatabaseHelper(CityActivity.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cursor = db.query("province", null, null, null, null, null,
				"province_id");
		while (cursor.moveToNext()) {
			ProvinceInfo province = new ProvinceInfo();
			province.setProvince_id(cursor.getInt(cursor
					.getColumnIndex("province_id")));
			province.setProvince_name(cursor.getString(cursor
					.getColumnIndex("province_name")));
			province_list.add(province);
		}
		cursor.close();
		db.close();
		dh.close();
		// Resets the title when page 2 returns here through the back button.
		title.setText("请选择城市");
		listview.setAdapter(new ProvinceAdapter(this));
	}

	public class ProvinceAdapter extends BaseAdapter {
		private Context mContext;

		public ProvinceAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return province_list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row view each time and tags it with its ProvinceInfo so the click
			// handler can read it back.
			inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.provincetext, null);
			TextView province = (TextView) view.findViewById(R.id.province);
			province.setText(province_list.get(position).getProvince_name());
			view.setTag(province_list.get(position));
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disables the list while a tap is handled; only selectCity enables it again.
					listview.setEnabled(false);
					// The first province-page row stores city_id "0" with a fixed name and sets
					// Util.CITY_ID to empty; Ceshi turns a stored "0" into empty in the same way.
					if (page == 1 && position == 0) {
						long i = updateCity_info("0", "全国");
						if (i > 0) {
							Util.CITY_ID = "";

							Util.CITY_NAME = "全国";
							Intent intent = new Intent();
							intent.putExtra("city_name", "全国");
							setResult(1, intent);
							finish();
						}
					} else {
						ProvinceInfo province = (ProvinceInfo) v.getTag();
						if (page == 1) {
							page = 2;
							selectCity(province.getProvince_id(),
									province.getProvince_name());
						} else {
							// Combines both ids, e.g. province 3 and city 45 give "3,45", which
							// becomes both the stored city_id and Util.CITY_ID.
							String resultid = provinceid + ","
									+ province.getProvince_id();
							long i = updateCity_info(resultid,
									province.getProvince_name());
							if (i > 0) {
								Util.CITY_ID = resultid;
								Util.CITY_NAME = province.getProvince_name();
								Intent intent = new Intent();
								intent.putExtra("city_name",
										province.getProvince_name());
								setResult(1, intent);
								finish();
								// The analytics event goes out after finish(), with the combined
								// id in its label.
								Tracker easyTracker = EasyTracker
										.getInstance(mContext);
								easyTracker.send(MapBuilder.createEvent(
										"ui_action",
										"button_press",
										"Cityid=" + resultid,
										null).build());
							} else {
								// Reached when the update changes no rows, for example when
								// city_info has no row with id 1.
								Toast.makeText(mContext, "修改城市失败", 1000).show();
							}
						}
					}
				}
			});

			return view;
		}

	}

	/**
	 * Overwrites row id 1 of city_info with the given id and name and returns how many rows
	 * changed, so 0 means nothing was saved. It receives either "0" or a combined "province,city"
	 * id.
	 */
	private long updateCity_info(String province_id, String province_name) {
		DatabaseHelper dh = new DatabaseHelper(CityActivity.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		ContentValues values = new ContentValues();

		values.put("city_id", province_id);
		values.put("city_name", province_name);
		long i = db.update("city_info", values, "id = 1", null);
		db.close();
		dh.close();
		return i;
	}

	private void selectCity(int province_id, String province_name) {
		provinceid = province_id;
		province_list = new ArrayList<ProvinceInfo>();
		DatabaseHelper dh = new DatabaseHelper(CityActivity.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		// Filters the city table by the int province id, which is joined directly into the
		// selection string.
		Cursor cursor = db.query("city", null, "province_id = " + province_id,
				null, null, null, null);
		while (cursor.moveToNext()) {
			ProvinceInfo province = new ProvinceInfo();
			province.setProvince_id(cursor.getInt(cursor
					.getColumnIndex("city_id")));
			province.setProvince_name(cursor.getString(cursor
					.getColumnIndex("city_name")));
			province_list.add(province);
		}
		cursor.close();
		db.close();
		dh.close();
		// The title shows the chosen province's name while its cities are listed.
		title.setText(province_name);
		listview.setAdapter(new ProvinceAdapter(this));
		listview.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// On page 2 the back button reloads the provinces instead of closing; page is reset
			// first so the next tap is read as a province choice.
			if (page == 2) {
				page = 1;
				selectProvince();
			} else {

				finish();
			}

			break;
		}
	}

}
