/*
 * Draws three equal dots stacked vertically, or in a row when the orientation is horizontal, in
 * the same FILL and STROKE styles as the star icon. The dot path and the gradient shader are built
 * once on the first `onDraw` and then reused. Orientation and gravity are applied at draw time
 * through canvas rotate and translate, so they change without rebuilding the path. `onMeasure`
 * makes the view at least 80 dp times the scale in each direction.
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
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

public class LThreePointIcon extends View {

	public static enum Type {
		STROKE, FILL
	}

	private Paint _paint = null;
	private Path _path = null;
	private Shader _lineShader = null;

	private float _density = 1.0f;
	private float _size = 0.0f;
	private float _scale = 1.0f;
	/**
	 * Gap between dots in px; multiplied by _scale wherever it is used.
	 */
	private float _space = 0.0f;
	private float _strokewidth = 1.0f;
	private int _fillbackcolor = 0;
	private int _strokebackcolor = 0;
	private int _borderColor = 0;
	private int _startColor = 0;
	private int _endColor = 0;
	private Type _type = Type.STROKE;
	/**
	 * Compared with LinearLayout constants. HORIZONTAL rotates the vertical column into a row when
	 * drawing.
	 */
	private int _orientation = LinearLayout.VERTICAL;  
	/**
	 * Only exact matches with the gravity constants tested in onDraw shift the dots. Any other
	 * value leaves them centred.
	 */
	private int _gravity = Gravity.CENTER;  
	
	public LThreePointIcon(Context context) { 
		super(context);
		init();
	}

	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			_size = 80 * _density;
			_space = 8 * _density;
			_strokewidth = 1f * _density;
			_borderColor = Color.parseColor("#DCDCDC");
			_strokebackcolor = Color.parseColor("#F6F6F6");
			_fillbackcolor = Color.parseColor("#FFC74F");
			_startColor = Color.parseColor("#FFC74F");
			_endColor = Color.parseColor("#FF912F");
			_paint = new Paint();
			if (_paint != null) {
				_paint.setAntiAlias(true);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * With d = size*scale/3 - 2*space*scale as the dot diameter, the dots are centred at the
	 * middle and one pitch (space*scale + d) above and below it. For example, density 1 and scale
	 * 1 give d ≈ 10.67, pitch ≈ 18.67, and radius d/2 - stroke/2 ≈ 4.83.
	 */
	private void initPaint() {
		try {
			// Built only once, so later changes to scale, spacing or view size do not move the
			// dots.
			if (_path == null) {
				_path = new Path();
				if (_path != null) {
					// Top dot.
					_path.addCircle(
							this.getWidth() / 2,
							this.getHeight() / 2
									- (_space * _scale + (_size * _scale / 3 - _space * 2 * _scale)),
							(_size * _scale / 3 - _space * 2 * _scale) / 2
									- _strokewidth / 2,
							android.graphics.Path.Direction.CW);

					// Middle dot, at the view centre.
					_path.addCircle(
							this.getWidth() / 2,
							this.getHeight() / 2,
							(_size * _scale / 3 - _space * 2 * _scale) / 2
									- _strokewidth / 2,
							android.graphics.Path.Direction.CW);

					// Bottom dot.
					_path.addCircle(this.getWidth() / 2, this.getHeight() / 2
							+ (_space * _scale + (_size * _scale / 3 - _space * 2 * _scale)),
							(_size * _scale / 3 - _space * 2 * _scale) / 2
									- _strokewidth / 2,
							android.graphics.Path.Direction.CW);
				}
			}

			// Uses the start and end colours current at the first draw, so setShaderColor
			// afterwards does not change this gradient.
			if (_lineShader == null) {
				_lineShader = new LinearGradient(0, 0, _size * _scale, _size * _scale,
						_startColor, _endColor, Shader.TileMode.CLAMP);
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

	public void setType(Type type) {
		if (_type != type) {
			_type = type;
			postInvalidate();
		}
	}

	public Type getType() {
		return _type;
	}

	// 设置对齐方式
	public void setGravity(int gravity) {
		_gravity = gravity;
	}
	
	// 设置排版方式
	public void setOrientation(int orientation) {
		_orientation = orientation;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = 0;
			int heightSpecSize = 0;

			// The width's mode alone chooses the case. The height spec's size is read only under
			// EXACTLY.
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

			// Raises each side to at least the natural size.
			widthSpecSize = _size * _scale > widthSpecSize ? (int) (_size * _scale)
					: widthSpecSize;
			heightSpecSize = _size * _scale > heightSpecSize ? (int) (_size * _scale)
					: heightSpecSize;

			setMeasuredDimension(widthSpecSize, heightSpecSize);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Must run first because it creates _path and the shader.
			initPaint();
			if (canvas == null || _paint == null) {
				return;
			}
			
			// Saving here lets the restore at the end undo the rotation and translation.
			canvas.save();
			if(_orientation == LinearLayout.HORIZONTAL){
				// Rotating 90° about the centre turns the column into a row. The canvas x axis
				// then points down on screen, so a negative x translate moves the dots up.
				canvas.rotate(90, this.getWidth()/2, this.getHeight()/2);
				if(Gravity.TOP == _gravity){
					// The shift is width/2 minus the dot radius, so the row sits about one radius
					// from the top edge.
					canvas.translate(-(this.getWidth()/2-(_size*_scale/3 - _space*2*_scale)/2), 0); 
				}else if(Gravity.BOTTOM == _gravity){
					canvas.translate(this.getWidth()/2-(_size*_scale/3 - _space*2*_scale)/2, 0);
				}
			}else{
				// START moves the column left and RIGHT moves it right. The check is an exact
				// equality, so only those constants shift it.
				if(Gravity.START == _gravity){
					canvas.translate(-(this.getWidth()/2-(_size*_scale/3 - _space*2*_scale)/2), 0); 
				}else if(Gravity.RIGHT == _gravity){
					canvas.translate(this.getWidth()/2-(_size*_scale/3 - _space*2*_scale)/2, 0);
				}
			}
			
			// Draws the gradient fill, then an outline with the same shaded paint. A fill colour
			// of 0 skips the whole style.
			if (Type.FILL == _type) {
				if (_fillbackcolor != 0) {
					_paint.reset();
					_paint.setAntiAlias(true);
					if (_lineShader != null) {
						_paint.setShader(_lineShader);
					}
					_paint.setColor(_fillbackcolor);
					_paint.setStyle(Style.FILL);
					_paint.setStrokeWidth(_strokewidth);
					canvas.drawPath(_path, _paint);

					_paint.setStyle(Style.STROKE);
					_paint.setStrokeWidth(_strokewidth);
					canvas.drawPath(_path, this._paint);

				}
			}
			// The hollow style fills with the light colour, then strokes the border. Either step
			// is skipped when its colour is 0.
			if (Type.STROKE == _type) {
				if (_strokebackcolor != 0) {
					_paint.reset();
					_paint.setAntiAlias(true);
					_paint.setColor(_strokebackcolor);
					_paint.setStyle(Style.FILL);
					_paint.setStrokeWidth(_strokewidth);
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
			canvas.restore();
		} catch (Exception ex) {
		}
	}

}
