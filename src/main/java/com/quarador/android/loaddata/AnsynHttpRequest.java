package com.quarador.android.loaddata;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that hand HTTP requests and file loads to ThreadPoolUtils and keep each file
 * task in taskList while it lasts, so it can be found by url.
 */
public class AnsynHttpRequest {
	private static final String TAG = "AnsynHttpRequest";
	static final int POST = 1;
	static final int GET = 2;
 
	public static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
	public static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟
	
	/**
	 * Every loadFileRequest call appends here; a task leaves when it is cancelled, stopped or ends
	 * (LoadFileRunnable takes itself out). Changes hold the class lock.
	 */
	static List<LoadFileRunnable> taskList = new ArrayList<LoadFileRunnable>();

	/**
	 * 
	 * @param url 服务器地址
	 * @param serviceName  请求服务名称
	 * @param params  请求参数
	 * @param interceptor 拦截标志
	 * @param back 回调监听
	 * 
	 */
	public static void requestByGet(String url , String serviceName, Map<String, String> params,boolean interceptor, ObserverCallBack back) {

		if(url != null && serviceName != null){
			StringBuffer requestUrl = new StringBuffer(url);
			requestUrl.append("/" + serviceName + "/query");
			if (params != null) {
				int index = 0;
				Set<String> keys = params.keySet();
				for (String key : keys) {
					if (index == 0) {
						requestUrl.append("?");
						requestUrl.append(key + "=" + params.get(key) + (keys.size() > 1 ? "&" : ""));
					} else {
						if (keys.size() - 1 == index) {
							requestUrl.append(key + "=" + params.get(key));
						} else {
							requestUrl.append(key + "=" + params.get(key) + "&");
						}
						
					}
					index++;
				}
			}

			doAsynRequest(GET,back, requestUrl.toString(),params,interceptor);
		}else{
			// When url or serviceName is null no request is sent; the callback gets null data and
			// a null response, the same shape as an empty reply.
			if(back != null){
				back.back(null, url, null);
			}
		}
	}

	/**
	 * POST请求
	 * 
	 * @param url
	 * @param serviceName
	 * @param params
	 * @param interceptor
	 * @param back
	 */
	public static void requestByPost(String url,  String serviceName,
			Map<String, String> params,boolean interceptor, ObserverCallBack back) {
		doAsynRequest(POST,back,url + "/"+serviceName+"/query",params,interceptor);
	}
	
	/**
	 * 在线程池中处理网络请求
	 * 
	 * @param type
	 * @param back
	 * @param url
	 * @param params
	 * @param interceptor
	 */
	private static void doAsynRequest(int type,ObserverCallBack back,String url,Map<String, String> params,boolean interceptor) {
		ThreadPoolUtils.execute(new MyRunnable(type,back, url,params,interceptor));
	}
	
	/**加载文件*/
	public static synchronized void loadFileRequest(String url,String localpath , OnLoadFileListener onLoadFileListener){
		LoadFileRunnable loadFileRunnable = new LoadFileRunnable(url, localpath, onLoadFileListener);
	    ThreadPoolUtils.execute(loadFileRunnable);
	    // Registered after submission so cancel and stop can locate the task by its url.
	    taskList.add(loadFileRunnable);
	}
	
	public static synchronized void cancelUpLoadFileTaskByUrl(String url,String localPath){
		if(url == null || "".equals(url)){
			return;
		}
		Log.d(TAG, "url1:"+url);
		if(taskList != null){
			Log.d(TAG, "taskList:"+taskList.size());
			for(int i=0;i<taskList.size();i++){
				Log.d(TAG, "i:"+i);
				LoadFileRunnable loadFileRunnable = taskList.get(i);
				if(loadFileRunnable != null){
					Log.d(TAG, "loadFileRunnable:"+loadFileRunnable.getUrl());
					if(url.equals(loadFileRunnable.getUrl())){
						Log.d(TAG, "url:"+url);
						/**修改是否复制的标志此标志默认为true，所以第一先复制需要将其改为false*/
						loadFileRunnable.setIscopy(false);
						ThreadPoolUtils.remove(loadFileRunnable);
						/**删除完任务后如果需要删除临时的缓存文件，则在此处再删除*/
						String tempFilePathString = loadFileRunnable.getTempFilePath();
						if(tempFilePathString != null){
							Log.d(TAG, "tempFilePathString:"+tempFilePathString);
							File file = new File(tempFilePathString);
							if(file.exists()){
								file.delete();
							}
						}
						if(localPath != null){
							Log.d(TAG, "localpath:"+localPath);
							File file = new File(localPath);
							if(file.exists()){
								file.delete();
							}
						}
						// Only the first task with this url is removed and has its files deleted.
						taskList.remove(i);
						break;
					}
				}
			}
		}
	}
	
	public static synchronized void stopUpLoadFileTaskByUrl(String url,String localPath){
		if(url == null || "".equals(url)){
			return;
		}
		Log.d(TAG, "url1:"+url);
		if(taskList != null){
			Log.d(TAG, "taskList:"+taskList.size());
			for(int i=0;i<taskList.size();i++){
				Log.d(TAG, "i:"+i);
				LoadFileRunnable loadFileRunnable = taskList.get(i);
				if(loadFileRunnable != null){
					Log.d(TAG, "loadFileRunnable:"+loadFileRunnable.getUrl());
					if(url.equals(loadFileRunnable.getUrl())){
						Log.d(TAG, "url:"+url);
						/**修改是否复制的标志此标志默认为true，所以第一先复制需要将其改为false*/
						loadFileRunnable.setIscopy(false);
						// Unlike cancel, this keeps scanning, removes every task with this url and
						// leaves the temp and local files in place, so a later load can resume
						// from the recorded length.
						ThreadPoolUtils.remove(loadFileRunnable);
						taskList.remove(i--);
					}
				}
			}
		}
	}
	
}
