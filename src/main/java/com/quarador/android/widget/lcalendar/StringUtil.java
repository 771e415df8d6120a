/*
 * Null-tolerant string checks, where null counts as empty and a null left-hand string never
 * matches anything.
 */
package com.quarador.android.widget.lcalendar;

public class StringUtil {
	/**
	 * 字符串是否为空或空白字符
	 */
	public static boolean isNullOrEmpty(final String target) {
		// Strings of only whitespace count as empty because they are trimmed first.
		return target == null || target.trim().length() == 0;
	}

	/**
	 * 判断两个字符串是否相等
	 */
	public static boolean equals(final String left, final String right) {
		// The same reference, including two nulls, counts as equal.
		return left == right || (left != null && left.equals(right));
	}

	/**
	 * 判断两个字符串是否相等忽略大小写
	 */
	public static boolean equalsIgnoreCase(final String left, final String right) {
		// Unlike equals, two nulls give false here.
		return left != null && left.equalsIgnoreCase(right);
	}

	/**
	 * 判断源字符串是否包含指定的目标字符串
	 */
	public static boolean contains(final String target, final String contain) {
		return target != null && target.contains(contain);
	}

	/**
	 * 获取字符串，如果是null则返回空串
	 */
	public static String getString(final String target) {
		return target == null ? "" : target;
	}

}
