/*
 * Lengths are int byte counts, so every reported size is at most Integer.MAX_VALUE.
 */
package com.quarador.android.loaddata;

/**
 * 文件加载监听（长度单位为字节）
 */
public interface OnLoadFileListener {
	void onLoadFileStar(int totalLength);

	void onLoading(int downedLength);

	void onLoadFinish(int downedLength, int totalLength);

	/**
	 * @param errorCode 1 url为空，2 临时目录为空，5 异常，6 目录或文件创建失败，7 url无文件后缀
	 */
	void onLoadError(int errorCode);
}
