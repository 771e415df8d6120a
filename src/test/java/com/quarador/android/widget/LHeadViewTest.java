/*
 * Signs in, loads UserInfo into Global, starts the framework activity and waits for the cluster
 * URL, then builds LHeadView and polls until its texts and icon match the server. Colour checks
 * draw the LHeadIconView at 90×90 and count pixels near a colour, so a JPEG-compressed photo still
 * matches. The second test writes a solid-colour JPEG, picks it in LFileChooser and confirms
 * LImageCutForm. It then checks the drawn icon, the photo path in the address book entry and the
 * uploaded file under LeapServer.FILES. The user info and user flag live on the Global singleton
 * and are cleared after each test.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import leap.LeapServer;
import support.MediaStoreStandIn;
import support.StandIns;

/**
 * The profile header LHeadView: name, department and photo of the signed-in user from the address book
 * (studio_searchAddressbookByLoginName, the photo from the cluster server app_getLeapClusterUri names);
 * a new photo picked in the chooser, cut in LImageCutForm, uploaded to the cluster server and saved
 * with app_updatePhoneBook.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LHeadViewTest
{
	/**
	 * Colour expected in the photo the server already holds for the first test's user.
	 */
	private static final int STORED = Color.parseColor("#E0A060");
	/**
	 * Fill colour of the picture written to DCIM; the cut and uploaded photo must show it.
	 */
	private static final int PICKED = Color.rgb(30, 60, 200);

	@After
	public void tearDown()
	{
		Global.getInstance().setUserInfo(null);
		Global.getInstance().setUserflag(null);
		Host.close();
	}

	/** Signs in as the login screen and the menu do, starts the framework activity, waits for the cluster address. */
	private LFActivity signIn(String user, String password) throws Exception
	{
		StandIns.signIn(user, password);
		Global.getInstance().setUserInfo(Global.getInstance().call("app_getUserInfo", UserInfo.class));
		LFActivity activity = Host.activity();
		// The cluster server URL is filled in some time after the activity starts, and the photo
		// loading needs it, so sign-in waits for it.
		Host.until("the cluster server address", () -> StandIns.leap().url().equals(FrameworkManager.getInstance().getClusterServerUrl()));
		return activity;
	}

	/** Pixels of the head icon within a JPEG's error of the colour. */
	private static int shown(LHeadView head, int color)
	{
		// The icon is drawn into a 90×90 bitmap, which gives 8100 pixels to test.
		Bitmap b = Host.draw(Host.find(head, LHeadIconView.class).get(0), 90, 90);
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
		{
			for (int x = 0; x < b.getWidth(); x++)
			{
				int p = b.getPixel(x, y);
				// A pixel counts when the summed channel differences are under 12. For example,
				// (33,60,200) against PICKED (30,60,200) differs by 3 and counts, while
				// (35,58,205) differs by 5+2+5=12 and does not.
				n += Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 12 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void showsNameDepartmentAndPhotoFromTheAddressBook() throws Exception
	{
		LFActivity activity = signIn("zhangsan", "123456");
		final LHeadView head = new LHeadView(activity);
		// More than 100 of the 8100 pixels must match the stored colour before the entry counts as
		// loaded.
		Host.until("the address book entry", () -> null != Host.text(head, "张三") && null != Host.text(head, "科员") && shown(head, STORED) > 100);
	}

	@Test
	public void aNewPhotoIsCutUploadedAndSaved() throws Exception
	{
		LFActivity activity = signIn("lisi", "654321");
		MediaStoreStandIn.install();
		// The picture is written to external storage, which is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
		picture.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PICKED);
		OutputStream out = new FileOutputStream(picture);
		// Quality 95 keeps the compression error small enough for shown's tolerance.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();

		final LHeadView head = new LHeadView(activity);
		Host.until("the address book entry", () -> null != Host.text(head, "李四") && null != Host.text(head, "副处长"));
		// This user's header never shows STORED, so a later PICKED count can only come from the
		// new photo.
		assertEquals(0, shown(head, STORED));

		// a tap opens the chooser; the recent picture goes to the cutting form
		head.performClick();
		// The tap opens the chooser as the form at level 0.
		final LFileChooser chooser = (LFileChooser) FrameworkManager.getInstance().getForm(0).getLFView();
		// The recent-picture strip is the first child of the horizontal list; it fills in later,
		// so the test polls until it holds the one picture written.
		final LinearLayout strip = (LinearLayout) Host.find(chooser.getView(), LHorizontalListView.class).get(0).getChildAt(0);
		Host.until("the recent picture", () -> 1 == strip.getChildCount());
		strip.getChildAt(0).performClick();
		((View) Host.text(chooser.getView(), "确定[1/1]").getParent()).performClick();
		final LImageCutForm cut = (LImageCutForm) FrameworkManager.getInstance().getForm(0).getLFView();
		final LFormTitleView title = Host.find(cut.getView(), LFormTitleView.class).get(0);
		// The title has no width until laid out, and the right-end touch below is placed from that
		// width.
		Host.until("the cutting form laid out", () -> title.getWidth() > 0);
		// A DOWN then UP 3 px from the title's right end confirms the cut.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, title.getWidth() - 3, 10, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, title.getWidth() - 3, 10, 0));

		// the cut square shows at once; the address book now names the uploaded file
		Host.until("the new photo", () -> shown(head, PICKED) > 100);
		EntityBean entry = Global.getInstance().call("studio_searchAddressbookByLoginName", EntityBean.class, "lisi");
		String photo = entry.getString("photo");
		assertNotEquals("", photo);
		assertTrue(photo, photo.startsWith("LEAP/Download/AddressBookPhoto/"));
		// The stored photo path is relative to LEAP/Download/, so stripping that prefix gives the
		// file's place under LeapServer.FILES.
		assertTrue(new File(LeapServer.FILES, photo.substring("LEAP/Download/".length())).isFile());
	}
}
