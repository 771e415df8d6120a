/*
 * Immutable holder carrying a single URL string, set once when constructed.
 */
package com.sk.weichat.adapter;

public class MessageEventRequert {

    public final String url;

    public MessageEventRequert(String url) {
        this.url = url;
    }
}
