/*
 * Drives the date and time input widgets in a plain Robolectric activity and checks the string
 * each one hands to its listener. Every listener appends to the shared seen list, so the final
 * toString comparison in a test checks both the values and the order of the callbacks. Dialogs are
 * searched from their window's decor view, and each is confirmed by tapping the TextView that
 * shows exactly 确定, which Host.text finds.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarador.android.widget.date.DateDiolog;
import com.quarador.android.widget.date.DateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Date and time input: each widget gives back the value in the form its caller asked for. */
@RunWith(RobolectricTestRunner.class)
public class DateInputTest
{
	/**
	 * setup() takes the activity through create, start and resume, so dialogs and views get a
	 * context with a window; JUnit builds a new test instance for each method, so every test gets
	 * its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Callbacks are recorded in the order they fire; asserting on toString compares the whole
	 * sequence at once, e.g. "[2024-02-29 08:05, 2025-04-30]".
	 */
	private final List<String> seen = new ArrayList<String>();

	/**
	 * The decor view is the root of the dialog's view tree, so Host lookups from it reach the
	 * wheels, pickers and buttons inside the dialog.
	 */
	private static View window(Dialog dialog)
	{
		return dialog.getWindow().getDecorView();
	}

	@Test
	public void wheelDialogReturnsTheChosenDateInItsTypesForm()
	{
		// The assertions below show that this configuration has five wheels and reports the date
		// plus hours and minutes.
		LDateTimeDialog dialog = new LDateTimeDialog(activity, 1, 0, 20);
		dialog.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener()
		{
			public void onLDateTimeDialogFinish(String value) { seen.add(value); }
		});
		// The value is set before show(), and the day wheel then reflects the month that was set.
		dialog.setValue("2024-02-10 08:05");
		dialog.show();
		List<LWheelView> wheels = Host.find(window(dialog), LWheelView.class);
		assertEquals(5, wheels.size());
		// February 2024 has 29 days: the day wheel shrinks with the month that was set
		assertEquals(29, wheels.get(2).getAdapter().getCount());
		// Index 28 on the 29-entry day wheel is day 29, so the confirmed value becomes 2024-02-29,
		// with the seeded 08:05 kept.
		wheels.get(2).setCurrentItem(28, false);
		Host.text(window(dialog), "确定").performClick();
		// Tapping 确定 dismisses the dialog as well as reporting the value.
		assertEquals(false, dialog.isShowing());

		// This configuration shows three wheels and reports a date only, with no time part.
		LDateTimeDialog dates = new LDateTimeDialog(activity, 0, 0, 20);
		dates.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener()
		{
			public void onLDateTimeDialogFinish(String value) { seen.add(value); }
		});
		dates.show();
		assertEquals(3, Host.find(window(dates), LWheelView.class).size());
		// The value is set after show() and is still what 确定 reports, so 2025-04-30 comes back.
		dates.setValue("2025-04-30");
		Host.text(window(dates), "确定").performClick();
		assertEquals("[2024-02-29 08:05, 2025-04-30]", seen.toString());
	}

	@Test
	public void pickFieldOpensTheDialogFromItsButtonAndFormatsTheResult() throws Exception
	{
		LDateTimePickDialogView field = new LDateTimePickDialogView(activity);
		field.setType(0);
		// The field text uses this unpadded pattern, but the listener still receives the padded
		// 2024-06-01, as the last assertion shows.
		field.setDateFormat(new SimpleDateFormat("yyyy-M-d", Locale.CHINA));
		field.setDefaultTime("2024-06-01");
		field.setOnLDateTimePickDialogViewDateChangeListener(new LDateTimePickDialogView.OnLDateTimePickDialogViewDateChangeListener()
		{
			public void onLDateTimePickDialogViewDateChange(View view, String datetime) { seen.add(datetime); }
		});
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(field, new LinearLayout.LayoutParams(600, 100));
		activity.setContentView(layout);
		// Runs the pending layout so the field has its 600 by 100 size; without it, a touch at
		// (590, 50) would miss a view of zero size.
		ShadowLooper.idleMainLooper();
		// A DOWN then an UP at the same point, 10 pixels from the right end of the field, make a
		// tap there, and that tap opens the dialog.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 590, 50, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 590, 50, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LDateTimeDialog && dialog.isShowing());
		Host.text(window(dialog), "确定").performClick();
		// 确定 is tapped without moving any wheel, so the default time comes back, formatted for the
		// text as 2024-6-1.
		assertEquals("2024-6-1", field.getText().toString());
		assertEquals("2024-6-1", field.getDate());
		assertEquals("[2024-06-01]", seen.toString());
	}

	@Test
	public void dateTimeFieldShowsItsValueInThePickersAndTakesThemBack() throws Exception
	{
		LDateTimeView field = new LDateTimeView(activity);
		field.setShowDateTimeType(0);
		// On read, a single-digit month and day are padded: 2024-3-7 becomes 2024-03-07.
		field.setValue("2024-3-7 23:30:00");
		assertEquals("2024-03-07 23:30:00", field.getValue());
		List<ImageView> images = Host.find(field, ImageView.class);
		// The last ImageView in the field opens an AlertDialog that holds a DatePicker.
		images.get(images.size() - 1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = Host.find(window(dialog), DatePicker.class).get(0);
		// The picker opens on the field's current day, 7.
		assertEquals(7, picker.getDayOfMonth());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Only the part up to the minutes is checked, so the seconds may differ after the dialog's
		// negative button.
		assertTrue(field.getValue(), field.getValue().startsWith("2024-03-07 23:30:"));
		assertEquals("2024-03-07 23:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(field.getDate()));

		// a date-only field keeps its suffix after the date
		field.setShowDateTimeType(1);
		field.setSuffix(" 前");
		field.setValue("2024-12-01");
		assertEquals("2024-12-01 前", field.getValue());
	}

	@Test
	public void wheelDateDialogReturnsDateOrDateAndTime()
	{
		DateDiolog.OnDateSetListener listener = new DateDiolog.OnDateSetListener()
		{
			public void onDateSet(DateLayout layout, String str) { seen.add(str); }
		};
		// The month is given as 3 and comes back as 03, so the month argument is taken as a
		// 1-based value.
		DateDiolog dated = new DateDiolog(activity, 0, listener, 2024, 3, 7);
		dated.show();
		Host.text(window(dated), "确定").performClick();
		assertEquals(false, dated.isShowing());
		// DATE_TYPE_STATE_TIME adds hours and minutes to the reported string.
		DateDiolog timed = new DateDiolog(activity, listener, DateDiolog.DATE_TYPE_STATE_TIME);
		timed.show();
		// Seeding after show() still updates what 确定 reports: 2024-02-29 08:05.
		timed.setDefaultData(2024, 2, 29, 8, 5);
		Host.text(window(timed), "确定").performClick();
		assertEquals("[2024-03-07, 2024-02-29 08:05]", seen.toString());
		// a seed given before show() is the one shown
		DateDiolog seeded = new DateDiolog(activity, listener, DateDiolog.DATE_TYPE_STATE_TIME);
		seeded.setDefaultData(2023, 12, 31, 23, 59);
		seeded.show();
		Host.text(window(seeded), "确定").performClick();
		// Index 2 holds the third callback, the one from this dialog.
		assertEquals("2023-12-31 23:59", seen.get(2));
	}
}
