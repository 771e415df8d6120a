/*
 * Push callbacks for init and connection codes and a token with its type.
 */
package com.quarador.android;

public interface IPushListener {
    void onInit(int code);
    void onConn(int code);
    void onToken(String token,String tokenType);
}
