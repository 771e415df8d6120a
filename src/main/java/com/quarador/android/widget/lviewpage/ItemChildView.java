/*
 * Plain getter and setter holder pairing two TextView references for one button, so code handling
 * a button can reach both views through one object.
 */
package com.quarador.android.widget.lviewpage;

import android.widget.TextView;

/**
 * The two parts of one switch button of lviewpage.LViewPager: the image (a TextView showing a
 * background) and the title. Either may be null.
 */
public class ItemChildView
{
	private TextView imageView = null;
	private TextView textView = null;

	public TextView getImageView()
	{
		return imageView;
	}

	public void setImageView(TextView imageView)
	{
		this.imageView = imageView;
	}

	public TextView getTextView()
	{
		return textView;
	}

	public void setTextView(TextView textView)
	{
		this.textView = textView;
	}
}
