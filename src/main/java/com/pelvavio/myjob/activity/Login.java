/*
 * Shows the login form, starts DoLogin with the typed credentials, and reacts to numbered messages
 * that worker threads post back to the handler. On success the handler saves the credentials in
 * row id 1 of the local user table, updates Main.num and closes the screen. Logout runs on
 * MyThreadCancel, which calls logout.json and posts 4, 5 or 8. On 5 the handler fetches the stored
 * credentials (reply 9), logs in again quietly through DoLogin with codes 6/7, and 6 repeats the
 * logout. Util.logining is shared state: onResume finishes at once when it is 1.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {

	Button title_left, login, title_right;
	EditText username, password;
	TextView unkonwpwd, toreg, titletext, textView1;
	LinearLayout shenqingjilu, genggaimima, wanshanjianli, zhiweidinyue;
	/**
	 * Last credentials typed into the form; case 1 saves these fields, so they must be set before
	 * DoLogin is started.
	 */
	String user = "", pass = "";
	/**
	 * Shared between MyThreadCancel's constructor, which shows it, and its finally block, which
	 * cancels it and clears the field.
	 */
	ProgressDialog progressDialog;
	/**
	 * Created with the activity, so its cases run on the main thread; DoLogin and MyThreadCancel
	 * post the message codes from their own threads.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// The superclass dispatch runs first; the switch below then acts on msg.what for every
			// message.
			super.dispatchMessage(msg);
			switch (msg.what) {

			case 1:// 登陆成功
				// Stores the form's credentials in row id 1 so that a later NO_LOGIN reply can
				// replay them through case 9.
				updataUser(user, pass);
				Main.num.setVisibility(View.VISIBLE);
				// Main.num is a static view of Main, so Main must exist before a login succeeds;
				// the badge text comes from the "key" string in the message data.
				Main.num.setText(msg.getData().getString("key"));
				Toast.makeText(Login.this, "登陆成功", Toast.LENGTH_LONG).show();
				// Leaves through case 3, the same exit used by onResume and onActivityResult.
				handler.sendEmptyMessage(3);
				break;

			case 2:// 登陆失败
				Toast.makeText(Login.this, "登陆失败", Toast.LENGTH_LONG).show();
				break;

			case 3:
				finish();
				break;

			case 4:// 注销成功
				Toast.makeText(Login.this, "注销成功!", Toast.LENGTH_LONG).show();
				// "0"/"0" is the value case 9 treats as no stored account.
				Login.this.updataUser("0", "0");
				Util.logining = 0;
				// Inflates the form again and rebinds its views, because the old references belong
				// to the replaced layout.
				Login.this.setContentView(R.layout.loginactivity);
				initialView();
				break;

			case 5:// 自动登陆
				// The server answered NO_LOGIN, so the stored credentials are requested with reply
				// code 9 to log in again without the form.
				Util.selectUser(Login.this, handler, 9);
				break;

			case 6:// 再次登陆成功后重新注销
				// The quiet re-login worked, so logout is tried again with a new progress dialog.
				MyThreadCancel m = new MyThreadCancel(Login.this);
				m.start();
				break;

			case 7:// 再次登陆失败
				Toast.makeText(Login.this, "请重新登录！", Toast.LENGTH_SHORT).show();
				break;

			case 8:// 注销失败
				Toast.makeText(Login.this, "注销失败!", Toast.LENGTH_LONG).show();
				break;

			case 9:
				// These locals shadow the fields, so a quiet re-login never changes what case 1
				// would save.
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// For example, after a successful logout row id 1 holds "0"/"0", so a later
				// NO_LOGIN only shows "please log in".
				if (!user.equals("0") && !pass.equals("0")) {
					DoLogin login = new DoLogin(Login.this, handler, user,
							pass, false, 6, 7);
					login.start();
				} else {
					Toast.makeText(Login.this, "请登录！", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-in state finishes the screen at once. Otherwise the form is inflated afresh on
		// every resume, which clears any typed text.
		if (Util.logining == 1) {//判断是否登陆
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
		// Reports a "LoginPage" screen view. The network check below only warns and does not block
		// the form.
		Tracker easyTracker = EasyTracker.getInstance(Login.this);
		easyTracker.set("&cd", "LoginPage");
		easyTracker.send(MapBuilder.createAppView().build());
		System.out.println("登入了吗？=" + Util.logining);
		boolean ON = Util.isNetworkAvailable(Login.this);
		if (!ON) {
			Toast.makeText(Login.this, "当前无网络！", Toast.LENGTH_LONG).show();
		}
	}

	/* 未登陆时界面初始化 */
	public void initialView() {
		// Must run after setContentView(R.layout.loginactivity), because the ids are looked up in
		// the current layout.
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setVisibility(View.VISIBLE);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		title_right = (Button) findViewById(R.id.title_right);
		unkonwpwd = (TextView) findViewById(R.id.unkonwpwd);
		toreg = (TextView) findViewById(R.id.toreg);
		titletext = (TextView) findViewById(R.id.titletext);
		title_left.setOnClickListener(this);
		toreg.setOnClickListener(this);
		unkonwpwd.setOnClickListener(this);
		login.setOnClickListener(this);
		titletext.setText("登陆");
	}

	/* 已经登陆时页面初始化 */
	public void initialView_User() {
		// Binds the logged-in layout and shows the account name stored in row id 1.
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

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.login: // 登陆
			user = username.getText().toString();
			pass = password.getText().toString();
			// Only empty strings are rejected; DoLogin reports its outcome with codes 1 (success)
			// and 2 (failure).
			if (user.equals("") || pass.equals("")) {
				Toast.makeText(Login.this, "账号密码不能为空", Toast.LENGTH_LONG).show();
			} else {
				DoLogin dologin = new DoLogin(Login.this, handler, user, pass,
						true, 1, 2);
				dologin.start();
			}
			break;

		case R.id.unkonwpwd:
			Toast.makeText(Login.this, "暂无此功能!", 1000).show();
			break;

		case R.id.toreg:
			Intent regint = new Intent(Login.this, Tab4_Register.class);
			// Request code 0 is never checked; onActivityResult acts only on the result code.
			startActivityForResult(regint, 0);
			break;

		case R.id.title_left:
			Login.this.finish();
			break;

		case R.id.title_right:
			// 注销操作
			MyThreadCancel m = new MyThreadCancel(Login.this);
			m.start();
			break;

		case R.id.genggaimima:
			Intent intent0 = new Intent();
			intent0.setClass(Login.this, ChangePass.class);
			startActivity(intent0);
			break;

		case R.id.wanshanjianli:
			Intent intent = new Intent();
			intent.setClass(Login.this, Tab4_SelectResume.class);
			startActivity(intent);
			break;

		case R.id.shenqingjilu:
			Intent intent1 = new Intent();
			intent1.setClass(Login.this, Tab4_User_List.class);
			startActivity(intent1);
			break;

		case R.id.zhiweidinyue:
			Intent intent2 = new Intent();
			intent2.setClass(Login.this, Tab4_User_Rss.class);
			startActivity(intent2);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 closes this screen through case 3; any other result leaves it open.
		switch (resultCode) {

		case 1:
			handler.sendEmptyMessage(3);
			break;

		default:

			break;
		}

	}

	/**
	 * The constructor runs on the calling UI thread and shows a modal dialog before start(); the
	 * context is used only for that dialog.
	 */
	class MyThreadCancel extends Thread {

		Context context;

		public MyThreadCancel(Context context) {
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
					false);
		}

		@Override
		public void run() {

			String url = Util.url + "logout.json";
			String str;
			try {
				str = Util.getJSONData(url);
				JSONObject jsonObject = new JSONObject(str);
				// "err" equal to "none" means success (4); otherwise "errNo" NO_LOGIN asks for
				// re-login (5); any other reply posts 8. A missing key throws JSONException, which
				// also ends in 8.
				if (jsonObject.getString("err").equals("none")) {
					handler.sendEmptyMessage(4);
				} else if (jsonObject.getString("errNo").equals("NO_LOGIN")) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(8);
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
				// Runs on every outcome, so the dialog never stays open after the request ends.
				progressDialog.cancel();
				progressDialog = null;

			}

		}

	}

	/**
	 * Only row id 1 is updated; if that row does not exist nothing is inserted, and the returned
	 * count is 0.
	 */
	private long updataUser(String user, String pass) {

		DatabaseHelper dh = new DatabaseHelper(Login.this);

		SQLiteDatabase db = dh.getReadableDatabase();

		ContentValues values = new ContentValues();

		values.put("user", user);

		values.put("pass", pass);

		long num = db.update("user", values, "id = 1", null);

		db.close();

		dh.close();

		return num;

	}

	/**
	 * Returns the "user" column of row id 1, or "" when that row does not exist.
	 */
	private String selectUserName() {

		String str = "";

		DatabaseHelper dh = new DatabaseHelper(Login.this);

		SQLiteDatabase db = dh.getReadableDatabase();

		Cursor cursor = db.query("user", null, "id = 1", null, null, null, null);

		if (cursor.moveToFirst()) {

			str = cursor.getString(cursor.getColumnIndex("user"));

		}

		cursor.close();

		db.close();

		dh.close();

		return str;

	}

}
