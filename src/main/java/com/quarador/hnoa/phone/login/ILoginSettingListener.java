/*
 * Callback signalled when a login settings step has finished.
 */
package com.quarador.hnoa.phone.login;

public interface ILoginSettingListener
{
	void onSettingFinish();
}
