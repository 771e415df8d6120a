/*
 * Full-screen form that shows the result of a scanned code and acts on it. setScanResultString and
 * setLoginImageName must be called before init. init builds a title bar, then chooses a body from
 * the scanned text. JSON with qrtype 9 is sent as a framework message and the form closes itself a
 * second later, and any other JSON gets a login confirmation panel. Non-JSON text starting with
 * http goes to a browser chooser, and anything else is shown as text with a copy button.
 * Confirming a login either calls the server on a worker thread or passes the data to an
 * OnOtherSystemListener.
 */
package com.quarador.android.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

public class ScanResultView extends LFView {

    public static final int MEETING_SIGIN_TYPE = 471129;

    private Context context;
    private LinearLayout panelView;
    private int pad;
    private String scanResultString;
    private String loginImageName;
    private WebView webView;
    private TextView okBtn;
    private LoadingDialogView loadingDialogView;
    /**
     * Bound to the looper of the thread that creates it, in init or addLoginPCView. The login
     * thread posts its result back only through this handler.
     */
    private Handler handler;
    /**
     * Receives login confirmations whose source is not leap. If none is set, confirming such a
     * code does nothing.
     */
    private OnOtherSystemListener onOtherSystemListener;

    public ScanResultView(Context context) {
        super(context);
        this.context = context;
        this.pad = Util.dip2px(this.context, 10);
    }

    public void setOnOtherSystemListener(OnOtherSystemListener onOtherSystemListener) {
        this.onOtherSystemListener = onOtherSystemListener;
    }

    /**
     * 设置扫描字符串
     * 
     * @param scanResultString
     */
    public void setScanResultString(String scanResultString) {
        this.scanResultString = scanResultString;
    }

    public void setLoginImageName(String loginImageName) {
        this.loginImageName = loginImageName;
    }

    @Override
    public FormParameter getFormParameter() {
        // Asks the framework to size the form to fill its parent in both directions.
        FormParameter formParameter = new FormParameter();
        formParameter.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        formParameter.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        return formParameter;
    }

    @Override
    public View getView() {
        return panelView;
    }

