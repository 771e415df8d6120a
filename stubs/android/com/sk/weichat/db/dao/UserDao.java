/*
 * Stand-in for com.sk.weichat.db.dao.UserDao of the outside chat client (not served by any
 * registry): the chat users in the local database.
 */
package com.sk.weichat.db.dao;

import com.sk.weichat.bean.User;
import com.sk.weichat.db.SQLiteHelper;

public class UserDao {
    private static final UserDao INSTANCE = new UserDao();

    public static UserDao getInstance() {
        return INSTANCE;
    }

    /** Stores the user (new or changed); false when the database refuses it. */
    public boolean updateByUser(User user) {
        try {
            SQLiteHelper.<User, String>dao(User.class).createOrUpdate(user);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public User getUserByUserId(String userId) {
        try {
            return SQLiteHelper.<User, String>dao(User.class).queryForId(userId);
        } catch (Exception e) {
            return null;
        }
    }
}
