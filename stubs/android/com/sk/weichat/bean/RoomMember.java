/*
 * Stand-in for com.sk.weichat.bean.RoomMember of the outside chat client (not served by any
 * registry): a member of a chat room as the local database keeps it.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_room_member")
public class RoomMember {
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String roomId;
    @DatabaseField
    private String userId;

    public String getUserId() {
        return userId;
    }
}
