/*
 * Adds nothing beyond a Context-only constructor that forwards to OutlineContainer.
 */
package com.quarador.android.widget;

import android.content.Context;

import com.quarador.android.widget.lviewpage.OutlineContainer;

/**
 * widget.LViewPager's name for lviewpage.OutlineContainer.
 */
public class LViewPagerOutlineContainer extends OutlineContainer
{
	public LViewPagerOutlineContainer(Context context)
	{
		super(context);
	}
}
