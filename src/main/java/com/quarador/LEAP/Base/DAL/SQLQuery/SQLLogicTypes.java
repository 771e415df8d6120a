package com.quarador.LEAP.Base.DAL.SQLQuery;

/**
 * How a condition joins the ones before it.
 */
public enum SQLLogicTypes
{
	AND, OR
}
