/*
 * Draws itself from its current size on every pass, so the circle and cross scale with the view,
 * and setPaintColor repaints at once.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Delete mark of a CustomTagCloudView tag: a filled circle in the paint color with a white cross.
 */
public class CustomDelView extends View
{
	private final Paint paint = new Paint();
	private int paintColor = Color.RED;

	public CustomDelView(Context context)
	{
		super(context);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setPaintColor(int color)
	{
		this.paintColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The smaller half-size is used so the circle fits a view that is not square; a 40x30 view
		// gets radius 15.
		float r = Math.min(cx, cy);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(paintColor);
		canvas.drawCircle(cx, cy, r, paint);
		// Each arm of the cross ends 0.4 of the radius from the centre on both axes, which keeps
		// it inside the circle; with r = 15, d = 6.
		float d = r * 0.4f;
		paint.setColor(Color.WHITE);
		// The stroke is a fifth of the radius but never under 1 px, so a tiny mark still shows its
		// cross.
		paint.setStrokeWidth(Math.max(1f, r / 5f));
		canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
		canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
	}
}
