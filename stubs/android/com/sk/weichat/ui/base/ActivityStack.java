/*
 * Stand-in for com.sk.weichat.ui.base.ActivityStack of the outside chat client (not served by any
 * registry): the chat screens that are open, so the client knows when the last one closes.
 */
package com.sk.weichat.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void pop(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized boolean has() {
        return !mActivities.isEmpty();
    }
}
