/*
 * Drives the file chooser forms under Robolectric against a fake external storage. setUp writes
 * three single-colour JPEGs with modification times 100 s apart, plus two empty documents. Each
 * test opens a chooser or picture grid as a new FrameworkManager form and taps rows, strip tiles
 * and title buttons as a user would. Listeners log tagged lines into seen, so one assertion checks
 * both which callbacks ran and in what order. Forms stack by level: a chooser shown at level n
 * opens its album or file list at n + 1 and the picture browser at n + 2.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFActivity;
import com.quarador.android.LFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.MediaStoreStandIn;

/**
 * The file chooser and its album, folder, browser and file-list forms, LImageLoaderView and LImageView:
 * they list the pictures and files in external storage (indexed by the media store stand-in), and the
 * picked paths come back to their listeners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileChooserTest
{
	/**
	 * Taken from Host in every setUp and used as the context of each chooser and grid.
	 */
	private LFActivity activity;
	/**
	 * Each listener appends a prefixed line, so comparing seen.toString() with one string checks
	 * the callbacks, their arguments and their order together.
	 */
	private final List<String> seen = new ArrayList<String>();
	private File root;
	/**
	 * Absolute paths kept for the assertions: newest, older and oldest are the three JPEGs by
	 * modification time, notice is the .doc file.
	 */
	private String newest, older, oldest, notice;

	/**
	 * Writes a 40x30 JPEG of one colour at root/path, creating missing folders, stamps its time
	 * and returns the absolute path; the time is given in seconds and setLastModified wants
	 * milliseconds, so 1700000300 becomes 1700000300000.
	 */
	private String picture(String path, int color, long modifiedSeconds) throws Exception
	{
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		file.setLastModified(modifiedSeconds * 1000);
		return file.getAbsolutePath();
	}

	@Before
	public void setUp() throws Exception
	{
		activity = Host.activity();
		MediaStoreStandIn.install();
		// Storage is marked mounted before its directory is read as root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		// Larger seconds mean newer, so newest-first order is fixed: IMG_3, then IMG_2, then the
		// file under Pictures.
		newest = picture("DCIM/Camera/IMG_3.jpg", Color.RED, 1700000300);
		older = picture("DCIM/Camera/IMG_2.jpg", Color.GREEN, 1700000200);
		oldest = picture("Pictures/合同.jpg", Color.BLUE, 1700000100);
		// One .doc and one .xls in Download give the suffix filters something to keep and
		// something to drop.
		File doc = new File(root, "Download/通知.doc");
		doc.getParentFile().mkdirs();
		// Opening and closing the stream leaves an empty file; the tests look only at names.
		new FileOutputStream(doc).close();
		new FileOutputStream(new File(root, "Download/报表.xls")).close();
		notice = doc.getAbsolutePath();
	}

	@After
	public void tearDown()
	{
		// Runs after every test, including one that has already called Host.close itself.
		Host.close();
	}

	/**
	 * Builds a chooser allowing max picks whose finish listener and three typed listeners each log
	 * with their own prefix, so a test can tell the generic finish from the file, image or camera
	 * callback.
	 */
	private LFileChooser chooser(int max)
	{
		LFileChooser chooser = new LFileChooser(activity);
		chooser.setMaxSeleteNumber(max);
		chooser.setOnLFileChooserFinishListener(new LFileChooser.OnLFileChooserFinishListener()
		{
			public void onLFileChooserFinish(List<String> paths) { seen.add("finish " + paths); }
		});
		chooser.setListener(new LFileChooser.OnLFileChooserListener()
		{
			public void onLFileChooserFileFinish(List<String> paths) { seen.add("file " + paths); }
			public void onLFileChooserImageFinish(List<String> paths) { seen.add("image " + paths); }
			public void onLFileChooserCameraFinish(List<Bitmap> bitmaps, List<String> paths) { seen.add("camera " + paths); }
		});
		return chooser;
	}

	/**
	 * Returns the view of the form at that stack level; the album, file list and browser are
	 * reached one or two levels above the chooser this way.
	 */
	private static LFView form(int level)
	{
		return FrameworkManager.getInstance().getForm(level).getLFView();
	}

	/** Taps the adapter row whose item (or the row view) satisfies the test, as a finger on that row would. */
	private static void pick(AdapterView<?> list, String text)
	{
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View row = adapter.getView(i, null, list);
			Object item = adapter.getItem(i);
			// Album rows match on folder path, other items on their string form; endsWith lets a
			// test pass a folder name or a whole path.
			String name = item instanceof LFileChooserAlbumData ? ((LFileChooserAlbumData) item).getFilePath() : String.valueOf(item);
			// Otherwise any matching text inside the row view counts, which is how a file name
			// shown in a list row is found.
			if (name.endsWith(text) || null != Host.text(row, text))
			{
				// Goes through the list's item click listener with the row's real position and id.
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		// A missing row fails the test here instead of the later assertions failing for an unclear
		// reason.
		throw new AssertionError("no row " + text);
	}

	@Test
	public void recentStripPicksTwoPicturesAndConfirms() throws Exception
	{
		final LFileChooser chooser = chooser(2);
		// The returned level is used afterwards to check that the chooser form was hidden.
		final int level = FrameworkManager.getInstance().showNewForm(activity, chooser);
		// The first child of the horizontal list is the strip that holds one tile per recent
		// picture.
		final LinearLayout strip = (LinearLayout) Host.find(chooser.getView(), LHorizontalListView.class).get(0).getChildAt(0);
		// The tiles are not there at once, so the test waits until all three pictures have
		// arrived.
		Host.until("the recent pictures", () -> 3 == strip.getChildCount());
		// The strip is newest first, so tiles 0 and 2 are IMG_3 and the Pictures file.
		strip.getChildAt(0).performClick();
		// After this second pick the confirm label shows picks over the maximum, 2 of 2, and its
		// parent is the clickable button.
		strip.getChildAt(2).performClick();
		((View) Host.text(chooser.getView(), "确定[2/2]").getParent()).performClick();
		// Confirming hides the chooser form and calls the finish listener before the image
		// listener, both with the two paths in strip order.
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level).getVisibility());
		assertEquals("[finish [" + newest + ", " + oldest + "], image [" + newest + ", " + oldest + "]]", seen.toString());
	}

	@Test
	public void albumFoldersBrowserAndFileListReturnThePickedPaths() throws Exception
	{
		LFileChooser chooser = chooser(1);
		int level = FrameworkManager.getInstance().showNewForm(activity, chooser);
		((View) Host.text(chooser.getView(), "相册").getParent()).performClick();
		// The album opens one level up; its list has one row per folder holding pictures,
		// DCIM/Camera and Pictures.
		final ListView folders = Host.find(form(level + 1).getView(), ListView.class).get(0);
		Host.until("the picture folders", () -> 2 == folders.getAdapter().getCount());
		pick(folders, "Camera");
		// The same form now shows a grid of the Camera folder's two pictures.
		final GridView album = Host.find(form(level + 1).getView(), GridView.class).get(0);
		assertEquals(2, album.getAdapter().getCount());
		// the cell's corner opens the browser on the folder's pictures, from the tapped one on
		View cell = album.getAdapter().getView(1, null, album);
		// Every clickable layout in the cell is clicked; the browser must then be the form at
		// level + 2.
		for (LinearLayout corner : Host.find(cell, LinearLayout.class))
		{
			if (corner.hasOnClickListeners())
			{
				corner.performClick();
			}
		}
		ViewPager pages = Host.find(form(level + 2).getView(), ViewPager.class).get(0);
		assertEquals(2, pages.getAdapter().getCount());
		// Closes the browser so the grid at level + 1 is on top again before the cell is tapped.
		FrameworkManager.getInstance().closeForm(level + 2, false);
		// one picture allowed: the tap picks it and the chooser answers
		album.performItemClick(cell, 1, 1);

		// With a maximum of 1, the tap on cell 1 just before this finished the album run; a new
		// chooser keeps only .doc files in its list.
		LFileChooser files = chooser(1);
		files.addFileSuffixName(".doc");
		level = FrameworkManager.getInstance().showNewForm(activity, files);
		((View) Host.text(files.getView(), "文件").getParent()).performClick();
		ListView list = Host.find(form(level + 1).getView(), ListView.class).get(0);
		pick(list, "Download");
		// Inside Download only the .doc row remains, since the .xls does not match the suffix.
		assertEquals(1, list.getAdapter().getCount());
		pick(list, "通知.doc");
		// The album pick reported through finish and image, and the document through finish and
		// file, in that order.
		assertEquals("[finish [" + older + "], image [" + older + "], finish [" + notice + "], file [" + notice + "]]", seen.toString());
	}

	@Test
	public void webPageChooserKeepsThePagesSuffixes() throws Exception
	{
		// This PNG is older than all three JPEGs and is the only picture a .png filter can keep.
		picture("Pictures/流程.png", Color.YELLOW, 1700000050);
		LWebServiceFileChooserForm chooser = new LWebServiceFileChooserForm(activity);
		EntityBean params = new EntityBean();
		params.put("filesuffixname", ".xls");
		chooser.setParameter(params);
		// the page's later choice: PNG pictures in the recent strip, Word files in the list
		params.put("titlesuffixname", ".png");
		params.put("filesuffixname", ".doc");
		// The same bean is passed again with new values; the strip and list counts below show that
		// the later suffixes replace .xls.
		chooser.setParameter(params);
		int level = FrameworkManager.getInstance().showNewForm(activity, chooser);
		final LinearLayout strip = (LinearLayout) Host.find(chooser.getView(), LHorizontalListView.class).get(0).getChildAt(0);
		// Only the PNG tile appears, the JPEGs being filtered out by the title suffix.
		Host.until("the recent PNG picture", () -> 1 == strip.getChildCount());
		((View) Host.text(chooser.getView(), "文件").getParent()).performClick();
		ListView list = Host.find(form(level + 1).getView(), ListView.class).get(0);
		pick(list, "Download");
		// One row in Download: the .doc file, while the .xls from the first call is dropped.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void pictureGridTakesTheCallersSelectionAsACopy() throws Exception
	{
		LImageLoaderView grid = new LImageLoaderView(activity);
		grid.setMaxSelected(2);
		List<String> first = new ArrayList<String>(Arrays.asList(older));
		// The grid is given the caller's own list; its later changes and teardown must leave that
		// list unchanged.
		grid.setSelected(first);
		FrameworkManager.getInstance().showNewForm(activity, grid);
		final GridView pictures = Host.find(grid.getView(), GridView.class).get(0);
		// Four cells: the camera tile plus the three JPEGs.
		Host.until("the pictures", () -> null != pictures.getAdapter() && 4 == pictures.getAdapter().getCount());
		assertEquals(first, grid.getData());
		// a later choice replaces the earlier one
		List<String> second = new ArrayList<String>(Arrays.asList(oldest));
		// Replacing the selection must not write into first.
		grid.setSelected(second);
		assertEquals(second, grid.getData());
		// the app's exit destroys the form; the caller's lists are its own
		Host.close();
		// Both caller lists still hold exactly what they were given, even though the grid was
		// destroyed with them selected.
		assertEquals(Arrays.asList(older), first);
		assertEquals(Arrays.asList(oldest), second);
	}

	@Test
	public void pictureGridAndPictureFieldReturnThePickedPictures() throws Exception
	{
		LImageLoaderView grid = new LImageLoaderView(activity);
		grid.setMaxSelected(2);
		grid.setOnLimageLoaderViewFinishListener(new LImageLoaderView.OnLimageLoaderViewFinishListener()
		{
			public void onLimageLoaderViewFinish(List<String> list) { seen.add("grid " + list); }
		});
		FrameworkManager.getInstance().showNewForm(activity, grid);
		final GridView pictures = Host.find(grid.getView(), GridView.class).get(0);
		// the camera tile, then the JPEG pictures newest first
		Host.until("the pictures", () -> null != pictures.getAdapter() && 4 == pictures.getAdapter().getCount());
		// Picks oldest then newest, yet the grid reports newest then oldest, its own order rather
		// than the tap order.
		pick(pictures, oldest);
		pick(pictures, newest);
		LFormTitleView title = Host.find(grid.getView(), LFormTitleView.class).get(0);
		// Lets layout run so title.getWidth() is real before the touch is aimed near its right
		// edge.
		ShadowLooper.idleMainLooper();
		// A down and up three pixels from the right edge fire the grid's finish listener, giving
		// the grid line in seen.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, title.getWidth() - 3, 10, 0));
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, title.getWidth() - 3, 10, 0));

		LImageView field = new LImageView(activity);
		field.setMaxLength(3);
		// Drawing at 600x80 gives the field a size; the release at x = 597 is three pixels from
		// its right edge and opens a chooser form.
		Host.draw(field, 600, 80);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 597, 40, 0));
		// Walks up until getForm(top + 1) is null, giving the highest level, which is the chooser
		// the field just opened.
		int top = 0;
		while (FrameworkManager.getInstance().getForm(top + 1) != null)
		{
			top++;
		}
		LFileChooser chooser = (LFileChooser) form(top);
		final LinearLayout strip = (LinearLayout) Host.find(chooser.getView(), LHorizontalListView.class).get(0).getChildAt(0);
		Host.until("the recent pictures", () -> 3 == strip.getChildCount());
		// Tile 1 is IMG_2; the confirm label reads 1 of 3 because the field's maximum of 3 became
		// the chooser's.
		strip.getChildAt(1).performClick();
		((View) Host.text(chooser.getView(), "确定[1/3]").getParent()).performClick();
		// The pick goes into the field's value, not into seen, which holds only the grid line.
		assertEquals(older, field.getValue());
		assertEquals("[grid [" + newest + ", " + oldest + "]]", seen.toString());
	}
}
