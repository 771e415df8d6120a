/*
 * Stand-in for com.sk.weichat.db.dao.CircleMessageDao of the outside chat client (not served by
 * any registry): the circle (moments) posts of the logged-in user in the local database.
 */
package com.sk.weichat.db.dao;

import android.os.Handler;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.sk.weichat.bean.circle.CircleMessage;
import com.sk.weichat.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class CircleMessageDao {
    private static final CircleMessageDao INSTANCE = new CircleMessageDao();

    public static CircleMessageDao getInstance() {
        return INSTANCE;
    }

    /** Stores the posts in the background, then tells the listener on the handler's thread. */
    public void addMessages(final Handler handler, final String ownerId, final List<CircleMessage> messages,
                            final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Dao<CircleMessage, Integer> dao = SQLiteHelper.dao(CircleMessage.class);
                    for (CircleMessage message : messages) {
                        message.setOwnerId(ownerId);
                        dao.create(message);
                    }
                } catch (Exception e) {
                    // the posts already stored stay
                }
                FriendDao.complete(handler, listener);
            }
        }).start();
    }

    public List<CircleMessage> getMessages(String ownerId) {
        try {
            return SQLiteHelper.<CircleMessage, Integer>dao(CircleMessage.class).queryBuilder()
                    .where().eq("ownerId", new SelectArg(ownerId)).query();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
