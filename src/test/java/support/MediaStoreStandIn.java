package support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Stands in for Android's media provider (MediaStore, authority "media"), which Robolectric does not
 * have: every query indexes the files in external storage afresh (path, name, MIME type from the
 * extension, size, modification time in seconds, folder) and runs the caller's selection and order
 * on that index; the images URIs see image files only. Rows always match the disk, so delete
 * removes nothing.
 */
public class MediaStoreStandIn extends ContentProvider
{
	/** Registers the provider for the test's application, as the phone's media provider is. */
	public static void install()
	{
		// The provider is registered under MediaStore.AUTHORITY, so MediaStore URIs resolve to it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Each query builds its own in-memory table, so files added between queries show up at
		// once. The table lives until the cursor is closed.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER, date_modified INTEGER, bucket_display_name TEXT)");
		index(db, Environment.getExternalStorageDirectory());
		String where = selection;
		// Image URIs are told apart by "/images/" in their path. The caller's selection is wrapped
		// in parentheses so an OR inside it cannot get past the image filter.
		if (uri.getPath().contains("/images/"))
		{
			where = "mime_type LIKE 'image/%'" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
		}
		// A null projection returns every column. Closing the cursor also closes its database.
		return new CursorWrapper(db.query("files", projection, where, selectionArgs, null, null, sortOrder))
		{
			@Override
			public void close()
			{
				super.close();
				db.close();
			}
		};
	}

	private static void index(SQLiteDatabase db, File dir)
	{
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder, which then adds no rows.
		if (files == null)
		{
			return;
		}
		for (File f : files)
		{
			if (f.isDirectory())
			{
				index(db, f);
				continue;
			}
			ContentValues row = new ContentValues();
			row.put("_data", f.getAbsolutePath());
			row.put("_display_name", f.getName());
			row.put("mime_type", mime(f.getName()));
			row.put("_size", f.length());
			// lastModified is in milliseconds; the column holds seconds, so 1500000000123 becomes
			// 1500000000.
			row.put("date_modified", f.lastModified() / 1000);
			// The bucket is the name of the file's own folder, not of the storage root.
			row.put("bucket_display_name", dir.getName());
			db.insert("files", null, row);
		}
	}

	private static String mime(String name)
	{
		// Lowercasing first makes "PHOTO.JPG" match the same way as "photo.jpg".
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
		{
			return "image/jpeg";
		}
		String guess = URLConnection.guessContentTypeFromName(lower);
		// Names the JDK cannot type get application/octet-stream.
		return guess == null ? "application/octet-stream" : guess;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Reports no rows deleted, since the rows always mirror the disk.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
