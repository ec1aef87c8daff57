/*
 * Holds app-wide static state (server base URL, page size, current city, login flag) and the
 * helpers every screen shares. One HttpClient serves all requests, and its cookie store carries
 * the login session across both GET and POST. The helpers read JSON fields without ever returning
 * null, check phone numbers and email addresses, save images, and read the saved account from the
 * local database into a Handler message.
 */
package com.pelvavio.myjob.activity.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvavio.myjob.activity.db.DatabaseHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 公共工具：服务器地址、共享的HttpClient（带cookie会话）、JSON读取与各种校验。
 */
public class Util {
	/** 服务器地址，取自系统属性 myjob.url，默认指向本机的服务器 */
	public static String url = System.getProperty("myjob.url", "http://localhost:8080/");
	/**
	 * Built once, when the class loads, so assigning url later leaves this at the old base.
	 */
	public static String urlimg = url + "img/";
	/** 每页条数 */
	public static int num = 20;
	/** 当前城市："" 为全国，否则 "省id,市id" */
	public static String CITY_ID = "";
	public static String CITY_NAME = "全国";
	/** 1 已登录，0 未登录 */
	public static int logining = 0;
	/** 订阅频率 */
	public static Map<String, String> map = new HashMap<String, String>();
	static {
		// Keys are frequency codes as strings. Calling get with a code that is not listed returns
		// null.
		map.put("1", "每日");
		map.put("3", "每3日");
		map.put("7", "每周");
		map.put("14", "每2周");
		map.put("30", "每月");
	}
	/** 所有请求共用一个客户端，登录的cookie随之带上；连接池可多线程使用 */
	public static HttpClient httpClient;
	static {
		HttpParams params = new BasicHttpParams();
		SchemeRegistry registry = new SchemeRegistry();
		// Only the http scheme is registered, so requests can go only to http URLs. A port written
		// in the URL overrides the default of 80.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	public static String getJSONData(String url) throws ClientProtocolException, IOException {
		// The body is returned whatever the status code, so an error page also comes back as a
		// string. Reading it fully hands the connection back to the pool.
		HttpResponse response = httpClient.execute(new HttpGet(url));
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/** 以表单POST发送成对的字段名与值（如密码），使其不出现在URL里 */
	public static String postJSONData(String url, String... fields) throws ClientProtocolException, IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Fields alternate name and value: ("uName", "a", "pw", "b") gives uName=a&pw=b. An odd
		// count throws ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return EntityUtils.toString(httpClient.execute(post).getEntity(), "UTF-8");
	}

	public static String getJson(JSONObject o, String key) {
		// isNull catches a JSON null, for which optString would return the text "null". A missing
		// key also ends up as "".
		if (o == null || o.isNull(key)) {
			return "";
		}
		return o.optString(key, "");
	}

	public static String URLencode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so in practice this branch does not run.
			return s;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isMobileNO(String mobiles) {
		// Eleven digits, starting with 1 and then a digit from 3 to 9: 13812345678 passes,
		// 12812345678 fails.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean checkEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 保存到 AsyncImageLoader 的缓存目录 */
	public static void savePic(Bitmap bitmap, String picName) {
		try {
			File dirFile = new File(AsyncImageLoader.imgpath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// picName is appended to imgpath as it stands, so it names a file directly inside that
			// directory.
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(new File(AsyncImageLoader.imgpath + picName)));
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			// Failures are only printed, and the caller gets no signal that the save failed.
			e.printStackTrace();
		}
	}

	/** 查询保存的账号（user表第1行），以 what 发给 handler，"0" 表示没有保存 */
	public static void selectUser(Context context, Handler handler, int what) {
		// Both values stay "0" when there is no row with id 1.
		String user = "0", pass = "0";
		DatabaseHelper dh = new DatabaseHelper(context);
		SQLiteDatabase db = dh.getReadableDatabase();
		Cursor c = db.query("user", null, "id = 1", null, null, null, null);
		if (c.moveToFirst()) {
			user = c.getString(c.getColumnIndex("user"));
			pass = c.getString(c.getColumnIndex("pass"));
		}
		// The cursor, database and helper are all closed before the message goes out, so the
		// handler never touches them.
		c.close();
		db.close();
		dh.close();
		Message m = new Message();
		m.what = what;
		Bundle b = new Bundle();
		b.putString("user", user);
		b.putString("pass", pass);
		m.setData(b);
		// Runs on the calling thread. The handler's looper delivers the message later, even when
		// this is called from that looper's own thread.
		handler.sendMessage(m);
	}
}
