package leap;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import chat.ChatServer;

/**
 * Stands in for the LEAP server's chat services: app_registIMUser (registers an OA user with the
 * chat server - telephone = OA user id, nickname = the user's name - and returns the chat user id),
 * app_syncIMUserPhoto (gives the chat server the user's photo named in data/chat.json) and
 * app_scanQrBack (a PC login confirmed by scanning its QR code, recorded in SCANNED). The chat
 * server is the chat stand-in in this JVM, given by connect().
 */
public class ChatArea implements RpcArea
{
	/** Confirmed PC logins: QR key -> login name of the user who confirmed it. */
	public static final Map<String, String> SCANNED = new ConcurrentHashMap<String, String>();

	private static volatile ChatServer chat;

	private List<Map<String, Object>> users;
	private Map<String, Object> photos;

	/** The chat stand-in that app_registIMUser and app_syncIMUserPhoto work on. */
	public static void connect(ChatServer server)
	{
		chat = server;
	}

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		users = (List<Map<String, Object>>) ((Map<String, Object>) server.data("users.json")).get("users");
		photos = (Map<String, Object>) ((Map<String, Object>) server.data("chat.json")).get("photos");
		server.method("app_registIMUser", (s, a) ->
		{
			Map<String, Object> info = userInfo(a[0]);
			return info == null || chat == null ? null : chat.registerUser((String) a[0], (String) info.get("name"));
		});
		server.method("app_syncIMUserPhoto", (s, a) ->
		{
			Map<String, Object> info = userInfo(a[0]);
			if (info == null || chat == null || photos.get(a[0]) == null)
				return false;
			byte[] photo = Files.readAllBytes(new File(LeapServer.DATA, (String) photos.get(a[0])).toPath());
			return chat.setPhoto(chat.registerUser((String) a[0], (String) info.get("name")), photo);
		});
		server.method("app_scanQrBack", this::scanQrBack);
	}

	/** ({qrid, userflag, type, source}) -> true once per QR key, for the session's own user. */
	private Object scanQrBack(LeapServer.Session s, Object[] a)
	{
		Map<?, ?> bean = a.length > 0 && a[0] instanceof Map ? (Map<?, ?>) a[0] : null;
		Object qrid = bean == null ? null : bean.get("qrid");
		if (s.user == null || qrid == null || "".equals(qrid) || !s.user.get("loginname").equals(bean.get("userflag")))
			return false;
		return SCANNED.putIfAbsent(qrid.toString(), bean.get("userflag").toString()) == null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> userInfo(Object userid)
	{
		for (Map<String, Object> user : users)
		{
			Map<String, Object> info = (Map<String, Object>) user.get("userinfo");
			if (info.get("userid").equals(userid))
				return info;
		}
		return null;
	}
}
