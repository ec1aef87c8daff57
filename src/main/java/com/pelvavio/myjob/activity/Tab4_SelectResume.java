/*
 * Resume picker: onCreate starts MyThread, which fetches cvCenter.json, turns its "res" array into
 * SelectResumeInfo items and has the handler bind them to the list. A tapped item comes back to
 * the handler as code 3 and opens Tab4_User_jianli with the resume id. A NO_LOGIN reply starts a
 * chain through the stored credentials and DoLogin that runs MyThread again once the login
 * succeeds.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.SelectResumeInfo;
import com.pelvavio.myjob.adapter.SelectResumeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善简历
 */
public class Tab4_SelectResume extends Activity implements View.OnClickListener {
	Button title_left;
	TextView titletext;
	ListView listview;
	ProgressDialog progressDialog;
	/**
	 * Replaced with a new list at the start of each fetch; the main thread reads it only after
	 * message 1, once it is filled.
	 */
	List<SelectResumeInfo> list_SelectResume;
	public int bianji = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resemble);
		intoUI();
		// The constructor shows the progress dialog during onCreate, before the fetch begins.
		MyThread myThread = new MyThread(this);
		myThread.start();
	}

	private void intoUI() {
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("选择简历");
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		}
	}

	/**
	 * Codes: 1 list ready, 2 NO_LOGIN, 3 item chosen, 6/7 relogin result, 9 stored credentials.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter is given the handler and code 3; case 3 reads the chosen id from the
				// "key" data.
				listview.setAdapter(new SelectResumeAdapter(
						Tab4_SelectResume.this, listview, list_SelectResume,
						handler, 3));
				break;
			case 2:
				Util.selectUser(Tab4_SelectResume.this, handler, 9);
				break;
			case 3:
				Intent intent = new Intent(Tab4_SelectResume.this,
						Tab4_User_jianli.class);
				intent.putExtra("resumeId", msg.getData().getString("key"));
				startActivity(intent);
				break;
			case 6:// 重新登录
				// Runs after a successful relogin and repeats the whole fetch with a new dialog.
				MyThread myThread = new MyThread(Tab4_SelectResume.this);
				myThread.start();
				break;
			case 7:
				Toast.makeText(Tab4_SelectResume.this, "请重新登录！",
						1 * 1000).show();
				break;
			case 9:// 获取账号密码
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// "0" is the value Tab4_Login writes on logout, so it means no stored login.
				if (user.equals("0") || pass.equals("0")) {
					Toast.makeText(Tab4_SelectResume.this, "请登录！",
							1 * 1000).show();
				} else {
					new DoLogin(Tab4_SelectResume.this, handler, user, pass, false,
							6, 7).start();
				}
				break;
			}
		}
	};

	class MyThread extends Thread {
		Context context;

		public MyThread(Context context) {
			this.context = context;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
					false);
		}

		@Override
		public void run() {
			// The list is replaced before the request, so a failed fetch leaves an empty list, not
			// the previous one.
			list_SelectResume = new ArrayList<SelectResumeInfo>();
			try {
				System.out.println(Util.url + "cvCenter.json");
				String jsonStr = Util.getJSONData(Util.url + "cvCenter.json");
				System.out.println("简历列表:" + jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				if (json.getString("err").equals("none")) {
					JSONArray jsonArray = json.getJSONArray("res");
					// Items keep the server's order; each field is read through Util.getJson.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						SelectResumeInfo selectresumeinfo = new SelectResumeInfo();
						
						selectresumeinfo.setId(Util.getJson(jsonObj, "id"));
						selectresumeinfo.setCvName(Util.getJson(jsonObj, "cvName"));
						selectresumeinfo.setAddTime(Util.getJson(jsonObj, "addTime"));
						selectresumeinfo.setlRefTime(Util.getJson(jsonObj,
								"lRefTime"));
						selectresumeinfo.setPercent(Util.getJson(jsonObj, "percent"));
						list_SelectResume.add(selectresumeinfo);

					}
					handler.sendEmptyMessage(1);
				} else {
					System.out.println("" + json.getString("errNo"));
					// Error replies other than NO_LOGIN send no message, so the list is never
					// bound.
					if (json.getString("errNo").equals("NO_LOGIN")) {
						handler.sendEmptyMessage(2);
					}
				}
			} catch (ClientProtocolException e) {
				// Exceptions are only logged; no message reaches the handler.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Dismissed on every path, including failures.
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}
}
