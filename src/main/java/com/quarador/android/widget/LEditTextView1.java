/*
 * Gives an EditText a background that changes with view state: each setter fills a
 * StateListDrawable with one drawable per requested state, taken from resource images or from
 * GradientDrawables with a colour, corner radius and stroke. The list is kept in mBackground with
 * this view as its callback. drawableStateChanged pushes the current state into the list and
 * installs it as the background, so the list appears only when that method next runs.
 * verifyDrawable accepts the list, so its invalidations redraw this view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose background is a StateListDrawable built up by the setters. The list is created
 * anew by each setter call, so a later call replaces the states of earlier ones.
 */
public class LEditTextView1 extends EditText{
	
	/**
	 * Needed to load the resource images in setBackgroundImg.
	 */
	private Context mContext = null;
	/**
	 * Once a setter has run, this is the same object as statelistDrawable; drawableStateChanged
	 * and verifyDrawable use this reference.
	 */
	private Drawable mBackground = null;
	private StateListDrawable statelistDrawable = null;

	public LEditTextView1(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		mContext = context;
	}
	
	public LEditTextView1(Context context)
	{
		super(context);
		mContext = context;
	}
	
	/**
	 * 按状态设置背景图片，资源id不大于0的状态不设置
	 */
	public void setBackgroundImg(int normalStatebgImg, int pressedStatebgImg, int focusedStatebgImg, int selectedStatebgImg,int unenableStatebgImg) 
	{
		statelistDrawable = new StateListDrawable();
		// The old background is cleared at once; the new list is installed only when
		// drawableStateChanged next runs.
		setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		// Makes this view the callback, so the list's invalidation requests reach it, and
		// verifyDrawable then accepts them.
		mBackground.setCallback(this);
	
		Drawable normalDrawable = normalStatebgImg > 0 ? mContext.getResources().getDrawable(normalStatebgImg)
				: null;
		Drawable unenableDrawable = unenableStatebgImg > 0 ? mContext.getResources().getDrawable(
				unenableStatebgImg) : null;
		Drawable pressedDrawable = pressedStatebgImg > 0 ? mContext.getResources().getDrawable(pressedStatebgImg)
				: null;
		Drawable focuseddawable = focusedStatebgImg > 0 ? mContext.getResources().getDrawable(focusedStatebgImg)
				: null;
		Drawable selectedGradientDrawable = selectedStatebgImg > 0 ? mContext
				.getResources().getDrawable(selectedStatebgImg) : null;
		// StateListDrawable picks the first entry whose states all hold, so order matters.
		// Focused+enabled is tried before pressed, so a view that is both focused and pressed
		// shows the focused image, and a disabled but focused view matches the plain focused entry
		// before the not-enabled one.
		if (focuseddawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
					focuseddawable);
		if (pressedDrawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
					pressedDrawable);
		if (focuseddawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_focused }, focuseddawable);

		if (pressedDrawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		if (selectedGradientDrawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_selected }, selectedGradientDrawable);
		if (unenableDrawable != null)
			statelistDrawable.addState(new int[] { -android.R.attr.state_enabled }, unenableDrawable);

