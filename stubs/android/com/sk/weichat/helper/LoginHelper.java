/*
 * Stand-in for com.sk.weichat.helper.LoginHelper of the outside chat client (not served by any
 * registry): takes over a login/register reply as the logged-in user, restores a saved login,
 * and announces a logout.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.content.Intent;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.db.dao.UserDao;
import com.sk.weichat.sp.UserSp;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

public class LoginHelper {
    public static final String ACTION_LOGOUT = "com.sk.weichat.action.logout";

    /** prepareUser: no saved user, saved user without access token, logged in. */
    public static final int STATUS_NO_USER = 0;
    public static final int STATUS_LOGGED_OUT = 1;
    public static final int STATUS_LOGGED_IN = 2;

    /**
     * Stores the replied user under the given nickname, saves the access token and makes them the
     * application's login user; false when the reply has no user or the database refuses it.
     */
    public static boolean setLoginUser(Context context, String nickName, String password,
                                       ObjectResult<LoginRegisterResult> result) {
        LoginRegisterResult data = result.getData();
        if (data == null || data.getUserId() == null) {
            return false;
        }
        User user = new User();
        user.setUserId(data.getUserId());
        user.setNickName(nickName);
        user.setTelephone(data.getTelephone());
        if (!UserDao.getInstance().updateByUser(user)) {
            return false;
        }
        UserSp.getInstance(context).setUserInfo(data.getUserId(), data.getAccessToken());
        MyApplication.getInstance().mLoginUser = user;
        MyApplication.getInstance().mAccessToken = data.getAccessToken();
        return true;
    }

    /** Restores the saved login into the application; returns one of the STATUS_ values. */
    public static int prepareUser(Context context) {
        UserSp sp = UserSp.getInstance(context);
        User user = sp.getUserId() == null ? null : UserDao.getInstance().getUserByUserId(sp.getUserId());
        if (user == null) {
            return STATUS_NO_USER;
        }
        MyApplication.getInstance().mLoginUser = user;
        if (sp.getAccessToken() == null) {
            return STATUS_LOGGED_OUT;
        }
        MyApplication.getInstance().mAccessToken = sp.getAccessToken();
        return STATUS_LOGGED_IN;
    }

    public static void broadcastLogout(Context context) {
        context.sendBroadcast(new Intent(ACTION_LOGOUT));
    }
}
