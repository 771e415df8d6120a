/*
 * Immutable holder wrapping one ChatMessage; same shape as MessageEventClickable but a separate
 * type.
 */
package com.sk.weichat.adapter;

import com.sk.weichat.bean.message.ChatMessage;

public class MessageEventClickble {
    public final ChatMessage event;

    public MessageEventClickble(ChatMessage event) {
        this.event = event;
    }
}
