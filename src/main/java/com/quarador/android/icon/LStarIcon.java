/*
 * Draws a five-pointed star in one of two styles: FILL, a gradient-filled star with a matching
 * outline, or STROKE, a light fill with a grey border. The star path and the gradient shader are
 * created lazily on the first `onDraw` from the view's size at that moment, then cached.
 * `doChange` and `setType` switch the style and request a redraw. The colour setters only store
 * values for the next draw. `onMeasure` makes the view at least 80 dp times the scale in each
 * direction.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LStarIcon extends View {

	public static enum Type {
		STROKE, FILL
	}

	private Paint _paint = null;
	private Path _path = null;
	/**
	 * Diagonal gradient built once by initPath unless setShader supplies one first. setShader can
	 * also replace it later.
	 */
	private Shader _lineShader = null;

	private float _density = 1.0f;
	private float _size = 0.0f;
	private float _scale = 1.0f;
	private float _strokewidth = 1.0f;
	private int _fillbackcolor = 0;
	private int _strokebackcolor = 0;
	private int _borderColor = 0;
	private int _startColor = 0;
	private int _endColor = 0;
	/**
	 * Starts as STROKE; getStatus reports this as 0.
	 */
	private Type _type = Type.STROKE;

	public LStarIcon(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			_size = 80 * _density;
			_strokewidth = 1f * _density;
			_borderColor = Color.parseColor("#DCDCDC");
			_strokebackcolor = Color.parseColor("#F6F6F6");
			_fillbackcolor = Color.parseColor("#FFC74F");
			_startColor = Color.parseColor("#FFC74F");
			_endColor = Color.parseColor("#FF912F");
			_paint = new Paint();
		} catch (Exception ex) {
		}
	}

	/**
	 * Each piece is built only while still null. The star therefore keeps the centre and radii
	 * from the first draw: later scale or size changes do not move it, and setShaderColor has no
	 * effect once the shader exists.
	 */
	private void initPath() {
		try {
			if (_path == null) {
				_path = new Path();
				if (_path != null) {
					// Inner radius is half the outer. For example, size 80 at density 1 and scale
					// 1 gives 40 and 20.
					float outerRadius = _size * _scale / 2;
					float innerRadius = _size * _scale / 4;
					float centerX = this.getWidth() / 2;
					float centerY = this.getHeight() / 2;

					// 0.1π is 18°, the first outer vertex. The loop's first lineTo lands on this
					// same point.
					double rot = 0.1f * Math.PI;
					_path.moveTo(
							(float) (centerX + outerRadius * Math.cos(rot)),
							(float) (centerY - outerRadius * Math.sin(rot)));
					// Outer vertices sit at 18°, 90°, 162°, 234° and 306°, and inner ones 36°
					// later. The y offset is subtracted because screen y grows downward, so 90° is
					// the top point.
					for (int i = 0; i < 5; i++) {
						_path.lineTo(
								(float) (centerX + outerRadius
										* Math.cos((i * 72 + 18) / 180f
												* Math.PI)),
								(float) (centerY - outerRadius
										* Math.sin((i * 72 + 18) / 180f
												* Math.PI)));
						_path.lineTo(
								(float) (centerX + innerRadius
										* Math.cos((i * 72 + 54) / 180f
												* Math.PI)),
								(float) (centerY - innerRadius
										* Math.sin((i * 72 + 54) / 180f
												* Math.PI)));
					}
					_path.close();
				}
			}

			if (_lineShader == null) {
				// CLAMP extends the end colours beyond the square from (0,0) to (size*scale,
				// size*scale).
				_lineShader = new LinearGradient(0, 0, _size * _scale, _size
						* _scale, _startColor, _endColor, Shader.TileMode.CLAMP);
			}
		} catch (Exception ex) {
		}
	}

	// 设置边框颜色
	public void setBorderColor(int color) {
		_borderColor = color;
	}

	// 设置填充背景颜色
	public void setFillBackgroundColor(int color) {
		_fillbackcolor = color;
	}

	// 设置空心背景颜色
	public void setStrokeBackgroundColor(int color) {
		_strokebackcolor = color;
	}

	// 设置填充渲染
	public void setShader(Shader shader) {
		_lineShader = shader;
	}

	/**
	 * These colours are read only when initPath creates the shader, so call this before the first
	 * draw.
	 */
	public void setShaderColor(int start, int end) {
		_startColor = start;
		_endColor = end;
	}

	// 设置缩放大小
	public void setScaleSize(float sc) {
		_scale = sc;
	}

	// 设置边框宽度
	public void setStrokeWidth(float w) {
		_strokewidth = w;
	}

	// 切换填充/空心状态
	public void doChange() {
		if (Type.FILL == _type) {
			_type = Type.STROKE;
		} else {
			_type = Type.FILL;
		}
		postInvalidate();
	}

	// 获取当前状态
	public int getStatus() {
		if (Type.FILL == _type) {
			return 1;
		}
		return 0;
	}

	/**
	 * A redraw is requested only when the type actually changes.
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = 0;
			int heightSpecSize = 0;

			// Only the width's mode is checked. The height spec's size is used only when the width
			// is EXACTLY.
			switch (widthSpecMode) {
			case MeasureSpec.AT_MOST:
				widthSpecSize = (int) (_size * _scale);
				heightSpecSize = (int) (_size * _scale);
				break;
			case MeasureSpec.EXACTLY:
				widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
				heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
				break;
			case MeasureSpec.UNSPECIFIED:
				widthSpecSize = (int) (_size * _scale);
				heightSpecSize = (int) (_size * _scale);
				break;
			}

			// Both sides are raised to at least the natural size. For example, EXACTLY 50 px with
			// a natural 160 px measures 160.
			widthSpecSize = _size * _scale > widthSpecSize ? (int) (_size * _scale) : widthSpecSize;
			heightSpecSize = _size * _scale > heightSpecSize ? (int) (_size * _scale) : heightSpecSize;

			setMeasuredDimension(widthSpecSize, heightSpecSize);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// initPath must run before the null check because it is what creates _path.
			initPath();
			if (canvas == null || _paint == null || _path == null) {
				return;
			}
			if (Type.FILL == _type) {
				// A colour of 0 skips the fill style entirely. The same paint, shader still set,
				// then strokes the outline.
				if (_fillbackcolor != 0) {
					// reset clears the shader and stroke settings left from the previous pass, so
					// anti-aliasing has to be set again.
					_paint.reset();
					_paint.setAntiAlias(true);
					if (_lineShader != null) {
						_paint.setShader(_lineShader);
					}
					_paint.setColor(_fillbackcolor);
					_paint.setStyle(Style.FILL);
					canvas.drawPath(_path, _paint);

					_paint.setStyle(Style.STROKE);
					_paint.setStrokeWidth(_strokewidth);
					canvas.drawPath(_path, _paint);
				}
			}
			if (Type.STROKE == _type) {
				// The hollow style fills with the light colour, then strokes the border. Either
				// step is skipped when its colour is 0.
				if (_strokebackcolor != 0) {
					_paint.reset();
					_paint.setAntiAlias(true);
					_paint.setColor(_strokebackcolor);
					_paint.setStyle(Style.FILL);
					canvas.drawPath(_path, _paint);
				}
				if (_borderColor != 0) {
					_paint.reset();
					_paint.setAntiAlias(true);
					_paint.setColor(_borderColor);
					_paint.setStyle(Style.STROKE);
					_paint.setStrokeWidth(_strokewidth);
					canvas.drawPath(_path, _paint);
				}
			}
		} catch (Exception ex) {
		}
	}

}
