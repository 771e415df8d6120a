/*
 * Decides which entries the picker lists. Hidden entries are dropped and non-hidden non-file
 * entries such as directories are kept. Files are kept only when their name ends with a listed
 * suffix, compared case-insensitively in the default locale.
 */
package com.quarador.android.widget;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;

public class LFileChooserFileListFileFilter implements FileFilter
{
	private List<String> _suffixList = null;

	public LFileChooserFileListFileFilter(List<String> list)
	{
		_suffixList = list;
	}

	@Override
	public boolean accept(File pathname)
	{
		try
		{
			if(pathname != null)
			{
				if(pathname.isHidden())
				{
					return false;
				}
				if(!pathname.isFile())
				{
					return true;
				}
				// A null or empty suffix list accepts every file. Null or empty suffixes inside
				// the list match nothing.
				if(_suffixList != null && _suffixList.size() > 0)
				{
					for(int i = 0; i < _suffixList.size(); i++)
					{
						String suffix = _suffixList.get(i);
						if(suffix != null && !"".equals(suffix) && pathname.getName().toLowerCase(Locale.getDefault()).endsWith(suffix.toLowerCase(Locale.getDefault())))
						{
							return true;
						}
					}
				}
				else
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
}
