/*
 * Screen for completing a resume: on creation it fetches the current photo URL from the server on
 * a worker thread, and the handler then loads that picture into the photo view. Tapping the photo
 * offers gallery or camera; the cropped bitmap is turned into PNG bytes, Base64-encoded and posted
 * by a second worker thread, and the handler reports the outcome. The section rows open other
 * screens, each given the same resumeId. Both threads share the progressDialog and url fields and
 * reach the UI only through handler message codes. A NO_LOGIN reply starts a re-login chain (codes
 * 5, 9, 6) that ends by repeating the photo fetch.
 */
package com.pelvavio.myjob.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.pelvavio.myjob.R;
import com.pelvavio.myjob.activity.Util.AsyncImageLoader;
import com.pelvavio.myjob.activity.Util.Base64;
import com.pelvavio.myjob.activity.Util.DoLogin;
import com.pelvavio.myjob.activity.Util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the back button, the photo and all four section rows, so
 * onClick dispatches on the clicked view's id.
 */
public class Tab4_User_jianli extends Activity implements View.OnClickListener {

	Button title_left, title_right;
	TextView titletext;
	LinearLayout gerenxinxi,gongzuojingyan,jiaoyujingli,jianliyulan;
	ImageView imageView1;
	/**
	 * Taken from the launching intent in initialView and forwarded unchanged to every sub screen;
	 * it becomes null if the extra is missing.
	 */
	String resumeId="";
	/**
	 * Request codes that onActivityResult tells apart: 3023 is a raw camera shot, 3021 is the crop
	 * of that shot, and the gallery pick uses the literal 0.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Assigned before the upload thread starts and read again by handler code 2 to show the
	 * uploaded picture, so it must still hold that bitmap when the reply arrives.
	 */
	Bitmap cameraBitmap;
	BitmapDrawable drawable;
	/**
	 * Shared by both worker threads: each thread's constructor shows a new dialog into this field,
	 * and each finally block cancels whatever dialog the field holds at that moment, then clears
	 * it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Stays empty until the photo fetch succeeds; setImg does nothing while it is empty.
	 */
	String url="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = EasyTracker.getInstance(this);
		tracker.set("&cd", "Resume");
		tracker.send(MapBuilder.createAppView().build());
		setContentView(R.layout.resumeactivity);
		// The views must be bound before the fetch thread starts, because handler code 1 draws
		// into imageView1.
		initialView();
		MyThread myThread = new MyThread(Tab4_User_jianli.this);
		myThread.start();
	}

	public void initialView() {
		resumeId=getIntent().getStringExtra("resumeId");
		title_left = (Button) findViewById(R.id.title_left);
		title_right = (Button) findViewById(R.id.title_right);
		title_left.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("完善简历");
		imageView1=(ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
		gerenxinxi=(LinearLayout) findViewById(R.id.gerenxinxi);
		gerenxinxi.setOnClickListener(this);
		gongzuojingyan=(LinearLayout) findViewById(R.id.gongzuojingyan);
		gongzuojingyan.setOnClickListener(this);
		jiaoyujingli=(LinearLayout) findViewById(R.id.jiaoyujingli);
		jiaoyujingli.setOnClickListener(this);
		jianliyulan=(LinearLayout) findViewById(R.id.jianliyulan);
		jianliyulan.setOnClickListener(this);
	}
	/**
	 * Applies the drawable that loadDrawable returns directly when it is non-null, and also
	 * applies any non-null drawable delivered later through the callback.
	 */
	private void setImg(ImageView view) {
		if(!url.equals("")){
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			Drawable drawable = asyncImageLoader.loadDrawable(url,new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
												String imageUrl) {
							if (imageDrawable != null) {
								view.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if (drawable != null) {
				view.setBackgroundDrawable(drawable);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView1:
				// showDialog hands COMMON_DIALOG to onCreateDialog, which builds the
				// gallery-or-camera chooser.
				showDialog(COMMON_DIALOG);
				break;
			case R.id.gerenxinxi:
				Intent intent=new Intent();
				intent.setClass(Tab4_User_jianli.this, Personal.class);
				intent.putExtra("resumeId",resumeId);
				startActivity(intent);
				break;
			case R.id.gongzuojingyan:
				intent = new Intent();
				intent.setClass(Tab4_User_jianli.this, WorkExperience.class);
				intent.putExtra("resumeId",resumeId);
				startActivity(intent);
				break;
			case R.id.jiaoyujingli:
				intent = new Intent();
				intent.setClass(Tab4_User_jianli.this, Education.class);
				intent.putExtra("resumeId",resumeId);
				startActivity(intent);
				break;
			case R.id.jianliyulan:
				intent = new Intent();
				intent.setClass(Tab4_User_jianli.this, Preview.class);
				intent.putExtra("resumeId",resumeId);
				startActivity(intent);
				break;
			case R.id.title_left:
				finish();
				break;
		}
	}

	private void setPaizhaoChoice() {
		// The camera app returns its picture in the "data" extra, which is handled under
		// CAMERA_WITH_DATA.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	private void setViewChoice() {
		// 调用图库
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// These extras ask the picker to crop to a 1:1 ratio with a 120 by 150 output and to
		// return the bitmap itself in the result rather than a file.
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例

		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and for RESULT_OK the data intent is read without a null
		// check.
		if (resultCode == RESULT_OK) {
			System.out.println(requestCode + "resultCode:" + resultCode);
			switch (requestCode) {
				case 0: // 相册
					// The picker was asked for return-data, so the cropped bitmap comes back in
					// the "data" extra; a picker that ignores it sends none and nothing is uploaded.
					cameraBitmap = data.getParcelableExtra("data");
					if (cameraBitmap != null) {
						String data1 = Base64.encode(Bitmap2Bytes(cameraBitmap));
						postThread postThread = new postThread(this, data1,"png");
						postThread.start();
						// 打开对话框提交图片到服务器
					}
					break;
				// A camera shot is not uploaded directly; it goes to the crop screen, and the crop
				// comes back as PHOTO_PICKED_WITH_DATA, which does the upload.
				case CAMERA_WITH_DATA: // 摄像头
					Bitmap photo_p = data.getParcelableExtra("data");
					if (photo_p != null) {
						System.out.println("222");
						doCropPhoto(photo_p);
					}
					break;

				case PHOTO_PICKED_WITH_DATA:
					cameraBitmap = data.getParcelableExtra("data");
					if (cameraBitmap != null) {
						String data1 = Base64.encode(Bitmap2Bytes(cameraBitmap));
						postThread postThread = new postThread(this, data1,"png");
						postThread.start();
					}
					break;



			}
		}
	}

	/**
	 * The crop result arrives in onActivityResult under PHOTO_PICKED_WITH_DATA.
	 */
	protected void doCropPhoto(Bitmap data) {
		Intent intent = getCropImageIntent(data);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		System.out.println("进了吗");
	}

	/**
	 * Unlike the gallery intent, this passes the bitmap itself as the "data" extra, with the same
	 * crop settings.
	 */
	public static Intent getCropImageIntent(Bitmap data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		intent.putExtra("data", data);
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX",1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		return intent;
	}

	class postThread extends Thread {
		Context context;
		String data;
		String info;

		/**
		 * The constructor runs on the calling thread, so the progress dialog is shown on the UI
		 * thread before run starts.
		 */
		public postThread(Context context, String data,String info) {
			this.context = context;
			this.data = data;
			this.info=info;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}

		@Override
		public void run() {
			postValue(data,info);
		}
	}

	/**
	 * Runs off the UI thread. Results reach the UI only through handler codes 2 (err == "none")
	 * and 3 (any other err, or a failed request).
	 */
	public void postValue(String data,String info) {
		// Posts a form with two fields: "file" holds the Base64 text of the PNG and "fileSuffix"
		// holds the suffix, "png" from both callers.
		String uriAPI = Util.url+ "modifyPhoto.json";
		HttpPost httpRequest = new HttpPost(uriAPI);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("file", data));
		params.add(new BasicNameValuePair("fileSuffix", info));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = Util.httpClient.execute(httpRequest);
			System.out.println("状态ma:"+httpResponse.getStatusLine().getStatusCode());
			// A non-200 status, a reply that is not JSON or a failed request sends code 3.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				System.out.println("返回值："+strResult+"=");
				try {
					JSONObject obj = new JSONObject(strResult);
					if (obj.getString("err").equals("none")) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			} else {
				handler.sendEmptyMessage(3);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		} finally {
			if(progressDialog!=null){
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}

	/**
	 * PNG is lossless, so the quality argument 100 has no effect here; the bytes are the full PNG
	 * encoding.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Dialog id that both onClick and onCreateDialog use for the photo-source chooser.
	 */
	final int COMMON_DIALOG = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case COMMON_DIALOG:
				AlertDialog.Builder b = new AlertDialog.Builder(this);

				// The positive button opens the gallery with cropping, and the negative button
				// opens the camera.
				b.setTitle(R.string.dialogTitle).setMessage(R.string.fangshi)
						.setPositiveButton(R.string.xiangce, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								setViewChoice();

							}
						})
						.setNegativeButton(R.string.paiyizhang, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								setPaizhaoChoice();

							}
						});
				dialog = b.create();
				break;
		}
		return dialog;
	}

	/**
	 * Receives every result on the UI thread: 1 shows the fetched photo, 2 and 3 report the
	 * upload, 5, 9, 6 and 7 run the re-login chain, and 11 reports any other server error.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case  1:
					setImg(imageView1);
					break;
				case 2:
					Toast.makeText(Tab4_User_jianli.this,"上传成功！",Toast.LENGTH_SHORT).show();
					imageView1.setBackgroundDrawable(new BitmapDrawable(cameraBitmap));
					break;
				case 3:
					Toast.makeText(Tab4_User_jianli.this,"上传失败！",Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// Reads the stored credentials, and they come back to this handler as code 9
					// with "user" and "pass" in the message data.
					Util.selectUser(Tab4_User_jianli.this,handler,9);
					break;
				case 6:
					MyThread myThread = new MyThread(Tab4_User_jianli.this);
					myThread.start();
					break;
				case 7:
					Toast.makeText(Tab4_User_jianli.this,"请重新登录！",Toast.LENGTH_SHORT).show();
					break;
				case 9:
					String user=msg.getData().getString("user");
					String pass=msg.getData().getString("pass");
					// A value of "0" for either credential is treated as no saved login, so the
					// user is only asked to log in.
					if(user.equals("0")||pass.equals("0"))
						Toast.makeText(Tab4_User_jianli.this,"请登录！",Toast.LENGTH_SHORT).show();
					else{
						// Codes 6 and 7 passed here are the ones this handler uses to repeat the
						// photo fetch and to ask for a fresh login.
						DoLogin login=new DoLogin(Tab4_User_jianli.this, handler, user, pass, false, 6, 7);
						login.start();
					}
					break;
				case 11:
					Toast.makeText(Tab4_User_jianli.this,"不明错误！",Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	int flag=0;

	/**
	 * Creating it shows the shared progress dialog, so it must be constructed on the UI thread, as
	 * both onCreate and handler code 6 do.
	 */
	class MyThread extends Thread {
		Context context;

		public MyThread(Context context) {
			this.context = context;
			progressDialog = ProgressDialog.show(context, "提示", "正在请求数据请稍等......", false);
		}

		@Override
		public void run() {
			shenqing();
		}

		/**
		 * A reply whose "err" is "none" provides the photo URL under "res" and sends code 1. An
		 * "errNo" of NO_LOGIN sends code 5, and any other errNo sends 11. A network or JSON
		 * failure sends no message and only closes the dialog.
		 */
		public void shenqing() {
			try {
				System.out.println( "获取照片:"+Util.url+ "cvPhoto.json");
				String str=Util.getJSONData(Util.url+ "cvPhoto.json");
				System.out.println(str);
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getString("err").equals("none")) {
					// Written on this worker thread and read by setImg on the UI thread, which
					// runs only after message 1 is delivered.
					url=Util.getJson(jsonObject,"res");
					System.out.println("url:::"+url);
					handler.sendEmptyMessage(1);
				} else {
					System.out.println(""+jsonObject.getString("errNo"));
					if(jsonObject.getString("errNo").equals("NO_LOGIN")){
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(11);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		}
	}
}
