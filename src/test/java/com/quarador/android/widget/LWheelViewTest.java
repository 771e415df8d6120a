/*
 * Lays out an LWheelView holding five values from LDateTimePickDialogAdapter and drives it with
 * raw DOWN/MOVE/UP events measured in item heights. Each drag is followed by idling the main
 * looper so the settling scroll can finish. The test then checks the value, the index and the
 * listener's start and finish calls. Last it shrinks the data and checks that the index stays
 * inside the new range.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Dragging an LWheelView: the centre item follows the finger, stops at the ends and settles. */
@RunWith(RobolectricTestRunner.class)
public class LWheelViewTest
{
	private static MotionEvent event(int action, float y)
	{
		return MotionEvent.obtain(0, 0, action, 10, y, 0);
	}

	@Test
	public void dragMovesByWholeItemsAndStopsAtTheEnds()
	{
		LWheelView wheel = new LWheelView(RuntimeEnvironment.getApplication());
		LDateTimePickDialogAdapter adapter = new LDateTimePickDialogAdapter(RuntimeEnvironment.getApplication());
		adapter.setData(new String[]{"01", "02", "03", "04", "05"});
		wheel.setAdapter(adapter);
		final List<String> events = new ArrayList<String>();
		wheel.setOnLWheelViewScrollListener(new LWheelView.OnLWheelViewScrollListener()
		{
			public void onLWheelViewScrollingStarted(LWheelView w) { events.add("start"); }
			public void onLWheelViewScrollingFinished(LWheelView w) { events.add("finish " + w.getValue()); }
		});
		wheel.measure(0, 0);
		// measure(0, 0) passes unspecified specs, so the wheel sizes itself; layout then applies
		// that size.
		wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
		// Item height is the measured height divided by 5, taking the wheel as five rows tall.
		float item = wheel.getMeasuredHeight() / 5f;

		// up by 2.6 items: 2 whole items, then the remaining 0.6 rounds to a third
		wheel.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300));
		// Starting at index 0 ("01"), 2.6 items up gives two whole steps and a 0.6 remainder
		// rounded up, which ends on index 3, "04".
		wheel.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300 - 2.6f * item));
		wheel.onTouchEvent(event(MotionEvent.ACTION_UP, 300 - 2.6f * item));
		// The settling scroll runs on the main looper; finish is reported only once it has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("04", wheel.getValue());
		// One whole drag gives exactly one start and one finish.
		assertEquals("[start, finish 04]", events.toString());

		// far past the last item stops on it
		wheel.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300));
		// From index 3, ten items up would pass the end, so the wheel stops at the last index, 4.
		wheel.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300 - 10 * item));
		wheel.onTouchEvent(event(MotionEvent.ACTION_UP, 300 - 10 * item));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, wheel.getIndex());

		// shrinking the data keeps the index inside it
		adapter.setData(new String[]{"01", "02"});
		adapter.notifyDataSetChanged();
		// Index 4 is outside two items, so the wheel clamps to index 1, "02".
		assertEquals("02", wheel.getValue());
	}
}
