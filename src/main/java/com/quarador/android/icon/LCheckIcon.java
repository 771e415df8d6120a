/*
 * Draws a check mark, optionally inside a circle, in one of three looks chosen by checkState: 0
 * draws a grey ring with a grey tick, 1 draws the ring dashed, and 2 draws a filled coloured disc
 * with a contrasting tick. Every size is derived from the FrameworkManager density in the
 * constructor, and onMeasure reports a square of baseSize times scale. The colour, scale and
 * stroke setters only store values, so their effect shows at the next layout or draw; only the
 * setChecked overloads call invalidate.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LCheckIcon extends View
{
	private int density = 1;

	private Paint paint = null;
	private RectF rect = null;

	private PathEffect dashEffect = null; // 长虚线

	private int uncheckedColor = Color.rgb(0xe9, 0xe9, 0xe9);
	private int checkedBackgroundColor = Color.rgb(0x22, 0x96, 0xe7);
	private int checkedColor = Color.WHITE;

	private float ringStrokeWidth = 0;
	private float strokeWidth = 0;

	private int checkState = 0;

	private float cornerRadius = 0;// 长方形圆角

	private float baseSize = 0;
	private float scale = 1;

	// 默认画圆圈
	private boolean drawCircle = true;

	public LCheckIcon(Context context)
	{
		super(context);

		// Density is truncated to an int and kept at least 1, so 2.75 becomes 2 and baseSize
		// becomes 160 px.
		this.density = Math.max(1, (int) (FrameworkManager.getInstance().getDensity()));
		this.baseSize = this.density * 80;
		this.ringStrokeWidth = this.density * 2;// 勾的画笔
		this.strokeWidth = this.density * 1;// 圆圈的画笔
		this.cornerRadius = this.density * 0.6f;// 长方形圆角

		this.paint = new Paint();

		this.rect = new RectF();

		// Dash pattern of 0.8 on and 1 off per density unit, starting at phase 0; it is applied to
		// the circle only in state 1.
		this.dashEffect = new DashPathEffect(new float[]{this.density * 0.8f, this.density * 1, this.density * 0.8f, this.density * 1}, 0);
	}

	/* 选中状态下图标的背景 */
	public void setCheckedBackgroundColor(int checkedBackgroundColor)
	{
		this.checkedBackgroundColor = checkedBackgroundColor;
	}

	/* 选中状态下勾的颜色 */
	public void setCheckedColor(int checkedColor)
	{
		this.checkedColor = checkedColor;
	}

	/* 非选中状态下勾的颜色 */
	public void setUnCheckedColor(int uncheckedColor)
	{
		this.uncheckedColor = uncheckedColor;
	}

	/* 是否画圆圈，默认是画 */
	public void setDrawcircle(boolean drawCircle)
	{
		this.drawCircle = drawCircle;
	}

	public int getChecked()
	{
		return this.checkState;
	}

	/**
	 * Any int is stored, and onDraw fills the circle only for 2, dashes it only for 1, and uses
	 * checkedColor for the tick for every value other than 0 and 1.
	 */
	public void setChecked(int status)
	{
		this.checkState = status;
		this.invalidate();
	}

	public boolean isChecked()
	{
		return (2 == this.checkState);
	}

	/**
	 * The boolean form only ever produces 2 or 0, never the dashed state.
	 */
	public void setChecked(boolean boo)
	{
		if (boo) {
			this.checkState = 2;
		}
		else {
			this.checkState = 0;
		}
		this.invalidate();
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	/**
	 * Changes only the tick width, multiplied by density; the circle keeps its own strokeWidth.
	 */
	public void setStrokeWidth(float strokeWidth)
	{
		this.ringStrokeWidth = strokeWidth * this.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// When INVISIBLE or GONE the size from super.onMeasure stands; otherwise the specs are
			// overridden, e.g. density 2 and scale 1.5 give 240 x 240.
			if (View.VISIBLE == this.getVisibility()) {
				int size = (int) (this.baseSize * this.scale);
				this.setMeasuredDimension(size, size);
			}
		}
		catch (Exception ex) {

		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try {
			if (null == canvas || null == this.paint) {
				return;
			}
			// Reset clears the dash effect left from an earlier draw, so a dashed ring cannot leak
			// into other states.
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			if (this.drawCircle) {
				// 画圆形 - start
				this.paint.setStyle((2 == this.checkState) ? Paint.Style.FILL : Paint.Style.STROKE);
				this.paint.setColor((2 == this.checkState) ? this.checkedBackgroundColor : this.uncheckedColor);
				this.paint.setStrokeWidth(this.strokeWidth);
				if (1 == this.checkState) {
					this.paint.setPathEffect(this.dashEffect);
				}
				// The radius is reduced by half the stroke so the ring's outer edge stays inside
				// the view; the half-sizes use integer division.
				canvas.drawCircle((float) (this.getWidth() / 2.0), (float) (this.getHeight() / 2.0), (float) (Math.min(this.getWidth() / 2, this.getHeight() / 2) - this.strokeWidth / 2.0), this.paint);
				// end
			}
			// 画打勾 - start
			this.paint.setStrokeWidth(this.ringStrokeWidth);
			this.paint.setStyle(Paint.Style.STROKE);
			if (this.checkState == 0) {
				this.paint.setColor(this.uncheckedColor);
			}
			else if (1 == this.checkState) {
				this.paint.setColor(this.uncheckedColor);
			}
			else {
				this.paint.setColor(this.checkedColor);
			}
			canvas.save();
			// The tick is the top and left edges of a stroked round rectangle, turned 225 degrees
			// about the centre so the long left edge and the short top edge become the two arms.
			canvas.rotate(225, this.getWidth() / 2, this.getHeight() / 2);
			if (null != this.rect) {
				this.rect.set((float) (this.getWidth() / 4.0), (float) (this.getHeight() / 8.0), (float) (this.getWidth() / 4.0 * 3), (float) (this.getHeight() / 8.0 * 7));
				// The clip is set before the translate, so it ends ringStrokeWidth short of the
				// shifted rectangle's right and bottom edges; those two edges fall outside it and
				// only the top and left edges remain.
				canvas.clipRect((float) (this.getWidth() / 4.0 - this.ringStrokeWidth), (float) (this.getHeight() / 8.0 - this.ringStrokeWidth), (float) (this.getWidth() / 4.0 * 3 - this.ringStrokeWidth), (float) (this.getHeight() / 8.0 * 7 - this.ringStrokeWidth), Region.Op.INTERSECT);
				canvas.translate(this.ringStrokeWidth, this.ringStrokeWidth);
				canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
			}
			canvas.restore();
			// end
		}
		catch (Exception ex) {
		}
	}
}
