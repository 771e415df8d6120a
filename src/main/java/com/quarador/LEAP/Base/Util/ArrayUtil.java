package com.quarador.LEAP.Base.Util;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayUtil
{
	/**
	 * A copy of array (same element type) without the elements equal to o.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] remove(T[] array, T o)
	{
		int n = 0;
		for (T t : array)
		{
			if (o == null ? t != null : !o.equals(t))
				n++;
		}
		T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(), n);
		n = 0;
		for (T t : array)
		{
			if (o == null ? t != null : !o.equals(t))
				result[n++] = t;
		}
		return result;
	}

	/**
	 * An array typed by the class of the list's first element (so it can be cast to X[]); Object[]
	 * for an empty list or a null first element.
	 */
	public static Object[] ListToArray(List<?> list)
	{
		Class<?> type = list.isEmpty() || list.get(0) == null ? Object.class : list.get(0).getClass();
		return list.toArray((Object[]) Array.newInstance(type, list.size()));
	}
}
