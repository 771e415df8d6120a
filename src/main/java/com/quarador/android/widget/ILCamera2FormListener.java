/*
 * Two callbacks: one fires for each shot, and one fires once at the end with the kept pictures.
 */
package com.quarador.android.widget;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Results of an LCamera2Form: each picture as it is taken, and the kept pictures when the form
 * finishes (null when it was cancelled).
 */
public interface ILCamera2FormListener
{
	void onLCamera2FormFinish(List<Bitmap> bitmaps);

	void onLCamera2FormTakePicture(Bitmap bitmap);
}
