/*
 * Provides a contact picker form that reads its title, show type, call options and selection limit
 * from a parameter bean. When selection finishes, it can send the picked contacts to a WebView
 * page as a callLinkMan event through handleMNEvent. Each contact is sent as its name, tel and
 * mobile. Per-contact call events are accepted but ignored.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;

public class LWebServiceLinkManForm extends LLinkManForm implements LLinkManForm.ILLinkManFormListener{
	
	private WebView _webview = null;
	private boolean _docallback = false;

	public LWebServiceLinkManForm(Context context) {
		super(context);
		setListener(this);
	}
	
	private void initParams(EntityBean params){
		if(params != null){
			try {
				if(params.hasProperty("title")){
					setTitle(params.getString("title"));
				}
				// Unlike the title, these settings are applied every time, with defaults: showtype
				// 1, msgenable false, smsenable true, telenable true, maxchecked 0.
				setShowType(params.getInt("showtype", 1));
				setMsgCallEnable(params.getBoolean("msgenable", false));
				setSmsCallEnable(params.getBoolean("smsenable", true));
				setTelCallEnable(params.getBoolean("telenable", true));
				setMaxChecked(params.getInt("maxchecked", 0));
				// Applied after maxchecked, so a present "max" key overrides it.
				if(params.containsKey("max")){
					setMaxChecked(params.getInt("max", 0));
				}
				this._docallback = params.getBoolean("docallback", false);
			} catch (Exception e) {
			} finally{
			}
		}
	}
	
	public void setWebView(WebView wv){
		this._webview = wv;
	}
	
	@Override
	public void setParameter(EntityBean params) {
		initParams(params);
	}

	@Override
	public void onLLinkManFormFinish(java.util.List<LLinkManData> data) {
		try {
			// An empty selection still sends an event, but the bean then has no "result" key.
			if(this._docallback && data != null && this._webview != null){
				EntityBean b = new EntityBean();
				b.put("sponsor", "lweb");
				b.put("module", "sys");
				b.put("service", "callLinkMan");
				if(data.size() > 0){
					EntityBean temps[] = new EntityBean[data.size()];
					for (int i = 0; i < data.size(); i++) {
						temps[i] = new EntityBean();
						if(temps[i] != null){
							temps[i].put("name", data.get(i).getName());
							temps[i].put("tel", data.get(i).getTel());
							temps[i].put("mobile", data.get(i).getMobile());
						}
					}
					// The contact array is serialized to a string first and then nested inside the
					// outer JSON object.
					b.put("result", JSONSerializer.getInstance().Serialize(temps));
				}
				java.lang.String string = JSONSerializer.getInstance().Serialize(b);
				this._webview.evaluateJavascript("javascript:handleMNEvent("+ string +")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
					}
				});
			}
		} catch (java.lang.Exception e) {
		} finally{
		}
	}

	/**
	 * Required by the listener interface; per-contact call actions send nothing to the page.
	 */
	@Override
	public void onLLinkManFormCall(int callType, String call, LLinkManData data) {
		
	}
}
