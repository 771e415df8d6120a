/*
 * Hosts the main menu screen after login and handles framework messages and scan results. onCreate
 * sets up a translucent status bar, a portrait layout and an LPhoneMenuView filled from the
 * "SGPPhoneMenu" definition, and routes IM unread counts to one menu badge. onActivityResult shows
 * a scan result for request 888 in a ScanResultView form. onLSMsg can close the screen and set
 * isReStart. onDestroy then cleans up, starts LoginActivity again if that flag is set, and kills
 * the process.
 */
package com.quarador.hnoa.phone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.UIManager;
import com.quarador.android.menu.LPhoneMenuView;
import com.quarador.android.password.LPasswordHelper;
import com.quarador.android.widget.ScanResultView;
import com.quarador.immodule.IMActivity;
import com.quarador.immodule.OnSetMeaasgeNumListener;

public class MainActivity extends IMActivity implements ILSMsgListener
{
	/**
	 * Set only by onLSMsg for a "restart" message and read only in onDestroy.
	 */
	private boolean isReStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Called before super.onCreate, so the setting already holds while the base class
		// initialises.
		setLogEnable(false);
		try
		{
			super.onCreate(savedInstanceState);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				Window _window = getWindow();
				_window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				setStatusBarVisibility(View.VISIBLE);
				setStatusBarBackgroundColor(Global.getInstance().getTitleColor());
			}
			// The font size is chosen per user flag before any menu views are built.
			UIManager.getInstance().initFontSizeByUserName(this, Global.getInstance().getUserflag());
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setFormMargin(0, 0, 0, 0);
			// Registered here and removed in onDestroy, so onLSMsg is received for the whole life
			// of the activity.
			addILSMsgListener(this);
			final LinearLayout bodyLlt = getBodyView();
			if(bodyLlt != null)
			{
				// Any views the base class placed in the body are removed, so the menu fills the
				// whole body.
				bodyLlt.removeAllViews();
				bodyLlt.setOrientation(LinearLayout.VERTICAL);
				final LPhoneMenuView menuview = new LPhoneMenuView(this);
				bodyLlt.addView(menuview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				menuview.setBadgeVisible(true);
				menuview.setBadgeRadius(5f);
				menuview.setBadgeTextVisible(false);
				menuview.setCleanBadgeOnClick(false);
				menuview.loadMenu("SGPPhoneMenu", Global.getInstance().getUserflag());
				menuview.setBadge("YTPhoneMenuMainPage", -1);
				menuview.setBadge("YTPhoneMenuApplication", -1);
				menuview.setBadge("YTPhoneMenuMe", -1);
				menuview.setSelected(0);
				// Each new unread count from the IM base class is shown as the badge on the
				// "SGPPhoneMenuIMFocus" item of the captured menu view.
				setOnSetMeaasgeNumListener(new OnSetMeaasgeNumListener()
				{
					@Override
					public void onSetNum(int i)
					{
						menuview.setBadge("SGPPhoneMenuIMFocus", i);
					}
				});
			}
			LPasswordHelper.getInstance().check(this);
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		LSMsgCall(10086, "refreshDongWord");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//处理扫描结果（在界面上显示）
		if(requestCode == 888)
		{
			// Cancelled or failed scans are ignored, and a null Intent returns before getExtras is
			// read.
			if(resultCode == RESULT_OK)
			{
				if(data == null)
				{
					return;
				}
				Bundle bundle = data.getExtras();
				String resultString = bundle.getString("result_content");
				// The scanned text is read under the "result_content" extra key.
				zxingInfo(resultString);
			}
		}
	}

	private void zxingInfo(String info)
	{
		try
		{
			// Null, empty and whitespace-only results show nothing; for example "  " trims to ""
			// and is dropped.
			if(info != null && !"".equals(info.trim()))
			{
				final ScanResultView _resultview = new ScanResultView(mContext);
				if(_resultview != null)
				{
					_resultview.setScanResultString(info);
					_resultview.setLoginImageName("logo1.png");
					FrameworkManager.getInstance().showNewForm(mContext, _resultview);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while building or showing the result form ends in this short toast
			// instead of an exception.
			Toast.makeText(mContext, "无法处理的信息", Toast.LENGTH_SHORT).show();
		}
		finally
		{

		}
	}

	@Override
	public Object onLSMsg(int msgid, Object... datas)
	{
		try
		{
			if(msgid == -1)
			{
				// isReStart is set only when exactly one datum is given and its string form is
				// "restart"; any other payload just closes the screen.
				if(datas != null && 1 == datas.length)
				{
					if("restart".equals(datas[0].toString()))
					{
						isReStart = true;
					}
				}
				finish();
				// Only message -1 returns true; -15 and all other ids fall through to return null.
				return true;
			}
			else if(msgid == -15)
			{
				updateByMsg();
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
		return null;
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// The cache is cleared on exit only when the framework setting for this context is on.
			if(FrameworkManager.getInstance().getCleanCacheOnExit(this))
			{
				FrameworkManager.getInstance().cleanCache(this);
			}
			removeILSMsgListener(this);
			Global.getInstance().onDistory();
			if (isReStart) {
				// The restart intent is sent before killProcess, because no code runs after the
				// process is killed.
				final Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			super.onDestroy();
			// The process is ended after super.onDestroy, so the try block ends here.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}
}
