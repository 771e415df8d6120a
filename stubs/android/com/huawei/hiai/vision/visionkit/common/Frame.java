/*
 * Stand-in for com.huawei.hiai.vision.visionkit.common.Frame (Huawei HiAI vision SDK, not served by
 * any registry): the picture handed to a vision call.
 */
package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;

public class Frame
{
	private Bitmap _bitmap = null;

	public void setBitmap(Bitmap bitmap)
	{
		_bitmap = bitmap;
	}

	public Bitmap getBitmap()
	{
		return _bitmap;
	}
}
