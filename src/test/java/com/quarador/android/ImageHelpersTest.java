/*
 * Exercises the image upload and download helpers against a local LeapServer after a login. setUp
 * writes a 1000x1600 solid blue PNG into the cache directory. The test first uploads it
 * synchronously and checks the shrunk copy the server stored, then runs the async uploads and
 * parses the JSON they return. It then downloads the image with ImageLoader in both load types and
 * with ImageLoader2. Every wait goes through LeapSupport.await, which idles the main looper so
 * callbacks posted to it are delivered.
 */
package com.quarador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.downloadImage.ImageLoadListener;
import com.quarador.android.downloadImage.ImageLoader;
import com.quarador.android.downloadImage.ImageLoader2;
import com.quarador.android.util.UploadBitmapsUtil;
import com.quarador.android.util.UploadImageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import leap.LeapServer;

/** Image download helpers fill ImageViews from the stand-in; the upload helpers shrink and upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelpersTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private LeapServer server;
	private File photo;

	@Before
	public void setUp() throws Exception
	{
		server = LeapSupport.start();
		LeapSupport.login();
		// The source is larger than the 480x854 size that uploadBitmap stores, so the shrinking
		// shows up in the stored file.
		Bitmap bitmap = Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		photo = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private static Bitmap shown(ImageView view)
	{
		// Returns null while nothing is set; the cast relies on setImageBitmap having produced a
		// BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void uploadsShrinkThenLoadersFillImageViews() throws Exception
	{
		UploadURI uri = UploadBitmapsUtil.uploadBitmap(photo.getPath(), "photos");
		assertEquals("photo.png", uri.getName());
		// The server stores the upload under FILES, in the given folder and with the source file
		// name.
		Bitmap uploaded = BitmapFactory.decodeFile(new File(LeapServer.FILES, "photos/photo.png").getPath());
		assertEquals(480, uploaded.getWidth());
		assertEquals(854, uploaded.getHeight());

		// the async uploads hand back JSON that string2UploadURIs / string2UploadURI read
		String[] json = new String[2];
		UploadBitmapsUtil.uploadBitmaps(new String[] { photo.getPath() }, "photos/many", (success, result) -> json[0] = result);
		UploadBitmapsUtil.uploadBitmap(photo.getPath(), "photos/one", (success, result) -> json[1] = result);
		// The two callbacks can arrive in either order, so the wait covers both results.
		assertTrue(LeapSupport.await(() -> json[0] != null && json[1] != null));
		assertEquals("photos/many", UploadBitmapsUtil.string2UploadURIs(json[0])[0].getNameedPath());
		assertEquals("photos/one", UploadBitmapsUtil.string2UploadURI(json[1]).getNameedPath());

		String[] url = new String[1];
		UploadImageUtil.uploadImage(context, "images", photo.getPath(), (success, u, result) -> url[0] = u);
		assertTrue(LeapSupport.await(() -> url[0] != null));
		// The URL handed back serves the original PNG byte for byte: uploadImage does not
		// re-encode, unlike uploadBitmap.
		try (InputStream in = new URL(url[0]).openStream())
		{
			assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
		}

		// ImageLoader through the app's client and through AndroidHttpClient
		ImageLoadListener fill = new ImageLoadListener()
		{
			@Override
			public void onImageLoad(ImageView v, Bitmap bitmap)
			{
				v.setImageBitmap(bitmap);
			}

			@Override
			public void onImageLoad(String u, ImageView v, Bitmap bitmap)
			{
			}
		};
		for (int type = 0; type < 2; type++)
		{
			ImageLoader loader = new ImageLoader(context);
			loader.setLoadImageType(type);
			ImageView view = new ImageView(context);
			// The t parameter gives each pass its own address, which is also the cache key checked
			// after the load.
			String address = server.url() + "LEAP/Download/images/photo.png?t=" + type;
			loader.downLoad(address, view, context, fill);
			assertTrue(LeapSupport.await(() -> shown(view) != null));
			assertNotNull(loader.getBitmapFromCache(address));
		}

		ImageView view2 = new ImageView(context);
		// ImageLoader2 passes the callback a local file path that is decoded here; a width of 1000
		// shows it fetched the unshrunk upload.
		ImageLoader2.getInstance().download(url[0], 0, (u, imageUrl) -> view2.setImageBitmap(BitmapFactory.decodeFile(imageUrl)));
		assertTrue(LeapSupport.await(() -> shown(view2) != null));
		assertEquals(1000, shown(view2).getWidth());
	}
}
