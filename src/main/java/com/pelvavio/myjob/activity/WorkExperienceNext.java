/*
 * Screen for adding or editing one work-experience entry of a resume, chosen by the "id" extra: a
 * non-empty id pre-fills the form from the other extras, an empty one starts blank. Start and end
 * dates are picked in date dialogs and kept in start and end as epoch-second strings, and the
 * shared type flag decides which set of year/month/day fields a dialog reads and writes. The
 * position comes back from SiftNext through onActivityResult. Saving validates the fields, then
 * saveThread sends the query in the background and reports through handler, which finishes the
 * screen or runs a login and retries.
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

public class WorkExperienceNext extends Activity implements View.OnClickListener{

	Button title_left,title_right;
	TextView titletext;
	ProgressDialog progressDialog;
	String resumeId,gid;
	
	TextView lv1_startdate,lv2_enddate,lv3_name,lv4_job;
	EditText lv5_miaoshu;
	RelativeLayout rl1,rl2,rl4;
	String comname,start,end,jobtype,jobtypeid,jobname,jobnameid,workDesc = "";
	
	
	/**
	 * Message codes: 2 returns result 1 with a type=1 extra and closes; 3 and 7 only toast; 5 asks
	 * Util.selectUser for credentials, which arrive as 9; 9 starts DoLogin, which answers 6 on
	 * success or 7 on failure; 6 runs the save again.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message m) {
			switch(m.what){
			case 2: //保存
				Toast.makeText(WorkExperienceNext.this, "保存成功！", 1000).show();
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				i.putExtras(bundle);
				setResult(1, i);
				finish();
				break;
			case 3: //保存不成功
				Toast.makeText(WorkExperienceNext.this, "保存失败！", 1000).show();
				break;
			case 5: //未登录
				Util.selectUser(WorkExperienceNext.this, handler, 9);
				break;
			case 6: //登录成功
				new saveThread(WorkExperienceNext.this).start();
				break;
			case 7: //登录失败
				Toast.makeText(WorkExperienceNext.this, "请重新登录！", 1000).show();
				break;
			case 9: //选择用户
				String user = m.getData().getString("user");
				String pass = m.getData().getString("pass");
					// A "0" in either value counts as no credentials, so only a toast is shown and
					// no login is tried.
					if(user.equals("0")||pass.equals("0")){
						Toast.makeText(WorkExperienceNext.this, "请登录！", 1000).show();
					
					}else{
						new DoLogin(WorkExperienceNext.this, handler, user, pass,false, 6,7).start();
					}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workexperiencenext);
		intoUI();
	}
	
	private void intoUI(){
		resumeId = getIntent().getStringExtra("resumeId");
		gid = getIntent().getStringExtra("id");
		
		// gid must be supplied; equals on a null extra would throw before the form is built.
		if(!gid.equals("")){
			comname = getIntent().getStringExtra("comname");
			start = getIntent().getStringExtra("start");
			end = getIntent().getStringExtra("end");
			jobtype = getIntent().getStringExtra("jobtype");
			jobtypeid = getIntent().getStringExtra("jobtypeid");
			jobname = getIntent().getStringExtra("jobname");
			jobnameid =getIntent().getStringExtra("jobnameid");
			workDesc = getIntent().getStringExtra("workDesc");
		}else{
			comname = "";
			start = "";
			end = "";
			jobtype = "";
			jobtypeid = "";
			jobname = "";
			jobnameid ="";
			workDesc = "";
		}
		// format must exist before getStrTime and chushiriqi run below.
		format = new SimpleDateFormat("yyyy-MM-dd");
		title_left = (Button)findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_right = (Button)findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("保存");
		title_right.setOnClickListener(this);
		
		titletext = (TextView)findViewById(R.id.titletext);
		titletext.setText("完善工作经验");
		
		rl1 = (RelativeLayout)findViewById(R.id.rl1);//开始时间
		rl2 = (RelativeLayout)findViewById(R.id.rl2);//结束时间
		rl4 = (RelativeLayout)findViewById(R.id.rl4);//职位
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl4.setOnClickListener(this);
		
		lv1_startdate = (TextView)findViewById(R.id.lv1_startdate);
		lv2_enddate = (TextView)findViewById(R.id.lv2_enddate);
		lv3_name = (TextView)findViewById(R.id.lv3_name);
		lv4_job = (TextView)findViewById(R.id.lv4_job);
		lv5_miaoshu = (EditText)findViewById(R.id.lv5_miaoshu);
		
		
		//修改数据使用
		if(!gid.equals("")){
			// The stored times are epoch seconds, so they are formatted to yyyy-MM-dd first and
			// then split to seed the pickers. An end of "-1" means "until now" and opens the end
			// picker at today.
			setDateTime(getStrTime(start));
			setDateTime1(getStrTime(end));
			lv1_startdate.setText(getStrTime(start));
			if(end.equals("-1")){
				lv2_enddate.setText("至今");
			}else{
				lv2_enddate.setText(getStrTime(end));
			}
			lv3_name.setText(comname);
			if(!jobname.equals("")){
				lv4_job.setText(jobname);
			}else if(!jobtype.equals("")){
				lv4_job.setText(jobtype);
			}
			
			lv5_miaoshu.setText(workDesc);
		}else{
			// start and end stay empty here, so saving is refused until both dates have been
			// picked.
			setDateTime(chushiriqi());
			setDateTime1(chushiriqi());
		}
	}
	
	/**
	 * Today's date as yyyy-MM-dd; the milliseconds are cut to whole seconds before formatting,
	 * which leaves the day unchanged.
	 */
	public String chushiriqi(){
		long lcc_time = Long.valueOf(new Date().getTime()/1000);
		return format.format(new Date(lcc_time * 1000L));
	}
	
	/**
	 * Expects yyyy-MM-dd and stores a zero-based month as DatePicker uses it, e.g. "2013-05-07"
	 * gives 2013, 4, 7.
	 */
	private void setDateTime(String str) {
    	String []s = str.split("-");
          mYear = Integer.parseInt(s[0]);
          mMonth = Integer.parseInt(s[1])-1;
          mDay = Integer.parseInt(s[2]);
    }
	private void setDateTime1(String str) {
    	String []s = str.split("-");
          mYearend = Integer.parseInt(s[0]);
          mMonthend = Integer.parseInt(s[1])-1;
          mDayend = Integer.parseInt(s[2]);
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl1: //开始时间
			showDialog(DATE_DIALOG_ID_START);
			break;
		case R.id.rl2: //结束时间
			showDialog(DATE_DIALOG_ID_END);
			break;
		case R.id.rl4: //职位
			Intent i4 = new Intent(WorkExperienceNext.this,SiftNext.class);
			i4.putExtra("type", 4);
			startActivityForResult(i4, 0);
			break;
		case R.id.title_left:finish();break;
		case R.id.title_right://保存
			// Checks run in order and the first failure toasts and breaks without saving; a
			// negative now-minus-start means the date lies in the future.
			if(start.equals("")){
				Toast.makeText(WorkExperienceNext.this, "开始时间不能为空！", 1000).show();
				break;
			}else{
				long newtime = 	new Date().getTime()/1000;
				if( newtime - Integer.parseInt(start) < 0){
					Toast.makeText(WorkExperienceNext.this, "开始时间不能大于今天！", 1000).show();
					break;
				}
			}
			if(end.equals("")){
				Toast.makeText(WorkExperienceNext.this, "结束时间不能为空！", 1000).show();
				break;
			}else{
				long newend = 	new Date().getTime()/1000;
				// An end of "-1" parses to -1, so it always passes this check.
				if( newend - Integer.parseInt(end) < 0){
					Toast.makeText(WorkExperienceNext.this, "结束时间不能大于今天！", 1000).show();
					break;
				}
			}
			if(lv3_name.getText().toString().equals("")){
				Toast.makeText(WorkExperienceNext.this, "名字不能为空！", 1000).show();
				break;
			}
			// The position counts as chosen when either its id or its type text is non-empty.
			if(jobtypeid.equals("") && jobtype.equals("")){
				Toast.makeText(WorkExperienceNext.this, "职位不能为空！", 1000).show();
				break;
			}
			// An ongoing entry ("-1") has no end to compare, so the order check is skipped.
			if(!end.equals("-1")){
				if(Long.parseLong(start) - Long.parseLong(end) > 0){
					Toast.makeText(WorkExperienceNext.this, "结束时间早于开始时间！", 1000).show();
					break;
				}
			}
			
			//结束日期为今天时记为“至今”
			if(getStrTime(new Date().getTime()/1000+"").equals(getStrTime(end))){
				end = "-1";
			}
			
			new saveThread(WorkExperienceNext.this).start();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only results tagged type 4, from the SiftNext launch above, are used: key1/name1 hold
		// the job type and key2/name2 the job name, and the label prefers the name.
		if (intent != null) {
		Bundle b = intent.getExtras();
		b.getString("result");
		b.getString("name");
		int type = b.getInt("type");
		
		switch(type){
		case 4: // 职位
			jobtypeid = b.getString("key1");
			jobnameid = b.getString("key2");
			jobtype = b.getString("name1");
			jobname = b.getString("name2");
			
			if(!jobname.equals("")){
				lv4_job.setText(jobname);
			}else if(!jobtype.equals("")){
				lv4_job.setText(jobtype);
			}
			break;
		}
		
		}
	}
	
	private static final int  DATE_DIALOG_ID_START = 1;
    private static final int  DATE_DIALOG_ID_END = 2;
	/**
	 * 0 means the start date and 1 the end date. It is set when a dialog is created or shown and
	 * is read later by the listener, getTime and updateDateDisplay, so it always refers to the
	 * last dialog opened.
	 */
	int type = 0;
	/**
	 * These defaults are overwritten in intoUI before any dialog can open.
	 */
	int mYear = 2013;
    int mMonth = 1;
    int mDay = 1;
    SimpleDateFormat format;
    
    int mYearend = 2013;
    int mMonthend = 1;
    int mDayend = 1;

    
	/**
	 * Managed dialogs are built once per id, while onPrepareDialog runs on every showDialog, so
	 * the date and type are refreshed there too.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
        case DATE_DIALOG_ID_START:
        	System.out.println(mYear+"["+mMonth+"]"+mDay);
        	type = 0;
            return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear,
                        mMonth,
                        mDay);
        case DATE_DIALOG_ID_END:
        	type = 1;
            return new DatePickerDialog(this,
                    mDateSetListener,
                    mYearend,
                    mMonthend,
                    mDayend);
        }
        return null;
	}
	@Override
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
	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
				if(type == 0){
					mYear = year;
	            	mMonth = monthOfYear;
	            	mDay = dayOfMonth;
	            	updateDateDisplay();
				}
				if(type == 1){
					mYearend = year;
	            	mMonthend = monthOfYear;
	            	mDayend = dayOfMonth;
	            	updateDateDisplay();
				}
            }
        };
        
        /**
         * Input must be numeric epoch seconds or "-1", which stands for the current time; the
         * result is yyyy-MM-dd in the device time zone.
         */
        public String getStrTime(String cc_time) {  
        	if(cc_time.equals("-1")){
        		cc_time = new Date().getTime()/1000+"";
        	}
            String re_StrTime = null;  
            long lcc_time = Long.valueOf(cc_time);  
            re_StrTime = format.format(new Date(lcc_time * 1000L));  
            return re_StrTime;  
        }
        
        /**
         * Builds an unpadded date such as "2013-5-7", which the yyyy-MM-dd parser still accepts,
         * and returns local midnight in epoch seconds. If parsing fails, the date text itself is
         * returned.
         */
        public String getTime(){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String time = "";
			if(type == 0){
				time = mYear+"-"+(mMonth+1)+"-"+mDay;
			}
			if(type == 1){
				time = mYearend+"-"+(mMonthend+1)+"-"+mDayend;
			}
			System.out.println("日期:"+time);
			Date d = null;
				try {
					d = format.parse(time);
					time = d.getTime()/1000+"";
					System.out.print("Format To times:"+time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			return time;
		}
		
		//更新日期显示  
	    private void updateDateDisplay() {  
	    	if(type == 0){
	    		start = getTime();
	    		lv1_startdate.setText( new StringBuilder().append(mYear).append("-")
	                .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
	                .append((mDay < 10) ? "0" + mDay : mDay));
	    	}
	    	if(type == 1){
	    		end = getTime();
	    		lv2_enddate.setText( new StringBuilder().append(mYearend).append("-")
		                .append(((mMonthend + 1) < 10) ? "0" + (mMonthend + 1) : (mMonthend + 1)).append("-")
		                .append((mDayend < 10) ? "0" + mDayend : mDayend));
	    	}
	    }
	    //完善
		class saveThread extends Thread{
			Context context;
			public saveThread(Context context) {
				super();
				this.context = context;
				progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
			}
			public void run() {
				try{
					// The id is sent only when editing and workDesc only when the description is
					// non-empty. Text values go through Util.URLencode, while ids and times are
					// sent as they are.
					String strid = "";
					if(!gid.equals("")){
						strid="&id="+gid;
					}
					if(!lv5_miaoshu.getText().toString().equals("")){
						strid = strid+"&workDesc="+Util.URLencode(lv5_miaoshu.getText().toString());
					}
					System.out.println(Util.url+"modifyExperience.json?cvId="+resumeId+strid+"&comName="+Util.URLencode(lv3_name.getText().toString())+"&jobTypeId="+jobtypeid+"&jobType="+Util.URLencode(jobtype)+"&jobNameId="+jobnameid+"&jobName="+Util.URLencode(jobname)+"&start="+start+"&end="+end);
					String str = Util.getJSONData(Util.url+"modifyExperience.json?cvId="+resumeId+strid+"&comName="+Util.URLencode(lv3_name.getText().toString())+"&jobTypeId="+jobtypeid+"&jobType="+Util.URLencode(jobtype)+"&jobNameId="+jobnameid+"&jobName="+Util.URLencode(jobname)+"&start="+start+"&end="+end);
					System.out.println("保存工作经验:"+str);
					JSONObject object = new JSONObject(str);
					// err "none" means success; an errNo of NO_LOGIN starts the login path, and
					// any other errNo counts as a failure. A missing key throws JSONException,
					// which also ends as code 3.
					if(object.getString("err").equals("none")){
						handler.sendEmptyMessage(2);
					}else{
						System.out.println(""+object.getString("errNo"));
						if(object.getString("errNo").equals("NO_LOGIN")){
							handler.sendEmptyMessage(5);
						}else{
							handler.sendEmptyMessage(3);
						}
					}
				}catch(ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}catch(IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}catch(JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}finally{
					// Runs after the result message is posted, so the dialog is closed on every
					// outcome caught here.
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}
}
