/*
 * Combines an LWebTitleView header, an error TextView and a ProgressWebView into a vertical
 * embedded browser. The two-argument constructor reads options from XML attributes, otherwise they
 * default to true, and initView applies them. The web view starts hidden behind the error text
 * until loadURL or an intercepted link shows it. Header clicks arrive through OnLWebClick: -3 goes
 * back, -2 goes forward and -1 loads the address box text. The URL field holds the address from
 * the XML attribute, an intercepted link or the address box, and setUrlEdit copies it into the
 * header. OnDestory empties the web view and drops references, and clearWebViewCache removes
 * cookies, WebView databases and cache directories.
 */
package com.quarador.android.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.R;

import java.io.File;

public class LWebView extends LinearLayout implements View.OnClickListener, OnLWebViewClickLintener
{
    /**
     * Appended to the app's files directory to form the path given to WebSettings and deleted
     * again by clearWebViewCache.
     */
    private final static String APP_CACAHE_DIRNAME = "/webcache";
    private String URL = "";
    /**
     * Boxed so null can mean "not read from attributes"; initView tests iseditadd for null to
     * decide whether to fill in the defaults.
     */
    private Boolean isshowtitle = null;
    private Boolean ishowaddress = null;
    private Boolean iseditadd = null;
    private Boolean isshowpros = null;
    private Boolean iszoomsreduce = null;
    private Boolean isshowtool = null;
    private String TAG = null;
    private String cacheDirPath = null;
    private ProgressWebView proWebView;
    private WebSettings webSettings = null;
    private TextView errorShow;
    private LWebTitleView titleview = null;
    private Context context;

    public LWebView(Context cxt)
    {
        super(cxt);
        this.context = cxt;
        if(this.context == null)
        {
            return;
        }
        this.setOrientation(LinearLayout.VERTICAL);
        // The option fields are still null here, so initView applies all-true defaults, and URL
        // stays "", so no page is loaded.
        initView();
    }

    public LWebView(Context cxt, AttributeSet attr)
    {
        super(cxt, attr);
        this.context = cxt;
        if(this.context == null)
        {
            return;
        }
        this.setOrientation(LinearLayout.VERTICAL);
        try
        {
            // Any attribute missing from the layout falls back to true, while a missing seturl
            // gives a null URL.
            TypedArray a = cxt.obtainStyledAttributes(attr, R.styleable.webview);
            this.URL = a.getString(R.styleable.webview_seturl);
            this.ishowaddress = a.getBoolean(R.styleable.webview_showAddress, true);
            this.iseditadd = a.getBoolean(R.styleable.webview_isEditAddress, true);
            this.isshowpros = a.getBoolean(R.styleable.webview_showProgressbar, true);
            this.iszoomsreduce = a.getBoolean(R.styleable.webview_isZoomsreduce, true);
            this.isshowtitle = a.getBoolean(R.styleable.webview_isShowTitle, true);
            this.isshowtool = a.getBoolean(R.styleable.webview_isShowTool, true);
        }
        catch (Exception e)
        {
            // If reading fails, every option becomes true and URL becomes null, so initView loads
            // nothing.
            this.URL = null;
            this.ishowaddress = true;
            this.iseditadd = true;
            this.isshowpros = true;
            this.iszoomsreduce = true;
            this.isshowtitle = true;
            this.isshowtool = true;
        }
        initView();
    }

    public WebSettings getWebSettings()
    {
        return webSettings;
    }

