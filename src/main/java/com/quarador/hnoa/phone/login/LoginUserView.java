/*
 * Builds the login form: a header image, a user name row and a password row, remember-password and
 * auto-login checkboxes, a login button and a hidden reset-password link. The constructor lays out
 * the views, fills them from the newest saved LoginUserInfo row, then hands initConfig to
 * FrameworkManager.doTask to read the cached reset flag. submit checks the fields, locks the form
 * and passes the entered values to the ILoginListener, and setData later refills the fields and
 * unlocks the form. setConfig starts a remote lookup of the reset flag and caches the result in
 * configTable type 7. Both config paths report the flag through _handler, and handleMessage shows
 * or hides the reset link.
 */
package com.quarador.hnoa.phone.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LLoginActivity;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.configTable;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LCheckView;
import com.quarador.android.widget.LInputView;
import com.quarador.hnoa.phone.R;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements Handler.Callback so the config results posted through _handler arrive in
 * handleMessage on the handler's looper thread.
 */
public class LoginUserView extends LinearLayout implements Handler.Callback
{
	/**
	 * Used to show validation tips and to reach the input method service. Every use is
	 * null-checked.
	 */
	private LLoginActivity   _activity      = null;
	private LInputView      _userview       = null;
	private LInputView      _pwdview        = null;
	private LinearLayout     _switchview     = null;
	private LCheckView      _lockpwdview    = null;
	private LCheckView      _autologinview  = null;
	private LBorderLinearLayout _submitview = null;
	private LBorderLinearLayout _restpwdview = null;
	
	private float            _density  = 1.0f;
	/**
	 * Target row width of 300 density-scaled units. Windows narrower than this use MATCH_PARENT
	 * instead.
	 */
	private float            _width    = 0.0f;
	private float            _itemheight = 0.0f;

	private ILoginUserListener _listener = null;
	private ILoginListener _loginlistener = null;
	
	private String _sysname = null;
	private String _sysarea = null;
	
	/**
	 * Handler(Callback) binds to the looper of the thread that runs the constructor. View changes
	 * made from handleMessage therefore happen on that thread.
	 */
	private Handler _handler = null;
	
	public LoginUserView(LLoginActivity activity)
	{
		super(activity);
		
		_activity = activity;
		
		_density    = FrameworkManager.getInstance().getDensity();
		_width      = 300 * _density;
		_itemheight = 36 * _density;
		
		// _handler must exist before requestConfig, because initConfig posts its result through
		// it.
		_handler = new Handler(this);
		
		// init must come before initData, which writes into the views that init creates.
		init();
		
		initData();
		
		requestConfig();
	}

