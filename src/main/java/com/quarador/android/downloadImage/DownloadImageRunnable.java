/*
 * Background thread that downloads one image url through the global service client into a uniquely
 * named file under ImageLoader2.path, then reports the saved path, or null on any failure, by
 * posting to the handler. The setters must be called before start, and a result goes out only when
 * both handler and listener are set.
 */
package com.quarador.android.downloadImage;

import android.os.Handler;

import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.Global;

import java.io.File;
import java.util.UUID;

public class DownloadImageRunnable extends Thread {
	private String url;
	private Handler handler;
	private ImageLoader2.OnLoadImageListener onLoadImageListener;
	private int loadImageType;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setOnLoadImageListener(ImageLoader2.OnLoadImageListener onLoadImageListener) {
		this.onLoadImageListener = onLoadImageListener;
	}

	public void setLoadImageType(int loadImageType) {
		this.loadImageType = loadImageType;
	}

	@Override
	public void run() {
		File file = new File(ImageLoader2.path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Keeps the url's text from the last dot as the file suffix, or ".png" when it has no dot
		// after its last slash; url must be non-null.
		int index = url.lastIndexOf(".");
		// For example a url ending /a/c.jpg keeps .jpg, while /a.b/c has a slash after its last
		// dot and falls back to .png.
		String tempPath = index != -1 && url.indexOf('/', index) == -1 ? url.substring(index) : ".png";
		// A random UUID name means repeated downloads of the same url never overwrite each other's
		// files.
		final File image = new File(ImageLoader2.path, UUID.randomUUID().toString() + tempPath);
		boolean b = false;
		try {
			LEAPServiceClient client = Global.getInstance().getClient();
			// With no client available the download counts as failed and the listener receives
			// null.
			if (client != null) {
				b = client.download(url, image, null, null, null);
			} else {
				b = false;
			}

		} catch (Exception e) {
			if (handler != null && onLoadImageListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoadImageListener.onDownLoadFinish(url, null);
					}
				});
			}
			return;
		} catch (Throwable e) {
			// report the failure before letting the error propagate
			if (handler != null && onLoadImageListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoadImageListener.onDownLoadFinish(url, null);
					}
				});
			}
			throw e;
		}

		// Posting through the handler runs the listener on the handler's thread rather than on
		// this download thread.
		if (b && handler != null && onLoadImageListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onLoadImageListener.onDownLoadFinish(url, image.getPath());
				}
			});
		} else if (handler != null && onLoadImageListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onLoadImageListener.onDownLoadFinish(url, null);
				}
			});
		}

	}
}
