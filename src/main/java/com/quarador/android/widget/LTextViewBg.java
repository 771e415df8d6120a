/*
 * Builds a per-state background for a TextView and installs it as a StateListDrawable, either from
 * drawable resource ids or from solid GradientDrawables with rounded corners and a stroke. Each
 * setter makes a fresh StateListDrawable, stores it in both statelistDrawable and mBackground, and
 * adds entries in one fixed order: enabled+focused, enabled+pressed, focused, pressed, selected,
 * not enabled, then the catch-all normal. The overridden state hooks push the view's current
 * drawable state into mBackground and set it as the background again. verifyDrawable accepts
 * mBackground, so invalidations from it redraw the view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class LTextViewBg extends TextView
{
	/**
	 * Used to resolve resource ids in setBackgroundImg; both constructors set it.
	 */
	private Context				  mContext		   = null;
	/**
	 * Same object as statelistDrawable once a setter has run; drawableStateChanged and
	 * verifyDrawable read this reference, and it is null until a setter is called.
	 */
	private Drawable			  mBackground	   = null;
	private StateListDrawable	  statelistDrawable	= null;
	
	public LTextViewBg(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public LTextViewBg(Context context)
	{
		super(context);
		mContext = context;
	}
	
	/**
	 * 设置按钮背景
	 * 
	 * @param normal
	 *            未设置状态背景
	 * @param pressed
	 *            按下时的背景
	 * @param focused
	 *            取到得时的背景
	 * @param selected
	 *            处于选择时刻的背景
	 * @param disabled
	 *            不可用时的背景
	 */
	@SuppressWarnings("deprecation")
    public void setBackgroundImg(int normal,
			int pressed, int focused, int selected, int disabled)
	{
		Drawable normalbg = null;
		Drawable pressedbg = null;
		Drawable focusedbg = null;
		Drawable disabledbg = null;
		Drawable selectedbg = null;
		// A new list on each call, so entries from an earlier call never carry over; clearing the
		// background first detaches the old one before the new list is installed at the end.
		statelistDrawable = new StateListDrawable();
		setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		// With this view as callback, invalidations from the list come back here, and
		// verifyDrawable must accept mBackground for them to redraw.
		mBackground.setCallback(this);
		// Ids of 0 or below leave that state out; getDrawable is the one-argument form, hence the
		// deprecation suppression.
		if (normal > 0)
		{
			normalbg = mContext.getResources().getDrawable(normal);
		}
		if (pressed > 0)
		{
			pressedbg = mContext.getResources().getDrawable(pressed);
		}
		if (focused > 0)
		{
			focusedbg = mContext.getResources().getDrawable(focused);
		}
		if (disabled > 0)
		{
			disabledbg = mContext.getResources().getDrawable(disabled);
		}
		if(selected > 0)
		{
			selectedbg = mContext.getResources().getDrawable(selected);
		}
		// StateListDrawable shows the first entry whose states all match, so order settles
		// overlaps: a view that is enabled, focused and pressed gets focusedbg because this entry
		// comes before the pressed one.
		if (focusedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_enabled, android.R.attr.state_focused },
					focusedbg);
		}// 按下
		if (pressedbg != null)
		{
			statelistDrawable
					.addState(
							new int[]
							{ android.R.attr.state_pressed, android.R.attr.state_enabled },
							pressedbg);
		}
		// Without state_enabled these entries match whatever the enabled state is, so a disabled
		// view that is focused stops here, ahead of the disabled entry below.
		if (focusedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_focused }, focusedbg);
		}
		if (pressedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_pressed }, pressedbg);
		}
		if(selectedbg != null)
		{
			statelistDrawable.addState(new int[]{android.R.attr.state_selected}, selectedbg);
		}
		// A negated attribute id matches when that state is absent, so this catches a disabled
		// view that no earlier entry matched.
		if (disabledbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ -android.R.attr.state_enabled }, disabledbg);
		}
		// The empty state set matches every state, so it has to stay last, because anything added
		// after it would never be chosen; when normal is skipped, a view in no listed state draws
		// no background.
		if (normalbg != null)
		{
			statelistDrawable.addState(new int[]
			{}, normalbg);
		}
		setBackgroundDrawable(statelistDrawable);
	}
	
	/**
	 * 设置按钮背景颜色统一填充色
	 * @param normal 普通状态背景填充色
	 * @param pressed 按压时背景填充色
	 * @param focused 选取时背景填充色
	 * @param disabled 禁止设置时背景填充色
	 * @param selected 当前选择背景填充色
	 * @param rudis 背景圆角弧度
	 * @param width 描边宽度
	 * @param high 描边颜色
	 */
	@SuppressWarnings("deprecation")
	public void setBackgroundColor(int normal,
			int pressed, int focused,
			int disabled, int selected,
			float rudis, int width, int high)
	{
		GradientDrawable normalbg = null;
		GradientDrawable pressedbg = null;
		GradientDrawable focusedbg = null;
		GradientDrawable disabledbg = null;
		GradientDrawable selectedbg = null;
		statelistDrawable = new StateListDrawable();
		setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		mBackground.setCallback(this);
		// -10 is the value that leaves a state out; any other int is used as that state's fill
		// color, so no state can be given -10 as its color.
		if (normal != -10)
		{
			// Each state gets its own GradientDrawable with the same corner radius and the same
			// stroke (width in pixels, color high), so states differ only in fill.
			normalbg = new GradientDrawable();
			normalbg.setColor(normal);
			normalbg.setCornerRadius(rudis);
			normalbg.setStroke(width, high);
		}
		if (pressed != -10)
		{
			pressedbg = new GradientDrawable();
			pressedbg.setColor(pressed);
			pressedbg.setCornerRadius(rudis);
			pressedbg.setStroke(width, high);
		}
		if (focused != -10)
		{
			focusedbg = new GradientDrawable();
			focusedbg.setColor(focused);
			focusedbg.setCornerRadius(rudis);
			focusedbg.setStroke(width, high);
		}
		if (disabled != -10)
		{
			disabledbg = new GradientDrawable();
			disabledbg.setColor(disabled);
			disabledbg.setCornerRadius(rudis);
			disabledbg.setStroke(width, high); 
		}
		if (selected != -10)
		{
			selectedbg = new GradientDrawable();
			selectedbg.setColor(selected);
			selectedbg.setCornerRadius(rudis);
			selectedbg.setStroke(width, high); 
		}
		// Same order as in setBackgroundImg: the first match wins and the empty-set normal entry
		// comes last.
		if (focusedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_enabled, android.R.attr.state_focused },
					focusedbg);
		}// 按下
		if (pressedbg != null)
		{
			statelistDrawable
					.addState(
							new int[]
							{ android.R.attr.state_pressed, android.R.attr.state_enabled },
							pressedbg);
		}
		if (focusedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_focused }, focusedbg);
		}
		if (pressedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_pressed }, pressedbg);
		}
		if(selectedbg != null)
		{
			statelistDrawable.addState(new int[]{android.R.attr.state_selected}, selectedbg);
		}
		if (disabledbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ -android.R.attr.state_enabled }, disabledbg);
		}
		if (normalbg != null)
		{
			statelistDrawable.addState(new int[]
			{}, normalbg);
		}
		setBackgroundDrawable(statelistDrawable);
	}
	
	/**
	 * 设置按钮背景颜色统一填充色
	 * @param normal 普通状态背景填充色
	 * @param pressed 按压时背景填充色
	 * @param focused 选取时背景填充色
	 * @param disabled 禁止设置时背景填充色
	 * @param selected 当前选择背景填充色
	 * @param radius 背景圆角弧度
	 * @param width 描边宽度
	 * @param high 描边颜色
	 */
	@SuppressWarnings("deprecation")
	public void setBackgroundColor2(int normal, int pressed, int focused, int disabled, int selected, float[] radius, int width, int high)
	{
		GradientDrawable normalbg = null;
		GradientDrawable pressedbg = null;
		GradientDrawable focusedbg = null;
		GradientDrawable disabledbg = null;
		GradientDrawable selectedbg = null;
		statelistDrawable = new StateListDrawable();
		setBackgroundDrawable(null);
		mBackground = statelistDrawable;
		mBackground.setCallback(this);
		// Same rules as setBackgroundColor, but the corners come from radius, which
		// GradientDrawable reads as four x/y pairs (eight values) ordered top-left, top-right,
		// bottom-right, bottom-left; the one array is passed to every state.
		if (normal != -10)
		{
			normalbg = new GradientDrawable();
			normalbg.setColor(normal);
			normalbg.setCornerRadii(radius);
			normalbg.setStroke(width, high);
		}
		if (pressed != -10)
		{
			pressedbg = new GradientDrawable();
			pressedbg.setColor(pressed);
			pressedbg.setCornerRadii(radius);
			pressedbg.setStroke(width, high);
		}
		if (focused != -10)
		{
			focusedbg = new GradientDrawable();
			focusedbg.setColor(focused);
			focusedbg.setCornerRadii(radius);
			focusedbg.setStroke(width, high);
		}
		if (disabled != -10)
		{
			disabledbg = new GradientDrawable();
			disabledbg.setColor(disabled);
			disabledbg.setCornerRadii(radius);
			disabledbg.setStroke(width, high); 
		}
		if (selected != -10)
		{
			selectedbg = new GradientDrawable();
			selectedbg.setColor(selected);
			selectedbg.setCornerRadii(radius);
			selectedbg.setStroke(width, high); 
		}
		if (focusedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_enabled, android.R.attr.state_focused },
					focusedbg);
		}// 按下
		if (pressedbg != null)
		{
			statelistDrawable
					.addState(
							new int[]
							{ android.R.attr.state_pressed, android.R.attr.state_enabled },
							pressedbg);
		}
		if (focusedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_focused }, focusedbg);
		}
		if (pressedbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ android.R.attr.state_pressed }, pressedbg);
		}
		if(selectedbg != null)
		{
			statelistDrawable.addState(new int[]{android.R.attr.state_selected}, selectedbg);
		}
		if (disabledbg != null)
		{
			statelistDrawable.addState(
					new int[]
					{ -android.R.attr.state_enabled }, disabledbg);
		}
		if (normalbg != null)
		{
			statelistDrawable.addState(new int[]
			{}, normalbg);
		}
		setBackgroundDrawable(statelistDrawable);
	}
	
	/**
	 * Copies getDrawableState into mBackground before the superclass updates its own drawables,
	 * then sets mBackground as the background again.
	 */
	@SuppressWarnings("deprecation")
    @Override
	protected void drawableStateChanged()
	{
		Drawable d = mBackground;
		if (d != null && d.isStateful())
		{
			d.setState(getDrawableState());
		}
		super.drawableStateChanged();
		this.setBackgroundDrawable(d);
	}
	
	/**
	 * Accepting mBackground lets invalidations from it, routed through the callback set in the
	 * setters, redraw this view.
	 */
	@Override
	protected boolean verifyDrawable(Drawable who)
	{
		return who == mBackground || super.verifyDrawable(who);
	}
	
	/**
	 * Runs drawableStateChanged again after the framework's refresh, so mBackground receives the
	 * current state and is reinstalled.
	 */
	@Override
	public void refreshDrawableState()
	{
		super.refreshDrawableState();
		drawableStateChanged();
	}
	
}
