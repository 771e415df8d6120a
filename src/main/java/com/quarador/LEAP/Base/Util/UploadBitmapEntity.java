/*
 * Uploads an Android Bitmap as a single-part multipart/form-data HTTP body. The constructor
 * compresses the image into memory and prebuilds the part header, the closing boundary and the
 * total length. writeTo later sends the header, then the image bytes, then the footer, in that
 * order. Progress, cancellation and failure go to the optional ProcessHandler, which is polled for
 * cancellation before each 1024-byte chunk; cancelling aborts the HttpPost.
 */
package com.quarador.LEAP.Base.Util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.AbstractHttpEntity;

public class UploadBitmapEntity extends AbstractHttpEntity implements Cloneable
{

	private Bitmap		bitmap			= null;

	private HttpPost	request			= null;

	private String		fileName		= null;

	private byte[]		header			= null;

	private byte[]		footer			= null;

	private long		contentLength	= 0;

	private InputStream	content			= null;

	private ProcessHandler		processHandler	= null;

	private Bitmap.CompressFormat	format			= null;

	private int			quality			= 100;

	/**
	 * Compression runs here, so the body reflects the bitmap as it is at construction, and any
	 * IOException from building it reaches the caller.
	 */
	public UploadBitmapEntity(Bitmap bitmap, Bitmap.CompressFormat format, int quality, HttpPost request, String fileName, ProcessHandler processHandler) throws IOException
	{
		this.bitmap = bitmap;
		this.format = format;
		this.quality = quality;
		this.request = request;
		this.fileName = fileName;
		this.processHandler = processHandler;
		buildBody();
	}

	private void buildBody() throws IOException
	{
		String bound = "---------------------------7d4a6d158c9";
		if (fileName == null || "".equals(fileName))
		{
			// A blank name becomes 32 hex characters from a random UUID plus ".png", and that
			// value serves as both the form field name and the filename.
			fileName = UUID.randomUUID().toString().replace("-", "") + ".png";
		}
		String formFileName = fileName;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, quality, out);
		byte[] arr = out.toByteArray();
		content = new ByteArrayInputStream(arr);
		out.close();

		StringBuffer sbTemp = new StringBuffer();
		sbTemp.append("--");
		sbTemp.append(bound);
		sbTemp.append("\r\n");

		sbTemp.append("Content-Disposition: form-data; name=\"" + formFileName + "\"; filename=\"" + fileName + "\"\r\n");

		sbTemp.append("Content-Type: application/octet-stream\r\n\r\n");
		this.header = sbTemp.toString().getBytes();
		this.footer = ("\r\n--" + bound + "--\r\n").getBytes();
		// Encoding as UTF-8 and passing the bytes through ISO-8859-1, which maps each byte to one
		// char and back, yields exactly the UTF-8 bytes, so non-ASCII names are sent as UTF-8
		// whatever the platform default charset.
		this.header = new String(sbTemp.toString().getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
		this.footer = new String(("\r\n--" + bound + "--\r\n").getBytes("utf-8"), "ISO8859-1").getBytes("ISO8859-1");
		String bb = "multipart/form-data; boundary=" + bound;
		super.setContentType(bb);
		// This must equal what writeTo sends; e.g. a 100-byte header, 5000-byte image and 40-byte
		// footer give 5140.
		this.contentLength = this.header.length + arr.length + this.footer.length;
	}

	@Override
	public InputStream getContent() throws IOException, IllegalStateException
	{
		return this.content;
	}

	@Override
	public long getContentLength()
	{
		return this.contentLength;
	}

	@Override
	public boolean isRepeatable()
	{
		// The in-memory stream is rewound at the start of each writeTo, so every write sends the
		// image bytes again.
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
		try
		{
			if (outstream != null && this.content != null)
			{
				this.content.reset();
				if (this.processHandler != null) this.processHandler.onStart(this.contentLength);

				long total = 0;
				if (this.header != null)
				{
					outstream.write(this.header);
					if (this.processHandler != null)
					{
						total = this.header.length;
						// persent is one percent of the total, so total / persent is the
						// percentage sent; with contentLength 2000 and a 500-byte header, 500 / 20
						// reports 25.
						float persent = this.contentLength / 100f;
						this.processHandler.onProcess((long) (total / persent), total);
					}
				}

				byte[] tmp = new byte[1024];
				int len = 0;
				while ((len = this.content.read(tmp, 0, tmp.length)) > 0)
				{
					// On cancel the footer and onComplete are skipped, and the finally block still
					// closes the stream.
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
		catch (Exception e)
		{
			// Failures are reported to the handler instead of rethrown, so the caller sees no
			// exception from writing.
			if (this.processHandler != null) this.processHandler.onError("文件上传失败", e);
		}
		finally
		{
			if (this.content != null) this.content.close();
		}
	}

}
