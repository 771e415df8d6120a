/*
 * Stand-in for com.sk.weichat.bean.message.MucRoom of the outside chat client (not served by any
 * registry): a chat room as the chat server's room list sends it.
 */
package com.sk.weichat.bean.message;

public class MucRoom {
    private String id;
    private String jid;
    private String name;

    public String getId() {
        return id;
    }

    public String getJid() {
        return jid;
    }

    public String getName() {
        return name;
    }
}
