/*
 * Lists the degree options stored in the local "degree" table and hands the chosen one back to the
 * caller. selectDB fills list_SiftInfo and attaches SiftNextAdapter, which shows each name.
 * Tapping a row sets result code 4 with the id, name and a type of 4, then finishes; the back
 * button finishes without setting a result.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.db.DatabaseHelper;
import com.pelvavio.myjob.activity.entity.SiftInfo;

import java.util.ArrayList;
import java.util.List;

public class DegreeActivity extends Activity implements View.OnClickListener {
	ListView listview;
	Button title_left;
	TextView titletext;//标题
	/**
	 * Filled once by selectDB in onCreate and then only read by the adapter, for row count, text
	 * and click results.
	 */
	List<SiftInfo> list_SiftInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.siftnext);
		intoUI();
		// Must follow intoUI, because selectDB attaches the adapter to listview.
		selectDB();
	}
	private void intoUI() {
		title_left=(Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText("学历");
		listview=(ListView) findViewById(R.id.listview);
	}

	/**
	 * Reads every row of "degree" in stored order. An empty table gives an empty list and an empty
	 * ListView. The cursor, database and helper are closed before the adapter is attached, so the
	 * adapter reads only list_SiftInfo.
	 */
	private List<SiftInfo> selectDB() {
		list_SiftInfo=new ArrayList<SiftInfo>();
		DatabaseHelper dh = new DatabaseHelper(DegreeActivity.this);
        SQLiteDatabase db=dh.getReadableDatabase();
        Cursor cursor= db.query("degree",null,null,null,null,null, null);
        System.out.println("长度："+cursor.getCount());
    	while (cursor.moveToNext()) {
    		SiftInfo siftinfo=new SiftInfo();
    		siftinfo.setId(cursor.getString(cursor.getColumnIndex("id")));
    		siftinfo.setName(cursor.getString(cursor.getColumnIndex("name")));
    		list_SiftInfo.add(siftinfo);
    	}
    	cursor.close();
    	db.close();
    	dh.close();
    	listview.setAdapter(new SiftNextAdapter(DegreeActivity.this));
		return list_SiftInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
	public class SiftNextAdapter extends BaseAdapter{
		private Context mContext;

		public SiftNextAdapter(Context c) {
			mContext = c;
		}
		@Override
		public int getCount() {
			// The row count follows list_SiftInfo, so an empty table shows no rows.
			return list_SiftInfo.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position, not the SiftInfo. Callers must index list_SiftInfo themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		int id;
		int type;
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			//找到布局文件
			View view=LayoutInflater.from(mContext).inflate(R.layout.siftnext_item, null);
			TextView left=(TextView) view.findViewById(R.id.left);
			TextView right=(TextView) view.findViewById(R.id.right);
			// Only the degree name is shown; the right-hand text view is hidden in every row.
			right.setVisibility(View.GONE);
			left.setText(list_SiftInfo.get(position).getName());
			// position is final so this listener reports the row it was built for, not whatever
			// row is clicked later.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The id goes under the "result" key, not "id", alongside the name and a type
					// of 4, matching result code 4 below.
					intent.putExtra("result",list_SiftInfo.get(position).getId());
					intent.putExtra("name",list_SiftInfo.get(position).getName());
					intent.putExtra("type",4);
					DegreeActivity.this.setResult(4, intent);
					finish();
				}
			});
			return view;
		}
	}

}
