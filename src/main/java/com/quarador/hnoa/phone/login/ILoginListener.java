/*
 * Callback that receives submitted login credentials and both remember/auto-login choices.
 */
package com.quarador.hnoa.phone.login;

public interface ILoginListener
{
	void onLogin(String userid, String password, boolean rememberaccount,boolean autologin);
}
