/*
 * Loads images for ImageViews through three cache tiers, falling back to an HTTP download on an
 * AsyncTask. A lookup checks a 10-entry access-ordered map first, then a map of soft references,
 * then JPEG files named by the MD5 of the key; a hit from disk is put back into the first map.
 * Entries pushed out of the first map move to the soft map and are written to disk. Each view
 * carries a tag holding a random task key into taskMap, so a new request can cancel or reuse the
 * view's running download, and a finished task can check that it still owns the view.
 */
package com.quarador.android.downloadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.quarador.android.Global;
import com.quarador.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 图片异步加载类
 *
 */
public class ImageLoader {
	/**
	 * Shared by every instance and by the static disk methods; the constructor overwrites it with
	 * the context's cache directory, so a value from setFilepath only holds until the next
	 * instance is built.
	 */
	private static String filepath;
	//最大内存
	final static int memClass = (int) Runtime.getRuntime().maxMemory();
	//一级缓存(软引用，当内存不足自动回收)
	private static ConcurrentHashMap<String , SoftReference<Bitmap>> current_hashmap = new ConcurrentHashMap<String,SoftReference<Bitmap>>();
	//下载任务
	private static Map<String,WeakReference<ImageDownloadTask>> taskMap = new HashMap<String,WeakReference<ImageDownloadTask>>();
	//二级缓存
	private static final int catch_num = 10;
	/**
	 * Access-ordered (third argument true), so get moves an entry to the tail and the head is
	 * always the least recently used.
	 */
	private static LinkedHashMap<String , Bitmap> link_hashmap = new LinkedHashMap<String , Bitmap>(catch_num,0.75f,true) 
	{
		private static final long serialVersionUID = 1L;
		@Override
		protected boolean removeEldestEntry(java.util.Map.Entry<String, Bitmap> eldest) {
			// Runs after each put; on the 11th entry the eldest is moved to the soft map and to
			// disk before being dropped, keeping at most 10 strong references.
			if(size() > catch_num) 
			{
				current_hashmap.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
				cancheToDisk(eldest.getKey(),eldest.getValue());
				return true;
			}
			return false;
		};
	};
	
	/**
	 * 是否启动磁盘缓存
	 */
	private boolean diskcache = true;
	/**
	 * 加载图片的方式(为1时使用AndroidHttpClient)
	 */
	private int loadImageType;
	
	private Context context;
	
	public static void setFilepath(String filepath) {
		ImageLoader.filepath = filepath;
	}

	public void setDiskcache(boolean diskcache) {
		this.diskcache = diskcache;
	}

	public void setLoadImageType(int loadImageType) {
		this.loadImageType = loadImageType;
	}

	public ImageLoader(Context context){
		filepath = context.getCacheDir().getAbsolutePath();
	}
	
	/**
	 * Serves a cached bitmap straight to the listener; on a miss it starts a task unless the view
	 * already has one for the same key. The view is only updated through the listener, never
	 * directly.
	 */
	public void downLoad(String key,ImageView imgVi,Context context,
			ImageLoadListener listener){
		context = this.context;
		Bitmap bm = getBitmapFromCache(key);
		if(bm != null){
			if(listener != null){
				listener.onImageLoad(imgVi, bm);
				listener.onImageLoad(key, imgVi, bm);
			}
			//当加载器加载到缓存里的某一项时,取消掉当下view的下载任务
			cancelDownload(key, imgVi);
		}else{//开启下载网络图片的线程
			
			// False means the view's current task already fetches this key, so no second request
			// is made.
			if(cancelDownload(key, imgVi)){
				//当有相同的下载任务时不重新请求服务器
				String taskKey = UUID.randomUUID().toString();
				ImageDownloadTask task = new ImageDownloadTask(imgVi,listener);
				if(taskMap != null){
					taskMap.put(taskKey, new WeakReference<ImageLoader.ImageDownloadTask>(task));
				}
				// The tag, stored under a resource id as key, links the view to its task so later
				// calls and onPostExecute can find it.
				imgVi.setTag(R.drawable.ic_launcher,taskKey);
				
				// The URL becomes params[0]; the task only records it as its key once
				// doInBackground runs.
				task.execute(key);
			}
			
		}
	}
	
