package com.quarador.android;

import android.content.Context;

/**
 * 界面字号(sp):各控件按这里的字号绘制文字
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

	/**
	 * The user's font sizes: no per-user size is stored in this app, so the sizes declared above
	 * stay in force.
	 */
	public void initFontSizeByUserName(Context context, String username)
	{
	}
}
