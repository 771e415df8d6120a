package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Cache entries of the input views (type 1, caches is one entered text) and image views (type 2,
 * caches is a comma-separated list of cached files).
 */
@DatabaseTable(tableName = "MarkCache")
public class MarkCache {

	@DatabaseField(generatedId = true)
	private int id = 0;

	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private String caches = null;

	@DatabaseField()
	private Date creattime = null;

	public String getCaches() {
		return caches;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCaches(String caches) {
		this.caches = caches;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
