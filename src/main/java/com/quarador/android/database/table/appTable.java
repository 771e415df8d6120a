/*
 * Maps one row of the ORMLite table appTable, one column per @DatabaseField field, named after the
 * field. ORMLite reads and writes the private fields by reflection, so columns that only have a
 * setter are still saved and loaded. Callers build a row through the setters, and only uniquename,
 * iconurl and versionnumber can be read back through this class.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Apps offered by the server (uniquename = server id); redownloadtype 1 icon changed, 2 new
 * version.
 */
@DatabaseTable(tableName = "appTable")
public class appTable {

	/**
	 * Primary key of the table and the only column with a unique constraint, so two rows may share
	 * a uniquename unless the caller keeps them apart.
	 */
	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String uniquename = null;

	@DatabaseField()
	private String sysname = null;

	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private int logintype = 0;

	@DatabaseField()
	private String title = null;

	@DatabaseField()
	private String iconurl = null;

	@DatabaseField()
	private String url = null;

	/**
	 * A long, unlike the int columns, so sizes above Integer.MAX_VALUE still fit.
	 */
	@DatabaseField()
	private long appsize = 0;

	@DatabaseField()
	private int visiblelevel = 0;

	/**
	 * The column is named order, a reserved SQL word, so hand-written SQL on this table has to
	 * quote it.
	 */
	@DatabaseField()
	private int order = 0;

	@DatabaseField()
	private int versionnumber = 0;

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

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLogintype(int logintype) {
		this.logintype = logintype;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setAppsize(long appsize) {
		this.appsize = appsize;
	}

	public void setVisiblelevel(int visiblelevel) {
		this.visiblelevel = visiblelevel;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getVersionnumber() {
		return versionnumber;
	}

	public void setVersionnumber(int versionnumber) {
		this.versionnumber = versionnumber;
	}

	public void setRedownloadtype(int redownloadtype) {
		this.redownloadtype = redownloadtype;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
