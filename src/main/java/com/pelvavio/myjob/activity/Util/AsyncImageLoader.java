/*
 * Returns an image for a URL from an in-memory cache of soft references when it is still held.
 * Otherwise it returns null at once, fetches the image on a new thread and hands the result to an
 * ImageCallback through a Handler. The fetch reads a file under imgpath named from the URL's last
 * path segment if one exists, or else downloads the image and stores it through Util.savePic.
 */
package com.pelvavio.myjob.activity.Util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
private ConcurrentHashMap<String,SoftReference<Drawable>> imageCache=new ConcurrentHashMap<String,SoftReference<Drawable>>();
public static String imgpath="sdcard/myjob/";
/**
 * 异步获得图片
 * 
 * @param imageUrl
 * 图片地址
 * @param imageCallback
 * 回调接口
 * @return 图片
 */
public Drawable loadDrawable(final String imageUrl,
final ImageCallback imageCallback) {
// An entry whose Drawable the garbage collector has already cleared falls through to a fresh load.
if (imageCache.containsKey(imageUrl)) {
SoftReference<Drawable> softReference = imageCache.get(imageUrl);
Drawable drawable = softReference.get();
if (drawable != null) {
return drawable;
}
}
// The Handler is created on the calling thread, so imageLoaded runs on that thread's looper and
// not on the worker thread.
final Handler handler = new Handler() {
public void handleMessage(Message message) {
imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
}
};
new Thread() {
public void run() {
Drawable mdrawable = loadImageFromUrl(imageUrl);
imageCache.put(imageUrl, new SoftReference<Drawable>(mdrawable));
Message message = handler.obtainMessage(0, mdrawable);
handler.sendMessage(message);
}
}.start();
return null;
}
/**
 * 从缓存或网络获取图片
 * 
 * @param url
 * url地址
 * @return Drawable
 */
public static Drawable loadImageFromUrl(String url)
{
	Drawable d=null;
	// A URL with no slash skips both the file lookup and the download, and yields null.
	if(url.contains("/")){
		File file=new File(imgpath+url.substring(url.lastIndexOf("/")));
		System.out.println("查询缓存："+imgpath+url.substring(url.lastIndexOf("/")+1));
		if(file.exists()){
			d=Drawable.createFromPath(imgpath+url.substring(url.lastIndexOf("/")));
		}
		else{
		try {
		URL m=new URL(url);
		System.out.println(url);
		InputStream i=(InputStream)m.getContent();
		d=Drawable.createFromStream(i, "src");
		i.close();
		System.out.println("保存缓存："+url.substring(url.lastIndexOf("/")));
		Util.savePic(((BitmapDrawable)d).getBitmap(), url.substring(url.lastIndexOf("/")));
		} catch (Exception e) {e.printStackTrace();}
		}
		}
		return d;
}
public interface ImageCallback {
public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
}
