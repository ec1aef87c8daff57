/*
 * Option picker that builds a list of SiftInfo id/name pairs chosen by the "type" extra. Types 3
 * and 5 use fixed entries, and types 6, 7 and 9 read the local degree, experience and salary
 * tables. The list goes to PersonalNextAdapter together with the handler and code 3. When message
 * 3 arrives, the chosen "key" and "name" and the type are returned to the caller and the screen
 * finishes.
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
import com.pelvavio.myjob.activity.db.DatabaseHelper;
import com.pelvavio.myjob.activity.entity.SiftInfo;
import com.pelvavio.myjob.adapter.PersonalNextAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonalNext extends Activity implements View.OnClickListener {

	Button title_left;
	ListView listview;
	TextView titletext;
	String titlename;
	private List<SiftInfo> list;
	/**
	 * Set from the "type" extra. Any value outside the switch, including the default 0, leaves the
	 * list empty and sets no adapter.
	 */
	int type = 0;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 3:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The picked option's id and name are read from the message data under "key" and
				// "name".
				bundle.putString("result", msg.getData().getString("key"));
				bundle.putString("name", msg.getData().getString("name"));
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				// The result code equals type, so one caller can tell which field was picked; the
				// extras carry type as well.
				PersonalNext.this.setResult(type, intent);
				PersonalNext.this.finish();
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.siftnext);
		intoUI();

	}

	private void intoUI() {
		
		/* 获取传入数据 */
		type = getIntent().getIntExtra("type", 0);
		titlename = getIntent().getStringExtra("titlename");
		
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText(titlename);
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		list = new ArrayList<SiftInfo>();
		switch(type){
		
		case 3:
			SiftInfo SiftInfo1 = new SiftInfo();
			// The ids stored for the caller are "M" and "F"; the names are only for display.
			SiftInfo1.setId("M");
			SiftInfo1.setName("男");
			list.add(SiftInfo1);
			SiftInfo SiftInfo2 = new SiftInfo();
			SiftInfo2.setId("F");
			SiftInfo2.setName("女");
			list.add(SiftInfo2);
			listview.setAdapter(new PersonalNextAdapter(PersonalNext.this, list,
					handler, 3 ,type));
			break;

		case 5: // 订阅
			SiftInfo1 = new SiftInfo();
			// Each id is the number of days named in its label, for example "7" for weekly.
			SiftInfo1.setId("1");
			SiftInfo1.setName("每日");
			list.add(SiftInfo1);
			SiftInfo2 = new SiftInfo();
			SiftInfo2.setId("3");
			SiftInfo2.setName("每3日");
			list.add(SiftInfo2);
			SiftInfo SiftInfo3 = new SiftInfo();
			SiftInfo3.setId("7");
			SiftInfo3.setName("每周");
			list.add(SiftInfo3);
			SiftInfo SiftInfo4 = new SiftInfo();
			SiftInfo4.setId("14");
			SiftInfo4.setName("每2周");
			list.add(SiftInfo4);
			SiftInfo SiftInfo5 = new SiftInfo();
			SiftInfo5.setId("30");
			SiftInfo5.setName("每月");
			list.add(SiftInfo5);
			listview.setAdapter(new PersonalNextAdapter(PersonalNext.this, list,
					handler, 3 ,type));
			break;
			
		case 6: // 学历
			// Replaces the empty list with every row of the degree table.
			list = selectDB("degree");
			listview.setAdapter(new PersonalNextAdapter(PersonalNext.this, list,
					handler, 3 ,type));
			break;
			
		case 7: // 工作经验
			list = selectDB("experience");
			listview.setAdapter(new PersonalNextAdapter(PersonalNext.this, list,
					handler, 3 ,type));
			break;
			
		case 9: // 月薪
			list = selectDB("salary");
			listview.setAdapter(new PersonalNextAdapter(PersonalNext.this, list,
					handler, 3 ,type));
			break;
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			PersonalNext.this.finish();
			break;
		}
	}

	/**
	 * The argument is used as the table name. Every row's id and name columns are copied in cursor
	 * order, and an empty table gives an empty list.
	 */
	private List<SiftInfo> selectDB(String str) {

		List<SiftInfo> list_SiftInfo = new ArrayList<SiftInfo>();

		DatabaseHelper dh = new DatabaseHelper(PersonalNext.this);

		SQLiteDatabase db = dh.getReadableDatabase();

		Cursor cursor = db.query(str, null, null, null, null, null, null);

		System.out.println(str + ":" + cursor.getCount());

		while (cursor.moveToNext()) {

			SiftInfo siftinfo = new SiftInfo();

			siftinfo.setId(cursor.getString(cursor.getColumnIndex("id")));

			siftinfo.setName(cursor.getString(cursor.getColumnIndex("name")));

			list_SiftInfo.add(siftinfo);

		}

		cursor.close();

		db.close();

		dh.close();

		return list_SiftInfo;

	}

}
