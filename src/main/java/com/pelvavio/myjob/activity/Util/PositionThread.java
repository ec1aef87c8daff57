/*
 * Applies for one job on a background thread and reports the outcome to a Handler as a message
 * code. The constructor shows a progress dialog at creation time, and run() cancels it in its
 * finally block however the request ends. run() sends the apply request, then maps err and errNo
 * to codes: 4 for success, 5 when not logged in, 20 to 22 for specific failures, 24 for the four
 * limit or repeat errors and 23 for anything else.
 */
package com.pelvavio.myjob.activity.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionThread extends Thread {
	ProgressDialog progressDialog;
	Context context;
	Handler handler;
	// 用户名
		String username;
		// 密码
		String password;
		
		String key_id;
	
	/**
	 * key_id is the job id sent in the apply request.
	 */
	public PositionThread (Context context,Handler handler,String key_id){
		this.context=context;
		this.handler=handler;
		this.key_id=key_id;
		progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......",
				false);
	}
	
	@Override
	public void run() {
		try {
			System.out.println(Util.url+"applyJob.json?jobId="+key_id);
				String jsondata = Util.getJSONData(Util.url+"applyJob.json?jobId="+key_id);

                System.out.println("职位申请:" + jsondata);
                JSONObject jsonobject = new JSONObject(jsondata);
                
                if (jsonobject.getString("err").equals("none")) {
                	handler.sendEmptyMessage(4);
                } else {
                	System.out.println(""
                            + jsonobject.getString("errNo"));
                	// errNo is read again for each comparison; a reply without it throws
                	// JSONException and no code is sent.
                	if(jsonobject.getString("errNo").equals("NO_LOGIN")){
                		handler.sendEmptyMessage(5);
                	} else if(jsonobject.getString("errNo").equals("APPLY_RESUME_NOT_EXISTS")){
                		handler.sendEmptyMessage(20);
                	} else if(jsonobject.getString("errNo").equals("APPLY_JOB_ONT_EXISTS")){
                		handler.sendEmptyMessage(21);
                	} else if(jsonobject.getString("errNo").equals("ACCOUNT_IS_SHIDELD")){
                		handler.sendEmptyMessage(22);
                	} else if(jsonobject.getString("errNo").equals("APPLY_SAME_COMPANY_POSITION_LIMITS")
                			||jsonobject.getString("errNo").equals("APPLY_REPEAT")
                			||jsonobject.getString("errNo").equals("APPLY_SAME_POSITION_LIMITS")
                			||jsonobject.getString("errNo").equals("APPLY_SAME_COMPANY_LIMITS")
                			){
                		handler.sendEmptyMessage(24);
                	} else{
                		handler.sendEmptyMessage(23);
                	}
                }
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {

			// Runs on success and failure alike, so the dialog closes even when no message was
			// sent.
			progressDialog.cancel();
			progressDialog = null;

		}
			
	}

}
