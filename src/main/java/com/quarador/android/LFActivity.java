/*
 * Builds the common base screen that every activity extends: it assembles the root view tree,
 * starts the framework's helpers, and runs background server checks for device binding, cluster
 * address, app resources, terms of use and launch images. Background threads and client callbacks
 * never touch the UI directly; they post small integer codes to one Handler, and handleMessage
 * turns each code into an action on the main thread. Cross-module requests and events travel as
 * integer-coded LSMsgCall messages through FrameworkManager, which also holds shared state such as
 * window size, status bar height and the main layout. Lifecycle pairs keep resources balanced:
 * onStart/onStop run the login timer, onResume/onPause register the broadcast receivers and run
 * LNetHelper, and onDestroy stops the helpers and clears the client tasks. Camera, file chooser
 * and scanner results come back through onActivityResult, which tells them apart by request code
 * plus the pendingResultAction tag set before launch.
 */
package com.quarador.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginLaunchTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.widget.LNetTipsView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * @class public class LFActivity extends Activity
 * @extends Activity
 * @brief Activity类的扩展类
 * @brief 该类是Activity类的扩展类，所有的Activity类都应该从该类继承
 */
public class LFActivity extends Activity implements Handler.Callback, ViewTreeObserver.OnGlobalLayoutListener, ILNetListener, ILPingListener
{
	//网络状态显示提示
	private LNetTipsView             netTipsView           = null;
	/**
	 * Top strip, hidden by default, that onCreate sizes to the status bar height; subclasses
	 * reveal or recolour it through setStatusBarVisibility and setStatusBarBackgroundColor.
	 */
	private LinearLayout             statusBarView         = null;
	/**
	 * Holds the form container; onCreate hands it to FrameworkManager as the main layout, and
	 * onGlobalLayout reads its height to track the usable window height.
	 */
	private RelativeLayout           rootLayout            = null;
	//主体容器
	private LinearLayout             formContainer         = null;
	//主体视图
	private LinearLayout             bodyView              = null;
	
	/**
	 * Created in onCreate on the main thread, so messages posted from timers, worker tasks and
	 * client callbacks are handled there; those callers check it for null because it does not
	 * exist before onCreate.
	 */
	private Handler                  handler               = null;
	//屏幕密度（每英寸像素数）
	private float                    density               = (float) 1.0;
	//屏幕宽度（像素）
	private int                      widthPixels           = 0;
	
	//屏幕高度（像素）
	private int                      heightPixels          = 0;
	/**
	 * Set by the first back press and cleared by message -1 after two seconds, so a second press
	 * inside that window exits.
	 */
	protected boolean                isExit                = false;
	
	/**
	 * Only a normal exit lets clearCache delete the file cache; setNormalExit keeps it in step
	 * with FrameworkManager.
	 */
	private boolean                  normalExit            = false;

	protected int                    showType              = 0;

	//屏幕分辨率描述类
	private DisplayMetrics  displayMetrics                 = null;

	//Activity结果
	private String                   pendingResultAction   = null;

	//文件选择器ID
	private String                   chooserTag            = null;

	//相机（拍照片）文件路径
	private String                   cameraFilePath        = null;

	//默认开启返回键退出
	private boolean                  backKeyFinish         = true;

	//默认开启退出时清空cookies
	private boolean                  cleanCookiesOnExit    = true;

	//默认开启表单缩进标识
	private boolean                  formIndentEnable      = true;

	/**
	 * This flag and netEnable are read only in onCreate, so a subclass must set them before
	 * calling super.onCreate for them to take effect.
	 */
	private boolean                  logEnable             = true;
	private boolean                  netEnable             = true;

	//默认开启ping
	private boolean                  pingEnable            = true;
	/**
	 * While the last ping failed, setNetTipsVisible refuses to hide the tip, so a network-state
	 * callback cannot clear a server-unreachable warning.
	 */
	private boolean                  pingFailed            = false;

	private boolean                  synDataEnable         = true;

	//会话过期的处理
	private int                      sessionTimeoutAction  = 1;

	//短信发送的广播接收器
	private BroadcastReceiver        smsSendReceiver       = null;
	private BroadcastReceiver        smsDeliveredReceiver  = null;
	/**
	 * Lets another component close this activity by broadcasting its action; registered in
	 * onResume and unregistered in onPause.
	 */
	private BroadcastReceiver        finishReceiver        = null;
	/**
	 * Replaced on every onStart and cancelled in onStop, so at most one periodic login check runs
	 * while the activity is visible.
	 */
	private Timer                    loginTimer            = null;

	/**
	 * Asks the server whether this device may run the app, and returns false only when the server
	 * demands binding and this device is not bound. Any exception, a missing client or a null
	 * reply counts as allowed, so network failure never blocks startup.
	 */
	private boolean checkDeviceBinding()
    {
        try
        {
            // When verification is off, no server call is made and the device is treated as
            // allowed.
            if(FrameworkManager.getInstance().getDeviceVerificationEnable())
            {
                LEAPServiceClient __client = FrameworkManager.getInstance().getClient();
                if(__client != null)
                {
                    EntityBean __args = new EntityBean();
                    __args.put("appname",FrameworkManager.getInstance().getResourceName());
                    __args.put("equipmentno",FrameworkManager.getInstance().getDeviceId_2());
                    // Runs on a worker thread from runStartupChecks, because the client call is a
                    // blocking network request.
                    EntityBean __result = (EntityBean)__client.call("studiov2_searchEquipment", EntityBean.class, __args);
                    // Rule: mustbind 1 with bindstatus other than 1 rejects the device, and
                    // bindstatus 2 also erases the local account data. Example: mustbind=1,
                    // bindstatus=0 gives false with data kept; mustbind=1, bindstatus=2 erases and
                    // gives false; mustbind=0 always gives true.
                    if(__result != null)
                    {
                        //如果服务器要求验证设备
                        if( 1 == __result.getInt("mustbind",0) && 1 != __result.getInt("bindstatus",0))
                        {
                            //各终端绑定出现异常
                            if( 2 == __result.getInt("bindstatus",0))
                            {
                                //清理账户信息
                                FrameworkManager.getInstance().eraseData(this);
                            }
                            //请求终端绑定
                            return false;
                        }
                    }
                }
            }
        }
        catch (Exception e) {}
        finally {}
        return true;
    }

	/**
	 * Fetches the cluster server address once and stores it in FrameworkManager; later calls do
	 * nothing while a non-empty address is stored. Errors are swallowed and the result is always
	 * true.
	 */
	private boolean updateClusterServerUrl()
	{
		try
		{
			// Skips the network round trip when an address is already known.
			if(TextUtils.isEmpty(FrameworkManager.getInstance().getClusterServerUrl()))
			{
				LEAPServiceClient __client = FrameworkManager.getInstance().getClient();
				if(__client != null)
				{
					String __clusterServerUrl = (String) __client.call("app_getLeapClusterUri",String.class);
					FrameworkManager.getInstance().setClusterServerUrl(__clusterServerUrl);
				}
			}
		}
		catch (Exception e) {}
		finally {}
		return true;
	}

