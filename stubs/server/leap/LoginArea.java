package leap;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the LEAP server's login services: app_areaSystemlogin, app_getUserInfo and
 * app_searchSystemConfig, over data/users.json and data/system.json. Its users are the server's
 * one password store: the other areas read and change a password through password/setPassword
 * (of(server) gives them the area).
 */
class LoginArea implements RpcArea
{
	private static final Map<LeapServer, LoginArea> AREAS = Collections.synchronizedMap(new WeakHashMap<LeapServer, LoginArea>());

	private List<Map<String, Object>> users;
	private List<Map<String, Object>> systems;

	static LoginArea of(LeapServer server)
	{
		return AREAS.get(server);
	}

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		AREAS.put(server, this);
		users = (List<Map<String, Object>>) ((Map<String, Object>) server.data("users.json")).get("users");
		systems = (List<Map<String, Object>>) ((Map<String, Object>) server.data("system.json")).get("systems");
		server.method("app_areaSystemlogin", this::login);
		server.method("app_getUserInfo", (s, a) -> userInfo(s.user));
		server.method("app_searchSystemConfig", (s, a) -> config(a[0], a[1]));
	}

	/** The users.json entry of a login name in a system (sysname, area), or null. */
	Map<String, Object> user(Object loginname, Object sysname, Object area)
	{
		for (Map<String, Object> user : users)
		{
			if (user.get("loginname").equals(loginname) && user.get("sysname").equals(sysname) && user.get("area").equals(area))
				return user;
		}
		return null;
	}

	/** The plain password of a login name; null for an unknown one. */
	synchronized String password(Object loginname)
	{
		for (Map<String, Object> user : users)
		{
			if (user.get("loginname").equals(loginname))
				return String.valueOf(user.get("password"));
		}
		return null;
	}

	synchronized void setPassword(Object loginname, String password)
	{
		for (Map<String, Object> user : users)
		{
			if (user.get("loginname").equals(loginname))
				user.put("password", password);
		}
	}

	/** A system's config (resetpassword, ischeck, passexp, passtip), or null for an unknown system. */
	@SuppressWarnings("unchecked")
	Map<String, Object> config(Object sysname, Object area)
	{
		Map<String, Object> system = system(sysname, area);
		return system == null ? null : (Map<String, Object>) system.get("config");
	}

	/** (loginname, lowercase hex MD5 of the password, sysname, -, -, area) -> {result: 1} or {result: 0, error}. */
	private Object login(LeapServer.Session s, Object[] a) throws Exception
	{
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("result", 0);
		if (system(a[2], a[5]) == null)
		{
			reply.put("error", "系统名称或行政区域不存在");
			return reply;
		}
		Map<String, Object> user = user(a[0], a[2], a[5]);
		if (user != null && md5(password(a[0])).equals(a[1]))
		{
			s.user = user;
			reply.put("result", 1);
			return reply;
		}
		reply.put("error", "用户名或密码错误");
		return reply;
	}

	@SuppressWarnings("unchecked")
	private static Object userInfo(Map<String, Object> user)
	{
		if (user == null)
			return null;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("javaClass", "com.quarador.LEAP.Base.Objects.UserInfo");
		info.putAll((Map<String, Object>) user.get("userinfo"));
		return info;
	}

	private Map<String, Object> system(Object sysname, Object area)
	{
		for (Map<String, Object> system : systems)
		{
			if (system.get("sysname").equals(sysname) && system.get("area").equals(area))
				return system;
		}
		return null;
	}

	static String md5(String text) throws Exception
	{
		return md5(text.getBytes(StandardCharsets.UTF_8));
	}

	/** Lower-case hex MD5, as the client's resource and book checks compute it. */
	static String md5(byte[] data) throws Exception
	{
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
