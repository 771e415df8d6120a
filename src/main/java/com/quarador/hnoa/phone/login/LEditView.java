/*
 * Draws one line of text inside an LBorderView, without real editing, centred vertically by a
 * baseline offset. init scales the insets and font size by screen density. getTextWidth and
 * getTextHeight measure with a shared TextPaint and feed onMeasure, which sizes the view from the
 * measure specs. getTextHeight also stores _baseline as a side effect, and onDraw relies on it, so
 * a measure pass must run before drawing.
 */
package com.quarador.hnoa.phone.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LBorderView;

/**
 * 绘制单行文本的编辑框
 */
public class LEditView extends LBorderView
{
	private Paint _paint = null;
	private TextPaint _textpaint = null;
	/**
	 * Multiplies every dp-based size here; it is read in the constructor before init so those
	 * products use the real density.
	 */
	private float _density = 1f;

	private float _textsize = 0.0f;
	private int _textcolor = 0;
	private int _cursorcolor = 0;

	private float _cursorstrockwidth = 0.0f;

	private float _innertop = 0.0f;//上下内边距
	private float _innerbottom = 0.0f;
	/**
	 * Offset from the view's vertical centre to the text baseline; written only by getTextHeight
	 * and read by onDraw.
	 */
	private float _baseline = 0.0f;

	private String _text = null;
	private boolean _singleline = true;
	private TruncateAt _truncateat = null;//省略格式

	public LEditView(Context context)
	{
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		this.init();
	}

	//初始化
	private void init()
	{
		try
		{
			// At density 2 each inset is 10px; both count only toward measured height, not toward
			// where the text is drawn.
			_innertop = 5f * _density;
			_innerbottom = 5f * _density;
			_textsize = UIManager.getInstance().FontSize16 * _density;
			_textcolor = Color.BLACK;
			_paint = new Paint();
			if(_paint != null)
			{
				_paint.setAntiAlias(true);//设置抗锯齿
			}
			_textpaint = new TextPaint();
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	//设置内容
	public void setText(String text)
	{
		_text = text;
	}

	//设置省略格式
	public void setEllipsize(TruncateAt truncateat)
	{
		_truncateat = truncateat;
	}

	//获取内容的宽度
	private float getTextWidth()
	{
		try
		{
			// Null or empty text measures as 0, so an UNSPECIFIED width becomes just the left and
			// end padding.
			if(!TextUtils.isEmpty(_text))
			{
				if(_textpaint != null)
				{
					// The text size is set before every measurement because the same TextPaint is
					// also set up in getTextHeight and onDraw.
					_textpaint.setTextSize((_textsize));
					return _textpaint.measureText(_text);
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
		return 0.0f;
	}

	//获取内容高度
	private float getTextHeight()
	{
		float height = 0.0f;
		try
		{
			if(_textpaint != null)
			{
				_textpaint.setTextSize(_textsize);
				FontMetrics fontmetrics = _textpaint.getFontMetrics();
				if(fontmetrics != null)
				{
					float dis = fontmetrics.bottom - fontmetrics.top;
					// Centres the glyph box: with top -30 and bottom 8, dis is 38 and the baseline
					// offset is 19-8=11, so a baseline at centre+11 places the box from centre-19
					// to centre+19.
					_baseline = dis / 2 - fontmetrics.bottom;
					// Depends only on the font, never on _text, so empty text still gets one line
					// of height; for example at density 2 with descent-ascent 37.2, the height is
					// 10+38+10=58px.
					height = _innertop + (float) Math.ceil(fontmetrics.descent - fontmetrics.ascent) + _innerbottom;
					return height;
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
		return height;
	}

	//测量宽度
	private int measureWidth(int width, int widthspec)
	{
		int __mode = MeasureSpec.getMode(widthspec);
		int __size = MeasureSpec.getSize(widthspec);
		switch(__mode)
		{
			case MeasureSpec.AT_MOST:
			{
				// For example a limit of 300 with suggested minimum 0 and content 120 gives
				// min(max(0,300),120)=120, so the width shrinks to the content and is capped by
				// the limit.
				width = Math.min(Math.max(width, __size), (int) (getPaddingLeft() + getTextWidth() + getPaddingEnd()));
			}
			break;
			case MeasureSpec.UNSPECIFIED:
			{
				width = (int) (getPaddingLeft() + getTextWidth() + getPaddingEnd());
			}
			break;
			case MeasureSpec.EXACTLY:
			{
				width = __size;
			}
			break;
			default:
				break;
		}
		return width;
	}

	//测量高度
	private int measureHeight(int height, int heightspec)
	{
		int __mode = MeasureSpec.getMode(heightspec);
		int __size = MeasureSpec.getSize(heightspec);
		switch(__mode)
		{
			case MeasureSpec.UNSPECIFIED:
			{
				// UNSPECIFIED and AT_MOST both use content height, so an AT_MOST limit smaller
				// than that height is exceeded.
				height = (int) (getPaddingTop() + getTextHeight() + getPaddingBottom());
			}
			break;
			case MeasureSpec.AT_MOST:
			{
				height = (int) (getPaddingTop() + getTextHeight() + getPaddingBottom());
			}
			break;
			case MeasureSpec.EXACTLY:
			{
				getTextHeight();//计算基线
				height = __size;
			}
			break;
			default:
				break;
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The suggested minimums are only starting values; the chosen measure-spec branch
			// overwrites them.
			int width = getSuggestedMinimumWidth();
			int height = getSuggestedMinimumHeight();
			width = measureWidth(width, widthMeasureSpec);//算宽度
			height = measureHeight(height, heightMeasureSpec);//算高度
			setMeasuredDimension(width, height);
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(canvas != null)
		{
			try
			{
				if(!TextUtils.isEmpty(_text))
				{
					if(null != _textpaint)
					{
						_textpaint.setTextSize(_textsize);
						_textpaint.setColor(_textcolor);
						// x is 0, so the text starts at the left edge; the baseline is the view's
						// middle plus the offset from the last getTextHeight call.
						canvas.drawText(_text, 0, getHeight() / 2 + _baseline, _textpaint);
					}
				}
				// The base class draws after the text, so anything it paints appears on top of the
				// text.
				super.onDraw(canvas);
			}
			catch(Exception e)
			{

			}
			finally
			{

			}
		}
	}
}
