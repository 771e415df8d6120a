/*
 * Runs MainActivity and the menu views for a signed-in user, covering tabs, badges, module
 * download and install, lists and forms. signIn first drops the module and address tables. It
 * saves each global value it overwrites (user flag, password, user info, app dir, widget resource
 * name, terms agreement), and restore puts every one back, deletes files listed in served and
 * turns maintenance off. Because downloads and loading finish later, the tests poll. await idles
 * the whole main looper between checks, while step runs one queued task at a time so it can catch
 * a view that the very next task replaces. body, shown and tab read the phone menu's two children:
 * index 0 is the module area and index 1 is the tab bar.
 */
package com.quarador.android.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LDownloadFileProgressManager;
import com.quarador.android.LTermsHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LDownloadFileProgressViewTable;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressTable;
import com.quarador.android.database.table.configTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.menu.pad.aboutmeView;
import com.quarador.android.menu.pad.exitView;
import com.quarador.android.menu.pad.settingView;
import com.quarador.android.menu.phone.menuItemView;
import com.quarador.android.setting.LoginSettingView;
import com.quarador.android.widget.Host;
import com.quarador.android.widget.IListModule;
import com.quarador.android.widget.IListModuleDatasource;
import com.quarador.android.widget.LBuildingForm;
import com.quarador.android.widget.LDownloadFileProgressView;
import com.quarador.android.widget.LHeadView;
import com.quarador.android.widget.LLinkManTreeForm;
import com.quarador.android.widget.LListModuleItemView;
import com.quarador.android.widget.LListModuleView;
import com.quarador.android.widget.LModuleVerticalRefreshView;
import com.quarador.android.widget.LModuleVerticalView;
import com.quarador.android.widget.LModuleView;
import com.quarador.android.widget.LoadLFViewHelper;
import com.quarador.android.widget.feedback.FeedbackForm;
import com.quarador.hnoa.phone.MainActivity;
import com.quarador.immodule.MyGroupView;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.SQLiteHelper;
import com.sk.weichat.db.dao.FriendDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import leap.LeapServer;
import support.StandIns;

