package leap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LEAP server's app start services, over data/start.json: device binding
 * (studiov2_searchEquipment), the cluster address (app_getLeapClusterUri, this server) and the
 * app's resources with its launch images (studiov2_app_searchAppResource). The newest app version
 * and the user agreement are AccountArea's.
 */
class StartArea implements RpcArea
{
	private Map<String, Object> data;

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		data = (Map<String, Object>) server.data("start.json");
		server.method("studiov2_searchEquipment", (s, a) -> equipment((Map<String, Object>) a[0]));
		server.method("app_getLeapClusterUri", (s, a) -> server.url());
		server.method("studiov2_app_searchAppResource", (s, a) -> row("resources", "resname", a[0]));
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
}
