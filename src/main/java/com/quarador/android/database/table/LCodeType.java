package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A code type fetched from the server; its values point at it by codeTypeId (LSelectView joins the
 * two by these names).
 */
@DatabaseTable(tableName = "LCodeType")
public class LCodeType {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String name = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
