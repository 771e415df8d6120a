/*
 * Robolectric tests of file transfer against the local LeapServer and of opening local files.
 * setUp starts the server, logs in, builds the activity, creates an LFileHelper on it and fills
 * content with 10000 random bytes from a fixed seed, so every run uses the same data. Local files
 * sit under the external storage directory through local(); served files are written straight into
 * the server's FILES folder. The tests cover the shared HTTP client (HEAD replies, overwriting
 * longer files, cut ranges), blocking, async and resumed downloads, refused uploads, and opening
 * files by extension.
 */
package com.quarador.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.quarador.LEAP.Base.Util.CustomerHttpClient;
import com.quarador.android.file.LFileHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import leap.LeapServer;

/** LFileHelper: uploads to and downloads from the stand-in (blocking, async, resumed) and opens files. */
@RunWith(RobolectricTestRunner.class)
public class LFileHelperTest
{
	private LeapServer server;
	private ActivityController<LeapSupport.AppActivity> controller;
	private LFileHelper helper;
	/**
	 * Seeded with 7 in setUp, so downloads can be compared byte for byte with a known array.
	 */
	private final byte[] content = new byte[10000];

	@Before
	public void setUp() throws Exception
	{
		server = LeapSupport.start();
		LeapSupport.login();
		controller = Robolectric.buildActivity(LeapSupport.AppActivity.class).setup();
		helper = new LFileHelper(controller.get());
		new Random(7).nextBytes(content);
	}

	@After
	public void tearDown()
	{
		controller.pause().stop().destroy();
		server.stop();
	}

	private File local(String path) throws Exception
	{
		File file = new File(Environment.getExternalStorageDirectory(), "hnoa/" + path);
		// Only the parent folders are created; the file itself is left for the test to write.
		file.getParentFile().mkdirs();
		return file;
	}

	@Test
	public void sharedHttpClientTakesRepliesWithoutABody() throws Exception
	{
		// A HEAD reply has no body, and the client must still hand back its status.
		HttpResponse head = CustomerHttpClient.getNewHttpClient().execute(new HttpHead(server.url() + "LEAP/Download/web/notice.txt"));
		assertEquals(HttpStatus.SC_OK, head.getStatusLine().getStatusCode());
	}

	@Test
	public void sharedHttpClientDownloadsOverLongerFilesAndFailsOnCutRanges() throws Exception
	{
		// a whole reply over an older, longer file leaves only the new bytes
		byte[] small = Arrays.copyOf(content, 500);
		File served = new File(LeapServer.FILES, "docs/small.bin");
		served.getParentFile().mkdirs();
		Files.write(served.toPath(), small);
		File old = local("down/shared-small.bin");
		// 2000 zero bytes over a 500-byte download: the result must be exactly the 500 new bytes,
		// so the file is cut to length rather than written over in place.
		Files.write(old.toPath(), new byte[2000]);
		assertTrue(CustomerHttpClient.download(server.url() + "LEAP/Download/docs/small.bin", old, null));
		assertArrayEquals(small, Files.readAllBytes(old.toPath()));

		// a resumed reply whose connection drops 500 bytes into its 2024-byte range
		File part = local("down/shared-cut.bin");
		// The 9000 bytes already on disk make the client ask for the rest of the file.
		Files.write(part.toPath(), Arrays.copyOf(content, 9000));
		// Port 0 picks any free port; the listener closes when the block ends.
		try (ServerSocket listener = new ServerSocket(0))
		{
			new Thread(() ->
			{
				try (Socket peer = listener.accept())
				{
					BufferedReader request = new BufferedReader(new InputStreamReader(peer.getInputStream()));
					// Reads the request headers up to the blank line that ends them.
					while (!request.readLine().isEmpty())
						;
					// The reply claims bytes 7976–9999, which is 2024 bytes, but only 500 follow
					// before the socket closes.
					peer.getOutputStream().write("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes 7976-9999/10000\r\nContent-Length: 2024\r\n\r\n".getBytes());
					peer.getOutputStream().write(content, 7976, 500);
				}
				catch (IOException e)
				{
				}
			}).start();
			// Fewer bytes than Content-Length arrived, so the download reports failure.
			assertFalse(CustomerHttpClient.download("http://localhost:" + listener.getLocalPort() + "/cut.bin", part, null));
		}
	}

