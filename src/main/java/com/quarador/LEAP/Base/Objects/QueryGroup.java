package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;

/**
 * A named group of query conditions joined by logic 1 (AND) or 2 (OR).
 */
public class QueryGroup implements Serializable
{
	private String name;
	private Integer logic;

	public QueryGroup(String name, int logic)
	{
		this.name = name;
		this.logic = logic;
	}

	public String getName()
	{
		return name;
	}

	public Integer getLogic()
	{
		return logic;
	}
}
