/*
 * Stacks three children in a FrameLayout: the login form filling the view, the settings entry
 * pinned top-right above it, and the settings form, which starts gone. showSetting switches
 * between the forms by visibility alone, so neither is rebuilt or loses its input. The view
 * listens to both forms. The login form's lock callback disables the entry, and the settings
 * form's finish callback switches back and replays the last setConfig values to the login form.
 */
package com.quarador.hnoa.phone.login;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LLoginActivity;
import com.quarador.android.UIManager;

/**
 * Login screen: the login form (LoginUserView) with a "设置" entry in its top corner that opens
 * the server address form (LoginSettingView); confirming the settings returns to the login form.
 * While a login runs the login form locks itself and the settings entry with it.
 */
public class LoginView extends FrameLayout implements ILoginUserListener, ILoginSettingListener
{
	private LoginUserView    _userview    = null;
	private LoginSettingView _settingview = null;
	private TextView         _settingbtn  = null;

	/**
	 * Kept from setConfig so onSettingFinish can pass them again; both stay null until setConfig
	 * is called.
	 */
	private String _sysname = null;
	private String _sysarea = null;

	public LoginView(LLoginActivity activity)
	{
		super(activity);
		init(activity);
	}

	private void init(LLoginActivity activity)
	{
		try
		{
			float density = FrameworkManager.getInstance().getDensity();

			_userview = new LoginUserView(activity);
			_userview.setListener(this);
			addView(_userview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			_settingbtn = new TextView(getContext());
			_settingbtn.setText("设置");
			_settingbtn.setTextSize(UIManager.getInstance().FontSize15);
			_settingbtn.setTextColor(Color.WHITE);
			_settingbtn.setPadding((int)(12 * density), (int)(10 * density), (int)(12 * density), (int)(10 * density));
			_settingbtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showSetting(true);
				}
			});
			// Added after the login form so it draws above it; END with TOP puts it in the
			// top-right corner in left-to-right layouts.
			addView(_settingbtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

			// Added last so that, when shown, it covers everything beneath it.
			_settingview = new LoginSettingView(activity);
			_settingview.setListener(this);
			_settingview.setVisibility(GONE);
			addView(_settingview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	private void showSetting(boolean show)
	{
		// The entry hides together with the login form, so it cannot be tapped again while the
		// settings form is open.
		if (null != _settingview) _settingview.setVisibility(show ? VISIBLE : GONE);
		if (null != _userview) _userview.setVisibility(show ? GONE : VISIBLE);
		if (null != _settingbtn) _settingbtn.setVisibility(show ? GONE : VISIBLE);
	}

	public void setListener(ILoginListener listener)
	{
		// Only the login form receives the login listener; the settings form reports to this view
		// alone.
		if (null != _userview) _userview.setLoginListener(listener);
	}

	public void setData(int type, String username, String password, boolean lockpwd, boolean autologin)
	{
		if (null != _userview) _userview.setData(type, username, password, lockpwd, autologin);
	}

	public void setConfig(String sysname, String sysarea)
	{
		_sysname = sysname;
		_sysarea = sysarea;
		if (null != _userview) _userview.setConfig(sysname, sysarea);
	}

	@Override
	public void onLoginUserLock(boolean islock)
	{
		// Disabled while a login runs, so the settings form cannot open mid-login, and enabled
		// again on unlock.
		if (null != _settingbtn) _settingbtn.setEnabled(!islock);
	}

	/**
	 * The new address is saved and set by LoginSettingView; the login form asks the new server for
	 * its reset-password setting again.
	 */
	@Override
	public void onSettingFinish()
	{
		showSetting(false);
		// Skipped when setConfig was never called, because _sysname is then null; _sysarea is
		// passed even when it is null.
		if (null != _userview && null != _sysname) _userview.setConfig(_sysname, _sysarea);
	}
}
