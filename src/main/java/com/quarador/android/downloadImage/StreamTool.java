/*
 * Reads an input stream to its end in 1024-byte chunks and returns all of it as one byte array;
 * the stream is left open for the caller to close.
 */
package com.quarador.android.downloadImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取流的帮助类
 *
 */
public class StreamTool {
	public static byte[] read(InputStream inStream)throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while((len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		return outStream.toByteArray();
	}
}
