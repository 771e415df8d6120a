/*
 * Every activity started through start is recorded in running, and end walks that list to destroy
 * them before AppProcess ends the process, so a launch after end behaves like a cold start. The
 * finders walk the view tree recursively and count only views that are shown, so the texts a test
 * looks for must really be on screen. tap and grant both idle afterwards, so the app's reaction
 * has begun before the caller checks it. until and idle advance the paused main looper in small
 * steps while the app's worker threads run in real time.
 */
package com.quarador.hnoa.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.android.LLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import support.AppProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

/**
 * Test support: uses the app under Robolectric as a person uses the phone - starts it from the
 * launcher, reads and taps what is on the screen, grants permissions, waits for the app's worker
 * threads (bounded), photographs screens - and ends the app's process between starts (the app's
 * singletons and its open database go, as when MainActivity.onDestroy kills the process).
 */
final class Phone
{
	/**
	 * Controllers of every activity started since the last end; shared static state, so tests must
	 * call end between launches.
	 */
	private static final List<ActivityController<?>> running = new ArrayList<ActivityController<?>>();

	/** Starts the app from the launcher: the manifest's MAIN/LAUNCHER activity (LoginActivity). */
	static LoginActivity launch()
	{
		// the phone's storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The intent comes from the package manager, so whatever the manifest declares as launcher
		// starts, and the cast fails if that is not LoginActivity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quarador.hnoa.phone");
		return (LoginActivity) start(LoginActivity.class, intent);
	}

	/** Starts the activity that activity asked for last (startActivity), as the system would. */
	static Activity next(Activity activity) throws ClassNotFoundException
	{
		// getNextStartedActivity consumes the intent, so each started activity is built at most
		// once; returns null when nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		running.add(controller);
		// setup takes the activity through create, start, resume and visible before it is
		// returned.
		return controller.setup().get();
	}

	/** Lets the main thread run for 50 ms of its time (the workers run meanwhile). */
	static void idle()
	{
		// idleFor advances the main looper's clock by 50 ms and runs what falls due; the real 10
		// ms sleep gives worker threads, which run on wall-clock time, a chance to progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** Idles until done holds; fails after 60 s. */
	static void until(String what, BooleanSupplier done)
	{
		// The deadline is wall-clock time, and each idle round sleeps at least 10 ms, so there are
		// at most about 6000 rounds.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			if (done.getAsBoolean())
				return;
			idle();
		}
		// One last check after the deadline accepts a condition that became true during the final
		// idle pass.
		if (!done.getAsBoolean())
			throw new AssertionError("timed out waiting for " + what);
	}

	/** The shown views of the given type under root, in drawing order. */
	static <T extends View> List<T> shown(View root, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// isShown also needs every ancestor to be visible; hidden groups are still descended into,
		// but nothing inside them can match.
		if (type.isInstance(root) && root.isShown())
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(shown(((ViewGroup) root).getChildAt(i), type));
		}
		return found;
	}

	/** The shown TextView with exactly this text, or null. */
	static TextView text(View root, String text)
	{
		for (TextView view : shown(root, TextView.class))
		{
			// The whole text must match exactly, so spaced labels such as "登 录" must be given with
			// their spaces.
			if (text.equals(view.getText().toString()))
				return view;
		}
		return null;
	}

	static View screen(Activity activity)
	{
		return activity.getWindow().getDecorView();
	}

	/** Taps the shown text: the click goes to the text or the nearest parent that takes clicks. */
	static void tap(View root, String text)
	{
		View view = text(root, text);
		if (view == null)
			throw new AssertionError("not on screen: " + text);
		// Climbs to the first ancestor with a click listener; if none has one, the walk ends in an
		// exception once the parent is no longer a View.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
		idle();
	}

	/** The login screen's tip line (LLoginActivity's tips view, above the copyright line). */
	static String tips(LLoginActivity activity)
	{
		// Depends on the login layout: the content's first child is a frame, and the first child
		// of that frame's second child is the tips TextView.
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	/** Grants what the activity asked for and answers its request; returns the permissions asked. */
	static String[] grant(Activity activity)
	{
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null)
			return new String[0];
		// Consumes the pending started-activity intent, so later next or peek calls see only what
		// the app itself starts.
		shadowOf(activity).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		// A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
		// requested permission is reported as granted.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
		idle();
		return request.requestedPermissions;
	}

	/** Writes a PNG of what the activity shows (an open dialog drawn over it, dimmed) to file. */
	static File photo(Activity activity, File file) throws Exception
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The screen is laid out at exactly the display size, while the dialog below is measured
		// AT_MOST so it keeps its own size before being centred.
		draw(screen(activity), canvas, metrics.widthPixels, metrics.heightPixels, View.MeasureSpec.EXACTLY);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			// An alpha of 0x80 (128 of 255) darkens everything under the dialog by about half.
			canvas.drawColor(Color.argb(0x80, 0, 0, 0));
			View view = dialog.getWindow().getDecorView();
			canvas.save();
			draw(view, null, metrics.widthPixels, metrics.heightPixels, View.MeasureSpec.AT_MOST);
			// Centres the dialog: for example, a 1080-pixel-wide screen and an 800-pixel-wide
			// dialog give an x offset of (1080 - 800) / 2 = 140.
			canvas.translate((metrics.widthPixels - view.getWidth()) / 2f, (metrics.heightPixels - view.getHeight()) / 2f);
			view.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void draw(View view, Canvas canvas, int width, int height, int mode)
	{
		// The same MeasureSpec mode is used for both dimensions, and layout places the view at the
		// origin at its measured size.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		if (canvas != null)
			view.draw(canvas);
	}

	/**
	 * The app's process ends: its activities are closed (MainActivity.onDestroy would kill the
	 * process), then the singletons it kept and its open database go, so the next launch() finds
	 * what a new process finds (the files and database on the phone stay).
	 */
	static void end() throws Exception
	{
		ExecutorService workers = AppProcess.workers();
		// Each controller is closed on its own and its exceptions are dropped, so one activity
		// failing to close does not keep the others open or stop the process from ending.
		for (ActivityController<?> controller : running)
		{
			try
			{
				controller.pause().stop().destroy();
			}
			catch (RuntimeException e)
			{
			}
		}
		running.clear();
		AppProcess.end(workers);
	}

}
