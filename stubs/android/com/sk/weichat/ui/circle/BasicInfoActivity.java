/*
 * Stand-in for com.sk.weichat.ui.circle.BasicInfoActivity of the outside chat client (not served
 * by any registry): a plain screen showing a contact (the "userId" extra) as the local database
 * knows it.
 */
package com.sk.weichat.ui.circle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;

public class BasicInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        Friend friend = FriendDao.getInstance().getFriend(MyApplication.getInstance().mLoginUser.getUserId(), userId);
        TextView text = new TextView(this);
        text.setText("联系人：" + (friend == null ? userId : friend.getNickName() + "（" + userId + "）"));
        setContentView(text);
    }
}
