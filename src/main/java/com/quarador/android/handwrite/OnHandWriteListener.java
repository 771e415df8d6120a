package com.quarador.android.handwrite;

/**
 * 手写键盘操作回调
 */
public interface OnHandWriteListener {
	/** 写好一个字：imgBean中是该字的图片 */
	void onAddBitmapClick(ImgBean imgBean);

	/** 换行 */
	void onNewLine();

	/** 键盘关闭 */
	void onClose();

	/** 清空 */
	void onDeleteAll();

	/** 删除光标处的字 */
	void onDelete();

	/** 符号：1问号 2感叹号 3句号 4逗号 5空格 */
	void onClickSymbol(int signFlag);
}
