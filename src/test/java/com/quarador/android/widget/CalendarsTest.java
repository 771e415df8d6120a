/*
 * Drives four calendar widgets inside a Robolectric activity with native graphics, so drawn pixels
 * can be counted. Each test attaches a widget through show, feeds it dates or marks, and acts on
 * it with clicks, swipes or month turns. Every listener callback is logged as a string in seen,
 * and the whole log is compared at the end, so both the calls and their order are checked. Dates
 * are compared as yyyy-MM-dd strings made by date or DAY.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.widget.calendar.LCalendarView;
import com.quarador.android.widget.calendar.OnLCalendarClickLintener;
import com.quarador.android.widget.lcalendar.LKCalendar;
import com.quarador.android.widget.lcalendar.LKCalendarForSign;
import com.quarador.android.widget.lcalendar.MarkData;
import com.quarador.android.widget.lcalendar.SignData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The calendars: week strip, month agenda, and the lunar and sign-in month calendars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarsTest
{
	/**
	 * Built once per test instance; show replaces its content view each time it is called.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Callback log shared by all listeners of one test; JUnit makes a fresh instance per test, so
	 * it starts empty.
	 */
	private final List<String> seen = new ArrayList<String>();
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * Takes the 1-based month the listeners report and turns it into Calendar's 0-based one; clear
	 * drops the time fields so only the date counts. Example: date(2024, 3, 15) gives 2024-03-15.
	 */
	private static String date(int year, int month, int day)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return DAY.format(c.getTime());
	}

	/** Pixels of the thin (anti-aliased) ring colour: clearly more red than green. */
	private static int reddish(Bitmap b)
	{
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
		{
			for (int x = 0; x < b.getWidth(); x++)
			{
				// A pixel counts when red beats green by more than 60, which catches the
				// anti-aliased ring edges whose blended colour no longer equals the ring colour
				// exactly.
				n += Color.red(b.getPixel(x, y)) - Color.green(b.getPixel(x, y)) > 60 ? 1 : 0;
			}
		}
		return n;
	}

	private View show(View v)
	{
		LinearLayout window = new LinearLayout(activity);
		// Filling the window gives the widget a real size; idling the main looper afterwards runs
		// layout and anything posted, so the children exist when the test looks them up.
		window.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		activity.setContentView(window);
		ShadowLooper.idleMainLooper();
		return v;
	}

	private static void fling(View v, float fromX, float toX)
	{
		long t = SystemClock.uptimeMillis();
		// Down, move and up at y 40 within 20 ms make a quick horizontal drag; from 600 to 100 it
		// moves left.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 40, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 40, 0));
	}

	@Test
	public void weekStripShowsEventCountsSwipesAWeekAndReportsTheSelection() throws Exception
	{
		LCalendar strip = new LCalendar(activity);
		strip.setOnLCalendarChangeListener(new LCalendar.OnLCalendarChangeListener()
		{
			public void onLCalendarChange(int year, int month, int day, int position) { seen.add("week " + date(year, month, day)); }
		});
		strip.setOnLCalendarSelectedListener(new LCalendar.OnLCalendarSelectedListener()
		{
			public void onLCalendarSelected(int year, int month, int day, int position) { seen.add("selected " + date(year, month, day) + " " + position); }
		});
		show(strip);
		ViewFlipper pages = Host.find(strip, ViewFlipper.class).get(0);
		int badge = Color.parseColor("#ff6666");
		// Before any event data the badge colour is absent; the data added next is followed by
		// restEventData and only then expected on screen.
		assertEquals(0, Host.count(Host.draw(strip, 700, 200), badge));
		Calendar today = Calendar.getInstance();
		strip.addEventData(DAY.format(today.getTime()), 3);
		strip.restEventData();
		assertTrue(Host.count(Host.draw(strip, 700, 200), badge) > 0);

		// a swipe to the left shows the next week, with the selection on the same weekday
		fling(pages.getCurrentView(), 600, 100);
		Calendar next = (Calendar) today.clone();
		next.add(Calendar.DAY_OF_MONTH, 7);
		GridView week = (GridView) pages.getCurrentView();
		// Clicking cell 0 of the new page selects that week's first day, expected to be its
		// Sunday, reported at position 0.
		week.performItemClick(week.getChildAt(0), 0, 0);
		Calendar sunday = (Calendar) next.clone();
		// Steps back to Sunday: if next is a Wednesday (DAY_OF_WEEK 4), it goes back 4 - 1 = 3
		// days.
		sunday.add(Calendar.DAY_OF_MONTH, -(next.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// The change listener fires for the swipe before the selection listener fires for the
		// click.
		assertEquals("[week " + DAY.format(next.getTime()) + ", selected " + DAY.format(sunday.getTime()) + " 0]", seen.toString());
		assertEquals(DAY.format(sunday.getTime()), date(strip.getYear(), strip.getMonth(), strip.getDay()));
	}

	@Test
	public void monthAgendaShowsBadgesTurnsMonthsAndReportsClicks()
	{
		final LCalendarView agenda = new LCalendarView(activity);
		agenda.setOnLCalendarClickLintener(new OnLCalendarClickLintener()
		{
			public void onLCalendarChangeMonth(int year, int month) { seen.add("month " + year + "-" + month); }
			public void onLCalendarClick(int year, int month, int day, String content) { seen.add("click " + date(year, month, day) + " " + content); }
			public void onLCalendarLongClick(int year, int month, int day, String content) { seen.add("long " + date(year, month, day) + " " + content); }
		});
		agenda.setCheckedMonth(2024, 3);
		EntityBean march = new EntityBean();
		march.set("15", "3项");
		agenda.setMonthData(2024, 3, march);
		show(agenda);
		GridView grid = Host.find(agenda, GridView.class).get(0);
		// 2024-03-01 is a Friday: the 15th sits at 7 + 5 + 14, the first cell shows 2024-02-25
		int fifteenth = 7 + 5 + 14;
		assertNotNull(Host.text(grid, "3项"));
		grid.performItemClick(grid.getChildAt(fifteenth), fifteenth, fifteenth);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(fifteenth), fifteenth, fifteenth);
		// A day outside the month with no data reports empty content, hence the trailing space in
		// the expected log.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		agenda.NextMonth();
		ShadowLooper.idleMainLooper();
		// April has no data, so the 3项 text is gone; turning back shows March's data again, and
		// each turn logs a month change.
		assertEquals(null, Host.text(grid, "3项"));
		agenda.PreMonth();
		ShadowLooper.idleMainLooper();
		assertNotNull(Host.text(grid, "3项"));
		assertEquals("[click 2024-03-15 3项, long 2024-03-15 3项, click 2024-02-25 , month 2024-4, month 2024-3]", seen.toString());
	}

	@Test
	public void monthCalendarsShowLunarDaysMarksAndSignIns()
	{
		LKCalendar lunar = new LKCalendar(activity);
		lunar.setType(1);
		lunar.init();
		lunar.setOnCalendarClickListener(new LKCalendar.OnCalendarClickListener()
		{
			public void onCalendarClick(int row, int col, String dateFormat, boolean isMarked) { seen.add("lunar " + row + "," + col + " " + dateFormat + " " + isMarked); }
			public void onCalendarNorClick() { }
		});
		lunar.setOnCalendarDateChangedListener(new LKCalendar.OnCalendarDateChangedListener()
		{
			public void onCalendarDateChanged(int year, int month) { seen.add("lunar month " + year + "-" + month); }
		});
		show(lunar);
		lunar.showCalendar(2024, 2);
		lunar.setMarkDatas(Arrays.asList(new MarkData(10, 3)));
		// 2024-02-10 is the lunar new year: its cell reads 10 over 正月, with the count 3
		TextView newYear = Host.text(lunar, "正月");
		// The day number is the first child of the linear layout that holds the lunar month text.
		assertEquals("10", ((TextView) ((LinearLayout) newYear.getParent()).getChildAt(0)).getText().toString());
		LRelativeLayoutView cell = (LRelativeLayoutView) newYear.getParent().getParent();
		TextView mark = (TextView) cell.getChildAt(1);
		assertEquals("3", mark.getText().toString());
		assertEquals(View.VISIBLE, mark.getVisibility());
		((View) cell.getParent()).performClick();
		lunar.nextMonth();
		assertEquals(2024, lunar.getCalendarYear());
		assertEquals(3, lunar.getCalendarMonth());

		LKCalendarForSign sign = new LKCalendarForSign(activity);
		sign.setType(1);
		sign.init();
		sign.setOnCalendarClickListener(new LKCalendarForSign.OnCalendarClickListener()
		{
			public void onCalendarClick(LKCalendarForSign view, Date d, Object object) { seen.add("sign " + DAY.format(d) + " " + object); }
		});
		show(sign);
		sign.showCalendar(2024, 2);
		int ring = Color.rgb(230, 40, 40);
		int fill = Color.rgb(40, 160, 60);
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are 0-based, so 1 here is February.
		c.set(2024, 1, 5);
		SignData signed = new SignData(c.getTime(), fill, 0, "已签到");
		c.set(2024, 1, 6);
		sign.setMarkDatas(Arrays.asList(signed, new SignData(c.getTime(), ring, 1, "迟到")));
		Bitmap marked = Host.draw(sign, 320, 400);
		// The filled day must paint over 50 pixels of its exact colour; the ring day is found
		// through reddish instead, because its thin edges blend.
		assertTrue(Host.count(marked, fill) > 50);
		assertTrue(reddish(marked) > 10);
		// 2024-02-05 is row 1, column 1
		View signCell = ((LinearLayout) ((LinearLayout) ((LinearLayout) sign.getCurrentView()).getChildAt(1)).getChildAt(1)).getChildAt(1);
		signCell.performClick();
		// two months on, the same page shows April without February's marks
		sign.nextMonth();
		sign.nextMonth();
		Bitmap april = Host.draw(sign, 320, 400);
		// After two nextMonth calls neither mark colour remains, so February's marks do not carry
		// over to April.
		assertEquals(0, Host.count(april, fill) + reddish(april));
		// The object handed to the sign listener prints as the mark's text.
		assertEquals("[lunar 1,6 2024-02-10 true, lunar month 2024-3, sign 2024-02-05 已签到]", seen.toString());
	}
}
