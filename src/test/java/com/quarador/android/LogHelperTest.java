/*
 * Tests the logging helper against a local LEAP server. Each test starts the server and binds a
 * HelpersArea to it, which shows what the server received. It then sets up the LogHelper singleton
 * with init, a user name and a resource name before any other call. Accepted uploads are checked
 * in area.logs by numeric type and text. Errors the server refused are checked in the local
 * ErrorLog table under type 4. Every check that depends on an upload polls through
 * LeapSupport.await, because the result can arrive after the call returns.
 */
package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.ErrorLog;
import com.quarador.android.errorlog.UploadExceptionService;
import com.quarador.android.util.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;

import leap.HelpersArea;
import leap.LeapServer;

/** LogHelper (table, log4j file, uploads, crash report), UploadExceptionService and LogUtil. */
@RunWith(RobolectricTestRunner.class)
public class LogHelperTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private LeapServer server;
	/**
	 * Holds what the server received. Its logs list is read under a lock on the list itself,
	 * because the server can add to it while a test is polling.
	 */
	private HelpersArea area;

	@Before
	public void setUp() throws Exception
	{
		server = LeapSupport.start();
		area = HelpersArea.of(server);
		// init has to come first. The user name set next is what the login upload carries, and the
		// test later matches it as LeapSupport.USER.
		LogHelper.getInstance().init(context);
		LogHelper.getInstance().setUserName(LeapSupport.USER);
		LogHelper.getInstance().setResName("hnoa");
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/**
	 * Returns true once the server holds a log of this type whose loginfo contains the text. The
	 * tests use type 0 for the login log, 1 for the error log and 2 for the business log.
	 */
	private boolean uploaded(int type, String text)
	{
		synchronized (area.logs)
		{
			// Integer.valueOf(type).equals avoids unboxing, so an entry with a null or non-Integer
			// type simply does not match instead of throwing.
			for (Map<String, Object> log : area.logs)
				if (Integer.valueOf(type).equals(log.get("type")) && String.valueOf(log.get("loginfo")).contains(text))
					return true;
		}
		return false;
	}

	/** Whether the table holds an error log (type 4) with the text. */
	private boolean stored(String text)
	{
		for (ErrorLog log : LDBHelper.queryForEq(context, ErrorLog.class, "type", 4))
			if (log.getLog().contains(text))
				return true;
		return false;
	}

	@Test
	public void logsAreKeptUntilTheServerTakesThem() throws Exception
	{
		// not logged in: the server refuses the error log, so it is kept in the table (type 4)
		LogHelper.getInstance().uploadErrorLog(LogHelperTest.class, "附件下载失败");
		assertTrue(LeapSupport.await(() -> stored("附件下载失败")));

		// i writes through log4j to android-log4j.log in the working directory. The file is then
		// read back whole as UTF-8.
		LogHelper.getInstance().i(LogHelperTest.class, "log4j 写入测试");
		assertTrue(new String(Files.readAllBytes(new File("android-log4j.log").toPath()), StandardCharsets.UTF_8).contains("log4j 写入测试"));
		LogUtil.write("LogUtil 写入测试");
		// LogUtil.write appends under external storage at hnoa/system/Log.txt, and that file is
		// read back the same way.
		File logUtilFile = new File(Environment.getExternalStorageDirectory(), "hnoa/system/Log.txt");
		assertTrue(new String(Files.readAllBytes(logUtilFile.toPath()), StandardCharsets.UTF_8).contains("LogUtil 写入测试"));

		// After login, uploadErrorLog with no arguments sends the error row stored earlier. The
		// final await passes only when that row has left the table, showing the row is removed
		// once the server accepts it.
		LeapSupport.login();
		LogHelper.getInstance().uploadLoginLog();
		LogHelper.getInstance().uploadBusinessLog(LogHelperTest.class, "打开公文");
		LogHelper.getInstance().uploadErrorLog();
		assertTrue(LeapSupport.await(() -> uploaded(0, LeapSupport.USER) && uploaded(2, "打开公文") && uploaded(1, "附件下载失败")));
		assertTrue(LeapSupport.await(() -> !stored("附件下载失败")));
	}

	@Test
	public void uncaughtExceptionIsUploadedAndReported() throws Exception
	{
		LeapSupport.login();
		// Kept so that the finally block restores the original manager even if uncaughtException
		// throws.
		SecurityManager keep = System.getSecurityManager();
		// the handler ends the process with System.exit(1); here that is refused so the test goes on
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				// Throwing here turns System.exit into a SecurityException, so the JVM running the
				// tests is not ended.
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			LogHelper.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("崩溃测试"));
		}
		finally
		{
			System.setSecurityManager(keep);
		}
		// Both the type 1 upload of the crash message and the toast are awaited, since either can
		// come after uncaughtException returns.
		assertTrue(LeapSupport.await(() -> uploaded(1, "崩溃测试")));
		assertTrue(LeapSupport.await(() -> "程序出现异常，正在提交错误日志.".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void crashFilesAreUploadedAndAcceptedOnesDeleted() throws Exception
	{
		// The crash directory is built from the same "hnoa" root that setAppRootDir receives
		// below.
		File dir = new File(Environment.getExternalStorageDirectory(), "hnoa/system/error/log");
		dir.mkdirs();
		File crash = new File(dir, "crash1.txt");
		Files.write(crash.toPath(), "java.lang.NullPointerException at MainActivity".getBytes(StandardCharsets.UTF_8));
		// create() runs the service's onCreate. startUpload is then called by hand after the root
		// directory name has been set.
		UploadExceptionService service = Robolectric.buildService(UploadExceptionService.class).create().get();
		service.setAppRootDir("hnoa");
		service.startUpload();
		// The file being deleted is the sign that the server accepted it. Its whole text then
		// appears as the first entry in errorLogs.
		assertTrue(LeapSupport.await(() -> !crash.exists()));
		assertEquals("java.lang.NullPointerException at MainActivity", area.errorLogs.get(0));

		// an empty crash file is refused and stays
		File empty = new File(dir, "crash2.txt");
		empty.createNewFile();
		UploadExceptionService again = Robolectric.buildService(UploadExceptionService.class).create().get();
		again.setAppRootDir("hnoa");
		again.startUpload();
		// isStoppedBySelf marks the end of this run, so the checks that follow see its final
		// state: the empty file is kept and errorLogs still holds only the first upload.
		assertTrue(LeapSupport.await(() -> shadowOf(again).isStoppedBySelf()));
		assertTrue(empty.exists());
		assertEquals(1, area.errorLogs.size());
	}
}
