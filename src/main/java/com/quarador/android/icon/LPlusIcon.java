/*
 * Draws a plus sign centred on a filled circle, sized from a base of 80 density units times a
 * scale factor. The setters only store values, which take effect at the next measure or draw.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LPlusIcon extends View {

	private Paint paint = null;
	private RectF rect = null;
	private float density = 1;
	private float scaleSize = 1;

	private float _width = 0;
	private float _height = 0;
	private float strokeWidth = 0;
	private int color = 0;
	private int backgroundColor = 0;

	public LPlusIcon(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			strokeWidth = 8 * density;
			_width = 80 * density;
			_height = 80 * density;
			color = Color.rgb(255, 255, 255);
			backgroundColor = Color.parseColor("#67ace1");
			
			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}

			rect = new RectF();
		} catch (Exception e) {
		}

	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Overrides the View method without calling super, so the view's own background is unchanged
	 * and the color is used only for the circle in onDraw.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setScaleSize(float scale) {
		this.scaleSize = scale;
	}

	public void setStrokeWidth(float value) {
		strokeWidth = value * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Size does not depend on the measure specs; e.g. density 2 and scale 0.5 give 80 x 80
			// px.
			int width = (int) (_width * scaleSize);
			int height = (int) (_height * scaleSize);
			int visibility = getVisibility();

			if (visibility == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				setMeasuredDimension(width, height);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Bar thickness scales with scaleSize, as the view size does.
			float stroke = strokeWidth * scaleSize;
			if (null != canvas && null != paint) {
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

				paint.setColor(color);
				// Each bar spans the middle half of the view, from one quarter to three quarters,
				// and a corner radius of half the thickness makes the ends fully round.
				rect.set(getWidth() / 4, getHeight() / 2 - stroke / 2, getWidth() / 4 * 3, getHeight() / 2 + stroke / 2);
				canvas.drawRoundRect(rect, stroke / 2, stroke / 2, paint);

				rect.set(getWidth() / 2 - stroke / 2, getHeight() / 4, getWidth() / 2 + stroke / 2, getHeight() / 4 * 3);
				canvas.drawRoundRect(rect, stroke / 2, stroke / 2, paint);
			}
		} catch (Exception e) {
		}
	}

}
