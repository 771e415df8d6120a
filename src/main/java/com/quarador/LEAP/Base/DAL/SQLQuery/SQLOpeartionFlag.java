package com.quarador.LEAP.Base.DAL.SQLQuery;

/**
 * A query parameter's flag: the tens digit is the logic (1 AND, 2 OR, as a group's logic), the units
 * digit the criteria (1 "=", 2 "like", 3 "<>", 4 ">", 5 ">=", 6 "<", 7 "<=", 8 "in", 9 "not in").
 * Example: 11 = AND name = value, 22 = OR name like value.
 */
public class SQLOpeartionFlag
{
	private static final String[] CRITERIA = { null, "=", "like", "<>", ">", ">=", "<", "<=", "in", "not in" };

	public static SQLLogicTypes getLogic(int flag)
	{
		return (flag / 10) % 10 == 2 ? SQLLogicTypes.OR : SQLLogicTypes.AND;
	}

	public static Integer getCriteriaFlag(int flag)
	{
		return Math.abs(flag) % 10;
	}

	/**
	 * The SQL operator of the flag, or null for a units digit of 0.
	 */
	public static String getCriteria(int flag)
	{
		return CRITERIA[getCriteriaFlag(flag)];
	}
}
