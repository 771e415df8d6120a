package com.quarador.android.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Face login data of a user: the registered face picture in icon, status 1 once registered, type 1
 * when face login is on, intother 1 when offered.
 */
@DatabaseTable(tableName = "LoginFace")
public class LoginFace {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String userName = null;

	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private int status = 0;

	@DatabaseField()
	private int intother = 0;

	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] icon = null;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIntother() {
		return intother;
	}

	public void setIntother(int intother) {
		this.intother = intother;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
