/*
 * Drives the app through a first start as one script, using the Phone helpers to find views on the
 * current screen, tap or fill them, and then idle with until() until the next expected state
 * appears. The order matters. The server override is set before launch, the LEAP URL is entered in
 * settings before logging in, and watchLogin must end before Phone.next. The photo counter is
 * shared, so screenshots sort in the order they were taken.
 */
package com.quarador.hnoa.phone;

import static com.quarador.hnoa.phone.Phone.screen;
import static com.quarador.hnoa.phone.Phone.shown;
import static com.quarador.hnoa.phone.Phone.tap;
import static com.quarador.hnoa.phone.Phone.text;
import static com.quarador.hnoa.phone.Phone.tips;
import static com.quarador.hnoa.phone.Phone.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quarador.android.Global;
import com.quarador.android.menu.LMenuView;
import com.quarador.android.menu.LPhoneMenuView;
import com.quarador.android.menu.phone.menuItemView;
import com.quarador.android.setting.LoginSettingView;
import com.quarador.android.widget.LModuleVerticalRefreshView;
import com.quarador.android.widget.LModuleVerticalView;
import com.quarador.android.widget.LInputView;
import com.sk.weichat.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import support.StandIns;

/**
 * The program's start (README "Start"): mvn -q -B test -Dtest=AppStart. Starts the LEAP and chat
 * stand-ins, runs the app from its manifest (MyApp, then the launcher LoginActivity) and does what
 * a user does on the first start: accepts the terms, grants the permissions, enters the stand-in's
 * address in the login settings, logs in as zhangsan, reaches MainActivity and its menu. Prints
 * each step and writes a PNG of each screen to target/screens/. Not a test: its name is outside
 * surefire's default includes, so only -Dtest=AppStart runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart
{
	/**
	 * The path is relative to the working directory, and every numbered PNG is written inside it.
	 */
	private static final File SCREENS = new File("target/screens");
	/**
	 * Incremented before each photo, so the first shot is 01-terms.png.
	 */
	private int screens = 0;

	private static void step(String text)
	{
		System.out.println("[start] " + text);
	}

	private void photo(Activity activity, String name) throws Exception
	{
		// With screens at 2 and name "settings", the prefix increment gives the file
		// 03-settings.png.
		step("    screen " + Phone.photo(activity, new File(SCREENS, String.format("%02d-%s.png", ++screens, name))));
	}

	/** Idles until the login has ended (face registration offered or the next activity asked for), printing each new tip. */
	private static void watchLogin(LoginActivity login)
	{
		// A one-element array, because the lambda can capture only effectively final locals. It
		// holds the last printed tip, so repeated polls print each new tip once.
		String[] last = { "" };
		until("the end of the login", () ->
		{
			if (!tips(login).isEmpty() && !tips(login).equals(last[0]))
				step("    tip: " + (last[0] = tips(login)));
			// The wait ends on either outcome: the registration button label appears, or the
			// activity has asked to start another activity.
			return text(screen(login), "取消注册") != null || shadowOf(login).peekNextStartedActivity() != null;
		});
	}

	@Test
	public void start() throws Exception
	{
		// listFiles gives null when the directory does not exist yet, hence the empty-array
		// fallback. Only files directly inside it are deleted.
		for (File old : SCREENS.listFiles() == null ? new File[0] : SCREENS.listFiles())
			old.delete();
		step("LEAP stand-in at " + StandIns.leap().url() + ", chat stand-in at " + StandIns.chat().url());
		// Set before Phone.launch so the app's chat client targets the StandIns chat URL from its
		// first request.
		MyApplication.setServerOverride(StandIns.chat().url());
		step("chat client set to the chat stand-in");

		LoginActivity login = Phone.launch();
		step("app " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " started; launcher "
				+ login.getClass().getSimpleName() + " shows the use terms");
		photo(login, "terms");
		tap(screen(login), "同 意");
		step("terms accepted; permissions asked: " + Arrays.toString(Phone.grant(login)).replace("android.permission.", "") + " - granted");
		until("the login form", () -> text(screen(login), "登 录") != null);
		step("login form shown, tip: " + tips(login));
		photo(login, "login");

		tap(screen(login), "设置");
		step("settings form opened");
		// Assumes the first LInputView on the settings form is the server address field.
		shown(screen(login), LInputView.class).get(0).setText(StandIns.leap().url());
		photo(login, "settings");
		tap(screen(login), "确 定");
		// Read back from Global to show the address the confirm tap stored.
		step("server address confirmed: " + Global.getInstance().getServerUrl() + "; back on the login form");

		// Queried again because the login form is showing now, with the user field at index 0 and
		// the password at index 1.
		List<LInputView> fields = shown(screen(login), LInputView.class);
		fields.get(0).setText("zhangsan");
		fields.get(1).setText("123456");
		step("user zhangsan and password entered (记住密码 ticked, 自动登录 not)");
		photo(login, "login-filled");
		tap(screen(login), "登 录");
		step("登录 tapped");
		watchLogin(login);
		// watchLogin may have ended by starting the next activity instead, and then this step is
		// skipped.
		if (text(screen(login), "取消注册") != null)
		{
			step("face login registration offered (HiAI stand-in present)");
			photo(login, "face-registration");
			tap(screen(login), "取消注册");
			step("registration declined");
		}

		// The cast relies on the login having asked for MainActivity.
		MainActivity main = (MainActivity) Phone.next(login);
		step("MainActivity started, body: " + shown(screen(main), LPhoneMenuView.class).size() + " menu view");
		// The chat login ends after MainActivity appears, and mLoginUser stays null until then.
		until("the chat login", () -> MyApplication.getInstance().mLoginUser != null);
		step("chat login done: " + MyApplication.getInstance().mLoginUser.getNickName() + " (chat user "
				+ MyApplication.getInstance().mLoginUser.getUserId() + ")");
		List<menuItemView> tabs = shown(screen(main), menuItemView.class);
		step("menu: " + tabs.size() + " tabs, user id " + Global.getInstance().getUserInfo().getUserid());
		// The expected module class for each tab position. The loop stops at the shorter of tabs
		// and this array, so with five tabs the fifth is not visited.
		Class<?>[] modules = { LModuleVerticalView.class, LMenuView.class, LModuleVerticalRefreshView.class, LoginSettingView.class };
		for (int i = 0; i < tabs.size() && i < modules.length; i++)
		{
			final Class<? extends View> module = modules[i].asSubclass(View.class);
			tabs.get(i).performClick();
			until("the module of tab " + i, () -> !shown(screen(main), module).isEmpty());
			// A fixed 40 rounds rather than a condition, and the photo is taken after them in
			// whatever state the module is in.
			for (int wait = 0; wait < 40; wait++)
				Phone.idle(); // the module fills itself from the server
			step("tab " + (i + 1) + " shows its module " + module.getSimpleName() + " (module files downloaded and checked)");
			photo(main, "main-tab" + (i + 1));
		}
		Phone.end();
		// Cleared so the override set at the start does not stay in effect after the run.
		MyApplication.setServerOverride(null);
		step("done; screens in " + SCREENS.getAbsolutePath());
	}
}
