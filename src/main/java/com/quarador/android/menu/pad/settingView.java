/*
 * Draws a settings button as a custom view: an optional icon at the top and an optional one-line
 * label under it, both centred horizontally. onMeasure sizes the view from its content, ignoring
 * the parent's measure specs, and caches the label width, line height and baseline offset that
 * onDraw then uses. The string passed to setData is only stored and returned by getData.
 */
package com.quarador.android.menu.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 设置布局载体
 */
public class settingView extends View {

	private Paint _paint = null;
	private TextPaint _textpaint = null;
	/**
	 * Density from the framework scales the text size only; icon size and the gap are plain
	 * pixels.
	 */
	private float _density = 1.0f;
	private int _space = 0;
	private Bitmap _bitmap = null;
	private Rect _srcrect = null;
	private RectF _decrect = null;
	private float _iconwidth = 0.0f;
	private float _iconheight = 0.0f;
	private float _textwidth = 0;
	private float _textheight = 0;
	private String _tableid = null;
	private String _text = null;
	private float _textsize = 0.0f;
	private float _baseline = 0.0f;
	/**
	 * Label colour; setTextColor changes it, and onDraw applies it at each draw.
	 */
	private int _textcolor = Color.parseColor("#94d4ff");

	public settingView(Context context) {
		super(context);

		_density = FrameworkManager.getInstance().getDensity();

		_space = 2;
		_iconwidth = 60;
		_iconheight = 60;
		_textsize = UIManager.getInstance().FontSize15 * _density; 

		_decrect = new RectF();
		_paint = new Paint();
		if (null != _paint) {
			_paint.setAntiAlias(true);
			_paint.setFilterBitmap(true);
		}

		_textpaint = new TextPaint();
		if (null != _textpaint) {
			_textpaint.setTypeface(Typeface.DEFAULT);
			_textpaint.setAntiAlias(true);
			_textpaint.setTextSize(_textsize);
			_textpaint.setColor(_textcolor);
		}
	}

	public void setTextSize(float size) {
		_textsize = size * _density;
	}

	public void setTextColor( int color ) {
		_textcolor = color;
	}
	
	/**
	 * Zero or negative values keep the current size.
	 */
	public void setIconSize(float width, float height) {
		if (0 < width) {
			_iconwidth = width;
		}
		if (0 < height) {
			_iconheight = height;
		}
	}

	public void setData(String data) {
		_tableid = data;
	}

	/**
	 * 按钮文本
	 * 
	 * @param text
	 */
	public void setText(String text) {
		_text = text;
	}

	public String getData() {
		return _tableid;
	}

	/**
	 * 按钮图标
	 * 
	 * @param bytes
	 */
	public void setBitmap(byte[] bytes) {
		// A failed decode sets the bitmap to null, so the icon is neither measured nor drawn.
		try {
			if (null != bytes) {
				_bitmap = BitmapFactory.decodeByteArray(bytes, 0,
						bytes.length);
				if (null != _bitmap) {
					_srcrect = new Rect(0, 0, _bitmap.getWidth(),
							_bitmap.getHeight());
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Drops the paint, bitmap and rectangles; with the paint null onDraw draws nothing, and
	 * onMeasure then sizes for the label alone.
	 */
	public void OnDestroy() {
		_paint = null;
		_bitmap = null;
		_srcrect = null;
		_decrect = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int width = 0;
			int height = 0;
			if(!TextUtils.isEmpty(_text)){
				if(null != _textpaint){

					// The new size is applied before the metrics are read, so height and baseline
					// come from the current text size.
					_textpaint.setTextSize(_textsize);
					Paint.FontMetrics fontmetrics = _textpaint.getFontMetrics();
					if(null != fontmetrics){
						_baseline = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
						_textheight = (float)Math.ceil(fontmetrics.descent - fontmetrics.ascent);
					}

					_textpaint.setTextSize(_textsize);
					_textwidth = _textpaint.measureText(_text);
				}
				height += _textheight + _space;
				width = (int)_textwidth;
			}
			if(null != _bitmap){
				if(width < _iconwidth){
					width = (int)_iconwidth;
				}
				height += _iconheight;
			}
			setMeasuredDimension(width, height);
		} catch (Exception e) {
		}finally{
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if(null != canvas && null != _paint){
				float top = 0;
				// Without an icon the label starts at y 0; with one it starts below the icon and
				// the gap.
				if(null != _bitmap && null != _srcrect && null != _decrect){
					_decrect.left = getWidth() / 2 - _iconwidth / 2;
					_decrect.right = _decrect.left + _iconwidth;
					_decrect.top = 0;
					_decrect.bottom = _iconheight;
					top = _iconheight + _space;
					canvas.drawBitmap(_bitmap, _srcrect, _decrect, _paint);
				}

				if(null != _textpaint && !TextUtils.isEmpty(_text)){
					_textpaint.setTextSize(_textsize);
					_textpaint.setColor(_textcolor);
					// The label is centred horizontally on its measured width and vertically in
					// its line box: top + half the line height + baseline offset.
					canvas.drawText(_text, getWidth() / 2 - _textwidth / 2, top + (_textheight / 2) + _baseline, _textpaint);
				}
			}
		} catch (Exception e) {
		}finally{
		}
	}

}
