/*
 * Stand-in for the vendor push adapter com.quarador.push.HuaweiPush (the fallback IPush class that
 * LPushHelper loads by name; it wraps Huawei's push SDK, which no registry serves). init() "registers"
 * the device: the push token is made once per install and kept in SharedPreferences, then reported
 * as init 0, connect 0 (0 = success) and onToken("emui", token); destroy() drops the listener.
 */
package com.quarador.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarador.android.IPush;
import com.quarador.android.IPushListener;

import java.util.UUID;

public class HuaweiPush implements IPush {
    private final Context context;
    private IPushListener listener;

    public HuaweiPush(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setListener(IPushListener listener) {
        this.listener = listener;
    }

    @Override
    public void init() {
        SharedPreferences sp = context.getSharedPreferences("huawei_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        IPushListener l = listener;
        if (l != null) {
            l.onInit(0);
            l.onConn(0);
            l.onToken("emui", token);
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
