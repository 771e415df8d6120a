/*
 * Callback giving an int code once an LPing finishes.
 */
package com.quarador.android;

public interface ILPingListener {
    void onLPingFinish(int code);
}
