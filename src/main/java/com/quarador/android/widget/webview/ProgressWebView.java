/*
 * Overlays a load progress bar on the top edge of a web view. The constructor builds the bar
 * hidden and installs a chrome client whose progress callback moves and shows the bar.
 * setShowProgressbar only gates that callback. OnDestory detaches the client and the bar before
 * destroying the view.
 */
package com.quarador.android.widget.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quarador.android.FrameworkManager;

/**
 * WebView with a thin horizontal progress bar along its top edge. The bar follows the page's load
 * progress and hides at 100; setShowProgressbar(false) keeps it hidden.
 */
public class ProgressWebView extends WebView
{
	private ProgressBar progressbar = null;
	private boolean showProgressbar = true;

	public ProgressWebView(Context context)
	{
		super(context);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setMax(100);
		// The height is 3 dp in pixels, e.g. 3 × 2.0 density = 6 px; WebView's four-argument
		// LayoutParams places the bar at x 0, y 0.
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * FrameworkManager.getInstance().getDensity()), 0, 0));
		progressbar.setVisibility(View.GONE);
		addView(progressbar);
		setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Guards against a progress call arriving after OnDestory has cleared the field.
				if (progressbar != null)
				{
					progressbar.setProgress(newProgress);
					// Visibility is worked out again on every callback, so
					// setShowProgressbar(true) takes effect only at the next progress update.
					progressbar.setVisibility(showProgressbar && newProgress < 100 ? View.VISIBLE : View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	public void setShowProgressbar(boolean show)
	{
		this.showProgressbar = show;
		// Turning the bar on does nothing here; only hiding is applied at once.
		if (!show && progressbar != null)
		{
			progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the bar and the chrome client, then destroys the web view.
	 */
	public void OnDestory()
	{
		// The client is detached first so no progress callback reaches the bar while it is being
		// removed.
		setWebChromeClient(null);
		if (progressbar != null)
		{
			removeView(progressbar);
			progressbar = null;
		}
		destroy();
	}
}
