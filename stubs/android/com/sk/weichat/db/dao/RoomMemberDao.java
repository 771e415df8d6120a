/*
 * Stand-in for com.sk.weichat.db.dao.RoomMemberDao of the outside chat client (not served by any
 * registry): the members of a room in the local database.
 */
package com.sk.weichat.db.dao;

import com.j256.ormlite.stmt.SelectArg;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomMemberDao {
    private static final RoomMemberDao INSTANCE = new RoomMemberDao();

    public static RoomMemberDao getInstance() {
        return INSTANCE;
    }

    public List<RoomMember> getRoomMember(String roomId) {
        try {
            return SQLiteHelper.<RoomMember, Integer>dao(RoomMember.class).queryBuilder()
                    .where().eq("roomId", new SelectArg(roomId)).query();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
