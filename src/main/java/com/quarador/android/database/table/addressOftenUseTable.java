package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Often used contacts of the user in owner, counted in usetimes; string0 holds the short number,
 * string1 the post name.
 */
@DatabaseTable(tableName = "addressOftenUseTable")
public class addressOftenUseTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String owner = null;

	@DatabaseField()
	private String userid = null;

	@DatabaseField()
	private String addressbookid = null;

	@DatabaseField()
	private String name = null;

	@DatabaseField()
	private String mobile = null;

	@DatabaseField()
	private String tel = null;

	@DatabaseField()
	private String string0 = null;

	@DatabaseField()
	private String string1 = null;

	@DatabaseField()
	private int usetimes = 0;

	@DatabaseField()
	private Date usetime = null;

	@DatabaseField()
	private Date creattime = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAddressbookid() {
		return addressbookid;
	}

	public void setAddressbookid(String addressbookid) {
		this.addressbookid = addressbookid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getString0() {
		return string0;
	}

	public void setString0(String string0) {
		this.string0 = string0;
	}

	public String getString1() {
		return string1;
	}

	public void setString1(String string1) {
		this.string1 = string1;
	}

	public int getUsetimes() {
		return usetimes;
	}

	public void setUsetimes(int usetimes) {
		this.usetimes = usetimes;
	}

	public void setUsetime(Date usetime) {
		this.usetime = usetime;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
