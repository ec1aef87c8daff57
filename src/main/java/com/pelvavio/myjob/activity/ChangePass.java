/*
 * Changes the account password. The form's three fields are checked locally, then MyThread posts
 * the old and new passwords to Util.url + "modifyPw.json" and reports the outcome to handler as a
 * message code. Success stores the new password in row id 1 of the local user table and closes the
 * screen. A NO_LOGIN reply starts a re-login chain: code 5 calls Util.selectUser, which replies
 * with 9 and the stored credentials; 9 starts DoLogin; 6 then retries the change and 7 asks the
 * user to log in. progressDialog is shared between the thread's constructor and its run method.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePass extends Activity implements OnClickListener {
	Button title_left;
	TextView titletext;
	ImageView tijiao;

	EditText old_pass, new_pass1, new_pass2;

	/**
	 * Shown in MyThread's constructor and cancelled and set to null in run's finally, so each
	 * request has its own dialog.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepass);

		intoUI();
	}

	private void intoUI() {
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);

		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("修改密码");
		tijiao = (ImageView) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);

		old_pass = (EditText) findViewById(R.id.old_pass);
		new_pass1 = (EditText) findViewById(R.id.new_pass1);
		new_pass2 = (EditText) findViewById(R.id.new_pass2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.tijiao:
			// Checks run in order and only the first failure is shown: old and new are not empty,
			// they differ, the new length is 6 to 16 inclusive (5 fails, 16 passes), it has no
			// space, and the confirmation matches.
			if (old_pass.getText().toString().length() == 0) {
				Toast.makeText(ChangePass.this, "请输入旧密码!", 1000).show();
			} else if (new_pass1.getText().toString().length() == 0) {
				Toast.makeText(ChangePass.this, "请输入新密码!", 1000).show();
			} else if (old_pass.getText().toString()
					.equals(new_pass1.getText().toString())) {
				Toast.makeText(ChangePass.this, "新旧密码不能一致!", 1000).show();
			} else if (new_pass1.getText().toString().length() < 6
					|| new_pass1.getText().toString().length() > 16) {
				Toast.makeText(ChangePass.this, "新密码不能小于6位或大于16位!", 1000)
						.show();
			} else if ((new_pass1.getText().toString()).indexOf(" ") > -1) {
				Toast.makeText(ChangePass.this, "密码不能为空格", Toast.LENGTH_LONG).show();
			} else if (!new_pass1.getText().toString()
					.equals(new_pass2.getText().toString())) {
				Toast.makeText(ChangePass.this, "新密码不一致", 1000).show();
			} else {

				// Reached only when every check passes.
				new MyThread(ChangePass.this).start();
			}
			break;
		}
	}

	class MyThread extends Thread {
		Context context;

		public MyThread(Context context) {
			this.context = context;
			// The dialog opens in the constructor, which runs on the UI thread from both onClick
			// and handler case 6, so it is showing before run starts.
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
					false);
		}

		@Override
		public void run() {
			try {
				String response = Util.postJSONData(Util.url + "modifyPw.json", "pw",
						old_pass.getText().toString(), "newPw", new_pass1.getText().toString());
				System.out.println("修改密码:" + response);
				JSONObject jsonObject = new JSONObject(response);
				// An err of "none" means success; otherwise errNo picks the message code, and any
				// errNo not listed below maps to 3.
				if (jsonObject.getString("err").equals("none")) {// 成功
					handler.sendEmptyMessage(1);
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
					if (jsonObject.getString("errNo").equals("NO_LOGIN")) {
						handler.sendEmptyMessage(5);
					} else if (jsonObject.getString("errNo").equals(
							"ACCOUNT_ERROE_PW")) {
						handler.sendEmptyMessage(2);
					} else {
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
			} finally {
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Reads new_pass1 again when the message is handled, not the value the thread
				// sent.
				updataUser(new_pass1.getText().toString());
				Toast.makeText(ChangePass.this, "修改成功", 1000).show();
				finish();
				break;
			case 2:
				Toast.makeText(ChangePass.this, "请输入正确旧密码！", 1000).show();

				break;
			case 3:
				Toast.makeText(ChangePass.this, "修改失败", 1000).show();
				break;
			case 5:// 重新登录
				// Passes 9 so the reply arrives in case 9 below.
				Util.selectUser(ChangePass.this, handler, 9);
				break;
			case 6:
				// Retries the change after a successful auto-login, with a fresh dialog.
				MyThread myThread = new MyThread(ChangePass.this);
				myThread.start();
				break;
			case 7:// 自动登录失败
				Toast.makeText(ChangePass.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String lastuser = msg.getData().getString("user");
				String lastuserpass = msg.getData().getString("pass");
				// "0" in either stored field counts as having no saved login.
				if (lastuser.equals("0") || lastuserpass.equals("0")) {
					Toast.makeText(ChangePass.this, "请登录！", 1000).show();
				} else {
					// 6 and 7 are the codes handled above: 6 retries the request and 7 shows the
					// re-login message.
					DoLogin login = new DoLogin(ChangePass.this, handler,
							lastuser, lastuserpass, false, 6, 7);
					login.start();
				}
				break;

			}
		}
	};

	/**
	 * Overwrites only the pass column of row id 1 in the user table and returns the number of rows
	 * changed, which the caller ignores.
	 */
	private long updataUser(String pass) {
		DatabaseHelper dh = new DatabaseHelper(ChangePass.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		ContentValues values = new ContentValues();

		values.put("pass", pass);
		long i = db.update("user", values, "id = 1", null);
		db.close();
		dh.close();
		return i;
	}

}
