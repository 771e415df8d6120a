/*
 * Builds a reset-password alert with rows for user name, new password and image code, plus a red
 * tips line, and submits them from the confirm button. Callers supply the user name through
 * setUserName and the system name and area through setConfig; both server calls pass those config
 * values. No code is fetched at construction: loadImageCode runs when a caller invokes it or when
 * the code image is tapped. Both server calls run as FrameworkManager background tasks and post
 * their results to the Handler, so handleMessage applies them on the thread that built the dialog.
 * A message with what 0 carries the code text; what 1 carries the reset result.
 */
package com.quarador.hnoa.phone.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Encrypt.DESService;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LAlert;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LInputView;

/**
 * 重置密码:显示登录界面输入的用户名,输入新密码(眼睛图标切换明文)和图片验证码后提交。
 * 服务端调用:app_resetPasswordImageCode(系统名称, 行政区域) 返回验证码文本(服务端按会话记住);
 * app_resetPassword(用户名, 验证码, DES(新密码), 系统名称, 行政区域) 返回 {status:1} 或 {status:0, error}。
 */
public class LoginRestPasswordDialog extends LAlert implements Handler.Callback, LAlert.OnLAlertListener
{
	/**
	 * Screen density used to turn every dp size in the layout into pixels.
	 */
	private float              _density   = 1.0f;
	private LEditView          _userview  = null;
	private LInputView         _pwdview   = null;
	private LEyeIcon           _eyeview   = null;
	private LInputView         _codeinput = null;
	private LoginCodeImageView _codeview  = null;
	private TextView           _tipsview  = null;

	/**
	 * Comes only from setUserName; submit never reads back the user view's text.
	 */
	private String  _username = null;
	private String  _sysname  = null;
	private String  _sysarea  = null;
	/**
	 * Trimmed password from the last submit, kept so the success branch can store it once the
	 * reply arrives.
	 */
	private String  _newpwd   = null;
	/**
	 * Set when a request is sent and cleared when its what-1 message is handled; while it is true,
	 * submit returns at once.
	 */
	private boolean _running  = false;
	/**
	 * Created on the constructing thread, so its messages are handled on that thread's looper.
	 */
	private Handler _handler  = null;

	public LoginRestPasswordDialog(Context context)
	{
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		_handler = new Handler(this);
		init();
	}

