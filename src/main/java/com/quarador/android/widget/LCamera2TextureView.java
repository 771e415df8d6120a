/*
 * A TextureView that, once an aspect ratio has been set, measures itself to the largest size of
 * that ratio that fits in the space it is offered. Until then, or after invalid input, it takes
 * the full size given by the measure specs.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class LCamera2TextureView extends TextureView
{
	private int mRatioWidth = 0;
	private int mRatioHeight = 0;

	public LCamera2TextureView(Context context)
	{
		super(context);
	}

	public void setAspectRatio(int width, int height)
	{
		// Zero or negative values are ignored, which keeps the previous ratio.
		if (width > 0 && height > 0)
		{
			mRatioWidth = width;
			mRatioHeight = height;
			requestLayout();
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = View.MeasureSpec.getSize(widthMeasureSpec);
		final int height = View.MeasureSpec.getSize(heightMeasureSpec);
		
		if (mRatioWidth == 0 || mRatioHeight == 0)
		{
			setMeasuredDimension(width, height);
		}
		else
		{
			//width/height=mRatioWidth/mRatioHeight
			if (width < height * mRatioWidth / mRatioHeight)
			{
				// Offered 1080 × 1920 with ratio 3:4: 1920 × 3 / 4 = 1440 is more than 1080, so
				// width limits and the result is 1080 × 1440; integer division truncates.
				setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
			}
			else
			{
				setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
			}
		}
	}
}
