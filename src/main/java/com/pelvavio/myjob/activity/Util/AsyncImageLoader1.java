/*
 * Loads images for list rows or single ImageViews and shows the shuiyin placeholder until the
 * image arrives. loadDrawable returns a cached Drawable at once, or returns null and starts a
 * thread that calls loadImageFromUrl. That thread passes a non-null result back to an
 * ImageCallback through a Handler on the caller's thread. loadImageFromUrl reads a file under
 * imgpath named after the URL, or downloads the image and writes it there as a JPEG with savePic.
 */
package com.pelvavio.myjob.activity.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvavio.myjob.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader1 {
private ConcurrentHashMap<String,SoftReference<Drawable>> imageCache=new ConcurrentHashMap<String,SoftReference<Drawable>>();
static String imgpath="sdcard/news/img/";
//异步加载listview图片
public void loaderImageForListView(final ListView listView,String imageUrl) {
// The callback finds the row by its URL tag when the image arrives, so a row that has been reused
// for another URL in the meantime is left alone.
Drawable cacheImage = loadDrawable(imageUrl, new ImageCallback() {
public void imageLoaded(Drawable imageDrawable, String imageUrl) {
ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
if (imageViewByTag != null) {
imageViewByTag.setImageDrawable(imageDrawable);
}
}
});
if (listView.findViewWithTag(imageUrl) != null) {
// Null means a download is pending, so the placeholder shows until the callback replaces it.
if (cacheImage == null) {
((ImageView)listView.findViewWithTag(imageUrl)).setImageResource(R.drawable.shuiyin);
} else {
	ImageView imageView=(ImageView)listView.findViewWithTag(imageUrl);
	imageView.setImageDrawable(cacheImage);
}
}
}
//异步加载单个图片
public void loaderImage(final ImageView imageView,String imageUrl) {
	Drawable cacheImage = loadDrawable(imageUrl, new ImageCallback() {
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	if (imageView != null) {
	imageView.setImageDrawable(imageDrawable);}}});
	if (cacheImage == null) {
		imageView.setImageResource(R.drawable.shuiyin);
	} else {
		imageView.setImageDrawable(cacheImage);}
}
public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback){
if (imageCache.containsKey(imageUrl)) {
SoftReference<Drawable> softReference = imageCache.get(imageUrl);
Drawable drawable = softReference.get();
if (drawable != null) {
return drawable;}	}
final Handler handler=new Handler() {
public void handleMessage(Message message) {
	// A failed load sends a null object and is dropped here, so the placeholder stays.
	if(message.obj!=null)
imageCallback.imageLoaded((Drawable) message.obj, imageUrl);}};
new Thread() {
public void run() {
Drawable mdrawable = loadImageFromUrl(imageUrl);
// Failures are not cached, so the next call for the same URL tries again.
if(mdrawable!=null)
imageCache.put(imageUrl, new SoftReference<Drawable>(mdrawable));
Message message = handler.obtainMessage(0, mdrawable);
handler.sendMessage(message);}}.start();
return null;
}
public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback,final boolean isSoftReference) {
if(isSoftReference)
if (imageCache.containsKey(imageUrl)) {
SoftReference<Drawable> softReference = imageCache.get(imageUrl);
Drawable drawable = softReference.get();
if (drawable != null) {
return drawable;}}
final Handler handler=new Handler() {
	public void handleMessage(Message message) {
		if(message.obj!=null)
			if(imageUrl.contains("|"))
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl.substring(0,imageUrl.indexOf('|')));
			else
			imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}};
			

new Thread() {
public void run() {
	if(imageUrl.contains("|")){
		Drawable mdrawable = loadImageFromUrl(imageUrl.substring(0,imageUrl.indexOf('|')));
		if(mdrawable!=null)
			imageCache.put(imageUrl, new SoftReference<Drawable>(mdrawable));
		Message message = handler.obtainMessage(0, mdrawable);
		handler.sendMessage(message);
	}
	else{
		Drawable mdrawable = loadImageFromUrl(imageUrl);
		if(mdrawable!=null)
			imageCache.put(imageUrl, new SoftReference<Drawable>(mdrawable));
		Message message = handler.obtainMessage(0, mdrawable);
		handler.sendMessage(message);
	}
}
}.start();
return null;
}
/**
 * 从缓存或网络获取图片
 * 
 * @param url
 * 图片地址
 * @return 图片
 */
public  static Drawable loadImageFromUrl(String url){
	
	Drawable d=null;
	Exception e=null;
	boolean ex=false;
	InputStream i=null;
			try {
				File file=new File(imgpath+url.replace(":", "").replace("/", ""));
				System.out.println("查询缓存："+imgpath+url.replace(":", "").replace("/", ""));
				if(file.exists())
					return Drawable.createFromPath(imgpath+url.replace(":", "").replace("/", ""));
				else{
					URL m=new URL(url);
				i=(InputStream)m.getContent();
				}

			} catch (Exception e1) {
			e=e1;
			ex=true;
			}
			
			// Any error while checking the file or opening the connection yields null.
			if(ex){e.printStackTrace();d=null;}
			else{
				if(i==null)d=null;
				else{
			try{
				// A decode failure, or a Drawable that is not a BitmapDrawable, makes the whole
				// result null, and savePic is then not reached.
				d=Drawable.createFromStream(i, "src");
				savePic(((BitmapDrawable)d).getBitmap(), url.replace(":", "").replace("/", ""));
			}catch(Exception e1){
				d=null;
			}
			try{i.close();}catch(Exception e1){}}
			}
			return d;
}
/**
 * Writes the bitmap as a JPEG at quality 100 to imgpath plus picName, creating the directory
 * first; errors are only logged.
 */
public static void savePic(Bitmap bitmap, String picName) {
	Log.i("zyj", picName);
	try {
		File dirFile = new File(imgpath);
		System.out.println("创建图片地址："+imgpath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		String picPath = imgpath + picName;
		System.out.println("缓存目录："+picPath);
		
		File myCaptureFile = new File(picPath);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	} catch (Exception e1) {
		Log.e("zyj", e1.getMessage());
	}
}
public interface ImageCallback {
public void imageLoaded(Drawable imageDrawable, String imageUrl);
}

}