    @Override
    public void init() {
        panelView = new LinearLayout(context);
        panelView.setOrientation(LinearLayout.VERTICAL);
        panelView.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(Color.parseColor("#2296e7"));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(Util.dip2px(context, 10), 0, Util.dip2px(context, 10), 0);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 50));
        panelView.addView(titleBar, titleParams);

        ImageButton bt_back = new ImageButton(context);
        bt_back.setBackgroundResource(R.drawable.lwflowtablephone_title_back);
        titleBar.addView(bt_back, Util.dip2px(context, 30), Util.dip2px(context, 30));
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeForm();
            }
        });

        TextView titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText("扫码结果");
        titleTextView.setTextSize(UIManager.getInstance().FontSize18);
        titleTextView.setTextColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.weight = 1;
        titleBar.addView(titleTextView, textParams);

        okBtn = new TextView(context);
        okBtn.setText("刷新");
        okBtn.setVisibility(View.INVISIBLE);
        okBtn.setTextColor(Color.WHITE);
        okBtn.setTextSize(UIManager.getInstance().FontSize14);
        okBtn.setMinWidth(Util.dip2px(context, 31));
        titleBar.addView(okBtn, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });

        if (scanResultString != null && !scanResultString.isEmpty()) {
            // When deserialising yields null, the string is treated as a URL or as plain text
            // further below.
            EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(scanResultString, EntityBean.class);
            if (bean != null) {
                String qrtype = bean.getString("qrtype");
                // Only qrtype picks the body. A qrtype of 0, any other value, or a missing qrtype
                // all lead to the login panel.
                if ("9".equals(qrtype)) {
                    //会议签到
                    FrameworkManager.getInstance().LSMsgCall(MEETING_SIGIN_TYPE, bean);

                    //关闭窗口
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (handler != null) {
                        // The form closes 1000 ms after the message is sent, run on this handler's
                        // thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeForm();
                            }
                        }, 1000);
                    }
                }
                else if ("0".equals(qrtype)) {
                    //普通登录
                    addLoginPCView(bean);
                }
                else {
                    //其他系统扫描
                    addLoginPCView(bean);
                }
            }
            else if (scanResultString.startsWith("http") || scanResultString.startsWith("https")) {
                // Any string beginning with http opens the link, https included.
                openUrl();
            }
            else {
                // Non-URL text and a null or empty result both end up in the text view.
                addTextView();
            }
        }
        else {
            addTextView();
        }
    }

    private void openUrl() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(scanResultString);
        intent.setData(content_url);
        // If no app can view the URI, a toast is shown instead of starting the chooser.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
        else {
            Toast.makeText(context, "无法识别您的链接", Toast.LENGTH_SHORT).show();
        }
    }

    private void addLoginPCView(final EntityBean entityBean) {
        if (panelView != null) {
            // The handler is always replaced here, so a login started from this panel always has a
            // handler to post its result to.
            handler = new Handler();

            ImageView login_pc_Image = new ImageView(context);

            // A named image is looked up through the framework. Otherwise the app's launcher icon
            // is used.
            if (loginImageName != null && !loginImageName.isEmpty()) {
                login_pc_Image.setBackgroundDrawable(FrameworkManager.getInstance().getDrawable(context, loginImageName, -1, -1));
            }
            else {
                login_pc_Image.setBackgroundResource(R.drawable.ic_launcher);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 150), Util.dip2px(context, 150));
            params.topMargin = pad;
            panelView.addView(login_pc_Image, params);

            // 登录
            TextView login_pc_TextView = new TextView(context);
            login_pc_TextView.setText("电脑端登录确认");
            login_pc_TextView.setTextColor(Color.BLACK);
            login_pc_TextView.setTextSize(UIManager.getInstance().FontSize14);
            login_pc_TextView.setGravity(Gravity.CENTER);
            login_pc_TextView.setPadding(0, pad, 0, pad);
            panelView.addView(login_pc_TextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // 确认登录按钮
            LButtonBg button = new LButtonBg(context);
            button.setTextSize(UIManager.getInstance().FontSize14);
            int c = Color.parseColor("#249FEA");
            button.setBackgroundColor(c, c, c, c, c, Util.dip2px(context, 10), 0, c);
            button.setTextColor(Color.WHITE);
            button.setText("确认登录");
            LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 40));
            parame.setMargins(pad, pad * 3, pad, pad);
            panelView.addView(button, parame);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only the exact source leap is handled here. Any other source, including a
                    // missing one, goes to the listener.
                    String source = entityBean.getString("source");
                    if ("leap".equals(source)) {
                        studiov2_ApploginByScanQR(entityBean);
                    }
                    else {
                        if (onOtherSystemListener != null) {
                            onOtherSystemListener.onLoginOtherSystem(entityBean);
                        }
                    }
                }
            });
        }
    }

    public interface OnOtherSystemListener {
        public void onLoginOtherSystem(EntityBean data);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refreshByTime() {
    }

    public void close() {
        closeForm();
    }

    @SuppressWarnings("unused")
    private void addWebView() {
        if (okBtn != null) {
            okBtn.setVisibility(View.VISIBLE);
        }

        if (panelView != null) {
            webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8"); //设置编码格式  
            webView.loadUrl(scanResultString);
            panelView.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    private void addTextView() {
        if (panelView != null) {
            EditText editTextView = new EditText(context);
            editTextView.setGravity(Gravity.TOP);
            editTextView.setBackgroundColor(Color.parseColor("#F4F4F4"));
            editTextView.setText(scanResultString);
            editTextView.setPadding(pad, pad, pad, pad);
            LinearLayout.LayoutParams textParame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the text area take the height left above the copy button.
            textParame.weight = 1;
            textParame.setMargins(pad, pad, pad, pad);
            panelView.addView(editTextView, textParame);

            // 复制文本按钮
            LButtonBg button = new LButtonBg(context);
            button.setTextSize(UIManager.getInstance().FontSize14);
            int c = Color.parseColor("#249FEA");
            button.setBackgroundColor(c, c, c, c, c, Util.dip2px(context, 10), 0, c);
            button.setText("复制文本");
            button.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 40));
            parame.setMargins(pad, pad, pad, pad);
            panelView.addView(button, parame);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The text stays editable, but copying always uses scanResultString, not what
                    // the user has typed.
                    cmb.setText(scanResultString);
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void studiov2_ApploginByScanQR(final EntityBean entityBean) {
        // A null bean fails at once, before any dialog is shown or any thread is started.
        if (entityBean == null) {
            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialogView == null) {
            loadingDialogView = new LoadingDialogView(context);
        }

        // The dialog is shown on the calling thread and the server call runs on a new thread. The
        // result comes back through handler, so the dialog and toasts are touched only on the
        // handler's thread.
        loadingDialogView.showDialog("正在登录");
        new Thread(new Runnable() {
            @Override
            public void run() {
                EntityBean valueBean = new EntityBean();
                // The request carries the code's key as qrid, the current user's flag, type 2 and
                // the code's source.
                valueBean.put("qrid", entityBean.getString("key"));
                valueBean.put("userflag", Global.getInstance().getUserflag());
                valueBean.put("type", 2);
                valueBean.put("source", entityBean.getString("source"));
                // A null result counts as failure below, the same as false.
                final Boolean bool = (Boolean) Global.getInstance().call("app_scanQrBack", Object.class, valueBean);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialogView != null) {
                                loadingDialogView.cancelDialog();
                            }
                            // Success closes the form. Failure leaves it open, so the button can
                            // be pressed again.
                            if (bool != null && bool) {
                                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                                closeForm();
                            }
                            else {
                                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
