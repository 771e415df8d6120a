/*
 * Draws a scan-frame icon: a stroked rounded square that shows only its four corners, with a
 * horizontal line across the middle. `init` reads the screen density once and derives pixel
 * defaults from it. The setters only store values and do not request a redraw. `onMeasure` sizes
 * the view to a fixed square. `onDraw` builds the corner brackets by cutting two bands out of the
 * canvas with clips before drawing the square.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LScanIcon extends View {

	private Paint paint = null;
	private RectF rect = null;

	/**
	 * Read once in init; the roundSize and strokeWidth setters treat their argument as dp and
	 * multiply by it.
	 */
	private float density = 1.0f;
	private float scale = 1.0f;
	private float strokeWidth = 0.0f;
	private float roundSize = 0.0f;

	private int color = 0;
	private float size = 0.0f;

	public LScanIcon(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			size = 80 * density;
			strokeWidth = 0.8f * density;
			color = Color.WHITE;
			roundSize = 2 * density;
			paint = new Paint();
			if (paint != null) {
				paint.setAntiAlias(true);
			}
			rect = new RectF();
		} catch (Exception ex) {
		}
	}

	public void setRoundSize(float r) {
		roundSize = r * density;
	}

	/**
	 * Scale affects only the measured size; drawing always follows the actual width and height.
	 */
	public void setScaleSize(float sc) {
		scale = sc;
	}

	public void setColor(int c) {
		color = c;
	}

	public void setStrokeWidth(float w) {
		strokeWidth = w * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The parent's measure specs are ignored. For example, density 2 and scale 1.5 give an
			// 80*2*1.5 = 240 px square.
			int size = (int) (this.size * scale);
			// A GONE view measures 0x0 so it takes no space.
			if (this.getVisibility() == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				setMeasuredDimension(size, size);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if(canvas == null || paint == null){
				return;
			}
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Style.STROKE);
			if (rect != null) {
				canvas.save();
				// getWidth()/4 is integer division before the multiply, so a width of 150 gives a
				// band from 37 to 111.
				rect.left = this.getWidth() / 4;
				rect.top = 0;
				rect.right = this.getWidth() / 4 * 3;
				rect.bottom = this.getHeight();
				// Two DIFFERENCE clips cut out the middle band vertically and horizontally, so the square
				// below shows only at the corners.
				canvas.clipRect(rect, Region.Op.DIFFERENCE);
				
				rect.left = 0;
				rect.top = this.getHeight() / 4;
				rect.right = this.getWidth();
				rect.bottom = this.getHeight() / 4 * 3;
				canvas.clipRect(rect, Region.Op.DIFFERENCE);
				
				// The stroke is centred on the path, so insetting by half its width keeps the
				// outer edge of the stroke inside the view.
				rect.left = strokeWidth / 2;
				rect.top = strokeWidth / 2;
				rect.right = this.getWidth() - strokeWidth / 2;
				rect.bottom = this.getWidth() - strokeWidth / 2;
				canvas.drawRoundRect(rect, roundSize,roundSize, paint);
				// Restoring removes both clips; without it the middle line below would fall inside
				// the cut-out band and vanish.
				canvas.restore();
			}
			// The line spans 1/6 to 5/6 of the width at mid-height, so a width of 120 draws from
			// 20 to 100.
			canvas.drawLine(this.getWidth() / 6, this.getHeight() / 2,
					this.getWidth() / 6 * 5, this.getHeight() / 2, paint);
		} catch (Exception ex) {
		}
	}
}
