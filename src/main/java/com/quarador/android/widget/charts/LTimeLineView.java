/*
 * Draws a horizontal time line: an optional row of text at the top, a background line across the
 * full width with a foreground line covering part of it, a marker (circle, triangle or rounded
 * rectangle) at the progress position, and optional start and end text below. The setters only
 * store values. initTextPaint, run from onMeasure, then creates and configures the paints and
 * works out the view height. onDraw lays everything out from top to bottom using those paints.
 * Progress is given either as a percentage or as a start and end date compared with the current
 * time, and the date form can also switch the text to an overdue state. With animation on, onDraw
 * moves the displayed values forward one percent per frame and invalidates itself until they reach
 * their targets.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The view is built only in code, through the single Context constructor. Every size setter takes
 * an unscaled value, and the class multiplies it by the density read in init: line and marker
 * sizes when they are set, text sizes when the view is measured.
 */
public class LTimeLineView extends View {
    /**
     * 上下文
     */
    private Context _context = null;
    /**
     * 密度
     */
    private float _density = 1f;

    /**
     * 进度说明文字
     */
    private String _progressText = null;
    /**
     * 进度说明文字画笔
     */
    private TextPaint _progressTextPaint = null;
    /**
     * 进度说明文字颜色
     */
    private int _progressTextColor = 0;
    /**
     * 进度说明文字大小
     */
    private float _progressTextSize = 0;

    /**
     * 线的背景颜色和进度的线颜色宽度
     */
    private float _strokeWidth = 0F;
    /**
     * 时间线背景画笔
     */
    private Paint _backPaint = null;
    /**
     * 时间线背景的颜色
     */
    private int _backColor = 0;
    /**
     * 时间线背景的透明度
     */
    private int _backPaintAlpha = 255;
    /**
     * 时间线前景画笔
     */
    private Paint _forePaint = null;
    /**
     * 时间线前景的颜色
     */
    private int _foreColor = 0;
    /**
     * 时间线前景的透明度
     */
    private int _forePaintAlpha = 255;

    /**
     * 进度矩形
     */
    private RectF _progressRect = null;
    /**
     * 进度路径
     */
    private Path _progressPath = null;
    /**
     * 进度画笔
     */
    private Paint _progressPaint = null;
    /**
     * 进度的颜色
     */
    private int _progressColor = 0;
    /**
     * 进度的高度（直径或者高）
     */
    private float _progressHeight = 0F;
    /**
     * 进度的宽度
     */
    private float _progressWidth = 0F;
    /**
     * 进度的透明度
     */
    private int _progressPaintAlpha = 255;
    /**
     * 开始上部文字
     */
    private String _startTopText = null;
    /**
     * 开始上部文字的画笔
     */
    private TextPaint _startTopTextPaint = null;
    /**
     * 开始上部文字的颜色
     */
    private int _startTopTextColor = 0;
    /**
     * 开始上部文字的大小
     */
    private float _startTopTextSize = 0;
    /**
     * 开始文字
     */
    private String _startText = null;
    /**
     * 开始文字画笔
     */
    private TextPaint _startTextPaint = null;
    /**
     * 开始文字颜色
     */
    private int _startTextColor = 0;
    /**
     * 开始文字大小
     */
    private float _startTextSize = 0;
    /**
     * 结束上部文字
     */
    private String _endTopText = null;
    /**
     * 结束上部文字的画笔
     */
    private TextPaint _endTopTextPaint = null;
    /**
     * 结束上部文字的颜色
     */
    private int _endTopTextColor = 0;
    /**
     * 结束上部文字的大小
     */
    private float _endTopTextSize = 0;
    /**
     * 结束文字
     */
    private String _endText = null;
    /**
     * 结束文字画笔
     */
    private TextPaint _endTextPaint = null;
    /**
     * 结束文字颜色
     */
    private int _endTextColor = 0;
    /**
     * 结束文字大小
     */
    private float _endTextSize = 0;

