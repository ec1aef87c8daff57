/*
 * Lists job positions for a search and lets the user apply to one. onCreate reads the intent
 * extras through intoUI, then runs LoadingData either with a condition (rss 1) or with a keyword.
 * The handler gets code 1 to bind loadingdata.list to a HistoryAdapter and to load more rows when
 * the list is scrolled to its end. The filter button opens Sift for a result, and onActivityResult
 * shows Sift's set through code 10 or falls back to code 1. Applying uses the key_id set by code 2
 * and shenqing, with login going through codes 5, 9, 6 and 7.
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

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.LoadingData;
import com.pelvavio.myjob.activity.Util.PositionThread;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.entity.PositionInfo;
import com.pelvavio.myjob.adapter.HistoryAdapter;

import java.util.List;

public class PositionList extends Activity implements View.OnClickListener {
	ListView listview;
	Button title_left;
	Button title_right;
	ImageView xiangsi;
	TextView titletext;
	LinearLayout apply;
	ImageView succeed;
	HistoryAdapter historyadapter;
	LoadingData loadingdata;
	boolean resultflag = true;
	String key_id = "";
	int type;
	String condition;
	String keyword;
	List<PositionInfo> list;
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 1:
				
				// The adapter is given this handler; codes 2 and 3 below take a chosen id from a
				// message or open PositionDetail for it.
				historyadapter = new HistoryAdapter(PositionList.this, listview, loadingdata.list,handler);
				listview.setAdapter(historyadapter);
				// An empty first page still binds the adapter, so the list shows empty alongside
				// the toast.
				if(loadingdata.list.size() == 0)
				{
					Toast.makeText(PositionList.this, "没有符合条件职位！", 1000).show();
				}
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						
						
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState)
						{
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// Paging starts only when scrolling stops with the last row visible.
							if (view.getLastVisiblePosition() == (view.getCount() - 1))
							{
								// resultflag blocks a nested load while selectdata runs and is set
								// back as soon as the call returns.
								if(resultflag)
								{
									resultflag = false;
									// page moves by 20 on each load, so 0 becomes 20, then 40.
									loadingdata.page+=20;
									loadingdata.selectdata();
									// The adapter was built on loadingdata.list, so this refresh
									// shows whatever that list holds after selectdata.
									historyadapter.notifyDataSetChanged();
									resultflag = true;
									
								}
								
							}
							break;
						}
					}
				});
				break;
			case 2:
				// This id is what shenqing sends; it stays "" until a code 2 message arrives.
				key_id = msg.getData().getString("key");
				System.out.println("职位id:"+key_id);
				break;
			case 3:
				Intent intent = new Intent(PositionList.this,PositionDetail.class);
				intent.putExtra("key_id", msg.getData().getString("key"));
				startActivity(intent);
				break;
			case 4:
				succeed.setVisibility(View.VISIBLE);
				Handler hl = new Handler();
				hl.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						succeed.setVisibility(View.GONE);
						
					}
				}, 1000);
				break;
			case 5:
				Util.selectUser(PositionList.this, handler,9);
				break;
			case 6:
				shenqing();
				break;
			case 7:
				Toast.makeText(PositionList.this, "请重新登录！", 1000).show();
				break;
			case 9:
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// "0" in either field means no saved login, which opens the login dialog.
				if(user.equals("0")||pass.equals("0")){
					Toast.makeText(PositionList.this, "请登录！", 1000).show();
					showDialog(COMMON_DIALOG);
				}else{
					// 6 and 7 are DoLogin's result codes; this handler retries shenqing on 6 and
					// asks for a new login on 7.
					DoLogin dologin = new DoLogin(PositionList.this, handler, user, pass, false,6,7);
					dologin.start();
				}
				break;
			case 10:
				// Code 10 shows the filtered set held in Sift.loadingdata. Its paging goes through
				// selectsift, not selectdata, on the set shown even after Sift clears the static.
				final LoadingData sift = Sift.loadingdata;
				listview.setAdapter(historyadapter = new HistoryAdapter(PositionList.this, listview, sift.list,handler));
				listview.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						
						
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState)
						{
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							if (view.getLastVisiblePosition() == (view.getCount() - 1))
							{
								if(resultflag)
								{
									resultflag = false;
									sift.page+=20;
									sift.selectsift();
									historyadapter.notifyDataSetChanged();
									resultflag = true;
									
								}
								
							}
							break;
						}
					}
				});
				break;
			case 20:
				Toast.makeText(PositionList.this, "简历不存在！", 1000).show();
				break;
			case 21:
				Toast.makeText(PositionList.this, "职位不存在！", 1000).show();
				break;
			case 22:
				Toast.makeText(PositionList.this, "账号被屏蔽！", 1000).show();
				break;
			case 23:
				Toast.makeText(PositionList.this, "职位无效,申请失败！", 1000).show();
				break;
			case 24:
				Toast.makeText(PositionList.this, "该职位已经投递！", 1000).show();
				break;
			}
			
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.positionlist);
		intoUI();
		// rss is set inside intoUI, so intoUI must run before this check; rss 1 loads by
		// condition, and any other value loads by keyword.
		if(rss == 1)
		{
			loadingdata = new LoadingData(PositionList.this, handler, condition,false);
			loadingdata.execute(type);
		}
		else
		{
			loadingdata = new LoadingData(PositionList.this, handler,keyword);
			loadingdata.execute(type);
		}
	}

	/**
	 * Defaults to 0 when the intent has no rss extra, which selects the keyword load.
	 */
	int rss = 0;
	private void intoUI() {
		type = this.getIntent().getIntExtra("type", 0);
		rss = this.getIntent().getIntExtra("rss", 0);
		condition = this.getIntent().getStringExtra("condition");
		keyword = this.getIntent().getStringExtra("keyword");
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_right = (Button) findViewById(R.id.title_right);
		title_right.setText("筛选");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		// The title shows the keyword and stays blank when only a condition was passed.
		titletext.setText(keyword);
		xiangsi = (ImageView) findViewById(R.id.xiangsi);
		xiangsi.setVisibility(View.INVISIBLE);
		apply = (LinearLayout) findViewById(R.id.apply);
		apply.setOnClickListener(this);
		succeed = (ImageView) findViewById(R.id.succeed);
		listview = (ListView) findViewById(R.id.listview);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent(PositionList.this,Sift.class);
			intent.putExtra("keyword", keyword);
			intent.putExtra("list",loadingdata.ls);
			// onActivityResult does not check the request code; it reads only the returned extras.
			startActivityForResult(intent, 0);
            break;
		case R.id.apply:
			shenqing();
			break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data leaves the current list as it is, and only type 1 is acted on.
		if(data != null)
		{
			int type = data.getExtras().getInt("type");
			switch(type)
			{
			case 1:
				// A null Sift.loadingdata falls back to code 1, which rebinds the original
				// loadingdata set.
				if(Sift.loadingdata != null)
				{
					handler.sendEmptyMessage(10);
				}
				else
					handler.sendEmptyMessage(1);
				break;
			}
		}
	}

	private void shenqing() {
		// Without a chosen id the user is asked to pick one; unlike the detail screen, no
		// analytics event is sent here.
		if (!key_id.equals(""))
		{
			PositionThread p = new PositionThread(this, handler, key_id);
			p.start();
		}
		
		else
		{
			Toast.makeText(this, "请选择1个职位！", 1000).show();
		}
	}
	//Dialog
	final int COMMON_DIALOG = 1;
	@Override
	protected Dialog onCreateDialog(int id) {//内部类做法
		Dialog dialog = null;
		// Only COMMON_DIALOG builds a dialog; its negative button just closes it and the positive
		// one opens Login.
		switch (id) {
		// 如果是通用对话框
		case COMMON_DIALOG:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.dialogTitle);
			b.setMessage(R.string.denglu);
			b.setPositiveButton(R.string.go,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(PositionList.this,Login.class);
							startActivity(intent);

						}

					});
			b.setNegativeButton(R.string.back,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {/* User clicked Cancel */
						}

					});
			
			dialog = b.create();
			break;
		}
		return dialog;
	}
}
