package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class LButtonView extends Button {

	/**
	 * -1 means not set, so a colour or resource id of -1 cannot be used.
	 */
	private int bgColorNormal = -1;
	private int bgColorSelected = -1;
	private int bgImageNormal = -1;
	private int bgImageSelected = -1;
	/** The background before the press, put back on release when no normal colour or image is set. */
	private Drawable bgDefault = null;
	
	public LButtonView(Context context) {
		super(context);	
	}

	public LButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setBgColorNormal(int color)
	{
		this.bgColorNormal = color;
		this.setBackgroundColor(color);
	}
	
	public void setBgColorSelected(int color)
	{
		this.bgColorSelected = color;
	}
	
	public void setBgImageNormal(int resId)
	{
		this.bgImageNormal = resId;
		this.setBackgroundResource(resId);
	}
	
	public void setBgImageSelected(int resId)
	{
		this.bgImageSelected = resId;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				bgDefault = getBackground();
			case MotionEvent.ACTION_MOVE:
				// A selected image takes priority over a selected colour; with neither set the
				// background stays as it was.
				if(this.bgImageSelected == -1){
					if(this.bgColorSelected != -1){
						this.setBackgroundColor(this.bgColorSelected);
					}
				}else{
					this.setBackgroundResource(this.bgImageSelected);
				}
				break;
			// Up and cancel put the normal background, or the one from before the press, back so
			// an interrupted press does not stay highlighted.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(this.bgImageNormal == -1){
					if(this.bgColorNormal != -1){
						this.setBackgroundColor(this.bgColorNormal);
					}else if(bgDefault != null){
						this.setBackground(bgDefault);
					}
				}else{
					this.setBackgroundResource(this.bgImageNormal);
				}
				break;
		}
		return super.onTouchEvent(event);
	}
}