	/**
	 * Loads per-app server settings for watermark, launch images and screen sharing. Each setting
	 * is applied only when its key is present, so a reply missing a key leaves the earlier value
	 * untouched.
	 */
	private boolean applyAppResource()
	{
		try
		{
			LEAPServiceClient __client = FrameworkManager.getInstance().getClient();
			if(__client != null)
			{
				EntityBean __result = (EntityBean)__client.call("studiov2_app_searchAppResource", EntityBean.class, FrameworkManager.getInstance().getResourceName());
				// A null reply changes nothing; the watermark and share flags are taken as enabled
				// only when the value is exactly 1.
				if(__result != null)
				{
					//水印
					if(__result.containsKey("watermarkenable"))
					{
						FrameworkManager.getInstance().setWaterMarkEnable(this, (1 == __result.getInt("watermarkenable",0))?true:false);
					}
					//启动图片
					if(__result.containsKey("startimage"))
					{
						FrameworkManager.getInstance().initLaunch(this,__result.getBeans("startimage"));
					}
					//共享屏幕
					if(__result.containsKey("sharescreen"))
					{
						FrameworkManager.getInstance().setShareScreenEnable(this, (1 == __result.getInt("sharescreen",0))?true:false);
					}
				}
			}
		}
		catch (Exception e) {}
		finally {}
		return true;
	}

