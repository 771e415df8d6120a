/*
 * Maps one row of the ORMLite table moduleTable, the local record of one module file: where it is
 * served from (url), where it lies on disk (filepath), its vercode and versionnumber, and the
 * state kept in redownloadtype and intother. ORMLite saves and loads the private fields by
 * reflection, so floatother, resgroupname, showname, other and creattime are stored even though
 * this class has only setters for them.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Module files (type 0 dex, 1 so, 2 icon zip, 3 apk, 4 URL, 5 zip) by name; vercode is the MD5 of
 * the served file, redownloadtype 1 means download again, intother carries the flags 1 (new dex)
 * and 2 (unpack again), floatother 1 marks base modules. datatime, showname and resgroupname came
 * in table versions 2 to 4.
 */
@DatabaseTable(tableName = "moduleTable")
public class moduleTable {

	/**
	 * Primary key; name carries no unique constraint, so a query by name can match more than one
	 * row unless callers keep names distinct.
	 */
	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String name = null;

	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private String vercode = null;

	@DatabaseField()
	private int versionnumber = 0;

	@DatabaseField()
	private String url = null;

	@DatabaseField()
	private String filepath = null;

	/**
	 * Starts at 0, so a newly built row does not ask for a new download until a caller sets it to
	 * 1.
	 */
	@DatabaseField()
	private int redownloadtype = 0;

	@DatabaseField()
	private int intother = 0;

	/**
	 * A float column; 1 is exact as a float, so an equality test against 1 finds the marked rows
	 * reliably.
	 */
	@DatabaseField()
	private float floatother = 0.0f;

	/**
	 * Starts null and nothing here fills it, so callers of getDatatime must handle null.
	 */
	@DatabaseField()
	private Date datatime = null;

	@DatabaseField()
	private String resgroupname = null;

	@DatabaseField()
	private String showname = null;

	@DatabaseField()
	private String other = null;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVercode() {
		return vercode;
	}

	public void setVercode(String vercode) {
		this.vercode = vercode;
	}

	public int getVersionnumber() {
		return versionnumber;
	}

	public void setVersionnumber(int versionnumber) {
		this.versionnumber = versionnumber;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getRedownloadtype() {
		return redownloadtype;
	}

	public void setRedownloadtype(int redownloadtype) {
		this.redownloadtype = redownloadtype;
	}

	public int getIntother() {
		return intother;
	}

	public void setIntother(int intother) {
		this.intother = intother;
	}

	public void setFloatother(float floatother) {
		this.floatother = floatother;
	}

	public Date getDatatime() {
		return datatime;
	}

	public void setDatatime(Date datatime) {
		this.datatime = datatime;
	}

	public void setResgroupname(String resgroupname) {
		this.resgroupname = resgroupname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
