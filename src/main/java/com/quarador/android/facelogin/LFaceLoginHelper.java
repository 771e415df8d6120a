/*
 * Drives face login and face registration for a single user through a camera screen, stored face
 * records and the HiAI vision service. Callers set the user name, the body view and the listeners,
 * call init, and then call startVerify or startRegister. Each captured picture is sent to a
 * verify, store or compare routine according to the current mode. That routine runs on a framework
 * worker and posts a coded message back to the handler, which updates the mask tips, notifies a
 * listener and releases the vision service. Enablement and registration state live in the
 * LoginFace row for the user, looked up by user name.
 */
package com.quarador.android.facelogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiai.vision.common.ConnectionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.face.FaceComparator;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginFace;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.widget.ILCamera2ViewListener;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LCamera2FaceLoginMask;
import com.quarador.android.widget.LCamera2View;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Receives camera callbacks and handler messages. One instance is shared through getInstance, so
 * every field below persists between login attempts.
 */
public class LFaceLoginHelper implements Handler.Callback, ILCamera2ViewListener
{
	/**
	 * Set lazily by the synchronized getInstance.
	 */
	private static LFaceLoginHelper instance    = null;          

	private Context                 _context      = null;
	private LinearLayout            _view        = null;
	private LCamera2View            _camera      = null;
	private LCamera2FaceLoginMask  _mask        = null;             //人脸数据遮罩
	private TextView                _btnview     = null;
	private Handler                 _handler     = null;
	/**
	 * Set by whichever fires first: the connect callback, the disconnect callback or the 800 ms
	 * timeout message. This makes sure the init result is reported at most once per init call.
	 */
	private boolean                 _initfinish  = false;
	/**
	 * True only after the vision service connects. When it is false, getEnable returns false
	 * without touching the database.
	 */
	private boolean				    _enable      = false;
	/**
	 * Decides the type given to a newly created LoginFace row, and so whether face login starts on
	 * for a user seen for the first time.
	 */
	private boolean        			_defaultenable = true;
	private String				    _username    = null;
	/**
	 * Mode used to route pictures. 0 verifies against the stored face, 1 stores the first
	 * registration picture, and 2 compares a second picture against the one just stored.
	 */
	private int				        _type        = 0;
	//样式
	private Bitmap		            _backicon    = null;             //背景图片
	private Shader                  _bgshader    = null;
	private int                     _titlecolor  = 0;                //标题
	private int        			    _bgcolor0    = 0;                //背景色
	private int        			    _bgcolor1    = 0;                //背景色
    private ILFaceLoginListener     _listener    = null;
    private ILFaceLoginRegListener     _reglistener    = null;

	/**
	 * 设置注册监听接口
	 * @param listener
	 */
	public void setRegListener(ILFaceLoginRegListener listener)
	{
		_reglistener = listener;
	}
    /**
     * 设置验证监听接口
     * @param listener
     */
	public void setListener(ILFaceLoginListener listener)
	{
		_listener = listener;
	}
	public void setBodyView(LinearLayout view)
	{
		_view = view;
	}
	/**
     * 设置用户名称
     * @param username
     */
	public void setUserName(String username)
	{
		_username = username;
	}
	/**
	 * Returns the first LoginFace row whose userName matches. It returns null for an empty name, a
	 * missing context, no match or any query failure, so callers cannot tell "not registered"
	 * apart from "lookup failed".
	 */
	private  LoginFace getLoginFace(String userName)
	{
		try
		{
			if(_context != null && !TextUtils.isEmpty(userName))
			{
				QueryBuilder qb = LDBHelper.getQueryBuilder(_context, LoginFace.class);
				if(qb != null)
				{
					qb.where().eq("userName",userName);
					return LDBHelper.queryForFirst(_context, LoginFace.class, qb.prepare());
				}
			}
		}
		catch (Exception ex)
		{ }
		finally
		{ }
		return null;
	}
	private LoginUserInfo getLoginUserInfo(String username)
	{
		try
		{
			if(!TextUtils.isEmpty(username))
			{
				QueryBuilder qb = LDBHelper.getQueryBuilder(_context, LoginUserInfo.class);
				if(qb != null)
				{
					qb.where().eq("userName", username);
					return LDBHelper.queryForFirst(_context, LoginUserInfo.class, qb.prepare());
				}
			}
		}
		catch (Exception ex)
		{ }
		finally
		{ }
		return null;
	}

