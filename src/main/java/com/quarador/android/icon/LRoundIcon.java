/*
 * Draws a filled circle with optional text centred on it, sized as a square of 80 density units
 * times a scale factor. Text width and baseline are measured in onMeasure and reused in onDraw, so
 * onDraw centres the text with the metrics from the last measure pass.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LRoundIcon extends View {

	private Paint paint = null;	
	private TextPaint textPaint = null;	
	
	private float density = 1;
	private float scaleSize = 1;
	private float baseSize = 0;	
	
	private int fillColor = 0;
	private String text = null;
	
	private float textSize = 0;	
	private int textColor = 0;	
	private float textBaseline = 0;
	private float textWidth = 0;
	private float textHeight = 0;
	
	private float strokeWidth = 0;
	
	public LRoundIcon(Context context) {
		super(context);
		init();
	}

	/**
	 * Defaults are a red fill and white text, with sizes scaled by screen density.
	 */
	private void init(){
		try {
			density = FrameworkManager.getInstance().getDensity();
			baseSize = 80 * density;
			textSize = UIManager.getInstance().FontSize60 * density;	
			textColor = Color.rgb(255, 255, 255);	
			fillColor = Color.RED;
			strokeWidth = 0.8f * density;
			paint = new Paint();
			if(null != paint){
				paint.setAntiAlias(true);
			}
			textPaint = new TextPaint();
			if(null != textPaint){
				Typeface tf = Typeface.DEFAULT;
				textPaint.setTypeface(tf);
				textPaint.setAntiAlias(true);
			}
			
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Only stores the text; neither a redraw nor a new measure is requested.
	 */
	public void setText(String text){
		this.text = text;
	}
	
	/**
	 * The size is given in density-independent units and multiplied by density here.
	 */
	public void setTextSize(float size){
		this.textSize = size * this.density;
		
	}
	
	public void setTextColor(int color){
		this.textColor = color;
	}
	
	public void setColor(int color){
		this.fillColor = color;
	}
	
	public void setScaleSize(float scale){
		this.scaleSize = scale;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);			
			// Size does not depend on the measure specs; e.g. density 2 and scale 1.5 give 240 x
			// 240 px.
			int _baseSize = (int) (baseSize * scaleSize);
			setMeasuredDimension(_baseSize, _baseSize);
			if(!TextUtils.isEmpty(text)){
				if(null != textPaint){
					textPaint.setTextSize(textSize * scaleSize);
					textWidth = textPaint.measureText(text);
					Paint.FontMetrics fm = textPaint.getFontMetrics();
					if(null != fm){
						textHeight = (float) Math.ceil(fm.descent - fm.ascent);
						// Offset from the vertical centre to the baseline, so the text's full
						// height is centred.
						textBaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
					}
				}
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if(null != canvas ){
				if(null != paint){
					paint.setColor(fillColor);					
					paint.setStyle(Paint.Style.FILL);	
					// The radius is half the width, so the circle fills the square view.
					canvas.drawCircle(getWidth() / 2 , getHeight() / 2, getWidth() / 2, paint);
				}
				if(!TextUtils.isEmpty(text) && null != textPaint){
					textPaint.setColor(textColor);
					textPaint.setTextSize(textSize * scaleSize);					
					// The text size is set again here, to the same textSize times scale that
					// onMeasure measured with.
					canvas.drawText(text, getWidth() / 2 - textWidth / 2, getHeight() / 2 + textBaseline, textPaint);
				}
			}
		} catch (Exception e) {
		}
	}

}
