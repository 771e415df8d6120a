/*
 * Implementations must check both resultData and response for null, since either can be null on
 * its own.
 */
package com.quarador.android.loaddata;

import org.apache.http.HttpResponse;

/**
 * 网络请求回调：resultData为返回内容（失败或非200时为null），response为服务器响应（未发出请求时为null）
 */
public interface ObserverCallBack {
	void back(String resultData, String serviceName, HttpResponse response);
}
