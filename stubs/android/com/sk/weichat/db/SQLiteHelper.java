/*
 * Stand-in for the chat client's local database (com.sk.weichat.db, not served by any registry):
 * one SQLite file "chat.db" with the tables of the chat DAOs, through ORMLite.
 */
package com.sk.weichat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.CircleMessage;

import java.sql.SQLException;

public class SQLiteHelper extends OrmLiteSqliteOpenHelper {
    private static final Class<?>[] TABLES = {User.class, Friend.class, RoomMember.class, CircleMessage.class};
    private static SQLiteHelper sInstance;

    private final Context mContext;

    private SQLiteHelper(Context context) {
        super(context, "chat.db", null, 1);
        mContext = context;
    }

    /** The database of the running application (a new application opens its own). */
    public static synchronized SQLiteHelper getInstance() {
        if (sInstance == null || sInstance.mContext != MyApplication.getContext()) {
            sInstance = new SQLiteHelper(MyApplication.getContext());
        }
        return sInstance;
    }

    public static <T, ID> Dao<T, ID> dao(Class<T> clazz) throws SQLException {
        return getInstance().getDao(clazz);
    }

    /** Closes the database; the next DAO call opens it again. */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.close();
            sInstance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
