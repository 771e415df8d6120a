/*
 * Extends ViewPager with a position-to-page map and a swipe gate. Adapters record each page object
 * by position, and findViewFromObject later matches it against the current children using the
 * adapter's isViewFromObject. Both touch hooks consult canSwipe first, which checks the global
 * switch and then the entry for the current page.
 */
package com.quarador.android.widget.lviewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ViewPager under lviewpage.LViewPager and widget.LViewPager (there as LViewPagerChildView).
 * Adapters register each page view with setObjectForPosition so destroyItem can find it again
 * with findViewFromObject. Swiping can be turned off as a whole (setPagingEnabled) or for single
 * pages (setInterceptTouch: a page mapped to false keeps its touches for its own content).
 */
public class JazzyViewPager extends ViewPager
{
	/**
	 * 页面切换效果
	 */
	public enum TransitionEffect
	{
		Standard
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private boolean pagingEnabled = true;
	/**
	 * Held by reference, so later changes to the caller's map take effect on the next touch; null
	 * lets every page swipe.
	 */
	private HashMap<Integer, Boolean> interceptTouch = null;
	/**
	 * A new object at a position replaces the old one; entries are never removed here.
	 */
	private final Map<Integer, Object> objects = new LinkedHashMap<Integer, Object>();

	public JazzyViewPager(Context context)
	{
		super(context);
	}

	public void setTransitionEffect(TransitionEffect effect)
	{
		this.effect = effect;
	}

	public void setPagingEnabled(boolean enabled)
	{
		this.pagingEnabled = enabled;
	}

	/**
	 * page index -> whether the pager takes swipes on that page; pages not in the map do.
	 */
	public void setInterceptTouch(HashMap<Integer, Boolean> interceptTouch)
	{
		this.interceptTouch = interceptTouch;
	}

	public void setObjectForPosition(Object obj, int position)
	{
		objects.put(Integer.valueOf(position), obj);
	}

	/**
	 * The pager child showing the page registered for position (the page itself, or the
	 * OutlineContainer holding it), or null.
	 */
	public View findViewFromObject(int position)
	{
		Object o = objects.get(Integer.valueOf(position));
		if (o == null || getAdapter() == null)
			return null;
		// Only attached children are searched, so a registered page outside the pager's kept range
		// returns null.
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o))
				return v;
		}
		return null;
	}

	private boolean canSwipe()
	{
		if (!pagingEnabled)
			return false;
		if (interceptTouch != null)
		{
			Boolean b = interceptTouch.get(Integer.valueOf(getCurrentItem()));
			// Only an explicit false blocks swiping; missing keys and true allow it.
			if (b != null && !b.booleanValue())
				return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// When canSwipe is false the super call is skipped entirely, so the pager neither takes
		// the gesture from its children nor scrolls.
		return canSwipe() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return canSwipe() && super.onTouchEvent(ev);
	}
}
