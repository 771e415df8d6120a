/*
 * Builds the labelled text field, the checkbox list, the checkbox group, the single check view and
 * the check menu, drives them with clicks, bare touches and focus changes, and checks the values
 * read back together with the callbacks. All listeners append to seen, so the last assertion of
 * each test fixes the order and count of events. For example, the checkbox list reports only the
 * one click: none of its setValue calls reach the listener.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quarador.android.widget.checkmenu.LCheckMenuView;
import com.quarador.android.widget.checkmenu.LImgCheckButton;
import com.quarador.android.widget.checkmenu.OnLCheckMenuClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Labelled fields and choices: values set and read back, check callbacks, single-check groups. */
@RunWith(RobolectricTestRunner.class)
public class FieldsAndChoicesTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> seen = new ArrayList<String>();

	/**
	 * Sends only an ACTION_UP at (1, 1) to onTouchEvent, with no DOWN; the group items still react
	 * to it, as the group assertions show.
	 */
	private static void tap(View v)
	{
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void textFieldAndCheckBoxes()
	{
		LinearLayout form = new LinearLayout(activity);
		// Attaching the form to the activity's window lets the inner EditText take and lose focus,
		// which fires the field's focus listener.
		activity.setContentView(form);
		LEditTextView name = new LEditTextView(activity);
		name.setTitle("姓名");
		name.setOnLEditTextViewFocusChangeListener(new OnLEditTextViewFocusChangeListener()
		{
			public void onLEditTextViewFocusChange(View view, boolean hasFocus) { seen.add("focus " + hasFocus); }
		});
		form.addView(name);
		name.setValue("张三");
		assertEquals("张三", name.getValue());
		EditText box = Host.find(name, EditText.class).get(0);
		// The request and then the clear yield "focus true" and then "focus false" through the
		// field's listener.
		box.requestFocus();
		box.clearFocus();
		name.setEnabled(false);

		LCheckBoxView checks = new LCheckBoxView(activity);
		// Each box takes a label, a value and an event value; clicks report the event value (2 for
		// 会议), while getValue joins the values.
		checks.addCheckBox("公文", "doc", 1);
		checks.addCheckBox("会议", "meet", 2);
		checks.addCheckBox("通知", "note", 3);
		checks.setOnLCheckBoxClickListener(new OnLCheckBoxClickListener()
		{
			public void onLCheckBoxClick(View view, int eventValue) { seen.add("check " + eventValue); }
		});
		form.addView(checks);
		// The comma-separated values check the matching boxes, and getValue lists the checked
		// values in the order the boxes were added.
		checks.setValue("doc,note");
		assertEquals("doc,note", checks.getValue());
		// Clicking the second box (meet) puts meet between doc and note, because the order follows
		// the boxes and not the clicks.
		Host.find(checks, CheckBox.class).get(1).performClick();
		assertEquals("doc,meet,note", checks.getValue());
		checks.setValue("");
		// An empty string clears every box, and getValue then gives null rather than an empty
		// string.
		assertNull(checks.getValue());
		assertEquals("[focus true, focus false, check 2]", seen.toString());
	}

	@Test
	public void checkGroupsViewsAndMenus()
	{
		LCheckBoxGroupView group = new LCheckBoxGroupView(activity);
		// In single-check mode, tapping item 2 after item 1 leaves only "no" checked, yet the
		// listener gets no false event for item 1.
		group.setSingleCheck(true);
		group.addItem(1, "同意", "yes");
		group.addItem(2, "不同意", "no");
		group.setOnLCheckBoxGroupViewCheckedChangeListener(new LCheckBoxGroupView.OnLCheckBoxGroupViewCheckedChangeListener()
		{
			public void onLCheckBoxGroupViewCheckedChange(View sender, int id, boolean isChecked, Object data) { seen.add("group " + id + " " + isChecked + " " + data); }
		});
		// The first argument of addItem is what findViewById looks up, and it comes back as the id
		// in the callback.
		tap(group.findViewById(1));
		tap(group.findViewById(2));
		assertEquals(Arrays.<Object>asList("no"), group.getCheckedData());
		assertEquals(true, group.getCheckedByText("不同意"));

		LCheckView agree = new LCheckView(activity);
		agree.setText("已阅");
		agree.setData("read");
		// With cancel disallowed, the second click leaves the view checked and adds no event, so
		// only one "view true read" is recorded.
		agree.setAllowCancel(false);
		agree.setListener(new LCheckView.ILCheckViewListener()
		{
			public void onLCheckViewChange(View view, boolean checked, Object data) { seen.add("view " + checked + " " + data); }
		});
		agree.performClick();
		agree.performClick();
		assertEquals(true, agree.isChecked());

		LCheckMenuView menu = new LCheckMenuView(activity);
		// The last argument true starts 待办 checked.
		menu.addMenuBtn("待办", "todo", 1, null, true);
		menu.addMenuBtn("已办", "done", 2, null, false);
		menu.setOnLCheckMenuClickListener(new OnLCheckMenuClickListener()
		{
			public void OnLCheckMenuClickListener(LImgCheckButton view, String eventTag, int eventValue) { seen.add("menu " + eventTag + " " + eventValue); }
		});
		menu.getCheckedBtn("done").performClick();
		assertEquals(false, menu.getCheckedBtn("todo").IsChecked());
		assertEquals(true, menu.getCheckedBtn("done").IsChecked());

		assertEquals("[group 1 true yes, group 2 true no, view true read, menu done 2]", seen.toString());
	}
}
