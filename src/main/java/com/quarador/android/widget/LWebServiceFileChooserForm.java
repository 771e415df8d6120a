/*
 * Provides a file chooser that is configured from a parameter bean and sends the chosen file paths
 * to a WebView page. The constructor registers the object as its own chooser listener. The camera,
 * image and file finish events all go through callback, which sends a callLinkMan-style
 * callFileChooser event to handleMNEvent. The event is sent only when the bean's docallback flag
 * is set and setWebView has supplied a WebView.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;

public class LWebServiceFileChooserForm extends LFileChooser implements LFileChooser.OnLFileChooserListener{
	
	private WebView _webview = null;
	private boolean _docallback = false;

	public LWebServiceFileChooserForm(Context context) {
		super(context);
		// Setup runs before setListener so the chooser's mode is in place before this object
		// starts receiving its events.
		setCameraVersions(2);
		setToFile(true, true);
		setListener(this);
	}
	
	/**
	 * Only keys present in the bean change settings, so absent keys keep the chooser's current
	 * values. Suffix lists are split on '|', so "jpg|png" clears the old list and adds "jpg" and
	 * "png".
	 */
	private void initParams(EntityBean params){
		if(params != null){
			try {
				if(params.containsKey("titlesuffixname") && !TextUtils.isEmpty(params.getString("titlesuffixname"))){
					java.lang.String split[] = params.getString("titlesuffixname").split("\\|");
					if(split != null){
						cleanTitleSuffixName();
						for (int i = 0; i < split.length; i++) {
							addTitleSuffixName(split[i]);
						}
					}
				}
				if(params.containsKey("filesuffixname") && !TextUtils.isEmpty(params.getString("filesuffixname"))){
					java.lang.String split[] = params.getString("filesuffixname").split("\\|");
					if(split != null){
						cleanFileSuffixName();
						for (int i = 0; i < split.length; i++) {
							addFileSuffixName(split[i]);
						}
					}
				}
				if(params.containsKey("max")){
					setMaxSeleteNumber(params.getInt("max"));
				}
				if(params.containsKey("titlebarvisible")){
					setTitleBarVisible(params.getBoolean("titlebarvisible"));
				}
				if(params.containsKey("albumsbarvisible")){
					setAlbumsBarVisible(params.getBoolean("albumsbarvisible"));
				}
				if(params.containsKey("camerabarvisible")){
					setCameraBarVisible(params.getBoolean("camerabarvisible"));
				}
				if(params.containsKey("filebarvisible")){
					setFileBarVisible(params.getBoolean("filebarvisible"));
				}
				if(params.containsKey("docallback")){
					// The flag changes only when the key is present, so without it the callback
					// stays off, or keeps an earlier bean's value.
					this._docallback = params.getBoolean("docallback", false);
				}
			} catch (Exception e) {
			} finally{
			}
		}
	}
	
	/**
	 * Sends nothing unless callbacks are on, a WebView is set and at least one path exists. With
	 * paths ["/a.jpg"], the result is a JSON array string holding {file:"/a.jpg"}, nested inside
	 * the serialized outer bean.
	 */
	private void callback(java.util.List<String> paths){
		try {
			if(this._docallback && this._webview != null && paths != null && paths.size() > 0){
				EntityBean b = new EntityBean();
				b.put("sponsor", "lweb");
				b.put("module", "sys");
				b.put("service", "callFileChooser");
				EntityBean files[] = new EntityBean[paths.size()];
				for (int i = 0; i < paths.size(); i++) {
					// A null path leaves its array slot null rather than shortening the array, so
					// indexes still match the input list.
					if(paths.get(i) != null){
						files[i] = new EntityBean();
						if(files[i] != null){
							files[i].put("file", paths.get(i));
						}
					}
				}
				b.put("result", JSONSerializer.getInstance().Serialize(files));
				java.lang.String string = JSONSerializer.getInstance().Serialize(b);
				this._webview.evaluateJavascript("javascript:handleMNEvent("+ string +")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
					}
				});
			}
		} catch (java.lang.Exception e) {
		} finally{
		}
	}
	
	public void setWebView(WebView wv){
		this._webview = wv;
	}
	
	@Override
	public void setParameter(EntityBean params) {
		initParams(params);
	}

	/**
	 * The paths are sent before the bitmaps are recycled; after this handler returns, the bitmaps
	 * in the list can no longer be drawn.
	 */
	@Override
	public void onLFileChooserCameraFinish(java.util.List<android.graphics.Bitmap> bitmaps, java.util.List<String> paths){
		try {
			callback(paths);
			if(bitmaps != null){
				for (int i = 0; i < bitmaps.size(); i++) {
					if(bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()){
						bitmaps.get(i).recycle();
					}
				}
			}
		} catch (java.lang.Exception e) {
		} finally{
		}
	}

	@Override
	public void onLFileChooserImageFinish(java.util.List<String> paths){
		try {
			callback(paths);
		} catch (java.lang.Exception e) {
		} finally{
		}
	}

	@Override
	public void onLFileChooserFileFinish(java.util.List<String> paths){
		try {
			callback(paths);
		} catch (java.lang.Exception e) {
		} finally{
		}
	}
}
