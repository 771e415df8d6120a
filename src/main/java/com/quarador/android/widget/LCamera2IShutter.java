/*
 * Contract for a shutter bar. It sets the thumbnail's bitmap and frame (border kind, width, color,
 * corner size), switches the preview and confirm views on or off, and enables or disables the
 * shutter.
 */
package com.quarador.android.widget;

import android.graphics.Bitmap;

/**
 * The shutter bar of an LCamera2View: the shutter button, the last-picture preview and the confirm
 * button. Clicks go to the LCamera2InnerListener.
 */
public interface LCamera2IShutter
{
	void setBitmap(Bitmap bitmap);

	Bitmap getBitmap();

	void setBorder(LCamera2ImageView.Border border);

	void setBorderWidth(float width);

	void setBorderColor(int color);

	void setBorderRoundSize(float size);

	void setListener(LCamera2InnerListener listener);

	void setPreviewVisibility(int visibility);

	void setConfirmVisibility(int visibility);

	void setShutterEnable(boolean enable);
}
