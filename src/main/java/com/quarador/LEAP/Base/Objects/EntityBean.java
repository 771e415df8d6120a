package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A named bag of values (a row or a parameter set), keys kept in insertion order. JSONSerializer writes
 * it as a plain JSON object of its entries; objects without "javaClass" read back as EntityBeans.
 */
public class EntityBean implements Serializable
{
	private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
	private String beanname;
	private String[] pks;

	public Object get(String key)
	{
		return values.get(key);
	}

	/**
	 * The value, or def when missing or null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T def)
	{
		Object v = values.get(key);
		return v == null ? def : (T) v;
	}

	public void set(String key, Object value)
	{
		values.put(key, value);
	}

	public void put(String key, Object value)
	{
		values.put(key, value);
	}

	public boolean containsKey(String key)
	{
		return values.containsKey(key);
	}

	public boolean hasProperty(String key)
	{
		return values.containsKey(key);
	}

	public int size()
	{
		return values.size();
	}

	public Set<Map.Entry<String, Object>> entrySet()
	{
		return values.entrySet();
	}

	public void setbeanname(String beanname)
	{
		this.beanname = beanname;
	}

	public void setPks(String[] pks)
	{
		this.pks = pks;
	}

	/**
	 * The value's text; null when missing or null.
	 */
	public String getString(String key)
	{
		return getString(key, null);
	}

	public String getString(String key, String def)
	{
		Object v = values.get(key);
		return v == null ? def : v.toString();
	}

	public Integer getInt(String key)
	{
		return getInt(key, 0);
	}

	/**
	 * A number's int value or a string parsed as an int; def when missing, null or not a number.
	 */
	public Integer getInt(String key, int def)
	{
		Object v = values.get(key);
		try
		{
			if (v instanceof Number)
				return ((Number) v).intValue();
			if (v != null)
				return Integer.valueOf(v.toString().trim());
		}
		catch (Exception e)
		{
		}
		return def;
	}

	public double getDouble(String key)
	{
		Object v = values.get(key);
		try
		{
			if (v instanceof Number)
				return ((Number) v).doubleValue();
			if (v != null)
				return Double.parseDouble(v.toString().trim());
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	public boolean getBoolean(String key)
	{
		return getBoolean(key, false);
	}

	/**
	 * A Boolean as is, a number true when not 0, text true for "true" or "1"; def when missing or null.
	 */
	public boolean getBoolean(String key, boolean def)
	{
		Object v = values.get(key);
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof Number)
			return ((Number) v).doubleValue() != 0;
		if (v != null)
			return "true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim());
		return def;
	}

	/**
	 * A Date as is, a number or numeric text as epoch ms (the JSON form of a date); otherwise null.
	 */
	public Date getTime(String key)
	{
		Object v = values.get(key);
		try
		{
			if (v instanceof Date)
				return (Date) v;
			if (v instanceof Number)
				return new Date(((Number) v).longValue());
			if (v != null)
				return new Date(Long.parseLong(v.toString().trim()));
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * An array or collection value as EntityBean[] (elements that are not beans become null); null
	 * otherwise.
	 */
	public EntityBean[] getBeans(String key)
	{
		Object v = values.get(key);
		if (v instanceof EntityBean[])
			return (EntityBean[]) v;
		if (v instanceof Collection)
			v = ((Collection<?>) v).toArray();
		if (!(v instanceof Object[]))
			return null;
		Object[] items = (Object[]) v;
		EntityBean[] beans = new EntityBean[items.length];
		for (int i = 0; i < items.length; i++)
		{
			beans[i] = items[i] instanceof EntityBean ? (EntityBean) items[i] : null;
		}
		return beans;
	}

	/**
	 * A one-row ResultSet: one column per key (in order) holding the value's text; named by the bean
	 * name, with the bean's pks.
	 */
	public ResultSet toResultSet()
	{
		ResultSet rs = new ResultSet();
		ResultSetMetaData[] metaData = new ResultSetMetaData[values.size()];
		String[][] result = new String[1][values.size()];
		int i = 0;
		for (Map.Entry<String, Object> entry : values.entrySet())
		{
			metaData[i] = new ResultSetMetaData();
			metaData[i].setName(entry.getKey());
			result[0][i] = entry.getValue() == null ? null : entry.getValue().toString();
			i++;
		}
		rs.setMetaData(metaData);
		rs.setResult(result);
		rs.setSize(1);
		rs.setCount(1);
		rs.setResultSetName(beanname);
		rs.setPks(pks);
		return rs;
	}
}
