/*
 * Immutable holder for a chat message, the target user id and whether that target is a group.
 */
package com.sk.weichat.adapter;

import com.sk.weichat.bean.message.ChatMessage;

public class MessageSendChat {

    public final String toUserId;
    public final ChatMessage chat;
    public final boolean isGroup;

    /**
     * Argument order differs from field order: isGroup comes first, then the id, then the message.
     */
    public MessageSendChat(boolean isGroup, String toUserId, ChatMessage chat) {
        this.toUserId = toUserId;
        this.chat = chat;
        this.isGroup = isGroup;
    }
}
