/*
 * Stand-in for com.sk.weichat.fragment.MessageFragment of the outside chat client (not served by
 * any registry): a plain list of the logged-in user's contacts and rooms with their unread counts.
 */
package com.sk.weichat.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> lines = new ArrayList<>();
        if (MyApplication.getInstance().mLoginUser != null) {
            String ownerId = MyApplication.getInstance().mLoginUser.getUserId();
            for (int roomFlag = 0; roomFlag <= 1; roomFlag++) {
                for (Friend friend : FriendDao.getInstance().getFriends(ownerId, roomFlag)) {
                    lines.add(friend.getNickName() + (friend.getUnReadNum() > 0 ? "（" + friend.getUnReadNum() + "）" : ""));
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }
}
