package leap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LEAP server's services behind the widget library: the address book entry of a
 * login name (studio_searchAddressbookByLoginName) and its photo (app_updatePhoneBook, from a file
 * uploaded to the cluster server), the cluster server address (app_getLeapClusterUri, this server)
 * and user feedback (studiov2_app_feedBack), over data/widget.json. Feedback is kept in FEEDBACK.
 */
public class WidgetArea implements RpcArea
{
	/** The feedback received, newest last: the app's fields plus "loginname" of the session's user. */
	public static final List<Map<String, Object>> FEEDBACK = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	private List<Map<String, Object>> addressbook;

	@SuppressWarnings("unchecked")
	public void register(final LeapServer server)
	{
		addressbook = (List<Map<String, Object>>) ((Map<String, Object>) server.data("widget.json")).get("addressbook");
		server.method("studio_searchAddressbookByLoginName", (s, a) -> entry("loginname", a[0]));
		server.method("app_getLeapClusterUri", (s, a) -> server.url());
		server.method("app_updatePhoneBook", this::updatePhoto);
		server.method("studiov2_app_feedBack", this::feedback);
	}

	private synchronized Map<String, Object> entry(String key, Object value)
	{
		for (Map<String, Object> e : addressbook)
		{
			if (e.get(key).equals(value))
				return e;
		}
		return null;
	}

	/** (userid, the upload reply {name, nameedPath}) -> true when the user exists and the file was uploaded. */
	@SuppressWarnings("unchecked")
	private synchronized Object updatePhoto(LeapServer.Session s, Object[] a)
	{
		Map<String, Object> e = entry("userid", a[0]);
		if (e == null || !(a[1] instanceof Map) || !uploaded((Map<String, Object>) a[1]))
			return false;
		Map<String, Object> uri = (Map<String, Object>) a[1];
		e.put("photo", "LEAP/Download/" + uri.get("nameedPath") + "/" + uri.get("name"));
		return true;
	}

	/** (the feedback bean) -> true when it has text and every photo it names was uploaded. */
	@SuppressWarnings("unchecked")
	private Object feedback(LeapServer.Session s, Object[] a)
	{
		if (!(a[0] instanceof Map))
			return false;
		Map<String, Object> bean = new LinkedHashMap<String, Object>((Map<String, Object>) a[0]);
		if (bean.get("feedcontent") == null || "".equals(bean.get("feedcontent")))
			return false;
		if (bean.get("feedphoto") != null)
		{
			for (Object photo : (List<Object>) Json.parse(String.valueOf(bean.get("feedphoto"))))
			{
				if (!(photo instanceof Map) || !uploaded((Map<String, Object>) photo))
					return false;
			}
		}
		Map<String, Object> user = s.user;
		bean.put("loginname", user == null ? null : user.get("loginname"));
		FEEDBACK.add(bean);
		return true;
	}

	private static boolean uploaded(Map<String, Object> uri)
	{
		return new File(new File(LeapServer.FILES, String.valueOf(uri.get("nameedPath"))), String.valueOf(uri.get("name"))).isFile();
	}
}