	private void showRestPassword()
	{
		try
		{
			// The dialog gets the typed user name and the current config values before it is
			// shown.
			LoginRestPasswordDialog dialog = new LoginRestPasswordDialog(getContext());
			dialog.setUserName(_userview.getText().toString());
			dialog.setConfig(_sysname, _sysarea);
			dialog.setPasswordFocus();
			dialog.loadImageCode();
			dialog.show();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * Returns false only when a present field is empty. The user name is checked first, so only
	 * the first missing field gets a tip and focus. A null view skips its check, and a thrown
	 * exception still falls through to true.
	 */
	private boolean check()
	{
		try
		{
			if (null != _userview && 0 >= _userview.getText().length())
			{
				if (null != _activity) _activity.setTips("请输入用户名", 2000);
				_userview.requestFocus();
				return false;
			}
			else if (null != _pwdview && 0 >= _pwdview.getText().length())
			{
				if (null != _activity) _activity.setTips("请输入密码", 2000);
				_pwdview.requestFocus();
				return false;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return true;
	}
	
	private void submit()
	{
		try
		{
			if (check())
			{
				// The form is locked before the listener runs so it cannot be submitted twice.
				// setData later unlocks it through lock(false).
				lock(true);
				
				if (null != _activity)
				{
					InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			        if (null != imm)
			        {
			            // The soft keyboard is hidden from both fields' windows only while the
			            // input method is active.
			            if (imm.isActive())
			            {
			                if (null != _userview) imm.hideSoftInputFromWindow(_userview.getWindowToken(), 0);
			                if (null != _pwdview) imm.hideSoftInputFromWindow(_pwdview.getWindowToken(), 0);
			            }
			        }
					
					if (null != _loginlistener)
					{
						// Passes the raw text and both checkbox states. The listener decides what
						// to do with them.
						_loginlistener.onLogin(_userview.getText().toString(), _pwdview.getText().toString(), _lockpwdview.getChecked(), _autologinview.getChecked());
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * Returns the first stored LoginUserInfo whose userName equals the given name. It returns null
	 * for an empty name without querying, and also when no row matches or the query fails.
	 */
	private LoginUserInfo getLoginUserInfo(String userName)
	{
		try
		{
			if (!TextUtils.isEmpty(userName))
			{
				QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
				if (null != builder)
				{
					builder.where().eq("userName", userName);
					return LDBHelper.queryForFirst(getContext(), LoginUserInfo.class, builder.prepare());
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}
	
	private void initData()
	{
		try
		{
			QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
			if (null != builder)
			{
				// In ORMLite, false means descending, so the most recently created saved user
				// comes first.
				builder.orderBy("creattime", false);
				List<LoginUserInfo> list = LDBHelper.query(getContext(), LoginUserInfo.class, builder.prepare());
				if (null != list)
				{
					// The switch link appears only when more than one user is saved. For example,
					// 2 rows make it VISIBLE and 1 row leaves it GONE.
					if (null != _switchview) _switchview.setVisibility(1 < list.size() ? VISIBLE : GONE);
					
					LoginUserInfo userinfo = list.get(0);
					if (null != _userview) _userview.setText(userinfo.getUserName());
					// When lockpassword is 1 the field shows a fixed mask string, not the stored
					// password. Otherwise the field is cleared.
					if (null != _pwdview) _pwdview.setText(1==userinfo.getLockPassword() ? "******" : "");
					if (null != _lockpwdview) _lockpwdview.setChecked(1==userinfo.getLockPassword());
					if (null != _autologinview) _autologinview.setChecked(1==userinfo.getAutoLogin());
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	private void requestConfig()
	{
		// Reading the cached reset flag goes through FrameworkManager.doTask. The result comes
		// back through _handler instead of touching views here.
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				initConfig();
			}
		});
	}
	
	private void setData(String tableid)
	{
		try
		{
			if (!TextUtils.isEmpty(tableid))
			{
				// Looks the row up by its table id, which is the id the switch dialog hands back.
				LoginUserInfo userinfo = LDBHelper.queryForId(getContext(), LoginUserInfo.class, tableid);
				if (null != userinfo)
				{
					// Passes null as the password, so the password field is cleared even when
					// remember is on. setData also runs lock(false).
					setData(0, userinfo.getUserName(), null, 1==userinfo.getLockPassword(), 1==userinfo.getAutoLogin());
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	private void showSwitchDialog()
	{
		try
		{
			LoginUserDialog dialog = new LoginUserDialog(getContext());
			// When the dialog finishes with a chosen table id, the form reloads from that saved
			// user.
			dialog.setLoginUserDialogListener(new ILoginUserDialogListener()
			{
				@Override
				public void onLoginUserDialogFinish(String tableid)
				{
					setData(tableid);
				}
				
			});
			
			dialog.show();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	private void init()
	{
		try
		{
			setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout headview = new LinearLayout(getContext());
			headview.setBackgroundResource(R.drawable.login_top);
			// The header is a third of the window height. For example, a 1920-pixel window gives a
			// 640-pixel header.
			addView(headview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FrameworkManager.getInstance().getWinheight() / 3));

			LinearLayout hlayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.weight = 1.0f;
			hlayout.setLayoutParams(params);
			hlayout.setOrientation(VERTICAL);
			// Top padding of a seventh of the window height pushes the input rows down below the
			// header.
			hlayout.setPadding((int)(5 * _density), FrameworkManager.getInstance().getWinheight() / 7, (int)(5 * _density), 0);
			hlayout.setGravity(Gravity.CENTER_HORIZONTAL);
			addView(hlayout);
			
			LBorderLinearLayout itemlayout = new LBorderLinearLayout(getContext());
			// With density 2, _width is 600 and _itemheight is 72. A 540-wide window gives a
			// full-width row, and a 1080-wide window gives a 600-pixel row.
			itemlayout.setLayoutParams(FrameworkManager.getInstance().getWinwidth() < _width ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)_itemheight) : new LinearLayout.LayoutParams((int)_width, (int)_itemheight));
			itemlayout.setPadding((int)(10 * _density), 0, 0, 0);
			itemlayout.setBorderVisibility(false, false, false, true);
			itemlayout.setBorderColor(Color.rgb(247, 247, 247));
			itemlayout.setBackgroundColor(Color.WHITE);
			itemlayout.setGravity(Gravity.CENTER_VERTICAL);
			itemlayout.setOrientation(LinearLayout.HORIZONTAL);
			hlayout.addView(itemlayout);
			
			ImageView userimg = new ImageView(getContext());
			userimg.setImageResource(R.drawable.login_user_icon);
			itemlayout.addView(userimg, new LinearLayout.LayoutParams((int)(22 * _density), (int)(22 * _density)));
			
			_userview = new LInputView(getContext());
			if (null != _userview)
			{
				LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparam.setMargins((int)(10 * _density), 0, 0, 0);
				layoutparam.weight = 1.0f;
				_userview.setLayoutParams(layoutparam);
				_userview.setSingleLine();
				_userview.setTextSize(UIManager.getInstance().FontSize17);
				_userview.setTextColor(Color.parseColor("#333333"));
				_userview.setHint("请输入用户名");
				_userview.setHintTextColor(Color.parseColor("#bfbfbf"));
				itemlayout.addView(_userview);
			}
			
			_switchview = new LinearLayout(getContext());
			if (null != _switchview)
			{
				_switchview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				// Hidden until initData finds more than one saved user.
				_switchview.setVisibility(GONE);
				_switchview.setPadding((int)(10 * _density), 0, 0, 0);
				LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				itemlayout.addView(_switchview, layoutparam);
				
				TextView textview = new TextView(getContext());
				textview.setText("切换");
				textview.setTextSize(UIManager.getInstance().FontSize14);
				textview.setTextColor(Color.rgb(34, 150, 231));
				_switchview.addView(textview);
				
				_switchview.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showSwitchDialog();
					}
				});
			}
			
			itemlayout = new LBorderLinearLayout(getContext());
			// The password row is sized the same way as the user row, with an 8-unit gap above it.
			LinearLayout.LayoutParams layoutparam = FrameworkManager.getInstance().getWinwidth() < _width ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)_itemheight) : new LinearLayout.LayoutParams((int)_width, (int)_itemheight);
			layoutparam.setMargins(0, (int)(8 * _density), 0, 0);
			itemlayout.setLayoutParams(layoutparam);
			itemlayout.setPadding((int)(10 * _density), 0, 0, 0);
			itemlayout.setBorderVisibility(false, false, false, true);
			itemlayout.setBorderColor(Color.rgb(247, 247, 247));
			itemlayout.setBackgroundColor(Color.WHITE);
			itemlayout.setGravity(Gravity.CENTER_VERTICAL);
			itemlayout.setOrientation(LinearLayout.HORIZONTAL);
			hlayout.addView(itemlayout);
			
			ImageView pwdimg = new ImageView(getContext());
			pwdimg.setImageResource(R.drawable.login_pwd_icon);
			itemlayout.addView(pwdimg, new LinearLayout.LayoutParams((int)(22 * _density), (int)(22 * _density)));

			_pwdview = new LInputView(getContext());
			if (null != _pwdview)
			{
				LinearLayout.LayoutParams pwdlayoutparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				pwdlayoutparam.setMargins((int)(10 * _density), 0, 0, 0);
				pwdlayoutparam.weight = 1.0f;
				_pwdview.setLayoutParams(pwdlayoutparam);
				_pwdview.setSingleLine();
				_pwdview.setTextSize(UIManager.getInstance().FontSize17);
				_pwdview.setTextColor(Color.parseColor("#333333"));
				_pwdview.setHint("请输入密码");
				_pwdview.setHintTextColor(Color.parseColor("#bfbfbf"));
				// The password variation makes the field show its characters masked.
				_pwdview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				itemlayout.addView(_pwdview);
			}

			itemlayout = new LBorderLinearLayout(getContext());
			layoutparam = FrameworkManager.getInstance().getWinwidth() < _width ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)_itemheight) : new LinearLayout.LayoutParams((int)_width, (int)_itemheight);
			layoutparam.setMargins(0, (int)(8 * _density), 0, 0);
			itemlayout.setLayoutParams(layoutparam);
			itemlayout.setPadding((int)(10 * _density), 0, 0, 0);
			// The checkbox row has no border, unlike the two input rows above it.
			itemlayout.setBorderVisibility(false, false, false, false);
			itemlayout.setGravity(Gravity.CENTER_VERTICAL);
			itemlayout.setOrientation(LinearLayout.HORIZONTAL);
			hlayout.addView(itemlayout);
			
			_lockpwdview = new LCheckView(getContext());
			if (null != _lockpwdview)
			{
				_lockpwdview.setText("记住密码");
				_lockpwdview.setTextSize(14);
				_lockpwdview.setTextColor(Color.parseColor("#9E9E9F"));
				// Both checkboxes start checked. initData or setData later replaces that with the
				// stored values.
				_lockpwdview.setChecked(true);
				itemlayout.addView(_lockpwdview);
			}
			
			LinearLayout vlayout = new LinearLayout(getContext());
			// This weight-1 spacer pushes the auto-login checkbox to the far end of the row.
			layoutparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparam.weight = 1.0f;
			vlayout.setLayoutParams(layoutparam);
			itemlayout.addView(vlayout);
			
			_autologinview = new LCheckView(getContext());
			if (null != _autologinview)
			{
				_autologinview.setText("自动登录");
				_autologinview.setTextSize(14);
				_autologinview.setTextColor(Color.parseColor("#9E9E9F"));
				_autologinview.setChecked(true);

				itemlayout.addView(_autologinview);
				
				_autologinview.setListener(new LCheckView.ILCheckViewListener()
				{
					
					@Override
					public void onLCheckViewChange(View v, boolean ischecked, Object tag)
					{
						try
						{
							// Checking auto-login also checks remember-password. Unchecking
							// auto-login leaves remember-password as it is.
							if (ischecked)
							{
								if (null != _lockpwdview) _lockpwdview.setChecked(true);
							}
						}
						catch (Exception e)
						{
						}
						finally
						{
						}
					}
				});
			}
			
			_submitview = new LBorderLinearLayout(getContext());
			if (null != _submitview)
			{
				LinearLayout.LayoutParams layoutparam2 = FrameworkManager.getInstance().getWinwidth() < _width ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)_itemheight) : new LinearLayout.LayoutParams((int)_width, (int)_itemheight);
				// The login button uses the same width rule as the input rows, with a larger
				// 40-unit gap above it.
				layoutparam2.setMargins(0, (int)(40 * _density), 0, 0);
				_submitview.setLayoutParams(layoutparam2);
				_submitview.setGravity(Gravity.CENTER);
				_submitview.setBackgroundColor(Color.parseColor("#249fea"));
				_submitview.setFilletRadius(2.0f);
				_submitview.setBorderColor(Color.parseColor("#249fea"));
				hlayout.addView(_submitview);
				
				_submitview.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						submit();
					}
				});
				
				TextView textview = new TextView(getContext());
				textview.setTextColor(Color.parseColor("#FFFFFF"));
				textview.setTextSize(UIManager.getInstance().FontSize18);
				textview.setText("登 录");
				_submitview.addView(textview);
			}
			
			_restpwdview = new LBorderLinearLayout(getContext());
			if (null != _restpwdview)
			{
				LinearLayout.LayoutParams layoutparam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)_itemheight);
				layoutparam2.setMargins(0, (int)(20 * _density), 0, 0);
				_restpwdview.setLayoutParams(layoutparam2);
				_restpwdview.setBorderVisibility(false, false, false, true);
				_restpwdview.setBorderColor(Color.rgb(247, 247, 247));
				_restpwdview.setBackgroundColor(Color.WHITE);
				_restpwdview.setGravity(Gravity.BOTTOM);
				// Hidden until handleMessage receives arg1 equal to 1.
				_restpwdview.setVisibility(GONE);
				_restpwdview.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						showRestPassword();
					}
				});
				hlayout.addView(_restpwdview);
				
				TextView textview = new TextView(getContext());
				textview.setTextColor(Color.parseColor("#2296E7"));
				textview.setTextSize(UIManager.getInstance().FontSize15);
				textview.setText("重置密码");
				_restpwdview.addView(textview);
			}
			
			
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * Reads the cached reset flag from the configTable row of type 7. The flag stays 0 when there
	 * is no row or the query throws.
	 */
	private void initConfig()
	{
		int reset = 0;
		
		try
		{
			QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), configTable.class);
			if (null != builder)
			{
				builder.where().eq("type", 7);
				configTable table = LDBHelper.queryForFirst(getContext(), configTable.class, builder.prepare());
				if (null != table)
				{
					reset = table.getIntother();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// The result is posted from finally, so a message with the flag (0 by default) goes
			// out even after a failed query.
			if (null != _handler)
			{
				Message msg = _handler.obtainMessage();
				if (null != msg)
				{
					msg.what = 0;
					msg.arg1 = reset;
					_handler.sendMessage(msg);
				}
			}
		}
	}
	
	private void loadConfig()
	{
		// Does nothing unless both config values are non-empty, and in that case the reset link
		// keeps its current state.
		if (!TextUtils.isEmpty(_sysname) && !TextUtils.isEmpty(_sysarea))
		{
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run()
				{
					int reset = 0;
					
					try
					{
						Global global = Global.getInstance();
						if (null != global)
						{
							// Asks the remote system config through Global.call for the current
							// name and area pair.
							EntityBean entity = (EntityBean)global.call("app_searchSystemConfig", EntityBean.class, _sysname, _sysarea);
							if (null != entity)
							{
								// A missing resetpassword key reads as 0.
								reset = entity.getInt("resetpassword", 0);
								
								QueryBuilder builder = LDBHelper.getQueryBuilder(getContext(), configTable.class);
								if (null != builder)
								{
									builder.where().eq("type", 7);
									configTable table = LDBHelper.queryForFirst(getContext(), configTable.class, builder.prepare());
									// With no cached row, a new type 7 row is built with a
									// 32-character id: a 36-character UUID minus its 4 dashes.
									if (null == table)
									{
										table = new configTable();
										table.setId(UUID.randomUUID().toString().replace("-", ""));
										table.setType(7);
										table.setDescriptor("重置密码");
										table.setCreattime(new Date());
									}
									
									if (null != table)
									{
										table.setIntother(reset);
										// createOrUpdate inserts the new row or updates the
										// existing one with the fresh flag.
										LDBHelper.createOrUpdate(getContext(), configTable.class, table);
									}
								}
							}
						}
					}
					catch (Exception e)
					{
					}
					finally
					{
						// The flag is posted in all cases. If the call failed before reading it,
						// reset is still 0 and the link is hidden.
						if (null != _handler)
						{
							Message msg = _handler.obtainMessage();
							if (null != msg)
							{
								msg.what = 0;
								msg.arg1 = reset;
								_handler.sendMessage(msg);
							}
						}
					}
				}
			});
		}
	}
	
	public void setListener(ILoginUserListener listener)
	{
		_listener = listener;
	}
	
	public void setLoginListener(ILoginListener listener)
	{
		_loginlistener = listener;
	}
	
	/**
	 * Stores the config pair and refreshes the reset flag from the server with it.
	 */
	public void setConfig(String orgid, String serverid)
	{
		_sysname = orgid;
		_sysarea = serverid;
		
		loadConfig();
	}
	
	/**
	 * Refills the fields after a login attempt or a user switch. lock(false) runs in finally, so
	 * the form unlocks even if filling throws.
	 */
	public void setData(int type, String username, String password, boolean lockpwd, boolean autologin)
	{
		try
		{
			if (null != _userview) _userview.setText(username);
			// The password is kept only when lockpwd is true. Otherwise null clears the field.
			if (null != _pwdview) _pwdview.setText(lockpwd ? password : null);
			// Remember-password is checked when either flag is true, which matches the rule that
			// auto-login implies remember-password.
			if (null != _lockpwdview) _lockpwdview.setChecked(lockpwd || autologin);
			if (null != _autologinview) _autologinview.setChecked(autologin);
		}
		catch (Exception e)
		{
		}
		finally
		{
			lock(false);
		}
	}
	
	/**
	 * Turns enabled off for the inputs, checkboxes, switch link and login button, or back on. The
	 * reset link is not touched. The ILoginUserListener is told the new lock state afterwards.
	 */
	public void lock(boolean isLock)
	{
		try
		{
			if (null != _userview) _userview.setEnabled(!isLock);
			if (null != _pwdview) _pwdview.setEnabled(!isLock);
			if (null != _lockpwdview) _lockpwdview.setEnabled(!isLock);
			if (null != _autologinview) _autologinview.setEnabled(!isLock);
			if (null != _switchview) _switchview.setEnabled(!isLock);
			if (null != _submitview) _submitview.setEnabled(!isLock);
			
			if (null != _listener)
			{
				_listener.onLoginUserLock(isLock);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (null != msg)
			{
				switch (msg.what)
				{
				case 0:
					// Only arg1 equal to 1 shows the reset link. Any other value, including the
					// default 0, hides it.
					if (null != _restpwdview) _restpwdview.setVisibility(1 == msg.arg1 ? VISIBLE : GONE);
					break;
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		// Returning true marks every message as handled by this callback.
		return true;
	}
}
