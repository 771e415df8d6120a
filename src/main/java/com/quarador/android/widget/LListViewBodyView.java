package com.quarador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 内容布局。
 */
public class LListViewBodyView extends LinearLayout
{

    /**
     * @param context 父类
     */
    public LListViewBodyView(Context context)
    {
        // This constructor only passes through and adds no children.
        super(context);
    }

    /**
     * @param context 父类
     * @param attrs Xml属性集
     */
    public LListViewBodyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * @param context 父类
     * @param attrs Xml属性集
     * @param defStyle 样式
     */
    public LListViewBodyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /*
     * 公开父类受保护的addViewInLayout方法。
     * @see android.view.ViewGroup#addViewInLayout(android.view.View, int, android.view.ViewGroup.LayoutParams)
     */
    public boolean addViewInLayout(View child, int index, LinearLayout.LayoutParams params)
    {
        // Widens access so that callers can add children without triggering a layout request.
        return super.addViewInLayout(child, index, params);
    }
}