	@Test
	public void uploadsThenDownloadsBlockingAsyncAndResumed() throws Exception
	{
		File report = local("out/report.bin");
		Files.write(report.toPath(), content);
		// The upload lands in FILES/docs/report.bin, the path the download URL below reads from.
		assertTrue(helper.upLoadFile(report.getPath(), "docs"));
		assertTrue(helper.uploadBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "photo.jpg", "photos", true));
		assertTrue(new File(LeapServer.FILES, "photos/photo.jpg").isFile());
		// a folder outside the server's storage is refused
		assertFalse(helper.upLoadFile(report.getPath(), "../../outside"));

		String url = server.url() + "LEAP/Download/docs/report.bin";
		// getFile blocks and returns the local path of the finished file.
		String path = helper.getFile(url, "down", "report.bin");
		assertArrayEquals(content, Files.readAllBytes(new File(path).toPath()));

		String[] async = new String[1];
		helper.setlFileHelperListener(p -> async[0] = p);
		// This call shows a progress dialog titled 文件下载, and the path arrives through the listener
		// set above.
		helper.getAsynFile(true, url, "down", "async.bin", false);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("文件下载", shadowOf(progress).getTitle());
		assertTrue(LeapSupport.await(() -> async[0] != null));
		assertArrayEquals(content, Files.readAllBytes(new File(async[0]).toPath()));
		// The progress dialog closes by itself once the download has finished.
		assertTrue(LeapSupport.await(() -> !progress.isShowing()));

		// an interrupted download left 6000 bytes (the first 100 marked): the rest is fetched from there
		File part = local("down/resumed.bin");
		byte[] head = Arrays.copyOf(content, 6000);
		Arrays.fill(head, 0, 100, (byte) 'X');
		// 6000 bytes stand for a partial file, with bytes 0–99 overwritten by 'X'.
		Files.write(part.toPath(), head);
		byte[] resumed = Files.readAllBytes(new File(helper.getFile(url, "down", "resumed.bin")).toPath());
		assertEquals(content.length, resumed.length);
		// Byte 99 is still 'X', which proves the first 6000 bytes were kept and only bytes
		// 6000–9999 were fetched; bytes 100 onward match content anyway.
		assertEquals('X', resumed[99]);
		assertArrayEquals(Arrays.copyOfRange(content, 100, content.length), Arrays.copyOfRange(resumed, 100, resumed.length));

		// a shorter file over an older one of the same name leaves only the new bytes
		byte[] small = Arrays.copyOf(content, 500);
		Files.write(new File(LeapServer.FILES, "docs/small.bin").toPath(), small);
		// 1000 zero bytes under the same name must not leave a 1000-byte file behind the 500-byte
		// download.
		Files.write(local("down/small.bin").toPath(), new byte[1000]);
		assertArrayEquals(small, Files.readAllBytes(new File(helper.getFile(server.url() + "LEAP/Download/docs/small.bin", "down", "small.bin")).toPath()));
	}

	@Test
	public void refusedUploadsLeaveTheClientFreeForTheNext() throws Exception
	{
		File report = local("out/refused.bin");
		Files.write(report.toPath(), content);
		// While refusals are on, both the file and the bitmap upload report false.
		server.setUploadRefused(true);
		assertFalse(helper.upLoadFile(report.getPath(), "docs"));
		assertFalse(helper.uploadBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "refused.jpg", "photos", true));
		server.setUploadRefused(false);
		// The next upload succeeds and its bytes arrive whole, so a refused upload leaves nothing
		// behind that blocks the client.
		assertTrue(helper.upLoadFile(report.getPath(), "docs"));
		assertArrayEquals(content, Files.readAllBytes(new File(LeapServer.FILES, "docs/refused.bin").toPath()));
	}

	@Test
	public void opensFilesByExtension() throws Exception
	{
		// The intents below carry content URIs under this provider authority.
		FrameworkManager.getInstance().setFileProvider("com.quarador.hnoa.file.provider");
		// The expected types are the older ones: docx maps to application/msword and xlsx to
		// application/vnd.ms-excel.
		String[][] cases = { { "a.pdf", "application/pdf" }, { "b.docx", "application/msword" }, { "c.txt", "text/plain" }, { "d.xlsx", "application/vnd.ms-excel" } };
		for (String[] c : cases)
		{
			File file = local("open/" + c[0]);
			// An empty file is enough; only whether the file exists and its extension matter.
			file.createNewFile();
			assertTrue(helper.openFile(file.getPath()));
			Intent intent = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(c[1], intent.getType());
			assertEquals("com.quarador.hnoa.file.provider", intent.getData().getAuthority());
		}
		// A file that does not exist is not opened, and false is returned.
		assertFalse(helper.openFile(local("open/missing.pdf").getPath()));
	}
}
