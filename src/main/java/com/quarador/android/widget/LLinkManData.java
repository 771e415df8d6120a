/*
 * Holder for one address book entry, with getters and setters and no checks; every field starts
 * null. LLinkManView fills it from the address and often-used tables, and uses addressid as the
 * key for picked people.
 */
package com.quarador.android.widget;

/**
 * One contact (or organisation) of the address book as the LLinkMan* views pass it around: the
 * local row id, the user id, the server address book id, name, mobile, office phone, short number
 * and post name.
 */
public class LLinkManData
{
	/**
	 * Row id from the table the entry came from. LLinkManView's handleMessage compares it to find
	 * the row it just added.
	 */
	private String id = null;
	private String userid = null;
	private String addressid = null;
	private String name = null;
	private String mobile = null;
	private String tel = null;
	/**
	 * Short number, read from other3 of the address table or string0 of the often-used table.
	 */
	private String shorttel = null;
	/**
	 * Post name, read from other2 of the address table or string1 of the often-used table.
	 */
	private String postname = null;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getAddressid()
	{
		return addressid;
	}

	public void setAddressid(String addressid)
	{
		this.addressid = addressid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getMobile()
	{
		return mobile;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getShorttel()
	{
		return shorttel;
	}

	public void setShorttel(String shorttel)
	{
		this.shorttel = shorttel;
	}

	public String getPostname()
	{
		return postname;
	}

	public void setPostname(String postname)
	{
		this.postname = postname;
	}
}
