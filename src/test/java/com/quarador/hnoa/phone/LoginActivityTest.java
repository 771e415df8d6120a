/*
 * Drives LoginActivity under Robolectric through Phone, reading and tapping the screen by its
 * shown texts, against the chat and LEAP servers that StandIns provides. Each test starts from a
 * fresh process: setUp ends anything left from before and points MyApplication at the StandIns
 * chat server, and tearDown ends the app and clears that override. The private helpers are used in
 * a fixed order: loginForm gets past the terms and permissions, setServer picks the address,
 * submit fills and sends the form, and main waits for the handoff to MainActivity. Tests that
 * restart call Phone.end between launches, so only what the app stored on the phone carries over.
 */
package com.quarador.hnoa.phone;

import static com.quarador.hnoa.phone.Phone.screen;
import static com.quarador.hnoa.phone.Phone.shown;
import static com.quarador.hnoa.phone.Phone.tap;
import static com.quarador.hnoa.phone.Phone.text;
import static com.quarador.hnoa.phone.Phone.tips;
import static com.quarador.hnoa.phone.Phone.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.quarador.android.Global;
import com.quarador.android.LTermsHelper;
import com.quarador.android.LTermsView;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginLaunchTable;
import com.quarador.android.icon.LPlusIcon;
import com.quarador.android.menu.LPhoneMenuView;
import com.quarador.android.widget.LCheckView;
import com.quarador.android.widget.LInputView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.AppProcess;
import support.StandIns;

