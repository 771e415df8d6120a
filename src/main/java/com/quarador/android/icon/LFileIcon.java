/*
 * Draws a document-style icon: a light rounded card with a thin border, a grey folded top-right
 * corner and a short centred label, "TXT" by default. Setup reads the density and a font size from
 * UIManager to fix pixel defaults. The setters only store values without requesting a redraw, so
 * changes show on the next draw. Measuring ignores the specs and gives a 1 : 1.2 box from size and
 * scale. onDraw clips out the corner triangle, then paints card, border, flap and text in that
 * order, and swallows any exception.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LFileIcon extends View
{

    public LFileIcon(Context context)
    {
        super(context);
        init();
    }

    private Paint     paint     = null;
    private TextPaint textPaint = null;
    /**
     * One rectangle is overwritten before each drawing step.
     */
    private RectF     bounds    = null;
    /**
     * Rebuilt on every draw from the current width.
     */
    private Path      foldPath  = null;

    private float density = 1;
    private float size    = 0;

    private float strokeWidth  = 0;
    private float cornerRadius = 0;
    private float scale        = 1;
    private float foldSize     = 0;
    private float textSize     = 0;

    private int textColor   = Color.TRANSPARENT;
    private int fillColor   = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;

    private String text = "TXT";

    private void init()
    {
        try
        {
            density = FrameworkManager.getInstance().getDensity();

            // At density 2 these are a corner radius of 8, size 160, fold 44 and stroke 1.6
            // pixels.
            cornerRadius = 4 * density;
            size = 80 * density;
            strokeWidth = density * 0.8f;
            foldSize = 22 * density;
            textSize = UIManager.getInstance().FontSize30 * density;

            textColor = Color.rgb(140, 140, 140);
            fillColor = Color.rgb(247, 247, 247);
            borderColor = Color.rgb(238, 238, 238);

            paint = new Paint();
            if (paint != null)
            {
                paint.setAntiAlias(true);
            }

            bounds = new RectF();

            textPaint = new TextPaint();
            if (textPaint != null)
            {
                textPaint.setTypeface(Typeface.DEFAULT);
                textPaint.setAntiAlias(true);
            }

            foldPath = new Path();
        }
        catch (Exception ex)
        {
        }
    }

    public void setText(String txt)
    {
        text = txt;
    }

    /**
     * Takes density-independent units, converted here; scale is applied again at draw time.
     */
    public void setTextSize(float size)
    {
        textSize = size * density;
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    /**
     * Only stores the card fill; super is not called, so the View's own background stays as it
     * was.
     */
    @Override
    public void setBackgroundColor(int color)
    {
        fillColor = color;
    }

    public void setBorderColor(int color)
    {
        borderColor = color;
    }

    public void setScaleSize(float scale)
    {
        this.scale = scale;
    }

    /**
     * Converted by density here, but unlike the corner and fold it is not multiplied by scale when
     * drawn.
     */
    public void setStrokeWidth(float size)
    {
        strokeWidth = size * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Width is size × scale, for example 160 × 1 = 160, giving a height of 192.
            int width = (int) (size * scale);
            int height = 0;

            if (getVisibility() == GONE)
            {
                setMeasuredDimension(0, 0);
                return;
            }
            // The cast truncates: a width of 161 gives 193.2 and so a height of 193.
            height = (int) (width * 1.2d);

            setMeasuredDimension(width, height);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            if (canvas != null)
            {
                if (paint != null && bounds != null)
                {
                    // cut off the folded top-right corner
                    if (foldPath != null)
                    {
                        foldPath.reset();
                        // With width 160 and fold 44 the triangle is (116,0), (160,0), (160,44);
                        // there is no save/restore, so the clip also covers the text drawn later.
                        foldPath.moveTo(getWidth() - foldSize * scale, 0);
                        foldPath.lineTo(getWidth(), 0);
                        foldPath.lineTo(getWidth(), foldSize * scale);
                        foldPath.close();
                        // DIFFERENCE with the full canvas clip leaves everything except the corner
                        // triangle drawable, so the card body and border skip the folded corner.
                        canvas.clipPath(foldPath, android.graphics.Region.Op.DIFFERENCE);
                    }

                    bounds.left = 0;
                    bounds.top = 0;
                    bounds.right = getWidth();
                    bounds.bottom = getHeight();

                    {
                        paint.setColor(fillColor);
                        paint.setStyle(Paint.Style.FILL);

                        canvas.drawRoundRect(bounds, cornerRadius * scale, cornerRadius * scale, paint);
                    }

                    //stroke
                    {
                        // Inset by half the stroke so its outer edge lands on the view edge
                        // instead of half of it being cut off.
                        bounds.left = strokeWidth / 2;
                        bounds.top = strokeWidth / 2;
                        bounds.right = getWidth() - strokeWidth / 2;
                        bounds.bottom = getHeight() - strokeWidth / 2;

                        paint.setColor(borderColor);
                        paint.setStrokeWidth(strokeWidth);
                        paint.setStyle(Paint.Style.STROKE);

                        canvas.drawRoundRect(bounds, cornerRadius * scale, cornerRadius * scale, paint);
                    }

                    // folded corner
                    {
                        // The clip removes this square's upper-right half, so only the lower-left
                        // triangle shows as the grey flap.
                        bounds.left = getWidth() - foldSize * scale;
                        bounds.top = 0;
                        bounds.right = getWidth();
                        bounds.bottom = foldSize * scale;

                        paint.setColor(Color.rgb(204, 204, 204));
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRoundRect(bounds, cornerRadius * scale, cornerRadius * scale, paint);
                    }

                    {
                        // Squares off the rounding at the top end of the diagonal so the flap
                        // meets the cut in a sharp point; with fold 44, radius 8 and width 160 it
                        // covers x 116..124, y 0..8.
                        bounds.left = getWidth() - foldSize * scale;
                        bounds.top = 0;
                        bounds.right = bounds.left + cornerRadius * scale;
                        bounds.bottom = cornerRadius * scale;

                        paint.setColor(Color.rgb(204, 204, 204));
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(bounds, paint);
                    }

                    {
                        // Same at the lower end of the diagonal: x 152..160, y 36..44 in that
                        // example.
                        bounds.left = getWidth() - cornerRadius * scale;
                        bounds.top = foldSize * scale - cornerRadius * scale;
                        bounds.right = getWidth();
                        bounds.bottom = foldSize * scale;

                        paint.setColor(Color.rgb(204, 204, 204));
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(bounds, paint);
                    }
                }

                // A null or empty label skips the text.
                if (!TextUtils.isEmpty(text) && textPaint != null)
                {
                    textPaint.setTextSize(textSize * scale);
                    textPaint.setColor(textColor);
                    {
                        float h = 0;
                        Paint.FontMetrics fm = textPaint.getFontMetrics();
                        if (fm != null)
                        {
                            // With top −20 and bottom 5, h is 12.5 − 5 = 7.5, so the text box runs
                            // from centre − 12.5 to centre + 12.5 and is vertically centred.
                            h = (fm.bottom - fm.top) / 2 - fm.bottom;
                        }

                        canvas.drawText(text, getWidth() / 2 - textPaint.measureText(text) / 2, getHeight() / 2 + h, textPaint);
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }
}
