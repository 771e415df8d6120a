/*
 * Radio group that, when its _orientation flag is 0, places its children in wrapping rows.
 * Otherwise it defers to android.widget.RadioGroup. The flag is kept apart from the inherited
 * orientation: onMeasure and onLayout read only the flag, and setOrientation changes only the
 * flag.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class RadioGroup extends android.widget.RadioGroup {

    private int _orientation = 0;

    public RadioGroup(Context context) {
        super(context);
        init();
    }

    /**
     * 
     * @param context
     *            上下文
     * @param orientation
     *            0 为换行显示 1为不换行显示
     */
    public RadioGroup(Context context, int orientation) {
        super(context);
        // Only the flag is set here. init is not called, so the inherited orientation is never
        // copied into it.
        _orientation = orientation;
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's own read of android:orientation reaches only the flag above, which its
        // initialiser then resets, so the value is read again and given to super.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.orientation });
        super.setOrientation(a.getInt(0, 0));
        a.recycle();
        init();
    }

    private void init() {
        // Copies the inherited orientation into the flag, so LinearLayout's HORIZONTAL value of 0
        // turns wrapping on.
        _orientation = this.getOrientation();
    }

    @Override
    public void setOrientation(int orientation) {
        // super.setOrientation is not called, so this chooses between wrapping and platform layout
        // without changing the inherited orientation.
        _orientation = orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (_orientation != 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int v = 0;
            int two = 0;
            int height = 0;
            int count = this.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = this.getChildAt(i);
                if (child != null && View.GONE != child.getVisibility()) {
                    // A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural
                    // size whatever the group's width.
                    child.measure(0, 0);
                    // v is the tallest child so far and serves as every row's height. two is the
                    // total height, starting at the first visible child's height. height is the
                    // running width of the current row.
                    if (v < child.getMeasuredHeight()) {
                        v = child.getMeasuredHeight();
                    }
                    if (two == 0) {
                        two = v;
                    }
                    height += child.getMeasuredWidth();
                    // Reaching the width starts a new row with this child. Example: width 300 and
                    // three children 120 wide and 40 tall give row widths 120, 240, then 360, so
                    // two becomes 80 and the group measures 300 by 80. With no visible child the
                    // height is 0.
                    if (height >= widthSize) {
                        two += v;
                        height = child.getMeasuredWidth();
                    }
                }
            }
            this.setMeasuredDimension(widthSize, two);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            if (_orientation != 0) {
                super.onLayout(changed, l, t, r, b);
                return;
            }
            // Rows fill as in onMeasure, but a new row starts only when the running width exceeds
            // the group's width, not when it just reaches it. The row step is the tallest child
            // seen so far.
            int widthSize = r - l;
            int nextRowTop = 0;
            int nextRowBottom = 0;
            int nextRowWidth = 0;
            int thisLeft = 0;
            int thisRight = 0;
            int count = this.getChildCount();
            int height = 0;
            for (int i = 0; i < count; i++) {
                View child = this.getChildAt(i);
                if (child != null && View.GONE != child.getVisibility()) {
                    if (height < child.getMeasuredHeight()) {
                        height = child.getMeasuredHeight();
                    }

                    if (nextRowBottom == 0) {
                        nextRowBottom = height;
                    }
                    nextRowWidth += child.getMeasuredWidth();
                    // With width 300 and children 120 by 40, the first two children land at
                    // (0,0,120,40) and (120,0,240,40). The third brings the row to 360, so it goes
                    // to (0,40,120,80).
                    if (nextRowWidth > widthSize) {
                        nextRowWidth = child.getMeasuredWidth();
                        thisLeft = 0;

                        nextRowTop = nextRowTop + height;
                        nextRowBottom = nextRowBottom + height;

                        thisRight = child.getMeasuredWidth();

                    } else {
                        thisRight += child.getMeasuredWidth();
                    }
                    child.layout(thisLeft, nextRowTop, thisRight, nextRowBottom);
                    thisLeft += child.getMeasuredWidth();
                }
            }
        } catch (Exception e) {
        }
    }

}
