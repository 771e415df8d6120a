/*
 * Shows a modal, full-screen form that uploads one file through an LUploadFileView and can report
 * the result to a page in a WebView as a JavaScript call. setParameter and setWebView supply the
 * settings and target page, and refresh reads the parameter bean (file, pipelinename, title,
 * docallback) and starts the upload. When the upload view fires its return callback, the form
 * builds a nested JSON event, hands it to handleMNEvent in the page, and then closes itself.
 * Framework message -10 stops a running upload.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;

public class LWebServiceUploadFileForm extends LFView implements
		LUploadFileView.OnLUploadFileViewFinishListener,
		LUploadFileView.OnLUploadFileViewCheckChangeListener, LUploadFileView.OnLUploadFileViewReturnListener,
		ILFMsgListener {
	private LinearLayout _view = null;
	private LUploadFileView _upview = null;
	private WebView _webview = null;
	private EntityBean _params = null;
	private boolean _docallback = false;
	public LWebServiceUploadFileForm(Context context) {
		super(context);
		setModalFrom(true);
		setCloseFormOnOutsideClick(false);
		// Registers the form for framework messages so onLFMsg can stop the upload.
		addILFMsgListener(this);
	}

	@Override
	public FormParameter getFormParameter() {
		try {
			FormParameter p = new FormParameter();
			p.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			p.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			return p;
		} catch (Exception e) {
		} finally {
		}
		// Reached only if building the parameter object throws.
		return null;
	}

	@Override
	public View getView() {
		return _view;
	}

	@Override
	public void init() {
		try {
			_view = new LinearLayout(getContext());
			if (_view != null) {
				_view.setOrientation(LinearLayout.VERTICAL);
				// Pads both sides to centre a 280dp-wide column; for example, a 1080px window at
				// density 3 gives (1080 - 840) / 2 = 120px per side, while a window narrower than
				// 280dp yields a negative value and falls back to 5dp.
				int pw = (int) ((FrameworkManager.getInstance().getWinwidth() - getDensity() * 280)/2);
				if (pw < 0) {
					pw = (int) (5 * getDensity());
				}
				_view.setPadding(pw, (int) (10 * getDensity()), pw,
						(int) (10 * getDensity()));
				LBorderLinearLayout c = new LBorderLinearLayout(getContext());
				c.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				c.setOrientation(LinearLayout.VERTICAL);
				c.setGravity(Gravity.CENTER);
				c.setFilletRadius(2);
				c.setBorderColor(Color.parseColor("#EFEFEF"));
				c.setPadding((int) (10 * getDensity()),
						(int) (10 * getDensity()), (int) (10 * getDensity()),
						(int) (10 * getDensity()));
				_view.addView(c);
				LBorderLinearLayout titlev = new LBorderLinearLayout(
						getContext());
				titlev.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (36 * getDensity())));
				titlev.setGravity(Gravity.CENTER_VERTICAL);
				titlev.setBorderVisibility(false, false, false, true);
				titlev.setBorderColor(Color.parseColor("#EFEFEF"));
				c.addView(titlev);
				TextView titleTV = new TextView(getContext());
				titleTV.setTextSize(UIManager.getInstance().FontSize18);
				titleTV.setTextColor(Color.parseColor("#333333"));
				titleTV.setText("文件上传");
				titlev.addView(titleTV);
				// 内容
				LinearLayout content = new LinearLayout(getContext());
				content.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				content.setPadding((int) (5 * getDensity()),
						(int) (10 * getDensity()), (int) (5 * getDensity()),
						(int) (10 * getDensity()));
				content.setOrientation(LinearLayout.VERTICAL);
				content.setGravity(Gravity.CENTER);
				c.addView(content);
				
				_upview = new LUploadFileView(getContext());
				if (_upview != null) {
					LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					_upview.setLayoutParams(upParams);
					_upview.setReadOnly(true);
					content.addView(_upview);
					// The form receives finish, check-change and return events, but only the
					// return event does any work.
					_upview.setOnLUploadFileViewFinishListener(this);
					_upview.setOnLUploadFileViewCheckChangeListener(this);
					_upview.setOnLUploadFileViewReturnListener(this);
				}
			}
		} catch (Exception e) {
		} finally {

		}
	}

	@Override
	public void setParameter(EntityBean eb) {
		_params = eb;
	}

	@Override
	public void refresh() {
		doUpload();
	}

	@Override
	public void refreshByTime() {

	}

	private void doUpload() {
		try {
			if (_upview != null && _params != null) {
				// Defaults to false, so without this key the page is never notified, though the
				// form still closes on return.
				_docallback = _params.getBoolean("docallback", false);
				// Clears earlier entries so a repeated refresh uploads only the current file.
				_upview.removeAll();
				// Both keys are required; if either is missing, no upload starts and nothing here
				// closes the form.
				if(_params.containsKey("file") && _params.containsKey("pipelinename"))
				{
					_upview.addFile(_params.getString("title", "文件上传中"),
							_params.getString("file"), _params.getString("pipelinename"));
					_upview.start();
				}
			}
		} catch (Exception e) {
		} finally {

		}
	}

	@Override
	public void onLUploadFileViewFinish(View view, boolean status) {

	}

	@Override
	public void onLUploadFileViewCheckChange(View view, View file,
			boolean status) {

	}

	@Override
	public void onLUploadFileViewReturn(View view, String callid,
			String callback) {
		try {
			// Notification needs both docallback and a WebView supplied through setWebView.
			if (_docallback && _webview != null) {
				EntityBean res = new EntityBean();
				res.put("sponsor", "lweb");
				res.put("module", "sys");
				res.put("service", "callFileUpload");

				EntityBean res_eb = new EntityBean();
				res_eb.put("serverurl", Global.getInstance().getServerUrl());
				// A null callback value is sent as an empty string, so the page always receives a
				// result field.
				res_eb.put("result",callback == null ? "" : callback);
				res_eb.put("title", callid);
				if(_params != null){
					res_eb.put("path", _params.getString("file"));
				}
				// The inner bean is serialized to text before the outer bean, so the page receives
				// result as a JSON string nested inside the event object.
				res.put("result", JSONSerializer.getInstance().Serialize(res_eb));
				StringBuffer script = new StringBuffer();
				// Produces a call of the form handleMNEvent({...}) with the serialized event as
				// its only argument.
				script.append("javascript:handleMNEvent");
				script.append("(");
				script.append(JSONSerializer.getInstance().Serialize(res));
				script.append(")");
				if (_webview != null) {
					_webview.evaluateJavascript(script.toString(), new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {

						}
					});
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs in finally, so the form closes after every return event, including when no
			// callback is wanted or building the script throws.
			closeForm(false);
		}
	}

	@Override
	public Object onLFMsg(int msg, Object... values) {
		switch (msg) {
		// Only -10 is handled, by stopping the upload view; every message returns null.
		case -10:
			if (_upview != null) {
				_upview.stop();
			}
			break;
		default:
			break;
		}
		return null;
	}
	
	/**
	 * Must be set before the return event fires for the page to be notified; a null value turns
	 * notification off.
	 */
	public void setWebView(WebView w){
		_webview = w;
	}

}
