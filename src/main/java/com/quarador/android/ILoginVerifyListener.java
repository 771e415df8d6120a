package com.quarador.android;

/**
 * 登录验证(人脸、指纹)结束的通知
 */
public interface ILoginVerifyListener
{
	void onLoginVerifyShowTips(String tips);

	void onLoginVerifyFinish(boolean success, int index, String data);
}
