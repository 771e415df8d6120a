/*
 * Sets a deving image resource on the FrameworkManager singleton, builds an LBuildingForm and
 * shows it through showNewForm, which returns the level the form sits at. The test then checks the
 * form's text and that its ImageView was built from that resource. A down/up touch at the left end
 * of the title must turn the form at that level from VISIBLE to GONE.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LFActivity;
import com.quarador.hnoa.phone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** LBuildingForm: the "功能开发中" form with the app's deving image, shown as a form and closed by its back button. */
@RunWith(RobolectricTestRunner.class)
public class LBuildingFormTest
{
	@After
	public void tearDown()
	{
		// The deving resource lives on the shared FrameworkManager, so it is reset to 0 before
		// another test can see it.
		FrameworkManager.getInstance().setDevingResId(0);
		Host.close();
	}

	@Test
	public void showsTheDevingImageAndTextAndClosesOnBack() throws Exception
	{
		LFActivity activity = Host.activity();
		// as the app's LoginActivity sets it
		FrameworkManager.getInstance().setDevingResId(R.drawable.deving);
		LBuildingForm form = new LBuildingForm(activity);
		form.setTitle("移动考勤");
		int level = FrameworkManager.getInstance().showNewForm(activity, form);
		View view = form.getView();
		assertNotNull(Host.text(view, "功能开发中"));
		ImageView image = Host.find(view, ImageView.class).get(0);
		// getCreatedFromResId ties the drawn image back to the resource id passed to
		// setDevingResId.
		assertEquals(R.drawable.deving, shadowOf(image.getDrawable()).getCreatedFromResId());
		LFormTitleView title = Host.find(view, LFormTitleView.class).get(0);
		assertEquals(View.VISIBLE, FrameworkManager.getInstance().getForm(level).getVisibility());
		// A DOWN then UP at x=5 lands on the title's left end, which closes the form.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 10, 0));
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level).getVisibility());
	}
}
