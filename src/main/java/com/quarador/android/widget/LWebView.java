/*
 * Wraps a WebView in a vertical layout with a thin progress strip above it, and routes loading,
 * cookie copying, back navigation, file choosing and page JavaScript through one instance. loadUrl
 * stores the target in _currenturl and loads about:blank first; when that placeholder finishes,
 * onPageFinished clears history and loads the real URL. Resize and new-form requests from WebView
 * callbacks or JavaScript are posted as Handler messages and applied in handleMessage on the
 * thread that built the view. Page script reaches the bridge as "lweb", and call forwards only
 * after initWeb ran on a page whose scheme, host and port match _currenturl.
 */
package com.quarador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILKeyBackListener;
import com.quarador.android.IListener;
import com.quarador.android.IModule;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LWebView extends LinearLayout implements IModule, Handler.Callback, ILKeyBackListener{

	private ProgressView _progressview = null; 
	private WebView _webview = null;
	private LWebFormView _formview = null;
	/**
	 * Read once in init and used only to size the progress strip; setSize reads the density from
	 * FrameworkManager again.
	 */
	private float _density = 1.0f;
	
	/**
	 *  表单打开类型（0:当前表单  1:新表单）
	 */
	private int _urlloadtype = 0;
	/**
	 * 是否开启自动调整页面高度
	 */
	private boolean _autoheight = false;
	
	/**
	 * When true, setUrl wipes all WebView cookies and copies the service client's cookies before
	 * each new URL; the flag is also handed to the child form.
	 */
	private boolean _syncCookies = false;
	
	/**
	 * Passed unchanged to the child form in handleMessage; this class never assigns it.
	 */
	Map<String, String> _headers = null;
	
	/**
	 * The real target: loaded after the about:blank placeholder finishes, and the origin that
	 * isTrustedUrl compares each started page against.
	 */
	private String _currenturl = null;
	
	/**
	 * True from setUrl until the first onPageFinished, which belongs to the about:blank
	 * placeholder and triggers the load of _currenturl.
	 */
	private boolean _firsttimes = true;
	
	private int _formlevel = 0;
	
	private String _title = null;
	
	/**
	 * Set by initWeb and never reset, but call still checks _trustedPage on every request.
	 */
	private boolean _initWeb = false;
	
	/**
	 * Volatile because onPageStarted writes it on the UI thread while JavascriptInterface methods
	 * read it on the WebView's bridge thread.
	 */
	private volatile boolean _trustedPage = false;
	
	/**
	 * Built with this as callback, so posted messages are handled in handleMessage on the looper
	 * of the constructing thread.
	 */
	private Handler _handler = null;
	
	private ILWebViewListener _listener = null;
	
	private LEAPServiceClient _leapclient = null;
	
	/**
	 * init runs before _handler exists, so nothing in init may post messages. The view registers
	 * itself for back keys at once, so OnDestroy or unregKeyBack must remove it.
	 */
	public LWebView(Context context) {
		super(context);
		init();
		_handler = new Handler(this);
		FrameworkManager.getInstance().addKeyBackListener(this);
	}
	
	public WebView getWebView(){
		return _webview;
	}
	
	public void setSyncCookies(boolean syncCookies){
		_syncCookies = syncCookies;
	}
	
	public void syncCookies(String url){
		try {
			if(!TextUtils.isEmpty(url)){
				LEAPServiceClient leapclient = null;
				if(_leapclient != null){
					leapclient = _leapclient;
				}
				else{
					leapclient = Global.getInstance().getClient();
				}
				if(leapclient != null){
					List<Cookie> Cookies = leapclient.getCookies();
					if(Cookies != null){
						// CookieSyncManager.getInstance throws unless createInstance has been
						// called first.
						CookieSyncManager.createInstance(this.getContext());  
						CookieManager cookieManager = CookieManager.getInstance();
						if(cookieManager != null){
							cookieManager.setAcceptCookie(true);
							
							Uri uri = Uri.parse(url);
							if(uri != null){
								for(int i = 0;i < Cookies.size();i++){
									cookieManager.setCookie(uri.getHost(), Cookies.get(i).getName() + "=" + Cookies.get(i).getValue());
								}
							}
							
							// Before Lollipop cookies reach WebView storage through
							// CookieSyncManager.sync; later platforms persist them with flush.
							if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
								CookieSyncManager.getInstance().sync();
							} else {
									CookieManager.getInstance().flush();
							}
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	public void setLeapClient(LEAPServiceClient client){
		_leapclient = client;
	}
	
	public void setListener(ILWebViewListener listener){
		_listener = listener;
	}
	
	/**
	 * 自适应网页大小
	 * @param t
	 */
	public void setAutoHeight(boolean t){
		_autoheight = t;
	}
	
	public void setFormlevel(int level){
		_formlevel = level;
	}
	
	public void setUrlLoadingType(int t){
		_urlloadtype = t;
	}
	
	/**
	 * Only records state and does not load anything. Resetting _firsttimes makes the next
	 * onPageFinished load this URL; cleanCookies runs first and removes every cookie in the
	 * process-wide CookieManager, not just this host's.
	 */
	public void setUrl(String url){
		try {
			_firsttimes = true;
			_currenturl = url;
			if(_syncCookies){
				cleanCookies();
				syncCookies(url);
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	public void loadUrl(String url){
		try {
			if(!TextUtils.isEmpty(url)){
				setUrl(url);
				if(_webview != null){
					_webview.loadUrl("about:blank");
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	public void regKeyBack(){
		FrameworkManager.getInstance().addKeyBackListener(this);
	}
	
	public void unregKeyBack(){
		FrameworkManager.getInstance().removeKeyBackListener(this);
	}
	
	@Override
	public void invokeMethod(String name, Object... args) {
	}
	
	@Override
	public void setParameter(EntityBean arg0) {
	}
	
	@Override
	public void OnDestroy() {
		if(_webview != null){
			FrameworkManager.getInstance().removeWebView(_webview);
		}
		FrameworkManager.getInstance().removeKeyBackListener(this);
	}

	@Override
	public void refresh() {
		try {
			if(_firsttimes){
				_webview.loadUrl("about:blank");
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void setListener(IListener arg0) {
	}
	
	/**
	 * Posts what=0 so setSize runs on the handler thread; JavaScript bridge callers cannot touch
	 * the view hierarchy directly. A zero dimension means that side is left unchanged.
	 */
	private void changeSize(int width, int height){
		try {
			if(_handler != null){
				Message msg = _handler.obtainMessage();
				if(msg != null){
					msg.what = 0;
					msg.arg1 = width;
					msg.arg2 = height;
					_handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * Sizes are in density-independent units: height 300 at density 2.0 becomes 600 px. A value of
	 * 0 or less keeps that side. With no layout params yet it creates MATCH_PARENT params with the
	 * raw height, which the scaled height then replaces.
	 */
	private void setSize(int width, int height){
		if(height > 0 || width > 0){
			try {
				ViewGroup.LayoutParams lparams = this.getLayoutParams();
				if(lparams == null)
					lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				if(lparams != null){
					if(width > 0)
						lparams.width = (int)(width * FrameworkManager.getInstance().getDensity());
					if(height > 0)
						lparams.height = (int)(height * FrameworkManager.getInstance().getDensity());
					this.setLayoutParams(lparams);
				}
			} catch (Exception e) {
			} finally {
			}
		}
	}
	
	/**
	 * Needs the explicit _leapclient (no Global fallback) and sets 10 s connect and 20 s read
	 * timeouts on that client's shared params, which stay set afterwards. Returns the body decoded
	 * as UTF-8 only on status 200, otherwise null.
	 */
	private String httpGet(String url){
		HttpGet methodget = null;
		try {
			if(url != null && !"".equals(url) && _leapclient != null){
				HttpClient httpclient = _leapclient.getHttpClient();
				if(httpclient != null){
					HttpParams httpParams = httpclient.getParams();
					if(httpParams != null){
						//设置连接超时
						httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, Integer.valueOf(10000));
						//设置响应超时
						httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, Integer.valueOf(20000));
					}
					
					methodget = new HttpGet(URI.create(url));
					methodget.addHeader("Connection","close");
					HttpResponse httpResponse = httpclient.execute(methodget);
					if(httpResponse != null){
						StatusLine statusLine = httpResponse.getStatusLine();
						if(statusLine != null){
							if(HttpStatus.SC_OK == statusLine.getStatusCode()){
								HttpEntity entity = httpResponse.getEntity();
								if(entity != null){
									String result = EntityUtils.toString(entity, "UTF-8");
									return result;
								}
							}
						}
					}
					// Reached when no body was returned, so the request is aborted to release its
					// connection.
					methodget.abort();
				}
			}
		} catch (Exception e) {
			if(methodget != null)
				methodget.abort();
		} finally {
		}
		return null;
	}

	/**
	 * Removes every cookie in the shared CookieManager, then pushes the change through the same
	 * sync or flush split used in syncCookies.
	 */
	private void cleanCookies(){
		try {
			CookieSyncManager.createInstance(this.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			if(cookieManager != null){
				cookieManager.removeAllCookie();
				
				if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
				    // 当webview不走同步刷新或同步方法时，一定要调用这个方法，不然cookie不会生效
					CookieSyncManager.getInstance().sync();
				} else {
					CookieManager.getInstance().flush();
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * clearHistory in onPageFinished keeps the current about:blank entry, so history begins
	 * [about:blank, first page]; this refuses to step back onto that placeholder. Returns true
	 * only when it actually navigated back one step.
	 */
	private boolean canBackForward(){
		try {
			if (_webview != null && _webview.canGoBackOrForward(-1)) { //这个-1可以根据实际需要，（-1）表示返回到上一页
			    //实现返回
				WebBackForwardList mWebBackForwardList = _webview.copyBackForwardList();
				if(mWebBackForwardList != null){
					// canGoBackOrForward(-1) above guarantees the current index is at least 1, so
					// this index is never negative.
					WebHistoryItem mWebHistoryItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);
					if(mWebHistoryItem != null && !TextUtils.isEmpty(mWebHistoryItem.getUrl())){
						if("about:blank".equals(mWebHistoryItem.getUrl())){
							return false;
						}
						_webview.goBackOrForward(-1);
						return true;
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}
	
	/**
	 * The strip is 2 density units tall; the WebView has height 0 with weight 1, so it fills all
	 * remaining height. The WebView comes from FrameworkManager, which is why OnDestroy hands it
	 * back through removeWebView.
	 */
	private void init(){
		try {
			_density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(VERTICAL);
			
			_progressview = new ProgressView(this.getContext());
			if(_progressview != null){
				_progressview.setVisibility(View.GONE);
				LayoutParams lparams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(_density * 2));
				addView(_progressview, lparams);
			}
			
			_webview = FrameworkManager.getInstance().getWebView(this.getContext());
			if(_webview !=null){
				LayoutParams lparams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				lparams.weight = 1.0f;
				_webview.setLayoutParams(lparams);
				this.addView(_webview);
				
				_webview.setWebChromeClient(new MyWebCromeClient());
				
				// With _urlloadtype 0, http and https links load in this view, other schemes go to
				// an ACTION_VIEW intent, and true is returned. With type 1, a navigation whose hit
				// test type is above 0 (HitTestResult.UNKNOWN_TYPE) is posted as what=1 to open in
				// a child form.
				_webview.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						try {
							if(_urlloadtype == 0){
								if(view != null){
									if(!TextUtils.isEmpty(url)){
										if(url.startsWith("http://") || url.startsWith("https://")){
											view.loadUrl(url);
										}
										else{
											Intent ia = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
											getContext().startActivity(ia);
										}
									}
								}
								return true;
							}
							else if(1 == _urlloadtype){
								if(view != null){
									WebView.HitTestResult result = view.getHitTestResult();
									if(result != null){
										if(result.getType() > 0){
											Message msg = _handler.obtainMessage();
											if(msg != null){
												msg.what = 1;
												msg.obj = url;
												_handler.sendMessage(msg);
											}
											return true;
										}
									}
								}
							}
						} catch (Exception e) {
						} finally {
						}
						return super.shouldOverrideUrlLoading((WebView) null, (String) null);
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// Computed as each page starts, before its script can call the bridge;
						// about:blank has no host and so yields false.
						_trustedPage = isTrustedUrl(url);
						if(_progressview != null){
							if(_progressview.getVisibility() == View.GONE)
								_progressview.setVisibility(View.VISIBLE);
						}
						super.onPageStarted(view, url, favicon);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						try {
							super.onPageFinished(view, url);
							// First finish is the placeholder: history is cleared while it is
							// current, then the real URL is loaded, whose own finish runs with
							// _firsttimes already false.
							if(_firsttimes){
								_firsttimes = false;
								view.clearHistory();
								view.loadUrl(_currenturl); 
							}
							if(_progressview != null){
								_progressview.setVisibility(View.GONE);
							}
							if(_listener != null){
								_listener.OnLWebViewLoadFinish(url);
							}
							if(_autoheight){
								// getContentHeight is in CSS pixels, which setSize scales by
								// density like the JavaScript-supplied sizes.
								changeSize(0, view.getContentHeight());
							}
						} catch (Exception e) {
						} finally {
						}
					}
				});
				// Exposes this object's @JavascriptInterface methods to page script as
				// window.lweb.
				_webview.addJavascriptInterface(this, "lweb");
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	private boolean isTrustedUrl(String url){
		try {
			if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(_currenturl)){
				Uri target = Uri.parse(url);
				Uri origin = Uri.parse(_currenturl);
				return target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
						&& TextUtils.equals(target.getScheme(), origin.getScheme()) && target.getPort() == origin.getPort();
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 初始化
	 */
	@JavascriptInterface 
	public void initWeb(){
		if(_trustedPage){
			_initWeb = true;
		}
	}
	
	@JavascriptInterface 
	public void call(String bizmdid, String methodgroup, String params){
		try {
			if(_initWeb && _trustedPage && !TextUtils.isEmpty(bizmdid) && !TextUtils.isEmpty(methodgroup)){
				EntityBean pb = new EntityBean();
				if(pb != null){
					pb.put("FormLevel", _formlevel);
					FrameworkManager.getInstance().callWebService(_webview, pb, bizmdid, methodgroup, params);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	@JavascriptInterface 
	public void setFormTitle(String title){
		_title = title;
	}
	
	/**
	 * 自适应网页js接口2
	 * @param size
	 */
	@JavascriptInterface 
	public void setHeight(int size){//获取尺寸，也可以直接实现setHeight(int size)。但由于线程的问题，该方法不能更新UI
		_autoheight = false;
		changeSize(0, size);
	}
	
	@JavascriptInterface 
	public void setWidth(int width){//获取尺寸，也可以直接实现setHeight(int size)。但由于线程的问题，该方法不能更新UI
		// Width only; unlike setHeight it leaves autoheight unchanged.
		changeSize(width,0);;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg != null){
			try {
				if(msg.what == 0){
					setSize(msg.arg1, msg.arg2);
				}
				else if(1 == msg.what){
					if(_formview == null){
						_formview = new LWebFormView(this.getContext());
					}
					if(msg.obj != null){
						_formview.setSyncCookies(_syncCookies);
						_formview.setHeaders(_headers);
						_formview.setLeapClient(_leapclient);
						_formview.setData(_title, msg.obj.toString());
						FrameworkManager.getInstance().showForm(this.getContext(), _formview, _formlevel);
					}
				}
			} catch (Exception e) {
			} finally {
			}
		}
		return false;
	}

	@Override
	public boolean onLKeyBack(int keyCode, KeyEvent event) {
		try {
			if(_webview != null){
				if(_webview.hasFocus()){
					if(_webview.canGoBack()){
						return canBackForward();
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	    return false;
	}
	
	private void loadCamare(final ValueCallback<Uri[]> callback){
		try {
			LCamera2Form lcamera2form = new LCamera2Form(this.getContext());
			if(lcamera2form != null){
				lcamera2form.setFaceEnable(false);
				lcamera2form.setCamera(1);
				lcamera2form.setQuality(80);
				lcamera2form.setMaxNumber(1);
				lcamera2form.setListener(new ILCamera2FormListener() {
					
					@Override
					public void onLCamera2FormTakePicture(Bitmap bitmap) {
						
					}
					
					@Override
					public void onLCamera2FormFinish(List<Bitmap> data) {
						try {
							String path = null;
							if(data != null && data.size() > 0){
								path = bitmapToFile(data.get(0));
							}
							if(callback != null){
								if(!TextUtils.isEmpty(path)){
									callback.onReceiveValue(new Uri[]{Uri.parse("file://" + path)});
								}
								else{
									callback.onReceiveValue(new Uri[0]);
								}
							}
						} catch (Exception e) {
						} finally {
						}
					}
				});
				FrameworkManager.getInstance().showForm(this.getContext(), lcamera2form, _formlevel);
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	private void loadImage(final ValueCallback<Uri[]> callback, int maxnum){
		try {
			LFileChooser lfchooser = new LFileChooser(this.getContext());
			if(lfchooser != null){
				lfchooser.setToFile(true,true);
				lfchooser.setCameraVersions(2);
				lfchooser.setMaxSeleteNumber(maxnum);
				lfchooser.setFileBarVisible(false);
				lfchooser.setFaceEnable(false);
				lfchooser.setCamera(0);
				lfchooser.setOnLFileChooserFinishListener(new LFileChooser.OnLFileChooserFinishListener(){
					@Override
					public void onLFileChooserFinish(List<String> data) {
						try {
							if(data != null && data.size() > 0){
								Uri[] uris = new Uri[data.size()];
								for(int i = 0;i < data.size();i++){
									uris[i] = Uri.parse("file://" + data.get(i));
								}
								if(callback != null){
									callback.onReceiveValue(uris);
								}
							}
							else{
								if(callback != null){
									callback.onReceiveValue(new Uri[0]);
								}
							}
						} catch (Exception e) {
						} finally {
						}
					}
				});
				FrameworkManager.getInstance().showForm(this.getContext(), lfchooser, _formlevel);
			}
		} catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * Writes a JPEG at quality 80 to <external storage>/<app dir>/Camera/<UUID without
	 * dashes>.jpg, making the folder if needed. Returns the absolute path, or null for a null
	 * bitmap or any failure.
	 */
	private String bitmapToFile(Bitmap bitmap){
		if(bitmap != null){
			try {
				File file = new File(Environment.getExternalStorageDirectory().getPath(), FrameworkManager.getInstance().getAppdir() + File.separator + "Camera");
				if(!file.exists()){
					file.mkdirs();
				}
				if(file.exists()){
					File crepfile = new  File(file, UUID.randomUUID().toString().replace("-", "") + ".jpg");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(crepfile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					return crepfile.getAbsolutePath();
				}
			} catch (Exception e) {
			} finally {
			}
		}
		return null;
	}
	
	public static interface ILWebViewListener{
		void OnLWebViewLoadFinish(String url);
	}
	
	/**
	 * Fills its whole area in the default colour, then paints the left share of width in the
	 * second colour; width 400 at progress 25 paints 0..100 px. Integer division rounds down.
	 */
	private class ProgressView extends View{
		private int _width = 0;
		private int _height = 0;
		private Paint _paint = null;
		private int _prrogress = 0;
		private int _colordefault = 0;
		private int _color = 0;
		
		public ProgressView(Context context) {
			super(context);
			_colordefault = Color.parseColor("#239ff4");
			_color = Color.rgb(248, 162, 65);
			init();
		}
		
		private void init(){
			_paint = new Paint();
			_paint.setDither(true);
			_paint.setAntiAlias(true);
			_paint.setColor(_colordefault);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			_width = w;
			_height = h;
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			try {
				if(canvas != null && _paint != null){
					_paint.setColor(_colordefault);
					canvas.drawRect(0, 0, _width, _height, _paint);
					if(_prrogress > 0){
						_paint.setColor(_color);
						canvas.drawRect(0, 0, (_width * _prrogress / 100), _height, _paint);
					}
				}
			} catch (Exception e) {
			} finally {
			}
		}
		
		public void setProgress(int progress){
			_prrogress = progress;
			invalidate();
		}
	}
	
	/**
	 * Progress 100 resets the strip to 0 so only the base colour shows until onPageFinished hides
	 * it.
	 */
	@SuppressLint({ "NewApi", "UseValueOf" })
	private class MyWebCromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(_progressview != null){
				if(100 == newProgress){
					_progressview.setProgress(0);
				}
				else{
					_progressview.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
			try {
				if(fileChooserParams != null){
					String[] types = fileChooserParams.getAcceptTypes();
					if(types != null){
						for(int i = 0;i < types.length;i++){
							if(types[i] != null && types[i].toLowerCase().startsWith("image")){
								if(fileChooserParams.isCaptureEnabled()){
									loadCamare(filePathCallback);
								}
								else{
									int max = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN ? 1 : 10;
									loadImage(filePathCallback, max);
								}
								return true;
							}
						}
					}
				}
				if(filePathCallback != null){
					filePathCallback.onReceiveValue(new Uri[0]);
				}
			} catch (Exception e) {
			} finally {
			}
			return true;
	    }
	}
}
