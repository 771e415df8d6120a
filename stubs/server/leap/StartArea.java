package leap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the LEAP server's app start services, over data/start.json: the newest app
 * version (studiov2_app_searchLastVersion), device binding (studiov2_searchEquipment), the
 * cluster address (app_getLeapClusterUri, this server), the app's resources with its launch
 * images (studiov2_app_searchAppResource) and the use terms a device has agreed to
 * (studiov6_app_searchAgreeMent, studiov6_app_saveAgreeMent).
 */
class StartArea implements RpcArea
{
	private Map<String, Object> data;
	private final Set<String> agreed = ConcurrentHashMap.newKeySet();

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		data = (Map<String, Object>) server.data("start.json");
		server.method("studiov2_app_searchLastVersion", (s, a) -> row("versions", "resname", a[0]));
		server.method("studiov2_searchEquipment", (s, a) -> equipment((Map<String, Object>) a[0]));
		server.method("app_getLeapClusterUri", (s, a) -> server.url());
		server.method("studiov2_app_searchAppResource", (s, a) -> row("resources", "resname", a[0]));
		server.method("studiov6_app_searchAgreeMent", this::agreement);
		server.method("studiov6_app_saveAgreeMent", (s, a) -> a[0] != null && (agreed.add(String.valueOf(a[0])) || true));
	}

	/** The entry of the list named list whose key equals value, or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> row(String list, String key, Object value)
	{
		for (Map<String, Object> row : (List<Map<String, Object>>) data.get(list))
		{
			if (row.get(key).equals(value))
				return row;
		}
		return null;
	}

	/** ({appname, equipmentno}) -> {mustbind, bindstatus: 1 bound here, 0 not bound}. */
	@SuppressWarnings("unchecked")
	private Object equipment(Map<String, Object> args)
	{
		Map<String, Object> app = row("equipment", "appname", args.get("appname"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("mustbind", app == null ? 0 : app.get("mustbind"));
		reply.put("bindstatus", app != null && ((List<Object>) app.get("devices")).contains(args.get("equipmentno")) ? 1 : 0);
		return reply;
	}

	/** (sysname, area, device) -> {hasread: 1 if the device has agreed, url of the terms page}, or null. */
	@SuppressWarnings("unchecked")
	private Object agreement(LeapServer.Session s, Object[] a)
	{
		for (Map<String, Object> terms : (List<Map<String, Object>>) data.get("agreements"))
		{
			if (terms.get("sysname").equals(a[0]) && terms.get("area").equals(a[1]))
			{
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("hasread", agreed.contains(String.valueOf(a[2])) ? 1 : 0);
				reply.put("url", terms.get("url"));
				return reply;
			}
		}
		return null;
	}
}
