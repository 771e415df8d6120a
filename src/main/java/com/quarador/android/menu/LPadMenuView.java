/*
 * Builds a tablet-style two-pane screen: a left column holding a profile entry, a scrolling list
 * of module buttons, setting and exit entries and a thin progress bar, and a right body that shows
 * the selected module's view. Every menu entry comes from local moduleInstallTable rows filtered
 * by resource name and owner. Each public loadX call first draws from the database, then runs a
 * background task that refreshes those rows from the server and posts a Handler message, so the
 * entry is redrawn on the handler's thread. Choosing an item posts a load message. The load reuses
 * a cached module object, or builds one through FrameworkManager when its files check out, or
 * shows an LModuleView that fetches the files and calls back onLModuleViewFinish. onDestroy must
 * be called to unregister listeners and release cached modules.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILModule;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IModule;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.menu.pad.aboutmeView;
import com.quarador.android.menu.pad.badgeParameter;
import com.quarador.android.menu.pad.exitView;
import com.quarador.android.menu.pad.menuItemView;
import com.quarador.android.menu.pad.settingView;
import com.quarador.android.widget.LModuleView;
import com.quarador.android.widget.LProgressView;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/*平板菜单视图*/
public class LPadMenuView extends LinearLayout implements menuItemView.MenuItemListener, Runnable, Handler.Callback, LModuleView.OnLModuleViewFinishListener, ILSMsgListener, View.OnClickListener
{
	/**************************全局变量**************************/
	//--------------------------工具--------------------------//
	private LinearLayout _left        = null; //左侧布局
	private aboutmeView _aboutme      = null; //个人资料
	private settingView _setting      = null; //设置模块
	private exitView _exitview        = null; //窗口退出
	private LinearLayout _menubody    = null; //菜单按钮布局
	private LinearLayout _body        = null; //内容模块加载布局
	private LModuleView _moduleview   = null; //模块加载器
	private LProgressView _progressview = null; //进度条
	//----------------------图标下载----------------------//
	private List<moduleInstallTable> _downiconlist = null;  //需要下载图标的模块列表
	//--------------------------工具--------------------------//
	private Handler _handler  = null; //用于处理ui更新
	//----------------------样式参数----------------------//
	private float _density    = 1f; //系统显示密度
	/**
	 * Stored in raw pixels: the constructor's 180 is not scaled by density, while setMenuWidth
	 * converts from dp.
	 */
	private int _menuwidth    = 0; //menu宽
	/**
	 * Height in pixels given to each menuItemView created by loadData, so changing it affects only
	 * items built after the next loadData.
	 */
	private int _menuheight   = 0; //menu高
	/**
	 * Zero means unset: loadData passes icon sizes to items only when both are positive, and a
	 * row's own iconwidth/iconheight override them.
	 */
	private float _iconwidth  = 0f; //菜单图标宽
	private float _iconheight = 0f; //菜单图标高
	/**
	 * Zero means unset in loadData, but loadExitData and loadSettingData apply any non-zero value,
	 * including negative ones.
	 */
	private float _textsize   = 0f; //字体大小
	/**
	 * Colour value 0 is treated as "not set" everywhere it is read, so fully transparent black
	 * cannot be chosen through these fields.
	 */
	private int _textNormalColor    = 0; //字体默认状态下颜色
	private int _textSelectedColor  = 0; //字体选择状态下颜色
	private int _selectedcolor      = 0; //选择状态下背景颜色
	/**
	 * The badge settings are copied into each menuItemView when loadData builds it, so later
	 * setter calls reach only items built by the next reload.
	 */
	private boolean _drawbadge      = false; //是否绘制badge
	private boolean _drawbadgetext  = true; //是否绘制badge文本
	/**
	 * Default copied into each new menu item, while setCleanBadgeOnClick(String, boolean) changes
	 * only one existing item until the next rebuild.
	 */
	private boolean _clickcleanbadge = true; //点击时是否清除badge
	private float _badgeradius     = 0f; //设置badge半径
	private int _badgetextColor    = 0; //设置badget文本颜色
	private int _badgecolor        = 0; //设置badge颜色
	private float _badgetextsize   = 0f; //设置badge里面文本大小
	//--------------------------数据定义--------------------------//
	private String _resname = null; //资源服务名称
	private String _username = null; //系统用户名称
	/**
	 * -1 until a selection is made; written by setSelected, by the doSelectedBy* passes and by
	 * message -18, and reported to the listener and the -19 broadcast.
	 */
	private int _selectedindex   = -1; //当前选择索引
	/**
	 * Written by setSelectedByName and by the text and index passes, so name, text and index stay
	 * in step after a successful match.
	 */
	private String _selectedbyname = null; //选择的名称
	private String _selectedbytext = null; //选择的文本
	/**
	 * Holds every badge request made through setBadge or setBadgeByModuleName, keyed by type (0
	 * for item name, 1 for main module name) plus name. Message 1 replays them after the menu is
	 * rebuilt, so badges set before the items exist still appear.
	 */
	private List<badgeParameter> _badgeparameter = null; //badge参数(用于核心模块加载完成之后加载)
	//--------------------------模块--------------------------//
	private Map<String , Object> _items = new ConcurrentHashMap<String , Object>();
	//-----------------------退出功能----------------------//
	private boolean _exitvisible   = true; //退出图标是否显示
	/**
	 * Resource name and owner used to query the exit row; filled by loadExit and read by the
	 * background refresh when it runs.
	 */
	private String _exitresname    = null; //退出功能资源名称
	private String _exitusername   = null; //退出功能用户名称
	//----------------------设置功能----------------------//
	private boolean _settingvisible   = true; //设置图标是否显示
	/**
	 * Also searched by getTable, so a module loaded for the setting entry can be matched back to
	 * its row in onLModuleViewFinish.
	 */
	private String _settingresname    = null; //设置功能资源名称
	private String _settingusername   = null; //设置功能用户名称
	//---------------------关于我们----------------------//
	private boolean _aboutmevisible   = true; //关于我们是否显示
	/**
	 * The aboutme owner doubles as the login name used to fetch and show the user's avatar.
	 */
	private String _aboutmeresname    = null; //关于我们功能资源名称
	private String _aboutmeusername   = null; //关于我们功能用户名称
	/*延时时间*/
	private long _delaytime = 100L;
	/*内容选择模块改变监听*/
	private ILPadMenuViewListener _listener = null;

	/**************************public**************************/
	/*构造函数*/
	public LPadMenuView(Context context)
	{
		// Layout and field setup happen in a fixed order: density first, because init uses it for
		// margins and the progress bar height.
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		// Defaults in raw pixels that the setMenuWidth* and setMenuHeight* methods replace.
		_menuwidth  = 180;
		_menuheight = 200;
		// The Handler is bound to the constructing thread's looper, so handleMessage, and every
		// view change it makes, runs on that thread even when a background task sends the message.
		_handler = new Handler(this);
		// init must run before regEvent, because regEvent attaches click listeners to the views
		// init creates and silently skips any that are still null.
		init();
		regEvent(true);
	}
	
	/*设置延时时间*/
	public void setDelayTime(long time)
	{
		_delaytime = time;
	}

