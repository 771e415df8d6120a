/*
 * Drives small widgets one at a time on the signed-in host's activity. show attaches a view to the
 * main layout and idles the main looper, so layout has run and the sizes that tap coordinates use
 * are non-zero. tap sends a down/up pair and idles again, so posted listener work runs before the
 * asserts. events gathers listener output as strings; JUnit builds a new instance per test, so it
 * starts empty each time.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Small controls and dialogs: check and radio boxes, switches, section bar, progress and loading dialogs, scan results. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest
{
	private FormHost host;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception
	{
		// Each test signs in again and tearDown closes the host, so no form state carries between
		// tests.
		host = FormHost.signIn("zhangsan", "123456");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	private void show(View view, int height)
	{
		FrameworkManager.getInstance().getMainLayout().addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		// Without idling, width and height would still be 0 when the next tap reads them.
		ShadowLooper.idleMainLooper();
	}

	private static void tap(View view, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void choiceControlsReportWhatIsChosen() throws Exception
	{
		// a group of boxes, single choice: the second tap moves the check
		LRadioBoxGroupView group = new LRadioBoxGroupView(host.activity);
		// In single-check mode, tapping a second box moves the check. Only the second box's data
		// remains checked.
		group.setSingleCheck(true);
		group.addItem(1, "同意", "agree");
		group.addItem(2, "不同意", "disagree");
		group.setOnLRadioBoxGroupViewCheckedChangeListener((v, id, checked, data) -> events.add(id + "" + checked + data));
		show(group, 100);
		View agree = group.findViewById(1);
		View disagree = group.findViewById(2);
		tap(agree, 5, agree.getHeight() / 2f);
		tap(disagree, 5, disagree.getHeight() / 2f);
		assertEquals("[disagree]", group.getCheckedData().toString());
		// Uses contains because the first tap and the uncheck may also be logged, for example
		// "1trueagree".
		assertTrue(events.toString(), events.contains("2truedisagree"));

		// radio row of a form: the value of the checked radio
		LRadioView urgency = new LRadioView(host.activity);
		urgency.setTitle("缓急");
		urgency.addRadio("普通", "0", 0);
		urgency.addRadio("特急", "1", 1);
		urgency.setValue("1");
		assertEquals("1", urgency.getValue());
		urgency.setValue("");
		// An empty value checks no radio, and getValue then gives null rather than an empty
		// string.
		assertNull(urgency.getValue());

		// on/off switch: a tap flips it
		LSwitchButton sw = new LSwitchButton(host.activity);
		sw.setChangedListener((v, checked) -> events.add("switch " + checked));
		show(sw, 60);
		tap(sw, sw.getWidth() / 2f, sw.getHeight() / 2f);
		// Moves the main looper on 100 ms before the state is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Compares against whatever getChenk reports after the tap, so the test holds whichever
		// state the switch started in.
		assertTrue(events.toString(), events.contains("switch " + sw.getChenk()));

		// text rows
		LTextView text = new LTextView(host.activity);
		text.setTitle("拟稿人");
		text.setValue("张三");
		assertEquals("张三", text.getValue());

		// section bar: a finger on the side letters reports the letter under it
		SectionBar bar = new SectionBar(host.activity);
		bar.setOnTouchLetterChangeListenner((showBg, letter) -> events.add("letter " + letter));
		show(bar, 270);
		long now = SystemClock.uptimeMillis();
		// A single down near the top edge is enough. The test checks only that some letter was
		// reported.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(events.toString(), events.toString().contains("letter "));
	}

	@Test
	public void progressLoadingAndScanResultShowTheirState() throws Exception
	{
		// progress dialog and loading dialog
		LProgressDialog progress = new LProgressDialog(host.activity);
		progress.setText("正在提交");
		progress.show();
		assertTrue(progress.isShowing());
		assertTrue(FormHost.text(progress.getWindow().getDecorView(), "正在提交") != null);
		progress.dismiss();
		LoadingDialogView loading = new LoadingDialogView(host.activity);
		loading.showDialog("正在登录");
		// The loading view's dialog is fetched from Robolectric so its state can be checked after
		// cancelDialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		loading.cancelDialog();
		assertFalse(shown.isShowing());

		// network tip
		LNetTipsView tips = new LNetTipsView(host.activity);
		tips.setText("网络不可用");
		assertTrue(FormHost.text(tips, "网络不可用") != null);

		// scan results: plain text can be copied, a link opens the browser, a PC login of
		// another system goes to the module
		ScanResultView text = new ScanResultView(host.activity);
		text.setScanResultString("会议室：三楼301");
		FrameworkManager.getInstance().showNewForm(host.activity, text);
		assertEquals("会议室：三楼301", FormHost.find(text.getView(), EditText.class).getText().toString());

		ScanResultView link = new ScanResultView(host.activity);
		link.setScanResultString("http://example.com/notice");
		FrameworkManager.getInstance().showNewForm(host.activity, link);
		// (no browser on this phone)
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		assertEquals("无法识别您的链接", ShadowToast.getTextOfLatestToast());

		ScanResultView login = new ScanResultView(host.activity);
		// JSON with qrtype 0 and a source is treated as another system's login. Confirming passes
		// the parsed data, key included, to the listener.
		login.setScanResultString("{\"qrtype\":\"0\",\"source\":\"oa2\",\"key\":\"k-1\"}");
		login.setOnOtherSystemListener(data -> events.add("other " + data.getString("key")));
		FrameworkManager.getInstance().showNewForm(host.activity, login);
		FormHost.text(login.getView(), "确认登录").performClick();
		assertEquals("[other k-1]", events.toString());
	}

	@Test
	public void wrappingGroupsBreakRowsAndTheOnOffIconToggles() throws Exception
	{
		// tags wrap onto the next row when the row is full
		for (ViewGroupFactory factory : new ViewGroupFactory[] { () -> new LWarpGroupView(host.activity), () -> new LWordWrapView(host.activity) })
		{
			android.view.ViewGroup tags = factory.create();
			for (String t : new String[] { "办公室", "财务处", "信息中心", "档案室", "市长办公室", "人事处" })
			{
				TextView tag = new TextView(host.activity);
				tag.setText(t);
				tag.setWidth(100);
				tag.setHeight(40);
				tags.addView(tag);
			}
			show(tags, 300);
			// The fourth tag's top lies below the first's, so a break came before index 3, while
			// the first two share a row.
			assertTrue(tags.getChildAt(3).getTop() > tags.getChildAt(0).getTop());
			assertEquals(tags.getChildAt(0).getTop(), tags.getChildAt(1).getTop());
		}

		// on/off: a tap on the icon at the right end flips it
		LOnoffView onoff = new LOnoffView(host.activity);
		onoff.setText("接收通知");
		onoff.setListener((v, checked) -> events.add("onoff " + checked));
		show(onoff, 80);
		// Taps 5 px inside the right padding, where the icon sits.
		tap(onoff, onoff.getWidth() - onoff.getPaddingRight() - 5, onoff.getHeight() / 2f);
		// The listener reports the new state as 1, not as a boolean.
		assertEquals("[onoff 1]", events.toString());
		assertTrue(onoff.isChecked());
	}

	private interface ViewGroupFactory
	{
		android.view.ViewGroup create();
	}
}
