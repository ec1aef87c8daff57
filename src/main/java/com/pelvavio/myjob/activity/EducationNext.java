/*
 * Edits or adds one education entry of a resume. It loads its initial values from the launching
 * Intent, where an empty "id" means a new entry. The user picks the start and end dates in two
 * date-picker dialogs and the degree in DegreeActivity; pressing save validates the fields and
 * sends them to modifyEducation.json on a saveThread. Dates are kept in start and end as
 * Unix-second strings, and an end of "-1" stands for "至今". The worker reports back through handler
 * codes: 2 saved, 3 failed, 5 not logged in, which leads to a credential lookup (9) and a re-login
 * that either retries the save (6) or fails (7).
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：编辑教育经历
 */
public class EducationNext extends Activity implements View.OnClickListener {

	Button title_left, title_right;
	TextView titletext;
	RelativeLayout rl1, rl2, rl4;
	TextView lv1_startdate, lv2_enddate, lv3_name, lv4_job;
	EditText lv5_zhuanye;
	/**
	 * Unix seconds as decimal strings; empty until set from the Intent or a picker; end is "-1"
	 * for an ongoing entry.
	 */
	String start, end;
	/**
	 * Filled from the Intent when editing, or from the type-4 result of DegreeActivity.
	 */
	String degreeId, degreeName;
	String college;
	String major = "";
	String gid, resumeId;
	SimpleDateFormat format;
	ProgressDialog progressDialog;
	/**
	 * Runs on the UI thread, so the worker thread's results reach the views only through the codes
	 * sent here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Returns result code 1 with a "type" of 1 to the caller before closing.
				Toast.makeText(EducationNext.this, "保存成功！", 1000).show();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
				break;
			case 3:
				Toast.makeText(EducationNext.this, "保存失败！", 1000).show();
				break;
			case 5:
				Util.selectUser(EducationNext.this, handler, 9);
				break;
			case 9:
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// A stored value of "0" for either field is treated as no saved login.
				if (user.equals("0") || pass.equals("0")) {
					Toast.makeText(EducationNext.this, "请登录！", 1000).show();
				} else {
					// DoLogin is given 6 and 7 as its success and failure codes; case 6 reruns the
					// save with the same field values.
					new DoLogin(EducationNext.this, handler, user, pass, false,
							6, 7).start();
				}
				break;
			case 6:
				new saveThread(EducationNext.this).start();
				break;
			case 7:
				Toast.makeText(EducationNext.this, "请重新登录！", 1000).show();
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.educationcenext);
		intoUI();
	}

	private void intoUI() {
		resumeId = getIntent().getStringExtra("resumeId");
		gid = getIntent().getStringExtra("id");
		// The launching Intent must carry a non-null "id" extra, because equals is called on it;
		// an empty string selects new-entry mode with blank fields.
		if (!gid.equals("")) {
			college = getIntent().getStringExtra("college");
			start = getIntent().getStringExtra("start");
			end = getIntent().getStringExtra("end");
			degreeName = getIntent().getStringExtra("degreeName");
			degreeId = getIntent().getStringExtra("degreeId");
			major = getIntent().getStringExtra("major");
		} else {
			college = "";
			start = "";
			end = "";
			degreeName = "";
			degreeId = "";
			major = "";
		}
		// Must exist before getStrTime and chushiriqi are called just below.
		format = new SimpleDateFormat("yyyy-MM-dd");
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("保存");
		title_right.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("完善教育经历");
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl4.setOnClickListener(this);
		lv1_startdate = (TextView) findViewById(R.id.lv1_startdate);
		lv2_enddate = (TextView) findViewById(R.id.lv2_enddate);
		lv3_name = (TextView) findViewById(R.id.lv3_name);
		lv4_job = (TextView) findViewById(R.id.lv4_job);
		lv5_zhuanye = (EditText) findViewById(R.id.lv5_zhuanye);
		if (!gid.equals("")) {
			// Seeds the picker fields from the stored seconds. For an end of "-1", getStrTime
			// substitutes the current time, so the end picker opens on today.
			setDateTime(getStrTime(start));
			setDateTime1(getStrTime(end));
			lv1_startdate.setText(getStrTime(start));
			if(end.equals("-1")){
				lv2_enddate.setText("至今");
			}else{
				lv2_enddate.setText(getStrTime(end));
			}
			lv3_name.setText(college);
			lv4_job.setText(degreeName);
			lv5_zhuanye.setText(major);
		} else {
			// Both pickers open on today, but start and end stay empty until a date is picked, so
			// save still rejects an untouched form.
			setDateTime(chushiriqi());
			setDateTime1(chushiriqi());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// Checks run in order and only the first failure is shown: start set, start not after
			// now, end set, school, degree, major, then end not before start.
			if (start.equals("")) {
				Toast.makeText(EducationNext.this, "开始时间不能为空！", 1000).show();
			} else {
				Date date = new Date();
				long newtime = date.getTime()/1000;
				// Compares start with the current time in seconds; a negative difference means the
				// start lies in the future.
				long gg = Integer.parseInt(start);
				long gg1 = newtime - gg;
				if (gg1 < 0) {
					Toast.makeText(EducationNext.this, "开始时间不能大于今天！", 1000).show();
				} else if (end.equals("")) {
					Toast.makeText(EducationNext.this, "结束时间不能为空！", 1000).show();
				} else if (lv3_name.getText().toString().equals("")) {
					Toast.makeText(EducationNext.this, "学校不能为空！", 1000).show();
				} else if (degreeId.equals("") && degreeName.equals("")) {
					Toast.makeText(EducationNext.this, "学历不能为空！", 1000).show();
				} else if (lv5_zhuanye.getText().toString().equals("")) {
					Toast.makeText(EducationNext.this, "专业不能为空！", 1000).show();
				} else if (!end.equals("-1")&&Long.parseLong(start) - Long.parseLong(end) > 0) {
					Toast.makeText(EducationNext.this, "结束时间早于开始时间！",
							1000).show();
				} else {
					// An end date that formats to today's date is stored as "-1". For example,
					// picking today in the end picker saves the entry as ongoing.
					if(getStrTime(newtime+"").equals(getStrTime(end))){
						end = "-1";
					}
					new saveThread(EducationNext.this).start();
				}
			}
			break;
		case R.id.rl1:
			// showDialog builds each dialog once through onCreateDialog and calls onPrepareDialog
			// every time it is shown.
			showDialog(DATE_DIALOG_ID_START);
			break;
		case R.id.rl2:
			showDialog(DATE_DIALOG_ID_END);
			break;
		case R.id.rl4:
			Intent intent4 = new Intent(EducationNext.this, DegreeActivity.class);
			startActivityForResult(intent4, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle b = data.getExtras(); // data为B中回传的Intent
			int type = b.getInt("type");
			switch (type) {
			case 4:
				// 学历
				String result = b.getString("result");
				String name = b.getString("name");
				degreeName = name;
				degreeId = result;
				lv4_job.setText(degreeName);
				break;
			}
		}
	}

	/**
	 * Sets type so the shared mDateSetListener knows which set of date fields to update.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID_START:
			System.out.println(mYear + "[" + mMonth + "]" + mDay);
			type = 0;
			dialog = new DatePickerDialog(EducationNext.this, mDateSetListener,
					mYear, mMonth, mDay);
			break;
		case DATE_DIALOG_ID_END:
			type = 1;
			dialog = new DatePickerDialog(EducationNext.this, mDateSetListener,
					mYearend, mMonthend, mDayend);
			break;
		}
		return dialog;
	}

	/**
	 * On every reopen, resets the dialog to the stored date and sets type again, because one
	 * listener serves both dialogs.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID_START:
			type = 0;
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case DATE_DIALOG_ID_END:
			type = 1;
			((DatePickerDialog) dialog).updateDate(mYearend, mMonthend, mDayend);
			break;
		}
	}

	/**
	 * 0 selects the start date and 1 the end date; read by mDateSetListener, getTime and
	 * updateDateDisplay.
	 */
	int type = 0;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (type == 0) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDateDisplay();
			}
			if (type == 1) {
				mYearend = year;
				mMonthend = monthOfYear;
				mDayend = dayOfMonth;
				updateDateDisplay();
			}
		}
	};
	/**
	 * Months are zero-based, as DatePicker uses them; intoUI overwrites these defaults.
	 */
	int mYear = 2013;
	int mMonth = 1;
	int mDay = 1;
	private static final int DATE_DIALOG_ID_START = 1;
	private static final int DATE_DIALOG_ID_END = 2;
	int mYearend = 2013;
	int mMonthend = 1;
	int mDayend = 1;

	/**
	 * Turns a Unix-seconds string into yyyy-MM-dd, with "-1" replaced by the current time. Any
	 * other non-numeric input throws NumberFormatException from Long.valueOf.
	 */
	public String getStrTime(String cc_time) {
		String re_StrTime = null;
		if(cc_time.equals("-1")){
			Date date = new Date();
			cc_time = date.getTime()/1000+"";
		}
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = format.format(new Date(lcc_time * 1000L));
		return re_StrTime;

	}

	/**
	 * Builds a date string from the selected fields, adding 1 to the zero-based month. It parses
	 * that as yyyy-MM-dd and returns local midnight in Unix seconds; if parsing fails, it returns
	 * the unparsed date string. For example, 2013 / 1 / 1 becomes "2013-2-1", which is 1 February
	 * 2013.
	 */
	public String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = "";
		if (type == 0) {
			time = mYear + "-" + (mMonth + 1) + "-" + mDay;
		}
		if (type == 1) {
			time = mYearend + "-" + (mMonthend + 1) + "-" + mDayend;
		}
		System.out.println("日期:" + time);
		try {
			Date date = format.parse(time);
			time = date.getTime() / 1000 + "";
			System.out.print("Format To times:" + time);
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Today's date as yyyy-MM-dd, in the form setDateTime and setDateTime1 expect.
	 */
	public String chushiriqi() {
		Date date = new Date();
		long lcc_time = Long.valueOf(date.getTime() / 1000);
		String str = format.format(new Date(lcc_time * 1000L));
		return str;
	}

	/**
	 * Stores the picked date as seconds in start or end and shows it zero-padded. For example, a
	 * month index of 0 with day 5 is shown as "-01-05".
	 */
	private void updateDateDisplay() {
		if (type == 0) {
			start = getTime();
			lv1_startdate.setText(new StringBuilder().append(mYear)
					.append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		}
		if (type == 1) {
			end = getTime();
			lv2_enddate.setText(new StringBuilder().append(mYearend)
					.append("-")
					.append((mMonthend + 1) < 10 ? "0" + (mMonthend + 1) : (mMonthend + 1))
					.append("-").append((mDayend < 10) ? "0" + mDayend : mDayend));
		}
	}

	/**
	 * Splits yyyy-MM-dd into the start fields and makes the month zero-based: "2013-02-01" gives
	 * mMonth 1.
	 */
	private void setDateTime(String str) {
		String[] s = str.split("-");
		mYear = Integer.parseInt(s[0]);
		mMonth = Integer.parseInt(s[1]) - 1;
		mDay = Integer.parseInt(s[2]);
	}

	/**
	 * Same as setDateTime, but fills the end-date fields.
	 */
	private void setDateTime1(String str) {
		String[] s = str.split("-");
		mYearend = Integer.parseInt(s[0]);
		mMonthend = Integer.parseInt(s[1]) - 1;
		mDayend = Integer.parseInt(s[2]);
	}

	/**
	 * The constructor runs on the calling UI thread and shows the shared progressDialog; run
	 * dismisses it in its finally block.
	 */
	class saveThread extends Thread {
		Context context;

		public saveThread(Context context) {
			this.context = context;
			progressDialog = ProgressDialog.show(context, "提示",
					"正在请求数据请稍等......", false);
		}

		public void run() {
			try {
				String strid = "";
				// The id parameter is sent only when editing an existing entry.
				if (!gid.equals("")) {
					strid = "&id=" + gid;
				}
				String strmajor = "";
				// major is sent only when it is non-empty.
				if (!lv5_zhuanye.getText().toString().equals("")) {
					strmajor += "&major="
							+ Util.URLencode(lv5_zhuanye.getText().toString());
				}
				System.out.println(Util.url + "modifyEducation.json?cvId="
						+ resumeId + strid + strmajor + "&college="
						+ Util.URLencode(lv3_name.getText().toString())
						+ "&degreeId=" + degreeId + "&degreeName="
						+ Util.URLencode(degreeName) + "&start=" + start
						+ "&end=" + end);
				// College, degreeName and major go through Util.URLencode; resumeId, degreeId,
				// start and end are appended as they are.
				String str = Util.getJSONData(Util.url
						+ "modifyEducation.json?cvId=" + resumeId + strid
						+ strmajor + "&college="
						+ Util.URLencode(lv3_name.getText().toString())
						+ "&degreeId=" + degreeId + "&degreeName="
						+ Util.URLencode(degreeName) + "&start=" + start
						+ "&end=" + end);
				System.out.println("保存教育经历:" + str);
				JSONObject jsonObject = new JSONObject(str);
				// An "err" of "none" means success; otherwise an "errNo" of "NO_LOGIN" starts the
				// re-login path, and any other error is reported as a failure.
				if (jsonObject.getString("err").equals("none")) {
					handler.sendEmptyMessage(2);
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
					if (jsonObject.getString("errNo").equals("NO_LOGIN")) {
						handler.sendEmptyMessage(5);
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
	};
}