/**
 * The main menu and its modules from the app's start after login: MainActivity's phone tab bar over
 * the LEAP stand-in's install rows (data/menu.json), module download and check, the containers the
 * rows name, and the pad menu as a host builds it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuAndModulesTest
{
	/**
	 * Badge colour that pixels counts in a tab's drawing. A count of zero means no badge is drawn
	 * on that tab.
	 */
	private static final int BADGE = Color.rgb(243, 86, 40);

	private final Application app = RuntimeEnvironment.getApplication();
	private final FrameworkManager fm = FrameworkManager.getInstance();
	/**
	 * Files a test writes into the server's file area. restore deletes them afterwards.
	 */
	private final List<File> served = new ArrayList<File>();
	private MainActivity main;
	private LPhoneMenuView menu;
	/**
	 * Values saved in signIn so that restore can put them back after the test.
	 */
	private String userflag, pwd, appdir, widgets;
	/**
	 * Whether the terms were already accepted before the test. If they were not, restore deletes
	 * the configTable rows with type 9.
	 */
	private boolean agreed;
	private UserInfo userinfo;

	/** The local tables these jobs fill; the database outlives a test (OrmLite keeps its helper). */
	private void clearTables()
	{
		for (Class<?> table : new Class<?>[] { moduleTable.class, moduleInstallTable.class, LDownloadFileProgressViewTable.class, addressTable.class, addressHeadIconTable.class })
			LDBHelper.dropTable(app, table, true);
	}

	@Before
	public void signIn() throws Exception
	{
		// Dropping the tables before the test as well means rows left by an earlier test cannot
		// hide a missing download.
		clearTables();
		userflag = Global.getInstance().getUserflag();
		pwd = Global.getInstance().getPwd();
		userinfo = Global.getInstance().getUserInfo();
		appdir = fm.getAppdir();
		widgets = fm.getWidgetResourceName();
		// Module files, temp files and crash files are all under getExternalStorageDirectory, so
		// storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIns.signIn("zhangsan", "123456");
		// What LoginActivity (terms, resource names, RootDir) and LLoginActivity.saveLoginInfo leave
		LDBHelper.createTable(app, configTable.class);
		agreed = LTermsHelper.getInstance().getAgree(app);
		LTermsHelper.getInstance().setAgree(app);
		// The password is stored as the MD5 of the plain text, the same form the login would save.
		Global.getInstance().setPwd(fm.MD5Encrypt("123456"));
		fm.setAppdir("hnoa");
		fm.setWidgetResourceName("QuaradorAndroidWidget");
		// restore removes this name from getModuleDefinition again.
		fm.addModuleDefinition("SGPResPhone");
	}

	@After
	public void restore() throws Exception
	{
		// The menu and the activity's listener are released first. Then all forms and the main
		// layout are cleared, so fm.getForm(0) in the next test starts empty.
		if (menu != null)
			menu.onDestroy();
		if (main != null)
			fm.removeILSMsgListener(main);
		fm.destroyAllForm();
		fm.setMainLayout(null);
		LDownloadFileProgressManager.getInstance().OnDestroy();
		fm.setAppdir(appdir);
		fm.setWidgetResourceName(widgets);
		fm.getModuleDefinition().remove("SGPResPhone");
		Global.getInstance().setUserflag(userflag);
		Global.getInstance().setPwd(pwd);
		Global.getInstance().setUserInfo(userinfo);
		StandIns.leap().setMaintenance(false);
		for (File f : served)
			f.delete();
		clearTables();
		// type 9 config rows are deleted only when the terms were not accepted before this test
		// began.
		if (!agreed)
			LDBHelper.delete(app, configTable.class, LDBHelper.queryForEq(app, configTable.class, "type", 9));
	}

	/** Idles the main looper until cond holds (worker threads and downloads run meanwhile). */
	private static void await(String what, Callable<Boolean> cond) throws Exception
	{
		// Gives up after 20 seconds and names the awaited state in the failure message.
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			// Idling before each check lets posted UI work run. The 20 ms sleep between rounds
			// gives worker threads time to post more.
			ShadowLooper.idleMainLooper();
			if (cond.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out: " + what);
			Thread.sleep(20);
		}
	}

	private void startMain() throws Exception
	{
		// setup() drives the activity through create, start and resume.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Takes the first LPhoneMenuView in the window. startMain returns only once the first
		// tab's module is shown.
		menu = Host.find(main.getWindow().getDecorView(), LPhoneMenuView.class).get(0);
		await("first tab's module", () -> shown() instanceof LModuleVerticalView);
	}

	private ViewGroup body()
	{
		return (ViewGroup) menu.getChildAt(0);
	}

	private View shown()
	{
		// Returns null while the module area holds no view or more than one, for example in the
		// middle of a switch.
		return body().getChildCount() == 1 ? body().getChildAt(0) : null;
	}

	private menuItemView tab(int i)
	{
		return (menuItemView) ((ViewGroup) menu.getChildAt(1)).getChildAt(i);
	}

	private moduleTable module(String name)
	{
		// get(0) throws if no row has this name, so a module that was never registered fails the
		// test at once.
		return LDBHelper.queryForEq(app, moduleTable.class, "name", name).get(0);
	}

	private static byte[] data(String path) throws Exception
	{
		// Reads the same bytes the server hands out for this path, so they can be compared with
		// what was stored or installed.
		return Files.readAllBytes(new File(LeapServer.DATA, "files/" + path).toPath());
	}

	private static String md5(byte[] bytes) throws Exception
	{
		StringBuilder b = new StringBuilder();
		// "%02x" gives two lower-case hex digits per byte, so a 16-byte digest becomes 32
		// characters, the form compared with vercode and resourcecode.
		for (byte x : MessageDigest.getInstance("MD5").digest(bytes))
			b.append(String.format("%02x", x));
		return b.toString();
	}

	private static int pixels(View view, int color)
	{
		// Draws the view at its laid-out size. The view must already have a non-zero width and
		// height, or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return Host.count(bitmap, color);
	}

	/** Runs the main looper one task at a time until cond holds, to see a state the next task ends. */
	private static void step(String what, Callable<Boolean> cond) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before every task, so the loop stops at the first state where
		// it holds.
		while (!cond.call())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out: " + what);
			// runOneTask runs only the next queued task. When nothing is queued, the loop sleeps
			// 10 ms so worker threads can post.
			if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle())
				Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
			else
				Thread.sleep(10);
		}
	}

	private File installed(String file)
	{
		return new File(Environment.getExternalStorageDirectory(), "hnoa/system/modules/" + file);
	}

	@Test
	public void tabBarShowsTheTabsAndTheSelectedTabsModule() throws Exception
	{
		startMain();
		// The names come from each tab's table row, in bar order.
		String[] names = new String[4];
		for (int i = 0; i < 4; i++)
			names[i] = tab(i).getTable().getShowname();
		assertArrayEquals(new String[] { "首页", "应用", "消息", "我的" }, names);
		// Icons arrive after the names, so the test waits for tab 3's second icon before comparing
		// any bytes.
		await("tab icons", () -> tab(3).getTable().getIconsec() != null);
		assertArrayEquals(data("icons/home.png"), tab(0).getTable().getIconfir());
		assertArrayEquals(data("icons/me_on.png"), tab(3).getTable().getIconsec());
		assertTrue(tab(0).isSelected());
		// the widget library's icon package (logo1.png, MainActivity's scan result logo)
		assertTrue(fm.getBitmap(main, "logo1.png", 0, 0) != null);
		// The home module stacks exactly one head view and one list view.
		await("首页 stack", () -> Host.find(shown(), LHeadView.class).size() + Host.find(shown(), LListModuleView.class).size() == 2);

		tab(1).performClick();
		await("应用 tab's module", () -> shown() instanceof LMenuView);
		assertFalse(tab(0).isSelected());
		assertTrue(tab(1).isSelected());
	}

	@Test
	public void badgesShowOnTheNamedTabs() throws Exception
	{
		// the chat login needs the user info, which LLoginActivity restores from the saved login
		Global.getInstance().setUserInfo(Global.getInstance().call("app_getUserInfo", UserInfo.class));
		startMain();
		// Unread counting needs the chat user, so the test waits for mLoginUser before any badge
		// check.
		await("chat login", () -> MyApplication.getInstance().mLoginUser != null);
		assertEquals(0, pixels(tab(1), BADGE));

		// a module reports a count for a tab by name (MainActivity set -1, no badge, at start)
		fm.LSMsgCall(GlobalEventCode.MenuBadgeChange, "YTPhoneMenuApplication", 4);
		assertTrue(pixels(tab(1), BADGE) > 0);
		assertEquals(0, pixels(tab(3), BADGE));

		// the chat client holds 3 unread messages; a chat message (-15) makes MainActivity recount
		String owner = MyApplication.getInstance().mLoginUser.getUserId();
		Friend friend = new Friend();
		friend.setOwnerId(owner);
		friend.setUserId("u-zhangwei");
		FriendDao.getInstance().createOrUpdateFriend(friend);
		// A raw update sets three unread messages on the friend row owned by this user.
		SQLiteHelper.dao(Friend.class).updateRaw("update tb_friend set unReadNum = 3 where ownerId = ?", owner);
		assertEquals(0, pixels(tab(2), BADGE));
		fm.LSMsgCall(-15);
		assertTrue(pixels(tab(2), BADGE) > 0);
		// Removes this user's friend rows so that later tests start without unread messages.
		SQLiteHelper.dao(Friend.class).updateRaw("delete from tb_friend where ownerId = ?", owner);
	}

	@Test
	public void missingTabModuleIsDownloadedCheckedAndShown() throws Exception
	{
		startMain();
		// Before the tab is opened, the module row is marked 1 and no dex exists. After a checked
		// install, the mark is 0.
		assertEquals(1, module("SGPPhoneMe").getRedownloadtype());
		assertFalse(installed("SGPPhoneMe.dex").exists());

		tab(3).performClick();
		// step is needed because the LModuleView holding the progress view is replaced as soon as
		// the module loads.
		step("download view", () -> shown() instanceof LModuleView);
		assertEquals(View.VISIBLE, Host.find(shown(), LDownloadFileProgressView.class).get(0).getVisibility());
		await("我的 tab's module", () -> shown() instanceof LoginSettingView);
		moduleTable me = module("SGPPhoneMe");
		assertEquals(0, me.getRedownloadtype());
		// Canonical paths make the stored path equal the install path even if one of them is
		// relative.
		assertEquals(installed("SGPPhoneMe.dex").getCanonicalPath(), new File(me.getFilepath()).getCanonicalPath());
		assertEquals(md5(data("modules/SGPPhoneMe.dex")), md5(Files.readAllBytes(installed("SGPPhoneMe.dex").toPath())));
		// vercode holds the MD5 of the installed file, and that file matches the served bytes.
		assertEquals(md5(data("modules/SGPPhoneMe.dex")), me.getVercode());
		// The progress row is keyed by the module URL and ends at 100.
		assertEquals(100, LDBHelper.queryForEq(app, LDownloadFileProgressViewTable.class, "url", me.getUrl()).get(0).getProgress());
	}

	@Test
	public void startDownloadEndsWhenAWholeBatchOfModulesFails() throws Exception
	{
		// a library of 51 modules published before their file reached the server
		EntityBean[] defines = new EntityBean[51];
		// All 51 definitions point at the same SGPPhoneForms.dex, and this test never writes that
		// file into served.
		for (int i = 0; i < defines.length; i++)
		{
			defines[i] = new EntityBean();
			defines[i].put("name", "SGPPhoneForm" + i);
			defines[i].put("resourceapptype", 0);
			defines[i].put("appversion", 1);
			defines[i].put("downloadurl", "LEAP/Download/modules/SGPPhoneForms.dex");
			defines[i].put("resourcecode", md5("SGPPhoneForms".getBytes("UTF-8")));
		}
		fm.initModuleDefinition(app, "SGPResForms", defines);
		// an app that fetches all modules at the start
		boolean all = fm.getDownloadResources();
		fm.setDownloadResources(true);
		try
		{
			// startMain returns only after the first tab shows, which proves the app start does
			// not hang on the failed batch.
			startMain();
		}
		finally
		{
			fm.setDownloadResources(all);
		}
		assertEquals(1, module("SGPPhoneForm0").getRedownloadtype());
		assertFalse(installed("SGPPhoneForm0.dex").exists());
	}

	@Test
	public void refusedOrFailedModuleDownloadShowsNothingUntilAGoodOne() throws Exception
	{
		// the server serves another SGPPhoneMe.dex than the one its definition was published with
		File tampered = new File(LeapServer.FILES, "modules/SGPPhoneMe.dex");
		tampered.getParentFile().mkdirs();
		Files.write(tampered.toPath(), "tampered".getBytes("UTF-8"));
		// Listing the file in served makes restore delete it once the test is over.
		served.add(tampered);
		startMain();
		tab(3).performClick();
		step("download view", () -> shown() instanceof LModuleView);
		// The module area empties once the downloaded file is refused.
		await("refused", () -> body().getChildCount() == 0);
		File temp = new File(Environment.getExternalStorageDirectory(), "hnoa/temp/SGPPhoneMe.dex");
		// The refused file stays in hnoa/temp with its contents. The row stays marked 1 and
		// nothing is installed.
		assertEquals("tampered", new String(Files.readAllBytes(temp.toPath()), "UTF-8"));
		assertEquals(1, module("SGPPhoneMe").getRedownloadtype());
		assertFalse(installed("SGPPhoneMe.dex").exists());

		// the download fails while the server is down for maintenance
		tampered.delete();
		StandIns.leap().setMaintenance(true);
		// Switching to the home tab and back makes the 我的 tab try its module again.
		tab(0).performClick();
		await("首页", () -> shown() instanceof LModuleVerticalView);
		tab(3).performClick();
		step("download view", () -> shown() instanceof LModuleView);
		await("failed", () -> body().getChildCount() == 0);
		// After a failed download, no temp file and no installed file are left.
		assertFalse(temp.exists());
		assertFalse(installed("SGPPhoneMe.dex").exists());

		StandIns.leap().setMaintenance(false);
		tab(0).performClick();
		tab(3).performClick();
		// With maintenance off, the same round trip downloads the server's own file, passes the
		// check and shows the module.
		await("我的 tab's module", () -> shown() instanceof LoginSettingView);
	}

	@Test
	public void menuListsItsRowsAndOpensTheChosenRowsForm() throws Exception
	{
		startMain();
		tab(1).performClick();
		// The 应用 tab lists exactly two rows, in the order checked below.
		await("应用 rows", () -> shown() instanceof LMenuView && Host.find(shown(), LMenuItemView.class).size() == 2);
		List<LMenuItemView> rows = Host.find(shown(), LMenuItemView.class);
		assertEquals("通讯录", Host.find(rows.get(0), TextView.class).get(0).getText().toString());
		assertEquals("意见反馈", Host.find(rows.get(1), TextView.class).get(0).getText().toString());

		rows.get(1).performClick();
		// A row's form opens at index 0 and is visible.
		await("意见反馈 form", () -> fm.getForm(0) != null && fm.getForm(0).getLFView() instanceof FeedbackForm);
		assertEquals(View.VISIBLE, fm.getForm(0).getVisibility());
		// Clicking the other row puts its view into the same form at index 0.
		rows.get(0).performClick();
		await("通讯录 form", () -> fm.getForm(0).getLFView() instanceof LLinkManTreeForm);
	}

	@Test
	public void verticalViewsStackTheirModules() throws Exception
	{
		startMain();
		await("首页 stack", () -> Host.find(shown(), LListModuleView.class).size() == 1);
		List<View> stacked = Host.find(shown(), View.class);
		// In the order Host.find returns views, the head view comes before the list.
		assertTrue(stacked.indexOf(Host.find(shown(), LHeadView.class).get(0)) < stacked.indexOf(Host.find(shown(), LListModuleView.class).get(0)));

		tab(2).performClick();
		// The 消息 tab's stack is refreshable and holds one row, which opens its form at index 0.
		await("消息 stack", () -> shown() instanceof LModuleVerticalRefreshView && Host.find(shown(), LMenuItemView.class).size() == 1);
		Host.find(shown(), LMenuItemView.class).get(0).performClick();
		await("我的群组 form", () -> fm.getForm(0) != null && fm.getForm(0).getLFView() instanceof MyGroupView);
	}

	@Test
	public void todoListPagesItsRowsAndOpensAnItem() throws Exception
	{
		startMain();
		await("to-do list", () -> Host.find(shown(), LListModuleView.class).size() == 1);
		LListModuleView todo = Host.find(shown(), LListModuleView.class).get(0);
		ListView list = Host.find(todo, ListView.class).get(0);
		// The first page holds 30 rows.
		await("page 1", () -> list.getAdapter().getCount() == 30);
		assertEquals("公文交换：关于报送第二季度工作总结的函", ((EntityBean) list.getAdapter().getItem(0)).getString("title"));

		// what pulling up at the list's end calls
		todo.onLListRefreshViewLoadNextPage(null);
		// The next page adds 5 rows, for 35 in all.
		await("page 2", () -> list.getAdapter().getCount() == 35);

		// the tab shown again: the list starts over at page 1
		tab(1).performClick();
		await("应用 tab's module", () -> shown() instanceof LMenuView);
		tab(0).performClick();
		await("page 1 again", () -> shown() instanceof LModuleVerticalView && list.getAdapter().getCount() == 30);
		assertEquals("公文交换：关于报送第二季度工作总结的函", ((EntityBean) list.getAdapter().getItem(0)).getString("title"));

		View first = list.getChildAt(0);
		// A down and an up at the centre of the first row come before performItemClick delivers
		// the click to the list.
		float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		list.performItemClick(first, 0, 0);
		await("item form", () -> fm.getForm(0) != null && fm.getForm(0).getLFView() instanceof LBuildingForm);
	}

	@Test
	public void loadLFViewHelperDownloadsLoadsAndShowsAForm() throws Exception
	{
		startMain();
		// The helper is given the module, its base module and the class to load. refresh shows a
		// progress dialog while it works.
		LoadLFViewHelper helper = new LoadLFViewHelper(main);
		helper.setModulename("SGPPhoneApp");
		helper.setBaseModulename("SGPPhoneBase");
		helper.setClasspath(FeedbackForm.class.getName());
		helper.refresh();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await("form", () -> fm.getForm(1) != null && fm.getForm(1).getLFView() instanceof FeedbackForm);
		// The dialog is closed once the form is shown, and the module row is marked 0 as
		// installed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, module("SGPPhoneApp").getRedownloadtype());
	}

	@Test
	public void listRedrawsWhenAnItemsFormCloses() throws Exception
	{
		startMain();
		// A fresh list replaces whatever the first tab showed, with a datasource that adds one
		// titled item on each refresh.
		final LListModuleView todo = new LListModuleView(main);
		body().removeAllViews();
		body().addView(todo);
		todo.setDataSource(new IListModuleDatasource()
		{
			private IListModule module;

			public void setListModule(IListModule m)
			{
				module = m;
			}

			public void setPage(int page)
			{
			}

			public void refresh()
			{
				EntityBean item = new EntityBean();
				item.put("title", "请休假审批");
				item.put("itemcls", LListModuleItemView.class.getName());
				item.put("itemclick", LBuildingForm.class.getName());
				module.addItem(item);
				module.notifyDataSetChanged();
			}

			public boolean onButtonClick(IListModule m, View v, String name, EntityBean item)
			{
				return true;
			}

			public boolean onItemClick(IListModule m, View v, EntityBean item)
			{
				// Returning false leaves the click to the list, which opens the item's itemclick
				// class as form 0.
				return false;
			}
		});
		todo.refresh();
		ListView list = Host.find(todo, ListView.class).get(0);
		await("row", () -> list.getAdapter().getCount() == 1);
		todo.onLListRefreshViewItemClick(null, null, 0, 0);
		assertTrue(fm.getForm(0).getLFView() instanceof LBuildingForm);

		// addItem alone does not redraw, so the count stays at 1 until the item's form is closed.
		todo.addItem(new EntityBean());
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getAdapter().getCount());
		fm.closeForm(0, false);
		ShadowLooper.idleMainLooper();
		// Closing form 0 makes the list redraw, and it now shows both items.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void emptyMenuShowsNoTabsAndAMissingClassFallsBackToItsTips() throws Exception
	{
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// With the user info cleared, the wait below passes only after the menu has loaded it
		// again.
		Global.getInstance().setUserInfo(null);
		LPhoneMenuView empty = new LPhoneMenuView(host);
		empty.loadMenu("SGPPhoneNoMenu", "zhangsan");
		empty.setSelected(0);
		await("resources and user info", () -> Global.getInstance().getUserInfo() != null);
		ShadowLooper.idleMainLooper();
		// The SGPPhoneNoMenu menu gives no tabs, and selecting tab 0 leaves the module area empty.
		assertEquals(0, ((ViewGroup) empty.getChildAt(1)).getChildCount());
		assertEquals(0, ((ViewGroup) empty.getChildAt(0)).getChildCount());
		empty.onDestroy();

		// a menu as a later app version publishes it: its tab names a class this app lacks
		menu = new LPhoneMenuView(host);
		host.setContentView(menu);
		menu.loadMenu("SGPPhoneMenuNext", "zhangsan");
		menu.setSelected(0);
		await("tips", () -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tab(0).isSelected());
		assertEquals(0, body().getChildCount());
		// The tab stays selected and the module row is marked 0, so the tips toast comes from the
		// missing class and not from a download.
		assertEquals(0, module("SGPPhoneHome").getRedownloadtype());
	}

	@Test
	public void padMenuShowsItsColumnAndModulesAndExitSendsItsMessage() throws Exception
	{
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LPadMenuView pad = new LPadMenuView(host);
		host.setContentView(pad);
		final List<Object> exits = new ArrayList<Object>();
		// The listener records the first data item of AppFinish messages only. Since ArrayList.add
		// returns true, it returns true exactly for AppFinish.
		ILSMsgListener exitListener = new ILSMsgListener()
		{
			public Object onLSMsg(int msgid, Object... datas)
			{
				return GlobalEventCode.AppFinish == msgid && exits.add(datas[0]);
			}
		};
		fm.addILSMsgListener(exitListener);
		try
		{
			pad.loadMenu("SGPPadMenu", "zhangsan");
			pad.loadSetting("SGPPadSetting", "zhangsan");
			pad.loadAboutme("SGPPadAboutme", "zhangsan");
			pad.loadExit("SGPPadExit", "zhangsan");
			pad.setSelected(0);
			// The pad menu keeps its module area at child index 1.
			ViewGroup padBody = (ViewGroup) pad.getChildAt(1);
			await("首页 module", () -> padBody.getChildCount() == 1 && padBody.getChildAt(0) instanceof LModuleVerticalView);
			// Fully qualified, because the phone menuItemView is already imported under the same
			// simple name.
			List<com.quarador.android.menu.pad.menuItemView> items = Host.find(pad, com.quarador.android.menu.pad.menuItemView.class);
			assertEquals(2, items.size());
			assertEquals("应用", items.get(1).getTable().getShowname());
			assertTrue(items.get(0).isSelected());
			exitView exit = Host.find(pad, exitView.class).get(0);
			settingView setting = Host.find(pad, settingView.class).get(0);
			aboutmeView aboutme = Host.find(pad, aboutmeView.class).get(0);
			await("column", () -> exit.getVisibility() == View.VISIBLE && setting.getVisibility() == View.VISIBLE && aboutme.getVisibility() == View.VISIBLE);
			// The user's photo is stored by name in addressHeadIconTable and matches the served
			// icon bytes.
			await("user photo", () -> !LDBHelper.queryForEq(host, addressHeadIconTable.class, "name", "zhangsan").isEmpty());
			assertArrayEquals(data("icons/photo_zhangsan.png"), LDBHelper.queryForEq(host, addressHeadIconTable.class, "name", "zhangsan").get(0).getIcon());

			items.get(1).performClick();
			await("应用 module", () -> padBody.getChildCount() == 1 && padBody.getChildAt(0) instanceof LMenuView);
			setting.performClick();
			await("设置 module", () -> padBody.getChildCount() == 1 && padBody.getChildAt(0) instanceof LoginSettingView);
			// Opening the settings module deselects the 应用 item.
			assertFalse(items.get(1).isSelected());
			aboutme.performClick();
			await("个人资料 module", () -> padBody.getChildCount() == 1 && padBody.getChildAt(0) instanceof LHeadView);

			exit.performClick();
			// A single click on exit sends exactly one AppFinish carrying "appfinish".
			assertEquals(1, exits.size());
			assertEquals("appfinish", exits.get(0));
		}
		finally
		{
			// The listener is removed and the pad destroyed even when an assertion fails, so
			// neither affects later tests.
			fm.removeILSMsgListener(exitListener);
			pad.onDestroy();
		}
	}
}
