package com.quarador.android.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Head icon of an address book user: the picture url and, once downloaded, its bytes.
 */
@DatabaseTable(tableName = "addressHeadIconTable")
public class addressHeadIconTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String addressbookid = null;

	@DatabaseField()
	private String userid = null;

	@DatabaseField()
	private String name = null;

	@DatabaseField()
	private String iconurl = null;

	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] icon = null;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public String getAddressbookid() {
		return addressbookid;
	}

	public void setAddressbookid(String addressbookid) {
		this.addressbookid = addressbookid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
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
