/*
 * Callbacks that hand a loaded bitmap to its ImageView, one form also carrying the source url.
 */
package com.quarador.android.downloadImage;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {
	public void onImageLoad(ImageView v, Bitmap bitmap);

	public void onImageLoad(String url, ImageView v, Bitmap bitmap);
}
