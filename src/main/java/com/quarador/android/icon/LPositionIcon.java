/*
 * Draws a pin-shaped outline: a half circle on top, a smaller circle inside it, and two lines that
 * close to a point at the bottom centre. The view is measured as 80 density units times the scale
 * wide and 1.2 times that tall.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LPositionIcon extends View {

	private Paint paint = null;
	private RectF rect = null;
	private float density = 1;
	private float scaleSize = 1;

	private float strokeWidth = 0;
	private int color = 0;
	private float baseSize = 0;

	
	public LPositionIcon(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			baseSize = 80 * density;
			strokeWidth = 0.8f * density;
			color = Color.rgb(255, 255, 255);

			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}
			rect = new RectF();

		} catch (Exception e) {
		}
	}

	public void setScaleSize(float scale) {
		scaleSize = scale;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setStrokeWidth(float value) {
		strokeWidth = value * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int bs = (int) (baseSize * scaleSize);
			int visibility = getVisibility();
			if (visibility == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				// e.g. density 2 and scale 1 give 160 x 192 px.
				setMeasuredDimension(bs, (int) (bs * 1.2f));
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null != canvas && null != paint) {
				paint.setColor(color);
				paint.setStrokeWidth(strokeWidth);
				paint.setStyle(Paint.Style.STROKE);
				if (null != rect) {
					// The square takes the width for both sides, so the arc's circle sits at the
					// top of the taller view; insetting by half the stroke keeps the line inside
					// the bounds.
					rect.left = strokeWidth / 2;
					rect.top = strokeWidth / 2;
					rect.right = getWidth() - strokeWidth / 2;
					rect.bottom = getWidth() - strokeWidth / 2;
					// A start of 180 and a sweep of 180 degrees draw the upper half, from the left
					// edge over the top to the right edge.
					canvas.drawArc(rect, 180, 180, false, paint);

					rect.left = strokeWidth / 2;
					rect.top = strokeWidth / 2;
					rect.right = getWidth() - strokeWidth / 2;
					rect.bottom = getWidth() - strokeWidth / 2;
					// The inner circle has a quarter of the width as its radius and shares the
					// arc's centre.
					canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 4, paint);
				}
				// Both lines start at the arc's ends, at height width/2, and meet at the bottom
				// centre; e.g. at 160 x 192 they run from x near 0 and near 160 at y 80 down to
				// (80, 192).
				canvas.drawLine(strokeWidth / 2, getWidth() / 2, getWidth() / 2, getHeight(), paint);
				canvas.drawLine(getWidth() - strokeWidth / 2, getWidth() / 2, getWidth() / 2, getHeight(), paint);
			}
		} catch (Exception e) {
		}
	}

}
