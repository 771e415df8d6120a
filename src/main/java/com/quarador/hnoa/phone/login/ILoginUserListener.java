/*
 * Callback that reports a change in a login user's lock state.
 */
package com.quarador.hnoa.phone.login;

public interface ILoginUserListener
{
	void onLoginUserLock(boolean islock);
}
