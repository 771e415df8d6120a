package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;

/**
 * One column of a ResultSet.
 */
public class ResultSetMetaData implements Serializable
{
	private String name;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
