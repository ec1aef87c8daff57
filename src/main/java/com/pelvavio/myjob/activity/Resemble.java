/*
 * Lists jobs for one job id. Type 5 loads jobs similar to that id, and any other type loads the
 * full list; the intent supplies the id, type and title. LoadingData runs as an async task and
 * reports back through the handler. Message 1 binds ResembleAdapter to list_ResembleInfo and, for
 * type 5, loads more when the list is scrolled to its end. Message 3 opens PositionDetail for the
 * picked job's key.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.LoadingData;
import com.pelvavio.myjob.adapter.ResembleAdapter;

/**
 * 相似职位
 *
 */

public class Resemble extends Activity implements View.OnClickListener {
	Button title_left;// 定义顶部标题的左侧按钮

	TextView titletext;// 定义顶部标题的中间文本控件
	String titlename = "";// 定义顶部标题的中间文本控件的文本内容
	ListView listview;//相似职位列表
	int type = 5;//5为相似职位，其余为全部职位
	boolean resultflag = true;//防止滚动到底部时重复加载
	
	ResembleAdapter resembleadapter;
	LoadingData loadingdata;
	
	
	String jobid = "";
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// type is read here for the analytics label and read again in intoUI with the same default
		// of 5.
		type = getIntent().getIntExtra("type", 5);
		if(type == 5){
			Tracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.set("&cd", "Similarjob_id=" + getIntent().getStringExtra("jobid"));
			easyTracker.send(MapBuilder
					.createAppView()
					.build()
					);
		}else{
			Tracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.set("&cd", "AllJobs_id=" + getIntent().getStringExtra("jobid"));
			easyTracker.send(MapBuilder
					.createAppView()
					.build()
					);
		}
		
		setContentView(R.layout.resemble);
		
		intoUI();

		// With an empty id nothing is requested and only a toast is shown, so the list stays
		// empty.
		if (!jobid.equals("")) {
			loadingdata = new LoadingData(Resemble.this,handler,jobid,"");
			// execute receives type, which picks between similar jobs and the full list.
			loadingdata.execute(type);
		}else {
			Toast.makeText(Resemble.this, "没有职位", 1000).show();
		}
		
	}

	private void intoUI() {
		type = getIntent().getIntExtra("type", 5);
		jobid = getIntent().getStringExtra("jobid");
		titlename = getIntent().getStringExtra("titlename");
		
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText(titlename);
		
		listview = (ListView) findViewById(R.id.listview);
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

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// The adapter gets the handler and 3; case 3 below opens the detail from a key
				// string in the message data.
				listview.setAdapter(resembleadapter = new ResembleAdapter(
						Resemble.this, listview,
						loadingdata.list_ResembleInfo, handler,3));
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

							// Requests the next page of similar jobs (type 5 only; a company's
							// list is whole) when scrolling stops with the last row visible.
							// resultflag is cleared during the request and set again after it.
							if (view.getLastVisiblePosition() == (view
									.getCount() - 1)) {
								if (resultflag && type == 5) {
									resultflag = false;
									loadingdata.selectResemble();
									
									resembleadapter.notifyDataSetChanged();
									resultflag = true;
								}
							}

							break;

						}
					}

					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
				break;
			case 3:// 点击了列表选项
			{
				Intent intent = new Intent(Resemble.this, PositionDetail.class);
				// PositionDetail reads the job key from the extra key_id.
				intent.putExtra("key_id", msg.getData().getString("key"));
				startActivity(intent);
			}
			default:
				break;
			}
		};
	};

}
