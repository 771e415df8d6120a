package com.quarador.LEAP.Base.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils
{
	/**
	 * POSTs an empty body with the given request headers.
	 */
	public static String post3(String url, HashMap<String, String> headers)
	{
		return request("POST", url, headers, null);
	}

	/**
	 * Sends the request (body as UTF-8 when given). Returns the UTF-8 body of a 200 reply, else null.
	 */
	public static String request(String method, String url, HashMap<String, String> headers, String body)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (headers != null)
			{
				for (Map.Entry<String, String> h : headers.entrySet())
				{
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if ("POST".equals(method))
			{
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				if (body != null)
					out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int l;
			while ((l = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, l);
			}
			in.close();
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}
}
