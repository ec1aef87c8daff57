/*
 * Shows either a login form or an account screen in one activity, swapping layouts with
 * setContentView and rebinding views after each swap. Clicks in onClick start background work
 * (DoLogin, MyThreadCancel), and that work reports back only through integer message codes to the
 * handler, which updates the UI on the main thread. The static Util.logining flag, read in
 * onResume, picks which screen to show. Stored credentials live in row id 1 of the local user
 * table, written by updataUser and read by selectUserName. A logout answered with NO_LOGIN is
 * retried by reloading the stored credentials, logging in again and resending the logout.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab4_Login extends Activity implements View.OnClickListener{
	/**
	 * These views belong to whichever layout is current and stay null until initialView or
	 * initialView_User binds them.
	 */
	TextView toreg, unkonwpwd, titletext, textView1;
	EditText username, password;
	Button login, title_left, title_right;

	/**
	 * These rows exist only in the useractivity layout, so only initialView_User binds them.
	 */
	LinearLayout genggaimima, wanshanjianli, shenqingjilu, zhiweidinyue;
	ProgressDialog progressDialog;
	/**
	 * Holds the text typed at the last login click; handler case 1 saves these fields, so they
	 * must be set before DoLogin reports success.
	 */
	String user = "", pass = "";

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate sets no content view, so the first layout is always chosen here, and the choice
		// is made again on every resume; message 3 swaps layouts on a later pass of the main loop.
		if (Util.logining == 1) {
			handler.sendEmptyMessage(3);
		} else {
			setContentView(R.layout.loginactivity);
			initialView();
		}
		System.out.println("onResume");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("登录了吗？=" + Util.logining);
		// Only warns about the missing network; the activity still starts normally.
		if (!Util.isNetworkAvailable(this)) {
			Toast.makeText(Tab4_Login.this, "当前无网络！",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Must run right after setContentView(R.layout.loginactivity), because findViewById searches
	 * the current layout and returns null for views it lacks.
	 */
	public void initialView() {
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		title_left = (Button) findViewById(R.id.title_left);
		title_right = (Button) findViewById(R.id.title_right);
		unkonwpwd = (TextView) findViewById(R.id.unkonwpwd);
		toreg = (TextView) findViewById(R.id.toreg);
		titletext = (TextView) findViewById(R.id.titletext);

		title_left.setOnClickListener(this);
		toreg.setOnClickListener(this);
		unkonwpwd.setOnClickListener(this);
		login.setOnClickListener(this);

		title_left.setVisibility(View.GONE);
		titletext.setText("登录");
	}

	/**
	 * Binds the account layout; the account line shows the name from selectUserName, which is
	 * empty when row id 1 is missing.
	 */
	public void initialView_User() {
		title_left = (Button) findViewById(R.id.title_left);
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("注销");
		title_right.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		title_left.setOnClickListener(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("账号：" + selectUserName());

		genggaimima = (LinearLayout) findViewById(R.id.genggaimima);
		genggaimima.setOnClickListener(this);
		wanshanjianli = (LinearLayout) findViewById(R.id.wanshanjianli);
		wanshanjianli.setOnClickListener(this);
		shenqingjilu = (LinearLayout) findViewById(R.id.shenqingjilu);
		shenqingjilu.setOnClickListener(this);
		zhiweidinyue = (LinearLayout) findViewById(R.id.zhiweidinyue);
		zhiweidinyue.setOnClickListener(this);

	}

	/**
	 * Created in a field initializer on the main thread, so every code runs on the main looper:
	 * 1/2 login result, 3 account screen, 4 logout done, 5 logout rejected with NO_LOGIN, 6/7
	 * relogin result, 8 logout failed, 9 stored credentials.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				// Persists the typed user and pass fields into row id 1 before the screen changes.
				updataUser(user, pass);
				Main.num.setVisibility(View.VISIBLE);
				Main.num.setText(msg.getData().getString("key"));
				Toast.makeText(Tab4_Login.this, "登录成功",
						Toast.LENGTH_LONG).show();
				// The keyboard is hidden while the focused login EditText still exists, because
				// case 3 replaces that layout.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				handler.sendEmptyMessage(3);
				break;
			case 2:
				Toast.makeText(Tab4_Login.this, "登录失败",
						Toast.LENGTH_LONG).show();

				break;
			case 3:// 显示账号管理界面
				setContentView(R.layout.useractivity);
				initialView_User();
				title_left.setVisibility(View.GONE);
				titletext.setText("账号管理");
				break;
			case 4:// 注销后
				Toast.makeText(Tab4_Login.this, "注销成功!",
						Toast.LENGTH_LONG).show();
				// Writing "0" makes case 9 treat the stored login as absent, so a later automatic
				// relogin shows a prompt instead.
				updataUser("0", "0");
				Util.logining = 0;
				setContentView(R.layout.loginactivity);
				initialView();
				break;
			case 5:// 操作超时，获取新的验证
				// The code passed here is 9, and case 9 reads "user" and "pass" from the message
				// data.
				Util.selectUser(Tab4_Login.this, handler, 9);
				break;
			case 6:
				// Completes the retry chain: logout → NO_LOGIN → 5 → 9 → DoLogin → 6 → a new
				// logout thread.
				MyThreadCancel myThread = new MyThreadCancel(Tab4_Login.this);
				myThread.start();
				break;
			case 7:

				Toast.makeText(Tab4_Login.this, "请重新登录！",
						Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(Tab4_Login.this, "注销失败!",
						Toast.LENGTH_LONG).show();
				break;
			case 9:
				// These locals shadow the activity fields, so the typed credentials kept for case
				// 1 are left untouched.
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				if (user.equals("0") || pass.equals("0")) {
					Toast.makeText(Tab4_Login.this, "请登录！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Reports to codes 6 and 7, not 1 and 2, so a relogin neither saves
					// credentials nor switches screens.
					new DoLogin(Tab4_Login.this, handler, user, pass, false, 6, 7).start();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			user = username.getText().toString();
			pass = password.getText().toString();
			// Only exactly empty text is rejected; a single space passes. The tracking event below
			// is sent in both branches.
			if (user.equals("") || pass.equals("")) {
				Toast.makeText(Tab4_Login.this, "账号密码不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				// Results arrive as codes 1 and 2.
				DoLogin doLogin = new DoLogin(this, handler, user, pass, true,
						1, 2);
				doLogin.start();
			}
			EasyTracker easyTracker = EasyTracker
					.getInstance(Tab4_Login.this);
			easyTracker.send(MapBuilder.createEvent("ui_action",
					"button_press", "Login", null).build());

			break;
		case R.id.unkonwpwd:
			Toast.makeText(this, "暂无此功能!", 1 * 1000).show();
			break;
		case R.id.toreg:
			Intent Registerintent = new Intent(Tab4_Login.this,
					Tab4_Register.class);
			// onActivityResult ignores the request code 0 and only checks the result code.
			startActivityForResult(Registerintent, 0);
			break;
		case R.id.title_left:
			Tab4_Login.this.finish();
			break;
		case R.id.title_right:
			EasyTracker easyTracker2 = EasyTracker
					.getInstance(Tab4_Login.this);
			easyTracker2.send(MapBuilder.createEvent("ui_action",
					"button_press", "Quit", null).build());
			new MyThreadCancel(Tab4_Login.this).start();
			break;
		case R.id.genggaimima:
			Intent genggaimimaintent = new Intent();
			genggaimimaintent.setClass(Tab4_Login.this, ChangePass.class);
			startActivity(genggaimimaintent);
			break;
		case R.id.wanshanjianli:
			Intent wanshanjianliintent = new Intent();
			wanshanjianliintent.setClass(Tab4_Login.this,
					Tab4_SelectResume.class);
			startActivity(wanshanjianliintent);
			break;
		case R.id.shenqingjilu:
			Intent shoucangjiluintent = new Intent();
			shoucangjiluintent.setClass(Tab4_Login.this, Tab4_User_List.class);
			startActivity(shoucangjiluintent);
			break;
		case R.id.zhiweidinyue:
			Intent dinyueintent = new Intent();
			dinyueintent.setClass(Tab4_Login.this, Tab4_User_Rss.class);
			startActivity(dinyueintent);
			break;
		}
	}

	// 在用户注册成功后回看
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Tab4_Register returns 1 after a successful registration; any other result, such as the 0
		// from leaving with its back button, keeps the login form.
		switch (resultCode) {

		case 1:
			handler.sendEmptyMessage(3);
			break;
		}
	}

	// 用户注销
	class MyThreadCancel extends Thread {
		Context context;

		/**
		 * The constructor runs on the caller's thread, so the dialog is shown before run starts.
		 */
		public MyThreadCancel(Context context) {
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
					false);
		}

		public void run() {
			try {
				String logoutStr = Util.getJSONData(Util.url + "logout.json");
				// A reply without "err" or a reply that is not JSON throws JSONException, which
				// ends in code 8.
				JSONObject logoutjson = new JSONObject(logoutStr);
				if (logoutjson.getString("err").equals("none")) {
					handler.sendEmptyMessage(4);

				} else {
					// NO_LOGIN starts a relogin through code 5 instead of reporting failure.
					if (logoutjson.getString("errNo").equals("NO_LOGIN")) {
						handler.sendEmptyMessage(5);

					} else {
						handler.sendEmptyMessage(8);

					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(8);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(8);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(8);
			} finally {
				// The dialog is dismissed on success and on every caught failure.
				progressDialog.cancel();
				progressDialog = null;
			}

		}
	}

	/**
	 * Uses update, not insert, so only an existing row id 1 changes; the result is the number of
	 * rows changed, 0 when the row is missing.
	 */
	private long updataUser(String user, String pass) {
		DatabaseHelper dh = new DatabaseHelper(Tab4_Login.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("user", user);
		values.put("pass", pass);
		long result = db.update("user", values, "id = 1", null);
		db.close();
		dh.close();
		return result;

	}
	/**
	 * Returns "" when row id 1 does not exist.
	 */
	private String selectUserName() {
		String str = "";
		DatabaseHelper dh = new DatabaseHelper(Tab4_Login.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor c = db.query("user", null, "id = 1", null, null, null, null);
		if (c.moveToFirst()) {
			str = c.getString(c.getColumnIndex("user"));
		}
		c.close();
		db.close();
		dh.close();
		return str;
	}
}