/** The start and login jobs, each from LoginActivity as the launcher starts it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
	@Before
	public void setUp() throws Exception
	{
		// a new phone: what the last test's late workers opened (the database of its phone) goes
		AppProcess.end();
		// Set before any launch, so every chat request the app makes during the test goes to this
		// server.
		MyApplication.setServerOverride(StandIns.chat().url());
	}

	@After
	public void tearDown() throws Exception
	{
		// Phone.end runs before the override is cleared, so the activities are closed while the
		// override still points at the chat server.
		Phone.end();
		MyApplication.setServerOverride(null);
	}

	/** Launches the app; accepts the terms on a first start and grants what is asked; waits for the login form. */
	private static LoginActivity loginForm()
	{
		LoginActivity login = Phone.launch();
		// The agree button appears only on a first start; on later starts it is absent and the tap
		// is skipped, so loginForm serves both cases.
		if (text(screen(login), "同 意") != null)
		{
			tap(screen(login), "同 意");
		}
		// permissions a new process lacks are asked for (and granted) after the terms
		Phone.grant(login);
		// until fails with an AssertionError naming the login form if it does not appear within 60
		// s.
		until("the login form", () -> text(screen(login), "登 录") != null);
		return login;
	}

	/** Enters a server address in the login settings form and confirms it. */
	private static void setServer(LoginActivity login, String url)
	{
		tap(screen(login), "设置");
		// The first shown input field of the settings form is the one that takes the address.
		shown(screen(login), LInputView.class).get(0).setText(url);
		tap(screen(login), "确 定");
	}

	/** Fills the login form, ticks "记住密码"/"自动登录" as given and taps 登录. */
	private static void submit(LoginActivity login, String user, String password, boolean remember, boolean auto)
	{
		List<LInputView> fields = shown(screen(login), LInputView.class);
		fields.get(0).setText(user);
		fields.get(1).setText(password);
		List<LCheckView> boxes = shown(screen(login), LCheckView.class);
		// performClick toggles a box, so each box is clicked only when its state differs from the
		// one wanted; index 1 is set from auto and index 0 from remember.
		if (boxes.get(1).getChecked() != auto)
			boxes.get(1).performClick();
		if (boxes.get(0).getChecked() != remember)
			boxes.get(0).performClick();
		tap(screen(login), "登 录");
	}

	/** After a successful login: declines the face registration a user's first login offers; MainActivity. */
	private static MainActivity main(LoginActivity login) throws Exception
	{
		// The wait ends on whichever comes first: the face registration offer, or an activity
		// already started by LoginActivity.
		until("the end of the login", () -> text(screen(login), "取消注册") != null || shadowOf(login).peekNextStartedActivity() != null);
		if (text(screen(login), "取消注册") != null)
			tap(screen(login), "取消注册");
		// A successful login finishes LoginActivity; Phone.next builds the activity it asked for,
		// and the cast fails unless that is MainActivity.
		assertTrue(login.isFinishing());
		return (MainActivity) Phone.next(login);
	}

	private static String field(LoginActivity login, int index)
	{
		// Index 0 is the user name field and index 1 the password field, the same order submit
		// fills them in.
		return shown(screen(login), LInputView.class).get(index).getText().toString();
	}

	@Test
	public void firstStartShowsTermsAsksPermissionsThenTheLoginFormAndRemembersTheTerms() throws Exception
	{
		LoginActivity login = Phone.launch();
		assertEquals(1, shown(screen(login), LTermsView.class).size());
		assertNull(text(screen(login), "登 录"));
		tap(screen(login), "同 意");
		// The three permissions are requested in this order, and only after the terms are
		// accepted; grant both answers the request and returns what was asked.
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA }, Phone.grant(login));
		until("the login form", () -> text(screen(login), "登 录") != null);
		assertEquals("请输入登录信息", tips(login));
		assertTrue(shown(screen(login), LTermsView.class).isEmpty());

		Phone.end();
		LoginActivity again = Phone.launch();
		until("the login form", () -> text(screen(again), "登 录") != null);
		// After the restart the terms view is not shown and no permission is requested, so both
		// the agreement and the grants were kept on the phone.
		assertTrue(shown(screen(again), LTermsView.class).isEmpty());
		assertEquals(0, Phone.grant(again).length);
	}

	@Test
	public void refusingTheTermsClosesTheApp()
	{
		LoginActivity login = Phone.launch();
		// The first shown LPlusIcon is the terms view's refuse control; refusing finishes the
		// activity, stores no agreement and requests no permission.
		shown(screen(login), LPlusIcon.class).get(0).performClick();
		assertTrue(login.isFinishing());
		assertFalse(LTermsHelper.getInstance().getAgree(login));
		assertNull(shadowOf(login).getLastRequestedPermission());
	}

	@Test
	public void theServerAddressSetInSettingsIsWhereTheNextLoginGoes() throws Exception
	{
		String nowhere;
		// Port 0 makes the system pick a free local port; closing the socket leaves nothing
		// listening there, so the login request fails at the network level.
		try (ServerSocket socket = new ServerSocket(0))
		{
			nowhere = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
		LoginActivity login = loginForm();
		setServer(login, nowhere);
		submit(login, "zhangsan", "123456", true, false);
		until("the network failure tip", () -> "网络验证失败".equals(tips(login)));
		// The failed attempt keeps the typed user name and starts no activity.
		assertEquals("zhangsan", field(login, 0));
		assertNull(shadowOf(login).peekNextStartedActivity());

		// Setting a new address on the same form brings the login button back without restarting
		// the app.
		setServer(login, StandIns.leap().url());
		assertNotNull(text(screen(login), "登 录"));
		submit(login, "zhangsan", "123456", true, false);
		main(login);

		// the address is kept: the next start logs in there without setting it again
		Phone.end();
		LoginActivity again = loginForm();
		// After the restart Global already holds the address set earlier, and tapping the login
		// button alone logs in with the remembered account and password.
		assertEquals(StandIns.leap().url(), Global.getInstance().getServerUrl());
		tap(screen(again), "登 录");
		assertNotNull(main(again));
	}

	@Test
	public void theRightPasswordOpensMainActivityWithItsBodyAndTheChatLogin() throws Exception
	{
		LoginActivity login = loginForm();
		setServer(login, StandIns.leap().url());
		submit(login, "zhangsan", "123456", true, false);
		MainActivity main = main(login);
		assertEquals(1, shown(screen(main), LPhoneMenuView.class).size());
		// The chat login finishes after MainActivity starts, so it gets its own wait; mLoginUser
		// stays null until then.
		until("the chat login", () -> MyApplication.getInstance().mLoginUser != null);
		User chat = MyApplication.getInstance().mLoginUser;
		assertEquals("zhangsan", chat.getNickName());
		assertEquals("u1001", chat.getTelephone());
		// The test expects registerUser to return the chat id already held for the account u1001,
		// which must be the id the app logged in with.
		assertEquals(StandIns.chat().registerUser("u1001", "?"), chat.getUserId());
		// getUpload turns true once the terms agreement has been sent, which happens after login
		// without any further action.
		until("the terms agreement sent to the server", () -> LTermsHelper.getInstance().getUpload(main));
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorAndTheFormAgain() throws Exception
	{
		LoginActivity login = loginForm();
		setServer(login, StandIns.leap().url());
		submit(login, "zhangsan", "654321", true, false);
		// The tip shows the server's own message; both fields keep what was typed and the form
		// stays enabled.
		until("the server's error", () -> "用户名或密码错误".equals(tips(login)));
		assertEquals("zhangsan", field(login, 0));
		assertEquals("654321", field(login, 1));
		assertTrue(shown(screen(login), LInputView.class).get(0).isEnabled());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void anEmptyUserNameOrPasswordGetsATipAndSendsNothing() throws Exception
	{
		LoginActivity login = loginForm();
		setServer(login, StandIns.leap().url());
		submit(login, "", "123456", true, false);
		assertEquals("请输入用户名", tips(login));
		submit(login, "zhangsan", "", true, false);
		assertEquals("请输入密码", tips(login));
		// Twenty idle rounds of 50 ms of looper time each, about one second, confirm that no
		// progress tip starting with 开始 ever appears, so nothing was sent.
		for (int i = 0; i < 20; i++)
		{
			Phone.idle();
			assertFalse(tips(login).startsWith("开始"));
		}
		assertTrue(shown(screen(login), LInputView.class).get(0).isEnabled());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void aRememberedPasswordIsOfferedAndUsedOnTheNextStart() throws Exception
	{
		LoginActivity login = loginForm();
		setServer(login, StandIns.leap().url());
		submit(login, "zhangsan", "123456", true, false);
		main(login);

		Phone.end();
		LoginActivity again = loginForm();
		assertEquals("zhangsan", field(again, 0));
		// The password field is filled on the next start but does not show the password as it was
		// typed.
		assertFalse(field(again, 1).isEmpty());
		assertFalse(field(again, 1).equals("123456"));
		tap(screen(again), "登 录");
		main(again);

		// without "记住密码" the next start offers the user name only
		Phone.end();
		LoginActivity third = loginForm();
		// This time the remember box is unticked, so after the next restart the password field
		// comes back empty.
		submit(third, "zhangsan", "123456", false, false);
		main(third);
		Phone.end();
		assertEquals("", field(loginForm(), 1));
	}

	/** The launch images the app has recorded from the server: name -> downloaded file (null until downloaded). */
	private static Map<String, String> launchImages(Context context)
	{
		Map<String, String> images = new HashMap<String, String>();
		// Each row maps an image name to its downloaded path; a name recorded before its download
		// maps to null, so containsKey and get != null tell the two stages apart.
		for (LoginLaunchTable row : LDBHelper.queryForAll(context, LoginLaunchTable.class))
			images.put(row.getImagename(), row.getImagepath());
		return images;
	}

	@Test
	public void autoLoginGoesToMainActivityOnTheNextStartOverTheServersLaunchImage() throws Exception
	{
		LoginActivity login = loginForm();
		setServer(login, StandIns.leap().url());
		submit(login, "zhangsan", "123456", true, true);
		MainActivity main = main(login);
		until("the launch images recorded", () -> launchImages(main).containsKey("launch1.png"));

		// next start: no login form; MainActivity fetches the recorded image
		Phone.end();
		LoginActivity again = Phone.launch();
		// With auto login on, LoginActivity starts another activity by itself and never shows the
		// login button.
		until("the auto login", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertNull(text(screen(again), "登 录"));
		MainActivity main2 = (MainActivity) Phone.next(again);
		until("the launch image downloaded", () -> launchImages(main2).get("launch1.png") != null);

		// the start after shows it while it logs in
		Phone.end();
		LoginActivity third = Phone.launch();
		// The content frame's first child carries the downloaded launch image as a BitmapDrawable
		// of the expected width.
		ViewGroup frame = (ViewGroup) ((ViewGroup) third.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(frame.getChildAt(0).getBackground() instanceof BitmapDrawable);
		assertEquals(180, ((BitmapDrawable) frame.getChildAt(0).getBackground()).getBitmap().getWidth());
	}

	@Test
	public void theSwitchDialogListsTheSavedAccountsAndPicksOne() throws Exception
	{
		LoginActivity login = loginForm();
		setServer(login, StandIns.leap().url());
		submit(login, "zhangsan", "123456", true, false);
		main(login);
		Phone.end();
		LoginActivity again = loginForm();
		// With only one saved account the switch button is not shown.
		assertNull(text(screen(again), "切换"));
		submit(again, "lisi", "654321", true, false);
		main(again);

		Phone.end();
		LoginActivity third = loginForm();
		assertEquals("lisi", field(third, 0));
		tap(screen(third), "切换");
		// The switch button opens a dialog listing both saved accounts; picking one closes it and
		// fills that user name with an empty password.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(text(dialog.getWindow().getDecorView(), "共 2 条"));
		tap(dialog.getWindow().getDecorView(), "zhangsan");
		assertFalse(dialog.isShowing());
		assertEquals("zhangsan", field(third, 0));
		assertEquals("", field(third, 1));
	}
}