    public void setWebSettings(WebSettings webSettings)
    {
        this.webSettings = webSettings;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView()
    {
        if (LayoutInflater.from(this.context) != null)
        {
            this.titleview = new LWebTitleView(this.context);
            if(this.titleview != null)
            {
                this.titleview.setOnLWebViewClickLintener(this);
                LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                this.titleview.setLayoutParams(llp);
                this.addView(this.titleview);
                
            }
        }

        // Added between the header and the web view; it fills the remaining space and stays
        // visible until a load hides it.
        if (this.errorShow == null)
        {
            this.errorShow = new TextView(this.context);
           
            if (this.errorShow != null)
            {
                LayoutParams temp_llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                temp_llp.gravity = Gravity.CENTER_VERTICAL;
                errorShow.setText("未输入网址,页面显示失败");
                errorShow.setTextSize(30);
                errorShow.setTextColor(Color.BLUE);
                this.errorShow.setLayoutParams(temp_llp);
                this.addView(this.errorShow);
            }
        }
        if(this.proWebView == null)
        {
            this.proWebView = new ProgressWebView(this.context);
        }
        if (this.proWebView != null)
        {
            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.proWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // Starts GONE so that the error text shows until a URL is loaded.
            this.proWebView.setVisibility(View.GONE);
            this.proWebView.setLayoutParams(llp);
            this.addView(this.proWebView);

            this.proWebView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    if (url != null && 11 < url.length())
                    {
                        LWebView.this.URL = url;
                        if (view != null)
                        {
                            setUrlEdit();
                            view.loadUrl(LWebView.this.URL);
                        }
                        if (errorShow != null)
                        {
                            errorShow.setVisibility(View.GONE);
                        }
                        if (proWebView != null)
                        {
                            proWebView.setVisibility(View.VISIBLE);
                        }
                        // Returning true tells the WebView that the app has handled the navigation
                        // itself.
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
                {
                    return super.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public void onLoadResource(WebView view, String url)
                {
                    super.onLoadResource(view, url);
                }

            });
            // This settings object belongs to proWebView; setWebSettings later replaces only this
            // reference, which setIsZoomSreduce uses, not the view's own settings.
            this.webSettings = this.proWebView.getSettings();
            this.webSettings.setJavaScriptEnabled(true);
            this.webSettings.setPluginState(WebSettings.PluginState.ON);
            this.webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            this.webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
            this.webSettings.setDomStorageEnabled(true);
            this.webSettings.setDatabaseEnabled(true);
            // The same path that clearWebViewCache later deletes.
            this.cacheDirPath = this.context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
            Log.i(TAG, "cacheDirPath=" + this.cacheDirPath);
            this.webSettings.setDatabasePath(this.cacheDirPath);
            this.webSettings.setAppCachePath(this.cacheDirPath);
            this.webSettings.setAppCacheEnabled(true);
            this.proWebView.loadData(null, "text/html", "UTF-8");
            // Only the one-argument constructor leaves these null. isshowtitle and isshowtool are
            // applied here as well.
            if(this.iseditadd == null)
            {
                this.iseditadd = true;
                this.ishowaddress = true;
                this.isshowpros =true;
                this.iszoomsreduce =true;
                this.isshowtitle = true;
                this.isshowtool = true;
            }
            // Options are applied only after the settings exist, because setIsZoomSreduce needs
            // webSettings.
            this.setIsShowTitleView(this.isshowtitle);
            this.setIsShowToolView(this.isshowtool);
            this.setIsEditAddress(this.iseditadd);
            this.setIsShowAddress(this.ishowaddress);
            this.setIsShowProgressbar(this.isshowpros);
            this.setIsZoomSreduce(this.iszoomsreduce);
        }
        // Loads the XML-supplied address right away; the one-argument constructor has "" here, so
        // it shows the error text instead.
        if (URL != null && !"".equals(URL))
        {
            loadURL(URL);
        }
    }

    public void loadURL(String url)
    {
        if(errorShow != null)
        {
            errorShow.setVisibility(View.GONE);
        }
        if (proWebView != null)
        {
            proWebView.setVisibility(VISIBLE);
        }
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "http://" + url;
        }
        if (this.proWebView == null)
        {
            return;
        }
        setUrlEdit();
        this.proWebView.loadUrl(url);
    }

    /**
     * Skips a null or empty URL, which leaves the box's current text in place.
     */
    private void setUrlEdit()
    {
        if (this.titleview != null && URL != null && !"".equals(URL))
        {
            this.titleview.setUrlText(URL);
        }
    }

    public void setIsZoomSreduce(boolean iszoomsreduce)
    {
        if (this.webSettings != null)
        {
            // A single flag turns the wide viewport, the built-in zoom controls and zoom support
            // on or off together.
            this.webSettings.setUseWideViewPort(iszoomsreduce);
            this.webSettings.setBuiltInZoomControls(iszoomsreduce);
            this.webSettings.setSupportZoom(iszoomsreduce);
        }
    }

    public void setIsShowProgressbar(boolean isshowpros)
    {
        if(this.proWebView != null)
        {
            this.proWebView.setShowProgressbar(isshowpros);
        }
    }
    
    public void setIsEditAddress(boolean iseditadd)
    {
        if (titleview != null)
        {
            this.titleview.setIsEditAddress(iseditadd);
        }
    }
    
    public void setIsShowAddress(boolean isshow)
    {
        if (titleview != null)
        {
            this.titleview.setIsShowAddress(isshow);
        }
    }

