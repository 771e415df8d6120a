package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Local copy of the address book tree (organisations type 0, people type 1), per user in other0;
 * other1 holds the short pinyin of the name, other2 the post name, other3 the short number.
 */
@DatabaseTable(tableName = "addressTable")
public class addressTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String addressbookid = null;

	@DatabaseField()
	private String fatherid = null;

	@DatabaseField()
	private String userid = null;

	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private String name = null;

	@DatabaseField()
	private String mobile = null;

	@DatabaseField()
	private String tel = null;

	@DatabaseField()
	private String email = null;

	@DatabaseField()
	private int order = 0;

	@DatabaseField()
	private String departmentid = null;

	@DatabaseField()
	private String department = null;

	@DatabaseField()
	private String rootorgid = null;

	@DatabaseField()
	private String areaid = null;

	@DatabaseField()
	private String other0 = null;

	@DatabaseField()
	private String other1 = null;

	@DatabaseField()
	private String other2 = null;

	@DatabaseField()
	private String other3 = null;

	@DatabaseField()
	private Date creattime = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddressbookid() {
		return addressbookid;
	}

	public void setAddressbookid(String addressbookid) {
		this.addressbookid = addressbookid;
	}

	public void setFatherid(String fatherid) {
		this.fatherid = fatherid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public void setEmail(String email) {
		this.email = email;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setDepartmentid(String departmentid) {
		this.departmentid = departmentid;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setRootorgid(String rootorgid) {
		this.rootorgid = rootorgid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public void setOther0(String other0) {
		this.other0 = other0;
	}

	public void setOther1(String other1) {
		this.other1 = other1;
	}

	public String getOther2() {
		return other2;
	}

	public void setOther2(String other2) {
		this.other2 = other2;
	}

	public String getOther3() {
		return other3;
	}

	public void setOther3(String other3) {
		this.other3 = other3;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
