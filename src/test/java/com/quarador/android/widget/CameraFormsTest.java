/*
 * Runs the camera forms against Robolectric's camera shadows with native graphics. The old-API
 * test registers a back camera and fires the surface callbacks by hand. Pressing the shutter then
 * sends the whole picture path through FramingCamera synchronously. The camera2 tests register a
 * device and wait until the view enables its shutter. They then call the view's finish or close
 * callbacks directly with a bitmap cut by the mask. Listeners log sizes into seen or collect the
 * bitmap lists, and each test checks that the launching form is hidden afterwards.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LFActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera forms on Robolectric's cameras. The old-API LCameraFormView takes a picture through its
 * shutter (the camera hands a JPEG frame to the picture callback) and returns it turned, fitted and
 * written to a file. LCamera2Form opens the camera2 device with the head or ID-photo mask; as no
 * frame can come out of Robolectric's capture session, the steps after the capture run on a frame
 * handed in: the mask's cut, then the view's hand-over to the form and on to the chooser's listeners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFormsTest.FramingCamera.class)
public class CameraFormsTest
{
	/** Robolectric's old-API camera, handing the picture callback a real JPEG frame as a sensor would. */
	@Implements(Camera.class)
	public static class FramingCamera extends ShadowCamera
	{
		/**
		 * Static because Robolectric creates the shadow itself; the test must set it before the
		 * shutter is pressed.
		 */
		static byte[] frame;
		@RealObject
		private Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
		{
			// Only the JPEG callback is called, at once and on the calling thread, so the form's
			// whole picture path runs inside performClick.
			jpeg.onPictureTaken(frame, real);
		}
	}

	private LFActivity activity;
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void setUp() throws Exception
	{
		activity = Host.activity();
		// the user grants what the app asks for
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS);
	}

	@After
	public void tearDown()
	{
		// Pairs with Host.activity in setUp and runs after every test, even a failed one.
		Host.close();
	}

	private static Bitmap frame(int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A flat colour is enough, because the tests check sizes, not content.
		bitmap.eraseColor(Color.rgb(200, 160, 120));
		return bitmap;
	}

	@Test
	public void oldApiFormTakesAPictureTurnedFittedAndFiled() throws Exception
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A back camera whose sensor is mounted a quarter turn, so the form has to rotate the
		// picture.
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Encoded once and handed to the shadow, so the form decodes a real 640x480 JPEG.
		frame(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		FramingCamera.frame = jpeg.toByteArray();

		LCameraFormView form = new LCameraFormView(activity);
		form.setToFile(true, true);
		form.setPictureSize(400, 400);
		form.setWaterMarkText("张三 现场照片");
		form.setOnLCameraFormViewFinishListener(new LCameraFormView.OnLCameraFormViewFinishListener()
		{
			public void onLCameraFormViewFinish(Bitmap bitmap, String path)
			{
				// Decodes the written file, so the log shows both the bitmap handed back and what
				// was saved.
				Bitmap saved = BitmapFactory.decodeFile(path);
				seen.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " " + saved.getWidth() + "x" + saved.getHeight());
			}
		});
		// showNewForm returns the level the form occupies; the level is read again to check that
		// the form is hidden once it finishes.
		int level = FrameworkManager.getInstance().showNewForm(activity, form);
		// the system creates the preview surface
		SurfaceView surface = Host.find(form.getView(), SurfaceView.class).get(0);
		// Robolectric never creates the preview surface, so each registered SurfaceHolder callback
		// is told about it by hand.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(surface.getHolder());
		}
		LCamera2ShutterIcon shutter = Host.find(form.getView(), LCamera2ShutterIcon.class).get(0);
		// An enabled shutter shows the camera opened after surfaceCreated.
		assertTrue(shutter.getEnable());
		shutter.performClick();
		// 640x480 turned a quarter is 480x640, fitted into 400x400: 300x400
		assertEquals("[300x400 300x400]", seen.toString());
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level).getVisibility());
	}

	/** Adds a camera2 device: 1280x960 JPEG and preview sizes, the sensor turned a quarter, face detection. */
	private void addCamera(String id, int facing)
	{
		CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
		ShadowCameraCharacteristics shadow = shadowOf(characteristics);
		shadow.set(CameraCharacteristics.LENS_FACING, facing);
		// With the sensor at 90 degrees a full frame is landscape 1280x960, so upright it is
		// portrait 960x1280, which is what the tests hand in.
		shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
		shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1280, 960));
		shadow.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(1280, 960));
		shadow.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_OFF, CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_SIMPLE});
		shadow.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 1);
		shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
				.addOutputSize(0x21, new Size(1280, 960)).addOutputSize(new Size(1280, 960)).addOutputSize(new Size(640, 480)).build());
		// Registers the characteristics under the given id with the activity's camera service.
		shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
	}

	/** Waits for the camera device to open: the view then enables its shutter. */
	private static void opened(final LCamera2Form form) throws Exception
	{
		// Polls until the view exists and its shutter is enabled; the device opens asynchronously,
		// so the callbacks below must not run earlier.
		Host.until("the camera opened", () -> form.getView() != null && Host.find(form.getView(), LCamera2ShutterIcon.class).get(0).getEnable());
	}

	@Test
	public void headMaskPictureGoesThroughTheChooserToAFile() throws Exception
	{
		addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
		LCamera2HeadMask mask = new LCamera2HeadMask(activity);
		// the chooser as the profile header sets it up
		LFileChooser chooser = new LFileChooser(activity);
		chooser.setToFile(true, true);
		// With camera version 2 the camera entry opens an LCamera2Form, as the cast below expects.
		chooser.setCameraVersions(2);
		chooser.setMaxSeleteNumber(1);
		chooser.setFaceEnable(true);
		chooser.setCamera(CameraCharacteristics.LENS_FACING_FRONT);
		chooser.setMask(mask);
		chooser.setListener(new LFileChooser.OnLFileChooserListener()
		{
			public void onLFileChooserFileFinish(List<String> paths) { }
			public void onLFileChooserImageFinish(List<String> paths) { }
			public void onLFileChooserCameraFinish(List<Bitmap> bitmaps, List<String> paths)
			{
				Bitmap saved = BitmapFactory.decodeFile(paths.get(0));
				seen.add(bitmaps.get(0).getWidth() + "x" + bitmaps.get(0).getHeight() + " " + saved.getWidth() + "x" + saved.getHeight());
			}
		});
		int level = FrameworkManager.getInstance().showNewForm(activity, chooser);
		((View) Host.text(chooser.getView(), "拍照").getParent()).performClick();
		LCamera2Form form = (LCamera2Form) FrameworkManager.getInstance().getForm(level + 1).getLFView();
		opened(form);
		// the head circle cut out of a sensor frame (portrait, as the sensor is turned) is a square
		Bitmap head = mask.getBitmap(frame(960, 1280));
		assertNotNull(head);
		assertEquals(head.getWidth(), head.getHeight());
		// The form's hand-over runs on the mask's cut directly; from here the chooser writes the
		// file and calls its listener.
		form.onLCamera2ViewFinish(form.getView(), new ArrayList<Bitmap>(Arrays.asList(head)));
		// Both the bitmap given to the chooser's listener and the decoded file keep the square's
		// size, so nothing rescaled it.
		assertEquals("[" + head.getWidth() + "x" + head.getWidth() + " " + head.getWidth() + "x" + head.getWidth() + "]", seen.toString());
		// The chooser's own level is hidden too once the picture is delivered.
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level).getVisibility());
	}

	@Test
	public void idPhotoMaskPictureAndCancelReachTheFormListener() throws Exception
	{
		addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
		LCamera2IDPhotoMask mask = new LCamera2IDPhotoMask(activity);
		final List<List<Bitmap>> results = new ArrayList<List<Bitmap>>();
		LCamera2Form form = new LCamera2Form(activity);
		form.setCamera(CameraCharacteristics.LENS_FACING_BACK);
		form.setMask(mask);
		form.setListener(new ILCamera2FormListener()
		{
			// Each call adds its list, so results holds one entry per finish or close, in order.
			public void onLCamera2FormFinish(List<Bitmap> bitmaps) { results.add(bitmaps); }
			public void onLCamera2FormTakePicture(Bitmap bitmap) { }
		});
		int level = FrameworkManager.getInstance().showNewForm(activity, form);
		opened(form);
		Bitmap photo = mask.getBitmap(frame(960, 1280));
		assertNotNull(photo);
		// A fixed-size list from Arrays.asList; the test expects the very same bitmap back.
		form.onLCamera2ViewFinish(form.getView(), Arrays.asList(photo));
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level).getVisibility());
		// opened again and closed without a picture, the listener hears null
		FrameworkManager.getInstance().showForm(activity, form, level);
		// Closing without a picture makes the form hand null to onLCamera2FormFinish, which
		// becomes the second entry.
		form.onLCamera2ViewClose(form.getView());
		assertEquals(2, results.size());
		// The exact bitmap instance cut by the mask comes back, not a copy.
		assertEquals(photo, results.get(0).get(0));
		assertNull(results.get(1));
	}
}
