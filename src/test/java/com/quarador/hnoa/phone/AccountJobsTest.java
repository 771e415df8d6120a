/*
 * Runs the phone app's account flows through real activities under Robolectric, against the server
 * StandIns.leap() returns, with AccountArea publishing releases, recording agreeing devices and
 * resetting accounts. setUp points the app at it, grants permissions, saves the config rows of
 * types 7 and 9 and clears the login, face, module and download tables. tearDown destroys every
 * started activity, ends the app's workers, turns maintenance off, resets accounts, clears the
 * tables and restores the saved rows. Tests advance through await and find views by shown text or
 * hint.
 */
package com.quarador.hnoa.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Size;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LTermsHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LDownloadFileProgressViewTable;
import com.quarador.android.database.table.LoginFace;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.configTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.facelogin.LFaceLoginHelper;
import com.quarador.android.menu.phone.menuItemView;
import com.quarador.android.password.LPasswordDialog;
import com.quarador.android.password.LPasswordHelper;
import com.quarador.android.setting.FaceRegForm;
import com.quarador.android.setting.LoginSettingView;
import com.quarador.android.widget.LAlert;
import com.quarador.android.widget.LCamera2View;
import com.quarador.android.widget.LDownloadFileProgressView;
import com.quarador.android.widget.LModuleVerticalView;
import com.quarador.android.widget.LOnoffView;
import com.quarador.hnoa.phone.login.LEyeIcon;
import com.quarador.hnoa.phone.login.LoginCodeImageView;
import com.quarador.hnoa.phone.login.LoginRestPasswordDialog;
import com.quarador.hnoa.phone.login.LoginUserView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import leap.AccountArea;
import leap.LeapServer;
import support.AppProcess;
import support.StandIns;

