/*
 * Feeds a list of folder groups to a ListView, one row per folder. Each row is an
 * LFileChooserAlbumDirView showing the folder name, a file count and a thumbnail of the folder's
 * first file. The list is set from outside through setData and must be set before rows appear.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LFileChooserAlbumDirAdapter extends BaseAdapter
{
	private Context _context = null;
	private List<LFileChooserAlbumDirItem> _list = null;

	private int _formlevel = 0;
	private int _maxcount = 0;

	public LFileChooserAlbumDirAdapter(Context context)
	{
		_context = context;
	}

	public void setMaxBrowserNumber(int count)
	{
		_maxcount = count;
	}

	public void setData(List<LFileChooserAlbumDirItem> list, int formlevel)
	{
		_formlevel = formlevel;
		// The caller's list is kept by reference, so OnDestroy later clears that same list object.
		_list = list;
	}

	public void OnDestroy()
	{
		if (_list != null)
		{
			_list.clear();
			_list = null;
		}
	}

	@Override
	public int getCount()
	{
		if (_list != null)
		{
			return _list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if (_list != null)
		{
			return _list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			if (_list != null)
			{
				if (position < _list.size())
				{
					LFileChooserAlbumDirItem data = _list.get(position);
					if (data != null)
					{
						// Rows are recycled. A fresh view is built only when the ListView has none
						// to reuse.
						if (convertView == null && _context != null)
						{
							convertView = new LFileChooserAlbumDirView(_context);
						}

						// A recycled view of any other type falls through, and the method returns
						// null.
						if (convertView != null && convertView instanceof LFileChooserAlbumDirView)
						{
							((LFileChooserAlbumDirView) convertView).setData(data);
							((LFileChooserAlbumDirView) convertView).setName(data.getName());
							((LFileChooserAlbumDirView) convertView).setDetail("共 " + data.getFiles().size() + " 张");

							if (data.getFiles().size() > 0)
							{
								ImageLoader loader = ImageLoader.getInstance();
								if (loader != null)
								{
									String filepath = "file://" + data.getFiles().get(0);
									loader.displayImage(filepath, ((LFileChooserAlbumDirView) convertView).getImageView());
								}
							}

							return convertView;
						}
					}
				}
			}
		} catch (Exception e)
		{
			// Any failure yields a null row instead of propagating the exception.
			return null;
		} finally
		{

		}
		return null;
	}
}
