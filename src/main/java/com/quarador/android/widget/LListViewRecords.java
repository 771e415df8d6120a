package com.quarador.android.widget;

/**
 * LListView中的一条记录。
 */
public class LListViewRecords {
	/**
	 * -1 means no adapter index or sort index has been assigned; the two-argument constructor
	 * still leaves the sort index at -1.
	 */
	private int _adapterIndex = -1;
	private int _sortIndex = -1;
	private String _indexString = null;
	/**
	 * The type defaults to 0 and is stored as given; this class places no range on it.
	 */
	private int _type = 0;
	private Object _udata = null;

	/**
	 * 初始化一个列表记录。
	 */
	public LListViewRecords() {
	}

	/**
	 *
	 * @function:初始化一个列表记录，并实现LListView的分组(A-Z)功能 。
	 * <P>
	 * @param adapterIndex --记录的ID。
	 * @param indexString
	 *            --组头标签（可以是A-Z的字符或汉字）。
	 */
	public LListViewRecords(int adapterIndex, String indexString) {
		_adapterIndex = adapterIndex;
		_indexString = indexString;
	}

	/**
	 * Data实体类。
	 *
	 * @return data Entity
	 */
	public Object getData() {
		return this._udata;
	}

	/**
	 * Data实体类。
	 *
	 * @param data
	 *            entity
	 */
	public void setData(Object data) {
		this._udata = data;
	}

	/**
	 * 记录类型。
	 *
	 * @return 记录类型
	 */
	public int getType() {
		return this._type;
	}

	/**
	 * 记录类型。
	 *
	 * @param type
	 *            记录类型
	 */
	public void setType(int type) {
		this._type = type;
	}

	/**
	 * 记录的ID。
	 *
	 * @return 记录的ID
	 */
	public int getAdapterIndex() {
		return _adapterIndex;
	}

	/**
	 * 记录的ID。
	 *
	 * @param adapterIndex
	 *            记录的ID
	 */
	public void setAdapterIndex(int adapterIndex) {
		this._adapterIndex = adapterIndex;
	}

	// 记录的排序索引
	public int getSortIndex() {
		return _sortIndex;
	}

	// 记录的排序索引
	public void setSortIndex(int sortIndex) {
		this._sortIndex = sortIndex;
	}

	/**
	 * 组头标签（可以是A-Z的字符或汉字）。
	 *
	 * @return 组头标签
	 */
	public String getIndexString() {
		return _indexString;
	}

	/**
	 * 组头标签（可以是A-Z的字符或汉字）。
	 *
	 * @param indexString
	 *            组头标签
	 */
	public void setIndexString(String indexString) {
		this._indexString = indexString;
	}
}
