/*
 * Stand-in for com.sk.weichat.bean.AttentionUser of the outside chat client (not served by any
 * registry): one entry of the chat server's attention (friends) list.
 */
package com.sk.weichat.bean;

public class AttentionUser {
    private String toUserId;
    private String toNickName;

    public String getToUserId() {
        return toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }
}
