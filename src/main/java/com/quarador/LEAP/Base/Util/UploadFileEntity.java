/*
 * Uploads a file from disk as a single-part multipart/form-data HTTP body. The constructor
 * prebuilds the part header, the closing boundary and the total length. writeTo then sends the
 * header, the file contents and the footer in that order, opening a fresh FileInputStream each
 * time. Progress, cancellation and errors go through the optional ProcessHandler, which is polled
 * before each 1024-byte chunk; cancelling aborts the HttpPost.
 */
package com.quarador.LEAP.Base.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;

public class UploadFileEntity extends AbstractHttpEntity implements Cloneable
{

	private File		file			= null;

	private HttpPost	request			= null;

	private byte[]		header			= null;

	private byte[]		footer			= null;

	private long		contentLength	= 0;

	private ProcessHandler		processHandler	= null;

	public UploadFileEntity(File file, HttpPost request, ProcessHandler processHandler) throws IOException
	{
		this.file = file;
		this.request = request;
		this.processHandler = processHandler;
		buildBody();
	}

	private void buildBody() throws IOException
	{
		String bound = "---------------------------7d4a6d158c9";

		StringBuffer sbTemp = new StringBuffer();
		sbTemp.append("--");
		sbTemp.append(bound);
		sbTemp.append("\r\n");

		// The field name is the bare file name, while filename carries the path as given to the
		// File.
		sbTemp.append("Content-Disposition: form-data; name=\"" + this.file.getName() + "\"; filename=\"" + this.file.getPath() + "\"\r\n");

		sbTemp.append("Content-Type: application/octet-stream\r\n\r\n");
		this.header = sbTemp.toString().getBytes();
		this.footer = ("\r\n--" + bound + "--\r\n").getBytes();
		// As in the bitmap entity, the ISO-8859-1 round trip leaves exactly the UTF-8 bytes of the
		// header.
		this.header = new String(sbTemp.toString().getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
		this.footer = new String(("\r\n--" + bound + "--\r\n").getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
		String bb = "multipart/form-data; boundary=" + bound;
		super.setContentType(bb);
		// file.length() is read once here, so the declared length matches what writeTo sends only
		// while the file keeps that size; a missing file gives length 0.
		this.contentLength = this.header.length + this.file.length() + this.footer.length;
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException
	{
		// Each call opens a new stream at the start of the file, which the caller must close; it
		// yields only the file bytes, without header or footer.
		return new FileInputStream(this.file);
	}

	@Override
	public long getContentLength()
	{
		return this.contentLength;
	}

	@Override
	public boolean isRepeatable()
	{
		return true;
	}

	@Override
	public boolean isStreaming()
	{
		return false;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException
	{
		InputStream fin = null;
		try
		{
			if (outstream != null)
			{
				if (this.file != null)
				{
					if (this.processHandler != null) this.processHandler.onStart(this.contentLength);

					long total = 0;
					if (this.header != null)
					{
						outstream.write(this.header);
						if (this.processHandler != null)
						{
							total = this.header.length;
							// Percent is total / (contentLength / 100); e.g. contentLength 4000
							// with 1000 bytes sent gives 1000 / 40 = 25.
							float persent = this.contentLength / 100f;
							this.processHandler.onProcess((long) (total / persent), total);
						}
					}

					fin = new FileInputStream(this.file);
					byte[] tmp = new byte[1024];
					int len = 0;
					while ((len = fin.read(tmp, 0, tmp.length)) > 0)
					{

					// On cancel the footer and onComplete are skipped, while finally still closes
					// fin.
					if (this.processHandler != null && this.processHandler.getCancle())
					{
						this.processHandler.onError("用户取消", null);
						this.request.abort();
						return;
					}

					outstream.write(tmp, 0, len);
					total += len;
					if (len > 0 && this.processHandler != null)
					{
						float persent = this.contentLength / 100f;
						this.processHandler.onProcess((long) (total / persent), total);
					}
				}
				if (this.footer != null)
				{
					outstream.write(this.footer);
					if (this.processHandler != null)
					{
						total += this.footer.length;
						float persent = this.contentLength / 100f;
						this.processHandler.onProcess((long) (total / persent), total);
					}
				}
				outstream.flush();

				if (this.processHandler != null) this.processHandler.onComplete();
			}
		}
	}
	catch (Exception e)
	{
		if (this.processHandler != null) this.processHandler.onError("文件上传失败", e);
	}
	finally
	{
		if (fin != null) fin.close();
	}
}
}
