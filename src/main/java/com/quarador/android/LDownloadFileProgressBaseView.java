package com.quarador.android;

import android.content.Context;
import android.widget.LinearLayout;

import java.io.OutputStream;

/**
 * 文件下载进度条 基础视图
 */
public abstract class LDownloadFileProgressBaseView extends LinearLayout {
	/**
	 * Stored but not read in this class.
	 */
	private Context context = null;

	/**
	 * Base view for a single file download. Subclasses supply the source, the target and the
	 * handler, and receive progress, status and speed updates.
	 */
	public LDownloadFileProgressBaseView(Context context) {
		super(context);

		this.context = context;

	}


	/**
	 * 获取连接的服务名字
	 * @return
	 */
	public abstract String getClientName();

	/**
	 * 获取文件路径
	 * @return
	 */
	public abstract String getFilePath();

	/**
	 * 获取下载到本地的文件保存路径
	 * @return
	 */
	public abstract  String getUrl();

	/**
	 * 获取组名
	 * @return
	 */
	public abstract String getGroupName();

	/**
	 * 获取文件下载到本地 文件输出文件流
	 * @return
	 */
	public abstract OutputStream getOutputStream();

	/**
	 * 获取文件下载到本地 的三方视图处理
	 * @return
	 */
	public abstract LDownloadFileProgressHandler getFileHandler();

	/**
	 * 获取用户数据
	 * @param <T>
	 * @return
	 */
	public  abstract <T> T getUserData();

	/**
	 * 设置 下载 状态
	 * @param mode
	 * @param message
	 * @param error
	 * @param <T>
	 */
	public  abstract <T> void setStatus(int mode,String message,T error);

	/**
	 * 更新每个文件下载的进度
	 * @param position
	 * @param progress
	 */
	public abstract void updateProgress(int position, long progress, String fileFlag);

	/**
	 * 获取 文件 名字 根据名字 填充界面的名字 或 文件的名字
	 * @return
	 */
	public  abstract String getName();

	/**
	 * 设置下载 速度
	 * @param s
	 */
	public abstract void setSpeed(String s);
}
