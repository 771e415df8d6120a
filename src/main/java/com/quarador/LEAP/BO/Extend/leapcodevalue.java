package com.quarador.LEAP.BO.Extend;

import java.io.Serializable;

/**
 * One value of a code table: codevalue is the stored code, showvalue the text shown; codeparentid
 * links a value to its parent in a tree of codes (areas).
 */
public class leapcodevalue implements Serializable
{
	private String codeid;
	private String codeparentid;
	private String codetypename;
	private String codevalue;
	private String id;
	private String orderid;
	private String remarks;
	private String showvalue;

	public String getcodeid()
	{
		return codeid;
	}

	public void setcodeid(String codeid)
	{
		this.codeid = codeid;
	}

	public String getcodeparentid()
	{
		return codeparentid;
	}

	public void setcodeparentid(String codeparentid)
	{
		this.codeparentid = codeparentid;
	}

	public void setcodetypename(String codetypename)
	{
		this.codetypename = codetypename;
	}

	public String getcodevalue()
	{
		return codevalue;
	}

	public void setcodevalue(String codevalue)
	{
		this.codevalue = codevalue;
	}

	public String getid()
	{
		return id;
	}

	public void setid(String id)
	{
		this.id = id;
	}

	public String getorderid()
	{
		return orderid;
	}

	public void setorderid(String orderid)
	{
		this.orderid = orderid;
	}

	public String getremarks()
	{
		return remarks;
	}

	public void setremarks(String remarks)
	{
		this.remarks = remarks;
	}

	public String getshowvalue()
	{
		return showvalue;
	}

	public void setshowvalue(String showvalue)
	{
		this.showvalue = showvalue;
	}
}
