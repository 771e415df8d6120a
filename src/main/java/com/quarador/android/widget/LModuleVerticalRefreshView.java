/*
 * Shows a vertical list of installed modules for one resource name and user, reading rows from the
 * local database and giving each row its module view. A module that is native and whose files
 * check out is loaded at once. Any other module gets an LModuleView placeholder that downloads it,
 * and the placeholders are queued so only one runs at a time: each finish callback posts message
 * 1, which starts the next. The first refresh rebuilds everything from the database, then asks the
 * server in the background; if that succeeds, message 0 rebuilds again. Later refreshes only
 * forward refresh to cached module views. setParameter must be called before refresh, because
 * loading needs the resource name and user name.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as a module itself, as the Handler callback for its own messages, and as the listener that
 * LModuleView placeholders call when a download finishes.
 */
public class LModuleVerticalRefreshView extends LinearLayout implements IModule, Handler.Callback, LModuleView.OnLModuleViewFinishListener
{
	/**
	 * Holds one ItemView row per visible install record. getItemBody finds a row by scanning this
	 * container.
	 */
	private LRefreshLinearLayout	_body = null;
	/**
	 * Scales split-line heights to pixels and stays 1.0 if reading the density fails.
	 */
	private float				_density = 1.0f;

	private String			  _resname = null;
	private String			  _username = null;
	private int					_formlevel = 0;
	/**
	 * Created with this as callback, so handleMessage runs on the looper of the thread that built
	 * the view. OnDestroy sets it to null, which stops further posts.
	 */
	private Handler			   _handler = null;
	/**
	 * Maps an install table id to its loaded module view, so a later load can reattach the view
	 * instead of creating it again. It is cleared before each full reload.
	 */
	private Map<String,View>		 _items = new ConcurrentHashMap<String, View>();
	/**
	 * Download placeholders waiting their turn. Only the head is started, by doDownloadResource.
	 */
	private BlockingQueue<LModuleView>	_downloadqueue = new LinkedBlockingQueue<LModuleView>();
	/**
	 * Default top margin of each row before density scaling. SplitLine entries can replace it for
	 * chosen row indexes.
	 */
	private float	_splitlineheight = 10.0f;
	private List<SplitLine>	  _splitline = null;
	/**
	 * Cleared in the finally block of refresh, so only the first call, or one made while the cache
	 * is empty, does a full rebuild.
	 */
	private boolean 			_firsttime = true;
	public LModuleVerticalRefreshView(Context context)
	{
		super(context);
		_handler = new Handler(this);
		init();
	}
	
