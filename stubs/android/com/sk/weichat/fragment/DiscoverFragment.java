/*
 * Stand-in for com.sk.weichat.fragment.DiscoverFragment of the outside chat client (not served by
 * any registry): a plain list of the circle (moments) posts stored for the logged-in user.
 */
package com.sk.weichat.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.circle.CircleMessage;
import com.sk.weichat.db.dao.CircleMessageDao;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> lines = new ArrayList<>();
        if (MyApplication.getInstance().mLoginUser != null) {
            for (CircleMessage message : CircleMessageDao.getInstance().getMessages(MyApplication.getInstance().mLoginUser.getUserId())) {
                lines.add(message.getNickName() + "：" + message.getText());
            }
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }
}
