/*
 * Shows a job-guidance screen with four category tabs above a list of entries. onCreate checks the
 * network and starts a LoadingData with mode 3. The handler's message 1 fills the tab labels from
 * the static title list, binds a GuideAdapter to the loader's entry list and installs paging on
 * scroll. Tapping a different tab highlights it, sets the static typeId and starts a new loader
 * with mode 4. Message 3 opens GuideDetail for a chosen entry and logs a screen view.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.LoadingData;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.GuideInfo;
import com.pelvavio.myjob.adapter.GuideAdapter;

import java.util.List;

public class Tab2_Guide extends Activity implements View.OnClickListener{
	ListView listview;
	LoadingData loadingdata;
	Button title_left,title_right;
	TextView titletext;
	LinearLayout ll1,ll2,ll3,ll4;
	TextView tv1,tv2,tv3,tv4;
	/**
	 * Being public static, it is shared across instances. Nothing in this class assigns it, and
	 * both message 1 and onClick treat null as not yet loaded.
	 */
	public static List<GuideInfo> list_GuideInfo_title;
	public static String typeId;
	GuideAdapter guideadapter;
	boolean	resultflag=true;
	/**
	 * Tracks the selected tab. Starting at ll1 makes a first tap on the first tab do nothing,
	 * because that tab counts as already selected.
	 */
	int id=R.id.ll1;
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				// When non-null, the list must hold at least four titles, because the four tabs
				// read indexes 0 to 3.
				if(list_GuideInfo_title!=null){
					tv1.setText(list_GuideInfo_title.get(0).getTypeName());
					tv2.setText(list_GuideInfo_title.get(1).getTypeName());
					tv3.setText(list_GuideInfo_title.get(2).getTypeName());
					tv4.setText(list_GuideInfo_title.get(3).getTypeName());
				}

				// Each message 1 builds a fresh adapter over the current loader's list and hands
				// it the handler. It also replaces any earlier scroll listener.
				listview.setAdapter(guideadapter=new GuideAdapter(Tab2_Guide.this, listview,
						loadingdata.list_GuideInfo_list,handler));
				listview.setOnScrollListener(new  AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState){
						switch(scrollState){
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : 
							// Paging runs only once scrolling stops with the last row visible.
							// Each time, page grows by 20 (from 0 it goes to 20, then 40), and the
							// next batch for the current typeId is fetched before the adapter is
							// told to refresh.
							if (view.getLastVisiblePosition()==view.getCount()-1 && resultflag){
								resultflag=false;
								loadingdata.page+=20;
								loadingdata.GuideTitle_item(typeId,false);
								guideadapter.notifyDataSetChanged();
								resultflag=true;
							}
							break;
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});
				break;
			case 3:
				// The entry key from the message bundle travels as the "id" extra, and the same
				// key tags the analytics screen name (&cd).
				Intent intent=new Intent(Tab2_Guide.this,GuideDetail.class);
				intent.putExtra("id", msg.getData().getString("key"));
				startActivity(intent);
				
				Tracker easyTracker = EasyTracker.getInstance(Tab2_Guide.this);
				easyTracker.set("&cd", "InfoDetails_id="+msg.getData().getString("key")); 
				easyTracker.send(MapBuilder.createAppView().build());
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2_guide);
		intoUI();
		
		if(Util.isNetworkAvailable(this)){
			jiazai(3);
		}else{
			Toast.makeText(this, "当前无网络！", Toast.LENGTH_LONG).show();
		}
		
	}
	private void intoUI() {
		title_left=(Button) findViewById(R.id.title_left);
		title_left.setVisibility(View.GONE);
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText("求职指导");
		listview=(ListView) findViewById(R.id.listview);
		ll1=(LinearLayout) findViewById(R.id.ll1);
		ll2=(LinearLayout) findViewById(R.id.ll2);
		ll3=(LinearLayout) findViewById(R.id.ll3);
		ll4=(LinearLayout) findViewById(R.id.ll4);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		tv3=(TextView) findViewById(R.id.tv3);
		tv4=(TextView) findViewById(R.id.tv4);
	}
	@Override
	public void onClick(View v) {
		// Before the title list has loaded there is no category to switch to.
		if(list_GuideInfo_title==null) return;
		switch(v.getId()){  
		case R.id.ll1:
			// Re-tapping the tab that is already selected is ignored, so the list is not reloaded.
			if(id!=R.id.ll1){
				id=R.id.ll1;
				textColor(tv1);
				// The static typeId is set before jiazai(4) and is later passed when paging.
				typeId=list_GuideInfo_title.get(0).getTypeId();
				jiazai(4);
				
				Tracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.set("&cd", "ResumeTips"); 
				easyTracker.send(MapBuilder.createAppView().build());
			}
			break;
		case R.id.ll2:
			if(id!=R.id.ll2){
				id=R.id.ll2;
				textColor(tv2);
				typeId=list_GuideInfo_title.get(1).getTypeId();
				jiazai(4);
				
				Tracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.set("&cd", "Tipsquit"); 
				easyTracker.send(MapBuilder.createAppView().build());
			}
			break;
		case R.id.ll3:
			if(id!=R.id.ll3){
				id=R.id.ll3;
				textColor(tv3);
				typeId=list_GuideInfo_title.get(2).getTypeId();
				jiazai(4);
				
				Tracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.set("&cd", "jobCareer"); 
				easyTracker.send(MapBuilder.createAppView().build());
			}
			break;
		case R.id.ll4:
			if(id!=R.id.ll4){
				id=R.id.ll4;
				textColor(tv4);
				typeId=list_GuideInfo_title.get(3).getTypeId();
				jiazai(4);
				
				Tracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.set("&cd", "Salary"); 
				easyTracker.send(MapBuilder.createAppView().build());
			}
			break;
		}
	}
	/**
	 * Resets all four labels to black, then marks only the given one in the red colour resource.
	 */
	private void textColor(TextView tv) {
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		tv3.setTextColor(Color.BLACK);
		tv4.setTextColor(Color.BLACK);
		tv.setTextColor(this.getResources().getColor(R.color.red));
	}
	private void jiazai(int i) {
		// A new loader replaces the field on every call, so the scroll listener and message 1 read
		// the newest instance and its page counter.
		loadingdata= new LoadingData(this,handler,"");
		loadingdata.execute(i);
	}
}
