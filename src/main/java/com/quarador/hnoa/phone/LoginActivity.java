/*
 * Runs the login screen's startup chain on top of LLoginActivity. onCreate configures the base
 * class, registers face and fingerprint verifiers, and loads the terms pages with this activity as
 * the ITermsListener. onTermsFinish requests storage, phone-state and camera permissions, and
 * onPermissionFinish calls initVpn, which starts the base login(). onLoginUI puts one reused
 * LoginView into the supplied layout and sends its credentials to login(userid, password, ...).
 * onLoginFinish opens MainActivity, first running face registration when face login is on and no
 * face is registered yet.
 */
package com.quarador.hnoa.phone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quarador.android.FingerprinLogin;
import com.quarador.android.ITermsListener;
import com.quarador.android.LLoginActivity;
import com.quarador.android.LPermissionHelper;
import com.quarador.android.facelogin.FaceLogin;
import com.quarador.android.facelogin.ILFaceLoginRegListener;
import com.quarador.android.facelogin.LFaceLoginHelper;
import com.quarador.hnoa.phone.login.ILoginListener;
import com.quarador.hnoa.phone.login.LoginView;

public class LoginActivity extends LLoginActivity implements LPermissionHelper.IPermissionListener, ITermsListener
{
	/**
	 * Stays null until the first onLoginUI call creates it; later calls reuse the same instance.
	 */
	private LoginView _loginui = null;

	//初始化vpn
	private void initVpn()
	{
		try
		{
			// Only calls the no-argument base login(); this is the last step of the chain that
			// starts with onTermsFinish.
			login();
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLaunchImageMode(LaunchImageMode.Sequential);//启动图模式(闪屏模式)
		setResourceName("SGPPhoneHN");//模块名
		setWidgetResourceName("QuaradorAndroidWidget");//控件模块名
		setUpdateResourceName("SGPBIPhoneApk");//更新模块名
		setZxingResourceName("QuaradorAndroidWidgetZxing");//二维码模块名
		setLoginSystemName("hn");//系统信息中的系统名称
		setLoginSystemArea("41");//系统信息中的行政区域
		setFileProvider("com.quarador.hnoa.file.provider");//android7.0需要用到的FileProvider
		setDevingResId(R.drawable.deving);//服务未建立的时候的背景图片
		setNothingResId(R.drawable.nothing);//没有内容的时候的背景图片
		setQueryResId(R.drawable.query);//搜索无内容的时候的背景图片
		setServerUpdateImageResource(R.drawable.update);//更新成功需要重启的logo
		//扩展
		{
			//设置人脸识别的背景图片
			FaceLogin facelogin = new FaceLogin(this);
			// The decoded drawable is handed to the face verifier as its background before the
			// verifier is registered through addVerify.
			Bitmap __facebitmap = BitmapFactory.decodeResource(getResources(), R.drawable.face_login);
			facelogin.setBackground(__facebitmap);
			addVerify(facelogin);

			//设置指纹识别
			addVerify(new FingerprinLogin(this));
		}
		{
			//设置boolean参数:是否需要设备校验
			setDeviceVerificationEnable(true);
			//设置boolean参数:当服务器与本地数据库版本不一致时，是否进行更新操作
			setDownloadResources(false);
			//设置boolean参数:当服务器网络未能连接成功时，是否适应离线登录:true适应，false不适应
			setOfflineLogin(false);
			//设置boolean参数:是否启用离线登录功能
			setOfflineLoginEnable(false);
			//设置boolean参数:提示用户是否确认适应离线功能
			setOfflineLoginConfirmEnable(false);
			//设置int参数:离线登录失效时间
			setOfflineLoginFailureTime(0);
			addModuleDefinition("SGPResPhone");

		}
		//添加服务条款
		setTermsSize(300, 480);
		addTerms("《用户使用协议》", "file:///android_asset/detail.html");
		// Passing this registers the activity as the ITermsListener, so onTermsFinish continues
		// into the permission requests.
		loadTerms("file:///android_asset/main.html", this);

	}

	/**
	 * 重写方法onLoginUI
	 *
	 * @param bodyview         需要添加ui的布局
	 * @param mode             登录的模式
	 * @param userid
	 * @param pwd
	 * @param isrememberphone  是否记住手机
	 * @param isrememberuserid 是否记住登录信息
	 */
	@Override
	public void onLoginUI(LinearLayout bodyview, int mode, String userid, String pwd, boolean isrememberphone, boolean isrememberuserid)
	{
		try
		{
			setBackgroundColor(Color.WHITE);
			setTipsTextColor(Color.BLACK);
			setCopyRightTextColor(Color.BLACK);
			// With a null bodyview nothing is created or shown, but the colours above have already
			// been applied.
			if(bodyview != null)
			{
				// The view and its listener are built only once, so the forwarding listener is
				// never registered twice.
				if(_loginui == null)
				{
					_loginui = new LoginView(this);
					if(_loginui != null)
					{
						_loginui.setListener(new ILoginListener()
						{
							@Override
							public void onLogin(String userid, String password, boolean rememberaccount, boolean autologin)
							{
								// Forwards the entered credentials and both checkbox states to the
								// base class's four-argument login.
								login(userid, password, rememberaccount, autologin);
							}
						});
					}
				}
				if(_loginui != null)
				{
					bodyview.addView(_loginui, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
					// Data and config are applied on every call, so the reused view always shows
					// the mode and values of the latest call.
					_loginui.setData(mode, userid, pwd, isrememberphone, isrememberuserid);
					// Returns the system name and area set in onCreate, so the view shows the same
					// values the base class uses.
					_loginui.setConfig(getLoginSystemName(), getLoginSystemArea());
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	private void gotoMain()
	{
		try
		{
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			// finish() removes the login screen from the back stack, so Back in MainActivity does
			// not return here.
			finish();
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	@Override
	public void onLoginFinish()
	{
		try
		{
			// Registration runs only when face login is active and no face is registered; gotoMain
			// then waits for the registration callback instead of running at once.
			if(LFaceLoginHelper.getInstance().isFaceLogin() && !LFaceLoginHelper.getInstance().isRegFace())
			{
				LFaceLoginHelper.getInstance().setRegListener(new ILFaceLoginRegListener()
				{
					@Override
					public void onLFaceLoginRegFinish()
					{
						gotoMain();
					}
				});
				LFaceLoginHelper.getInstance().startRegister();
			}
			else
			{
				gotoMain();
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	@Override
	public void onPermissionFinish()
	{
		// Unregistering first means a later permission result cannot start a second login.
		removePermissionListener(this);
		initVpn();
	}

	//添加方法onTermsFinish
	@Override
	public void onTermsFinish()
	{
		// Clearing the list first keeps the three permissions from being added twice if
		// onTermsFinish runs again.
		removeAllPermission();
		addPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);//SD卡写权限
		addPermission(android.Manifest.permission.READ_PHONE_STATE);//获取手机设备信息
		addPermission(android.Manifest.permission.CAMERA);//获取相机权限
		// The listener is added before requestPermission, so onPermissionFinish can still arrive
		// when the request finishes at once.
		addPermissionListener(this);
		requestPermission();
	}
}
