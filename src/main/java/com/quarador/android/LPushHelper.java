/*
 * Picks a push-service implementation from the device manufacturer, creates it by reflection, and
 * relays its callbacks to one listener on the handler's thread. init builds the IPush through
 * createPush, registers this helper as its listener and starts it; if no implementation can be
 * built, the listener gets onInit(0) instead. The onInit, onConn and onToken callbacks become
 * Messages with what 0, 1 and 2, and handleMessage passes them on to the listener set with
 * setListener. The Handler is created in the constructor without a Looper argument, so the
 * constructing thread must have a Looper.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.Locale;

/** 推送通知帮助类 */
public class LPushHelper implements Handler.Callback, IPushListener {
    /**
     * Shared instance, created on the first getInstance call; the public constructor can still
     * make separate instances.
     */
    private static LPushHelper instance;
    private Context context;
    /**
     * Implementation chosen by createPush; null before init and when creation failed.
     */
    private IPush push;
    /**
     * Receiver of relayed callbacks; when null, handleMessage drops every message.
     */
    private IPushListener listener;
    /**
     * Bound to the Looper of the thread that ran the constructor, so the listener is always called
     * on that thread.
     */
    private Handler handler;

    public final String SYS_EMUI = "emui";
    public final String SYS_MIUI = "miui";
    public final String SYS_FLYME = "flyme";
    public final String SYS_YULONG = "yulong";


    /**
     * Upper-cases Build.MANUFACTURER with the default locale and compares it with the three listed
     * names; no match, an empty value or an exception all fall through to SYS_EMUI, e.g. "Acme"
     * gives "emui".
     */
    private String getRomType() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                if ("HUAWEI".equals(manufacturer.toUpperCase(Locale.getDefault()))) {
                    return SYS_EMUI;
                } else if ("XIAOMI".equals(manufacturer.toUpperCase(Locale.getDefault()))) {
                    return SYS_MIUI;
                } else if ("YULONG".equals(manufacturer.toUpperCase(Locale.getDefault()))) {
                    return SYS_YULONG;
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return SYS_EMUI;
    }

    /**
     * Returns null for an empty name or when Class.forName throws because the class is not in the
     * build, so callers must test the result.
     */
    private Class<?> loadClass(String className) {
        Class<?> cls = null;
        try {
            if (!TextUtils.isEmpty(className)) {
                cls = Class.forName(className);
            }
        } catch (Exception e) {

        }
        return cls;
    }

    /**
     * Maps the ROM key to a class name, falls back to the first candidate when that class cannot
     * be loaded, then calls its public (Context) constructor. The result is null for a null
     * context, a missing class, a missing constructor, a failing constructor, or a class that does
     * not implement IPush (the cast throws into the catch).
     */
    private IPush createPush(Context context) {
        IPush push = null;
        try {
            String romType = getRomType();
            if (!TextUtils.isEmpty(romType)) {
                Class<?> cls = null;
                if (SYS_EMUI.equals(romType)) {
                    cls = loadClass("com.quarador.push.HuaweiPush");
                } else if (SYS_MIUI.equals(romType)) {
                    cls = loadClass("com.quarador.push.XiaoMiPush");
                } else if (SYS_FLYME.equals(romType)) {
                    cls = loadClass("com.quarador.push.MeiZuPush");
                } else if (SYS_YULONG.equals(romType)) {
                    cls = loadClass("com.quarador.push.KooPadPush");
                }
                if (null == cls) {
                    cls = loadClass("com.quarador.push.HuaweiPush");
                }
                if (null != context && null != cls) {
                    // getConstructor throws NoSuchMethodException rather than returning null, so a
                    // class without this constructor ends in the catch with push still null.
                    Constructor<?> method = cls.getConstructor(Context.class);
                    if (null != method) {
                        push = (IPush) method.newInstance(context);
                    }
                }
            }
        } catch (Exception e) {

        }
        return push;
    }

    /**
     * Posting through the handler rather than calling the listener directly moves the callback
     * onto the handler's thread, whatever thread the implementation reported from.
     */
    private void notifyInit(int state) {
        try {
            if (null != handler) {
                Message msg = handler.obtainMessage();
                if (null != msg) {
                    msg.what = 0;
                    msg.arg1 = state;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    private void notifyConn(int status) {
        try {
            if (null != handler) {
                Message msg = handler.obtainMessage();
                if (null != msg) {
                    msg.what = 1;
                    msg.arg1 = status;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * The token travels in obj; the system name given to onToken is not carried, and handleMessage
     * recomputes it with getRomType.
     */
    private void notifyToken(String token) {
        try {
            if (null != handler) {
                Message msg = handler.obtainMessage();
                if (null != msg) {
                    msg.what = 2;
                    msg.obj = token;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public LPushHelper() {
        handler = new Handler(this);
    }

    public void setListener(IPushListener listener) {
        this.listener = listener;
    }

    /**
     * A null context returns without reporting anything. The helper is registered before push.init
     * so callbacks fired during init are already relayed.
     */
    public void init(Context context) {
        try {
            if (null == context) {
                return;
            }
            this.context = context;
            this.push = createPush(context);
            if (null != this.push) {
                this.push.setListener(this);
                this.push.init();
            } else {
                notifyInit(0);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Forwards to the implementation only; the push reference is kept.
     */
    public void destroy() {
        try {
            if (null != push) {
                push.destroy();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public static synchronized LPushHelper getInstance() {
        if (null == instance) {
            instance = new LPushHelper();
        }
        return instance;
    }

    @Override
    public void onInit(int state) {
        notifyInit(state);
    }

    @Override
    public void onConn(int state) {
        notifyConn(state);
    }

    @Override
    public void onToken(String sys, String token) {
        notifyToken(token);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (null != msg) {
                if (0 == msg.what) {
                    if (null != listener) {
                        listener.onInit(msg.arg1);
                    }
                }
                if (1 == msg.what) {
                    if (null != listener) {
                        listener.onConn(msg.arg1);
                    }
                }
                if (2 == msg.what) {
                    if (null != listener) {
                        listener.onToken(getRomType(), (null != msg.obj) ? msg.obj.toString() : null);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return false;
    }

    public void addResource(int id, String desc) {

    }
}
