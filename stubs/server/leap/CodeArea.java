package leap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LEAP server's code-table services over data/codes.json: getCodeValues2 (all
 * values of a code type) and getCodeValuesByParentValue (the values of a type whose codeparentid
 * is the given parent code), as leapcodevalue rows. A type without values, or one the tables do
 * not hold, answers an empty list. The optional trailing pool argument ("leap") names the default
 * pool and is ignored.
 */
class CodeArea implements RpcArea
{
	private Map<String, Object> types;

	@SuppressWarnings("unchecked")
	public void register(LeapServer server)
	{
		types = (Map<String, Object>) ((Map<String, Object>) server.data("codes.json")).get("types");
		server.method("getCodeValues2", (s, a) -> values(String.valueOf(a[0]), null));
		server.method("getCodeValuesByParentValue", (s, a) -> values(String.valueOf(a[0]), String.valueOf(a[1])));
	}

	@SuppressWarnings("unchecked")
	private List<Object> values(String type, String parent)
	{
		List<Map<String, Object>> rows = (List<Map<String, Object>>) types.getOrDefault(type, Collections.emptyList());
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> row : rows)
		{
			if (parent != null && !parent.equals(row.get("codeparentid")))
				continue;
			Map<String, Object> value = new LinkedHashMap<String, Object>();
			value.put("javaClass", "com.quarador.LEAP.BO.Extend.leapcodevalue");
			value.putAll(row);
			value.put("codetypename", type);
			list.add(value);
		}
		return list;
	}
}
