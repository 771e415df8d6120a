/*
 * Stand-in for com.sk.weichat.db.InternationalizationHelper of the outside chat client (not served
 * by any registry): the UI text for a key, from the string resource of that name
 * (res/values/chat_strings.xml); the key itself when there is none.
 */
package com.sk.weichat.db;

import android.content.Context;

import com.sk.weichat.MyApplication;

public class InternationalizationHelper {

    public static String getString(String key) {
        Context context = MyApplication.getContext();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
