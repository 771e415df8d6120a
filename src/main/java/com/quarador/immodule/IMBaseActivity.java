/*
 * A base activity that keeps every live screen in ActivityStack and tears the application down
 * when the last finishing one is destroyed. It routes its Volley requests through the shared
 * FastVolley queue, tagged with a per-instance prefix, so all of them can be cancelled together in
 * onDestroy. It records visibility between onResume and onPause. It pins resources to a fixed
 * configuration. Once a subclass calls initSuperData, it fetches the login user's profile and
 * group list over HttpUtils and stores them through the DAOs, using the handler and user id saved
 * in this instance.
 */
package com.quarador.immodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quarador.android.LFActivity;
import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.AttentionUser;
import com.sk.weichat.bean.User;
import com.sk.weichat.bean.circle.CircleMessage;
import com.sk.weichat.bean.message.MucRoom;
import com.sk.weichat.db.dao.CircleMessageDao;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.db.dao.OnCompleteListener;
import com.sk.weichat.db.dao.UserDao;
import com.sk.weichat.ui.base.ActivityStack;
import com.sk.weichat.volley.FastVolley;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class IMBaseActivity extends LFActivity
{
	//当前是否显示
	private boolean mVisible;
	/**
	 * Set only in onDestroy; isDestroyed falls back to this flag on API levels where the
	 * platform's own value is not used.
	 */
	private boolean isDestroyed = false;
	// 当前TAG
	protected String TAG = getClass().getSimpleName();

	// 保存哈希码，作为当前对象网络请求的标签
	private String HASHCODE = Integer.toHexString(hashCode()) + "@";
	// 公用
	public AppConfig mConfig;
	protected Context mContext;
	/**
	 * Taken from the application, so the queue is shared; every request added through this class
	 * carries HASHCODE, which lets onDestroy cancel exactly this instance's requests.
	 */
	private FastVolley mFastVolley;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The download callbacks pass this handler to the DAO calls, so it must exist before
		// initSuperData starts any request.
		mHandler = new Handler();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		// The matching pop is in onDestroy, and the stack being empty after that pop is how the
		// app decides it is exiting.
		ActivityStack.getInstance().push(this);
		// 禁止横屏幕
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The download methods read their URLs from mConfig, so initSuperData must run after
		// onCreate and before onDestroy clears this field.
		mConfig = MyApplication.getInstance().getConfig();
		mContext = this;
		Log.e("roamer", TAG + " onCreate");
		// 获取网络请求队列
		mFastVolley = MyApplication.getInstance().getFastVolley();
		// 禁止横屏幕
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler;
	private String mLoginUserId;

	/**
	 * Must be called by a subclass; nothing here calls it. It needs MyApplication's mLoginUser to
	 * be non-null, and it saves the user id first because the DAO writes in the callbacks read it.
	 */
	public void initSuperData()
	{
		mLoginUserId = MyApplication.getInstance().mLoginUser.getUserId();
		startDownload();

	}

	private void startDownload()
	{
		// 下载用户资料
		downloadUserInfo();
		// 下载群组信息
		downloadRoom();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// True only between onResume and onPause, so isVisible reports whether the screen is in
		// the foreground.
		mVisible = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mVisible = false;
	}

	public boolean isVisible()
	{
		return mVisible;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Requests are cancelled before the fields are cleared, so no response for this instance
		// is delivered to a half-torn-down activity.
		mFastVolley.cancelAll(HASHCODE);
		isDestroyed = true;
		mConfig = null;
		mContext = null;
		Log.e("roamer", TAG + " onDestroy");
		// The pop happens before the check below, so has() sees the stack without this activity.
		// The app is shut down only when this activity is really finishing rather than being
		// recreated, and no other activity remains.
		ActivityStack.getInstance().pop(this);
		// 结束应用
		if (isFinishing() && !ActivityStack.getInstance().has())
		{ // 程序退出
			MyApplication.getInstance().destory();
		}
		super.onDestroy();
	}

	/**
	 * 添加正常的网络请求
	 * 
	 * @param request
	 */
	public void addDefaultRequest(Request<?> request)
	{
		mFastVolley.addDefaultRequest(HASHCODE, request);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action bar's up button goes to onHomeAsUp, which subclasses can override; the
		// default finishes the activity.
		if (item.getItemId() == android.R.id.home)
			return onHomeAsUp();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Homeasup功能
	 */
	protected boolean onHomeAsUp()
	{
		finish();
		return true;
	}

	/**
	 * 判断是否销毁
	 */
	@Override
	public boolean isDestroyed()
	{
		// Above API 19 the platform's answer is used; on 19 and below the field set in onDestroy
		// answers instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			return super.isDestroyed();
		}
		else
		{
			return isDestroyed;
		}
	}

	/**
	 * 添加最小的请求
	 *
	 * @param request
	 */
	public void addShortRequest(Request<?> request)
	{
		mFastVolley.addShortRequest(HASHCODE, request);
	}

	/**
	 * 添加网络请求，可指定超时
	 * 
	 * @param request
	 * @param retryPolicy
	 */
	public void addRequest(Request<?> request, RetryPolicy retryPolicy)
	{
		mFastVolley.addRequest(HASHCODE, request, retryPolicy);
	}

	/**
	 * 取消当前Activity中指定标签的网络请求
	 * 
	 * @param tag
	 */
	public void cancelAll(Object tag)
	{
		mFastVolley.cancelAll(HASHCODE, tag);
	}

	/**
	 * 取消当前Activity的所有网络请求
	 */
	public void cancelAll()
	{
		mFastVolley.cancelAll(HASHCODE);
	}

	public boolean isNetworkActive()
	{
		return MyApplication.getInstance().isNetworkActive();
	}

	/**
	 * 设置状态栏颜色
	 */
	private void setStatusBarColor()
	{
		// From API 21 this clears translucency, lays content out behind the status bar and paints
		// the bar a fixed color. On API 19 and 20 it only makes the status bar translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int statusBarColor = Color.parseColor("#2296E7");
			window.setStatusBarColor(statusBarColor);

		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

	}

	/**
	 * Static and never changed, so every instance and every getResources call applies the same
	 * values.
	 */
	private static Configuration config = new Configuration();

	/**
	 * 使用默认配置，不随系统字体设置变化
	 */
	@Override
	public Resources getResources()
	{
		Resources resources = super.getResources();
		// This runs on every getResources call, so the system font setting is overridden each time
		// resources are read.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return resources;
	}


	/**
	 * 下载圈子数据
	 */
	private void downloadCircleMessage()
	{
		Map<String, String> params = new HashMap<>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		HttpUtils.get().url(mConfig.DOWNLOAD_CIRCLE_MESSAGE).params(params).build().execute(new ListCallback<CircleMessage>(CircleMessage.class)
		{
			@Override
			public void onResponse(ArrayResult<CircleMessage> result)
			{
				// A result code of 1 counts as success. Any other code, and every onError, is
				// dropped with no retry or message.
				if (1 == result.getResultCode())
				{
					CircleMessageDao.getInstance().addMessages(mHandler, mLoginUserId, result.getData(), new OnCompleteListener()
					{
						@Override
						public void onCompleted()
						{

						}
					});
				}
			}

			@Override
			public void onError(Call call, Exception e)
			{

			}
		});

	}

	// 同步通信录
	private void downloadAddressBook()
	{
		Map<String, String> params = new HashMap<>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		HttpUtils.get().url(mConfig.FRIENDS_ATTENTION_LIST).params(params).build().execute(new ListCallback<AttentionUser>(AttentionUser.class)
		{
			@Override
			public void onResponse(ArrayResult<AttentionUser> result)
			{
				if (1 == result.getResultCode())
				{
					FriendDao.getInstance().addAttentionUsers(mHandler, mLoginUserId, result.getData(), new OnCompleteListener()
					{
						@Override
						public void onCompleted()
						{

						}
					});
				}
			}

			@Override
			public void onError(Call call, Exception e)
			{

			}
		});
	}

	// 更新用户信息
	private void downloadUserInfo()
	{
		Map<String, String> params = new HashMap<>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		HttpUtils.get().url(mConfig.USER_GET_URL).params(params).build().execute(new BaseCallback<User>(User.class)
		{
			@Override
			public void onResponse(ObjectResult<User> result)
			{
				// The in-memory login user is replaced only when the DAO reports the update
				// succeeded, which keeps memory and the database in step.
				if (1 == result.getResultCode())
				{
					User mUser = result.getData();
					if (UserDao.getInstance().updateByUser(mUser))
					{
						MyApplication.getInstance().mLoginUser = mUser;
					}
				}
			}

			@Override
			public void onError(Call call, Exception e)
			{

			}
		});

	}

	// 只构造请求参数，不发送请求
	private void downloadUserPhoto()
	{
		Map<String, String> params = new HashMap<>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
	}

	// 更新用户群信息
	private void downloadRoom()
	{
		Map<String, String> params = new HashMap<>();
		params.put("access_token", MyApplication.getInstance().mAccessToken);
		// This asks for the first page, index 0, with at most 200 rooms; rooms beyond 200 are not
		// fetched by this call.
		params.put("type", "0");
		params.put("pageIndex", "0");
		params.put("pageSize", "200");
		HttpUtils.get().url(mConfig.ROOM_LIST_HIS).params(params).build().execute(new ListCallback<MucRoom>(MucRoom.class)
		{
			@Override
			public void onResponse(ArrayResult<MucRoom> result)
			{
				if (1 == result.getResultCode())
				{
					List<MucRoom> rooms = result.getData();
					// mLoginUserId was set in initSuperData before this request began, so the
					// rooms are stored under the current user.
					FriendDao.getInstance().addRooms(mHandler, mLoginUserId, rooms, new OnCompleteListener()
					{
						@Override
						public void onCompleted()
						{

						}
					});
				}
			}

			@Override
			public void onError(Call call, Exception e)
			{

			}
		});

	}
}
