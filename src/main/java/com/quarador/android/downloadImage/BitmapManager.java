/*
 * Decodes image bytes into a bitmap downsampled to roughly fit 320 by 480 times rate, first
 * reading only the bounds to choose a sample size.
 */
package com.quarador.android.downloadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapManager {
	public static Bitmap scaleBitmap(Context context, byte[] data, float rate) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Bounds-only pass: returns no pixels but fills outWidth and outHeight; data must be
		// non-null.
		Bitmap bit = BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int width = options.outWidth;
		int height = options.outHeight;
		if (width > 320 * rate || height > 480 * rate) {
			options.inSampleSize = calculateInSampleSize(options, 320, 480, rate);
		}
		options.inJustDecodeBounds = false;
		// The full decode uses 16-bit RGB_565, using half the memory of ARGB_8888 but dropping
		// alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		bit = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return bit;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, float rate) {
		int inSampleSize = 1;
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		if (imageHeight > reqHeight * rate || imageWidth > reqWidth * rate) {
			int heightRatio = Math.round((float) imageHeight / ((float) reqHeight * rate));
			int widthRatio = Math.round((float) imageWidth / ((float) reqWidth * rate));
			// Takes the smaller ratio; for example 640x100 at rate 1 gives widthRatio 2 and
			// heightRatio 0, so the clamp below raises it to 1.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			System.out.println("inSampleSize====" + inSampleSize);
			inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
		}
		return inSampleSize;
	}

}
