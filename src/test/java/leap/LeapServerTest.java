package leap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.quarador.LEAP.Base.Net.Escape;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in LEAP server spoken to over plain HTTP, as LEAPServiceClient speaks to it. */
public class LeapServerTest
{
	private static LeapServer server;
	private static String rpc;

	@BeforeClass
	public static void up() throws Exception
	{
		// Started once for the whole class and stopped in down(), so tests share its sessions and
		// stored files.
		server = LeapServer.start();
		rpc = server.url() + LeapServer.RPC;
	}

	@AfterClass
	public static void down()
	{
		server.stop();
	}

	/**
	 * Extra headers come as name and value pairs; an odd count throws
	 * ArrayIndexOutOfBoundsException. A body is written only when one is given. The request is
	 * sent when the caller first reads the status or the body.
	 */
	private static HttpURLConnection http(String url, String type, byte[] body, String... headers) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		for (int i = 0; i < headers.length; i += 2)
			c.setRequestProperty(headers[i], headers[i + 1]);
		if (body != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body);
		}
		return c;
	}

	private static byte[] body(HttpURLConnection c) throws Exception
	{
		// Statuses of 400 and above have their body in the error stream, which can be null; null
		// reads as an empty array.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		return in == null ? new byte[0] : LeapServer.read(in);
	}

	private static String enc(String s) throws Exception
	{
		return URLEncoder.encode(s, "UTF-8");
	}

	/** An RPC call; returns the connection (status, headers) after reading the body into reply[0]. */
	private static HttpURLConnection call(String sid, String cookie, String[] reply, String method, String... args) throws Exception
	{
		String form = "service=leap&callService=leap&returnJSON=true&method=" + method;
		if (args.length > 0)
			form += "&requestData=" + enc(enc(Escape.escape(Json.write(args))));
		HttpURLConnection c = http(rpc + "?sid=" + sid, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8), "Cookie", cookie);
		reply[0] = new String(body(c), StandardCharsets.UTF_8);
		return c;
	}

	/** The JSON object carried by a JSONRPCResult reply of dataType 2000. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> object(String reply)
	{
		Map<String, Object> r = (Map<String, Object>) Json.parse(reply);
		assertEquals("com.quarador.LEAP.Base.RPC.JSONRPCResult", r.get("javaClass"));
		assertEquals(Types.JAVA_OBJECT, r.get("dataType"));
		// The envelope's "result" is itself a JSON string, so it is parsed a second time.
		// Types.JAVA_OBJECT is 2000.
		return (Map<String, Object>) Json.parse((String) r.get("result"));
	}

	@Test
	public void loginThroughSession() throws Exception
	{
		// Opens a session. The new sid comes back as the body and again in a JSESSIONID cookie.
		HttpURLConnection c = http(rpc + "?type=997&_z=1a2b", "text/plain", new byte[0]);
		String sid = new String(body(c), StandardCharsets.UTF_8);
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getHeaderField("Set-Cookie").startsWith("JSESSIONID=" + sid + ";"));
		String cookie = "JSESSIONID=" + sid;
		String[] reply = new String[1];

		// A login that fails still answers 200. The failure is in the body: an error text and
		// result 0.
		assertEquals(200, call(sid, cookie, reply, "app_areaSystemlogin", "张三", LoginArea.md5("123456"), "hn", null, null, "41").getResponseCode());
		assertEquals("用户名或密码错误", object(reply[0]).get("error"));
		assertEquals(0, object(reply[0]).get("result"));
		call(sid, cookie, reply, "app_getUserInfo");
		// After the failed login the session has no user, so the result is null.
		assertNull(((Map<?, ?>) Json.parse(reply[0])).get("result"));

		call(sid, cookie, reply, "app_areaSystemlogin", "zhangsan", LoginArea.md5("123456"), "hn", null, null, "41");
		assertEquals(1, object(reply[0]).get("result"));
		call(sid, cookie, reply, "app_getUserInfo");
		assertEquals("u1001", object(reply[0]).get("userid"));
		assertEquals("张三", object(reply[0]).get("name"));
		call(sid, cookie, reply, "app_searchSystemConfig", "hn", "41");
		assertEquals(1, object(reply[0]).get("resetpassword"));

		assertEquals(500, call(sid, cookie, reply, "app_noSuchMethod").getResponseCode());
		// An unknown sid answers with the header error set to "-1".
		c = call("forgotten", "JSESSIONID=forgotten", reply, "app_getUserInfo");
		assertEquals("-1", c.getHeaderField("error"));
	}

	@Test
	public void uploadThenDownload() throws Exception
	{
		byte[] data = new byte[3000];
		// A fixed seed gives the same 3000 bytes on every run.
		new Random(7).nextBytes(data);
		String bound = "---------------------------7d4a6d158c9";
		// A fresh folder per run keeps uploads from meeting files stored by earlier runs.
		String path = "测试/" + UUID.randomUUID();
		String head = "--" + bound + "\r\nContent-Disposition: form-data; name=\"报告.bin\"; filename=\"/sdcard/文件/报告.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n";
		byte[] tail = ("\r\n--" + bound + "--\r\n").getBytes(StandardCharsets.UTF_8);
		byte[] body = new byte[0];
		// Joins the header, the data and the closing boundary into one multipart body.
		for (byte[] part : new byte[][] { head.getBytes(StandardCharsets.UTF_8), data, tail })
		{
			int n = body.length;
			body = Arrays.copyOf(body, n + part.length);
			System.arraycopy(part, 0, body, n, part.length);
		}
		String type = "multipart/form-data; boundary=" + bound;
		String reply = new String(body(http(rpc + "?type=3&rt=o&path=" + enc(path), type, body)), StandardCharsets.UTF_8);
		assertTrue(reply.contains("result:true"));
		Map<?, ?> uri = (Map<?, ?>) Json.parse(reply);
		assertEquals("报告.bin", uri.get("name"));
		// The reply names the field "nameedPath", spelled so.
		assertEquals(path, uri.get("nameedPath"));
		assertEquals(3000, uri.get("size"));

		String url = server.url() + "LEAP/Download/" + enc(path + "/报告.bin");
		HttpURLConnection c = http(url, null, null);
		assertArrayEquals(data, body(c));
		assertEquals("3000", c.getHeaderField("Content-Length"));
		// bytes=1000- asks for everything from offset 1000: 2000 bytes, answered 206 with range
		// 1000-2999 out of 3000.
		c = http(url, null, null, "RANGE", "bytes=1000-");
		assertArrayEquals(Arrays.copyOfRange(data, 1000, 3000), body(c));
		assertEquals(206, c.getResponseCode());
		assertEquals("bytes 1000-2999/3000", c.getHeaderField("Content-Range"));

		// Offset head length plus 10 is data byte 10, so the overwrite changes exactly that byte,
		// and data[10] is changed to match below.
		body[head.getBytes(StandardCharsets.UTF_8).length + 10]++;
		reply = new String(body(http(server.url() + "logic/WFSaveFile_Overwrite?namedpath=" + enc(path) + "&name=" + enc("报告.bin"), type, body)), StandardCharsets.UTF_8);
		assertTrue(reply.contains("result:true"));
		data[10]++;
		assertArrayEquals(data, body(http(url, null, null)));
	}

	@Test
	public void maintenanceAnswers599() throws Exception
	{
		server.setMaintenance(true);
		// The finally turns maintenance off even when an assertion fails, so the other tests meet
		// a normal server.
		try
		{
			HttpURLConnection c = http(rpc + "?type=997", "text/plain", new byte[0]);
			// In maintenance, a request that opens a session answers 404 with lr_msg_code 599.
			assertEquals(404, c.getResponseCode());
			assertEquals("599", c.getHeaderField("lr_msg_code"));
		}
		finally
		{
			server.setMaintenance(false);
		}
		assertEquals(200, http(rpc + "?type=997", "text/plain", new byte[0]).getResponseCode());
	}
}
