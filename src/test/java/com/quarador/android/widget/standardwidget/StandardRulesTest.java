/*
 * Tests the date rules and widgets of the standard pickers. These cover month lengths under the
 * Gregorian leap rule, whether a cached day list can be reused between two years or two months,
 * the line-break conversion of the PC text edit, and StandardWheelView's drag and settle. The
 * wheel is measured and laid out by hand and driven by raw touch events. After each drag the main
 * looper is idled so the settle scroll finishes before the selection is read.
 */
package com.quarador.android.widget.standardwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The date rules of the standard pickers, the PC text form of the opinion box and the wheel's drag rule. */
@RunWith(RobolectricTestRunner.class)
public class StandardRulesTest
{
	@Test
	public void februaryFollowsLeapYears()
	{
		assertEquals(29, DateUtils.getMonthDays(2024, 2));
		assertEquals(28, DateUtils.getMonthDays(2023, 2));
		// 1900 is divisible by 100 but not by 400, so February has 28 days; 2000 is divisible by
		// 400 and gets 29.
		assertEquals(28, DateUtils.getMonthDays(1900, 2));
		assertEquals(29, DateUtils.getMonthDays(2000, 2));
		assertEquals(30, DateUtils.getMonthDays(2023, 11));
		List<String> days = new CustomDateHelper().genDay(2024, 2);
		assertEquals(29, days.size());
		// Day labels are 1-based with the 日 suffix, so index 28 holds the 29th day.
		assertEquals("29日", days.get(28));
	}

	@Test
	public void dayListIsKeptOnlyForTheSameKindOfYearOrMonth()
	{
		assertTrue(DateUtils.isCommonTypeYear("2020", "2024"));
		assertFalse(DateUtils.isCommonTypeYear("2023", "2024"));
		assertTrue(DateUtils.isCommonTypeMonth("01", "12"));
		// Months are compared as numbers, so 5 and 05 match.
		assertTrue(DateUtils.isCommonTypeMonth("5", "05"));
		assertFalse(DateUtils.isCommonTypeMonth("04", "05"));
		// A 30-day month does not match a 31-day month or February, and a value that is not a
		// number gives false.
		assertFalse(DateUtils.isCommonTypeMonth("02", "04"));
		assertFalse(DateUtils.isCommonTypeMonth("x", "04"));
	}

	@Test
	public void opinionTextTravelsWithPcLineBreaks()
	{
		CustomEditTextTransFormAndroidPC edit = new CustomEditTextTransFormAndroidPC(RuntimeEnvironment.getApplication());
		// A lone \r becomes \n like \r\n does, and converting back writes \r\n for every line end,
		// so the trailing lone \r returns as \r\n.
		edit.setAndroidTextFromPC("同意\r\n请办理\r");
		assertEquals("同意\n请办理\n", edit.getText().toString());
		assertEquals("同意\r\n请办理\r\n", edit.getAndroidTextToPC());
		// null leaves empty text, which converts to an empty string.
		edit.setAndroidTextFromPC(null);
		assertEquals("", edit.getAndroidTextToPC());
	}

	private static void drag(View v, float fromY, float toY)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
		// 500 ms of looper time lets the settle scroll run out before the position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void wheelSettlesOnTheDraggedItemAndStopsAtTheEnds()
	{
		StandardWheelView wheel = new StandardWheelView(RuntimeEnvironment.getApplication());
		// An offset of 2 adds padding rows, and the listener's index is the item index plus 2:
		// item c at 2 reports 4.
		wheel.setOffset(2);
		wheel.setItems(Arrays.asList("a", "b", "c", "d", "e"));
		final String[] got = new String[2];
		wheel.setOnWheelViewListener(new StandardWheelView.OnWheelViewListener()
		{
			@Override
			public void onSelected(StandardWheelView view, int selectedIndex, String item)
			{
				got[0] = String.valueOf(selectedIndex);
				got[1] = item;
			}
		});
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		// 500px high with offset 2 gives five visible rows of 100px each.
		wheel.layout(0, 0, 100, 500);

		// 5 rows of 100px: dragging up 230px moves two items on, and the 30px left settle back.
		drag(wheel, 400, 170);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("4", got[0]);
		assertEquals("c", got[1]);

		// 60px more is past half a row, so the wheel settles one item further.
		drag(wheel, 400, 340);
		assertEquals(3, wheel.getCurrentItem());

		// Two long drags downward clamp at the first item instead of wrapping round.
		drag(wheel, 0, 490);
		drag(wheel, 0, 490);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals("a", got[1]);

		// setSeletion reports through the listener as well, again with the offset added: item 4
		// reports 6.
		wheel.setSeletion(4);
		assertEquals("6", got[0]);
		assertEquals("e", got[1]);
	}
}
