/*
 * Uploads files and bitmaps through LUploadFileView and LUploadFileDialog, then checks what landed
 * under LeapServer.FILES. setUp signs in and writes a small UTF-8 text file into the app's files
 * directory as the source. The upload views send their items one after another; each test waits on
 * the finish listener with FormHost.await before it asserts. The return listener records only
 * items that were sent, while a missing or unnamed item shows up in the error list, so the later
 * items still go through.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import leap.LeapServer;

/** The upload list: files, bitmaps and workflow files sent one after another to the LEAP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest
{
	private FormHost host;
	/**
	 * The local source file that setUp writes, reused as the upload source by every test.
	 */
	private File report;

	@Before
	public void setUp() throws Exception
	{
		host = FormHost.signIn("zhangsan", "123456");
		report = new File(host.activity.getFilesDir(), "年度报告.txt");
		Files.write(report.toPath(), "2024年度工作报告".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	private static byte[] served(String path) throws Exception
	{
		// Reads what the server stored at a path relative to its files root; it throws if the file
		// was never written.
		return Files.readAllBytes(new File(LeapServer.FILES, path).toPath());
	}

	/** An upload list reporting each item as "title ok" into returned, and {finished, hasError} into finished. */
	private LUploadFileView uploadView(final List<String> returned, final boolean[] finished)
	{
		LUploadFileView view = new LUploadFileView(host.activity);
		// Records each item's title with whether the server's reply text contains "result:true".
		view.setOnLUploadFileViewReturnListener((list, title, result) -> returned.add(title + " " + result.contains("result:true")));
		view.setOnLUploadFileViewFinishListener((list, hasError) ->
		{
			// Both are written in the finish callback, and the test waits on finished[0] before it
			// reads finished[1].
			finished[0] = true;
			finished[1] = hasError;
		});
		return view;
	}

	@Test
	public void uploadListSendsFilesAndBitmapsInTurn() throws Exception
	{
		final List<String> returned = new ArrayList<String>();
		// An array because lambdas capture only effectively final locals, while the array's
		// contents can still change.
		final boolean[] finished = new boolean[2];
		LUploadFileView view = uploadView(returned, finished);
		Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// Title, local path and server folder; the file is stored under that folder with its local
		// file name.
		view.addFile("年度报告", report.getPath(), "upload/2024");
		// A path in the files directory that was never written.
		view.addFile("丢失的文件", new File(host.activity.getFilesDir(), "none.doc").getPath(), "upload/2024");
		// The bitmap is stored under the given folder and the given file name.
		view.addBitmap("现场照片", photo, "upload/photos", "scene.png");
		// A workflow file saved under the server file name passed last, not under its local name.
		view.addWorkFlowOverwriteFile("领导批示", report.getPath(), "wf/flow1", "opinion.txt");
		view.start();
		FormHost.await(() -> finished[0]);

		// each file is on the server where its item named it; the missing one is an error
		assertArrayEquals(Files.readAllBytes(report.toPath()), served("upload/2024/年度报告.txt"));
		Bitmap sent = BitmapFactory.decodeFile(new File(LeapServer.FILES, "upload/photos/scene.png").getPath());
		assertEquals(60, sent.getWidth());
		assertArrayEquals(Files.readAllBytes(report.toPath()), served("wf/flow1/opinion.txt"));
		// hasError is true because of the missing file, even though the three other items went up.
		assertTrue(finished[1]);
		// In the order they were added, without the missing file.
		assertEquals("[年度报告 true, 现场照片 true, 领导批示 true]", returned.toString());
		assertEquals(1, view.getErrorFiles().size());
		// Each error entry is an array whose first element is the item's title.
		assertEquals("丢失的文件", view.getErrorFiles().get(0)[0]);
		assertEquals(3, view.getSuccessFiles().size());
		// null rather than an empty list once every item has been tried.
		assertNull(view.getNotUploadFiles());
	}

	@Test
	public void anItemThatCannotBeSentLeavesTheOthersGoing() throws Exception
	{
		final List<String> returned = new ArrayList<String>();
		final boolean[] finished = new boolean[2];
		LUploadFileView view = uploadView(returned, finished);
		// a workflow file given no server file name cannot be sent
		view.addWorkFlowOverwriteFile("领导批示", report.getPath(), "wf/flow2", null);
		view.addFile("年度报告", report.getPath(), "upload/2025");
		view.start();
		FormHost.await(() -> finished[0]);

		assertTrue(finished[1]);
		assertEquals("领导批示", view.getErrorFiles().get(0)[0]);
		assertEquals("[年度报告 true]", returned.toString());
	}

	@Test
	public void uploadDialogStartsOnConfirmAndReportsTheOutcome() throws Exception
	{
		final List<String> outcome = new ArrayList<String>();
		LUploadFileDialog dialog = new LUploadFileDialog(host.activity);
		// Local path, server folder and server file name; the file is listed under that name.
		dialog.addFile(report.getPath(), "upload/dialog", "年度报告.txt");
		dialog.addBitmap("签名", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "upload/dialog", "sign.png");
		dialog.setOnLUploadFileDialogReturnListener((title, result) -> outcome.add(title));
		// The return value is !all, so it is true only when something failed.
		dialog.setOnLUploadFileDialogFinishListener((close, all, succ, noUp, err) ->
		{
			outcome.add("close=" + close + " all=" + all + " ok=" + (succ == null ? 0 : succ.size()));
			return !all;
		});
		dialog.show();
		View decor = dialog.getWindow().getDecorView();
		// The confirm button is the parent of its label's text view.
		View confirm = (View) FormHost.text(decor, "确定").getParent();
		// the dialog's file shows under its file name
		assertTrue(FormHost.text(decor, "年度报告.txt") != null);
		confirm.performClick();
		// Two return callbacks and the finish callback make three entries.
		FormHost.await(() -> outcome.size() == 3);
		assertEquals("[年度报告.txt, 签名, close=false all=true ok=2]", outcome.toString());
		assertArrayEquals(Files.readAllBytes(report.toPath()), served("upload/dialog/年度报告.txt"));
		assertTrue(served("upload/dialog/sign.png").length > 0);
		// all went up: confirm is enabled again; a failed file leaves it disabled
		assertTrue(confirm.isEnabled());
		// Clears the list and adds a file that does not exist, so the second upload fails.
		dialog.removeAll();
		dialog.addFile(new File(host.activity.getFilesDir(), "none.doc").getPath(), "upload/dialog", "none.doc");
		confirm.performClick();
		// After the failed run the dialog closes, and confirm stays disabled.
		FormHost.await(() -> !dialog.isShowing());
		assertEquals("close=false all=false ok=0", outcome.get(3));
		assertFalse(confirm.isEnabled());
	}
}
