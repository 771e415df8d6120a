package leap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LEAP server's services behind the widget library: user feedback
 * (studiov2_app_feedBack), kept in FEEDBACK. The address book and its photos are MenuArea's, the
 * cluster address (this server, which takes the uploads) StartArea's.
 */
public class WidgetArea implements RpcArea
{
	/** The feedback received, newest last: the app's fields plus "loginname" of the session's user. */
	public static final List<Map<String, Object>> FEEDBACK = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	public void register(final LeapServer server)
	{
		server.method("studiov2_app_feedBack", this::feedback);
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

	/** Whether the UploadURI names a file that was uploaded here. */
	static boolean uploaded(Map<String, Object> uri)
	{
		return new File(new File(LeapServer.FILES, String.valueOf(uri.get("nameedPath"))), String.valueOf(uri.get("name"))).isFile();
	}
}
