/*
 * Lets the user create or edit a job subscription: a form with email, keywords and name, plus
 * picker rows for work place, category, position and frequency. When started with an "id" extra,
 * RssThread loads that subscription. It flattens the server's nested arrays into comma-joined id
 * strings and display names, then posts message 2 so the handler fills the form on the UI thread.
 * Submitting validates the form and starts RsssaveThread, which sends the form as a query string
 * and reports back through handler codes 1 (saved), 3 (failed) or 5 (not logged in). Code 5 leads
 * to a login retry, and the retry reruns whichever thread the shared type field says ran last.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.RessInfo;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab4_User_AddRss extends Activity implements View.OnClickListener{

	Button title_left,title_right;
	TextView titletext;
	ImageView tijiao;
	RelativeLayout rl3,rl4,rl5,rl6;
	RessInfo ressinfo;
	EditText lv1_email,lv2_keywords,lv7_name;
	TextView lv3_jobaddress,lv4_category,lv5_position,lv6_frequency;
	/**
	 * The *id fields hold the ids sent to the server, while the TextViews show only names; the ids
	 * are filled by RssThread or onActivityResult.
	 */
	String id="",categoryid,positionid,jobaddressid,positionname,jobaddressname,frequencyid="";
	ProgressDialog progressDialog;
	/**
	 * Set to 1 by the RssThread constructor and 0 by the RsssaveThread constructor, so case 6
	 * knows which request to retry after login.
	 */
	int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "addJobalerts");
		// MapBuilder.createAppView().build() returns a Map of parameters that are applied to
		// the screen view hit.
		easyTracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.user_addrss);
		initialView();
		// A non-empty id means edit mode, so the existing subscription is fetched; otherwise the
		// form starts blank.
		if(!id.equals("")){
			new RssThread(Tab4_User_AddRss.this).start();	
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; both worker threads post
	 * codes here instead of touching views themselves.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(Tab4_User_AddRss.this, "保存成功", 1000).show();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);	// 添加type标志位 用于返回之后判断
				intent.putExtras(bundle);
				// Only RsssaveThread sends code 1, and its constructor sets type to 0, so the
				// result code here is 0 and the type flag travels in the bundle.
				setResult(type, intent);
				finish();
				break;
			case 2:
				//设置文本
				setTextname();
				break;
			case 3:
				// error is set only when the server returns an errNo; the exception paths send 3
				// without changing it, so it keeps any earlier value.
				Toast.makeText(Tab4_User_AddRss.this, "保存失败！ "+error, 1000).show();
				break;
			case 5:
				// Asks Util.selectUser to reply to this handler with code 9, which case 9 reads as
				// "user" and "pass".
				Util.selectUser(Tab4_User_AddRss.this, handler, 9);
				break;
			case 6:
				// Retries whichever request hit NO_LOGIN, based on which thread constructor ran
				// last.
				if(type==1){
					new RssThread(Tab4_User_AddRss.this).start();
				}
				else{
					new RsssaveThread(Tab4_User_AddRss.this).start();
				}
				break;
			case 7:
				Toast.makeText(Tab4_User_AddRss.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String username_s=msg.getData().getString("user");
				String password_s=msg.getData().getString("pass");
				// A value of "0" in either field counts as no saved login. DoLogin is given 6 and
				// 7, and this handler treats them as retry and as the prompt to log in again.
				if(!username_s.equals("0")&&!password_s.equals("0")){
					new DoLogin(Tab4_User_AddRss.this, handler,username_s,password_s,false,6,7).start();
				}
				else{
					Toast.makeText(Tab4_User_AddRss.this, "请登录！", 1000).show();			
				}
				break;
			default:
				break;
			}
		}
	};
	String error="";

	public void initialView(){
		id=getIntent().getStringExtra("id");
		title_left=(Button)findViewById(R.id.title_left);
		titletext=(TextView)findViewById(R.id.titletext);
		titletext.setText("创建职位订阅器");
		title_left.setOnClickListener(this);
		title_left.setText("返回");
		tijiao=(ImageView)findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		rl3=(RelativeLayout)findViewById(R.id.rl3);
		rl4=(RelativeLayout)findViewById(R.id.rl4);
		rl5=(RelativeLayout)findViewById(R.id.rl5);
		rl6=(RelativeLayout)findViewById(R.id.rl6);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		lv1_email=(EditText) findViewById(R.id.lv1_email);
		lv2_keywords=(EditText) findViewById(R.id.lv2_keywords);
		lv3_jobaddress=(TextView)findViewById(R.id.lv3_jobaddress);
		lv4_category=(TextView)findViewById(R.id.lv4_category);
		lv5_position=(TextView)findViewById(R.id.lv5_position);
		lv6_frequency=(TextView)findViewById(R.id.lv6_frequency);
		lv7_name=(EditText) findViewById(R.id.lv7_name);
	}

	/**
	 * Must run only after RssThread has filled ressinfo, jobaddressname and positionname, which is
	 * why it runs on message 2; frequency text is looked up from the stored frequency id through
	 * Util.map.
	 */
	private void setTextname() {
		lv1_email.setText(ressinfo.getEmail());
		lv2_keywords.setText(ressinfo.getKeyword());
		lv3_jobaddress.setText(jobaddressname);
		lv4_category.setText(ressinfo.getInduName());
		lv5_position.setText(positionname);
		lv6_frequency.setText(Util.map.get(ressinfo.getFrequency()));
		lv7_name.setText(ressinfo.getName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			// Checks run in a fixed order (frequency, email format, name, at least one criterion),
			// and the first failure shows its toast and stops the save.
			if(lv6_frequency.getText().toString().equals("")){
				Toast.makeText(Tab4_User_AddRss.this, "订阅天数不能为空！", 1000).show();
				return;
			}
			if(!Util.checkEmail(lv1_email.getText().toString())){
				Toast.makeText(Tab4_User_AddRss.this, "邮箱格式不正确！", 1000).show();
				return;
			}
			if(lv7_name.getText().toString().equals("")){
				Toast.makeText(Tab4_User_AddRss.this, "名称不能为空！", 1000).show();
				return;
			}
			// Keywords, work place, category and position are optional one by one, but at least
			// one must be filled.
			if(lv2_keywords.getText().toString().equals("")&&lv3_jobaddress.getText().equals("")
					&&lv4_category.getText().equals("")&&lv5_position.getText().equals("")){
				Toast.makeText(Tab4_User_AddRss.this, "必须选择1个搜索条件！", 1000).show();
				return;	
			}
			new RsssaveThread(Tab4_User_AddRss.this).start();
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.rl3:
			// Every picker uses request code 0; onActivityResult tells the replies apart by the
			// "type" extra each picker returns, not by the request code.
			Intent intent_local = new Intent(this,
                    SiftCityActivity.class);
			// 加入标志位 用于区分跳转
			intent_local.putExtra("flag", 1);
            startActivityForResult(intent_local, 0);   
            break;
		case R.id.rl4:
			Intent intent_category = new Intent(this,
                    SiftNext.class);
			// 加入标志位 用于区分跳转
			intent_category.putExtra("type", 3);
			startActivityForResult(intent_category,0);    
            break;
		case R.id.rl5:
			Intent intent_position = new Intent(this,
                    SiftNext.class);
			// 加入标志位 用于区分跳转
			intent_position.putExtra("type", 4);
			startActivityForResult(intent_position,0);    
			break;
		case R.id.rl6:
			Intent intent = new Intent(this,
                    PersonalNext.class);
			// 加入标志位 用于区分跳转
			intent.putExtra("type", 5);
			startActivityForResult(intent,0);    
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// No data (for example the picker was left with back) leaves the form as it was.
		if (null != data) {
			Bundle b = data.getExtras();
      
			String result=b.getString("result");
			String name=b.getString("name");
			// This local type shadows the field, so picker replies never change the load/save
			// retry choice. Reply type 2 is the work place, 3 the category, 4 the position and 5
			// the frequency.
			int type=b.getInt("type");
			switch (type) {
			case 2:
				jobaddressid=result;
				lv3_jobaddress.setText(name);
				break;
			case 3:
				categoryid=result;
				lv4_category.setText(name);
				break;
			case 4:
				positionid=result;
				lv5_position.setText(name);
				break;
			case 5:
				frequencyid=result;
				lv6_frequency.setText(name);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * The constructor runs on the calling (UI) thread, so the dialog is shown and type set before
	 * run starts on the worker thread.
	 */
	class RssThread extends Thread{  
		Context context;
		public RssThread(Context context) {
			this.context=context;
			type=1;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
					false);	
		} 
		@Override  
		public void run() {  
			try {
				System.out.println(Util.url+"jobSubscribeInfo.json?id="+id);
				String id_s=Util.getJSONData(Util.url+"jobSubscribeInfo.json?id="+id);
				System.out.println("修改订阅:"+id_s);
				JSONObject json = new JSONObject(id_s);
				String err=json.getString("err");
				JSONObject res;
				// The server marks success with err "none"; any other value carries a reason in
				// errNo.
				if(err.equals("none")){
					res=json.getJSONObject("res");
					ressinfo=new RessInfo();
					ressinfo.setId(Util.getJson(res, "id"));
					ressinfo.setEmail(Util.getJson(res, "email"));
					ressinfo.setName(Util.getJson(res, "name"));
					ressinfo.setFrequency(Util.getJson(res, "frequency"));
					frequencyid=ressinfo.getFrequency();
					ressinfo.setKeyword(Util.getJson(res, "keyword"));
					JSONArray js = null;
					JSONObject obj=null;
					// Only the first element of each of industry, jobType and workplace is used.
					// If the array is missing or empty, the exception path sets those fields to ""
					// so the checks below compare against empty strings.
					try{
						js = res.getJSONArray("industry");

						obj = js.getJSONObject(0);
					}catch(Exception e)
					{
						obj = null;
						ressinfo.setInduId("");
						ressinfo.setInduName("");
					};
					if(obj!=null){
						ressinfo.setInduId(Util.getJson(obj, "induId"));
						ressinfo.setInduName(Util.getJson(obj, "induName"));
					}
					JSONObject obj_jobtype=null;
					JSONArray js_jobtype;
					try {
						js_jobtype=res.getJSONArray("jobType");
						obj_jobtype=js_jobtype.getJSONObject(0);
					} catch (Exception e) {
						obj_jobtype = null;
						ressinfo.setCategoryId("");
						ressinfo.setCategoryName("");
						ressinfo.setJobName("");
						ressinfo.setJobNameId("");
					};
					if(obj_jobtype!=null){
						ressinfo.setCategoryId(Util.getJson(obj_jobtype, "categoryId"));
						ressinfo.setCategoryName(Util.getJson(obj_jobtype, "categoryName"));
						ressinfo.setJobName(Util.getJson(obj_jobtype, "jobName"));
						ressinfo.setJobNameId(Util.getJson(obj_jobtype, "jobNameId"));
					}
					JSONArray js_workplace = null;
					JSONObject obj_workplace=null;
					try {
						js_workplace=res.getJSONArray("workplace");
						obj_workplace=js_workplace.getJSONObject(0);
					} catch (Exception e) {
						obj_workplace = null;
						ressinfo.setCityId("");
						ressinfo.setCityName("");
						ressinfo.setDistId("");
						ressinfo.setDistName("");
						ressinfo.setProvId("");
						ressinfo.setProvName("");
					};
					if(obj_workplace!=null){
						ressinfo.setCityId(Util.getJson(obj_workplace, "cityId"));
						ressinfo.setCityName(Util.getJson(obj_workplace, "cityName"));
						ressinfo.setDistId(Util.getJson(obj_workplace, "distId"));
						ressinfo.setDistName(Util.getJson(obj_workplace, "distName"));
						ressinfo.setProvId(Util.getJson(obj_workplace, "provId"));
						ressinfo.setProvName(Util.getJson(obj_workplace, "provName"));
					}
					// Builds the work place id from most specific to least, prepending each level.
					// Example: dist 110105, city 1101, prov 11 give "11,1101,110105". A level
					// counts only when both its id and name are non-empty. The shown name is the
					// district's, else the city's, else the province's.
					String jobaddressid_s = "";
					jobaddressname="";
					if(!ressinfo.getDistName().equals("") && !ressinfo.getDistId().equals(""))
					{
						jobaddressid_s = ressinfo.getDistId();
						System.out.println(jobaddressid_s+"aaa");
						jobaddressname=ressinfo.getDistName();
					}
					if(!ressinfo.getCityName().equals("") && !ressinfo.getCityId().equals(""))
					{
						if(!jobaddressid_s.equals(""))
							jobaddressid_s = ressinfo.getCityId() + "," + jobaddressid_s;
						else
							jobaddressid_s=ressinfo.getCityId();
						System.out.println(jobaddressid_s+"ccc");
						if(jobaddressname.equals(""))
							jobaddressname=ressinfo.getCityName();
						System.out.println("jobaddressname1:"+jobaddressname);
					}
					if(!ressinfo.getProvId().equals("") && !ressinfo.getProvName().equals(""))
					{
						if(!jobaddressid_s.equals(""))
							jobaddressid_s = ressinfo.getProvId() + "," + jobaddressid_s;
						else
							jobaddressid_s=ressinfo.getProvId();
						System.out.println(jobaddressid_s+"bbb");
						if(jobaddressname.equals(""))
							jobaddressname=ressinfo.getProvName();
						System.out.println("jobaddressname2:"+jobaddressname);
					}
					jobaddressid=jobaddressid_s;
					// The category row is fed from the industry entry, while the jobType category
					// becomes part of positionid below.
					categoryid=ressinfo.getInduId();
					// Same scheme as the work place: categoryId 5 and jobNameId 52 give "5,52",
					// shown as the job name, else the category name.
					String positionid_s = "";
					positionname="";
					if(!ressinfo.getJobName().equals("") && !ressinfo.getJobNameId().equals(""))
					{
						positionid_s = ressinfo.getJobNameId();
						positionname=ressinfo.getJobName();
					}
					if(!ressinfo.getCategoryId().equals("") && !ressinfo.getCategoryName().equals(""))
					{
						if(!positionid_s.equals(""))
							positionid_s = ressinfo.getCategoryId() + "," + positionid_s;
						else
							positionid_s=ressinfo.getCategoryId();
						if(positionname.equals(""))
							positionname=ressinfo.getCategoryName();
					}
					positionid=positionid_s;
					System.out.println(positionid+"==="+categoryid+"==="+jobaddressid);
					handler.sendEmptyMessage(2);
				}
				else{
					System.out.println(""+json.getString("errNo"));
					// NO_LOGIN starts the login flow through code 5; any other errNo is kept in
					// error for the toast sent with code 3.
					if(json.getString("errNo").equals("NO_LOGIN")){
						handler.sendEmptyMessage(5);
					}
					else{
						error=json.getString("errNo");
						System.out.println("error:"+error);
						handler.sendEmptyMessage(3);	
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch(JSONException e0){
				e0.printStackTrace();
				handler.sendEmptyMessage(3);
			}finally{
				// Runs on every path, so the dialog is closed even when the request or parsing
				// fails.
				progressDialog.cancel();
				progressDialog = null;
			}
		}  
	}  

	/**
	 * Handles both create and edit; setting type to 0 makes a post-login retry resave instead of
	 * reloading.
	 */
	class RsssaveThread extends Thread{  
		Context context;
		public RsssaveThread(Context context) {
			this.context=context;
			type=0;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
					false);		
		} 
		@Override  
		public void run() {  
			// Name and email are URL-encoded; frequencyid is sent as picked or loaded.
			String res_s="name="+Util.URLencode(lv7_name.getText().toString())+"&frequency="+frequencyid
					+"&email="+Util.URLencode(lv1_email.getText().toString());
			// id is sent only in edit mode; without it the same request carries only the form
			// values.
			if(!id.equals("")){
				res_s+="&id="+id;
			}
			if(!lv2_keywords.getText().toString().equals("")){
				res_s+="&keyword="+Util.URLencode(lv2_keywords.getText().toString());
			}
			// Each criterion is sent only when its row shows a value, and what is sent is the
			// stored id string, such as "11,1101,110105", not the shown name.
			if(!lv3_jobaddress.getText().equals("")){
				res_s+="&workplace="+jobaddressid;
			}
			System.out.println("categoryidresult:"+categoryid);
			if(!lv4_category.getText().equals("")){
				res_s+="&industry="+categoryid;
			}
			if(!lv5_position.getText().equals("")){
				res_s+="&jobType="+positionid;
			}
			try 
			{
				System.out.println(Util.url+"modifyJobSubscribe.json?"+res_s);
				// Create and edit go to the same endpoint, with all parameters in the URL.
				String res=Util.getJSONData(Util.url+"modifyJobSubscribe.json?"+res_s);
				System.out.println("保存订阅器:"+res);
				JSONObject json = new JSONObject(res);
				if(json.getString("err").equals("none"))
				{
					// Code 1 makes the handler toast, set the result and finish the activity.
					handler.sendEmptyMessage(1);
				}
				else
				{
					System.out.println(""+json.getString("errNo"));
					if(json.getString("errNo").equals("NO_LOGIN")){
						handler.sendEmptyMessage(5);
					}
					else{error=json.getString("errNo");handler.sendEmptyMessage(3);}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} catch(JSONException e0){
				e0.printStackTrace();
				handler.sendEmptyMessage(3);
			}finally{
				progressDialog.cancel();
				progressDialog = null;
			}
		}  
	}  
}
