package com.quarador.android;

import android.webkit.WebView;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * 供网页调用的本地服务,带JavascriptInterface注解的方法由FrameworkManager.regWebService登记
 */
public interface IWebService
{
	void setWebView(WebView webview);

	void setParameter(EntityBean param);

	void onDestroy();
}
