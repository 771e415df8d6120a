/*
 * Stand-in for com.sk.weichat.ui.groupchat.SelectContactsActivity of the outside chat client (not
 * served by any registry): a plain screen listing the logged-in user's contacts to pick from.
 */
package com.sk.weichat.ui.groupchat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (Friend friend : FriendDao.getInstance().getFriends(MyApplication.getInstance().mLoginUser.getUserId(), 0)) {
            names.add(friend.getNickName());
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        setContentView(list);
    }
}