	/**
	 * Runs the three server checks in order on a background task so onCreate is not blocked by
	 * network calls.
	 */
	private void runStartupChecks()
    {
        FrameworkManager.getInstance().doTask(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A rejected device posts -2, which shows a toast and finishes the activity on
                    // the main thread; the remaining checks still run meanwhile.
                    if(!checkDeviceBinding())
                    {
                        if(null != handler)
                        {
                            handler.sendEmptyMessage(-2);
                        }
                    }
                    // These run whatever the binding result is, and each swallows its own
                    // failures.
                    updateClusterServerUrl();
                    applyAppResource();
                    return;
                }
                catch (Exception e) {return;}
                finally {}
            }
        });
    }

	/**
	 * Wires the push listener and then initialises push; the listener is set first so the init,
	 * connect and token callbacks are not lost.
	 */
	private void initPush()
    {
        LPushHelper.getInstance().setListener(new IPushListener()
        {
            @Override
            public void onInit(int code)
            {
                if(FrameworkManager.getInstance().getDebug())
                {
                    LogHelper.getInstance().i(getClass(),"Push Init " + code);
                }
            }

            @Override
            public void onConn(int code)
            {
                if(FrameworkManager.getInstance().getDebug())
                {
                    LogHelper.getInstance().i(getClass(),"Push Conn " + code);
                }
            }

            @Override
            public void onToken(final String name, final String token)
            {
                if(FrameworkManager.getInstance().getDebug())
                {
                    LogHelper.getInstance().i(getClass(),"Push Token " + name + " " +token);
                }
                // A token without a channel name, or a name without a token, is not sent to the
                // server.
                if(TextUtils.isEmpty(name) || TextUtils.isEmpty(token))return;
                FrameworkManager.getInstance().doTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            LEAPServiceClient __client = FrameworkManager.getInstance().getClient();
                            EntityBean __args = new EntityBean();
                            if(null != __client)
                            {
                                __args.put("name",name);
                                __args.put("token",token);
                                __args.put("device",FrameworkManager.getInstance().getDeviceId_2());
                                __client.call("app_sendToken",void.class,__args);
                            }
                            return;
                        }
                        catch (Exception e) {return;}
                        finally {}
                    }
                });
            }
        });
        // Callbacks may arrive on non-UI threads, so the token upload is done on a background task
        // rather than inline.
        LPushHelper.getInstance().init(this);
    }

	/**
	 * Starts a periodic timer whose thread posts message 3, so checkLoginTimeout runs on the main
	 * thread. Any earlier timer is cancelled first so repeated onStart calls never stack timers.
	 */
	private void startLoginTimer()
    {
        try
        {
            // Cancelling the previous timer stops its thread; without this each restart would
            // leave another timer posting checks.
            if(null != loginTimer)
            {
                loginTimer.cancel();
            }
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    if(null != handler)
                    {
                        handler.sendEmptyMessage(3);
                    }
                }
            };
            loginTimer = new Timer();
            if(null != loginTimer)
            {
                // The first check fires after 60 seconds (Timer delays are in milliseconds), then
                // repeats every getLoginTimeOut() milliseconds.
                loginTimer.schedule(timerTask, 60 * 1000, FrameworkManager.getInstance().getLoginTimeOut());
            }
            return;
        }
        catch (Exception e) {return;}
        finally {}
    }
	/**
	 * Cancels the login timer and always clears the field in finally, so a later startLoginTimer
	 * builds a fresh Timer instead of reusing a cancelled one.
	 */
	private void stopLoginTimer()
    {
        try
        {
            if(null != loginTimer)
            {
                loginTimer.cancel();
            }
        }
        catch (Exception e) {}
        finally
        {
            loginTimer = null;
        }
    }

	/**
	 * Shows the server-update form at level 0; reached through message 0, which the client's
	 * update task posts.
	 */
	private void showServerUpdate()
	{
		try
		{
			LServerUpdateForm __form = new LServerUpdateForm(this);
			FrameworkManager.getInstance().showForm(this,__form,0);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Forces a relogin when the time since login, measured by server time, is greater than the
	 * timeout. Example: login at 1000, server time 5000 and timeout 3000 gives a gap of 4000 and a
	 * relogin; a gap of exactly 3000 does not.
	 */
	private void checkLoginTimeout()
    {
        try
        {
            // Both times come from FrameworkManager, so the gap and the timeout must be in the
            // same units for the comparison to hold.
            long __delta = FrameworkManager.getInstance().getServerTime() - FrameworkManager.getInstance().getLoginTime();
            if(FrameworkManager.getInstance().getLoginTimeOut() < __delta)
            {
                FrameworkManager.getInstance().relogin();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Deletes a file or a whole directory tree depth first; null is ignored and any exception
     * stops the walk quietly, leaving whatever was not yet deleted.
     */
    protected void deleteDir(File dir)
    {
        try
        {
            if(dir == null)
            {
                return;
            }
            // Children are removed before the directory itself because File.delete fails on a
            // directory that still has entries.
            if(dir.isDirectory())
            {
                File[] files = dir.listFiles();
                if(files != null && files.length > 0)
                {
                    for(int i = 0; i < files.length; i++)
                    {
                        deleteDir(files[i]);
                    }
                }
            }
            // Return value ignored: a file that cannot be deleted is simply left behind.
            dir.delete();
            return;
        }
        catch (Exception e) {return;}
        finally {}
    }

    /**
     * Opens the terms form only while the local record says the user has not agreed; it is reached
     * through message 2 after syncTermsAgreement finishes.
     */
    private void showTermsIfNeeded()
    {
        if(!LTermsHelper.getInstance().getAgree(this))
        {
            LTermsForm __termsForm = new LTermsForm(this);
            FrameworkManager.getInstance().showForm(this, __termsForm, 0);
        }
    }

	/**
	 * Keeps the terms agreement in sync with the server in one of two ways. If agreement is
	 * already recorded locally, it only uploads it once when not yet uploaded. Otherwise it asks
	 * the server for the user's status and may fetch the terms page; that branch always ends by
	 * posting message 2 so the terms form can be shown.
	 */
	private void syncTermsAgreement()
    {
        // The agreed branch returns without posting message 2, so the terms form is never
        // requested once the user has agreed.
        if(LTermsHelper.getInstance().getAgree(this))
        {
            if(!LTermsHelper.getInstance().getUpload(this))
            {
                FrameworkManager.getInstance().doTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            LEAPServiceClient __client = FrameworkManager.getInstance().getClient();
                            if(__client != null)
                            {
                                Boolean __success = (Boolean) __client.call("studiov6_app_saveAgreeMent", Boolean.class, FrameworkManager.getInstance().getDeviceId_2());
                                if(__success != null && (boolean) __success)
                                {
                                    LTermsHelper.getInstance().setUpload(LFActivity.this.getApplicationContext());
                                }
                            }
                        }
                        catch (Exception e) {}
                        finally {}
                    }
                });
            }
            return;
        }
        // Runs whenever agreement is not recorded locally, including the first launch.
        FrameworkManager.getInstance().doTask(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    LEAPServiceClient __client = FrameworkManager.getInstance().getClient();
                    if(__client != null)
                    {
                        EntityBean __bean = (EntityBean)__client.call("studiov6_app_searchAgreeMent", EntityBean.class, FrameworkManager.getInstance().getLoginSystemName(), FrameworkManager.getInstance().getLoginSystemArea(), FrameworkManager.getInstance().getDeviceId_2());
                        String __userAgreementUrl = null;
                        // Priority order: hasread 1 marks agreement locally; otherwise an htmlurl
                        // is stored for the form; otherwise a relative url is joined to the server
                        // address and downloaded. Only the last case sets a download URL.
                        if(__bean != null)
                        {
                            if(1 == __bean.getInt("hasread"))
                            {
                                LTermsHelper.getInstance().setAgree(LFActivity.this);
                            }
                            else if(!TextUtils.isEmpty(__bean.getString("htmlurl")))
                            {
                                LTermsHelper.getInstance().setAgreeUrl(LFActivity.this, __bean.getString("htmlurl"));
                            }
                            else if(!TextUtils.isEmpty(__bean.getString("url")))
                            {
                                __userAgreementUrl = __client.getServerUrl() + __bean.getString("url");
                            }
                        }
                        // The page is saved as terms.html under <external
                        // storage>/<appdir>/system/terms, creating the directory first when it is
                        // missing or is a plain file.
                        if(!TextUtils.isEmpty(__userAgreementUrl))
                        {
                            //用户协议
                            File __terms = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "terms");
                            if(!__terms.exists() || !__terms.isDirectory())
                            {
                                __terms.mkdirs();
                            }
                            __client.download(__userAgreementUrl, new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "terms", "terms.html"), null, null, null);
                        }
                    }
                }
                catch (Exception e)
                {
                }
                finally
                {
                    // Posted in finally so the terms check on the main thread runs even when the
                    // server call throws.
                    if(null != handler)
                    {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

	/**
	 * On a background task, deletes the old launch directory under external storage and then
	 * re-downloads any launch image recorded for this app whose local file is missing. Each
	 * downloaded row gets its new path written back to the database.
	 */
	private void refreshLaunchImages()
	{
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			
			@Override
			public void run()
			{
				try
				{
					// The directory is deleted before the database walk, so rows that point into
					// it then fail the existence check below.
					FrameworkManager.getInstance().deleteDir(new File(Environment.getExternalStorageDirectory() , FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "launch"));
					QueryBuilder<LoginLaunchTable,String> __queryBuilder = LDBHelper.getQueryBuilder(getApplicationContext(), LoginLaunchTable.class);
					if(__queryBuilder != null)
					{
						// Only rows whose resname matches the current resource name are
						// considered.
						__queryBuilder.where().eq("resname", FrameworkManager.getInstance().getResourceName());
						List<LoginLaunchTable> __list = LDBHelper.query(getApplicationContext(), LoginLaunchTable.class, __queryBuilder.prepare());
				    	if(__list != null && __list.size() > 0)
				    	{
				    		for(int i=0;i<__list.size();i++)
				    		{
				    			if(!TextUtils.isEmpty(__list.get(i).getImageurl()))
				    			{
				    				//本地图片不存在时重新下载
				    				boolean __missing = TextUtils.isEmpty(__list.get(i).getImagepath());
				    				// A row counts as missing when its stored path is empty or
				    				// does not name an existing regular file; rows without an
				    				// image URL are skipped.
				    				if(!__missing)
				    				{
				    					File __file = new File(__list.get(i).getImagepath());
				    					__missing = !__file.exists() || !__file.isFile();
				    				}
				    				if(__missing)
				    				{
				    					LEAPServiceClient __client = FrameworkManager.getInstance().getClient();
				    					if(__client != null)
				    					{
				    						// Downloads go to the app-specific external files
				    						// directory under launch, named by the row's image
				    						// name; the row is updated only when download reports
				    						// success.
				    						File __imageFile = new File(getExternalFilesDir("launch"),__list.get(i).getImagename());
						    				if(__client.download(__list.get(i).getImageurl(), __imageFile, null, null, null))
						    				{
						    					__list.get(i).setImagepath(__imageFile.getAbsolutePath());
						    					//更新到数据库
						    					LDBHelper.update(getApplicationContext(), LoginLaunchTable.class, __list.get(i));
						    				}
				    					}
				    				}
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
					
				}
			}
		});
	}

	/**
	 * Launches the barcode scanner activity for a result. The module name falls back from the
	 * argument to FrameworkManager's configured name and then to "Quarador.zxing". The result
	 * returns under request code 1, shared with the camera and told apart by pendingResultAction.
	 */
	private void startZxingScan(String params,String charset)
	{
		try
		{
			//参数
			if(TextUtils.isEmpty(params))
			{
				// Example: params null and no configured name ends with "Quarador.zxing"; a
				// non-empty argument is used as given.
				params = FrameworkManager.getInstance().getZxingResourceName();
			}
			if(TextUtils.isEmpty(params))
			{
				params = "Quarador.zxing";
			}
			//获取类名
			Class<?> __clazz = FrameworkManager.getInstance().getModuleClass(this, params, null, "com.quarador.android.zxing.CaptureActivity");
			// A null class means the module could not be loaded; a toast is shown and nothing is
			// started.
			if(__clazz != null)
			{
				Intent zxingIntent = new Intent(this,__clazz);//CaptureActivity
				zxingIntent.setAction("com.google.zxing.client.android.SCAN");
				// A blank or whitespace-only charset is not passed, so the scanner uses its own
				// default.
				if(charset != null && !"".equals(charset.trim()))
		        {
		        	zxingIntent.putExtra("CHARACTER_SET", charset.trim());
		        }
				// Set before launching so onActivityResult can route the request-code-1 result to
				// the scanner branch.
				pendingResultAction = "OnZxingResult";
				startActivityForResult(zxingIntent, 1);
			}
			else
			{
				Toast.makeText(this, "模块加载失败", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * Marks the window secure, which blocks screenshots and screen recording, unless screen
	 * sharing is enabled for this app. onCreate calls this before super.onCreate and
	 * setContentView so the flag is in place before anything is shown.
	 */
	private void applyScreenSecurity()
	{
		try
		{
			if(!FrameworkManager.getInstance().getShareScreenEnable(this))
			{
				//设置不允许截屏
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
		catch (Exception e) {}
		finally {}
	}
	
	protected void setFormIndentEnable(boolean enable)
	{
		this.formIndentEnable = enable;
	}
	
	protected void setCleanCookiesOnExit(boolean enable)
	{
		this.cleanCookiesOnExit = enable;
	}
	
	protected void setBackKeyFinish(boolean enable)
	{
		this.backKeyFinish = enable;
	}
	
	/**
	 * Updates both the local flag read by clearCache and the copy held by FrameworkManager.
	 */
	protected void setNormalExit(boolean enable)
	{
		this.normalExit = enable;
		FrameworkManager.getInstance().setNormalExit(enable);
	}
	
	/**
	 * Removes cached marks older than one month before now. Example: run on 15 March, the cutoff
	 * is 15 February at the same time of day.
	 */
	private void cleanMarkCache()
	{
		try
		{
			Calendar __calendar = Calendar.getInstance();
			if(__calendar != null)
			{
				__calendar.setTime(new Date());
				// Calendar.add adjusts the day when needed, e.g. 31 March minus one month gives 28
				// or 29 February.
				__calendar.add(Calendar.MONTH, -1);
				FrameworkManager.getInstance().cleanMarkCacheBefore(this, __calendar.getTime());
			}
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * Reads the platform's internal status_bar_height resource id by reflection and converts it to
	 * pixels for this display. Any reflection or lookup failure falls through to the fixed value
	 * at the end.
	 */
	public int getBarHeight()
	{
        try
        {
        	Class<?> __class = Class.forName("com.android.internal.R$dimen");
            if(__class != null)
            {
            	Object __object = __class.newInstance();
            	if(__object != null)
            	{
            		// The field holds a resource id, not a size; getDimensionPixelSize turns that
            		// id into pixels using the current density.
            		Field __field = __class.getField("status_bar_height");
            		if(__field != null)
            		{
            			Object __temp = __field.get(__object);
            			if(__temp != null)
            			{
            				Resources __resources = getResources();
                    		if(__resources != null)
                    		{
                    			return  __resources.getDimensionPixelSize(Integer.parseInt(__temp.toString()));
                    		}
            			}
            		}
            	}
            }
        }
        catch (Exception e) {}
        finally {}
        // Fallback used when the internal resource cannot be read; onCreate stores whatever this
        // returns as the status bar height.
        return 38;
    }

	public void setStatusBarVisibility(int visibility)
	{
		if(statusBarView != null)
		{
			statusBarView.setVisibility(visibility);
		}
	}
	
	public void setStatusBarBackgroundColor(int color)
	{
		if(statusBarView != null)
		{
			statusBarView.setBackgroundColor(color);
		}
	}
	
	/**
	 * Returns the height from the last metrics read, or 0 before onCreate or after onDestroy has
	 * cleared the metrics.
	 */
	private int getScreenHeight()
    {
        if(displayMetrics != null)
        {
            return(displayMetrics.heightPixels);
        }
        return 0;
    }
	/**
	 * Creates LWebService by reflection with this activity as its Context and registers it under
	 * "sys". Nothing is registered if the class cannot be loaded, has no Context constructor, or
	 * does not implement IWebService.
	 */
	private void registerWebService()
	{
		try
		{
			Class<?> __webServiceClazz = Class.forName("com.quarador.android.widget.LWebService");
			if(__webServiceClazz != null)
			{
				Constructor<?> __constructor = __webServiceClazz.getConstructor(Context.class);
				if(__constructor != null)
				{
					Object __object = __constructor.newInstance(this);
					if(__object != null)
					{
						// The type check keeps a loaded class that does not implement IWebService
						// from being registered.
						if(__object instanceof IWebService)
						{
							FrameworkManager.getInstance().regWebService("sys", (IWebService) __object);
						}
					}
				}
			}
		}
		catch (Exception e) {}
	}
	protected void setLogEnable(boolean enable)
	{
		this.logEnable = enable;
	}
	
	protected void setNetEnable(boolean enable)
	{
		this.netEnable = enable;
	}

	protected void setPingEnable(boolean enable)
	{
		this.pingEnable = enable;
	}

	protected void setSynDataEnable(boolean enable)
	{
		this.synDataEnable = enable;
	}

	/**
	 * Shows or hides the network tip bar. Hiding is ignored while the last ping failed, and
	 * showing sets the text only when the bar is not already visible, so a second warning never
	 * replaces the text of one already on screen.
	 */
	private void setNetTipsVisible(boolean visible,String text)
	{
		try
		{
			if(netTipsView != null)
			{
				if(!visible)
				{
					// Keeps the server-unreachable warning on screen until a successful ping
					// clears pingFailed.
					if(!pingFailed)
					{
						if(netTipsView.getVisibility() != View.GONE)
						{
							netTipsView.setVisibility(View.GONE);
						}
					}
				}
				else
				{
					// Empty text keeps the tip's previous text.
					if(netTipsView.getVisibility() != View.VISIBLE)
					{
						if(!TextUtils.isEmpty(text))
						{
							netTipsView.setText(text);
						}
						netTipsView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		catch (Exception e) {}
		finally {}
	}
	
	//创建模块安装信息表
	private void createModuleInstallTable()
	{
		// Creates the module install table at version 2 and adds seven extra columns; the table
		// version is raised to 2 only when addColumn returns 1. All errors are swallowed so
		// startup continues.
		try
		{
			//创建表
			LDBHelper.createTable(this, moduleInstallTable.class, 2);

			// Names and types are paired by index, so both arrays must keep the same length and
			// order; e.g. "title" is TEXT and "i0" is INTEGER.
			String[] __nv_nt = new String[]{
					"title",
					"s0",
					"s1",
					"s2",

					"i0",
					"i1",
					"i2"
			};
			String[] __nv_t = new String[]{
					"TEXT",
					"TEXT",
					"TEXT",
					"TEXT",

					"INTEGER",
					"INTEGER",
					"INTEGER"
			};

			//添加字段
			int __result = LDBHelper.addColumn(this, moduleInstallTable.class,1, __nv_nt, __nv_t);
			// Any other result leaves the stored version as it was.
			if(1 == __result)
			{
				//升级表版本号为2
				LDBHelper.setTableVision(this, moduleInstallTable.class, 2);
			}
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * Order matters here: the secure window flag is applied before super.onCreate, the Handler
	 * exists before any task that posts to it, and the view tree is built and set before the
	 * window size is read. Every step sits inside one try, so an exception skips all the steps
	 * after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			//截屏设置
			applyScreenSecurity();
			// Super is called after the secure flag is set so the window never appears without it.
			super.onCreate(savedInstanceState);
			
			// Bound to the main looper because onCreate runs on the UI thread.
			handler = new Handler(this);
			
			LogHelper.getInstance().init(this);
			LogHelper.getInstance().setUserName(FrameworkManager.getInstance().getUserName());
			LogHelper.getInstance().setResName(FrameworkManager.getInstance().getResourceName());
			// Crash capture starts only when logging is enabled; old logs are trimmed and the
			// module table is created either way.
			if(logEnable)
			{
				LogHelper.getInstance().startErrorCatch();
			}
			LogHelper.getInstance().removeLog(FrameworkManager.getInstance().getLogTimeOut());
			//创建模块安装信息表
			createModuleInstallTable();

			LTaskHelper.getInstance().init(this);
			FrameworkManager.getInstance().initDeviceInfo(this);
			FrameworkManager.getInstance().initWaterMark(this);
			FrameworkManager.getInstance().setStatusBarHeight(getBarHeight());
			// Handles the LS messages that need this activity: -3 with two parameters opens the
			// camera, -5 with four parameters opens the file chooser, -6 starts the scanner. Any
			// other code, or the wrong parameter count, does nothing, and the listener always
			// returns null.
			addILSMsgListener(new ILSMsgListener()
			{
				
				@Override
				public Object onLSMsg(int what, Object... params)
				{
					try
					{
						// Example: LSMsgCall(-3, "OnCameraCall", "true") opens the camera saving
						// under the Camera folder, while a three-parameter -3 message is ignored.
						if(-3 == what && params != null && 2 == params.length)
						{
							if("OnCameraCall".equals(params[0]))
							{
								openCamera(Boolean.valueOf(params[1].toString()));
							}
						}
						else if(-5 == what && params != null && 4 == params.length)
						{
							if("OnFileChooserCall".equals(params[0]))
							{
								openFileChooser(params[1].toString(), params[2].toString(), params[3].toString());
							}
						}
						else if(-6 == what)
						{
							//zxing
							startZxingScan(((params != null && params.length > 0 && params[0] != null)?params[0].toString():null),((params != null && 1 < params.length && params[1] != null)?params[1].toString():null));
						}
						return(null);
					}
					catch (Exception e) {return(null);}
					finally {}
				}
			});
			// Density and width are taken from the default display; the height is read later,
			// after setContentView.
			displayMetrics = new DisplayMetrics();
			if(displayMetrics != null)
			{
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				density = displayMetrics.density;
				widthPixels = displayMetrics.widthPixels;
			}
			FrameworkManager.getInstance().setDensity(density);
			FrameworkManager.getInstance().setWinwidth(widthPixels);
			LinearLayout __mainLayout = new LinearLayout(this);
			__mainLayout.setOrientation(LinearLayout.VERTICAL);
			
			// View tree: a vertical layout holding the hidden status strip, the hidden network
			// tip, then rootLayout, which holds a grey formContainer with a white horizontal
			// bodyView inside.
			statusBarView = new LinearLayout(this);
			if(statusBarView != null)
			{
				statusBarView.setBackgroundColor(0x00000000);
				statusBarView.setVisibility(View.GONE);
				__mainLayout.addView(statusBarView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FrameworkManager.getInstance().getStatusBarHeight()));
			}
			
			//网络状态提示
			netTipsView = new LNetTipsView(this);
			// Stays gone until a network or ping callback reports a problem.
			if(netTipsView != null)
			{
				LinearLayout.LayoutParams __params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				netTipsView.setLayoutParams(__params);
				//默认不显示
				netTipsView.setVisibility(View.GONE);
				__mainLayout.addView(netTipsView);
			}
			
			// Fills the remaining space below the status strip and tip bar.
			rootLayout = new RelativeLayout(this);
			//设置容器边框样式
			if(rootLayout != null)
			{
				formContainer = new LinearLayout(this);
				if(formContainer != null)
				{
					formContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					formContainer.setBackgroundColor(Color.rgb(205, 205, 205));
					rootLayout.addView(formContainer);
					
					bodyView = new LinearLayout(this);
					if(bodyView != null)
					{
						bodyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						bodyView.setOrientation(LinearLayout.HORIZONTAL);
						bodyView.setBackgroundColor(Color.rgb(255, 255, 255));
						formContainer.addView(bodyView);
						// Each layout pass of bodyView calls onGlobalLayout, which tracks the real
						// height of rootLayout; onDestroy removes this listener.
						bodyView.getViewTreeObserver().addOnGlobalLayoutListener(this);
					}
				}
				__mainLayout.addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			
			// FrameworkManager gets rootLayout as the main layout only after the tree is attached.
			setContentView(__mainLayout);
			
			FrameworkManager.getInstance().setMainLayout(rootLayout);
			
			// This first height is the display height; onGlobalLayout replaces it with the
			// measured height of rootLayout.
			heightPixels = getScreenHeight();
			FrameworkManager.getInstance().setWinheight(heightPixels);
			
			// The client may run this task off the main thread, so it only posts message 0 and the
			// update form is shown in handleMessage.
			FrameworkManager.getInstance().getClient().addUpdateTask(new Runnable()
			{
				
				@Override
				public void run()
				{
					if(null != handler)
					{
						handler.sendEmptyMessage(0);
					}
				}
			});
			
			// A session event posts message 1, which handleMessage turns into onSessionTimeout.
			FrameworkManager.getInstance().getClient().addSessionTask(new Runnable()
			{
				
				@Override
				public void run()
				{
					if(null != handler)
					{
						handler.sendEmptyMessage(1);
					}
				}
			});
			
			// A network event posts message 4, which pings the server when pinging is enabled.
			FrameworkManager.getInstance().getClient().addNetTask(new Runnable()
			{
				
				@Override
				public void run()
				{
					if(null != handler)
					{
						handler.sendEmptyMessage(4);
					}
				}
			});
			// Starts the background server checks after the handler and views exist, since a
			// rejected device posts -2.
			runStartupChecks();
			FrameworkManager.getInstance().initWebView(this,3);
			registerWebService();
			LNetHelper.getInstance().init(this);
			// When disabled, the network helper is still initialised but this activity is not
			// registered as a listener here.
			if(netEnable)
			{
				LNetHelper.getInstance().addListener(this);
				LNetHelper.getInstance().start();
			}
			// Without the ping listener, ping results never reach onLPingFinish and pingFailed
			// stays false.
			if(pingEnable)
			{
				LPingHelper.getInstance().setListener(this);
			}
			LTrackerHelper.getInstance().init(this);
			LTrackerHelper.getInstance().upload();
			// These background jobs run after the client tasks are set up; failures inside them do
			// not stop onCreate.
			syncTermsAgreement();
			refreshLaunchImages();
			//前端模块图片
			FrameworkManager.getInstance().deleteDir(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules" + File.separator + "images"));
			//推送注册设备
			initPush();
			LogHelper.getInstance().uploadLoginLog();
			LogHelper.getInstance().uploadBusinessLog();
			LogHelper.getInstance().uploadErrorLog();
		}
		catch (Exception e) {}
		finally {}
	}
	
	/**
	 * Recomputes the window size after a configuration change and, when form indent is enabled,
	 * centres forms in landscape. Size deltas go to FrameworkManager before the stored width and
	 * height are replaced.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		try
		{
			int __w = 0;
			int __h = 0;
			if(displayMetrics != null)
			{
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				__w = displayMetrics.widthPixels;
				__h = getScreenHeight();
			}
			// A zero size, e.g. when displayMetrics was cleared, skips the resize but still
			// applies the indent below.
			if(__w > 0 && __h > 0)
			{
				FrameworkManager.getInstance().changeWinSize(__w - widthPixels, __h - heightPixels);
				widthPixels = __w;
				heightPixels = __h;
			}
			if(formIndentEnable)
			{
				// Orientation 1 is Configuration.ORIENTATION_PORTRAIT; portrait removes all indent
				// and padding, any other orientation centres the forms.
				if(1 == getResources().getConfiguration().orientation)
				{
					setFormIndent(0, 0, 0, 0);
					if(formContainer != null)
					{
						formContainer.setPadding(0, 0, 0,0);
					}
					FrameworkManager.getInstance().restForms();
				}
				else
				{
					// Half the width-height difference goes on each side. Example: 1920x1080 gives
					// 840, so 420 pixels left and right.
					int __t = __w - __h;
					setFormIndent(__t / 2, 0, __t / 2, 0);
					if(formContainer != null)
					{
						formContainer.setPadding(__t / 2, 0, __t / 2, 0);
					}
					FrameworkManager.getInstance().restForms();
				}
			}
			super.onConfigurationChanged(newConfig);
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * Stops the helpers and clears the client's session, network and update tasks so they can no
	 * longer post to this handler. It then clears caches and cookies as configured and removes the
	 * layout listener before dropping view references.
	 */
	@Override
	protected void onDestroy()
	{
		LPingHelper.getInstance().stop();
		LogHelper.getInstance().stop();
		LNetHelper.getInstance().stop();
		LTrackerHelper.getInstance().stop();
		// Without clearing these tasks the client would keep running callbacks that post to a
		// destroyed activity.
		FrameworkManager.getInstance().getClient().cleanSessionTask();
		FrameworkManager.getInstance().getClient().cleanNetTask();
		FrameworkManager.getInstance().getClient().cleanUpdateTask();
		clearCache();
		//清理书签
		cleanMarkCache();
		LDownloadFileProgressManager.getInstance().OnDestroy();
		if(cleanCookiesOnExit)
		{
			FrameworkManager.getInstance().cleanCookies(this);
		}
		FrameworkManager.getInstance().onDestroy();
		// The listener is removed while bodyView is still referenced; after nulling it could not
		// be removed.
		if(bodyView != null)
		{
			bodyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		bodyView = null;
		rootLayout = null;
		displayMetrics = null;
		cameraFilePath = null;
		chooserTag = null;
		pendingResultAction = null;
		super.onDestroy();
	}
	
	protected LinearLayout getBodyView()
	{
		return this.bodyView;
	}
	
	protected void setWaterMarkText(String text)
	{
		FrameworkManager.getInstance().setWaterMarkText(text);
	}
	
	protected void setWaterMarkEnable(boolean enable)
	{
		FrameworkManager.getInstance().setWaterMarkEnable(this, enable);
	}
	
	protected float getDensity()
	{
		return this.density;
	}
	
	protected int getWidthPixels()
	{
		return this.widthPixels;
	}
	
	protected int getHeightPixels()
	{
		return this.heightPixels;
	}
	
	protected void setAppRootDir(String rootDir)
	{
		FrameworkManager.getInstance().setAppdir(rootDir);
	}
	
	protected String getAppRootDir()
	{
		return FrameworkManager.getInstance().getAppdir();
	}
	
	/**
	 * Null forms are ignored; the overloads without a level show at level 0.
	 */
	protected void showForm(LFView formView, int level)
	{
		if(formView == null)
		{
			return;
		}
		FrameworkManager.getInstance().showForm(this, formView, level);
	}
	
	protected void showForm(LFView view)
	{
		if(view == null)
		{
			return;
		}
		FrameworkManager.getInstance().showForm(this, view, 0);
	}
	
	/**
	 * The flag is passed to the form's setBackKeyClose before the form is shown.
	 */
	protected void showForm(LFView view, boolean isDestroyOnClose)
    {
        if(view == null)
        {
            return;
        }
        view.setBackKeyClose(isDestroyOnClose);
        FrameworkManager.getInstance().showForm(this, view, 0);
    }

	protected void showForm(LFView view, int level, boolean isDestroyOnClose)
    {
        if(view == null)
        {
            return;
        }
        view.setBackKeyClose(isDestroyOnClose);
        FrameworkManager.getInstance().showForm(this, view, level);
    }

	protected void closeAllForm()
	{
		FrameworkManager.getInstance().closeAllForm();
	}
	
	protected void closeFormByLevel(int level)
	{
		FrameworkManager.getInstance().closeForm(level,true);
	}

	protected void destroyAllForm()
	{
		FrameworkManager.getInstance().destroyAllForm();
	}

	protected LinearLayout getFormBodyView(int level)
	{
		return FrameworkManager.getInstance().getFormBodyView(level);
	}

	protected int getFormWidth(int level)
	{
		return FrameworkManager.getInstance().getFormWidth(level);
	}
	
	protected int getFormHeight(int level)
	{
		return FrameworkManager.getInstance().getFormHeight(level);
	}
	
	protected int getFormBodyHeight(int level)
	{
		return FrameworkManager.getInstance().getBodyHeight(level);
	}
	protected int getFormBodyWidth(int level)
	{
		return FrameworkManager.getInstance().getBodyWidth(level);
	}
	/**
	 * Back key priority: close the topmost visible form, then let key-back listeners claim the key
	 * from the most recently added to the first, then run the double-press exit. The back key is
	 * always consumed unless an exception is thrown; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				// A visible form absorbs the back press, so the exit prompt only appears with no
				// form open.
				if(FrameworkManager.getInstance().hasVisibleForm())
				{
					FrameworkManager.getInstance().closeTopForm();
					return(true);
				}
				List<ILKeyBackListener> listeners = FrameworkManager.getInstance().getKeyBackListeners();
				if(listeners != null && listeners.size() > 0)
				{
					// Walks backwards so the listener added last gets the first chance; the first
					// one returning true stops the walk.
					for(int i=listeners.size()-1;i>=0;i--)
					{
						if(listeners.get(i).onLKeyBack(keyCode,event))
						{
							return(true);
						}
					}
				}
				// Reached only when no form and no listener took the key.
				handleBackPress();
				return(true);
			}
			catch (Exception e) {}
			finally {}
		}
		return super.onKeyDown(keyCode, null);
	}
	
	/**
	 * Clears the file cache only for a normal exit and only when the app is configured to clean
	 * cache on exit.
	 */
	protected void clearCache()
	{
		if(normalExit)
		{
			if(FrameworkManager.getInstance().getCleanCacheOnExit(this))
			{
				FrameworkManager.getInstance().clearFileCache(this);
			}
		}
	}
	
	/**
	 * Double-press exit: the first press shows a hint and schedules message -1, which clears
	 * isExit after 2000 ms; a second press inside that window exits. Example: presses at 0 ms and
	 * 1500 ms exit, presses at 0 ms and 2500 ms only show the hint twice.
	 */
	private void handleBackPress()
	{
		try
		{
			if(!isExit)
			{
				this.isExit = true;
				Toast.makeText(getApplicationContext(),"再按一次退出程序", Toast.LENGTH_SHORT).show();
				if(null != handler)
				{
					// The delayed -1 message is what re-arms the prompt.
					handler.sendEmptyMessageDelayed(-1, 2000);
				}
			}
			else
			{
				// Marked as a normal exit first so onDestroy's clearCache may run; then either
				// finish or let listeners handle the "appfinish" message.
				setNormalExit(true);
				if(backKeyFinish)
				{
					finish();
				}
				else
				{
					FrameworkManager.getInstance().LSMsgCall(-1, "appfinish");
				}
			}
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * Setting true makes the next back press exit without the hint.
	 */
	protected void setReturnKeyExitAPP(boolean isExit)
	{
		this.isExit = isExit;
	}

	protected void addILSMsgListener(ILSMsgListener listener)
	{
		FrameworkManager.getInstance().addILSMsgListener(listener);
	}
	
	protected void removeILSMsgListener(ILSMsgListener listener)
	{
		FrameworkManager.getInstance().removeILSMsgListener(listener);
	}

	protected void LSMsgCall(int what,Object... params)
	{
		FrameworkManager.getInstance().LSMsgCall(what,params);
	}

	protected void setFormMargin(int leftMargin,int topMargin,int rightMargin,int bottomMargin)
	{
		FrameworkManager.getInstance().setFormMargin(leftMargin, topMargin, rightMargin, bottomMargin);
	}
	
	protected void setFormIndent(int left,int top,int right,int bottom)
	{
		FrameworkManager.getInstance().setFormIndent(left, top, right, bottom);
	}
	
	protected boolean hasSimCard()
	{
		return FrameworkManager.getInstance().hasSimCard(this);
	}

	protected void callPhone(String telNumber)
    {
        FrameworkManager.getInstance().callPhone(this, telNumber);
    }

    protected void sendMessage(String MdnNumber,String MdnContent,boolean multi)
    {
        FrameworkManager.getInstance().sendMessage(this, MdnNumber, MdnContent, multi);
    }

	protected void callCamera()
	{
		FrameworkManager.getInstance().callCamera(this);
	}

	/**
	 * Creates and registers the SMS status and finish receivers, restarts the network helper,
	 * checks the login timeout, and sends -23 to LS listeners. Each receiver created here is
	 * unregistered in onPause, keeping registrations balanced across resume cycles.
	 */
	public void onResume()
    {
        super.onResume();

        // Maps the send result to LSMsgCall(-10, success, reason); result codes not listed here
        // produce no message.
        smsSendReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                switch(getResultCode())
                {
                    case Activity.RESULT_OK:
                        LSMsgCall(-10, true,null);
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        LSMsgCall(-10, false,"RESULT_ERROR_GENERIC_FAILURE");
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        LSMsgCall(-10, false,"RESULT_ERROR_NO_SERVICE");
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        LSMsgCall(-10, false,"RESULT_ERROR_NULL_PDU");
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        LSMsgCall(-10, false,"RESULT_ERROR_RADIO_OFF");
                        break;
                }
            }
        };

        smsDeliveredReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                switch(getResultCode())
                {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
            }
        };
        
        // Finishes only for the exact finish action, as a normal exit so the cache rules of
        // onDestroy apply.
        finishReceiver = new BroadcastReceiver()
        {
			
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if(intent != null && "com.quarador.android.finish".equals(intent.getAction()))
				{
					setNormalExit(true);
					LFActivity.this.finish();
				}
			}
		};

        // The filter actions must match those used by whoever sends the SMS and finish broadcasts.
        registerReceiver(smsDeliveredReceiver, new IntentFilter("com.quarador.sms.delivered"));
        registerReceiver(smsSendReceiver, new IntentFilter("com.quarador.sms.send"));
        registerReceiver(finishReceiver, new IntentFilter("com.quarador.android.finish"));
        
        LNetHelper.getInstance().start();
        // Catches a login that expired while the activity was in the background, without waiting
        // for the timer.
        checkLoginTimeout();
        FrameworkManager.getInstance().LSMsgCall(-23);
    }

    /**
     * Undoes onResume: unregisters the three receivers, stops the network helper and sends -24 to
     * LS listeners.
     */
    public void onPause()
    {
        super.onPause();
        if(smsSendReceiver != null)
        {
            unregisterReceiver(smsSendReceiver);
        }
        if(smsDeliveredReceiver != null)
        {
            unregisterReceiver(smsDeliveredReceiver);
        }
        if(finishReceiver != null)
        {
        	unregisterReceiver(finishReceiver);
        }
        LNetHelper.getInstance().stop();
        FrameworkManager.getInstance().LSMsgCall(-24);
    }

    /**
     * Starts the login timer and sends -22; onStop stops the timer and sends -25.
     */
    protected void onStart()
    {
        super.onStart();
        startLoginTimer();
        FrameworkManager.getInstance().LSMsgCall(-22);
    }

    protected void onStop()
    {
        super.onStop();
        stopLoginTimer();
        FrameworkManager.getInstance().LSMsgCall(-25);
    }
	
	/**
	 * Starts the camera writing to a new UUID-named JPEG under external storage: <appdir>/Camera
	 * for report images, <appdir>/system/Camera otherwise. A missing app directory or an
	 * uncreatable folder stops the launch.
	 */
	private void openCamera(boolean isReportImage)
	{
		try
		{
			//清空临时缓存
			resetPendingState();
			// The pending result state is cleared first so a leftover chooser tag or camera path
			// cannot be reported with this result.
			Intent __intent = new Intent("android.media.action.IMAGE_CAPTURE");//ACTION_IMAGE_CAPTURE
			UUID __uuid = UUID.randomUUID();
			if(__uuid != null)
			{
				String __path = FrameworkManager.getInstance().getAppdir();
				if(__path == null || "".equals(__path))
				{
					Toast.makeText(this, "无法获取相机目录", Toast.LENGTH_SHORT).show();
					return;
				}
				File __dir = null;
				// Example: appdir "app" and isReportImage true gives <external
				// storage>/app/Camera/<uuid>.jpg.
				if(isReportImage)
				{
					__dir = new File(Environment.getExternalStorageDirectory() , __path + "/Camera");
				}
				else
				{
					__dir = new File(Environment.getExternalStorageDirectory() , __path + "/system/Camera");
				}
				if(!__dir.exists())
				{
					if(!__dir.mkdirs())
					{
						Toast.makeText(this, "无法创建临时目录", Toast.LENGTH_SHORT).show();
					}
				}
				// When mkdirs failed, a toast is shown and the camera is not started because the
				// directory still does not exist.
				if(__dir.exists())
				{
					File __file = new File(__dir,__uuid + ".jpg");
					if(__file.exists())
					{
						__file.delete();
					}
					__intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(__file));
					pendingResultAction = "OnCameraResult";
					startActivityForResult(__intent, 1);
					// Stored for onActivityResult, which scans the file and reports this path; the
					// action tag set above selects that branch.
					cameraFilePath = __file.getAbsolutePath();
				}
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
		}
		finally
		{
			
		}
	}
	
	/**
	 * Clears the chooser tag, result action and camera path so a new request or unhandled result
	 * starts with nothing pending.
	 */
	private void resetPendingState()
	{
		//文件选择器ID
		chooserTag = null;

		//Activity结果
		pendingResultAction = null;

		//相机（拍照片）文件路径
		cameraFilePath = null;
	}
	
	/**
	 * Opens a system chooser for openable content of the given MIME type; accept is the chooser
	 * title and id comes back with the result. Result uses request code 3 and the
	 * "OnFileChooserResult" tag.
	 */
	private void openFileChooser(String accept, String acceptTypes,String id)
	{
		try
		{
			//清空临时缓存
			resetPendingState();
			Intent __intent = new Intent(Intent.ACTION_GET_CONTENT);
			pendingResultAction = "OnFileChooserResult";
			chooserTag = id;
			__intent.setType(acceptTypes);
			__intent.addCategory(Intent.CATEGORY_OPENABLE);
			// When no app can handle the intent, ActivityNotFoundException shows a prompt to
			// install a file manager.
			startActivityForResult(Intent.createChooser(__intent, accept), 3);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {}
		finally {}
	}
	
	/**
	 * Handles request code 1 from LPermissionHelper. A denial whose rationale must not be shown
	 * opens the settings screen and stops; other denials cause the permissions to be requested
	 * again; when everything is granted the helper finishes.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		try
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if(1 == requestCode)
			{
				boolean __restart = false;
				if(grantResults != null)
				{
					for(int i=0;i<grantResults.length;i++)
					{
						if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
						{
							// shouldShowRequestPermissionRationale returns false for a permanently
							// denied permission, so asking again would not show a dialog and only
							// settings can change it.
							boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i]);
							if(!showRequestPermission)
							{
								LPermissionHelper.getInstance().startSettings(this);
								return;
							}
							else
							{
								__restart = true;
							}
						}
					}
				}
				// Example: two denials, both with rationale, request again; one without rationale
				// opens settings before this point.
				if(__restart)
				{
					LPermissionHelper.getInstance().requestPermission(this);
				}
				else
				{
					LPermissionHelper.getInstance().finish();
				}
			}
		}
		catch (Exception e) {}
		finally {}
	}
	
	/**
	 * Routes successful results by request code and action tag: 1 is camera or scanner, 2 notifies
	 * -4, 3 is the file chooser. Fully handled camera and chooser results return early; everything
	 * else resets the pending state and is forwarded as -27 with the raw code, result and data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			if(resultCode == RESULT_OK)
			{
				// Request code 1 is shared, so pendingResultAction decides whether this is a
				// camera or a scanner result.
				if(1 == requestCode)
				{
					if("OnZxingResult".equals(pendingResultAction))
					{
						
					}
					else if("OnCameraResult".equals(pendingResultAction))
					{
						// Scans the new photo into the media library and reports its path with -3.
						new SingleMediaScanner(this, new File(cameraFilePath));
						LSMsgCall(-3,"OnCameraResult",cameraFilePath);
						//清空临时缓存
						pendingResultAction = null;
						// Returns before the -27 forward, so listeners of unhandled results never
						// see the camera result.
						return;
					}
					else
					{
						//相机（录象），录音等操作
					}
				}
				else if( 2 == requestCode)
				{
					// The -4 notification is skipped while the back-press exit window is open.
					if(!isExit)
					{
						LSMsgCall(-4,"OnPdfByERenEBenResult");
					}
				}
				else if( 3== requestCode)
				{
					if("OnFileChooserResult".equals(pendingResultAction))
					{
						if(data == null || data.getData() == null)
						{
							
						}
						else
						{
							String __path = data.getDataString();
				            if(__path != null && !"".equals(__path))
				            {
				                // Content URIs are resolved to a file path through the MediaStore
				                // DATA column; if the cursor is empty or has no such column, the
				                // URI string itself is reported.
				                if(__path.startsWith("content://"))
				                {
				                    String[] __proj = {MediaStore.Images.Media.DATA};
				                    Cursor __actualimagecursor = getContentResolver().query(data.getData(), __proj, null, null, null);
				                    if(__actualimagecursor != null)
				                    {
				                        int actual_image_column_index;
				                        String img_path;
				                        if(__actualimagecursor.moveToFirst())
				                        {
				                            actual_image_column_index = __actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				                            if(actual_image_column_index >= 0)
				                            {
				                                img_path = __actualimagecursor.getString(actual_image_column_index);
				                                __path = img_path;
				                            }
				                        }
				                        __actualimagecursor.close();
				                    }
				                }
				                else
				                {
				                    __path = data.getData().getPath();
				                }
				            }
				            if(__path != null && !"".equals(__path))
				            {
				                LSMsgCall(-5,"OnFileChooserResult",chooserTag,__path);
				            }
				            // The chooser result returns here even when no path was found, so it
				            // is not forwarded as -27.
				            return;
						}
					}
				}
			}
			// Reached for cancelled results and for results not handled above.
			resetPendingState();
			//回调未处理的数据
			FrameworkManager.getInstance().LSMsgCall(-27, requestCode,resultCode,data);
			super.onActivityResult(requestCode, resultCode, data);
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * 0 restarts the app on session timeout, 1 (the default) relogs in, and any other value
	 * ignores it.
	 */
	protected void setOnSessionTimeoutWhatTodo(int todo)
	{
		this.sessionTimeoutAction = todo;
	}

	/**
	 * Runs on the main thread through message 1 posted by the client's session task.
	 */
	protected void onSessionTimeout()
	{
		if(this.sessionTimeoutAction == 0)
		{
			FrameworkManager.getInstance().LSMsgCall(-1,"restart");
		}
		else if(1 == this.sessionTimeoutAction)
		{
			FrameworkManager.getInstance().relogin();
		}
	}
	
	/**
	 * Keeps the window height equal to the measured height of rootLayout, e.g. when the keyboard
	 * resizes the view. Example: stored 1920 and measured 1700 send a change of -220 and store
	 * 1700.
	 */
	@Override
	public void onGlobalLayout()
	{
		try
		{
			if(rootLayout != null)
			{
				FrameworkManager.getInstance().changeWinSize(0, rootLayout.getHeight() - heightPixels);
				heightPixels = rootLayout.getHeight();
				FrameworkManager.getInstance().setWinheight(heightPixels);
			}
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * Dispatches the codes posted by background work: -2 rejected device, -1 re-arm back exit, 0
	 * update form, 1 session timeout, 2 terms, 3 login check, 4 ping. Unknown codes are ignored
	 * and every message counts as handled.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if(null != msg)
		{
			try
			{
				if(-2 == msg.what)
				{
					Toast.makeText(this, "设备受限", Toast.LENGTH_SHORT).show();
					finish();
				}
				else if(-1 == msg.what)
				{
					isExit = false;
				}
				else if(msg.what == 0)
				{
					showServerUpdate();
				}
				else if(1 == msg.what)
				{
					onSessionTimeout();
				}
				else if(2 == msg.what)
				{
					showTermsIfNeeded();
				}
				else if(3 == msg.what)
				{
					checkLoginTimeout();
				}
				else if(4 == msg.what)
				{
					if(pingEnable)
					{
						LPingHelper.getInstance().ping(FrameworkManager.getInstance().getClient().getServerUrl());
					}
				}
			}
			catch (Exception e) {}
			finally {}
		}
		// Returning true tells Handler the message is consumed.
		return(true);
	}
	/**
	 * Type 0 shows the connection-unavailable tip and type 1 hides it; other types change nothing,
	 * and hiding still waits for a successful ping.
	 */
	@Override
	public void onLNetStateChanged(int state, int type)
	{
		try
		{
			//判断是否发生网络状态变化
			if(type == 0)
			{
				//更新网络状态
				setNetTipsVisible(true,"网络连接不可用");
			}
			else if(1 == type)
			{
				//立即更新网络状态
				setNetTipsVisible(false,null);
			}
		}
		catch (Exception e) {}
		finally {}
	}
	/**
	 * A network type of 1 or below shows the weak-signal tip; any higher type hides it unless the
	 * last ping failed.
	 */
	@Override
	public void onLNetSignalLevelChanged(int level, int netType)
	{
		try
		{
			//判断是否发生网络状态变化
			if(1 >= netType)
			{
				setNetTipsVisible(true,"网络信号较差");
			}
			else
			{
				//立即更新网络状态
				setNetTipsVisible(false,null);
			}
		}
		catch (Exception e) {}
		finally {}
	}

	/**
	 * A speed of 0 is treated as success and clears pingFailed before hiding the tip; any other
	 * value marks failure and shows the server-unreachable tip.
	 */
	@Override
	public void onLPingFinish(int speed)
	{
		try
		{
			if(speed == 0)
			{
				//Ping成功
				pingFailed = false;
				setNetTipsVisible(false,null);
			}
			else
			{
				pingFailed = true;
				setNetTipsVisible(true,"无法连接服务器");
			}
		}
		catch (Exception e) {}
		finally {}
	}
}
