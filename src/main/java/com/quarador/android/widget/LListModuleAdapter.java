/*
 * Feeds a list of EntityBean rows to an AdapterView and builds each row's view from the class name
 * stored in the bean's "itemcls" key. setData copies the caller's beans into the adapter's own
 * list. getView binds the bean at a position, and the shared listener, to a view that is either
 * recycled or created by reflection through FrameworkManager and a constructor taking a Context.
 * Any failure in getView yields null for that position.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LListModuleAdapter extends BaseAdapter
{
	private Context _context = null;
	private List<EntityBean> _data = null;
	private LListModuleItemListener _listener = null;

	public LListModuleAdapter(Context context)
	{
		_context = context;
		_data = new ArrayList<EntityBean>();
	}

	private LListModuleItemBaseView getItem(String cls)
	{
		try
		{
			if(_context != null && !TextUtils.isEmpty(cls))
			{
				Class<?> newclass = FrameworkManager.getInstance().forName(_context, cls);
				if(newclass != null)
				{
					// The row class needs a public constructor that takes only a Context;
					// otherwise an exception is logged and null is returned.
					Constructor<?> constructor = newclass.getConstructor(new Class[] { Context.class });
					if(constructor != null)
						return (LListModuleItemBaseView)constructor.newInstance(_context);
				}
			}
		}
		catch(Exception e)
		{
			Log.e("Quarador", "数据源对象加载失败：" + Log.getStackTraceString(e));
		}
		finally
		{
		}

		return null;
	}

	public void setListener(LListModuleItemListener listener)
	{
		_listener = listener;
	}

	public void setData(List<EntityBean> data)
	{
		try
		{
			if(_data != null && data != null)
			{
				_data.clear();

				for(int i = 0; i < data.size(); i++)
				{
					if(TextUtils.isEmpty(data.get(i).getString("id")))
					{
						// This writes into the caller's bean: an empty id gets a random UUID with
						// its dashes removed, 32 hex characters.
						data.get(i).put("id", UUID.randomUUID().toString().replaceAll("-", ""));
					}

					_data.add(data.get(i));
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

	@Override
	public int getCount()
	{
		if(_data != null)
			return _data.size();

		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if(_data != null)
			return _data.get(position);

		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			if(_data != null)
			{
				if(position < _data.size())
				{
					EntityBean bean = _data.get(position);
					if(bean != null)
					{
						// Index is one-based: position 0 stores index 1.
						if(bean.getBoolean("indexVisible", false))
							bean.put("index", position + 1);

						// A recycled view is reused only when its class matches this bean's
						// "itemcls".
						String itemcls = bean.getString("itemcls");
						// An empty itemcls keeps any recycled view as it is; with no recycled
						// view, getItem returns null and the row yields null.
						if(convertView == null || (!TextUtils.isEmpty(itemcls) && !convertView.getClass().getName().equals(itemcls)))
						{
							convertView = getItem(itemcls);
						}

						if(convertView != null)
						{
							if(convertView instanceof LListModuleItemBaseView)
							{
								((LListModuleItemBaseView)convertView).setEntityBean(bean);
								((LListModuleItemBaseView)convertView).setListener(_listener);
								return convertView;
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

		return null;
	}
}
