/*
 * Draws a horizontal progress bar. First a rounded rectangle fills the view in the background
 * color, then a second rounded rectangle is drawn from the left edge with a width that is the
 * progress percentage of the view width. The setters only change fields, and setProgress alone
 * requests a redraw, so color and radius changes appear at the next redraw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

/** 进度条 */
public class LProgressView extends View {
	private Paint paint = null;
    private RectF rect = null;
    private float density = 1;
    private float unitSize = 0;
    private int backgroundColor = 0;
    private int progressColor = 0;
    /**
     * Read as a percentage of the width; onDraw draws no fill for 0 or below.
     */
    private int progress = 0;	        /** 进度 */
    private float cornerRadius = 0;     /** 背景圆角的弧度 */
	public LProgressView(Context context) {
		super(context);
        init();
	}

    /** 初始化 */
    private void init() {
        try {
            density = FrameworkManager.getInstance().getDensity();
            /** 不填充时的颜色 */
            backgroundColor = Color.rgb(248, 248, 248);
            /** 填充的颜色 */
            progressColor = Color.rgb(107, 207, 83);
            /** 单位尺寸 */
            unitSize = 1 * density;
            /** 背景圆角矩形的弧度 */
            cornerRadius = 2 * density;
            paint = new Paint();
            if(null != paint) {
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
            }
            rect = new RectF();
        } catch (Exception e) {

        } finally {

        }
    }

    public void setColor(int color) {
        progressColor = color;
    }

    /**
     * Stores the color for onDraw instead of setting the view's own background. A value of 0 makes
     * onDraw skip the background rectangle.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setProgress(int progress) {
        // Redraws only when the value changes. postInvalidate also allows calls from a non-UI
        // thread.
        if(this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public void setFilletRadius(float radius) {
        this.cornerRadius = radius * density;
    }

    /** 设置圆角大小 */
    public void setRoundSize(float roundSize) {
        cornerRadius = roundSize * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if(null == canvas || null == paint || null == rect) {
                return;
            }
            /** 先绘制底部 */
            if(0 != backgroundColor) {
                rect.set(0, 0, getWidth(), getHeight());
                paint.setColor(backgroundColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
            // The fill width uses integer math: a width of 300 and progress 45 give 300 * 45 / 100
            // = 135 pixels.
            if(0 < progress) {
                /** 绘制颜色对应进度条 */
                rect.set(0, 0, getWidth() * progress / 100, getHeight());
                paint.setColor(progressColor);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        } catch (Exception e) {

        } finally {

        }
    }
}
