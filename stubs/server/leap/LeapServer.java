package leap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the LEAP server the app's LEAPServiceClient talks to: sid and server time, RPC
 * calls through RPC.DO (methods registered by the RpcArea classes), the LoadDataManager form
 * services at {prefix}/{service}/query (methods registered as "query/{service}"), file upload and
 * download, session expiry and the maintenance switch. Data is read from stubs/server/leap/data (paths are
 * relative to the project root); uploaded files are kept in target/leap-server/files.
 *
 * Replies: unknown session -> header "error: -1" (status 401), so the client runs its session
 * tasks; unknown method or a failing one -> status 500 (the client's call gives null, no task runs);
 * maintenance -> 404 with header "lr_msg_code: 599" (the client runs its update tasks).
 */
public class LeapServer
{
	public static final String RPC = "LEAP/Service/RPC/RPC.DO";
	public static final File DATA = new File("stubs/server/leap/data");
	public static final File FILES = new File("target/leap-server/files");

	/** The RPC areas: a new area is one RpcArea class and one entry here. */
	private static RpcArea[] areas()
	{
		return new RpcArea[] {
			new LoginArea(),
			new ChatArea(),
			new HelpersArea(),
			new MenuArea(),
			new StartArea(),
			new WidgetArea(),
			new AccountArea(),
			new ContactsArea(),
			new CodeArea(),
		};
	}

	/** A client session, made by the sid request; user is the logged-in entry of users.json. */
	public static class Session
	{
		public final String id = UUID.randomUUID().toString().replace("-", "");
		public volatile Map<String, Object> user;
	}

	private final HttpServer http;
	private final Map<String, RpcArea.Method> methods = new ConcurrentHashMap<String, RpcArea.Method>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private volatile boolean maintenance;
	private volatile boolean uploadRefused;

	private LeapServer() throws IOException
	{
		maintenance = Boolean.TRUE.equals(((Map<?, ?>) data("system.json")).get("maintenance"));
		for (RpcArea area : areas())
			area.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r ->
		{
			Thread t = new Thread(r, "leap-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts a server on a free localhost port. */
	public static LeapServer start() throws IOException
	{
		LeapServer server = new LeapServer();
		server.http.start();
		return server;
	}

	public void stop()
	{
		http.stop(0);
	}

	/** The server URL S the client is given: "http://127.0.0.1:port/". */
	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void setMaintenance(boolean on)
	{
		maintenance = on;
	}

	/** Refuses uploads (403), as a server whose file store is full or closed does. */
	public void setUploadRefused(boolean on)
	{
		uploadRefused = on;
	}

	/** Forgets every session, as a restarted server would. */
	public void clearSessions()
	{
		sessions.clear();
	}

	/** Adds an RPC method by name (for RpcArea.register). */
	public void method(String name, RpcArea.Method method)
	{
		methods.put(name, method);
	}

	/** Reads a JSON data file from stubs/server/leap/data. */
	public Object data(String name)
	{
		try
		{
			return Json.parse(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException
	{
		try
		{
			if (maintenance)
			{
				ex.getResponseHeaders().set("lr_msg_code", "599");
				send(ex, 404, "系统维护中");
				return;
			}
			String path = ex.getRequestURI().getRawPath().substring(1);
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			if (RPC.equals(path))
			{
				String type = query.get("type");
				if ("997".equals(type))
					sid(ex);
				else if ("998".equals(type))
					send(ex, 200, String.valueOf(System.currentTimeMillis()));
				else if ("3".equals(type))
					upload(ex, query.get("path"), null);
				else
					call(ex, query.get("sid"));
			}
			else if (path.endsWith("/query"))
				query(ex, path);
			else if ("logic/WFSaveFile_Overwrite".equals(path))
				upload(ex, query.get("namedpath"), query.get("name"));
			else
				download(ex, URLDecoder.decode(path, "UTF-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, String.valueOf(e));
		}
		finally
		{
			ex.close();
		}
	}

	private void sid(HttpExchange ex) throws IOException
	{
		Session s = session(null, ex);
		if (s == null)
		{
			s = new Session();
			sessions.put(s.id, s);
		}
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
		send(ex, 200, s.id);
	}

	/** The session named by the sid parameter, else by the JSESSIONID cookie; null if unknown. */
	private Session session(String sid, HttpExchange ex)
	{
		String id = sid;
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if ((id == null || id.isEmpty()) && cookies != null)
		{
			Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookies);
			id = m.find() ? m.group(1) : null;
		}
		return id == null ? null : sessions.get(id);
	}

	private void call(HttpExchange ex, String sid) throws Exception
	{
		Map<String, String> form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
		Session s = session(sid, ex);
		if (s == null)
		{
			ex.getResponseHeaders().set("error", "-1");
			send(ex, 401, "会话已失效");
			return;
		}
		RpcArea.Method method = methods.get(String.valueOf(form.get("method")));
		if (method == null)
		{
			send(ex, 500, "未知方法: " + form.get("method"));
			return;
		}
		Object value = method.call(s, args(form.get("requestData")));
		int type = Types.JAVA_OBJECT;
		String result = value == null || value instanceof Map || value instanceof List ? null : value.toString();
		if (value == null || value instanceof String)
			type = Types.VARCHAR;
		else if (value instanceof Integer)
			type = Types.INTEGER;
		else if (value instanceof Long)
			type = Types.BIGINT;
		else if (value instanceof Boolean)
			type = Types.BOOLEAN;
		else if (value instanceof Float || value instanceof Double)
			type = Types.FLOAT;
		else if (value instanceof BigDecimal)
			type = Types.DECIMAL;
		else
			result = Json.write(value);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("javaClass", "com.quarador.LEAP.Base.RPC.JSONRPCResult");
		reply.put("result", result);
		reply.put("dataType", type);
		send(ex, 200, Json.write(reply));
	}

	/**
	 * A LoadDataManager request: the form fields (and those of the URL query, as a GET sends them)
	 * go as one Map argument to the method registered as "query/{service}", in the session of the
	 * JSESSIONID cookie (a new session, with its cookie, when there is none); a Map/List reply is
	 * sent as JSON text, null as an empty 200 body (the client then logs in again and repeats the
	 * request).
	 */
	private void query(HttpExchange ex, String path) throws Exception
	{
		String service = path.substring(0, path.length() - "/query".length());
		RpcArea.Method method = methods.get("query/" + service.substring(service.lastIndexOf('/') + 1));
		if (method == null)
		{
			send(ex, 404, "未知服务: " + service);
			return;
		}
		Map<String, String> form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
		form.putAll(form(ex.getRequestURI().getRawQuery()));
		Session s = session(null, ex);
		if (s == null)
		{
			s = new Session();
			sessions.put(s.id, s);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
		}
		Object value = method.call(s, new Object[] { form });
		send(ex, 200, value == null ? "" : value instanceof String ? (String) value : Json.write(value));
	}

	/**
	 * requestData as the client sends it (after the form's own decoding): URL-encoded, JavaScript
	 * escape()d JSON string array; elements that are JSON object/array text are parsed too.
	 */
	private static Object[] args(String data) throws IOException
	{
		if (data == null)
			return new Object[0];
		List<?> list = (List<?>) Json.parse(unescape(URLDecoder.decode(data, "UTF-8")));
		Object[] args = list.toArray();
		for (int i = 0; i < args.length; i++)
		{
			String t = args[i] instanceof String ? ((String) args[i]).trim() : "";
			if (t.startsWith("{") || t.startsWith("["))
			{
				try
				{
					args[i] = Json.parse(t);
				}
				catch (RuntimeException e)
				{
				}
			}
		}
		return args;
	}

	/** JavaScript unescape(): %uXXXX and %XX sequences. */
	static String unescape(String s)
	{
		Matcher m = Pattern.compile("%u([0-9a-fA-F]{4})|%([0-9a-fA-F]{2})").matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find())
			m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2), 16))));
		m.appendTail(b);
		return b.toString();
	}

	/** Stores the one file part of a multipart upload under FILES/path/(name or the part's file name). */
	private void upload(HttpExchange ex, String path, String name) throws IOException
	{
		byte[] body = read(ex.getRequestBody());
		if (uploadRefused)
		{
			send(ex, 403, "上传被拒绝");
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		int stop = indexOf(body, end, head + 4);
		if (head < 0 || stop < 0)
		{
			send(ex, 400, "上传内容无效");
			return;
		}
		if (name == null)
		{
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(body, 0, head, StandardCharsets.UTF_8));
			name = m.find() ? m.group(1).replaceAll(".*[/\\\\]", "") : UUID.randomUUID().toString();
		}
		path = path == null ? "" : path.replaceAll("^/+|/+$", "");
		File file = under(FILES, path + "/" + name);
		file.getParentFile().mkdirs();
		try (OutputStream out = Files.newOutputStream(file.toPath()))
		{
			out.write(body, head + 4, stop - head - 4);
		}
		Map<String, Object> uri = new LinkedHashMap<String, Object>();
		uri.put("name", name);
		uri.put("nameedPath", path);
		uri.put("size", file.length());
		uri.put("msg", "result:true");
		send(ex, 200, Json.write(uri));
	}

	/** Sends an uploaded file, else one from DATA/files; "Range: bytes=N-" gives a 206. */
	private void download(HttpExchange ex, String path) throws IOException
	{
		String rel = path.startsWith("LEAP/Download/") ? path.substring(14) : path;
		File file = under(FILES, rel);
		if (!file.isFile())
			file = under(new File(DATA, "files"), rel);
		if (!file.isFile())
		{
			send(ex, 404, "文件不存在");
			return;
		}
		long length = file.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean ranged = range != null && range.matches("bytes=\\d+-");
		if (ranged)
		{
			from = Long.parseLong(range.substring(6, range.length() - 1));
			if (from >= length)
			{
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "");
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		ex.getResponseHeaders().set("Content-Type", mime == null ? "application/octet-stream" : mime);
		ex.sendResponseHeaders(ranged ? 206 : 200, length - from == 0 ? -1 : length - from);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"))
		{
			in.seek(from);
			OutputStream out = ex.getResponseBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		}
	}

	private static File under(File root, String rel) throws IOException
	{
		File file = new File(root, rel).getCanonicalFile();
		if (!file.getPath().startsWith(root.getCanonicalPath()))
			throw new FileNotFoundException(rel);
		return file;
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		if (code == 200)
			ex.getResponseHeaders().set("ServerTime997", String.valueOf(System.currentTimeMillis()));
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static Map<String, String> form(String raw) throws IOException
	{
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] part, int from)
	{
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++)
		{
			int k = 0;
			while (k < part.length && data[i + k] == part[k])
				k++;
			if (k == part.length)
				return i;
		}
		return -1;
	}
}
