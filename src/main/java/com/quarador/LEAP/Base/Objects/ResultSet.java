/*
 * Holds a tabular query result as rows of strings, together with column metadata, per-column code
 * types, per-cell code values, primary keys and paging counters. Columns are found by name through
 * IndexOfMetaData, which trims and lowercases both sides and returns -1 when there is no match;
 * the name-based getters and setters all depend on it. combinCodeValues copies non-empty code
 * values over result cells. removeMetadata deletes one column from metaData, codeTypes, codeValues
 * and result together, so that column positions stay aligned. toEntityBean turns each row into an
 * EntityBean keyed by column name.
 */
package com.quarador.LEAP.Base.Objects;

import com.quarador.LEAP.Base.Util.StringUtils;

import java.io.Serializable;

public class ResultSet implements Serializable {
	private int size;
	private int count;
	private int beginNum;
	private int endNum;
	private String[][] result;
	private int pageNum;
	private int pageCount;
	private String resultSetName;
	private ResultSetMetaData[] metaData;
	private String[] extendProperty;
	private String[] pks;
	private String[] codeTypes;
	private String[][] codeValues;

	

	/**
	 * Row i of codeValues maps to row i of result, and column j maps to metaData[j]. A null code
	 * row is skipped, and an empty or null code cell leaves the result cell as it was.
	 */
	public void combinCodeValues() {
		if (codeValues == null) {
			return;
		}
		for (int i = 0; i < codeValues.length; i++) {
			if (codeValues[i] != null) {
				for (int j = 0; j < this.metaData.length; j++) {
					if (StringUtils.isNotEmpty(codeValues[i][j])) {
						this.result[i][j] = codeValues[i][j];
					}
				}
			}
		}
	}
	

	

	/**
	 * 删除元数据名称对应的列。
	 */
	public void removeMetadata(String name) {
		// IndexOfMetaData returns -1 and never null for an unknown name, so an unknown name leaves
		// everything unchanged.
		Integer index = this.IndexOfMetaData(name);
		if (index == null || index.intValue() <= -1) {
			return;
		}
		// Example with columns A, B, C and index 1: i=0 is copied to slot 0, i=1 is skipped, and
		// i=2 moves to slot 1, which gives A, C.
		ResultSetMetaData[] newMetaData = new ResultSetMetaData[this.metaData.length - 1];
		String[] newCodeTypes = this.codeTypes != null ? new String[this.metaData.length - 1] : null;
		String[][] newCodeValues = null;
		String[][] newResult = new String[this.result.length][this.metaData.length - 1];
		if (this.codeValues != null) {
			// The rows are sized by result.length, so rows whose codeValues[k] is null stay all
			// null in the new array.
			newCodeValues = new String[this.result.length][this.metaData.length - 1];
		}
		for (int i = 0; i < this.metaData.length; i++) {
			if (index.intValue() == i) {
				continue;
			}
			if (i < index.intValue()) {
				newMetaData[i] = this.metaData[i];
				if (newCodeTypes != null) {
					newCodeTypes[i] = this.codeTypes[i];
				}
			} else {
				newMetaData[i - 1] = this.metaData[i];
				if (newCodeTypes != null) {
					newCodeTypes[i - 1] = this.codeTypes[i];
				}
			}
			for (int k = 0; k < this.result.length; k++) {
				if (i < index.intValue()) {
					newResult[k][i] = this.result[k][i];
					if (this.codeValues != null && this.codeValues[k] != null) {
						newCodeValues[k][i] = this.codeValues[k][i];
					}
				} else {
					newResult[k][i - 1] = this.result[k][i];
					if (this.codeValues != null && this.codeValues[k] != null) {
						newCodeValues[k][i - 1] = this.codeValues[k][i];
					}
				}
			}
		}
		// The fields are replaced only after all copying is done, so an exception thrown inside
		// the loops leaves the old arrays in place.
		this.metaData = newMetaData;
		this.codeTypes = newCodeTypes;
		this.codeValues = newCodeValues;
		this.result = newResult;
	}

	public String[][] getCodeValues() {
		return codeValues;
	}

	public void setCodeValues(String[][] codeValues) {
		this.codeValues = codeValues;
	}

	public String[] getCodeTypes() {
		return codeTypes;
	}

	public void setCodeTypes(String[] codeTypes) {
		this.codeTypes = codeTypes;
	}

	public String[] getPks() {
		return pks;
	}

	public void setPks(String[] pks) {
		this.pks = pks;
	}

	public String[] GetRow(int row) {
		// Returns null when there are no rows or when row is at or past the last index.
		if (this.result == null || this.result.length <= 0 || this.result.length <= row) {
			return null;
		}

		return this.result[row];
	}

	public String GetCell(int row, int col) {
		String[] data = this.GetRow(row);
		if (data == null) {
			return null;
		}

		if (data == null || data.length <= col) {
			return null;
		}
		return data[col];

	}

