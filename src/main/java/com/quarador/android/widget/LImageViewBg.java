/*
 * Text view whose background switches between images or solid rounded shapes depending on pressed,
 * focused, selected and enabled state. Each of the three setters builds a new StateListDrawable,
 * keeps it in mBackground with this view as its callback, and fills it with one entry per supplied
 * state in a fixed priority order. The list becomes the view's background only in
 * drawableStateChanged, which first pushes the current drawable state into it;
 * refreshDrawableState forces that path. verifyDrawable accepts mBackground so the list's
 * invalidations redraw this view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class LImageViewBg extends TextView{
	/**
	 * Used only by setBackgroundImg to load drawables from resources.
	 */
	private Context mContext=null;
	/**
	 * The state list built by the latest setter call; null until a setter runs.
	 */
	private Drawable mBackground=null;
	private StateListDrawable statelistDrawable=null;
	
	public LImageViewBg(Context context) {
		super(context);
		mContext=context;
	}
	
	public LImageViewBg(Context context, AttributeSet attr) {
		super(context, attr);
		mContext=context;
	}
	
	@SuppressWarnings("deprecation")
	public void setBackgroundImg(int resid,int pressid,int checkedid,int selectedid,int disableid){
		statelistDrawable=new StateListDrawable();

		// The old background is dropped here and the new list is attached on the next
		// drawableStateChanged, so the change shows once the drawable state is refreshed.
		this.setBackgroundDrawable(null);
        mBackground = statelistDrawable;
        // The callback lets the list's invalidate requests reach this view, and verifyDrawable
        // accepts them.
        mBackground.setCallback(LImageViewBg.this);
		
		Drawable drawable_r=null;//normal
		Drawable drawable_p=null;//pressed
		Drawable drawable_c=null;//checked
		Drawable drawable_d=null;//disabled
		Drawable drawable_s=null;//selected
		if(resid>0){
			drawable_r=mContext.getResources().getDrawable(resid);
		}
		if(pressid>0){
			drawable_p=mContext.getResources().getDrawable(pressid);
		}
		if(checkedid>0){
			drawable_c=mContext.getResources().getDrawable(checkedid);
		}
		if(disableid>0){
			drawable_d=mContext.getResources().getDrawable(disableid);
		}
		if(selectedid>0){
			drawable_s=mContext.getResources().getDrawable(selectedid);
		}
		// StateListDrawable uses the first entry whose states all match, so order sets priority.
		// For a view that is enabled, focused and pressed, this entry matches first and the
		// checked drawable wins over pressed; when not focused, the next entry gives the pressed
		// drawable.
		if(drawable_c!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused}, drawable_c); }
		if(drawable_p!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, drawable_p); }
		if(drawable_c!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_focused}, drawable_c); }
		if(drawable_p!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable_p); }		
		if(drawable_s!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_selected}, drawable_s); }
		// Matches only views that are not enabled, and only if no earlier entry matched, so a
		// disabled view that is focused still shows the checked drawable.
		if(drawable_d!=null){ statelistDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable_d); }
		// An empty state set matches any state, so this fallback has to stay last; any entry added
		// after it could never be chosen.
		if(drawable_r!=null){ statelistDrawable.addState(new int[]{}, drawable_r); }
	}
	
	/**
	 * A value of -10 skips that state, so the color whose int value is -10 cannot be set for any
	 * state. All five shapes share the same corner radius, stroke width and stroke color.
	 */
	public void setBackgroundColor(int color_r
			,int color_p
			,int color_c
			,int color_d
			,int color_s
			,float cornerRadius
			,int strokeWidth
			,int color_stroke){
		statelistDrawable=new StateListDrawable();
		
		this.setBackgroundDrawable(null);
        mBackground = statelistDrawable;
        mBackground.setCallback(LImageViewBg.this);

		GradientDrawable drawable_r=null;//normal
		GradientDrawable drawable_p=null;//pressed
		GradientDrawable drawable_c=null;//checked
		GradientDrawable drawable_d=null;//disabled
		GradientDrawable drawable_s=null;//selected

		if(color_r!=-10){
			drawable_r=new GradientDrawable();
			drawable_r.setColor(color_r);
			drawable_r.setCornerRadius(cornerRadius);
			drawable_r.setStroke(strokeWidth, color_stroke);
		}
		if(color_p!=-10){
			drawable_p=new GradientDrawable();
			drawable_p.setColor(color_p);
			drawable_p.setCornerRadius(cornerRadius);
			drawable_p.setStroke(strokeWidth, color_stroke);
		}
		if(color_c!=-10){
			drawable_c=new GradientDrawable();
			drawable_c.setColor(color_c);
			drawable_c.setCornerRadius(cornerRadius);
			drawable_c.setStroke(strokeWidth, color_stroke);
		}
		if(color_d!=-10){
			drawable_d=new GradientDrawable();
			drawable_d.setColor(color_d);
			drawable_d.setCornerRadius(cornerRadius);
			drawable_d.setStroke(strokeWidth, color_stroke);
		}
		if(color_s!=-10){
			drawable_s=new GradientDrawable();
			drawable_s.setColor(color_s);
			drawable_s.setCornerRadius(cornerRadius);
			drawable_s.setStroke(strokeWidth, color_stroke);
		}

		if(drawable_c!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused}, drawable_c); }
		if(drawable_p!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, drawable_p); }
		if(drawable_c!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_focused}, drawable_c); }
		if(drawable_p!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable_p); }
		if(drawable_s!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_selected}, drawable_s); }
		if(drawable_d!=null){ statelistDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable_d); }
		if(drawable_r!=null){ statelistDrawable.addState(new int[]{}, drawable_r); }
	}
	
	/**
	 * Same as setBackgroundColor except corners goes to setCornerRadii, which takes eight values:
	 * x and y radii for top-left, top-right, bottom-right and bottom-left. The same array is given
	 * to every shape.
	 */
	public void setBackgroundColor2(int color_r
			,int color_p
			,int color_c
			,int color_d
			,int color_s
			,float[] corners
			,int strokeWidth
			,int color_stroke){
		statelistDrawable=new StateListDrawable();
		
		this.setBackgroundDrawable(null);
        mBackground = statelistDrawable;
        mBackground.setCallback(LImageViewBg.this);

		GradientDrawable drawable_r=null;//normal
		GradientDrawable drawable_p=null;//pressed
		GradientDrawable drawable_c=null;//checked
		GradientDrawable drawable_d=null;//disabled
		GradientDrawable drawable_s=null;//selected

		if(color_r!=-10){
			drawable_r=new GradientDrawable();
			drawable_r.setColor(color_r);
			drawable_r.setCornerRadii(corners);
			drawable_r.setStroke(strokeWidth, color_stroke);
		}
		if(color_p!=-10){
			drawable_p=new GradientDrawable();
			drawable_p.setColor(color_p);
			drawable_p.setCornerRadii(corners);
			drawable_p.setStroke(strokeWidth, color_stroke);
		}
		if(color_c!=-10){
			drawable_c=new GradientDrawable();
			drawable_c.setColor(color_c);
			drawable_c.setCornerRadii(corners);
			drawable_c.setStroke(strokeWidth, color_stroke);
		}
		if(color_d!=-10){
			drawable_d=new GradientDrawable();
			drawable_d.setColor(color_d);
			drawable_d.setCornerRadii(corners);
			drawable_d.setStroke(strokeWidth, color_stroke);
		}
		if(color_s!=-10){
			drawable_s=new GradientDrawable();
			drawable_s.setColor(color_s);
			drawable_s.setCornerRadii(corners);
			drawable_s.setStroke(strokeWidth, color_stroke);
		}

		if(drawable_c!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_focused}, drawable_c); }
		if(drawable_p!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, drawable_p); }
		if(drawable_c!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_focused}, drawable_c); }
		if(drawable_p!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable_p); }
		if(drawable_s!=null){ statelistDrawable.addState(new int[]{android.R.attr.state_selected}, drawable_s); }
		if(drawable_d!=null){ statelistDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable_d); }
		if(drawable_r!=null){ statelistDrawable.addState(new int[]{}, drawable_r); }
	}
	
    @Override
    protected void drawableStateChanged() {

        // The current state is pushed into the list first so it has picked its entry before it is
        // set as the background.
        final Drawable d = mBackground;
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
        super.drawableStateChanged();
        // Runs on every state change; this is where a list built by a setter first becomes the
        // view's background.
        this.setBackgroundDrawable(d);
    }
	
    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // Without this, invalidations from mBackground would not redraw this view.
        return dr == mBackground || super.verifyDrawable(dr);
    }
    
    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // super already leads to drawableStateChanged; this second call repeats the state push and
        // the background attach.
        this.drawableStateChanged();
    }
    
}