	/**
	 * 取消下载重复的项（当下载相同的项时不重新开启下载任务，同时取消掉之前在队列的下载任务）
	 * @return  true :未出现与当前下载项相同的任务   false : 出现与当前下载项相同的任务(该任务正常执行)
	 */
	private boolean cancelDownload(String key,ImageView imgVi){
		ImageDownloadTask prevTask = getImageDownloadTask(imgVi);
		if(prevTask != null){
			String prevKey = prevTask.key;
			// prevKey stays null until the earlier task's doInBackground runs, so a task still
			// waiting in the queue is cancelled even when it targets the same key.
			if(prevKey == null || !prevKey.equals(key)){
				//当正在下载一个下载任务时与要下载的图片任务不是同一张图片链接,取消掉原来的下载任务
				prevTask.cancel(true);
			}else{
				//下载的是与原下载任务绑定的用户要下载图片链接是同一个，并且与前任务相关联的iv去应用当前下载的bitmap
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Returns null when no tier holds the key; a disk hit costs a file decode and re-enters the
	 * first tier, which may evict another entry.
	 */
	public Bitmap getBitmapFromCache(String key){
		
		synchronized (link_hashmap) {
			Bitmap bitmap = link_hashmap.get(key);
			if (null != bitmap) {
				link_hashmap.remove(key);
				link_hashmap.put(key, bitmap);
				return bitmap;
			}
		}
		SoftReference<Bitmap> reference = current_hashmap.get(key);
		if (null != reference) {
			Bitmap softBitmap = reference.get();
			if (null != softBitmap) {
				return softBitmap;
			}
		} else {
			current_hashmap.remove(key);
		}
		
		// The disk tier is only read while diskcache is true; eviction still writes files even
		// when it is false.
		if(diskcache){
			Bitmap diskBitmap = getBitmapFromFile(key);
			if (null != diskBitmap) {
				link_hashmap.put(key, diskBitmap);
				return diskBitmap;
			}
		}
		return null;
	}
	
	 // 缓存到磁盘
    public static void cancheToDisk(String key,Bitmap bitmap){  
    	// Files are named by the MD5 hex of the key, matching getBitmapFromFile; quality-100 JPEG
    	// drops any alpha channel. Failures are ignored, so a bitmap can leave memory without a
    	// disk copy.
    	try {
			String imageName = getMD5Str(key);// 图片名称  
	        String imagePath =filepath +"/" +  imageName;
	        FileOutputStream out = new FileOutputStream(imagePath);  
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);  
	        out.close();
		} catch (Exception e) {
			
		}
    } 
    
    private Bitmap getBitmapFromFile(String key){  
    	
        Bitmap bitmap = null;  
        // Returns null when hashing fails, when no file exists, or when the file can't be decoded.
        String imageName = getMD5Str(key);
        if(imageName == null){
        	return null;
        }
        String imagePath = filepath +"/" +  imageName;  
        try {  
            File file=new File(imagePath);  
            if(file.exists()){  
                // The input stream opened here is closed once decoding is done.
                FileInputStream in = new FileInputStream(imagePath);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {
            e.printStackTrace();
        }  
        return bitmap;  
    }  
  
    public static boolean removeCache(String dirPath){
    	File dir = new File(dirPath);
    	File[] files = dir.listFiles();
    	if(files == null){
    		return true;
    	}
    	if(files.length == 0){
    		return true;
    	}
    	// Files are sorted oldest first; the loop stops at the array length, and since count is
    	// one more than that, delete is attempted on every listed file. The method returns true in
    	// every case, including a missing directory.
    	int count = files.length*1+1;//删除的个数
    	File[] files2 = files;
    	Arrays.sort(files2, new FileLastModifiedSort());//排序
    	for(int i = 0 ; i < count && i < files2.length ; i++){
    		files2[i].delete();
    	}
    	
    	return true;
    }
	
    /**
	 * MD5加密
	 */
	private static String getMD5Str(String pass){
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(pass.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
		// Each digest byte is masked to 0–255 and written as two lowercase hex digits, padding a
		// single digit with 0: byte 0x0A gives "a", which becomes "0a"; the 16 MD5 bytes give 32
		// characters.
		byte[] byteArray = md5.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {               
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
            	md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
            	md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}
    
    /**
     * 根据iv查找相应的下载线程
     */
    private ImageDownloadTask getImageDownloadTask(ImageView imgVi){
    	// Returns null when the view has no tag, the tag maps to nothing, or the task has been
    	// collected.
    	if(imgVi != null && taskMap != null){
    		String key = (String) imgVi.getTag(R.drawable.ic_launcher);
    		WeakReference<ImageDownloadTask> weakReference = null;
    		if(key != null){
				weakReference = taskMap.get(key);
			}
    		if(weakReference != null){
    			return weakReference.get();
    		}
    	}
    	return null;
    }
    
    /**
     * A bitmap added here goes to the first tier and may push that tier's eldest entry to the soft
     * map and disk.
     */
    public void addBitmap(String key,Bitmap bitmap){
    	if (bitmap != null) {
			synchronized (link_hashmap) {
				link_hashmap.put(key, bitmap);
			}
		}
    }
	
	private Bitmap downloadBitmap(String url) { 
       final HttpClient client;
       // Type 1 builds a fresh client that the finally block closes; any other value borrows the
       // shared application client, which stays open.
       if(loadImageType == 1){
    	   client = AndroidHttpClient.newInstance("Android");   
       }else{
    	   client = Global.getInstance().getClient().getHttpClient();   
       }
       final HttpGet getRequest = new HttpGet(url);

       
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 yields null with a log entry instead of decoding an error
			// body.
			if (statusCode != HttpStatus.SC_OK) { 
				Log.w("ImageDownloader", "Error " + statusCode + 
						" while retrieving bitmap from " + url); 
				return null;
			}
			
			final HttpEntity entity = response.getEntity();
			if(entity != null){
		        InputStream inputStream = null;
		        try {
		            inputStream = entity.getContent();
		            // The whole body is buffered in memory before scaling.
		            byte[] data = StreamTool.read(inputStream);
		            
		            //使用缩放方式加载图片
		            Bitmap bitmap = BitmapManager.scaleBitmap(context , data , 1);
		            return bitmap;
		        } finally {
		            if (inputStream != null) {
		                inputStream.close();  
		            }
		            // consumeContent releases the connection so the shared client can reuse it.
		            entity.consumeContent();
		        }
			}							
		} catch (IOException e) {
			// Aborting releases the connection; the method then falls through to return null.
			getRequest.abort();
		} catch (IllegalStateException e) {
			getRequest.abort();
		} catch (Exception e) {
			getRequest.abort();
		} finally {
			if (client instanceof AndroidHttpClient) {
				((AndroidHttpClient) client).close();
			}
		}
       
       return null;
    }
	
	/**
	 * Runs downloadBitmap off the UI thread and hands the result to onPostExecute on the UI
	 * thread.
	 */
	class ImageDownloadTask extends AsyncTask<String, Void, Bitmap>{
		
		private ImageView imgViReference;
		private ImageLoadListener listenerReference;
		//当前下载的key(用于判断重复下载)
		private String key;
		
		public ImageDownloadTask(ImageView imgVi , ImageLoadListener listener){
			this.imgViReference = imgVi;
			this.listenerReference = listener;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			key = params[0];
			return downloadBitmap(key);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled result is treated as no result, so it neither fills the cache nor
			// reaches the listener.
			if (isCancelled()) {
				bitmap = null;
			}
			
	        if (bitmap != null) {
	            // Caching happens even if the view has moved on to another key, so the download is
	            // not wasted.
	            addBitmap(key, bitmap);
	            
	            ImageView imgVi = imgViReference;
	            ImageLoadListener listener = listenerReference;
	            // The listener fires only while the view's tag still points at this task, so a
	            // recycled view never gets an image meant for an earlier key.
	            if (this == getImageDownloadTask(imgVi)) {
	            	if(listener != null){
	            		listener.onImageLoad(imgVi, bitmap);
	                	listener.onImageLoad(key, imgVi, bitmap);
	            	}
	            }
	        }
	        if(taskMap != null){
	        	taskMap.remove(this);
	        }
		}
	}
	
	/**
	 * 根据修改时间排序
	 *
	 */
	private static class FileLastModifiedSort implements Comparator<File>{

		@Override
		public int compare(File lhs, File rhs) {
			// Sorts in ascending order of modification time, oldest first.
			if(lhs.lastModified() > rhs.lastModified()){
				return 1;
			}else if(lhs.lastModified() == rhs.lastModified()){
				return 0;
			}else{
				return -1;
			}
		}
		
	}
	
}