	/**
	 * Adds a 44 dp high horizontal row with a light grey border and a grey label, and returns the
	 * row so the caller can append its inputs after the label.
	 */
	private LBorderLinearLayout addRow(LinearLayout body, String title)
	{
		LBorderLinearLayout row = new LBorderLinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBorderVisibility(false, false, false, true);
		row.setBorderColor(Color.rgb(233, 233, 233));
		body.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(44 * _density)));

		TextView titleview = new TextView(getContext());
		titleview.setText(title);
		titleview.setTextSize(UIManager.getInstance().FontSize15);
		titleview.setTextColor(Color.parseColor("#666666"));
		row.addView(titleview);
		return row;
	}

	/**
	 * Zero width with weight 1 lets the input take whatever width the label and any trailing icon
	 * leave.
	 */
	private LinearLayout.LayoutParams weightParams()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1.0f;
		return params;
	}

	private void init()
	{
		try
		{
			setTitle("重置密码");
			setFilletRadius(4.0f);
			setHeight(-2);
			setCanceledOnTouchOutside(false);
			LinearLayout body = getBodyView();
			body.setOrientation(LinearLayout.VERTICAL);
			body.setPadding((int)(20 * _density), (int)(6 * _density), (int)(20 * _density), (int)(6 * _density));

			LBorderLinearLayout row = addRow(body, "用户名：");
			_userview = new LEditView(getContext());
			row.addView(_userview, new LinearLayout.LayoutParams(0, (int)(36 * _density), 1.0f));

			row = addRow(body, "新密码：");
			_pwdview = new LInputView(getContext());
			_pwdview.setSingleLine();
			_pwdview.setTextSize(UIManager.getInstance().FontSize15);
			_pwdview.setHint("请输入新密码");
			_pwdview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			row.addView(_pwdview, weightParams());
			_eyeview = new LEyeIcon(getContext());
			_eyeview.setScaleSize(0.3f);
			_eyeview.setType(LEyeIcon.Type.STROKE);
			_eyeview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 睁眼(FILL)显示明文,闭眼(STROKE)隐藏
					_eyeview.doChange();
					// doChange flips the icon first, so the status read afterwards is the new one;
					// a status of 1 shows plain text and anything else masks it again.
					_pwdview.setTransformationMethod(1 == _eyeview.getStatus() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
				}
			});
			row.addView(_eyeview);

			row = addRow(body, "验证码：");
			_codeinput = new LInputView(getContext());
			_codeinput.setSingleLine();
			_codeinput.setCacheEnable(false);
			_codeinput.setTextSize(UIManager.getInstance().FontSize15);
			_codeinput.setHint("请输入验证码");
			row.addView(_codeinput, weightParams());
			_codeview = new LoginCodeImageView(getContext());
			_codeview.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Fetches a fresh code; the image shows the loading text until the reply
					// arrives.
					loadImageCode();
				}
			});
			row.addView(_codeview, new LinearLayout.LayoutParams((int)(80 * _density), (int)(32 * _density)));

			_tipsview = new TextView(getContext());
			_tipsview.setTextSize(UIManager.getInstance().FontSize13);
			_tipsview.setTextColor(Color.RED);
			_tipsview.setGravity(Gravity.CENTER);
			body.addView(_tipsview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(28 * _density)));

			// These ids, 0 and 1, are the values that onLAlertButtonClick switches on.
			addButton(0, "取消");
			addButton(1, "确定", Color.parseColor("#2296E7"));
			setListener(this);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	public void setUserName(String username)
	{
		_username = username;
		// init catches every exception, so a view can be left null if building the layout stopped
		// part way; these null checks cover that case.
		if (null != _userview) _userview.setText(username);
	}

	public void setConfig(String sysname, String sysarea)
	{
		_sysname = sysname;
		_sysarea = sysarea;
	}

	public void setPasswordFocus()
	{
		if (null != _pwdview) _pwdview.requestFocus();
	}

	private void send(int what, Object obj)
	{
		if (null != _handler)
		{
			Message msg = _handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			_handler.sendMessage(msg);
		}
	}

	/**
	 * 从服务端取新的图片验证码,取到前显示"加载中"
	 */
	public void loadImageCode()
	{
		// The placeholder uses flag 0, the same flag handleMessage gives its retry text; only a
		// received code is shown with flag 1.
		if (null != _codeview) _codeview.setText("加载中", 0);
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				String code = null;
				try
				{
					// Runs on a worker thread; any exception leaves code null.
					code = (String)Global.getInstance().call("app_resetPasswordImageCode", String.class, _sysname, _sysarea);
				}
				catch (Exception e)
				{
				}
				finally
				{
					// Sending from finally yields exactly one message per request, so a failure
					// still reaches handleMessage as a null code.
					send(0, code);
				}
			}
		});
	}

	private void showTips(String tips)
	{
		if (null != _tipsview) _tipsview.setText(tips);
	}

	private void submit()
	{
		if (_running)
		{
			return;
		}
		// Both inputs are trimmed, so input of only spaces counts as empty, and leading or
		// trailing spaces never become part of the password.
		final String code = _codeinput.getText().toString().trim();
		_newpwd = _pwdview.getText().toString().trim();
		// Checks run in the order user name, password, code; the first failure shows its tip,
		// focuses the matching input where there is one, and sends nothing.
		if (TextUtils.isEmpty(_username))
		{
			showTips("请先在登录界面输入用户名");
			return;
		}
		if (TextUtils.isEmpty(_newpwd))
		{
			showTips("请输入新密码");
			_pwdview.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(code))
		{
			showTips("请输入验证码");
			_codeinput.requestFocus();
			return;
		}
		// Set before the task starts so that a second confirm tap during the request returns
		// early.
		_running = true;
		showTips("正在提交");
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				EntityBean result = null;
				try
				{
					// Only the password is DES-encrypted through DESService; the user name goes as
					// set and the code as the trimmed input.
					result = (EntityBean)Global.getInstance().call("app_resetPassword", EntityBean.class, _username, code, DESService.getInstance().encrypt(_newpwd), _sysname, _sysarea);
				}
				catch (Exception e)
				{
				}
				finally
				{
					// A what-1 message is always sent, with null when the call threw, so _running
					// is always cleared.
					send(1, result);
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (0 == msg.what)
			{
				String code = (String)msg.obj;
				// An empty or null code shows "点击刷新" with flag 0, inviting a tap that fetches
				// again.
				_codeview.setText(TextUtils.isEmpty(code) ? "点击刷新" : code, TextUtils.isEmpty(code) ? 0 : 1);
			}
			else if (1 == msg.what)
			{
				// Cleared before the result is checked so the user can submit again after any
				// failure.
				_running = false;
				EntityBean result = (EntityBean)msg.obj;
				// Only a status of 1 counts as success; a missing status reads as 0 and is treated
				// as failure.
				if (null != result && 1 == result.getInt("status", 0))
				{
					// 本机记住的密码随之更新,下次登录(记住密码/自动登录)用新密码
					FrameworkManager.getInstance().updatePassword(getContext(), _username, _newpwd);
					Toast.makeText(getContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
					cancel();
				}
				else
				{
					// Null means the call threw; otherwise the server's error is shown, falling
					// back to "密码重置失败". The code input is then cleared and a new code fetched, so
					// the next attempt starts with a fresh code.
					showTips(null == result ? "网络连接失败" : result.getString("error", "密码重置失败"));
					_codeinput.setText("");
					loadImageCode();
				}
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

	@Override
	public void onLAlertCancel(LAlert alert)
	{
	}

	@Override
	public void onLAlertButtonClick(LAlert alert, int id, String text)
	{
		// Id 1 is the confirm button added in init; any other id, which here can only be 0, closes
		// the dialog.
		if (1 == id)
		{
			submit();
		}
		else
		{
			cancel();
		}
	}
}
