/*
 * Stand-in for com.sk.weichat.volley.FastVolley of the outside chat client (not served by any
 * registry): one Volley request queue whose requests are tagged with their screen's hash code
 * (plus the request's own tag), so a screen can cancel its own requests.
 */
package com.sk.weichat.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

public class FastVolley {
    private static final int DEFAULT_TIMEOUT_MS = 10000;
    private static final int SHORT_TIMEOUT_MS = 5000;

    private final Context mContext;
    private RequestQueue mQueue;

    public FastVolley(Context context) {
        mContext = context.getApplicationContext();
    }

    private synchronized RequestQueue queue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        return mQueue;
    }

    private static String tag(String hashCode, Object tag) {
        return hashCode + (tag == null ? "" : tag);
    }

    public void addDefaultRequest(String hashCode, Request<?> request) {
        addRequest(hashCode, request, new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void addShortRequest(String hashCode, Request<?> request) {
        addRequest(hashCode, request, new DefaultRetryPolicy(SHORT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void addRequest(String hashCode, Request<?> request, RetryPolicy retryPolicy) {
        request.setTag(tag(hashCode, request.getTag()));
        request.setRetryPolicy(retryPolicy);
        queue().add(request);
    }

    /** Cancels every request of the screen with this hash code. */
    public synchronized void cancelAll(final String hashCode) {
        if (mQueue != null) {
            mQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return request.getTag() instanceof String && ((String) request.getTag()).startsWith(hashCode);
                }
            });
        }
    }

    /** Cancels the screen's requests that were added with this tag. */
    public synchronized void cancelAll(String hashCode, Object tag) {
        if (mQueue != null) {
            mQueue.cancelAll(tag(hashCode, tag));
        }
    }

    public synchronized void stop() {
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
    }
}
