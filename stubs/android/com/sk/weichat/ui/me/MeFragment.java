/*
 * Stand-in for com.sk.weichat.ui.me.MeFragment of the outside chat client (not served by any
 * registry): a plain page with the logged-in chat user's name, id and telephone.
 */
package com.sk.weichat.ui.me;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User user = MyApplication.getInstance().mLoginUser;
        List<String> lines = new ArrayList<>();
        if (user != null) {
            lines.add(user.getNickName());
            lines.add("ID：" + user.getUserId());
            lines.add("手机号：" + user.getTelephone());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }
}