    /**
     * 是否显示动画
     */
    private boolean _isAnimation = true;
    /**
     * 显示的前景的数值，为0时取setPercentNum设置的进度值
     */
    private int _foreNum = 0;
    /**
     * 当前显示的前景的数值
     */
    private int _foreCurrent = 0;
    /**
     * 实际进度
     */
    private int _progressNum = 0;
    /**
     * 动画当前进度
     */
    private int _progressCurrent = 0;
    /**
     * 超期时显示的文字
     */
    private String _timeoverText = null;
    /**
     * 超期文字的颜色
     */
    private int _timeoverTextColor = 0;
    /**
     * 超期的时候显示的百分比数字，默认100%
     */
    private int _timeoverPercentNum = -1;
    /**
     * 进度样式
     */
    private ProgressType _proType = ProgressType.CIRCLE;
    /**
     * 进度的四个顶点的圆角度
     */
    private float _progressRadiusLeftTop = 0F, _progressRadiusTopRight = 0F, _progressRadiusRightBottom = 0F,
        _progressRadiusLeftBottom = 0F;

    /**
     * 构造函数初始化
     */
    public LTimeLineView(Context context) {
        super(context);
        _context = context;
        // init sets defaults only; nothing is drawn or measured until the framework calls
        // onMeasure and onDraw.
        init();
    }

