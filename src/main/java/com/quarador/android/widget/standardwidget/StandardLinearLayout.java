/*
 * A plain LinearLayout that paints any chosen subset of its four edges as one-pixel lines in a
 * settable color, used to group the standard rows. setBorder and setBorderColor store the choice
 * and call invalidate, so onDraw repaints with it.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StandardLinearLayout extends LinearLayout {

    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;

    private int borderColor = StandardValue.BORDER_COLOR;

    public StandardLinearLayout(Context context) {
        this(context, null);
    }

    public StandardLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Needed because LinearLayout does not call onDraw by default; without it no border would
        // appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        // Coordinates end at width-1 and height-1 so that the right and bottom lines stay inside
        // the view's drawable area.
        if (leftBorder) canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
        if (topBorder) canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        if (rightBorder)
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        if (bottomBorder)
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }

    public void setBorder(boolean leftBorder, boolean topBorder, boolean rightBorder, boolean bottomBorder) {

        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

}
