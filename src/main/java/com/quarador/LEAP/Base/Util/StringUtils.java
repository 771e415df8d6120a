package com.quarador.LEAP.Base.Util;

import java.util.regex.Pattern;

public class StringUtils
{

	/**
	 * 不足左补齐，int
	 * 
	 * @param source
	 * @param prefix
	 * @return
	 */
	public static String fillPrefix(int source, String prefix, int length)
	{
		// The int is turned into its decimal text first, so a negative number is padded to the
		// left of its minus sign, e.g. -5 with "0" to length 3 gives "0-5".
		return fillPrefix(source + "", prefix, length);
	}

	/**
	 * 不足左补齐
	 * 
	 * @param source
	 * @param prefix
	 * @return
	 */
	public static String fillPrefix(String source, String prefix, int length)
	{
		StringBuffer buffer = new StringBuffer(source);
		while (buffer.length() < length) buffer.insert(0, prefix);
		return buffer.toString();
	}

	/**
	 * 不足右补齐
	 * 
	 * @param source
	 * @param subfix
	 * @return
	 */
	public static String fillSubfix(String source, String subfix, int length)
	{
		StringBuffer buffer = new StringBuffer(source);
		while (buffer.length() < length) buffer.append(subfix);
		return buffer.toString();
	}

	/**
	 * utf-8转换为unicode
	 * 
	 * @param utfString
	 * @return
	 */
	public static String UTF8ToUnicode(String utfString)
	{
		// Null and whitespace-only input are returned as they are, not converted.
		if (utfString == null || utfString.trim().length() == 0) { return utfString; }

		String reStr = null;

		try
		{
			// This reinterprets text whose chars each hold one byte as UTF-8; each char must be at
			// most 0xFF to survive the ISO-8859-1 step.
			byte[] bs = utfString.getBytes("ISO-8859-1");
			reStr = new String(bs, "UTF-8");
		}
		catch (Exception e)
		{
			System.out.println("UF-8ToUnicode   exception   :   " + e.getMessage() + "\n ");
		}

		// This is null if the conversion threw.
		return reStr;
	}

	/**
	 * unicode转换为utf-8
	 * 
	 * @param ucString
	 * @return
	 */
	public static String UnicodeToUTF8(String ucString)
	{
		if (ucString == null || ucString.trim().length() == 0) { return ucString; }

		String reStr = null;
		try
		{
			// This is the inverse: the UTF-8 bytes are exposed as one char per byte, so the result
			// is longer than the input for any non-ASCII text.
			byte[] bs = ucString.getBytes("UTF-8");
			reStr = new String(bs, "ISO-8859-1");
		}
		catch (Exception e)
		{
			System.out.println("unicodeToUF-8   exception   :   " + e.getMessage() + "\n ");
		}

		return reStr;
	}

	/**
	 * GB转换为unicode
	 * 
	 * @param gbString
	 * @return
	 */
	public static String GBToUnicode(String gbString)
	{
		if (gbString == null || gbString.trim().length() == 0) { return gbString; }

		String reStr = null;

		try
		{
			// The same byte-per-char trick as UTF8ToUnicode, decoded as GB2312 instead.
			byte[] bs = gbString.getBytes("ISO-8859-1");
			reStr = new String(bs, "GB2312");
		}
		catch (Exception e)
		{
			System.out.println("GBToUnicode   exception   :   " + e.getMessage() + "\n ");
		}

		return reStr;
	}

	/**
	 * unicode转换为GB
	 * 
	 * @param ucString
	 * @return
	 */
	public static String UnicodeToGB(String ucString)
	{
		if (ucString == null || ucString.trim().length() == 0) { return ucString; }

		String reStr = null;

		try
		{
			byte[] bs = ucString.getBytes("GB2312");
			reStr = new String(bs, "ISO-8859-1");

		}
		catch (Exception e)
		{
			System.out.println("unicodeToGB   exception   :   " + e.getMessage() + "\n ");
		}

		return reStr;
	}

	/**
	 * 合并两个数组
	 * 
	 * @param s1
	 * @param s2
	 * @return
	 */
	public static String[] link(String[] s1, String[] s2)
	{
		// The result may be one of the input arrays itself, not a copy; two empty arrays, or one
		// empty array with null, give null.
		if (s1 != null && (s2 == null || s2.length == 0))
		{
			if (s1.length == 0)
			{
				return null;
			}
			else if (s1.length > 0)
			{
				return s1;
			}
		}
		else if ((s1 == null || s1.length == 0) && s2 != null)
		{
			if (s2.length == 0)
			{
				return null;
			}
			else if (s2.length > 0)
			{
				return s2;
			}
		}
		else if (s1 == null && s2 == null)
		{
			return null;
		}

		// Only reached when both arrays are non-empty and non-null.
		String[] temp = new String[s1.length + s2.length];
		for (int i = 0; i < s1.length; i++)
		{
			temp[i] = s1[i];
		}
		for (int i = 0; i < s2.length; i++)
		{
			temp[s1.length + i] = s2[i];
		}
		return temp;
	}

