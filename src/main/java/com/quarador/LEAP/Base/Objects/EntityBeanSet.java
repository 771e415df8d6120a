package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;

/**
 * A page of rows as EntityBeans, with the paging figures of the query (JSON: result, count, size,
 * pageNum, pageCount, beginNum, endNum, resultSetName, ...).
 */
public class EntityBeanSet implements Serializable
{
	private EntityBean[] result;
	private int size;
	private int count;
	private int beginNum;
	private int endNum;
	private int pageNum;
	private int pageCount;
	private String resultSetName;
	private ResultSetMetaData[] metaData;
	private String[] pks;
	private String[] codeTypes;
	private String[][] codeValues;

	/**
	 * The row at index, or null when there are no rows or index is out of range.
	 */
	public EntityBean get(int index)
	{
		if (result == null || index < 0 || index >= result.length)
			return null;
		return result[index];
	}

	public EntityBean[] getResult()
	{
		return result;
	}

	public void setResult(EntityBean[] result)
	{
		this.result = result;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public int getBeginNum()
	{
		return beginNum;
	}

	public void setBeginNum(int beginNum)
	{
		this.beginNum = beginNum;
	}

	public int getEndNum()
	{
		return endNum;
	}

	public void setEndNum(int endNum)
	{
		this.endNum = endNum;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public void setPageNum(int pageNum)
	{
		this.pageNum = pageNum;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public String getResultSetName()
	{
		return resultSetName;
	}

	public void setResultSetName(String resultSetName)
	{
		this.resultSetName = resultSetName;
	}

	public void setMetaData(ResultSetMetaData[] metaData)
	{
		this.metaData = metaData;
	}

	public void setPks(String[] pks)
	{
		this.pks = pks;
	}

	public void setCodeTypes(String[] codeTypes)
	{
		this.codeTypes = codeTypes;
	}

	public void setCodeValues(String[][] codeValues)
	{
		this.codeValues = codeValues;
	}
}
