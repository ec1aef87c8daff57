/*
 * Splash screen that scrolls two copies of a welcome bitmap upward in a loop behind a banner
 * centred on the screen. Tapping opens Main when a network is available. A MyThread moves the two
 * y offsets by 4 px about every 25 ms and posts message 1, and the UI-thread handler then
 * invalidates MyView. flagstop ends the loop on pause, and onResume starts a new thread.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.Util;

public class MainActivity extends Activity {
	
	public int blueheight;
	public int imgheight;
	public int imgwidth;
	Bitmap bmp, bmp1;
	Bitmap adapt, adapt1;
	Resources res;
	
	/* 手机分辨率 */
	public int width;
	public int height;

	/**
	 * Y offsets of the two copies. The first starts at the top, and onCreate places the second
	 * just below the screen.
	 */
	int ONE_COORDINATE = 0;
	int TWO_COORDINATE = 0;
	/**
	 * Turns false once the first copy has wrapped; from then on the second copy moves on every
	 * tick.
	 */
	boolean flag = true;
	MyView myView = null;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				myView.invalidate();
				break;
			}
		}

	};

	/**
	 * Volatile because the loop thread reads it while the UI thread writes it.
	 */
	volatile boolean flagstop = true;

	@Override
	protected void onPause() {
		super.onPause();
		flagstop = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A thread is started only after a pause. The first thread comes from the MyView
		// constructor, so the first resume starts no second loop.
		if (!flagstop) {
			flagstop = true;
			myView.new MyThread().start();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker easyTracker = EasyTracker.getInstance(MainActivity.this);
		easyTracker.set("&cd", "Welcome");
		easyTracker.send(MapBuilder.createAppView().build());
		/* 设置不显示状态栏 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/* 设置不显示标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Screen width and height must be known before the banner is scaled below.
		getResolution();// 获取分辨率
		res = getResources();
		bmp = BitmapFactory.decodeResource(res, R.drawable.welcome);
		bmp1 = BitmapFactory.decodeResource(res, R.drawable.blue);
		adapt = Bitmap.createBitmap(bmp);
		
		/* 适配处理 */
		int bmp1width = bmp1.getWidth();
		int bmp1height = bmp1.getHeight();
		/* 新的图片宽度与高度 */
		int newbmp1Width = width;
		// The banner is scaled to the full screen width at a 480:178 ratio, using integer
		// division; for example width 720 gives 720*178/480 = 267 px height.
		int newbmp1Height = newbmp1Width * 178 / 480;
		float scaleWidth,scaleHeight;
		scaleWidth = ((float) newbmp1Width) / bmp1width;
		scaleHeight = ((float) newbmp1Height) / bmp1height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		adapt1 = Bitmap.createBitmap(bmp1, 0, 0, bmp1width, bmp1height, matrix,
				true);
		
		imgwidth = adapt.getWidth();
		imgheight = adapt.getHeight();
		blueheight = adapt1.getHeight();
		// Starting at the screen height hides the second copy until the first has scrolled far
		// enough.
		TWO_COORDINATE = height;
		System.out.println("高：" + adapt.getHeight() + "宽:" + adapt.getWidth());
		System.out.println("屏幕宽：" + width + "屏幕高：" + height);
		System.out.println();
		
		Paint paint = new Paint();
		myView = new MyView(this, paint);
		myView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.setContentView(myView);

		myView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Main opens only when a network is available; finishing means Back does not
				// return to the splash.
				boolean ON = Util.isNetworkAvailable(MainActivity.this);
				if (ON) {
					Intent intent =new Intent(MainActivity.this,Main.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(MainActivity.this, "当前无网络！", Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	class MyView extends View {
		Paint paint;

		public MyView(Context context, Paint paint) {
			super(context);
			this.paint = paint;
			// The animation thread starts here, before the view is attached, so offsets can change
			// before the first draw.
			MyThread t2 = new MyThread();
			t2.start();

		}

		public void draw(Canvas canvas) {
			canvas.drawBitmap(adapt, 0, ONE_COORDINATE, paint);
			canvas.drawBitmap(adapt, 0, TWO_COORDINATE, paint);
			// Centres the banner vertically; for example height 1280 and banner 267 give y = 640 -
			// 133 = 507.
			canvas.drawBitmap(adapt1, 0, height / 2 - blueheight / 2, paint);
		}

		class MyThread extends Thread {
			@Override
			public void run() {
				while (flagstop) {
					ONE_COORDINATE -= 4;
					// When the first copy has moved fully above the screen it jumps back to the
					// bottom and sets flag to false.
					if (ONE_COORDINATE <= -imgheight) {
						ONE_COORDINATE = height;
						flag = false;
					}
					// Before the first wrap, the second copy starts moving once the first copy's
					// bottom edge reaches the screen bottom; for example height 1280 and image
					// 1600 mean once ONE_COORDINATE drops to -320.
					if (ONE_COORDINATE <= height - imgheight && flag) {
						TWO_COORDINATE -= 4;
					} else if (flag == false) {
						TWO_COORDINATE -= 4;
					}
					if (TWO_COORDINATE <= -imgheight) {
						TWO_COORDINATE = height;
					}

					try {
						// A redraw is requested through the UI-thread handler, because the view
						// must not be invalidated from this thread.
						handler.sendEmptyMessage(1);
						Thread.sleep(25);
						System.out.println("二坐标：" + TWO_COORDINATE);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}

	}

	/* 获取分辨率 */
	private void getResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		/* 获取手机分辨率 */
		int density = 1;// 显示密度
		System.out.println("手机密度" + density);
		width = dm.widthPixels * density;
		height = dm.heightPixels * density;
	}

}
