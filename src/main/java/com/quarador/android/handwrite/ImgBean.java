/*
 * Plain holder that GridViewAdapter reads for the image and the cursor strip. A new bean has no
 * bitmap, no cursor and isMark 0, which the field comment gives as ordinary text.
 */
package com.quarador.android.handwrite;

import android.graphics.Bitmap;

/**
 * 编辑区域中的一个格子：字、符号或空格的图片，以及是否显示光标
 */
public class ImgBean {
	private Bitmap bitmap = null;
	private boolean showCursor = false;
	private boolean spaceImg = false;
	//符号类型：0为文字，1问号 2感叹号 3句号 4逗号
	private int isMark = 0;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isShowCursor() {
		return showCursor;
	}

	public void setShowCursor(boolean showCursor) {
		this.showCursor = showCursor;
	}

	public void setSpaceImg(boolean spaceImg) {
		this.spaceImg = spaceImg;
	}

	public int getIsMark() {
		return isMark;
	}

	public void setIsMark(int isMark) {
		this.isMark = isMark;
	}
}
