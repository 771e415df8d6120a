/*
 * Supplies the picker's rows. setPath lists one directory through the suffix filter, sorts it, and
 * reports the title and up-button state through the control. getView binds each file to a reused
 * item view with its checked state. Checkbox changes on those views come back here and go to the
 * control as addItem or removeItem, so the control owns the selection list this adapter only
 * reads.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LFileChooserFileListAdapter extends BaseAdapter implements LFileChooserFileListItemView.OnLFileChooserFileListItemViewCheckChangeListener
{
	private Context _context = null;
	private List<File> _list = null;
	private List<String> _selected = null;
	private String _filepath = null;
	/**
	 * True when the listed directory has no parent or is the external storage directory. The
	 * control uses it to choose between going up and closing.
	 */
	private boolean _isTop = false;
	private boolean _singleselect = true;
	private LFileChooserFileListControl _control = null;
	private List<String> _suffixList = null;

	public LFileChooserFileListAdapter(Context context)
	{
		_context = context;
		_list = new ArrayList<File>();
	}

	/**
	 * Matches by canonical path against the control's selection list. An error while resolving the
	 * path reports not selected.
	 */
	private boolean getSelected(File file)
	{
		try
		{
			if(_selected == null || file == null)
			{
				return false;
			}
			for(int i = 0; i < _selected.size(); i++)
			{
				if(file.getCanonicalPath().equals(_selected.get(i)))
				{
					return true;
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
		return false;
	}

	public void setSuffixList(List<String> suffixList)
	{
		_suffixList = suffixList;
	}

	public void setLFileChooserFileListControl(LFileChooserFileListControl control)
	{
		_control = control;
	}

	public boolean getTop()
	{
		return _isTop;
	}

	public String getFilepath()
	{
		return _filepath;
	}

	public void setSingleSelect(boolean singleselect)
	{
		_singleselect = singleselect;
	}

	public void setSelected(List<String> selected)
	{
		_selected = selected;
	}

	/**
	 * The list is cleared before any checks, so a missing or non-directory path leaves an empty
	 * list and keeps the previous _filepath. Title and up button are updated only when a control
	 * is attached.
	 */
	public void setPath(String filepath)
	{
		try
		{
			_isTop = false;
			if(_list != null)
			{
				_list.clear();
				if(filepath != null)
				{
					File file = new File(filepath);
					if(file.exists() && file.isDirectory())
					{
						_filepath = filepath;
						if(_control != null)
						{
							if(file.getParent() == null || Environment.getExternalStorageDirectory().getPath().equals(file.getCanonicalPath()))
							{
								_isTop = true;
								_control.setTitle("SDCard");
								_control.setUPVisibility(View.GONE);
							}
							else
							{
								_control.setTitle(file.getName());
								_control.setUPVisibility(View.VISIBLE);
							}
						}
						File[] files = file.listFiles(new LFileChooserFileListFileFilter(_suffixList));
						if(files != null && files.length > 0)
						{
							for(File child : files)
							{
								_list.add(child);
							}
						}
					}
				}
				// Directories come first, then files, each group ordered by case-sensitive name.
				// For example, a.txt, B.pdf, docs, Music becomes Music, docs, B.pdf, a.txt.
				Collections.sort(_list, new Comparator<File>()
				{
					@Override
					public int compare(File arg0, File arg1)
					{
						if(arg0.isDirectory() && arg1.isFile())
						{
							return -1;
						}
						else if(arg0.isFile() && arg1.isDirectory())
						{
							return 1;
						}
						return arg0.getName().compareTo(arg1.getName());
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

	@Override
	public int getCount()
	{
		if(_list != null)
		{
			return _list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if(_list != null && position < _list.size())
		{
			return _list.get(position);
		}
		return null;
	}

	/**
	 * Every row reports id 0; rows are identified through getItem.
	 */
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * A recycled view keeps the listener set when it was created, so only setFile runs on reuse.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			if(_context != null && _list != null && position < _list.size())
			{
				if(convertView == null)
				{
					convertView = new LFileChooserFileListItemView(_context);
					((LFileChooserFileListItemView)convertView).setOnLFileChooserFileListItemViewCheckChangeListener(this);
				}
				if(convertView != null)
				{
					((LFileChooserFileListItemView)convertView).setFile(_list.get(position), _singleselect, getSelected(_list.get(position)));
					return convertView;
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
	 * Only tags of type LFileChooserFileListData carry a path; other tags are ignored.
	 */
	@Override
	public void onLFileChooserFileListItemViewCheckChange(View view, boolean isCheck, Object tag)
	{
		try
		{
			if(_control != null && tag != null && tag instanceof LFileChooserFileListData)
			{
				if(isCheck)
				{
					_control.addItem(view, ((LFileChooserFileListData)tag).getPath());
				}
				else
				{
					_control.removeItem(view, ((LFileChooserFileListData)tag).getPath());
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
}
