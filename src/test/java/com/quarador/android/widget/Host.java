/*
 * Gives widget tests the framework's LFActivity, with the client registered and the terms
 * accepted, and keeps its controller in a static field so close() can end it. The other helpers
 * keep no state. until polls while advancing the main looper, find and text search the view tree
 * depth first by type or by exact text, and draw and count render a view to a bitmap and count its
 * pixels. Tests call activity() first and close() when they finish.
 */
package com.quarador.android.widget;

import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFActivity;
import com.quarador.android.LTermsHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import support.StandIns;

/**
 * Test host for the widget library: the framework's LFActivity (it gives FrameworkManager the main
 * layout that forms are shown in) pointed at the stand-ins, bounded waits, and view lookups.
 */
public final class Host
{
	/**
	 * This is null until activity() runs and again after close(), so a second close() does
	 * nothing.
	 */
	private static ActivityController<LFActivity> controller;

	public static LFActivity activity() throws Exception
	{
		StandIns.pointApp();
		// the client is registered by the app's first call (the login), before LFActivity starts;
		// the user accepted the terms on the first start, so no terms form covers the forms
		Global.getInstance().getClient();
		// The config table is created before setAgree records the agreement, and both happen
		// before the activity is built.
		LDBHelper.createTable(RuntimeEnvironment.getApplication(), configTable.class);
		LTermsHelper.getInstance().setAgree(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(LFActivity.class).setup();
		return controller.get();
	}

	/** Ends the activity as the app does on exit (FrameworkManager drops its forms and starts afresh). */
	public static void close()
	{
		if (controller != null)
		{
			controller.pause().stop().destroy();
			// Clearing the field means a later close() will not destroy the same activity twice.
			controller = null;
		}
	}

	/**
	 * Runs the main looper, its clock moving on with the wall clock, until the condition holds, for at
	 * most 30 s (worker threads run meanwhile; the machine may be shared).
	 */
	public static void until(String what, Callable<Boolean> condition) throws Exception
	{
		// 1200 rounds, each with a 25 ms sleep, give at least 30 seconds of wall time; the
		// condition is checked after each looper run.
		for (int i = 0; i < 1200; i++)
		{
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
			// Boolean.TRUE.equals counts a null result as not yet true.
			if (Boolean.TRUE.equals(condition.call()))
			{
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * The order is pre-order, parent before children, and the root itself is included if it
	 * matches.
	 */
	public static <T> List<T> find(View root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T> void collect(View v, Class<T> type, List<T> found)
	{
		if (type.isInstance(v))
		{
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				collect(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
	}

	/** The TextView showing exactly this text (visible, when in a window), or null. */
	public static TextView text(View root, String text)
	{
		for (TextView t : find(root, TextView.class))
		{
			// Views not attached to a window, such as adapter rows built on demand, match
			// regardless of visibility; attached views must be shown.
			if (text.equals(String.valueOf(t.getText())) && (t.isShown() || !t.isAttachedToWindow()))
			{
				return t;
			}
		}
		return null;
	}

	/** Lays the view out at w x h and draws it on a transparent bitmap. */
	public static Bitmap draw(View v, int w, int h)
	{
		// EXACTLY on both axes makes the view take w by h whatever its own layout params ask for.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** How many pixels of the bitmap have this colour (alpha included), or any non-transparent colour for 0. */
	public static int count(Bitmap b, int color)
	{
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
		{
			for (int x = 0; x < b.getWidth(); x++)
			{
				int p = b.getPixel(x, y);
				// For 0, any pixel whose top byte (alpha, read with an unsigned shift) is non-zero
				// counts; otherwise the full ARGB value must match, so the same colour at another
				// alpha is not counted.
				if (0 == color ? 0 != (p >>> 24) : p == color)
				{
					n++;
				}
			}
		}
		return n;
	}
}
