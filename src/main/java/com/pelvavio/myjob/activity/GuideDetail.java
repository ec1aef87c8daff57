/*
 * Shows one job-guide article. onCreate reads the "id" extra and starts MyThread, which shows a
 * progress dialog and fetches newsInfo.json for that id. It stores the title, addTime and content
 * in fields, then posts message 1 so the handler fills the TextViews on the UI thread, with the
 * content rendered as HTML. On an error response or an exception, the views stay empty and only a
 * log line is printed.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：求职指南详情
 */
public class GuideDetail extends Activity implements View.OnClickListener {
	/**
	 * Written by MyThread before message 1 is sent, and read by the handler.
	 */
	String id, titleinfo, addTimeinfo, contentinfo;
	Button title_left;
	TextView titletext;
	TextView title, addTime, content;
	ProgressDialog progressDialog;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				title.setText(titleinfo);
				addTime.setText(addTimeinfo);
				// The article content is HTML, so it is rendered with Html.fromHtml rather than
				// shown as raw text.
				content.setText(Html.fromHtml(contentinfo));
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidedetail);
		intoUI();
	}

	private void intoUI() {
		id = getIntent().getStringExtra("id") ;
		System.out.println("id:::"+id);
		title = (TextView) findViewById(R.id.title);
		addTime = (TextView) findViewById(R.id.addTime);
		content = (TextView) findViewById(R.id.content);
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("求职指导");
		// Started after the views are found, so the handler's target views already exist when
		// message 1 arrives.
		new MyThread(GuideDetail.this).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	class MyThread extends Thread {
		Context context;

		/**
		 * Runs on the UI thread, where the progress dialog must be shown.
		 */
		public MyThread(Context context) {
			this.context = context;
			progressDialog = ProgressDialog.show(GuideDetail.this, "提示",
					"正在请求数据请稍等......", false);
		}

		public void run() {
			try {
				System.out.println(Util.url + "newsInfo.json?id="+id);
				String str = Util.getJSONData(Util.url
						+ "newsInfo.json?id="+id);
				System.out.println("搜索关键字:" + str);
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getString("err").equals("none")) {
					// The article fields come from the nested "res" object.
					jsonObject=jsonObject.getJSONObject("res");
					titleinfo = Util.getJson(jsonObject, "title");
					addTimeinfo = Util.getJson(jsonObject, "addTime");
					contentinfo = Util.getJson(jsonObject, "content");
					handler.sendEmptyMessage(1);
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Dismisses the dialog whatever the outcome, including after exceptions.
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	};
}
