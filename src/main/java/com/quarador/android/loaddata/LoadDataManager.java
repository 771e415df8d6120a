/*
 * Sends service calls through the static request helpers in AnsynHttpRequest and turns their raw
 * replies into listener events. The key-based callService posts the fields of an EntityBean. It
 * decodes a non-empty JSON reply for onSuccess, reports onError otherwise, and then calls
 * onFinished. When the reply is empty with status 200 and login details were set through
 * setRequsetInfo, it first posts that login and broadcasts the login reply, then repeats the call
 * once. File loads and their cancel and stop calls pass straight through.
 */
package com.quarador.android.loaddata;

import android.content.Context;
import android.content.Intent;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.ResultSetMetaData;
import com.quarador.android.LNetHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * @describe 异步请求网络，此类处理返回的信息，同时也对
 *           <br>
 *           Cookie服务做了统一处理，外层只用调用callService接口即可
 * 
 */

public class LoadDataManager {  
	private static final String TAG = "LoadDataManager111";
	private static LoadDataManager loadDataManager = null;
	private String Cookie = null;
	private RequsetInfo requsetInfo = null;
	/**
	 * Holds only the application context. It stays null after the no-argument constructor until
	 * setContext runs, and while it is null the network check is skipped and no login broadcast is
	 * sent.
	 */
	private Context context = null;
	private List<LoadFileRunnable> taskList = new ArrayList<LoadFileRunnable>();

	public LoadDataManager() {

	}

	public LoadDataManager(Context context) {
		super();
		this.context = context.getApplicationContext();
	}

	public static LoadDataManager getInstance() {
		if (loadDataManager == null) {
			synchronized (LoadDataManager.class) {
				if (loadDataManager == null) {
					loadDataManager = new LoadDataManager();
				}
			}
		}
		return loadDataManager;
	}

	/**
	 * The context is used only when this call creates the instance. Later calls return the
	 * existing object unchanged, so setContext is the way to give a context to an instance made by
	 * getInstance().
	 */
	public static LoadDataManager getInstance(Context context) {
		if (loadDataManager == null) {
			synchronized (LoadDataManager.class) {
				if (loadDataManager == null) {
					loadDataManager = new LoadDataManager(context);
				}
			}
		}
		return loadDataManager;
	}

	public interface OnRequestCallListener {
		void onSuccess(String key, String serviceName, Object obj);

		void onError(String key, String serviceName, Throwable ex, boolean isOnCallback);

		void onFinished(String key, String serviceName);
	}

	public List<LoadFileRunnable> getTaskList() {
		return taskList;
	}
	
	public String getCookie() {
		return Cookie;
	}

	public void setCookie(String cookie) {
		Cookie = cookie;
	}