		// An empty state set matches every state, so this entry must stay last or it would hide
		// every entry after it; if normal is skipped, an enabled view in none of the listed states
		// shows no image.
		if (normalDrawable != null)
			statelistDrawable.addState(new int[] {}, normalDrawable);
	}
	
	public void setBackgroundColor(int normalStatebgColor, int pressedStatebgColor, int focusedStatebgColor,
			int unenableStatebgColor, int selectedStatebgColor,float img_r,int borderWidth, int bordercolor) {

		statelistDrawable = new StateListDrawable();
		setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		mBackground.setCallback(this);

		// -10 means "leave this state out"; any other int is used as an ARGB fill colour. Every
		// state gets the same radius and stroke.
		GradientDrawable normalDrawable = normalStatebgColor != -10 ? new GradientDrawable() : null;
		if (normalDrawable != null) 
		{
			normalDrawable.setColor(normalStatebgColor);
			normalDrawable.setCornerRadius(img_r);
			normalDrawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable unenableDrawable = unenableStatebgColor != -10 ? new GradientDrawable() : null;
		if (unenableDrawable != null) 
		{
			unenableDrawable.setColor(unenableStatebgColor);
			unenableDrawable.setCornerRadius(img_r);
			unenableDrawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable pressedDrawable = pressedStatebgColor != -10? new GradientDrawable() : null;
		if (pressedDrawable != null) 
		{
			pressedDrawable.setColor(pressedStatebgColor);
			pressedDrawable.setCornerRadius(img_r);
			pressedDrawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable focuseddawable = focusedStatebgColor != -10	? new GradientDrawable() : null;
		if (focuseddawable != null) 
		{
			focuseddawable.setColor(focusedStatebgColor);
			focuseddawable.setCornerRadius(img_r);
			focuseddawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable selectedGradientDrawable = selectedStatebgColor != -10 ? new GradientDrawable() : null;
		if (selectedGradientDrawable != null) 
		{
			selectedGradientDrawable.setColor(selectedStatebgColor);
			selectedGradientDrawable.setCornerRadius(img_r);
			selectedGradientDrawable.setStroke(borderWidth, bordercolor);
		}
		// Same order as in setBackgroundImg, so the same view state picks the same entry.
		if (focuseddawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
					focuseddawable);
		if (pressedDrawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
					pressedDrawable);
		if (focuseddawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_focused }, focuseddawable);

		if (pressedDrawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		if (selectedGradientDrawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_selected }, selectedGradientDrawable);
		if (unenableDrawable != null)
			statelistDrawable.addState(new int[] { -android.R.attr.state_enabled }, unenableDrawable);

		if (normalDrawable != null)
			statelistDrawable.addState(new int[] {}, normalDrawable);
	}
	
	public void setBackgroundColor2(int normalStatebgColor,
			int pressedStatebgColor,
			int focusedStatebgColor,
			int unenableStatebgColor,
			int selectedStatebgColor,
			float[] img_r,int borderWidth,
			int bordercolor) {

		statelistDrawable = new StateListDrawable();
		setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		mBackground.setCallback(this);

		GradientDrawable normalDrawable = normalStatebgColor != -10 ? new GradientDrawable()
				: null;
		if (normalDrawable != null) {
			normalDrawable.setColor(normalStatebgColor);
			// setCornerRadii reads eight values, an x and a y radius for each corner, clockwise
			// from top-left; for example, {8,8,8,8,0,0,0,0} rounds only the top corners.
			normalDrawable.setCornerRadii(img_r);
			normalDrawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable unenableDrawable = unenableStatebgColor != -10 ? new GradientDrawable()
				: null;
		if (unenableDrawable != null) {
			unenableDrawable.setColor(unenableStatebgColor);
			unenableDrawable.setCornerRadii(img_r);
			unenableDrawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable pressedDrawable = pressedStatebgColor != -10 ? new GradientDrawable()
				: null;
		if (pressedDrawable != null) {
			pressedDrawable.setColor(pressedStatebgColor);
			pressedDrawable.setCornerRadii(img_r);
			pressedDrawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable focuseddawable = focusedStatebgColor != -10 ? new GradientDrawable()
				: null;
		if (focuseddawable != null) {
			focuseddawable.setColor(focusedStatebgColor);
			focuseddawable.setCornerRadii(img_r);
			focuseddawable.setStroke(borderWidth, bordercolor);
		}
		GradientDrawable selectedGradientDrawable = selectedStatebgColor != -10 ? new GradientDrawable()
				: null;
		if (selectedGradientDrawable != null) {
			selectedGradientDrawable.setColor(selectedStatebgColor);
			selectedGradientDrawable.setCornerRadii(img_r);
			selectedGradientDrawable.setStroke(borderWidth, bordercolor);
		}
		if (focuseddawable != null)
			statelistDrawable.addState(new int[] {
					android.R.attr.state_enabled,
					android.R.attr.state_focused }, focuseddawable);
		if (pressedDrawable != null)
			statelistDrawable.addState(new int[] {
					android.R.attr.state_pressed, android.R.attr.state_enabled },
					pressedDrawable);
		if (focuseddawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_focused },
					focuseddawable);

		if (pressedDrawable != null)
			statelistDrawable.addState(new int[] { android.R.attr.state_pressed },
					pressedDrawable);
		if (selectedGradientDrawable != null)
			statelistDrawable.addState(
					new int[] { android.R.attr.state_selected },
					selectedGradientDrawable);
		if (unenableDrawable != null)
			statelistDrawable.addState(new int[] { -android.R.attr.state_enabled },
					unenableDrawable);

		if (normalDrawable != null)
			statelistDrawable.addState(new int[] {}, normalDrawable);
	}


	@Override
	protected void drawableStateChanged() 
	{
		final Drawable d = mBackground;
		// The current drawable state (enabled, focused, pressed and so on) is pushed into the list
		// before the superclass runs.
		if (d != null && d.isStateful())
		{
			d.setState(getDrawableState());
		}
		super.drawableStateChanged();
		
		// Re-installing the list makes it the background, which the setter that built it had
		// cleared to null.
		setBackgroundDrawable(mBackground);
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) 
	{
		// If mBackground were not accepted here, View would ignore the invalidations it sends
		// through the callback.
		return who == mBackground || super.verifyDrawable(who);
	}

	@Override
	public void refreshDrawableState() 
	{
		super.refreshDrawableState();
		// The superclass refresh already leads to drawableStateChanged; calling it again applies
		// mBackground once more after the refresh.
		drawableStateChanged();
	}
}
