/*
 * Shows a resume's work-experience list from the server and lets the user add, edit or delete
 * entries. onCreate sets up the title bar and starts MyThread, which fetches experience.json for
 * the resumeId from the launching intent and posts message codes to handler. The handler runs on
 * the main thread: it installs the adapter, opens WorkExperienceNext to add or edit, and starts
 * MyThreadDel for deletes. Both threads share progressDialog, type and list_WorkExperienceInfo
 * with the activity. A NO_LOGIN reply starts a re-login chain of messages 5, 9 and 6, after which
 * type decides whether the load or the delete is repeated.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.WorkExperienceInfo;
import com.pelvavio.myjob.adapter.WorkExperienceAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkExperience  extends Activity implements View.OnClickListener {
	
	Button title_left,title_right;
	TextView titletext;
	/**
	 * Resume id read from the launching intent in intoUI and sent with both the load and the
	 * delete request.
	 */
	String resumeId="";
	ProgressDialog progressDialog;
	ImageView tijiao;             
	ListView listview;
	List<WorkExperienceInfo> list_WorkExperienceInfo;
	WorkExperienceAdapter WorkExperienceAdapter;
	/**
	 * Edit-mode flag; the right title button flips it between 0 and 1 and relabels itself to
	 * match.
	 */
	public int shanchu=0;
	/**
	 * Record id and list row of the pending delete, both stored by handler case 4; case 10 removes
	 * the row at position from the adapter's list.
	 */
	String key="";
	int position=0;
	/**
	 * Which request ran last, set in each thread's constructor: 0 for load, 1 for delete. Cases 6
	 * and 11 read it to repeat that request or to choose the failure text.
	 */
	int type=0;
	
	
	@Override       
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

   		// Get tracker.
	 		//EasyTracker 为用Android SDK 跟 Google Analytics 連接的主 Class
	 		Tracker easyTracker = EasyTracker.getInstance(this);
	 		easyTracker.set("&cd", "WorkExperience");// 设置当前界面名称
	 		// 将所有捜集的資料送到GoogleAnalytics 伺服器
	 		easyTracker.send(MapBuilder.createAppView().build());
	 		
		setContentView(R.layout.workexperience);
		intoUI();
		// Started after intoUI because run() builds its URL from resumeId, and the constructor
		// shows a progress dialog on this activity.
		new MyThread(this).start();
	}
	private void intoUI() {

		resumeId = this.getIntent().getStringExtra("resumeId");
		title_left = (Button) this.findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_right = (Button) this.findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("编辑");
		title_right.setOnClickListener(this);
		titletext = (TextView) this.findViewById(R.id.titletext);
		titletext.setText("工作经验");
		
		tijiao = (ImageView)findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		listview  = (ListView)findViewById(R.id.listview);
		
	}
	@Override                   
	public void onClick(View v) {
		 switch (v.getId()) {      
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			if(shanchu==0){        
				shanchu=1;
				title_right.setText("完成");
			}else{         
				shanchu=0;
				title_right.setText("编辑");
			}		
			// the adapter only exists once the list has been loaded
			if (WorkExperienceAdapter != null) {
				WorkExperienceAdapter.notifyDataSetChanged();
			}
	        break;
	    case R.id.tijiao:
	    	Intent intent = new Intent(this,WorkExperienceNext.class);
		    intent.putExtra("resumeId",resumeId);
		    // Passes an empty id, whereas handler case 2 passes the selected record's id and its
		    // fields.
		    intent.putExtra("id","");
			startActivityForResult(intent, 0);
	    	break;
		default:
			break;
		}
	}
	class MyThread extends Thread {
		Context context;

		/**
		 * Runs on the caller's thread, so the dialog is shown and type reset to 0 before run()
		 * starts in the background.
		 */
		public MyThread(Context context) {
			this.context = context;
			type=0;
			progressDialog = ProgressDialog.show(context, "提示",
					"正在请求数据请稍等......", false);
		}
		public void run() {			
			// A fresh list on each run, so a reload replaces the old entries instead of appending;
			// handler case 1 then builds a new adapter over it.
			list_WorkExperienceInfo=new ArrayList<WorkExperienceInfo>();
			try {
				System.out.println(Util.url + "experience.json?cvId="
						+ resumeId);
				String json = Util.getJSONData(Util.url
						+ "experience.json?cvId=" + resumeId);
				System.out.println("工作经验:" + json);
				JSONObject allres = new JSONObject(json);
				// Replies carry err; "none" means success with entries in res, any other value
				// means errNo gives the reason.
				if (allres.getString("err").equals("none")) {
					JSONArray SJA = allres.getJSONArray("res");
					for (int i = 0; i < SJA.length(); i++) {
						JSONObject SJO = SJA.getJSONObject(i);
						WorkExperienceInfo workExperienceInfo=new WorkExperienceInfo();
						workExperienceInfo.setComName(Util.getJson(SJO, "comName"));
						workExperienceInfo.setId(Util.getJson(SJO, "id"));
						workExperienceInfo.setJobName(Util.getJson(SJO, "jobName"));
						workExperienceInfo.setJobNameId(Util.getJson(SJO, "jobNameId"));
						workExperienceInfo.setJobType(Util.getJson(SJO, "jobType"));
						workExperienceInfo.setJobTypeId(Util.getJson(SJO, "jobTypeId"));
						workExperienceInfo.setStart(Util.getJson(SJO, "start"));
						workExperienceInfo.setEnd(Util.getJson(SJO, "end"));
						workExperienceInfo.setWorkDesc(Util.getJson(SJO, "workDesc"));
						list_WorkExperienceInfo.add(workExperienceInfo);
					}					
					handler.sendEmptyMessage(1);
				} else {
                  System.out.println(""+allres.getString("errNo"));
                  // NO_LOGIN leads to message 5 and the re-login chain; any other error leads to
                  // 3, a generic toast.
                  if(allres.getString("errNo").equals("NO_LOGIN")){
                   handler.sendEmptyMessage(5);
                  }else{
                   handler.sendEmptyMessage(3);
                  }
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:				
				// The adapter is given this handler; cases 2 and 4 below expect messages carrying
				// a key and, for 4, a position.
				listview.setAdapter(WorkExperienceAdapter=new WorkExperienceAdapter(WorkExperience.this, listview,list_WorkExperienceInfo,handler,2));
				break;
			case 2:
				// Here key is a list index: for example key "0" selects the first entry, and its
				// fields are copied into extras for WorkExperienceNext.
				int id = Integer.parseInt(msg.getData().getString("key")+"");
				System.out.println("id:::::::"+id);
				Intent intent = new Intent(WorkExperience.this,WorkExperienceNext.class);
				intent.putExtra("resumeId",resumeId);
				intent.putExtra("id",list_WorkExperienceInfo.get(id).getId());
				intent.putExtra("comname",list_WorkExperienceInfo.get(id).getComName());
				intent.putExtra("start",list_WorkExperienceInfo.get(id).getStart());
				intent.putExtra("end",list_WorkExperienceInfo.get(id).getEnd());
				intent.putExtra("jobtype",list_WorkExperienceInfo.get(id).getJobType());
				intent.putExtra("jobtypeid",list_WorkExperienceInfo.get(id).getJobTypeId());
				intent.putExtra("jobname",list_WorkExperienceInfo.get(id).getJobName());
				intent.putExtra("jobnameid",list_WorkExperienceInfo.get(id).getJobNameId());
				intent.putExtra("workDesc",list_WorkExperienceInfo.get(id).getWorkDesc());
				startActivityForResult(intent, 0);
				break;
			case 3:
				Toast.makeText(WorkExperience.this, "未知错误！", 1000).show();
				break;
			case 4:
				// For deletes, key is the record id sent to delExperience.json, and position is
				// kept for case 10.
				key = msg.getData().getString("key");
				MyThreadDel mtd = new MyThreadDel(WorkExperience.this, key);
				mtd.start();
				position=msg.getData().getInt("position");
				break;
			case 6:
				// Case 6 is one of the codes passed to DoLogin in case 9; type tells whether the
				// interrupted request was the load (0) or the delete (1).
				if(type==0){
					new MyThread(WorkExperience.this).start();
				}else if(type==1){
					new MyThreadDel(WorkExperience.this, key).start();
				}
				break;
			case 7:
				Toast.makeText(WorkExperience.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String user=msg.getData().getString("user");
				String pass=msg.getData().getString("pass");
				// A user or pass of "0" counts as no saved account, so only a login prompt is
				// shown.
				if(!user.equals("0")&&!pass.equals("0")){
					new DoLogin(WorkExperience.this, handler, user, pass,false, 6, 7).start();
				}else{
					Toast.makeText(WorkExperience.this, "请登录！", 1000).show();
				}
				break;
			case 10:
				// Drops the row at the position stored by case 4 and redraws; the list is not
				// fetched again.
				WorkExperienceAdapter.list.remove(position);
				Toast.makeText(WorkExperience.this, "删除成功！", 1000).show();
				WorkExperienceAdapter.notifyDataSetChanged();
				break;
			case 5:
				// Util.selectUser is given code 9, the case that reads user and pass from the
				// message data.
				Util.selectUser(WorkExperience.this, handler, 9);
				break;
			case 11:
				if(type==0){
					Toast.makeText(WorkExperience.this, "获取失败！", 1000).show();
				}else if(type==1){
					Toast.makeText(WorkExperience.this, "删除失败！", 1000).show();
				}
				break;
			}
		}
	};
	@Override                                    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// This local type hides the field of the same name; only a returned extra of 1
			// triggers a reload, and other values leave the list alone.
			int type=data.getExtras().getInt("type");
			switch (type) {
			case 1:
				new MyThread(WorkExperience.this).start();
				break;
			default:
				break;
			}                
		} 
	}	
	/**
	 * Deletes one record by id on a background thread and reports through handler code 10 on
	 * success, 5 for NO_LOGIN and 11 for other errors.
	 */
	public class MyThreadDel extends Thread {
		Context context;
		String delid="";
		public MyThreadDel(Context context,String delid) {
			this.context = context;
			this.delid=delid;
			// Sets type to 1 so that a retry after re-login, or a failure toast, refers to the
			// delete.
			type=1;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}
		public void run() {			
			shenqing();
		}

		public void shenqing() {
			try {				
				System.out.println("职位申请记录删除:"+Util.url+ "delExperience.json?cvId="
						+ resumeId+"&id="+delid);
				String json = Util.getJSONData(Util.url+ "delExperience.json?cvId="
						+ resumeId+"&id="+delid);
				System.out.println(json);
				JSONObject allres = new JSONObject(json);
				if (allres.getString("err").equals("none")) {
					handler.sendEmptyMessage(10);
				} else {
                  System.out.println(""+allres.getString("errNo"));
                  if(allres.getString("errNo").equals("NO_LOGIN")){
                   handler.sendEmptyMessage(5);
                  }else{
                   handler.sendEmptyMessage(11);
                  }
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Closes the dialog whether the request succeeded or threw.
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		} 
	}

}
