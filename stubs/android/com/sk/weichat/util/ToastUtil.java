/*
 * Stand-in for com.sk.weichat.util.ToastUtil of the outside chat client (not served by any
 * registry): a short toast of a string resource.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
