/*
 * Builds the home screen: it records the display width, fills the TabHost with four tabs that each
 * launch their own activity by Intent, then sets every tab indicator's height from that width.
 * tabHost, widthPixels and num are public statics, so other screens can reach them, but only after
 * onCreate has run.
 */
package com.pelvavio.myjob.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvavio.myjob.R;

/**
 * 主界面：底部四个标签（职位搜索、求职指导、职位推荐、用户中心）。
 */
public class Main extends TabActivity {
	public static TabHost tabHost;
	public static int widthPixels;
	/** 职位推荐标签上的推荐职位数 */
	public static TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		// Assigned only here, so it stays null until this activity has been created.
		num = (TextView) findViewById(R.id.num);
		// Must be set before the addTab calls, because addTab works through this static field.
		tabHost = getTabHost();
		addTab("tab1", "职位搜索", Tab1_JobSearch.class);
		addTab("tab2", "求职指导", Tab2_Guide.class);
		addTab("tab3", "职位推荐", Tab3_Recommend.class);
		addTab("tab4", "用户中心", Tab4_Login.class);
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// Integer arithmetic in this order: a 480-pixel-wide screen gives 480/4=120,
			// 120*70=8400, 8400/120=70 pixels; a 720-pixel one gives 105.
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = widthPixels / 4 * 70 / 120;
		}
	}

	private void addTab(String tag, String label, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label)
				.setContent(new Intent(this, cls)));
	}
}
