/*
 * Shows two LAlert dialogs in a plain activity. The first has a title, text and two buttons and is
 * confirmed by tapping its 确定 label; the second holds the caller's EditText as its body and is
 * cancelled by a click on the view two levels above that body. Both listeners append to one list,
 * so the final assertion checks the button report's id and text and a single cancel.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** LAlert: title, text or a body view, buttons reported by id and text, cancel on an outside touch. */
@RunWith(RobolectricTestRunner.class)
public class LAlertTest
{
	@Test
	public void showsItsPartsAndReportsButtonsAndCancel()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> seen = new ArrayList<String>();
		LAlert alert = new LAlert(activity);
		alert.setTitle("提示");
		alert.setContent("确定删除吗?");
		// The ids given here come back in onLAlertButtonClick together with the label.
		alert.addButton(1, "取消");
		alert.addButton(2, "确定");
		alert.setListener(new LAlert.OnLAlertListener()
		{
			public void onLAlertCancel(LAlert a) { seen.add("cancel"); }
			// This listener dismisses the alert itself, and the isShowing check after the tap
			// relies on that.
			public void onLAlertButtonClick(LAlert a, int id, String text) { seen.add(id + " " + text); a.dismiss(); }
		});
		alert.show();
		// Runs the work posted by show() before the window's views are searched.
		ShadowLooper.idleMainLooper();
		View window = alert.getWindow().getDecorView();
		assertTrue(alert.isShowing());
		assertTrue(Host.text(window, "提示") != null && Host.text(window, "确定删除吗?") != null);
		// The title and the message differ from 确定, so the exact-text lookup finds only the button
		// label.
		Host.text(window, "确定").performClick();
		assertEquals(false, alert.isShowing());

		// a body of the caller's own views replaces the text; a touch outside the dialog cancels it
		LAlert form = new LAlert(activity);
		form.setTitle("备注");
		EditText note = new EditText(activity);
		// getBodyView returns a ViewGroup, and the caller's views added to it take the place of
		// the text.
		form.getBodyView().addView(note);
		form.setListener(new LAlert.OnLAlertListener()
		{
			public void onLAlertCancel(LAlert a) { seen.add("cancel"); }
			public void onLAlertButtonClick(LAlert a, int id, String text) { seen.add(id + " " + text); }
		});
		form.show();
		// The EditText found in the window is the same instance the caller added.
		assertEquals(note, Host.find(form.getWindow().getDecorView(), EditText.class).get(0));
		((View) form.getBodyView().getParent().getParent()).performClick();
		ShadowLooper.idleMainLooper();
		// The outside click closed the dialog and reported a cancel, even though this listener
		// never calls dismiss.
		assertEquals(false, form.isShowing());
		assertEquals("[2 确定, cancel]", seen.toString());
	}
}