	public void setRequsetInfo(RequsetInfo requsetInfo) {
		this.requsetInfo = requsetInfo;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * 处理网络请求
	 * 
	 * @param method
	 * @param url
	 * @param serviceName
	 * @param params
	 * @param interceptorFlag
	 * @param observerCallBack
	 */
	public void callService(int method, String url, String serviceName, Map<String, String> params, boolean interceptorFlag,
			final ObserverCallBack observerCallBack) {
		// Only GET (2) and POST (1) are handled. Any other value sends nothing and never calls
		// observerCallBack.
		if (method == AnsynHttpRequest.GET) {
			AnsynHttpRequest.requestByGet(url, serviceName, params, interceptorFlag, observerCallBack);
		} else if (method == AnsynHttpRequest.POST) {
			AnsynHttpRequest.requestByPost(url, serviceName, params, interceptorFlag, observerCallBack);
		}
	}

	/**
	 * 处理网络请求
	 * 
	 * @param key
	 * @param url
	 * @param serviceName
	 * @param serviceData
	 * @param onRequestCallListener
	 */
	public void callService(final String key, final String url, final String serviceName, 
			final EntityBean serviceData, final OnRequestCallListener onRequestCallListener) {
		callService(key, url, serviceName, serviceData, onRequestCallListener, false);
	}

	/**
	 * retried is false on the first attempt and true when getCookIdService repeats the call, so
	 * one request triggers at most one login.
	 */
	private void callService(final String key, final String url, final String serviceName,
			final EntityBean serviceData, final OnRequestCallListener onRequestCallListener, final boolean retried) {
		// A net state of 0 ends the call at once with onError, no throwable and isOnCallback
		// false, followed by onFinished.
		if (context != null && LNetHelper.getInstance().getNetState() == 0) {
			if (onRequestCallListener != null) {
				onRequestCallListener.onError(key,serviceName, null, false);
				onRequestCallListener.onFinished(key,serviceName);
			}
			return;
		}
		// Field names and values both come from serviceData.
		Map<String, String> map = getParams(serviceData, serviceData);
		AnsynHttpRequest.requestByPost(url, serviceName, map, false, new ObserverCallBack() {

			@Override
			public void back(String resultData, String servcieName, HttpResponse response) {
				if (onRequestCallListener != null) {
					if (resultData == null || "".equals(resultData)) {
						// 返回为空且状态码为200时，先刷新cookie再重新请求
						if (!retried && requsetInfo != null && response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// From here the login path owns the listener: it either calls
							// onSuccess and onFinished or calls this method again with retried
							// true. Returning here skips the onFinished below.
							getCookIdService(key, url, serviceName, serviceData, onRequestCallListener);
							return;
						}else{
							// onError, onSuccess and onFinished all carry the caller's key.
							onRequestCallListener.onError(key,serviceName, null, false);
						}
					} else {
						EntityBean entityBean = (EntityBean) JSONSerializer.getInstance().DeSerialize(resultData, EntityBean.class);
						onRequestCallListener.onSuccess(key, serviceName, entityBean);
					}
					// Reached after both onError and onSuccess, so each attempt that does not go
					// to login ends with one onFinished.
					onRequestCallListener.onFinished(key,serviceName);
				}
			}
		});
	}

	private void getCookIdService(final String key, final String url, final String serviceName, final EntityBean serviceData,
			final OnRequestCallListener onRequestCallListener) {

		// 这里刷新登录的cookie id
		Map<String, String> mLoginMap = null;
		if (serviceData != null) {
			// Field names and values come from the login bean; with a null serviceData the login
			// is posted with null params.
			mLoginMap = getParams(requsetInfo.getBean(), requsetInfo.getBean());
		}
			
		AnsynHttpRequest.requestByPost(requsetInfo.getServiceUrl(), requsetInfo.getServiceName(), mLoginMap, false, 
				new ObserverCallBack() {

					@Override
					public void back(String backdata, String backServiceName, HttpResponse response) {
						//收到返回后发送广播
						Intent data = new Intent("com.quarador.loginForCookId");
						// The broadcast carries the raw login reply under the extra "data", even
						// when it is null or empty.
						data.putExtra("data", backdata);
						if(context != null){
							context.sendBroadcast(data);
						}
						if (backdata == null || "".equals(backdata)) {
							if(onRequestCallListener != null){
								// An empty login reply is reported as onSuccess with a null
								// object, not as onError.
								onRequestCallListener.onSuccess(key, serviceName, null);
								onRequestCallListener.onFinished(key , serviceName);
							}
						} else {
							// A non-empty login reply repeats the whole call once, without
							// logging in again if the service still answers empty with 200.
							callService(key, url, serviceName, serviceData, onRequestCallListener, true);
						}
					}
				});
	}

	public void loadFileRequest(String url, String localpath,
			OnLoadFileListener onLoadFileListener) {
		AnsynHttpRequest.loadFileRequest(url, localpath, onLoadFileListener);
	}
	
	/**
	 * 
	 * 通过url地址来找到对应的LoadFileRunnable来取消此上传任务
	 * 
	 * */
	public void cancelUpLoadFileTaskByUrl(String url,String localPath){
		// Cancels the first task with this url, deletes its temp file and, if a path is given, the
		// file at localPath.
		AnsynHttpRequest.cancelUpLoadFileTaskByUrl(url, localPath);
	}
	
	public void stopUpLoadFileTaskByUrl(String url,String localPath){
		// Stops every task with this url but keeps its temp file. A later load with the same local
		// file name can then resume from it.
		AnsynHttpRequest.stopUpLoadFileTaskByUrl(url, localPath);
	}

	/**
	 * 解析参数实体类数据，字段名取自metaBean，字段值取自bean
	 * 
	 * @param bean
	 * @param metaBean
	 * @return
	 */
	private Map<String, String> getParams(EntityBean bean, EntityBean metaBean) {
		// Returns null when bean or the metadata is null. Otherwise each metadata name becomes a
		// key, even when its value is null.
		Map<String, String> map = null;
		if (bean != null) {
			ResultSetMetaData[] metaData = metaBean.toResultSet().getMetaData();
			if (metaData != null) {
				map = new HashMap<String, String>();
				String name = null;
				Object value = null;
				for (int i = 0; i < metaData.length; i++) {
					name = metaData[i].getName();
					value = bean.get(name);
					String obj = null;
					if (value != null) {
						// Strings are used as they are, and numbers and booleans go through
						// String.valueOf (an Integer 12 gives "12"). Any other object becomes its
						// JSON text.
						if (value instanceof String) {
							obj = value.toString();
						} else if (value instanceof Integer) {
							obj = String.valueOf(value);
						} else if (value instanceof Long) {
							obj = String.valueOf(value);
						} else if (value instanceof Number) {
							obj = String.valueOf(value);
						} else if (value instanceof Boolean) {
							obj = String.valueOf(value);
						} else if (value instanceof BigDecimal) {
							obj = String.valueOf(value);
						} else {
							obj = JSONSerializer.getInstance().Serialize(value);
						}
					}
					map.put(name, obj);
				}
			}
		}
		return map;
	}
}
