/*
 * Callback that returns the user chosen from a login user dialog.
 */
package com.quarador.hnoa.phone.login;

public interface ILoginUserDialogListener
{
	void onLoginUserDialogFinish(String user);
}
