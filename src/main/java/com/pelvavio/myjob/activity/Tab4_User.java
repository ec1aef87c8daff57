/*
 * Shows the user-center menu, where each of four rows opens its own activity through an explicit
 * intent. The back button is wired to finish but hidden, and the title reads "注销".
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;

/**
 * 用户中心
 */
public class Tab4_User extends Activity implements View.OnClickListener {
	Button title_left, title_right;
	TextView titletext;
	LinearLayout genggaimima, wanshanjianli, shenqingjilu, zhiweidinyue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Account");
		easyTracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.useractivity);
		initialView();
		title_left.setText("返回");
		// With the left button gone, the title_left case in onClick cannot be reached unless the
		// button is made visible again.
		title_left.setVisibility(View.GONE);
		titletext.setText("注销");

	}

	public void initialView() {
		title_left = (Button) findViewById(R.id.title_left);
		title_right = (Button) findViewById(R.id.title_right);
		titletext = (TextView) findViewById(R.id.titletext);
		// title_right is looked up but gets no listener, so tapping it does nothing here.
		title_left.setOnClickListener(this);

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
		// Every branch builds an explicit intent with no extras, so the opened screens receive no
		// data from this one.
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		// This row opens the password-reset screen Tab4_UnknowPw.
		case R.id.genggaimima:
			Intent intent = new Intent();
			intent.setClass(Tab4_User.this, Tab4_UnknowPw.class);
			startActivity(intent);
			break;
		case R.id.wanshanjianli:
			Intent intent5 = new Intent();
			intent5.setClass(Tab4_User.this, Tab4_User_jianli.class);
			startActivity(intent5);
			break;
		case R.id.shenqingjilu:
			Intent intent6 = new Intent();
			intent6.setClass(Tab4_User.this, Tab4_User_List.class);
			startActivity(intent6);
			break;
		case R.id.zhiweidinyue:
			Intent intent7 = new Intent();
			intent7.setClass(Tab4_User.this, Tab4_User_Rss.class);
			startActivity(intent7);
			break;
		default:
			break;

		}
	}

}
