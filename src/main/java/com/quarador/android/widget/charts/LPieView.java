/*
 * Draws a ring gauge: a full background circle, a coloured arc for a percentage starting at a set
 * angle, and centred text showing custom text or the current percent. An optional title sits above
 * and an optional footer below. Setters only store values; initTextPaint, run from onMeasure and
 * ReDraw, turns them into paints, text layouts and ring bounds, and resets the shown value to
 * zero. onDraw then steps that value up one percent per frame and requests redraws until it passes
 * the target, so every ReDraw replays the fill from zero.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LPieView extends View
{
	private Context		_context			= null;
	private float		_density			= 1.0f;
	
	private RectF		_rect				= null;
	private Paint		_backPaint			= null;
	private int			_backColor			= 0;
	private Paint		_forePaint			= null;
	private int			_foreColor			= 0;
	private String		_titleText			= null;
	private TextPaint	_titleTextPaint		= null;
	private StaticLayout	_titleTextLayout	= null;
	private int			_titleTextColor		= 0;
	private float		_titleTextSize		= 0;
	private String		_text				= null;
	private TextPaint	_textPaint			= null;
	private int			_textColor			= 0;
	private float		_textSize			= 0;
	private String		_footText			= null;
	private TextPaint	_footTextPaint		= null;
	private StaticLayout	_footTextLayout		= null;
	private int			_footTextColor		= 0;
	private float		_footTextSize		= 0;

	private boolean		_isAnimation		= true;
	/**
	 * Target percent, kept within 0..100 by setPercentNum; _percentCurrent is the value shown in
	 * the current frame.
	 */
	private int			_percentNum			= 0;
	
	private int			_percentCurrent		= 0;
	private float		_strokeWidth		= 0;
	private int			_startAngle			= 270;
	private int			_diameter			= 0;
	private boolean		_clockwise			= true;	//true 顺时针；false 逆时针

	public LPieView(Context context)
	{
		super(context);
		_context = context;
		init();
	}

	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			setBackgroundColor(0);
			
			_strokeWidth = 6 * _density;
			_backColor = Color.parseColor("#e5e5e5");
			_foreColor = Color.parseColor("#7ecbff");
			
			_titleTextSize = UIManager.getInstance().FontSize14;
			_titleTextColor = Color.parseColor("#171717");
			_textColor = Color.parseColor("#ff6666");
			_textSize = UIManager.getInstance().FontSize16;
			_footTextSize = UIManager.getInstance().FontSize14;
			_footTextColor = Color.parseColor("#171717");
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	private void initTextPaint()
	{
		try
		{
			// Resetting here restarts the fill animation on every measure pass and every ReDraw.
			_percentCurrent = 0;
			int height = getMeasuredHeight();

			if(_backPaint == null)
			{
				_backPaint = new Paint();
			}
			if(_backPaint != null)
			{
				_backPaint.setColor(_backColor);
				_backPaint.setAntiAlias(true);
				_backPaint.setStrokeWidth(_strokeWidth);
				_backPaint.setStyle(Paint.Style.STROKE);
			}

			if(_forePaint == null)
			{
				_forePaint = new Paint();
			}
			if(_forePaint != null)
			{
				_forePaint.setColor(_foreColor);
				_forePaint.setAntiAlias(true);
				_forePaint.setStrokeWidth(_strokeWidth);
				_forePaint.setStyle(Paint.Style.STROKE);
			}

			// Layouts are built only for non-empty text, and sizes are multiplied by density here,
			// so the size setters take unscaled values.
			if(_titleText != null && !"".equals(_titleText))
			{
				if(_titleTextPaint == null)
				{
					_titleTextPaint = new TextPaint();
				}
				if(_titleTextPaint != null)
				{
					_titleTextPaint.setColor(_titleTextColor);
					_titleTextPaint.setTypeface(Typeface.DEFAULT);
					_titleTextPaint.setAntiAlias(true);
					_titleTextPaint.setTextSize(_titleTextSize * _density);
					_titleTextLayout = new StaticLayout(_titleText, _titleTextPaint, getMeasuredWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0,true);
				}
			}

			if(_textPaint == null)
			{
				_textPaint = new TextPaint();
			}
			if(_textPaint != null)
			{
				_textPaint.setColor(_textColor);
				_textPaint.setTypeface(Typeface.DEFAULT);
				_textPaint.setAntiAlias(true);
				_textPaint.setTextSize(_textSize * _density);
			}

			if(_footText != null && !"".equals(_footText))
			{
				if(_footTextPaint == null)
				{
					_footTextPaint = new TextPaint();
				}
				if(_footTextPaint != null)
				{
					_footTextPaint.setColor(_footTextColor);
					_footTextPaint.setTypeface(Typeface.DEFAULT);
					_footTextPaint.setAntiAlias(true);
					_footTextPaint.setTextSize(_footTextSize * _density);
					_footTextLayout = new StaticLayout(_footText, _footTextPaint, getMeasuredWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0,true);
				}
			}

			if(_rect == null)
			{
				_rect = new RectF();
			}
			
			// The ring gets only the height left after title and footer: 300 high minus a 40 title
			// and a 30 footer leaves 230.
			if(_titleTextLayout != null)
			{
				height = height - _titleTextLayout.getHeight();
			}
			if(_footTextLayout != null)
			{
				height = height - _footTextLayout.getHeight();
			}
			_diameter = Math.min(getMeasuredWidth(), height);
			if(_rect != null)
			{
				// Bounds are inset by a full stroke, and the stroke is centred on the edge, so
				// half a stroke of margin remains. With width 200, 230 left, title 40 and stroke
				// 12, the diameter is 200, left 12, right 188, top 115+40-100+12 = 67 and bottom
				// 243.
				_rect.left = getMeasuredWidth() / 2 - _diameter / 2 + _strokeWidth;
				_rect.top = _titleTextLayout != null ? (height / 2 + _titleTextLayout.getHeight() - _diameter / 2) + _strokeWidth : (height / 2 - _diameter / 2) + _strokeWidth;
				_rect.right = getMeasuredWidth() / 2 + _diameter / 2 - _strokeWidth;
				_rect.bottom = _titleTextLayout != null ? (height / 2 + _titleTextLayout.getHeight() + _diameter / 2) - _strokeWidth : (height / 2 + _diameter / 2) - _strokeWidth;
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Applies the stored settings, restarts the animation from zero and requests a draw.
	 */
	public void ReDraw()
	{
		initTextPaint();
		invalidate();
	}

	public void setStrokeWidth(float width)
	{
		_strokeWidth = width * _density;
	}
	
	public void setStartAngle(int angle)
	{
		_startAngle = angle;
	}
	
	public void setClockwise(boolean isClock)
	{
		_clockwise = isClock;
	}
	
	public void setAnimation(boolean isAnimation)
	{
		_isAnimation = isAnimation;
	}
	
	public void setPieBackColor(int color)
	{
		_backColor = color;
	}
	
	public void setPieForeColor(int color)
	{
		_foreColor = color;
	}
	
	public void setPercentNum(int percent)
	{
		// Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0. Nothing is redrawn
		// until ReDraw or a new layout.
		if(percent < 0)
		{
			_percentNum = 0;
		}
		else if(100 < percent)
		{
			_percentNum = 100;
		}
		else
		{
			_percentNum = percent;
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
	
	public void OnDestroy()
	{
		// Drops paints, layouts and texts so that onDraw skips those parts; a later initTextPaint
		// recreates the paints.
		_backPaint = null;
		_forePaint = null;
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
		if(canvas != null)
		{
			try
			{
				super.onDraw(canvas);

				// Snapping also handles the frame after the animation ends, when _percentCurrent
				// is already one past the target.
				if(!_isAnimation || _percentCurrent > _percentNum)
				{
					_percentCurrent = _percentNum;
				}

				if(_titleTextLayout != null)
				{
					_titleTextLayout.draw(canvas);
				}

				if(_backPaint != null)
				{
					canvas.drawArc(_rect, 0, 360, false, _backPaint);
				}

				if(_forePaint != null)
				{
					// The sweep is an integer number of degrees; 37 percent gives 37*360/100 =
					// 133, and counterclockwise makes it negative.
					canvas.drawArc(_rect, _startAngle, _clockwise?(_percentCurrent * 360 / 100):(0 - _percentCurrent * 360 / 100), false, _forePaint);
				}

				if(_textPaint != null)
				{
					StringBuffer sb = new StringBuffer();
					// Null or empty custom text falls back to the animated percentage, such as
					// "42%".
					sb.append((_text != null && !"".equals(_text))?_text:(_percentCurrent+"%"));
					StaticLayout textLayout = new StaticLayout(sb.toString(), _textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
					canvas.save();
					// Places the layout's vertical middle on the ring's vertical middle; the
					// layout spans the full view width and is centred horizontally.
					canvas.translate(0, _rect.top + ((_rect.height()/2) - (textLayout.getHeight()/2)));
					textLayout.draw(canvas);
					canvas.restore();
				}

				if(_footTextLayout != null)
				{
					canvas.save();
					// The footer is pinned to the bottom edge of the view, not placed relative to
					// the ring.
					canvas.translate(0, getHeight() - _footTextLayout.getHeight());
					_footTextLayout.draw(canvas);
					canvas.restore();
				}

				// With a target of 3 the frames show 0, 1, 2 and 3; after the last one the value
				// is 4 and no further invalidate is issued. With animation off the value snaps to
				// the target, becomes target+1, and drawing stops after one frame.
				_percentCurrent = _percentCurrent + 1;
				if(_percentCurrent <= _percentNum)
				{
					invalidate();
				}
			}
			catch (Exception e)
			{

			}
			finally
			{

			}
		}
	}
}
