/*
 * Shows a centred panel with a title, a list of download rows and a close button, and downloads
 * one file into a new row each time refresh is called. The caller first passes a parameter bean
 * through setParameter, and optionally a WebView through setWebView. Then refresh runs download,
 * which builds an itemView, configures it from the bean and starts it. When a row finishes, it may
 * open the file and close the form. If the bean's docallback flag is set, it also reports the
 * file's name, size, path and MD5 to the page's handleMNEvent JavaScript function. The close
 * button stops every row before closing the form.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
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
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LDownloadFileProgressView.LFileOpenType;

import java.io.File;

public class LWebServiceDownloadFileForm extends LFView implements View.OnClickListener{
	
	private LinearLayout _view = null;
	private LinearLayout _body = null;
	private WebView _webview = null;
	/**
	 * Bean from setParameter; download reads it on every refresh, so it must be set before refresh
	 * or nothing is added.
	 */
	private EntityBean _params = null;
	/**
	 * Form-wide flag read by every row's finish handler; each download call overwrites it, so the
	 * most recent bean decides for all rows.
	 */
	private boolean _docallback = false;

	public LWebServiceDownloadFileForm(Context context) {
		super(context);
	}
	
	public void setWebView(WebView webview){
		this._webview = webview;
	}
	
	@Override
	public FormParameter getFormParameter(){
		try {
			FormParameter par = new FormParameter();
			par.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			par.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			return par;
		} catch (Exception e) {
			return null;
		} finally{
		}
	}

	@Override
	public View getView() {
		return this._view;
	}

	@Override
	public void init() {
		try {
			this._view = new LinearLayout(getContext());
			if(this._view != null){
				this._view.setOrientation(LinearLayout.VERTICAL);
				// Side padding centres a 280dp-wide column: with a window of 1080 px and density
				// 3, (1080 - 840) / 2 = 120 px on each side.
				this._view.setPadding((int)((FrameworkManager.getInstance().getWinwidth()-(280 * getDensity())) / 2.00F), (int)(10 * getDensity()), (int)((FrameworkManager.getInstance().getWinwidth()-(280 * getDensity())) / 2.00F), (int)(10 * getDensity()));
				
				LBorderLinearLayout layout = new LBorderLinearLayout(getContext());
				LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(pm);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
				layout.setFilletRadius(2.00F);
				layout.setBorderColor(Color.parseColor("#EFEFEF"));
				layout.setPadding((int)(10 * getDensity()), (int)(10 * getDensity()), (int)(10 * getDensity()), (int)(10 * getDensity()));
				this._view.addView(layout);
				
				LBorderLinearLayout title = new LBorderLinearLayout(getContext());
				LinearLayout.LayoutParams pmt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				title.setLayoutParams(pmt);
				title.setPadding(0, 0, 0, (int)(4 * getDensity()));
				// Only the fourth border flag is on, so the title strip draws a single edge,
				// spaced from the text by the 4dp bottom padding.
				title.setBorderVisibility(false, false, false, true);
				title.setBorderColor(Color.parseColor("#EFEFEF"));
				layout.addView(title);
				
				TextView titlev = new TextView(getContext());
				titlev.setTextSize(UIManager.getInstance().FontSize18);
				titlev.setTextColor(Color.parseColor("#2296E7"));
				titlev.setText("文件下载");
				title.addView(titlev);
				
				// Container for the download rows; stopAll and download both need it, and each
				// refresh appends another child here.
				this._body = new LinearLayout(getContext());
				if(this._body != null){
					LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					par.setMargins(0, (int)(20 * getDensity()), 0, (int)(10 * getDensity()));
					this._body.setLayoutParams(par);
					this._body.setOrientation(LinearLayout.VERTICAL);
					layout.addView(this._body);
				}
				
				// Close button, 150dp by 32dp, whose clicks go to this form's onClick.
				LBorderLinearLayout view = new LBorderLinearLayout(getContext());
				LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams((int)(150 * getDensity()), (int)(32 * getDensity()));
				pm1.setMargins(0, (int)(10 * getDensity()), 0, 0);
				view.setLayoutParams(pm1);
				view.setFilletRadius(2.00F);
				view.setBackgroundColor(Color.parseColor("#2296E7"));
				view.setBorderColor(Color.parseColor("#2296E7"));
				view.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
				view.setOnClickListener(this);
				layout.addView(view);
				
				TextView textview = new TextView(getContext());
				textview.setTextSize(UIManager.getInstance().FontSize16);
				textview.setTextColor(Color.parseColor("#FFFFFF"));
				textview.setText("关闭");
				view.addView(textview);
			}
		} catch (Exception e) {
		} finally{
		}
	}

	@Override
	public void setParameter(EntityBean params) {
		this._params = params;
	}

	@Override
	public void refresh() {
		download();
	}
	
	@Override
	public void refreshByTime(){
	}
	
	/**
	 * Walks the rows in _body and stops each itemView's download; other child types are skipped.
	 */
	private void stopAll(){
		try {
			if(_body != null){
				for (int i = 0; i < _body.getChildCount(); i++) {
					if(_body.getChildAt(i) != null){
						if(_body.getChildAt(i) instanceof LWebServiceDownloadFileForm.itemView){
							((LWebServiceDownloadFileForm.itemView)_body.getChildAt(i)).stop();
						}
					}
				}
			}
		} catch (Exception e) {
		} finally{
		}
	}
	
	/**
	 * Appends a new row rather than replacing earlier ones, so repeated refreshes list several
	 * downloads. Missing keys fall back to opentype "Default", autoopen true, autoremove true and
	 * docallback false.
	 */
	private void download(){
		try {
			if(this._params != null && this._body != null){
				LWebServiceDownloadFileForm.itemView view = new LWebServiceDownloadFileForm.itemView(getContext());
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The top margin depends on _view's child count; init always adds the panel to
				// _view, so after init this is 6dp.
				par.setMargins((int)(10 * getDensity()), this._view.getChildCount() > 0 ? (int)(6 * getDensity()) : 0, (int)(10 * getDensity()), 0);
				view.setLayoutParams(par);
				this._body.addView(view);
				view.setName(this._params.getString("showname"));
				view.setFileName(this._params.getString("name"));
				// The autoremove flag chooses between the two storage folders built in setFileDir.
				view.setFileDir(this._params.getBoolean("autoremove", true));
				view.setUrl(this._params.getString("url"));
				view.setOpenType(this._params.getString("opentype", "Default"));
				view.setAutoOpen(this._params.getBoolean("autoopen", true));
				this._docallback = this._params.getBoolean("docallback", false);
				// Started only after every setter has run, so the progress view already has its
				// URL, file name, folder and open type.
				view.start();
			}
		} catch (Exception e) {
		} finally{
		}
	}
	
	/**
	 * Stops the downloads before closing, so no row keeps downloading once the form is gone.
	 */
	@Override
	public void onClick(View v) {
		stopAll();
		closeForm();
	}

	/**
	 * One download row: a name label over a progress view. The row listens for the progress view's
	 * finish and error events, and opens the downloaded file when the label is tapped.
	 */
	private class itemView extends LBorderLinearLayout implements LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadFinishListener, LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadErrorListener, View.OnClickListener{

		private LDownloadFileProgressView _downloadview = null;
		private TextView _nameview = null;
		/**
		 * Set from the bean's autoopen key; when true, a finished download opens the file and
		 * closes the whole form.
		 */
		private boolean _autoopen = false;
		private String _name = null;
		public itemView(Context context) {
			super(context);
			init();
		}
		
		/**
		 * Hashes the file in 8192-byte chunks and hex-encodes the 16-byte MD5 digest into 32
		 * characters. It returns null for a null or empty path, a missing path, a directory, or
		 * any exception while reading.
		 */
		private java.lang.String getMD5(java.lang.String path){
			java.lang.String  value = null; 
			try {
				if(path != null && !"".equals(path)){
					java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
					if(md != null){
						java.io.File file = new java.io.File(path);
						if(file.exists() && file.isFile()){
							java.io.FileInputStream in = new java.io.FileInputStream(file);
							byte buffer[] = new byte[8192];
							int len ;
							while(true){
								len = in.read(buffer);
								if(len != -1){
									md.update(buffer, 0, len);
								}else{
									break;
								}
							}
							// Encoding uses the Apache Commons Codec Hex helper on the finished
							// digest; digest() also resets the MessageDigest.
							value = new java.lang.String (org.apache.commons.codec.binary.Hex.encodeHex(md.digest()));
							in.close();
						}
					}
				}
			} catch (java.lang.Exception e) {
				value = null;
			} finally{
			}
			return value;
		}
		
		/**
		 * Label first, then progress view, so the name sits above the bar. The progress view's own
		 * button is hidden and its opening set to Never; opening is then driven only by
		 * setOpenType, autoopen and label taps.
		 */
		private void init(){
			try {
				setBorderVisibility(false, false, false, false);
				setOrientation(LinearLayout.VERTICAL);
				
				this._nameview = new TextView(getContext());
				if(this._nameview != null){
					LinearLayout.LayoutParams pmt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					this._nameview.setLayoutParams(pmt);
					this._nameview.setTextSize(UIManager.getInstance().FontSize16);
					this._nameview.setTextColor(Color.parseColor("#444444"));
					addView(this._nameview);
					this._nameview.setOnClickListener(this);
				}
				this._downloadview = new LDownloadFileProgressView(getContext());
				if(this._downloadview != null){
					this._downloadview.setButtomVisibility(View.GONE);
					this._downloadview.setOpenType(LFileOpenType.Never);
					this._downloadview.setOnLDownloadFileProgressViewDownloadFinishListener(this);
					this._downloadview.setOnLDownloadFileProgressViewDownloadErrorListener(this);
					LinearLayout.LayoutParams pmt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					this._downloadview.setLayoutParams(pmt);
					addView(this._downloadview);
				}
			} catch (Exception e) {
			} finally{
			}
		}
		
		/**
		 * Maps "Wps" and "Default" to their open types and any other non-empty value to Never; a
		 * null or empty type keeps the Never set in init.
		 */
		public void setOpenType(String type){
			try {
				if(this._downloadview != null && !TextUtils.isEmpty(type)){
					if(type.equals("Wps")){
						this._downloadview.setOpenType(LFileOpenType.Wps);
					}else if(type.equals("Default")){
						this._downloadview.setOpenType(LFileOpenType.Default);
					}else{
						this._downloadview.setOpenType(LFileOpenType.Never);
					}
				}
			} catch (Exception e) {
			} finally{
			}
		}
		
		public void stop(){
			if(this._downloadview != null){
				this._downloadview.stop();
			}
		}
		
		public void start(){
			if(this._downloadview != null){
				this._downloadview.start();
			}
		}
		
		/**
		 * true gives <external storage>/<appdir>/webview/ and false gives <external
		 * storage>/<appdir>/system/webview/, both with a trailing separator.
		 */
		public void setFileDir(boolean remove){
			if(this._downloadview != null){
				if(remove){
					this._downloadview.setFileDir(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "webview" + File.separator);
				}else{
					this._downloadview.setFileDir(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "webview" + File.separator);
				}
			}
		}
		
		/**
		 * An empty or null URL is ignored, leaving the progress view's URL unchanged.
		 */
		public void setUrl(String url){
			try {
				if(!TextUtils.isEmpty(url)){
					if(this._downloadview != null){
						this._downloadview.setUrl(url);
					}
				}
			} catch (Exception e) {
			} finally{
			}
		}
		
		public void setAutoOpen(boolean auto){
			this._autoopen = auto;
		}
		
		/**
		 * The name is kept even when empty, because the finish and error handlers build their
		 * status text from _name.
		 */
		public void setName(String name){
			try {
				this._name = name;
				if(!TextUtils.isEmpty(this._name)){
					if(this._nameview != null){
						this._nameview.setText(this._name);
					}
				}
			} catch (Exception e) {
			} finally{
			}
		}
		
		public void setFileName(String name){
			try {
				if(!TextUtils.isEmpty(name)){
					if(this._downloadview != null){
						this._downloadview.setFileName(name);
					}
				}
			} catch (Exception e) {
			} finally{
			}
		}
		
		@Override
		public void onLDownloadFileProgressViewDownloadError(android.view.View sender, String filename){
			if(this._nameview != null){
				this._nameview.setText(this._name + " (下载失败)");
			}
		}

		@Override
		public void onLDownloadFileProgressViewDownloadFinish(android.view.View sender, String filename){
			try {
				if(this._nameview != null){
					this._nameview.setText(this._name + " (下载完成)");
				}
				String md5 = null;
				if(LWebServiceDownloadFileForm.this._docallback)
					md5 = getMD5(filename);
				EntityBean b = null;
				if(this._downloadview != null){
					// INVISIBLE rather than GONE, so the row keeps its height after the bar is
					// hidden.
					this._downloadview.setVisibility(View.INVISIBLE);
					if(this._autoopen){
						this._downloadview.open();
						LWebServiceDownloadFileForm.this.closeForm();
					}
				}
				if(_docallback){
					// The payload is built only for an existing regular file; otherwise b stays
					// null and the script becomes handleMNEvent() with no argument.
					File file = new File(filename);
					if(file.exists() && file.isFile()){
						b = new EntityBean();
						b.put("sponsor", "lweb");
						b.put("module", "sys");
						b.put("service", "doCallFile");
						EntityBean bean = new EntityBean();
						bean.put("name", file.getName());
						bean.put("size", file.length());
						bean.put("path", file.getAbsolutePath());
						bean.put("md5", md5);
						// The inner bean is serialized to a string first, so "result" holds JSON
						// text nested inside the outer JSON object.
						b.put("result", JSONSerializer.getInstance().Serialize(bean));
					}
					StringBuilder uri = new StringBuilder()
					.append("javascript:handleMNEvent")
					.append("(")
					.append( b != null ? JSONSerializer.getInstance().Serialize(b) : "")
					.append(")");
					if(LWebServiceDownloadFileForm.this._webview != null){
						// The script's return value is ignored; the empty callback only satisfies
						// evaluateJavascript.
						LWebServiceDownloadFileForm.this._webview.evaluateJavascript(uri.toString(), new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value){
							}
						});
					}
				}
			} catch (Exception e) {
			} finally{
			}
		}
		
		@Override
		public void onClick(View v) { 
			if(this._downloadview != null){
				this._downloadview.open();
			}
		}
	}
}
