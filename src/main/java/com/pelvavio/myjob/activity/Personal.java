/*
 * An Android screen for viewing and editing the personal section of one resume, identified by the
 * "resumeId" intent extra. On creation a PersonalThread fetches personalInfo.json into a
 * PersonalInfo object. It then posts message 1 so the UI-thread handler can fill the views. Picker
 * rows open other activities or a date dialog, and their results update both personalinfo and the
 * matching labels. Save validates the form, then a saveThread sends modifyBasicInfo and, only if
 * that succeeds, modifyProfileInfo. A NO_LOGIN reply starts a re-login chain through the handler
 * that retries whichever request the shared flag selects.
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
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.IdcardValidator;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.PersonalInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Personal extends Activity implements View.OnClickListener {
	Button title_left, title_right;
	TextView titletext;
	TextView lv4_sex, lv5_date, lv6_education, lv7_years, lv8_job,lv10_address;
	RelativeLayout rl4, rl5, rl6, rl7, rl8,rl9,rl10,rl11;
	SimpleDateFormat format;
	EditText lv1_name, lv2_tel, lv3_email,lv9_money,lv11_identity;
	PersonalInfo personalinfo;
	/**
	 * Sent as cvId when loading and as id in the profile save, so both requests address the same
	 * resume.
	 */
	String resumeId = "";
	/**
	 * 0 means the last request was the initial load and 1 means a save; after a successful
	 * re-login, handler case 6 reads it to choose which thread to rerun.
	 */
	int flag = 0;
	/**
	 * Shared by both worker threads: each constructor shows it and each run() cancels it and
	 * clears it in its finally block.
	 */
	ProgressDialog progressDialog;
	/**
	 * Created on the UI thread during activity construction, so worker threads post here and every
	 * case below runs on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 3 come from the worker threads, 5 starts re-login, 9 receives stored
			// credentials, and 6 or 7 follow the login attempt.
			switch (msg.what) {
			case 1:
				setTextname();
				break;
			case 2:
				Toast.makeText(Personal.this, "保存成功！", 1000).show();
				finish();
				break;
			case 3:
				Toast.makeText(Personal.this, "不明错误！", 1000).show();
				break;
			// Asks Util.selectUser for saved credentials, naming 9 as the message code for the
			// reply.
			case 5:
				Util.selectUser(Personal.this, handler, 9);
				break;
			// Repeats the request that failed with NO_LOGIN: the profile load while flag is 0,
			// otherwise the save.
			case 6:
				if (flag == 0) {
					new PersonalThread(Personal.this).start();
				} else
					new saveThread(Personal.this).start();
				break;
			case 7:
				Toast.makeText(Personal.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// A stored value of "0" for either user or pass is treated as no saved login, so
				// the user is prompted instead.
				if (user.equals("0") || pass.equals("0")) {
					Toast.makeText(Personal.this, "请登录！", 1000).show();
					return;
				}
				// DoLogin is handed 6 and 7 as its message codes, which cases 6 and 7 above
				// handle.
				new DoLogin(Personal.this, handler, user, pass, false, 6, 7)
						.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker1 = EasyTracker.getInstance(this); 
         //Pass event properties to EasyTracker.
        easyTracker1.set("&cd", "PerInformation"); 
         
		easyTracker1.send(MapBuilder.createAppView().build());

		setContentView(R.layout.personal);
		// Views must be bound before the load starts, because message 1 writes straight into them.
		intoUI();
		new PersonalThread(this).start();
		
	}
	
	private void intoUI() {
		// Holds null if the extra is absent, and the request URLs would then contain the text
		// "null".
		resumeId = getIntent().getStringExtra("resumeId");
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("保存");
		title_right.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("完善个人简历");
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);
		rl7 = (RelativeLayout) findViewById(R.id.rl7);
		rl8 = (RelativeLayout) findViewById(R.id.rl8);
		rl9 = (RelativeLayout) findViewById(R.id.rl9);
		rl10 = (RelativeLayout) findViewById(R.id.rl10);
		rl11 = (RelativeLayout) findViewById(R.id.rl11);
		rl4.setOnClickListener(this);
		rl5.setOnClickListener(this);
		rl6.setOnClickListener(this);
		rl7.setOnClickListener(this);
		rl8.setOnClickListener(this);
		rl9.setOnClickListener(this);
		rl10.setOnClickListener(this);
		rl11.setOnClickListener(this);
		lv1_name = (EditText) findViewById(R.id.lv1_name);
		lv2_tel = (EditText) findViewById(R.id.lv2_tel);
		lv2_tel.setInputType(InputType.TYPE_CLASS_PHONE);
		lv3_email = (EditText) findViewById(R.id.lv3_email);
		lv4_sex = (TextView) findViewById(R.id.lv4_sex);
		lv5_date = (TextView) findViewById(R.id.lv5_date);
		lv6_education = (TextView) findViewById(R.id.lv6_education);
		lv7_years = (TextView) findViewById(R.id.lv7_years);
		lv8_job = (TextView) findViewById(R.id.lv8_job);
		lv9_money = (EditText) findViewById(R.id.lv9_money);
		lv10_address = (TextView)findViewById(R.id.lv10_address);
		lv11_identity = (EditText) findViewById(R.id.lv11_identity);
	}
	

	/**
	 * Runs only after PersonalThread has built personalinfo, and copies every field into its view.
	 */
	private void setTextname() {
		lv1_name.setText(personalinfo.getCnName());
		lv2_tel.setText(personalinfo.getMobile());
		lv3_email.setText(personalinfo.getEmail());
		// Only "F" gets the female label; any other gender code is shown as male.
		lv4_sex.setText(personalinfo.getGender().equals("F") ? "女" : "男");
		// Must be assigned before getStrTime is called, because getStrTime formats through this
		// field.
		format = new SimpleDateFormat("yyyy-MM-dd");
		// Seeds mYear, mMonth and mDay from the stored birthday so the date dialog opens on that
		// date.
		setDateTime(getStrTime(personalinfo.getBirthday()));
		lv5_date.setText(getStrTime(personalinfo.getBirthday()));
		lv6_education.setText(personalinfo.getDegreeName());
		lv7_years.setText(personalinfo.getYears());
		String jobname = "";
		// Shows the job name if present, else the category name, else nothing.
		if (!personalinfo.getJobName().equals(""))
			jobname = personalinfo.getJobName();
		else if (!personalinfo.getCategoryName().equals(""))
			jobname = personalinfo.getCategoryName();
		lv8_job.setText(jobname);
		lv9_money.setText(personalinfo.getExpSalary());
		String cityname = "";
		// Shows the most specific place available: district, then city, then province.
		if(!personalinfo.getDistName().equals(""))
			cityname = personalinfo.getDistName();
		else if(!personalinfo.getCityName().equals(""))
			cityname = personalinfo.getCityName();
		else if(!personalinfo.getProvName().equals(""))
			cityname = personalinfo.getProvName();
		lv10_address.setText(cityname);
		lv11_identity.setText(personalinfo.getIdNumbers());
		System.out.println("身份证:"+personalinfo.getIdNumbers());
	}

	/**
	 * Takes a seconds timestamp as text and returns it in yyyy-MM-dd form using the shared format
	 * field.
	 */
	public String getStrTime(String cc_time) {
		String re_StrTime = null;
		long lcc_time = Long.valueOf(cc_time);
		// 例如：cc_time=1291778220
		re_StrTime = format.format(new Date(lcc_time * 1000L));
		// java里，时间是以毫秒计的，因此要把秒转成毫秒。
		return re_StrTime;

	}

	/**
	 * Turns the picked date fields back into a seconds timestamp. It is the inverse of getStrTime,
	 * using local midnight of that day.
	 */
	public String getTime() {
		String re_StrTime = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The month is stored zero-based, so it is shifted here and not padded. For example, mYear
		// 2013, mMonth 0 and mDay 5 give "2013-1-5", which SimpleDateFormat still parses as 5
		// January.
		re_StrTime = mYear + "-" + (mMonth+1) + "-" + mDay;
		System.out.println("日期:"+re_StrTime);
				
				try {          
				    Date date = format.parse(re_StrTime);             
				    // Milliseconds divided by 1000 give whole seconds. If parsing throws, the
				    // unparsed "y-m-d" string is returned instead.
				    re_StrTime = date.getTime()/1000+""; 
				    System.out.print("Format To times:"+re_StrTime); 
				} catch (ParseException e) { e.printStackTrace(); } 
		// 返回以秒计的时间戳
		return re_StrTime;
	}

	/**
	 * Loads the resume's personal data in the background and reports to the handler with 1
	 * (loaded), 5 (NO_LOGIN) or 3 (any other failure).
	 */
	public class PersonalThread extends Thread {
		Context context;

		/**
		 * Shows the progress dialog right away, so the thread must be constructed on the UI
		 * thread, as onCreate and handler case 6 do.
		 */
		public PersonalThread(Context context) {
			super();
			progressDialog = ProgressDialog.show(Personal.this, "提示",
					"正在请求数据请稍等......", false);
		}

		public void run() {
			try {
				System.out.println("个人 信息:" + Util.url + "personalInfo.json?cvId="
						+ resumeId);
				String data = Util.getJSONData(Util.url
						+ "personalInfo.json?cvId=" + resumeId);
				System.out.println(data);
				JSONObject jsonObject = new JSONObject(data);
				// The body is read only when err is "none". Otherwise errNo decides between the
				// re-login path and the generic error.
				if (jsonObject.getString("err").equals("none")) {
					jsonObject = jsonObject.getJSONObject("res");
					personalinfo = new PersonalInfo();
					personalinfo.setCnName(Util.getJson(jsonObject, "cnName"));
					personalinfo.setMobile(Util.getJson(jsonObject, "mobile"));
					personalinfo.setEmail(Util.getJson(jsonObject, "email"));
					personalinfo
							.setGender(Util.getJson(jsonObject, "gender"));
					personalinfo.setBirthday(Util.getJson(jsonObject,
							"birthday"));
					personalinfo
							.setDegreeId(Util.getJson(jsonObject, "degreeId"));
					personalinfo.setDegreeName(Util.getJson(jsonObject,
							"degreeName"));
					personalinfo.setYearsId(Util.getJson(jsonObject, "yearsId"));
					personalinfo
							.setYears(Util.getJson(jsonObject, "years"));

					//期望工作
					 JSONObject json ;
					 // Only the first element of expJobs is used. A missing or empty array throws,
					 // and the four job fields are then set to empty strings.
					 try{
						 json = jsonObject.getJSONArray(
				                 "expJobs").getJSONObject(0);
					 }catch(Exception e){
						 json=null;
						 personalinfo.setCategoryId("");
						 personalinfo.setCategoryName("");
						 personalinfo.setJobNameId("");
						 personalinfo.setJobName("");
					 }
					  if(json!=null){ 
						  personalinfo.setCategoryId(Util.getJson(json, "categoryId"));
						  personalinfo.setCategoryName(Util.getJson(json, "categoryName"));
						  personalinfo.setJobNameId(Util.getJson(json, "jobNameId")); 
						  personalinfo.setJobName( Util.getJson(json, "jobName")); }
					
					personalinfo.setExpSalaryId(Util.getJson(jsonObject, "expSalaryId"));
					personalinfo.setExpSalary(Util.getJson(jsonObject, "expSalary"));
					// Same pattern for expLocation: a missing or empty array leaves all six
					// location fields empty, so the fallbacks in setTextname show nothing.
					try{
						 json = jsonObject.getJSONArray(
				                 "expLocation").getJSONObject(0);
					 }catch(Exception e){
						 json=null;
						 personalinfo.setProvId("");
						 personalinfo.setProvName("");
						 personalinfo.setCityName("");
						 personalinfo.setCityId("");
						 personalinfo.setDistName("");
						 personalinfo.setDistId("");
					 }
					  if(json!=null){ 
						  personalinfo.setProvId(Util.getJson(json, "provId"));
						  personalinfo.setProvName(Util.getJson(json, "provName"));
						  personalinfo.setCityName(Util.getJson(json, "cityName")); 
						  personalinfo.setCityId(Util.getJson(json, "cityId"));
						  personalinfo.setDistName(Util.getJson(json, "distName"));
						  personalinfo.setDistId(Util.getJson(json, "distId"));
					  }
					  
					  // A missing idNumbers key is ignored, leaving that field as PersonalInfo
					  // holds it.
					  try{
						  personalinfo.setIdNumbers(jsonObject.getString("idNumbers")+"");
						 }catch(Exception e){
							 
						 }
					  
					// Sent only after personalinfo is fully built, so setTextname never sees a
					// half-filled object.
					handler.sendEmptyMessage(1);
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
					if (jsonObject.getString("errNo").equals("NO_LOGIN")) 
						handler.sendEmptyMessage(5);
					else
						handler.sendEmptyMessage(3);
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
				// Runs on every outcome, including exceptions thrown by the request.
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// Without a loaded profile there is nothing to save.
			if (personalinfo == null) {
				Toast.makeText(Personal.this, "不明错误！", 1000).show();
				return;
			}
			if (!Util.isMobileNO(lv2_tel.getText().toString())) {
				Toast.makeText(Personal.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!Util.checkEmail(lv3_email.getText().toString())) {
				Toast.makeText(Personal.this, "邮箱格式不正确！", 1000).show();
				return;
			}
			//出生日期不能大于大于今天
			long c = (new Date()).getTime()/1000;
			
			System.out.println(c+"==="+personalinfo.getBirthday());
			// Both sides are seconds since the epoch. For example, a birthday of 2000000000
			// compared with a current value of 1700000000 gives a negative difference and blocks
			// the save.
			if (c-Integer.parseInt(personalinfo.getBirthday())<0) {
				Toast.makeText(Personal.this, "出生日期不能大于今天！", 1000).show();
				return;
			}
			
			System.out.println("身份证:::"+new IdcardValidator().isValidatedAllIdcard(lv11_identity.getText().toString()));
			// An empty ID number is accepted; only non-empty input must pass IdcardValidator.
			if(!lv11_identity.getText().toString().equals("")&&!new IdcardValidator().isValidatedAllIdcard(lv11_identity.getText().toString())){
				Toast.makeText(Personal.this, "请输入正确的身份证号码！", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			// Marks a save, so that a NO_LOGIN reply followed by re-login retries the save rather
			// than the load.
			flag = 1;
			new saveThread(this).start();
			break;
		case R.id.rl4:
			// Numbers passed to intentView come back as the "type" extra that onActivityResult
			// switches on: 3 gender, 6 education, 7 years.
			intentView(3, "请选择性别");
			break;
		case R.id.rl5:
			// Shows the managed date dialog; onCreateDialog builds it and onPrepareDialog resets
			// its date on each showing.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.rl6:
			intentView(6, "请选择学历");
			break;
		case R.id.rl7:
			intentView(7, "请选择工作年限");
			break;
		case R.id.rl8:
		{
			// Job picker requested with type 4; its result is handled under case 4 of
			// onActivityResult.
			Intent intent = new Intent(this, SiftNext.class);
			intent.putExtra("type", 4);
			intent.putExtra("titlename", "请选择期望工作");
			startActivityForResult(intent, 0);
		}
			break;
		case R.id.rl10:
		{
			// City picker; its result arrives with type 2 and carries up to three id/name pairs.
			Intent intent = new Intent(this, SiftCityActivity.class);
			intent.putExtra("flag", 1);
			startActivityForResult(intent, 0);
		}
			break;
		}

	}

	/**
	 * Every picker is started with request code 0, so results are told apart only by the returned
	 * "type" extra.
	 */
	private void intentView(int type, String titlename) {
		Intent intent = new Intent(this, PersonalNext.class);
		intent.putExtra("type", type);
		intent.putExtra("titlename", titlename);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data intent is ignored, leaving the field unchanged.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String id = bundle.getString("result");
			String name = bundle.getString("name");
			int type = bundle.getInt("type");
			// Each case updates personalinfo first, and the save later reads the ids from there
			// rather than from the labels.
			switch (type) {
			case 2:
			    System.out.println("进了吗");
			    String key1 = bundle.getString("key1");
		         String key2 = bundle.getString("key2");
		         String key3 = bundle.getString("key3");
		         String name1 = bundle.getString("name1");
		         String name2 = bundle.getString("name2");
		         String name3 = bundle.getString("name3");
		         System.out.println(key1+"="+key2+"="+key3+"="+name1+"="+name2+"="+name3);
		         // Ids and names are stored as returned, then the label uses the same district,
		         // city, province fallback as setTextname.
		         personalinfo.setProvId(key1);
		          personalinfo.setProvName(name1);
		          personalinfo.setCityName(name2);
		          personalinfo.setCityId(key2);
		          personalinfo.setDistId(key3);
		          personalinfo.setDistName(name3);
		          String cityname = "";
		  		if(!personalinfo.getDistName().equals(""))
		  			cityname = personalinfo.getDistName();
		  		else if(!personalinfo.getCityName().equals(""))
		  			cityname = personalinfo.getCityName();
		  		else if(!personalinfo.getProvName().equals(""))
		  			cityname = personalinfo.getProvName();
		  		lv10_address.setText(cityname);
			    break;
			case 3:
				personalinfo.setGender(id);
				lv4_sex.setText(name);
				break;
			case 6:
				personalinfo.setDegreeId(id);
				personalinfo.setDegreeName(name);
				lv6_education.setText(name);
				break;
			case 7:
				personalinfo.setYearsId(id);
				personalinfo.setYears(name);
				lv7_years.setText(name);
				break;
			case 4:
			{
				// These variables were declared in case 2; switch cases share one scope, so they
				// are only reassigned here.
				key1 = bundle.getString("key1");
		         key2 = bundle.getString("key2");
		          name1 = bundle.getString("name1");
		          name2 = bundle.getString("name2");
		         System.out.println(key1+"="+key2+"="+name1+"="+name2);
		         personalinfo.setJobName(name2);
		          personalinfo.setJobNameId(key2);
		          personalinfo.setCategoryName(name1);
		          personalinfo.setCategoryId(key1);
		          String jobname = "";
				if (!personalinfo.getJobName().equals(""))
					jobname = personalinfo.getJobName();
				else if (!personalinfo.getCategoryName().equals(""))
					jobname = personalinfo.getCategoryName();
				lv8_job.setText(jobname);
			}
				break;
			// A result with type 9 sets the salary id and text directly.
			case 9 :
				personalinfo.setExpSalaryId(id);
				personalinfo.setExpSalary(name);
				lv9_money.setText(name);
				break;
			}
		}
	}

	/**
	 * Key passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;

	// date and time
	int mYear = 2013;// 2013
	/**
	 * Month is zero-based, as DatePicker expects, so 1 here means February.
	 */
	int mMonth = 1;// 1
	int mDay = 1;// 1

	// the callback received when the user "sets" the Date in the
	// DatePickerDialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Called on the UI thread after the user confirms a date; the stored fields then drive
		// both the label and the birthday timestamp.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Called once per dialog id; the dialog is then reused, so the current date is applied in
	 * onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			System.out.println(mYear + "[" + mMonth + "]" + mDay);
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Resets the picker to mYear, mMonth and mDay each time it is shown, so it reflects the
		// latest loaded or picked date.
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	// updates the date in the TextView
	private void updateDateDisplay() {
		// Stores the new birthday as seconds, which the save check in onClick compares against the
		// current time.
		personalinfo.setBirthday(getTime());
		// Pads month and day to two digits. For example, mMonth 2 and mDay 5 show as "03" and
		// "05".
		lv5_date.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append(((mDay < 10) ? "0" + mDay : mDay)));
	}

	/**
	 * Expects "yyyy-MM-dd" as produced by getStrTime. For example, "1990-07-15" gives mYear 1990,
	 * mMonth 6 and mDay 15.
	 */
	private void setDateTime(String datetime) {
		String[] datetimes = datetime.split("-");
		mYear = Integer.parseInt(datetimes[0]);
		mMonth = Integer.parseInt(datetimes[1]) - 1;
		mDay = Integer.parseInt(datetimes[2]);
	}
	
	/**
	 * Saves the form in two sequential requests. It posts 2 on full success, 5 on NO_LOGIN from
	 * the first request, and 3 otherwise.
	 */
	class saveThread extends Thread {
		Context context;

		public saveThread(Context context) {
			super();
			this.context = context;
			// Shows the progress dialog on construction; onClick and handler case 6 create this
			// thread on the UI thread.
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
					false);
		
		}
        
		public void run() {
			try {
				
				// Builds the body of one JSON object from whichever location levels have both an
				// id and a name. For example, province "1"/"A" plus city "2"/"B" gives
				// {"provId":"1","provName":"A","cityId":"2","cityName":"B"}.
				String expLocation = "";
				  if(!personalinfo.getProvId().equals("")&&!personalinfo.getProvName().equals("")){
						  expLocation+="\"provId\":\""+personalinfo.getProvId()+"\",\"provName\":\""+personalinfo.getProvName()+"\"";
				  }
				  System.out.println("==="+personalinfo.getCityId()+personalinfo.getCityName());
				  if(!personalinfo.getCityId().equals("")&&!personalinfo.getCityName().equals("")){
					  System.out.println("没进来吗？");
					  if(!expLocation.equals(""))expLocation += ",";
					  expLocation+="\"cityId\":\""+personalinfo.getCityId()+"\",\"cityName\":\""+personalinfo.getCityName()+"\"";
				  }
				  if(!personalinfo.getDistId().equals("")&&!personalinfo.getDistName().equals("")){
					  if(!expLocation.equals(""))expLocation += ",";
					  expLocation+="\"distId\":\""+personalinfo.getDistId()+"\",\"distName\":\""+personalinfo.getDistName()+"\"";
				  }
				  
				  
				  // Always wrapped as a one-element array, which gives "[{}]" when no level is
				  // filled.
				  expLocation = "[{"+expLocation+"}]";
				  
				  System.out.println("expLocation:"+expLocation);
				  String expJob = "";
				  if(!personalinfo.getJobNameId().equals("")&&!personalinfo.getJobName().equals("")){
					  if(!expJob.equals(""))expJob += ",";
					  expJob+="\"jobNameId\":\""+personalinfo.getJobNameId()+"\",\"jobName\":\""+personalinfo.getJobName()+"\"";
				  }
				  if(!personalinfo.getCategoryId().equals("")&&!personalinfo.getCategoryName().equals("")){
					  if(!expJob.equals(""))expJob += ",";
					  expJob+="\"categoryId\":\""+personalinfo.getCategoryId()+"\",\"categoryName\":\""+personalinfo.getCategoryName()+"\"";
				  }
				  
				  // Same one-element array form for the job, holding job and category pairs when
				  // present.
				  expJob = "[{"+expJob+"}]";
				  System.out.println("expJobs:"+expJob);
				  
					System.out.println(Util.url + "modifyBasicInfo.json?cnName="
							+ lv1_name.getText().toString() + "&gender="
							+ personalinfo.getGender() + "&birthday="
							+ personalinfo.getBirthday() + "&degreeId="
							+ personalinfo.getDegreeId() + "&degreeName="
							+ personalinfo.getDegreeName() + "&yearsId="
							+ personalinfo.getYearsId() + "&years=" + personalinfo.getYears()
							+ "&idNumbers="+lv11_identity.getText().toString());
				
				// The name, degree name and years text are URL-encoded; the ids, gender, birthday
				// and ID number are appended as they are.
				String data = Util.getJSONData(Util.url
						+ "modifyBasicInfo.json?cnName="
						+ Util.URLencode(lv1_name.getText().toString())
						+ "&gender=" + personalinfo.getGender()
						+ "&birthday=" + personalinfo.getBirthday()
						+ "&degreeId=" + personalinfo.getDegreeId()
						+ "&degreeName="
						+ Util.URLencode(personalinfo.getDegreeName())
						+ "&yearsId=" + personalinfo.getYearsId() + "&years="
						+ Util.URLencode(personalinfo.getYears())+"&idNumbers="
						+ lv11_identity.getText().toString());

				System.out.println("保存基本信息:" + data);
				JSONObject jsonObject = new JSONObject(data);
				// The profile request is sent only after the basic-info request reports err
				// "none".
				if (jsonObject.getString("err").equals("none")) {
					
					
					System.out.println(Util.url + "modifyProfileInfo.json?email="
							+ lv3_email.getText().toString() + "&mobile="
							+ lv2_tel.getText().toString() + "&expSalary="
							+ lv9_money.getText().toString() + "&expLocation="
							+ expLocation + "&expJobs=" + expJob+ "&id="
							+ resumeId);
					
					// Email, salary and both JSON arrays are URL-encoded, and the mobile number is
					// sent as typed.
					data = Util.getJSONData(Util.url + "modifyProfileInfo.json?email="
							+ Util.URLencode(lv3_email.getText().toString()) + "&mobile="
							+ lv2_tel.getText().toString() + "&expSalary="
							+ Util.URLencode(lv9_money.getText().toString()) + "&expLocation="
							+ Util.URLencode(expLocation) + "&expJobs=" + Util.URLencode(expJob) + "&id="
							+ resumeId);
					
					System.out.println("保存简历信息:" + data);
				jsonObject = new JSONObject(data);
					// A failure here, including NO_LOGIN, is reported only as a generic error; the
					// re-login path applies to the first request.
					if (jsonObject.getString("err").equals("none")) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
					// Code 5 leads to re-login, and flag is 1, so handler case 6 reruns this save.
					if (jsonObject.getString("errNo").equals("NO_LOGIN")) 
						handler.sendEmptyMessage(5);
					else
						handler.sendEmptyMessage(3);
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
	
	
}
