/*
 * Stand-in for com.sk.weichat.ui.groupchat.RoomFragment of the outside chat client (not served by
 * any registry): a plain list of the logged-in user's rooms - the stored ones at once, then the
 * chat server's room list, stored and shown.
 */
package com.sk.weichat.ui.groupchat;

import android.app.ListFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.OnCompleteListener;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RoomFragment extends ListFragment {

    /** The server's room list type: "0" the user's rooms. */
    protected String roomType() {
        return "0";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.chat_no_room));
        MyApplication app = MyApplication.getInstance();
        if (app.mLoginUser == null) {
            return;
        }
        if ("0".equals(roomType())) {
            showStoredRooms();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", app.mAccessToken);
        params.put("type", roomType());
        params.put("pageIndex", "0");
        params.put("pageSize", "200");
        HttpUtils.get().url(app.getConfig().ROOM_LIST_HIS).params(params).build().execute(new ListCallback<MucRoom>(MucRoom.class) {
            @Override
            public void onResponse(ArrayResult<MucRoom> result) {
                if (isAdded() && result.getResultCode() == 1) {
                    onRooms(result.getData());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (isAdded()) {
                    setEmptyText(getString(R.string.net_exception));
                }
            }
        });
    }

    protected void onRooms(List<MucRoom> rooms) {
        FriendDao.getInstance().addRooms(new Handler(), MyApplication.getInstance().mLoginUser.getUserId(), rooms, new OnCompleteListener() {
            @Override
            public void onCompleted() {
                if (isAdded()) {
                    showStoredRooms();
                }
            }
        });
    }

    private void showStoredRooms() {
        List<String> names = new ArrayList<>();
        for (Friend room : FriendDao.getInstance().getFriends(MyApplication.getInstance().mLoginUser.getUserId(), 1)) {
            names.add(room.getNickName());
        }
        showNames(names);
    }

    protected void showNames(List<String> names) {
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
