/*
 * Robolectric tests that start the local LeapServer and build an AppActivity before each test,
 * then tear both down afterwards. Each test drives one helper that puts UI on that activity: the
 * screenshot helper writes a JPEG and shows a preview form that goes away once main-looper time
 * passes; the task helper runs queued tasks in order behind an LTaskForm; the call picker shows a
 * sheet whose rows start intents or call a listener; the alert dialog shows text and buttons. The
 * two private helpers find views by their exact shown text, and tests use them to click or check
 * labels inside dialog windows.
 */
package com.quarador.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarador.android.Dialog.AlertDialog;
import com.quarador.android.Dialog.AlertDialogListener;
import com.quarador.android.call.callHelper;
import com.quarador.android.widget.LTaskForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import leap.LeapServer;

/** Helpers that show forms and dialogs in an LFActivity: screenshot, task runner, call picker, alert. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormHelpersTest
{
	private LeapServer server;
	private ActivityController<LeapSupport.AppActivity> controller;
	/**
	 * Built anew for every test by setUp, so no form or dialog carries over between tests.
	 */
	private LFActivity activity;

	@Before
	public void setUp() throws Exception
	{
		// Started before the activity is built; tearDown stops it only after the activity has been
		// destroyed.
		server = LeapSupport.start();
		// setup() takes the activity through create, start and resume, so its window exists before
		// any dialog or form is shown on it.
		controller = Robolectric.buildActivity(LeapSupport.AppActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown()
	{
		// Walks the activity back through the same lifecycle in reverse before the server is
		// stopped.
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Clicks the view showing the text, or the nearest clickable parent. */
	private static boolean click(View root, String text)
	{
		// Depth-first search; the first TextView whose text matches exactly is the one clicked,
		// even if a later one also matches.
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())))
		{
			View v = root;
			// Climbs to the nearest ancestor that has a click listener, since rows often put the
			// listener on the container, not on the label. With none, the loop ends at the topmost
			// View.
			while (!v.hasOnClickListeners() && v.getParent() instanceof View)
				v = (View) v.getParent();
			// performClick is false when the reached view has no listener, so a label with no
			// listener anywhere above it reports false; the alert's button added with a null
			// listener relies on this.
			return v.performClick();
		}
		// Children are searched in index order, and the first match stops the search.
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (click(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	/** The text if a TextView under root shows it, else null. */
	private static String text(View root, String text)
	{
		// A TextView answers by itself: it must match exactly and be shown, so a matching label
		// that is hidden or under a hidden parent gives null.
		if (root instanceof TextView)
			return text.equals(String.valueOf(((TextView) root).getText())) && root.isShown() ? text : null;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (text(((ViewGroup) root).getChildAt(i), text) != null)
					return text;
		return null;
	}

	@Test
	public void screenshotIsSavedPreviewedAndReported() throws Exception
	{
		TextView view = new TextView(activity);
		view.setText("截图内容");
		view.setBackgroundColor(Color.YELLOW);
		// Measuring and laying out by hand gives the unattached view a 200×100 size, so the shot
		// has real pixels; the width is checked below.
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 100);
		String[] shot = new String[1];
		// The path is read right after shot returns, so the listener must already have been called
		// by then.
		LViewshotHelper.getInstance().setListener(path -> shot[0] = path);
		// The same 1 is passed to getForm below to find the preview form.
		LViewshotHelper.getInstance().shot(activity, 1, view);

		BitmapFactory.Options o = new BitmapFactory.Options();
		// Reads only the file header, giving the type and size without decoding the bitmap.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shot[0], o);
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(200, o.outWidth);
		assertTrue(FrameworkManager.getInstance().getForm(1).getLFView().getView().isShown());
		// Running two seconds of delayed main-looper work lets the preview close; the form is
		// accepted whether it was removed or only hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Form preview = FrameworkManager.getInstance().getForm(1);
		assertTrue(preview == null || View.GONE == preview.getVisibility());
	}

	@Test
	public void tasksRunInOrderWithProgressFormAndStopWhenAskedTo() throws Exception
	{
		List<String> finished = new ArrayList<>();
		// Slot 0 is set when all tasks have finished; slot 1 is set only if the third task runs.
		boolean[] done = new boolean[2];
		// Holds the first task inside run until the test has checked that the progress form is up.
		CountDownLatch formChecked = new CountDownLatch(1);
		LTaskHelper.getInstance().setListener(new ILTaskListener()
		{
			@Override
			public void onLTaskFinish(String taskId, String errMsg)
			{
				finished.add(taskId + ":" + errMsg);
			}

			@Override
			public void onLTasksFinish()
			{
				done[0] = true;
			}
		});
		LTaskHelper.getInstance().addTask(new LTask()
		{
			@Override
			public boolean run(ILTask task)
			{
				task.setID("download");
				// The name set here comes back as the second part of the finish record, as in
				// "download:下载完成".
				task.setName("下载完成");
				task.setProgress(100);
				try
				{
					// Waits at most ten seconds; an interruption is ignored and run goes on.
					formChecked.await(10, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
				}
				// false lets the queue go on to the next task.
				return false;
			}
		});
		LTaskHelper.getInstance().addTask(new LTask()
		{
			@Override
			public boolean run(ILTask task)
			{
				task.setID("upload");
				task.setName("上传失败");
				// true stops the queue after this task, so the third task never runs and its flag
				// stays false.
				return true;
			}
		});
		LTaskHelper.getInstance().addTask(new LTask()
		{
			@Override
			public boolean run(ILTask task)
			{
				done[1] = true;
				return false;
			}
		});
		LTaskHelper.getInstance().doTask();
		// The progress form is shown through the main looper, so it must be idled before form 0 is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FrameworkManager.getInstance().getForm(0).getLFView() instanceof LTaskForm);
		formChecked.countDown();

		// Polls until onLTasksFinish has run, which happens even though the queue was stopped
		// early.
		assertTrue(LeapSupport.await(() -> done[0]));
		assertEquals("[download:下载完成, upload:上传失败]", finished.toString());
		assertFalse(done[1]);
		// The progress form is hidden, not removed, once the tasks end.
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(0).getVisibility());
	}

	@Test
	public void callPickerCallsTextsOrReportsTheOtherItem()
	{
		callHelper call = new callHelper(activity);
		call.setName("张三");
		call.setPhone("手机", "13800138000");
		call.setMsg("短信", "13800138000");
		// This item is not dialled or texted; tapping it hands its title and value to the listener
		// set below.
		call.addCall("邮件", "zhangsan@hn.gov.cn", -1);
		String[] other = new String[2];
		call.setOnCallHelperItemClickListener((title, value) ->
		{
			other[0] = title;
			other[1] = value;
		});

		call.show();
		// The later show() calls click through this same dialog object, so show() must reopen the
		// same sheet each time.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// Before CALL_PHONE is granted, the tap opens the dialer with the number filled in
		// (ACTION_DIAL), and the sheet closes.
		assertTrue(click(sheet.getWindow().getDecorView(), "手机"));
		// without the call permission the dialer takes the number; with it the number is called
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());
		assertFalse(sheet.isShowing());
		// With the permission granted, the same tap calls directly (ACTION_CALL).
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		call.show();
		click(sheet.getWindow().getDecorView(), "手机");
		// getNextStartedActivity takes started intents in order, so each check sees only the
		// intent from the tap just made.
		assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());

		call.show();
		click(sheet.getWindow().getDecorView(), "短信");
		assertEquals("smsto:13800138000", shadowOf(activity).getNextStartedActivity().getDataString());

		call.show();
		click(sheet.getWindow().getDecorView(), "邮件");
		assertEquals("邮件", other[0]);
		assertEquals("zhangsan@hn.gov.cn", other[1]);
	}

	@Test
	public void alertShowsItsTextAndButtonsAndCallsTheListener()
	{
		AlertDialog alert = new AlertDialog(activity);
		alert.setTitle("提示");
		alert.setBody("确定删除该文件吗？");
		View[] clicked = new View[1];
		alert.addButton("删除", new AlertDialogListener()
		{
			@Override
			public void onClick(View v)
			{
				clicked[0] = v;
				// _callback belongs to AlertDialogListener; calling onCancel on it is what closes
				// the alert, as the final checks show.
				_callback.onCancel();
			}
		});
		// A null listener leaves this button with no click listener, so clicking it returns false
		// and the alert stays open.
		alert.addButton("取消", null);
		alert.show();

		View window = alert.getWindow().getDecorView();
		assertEquals("提示", text(window, "提示"));
		assertFalse(click(window, "取消"));
		assertTrue(alert.isShowing());
		assertEquals("确定删除该文件吗？", text(window, "确定删除该文件吗？"));
		assertTrue(click(window, "删除"));
		// The view given to the listener is the button itself, a TextView showing its label.
		assertEquals("删除", ((TextView) clicked[0]).getText().toString());
		assertFalse(alert.isShowing());
	}
}
