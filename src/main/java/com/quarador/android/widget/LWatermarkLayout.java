/*
 * Draws a faint repeating text watermark over a LinearLayout, tiling the text and a timestamp in
 * columns across a canvas rotated about the view's centre. init reads the enable flag, density,
 * text, size and colour from FrameworkManager, and falls back to Global's user flag when no text
 * is set. initPaint then derives the text metrics that onDraw uses for spacing. Setters that
 * change the text or size rerun initPaint so the cached widths stay current; colour and alpha are
 * applied at each draw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 水印
 *
 */
public class LWatermarkLayout extends LinearLayout {
	private TextPaint _textpaint = null;
	private boolean _enable = true;
	private float _density = 1;
	
	private float _textsize = 0;
	private int _textcolor = 0;
	private float _textbaseline = 0;
	private float _textwidth = 0;
	private float _timetextwidth = 0;
	private float _textheight = 0;
	
	private float _rowspace = 0;
	private float _colspace = 0;
	private int _rotate = 45;
	
	/**
	 * Paint alpha on the 0–255 scale; this int overload affects the watermark paint, not the
	 * view's own opacity.
	 */
	private int _alpha = 30;
	
	private String _text = null;
	private String _timetext = null;
	
	public LWatermarkLayout(Context context) {
		super(context);
		init();
		initPaint();
	}
	
	private void init(){
		try {
			_enable = FrameworkManager.getInstance().isWaterMarkEnable();
			// A ViewGroup skips onDraw unless setWillNotDraw(false), so this flag decides whether
			// the watermark is painted at all.
			setWillNotDraw(!_enable);
			_density = FrameworkManager.getInstance().getDensity();
			_rowspace = 45 * _density;
			_colspace = 90 * _density;
			
			//水印文字
			if(!TextUtils.isEmpty(FrameworkManager.getInstance().getWaterMarkText())){
				_text = FrameworkManager.getInstance().getWaterMarkText();
			}else{
				_text = Global.getInstance().getUserflag();
			}
			
			// The timestamp is fixed when the view is built and is not refreshed on later draws.
			_timetext = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			
			//水印文字大小
			_textsize = FrameworkManager.getInstance().getWaterMarkTextSize() * _density;
			
			//水印文字颜色
			_textcolor = FrameworkManager.getInstance().getWaterMarkTextColor();
			
			_textpaint = new TextPaint();
			if(_textpaint != null){
				_textpaint.setAntiAlias(true);
			}
		} catch (Exception e) {
		}
	}
	
	private void initPaint(){
		try {
			if (_textpaint != null) {
				_textpaint.setTextSize(_textsize);

				Paint.FontMetrics fm = _textpaint.getFontMetrics();
				if (fm != null) {
					// Distance from the vertical centre of the font box to the baseline: half the
					// box height minus the bottom extent.
					_textbaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
					_textheight = (float) Math.ceil(fm.descent - fm.ascent);
				}
				
				if (!TextUtils.isEmpty(_text)) {
					_textwidth = _textpaint.measureText(_text);
				}
				
				if (!TextUtils.isEmpty(_timetext)) {
					_timetextwidth = _textpaint.measureText(_timetext);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void setWaterMarkEnable(boolean val){
		_enable = val;
		setWillNotDraw(!_enable);
	}
	
	public void setWaterMarkText(String text){
		_text = text;
		initPaint();
	}
	
	public void setWaterMarkTextColor(int color){
		_textcolor = color;
	}
	
	public void setWaterMarkTextSize(float size){
		// Unlike in init, the value is used as pixels with no density scaling.
		_textsize = size;
		initPaint();
	}
	
	public void setAlpha(int alpha){
		_alpha = alpha;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			if(!_enable){
				return ;
			}
			if(TextUtils.isEmpty(_text)){
				return ;
			}
			if(_textpaint == null){
				return ;
			}
			int max = getWidth() > getHeight() ? getWidth() : getHeight();
			
			//放大倍数，旋转45度时的倍数
			int H = 2 * (int) Math.sqrt(max / 2 * max / 2 + max / 2 * max / 2);
			int len = Math.min(getWidth(), getHeight()) / 2;
			
			// Starting half the short side up and to the left moves the rotated grid's start
			// beyond the visible corner.
			float xoffset = -len;
			float yoffset = -len;
			
			float w = 0;
			float x = 0;
			float y = 0;
			
			_textpaint.setColor(_textcolor);
			_textpaint.setTextSize(_textsize);
			_textpaint.setAlpha(_alpha);
			
			canvas.save();
			canvas.rotate(_rotate, getWidth() / 2, getHeight() / 2);
			canvas.translate(xoffset, yoffset);
			
			// The inner loop walks down one column until y passes H, then resets y and advances x
			// (text) and w (timestamp) by their own widths plus row spacing; the outer loop stops
			// once x passes H.
			while(true){
				while(true){
					// only the first row of each column is shifted down by half the text height
					canvas.drawText(_text, x, y + (y == 0 ? _textheight / 2 : 0) + _textbaseline, _textpaint);
					// Each timestamp sits half a column gap below its text line, so the two
					// interleave.
					canvas.drawText(_timetext, w, y + _colspace / 2 + _textheight / 2 + _textbaseline, _textpaint);
					y += _textheight + _colspace;
					if(y > H){
						y = 0;
						x += _textwidth + _rowspace;
						w += _timetextwidth + _rowspace;
						break;
					}
				}
				
				if(x > H){
					break;
				}
			}
			canvas.restore();
		} catch (Exception e) {
		}
	}
}
