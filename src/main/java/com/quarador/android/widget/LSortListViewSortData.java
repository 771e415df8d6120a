/*
 * Holds one entry of the sorted list: id, display text, sort name, sort letters and an optional
 * typed payload, all set once in the constructor, plus a checked flag that can change later.
 */
package com.quarador.android.widget;

/**
 * @ClassName: LSortListViewSortData
 * @Description: 排序列表中的每项数据对象。
 */
public class LSortListViewSortData<T> {

	private String _id = null;
	private String _text = null;
	private String _sortName = null;
	private String _sortLetters = null;
	private T _data = null;//如果想传一个对象，这里添加一个未知对象。
	private boolean _checked = false;//如果是复选框等可选状态数据，需要记录是否已经选过。因此此标识只在逻辑层数据相关。UI层请不要修改此值

	/**
	 * Values are stored as given; the pinyin comparator needs sortLetters to be non-null.
	 */
	public LSortListViewSortData(String id, String text, String sortName, String sortLetters, T data) {
		_id = id;
		_text = text;
		_sortName = sortName;
		_sortLetters = sortLetters;
		_data = data;
	}

	public void setChecked(boolean checked) {
		_checked = checked;
	}

	public boolean getChecked() {
		return _checked;
	}

	public String getId() {
		return _id;
	}

	public String getText() {
		return _text;
	}

	public String getSortName() {
		return _sortName;
	}

	public String getSortLetters() {
		return _sortLetters;
	}

	public T getData() {
		return _data;
	}
}
