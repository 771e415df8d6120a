package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One value of an LCodeType; LSelectView reads rows back by raw SQL and maps the columns id,
 * codeTypeId, codeValue and orderid by name.
 */
@DatabaseTable(tableName = "LCodeValue")
public class LCodeValue {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String codeTypeId = null;

	@DatabaseField()
	private String leapCodeValueId = null;

	@DatabaseField()
	private String codeId = null;

	@DatabaseField()
	private String codeValue = null;

	@DatabaseField()
	private String orderid = null;

	public void setId(String id) {
		this.id = id;
	}

	public void setCodeTypeId(String codeTypeId) {
		this.codeTypeId = codeTypeId;
	}

	public void setLeapCodeValueId(String leapCodeValueId) {
		this.leapCodeValueId = leapCodeValueId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeValue() {
		return codeValue;
	}

	public void setCodeValue(String codeValue) {
		this.codeValue = codeValue;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
}