	/**
	 * Sets the user's LoginUserInfo login type to 0 when a row exists; a missing row is skipped.
	 */
	private void updataLoginUserInfo()
	{
		try
		{
			if(!TextUtils.isEmpty(_username))
			{
				LoginUserInfo user =  getLoginUserInfo(_username);
	 			if(user != null)
	 			{
	 				user.setLoginType(0);
 				    LDBHelper.update(_context, LoginUserInfo.class, user);
	 			}
			}
		}
		catch (Exception ex)
		{ }
		finally
		{ }
	}
	/**
	 * Turning the stored type to 0 makes later getEnable calls return false for this user. The
	 * creation time is also refreshed.
	 */
	private void disable()
	{
		try
		{
			if(!TextUtils.isEmpty(_username))
			{
				LoginFace face =  getLoginFace(_username);
	 			if(face != null)
	 			{
 				    face.setType(0);
 				    face.setCreattime(new Date());
 				    LDBHelper.createOrUpdate(_context, LoginFace.class, face);
	 			}
			}
		}
		catch (Exception ex)
		{ }
		finally
		{ }
	}
	
	//对比人脸数据
	public void checkFace(final String userName,final Bitmap bitmap0)
	{
		// Does nothing when the context, name or picture is missing. When face login is disabled,
		// message 1 reports failure instead of running a comparison.
		if(_context != null && !TextUtils.isEmpty(userName) && bitmap0 != null)
		{
			if(getEnable())
			{
				// Decoding, comparing and the database read run on a framework task. The result
				// comes back to the handler's thread as a message.
				FrameworkManager.getInstance().doTask(new Runnable()
				{
					@Override
					public void run()
					{
						// Stays 0 unless the service answers isSamePerson true. A missing stored
						// icon, an undecodable icon, a null response or any exception all count as
						// a mismatch.
						int issame   = 0;
						Bitmap bitmap1 = null;
						try
						{
							LoginFace face = getLoginFace(userName);
							if(face != null && face.getIcon() != null)
							{
								bitmap1 = BitmapFactory.decodeByteArray(face.getIcon(), 0, face.getIcon().length);
								if(bitmap1 != null)
								{
									//华为的
									FaceComparator comparator = new FaceComparator(_context);
									Frame f0 = new Frame();
									Frame f1 = new Frame();
									f0.setBitmap(bitmap1);
									f1.setBitmap(bitmap0);
									// The stored face goes in as the first frame and the new
									// capture as the second. The answer is read from the nested
									// faceCompare object.
									JSONObject faceCompare = comparator.faceCompare(f0, f1, null);
									if (null != faceCompare) {
										JSONObject result = faceCompare.getJSONObject("faceCompare");
										if (null != result)
										{
											boolean isPeople = result.getBoolean("isSamePerson"); // true : 是同一个人
											if (isPeople) {
												issame = 1;
											}
										}
									}
								}
							}
						}
						catch (Exception ex)
						{
						    issame = 0;
						}
						finally
						{
							if (_mask != null)
							{
								_mask.showTips(1 == issame ? "验证成功" : "验证失败");
							}
							try
							{
								// The pause leaves the success or failure tip on screen for about
								// 600 ms before the result message lets the caller move on.
								Thread.sleep(600);
							}
							catch (InterruptedException e)
							{
							}
							if (_handler != null)
							{
								Message message = _handler.obtainMessage();
								if (message != null)
								{
									// Message 0 carries the match result in arg1 (1 = same person,
									// 0 = not), and handleMessage hands it straight to
									// onLFaceLoginFinish.
									message.what = 0;
									message.arg1 = issame;
									_handler.sendMessage(message);
								}
							}
							// Both bitmaps are recycled once the comparison is done, so the
							// caller's picture cannot be reused after this call.
							if (bitmap1 != null && !bitmap1.isRecycled())
							{
								bitmap1.recycle();
							}
							if (bitmap0 != null && !bitmap0.isRecycled())
							{
								bitmap0.recycle();
							}
						}
					}
				});
			}
			else
			{
				if (_handler != null)
				{
					_handler.sendEmptyMessage(1);
				}
			}
		}
	}

	
	
