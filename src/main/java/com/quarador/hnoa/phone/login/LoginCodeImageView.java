/*
 * Draws a short string centred inside a thin rectangular border. In code mode (status 1) the
 * string is drawn large and crossed by a random stroke; in any other status a loading message is
 * drawn small. setText picks the mode and calls initTextPaint, which stores the widths, heights
 * and baselines that onMeasure and onDraw read. Sizes and stroke widths are scaled by the device
 * density at construction. The stroke path is rebuilt on every draw in code mode, so it can change
 * each time the view is invalidated.
 */
package com.quarador.hnoa.phone.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.Random;

public class LoginCodeImageView extends View{
	/** 画笔类 */
	private Paint _paint = null;
	/** 文字画笔类 */
	private TextPaint _textpaint = null;
	/** 线条 */
	private Path _path = null;
	/** 框 */
	private RectF _rectf = null;
	/** 设备单位密度 */
	private float _density = 1.0f;
	/** 线条的宽度 */
	private float _linestrokewidth = 0.0f;
	/** 边框的宽度 */
	private float _borderstrokewidth = 0.0f;
	/** 验证码 */
	private String _text = null;
	/** 验证码文字大小 */
	private float _textsize = 0.0f;
	/** 验证码文字颜色 */
	private int _textcolor = 0;
	/** 验证码文字基线 */
	private float _textbaseline = 0.0f;
	/** 验证码文本长度 */
	private float _textwidth = 0.0f;
	/** 验证码文字高度 */
	private float _textheight = 0.0f;
	/** 正在加载字符串 */
	private String _loadtext = "加载中";
	/** 正在加载的文字大小 */
	private float _loadtextsize = 0.0f;
	/** 正在加载的文字基线 */
	private float _loadtextbaseline = 0.0f;
	/** 正在加载的文字长度 */
	private float _loadtextwidth = 0.0f;
	/** 正在加载的文字高度 */
	private float _loadtextheight = 0.0f;
	/** 线条的颜色 */
	private int _linecolor = 0;
	/** 1表示验证码  0表示加载中 */
	private int _status = 0;

	public LoginCodeImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Any exception here is swallowed, so fields not yet reached keep their defaults, and the null
	 * checks in onDraw then skip the matching drawing.
	 */
	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			// 1个dp
			_linestrokewidth = 1.0f * _density;
			// 0.4个dp
			_borderstrokewidth = 0.4f * _density;
			// 验证码文字大小
			_textsize = UIManager.getInstance().FontSize20 * _density;
			// 加载中文字大小
			_loadtextsize = UIManager.getInstance().FontSize10 * _density;
			// 验证码文字的颜色
			_textcolor = Color.parseColor("#2296E7");
			// 线条颜色
			_linecolor = Color.parseColor("#2296E7");
			// 画笔
			_paint = new Paint();

			if (_paint != null) {
				_paint.setAntiAlias(true);
			}

			// 文字画笔
			_textpaint = new TextPaint();

			if (_textpaint != null) {
				_textpaint.setAntiAlias(true);
			}

