/*
 * Maps one row of the ORMLite table moduleApplicationTable. ORMLite saves and loads the private
 * fields by reflection, so the columns that have only a setter are stored as well. Rows are built
 * through the setters, and only mainmodulename and iconurl can be read back through this class.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Application modules offered by the server, keyed by their main module name.
 */
@DatabaseTable(tableName = "moduleApplicationTable")
public class moduleApplicationTable {

	/**
	 * The primary key is id, not mainmodulename; mainmodulename has no unique constraint, so a
	 * query on it can return more than one row.
	 */
	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String mainmodulename = null;

	@DatabaseField()
	private String basemodulename = null;

	@DatabaseField()
	private String classpath = null;

	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private String title = null;

	@DatabaseField()
	private String iconurl = null;

	/**
	 * Named order, a reserved SQL word, so raw SQL on this table must quote it.
	 */
	@DatabaseField()
	private int order = 0;

	@DatabaseField()
	private int redownloadtype = 0;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public String getMainmodulename() {
		return mainmodulename;
	}

	public void setMainmodulename(String mainmodulename) {
		this.mainmodulename = mainmodulename;
	}

	public void setBasemodulename(String basemodulename) {
		this.basemodulename = basemodulename;
	}

	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}

	public void setType(int type) {
		this.type = type;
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

	public void setOrder(int order) {
		this.order = order;
	}

	public void setRedownloadtype(int redownloadtype) {
		this.redownloadtype = redownloadtype;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
