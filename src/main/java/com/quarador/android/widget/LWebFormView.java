/*
 * Hosts a web page inside a form, with a title bar, a thin progress strip, and a fallback panel
 * that shows the target URL with a "continue" button. Setters store the URL, title and options;
 * init builds the view tree and wires the WebView clients; refresh then shows either the web
 * content (type 0) or the URL panel (type 1). A load first shows about:blank: loadUrl hides the
 * WebView and loads the blank page, and the first onPageFinished clears history and loads _url, so
 * back navigation stops before the blank page. Pages reach native code through the lweb JavaScript
 * bridge, which is checked against _initWeb and _trustedPage. Image file inputs are answered by
 * camera or gallery forms.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;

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

/**
 * Acts as the title-bar listener, the button click listener and the form message listener (all
 * attached in regEvent), and as the object behind the lweb JavaScript bridge.
 */
public class LWebFormView extends LFView implements LFormTitleView.ILFormTitleViewListener, View.OnClickListener, ILFMsgListener
{
	private LinearLayout _view = null;
	private LFormTitleView _titleview = null;
	private LLableView _lableview = null;
	private LBorderLinearLayout _btnview = null;
	private WebView _webview = null;
	private LEAPServiceClient _leapclient = null;
	private ProgressView _progressview = null;

	/**
	 * Selects the mode in refresh: 0 shows the WebView and starts loading; 1 shows the URL panel
	 * and button and hides the WebView. Other values only update the title and label text.
	 */
	private int _type = 0;
	private String _url = null;
	private String _title = null;
	/**
	 * True until the first onPageFinished after a load starts; setUrl and setData set it again so
	 * that the next refresh or button click restarts the blank-page sequence.
	 */
	private boolean _firsttimes = true;

	private boolean _autotitle = true;
	/**
	 * When true, setUrl and setData wipe the WebView cookie store and copy the service client's
	 * cookies into it before the URL is stored or loaded.
	 */
	private boolean _syncCookies = false;

	/**
	 * Starts as 0, which is View.VISIBLE; it is kept so that a visibility set before init is
	 * applied when the title view is created.
	 */
	private int _titleVisibility = 0;
	Map<String, String> _headers = null;
	/**
	 * Set only by initWeb and never cleared in this class, so after a page calls it once while
	 * _trustedPage holds, later calls stay possible whenever _trustedPage is true again.
	 */
	private boolean _initWeb = false;
	/** Whether the page shown comes from the form's own host; only such a page reaches lweb's services. */
	private volatile boolean _trustedPage = true;

	private int _titlegravity = Gravity.CENTER;

