/*
 * TextView that, after drawing its text, draws thin grey lines along whichever edges setBorder
 * enabled, and redraws when those edges change.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    private int borderColor = Color.parseColor("#DADADA");
    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Makes sure onDraw runs so the border lines are drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        // Lines run to getWidth() - 1 and getHeight() - 1, the last pixel column and row still
        // inside the view.
        if (leftBorder)
            canvas.drawLine(0, 0, 0, getHeight() - 1, paint); //左边边框
        if (topBorder)
            canvas.drawLine(0, 0, getWidth() - 1, 0, paint);  //顶部边框
        if (rightBorder)
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint); //右边边框
        if (bottomBorder)
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }

    /**
     * All four flags are replaced on each call; edges set to false stop being drawn after the
     * invalidate.
     */
    public void setBorder(boolean left, boolean top, boolean right, boolean bottom) {
        this.leftBorder = left;
        this.topBorder = top;
        this.rightBorder = right;
        this.bottomBorder = bottom;
        invalidate();
    }
}
