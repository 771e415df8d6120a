package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Queued log lines (type 4 error, type 5 business, ...) of the user in owner; string0/string1 both
 * "stop" mark the end of the queue.
 */
@DatabaseTable(tableName = "ErrorLog")
public class ErrorLog {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private String owner = null;

	@DatabaseField()
	private String log = null;

	@DatabaseField()
	private String string0 = null;

	@DatabaseField()
	private String string1 = null;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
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

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
