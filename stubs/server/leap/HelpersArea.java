package leap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the LEAP server's device and log services the framework helpers call:
 * app_sendToken (push tokens by device), app_uploadAppLog (usage rows), studiov2_app_uploadlog
 * (login/business/error logs of a logged-in user), lbcp_writeAppErrorLogs (crash files), and the
 * LoadDataManager services under {prefix}/{service}/query: "login" (loginname + MD5 password, as in
 * users.json) and "userinfo" (the session user's userinfo). Everything received is kept in memory;
 * of(server) gives a test the area of a running server.
 */
public class HelpersArea implements RpcArea
{
	private static final Map<LeapServer, HelpersArea> AREAS = Collections.synchronizedMap(new WeakHashMap<LeapServer, HelpersArea>());

	/** Push tokens by device: {name, token, device, user}. */
	public final Map<String, Map<String, Object>> tokens = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
	/** Usage rows as app_uploadAppLog received them. */
	public final List<Map<String, Object>> appLogs = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** Logs by studiov2_app_uploadlog: {resname, type, loginfo, ..., user}. */
	public final List<Map<String, Object>> logs = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** Crash file contents by lbcp_writeAppErrorLogs. */
	public final List<String> errorLogs = Collections.synchronizedList(new ArrayList<String>());

	private List<Map<String, Object>> users;

	public static HelpersArea of(LeapServer server)
	{
		return AREAS.get(server);
	}

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		AREAS.put(server, this);
		users = (List<Map<String, Object>>) ((Map<String, Object>) server.data("users.json")).get("users");
		// ({name, token, device}) -> null; a device's token replaces its earlier one
		server.method("app_sendToken", (s, a) ->
		{
			Map<String, Object> t = new LinkedHashMap<String, Object>((Map<String, Object>) a[0]);
			t.put("user", s.user == null ? null : s.user.get("loginname"));
			tokens.put(String.valueOf(t.get("device")), t);
			return null;
		});
		// (JSON array of usage rows) -> true when rows came, else false
		server.method("app_uploadAppLog", (s, a) ->
		{
			if (!(a.length > 0 && a[0] instanceof List) || ((List<?>) a[0]).isEmpty())
				return false;
			appLogs.addAll((List<Map<String, Object>>) a[0]);
			return true;
		});
		// ({resname, type, loginfo, ...}) -> true for a logged-in user's non-empty log, else false
		server.method("studiov2_app_uploadlog", (s, a) ->
		{
			if (s.user == null || !(a[0] instanceof Map) || blank(((Map<String, Object>) a[0]).get("loginfo")))
				return false;
			Map<String, Object> log = new LinkedHashMap<String, Object>((Map<String, Object>) a[0]);
			log.put("user", s.user.get("loginname"));
			logs.add(log);
			return true;
		});
		// (crash file text) -> true when kept, false for an empty file
		server.method("lbcp_writeAppErrorLogs", (s, a) ->
		{
			if (blank(a[0]))
				return false;
			errorLogs.add(String.valueOf(a[0]));
			return true;
		});
		// query form {loginname, password (MD5)} -> {result: 1} and the session's user; null when refused
		server.method("query/login", (s, a) ->
		{
			Map<String, String> form = (Map<String, String>) a[0];
			for (Map<String, Object> user : users)
			{
				if (user.get("loginname").equals(form.get("loginname")) && LoginArea.md5(LoginArea.of(server).password(user.get("loginname"))).equals(form.get("password")))
				{
					s.user = user;
					Map<String, Object> reply = new LinkedHashMap<String, Object>();
					reply.put("result", 1);
					return reply;
				}
			}
			return null;
		});
		// query -> the session user's userinfo; null (empty reply) when nobody is logged in
		server.method("query/userinfo", (s, a) -> s.user == null ? null : s.user.get("userinfo"));
	}

	private static boolean blank(Object o)
	{
		return o == null || String.valueOf(o).trim().isEmpty();
	}
}
