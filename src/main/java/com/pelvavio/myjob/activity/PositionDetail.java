/*
 * Shows one job posting and lets the user apply for it. intoUI binds the views and starts
 * MyThread, which fetches the posting by the key_id extra, fills the shared positioninfo field and
 * posts code 1 so the handler fills the views on the UI thread; a parse failure posts 10 instead.
 * The handler also drives applying: shenqing starts PositionThread with the same handler, and code
 * 5 looks up the saved user through code 9. Code 9 then either shows the login dialog or starts
 * DoLogin, whose codes 6 and 7 retry the application or ask for a new login.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.PositionThread;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.PositionInfo;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionDetail extends Activity implements View.OnClickListener{
	
	ProgressDialog progressDialog;
	ImageView iv1;
	ImageView iv2;
	ImageView iv3;
	ImageView iv4;
	String key_id = "";
	TextView detail;
	TextView titletext;
	TextView salary;
	TextView cityName;
	TextView experience;
	TextView number;
	Button title_left;
	Button title_right;
	ImageView succeed;
	LinearLayout apply;
	LinearLayout resemble;
	PositionInfo positioninfo;
	/**
	 * Every branch runs on the main thread, so background threads change views only by sending a
	 * code here; codes not listed are ignored.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 1:
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.VISIBLE);
				iv4.setVisibility(View.VISIBLE);
				titletext.setText(positioninfo.getJobName());
				salary.setText("月薪：" +positioninfo.getSalary());
				cityName.setText("工作地点：" + positioninfo.getCityName());
				experience.setText("经验："+positioninfo.getExperience());
				// A count of "0" is shown as the indefinite word instead of a number, so "0" reads
				// as an open count while "5" prints 5 followed by the unit.
				number.setText("招聘人数：" +( positioninfo.getNumber().equals("0") ? "若干" : positioninfo.getNumber()) +"人");
				// Description and conditions are joined directly because MyThread already gave
				// each its own heading and started the conditions part with a newline.
				detail.setText(positioninfo.getJobDesc()+positioninfo.getCondition());
				break;
			case 2:
				// Code 2 only records the chosen position id, which shenqing checks before
				// applying.
				key_id = msg.getData().getString("key");
				System.out.println("职位id:"+key_id);
				break;
			case 3:
				// Code 3 opens a new PositionDetail for the id in the message, stacked on top of
				// this one rather than reloading it.
				Intent intent = new Intent(PositionDetail.this, PositionDetail.class);
				intent.putExtra("key_id", msg.getData().getString("key"));
				startActivity(intent);
				break;
			case 4:
				succeed.setVisibility(View.VISIBLE);
				// The success image is hidden again after 1000 ms by a handler on this main
				// thread.
				Handler hl = new Handler();
				hl.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						succeed.setVisibility(View.GONE);
						
					}
				}, 1000);
				EasyTracker easyTracker = EasyTracker.getInstance(PositionDetail.this);

				easyTracker.send(MapBuilder
				    .createEvent("ui_action",     // Event category (required)
				                 "button_press",  // Event action (required)
				                 "Success",   // Event label
				                 null)            // Event value
				    .build()
				);
				break;
			case 5:
				Util.selectUser(PositionDetail.this, handler,9);
				break;
			case 6:
				shenqing();
				break;
			case 7:
				Toast.makeText(PositionDetail.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// The string "0" in either field means no saved login exists, so the user gets the
				// dialog instead of a DoLogin attempt.
				if(user.equals("0")||pass.equals("0")){
					Toast.makeText(PositionDetail.this, "请登录！", 1000).show();
					showDialog(COMMON_DIALOG);
				}else{
					// DoLogin gets 6 and 7 as its result codes; in this handler 6 re-runs shenqing
					// and 7 shows the re-login toast.
					DoLogin dologin = new DoLogin(PositionDetail.this, handler, user, pass, false,6,7);
					dologin.start();
				}
				break;
			case 10:
				// Code 10 comes from a JSON parse failure in MyThread; the labels are reset
				// without values and positioninfo is not read, since it may still be null.
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.VISIBLE);
				iv4.setVisibility(View.VISIBLE);
				salary.setText("月薪：");
				cityName.setText("工作地点：" );
				experience.setText("经验："+"");
				number.setText("招聘人数：" +"");
				Toast.makeText(PositionDetail.this, "职位无效！", 1000).show();
				break;	
			case 20:
				Toast.makeText(PositionDetail.this, "简历不存在！", 1000).show();
				break;
			case 21:
				Toast.makeText(PositionDetail.this, "职位不存在！", 1000).show();
				break;
			case 22:
				Toast.makeText(PositionDetail.this, "账号被屏蔽！", 1000).show();
				break;
			case 23:
				Toast.makeText(PositionDetail.this, "职位无效,申请失败！", 1000).show();
				break;
			case 24:
				Toast.makeText(PositionDetail.this, "该职位已经投递！", 1000).show();
				break;
			}

		}
		
	};
	/**
	 * Id passed to showDialog, which builds the dialog once through onCreateDialog.
	 */
	final int COMMON_DIALOG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(this);

		// The screen name carries the job id from the intent and is set before the app view is
		// sent, so the hit includes it.
		easyTracker.set("&cd", "Recjobs_id="+getIntent().getStringExtra("key_id"));
		easyTracker.send(MapBuilder
		    .createAppView()
		    .build());
		setContentView(R.layout.positiondetail);
		intoUI();		
	}

	private void intoUI() {
		// key_id must be read before MyThread starts, since the request URL is built from it.
		key_id = getIntent().getStringExtra("key_id");
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setText("返回");
		title_left.setOnClickListener(this);
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setText("公司简介");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		salary = (TextView) findViewById(R.id.salary);
		cityName = (TextView) findViewById(R.id.cityName);
		experience = (TextView) findViewById(R.id.experience);
		number = (TextView) findViewById(R.id.number);
		apply = (LinearLayout) findViewById(R.id.apply);
		apply.setOnClickListener(this);
		resemble = (LinearLayout) findViewById(R.id.resemble);
		resemble.setOnClickListener(this);
		
		detail = (TextView) findViewById(R.id.detail);
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		succeed = (ImageView) findViewById(R.id.succeed);
		
		MyThread m = new MyThread(this);
		m.start();
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.apply:
			shenqing();
			break;
		case R.id.resemble:
			Intent intent = new Intent(this,Resemble.class);
			intent.putExtra("type", 5);
			intent.putExtra("jobid", key_id);
			intent.putExtra("titlename", "相似职位");
			startActivity(intent);
			break;
		case R.id.title_right:
			// positioninfo stays null until MyThread parses a posting, so before that, or after a
			// failure, the company page cannot open.
			if (positioninfo != null)
			{
				intent = new Intent(this, CorporationDetail.class);
				intent.putExtra("comid", positioninfo.getComId());
				startActivity(intent);
			}
			else
			{
				Toast.makeText(this, "没有公司信息！", 1000).show();
			}
			break;
		}
		
	}

	/**
	 * Its constructor runs on the caller's thread and shows the progress dialog there; run does
	 * the network call off the main thread.
	 */
	class MyThread extends Thread
	{
		Context context;
		public MyThread(Context context)
		{
			this.context = context;
			progressDialog = ProgressDialog.show(PositionDetail.this, "提示", "正在请求数据请稍等......", false);
		}
		@Override
		public void run() {
			try {
				System.out.println(Util.url + "jobInfo.json?jobId=" + key_id);
				String s = Util.getJSONData(Util.url + "jobInfo.json?jobId=" + key_id);				
				System.out.println("搜索关键字:"+s);
				// When err is not "none", only errNo is printed and no message is sent, so the
				// views stay empty.
				JSONObject jsonObject = new JSONObject(s);
				if (jsonObject.getString("err").equals("none"))
				{
					jsonObject = jsonObject.getJSONObject("res");
					if(jsonObject.toString().equals(""))
					{
						System.out.println("kong!!!");
					}
					positioninfo = new PositionInfo();
					positioninfo.setId(jsonObject.getString("id"));
					positioninfo.setComId(Util.getJson(jsonObject, "comId"));
					positioninfo.setJobName(Util.getJson(jsonObject, "jobName"));
					positioninfo.setSalary(Util.getJson(jsonObject, "salary"));
					positioninfo.setNumber(Util.getJson(jsonObject, "number"));
					positioninfo.setExperience(Util.getJson(jsonObject, "experience"));
					positioninfo.setJobDesc("岗位职责：" + "\n" + Util.getJson(jsonObject, "jobDesc"));
					positioninfo.setCondition("\n任职条件：" + "\n" + Util.getJson(jsonObject, "condition"));					
					JSONObject jsonObj = null;
					try
					{
						// Only the first workPlace entry is used; a missing or empty array throws
						// and leaves the city empty, otherwise province, city and district names
						// are joined without separators.
						jsonObj = jsonObject.getJSONArray("workPlace").getJSONObject(0);
					}catch (Exception e) {
						positioninfo.setCityName("");
					}
					if(jsonObj != null)
						positioninfo.setCityName(Util.getJson(jsonObj, "provName")+Util.getJson(jsonObj, "cityName")+Util.getJson(jsonObj, "distName"));
					// positioninfo is fully filled before code 1 is sent, so the handler reads
					// complete data.
					handler.sendEmptyMessage(1);
				}
				else
				{
					System.out.println(""+jsonObject.getString("errNo"));
				}
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch(JSONException e)
			{
				handler.sendEmptyMessage(10);
				e.printStackTrace();
			}finally{
    			progressDialog.cancel();
    			progressDialog = null;
    		}
		}
		
	}

	private void shenqing() {
		// key_id starts as "" and is replaced by the intent extra or a code 2 message; an empty id
		// only shows a toast.
		if (!key_id.equals(""))
		{
			PositionThread p = new PositionThread(this, handler, key_id);
			p.start();
			EasyTracker easyTracker = EasyTracker.getInstance(this);

			easyTracker.send(MapBuilder
				.createEvent("ui_action",     // Event category (required)
						"button_press",  // Event action (required)
						"Job",   // Event label
						null)            // Event value
						.build()
						);
		}			
		else
		{
			Toast.makeText(this, "请选择1个职位！", 1000).show();
		}
	}
	//Dialog
	@Override
	protected Dialog onCreateDialog(int id) {//内部类做法
		Dialog dialog = null;
		// Only COMMON_DIALOG gets a dialog; any other id returns null.
		switch (id) {
		// 如果是通用对话框
		case COMMON_DIALOG:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.dialogTitle);
			b.setMessage(R.string.denglu);
			b.setPositiveButton(R.string.go,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(PositionDetail.this,Login.class);
							startActivity(intent);

						}

					});
			b.setNegativeButton(R.string.back,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {/* User clicked Cancel */
						}

					});
			
			dialog = b.create();
			break;
		}
		return dialog;
	}
}
