/*
 * Stand-in for the chat server of the outside chat client (com.sk.weichat), which is not to be had:
 * a small HTTP server on a free localhost port with real state - users (registered with telephone,
 * MD5 password and nickname), access tokens of logged-in users, rooms and avatars. The users and
 * rooms it starts with are read from users.txt and rooms.txt beside this file. Every reply is
 * {"resultCode":1|0,"resultMsg":..,"data":..}; the endpoints are those of the client's AppConfig.
 * registerUser/setPhoto let another server in the same JVM (the LEAP stand-in's app_registIMUser,
 * app_syncIMUserPhoto) work on this state.
 */
package chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatServer {
	/** The chat password the OA side gives every user it registers (the app's LoginUtil.PASSWORD). */
	public static final String DEFAULT_PASSWORD = "123456";

	static class User {
		String userId, telephone, nickName, password;
		byte[] photo;
	}

	static class Room {
		String id, jid, name;
		List<String> memberTelephones;
	}

	private final File dir;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final List<Room> rooms = new ArrayList<>();
	private HttpServer server;

	/** Data from stubs/server/chat (run from the project root). */
	public ChatServer() {
		this(new File("stubs/server/chat"));
	}

	public ChatServer(File dir) {
		this.dir = dir;
	}

	public synchronized void start() throws IOException {
		for (String[] f : rows("users.txt")) {
			registerUser(f[0], f[1]);
		}
		for (String[] f : rows("rooms.txt")) {
			Room room = new Room();
			room.id = f[0];
			room.jid = f[1];
			room.name = f[2];
			room.memberTelephones = Arrays.asList(f[3].split(","));
			rooms.add(room);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The API (and avatar) base URL, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers a user (or finds the one with this telephone); returns the chat user id. */
	public synchronized String registerUser(String telephone, String nickName) {
		User user = byTelephone(telephone);
		if (user == null) {
			user = new User();
			user.userId = String.valueOf(10100 + users.size());
			user.telephone = telephone;
			user.nickName = nickName;
			user.password = md5(DEFAULT_PASSWORD);
			users.put(user.userId, user);
		}
		return user.userId;
	}

	/** Sets a user's avatar image; false for an unknown user id. */
	public synchronized boolean setPhoto(String userId, byte[] image) {
		User user = users.get(userId);
		if (user != null) {
			user.photo = image;
		}
		return user != null;
	}

	private List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.trim().split("\\|"));
			}
		}
		return rows;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/avatar/")) {
				User user = users.get(path.replaceAll(".*/|\\.jpg$", ""));
				send(ex, user == null || user.photo == null ? 404 : 200, user == null ? null : user.photo, "image/jpeg");
				return;
			}
			String reply = answer(path, params(ex));
			if (reply == null) {
				send(ex, 404, null, null);
			} else {
				send(ex, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
			}
		} finally {
			ex.close();
		}
	}

	private String answer(String path, Map<String, String> p) {
		User me = users.get(tokens.get(p.get("access_token")));
		switch (path) {
			case "/verify/telephone": // 1: free to register, 0: registered already
				return byTelephone(p.get("telephone")) == null ? reply(1, null, null) : reply(0, "手机号已注册", null);
			case "/user/register": {
				if (empty(p.get("telephone")) || empty(p.get("password"))) {
					return reply(0, "手机号和密码不能为空", null);
				}
				if (byTelephone(p.get("telephone")) != null) {
					return reply(0, "手机号已注册", null);
				}
				User user = users.get(registerUser(p.get("telephone"), p.get("nickname")));
				user.password = p.get("password");
				return reply(1, null, login(user));
			}
			case "/user/login":
				for (User user : users.values()) {
					if (md5(user.telephone).equals(p.get("telephone")) && user.password.equals(p.get("password"))) {
						return reply(1, null, login(user));
					}
				}
				return reply(0, "帐号或密码错误", null);
			case "/user/logout":
				return tokens.remove(p.get("access_token")) != null ? reply(1, null, null) : reply(0, "未登录", null);
			case "/user/get":
				return me == null ? noToken() : reply(1, null, user(me));
			case "/user/get/telephone": {
				if (me == null) {
					return noToken();
				}
				User user = byTelephone(p.get("telephone"));
				return user == null ? reply(0, "用户不存在", null) : reply(1, null, user(user));
			}
			case "/room/list/his": { // type 0: rooms of the user, 1: all rooms
				if (me == null) {
					return noToken();
				}
				List<String> list = new ArrayList<>();
				for (Room room : rooms) {
					if ("1".equals(p.get("type")) || room.memberTelephones.contains(me.telephone)) {
						list.add(obj("id", room.id, "jid", room.jid, "name", room.name));
					}
				}
				int size = number(p.get("pageSize"), 50), from = Math.min(list.size(), number(p.get("pageIndex"), 0) * size);
				return reply(1, null, list.subList(from, Math.min(list.size(), from + size)).toString());
			}
			default:
				return null;
		}
	}

	private String login(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.userId);
		return obj("userId", user.userId, "telephone", user.telephone, "accessToken", token);
	}

	private User byTelephone(String telephone) {
		for (User user : users.values()) {
			if (user.telephone.equals(telephone)) {
				return user;
			}
		}
		return null;
	}

	private static String user(User user) {
		return obj("userId", user.userId, "nickName", user.nickName, "telephone", user.telephone);
	}

	private static String noToken() {
		return reply(0, "access_token 无效", null);
	}

	private static String reply(int code, String msg, String data) {
		return "{\"resultCode\":" + code + ",\"resultMsg\":" + quote(msg) + (data == null ? "" : ",\"data\":" + data) + "}";
	}

	/** A JSON object of string values from name, value pairs. */
	private static String obj(String... nameValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < nameValues.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(quote(nameValues[i])).append(':').append(quote(nameValues[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
