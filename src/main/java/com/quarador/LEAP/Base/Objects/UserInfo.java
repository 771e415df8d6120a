package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;

/**
 * The logged-in user as app_getUserInfo returns it.
 */
public class UserInfo implements Serializable
{
	private String userid;

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}
}
