/*
 * Stand-in for com.sk.weichat.helper.AvatarHelper of the outside chat client (not served by any
 * registry): a user's avatar URL on the chat server and loading it into an ImageView.
 */
package com.sk.weichat.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;

public class AvatarHelper {
    private static final AvatarHelper INSTANCE = new AvatarHelper();

    public static AvatarHelper getInstance() {
        return INSTANCE;
    }

    /** The avatar of userId under the avatar server: avatar/t/ (thumbnail) or avatar/o/ (original). */
    public static String getAvatarUrl(String userId, boolean isThumb) {
        return MyApplication.getInstance().getDownloadAvatarUrl() + "avatar/" + (isThumb ? "t/" : "o/") + userId + ".jpg";
    }

    public void displayAvatar(String userId, ImageView imageView, boolean isThumb) {
        Glide.with(imageView.getContext()).load(getAvatarUrl(userId, isThumb))
                .placeholder(R.drawable.avatar_normal).error(R.drawable.avatar_normal).into(imageView);
    }
}
