/*
 * Draws a small chevron, or a flat line, that shows an open or closed state. onDraw picks two
 * rotation angles from the direction and uses the second only when status is 1; drawChevron then
 * strokes the same right-angle path each time. setOpened, setStatus and setDirection only store
 * values, while both doStatus forms redraw. The view is a square of 18 density units times scale.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LExpandIcon extends View
{
	private Paint paint = null;
	private Path path = null;

	private float density = 1;
	private float baseSize = 0;
	private float strokeWidth = 0;
	private float scale = 1;
	private int color = 0;
	/**
	 * onDraw only tests for 1, so every other value draws the closed pose.
	 */
	private int status = 0;// 显示状态
	private LExpandIconDirection direction = LExpandIconDirection.EastSouth;

	public LExpandIcon(Context context)
	{
		super(context);
		this.init();
	}

	private void init()
	{
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.baseSize = 18 * this.density;
			this.strokeWidth = 2 * this.density;
			this.color = Color.rgb(0xa6, 0xa6, 0xa6);
			this.paint = new Paint();
			if (null != this.paint) {
				this.paint.setAntiAlias(true);
			}
			this.path = new Path();
		}
		catch (Exception ex) {
		}
	}

	public void setStrokeWidth(float width)
	{
		this.strokeWidth = width * this.density;
	}

	public enum LExpandIconDirection {
		EastWest, EastSouth, WestSouth, SouthNorth, HLineSouth,
	}

	public int getStatus()
	{
		return this.status;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	// 设置为“打开”的样式
	public void setOpened(boolean boo)
	{
		// No invalidate here; a visible icon needs doStatus to repaint.
		this.status = boo ? 1 : 0;
	}

	// 设置“展开关闭”的样式
	public void setStatus(int status)
	{
		this.status = status;
	}

	public void doStatus(int status)
	{
		// Redraws only when the value actually changes.
		if (this.status != status) {
			this.status = status;
			this.invalidate();
		}
	}

	public void doStatus()
	{
		// Toggles between 0 and 1; any value other than 0, for example 3, becomes 0.
		this.status = (0 == this.status) ? 1 : 0;
		this.invalidate();
	}

	public void setDirection(LExpandIconDirection direction)
	{
		this.direction = direction;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (View.GONE == this.getVisibility()) {
				this.setMeasuredDimension(0, 0);
			}
			else {
				this.setMeasuredDimension((int) (this.baseSize * this.scale), (int) (this.baseSize * this.scale));
			}
		}
		catch (Exception ex) {

		}
	}

	private void drawChevron(Canvas canvas)
	{
		try {
			if (null == canvas || null == this.path) {
				return;
			}
			// 边长 = 可用宽度 / √2，旋转后正好落在视图内
			float line = (this.getWidth() - this.strokeWidth * 2) / 1.4142f;
			this.path.reset();
			// The path runs along the top edge and down the right edge of a centred square, nudged
			// down by half the stroke. Unrotated, its corner points to the upper right, so 45
			// degrees points it right, 135 down, 225 left and -45 up.
			this.path.moveTo((this.getWidth() - line) / 2, (this.getHeight() - line) / 2 + this.strokeWidth / 2);
			this.path.lineTo((this.getWidth() - line) / 2 + line, (this.getHeight() - line) / 2 + this.strokeWidth / 2);
			this.path.lineTo((this.getWidth() - line) / 2 + line, (this.getHeight() - line) / 2 + this.strokeWidth / 2 + line);
			this.paint.setStrokeWidth(this.strokeWidth);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(this.color);
			canvas.drawPath(this.path, this.paint);
		}
		catch (Exception ex) {

		}
	}

	private void drawLine(Canvas canvas)
	{
		try {
			if (null == canvas || null == this.path) {
				return;
			}
			this.paint.setStrokeWidth(this.strokeWidth);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(this.color);
			// The line runs from half a stroke in to one stroke short of the right edge, half a
			// stroke above the centre.
			canvas.drawLine(this.strokeWidth / 2, this.getHeight() / 2 - this.strokeWidth / 2, this.getWidth() - this.strokeWidth, this.getHeight() / 2 - this.strokeWidth / 2, this.paint);
		}
		catch (Exception ex) {

		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try {
			if (null != canvas) {
				// save and restore keep the rotation from carrying into later drawing; the line
				// branch draws inside the same save without rotating.
				canvas.save();
				if (this.direction == LExpandIconDirection.EastSouth) {
					canvas.rotate((1 == this.status) ? 135 : 45, this.getWidth() / 2, this.getHeight() / 2);
					this.drawChevron(canvas);
				}
				else if (this.direction == LExpandIconDirection.WestSouth) {
					canvas.rotate((1 == this.status) ? 135 : 225, this.getWidth() / 2, this.getHeight() / 2);
					this.drawChevron(canvas);
				}
				else if (this.direction == LExpandIconDirection.EastWest) {
					canvas.rotate((1 == this.status) ? 225 : 45, this.getWidth() / 2, this.getHeight() / 2);
					this.drawChevron(canvas);
				}
				else if (this.direction == LExpandIconDirection.SouthNorth) {
					canvas.rotate((1 == this.status) ? 135 : -45, this.getWidth() / 2, this.getHeight() / 2);
					this.drawChevron(canvas);
				}
				else if (this.direction == LExpandIconDirection.HLineSouth) {
					if (1 == this.status) {
						canvas.rotate(135, this.getWidth() / 2, this.getHeight() / 2);
						this.drawChevron(canvas);
					}
					else {
						this.drawLine(canvas);
					}
				}
				canvas.restore();
			}
		}
		catch (Exception ex) {

		}
	}
}
