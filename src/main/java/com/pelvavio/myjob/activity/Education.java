/*
 * Lists the education entries of the resume named by the "resumeId" extra and lets the user add,
 * edit and delete them. MyThread loads education.json into list_EducationInfo and posts 1 to build
 * EducationAdapter. MyThreadDel calls delEducation.json and posts 10 on success or 11 on failure.
 * handler is the hub. The adapter posts 2 to open an entry and 4 to delete one. A NO_LOGIN reply
 * posts 5, which loads stored credentials (reply 9) and runs DoLogin. Login success (6) repeats
 * whichever request the shared type field names.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.EducationInfo;
import com.pelvavio.myjob.adapter.EducationAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Education extends Activity implements View.OnClickListener {
	ListView listview;//listview
	ProgressDialog progressDialog;
	Button title_left;//左边的按钮
	TextView titletext;//标题
	List<EducationInfo> list_EducationInfo;
	EducationAdapter EducationAdapter;
    String resumeId="";
    Button title_right;//右边的按钮
    /**
     * title_right flips this between 0 and 1 and switches its label; the adapter is then told to
     * redraw.
     */
    public int shanchu=0;//0不删除，1删除
    ImageView tijiao;
    /**
     * Row index of the pending delete, set in case 4 and read in case 10 to drop that row from the
     * adapter's list.
     */
    int position=0;
    /**
     * Id of the pending delete, kept so case 6 can resend the same delete after a fresh login.
     */
    String key="";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Tracker easyTracker = EasyTracker.getInstance(this);
	      easyTracker.set("&cd","Education");		// Set screen name.
	      easyTracker.send( MapBuilder.createAppView().build());
		setContentView(R.layout.education);
		intoUI();
		new MyThread(this).start();
	}
	private void intoUI() {
		resumeId=getIntent().getStringExtra("resumeId");
		
		title_right=(Button) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("编辑");
		title_right.setOnClickListener(this);
		
		title_left=(Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText("教育经历");
		
		tijiao=(ImageView) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		listview=(ListView) findViewById(R.id.listview);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			Intent intent=new Intent(this,EducationNext.class);
			intent.putExtra("resumeId",resumeId);
			intent.putExtra("id","");
			startActivityForResult(intent, 0);
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			if(shanchu==0){
				shanchu=1;
				title_right.setText("完成");
			}else{
				shanchu=0;
				title_right.setText("编辑");
			}
			// the adapter only exists once the list has been loaded
			if (EducationAdapter != null) {
				EducationAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when EducationNext closes without setting a result; only a type of 1
		// reloads the whole list from the server.
		if(null != data) {
			int tag=data.getExtras().getInt("type");
			switch (tag) {
			case 1:
				new MyThread(this).start();
				break;

			default:
				break;
			}
		}
	}  
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The assignment keeps the adapter in EducationAdapter so the edit toggle and a
				// successful delete can refresh it later.
				listview.setAdapter(EducationAdapter=new EducationAdapter(Education.this,listview,list_EducationInfo,handler,2));
				break;
			case 2://item点击事件跳转
				// key is the row index as a string: "0" opens the first entry, whose fields are
				// passed so EducationNext can edit them. The add button instead sends an empty id.
				int id=Integer.parseInt(String.valueOf(msg.getData().getString("key")));
					Intent intent=new Intent(Education.this,EducationNext.class);
					intent.putExtra("resumeId", resumeId);
					intent.putExtra("id",list_EducationInfo.get(id).getId());
					intent.putExtra("college",list_EducationInfo.get(id).getCollege());
					intent.putExtra("start",list_EducationInfo.get(id).getStart());
					intent.putExtra("end",list_EducationInfo.get(id).getEnd());
					intent.putExtra("degreeId",list_EducationInfo.get(id).getDegreeId());
					intent.putExtra("degreeName",list_EducationInfo.get(id).getDegreeName());
					intent.putExtra("major",list_EducationInfo.get(id).getMajor());
					startActivityForResult(intent, 0);
				break;
			case 3:
				Toast.makeText(Education.this, "未知错误！", 1000).show();
				break;
			case 4://删除
				// position is stored right after the thread starts, but message 10 still sees it.
				// handleMessage runs one message at a time on the main thread, so 10 cannot be
				// handled until this case returns.
				key=msg.getData().getString("key");
				new MyThreadDel(Education.this,key).start();
				position=msg.getData().getInt("position");
				break;
			case 5:
				Util.selectUser(Education.this, handler, 9);
				break;
			case 6:
				// type holds the last request started, so after re-login only that fetch or delete
				// is repeated.
				if(type==0){
					new MyThread(Education.this).start();
				}else if(type==1){
					new MyThreadDel(Education.this,key).start();
				}
				break;
			case 7:
				Toast.makeText(Education.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String user=msg.getData().getString("user");
				String pass=msg.getData().getString("pass");
				// A value of "0" for either field means no stored credentials, so the user is
				// asked to log in. Otherwise DoLogin reports 6 to retry or 7 to show a toast.
				if(!user.equals("0")&&!pass.equals("0")){
					DoLogin doLogin=new DoLogin(Education.this, handler, user, pass,false,6,7);
					doLogin.start();
				}else{
					Toast.makeText(Education.this, "请登录！", 1000).show();
				}
				break;
			case 10://删除成功
				EducationAdapter.list.remove(position);
				Toast.makeText(Education.this, "删除成功！", 1000).show();
				EducationAdapter.notifyDataSetChanged();
				break;
			case 11:
				if(type==0){
					Toast.makeText(Education.this,"获取失败！" , 1000).show();
				}else if(type==1){
					Toast.makeText(Education.this, "删除失败！", 1000).show();
				}
				break;
			default:
				break;
			}
		}
	};
    /**
     * Written only by the thread constructors, which run on the UI thread, so cases 6 and 11 read
     * the kind of the last request started.
     */
    int type=0;//0获取，1删除
	class MyThread extends Thread{
		Context context;
		public MyThread(Context context) {
			this.context = context;
			type=0;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}
		public void run() {
			// A fresh list replaces the old one on each load, so a reload after editing drops
			// stale entries before case 1 builds a new adapter.
			list_EducationInfo= new ArrayList<EducationInfo>();
			EducationInfo EducationInfo_true=null;
			try {
				System.out.println(Util.url+"education.json?cvId="+resumeId);
				String httpResponseString = Util.getJSONData(Util.url+"education.json?cvId="+resumeId);
				System.out.println("教育经历:"+httpResponseString);
				JSONObject httpResponseObject = new JSONObject(httpResponseString);
				String isSuccess = httpResponseObject.getString("err");
				if(isSuccess.equals("none")){
					JSONArray array=httpResponseObject.getJSONArray("res");
					for (int i = 0; i < array.length(); i++) {
						JSONObject sontrue=array.getJSONObject(i);
						EducationInfo_true=new EducationInfo();
						EducationInfo_true.setCollege(Util.getJson(sontrue, "college"));
						EducationInfo_true.setDegreeId(Util.getJson(sontrue, "degreeId"));
						EducationInfo_true.setDegreeName(Util.getJson(sontrue, "degreeName"));
						EducationInfo_true.setEnd(Util.getJson(sontrue, "end"));
						EducationInfo_true.setId(Util.getJson(sontrue, "id"));
						EducationInfo_true.setMajor(Util.getJson(sontrue, "major"));
						EducationInfo_true.setStart(Util.getJson(sontrue, "start"));;
						list_EducationInfo.add(EducationInfo_true);
					}
					handler.sendEmptyMessage(1);
				}else{
					System.out.println(""+httpResponseObject.getString("errNo"));
					// NO_LOGIN starts the re-login chain through message 5. Other server errors
					// give message 3, and exceptions give message 11.
					if(httpResponseObject.getString("errNo").equals("NO_LOGIN")){
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(3);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} finally{
				progressDialog.cancel();
				progressDialog = null;
			}
		}  
	}
	public class MyThreadDel extends Thread{
		Context context;
		String delid="";
		public MyThreadDel(Context context,String id) {
			this.context = context;
			this.delid=id;
			type=1;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}
		public void run() {
			shenqing();
		}
		
		public void shenqing() {
			try {
				System.out.println("职位申请记录删除:"+Util.url+"delEducation.json?cvId="+resumeId+"&id="+delid);
				String httpResponseString = Util.getJSONData(Util.url+"delEducation.json?cvId="+resumeId+"&id="+delid);
				System.out.println(httpResponseString);
				JSONObject httpResponseObject = new JSONObject(httpResponseString);
				String isSuccess = httpResponseObject.getString("err");
				if(isSuccess.equals("none")){
					handler.sendEmptyMessage(10);
				}else{
					System.out.println(""+httpResponseObject.getString("errNo"));
					if(httpResponseObject.getString("errNo").equals("NO_LOGIN")){
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(11);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(11);
			} finally{
				// progressDialog is shared with MyThread, whose finally also clears it; the check
				// skips the cancel when the field is already null.
				if(progressDialog!=null){
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}
}
}
