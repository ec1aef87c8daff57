/*
 * Shows the signed-in user's job subscriptions and lets them add, delete or open one. Each network
 * request runs on its own thread whose constructor, called on the UI thread, records the request
 * kind in type and shows the shared progressDialog. Results come back as numbered messages to
 * handler, which updates the list, reports errors or opens another screen. A NO_LOGIN reply starts
 * a chain: message 5 reads stored credentials, 9 logs in, and 6 repeats the request that type
 * recorded, using the id kept in key or condition. A detail request (message 20) fetches one
 * subscription, turns its location and job type into comma-joined id paths, and message 21 opens
 * the matching job search.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.RessInfo;
import com.pelvavio.myjob.adapter.RssAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的面板职位定阅
 */
public class Tab4_User_Rss extends Activity implements View.OnClickListener{
	Button title_left,title_right;
	TextView titletext;
	ListView listview;
	List<RessInfo> list_RessInfo;
	ProgressDialog progressDialog;  
	RssAdapter rssadapter;
	/**
	 * Toggled between 0 and 1 by the right title button; the adapter is redrawn after each toggle
	 * so its rows can follow the new value.
	 */
	public int shanchu=0;
	/**
	 * Index of the row whose delete is in progress; case 4 sets it and case 10 removes that row.
	 */
	int position=0;
	LinearLayout add;
	/**
	 * Set by each thread's constructor so that messages 3 and 6 know which request failed or must
	 * be repeated after login.
	 */
	int type=0;//0 全部列表 1 删除 2 订阅详情
	/**
	 * key keeps the ids being deleted and condition the subscription id being opened, so message 6
	 * can resend them. The field categoryid receives the industry id, while positionid and
	 * jobaddressid receive comma-joined id paths.
	 */
	String key="",condition="",categoryid,positionname,positionid,jobaddressname,jobaddressid;
	String frequencyid="";
	/**
	 * Detail record built by cishuThread and read by message 21 on the UI thread.
	 */
	RessInfo ressinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reports this screen to analytics under the screen name set just before the send.
		Tracker easyTracker = EasyTracker.getInstance(Tab4_User_Rss.this);
		easyTracker.set("&cd", "Jobalerts");
		//  发送包含上述自定义维度的应用视图：
		easyTracker.send(MapBuilder.createAppView().build());		
		setContentView(R.layout.rss);
		initialView();
		// Loads the list as soon as the views exist, because the thread posts message 1, which
		// needs listview.
		new RssThread(Tab4_User_Rss.this).start();
	}

	public void initialView(){
		title_left=(Button)findViewById(R.id.title_left);
		title_right=(Button)findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("编辑");
		title_right.setOnClickListener(this);
		titletext=(TextView)findViewById(R.id.titletext);
		titletext.setText("职位订阅");
		title_left.setOnClickListener(this);
		title_left.setText("返回");
		add=(LinearLayout) findViewById(R.id.add);
		add.setOnClickListener(this);
		listview=(ListView)findViewById(R.id.listview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the child screen closes without a result. Only a returned type of 1
		// reloads, and requestCode is not checked.
		if(data!=null){
			int type=data.getExtras().getInt("type");
			switch(type){
				case 1:
					new RssThread(Tab4_User_Rss.this).start();
				break;
			}
		}
	}

	/**
	 * Fetches the full subscription list, parses it into list_RessInfo, and replies with 1 on
	 * success, 5 on NO_LOGIN, or 3 on any other failure.
	 */
	class RssThread extends Thread{
		Context context;
		public RssThread(Context context){
			this.context=context;	
			type=0;
			// A fresh list per load, so the adapter that case 1 builds never shares rows with an
			// older load.
			list_RessInfo=new ArrayList<RessInfo>();
			progressDialog = ProgressDialog.show(context,"提示","正在请求数据请稍等......", false);
		}
		public void run() {
			try {
					System.out.println(Util.url+"jobSubscribeRecord.json");
					String json=Util.getJSONData(Util.url+"jobSubscribeRecord.json");
					System.out.println("订阅列表:"+json);
					JSONObject object=new JSONObject(json);
					// "err" equal to "none" marks success, and the rows are then in "res".
					if(object.getString("err").equals("none")){
						JSONArray array=object.getJSONArray("res");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj=array.getJSONObject(i);
							RessInfo RessInfo=new RessInfo();
							// getString throws if "id" is absent, which aborts the whole load with
							// message 3. The other fields go through Util.getJson.
							RessInfo.setId(obj.getString("id"));
							RessInfo.setJobNum(Util.getJson(obj, "jobNum"));
							RessInfo.setName(Util.getJson(obj, "name"));
							RessInfo.setFrequency(Util.getJson(obj, "frequency"));
							list_RessInfo.add(RessInfo);
						}
						// Posted only after every row is added, so case 1 builds the adapter from
						// the complete list.
						handler.sendEmptyMessage(1);
					}else{
						System.out.println(""+object.getString("errNo"));
						//session过期,重新登录
						if(object.getString("errNo").equals("NO_LOGIN")==true){
							handler.sendEmptyMessage(5);
						}else{
							handler.sendEmptyMessage(3);
						}
					}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}finally{
				// Runs on every path, so the dialog closes whether the load succeeded or not.
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}
	
	/**
	 * Deletes the subscriptions in delid and replies 10 on success, 5 on NO_LOGIN, or 3 otherwise.
	 */
	public class MyThreadDel extends Thread{
		Context context;
		String delid="";
		public MyThreadDel(Context context,String delid){
			this.context=context;
			this.delid=delid;
			type=1;
			progressDialog = ProgressDialog.show(context,"提示","正在请求数据请稍等......", false);
		}
		public void run() {
			shenqing();
		}
		public void shenqing(){
			try {
					System.out.println("职位申请记录删除:"+Util.url+"delJobSubscribe.json?subIds="+delid);
					// delid is sent unchanged as the subIds query value.
					String str=Util.getJSONData(Util.url+"delJobSubscribe.json?subIds="+delid);
					System.out.println(str);
					JSONObject obj=new JSONObject(str);
					if(obj.getString("err").equals("none")){
						handler.sendEmptyMessage(10);
					}else{
						System.out.println(""+obj.getString("errNo"));
						//session过期,重新登录
						if(obj.getString("errNo").equals("NO_LOGIN")==true){
							handler.sendEmptyMessage(5);
						}else{
							handler.sendEmptyMessage(3);
						}
					}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}finally{
				// Guarded because a later request may already have closed the shared dialog and
				// set it to null.
				if(progressDialog!=null){
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// With an adapter loaded, adding is blocked at 5 subscriptions. Before the first load
			// finishes, the add screen opens without a check.
			case R.id.add:
				if(rssadapter!=null){
					if(rssadapter.list_RessInfo.size()>=5){
						Toast.makeText(Tab4_User_Rss.this, "订阅器不能大于5个！",1000).show();
					}else{
						Intent intent=new Intent();
						intent.setClass(Tab4_User_Rss.this, Tab4_User_AddRss.class);
						intent.putExtra("id", "");
						// Request code 0; onActivityResult reloads only when the result carries
						// type 1.
						startActivityForResult(intent, 0);
					}
				}else{
					Intent intent=new Intent();
					intent.setClass(Tab4_User_Rss.this, Tab4_User_AddRss.class);
					intent.putExtra("id", "");
					startActivityForResult(intent, 0);
				}
			break;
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
				if(rssadapter!=null)
				rssadapter.notifyDataSetChanged();
			break;
		}
	}
	/**
	 * Built when the activity is created on the main thread, so every case runs there even when a
	 * worker thread posts the message.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 1://列表加载
					rssadapter=new RssAdapter(Tab4_User_Rss.this, list_RessInfo,handler);
					listview.setAdapter(rssadapter);
				break;
				case 2:
					rssadapter.notifyDataSetChanged();
				break;
				case 3:
					if(type==0){
						Toast.makeText(Tab4_User_Rss.this, "获取失败！",1000).show();
					}else if(type==1){
						Toast.makeText(Tab4_User_Rss.this, "保存失败！",1000).show();
					}
				break;
				// Expects a Bundle with "key" (ids to delete) and "position" (row index). position
				// is stored before the reply can run, because the reply is queued behind this
				// message on the same thread.
				case 4://删除
					key=msg.getData().getString("key");
					new MyThreadDel(Tab4_User_Rss.this,key).start();
					position=msg.getData().getInt("position");
				break;
				case 5:
					// Reads stored credentials and answers with message 9.
					Util.selectUser(Tab4_User_Rss.this, handler, 9);
				break;
				case 6:
					// Repeats whichever request type records, using the saved key or condition.
					if(type==0){
						new RssThread(Tab4_User_Rss.this).start();	
					}else if(type==1){
						new MyThreadDel(Tab4_User_Rss.this,key).start();
					}else if(type==2){
						new cishuThread(Tab4_User_Rss.this,condition).start();
					}
				break;
				case 7:
					Toast.makeText(Tab4_User_Rss.this, "请重新登录！",1000).show();
				break;
				case 9:
					String user=msg.getData().getString("user");
					String pass=msg.getData().getString("pass");
					// The string "0" for either value means no stored login, so only a toast is
					// shown.
					if(user.equals("0")||pass.equals("0")){
						Toast.makeText(Tab4_User_Rss.this, "请登录！",1000).show();
					}else{
						// Logs in again off the UI thread and reports back with 6, which repeats
						// the request, or 7, which shows a toast.
						DoLogin login=new DoLogin(Tab4_User_Rss.this, handler, user, pass, false, 6, 7);
						login.start();
					}
					break;
				case 10://删除成功
					// Removes the row saved by case 4 from the adapter's list, then message 2
					// redraws it.
					rssadapter.list_RessInfo.remove(position);
					Toast.makeText(Tab4_User_Rss.this, "删除成功！",1000).show();
					handler.sendEmptyMessage(2);
				break;	
				case 20:
					// The Bundle's "key" here is the subscription id, saved in condition so
					// message 6 can repeat the detail fetch.
					condition=msg.getData().getString("key");
					new cishuThread(Tab4_User_Rss.this,condition).start();
				break;		
				case 21://跳转到职位列表	
					Intent intent=new Intent(Tab4_User_Rss.this, PositionList.class);
					intent.putExtra("type", 1);
					// Each non-empty part adds "&name=value". For example, keyword "java",
					// industry "3" and workplace "10,20" give
					// "&keyword=java&industry=3&workplace=10,20". Only the keyword is URL-encoded.
					String condition="";
					if(!ressinfo.getKeyword().equals("")){
						condition+="&keyword="+Util.URLencode(ressinfo.getKeyword());
					}
					if(!ressinfo.getInduId().equals("")){
						condition+="&industry="+ressinfo.getInduId();
					}
					if(!jobaddressid.equals("")){
						condition+="&workplace="+jobaddressid;
					}
					if(!positionid.equals("")){
						condition+="&jobType="+positionid;
					}
					intent.putExtra("keyword", ressinfo.getKeyword()); 
					intent.putExtra("condition", condition);
					intent.putExtra("rss", 1);
					startActivity(intent);
				break;
			}
		};
	};
	
	
	/**
	 * Fetches one subscription's details, fills ressinfo and the id and name fields, then posts 21
	 * on success, 5 on NO_LOGIN or 3 otherwise.
	 */
	class cishuThread extends Thread{
		Context context;
		String id;
		public cishuThread(Context context,String id){
			this.context=context;	
			this.id=id;
			type=2;
			progressDialog = ProgressDialog.show(context,"提示","正在请求数据请稍等......", false);
		}
		public void run() {
			try {
					System.out.println(Util.url+"jobSubscribeInfo.json?id="+id);
					String json=Util.getJSONData(Util.url+"jobSubscribeInfo.json?id="+id);
					System.out.println("修改订阅:"+json);
					JSONObject object=new JSONObject(json);
					if(object.getString("err").equals("none")){
						// From here on, object is the "res" record rather than the whole reply.
						object=object.getJSONObject("res");
						ressinfo=new RessInfo();
						ressinfo.setId(Util.getJson(object, "id"));
						ressinfo.setEmail(Util.getJson(object, "email"));
						ressinfo.setName(Util.getJson(object, "name"));
						ressinfo.setFrequency(Util.getJson(object, "frequency"));
						frequencyid=ressinfo.getFrequency();
						ressinfo.setKeyword(Util.getJson(object, "keyword"));
						//行业
						JSONArray industry=null;
						JSONObject object2=null;
						// Only the first entry of each array is used. A missing or empty array
						// throws, is caught, and leaves those values as empty strings.
						try{
							industry=object.getJSONArray("industry");
							object2=industry.getJSONObject(0);
						}catch(Exception e){
							ressinfo.setInduId("");//行业
							ressinfo.setInduName("");
						}
						if(object2!=null){
							ressinfo.setInduId(Util.getJson(object2, "induId"));//行业
							ressinfo.setInduName(Util.getJson(object2, "induName"));
						}
						//职位
						JSONArray jobtype=null;
						JSONObject object3=null;
						try{
							jobtype=object.getJSONArray("jobType");
							object3=jobtype.getJSONObject(0);
						}catch(Exception e){
							ressinfo.setCategoryId("");
							ressinfo.setCategoryName("");
							ressinfo.setJobName("");
							ressinfo.setJobNameId("");
						}
						if(object3!=null){
							ressinfo.setCategoryId(Util.getJson(object3, "categoryId"));
							ressinfo.setCategoryName(Util.getJson(object3, "categoryName"));
							ressinfo.setJobName(Util.getJson(object3, "jobName"));
							ressinfo.setJobNameId(Util.getJson(object3, "jobNameId"));
						}
						//地点
						JSONArray workplace=null;
						JSONObject object4=null;
						try{
							workplace=object.getJSONArray("workplace");
							object4=workplace.getJSONObject(0);
						}catch(Exception e){
							ressinfo.setCityId("");
							ressinfo.setCityName("");
							ressinfo.setDistId("");
							ressinfo.setDistName("");
							ressinfo.setProvId("");
							ressinfo.setProvName("");
						}
						if(object4!=null){
							ressinfo.setCityId(Util.getJson(object4, "cityId"));
							ressinfo.setCityName(Util.getJson(object4, "cityName"));
							ressinfo.setDistId(Util.getJson(object4, "distId"));
							ressinfo.setDistName(Util.getJson(object4, "distName"));
							ressinfo.setProvId(Util.getJson(object4, "provId"));
							ressinfo.setProvName(Util.getJson(object4, "provName"));
						}
						//工作地点
						String address="";
						jobaddressname="";
						if(!ressinfo.getDistName().equals("")&&!ressinfo.getDistId().equals("")){
							address=ressinfo.getDistId();
							System.out.println(address+"aaa");
							jobaddressname=ressinfo.getDistName();
						}
						if(!ressinfo.getCityName().equals("")&&!ressinfo.getCityId().equals("")){
							if(address.equals("")==false){
								address=ressinfo.getCityId()+","+address;
							}else{
								address=ressinfo.getCityId();
							}
							System.out.println(address+"ccc");
							if(jobaddressname.equals("")){
								jobaddressname=ressinfo.getCityName();
							}
						}
						if(!ressinfo.getProvId().equals("")&&!ressinfo.getProvName().equals("")){
							if(address.equals("")==false){
								address=ressinfo.getProvId()+","+address;
							}else{
								address=ressinfo.getProvId();
							}
							System.out.println(address+"bbb");
							if(jobaddressname.equals("")){
								jobaddressname=ressinfo.getProvName();
							}
						}
						jobaddressid=address;
						//行业
						categoryid=ressinfo.getInduId();

						//职位
						String categoryid="";
						positionname="";
						// Category 5 with job 7 gives "5,7", and positionname prefers the job name
						// over the category name.
						if(!ressinfo.getJobName().equals("")&&!ressinfo.getJobNameId().equals("")){
							categoryid=ressinfo.getJobNameId();
							positionname=ressinfo.getJobName();
						}
						if(!ressinfo.getCategoryId().equals("")&&!ressinfo.getCategoryName().equals("")){
							if(categoryid.equals("")==false){
								categoryid=ressinfo.getCategoryId()+","+categoryid;
							}else{
								categoryid=ressinfo.getCategoryId();
							}
						
							if(positionname.equals("")){
								positionname=ressinfo.getCategoryName();
							}
						}
						positionid=categoryid;
						System.out.println(positionid+"==="+Tab4_User_Rss.this.categoryid+"==="+jobaddressid);
						handler.sendEmptyMessage(21);
					}else{
						System.out.println(""+object.getString("errNo"));
						//session过期,重新登录
						if(object.getString("errNo").equals("NO_LOGIN")==true){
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
			}finally{
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	
	}
	
}
