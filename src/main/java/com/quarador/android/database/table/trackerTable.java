/*
 * Maps one row of the ORMLite table trackerTable: which module was used (name, showname, resname),
 * the sysid and syscode it belongs to, the upload status and when it was recorded. Every column
 * except status has a getter; status can only be written through this class, and ORMLite loads all
 * columns by reflection.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Module use records waiting for upload; status 1 once uploaded.
 */
@DatabaseTable(tableName = "trackerTable")
public class trackerTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String name = null;

	@DatabaseField()
	private String showname = null;

	@DatabaseField()
	private String resname = null;

	@DatabaseField()
	private String sysid = null;

	@DatabaseField()
	private String syscode = null;

	/**
	 * Starts at 0, so a new record counts as not yet uploaded until setStatus(1) is called.
	 */
	@DatabaseField()
	private int status = 0;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getSyscode() {
		return syscode;
	}

	public void setSyscode(String syscode) {
		this.syscode = syscode;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreattime() {
		return creattime;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
