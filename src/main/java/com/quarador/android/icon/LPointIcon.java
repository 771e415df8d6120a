/*
 * Draws a circle in one of two styles, a gradient-filled disc (FILL) or a light disc with a border
 * (STROKE), with optional text centred on top. The circle path, gradient and text fitting are
 * prepared in initPath at the start of every onDraw, using the view size at that time. setText and
 * the style methods request a redraw. The color, shader, scale and stroke setters only store
 * values.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LPointIcon extends View {
	public enum Type {
		STROKE, FILL
	}

	private Paint _paint = null;
	private TextPaint _textpaint = null;

	/**
	 * Built once on the first draw from the size at that time; later changes to scale, stroke
	 * width or view size do not rebuild it.
	 */
	private Path _path = null;
	/**
	 * Created once on the first draw unless setShader supplies one first, so setShaderColor has an
	 * effect only before the first draw and without setShader.
	 */
	private Shader _lineShader = null;

	private Type _type = Type.FILL;

	private float _density = 1;
	/**
	 * Base diameter in pixels before _scale, set to 80 density units.
	 */
	private float _size = 0;
	private float _scale = 1;
	private float _strokewidth = 1;

	private int _fillbackcolor = 0;
	private int _strokebackcolor = 0;
	private int _borderColor = 0;

	private int _startColor = 0;
	private int _endColor = 0;

	private String _text = null;
	private float _textsize = 0;
	private int _textcolor = 0;
	private float _textbaseline = 0;
	private float _textwidth = 0;

	public LPointIcon(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			_size = 80 * _density;
			_strokewidth = 1 * _density;
			_borderColor = Color.parseColor("#DCDCDC");
			_strokebackcolor = Color.parseColor("#F6F6F6");
			_fillbackcolor = Color.parseColor("#2296e7");

			_startColor = Color.parseColor("#78C9FB");
			_endColor = Color.parseColor("#42ADF7");

			_textsize = UIManager.getInstance().FontSize60 * _density;
			_textcolor = Color.rgb(255, 255, 255);

			_paint = new Paint();

			_textpaint = new TextPaint();

		} catch (Exception e) {
		}
	}

	private void initPath() {
		try {
			if (null == _path) {
				_path = new Path();
				if (null != _path) {
					// The radius subtracts half the stroke, so a border stroked on this path stays
					// inside the circle.
					_path.addCircle(getWidth() / 2, getHeight() / 2, _size * _scale / 2 - _strokewidth / 2, Path.Direction.CW);
				}
			}
			if (null == _lineShader) {
				// The gradient runs diagonally across the size*scale square, inset by half the
				// stroke at each corner.
				_lineShader = new LinearGradient(_strokewidth / 2, _strokewidth / 2, _size * _scale - _strokewidth / 2, _size * _scale - _strokewidth / 2, _startColor, _endColor, Shader.TileMode.CLAMP);
			}
			if (!TextUtils.isEmpty(_text) && null != _textpaint) {
				// Shrink the text size until the text fits the view width.
				for (;;) {
					_textpaint.setTextSize(_textsize * _scale);
					Paint.FontMetrics fm = _textpaint.getFontMetrics();
					if (null != fm) {
						// This is the offset from the vertical centre to the baseline that centres
						// the text's full height; onDraw adds it to half the view height.
						_textbaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
					}
					_textwidth = _textpaint.measureText(_text);
					if (_textwidth > getWidth()) {
						// The reduction is written into _textsize itself, so it carries over to
						// later draws and later texts.
						_textsize -= 1;
					} else {
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void setBorderColor(int color) {
		_borderColor = color;
	}

	public void setFillBackgroundColor(int color) {
		_fillbackcolor = color;
	}

	public void setStrokeBackgroundColor(int color) {
		_strokebackcolor = color;
	}

	public void setShader(Shader shader) {
		this._lineShader = shader;
	}

	public void setShaderColor(int startColor, int endColor) {
		this._startColor = startColor;
		this._endColor = endColor;
	}

	public void setScaleSize(float scale) {
		this._scale = scale;
	}

	public void setStrokeWidth(float width) {
		this._strokewidth = width;
	}

	/**
	 * Switches between the two styles and redraws.
	 */
	public void doChange() {
		if (Type.STROKE == _type) {
			_type = Type.FILL;
		} else {
			_type = Type.STROKE;
		}
		postInvalidate();
	}

	/**
	 * Reports FILL as 0 and STROKE as 1.
	 */
	public int getStatus() {
		if (Type.FILL == _type) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Redraws only when the style actually changes.
	 */
	public void setType(Type type) {
		if (_type != type) {
			_type = type;
			postInvalidate();
		}
	}

	public Type getType() {
		return _type;
	}

	/**
	 * Requests a redraw from any thread; initPath fits the new text during that draw.
	 */
	public void setText(String text) {
		this._text = text;
		postInvalidate();
	}

	public void setTextColor(int color) {
		_textcolor = color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Only the width mode is checked, and it also decides how the height is taken.
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int width = 0;
			int height = 0;
			switch (widthMode) {
			case MeasureSpec.EXACTLY: {
				width = MeasureSpec.getSize(widthMeasureSpec);
				height = MeasureSpec.getSize(heightMeasureSpec);
			}
				break;
			case MeasureSpec.UNSPECIFIED:
				width = (int) (_size * _scale);
				height = (int) (_size * _scale);
				break;
			case MeasureSpec.AT_MOST:
				width = (int) (_size * _scale);
				height = (int) (_size * _scale);
				break;
			default:
				break;
			}
			// Both sides are raised to at least the scaled size, so an exact spec smaller than the
			// circle is overridden; e.g. _size 160 px at scale 1 with an exact 100 x 100 spec
			// measures 160 x 160.
			if (_size * _scale > width) {
				width = (int) (_size * _scale);
			}
			if (_size * _scale > height) {
				height = (int) (_size * _scale);
			}
			setMeasuredDimension(width, height);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			initPath();
			if (null != canvas) {
				if (null != _paint && null != _path) {
					// In FILL style nothing is drawn when _fillbackcolor is zero.
					if (Type.FILL == _type && 0 != _fillbackcolor) {
						_paint.reset();
						_paint.setAntiAlias(true);
						// With the gradient shader set, the paint's color contributes only its
						// alpha, so the disc shows the gradient; the outline is then stroked with
						// the same shader.
						if (null != _lineShader) {
							_paint.setShader(_lineShader);

						}
						_paint.setColor(_fillbackcolor);
						_paint.setStyle(Paint.Style.FILL);
						canvas.drawPath(_path, _paint);

						_paint.setStyle(Paint.Style.STROKE);
						_paint.setStrokeWidth(_strokewidth);
						canvas.drawPath(_path, _paint);
					}
					// STROKE style draws a filled background and then a border, and skips each one
					// whose color is zero.
					if (Type.STROKE == _type) {
						if (0 != _strokebackcolor) {
							_paint.reset();
							_paint.setAntiAlias(true);
							_paint.setColor(_strokebackcolor);
							_paint.setStyle(Paint.Style.FILL);
							canvas.drawPath(_path, _paint);
						}
						if (0 != _borderColor) {
							_paint.reset();
							_paint.setAntiAlias(true);
							_paint.setColor(_borderColor);
							_paint.setStyle(Paint.Style.STROKE);
							_paint.setStrokeWidth(_strokewidth);
							canvas.drawPath(_path, _paint);
						}
					}
				}
				if (!TextUtils.isEmpty(_text) && null != _textpaint) {
					_textpaint.setTextSize(_textsize * _scale);
					_textpaint.setColor(_textcolor);
					// _textwidth and _textbaseline come from initPath, which ran at the start of
					// this draw.
					canvas.drawText(_text, getWidth() / 2 - _textwidth / 2, getHeight() / 2 + _textbaseline, _textpaint);
				}
			}
		} catch (Exception e) {
		}

	}
}
