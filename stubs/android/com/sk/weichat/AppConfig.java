/*
 * Stand-in for com.sk.weichat.AppConfig of the outside chat client (not served by any registry):
 * the chat server's endpoint URLs, built from the API base URL.
 */
package com.sk.weichat;

import android.content.Context;

public class AppConfig {
    public final String apiUrl;
    public final String USER_REGISTER;
    public final String USER_LOGIN;
    public final String USER_LOGOUT;
    public final String VERIFY_TELEPHONE;
    public final String USER_BY_TEL;
    public final String USER_GET_URL;
    public final String ROOM_LIST_HIS;
    public final String FRIENDS_ATTENTION_LIST;
    public final String DOWNLOAD_CIRCLE_MESSAGE;

    private AppConfig(String api) {
        apiUrl = api;
        USER_REGISTER = api + "user/register";
        USER_LOGIN = api + "user/login";
        USER_LOGOUT = api + "user/logout";
        VERIFY_TELEPHONE = api + "verify/telephone";
        USER_BY_TEL = api + "user/get/telephone";
        USER_GET_URL = api + "user/get";
        ROOM_LIST_HIS = api + "room/list/his";
        FRIENDS_ATTENTION_LIST = api + "friends/attention/list";
        DOWNLOAD_CIRCLE_MESSAGE = api + "circle/msg/list";
    }

    /** The endpoints under apiUrl, or under the application's API address when it is null. */
    public static AppConfig initConfig(Context context, String apiUrl) {
        return new AppConfig(apiUrl != null ? apiUrl : MyApplication.getInstance().getApiUrl());
    }
}
