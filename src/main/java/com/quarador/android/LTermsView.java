/*
 * Builds a centered consent dialog inside a FrameLayout. It stacks a top close icon, a web view
 * for the terms page, a vertical list of tappable titles and one confirm button, with a full-size
 * detail panel layered over it all and hidden at first. The host sets item styling, adds items,
 * loads the main page with loadUrl or loadAssetsFile, and gets results through
 * ILTermsViewListener. The top close icon reports 0, while the confirm button and a failed asset
 * load report 1. Tapping an item opens its url in the detail panel, and that panel's own close
 * icon or the back key hides it again.
 */
package com.quarador.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.icon.LPlusIcon;
import com.quarador.android.widget.LBorderLinearLayout;

import java.io.InputStream;

public class LTermsView extends FrameLayout implements ILKeyBackListener{
    /**
     * Receives the dialog outcome; the values sent here are 0 and 1, from the click handlers and
     * loadAssetsFile.
     */
    public interface ILTermsViewListener{
        void onLTermsViewFinish(int result);
    }

    /**
     * One row of the item list: a horizontal layout around a single TextView that also remembers
     * the url to open on tap. Size comes from UIManager FontSize15 plus a fixed color, and the
     * setters override both. Each setter does nothing if the TextView was not created.
     */
    private class ItemView extends LinearLayout{
        private TextView _textview = null;
        private String _url = null;

        public ItemView(Context context){
            super(context);
            init();
        }

        private void init(){
            try{
                setOrientation(HORIZONTAL);

                _textview = new TextView(getContext());
                if(_textview != null){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                    _textview.setLayoutParams(params);
                    _textview.setTextSize(UIManager.getInstance().FontSize15);
                    _textview.setTextColor(Color.parseColor("#2296E7"));
                    addView(_textview);
                }
            } catch (Exception e) {

            } finally {
            }
        }

        public void setTitle(String title){
            if(_textview != null){
                _textview.setText(title);
            }
        }

        public void setTextSize(float size){
            if(_textview != null){
                _textview.setTextSize(size);
            }
        }

        public void setTextColor(int color){
            if(_textview != null){
                _textview.setTextColor(color);
            }
        }

        public void setTextGravity(int gravity){
            if(_textview != null){
                _textview.setGravity(gravity);
            }
        }

        public void setUrl(String url){
            _url = url;
        }

        public String getUrl(){
            return _url;
        }
    }

    private WebView _webview = null;
    private LinearLayout _itembody = null;
    private FrameLayout _detailbody = null;
    private WebView _detailwebview = null;
    private ILTermsViewListener _listenner = null;
    /**
     * Screen density from FrameworkManager, which turns every dp-style size here into pixels. It
     * stays 1 if init fails before reading it.
     */
    private float _density = 1;
    /**
     * Dialog size in unscaled units, multiplied by _density in init. It stays 300 by 450 unless
     * the constructor gets two positive values.
     */
    private int _width = 300;
    private int _height = 450;
    /**
     * addItem reads these styling fields when each item is added. A color of 0 or a size of 0
     * means the ItemView default is kept.
     */
    private int _itemgravity = Gravity.START;
    private float _itemtextsize = 0;
    private int _itemtextcolor = 0;

    /**
     * Item margins in pixels. init sets the top margin to 5 times density, and setItemMargins
     * replaces all four values.
     */
    private int _iteml = 0;
    private int _itemt = 0;
    private int _itemr = 0;
    private int _itemb = 0;

    /**
     * Both width and height must be positive for either to be used; for example, 320 by 0 keeps
     * 300 by 450.
     */
    public LTermsView(Context context,int width,int height){
        super(context);

        if(width > 0 && height > 0){
            _width = width;
            _height = height;
        }

        // Runs before init, which takes both web views from the same FrameworkManager.
        FrameworkManager.getInstance().initWebView(getContext(),2);
        init();
    }

    /**
     * Shows the detail panel and loads the url into its web view. An empty or null url leaves the
     * panel untouched.
     */
    private void loadDetail(String url){
        try{
            if(!TextUtils.isEmpty(url)){
                if(_detailbody != null){
                    _detailbody.setVisibility(VISIBLE);
                }

                if(_detailwebview != null){
                    _detailwebview.loadUrl(url);
                }
            }
        } catch (Exception e) {

        } finally {
        }
    }

