/*
 * Builds an ACTION_VIEW intent for a local file. The extension picks the MIME type. The file is
 * addressed by a FileProvider content URI on Android 7.0 and later when a provider authority is
 * configured, and by a file URI otherwise.
 */
package com.quarador.android.widget.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.quarador.android.FrameworkManager;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名取得打开文件的Intent(ACTION_VIEW,类型取自扩展名,未知类型为任意类型)
 */
public class FileIntentUtil
{
	public static Intent getIntent(Context context, File file)
	{
		String name = file.getName();
		// Takes the text after the last dot, lower-cased; a name with no dot makes lastIndexOf
		// return -1, so the whole name is used as the extension.
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the intent be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android 7.0起通过FileProvider共享文件(已设置时),更早的版本用文件路径
		Uri uri = Uri.fromFile(file);
		String provider = FrameworkManager.getInstance().getFileProvider();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(provider))
		{
			// The viewing app needs read permission on the content URI; getUriForFile throws if
			// the file lies outside the provider's configured paths.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(context, provider, file);
		}
		intent.setDataAndType(uri, null == type ? "*/*" : type);
		return intent;
	}
}
