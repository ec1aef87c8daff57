/*
 * Shows one résumé read-only. The id from the starting intent is fetched as JSON on a worker
 * thread and parsed into a PreviewInfo plus lists of work and education entries. The results reach
 * the UI thread through the handler. Message 1 fills the header fields and appends one inflated
 * row per work and education entry. A NO_LOGIN error goes through a stored-credential lookup and a
 * new login, and a successful login restarts the fetch. The worker must be created on the UI
 * thread, because its constructor resets the shared lists and opens the progress dialog that run()
 * closes.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.AsyncImageLoader;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.EducationInfo;
import com.pelvavio.myjob.activity.entity.PreviewInfo;
import com.pelvavio.myjob.activity.entity.WorkExperienceInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历预览
 */
public class Preview extends Activity implements View.OnClickListener {
	//开始--简历基本信息
	ImageView photograph;//照片
	TextView name;//姓名
	TextView tel;//手机号码
	TextView  text;//性别-年龄-工作年限
	TextView xueli;//学历
	TextView email;//邮箱
	TextView gongzuo;//期望工作
	TextView xinshui;//期望月薪
	TextView job_address = null;//工作地点
	//结束--简历基本信息
	
	PreviewInfo previewinfo;//简历信息实体
	/**
	 * Filled by MyThread before it sends message 1; the handler and the row builders read it
	 * afterwards on the UI thread.
	 */
	List<WorkExperienceInfo> list_workexperienceinfo;//工作经验所有数组
	List<EducationInfo> list_educationinfo;//教育经历所有数组
	LinearLayout work_layout;//工作经验布局
	LinearLayout education_layout;//教育经历布局
	ListView listview_work;
	ListView listview_education;
	
	/**
	 * Built in intoUI with the default locale and time zone; getStrTime depends on it, so intoUI
	 * must run before any date is formatted.
	 */
	SimpleDateFormat format;//格式化时间格式
	Button title_left;//顶部左侧按钮
	TextView titletext;//顶部标题
	/**
	 * Opened by each MyThread constructor and cancelled and cleared in that thread's finally
	 * block, whatever the outcome of the request.
	 */
	ProgressDialog progressDialog;//加载等待
	/**
	 * Taken from the intent extra resumeId and appended as cvId to the request URL.
	 */
	String resumeId = "";//id
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Records a screen view named Viewprofile before the layout is set.
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Viewprofile");
		easyTracker.send(MapBuilder
				.createAppView()
				.build()
				);
		