	public ResultSetMetaData getMetaData(String name) {
		// A missing name gives -1, so both null and -1 return null.
		Integer i = this.IndexOfMetaData(name);
		if (i == null || i.intValue() == -1) {
			return null;
		}
		return this.metaData[i.intValue()];
	}

	// 获取单元格的值
	public String GetCellValue(int row, int col) {
		String sCell = this.GetCell(row, col);
		if (sCell == null) {
			return null;
		}

		return sCell;

	}

	/**
	 * Looks up the column index by name, then reads the cell by index, so an unknown name gives
	 * null.
	 */
	public String GetCellValue(int row, String fName) {
		Integer i = this.IndexOfMetaData(fName);
		if (i == null || i.intValue() == -1) {
			return null;
		}

		return this.GetCellValue(row, i.intValue());

	}

	/**
	 * The comparison trims and lowercases both sides, so " Name " matches a column named "NAME".
	 * On duplicate names the first column wins. A null or blank name gives -1.
	 */
	public Integer IndexOfMetaData(String fName) {
		if (this.metaData == null || this.metaData.length == 0) {
			return -1;
		}

		if (fName == null || fName.trim().equals("")) {
			return -1;
		}
		for (int i = 0; i < this.metaData.length; i++) {
			if (this.metaData[i].getName().trim().toLowerCase().equals(fName.trim().toLowerCase())) {
				return i;
			}
		}

		return -1;

	}

	/**
	 * Writes the same value into this column for every row. It does nothing when there are no rows
	 * or the name is unknown.
	 */
	public void setCellsValue(String fName, String value) {
		if (this.result == null || this.result.length == 0) {
			return;
		}

		Integer fIndex = this.IndexOfMetaData(fName);
		if (fIndex == null || fIndex.intValue() == -1) {
			return;
		}
		for (int i = 0; i < this.result.length; i++) {
			this.result[i][fIndex.intValue()] = value;
		}

	}

	public void setCellsValue(int fIndex, String value) {
		if (this.result == null || this.result.length == 0) {
			return;
		}

		// The column index is checked only against the metadata length.
		if (this.metaData == null || this.metaData.length == 0 || this.metaData.length <= fIndex) {
			return;
		}

		for (int i = 0; i < this.result.length; i++) {
			this.result[i][fIndex] = value;
		}

	}

	/**
	 * No bounds check is made, so an out-of-range row or col throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setCellValue(int row, int col, String value) {
		this.result[row][col] = value;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getBeginNum() {
		return beginNum;
	}

	public void setBeginNum(int beginNum) {
		this.beginNum = beginNum;
	}

	public int getEndNum() {
		return endNum;
	}

	public void setEndNum(int endNum) {
		this.endNum = endNum;
	}

	public String[][] getResult() {
		return result;
	}

	public void setResult(String[][] result) {
		this.result = result;
	}

	public String getResultSetName() {
		return resultSetName;
	}

	public void setResultSetName(String resultSetName) {
		this.resultSetName = resultSetName;
	}

	public ResultSetMetaData[] getMetaData() {
		return metaData;
	}

	public void setMetaData(ResultSetMetaData[] metaData) {
		this.metaData = metaData;
	}

	public String[] getExtendProperty() {
		return extendProperty;
	}

	public void setExtendProperty(String[] extendProperty) {
		this.extendProperty = extendProperty;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * A null set, a null result array and a result with zero rows all count as empty.
	 */
	public static boolean isEmpty(ResultSet data) {
		if (data == null) {
			return true;
		}
		if (data.getResult() == null) {
			return true;
		}
		if (data.getResult().length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Hands the same array references for code types, code values, metadata and pks to the new
	 * set. Each row becomes an EntityBean with entry metaData[j].getName() mapped to result[i][j],
	 * so metaData must be set whenever result is set.
	 */
	public EntityBeanSet toEntityBean() {
		EntityBeanSet ebs = new EntityBeanSet();
		ebs.setBeginNum(this.getBeginNum());
		ebs.setCodeTypes(this.codeTypes);
		ebs.setCodeValues(this.codeValues);
		ebs.setCount(this.getCount());
		ebs.setEndNum(this.getEndNum());
		ebs.setMetaData(this.getMetaData());
		ebs.setPageCount(this.pageCount);
		ebs.setPageCount(this.pageCount);
		ebs.setPageNum(this.pageNum);
		ebs.setPks(pks);
		ebs.setSize(this.getSize());
		ebs.setResultSetName(this.getResultSetName());
		if (this.result != null) {
			EntityBean[] rows = new EntityBean[this.result.length];
			ebs.setResult(rows);
			for (int i = 0; i < this.result.length; i++) {
				EntityBean row = new EntityBean();
				row.setbeanname(this.getResultSetName());
				row.setPks(this.pks);
				for (int j = 0; j < this.metaData.length; j++) {
					row.set(this.metaData[j].getName(), this.result[i][j]);
				}
				rows[i] = row;
			}
		}
		return ebs;
	}
}
