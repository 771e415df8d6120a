/*
 * Draws an empty-state picture: a circle holding a half-size page outline with two text lines and
 * an LSearchIcon in its lower-right quarter, plus an optional caption placed to the right
 * (HORIZONTAL) or below (VERTICAL). onMeasure works out the icon square's side from density and
 * scale, measures the caption and picks the gap between them. It stores size, text metrics and
 * textGap in fields that onDraw then reads, so drawing relies on a measure pass having run first.
 * Setters only store values, and the sizes passed to setTextSize and setStrokeWidth are multiplied
 * by density.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LNoDataIcon extends View
{
	private Paint paint = null;
	private TextPaint textPaint = null;
	private RectF bounds = null;
	private Path path = null;

	private float density = 1.0f;
	private float scale = 1.0f;
	private float strokeWidth = 0.0f;
	private int color = 0;

	/**
	 * Space between the icon square and the caption, set only in onMeasure: 4 density units for
	 * HORIZONTAL, 10 for VERTICAL.
	 */
	private float textGap = 0.0f;
	private float textSize = 0.0f;
	private float textWidth = 0.0f;
	private float textHeight = 0.0f;
	/**
	 * Offset added to a vertical center to get the baseline that centers the caption on that
	 * center.
	 */
	private float textBaseline = 0.0f;
	private int textColor = 0;
	private String text = "暂无数据";

	/**
	 * Side of the square that holds the circle, in pixels, recomputed on every measure.
	 */
	private float size = 0.0f;

	LSearchIcon searchIcon = null;

	private LNoDataIconOrientation orientation = LNoDataIconOrientation.HORIZONTAL;

	public LNoDataIcon(Context context)
	{
		super(context);
		this.initView();
	}

	private void initView()
	{
		try
		{
			{
				this.density = FrameworkManager.getInstance().getDensity();
				this.strokeWidth = this.density * 0.8f;
				this.color = Color.rgb(179, 219, 255);

				this.textSize = UIManager.getInstance().FontSize16 * this.density;
				this.textColor = Color.rgb(98, 98, 98);
			}

			this.paint = new Paint();
			if(null != this.paint)
			{
				this.paint.setAntiAlias(true);
			}

			this.textPaint = new TextPaint();
			if(null != this.textPaint)
			{
				this.textPaint.setTypeface(Typeface.DEFAULT);
				this.textPaint.setAntiAlias(true);
			}

			this.bounds = new RectF();

			this.path = new Path();

			this.searchIcon = new LSearchIcon(this.getContext());
		}
		catch (Exception e)
		{
		}
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setTextSize(float textSize)
	{
		this.textSize = textSize * this.density;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setOrientation(LNoDataIconOrientation orientation)
	{
		this.orientation = orientation;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth * this.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			// For example, density 2 and scale 1 give a size of 160, so the icon alone measures
			// 160x160 pixels.
			this.size = 80 * this.density * this.scale;

			int width = (int)this.size;
			int height = (int)this.size;

			if(!TextUtils.isEmpty(text) && null != this.textPaint)
			{
				this.textPaint.setTextSize(this.textSize);
				this.textWidth = this.textPaint.measureText(this.text);

				Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
				if(null != fontMetrics)
				{
					// Ascent is negative, so descent minus ascent is the positive line height; it
					// is rounded up to whole pixels.
					this.textHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
					// Half the full top-to-bottom span minus bottom is the distance from the
					// text's vertical midpoint down to its baseline; for example, top -20 and
					// bottom 6 give 13 - 6 = 7.
					this.textBaseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
				}
			}

			if(LNoDataIconOrientation.HORIZONTAL == this.orientation)
			{
				if(0 < this.textWidth)
				{
					// With size 160, density 2 and a caption 100 wide, the width is 160 + 8 + 100
					// = 268, and the height is the larger of 160 and textHeight.
					this.textGap = 4 * this.density;

					width = (int)(width + (this.textGap + this.textWidth));
				}

				height = (int)Math.max(height, textHeight);
			}
			else if(LNoDataIconOrientation.VERTICAL == this.orientation)
			{
				if(0 < this.textHeight)
				{
					this.textGap = 10 * this.density;

					// The caption row goes under the square, so the height becomes size + 10
					// density + textHeight, and the width grows only when the caption is wider
					// than the square.
					height = (int)(height + (this.textGap + this.textHeight));
				}

				width = (int)Math.max(width, textWidth);
			}

			if(null != this.searchIcon)
			{
				// The search icon is laid out at the origin, so when it is drawn after translating
				// to the circle center, its top-left corner sits at that center.
				this.searchIcon.setScaleSize(0.32f * this.scale);
				this.searchIcon.measure(this.searchIcon.getMeasuredWidth(), this.searchIcon.getMeasuredHeight());
				this.searchIcon.layout(0, 0, this.searchIcon.getMeasuredWidth(), this.searchIcon.getMeasuredHeight());
			}

			// Only GONE collapses to 0x0; an INVISIBLE view still reserves its space.
			if(this.getVisibility() == View.GONE)
			{
				this.setMeasuredDimension(0, 0);
			}
			else
			{
				this.setMeasuredDimension(width, height);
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
			if(null == canvas || null == this.paint)
			{
				return;
			}

			this.paint.setColor(this.color);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(this.strokeWidth);

			if(LNoDataIconOrientation.HORIZONTAL == this.orientation)
			{
				if(null != this.bounds)
				{
					// The bounds are inset by half the stroke so the outline stays inside the
					// square. Under the 0.5 scale about the center, the page spans size/4 to
					// 3size/4, and its stroke width and 2-density corner radius also come out
					// halved.
					this.bounds.set(this.strokeWidth / 2.0f, this.strokeWidth / 2.0f, this.size - this.strokeWidth / 2.0f, this.size - this.strokeWidth / 2.0f);

					canvas.save();

					canvas.scale(0.5f, 0.5f, this.size / 2.0f, this.size / 2.0f);
					// The difference clip cuts out the lower-right quarter of the page so the magnifier
					// drawn there does not overlap its border.
					canvas.clipRect(this.size / 2.0f, this.size / 2.0f, this.size, this.size, Region.Op.DIFFERENCE);
					canvas.drawRoundRect(this.bounds, 2.0f * this.density, 2.0f * this.density, this.paint);

					canvas.restore();
				}

				// With size 160 and density 2, the first line runs from x 44 to 116 at y 60. The
				// second runs from x 44 to 80 at y 80, ending at the center where the cut-out
				// quarter begins.
				canvas.drawLine(this.size / 4.0f + 2.0f * this.density, this.size / 8.0f * 3.0f, this.size / 4.0f * 3.0f - 2.0f * this.density, this.size / 8.0f * 3.0f, this.paint);
				canvas.drawLine(this.size / 4.0f + 2.0f * this.density, this.size / 2.0f, this.size / 2.0f, this.size / 2.0f, this.paint);

				if(null != this.searchIcon)
				{
					this.searchIcon.setColor(this.color);

					canvas.save();

					canvas.translate(this.size / 2.0f, this.size / 2.0f);
					this.searchIcon.draw(canvas);

					canvas.restore();
				}

				// The radius is reduced by half the stroke so the whole ring fits inside the size
				// square.
				canvas.drawCircle(this.size / 2.0f, this.size / 2.0f, this.size / 2.0f - this.strokeWidth / 2.0f, this.paint);

				if(!TextUtils.isEmpty(this.text) && null != this.textPaint)
				{
					this.textPaint.setTextSize(this.textSize);
					this.textPaint.setColor(this.textColor);

					// The caption starts after the square plus the gap, and size/2 + textBaseline
					// centers it vertically on the circle.
					canvas.drawText(this.text, this.size + this.textGap, this.size / 2.0f + this.textBaseline, this.textPaint);
				}
			}
			else if(LNoDataIconOrientation.VERTICAL == this.orientation)
			{
				if(null != this.bounds)
				{
					// Same geometry as the horizontal case, but shifted so the square is centered
					// on getWidth() / 2 (integer division), since the view can be wider than size
					// when the caption is wider.
					this.bounds.set(this.getWidth() / 2 - this.size / 2.0f + this.strokeWidth / 2.0f, this.strokeWidth / 2.0f, this.getWidth() / 2 + this.size / 2.0f - this.strokeWidth / 2.0f, this.size - this.strokeWidth / 2.0f);

					canvas.save();

					canvas.scale(0.5f, 0.5f, this.getWidth() / 2, this.size / 2.0f);
					canvas.clipRect(this.getWidth() / 2, this.size / 2.0f, this.getWidth(), this.size, Region.Op.DIFFERENCE);
					canvas.drawRoundRect(this.bounds, 2.0f * this.density, 2.0f * this.density, this.paint);

					canvas.restore();
				}

				canvas.drawLine(this.getWidth() / 2 - this.size / 2.0f * 0.5f + 2.0f * this.density, this.size / 8.0f * 3.0f, this.getWidth() / 2 + this.size / 2.0f * 0.5f - 2.0f * this.density, this.size / 8.0f * 3.0f, this.paint);
				canvas.drawLine(this.getWidth() / 2 - this.size / 2.0f * 0.5f + 2.0f * this.density, this.size / 2.0f, this.getWidth() / 2, this.size / 2.0f, this.paint);

				if(null != this.searchIcon)
				{
					this.searchIcon.setColor(this.color);

					canvas.save();

					canvas.translate(this.getWidth() / 2, this.size / 2.0f);
					this.searchIcon.draw(canvas);

					canvas.restore();
				}

				canvas.drawCircle(this.getWidth() / 2, (this.size) / 2.0f, this.size / 2.0f - this.strokeWidth / 2.0f, this.paint);

				if(!TextUtils.isEmpty(this.text) && null != this.textPaint)
				{
					this.textPaint.setTextSize(this.textSize);
					this.textPaint.setColor(this.textColor);

					float dx = 0.0f;

					// The caption is centered only when it is narrower than the view; otherwise it
					// starts at x 0.
					if(this.getWidth() > this.textWidth)
					{
						dx = this.getWidth() / 2 - this.textWidth / 2.0f;
					}

					// The baseline centers the caption within its row, which begins textGap below
					// the square.
					canvas.drawText(this.text, dx, this.size + this.textGap + this.textHeight / 2.0f + this.textBaseline, this.textPaint);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Selects where the caption goes; onMeasure and onDraw handle only these two values.
	 */
	public enum LNoDataIconOrientation
	{
		VERTICAL, HORIZONTAL
	}
}
