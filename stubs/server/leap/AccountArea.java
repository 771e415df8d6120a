package leap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stands in for the LEAP server's account services, over data/account.json, with the passwords
 * kept by LoginArea:
 * studiov2_app_passwordCheck (must the session user change the password: an expired one),
 * studiov2_app_changePassWord ({password: MD5 of the old one, newpassword: DES of the new one}),
 * app_resetPasswordImageCode / app_resetPassword (picture code of the session, then a new password
 * for a user of the system), studiov2_app_searchLastVersion (the newest published release of an app
 * resource; resourcecode is the MD5 of its file), studiov6_app_searchAgreeMent /
 * studiov6_app_saveAgreeMent (has this device agreed to the user agreement, whose page this server
 * serves: htmlurl). New passwords come DES
 * encrypted as the app's DESService does it (DES/ECB/PKCS5Padding, key "Quarador", hex) and must
 * match the system's passexp when its ischeck is 1. of(server) gives a test the area: publish and
 * withdraw switch releases, agreed holds the devices, reset puts everything back as the data has it.
 */
public class AccountArea implements RpcArea
{
	private static final Map<LeapServer, AccountArea> AREAS = Collections.synchronizedMap(new WeakHashMap<LeapServer, AccountArea>());
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	/** Devices whose user agreed to the agreement (studiov6_app_saveAgreeMent). */
	public final Set<String> agreed = ConcurrentHashMap.newKeySet();

	private final Map<String, String> expired = new ConcurrentHashMap<String, String>();
	private final List<Map<String, Object>> releases = new ArrayList<Map<String, Object>>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private LeapServer server;
	private String agreement;

	public static AccountArea of(LeapServer server)
	{
		return AREAS.get(server);
	}

