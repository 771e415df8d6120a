/*
 * Checks how SearchParameters looks up and removes parameters, and how an EntityBean converts to a
 * one-row ResultSet and back.
 */
package com.quarador.LEAP.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarador.LEAP.Base.DAL.SQLQuery.SQLLogicTypes;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.QueryParameter;
import com.quarador.LEAP.Base.Objects.ResultSet;
import com.quarador.LEAP.Base.Objects.SearchParameters;

import org.junit.Test;

public class ObjectsTest
{
	@Test
	public void searchParametersKeepTypedArrays()
	{
		SearchParameters sp = new SearchParameters("T");
		QueryParameter a = sp.addParameter("Name", "x");
		sp.addParameter("name", "y", 22);
		// Lookup ignores case, so both "Name" and "name" match "NAME".
		QueryParameter[] both = sp.getParameters("NAME");
		assertEquals(2, both.length);
		sp.removeParameter(a);
		// Removing one parameter leaves the other with its value intact.
		assertEquals("y", sp.getParameters()[0].getValue());
		// With flag 22 the parameter reports OR and "like"; the two-argument form reports "=";
		// flag 10 yields no criteria string.
		assertEquals(SQLLogicTypes.OR, both[1].getLogicFlag());
		assertEquals("like", both[1].getCriteriaString());
		assertEquals("=", a.getCriteriaString());
		assertNull(new QueryParameter("n", "v", 10).getCriteriaString());
	}

	@Test
	public void beanToResultSetAndBack()
	{
		EntityBean bean = new EntityBean();
		bean.set("id", 5);
		bean.set("name", "张三");
		bean.setbeanname("person");
		ResultSet rs = bean.toResultSet();
		// Columns keep the order they were set in, GetCellValue accepts "ID" for "id", and the
		// value comes back as text.
		assertEquals("name", rs.getMetaData()[1].getName());
		assertEquals("5", rs.GetCellValue(0, "ID"));
		EntityBean row = rs.toEntityBean().get(0);
		assertEquals(5, row.getInt("id").intValue());
		assertEquals("张三", row.get("name", "-"));
		// The two-argument get returns the default for a missing key.
		assertEquals("-", row.get("none", "-"));
	}
}
