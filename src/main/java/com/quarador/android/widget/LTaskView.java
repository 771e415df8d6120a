/*
 * Draws a task status card straight onto the canvas: a centered title, an elapsed-seconds counter
 * at the top right, a step hint at the bottom right, and a thin progress bar along the bottom
 * edge. Colors, sizes and paints are set once at construction. Font metrics for the three text
 * sizes are recomputed in onMeasure so that onDraw can center each text line on a chosen y.
 * Setters store the new value and call postInvalidate, so they can be used off the UI thread. The
 * counter runs on a java.util.Timer thread that rewrites timeText once per second.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.Timer;
import java.util.TimerTask;

public class LTaskView extends View {
    private Paint bgPaint = null;
    private TextPaint textPaint = null;//文字画笔
    private Rect bounds = null;//rect对象
    private RectF progressRect = null;
    private float density = 1.0f;
    private float barHeight = 0;
    private float cornerRadius = 0;
    private int progress = 0;
    private int bgColor = Color.TRANSPARENT;
    private int progressColor = Color.TRANSPARENT;

    /**
     * Default title, shown until setName supplies a non-empty value.
     */
    private String name = "\u6b63\u5728\u51c6\u5907\u6570\u636e";
    private float nameTextSize = 0;
    private int nameColor = Color.TRANSPARENT;
    private float nameBaseline = 0;
    private float nameHeight = 0;

    private String timeText = null;
    private float timeTextSize = 0;
    private int timeColor = Color.TRANSPARENT;
    private float timeBaseline = 0;
    private float timeHeight = 0;

    private String stepText = null;
    private float stepTextSize = 0;
    private int stepColor = Color.TRANSPARENT;
    private float stepBaseline = 0;
    private float stepHeight = 0;

    private Timer timer = null;
    private int second = 0;

    public LTaskView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        try {
            // All pixel sizes come from the framework density: at density 3.0 the bar is 12 px
            // tall with a 2.4 px corner radius, and the title size is FontSize18 times 3.
            density = FrameworkManager.getInstance().getDensity();
            barHeight = (4.0f * density);
            cornerRadius = (0.8f * density);
            bgColor = Color.rgb(248, 248, 248);
            progressColor = Color.rgb(107, 207, 83);
            nameTextSize = UIManager.getInstance().FontSize18 * density;
            nameColor = Color.parseColor("#333333");

            timeTextSize = UIManager.getInstance().FontSize16 * density;
            timeColor = Color.parseColor("#2296E7");

            stepTextSize = UIManager.getInstance().FontSize14 * density;
            stepColor = Color.GRAY;

            bgPaint = new Paint();
            if (bgPaint != null) {
                bgPaint.setAntiAlias(true);
            }

            textPaint = new TextPaint();
            if (textPaint != null) {
                textPaint.setAntiAlias(true);
            }

            progressRect = new RectF();
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Computes, for each text size, the offset from a vertical center line to the baseline and the
     * rounded-up line height. The offset is (bottom - top) / 2 - bottom: with top -20 and bottom 6
     * it is 7, so drawing at centerY + 7 spans the font box from centerY - 13 to centerY + 13. The
     * shared paint is left at the step size, so onDraw sets size and color before each text.
     */
    private void updateTextMetrics() {
        try {
            if (textPaint != null) {
                textPaint.setTextSize(nameTextSize);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                if (metrics != null) {
                    nameBaseline = ((metrics.bottom - metrics.top) / 2) - metrics.bottom;
                    nameHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
                }

                textPaint.setTextSize(timeTextSize);
                metrics = textPaint.getFontMetrics();
                if (metrics != null) {
                    timeBaseline = ((metrics.bottom - metrics.top) / 2) - metrics.bottom;
                    timeHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
                }

                textPaint.setTextSize(stepTextSize);
                metrics = textPaint.getFontMetrics();
                if (metrics != null) {
                    stepBaseline = ((metrics.bottom - metrics.top) / 2) - metrics.bottom;
                    stepHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
                }

            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setName(String name) {
        try {
            // Null, empty and unchanged names are ignored, so the title cannot be cleared and a
            // repeated value posts no redraw.
            if (!TextUtils.isEmpty(name) && !name.equals(this.name)) {
                this.name = name;
                postInvalidate();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setStep(String step) {
        try {
            // Same rule as setName: a null or empty step keeps the previous hint on screen.
            if (!TextUtils.isEmpty(step) && !step.equals(stepText)) {
                this.stepText = step;
                postInvalidate();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are ignored rather than clamped, and an unchanged value posts no
        // redraw.
        if (progress >= 0 && 100 >= progress && this.progress != progress) {
            this.progress = progress;
            this.postInvalidate();
        }
    }

    public void startTime() {
        try {
            // Cancels any running timer first, so only one counter task runs; this also resets
            // second to 0.
            stopTime();
            timer = new Timer();
            if (timer != null) {
                // The task fires at once and then every 1000 ms, showing the count before
                // incrementing it: the first tick shows 0s, the next 1s.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timeText = second + "s";
                        second++;
                        postInvalidate();
                    }
                }, 0L, 1000L);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Cancels the timer and resets the counter in finally, but keeps timeText, so the last value
     * stays drawn until the next startTime's first tick replaces it with 0s.
     */
    public void stopTime() {
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
        } finally {
            second = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Metrics are refreshed at measure time so they are in place before drawing uses them for
        // vertical placement.
        updateTextMetrics();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            try {
                if (bgPaint != null && progressRect != null) {

                    //绘制进度条和背景
                    bgPaint.setStyle(Paint.Style.FILL);
                    bgPaint.setColor(bgColor);
                    // The grey track spans the full width in a strip barHeight tall at the bottom;
                    // the same RectF is then reused for the fill.
                    progressRect.set(0, getHeight() - barHeight, getWidth(), getHeight());
                    canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, bgPaint);

                    bgPaint.setColor(progressColor);
                    // Fill width uses integer math: with width 301 and progress 50, 50 * 301 / 100
                    // gives 150 px.
                    progressRect.set(0, getHeight() - barHeight, (progress * getWidth()) / 100, getHeight());
                    canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, bgPaint);
                }

                float dockHeight = 0.0f;
                /*
                 * 绘制右上角时间显示
                 */
                if (!TextUtils.isEmpty(timeText) && textPaint != null) {
                    textPaint.setTextSize(timeTextSize);
                    textPaint.setColor(timeColor);
                    // Right-aligned at the top, centered on y = timeHeight / 2.
                    canvas.drawText(timeText, getWidth() - textPaint.measureText(timeText), (timeHeight / 2) + timeBaseline, textPaint);
                    dockHeight += timeHeight;
                }

                /*
                 * 绘制右下角步骤提示
                 */
                if (!TextUtils.isEmpty(stepText) && textPaint != null) {
                    textPaint.setTextSize(stepTextSize);
                    textPaint.setColor(stepColor);
                    // Right-aligned and centered on a line stepHeight / 2 above the progress bar.
                    canvas.drawText(stepText, getWidth() - textPaint.measureText(stepText), getHeight() - barHeight - (stepHeight / 2) + stepBaseline, textPaint);
                    dockHeight += stepHeight;
                }

                /*
                 * 绘制标题，尽量居中显示
                 */
                if (!TextUtils.isEmpty(name) && textPaint != null) {
                    textPaint.setTextSize(nameTextSize);
                    textPaint.setColor(nameColor);
                    // Centered horizontally; vertically at timeHeight plus half the height left
                    // after the shown rows and the bar. With height 180, bar 8, time row 40 and
                    // step row 34, the center is 40 + (180 - 74 - 8) / 2 = 89.
                    canvas.drawText(name, getWidth() / 2 - textPaint.measureText(name) / 2, timeHeight + (getHeight() - dockHeight - barHeight) / 2 + nameBaseline, textPaint);
                }
            } catch (Exception e) {

            } finally {

            }
        }
    }
}
