/*
 * Builds the job-search home screen: it reads the saved city from SQLite, downloads word ads,
 * index entries and two sizes of image ads on a background thread, then fills a list with the word
 * ads and a paged grid of image ads with dot indicators. The worker thread and the UI talk only
 * through the handler's numbered messages. Message 7 fills the list; a first load then goes 8 → 9
 * → an optional login (1 or 2) → 3, while a reload after a city change goes straight to 50. Both 3
 * and 50 lay pages out from the shared ad lists and the Tag cursor, so those lists must be
 * complete before either runs. A separate helper turns coordinates into an address through
 * Google's geocoding web service.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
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
import com.pelvavio.myjob.activity.db.DatabaseHelper;
import com.pelvavio.myjob.activity.entity.ImgAdInfo;
import com.pelvavio.myjob.activity.entity.IndexInfo;
import com.pelvavio.myjob.activity.entity.WordAdInfo;
import com.pelvavio.myjob.adapter.WordAdInfoAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab1_JobSearch extends Activity implements View.OnClickListener {
	/**
	 * Set to the running instance in intoUI, so other classes can reach this screen through the
	 * class.
	 */
	public static Tab1_JobSearch tab1_job;
	/**
	 * Static, unlike the other ad lists; MyThread replaces all five lists with empty ones before
	 * each download.
	 */
	static List<IndexInfo> list_IndexInfo = null;
	List<WordAdInfo> list_WordAdInfo = null;
	List<ImgAdInfo> list_ImgAdInfobig = null;
	List<ImgAdInfo> list_ImgAdInfosmall = null;
	/**
	 * Holds the big ads followed by the small ads, in the order run() appends them; Tag indexes
	 * into it, so the big slots laid out first receive big images.
	 */
	List<ImgAdInfo> list_ImgAdInfoall = null;
	LinearLayout top_advertisement;
	ImageView sousuo;
	Button title_left;
	Gallery gallery;
	ListView listview;
	ImageView close;
	LinearLayout chengshi;
	TextView chengshiname;
	LayoutInflater mInflater;
	GuidePageAdapter guidePageAdapter;
	ProgressDialog progressDialog;
	ImageAdapter mImageAdapter;
	String num;
	TelephonyManager tm;
	private ViewGroup viewPoints;
	private ImageView imageView;
	private ImageView[] imageViews;
	LinearLayout dian;
	private ViewPager mPager;// 页卡内容
	List<View> pageViews = null;

	int selectgallery = 0;
	/**
	 * 0 sends message 7 on to the saved-login check (8); 1 sends it straight to the pager rebuild
	 * (50).
	 */
	int flagall = 0;// 是否选择城市
	/**
	 * Created during construction on the UI thread, so the worker thread can post here and every
	 * view change happens on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cases 1 and 2 follow the login started in case 9; either way control moves on to
				// 3, which builds the image pages.
				final String phone_num = msg.getData().getString("key");
				Main.num.setVisibility(View.VISIBLE);
				Main.num.setText(phone_num);
				Toast.makeText(Tab1_JobSearch.this, "登录成功", Toast.LENGTH_LONG)
						.show();
				handler.sendEmptyMessage(3);
				break;
			case 2:
				Main.num.setVisibility(View.GONE);
				Toast.makeText(Tab1_JobSearch.this, "登陆失败", Toast.LENGTH_LONG)
						.show();
				handler.sendEmptyMessage(3);
				break;
			case 3:
				System.out.println("大图个数:" + list_ImgAdInfobig.size() + "小图个数:"
						+ list_ImgAdInfosmall.size());
				int bigsize = list_ImgAdInfobig.size();
				int smallsize = list_ImgAdInfosmall.size();
				// A page holds 20 units: a big ad takes 2 and a small one 1, so 10 big or 20 small
				// fill a page. Leftover big ads share one mixed page with 20 − 2×remainder small
				// slots. Example: 13 big and 30 small give a page of 10 big, a mixed page of 3 big
				// plus 14 small, and a page of the remaining 16 small, so allsize = 1 + 1 + 1 = 3.
				int bigremainder = bigsize % 10;
				int smallremainder = smallsize % 20;
				int allsize = 0;
				pageViews = new ArrayList<View>();
				if (bigremainder > 0) {
					if (smallremainder > 0) {
						// Leftover big and small ads need one extra page when together they fit in
						// 20 units, and two when they exceed it.
						allsize = bigsize / 10 + smallsize / 20;
						if (bigremainder * 2 + smallremainder > 20) {
							allsize += 2;
						} else {
							allsize += 1;
						}
					} else {
						allsize = bigsize / 10 + smallsize / 20 + 1;
					}
					int wholePageCount = bigsize / 10;
					for (int i = 0; i < bigsize / 10; i++) {
						pageViews.add(getnewView(10, 0));

					}
					// Small slots on the mixed page; they are always added, and any slot past the
					// end of the ad list is drawn white by getnewView.
					int e = 20 - bigremainder * 2;
					pageViews.add(getnewView(bigremainder, e));
					// With fewer small ads than e, smallsize - e is negative, so the quotient is 0
					// and the remainder is 0 or negative, and no small-only page is added.
					int wholeSmallPageCount = (smallsize - e) / 20;
					int remainder2 = (smallsize - e) % 20;
					if (remainder2 > 0) {
						// The loop makes one extra pass for the partial last page of remainder2
						// small ads.
						for (int i = 0; i <= wholeSmallPageCount; i++) {
							if (i == wholeSmallPageCount) {
								pageViews.add(getnewView(0, (smallsize - e) % 20));
							} else {
								pageViews.add(getnewView(0, 20));

							}
						}
					} else {
						for (int i = 0; i < wholeSmallPageCount; i++) {

							pageViews.add(getnewView(0, 20));
						}
					}

				} else {
					// Without leftover big ads, the small ads start on fresh pages.
					if (smallremainder > 0) {
						allsize = bigsize / 10 + smallsize / 20 + 1;
					} else {
						allsize = bigsize / 10 + smallsize / 20;
					}
					for (int i = 0; i < bigsize / 10; i++) {
						pageViews.add(getnewView(10, 0));

					}
					if (smallsize % 20 > 0) {
						for (int i = 0; i <= smallsize / 20; i++) {
							if (i == smallsize / 20) {
								pageViews.add(getnewView(0, smallsize % 20));
							} else {
								pageViews.add(getnewView(0, 20));
							}
						}
					} else {
						for (int i = 0; i < smallsize / 20; i++) {

							pageViews.add(getnewView(0, 20));
						}
					}

				}

				System.out.println("allsize::" + allsize);

				getLayoutInflater();
				// 创建底部的点
				imageViews = new ImageView[allsize];
				// Makes one 15×15 px dot per counted page; the first starts as the selected one
				// (lan) and the rest as hui.
				for (int i = 0; i < allsize; i++) {
					imageView = new ImageView(Tab1_JobSearch.this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
					imageView.setPadding(20, 0, 20, 0);
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i].setBackgroundResource(R.drawable.lan);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.hui);
					}

					viewPoints.addView(imageViews[i]);
				}
				// The adapter reads pageViews on every call, so the list must be complete before
				// the adapter is set.
				guidePageAdapter = new GuidePageAdapter();
				mPager.setAdapter(guidePageAdapter);

				mPager.setOnPageChangeListener(new GuidePageChangeListener());
				// Each build opens Ceshi with request code 0; onActivityResult acts only when the
				// result code is 1.
				Intent intent = new Intent(Tab1_JobSearch.this, Ceshi.class);
				startActivityForResult(intent, 0);
				System.out.println("Util.CITY_IDend:::" + Util.CITY_ID);

				break;
			// Code 6 is the one handed to WordAdInfoAdapter below; the company id arrives under
			// key.
			case 6:
				Intent intent11 = new Intent(Tab1_JobSearch.this,
						CorporationDetail.class);
				Bundle bundle = msg.getData();
				String comid = bundle.getString("key");
				intent11.putExtra("comid", comid);
				startActivity(intent11);
				break;
			case 7:
				listview.setAdapter(new WordAdInfoAdapter(Tab1_JobSearch.this,
						listview, list_WordAdInfo, handler, 6));
				if (flagall == 0) {
					handler.sendEmptyMessage(8);
				} else if (flagall == 1) {
					handler.sendEmptyMessage(50);
				}
				break;
			case 8:
				// Passes 9 as the reply code; case 9 reads user and pass from the reply's data.
				Util.selectUser(Tab1_JobSearch.this, handler, 9);
				break;
			case 9:
				String user = msg.getData().getString("user");
				String pass = msg.getData().getString("pass");
				// A value of "0" in either field is treated as no saved account: the badge is
				// hidden and the pages are built without logging in.
				if (user.equals("0") || pass.equals("0")) {
					Main.num.setVisibility(View.GONE);
					handler.sendEmptyMessage(3);
				} else {
					// DoLogin runs on its own thread with this handler; 1 and 2 are the codes
					// whose cases report success and failure.
					DoLogin dologin = new DoLogin(Tab1_JobSearch.this, handler,
							user, pass, true, 1, 2);
					dologin.start();

				}
				System.out.println("我是9");
				break;
			case 50:
				System.out.println("大图个数:" + list_ImgAdInfobig.size() + "小图个数:"
						+ list_ImgAdInfosmall.size());
				int bigsize1 = list_ImgAdInfobig.size();
				int smallsize1 = list_ImgAdInfosmall.size();
				// Tag restarts at 0 so the rebuilt pages take images from the start of the freshly
				// downloaded list_ImgAdInfoall.
				Tag = 0;
				int bigremainder1 = bigsize1 % 10;
				int smallremainder1 = smallsize1 % 20;
				int allsize1 = 0;
				// Uses the same page arithmetic as case 3, applied to the lists from the reload.
				pageViews = new ArrayList<View>();
				if (bigremainder1 > 0) {
					if (smallremainder1 > 0) {
						allsize1 = bigsize1 / 10 + smallsize1 / 20;
						if (bigremainder1 * 2 + smallremainder1 > 20) {
							allsize1 += 2;
						} else {
							allsize1 += 1;
						}
					} else {
						allsize1 = bigsize1 / 10 + smallsize1 / 20 + 1;
					}
					int wholePageCount1 = bigsize1 / 10;
					for (int i1 = 0; i1 < bigsize1 / 10; i1++) {
						pageViews.add(getnewView(10, 0));

					}
					int e1 = 20 - bigremainder1 * 2;
					pageViews.add(getnewView(bigremainder1, e1));
					int wholeSmallPageCount1 = (smallsize1 - e1) / 20;
					int remainder2_1 = (smallsize1 - e1) % 20;
					if (remainder2_1 > 0) {
						for (int i1 = 0; i1 <= wholeSmallPageCount1; i1++) {
							if (i1 == wholeSmallPageCount1) {
								pageViews.add(getnewView(0, (smallsize1 - e1) % 20));
							} else {
								pageViews.add(getnewView(0, 20));

							}
						}
					} else {
						for (int i1 = 0; i1 < wholeSmallPageCount1; i1++) {

							pageViews.add(getnewView(0, 20));
						}
					}

				} else {
					if (smallremainder1 > 0) {
						allsize1 = bigsize1 / 10 + smallsize1 / 20 + 1;
					} else {
						allsize1 = bigsize1 / 10 + smallsize1 / 20;
					}
					for (int i1 = 0; i1 < bigsize1 / 10; i1++) {
						pageViews.add(getnewView(10, 0));

					}
					if (smallsize1 % 20 > 0) {
						for (int i1 = 0; i1 <= smallsize1 / 20; i1++) {
							if (i1 == smallsize1 / 20) {
								pageViews.add(getnewView(0, smallsize1 % 20));
							} else {
								pageViews.add(getnewView(0, 20));
							}
						}
					} else {
						for (int i1 = 0; i1 < smallsize1 / 20; i1++) {

							pageViews.add(getnewView(0, 20));
						}
					}

				}

				System.out.println("allsize::" + allsize1);

				getLayoutInflater();
				// 创建底部的点
				viewPoints.removeAllViews();
				// The old dots were removed just above, so the strip shows only the new count; the
				// array is replaced too, so onPageSelected sees the new length.
				imageViews = new ImageView[allsize1];
				for (int i1 = 0; i1 < allsize1; i1++) {
					imageView = new ImageView(Tab1_JobSearch.this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
					imageView.setPadding(20, 0, 20, 0);
					imageViews[i1] = imageView;
					if (i1 == 0) {
						imageViews[i1].setBackgroundResource(R.drawable.lan);
					} else {
						imageViews[i1].setBackgroundResource(R.drawable.hui);
					}

					viewPoints.addView(imageViews[i1]);
				}

				// getItemPosition answers POSITION_NONE, so the pager drops the old pages and
				// instantiates the new pageViews, from the first page as the dots show.
				guidePageAdapter.notifyDataSetChanged();
				mPager.setCurrentItem(0);

				// A fresh listener is installed; it reads imageViews, which now holds the new
				// dots.
				mPager.setOnPageChangeListener(new GuidePageChangeListener());

				Intent intent1 = new Intent(Tab1_JobSearch.this, Ceshi.class);
				startActivityForResult(intent1, 0);
				System.out.println("Util.CITY_IDend:::" + Util.CITY_ID);

				break;
			}
		}
	};
	/**
	 * Index into list_ImgAdInfoall for the next image slot. getnewView advances it once per slot
	 * across pages, so pages must be built in order. Case 50 resets it to 0 before a rebuild.
	 */
	int Tag = 0;

	@Override
	protected void onResume() {
		super.onResume();
		selectCity_info();
	};

	/**
	 * Builds one page of Blen big and Slen small slots in the five rows of the pageview layout. m
	 * counts width units used so far (2 per big, 1 per small), and each row holds 4, so m of 1–4
	 * goes to ll1, 5–8 to ll2, and so on up to 20. Example: getnewView(3, 14) puts big slots at m
	 * = 2 and 4 in ll1 and at 6 in ll2, then small slots at 7–8 in ll2 and 9–20 in ll3 to ll5.
	 */
	protected View getnewView(int Blen, int Slen) {
		mInflater = LayoutInflater.from(this);
		final View pageView = mInflater.inflate(R.layout.pageview, null);
		final LinearLayout ll1 = (LinearLayout) pageView.findViewById(R.id.ll1);
		final LinearLayout ll2 = (LinearLayout) pageView.findViewById(R.id.ll2);
		final LinearLayout ll3 = (LinearLayout) pageView.findViewById(R.id.ll3);
		final LinearLayout ll4 = (LinearLayout) pageView.findViewById(R.id.ll4);
		final LinearLayout ll5 = (LinearLayout) pageView.findViewById(R.id.ll5);
		int m = 0;
		for (int i = 0; i < Blen + Slen; i++) {
			final ImageView iv = new ImageView(this);
			// Big slots are half the screen width and small ones a quarter, matching 2 and 1 units
			// in a 4-unit row.
			if (i < Blen) {
				m += 2;
				iv.setLayoutParams(new ViewGroup.LayoutParams(Main.widthPixels / 2,
						ViewGroup.LayoutParams.FILL_PARENT));
			} else {
				m += 1;
				iv.setLayoutParams(new ViewGroup.LayoutParams(Main.widthPixels / 4,
						ViewGroup.LayoutParams.FILL_PARENT));
			}
			System.out.println();
			// Slots beyond the downloaded ads stay plain white, which pads the mixed page or the
			// last partial page.
			if (Tag < list_ImgAdInfoall.size()) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				// The returned drawable and the one passed to the callback are both applied when
				// non-null, so the slot gets its image by whichever path supplies it.
				Drawable drawable = asyncImageLoader
						.loadDrawable(list_ImgAdInfoall.get(Tag).getImgUrl(),
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(Drawable imageDrawable,
											String imageUrl) {
										if (imageDrawable != null) {
											iv.setBackgroundDrawable(imageDrawable);
										}
									}
								});
				if (drawable != null) {
					iv.setBackgroundDrawable(drawable);
				}
				System.out.println(Tag + "图片地址"
						+ list_ImgAdInfoall.get(Tag).getImgUrl());
			} else {

				iv.setBackgroundColor(Color.WHITE);
			}
			// Each slot keeps its list index as its tag; the click handler parses it back and
			// opens a company only for a real ad, so white padding slots do nothing.
			iv.setTag(Tag);
			Tag++;
			System.out.println("------分割线1=----");
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int id = Integer.parseInt("" + v.getTag());
					System.out.println("id::" + id);
					if (id < list_ImgAdInfoall.size()) {
						Intent intent = new Intent(Tab1_JobSearch.this,
								CorporationDetail.class);
						intent.putExtra("comid",
								list_ImgAdInfoall.get(id)
										.getComId());
						startActivity(intent);
					}
				}
			});

			if (m <= 4) {
				ll1.addView(iv);
			} else if (m <= 8) {
				ll2.addView(iv);
			} else if (m <= 12) {
				ll3.addView(iv);
			} else if (m <= 16) {
				ll4.addView(iv);
			} else if (m <= 20) {
				ll5.addView(iv);
			}
		}
		return pageView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a Home screen view with Google Analytics before the layout is set.
		Tracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "Home");
		easyTracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.tab1_jobsearch);

		intoUI();
		// The city must be read before MyThread starts, since the requests use Util.CITY_ID.
		selectCity_info();

		System.out.println("Util.CITY_ID:::" + Util.CITY_ID);
		// Without a network, no download starts, no handler message is sent and guidePageAdapter
		// stays null.
		if (Util.isNetworkAvailable(Tab1_JobSearch.this)) {
			flagall = 0;
			MyThread mythread = new MyThread(Tab1_JobSearch.this);
			mythread.start();
		} else {
			Toast.makeText(Tab1_JobSearch.this, "当前无网络！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 创建UI
	 */
	private void intoUI() {
		System.out.println("onCreate");
		// Publishes this instance through the static tab1_job field.
		tab1_job = this;
		chengshi = (LinearLayout) findViewById(R.id.chengshi);
		chengshi.setOnClickListener(Tab1_JobSearch.this);
		title_left = (Button) findViewById(R.id.title_left);
		title_left.setOnClickListener(Tab1_JobSearch.this);
		chengshiname = (TextView) findViewById(R.id.chengshiname);
		listview = (ListView) findViewById(R.id.listview);
		viewPoints = (ViewGroup) findViewById(R.id.viewGroup);

		mPager = (ViewPager) findViewById(R.id.guidePages);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	/**
	 * @see 查询城市信息
	 */
	private void selectCity_info() {
		// Reads only the first row of city_info. A city_id of "-1" leaves Util.CITY_ID,
		// Util.CITY_NAME and the label as they were; "0" becomes an empty id, which makes the
		// image-ad requests omit addressId.
		DatabaseHelper dh = new DatabaseHelper(Tab1_JobSearch.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cursor = db.query("city_info", null, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			String city_id = cursor.getString(cursor.getColumnIndex("city_id"));
			System.out.println("city_id::" + city_id);
			if (!city_id.equals("-1")) {
				if (city_id.equals("0")) {
					city_id = "";
				}
				Util.CITY_ID = city_id;

				String city_name = cursor.getString(cursor
						.getColumnIndex("city_name"));
				Util.CITY_NAME = city_name;
				chengshiname.setText(city_name);
			}
		}
		// Cursor, database and helper are closed once the row has been read.
		cursor.close();
		db.close();
		dh.close();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// title_left closes the screen; chengshi opens the city picker, whose result returns to
		// onActivityResult with request code 0.
		switch (v.getId()) {
		case R.id.close:
			top_advertisement.setVisibility(View.GONE);
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.chengshi:
			Intent intent = new Intent(Tab1_JobSearch.this, CityActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled, and data must then carry city_name. flagall = 1 sends the
		// reload to case 50, which skips login and rebuilds the pager; while no pager was built
		// yet (no network at start), flagall = 0 makes it the first load.
		switch (resultCode) {
		case 1:
			String city_name = data.getStringExtra("city_name");
			chengshiname.setText(city_name);

			System.out.println("选完城市返回！");
			flagall = guidePageAdapter == null ? 0 : 1;
			MyThread mythread = new MyThread(Tab1_JobSearch.this);
			mythread.start();
			break;
		}
	}

	/**
	 * @see 运行线程
	 * 
	 */
	class MyThread extends Thread {
		Context context;

		/**
		 * Runs on the caller's thread before start(): it swaps in empty lists for all five results
		 * and shows a progress dialog. Both callers are on the UI thread, where the dialog can be
		 * shown.
		 */
		public MyThread(Context context) {
			super();
			this.context = context;
			list_IndexInfo = new ArrayList<IndexInfo>();
			list_WordAdInfo = new ArrayList<WordAdInfo>();
			list_ImgAdInfobig = new ArrayList<ImgAdInfo>();
			list_ImgAdInfosmall = new ArrayList<ImgAdInfo>();
			list_ImgAdInfoall = new ArrayList<ImgAdInfo>();
			progressDialog = ProgressDialog.show(Tab1_JobSearch.this, "提示",
					"正在请求数据请稍等......", false);
		}

		@Override
		public void run() {

			// 文字广告
			try {
				System.out.println("Util.CITY_ID:" + Util.CITY_ID);
				System.out.println(Util.url + "wordAd.json?addressId="
						+ Util.CITY_ID);
				String str = Util.getJSONData(Util.url
						+ "wordAd.json?addressId=" + Util.CITY_ID);
				System.out.println("文字广告:" + str);
				JSONObject jsonObject = null;
				WordAdInfo wordadinfo;
				jsonObject = new JSONObject(str);
				// A response counts only when err is "none"; otherwise errNo is logged and nothing
				// is added.
				if (jsonObject.getString("err").equals("none")) {

					JSONObject jsonObj;
					JSONArray jsonArray = jsonObject.getJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						wordadinfo = new WordAdInfo();
						wordadinfo.setComId(Util.getJson(jsonObj, "comId"));
						wordadinfo.setComName(Util.getJson(jsonObj, "comName"));
						// Each company carries its job names as a plain string list, with one
						// entry per element of jobs.
						JSONArray jsonArray1 = jsonObj.getJSONArray("jobs");
						List<String> list = new ArrayList<String>();
						for (int j = 0; j < jsonArray1.length(); j++) {
							JSONObject jsonObj1 = jsonArray1.getJSONObject(j);
							list.add(jsonObj1.getString("jobName") + "");
						}
						wordadinfo.setJobName(list);
						list_WordAdInfo.add(wordadinfo);
					}
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				System.out.println(Util.url + "index.json");
				String str = Util.getJSONData(Util.url + "index.json");
				System.out.println("首页广告:" + str);
				JSONObject jsonObject = null;
				IndexInfo indexinfo;
				jsonObject = new JSONObject(str);
				if (jsonObject.getString("err").equals("none")) {

					JSONObject jsonObj;
					JSONArray jsonArray = jsonObject.getJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						indexinfo = new IndexInfo();
						indexinfo.setContentId(Util.getJson(jsonObj,
								"contentId"));
						indexinfo.setLink(Util.getJson(jsonObj, "link"));
						indexinfo.setType(Util.getJson(jsonObj, "type"));
						list_IndexInfo.add(indexinfo);
					}
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// An empty city id means no addressId parameter for the image-ad requests; the word-ad
			// request above always sends addressId, empty or not.
			String addressParam = "";
			if (Util.CITY_ID.equals("")) {
				addressParam = "";
			} else {
				addressParam = "&addressId=" + Util.CITY_ID;
			}
			try {
				System.out.println(Util.url + "imgAd.json?sizeId=2"
						+ addressParam);
				String str = Util.getJSONData(Util.url
						+ "imgAd.json?sizeId=2" + addressParam);
				System.out.println("图片广告1/2:" + str);
				JSONObject jsonObject = null;
				ImgAdInfo imgAdinfo;
				jsonObject = new JSONObject(str);
				if (jsonObject.getString("err").equals("none")) {

					JSONObject jsonObj;
					JSONArray jsonArray = jsonObject.getJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						imgAdinfo = new ImgAdInfo();
						imgAdinfo.setComId(Util.getJson(jsonObj, "comId"));
						imgAdinfo.setImgUrl(Util.getJson(jsonObj, "imgUrl"));
						// Each big ad also goes into list_ImgAdInfoall, ahead of every small ad,
						// which is the order Tag walks in.
						list_ImgAdInfobig.add(imgAdinfo);
						list_ImgAdInfoall.add(imgAdinfo);
					}
				} else {
					System.out.println("" + jsonObject.getString("errNo"));
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				System.out.println(Util.url + "imgAd.json?sizeId=4"
						+ addressParam);
				final String str = Util.getJSONData(Util.url
						+ "imgAd.json?sizeId=4" + addressParam);
				System.out.println("图片广告1/4:" + str);
				JSONObject jsonObject = null;
				ImgAdInfo imgAdinfo;
				jsonObject = new JSONObject(str);
				if (jsonObject.getString("err").equals("none")) {

					JSONObject jsonObj;
					JSONArray jsonArray = jsonObject.getJSONArray("res");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObj = jsonArray.getJSONObject(i);
						imgAdinfo = new ImgAdInfo();
						imgAdinfo.setComId(Util.getJson(jsonObj, "comId"));
						imgAdinfo.setImgUrl(Util.getJson(jsonObj, "imgUrl"));
						list_ImgAdInfosmall.add(imgAdinfo);
						list_ImgAdInfoall.add(imgAdinfo);
					}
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
				// Message 7 and the dialog's removal sit in the last request's finally, so they
				// follow all four requests whether or not that request succeeded.
				handler.sendEmptyMessage(7);
				progressDialog.cancel();
				progressDialog = null;
			}
		}

	}

	/**
	 * Logs the coordinates and returns getAddress's result unchanged.
	 */
	public String updateView(Double Longitude, Double Latitude) {

		System.out.println(Longitude + "=============" + Latitude);
		return getAddress(Longitude, Latitude);

	}

	/**
	 * Reverse-geocodes through the Google Maps geocoding web service, sending latitude first as
	 * the latlng parameter requires. The HTTP call runs on the calling thread and blocks until the
	 * body is read.
	 */
	public String getAddress(Double Longitude, Double Latitude) {
		String url = "http://maps.google.com/maps/api/geocode/json?latlng="
				+ Latitude + "," + Longitude + "&language=zh_CN&sensor=false";
		HttpClient client = new DefaultHttpClient();
		HttpEntity he = null;
		StringBuilder sb = new StringBuilder();
		HttpResponse resp = null;
		try {
			resp = client.execute(new HttpGet(url));
			he = resp.getEntity();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					he.getContent()));
			String str = null;
			while ((str = br.readLine()) != null)
				sb.append(str);
			br.close();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The connection manager is shut down whether or not the request succeeded.
		client.getConnectionManager().shutdown();

		// Fallback text returned when the body is empty, is not JSON, or has no first result with
		// formatted_address; each of these raises JSONException before result is replaced.
		String result = "地址转换失败";
		JSONObject jsonobject;
		try {

			jsonobject = new JSONObject(sb.toString());
			String results = jsonobject.getString("results");
			JSONArray jsonarray = new JSONArray(results);
			JSONObject jsonobj = new JSONObject(jsonarray.get(0).toString());
			result = jsonobj.getString("formatted_address");
		} catch (JSONException e1) {
		}
		return result;

	}

	/**
	 * 实现引导页面监听
	 * */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Marks the selected dot with lan and every other dot with bai, so after the first
			// swipe unselected dots use bai rather than the hui set at build time.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[arg0].setBackgroundResource(R.drawable.lan);
				if (arg0 != i) {
					imageViews[i].setBackgroundResource(R.drawable.bai);
				}
			}
		}
	}

	/**
	 * 实现ViewPagerAdapter
	 * */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(((View) arg2));

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			// The page count comes from pageViews, not from the dot count.
			return pageViews.size();
		};

		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("position::" + position);
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public int getItemPosition(Object object) {

			return POSITION_NONE;

		};

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Gallery adapter over list_IndexInfo: each item shows the dengluan drawable until the image
	 * at the entry's link loads, stretched with FIT_XY to fill the cell.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;

		}

		public int getCount() {
			return list_IndexInfo.size();
		}

		public Object getItem(int position) {
			// Items are identified only by their position.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			System.out.println("???" + position);
			// A new ImageView is made on every call; convertView is not reused.
			final ImageView view = new ImageView(mContext);

			view.setBackgroundResource(R.drawable.dengluan);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			System.out.println("图片的地址："
					+ list_IndexInfo.get(position).getLink());
			Drawable drawable = asyncImageLoader.loadDrawable(list_IndexInfo
					.get(position).getLink(), new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						view.setBackgroundDrawable(imageDrawable);
						System.out.println("上" + position);
					}
				}
			});
			if (drawable != null) {
				view.setBackgroundDrawable(drawable);
				System.out.println("下" + position);
			}
			return view;
		}

	}

}
