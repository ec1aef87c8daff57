/*
 * Shows recommended positions and lets the user apply to one selected from the list. Each onResume
 * starts a LoadingData with type 2. Message 1 binds a HistoryAdapter to the loaded list, prompts
 * for login when Util.logining is 0 and adds paging. The handler also records the selection (2),
 * opens details (3), flashes a success image (4), runs the re-login chain 5, 9, 6, and shows
 * toasts for 7 and for 20 to 24. The title-bar button, or message 6, calls shenqing, which starts
 * a PositionThread for the selected key.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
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
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.LoadingData;
import com.pelvavio.myjob.activity.Util.PositionThread;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.PositionInfo;
import com.pelvavio.myjob.adapter.HistoryAdapter;

import java.util.List;

public class Tab3_Recommend extends Activity implements View.OnClickListener{
	LoadingData loadingdata;
	Button title_left,title_right;
	TextView titletext;
	ListView listview;
	List<PositionInfo> list;
	int type;
	boolean	resultflag=true;
	LinearLayout  apply;
	ImageView xiangsi,succeed;
	/**
	 * An empty string means no position is selected. Message 2 fills it and shenqing checks it.
	 */
	String key_id="";

	final int COMMON_DIALOG=1;
	
	HistoryAdapter historyadapter;
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				// This is rebuilt on each message 1, so every reload from onResume replaces the
				// adapter and the scroll listener.
				listview.setAdapter(historyadapter=new HistoryAdapter(Tab3_Recommend.this, listview,
						loadingdata.list,handler));
				if(Util.logining==0){
					Toast.makeText(Tab3_Recommend.this, "请登录！", 1000).show();
					showDialog(COMMON_DIALOG);
				}
				listview.setOnScrollListener(new  AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState){
						switch(scrollState){
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE : 
							// This runs only when scrolling stops at the last row. page grows by
							// 20 and recommenddata fetches the next batch before the adapter
							// refreshes.
							if (view.getLastVisiblePosition()==view.getCount()-1 && resultflag){
								resultflag=false;
								loadingdata.page+=20;
								loadingdata.recommenddata();
								historyadapter.notifyDataSetChanged();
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
			case 2:
				key_id=msg.getData().getString("key");
				break;
			case 3:
				Intent intent=new Intent(Tab3_Recommend.this,PositionDetail.class);
				intent.putExtra("key_id", msg.getData().getString("key"));
				startActivity(intent);
				break;
			case 4:
				// The success image is hidden again 1000 ms later by a Runnable posted on a new
				// Handler.
				succeed.setVisibility(View.VISIBLE);
				Handler hl=new Handler();
				hl.postDelayed(new Runnable(){
					public void run(){
						succeed.setVisibility(View.GONE);
					}
				}, 1000);
				break;
			case 5:
				// Looks up the stored user; case 9 logs in, and case 6 then applies again.
				Util.selectUser(Tab3_Recommend.this,handler, 9);//查询当前用户
				break;
			case 6:
				shenqing();
				break;
			case 7:
				Toast.makeText(Tab3_Recommend.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String user=msg.getData().getString("user");
				String pass=msg.getData().getString("pass");
				// A stored user or password of "0" means nothing is saved, so the login dialog is
				// shown instead of logging in. Otherwise DoLogin is given 6 and 7, the codes this
				// handler treats as "apply again" and as the re-login notice.
				if(user.equals("0") || pass.equals("0")){
					Toast.makeText(Tab3_Recommend.this, "请登录！", 1000).show();
					showDialog(COMMON_DIALOG);
				}else{
					new DoLogin(Tab3_Recommend.this,handler, user, pass, false,6,7).start();
				}
				break;
			// Codes 20 to 24 each map to one toast saying why an application did not go through or
			// was already sent.
			case 24:
				Toast.makeText(Tab3_Recommend.this, "该职位已经投递！", 1000).show();
				break;
			case 20:
				Toast.makeText(Tab3_Recommend.this, "简历不存在！", 1000).show();
				break;
			case 21:
				Toast.makeText(Tab3_Recommend.this, "职位不存在！", 1000).show();
				break;
			case 22:
				Toast.makeText(Tab3_Recommend.this, "账号被屏蔽！", 1000).show();
				break;
			case 23:
				Toast.makeText(Tab3_Recommend.this, "职位无效,申请失败！", 1000).show();
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the view held statically by Main each time this tab comes forward, then reloads
		// the list unless there is no network.
		Main.num.setVisibility(View.GONE);
		if(Util.isNetworkAvailable(this)){
			loadingdata= new LoadingData(this,handler,"");
			// type is always 2 here, since intoUI sets it in onCreate and onCreate runs before
			// onResume.
			loadingdata.execute(type);
		}else{
			Toast.makeText(this, "当前无网络！", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Recjobs"); 
		easyTracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.tab3_recommend);
		intoUI();
	}
	public void intoUI(){
		type=2;
		title_left=(Button) findViewById(R.id.title_left);
		title_left.setVisibility(View.GONE);
		title_right=(Button) findViewById(R.id.title_right);
		title_right.setText("申请");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		succeed=(ImageView) findViewById(R.id.succeed);
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText("职位推荐");
		listview=(ListView) findViewById(R.id.listview);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){  
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			shenqing();
			break;
		}
	}
	/**
	 * Starts a PositionThread with this handler and the selected key, or asks the user to pick a
	 * position first.
	 */
	private void shenqing() {
		if(!key_id.equals("")){//判断是否选中了职位
			new PositionThread(this,handler,key_id).start();
		}else{
			Toast.makeText(this, "请选择1个职位！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder b ;
		// Only COMMON_DIALOG is built; any other id returns null. Through showDialog the built
		// dialog is kept and reused for the same id. Its positive button opens Login, and the
		// negative one only closes it.
		switch(id) {
		case COMMON_DIALOG:
			b = new AlertDialog.Builder(this);
			b.setTitle(R.string.dialogTitle);
			b.setMessage(R.string.denglu);
			b.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Tab3_Recommend.this, Login.class);
					startActivity(intent);
				}
			});
			b.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
			dialog = b.create();
		}
		return dialog;
	}
}
