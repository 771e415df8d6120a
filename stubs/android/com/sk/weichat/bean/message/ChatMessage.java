/*
 * Stand-in for com.sk.weichat.bean.message.ChatMessage of the outside chat client (not served by
 * any registry): a chat message's sender and send time.
 */
package com.sk.weichat.bean.message;

public class ChatMessage {
    private String fromUserId;
    private String fromUserName;
    private long timeSend;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }
}
