/*
 * Robolectric tests for the app's web pages. The lweb host forms are checked for session-cookie
 * sync, page loading, dispatch of lweb.call to the "sys" services, and the back key. The services
 * are checked through the intents they start and the handleMNEvent javascript they evaluate. The
 * browser widget is checked for its address bar, progress bar and history buttons. Each test signs
 * in a fresh host and builds the page URL first; tearDown closes the host and empties the
 * address-book tables. The class-level ShadowHistoryWebView supplies the history check the history
 * assertions use.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebBackForwardList;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.RelativeLayout;
import android.widget.ListView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressOftenUseTable;
import com.quarador.android.database.table.addressTable;
import com.quarador.android.widget.webview.LWebTitleView;
import com.quarador.android.widget.webview.ProgressWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import leap.LeapServer;

/** Web pages in the app: the lweb host forms, the "sys" page services and the browser widget. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageTest.ShadowHistoryWebView.class)
public class WebPageTest
{
	/**
	 * Signed-in host, made anew for each test and closed after it.
	 */
	private FormHost host;
	private String page;

	@Before
	public void setUp() throws Exception
	{
		// Signing in gives the client a session cookie, which the cookie-sync assertions read
		// back.
		host = FormHost.signIn("zhangsan", "123456");
		page = Global.getInstance().getServerUrl() + "LEAP/Download/web/lweb.html";
	}

	@After
	public void tearDown()
	{
		host.close();
		// the address book the person picker built
		LDBHelper.deleteAll(RuntimeEnvironment.getApplication(), addressTable.class);
		LDBHelper.deleteAll(RuntimeEnvironment.getApplication(), addressHeadIconTable.class);
		LDBHelper.deleteAll(RuntimeEnvironment.getApplication(), addressOftenUseTable.class);
	}

	/**
	 * Builds chooser parameters with a single accept type. Only mode, accept types and capture
	 * carry values; title, filename hint and createIntent give null, so the form's choice of
	 * chooser can rest only on those three.
	 */
	private static WebChromeClient.FileChooserParams input(final String accept, final boolean capture, final int mode)
	{
		return new WebChromeClient.FileChooserParams()
		{
			public int getMode() { return mode; }
			public String[] getAcceptTypes() { return new String[] { accept }; }
			public boolean isCaptureEnabled() { return capture; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
	}

	/**
	 * Keeps the array of the last onReceiveValue call; it stays null until the form answers, so
	 * reading uris fails if no answer came.
	 */
	private static class Picked implements ValueCallback<Uri[]>
	{
		Uri[] uris;

		public void onReceiveValue(Uri[] value)
		{
			uris = value;
		}
	}

	@Test
	public void webFormLoadsThePageWithTheSessionAndServesLweb() throws Exception
	{
		LWebFormView form = new LWebFormView(host.activity);
		form.setSyncCookies(true);
		form.setLeapClient(Global.getInstance().getClient());
		form.setUrl(page);
		// The returned level is kept to check later whether the form at that level is shown or
		// gone.
		int level = FrameworkManager.getInstance().showNewForm(host.activity, form);
		WebView web = form.getWebView();
		ShadowWebView shadow = shadowOf(web);

		// the page gets the client's session cookie; a blank page first, then the page itself
		String session = Global.getInstance().getClient().getCookies().get(0).getValue();
		assertEquals("JSESSIONID=" + session, CookieManager.getInstance().getCookie(page));
		assertEquals("about:blank", shadow.getLastLoadedUrl());
		// Robolectric runs no page life cycle, so the blank page's finish is raised by hand; only
		// then does the form load the real page.
		shadow.getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(page, shadow.getLastLoadedUrl());
		// a link is fetched through the client, off the UI thread, and shown as data
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, page));
		// The fetch runs off the UI thread, so the test polls until the loaded data holds the
		// page's own initWeb call.
		FormHost.await(() -> null != shadow.getLastLoadData() && shadow.getLastLoadData().data.contains("lweb.initWeb()"));

		// lweb.call is ignored until the page has called initWeb; then it reaches the "sys" services
		form.call("sys", "callPhone", "13800000002");
		ShadowLooper.idleMainLooper();
		// No activity started: the first callPhone was dropped because initWeb had not been called
		// yet.
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		form.initWeb();
		// The permission is granted before the second call so that callPhone can start
		// ACTION_CALL.
		shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		form.call("sys", "callPhone", "13800000002");
		ShadowLooper.idleMainLooper();
		Intent call = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		// <input type=file accept=image/* capture>: the camera form, its picture comes back as a file
		WebChromeClient chrome = shadow.getWebChromeClient();
		Picked shot = new Picked();
		// Capture plus an image type opens the camera form on top; the chooser is answered only
		// when that form finishes.
		chrome.onShowFileChooser(web, shot, input("image/*", true, WebChromeClient.FileChooserParams.MODE_OPEN));
		LCamera2Form camera = (LCamera2Form) FormHost.top();
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		// One green 40x30 bitmap stands for the taken picture; it must come back as a non-empty
		// file.
		camera.onLCamera2ViewFinish(null, Collections.singletonList(photo));
		assertEquals("file", shot.uris[0].getScheme());
		assertTrue(new File(shot.uris[0].getPath()).length() > 0);

		// without capture: the file chooser; picked files come back as file Uris
		Picked picked = new Picked();
		chrome.onShowFileChooser(web, picked, input("image/*", false, WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
		LFileChooser chooser = (LFileChooser) FormHost.top();
		List<String> files = new ArrayList<String>();
		// The camera's saved file is reused as the album pick, so the path is known to exist.
		files.add(shot.uris[0].getPath());
		chooser.onLFileChooserAlbumFinish(files);
		assertEquals(Uri.fromFile(new File(files.get(0))), picked.uris[0]);
		// other inputs are answered at once with nothing
		Picked none = new Picked();
		chrome.onShowFileChooser(web, none, input("application/pdf", false, WebChromeClient.FileChooserParams.MODE_OPEN));
		// Unhandled inputs get an empty array rather than null; a null answer would make the
		// length check throw.
		assertEquals(0, none.uris.length);

		// back key with no page history closes the form
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level).getVisibility());
	}

	/** What the last handleMNEvent call of the page carried: {sponsor, module, service, result}. */
	private static EntityBean mnEvent(WebView web)
	{
		String js = shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("javascript:handleMNEvent("));
		// Strips the 25-character "javascript:handleMNEvent(" prefix and the closing ")";
		// "javascript:" is 11 characters and "handleMNEvent(" is 14. The "result" field inside is
		// itself a JSON string and is deserialized again by the callers.
		return (EntityBean) JSONSerializer.getInstance().DeSerialize(js.substring(25, js.length() - 1), EntityBean.class);
	}

	@Test
	public void sysServicesAnswerThePageThroughHandleMNEvent() throws Exception
	{
		LWebFormView form = new LWebFormView(host.activity);
		form.setUrl(page);
		int level = FrameworkManager.getInstance().showNewForm(host.activity, form);
		WebView web = form.getWebView();
		// This test never drives page loading, so initWeb is called at once to let the calls
		// through.
		form.initWeb();

		// phone and SMS go to the phone's own apps
		form.call("sys", "callSMS", "{\"phone\":\"13800000002\",\"text\":\"请回电\"}");
		ShadowLooper.idleMainLooper();
		Intent sms = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("smsto:13800000002", sms.getDataString());
		assertEquals("请回电", sms.getStringExtra("sms_body"));
		form.call("sys", "callSMSUI", "{\"phone\":\"13800000003\"}");
		ShadowLooper.idleMainLooper();
		assertEquals("smsto:13800000003", shadowOf(host.activity).getNextStartedActivity().getDataString());

		// callFile: the download form fetches the file from the server and reports it
		String notice = Global.getInstance().getServerUrl() + "LEAP/Download/web/notice.txt";
		form.call("sys", "callFile", "{\"url\":\"" + notice + "\",\"name\":\"notice.txt\",\"showname\":\"通知\",\"autoopen\":false,\"docallback\":true}");
		// The download runs in the background, so the test waits for the first evaluated
		// javascript.
		FormHost.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
		EntityBean done = mnEvent(web);
		assertEquals("doCallFile", done.getString("service"));
		EntityBean file = (EntityBean) JSONSerializer.getInstance().DeSerialize(done.getString("result"), EntityBean.class);
		assertEquals("notice.txt", file.getString("name"));
		byte[] served = Files.readAllBytes(new File(LeapServer.DATA, "files/web/notice.txt").toPath());
		// Size and MD5 hex of the reported file must match the file the test server serves.
		assertEquals(served.length, file.getInt("size").intValue());
		assertEquals(new String(Hex.encodeHex(MessageDigest.getInstance("MD5").digest(served))), file.getString("md5"));
		// The download form was opened one level above the web form; it is closed here so that the
		// next service opens on a clean stack.
		FrameworkManager.getInstance().closeForm(level + 1, false);

		// callFileUpload: the upload form sends the file to the named path and closes
		form.call("sys", "callFileUpload", "{\"file\":\"" + file.getString("path") + "\",\"pipelinename\":\"web/uploads\",\"title\":\"通知\",\"docallback\":true}");
		// The doCallFile event is still the last one evaluated, so the wait must check for the
		// upload's service name and not just any javascript.
		FormHost.await(() -> "callFileUpload".equals(mnEvent(web).getString("service")));
		EntityBean up = (EntityBean) JSONSerializer.getInstance().DeSerialize(mnEvent(web).getString("result"), EntityBean.class);
		assertTrue(up.getString("result").contains("result:true"));
		// The upload lands under the server's files folder at the given pipeline path, keeping the
		// file name.
		assertArrayEquals(served, Files.readAllBytes(new File(LeapServer.FILES, "web/uploads/notice.txt").toPath()));
		assertFalse(FormHost.top() instanceof LWebServiceUploadFileForm);

		// callFileChooser: the picked files
		form.call("sys", "callFileChooser", "{\"max\":2,\"docallback\":true}");
		ShadowLooper.idleMainLooper();
		((LWebServiceFileChooserForm) FormHost.top()).onLFileChooserAlbumFinish(Collections.singletonList(file.getString("path")));
		assertEquals("callFileChooser", mnEvent(web).getString("service"));
		EntityBean[] chosen = (EntityBean[]) JSONSerializer.getInstance().DeSerialize(mnEvent(web).getString("result"), EntityBean[].class);
		assertEquals(file.getString("path"), chosen[0].getString("file"));

		// callCamera2: the pictures as JPEG files
		form.call("sys", "callCamera2", "{\"format\":\"jpeg\",\"docallback\":true}");
		ShadowLooper.idleMainLooper();
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		((LWebServiceCamera2Form) FormHost.top()).onLCamera2ViewFinish(null, Collections.singletonList(photo));
		assertEquals("callCamera2", mnEvent(web).getString("service"));
		EntityBean[] shots = (EntityBean[]) JSONSerializer.getInstance().DeSerialize(mnEvent(web).getString("result"), EntityBean[].class);
		// The "jpeg" format must give a .jpg file that is not empty.
		assertTrue(shots[0].getString("file").endsWith(".jpg") && new File(shots[0].getString("file")).length() > 0);

		// callLinkMan: the person picker (the address book is built first); the picked people
		form.call("sys", "callLinkMan", "{\"showtype\":1,\"max\":2,\"docallback\":true}");
		// The picker first builds the address book in the background, so the wait needs the form
		// on top and its list filled.
		FormHost.await(() -> FormHost.top() instanceof LWebServiceLinkManForm && FormHost.find(FormHost.top().getView(), ListView.class).getCount() > 0);
		LWebServiceLinkManForm picker = (LWebServiceLinkManForm) FormHost.top();
		ListView people = FormHost.find(picker.getView(), ListView.class);
		// The row is found through the sort adapter's position for the given text, so the test
		// does not depend on row order.
		FormHost.clickRow(people, ((LSortListAdapter) people.getAdapter()).getPositionByText("李四"));
		// The title's "confirm" button sends the picked people back; name, mobile and tel come
		// from the address book.
		picker.onLFormTitleViewButtonClick(null, "confirm");
		assertEquals("callLinkMan", mnEvent(web).getString("service"));
		EntityBean[] men = (EntityBean[]) JSONSerializer.getInstance().DeSerialize(mnEvent(web).getString("result"), EntityBean[].class);
		assertEquals("李四", men[0].getString("name"));
		assertEquals("13800000002", men[0].getString("mobile"));
		assertEquals("0371-65500002", men[0].getString("tel"));

		// closeForm closes the form the service opened last
		form.call("sys", "callFileChooser", "");
		ShadowLooper.idleMainLooper();
		assertTrue(FormHost.top() instanceof LWebServiceFileChooserForm);
		form.call("sys", "closeForm", "");
		ShadowLooper.idleMainLooper();
		// closeForm hides the service's form at level+1 and leaves the web form at its own level
		// shown.
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(level + 1).getVisibility());
		assertEquals(View.VISIBLE, FrameworkManager.getInstance().getForm(level).getVisibility());
	}

	/**
	 * The xhdpi qualifier sets density 2, which the height check depends on.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void embeddedPageOpensLinksAsWebFormsThatGoBackOnTheBackKey() throws Exception
	{
		LWebView view = new LWebView(host.activity);
		view.setSyncCookies(true);
		// Loading type 1 with form level 3 makes tapped links open as new web forms at level 3.
		view.setUrlLoadingType(1);
		view.setFormlevel(3);
		// The view is put in the main layout so that it has layout params for setHeight to change.
		FrameworkManager.getInstance().getMainLayout().addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200));
		view.loadUrl(page);
		WebView web = view.getWebView();
		ShadowWebView shadow = shadowOf(web);
		shadow.getWebViewClient().onPageFinished(web, "about:blank");
		assertEquals(page, shadow.getLastLoadedUrl());
		shadow.getWebViewClient().onPageStarted(web, page, null);

		// the page sets its height through lweb, in dp scaled once; calls reach the "sys" services after initWeb
		view.setHeight(120);
		ShadowLooper.idleMainLooper();
		// 120 dp times density 2 gives 240 px; a second scaling would give 480.
		assertEquals(240, view.getLayoutParams().height);
		view.initWeb();
		view.call("sys", "callSMSUI", "{\"phone\":\"13800000003\",\"text\":\"会议改到三点\"}");
		ShadowLooper.idleMainLooper();
		Intent sms = shadowOf(host.activity).getNextStartedActivity();
		assertEquals("smsto:13800000003", sms.getDataString());
		assertEquals("会议改到三点", sms.getStringExtra("sms_body"));

		// a tapped link opens in a web form at the given level, with the view's cookies
		String notice = Global.getInstance().getServerUrl() + "LEAP/Download/web/notice.txt";
		// The hit-test result marks the URL as a tapped anchor, which is the case that opens a web
		// form.
		shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, notice));
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, notice));
		ShadowLooper.idleMainLooper();
		LWebFormView opened = (LWebFormView) FrameworkManager.getInstance().getForm(3).getLFView();
		// The opened form also starts on the blank page and loads the link only after that page
		// finishes.
		shadowOf(opened.getWebView()).getWebViewClient().onPageFinished(opened.getWebView(), "about:blank");
		assertEquals(notice, shadowOf(opened.getWebView()).getLastLoadedUrl());

		// back key in the opened form: back one page first, then the form closes
		shadowOf(opened.getWebView()).pushEntryToHistory(notice);
		// History is now notice then page, with page current, so exactly one step back is
		// possible.
		shadowOf(opened.getWebView()).pushEntryToHistory(page);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(opened.getWebView()).getGoBackInvocations());
		// The first back press goes back one page and leaves the form open.
		assertEquals(View.VISIBLE, FrameworkManager.getInstance().getForm(3).getVisibility());
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With no history left, the second press closes the form.
		assertEquals(View.GONE, FrameworkManager.getInstance().getForm(3).getVisibility());
	}

	@Test
	public void browserWidgetLoadsTheAddressBarAndGoesBackAndForward() throws Exception
	{
		com.quarador.android.widget.webview.LWebView browser = new com.quarador.android.widget.webview.LWebView(host.activity);
		LWebTitleView bar = FormHost.find(browser, LWebTitleView.class);
		ProgressWebView web = FormHost.find(browser, ProgressWebView.class);
		EditText address = FormHost.find(bar, EditText.class);
		// The error text is the browser's second child; the web view stays hidden until an address
		// loads.
		TextView error = (TextView) browser.getChildAt(1);
		assertEquals(View.GONE, web.getVisibility());

		// go with an empty address: a tip, nothing loads
		bar.findViewWithTag(-1).performClick();
		assertEquals("地址栏为空,请输入地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(web).getLastLoadedUrl());
		// a typed address without scheme is loaded over http, the page replaces the error text
		String typed = page.substring("http://".length());
		address.setText(" " + typed + " ");
		bar.findViewWithTag(-1).performClick();
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		// a link followed on the page shows in the address bar
		String notice = Global.getInstance().getServerUrl() + "LEAP/Download/web/notice.txt";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, notice));
		// A followed link is loaded by the widget and written into the address bar.
		assertEquals(notice, address.getText().toString());
		assertEquals(notice, shadowOf(web).getLastLoadedUrl());

		// the progress bar follows the page load and hides when done
		ProgressBar progress = FormHost.find(web, ProgressBar.class);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		// At 100 the load is done and the bar hides.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// back and forward buttons
		shadowOf(web).pushEntryToHistory(page);
		// History page then notice, current index 1.
		shadowOf(web).pushEntryToHistory(notice);
		assertTrue(browser.canGoBack());
		// Tag -3 goes back: index 1 to 0, so no further back is possible.
		bar.findViewWithTag(-3).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.canGoBack());
		// Tag -2 goes forward to index 1 again, so back becomes possible once more.
		bar.findViewWithTag(-2).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		assertTrue(browser.canGoBack());
	}

	/** Robolectric's WebView without canGoBackOrForward: the steps must stay inside the history. */
	@Implements(WebView.class)
	public static class ShadowHistoryWebView extends ShadowWebView
	{
		@Implementation
		protected boolean canGoBackOrForward(int steps)
		{
			// Example: size 2 and current index 1; steps -1 gives index 0, which is allowed, and
			// steps 1 gives index 2, which is refused.
			WebBackForwardList list = copyBackForwardList();
			int index = list.getCurrentIndex() + steps;
			return index >= 0 && index < list.getSize();
		}
	}
}
