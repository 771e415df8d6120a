/*
 * Checks a resident ID number in a fixed order (length, digits, leading two-digit code, birth
 * date, and for 18 characters the check character) and stops at the first failure. CheckIDCard
 * returns the verdict and leaves the reason in a shared field for getErrorInfo to read, so that
 * text always belongs to the latest call. OnDestroy drops both the context and the last reason.
 */
package com.quarador.android.validate;

import android.content.Context;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 校验辅助类：CheckIDCard校验身份证号码（15位或18位），不通过时getErrorInfo给出原因
 */
public class LValidateHelper
{
	/**
	 * Allowed values for the first two digits; any other pair fails the area check.
	 */
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
			"41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
	/**
	 * Multiplier for each of the first 17 digits when summing for the check character.
	 */
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	/**
	 * Indexed by the weighted sum modulo 11: a remainder of 0 needs '1', 2 needs 'X', and 10 needs
	 * '2'.
	 */
	private static final String CHECK_CODES = "10X98765432";

	private Context _context = null;
	private String _errorInfo = null;

	public LValidateHelper(Context context)
	{
		_context = context;
	}

	public String getErrorInfo()
	{
		return _errorInfo;
	}

	public void OnDestroy()
	{
		_context = null;
		_errorInfo = null;
	}

	/**
	 * 校验身份证号码：长度、数字、地区码、出生日期（不晚于今天，不早于1900年），18位号码还校验末位校验码（X不区分大小写）
	 */
	public boolean CheckIDCard(String idCard)
	{
		// Cleared first so that a passing call leaves null behind.
		_errorInfo = null;
		try
		{
			// Null becomes empty and fails the length test; upper-casing lets a trailing 'x' match
			// 'X'.
			String id = (idCard == null) ? "" : idCard.trim().toUpperCase();
			if(id.length() != 15 && id.length() != 18)
			{
				_errorInfo = "身份证号码长度应该为15位或18位";
				return false;
			}
			String body = (id.length() == 18) ? id.substring(0, 17) : id;
			if(!body.matches("\\d+"))
			{
				_errorInfo = "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
				return false;
			}
			if(!AREA_CODES.contains(id.substring(0, 2)))
			{
				_errorInfo = "身份证地区编码错误";
				return false;
			}
			// 15-character numbers hold yyMMdd at positions 6-11, read as 19yy; 18-character ones
			// hold yyyyMMdd at positions 6-13.
			String birth = (id.length() == 18) ? id.substring(6, 14) : "19" + id.substring(6, 12);
			int year = Integer.parseInt(birth.substring(0, 4));
			int month = Integer.parseInt(birth.substring(4, 6));
			int day = Integer.parseInt(birth.substring(6, 8));
			Calendar calendar = Calendar.getInstance();
			// Non-lenient, so getTime throws for a month of 13 or February 30 instead of rolling
			// the date over.
			calendar.setLenient(false);
			calendar.clear();
			calendar.set(year, month - 1, day);
			try
			{
				calendar.getTime();
			}
			catch(Exception e)
			{
				_errorInfo = "身份证生日无效";
				return false;
			}
			if(year < 1900 || calendar.getTimeInMillis() > System.currentTimeMillis())
			{
				_errorInfo = "身份证生日不在有效范围";
				return false;
			}
			if(id.length() == 18)
			{
				int sum = 0;
				for(int i = 0; i < 17; i++)
				{
					// body holds only digits here, so each char minus '0' is 0-9.
					sum += (body.charAt(i) - '0') * WEIGHTS[i];
				}
				if(CHECK_CODES.charAt(sum % 11) != id.charAt(17))
				{
					_errorInfo = "身份证校验码错误，不是合法的身份证号码";
					return false;
				}
			}
			return true;
		}
		catch(Exception e)
		{
			_errorInfo = "身份证号码无效";
			return false;
		}
		finally
		{
		}
	}
}
