/*
 * Stand-in for com.sk.weichat.sp.UserSp of the outside chat client (not served by any registry):
 * the saved login (chat user id and access token) in SharedPreferences.
 */
package com.sk.weichat.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSp {
    private final SharedPreferences mSp;

    private UserSp(Context context) {
        mSp = context.getSharedPreferences("chat_login_user", Context.MODE_PRIVATE);
    }

    public static UserSp getInstance(Context context) {
        return new UserSp(context);
    }

    public void setUserInfo(String userId, String accessToken) {
        mSp.edit().putString("userId", userId).putString("accessToken", accessToken).commit();
    }

    public String getUserId() {
        return mSp.getString("userId", null);
    }

    public String getAccessToken() {
        return mSp.getString("accessToken", null);
    }

    public void clearUserInfo() {
        mSp.edit().clear().commit();
    }
}
