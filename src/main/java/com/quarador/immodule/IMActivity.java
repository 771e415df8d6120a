/*
 * Chains start-up work from onCreate. A background task fetches the user info, then the UI thread
 * stores it and starts the chat login. The login's result callback records the outcome and, on
 * success, loads chat data and pushes the unread count. A listener registered after that point
 * gets no count until updateByMsg is called again.
 */
package com.quarador.immodule;

import android.os.Bundle;

import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.sk.weichat.MyApplication;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.util.PreferenceUtils;

/**
 * Base of the app's main screen: on create it fetches the OA user's info (app_getUserInfo), logs
 * that user into the chat server (registering the user there on first use) through LoginUtil,
 * then downloads the user's chat data and reports the unread message count to the
 * OnSetMeaasgeNumListener.
 */
public class IMActivity extends IMBaseActivity
{
	private OnSetMeaasgeNumListener mMessageNumListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 用户信息取自服务器：登录界面只恢复上次登录用户的信息，首次登录时还没有
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				// Runs on a worker thread; everything that follows is posted to the UI thread.
				final UserInfo info = Global.getInstance().call("app_getUserInfo", UserInfo.class);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// A null reply keeps whatever user info was stored before, and the chat
						// login still proceeds.
						if(info != null)
						{
							Global.getInstance().setUserInfo(info);
						}
						loginIM();
					}
				});
			}
		});
	}

	/**
	 * 设置消息个数的回调
	 */
	public void setOnSetMeaasgeNumListener(OnSetMeaasgeNumListener listener)
	{
		mMessageNumListener = listener;
	}

	/**
	 * 刷新未读消息个数
	 */
	public void updateByMsg()
	{
		try
		{
			if(mMessageNumListener != null && MyApplication.getInstance().mLoginUser != null)
			{
				mMessageNumListener.onSetNum(FriendDao.getInstance().getMsgUnReadNumTotal(MyApplication.getInstance().mLoginUser.getUserId()));
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * 登录聊天：OA帐号作昵称，OA用户ID作手机号；同一帐号已登录时直接同步数据
	 */
	private void loginIM()
	{
		try
		{
			String name = Global.getInstance().getUserflag();
			String id = Global.getInstance().getUserInfo().getUserid();
			// A stored status of 1 with an unchanged user skips the network login; when
			// isChanggeUser reports true, the old session is logged out before logging in again.
			if(1 == LoginUtil.getLoginStatus(this) && !LoginUtil.isChanggeUser(name))
			{
				onIMLogin(1);
				return;
			}
			if(LoginUtil.isChanggeUser(name))
			{
				LoginUtil.logout(this);
			}
			LoginUtil.login(this, name, id, true, new OnIMLoginListener()
			{
				@Override
				public void onResult(int info)
				{
					onIMLogin(info);
				}
			});
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * 登录结果：1-成功，下载用户资料和群组并刷新未读消息个数
	 */
	private void onIMLogin(int info)
	{
		// Stored for every result, failures included.
		PreferenceUtils.putInt(this, IMValue.IMLoginResult, info);
		// isDestroyed stops a late callback from loading data into a closed activity.
		if(1 == info && !isDestroyed())
		{
			initSuperData();
			updateByMsg();
		}
	}
}
