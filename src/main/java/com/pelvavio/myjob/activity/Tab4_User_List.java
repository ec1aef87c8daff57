/*
 * Shows the user's job application records as a list that grows page by page as the user scrolls,
 * with an edit mode in which entries can be deleted. Background threads fetch a page or send a
 * delete through Util.getJSONData, then report to the main-thread handler with numbered messages.
 * The handler builds or refreshes the adapter, opens a position's detail, and on a NO_LOGIN reply
 * runs a login and retries the last request. The threads and handler share the row list, the
 * lastId cursor, the busy flags, the type of the last request and the key and row chosen for
 * deletion.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.PositionInfo;
import com.pelvavio.myjob.adapter.Tab4_User_ListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*我的求职列表
*/
public class Tab4_User_List extends Activity implements View.OnClickListener {

	ListView listview;
	TextView titletext;
	Button title_left, title_right;
	List<PositionInfo> list;
	Tab4_User_ListAdapter Tab4_User_ListAdapter;
	ProgressDialog progressDialog;
	/**
	 * flag stays true until the first page loads: it decides whether a thread shows the progress
	 * dialog and whether the handler builds the adapter (1) or only refreshes it (3). resultflag
	 * is false while a scroll-started page load runs, so repeated scrolls start no second load.
	 */
	volatile boolean resultflag = true, flag = true;
	/**
	 * Edit mode switch: 0 is normal, 1 is editing; the title button flips it.
	 */
	public int shanchu=0;
	/**
	 * position and key name the row chosen for deletion; message 10 removes that row, and message
	 * 6 reuses key to retry the delete.
	 */
	int position=0;
	String key="";
	/**
	 * 0 after a list load is started, 1 after a delete; it decides what message 6 retries and
	 * which failure toast message 11 shows.
	 */
	int type=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(this);

