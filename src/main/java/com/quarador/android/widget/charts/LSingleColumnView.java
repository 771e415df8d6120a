/*
 * Draws a single vertical progress bar with an optional title at the top and an optional footer at
 * the bottom. Between them sit a background rectangle and a filled column rising from the bottom
 * to a percentage, with a label above the column. Setters only store values. initTextPaint turns
 * them into paints and title/footer layouts; it runs on each measure pass and from ReDraw. With
 * animation on, each onDraw advances the shown percentage by one and invalidates again until it
 * passes the target.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LSingleColumnView extends View
{
	private Context _context = null;
	private float   _density = 1f;
	
	private Paint   _backPaint = null;
	private Rect 	_rect = null;
	private int _backColor = 0;
	
	private Paint   _columnPaint = null;
	private int     _columnColor = 0;
	
	private String _titleText = null;
	private TextPaint _titleTextPaint = null;
	private StaticLayout _titleTextLayout = null;
	private int _titleTextColor = 0;
	private float _titleTextSize = 0;
	
	private String _text = null;
	private TextPaint _textPaint = null;
	private int _textColor = 0;
	private float _textSize = 0;	
	
	private String _footText = null;
	private TextPaint _footTextPaint = null;
	private StaticLayout _footTextLayout = null;
	private int _footTextColor = 0;
	private float _footTextSize = 0;
		
	private boolean _isAnimation = true;
	/**
	 * _percentNum is the target, clamped to 0..100 by setPercentNum; _percentCurrent is the value
	 * drawn in the current frame, reset to 0 by ReDraw.
	 */
	private int _percentNum = 0;
	private int _percentCurrent = 0;
	
	public LSingleColumnView(Context context)
	{
        super(context);

        _context = context;
        init();
	}

    private void init() {
        try{
            _density = FrameworkManager.getInstance().getDensity();

            setBackgroundColor(Color.TRANSPARENT);
            _backColor = Color.parseColor("#eeeded");
            _columnColor = Color.parseColor("#95db85");

            _titleTextSize = UIManager.getInstance().FontSize14;
            _titleTextColor = Color.parseColor("#171717");

            _textColor = Color.parseColor("#ff6666");
            _textSize = UIManager.getInstance().FontSize12;

            _footTextSize = UIManager.getInstance().FontSize14;
            _footTextColor = Color.parseColor("#171717");
        } catch (Exception e) {
        }
    }
	
	/**
	 * Creates each paint once and reapplies the stored colours and sizes on every call,
	 * multiplying text sizes by density. The title and footer layouts are rebuilt only when their
	 * text is non-empty. They are wrapped and centred to the measured width, so they fit the view
	 * only after a measure pass.
	 */
	private void initTextPaint()
	{
        try{
            if (_backPaint == null)  {
                _backPaint = new Paint();
            }
            if (_backPaint != null) {
                _backPaint.setColor(_backColor);
                _backPaint.setAntiAlias(true);
                _backPaint.setStyle(Paint.Style.FILL);
            }

            if (_rect == null) {
                _rect = new Rect();
            }

            if (_columnPaint == null) {
                _columnPaint = new Paint();
            }
            if (_columnPaint != null) {
                _columnPaint.setColor(_columnColor);
                _columnPaint.setAntiAlias(true);
                _columnPaint.setStyle(Paint.Style.FILL);
            }

            if (_titleText != null && !"".equals(_titleText)) {
                if (_titleTextPaint == null) {
                    _titleTextPaint = new TextPaint();
                }
                if (_titleTextPaint != null) {
                    _titleTextPaint.setColor(_titleTextColor);
                    _titleTextPaint.setTypeface(Typeface.DEFAULT);
                    _titleTextPaint.setAntiAlias(true);
                    _titleTextPaint.setTextSize(_titleTextSize * _density);
                    _titleTextLayout = new StaticLayout(_titleText, _titleTextPaint, getMeasuredWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                }
            }

            if (_textPaint == null) {
                _textPaint = new TextPaint();
            }
            if (_textPaint != null) {
                _textPaint.setColor(_textColor);
                _textPaint.setTypeface(Typeface.DEFAULT);
                _textPaint.setAntiAlias(true);
                _textPaint.setTextSize(_textSize * _density);
            }

            if (_footText != null && !"".equals(_footText)) {
                if (_footTextPaint == null) {
                    _footTextPaint = new TextPaint();
                }
                if (_footTextPaint != null) {
                    _footTextPaint.setColor(_footTextColor);
                    _footTextPaint.setTypeface(Typeface.DEFAULT);
                    _footTextPaint.setAntiAlias(true);
                    _footTextPaint.setTextSize(_footTextSize * _density);
                    _footTextLayout = new StaticLayout(_footText, _footTextPaint, getMeasuredWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                }
            }
        } catch (Exception e) {
        }
	}
	
	/**
	 * Restarts the animation from 0, applies settings changed through the setters and requests a
	 * draw; otherwise new colours and texts show only after the next measure pass.
	 */
	public void ReDraw() {
        _percentCurrent = 0;
        initTextPaint();
        invalidate();
	}
	
	public void setAnimation(boolean isanimation)
	{
        _isAnimation = isanimation;
	}
	
	public void setColumnBackColor(int color)
	{
        _backColor = color;
	}	
	
	public void setColumnForeColor(int color)
	{
        _columnColor = color;
	}	
	
	/**
	 * For example, -5 becomes 0 and 150 becomes 100, so the column never grows past its area.
	 */
	public void setPercentNum(int pernum) {
        if (pernum < 0) {
            _percentNum = 0;
        } else if (100 < pernum) {
            _percentNum = 100;
        } else {
            _percentNum = pernum;
        }
	}
	
	public void setTitleText(String text)
	{
        _titleText = text;
	}

	public void setTitleTextColor(int color)
	{
        _titleTextColor = color;
	}

	public void setTitleTextSize(float size)
	{
        _titleTextSize = size;
	}

	public void setText(String text)
	{
        _text = text;
	}

	public void setTextColor(int color)
	{
        _textColor = color;
	}

	public void setTextSize(float size)
	{
        _textSize = size;
	}
	
	public void setFootText(String text)
	{
        _footText = text;
	}

	public void setFootTextColor(int color)
	{
        _footTextColor = color;
	}

	public void setFootTextSize(float size)
	{
        _footTextSize = size;
	}
	
	/**
	 * Drops the paints, texts, layouts and context. onDraw checks each for null, so later draws
	 * skip those parts until initTextPaint recreates them.
	 */
	public void OnDestroy() {
        _backPaint = null;
        _rect = null;
        _columnPaint = null;

        _titleText = null;
        _titleTextPaint = null;
        _titleTextLayout = null;

        _text = null;
        _textPaint = null;

        _footText = null;
        _footTextPaint = null;
        _footTextLayout = null;

        _context = null;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initTextPaint();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
        if (canvas != null) {
            try{
                super.onDraw(canvas);

                int top = 0;
                int bottom;
                // With animation on and the target not yet passed, the current value is kept and
                // grows by one per frame; otherwise it jumps straight to the target.
                if (_isAnimation && _percentCurrent <= _percentNum) {
                } else {
                    _percentCurrent = _percentNum;
                }

                if (_titleTextLayout != null) {
                    // The title fills the top of the view, so the bar area starts below its
                    // height.
                    top = _titleTextLayout.getHeight();
                    _titleTextLayout.draw(canvas);
                }

                if (_footTextLayout != null) {
                    // The bar area ends above the footer's height, or at the bottom edge when
                    // there is no footer.
                    bottom = getHeight() - _footTextLayout.getHeight();
                } else {
                    bottom = getHeight();
                }

                if (_backPaint != null && _rect != null) {
                    _rect.left = 0;
                    _rect.top = top;
                    _rect.right = getWidth();
                    _rect.bottom = bottom;
                    canvas.drawRect(_rect, _backPaint);
                }

                if (_columnPaint != null && _rect != null) {
                    _rect.left = 0;
                    // Measured up from the bottom: with top 20, bottom 220 and 30 %, the span is
                    // 200 and the fill 60, so the column top is 200 - 60 + 20 = 160.
                    _rect.top = ((bottom - top) - (int)((float)(bottom - top) * _percentCurrent / 100)) + top;
                    _rect.right = getWidth();
                    _rect.bottom = bottom;
                    canvas.drawRect(_rect, _columnPaint);
                }

                if (_textPaint != null) {
                    // Shows the custom text when non-empty, otherwise the current percentage such
                    // as "30%"; it is built each frame because that value changes.
                    StaticLayout mTextLayout = new StaticLayout(
                            _text != null && !"".equals(_text) ? _text : _percentCurrent + "%",
                            _textPaint,
                            getWidth(),
                            Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                    canvas.save();
                    // Puts the label just above the column when the room between title and column
                    // exceeds its height (140 > 16 places it at 160 - 16 = 144); otherwise it pins
                    // the label under the title.
                    canvas.translate(0, ((_rect.top - top) > mTextLayout.getHeight()) ? (_rect.top - mTextLayout.getHeight()) : top);
                    mTextLayout.draw(canvas);
                    canvas.restore();
                }

                if (_footTextLayout != null) {
                    canvas.save();
                    canvas.translate(0, getHeight() - _footTextLayout.getHeight());
                    _footTextLayout.draw(canvas);
                    canvas.restore();
                }

                // While the counter is at or below the target another frame is requested, so a
                // target of 30 draws 0 to 30 and stops at 31. With animation off the snapped value
                // is drawn once and no further frame is requested.
                _percentCurrent++;
                if (_percentCurrent <= _percentNum) {
                    invalidate();
                }
            } catch (Exception e) {
            }
        }
	}
}
