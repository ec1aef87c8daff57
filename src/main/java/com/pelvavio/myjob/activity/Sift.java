/*
 * Screen for narrowing a job search with nine filters: place, industry, job type, salary, refresh
 * time, degree, experience, employer type and work type. It keeps nine query-string fragments in a
 * static list, with slot 0 starting as the current city's workplace filter and the other slots
 * empty. Each filter row opens a picker for a result. When a choice comes back, onActivityResult
 * writes the matching fragment into its slot, shows the chosen name in red, and starts a
 * LoadingData task with the keyword and the list. Submitting finishes with result code 1 and type
 * 1.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.ListSerializable;
import com.pelvavio.myjob.activity.Util.LoadingData;
import com.pelvavio.myjob.activity.Util.Util;

import java.util.ArrayList;
import java.util.List;

public class Sift extends Activity implements android.view.View.OnClickListener{
	 /**
	  * Most recent filter-loading task; null until a filter is picked in this screen. When set,
	  * nextView reads its ls data instead of the list passed in by the caller.
	  */
	 public static LoadingData loadingdata;
	 ListSerializable ls;
	 /**
	  * Nine fragments; index = returned type minus 2 (slot 0 is workplace, slot 8 is workType),
	  * and an unused filter is "". Set to null in onDestroy.
	  */
	 public static List<String> list;
	 EditText lv1_keywords;
	 RelativeLayout rl2;
	 RelativeLayout rl3;
	 RelativeLayout rl4;
	 RelativeLayout rl5;
	 RelativeLayout rl6;
	 RelativeLayout rl7;
	 RelativeLayout rl8;
	 RelativeLayout rl9;
	 RelativeLayout rl10;
	 TextView lv2_address;
	 TextView lv3_trade;
	 TextView lv4_profession;
	 TextView lv5_month;
	 TextView lv6_date;
	 TextView lv7_education;
	 TextView lv8_yearsworking;
	 TextView lv9_company;
	 TextView lv10_job;
	 String keyword;
	 ImageView tijiao;
	 Button title_left;
	 TextView titletext;
	 /**
	  * Sum of the work-type counts computed by nextView; reset to 0 on each call.
	  */
	 public static int num=0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		list = null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sift);
		intoUI();
	}
	private void intoUI() {
		  keyword = getIntent().getStringExtra("keyword");
		  ls = (ListSerializable) getIntent().getSerializableExtra("list");
		  // The static field outlives earlier instances, so it is cleared and nextView falls back
		  // to the ls passed in the intent.
		  if(loadingdata!=null){
			  loadingdata=null;
		  }
		  list = new ArrayList<String>();
		  // Only slot 0 starts filled; for example, if CITY_ID is 12, slot 0 is "&workplace=12".
		  for(int i=0;i<9;i++){
			  if(i==0){
				 list.add("&workplace="+Util.CITY_ID);
			  }else{
				  list.add("");
			  }
		  }
		  
		  title_left = (Button) findViewById(R.id.title_left);
		  title_left.setOnClickListener(this);
		 
		  titletext = (TextView) findViewById(R.id.titletext);
		  titletext.setText("职位筛选");
		  tijiao = (ImageView) findViewById(R.id.tijiao);
		  tijiao.setOnClickListener(this);
		  rl2 = (RelativeLayout) findViewById(R.id.rl2);
		  rl3 = (RelativeLayout) findViewById(R.id.rl3);
		  rl4 = (RelativeLayout) findViewById(R.id.rl4);
		  rl5 = (RelativeLayout) findViewById(R.id.rl5);
		  rl6 = (RelativeLayout) findViewById(R.id.rl6);
		  rl7 = (RelativeLayout) findViewById(R.id.rl7);
		  rl8 = (RelativeLayout) findViewById(R.id.rl8);
		  rl9 = (RelativeLayout) findViewById(R.id.rl9);
		  rl10 = (RelativeLayout) findViewById(R.id.rl10);
		  rl2.setOnClickListener(this);
		  rl3.setOnClickListener(this);
		  rl4.setOnClickListener(this);
		  rl5.setOnClickListener(this);
		  rl6.setOnClickListener(this);
		  rl7.setOnClickListener(this);
		  rl8.setOnClickListener(this);
		  rl9.setOnClickListener(this);
		  rl10.setOnClickListener(this);
		  lv1_keywords = (EditText) findViewById(R.id.lv1_keywords);
		  lv1_keywords.setText(keyword);
		  lv2_address = (TextView) findViewById(R.id.lv2_address);
		  lv2_address.setText(Util.CITY_NAME);
		  lv3_trade = (TextView) findViewById(R.id.lv3_trade);
		  lv4_profession = (TextView) findViewById(R.id.lv4_profession);
		  lv5_month = (TextView) findViewById(R.id.lv5_month);
		  lv6_date = (TextView) findViewById(R.id.lv6_date);
		  lv7_education = (TextView) findViewById(R.id.lv7_education);
		  lv8_yearsworking = (TextView) findViewById(R.id.lv8_yearsworking);
		  lv9_company = (TextView) findViewById(R.id.lv9_company);
		  lv10_job =(TextView) findViewById(R.id.lv10_job);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.rl2:
			Intent intent1 = new Intent(this,SiftCityActivity.class);
			intent1.putExtra("keyword", lv1_keywords.getText().toString());
			// Every picker uses request code 0; onActivityResult tells them apart by the "type"
			// extra in the returned data.
			startActivityForResult(intent1, 0);
			break;
		case R.id.rl3:
			// Unlike nextView, the industry and job-type pickers get no keyword or list and skip
			// the count check.
			Intent intent2 = new Intent(this,SiftNext.class);
			intent2.putExtra("type", 3);
			intent2.putExtra("titlename", "请选择行业类型");
			startActivityForResult(intent2, 0);
			break;
		case R.id.rl4:
			Intent intent3 = new Intent(this,SiftNext.class);
			intent3.putExtra("type", 4);
			intent3.putExtra("titlename", "请选择职业名称");
			startActivityForResult(intent3, 0);
			break;
		case R.id.rl5:
			nextView(5,"请选择月薪");
			
			break;
		case R.id.rl6:
			nextView(6,"请选择发布时间");
			
			break;
		case R.id.rl7:
			nextView(7,"请选择学历要求");
			
			break;
		case R.id.rl8:
			nextView(8,"请选择工作年限");
			
			break;
		case R.id.rl9:
			nextView(9,"请选择公司性质");
			
			break;
		case R.id.rl10:
			nextView(10,"请选择工作性质");
			
			break;
		case R.id.tijiao:
			if(list.size()>0){
				System.out.println("提交");
				Intent inten=new Intent();
				Bundle bud=new Bundle();
				bud.putInt("type",1);
				inten.putExtras(bud);
		        // The chosen filters are not put in the result; they stay in the static list and
		        // loadingdata.
		        setResult(1,inten);
				this.finish();
				
			}else{
				Toast.makeText(this, "无数据！", 1000).show();
			}
			break;
		default:
			break;
		}

	}
	/**
	 * 下一层
	 * @param type
	 * @param titlename
	 */
	private void nextView(int type,String titlename){
		Intent intent = new Intent(this,SiftNext.class);
		intent.putExtra("type", type);
		intent.putExtra("keyword", lv1_keywords.getText().toString());
		intent.putExtra("titlename", titlename);
		// Adds each work-type entry's getNumber() as an int; for example, counts "3" and "5" give
		// 8. The picker opens only when the total is above 0, and a non-numeric count throws
		// NumberFormatException.
		num = 0;
		// Counts from the latest load reflect filters already chosen, so they take precedence over
		// the caller's data.
		if(loadingdata!=null){
			intent.putExtra("list",loadingdata.ls);
			for(int ii=0;ii<loadingdata.ls.list_workType.size();ii++){
				num+=Integer.parseInt(loadingdata.ls.list_workType.get(ii).getNumber());
			}
			 
		}else{
			intent.putExtra("list",ls);
			for(int ii=0;ii<ls.list_workType.size();ii++){
				num+=Integer.parseInt(ls.list_workType.get(ii).getNumber());
			}
		}
		if(num>0){
			startActivityForResult(intent, 0);
		}else{
			Toast.makeText(this, "无数据！", 1000).show();
		}
		
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of data is checked; resultCode is not. With no data, nothing changes.
		if (data!=null) {
			Bundle b =data.getExtras(); 
			String result = b.getString("result");
			String name = b.getString("name");
			int type =b.getInt("type");
			// For example, type 5 with result "3" and name "N" sets slot 3 to "&salary=3", shows
			// "N" in red and reloads.
			switch (type) {
			case 2:
				resultUrl(0,"&workplace=",result,lv2_address,name);
				updata(2);
				break;
			case 3:
				resultUrl(1,"&industry=",result,lv3_trade,name);
				updata(3);
				break;
			case 4:
				resultUrl(2,"&jobType=",result,lv4_profession,name);
				updata(4);
				break;
			case 5:
				System.out.println("----5毛----");
				resultUrl(3,"&salary=",result,lv5_month,name);
				updata(5);
				break;
			case 6:
				resultUrl(4,"&refreshTime=",result,lv6_date,name);
				updata(6);
				break;
			case 7:
				resultUrl(5,"&degree=",result,lv7_education,name);
				updata(7);
				break;
			case 8:
				resultUrl(6,"&experience=",result,lv8_yearsworking,name);
				updata(8);
				break;
			case 9:
				resultUrl(7,"&employerType=",result,lv9_company,name);
				updata(9);
				break;
			case 10:
				resultUrl(8,"&workType=",result,lv10_job,name);
				updata(10);
				break;

			}
		 }
	}
	/**
	 * Each pick starts a new task with the current keyword text and the whole filter list; the old
	 * task reference is replaced, not cancelled.
	 */
	private void updata(int type){
		
		keyword = lv1_keywords.getText().toString();
		loadingdata = new LoadingData(this,keyword,list);
		loadingdata.execute(7);
	}
	private void resultUrl(int id,String urlname,String result,TextView view,String name){
		
		view.setText(name);
		view.setTextColor(Color.RED);
		// A result of "0" clears the slot, so that filter is dropped from the query; any other
		// value is stored as the parameter name followed by the value.
		if(result.equals("0")){
			list.set(id, "");
		}else{
			list.set(id, urlname+result);
		}
		
	}
}
