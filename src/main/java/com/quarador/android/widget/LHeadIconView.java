/*
 * Draws a bitmap cropped to a circle, with a stroked ring on top, fitted to the view's bounds.
 * setBitmap records the bitmap and its source bounds; onDraw stretches it over the whole view,
 * clips it to the inscribed circle, and draws the border even when no bitmap is set.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LHeadIconView extends View {

    private Paint _paint = null;
    private Path _path = null;
    private RectF _rectf = null;
    private Rect _rect = null;
    private Bitmap _bitmap = null;
    private float _density = 1.0f;
    private int _bordercolor = Color.WHITE;
    /**
     * The default border is 6 dp, but setBorderWidth takes pixels and does not scale them by
     * density.
     */
    private float _borderwidth = 0.0f;

    public LHeadIconView(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            _borderwidth = 6 * _density;
            _paint = new Paint();
            if (_paint != null)
                _paint.setAntiAlias(true);
            _path = new Path();
            _rect = new Rect();
            _rectf = new RectF();
        } catch (Exception e) {
        }
    }

    /**
     * The border setters do not invalidate; their values show on the next draw.
     */
    public void setBorderColor(int color) {
        _bordercolor = color;
    }

    public void setBorderWidth(float width) {
        _borderwidth = width;
    }

    /**
     * A null bitmap is stored but causes no redraw, and _rect keeps the previous bounds.
     */
    public void setBitmap(Bitmap bitmap) {
        try {
            _bitmap = bitmap;
            if (_bitmap != null) {
                _rect.set(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
                invalidate();
            }
        } catch (Exception e) {
        }
    }

    protected void onDraw(Canvas canvas) {
        try {
            if (canvas != null) {
                if (_paint != null) {
                    if (_bitmap != null) {
                        if (_rectf != null && _rect != null) {
                            _rectf.set(0, 0, this.getWidth(), this.getHeight());
                            canvas.save();
                            if (_path != null) {
                                _path.reset();
                                // Uses integer halves of the size, so a 101 px square gets centre
                                // 50 and radius 50.
                                _path.addCircle((this.getWidth() / 2), (this.getHeight() / 2), (Math.min((this.getWidth() / 2), (this.getHeight() / 2))), Path.Direction.CCW);
                                canvas.clipPath(_path, Region.Op.INTERSECT);
                            }
                            // The full bitmap is stretched over the view's rectangle without
                            // keeping its aspect ratio, and only the clipped circle shows.
                            canvas.drawBitmap(_bitmap, _rect, _rectf, _paint);
                            canvas.restore();
                        }
                    }
                    _paint.setColor(_bordercolor);
                    _paint.setStrokeWidth(_borderwidth);
                    _paint.setStyle(Paint.Style.STROKE);
                    // The radius is reduced by half the stroke so the ring stays inside the view:
                    // a 100 px square with border 6 gets radius 47, the stroke covering 44 to 50.
                    canvas.drawCircle((this.getWidth() / 2), (this.getHeight() / 2), Math.min((this.getWidth() / 2), (this.getHeight() / 2)) - _borderwidth / 2f, _paint);
                }
            }
        } catch (Exception e) {
        }
    }
}
