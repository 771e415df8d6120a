/*
 * Signs in through FormHost before each test and closes it after. Each widget is added full size
 * to FrameworkManager's main layout and driven with dispatched touches. A paged LListView over
 * People reports row clicks and page requests. An LTreeView fetches organisation children from
 * studio_searchChildOrgAndAddr the first time each level opens. An LSortListView fed by
 * LLinkManAdapter sorts by short pinyin, jumps from its side bar and filters from its search box;
 * visible() reads the texts that are actually shown.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Lists and trees: the paged list, the organisation tree, the A-Z person list. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest
{
	/**
	 * Twelve names, so both the People rows and the sort list hold 12 entries.
	 */
	private static final String[] NAMES = { "张三", "李四", "王五", "赵六", "钱七", "孙八", "周九", "吴十", "郑一", "冯二", "陈明", "褚亮" };

	private FormHost host;

	@Before
	public void setUp() throws Exception
	{
		host = FormHost.signIn("zhangsan", "123456");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	private void show(View view)
	{
		FrameworkManager.getInstance().getMainLayout().addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Idles the main looper so layout and posted work finish before any touch.
		ShadowLooper.idleMainLooper();
	}

	private static void swipe(View view, float fromY, float toY)
	{
		// All events share one down time; the four moves are 10 ms apart and the UP comes at 50
		// ms.
		long now = SystemClock.uptimeMillis();
		float x = 50;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Page 2 of 3 of a list of people, grouped by the first letter of their pinyin. */
	private class People extends LListViewAdapter
	{
		People()
		{
			super(host.activity);
		}

		public int getCount()
		{
			return NAMES.length;
		}

		public Object getItem(int position)
		{
			return NAMES[position];
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView row = new TextView(host.activity);
			row.setText(NAMES[position]);
			row.setHeight(60);
			return row;
		}

		@Override
		public String getIndexString(int position)
		{
			try
			{
				// First letter of the short pinyin, upper-cased; any exception gives "#".
				return PinyinHelper.getShortPinyin(NAMES[position]).substring(0, 1).toUpperCase();
			}
			catch (Exception e)
			{
				return "#";
			}
		}

		@Override
		public int getCurrentPageNumber()
		{
			// Page 2 of 3 is fixed, so both a previous and a next page exist to be asked for.
			return 2;
		}

		@Override
		public int getPageCountNumber()
		{
			return 3;
		}
	}

	@Test
	public void pagedListSelectsRowsAndAsksForTheOtherPages() throws Exception
	{
		final List<String> events = new ArrayList<String>();
		LListView list = new LListView(host.activity);
		list.setRecordsType(false);
		list.setShowPageSizeView(true);
		list.setOnLListViewClickListener((view, data, position, selected) -> events.add("click " + data + " " + position + " " + selected));
		list.setOnLListViewChangePageListener((type, page) -> events.add("page " + type + " " + page));
		list.setAdapter(new People());
		show(list);
		list.refresh();
		ShadowLooper.idleMainLooper();
		LinearLayout body = FormHost.find(list, LListViewBodyView.class);
		// The body holds one row view for each of the 12 names at once.
		assertEquals(NAMES.length, body.getChildCount());

		// a tap on the second row selects it
		ScrollView scroll = FormHost.find(list, ScrollView.class);
		// Aims at the vertical middle of row 1.
		float y = body.getChildAt(1).getY() + body.getChildAt(1).getHeight() / 2f;
		// A swipe that starts and ends at the same y acts as a tap.
		swipe(scroll, y, y);
		assertEquals("[click 李四 1 true]", events.toString());
		assertEquals("[李四]", list.getSeletedValue().toString());

		// pulled down at the top: the previous page; pushed up at the end: the next page
		events.clear();
		// Pulling down at the top asks for the previous page (type 0, page 1).
		swipe(scroll, 50, 150);
		scroll.scrollTo(0, body.getHeight());
		// After scrolling to the bottom, pushing up asks for the next page (type 1, page 3).
		swipe(scroll, 150, 50);
		assertEquals("[page 0 1, page 1 3]", events.toString());
	}

	@Test
	public void treeViewOpensTheOrganisationLevelByLevel() throws Exception
	{
		final LTreeView tree = new LTreeView(host.activity);
		// The adapter itself has no items; every row comes from addItem in add().
		LTreeViewAdapter adapter = new LTreeViewAdapter(host.activity)
		{
			public int getCount()
			{
				return 0;
			}

			public ViewGroup getView(int index)
			{
				return null;
			}

			public Object getItem(int index)
			{
				return null;
			}
		};
		tree.setAdapter(adapter);
		final List<String> checked = new ArrayList<String>();
		// Each check records the item's name followed by the state, for example the name then
		// true.
		tree.setOnLTreeViewCheckedListener((view, state, data) -> checked.add(((EntityBean) data).getString("name") + state));
		// module code: the top level from the server, a level's children when it first opens
		// (the tree passes true when a row opens)
		tree.setOnLTreeViewBeforExpandListener((view, opening, isfather, data) ->
		{
			EntityBean org = (EntityBean) data;
			// The loaded flag is kept in the bean itself, so reopening a level skips the fetch and
			// its children are not added twice.
			if (opening && !org.getBoolean("loaded", false))
			{
				org.put("loaded", true);
				add(tree, org.getString("id"), org.getString("id"));
			}
			return false;
		});
		// An empty org fetches the top level, and the null parent puts it at the root.
		add(tree, "", null);
		show(tree);
		assertEquals("[河南省人民政府办公厅, 郑州市人民政府]", visible(tree).toString());

		FormHost.text(tree, "河南省人民政府办公厅").performClick();
		assertEquals("[河南省人民政府办公厅, 办公室, 财务处, 信息中心, 档案室, 郑州市人民政府]", visible(tree).toString());
		FormHost.text(tree, "办公室").performClick();
		assertEquals("[河南省人民政府办公厅, 办公室, 张三, 赵六, 财务处, 信息中心, 档案室, 郑州市人民政府]", visible(tree).toString());
		// checking a person; closing the organisation hides its rows
		((ViewGroup) FormHost.text(tree, "赵六").getParent()).getChildAt(2).performClick();
		assertTrue(checked.contains("赵六true"));
		assertEquals("赵六", ((EntityBean) tree.getCheckedData().get(0)).getString("name"));
		// A second click on an open organisation closes it, and its descendants leave visible().
		FormHost.text(tree, "河南省人民政府办公厅").performClick();
		assertEquals("[河南省人民政府办公厅, 郑州市人民政府]", visible(tree).toString());
		// a row put in at the top
		tree.insertItem(0, "often", "常用联系人", new EntityBean());
		assertEquals("[常用联系人, 河南省人民政府办公厅, 郑州市人民政府]", visible(tree).toString());
	}

	/** Adds the server's children of org (""= top level) under parent. */
	private static void add(LTreeView tree, String org, String parent)
	{
		for (EntityBean child : Global.getInstance().call("studio_searchChildOrgAndAddr", EntityBean[].class, org))
		{
			// Recordtype 0 marks an organisation, whose display name comes from cnname; the chosen
			// text is copied into name so the checked listener and getCheckedData read one key.
			boolean isOrg = child.getInt("recordtype") == 0;
			child.put("name", isOrg ? child.getString("cnname") : child.getString("name"));
			tree.addItem(isOrg, parent, child.getString("id"), child.getString("name"), child);
		}
	}

	private static List<String> visible(View root)
	{
		List<String> names = new ArrayList<String>();
		collectTexts(root, names);
		return names;
	}

	private static void collectTexts(View v, List<String> names)
	{
		// isShown is false when the view or any ancestor is hidden, so rows under closed levels
		// are skipped.
		if (!v.isShown())
			return;
		// CheckBox extends TextView, so it is excluded to keep check-box labels out of the names.
		if (v instanceof TextView && !(v instanceof CheckBox))
			names.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), names);
		}
	}

	@Test
	public void sortListGroupsNamesByPinyinAndFilters() throws Exception
	{
		LSortListView list = new LSortListView(host.activity);
		LLinkManAdapter adapter = new LLinkManAdapter(host.activity);
		list.setAdapter(adapter);
		for (int i = 0; i < NAMES.length; i++)
			adapter.addData("p" + i, "u" + i, "a" + i, NAMES[i], "1380000000" + i, null, null);
		adapter.notifyDataSetChanged();
		show(list);
		ListView rows = FormHost.find(list, ListView.class);
		// A-Z by short pinyin: 陈明 (c) first, then 褚亮 (c), 冯二 (f) ...
		assertEquals("陈明", adapter.getItemDataText(0) == null ? null : ((LSortListViewSortData) rows.getAdapter().getItem(0)).getText());
		// the side bar: a touch on W jumps to 王五
		LSortListViewSideBarView bar = FormHost.find(list, LSortListViewSideBarView.class);
		// The bar is treated as 27 equal slots, and 22.5/27 of its height is the middle of
		// zero-based slot 22, the W slot.
		float y = bar.getHeight() * (22.5f / 27f);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, y, 0));
		ShadowLooper.idleMainLooper();
		// Reads the selected row if there is one, otherwise the first visible row.
		assertEquals("王五", ((LSortListViewSortData) rows.getAdapter().getItem(rows.getSelectedItemPosition() < 0 ? rows.getFirstVisiblePosition() : rows.getSelectedItemPosition())).getText());
		// the search box: by name or short pinyin
		FormHost.find(list, EditText.class).setText("zs");
		// "zs" matches only one name's short pinyin.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("张三", ((LSortListViewSortData) rows.getAdapter().getItem(0)).getText());
		FormHost.find(list, EditText.class).setText("xyz");
		// A query that matches no name or pinyin leaves no rows.
		assertEquals(0, rows.getAdapter().getCount());
		FormHost.find(list, EditText.class).setText("");
		// Clearing the box brings back all 12 rows.
		assertEquals(NAMES.length, rows.getAdapter().getCount());
	}
}
