/*
 * Holds one query condition: a name, a string value and an integer flag, plus an optional group,
 * type and SQL type. The three flag-based accessors pass the flag to SQLOpeartionFlag to get a
 * logic type, a criteria string and a criteria flag. Before that lookup they write the default 12
 * into the field when the flag is unset, so reading them can change what getFlag later returns.
 * clone builds a new instance from the constructor-carried fields and then copies group and
 * sqlType.
 */
package com.quarador.LEAP.Base.Objects;

import com.quarador.LEAP.Base.DAL.SQLQuery.SQLLogicTypes;
import com.quarador.LEAP.Base.DAL.SQLQuery.SQLOpeartionFlag;
import com.quarador.LEAP.Base.IO.IGnoreJSONSerialize;

import java.io.Serializable;

public class QueryParameter  implements Serializable{
	private String group;
	/**
	 * type and sqlType stay null until a constructor or setter supplies them.
	 */
	private Integer type = null;
	private Integer sqlType = null;
	private Boolean skipExpression = false;
	public Boolean getSkipExpression() {
		return skipExpression;
	}

	public void setSkipExpression(Boolean skipExpression) {
		this.skipExpression = skipExpression;
	}

	private String name;
	private String value;
	private Integer flag;

	public QueryParameter() {
	}

	public QueryParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public QueryParameter(String name, String value, Integer flag) {
		this.name = name;
		this.value = value;
		this.flag = flag;
	}

	public QueryParameter(String name, String value, Integer flag, Integer type) {
		this.name = name;
		this.value = value;
		this.flag = flag;
		this.type = type;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getFlag() {
		return this.flag;
	}

	/**
	 * setFlag(5) stores 5, while setFlag(0) first stores 0 and the next check replaces it with 12.
	 * After this call the field is never null.
	 */
	public void setFlag(Integer flag) {
		if (flag != null) {
			this.flag = flag;
		}

		// 未指定或为0时使用默认标志12
		if (flag == null||flag==0){
			this.flag=12;
		}

	}
	
	@IGnoreJSONSerialize
	public SQLLogicTypes getLogicFlag() {
		// The default is written back into the field and not just used locally, so a later getFlag
		// on an object built with a null flag returns 12.
		if (this.flag == null||flag==0){
			this.flag=12;
		}
		return SQLOpeartionFlag.getLogic(this.flag);
	}

	@IGnoreJSONSerialize
	public String getCriteriaString() {
		if (this.flag == null||flag==0){
			this.flag=12;
		}
		return SQLOpeartionFlag.getCriteria(this.flag);
	}

	@IGnoreJSONSerialize
	public Integer getCriteriaType() {
		// Only null is replaced here, so a flag of 0 reaches getCriteriaFlag unchanged, unlike the
		// two accessors above.
		if (this.flag == null){
			this.flag=12;
		}
		return SQLOpeartionFlag.getCriteriaFlag(this.flag);
	}

	public Integer getSqlType() {
		return sqlType;
	}

	public void setSqlType(Integer sqlType) {
		this.sqlType = sqlType;
	}
	@Override
	public QueryParameter clone(){
		// skipExpression is not passed on, so the copy keeps the field default of false.
		QueryParameter p = new QueryParameter(name, value, flag, type);
		p.setGroup(this.group);
		p.setSqlType(this.sqlType);
		return p;
	}

}// end class QueryParameter
