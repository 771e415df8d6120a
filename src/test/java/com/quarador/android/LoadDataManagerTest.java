/*
 * Exercises LoadDataManager and AnsynHttpRequest against a local LeapServer that is started fresh
 * for each test and stopped after it. Service calls go through call(), whose listener records
 * success, error and finished events in order and keeps the returned object in bean, so assertions
 * read the callback sequence. setLogin must run before a call whose service may answer empty,
 * because the manager repeats that stored login. Requests finish on other threads, so results are
 * awaited through LeapSupport.await polling a condition. The file-load test seeds a partial temp
 * file and its recorded length before loading.
 */
package com.quarador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.loaddata.AnsynHttpRequest;
import com.quarador.android.loaddata.LoadDataManager;
import com.quarador.android.loaddata.LoaddataContainer;
import com.quarador.android.loaddata.OnLoadFileListener;
import com.quarador.android.loaddata.RequsetInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import leap.LeapServer;

/** LoadDataManager: {url}/{service}/query with the cookie login, no network, resumed file load. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataManagerTest
{
	/**
	 * The Robolectric application context, handed to LoadDataManager.getInstance on each use.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private LeapServer server;
	private final List<String> events = new ArrayList<>();
	/**
	 * One-slot array so the anonymous listener can hand out the object onSuccess received; JUnit
	 * builds a new test instance per method, so events and bean start empty each time.
	 */
	private final Object[] bean = new Object[1];

	@Before
	public void setUp() throws Exception
	{
		server = LeapSupport.start();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private void call(String service, EntityBean data)
	{
		// Every call uses the key "k1", so onFinished records "finished k1", the string tests wait
		// on as the end of a call.
		LoadDataManager.getInstance(context).callService("k1", server.url() + "rest", service, data, new LoadDataManager.OnRequestCallListener()
		{
			@Override
			public void onSuccess(String key, String serviceName, Object obj)
			{
				bean[0] = obj;
				events.add("success");
			}

			@Override
			public void onError(String key, String serviceName, Throwable ex, boolean isOnCallback)
			{
				events.add("error");
			}

			@Override
			public void onFinished(String key, String serviceName)
			{
				events.add("finished " + key);
			}
		});
	}

	/** The login the manager repeats when a service answers empty (as the app sets it after its own login). */
	private void setLogin()
	{
		EntityBean data = new EntityBean();
		data.put("loginname", LeapSupport.USER);
		// The password goes as its MD5 digest, the same form getSendsItsParametersToTheService
		// sends directly.
		data.put("password", FrameworkManager.getInstance().MD5Encrypt(LeapSupport.PASSWORD));
		LoadDataManager.getInstance(context).setRequsetInfo(new RequsetInfo(server.url() + "rest", "login", data));
	}

	@Test
	public void queryLogsInForItsCookieAndReturnsTheBean() throws Exception
	{
		setLogin();

		// the service's own request data: the login takes its values from the RequsetInfo bean
		EntityBean request = new EntityBean();
		request.put("fields", "name");
		call("userinfo", request);
		// Waits until the call has ended; the success event must already precede the finished one,
		// as the next line checks.
		assertTrue(LeapSupport.await(() -> events.contains("finished k1")));
		assertEquals("[success, finished k1]", events.toString());
		assertEquals("张三", ((EntityBean) bean[0]).getString("name"));
	}

	@Test
	public void serviceStillEmptyAfterTheLoginEndsInError() throws Exception
	{
		AtomicInteger asked = new AtomicInteger();
		// Counts each query and returns null so the service answers empty every time, driving the
		// manager into its login-and-retry path.
		server.method("query/todo", (s, a) ->
		{
			asked.incrementAndGet();
			return null;
		});
		setLogin();
		call("todo", new EntityBean());
		// asked once, then once more after the login, then the call ends
		assertTrue(LeapSupport.await(() -> events.contains("finished k1") || asked.get() > 2));
		assertEquals("[error, finished k1]", events.toString());
		// Exactly two asks: the first call and one retry after the login, with no further retry
		// after the second empty answer.
		assertEquals(2, asked.get());
	}

	@Test
	public void getSendsItsParametersToTheService() throws Exception
	{
		Map<String, String> params = new HashMap<>();
		params.put("loginname", LeapSupport.USER);
		params.put("password", FrameworkManager.getInstance().MD5Encrypt(LeapSupport.PASSWORD));
		String[] reply = new String[1];
		// The callback stores String.valueOf(data), so even a null reply becomes "null" and ends
		// the wait; the equality check below tells it apart.
		AnsynHttpRequest.requestByGet(server.url() + "rest", "login", params, false, (data, name, response) -> reply[0] = String.valueOf(data));
		assertTrue(LeapSupport.await(() -> reply[0] != null));
		assertEquals("{\"result\":1}", reply[0]);
	}

	@Test
	public void noNetworkGivesErrorWithoutARequest() throws Exception
	{
		// With no active network the callbacks run before callService returns, which is why events
		// is asserted at once without awaiting.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		call("userinfo", new EntityBean());
		assertEquals("[error, finished k1]", events.toString());
	}

	@Test
	public void interruptedFileLoadResumes() throws Exception
	{
		byte[] content = new byte[10000];
		// The fixed seed 3 gives the same 10000 bytes on every run.
		new Random(3).nextBytes(content);
		File served = new File(LeapServer.FILES, "docs/data.bin");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), content);
		// what an interrupted load leaves: the temp file and its length
		File temp = new File(Environment.getExternalStorageDirectory(), "Baobao/TEMPDir/data.bin");
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), Arrays.copyOf(content, 4000));
		// The first 4000 bytes and the recorded length 4000, keyed by file name, so the load has
		// to fetch only bytes 4000 to 9999 while reporting the total 10000.
		LoaddataContainer.getInstance().putDownedFileLength("data.bin", 4000);

		File target = new File(Environment.getExternalStorageDirectory(), "hnoa/files/data.bin");
		LoadDataManager.getInstance(context).loadFileRequest(server.url() + "LEAP/Download/docs/data.bin", target.getPath(), new OnLoadFileListener()
		{
			@Override
			public void onLoadFileStar(int totalLength)
			{
				events.add("start " + totalLength);
			}

			@Override
			public void onLoading(int downedLength)
			{
			}

			@Override
			public void onLoadFinish(int downedLength, int totalLength)
			{
				events.add("finish " + downedLength + "/" + totalLength);
			}

			@Override
			public void onLoadError(int errorCode)
			{
				events.add("error " + errorCode);
			}
		});
		// Two events are expected, start and finish; an error event would also reach two, so the
		// string assertion tells the cases apart.
		assertTrue(LeapSupport.await(() -> events.size() == 2));
		assertEquals("[start 10000, finish 10000/10000]", events.toString());
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
		// the ended load is no longer kept for cancel and stop
		Field taskList = AnsynHttpRequest.class.getDeclaredField("taskList");
		taskList.setAccessible(true);
		List<?> tasks = (List<?>) taskList.get(null);
		assertTrue(LeapSupport.await(tasks::isEmpty));
	}
}
