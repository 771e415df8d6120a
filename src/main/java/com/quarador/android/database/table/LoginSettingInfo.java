package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Server address entered in the login settings; the newest row (by creattime) is the one in use.
 */
@DatabaseTable(tableName = "LoginSettingInfo")
public class LoginSettingInfo {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String serverUrl = null;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