    /**
     * Takes a web view from FrameworkManager and applies the shared settings: UTF-8 default
     * encoding, no zoom or zoom controls, overview mode, JavaScript off and no caching. It also
     * turns off the horizontal scroll bar and the overscroll effect. Returns null if the manager
     * gives none or a call throws, and callers check for that.
     */
    private WebView getWebView(){
        WebView webview = null;

        try{
            webview = FrameworkManager.getInstance().getWebView(getContext());
            if(webview != null){
                webview.getSettings().setDefaultTextEncodingName("UTF-8");
                webview.getSettings().setSupportZoom(false);
                webview.getSettings().setDisplayZoomControls(false);
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setJavaScriptEnabled(false);
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                webview.setHorizontalScrollBarEnabled(false);
                webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {

        } finally {

        }

        return webview;
    }

    /**
     * True only while the detail panel exists and is VISIBLE; GONE or INVISIBLE both count as
     * hidden.
     */
    private boolean getDetailVisible(){
        try{
            if(_detailbody != null){
                return (_detailbody.getVisibility() == View.VISIBLE) ? true : false;
            }
        } catch (Exception ex){
        } finally {
        }

        return false;
    }

    /**
     * Hides the detail panel; the page last loaded stays in its web view until the next
     * loadDetail.
     */
    private void closeDetailForm(){
        if(_detailbody != null){
            _detailbody.setVisibility(View.GONE);
        }
    }

    private void init(){
        try{
            _density = FrameworkManager.getInstance().getDensity();
            _itemt = (int)(_density * 5);

            int winwidth = FrameworkManager.getInstance().getWinwidth();
            int winheight = FrameworkManager.getInstance().getWinheight();
            // The cast applies to the difference before halving. For example, a window 1080 wide
            // with width 300 and density 3 gives (1080 - 900) / 2 = 90 pixels of padding on each
            // side.
            int left = (int)(winwidth - _width * _density)/2;
            int top = (int)(winheight - _height * _density)/2;

            // A dialog larger than the window would give negative padding, so the value is clamped
            // to 0 and the dialog fills that dimension.
            if(left < 0){
                left = 0;
            }

            if(top < 0){
                top = 0;
            }

            LinearLayout mainform = new LinearLayout(getContext());
            mainform.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            // Using left and top again for right and bottom keeps the content area centered in the
            // window.
            mainform.setPadding(left,top,left,top);
            mainform.setOrientation(LinearLayout.VERTICAL);
            addView(mainform);

            //关闭按钮区域;
            LinearLayout top_close_form = new LinearLayout(getContext());
            top_close_form.setOrientation(LinearLayout.HORIZONTAL);
            top_close_form.setGravity(Gravity.END);
            top_close_form.setPadding(0,0,0,(int)(_density * 8));

            LPlusIcon top_close_icon = new LPlusIcon(getContext());
            top_close_icon.setScaleSize(0.28f);
            top_close_icon.setBackgroundColor(Color.WHITE);
            top_close_icon.setColor(Color.parseColor("#2296E7"));
            top_close_icon.setRotation(45.0f);
            top_close_form.addView(top_close_icon);
            top_close_icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports 0 to the listener, if one is set, and hides nothing itself.
                    if(_listenner != null) {
                        _listenner.onLTermsViewFinish(0);
                    }
                }
            });
            mainform.addView(top_close_form);

            //主界面;
            LBorderLinearLayout content = new LBorderLinearLayout(getContext());
            content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setBorderColor(Color.parseColor("#EFEFEF"));
            content.setBackgroundColor(Color.WHITE);
            mainform.addView(content);

            //WebView;
            _webview = getWebView();
            if(_webview != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the terms page take whatever height the item list and button leave
                // inside content.
                params.weight = 1.0f;
                _webview.setLayoutParams(params);
                content.addView(_webview);
                // Returning true consumes the long press, so the web view's default long-press
                // handling does not run.
                _webview.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

                _webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                        try {
                            if (webview != null && !TextUtils.isEmpty(url)) {
                                webview.loadUrl(url);
                            }
                        } catch (Exception ex) {
                        } finally {
                        }

                        return true;
                    }
                });
            }

            // This list is the container that addItem fills; its 20-unit side padding is scaled by
            // density.
            _itembody = new LinearLayout(getContext());
            if(_itembody != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                _itembody.setLayoutParams(params);
                _itembody.setOrientation(LinearLayout.VERTICAL);
                _itembody.setPadding((int)(20 * _density),0,(int)(20 * _density),0);
                content.addView(_itembody);
            }

            LinearLayout form = new LinearLayout(getContext());
            form.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            form.setPadding((int)(30 * _density),(int)(10 * _density),(int)(30 * _density),(int)(10 * _density));
            form.setOrientation(LinearLayout.VERTICAL);
            form.setGravity(Gravity.CENTER);
            content.addView(form);

            LBorderLinearLayout body = new LBorderLinearLayout(getContext());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(_density * 40));
            params1.setMargins(0,(int)(12 * _density),0,0);
            body.setLayoutParams(params1);
            body.setFilletRadius(20.0f);
            body.setBorderColor(Color.parseColor("#249FEA"));
            body.setBackgroundColor(Color.parseColor("#249FEA"));
            body.setGravity(Gravity.CENTER);
            form.addView(body);

            TextView btn = new TextView(getContext());
            btn.setTextSize(UIManager.getInstance().FontSize18);
            btn.setTextColor(Color.parseColor("#FFFFFF"));
            btn.setText("同 意");
            body.addView(btn);
            // The whole rounded body, not just the text, is the tap target, and it reports 1 to
            // the listener.
            body.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(_listenner != null){
                        _listenner.onLTermsViewFinish(1);
                    }
                }
            });

            //Detail
            _detailbody = new FrameLayout(getContext());
            // Added to this FrameLayout after mainform, so when shown the panel covers the whole
            // dialog, window padding included.
            if(_detailbody != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                _detailbody.setLayoutParams(params);
                _detailbody.setVisibility(View.GONE);
                addView(_detailbody);

                // A second web view with the same settings, filling the panel.
                _detailwebview = getWebView();
                if(_detailwebview != null){
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                    _detailwebview.setLayoutParams(params2);
                    _detailbody.addView(_detailwebview);
                }

                //关闭按钮区域;
                LinearLayout top_close_form1 = new LinearLayout(getContext());
                // Added after the detail web view, so the close icon is drawn above the page in
                // the top-right corner.
                top_close_form1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                top_close_form1.setGravity(Gravity.END);
                top_close_form1.setPadding(0,(int)(10 * _density),(int)(10 * _density),0);

                LPlusIcon top_close_icon1 = new LPlusIcon(getContext());
                top_close_icon1.setScaleSize(0.22f);
                top_close_icon1.setBackgroundColor(Color.parseColor("#2296E7"));
                top_close_icon1.setColor(Color.WHITE);
                top_close_icon1.setRotation(45.0f);
                top_close_form1.addView(top_close_icon1);
                top_close_icon1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDetailForm();
                    }
                });
                _detailbody.addView(top_close_form1);
            }
        } catch (Exception e) {

        } finally {
        }
    }

    /**
     * The item setters affect only items added after the call, because addItem copies the current
     * values.
     */
    public void setItemTextSize(float size){
        _itemtextsize = size;
    }

    public void setItemTextColor(int color){
        _itemtextcolor = color;
    }

    public void setItemGravity(int gravity){
        _itemgravity = gravity;
    }

    public void setItemMargins(int l,int t,int r,int b){
        _iteml = l;
        _itemt = t;
        _itemr = r;
        _itemb = b;
    }

    /**
     * Does nothing unless the list exists and both title and url are non-empty. Because 0 marks
     * the defaults, a color of 0 cannot be applied, and a size of 0 keeps the ItemView default.
     */
    public void addItem(String title,String url){
        try{
            if(_itembody != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)){
                ItemView view = new ItemView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                params.setMargins(_iteml,_itemt,_itemr,_itemb);
                view.setLayoutParams(params);
                view.setTitle(title);
                view.setUrl(url);
                view.setTextGravity(_itemgravity);

                if(_itemtextcolor != 0){
                    view.setTextColor(_itemtextcolor);
                }

                if(0.0f != _itemtextsize){
                    view.setTextSize(_itemtextsize);
                }

                _itembody.addView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is only set on ItemView rows, so the cast holds and yields
                        // the url stored for that row.
                        ItemView temp = (ItemView) v;
                        loadDetail(temp.getUrl());
                    }
                });
            }
        } catch (Exception e) {

        } finally {
        }
    }

    /**
     * Loads into the main web view, ignoring an empty url or a missing web view.
     */
    public void loadUrl(String url){
        try{
            if(_webview != null && !TextUtils.isEmpty(url)){
                _webview.loadUrl(url);
            }
        } catch (Exception ex){
        } finally {
        }
    }

    /**
     * Reads an asset in full and shows it as HTML in the main web view. do-while(false) lets each
     * break skip the rest, so a missing web view, an empty name, no asset manager or an empty
     * stream end quietly. Any exception, such as an asset that cannot be opened, reports 1 to the
     * listener.
     */
    public void loadAssetsFile(String file){
        try{
            do {
                if(_webview == null || TextUtils.isEmpty(file)) break;

                AssetManager assets = getContext().getAssets();
                if(assets == null) break;

                InputStream in = assets.open(file);
                if(in == null){
                    if(_listenner != null){
                        _listenner.onLTermsViewFinish(1);
                    }
                    break;
                }

                // The buffer is sized from available() and filled by one read call. The bytes are
                // decoded as UTF-8 and loaded with a null base URL and a null history URL.
                int size = in.available();
                if(size <= 0) break;

                byte[] buffer = new byte[size];
                in.read(buffer);
                in.close();

                String html = new String(buffer,"UTF-8");
                _webview.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
            } while (false);
        } catch (Exception ex){
            if(_listenner != null){
                _listenner.onLTermsViewFinish(1);
            }
        } finally {
        }
    }

    public void setListener(ILTermsViewListener listener){
        _listenner = listener;
    }

    /**
     * The back key first closes an open detail panel and returns true to mark the key as handled.
     * With the panel hidden it returns false, so the key passes back to the caller.
     */
    @Override
    public boolean onLKeyBack(int keyCode, KeyEvent event) {
        try{
            boolean detailvisible = getDetailVisible();
            if(detailvisible){
                closeDetailForm();
                return true;
            }
        } catch (Exception e) {

        } finally {
        }

        return false;
    }
}