	public void register(LeapServer server)
	{
		AREAS.put(server, this);
		this.server = server;
		reset();
		server.method("studiov2_app_passwordCheck", (s, a) ->
		{
			if (s.user == null)
				return null;
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			String why = expired.get(String.valueOf(s.user.get("loginname")));
			reply.put("check", why == null ? 0 : 1);
			reply.put("error", why);
			return reply;
		});
		server.method("studiov2_app_changePassWord", this::changePassword);
		server.method("app_resetPasswordImageCode", (s, a) ->
		{
			Map<String, Object> config = login().config(a[0], a[1]);
			if (config == null || !Integer.valueOf(1).equals(config.get("resetpassword")))
				return null;
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 4; i++)
				code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
			codes.put(s.id, code.toString());
			return code.toString();
		});
		server.method("app_resetPassword", this::resetPassword);
		server.method("studiov2_app_searchLastVersion", (s, a) -> lastVersion(a[0]));
		server.method("studiov6_app_searchAgreeMent", (s, a) ->
		{
			if (login().config(a[0], a[1]) == null)
				return null;
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("hasread", agreed.contains(String.valueOf(a[2])) ? 1 : 0);
			reply.put("htmlurl", server.url() + agreement);
			return reply;
		});
		server.method("studiov6_app_saveAgreeMent", (s, a) ->
		{
			if (a.length == 0 || a[0] == null || "".equals(a[0]))
				return false;
			agreed.add(a[0].toString());
			return true;
		});
	}

	/** Puts passwords, expired passwords, releases and agreements back as the data files have them. */
	@SuppressWarnings("unchecked")
	public synchronized void reset()
	{
		for (Map<String, Object> user : (List<Map<String, Object>>) ((Map<String, Object>) server.data("users.json")).get("users"))
		{
			if (login() != null)
				login().setPassword(user.get("loginname"), String.valueOf(user.get("password")));
		}
		Map<String, Object> data = (Map<String, Object>) server.data("account.json");
		expired.clear();
		for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("expired")).entrySet())
			expired.put(e.getKey(), String.valueOf(e.getValue()));
		releases.clear();
		releases.addAll((List<Map<String, Object>>) data.get("releases"));
		agreement = (String) data.get("agreement");
		agreed.clear();
		codes.clear();
	}

	/** Publishes a release (isdislist 1: installing it is mandatory); it is the last version while no newer one is published. */
	public synchronized void publish(String resname, int appversion, int isdislist)
	{
		Map<String, Object> release = release(resname, appversion);
		release.put("published", true);
		release.put("isdislist", isdislist);
	}

	public synchronized void withdraw(String resname, int appversion)
	{
		release(resname, appversion).put("published", false);
	}

	private Map<String, Object> release(String resname, int appversion)
	{
		for (Map<String, Object> r : releases)
		{
			if (r.get("resname").equals(resname) && r.get("appversion").equals(appversion))
				return r;
		}
		throw new IllegalArgumentException(resname + " " + appversion);
	}

	/** (resname) -> the newest published release: appversion, versionname, isdislist, remarks, downloadurl, resourcecode, refmodules; null when none. */
	private synchronized Object lastVersion(Object resname) throws Exception
	{
		Map<String, Object> last = null;
		for (Map<String, Object> r : releases)
		{
			if (r.get("resname").equals(resname) && Boolean.TRUE.equals(r.get("published"))
					&& (last == null || (Integer) r.get("appversion") > (Integer) last.get("appversion")))
				last = r;
		}
		if (last == null)
			return null;
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "resname", "appversion", "versionname", "isdislist", "remarks" })
			reply.put(key, last.get(key));
		String path = (String) last.get("file");
		if (path != null)
		{
			File file = new File(new File(LeapServer.DATA, "files"), path);
			byte[] bytes = Files.readAllBytes(file.toPath());
			reply.put("downloadurl", "LEAP/Download/" + path);
			reply.put("resourcecode", LoginArea.md5(bytes));
			Map<String, Object> uri = new LinkedHashMap<String, Object>();
			uri.put("javaClass", "com.quarador.LEAP.Base.Objects.UploadURI");
			uri.put("name", file.getName());
			uri.put("nameedPath", path.substring(0, path.lastIndexOf('/')));
			uri.put("size", bytes.length);
			reply.put("refmodules", Json.write(Collections.singletonList(uri)));
		}
		return reply;
	}

	/** ({password: MD5 of the old password, newpassword: DES of the new one}) -> {status: 1} or {status: 0, error}. */
	private Object changePassword(LeapServer.Session s, Object[] a) throws Exception
	{
		Map<?, ?> bean = a.length > 0 && a[0] instanceof Map ? (Map<?, ?>) a[0] : null;
		if (s.user == null || bean == null)
			return status("未登录或登录已失效");
		Object name = s.user.get("loginname");
		if (!LoginArea.md5(login().password(name)).equals(bean.get("password")))
			return status("原密码错误");
		String password = des(bean.get("newpassword"));
		String wrong = breaksRule(password, s.user.get("sysname"), s.user.get("area"));
		if (wrong != null)
			return status(wrong);
		login().setPassword(name, password);
		expired.remove(String.valueOf(name));
		return status(null);
	}

	/** (loginname, picture code, DES of the new password, sysname, area) -> {status: 1} or {status: 0, error}; a code serves one try. */
	private Object resetPassword(LeapServer.Session s, Object[] a) throws Exception
	{
		String code = codes.remove(s.id);
		if (code == null || !code.equalsIgnoreCase(String.valueOf(a[1]).trim()))
			return status("验证码错误");
		if (login().user(a[0], a[3], a[4]) == null)
			return status("用户不存在");
		String password = des(a[2]);
		String wrong = breaksRule(password, a[3], a[4]);
		if (wrong != null)
			return status(wrong);
		login().setPassword(a[0], password);
		return status(null);
	}

	/** The system's passtip when its rule is on (ischeck 1) and the password does not match passexp; else null. */
	private String breaksRule(String password, Object sysname, Object area)
	{
		Map<String, Object> config = login().config(sysname, area);
		if (password == null || password.isEmpty())
			return "新密码不能为空";
		if (config != null && Integer.valueOf(1).equals(config.get("ischeck")) && config.get("passexp") != null
				&& !password.matches(String.valueOf(config.get("passexp"))))
			return String.valueOf(config.get("passtip"));
		return null;
	}

	private static Map<String, Object> status(String error)
	{
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", error == null ? 1 : 0);
		if (error != null)
			reply.put("error", error);
		return reply;
	}

	/** DES/ECB/PKCS5Padding with the key "Quarador" of lower-case hex text; null when it does not decrypt. */
	private static String des(Object hex)
	{
		try
		{
			String text = String.valueOf(hex);
			byte[] data = new byte[text.length() / 2];
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("Quarador".getBytes(StandardCharsets.US_ASCII))));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private LoginArea login()
	{
		return LoginArea.of(server);
	}
}