			_paint = new Paint();
			_rectf = new RectF();
			_path = new Path();
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Builds one of five shapes from the current view size; getWidth and getHeight are ints, so
	 * the quarter points use integer division. Example for width 100 and height 40, case 1: two
	 * horizontal segments from x=25 to x=75, at y=10 and at y=30.
	 */
	private void initPath() {
		try {
			if (_path != null) {
				_path.reset();
				Random random = new Random();
				// Yields 0 to 4, one value per case below.
				int value = random.nextInt(5);

				switch (value) {
				case 0:
					_path.moveTo(getWidth() / 4, getHeight() / 2);
					_path.lineTo(getWidth() / 4 * 3, getHeight() / 2);
					_path.lineTo(0, getHeight() / 4 * 3);
					break;
				case 1:
					_path.moveTo(getWidth() / 4, getHeight() / 4);
					_path.lineTo(getWidth() / 4 * 3, getHeight() / 4);

					_path.moveTo(getWidth() / 4, getHeight() / 4 * 3);
					_path.lineTo(getWidth() / 4 * 3, getHeight() / 4 * 3);
					break;
				case 2:
					_path.moveTo(getWidth() / 2, getHeight() / 4);
					_path.lineTo(0, getHeight() / 2);
					_path.lineTo(getWidth() / 4 * 3, getHeight() / 4 * 3);
					break;
				case 3:
					_path.moveTo(0, getHeight() / 4);
					_path.cubicTo(getWidth() / 4, getHeight() / 4 * 3, getWidth() / 4 * 3, getHeight() / 4,
							getWidth(), getHeight() / 4 * 3);
					break;
				case 4:
					_path.moveTo(0, getHeight() / 4 * 3);
					_path.cubicTo(getWidth() / 4, getHeight() / 4, getWidth() / 4 * 3, getHeight() / 4 * 3,
							getWidth(), getHeight() / 4);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}


	/**
	 * Measures the code text, or the placeholder "abcd" while no code is set, so the view has a
	 * size before any code arrives. It then measures the loading text, which leaves the paint at
	 * the loading size; onDraw sets the size again before each draw.
	 */
	private void initTextPaint() {
		try {
			String text = "abcd";

			if (!TextUtils.isEmpty(_text)) {
				text = _text;
			}

			if (_textpaint != null) {
				_textpaint.setTextSize(_textsize);
				_textwidth = _textpaint.measureText(text);
				Paint.FontMetrics fm = _textpaint.getFontMetrics();
				if (fm != null) {
					// Offset from the vertical centre down to the baseline. Example: top -30 and
					// bottom 8 give (30 + 8) / 2 - 8 = 11, so drawing at height / 2 + 11 puts the
					// glyph box, which spans baseline - 30 to baseline + 8, centred on height / 2.
					_textbaseline = (-fm.top + fm.bottom) / 2.0f - fm.bottom;
					_textheight = (float) Math.ceil(fm.descent - fm.ascent);
				}

				_textpaint.setTextSize(_loadtextsize);
				_loadtextwidth = _textpaint.measureText(_loadtext);
				fm = _textpaint.getFontMetrics();
				if (fm != null) {
					_loadtextbaseline = (-fm.top + fm.bottom) / 2.0f - fm.bottom;
					_loadtextheight = (float) Math.ceil(fm.descent - fm.ascent);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public int getStatus(){
		return _status;
	}
	/**
	 * 获取文本
	 */
	public String getText() {
		return _text;
	}

	/**
	 * 设置验证码
	 * 1表示验证码  0表示加载中
	 */
	public void setText(String text, int status) {
		try {
			_status = status;
			
			if (1 == status) {
				_text = text;
			} else {
				_loadtext = text;
			}

			initTextPaint();
			postInvalidate();
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			initTextPaint();
			int width = (int) (getPaddingLeft() + _textwidth + getPaddingRight());
			int height = (int) (getPaddingTop() + _textheight + getPaddingBottom());
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			int measuredWidth = width;

			// 精确模式下取给定尺寸，但不小于文字所需尺寸
			if (MeasureSpec.AT_MOST != mode && MeasureSpec.UNSPECIFIED != mode) {
				measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
				if (width > measuredWidth) {
					measuredWidth = width;
				}
			}

			mode = MeasureSpec.getMode(heightMeasureSpec);
			int measuredHeight = height;

			// Height follows the same rule as width.
			if (MeasureSpec.AT_MOST != mode && MeasureSpec.UNSPECIFIED != mode) {
				measuredHeight = getDefaultSize(getSuggestedMinimumWidth(), heightMeasureSpec);
				if (height > measuredHeight) {
					measuredHeight = height;
				}
			}

			setMeasuredDimension(measuredWidth, measuredHeight);
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (canvas != null) {
				//1表示验证码  0表示加载中
				if(1 == _status){
					if (!TextUtils.isEmpty(_text)) {

						if (_textpaint != null) {
							_textpaint.setTextSize(_textsize);
							_textpaint.setColor(_textcolor);
							// getWidth() / 2 is an integer, so odd widths centre half a pixel to
							// the left.
							canvas.drawText(_text, getWidth() / 2 - _textwidth / 2, getHeight() / 2 + _textbaseline,
									_textpaint);
						}

						if (_paint != null) {
							_paint.setStyle(Paint.Style.STROKE);

							if (_path != null) {
								// Regenerated on every draw, so each redraw in code mode can show
								// a different stroke.
								initPath();
								_paint.setStrokeWidth(_linestrokewidth);
								_paint.setColor(_linecolor);
								canvas.drawPath(_path, _paint);
							}
						}
					}
				}else{
					
					if (!TextUtils.isEmpty(_loadtext)) {

						if (_textpaint != null) {
							_textpaint.setTextSize(_loadtextsize);
							// The loading text uses the same colour as the code text.
							_textpaint.setColor(_textcolor);
							canvas.drawText(_loadtext, getWidth() / 2 - _loadtextwidth / 2,
									getHeight() / 2 + _loadtextbaseline, _textpaint);
						}
					}
				}

				// The border is drawn in both modes.
				if (_paint != null) {
					_paint.setStyle(Paint.Style.STROKE);

					if (_rectf != null) {
						_paint.setStrokeWidth(_borderstrokewidth);
						_paint.setColor(_textcolor);
						// Inset by half the stroke width so the whole stroke falls inside the
						// view. Example: density 2 gives a stroke of 0.8, so the rectangle runs
						// from 0.4 to width - 0.4.
						_rectf.set(_borderstrokewidth / 2, _borderstrokewidth / 2, getWidth() - _borderstrokewidth / 2,
								getHeight() - _borderstrokewidth / 2);
						canvas.drawRect(_rectf, _paint);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

}
