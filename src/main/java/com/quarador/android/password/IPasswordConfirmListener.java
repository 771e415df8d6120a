/*
 * Only a flag of 1 means the password passed; treat other values as not confirmed.
 */
package com.quarador.android.password;

/**
 * 密码确认结束:flag 1 密码确认通过
 */
public interface IPasswordConfirmListener
{
	void onPasswordConfirmFinish(int flag);
}
