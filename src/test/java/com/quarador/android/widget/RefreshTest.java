/*
 * Exercises the pull-to-refresh and load-more lists and the swipe row under Robolectric. Whole
 * finger gestures go through drag, and the main looper is stepped by frames between events.
 * Listeners log into events for one final order check. Each test signs in through FormHost, adds
 * its view to the framework's main layout with show, and closes the host afterwards.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.refreshlayout.IRefreshListener;
import com.quarador.android.widget.refreshlayout.LSwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Pull to refresh, load more at the end, swipe-to-reveal rows. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest
{
	private FormHost host;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception
	{
		// Each test starts from a signed-in host whose activity is the context for every view.
		host = FormHost.signIn("zhangsan", "123456");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	private void show(View view)
	{
		// Full size in the main layout so the view is measured and laid out; idling the looper
		// lets that pass run.
		FrameworkManager.getInstance().getMainLayout().addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		ShadowLooper.idleMainLooper();
	}

	/** A finger drag on view from (x, fromY) to (toX, toY) in steps. */
	private static void drag(View view, float x, float fromY, float toX, float toY)
	{
		// One down time for the whole gesture; each move comes 16 ms after the last and the up at
		// 200 ms.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++)
		{
			// Step i puts the finger i tenths of the way: a drag from y = 50 to 400 is at 85 after
			// step 1 and at 400 after step 10.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, fromY + (toY - fromY) * i / 10, 0));
			// a frame between moves
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, toX, toY, 0));
		// A second of looper time lets release animations and posted work finish before the test
		// goes on.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Half a second of animation frames, each scrolling the view on (Robolectric draws none). */
	private static void frames(View view)
	{
		// 30 frames of 16 ms, 480 ms in all.
		for (int frame = 0; frame < 30; frame++)
		{
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			// computeScroll lets the view advance any running scroll by one step.
			view.computeScroll();
		}
	}

	/**
	 * names(1, 3) gives three names ending in 1, 2 and 3; the page loader below uses names(page *
	 * 20 + 1, 20).
	 */
	private static List<String> names(int from, int count)
	{
		List<String> list = new ArrayList<String>();
		for (int i = from; i < from + count; i++)
			list.add("公文" + i);
		return list;
	}

	@Test
	public void listRefreshViewRefreshesOnPullAndLoadsTheNextPageAtTheEnd() throws Exception
	{
		LListRefreshView view = new LListRefreshView(host.activity);
		view.setRefreshEnable(true);
		view.setMorePageEnable(true);
		view.setMorePage(true);
		view.setAdapter(new ArrayAdapter<String>(host.activity, android.R.layout.simple_list_item_1, names(1, 3)));
		view.setListener(new LListRefreshView.ILListRefreshViewListener()
		{
			public void onLListRefreshViewRefresh(View v)
			{
				events.add("refresh");
			}

			public void onLListRefreshViewLoadNextPage(View v)
			{
				events.add("next");
			}

			public void onLListRefreshViewItemClick(View v, View itemView, int position, long id)
			{
				events.add("click " + position);
			}
		});
		show(view);
		ListView list = FormHost.find(view, ListView.class);
		// A pull down from y = 50 to 400 at the top of the list asks for a refresh.
		drag(list, 100, 50, 100, 400);
		// The refresh is finished before the tap and the upward drag that follow.
		view.finish();
		// a tap on the second row
		float y = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
		drag(list, 100, y, 100, y);
		// An upward drag from 300 to 20 past the last of three rows asks for the next page.
		drag(list, 100, 300, 100, 20);
		assertEquals("[refresh, click 1, next]", events.toString());
	}

	@Test
	public void finishEndsTheNextPageLoadWithRefreshOff() throws Exception
	{
		LListRefreshView view = new LListRefreshView(host.activity);
		view.setRefreshEnable(false);
		view.setMorePageEnable(true);
		view.setMorePage(true);
		view.setAdapter(new ArrayAdapter<String>(host.activity, android.R.layout.simple_list_item_1, names(1, 3)));
		view.setListener(new LListRefreshView.ILListRefreshViewListener()
		{
			public void onLListRefreshViewRefresh(View v) { events.add("refresh"); }
			public void onLListRefreshViewLoadNextPage(View v) { events.add("next"); }
			public void onLListRefreshViewItemClick(View v, View itemView, int position, long id) { }
		});
		LListModulelist modules = new LListModulelist(host.activity);
		modules.setRefreshEnable(false);
		modules.setMorePage(true);
		modules.setAdapter(new ArrayAdapter<String>(host.activity, android.R.layout.simple_list_item_1, names(1, 3)));
		modules.setListener(new LListModulelist.ILListRefreshViewListener()
		{
			public void onLListRefreshViewRefresh(View v) { events.add("refresh"); }
			public void onLListRefreshViewLoadNextPage(View v) { events.add("next"); }
			public void onLListRefreshViewItemClick(View v, View item, int pos, long id) { }
		});
		for (View list : new View[] { view, modules })
		{
			show(list);
			drag(FormHost.find(list, ListView.class), 100, 300, 100, 20);
			LRefreshView loading = FormHost.find(list, LRefreshView.class);
			// The upward drag leaves the footer's LRefreshView refreshing until finish is called.
			assertEquals(LRefreshView.STATUS_REFRESHING, loading.getStatus());
			if (list == view) view.finish(); else modules.finish();
			assertEquals(LRefreshView.STATUS_IDLE, loading.getStatus());
			// Removed before the next list is shown.
			FrameworkManager.getInstance().getMainLayout().removeView(list);
		}
		// One next per list and no refresh, since refresh is off in both.
		assertEquals("[next, next]", events.toString());
	}

	@Test
	public void refreshLayoutsCallTheirListeners() throws Exception
	{
		// pull view: a pull on its body asks for a refresh
		LPullView pull = new LPullView(host.activity);
		// A 400 px child gives the body something to pull.
		pull.getBodyLayout().addView(new TextView(host.activity), LinearLayout.LayoutParams.MATCH_PARENT, 400);
		pull.setOnLPullViewRefreshListener(v -> events.add("pull"));
		show(pull);
		// A 450 px drag down on the pull view starts a refresh.
		drag(pull, 100, 50, 100, 500);
		pull.finishRefresh();
		frames(pull);
		// a listener that finishes at once: the header goes back up
		pull.setOnLPullViewRefreshListener(v -> { events.add("pull"); pull.finishRefresh(); });
		drag(pull, 100, 50, 100, 500);
		frames(pull);
		// Scroll 0 shows the header has gone back up after the listener finished at once.
		assertEquals(0, pull.getScrollY());

		// load more: the next page is asked for on a worker and added when the list nears its end
		final ArrayAdapter<String> docs = new ArrayAdapter<String>(host.activity, android.R.layout.simple_list_item_1, names(1, 20));
		// Starts with 20 rows; the loader adds 20 more per requested page.
		LSwipeRefreshLayout more = new LSwipeRefreshLayout(host.activity);
		more.setAdapter(docs);
		more.setIRefreshListener(new IRefreshListener()
		{
			public Object refresh(int page)
			{
				events.add("page " + page);
				// For page 2 this returns 20 names starting at 41; setData then appends them,
				// taking the list from 20 to 40 rows.
				return names(page * 20 + 1, 20);
			}

			@SuppressWarnings("unchecked")
			public void setData(Object data)
			{
				docs.addAll((List<String>) data);
			}
		});
		show(more);
		ListView rows = FormHost.find(more, ListView.class);
		// the user scrolls down row by row
		for (int first = 0; first < 15 && !events.contains("page 2"); first++)
		{
			// Moves one row at a time, up to row 14, and stops once page 2 has been asked for; the
			// short sleep leaves the worker time to run.
			rows.setSelection(first);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// Polls until setData has appended the page, giving 40 rows.
		FormHost.await(() -> docs.getCount() == 40);
		assertEquals("[pull, pull, page 2]", events.toString());
	}

	@Test
	public void pullViewHeaderKeepsItsSetHeightBelowAnotherView() throws Exception
	{
		// under a 100 px bar, with the header set to 60 dp
		LinearLayout page = new LinearLayout(host.activity);
		// A 100 px view on top, then the pull view taking the remaining height through weight 1.
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(new View(host.activity), LinearLayout.LayoutParams.MATCH_PARENT, 100);
		LPullView pull = new LPullView(host.activity);
		pull.setTitleHeight(60);
		page.addView(pull, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		show(page);
		View header = (View) pull.getTitleLayout().getParent();
		View content = (View) pull.getBodyLayout().getParent();
		// setTitleHeight is in dp: 60 times the framework density gives the header's pixel height.
		assertEquals((int) (60 * FrameworkManager.getInstance().getDensity()), header.getHeight());
		// The header ends at 0, above the visible area, and the content fills the whole pull view.
		assertEquals(0, header.getBottom());
		assertEquals(0, content.getTop());
		assertEquals(pull.getHeight(), content.getHeight());
	}

	@Test
	public void swipeLayoutRevealsItsButtons() throws Exception
	{
		LSwipeLayout row = new LSwipeLayout(host.activity);
		TextView body = new TextView(host.activity);
		body.setText("关于做好通讯录更新工作的通知");
		// a row the user can tap, across the whole row
		body.setClickable(true);
		body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		row.setView(body);
		row.addButton("delete", "删除", "doc-1", 160, 0xFFE53935, Color.WHITE);
		row.setListener(new LSwipeLayout.ILSwipeLayoutListener()
		{
			public <T> void onLSwipeLayoutButtonClick(View v, String name, T data)
			{
				events.add(name + " " + data);
			}

			public void onLSwipeLayoutClick(View v, View bodyView)
			{
				events.add("body");
			}
		});
		// A row 120 px high, so y = 60 is its vertical middle.
		FrameworkManager.getInstance().getMainLayout().addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 120));
		ShadowLooper.idleMainLooper();
		// Dragging left from x = 300 to 20 opens the row: the body's parent ends with a negative
		// left.
		drag(row, 300, 60, 20, 60);
		assertTrue(((View) row.getView().getParent()).getLeft() < 0);
		// a tap on the revealed button
		drag(row, row.getWidth() - 20, 60, row.getWidth() - 20, 60);
		// Only the button reported, with its name and data; the body listener stayed silent.
		assertEquals("[delete doc-1]", events.toString());

		LMoreView more = new LMoreView(host.activity);
		more.setText("查看更多");
		more.setTipsText("共 20 条");
		// getText returns the set text, not the tips text.
		assertEquals("查看更多", more.getText());
	}
}
