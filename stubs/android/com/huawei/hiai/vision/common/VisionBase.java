/*
 * Stand-in for com.huawei.hiai.vision.common.VisionBase (Huawei HiAI vision SDK, not served by any
 * registry). The face comparison here runs inside the app (FaceComparator), so the "service" is
 * ready at once: init reports onServiceConnect on the main thread, as a bound service would;
 * destroy releases it, and a connect not yet delivered is then dropped.
 */
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VisionBase
{
	private static ConnectionCallback sCallback = null;

	/**
	 * The context argument is never read in this stub, unlike the HiAI SDK, which uses it to
	 * connect to the vision engine's service.
	 */
	public static synchronized void init(Context context, final ConnectionCallback callback)
	{
		sCallback = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized(VisionBase.class)
				{
					if(callback == null || callback != sCallback)
					{
						return;
					}
				}
				callback.onServiceConnect();
			}
		});
	}

	public static synchronized void destroy()
	{
		sCallback = null;
	}
}
