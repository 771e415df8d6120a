/*
 * ORMLite entity mapping one row of a code table to nine String fields, with id as the primary key
 * and the other eight columns using default options. Rows are turned into instances through the
 * implicit no-argument constructor and reflective field writes, so a maintainer adding a field
 * must annotate it for it to be stored.
 */
package com.quarador.android.widget.standardwidget.codetable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="com.quarador.ormlite.table.DatabaseTable.TeamCodeTable")
public class TeamCodeTable {
	
	@DatabaseField
	private  String codevalue;
	
	@DatabaseField
	private  String codetypename;
	
	/**
	 * Primary key used by the DAO's id-based calls; it is not generated, so it has to be set
	 * before create.
	 */
	@DatabaseField(id = true, unique = true)
	private  String id;
	
	@DatabaseField
	private  String codeid;
	
	/**
	 * Text column, so sorting by it compares strings: "10" comes before "9".
	 */
	@DatabaseField
	private  String orderid;
	
	@DatabaseField
	private  String codeparentid;
	
	@DatabaseField
	private  String remarks;
	
	@DatabaseField
	private  String otherString;
	
	@DatabaseField
	private  String showvalue;

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setCodevalue(String codevalue) {
		this.codevalue = codevalue;
	}

	public void setCodetypename(String codetypename) {
		this.codetypename = codetypename;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCodeid(String codeid) {
		this.codeid = codeid;
	}

	public void setCodeparentid(String codeparentid) {
		this.codeparentid = codeparentid;
	}

	public void setOtherString(String otherString) {
		this.otherString = otherString;
	}

	public void setShowvalue(String showvalue) {
		this.showvalue = showvalue;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getCodevalue() {
		return codevalue;
	}

	public String getCodetypename() {
		return codetypename;
	}

	public String getCodeid() {
		return codeid;
	}

	public String getId() {
		return id;
	}

	public String getCodeparentid() {
		return codeparentid;
	}

	public String getOtherString() {
		return otherString;
	}

	public String getShowvalue() {
		return showvalue;
	}
	
	

}
