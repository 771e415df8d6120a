/*
 * Vertical index bar listing A to Z and #, giving each label an equal slice of the view's height.
 * Touches become the label under the finger, which is reported to an OnTouchLetterChangeListenner
 * together with whether the bar is pressed. While pressed, the bar also draws a tinted background.
 */
package com.quarador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.util.Util;

@SuppressLint("ClickableViewAccessibility")
public class SectionBar extends View {

    public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    /**
     * Index of the label last reported during a press, or -1 when none, so moves within one label
     * report it only once.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    private OnTouchLetterChangeListenner listenner;

    private boolean showBg = false;

    private int textColor = Color.parseColor("#389cec");

    public SectionBar(Context context) {
        super(context);
    }

    public SectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int mTextColor) {
        textColor = mTextColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Integer division: a height of 540 gives 27 slices of 20 pixels each, and any remainder
        // is left blank at the bottom.
        int singleHeight = getHeight() / letters.length;

        if (showBg) {
            canvas.drawColor(Color.parseColor("#ffebedf2"));
        }
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setTextSize(Util.dip2px(getContext(), 12));
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of each slice. With 20-pixel slices, C at index 2 is
            // drawn at y 60, centred horizontally.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears the paint after each label, which is why colour, antialiasing and size
            // are set again on every pass.
            paint.reset();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps the touch y to a label index by truncation. With height 540, y 130 gives 130 / 540
        // * 27 = 6.5, so index 6, which is G. Touches beyond the bar give out-of-range values.
        int index = (int) ((event.getY() / getHeight()) * letters.length);

        int oldChoose = choose;
        final int c = index;

        // Because this override never calls super, onTouchEvent and any OnTouchListener are not
        // run for this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showBg = true;
                // While pressing or moving, out-of-range indexes are ignored, and the same index
                // is not reported twice in a row.
                if (oldChoose != c && listenner != null) {
                    if (c >= 0 && c < letters.length) {
                        choose = c;

                        listenner.onTouchLetterChange(showBg, letters[c]);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                showBg = false;
                choose = -1;
                if (listenner != null) {
                    // Release always reports, with isShowBg false, and clamps out-of-range
                    // positions: above the top gives A, below the bottom gives #.
                    if (c <= 0) {
                        listenner.onTouchLetterChange(showBg, "A");
                    }
                    else if (c > 0 && c < letters.length) {
                        listenner.onTouchLetterChange(showBg, letters[c]);
                    }
                    else if (c >= letters.length) {
                        listenner.onTouchLetterChange(showBg, "#");
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listenner != null) {
                    if (c >= 0 && c < letters.length) {
                        choose = c;

                        listenner.onTouchLetterChange(showBg, letters[c]);
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed, so the bar keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner mOnTouchLetterChangeListenner) {
        this.listenner = mOnTouchLetterChangeListenner;
    }

    public interface OnTouchLetterChangeListenner {
        public void onTouchLetterChange(boolean isShowBg, String s);
    }

}
