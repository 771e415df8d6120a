/*
 * A push service with a listener plus init and destroy hooks.
 */
package com.quarador.android;

public interface IPush {
    void setListener(IPushListener listener);
    void init();
    void destroy();
}
