/*
 * Puts two LInputViews in a plain activity, one plain text and one password, and exercises the
 * MarkCache table through LDBHelper. Leaving a focused field stores its text. Typing into a
 * focused field opens a ListPopupWindow of cached texts that start with the input. The last step
 * checks that FrameworkManager.cleanLInputViewCache empties the table, and tearDown drops the
 * table so rows cannot reach other tests.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ListPopupWindow;

import com.quarador.android.FrameworkManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.MarkCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LInputViewTest
{
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void tearDown()
	{
		LDBHelper.dropTable(activity, MarkCache.class, true);
	}

	private LInputView add(LinearLayout layout, int inputType)
	{
		LInputView view = new LInputView(activity);
		view.setInputType(inputType);
		// Each field is full width and 100 px high, stacked in the vertical layout.
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
		return view;
	}

	private void enter(LInputView view, String text) throws Exception
	{
		// creattime orders the offers; keep the entries apart in time
		Thread.sleep(5);
		// The text is set while the field has focus, and clearFocus then triggers the caching.
		view.requestFocus();
		view.setText(text);
		view.clearFocus();
	}

	@Test
	public void enteredTextIsCachedOnceAndOfferedWhileTyping() throws Exception
	{
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(layout);
		LInputView user = add(layout, InputType.TYPE_CLASS_TEXT);
		LInputView pwd = add(layout, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Leaving a field caches its text (type 1 in MarkCache); the same text again refreshes the
		// row instead of adding one, and a password field caches nothing.
		enter(user, "admin");
		enter(user, "adams");
		enter(user, "admin");
		enter(pwd, "admin123");
		List<String> cached = new ArrayList<String>();
		for (MarkCache cache : LDBHelper.queryForAll(activity, MarkCache.class))
		{
			cached.add(cache.getCaches());
		}
		// "admin" entered twice gives one row and the password field adds none, so two rows
		// remain.
		assertEquals(2, cached.size());
		assertEquals(true, cached.contains("admin") && cached.contains("adams"));

		// Typing offers the cached texts that start with the input, newest first; picking one sets
		// the text and reports old and new text.
		final String[] changed = new String[2];
		user.setOnLInputViewPopSelectedChangeListener(new LInputView.OnLInputViewPopSelectedChangeListener()
		{
			@Override
			public void onLInputViewPopSelectedChange(View view, String oldText, String newText)
			{
				changed[0] = oldText;
				changed[1] = newText;
			}
		});
		user.requestFocus();
		user.setText("ad");
		// Runs the work posted to the main looper so the popup is shown before it is read.
		ShadowLooper.idleMainLooper();
		ListPopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestListPopupWindow();
		assertEquals(true, popup.isShowing());
		ListView list = popup.getListView();
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// "admin" was entered last, so it comes before "adams".
		assertEquals("admin", adapter.getItem(0));
		assertEquals("adams", adapter.getItem(1));
		// Position 1 is "adams"; the listener gets the typed "ad" as the old text and the picked
		// text as the new one.
		list.performItemClick(null, 1, 1);
		assertEquals("adams", user.getText().toString());
		assertEquals("ad", changed[0]);
		assertEquals("adams", changed[1]);
		assertEquals(false, popup.isShowing());

		// The framework's cleaning removes the input cache.
		FrameworkManager.getInstance().cleanLInputViewCache(activity, null);
		// After cleaning with a null second argument, the table holds no rows.
		assertEquals(0, LDBHelper.queryForAll(activity, MarkCache.class).size());
	}
}
