/*
 * Draws a flat building icon: a tall block on the left and a shorter block on the right in the
 * background colour, with square windows in the foreground colour over both. Sizes come from the
 * density read once in init, and the view measures baseWidth times scaleSize wide and 1.05 times
 * that tall. onDraw reuses one RectF for every shape and places all windows from a unit of one
 * eighth of the view width.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LBuildingIcon extends View {
	private Paint paint = null;
	private RectF rect = null;
	private Path path = null;
	private float density = 1.0f;
	private float strokeWidth = 0.0f;//画笔大小
	private float cornerRadius = 0.0f;
	private float scaleSize = 1.0f;
	private float unitSize = 0.0f;
	private float baseWidth = 0.0f;
	private int color = 0;
	private int backgroundColor = 0;
	public LBuildingIcon(Context context) {
		super(context);
		init();
	}

	private void init(){
		try {
			density = FrameworkManager.getInstance().getDensity();
			cornerRadius = 1.0f * density;
			strokeWidth = 0.8f * density;
			unitSize = 22.0f * density;
			baseWidth = 80.0f * density;

			color = Color.WHITE;
			backgroundColor = Color.parseColor("#67ace1");
			paint = new Paint();
			if (null != paint){
				paint.setAntiAlias(true);
			}
			rect = new RectF();
			path = new Path();
		} catch (Exception e) {}
	}

	public void setColor(int color){
		this.color = color;
	}

	/**
	 * Stored only as the fill of the two blocks; the View implementation is not called, so the
	 * view's own background is unchanged.
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void setScaleSize(float scaleSize){
		this.scaleSize = scaleSize;
	}

	public void setStrokeWidth(float strokeWidth){
		this.strokeWidth = strokeWidth * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = (int)(baseWidth * scaleSize);
			if (getVisibility() == View.GONE) {
				setMeasuredDimension(0,0);
			}else {
				setMeasuredDimension(width,(int)(width * 1.05d));
			}
		} catch (Exception e) {}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null == canvas || null == paint || null == rect){
				return;
			}

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(backgroundColor);
			rect.left = 0;
			rect.top = 0;
			// The left block covers five eighths of the width over the full height; the right
			// block starts at the same x and one third down.
			rect.right = (getWidth() / 8) * 5;
			rect.bottom = getHeight();
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

			rect.left = (getWidth() / 8) * 5;
			rect.top  = getHeight() / 3;
			rect.right = getWidth();
			rect.bottom = getHeight();
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

			paint.setColor(color);

			// Integer division truncates the unit, so a 90 px width gives 11.
			float width = getWidth() / 8;
			float startY = getHeight() / 3;
			float offsetY = (startY * 2) / 2;
			// offsetY equals startY, so this is 2 * (h / 3) - 1.5 * unit, and the two right
			// windows, one unit apart, straddle the line two thirds down; for an 80 by 84 view,
			// unit 10, startY = 28 + 28 - 15 = 41.
			startY = startY + offsetY - 3 * width / 2;
			// Centres a window in the span from three fifths of the width to the right edge: 48 +
			// (16 - 5) = 59 in the example.
			float startX = (getWidth() / 5 * 3) + ((getWidth() / 5 * 2) / 2 - width / 2);
			rect.left = startX;
			rect.top = startY;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			rect.left = startX;
			rect.top = startY + 2 * width;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			//第二个图形
			float targetHeight = 5 * width;
			float targetStartY = (getHeight() - targetHeight) / 2;
			// The shift puts the left grid's first row at startY - 2 * unit, so its lower two rows
			// line up with the right windows; in the example targetStartY = 17 and the shift is 84
			// - 17 - 50 - 13 = 4, giving rows at 21, 41 and 61.
			startY = getHeight() - targetStartY - targetHeight - (getHeight() - startY - 3 * width);

			canvas.save();
			canvas.translate(0, startY);

			// Two columns at one and three units from the left, three rows two units apart, all
			// inside the left block.
			rect.left = width;
			rect.top = targetStartY;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			rect.left = 3 * width;
			rect.top = targetStartY;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			rect.left = width;
			rect.top = targetStartY + 2 * width;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			rect.left = 3 * width;
			rect.top = targetStartY + 2 * width;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			rect.left = width;
			rect.top = targetStartY + 4 * width;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			rect.left = 3 * width;
			rect.top = targetStartY + 4 * width;
			rect.right = rect.left + width;
			rect.bottom = rect.top + width;
			canvas.drawRoundRect(rect, 0, 0, paint);

			// Undoes the translation applied before the left grid.
			canvas.restore();
		} catch (Exception e) {}
	}
}
