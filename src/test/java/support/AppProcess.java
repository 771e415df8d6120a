package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quarador.android.FrameworkManager;
import com.quarador.android.database.LDatabase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Test support: the app's process ends as when MainActivity.onDestroy kills it - the workers of
 * FrameworkManager finish, then the singletons the app kept and its open database go, so what
 * runs next finds what a new process finds (files and database on the phone stay). Close the
 * activities first.
 */
public final class AppProcess
{
	/**
	 * Nothing is drained first, only the workers FrameworkManager holds now.
	 */
	public static void end() throws Exception
	{
		end(null);
	}

	/** The app's workers now: taken before its activities close, which drops FrameworkManager and them. */
	public static ExecutorService workers() throws Exception
	{
		// Reads FrameworkManager's private "executor" field. getInstance() may create a new
		// manager if the old one was dropped.
		Field pool = FrameworkManager.class.getDeclaredField("executor");
		pool.setAccessible(true);
		return (ExecutorService) pool.get(FrameworkManager.getInstance());
	}

	/** As end(), the workers taken before the activities closed finishing first. */
	public static void end(ExecutorService before) throws Exception
	{
		// The pool taken earlier is shut down and drained first, since FrameworkManager may no
		// longer point at it.
		if (before != null)
		{
			before.shutdown();
			before.awaitTermination(20, TimeUnit.SECONDS);
		}
		// Two rounds: messages run in round one may create a new FrameworkManager with a new pool,
		// and round two ends that one.
		for (int round = 0; round < 2; round++)
		{
			// the workers end first, then what they posted to the main thread runs (the destroyed
			// FrameworkManager may be made again by such a message: its workers end too)
			ExecutorService workers = workers();
			workers.shutdown();
			workers.awaitTermination(20, TimeUnit.SECONDS);
			for (int i = 0; i < 5; i++)
			{
				// Five steps of 50 ms move the main looper 250 ms forward, running the delayed
				// messages due in that time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		}
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), LDatabase.class).close();
		// Clearing the helper after closing it makes the next getHelper open the database afresh.
		OpenHelperManager.setHelper(null);
		for (String name : new String[] { "Global._instance", "FrameworkManager.instance", "LNetHelper.instance",
				"LPermissionHelper.instance", "LTermsHelper.instance", "facelogin.LFaceLoginHelper.instance",
				"LFingerprintHelper.instance", "password.LPasswordHelper.instance", "LPushHelper.instance",
				"LPingHelper.instance", "LTrackerHelper.instance", "LDownloadFileProgressManager.instance",
				"gps.LGpsHelper._instance", "LViewshotHelper.instance", "LCsvHelper.instance", "LogHelper.instance",
				"LTaskHelper.instance", "UIManager._instance" })
		{
			int dot = name.lastIndexOf('.');
			// Names are relative to com.quarador.android, and the last dot splits class from
			// field. "gps.LGpsHelper._instance" gives field _instance of
			// com.quarador.android.gps.LGpsHelper.
			Field field = Class.forName("com.quarador.android." + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			// The target is null because these fields are static.
			field.set(null, null);
		}
	}
}
