/*
 * Plain holder for a file entry's type, name, path, size and last-modified time. The adapter reads
 * the path from instances attached as item-view tags.
 */
package com.quarador.android.widget;

public class LFileChooserFileListData
{
	private int _type = 0;
	private String _name = null;
	private String _path = null;
	private long _size = 0;
	private long _lastModified = 0;

	public void LFileChooserFileListData()
	{

	}

	public void setTyep(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public void setPath(String path)
	{
		_path = path;
	}

	public String getPath()
	{
		return _path;
	}

	public void setSize(long size)
	{
		_size = size;
	}

	public long getSize()
	{
		return _size;
	}

	public void setLastModified(long lastModified)
	{
		_lastModified = lastModified;
	}

	public long getLastModified()
	{
		return _lastModified;
	}
}
