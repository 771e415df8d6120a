/*
 * Stand-in for com.sk.weichat.ui.message.RoomInfoActivity of the outside chat client (not served
 * by any registry): a plain screen showing the room (the "userId" extra names its jid) as the
 * local database knows it.
 */
package com.sk.weichat.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;

public class RoomInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jid = getIntent().getStringExtra("userId");
        Friend room = FriendDao.getInstance().getFriend(MyApplication.getInstance().mLoginUser.getUserId(), jid);
        TextView text = new TextView(this);
        text.setText("群组：" + (room == null ? jid : room.getNickName() + "（" + jid + "）"));
        setContentView(text);
    }
}
