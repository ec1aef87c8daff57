/*
 * Logs in on a background thread while a progress dialog is shown. It reports the outcome to a
 * Handler using the caller's succeed or fail message codes and records it in Util.logining. With
 * flag set, a successful login also fetches recommendJobNum and passes its "res" value in the
 * message bundle.
 */
package com.pelvavio.myjob.activity.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelvavio.myjob.activity.Main;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class DoLogin extends Thread {
	
	String username;
	String password;
	boolean flag;
	Context context;
	int succeed;
	int fail;
	Handler handler;
	ProgressDialog progressDialog;
	public DoLogin(Context context,Handler handler, String username, String password,boolean flag,int succeed,int fail) {
		super();
		this.context=context;
		this.handler=handler;
		this.username=username;
		this.password=password;
		this.flag=flag;
		this.succeed=succeed;
		this.fail=fail;
		// The dialog is shown from the constructor, so this object must be created on a thread
		// that can show dialogs, normally the UI thread.
		progressDialog=ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		System.out.println("111~！！！");
	}
	public void run(){
		String s;
		try {
			
			System.out.println(Util.url+"login.json?uName="+username);
			// The username goes URL-encoded in the query string and the password goes as the "pw"
			// post field.
			s = Util.postJSONData(Util.url+"login.json?uName="+URLEncoder.encode(username, "UTF-8"), "pw", password);
		System.out.println("登录："+s);
		JSONObject j = new JSONObject(s);
			String err = j.getString("err");
			if(flag==true)
			{
				if (err.equals("none")) {
					Message m = new Message();
					m.what = succeed;
					Bundle b = new Bundle();
					System.out.println(Util.url+"recommendJobNum.json");
					s = Util.getJSONData(Util.url+"recommendJobNum.json");
						System.out.println("文字广告:"+s);
					j = new JSONObject(s);
					// A missing "res" or an error reply both give "0" under key "key", so the
					// receiver always finds a value.
					if (j.getString("err").equals("none")) {
						if (j.has("res")) {
							b.putString("key", j.getString("res"));
						} else
							b.putString("key", "0");
					} else
						b.putString("key", "0");
			Util.logining=1;
					m.setData(b);
					handler.sendMessage(m);
				} else {
					Util.logining=0;
			handler.sendEmptyMessage(fail);
				}
			}
			else{
				if (err.equals("none")) {
					Util.logining=1;
			handler.sendEmptyMessage(succeed);
				} else {
					Util.logining=0;
					// Hiding Main.num is posted to the view because this code runs off the UI
					// thread.
					Main.num.post(new Runnable() {
						public void run() {
							Main.num.setVisibility(View.GONE);
						}
					});
				handler.sendEmptyMessage(fail);
				}
			}
		
		
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(fail);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(fail);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(fail);
		}finally{
			// Runs on every path, so the dialog closes after success and failure alike.
			progressDialog.cancel();
			progressDialog=null;
		}
	}
}
