/*
 * Draws a magnifier icon: a stroked circular lens in the upper-left and a handle running from the
 * bottom-right corner toward the lens centre. The handle's part inside the lens is hidden by a
 * difference clip. Setters store values only. `onMeasure` returns a fixed square of 80 dp times
 * the scale. `onDraw` derives all geometry from the current width, so the lens scales with the
 * view.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LSearchIcon extends View {

	private Paint paint = null;
	private RectF rect = null;
	private Path path = null;

	private float density = 1.0f;
	private float scale = 1.0f;
	private float strokeWidth = 0.0f;

	private int color = 0;
	private float size = 0.0f;

	public LSearchIcon(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			size = 80 * density;
			strokeWidth = 0.8f * density;
			color = Color.WHITE;
			paint = new Paint();
			if (paint != null) {
				paint.setAntiAlias(true);
			}
			rect = new RectF();
			path = new Path();
		} catch (Exception ex) {
		}
	}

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
			int size = (int) (this.size * scale);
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
			if (canvas == null || paint == null) {
				return;
			}
			// Lens diameter is the width minus 6 dp times the scale, which leaves a margin at the
			// bottom-right for the handle. For example, width 160, density 2 and scale 1 give 148.
			float thisSize = this.getWidth() - 6 * scale * density;
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Style.STROKE);
			if (rect != null) {
				// Insetting by half the stroke keeps the stroked circle inside the diameter.
				rect.set(strokeWidth / 2, strokeWidth / 2, thisSize
						- strokeWidth / 2, thisSize
						- strokeWidth / 2);
				canvas.drawOval(rect, paint);
			}
			// Saving before the clip lets the restore at the end drop it, so the clip only affects
			// the handle.
			canvas.save();
			if (path != null) {
				path.addCircle(thisSize / 2, thisSize / 2, thisSize / 2,
						android.graphics.Path.Direction.CCW);
				// Difference clip with the circle hides the handle's segment inside the lens.
				canvas.clipPath(path, Region.Op.DIFFERENCE);
				path.reset();
				// The handle goes from the bottom-right corner to the lens centre. Only the
				// stretch outside the circle survives the clip.
				path.moveTo(this.getWidth(), this.getHeight());
				path.lineTo(thisSize / 2, thisSize / 2);
				// The doubled width stays on the paint until the next onDraw sets strokeWidth
				// again before the lens is drawn.
				paint.setStrokeWidth(strokeWidth * 2);
				canvas.drawPath(path, paint);
			}
			canvas.restore();
		} catch (Exception ex) {
		}
	}
}
