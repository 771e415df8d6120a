/*
 * Shows a vertical list of menu items built from locally stored module-install rows for one
 * resource name and owner, then refreshes that list from a remote call and fills in missing icons.
 * loadModule or refresh runs loadData, which rebuilds the child views from the database and, when
 * any row needs an icon, schedules run() through FrameworkManager; requestData schedules the
 * remote call. Both paths report back through _handler: message 1 reloads the whole list, and
 * message 0 with a row id reloads that item's icons. Item clicks go to an optional ILMenuListener
 * before falling back to showing an LFView form.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.LFView;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.reflect.Constructor;
import java.util.List;

public class LMenuView extends LinearLayout implements IModule, Runnable, Handler.Callback, LMenuItemView.ILMenuItemListener
{
	/**
	 * Rows from the last loadData query; run() reads this same field when deciding which icons to
	 * download.
	 */
	private List<moduleInstallTable>	_list		= null;
	/**
	 * Built in the constructor with this view as callback, so messages are handled on the thread
	 * whose Looper was current at construction.
	 */
	private Handler						_handler	= null;
	private String						_resname	= null;
	private String						_username	= null;
	private int							_formlevel	= 0;
	private boolean						_firsttimes	= true;
	/**
	 * Set by setItem; loadData instantiates it through a public constructor taking a Context, or
	 * uses LMenuItemDefaultView when it is null.
	 */
	private Class<LMenuItemView>		_itemview	= null;
	private ILMenuListener				_listener	= null;

	public LMenuView(Context context)
	{
		super(context);

		init();

		_handler = new Handler(this);
	}

	private void init()
	{
		try
		{
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.WHITE);
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Scans the children for the LMenuItemView whose table id equals id; returns null for an empty
	 * id or no match.
	 */
	private LMenuItemView getItemView(String id)
	{
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				for (int i = 0; i < getChildCount(); i++)
				{
					View view = getChildAt(i);
					if (null != view && view instanceof LMenuItemView)
					{
						if (null != ((LMenuItemView) view).getTable())
						{
							if (((LMenuItemView) view).getTable().getId().equals(id))
							{
								return (LMenuItemView) view;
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
		return null;
	}

	/**
	 * Re-reads the row from the database instead of using _list, so it picks up the icon bytes
	 * that run() has just saved.
	 */
	private void reLoadIcon(String id)
	{
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				LMenuItemView menuitem = getItemView(id);
				if (null != menuitem)
				{
					moduleInstallTable table = LDBHelper.queryForId(getContext(), moduleInstallTable.class, id);
					if (null != table)
					{
						menuitem.setDefaultIcon(table.getIconfir());
						menuitem.setSelectedIcon(table.getIconsec());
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
	 * Does nothing until both _resname and _username are set; otherwise clears all children and
	 * queries rows matching resname and owner with visiblestatus 1, ascending by the order column.
	 */
	private void loadData()
	{
		try
		{
			if (!TextUtils.isEmpty(_resname) && !TextUtils.isEmpty(_username))
			{
				removeAllViews();

				QueryBuilder<moduleInstallTable, String> querybuilder = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
				if (null != querybuilder)
				{
					querybuilder.where()
							.eq("resname", _resname)
							.and()
							.eq("owner", _username)
							.and()
							.eq("visiblestatus", 1);
					querybuilder.orderBy("order", true);
					_list = LDBHelper.query(getContext(), moduleInstallTable.class, querybuilder.prepare());
					if (null != _list && _list.size() > 0)
					{
						for (int i = 0; i < _list.size(); i++)
						{
							LMenuItemView menuitem = null;
							if (null != _itemview)
							{
								// getConstructor finds only public constructors; when there is
								// none it throws, loading stops at the catch below with a log
								// entry, and later items are not added.
								Constructor<LMenuItemView> constructor = _itemview.getConstructor(Context.class);
								if (null != constructor)
								{
									menuitem = constructor.newInstance(getContext());
								}
							}
							if (null == menuitem)
							{
								menuitem = new LMenuItemDefaultView(getContext());
							}

							if (null != menuitem)
							{
								menuitem.setTable(_list.get(i));
								// Only the fourth border flag varies: with three rows, indices 0
								// and 1 get true and the last gets false.
								menuitem.setBorderVisibility(false, false, false, i < _list.size() - 1);
								addView(menuitem);
								menuitem.setListener(this);
							}
						}

						// Flags a row when an icon's bytes are null but its URL is set, and
						// schedules run() at the first flagged row; break keeps it to one task
						// because run() covers every row.
						for (int i = 0; i < _list.size(); i++)
						{
							if (_list.get(i).getRedownloadicon() == 0)
							{
								if (null == _list.get(i).getIconfir())
								{
									if (!TextUtils.isEmpty(_list.get(i).getIconfirurl()))
									{
										_list.get(i).setRedownloadicon(1);
									}
								}

								if (null == _list.get(i).getIconsec())
								{
									if (!TextUtils.isEmpty(_list.get(i).getIconsecurl()))
									{
										_list.get(i).setRedownloadicon(1);
									}
								}
							}

							if (1 == _list.get(i).getRedownloadicon())
							{
								FrameworkManager.getInstance().doTask(this);
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e("Quarador", "LMenuView error: " + Log.getStackTraceString(e));
		}
		finally
		{

		}
	}

	/**
	 * An empty or null remote result, or a true result from initMenu with the returned beans,
	 * makes the task post message 1 so loadData runs again.
	 */
	private void requestData()
	{
		if (!TextUtils.isEmpty(_resname) && !TextUtils.isEmpty(_username))
		{
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						EntityBean[] beans = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class, _resname);
						if (!(null != beans && beans.length > 0) ? true : FrameworkManager.getInstance().initMenu(getContext(), _resname, _username, beans))
						{
							if (null != _handler)
							{
								_handler.sendEmptyMessage(1);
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
	}

	/**
	 * Both arguments must be non-empty or the call is ignored; the local list appears first, and
	 * the remote request may then cause a second load.
	 */
	public void loadModule(String resname, String username)
	{
		if (!TextUtils.isEmpty(resname) && !TextUtils.isEmpty(username))
		{
			_resname = resname;
			_username = username;

			loadData();
			requestData();
		}
	}

	public void setItem(Class<?> cls)
	{
		_itemview = (Class<LMenuItemView>) cls;
	}

	public void setListener(ILMenuListener listener)
	{
		_listener = listener;
	}

	@Override
	public void OnDestroy()
	{

	}

	public void setFormLevel(int level)
	{
		_formlevel = level;
	}

	/**
	 * Only stores the names and form level from bean; nothing is loaded until refresh() or
	 * loadModule().
	 */
	@Override
	public void setParameter(EntityBean bean)
	{
		if (null != bean)
		{
			try
			{
				_resname = bean.getString("DataSourceName");
				_username = bean.getString("UserName");
				_formlevel = bean.getInt("FormLevel");
			}
			catch (Exception e)
			{

			}
			finally
			{

			}
		}
	}

	@Override
	public void setListener(IListener listener)
	{

	}

	@Override
	public void invokeMethod(String methodname, Object... params)
	{

	}

	/**
	 * Repeats the flag check from loadData, then for each flagged row clears the flag and
	 * downloads each non-empty icon URL. A null download sets the flag back to 1, so a later pass
	 * retries it. Each flagged row is saved and its id posted as message 0.
	 */
	@Override
	public void run()
	{
		try
		{
			if (null != _list && _list.size() > 0)
			{
				for (int i = 0; i < _list.size(); i++)
				{
					if (_list.get(i).getRedownloadicon() == 0)
					{
						if (null == _list.get(i).getIconfir())
						{
							if (!TextUtils.isEmpty(_list.get(i).getIconfirurl()))
							{
								_list.get(i).setRedownloadicon(1);
							}
						}

						if (null == _list.get(i).getIconsec())
						{
							if (!TextUtils.isEmpty(_list.get(i).getIconsecurl()))
							{
								_list.get(i).setRedownloadicon(1);
							}
						}
					}

					if (1 == _list.get(i).getRedownloadicon())
					{
						_list.get(i).setRedownloadicon(0);
						if (!TextUtils.isEmpty(_list.get(i).getIconfirurl()))
						{
							byte[] bytes = Global.getInstance().download(_list.get(i).getIconfirurl());
							if (null != bytes)
							{
								_list.get(i).setIconfir(bytes);
							}
							else
							{
								_list.get(i).setRedownloadicon(1);
							}
						}

						if (!TextUtils.isEmpty(_list.get(i).getIconsecurl()))
						{
							byte[] bytes = Global.getInstance().download(_list.get(i).getIconsecurl());
							if (null != bytes)
							{
								_list.get(i).setIconsec(bytes);
							}
							else
							{
								_list.get(i).setRedownloadicon(1);
							}
						}

						LDBHelper.update(getContext(), moduleInstallTable.class, _list.get(i));
						if (null != _handler)
						{
							Message msg = _handler.obtainMessage();
							if (null != msg)
							{
								msg.what = 0;
								msg.obj = _list.get(i).getId();
								_handler.sendMessage(msg);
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

	/**
	 * Returns true for every message, marking each one handled even when its what is neither 0 nor
	 * 1.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if (null != msg)
		{
			try
			{
				if (msg.what == 0)
				{
					reLoadIcon((String) msg.obj);
				}
				else if (1 == msg.what)
				{
					loadData();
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
	 * 点击菜单之后回调返回value为目标类及参数
	 */
	@Override
	public void onLMenuItemLoaded(int index, moduleInstallTable table, Object value)
	{
		try
		{
			// A listener returning true consumes the value; otherwise only an LFView value is
			// shown, as a form at _formlevel.
			if (null != value)
			{
				if (null != _listener)
				{
					if (_listener.onLMenuLoadModule(this, value))
					{
						return;
					}
				}

				if (value instanceof LFView)
				{
					FrameworkManager.getInstance().showForm(getContext(), ((LFView) value), _formlevel);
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
	 * Reloads local rows on every call but sends the remote request only on the first call.
	 */
	@Override
	public void refresh()
	{
		loadData();

		if (_firsttimes)
		{
			_firsttimes = false;
			requestData();
		}
	}

}
