/*
 * Exercises the feedback form end to end. open() signs in, writes four single-colour JPEG pictures
 * under the external DCIM folder and shows a FeedbackForm, keeping its level so the file chooser
 * it opens can be found at level + 1. Each test types into the form's two EditTexts, attaches
 * photos through addPhoto and submits with the first LTextViewBg. It then reads the entry the
 * submit added to WidgetArea.FEEDBACK. tearDown lifts the upload refusal, clears the user flag and
 * closes the host, so every test starts signed out.
 */
package com.quarador.android.widget.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFActivity;
import com.quarador.android.widget.Host;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LHorizontalListView;
import com.quarador.android.widget.LTextViewBg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import leap.Json;
import leap.LeapServer;
import leap.WidgetArea;
import support.MediaStoreStandIn;
import support.StandIns;

/**
 * Feedback: text and phone with up to three photos picked in the file chooser; the photos are uploaded
 * under "feedback", then studiov2_app_feedBack stores the feedback on the stand-in. Empty text gets the
 * form's tip; a refused upload leaves the form open with "提交失败".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackFormTest
{
	private LFActivity activity;
	private FeedbackForm form;
	/**
	 * The level FrameworkManager gave the form: the chooser opened from it sits at level + 1, and
	 * the form's own visibility is read back at level.
	 */
	private int level;

	@After
	public void tearDown() throws Exception
	{
		// Cleared here rather than inside the refusing test, so a failed assertion there cannot
		// leave uploads refused for the next test.
		StandIns.leap().setUploadRefused(false);
		Global.getInstance().setUserflag(null);
		Host.close();
	}

	private void open() throws Exception
	{
		StandIns.signIn("zhangsan", "123456");
		activity = Host.activity();
		MediaStoreStandIn.install();
		// The external storage reads as mounted before any picture is written under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int i = 0; i < colors.length; i++)
		{
			// One picture per colour, and the index in the name keeps the four files apart.
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/截图" + i + ".jpg");
			file.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colors[i]);
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// Modification times one second apart that rise with i, so no two pictures share a
			// timestamp.
			file.setLastModified((1700000000L + i) * 1000);
		}
		form = new FeedbackForm(activity);
		level = FrameworkManager.getInstance().showNewForm(activity, form);
	}

	private void type(String text, String phone)
	{
		// Fields are taken in view order: the first EditText is the text and the second is the
		// phone.
		Host.find(form.getView(), EditText.class).get(0).setText(text);
		Host.find(form.getView(), EditText.class).get(1).setText(phone);
	}

	/** Taps the add tile and picks the n-th recent picture in the chooser the tile opens. */
	private void addPhoto(int n) throws Exception
	{
		// Every clickable view inside the add tile is clicked, so the test does not depend on
		// which child holds the listener.
		for (View v : Host.find(addTile(), View.class))
		{
			if (v.hasOnClickListeners())
			{
				v.performClick();
			}
		}
		// The chooser is the form pushed directly above the feedback form.
		final LFileChooser chooser = (LFileChooser) FrameworkManager.getInstance().getForm(level + 1).getLFView();
		final LinearLayout strip = (LinearLayout) Host.find(chooser.getView(), LHorizontalListView.class).get(0).getChildAt(0);
		// The recent pictures load after the chooser opens, so the test waits for all four before
		// clicking the n-th one.
		Host.until("the recent pictures", () -> 4 == strip.getChildCount());
		strip.getChildAt(n).performClick();
		((View) Host.text(chooser.getView(), "确定[1/1]").getParent()).performClick();
	}

	/**
	 * The add tile is the AttchItemView of type 1; null when no such item is found.
	 */
	private AttchItemView addTile()
	{
		for (AttchItemView item : Host.find(form.getView(), AttchItemView.class))
		{
			if (1 == item.getType())
			{
				return item;
			}
		}
		return null;
	}

	private void submit()
	{
		Host.find(form.getView(), LTextViewBg.class).get(0).performClick();
	}

	@Test
	public void sendsTextPhoneAndThreePhotos() throws Exception
	{
		open();
		// The count before submitting, so the new entry is found at index stored whatever earlier
		// tests left in the list.
		int stored = WidgetArea.FEEDBACK.size();
		submit();
		// Submitting with empty text only shows the tip.
		assertEquals("请输入反馈的问题或意见", ShadowToast.getTextOfLatestToast());
		type("首页打不开", "13800000001");
		addPhoto(0);
		addPhoto(1);
		addPhoto(2);
		// three photos: the counter is full and the add tile is gone
		assertEquals(4, Host.find(form.getView(), AttchItemView.class).size());
		assertTrue(null != Host.text(form.getView(), "3/3"));
		assertEquals(View.GONE, addTile().getVisibility());
		submit();
		// Upload and store run asynchronously, so the test polls until one new entry exists and
		// the success toast is the latest.
		Host.until("the feedback stored", () -> WidgetArea.FEEDBACK.size() == stored + 1 && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit hides the form at its level.
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level).getVisibility());
		Map<String, Object> feedback = WidgetArea.FEEDBACK.get(stored);
		assertEquals("首页打不开", feedback.get("feedcontent"));
		assertEquals("13800000001", feedback.get("linktel"));
		assertEquals("zhangsan", feedback.get("loginname"));
		// feedphoto holds a JSON array with one object per uploaded photo.
		List<?> uploaded = (List<?>) Json.parse(String.valueOf(feedback.get("feedphoto")));
		assertEquals(3, uploaded.size());
		for (Object uri : uploaded)
		{
			assertEquals("feedback", ((Map<?, ?>) uri).get("nameedPath"));
			// Each named file must exist under the server's feedback folder.
			assertTrue(new File(LeapServer.FILES, "feedback/" + ((Map<?, ?>) uri).get("name")).isFile());
		}
	}

	@Test
	public void aRefusedUploadFailsTheFeedbackAndKeepsTheForm() throws Exception
	{
		open();
		int stored = WidgetArea.FEEDBACK.size();
		type("附件传不上", "13800000002");
		addPhoto(3);
		// Uploads are refused only after the photo is attached, so only the upload made during
		// submit fails.
		StandIns.leap().setUploadRefused(true);
		submit();
		Host.until("the answer", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the form stays visible, the typed text is kept and the feedback count
		// is unchanged.
		assertEquals(View.VISIBLE, FrameworkManager.getInstance().getForm(level).getVisibility());
		assertEquals("附件传不上", Host.find(form.getView(), EditText.class).get(0).getText().toString());
		assertEquals(stored, WidgetArea.FEEDBACK.size());
	}
}
