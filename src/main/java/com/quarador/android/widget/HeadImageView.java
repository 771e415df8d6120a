/*
 * Draws an avatar: a stored bitmap when one is set, otherwise coloured circles, each showing the
 * first character of a name. The image setters turn their input into the bitmap field instead of
 * passing it to ImageView, and setNameArray clears that bitmap so the names show again. Every
 * setter ends with invalidate, so onDraw repaints from the new state.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quarador.android.util.Util;

public class HeadImageView extends ImageView
{
	private String[]	nameArray;
	private int			backColor	= Color.parseColor("#47a9f3");
	private int			textColor	= Color.parseColor("#FFFFFF");

	/**
	 * When non-null this is drawn unscaled at its natural size from the top-left corner, and the
	 * names are ignored.
	 */
	private Bitmap		bitmap;
	private Paint		paint;

	public HeadImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// One anti-aliased Paint is reused for every circle and letter; drawCircle resets its
		// colour and text size on each call.
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public HeadImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HeadImageView(Context context)
	{
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (bitmap != null)
		{
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		else
		{
			if (nameArray != null)
			{
				if (nameArray.length == 1)
				{
					// A single name fills the view: a circle whose radius is half the width,
					// centred at mid-height, with 20dp text.
					int r = getWidth() / 2;
					drawCircle(r, getHeight() / 2, r, textColor, backColor, nameArray[0], 20, paint, canvas);
				}
				else if (nameArray.length > 1)
				{
					// 多个名字时按 2x2 排列四个小圆
					int margin = Util.dip2px(getContext(), 2);
					// These values are passed as the radius. With width 100 and a 4 px margin the
					// value is 24, so circles are centred at 24 and 24*3+4 = 76 and span 0..48 and
					// 52..100, with the margin between them.
					int diameter = (getWidth()-margin) / 4;
					int diameter1 = (getHeight()-margin) / 4;
					

					String a1 = null;
					if (nameArray != null && nameArray.length >= 1)
					{
						a1 = nameArray[0];
					}

					// All four circles are drawn whenever there are two or more names. A slot with
					// no name gets null and shows a blank circle.
					drawCircle(diameter, diameter1, diameter, textColor, backColor, a1, 10, paint, canvas);

					String a2 = null;

					if (nameArray != null && nameArray.length >= 2)
					{
						a2 = nameArray[1];
					}

					int left = diameter * 3 + margin;
					drawCircle(left, diameter1, diameter, textColor, backColor, a2, 10, paint, canvas);

					String a3 = null;

					if (nameArray != null && nameArray.length >= 3)
					{
						a3 = nameArray[2];
					}

					int top = diameter1 * 3 + margin;
					drawCircle(diameter, top, diameter, textColor, backColor, a3, 10, paint, canvas);

					String a4 = null;

					if (nameArray != null && nameArray.length >= 4)
					{
						a4 = nameArray[3];
					}

					drawCircle(left, top, diameter, textColor, backColor, a4, 10, paint, canvas);
				}
			}
		}

	}

	private void drawCircle(int x, int y, int r, int textColor, int backColor, String text, int textSize, Paint paint, Canvas canvas)
	{
		paint.setColor(backColor);
		canvas.drawCircle(x, y, r, paint);
		paint.setColor(textColor);
		paint.setTextSize(Util.dip2px(getContext(), textSize));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the text vertically on y: top is negative and bottom is positive, so with top
		// -20, bottom 5 and y 50 the baseline is 50 + 10 - 2.5 = 57.5, truncated to 57.
		int baseline = (int) (y - fm.top / 2 - fm.bottom / 2);
		String str = "";
		if (text != null && text.length() >= 1)
		{
			// Only the first char is drawn; a null or empty name draws an empty string.
			str = text.substring(0, 1);
		}
		canvas.drawText(str, x, baseline, paint);
	}

	public void setNameArray(String[] nameArray)
	{
		this.nameArray = nameArray;
		// Clearing the bitmap makes onDraw fall through to the names.
		this.bitmap = null;
		this.invalidate();
	}

	public void setBackColor(int backColor)
	{
		this.backColor = backColor;
		invalidate();
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
		this.invalidate();
	}

	@Override
	public void setBackgroundResource(int resid)
	{
		// These overrides do not call super, except for background drawables without a size; the
		// image is only stored in this.bitmap and drawn in onDraw.
		this.bitmap = BitmapFactory.decodeResource(getResources(), resid);
		this.invalidate();
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable)
	{
		// A drawable with no intrinsic size, such as a plain colour, has no size to build a bitmap
		// from, so it goes to the normal View background instead.
		if (drawable != null && (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0))
		{
			super.setBackgroundDrawable(drawable);
			return;
		}
		this.bitmap = this.drawableToBitmap(drawable);
		this.invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		this.invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		this.bitmap = this.drawableToBitmap(drawable);
		this.invalidate();
	}

	@Override
	public void setImageResource(int resid)
	{
		this.bitmap = BitmapFactory.decodeResource(getResources(), resid);
		this.invalidate();
	}

	private Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable == null)
			return null;
		// The bitmap takes the drawable's intrinsic size. Opaque drawables use RGB_565, and all
		// others use ARGB_8888 to keep their alpha.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
