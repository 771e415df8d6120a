/*
 * Callback for selecting or deleting one saved login user.
 */
package com.quarador.hnoa.phone.login;

public interface ILoginUserItemListener
{
	void onLoginUserSelected(String user);
	void onLoginUserDelete(String user);
}
