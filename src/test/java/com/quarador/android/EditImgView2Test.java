/*
 * Drives the handwriting widget end to end under Robolectric with native graphics, against a
 * LeapServer started for each test. A minimal form hosts EditImgView2, and tapping its blank area
 * opens the keyboard as form 2. The test writes one stroke, confirms it, adds a symbol and a line
 * break, and deletes one entry. It then stitches the cells into a bitmap, checks it for dark ink,
 * and closes the keyboard.
 */
package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quarador.android.handwrite.EditImgView2;
import com.quarador.android.handwrite.HandWriteKeyBoardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import leap.LeapServer;

/** Handwriting: EditImgView2 in a form, written on through its HandWriteKeyBoardView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImgView2Test
{
	/** A module form holding the handwriting area. */
	static class HostForm extends LFView
	{
		/**
		 * Created in the constructor so the test can reach it directly; getView returns it as the
		 * form's entire content.
		 */
		final EditImgView2 edit;

		HostForm(Context context)
		{
			super(context);
			edit = new EditImgView2(context, 0);
		}

		@Override
		public void init()
		{
		}

		@Override
		public FormParameter getFormParameter()
		{
			FormParameter p = new FormParameter();
			p.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			p.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			return p;
		}

		@Override
		public void refresh()
		{
		}

		@Override
		public View getView()
		{
			return edit;
		}

		@Override
		public void refreshByTime()
		{
		}
	}

	private LeapServer server;
	private ActivityController<LeapSupport.AppActivity> controller;

	@Before
	public void setUp() throws Exception
	{
		server = LeapSupport.start();
		controller = Robolectric.buildActivity(LeapSupport.AppActivity.class).setup();
	}

	@After
	public void tearDown()
	{
		// The activity is torn down before the server it talks to is stopped.
		controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Walks the keyboard tree depth first and clicks every Button whose text equals key, so
	 * duplicate labels are all pressed.
	 */
	private static void press(ViewGroup keyboard, String key)
	{
		for (int i = 0; i < keyboard.getChildCount(); i++)
		{
			View v = keyboard.getChildAt(i);
			if (v instanceof Button && key.equals(((Button) v).getText().toString()))
				v.performClick();
			else if (v instanceof ViewGroup)
				press((ViewGroup) v, key);
		}
	}

	/**
	 * Takes x,y pairs: the first is ACTION_DOWN, the last ACTION_UP and those between ACTION_MOVE.
	 * Event times step by the array index, e.g. three points give DOWN at t, MOVE at t+2 and UP at
	 * t+4. A single pair sends only DOWN.
	 */
	private static void stroke(View pad, float... xy)
	{
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
		}
	}

	@Test
	public void keyboardAddsGlyphsSymbolsLinesAndDeletesThenStitches()
	{
		HostForm host = new HostForm(controller.get());
		FrameworkManager.getInstance().showForm(controller.get(), host, 1);
		// Runs the posted main-looper work so the form is shown before its children are read.
		shadowOf(Looper.getMainLooper()).idle();
		EditImgView2 edit = host.edit;
		edit.setFatherLevel(1);
		edit.getChildAt(1).performClick(); // the blank area under the grid opens the keyboard
		shadowOf(Looper.getMainLooper()).idle();
		HandWriteKeyBoardView keyboard = (HandWriteKeyBoardView) FrameworkManager.getInstance().getForm(2).getLFView();
		ViewGroup keys = (ViewGroup) keyboard.getView();

		// Child 0 of the keyboard view is the writing pad; the three points draw one stroke with a
		// turn.
		stroke(keys.getChildAt(0), 20, 20, 60, 120, 100, 30);
		press(keys, "确定");
		press(keys, "？");
		press(keys, "换行");
		shadowOf(Looper.getMainLooper()).idle();
		// The test expects a glyph, a symbol and a line break to fill exactly one grid row, e.g. 8
		// columns give 8 entries; entry 1, the symbol, carries isMark 1.
		int perRow = ((GridView) edit.getChildAt(0)).getNumColumns();
		assertEquals(perRow, edit.getImgBeans().size());
		assertEquals(1, edit.getImgBeans().get(1).getIsMark());
		press(keys, "删除");
		// Delete removes a single entry, e.g. 8 down to 7.
		assertEquals(perRow - 1, edit.getImgBeans().size());

		Bitmap stitched = edit.getBitmap(320);
		int cell = edit.getImgBeans().get(0).getBitmap().getWidth();
		// The stitched image is expected to be a full row wide, cell × perRow, even with perRow −
		// 1 entries left, and one cell high.
		assertEquals(cell * perRow, stitched.getWidth());
		assertEquals(cell, stitched.getHeight());
		boolean ink = false;
		// Scans the first cell for a visible pixel with red below 64, the dark ink of the written
		// stroke.
		for (int x = 0; x < cell && !ink; x++)
			for (int y = 0; y < cell && !ink; y++)
				ink = Color.alpha(stitched.getPixel(x, y)) > 0 && Color.red(stitched.getPixel(x, y)) < 64;
		assertTrue(ink);

		press(keys, "关闭");
		shadowOf(Looper.getMainLooper()).idle();
		// Closing hides the keyboard form rather than removing it, so getForm(2) still finds it.
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(2).getVisibility());
	}
}
