/*
 * Queues image downloads onto a single background thread, one at a time in submission order,
 * through a lazily created shared instance. Each request is wrapped in a DownloadImageRunnable
 * that receives the URL, load type, listener and the Handler created with this object.
 */
package com.quarador.android.downloadImage;

import android.os.Environment;
import android.os.Handler;

import com.quarador.android.FrameworkManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载类
 *
 */
public class ImageLoader2 {
	/**
	 * 文件存储位置
	 */
	public final static String path = Environment.getExternalStorageDirectory() + "/" 
			+ FrameworkManager.getInstance().getAppdir() + "/cache";
	private static ImageLoader2 imageLoader2;
	private Handler handler;
	private ExecutorService pool;
	
	public ImageLoader2(){
		// new Handler() binds to the looper of the thread that builds the instance, so the first
		// getInstance call must come from a thread with a Looper.
		handler = new Handler();
		pool = Executors.newSingleThreadExecutor();
	}
	
	public static ImageLoader2 getInstance(){
		// The whole check runs under the class lock, so concurrent first calls create only one
		// instance.
		synchronized (ImageLoader2.class) {
			if(imageLoader2 == null){
				imageLoader2 = new ImageLoader2();
			}
		}
		
		return imageLoader2;
	}
	
	public void download(String url,int loadType,OnLoadImageListener listener){
		// A null or empty URL reports back at once on the calling thread with a null second
		// argument and queues nothing.
		if(url == null || url.isEmpty()){
			if(listener != null){
				listener.onDownLoadFinish(url, null);
			}
		}else{
			DownloadImageRunnable runnable = new DownloadImageRunnable();
			runnable.setHandler(handler);
			runnable.setLoadImageType(loadType);
			runnable.setUrl(url);
			runnable.setOnLoadImageListener(listener);
			if(pool != null){
				pool.execute(runnable);
			}
		}
	}
	
	public static interface OnLoadImageListener{
		public void onDownLoadFinish(String url,String imageUrl);
	}
}
