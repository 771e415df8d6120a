/*
 * Groups image paths under one folder. The constructor takes the first image found and addFile
 * appends later ones. getFiles returns the live list itself, so changes made through it show up
 * here.
 */
package com.quarador.android.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * One image folder of the album list: its name, its absolute path and the images found in it.
 */
public class LFileChooserAlbumDirItem
{
	private String _name = null;
	private String _dir = null;
	private final List<String> _files = new ArrayList<String>();

	public LFileChooserAlbumDirItem(String name, String dir, String file)
	{
		_name = name;
		_dir = dir;
		_files.add(file);
	}

	public String getName()
	{
		return _name;
	}

	public String getDir()
	{
		return _dir;
	}

	public List<String> getFiles()
	{
		return _files;
	}

	public void addFile(String file)
	{
		_files.add(file);
	}
}
