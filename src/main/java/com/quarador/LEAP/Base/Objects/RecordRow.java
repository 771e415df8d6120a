/*
 * Wraps an array of RecordCell as one row, and GetCell returns null when the array is missing or
 * the index falls outside 0 to length-1.
 */
package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;

public class RecordRow implements Serializable {
	private RecordCell[] row;

	public RecordCell GetCell(int index) {
		if (this.row == null || this.row.length <= 0 || index < 0 || this.row.length <= index) {
			return null;
		}
		return this.getRow()[index];
	}

	public RecordCell[] getRow() {
		return row;
	}

	public void setRow(RecordCell[] row) {
		this.row = row;
	}

}
