/*
 * Draws a fixed-size rounded card with a centered status line, an elapsed-time label in the
 * top-right corner and a thin progress bar along the bottom. init() sets all sizes once from the
 * framework's density, and measureText() works out the text metrics ahead of time, so onDraw()
 * only positions the text. Each setter stores its value and calls postInvalidate() only on a
 * change, which lets LLinkManUpdateForm call them from its worker and timer threads.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LLinkManUpdateView extends View {
    private TextPaint _textpaint = null;
    private Paint _paint = null;
    private RectF _rectf = null;

    /**
     * Scales every dimension below. If init() fails early it stays 1, so sizes fall back to raw
     * pixels.
     */
    private float _density = 1;
    private float _borderwidth = 0;
    private float _borderrx = 0;
    private float _padding = 0;
    private float _progressheight = 0;
    private float _textsize = 0;
    private float _textbaseline = 0;
    private float _textheight = 0;
    private float _timetextsize = 0;
    private float _timetextbaseline = 0;
    private float _timetextheight = 0;

    private int _bordercolor = 0;
    private int _backgroundcolor = 0;
    private int _progresscolor = 0;
    private int _progressbgcolor = 0;
    private int _progress = 0;
    private int _textcolor = 0;
    private int _timetextcolor = 0;

    private String _text = null;
    private String _timetext = null;

    public LLinkManUpdateView(Context context) {
        super(context);
        init();
    }

    /**
     * At density 2: border 1.6 px, corner radius 8 px, padding 10 px, bar height 8 px. The font
     * sizes come from UIManager multiplied by the density.
     */
    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();

            _borderwidth = 0.8f * _density;
            _borderrx = 4 * _density;
            _padding = 5 * _density;
            _progressheight = 4 * _density;
            _textsize = UIManager.getInstance().FontSize16 * _density;
            _timetextsize = UIManager.getInstance().FontSize14 * _density;

            _backgroundcolor = Color.WHITE;
            _bordercolor = Color.parseColor("#EFEFEF");
            _progresscolor = Color.rgb(107, 207, 83);
            _progressbgcolor = Color.rgb(248, 248, 248);
            _textcolor = Color.parseColor("#333333");
            _timetextcolor = Color.parseColor("#333333");

            _textpaint = new TextPaint();
            if (_textpaint != null) {
                _textpaint.setAntiAlias(true);
                _textpaint.setTypeface(Typeface.DEFAULT);
            }

            _paint = new Paint();
            if (_paint != null) {
                _paint.setAntiAlias(true);
            }

            _rectf = new RectF();
            measureText();
        } catch (Exception ex) {

        } finally {

        }
    }

    /**
     * Height is ceil(descent - ascent). The baseline offset (bottom - top) / 2 - bottom is added
     * to a target center y. Example: top -20 and bottom 5 give 12.5 - 5 = 7.5. For a center of 50,
     * the baseline is 57.5 and the text box spans 37.5 to 62.5, centered on 50.
     */
    private void measureText() {
        try {
            if (_textpaint != null) {
                _textpaint.setTextSize(_textsize);
                Paint.FontMetrics fontMetrics = _textpaint
                        .getFontMetrics();
                if (fontMetrics != null) {
                    _textheight = (float) (Math.ceil(fontMetrics.descent
                            - fontMetrics.ascent));
                    _textbaseline = (fontMetrics.bottom - fontMetrics.top)
                            / 2.0f - fontMetrics.bottom;
                }

                // The same paint is then set to the time size. onDraw() sets the size again before
                // each drawText, so the order here is harmless.
                _textpaint.setTextSize(_timetextsize);
                Paint.FontMetrics fontMetrics2 = _textpaint
                        .getFontMetrics();
                if (fontMetrics2 != null) {
                    _timetextheight = (float) (Math.ceil(fontMetrics2.descent
                            - fontMetrics2.ascent));
                    _timetextbaseline = (fontMetrics2.bottom - fontMetrics2.top)
                            / 2.0f - fontMetrics2.bottom;
                }
            }
        } catch (Exception ex) {

        } finally {

        }
    }

    public void setText(String txt) {
        // Redraws when the text changes, and also whenever the old or new value is empty, so
        // repeated empty values still trigger a redraw.
        if (TextUtils.isEmpty(_text) || TextUtils.isEmpty(txt) || !_text.equals(txt)) {
            _text = txt;
            postInvalidate();
        }
    }

    public void setTime(String time) {
        if (TextUtils.isEmpty(_timetext) || TextUtils.isEmpty(time) || !_timetext.equals(time)) {
            _timetext = time;
            postInvalidate();
        }
    }

    /**
     * Read as a percent of the track width. 0 hides the bar completely, because onDraw() draws it
     * only when the value is above 0.
     */
    public void setProgress(int progress) {
        if (_progress != progress) {
            _progress = progress;
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always 300 × 100 density-scaled pixels, whatever the parent's measure specs.
        setMeasuredDimension((int) (_density * 300), (int) (_density * 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            try {
                if (_paint != null && _rectf != null) {
                    _paint.setStyle(Paint.Style.FILL);
                    _paint.setColor(_backgroundcolor);
                    _rectf.set(0, 0, getWidth(), getHeight());
                    // Fills the card first and then strokes the same rectangle, so the border is
                    // drawn over the background edge.
                    canvas.drawRoundRect(_rectf, _borderrx, _borderrx, _paint);

                    _paint.setStyle(Paint.Style.STROKE);
                    _paint.setStrokeWidth(_borderwidth);
                    _paint.setColor(_bordercolor);
                    _rectf.set(0, 0, getWidth(), getHeight());
                    canvas.drawRoundRect(_rectf, _borderrx, _borderrx, _paint);

                    if (_progress > 0) {
                        _paint.setStyle(Paint.Style.FILL);
                        _paint.setColor(_progressbgcolor);
                        _rectf.set(_padding, getHeight() - _padding - _progressheight, getWidth() - _padding, getHeight() - _padding);
                        canvas.drawRoundRect(_rectf, _borderrx, _borderrx, _paint);

                        _paint.setColor(_progresscolor);
                        // The fill grows from the left padding. With width 600, padding 10 and
                        // progress 50: 10 + 580 * 50 / 100 = 300.
                        _rectf.set(_padding, getHeight() - _padding - _progressheight, _padding + (getWidth() - _padding * 2) * _progress / 100, getHeight() - _padding);
                        canvas.drawRoundRect(_rectf, _borderrx, _borderrx, _paint);
                    }
                }
                if (_textpaint != null) {
                    if (!TextUtils.isEmpty(_timetext)) {
                        _textpaint.setTextSize(_timetextsize);
                        _textpaint.setColor(_timetextcolor);
                        // The time text is right-aligned at width - padding, with its vertical
                        // center placed half its height below the top padding.
                        canvas.drawText(_timetext, getWidth() - _padding - _textpaint.measureText(_timetext), _padding + (_timetextheight / 2.0f) + _timetextbaseline, _textpaint);
                    }
                    if (!TextUtils.isEmpty(_text)) {
                        _textpaint.setTextSize(_textsize);
                        _textpaint.setColor(_textcolor);
                        // The status text is centered on both axes, using the baseline offset from
                        // measureText().
                        canvas.drawText(_text, getWidth() / 2 - _textpaint.measureText(_text) / 2.0f, getHeight() / 2 + _textbaseline, _textpaint);
                    }
                }
            } catch (Exception e) {

            } finally {

            }
        }
    }
}
