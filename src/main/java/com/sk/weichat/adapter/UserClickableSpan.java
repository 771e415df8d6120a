/*
 * Styles a run of text as a nickname link, using a given colour or a resource default and never
 * underlined. setClickableSpan appends a name to a builder and covers only that name with the
 * span.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sk.weichat.R;

public class UserClickableSpan extends ClickableSpan {
    /**
     * -1 means no custom colour, so passing -1 to the constructor keeps the resource colour.
     */
    int color_2 = -1;
    private String userId;
    private String nickName;
    private Context context;

    public UserClickableSpan(int colour, Context context, String userId, String nickName) {

        if (colour != -1) {
            this.color_2 = colour;

        }
        this.context = context;
        this.userId = userId;
        this.nickName = nickName;
    }

    public UserClickableSpan(Context context, String userId, String nickName) {
        this(-1, context, userId, nickName);
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        if (color_2 == -1) {
            ds.setColor(context.getResources().getColor(R.color.link_nick_name_color));
        } else {
            ds.setColor(color_2);
        }
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }

    public static void setClickableSpan(Context context, SpannableStringBuilder sb, String userName, String userId) {
        sb.append(userName);
        int end = sb.length();
        // The span covers exactly the appended name: with "Hi " already in sb and name "Tom", end
        // is 6 and start is 3; the exclusive flags keep text inserted at either edge outside the
        // span.
        int start = end - userName.length();
        sb.setSpan(new UserClickableSpan(context, userId, userName), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
