/*
 * ORMLite assigns id on insert, so a row needs only tableName and tableVersion. tableName is not
 * unique, so a second insert for the same table adds a row instead of replacing the first.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Version of each table LDBHelper created, keyed by the table class's full name.
 */
@DatabaseTable(tableName = "sysUserTableInfo")
public class sysUserTableInfo {

	@DatabaseField(generatedId = true)
	private int id = 0;

	@DatabaseField()
	private String tableName = null;

	@DatabaseField()
	private int tableVersion = 0;

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public int getTableVersion() {
		return tableVersion;
	}

	public void setTableVersion(int tableVersion) {
		this.tableVersion = tableVersion;
	}
}
