package com.quarador.LEAP.Base.Net;

/**
 * JavaScript escape()/unescape(): letters, digits and @*_+-./ stay, other chars below 256 become %XX,
 * the rest %uXXXX (upper-case hex).
 */
public class Escape
{
	private static final String KEEP = "@*_+-./";

	public static String escape(String src)
	{
		if (src == null)
			return null;
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++)
		{
			char c = src.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0)
			{
				sb.append(c);
			}
			else if (c < 256)
			{
				sb.append(c < 16 ? "%0" : "%").append(Integer.toHexString(c).toUpperCase());
			}
			else
			{
				String hex = Integer.toHexString(c).toUpperCase();
				sb.append("%u");
				for (int n = hex.length(); n < 4; n++)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * A % not followed by a valid %XX or %uXXXX sequence is kept as it is.
	 */
	public static String unescape(String src)
	{
		if (src == null)
			return null;
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length())
		{
			char c = src.charAt(i);
			if (c == '%')
			{
				int len = (i + 1 < src.length() && src.charAt(i + 1) == 'u') ? 4 : 2;
				int start = i + (len == 4 ? 2 : 1);
				if (start + len <= src.length())
				{
					try
					{
						sb.append((char) Integer.parseInt(src.substring(start, start + len), 16));
						i = start + len;
						continue;
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
