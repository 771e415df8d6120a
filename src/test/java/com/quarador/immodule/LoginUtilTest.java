/*
 * Tests LoginUtil's chat login, lookup and registration calls against a ChatServer started fresh
 * for each test, with MyApplication pointed at it through setServerOverride. Every call is
 * asynchronous: its callback fills an AtomicReference, and await runs the main looper until that
 * is set. login returns the callback's int, which the tests expect to be 1 for a login and 0
 * otherwise. byTele packs the isOk and userId of either lookup into one array.
 */
package com.quarador.immodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sk.weichat.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import chat.ChatServer;

/** The chat login helpers of LoginUtil against the chat stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest
{
	private ChatServer server;
	private Context context;

	@Before
	public void setUp() throws Exception
	{
		server = new ChatServer();
		server.start();
		// Set before any LoginUtil call, so every request goes to this test's server.
		MyApplication.setServerOverride(server.url());
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown()
	{
		server.stop();
		MyApplication.setServerOverride(null);
	}

	/** Runs the main looper until the callback has set the value. */
	private static <T> T await(AtomicReference<T> value) throws InterruptedException
	{
		// Up to 500 rounds of 10 ms, about 5 s; returns null on timeout, which login's unboxing to
		// int turns into a NullPointerException.
		for(int i = 0; i < 500 && value.get() == null; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return value.get();
	}

	private int login(String name, String id, boolean isCreateUser) throws InterruptedException
	{
		AtomicReference<Integer> result = new AtomicReference<>();
		LoginUtil.login(context, name, id, isCreateUser, result::set);
		return await(result);
	}

	/** {isOk, userId} of getUserByTele or verfyPhoneNumber. */
	private Object[] byTele(String name, String id, boolean verify) throws InterruptedException
	{
		AtomicReference<Object[]> result = new AtomicReference<>();
		OnChatIsRegisterListener listener = (isOk, userId) -> result.set(new Object[] { isOk, userId });
		if(verify)
			LoginUtil.verfyPhoneNumber(context, name, id, listener);
		else
			LoginUtil.getUserByTele(id, listener);
		return await(result);
	}

	@Test
	public void firstLoginRegistersTheUserAndLogsIn() throws Exception
	{
		assertEquals(0, LoginUtil.getLoginStatus(context));
		// A first login with isCreateUser registers the account, so the chat id equals what
		// registerUser returns for it.
		assertEquals(1, login("王芳", "u-wangfang", true));
		assertEquals(1, LoginUtil.getLoginStatus(context));
		assertEquals(server.registerUser("u-wangfang", "?"), MyApplication.getInstance().mLoginUser.getUserId());
		// isChanggeUser is false only for the name that is logged in now.
		assertFalse(LoginUtil.isChanggeUser("王芳"));
		assertTrue(LoginUtil.isChanggeUser("李强"));
	}

	@Test
	public void registeredUserLogsInAsThatUser() throws Exception
	{
		assertEquals(1, login("张伟", "u-zhangwei", true));
		assertEquals(server.registerUser("u-zhangwei", "?"), MyApplication.getInstance().mLoginUser.getUserId());
	}

	@Test
	public void unknownUserWithoutCreateIsRefused() throws Exception
	{
		assertEquals(0, login("王芳", "u-wangfang", false));
		assertEquals(0, LoginUtil.getLoginStatus(context));
	}

	@Test
	public void emptyNameOrUnreachableServerGivesZero() throws Exception
	{
		// An empty name gives 0 even while the server is up.
		assertEquals(0, login("", "u-wangfang", true));
		assertEquals(1, login("王芳", "u-wangfang", true));
		server.stop();
		// With the server stopped, login and both lookups report failure.
		assertEquals(0, login("王芳", "u-wangfang", true));
		assertEquals(false, byTele("张伟", "u-zhangwei", true)[0]);
		assertEquals(false, byTele(null, "u-zhangwei", false)[0]);
		// the server's reply to logout is not waited for: the login ends here all the same
		LoginUtil.logout(context);
		assertEquals(0, LoginUtil.getLoginStatus(context));
	}

	@Test
	public void getUserByTeleFindsOnlyRegisteredUsers() throws Exception
	{
		login("王芳", "u-wangfang", true);
		Object[] known = byTele(null, "u-zhangwei", false);
		assertEquals(true, known[0]);
		assertEquals(server.registerUser("u-zhangwei", "?"), known[1]);
		Object[] unknown = byTele(null, "u-nobody", false);
		assertEquals(false, unknown[0]);
		assertNull(unknown[1]);
	}

	@Test
	public void verfyPhoneNumberRegistersAnUnknownColleague() throws Exception
	{
		login("王芳", "u-wangfang", true);
		// A colleague who is already registered keeps the id that registerUser returns for that
		// account.
		assertEquals(server.registerUser("u-zhangwei", "?"), byTele("张伟", "u-zhangwei", true)[1]);
		Object[] added = byTele("赵敏", "u-zhaomin", true);
		assertEquals(true, added[0]);
		assertEquals(server.registerUser("u-zhaomin", "?"), added[1]);
		// the app's chat user is still the one logged in, not the colleague
		assertEquals(server.registerUser("u-wangfang", "?"), MyApplication.getInstance().mLoginUser.getUserId());
		assertEquals(1, LoginUtil.getLoginStatus(context));
		assertFalse(LoginUtil.isChanggeUser("王芳"));
	}

	@Test
	public void logoutEndsTheLoginHereAndOnTheServer() throws Exception
	{
		login("王芳", "u-wangfang", true);
		LoginUtil.logout(context);
		assertEquals(0, LoginUtil.getLoginStatus(context));
		Object[] found = null;
		// Repeats the lookup up to 50 times while it still succeeds; the first failure after
		// logout shows that the server side has ended the session.
		for(int i = 0; i < 50 && (found == null || Boolean.TRUE.equals(found[0])); i++)
		{
			found = byTele(null, "u-zhangwei", false);
		}
		assertEquals(false, found[0]);
	}
}
