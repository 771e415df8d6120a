package com.quarador.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 界面字号(sp):各控件按这里的字号绘制文字;initFontSizeByUserName按用户保存的字号比例(默认1)重算全部字号
 */
public class UIManager
{
	private static UIManager _instance = null;

	public float FontSize8 = 8f;
	public float FontSize9 = 9f;
	public float FontSize10 = 10f;
	public float FontSize11 = 11f;
	public float FontSize12 = 12f;
	public float FontSize13 = 13f;
	public float FontSize14 = 14f;
	public float FontSize15 = 15f;
	public float FontSize16 = 16f;
	public float FontSize17 = 17f;
	public float FontSize18 = 18f;
	public float FontSize20 = 20f;
	public float FontSize22 = 22f;
	public float FontSize23 = 23f;
	public float FontSize26 = 26f;
	public float FontSize30 = 30f;
	public float FontSize40 = 40f;
	public float FontSize60 = 60f;
	public float FontSizeDefault = 15f;

	public static synchronized UIManager getInstance()
	{
		if(null == _instance)
		{
			_instance = new UIManager();
		}
		return _instance;
	}

	public void initFontSizeByUserName(Context context, String username)
	{
		try
		{
			float scale = 1f;
			if(null != context && !TextUtils.isEmpty(username))
			{
				SharedPreferences sp = context.getSharedPreferences("UIManager", Context.MODE_PRIVATE);
				scale = sp.getFloat(username + "_fontscale", 1f);
			}
			FontSize8 = 8f * scale;
			FontSize9 = 9f * scale;
			FontSize10 = 10f * scale;
			FontSize11 = 11f * scale;
			FontSize12 = 12f * scale;
			FontSize13 = 13f * scale;
			FontSize14 = 14f * scale;
			FontSize15 = 15f * scale;
			FontSize16 = 16f * scale;
			FontSize17 = 17f * scale;
			FontSize18 = 18f * scale;
			FontSize20 = 20f * scale;
			FontSize22 = 22f * scale;
			FontSize23 = 23f * scale;
			FontSize26 = 26f * scale;
			FontSize30 = 30f * scale;
			FontSize40 = 40f * scale;
			FontSize60 = 60f * scale;
			FontSizeDefault = 15f * scale;
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}
}
