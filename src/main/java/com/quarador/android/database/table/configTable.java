/*
 * Maps one row of the ORMLite table configTable. The type column picks the setting, and config,
 * other, intother and floatother hold its values, whose meaning depends on the type. ORMLite fills
 * the private fields by reflection, so descriptor and creattime are stored even though they have
 * no getter.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Local settings, one row per type (1 cache, 4 water mark, 5 device id, 6 screen share, 7 password
 * reset, 8 business log upload per user in other, 9 terms).
 */
@DatabaseTable(tableName = "configTable")
public class configTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	/**
	 * Only id is unique; type has no constraint, so nothing in this class stops two rows from
	 * sharing a type.
	 */
	@DatabaseField()
	private int type = 0;

	@DatabaseField()
	private String other = null;

	@DatabaseField()
	private String descriptor = null;

	@DatabaseField()
	private String config = null;

	@DatabaseField()
	private int intother = 0;

	@DatabaseField()
	private float floatother = 0.0f;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public int getIntother() {
		return intother;
	}

	public void setIntother(int intother) {
		this.intother = intother;
	}

	public float getFloatother() {
		return floatother;
	}

	public void setFloatother(float floatother) {
		this.floatother = floatother;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