	/**
	 * Any exception is swallowed, so _body may stay null. Every later use checks for that.
	 */
	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(VERTICAL);
			_body = new LRefreshLinearLayout(getContext());
			if (_body != null)
			{
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				_body.setLayoutParams(params);
				addView(_body);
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
	 * Returns null for an empty id, a missing row or any database error.
	 */
	private moduleInstallTable getTableById(String id)
	{
		moduleInstallTable table = null;
		
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				table = LDBHelper.queryForId(getContext(),  moduleInstallTable.class, id);
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
		return table;
	}
	
	/**
	 * Filters on the current _resname and _username fields as well as the class path, so it
	 * matches only after setParameter has set them.
	 */
	private moduleInstallTable getTable(String modulename)
	{
		moduleInstallTable table = null;
		
		try
		{
			if (!TextUtils.isEmpty(modulename) && this.getContext() != null)
			{
				QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(this.getContext(), moduleInstallTable.class);
				if (queryBuilder != null)
				{
					queryBuilder.where().eq("resname", _resname).and().eq("owner", _username).and().eq("classpath", modulename);
					table = LDBHelper.queryForFirst(this.getContext(), moduleInstallTable.class, queryBuilder.prepare());
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
		return table;
	}
	
	/**
	 * Returns the first row whose stored table id equals id, or null when no row matches or _body
	 * is missing.
	 */
	private LinearLayout getItemBody(String id)
	{
		LinearLayout layout = null;
		
		try
		{
			if (!TextUtils.isEmpty(id) && _body != null)
			{
				ItemView iv = null;
				for (int i = 0; i < _body.getCount(); i++)
				{
					if (_body.getItem(i) != null && _body.getItem(i) instanceof ItemView)
					{
						iv = (ItemView)_body.getItem(i);
						if (iv != null && !TextUtils.isEmpty(iv.getTableId()) && iv.getTableId().equals(id))
						{
							if (_body.getItem(i) instanceof LinearLayout)
							{
								layout = (LinearLayout)_body.getItem(i);
								break;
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
		return layout;
	}
	
	/**
	 * Starts only the head of the queue and does nothing when it is empty. The placeholder tag is
	 * the table id set by initDownloadResource; if that row is gone from the database, the
	 * placeholder is dropped without starting.
	 */
	private void doDownloadResource()
	{
		try
		{
			if (_downloadqueue != null && _downloadqueue.size() > 0)
			{
				LModuleView ldv = _downloadqueue.poll();
				if (ldv != null)
				{
					moduleInstallTable table = getTableById(ldv.getTag().toString());
					if (table != null)
					{
						ldv.loadModule(table.getMainmodulename(), table.getBasemodulename(), table.getClasspath());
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
	 * Appends a placeholder to the item's row without clearing it, then queues it. If the row
	 * cannot be found, nothing is queued, so that item never downloads.
	 */
	private void initDownloadResource(moduleInstallTable table)
	{
		if (table != null)
		{
			try
			{
				LinearLayout layout = getItemBody(table.getId());
				if (layout != null)
				{
					LModuleView ldv = new LModuleView(this.getContext());
					ldv.setTag(table.getId());
					ldv.setTipsText(null);
					ldv.setProgressVisibility(View.GONE);
					ldv.setSpeedVisibility(View.GONE);
					ldv.setListener(this);
					// Placeholders fill the row width and take their own height.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layout.addView(ldv, lp);
					_downloadqueue.offer(ldv);
				}
			}
			catch (Exception e)
			{

			}
			finally
			{

			}
		}
	}
	
	/**
	 * Looks up the module record by exact name and returns the first match, or null.
	 */
	private moduleTable getModuleTable(String modulename)
	{
		moduleTable table = null;
		
		try
		{
			if (!TextUtils.isEmpty(modulename))
			{
				QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
				if (queryBuilder != null)
				{
					queryBuilder.where().eq("name", modulename);
					table = LDBHelper.queryForFirst(this.getContext(), moduleTable.class, queryBuilder.prepare());
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
		return table;
	}
	
	/**
	 * Decides whether a module can load from local files. It returns false when the main name is
	 * blank, when the redownload flag is 1, or when the file path is empty or not an existing
	 * regular file. Each pipe-separated base module must also exist in moduleTable and pass the
	 * same checks.
	 */
	private boolean checkResource(moduleInstallTable table, moduleTable mt)
	{
		boolean result = true;
		
		try
		{
			if (table == null || mt == null || table.getMainmodulename() == null || "".equals(table.getMainmodulename()))
			{
				return false;
			}
			
			if (this.getContext() != null)
			{
				//判断是否需要重新下载
				if (1 == mt.getRedownloadtype())
				{
					return false;
				}
				
				//判断文件是否存在
				if (mt.getFilepath() == null || "".equals(mt.getFilepath()))
				{
					return false;
				}
				
				File file = new File(mt.getFilepath());
				if (!file.exists() || !file.isFile())
				{
					return false;
				}
				
				//验证基类资源
				if (table.getBasemodulename() != null && !"".equals(table.getBasemodulename()))
				{
					// split takes a regex, so the pipe is escaped. "a|b" gives two names, "a" and
					// "b", each checked in turn.
					String[] basesources = table.getBasemodulename().split("\\|");
					if (basesources != null && basesources.length > 0)
					{
						QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
						if (queryBuilder != null)
						{
							moduleTable basemt = null;
							for (int i = 0; i < basesources.length; i++)
							{
								// Resets the shared builder so where clauses from the previous
								// base name do not pile up on this query.
								queryBuilder.reset();
								queryBuilder.where().eq("name", basesources[i]);
								basemt = LDBHelper.queryForFirst(getContext(), moduleTable.class, queryBuilder.prepare());
								if (basemt == null)
								{
									return false;
								}
								//检测重新下载标记
								if (1 == basemt.getRedownloadtype())
								{
									return false;
								}
								
								//判断文件是否存在
								if (basemt.getFilepath() == null || "".equals(basemt.getFilepath()))
								{
									return false;
								}
								
								File file1 = new File(basemt.getFilepath());
								if (!file1.exists() || !file1.isFile())
								{
									return false;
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
		return result;
	}
	
	/**
	 * Runs the server lookup on a FrameworkManager task. Only when initMenu returns true does it
	 * post a message with what set to type and obj set to resname. An empty result, a false return
	 * or an exception posts nothing, so the layout from load stays as it is.
	 */
	private void requestData(final int type, final String resname)
	{
		if (TextUtils.isEmpty(resname) || TextUtils.isEmpty(_username))
		{
			return;
		}
		
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				EntityBean[] beans = null;
				
				try
				{
					beans = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class, resname);
					boolean result = false;
					if (beans != null && beans.length > 0)
					{
						// Uses the _username captured when the task runs, not when it was
						// scheduled.
						result = FrameworkManager.getInstance().initMenu(getContext(), resname, _username, beans);
					}
					
					if (result)
					{
						if (_handler != null)
						{
							Message msg = _handler.obtainMessage();
							if (msg != null)
							{
								msg.what = type;
								msg.obj = resname;
								_handler.sendMessage(msg);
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
	 * Rebuilds the rows from install records for this resource and owner whose visiblestatus is 1,
	 * sorted by ascending order. If no such records exist, the current layout is kept. All rows
	 * are created before any item loads, because loadItem and initDownloadResource find their
	 * target row through getItemBody.
	 */
	private void load(String resname)
	{
		List<moduleInstallTable> tables = null;
		
		try
		{
			if (TextUtils.isEmpty(resname) || TextUtils.isEmpty(_username))
			{
				return;
			}
			
			QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(this.getContext(), moduleInstallTable.class);
			if (queryBuilder != null)
			{
				queryBuilder.where().eq("resname",  resname).and().eq("owner", _username).and().eq("visiblestatus", 1);
				queryBuilder.orderBy("order", true);
				tables = LDBHelper.query(this.getContext(), moduleInstallTable.class, queryBuilder.prepare());
				if (tables != null && tables.size() > 0)
				{
					//清空布局数据
					if (_body != null)
					{
						if (_downloadqueue != null)
						{
							// Clears placeholders from the previous layout, whose rows are about
							// to be removed.
							_downloadqueue.clear();
						}
						_body.removeAll();
						//初始化布局结构
						for (int i = 0; i < tables.size(); i++)
						{
							ItemView itemview = new ItemView(this.getContext());
							itemview.setTableId(tables.get(i).getId());
							itemview.setOrientation(LinearLayout.VERTICAL);
							itemview.setGravity(Gravity.CENTER_VERTICAL);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							// Example: the default of 10 at density 2.0 gives a 20 px top margin,
							// and addSplitLine(0, 0) gives the first row no margin. The loop does
							// not break, so the last entry for an index wins.
							float splitlineheight = _splitlineheight;
							if (_splitline != null)
							{
								for (int j = 0; j < _splitline.size(); j++)
								{
									if (_splitline.get(j).index == i)
									{
										splitlineheight = _splitline.get(j).height;
									}
								}
							}
							lp.setMargins(0, (int)(splitlineheight * _density), 0, 0);
							itemview.setLayoutParams(lp);
							_body.addItem(itemview);
						}
					}
					//加载资源
					for (int i = 0; i < tables.size(); i++)
					{
						//加载模块
						loadItem(tables.get(i));
					}
					//进行下载
					doDownloadResource();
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
	 * A cached view is moved into the item's new row and refreshed. Otherwise a native module
	 * (type 0) whose resources pass checkResource is loaded directly, and failing resources get a
	 * download placeholder.
	 */
	private void loadItem(moduleInstallTable table)
	{
		if (table != null)
		{
			try
			{
				if (_items != null && _items.containsKey(table.getId()))
				{
					initUI(table.getId(), _items.get(table.getId()));
					if (_items.get(table.getId()) instanceof IModule)
					{
						((IModule)_items.get(table.getId())).refresh();
					}
					return;
				}
				moduleTable mt = getModuleTable(table.getMainmodulename());
				if (mt != null)
				{
					//检测资源是否需要重新下载.
					boolean serfile = checkResource(table, mt);
					if (serfile)
					{
						if (mt.getType() == 0)
						{
							//原生模块
							Object obj = FrameworkManager.getInstance().loadModule(getContext(), table.getMainmodulename(), table.getBasemodulename(), table.getClasspath());
							if (obj != null)
							{
								if (obj instanceof View)
								{
									if (_items != null)
									{
										_items.put(table.getId(), (View)obj);
									}
									initUI(table.getId(), (View)obj);
								}
								if (obj instanceof IModule)
								{
									// Gives the module its data source, names and the global user
									// credentials, plus this view's form level, before its first
									// refresh.
									EntityBean bean = new EntityBean();
									bean.put("DataSourceName", table.getDatasource());
									bean.put("ModuleName", table.getName());
									bean.put("ShowName", table.getShowname());
									bean.put("UserName", Global.getInstance().getUserflag());
									bean.put("UserPassword", Global.getInstance().getPwd());
									bean.put("FormLevel", _formlevel);
									((IModule)obj).setParameter(bean);
									((IModule)obj).refresh();
								}
							}
						}
					}
					else
					{
						//初始化下载界面.
						initDownloadResource(table);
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
	}
	
	/**
	 * Replaces the whole content of the row, which also removes any download placeholder that was
	 * in it.
	 */
	private void initUI(String id, View v)
	{
		try
		{
			if (!TextUtils.isEmpty(id) && v != null)
			{
				LinearLayout layout = getItemBody(id);
				if (layout != null)
				{
					layout.removeAllViews();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layout.addView(v, lp);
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
	 * Entries are only read by load, so they must be added before the rows are built. Duplicate
	 * indexes are allowed, and the last one added takes effect.
	 */
	public void addSplitLine(int index, float height)
	{
		try
		{
			if (_splitline == null)
			{
				_splitline = new ArrayList<LModuleVerticalRefreshView.SplitLine>();
			}
			if (_splitline != null)
			{
				LModuleVerticalRefreshView.SplitLine splitline = new LModuleVerticalRefreshView.SplitLine();
				splitline.index = index;
				splitline.height = height;
				_splitline.add(splitline);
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
	 * Drops references so later handler messages and refresh calls pass through their null checks
	 * and do nothing.
	 */
	@Override
	public void OnDestroy()
	{
		_body = null;
		_handler = null;
		_items = null;
		_downloadqueue = null;
	}

	@Override
	public void invokeMethod(String method, Object... params)
	{

	}

	/**
	 * A full rebuild happens on the first call, or whenever no module view is cached yet, for
	 * example while every item is still downloading. Otherwise each cached IModule is refreshed in
	 * place and nothing is read from the database or the server.
	 */
	@Override
	public void refresh()
	{
		try
		{
			if (!_firsttime && _items != null && _items.size() > 0)
			{
				Iterator<String> keys = _items.keySet().iterator();
				String skey = null;
				View value = null;
				while (keys.hasNext())
				{
					skey = keys.next();
					value = _items.get(skey);
					if (value != null && value instanceof IModule)
					{
						((IModule)value).refresh();
					}
				}
			}
			else
			{
				//移除所有子模块
				if (_items != null)
				{
					_items.clear();
				}
				//加载数据
				load(_resname);
				//请求数据
				requestData(0, _resname);
			}
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			_firsttime = false;
		}
	}

	@Override
	public void setListener(IListener listener)
	{

	}

	/**
	 * Reads the data source name, user name and form level. Without the first two, load and
	 * requestData return at once.
	 */
	@Override
	public void setParameter(EntityBean param)
	{
		try
		{
			if (param != null)
			{
				_resname = param.getString("DataSourceName");
				_username = param.getString("UserName");
				_formlevel = param.getInt("FormLevel");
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
	 * Message 0 comes from requestData and reloads the layout from the updated database. Message 1
	 * comes from a finished download and starts the next one. It always returns true, marking
	 * every message as handled.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg != null)
		{
			try
			{
				if (msg.what == 0)
				{
					if (_items != null)
					{
						_items.clear();
					}
					load(msg.obj.toString());
				}
				else if (1 ==  msg.what)
				{
					//下载资源
					doDownloadResource();
				}
			}
			catch (Exception e)
			{

			}
			finally
			{

			}
		}
		return true;
	}

	/**
	 * The tag on v carries the install table id. The loaded result is set up the same way as a
	 * native module in loadItem.
	 */
	@Override
	public void onLModuleViewFinish(View v, Object obj)
	{
		try
		{
			if (obj != null && v.getTag() != null)
			{
				moduleInstallTable table = getTableById(v.getTag().toString());
				if (table != null)
				{
					LinearLayout layout = getItemBody(table.getId());
					if (layout != null)
					{
						if (obj instanceof View)
						{
							if (_items != null)
							{
								_items.put(table.getId(), (View)obj);
							}
							initUI(table.getId(), (View)obj);
						}
						if (obj instanceof IModule)
						{
							EntityBean bean = new EntityBean();
							bean.put("DataSourceName", table.getDatasource());
							bean.put("ModuleName", table.getName());
							bean.put("ShowName", table.getShowname());
							bean.put("UserName", Global.getInstance().getUserflag());
							bean.put("UserPassword", Global.getInstance().getPwd());
							bean.put("FormLevel", _formlevel);
							((IModule)obj).setParameter(bean);
							((IModule)obj).refresh();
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
			//回调后继续下载请求
			if (_handler != null)
			{
				_handler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * Holds a row index and its unscaled top margin. load multiplies the margin by _density.
	 */
	private class SplitLine
	{
		public int index = 0;
		public float height = 0.0f;
	}
	
	/**
	 * A row container that remembers which install record it shows. Each IModule call is passed on
	 * to every direct child that also implements IModule.
	 */
	private class ItemView extends LinearLayout implements IModule
	{
		private String _tableid = null;
		public ItemView(Context context)
		{
			super(context);
		}
		
		public void setTableId(String id)
		{
			_tableid = id;
		}
		
		public String getTableId()
		{
			return _tableid;
		}

		@Override
		public void OnDestroy()
		{
			try
			{
				for (int i = 0; i < this.getChildCount(); i++)
				{
					if (this.getChildAt(i) != null && this.getChildAt(i) instanceof IModule)
					{
						((IModule)this.getChildAt(i)).OnDestroy();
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

		@Override
		public void invokeMethod(String method, Object... params)
		{
			try
			{
				for (int i = 0; i < this.getChildCount(); i++)
				{
					if (this.getChildAt(i) != null && this.getChildAt(i) instanceof IModule)
					{
						((IModule)this.getChildAt(i)).invokeMethod(method, params);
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

		@Override
		public void refresh()
		{
			try
			{
				for (int i = 0; i < this.getChildCount(); i++)
				{
					if (this.getChildAt(i) != null && this.getChildAt(i) instanceof IModule)
					{
						((IModule)this.getChildAt(i)).refresh();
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

		@Override
		public void setListener(IListener listener)
		{
			try
			{
				for (int i = 0; i < this.getChildCount(); i++)
				{
					if (this.getChildAt(i) != null && this.getChildAt(i) instanceof IModule)
					{
						((IModule)this.getChildAt(i)).setListener(listener);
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

		@Override
		public void setParameter(EntityBean param)
		{
			try
			{
				for (int i = 0; i < this.getChildCount(); i++)
				{
					if (this.getChildAt(i) != null && this.getChildAt(i) instanceof IModule)
					{
						((IModule)this.getChildAt(i)).setParameter(param);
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
		
	}

}
