/*
 * Carries one chooser entry: its type string, file path, size in bytes, checked flag, display
 * width and height, and a show-type code, all read and written through plain accessors.
 */
package com.quarador.android.widget;

public class LFileChooserData
{
	private String _type = null;
	private String _filepath = null;
	private long _filesize = 0;
	private boolean _checked = false;
	/**
	 * Display width and height default to 90 and 120 until set. The two-argument constructor
	 * leaves these defaults in place.
	 */
	private int _width = 90;
	private int _height = 120;
	/**
	 * The show-type code defaults to 0, and no code in this class interprets it.
	 */
	private int _showtype = 0;

	public LFileChooserData()
	{
		super();
	}

	public LFileChooserData(String filepath, long filesize)
	{
		super();

		_filepath = filepath;
		_filesize = filesize;
	}
	
	public void setShowType(int showtype)
	{
		_showtype = showtype;
	}
	
	public int getShowType()
	{
		return _showtype;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public String getType()
	{
		return _type;
	}

	public void setChecked(boolean checked)
	{
		_checked = checked;
	}

	public boolean getChecked()
	{
		return _checked;
	}

	public void setHeight(int height)
	{
		_height = height;
	}

	public int getHeight()
	{
		return _height;
	}

	public void setWidth(int width)
	{
		_width = width;
	}

	public int getWidth()
	{
		return _width;
	}

	public void setFilepath(String path)
	{
		_filepath = path;
	}

	public String getFilepath()
	{
		return _filepath;
	}

	public void setFilesize(long size)
	{
		_filesize = size;
	}

	public long getFilesize()
	{
		return _filesize;
	}
}
