/*
 * Draws a small pill-shaped badge showing a short label picked by urgency level, either as a solid
 * coloured pill or as a light outlined pill. setUrgentType chooses the label and fill colour, then
 * measures the text through initText. onMeasure fixes the size at 32 by 14 density-scaled units.
 * onDraw builds the rounded outline from the view's size on first draw, then paints the
 * background, border and centred text. doChange and setType switch between the two styles and
 * request a redraw, and each method swallows its own exceptions, leaving fields at their previous
 * values.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LListModuleUrgencyIcon extends View{
	private Paint _paint = null;
	private Path _path = null;
	private TextPaint _textpaint = null;
	/**
	 * Scales the dp-based sizes below; stays 1 if reading the density throws in init.
	 */
	private float _density = 1;
	private float _strokewidth = 0;
	private int _fillbackcolor = 0;
	private int _strokebackcolor = 0;
	private int _borderColor = 0;
	private float _textsize = 0;
	private int _textcolor = 0;
	private float _textbaseline = 0;
	private float _textheight = 0;
	private float _textwidth = 0;
	private String _text = null;
	public static enum Type{
		STROKE,
		FILL
	}
	/**
	 * Starts as FILL, so getStatus returns 1 until the style is switched.
	 */
	private Type _type = Type.FILL;
	public static enum Urgent{
		TETI,//特提
		TEJI,//特急
		JINJI,//紧急
		JIAJI,//加急
		JIJIAN,//急件
		PINGJIAN//平件
	}
	public LListModuleUrgencyIcon(Context context) {
		super(context);
		init();
	}
	private void init(){
		try {
			_density = FrameworkManager.getInstance().getDensity();
			// Text size in pixels: with a base size of 11 and density 2 this gives 22.5555556.
			_textsize = UIManager.getInstance().FontSize11 * _density + .5555556f;
			_textcolor = Color.WHITE;
			
			_strokewidth = 1 * _density;
			_borderColor = Color.parseColor("#DCDCDC");
			_strokebackcolor = Color.parseColor("#F6F6F6");
			// Default solid colour, used until setUrgentType supplies one for a level.
			_fillbackcolor = Color.parseColor("#DB3D16");
			_paint = new Paint();
			if(_paint != null){
				_paint.setAntiAlias(true);
			}
			_textpaint = new TextPaint();
			if(_textpaint != null){
				_textpaint.setAntiAlias(true);
				_textpaint.setTypeface(Typeface.DEFAULT);
			}
		} catch (Exception e) {
		}
	}
	private void initText(){
		try {
			if(!TextUtils.isEmpty(_text) && _textpaint != null)
			{
				_textpaint.setTextSize(_textsize);
				_textwidth = _textpaint.measureText(_text);
				FontMetrics metrics = _textpaint.getFontMetrics();
				if(metrics != null){
					// Offset from the vertical centre to the baseline that centres the
					// top-to-bottom glyph box: with top -20 and bottom 5 it is 12.5 - 5 = 7.5, so
					// the box spans centre-12.5 to centre+12.5.
					_textbaseline = ((metrics.bottom - metrics.top) / 2) - metrics.bottom;
					_textheight = (float)Math.ceil(metrics.descent - metrics.ascent);
				}
			}
		} catch (Exception e) {
		}
	}
	private void initPath(){
		try {
			// The path is built only once, from the size at first draw, so later size changes keep
			// the old shape.
			if(_path == null){
				_path = new Path();
				if(_path != null){
					// Inset by half the stroke so the border stays inside the view, with a radius
					// of half the height for round ends: at 64x28 with stroke 2 the rect is 1,1 to
					// 63,27 with radius 14.
					_path.addRoundRect(_strokewidth / 2, _strokewidth / 2, this.getWidth() - _strokewidth / 2, this.getHeight() - _strokewidth / 2, this.getHeight() / 2, this.getHeight() / 2, Direction.CW);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void setTextColor(int textcolor){
		_textcolor = textcolor;
	}
	public void doChange(){
		if(Type.FILL == _type) _type = Type.STROKE;
		else _type = Type.FILL;
		postInvalidate();
	}
	/**
	 * Gives 1 for FILL and 0 for STROKE.
	 */
	public int getStatus(){
		if(Type.FILL == _type) return 1;
		else return 0;
	}
	public void setType(Type type){
		if(_type != type)
		{
			_type = type;
			postInvalidate();
		}
	}
	public Type getType(){
		return _type;
	}
	/**
	 * A null level matches no branch, so the label and colour stay as they were, though the text
	 * is still re-measured and redrawn.
	 */
	public void setUrgentType(Urgent type){
		try {
			if(type == Urgent.TETI){
				_text = "特提";
				_fillbackcolor = Color.parseColor("#d81362");
			}else if(type == Urgent.TEJI){
				_text = "特急";
				_fillbackcolor = Color.parseColor("#db3e17");
			}else if(type == Urgent.JINJI){
				_text = "紧急";
				_fillbackcolor = Color.parseColor("#f3563d");
			}else if(type == Urgent.JIAJI){
				_text = "加急";
				_fillbackcolor = Color.parseColor("#ff8737");
			}else if(type == Urgent.JIJIAN){
				_text = "急件";
				_fillbackcolor = Color.parseColor("#ffc538");
			}else if(type == Urgent.PINGJIAN){
				_text = "平件";
				_fillbackcolor = Color.parseColor("#52b7fe");
			}
			initText();
			postInvalidate();
		} catch (Exception e) {

		}
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        if(getVisibility() == View.VISIBLE){
	        	// Ignores the parent's specs when visible; otherwise the size from super stays.
	        	setMeasuredDimension((int)(32 * _density), (int)(14 * _density));
	        	initText();
	        }
		} catch (Exception e) {
		}
    }
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			initPath();
			if(canvas != null){
				if(_paint != null){
					// Fills the pill, then strokes it in the same colour along the edge; a zero
					// colour skips both.
					if(Type.FILL == _type && _fillbackcolor != 0){
						_paint.reset();
						_paint.setAntiAlias(true);
						_paint.setColor(_fillbackcolor);
						_paint.setStyle(Style.FILL);
						if(_path != null)canvas.drawPath(_path, _paint);
						
						_paint.setStyle(Style.STROKE);
						_paint.setStrokeWidth(_strokewidth);
						if(_path != null)canvas.drawPath(_path, _paint);
					}
					if(Type.STROKE == _type){
						if(_strokebackcolor != 0){
							_paint.reset();
							_paint.setAntiAlias(true);
							_paint.setColor(_strokebackcolor);
							_paint.setStyle(Style.FILL);
							if(_path != null)canvas.drawPath(_path, _paint);
						}
						if(_borderColor != 0){
							_paint.reset();
							_paint.setAntiAlias(true);
							_paint.setColor(_borderColor);
							_paint.setStyle(Style.STROKE);
							_paint.setStrokeWidth(_strokewidth);
							if(_path != null)canvas.drawPath(_path, _paint);
						}
					}
				}
				// Text colour is white unless setTextColor changes it; in outline mode a white
				// label takes the level's colour so it stays readable on the light fill.
				if(!TextUtils.isEmpty(_text) && _textpaint != null){
					_textpaint.setColor(Type.STROKE == _type && _textcolor == Color.WHITE ? _fillbackcolor : _textcolor);
					_textpaint.setTextSize(_textsize);
					// Centres horizontally by the measured width, and vertically via the baseline
					// offset from initText.
					canvas.drawText(_text, this.getWidth() / 2 - _textwidth / 2, this.getHeight() / 2 + _textbaseline, _textpaint);
				}
			}
		} catch (Exception e) {
		}
	}
}
