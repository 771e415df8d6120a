/*
 * Stand-in for com.sk.weichat.ui.message.ChatActivity of the outside chat client (not served by
 * any registry): a plain screen showing whom the user chats with (the "friend" extra).
 */
package com.sk.weichat.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.bean.Friend;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Friend friend = (Friend) getIntent().getSerializableExtra("friend");
        TextView text = new TextView(this);
        text.setText(friend == null ? "" : "与 " + friend.getNickName() + " 聊天（" + friend.getUserId() + "）");
        setContentView(text);
    }
}
