/*
 * A modal, full-screen form that shows the terms of use in a WebView, with a close icon and an
 * agree button. refresh first tries the agreement URL from LTermsHelper and otherwise loads
 * terms.html from the app's folder on external storage; if that file is absent, the form closes
 * itself. Agreeing records consent locally through LTermsHelper and closes the form, then reports
 * consent to the server with the device id, and marks the upload only when the server answers
 * true. init must run before refresh, because the loaders rely on rootLayout and webView built
 * there. Message -10 makes the form ask the framework to finish the app.
 */
package com.quarador.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.icon.LPlusIcon;
import com.quarador.android.widget.LBorderLinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class LTermsForm extends LFView implements ILFMsgListener {

    /**
     * Set by init; the loading methods treat a null value as init not having run.
     */
    private LinearLayout rootLayout;
    private WebView webView;

    /**
     * Computed once at construction: the external storage root, then the app folder, then
     * system/terms/terms.html.
     */
    private final String termsPath = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "terms" + File.separator + "terms.html";

    public LTermsForm(Context context) {
        super(context);
        rootLayout = null;
        webView = null;
        // Modal, and an outside click does not close it, so the form is left only through the
        // close icon, the agree button or its own close when no terms file exists.
        setModalFrom(true);
        setCloseFormOnOutsideClick(false);
    }

    /**
     * Takes the WebView from FrameworkManager and turns off zoom, JavaScript and caching; returns
     * null when none is supplied or configuring throws.
     */
    private WebView createWebView() {
        WebView view = null;
        try {
            view = FrameworkManager.getInstance().getWebView(getContext());
            if (null != view) {
                view.getSettings().setDefaultTextEncodingName("UTF-8");
                view.getSettings().setSupportZoom(false);
                view.getSettings().setDisplayZoomControls(false);
                view.getSettings().setLoadWithOverviewMode(true);
                view.getSettings().setJavaScriptEnabled(false);
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                view.setHorizontalScrollBarEnabled(false);
                view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } catch (Exception e) {

        } finally {

        }
        return view;
    }

    /**
     * Local consent is recorded and the form closed before the network call, so the user does not
     * wait for it. A null or false server answer, or an exception, leaves the upload flag unset.
     */
    private void agree() {
        try {
            LTermsHelper.getInstance().setAgree(this.getContext());
            this.closeForm(false);
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        LEAPServiceClient client = FrameworkManager.getInstance().getClient();
                        if (null != client) {
                            // The result is boxed and may be null, hence the separate null test
                            // before unboxing.
                            Boolean result = (Boolean) client.call("studiov6_app_saveAgreeMent", Boolean.class, FrameworkManager.getInstance().getDeviceId_2());
                            if (null != result && result) {
                                LTermsHelper.getInstance().setUpload(LTermsForm.this.getContext());
                            }
                        }
                    } catch (Exception e) {

                    } finally {

                    }
                }
            });
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Returns true whenever a non-empty URL exists, even if nothing was loaded because rootLayout
     * was null, so refresh then skips the local file.
     */
    private boolean loadAgreeUrl() {
        boolean state = false;
        try {
            String agreeUrl = LTermsHelper.getInstance().getAgreeUrl(this.getContext());
            if (!TextUtils.isEmpty(agreeUrl)) {
                if (null != rootLayout) {
                    // A null webView throws here before state is set; the catch then returns false
                    // and the local file is tried.
                    webView.loadUrl(agreeUrl);
                }
                state = true;
            }
        } catch (Exception e) {

        }
        return state;
    }

    /**
     * Reads the whole file into a buffer sized by available() and shows it as UTF-8 HTML with no
     * base URL. A missing file closes the form; an empty file loads nothing and leaves the form
     * open.
     */
    private void loadLocalTerms() {
        try {
            if (null != rootLayout) {
                File file = new File(termsPath);
                if (file.exists() && file.isFile()) {
                    InputStream inStream = new FileInputStream(file);
                    int len = inStream.available();
                    if (0 < len) {
                        byte[] buffer = new byte[len];
                        inStream.read(buffer);
                        inStream.close();
                        webView.loadDataWithBaseURL(null, new String(buffer, "UTF-8"), "text/html", "utf-8", null);
                    }
                } else {
                    this.closeForm(false);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public FormParameter getFormParameter() {
        FormParameter para = null;
        try {
            para = new FormParameter();
            para.setWidth(-1);
            para.setHeight(-1);
            para.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            return null;
        }
        return para;
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void init() {
        try {
            addILFMsgListener(this);
            rootLayout = new LinearLayout(getContext());
            if (null != rootLayout) {
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                // Padding is 20 dp on the top and sides and 50 dp at the bottom; at density 3 that
                // is 60 and 150 pixels.
                rootLayout.setPadding((int) (20 * getDensity()), (int) (20 * getDensity()), (int) (20 * getDensity()), (int) (50 * getDensity()));
                LinearLayout closeLL = new LinearLayout(getContext());
                if (null != closeLL) {
                    closeLL.setOrientation(LinearLayout.HORIZONTAL);
                    closeLL.setGravity(Gravity.END);
                    closeLL.setPadding(0, 0, 0, (int) (8 * getDensity()));
                    rootLayout.addView(closeLL);
                    LPlusIcon close = new LPlusIcon(getContext());
                    close.setScaleSize(0.28f);
                    close.setBackgroundColor(Color.WHITE);
                    close.setColor(Color.parseColor("#2296E7"));
                    // Turning the plus icon by 45 degrees draws it as a cross.
                    close.setRotation(45.0f);
                    closeLL.addView(close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LTermsForm.this.closeForm();
                        }
                    });
                }
                LBorderLinearLayout bgLayout = new LBorderLinearLayout(getContext());
                if (null != bgLayout) {
                    bgLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    bgLayout.setOrientation(LinearLayout.VERTICAL);
                    bgLayout.setGravity(Gravity.CENTER);
                    bgLayout.setBorderColor(Color.parseColor("#EFEFEF"));
                    bgLayout.setBackgroundColor(Color.WHITE);
                    rootLayout.addView(bgLayout);
                    webView = createWebView();
                    if (null != webView) {
                        LinearLayout.LayoutParams webLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Weight 1 gives the WebView the height left over in the card, so the
                        // bottom area stays visible however long the page is.
                        webLP.weight = 1;
                        webView.setLayoutParams(webLP);
                        bgLayout.addView(webView);
                        // This client is replaced by the one set below.
                        webView.setWebViewClient(new WebViewClient());
                        // Consuming the long press stops text selection and the context menu.
                        webView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                return true;
                            }
                        });
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                try {
                                    if (null != view && !TextUtils.isEmpty(url)) {
                                        view.loadUrl(url);
                                    }
                                } catch (Exception e) {

                                } finally {

                                }
                                return true;
                            }
                        });
                    }
                    LinearLayout bottomArea = new LinearLayout(getContext());
                    if (null != bottomArea) {
                        bottomArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        bottomArea.setPadding((int) (30 * getDensity()), (int) (10 * getDensity()), (int) (30 * getDensity()), (int) (10 * getDensity()));
                        bottomArea.setOrientation(LinearLayout.VERTICAL);
                        bottomArea.setGravity(Gravity.CENTER);
                        bgLayout.addView(bottomArea);
                        TextView desc = new TextView(getContext());
                        desc.setTextSize(UIManager.getInstance().FontSize12);
                        desc.setTextColor(Color.parseColor("#999999"));
                        // The flag-taking fromHtml overload exists only from API 24; older devices
                        // use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            desc.setText(Html.fromHtml("点击按钮即表示同意<font color='#2296E7'>《使用条款》</font>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            desc.setText(Html.fromHtml("点击按钮即表示同意<font color='#2296E7'>《使用条款》</font>"));
                        }
                        desc.setGravity(Gravity.CENTER);
                        bottomArea.addView(desc);
                        LBorderLinearLayout agree = new LBorderLinearLayout(getContext());
                        if (null != agree) {
                            LinearLayout.LayoutParams agreeLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * getDensity()));
                            agreeLP.setMargins(0, (int) (8 * getDensity()), 0, 0);
                            agree.setLayoutParams(agreeLP);
                            agree.setFilletRadius(20);
                            agree.setBorderColor(Color.parseColor("#249FEA"));
                            agree.setBackgroundColor(Color.parseColor("#249FEA"));
                            agree.setGravity(Gravity.CENTER);
                            bottomArea.addView(agree);
                            TextView text = new TextView(getContext());
                            text.setTextSize(UIManager.getInstance().FontSize18);
                            text.setTextColor(Color.WHITE);
                            text.setText("同 意");
                            agree.addView(text);
                            agree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LTermsForm.this.agree();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void refresh() {
        if (!loadAgreeUrl()) {
            loadLocalTerms();
        }
    }

    @Override
    public void refreshByTime() {

    }

    @Override
    public Object onLFMsg(int channel, Object... message) {
        if (-10 == channel) {
            try {
                FrameworkManager.getInstance().LSMsgCall(-1, "appfinish");
            } catch (Exception e) {

            }
        }
        return null;
    }
}
