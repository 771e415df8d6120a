package leap;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the LEAP server's address-book services over data/contacts.json:
 * studio_searchChildOrgAndAddr (one level of the organisation: orgs, then people),
 * WfGetFrequentContactUsers / WfAddFrequentContact (frequent contacts per user, most used first),
 * studiov2_checkBookFiles / studiov2_getPhoneBookFiles (the user's phone-book files, written as GBK
 * CSV with the address-book columns and their MD5; haschange until the session has fetched a book).
 * Every call needs a logged-in session; without one it answers null.
 */
class ContactsArea implements RpcArea
{
	/** The CSV columns, in the order of the file's header row. */
	static final String[] COLUMNS = { "id", "name", "orderid", "mobilephone", "photo", "userid", "simplephone", "officephone", "orgid", "postname", "fatherid", "recordtype" };

	private List<Map<String, Object>> orgs;
	private List<Map<String, Object>> people;
	private Map<String, Object> books;
	/** login name -> display name -> times used (insertion order = the data's order). */
	private final Map<String, Map<String, Integer>> frequent = new ConcurrentHashMap<String, Map<String, Integer>>();
	/** session id + book id of the books fetched in that session (a new phone or install has a session of its own). */
	private final Set<String> fetched = Collections.synchronizedSet(new HashSet<String>());

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		Map<String, Object> data = (Map<String, Object>) server.data("contacts.json");
		orgs = (List<Map<String, Object>>) data.get("orgs");
		people = (List<Map<String, Object>>) data.get("people");
		books = (Map<String, Object>) data.get("books");
		for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("frequent")).entrySet())
		{
			Map<String, Integer> used = new LinkedHashMap<String, Integer>();
			List<String> names = (List<String>) e.getValue();
			for (int i = 0; i < names.size(); i++)
				used.put(names.get(i), names.size() - i);
			frequent.put(e.getKey(), used);
		}
		server.method("studio_searchChildOrgAndAddr", (s, a) -> login(s) == null ? null : children(a.length > 0 && a[0] != null ? a[0].toString() : ""));
		server.method("WfGetFrequentContactUsers", (s, a) -> login(s) == null ? null : frequentUsers(login(s), a.length > 0 && a[0] != null ? Integer.parseInt(a[0].toString()) : 20));
		server.method("WfAddFrequentContact", (s, a) -> login(s) == null ? null : addFrequent(login(s), String.valueOf(a[0])));
		server.method("studiov2_checkBookFiles", (s, a) -> login(s) == null ? null : checkBooks(s, login(s)));
		server.method("studiov2_getPhoneBookFiles", (s, a) -> login(s) == null ? null : bookFile(s, login(s), String.valueOf(a[0])));
	}

	private static String login(LeapServer.Session s)
	{
		return s.user == null ? null : (String) s.user.get("loginname");
	}

	private Map<String, Object> org(String id)
	{
		for (Map<String, Object> org : orgs)
		{
			if (org.get("id").equals(id))
				return org;
		}
		return null;
	}

	private String rootOf(String orgId)
	{
		Map<String, Object> org = org(orgId);
		while (org != null && !"".equals(org.get("parent")))
			org = org(String.valueOf(org.get("parent")));
		return org == null ? "" : String.valueOf(org.get("id"));
	}

	/** The orgs directly under parent ("" = top level), then the people of org parent. */
	private List<Object> children(String parent)
	{
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> org : orgs)
		{
			if (org.get("parent").equals(parent))
			{
				Map<String, Object> row = new LinkedHashMap<String, Object>(org);
				row.remove("parent");
				row.put("recordtype", 0);
				list.add(row);
			}
		}
		for (Map<String, Object> man : people)
		{
			if (man.get("org").equals(parent))
				list.add(person(man));
		}
		return list;
	}

	private Map<String, Object> person(Map<String, Object> man)
	{
		Map<String, Object> row = new LinkedHashMap<String, Object>(man);
		String org = (String) row.remove("org");
		row.put("orgid", org);
		row.put("rootorgid", rootOf(org));
		row.put("areaid", "41");
		row.put("recordtype", 1);
		return row;
	}

	private Map<String, Integer> used(String login)
	{
		return frequent.computeIfAbsent(login, k -> new LinkedHashMap<String, Integer>());
	}

	private List<Object> frequentUsers(String login, int max)
	{
		List<Map.Entry<String, Integer>> entries;
		Map<String, Integer> used = used(login);
		synchronized (used)
		{
			entries = new ArrayList<Map.Entry<String, Integer>>(used.entrySet());
		}
		entries.sort((x, y) -> y.getValue() - x.getValue());
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < entries.size() && i < max; i++)
		{
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userflag", entries.get(i).getKey());
			row.put("times", entries.get(i).getValue());
			list.add(row);
		}
		return list;
	}

	/** Counts one more use of the person with this display name; 0 for a name not in the book. */
	private Integer addFrequent(String login, String name)
	{
		for (Map<String, Object> man : people)
		{
			if (man.get("name").equals(name))
			{
				Map<String, Integer> used = used(login);
				synchronized (used)
				{
					return used.merge(name, 1, Integer::sum);
				}
			}
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> booksOf(String login)
	{
		Object list = books.get(login);
		return list == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) list;
	}

	private List<Object> checkBooks(LeapServer.Session s, String login) throws Exception
	{
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> book : booksOf(login))
		{
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", book.get("id"));
			row.put("name", book.get("name"));
			row.put("haschange", fetched.contains(s.id + "/" + book.get("id")) ? 0 : 1);
			list.add(row);
		}
		return list;
	}

	/** Writes the book's CSV (GBK) under files/book and answers {status 2, filepath, md5code}; status 0 for an unknown book. */
	private Map<String, Object> bookFile(LeapServer.Session s, String login, String id) throws Exception
	{
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", 0);
		for (Map<String, Object> book : booksOf(login))
		{
			if (!book.get("id").equals(id))
				continue;
			File file = new File(LeapServer.FILES, "book/" + id + ".csv");
			file.getParentFile().mkdirs();
			byte[] csv = csv(String.valueOf(book.get("root"))).getBytes(Charset.forName("GBK"));
			try (OutputStream out = Files.newOutputStream(file.toPath()))
			{
				out.write(csv);
			}
			fetched.add(s.id + "/" + id);
			reply.put("status", 2);
			reply.put("filepath", "LEAP/Download/book/" + id + ".csv");
			reply.put("md5code", book.containsKey("recordedmd5") ? book.get("recordedmd5") : LoginArea.md5(csv));
		}
		return reply;
	}

	/** Header row, then the root org and everything below it: orgs (recordtype 0) and people (1). */
	private String csv(String root)
	{
		StringBuilder b = new StringBuilder(String.join(",", COLUMNS)).append("\r\n");
		List<String> level = new ArrayList<String>(Collections.singletonList(root));
		while (!level.isEmpty())
		{
			List<String> next = new ArrayList<String>();
			for (String id : level)
			{
				Map<String, Object> org = org(id);
				if (org == null)
					continue;
				row(b, id, org.get("cnname"), org.get("orderid"), "", "", "", "", "", "", "", org.get("parent"), 0);
				for (Map<String, Object> man : people)
				{
					if (man.get("org").equals(id))
						row(b, man.get("id"), man.get("name"), man.get("orderid"), man.get("mobilephone"), man.get("photo"), man.get("userid"),
								man.get("simplephone"), man.get("officephone"), id, man.get("postname"), id, 1);
				}
				for (Map<String, Object> child : orgs)
				{
					if (child.get("parent").equals(id))
						next.add(String.valueOf(child.get("id")));
				}
			}
			level = next;
		}
		return b.toString();
	}

	private static void row(StringBuilder b, Object... values)
	{
		for (int i = 0; i < values.length; i++)
		{
			String v = String.valueOf(values[i]);
			b.append(i > 0 ? "," : "").append(v.contains(",") || v.contains("\"") ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
		}
		b.append("\r\n");
	}
}
