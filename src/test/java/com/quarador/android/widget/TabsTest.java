package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.lviewpage.FragmentView;
import com.quarador.android.widget.lviewpage.OnCurrentViewPagerSelectedListener;
import com.quarador.android.widget.lviewpage.SwitchBtnParam;
import com.quarador.android.widget.titleview.LTitleView;
import com.quarador.hnoa.phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Tabs, pagers and title bars. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest
{
	private FormHost host;
	private final List<String> events = new ArrayList<String>();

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

	/** Shows the view on screen: laid out, then drawn once (these widgets build their items as they draw). */
	private void show(View view, int height)
	{
		FrameworkManager.getInstance().getMainLayout().addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		ShadowLooper.idleMainLooper();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}

	/** A finger tap at (x, y) of view. */
	private static void tap(View view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tabStripsReportTheTappedTab() throws Exception
	{
		// tab bar: three tabs
		LTab tab = new LTab(host.activity);
		for (String t : new String[] { "待办", "已办", "通知" })
			tab.addItem(t);
		tab.setBadge("通知", 5);
		tab.setOnLTabItemClickListener((v, position, text) -> events.add("tab " + position + text));
		show(tab, 100);
		// tabs are 70dp wide: the third one
		tap(tab, 70 * FrameworkManager.getInstance().getDensity() * 2.5f, 50);
		assertEquals("[tab 2通知]", events.toString());

		// switch strip
		LSwitchView sw = new LSwitchView(host.activity);
		sw.addItem("全部");
		sw.addItem("未读");
		sw.setListener(new LSwitchView.ILSwitchViewListener()
		{
			public void onLSwitchViewSelected(View v, int index, String text, Object data)
			{
				events.add("switch " + index + text);
			}

			public void onLSwitchViewClick(View v, int index, String text, Object data)
			{
			}
		});
		show(sw, 100);
		tap(sw, sw.getWidth() * 0.75f, 50);
		assertTrue(events.contains("switch 1未读"));
		// an item added after the first draw: the next draw shares the width among all three
		sw.addItem("已读");
		sw.draw(new Canvas(Bitmap.createBitmap(sw.getWidth(), sw.getHeight(), Bitmap.Config.ARGB_8888)));
		tap(sw, sw.getWidth() * 0.9f, 50);
		assertTrue(events.toString(), events.contains("switch 2已读"));

		// title tabs: built by update(), a tap selects
		LTabTitleView titles = new LTabTitleView(host.activity);
		titles.addItem("收文", "in");
		titles.addItem("发文", "out");
		titles.setOnLTabTitleViewSelectedListener((v, index, text, data) -> events.add("title " + index + text + data));
		titles.update();
		show(titles, 100);
		View out = FormHost.text(titles, "发文");
		(out.isClickable() ? out : (View) out.getParent()).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(events.toString(), events.contains("title 1发文out"));
		assertEquals(1, titles.getSelected());
		// a new icon for a tab keeps its title
		titles.updateItem(1, R.drawable.deving);
		assertTrue(FormHost.text(titles, "发文") != null);
		// the page goes away right after a tap, before the tab strip has scrolled to the tab
		View in = FormHost.text(titles, "收文");
		(in.isClickable() ? in : (View) in.getParent()).performClick();
		titles.OnDestroy();
		ShadowLooper.idleMainLooper();

		// tab view as breadcrumbs (type 1): a tap on an earlier tab drops the ones after it
		LTabView crumbs = new LTabView(host.activity);
		crumbs.setType(1);
		crumbs.setOnLTabViewClickListener((v, button, value) -> events.add("crumb " + value));
		crumbs.addSwitchButton("河南省人民政府办公厅", 1, 200, false);
		crumbs.addSwitchButton("办公室", 2, 120, true);
		show(crumbs, 100);
		View first = FormHost.text(crumbs, "河南省人民政府办公厅");
		while (first.getTag() == null)
			first = (View) first.getParent();
		first.performClick();
		assertTrue(events.toString(), events.contains("crumb 1"));
		assertTrue(FormHost.text(crumbs, "办公室") == null);

		// scrolling tab strip
		LTabScrollView scroll = new LTabScrollView(host.activity);
		scroll.addItem("全部", 0, "all");
		scroll.addItem("会议", 3, "meeting");
		scroll.setListener(new LTabScrollView.LTabScrollViewListener()
		{
			public <T> void onLTabScrollViewClick(View view, int index, String text, int badge, T data)
			{
				events.add("scroll " + index + text + badge + data);
			}

			public <T> void onLTabScrollViewButtonClick(View view, String itemtext, int index, String text, T data)
			{
			}

			public <T> void onLTabScrollViewSelectChanged(View view, int index, String text, int badge, T data)
			{
			}
		});
		show(scroll, 100);
		tap(scroll, 150, 50);
		assertTrue(events.toString(), events.toString().contains("scroll 1会议3meeting") || events.toString().contains("scroll 0全部0all"));
	}

	/** A page of the pager, counting its life-cycle calls. */
	private class Page extends FragmentView
	{
		private final String name;

		Page(Context context, String name)
		{
			super(context);
			this.name = name;
		}

		public void onCreate()
		{
			events.add("create " + name);
		}

		public View onCreateView(Context context)
		{
			TextView view = new TextView(context);
			view.setText(name);
			return view;
		}

		public void onDestroy()
		{
		}

		public void onDestroyView()
		{
		}

		public void onStart()
		{
		}

		public void onStop()
		{
		}
	}

	@Test
	public void pagersTurnPagesFromTheirButtonsAndTitlesReportTheirButtons() throws Exception
	{
		// paged view with title buttons: a button turns to its page, pages are created when first shown
		com.quarador.android.widget.lviewpage.LViewPager pager = new com.quarador.android.widget.lviewpage.LViewPager(host.activity);
		for (String name : new String[] { "收文", "发文", "通知" })
		{
			SwitchBtnParam button = new SwitchBtnParam();
			button.setTitle(name);
			button.setFragmentView(new Page(host.activity, name));
			pager.addSwitchBtn(button);
		}
		pager.setCurrentViewPagerSelectedListener(new OnCurrentViewPagerSelectedListener()
		{
			public void onViewPageSelected(int position)
			{
				events.add("page " + position);
			}

			public void onViewPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			public void onViewPageScrollStateChanged(int state)
			{
			}
		});
		pager.createView();
		show(pager, 400);
		assertTrue(events.toString(), events.contains("create 收文"));
		((View) FormHost.text(pager, "通知").getParent()).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(events.toString(), events.contains("page 2"));
		assertTrue(events.toString(), events.contains("create 通知"));
		assertEquals(2, pager.getJazzyViewPager().getCurrentItem());

		// plain pager over views, with its dots
		LViewPager views = new LViewPager(host.activity);
		for (String name : new String[] { "一", "二" })
		{
			TextView page = new TextView(host.activity);
			page.setText(name);
			views.addItem(page);
		}
		assertEquals(2, views.getCount());
		views.removeItem(0);
		assertEquals("二", ((TextView) views.getItem(0)).getText().toString());

		// title bar: back and extension buttons report their event values
		LTitleView title = new LTitleView(host.activity);
		title.setTitleText("公文详情");
		title.setBackBtnEnevtvalue(-1);
		title.addExtendButton("保存", 7);
		title.setOnExtendBtnClickListener((v, value) -> events.add("button " + value));
		show(title, 120);
		title.getExtendButton(7).performClick();
		assertTrue(events.toString(), events.contains("button 7"));
	}
}
