package com.quarador.android.widget.feedback;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 按扩展名取得打开文件的Intent(ACTION_VIEW,类型取自扩展名,未知类型为任意类型)
 */
public class FileIntentUtil
{
	public static Intent getIntent(File file)
	{
		String name = file.getName();
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), null == type ? "*/*" : type);
		return intent;
	}
}
