/*
 * Base login screen that a subclass completes by drawing the login form in onLoginUI and taking
 * over in onLoginFinish. onCreate prepares the local tables, global settings, a layered layout and
 * the last saved user. login() then either shows the form or goes straight to a server check in
 * initClient. Worker tasks fetch the session id and run the login call, and they report back only
 * through the _handler message codes. Those codes drive the offline-login fallback, the app update
 * check, the chain of ILoginVerify steps and the final result. _loginindex, _defaultlogin and the
 * offline flags are shared state that these steps read and reset.
 */
package com.quarador.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginLaunchTable;
import com.quarador.android.database.table.LoginLog;
import com.quarador.android.database.table.LoginSettingInfo;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.configTable;
import com.quarador.android.update.IAppUpdateListener;
import com.quarador.android.update.LAppUpdate;
import com.quarador.android.widget.LBorderLinearLayout;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * 登录界面基类文件
 */
@SuppressLint("NewApi")
public abstract class LLoginActivity extends Activity implements Runnable,ILoginVerifyListener{

	/**
	 * Chooses how getLoginLaunchTable picks a launch image. Random takes any matching row on each
	 * start. Sequential moves a stored current flag to the next row and persists it, so successive
	 * starts cycle through the images.
	 */
	public enum LaunchImageMode{
		Random,
		Sequential,
	}
	/**
	 * 登录界面
	 */
	private LinearLayout _loginview = null;
	/**
	 * 子界面的父级容器界面
	 */
	private LinearLayout _mainview  = null;
	/**
	 * 登录界面的主体容器，主要做留出尾部提示信息位置，防止组建挡住信息提示框
	 */
	private LinearLayout _bodyview  = null;
	/**
	 * The _termsview
	 * 协议界面的容器
	 */
	private LinearLayout _termsview = null;
	/**
	 * 提示框
	 */
	private TextView  _tipsview = null;
	/**
	 * 版权所有
	 */
	private TextView  _copyrightview = null;
	/**
	 * 默认的登录系统名字
	 */
	private String _sysname  = null;
	/**
	 * 默认的登录系统地域
	 */
	private String _sysarea  = null;
	/**
	 * 登录界面用户名
	 */
	private String _username = null;
	/**
	 * 登录界面密码
	 */
	private String _userpwd  = null;
	/**
	 * 登录界面输入的密码字符串
	 */
	private String _pwdstring= null;
	/**
	 * 随机密码
	 */
	private String _randompwd= null;
	/**
	 * 自动登录
	 */
	private boolean _autoLogin = false;
	/**
	 * 是否锁定密码
	 */
	private boolean _lockPassword = false;
	/**
	 * 默认的用户登录
	 */
	private boolean _defaultlogin = false;
	/**
	 * 引导图片模式
	 */
	private LaunchImageMode _launchmode = LaunchImageMode.Random;
	/**
	 * 异步界面事件消息
	 */
	private Handler _handler = null;
	/**
	 * The _fileProvider
	 */
	private String _fileProvider = "com.quarador.android.file.provider";
	/**
	 * The _verifys
	 * 登录额外的验证
	 */
	private List<ILoginVerify> _verifys = null;
	/**
	 * The _loginindex
	 * 登录的index索引
	 */
	private int _loginindex = 0;
	/**
	 * The _offlineloginfailuretime
	 * 离线登录失效时间(毫秒)
	 */
	private long _offlineloginfailuretime = 0;
	/**
	 * The _offlinelogin
	 * 是否离线登陆
	 */
	private boolean _offlinelogin = false;
	/**
	 * 是否进行离线登录验证（优先考虑实时在线登录：_offlineloginenable = false）
	 */
	private boolean _offlineloginenable  = false;
	/**
	 * 确定是否需要进行获取离线登录（默认是无需确认）
	 */
	private boolean _offlineloginconfirmenable = false;
	/**
	 * The _killprocess
	 * 是否杀死进程
	 */
	private boolean _killprocess = false;
	/**
	 * 用户协议界面的样式
	 */
	private int _termswidth   = 0;
	/**
	 * Paired with _termswidth. Both stay 0 until setTermsSize receives two positive values, and
	 * both are passed unchanged to the LTermsView constructor.
	 */
	private int _termsheight  = 0;
	/**
	 * On the platform LinearLayout.HORIZONTAL is 0 and Gravity.LEFT is 3, so the comparison is
	 * false and the default is GravityCompat.START.
	 */
	private int _termsgravity = (LinearLayout.HORIZONTAL == Gravity.LEFT ? Gravity.LEFT : android.support.v4.view.GravityCompat.START);
	private float _termstextsize = 0;
	private int _termstextcolor = 0x000000;
	/**
	 * Item margins for the terms view. loadTerms applies them only when at least one of the four
	 * is positive, so all zeros leave the view's own margins.
	 */
	private int _termsitemleft  = 0;
	private int _termsitemtop   = 0;
	private int _termsitemright = 0;
	private int _termsitembottom= 0;
	/**
	 * The _termsitem
	 * 用户协议链接
	 */
	private List<EntityBean> _termsitem = null;
	/**
	 * To add a new key back.
	 * @param iKeyBack the iKeyBack
	 */
	protected synchronized void addKeyBack(ILKeyBackListener iKeyBack){
		// The list is created on first use and only ever appended to. onKeyDown asks the listeners
		// newest first, so the most recently added view gets the back key before older ones. A
		// null listener is ignored.
		try{
			if(null != iKeyBack){
				if(null == _keybacklist){
					_keybacklist = new ArrayList<ILKeyBackListener>();
				}
				if(null != _keybacklist){
					_keybacklist.add(iKeyBack);
				}
			}
		}catch(Exception e){

		}finally{
			
		}
	}
	/**
	 * Sets the _termswidth the _termsheight.
	 * 用户协议界面布局的属性
	 * @param width the width
	 * @param height the height
	 */
	protected void setTermsSize(int width, int height){
		// Both sizes must be positive, otherwise the previous pair is kept; for example,
		// setTermsSize(600, 0) changes nothing.
		if(0 < width && 0 < height){
			_termswidth = width;
			_termsheight = height;
		}
	}
	/**
	 * Sets the _termsgravity.
	 *
	 * @param gravity the gravity
	 */
	protected void setTermsGravity(int gravity){
		_termsgravity = gravity;
	}
	protected void setTermsTextSize(float textsize){
		_termstextsize = textsize;
	}
	protected void setTermsTextColor(int textcolor){
		_termstextcolor = textcolor;
	}
	/**
	 * Sets the margins
	 */
	protected void setTermsMargins(int leftMargin,int topMargin,int rightMargin,int bottomMargin){
		_termsitemleft = leftMargin;
		_termsitemtop  = topMargin;
		_termsitemright= rightMargin;
		_termsitembottom=bottomMargin;
	}
	/**
	 * Adds the _termsitem.
	 *
	 * @param title the title
	 * @param url the url
	 */
	protected void addTerms(String title,String url){
		try{
			// Entries with an empty title or url are dropped. Each kept entry becomes an
			// EntityBean with title and url keys, which loadTerms reads back in insertion order.
			if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)){
				if(null == _termsitem){
					_termsitem = new ArrayList<EntityBean>();
				}
				if(null != _termsitem){
					EntityBean item = new EntityBean();
					item.put("title", title);
					item.put("url", url);
					_termsitem.add(item);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Load terms.
	 *
	 * @param url the url
	 * @param listener the listener
	 */
	protected void loadTerms(String url,ITermsListener listener){
		// The terms overlay is shown only when _termsview exists (initUI has run) and no agreement
		// has been stored. In every other case control falls through, and the listener is told at
		// once that it can continue.
		try{
			if(null != _termsview){
				_termsview.removeAllViews();
				if(!LTermsHelper.getInstance().getAgree(this)){
					LTermsView termsview = new LTermsView(this,_termswidth,_termsheight);
					termsview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					_termsview.addView(termsview);
					_termsview.setVisibility(View.VISIBLE);
					termsview.setListener(new LTermsView.ILTermsViewListener(){
						@Override
						public void onLTermsViewFinish(int type) {
							// Type 1 means the user agreed: the agreement is stored so later
							// starts skip the overlay, then the listener continues. Any other type
							// closes the activity.
							_termsview.setVisibility(View.GONE);
							if(1 == type){
								LTermsHelper.getInstance().setAgree(LLoginActivity.this);
								if(null != listener){
									listener.onTermsFinish();
								}
							}else{
								finish();
							}
						}
					});
					//监听返回键
					addKeyBack(termsview);
					//用户协议界面的属性设置
					termsview.setItemGravity(_termsgravity);
					termsview.setItemTextSize(_termstextsize);
					termsview.setItemTextColor(_termstextcolor);
					// Margins are applied only when at least one of them is positive.
					if(0 < _termsitemleft || 0 < _termsitemtop || 0 < _termsitemright || 0 < _termsitembottom){
						termsview.setItemMargins(_termsitemleft, _termsitemtop, _termsitemright, _termsitembottom);
					}
					if(null != _termsitem){
						for(int index=0;index<_termsitem.size();index++){
							termsview.addItem(_termsitem.get(index).getString("title"), _termsitem.get(index).getString("url"));
						}
					}
					//加载url到webview
					termsview.loadUrl(url);
					// Returning here keeps the listener from firing now; it fires later from the
					// finish callback above.
					return;
				}
			}
			//未处理上述相关的并且需要加载用户协议
			if(null != listener){
				//默认进入系统
				listener.onTermsFinish();
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Shows the offline login.
	 * 显示离线登录
	 */
	private void showOfflineLogin(){
		try{
			// The confirm dialog is built inside _loginview, which lies above the body in the
			// FrameLayout. Anything a verify step had put there is replaced.
			if(null != _loginview){
				_loginview.removeAllViews();
				_loginview.setVisibility(View.VISIBLE);
				LinearLayout bglayout = new LinearLayout(this);
				bglayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				bglayout.setGravity(Gravity.CENTER);
				bglayout.setBackgroundColor(Color.parseColor("#90000000"));
				bglayout.setOrientation(LinearLayout.VERTICAL);
				// The left and right padding center a 280dp card. With a 1080px window and density
				// 3, (1080 - 840) / 2 gives 120px on each side.
				bglayout.setPadding((int)((FrameworkManager.getInstance().getWinwidth() - (280 * getDensity())) / 2),0,(int)((FrameworkManager.getInstance().getWinwidth() - (280 * getDensity())) / 2),0);
				bglayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the dimmed backdrop declines offline login. The flag is cleared, the
					// overlay is removed, and login() restarts the whole flow.
					_offlinelogin = false;
					_loginview.removeAllViews();
					_loginview.setVisibility(View.GONE);
					LLoginActivity.this.login();
				}});
				_loginview.addView(bglayout);
				LBorderLinearLayout itemlayout = new LBorderLinearLayout(this);
				itemlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				itemlayout.setOrientation(LinearLayout.VERTICAL);
				itemlayout.setFilletRadius(2);
				itemlayout.setBorderColor(FrameworkManager.getInstance().getBorderLineColor());
				itemlayout.setBorderAlpha(FrameworkManager.getInstance().getBorderLineAlpha());
				itemlayout.setStrokeWidth(1);
				itemlayout.setPadding((int)(10 * getDensity()),(int)(10 * getDensity()),(int)(10 * getDensity()),(int)(10 * getDensity()));
				bglayout.addView(itemlayout);
				//拦截点击，防止触发背景的点击事件
				itemlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}});
				LBorderLinearLayout titlelayout = new LBorderLinearLayout(this);
				titlelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(36*getDensity())));
				titlelayout.setGravity(Gravity.CENTER_VERTICAL);
				titlelayout.setBorderVisibility(false, false, false, true);
				titlelayout.setBorderColor(Color.parseColor("#EFEFEF"));
				itemlayout.addView(titlelayout);
				TextView  titleview = new TextView(this);
				titleview.setTextSize(UIManager.getInstance().FontSize18);
				titleview.setTextColor(Color.parseColor("#333333"));
				titleview.setText("网络验证失败");
				titlelayout.addView(titleview);
				LinearLayout baselayout = new LinearLayout(this);
				baselayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
				baselayout.setPadding((int)(20 * getDensity()),0,(int)(20 * getDensity()),0);
				baselayout.setOrientation(LinearLayout.VERTICAL);
				baselayout.setGravity(Gravity.CENTER);
				itemlayout.addView(baselayout);
				TextView surelable = new TextView(this);
				LinearLayout.LayoutParams surelableparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				surelableparams.setMargins(0,(int)(30 * getDensity()),0,(int)(30 * getDensity()));
				surelable.setLayoutParams(surelableparams);
				surelable.setTextSize(UIManager.getInstance().FontSize16);
				surelable.setTextColor(Color.parseColor("#333333"));
				surelable.setText("是否离线登录？");
				baselayout.addView(surelable);
				LBorderLinearLayout sureitemlayout = new LBorderLinearLayout(this);
				sureitemlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(38 * getDensity())));
				sureitemlayout.setFilletRadius(2);
				sureitemlayout.setGravity(Gravity.CENTER);
				sureitemlayout.setBorderColor(Color.parseColor("#2296e7"));
				sureitemlayout.setBackgroundColor(Color.parseColor("#2296e7"));
				sureitemlayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Confirming sets _offlinelogin before initClient, so initClient takes its
						// offline branch. The exception is when mustbeOnlineLogin finds the saved
						// login too old: initClient then clears both offline flags and checks the
						// network again.
						_offlinelogin = true;
						LLoginActivity.this.initClient();
						_loginview.removeAllViews();
						_loginview.setVisibility(View.GONE);
					}
				});
				baselayout.addView(sureitemlayout);
				TextView forgetview = new TextView(this);
				forgetview.setText("确定");
				forgetview.setTextSize(UIManager.getInstance().FontSize16);
				forgetview.setTextColor(Color.WHITE);
				sureitemlayout.addView(forgetview);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Inits the update ui.
	 * 服务器自动升级界面
	 */
	private void initUpdateUI(){
		try{
			// Replaces the whole content view with the server update form, so the layout built by
			// initUI is no longer shown. It runs from handler message 3, which run() posts.
			LServerUpdateForm form = new LServerUpdateForm(this);
			form.init();
			View view = form.getView();
			if(null != view){
				setContentView(view);
			}
		}catch(Exception e){

		}finally{

		}
	}
	/**
	 * Inits the ui.
	 * 初始化界面
	 */
	private void initUI(){
		try{
			FrameLayout parent = new FrameLayout(this);
			setContentView(parent);
			_mainview = new LinearLayout(this);
			if(null != _mainview){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				_mainview.setLayoutParams(layoutParams);
				_mainview.setOrientation(LinearLayout.VERTICAL);
				parent.addView(_mainview);
				_bodyview = new LinearLayout(this);
				if(null != _bodyview){
					// Height 0 with weight 1 lets _bodyview take all of _mainview's height. The
					// tips column is a separate FrameLayout child drawn over its lower edge.
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
					layoutParams2.weight = 1;
					_bodyview.setLayoutParams(layoutParams2);
					_bodyview.setOrientation(LinearLayout.VERTICAL);
					_mainview.addView(_bodyview);
				}
			}
			LinearLayout bottomview = new LinearLayout(this);
			bottomview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			bottomview.setOrientation(LinearLayout.VERTICAL);
			bottomview.setGravity(Gravity.BOTTOM);
			parent.addView(bottomview);
			_tipsview = new TextView(this);
			if(null != _tipsview){
				_tipsview.setTextSize(UIManager.getInstance().FontSize14);
				_tipsview.setTextColor(Color.WHITE);
				_tipsview.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams tipslp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				bottomview.addView(_tipsview,tipslp);
			}
			_copyrightview = new TextView(this);
			if(null != _copyrightview){
				_copyrightview.setTextSize(UIManager.getInstance().FontSize14);
				_copyrightview.setTextColor(Color.WHITE);
				_copyrightview.setGravity(Gravity.CENTER);
				bottomview.addView(_copyrightview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			_loginview = new LinearLayout(this);
			if(null != _loginview){
				LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				_loginview.setLayoutParams(layoutParams10);
				parent.addView(_loginview);
			}
			_termsview = new LinearLayout(this);
			if(null != _termsview){
				LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				_termsview.setLayoutParams(layoutParams11);
				_termsview.setVisibility(View.GONE);
				_termsview.setOrientation(LinearLayout.VERTICAL);
				_termsview.setGravity(Gravity.CENTER);
				parent.addView(_termsview);
			}
		}catch(Exception e){

		}finally{

		}
	}
	/**
	 * Inits the window.
	 * 标题栏的初始化
	 */
	private void init(){
		try{
			// requestWindowFeature must be called before any setContentView, which is why onCreate
			// calls init first, even before super.onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题  
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}catch(Exception e){

		}finally{

		}
	}
	/**
	 * Creat data table.
	 * 创建缺失的表或更新表字段
	 */
	private void createDataTable(){
		try{
			// This runs before any query in onCreate, so the tables exist when the saved user is
			// read.
			LDBHelper.createTable(this, LoginUserInfo.class, 5);//此条主要是用来更新创建数据库字段，并不是创建单纯创建表格
			LDBHelper.createTable(this, LoginSettingInfo.class);
			LDBHelper.createTable(this, LoginLaunchTable.class);
			LDBHelper.createTable(this, LoginLog.class);
			LDBHelper.createTable(this, configTable.class);
			//升级数据库表，对表进行的字段的增加修改（成功的时候，进行版本号修改）
			String fieldNames[] = {
					"fingerprinLogin",
			};
			String fieldTypes[] = {
					"INTEGER",
			};
			//添加指纹
			if(1 == LDBHelper.addColumn(this, LoginUserInfo.class, 1, fieldNames, fieldTypes)){
				LDBHelper.setTableVision(this, LoginUserInfo.class, 2);
			}
			//添加登录类型
			String fieldNames2[] = {
					"loginType",
			};
			String fieldTypes2[] = {
					"INTEGER",
			};
			if(1 == LDBHelper.addColumn(this, LoginUserInfo.class, 2, fieldNames2, fieldTypes2)){
				LDBHelper.setTableVision(this, LoginUserInfo.class, 3);
			}
			//添加用户信息
			String fieldNames3[] = {
					"userinfo",
			};
			String fieldTypes3[] = {
					"TEXT",
			};
			// This step applies only to a table at version 4 and moves it to 5.
			if(1 == LDBHelper.addColumn(this, LoginUserInfo.class, 4, fieldNames3, fieldTypes3)){
				LDBHelper.setTableVision(this, LoginUserInfo.class, 5);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Inits the global.
	 */
	@SuppressWarnings("deprecation")
	private void initGlobal(){
		try{
			//全局变量初始化
			Global.getInstance().clean();
			ActivityInfo  activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if(null != activityInfo && null != activityInfo.metaData){
				Global.getInstance().setServerUrl(activityInfo.metaData.getString("ServerUrl", ""));
				setRootDir(activityInfo.metaData.getString("RootDir",""));
			}
			PackageManager packageManager = getPackageManager();
			if(null != packageManager){
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				if(null != packInfo){
					// versionCode is the deprecated int field, hence the suppression on this
					// method.
					Global.getInstance().setVersionCode(packInfo.versionCode);
					Global.getInstance().setVersionName(packInfo.versionName);
				}
			}
		}catch(Exception e){

		}finally{

		}
	}
	/**
	 * Offlinelogin validate.
	 * 离线登陆验证：用户名与本地保存的密码比对
	 * @return true, if successful
	 */
	private boolean offlineloginValidate(){
		try {
			// Both username and password are needed. The newest row for that user (creattime
			// descending) is checked by passing the typed password through DESEncrypt and matching
			// the stored string, so nothing is decrypted here.
			if(!TextUtils.isEmpty(_username) && !TextUtils.isEmpty(_userpwd)){
				QueryBuilder<LoginUserInfo,Object> builder = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
				if(null != builder){
					builder.where().eq("userName", _username);
					builder.orderBy("creattime", false);
					LoginUserInfo loginbean=LDBHelper.queryForFirst(this, LoginUserInfo.class, builder.prepare());
					if(null != loginbean){
						if(FrameworkManager.getInstance().DESEncrypt(_userpwd).equals(loginbean.getPassWord())){
							//校验成功
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {

		}
		// A missing row, empty input or exception all count as failure.
		return false;
	}
	/**
	 * Inits the client.
	 * 服务器连接验证
	 */
	private void initClient(){
		//如果需要进行实时登录(超时不需要离线登陆)
		if(_offlinelogin && mustbeOnlineLogin()){
			// Offline login is refused when the last online login is too old. _offlineloginenable
			// is cleared as well, so a failed network check below goes straight to the failure
			// message instead of offering offline login again.
			_offlineloginenable = false;
			_offlinelogin = false;
		}
		if(!_offlinelogin){
			// On the online path the session id is fetched in a task. The result returns as
			// message 0, with arg1 set to 1 for a non-empty sid and 0 for an empty one or an
			// exception, so the UI always reacts on the handler.
			setTips("开始验证网络");
			FrameworkManager.getInstance().doTask(new Runnable(){
				@Override
				public void run() {
					String sid = null;
					try {
						sid = Global.getInstance().getClient().getsid();
					} catch (Exception e) {
					}finally{
						if(null != _handler){
							Message msg = _handler.obtainMessage();
							if(null != msg){
								msg.what = 0;
								msg.arg1 = (!TextUtils.isEmpty(sid) ? 1 : 0);
								_handler.sendMessage(msg);
							}
						}
					}
				}});
		}else{
			//离线登录验证
			if(offlineloginValidate()){
				// A matching local password continues into dologin, which still runs any enabled
				// verify steps before the offline branch of doLoginTask.
				dologin();
				return ;
			}else{
				// On a mismatch the form is redrawn with the username but no password, and the tip
				// clears after two seconds.
				setTips("密码验证失败",2 * 1000);
				if(null != _bodyview){
					_bodyview.removeAllViews();
					onLoginUI(_bodyview, 0, _username, null, _lockPassword,_autoLogin);
				}
			}
		}
	}
	/**
	 * Inits the framework manager.
	 */
	private void initFrameworkManager(){
		try{
			// The window metrics are stored on FrameworkManager. getDensity, showOfflineLogin and
			// loadLaunchImage read them later.
			DisplayMetrics density = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(density);
			FrameworkManager.getInstance().setDensity(density.density);
			FrameworkManager.getInstance().setWinwidth(density.widthPixels);
			FrameworkManager.getInstance().setWinheight(density.heightPixels);
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Getrandom pwd.
	 *
	 * @param length the length
	 * @return the string
	 */
	private String getrandomPwd(int length){
		try{
			// Each character comes from one of three groups with equal chance. Rounding
			// Math.random()*25+65 gives codes 65 to 90 (A to Z), Math.random()*25+97 gives 97 to
			// 122 (a to z), and the third group gives a digit from 0 to 9.
			Random  rand = new Random();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < length;i++){
				switch (rand.nextInt(3)) {
				case 0:{
					double d = Math.random()*25+65;
					char c = (char)Math.round(d);
					sb.append(String.valueOf(c));
					break;
				}
				case 1:{
					double d = Math.random()*25+97;
					char c = (char)Math.round(d);
					sb.append(String.valueOf(c));
					break;
				}
				case 2:{
					Random rand1 = new Random();
					int r = rand1.nextInt(10);//如果传递的参数为n，则生成的随机数位于[0,n)
					sb.append(String.valueOf(r));
					break;
				}
				}
			}
			return sb.toString();
		}catch (Exception e) {
		}finally{
			
		}
		// null is returned only when an exception interrupts the loop.
		return null;
	}
	
	/**
	 * Inits the login user info.
	 * 初始化登录信息
	 */
	private void initLoginUserInfo(){
		try{
			UserInfo userinfo = null;
			QueryBuilder<LoginUserInfo,Object> builder = null;
			// State is reset before the lookup. _lockPassword defaults to true when no user is
			// saved. A new six-character _randompwd is made on every start, to be shown on the
			// form in place of a saved password.
			_killprocess  = false;
			_username = null;
			_userpwd  = null;
			_lockPassword = true;
			_randompwd = getrandomPwd(6);
			builder = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
			if(null != builder){
				// Rows are sorted by creattime descending, so the most recently saved login wins.
				builder.orderBy("creattime", false);
				LoginUserInfo loginbean=LDBHelper.queryForFirst(this, LoginUserInfo.class, builder.prepare());
				if(null != loginbean){
					_username = loginbean.getUserName();
					if(!TextUtils.isEmpty(loginbean.getPassWord())){
						// The decrypted password is kept in _userpwd. The form is given _randompwd
						// rather than this value.
						_userpwd  = FrameworkManager.getInstance().DESDeEncrypt(loginbean.getPassWord());
					}
					_lockPassword = (1 == loginbean.getLockPassword());
					_autoLogin = (1 == loginbean.getAutoLogin());
					if(!TextUtils.isEmpty(loginbean.getUserinfo())){
						try {
					       	// A failed deserialize is swallowed, so setUserInfo may receive null.
					       	userinfo = (UserInfo) FrameworkManager.getInstance().DeSerialize(loginbean.getUserinfo(), UserInfo.class);
						}catch (Exception e) {
						}
						Global.getInstance().setUserInfo(userinfo);
					}
				}else{
					// With no saved user there is nothing to check offline, so any preset offline
					// mode is turned off.
					_offlinelogin = false;//默认是没有离线登录的
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Inits the login setting info.
	 */
	private void initLoginSettingInfo(){
		try{
			// The newest saved settings row replaces the server URL taken from manifest meta-data.
			// Without a row, the meta-data value stays.
			QueryBuilder<LoginSettingInfo,Object> builder = LDBHelper.getQueryBuilder(this,LoginSettingInfo.class);
			if(null != builder){
				builder.orderBy("creattime",false);
				LoginSettingInfo model = LDBHelper.queryForFirst(this, LoginSettingInfo.class, builder.prepare());
				if(null != model){
					Global.getInstance().setServerUrl(model.getServerUrl());
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Must online login.
	 * 必须联网登录
	 * @return true, if successful
	 */
	private boolean mustbeOnlineLogin(){
		try {
			// Returns false, meaning offline login is allowed, only when a row for _username has a
			// creattime recent enough by server time. saveLoginInfo sets creattime on online
			// logins only. No row, no time or any exception gives true.
			QueryBuilder<LoginUserInfo,Object> builder = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
			if(null != builder){
				builder.where().eq("userName", _username);
				LoginUserInfo loginbean = LDBHelper.queryForFirst(this, LoginUserInfo.class, builder.prepare());
				if(null != loginbean && null != loginbean.getCreattime()){
					Calendar cal = Calendar.getInstance(Locale.getDefault());
					if(null != cal){
						cal.setTime(new Date(FrameworkManager.getInstance().getServerTime()));
						//单位为毫秒
						if(0 < _offlineloginfailuretime){
							//使用设定的超时时间
							long unixtime = cal.getTime().getTime() - loginbean.getCreattime().getTime();
							// With a 24-hour limit (86,400,000 ms) and a last online login 10
							// hours ago, 36,000,000 is below the limit, so false is returned.
							if(unixtime < _offlineloginfailuretime){
								return false;
							}
						}else{
							//当天零时检测
							cal.set(Calendar.HOUR_OF_DAY, 0);
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.SECOND, 0);
							// With no limit set, the clock is moved back to the start of the
							// server's current day. A last online login at any time today is after
							// that point and allows offline login; one from yesterday does not.
							if(cal.getTime().before(loginbean.getCreattime())){
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}finally {
			
		}
		return true;
	}
	/**
	 * Save login info.
	 * 保存登录信息
	 */
	private void saveLoginInfo(){
		try{
			// Runs after an online login, inside the task started by doLoginTask, and directly for
			// offline logins. It publishes the user to Global and FrameworkManager, with the
			// password passed through MD5Encrypt, then creates or updates the LoginUserInfo row.
			FrameworkManager.getInstance().setOfflineLogin(_offlinelogin);
			if(!TextUtils.isEmpty(_username)){
				Global.getInstance().setOfflineLogin(_offlinelogin);
				Global.getInstance().setUserflag(_username);
				Global.getInstance().setPwd(FrameworkManager.getInstance().MD5Encrypt(_userpwd));
				FrameworkManager.getInstance().setUserName(_username);
				FrameworkManager.getInstance().setPassWord(Global.getInstance().getPwd());
				FrameworkManager.getInstance().setLoginSystemName(_sysname);
				FrameworkManager.getInstance().setLoginSystemArea(_sysarea);
				QueryBuilder<LoginUserInfo,Object> builder = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
				if(null != builder){
					builder.where().eq("userName", _username);
					LoginUserInfo loginbean = LDBHelper.queryForFirst(this, LoginUserInfo.class,builder.prepare());
					if(null == loginbean){
						loginbean = new LoginUserInfo();
						// A new row gets a random UUID with the dashes removed as its id, which is
						// 32 hex characters.
						loginbean.setId(UUID.randomUUID().toString().replaceAll("-", ""));
					}
					if(null != loginbean){
						loginbean.setUserName(_username);
						loginbean.setPassWord(FrameworkManager.getInstance().DESEncrypt(_userpwd));
						loginbean.setAutoLogin((_autoLogin ? 1:0));
						loginbean.setLockPassword((_lockPassword ? 1:0));
						// creattime moves forward only on online logins, so repeated offline
						// logins cannot extend the window that mustbeOnlineLogin checks.
						if(!_offlinelogin){
							loginbean.setCreattime(new Date(FrameworkManager.getInstance().getServerTime()));
						}
						LDBHelper.createOrUpdate(this,LoginUserInfo.class, loginbean);
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Stop verify.
	 */
	private void stopVerify(){
		try {
			// Called from onStop so every verify step stops its work while the activity is hidden.
			if(null != _verifys){
				for(int index=0;index<_verifys.size();index++){
					_verifys.get(index).stop();
				}
			}
		} catch (Exception e) {
		}finally{
			
		}
	}
	/**
	 * 获取集群服务器地址
	 * @param url
	 */
	protected void setClusterServerUrl(String url){
		FrameworkManager.getInstance().setClusterServerUrl(url);
	}
	/**
	 * 是否进行设备唯一验证
	 * @param enable
	 */
	protected void setDeviceVerificationEnable(boolean enable){
		FrameworkManager.getInstance().setDeviceVerificationEnable(enable);
	}
	/**
	 * 是否下载Resources资源
	 * @param enable
	 */
	protected void setDownloadResources(boolean enable){
		FrameworkManager.getInstance().setDownloadResources(enable);
	}
	/**
	 * 离线登录失效的时间(单位小时)，为0时使用当天零时检测，负数忽略
	 * @param time
	 */
	protected void setOfflineLoginFailureTime(int time){
		// Hours are converted to milliseconds; for example, 12 gives 43,200,000. A value of 0
		// switches mustbeOnlineLogin to the same-day rule, and a negative value keeps the previous
		// setting. The 60L keeps the product in long arithmetic.
		if(0 <= time){
			_offlineloginfailuretime = time * 60L * 60 * 1000;
		}
	}
	/**
	 * 是否可以离线登录
	 * @param enable
	 */
	protected void setOfflineLogin(boolean enable){
		_offlinelogin = enable;
	}
	/**
	 * 是否进行离线登录验证（优先考虑实时在线登录：_offlineloginenable = false）
	 * @param enable
	 */
	protected  void setOfflineLoginEnable(boolean enable){
		// When false, a failed network check ends at the failure tip and the form. When true, the
		// handler falls back to offline login.
		_offlineloginenable = enable;
	}
	/**
	 * 确定是否需要进行获取离线登录（默认是无需确认）
	 * @param enable
	 */
	protected  void setOfflineLoginConfirmEnable(boolean enable){
		// Read only when offline login is enabled. True shows the confirm dialog from
		// showOfflineLogin; false switches to offline without asking.
		_offlineloginconfirmenable = enable;
	}
	/**
	 * Gets the density.
	 *
	 * @return the density
	 */
	protected float getDensity(){
		return FrameworkManager.getInstance().getDensity();
	}
	/**
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	protected String getUserName(){
		return _username;
	}
	/**
	 * Gets the pass word.
	 *
	 * @return the pass word
	 */
	protected String getPassWord(){
		return _userpwd;
	}
	/**
	 * Gets the random pass word.
	 *
	 * @return the random pass word
	 */
	protected String getRandomPassWord(){
		// getPassword maps this value back to the saved password when the form submits it
		// unchanged.
		return _randompwd;
	}
	/**
	 * Gets the auto login.
	 *
	 * @return the auto login
	 */
	protected boolean getAutoLogin(){
		return _autoLogin;
	}
	/**
	 * Sets the auto login.
	 *
	 * @param autoLogin the auto login
	 */
	protected void setAutoLogin(boolean autoLogin){
		_autoLogin = autoLogin;
	}
	/**
	 * Gets the lock password.
	 *
	 * @return the lock password
	 */
	protected boolean getLockPassword(){
		return _lockPassword;
	}
	/**
	 * Sets the lock password.
	 *
	 * @param lockPassword the lock password
	 */
	protected void setLockPassword(boolean lockPassword){
		_lockPassword = lockPassword;
	}
	/**
	 * Gets the root dir.
	 *
	 * @return the root dir
	 */
	protected String getRootDir(){
		return FrameworkManager.getInstance().getAppdir();
	}
	/**
	 * Sets the root dir.
	 *
	 * @param rootdir the new root dir
	 */
	protected void setRootDir(String rootdir){
		FrameworkManager.getInstance().setAppdir(rootdir);
	}
	/**
	 * Sets the server update image resource.
	 *
	 * @param id the new server update image resource
	 */
	protected void setServerUpdateImageResource(int id){
		FrameworkManager.getInstance().setServerUpdateImageResource(id);
	}
	/**
	 * Sets the server update title.
	 *
	 * @param title the new server update title
	 */
	protected void setServerUpdateTitle(String title){
		FrameworkManager.getInstance().setServerUpdateTitle(title);
	}
	/**
	 * Sets the server update content.
	 *
	 * @param content the new server update content
	 */
	protected void setServerUpdateContent(String content){
		FrameworkManager.getInstance().setServerUpdateContent(content);
	}
	/**
	 * Sets the server update tel text.
	 *
	 * @param title the new server update tel text
	 */
	protected void setServerUpdateTelText(String title){
		FrameworkManager.getInstance().setServerUpdateTelText(title);
	}
	/**
	 * Sets the server update tel.
	 *
	 * @param tel the new server update tel
	 */
	protected void setServerUpdateTel(String tel){
		FrameworkManager.getInstance().setServerUpdateTel(tel);
	}
	/**
	 * Compute initial sample size.
	 *
	 * @param options the options
	 * @param minSideLength the min side length
	 * @param maxNumOfPixels the max num of pixels
	 * @return the int
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
	    try {
			if (null != options) {
			    // lowerBound is the smallest factor that brings the pixel count within
			    // maxNumOfPixels. upperBound is the largest factor that keeps both sides at least
			    // minSideLength. For a 2160x3840 image and a 1080x1920 window, lowerBound is
			    // ceil(sqrt(8,294,400 / 2,073,600)) = 2 and upperBound is min(2, 3) = 2, so 2 is
			    // returned.
			    double w = options.outWidth;
			    double h = options.outHeight;
			    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
			    int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / (double) minSideLength), Math.floor(h / (double) minSideLength));
			    // When meeting the pixel limit would push a side below minSideLength, the pixel
			    // limit wins.
			    if (upperBound < lowerBound) {
			        return lowerBound;
			    }
			    // A value of -1 disables a bound; with both disabled, no sampling is done.
			    if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			        return 1;
			    } else if (minSideLength == -1) {
			        return lowerBound;
			    } else {
			        return upperBound;
			    }
			}
		} catch (Exception e) {
			
		}
	    // Null options or an exception give 1, which means full size.
	    return 1;
	}
	/**
	 * Compute sample size.
	 *
	 * @param options the options
	 * @param minSideLength the min side length
	 * @param maxNumOfPixels the max num of pixels
	 * @return the int
	 */
	private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int roundedSize = 0;
	    try {
			if (null != options) {
			    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
			    // Up to 8, the size is rounded up to a power of two (3 becomes 4). Above 8, it is
			    // rounded up to a multiple of 8 (11 becomes 16).
			    if (initialSize <= 8) {
			        roundedSize = 1;
			        while (roundedSize < initialSize) {
			            roundedSize <<= 1;
			        }
			    } else {
			        roundedSize = (initialSize + 7) / 8 * 8;
			    }
			}
		} catch (Exception e) {
			
		}
	    // Returns 0 only for null options or an exception; the decoder treats values below 1 as 1.
	    return roundedSize;
	}
	/**
	 * Gets the bitmap from file.
	 *
	 * @param f the f
	 * @param winw the winw
	 * @param winh the winh
	 * @return the bitmap from file
	 */
	private Bitmap getBitmapFromFile(File f, int winw, int winh){
		try{
			// Returns null for a missing file, or while the window size is still 0 because
			// initFrameworkManager has not run.
			if(null == f || !f.exists() || 0 >= winw || 0 >= winh){
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode only reads the image bounds into opts, so the sample size can be
			// chosen without loading pixels. The second decode reuses the same options with that
			// sample size.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), opts);
			// The window's shorter side is used as the minimum side length, and its area as the
			// pixel limit.
			opts.inSampleSize = computeSampleSize(opts, Math.min(winw,winh), winw * winh);
			// Bitmap will be purgeable and shareable only if BitmapFactory.decodeFile() method is used  
			opts.inJustDecodeBounds = false;
			opts.inInputShareable = true;
			opts.inPurgeable = true;
			return BitmapFactory.decodeFile(f.getPath(), opts);
		}catch(Exception e){
			
		}finally{
			
		}
		return null;
	}
	
	/**
	 * Gets the loginlaunchtag.
	 *
	 * @return the loginlaunchtag
	 */
	private LoginLaunchTable getLoginLaunchTable(){
		try {
			// Only rows whose resname equals the current resource name are candidates, so nothing
			// is picked before setResourceName.
			if(!TextUtils.isEmpty(FrameworkManager.getInstance().getResourceName())){
				QueryBuilder<LoginLaunchTable,Object> builder = LDBHelper.getQueryBuilder(this, LoginLaunchTable.class);
				if(null != builder){
					builder.where().eq("resname", FrameworkManager.getInstance().getResourceName());
					List<LoginLaunchTable> beanlist = LDBHelper.query(this, LoginLaunchTable.class, builder.prepare());
					if(null != beanlist && 0 < beanlist.size()){
						int index = 0;
						if(LaunchImageMode.Random == _launchmode){
							// The expression reduces to (int)(Math.random() * size), which gives 0
							// to size-1. The bound check below guards the last index.
							index = (int)(Math.random() * (beanlist.size() - 1 - 0 + 1) + 0);
							if(index >= beanlist.size()){
								index = 0;
							}
						}else{
							// Finds the row flagged as current. If no row is flagged, the loop
							// ends at size and index is reset to 0 below.
							for(int i=0;i<beanlist.size();i++){
								if(1 == beanlist.get(i).getCurrentindex()){
									break;
								}
								index++;
							}
							//没有当前标志时从第一张开始
							if(index >= beanlist.size()){
								index = 0;
							}
							//取下一张引导图的标志
							index ++;
							// The index then moves one past the current row and wraps. With 3 rows
							// and row 2 flagged, it becomes 0; with no row flagged, it becomes 1.
							if(index >= beanlist.size()){
								index = 0;
							}
							// Exactly the chosen row keeps flag 1, and every row is written back,
							// so the next start continues from here.
							for(int j=0;j<beanlist.size();j++){
								beanlist.get(j).setCurrentindex((j == index ? 1 : 0));
							}
							for(int j=0;j<beanlist.size();j++){
								LDBHelper.update(this, LoginLaunchTable.class, beanlist.get(j));
							}
						}
						return beanlist.get(index);
					}
				}
			}
		} catch (Exception e) {
		}finally{
			
		}
		return null;
	}
	/**
	 * Gets the bodyview.
	 *
	 * @return the _bodyview
	 */
	protected LinearLayout getBodyview(){
		return _bodyview;
	}
	/**
	 * Gets the loginview.
	 *
	 * @return the _loginview
	 */
	protected LinearLayout getLoginview(){
		return _loginview;
	}
	/**
	 * Sets the background.
	 *
	 * @param drawable the drawable
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void setBackground(Drawable drawable){
		if(null != _mainview){
			_mainview.setBackground(drawable);
		}
	}
	/**
	 * Sets the background color.
	 *
	 * @param color the new background color
	 */
	@SuppressWarnings("deprecation")
	protected void setBackgroundColor(int color){
		if(null != _mainview){
			// Both this and loadLaunchImage use the background of _mainview, so whichever runs
			// last wins.
			_mainview.setBackground(new ColorDrawable(color));
			_mainview.invalidate();
		}
	}
	/**
	 * Sets the tips visibility.
	 *
	 * @param visibility the visibility
	 */
	public void setTipsVisibility(int visibility){
		if(null != _tipsview){
			_tipsview.setVisibility(visibility);
		}
	}
	/**
	 * Sets the tips text color.
	 *
	 * @param color the color
	 */
	public void setTipsTextColor(int color){
		if(null != _tipsview){
			_tipsview.setTextColor(color);
		}
	}
	/**
	 * Sets the tips text size.
	 *
	 * @param size the size
	 */
	public void setTipsTextSize(float size){
		if(null != _tipsview){
			_tipsview.setTextSize(size);
		}
	}
	/**
	 * Sets the tips.
	 *
	 * @param text the new tips
	 */
	public void setTips(String text){
		if(null != _tipsview){
			// Null or empty text clears the tip.
			_tipsview.setText((TextUtils.isEmpty(text)? "":text));
		}
	}
	/**
	 * Sets the tips.
	 *
	 * @param text the text
	 * @param delaymills the delaymills
	 */
	public void setTips(String text,long delaymills){
		if(null != _tipsview){
			// Unlike the one-argument form, empty text leaves the current tip. With a positive
			// delay, a -1 message is queued, which clears whatever tip is showing when it arrives,
			// including one set in the meantime.
			if(!TextUtils.isEmpty(text)){
				_tipsview.setText(text);
				if(0 < delaymills && null != _handler){
					_handler.sendEmptyMessageDelayed(-1, delaymills);
				}
			}
		}
	}
	/**
	 * Sets the copy right visibility.
	 *
	 * @param visibility the visibility
	 */
	public void setCopyRightVisibility(int visibility){
		if(null != _copyrightview){
			_copyrightview.setVisibility(visibility);
		}
	}
	/**
	 * Sets the copy right text color.
	 *
	 * @param color the color
	 */
	public void setCopyRightTextColor(int color){
		if(null != _copyrightview){
			_copyrightview.setTextColor(color);
		}
	}
	/**
	 * Sets the copy right text size.
	 *
	 * @param size the size
	 */
	public void setCopyRightTextSize(float size){
		if(null != _copyrightview){
			_copyrightview.setTextSize(size);
		}
	}
	/**
	 * Sets the copy right.
	 *
	 * @param text the text
	 */
	public void setCopyRight(String text){
		if(null != _copyrightview){
			_copyrightview.setText(text);
		}
	}
	/**
	 * Adds the permission listener.
	 *
	 * @param listener the listener
	 */
	protected void addPermissionListener(LPermissionHelper.IPermissionListener listener){
		LPermissionHelper.getInstance().addListener(listener);
	}
	/**
	 * Removes the permission listener.
	 *
	 * @param listener the listener
	 */
	protected void removePermissionListener(LPermissionHelper.IPermissionListener listener){
		LPermissionHelper.getInstance().removeListener(listener);
	}
	/**
	 * 添加权限请求
	 * @param permission
	 */
	protected void addPermission(String permission){
		LPermissionHelper.getInstance().addPermission(permission);
	}
	/**
	 * 移除权限请求
	 * @param permission
	 */
	protected void removePermission(String permission){
		LPermissionHelper.getInstance().removePermission(permission);
	}
	/**
	 * 移除所有权限
	 */
	protected void removeAllPermission(){
		LPermissionHelper.getInstance().removeAllPermission();
	}
	/**
	 * 请求需要的权限
	 */
	protected void requestPermission(){
		// Results come back to onRequestPermissionsResult, which only acts on request code 1.
		LPermissionHelper.getInstance().requestPermission(this);
	}
	/**
	 * Sets the launch image mode.
	 *
	 * @param launchmode the launchmode
	 */
	protected void setLaunchImageMode(LaunchImageMode launchmode){
		_launchmode = launchmode;
	}
	/**
	 * 资源名字
	 * @param resname
	 */
	protected void setResourceName(String resname){
		// Empty names are ignored. A valid name is stored and the launch image is loaded right
		// away, which needs _mainview and the window size from onCreate.
		if(!TextUtils.isEmpty(resname)){
			FrameworkManager.getInstance().setResourceName(resname);
			//加载引导图
			loadLaunchImage();
		}
	}
	/**
	 * Sets the widget resource name.
	 *
	 * @param resname the new widget resource name
	 */
	protected void setWidgetResourceName(String resname){
		FrameworkManager.getInstance().setWidgetResourceName(resname);
	}
	/**
	 * Sets the update resource name.
	 *
	 * @param resname the new update resource name
	 */
	protected void setUpdateResourceName(String resname){
		if(!TextUtils.isEmpty(resname)){
			FrameworkManager.getInstance().setUpdateResourceName(resname);
		}
	}
	/**
	 * Sets the zxing resource name.
	 *
	 * @param resname the new zxing resource name
	 */
	protected void setZxingResourceName(String resname){
		if(!TextUtils.isEmpty(resname)){
			FrameworkManager.getInstance().setZxingResourceName(resname);
		}
	}
	/**
	 * Load launch image.
	 */
	private void loadLaunchImage(){
		try{
			// Sets the decoded image as the background of _mainview. A missing row, empty path,
			// non-file path or failed decode leaves the current background.
			LoginLaunchTable launchtag = getLoginLaunchTable();
			if(null != launchtag && null != _mainview){
				if(!TextUtils.isEmpty(launchtag.getImagepath())){
					File file = new File(launchtag.getImagepath());
					if(null != file && file.exists() && file.isFile()){
						Bitmap bitmap = getBitmapFromFile(file,FrameworkManager.getInstance().getWinwidth(),FrameworkManager.getInstance().getWinheight());
						if(null != bitmap){
							_mainview.setBackground(new BitmapDrawable(getResources(), bitmap));
						}
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Update apk.
	 */
	private void updateApk(){
		try{
			// Reached after a successful network check. With an update resource name, the app
			// update check runs first and dologin follows whatever result it reports; otherwise
			// dologin runs at once.
			if(!TextUtils.isEmpty(FrameworkManager.getInstance().getUpdateResourceName())){
				//检测更新包
				LAppUpdate update = new LAppUpdate(this);
				if(!TextUtils.isEmpty(_fileProvider)){
					update.setFileProvider(_fileProvider);
				}
				update.setListener(new IAppUpdateListener(){
					@Override
					public void onAppUpdateFinish(int result,String msg) {
						LLoginActivity.this.dologin();
					}});
				update.check(FrameworkManager.getInstance().getUpdateResourceName());
			}else{
				dologin();
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Adds the module definition.
	 *
	 * @param workpath the workpath
	 */
	protected void addModuleDefinition(String workpath){
		FrameworkManager.getInstance().addModuleDefinition(workpath);
	}
	/**
	 * Sets the login system name.
	 *
	 * @param sysname the new login system name
	 */
	protected void setLoginSystemName(String sysname){
		_sysname = sysname;
	}
	/**
	 * Gets the login system name.
	 *
	 * @return the login system name
	 */
	protected String getLoginSystemName(){
		return _sysname;
	}
	/**
	 * Sets the login system area.
	 *
	 * @param area the new login system area
	 */
	protected void setLoginSystemArea(String area){
		_sysarea = area;
	}
	/**
	 * Gets the login system area.
	 *
	 * @return the login system area
	 */
	protected String getLoginSystemArea(){
		return _sysarea;
	}
	/**
	 * Sets the weex activity.
	 *
	 * @param weexActivity the new weex activity
	 */
	protected void setWeexActivity(String weexActivity){
		FrameworkManager.getInstance().setWeexActivity(weexActivity);
	}
	/**
	 * Gets the password.
	 * 输入的是随机密码时取本地保存的密码
	 *
	 * @param username the name
	 * @param pwd the pwd
	 * @return the password
	 */
	private String getPassword(String username,String pwd){
		try {
			// Only the exact generated _randompwd is swapped; any other text is returned
			// unchanged. For that string, the newest saved row for the given username is
			// decrypted. null is returned when there is no such row or its stored password is
			// empty.
			if(TextUtils.isEmpty(pwd) || !pwd.equals(_randompwd)){
				return pwd;
			}
			QueryBuilder<LoginUserInfo,Object> builder = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
			if(null != builder){
				builder.where().eq("userName", username);
				builder.orderBy("creattime", false);
				LoginUserInfo loginbean=LDBHelper.queryForFirst(this, LoginUserInfo.class, builder.prepare());
				if(null != loginbean && !TextUtils.isEmpty(loginbean.getPassWord())){
					return FrameworkManager.getInstance().DESDeEncrypt(loginbean.getPassWord());
				}
			}
		} catch (Exception e) {
		}finally{

		}
		return null;
	}
	/**
	 * Checks if is inits the login ui.
	 *
	 * @return true, if is inits the login ui
	 */
	protected boolean isInitLoginUI(){
		try {
			// Every verify step first receives _loginview and the saved credentials, and
			// initverify ends true as soon as one step is enabled. The form is skipped (false)
			// only when a username and password are saved and either auto login is on or a step is
			// enabled. An exception falls through to true, which shows the form.
			boolean initverify = false;
			if(null != _verifys){
				for(int index=0;index<_verifys.size();index++){
					_verifys.get(index).setBodyView(_loginview);
					_verifys.get(index).setUserInfo(_username,_userpwd,_lockPassword,_autoLogin);
				}
				for(int index=0;index<_verifys.size();index++){
					initverify = _verifys.get(index).getEnable();
					//如果显示验证界面的时候提前加载组建
					if(initverify){
						break;
					}
				}
			}
			if(!TextUtils.isEmpty(_username) && !TextUtils.isEmpty(_userpwd) && (_autoLogin || initverify)){
				return false;
			}
		} catch (Exception e) {
		}finally{
			
		}
		return true;
	}
	/**
	 * Loginbyhandle.
	 * handle回传登录
	 */
	private void loginbyhandle(){
		try {
			// Either draws the form into _bodyview, passing _randompwd instead of a saved password
			// (or null when none is saved), or goes straight to initClient with the saved
			// credentials.
			if(isInitLoginUI()){
				//进入登录界面
				if(null != _bodyview){
					_bodyview.removeAllViews();
					setTips("请输入登录信息");
					onLoginUI(_bodyview, 0, _username, (TextUtils.isEmpty(_userpwd) ? null : _randompwd), _lockPassword, _autoLogin);
				}
			}else{
				//连接服务器
				initClient();
			}
		} catch (Exception e) {
		}finally{
			
		}
	}
	/**
	 * Login.
	 * 登录
	 */
	protected void login(){
		try{
			// With verify steps present, the call waits for the longest getWaitTime among them and
			// then posts -2, whose handler runs loginbyhandle. For example, wait times of 0, 500
			// and 1200 give a 1200 ms delay.
			if(null != _verifys && 0 < _verifys.size()){
				long waitTime = 0;
				for(int index=0;index<_verifys.size();index++){
					if(waitTime < _verifys.get(index).getWaitTime()){
						waitTime = _verifys.get(index).getWaitTime();
					}
				}
				if(null != _handler){
					_handler.sendEmptyMessageDelayed(-2, waitTime);
				}
			}else{
				//没有其他的验证处理
				loginbyhandle();
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Adds the iLoginVerify.
	 * 添加密码验证方式
	 * @param iLoginVerify the iLoginVerify
	 */
	public void addVerify(ILoginVerify iLoginVerify){
		try{
			// Steps run in the order they were added; dologin and relogin walk this list starting
			// at _loginindex.
			if(null != iLoginVerify){
				if(null == _verifys){
					_verifys = new ArrayList<ILoginVerify>();
				}
				if(null != _verifys){
					_verifys.add(iLoginVerify);
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Relogin.
	 * 重新调取登录
	 */
	private void relogin(){
		try{
			// Shows the next enabled verify step at or after _loginindex and sets _loginindex past
			// it, so each call advances the chain. Steps are skipped after a manual login
			// (_defaultlogin). When none remains, the form is drawn again.
			if(!_defaultlogin && null != _verifys && _loginindex < _verifys.size()){
				for(int index=_loginindex;index<_verifys.size();index++){
					ILoginVerify loginverify = _verifys.get(index);
					if(null != loginverify){
						if(loginverify.getEnable()){
							_loginindex = index + 1;
							loginverify.setListener(this);
							if(null != _loginview){
								_loginview.removeAllViews();
								loginverify.setBodyView(_loginview);
								loginverify.showVerify();
								return;
							}
						}
					}
				}
			}
			if(null != _bodyview){
				_bodyview.removeAllViews();
				setTips("请输入登录信息");
				onLoginUI(_bodyview, 0, _username, (TextUtils.isEmpty(_userpwd) ? null : _randompwd), _lockPassword,_autoLogin);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Dologin.
	 * 进行登录操作：额外的验证(图片验证等操作)，用户名，密码验证
	 */
	private void dologin(){
		try{
			// Walks the steps the same way as relogin, but when no enabled step is left it
			// continues to doLoginTask instead of back to the form. The activity is each step's
			// listener, so onLoginVerifyFinish decides what follows.
			if(!_defaultlogin && null != _verifys && _loginindex < _verifys.size()){
				for(int index=_loginindex;index<_verifys.size();index++){
					ILoginVerify loginverify = _verifys.get(index);
					if(null != loginverify){
						if(loginverify.getEnable()){
							_loginindex = index + 1;
							loginverify.setListener(this);
							if(null != _loginview){
								_loginview.removeAllViews();
								loginverify.setBodyView(_loginview);
								loginverify.showVerify();
								return;
							}
						}
					}
				}
			}
			doLoginTask();
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Login.
	 * 密码验证转入登陆
	 * @param username the username
	 * @param pwd the pwd
	 * @param lockPassword the lock password
	 * @param autoLogin the auto login
	 */
	public void login(String username,String pwd,boolean lockPassword,boolean autoLogin){
		try{
			//验证用户信息
			if(TextUtils.isEmpty(username)){
				// An empty username or password redraws the form with what was entered, and
				// returns before any state changes.
				setTips("请输入用户名");
				onLoginUI(_bodyview, 0, username, pwd, lockPassword, autoLogin);
				return;
			}else{
				if(TextUtils.isEmpty(pwd)){
					setTips("请输入密码");
					onLoginUI(_bodyview, 0, username, pwd, lockPassword, autoLogin);
					return;
				}
			}
			// _defaultlogin makes dologin skip the verify steps for this login;
			// onLoginVerifyFinish sets it back to false.
			_defaultlogin = true;
			_username = username;
			// _pwdstring keeps the text as typed, possibly the random string, for redrawing the
			// form after a failure. _userpwd holds the real password returned by getPassword.
			_pwdstring= pwd;
			_lockPassword = lockPassword;
			_userpwd = getPassword(username,pwd);
			_autoLogin = autoLogin;
			if(null != _verifys){
				for(int index=0;index<_verifys.size();index++){
					_verifys.get(index).setUserInfo(_username,_userpwd,_lockPassword,_autoLogin);
				}
			}
			initClient();
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * Do login task.
	 */
	protected void doLoginTask(){
		// Online, the server call runs in a task and always ends by posting message 1, with the
		// result in arg1 and the error text in obj. Offline, the login is saved and finished at
		// once, without the handler.
		if(!_offlinelogin){
			FrameworkManager.getInstance().doTask(new Runnable(){
				@Override
				public void run() {
					int loginResult = 0;
					String errmsg = "登录失败";
					try {
						if(null != _handler){
							Message msg = _handler.obtainMessage();
							if(null != msg){
								// Message -3 shows a progress tip on the handler's thread before
								// the blocking call.
								msg.what = -3;
								msg.obj = "开始登录验证";
								_handler.sendMessage(msg);
							}
						}
						// The password reaches the server passed through MD5Encrypt, with two null
						// arguments between the system name and the area.
						EntityBean entity = (EntityBean)Global.getInstance().call("app_areaSystemlogin", EntityBean.class,_username,FrameworkManager.getInstance().MD5Encrypt(_userpwd),_sysname,null,null,_sysarea);
						if(null != entity){
							loginResult = entity.getInt("result", 0);
							// A returned entity's error value replaces the default text, so the
							// default remains only when the call throws or returns null.
							errmsg      = entity.getString("error");
							// Only result 1 records the login time and saves the credentials;
							// other values leave the saved row untouched.
							if(1 == loginResult){
								FrameworkManager.getInstance().setLoginTime(FrameworkManager.getInstance().getServerTime());
								saveLoginInfo();
							}
						}
					} catch (Exception e) {
					}finally{
						if(null != _handler){
							Message msg = _handler.obtainMessage();
							if(null != msg){
								msg.what = 1;
								msg.arg1 = loginResult;
								msg.obj  = errmsg;
								_handler.sendMessage(msg);
							}
						}
					}
				}});
		}else{
			saveLoginInfo();
			onLoginFinish();
		}
	}
	/**
	 * Sets the file provider.
	 *
	 * @param authority the new file provider
	 */
	protected void setFileProvider(String authority){
		// The authority is kept both here, for updateApk, and on FrameworkManager.
		_fileProvider = authority;
		FrameworkManager.getInstance().setFileProvider(authority);
	}
	/**
	 * 界面组件默认加载状态图片
	 * @param resid
	 */
	protected void setDevingResId(int resid){
		Global.getInstance().setDevingResId(resid);
		FrameworkManager.getInstance().setDevingResId(resid);
	}
	/**
	 * 界面组件默认加载错误图片
	 * @param resid
	 */
	protected void setQueryResId(int resid){
		Global.getInstance().setQueryResId(resid);
		FrameworkManager.getInstance().setQueryResId(resid);
	}
	/**
	 * 界面加载默认无数据图片
	 * @param resid
	 */
	protected void setNothingResId(int resid){
		Global.getInstance().setNothingResId(resid);
		FrameworkManager.getInstance().setNothingResId(resid);
	}

	/*
	* (non-Javadoc)
	*
	* @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	private boolean _onstop = false;
	/**
	 * The order matters. init runs before super.onCreate and any content view, and the tables
	 * exist before the saved user is queried. The server URL from initGlobal is written before
	 * initLoginSettingInfo may replace it, and the layout is built before anything draws into it.
	 * Registering as an update task lets the client call run().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			// Reset here because onResume reruns the verify chain only after an onStop.
			_onstop = false;
			init();
			super.onCreate(savedInstanceState);
			createDataTable();
			initGlobal();
			initUI();
			initFrameworkManager();
			initLoginUserInfo();
			initLoginSettingInfo();
			FrameworkManager.getInstance().initDeviceInfo(this);
			//网络访问初始化
			LNetHelper.getInstance().init(this);
			Global.getInstance().getClient().addUpdateTask(this);
		}catch(Exception e){
			
		}finally{
			
		}
	}
	/**
	 * The _keybacklist
	 */
	private List<ILKeyBackListener> _keybacklist = null;
	/*
	* (non-Javadoc)
	*
	* @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, listeners are asked newest first, and the first that returns true
		// consumes the event. If none does, the activity finishes. The back key is consumed either
		// way unless an exception occurs.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			try{
				if(null != _keybacklist){
					for(int index=(_keybacklist.size() - 1);index>=0;index--){
						if(_keybacklist.get(index).onLKeyBack(keyCode,event)){
							//处理了
							return true;
						}
					}
				}
				finish();
				return true;
			}catch(Exception e){

			}finally{

			}
		}
		return super.onKeyDown(keyCode, null);
	}

	/*
	* (non-Javadoc)
	*
	* @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		try{
			// Unregisters from the client first, so it no longer holds this activity as an update
			// task.
			Global.getInstance().getClient().removeUpdateTask(this);
			if(null != _loginview){
				_loginview.removeAllViews();
				_loginview.setVisibility(View.GONE);
				_loginview = null;
			}
			if(null != _verifys){
				_verifys.clear();
				_verifys=null;
			}
			_mainview = null;
			_bodyview = null;
			_tipsview = null;
			_copyrightview=null;
			super.onDestroy();
			// The process is killed only when _killprocess is set, and only after super.onDestroy
			// has run.
			if(_killprocess){
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}catch(Exception e){

		}finally{

		}
	}
	@Override
	public void onLoginVerifyShowTips(String tips) {
		setTips(tips);
	}
	@Override
	public void onLoginVerifyFinish(boolean success, int index,String data) {
		// Clears _defaultlogin so later dologin calls walk the verify steps again. Index 1 with
		// success moves to the next enabled step. Index 1 without success goes straight to
		// doLoginTask, skipping the remaining steps. Any other index returns to the form without a
		// password, unless the activity is stopped.
		_defaultlogin = false;
		if(1 == index){
			if(success){
				//调取下一个验证方式
				dologin();
			}else{
				//调取实际的登录
				doLoginTask();
			}
		}else{
			//调回登录
			if(!_onstop){
				setTips("用户密码登录", 2 * 1000);
				if(null != _bodyview){
					_bodyview.removeAllViews();
					onLoginUI(_bodyview, 0, _username, null, _lockPassword, _autoLogin);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// Resetting _loginindex restarts the chain from the first step when onResume later posts
		// message 2 to relogin.
		_onstop = true;
		_loginindex = 0;
		stopVerify();
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only a resume that follows onStop triggers relogin. The 100 ms delay runs it after
		// onResume has returned.
		if(_onstop){
			_onstop = false;
			if(null != _handler){
				_handler.sendEmptyMessageDelayed(2, 100);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.app.Activity#onRequestPermissionsResult(int,
	 * java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			// Only request code 1 is handled. If any permission is denied and the platform says no
			// rationale should be shown, the app settings screen opens and nothing else happens.
			// Otherwise any denial asks again, and when everything is granted, or the result is
			// empty, the helper's finish() is called.
			if(1 == requestCode){
				boolean result = false;
				if(null != grantResults){
					boolean showRequest = false;
					for(int index=0;index<grantResults.length;index++){
						if(PackageManager.PERMISSION_GRANTED != grantResults[index]){
							showRequest = true;
							if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])){
								LPermissionHelper.getInstance().startSettings(this);
								return ;
							}
						}
					}
					result = showRequest;
				}
				if(result){
					//再次申请权限
					LPermissionHelper.getInstance().requestPermission(this);
				}else{
					LPermissionHelper.getInstance().finish();
				}
			}
		}catch(Exception e){

		}finally{

		}
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onActivityResult(int,
	 * int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			super.onActivityResult(requestCode, resultCode, data);
			// Every activity result is forwarded to FrameworkManager with the code -27 and the
			// original arguments.
			FrameworkManager.getInstance().LSMsgCall(-27,requestCode,resultCode,data);
		}catch(Exception e){

		}finally{

		}
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try{
			if(null != _handler){
				// Only posts message 3 and touches no views, so initUpdateUI runs on the handler's
				// thread whichever thread calls run.
				_handler.sendEmptyMessage(3);
			}
		}catch(Exception e){

		}finally{

		}
	}
	/**
	 * On login ui.
	 *
	 * @param bodyview     the bodyview
	 * @param loginStatus  the login status
	 * @param username     the user name
	 * @param userpwd      the user pwd
	 * @param lockpassword the lockpassword
	 * @param autologin    the autologin
	 */
	public abstract void  onLoginUI(LinearLayout bodyview,int loginStatus,String username,String userpwd,boolean lockpassword,boolean autologin);
	/**
	 * On login finish.
	 */
	public abstract void onLoginFinish();
	/** 创建消息句柄 */
	{
		// Created in an instance initializer, so the handler exists before onCreate and binds to
		// the looper of the thread that constructs the activity. It is the one path from
		// background tasks to the UI. The codes are: -3 shows obj as a tip, -2 runs loginbyhandle,
		// -1 clears the tip, 0 is the network check, 1 is the login result, 2 is relogin, and 3 is
		// the update form.
		_handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				try{
					if(null != msg){
						if(-3 == msg.what){//正在验证
							if(null != msg.obj){
								setTips(msg.obj.toString());
							}else{
								setTips(null);
							}
						}else if(-2 == msg.what){
							loginbyhandle();
						}else if(-1 == msg.what){//取消提示
							setTips(null);
						}else if(0 == msg.what){//网络验证完毕
							// A good network check moves on to the app update check and then
							// dologin.
							if(1 == msg.arg1){
								setTips("网络验证成功");
								//进行时时版本更新
								updateApk();
								return true;
							}else{
								// Without offline login enabled, a failed check redraws the form
								// with the password text as typed.
								if(!_offlineloginenable){
									setTips("网络验证失败",2 * 1000);
									if(null != _bodyview){
										_bodyview.removeAllViews();
										onLoginUI(_bodyview, 0, _username, _pwdstring, _lockPassword, _autoLogin);
									}
									return true;
								}
								//进行离线登录(设置离线，再重新验证)
								if(_offlineloginconfirmenable){
									// With confirmation enabled, the user chooses in the dialog.
									// Otherwise, setting _offlinelogin and calling initClient
									// again routes to the offline branch, which still falls back
									// online if the saved login is too old.
									showOfflineLogin();
								}else{
									setTips("离线登录");
									_offlinelogin = true;
									initClient();
								}
							}
						}else if(1 == msg.what){//登录完毕
							// Result 1 hands control to the subclass. Any other value is passed to
							// onLoginUI as loginStatus, with the server's error text shown as the
							// tip.
							if(1 == msg.arg1){
								setTips("登录成功");
								onLoginFinish();
								return true;
							}else{
								if(null != msg.obj){
									setTips(msg.obj.toString());
								}
								if(null != _bodyview){
									_bodyview.removeAllViews();
									onLoginUI(_bodyview, msg.arg1, _username, _pwdstring, _lockPassword, _autoLogin);
								}
							}
						}else if(2 == msg.what){
							relogin();
						}else if(3 == msg.what){
							initUpdateUI();
						}
					}
				}catch(Exception e){

				}finally{
				}
				// Every message is reported as handled, including unknown codes.
				return true;
			}});
	}
}
