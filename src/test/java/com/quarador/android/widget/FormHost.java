/*
 * Prepares a signed-in user, mounted storage and accepted terms, and only then starts LFActivity,
 * keeping its controller so close() can take it through pause, stop and destroy. The static
 * helpers wait on the main looper, find the highest visible form, and look up views and list rows.
 * signIn's steps run in order: the config table is created before the agreement is recorded, and
 * both happen before the activity is built.
 */
package com.quarador.android.widget;

import static org.junit.Assert.fail;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quarador.android.Form;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFActivity;
import com.quarador.android.LFView;
import com.quarador.android.LeapSupport;
import com.quarador.android.LTermsHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import support.StandIns;

/**
 * Test support: a user signed in to the LEAP stand-in and the framework's LFActivity around the
 * forms, as the app has them when module code shows a form (terms accepted, storage mounted). close() destroys the activity, which
 * drops the FrameworkManager instance (its forms, key-back listeners and web services).
 */
final class FormHost
{
	/**
	 * The controller is kept so close() can end the same activity that signIn started.
	 */
	final ActivityController<LFActivity> controller;
	final LFActivity activity;

	private FormHost(ActivityController<LFActivity> controller)
	{
		this.controller = controller;
		this.activity = controller.get();
	}

	static FormHost signIn(String user, String password) throws Exception
	{
		// a phone with its storage card mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIns.signIn(user, password);
		// terms accepted at the first start, as the login screen records it
		LDBHelper.createTable(RuntimeEnvironment.getApplication(), configTable.class);
		LTermsHelper.getInstance().setAgree(RuntimeEnvironment.getApplication());
		// setup() takes the activity through create, start and resume.
		return new FormHost(Robolectric.buildActivity(LFActivity.class).setup());
	}

	/** Runs the main looper until cond holds, waiting for worker threads (10 s at most). */
	static void await(BooleanSupplier cond) throws InterruptedException
	{
		// LeapSupport.await is given 10000 ms, and a false result fails the test.
		if (!LeapSupport.await(cond, 10000))
			fail("timed out");
	}

	/** The LFView of the visible form with the highest level, or null. */
	static LFView top()
	{
		// Levels are scanned from 20 down to 0, so the first visible form found is the highest
		// one, and levels above 20 are never seen.
		for (int level = 20; level >= 0; level--)
		{
			Form form = FrameworkManager.getInstance().getForm(level);
			if (form != null && form.getVisibility() == View.VISIBLE)
				return form.getLFView();
		}
		return null;
	}

	/** The first view of the given class in the tree under root (depth first), or null. */
	static <T extends View> T find(View root, Class<T> cls)
	{
		// Host.find collects in pre-order, so element 0 is the first match in depth-first order.
		List<T> found = Host.find(root, cls);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first TextView under root showing exactly text, or null. */
	static TextView text(View root, String text)
	{
		// The whole text must match exactly; unlike Host.text, this lookup does not check
		// visibility.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A tap on a list row, as the ListView reports it (the row built by its adapter). */
	static void clickRow(AdapterView<?> list, int position)
	{
		// The row is freshly built by the adapter rather than taken from the screen, and its
		// position and item id go to the click.
		View row = list.getAdapter().getView(position, null, (ViewGroup) list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	void close()
	{
		// The lifecycle steps run in order, which drops FrameworkManager's state along with the
		// activity.
		controller.pause().stop().destroy();
	}
}