	/**
	 * 从数组中去掉指定元素
	 * 
	 * @param source
	 * @param item
	 * @return
	 */
	public static String[] remove(String[] source, String item)
	{
		// A null or empty item, or a null or empty source, gives null rather than the source.
		if (item == null || item.length() == 0) { return null; }
		if (source == null || source.length == 0) { return null; }

		int count = source.length;
		for (int i = 0; i < source.length; i++)
		{
			String temp = source[i];
			if (temp == null || temp.length() <= 0)
			{
				continue;
			}
			if (temp.equals(item))
			{
				--count;
				// Matches are nulled in the caller's array itself, so the source is changed even
				// when a new array is returned.
				source[i] = null;
			}
		}

		// No match means the same array is returned; if every element matched, the result is null.
		if (count == source.length) { return source; }

		if (count == 0) { return null; }

		String[] temp = new String[count];
		int index = 0;
		for (int i = 0; i < source.length; i++)
		{
			// Null entries that were already in the source are dropped here too.
			if (source[i] != null)
			{
				temp[index++] = source[i];
			}
		}

		return temp;
	}

	/**
	 * 判断数组中是否包含指定的字符串，区分大小写
	 * 
	 * @param source
	 * @param item
	 * @return
	 */
	public static boolean contains(String[] source, String item)
	{
		if (item == null || item.length() == 0) { return false; }
		if (source == null || source.length == 0) { return false; }

		for (int i = 0; i < source.length; i++)
		{
			String temp = source[i];
			// Null and empty entries are skipped, so an empty item can never match.
			if (temp == null || temp.length() <= 0)
			{
				continue;
			}
			if (temp.equals(item))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 通配符匹配
	 * 
	 * @param match
	 *            匹配串
	 * @param matches
	 *            目标串
	 * @return
	 */
	public static boolean wildcardMatch(String match, String matches)
	{
		return wildcardMatch(match, matches, "*");
	}

	/**
	 * 判断字符串是否不为空白,null和空白串都会被去处
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str)
	{
		if (str == null) { return false; }
		return (!isEmpty(str));
	}

	/**
	 * 判断字符串是否为空白,null和空白串都会被去处
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str)
	{
		// A whitespace-only string counts as empty.
		if (str == null || str.length() == 0) { return true; }
		return (str.trim().length() == 0);
	}

	/**
	 * 通配符匹配
	 * 
	 * @param match
	 *            匹配串
	 * @param matches
	 *            目标串
	 * @param split
	 *            分隔符
	 * @return
	 */
	public static boolean wildcardMatch(String match, String matches, String split)
	{
		// An empty pattern or target never matches, even "*".
		if (isEmpty(match) || isEmpty(matches)) { return false; }

		boolean bLeft = match.startsWith(split);
		boolean bRight = match.endsWith(split);
		// the separator is literal text, not a regular expression
		String[] token = match.split(Pattern.quote(split));
		int nStartIndex = -1;
		int count = token.length;
		switch (count)
		{
			case 0:
			{
				// Only a pattern made solely of separators, such as "**", splits to no tokens and
				// matches anything.
				return true;
			}
			case 1:
			{
				String temp = token[0];
				int nPos = matches.indexOf(temp);
				if (bLeft && bRight)
				{
					return nPos >= 0;
				}
				else if (bLeft)
				{
					// This checks the first occurrence of the token, so "*ab" against "abab" is
					// false.
					return nPos + temp.length() == matches.length();
				}
				else if (bRight)
				{
					return nPos == 0;
				}
				else
				{
					// A pattern with no separator must equal the target exactly.
					return matches.equals(match);
				}
			}
			default:
			{
				// Each token must occur after the end of the previous token's match, with no
				// check of anchors at either end; e.g. "a*b" matches "xaby".
				for (String temp : token)
				{
					int nPos = matches.indexOf(temp, nStartIndex);
					if (nPos < 0) { return false; }
					nStartIndex = nPos + temp.length();
				}
				return true;
			}
		}
	}

	/**
	 * 把字符串转换成html可识别的unicode码
	 * 
	 * @param str
	 * @return
	 */
	public static String encode2HtmlUnicode(String str)
	{
		if (str == null) { return ""; }

		StringBuilder sb = new StringBuilder(str.length() * 2);
		for (int i = 0; i < str.length(); i++)
		{
			sb.append(encode2HtmlUnicode(str.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * 编码（字符到html可识别的unicode字符串）
	 * 
	 * @param c
	 * @return
	 */
	public static String encode2HtmlUnicode(char c)
	{
		// Only chars above 0xFF become numeric references, so '<' and '&' pass through unchanged;
		// e.g. '中' (0x4E2D) gives "&#20013;".
		if ((0x00ff) < c)
		{
			return "&#" + ((int) c & 0xFFFF) + ";";
		}
		else
		{
			return String.valueOf(c);
		}
	}

	/**
	 * 把字符转换成html可识别的unicode码
	 * 
	 * @param c
	 * @return
	 */
	public static String encode2HtmlUnicode(Character c)
	{
		if (c == null) return null;
		return encode2HtmlUnicode(c.charValue());
	}

	/**
	 * 批量编码
	 * 
	 * @param value
	 */
	public static void encode2HtmlUnicode(String[] value)
	{
		// This encodes the caller's array in place; a null element becomes "".
		if (value == null || value.length < 1) return;
		for (int i = 0; i < value.length; i++)
		{
			value[i] = encode2HtmlUnicode(value[i]);
		}
	}
}
