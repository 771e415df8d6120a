/*
 * Pairs a target user id with a string of chat ids; both fields are public and can be changed
 * after construction.
 */
package com.sk.weichat.adapter;

public class MessageUploadChatRecord {
    public String toUserId;
    public String chatIds;

    public MessageUploadChatRecord(String userId, String chatIds) {
        this.toUserId = userId;
        this.chatIds = chatIds;
    }
}
