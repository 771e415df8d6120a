package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * Login check by fingerprint over the shared LFingerprintHelper, FaceLogin's sibling: it reports
 * onLoginVerifyFinish(false, 1, null) when the finger is verified (the login then goes on with the
 * saved password) and any other state sends the user back to the password form.
 */
public class FingerprinLogin implements ILoginVerify, LFingerprintHelper.IFingerprinListener
{
	private Context _context = null;
	private LinearLayout _body = null;
	private String _username = null;
	private ILoginVerifyListener _listener = null;

	public FingerprinLogin(Context context)
	{
		_context = context;
	}

	@Override
	public String getName()
	{
		return "FingerprinLogin";
	}

	@Override
	public void setListener(ILoginVerifyListener listener)
	{
		_listener = listener;
	}

	@Override
	public void setBodyView(LinearLayout bodyView)
	{
		_body = bodyView;
	}

	@Override
	public void setUserInfo(String userName, String pwd, boolean isAuto, boolean isSave)
	{
		_username = userName;
	}

	/**
	 * True when a user name is set, the stored user has login type 2 (fingerprint) or 0 (no choice
	 * yet, where fingerprint is the default when the phone supports it), and the phone supports it.
	 */
	@Override
	public boolean getEnable()
	{
		try
		{
			if (null != _context && !TextUtils.isEmpty(_username))
			{
				QueryBuilder builder = LDBHelper.getQueryBuilder(_context, LoginUserInfo.class);
				if (null != builder)
				{
					builder.where().eq("userName", _username);
					LoginUserInfo entity = LDBHelper.queryForFirst(_context, LoginUserInfo.class, builder.prepare());
					if (null != entity && (0 == entity.getLoginType() || 2 == entity.getLoginType()))
					{
						return LFingerprintHelper.getInstance().isFingerprint(_context);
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
		return false;
	}

	@Override
	public void showVerify()
	{
		try
		{
			if (null != _context)
			{
				LFingerprintHelper.getInstance().setListener(this);
				LFingerprintHelper.getInstance().requestFingerprint(_context);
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
	public void onFingerprinFinish(int code, int errorCode, String message)
	{
		if (null != _body)
		{
			_body.removeAllViews();
		}
		if (null != _listener)
		{
			_listener.onLoginVerifyFinish(false, code, (1 == code) ? null : message);
		}
	}

	@Override
	public long getWaitTime()
	{
		return 0;
	}

	@Override
	public void stop()
	{
		LFingerprintHelper.getInstance().stopFingerprint();
	}
}
