/*
 * Same results as the form listener, but each callback names the camera view that sent it, so one
 * implementer can serve several views.
 */
package com.quarador.android.widget;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * Results of an LCamera2View: each picture as it is taken, the kept pictures when the view
 * finishes, and a close without result.
 */
public interface ILCamera2ViewListener
{
	void onLCamera2ViewFinish(View view, List<Bitmap> bitmaps);

	void onLCamera2ViewTakePicture(View view, Bitmap bitmap);

	void onLCamera2ViewClose(View view);
}
