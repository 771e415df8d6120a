/*
 * Stand-in for com.sk.weichat.util.TimeUtils of the outside chat client (not served by any
 * registry): the current time in seconds, as the chat client stamps messages and friends.
 */
package com.sk.weichat.util;

public class TimeUtils {

    public static long sk_time_current_time() {
        return System.currentTimeMillis() / 1000;
    }
}
