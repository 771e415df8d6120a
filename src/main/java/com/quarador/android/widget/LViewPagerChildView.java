/*
 * Adds no behaviour; its only constructor takes a Context alone and passes it to JazzyViewPager.
 */
package com.quarador.android.widget;

import android.content.Context;

import com.quarador.android.widget.lviewpage.JazzyViewPager;

/**
 * widget.LViewPager's name for lviewpage.JazzyViewPager (same pager, including TransitionEffect).
 */
public class LViewPagerChildView extends JazzyViewPager
{
	public LViewPagerChildView(Context context)
	{
		super(context);
	}
}
