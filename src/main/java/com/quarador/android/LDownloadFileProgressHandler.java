package com.quarador.android;

/**
 * Handles each downloaded block before it is written (e.g. decrypts it): returns the buffer to write,
 * whose first length bytes are written to the file.
 */
public interface LDownloadFileProgressHandler
{
	byte[] preprocess(byte[] buffer, int length, String fileName);
}
