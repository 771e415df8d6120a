/*
 * Stand-in for com.sk.weichat.ui.groupchat.AllRoomFragment of the outside chat client (not served
 * by any registry): a plain list of all rooms of the chat server (room list type "1"), not stored.
 */
package com.sk.weichat.ui.groupchat;

import com.sk.weichat.bean.message.MucRoom;

import java.util.ArrayList;
import java.util.List;

public class AllRoomFragment extends RoomFragment {

    @Override
    protected String roomType() {
        return "1";
    }

    @Override
    protected void onRooms(List<MucRoom> rooms) {
        List<String> names = new ArrayList<>();
        for (MucRoom room : rooms) {
            names.add(room.getName());
        }
        showNames(names);
    }
}
