/*
 * Returns an image for a URL from a soft-reference cache when it is still held. Otherwise it
 * returns null and loads the image on a new thread, handing the result, which may be null, to an
 * ImageCallback on the caller's thread through a Handler. The load reads a file under imgpath, or
 * downloads the image and saves it there through Util.savePic.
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

public class AsyncImageLoader2 {
private ConcurrentHashMap<String,SoftReference<Drawable>> imageCache=new ConcurrentHashMap<String,SoftReference<Drawable>>();
private static String imgpath="sdcard/myjob/";
public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback){
System.out.println("图片地址："+imageUrl);
if (imageCache.containsKey(imageUrl)) {
SoftReference<Drawable> softReference = imageCache.get(imageUrl);
Drawable drawable = softReference.get();
if (drawable != null) {
return drawable;}	}
final Handler handler=new Handler() {
public void handleMessage(Message message) {
imageCallback.imageLoaded((Drawable) message.obj, imageUrl);}};
new Thread() {
public void run() {
Drawable mdrawable = loadImageFromUrl(imageUrl);
// A failed load is stored as a reference to null, which reads as a miss, so the next call loads
// again.
imageCache.put(imageUrl, new SoftReference<Drawable>(mdrawable));
Message message = handler.obtainMessage(0, mdrawable);
handler.sendMessage(message);}}.start();
return null;
}
public static Drawable loadImageFromUrl(String url){
	// The file name drops Util.urlimg and then every '/', so Util.urlimg plus "a/b.jpg" becomes
	// "ab.jpg".
	File file=new File(imgpath+url.replace(Util.urlimg, "").replace("/", ""));
	System.out.println("查询缓存："+imgpath+url.replace(Util.urlimg, "").replace("/", ""));
	Drawable d=null;
	if(file.exists())
		d=Drawable.createFromPath(imgpath+url.replace(Util.urlimg, "").replace("/", ""));
	else{
		try {
			URL m=new URL(url);
		    InputStream i=(InputStream)m.getContent();
			d=Drawable.createFromStream(i, "src");
			i.close();
			System.out.println("保存缓存："+url.replace(Util.urlimg, "").replace("/", ""));
			Util.savePic(((BitmapDrawable)d).getBitmap(), url.replace(Util.urlimg, "").replace("/", ""));
			} catch (Exception e) {e.printStackTrace();}
	}
	return d;
}
public interface ImageCallback {
public void imageLoaded(Drawable imageDrawable, String imageUrl);
} 
}