	/**************************private**************************/
	/*初始化*/
	private void init()
	{
		// The whole build sits in one try, so an exception part way through leaves later views
		// null and the null checks throughout the class skip them.
		try
		{
			// Horizontal order is the left menu column first, then the weighted body added at the
			// end of init.
			setOrientation(HORIZONTAL);
			//--------------------------菜单布局--------------------------//
			_left = new LinearLayout(getContext());
			if(_left != null)
			{
				// Fixed column width taken from _menuwidth; setMenuWidthPx and setMenuWidth later
				// replace these params.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(_menuwidth , LayoutParams.MATCH_PARENT);
				_left.setLayoutParams(llp);
				_left.setOrientation(VERTICAL);
				_left.setGravity(Gravity.CENTER_HORIZONTAL);
				// setMenuBackgroundColor replaces this background at runtime.
				_left.setBackgroundColor(Color.parseColor("#097bca"));
				this.addView(_left);
				//------------个人资料------------//
				_aboutme = new aboutmeView(getContext());
				if(_aboutme != null)
				{
					LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
					_aboutme.setLayoutParams(llp2);
					_aboutme.setPadding(0 , 30 , 0 , 36);
					// The profile, setting and exit entries start hidden; their load*Data methods
					// show them only when a matching row exists and the matching visibility flag
					// is set.
					_aboutme.setVisibility(View.GONE);
					_left.addView(_aboutme);
				}
				ScrollView sv = new ScrollView(getContext());
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
				// Weight 1 lets the scroll area take all the height left between the profile entry
				// at the top and the setting, exit and progress views below it.
				llp2.weight = 1f;
				sv.setLayoutParams(llp2);
				sv.setFillViewport(false);
				sv.setHorizontalScrollBarEnabled(false);
				sv.setVerticalScrollBarEnabled(false);
				_left.addView(sv);
				// Holds only menuItemView children, in query order, so a child's position is the
				// selection index used by doSelectedByIndex and _selectedindex.
				_menubody = new LinearLayout(getContext());
				if(_menubody != null)
				{
					LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
					_menubody.setLayoutParams(llp3);
					_menubody.setOrientation(VERTICAL);
					_menubody.setGravity(Gravity.START);
					sv.addView(_menubody);
				}
				//------------设置------------//
				_setting = new settingView(getContext());
				if(_setting != null)
				{
					LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
					// 8dp of vertical margin, scaled by density; setSettingHeight* replaces these
					// params and drops the margins.
					llp3.setMargins(0 , (int)(8f * _density) , 0 , (int)(8f * _density));
					_setting.setLayoutParams(llp3);
					_setting.setVisibility(View.GONE);
					_left.addView(_setting);
				}
				//------------菜单退出------------//
				_exitview = new exitView(getContext());
				if(_exitview != null)
				{
					LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
					llp3.setMargins(0 , (int)(8f * _density) , 0 , (int)(8f * _density));
					_exitview.setLayoutParams(llp3);
					_exitview.setVisibility(View.GONE);
					_left.addView(_exitview);
				}
				//------------进度条------------//
				_progressview = new LProgressView(getContext());
				if(_progressview != null)
				{
					// Progress bar 2dp high, shown by message -2 and hidden when a selection pass
					// finishes.
					LayoutParams llp3 = new LayoutParams(LayoutParams.MATCH_PARENT , (int)(2f * _density));
					_progressview.setLayoutParams(llp3);
					_progressview.setVisibility(View.GONE);
					_left.addView(_progressview);
				}
			}
			//--------------------------内容加载布局--------------------------//
			_body = new LinearLayout(getContext());
			if(_body != null)
			{
				// Zero width with weight 1 makes the body fill whatever width the menu column
				// leaves.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0 , LayoutParams.MATCH_PARENT);
				llp.weight = 1f;
				_body.setLayoutParams(llp);
				_body.setOrientation(VERTICAL);
				_body.setGravity(Gravity.CENTER);
				this.addView(_body);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}

	/*注册事件*/
	private void regEvent(boolean flag)
	{
		// true registers the framework message listener and the three click listeners, false
		// removes them; onDestroy calls it with false.
		if(flag)
		{
			FrameworkManager.getInstance().addILSMsgListener(this);
		}
		else
		{
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
		
		if(_setting != null)
		{
			_setting.setOnClickListener(flag ? this : null);
		}
		
		if(_exitview != null)
		{
			_exitview.setOnClickListener(flag ? this : null);
		}
		
		if(_aboutme != null)
		{
			_aboutme.setOnClickListener(flag ? this : null);
		}
	}
	
	/*根据Handler刷新UI*/
	private void loadByHandler(String id)
	{
		// Defers a load to the handler thread as message -6 carrying the row id, so the load runs
		// in a later looper pass rather than inside the menu item's callback.
		try
		{
			if(_handler != null)
			{
				Message outt = _handler.obtainMessage();
				if(outt != null)
				{
					outt.what = -6;
					outt.obj  = id;
					_handler.sendMessage(outt);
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
	
	/*加载操作*/
	private void load(String id)
	{
		// Shows the module for one moduleInstallTable id in the body, from the cache, by loading
		// it directly, or by handing off to downloadResource.
		try
		{
			if(_body != null)
			{
				// The body is cleared before any check, so an empty id or a missing row leaves the
				// body blank rather than showing the previous module.
				_body.removeAllViews();
			}
			if(id == null || "".equals(id) || getContext() == null)
			{
				return;
			}
			/*根据Id获取moduleInstallTable*/
			moduleInstallTable mi = LDBHelper.queryForId(getContext() , moduleInstallTable.class , id);
			if(mi == null)
			{
				return;
			}
			if(_items != null)
			{
				// The cache is keyed by the row's name, so reselecting an item reuses its object
				// and only refreshes it; setParameter is not called again.
				Object obj = _items.get(mi.getName());
				if(obj != null)
				{
					if(obj instanceof View)
					{
						_body.addView((View)obj , new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
					}
					// ILModule is checked before IModule, so an object implementing both is
					// refreshed once.
					if(obj instanceof ILModule)
					{
						((ILModule)obj).refresh();
					}
					else if(obj instanceof IModule)
					{
						((IModule)obj).refresh();
					}
					if(_listener != null)
					{
						_listener.onLPadMenuViewSelectChanged(this , mi.getResname() , mi.getName() , _selectedindex , obj);
					}
					// The same broadcast with resname, name and index follows every successful
					// show, cached or freshly loaded.
					FrameworkManager.getInstance().LSMsgCall(-19 , mi.getResname() , mi.getName() , _selectedindex);
					return;
				}
			}
			/*根据核心模块名字获取moduleTable*/
			moduleTable mt = getModuleTable(mi.getMainmodulename());
			if(mt == null)
			{
				return;
			}
			// If any required file is missing or flagged, the body gets the downloader view
			// instead; the module is loaded later through onLModuleViewFinish.
			if(checkResource(mi , mt))
			{
				/*仅加载类型为0的模块*/
				if(mt.getType() == 0)
				{
					/*加载模块*/
					Object obj = FrameworkManager.getInstance().loadModule(getContext() , mi.getMainmodulename() , mi.getBasemodulename() , mi.getClasspath());
					// Other module types pass the check but show nothing, leaving the body empty.
					if(obj != null)
					{
						if(obj instanceof View)
						{
							if(_items != null)
							{
								// Only View objects are cached here, so a non-View module is
								// loaded again on every selection.
								_items.put(mi.getName() , obj);
							}
							_body.addView((View)obj , new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
						}
						if(obj instanceof IModule)
						{
							// The module receives its data source, its item name, the current user
							// name and the password held by Global before its first refresh.
							EntityBean entity = new EntityBean();
							entity.put("DataSourceName" , mi.getDatasource());
							entity.put("ModuleName" , mi.getName());
							entity.put("UserName" , _username);
							entity.put("UserPassword" , Global.getInstance().getPwd());
							((IModule)obj).setParameter(entity);
						}
						if(obj instanceof ILModule)
						{
							((ILModule)obj).refresh();
						}
						else if(obj instanceof IModule)
						{
							((IModule)obj).refresh();
						}
						if(_listener != null)
						{
							_listener.onLPadMenuViewSelectChanged(this , mi.getResname() , mi.getName() , _selectedindex , obj);
						}
						FrameworkManager.getInstance().LSMsgCall(-19 , mi.getResname() , mi.getName() , _selectedindex);
					}
				}
			}
			else
			{
				/*下载模块资源*/
				downloadResource(mi);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}	
	}
	
	/*下载加载模块资源*/
	private void downloadResource(moduleInstallTable mi)
	{
		try
		{
			// Requires a context and the body, because the downloader view is placed inside the
			// body.
			if(mi == null || getContext() == null || _body == null)
			{
				return;
			}
			// One LModuleView is created lazily and reused for every download, with this view as
			// its finish listener.
			if(_moduleview == null)
			{
				_moduleview = new LModuleView(getContext());
				if(_moduleview != null)
				{
					_moduleview.setTipsText("数据加载失败");
					_moduleview.setProgressVisibility(View.GONE);
					_moduleview.setSpeedVisibility(View.GONE);
					if(_moduleview != null)
					{
						_moduleview.setOnLModuleViewFinishListener(this);
					}
				}
			}
			if(_moduleview != null)
			{
				_body.removeAllViews();
				// Width 200dp and wrap-content height; the body's centre gravity places it in the
				// middle.
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)(200f * _density) , LayoutParams.WRAP_CONTENT);
				_body.addView(_moduleview , llp);
				// Receives the same main, base and class path values that
				// FrameworkManager.loadModule would get, so the finished object matches what load
				// expected.
				_moduleview.loadModule(mi.getMainmodulename() , mi.getBasemodulename() , mi.getClasspath());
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
	 * Returns the first moduleTable row whose name equals the given name; an empty name, a missing
	 * query builder or any exception gives null.
	 */
	private moduleTable getModuleTable(String name)
	{
		try
		{
			if(TextUtils.isEmpty(name))
			{
				return null;
			}
			QueryBuilder<moduleTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleTable.class);
			if(qb == null)
			{
				return null;
			}
			qb.where().eq("name" , name);
			return LDBHelper.queryForFirst(getContext() , moduleTable.class , qb.prepare());
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		return null;
	}
	
	/**
	 * Returns true only when the main module and every base module listed by the install row have
	 * a downloaded file on disk and no re-download flag.
	 */
	private boolean checkResource(moduleInstallTable mi , moduleTable mt)
	{
		try
		{
			if(mi == null || mt == null)
			{
				return false;
			}
			if(mi.getMainmodulename() == null || "".equals(mi.getMainmodulename()))
			{
				return false;
			}
			// With no context no files can be checked, and the method reports the resources as
			// present.
			if(getContext() == null)
			{
				return true;
			}
			/*类型为4时不检查文件*/
			if(4 == mt.getType())
			{
				return true;
			}
			// Redownloadtype 1 is set by redownloadWidget when a file has vanished and cleared by
			// downloadDex after a verified download; while set, the module counts as missing.
			if(1 == mt.getRedownloadtype())
			{
				return false;
			}
			if(mt.getFilepath() == null || "".equals(mt.getFilepath()))
			{
				return false;
			}
			File file = new File(mt.getFilepath());
			if(!file.exists() || !file.isFile())
			{
				return false;
			}
			/*判断基础模块是否完整*/
			if(mi.getBasemodulename() == null || "".equals(mi.getBasemodulename()))
			{
				return true;
			}
			// Base modules are separated by a literal pipe, e.g. "a|b" gives ["a","b"]; an empty
			// segment such as in "a||b" is looked up as an empty name.
			String[] basemodules = mi.getBasemodulename().split("\\|");
			/*基础模块无 , 不检测*/
			if(basemodules == null || basemodules.length <= 0)
			{
				return true;
			}
			QueryBuilder<moduleTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleTable.class);
			if(qb == null)
			{
				return true;
			}
			// Each base module must exist, be unflagged and have an existing file; the first one
			// that fails makes the whole check fail.
			for(int i = 0 ; i < basemodules.length ; i++)
			{
				// reset clears the previous WHERE so one builder can be reused for every name.
				qb.reset();
				qb.where().eq("name" , basemodules[i]);
				moduleTable tt = LDBHelper.queryForFirst(getContext() , moduleTable.class , qb.prepare());
				if(tt == null)
				{
					return false;
				}
				if(1 == tt.getRedownloadtype())
				{
					return false;
				}
				if(tt.getFilepath() == null || "".equals(tt.getFilepath()))
				{
					return false;
				}
				File bfile = new File(tt.getFilepath());
				if(!bfile.exists() || !bfile.isFile())
				{
					return false;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		// Reached after every base module passes and also after an exception inside the try, so a
		// query error is treated as resources present.
		return true;
	}

	/*加载菜单*/
	private void loadData()
	{
		// Rebuilds the left menu from local rows, then queues icon downloads for rows whose
		// bitmaps are missing.
		try
		{
			// Needs both _resname and _username from loadMenu; before that call it does nothing.
			if(getContext() == null || _menubody == null || _username == null || _resname == null)
			{
				return;
			}
			// Rebuilding discards the old item views and their selection state, so a doSelectedBy*
			// pass is needed afterwards to mark the current item.
			_menubody.removeAllViews();
			QueryBuilder<moduleInstallTable,String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return;
			}
			// Only visible rows for this resource and owner, in ascending order column, become
			// items.
			qb.where().eq("resname" , _resname).and().eq("owner" , _username).and().eq("visiblestatus" , 1);
			qb.orderBy("order" , true);
			List<moduleInstallTable> lst = LDBHelper.query(getContext() , moduleInstallTable.class , qb.prepare());
			if(lst == null || lst.size() <= 0)
			{
				return;
			}
			for(int i = 0 ; i < lst.size() ; i++)
			{
				menuItemView mview = new menuItemView(getContext());
				mview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , _menuheight));
				mview.setTable(lst.get(i));
				mview.setBitmapNormal(lst.get(i).getIconfir());
				// Falls back to the normal icon when there is no selected icon, so a selected item
				// never draws without a bitmap when the normal one exists.
				mview.setBitmapSelected(lst.get(i).getIconsec() != null ? lst.get(i).getIconsec() : lst.get(i).getIconfir());
				if(0f < _iconwidth && 0f < _iconheight)
				{
					mview.setIconSize(_iconwidth , _iconheight);
				}
				// View-wide defaults are applied first and the row's own font and icon settings
				// after, so row values win; e.g. _textsize 14 and a row fontsize 18 give 18.
				if(0f < _textsize)
				{
					mview.setTextSize(_textsize);
				}
				if(_textNormalColor != 0)
				{
					mview.setTextNormalColor(_textNormalColor);
				}
				if(_textSelectedColor != 0)
				{
					mview.setTextSelectedColor(_textSelectedColor);
				}
				if(_selectedcolor != 0)
				{
					mview.setSelectedBackgroundColor(_selectedcolor);
				}
				if(lst.get(i).getFontsize() > 0)
				{
					mview.setTextSize(lst.get(i).getFontsize());
				}
				if(!TextUtils.isEmpty(lst.get(i).getFontnormalcolor()))
				{
					// Color.parseColor throws on a malformed string; the outer catch then stops
					// the loop, keeping the items already added and skipping the icon download
					// pass.
					mview.setTextNormalColor(Color.parseColor(lst.get(i).getFontnormalcolor()));
				}
				if(!TextUtils.isEmpty(lst.get(i).getFontselectedcolor()))
				{
					mview.setTextSelectedColor(Color.parseColor(lst.get(i).getFontselectedcolor()));
				}
				if(lst.get(i).getIconwidth() > 0 && lst.get(i).getIconheight() > 0)
				{
					mview.setIconSize(lst.get(i).getIconwidth() , lst.get(i).getIconheight());
				}
				mview.setBadgeVisible(_drawbadge);
				mview.setBadgeTextVisible(_drawbadgetext);
				if(_badgecolor != 0)
				{
					mview.setBadgeColor(_badgecolor);
				}
				if(0f < _badgeradius)
				{
					mview.setBadgeRadius(_badgeradius);
				}
				if(_badgetextColor != 0)
				{
					mview.setBadgeTextColor(_badgetextColor);
				}
				if(0f < _badgetextsize)
				{
					mview.setBadgeTextSize(_badgetextsize);
				}
				mview.setBadge(lst.get(i).getBadge());
				// The click-to-clear flag is reset from the view-wide default on every rebuild,
				// undoing per-item changes from setCleanBadgeOnClick(String, boolean).
				mview.setCleanBadgeOnClick(_clickcleanbadge);
				mview.setListener(this);
				_menubody.addView(mview);
			}
			for(int m = 0 ; m < lst.size() ; m++)
			{
				// A row not yet flagged is marked for download when a bitmap is missing but its
				// URL is known; the flag lives only in memory until run() saves the row.
				if(lst.get(m).getRedownloadicon() == 0)
				{
					if(lst.get(m).getIconfir() == null && !TextUtils.isEmpty(lst.get(m).getIconfirurl()))
					{
						lst.get(m).setRedownloadicon(1);
					}
					if(lst.get(m).getIconsec() == null && !TextUtils.isEmpty(lst.get(m).getIconsecurl()))
					{
						lst.get(m).setRedownloadicon(1);
					}
				}
				if(1 == lst.get(m).getRedownloadicon())
				{
					if(_downiconlist == null)
					{
						_downiconlist = new ArrayList<moduleInstallTable>();
					}
					if(_downiconlist != null)
					{
						_downiconlist.add(lst.get(m));
					}
				}
			}
			// run() executes on the framework's task thread, downloads the queued icons and posts
			// message 0 per row.
			if(_downiconlist != null && _downiconlist.size() > 0)
			{
				/*下载模块图标*/
				FrameworkManager.getInstance().doTask(this);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}

	/*请求数据*/
	private void requestData()
	{
		// Both names must be set; otherwise no server refresh happens and only the local rows
		// shown by loadData remain.
		if(TextUtils.isEmpty(_resname) || TextUtils.isEmpty(_username))
		{
			return;
		}
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run() 
			{			
				try
				{
					// The fields are read when the task runs, so a later loadMenu changes the
					// resource and user used by a task still waiting in the queue.
					EntityBean[] entities = Global.getInstance().call("studiov2_app_searchInstall" , EntityBean[].class , _resname);
					// An empty server result keeps ret true, so message 1 still reloads from the
					// existing rows and replays stored badges.
					boolean ret = true;
					if(entities != null && entities.length > 0)
					{
						/*初始化菜单数据*/
						ret = FrameworkManager.getInstance().initMenu(getContext() , _resname , _username , entities);
					}
					if(ret && _handler != null)
					{
						_handler.sendEmptyMessage(1);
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

	/*根据id获取菜单项*/
	private menuItemView getItemView(String id)
	{
		// Linear scan of the menu children for the item whose table id matches; null for an empty
		// id, no match, or an exception such as a null table.
		try
		{
			if(id == null || "".equals(id) || _menubody == null)
			{
				return null;
			}
			for(int i = 0 ; i < _menubody.getChildCount() ; i++)
			{
				View view = _menubody.getChildAt(i);
				if(view != null && view instanceof menuItemView && ((menuItemView)view).getTable().getId().equals(id))
				{
					return ((menuItemView)view);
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
	
	/*重新加载图标*/
	private void reLoadIcon(String id)
	{
		// Runs on the handler thread for message 0 and refreshes whichever visible entry currently
		// holds this row id, checking the exit, setting and aboutme entries before the menu items.
		try
		{
			if(TextUtils.isEmpty(id))
			{
				return;
			}
			moduleInstallTable mi = LDBHelper.queryForId(getContext() , moduleInstallTable.class , id);
			if(mi == null)
			{
				return;
			}
			if(_exitview != null && _exitview.getVisibility() == View.VISIBLE && _exitview.getData().equals(id))
			{
				_exitview.setBitmap(mi.getIconfir());
				_exitview.requestLayout();
			}
			else if(_setting != null && _setting.getVisibility() == View.VISIBLE && _setting.getData().equals(id))
			{
				_setting.setBitmap(mi.getIconfir());
				_setting.requestLayout();
			}
			else if(_aboutme != null && _aboutme.getVisibility() == View.VISIBLE && _aboutme.getData().equals(id))
			{
				// The user's avatar takes precedence; the module icon is used only when no avatar
				// could be loaded.
				if(!_aboutme.loadUserIcon(_aboutmeusername))
				{
					_aboutme.setBitmap(mi.getIconfir());
				}
				_aboutme.requestLayout();
			}
			else
			{
				menuItemView view = getItemView(id);
				if(view != null)
				{
					view.setBitmapNormal(mi.getIconfir());
					view.setBitmapSelected(mi.getIconsec() != null ? mi.getIconsec() : mi.getIconfir());
					view.invalidate();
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
	
	/*加载菜单*/
	public void loadMenu(String resname , String username)
	{
		// Names are stored before loading because loadData and the background refresh both read
		// the fields.
		_resname = resname;
		_username = username;
		// Shows cached rows immediately; requestData then updates them from the server and posts
		// message 1 to rebuild.
		loadData();
		requestData();
	}
	
	/*加载退出功能*/
	public void loadExit(String resname , String username)
	{
		// Same local-then-server pattern as loadMenu; the server refresh ends with message 8.
		_exitresname  = resname;
		_exitusername = username;
		loadExitData();
		requestExitData();
	}

	/*加载退出模块数据*/
	private void loadExitData()
	{
		// Shows the first visible exit row in the left column, or hides the entry when no row
		// exists.
		try
		{
			if(_exitview == null)
			{
				return;
			}		
			QueryBuilder<moduleInstallTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return;
			}
			qb.where().eq("resname" , _exitresname).and().eq("owner" , _exitusername).and().eq("visiblestatus" , 1);
			qb.orderBy("order" , true);
			moduleInstallTable qpi = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			if(qpi != null)
			{
				if(0f != _textsize)
				{
					_exitview.setTextSize(_textsize);
				}
				if(_textNormalColor != 0)
				{
					_exitview.setTextColor(_textNormalColor);
				}
				// With the flag off the visibility is left unchanged, so the entry stays hidden
				// from init unless shown elsewhere.
				if(_exitvisible)
				{
					_exitview.setVisibility(View.VISIBLE);
				}
				// The stored id lets reLoadIcon find this entry; clicks on the exit entry do not
				// use it.
				_exitview.setData(qpi.getId());
				_exitview.setText(qpi.getShowname());
				_exitview.setBitmap(qpi.getIconfir());
				_exitview.invalidate();
				// Queues the row for icon download and schedules run(); a run already under way
				// leaves it for the next one, since run copies the list under the object lock.
				if(1 == qpi.getRedownloadicon())
				{
					if(_downiconlist == null)
					{
						_downiconlist = new ArrayList<moduleInstallTable>();
					}
					if(_downiconlist != null)
					{
						_downiconlist.add(qpi);
						//下载图标
						FrameworkManager.getInstance().doTask(this);
					}
				}
			}
			else
			{
				_exitview.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}	
	}
	
	/*请求数据操作*/
	private void requestExitData()
	{
		if(TextUtils.isEmpty(_exitresname) || TextUtils.isEmpty(_exitusername))
		{
			return;
		}
		// Fetches install rows for the exit resource on the task thread, writes them with
		// initModuleInstall, and asks the handler to redraw the exit entry with message 8.
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run() 
			{			
				try
				{
					EntityBean[] entities = Global.getInstance().call("studiov2_app_searchInstall" , EntityBean[].class , _exitresname);
					boolean ret = true;
					if(entities != null && entities.length > 0)
					{
						/*初始化模块安装数据*/
						ret = FrameworkManager.getInstance().initModuleInstall(getContext() , _exitresname , _exitusername , entities , false , false);
					}
					if(ret && _handler != null)
					{
						_handler.sendEmptyMessage(8);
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

	/*加载设置功能*/
	public void loadSetting(String resname , String username)
	{
		// Same local-then-server pattern; the refresh ends with message 2.
		_settingresname  = resname;
		_settingusername = username;
		loadSettingData();
		requestSettingData();
	}

	/*加载设置模块数据*/
	private void loadSettingData()
	{
		// Shows the first visible setting row or hides the entry; unlike the exit entry, no label
		// text is set.
		try
		{
			if(_setting == null)
			{
				return;
			}			
			QueryBuilder<moduleInstallTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return;
			}
			qb.where().eq("resname" , _settingresname).and().eq("owner" , _settingusername).and().eq("visiblestatus" , 1);
			qb.orderBy("order" , true);
			moduleInstallTable qpi = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			if(qpi != null)
			{
				if(0f != _textsize)
				{
					_setting.setTextSize(_textsize);
				}
				if(_textNormalColor != 0)
				{
					_setting.setTextColor(_textNormalColor);
				}
				if(_settingvisible)
				{
					_setting.setVisibility(View.VISIBLE);
				}
				// onClick passes this stored row id to load, so the setting module appears in the
				// body.
				_setting.setData(qpi.getId());
				_setting.setBitmap(qpi.getIconfir());
				_setting.invalidate();
				if(1 == qpi.getRedownloadicon())
				{
					if(_downiconlist == null)
					{
						_downiconlist = new ArrayList<moduleInstallTable>();
					}
					if(_downiconlist != null)
					{
						_downiconlist.add(qpi);
						//下载图标
						FrameworkManager.getInstance().doTask(this);
					}
				}
			}
			else
			{
				_setting.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}	
	}
	
	/*请求数据操作*/
	private void requestSettingData()
	{
		if(TextUtils.isEmpty(_settingresname) || TextUtils.isEmpty(_settingusername))
		{
			return;
		}
		// The refresh for the setting resource; on success message 2 makes loadSettingData run
		// again on the handler thread.
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run() 
			{			
				try
				{
					EntityBean[] entities = Global.getInstance().call("studiov2_app_searchInstall" , EntityBean[].class , _settingresname);
					boolean ret = true;
					if(entities != null && entities.length > 0)
					{
						/*初始化模块安装数据*/
						ret = FrameworkManager.getInstance().initModuleInstall(getContext() , _settingresname , _settingusername , entities , false , false);
					}
					if(ret && _handler != null)
					{
						_handler.sendEmptyMessage(2);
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
	
	/*加载关于我们功能*/
	public void loadAboutme(String resname , String username)
	{
		_aboutmeresname  = resname;
		_aboutmeusername = username;
		/*创建table,防止下载数据时并未创建*/
		LDBHelper.createTable(getContext() , addressTable.class);
		LDBHelper.createTable(getContext() , addressHeadIconTable.class);
		// Local data first, then a server refresh of the install row, then a separate fetch of the
		// user's avatar.
		loadAboutmeData();
		requestAboutmeData();
		requestAboutmeUserIcon();
	}

	/*加载模块*/
	private void loadAboutmeData()
	{
		// Shows the first visible aboutme row with the user's avatar, or the row's icon when no
		// avatar is stored.
		try
		{
			if(_aboutme == null)
			{
				return;
			}			
			QueryBuilder<moduleInstallTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return;
			}
			qb.where().eq("resname" , _aboutmeresname).and().eq("owner" , _aboutmeusername).and().eq("visiblestatus" , 1);
			qb.orderBy("order" , true);
			moduleInstallTable qpi = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			if(qpi != null)
			{
				if(_aboutmevisible)
				{
					_aboutme.setVisibility(View.VISIBLE);
				}
				_aboutme.setData(qpi.getId());
				if(!_aboutme.loadUserIcon(_aboutmeusername))
				{
					_aboutme.setBitmap(qpi.getIconfir());
				}
				_aboutme.invalidate();
				// A flagged icon is queued for run() even when the avatar is the image shown.
				if(1 == qpi.getRedownloadicon())
				{
					if(_downiconlist == null)
					{
						_downiconlist = new ArrayList<moduleInstallTable>();
					}
					if(_downiconlist != null)
					{
						_downiconlist.add(qpi);
						//下载图标
						FrameworkManager.getInstance().doTask(this);
					}
				}
			}
			else
			{
				_aboutme.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}	
	}
	
	/*请求数据*/
	private void requestAboutmeData()
	{
		if(TextUtils.isEmpty(_aboutmeresname) || TextUtils.isEmpty(_aboutmeusername))
		{
			return;
		}
		// Fetches aboutme install rows on the task thread; message 3 then reruns loadAboutmeData.
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run() 
			{			
				try
				{
					EntityBean[] entities = Global.getInstance().call("studiov2_app_searchInstall" , EntityBean[].class , _aboutmeresname);
					boolean ret = true;
					if(entities != null && entities.length > 0)
					{
						/*初始化模块安装数据*/
						ret = FrameworkManager.getInstance().initModuleInstall(getContext() , _aboutmeresname , _aboutmeusername , entities , false , false);
					}
					else
					{
						/*删除关于我们的安装数据*/
						DeleteBuilder<moduleInstallTable , String> db = LDBHelper.getDeleteBuilder(getContext() , moduleInstallTable.class);
						if(db != null)
						{
							db.where().eq("resname" , _aboutmeresname).and().eq("owner" , _aboutmeusername);
							LDBHelper.delete(getContext() , moduleInstallTable.class , db.prepare());
						}
					}
					if(ret && _handler != null)
					{
						_handler.sendEmptyMessage(3);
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
	
	/*加载用户头像*/
	private void loadAboutmeUserIcon()
	{
		// Message 4 handler: redraws the avatar after requestAboutmeUserIcon stores a new one.
		if(_aboutme != null)
		{
			_aboutme.loadUserIcon(_aboutmeusername);
			_aboutme.requestLayout();
		}
	}
	
	/*请求头像数据*/
	private void requestAboutmeUserIcon()
	{
		if(TextUtils.isEmpty(_aboutmeusername))
		{
			return;
		}
		// Looks up the user's address book entry, downloads the photo when its URL changed, stores
		// it in addressHeadIconTable and posts message 4.
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run() 
			{			
				try
				{
					/*根据用户名称查询用户信息*/
					EntityBean bean = Global.getInstance().call("studio_searchAddressbookByLoginName" , EntityBean.class , _aboutmeusername);
					if(bean != null)
					{
						addressHeadIconTable ha = null;
						if(!TextUtils.isEmpty(bean.getString("photo" , null)))
						{
							// The photo value is appended to the server URL, so it is expected to
							// be a path relative to that URL.
							String url = Global.getInstance().getServerUrl() + bean.getString("photo" , null);
							QueryBuilder<addressHeadIconTable , String> qb = LDBHelper.getQueryBuilder(getContext() , addressHeadIconTable.class);
							if(qb != null)
							{
								qb.where().eq("name" , _aboutmeusername);
								ha = LDBHelper.queryForFirst(getContext() , addressHeadIconTable.class , qb.prepare());
							}
							// A first-time user gets a new row whose id is a random UUID with
							// dashes removed, giving 32 hex characters.
							if(ha == null)
							{
								ha = new addressHeadIconTable();
								ha.setId(UUID.randomUUID().toString().replaceAll("-" , ""));
								ha.setName(_aboutmeusername);
								ha.setCreattime(new Date());
							}
							if(ha != null)
							{
								// Nothing is downloaded, saved or posted when the stored URL
								// already equals the current one.
								if(ha.getIconurl() == null || !ha.getIconurl().equals(url))
								{
									ha.setIconurl(url);
									LEAPServiceClient lc = Global.getInstance().getClient();
									if(lc != null)
									{
										byte[] bytes = lc.download(url);
										if(bytes != null)
										{
											ha.setIcon(bytes);
										}
									}
									// The row is saved even when the download returned null,
									// keeping the new URL with the old or empty icon.
									LDBHelper.createOrUpdate(getContext() , addressHeadIconTable.class , ha);
									if(_handler != null)
									{
										_handler.sendEmptyMessage(4);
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

	/**************************************设置参数**************************************/
	/*从上层修改badge*/
	public synchronized boolean setBadge(String name , int bdgnum)
	{
		// Sets the badge number of the menu item with this name, records it for replay after
		// reloads, and stores it in the row.
		try
		{
			if(TextUtils.isEmpty(name) || getContext() == null)
			{
				return false;
			}
			//设置预定义值(核心模块加载完成之后加载)
			if(_badgeparameter == null)
			{
				_badgeparameter = new ArrayList<badgeParameter>();
			}
			if(_badgeparameter != null)
			{
				boolean find = false;
				// Only type 0 entries are matched, so the same name may exist separately as a type
				// 1 entry from setBadgeByModuleName.
				for(int i = 0 ; i < _badgeparameter.size() ; i++)
				{
					/*模块模式设置*/
					if(0 == _badgeparameter.get(i).type)
					{
						if(name.equals(_badgeparameter.get(i).name))
						{
							_badgeparameter.get(i).number = bdgnum;
							find = true;
							break;
						}
					}
				}
				if(!find)
				{
					badgeParameter ba = new badgeParameter(0 , name , bdgnum);
					_badgeparameter.add(ba);
				}
			}
			
			QueryBuilder<moduleInstallTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return false;
			}
			// Matches by item name within the current menu resource and owner; setting, aboutme
			// and exit rows are not searched.
			qb.where().eq("resname" , _resname).and().eq("owner" , _username).and().eq("name" , name);
			moduleInstallTable   mt = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			if(mt == null)
			{
				return false;
			}
			/*更新数据库*/
			mt.setBadge(bdgnum);
			// The number is saved in the row so the next loadData shows it on the rebuilt item.
			LDBHelper.update(getContext() , moduleInstallTable.class , mt);
			/*刷新视图*/
			menuItemView view = getItemView(mt.getId());
			if(view != null)
			{
				view.setBadge(bdgnum);
				// true only when a visible item was updated; a saved row without an item view
				// still returns false, which makes onLSMsg try setBadgeByModuleName.
				return true;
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
	
	/*从上层修改badge*/
	public synchronized boolean setBadgeByModuleName(String modulename , int bdgnum)
	{
		// Same as setBadge, but records type 1 entries and matches the row by its main module
		// name.
		try
		{
			if(TextUtils.isEmpty(modulename) || getContext() == null)
			{
				return false;
			}
			//设置预定义值(核心模块加载完成之后加载)
			if(_badgeparameter == null)
			{
				_badgeparameter = new ArrayList<badgeParameter>();
			}
			if(_badgeparameter != null)
			{
				boolean find = false;
				for(int i = 0 ; i < _badgeparameter.size() ; i++)
				{
					/*模块模式设置*/
					if(1 == _badgeparameter.get(i).type)
					{
						if(modulename.equals(_badgeparameter.get(i).name))
						{
							_badgeparameter.get(i).number = bdgnum;
							find = true;
							break;
						}
					}
				}
				if(!find)
				{
					badgeParameter ba = new badgeParameter(1 , modulename , bdgnum);
					_badgeparameter.add(ba);
				}
			}
			
			QueryBuilder<moduleInstallTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return false;
			}
			// If several rows share one main module, only the first returned is updated.
			qb.where().eq("resname" , _resname).and().eq("owner" , _username).and().eq("mainmodulename" , modulename);
			moduleInstallTable   mt = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			if(mt == null)
			{
				return false;
			}
			/*更新数据库*/
			mt.setBadge(bdgnum);
			LDBHelper.update(getContext() , moduleInstallTable.class , mt);
			/*刷新视图*/
			menuItemView view = getItemView(mt.getId());
			if(view != null)
			{
				view.setBadge(bdgnum);
				return true;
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
	
	/*设置菜单背景颜色*/
	public void setMenuBackgroundColor(int color)
	{
		if(_left != null)
		{
			_left.setBackgroundColor(color);
		}
	}
	
	/*设置菜单宽度*/
	public void setMenuWidthPx(int px)
	{
		// Takes pixels directly and applies at once by replacing the column's layout params.
		_menuwidth = px;
		if(_left != null)
		{
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(_menuwidth , LayoutParams.MATCH_PARENT);
			_left.setLayoutParams(llp);
		}
	}
	
	/*设置菜单宽度*/
	public void setMenuWidth(int dp)
	{
		// dp times density, truncated; e.g. 90dp at density 2.0 gives 180px.
		_menuwidth = (int)(dp * _density);
		if(_left != null)
		{
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(_menuwidth , LayoutParams.MATCH_PARENT);
			_left.setLayoutParams(llp);
		}
	}
	
	/*设置菜单项高度*/
	public void setMenuHeightPx(int px)
	{
		// Stored only; items already built keep their height until loadData runs again.
		_menuheight = px;
	}
	
	/*设置菜单项高度*/
	public void setMenuHeight(int dp)
	{
		_menuheight = (int)(dp * _density);
	}
	
	/*设置AboutMe高度*/
	public void setAboutMeHeightPx(int px)
	{
		if(_aboutme != null)
		{
			// Replaces the wrap-content height with a fixed one; the padding set in init is
			// unaffected.
			_aboutme.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , px));
		}
	}
	
	/*设置AboutMe高度*/
	public void setAboutMeHeight(int dp)
	{
		if(_aboutme != null)
		{
			_aboutme.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , (int)(dp * _density)));
		}
	}
	
	/*设置设置高度*/
	public void setSettingHeightPx(int px)
	{
		if(_setting != null)
		{
			// The new params carry no margins, so the 8dp top and bottom margins from init are
			// lost.
			_setting.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , px));
		}
	}
	
	/*设置设置高度*/
	public void setSettingHeight(int dp)
	{
		if(_setting != null)
		{
			_setting.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , (int)(dp * _density)));
		}
	}
	
	/*设置图标宽高*/
	public void setIconSizePx(float width , float height)
	{
		_iconwidth  = width;
		_iconheight = height;
	}
	
	/*设置图标宽高*/
	public void setIconSize(float width , float height)
	{
		// Converts dp to pixels without truncation; items pick the size up on the next loadData.
		_iconwidth  = width  * _density;
		_iconheight = height * _density;
	}
	
	/*设置字体大小*/
	public void setTextSize(float size)
	{
		// Read when items and entries are next built; nothing already on screen changes.
		_textsize = size;
	}
	
	/*设置默认状态下字体颜色*/
	public void setTextNormalColor(int color)
	{
		// These colour and badge setters only store values; they take effect the next time
		// loadData or the matching load*Data runs.
		_textNormalColor = color;
	}
	
	/*设置选中状态下字体颜色*/
	public void setTextSelectedColor(int color)
	{
		_textSelectedColor = color;
	}
	
	/*设置选择状态下背景颜色*/
	public void setSelectedColor(int color)
	{
		_selectedcolor = color;
	}
	
	/*设置badge是否显示*/
	public void setBadgeVisible(boolean visible)
	{
		_drawbadge = visible;
	}
	
	/*设置badge半径*/
	public void setBadgeRadius(float radius)
	{
		_badgeradius = radius;
	}
	
	/*设置badge颜色*/
	public void setBadgeColor(int color)
	{
		_badgecolor = color;
	}
	
	/*设置badge中文本是否绘制*/
	public void setBadgeTextVisible(boolean visible)
	{
		_drawbadgetext = visible;
	}
	
	/*设置badge文本大小*/
	public void setBadgeTextSize(float textsize)
	{
		_badgetextsize = textsize;
	}
	
	/*设置badge文本颜色*/
	public void setBadgeTextColor(int color)
	{
		_badgetextColor = color;
	}
	
	/**
	 * Streams the file through MD5 in 8 KB chunks and returns the digest as 32 lowercase hex
	 * characters; null for an empty path, a missing file or any read error.
	 */
	private String getMD5(String fullname)
	{
		try
		{
			if(fullname != null && !"".equals(fullname))
			{
				MessageDigest md = MessageDigest.getInstance("MD5");
				if(md != null)
				{
					File file = new File(fullname);
					if(file.exists() && file.isFile())
					{
						FileInputStream is = new FileInputStream(file);
						byte[] buf = new byte[8192];
						int byteRead = 0;
						while((byteRead = is.read(buf)) != -1)
						{
							md.update(buf , 0, byteRead);
						}
						String ret = new String(Hex.encodeHex(md.digest()));
						is.close();
						return ret;
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		return null;
	}
	
	/**
	 * Downloads one module file into the modules directory, checks it against the row's vercode,
	 * and on a match records the path and clears the re-download flag.
	 */
	private void downloadDex(moduleTable table)
	{
		try
		{
			if(table == null || table == null || TextUtils.isEmpty(table.getUrl()) || TextUtils.isEmpty(table.getVercode()))
			{
				return;
			}
			String filename = null;
			// The file extension follows the module type: 0 dex, 1 so, 2 and 5 zip, 3 apk; any
			// other type leaves filename null.
			switch(table.getType())
			{
				case 0:
				{
					filename = table.getName() + ".dex";
				}
				break;
				case 1:
				{
					filename = table.getName() + ".so";
				}
				break;
				case 2:
				{
					filename = table.getName() + ".zip";
				}
				break;
				case 3:
				{
					filename = table.getName() + ".apk";
				}
				break;
				case 5:
				{
					filename = table.getName() + ".zip";
				}
				break;
				default:
				{
					filename = null;
				}
				break;
			}
			// The module directory lies under external storage, in the application directory from
			// FrameworkManager, then system/modules.
			File moduleDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules");
			File dexFile = new File(moduleDir.getPath() + File.separator + filename);
			// The canonical-path test makes the method return when the name resolves outside the
			// modules directory, e.g. a name containing "../".
			if(!dexFile.getCanonicalPath().startsWith(moduleDir.getCanonicalPath() + File.separator))
			{
				return;
			}
			// Any previous file is removed first, so the download never appends to an old copy.
			if(dexFile.exists() && dexFile.isFile())
			{
				dexFile.delete();
			}
			LEAPServiceClient lc = Global.getInstance().getClient();
			if(lc != null)
			{
				if(lc.download(table.getUrl() , dexFile , new ProcessHandler()
				{
					@Override
					public void onStart(long current) {}
					
					@Override
					public void onProcess(long current, long total)
					{
						if(_progressview != null)
						{
							// The progress bar receives the byte count so far, cast to int.
							_progressview.setProgress((int)current);
						}
					}
					
					@Override
					public void onError(String message, Exception exception) {}
					
					@Override
					public void onComplete() {}
					
					@Override
					public boolean getCancle()
					{
						return false;
					}
				} , null , null))
				{
					// vercode must equal the file's MD5 hex; on mismatch the row stays flagged and
					// the downloaded file stays on disk.
					if(table.getVercode().equals(getMD5(dexFile.getAbsolutePath())))
					{
						table.setFilepath(dexFile.getAbsolutePath());
						if(table.getType() == 0)
						{
							// Type 0 gets bit 1 and type 2 gets bit 2 OR-ed into intother, keeping
							// any bits already set.
							table.setIntother(table.getIntother() | 1);
						}
						else if(2 == table.getType())
						{
							table.setIntother(table.getIntother() | 2);
						}
						table.setRedownloadtype(0);
						/*更新数据库*/
						LDBHelper.update(getContext() , moduleTable.class , table);
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			// Runs after success and failure alike, so the bar always returns to zero after each
			// file.
			if(_progressview != null)
			{
				_progressview.setProgress(0);
			}
		}
	}
	
	/**
	 * Downloads flagged modules of type 0, 1, 2 or 5 in batches of 50, recursing while each pass
	 * lowers the count of flagged rows.
	 */
	private void downloadDexs()
	{
		try
		{
			QueryBuilder<moduleTable , String> mqb = LDBHelper.getQueryBuilder(getContext() , moduleTable.class);
			if(mqb != null)
			{
				Where<moduleTable , String> cw = mqb.where();
				if(cw != null)
				{
					// WHERE redownloadtype = 1 AND (type 0 OR 1 OR 2 OR 5); the same condition
					// serves both the count and the row query.
					cw.and(cw.eq("redownloadtype" , 1) , cw.or(cw.eq("type" , 0) , cw.eq("type" , 1) , cw.eq("type" , 2) , cw.eq("type" , 5)));
				}
				mqb.setCountOf(true);
				long count = mqb.countOf();
				if(0L < count)
				{
					//创建模块目录
					File moduleDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules");
					if(!moduleDir.exists() || !moduleDir.isDirectory())
					{
						moduleDir.mkdirs();
					}
					// Switches the builder back from a count query to a row query before limiting
					// it to 50 rows.
					mqb.setCountOf((String) null);
					mqb.limit(50L);
					List<moduleTable> modules = mqb.query();
					if(modules != null && modules.size() > 0)
					{
						for(int i = 0 ; i < modules.size() ; i++)
						{
							downloadDex(modules.get(i));
						}
						// Recounting sees fewer rows only when downloads cleared flags; e.g. 120
						// flagged with 50 done gives 70 < 120 and another pass, while a pass with
						// no success recounts 120 and stops.
						if(count > 50L)
						{
							mqb.setCountOf(true);
							if(mqb.countOf() < count)
							{
								downloadDexs();
							}
						}
					}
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
	
	/**
	 * Downloads every flagged module with floatother 1 and type 0 or 2 in one unbatched query.
	 */
	private void downloadWidget()
	{
		try
		{
			QueryBuilder<moduleTable , String> mqb = LDBHelper.getQueryBuilder(getContext() , moduleTable.class);
			if(mqb != null)
			{
				Where<moduleTable , String> cw = mqb.where();
				if(cw != null)
				{
					cw.and(cw.eq("floatother" , 1) , cw.eq("redownloadtype" , 1) , cw.or(cw.eq("type" , 0) , cw.eq("type" , 2)));
				}
				List<moduleTable> modules = LDBHelper.query(getContext() , moduleTable.class , mqb.prepare());
				if(modules != null && modules.size() > 0)
				{
					//创建模块目录
					File moduleDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules");
					if(!moduleDir.exists() || !moduleDir.isDirectory())
					{
						moduleDir.mkdirs();
					}
					for(int i = 0 ; i < modules.size() ; i++)
					{
						downloadDex(modules.get(i));
					}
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
	
	/**
	 * Flags every floatother 1 module of type 0 or 2 whose recorded file has vanished, and returns
	 * true if it flagged any; rows with an empty path are left alone.
	 */
	private boolean redownloadWidget()
	{
		boolean result = false;
		try
		{
			QueryBuilder<moduleTable , String> mqb = LDBHelper.getQueryBuilder(getContext() , moduleTable.class);
			if(mqb == null)
			{
				return false;
			}
			Where<moduleTable , String> cw = mqb.where();
			if(cw != null)
			{
				cw.and(cw.eq("floatother" , 1) , cw.or(cw.eq("type" , 0) , cw.eq("type" , 2)));
			}
			List<moduleTable> modules = LDBHelper.query(getContext() , moduleTable.class , mqb.prepare());
			if(modules == null)
			{
				return false;
			}
			for(int i = 0 ; i < modules.size() ; i++)
			{
				if(!TextUtils.isEmpty(modules.get(i).getFilepath()))
				{
					File moduleFile = new File(modules.get(i).getFilepath());
					if(!moduleFile.exists() || !moduleFile.isFile())
					{
						modules.get(i).setRedownloadtype(1);
						LDBHelper.update(getContext() , moduleTable.class , modules.get(i));
						result = true;
					}
				}
			}
			return result;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		return result;
	}
	
	/**
	 * Runs on the task thread: refreshes each module definition that is missing locally or older
	 * than the server's, then optionally downloads flagged module files.
	 */
	private void initResource()
	{
		try
		{
			List<String> moduledef = FrameworkManager.getInstance().getModuleDefinition();
			if(moduledef != null && moduledef.size() > 0)
			{
				for(int i = 0 ; i < moduledef.size() ; i++)
				{
					if(TextUtils.isEmpty(moduledef.get(i)))
					{
						continue;
					}
					long lastonetime = FrameworkManager.getInstance().getModuleDefinitionLastOneTime(getContext() , moduledef.get(i));
					boolean ret = false;
					// A local time of zero or less means no definition yet, so it is fetched
					// without asking the server for its time.
					if(0 < lastonetime)
					{
						Long servertime = FrameworkManager.getInstance().getClient().call("studiov2_app_searchMaxDefineTime" , Long.class , moduledef.get(i) , null , true);
						// A null server time also forces a fetch, as does a server time newer than
						// the local one.
						if(servertime == null || lastonetime < servertime)
						{
							ret = true;
						}
					}
					else
					{
						ret = true;
					}
					if(ret)
					{
						EntityBean[] entities = FrameworkManager.getInstance().getClient().call("studiov2_app_searchDefine" , EntityBean[].class , moduledef.get(i) , null , true);
						if(entities != null && entities.length > 0)
						{
							/*下载模块定义*/
							FrameworkManager.getInstance().initModuleDefinition(getContext() , moduledef.get(i) , entities);
						}
					}
				}
			}
			// When resource downloading is enabled, message -2 shows the progress bar before the
			// files are fetched.
			if(FrameworkManager.getInstance().getDownloadResources())
			{
				if(_handler != null)
				{
					_handler.sendEmptyMessage(-2);
				}
				downloadDexs();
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
	 * Refreshes the widget resource definition, then downloads widget module files; its finally
	 * always posts -1 so the handler installs base modules, even after the early return.
	 */
	private void initWidgetResource()
	{
		try
		{
			if(TextUtils.isEmpty(FrameworkManager.getInstance().getWidgetResourceName()))
			{
				return;
			}
			long lastonetime = FrameworkManager.getInstance().getModuleDefinitionLastOneTime(getContext() , FrameworkManager.getInstance().getWidgetResourceName());
			boolean ret = false;
			if(0 < lastonetime)
			{
				/*判断是否有文件不存在*/
				if(redownloadWidget())
				{
					ret = true;
				}
				else
				{
					Long servertime = FrameworkManager.getInstance().getClient().call("studiov2_app_searchMaxDefineTime" , Long.class , FrameworkManager.getInstance().getWidgetResourceName() , null , true);
					if(servertime == null || lastonetime < servertime)
					{
						ret = true;
					}
				}
			}
			else
			{
				ret = true;
			}
			if(ret)
			{
				EntityBean[] entities = FrameworkManager.getInstance().getClient().call("studiov2_app_searchDefine" , EntityBean[].class , FrameworkManager.getInstance().getWidgetResourceName() , null , true);
				if(entities != null && entities.length > 0)
				{
					/*下载模块定义*/
					FrameworkManager.getInstance().initModuleDefinition(getContext() , FrameworkManager.getInstance().getWidgetResourceName() , entities , 1);
					if(_handler != null)
					{
						_handler.sendEmptyMessage(-2);
					}
					downloadWidget();
				}
			}
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			if(_handler != null)
			{
				_handler.sendEmptyMessage(-1);
			}
		}
	}
	
	/**
	 * Fetches the current UserInfo, stores it in Global and saves it serialised into the
	 * LoginUserInfo row for _username; with no such row only Global is updated.
	 */
	private void initUserInfo()
	{
		try
		{
			UserInfo info = (UserInfo)Global.getInstance().call("app_getUserInfo" , UserInfo.class);
			if(info == null)
			{
				return;
			}
			Global.getInstance().setUserInfo(info);
			QueryBuilder<LoginUserInfo , String> qb = LDBHelper.getQueryBuilder(getContext() , LoginUserInfo.class);
			if(qb != null)
			{
				qb.where().eq("userName" , _username);
				LoginUserInfo li = LDBHelper.queryForFirst(getContext() , LoginUserInfo.class , qb.prepare());
				if(li != null)
				{
					li.setUserinfo(FrameworkManager.getInstance().Serialize(info));
					LDBHelper.update(getContext() , LoginUserInfo.class , li);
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

	/*对外接口类*/
	public interface ILPadMenuViewListener
	{
		/**
		 * Called after a module is shown with the resource name, the item name, the current
		 * selection index and the module object.
		 */
		public void onLPadMenuViewSelectChanged(View view , String resname , String modulename , int selectedindex , Object ob);
	}

	/**************************override**************************/
	/*菜单选择改变时触发*/
	@Override
	public void OnMenuItemSelectedChange(moduleInstallTable mi) 
	{
		if(mi != null)
		{
			// Picking an item reruns the whole resource sync before the selection is marked,
			// through setSelectedByName.
			setSelectedByName(mi.getName());
		}
	}
	
	/*item被点击时触发*/
	@Override
	public void OnMenuItemClick(moduleInstallTable mi)
	{
		if(mi != null)
		{
			menuItemView view = getItemView(mi.getId());
			if(view != null)
			{
				// Clearing goes through setBadge, so the zero is also saved and recorded for
				// replay.
				if(view.getCleanBadgeOnClick())
				{
					setBadge(mi.getName() , 0);
				}
			}
		}
	}

	/*启动加载模块*/
	@Override
	public void OnMenuItemLoadMoudle(moduleInstallTable mi)
	{
		// Loading is deferred through the handler as message -6.
		loadByHandler(mi.getId());
	}

	@Override
	public void run() 
	{
		// Downloads icons for queued rows on the task thread, saves each row and posts message 0
		// with its id so the handler redraws that entry.
		try
		{
			List<moduleInstallTable> downlist = null;
			LEAPServiceClient lc = FrameworkManager.getInstance().getClient();
			// The list is copied and cleared under the object lock, so rows queued during the
			// downloads wait for the next run.
			synchronized(this)
			{
				// Without a client the queue is left intact for a later run.
				if(lc != null && _downiconlist != null && _downiconlist.size() > 0)
				{
					downlist = new ArrayList<moduleInstallTable>(_downiconlist);
					_downiconlist.clear();
				}
			}
			if(downlist != null)
			{
				// Walking backwards lets remove(i) drop each finished row without shifting the
				// rows still to be processed.
				for(int i = downlist.size() - 1 ; i >= 0 ; i--)
				{
					// The flag is cleared first and set back to 1 if either download fails, so a
					// failed icon is retried by a later loadData or load*Data.
					downlist.get(i).setRedownloadicon(0);
					if(!TextUtils.isEmpty(downlist.get(i).getIconfirurl()))
					{
						byte[] arr = lc.download(downlist.get(i).getIconfirurl());
						if(arr != null)
						{
							downlist.get(i).setIconfir(arr);
						}
						else
						{
							downlist.get(i).setRedownloadicon(1);
						}
					}
					if(!TextUtils.isEmpty(downlist.get(i).getIconsecurl()))
					{
						byte[] arr = lc.download(downlist.get(i).getIconsecurl());
						if(arr != null)
						{
							downlist.get(i).setIconsec(arr);
						}
						else
						{
							downlist.get(i).setRedownloadicon(1);
						}
					}
					/*更新数据库*/
					LDBHelper.update(getContext() , moduleInstallTable.class , downlist.get(i));
					if(_handler != null)
					{
						Message msg = _handler.obtainMessage();
						if(msg != null)
						{
							msg.what = 0;
							msg.obj  = downlist.get(i).getId();
							_handler.sendMessage(msg);
						}
					}
					downlist.remove(i);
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

	/*刷新UI操作*/
	@Override
	public boolean handleMessage(Message msg) 
	{
		// Dispatches the codes posted in this class: -6 load, -5/-4/-3 hide progress then select
		// by text/name/index and unlock, -2 show progress, -1 install base modules, 0 icon reload,
		// 1 menu rebuild, 2 setting, 3 aboutme, 4 avatar, 8 exit.
		try
		{
			if(msg != null)
			{
				if(-6 == msg.what)
				{
					/*加载操作*/
					if(msg.obj != null)
					{
						load(msg.obj.toString());
					}
				}
				else if(-5 == msg.what)
				{
					if(_progressview != null && View.GONE != _progressview.getVisibility())
					{
						_progressview.setVisibility(View.GONE);
					}
					/*按照text选择*/
					doSelectedByText();
					unlock();
				}
				else if(-4 == msg.what)
				{
					if(_progressview != null && View.GONE != _progressview.getVisibility())
					{
						_progressview.setVisibility(View.GONE);
					}
					/*按照name选择*/
					doSelectedByName();
					unlock();
				}
				else if(-3 == msg.what)
				{
					if(_progressview != null && View.GONE != _progressview.getVisibility())
					{
						_progressview.setVisibility(View.GONE);
					}
					/*按照索引选择*/
					doSelectedByIndex();
					unlock();
				}
				else if(-2 == msg.what)
				{
					if(_progressview != null && View.VISIBLE != _progressview.getVisibility())
					{
						_progressview.setVisibility(View.VISIBLE);
					}
				}
				else if(-1 == msg.what)
				{
					/*安装基础模块*/
					FrameworkManager.getInstance().installBaseModule(getContext());
				}
				else if(msg.what == 0)
				{
					reLoadIcon((String)msg.obj);
				}
				else if(1 == msg.what)
				{
					// The menu is rebuilt before badges are replayed so setBadge can find the new
					// item views.
					loadData();
					if(_badgeparameter != null)
					{
						for(int i = 0 ; i < _badgeparameter.size() ; i++)
						{
							if(_badgeparameter.get(i) != null)
							{
								if(_badgeparameter.get(i).type == 0)
								{
									// Replaying through setBadge updates the existing entry in
									// _badgeparameter rather than adding a duplicate.
									setBadge(_badgeparameter.get(i).name , _badgeparameter.get(i).number);
								}
								else if(1 == _badgeparameter.get(i).type)
								{
									setBadgeByModuleName(_badgeparameter.get(i).name , _badgeparameter.get(i).number);
								}
							}
						}
					}
				}
				else if(2 == msg.what)
				{
					loadSettingData();
				}
				else if(3 == msg.what)
				{
					loadAboutmeData();
				}
				else if(4 == msg.what)
				{
					loadAboutmeUserIcon();
				}
				else if(8 == msg.what)
				{
					loadExitData();
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		// Always returns true, so every message counts as handled, including unknown codes.
		return true;
	}
	
	/**
	 * Calls lock(false) on every menu item once a selection pass has finished.
	 */
	private void unlock()
	{
		try
		{
			if(_menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView)
					{
						((menuItemView)view).lock(false);
					}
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
	
	/**
	 * Marks items whose show name matches as selected and all others unselected; if several match,
	 * the last one sets the index and name.
	 */
	private synchronized void doSelectedByText()
	{
		try
		{
			if(!TextUtils.isEmpty(_selectedbytext) && _menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView)
					{
						// With no match every item ends unselected and the index and name keep
						// their old values.
						boolean found = ((menuItemView)view).getTable().getShowname().equals(_selectedbytext);
						if(found)
						{
							_selectedindex = i;
							_selectedbyname   = ((menuItemView)view).getTable().getName();
						}
						((menuItemView)view).setSelected(found);
					}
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
	
	/**
	 * Same pass keyed by item name; it updates the index and show text of the match.
	 */
	private synchronized void doSelectedByName()
	{
		try
		{
			if(!TextUtils.isEmpty(_selectedbyname) && _menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView)
					{
						boolean found = ((menuItemView)view).getTable().getName().equals(_selectedbyname);
						if(found)
						{
							_selectedindex = i;
							_selectedbytext   = ((menuItemView)view).getTable().getShowname();
						}
						((menuItemView)view).setSelected(found);
					}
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
	
	/**
	 * An index outside the children, such as -1, leaves every item unselected and the stored name
	 * and text unchanged.
	 */
	private synchronized void doSelectedByIndex()
	{
		try
		{
			if(_menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView)
					{
						if(i == _selectedindex)
						{
							_selectedbyname = ((menuItemView)view).getTable().getName();
							_selectedbytext = ((menuItemView)view).getTable().getShowname();
						}
						((menuItemView)view).setSelected(i == _selectedindex);
					}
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
	
	/*重新加载模块*/
	@Override
	public void onLModuleViewFinish(View view , Object ob) 
	{
		// Called when the downloader finishes; identifies the row by the loaded object's class
		// name and shows the object the way load does.
		try
		{
			if(_body != null)
			{
				_body.removeAllViews();
				if(ob != null)
				{
					// If no row in the menu, setting or aboutme resources matches the class name,
					// the body stays empty.
					moduleInstallTable mi = getTable(ob.getClass().getName());
					if(mi != null)
					{
						if(_items != null)
						{
							// Unlike load, any object type is cached here, not only Views.
							_items.put(mi.getName() , ob);
						}
						if(ob instanceof View)
						{
							_body.addView((View)ob , new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT));
						}
						// Both interfaces are checked independently here, so an object
						// implementing both is refreshed twice.
						if(ob instanceof ILModule)
						{
							((ILModule)ob).refresh();
						}
						if(ob instanceof IModule)
						{
							EntityBean entity = new EntityBean();
							entity.put("DataSourceName" , mi.getDatasource());
							entity.put("ModuleName" , mi.getName());
							entity.put("UserName" , _username);
							entity.put("UserPassword" , Global.getInstance().getPwd());
							((IModule)ob).setParameter(entity);
							((IModule)ob).refresh();
						}
						if(_listener != null)
						{
							_listener.onLPadMenuViewSelectChanged(this , mi.getResname() , mi.getName() , _selectedindex , ob);
						}
						FrameworkManager.getInstance().LSMsgCall(-19 , mi.getResname() , mi.getName() , _selectedindex);
					}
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
	
	/**
	 * Finds the install row by classpath in the menu resource, then the setting resource, then the
	 * aboutme resource; the exit resource is never searched.
	 */
	private moduleInstallTable getTable(String classpath)
	{
		try
		{
			if(TextUtils.isEmpty(classpath) || getContext() == null)
			{
				return null;
			}
			QueryBuilder<moduleInstallTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return null;
			}
			// Without a menu resource no lookup happens at all, even for setting or aboutme
			// modules.
			if(TextUtils.isEmpty(_resname))
			{
				return null;
			}
			qb.where().eq("resname" , _resname).and().eq("owner" , _username).and().eq("classpath" , classpath);
			moduleInstallTable mi = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			if(mi == null && !TextUtils.isEmpty(_settingresname) && !TextUtils.isEmpty(_settingusername))
			{
				qb.reset();
				qb.where().eq("resname" , _settingresname).and().eq("owner" , _settingusername).and().eq("classpath" , classpath);
				mi = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			}
			if(mi == null && !TextUtils.isEmpty(_aboutmeresname) && !TextUtils.isEmpty(_aboutmeusername))
			{
				qb.reset();
				qb.where().eq("resname" , _aboutmeresname).and().eq("owner" , _aboutmeusername).and().eq("classpath" , classpath);
				mi = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			}
			return mi;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		return null;
	}

	/*获取当前选择的Item的name*/
	public String getSelectedName()
	{
		// Returns the name of the first item marked selected, or null when none is, for example
		// after cleanSelected.
		try
		{
			if(_menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView && ((menuItemView)view).isSelected())
					{
						return ((menuItemView)view).getTable().getName();
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally 
		{
			
		}
		return null;
	}
	
	/*获取当前选择的Item的resname*/
	public String getSelectedResName()
	{
		try
		{
			if(_menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView && ((menuItemView)view).isSelected())
					{
						return ((menuItemView)view).getTable().getResname();
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally 
		{
			
		}
		return null;
	}
	
	/*设置是否显示*/
	public void setSettingVisibility(int visibility)
	{
		// Only VISIBLE (0) sets the flag; INVISIBLE or GONE clears it, and the next
		// loadSettingData then leaves the entry as set here.
		_settingvisible = 0 == visibility;
		if(_setting != null)
		{
			_setting.setVisibility(visibility);
		}
	}
	
	/*设置是否显示*/
	public void setAboutmeVisibility(int visibility)
	{
		// Same rule as setSettingVisibility, for the aboutme entry.
		_aboutmevisible = 0 == visibility;
		if(_aboutme != null)
		{
			_aboutme.setVisibility(visibility);
		}
	}
	
	/*设置姓名字体大小*/
	public void setNameTextSize(float size)
	{
		if(_aboutme != null)
		{
			_aboutme.setNameTextSize(size);
		}
	}

	/*点击时清除badge*/
	public void setCleanBadgeOnClick(boolean clean)
	{
		_clickcleanbadge = clean;
	}
	
	/*点击时清除badge*/
	public void setCleanBadgeOnClick(String modulename , boolean clean)
	{
		// Changes one existing item only; the change is not saved, so the next loadData resets it
		// to the view-wide default.
		try
		{
			if(modulename == null || "".equals(modulename) || getContext() == null)
			{
				return;
			}
			QueryBuilder<moduleInstallTable , String> qb = LDBHelper.getQueryBuilder(getContext() , moduleInstallTable.class);
			if(qb == null)
			{
				return;
			}
			qb.where().eq("resname" , _resname).and().eq("owner" , _username).and().eq("name" , modulename);
			moduleInstallTable mi = LDBHelper.queryForFirst(getContext() , moduleInstallTable.class , qb.prepare());
			if(mi == null)
			{
				return;
			}
			menuItemView view = getItemView(mi.getId());
			if(view == null)
			{
				return;
			}
			view.setCleanBadgeOnClick(clean);
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}

	/*清除选择*/
	public synchronized void cleanSelected()
	{
		// Unmarks every item without touching _selectedindex, _selectedbyname or _selectedbytext.
		try
		{
			if(_menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView)
					{
						((menuItemView)view).setSelected(false);
					}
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
	
	/*按索引设置选择*/
	public synchronized void setSelected(int index)
	{
		try
		{
			// The index is stored at once; the item is marked only after the background sync
			// finishes and message -3 arrives.
			_selectedindex = index;
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run() 
				{
					// Widget sync runs before resource sync, so message -1 is posted before any
					// files are downloaded.
					try
					{
						/*下载模块定义*/
						initWidgetResource();
						initResource();
						initUserInfo();
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						// In the finally block, so the selection pass and unlock happen even when
						// a sync step throws.
						if(_handler != null)
						{
							_handler.sendEmptyMessage(-3);
						}
					}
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
	
	/*按模块名称设置选择*/
	public synchronized void setSelectedByName(String modulename)
	{
		try
		{
			// An empty name is ignored, with no sync and no selection pass.
			if(!TextUtils.isEmpty(modulename))
			{
				_selectedbyname = modulename;
				FrameworkManager.getInstance().doTask(new Runnable()
				{
					@Override
					public void run() 
					{
						try
						{
							/*下载模块定义*/
							initWidgetResource();
							initResource();
							initUserInfo();
						}
						catch(Exception e)
						{
							
						}
						finally
						{
							if(_handler != null)
							{
								_handler.sendEmptyMessage(-4);
							}
						}
					}
				});
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/*按显示文本设置选择*/
	public synchronized void setSelectedByText(String showname)
	{
		try
		{
			// Same flow as setSelectedByName, ending with message -5 and a match on show text.
			if(!TextUtils.isEmpty(showname))
			{
				_selectedbytext = showname;
				FrameworkManager.getInstance().doTask(new Runnable()
				{
					@Override
					public void run() 
					{
						try
						{
							/*下载模块定义*/
							initWidgetResource();
							initResource();
							initUserInfo();
						}
						catch(Exception e)
						{
							
						}
						finally
						{
							if(_handler != null)
							{
								_handler.sendEmptyMessage(-5);
							}
						}
					}
				});
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/*设置回调监听*/
	public void setListener(ILPadMenuViewListener listener)
	{
		_listener = listener;
	}

	@Override
	public Object onLSMsg(int msgId, Object... objs) 
	{
		// Handles framework messages: -13 sets a badge, -18 changes the selection; every other id
		// returns null.
		try
		{
			if(msgId == -13)
			{
				if(objs != null && 2 <= objs.length)
				{
					if(objs[0] != null && objs[1] != null)
					{
						// objs[0] is the name and objs[1] the number; a non-numeric number throws
						// and is caught, returning null.
						if(!setBadge(objs[0].toString() , Integer.valueOf(objs[1].toString())))
						{
							setBadgeByModuleName(objs[0].toString() , Integer.valueOf(objs[1].toString()));
						}
					}
				}
				// -13 returns true even when neither badge method found an item.
				return true;
			}
			else if(msgId == -18)
			{
				if(objs != null)
				{
					// Priority is index, then name, then text; e.g. (-1, "mail") skips the
					// negative index and selects by name.
					if(1 <= objs.length && objs[0] instanceof Integer)
					{
						if(0 <= Integer.valueOf(objs[0].toString()))
						{
							_selectedindex = Integer.valueOf(objs[0].toString());
							// These passes run directly on the caller's thread, with no resource
							// sync and no unlock.
							doSelectedByIndex();
							return true;
						}
					}
					if(2 <= objs.length && objs[1] instanceof String)
					{
						_selectedbyname = objs[1].toString();
						doSelectedByName();
						return true;
					}
					if(3 <= objs.length && objs[2] instanceof String)
					{
						_selectedbytext = objs[2].toString();
						doSelectedByText();
						return true;
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		return null;
	}

	@Override
	public void onClick(View view) 
	{
		try
		{
			// Setting and aboutme clicks show their stored row in the body and unmark the menu
			// items; the exit click only broadcasts -1 with "appfinish".
			if(view == null)
			{
				return;
			}
			if(view == _setting)
			{
				load(_setting.getData());
				cleanSelected();
			}
			else if(view == _aboutme)
			{
				load(_aboutme.getData());
				cleanSelected();
			}
			else if(view == _exitview)
			{
				FrameworkManager.getInstance().LSMsgCall(-1 , "appfinish");
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}

	/**************************************销毁操作**************************************/
	/*销毁*/
	public void onDestroy()
	{
		// Unregisters listeners, destroys cached modules and menu items, and drops references; the
		// view is not reusable afterwards.
		try
		{
			// Listeners are removed first so no framework message or click reaches the view during
			// teardown.
			regEvent(false);
			if(_moduleview != null)
			{
				_moduleview.setOnLModuleViewFinishListener(null);
				_moduleview = null;
			}
			if(_items != null)
			{
				for(Map.Entry<String , Object> ss : _items.entrySet())
				{
					if(ss != null && ss.getValue() != null)
					{
						// ILModule is checked first, so an object implementing both gets OnDestroy
						// once.
						if(ss.getValue() instanceof ILModule)
						{
							((ILModule)ss.getValue()).OnDestroy();
						}
						else if(ss.getValue() instanceof IModule)
						{
							((IModule)ss.getValue()).OnDestroy();
						}
					}
				}
				_items.clear();
				// With _items null, later loads skip the cache lookup.
				_items = null;
			}
			_body = null;
			if(_menubody != null)
			{
				for(int i = 0 ; i < _menubody.getChildCount() ; i++)
				{
					// Every child of _menubody is cast to menuItemView, since loadData adds
					// nothing else.
					menuItemView view = (menuItemView)_menubody.getChildAt(i);
					if(view != null)
					{
						view.OnDestroy();
					}
				}
				_menubody.removeAllViews();
				_menubody = null;
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
}
