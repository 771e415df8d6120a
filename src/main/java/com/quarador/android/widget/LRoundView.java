/*
 * Draws an anti-aliased circle centred in a transparent LinearLayout, sized to fit the smaller
 * measured side. Changes to colour, stroke width and measurement all pass through refreshPaint,
 * which recomputes the radius and copies the width and colour into the shared Paint. onDraw then
 * applies the alpha and draws. Most steps swallow exceptions.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

public class LRoundView extends LinearLayout {
    private Context context = null;
    private float density = 1.0f;
    private int type = 0;
    private int color = 0xff888888;
    private Paint paint = null;
    private float radius = 0.0f;
    private float strokeWidth = 1.0f;
    private int alpha = 255;

    public LRoundView(Context context) {
        super(context);
        this.context = null;
        init3();
    }

    private void init3() {
        try {
            // Density is read once here, and setStrokeWidth later scales its argument by this
            // value, so the default stroke is one unit times density.
            density = FrameworkManager.getInstance().getDensity();
            super.setBackgroundColor(Color.TRANSPARENT);
            this.strokeWidth = 1.0f * density;
            this.paint = new Paint();
            if (null != this.paint) {
                this.paint.setAntiAlias(true);
                this.paint.setStyle(Style.FILL);
            }
        } catch (Exception e) {

        }
    }

    private void refreshPaint() {
        try {
            // Integer division halves the smaller side, then half the stroke is subtracted so a
            // stroked ring stays inside the bounds: 101x60 with a stroke of 2 gives 30 - 1 = 29.
            this.radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2 - this.strokeWidth / 2.0f;
            if (null != this.paint) {
                this.paint.setStrokeWidth(this.strokeWidth);
                this.paint.setColor(this.color);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes effect at the next onDraw, since nothing here invalidates the view.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void OnDestroy() {
        this.context = null;
        this.paint = null;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width * density;
        refreshPaint();
    }

    public void setPaintStyle(Style style) {
        if (null != this.paint) {
            this.paint.setStyle(style);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setColor(int color) {
        this.color = color;
        refreshPaint();
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        refreshPaint();
    }

    /**
     * Overridden so the argument becomes the circle colour, while the view's own background stays
     * transparent.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        refreshPaint();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (null != this.paint && null != canvas) {
                this.paint.setAlpha(this.alpha);
                // Only type 0 draws, so any other type leaves the view without a circle.
                switch (type) {
                    case 0: {
                        canvas.drawCircle(getWidth() / 2, getHeight() / 2, this.radius, this.paint);
                    }
                    break;
                }
            }
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }
}
