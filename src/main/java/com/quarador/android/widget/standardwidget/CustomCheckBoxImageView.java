/*
 * Draws a circle with a check mark and animates the mark by redrawing itself every 10 ms. The
 * circle is blue when selected and light grey otherwise, and two white strokes grow one pixel per
 * frame into a tick. The stroke ends are kept in fields across frames, so the tick builds once and
 * then stays drawn.
 */
package com.quarador.android.widget.standardwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动画控件
 */
public class CustomCheckBoxImageView extends View {
    private boolean checkBoxSelect;
    /**
     * Nothing in this class changes progress, so the arc is always a full circle and the tick is
     * always drawn.
     */
    private int progress = 100;
    private int line1_x = 0;
    private int line1_y = 0;
    private int line2_x = 0;
    private int line2_y = 0;
    /**
     * onDraw resets non-positive widths to 3.
     */
    private float strokeWidth = 3;

    public CustomCheckBoxImageView(Context context) {
        this(context, null);
    }

    public CustomCheckBoxImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCheckBoxSelect(boolean checkBoxSelect) {
        this.checkBoxSelect = checkBoxSelect;
        invalidate();
    }

    public boolean isCheckBoxSelect() {
        return checkBoxSelect;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        Paint paint = new Paint();
        paint.setColor(checkBoxSelect ? Color.parseColor("#2296E7") : Color.parseColor("#DFDFDF"));
        if (strokeWidth <= 0) {
            strokeWidth = 3;
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);


        // Example for a width of 100: half is 50, half2 is 30, padp is 45 and is is 4. The arc's
        // bounds are 4 to 96, and the first stroke stops growing at 45 / 3 = 15 pixels.
        int half = getWidth() / 2;
        int half2 = half - getWidth() / 5;
        int padp = getWidth() / 2 - 5;
        float is = half - padp - 1;
        // Starts at 235 degrees and sweeps progress * -360 / 100 degrees, -360 at progress 100,
        // which closes the circle; the paint's FILL style fills it.
        canvas.drawArc(new RectF(is, is, half + padp + 1, half + padp + 1), 235, progress * -360 / 100, false, paint);


        paint.setColor(Color.WHITE);

        if (progress >= 100) {


            if (line1_x < padp / 3) {
                line1_x = line1_x + 1;
                line1_y = line1_y + 1;
            }
            canvas.drawLine(half2, half, half2 + line1_x, half + line1_y, paint);


            // Runs once: the second stroke starts where the first ends, and the first is pushed
            // one pixel past padp / 3 so this test never matches again.
            if (line1_x == padp / 3) {
                line2_x = line1_x;
                line2_y = line1_y;
                line1_x = line1_x + 1;
                line1_y = line1_y + 1;
            }


            // The second stroke rises one pixel up and right per frame until line2_x passes padp.
            if (line1_x >= padp / 3 && line2_x <= padp) {
                line2_x = line2_x + 1;
                line2_y = line2_y - 1;
            }


            canvas.drawLine(half2 + line1_x - 1, half + line1_y, half2 + line2_x, half + line2_y, paint);
        }


        // Schedules the next frame on every draw, so the view keeps redrawing every 10 ms even
        // after both strokes are complete.
        postInvalidateDelayed(10);
    }
}
