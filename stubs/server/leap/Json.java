package leap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LEAP server's JSON handling: a small reader (objects become LinkedHashMap,
 * arrays ArrayList, numbers Integer/Long/Double) and writer (Map, Collection, Object[], String,
 * Number, Boolean, null) for the stand-in's data files and replies.
 */
public final class Json
{
	private final String s;
	private int i;

	private Json(String s)
	{
		this.s = s;
	}

	public static Object parse(String text)
	{
		Json p = new Json(text);
		Object v = p.value();
		p.blank();
		if (p.i != text.length())
			throw p.error();
		return v;
	}

	public static String write(Object v)
	{
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v)
	{
		if (v == null || v instanceof Number || v instanceof Boolean)
		{
			b.append(v);
		}
		else if (v instanceof Map)
		{
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
			{
				if (b.charAt(b.length() - 1) != '{')
					b.append(',');
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		}
		else if (v instanceof Collection || v instanceof Object[])
		{
			b.append('[');
			for (Object o : v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (Collection<?>) v)
			{
				if (b.charAt(b.length() - 1) != '[')
					b.append(',');
				write(b, o);
			}
			b.append(']');
		}
		else
		{
			b.append('"');
			for (char c : v.toString().toCharArray())
			{
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
			b.append('"');
		}
	}

	private void blank()
	{
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private IllegalArgumentException error()
	{
		return new IllegalArgumentException("bad JSON at " + i + ": " + s);
	}

	private boolean next(char c)
	{
		blank();
		if (i < s.length() && s.charAt(i) == c)
		{
			i++;
			return true;
		}
		return false;
	}

	private Object value()
	{
		blank();
		if (i >= s.length())
			throw error();
		char c = s.charAt(i);
		if (next('{'))
		{
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (next('}'))
				return m;
			do
			{
				blank();
				String k = string();
				if (!next(':'))
					throw error();
				m.put(k, value());
			}
			while (next(','));
			if (!next('}'))
				throw error();
			return m;
		}
		if (next('['))
		{
			List<Object> l = new ArrayList<Object>();
			if (next(']'))
				return l;
			do
			{
				l.add(value());
			}
			while (next(','));
			if (!next(']'))
				throw error();
			return l;
		}
		if (c == '"')
			return string();
		for (String w : new String[] { "true", "false", "null" })
		{
			if (s.startsWith(w, i))
			{
				i += w.length();
				return "null".equals(w) ? null : Boolean.valueOf(w);
			}
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(start, i);
		if (n.isEmpty())
			throw error();
		if (n.matches("-?\\d+"))
		{
			long l = Long.parseLong(n);
			return l == (int) l ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
		}
		return Double.valueOf(n);
	}

	private String string()
	{
		if (i >= s.length() || s.charAt(i) != '"')
			throw error();
		StringBuilder b = new StringBuilder();
		for (i++; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"')
			{
				i++;
				return b.toString();
			}
			if (c == '\\')
			{
				c = s.charAt(++i);
				int k = "\"\\/bfnrt".indexOf(c);
				if (c == 'u')
				{
					b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
					i += 4;
				}
				else if (k >= 0)
					b.append("\"\\/\b\f\n\r\t".charAt(k));
				else
					throw error();
			}
			else
				b.append(c);
		}
		throw error();
	}
}