		setContentView(R.layout.preview);
		intoUI();
		// intoUI must run first: the thread's URL uses resumeId, and its result fills the views
		// looked up there.
		MyThread mythread = new MyThread(Preview.this);
		mythread.start();
	}

	private void intoUI() {
		resumeId = getIntent().getStringExtra("resumeId");
		 format = new SimpleDateFormat("yyyy-MM-dd");
	      
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("简历预览");

		photograph = (ImageView) findViewById(R.id.photograph);
		name = (TextView) findViewById(R.id.name);
		tel = (TextView) findViewById(R.id.tel);
		text = (TextView) findViewById(R.id.text);
		xueli = (TextView) findViewById(R.id.xueli);
		email = (TextView) findViewById(R.id.email);
		gongzuo = (TextView) findViewById(R.id.gongzuo);
		xinshui = (TextView) findViewById(R.id.xinshui);
		job_address = (TextView) findViewById(R.id.job_address);
		
		work_layout = (LinearLayout) findViewById(R.id.work_layout);
		education_layout = (LinearLayout) findViewById(R.id.education_layout);
	}

	/**
	 * 给控件设置数据
	 */
	private void setTextContext() {
		// Called only from message 1, after the worker has set previewinfo; each getter's text
		// goes straight into its view.
		name.setText(previewinfo.getCnName());// 名字
		
		tel.setText(previewinfo.getMobile());//手机号码
		
		
		// Age in completed years from the birthday, which the server sends as seconds since the
		// epoch. An empty birthday leaves age empty, so the line shows two bars with nothing
		// between them.
		String age="";
		if (previewinfo.getBirthday().equals("")) {
			
		}else {
			
			System.out.println("生日:"+getStrTime(previewinfo.getBirthday()));
			Calendar now = Calendar.getInstance();
			Calendar born = Calendar.getInstance();
			// Multiplied by 1000 because Calendar takes milliseconds; a non-numeric birthday
			// throws NumberFormatException here.
			born.setTimeInMillis(Long.parseLong(previewinfo.getBirthday())*1000);
			int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			// One year less until this year's birthday has come.
			if (now.get(Calendar.MONTH)*100+now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH)*100+born.get(Calendar.DAY_OF_MONTH)) {
				// Month and day are packed as month*100+day so one comparison orders them: month
				// index 5 day 15 gives 515, month index 2 day 1 gives 201, and 201 < 515 takes one
				// year off.
				years--;
			}
			age=years+"";
		}
		// Any gender value other than M shows as 女, and the three parts are joined with a bar.
		text.setText((previewinfo.getGender().equals("M")?"男":"女")+"|"+age+"|"+previewinfo.getYears());// 性别-年龄-工作年限
		
		xueli.setText(previewinfo.getDegreeName());//学历
		
		email.setText(previewinfo.getEmail());//邮箱
		
		// Category and job name are joined with no separator; both are empty when expJobs was
		// missing or empty.
		gongzuo.setText(previewinfo.getCategoryName() + previewinfo.getJobName());//期望工作
		xinshui.setText(previewinfo.getExpSalary());//期望月薪
		
		// Province, city and district are joined in that order with no separator.
		job_address.setText(previewinfo.getProvName()+previewinfo.getCityName()+previewinfo.getDistName());//地址
		
		setImg(photograph);
	}

	
	/**
	 * Asks AsyncImageLoader for the photo. A drawable returned at once is set immediately, and one
	 * that arrives later is set from the callback. A null drawable in the callback leaves the view
	 * as it was.
	 */
	private void setImg(ImageView view) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		Drawable cachedImage = asyncImageLoader.loadDrawable(previewinfo
				.getPhotoPath(), new AsyncImageLoader.ImageCallback() {

			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					view.setBackgroundDrawable(imageDrawable);
				}
			}
		});
		// 如果不是第一次加载界面，则会显示图片
		if (cachedImage != null) {
			
			view.setBackgroundDrawable(cachedImage);
		}
	}
	/**
	 * Fetches and parses the résumé off the UI thread; results go into the activity's fields and
	 * out through the handler, not through a return value.
	 */
	class MyThread extends Thread{
		
		Context context;
		

		public MyThread(Context context){
			this.context = context;
			// Fresh lists for every fetch, so a reload after a new login starts from empty lists.
			list_workexperienceinfo = new ArrayList<WorkExperienceInfo>();
			list_educationinfo = new ArrayList<EducationInfo>();
			// ProgressDialog.show needs the UI thread, which is why it sits in the constructor
			// rather than in run().
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}
		public void run() {
			try {
				System.out.println(Util.url+"cvInfo.json?cvId="+resumeId);
				// The top-level object carries err, and then either res on success or errNo on
				// failure.
				String str = Util.getJSONData(Util.url+"cvInfo.json?cvId="+resumeId);
				System.out.println("简历预览:" + str);
				JSONObject jsonObjectall = new JSONObject(str);
				String err = jsonObjectall.getString("err");
				// Only err equal to none counts as success; any other value goes to the errNo
				// branch.
				if (err.equals("none")) {
					JSONObject jsonObject = jsonObjectall.getJSONObject("res");
					
					previewinfo = new PreviewInfo();
					previewinfo.setBirthday(Util.getJson(jsonObject, "birthday"));//生日
					previewinfo.setCnName(Util.getJson(jsonObject, "cnName"));//用户名
					previewinfo.setDegreeId(Util.getJson(jsonObject, "degreeId"));//学历id
					previewinfo.setDegreeName(Util.getJson(jsonObject, "degreeName"));//学历
					previewinfo.setEmail(Util.getJson(jsonObject, "email"));//邮箱
					previewinfo.setGender(Util.getJson(jsonObject, "gender"));//性别
					previewinfo.setMobile(Util.getJson(jsonObject, "mobile"));//手机号码
					previewinfo.setPhotoPath(Util.getJson(jsonObject, "photoPath"));//图片地址
					
					
					JSONObject jsonObj1 = null;
					try {
						
						// Only the first expected job is used. A missing or empty expJobs array
						// throws, and the catch stores empty strings so the later concatenation
						// shows nothing.
						JSONArray jsonArrayJobstate = jsonObject.getJSONArray("expJobs");
						jsonObj1 = jsonArrayJobstate.getJSONObject(0);	
					} catch (Exception e) {
						previewinfo.setCategoryId("");//职位类别id
						previewinfo.setCategoryName("");//职位类别
						previewinfo.setJobName("");//职位类型
						previewinfo.setJobNameId("");//职位类型id
						
					}
					if (jsonObj1!=null) {
						previewinfo.setCategoryId(Util.getJson(jsonObj1, "categoryId"));//职位类别id
						previewinfo.setCategoryName(Util.getJson(jsonObj1, "categoryName"));//职位类别
						previewinfo.setJobName(Util.getJson(jsonObj1, "jobName"));//职位类型
						previewinfo.setJobNameId(Util.getJson(jsonObj1, "jobNameId"));//职位类型id
					}
					previewinfo.setExpSalaryId(Util.getJson(jsonObject, "expSalaryId"));//期望月薪id
					previewinfo.setExpSalary(Util.getJson(jsonObject, "expSalary"));//期望月薪
					
					JSONObject jsonObj2 = null;
					try {
						
						// Same rule for the location: only index 0 is read, and a missing or empty
						// array leaves all six fields empty.
						JSONArray jsonArrayJobstate = jsonObject.getJSONArray("expLocation");
						jsonObj2 = jsonArrayJobstate.getJSONObject(0);
					} catch (Exception e) {
						previewinfo.setCityId("");//期望城市id
						previewinfo.setCityName("");//期望城市名称
						previewinfo.setDistId("");//期望地区id
						previewinfo.setDistName("");//期望地区名称
						previewinfo.setProvId("");//期望省份id
						previewinfo.setProvName("");//期望省份名称
					}
					if (jsonObj2!=null) {
						previewinfo.setCityId(Util.getJson(jsonObj2, "cityId"));//期望城市id
						previewinfo.setCityName(Util.getJson(jsonObj2, "cityName"));//期望城市名称
						previewinfo.setDistId(Util.getJson(jsonObj2, "distId"));//期望地区id
						previewinfo.setDistName(Util.getJson(jsonObj2, "distName"));//期望地区名称
						previewinfo.setProvId(Util.getJson(jsonObj2, "provId"));//期望省份id
						previewinfo.setProvName(Util.getJson(jsonObj2, "provName"));//期望省份名称
					}
					previewinfo.setYears(Util.getJson(jsonObject, "years"));//工作年限
					previewinfo.setYearsId(Util.getJson(jsonObject, "yearsId"));//工作年限id
					
					
					try {
					
						// A failure part way through is swallowed and keeps the entries already
						// added; a missing experience array leaves the list empty.
						JSONArray jsonArrayJobstate = jsonObject.getJSONArray("experience");
						for (int i = 0; i < jsonArrayJobstate.length(); i++) {
							JSONObject jsonObj = jsonArrayJobstate.getJSONObject(i);
							WorkExperienceInfo workexperienceinfo = new WorkExperienceInfo();
							workexperienceinfo.setComName(Util.getJson(jsonObj, "comName"));//公司名称
							workexperienceinfo.setId(Util.getJson(jsonObj, "id"));//id
							workexperienceinfo.setJobName(Util.getJson(jsonObj, "jobName"));//职位名称
							workexperienceinfo.setJobNameId(Util.getJson(jsonObj, "jobNameId"));//职位类型id
							workexperienceinfo.setJobType(Util.getJson(jsonObj, "jobType"));//类型名称
							workexperienceinfo.setJobTypeId(Util.getJson(jsonObj, "jobTypeId"));//类型id
							workexperienceinfo.setStart(Util.getJson(jsonObj, "start"));//开始时间
							workexperienceinfo.setEnd(Util.getJson(jsonObj, "end"));//结束时间
							workexperienceinfo.setWorkDesc(Util.getJson(jsonObj, "workDesc"));//工作描述
							
							list_workexperienceinfo.add(workexperienceinfo);
						}
						
						System.out.println("工作经验长度："+list_workexperienceinfo.size());
					} catch (Exception e) {
						
					}
					try {
						
						// Same handling as the work list: a missing array gives no rows, and a
						// failing entry stops the loop but keeps the earlier ones.
						JSONArray jsonArrayJobstate = jsonObject.getJSONArray("education");
						for (int i = 0; i < jsonArrayJobstate.length(); i++) {
							JSONObject jsonObj = jsonArrayJobstate.getJSONObject(i);
							EducationInfo educationinfo = new EducationInfo();
							educationinfo.setCollege(Util.getJson(jsonObj, "college"));//学校
							educationinfo.setDegreeId(Util.getJson(jsonObj, "degreeId"));//学历id
							educationinfo.setDegreeName(Util.getJson(jsonObj, "degreeName"));//学历名称
							educationinfo.setEnd(Util.getJson(jsonObj, "end"));//结束日期
							educationinfo.setId(Util.getJson(jsonObj, "id"));//id
							educationinfo.setMajor(Util.getJson(jsonObj, "major"));//专业
							educationinfo.setStart(Util.getJson(jsonObj, "start"));//开始日期
							
							list_educationinfo.add(educationinfo);
						}
						
						
					} catch (Exception e) {
						
					}
					
					
					// Sent only after all parsing, so the handler sees complete data.
					handler.sendEmptyMessage(1);
				}
				else {
					System.out.println(""+jsonObjectall.getString("errNo"));
					// Only NO_LOGIN gets a reply; other error codes are printed, and the dialog
					// just closes in the finally block.
					if (jsonObjectall.getString("errNo").equals("NO_LOGIN")) {
						handler.sendEmptyMessage(2);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				// Runs on the worker thread whichever way run ends.
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}
	
	/**
	 * Row adapter over the work list. Each call inflates a new row, sets fixed labels and formats
	 * the period the same way as addViewwork. getItem returns the position rather than the entry.
	 */
	public class WorkExperienceAdapter extends BaseAdapter{

		private Context mContext;
		
		public WorkExperienceAdapter(Context mContext) {
			this.mContext = mContext;
		}

		public int getCount() {

			return list_workexperienceinfo.size();
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			View  view  =  LayoutInflater.from(mContext).inflate(R.layout.prev_workexperience,  null);	
			TextView tv1_name = (TextView) view.findViewById(R.id.tv1_name);
			TextView tv2_name = (TextView) view.findViewById(R.id.tv2_name);
			TextView tv3_name = (TextView) view.findViewById(R.id.tv3_name);
			TextView tv4_name = (TextView) view.findViewById(R.id.tv4_name);
			
			tv1_name.setText("工作时间");
			tv2_name.setText("公司名称");
			tv3_name.setText("职位类别");
			tv4_name.setText("职位描述");
			
			TextView tv1_content = (TextView) view.findViewById(R.id.tv1_content);
			TextView tv2_content = (TextView) view.findViewById(R.id.tv2_content);
			TextView tv3_content = (TextView) view.findViewById(R.id.tv3_content);
			TextView tv4_content = (TextView) view.findViewById(R.id.tv4_content);
			
			
			
			String end = list_workexperienceinfo.get(position).getEnd();
			// End -1 marks an ongoing job and is shown as 至今 instead of being formatted as a date.
			if (end.equals("-1")) {
				end = "至今";
			}else {
				end = getStrTime(end);
			}
			tv1_content.setText(getStrTime(list_workexperienceinfo.get(position).getStart())+"至"+end);
			tv2_content.setText(list_workexperienceinfo.get(position).getComName());
			tv3_content.setText(list_workexperienceinfo.get(position).getJobType()+list_workexperienceinfo.get(position).getJobName());
			tv4_content.setText(list_workexperienceinfo.get(position).getWorkDesc());
			
			return view;
		}

	}
	
	/**
	 * Builds the work row for index id from prev_workexperience and returns the view with id
	 * layout from it, which message 1 appends to work_layout. Start and end go through getStrTime.
	 */
	private View addViewwork(int id){
		View view1 = LayoutInflater.from(this).inflate(R.layout.prev_workexperience, null);
		LinearLayout layout = (LinearLayout) view1.findViewById(R.id.layout);
		TextView tv1_name = (TextView) view1.findViewById(R.id.tv1_name);
		TextView tv2_name = (TextView) view1.findViewById(R.id.tv2_name);
		TextView tv3_name = (TextView) view1.findViewById(R.id.tv3_name);
		TextView tv4_name = (TextView) view1.findViewById(R.id.tv4_name);
		
		tv1_name.setText("工作时间");
		tv2_name.setText("公司名称");
		tv3_name.setText("职位类别");
		tv4_name.setText("职位描述");
		
		TextView tv1_content = (TextView) view1.findViewById(R.id.tv1_content);
		TextView tv2_content = (TextView) view1.findViewById(R.id.tv2_content);
		TextView tv3_content = (TextView) view1.findViewById(R.id.tv3_content);
		TextView tv4_content = (TextView) view1.findViewById(R.id.tv4_content);
		
		String end = list_workexperienceinfo.get(id).getEnd();
		if (end.equals("-1")) {
			end = "至今";
		}else {
			end = getStrTime(end);
		}
		tv1_content.setText(getStrTime(list_workexperienceinfo.get(id).getStart())+"至"+end);
		tv2_content.setText(list_workexperienceinfo.get(id).getComName());
		tv3_content.setText(list_workexperienceinfo.get(id).getJobType()+list_workexperienceinfo.get(id).getJobName());
		tv4_content.setText(list_workexperienceinfo.get(id).getWorkDesc());
		
		return layout;
	}
	
/**
 * Reuses the work-row layout with education labels: period, college, degree name and major, with
 * an end of -1 shown as 至今.
 */
private View addVieweducation(int id){
		
		View view1 = LayoutInflater.from(this).inflate(R.layout.prev_workexperience, null);
		LinearLayout layout = (LinearLayout) view1.findViewById(R.id.layout);
		TextView tv1_name = (TextView) view1.findViewById(R.id.tv1_name);
		TextView tv2_name = (TextView) view1.findViewById(R.id.tv2_name);
		TextView tv3_name = (TextView) view1.findViewById(R.id.tv3_name);
		TextView tv4_name = (TextView) view1.findViewById(R.id.tv4_name);
		
		tv1_name.setText("时间");
		tv2_name.setText("学校");
		tv3_name.setText("学历");
		tv4_name.setText("专业");
		
		TextView tv1_content = (TextView) view1.findViewById(R.id.tv1_content);
		TextView tv2_content = (TextView) view1.findViewById(R.id.tv2_content);
		TextView tv3_content = (TextView) view1.findViewById(R.id.tv3_content);
		TextView tv4_content = (TextView) view1.findViewById(R.id.tv4_content);
		
		String end = list_educationinfo.get(id).getEnd();
		if (end.equals("-1")) {
			end = "至今";
		}else {
			end = getStrTime(end);
		}
		tv1_content.setText(getStrTime(list_educationinfo.get(id).getStart())+"至"+end);
		tv2_content.setText(list_educationinfo.get(id).getCollege());
		tv3_content.setText(list_educationinfo.get(id).getDegreeName());
		tv4_content.setText(list_educationinfo.get(id).getMajor());
		
		return layout;
	}
	
	/**
	 * Runs on the UI thread and routes both fetch results and login steps; 9, 6 and 7 are the
	 * reply codes passed to Util.selectUser and DoLogin below.
	 */
	Handler handler  = new Handler()
	{
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				setTextContext();
				//工作经验
				System.out.println("list_workexperienceinfo:"+list_workexperienceinfo.size());
				// Rows are appended in list order, so the server's order is the order on screen.
				for (int i = 0; i < list_workexperienceinfo.size(); i++) {
					View view = addViewwork(i);
					work_layout.addView(view);
				}
				
				//教育经历
				for (int i = 0; i < list_educationinfo.size(); i++) {
					View view = addVieweducation(i);
					education_layout.addView(view);
				}
				break;
			case 2:
				// NO_LOGIN: asks for the stored login, logs in again and reloads on 6.
				Util.selectUser(Preview.this, handler, 9);
				break;
			case 6:
				// Login succeeded, so fetch again; the new thread opens its own dialog and resets
				// the lists.
				new MyThread(Preview.this).start();
				break;
			case 7:
				Toast.makeText(Preview.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// A value of 0 for either credential means nothing is stored, so the user is only
				// told to log in.
				if (user.equals("0") || pass.equals("0")) {
					Toast.makeText(Preview.this, "请登录！", 1000).show();
				} else {
					// Replies come back on this handler: 6 refetches the résumé and 7 asks the
					// user to log in again.
					new DoLogin(Preview.this, handler, user, pass, false, 6, 7).start();
				}
				break;

			default:
				break;
			}
			
		};
	};
	
	/**
	 * Turns a string of epoch seconds into yyyy-MM-dd. With a UTC default zone, "86400" gives
	 * 1970-01-02. A missing date ("") stays empty; other non-numeric input throws
	 * NumberFormatException, so callers check for "-1" before passing an end date.
	 */
	public String getStrTime(String cc_time) { 
		String re_StrTime = null; 
		if (cc_time.equals("")) return "";
		long lcc_time = Long.valueOf(cc_time); 
		re_StrTime = format.format(new Date(lcc_time * 1000l)); 

		return re_StrTime; 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			// The left title button closes the preview.
			finish();
			break;

		default:
			break;
		}
		
	}
}
