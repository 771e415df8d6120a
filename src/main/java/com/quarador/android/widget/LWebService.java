/*
 * Bridges JavaScript in a WebView to native phone, SMS, file, contact, camera and form-closing
 * actions. Each @JavascriptInterface method parses its string argument, usually as JSON into an
 * EntityBean, and posts it to _handler under an integer code. handleMessage then switches on that
 * code and runs the matching do* method on the handler's thread. The do* methods start an
 * activity, delegate to FrameworkManager, or build an LWebService*Form that is given the shared
 * WebView and parameter and shown at _formlevel. Every step swallows its exceptions, so a bad
 * argument simply does nothing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.IWebService;

public class LWebService implements IWebService, Handler.Callback {
    private Context _context = null;
    private WebView _webview = null;
    /**
     * Level passed to showForm for every form opened here, and the default level for closeForm. It
     * stays 0 until setParameter reads FormLevel.
     */
    private int _formlevel = 0;
    private Handler _handler = null;

    public LWebService(Context context) {
        this._context = context;

        // A Handler built with only a callback binds to the looper of the constructing thread, so
        // that thread must have one. JavaScript bridge calls arrive on a WebView background thread
        // and are posted here so the actual work runs on that looper.
        this._handler = new Handler(this);
    }

    /**
     * Nothing here checks param, because callFileUpload always sends a bean, even an empty one.
     */
    private void doCallFileUpload(EntityBean param) {
        try {
            if (_context != null) {
                LWebServiceUploadFileForm form = new LWebServiceUploadFileForm(_context);
                form.setWebView(_webview);
                form.setParameter(param);

                FrameworkManager.getInstance().showForm(_context, form, _formlevel);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * param is null when JavaScript passed an empty string, and the form receives it as is.
     */
    private void doCallFileChooser(EntityBean param) {
        try {
            if (_context != null) {
                LWebServiceFileChooserForm form = new LWebServiceFileChooserForm(_context);
                form.setWebView(_webview);
                form.setParameter(param);

                FrameworkManager.getInstance().showForm(_context, form, _formlevel);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void doCallCamera2(EntityBean param) {
        try {
            if (_context != null) {
                LWebServiceCamera2Form form = new LWebServiceCamera2Form(_context);
                form.setWebView(_webview);
                form.setParameter(param);

                FrameworkManager.getInstance().showForm(_context, form, _formlevel);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Runs on the handler's thread. formlevel comes from Message.arg1 set by closeForm, and is -1
     * when JavaScript gave no level.
     */
    private void doCloseForm(int formlevel) {
        try {
            // a negative level means the level this service was opened with
            if (formlevel < 0) {
                formlevel = _formlevel;
            }
            FrameworkManager.getInstance().closeForm(formlevel, true);
        } catch (Exception e) {
        } finally {
        }
    }

    private void doCallLinkMan(EntityBean param) {
        try {
            if (_context != null) {
                LWebServiceLinkManForm form = new LWebServiceLinkManForm(_context);
                form.setWebView(_webview);
                form.setParameter(param);

                FrameworkManager.getInstance().showForm(_context, form, _formlevel);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void doCallFile(EntityBean param) {
        try {
            if (param != null && _context != null) {
                LWebServiceDownloadFileForm form = new LWebServiceDownloadFileForm(_context);
                form.setWebView(_webview);
                form.setParameter(param);
                // Only the download form is made modal and kept open on an outside tap; the other
                // forms here use whatever the form itself defaults to.
                form.setModalFrom(true);
                form.setCloseFormOnOutsideClick(false);
                FrameworkManager.getInstance().showForm(_context, form, _formlevel);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void doCallSMSUI(EntityBean param) {
        try {
            // A non-empty phone key is required. The text is optional and is only added as the
            // sms_body extra when present.
            if (param != null && _context != null && !TextUtils.isEmpty(param.getString("phone"))) {
                // ACTION_SENDTO with an smsto: URI hands the number to a messaging app rather than
                // sending it here; for example, phone 12345 gives smsto:12345.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + param.getString("phone")));
                if (!TextUtils.isEmpty(param.getString("text"))) {
                    intent.putExtra("sms_body", param.getString("text"));
                }
                _context.startActivity(intent);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void doCallSMS(EntityBean param) {
        try {
            if (param != null && _context != null && !TextUtils.isEmpty(param.getString("phone"))) {
                // Only the phone number is checked, so the text passed on may be null.
                FrameworkManager.getInstance().sendMessage(_context, param.getString("phone"), param.getString("text"), false);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    private void doCallPhone(String phoneNumber) {
        try {
            if (!TextUtils.isEmpty(phoneNumber) && _context != null) {
                FrameworkManager.getInstance().callPhone(_context, phoneNumber);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callSMS(String param) {
        try {
            if (!TextUtils.isEmpty(param)) {
                // A phone-less argument is dropped before anything is posted, so doCallSMS repeats
                // the phone check only as a guard for the queued message.
                EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(param, EntityBean.class);
                if (bean != null && _handler != null && !TextUtils.isEmpty(bean.getString("phone"))) {
                    Message msg = _handler.obtainMessage();
                    if (msg != null) {
                        msg.what = 1;
                        msg.obj = bean;

                        _handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callSMSUI(String param) {

        try {
            if (!TextUtils.isEmpty(param)) {
                EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(param, EntityBean.class);
                if (bean != null && _handler != null && !TextUtils.isEmpty(bean.getString("phone"))) {
                    Message msg = _handler.obtainMessage();
                    if (msg != null) {
                        // Differs from callSMS only in this code, which routes to doCallSMSUI.
                        msg.what = 2;
                        msg.obj = bean;

                        _handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callPhone(String phoneNumber) {
        try {
            if (!TextUtils.isEmpty(phoneNumber) && _handler != null) {
                Message msg = _handler.obtainMessage();
                if (msg != null) {
                    // The number is posted as a String, which case 0 requires before it calls
                    // doCallPhone.
                    msg.what = 0;
                    msg.obj = phoneNumber;

                    _handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callFile(String param) {

        try {
            if (!TextUtils.isEmpty(param)) {
                EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(param, EntityBean.class);
                // not JSON: treat the argument as a plain file URL
                if (bean == null) {
                    bean = new EntityBean();
                    bean.set("url", param);
                    bean.set("name", param.substring(param.lastIndexOf("/") + 1));
                    bean.set("showname", param.substring(param.lastIndexOf("/") + 1));
                    // These flags are fixed for plain URLs, while a JSON argument must supply its
                    // own.
                    bean.set("autoremove", true);
                    bean.set("autoopen", true);
                    bean.set("opentype", "Default");
                    bean.set("docallback", false);
                }
                if (bean != null && _handler != null) {
                    Message msg = _handler.obtainMessage();
                    if (msg != null) {
                        msg.what = 3;
                        msg.obj = bean;

                        _handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callFileUpload(String param) {

        try {
            if (!TextUtils.isEmpty(param)) {
                EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(param, EntityBean.class);
                // Non-JSON input still opens the upload form, with an empty bean rather than null.
                if (bean == null) {
                    bean = new EntityBean();
                }
                if (bean != null && _handler != null) {
                    Message msg = _handler.obtainMessage();
                    if (msg != null) {
                        msg.what = 7;
                        msg.obj = bean;

                        _handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callFileChooser(String param) {

        try {
            // Unlike the file and SMS calls, an empty argument still posts code 6 with a null
            // bean, so the chooser form is shown anyway.
            EntityBean bean = null;
            if (!TextUtils.isEmpty(param)) {
                bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(param, EntityBean.class);
            }
            if (_handler != null) {
                Message msg = _handler.obtainMessage();
                if (msg != null) {
                    msg.what = 6;
                    msg.obj = bean;

                    _handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callLinkMan(String param) {

        try {
            EntityBean bean = null;
            if (!TextUtils.isEmpty(param)) {
                // As in callFileChooser, an empty argument still posts code 4 with a null bean.
                bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(param, EntityBean.class);
            }
            if (_handler != null) {
                Message msg = _handler.obtainMessage();
                if (msg != null) {
                    msg.what = 4;
                    msg.obj = bean;

                    _handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void callCamera2(String param) {

        try {
            EntityBean bean = null;
            if (!TextUtils.isEmpty(param)) {
                // As in callFileChooser, an empty argument still posts code 5 with a null bean.
                bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(param, EntityBean.class);
            }
            if (_handler != null) {
                Message msg = _handler.obtainMessage();
                if (msg != null) {
                    msg.what = 5;
                    msg.obj = bean;

                    _handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @JavascriptInterface
    public void closeForm(String param) {
        try {
            // Without an argument, -1 is sent, which doCloseForm turns into _formlevel; for
            // example, "2" closes level 2. A non-numeric string throws NumberFormatException,
            // which is caught below, so nothing is posted.
            int formlevel = -1;
            if (!TextUtils.isEmpty(param)) {
                formlevel = Integer.valueOf(param).intValue();
            }
            if (_handler != null) {
                Message msg = _handler.obtainMessage();
                if (msg != null) {
                    msg.what = -10;
                    msg.arg1 = formlevel;

                    _handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    public void onDestroy() {
        // After this, every JavaScript entry point sees a null _handler and posts nothing.
        // Messages already queued still reach handleMessage, where every do* method except
        // doCloseForm checks _context first.
        _context = null;
        _webview = null;
        _handler = null;
    }

    @Override
    public void setParameter(EntityBean param) {
        try {
            if (param != null) {
                // Sets the level used by later showForm calls and by closeForm without an
                // argument. If this runs after JavaScript has opened a form, that form was shown
                // at level 0.
                _formlevel = param.getInt("FormLevel");
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    public void setWebView(WebView webview) {
        // A form receives the WebView that is current when it is built, so this must be set before
        // JavaScript calls arrive.
        _webview = webview;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        try {
            if (msg != null) {
                switch (msg.what) {
                    case 0: {
                        // Codes 0 to 3 act only when the payload has the expected type, while
                        // codes 4 to 7 pass null through as well.
                        if (msg.obj != null && msg.obj instanceof String) {
                            doCallPhone(msg.obj.toString());
                        }
                    }
                    break;
                    case 1: {
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            doCallSMS((EntityBean) msg.obj);
                        }
                    }
                    break;
                    case 2: {
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            doCallSMSUI((EntityBean) msg.obj);
                        }
                    }
                    break;
                    case 3: {
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            doCallFile((EntityBean) msg.obj);
                        }
                    }
                    break;
                    case 4: {
                        EntityBean param = null;
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            param = (EntityBean) msg.obj;
                        }
                        doCallLinkMan(param);
                    }
                    break;
                    case 5: {
                        EntityBean param = null;
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            param = (EntityBean) msg.obj;
                        }
                        doCallCamera2(param);
                    }
                    break;
                    case 6: {
                        EntityBean param = null;
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            param = (EntityBean) msg.obj;
                        }
                        doCallFileChooser(param);
                    }
                    break;
                    case 7: {
                        EntityBean param = null;
                        if (msg.obj != null && msg.obj instanceof EntityBean) {
                            param = (EntityBean) msg.obj;
                        }
                        doCallFileUpload(param);
                    }
                    break;
                    case -10: {
                        doCloseForm(msg.arg1);
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        } finally {
        }
        // Always true, so the Handler treats every message as consumed, including unknown codes
        // and ones that threw.
        return true;
    }
}
