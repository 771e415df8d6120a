/*
 * Stand-in for com.sk.weichat.sp.TableVersionSp of the outside chat client (not served by any
 * registry): the version of each user's friend table, saved in SharedPreferences (0 until set).
 */
package com.sk.weichat.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class TableVersionSp {
    private final SharedPreferences mSp;

    private TableVersionSp(Context context) {
        mSp = context.getSharedPreferences("chat_table_version", Context.MODE_PRIVATE);
    }

    public static TableVersionSp getInstance(Context context) {
        return new TableVersionSp(context);
    }

    public int getFriendTableVersion(String userId) {
        return mSp.getInt("friend_" + userId, 0);
    }
}