		// set the screen name.
		easyTracker.set("&cd", "jobApprecord");
		// send a screen view.
		easyTracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.user_list_all);
		initialView();
		// The first request goes out with an empty lastId, and flag is still true, so a progress
		// dialog shows.
		new MyThread(this).start();
		
	}

	/* 初始化 */
	public void initialView() {
		title_left = (Button) findViewById(R.id.title_left);
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("编辑");
		title_right.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("职位申请记录");
		title_left.setOnClickListener(this);
		title_left.setText("返回");
		listview = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<PositionInfo>();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			Tab4_User_List.this.finish();
			break;
		case R.id.title_right:
			if(shanchu==0){
				shanchu=1;
				title_right.setText("完成");
			}else{
				shanchu=0;
				title_right.setText("编辑");
			}
			// Before the first page arrives there is no adapter yet, so the toggle only changes
			// the button text.
			if (Tab4_User_ListAdapter != null) {
				Tab4_User_ListAdapter.notifyDataSetChanged();
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Built once, on the first page, over the shared list; the adapter gets this
				// handler to post messages 2, 4 and possibly others back.
				Tab4_User_ListAdapter = new Tab4_User_ListAdapter(Tab4_User_List.this, listview, list, handler, 2);
				listview.setAdapter(Tab4_User_ListAdapter);
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// Loads the next page only when scrolling stops with the last row
							// visible and no scroll-started load is running.
							if (view.getLastVisiblePosition() == view.getCount() - 1
									&& resultflag) {
								resultflag = false;
								new MyThread(Tab4_User_List.this).start();
							}
							break;
						default:
							break;
						}
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				break;
			case 2:
				Intent intent = new Intent(Tab4_User_List.this,
						PositionDetail.class);
				intent.putExtra("key_id", msg.getData().getString("key"));
				startActivity(intent);
				break;
			case 3:
				Tab4_User_ListAdapter.notifyDataSetChanged();
				break;
			case 4:
				key=msg.getData().getString("key");
				// The delete thread's success message 10 is handled only after this handler
				// returns, so position is already set when the row is removed.
				new MyThreadDel(Tab4_User_List.this,key).start();	
				position=msg.getData().getInt("position");
				break;
				
			case  5:
				// Asks for stored credentials; the answer comes back as message 9.
				Util.selectUser(Tab4_User_List.this, handler, 9);
				break;
				
			case 6:
				if(type==0){
				new MyThread(Tab4_User_List.this).start();
				}else if(type==1){
					new MyThreadDel(Tab4_User_List.this,key).start();
				}
				break;
			case 7:
				Toast.makeText(Tab4_User_List.this, "请重新登录！", 1000).show();
				break;
				
			case 9:
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// A value of "0" for user or pass means no saved login, so the user is asked to
				// log in instead.
				if (user.equals(0+"") || pass.equals(0+"")) {
					Toast.makeText(Tab4_User_List.this, "请登录！",
							1000).show();
				} else {
					// A successful login sends 6, which retries the last request; a failed one
					// sends 7.
					new DoLogin(Tab4_User_List.this, handler, user, pass,
							false,6,7).start();
				}
				break;
				
			case 10:
				// Removes by the index the adapter sent with message 4, then redraws through
				// message 3.
				Tab4_User_ListAdapter.list.remove(position);
				Toast.makeText(Tab4_User_List.this, "删除成功！", 1000).show();
				handler.sendEmptyMessage(3);
				break;
				
			case 11:
				if(type==0){
				Toast.makeText(Tab4_User_List.this, "获取失败！", 1000).show();
				}else if(type==1){
					Toast.makeText(Tab4_User_List.this, "删除失败！", 1000).show();
				}
				break;
			
			}
		};
	};
	/**
	 * Paging cursor: the id of the last row received, sent as lastId on the next request. For a
	 * page with ids 7, 8, 9 the next URL ends in lastId=9; an empty page leaves it unchanged.
	 */
	String lastId = "";

	public class MyThread extends Thread {
		Context context;

		public MyThread(Context context) {
			this.context = context;
			// The constructor runs on the caller's thread, so type and the dialog are set before
			// run starts.
			type=0;
			if (flag) {
				progressDialog = ProgressDialog.show(context, "提示",
						"正在请求数据请稍等......", false);
			}
		}
		@Override
		public void run() {
			shenqing();
		}

		public void shenqing() {
			String result;
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				System.out.println("职位申请记录:" + Util.url
						+ "applyJobRecord.json?lastId=" + lastId);
				result = Util.getJSONData(Util.url
						+ "applyJobRecord.json?lastId=" + lastId);
				System.out.println(result);
				jsonObject = new JSONObject(result);
				// res is read before err is checked, so a reply without res takes the
				// JSONException path to message 11 rather than the NO_LOGIN check.
				jsonArray = jsonObject.getJSONArray("res");

				if (jsonObject.getString("err").equals("none")) {
					final List<PositionInfo> page = new ArrayList<PositionInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						PositionInfo positioninfo = new PositionInfo();
						positioninfo.setId(jsonObj.getString("id"));
						positioninfo.setComName(Util.getJson(jsonObj, "comName"));
						positioninfo.setJobName(Util.getJson(jsonObj, "jobName"));
						positioninfo.setRefTime(Util.getJson(jsonObj, "addTime"));
						positioninfo.setJobId(Util.getJson(jsonObj, "jobId"));
						if (i == jsonArray.length() - 1) {
							lastId = positioninfo.getId();
						}
						page.add(positioninfo);
					}
					// The rows join the adapter's list on the main thread, before it is told.
					handler.post(new Runnable() {
						public void run() {
							list.addAll(page);
						}
					});
					// The add posted above and this message queue on the same handler in order, so
					// the adapter sees the new rows when it is built or refreshed.
					if (flag) {
						flag = false;
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(3);
					}
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
					if(jsonObject.getString("errNo").equals("NO_LOGIN")){
						handler.sendEmptyMessage(5);
					}else{
							handler.sendEmptyMessage(11);
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} finally {
				// Clears the scroll guard and closes the dialog on every outcome, success, error
				// reply or exception, so paging can be tried again.
				resultflag = true;
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}

	}
	
	
	public class MyThreadDel extends Thread {
		Context context;
		String delid="";

		/**
		 * Unlike MyThread, a delete always shows the progress dialog.
		 */
		public MyThreadDel(Context context,String delid) {
			this.context = context;
			this.delid=delid;
			type=1;
			progressDialog = ProgressDialog.show(context, "提示",
						"正在请求数据请稍等......", false);
		}
		@Override
		public void run() {
			shenqing();
		}

		public void shenqing() {
			String result;
			JSONObject jsonObject;
			try {
				System.out.println("职位申请记录删除:" + Util.url
						+ "delApplyJob.json?appIds=" + delid);
				// The record's key goes to the server as appIds; on success the handler removes
				// the row at position.
				result = Util.getJSONData(Util.url
						+ "delApplyJob.json?appIds=" + delid);
				System.out.println(result);
				jsonObject = new JSONObject(result);

				if (jsonObject.getString("err").equals("none")) {
						handler.sendEmptyMessage(10);
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
					if(jsonObject.getString("errNo").equals("NO_LOGIN")){
						handler.sendEmptyMessage(5);
					}else{
							handler.sendEmptyMessage(11);
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} finally {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}

	}
	
	
	

}
