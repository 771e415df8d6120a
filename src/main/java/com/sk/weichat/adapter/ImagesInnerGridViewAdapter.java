/*
 * Feeds a grid of at most nine square thumbnails for a message's resources, loading each original
 * URL through Glide into a recycled cell.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.view.SquareCenterImageView;

import java.util.List;

public class ImagesInnerGridViewAdapter extends BaseAdapter {
    private List<PublicMessage.Resource> mDatas;
    private Context mContext;

    ImagesInnerGridViewAdapter(Context context, List<PublicMessage.Resource> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    @Override
    public int getCount() {

        // Lists of nine or more are capped at nine cells; for example 12 resources show 9, and the
        // rest are not displayed.
        if (mDatas.size() >= 9) {
            return 9;
        } else {
            return mDatas.size();
        }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell inflates the layout and keeps its image view in the tag, so recycled cells
        // reuse it without a fresh findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_mu_normal, parent, false);
            viewHolder.imageView = convertView.findViewById(R.id.muc_normal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide scales each image to 150 by 150 pixels and shows the placeholder until the load
        // finishes.
        Glide.with(mContext).load(mDatas.get(position).getOriginalUrl()).override(150, 150)
                .placeholder(R.drawable.defaultpic).into(viewHolder.imageView);
        return convertView;
    }

    static class ViewHolder {
        SquareCenterImageView imageView;
    }
}
