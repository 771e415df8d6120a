package com.quarador.LEAP.Base.RPC;

/**
 * An RPC reply: result is the value's text, dataType its java.sql.Types code (12 VARCHAR, 4 INTEGER,
 * 16 BOOLEAN, 6 FLOAT, 3 DECIMAL, -5 BIGINT; any other code means result is JSON text).
 */
public class JSONRPCResult
{
	private String result;
	private int dataType;

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public int getDataType()
	{
		return dataType;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}
}