	public LWebFormView(Context context)
	{
		super(context);

		try
		{
			// The WebView comes from the framework pool and is handed back in OnDestroy; if
			// obtaining it fails it stays null, and init then builds the layout without a web
			// area.
			_webview = FrameworkManager.getInstance().getWebView(getContext());
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Draws a full-width bar in the default colour, with a progress portion from the left in the
	 * accent colour.
	 */
	private class ProgressView extends View
	{
		private int _width = 0;
		private int _height = 0;
		private int _progress = 0;
		private Paint _paint;
		private int _colordefault = Color.parseColor("#239ff4");
		private int _color = Color.rgb(248, 162, 65);

		public ProgressView(Context context)
		{
			super(context);

			init();
		}

		private void init()
		{
			_paint = new Paint();
			_paint.setDither(true);
			_paint.setAntiAlias(true);
			_paint.setColor(_colordefault);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			_width = w;
			_height = h;
			super.onSizeChanged(w, h, oldw, oldh);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			try
			{
				if (canvas != null && _paint != null)
				{
					_paint.setColor(_colordefault);
					canvas.drawRect(0, 0, _width, _height, _paint);

					if (_progress > 0)
					{
						_paint.setColor(_color);
						// The multiplication comes before the integer division, so a 400 px wide
						// view at 35 % draws 400 * 35 / 100 = 140 px; doing the division first
						// would give 0 for any progress below 100.
						canvas.drawRect(0, 0, _width * _progress / 100, _height, _paint);
					}
				}
			}
			catch (Exception e)
			{

			}
			finally
			{

			}
		}

		public void setProgress(int progress)
		{
			_progress = progress;
			invalidate();
		}
	}

	private class MyWebCromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (_progressview != null)
			{
				// Completion resets the strip to 0 rather than 100, so only the default colour is
				// drawn once a page has finished.
				if (100 == newProgress)
				{
					_progressview.setProgress(0);
				}
				else
				{
					_progressview.setProgress(newProgress);
				}
			}

			super.onProgressChanged(view, newProgress);
		}

		/**
		 * 图片选择。
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
		{
			try
			{
				if (null != fileChooserParams)
				{
					String[] acceptTypes = fileChooserParams.getAcceptTypes();
					if (null != acceptTypes)
					{

						String accept = null;
						// The first accept type that starts with "image" decides the chooser; a
						// capture-enabled request opens the camera for one shot, otherwise the
						// gallery opens. Mode 0 (single open) allows one pick and any other mode
						// allows up to ten.
						for (int i = 0; i < acceptTypes.length; i++)
						{
							if (null != acceptTypes[i])
							{
								accept = acceptTypes[i].toLowerCase();
								if (accept.startsWith("image"))
								{
									if (fileChooserParams.isCaptureEnabled())
									{
										loadCamare(filePathCallback);
									}
									else
									{
										int maxNumber = 1;
										if (0 != fileChooserParams.getMode())
										{
											maxNumber = 10;
										}
										loadImage(filePathCallback, maxNumber);
									}
									return true;
								}
							}
						}
					}
				}

				// Returning true tells the WebView that the callback will be answered, so
				// non-image requests are answered at once with an empty array; this keeps the file
				// input from waiting on a reply that never comes.
				if (null != filePathCallback)
				{
					filePathCallback.onReceiveValue(new Uri[0]);
				}

				return true;
			}
			catch (Exception e)
			{

			}
			finally
			{

			}
			return true;
		}
	}

	/**
	 * Fetches a page through the service client's HttpClient and returns the UTF-8 body only for
	 * status 200 with an entity. Any other status, a missing entity or an exception aborts the
	 * request and yields null, as do an empty URL or an unset client.
	 */
	private String httpGet(String url) 
	{
		String result = null;
		HttpGet get = null;

		try
		{
			if (null != url && !"".equals(url) && null != _leapclient)
			{
				HttpClient httpClient = _leapclient.getHttpClient();

				if (null != httpClient)
				{
					HttpParams httpParam = httpClient.getParams();
					if (null != httpParam)
					{
						// Sets a 10 s connect timeout and a 20 s read timeout on the parameters
						// object returned by the client, before each request.
						httpParam.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						httpParam.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
					}

					get = new HttpGet(URI.create(url));
					get.addHeader("Connection", "close");

					HttpResponse hResponse = httpClient.execute(get);

					if (null != hResponse)
					{
						StatusLine status = hResponse.getStatusLine();
						if (null != status)
						{
							if (HttpStatus.SC_OK == status.getStatusCode())
							{
								HttpEntity entity = hResponse.getEntity();
								if (null != entity)
								{
									result = EntityUtils.toString(entity, "UTF-8");

									return result;
								}
							}
						}
					}

					get.abort();
					get = null;
				}
			}
		}
		catch (Exception e)
		{
			if (null != get)
			{
				get.abort();
				get = null;
			}
		}
		finally
		{

		}

		return result;
	}

	private void loadUrl()
	{
		try
		{
			// Runs only while a load is pending, so repeated refreshes do not restart a page that
			// has already passed the blank-page step.
			if (!_firsttimes)
			{
				return;
			}

			if (null != _webview)
			{
				_webview.setVisibility(View.INVISIBLE);
				// The blank page is the first entry; its onPageFinished loads the real _url and
				// makes the WebView visible again.
				_webview.loadUrl("about:blank");
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Attaches this object as listener with true and detaches it with false; init calls it with
	 * true after the views exist, so a listener is only set on views that were created.
	 */
	private void regEvent(boolean reg)
	{
		if (null != _titleview)
		{
			_titleview.setListener(reg ? this : null);
		}

		if (null != _btnview)
		{
			_btnview.setOnClickListener(reg ? this : null);
		}

		if (reg)
		{
			this.addILFMsgListener(this);
		}
		else
		{
			this.removeILFMsgListener(this);
		}
	}

	/**
	 * Goes back one history step unless that step is about:blank. Returns true only when it
	 * actually went back; returns false when there is no earlier entry, the earlier entry is blank
	 * or has no URL, or an exception occurs.
	 */
	private boolean canBackForward()
	{
		try
		{
			if (null != _webview && _webview.canGoBackOrForward(-1))
			{
				WebBackForwardList list = _webview.copyBackForwardList();
				if (null != list)
				{
					// Index current minus one is the entry that one step back would show; the
					// check before this ensures such an entry exists.
					WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() - 1);
					if (null != item && !TextUtils.isEmpty(item.getUrl()))
					{
						if ("about:blank".equals(item.getUrl()))
						{
							return false;
						}
						else
						{
							_webview.goBackOrForward(-1);
							return true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
		return false;
	}

	public void setHeaders(Map<String, String> map)
	{
		_headers = map;
	}

	public void setSyncCookies(boolean syncCookies)
	{
		_syncCookies = syncCookies;
	}

	@SuppressWarnings("deprecation")
	private void cleanCookies()
	{
		try
		{
			// On older platforms CookieSyncManager must exist before the cookie store is used and
			// synced; from Lollipop on, flush writes the changes to storage instead.
			CookieSyncManager.createInstance(getContext());
			CookieManager cookie = CookieManager.getInstance();
			if (null != cookie)
			{
				cookie.removeAllCookie();

				if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT)
				{
					CookieSyncManager.getInstance().sync();
				}
				else
				{
					CookieManager.getInstance().flush();
				}
			}

		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Copies the service client's cookies into the WebView cookie store for the URL's host. It
	 * uses the client set on this view, or the global client if none is set.
	 */
	@SuppressWarnings("deprecation")
	public void syncCookies(String url)
	{
		try
		{
			if (!TextUtils.isEmpty(url))
			{
				LEAPServiceClient leapClient = null;
				if (null != _leapclient)
				{
					leapClient = _leapclient;
				}
				else
				{
					leapClient = Global.getInstance().getClient();
				}

				if (null != leapClient)
				{
					List<Cookie> cookies = leapClient.getCookies();
					if (null != cookies)
					{
						CookieSyncManager.createInstance(getContext());
						CookieManager cookieManager = CookieManager.getInstance();
						if (null != cookieManager)
						{
							cookieManager.setAcceptCookie(true);
							Uri uri = Uri.parse(url);
							if (null != uri)
							{
								for (int i = 0; i < cookies.size(); i++)
								{
									// Only name and value are copied, so each cookie is stored
									// under the page host with the WebView's default path and
									// lifetime, not with the attributes it had in the client.
									cookieManager.setCookie(uri.getHost(), cookies.get(i).getName() + "=" + cookies.get(i).getValue());
								}
							}

							if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT)
							{
								CookieSyncManager.getInstance().sync();
							}
							else
							{
								CookieManager.getInstance().flush();
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	public WebView getWebView()
	{
		return _webview;
	}

	public void setType(int type)
	{
		_type = type;
	}

	public void setTitle(String title)
	{
		_title = title;
	}

	public void setUrl(String url)
	{
		_url = url;
		// Restarting the blank-page sequence is what makes a new URL load on the next refresh;
		// without it, loadUrl would return early after the first page.
		_firsttimes = true;
		if (_syncCookies)
		{
			cleanCookies();
			syncCookies(url);
		}
	}

	@Deprecated
	public void setData(String title, String url)
	{
		// Unlike setUrl, cookies are synced before the new title and URL are stored; the stored
		// values do not affect the sync, because the URL is passed in directly.
		if (_syncCookies)
		{
			cleanCookies();
			syncCookies(url);
		}
		_title = title;
		_url = url;
		_firsttimes = true;
	}

	public void setAutoTitle(boolean autoTitle)
	{
		_autotitle = autoTitle;
	}

	public void setLeapClient(LEAPServiceClient leapClient)
	{
		_leapclient = leapClient;
	}

	/**
	 * Builds a vertical root layout: title bar, a 2 dp progress strip, and a content area with
	 * weight 1 that holds the URL label, the button and the WebView. It then installs the clients,
	 * the download handler and the bridge, and registers the listeners.
	 */
	@Override
	public void init()
	{
		try
		{
			if (null != getContext())
			{
				_view = new LinearLayout(getContext());

				if (null != _view)
				{
					_view.setOrientation(LinearLayout.VERTICAL);
					_view.setBackgroundColor(android.R.color.white);

					_titleview = new LFormTitleView(getContext());
					if (null != _titleview)
					{
						_titleview.setTitle("");
						// Applies the visibility and gravity stored by setFormTitleVisibility and
						// setFormTitleGravity if those were called before init.
						_titleview.setVisibility(_titleVisibility);
						_titleview.setTitleGravity(_titlegravity);
						_view.addView(_titleview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}

					_progressview = new ProgressView(getContext());

					if (null != _progressview)
					{
						// Converts dp to pixels by the screen density; at density 3.0 the strip is
						// 6 px high.
						int height = (int) (2.0f * getDensity());
						_view.addView(_progressview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
					}

					LinearLayout contenview = new LinearLayout(getContext());
					if (null != contenview)
					{
						// A height of 0 with weight 1 makes the content area take all height left
						// after the title and the strip.
						LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
						cparams.weight = 1.0f;

						contenview.setLayoutParams(cparams);
						contenview.setOrientation(LinearLayout.VERTICAL);
						contenview.setBackgroundColor(Color.WHITE);
						contenview.setGravity(Gravity.CENTER_HORIZONTAL);
					}

					_lableview = new LLableView(getContext());
					if (null != _lableview)
					{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.setMargins((int) (10.0f * getDensity()), (int) (10.0f * getDensity()), (int) (10.0f * getDensity()), (int) (10.0f * getDensity()));

						_lableview.setLayoutParams(params);
						_lableview.setMinHeight((int) (120.0f * getDensity()));
						_lableview.setBorderVisibility(true, true, true, true);
						_lableview.setBorderColor(Color.parseColor("#f4f2f3"));
						_lableview.setVisibility(View.GONE);

						if (null != contenview)
						{
							contenview.addView(_lableview);
						}
					}

					_btnview = new LBorderLinearLayout(getContext());
					if (null != _btnview)
					{
						LinearLayout.LayoutParams paramsbtn = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (36.0f * getDensity()));
						_btnview.setLayoutParams(paramsbtn);
						_btnview.setPadding((int) (20.0f * getDensity()), 0, (int) (20.0f * getDensity()), 0);
						_btnview.setFilletRadius(2.0f);
						_btnview.setGravity(Gravity.CENTER);
						_btnview.setBackgroundColor(Color.parseColor("#18B4ED"));
						_btnview.setBorderColor(Color.parseColor("#18B4ED"));
						_btnview.setVisibility(View.GONE);

						TextView btn = new TextView(getContext());
						btn.setTextSize(UIManager.getInstance().FontSize14);
						btn.setTextColor(Color.WHITE);
						btn.setText("继续访问");

						_btnview.addView(btn);

						if (null != contenview)
						{
							contenview.addView(_btnview);
						}
					}

					if (null != _webview)
					{
						_webview.setWebChromeClient(new MyWebCromeClient());
						_webview.setWebViewClient(new WebViewClient()
						{
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url)
							{
								try
								{
									if (null != view && !TextUtils.isEmpty(url))
									{
										// Only http and https links stay in this view; any other
										// scheme is handed to another app through an ACTION_VIEW
										// intent. Returning true stops the WebView from loading
										// the link itself.
										if (url.startsWith("http://") || url.startsWith("https://"))
										{
											_trustedPage = isTrustedUrl(url);
											// With a service client set, the page is fetched by
											// httpGet and shown with loadData, so the page has no
											// http origin of its own; without a client, the
											// WebView loads the URL directly.
											if (null != _leapclient)
											{
												// The page is fetched off the UI thread and shown on it.
												new Thread(new Runnable()
												{
													@Override
													public void run()
													{
														final String data = httpGet(url);
														view.post(new Runnable()
														{
															@Override
															public void run()
															{
																view.loadData(data, "text/html", "UTF-8");
															}
														});
													}
												}).start();
											}
											else
											{
												view.loadUrl(url);
											}
										}
										else
										{
											Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
											getContext().startActivity(intent);
										}
									}

									return true;
								}
								catch (Exception e)
								{
									return super.shouldOverrideUrlLoading((WebView) null, (String) null);
								}
								finally
								{

								}
							}

							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon)
							{
								// A link shown as data keeps the trust given when it was followed.
								if (null != url && (url.startsWith("http://") || url.startsWith("https://")))
								{
									_trustedPage = isTrustedUrl(url);
								}
								super.onPageStarted(view, url, favicon);
							}

							@Override
							public void onPageFinished(WebView view, String url)
							{
								try
								{
									super.onPageFinished(view, url);

									// The first finish is the blank page from loadUrl: its history
									// entry is cleared, so canBackForward never sees it, then the
									// real URL is loaded and the view is shown.
									if (_firsttimes)
									{
										_firsttimes = false;

										view.clearHistory();
										view.loadUrl(_url);
										view.setVisibility(View.VISIBLE);
									}

									// The page title fills the title bar only when automatic
									// titles are on, no explicit title was set, and the finished
									// page is not the blank placeholder.
									if (_autotitle && TextUtils.isEmpty(_title) && !"about:blank".equals(url))
									{
										if (null != view)
										{
											String title = view.getTitle();
											if (!TextUtils.isEmpty(title) && null != _titleview)
											{
												_titleview.setTitle(title);
											}
										}
									}
								}
								catch (Exception e)
								{

								}
								finally
								{

								}
							}
						});

						_webview.setDownloadListener(new DownloadListener()
						{
							@Override
							public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
							{
								try
								{
									if (null != getContext())
									{
										// Downloads are not handled in place; the URL is passed to
										// whatever app opens it through ACTION_VIEW.
										if (null != url && !"".equals(url))
										{
											Uri uri = Uri.parse(url);
											if (null != uri)
											{
												Intent intent = new Intent(Intent.ACTION_VIEW, uri);
												getContext().startActivity(intent);
											}
										}
									}
								}
								catch (Exception e)
								{

								}
								finally
								{

								}
							}
						});

						// Exposes initWeb, call, setFormTitleVisible and setFormTitle to page
						// scripts as window.lweb; the WebView runs these methods on its own bridge
						// thread, which is why _trustedPage is volatile.
						_webview.addJavascriptInterface(this, "lweb");

						contenview.addView(_webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

					}

					if (null != contenview)
					{
						_view.addView(contenview);
					}
				}
			}

			regEvent(true);
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	@Override
	public void OnDestroy()
	{
		// Hands the pooled WebView back to the framework before the base class tears the form
		// down.
		if (null != _webview)
		{
			FrameworkManager.getInstance().removeWebView(_webview);
		}

		super.OnDestroy();
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			return new FormParameter();
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{

		}
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void refresh()
	{
		// An empty _title keeps whatever title is already shown, for example one taken from the
		// page by onPageFinished.
		if (null != _titleview && !TextUtils.isEmpty(_title))
		{
			_titleview.setTitle(_title);
		}
		if (null != _lableview)
		{
			_lableview.setText(_url);
		}

		if (0 == _type)
		{
			if (null != _lableview)
			{
				_lableview.setVisibility(View.GONE);
			}

			if (null != _btnview)
			{
				_btnview.setVisibility(View.GONE);
			}

			if (null != _webview)
			{
				_webview.setVisibility(View.VISIBLE);
			}

			loadUrl();
		}
		else if (1 == _type)
		{
			if (null != _lableview)
			{
				_lableview.setVisibility(View.VISIBLE);
			}

			if (null != _btnview)
			{
				_btnview.setVisibility(View.VISIBLE);
			}

			if (null != _webview)
			{
				_webview.setVisibility(View.GONE);
			}
		}
	}

	@Override 
	public void refreshByTime()
	{ 
		 
	}
	
	/**
	 * Back in the title bar closes the form directly and does not step back through page history.
	 */
	@Override
	public void onLFormTitleViewBackClick(View v)
	{
		closeForm(true);
	}

	@Override
	public void onLFormTitleViewButtonClick(View v, String tag)
	{

	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if (null != v)
			{
				// The button switches from the URL panel to the WebView and starts the same load
				// that type 0 starts in refresh.
				if (v == _btnview)
				{
					if (null != _lableview)
					{
						_lableview.setVisibility(View.GONE);
					}

					if (null != _btnview)
					{
						_btnview.setVisibility(View.GONE);
					}

					if (null != _webview)
					{
						_webview.setVisibility(View.VISIBLE);
					}

					loadUrl();
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	@Override
	public Object onLFMsg(int nLFMsgID, Object... args)
	{
		try
		{
			// For message -10 with page history, the result is false when the view stepped back,
			// and true when the only earlier entry is blank or going back failed. In every other
			// case the result is null.
			if (-10 == nLFMsgID)
			{
				if (null != _webview && _webview.canGoBack())
				{
					return !canBackForward();
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}

		return null;
	}

	//set title show/hide
	public void setFormTitleVisibility(int visibility)
	{
		_titleVisibility = visibility;
		if(null != _titleview)
		{
			_titleview.setVisibility(visibility);
		}
	}

	//set gravity
	public void setFormTitleGravity(int gravity)
	{
		// Kept so that init applies it if the title view does not exist yet.
		_titlegravity = gravity;
		if(null != _titleview)
		{
			_titleview.setTitleGravity(gravity);
			_titleview.postInvalidate();
		}
	}

	/**
	 * A URL matches only if its host equals the form URL's host ignoring case, and its scheme and
	 * port are exactly equal; any parse failure gives false. The port counts as written: a URL
	 * with an explicit :443 has port 443, while the form URL without a port reports -1, so the two
	 * do not match.
	 */
	private boolean isTrustedUrl(String url)
	{
		try
		{
			Uri target = Uri.parse(url);
			Uri origin = Uri.parse(_url);
			return target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
					&& TextUtils.equals(target.getScheme(), origin.getScheme()) && target.getPort() == origin.getPort();
		}
		catch (Exception e)
		{
		}
		return false;
	}

	@JavascriptInterface
	public void initWeb()
	{
		// A page can enable call only while _trustedPage is true, meaning it matched the form URL
		// when it was opened or followed.
		if (_trustedPage)
		{
			_initWeb = true;
		}
	}

	@JavascriptInterface
	public void call(String url, String methodname, String args)
	{
		try
		{
			// Both flags must hold: initWeb has been called while _trustedPage held, and the
			// current page still has _trustedPage set; an empty URL or method name is ignored.
			if (_initWeb && _trustedPage)
			{
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(methodname))
				{
					EntityBean para = new EntityBean();
					// A form opened by the service call sits one level above this form.
					para.put("FormLevel", getFormLevel() + 1);

					FrameworkManager.getInstance().callWebService(_webview, para, url, methodname, args);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	@JavascriptInterface
	public void setFormTitleVisible(boolean visible)
	{
		setFormTitleVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@JavascriptInterface
	public void setFormTitle(String text)
	{
		try
		{
			// Storing the text in _title also stops automatic titles from replacing it, and
			// refresh shows it again later.
			_title = text;
			if(null != _titleview)
			{
				_titleview.setTitle(text);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	 
	/**
	 * bitmap转换为本地文件
	 */
	private String bitmapToFile(Bitmap bitmap)
	{
		String file = null;

		try
		{
			if (null != bitmap)
			{
				// Files go to a Camera folder under the app directory on external storage; the
				// folder is created when it is missing, and nothing is written if creation fails.
				File dir = new File(Environment.getExternalStorageDirectory().getPath(), FrameworkManager.getInstance().getAppdir() + File.separator + "Camera");
				if (!dir.exists())
				{
					dir.mkdirs();
				}

				if (dir.exists())
				{
					// A UUID without dashes gives a 32-character random name, so repeated captures
					// do not overwrite each other.
					File result = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".jpg");
					BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(result));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();

					file = result.getAbsolutePath();
					// Returns the absolute path on success; null means no bitmap, no folder, or a
					// failed write.
					return file;
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}

		return file;
	}

	/**
	 * 拍照并返回图片
	 */
	private void loadCamare(final ValueCallback<Uri[]> callback)
	{
		try
		{
			LCamera2Form formcame = new LCamera2Form(getContext());
			formcame.setFaceEnable(false);
			formcame.setCamera(1);
			formcame.setQuality(80);
			// One picture per request; only the first bitmap from the finished form is saved and
			// returned.
			formcame.setMaxNumber(1);
			formcame.setListener(new ILCamera2FormListener()
			{
				@Override
				public void onLCamera2FormFinish(List<Bitmap> images)
				{
					try
					{
						String file = null;
						if (null != images && images.size() > 0)
						{
							file = bitmapToFile(images.get(0));
						}

						if (null != callback)
						{
							if (!TextUtils.isEmpty(file))
							{
								callback.onReceiveValue(new Uri[] { Uri.parse("file://" + file) });
							}
							else
							{
								callback.onReceiveValue(new Uri[0]);
							}
						}
					}
					catch (Exception e)
					{

					}
					finally
					{

					}
				}

				@Override
				public void onLCamera2FormTakePicture(Bitmap image)
				{

				}
			});
			// The camera opens as a form one level above this one, and the result arrives through
			// the listener.
			FrameworkManager.getInstance().showForm(getContext(), formcame, getFormLevel() + 1);
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * 返回图库
	 */
	private void loadImage(final ValueCallback<Uri[]> callback, int maxNumber)
	{
		try
		{
			LFileChooser chooser = new LFileChooser(getContext());
			chooser.setToFile(true, true);
			chooser.setCameraVersions(2);
			// The limit comes from onShowFileChooser: 1 for single selection, 10 otherwise.
			chooser.setMaxSeleteNumber(maxNumber);
			chooser.setFileBarVisible(false);
			chooser.setFaceEnable(false);
			chooser.setCamera(0);
			chooser.setOnLFileChooserFinishListener(new LFileChooser.OnLFileChooserFinishListener()
			{
				@Override
				public void onLFileChooserFinish(List<String> pathlist)
				{
					try
					{
						String path = null;
						if (null != pathlist && pathlist.size() > 0)
						{
							Uri[] results = new Uri[pathlist.size()];
							for (int i = 0; i < pathlist.size(); i++)
							{
								path = pathlist.get(i);
								results[i] = Uri.parse("file://" + path);
							}

							if (null != callback)
							{
								callback.onReceiveValue(results);
							}
						}
						else
						{
							if (null != callback)
							{
								callback.onReceiveValue(new Uri[0]);
							}
						}
					}
					catch (Exception e)
					{

					}
					finally
					{

					}
				}
			});
			FrameworkManager.getInstance().showForm(getContext(), chooser, getFormLevel() + 1);
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}
}