    public void setIsShowTitleView(boolean isshowtt)
    {
        if(this.titleview != null)
        {
            if(isshowtt)
            {
                this.titleview.setVisibility(VISIBLE);
            }
            else
            {
                // GONE removes the header's space, so the web view moves up to the top.
                this.titleview.setVisibility(GONE);
            }
        }
    }
    
    public void setIsShowToolView(boolean isShow)
    {
        if (this.titleview != null)
        {
            this.titleview.setIsShowToolView(isShow);
        }
    }
    
    public void goBack()
    {
        if(this.proWebView != null)
        {
            this.proWebView.goBack();
        }
    }
    
    public void goForward()
    {
        if(this.proWebView != null)
        {
            this.proWebView.goForward();
        }
    }
    
    public void reload()
    {
        if(this.proWebView != null)
        {
            this.proWebView.reload();
        }
    }
    
    public boolean canGoBack()
    {
        if(this.proWebView != null)
        {
            // Returns false once OnDestory has released the web view.
            return this.proWebView.canGoBack();
        }
        return false;
    }
    
    public String getCacheDirPath()
    {
        return this.cacheDirPath;
    }
    
    public void addJavascriptInterface(Object object, String name)
    {
        if(this.proWebView != null)
        {
            this.proWebView.addJavascriptInterface(object, name);
        }
    }
    
    
    /**
     * Replaces the page with an empty document, clears the cache (including files on disk),
     * history and form data, then calls ProgressWebView's own teardown. The context is kept, so
     * clearWebViewCache still works afterwards; most other methods become no-ops.
     */
    public void OnDestory()
    {
        if(this.proWebView != null)
        {
            this.proWebView.loadDataWithBaseURL(null,"","text/html", "utf-8",null);
            this.proWebView.clearCache(true);
            this.proWebView.clearHistory();
            this.proWebView.clearFormData();
            this.proWebView.OnDestory();
            this.proWebView = null;
        }
        if(this.titleview != null)
        {
            this.titleview.OnDeStroy();
        }
        this.errorShow = null;
        this.iseditadd = null;
        this.isshowpros = null;
        this.isshowtitle = null;
        this.iszoomsreduce = null;
        this.titleview =null;
        this.URL = null;
        this.webSettings = null;
    }

    /**
     * Creates the CookieSyncManager instance before CookieManager is used, as older platform
     * versions require, and then removes every cookie; failures are only printed.
     */
    @SuppressWarnings("deprecation")
    private void clearCache()
    {
        if(this.context == null)
        {
            return;
        }
        //清理Cookies
        try
        {
            CookieSyncManager.createInstance(this.context);  
            CookieManager.getInstance().removeAllCookie(); 
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Deletes the two WebView database names, then the <cacheDir>/webviewCache directory and the
     * <filesDir>/webcache directory set up in initView; a directory that does not exist is
     * skipped.
     */
    public void clearWebViewCache()
    {
        try
        {
            clearCache();
            this.context.deleteDatabase("webview.db");
            this.context.deleteDatabase("webviewCache.db");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        File appCacheDir = new File(this.context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(this.context.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        // 删除webview 缓存目录
        if (webviewCacheDir.exists())
        {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists())
        {
            deleteFile(appCacheDir);
        }
    }

    // 递归删除 文件/文件夹
    private void deleteFile(File file)
    {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists())
        {
            if (file.isFile())
            {
                file.delete();
            }
            else if (file.isDirectory())
            {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    deleteFile(files[i]);
                }
            }
            // A directory is removed here once its contents have been deleted.
            file.delete();
        }
        else
        {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    public void OnLWebClick(int value)
    {
        // The values match the tags set in LWebTitleView: -3, -2 and -1.
        if(-3 == value)
        {
            goBack();
        }
        else if(-2 == value)
        {
            goForward();
        }
        else if(-1 == value)
        {
            if(this.titleview != null)
            {
                this.URL = this.titleview.getUrlText().trim();
            }
            // An empty address shows a short toast and loads nothing.
            if (URL == null || "".equals(URL))
            {
                if(this.context != null)
                {
                    Toast.makeText(this.context, "地址栏为空,请输入地址", Toast.LENGTH_SHORT).show(); 
                }
            }
            else
            {
                loadURL(URL);
            }
        }
    }

    /**
     * Header clicks come through OnLWebClick, so this listener has nothing to handle.
     */
    @Override
    public void onClick(View v)
    {
    }
}
