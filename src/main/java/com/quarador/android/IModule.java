package com.quarador.android;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * 模块:菜单、窗体等可由服务端配置加载的界面
 */
public interface IModule
{
	void setParameter(EntityBean bean);

	void setListener(IListener listener);

	void invokeMethod(String methodname, Object... params);

	void refresh();

	void OnDestroy();
}
