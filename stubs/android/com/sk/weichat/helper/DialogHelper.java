/*
 * Stand-in for com.sk.weichat.helper.DialogHelper of the outside chat client (not served by any
 * registry): the chat client's progress dialog, which its own login screen opens.
 */
package com.sk.weichat.helper;

public class DialogHelper {

    /**
     * Closes the chat client's login progress dialog. This app logs in to chat from its own screens,
     * which never open that dialog, so there is none to close.
     */
    public static void dismissProgressDialog() {
    }
}
