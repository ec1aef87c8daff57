/*
 * Resets a forgotten password in two steps: the first button asks the server for an activation key
 * for the typed phone number, and the second sends a key and a new password. Each step runs as a
 * worker thread that shows the shared progress dialog when it is constructed. It then calls the
 * server through Util and posts a numeric result code to the handler, which shows a toast. Both
 * threads always close the dialog when they finish, whatever the outcome.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class Tab4_UnknowPw extends Activity implements View.OnClickListener {
	Button submit1, submit2;
	EditText telnum, password, regnum, password2;
	Button title_left, title_right;
	TextView titletext;
	/**
	 * Shared by both worker threads: each constructor replaces it with a new dialog, and each run
	 * clears it to null in finally.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Password");
		easyTracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.resetactivity);
		initialView();
		title_left.setText("返回");
		titletext.setText("忘记密码");
		title_left.setOnClickListener(this);
	}

	public void initialView() {
		telnum = (EditText) findViewById(R.id.telnum);
		regnum = (EditText) findViewById(R.id.regnum);
		password = (EditText) findViewById(R.id.password);
		password2 = (EditText) findViewById(R.id.password2);
		submit1 = (Button) findViewById(R.id.submit1);
		submit2 = (Button) findViewById(R.id.submit2);
		title_left = (Button) findViewById(R.id.title_left);
		title_right = (Button) findViewById(R.id.title_right);
		titletext = (TextView) findViewById(R.id.titletext);
		title_right.setOnClickListener(this);
		submit1.setOnClickListener(this);
		submit2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit1:
			DoGetActkey getActkey = new DoGetActkey();
			getActkey.start();
			break;
		case R.id.submit2:
			// The two new-password fields are compared before anything is sent. On a mismatch no
			// thread is created, so no dialog appears and no request is made.
			if (!password.getText().toString().equals(password2.getText().toString())) {
				Toast.makeText(Tab4_UnknowPw.this, "新密码不一致", 1000).show();
				break;
			}
			DoResetPw resetPw = new DoResetPw();
			resetPw.start();
			break;
		case R.id.title_left:
			this.finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Requests an activation key for the entered phone number.
	 */
	public class DoGetActkey extends Thread {
		/**
		 * Constructed inside onClick on the UI thread, so the dialog is already showing before
		 * start() runs the request.
		 */
		public DoGetActkey() {
			// Progress dialog stays until the request has finished
			progressDialog = ProgressDialog.show(Tab4_UnknowPw.this, "提示",
					"正在请求数据请稍等......", false);
		}

		public void run() {
			try {
				System.out.println("获取验证码：" + Util.url + "actkey.json?uName="
						+ telnum.getText());
				// The phone number is URL-encoded into the uName query parameter; the log line
				// above prints the raw text instead.
				String json3 = Util.getJSONData(Util.url + "actkey.json?uName="
						+ URLEncoder.encode(telnum.getText().toString(), "UTF-8"));
				System.out.println(json3);
				JSONObject jsonObject = new JSONObject(json3);
				// Only err equal to "none" counts as success (code 1). If the response has no err
				// key, getString throws a JSONException, which is caught below and also yields
				// code 2.
				if (jsonObject.getString("err").equals("none")) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			} finally {
				// Runs after the success path and after every caught exception, so the dialog
				// closes whichever code was sent.
				progressDialog.cancel();
				progressDialog = null;
			}
		}

	}

	/**
	 * Sets a new password using the activation key.
	 */
	public class DoResetPw extends Thread {
		public DoResetPw() {
			// Progress dialog stays until the request has finished
			progressDialog = ProgressDialog.show(Tab4_UnknowPw.this, "提示",
					"正在请求数据请稍等......", false);
		}

		@Override
		public void run() {
			super.run();
			try {
				// The logged URL shows the key but masks the new password.
				System.out.println(Util.url + "resetPw.json?actkey="
						+ regnum.getText() + "&newPw=***");
				// The key travels URL-encoded in the query string, while the password is sent as
				// the POST field newPw.
				String json3 = Util.postJSONData(Util.url
						+ "resetPw.json?actkey="
						+ URLEncoder.encode(regnum.getText().toString(), "UTF-8"),
						"newPw", password.getText().toString());
				System.out.println(json3);
				JSONObject jsonObject = new JSONObject(json3);
				if (jsonObject.getString("err").equals("none")) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(4);
			} finally {
				progressDialog.cancel();
				progressDialog = null;
			}
		}

	}

	// Shows the results of the background requests on the UI thread
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(Tab4_UnknowPw.this, "获取成功！", 1 * 1000).show();
				break;
			case 2:
				Toast.makeText(Tab4_UnknowPw.this, "获取失败！", 1 * 1000).show();
				break;
			case 3:
				Toast.makeText(Tab4_UnknowPw.this, "修改成功！", 1 * 1000).show();
				break;
			case 4:
				Toast.makeText(Tab4_UnknowPw.this, "修改失败！", 1 * 1000).show();
				break;
				
			default:
				break;
			}
		}

	};

}
