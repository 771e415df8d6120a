/*
 * Callback receiving the button, its tag and checked state; returns an Object.
 */
package com.quarador.android.widget.checkmenu;

/**
 * LImgCheckButton 被点击选中
 */
public interface OnLImgButtonCheckListener
{
	Object onLImgButtonCheckListener(LImgCheckButton view, String eventTag, boolean ischecked);
}