	/**
	 *对比注册人脸数据
	 */
	private void checkRegFace(final String userName,final Bitmap bitmap0)
	{
		// Uses the same comparison as checkFace. The difference is that a match marks the stored
		// face as registered, and the result goes out as message 3 without a tip or pause.
		if(_context != null && !TextUtils.isEmpty(userName) && bitmap0 != null)
		{
			if(getEnable())
			{
				FrameworkManager.getInstance().doTask(new Runnable()
				{
					@Override
					public void run()
					{
						int issame   = 0;
						Bitmap bitmap1 = null;
						try
						{
							LoginFace face = getLoginFace(userName);
							if(face != null && face.getIcon() != null)
							{
								bitmap1 = BitmapFactory.decodeByteArray(face.getIcon(), 0, face.getIcon().length);
								if(bitmap1 != null)
								{

									FaceComparator comparator = new FaceComparator(_context);
									Frame f0 = new Frame();
									Frame f1 = new Frame();
									f0.setBitmap(bitmap1);
									f1.setBitmap(bitmap0);
									JSONObject faceCompare = comparator.faceCompare(f0, f1, null);
									if (null != faceCompare) {
										JSONObject result = faceCompare.getJSONObject("faceCompare");
										if (null != result) {
											boolean isPeople = result.getBoolean("isSamePerson"); // true : 是同一个人
											if (isPeople) {
												issame = 1;
											}
										}
									}
								}
								// A status of 1 is what isRegFace checks. Only a confirmed second
								// capture flips it, never the first stored picture.
								if(1 == issame)
								{
									face.setStatus(1);
									LDBHelper.createOrUpdate(_context, LoginFace.class, face);
								}
							}
						}
						catch (Exception ex)
						{	
						}
						finally
						{
							if (_handler != null)
							{
								Message message = _handler.obtainMessage();
								if (message != null)
								{
									message.what = 3;
									message.arg1 = issame;
									_handler.sendMessage(message);
								}
							}
							if (bitmap1 != null && !bitmap1.isRecycled())
							{
								bitmap1.recycle();
							}
							if (bitmap0 != null && !bitmap0.isRecycled())
							{
								bitmap0.recycle();
							}
						}
					}
				});
			}
			else
			{
				if (_handler != null)
				{
					_handler.sendEmptyMessage(1);
				}
			}
		}
	}
	
