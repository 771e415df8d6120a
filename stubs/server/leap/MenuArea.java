package leap;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LEAP server's menu and module services, over data/menu.json and
 * data/doing.json: studiov2_app_searchInstall (install rows of a menu resource),
 * studiov2_app_searchDefine / studiov2_app_searchMaxDefineTime (module definitions of a resource
 * library; resourcecode is the MD5 of the file under data/files that the definition's downloadurl
 * names, taken when the server starts, as a published module records it),
 * studio_searchAddressbookByLoginName (a user's address-book entry: users.json joined with
 * menu.json's addressbook; app_updatePhoneBook sets its photo to a file uploaded to the cluster
 * server, which is this server) and loap_mobile_gwcl_getDoinglist (the signed-in user's to-do list,
 * paged: pageNum is the page, count the rows of this page, pageCount all rows of the list, as
 * LListModuleViewDataSource reads them).
 */
class MenuArea implements RpcArea
{
	private Map<String, Object> installs;
	private Map<String, List<Map<String, Object>>> defines = new LinkedHashMap<String, List<Map<String, Object>>>();
	private Map<String, Object> addressbook;
	private List<Map<String, Object>> users;
	private Map<String, Object> doing;

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		Map<String, Object> menu = (Map<String, Object>) server.data("menu.json");
		installs = (Map<String, Object>) menu.get("installs");
		addressbook = (Map<String, Object>) menu.get("addressbook");
		users = (List<Map<String, Object>>) ((Map<String, Object>) server.data("users.json")).get("users");
		doing = (Map<String, Object>) ((Map<String, Object>) server.data("doing.json")).get("doing");
		for (Map.Entry<String, Object> e : ((Map<String, Object>) menu.get("defines")).entrySet())
		{
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> d : (List<Map<String, Object>>) e.getValue())
				list.add(define(d));
			defines.put(e.getKey(), list);
		}
		server.method("studiov2_app_searchInstall", (s, a) ->
		{
			Object rows = installs.get(String.valueOf(a[0]));
			return rows == null ? Collections.emptyList() : rows;
		});
		server.method("studiov2_app_searchDefine", (s, a) ->
		{
			List<Map<String, Object>> list = defines.get(String.valueOf(a[0]));
			return list == null ? Collections.emptyList() : list;
		});
		server.method("studiov2_app_searchMaxDefineTime", (s, a) ->
		{
			long max = 0;
			List<Map<String, Object>> list = defines.get(String.valueOf(a[0]));
			for (int i = 0; list != null && i < list.size(); i++)
				max = Math.max(max, (Long) list.get(i).get("updatetime"));
			return Long.valueOf(max);
		});
		server.method("studio_searchAddressbookByLoginName", (s, a) -> addressbook(String.valueOf(a[0])));
		server.method("app_updatePhoneBook", this::updatePhoto);
		server.method("loap_mobile_gwcl_getDoinglist", this::doingList);
	}

	/** A module definition as the client receives it: times as epoch ms, resourcecode the MD5 of its file. */
	private static Map<String, Object> define(Map<String, Object> data)
	{
		try
		{
			Map<String, Object> d = new LinkedHashMap<String, Object>(data);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			d.put("createtime", f.parse(String.valueOf(d.get("createtime"))).getTime());
			d.put("updatetime", f.parse(String.valueOf(d.get("updatetime"))).getTime());
			File file = new File(new File(LeapServer.DATA, "files"), String.valueOf(d.get("downloadurl")).substring("LEAP/Download/".length()));
			d.put("resourcecode", LoginArea.md5(Files.readAllBytes(file.toPath())));
			return d;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("模块定义无效: " + data, e);
		}
	}

	@SuppressWarnings("unchecked")
	private Object addressbook(String loginname)
	{
		for (Map<String, Object> user : users)
		{
			if (user.get("loginname").equals(loginname))
			{
				Map<String, Object> info = (Map<String, Object>) user.get("userinfo");
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("loginname", loginname);
				entry.put("userid", info.get("userid"));
				entry.put("name", info.get("name"));
				entry.put("orgid", info.get("departmentid"));
				entry.put("orgname", info.get("department"));
				Object extra = addressbook.get(loginname);
				if (extra != null)
					entry.putAll((Map<String, Object>) extra);
				return entry;
			}
		}
		return null;
	}

	/** (userid, the upload reply {name, nameedPath}) -> true when the user exists and the file was uploaded. */
	@SuppressWarnings("unchecked")
	private synchronized Object updatePhoto(LeapServer.Session s, Object[] a)
	{
		for (Map<String, Object> user : users)
		{
			if (((Map<String, Object>) user.get("userinfo")).get("userid").equals(a[0]) && a[1] instanceof Map)
			{
				Map<String, Object> uri = (Map<String, Object>) a[1];
				if (!WidgetArea.uploaded(uri))
					return false;
				Map<String, Object> extra = (Map<String, Object>) addressbook.get(user.get("loginname"));
				if (extra == null)
				{
					extra = new LinkedHashMap<String, Object>();
					addressbook.put(String.valueOf(user.get("loginname")), extra);
				}
				extra.put("photo", "LEAP/Download/" + uri.get("nameedPath") + "/" + uri.get("name"));
				return true;
			}
		}
		return false;
	}

	/** ({pagesize, pagenum, isresult}) -> one page of the session user's to-do rows; null before sign-in. */
	@SuppressWarnings("unchecked")
	private Object doingList(LeapServer.Session s, Object[] a)
	{
		if (s.user == null)
			return null;
		Map<String, Object> in = a.length > 0 && a[0] instanceof Map ? (Map<String, Object>) a[0] : new LinkedHashMap<String, Object>();
		int size = Math.max(1, Integer.parseInt(String.valueOf(in.getOrDefault("pagesize", 30))));
		int page = Math.max(1, Integer.parseInt(String.valueOf(in.getOrDefault("pagenum", 1))));
		List<Object> all = (List<Object>) doing.get(s.user.get("loginname"));
		if (all == null)
			all = Collections.emptyList();
		List<Object> rows = new ArrayList<Object>();
		if (!"false".equals(String.valueOf(in.get("isresult"))))
			rows.addAll(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
		Map<String, Object> set = new LinkedHashMap<String, Object>();
		set.put("result", rows);
		set.put("size", size);
		set.put("count", rows.size());
		set.put("pageNum", page);
		set.put("pageCount", all.size());
		set.put("beginNum", rows.isEmpty() ? 0 : (page - 1) * size + 1);
		set.put("endNum", (page - 1) * size + rows.size());
		return set;
	}
}
