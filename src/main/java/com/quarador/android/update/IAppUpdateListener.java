/*
 * Check result before reading msg, which holds the installer path when result is 1.
 */
package com.quarador.android.update;

/**
 * 应用更新结束:result 0 没有新版本,1 下载完成(msg为安装文件路径),2 取消更新
 */
public interface IAppUpdateListener
{
	void onAppUpdateFinish(int result, String msg);
}