/**
 * The account jobs from the running app against the LEAP stand-in: forced password change, app
 * update during login, server maintenance, the in-app terms, fingerprint and face login, the
 * login-method settings and the password reset of the login form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller start() built, so tearDown can pause, stop and destroy each one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	private LeapServer leap;
	private AccountArea account;
	/**
	 * The config rows of types 7 and 9 from before the test; clearTables deletes them and tearDown
	 * writes them back.
	 */
	private List<configTable> kept;

	@Before
	public void setUp() throws Exception
	{
		leap = StandIns.leap();
		account = AccountArea.of(leap);
		StandIns.pointApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the user granted what the app asks for
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA, android.Manifest.permission.USE_FINGERPRINT,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.RECEIVE_SMS);
		// The config table is created before its rows are read.
		LDBHelper.createTable(app, configTable.class);
		kept = LDBHelper.queryForEq(app, configTable.class, "type", 7);
		kept.addAll(LDBHelper.queryForEq(app, configTable.class, "type", 9));
		clearTables();
		// the terms of the first start were agreed; face login stays off unless a test turns it on
		// (on, the app's default, every login goes on to register a face)
		LTermsHelper.getInstance().setAgree(app);
		LFaceLoginHelper.getInstance().setDefaultEnable(false);
	}

	@After
	public void tearDown() throws Exception
	{
		ExecutorService workers = AppProcess.workers();
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
		// the app's exit: its workers finish, Global and FrameworkManager start afresh
		AppProcess.end(workers);
		Global.getInstance().setServiceName("leap");
		LFaceLoginHelper.getInstance().setDefaultEnable(true);
		leap.setMaintenance(false);
		account.reset();
		clearTables();
		// The saved rows go back only after the final clearTables, which deleted types 7 and 9
		// again.
		for (configTable row : kept)
			LDBHelper.createOrUpdate(app, configTable.class, row);
	}

	/** The remembered logins, faces, the main screen's modules and downloads, and the cached config rows of the reset-password setting (7) and the terms (9). */
	private void clearTables()
	{
		// These tables are dropped outright, while the config table is recreated and only its
		// types 7 and 9 are deleted.
		for (Class<?> table : new Class<?>[] { LoginUserInfo.class, LoginFace.class, moduleTable.class, moduleInstallTable.class, LDownloadFileProgressViewTable.class })
			LDBHelper.dropTable(app, table, true);
		LDBHelper.createTable(app, configTable.class);
		forget(7);
		forget(9);
	}

	private void forget(int configType)
	{
		// Deletes every row of that type; when nothing matches, nothing is deleted.
		LDBHelper.delete(app, configTable.class, LDBHelper.queryForEq(app, configTable.class, "type", configType));
	}

	/** Idles the main looper, its clock moving on, until cond holds (worker threads run meanwhile). */
	private static void await(String what, Callable<Boolean> cond) throws Exception
	{
		// A 20-second wall-clock limit, after which the test fails with the given description.
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out: " + what);
			// Advancing the looper clock by 50 ms runs posted and delayed work, and the short
			// sleep gives worker threads time before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	/** The shown text view with this text or hint under root, else null. */
	private static TextView text(View root, String text)
	{
		// Only shown views are searched, and the first one whose text or hint equals the argument
		// is returned.
		for (TextView v : Phone.shown(root, TextView.class))
		{
			if (text.equals(String.valueOf(v.getText())) || text.equals(String.valueOf(v.getHint())))
				return v;
		}
		return null;
	}

	/** Clicks the view or its nearest clickable parent. */
	private static void click(View v)
	{
		// Climbs to the first clickable ancestor, because a label often sits inside the container
		// that holds the click listener.
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	private static View root(Activity a)
	{
		return a.getWindow().getDecorView();
	}

	private static View root(Dialog d)
	{
		return d.getWindow().getDecorView();
	}

	private <T extends Activity> T start(Class<T> cls)
	{
		// setup() takes the activity through create, start and resume and makes it visible.
		ActivityController<T> c = Robolectric.buildActivity(cls).setup();
		started.add(c);
		return c.get();
	}

	/** Starts the app at its launcher and waits for the login form. */
	private LoginActivity startLogin() throws Exception
	{
		LoginActivity login = start(LoginActivity.class);
		// The login form counts as ready once a LoginUserView is shown.
		await("login form", () -> !Phone.shown(root(login), LoginUserView.class).isEmpty());
		return login;
	}

	/** Logs in from the login form. */
	private static void logIn(LoginActivity login, String user, String password)
	{
		text(root(login), "请输入用户名").setText(user);
		text(root(login), "请输入密码").setText(password);
		click(text(root(login), "登 录"));
	}

	/** zhangsan logs in from the login form; the login first shows the update dialog. */
	private static Dialog updateOffered(LoginActivity login) throws Exception
	{
		logIn(login, "zhangsan", "123456");
		// Ready when the latest dialog is an LAlert and is showing.
		await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof LAlert && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Whether the server takes this login (the app's client, as LLoginActivity logs in). */
	private static boolean logsIn(String user, String password) throws Exception
	{
		// A result of 1 means the server accepted the login; a missing result defaults to 0 and
		// counts as refused.
		return 1 == StandIns.signIn(user, password).getInt("result", 0);
	}

	/** Signs in as LLoginActivity does (its saveLoginInfo: the remembered login and FrameworkManager). */
	private void signIn(String user, String password) throws Exception
	{
		assertTrue(logsIn(user, password));
		// Remembered with login type 0, no method chosen.
		remember(user, password, 0);
		FrameworkManager fm = FrameworkManager.getInstance();
		// The session fields, with the password as its MD5, are set by hand, so a MainActivity
		// started next finds a signed-in user without the login screen.
		fm.setAppdir("hnoa");
		fm.setUserName(user);
		fm.setPassWord(fm.MD5Encrypt(password));
		fm.setLoginSystemName("hn");
		fm.setLoginSystemArea("41");
		fm.setLoginTime(fm.getServerTime());
		Global.getInstance().setPwd(fm.MD5Encrypt(password));
	}

	/** The login as the app remembers it (LoginUserInfo), with the login type (0 none chosen, 1 password, 2 fingerprint, 3 face). */
	private void remember(String user, String password, int loginType)
	{
		LoginUserInfo info = new LoginUserInfo();
		info.setId(user);
		info.setUserName(user);
		// The remembered password is stored DES-encrypted; forcedPasswordChange compares against
		// this form after the change.
		info.setPassWord(FrameworkManager.getInstance().DESEncrypt(password));
		info.setLockPassword(1);
		info.setLoginType(loginType);
		info.setCreattime(new Date());
		// The table is created first because clearTables dropped it.
		LDBHelper.createTable(app, LoginUserInfo.class);
		LDBHelper.createOrUpdate(app, LoginUserInfo.class, info);
	}

	private static Intent next(Activity a)
	{
		// Each call removes the next started intent from the queue, so repeated calls walk through
		// all of them.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void forcedPasswordChange() throws Exception
	{
		// a new process: no check left pending (LPasswordHelper's lock) by an earlier main screen's exit
		Field only = LPasswordHelper.class.getDeclaredField("instance");
		only.setAccessible(true);
		only.set(null, null);
		signIn("lisi", "654321");
		start(MainActivity.class);
		// Starting the main screen as this user makes its password check open the change dialog.
		await("password dialog", () -> ShadowDialog.getLatestDialog() instanceof LPasswordDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView tips = text(root(dialog), "您的密码已过期，请修改密码");
		assertNotNull("the server's reason", tips);
		TextView old = text(root(dialog), "请输入原密码");
		TextView pwd = text(root(dialog), "请输入新密码");
		TextView again = text(root(dialog), "请确认新密码");

		// the new password is checked against the system's rule as it is typed
		await("rule", () -> { pwd.setText("87654321"); return "密码长度为8到20位，须同时包含字母和数字".equals(tips.getText().toString()); });
		pwd.setText("lisi2025ok");
		assertEquals("密码符合要求", tips.getText().toString());

		// confirmation not matching: nothing is sent
		old.setText("654321");
		again.setText("lisi2025ko");
		click(text(root(dialog), "确定"));
		// The mismatch is caught locally, so the tip changes at once without an await.
		assertEquals("两次新密码不一至，请重新输入新密码", tips.getText().toString());

		// a wrong old password, a new one against the rule: the server's error texts
		old.setText("123456");
		again.setText("lisi2025ok");
		click(text(root(dialog), "确定"));
		await("refused", () -> "原密码错误".equals(tips.getText().toString()));
		old.setText("654321");
		pwd.setText("abcdefgh");
		again.setText("abcdefgh");
		click(text(root(dialog), "确定"));
		// A rule breach is shown both in the tip and as a toast, and the old password still logs
		// in afterwards, so nothing was changed.
		await("refused", () -> "密码长度为8到20位，须同时包含字母和数字".equals(tips.getText().toString()) && "密码长度为8到20位，须同时包含字母和数字".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(logsIn("lisi", "654321"));

		pwd.setText("lisi2025ok");
		again.setText("lisi2025ok");
		click(text(root(dialog), "确定"));
		await("changed", () -> !dialog.isShowing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The remembered login now holds the new password, DES-encrypted as remember() stores it.
		assertEquals(FrameworkManager.getInstance().DESEncrypt("lisi2025ok"), LDBHelper.queryForId(app, LoginUserInfo.class, "lisi").getPassWord());
		assertFalse(logsIn("lisi", "654321"));
		assertTrue(logsIn("lisi", "lisi2025ok"));
		// After the change the server's password check returns 0, so no further change is
		// demanded.
		assertEquals(0, Global.getInstance().call("studiov2_app_passwordCheck", EntityBean.class).getInt("check", 1).intValue());
	}

	@Test
	public void updateDuringLogin() throws Exception
	{
		// no newer version: the login goes straight on
		LoginActivity login = startLogin();
		logIn(login, "zhangsan", "123456");
		// A finishing login means it has moved on, and next(login) then names the activity it
		// started.
		await("main screen", () -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// an optional update: its dialog can be closed and the login goes on
		account.publish("SGPBIPhoneApk", 2, 0);
		LoginActivity again = startLogin();
		Dialog dialog = updateOffered(again);
		assertNotNull(text(root(dialog), "发现新版本\n1.1"));
		assertNotNull(text(root(dialog), "1. 新增扫脸登录\n2. 修复已知问题"));
		click(text(root(dialog), "关闭"));
		await("main screen", () -> again.isFinishing());
		assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void mandatoryUpdateDownloadsChecksAndInstalls() throws Exception
	{
		account.publish("SGPBIPhoneApk", 2, 1);
		LoginActivity login = startLogin();
		Dialog dialog = updateOffered(login);
		// A mandatory update offers no close button.
		assertNull("mandatory: no close", text(root(dialog), "关闭"));
		click(text(root(dialog), "立即安装"));
		// The progress view appears once install is tapped, and its url keys the row in the
		// download table.
		LDownloadFileProgressView progress = Phone.shown(root(dialog), LDownloadFileProgressView.class).get(0);

		// downloaded with progress; installing needs the unknown-sources grant first, then the file is
		// checked against resourcecode and handed to the installer through the FileProvider
		await("grant asked", () -> text(root(dialog), "点击安装") != null);
		// The package published under LeapServer.DATA must arrive byte for byte in external
		// storage.
		byte[] apk = Files.readAllBytes(new File(LeapServer.DATA, "files/apk/hnoa-1.1.apk").toPath());
		File file = new File(Environment.getExternalStorageDirectory(), "hnoa/hnoa-1.1.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// A progress of 100 in the download table marks the download as complete.
		assertEquals(100, LDBHelper.queryForEq(app, LDownloadFileProgressViewTable.class, "url", progress.getUrl()).get(0).getProgress());
		// The app starts the unknown-sources setting for a result, and only a RESULT_OK answer
		// lets it go on to install.
		ShadowActivity.IntentForResult grant = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.intent.getAction());
		shadowOf(login).receiveResult(grant.intent, Activity.RESULT_OK, null);

		// The install intent views a content URI of the app's FileProvider with read permission
		// granted, not a file path.
		Intent install = next(login);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("content", install.getData().getScheme());
		assertEquals("com.quarador.hnoa.file.provider", install.getData().getAuthority());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading exactly apk.length bytes and then requiring end of stream shows the provider
		// serves the whole file and nothing more.
		byte[] served = new byte[apk.length];
		try (DataInputStream in = new DataInputStream(app.getContentResolver().openInputStream(install.getData())))
		{
			in.readFully(served);
			assertEquals(-1, in.read());
		}
		assertArrayEquals(apk, served);
		assertFalse("the login waits for the new version", login.isFinishing());
	}

	@Test
	public void updateFailingItsCheckIsNotInstalled() throws Exception
	{
		// the server serves another file than the one the release was published with
		File tampered = new File(LeapServer.FILES, "apk/hnoa-1.1.apk");
		tampered.getParentFile().mkdirs();
		Files.write(tampered.toPath(), "tampered".getBytes("UTF-8"));
		// The replaced package is deleted in finally, so later tests download the real one even
		// when this one fails.
		try
		{
			account.publish("SGPBIPhoneApk", 2, 1);
			LoginActivity login = startLogin();
			Dialog dialog = updateOffered(login);
			click(text(root(dialog), "立即安装"));
			await("grant asked", () -> text(root(dialog), "点击安装") != null);
			shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
			assertNotNull(text(root(dialog), "安装包验证失败"));
			// A package that fails the check is deleted from external storage.
			assertFalse(new File(Environment.getExternalStorageDirectory(), "hnoa/hnoa-1.1.apk").exists());
			// Drains every started intent, and none of them may be an ACTION_VIEW install.
			for (Intent opened = next(login); opened != null; opened = next(login))
				assertFalse("not installed", Intent.ACTION_VIEW.equals(opened.getAction()));
		}
		finally
		{
			tampered.delete();
		}
	}

	/** The maintenance page (LServerUpdateForm) with what the app set through FrameworkManager; its button exits. */
	private void assertMaintenancePage(Activity a) throws Exception
	{
		// The page is found through its exit button; its title, text and phone label are the
		// values set on FrameworkManager before the start.
		await("maintenance page", () -> text(root(a), "点击退出") != null);
		// Two levels above the exit button is the page that holds all its texts and the logo.
		View page = (View) text(root(a), "点击退出").getParent().getParent();
		assertNotNull(text(page, "系统升级中"));
		assertNotNull(text(page, "服务器正在维护，请稍后再试"));
		ImageView logo = Phone.shown(page, ImageView.class).get(0);
		assertEquals(R.drawable.update, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// Tapping the phone label starts an intent whose tel: URI carries the number given to
		// setServerUpdateTel.
		click(text(page, "客服电话：0371-12345678"));
		Intent call = next(a);
		assertEquals("tel:037112345678", call.getDataString());
		click(text(page, "点击退出"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void maintenanceShowsOnTheLoginAndMainScreens() throws Exception
	{
		leap.setMaintenance(true);
		FrameworkManager fm = FrameworkManager.getInstance();
		fm.setServerUpdateTitle("系统升级中");
		fm.setServerUpdateContent("服务器正在维护，请稍后再试");
		fm.setServerUpdateTelText("客服电话：0371-12345678");
		fm.setServerUpdateTel("037112345678");
		assertMaintenancePage(start(LoginActivity.class));
		// the login screen's requests are answered (one still on its way would meet the server of the next step)
		ThreadPoolExecutor workers = (ThreadPoolExecutor) field(fm, "executor");
		await("login screen's workers", () -> 0 == workers.getActiveCount());

		// the server went down just after the login
		leap.setMaintenance(false);
		// Maintenance is off during the sign-in so the login succeeds, then on again so the main
		// screen meets it.
		signIn("zhangsan", "123456");
		leap.setMaintenance(true);
		assertMaintenancePage(start(MainActivity.class));
	}

	@Test
	public void termsInsideTheApp() throws Exception
	{
		// setUp recorded the agreement as config type 9; deleting it makes the main screen show
		// the terms.
		forget(9);
		signIn("zhangsan", "123456");
		// Built directly instead of through start(), so this controller is not in started; the
		// test destroys it itself before the second start.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = first.get();
		await("terms form", () -> text(root(main), "同 意") != null);
		WebView web = Phone.shown(root(main), WebView.class).get(0);
		// The terms page is loaded from the server's download folder.
		assertEquals(leap.url() + "LEAP/Download/terms/agreement.html", shadowOf(web).getLastLoadedUrl());
		String device = FrameworkManager.getInstance().getDeviceId_2();
		// Before agreeing, the server has no record for this device id.
		assertFalse(account.agreed.contains(device));

		click(text(root(main), "同 意"));
		assertNull(text(root(main), "同 意"));
		assertTrue(LTermsHelper.getInstance().getAgree(app));
		// The agreement is sent asynchronously, and getUpload turns true once it has gone out.
		await("agreement sent", () -> account.agreed.contains(device) && LTermsHelper.getInstance().getUpload(app));
		first.pause().stop().destroy();

		// not shown again: the server knows this device agreed, even where the app's own record is gone
		forget(9);
		Global.getInstance().setServiceName("leap");
		// The app is pointed at the server again before the second sign-in.
		StandIns.pointApp();
		signIn("zhangsan", "123456");
		MainActivity again = start(MainActivity.class);
		// The agreement is fetched back from the server, which refills the deleted local record.
		await("agreement synced", () -> LTermsHelper.getInstance().getAgree(app));
		// One more second of looper time lets a late terms form appear before the test asserts
		// that it did not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(text(root(again), "同 意"));
	}

	/** A phone with an enrolled fingerprint and a secured lock screen; Robolectric's fingerprint manager is the sensor. */
	private ShadowFingerprintManager fingerprintSensor()
	{
		// Sets the fingerprint feature, a secure keyguard, detected hardware and one enrolled
		// fingerprint, so every device precondition for fingerprint login holds.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
		ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		return sensor;
	}

	/**
	 * The callback of the authentication the sensor runs: where the platform ends one itself (lockout,
	 * a cancel), it reports an error to it, which Robolectric's fingerprint manager doesn't do.
	 */
	private static FingerprintManager.AuthenticationCallback pendingAuthentication() throws Exception
	{
		// The shadow's static pendingCallback, read by reflection so platform errors can be
		// delivered by hand.
		Field f = ShadowFingerprintManager.class.getDeclaredField("pendingCallback");
		f.setAccessible(true);
		return (FingerprintManager.AuthenticationCallback) f.get(null);
	}

	/** The next start of a remembered fingerprint login: the app asks for the finger. */
	private Dialog askedForFingerprint(LoginActivity login) throws Exception
	{
		// The fingerprint request is the latest showing dialog that contains the 请验证指纹 prompt.
		await("fingerprint asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& text(root(ShadowDialog.getLatestDialog()), "请验证指纹") != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void fingerprintLogin() throws Exception
	{
		ShadowFingerprintManager sensor = fingerprintSensor();
		// Login type 2, fingerprint, so the next start asks for the finger instead of showing the
		// password form.
		remember("zhangsan", "123456", 2);
		LoginActivity login = start(LoginActivity.class);
		Dialog dialog = askedForFingerprint(login);
		// While the finger is asked for, the password form is not shown.
		assertTrue(Phone.shown(root(login), LoginUserView.class).isEmpty());
		sensor.authenticationSucceeds();
		await("main screen", () -> login.isFinishing());
		assertFalse(dialog.isShowing());
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		// After a fingerprint login the user flag names the remembered user.
		assertEquals("zhangsan", Global.getInstance().getUserflag());
	}

	@Test
	public void fingerprintFailureOrCancelGoesToThePasswordForm() throws Exception
	{
		ShadowFingerprintManager sensor = fingerprintSensor();
		remember("zhangsan", "123456", 2);
		LoginActivity login = start(LoginActivity.class);
		Dialog dialog = askedForFingerprint(login);
		// One failed attempt keeps the dialog open with a retry prompt.
		sensor.authenticationFails();
		assertNotNull(text(root(dialog), "验证失败,请重试"));
		// after repeated failures the sensor locks out
		pendingAuthentication().onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "尝试次数过多，请稍后重试。");
		await("password form", () -> !Phone.shown(root(login), LoginUserView.class).isEmpty());
		assertFalse(dialog.isShowing());
		assertFalse(login.isFinishing());

		LoginActivity again = start(LoginActivity.class);
		Dialog asked = askedForFingerprint(again);
		// The callback is taken before the cancel click, so the cancel error can still be
		// delivered to this authentication afterwards.
		FingerprintManager.AuthenticationCallback pending = pendingAuthentication();
		click(text(root(asked), "取消"));
		pending.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "指纹操作已取消。");
		await("password form", () -> !Phone.shown(root(again), LoginUserView.class).isEmpty());
		assertFalse(asked.isShowing());
	}

	/** A front camera with face detection in Robolectric's camera manager. */
	private void frontCamera()
	{
		// Camera "1" faces front, reports face detection and offers JPEG and default outputs at
		// 640x480, enough for LCamera2View to open it.
		CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
		ShadowCameraCharacteristics c = Shadow.extract(front);
		c.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
		c.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
		c.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[] { CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_OFF, CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_SIMPLE });
		c.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 5);
		c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
				.addOutputSize(0x21 /* HAL_PIXEL_FORMAT_BLOB: JPEG */, new Size(640, 480)).addOutputSize(new Size(640, 480)).build());
		ShadowCameraManager cameras = Shadow.extract(app.getSystemService(CameraManager.class));
		cameras.addCamera("1", front);
	}

	/** A face picture in the light of the room: person 0 or person 1. */
	private static Bitmap face(int person, int light)
	{
		// person changes the shapes and light only the grey background: for person 1 the hair
		// reaches y=160 instead of 60 and the eyes sit at y=190 instead of 140, while the same
		// person in other light differs only in brightness.
		Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawColor(Color.rgb(light, light, light));
		Paint p = new Paint();
		p.setColor(Color.rgb(60, 40, 30));
		c.drawRect(30, 20, 210, 60 + 100 * person, p);
		p.setColor(Color.rgb(230, 190, 160));
		c.drawOval(new RectF(40 + 30 * person, 50 + 40 * person, 200, 290), p);
		p.setColor(Color.BLACK);
		c.drawCircle(90 + 20 * person, 140 + 50 * person, 14, p);
		c.drawCircle(150 + 20 * person, 140 + 50 * person, 14, p);
		c.drawRect(90 + 40 * person, 230, 150, 245 + 20 * person, p);
		return bitmap;
	}

	/** The front camera the face helper opened (every step up to the capture ran), once it is open. */
	private static LCamera2View openCamera(Activity a) throws Exception
	{
		// Waits for a shown LCamera2View whose private _cameradevice is set, meaning the device
		// has been opened.
		await("camera open", () -> !Phone.shown(root(a), LCamera2View.class).isEmpty() && null != field(Phone.shown(root(a), LCamera2View.class).get(0), "_cameradevice"));
		return Phone.shown(root(a), LCamera2View.class).get(0);
	}

	/** A private field of an app object, where the app shows no sign of a state a test waits for. */
	private static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A capture as the camera hands it to its listener (its message 10 with the picture); no frame arrives here. */
	private static void capture(LCamera2View camera, Bitmap picture)
	{
		// Sends a message with what 10 and the bitmap as obj straight to the view's handler, as a
		// finished capture would.
		camera.handleMessage(Message.obtain(null, 10, picture));
	}

	private LoginFace storedFace(String user)
	{
		// The first face row stored for the user; the call fails when there is none.
		return LDBHelper.queryForEq(app, LoginFace.class, "userName", user).get(0);
	}

	@Test
	public void faceRegistrationAfterLogin() throws Exception
	{
		// face login on (the app's default), no face stored yet: registration runs after the login
		LFaceLoginHelper.getInstance().setDefaultEnable(true);
		frontCamera();
		LoginActivity login = startLogin();
		logIn(login, "zhangsan", "123456");
		LCamera2View camera = openCamera(login);
		assertNotNull(text(root(login), "取消注册"));
		// Before any capture, the login has already created the face row with status 0.
		assertEquals(0, storedFace("zhangsan").getStatus());

		// a first capture is stored, a second one of the same face confirms it
		capture(camera, face(0, 200));
		// The helper's private _type reaching 2 marks the step from the first capture to
		// confirmation.
		await("first capture stored, confirmation next", () -> Integer.valueOf(2).equals(field(LFaceLoginHelper.getInstance(), "_type")));
		assertNotNull(storedFace("zhangsan").getIcon());
		assertFalse(login.isFinishing());
		// The confirming capture is the same person in darker light (180 against 200), and it
		// still matches.
		capture(camera, face(0, 180));
		await("main screen", () -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		LoginFace face = storedFace("zhangsan");
		assertEquals(1, face.getStatus());
		assertEquals(1, face.getType());
		Bitmap stored = BitmapFactory.decodeByteArray(face.getIcon(), 0, face.getIcon().length);
		// The stored icon is the first capture at light 200, not the confirming one.
		assertTrue(stored.sameAs(face(0, 200)));
	}

	/** zhangsan's remembered login with his registered face, as a registration leaves them. */
	private void registeredFace()
	{
		// Login type 0 together with a registered face (status 1, type 1) makes the next start
		// open the camera.
		remember("zhangsan", "123456", 0);
		LoginFace face = new LoginFace();
		face.setId("face-zhangsan");
		face.setUserName("zhangsan");
		face.setType(1);
		face.setStatus(1);
		face.setIntother(1);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Stored as lossless PNG, so the decoded icon equals face(0, 200) pixel for pixel.
		face(0, 200).compress(Bitmap.CompressFormat.PNG, 100, png);
		face.setIcon(png.toByteArray());
		LDBHelper.createTable(app, LoginFace.class);
		LDBHelper.createOrUpdate(app, LoginFace.class, face);
	}

	@Test
	public void faceLoginComparesTheCaptureWithTheStoredFace() throws Exception
	{
		registeredFace();
		frontCamera();
		LoginActivity login = start(LoginActivity.class);
		LCamera2View camera = openCamera(login);
		assertNotNull(text(root(login), "其他方式登录"));
		// The same person at light 170 matches the face stored at light 200.
		capture(camera, face(0, 170));
		await("main screen", () -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());

		// another face: back to the password form
		LoginActivity again = start(LoginActivity.class);
		// person 1 differs in shape, so the comparison fails and the camera view is removed.
		capture(openCamera(again), face(1, 200));
		await("password form", () -> !Phone.shown(root(again), LoginUserView.class).isEmpty());
		assertFalse(again.isFinishing());
		assertTrue(Phone.shown(root(again), LCamera2View.class).isEmpty());
	}

	@Test
	public void faceLoginOtherWayGoesToThePasswordForm() throws Exception
	{
		registeredFace();
		frontCamera();
		LoginActivity login = start(LoginActivity.class);
		openCamera(login);
		click(text(root(login), "其他方式登录"));
		await("password form", () -> !Phone.shown(root(login), LoginUserView.class).isEmpty());
		assertFalse(login.isFinishing());
	}

	private static void toggle(LOnoffView<?> onoff)
	{
		// A down and an up at the last pixel of the right edge, halfway down, make a tap on the
		// switch.
		float x = onoff.getWidth() - 1, y = onoff.getHeight() / 2f;
		onoff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		onoff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static LOnoffView<?> onoff(View root, String text)
	{
		for (LOnoffView<?> v : Phone.shown(root, LOnoffView.class))
		{
			if (text.equals(v.getText()))
				return v;
		}
		return null;
	}

	@Test
	public void loginMethodSettings() throws Exception
	{
		fingerprintSensor();
		frontCamera();
		signIn("zhangsan", "123456");
		// the login left zhangsan's face row: face login offered, not chosen, no face stored
		LoginFace row = new LoginFace();
		row.setId("face-zhangsan");
		row.setUserName("zhangsan");
		row.setIntother(1);
		LDBHelper.createTable(app, LoginFace.class);
		LDBHelper.createOrUpdate(app, LoginFace.class, row);
		FrameworkManager.getInstance().setWidgetResourceName("QuaradorAndroidWidget");
		FrameworkManager.getInstance().addModuleDefinition("SGPResPhone");

		// the 我的 tab of the main screen is the login-method setting
		MainActivity main = start(MainActivity.class);
		await("首页 tab (the tabs wait for it)", () -> !Phone.shown(root(main), LModuleVerticalView.class).isEmpty());
		// Clicks the tab whose menu row shows the name 我的.
		for (menuItemView tab : Phone.shown(root(main), menuItemView.class))
		{
			if ("我的".equals(tab.getTable().getShowname()))
				tab.performClick();
		}
		await("我的 tab", () -> !Phone.shown(root(main), LoginSettingView.class).isEmpty());
		View settings = Phone.shown(root(main), LoginSettingView.class).get(0);
		LOnoffView<?> password = onoff(settings, "密码登录"), finger = onoff(settings, "指纹登录"), face = onoff(settings, "扫脸登录");
		// With login type 0 and a fingerprint sensor present, fingerprint is the checked default.
		assertTrue("no choice yet: fingerprint, the phone has it", finger.isChecked());

		// The switches exclude each other: turning one on turns the other off and stores its login
		// type, 1 for password and 2 for fingerprint.
		toggle(password);
		assertTrue(password.isChecked());
		assertFalse(finger.isChecked());
		assertEquals(1, FrameworkManager.getInstance().getLoginType(app, "zhangsan"));
		toggle(finger);
		assertTrue(finger.isChecked());
		assertFalse(password.isChecked());
		assertEquals(2, FrameworkManager.getInstance().getLoginType(app, "zhangsan"));

		// face: the password is confirmed first, then the face is registered
		toggle(face);
		// Type 3 is stored as soon as face login is switched on, before the password has been
		// confirmed.
		assertEquals(3, FrameworkManager.getInstance().getLoginType(app, "zhangsan"));
		await("password confirmation", () -> text(root(main), "密码确认") != null);
		text(root(main), "请输入密码").setText("000000");
		click(text(root(main), "确定"));
		// A wrong password keeps the confirmation open with an error, and no camera opens.
		assertNotNull(text(root(main), "密码错误"));
		text(root(main), "请输入密码").setText("123456");
		click(text(root(main), "确定"));
		LCamera2View camera = openCamera(main);
		assertNull(text(root(main), "密码确认"));
		capture(camera, face(0, 200));
		// Registration ends when the camera view goes away; the row then has status 1, type 1 and
		// the captured picture.
		await("face registered", () -> Phone.shown(root(main), LCamera2View.class).isEmpty());
		LoginFace stored = storedFace("zhangsan");
		assertEquals(1, stored.getStatus());
		assertEquals(1, stored.getType());
		assertTrue(BitmapFactory.decodeByteArray(stored.getIcon(), 0, stored.getIcon().length).sameAs(face(0, 200)));
	}

	@Test
	public void faceRegistrationWithNoFaceRowFails() throws Exception
	{
		// zhangsan was never offered face login: no face row to store the capture on
		frontCamera();
		signIn("zhangsan", "123456");
		MainActivity main = start(MainActivity.class);
		// The registration form is shown directly over the main screen.
		FrameworkManager.getInstance().showNewForm(main, new FaceRegForm(main));
		capture(openCamera(main), face(0, 200));
		await("registration form closed", () -> Phone.shown(root(main), LCamera2View.class).isEmpty());
		// With no face row, the capture has nowhere to be stored and the failure toast appears.
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetPasswordFromTheLoginForm() throws Exception
	{
		LoginActivity login = startLogin();
		await("reset entry (resetpassword 1)", () -> text(root(login), "重置密码") != null);
		text(root(login), "请输入用户名").setText("wangwu");
		click(text(root(login), "重置密码"));
		LoginRestPasswordDialog dialog = (LoginRestPasswordDialog) ShadowDialog.getLatestDialog();
		LoginCodeImageView code = Phone.shown(root(dialog), LoginCodeImageView.class).get(0);
		// A status of 1 means the picture code has loaded and its text can be read.
		await("picture code", () -> 1 == code.getStatus());
		TextView pwd = text(root(dialog), "请输入新密码");
		TextView input = text(root(dialog), "请输入验证码");
		// The tip is the fourth child of the row two levels above the code input.
		TextView tips = (TextView) ((ViewGroup) input.getParent().getParent()).getChildAt(3);

		// the eye shows the new password as plain text and hides it again
		LEyeIcon eye = Phone.shown(root(dialog), LEyeIcon.class).get(0);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		eye.performClick();
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		eye.performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

		// a wrong picture code, a password against the rule: refused, and a new code each time
		pwd.setText("wangwu2025x");
		String first = code.getText();
		// Any answer that differs from the shown code is wrong: AAAA, or BBBB when the code
		// happens to be AAAA.
		input.setText(first.equals("AAAA") ? "BBBB" : "AAAA");
		click(text(root(dialog), "确定"));
		// Each refusal shows the tip and loads a new code, so the next attempt must read
		// code.getText() again.
		await("refused", () -> "验证码错误".equals(String.valueOf(tips.getText())) && 1 == code.getStatus() && !first.equals(code.getText()));
		pwd.setText("12345678");
		// The code is given in lower case and passes, so this refusal comes from the all-digit
		// password.
		input.setText(code.getText().toLowerCase());
		click(text(root(dialog), "确定"));
		await("refused", () -> "密码长度为8到20位，须同时包含字母和数字".equals(String.valueOf(tips.getText())) && 1 == code.getStatus());
		// After both refusals the old password still logs in.
		assertTrue(logsIn("wangwu", "wangwu2024"));

		// the code right and the user known: the new password is the one that logs in
		pwd.setText("wangwu2025x");
		input.setText(code.getText());
		click(text(root(dialog), "确定"));
		await("reset", () -> !dialog.isShowing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertFalse(logsIn("wangwu", "wangwu2024"));
		assertTrue(logsIn("wangwu", "wangwu2025x"));
	}

	@Test
	public void resetPasswordOfAnUnknownUserIsRefused() throws Exception
	{
		LoginActivity login = startLogin();
		await("reset entry", () -> text(root(login), "重置密码") != null);
		text(root(login), "请输入用户名").setText("zhaoliu");
		click(text(root(login), "重置密码"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		LoginCodeImageView code = Phone.shown(root(dialog), LoginCodeImageView.class).get(0);
		await("picture code", () -> 1 == code.getStatus());
		text(root(dialog), "请输入新密码").setText("zhaoliu2025");
		text(root(dialog), "请输入验证码").setText(code.getText());
		click(text(root(dialog), "确定"));
		// An unknown user is refused with 用户不存在 inside the dialog, which stays open.
		await("refused", () -> text(root(dialog), "用户不存在") != null);
		assertTrue(dialog.isShowing());
	}
}
