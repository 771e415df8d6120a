/*
 * FrameLayout subclass with only the Context constructor, so it can be created only in code, not
 * inflated from XML.
 */
package com.quarador.android.widget.lviewpage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame holding one pager page as its first child; the pager adapters match such a frame to
 * the page inside it.
 */
public class OutlineContainer extends FrameLayout
{
	public OutlineContainer(Context context)
	{
		super(context);
	}
}
