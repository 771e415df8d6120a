/*
 * Shared static setup for the helper tests, built on the app's own singletons. start must run
 * before login or an activity is built, because it resets the process and points the client at the
 * new server. Tests wait through await, which repeatedly idles the Robolectric main looper,
 * because helper callbacks are delivered by posting to it.
 */
package com.quarador.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import leap.LeapServer;
import support.AppProcess;

/**
 * Test setup shared by the helper tests: a LEAP stand-in server, the app's "leap" client pointed at
 * it the way LLoginActivity does (Global.setServerUrl + getClient), LNetHelper initialised with the
 * address set (as LLoginActivity would once the address is known), the app directory, a mounted
 * SD card, the terms agreed, and the login of LLoginActivity.saveLoginInfo.
 */
public final class LeapSupport
{
	public static final String USER = "zhangsan";
	public static final String PASSWORD = "123456";

	private LeapSupport()
	{
	}

	/** Like the app's MainActivity: an LFActivity without the crash handler (setLogEnable(false)). */
	public static class AppActivity extends LFActivity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			// Must come before super.onCreate so that LFActivity's own onCreate already sees
			// logging turned off.
			setLogEnable(false);
			super.onCreate(savedInstanceState);
		}
	}

	/** A new app process (support.AppProcess) with its client on a new LEAP stand-in. */
	public static LeapServer start() throws Exception
	{
		// Ends the previous test's process state first, so singletons and clients from it do not
		// leak into this one.
		AppProcess.end();
		LeapServer server = LeapServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// Mounts external storage so that the helpers' paths under getExternalStorageDirectory can
		// be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FrameworkManager.getInstance().restClient();
		FrameworkManager.getInstance().setAppdir("hnoa");
		LDBHelper.createTable(app, configTable.class);
		// the terms were agreed at the first start (else LFActivity puts LTermsForm over every form)
		LTermsHelper.getInstance().setAgree(app);
		FrameworkManager.getInstance().initDeviceInfo(app);
		// The server URL must be set before getClient, so the client is created for this server's
		// address.
		Global.getInstance().setServerUrl(server.url());
		Global.getInstance().getClient();
		// Initialised only after the address is set, as the class comment describes.
		LNetHelper.getInstance().init(app);
		return server;
	}

	/** Logs in as LLoginActivity does and keeps the login for FrameworkManager.relogin. */
	public static void login()
	{
		// The server receives the MD5 hash, and the same hash is stored for relogin rather than
		// the plain password.
		String md5 = FrameworkManager.getInstance().MD5Encrypt(PASSWORD);
		EntityBean result = FrameworkManager.getInstance().getClient().call("app_areaSystemlogin", EntityBean.class, USER, md5, "hn", null, null, "41");
		// A missing result field reads as 0, so both a null bean and a missing or non-1 result
		// fail the test.
		if (result == null || 1 != result.getInt("result", 0))
			throw new AssertionError("login failed: " + result);
		FrameworkManager.getInstance().setUserName(USER);
		FrameworkManager.getInstance().setPassWord(md5);
		FrameworkManager.getInstance().setLoginSystemName("hn");
		FrameworkManager.getInstance().setLoginSystemArea("41");
	}

	/** Runs the main looper until the condition holds (30 s at most); returns the last value. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException
	{
		return await(condition, 30000);
	}

	public static boolean await(BooleanSupplier condition, int millis) throws InterruptedException
	{
		// Runs millis/10 rounds; for 30000 that is 3000 rounds of an idle plus a 10 ms sleep. Time
		// spent idling is not counted, so the total wait can be longer than millis.
		for (int i = 0; i < millis / 10; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(10);
		}
		// One last check after the final sleep, so a condition met during it still counts.
		return condition.getAsBoolean();
	}
}
