/*
 * Runs the app's chat features against the LEAP and chat servers from StandIns, with one
 * MainActivity per test, built in setUp after StandIns.signIn and awaited until its chat login
 * sets mLoginUser. The tests call the app's own widgets directly, such as the contact tree, the
 * card picker popup, the group form and the scan result handler, and read the outcomes from
 * started intents, toasts, FrameworkManager's layer stack and the local databases. The helpers are
 * shared: await polls the main looper, find searches the whole view tree regardless of visibility,
 * and topForm reads the newest layer.
 */
package com.quarador.immodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressTable;
import com.quarador.android.widget.LFormTitleView;
import com.quarador.android.widget.LLinkManData;
import com.quarador.android.widget.LLinkManTreeView;
import com.quarador.android.widget.LSortListAdapter;
import com.quarador.android.widget.ScanResultView;
import com.quarador.hnoa.phone.MainActivity;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.groupchat.RoomFragment;
import com.sk.weichat.ui.message.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import leap.ChatArea;
import leap.LeapServer;
import support.StandIns;

/**
 * The chat jobs from the running app: zhangsan signs in, MainActivity starts (IMActivity logs him
 * into the chat stand-in), then the person chat, contact cards, my groups and QR scan results.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest
{
	/**
	 * Built in setUp and destroyed in tearDown, so each test gets its own MainActivity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception
	{
		StandIns.signIn("zhangsan", "123456");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The chat login completes after setup returns, so setUp polls for about 5 s and fails if
		// mLoginUser is still null.
		assertNotNull(await(() -> MyApplication.getInstance().mLoginUser));
	}

	@After
	public void tearDown()
	{
		// MainActivity's own exit clears Global and FrameworkManager; the service name it clears
		// is given back (a new process would start with it)
		controller.pause().stop().destroy();
		Global.getInstance().setServiceName("leap");
	}

	/** Idles the main looper until the value is there (null or false: not yet). */
	private static <T> T await(Callable<T> value) throws Exception
	{
		// Up to 500 rounds of running every due main-looper task and then sleeping 10 ms, about 5
		// s in all; Boolean false counts as not yet, so conditions can be awaited too.
		for(int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.call();
			if(v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(10);
		}
		// Returns null on timeout instead of failing, so each caller's assertion reports the
		// failure.
		return null;
	}

	private static LLinkManData person(String userid, String name)
	{
		LLinkManData data = new LLinkManData();
		// The id and the address id carry the same a- prefix as the id argument the contact click
		// is given.
		data.setId("a-" + userid);
		data.setAddressid("a-" + userid);
		data.setUserid(userid);
		data.setName(name);
		return data;
	}

	private Intent startedChat() throws Exception
	{
		return await(() ->
		{
			Intent next = shadowOf(main).getNextStartedActivity();
			// Skips and consumes any other intents MainActivity started, returning only the first
			// one aimed at ChatActivity.
			while(next != null && !ChatActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()))
				next = shadowOf(main).getNextStartedActivity();
			return next;
		});
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> List<V> find(View root, Class<V> type, String text)
	{
		List<V> found = new ArrayList<>();
		// With a null text, every view of the type matches; unlike Phone.shown, visibility is
		// ignored.
		if(type.isInstance(root) && (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString()))))
			found.add((V) root);
		for(int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
		return found;
	}

	/** The view of the form shown last (FrameworkManager adds each form's layer to the main layout). */
	private View topForm()
	{
		ViewGroup layers = FrameworkManager.getInstance().getMainLayout();
		// The newest form is taken as the last child, since FrameworkManager adds each form as a
		// new layer.
		return layers.getChildAt(layers.getChildCount() - 1);
	}

	private static String latestToast() throws Exception
	{
		return await(ShadowToast::getTextOfLatestToast);
	}

	@Test
	public void messageActionOfTheContactListOpensThePersonChat() throws Exception
	{
		LLinkManTreeView contacts = new LLinkManTreeView(main);
		contacts.setShowType(0);
		// With show type 0, this click on a person runs the message action directly, without any
		// tap.
		contacts.onLTreeScrollSearchViewClick(null, 0, "a-u1002", null, false, false, person("u1002", "李四"));

		Intent chat = startedChat();
		Friend friend = (Friend) chat.getSerializableExtra("friend");
		String imId = StandIns.chat().registerUser("u1002", "?");
		assertEquals(imId, friend.getUserId());
		assertEquals("李四", friend.getNickName());
		// The contact is also stored as a Friend of the logged-in chat user, under the name from
		// the address book.
		assertEquals("李四", FriendDao.getInstance().getFriend(MyApplication.getInstance().mLoginUser.getUserId(), imId).getNickName());
		// The avatar served for the chat id must be byte for byte the photo file that the LEAP
		// server data holds for that account.
		assertArrayEquals(Files.readAllBytes(new File(LeapServer.DATA, "files/photos/u1002.png").toPath()),
				new OkHttpClient().newCall(new Request.Builder().url(AvatarHelper.getAvatarUrl(imId, true)).build()).execute().body().bytes());
		Activity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		// The chat screen's title carries both the contact's name and the chat id.
		assertEquals(1, find(screen.getWindow().getDecorView(), TextView.class, "与 李四 聊天（" + imId + "）").size());

		// app_registIMUser fails for a colleague the LEAP server does not know
		ShadowToast.reset();
		contacts.onLTreeScrollSearchViewClick(null, 0, "a-u9999", null, false, false, person("u9999", "赵六"));
		assertEquals("数据获取失败，请稍后重试", latestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		contacts.OnDestroy();
	}

	/** Adds the people to zhangsan's stored address book, as the book update writes them. */
	private void storeBook(LLinkManData... people)
	{
		for(int i = 0; i < people.length; i++)
		{
			addressTable row = new addressTable();
			row.setId(people[i].getId());
			row.setAddressbookid(people[i].getAddressid());
			row.setUserid(people[i].getUserid());
			row.setName(people[i].getName());
			// Each row is of type 1 and has other0 set to the signed-in account, which ties it to
			// that account's address book; the order follows the arguments.
			row.setType(1);
			row.setOrder(i);
			row.setOther0("zhangsan");
			LDBHelper.createOrUpdate(main, addressTable.class, row);
		}
	}

	/** Opens the card picker, ticks the named people and confirms; returns the Friends handed to SendCardS. */
	private List<Friend> sendCards(String... names) throws Exception
	{
		final List<Friend> sent = new ArrayList<>();
		ShadowToast.reset();
		// The listener adds whatever Friends are handed over to sent, so sent stays empty when
		// registration fails.
		IMSelectCardPopupWindow popup = new IMSelectCardPopupWindow(main, sent::addAll);
		View content = popup.getContentView();
		// The popup is never shown, so its content is measured and laid out by hand at 480x800 to
		// give the title bar a real size for the touch below.
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 480, 800);
		ListView list = find(content, ListView.class, null).get(0);
		// Waits until the list holds all three stored people.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		ListAdapter rows = list.getAdapter();
		for(int i = 0; i < rows.getCount(); i++)
		{
			// Rows are matched by the name in the adapter's data, so the order of the names passed
			// in does not matter.
			if(Arrays.asList(names).contains(((LLinkManData) ((LSortListAdapter) rows).getDataAt(i)).getName()))
				list.performItemClick(rows.getView(i, null, list), i, i);
		}
		LFormTitleView title = find(content, LFormTitleView.class, null).get(0);
		// The touch lands 2 px inside the right end of the title bar, halfway down; for a 480x96
		// bar that is x 478 and y 48, where the down and up pair confirms the picks.
		float x = title.getWidth() - 2, y = title.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Ends when cards arrive or a toast reports a failure; returns whatever was sent, possibly
		// nothing.
		await(() -> !sent.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
		return sent;
	}

	@Test
	public void contactCardsRegisterThePickedPeople() throws Exception
	{
		storeBook(person("u1002", "李四"), person("u1003", "王五"), person("u9999", "赵六"));

		List<Friend> cards = sendCards("李四", "王五");
		assertEquals(2, cards.size());
		assertEquals("李四", cards.get(0).getNickName());
		assertEquals(StandIns.chat().registerUser("u1002", "?"), cards.get(0).getUserId());
		assertEquals("王五", cards.get(1).getNickName());
		assertEquals(StandIns.chat().registerUser("u1003", "?"), cards.get(1).getUserId());

		// one of the picked people cannot be registered: no cards at all
		assertTrue(sendCards("李四", "赵六").isEmpty());
		// The failure toast explains why no cards were sent, even though one of the picked people
		// could be registered.
		assertEquals("数据加载失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myGroupsListsTheUsersRoomsFromTheChatServer() throws Exception
	{
		MyGroupView groups = new MyGroupView(main);
		FrameworkManager.getInstance().showNewForm(main, groups);
		// The RoomFragment is found under the id of the form's view once showNewForm has attached
		// it.
		RoomFragment rooms = (RoomFragment) await(() -> main.getFragmentManager().findFragmentById(groups.getView().getId()));
		List<String> names = await(() ->
		{
			ListAdapter adapter = rooms.getListAdapter();
			List<String> shown = new ArrayList<>();
			for(int i = 0; adapter != null && i < adapter.getCount(); i++)
				shown.add(adapter.getItem(i).toString());
			// The poll keeps going until exactly two room names are listed.
			return shown.size() == 2 ? shown : null;
		});
		assertEquals(Arrays.asList("办公室", "项目组"), names);
		assertEquals(1, find(topForm(), TextView.class, "我的群组").size());
	}

	private View scan(String content)
	{
		// Delivers a scan result with its text in result_content, as the scanner would; the idle
		// lets the handler add its form before topForm reads it.
		main.onActivityResult(888, Activity.RESULT_OK, new Intent().putExtra("result_content", content));
		shadowOf(Looper.getMainLooper()).idle();
		return topForm();
	}

	private String confirmPcLogin(String key) throws Exception
	{
		// A JSON code with qrtype 0 opens the PC login form; confirming sends the key, and the
		// answer arrives as a toast.
		View form = scan("{\"qrtype\":\"0\",\"source\":\"leap\",\"key\":\"" + key + "\"}");
		ShadowToast.reset();
		find(form, TextView.class, "确认登录").get(0).performClick();
		return latestToast();
	}

	@Test
	public void scanResultsAreHandledByTheirFormat() throws Exception
	{
		// meeting sign-in code: LSMsg 471129 with the code's fields
		final List<Object> signIns = new ArrayList<>();
		ILSMsgListener meetings = (msgid, datas) ->
		{
			// Records the payload only for the meeting sign-in message id and returns null; it is
			// removed right after the scan so nothing else reaches it.
			if(msgid == ScanResultView.MEETING_SIGIN_TYPE)
				signIns.add(datas[0]);
			return null;
		};
		FrameworkManager.getInstance().addILSMsgListener(meetings);
		scan("{\"qrtype\":\"9\",\"meetingid\":\"m-0315\"}");
		FrameworkManager.getInstance().removeILSMsgListener(meetings);
		assertEquals("m-0315", ((EntityBean) signIns.get(0)).getString("meetingid"));

		// PC login code: confirmed once through app_scanQrBack, which the LEAP stand-in records
		String key = "qr-" + UUID.randomUUID();
		assertEquals("登录成功", confirmPcLogin(key));
		assertEquals("zhangsan", ChatArea.SCANNED.get(key));
		// A key is accepted only once; confirming the same key a second time gets the failure
		// toast.
		assertEquals("登录失败", confirmPcLogin(key));

		// a link: offered to the browsers through a chooser
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://oa.example.org/notice/7"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		// Registers one activity that handles the link, so the view intent has a target to be
		// offered.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, browser);
		scan("https://oa.example.org/notice/7");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser's EXTRA_INTENT carries the original view intent with the same link.
		assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

		// other text: shown, and copied by its button
		View text = scan("会议室 302 门禁码 4821");
		// Plain text opens a form showing it in an EditText, with a button that copies it to the
		// clipboard.
		assertEquals("会议室 302 门禁码 4821", find(text, EditText.class, null).get(0).getText().toString());
		find(text, TextView.class, "复制文本").get(0).performClick();
		assertEquals("会议室 302 门禁码 4821", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// the scanner found no code in the picture: it cancels, nothing is shown
		int layers = FrameworkManager.getInstance().getMainLayout().getChildCount();
		// A cancelled result with null data must add no layer, so the count before and after stays
		// the same.
		main.onActivityResult(888, Activity.RESULT_CANCELED, null);
		assertEquals(layers, FrameworkManager.getInstance().getMainLayout().getChildCount());
	}
}
