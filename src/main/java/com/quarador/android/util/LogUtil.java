/*
 * Appends timestamped lines to a log file on external storage. The directory and file name are
 * static state that init may replace before write is called. Write does nothing unless storage is
 * mounted, creates the directory and file on demand, and swallows every failure, so logging never
 * throws.
 */
package com.quarador.android.util;

import android.os.Environment;

import com.quarador.android.FrameworkManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	// 日志保存的目录
	private static String logDir = FrameworkManager.getInstance().getAppdir()+"/system";

	// 日志保存的文件名称
	private static String logFileName = "Log.txt";
	
	/**
	 * A null or empty argument leaves the current value in place, so init(null, "a.txt") changes
	 * only the file name.
	 */
	public static void init(String _logdir, String _logfilename)
	{
		if (_logdir != null && !"".equals(_logdir))
			logDir = _logdir;

		if (_logfilename != null && !"".equals(_logfilename))
			logFileName = _logfilename;
	}

	public static void write(String log) {

		try {
			if (logDir == null || "".equals(logDir))
				return;
			if (logFileName == null || "".equals(logFileName))
				return;
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				File direfile = new File(Environment.getExternalStorageDirectory(),logDir);
				if (!direfile.exists()) {
					direfile.mkdirs();
				}
				
				File file = new File(Environment.getExternalStorageDirectory(),logDir + "/" + logFileName);
				if (!file.exists()) {
					file.createNewFile(); // 创建新文件
				}
				
				// 4096*1000 is 4,096,000 bytes; past that size the file is deleted and recreated
				// empty, so older lines are lost rather than rotated.
				if(file.length() > 4096*1000)
				{
					file.delete();
					file.createNewFile(); // 创建新文件
				}

				if (file.exists()) {
					RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sDateFormat.format(new java.util.Date());
					// Seeking to the current length makes the write an append; each line is
					// "yyyy-MM-dd HH:mm:ss message" ended by CRLF and encoded as UTF-8.
					randomFile.seek(file.length());
					String a = date + " " + log + "\r\n";
					randomFile.write(a.getBytes("utf-8"));
					randomFile.close();
				}

			}
		} catch (Exception e) {
		}

	}
}
