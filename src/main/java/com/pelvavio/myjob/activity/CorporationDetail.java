/*
 * Shows one company's profile for the "comid" extra. onCreate records an analytics screen view
 * tagged with that id, binds the views, then starts MyThread. MyThread fetches companyInfo.json
 * for the id, parses the reply into corporationInfo and posts message 1 to handler, which fills
 * the text views and shows the four images on the UI thread. The progress dialog is opened in
 * MyThread's constructor and cancelled in run's finally. The back button finishes, and the
 * otherposition row opens Resemble to list the company's positions.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.CorporationInfo;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorporationDetail extends Activity implements View.OnClickListener {
	TextView name,typeName,size,industry,addr,detail;
	CorporationInfo corporationInfo;
	ProgressDialog progressDialog;
	String comid;
	RelativeLayout otherposition;
	ImageView iv1,iv2,iv3,iv4;
	TextView titletext;//标题
	Button title_left;//左按钮
	/**
	 * Created while the activity is constructed, so it runs on the main looper; the worker thread
	 * may not touch views and posts here instead. Message 1 is sent only after every
	 * corporationInfo field has been set, so none of the getters read an unset field. Other
	 * message codes are ignored.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.VISIBLE);
				iv4.setVisibility(View.VISIBLE);
				name.setText(corporationInfo.getName());
				typeName.setText("性质："+corporationInfo.getTypeName());
				size.setText("规模："+corporationInfo.getSize());
				industry.setText("行业："+corporationInfo.getInduName());
				addr.setText("地址："+corporationInfo.getAddr());
				detail.setText(corporationInfo.getCompDesc());
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Tracker easyTracker = EasyTracker.getInstance(this);
	      easyTracker.set("&cd","About_id="+getIntent().getStringExtra("comid"));		// Set screen name.
	      easyTracker.send( MapBuilder.createAppView().build());
		setContentView(R.layout.corporationdetail);
		intoUI();
		// Must come after intoUI, because run builds the request URL from comid, which intoUI
		// reads from the intent.
		new MyThread(this).start();
	}
	private void intoUI() {
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText("公司简介");
		
		title_left=(Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		
		comid=getIntent().getStringExtra("comid");
		name=(TextView) findViewById(R.id.name);
		typeName=(TextView) findViewById(R.id.typeName);
		size=(TextView) findViewById(R.id.size);
		industry=(TextView) findViewById(R.id.industry);
		addr=(TextView) findViewById(R.id.addr);
		detail=(TextView) findViewById(R.id.detail);
		iv1=(ImageView) findViewById(R.id.iv1);
		iv2=(ImageView) findViewById(R.id.iv2);
		iv3=(ImageView) findViewById(R.id.iv3);
		iv4=(ImageView) findViewById(R.id.iv4);
		otherposition=(RelativeLayout) findViewById(R.id.otherposition);
		otherposition.setOnClickListener(this);
	}

	class MyThread extends Thread{
		Context context;
		public MyThread(Context context) {
			super();
			this.context = context;
			// The constructor is called from onCreate on the UI thread, so the dialog can be shown
			// here; the finally block in run closes it on every outcome.
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}
		public void run() {
			try {
				System.out.println(Util.url+"companyInfo.json?comId="+comid);
				String httpResponseString = Util.getJSONData(Util.url+"companyInfo.json?comId="+comid);
				System.out.println("公司详细页:"+httpResponseString);
				JSONObject httpResponseObject = new JSONObject(httpResponseString);
				String isSuccess = httpResponseObject.getString("err");
				// Any err value other than "none" only prints errNo and sends no message, so this
				// code leaves the images hidden and the text views at their layout contents.
				if(isSuccess.equals("none")){
					httpResponseObject = httpResponseObject.getJSONObject("res");
					corporationInfo=new CorporationInfo();
					corporationInfo.setAddr(Util.getJson(httpResponseObject, "addr"));
					corporationInfo.setCompDesc(Util.getJson(httpResponseObject, "compDesc"));
					try {
						// Joins every industry name into one string, each followed by a space:
						// entries "A" and "B" give "A B ". Any exception here, such as a missing
						// "industry" key, sets an empty name instead of abandoning the rest of the
						// parse.
						JSONArray industryarray=httpResponseObject.getJSONArray("industry");
						String induName="";
						for (int j = 0; j < industryarray.length(); j++) {
							JSONObject industrysontrue=industryarray.getJSONObject(j);
							induName=induName+Util.getJson(industrysontrue, "induName")+" ";
						}
						corporationInfo.setInduName(induName);
					} catch (Exception e) {
						corporationInfo.setInduName("");
					}
					corporationInfo.setName(Util.getJson(httpResponseObject, "name"));
					corporationInfo.setSize(Util.getJson(httpResponseObject, "size"));
					corporationInfo.setTypeName(Util.getJson(httpResponseObject, "typeName"));
					
					handler.sendEmptyMessage(1);
				}else{
					System.out.println(""+httpResponseObject.getString("errNo"));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally{
				progressDialog.cancel();
				progressDialog = null;
			}
		}  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.otherposition:
			// Type 6 asks Resemble for the company's positions; the company id travels under the
			// "jobid" key.
			Intent intent=new Intent(CorporationDetail.this,Resemble.class);
			intent.putExtra("type", 6);//查询公司所有职位
			intent.putExtra("jobid", comid);
			intent.putExtra("titlename","公司所有职位");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
