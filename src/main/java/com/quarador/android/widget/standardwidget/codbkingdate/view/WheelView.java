/*
 * All motion is one value, scrollingOffset, added to every row's y while currentItem names the
 * item nearest the middle. A drag adds finger movement to the offset, and doScroll turns each full
 * row passed into an item change. On release, justify picks the nearest item and animateOffsetTo0
 * slides the offset back to 0. Change listeners hear every currentItem change, whether it comes
 * from setCurrentItem, a drag or the settle. Scroll listeners hear one start when a drag first
 * moves and one finish when its settle animation ends.
 */
package com.quarador.android.widget.standardwidget.codbkingdate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.standardwidget.codbkingdate.genview.WheelGeneralAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker over a WheelAdapter's item texts. The current item sits in the middle
 * row between two lines and is drawn in the select color, the others in the text color. Dragging
 * moves the items; on release the wheel settles on the nearest item. OnWheelChangedListener hears
 * every change of the current item, OnWheelScrollListener the start and end of a drag.
 */
public class WheelView extends View
{
	/**
	 * With no adapter the wheel has zero items: nothing is drawn and touches are not taken.
	 */
	private WheelAdapter adapter = null;
	/**
	 * Kept within 0 to count - 1 whenever there are items, and 0 when there are none.
	 */
	private int currentItem = 0;
	private boolean cyclic = false;
	private int visibleItems = 5;
	private int textColor = Color.parseColor("#999999");
	private int selectColor = Color.parseColor("#2296E7");
	private final int lineColor = Color.parseColor("#DADADA");
	private final TextPaint paint = new TextPaint();
	private final float density;
	/** Pixels the items are moved from their rest place; positive shows earlier items. */
	private float scrollingOffset = 0;
	/**
	 * True from the first moving touch until the settle animation ends, so each drag sends exactly
	 * one start and one finish.
	 */
	private boolean scrolling = false;
	/**
	 * The y of the previous touch event, so each move adds only the distance since then.
	 */
	private float lastY = 0;
	/**
	 * The running settle or slide animation, or null when none runs.
	 */
	private ValueAnimator animator = null;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context)
	{
		super(context);
		density = FrameworkManager.getInstance().getDensity();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setSelectTextColor(int textColor, int selectColor)
	{
		this.textColor = textColor;
		this.selectColor = selectColor;
		invalidate();
	}

	public void setCyclic(boolean cyclic)
	{
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * A WheelGeneralAdapter also brings the text color of its item generator. The current item is
	 * kept where the new data allows it.
	 */
	public void setViewAdapter(WheelAdapter adapter)
	{
		this.adapter = adapter;
		// The adapter's own colour replaces any colour set earlier with setSelectTextColor.
		if (adapter instanceof WheelGeneralAdapter)
		{
			this.textColor = ((WheelGeneralAdapter) adapter).getTextColor();
		}
		// Any running animation and leftover offset are dropped, so the new items start at rest.
		stopAnimation();
		scrollingOffset = 0;
		int count = getItemsCount();
		// The current index is clamped to the new size: index 30 with 28 new items becomes 27.
		currentItem = count <= 0 ? 0 : Math.min(currentItem, count - 1);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getViewAdapter()
	{
		return adapter;
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener)
	{
		scrollingListeners.add(listener);
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/**
	 * Out of range indexes are wrapped on a cyclic wheel and ignored otherwise. Animated, the items
	 * slide from the old place to the new one.
	 */
	public void setCurrentItem(int index, boolean animated)
	{
		int count = getItemsCount();
		if (count <= 0)
			return;
		if (index < 0 || index >= count)
		{
			if (!cyclic)
				return;
			// With 12 items, -1 wraps to 11 and 13 to 1.
			index = ((index % count) + count) % count;
		}
		// Choosing the current item again changes nothing and notifies no one.
		if (index == currentItem)
			return;
		int old = currentItem;
		stopAnimation();
		currentItem = index;
		// Starting the offset at (index - old) rows still shows the old item in the middle; the
		// animation then slides it to the new one.
		scrollingOffset = animated ? (index - old) * getItemHeight() : 0;
		// Listeners are told before the animation, so they see the new item at once.
		notifyChanged(old, index);
		if (animated && scrollingOffset != 0)
			animateOffsetTo0(false);
		invalidate();
	}

	protected void setVisibleItems(int count)
	{
		// At least 1, so the item height never divides by zero.
		this.visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	protected void setTextSizePx(float px)
	{
		paint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	protected int getItemsCount()
	{
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getItemHeight()
	{
		// Before layout the height is 0, so the fallback of 2.2 times the text size is used, the
		// same row height onMeasure asks for.
		if (getHeight() > 0)
			return (float) getHeight() / visibleItems;
		return paint.getTextSize() * 2.2f;
	}

	private String getItemText(int index)
	{
		int count = getItemsCount();
		if (count <= 0)
			return null;
		if (index < 0 || index >= count)
		{
			if (!cyclic)
				return null;
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	private void notifyChanged(int oldValue, int newValue)
	{
		// Listeners are iterated over a copy, so a listener that adds another during the callback
		// does not disturb the loop.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners))
			l.onChanged(this, oldValue, newValue);
	}

	private void notifyScrolling(boolean started)
	{
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners))
		{
			if (started)
				l.onScrollingStarted(this);
			else
				l.onScrollingFinished(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Only when the parent leaves the width open, it becomes text size times (longest text +
		// 2); 48 px text and 5 characters give 336 px.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && adapter != null && adapter.getMaximumLength() > 0)
			width = (int) (paint.getTextSize() * (adapter.getMaximumLength() + 2));
		int height;
		// Otherwise the wanted height is 2.2 times the text size per row, resolved against the
		// parent's limit; 48 px text and 3 rows give 316 px.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightMeasureSpec);
		else
			height = resolveSize((int) (paint.getTextSize() * 2.2f * visibleItems), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float ih = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The ascent is negative and the descent positive, so shifting by half their negated sum
		// centres each text vertically on its row's y.
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// One extra row is drawn above and below the visible ones so partly scrolled rows fill the
		// edges; 5 visible items draw 7 rows.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++)
		{
			String text = getItemText(currentItem + i);
			if (text == null)
				continue;
			float y = centerY + i * ih + scrollingOffset;
			// The row within half an item height of the middle gets the select colour, so the
			// highlight moves with a drag before the item changes.
			paint.setColor(Math.abs(y - centerY) < ih / 2 ? selectColor : textColor);
			canvas.drawText(text, x, y + baselineShift, paint);
		}
		paint.setColor(lineColor);
		paint.setStrokeWidth(Math.max(1f, density));
		// The two lines frame the middle row at half an item height above and below the centre.
		canvas.drawLine(0, centerY - ih / 2, getWidth(), centerY - ih / 2, paint);
		canvas.drawLine(0, centerY + ih / 2, getWidth(), centerY + ih / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A disabled or empty wheel returns false, so the touch goes on to other views.
		if (!isEnabled() || getItemsCount() <= 0)
			return false;
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			stopAnimation();
			// Asks the parent not to intercept, so a scrolling container does not take over the
			// vertical drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			lastY = event.getY();
			// The start is sent once, on the first move that actually changes y, so a tap never
			// starts a scroll.
			if (!scrolling && dy != 0)
			{
				scrolling = true;
				notifyScrolling(true);
			}
			doScroll(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Settles when a drag happened or an offset is left over, for example after an
			// interrupted animation.
			if (scrolling || scrollingOffset != 0)
				justify();
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Moves the items by dy pixels; each full item height passed changes the current item. A
	 * wheel that is not cyclic stops at its first and last items.
	 */
	private void doScroll(float dy)
	{
		float ih = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += dy;
		// The cast truncates toward zero; with 60 px rows, an offset of 130 gives 2 steps, so the
		// target is two items earlier.
		int steps = (int) (scrollingOffset / ih);
		int target = currentItem - steps;
		if (!cyclic)
		{
			target = Math.max(0, Math.min(count - 1, target));
		}
		// The offset keeps only the part not turned into steps: 130 - 2 × 60 = 10. A target
		// clamped at an end moves fewer rows, so more offset is kept, and the check below then
		// limits it.
		int moved = currentItem - target;
		scrollingOffset -= moved * ih;
		if (!cyclic)
		{
			// At either end the items may only be pulled less than one row past the end.
			if (target == 0 && scrollingOffset > 0)
				scrollingOffset = Math.min(scrollingOffset, ih / 2);
			if (target == count - 1 && scrollingOffset < 0)
				scrollingOffset = Math.max(scrollingOffset, -ih / 2);
		}
		else
		{
			// The target is wrapped only after moved is computed, so the offset still counts the
			// real rows passed.
			target = ((target % count) + count) % count;
		}
		if (target != currentItem)
		{
			int old = currentItem;
			currentItem = target;
			// Each item change during a drag is sent at once, so a listener such as DatePickDialog
			// updates live.
			notifyChanged(old, target);
		}
		invalidate();
	}

	/**
	 * Settles on the item nearest the middle row, then ends the scroll.
	 */
	private void justify()
	{
		float ih = getItemHeight();
		int step = 0;
		// An offset beyond half a row moves one more item the other way; with 60 px rows, 40 gives
		// step -1, and the offset becomes -20 before it animates to 0.
		if (scrollingOffset > ih / 2)
			step = -1;
		else if (scrollingOffset < -ih / 2)
			step = 1;
		int target = currentItem + step;
		int count = getItemsCount();
		// At an end of a wheel that is not cyclic, the step is dropped and the items just slide
		// back.
		if (step != 0 && (cyclic || (target >= 0 && target < count)))
		{
			int old = currentItem;
			// The modulo wraps a cyclic target and leaves an in-range one unchanged; count is
			// above 0 here because touches are taken only when there are items.
			currentItem = ((target % count) + count) % count;
			scrollingOffset += step * ih;
			notifyChanged(old, currentItem);
		}
		animateOffsetTo0(true);
	}

	private void animateOffsetTo0(final boolean endScroll)
	{
		stopAnimation();
		// With nothing to slide, the scroll ends at once.
		if (scrollingOffset == 0)
		{
			finishScroll(endScroll);
			return;
		}
		animator = ValueAnimator.ofFloat(scrollingOffset, 0f);
		// Each slide back to rest takes 150 ms.
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				scrollingOffset = (Float) animation.getAnimatedValue();
				invalidate();
				// Finishing on the last frame's update ends the scroll without a separate end
				// listener; a cancelled animation never reaches this.
				if (animation.getAnimatedFraction() >= 1f)
				{
					// Cleared first, so a stopAnimation during the finish callbacks does not
					// cancel an animation that is already over.
					animator = null;
					finishScroll(endScroll);
				}
			}
		});
		animator.start();
	}

	private void finishScroll(boolean endScroll)
	{
		scrollingOffset = 0;
		invalidate();
		// Only justify passes true, so an animated setCurrentItem never ends a drag or sends a
		// finish.
		if (endScroll && scrolling)
		{
			scrolling = false;
			notifyScrolling(false);
		}
	}

	private void stopAnimation()
	{
		if (animator != null)
		{
			// The field is cleared before cancel, so nothing is left pointing at the cancelled
			// animation.
			ValueAnimator a = animator;
			animator = null;
			a.cancel();
		}
	}
}
