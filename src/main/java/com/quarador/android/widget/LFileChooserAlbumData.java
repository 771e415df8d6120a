/*
 * Pairs one image file path with a mutable selected flag, so a grid cell can record whether the
 * user picked that image.
 */
package com.quarador.android.widget;

public class LFileChooserAlbumData
{
	private String _filepath = null;
	private boolean _ischeck = false;

	public LFileChooserAlbumData()
	{
		
	}
	
	public LFileChooserAlbumData(String filepath, boolean ischeck)
	{
		_filepath = filepath;
		_ischeck = ischeck;
	}

	public void setFilePath(String path)
	{
		_filepath = path;
	}
	
	public String getFilePath()
	{
		return _filepath;
	}
	
	public void setChecked(boolean ischeck)
	{
		_ischeck = ischeck;
	}
	
	public boolean isChecked()
	{
		return _ischeck;
	}
}