    /**
     * 公共的初始化函数
     */
    private void init() {
        try {
            // Density is read first because the default stroke width (4) and marker height (12)
            // are scaled by it; with density 2 they become 8 and 24 pixels.
            _density = FrameworkManager.getInstance().getDensity();
            _strokeWidth = 4F * _density;
            _progressHeight = 12F * _density;
            // 文字
            _progressTextSize = UIManager.getInstance().FontSize14;
            // The text size above is kept unscaled; initTextPaint multiplies each text size by
            // density when it configures the matching paint.
            _progressTextColor = Color.parseColor("#7ecbff");

            // 线 背景
            _backPaint = new Paint();
            // Only the color is stored here; the paint's color, width and style are applied in
            // initTextPaint, so later color setters take effect at the next measure.
            _backColor = Color.parseColor("#e5e5e5");

            // 线 前景
            _forePaint = new Paint();
            _foreColor = Color.parseColor("#7ecbff");

            // The rect and path are created once and reused every frame by the ROUNDRECT and
            // TRIANGLE markers, which avoids allocating inside onDraw.
            _progressRect = new RectF();
            _progressPath = new Path();
            // _progressWidth stays 0 here; initTextPaint replaces a zero or negative width with
            // the marker height at the first measure.
            _progressPaint = new Paint();
            // 进度的颜色
            _progressColor = Color.parseColor("#7ecbff");

            // 开始上部文字
            _startTopTextSize = UIManager.getInstance().FontSize14;
            _startTopTextColor = Color.parseColor("#7ecbff");

            // 开始文字
            _startTextSize = UIManager.getInstance().FontSize14;
            _startTextColor = Color.parseColor("#7ecbff");

            // 结束上部文字
            _endTopTextSize = UIManager.getInstance().FontSize14;
            _endTopTextColor = Color.parseColor("#7ecbff");

            _endTextSize = UIManager.getInstance().FontSize14;
            _endTextColor = Color.parseColor("#7ecbff");
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * 初始化画笔及控件的大小值
     */
    private void initTextPaint(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every measure pass. It creates each text paint only once its text is non-empty,
        // reapplies colors and sizes to all paints, and reports the height as top text row +
        // max(marker height, stroke width) + bottom text row. For example, with density 2 (stroke
        // 8, marker 24) and top and bottom rows each 38 pixels tall, the height is 38 + 24 + 38 =
        // 100. The width comes straight from the width spec. Any exception is caught and ignored.
        try {
            // The width is filled in only once; after that it is positive and kept, so a later
            // setProgressHeight does not resize a width that was copied here.
            if (0 >= _progressWidth) {
                _progressWidth = _progressHeight;
            }
            Paint.FontMetricsInt fontMetrics;
            int textHeight = 0;
            int startTopTextHeight = 0;
            int endTopTextHeight = 0;
            // A paint is only created for non-empty text, but once it exists it is kept and
            // reconfigured. Its font height then keeps counting in the sum below even if the text
            // is later cleared.
            if ((null != _startTopText) && !"".equals(_startTopText)) {
                if (null == _startTopTextPaint) {
                    _startTopTextPaint = new TextPaint();
                }
                if (null != _startTopTextPaint) {
                    _startTopTextPaint.setColor(_startTopTextColor);
                    _startTopTextPaint.setTypeface(Typeface.DEFAULT);
                    _startTopTextPaint.setAntiAlias(true);
                    // The stored size is unscaled, so it is multiplied by density here; a size of
                    // 14 at density 2 gives a 28-pixel text size.
                    _startTopTextPaint.setTextSize(_startTopTextSize * _density);
                }
            }
            if ((null != _endTopText) && !"".equals(_endTopText)) {
                if (null == _endTopTextPaint) {
                    _endTopTextPaint = new TextPaint();
                }
                if (null != _endTopTextPaint) {
                    _endTopTextPaint.setColor(_endTopTextColor);
                    _endTopTextPaint.setTypeface(Typeface.DEFAULT);
                    _endTopTextPaint.setAntiAlias(true);
                    _endTopTextPaint.setTextSize(_endTopTextSize * _density);
                }
            }
            if ((null != _startTopTextPaint) && (null != (fontMetrics = _startTopTextPaint.getFontMetricsInt()))) {
                // bottom - top is the font's full line height, including space above and below the
                // glyphs; it is used as the row height for each label.
                startTopTextHeight = fontMetrics.bottom - fontMetrics.top;
            }
            if ((null != _endTopTextPaint) && (null != (fontMetrics = _endTopTextPaint.getFontMetricsInt()))) {
                endTopTextHeight = fontMetrics.bottom - fontMetrics.top;
            }
            // The top row is as tall as the taller of the two corner labels. The progress text
            // shares that same row, so it is merged in with max below rather than added.
            textHeight = Math.max(startTopTextHeight, endTopTextHeight);

            if ((null != _progressText) && !"".equals(_progressText)) {
                if (null == _progressTextPaint) {
                    _progressTextPaint = new TextPaint();
                }
                if (null != _progressTextPaint) {
                    _progressTextPaint.setColor(_progressTextColor);
                    _progressTextPaint.setTypeface(Typeface.DEFAULT);
                    _progressTextPaint.setAntiAlias(true); // 使画出来的文字更精细
                    _progressTextPaint.setTextSize(_progressTextSize * _density);
                }
            }
            if (null != _progressTextPaint) {
                fontMetrics = _progressTextPaint.getFontMetricsInt();
                if (null != fontMetrics) {
                    // 文字高度取 bottom - top
                    textHeight = Math.max(textHeight, fontMetrics.bottom - fontMetrics.top);
                }
            }

            // setColor also resets each paint's alpha to the color's own alpha. onDraw applies the
            // stored alpha values afterwards, so alpha setters survive a re-measure.
            if (null != _backPaint) {
                _backPaint.setColor(_backColor);
                _backPaint.setAntiAlias(true);
                _backPaint.setStrokeWidth(_strokeWidth);
                _backPaint.setStyle(Paint.Style.FILL);
            }
            if (null != _forePaint) {
                _forePaint.setColor(_foreColor);
                _forePaint.setAntiAlias(true);
                _forePaint.setStrokeWidth(_strokeWidth);
                _forePaint.setStyle(Paint.Style.FILL);
            }

            // No stroke width is set on this paint because the marker shapes are filled and sized
            // from _progressHeight and _progressWidth.
            if (null != _progressPaint) {
                _progressPaint.setColor(_progressColor);
                _progressPaint.setAntiAlias(true);
                _progressPaint.setStyle(Paint.Style.FILL);
            }

            // 画线上面需要的高度
            textHeight += Math.max(_progressHeight, _strokeWidth);

            // textHeight is an int, so the float band added just above by compound assignment is
            // truncated: a band of 24.5 pixels adds 24.
            int startTextHeight = 0;
            int endTextHeight = 0;
            if ((null != _startText) && !"".equals(_startText)) {
                if (null == _startTextPaint) {
                    _startTextPaint = new TextPaint();
                }
                if (null != _startTextPaint) {
                    _startTextPaint.setColor(_startTextColor);
                    _startTextPaint.setTypeface(Typeface.DEFAULT);
                    _startTextPaint.setAntiAlias(true); // 使画出来的文字更精细
                    _startTextPaint.setTextSize(_startTextSize * _density);
                }
            }
            if ((null != _endText) && !"".equals(_endText)) {
                if (null == _endTextPaint) {
                    _endTextPaint = new TextPaint();
                }
                if (null != _endTextPaint) {
                    _endTextPaint.setColor(_endTextColor);
                    _endTextPaint.setTypeface(Typeface.DEFAULT);
                    _endTextPaint.setAntiAlias(true); // 使画出来的文字更精细
                    _endTextPaint.setTextSize(_endTextSize * _density);
                }
            }
            if ((null != _startTextPaint) && (null != (fontMetrics = _startTextPaint.getFontMetricsInt()))) {
                startTextHeight = (fontMetrics.bottom - fontMetrics.top);
            }
            if ((null != _endTextPaint) && (null != (fontMetrics = _endTextPaint.getFontMetricsInt()))) {
                endTextHeight = (fontMetrics.bottom - fontMetrics.top);
            }
            // The bottom row is as tall as the taller of the start and end labels beneath the
            // line.
            textHeight += Math.max(startTextHeight, endTextHeight);
            // heightMeasureSpec is never read, so the view asks for exactly its content height
            // whatever limit the parent gives.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), textHeight);
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 重绘
     */
    public void ReDraw() {
        // Setters only store values, so callers call this afterwards. requestLayout makes
        // onMeasure run initTextPaint again, which applies the new colors and sizes and recomputes
        // the height; invalidate schedules onDraw.
        requestLayout();
        invalidate();
    }

    /**
     * 进度及线的alpha值
     */
    public void setAlpha(int alpha) {
        // Takes an int from 0 to 255, as Paint.setAlpha does. This is an overload next to View's
        // float setAlpha. It leaves the text paints untouched, and the values are applied in
        // onDraw.
        _progressPaintAlpha = alpha;
        _backPaintAlpha = alpha;
        _forePaintAlpha = alpha;
    }

    /**
     * 设置进度条的样式
     */
    public void setProgressType(ProgressType type) {
        // NONE matches no branch in onDraw, so no marker is drawn while the lines and text still
        // are.
        _proType = type;
    }

    /**
     * 设置进度之alpha值
     */
    public void setProgressAlpha(int alpha) {
        _progressPaintAlpha = alpha;
    }

    /**
     * 是否显示加载动画
     */
    public void setAnimation(boolean isAnimation) {
        // With false, onDraw sets both displayed values straight to their targets on its first
        // frame.
        _isAnimation = isAnimation;
    }

    /**
     * 根据起止时间计算进度百分比
     */
    public void setPercentNum(Date startDate, Date endDate, SimpleDateFormat sdf) {
        // Reads the current time from Calendar rather than taking it as an argument. A non-null
        // formatter writes that time into the progress text; otherwise the existing text is kept.
        // Example: start 10:00, end 12:00, now 10:30 gives 30 of 120 minutes, which is 25.
        try {
            do {
                if ((null == startDate) || (null == endDate)) {
                    break;
                }
                Calendar calendar = Calendar.getInstance();
                if (null == calendar) {
                    break;
                }
                Date date = calendar.getTime();
                if (null == date) {
                    break;
                }
                if (null != sdf) {
                    _progressText = sdf.format(date);
                }
                // 当前时间在开始与结束的区间之内则计算百分比
                if (date.after(startDate) && date.before(endDate)) {
                    long numberist = date.getTime() - startDate.getTime();
                    long total = endDate.getTime() - startDate.getTime();
                    // The ratio is computed in double and truncated by the int cast, so 119.5 of
                    // 120 minutes gives 99.58 and then 99.
                    _progressNum = (int) (((double) numberist / total) * 100);
                } else if (date.before(startDate)) {
                    // Before the start the marker sits at 0 and the text stays as formatted,
                    // without the overdue changes.
                    _progressNum = 0;
                } else {
                    // -1 means no overdue percentage was chosen, giving 100. setTimeoverPercentNum
                    // clamps into 0–100, so any value it stored is used, including 0.
                    _progressNum = ((0 <= _timeoverPercentNum) ? _timeoverPercentNum : 100);
                    // 超期了，显示超期的文字替换说明文字，同时其颜色也变更如果有额外设定的，用额外设定的
                    if ((null != _timeoverText) && !"".equals(_timeoverText)) {
                        // Custom overdue text replaces the text completely. Otherwise the fixed
                        // overdue suffix is added, and the endsWith check stops repeated calls
                        // from adding it twice.
                        _progressText = _timeoverText;
                    } else if (null == _progressText) {
                        _progressText = "（超期）";
                    } else if (!_progressText.endsWith("（超期）")) {
                        _progressText += "（超期）";
                    }
                    // 0 means no override, so a color value of 0 can't be picked as the overdue
                    // color. The change stays in _progressTextColor and reaches the paint at the
                    // next measure.
                    if (0 != _timeoverTextColor) {
                        _progressTextColor = _timeoverTextColor;
                    }
                }
            } while (false);
            // 当前显示状态
            if (0 == _foreNum) {
                // The foreground target copies progress only while it is still 0. Once it is
                // non-zero, later progress updates leave the foreground length unchanged unless
                // setForePercentNum is called.
                _foreNum = _progressNum;
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 超期的时候显示的文字
     */
    public void setTimeoutText(String text) {
        // Used only when setPercentNum with dates finds the current time past the end; an empty
        // string counts as unset there.
        _timeoverText = text;
    }

    /**
     * 超期的时候文字颜色
     */
    public void setTimeoutTextColor(int color) {
        // The color is copied into the progress text color only in the overdue case, and only when
        // it is non-zero.
        _timeoverTextColor = color;
    }

    /**
     * 超期的时候显示的百分比
     */
    public void setTimeoverPercentNum(int number) {
        // Clamped to 0–100; any stored value replaces the 100 used for the overdue case.
        if (0 > number) {
            _timeoverPercentNum = 0;
        } else if (100 < number) {
            _timeoverPercentNum = 100;
        } else {
            _timeoverPercentNum = number;
        }
    }

    /**
     * 线的高度
     */
    public void setLineHeight(float height) {
        // Stored in pixels; it sets the line thickness and also enters the measured height and the
        // vertical centering in onDraw.
        _strokeWidth = _density * height;
    }

    /**
     * 线后景的颜色
     */
    public void setLineBackColor(int color) {
        _backColor = color;
    }

    /**
     * 线后景的透明度
     */
    public void setLineBackAlpha(int alpha) {
        // A value from 0 to 255, applied to the background paint on every frame.
        _backPaintAlpha = alpha;
    }

    /**
     * 线前景的颜色
     */
    public void setLineForeColor(int color) {
        _foreColor = color;
    }

    /**
     * 线前景的透明度
     */
    public void setLineForeAlpha(int alpha) {
        // A value from 0 to 255, applied to the foreground paint on every frame.
        _forePaintAlpha = alpha;
    }

    /**
     * 进度百分比
     */
    public void setPercentNum(int number) {
        // Clamped so the marker x, width × percent / 100, stays inside the view. Unlike the date
        // form, this leaves the progress text and overdue state untouched.
        if (0 > number) {
            _progressNum = 0;
        } else if (100 < number) {
            _progressNum = 100;
        } else {
            _progressNum = number;
        }
        // 当前显示状态
        if (0 == _foreNum) {
            _foreNum = _progressNum;
        }
    }

    /**
     * 线的前景的显示百分比
     */
    public void setForePercentNum(int number) {
        // Lets the foreground line stop at a different percentage than the marker. Setting 0 lets
        // the next setPercentNum copy progress into it again.
        if (0 > number) {
            _foreNum = 0;
        } else if (100 < number) {
            _foreNum = 100;
        } else {
            _foreNum = number;
        }
    }

    /**
     * 进度的文字
     */
    public void setProgressText(String text) {
        // setPercentNum with dates overwrites this when it gets a formatter or when the time is
        // past the end.
        _progressText = text;
    }

    /**
     * 进度文字的颜色
     */
    public void setProgressTextColor(int color) {
        _progressTextColor = color;
    }

    /**
     * 进度文字的大小
     */
    public void setProgressTextSize(float size) {
        // Unscaled; initTextPaint multiplies it by density.
        _progressTextSize = size;
    }

    /**
     * 进度的颜色
     */
    public void setProgressColor(int color) {
        _progressColor = color;
    }

    /**
     * 进度的高度
     */
    public void setProgressHeight(float height) {
        if (0F >= height) {
            // A zero or negative height falls back to the default of 12 × density.
            _progressHeight = 12F * _density;
        } else {
            _progressHeight = height * _density;
        }
    }

    /**
     * 进度的宽度
     */
    public void setProgressWidth(float width) {
        if (0F >= width) {
            // A zero or negative width copies the current height, so set the height first. With
            // density 2, setProgressHeight(10) and then setProgressWidth(0) gives a 20 by 20
            // marker.
            _progressWidth = _progressHeight;
        } else {
            _progressWidth = width * _density;
        }
    }

    /**
     * 上部的开始文字
     */
    public void setStartTopText(String text) {
        // Drawn left-aligned in the top row; its paint is created at the next measure, and only if
        // the text is non-empty.
        _startTopText = text;
    }

    /**
     * 上部的开始文字颜色
     */
    public void setStartTopTextColor(int color) {
        _startTopTextColor = color;
    }

    /**
     * 上部的开始文字大小
     */
    public void setStartTopTextSize(float size) {
        _startTopTextSize = size;
    }

    /**
     * 上部的结束文字
     */
    public void setEndTopText(String text) {
        // Drawn right-aligned in the top row, so its right edge meets the view's right edge.
        _endTopText = text;
    }

    /**
     * 上部的结束文字颜色
     */
    public void setEndTopTextColor(int color) {
        _endTopTextColor = color;
    }

    /**
     * 上部的结束文字大小
     */
    public void setEndTopTextSize(float size) {
        _endTopTextSize = size;
    }

    /**
     * 下面的文字
     */
    public void setStartText(String text) {
        // Drawn left-aligned under the line.
        _startText = text;
    }

    /**
     * 下面的文字颜色
     */
    public void setStartTextColor(int color) {
        _startTextColor = color;
    }

    /**
     * 下面的文字大小
     */
    public void setStartTextSize(float size) {
        _startTextSize = size;
    }

    /**
     * 结束的文字
     */
    public void setEndText(String text) {
        // Drawn right-aligned under the line.
        _endText = text;
    }

    /**
     * 结束的文字颜色
     */
    public void setEndTextColor(int color) {
        _endTextColor = color;
    }

    /**
     * 结束的文字大小
     */
    public void setEndTextSize(float size) {
        _endTextSize = size;
    }

    /**
     * 取得总高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called; initTextPaint calls setMeasuredDimension itself.
        initTextPaint(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 绘制时间线
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // With animation off, both displayed values jump to their targets, so each frame shows
            // the final state.
            if (!_isAnimation) {
                _progressCurrent = _progressNum;
                _foreCurrent = _foreNum;
            }
            // 前景显示
            if (_foreCurrent > _foreNum) {
                _foreCurrent = _foreNum;
            }
            // 进度显示
            if (_progressCurrent > _progressNum) {
                _progressCurrent = _progressNum;
            }
            if (null != canvas) {
                // 线需要显示多少长度
                float foreXStart = 0f, foreXStop = getWidth() * _foreCurrent / 100;
                float progressXStop = getWidth() * _progressCurrent / 100;

                Paint.FontMetricsInt fontMetrics;
                // 开始画线前 需要预留的空间
                int spaceTopHeight = 0;
                int startTopTextHeight = 0;
                if ((null != _startTopTextPaint) && (null != _startTopText) && !"".equals(_startTopText) && (null != (fontMetrics =
                        _startTopTextPaint.getFontMetricsInt()))) {
                    startTopTextHeight = fontMetrics.bottom - fontMetrics.top;
                    // Baseline at descent - top below the view's top edge, in the same top row
                    // that initTextPaint measured.
                    canvas.drawText(_startTopText,// String
                        0f,// x 轴坐标
                        fontMetrics.descent - fontMetrics.top, // y 轴坐标
                        _startTopTextPaint);// 画笔
                }
                int endTopTextHeight = 0;
                float endTopTextWidth = 0f;
                if ((null != _endTopTextPaint) && (null != _endTopText) && !"".equals(_endTopText) && (null != (fontMetrics =
                        _endTopTextPaint.getFontMetricsInt()))) {
                    endTopTextHeight = fontMetrics.bottom - fontMetrics.top;
                    // Measured width is subtracted so the label ends at the right edge.
                    endTopTextWidth = _endTopTextPaint.measureText(_endTopText);
                    // 结束
                    canvas.drawText(_endTopText,// String
                        getWidth() - endTopTextWidth,// x 轴坐标
                        fontMetrics.descent - fontMetrics.top, // y 轴坐标
                        _endTopTextPaint);// 画笔
                }
                spaceTopHeight = Math.max(startTopTextHeight, endTopTextHeight);

                if (null != _progressTextPaint && (null != _progressText) && !"".equals(_progressText)) {
                    float textWidth = _progressTextPaint.measureText(_progressText);
                    fontMetrics = _progressTextPaint.getFontMetricsInt();
                    if (null != fontMetrics) {
                        // The progress text shares the top row, so the row grows to the taller of
                        // the labels and this text.
                        spaceTopHeight = Math.max(spaceTopHeight, fontMetrics.bottom - fontMetrics.top);
                        // 应该放哪里
                        if (progressXStop > textWidth) {
                            float center = textWidth / 2;
                            if (progressXStop + center > getWidth()) {
                                canvas.drawText(_progressText, getWidth() - textWidth,
                                    // x轴减去字体的一半左边肯定会剩余一部分空间，因为getFontMetrics这个是字本身这个文字的大小，而上面则是
                                    // 他字符串的一个宽度。左右都会有空余，所以如果要改需要都改
                                    fontMetrics.descent - fontMetrics.top, _progressTextPaint);
                            } else {
                                canvas.drawText(_progressText, progressXStop - center,
                                    // x轴减去字体的一半左边肯定会剩余一部分空间，因为getFontMetrics这个是字本身这个文字的大小，而上面则是
                                    // 他字符串的一个宽度。左右都会有空余，所以如果要改需要都改
                                    fontMetrics.descent - fontMetrics.top, _progressTextPaint);
                            }
                        } else {
                            canvas.drawText(_progressText,// String
                                0f,// x 轴坐标
                                fontMetrics.descent - fontMetrics.top, // y 轴坐标
                                _progressTextPaint);// 画笔
                        }
                    }
                }
                // foreHeight is the top y of the line. Adding half the difference centers the line
                // on the marker: top row 40, marker 24 and stroke 8 give 48, and the line's center
                // 52 equals 40 + 12.
                float foreHeight = spaceTopHeight;
                // 如果剩余的大于进度箭头的高度,高度=进度的高度-线条的高度再除2
                if (_progressHeight > _strokeWidth) {
                    foreHeight = spaceTopHeight + (_progressHeight - _strokeWidth) / 2;
                }

                if (null != _backPaint) {
                    // Alpha is set again on every frame because initTextPaint's setColor resets
                    // it.
                    _backPaint.setAlpha(_backPaintAlpha);
                    canvas.drawLine(foreXStart, // float startX
                        foreHeight + _strokeWidth / 2, // float startY
                        getWidth(), // float stopX
                        foreHeight + _strokeWidth / 2, // float stopY
                        _backPaint);
                }
                // The foreground is drawn after the full-width background so it covers it from 0
                // to the foreground x.
                if (null != _forePaint) {
                    _forePaint.setAlpha(_forePaintAlpha);
                    canvas.drawLine(foreXStart, // float startX
                        foreHeight + _strokeWidth / 2, // float startY
                        foreXStop, // float stopX
                        foreHeight + _strokeWidth / 2, // float stopY
                        _forePaint);
                }

                // 进度
                if (null != _progressPaint) {
                    _progressPaint.setAlpha(_progressPaintAlpha);
                    if (_proType == ProgressType.CIRCLE) {
                        // 圆
                        // 同时需要判断，是否越界需要左移
                        if (progressXStop - _progressHeight / 2 < 0) {
                            canvas.drawCircle(_progressHeight / 2, // 圆心的x坐标
                                spaceTopHeight + _progressHeight / 2, // 圆心的y坐标
                                _progressHeight / 2,// 圆的半径
                                _progressPaint);// 画笔
                        } else {
                            // 不应超越右边
                            if (_progressHeight / 2 + progressXStop > getWidth()) {
                                canvas.drawCircle(progressXStop - _progressHeight / 2,
                                    spaceTopHeight + _progressHeight / 2,
                                    _progressHeight / 2,
                                    _progressPaint);
                            } else {
                                canvas.drawCircle(progressXStop, spaceTopHeight + _progressHeight / 2, _progressHeight / 2, _progressPaint);
                            }
                        }
                    } else if (_proType == ProgressType.TRIANGLE) {
                        if (null != _progressPath) {
                            // 三角形
                            _progressPath.reset();
                            // The path runs from (x - h, top) to (x - h, top + h/2) to (x, top +
                            // h) and back, where x is the progress position and h the marker
                            // height. Near the left edge the first two points move to (0, top) and
                            // (h, top + h/2).
                            if (progressXStop - _progressHeight < 0) {
                                _progressPath.moveTo(0f, spaceTopHeight); // 此点为三角形起点
                            } else {
                                _progressPath.moveTo(progressXStop - _progressHeight, spaceTopHeight); // 此点为三角形起点
                            }
                            if (progressXStop - _progressHeight < 0) {
                                _progressPath.lineTo(0f + _progressHeight, spaceTopHeight + _progressHeight / 2);
                            } else {
                                _progressPath.lineTo(progressXStop - _progressHeight, spaceTopHeight + _progressHeight / 2);
                            }
                            _progressPath.lineTo(progressXStop, spaceTopHeight + _progressHeight);
                            _progressPath.close(); // 此方法会将Path封闭起来，也就是从起点
                            // 连接到结束点
                            // 从右上角返回到起点，相当于lineTo（start）
                            canvas.drawPath(_progressPath, _progressPaint);
                        }
                    } else if (_proType == ProgressType.ROUNDRECT && null != _progressPath && null != _progressRect) {
                        // 矩形圆角
                        _progressPath.reset();
                        // 也需要像圆一样是否移动边界线
                        if (progressXStop - _progressWidth < 0) {
                            // The rectangle ends at the progress x, or starts at 0 when it would
                            // reach past the left edge.
                            _progressRect.set(0f, spaceTopHeight, 0f + _progressWidth, spaceTopHeight + _progressHeight);
                        } else {
                            _progressRect.set(progressXStop - _progressWidth, spaceTopHeight, progressXStop, spaceTopHeight + _progressHeight);
                        }
                        // Path.addRoundRect takes eight values: an x and y radius pair for each
                        // corner, clockwise from top-left.
                        _progressPath
                            .addRoundRect(
                                _progressRect,
                                new float[]
                                    // top - left
                                    {_progressRadiusLeftTop, _progressRadiusLeftTop,
                                        // top - right
                                        _progressRadiusTopRight, _progressRadiusTopRight,
                                        // bottom - right
                                        _progressRadiusRightBottom, _progressRadiusRightBottom,
                                        // bottom - left
                                        _progressRadiusLeftBottom, _progressRadiusLeftBottom},
                                Path.Direction.CW);
                        canvas.drawPath(_progressPath, _progressPaint);
                    }
                }

                // 下面的文字
                // 下方文字需要，线条高度+进度高度
                float spaceBottomHeight = foreHeight + _strokeWidth;
                // The bottom text starts below the taller of line and marker: top row 40, marker
                // 24 and stroke 8 give 48 + 8 + 8 = 64, which is 40 + 24.
                if (_progressHeight > _strokeWidth) {
                    spaceBottomHeight += (_progressHeight - _strokeWidth) / 2;
                }
                if (null != _startTextPaint && (null != _startText) && !"".equals(_startText) && (null != (fontMetrics =
                        _startTextPaint.getFontMetricsInt()))) {
                    // Baseline at spaceBottomHeight - top, so the text's top lines up with the
                    // bottom of the line band.
                    canvas.drawText(_startText,// String
                        0f,// x 轴坐标
                        spaceBottomHeight - fontMetrics.top, // y 轴坐标
                        _startTextPaint);// 画笔
                }
                if (null != _endTextPaint && (null != _endText) && !"".equals(_endText) && (null != (fontMetrics =
                        _endTextPaint.getFontMetricsInt()))) {
                    float textWidth = _endTextPaint.measureText(_endText);
                    // Right-aligned by subtracting the measured text width.
                    canvas.drawText(_endText,// String
                        getWidth() - textWidth,// x 轴坐标
                        spaceBottomHeight - fontMetrics.top, // y
                                                                                   // 轴坐标
                        _endTextPaint);// 画笔
                }
            }
            // 动画前进一步
            _foreCurrent++;
            // One percent per frame: starting from 0 with a target of 50, frames draw 0 through
            // 50, which is 51 frames.
            _progressCurrent++;
            // 两个值都未达到目标值之前继续重绘
            if ((_progressCurrent <= _progressNum) || (_foreCurrent <= _foreNum)) {
                // Drawing goes on while either counter has not yet passed its target. With
                // animation off, both counters end one past their targets, so no further frame is
                // scheduled.
                invalidate();// 每次这里改变当前绘画位置进行重绘
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Selects the marker shape drawn at the progress position in onDraw.
     */
    public enum ProgressType {
        /**
         * 圆形
         */
        CIRCLE,
        /**
         * 三角形
         */
        TRIANGLE,
        /***
         * 圆角矩形
         */
        ROUNDRECT,
        /**
         * 无
         */
        NONE
    }
}
