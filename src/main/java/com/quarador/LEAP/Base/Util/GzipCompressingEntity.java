package com.quarador.LEAP.Base.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps the entity of a gzip-encoded response and hands out its content decompressed. The stream is
 * opened once, so a second getContent (the callers' close in finally) gets the same stream.
 */
public class GzipCompressingEntity extends HttpEntityWrapper
{
	private InputStream content = null;

	public GzipCompressingEntity(HttpEntity entity)
	{
		super(entity);
	}

	@Override
	public synchronized InputStream getContent() throws IOException
	{
		if (content == null)
		{
			content = new GZIPInputStream(wrappedEntity.getContent());
		}
		return content;
	}

	/**
	 * The decompressed length is unknown.
	 */
	@Override
	public long getContentLength()
	{
		return -1;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException
	{
		InputStream in = getContent();
		try
		{
			byte[] buffer = new byte[4096];
			int l;
			while ((l = in.read(buffer)) != -1)
			{
				outstream.write(buffer, 0, l);
			}
		}
		finally
		{
			in.close();
		}
	}
}
