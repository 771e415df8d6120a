package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressOftenUseTable;
import com.quarador.android.database.table.addressTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import support.AppProcess;

/** The address book: the organisation tree picker, the book update from CSV files, the person list and the call sheet. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
	private FormHost host;

	@After
	public void tearDown()
	{
		host.close();
		LDBHelper.deleteAll(RuntimeEnvironment.getApplication(), addressTable.class);
		LDBHelper.deleteAll(RuntimeEnvironment.getApplication(), addressHeadIconTable.class);
		LDBHelper.deleteAll(RuntimeEnvironment.getApplication(), addressOftenUseTable.class);
	}

	/** Signs in, keeping the user's info as the login screen does; head photos are served from the cluster address (the LEAP stand-in). */
	private void signIn(String user, String password) throws Exception
	{
		host = FormHost.signIn(user, password);
		Global.getInstance().setUserInfo(Global.getInstance().call("app_getUserInfo", UserInfo.class));
		FrameworkManager.getInstance().setClusterServerUrl(Global.getInstance().getServerUrl());
	}

	private static List<String> rows(LTreeScrollView tree)
	{
		List<String> names = new ArrayList<String>();
		for (LTreeScrollView.itemData<?> item : tree.getDatas())
		{
			if (item.visible)
				names.add(item.name);
		}
		return names;
	}

	private static LTreeScrollView.itemData<?> item(LTreeScrollView tree, String name)
	{
		for (LTreeScrollView.itemData<?> item : tree.getDatas())
		{
			if (item.name.startsWith(name))
				return item;
		}
		return null;
	}

	/** A finger tap on the visible row that starts with name: folders open or close, people are checked. */
	private static void tap(LTreeScrollView tree, String name)
	{
		int row = rows(tree).indexOf(item(tree, name).name);
		float height = 48 * FrameworkManager.getInstance().getDensity();
		float x = item(tree, name).indentwidth + 2;
		float y = row * height + height / 2;
		long now = SystemClock.uptimeMillis();
		tree.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		tree.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void search(LTreeScrollSearchView view, String text) throws InterruptedException
	{
		FormHost.find(view, EditText.class).setText(text);
		FormHost.await(() -> true);
	}

	@Test
	public void treeFormBuildsTheBookBrowsesSearchesAndPicks() throws Exception
	{
		signIn("zhangsan", "123456");
		final List<LLinkManData> picked = new ArrayList<LLinkManData>();
		LLinkManTreeForm form = new LLinkManTreeForm(host.activity);
		form.setListener(new LLinkManTreeForm.ILLinkManTreeFormListener()
		{
			public void onLLinkManTreeFormFinish(List<LLinkManData> linkmans)
			{
				picked.addAll(linkmans);
			}

			public void onLLinkManTreeFormCall(int callType, String callValue, LLinkManData data)
			{
			}
		});
		FrameworkManager.getInstance().showNewForm(host.activity, form);
		LTreeScrollSearchView view = FormHost.find(form.getView(), LTreeScrollSearchView.class);
		LTreeScrollView tree = FormHost.find(view, LTreeScrollView.class);

		// an empty book is rebuilt from the server's CSV files: both top organisations
		FormHost.await(() -> FormHost.top() == form && tree.getCount() == 2);
		assertEquals("[河南省人民政府办公厅, 郑州市人民政府]", rows(tree).toString());
		assertEquals("o1", item(tree, "河南省").id);

		// one level at a time
		tap(tree, "河南省");
		FormHost.await(() -> rows(tree).size() == 6);
		assertEquals("[河南省人民政府办公厅, 办公室, 财务处, 信息中心, 档案室, 郑州市人民政府]", rows(tree).toString());
		tap(tree, "办公室");
		FormHost.await(() -> rows(tree).size() == 8);
		assertEquals("张三 (主任)", rows(tree).get(2));
		assertEquals("赵六 (秘书)", rows(tree).get(3));
		// an empty folder: asked of the server, nothing below it, the folder is unlocked again
		tap(tree, "档案室");
		FormHost.await(() -> !item(tree, "档案室").locked);
		assertEquals(8, rows(tree).size());

		// head photos are downloaded into the book and shown on the rows
		byte[] photo = Files.readAllBytes(new File("stubs/server/leap/data/files/contacts/u1001.png").toPath());
		FormHost.await(() -> LDBHelper.queryForEq(host.activity, addressHeadIconTable.class, "userid", "u1001").get(0).getIcon() != null);
		assertArrayEquals(photo, LDBHelper.queryForEq(host.activity, addressHeadIconTable.class, "userid", "u1001").get(0).getIcon());
		FormHost.await(() -> item(tree, "张三").icon != null && item(tree, "张三").icon.getWidth() == 96);

		// frequent contacts: none kept here yet, so the server's list
		FormHost.find(view, LTreeScrollSearchSwitchIcon.class).performClick();
		FormHost.await(() -> rows(tree).size() == 2);
		assertEquals("[李四 (处长), 王五 (工程师)]", rows(tree).toString());

		// search by name and by short pinyin; no match leaves the tree empty
		search(view, "张");
		FormHost.await(() -> rows(tree).size() == 1);
		assertEquals("张三 (主任)", rows(tree).get(0));
		search(view, "zl");
		FormHost.await(() -> rows(tree).size() == 1 && rows(tree).get(0).startsWith("赵六"));
		search(view, "xyz");
		FormHost.await(() -> rows(tree).isEmpty());

		// picking: a tap checks the person, confirm hands the picks over; the tap counts as a use
		search(view, "ls");
		FormHost.await(() -> rows(tree).size() == 1);
		int uses = Global.getInstance().call("WfGetFrequentContactUsers", EntityBean[].class, 20)[0].getInt("times");
		tap(tree, "李四");
		FormHost.await(() -> true);
		form.onLFormTitleViewButtonClick(null, "confirm");
		assertEquals(1, picked.size());
		assertEquals("13800000002", picked.get(0).getMobile());
		FormHost.await(() -> Global.getInstance().call("WfGetFrequentContactUsers", EntityBean[].class, 20)[0].getInt("times") == uses + 1);
		// a tap on one's own entry is not counted
		search(view, "zs");
		FormHost.await(() -> rows(tree).size() == 1 && rows(tree).get(0).startsWith("张三"));
		tap(tree, "张三");
		FormHost.await(() -> true);
		assertTrue(LDBHelper.queryForEq(host.activity, addressOftenUseTable.class, "name", "张三").isEmpty());
		for (EntityBean used : Global.getInstance().call("WfGetFrequentContactUsers", EntityBean[].class, 20))
			assertFalse("张三".equals(used.getString("userflag")));

		// the book rebuilt after the photos moved: the head-icon rows take the new addresses
		FrameworkManager.getInstance().setClusterServerUrl(Global.getInstance().getServerUrl() + "photos/");
		search(view, "");
		form.reload();
		FormHost.await(() -> LDBHelper.queryForEq(host.activity, addressHeadIconTable.class, "userid", "u1001").get(0).getIconurl().contains("/photos/"));

		// a second phone of the same user (a new install): its head view caches the own entry, the tree still gets the whole book
		ExecutorService workers = AppProcess.workers();
		host.close();
		AppProcess.end(workers);
		LDBHelper.deleteAll(RuntimeEnvironment.getApplication(), addressTable.class);
		signIn("zhangsan", "123456");
		new LHeadView(host.activity);
		FormHost.await(() -> !LDBHelper.queryForAll(host.activity, addressTable.class).isEmpty());
		LLinkManTreeForm second = new LLinkManTreeForm(host.activity);
		FrameworkManager.getInstance().showNewForm(host.activity, second);
		LTreeScrollView secondTree = FormHost.find(second.getView(), LTreeScrollView.class);
		FormHost.await(() -> FormHost.top() == second && secondTree.getCount() == 2 && "o1".equals(item(secondTree, "河南省").id));
	}

	@Test
	public void bookFailingItsMd5IsDroppedAndTheTreeIsFetchedLevelByLevel() throws Exception
	{
		signIn("wangwu", "wangwu2024");
		LLinkManTreeForm form = new LLinkManTreeForm(host.activity);
		form.setMaxChecked(1);
		FrameworkManager.getInstance().showNewForm(host.activity, form);
		LTreeScrollView tree = FormHost.find(form.getView(), LTreeScrollView.class);

		// the downloaded book does not match its MD5: nothing of it is kept, the top level comes from the server
		FormHost.await(() -> FormHost.top() == form && tree.getCount() == 2);
		assertEquals("[河南省人民政府办公厅, 郑州市人民政府]", rows(tree).toString());
		assertFalse("o1".equals(item(tree, "河南省").id));
		assertEquals(2, LDBHelper.queryForAll(host.activity, addressTable.class).size());

		tap(tree, "河南省");
		FormHost.await(() -> rows(tree).size() == 6);
		tap(tree, "信息中心");
		FormHost.await(() -> rows(tree).size() == 7);
		assertEquals("王五 (工程师)", rows(tree).get(4));
		// one pick at most: a second tap on the picked person takes the pick back
		tap(tree, "王五");
		assertTrue(tree.isChecked(item(tree, "王五").id));
		tap(tree, "王五");
		assertFalse(tree.isChecked(item(tree, "王五").id));
		tap(tree, "档案室");
		FormHost.await(() -> !item(tree, "档案室").locked);
		assertEquals(7, rows(tree).size());
	}

	@Test
	public void anOrganisationsPeopleFollowItsLastDepartmentAndThatDepartmentsPeople() throws Exception
	{
		signIn("zhangsan", "123456");
		LTreeScrollView tree = new LTreeScrollView(host.activity);
		FrameworkManager.getInstance().getMainLayout().addView(tree, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		FormHost.await(() -> true);
		// an organisation with a person and, listed last, a department with its own person
		tree.addItem(true, null, "o1", "河南省人民政府办公厅", null);
		tree.addItem(false, "o1", "p2", "李四", null);
		tree.addItem(true, "o1", "o11", "办公室", null);
		tree.addItem(false, "o11", "p1", "张三", null);
		tree.refresh();
		tap(tree, "河南省");
		tap(tree, "办公室");
		assertEquals("[河南省人民政府办公厅, 办公室, 张三, 李四]", rows(tree).toString());
	}

	@Test
	public void personListPicksPeopleAndTheCallSheetDialsOrTexts() throws Exception
	{
		signIn("lisi", "654321");
		final List<LLinkManData> picked = new ArrayList<LLinkManData>();
		final List<String> calls = new ArrayList<String>();
		LLinkManForm.ILLinkManFormListener listener = new LLinkManForm.ILLinkManFormListener()
		{
			public void onLLinkManFormFinish(List<LLinkManData> selected)
			{
				picked.addAll(selected);
			}

			public void onLLinkManFormCall(int callType, String phones, LLinkManData data)
			{
				calls.add(callType + " " + phones + " " + data.getName());
			}
		};
		LLinkManForm form = new LLinkManForm(host.activity);
		form.setShowType(1);
		form.setListener(listener);
		int level = FrameworkManager.getInstance().showNewForm(host.activity, form);
		ListView list = FormHost.find(form.getView(), ListView.class);
		FormHost.await(() -> FormHost.top() == form && list.getCount() == 5);
		LSortListAdapter people = (LSortListAdapter) list.getAdapter();

		// the "常" switch: the often used people, seeded from the server
		FormHost.find(form.getView(), LSortListSwitchIcon.class).performClick();
		FormHost.await(() -> list.getCount() == 1);
		assertEquals("张三", people.getItemDataText(0));
		FormHost.find(form.getView(), LSortListSwitchIcon.class).performClick();
		FormHost.await(() -> list.getCount() == 5);

		// several people: picked in turn, handed over on confirm
		FormHost.clickRow(list, people.getPositionByText("张三"));
		FormHost.clickRow(list, people.getPositionByText("王五"));
		form.onLFormTitleViewButtonClick(null, "confirm");
		assertEquals(2, picked.size());
		assertEquals("张三", picked.get(0).getName());
		assertEquals("主任", picked.get(0).getPostname());
		assertEquals("王五", picked.get(1).getName());


		// call mode: a tap opens the call sheet, a number there is dialled and reported
		LLinkManForm caller = new LLinkManForm(host.activity);
		caller.setShowType(0);
		caller.setListener(listener);
		FrameworkManager.getInstance().showForm(host.activity, caller, level);
		ListView list2 = FormHost.find(caller.getView(), ListView.class);
		FormHost.await(() -> list2.getCount() == 5);
		FormHost.clickRow(list2, ((LSortListAdapter) list2.getAdapter()).getPositionByText("张三"));
		LLinkManCallForm sheet = (LLinkManCallForm) FormHost.top();
		LinearLayout rows = (LinearLayout) sheet.getView();
		assertEquals(6, rows.getChildCount());
		rows.findViewWithTag("6001").performClick();
		// no call permission granted: the dialer takes the number
		Intent dial = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:6001", dial.getDataString());
		assertEquals("[1 6001 张三]", calls.toString());
		assertFalse(FormHost.top() instanceof LLinkManCallForm);

		// the sheet by name: text a mobile
		LLinkManCallForm byName = new LLinkManCallForm(host.activity);
		byName.setName("王五");
		FrameworkManager.getInstance().showNewForm(host.activity, byName);
		assertNull(((LinearLayout) byName.getView()).findViewWithTag("0371-65500002"));
		((LinearLayout) byName.getView()).getChildAt(3).performClick();
		Intent sms = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("smsto:13800000003", sms.getDataString());

		// rows share the default icon: a destroyed row leaves it to the others
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		LLinkManItem gone = new LLinkManItem(host.activity, false, true), kept = new LLinkManItem(host.activity, false, true);
		for (LLinkManItem row : new LLinkManItem[] { gone, kept })
		{
			row.setManIcon(icon);
			row.setIcon(icon);
		}
		gone.OnDestroy();
		assertFalse(icon.isRecycled());
	}
}
