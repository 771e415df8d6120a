/*
 * Draws a folder from three overlapping rounded rectangles painted in order: a tab and a back
 * panel in backgroundColor, then a front panel in color that covers most of the back. The view is
 * 80 density units times scale wide and its height is that width divided by 1.2. The setters store
 * values without invalidating.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LDirIcon extends View
{
	private Paint paint = null;
	private RectF rect = null;

	private float density = 1;
	private float cornerRadius = 0;
	private float scale = 1;
	private int color = 0;
	private int backgroundColor = 0;

	private float baseSize = 0;

	public LDirIcon(Context context)
	{
		super(context);
		this.init();
	}

	private void init()
	{
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.baseSize = 80 * this.density;
			// Used as the corner radius of both panels after being multiplied by scale at draw
			// time.
			this.cornerRadius = 4 * this.density;
			this.color = Color.rgb(0xff, 0xbb, 0x1c);
			this.backgroundColor = Color.rgb(0xff, 0xdb, 0x8d);

			this.paint = new Paint();
			if (null != this.paint) {
				this.paint.setAntiAlias(true);
			}
			this.rect = new RectF();
		}
		catch (Exception ex) {
		}
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	@Override
	public void setBackgroundColor(int color)
	{
		this.backgroundColor = color;
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = (int) (this.baseSize * this.scale);
			if (View.GONE == this.getVisibility()) {
				this.setMeasuredDimension(0, 0);
			}
			else {
				// Density 2 and scale 1 give 160 x 133, because 160 / 1.2 is truncated to 133.
				this.setMeasuredDimension(width, (int) (width / 1.2f));
			}
		}
		catch (Exception ex) {

		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try {
			if (null == canvas || null == this.paint || null == this.rect) {
				return;
			}
			// 画标签 - start
			this.rect.left = 0;
			this.rect.top = 0;
			// Integer division comes first, so a width of 160 gives 160 / 11 = 14, then 14 * 5 =
			// 70 px of tab.
			this.rect.right = this.getWidth() / 11 * 5;
			this.rect.bottom = this.getHeight();
			this.paint.setColor(this.backgroundColor);
			this.paint.setStyle(Paint.Style.FILL);
			// The tab shares the back panel's colour, so the two merge; only its top 6 density
			// units rise above the panel drawn next.
			canvas.drawRoundRect(this.rect, 8 * this.density * this.scale, 8 * this.density * this.scale, this.paint);
			// end
			// 画背后的颜色 - start
			this.rect.left = 0;
			this.rect.top = 6 * this.density * this.scale;
			this.rect.right = this.getWidth();
			this.rect.bottom = this.getHeight();
			this.paint.setColor(this.backgroundColor);
			this.paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(this.rect, this.cornerRadius * this.scale, this.cornerRadius * this.scale, this.paint);
			// end
			// 画内容背景 - start
			this.rect.left = 0;
			// The front panel starts 18 density units down, so a 12-unit strip of the back colour
			// shows between it and the top of the back panel.
			this.rect.top = (6 * this.density + 12 * this.density) * this.scale;
			this.rect.right = this.getWidth();
			this.rect.bottom = this.getHeight();
			this.paint.setColor(this.color);
			this.paint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(this.rect, this.cornerRadius * this.scale, this.cornerRadius * this.scale, this.paint);
			// end
		}
		catch (Exception ex) {

		}
	}
}
