/*
 * Registration screen: submit starts DoRegister, which checks the password length and posts the
 * name and password to register.json on a worker thread. It then reports the outcome to the
 * handler as a message code. On success the handler stores the credentials in row id 1 of the
 * local user table, sets Util.logining to 1 and finishes with result 1, which
 * Tab4_Login.onActivityResult turns into its account screen.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册 
 */
public class Tab4_Register extends Activity implements View.OnClickListener {
	Button title_left, title_right, submit;
	TextView titletext;
	EditText username, password;
	ProgressDialog progressDialog;
	/**
	 * user starts as null and pass as ""; DoRegister.run assigns both before updataUser can read
	 * them.
	 */
	String user,pass = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		initialView();
	}

	public void initialView() {
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("用户注册");
	}

	/**
	 * Codes: 1 registered, 2 server or network failure, 3 password length rejected.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				updataUser();
				Util.logining = 1;
				// Result 1 is the value Tab4_Login.onActivityResult checks for.
				Tab4_Register.this.setResult(1);
				Tab4_Register.this.finish();
				break;
			case 2:
				Toast.makeText(Tab4_Register.this, "注册失败",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(Tab4_Register.this, "密码长度为6~16位！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.submit:
			// The constructor shows the progress dialog on the UI thread before the worker starts.
			DoRegister doRegister = new DoRegister();
			doRegister.start();
			break;
		}
	}
	/**
	 * Same row-id-1 update as Tab4_Login.updataUser; it writes the fields that DoRegister.run
	 * filled.
	 */
	private long updataUser() {// 保存账号密码
		DatabaseHelper dh = new DatabaseHelper(Tab4_Register.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("user", user);
		values.put("pass", pass);
		long result = db.update("user", values, "id = 1", null);
		db.close();
		dh.close();
		return result;
	}
	public class DoRegister extends Thread {
		@Override
		public void run() {
			// The text is copied into the fields so that handler case 1 can save it after the
			// thread ends.
			user = username.getText().toString();
			pass = password.getText().toString();
			// Bounds are inclusive: lengths 6 and 16 pass, 5 and 17 are rejected. The dialog is
			// dismissed here because the finally block only covers the else branch.
			if(pass.length()<6||pass.length()>16){
				handler.sendEmptyMessage(3);
				progressDialog.cancel();
				progressDialog = null;
			}else{
				try {
					System.out.println("用户注册:"+Util.url	+ "register.json?mark=" + Util.CITY_ID + "&uName="
							+ user);
					// The name is URL-encoded into the query with UTF-8, for example a space
					// becomes "+". The password goes to Util.postJSONData as the "pw" value, not
					// in the URL.
					String jsonStr = Util.postJSONData(Util.url
							+ "register.json?mark=" + Util.CITY_ID + "&uName="
							+ URLEncoder.encode(user, "UTF-8"), "pw", pass);
					System.out.println(jsonStr);
					JSONObject json = new JSONObject(jsonStr);
					// Any "err" other than "none" gives code 2; a missing key throws
					// JSONException, which also gives 2.
					if (json.getString("err").equals("none")) {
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
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}

		public DoRegister() {
			progressDialog = ProgressDialog.show(Tab4_Register.this, "提示",
					"正在请求数据请稍等......", false);
		}
	}

}
