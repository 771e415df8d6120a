/*
 * Recomputes the chevron from the current width and height on every draw, so it scales to whatever
 * size the row gives it.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The small pull-down mark at the right end of the standard form rows: a grey chevron pointing
 * down, drawn to fit the view's size.
 */
public class CustomPullDownView extends View
{
	private final Paint paint = new Paint();
	private final Path path = new Path();

	public CustomPullDownView(Context context)
	{
		super(context);
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#999999"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// The stroke is a tenth of the width and at least 1 px.
		paint.setStrokeWidth(Math.max(1f, w / 10f));
		// The Path is reused across draws, so it is reset; otherwise old segments would pile up.
		path.reset();
		// On a 20x20 view the points are (4,7), the tip (10,13) and (16,7).
		path.moveTo(w * 0.2f, h * 0.35f);
		path.lineTo(w * 0.5f, h * 0.65f);
		path.lineTo(w * 0.8f, h * 0.35f);
		canvas.drawPath(path, paint);
	}
}
