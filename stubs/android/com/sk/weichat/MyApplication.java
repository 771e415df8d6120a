/*
 * Stand-in for com.sk.weichat.MyApplication of the outside chat client (not served by any
 * registry): the application object holding the chat server addresses, the logged-in chat user
 * and access token, the request queue and the location helper.
 *
 * Server address: setServerOverride(apiUrl), or else the system property "chat.server.url", takes
 * precedence over the addresses given to initIMApplication, so the fixed addresses in MyApp are
 * never called; tests and the start point it at the chat stand-in server on this machine.
 */
package com.sk.weichat;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sk.weichat.bean.User;
import com.sk.weichat.db.SQLiteHelper;
import com.sk.weichat.helper.BdLocationHelper;
import com.sk.weichat.volley.FastVolley;

public class MyApplication extends Application {
    private static MyApplication sInstance;
    private static String sServerOverride;

    public User mLoginUser;
    public String mAccessToken;

    private String mApiUrl;
    private String mDownloadAvatarUrl;
    private AppConfig mConfig;
    private FastVolley mFastVolley;
    private BdLocationHelper mBdLocationHelper;

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /** Points the chat client at this chat server (base URL ending in "/"); null goes back to the app's. */
    public static void setServerOverride(String apiUrl) {
        sServerOverride = apiUrl;
        if (sInstance != null) {
            sInstance.mConfig = null;
        }
    }

    private static String override() {
        return sServerOverride != null ? sServerOverride : System.getProperty("chat.server.url");
    }

    /**
     * The app's chat servers: config, API, upload and avatar download URLs, XMPP host and domain,
     * main activity. Only the API and avatar addresses are used here (no XMPP, no uploads).
     */
    public void initIMApplication(String configUrl, String apiUrl, String uploadUrl, String downloadAvatarUrl,
                                  String xmppHost, String xmppDomain, String mainActivity) {
        mApiUrl = apiUrl;
        mDownloadAvatarUrl = downloadAvatarUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public String getApiUrl() {
        return override() != null ? override() : mApiUrl;
    }

    public String getDownloadAvatarUrl() {
        return override() != null ? override() : mDownloadAvatarUrl;
    }

    public AppConfig getConfig() {
        if (mConfig == null) {
            mConfig = AppConfig.initConfig(this, null);
        }
        return mConfig;
    }

    public void setConfig(AppConfig config) {
        mConfig = config;
    }

    public synchronized FastVolley getFastVolley() {
        if (mFastVolley == null) {
            mFastVolley = new FastVolley(this);
        }
        return mFastVolley;
    }

    public synchronized BdLocationHelper getBdLocationHelper() {
        if (mBdLocationHelper == null) {
            mBdLocationHelper = new BdLocationHelper(this);
        }
        return mBdLocationHelper;
    }

    public boolean isNetworkActive() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The last chat screen closed: stops the request queue and closes the database. */
    public synchronized void destory() {
        if (mFastVolley != null) {
            mFastVolley.stop();
            mFastVolley = null;
        }
        SQLiteHelper.release();
    }
}
