/*
 * Draws a pill-shaped on/off switch whose height is half its width, with a white knob at the left
 * end when off and at the right end when on. The checked field is the only state: both setters
 * store it and post a redraw, and onDraw picks the track colour and the knob side from it.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LOnoffIcon extends View
{
	private Paint paint = null;

	private float density = 1.0f;

	private int currentColor = 0;
	private int borderColor = 0;

	private float baseWidth = 0.0f;
	private float scale = 1.0f;
	private float strokeWidth = 0.0f;

	/**
	 * 0 means off. onDraw treats any other value as on, while isChecked reports true only for
	 * exactly 1.
	 */
	private int checked = 0;

	private int onColor = 0;
	private int trackColor = 0;

	public LOnoffIcon(Context context)
	{
		super(context);
		initView();
	}

	private void initView()
	{
		try
		{
			{
				this.density = FrameworkManager.getInstance().getDensity();

				this.baseWidth = 42 * this.density;
				this.strokeWidth = 1 * this.density;

				this.borderColor = Color.parseColor("#E0E0E0");

				this.onColor = Color.parseColor("#5B99EE");
				this.trackColor = Color.parseColor("#F5F5F5");
			}

			this.paint = new Paint();
			if(null != this.paint)
			{
				this.paint.setAntiAlias(true);
			}
		}
		catch (Exception e)
		{
		}
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	public int getChecked()
	{
		return this.checked;
	}

	public boolean isChecked()
	{
		if(1 == this.checked)
		{
			return true;
		}

		return false;
	}

	public void setChecked(int checked)
	{
		this.checked = checked;
		// postInvalidate lets this be called from a thread other than the UI thread.
		this.postInvalidate();
	}

	public void setChecked(boolean isChecked)
	{
		if(isChecked)
		{
			this.checked = 1;
		}
		else
		{
			this.checked = 0;
		}

		this.postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Only a VISIBLE view gets a size, so INVISIBLE and GONE both measure 0x0. For
			// example, density 2 and scale 1 give 84x42.
			if(this.getVisibility() == View.VISIBLE)
			{
				int width = (int)(this.baseWidth * this.scale);
				int height = (int)(width * 0.5f);

				this.setMeasuredDimension(width, height);
			}
			else
			{
				this.setMeasuredDimension(0, 0);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(0 == this.checked)
			{
				this.currentColor = this.trackColor;
			}
			else
			{
				this.currentColor = this.onColor;
			}

			if(null == canvas || null == this.paint)
			{
				return;
			}

			this.paint.setColor(this.currentColor);
			this.paint.setStyle(Paint.Style.FILL);

			// Two end circles of radius height/2, plus the rectangle between their centers, form
			// the rounded track.
			canvas.drawCircle(this.getHeight() / 2, this.getHeight() / 2, this.getHeight() / 2, this.paint);
			canvas.drawCircle(this.getWidth() - this.getHeight() / 2, this.getHeight() / 2, this.getHeight() / 2, this.paint);
			canvas.drawRect(this.getHeight() / 2, 0.0f, this.getWidth() - this.getHeight() / 2, this.getHeight(), this.paint);

			if(0 == this.checked)
			{
				this.paint.setColor(Color.WHITE);
				this.paint.setStyle(Paint.Style.FILL);

				// Off: the white knob fills the left end circle, then a gray ring inset by half
				// the stroke keeps its outline inside the view.
				canvas.drawCircle(this.getHeight() / 2, this.getHeight() / 2, this.getHeight() / 2, this.paint);

				this.paint.setColor(this.borderColor);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(this.strokeWidth);

				canvas.drawCircle(this.getHeight() / 2, this.getHeight() / 2, this.getHeight() / 2 - this.strokeWidth / 2.0f, this.paint);
			}
			else
			{
				this.paint.setColor(Color.WHITE);
				this.paint.setStyle(Paint.Style.FILL);

				// On: the knob fills the right end circle, and its ring uses onColor so it blends
				// into the track.
				canvas.drawCircle(this.getWidth() - this.getHeight() / 2, this.getHeight() / 2, this.getHeight() / 2, this.paint);

				this.paint.setColor(this.currentColor);
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(this.strokeWidth);

				canvas.drawCircle(this.getWidth() - this.getHeight() / 2, this.getHeight() / 2, this.getHeight() / 2 - this.strokeWidth / 2.0f, this.paint);
			}
		}
		catch (Exception e)
		{
		}
	}
}
