/*
 * Maps one row of the ORMLite table codeTypeTable. It has getters only, so rows are never filled
 * here: ORMLite sets the private fields by reflection when rows are queried, and callers then read
 * id, attachid, showname and value.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Cascading code items read by LSelectLinkView: children point at their parent by attachid.
 */
@DatabaseTable(tableName = "codeTypeTable")
public class codeTypeTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String name = null;

	@DatabaseField()
	private String attachid = null;

	@DatabaseField()
	private String showname = null;

	@DatabaseField()
	private String value = null;

	public String getId() {
		return id;
	}

	public String getAttachid() {
		return attachid;
	}

	public String getShowname() {
		return showname;
	}

	public String getValue() {
		return value;
	}
}
