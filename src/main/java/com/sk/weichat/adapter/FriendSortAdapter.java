/*
 * Backs a list of contacts sorted by first letter, showing a letter header above the first row of
 * each letter group, an avatar and a display name. getView asks getSectionForPosition for the
 * row's letter code and getPositionForSection for the first row with that code, and shows the
 * header only when both give the same row. Rows with roomFlag 0 get a fixed drawable or a loaded
 * avatar. Other rows get a composite image built from up to five member avatars, read from
 * RoomMemberDao each time the row is bound. Tapping an avatar opens a user or room info screen
 * with the contact's user id as an extra.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.RoomMember;
import com.sk.weichat.db.dao.RoomMemberDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.sortlist.BaseSortModel;
import com.sk.weichat.ui.circle.BasicInfoActivity;
import com.sk.weichat.ui.message.RoomInfoActivity;
import com.sk.weichat.util.ViewHolder;
import com.sk.weichat.view.circularImageView.CircularImageVIew;

import java.util.ArrayList;
import java.util.List;

public class FriendSortAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * Rows should come grouped by first letter, because a header is drawn only at the first row
     * carrying each letter.
     */
    private List<BaseSortModel<Friend>> mSortFriends;


    /**
     * Scratch lists for room rows: memberS is replaced by the DAO result, and urlS collects the
     * avatar URLs handed to the composite image.
     */
    private List<RoomMember> memberS;
    private List<String> urlS;

    public FriendSortAdapter(Context context, List<BaseSortModel<Friend>> list) {
        this.mContext = context;
        this.mSortFriends = list;
        memberS = new ArrayList<>();
        urlS = new ArrayList<>();
    }

    public void setData(List<BaseSortModel<Friend>> dataList) {
        this.mSortFriends = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSortFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled, so the visibility of the header and of both avatar views is set again
        // on each bind rather than left from a previous row.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_sort_friend, parent, false);
        }
        TextView catagoryTitleTv = ViewHolder.get(view, R.id.catagory_title);
        ImageView avatarIv = ViewHolder.get(view, R.id.avatar_img);
        CircularImageVIew avatarImgS = ViewHolder.get(view, R.id.avatar_imgS);
        TextView nickNameTv = ViewHolder.get(view, R.id.nick_name_tv);
        TextView des_tv = ViewHolder.get(view, R.id.des_tv);
        // Example: first letters A, A, B give section 66 for position 2, and the first row
        // matching 66 is 2, so the header shows there; position 1 maps to row 0, so its header is
        // hidden.
        int sectionForPosition = getSectionForPosition(position);
        int positionForSection = getPositionForSection(sectionForPosition);
        if (position == positionForSection) {
            catagoryTitleTv.setVisibility(View.VISIBLE);
            catagoryTitleTv.setText(mSortFriends.get(position).getFirstLetter());
        } else {
            catagoryTitleTv.setVisibility(View.GONE);
        }
        final Friend mFriend = mSortFriends.get(position).getBean();

        // Rows with roomFlag 0 use avatarIv and the user id; every other value is handled through
        // getRoomId and the composite avatarImgS.
        if (mFriend.getRoomFlag() == 0) {
            //相当于设备也是好友
            avatarIv.setVisibility(View.VISIBLE);
            avatarImgS.setVisibility(View.GONE);
            // These two user ids get fixed drawables instead of a loaded avatar and are also
            // ignored by the click listener below.
            if (mFriend.getUserId().equals("10000010")) {
                avatarIv.setImageResource(R.drawable.im_notice);
            } else if (mFriend.getUserId().equals("10001")) {
                avatarIv.setImageResource(R.drawable.im_new_friends);
            } else {
                // Device rows pick a drawable by platform string: android and ios share one image,
                // pc and mac share another.
                if (mFriend.getIsDevice() == 1) {
                    if ("android".equals(mFriend.getUserId()) || "ios".equals(mFriend.getUserId())) {
                        avatarIv.setImageResource(R.drawable.fdy);

                    } else if ("pc".equals(mFriend.getUserId()) || "mac".equals(mFriend.getUserId())) {
                        avatarIv.setImageResource(R.drawable.feb);
                    }
                } else {
                    AvatarHelper.getInstance().displayAvatar(mFriend.getUserId(), avatarIv, true);
                }
            }

        } else {
            avatarIv.setVisibility(View.GONE);
            avatarImgS.setVisibility(View.VISIBLE);
            memberS.clear();
            urlS.clear();
            // The member list is queried from the database on every bind of a room row, so
            // scrolling repeats the lookup.
            memberS = RoomMemberDao.getInstance().getRoomMember(mFriend.getRoomId());

            // Only the first five members' avatars are used: 8 members give 5 URLs, 3 members give
            // 3, and no members fall back to the default group drawable.
            if (memberS.size() > 0) {
                if (memberS.size() > 5) {
                    for (int i = 0; i < 5; i++) {
                        String avatarUrl = AvatarHelper.getAvatarUrl(memberS.get(i).getUserId(), true);
                        urlS.add(avatarUrl);
                    }
                    avatarImgS.addUrl(urlS);
                } else {
                    for (int i = 0; i < memberS.size(); i++) {
                        String avatarUrl = AvatarHelper.getAvatarUrl(memberS.get(i).getUserId(), true);
                        urlS.add(avatarUrl);
                    }

                    avatarImgS.addUrl(urlS);

                }

            } else {
                avatarImgS.setImageResource(R.drawable.groupdefault);
            }
        }
        // Listeners are attached on each bind so that the captured mFriend belongs to the row
        // currently shown in this recycled view.
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFriend.getRoomFlag() == 0) {
                    // The two fixed ids and device rows ignore the tap and open no screen.
                    if (mFriend.getUserId().equals("10000010") || mFriend.getUserId().equals("10001") || mFriend.getIsDevice() == 1) {
                        return;
                    }
                    Intent intent = new Intent(mContext, BasicInfoActivity.class);
                    intent.putExtra("userId", mFriend.getUserId());
                    mContext.startActivity(intent);

                } else {
                    Intent intent = new Intent(mContext, RoomInfoActivity.class);
                    intent.putExtra("userId", mFriend.getUserId());

                    mContext.startActivity(intent);
                }
            }
        });

        avatarImgS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, RoomInfoActivity.class);
                intent.putExtra("userId", mFriend.getUserId());

                mContext.startActivity(intent);
            }
        });

        // Only a null remark name falls back to the nickname; an empty remark name is still shown
        // as the name.
        if (mFriend.getRemarkName() != null) {
            nickNameTv.setText(mFriend.getRemarkName());
        } else {
            nickNameTv.setText(mFriend.getNickName());
        }

        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section is the character code of the stored first letter, for example 'B' gives 66.
        return mSortFriends.get(i).getFirstLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int i) {
        // Scans linearly for the first row whose upper-cased first letter equals the code; returns
        // -1 when none matches, which never equals a row position in getView.
        for (int sectionForPosition = 0; sectionForPosition < getCount(); sectionForPosition++) {
            if (mSortFriends.get(sectionForPosition).getFirstLetter().toUpperCase().charAt(0) == i) {
                return sectionForPosition;
            }
        }
        return -1;
    }


}
