/*
 * Checks the look and layout widgets under Robolectric's native graphics. Each widget is drawn
 * into a bitmap through Host.draw and read back by pixel, or sent synthetic MotionEvents through
 * touch and tap. Listeners append tagged lines to seen, so one final comparison checks which
 * callbacks ran and their order. NORMAL and PRESSED are two distinct opaque colours that tell the
 * unpressed and pressed states apart.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The look and layout widgets: each draws, and reports taps and presses to its listener as callers expect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookWidgetsTest
{
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh activity; the pressed-state
	 * checks attach views to it.
	 */
	private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> seen = new ArrayList<String>();
	/**
	 * Opaque and far apart, so a read pixel matches exactly one of the two.
	 */
	private static final int NORMAL = Color.rgb(10, 120, 200);
	private static final int PRESSED = Color.rgb(200, 60, 10);

	/**
	 * Sends one MotionEvent at (x, y) with zero down and event times and no meta state.
	 */
	private static void touch(View v, int action, float x, float y)
	{
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A down then an up at the same point, the smallest gesture a view takes as a tap.
	 */
	private static void tap(View v, float x, float y)
	{
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Draws v at 120x60 and returns the middle pixel (60, 30), away from corners and borders.
	 */
	private static int centre(View v)
	{
		return Host.draw(v, 120, 60).getPixel(60, 30);
	}

	@Test
	public void eachDraws()
	{
		// Insertion order is kept, so blank names the failing widgets in the order they were
		// built.
		Map<String, View> views = new LinkedHashMap<String, View>();
		LBorderLinearLayout border = new LBorderLinearLayout(ctx);
		border.setBackgroundColor(NORMAL);
		border.setFilletRadius(8);
		views.put("LBorderLinearLayout", border);
		LBorderView borderView = new LBorderView(ctx);
		borderView.setBorderColor(Color.BLACK);
		borderView.setBorderWidth(4);
		views.put("LBorderView", borderView);
		LEditTextView2 edit2 = new LEditTextView2(ctx);
		edit2.setQuaradorBack(NORMAL, 2, Color.BLACK, 6);
		views.put("LEditTextView2", edit2);
		FormTitleView title = new FormTitleView(ctx);
		title.setTitle("标题");
		views.put("FormTitleView", title);
		LFormTitleView ltitle = new LFormTitleView(ctx);
		ltitle.setTitle("标题");
		views.put("LFormTitleView", ltitle);
		FormTipsView tips = new FormTipsView(ctx);
		tips.setTipsText("暂无数据");
		views.put("FormTipsView", tips);
		views.put("LIndexSideView", new LIndexSideView(ctx));
		HeadImageView heads = new HeadImageView(ctx);
		heads.setNameArray(new String[]{"张三", "李四", "王五"});
		views.put("HeadImageView", heads);
		LHeadIconView icon = new LHeadIconView(ctx);
		icon.setBitmap(Bitmap.createBitmap(new int[]{NORMAL, NORMAL, NORMAL, NORMAL}, 2, 2, Bitmap.Config.ARGB_8888));
		views.put("LHeadIconView", icon);
		LImageHScrollView pages = new LImageHScrollView(ctx);
		pages.addItem("a.png", Bitmap.createBitmap(new int[]{NORMAL}, 1, 1, Bitmap.Config.ARGB_8888), "a");
		views.put("LImageHScrollView", pages);
		LDirTreeView tree = new LDirTreeView(ctx);
		// A top-level folder item: an empty parent id, id d1.
		tree.addItem(true, "", "d1", "办公室");
		views.put("LDirTreeView", tree);
		StringBuilder blank = new StringBuilder();
		for (Map.Entry<String, View> e : views.entrySet())
		{
			// A widget goes into blank when Host.count returns 0 for its 160x160 drawing; the
			// assertion then names every such widget at once rather than stopping at the first.
			if (0 == Host.count(Host.draw(e.getValue(), 160, 160), 0))
			{
				blank.append(e.getKey()).append(' ');
			}
		}
		assertTrue("drew nothing: " + blank, 0 == blank.length());
		// a plain colour behind the name circle (a drawable without a size of its own)
		HeadImageView coloured = new HeadImageView(ctx);
		coloured.setNameArray(new String[]{"张三"});
		coloured.setBackgroundColor(PRESSED);
		// The corner pixel lies outside a centred circle, so it must show the plain background
		// even though that drawable has no size of its own.
		assertEquals(PRESSED, Host.draw(coloured, 160, 160).getPixel(0, 0));

		// state-list backgrounds show the pressed colour while pressed
		LButtonBg button = new LButtonBg(ctx);
		// The same eight arguments go to all three widgets; only the first two colours, normal and
		// pressed, are checked.
		button.setBackgroundColor(NORMAL, PRESSED, NORMAL, Color.GRAY, NORMAL, 4, 0, 0);
		LEditTextView1 edit1 = new LEditTextView1(ctx);
		edit1.setBackgroundColor(NORMAL, PRESSED, NORMAL, Color.GRAY, NORMAL, 4, 0, 0);
		LImageViewBg image = new LImageViewBg(ctx);
		image.setBackgroundColor(NORMAL, PRESSED, NORMAL, Color.GRAY, NORMAL, 4, 0, 0);
		LinearLayout window = new LinearLayout(ctx);
		// Each view is attached to the activity's window before its pressed state is set and
		// drawn.
		ctx.setContentView(window);
		for (View v : new View[]{button, edit1, image})
		{
			window.addView(v);
			// The class name is the assertion message, so a failure names the widget.
			assertEquals(v.getClass().getSimpleName(), NORMAL, centre(v));
			v.setPressed(true);
			assertEquals(v.getClass().getSimpleName(), PRESSED, centre(v));
		}
		// LButtonView takes its selected colour while touched
		LButtonView buttonView = new LButtonView(ctx);
		buttonView.setBgColorNormal(NORMAL);
		buttonView.setBgColorSelected(PRESSED);
		// A first draw gives the button its size before the touch.
		Host.draw(buttonView, 120, 60);
		touch(buttonView, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(PRESSED, centre(buttonView));
		touch(buttonView, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(NORMAL, centre(buttonView));
		// with a selected colour alone, release gives back the background from before the press
		LButtonView plain = new LButtonView(ctx);
		plain.setBgColorSelected(PRESSED);
		window.addView(plain);
		// Records what a LButtonView with no normal colour draws, so the release can be checked
		// against exactly that.
		int unpressed = centre(plain);
		touch(plain, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(PRESSED, centre(plain));
		touch(plain, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(unpressed, centre(plain));
		// opaque touch colours (negative ints) show on the index while it is touched and after
		LIndexSideView index = new LIndexSideView(ctx);
		index.setTouchDownBackgroundColor(PRESSED);
		index.setTouchUpBackgroundColor(NORMAL);
		// At 20x270, y = 25 falls on the same index entry that the click test shows as C at
		// position 2.
		Host.draw(index, 20, 270);
		touch(index, MotionEvent.ACTION_DOWN, 5, 25);
		// Read from the background ColorDrawable directly rather than by drawing.
		assertEquals(PRESSED, ((ColorDrawable) index.getBackground()).getColor());
		touch(index, MotionEvent.ACTION_UP, 5, 25);
		assertEquals(NORMAL, ((ColorDrawable) index.getBackground()).getColor());

		// the border is drawn with the alpha set for it
		LBorderView faint = new LBorderView(ctx);
		faint.setBorderColor(Color.BLACK);
		faint.setBorderWidth(4);
		faint.setBorderAlpha(128);
		// Pixel (80, 1) lies on the top border line; its alpha must be 128, give or take 1.
		assertEquals(128, Color.alpha(Host.draw(faint, 160, 160).getPixel(80, 1)), 1);
		// a new circle colour asks for a redraw
		LRoundView round = new LRoundView(ctx);
		Host.draw(round, 40, 40);
		round.setColor(PRESSED);
		// isDirty after the earlier draw shows that setColor invalidated the view.
		assertTrue(round.isDirty());
		// a watermark the framework had off at construction draws once it is turned on
		FrameworkManager.getInstance().setWaterMarkEnable(null, false);
		LWatermarkLayout mark = new LWatermarkLayout(ctx);
		FrameworkManager.getInstance().setWaterMarkEnable(null, true);
		mark.setWaterMarkEnable(true);
		// willNotDraw false means the layout's own drawing is no longer skipped.
		assertFalse(mark.willNotDraw());
	}

	@Test
	public void imagePagesTurnOnTheUiThreadAndSettleWhenADragIsTakenAway() throws Exception
	{
		LImageHScrollView pages = new LImageHScrollView(ctx);
		// Autoplay off, so no timer turns pages while the drag is checked.
		pages.setAutoPlay(false);
		pages.addItem("a.png", Bitmap.createBitmap(new int[]{NORMAL}, 1, 1, Bitmap.Config.ARGB_8888), "A");
		pages.addItem("b.png", Bitmap.createBitmap(new int[]{PRESSED}, 1, 1, Bitmap.Config.ARGB_8888), "B");
		LinearLayout window = new LinearLayout(ctx);
		// At 200x100 the pixel at x = 190 lies near the right edge of the first page.
		window.addView(pages, 200, 100);
		ctx.setContentView(window);
		Host.draw(pages, 200, 100);
		// a parent takes a sideways drag away: the first page shows whole again
		touch(pages, MotionEvent.ACTION_DOWN, 150, 50);
		touch(pages, MotionEvent.ACTION_MOVE, 110, 52);
		touch(pages, MotionEvent.ACTION_CANCEL, 110, 52);
		pages.stop();
		// The first page's colour at x = 190 shows only if the pages have gone back to offset 0.
		assertEquals(NORMAL, Host.draw(pages, 200, 100).getPixel(190, 50));
		// an autoplay tick turns the page on the UI thread, not on the timer's
		pages.setAutoPlayRate(60000);
		pages.play(0);
		Thread.sleep(300);
		// After 300 ms the page has not turned yet, because the turn waits for the main looper.
		assertEquals(NORMAL, Host.draw(pages, 200, 100).getPixel(100, 50));
		// Running the main looper lets the posted turn happen, so page two, PRESSED, is at the
		// centre.
		ShadowLooper.idleMainLooper();
		pages.stop();
		assertEquals(PRESSED, Host.draw(pages, 200, 100).getPixel(100, 50));
	}

	@Test
	public void eachReportsItsClicks()
	{
		LButton button = new LButton(ctx);
		// The value 7 comes back as the listener's second argument.
		button.setEventValue(7);
		button.setOnLButtonClickListener(new OnLButtonClickListener()
		{
			public void onLButtonClick(View view, int value) { seen.add("LButton " + value); }
		});
		// pressing greys its text (a single centred line, which Robolectric's text layout leaves undrawn)
		TextView text = Host.text(button, "确定");
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(Color.GRAY, text.getCurrentTextColor());
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		// The released text colour is #2a2b2b, not the NORMAL of any other widget.
		assertEquals(Color.parseColor("#2a2b2b"), text.getCurrentTextColor());
		button.performClick();
		button.setEnabled(false);
		// The click while disabled must not report, so seen holds a single LButton line.
		button.performClick();

		FormTitleView title = new FormTitleView(ctx);
		title.setOnFormTitleViewBackClickListener(new FormTitleView.OnFormTitleViewBackClickListener()
		{
			public void onFormTitleViewBackClick(View v) { seen.add("FormTitleView back"); }
		});
		// Every clickable descendant is clicked; only the back listener logs anything.
		for (View v : Host.find(title, View.class))
		{
			if (v.hasOnClickListeners())
			{
				v.performClick();
			}
		}

		LFormTitleView ltitle = new LFormTitleView(ctx);
		ltitle.addButton("save", "保存");
		ltitle.setListener(new LFormTitleView.ILFormTitleViewListener()
		{
			public void onLFormTitleViewBackClick(View view) { seen.add("LFormTitleView back"); }
			public void onLFormTitleViewButtonClick(View view, String name) { seen.add("LFormTitleView " + name); }
		});
		// Drawn 320x50 so x = 5 hits the back area and x = 315 the save button added on the right.
		Host.draw(ltitle, 320, 50);
		tap(ltitle, 5, 25);
		tap(ltitle, 315, 25);

		FormTipsView tips = new FormTipsView(ctx);
		tips.setOnFormTipsViewIconClickListener(new FormTipsView.OnFormTipsViewIconClickListener()
		{
			public void onFormTipsViewIconClick(View parent, View child) { seen.add("FormTipsView icon"); }
		});
		Host.find(tips, ImageView.class).get(0).performClick();

		LIndexSideView index = new LIndexSideView(ctx);
		index.setOnLIndexSideViewSelectChangeListener(new OnLIndexSideViewSelectChangeListener()
		{
			public void OnLIndexSideViewSelectChange(String key, int i) { seen.add("LIndexSideView " + key + " " + i); }
		});
		Host.draw(index, 20, 270);
		// Down at y = 25 selects C at index 2; the move to y = 28 stays on it and reports nothing;
		// the up reports null and -1.
		touch(index, MotionEvent.ACTION_DOWN, 5, 25);
		touch(index, MotionEvent.ACTION_MOVE, 5, 28);
		touch(index, MotionEvent.ACTION_UP, 5, 28);

		LImageHScrollView pages = new LImageHScrollView(ctx);
		pages.addItem("a.png", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "A");
		pages.addItem("b.png", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "B");
		pages.setListener(new LImageHScrollView.ILImageHScrollViewListener()
		{
			public <T> void onLImageHScrollViewItemClick(View v, String url, int i, Bitmap bitmap, T data) { seen.add("LImageHScrollView " + url + " " + i + " " + data); }
		});
		Host.draw(pages, 200, 100);
		// A tap at the centre reports the first page: url a.png, index 0, data A.
		tap(pages, 100, 50);

		LDirTreeView tree = new LDirTreeView(ctx);
		tree.addItem(true, "", "d1", "办公室");
		tree.addItem(false, "d1", "f1", "通知.doc");
		tree.setListener(new LDirTreeView.ILDirTreeViewListener()
		{
			public <T> void onLDirTreeViewSelectedChange(LDirTreeView view, int i, String id, String name, boolean selected, boolean isdir, T data) { seen.add("LDirTreeView selected " + id + " " + selected); }
			public <T> void onLDirTreeViewExpandChange(LDirTreeView view, int i, String id, String name, boolean selected, boolean expand, boolean haschildren, T data) { seen.add("LDirTreeView expand " + id + " " + expand); }
		});
		Host.draw(tree, 300, 200);
		// The shown count before the tap; expanding d1 must add exactly its one child row.
		int shown = tree.getCount(true);
		// The tap on the top row both expands and selects d1, with the expand reported first.
		tap(tree, 150, 10);
		assertEquals(shown + 1, tree.getCount(true));

		assertEquals("[LButton 7, FormTitleView back, LFormTitleView back, LFormTitleView save, FormTipsView icon, "
				+ "LIndexSideView C 2, LIndexSideView null -1, LImageHScrollView a.png 0 A, "
				+ "LDirTreeView expand d1 true, LDirTreeView selected d1 true]", seen.toString());
	}
}
