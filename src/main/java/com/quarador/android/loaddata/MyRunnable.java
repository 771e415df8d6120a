/*
 * Performs one HTTP request on a worker thread and hands the result back on the thread that
 * constructed it. The constructor captures a Handler for that thread. run sends either a
 * form-encoded POST or a GET, each carrying the cookie held by LoadDataManager. On status 200 it
 * saves any session cookie and reads the body as UTF-8 text. In every case it then posts a
 * callback that passes that text, or null, and the raw response to ObserverCallBack.back.
 */
package com.quarador.android.loaddata;

import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class MyRunnable implements Runnable {

	private static final String TAG = "MyRunnable";
	private int sendType;// 发送请求的类型（get或post）
	private ObserverCallBack callBack;// 用于网络访问后得到数据并回调
	private String url;
	private Map<String, String> map;
	private boolean isCache;
	/**
	 * Written on the worker thread and read later by the posted callback; it stays null for a
	 * non-200 status, any exception or a failed read.
	 */
	private String resultString=null;
	/**
	 * A Handler built with no Looper argument uses the constructing thread's Looper, so this
	 * object must be created on a thread that has one; back then runs on that thread.
	 */
	private Handler handler = null;
	private HttpResponse httpResponse = null;
	/**
	 * 构造方法
	 * @param type
	 * @param callBack
	 * @param url
	 * @param map
	 * @param isCache
	 */
	public MyRunnable(int type, ObserverCallBack callBack, String url,
			Map<String, String> map,boolean isCache) {
		this.sendType = type;
		this.callBack = callBack;
		this.url = url;
		this.map = map;
		this.isCache = isCache;
		// new Handler()，那么此Handler就同当前的new Handler()语句所在的线程相关联。
		handler=new Handler();
	}

	@Override
	public void run() {
		InputStream inputStream = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();

			// Only types 1 and 2 are handled; for any other value httpResponse stays null, the
			// status read below throws, and the catch leaves the result null.
			switch (sendType) {
			case 1:// post访问
				HttpPost httpPost = new HttpPost(url);
				if (LoadDataManager.getInstance().getCookie() != null) {
					httpPost.addHeader("Cookie", LoadDataManager.getInstance()
							.getCookie());
				}
				if (map != null) {
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					for (String key : map.keySet()) {
						parameters.add(new BasicNameValuePair(key, map.get(key)));
					}
					httpPost.setEntity(new UrlEncodedFormEntity(parameters,
							HTTP.UTF_8));// 设置参数编码
				}
				httpResponse = httpClient.execute(httpPost);
				break;
			case 2:// get访问
				HttpGet httpGet = new HttpGet(url);
				if (LoadDataManager.getInstance().getCookie() != null) {
					httpGet.addHeader("Cookie", LoadDataManager.getInstance()
							.getCookie());
				}
				httpResponse = httpClient.execute(httpGet);
				break;
			}
			Log.d(TAG, "状态码:" + httpResponse.getStatusLine().getStatusCode());
			if (HttpStatus.SC_OK == httpResponse.getStatusLine()
					.getStatusCode()) {
				getCookies(httpResponse);
				// 获取服务器数据流
				inputStream = httpResponse.getEntity().getContent();
				try {
					resultString = streamToStr(inputStream);
				} catch (Exception e) {
					resultString = null;
				}
			}
		} catch (Exception e) {
			// The finally block still posts the callback after any failure, so back is called once
			// per run; it reads resultString and httpResponse as they stand when it runs on the
			// handler's thread.
			resultString = null;
		} finally {
			// 无论请求结果如何都回调
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null)
						callBack.back(resultString, null, httpResponse);
				}
			});
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将服务器返回的输入流转换为字符串
	 * 
	 * @param inputStream
	 * @return
	 */
	private String streamToStr(InputStream inputStream) {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int len = 0;
			// Copies the stream in 1024-byte chunks until read returns -1, then decodes all the
			// bytes at once, so a UTF-8 character split across two chunks stays whole; an
			// IOException yields null.
			while ((len = inputStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
			inputStream.close();
			byteArrayOutputStream.close();
			byte[] result = byteArrayOutputStream.toByteArray();
			return new String(result, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 保存cookie
	 * @param httpResponse
	 */
	private void getCookies(HttpResponse httpResponse) {
		Header headers[] = httpResponse.getHeaders("Set-Cookie");
		if (headers == null)
			return;
		for (int i = 0; i < headers.length; ++i) {
			String cookie = headers[i].getValue();
			// Example: the header value "Path=/; JSESSIONID=xyz" splits into "Path=/" and "
			// JSESSIONID=xyz"; the second name contains SESSIONID, so that segment is stored with
			// its leading space, and the search stops at this first match across all headers.
			String[] cookieValue = cookie.split(";");
			for (int k = 0; k < cookieValue.length; ++k) {
				if (cookieValue[k].split("=")[0].trim() != null
						&& cookieValue[k].split("=")[0].trim().indexOf(
								"SESSIONID") >= 0) {
					LoadDataManager.getInstance().setCookie(cookieValue[k]);
					// 只记录cookie名，不记录会话值
					Log.e("===============>Cookie:",
							cookieValue[k].split("=")[0].trim());
					return;
				}
			}
		}
	}

}
