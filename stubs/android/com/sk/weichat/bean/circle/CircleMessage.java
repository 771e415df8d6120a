/*
 * Stand-in for com.sk.weichat.bean.circle.CircleMessage of the outside chat client (not served by
 * any registry): a post of the chat server's circle (moments), kept in the local database.
 */
package com.sk.weichat.bean.circle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_circle_message")
public class CircleMessage {
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String ownerId;
    @DatabaseField
    private String messageId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String text;

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getText() {
        return text;
    }
}
