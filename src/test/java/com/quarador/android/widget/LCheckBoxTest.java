/*
 * Sends bare ACTION_UP touches to an LCheckBox and an LRadioBox. The check box flips on each touch
 * and reports every change, with its data, to its listener. The radio box stays checked after a
 * second touch.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** LCheckBox is an LRadioBox whose check a touch can take back; the radio box stays checked. */
@RunWith(RobolectricTestRunner.class)
public class LCheckBoxTest
{
	private static void tap(View v)
	{
		// Only an UP is sent, with no DOWN before it, so each widget must act on the UP alone.
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void touchChecksAndUnchecksWhileARadioBoxStaysChecked()
	{
		LCheckBox box = new LCheckBox(RuntimeEnvironment.getApplication());
		box.setData("a");
		final List<String> seen = new ArrayList<String>();
		box.setOnLCheckBoxCheckedChangeListener(new LCheckBox.OnLCheckBoxCheckedChangeListener()
		{
			public void onLCheckBoxCheckedChange(View view, boolean isChecked, Object data) { seen.add(isChecked + " " + data); }
		});
		tap(box);
		tap(box);
		// Each report is the new state followed by the value given to setData.
		assertEquals("[true a, false a]", seen.toString());

		LRadioBox radio = new LRadioBox(RuntimeEnvironment.getApplication());
		tap(radio);
		tap(radio);
		assertEquals(true, radio.getChecked());
	}
}
