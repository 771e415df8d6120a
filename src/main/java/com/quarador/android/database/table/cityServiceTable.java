/*
 * Maps one row of the ORMLite table cityServiceTable. ORMLite fills and saves the private fields
 * by reflection, so columns with only a setter, such as groupname or intother, are still stored.
 * Rows are built through the setters, and only uniquename and iconurl are read back through this
 * class.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * City services offered by the server (uniquename = server id); redownloadtype 1 when the icon
 * changed.
 */
@DatabaseTable(tableName = "cityServiceTable")
public class cityServiceTable {

	/**
	 * Primary key; uniquename has no unique constraint, so only this column keeps rows apart.
	 */
	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String uniquename = null;

	@DatabaseField()
	private String title = null;

	@DatabaseField()
	private int intother = 0;

	@DatabaseField()
	private String groupname = null;

	@DatabaseField()
	private String iconurl = null;

	@DatabaseField()
	private String url = null;

	@DatabaseField()
	private int order = 0;

	@DatabaseField()
	private int visiblelevel = 0;

	/**
	 * Starts at 0, so a freshly built row reports no icon change until a caller sets it to 1.
	 */
	@DatabaseField()
	private int redownloadtype = 0;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public String getUniquename() {
		return uniquename;
	}

	public void setUniquename(String uniquename) {
		this.uniquename = uniquename;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIntother(int intother) {
		this.intother = intother;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setVisiblelevel(int visiblelevel) {
		this.visiblelevel = visiblelevel;
	}

	public void setRedownloadtype(int redownloadtype) {
		this.redownloadtype = redownloadtype;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
