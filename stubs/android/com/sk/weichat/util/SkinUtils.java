/*
 * Stand-in for com.sk.weichat.util.SkinUtils of the outside chat client (not served by any
 * registry): the app colour of the chat screens (this app has one skin, R.color.chat_app_color).
 */
package com.sk.weichat.util;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;

public class SkinUtils {

    public static int getAppColor() {
        return MyApplication.getContext().getResources().getColor(R.color.chat_app_color);
    }
}