	private void regFace(final String userName,final Bitmap bitmap)
	{
		// Stores the first registration picture and does not depend on getEnable. If the user has
		// no LoginFace row, nothing is saved, but message 2 is still sent.
		if(_context != null && !TextUtils.isEmpty(userName) && bitmap != null)
		{
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						LoginFace face = getLoginFace(userName);
						if(face != null)
						{
							face.setCreattime(new Date());
			 	            // The picture is saved losslessly as PNG into the row's icon. The
			 	            // stream is pre-sized to the raw pixel byte count, for example
			 	            // 4,000,000 bytes for a 1000x1000 ARGB_8888 bitmap.
			 	            ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());
			 			    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			 			    face.setIcon(stream.toByteArray());
			 			    LDBHelper.createOrUpdate(_context, LoginFace.class, face);
						}
					}
					catch (Exception ex)
					{}
					finally
					{
						if (bitmap != null)
						{
							bitmap.recycle();
						}
						// Message 2 switches the mode to 2, so the next capture is compared
						// against the face just stored.
						if(_handler != null)
						{
							Message message = _handler.obtainMessage();
							if(message != null)
							{
								message.what = 2;
								_handler.sendMessage(message);
							}
						}
					}
				}
			});
		}
	}
	
	public boolean isFaceLogin()
	{
		return getEnable();
	}
	/**
	 * Face login is on only after the service has connected. With no context or user name it
	 * reports true. A user without a row gets one created with _defaultenable as its type, and
	 * that default is returned. An existing row must have type 1, and any exception yields false.
	 */
	public boolean getEnable()
	{
        //是否开启人脸登录,判断人脸识别SDK的后台开启
        try
        {
        	if(_enable)
        	{
        		if(_context != null && !TextUtils.isEmpty(_username))
				{
					LoginFace face = getLoginFace(_username);
					if(face == null)
					{
						face = new LoginFace();
						// The row id is a random UUID with its dashes removed, giving 32 hex
						// characters.
						face.setId(UUID.randomUUID().toString().replace("-", ""));
						face.setUserName(_username);
						face.setType(_defaultenable ? 1 : 0);
						face.setIntother(1);
						face.setCreattime(new Date());
						LDBHelper.create(_context, LoginFace.class, face);
						return _defaultenable;
					}
					else
					{
						if(1 != face.getType())
						{
							return false;
						}
					}
				}
        		return true;
        	}
        }
        catch (Exception ex)
        {
        	return false;
        }
        finally
        { }
        return false;
	}
	public boolean isRegFace()
	{
		// Reports registered only when the user's row exists with status 1. A missing row or a
		// lookup error reads as not registered.
		try
		{
			if(_context != null && !TextUtils.isEmpty(_username))
			{
				LoginFace face = getLoginFace(_username);
				if(face != null)
				{
					return 1 == face.getStatus();
				}
			}
		}
		catch (Exception ex)
		{}
		finally
		{}  
		return false;
	}
	//注册
	public void startRegister()
	{
		// The mode has to be set before start so that the mask title and the button label pick the
		// registration text.
		_type = 1;
		if(getEnable() && !TextUtils.isEmpty(_username))
		{
			start();
		}
		else
		{
            // When registration cannot start, the listener is still told it finished, and the
            // vision service is released.
            if(_reglistener != null)
            {
            	_reglistener.onLFaceLoginRegFinish();
            }
            VisionBase.destroy();
		}
	}
	//验证
	public void startVerify()
	{
		_type = 0;
		if(getEnable() && !TextUtils.isEmpty(_username))
		{
			start();
		}
		else
		{
            if(_listener != null)
            {
            	// A value of -1 is the same code the cancel path and the disabled path report.
            	_listener.onLFaceLoginFinish(-1);
            }
            VisionBase.destroy();
		}
	}
	
	private void start()
	{
		try
		{
            // Any earlier camera is closed before the body view is rebuilt, so restarting does not
            // leave a second camera open.
            if(_camera != null)
            {
                _camera.close();
            }
            if(_view != null)
            {
		    	_view.removeAllViews();
		    	FrameLayout root = new FrameLayout(_context);
		    	root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		    	_view.addView(root);
				_mask = new LCamera2FaceLoginMask(_context);
				if(_mask != null)
				{
					_mask.setTitle(_type == 0 ? "人脸识别登录" : "注册人脸识别登录");
					if(_bgshader != null) { _mask.setBackgroundShader(_bgshader); }
					// Both gradient colors must be non-zero to be applied, so a fully transparent
					// 0 value in either one leaves the mask's own background.
					if(_bgcolor0 != 0 && _bgcolor1 != 0) { _mask.setBackgroundColor(_bgcolor0, _bgcolor1); }
					if(_backicon != null) { _mask.setBackground(_backicon); }
					if(_titlecolor != 0) { _mask.setTitleColor(_titlecolor); }
					_camera = new LCamera2View(_context);
					if(_camera != null)
					{
						LinearLayout.LayoutParams camera2para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						_camera.setLayoutParams(camera2para);
						_camera.setLayoutParams(camera2para);
						_camera.setFaceEnable(true);
						_camera.setMask(_mask);
						root.addView(_camera);
						_camera.setListener(this);
						// The camera gets this helper as its listener before the front camera
						// opens, so every captured picture reaches onLCamera2ViewTakePicture.
						_camera.startFront();
					}
				}
				LinearLayout btnroot = new LinearLayout(_context);
				btnroot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				btnroot.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
				root.addView(btnroot);
				LBorderLinearLayout  btnroot2 = new LBorderLinearLayout(_context);
				// The button measures 120 x 36 density units and sits 120 units above the bottom.
				// At density 3.0 that is 360 x 108 px with a 360 px margin.
				LinearLayout.LayoutParams btnpara = new LinearLayout.LayoutParams((int)((float)FrameworkManager.getInstance().getDensity()*120), (int)((float)FrameworkManager.getInstance().getDensity()*36));
				btnpara.setMargins(0, 0, 0, (int)((float)FrameworkManager.getInstance().getDensity()*120));
				btnroot2.setLayoutParams(btnpara);
				btnroot2.setGravity(Gravity.CENTER);
				btnroot2.setBackgroundColor(0);
				btnroot2.setFilletRadius((float)2);
				btnroot2.setBorderColor(Color.WHITE);
				btnroot.addView(btnroot2);
				btnroot2.setOnClickListener(new View.OnClickListener()
			    {
			        @Override
			        public void onClick(View view)
			        {
			        	// The click is posted as message -2 rather than handled inline, so
			        	// cancelling always goes through handleMessage.
			        	if(_handler != null) { _handler.sendEmptyMessage(-2); }
			        }
		        });
				_btnview = new TextView(_context);
				if(_btnview != null)
				{
					_btnview.setTextColor(Color.WHITE);
					_btnview.setTextSize(UIManager.getInstance().FontSize18);
					_btnview.setText(_type == 0 ? "其他方式登录" : "取消注册");
					btnroot2.addView(_btnview);
				}
            }
		}
		catch (Exception ex)
        {}
		finally
        {}
	}
	public void setDefaultEnable(boolean enable)
	{
		_defaultenable = enable;
	}
	public void setTitleColor(int titlecolor)
	{
		_titlecolor = titlecolor;
	}
	public void setBackgroundShader(Shader shader)
	{
		_bgshader = shader;
	}
	public void setBackgroundColor(int bgcolor0,int bgcolor1)
	{
		_bgcolor0  = bgcolor0;
		_bgcolor1  = bgcolor1;
	}
	public void setBackground(Bitmap icon)
	{
		_backicon  = icon;
	}
	
	/**
	 * Does nothing for a null context. The stored context is used by every database call and by
	 * the face comparator afterwards.
	 */
	public void init(Context context)
	{
		if(context != null)
		{
			try
			{
				_context = context;	
				LDBHelper.createTable(context, LoginFace.class);					
				//初始化
				_initfinish = false;
				_enable = false;
		        // Whichever of connect or disconnect fires first decides the init result, and
		        // later callbacks are ignored because of _initfinish.
		        VisionBase.init(context,new ConnectionCallback()
		        {
		            @Override
		            public void onServiceConnect()
		            {
			    	   if(!_initfinish)
					   {
						   _initfinish = true;
						   _enable = true;
			               if(_listener != null) { _listener.onLFaceLoginInitFinish(1); }
					   }
		            }
		            @Override
		            public void onServiceDisconnect()
		            {
		            	if(!_initfinish)
		            	{
		            		_initfinish = true;
		            		_enable = false;
		            		if(_listener != null) { _listener.onLFaceLoginInitFinish(0); }
		            	}
		            }
		        });
		        // If neither callback has arrived after 800 ms, message -1 reports the init result
		        // instead. At that point _enable is still false, so 0 is reported.
		        if(_handler != null) { _handler.sendEmptyMessageDelayed(-1, 800); }
	        }
			catch (Exception ex)
			{}
			finally
			{}
		}
	}
	public void stop()
	{
		try
		{
		    // Only notifies the listener with -1. The camera and the vision service are left as
		    // they are.
		    if(_listener != null) { _listener.onLFaceLoginFinish(-1); }
	     }
		catch (Exception ex)
		{}
		finally
		{}
	}
	 /** 
     * 同步方法   创建实例
     * @return 
     */  
    public synchronized static LFaceLoginHelper getInstance()
    {
        if(instance == null)
        {
        	instance = new LFaceLoginHelper();
        }
        return instance;
    }
	
	public LFaceLoginHelper()
	{
		// A Handler built from a Callback binds to the Looper of the constructing thread. The
		// first getInstance call therefore has to come from a thread that has a Looper, such as
		// the main thread.
		_handler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if(msg == null)
		{
            return true;
		}
		try
		{
			// Cancelling also turns face login off for this user and resets their login type. This
			// happens in both modes, so a cancelled attempt leaves face login disabled until the
			// row's type is set back to 1.
			if(-2 == msg.what)
			{
                //取消支持人脸登录
		        disable();
		        updataLoginUserInfo();
                 
				 // Mode 0 reports to the login listener. Modes 1 and 2 report to the registration
				 // listener.
				 if(_type == 0)
				 {
			        if(_mask != null) { _mask.showTips("取消登录"); }
				    if(_listener != null) { _listener.onLFaceLoginFinish(-1); }
				    VisionBase.destroy();
				 }
				 else
				 {
					if(_mask != null) { _mask.showTips("取消注册"); }
				    if(_reglistener != null) { _reglistener.onLFaceLoginRegFinish();  }
				    VisionBase.destroy();
				 }
			}
			else if(-1 == msg.what)
			{
				// Only acts when neither service callback has answered yet.
				if(!_initfinish)
				{
					_initfinish = true;
					if(_listener != null) { _listener.onLFaceLoginInitFinish(getEnable() ? 1 : 0); }
				}
			}
			else if(msg.what == 0)
			{
				if(_listener != null) { _listener.onLFaceLoginFinish(msg.arg1); }
				VisionBase.destroy();
			}
			else if(1 == msg.what)
			{
				if(_listener != null) { _listener.onLFaceLoginFinish(-1); }
				VisionBase.destroy();
			}
			else if(2 == msg.what)
			{
				// Moving to mode 2 and resetting the mask prepares the second capture that
				// confirms registration.
				_type = 2;
				if(_mask != null)
				{
					_mask.rest();
				}
			}
			else if(3 == msg.what)
		    {
				if(_mask != null)
				{
					// arg1 holds 1 when the second picture matched the stored face.
					_mask.showTips(1 == msg.arg1 ? "注册成功" : "注册失败");
				}
			    if(_reglistener != null) { _reglistener.onLFaceLoginRegFinish();  }
			    VisionBase.destroy();
		    }
		}
		catch (Exception ex)
		{}
		finally
		{}
		return true;
	}

	@Override
	public void onLCamera2ViewFinish(View v, List<Bitmap> bitmaps)
	{}
	@Override
	public void onLCamera2ViewTakePicture(View v, Bitmap bitmap)
	{
		if(bitmap != null)
		{
			try
			{
			    // Verification and the confirming capture close the camera after handing off the
			    // picture. The first registration capture leaves it open so a second picture can
			    // be taken.
			    if(_type == 0)
			    {
			    	checkFace(_username,bitmap);
					if(_camera != null)
					{
						_camera.close();
					}
			    }
			    else if(1 == _type)
			    {
			    	regFace(_username,bitmap);
			    }
			    else if(2 == _type)
			    {
			    	checkRegFace(_username,bitmap);
					if(_camera != null)
					{
						_camera.close();
					}
			    }
			}
			catch (Exception ex)
			{  }
			finally
			{
				
			}
		}
	}
	@Override
	public void onLCamera2ViewClose(View v)
	{}
}
