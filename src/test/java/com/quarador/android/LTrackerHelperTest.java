/*
 * Checks that LTrackerHelper first stores each tracked use as a trackerTable row with status 0. An
 * upload then sends the rows to the server and sets their status to 1. The server records each
 * upload in HelpersArea.appLogs, which the test inspects for the display name, the device id and
 * the OS.
 */
package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.trackerTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import leap.HelpersArea;
import leap.LeapServer;

/** LTrackerHelper: tracked uses are stored, then the upload loop sends them and marks them sent. */
@RunWith(RobolectricTestRunner.class)
public class LTrackerHelperTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private LeapServer server;

	@Before
	public void setUp() throws Exception
	{
		server = LeapSupport.start();
		LeapSupport.login();
	}

	@After
	public void tearDown()
	{
		// Stops the helper's upload loop so that it does not keep running into the next test.
		LTrackerHelper.getInstance().stop();
		server.stop();
	}

	@Test
	public void trackedRowsAreUploadedAndMarkedSent() throws Exception
	{
		LTrackerHelper.getInstance().init(context);
		LTrackerHelper.getInstance().track("oa_doc", "公文", "hnoa.doc");
		LTrackerHelper.getInstance().track("oa_mail", "邮件", "hnoa.mail");
		// track stores its rows asynchronously, so the test waits until both status-0 rows exist.
		assertTrue(LeapSupport.await(() -> LDBHelper.queryForEq(context, trackerTable.class, "status", 0).size() == 2));

		LTrackerHelper.getInstance().upload();
		// Status moves from 0 to 1 only after the server has accepted a row.
		assertTrue(LeapSupport.await(() -> LDBHelper.queryForEq(context, trackerTable.class, "status", 1).size() == 2));
		HelpersArea area = HelpersArea.of(server);
		assertEquals(2, area.appLogs.size());
		// Rows arrive in the order they were tracked, so the first log entry is the first track
		// call.
		Map<String, Object> row = area.appLogs.get(0);
		assertEquals("公文", row.get("showname"));
		assertEquals(FrameworkManager.getInstance().getDeviceId_2(), row.get("device"));
		assertEquals("android", row.get("os"));
	}
}
