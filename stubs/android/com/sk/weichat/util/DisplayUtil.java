/*
 * Stand-in for com.sk.weichat.util.DisplayUtil of the outside chat client (not served by any
 * registry): dp to pixels on this screen.
 */
package com.sk.weichat.util;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
