package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;

/**
 * A stored file as the server reports an upload: file name, stored path (download URL
 * S + "LEAP/Download/" + nameedPath + "/" + name) and size in bytes.
 */
public class UploadURI implements Serializable
{
	private String name;
	private String nameedPath;
	private long size;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNameedPath()
	{
		return nameedPath;
	}

	public void setNameedPath(String nameedPath)
	{
		this.nameedPath = nameedPath;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}
}
