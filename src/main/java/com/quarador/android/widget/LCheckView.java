/*
 * Draws a check control entirely on its own canvas: a circle or rounded-square box on the left, a
 * disc or tick mark inside it when checked, and a text label to the right. A click flips the
 * checked state unless readOnly is set, or unless allowCancel is false and the box is already
 * checked; it then redraws and reports the new state and the attached data to the listener.
 * Setters only store values, scaling sizes from dp by density2, and onMeasure and onDraw read
 * them. getTextWidth, getMaxHeight and onDraw each set the size on the shared textPaint before
 * using it.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

// 自绘的选择框控件：左侧为选择框（圆或圆角矩形），右侧为文字
public class LCheckView extends LBorderView {
    public LCheckView(Context context) {
        super(context);

        // density2 must be set before init4, which multiplies the default sizes by it. The base
        // border is hidden, so only the custom drawing shows.
        density2 = FrameworkManager.getInstance().getDensity();
        super.setBorderVisible(false);
        init4();

        // The toggle logic sits in a listener installed on the base class. Any exception raised
        // while toggling or inside the listener callback is swallowed.
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (readOnly) {
                        return;
                    }
                    // With allowCancel false, a checked box ignores clicks, so it acts like a
                    // radio button that a tap can only turn on.
                    if (!allowCancel && checked) {
                        return;
                    }
                    checked = !checked;
                    invalidate();
                    // The listener receives the clicked view, the state after the flip and the
                    // object set by setData.
                    if (listener != null)
                        listener.onLCheckViewChange(v, checked, data);
                } catch (Exception err) {
                } finally {
                }
            }
        });
    }

    public enum LCheckViewFence {
        // 圆角矩形
        RoundRect,
        // 圆
        Circle,
    }

    public enum LCheckViewMark {
        // 圆盘
        Disc,
        // 钩
        Tick,
    }

    /**
     * Fired only from the click path; setChecked changes the state without calling it.
     */
    public interface ILCheckViewListener {
        void onLCheckViewChange(View view, boolean checked, Object data);
    }

    public void setListener(ILCheckViewListener listener) {
        this.listener = listener;
    }

    // 是否允许选中后再单击取消
    public void setAllowCancel(boolean bAllow) {
        this.allowCancel = bAllow;
    }

    // 默认状态下框体的填充色
    public void setDefaultBackgroundColor(int color) {
        this.defaultBackgroundColor = color;
    }

    // 默认状态下框体的颜色
    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }

    // 选中后框体的填充色
    public void setSelectedBackgroundColor(int color) {
        this.selectedBackgroundColor = color;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    /**
     * Takes dp and stores the stroke width in pixels. None of these setters invalidates or
     * requests layout, so a change appears on the next measure or draw.
     */
    public void setMarkStrockeWidth(float strockeWidth) {
        this.markStrokeWidth = strockeWidth * this.density2;
    }

    public void setFenceStrockeWidth(float strockeWidth) {
        this.fenceStrokeWidth = strockeWidth * this.density2;
    }

    public void setFenceRoundSize(float roundSize) {
        this.fenceRoundSize = roundSize * this.density2;
    }

    /**
     * onDraw cuts a mark size at or above fenceSize back to fenceSize minus one dp, and that
     * smaller value then stays stored.
     */
    public void setMarkSize(float markSize) {
        this.markSize = markSize * this.density2;
    }

    public void setFenceSize(float fenceSize) {
        this.fenceSize = fenceSize * this.density2;
    }

    public void setSpaceWidth(float spaceWidth) {
        this.spaceWidth = spaceWidth * this.density2;
    }

    public void setFence(LCheckViewFence fence) {
        this.fence = fence;
    }

    public void setMark(LCheckViewMark mark) {
        this.mark = mark;
    }

    public void setText(String txt) {
        this.text = txt;
    }

    public void setTextSize(float size) {
        this.textSize = size * this.density2;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Redraws only when the state actually changes, and never notifies the listener.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * @param bReadOnly
     */
    public void setReadOnly(boolean bReadOnly) {
        this.readOnly = bReadOnly;
    }

    /**
     * @param enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only maps enabled onto readOnly: when disabled, clicks no longer toggle the box.
        this.readOnly = !enabled;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return this.data;
    }

    private float density2 = 1f;// 内部默认密度系数变量

    private Paint paint = null;
    private TextPaint textPaint = null;

    // 各项尺寸
    private float spaceWidth = 0f;
    private float fenceSize = 0f;
    private float markSize = 0f;
    private float fenceRoundSize = 0f;
    private float fenceStrokeWidth = 0f;
    private float markStrokeWidth = 0f;

    // 各项颜色
    private int selectedColor = 0;
    private int selectedBackgroundColor = 0;
    private int defaultColor = 0;
    private int defaultBackgroundColor = 0;

    private String text = null;
    private float textSize = 0f;
    private int textColor = 0;

    /**
     * Scratch rectangle created on the first draw that needs it and reused for the rounded box
     * fill, its outline and the tick. Its coordinates are valid only within the draw step that set
     * them.
     */
    private RectF fenceRect = null;
    private Rect markRect = null;

    private boolean checked = false;
    private boolean allowCancel = true;// 默认可以取消
    private boolean readOnly = false;// 是否只读:默认不是
    // 框体形状：默认是 LCheckViewFence.Circle
    // 标记形状：默认是 LCheckViewMark.Disc
    private LCheckViewFence fence = LCheckViewFence.Circle;
    private LCheckViewMark mark = LCheckViewMark.Disc;

    private Object data = null;

    private ILCheckViewListener listener = null;

    private void init4() {
        try {

            // The two stroke widths start as raw pixel values, while the setters and the other
            // defaults here are multiplied by density2.
            fenceStrokeWidth = 1f;
            markStrokeWidth = 1.6f;
            spaceWidth = 5 * this.density2;
            fenceSize = 14 * this.density2;
            markSize = 7 * this.density2;
            fenceRoundSize = 2 * this.density2;

            // 默认色
            selectedColor = Color.rgb(36, 159, 234);
            selectedBackgroundColor = Color.WHITE;
            defaultColor = Color.rgb(220, 220, 220);
            defaultBackgroundColor = Color.rgb(244, 244, 244);

            text = "LCheckView";
            textSize = UIManager.getInstance().FontSize14 * this.density2;
            textColor = Color.BLACK;

            paint = new Paint();
            if (paint != null) {
                paint.setAntiAlias(true);
            }

            textPaint = new TextPaint();
            if (textPaint != null) {
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setAntiAlias(true);
            }
        } catch (Exception err) {
        } finally {
        }
    }


    /**
     * Returns the label width in pixels at textSize. Returns 0 when there is no text, no paint, or
     * measuring throws. Used for the wrap-content width.
     */
    private float getTextWidth() {
        try {
            if (TextUtils.isEmpty(this.text) || this.textPaint == null) {
                return 0;
            }

            // textPaint is shared with onDraw and getMaxHeight, so its size is set here before
            // measuring.
            this.textPaint.setTextSize(this.textSize);
            return this.textPaint.measureText(this.text);
        } catch (Exception err) {
        }
        return 0;
    }

    /**
     * Returns the larger of box size and text line height. With empty text it returns fenceSize,
     * so the measured height still holds the box.
     */
    private float getMaxHeight() {
        float textHeight = 0f;
        try {

            if (TextUtils.isEmpty(this.text) || this.textPaint == null) {
                return this.fenceSize;
            }

            this.textPaint.setTextSize(this.textSize);
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            if (fontMetrics != null) {
                // Line height from ascent to descent, rounded up. For example, ascent -22.3 and
                // descent 5.9 give 29; with fenceSize 28, the result is 29.
                textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
                // 尺寸大的返回
                return Math.max(this.fenceSize, textHeight);
            }
        } catch (Exception err) {
        } finally {
        }

        // Reached only when font metrics are null or an exception is thrown, so the wrap height
        // then shrinks to the padding alone.
        return 0f;
    }

    /**
     * EXACTLY returns the parent's size. AT_MOST and UNSPECIFIED both return the content width,
     * which is not clamped to the AT_MOST limit.
     */
    private int measureWidth(int defaultWidth, int measureSpec) {
        int result = defaultWidth;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY: // 精确
            {
                // 父 View 建议我们的大小就是精确值
                result = specSize;
                break;
            }
            // AT_MOST falls through to default. With density2 2, no padding and text 80px wide: 0
            // + 28 + 10 + 80 + 0 = 118, truncated to int.
            case MeasureSpec.AT_MOST: // 一般
            default: {
                // 不超过 特定值
                result = (int) (getPaddingLeft() + fenceSize + spaceWidth + getTextWidth() + getPaddingEnd());
                break;
            }
        }
        return result;
    }

    /**
     * Same rule as measureWidth: an exact spec wins; otherwise the result is the vertical padding
     * plus the taller of the box and the text line.
     */
    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY: // 精确
            {
                // 父 View 建议我们的大小就是精确值
                result = specSize;
                break;
            }
            case MeasureSpec.AT_MOST: // 一般
            default: {
                // 根据尺寸计算
                result = (int) (getPaddingTop() + getMaxHeight() + getPaddingBottom());
                break;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // super.onMeasure runs first, then setMeasuredDimension replaces its result with the
            // values computed here. If an exception is thrown, whatever super measured stays.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // 默认
            int width = getSuggestedMinimumWidth();
            int height = getSuggestedMinimumHeight();

            width = measureWidth(width, widthMeasureSpec);
            height = measureHeight(height, heightMeasureSpec);

            setMeasuredDimension(width, height);

        } catch (Exception err) {
        } finally {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // y becomes the offset from the vertical centre to the text baseline.
        float y = 0f;
        Paint.FontMetrics fontMetrics = null;
        if (canvas != null) {
            try {
                // 画选择框

                canvas.save();

                // Only the left padding shifts the drawing. Everything is centred on
                // getHeight()/2, which is integer division, so top and bottom padding affect only
                // the measured height.
                canvas.translate(getPaddingLeft(), 0);

                // 先画选择框，外框的框体
                if (paint != null) {
                    // 圆圈或圆滑的框
                    if (LCheckViewFence.Circle == this.fence) {
                        // 框体背景
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(checked ? this.selectedBackgroundColor : this.defaultBackgroundColor);
                        // Fill disc of radius fenceSize/2, centred at (fenceSize/2, height/2), so
                        // it touches the left edge of the padded area.
                        canvas.drawCircle(
                                fenceSize / 2f,
                                this.getHeight() / 2,
                                fenceSize / 2f, paint);

                        // 框体的框
                        paint.setStrokeWidth(fenceStrokeWidth);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(checked ? this.selectedColor : this.defaultColor);
                        // The stroke radius is reduced by half the stroke width so the stroke's
                        // outer edge lands on the fill's edge. For example, fenceSize 28 and
                        // stroke 1 give radius 13.5 and an outer edge at 14.
                        canvas.drawCircle(
                                fenceSize / 2f,
                                this.getHeight() / 2,
                                fenceSize / 2f - fenceStrokeWidth / 2f,
                                paint);
                    } else if (LCheckViewFence.RoundRect == this.fence) {
                        // Created once and kept, so later draws reuse it.
                        if (null == this.fenceRect)
                            this.fenceRect = new RectF();

                        if (null != this.fenceRect) {
                            // 矩的框体背景
                            // rect区域范围
                            this.fenceRect.left = 0;
                            this.fenceRect.top = this.getHeight() / 2 - fenceSize / 2f;
                            this.fenceRect.right = fenceSize;
                            this.fenceRect.bottom = this.getHeight() / 2 + fenceSize / 2f;
                            // 圆角上下的大小
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(checked ? this.selectedBackgroundColor : this.defaultBackgroundColor);
                            canvas.drawRoundRect(
                                    this.fenceRect,
                                    this.fenceRoundSize,
                                    this.fenceRoundSize,
                                    paint);

                            // 矩形的边
                            // rect区域范围
                            this.fenceRect.left = fenceStrokeWidth / 2f;
                            // The outline rectangle is inset by half the stroke width on every
                            // side, so the stroke stays within the filled square.
                            this.fenceRect.top = this.getHeight() / 2 - fenceSize / 2f + fenceStrokeWidth / 2f;
                            this.fenceRect.right = fenceSize - fenceStrokeWidth / 2f;
                            this.fenceRect.bottom = this.getHeight() / 2 + fenceSize / 2f - fenceStrokeWidth / 2f;

                            // 边框色
                            paint.setStrokeWidth(fenceStrokeWidth);
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(checked ? this.selectedColor : this.defaultColor);
                            canvas.drawRoundRect(
                                    this.fenceRect,
                                    this.fenceRoundSize,
                                    this.fenceRoundSize,
                                    paint);
                        }
                    }

                    // 标志：选中的小点、钩形
                    if (checked) {
                        // This clamp keeps the mark inside the box, but it overwrites the stored
                        // markSize. For example, with density2 2, fenceSize 28 and a set mark size
                        // of 30, the value becomes 26 for all later draws.
                        if (this.markSize >= this.fenceSize) {
                            this.markSize = this.fenceSize - 1 * this.density2;
                        }

                        if (this.mark == LCheckViewMark.Disc) {
                            // 先画一个小圆点
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(this.selectedColor);
                            // The disc mark shares the box centre and is always drawn in
                            // selectedColor.
                            canvas.drawCircle(fenceSize / 2f, this.getHeight() / 2, this.markSize / 2f, paint);
                        } else if (this.mark == LCheckViewMark.Tick) {
                            if (null == this.markRect)
                                this.markRect = new Rect();

                            if (null == this.fenceRect)
                                this.fenceRect = new RectF();

                            if (null != this.fenceRect && null != this.markRect) {
                                // fenceRect is reused for the tick. It is markSize wide and runs
                                // from the box top down to half a mark below the centre, so it is
                                // taller than it is wide.
                                this.fenceRect.left = fenceSize / 2f - this.markSize / 2f;
                                this.fenceRect.top = this.getHeight() / 2 - fenceSize / 2f;
                                this.fenceRect.right = fenceSize / 2f + this.markSize / 2f;
                                this.fenceRect.bottom = this.getHeight() / 2 + this.markSize / 2f;

                                this.markRect.left = 0;
                                this.markRect.top = (int) (this.getHeight() / 2 - this.markSize / 2f);
                                this.markRect.right = (int) fenceSize;
                                this.markRect.bottom = (int) (this.getHeight() / 2 + fenceSize);

                                // 再画个打钩的
                                paint.setStrokeWidth(markStrokeWidth);
                                paint.setStyle(Paint.Style.STROKE);
                                // 忽略边框颜色了，都使用选中时的颜色
                                paint.setColor(this.selectedColor);

                                // The tick is this rectangle's outline with two sides cut away.
                                // The canvas is rotated 225 degrees about the rectangle's centre.
                                // The clip is the rectangle moved up and left by the stroke width,
                                // and the drawing is moved down and right by the same amount, so
                                // only the left and top sides fall inside the clip and form the
                                // two arms.
                                canvas.save();
                                canvas.rotate(225, this.fenceRect.right - this.markSize / 2f, this.fenceRect.bottom - (this.fenceRect.bottom - this.fenceRect.top) / 2f);
                                canvas.clipRect(this.fenceRect.left - markStrokeWidth,
                                        this.fenceRect.top - markStrokeWidth,
                                        this.fenceRect.right - markStrokeWidth,
                                        this.fenceRect.bottom - markStrokeWidth, Region.Op.INTERSECT);
                                canvas.translate(markStrokeWidth, markStrokeWidth);
                                canvas.drawRoundRect(this.fenceRect, 1 * this.density2, 1 * this.density2, paint);
                                // This restore undoes the rotation and clip before the text is
                                // drawn; the outer save still holds the padding shift.
                                canvas.restore();
                            }
                        }
                    }
                }

                // 画文字
                if (!TextUtils.isEmpty(this.text) && this.textPaint != null) {
                    this.textPaint.setTextSize(this.textSize);
                    this.textPaint.setColor(this.textColor);

                    fontMetrics = this.textPaint.getFontMetrics();
                    if (fontMetrics != null) {
                        // Centres the font's top-to-bottom box on the view's middle. For example,
                        // top -20 and bottom 5 give y = 12.5 - 5 = 7.5, so the glyph box spans
                        // height/2 - 12.5 to height/2 + 12.5.
                        y = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                    }
                    // The text starts spaceWidth to the right of the box, matching the width that
                    // measureWidth reserves.
                    canvas.drawText(this.text, fenceSize + this.spaceWidth, this.getHeight() / 2 + y, this.textPaint);
                }

                // The base class draws after this restore, in unshifted coordinates, so its output
                // is not offset by the left padding.
                canvas.restore();

                // 回调基类
                super.onDraw(canvas);
            } catch (Exception err) {
            }
        }
    }
}
