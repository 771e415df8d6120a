/*
 * Shows a list of ImgBean images as square cells of itemWidth pixels. getView reads itemWidth on
 * every call, so set it before layout; a value of 0 gives zero-size cells.
 */
package com.quarador.android.handwrite;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 编辑区域网格适配器：每个格子显示一张字图，光标所在格子以红色底边标出
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context = null;
	private List<ImgBean> imgBeans = null;
	private int itemWidth = 0;

	public GridViewAdapter(Context context) {
		this.context = context;
	}

	public void setImgBeans(List<ImgBean> imgBeans) {
		this.imgBeans = imgBeans;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before any data arrives.
		return imgBeans == null ? 0 : imgBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return imgBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImgBean bean = imgBeans.get(position);
		imageView.setImageBitmap(bean.getBitmap());
		//光标：格子底部留出红色
		imageView.setBackgroundColor(bean.isShowCursor() ? Color.RED : Color.TRANSPARENT);
		// The strip is itemWidth / 20 pixels with a floor of 2: 100 gives 5, and 30 gives 1, which
		// is raised to 2. Cells without the cursor reset padding and background because a recycled
		// view keeps the old ones.
		imageView.setPadding(0, 0, 0, bean.isShowCursor() ? Math.max(2, itemWidth / 20) : 0);
		return imageView;
	}
}
