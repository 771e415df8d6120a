/*
 * Stand-in for com.sk.weichat.db.dao.FriendDao of the outside chat client (not served by any
 * registry): the contacts and rooms (roomFlag 1) of each logged-in user in the local database.
 */
package com.sk.weichat.db.dao;

import android.os.Handler;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendDao {
    private static final FriendDao INSTANCE = new FriendDao();

    public static FriendDao getInstance() {
        return INSTANCE;
    }

    private static Dao<Friend, Integer> dao() throws Exception {
        return SQLiteHelper.dao(Friend.class);
    }

    public Friend getFriend(String ownerId, String userId) {
        try {
            return dao().queryBuilder().where().eq("ownerId", new SelectArg(ownerId))
                    .and().eq("userId", new SelectArg(userId)).queryForFirst();
        } catch (Exception e) {
            return null;
        }
    }

    /** The owner's contacts (roomFlag 0) or rooms (roomFlag 1). */
    public List<Friend> getFriends(String ownerId, int roomFlag) {
        try {
            return dao().queryBuilder().where().eq("ownerId", new SelectArg(ownerId))
                    .and().eq("roomFlag", roomFlag).query();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Stores the friend, replacing the owner's row of the same userId. */
    public boolean createOrUpdateFriend(Friend friend) {
        try {
            Friend old = getFriend(friend.getOwnerId(), friend.getUserId());
            if (old != null) {
                friend.set_id(old.get_id());
            }
            dao().createOrUpdate(friend);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sum of the unread messages over the owner's contacts and rooms. */
    public int getMsgUnReadNumTotal(String ownerId) {
        try {
            return (int) dao().queryRawValue("select sum(unReadNum) from tb_friend where ownerId = ?", ownerId);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Stores the rooms as the owner's friends (roomFlag 1) in the background. */
    public void addRooms(final Handler handler, final String ownerId, final List<MucRoom> rooms,
                         final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (MucRoom room : rooms) {
                    Friend friend = ownFriend(ownerId, room.getJid());
                    friend.setRoomId(room.getId());
                    friend.setNickName(room.getName());
                    friend.setRoomFlag(1);
                    createOrUpdateFriend(friend);
                }
                complete(handler, listener);
            }
        }).start();
    }

    /** Stores the attention list as the owner's contacts in the background. */
    public void addAttentionUsers(final Handler handler, final String ownerId, final List<AttentionUser> users,
                                  final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (AttentionUser user : users) {
                    Friend friend = ownFriend(ownerId, user.getToUserId());
                    friend.setNickName(user.getToNickName());
                    createOrUpdateFriend(friend);
                }
                complete(handler, listener);
            }
        }).start();
    }

    /** The owner's stored row of this userId, or a new one. */
    private Friend ownFriend(String ownerId, String userId) {
        Friend friend = getFriend(ownerId, userId);
        if (friend == null) {
            friend = new Friend();
            friend.setOwnerId(ownerId);
            friend.setUserId(userId);
        }
        return friend;
    }

    static void complete(Handler handler, final OnCompleteListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted();
            }
        });
    }
}
