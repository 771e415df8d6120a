/*
 * Immutable holder carrying a single boolean flag, set once when constructed.
 */
package com.sk.weichat.adapter;

public class MessageEventBG {

    public final boolean flag;

    public MessageEventBG(boolean flag) {
        this.flag = flag;
    }
}
