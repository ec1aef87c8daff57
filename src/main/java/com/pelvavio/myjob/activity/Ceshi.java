/*
 * Runs a portrait, title-less screen with a Gallery carousel fed from the shared list_IndexInfo, a
 * row of dots that marks the selected slide, four bottom image tiles and a city label. into()
 * wires the views, loads the saved city from the city_info table into Util.CITY_ID and
 * Util.CITY_NAME, and starts a 5-second Handler loop that advances the gallery. Tapping a slide
 * opens PositionDetail, CorporationDetail or GuideDetail, depending on the item's type. A city
 * picked in CityActivity comes back through onActivityResult, which passes the name on to this
 * screen's caller with result 1 and finishes. Sizes come from Main.widthPixels, and tile clicks
 * drive Main.tabHost.
 */
package com.pelvavio.myjob.activity;

import static com.pelvavio.myjob.activity.Main.tabHost;
import static com.pelvavio.myjob.activity.Main.widthPixels;
import static com.pelvavio.myjob.activity.Tab1_JobSearch.list_IndexInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.AsyncImageLoader;
import com.pelvavio.myjob.activity.Util.Util;
import com.pelvavio.myjob.activity.db.DatabaseHelper;

public class Ceshi extends Activity implements OnClickListener {
	Gallery gallery = null;
	LinearLayout ceshi_bottom, dian;
	/**
	 * Index the timer last selected; user swipes never update it, so the timer always continues
	 * from its own count.
	 */
	int selectgallery = 0;

	ImageView sousuo, close;
	LinearLayout chengshi;
	TextView chengshiname;

	LayoutInflater inflater;

	/**
	 * Holds the name returned by CityActivity so it can be passed on in this screen's own result.
	 */
	String city_name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ceshi);

		into();

	}

	private void into() {
		chengshi = (LinearLayout) findViewById(R.id.chengshi);
		chengshi.setOnClickListener(this);
		chengshiname = (TextView) findViewById(R.id.chengshiname);
		chengshiname.setOnClickListener(this);

		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);

		dian = (LinearLayout) findViewById(R.id.dian);

		sousuo = (ImageView) findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);

		ceshi_bottom = (LinearLayout) findViewById(R.id.ceshi_bottom);

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds every dot on each selection, so the dot count always follows
				// list_IndexInfo.size().
				setDian(dian, position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gallery.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Position indexes list_IndexInfo directly, because the adapter's count is that
				// list's size; types other than 1, 2 or 3 do nothing.
				switch (Integer.parseInt(list_IndexInfo.get(position).getType())) {
				case 1:

					Intent i = new Intent(Ceshi.this, PositionDetail.class);
					// Each target reads a different extra key: key_id here, comid for companies
					// and id for guides.
					i.putExtra("key_id", list_IndexInfo.get(position)
							.getContentId());
					startActivity(i);
					break;

				case 2:
					Intent intent = new Intent(Ceshi.this,
							CorporationDetail.class);
					intent.putExtra("comid", list_IndexInfo.get(position)
							.getContentId());
					startActivity(intent);
					break;
				case 3:
					Intent intent1 = new Intent(Ceshi.this, GuideDetail.class);
					intent1.putExtra("id", list_IndexInfo.get(position)
							.getContentId());
					startActivity(intent1);
					break;
				}
			}
		});

		selectCity_info();
		// Pads close by the tile height; integer math divides first, e.g. widthPixels 480 gives
		// 480/4=120, 120*70=8400, 8400/120=70 pixels.
		close.setPadding(0, 0, 0, widthPixels / 4 * 70 / 120);

		// Four tiles, each a quarter of the screen wide with a 70:120 height ratio; the tag stores
		// the tile's index for the click handler.
		for (int i = 0; i < 4; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LayoutParams(widthPixels / 4, widthPixels / 4
					* 70 / 120));
			iv.setTag(i);
			ceshi_bottom.addView(iv);
			iv.setOnClickListener(new OnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// Tile 0 does nothing; any other tile closes this screen and switches Main's
					// tab to the same index, e.g. tile 2 selects tab 2.
					int i = Integer.valueOf(v.getTag().toString());
					if (i != 0) {
						finish();
						tabHost.setCurrentTab(i);
					}

				}
			});

		}

		// 5秒轮询一次
		final Handler hl = new Handler();
		// Each tick moves to the next slide and wraps at the end, e.g. with 3 items 0→1→2→0. It
		// posts itself again only while the activity is not finishing, so the loop stops at the
		// first tick after finish().
		hl.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (selectgallery + 1 == list_IndexInfo.size()) {
					selectgallery = 0;
				} else {
					selectgallery++;
				}
				gallery.setSelection(selectgallery);
				if (!isFinishing()) {
					hl.postDelayed(this, 5000);
				}

			}
		}, 5000);
	}

	/**
	 * Draws one dot per list item, using drawable lan for the selected index and bai for all the
	 * others.
	 */
	private void setDian(LinearLayout dian, int selectimg) {
		dian.removeAllViews();
		for (int i = 0; i < list_IndexInfo.size(); i++) {
			ImageView iv = new ImageView(this);
			if (i == selectimg) {
				iv.setBackgroundResource(R.drawable.lan);
			} else {
				iv.setBackgroundResource(R.drawable.bai);
			}
			dian.addView(iv);
		}
	}

	@Override
	public void onClick(View v) {
		// The two city views share one branch; both start CityActivity for a result with request
		// code 0.
		switch (v.getId()) {
		case R.id.sousuo:
			Intent intent = new Intent(Ceshi.this, SearchKey.class);
			startActivity(intent);
			break;

		case R.id.close:
			finish();
			break;
		case R.id.chengshi:
		case R.id.chengshiname:
			Intent city = new Intent(Ceshi.this, CityActivity.class);
			startActivityForResult(city, 0);

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled, whatever the request code. CityActivity sets code 1 only
		// after it saves a city, so data carries city_name here.
		switch (resultCode) {
		case 1:

			city_name = data.getStringExtra("city_name");
			chengshiname.setText(city_name);
			Intent intent1 = new Intent();
			intent1.putExtra("city_name", city_name);
			setResult(1, intent1);
			finish();
			break;
		}
	}

	/**
	 * Serves one slide per list_IndexInfo entry; getItem and getItemId both return the position
	 * itself.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return list_IndexInfo.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Builds a new ImageView for each call and stretches the image to fill it through
			// FIT_XY.
			final ImageView i = new ImageView(mContext);
			i.setScaleType(ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			System.out.println("图片的地址："
					+ list_IndexInfo.get(position).getLink());
			// A non-null drawable returned now is applied at once; otherwise the callback applies
			// the loaded drawable later and ignores a null one.
			Drawable cachedImage = asyncImageLoader.loadDrawable(list_IndexInfo
					.get(position).getLink(),
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null)
								i.setBackgroundDrawable(imageDrawable);
						}
					});
			if (cachedImage != null)
				i.setBackgroundDrawable(cachedImage);
			return i;
		}

	}

	/* 选择城市id */
	private void selectCity_info() {
		DatabaseHelper dh = new DatabaseHelper(Ceshi.this);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor cursor = db.query("city_info", null, null, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			String city_id = cursor.getString(cursor.getColumnIndex("city_id"));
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
		// Closes the cursor, the database and the helper in that order, on every path through the
		// method.
		cursor.close();
		db.close();
		dh.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the screen and returns false; repeated presses and other
		// keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 表示按返回键 时的操作
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
