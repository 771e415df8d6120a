/*
 * Immutable holder carrying a single int number, set once when constructed.
 */
package com.sk.weichat.adapter;

public class MessageEventHongdian {

    public final int number;

    public MessageEventHongdian(int number) {
        this.number = number;
    }
}
