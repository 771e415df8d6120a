/*
 * Stateless static helpers that read what they need from the given Context. The lookups that can
 * fail, such as package info, Wi-Fi info and the input method, fall back to 0, an empty string or
 * doing nothing instead of throwing.
 */
package com.quarador.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 控件和表单共用的小工具:尺寸换算、屏幕大小、版本信息、提示、软键盘、图片缩放
 */
public class Util
{
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 7dp at density
		// 1.5 is 10.5, which becomes 11 instead of 10.
		return (int)(dpValue * scale + 0.5f);
	}

	public static int generateViewId()
	{
		// View.generateViewId needs API level 17 or higher.
		return View.generateViewId();
	}

	public static int getScreenWidth(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// widthPixels and heightPixels follow the current orientation, so the two values swap when
		// the device rotates.
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getAppVersionCode(Context context, String packageName)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		// Also 0 when the package is not installed, since the lookup then throws and the exception
		// is caught.
		return 0;
	}

	public static String getAppVersionName(Context context, String packageName)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionName;
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return "";
	}

	public static String getLocalMacAddress(Context context)
	{
		try
		{
			WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if(null != info && null != info.getMacAddress())
			{
				return info.getMacAddress();
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return "";
	}

	public static void showToast(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void hideSoftInput(Context context)
	{
		try
		{
			if(context instanceof Activity)
			{
				View view = ((Activity)context).getCurrentFocus();
				if(null != view)
				{
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public static Bitmap scaleImage(Bitmap bitmap, int width, int height)
	{
		if(null == bitmap)
		{
			return null;
		}
		// The result is exactly width by height with filtering on, so the aspect ratio changes
		// unless the caller passes matching sizes.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
