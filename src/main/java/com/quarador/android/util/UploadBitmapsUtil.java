/*
 * Shrinks local image files and uploads them through the shared service client, returning server
 * descriptors as UploadURI objects or their JSON. Each file is decoded subsampled, scaled to an
 * exact size and recompressed as JPEG by getBitmagByFile before uploadBitmap sends it. The
 * listener overloads run the blocking upload on a new thread and post the outcome back through a
 * Handler on the calling thread.
 */
package com.quarador.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class UploadBitmapsUtil {

	/**
	 * Bad arguments reach the listener at once on the calling thread; otherwise the result is
	 * posted later. new Handler() binds to the calling thread's Looper, so this must run on a
	 * thread that has one, such as the main thread.
	 */
	public static void uploadBitmaps(final String[] filepaths, final String namePath, final OnUploadImageListener onUploadImageListener) {
		if (namePath == null || namePath.isEmpty() || filepaths == null || filepaths.length <= 0) {
			if (onUploadImageListener != null)
				onUploadImageListener.onUploadImageResult(false, null);

			return;
		}

		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UploadURI[] uploadURIs = uploadBitmaps(filepaths, namePath);
				// The array is non-null for any non-empty filepaths, so a success result can still
				// hold null entries for files that failed.
				if (uploadURIs != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (onUploadImageListener != null)
								onUploadImageListener.onUploadImageResult(true, JSONSerializer.getInstance().Serialize(uploadURIs));

							return;
						}
					});

					return;
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (onUploadImageListener != null)
							onUploadImageListener.onUploadImageResult(false, null);

						return;
					}
				});

			}
		}).start();

	}

	/**
	 * Results are index-aligned with filepaths: a failed file leaves null at its index instead of
	 * shortening the array. Only null or empty filepaths give a null result.
	 */
	public static UploadURI[] uploadBitmaps(String[] filepaths, String namePath, int width, int height) {
		UploadURI[] uris = null;
		if (filepaths != null && filepaths.length > 0) {
			uris = new UploadURI[filepaths.length];
			if (uris.length > 0) {
				for (int i = 0; i < filepaths.length; i++) {
					UploadURI uri = uploadBitmap(filepaths[i], namePath, width, height);
					if (uri != null)
						uris[i] = uri;
				}
			}
		}
		return uris;
	}

	public static UploadURI[] uploadBitmaps(String[] filepaths, String namePath) {
		return uploadBitmaps(filepaths, namePath, 480, 854);
	}

	/**
	 * Unlike the batch form, an empty filepath passes this check; getBitmagByFile then returns
	 * null and the listener gets a posted failure.
	 */
	public static void uploadBitmap(String filepath, String namePath, final OnUploadImageListener onUploadImageListener) {
		if (namePath == null || namePath.isEmpty() || filepath == null) {
			if (onUploadImageListener != null)
				onUploadImageListener.onUploadImageResult(false, null);

			return;
		}

		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UploadURI uploadURI = uploadBitmap(filepath, namePath);
				if (uploadURI != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (onUploadImageListener != null)
								onUploadImageListener.onUploadImageResult(true, JSONSerializer.getInstance().Serialize(uploadURI));

							return;
						}
					});

					return;
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (onUploadImageListener != null)
							onUploadImageListener.onUploadImageResult(false, null);

						return;
					}
				});

			}
		}).start();

	}

	public static UploadURI uploadBitmap(String filepath, String namePath) {
		return uploadBitmap(filepath, namePath, 480, 854);
	}

	public static UploadURI uploadBitmap(String filepath, String namePath, int width, int height) {
		UploadURI uri = null;
		if (filepath != null) {
			try {
				Bitmap toUploadBitmap = getBitmagByFile(filepath, width, height);
				if (toUploadBitmap != null) {
					// The last segment after "/" becomes the upload name, e.g.
					// "/sdcard/DCIM/a.jpg" gives "a.jpg".
					String[] fn = filepath.split("/");
					LEAPServiceClient client = Global.getInstance().getClient();
					String result = null;
					if (client != null)
						result = client.uploadBitmap(toUploadBitmap, fn[(fn.length - 1)], "rt=o&path=" + namePath,
								true);
					// A missing client, an empty reply or any exception during decode, upload or
					// parsing leaves uri null.
					if (result != null && !"".equals(result)) {
						uri = (UploadURI) JSONSerializer.getInstance().DeSerialize(result, UploadURI.class);
					}

				}
			} catch (Exception e) {
			}
		}
		return uri;
	}

	public static Bitmap getBitmagByFile(String filepath, int width, int height) {
		Bitmap toUploadBitmap = null;
		if (filepath != null) {
			try {
				if ("".equals(filepath))
					return toUploadBitmap;
				File file = new File(filepath);
				if (!file.exists() || !file.isFile()) {
					return toUploadBitmap;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode only reads the image dimensions into options, without
				// allocating pixels, so the sample size is known before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filepath, options);
				options.inSampleSize = calculateInSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				toUploadBitmap = BitmapFactory.decodeFile(filepath, options);
				toUploadBitmap = changeBitmapWH(toUploadBitmap, width, height);
				toUploadBitmap = compressImage(toUploadBitmap);
			} catch (Exception e) {
			}
		}
		return toUploadBitmap;
	}

	private static Bitmap changeBitmapWH(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the output is exactly width by height and the aspect
		// ratio changes when it differs from the source; e.g. 1080 by 1920 into 480 by 854 uses
		// factors 0.444 and 0.445.
		matrix.postScale((float) (width * 1) / w, (float) (height * 1) / h);
		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return resizeBitmap;
	}

	private static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		// After a first try at quality 50, each retry clears the buffer and encodes at 60, 40, 20
		// and lower until the output is at most 300 KB by whole kilobytes, that is under 301 *
		// 1024 bytes. The bytes are decoded back into a Bitmap, so the result carries the JPEG
		// loss rather than the byte size.
		int options = 60;
		while (baos.toByteArray().length / 1024 > 300) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 20;
		}

		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// The smaller rounded ratio is used, keeping the decoded image near the target; e.g. 3000
		// wide by 4000 high against 480 by 854 gives round(6.25)=6 and round(4.68)=5, so 5. An
		// image within both bounds keeps 1.
		if ((height > reqHeight) || (width > reqWidth)) {
			int heightRatio = Math.round(height * 1.0F / reqHeight);

			int widthRatio = Math.round(width * 1.0F / reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static UploadURI[] string2UploadURIs(String jsonStr) {
		if (jsonStr == null || jsonStr.isEmpty())
			return null;
		UploadURI[] uris = (UploadURI[]) JSONSerializer.getInstance().DeSerialize(jsonStr, UploadURI[].class);
		return uris;
	}

	public static UploadURI string2UploadURI(String jsonStr) {
		if (jsonStr == null || jsonStr.isEmpty())
			return null;
		UploadURI uri = (UploadURI) JSONSerializer.getInstance().DeSerialize(jsonStr, UploadURI.class);
		return uri;
	}

	public static String getDownLoadUrl(UploadURI uri) {
		if (uri == null)
			return null;
		return Global.getInstance().getServerUrl() + "LEAP/Download/" + uri.getNameedPath() + "/" + uri.getName();
	}

	public interface OnUploadImageListener {
		void onUploadImageResult(boolean success, String result);
	}
}
