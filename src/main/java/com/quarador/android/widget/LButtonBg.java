/*
 * A Button whose background is a StateListDrawable rebuilt by each setter, either from drawable
 * resources or from GradientDrawable shapes that share corner rounding and stroke. Each setter
 * clears the current background and keeps the new list in mBackground. The list is installed only
 * when drawableStateChanged runs, which sets it to the current state and then makes it the
 * background. refreshDrawableState is overridden to run that step as well, so calling it shows a
 * new list at once, and verifyDrawable accepts mBackground so its invalidations redraw this view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class LButtonBg extends Button {
	
	private Context mContext = null;
	/**
	 * The list last built by a setter; drawableStateChanged reads this field, not the View's
	 * current background.
	 */
	private Drawable mBackground = null;
	private StateListDrawable statelistDrawable = null;
	
	public LButtonBg(Context context)
	{
		super(context);
		mContext = context;
	}
	
	public LButtonBg(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	
	/**
	 * 背景图片
	 * 
	 * @param normalResId
	 * @param pressedResId
	 * @param focusedResId
	 * @param selectedResId
	 * @param disabledResId
	 */
	public void setBackgroundImg(int normalResId, int pressedResId, int focusedResId, int selectedResId, int disabledResId)
	{
		statelistDrawable = null;
		statelistDrawable = new StateListDrawable();
		
		// The old background is removed here, so the button shows no background until
		// drawableStateChanged runs.
		this.setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		mBackground.setCallback(this);
		
		// A resource id of 0 or below leaves that state out of the list.
		Drawable nd = normalResId > 0 ? mContext.getResources().getDrawable(normalResId) : null;
		Drawable pd = pressedResId > 0 ? mContext.getResources().getDrawable(pressedResId) : null;
		Drawable fd = focusedResId > 0 ? mContext.getResources().getDrawable(focusedResId) : null;
		Drawable dd = disabledResId > 0 ? mContext.getResources().getDrawable(disabledResId) : null;
	
		Drawable sd = selectedResId > 0 ? mContext.getResources().getDrawable(selectedResId) : null;
		// StateListDrawable uses the first entry whose states all match, so this order decides the
		// result. A pressed, enabled button that is not focused skips the first entry and gets pd.
		// A disabled but focused one still matches the focused-only entry and gets fd. The empty
		// set, added last, matches anything left over, so nd is the fallback.
		if(fd != null) statelistDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, fd);
		if(pd != null) statelistDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pd);
		if(fd != null) statelistDrawable.addState(new int[]{android.R.attr.state_focused}, fd);
		if(pd != null) statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, pd);
		if (sd != null) statelistDrawable.addState(new int[]{android.R.attr.state_selected}, sd);
		if(dd != null) statelistDrawable.addState(new int[]{-android.R.attr.state_enabled}, dd);
		if(nd != null) statelistDrawable.addState(new int[]{}, nd);
	
	}
	
	
	public void setBackgroundColor(int nColor, int pColor, int fColor, int dColor, int sColor, float radius, int strokeSize, int strokeColor)
	{
		statelistDrawable = null;
		statelistDrawable = new StateListDrawable();
		
		this.setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		mBackground.setCallback(this);
		
		// A colour of -10 leaves that state out. Every shape shares the same radius, stroke width
		// and stroke colour.
		GradientDrawable nd = nColor != -10 ? new GradientDrawable() : null;
		if(nd!=null)
		{
			nd.setColor(nColor);
			nd.setCornerRadius(radius);
			nd.setStroke(strokeSize, strokeColor);
		}
		GradientDrawable pd = pColor != -10 ? new GradientDrawable() : null;
		if(pd!=null)
	    {
			pd.setColor(pColor);
			pd.setCornerRadius(radius);
			pd.setStroke(strokeSize, strokeColor);
	    }
		GradientDrawable fd = fColor != -10 ? new GradientDrawable() : null;
		if(fd!=null)
		{
			fd.setColor(fColor);
        	fd.setCornerRadius(radius);
        	fd.setStroke(strokeSize, strokeColor);
		}
		GradientDrawable dd = dColor != -10 ? new GradientDrawable() : null;
		if(dd!=null)
		{
			dd.setColor(dColor);
        	dd.setCornerRadius(radius);
        	dd.setStroke(strokeSize, strokeColor);
		}
		
		GradientDrawable sd = null;
		if(sColor != -10){
			sd = new GradientDrawable();
			sd.setColor(sColor);
			sd.setCornerRadius(radius);
			sd.setStroke(strokeSize, strokeColor);
		}
		// Same entry order as in setBackgroundImg, so the same first-match results apply.
		if(fd != null) statelistDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, fd);
		if(pd != null) statelistDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pd);
		if(fd != null) statelistDrawable.addState(new int[]{android.R.attr.state_focused}, fd);
		if(pd != null) statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, pd);
		if (sd != null) statelistDrawable.addState(new int[]{android.R.attr.state_selected}, sd);
		if(dd != null) statelistDrawable.addState(new int[]{-android.R.attr.state_enabled}, dd);
		if(nd != null) statelistDrawable.addState(new int[]{}, nd);
	}
	
	public void setBackgroundColor2(int nColor, int pColor, int fColor, int dColor, int sColor, float[] radius, int strokeSize, int strokeColor)
	{
		statelistDrawable = null;
		statelistDrawable = new StateListDrawable();
		
		this.setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		mBackground.setCallback(this);
		
		GradientDrawable nd = nColor != -10 ? new GradientDrawable() : null;
		if(nd!=null)
		{
			nd.setColor(nColor);
			// setCornerRadii takes eight values: an x and a y radius for each corner, starting at
			// top-left and going clockwise.
			nd.setCornerRadii(radius);
			nd.setStroke(strokeSize, strokeColor);
		}
		GradientDrawable pd = pColor != -10 ? new GradientDrawable() : null;
		if(pd!=null)
	    {
			pd.setColor(pColor);
			pd.setCornerRadii(radius);
			pd.setStroke(strokeSize, strokeColor);
	    }
		GradientDrawable fd = fColor != -10 ? new GradientDrawable() : null;
		if(fd!=null)
		{
			fd.setColor(fColor);
        	fd.setCornerRadii(radius);
        	fd.setStroke(strokeSize, strokeColor);
		}
		GradientDrawable dd = dColor != -10 ? new GradientDrawable() : null;
		if(dd!=null)
		{
			dd.setColor(dColor);
        	dd.setCornerRadii(radius);
        	dd.setStroke(strokeSize, strokeColor);
		}
		
		GradientDrawable sd = null;
		if(sColor != -10){
			sd = new GradientDrawable();
			sd.setColor(sColor);
			sd.setCornerRadii(radius);
			sd.setStroke(strokeSize, strokeColor);
		}
		if(fd != null) statelistDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, fd);
		if(pd != null) statelistDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pd);
		if(fd != null) statelistDrawable.addState(new int[]{android.R.attr.state_focused}, fd);
		if(pd != null) statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, pd);
		if (sd != null) statelistDrawable.addState(new int[]{android.R.attr.state_selected}, sd);
		if(dd != null) statelistDrawable.addState(new int[]{-android.R.attr.state_enabled}, dd);
		if(nd != null) statelistDrawable.addState(new int[]{}, nd);
	}
	
	/* Drawable状态发生改变 */
    @Override
    protected void drawableStateChanged()
    {
        // The list's state is updated before super and the list is installed after it, so the
        // drawable chosen for the new state is the one that gets drawn.
        Drawable background = mBackground;
        if (background != null && background.isStateful())
            background.setState(getDrawableState());
        super.drawableStateChanged();
        
        this.setBackgroundDrawable(background);
    }
    
    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        // Without this, the View would ignore invalidate calls that mBackground makes through its
        // callback.
        return who == mBackground || super.verifyDrawable(who);
    }

    
    @Override 
    public void refreshDrawableState()
    {
    	super.refreshDrawableState();
    	// After the base update this also re-applies mBackground, so a list built by a setter
    	// appears without waiting for a press or other state change.
    	this.drawableStateChanged();
    }  
	
}
