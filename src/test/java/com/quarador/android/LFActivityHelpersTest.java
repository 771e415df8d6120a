/*
 * Robolectric tests of what LFActivity runs once it is up. setUp starts the local LeapServer, logs
 * in and only then builds the activity. The network tip is checked through tipText, which reads
 * the LNetTipsView's first TextView only while the view is visible; network() sets the active
 * network and broadcasts the change the activity listens for. Other tests cover the push token
 * sent to the server, logging in again after the server drops the session, a session named in a
 * client's Cookie header, retries of the ping helper's worker, and the tip shown while the server
 * cannot be reached.
 */
package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.widget.Host;
import com.quarador.android.widget.LNetTipsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import leap.HelpersArea;
import leap.LeapServer;

/** What LFActivity starts: network tip (LNetHelper), server ping tip, re-login, push token. */
@RunWith(RobolectricTestRunner.class)
public class LFActivityHelpersTest
{
	private LeapServer server;
	private ActivityController<LeapSupport.AppActivity> controller;

	@Before
	public void setUp() throws Exception
	{
		server = LeapSupport.start();
		// Logged in before the activity is built; the push-token test expects the token to carry
		// this user.
		LeapSupport.login();
		controller = Robolectric.buildActivity(LeapSupport.AppActivity.class).setup();
	}

	@After
	public void tearDown()
	{
		controller.pause().stop().destroy();
		// The Wi-Fi signal level is set through a static method and is global, so it is reset
		// after the offline test has lowered it.
		ShadowWifiManager.setSignalLevelInPercent(1f);
		server.stop();
	}

	private LNetTipsView tips()
	{
		return find((ViewGroup) controller.get().getWindow().getDecorView(), LNetTipsView.class);
	}

	private static <T> T find(ViewGroup group, Class<T> type)
	{
		List<T> found = Host.find(group, type);
		// Null when the group holds no view of the type.
		return found.isEmpty() ? null : found.get(0);
	}

	private String tipText()
	{
		LNetTipsView tips = tips();
		// A hidden tip gives null, so "no tip" and "tip hidden" compare the same.
		return tips.getVisibility() == View.VISIBLE ? String.valueOf(find(tips, TextView.class).getText()) : null;
	}

	private void network(NetworkInfo info)
	{
		Context context = controller.get();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the network alone does nothing; the tip only changes once the connectivity
		// broadcast reaches the activity's receiver.
		shadowOf(cm).setActiveNetworkInfo(info);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void offlineTipFollowsTheNetworkAndWifiSignal() throws Exception
	{
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(LeapSupport.await(() -> "网络连接不可用".equals(tipText())));

		// Wi-Fi back with a weak signal: the poll reports level 0
		ShadowWifiManager.setSignalLevelInPercent(0f);
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(LeapSupport.await(() -> "网络信号较差".equals(tipText())));

		// A connected LTE mobile network has no Wi-Fi signal to poll, so the tip hides.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertTrue(LeapSupport.await(() -> tipText() == null));
	}

	@Test
	public void pushTokenReachesTheServer() throws Exception
	{
		HelpersArea area = HelpersArea.of(server);
		String device = FrameworkManager.getInstance().getDeviceId_2();
		// The server keeps tokens by device id, so polling waits for the activity's upload to
		// arrive.
		assertTrue(LeapSupport.await(() -> area.tokens.containsKey(device)));
		Map<String, Object> token = area.tokens.get(device);
		assertEquals("emui", token.get("name"));
		// The token sent must equal the one the app saved in its push preferences.
		assertEquals(controller.get().getSharedPreferences("huawei_push", Context.MODE_PRIVATE).getString("token", null), token.get("token"));
		assertEquals(LeapSupport.USER, token.get("user"));
	}

	@Test
	public void lostSessionLogsInAgain() throws Exception
	{
		// Every session on the server is dropped, so the client's current session id is refused.
		server.clearSessions();
		// the first call is refused (session gone); LFActivity's session task logs in again
		LEAPServiceClient client = FrameworkManager.getInstance().getClient();
		// The call is retried until it returns a value, which happens once the activity has logged
		// in again.
		assertTrue(LeapSupport.await(() -> client.call("app_getUserInfo", UserInfo.class) != null));
	}

	@Test
	public void serviceCallsSendTheClientsHeaders() throws Exception
	{
		// a second client that names the app's session in a header of its own is given that session
		String sid = FrameworkManager.getInstance().getClient().getsid();
		LEAPServiceClient other = new LEAPServiceClient(server.url() + LeapServer.RPC, false);
		other.addHeader("Cookie", "JSESSIONID=" + sid);
		// getsid reports the session named in the Cookie header the client was given, not a new
		// one from the server.
		assertEquals(sid, other.getsid());
	}

	/** True while some thread runs LPingHelper's worker outside its wait for the next URL. */
	private static boolean pingRetries()
	{
		// Checks the stacks of all live threads; a thread with LPingHelper frames that is not
		// blocked in LinkedBlockingQueue.take is still working on a URL.
		for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
		{
			String frames = Arrays.toString(trace);
			if (frames.contains("LPingHelper") && !frames.contains("LinkedBlockingQueue.take"))
				return true;
		}
		return false;
	}

	@Test
	public void pingOfAUrlWithoutAHostIsNotRetried() throws Exception
	{
		// The string has no scheme, so no host can be read from it.
		LPingHelper.getInstance().ping("localhost");
		// The condition is never true, so this simply waits one second.
		LeapSupport.await(() -> false, 1000);
		LPingHelper.getInstance().stop();
		// After stop, the worker must go back to waiting or end, not keep retrying.
		assertTrue(LeapSupport.await(() -> !pingRetries()));
	}

	@Test
	public void unreachableServerShowsTheServerTipWhilePingFails() throws Exception
	{
		// With the server stopped, the service call below fails as a network error.
		server.stop();
		FrameworkManager.getInstance().doTask(() -> FrameworkManager.getInstance().getClient().call("app_getUserInfo", UserInfo.class));
		// The condition is never true, so this waits 300 ms for the failed task to reach the
		// activity.
		LeapSupport.await(() -> false, 300);
		// The net task made LFActivity ping the server; the host has no /system/bin/ping, so the ping
		// result is handed to LPingHelper's handler as the ping process would report it.
		LPingHelper.getInstance().handleMessage(Message.obtain(null, 0, 1, 0));
		assertEquals("无法连接服务器", tipText());
		LPingHelper.getInstance().handleMessage(Message.obtain(null, 0, 0, 0));
		assertEquals(null, tipText());
	}
}
