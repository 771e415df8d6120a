/*
 * Builds a sortable, filterable, checkable list for an Android ListView from data a subclass
 * exposes through the abstract getDataCount, getSortString, getItemDataId, getItemDataText and
 * getItemData callbacks. The overridden notifyDataSetChanged rebuilds _data from those callbacks,
 * gives each item a section label and sorts with LSortListViewPinyinComparator when sorting is on.
 * filterData then narrows _data, while _dataAll keeps the full set. Check state lives in the
 * LSortListViewSortData entries, and the checking methods refresh through BaseAdapter's own
 * notify, so they keep the current entries and filter. getView hands row creation to the subclass
 * and, for LSortListBaseView rows, shows a letter header on the first row of each section.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LSortListAdapter extends BaseAdapter {
	
	/**
	 * Entries currently shown, in display order; null until the first notifyDataSetChanged, and
	 * every position-based method indexes into it.
	 */
	private List<LSortListViewSortData> _data = null;
	/**
	 * Full entry set saved when a filter first applies; null while unfiltered, and cleared by
	 * every rebuild.
	 */
	private List<LSortListViewSortData> _dataAll = null;
	/**
	 * When true, checking one entry first unchecks all the others, including entries hidden by a
	 * filter.
	 */
	private boolean _singleCheck = false;
	private int _lettersVisibility = View.VISIBLE;
	/**
	 * Header text size is applied to rows only when it is greater than zero; zero keeps the row's
	 * own size.
	 */
	private float _lettersTextSize = 0;
	/**
	 * Read by both notifyDataSetChanged and filterData to decide whether to sort.
	 */
	private boolean _dosort = true;
	/**
	 * When false, the raw sort string itself becomes the section label instead of a pinyin
	 * initial.
	 */
	private boolean _dopinyin = true;
	private OnLSortListNotifyDataSetChangedListener _notifychangeListener = null;
	
	public LSortListAdapter(Context context) {}
	
	public void setDoPinyin(boolean value) {
		_dopinyin = value;
	}
	
	public void setDoSort(boolean value) {
		_dosort = value;
	}
	
	public void setLettersVisibility(int value) {
		_lettersVisibility = value;
	}
	
	public void setLettersTextSize(float value) {
		_lettersTextSize = value;
	}
	
	public void setOnLSortListNotifyDataSetChangedListener(OnLSortListNotifyDataSetChangedListener listener) {
		_notifychangeListener = listener;
	}
	
	public Object getDataAt(int position) {
		if(_data != null) {
			return _data.get(position).getData();
		}
		return null;
	}

	public boolean getCheckedAt(int position) {
		if (_data != null) {
			return _data.get(position).getChecked();
		}
		return false;
	}
    
	/**
	 * Linear scan over the visible entries only; the first match wins, and an id hidden by a
	 * filter returns null.
	 */
	public Object getDataById(String id) {
		if(_data != null) {
			for(int i = 0; i < _data.size(); i++) {
				if(id.equals(_data.get(i).getId())) {
					return _data.get(i).getData();
				}
			}
		}
		return null;
	}
    
	public Object getDataByText(String text) {
		if(_data != null) {
			for(int i = 0; i < _data.size(); i++) {
				if(text.equals(_data.get(i).getText())) {
					return _data.get(i).getData();
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns null, not an empty list, when no visible entry is checked; the element cast is
	 * unchecked, so a wrong T fails only where the caller reads the items.
	 */
	public <T> List<T> getCheckedData() {
		try {
			List<T> list = null;
			if (_data != null) {
				for (int i = 0; i < _data.size(); i++){
					if (_data.get(i).getChecked()) {
						if(list == null) {
							list = new ArrayList<T>();
						}
						if(list != null) {
							list.add(((T)_data.get(i).getData()));
						}
					}
				}
			}
			return list;
		}
		catch (Exception e) {
			return null;
		} 
		finally {
		}
	}
	
	public void setSingleCheck(boolean value) {
		_singleCheck = value;
	}
	
	/**
	 * Counts only visible entries, so checked entries hidden by an active filter are not included.
	 */
	public int getCheckedCount() {
		int count = 0;
		try {
			if (_data != null) {
				for (int i = 0; i < _data.size(); i++) {
					if(_data.get(i) != null) {
						if (_data.get(i).getChecked()) {
							count++;
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return count;
	}
	
	public void setCheckedAt(int position, boolean checked) {
		try {
			if (_data != null) {
				LSortListViewSortData data = _data.get(position);
				if(data != null) {
					if(_singleCheck) {
						if(checked) {
							// Clear across the unfiltered set when a filter is active, so a hidden
							// entry cannot stay checked alongside the new one.
							List<LSortListViewSortData> all = (_dataAll != null) ? _dataAll : _data;
							for(int i = 0; i < all.size(); i++) {
								if(all.get(i) != null) {
									all.get(i).setChecked(false);
								}
							}
						}
					}
					data.setChecked(checked);
					// BaseAdapter's notify refreshes the rows without running the override, which
					// would rebuild every entry and drop the filter.
					super.notifyDataSetChanged();
				}
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
	}

	public void setCheckedById(String id, boolean checked) {
		try {
			if (_data != null) {
				for (int i = 0; i < _data.size(); i++) {
					LSortListViewSortData data = _data.get(i);
					if (data != null) {
						if (id.equals(data.getId())) {
							// Already in the requested state: leave the loop without changing
							// anything, but still refresh below.
							if (data.getChecked() == checked) {
								break;
							}
							if(_singleCheck) {
								if(checked) {
									List<LSortListViewSortData> all = (_dataAll != null) ? _dataAll : _data;
									for(int j = 0; j < all.size(); j++) {
										if(all.get(j) != null) {
											all.get(j).setChecked(false);
										}
									}
								}
							}
							data.setChecked(checked);
							break;
						}
					}
				}
				// Runs whether or not an entry matched.
				super.notifyDataSetChanged();
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
	}
	
	public void setCheckedByText(String text, boolean checked) {
		if (_data != null) {
			for (int i = 0; i < _data.size(); i++) {
				if (text.equals(_data.get(i).getText())) {
					if (_data.get(i).getChecked() == checked) {
						break;
					}
					if(_singleCheck) {
						if(checked) {
							List<LSortListViewSortData> all = (_dataAll != null) ? _dataAll : _data;
							for(int j = 0; j < all.size(); j++) {
								all.get(j).setChecked(false);
							}
						}
					}
					_data.get(i).setChecked(checked);
					break;
				}
			}
			super.notifyDataSetChanged();
		}
	}
	
	public void setCheckedAll(boolean checked) {
		try {
			// Checking everything would contradict single-check mode, so that request is ignored;
			// unchecking all still proceeds, and only visible entries change.
			if(checked && _singleCheck) {
				return;
			}
			if (_data != null) {
				for (int i = 0; i < _data.size(); i++) {
					_data.get(i).setChecked(checked);
				}
				super.notifyDataSetChanged();
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
	}

	public int getPositionByText(String text) {
		try {
			// Null or empty text never matches and gives -1.
			if (_data != null && text != null && !"".equals(text)) {
				for (int i = 0; i < _data.size(); i++) {
					if (text.equals(_data.get(i).getText())) {
						return i;
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return -1;
	}
	
	/**
	 * Keeps an entry when its text contains the prefix or its short pinyin starts with it,
	 * case-sensitively; for example, prefix "b" keeps "abc" by containment.
	 */
	public void filterData(String prefix) {
		try {
			if(prefix != null && !"".equals(prefix)) {
				// Snapshot the full set only on the first non-empty filter, so later filters
				// always start from the unfiltered entries rather than from the last result.
				if (_dataAll == null) {
					_dataAll = new ArrayList<LSortListViewSortData>();
					if(_dataAll != null) {
						if(_data != null) {
							for(int i = 0; i < _data.size(); i++) {
								_dataAll.add(_data.get(i));
							}
						}
					}
				}
				if (_dataAll != null && _data != null) {
					_data.clear();
					for (LSortListViewSortData data : _dataAll) {
						String text = data.getText();
						if (text.indexOf(prefix.toString()) != -1 || PinyinHelper.getShortPinyin(text).startsWith(prefix.toString())) {
							_data.add(data);
						}
					}
				} else {
					return;
				}
			} else{
				// A null or empty prefix copies the snapshot back into _data; _dataAll stays set
				// until the next rebuild.
				if (_dataAll != null && _data != null) {
					_data.clear();
					for (int i = 0; i < _dataAll.size(); i++) {
						_data.add(_dataAll.get(i));
					}
				} else {
					return;
				}
			}
			if (_dosort) {
				if (_data.size() > 0) {
					Collections.sort(_data, new LSortListViewPinyinComparator());
				}
			}
			// Uses BaseAdapter's notify, because the override would discard the filter by
			// rebuilding from the callbacks.
			super.notifyDataSetChanged();
		}
		catch (Exception e) {
		} 
		finally {
		}
	}
	
	/**
	 * Empties and drops both lists; getCount then reports 0 until the next notifyDataSetChanged.
	 */
	public void OnDestroy() {
		if(_data != null) {
			_data.clear();
			_data = null;
		}
		if(_dataAll != null) {
			_dataAll.clear();
			_dataAll = null;
		}
	}

	@Override
	public int getCount() {
		if(_data != null) {
			return _data.size();
		}
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			View view = null;
			if(_data != null) {
				LSortListViewSortData data = _data.get(position);
				if(data != null) {
			        // The subclass builds the row, and the adapter adjusts it only if it is an
			        // LSortListBaseView.
			        view = getView(position, convertView, parent, data.getData(), data.getChecked());
					if (view != null) {
						if (view instanceof LSortListBaseView) {
							LSortListBaseView view1 = (LSortListBaseView) view;
							if (view1 != null) {
								// Default row: letter header hidden and the second border flag on;
								// a header row below switches that border off.
								view1.setBorderVisibility(false, true, false, false);
								view1.setLettersVisibility(View.GONE);
								if(0 < _lettersTextSize) {
									view1.setLettersTextSize(_lettersTextSize);
								}
								// 根据position获取分类的首字母
								String section = getSectionForPosition(position);
								// 如果当前位置等于该分类首字母第一次出现的位置，则显示分类字母
								if(_lettersVisibility == View.VISIBLE) {
									// A header shows only on the first position that carries this
									// section label; for example, labels A, A, B give headers at
									// positions 0 and 2.
									if (position == getPositionForSection(section)) {
										view1.setBorderVisibility(false, false, false, false);
										view1.setLettersVisibility(View.VISIBLE);
										view1.setLettersText(data.getSortLetters());
									}
								}
							}
						}
					}
				}
			}
			return view;
		}
		catch (Exception e) {
		} 
		finally {
		}
		// Reached only when an exception was swallowed, in which case the ListView receives null.
		return null;
	}

	@Override
	public Object getItem(int position) {
		if(_data != null) {
			return _data.get(position);
		}
		return null;
	}

	/**
	 * Rebuilds every entry from the subclass callbacks, so any filter snapshot is discarded and
	 * new entry objects replace the old ones.
	 */
	@Override
	public void notifyDataSetChanged() {
		try {
			if(_dataAll != null) {
				_dataAll.clear();
				_dataAll = null;
			}
			if(_data == null) {
				_data = new ArrayList<LSortListViewSortData>();
			}
			if(_data != null) {
				_data.clear();
				for(int i = 0; i < getDataCount(); i++) {
					String sortText = getSortString(i);
					// Items with a null or empty sort string are left out, so getCount can be less
					// than getDataCount.
					if(sortText != null && !"".equals(sortText)) {
						if(_dopinyin) {
							String pingyin = PinyinHelper.getShortPinyin(sortText);
							if(pingyin != null) {
								// The section label is the first character of the short pinyin,
								// uppercased; anything outside A-Z, such as a digit, becomes "#".
								String sortLetters = pingyin.substring(0, 1).toUpperCase();
								if(sortLetters != null) {
									if (sortLetters.matches("[A-Z]")) {
										sortLetters = sortLetters.toUpperCase();
									} else {
										sortLetters = "#";
									}
									LSortListViewSortData svd = new LSortListViewSortData(getItemDataId(i), getItemDataText(i), sortText,sortLetters, getItemData(i));
									_data.add(svd);
								}
							}
						}
						else {
							// Without pinyin the whole sort string is the label, so each distinct
							// sort string gets its own header.
							LSortListViewSortData svd = new LSortListViewSortData(getItemDataId(i), getItemDataText(i), sortText,sortText, getItemData(i));
							_data.add(svd);
						}
					}
				}
				if(_dosort) {
					if (_data.size() > 0) {
						Collections.sort(_data, new LSortListViewPinyinComparator());
					}
				}
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
		// The listener and the BaseAdapter refresh run even if the rebuild threw part way.
		if(_notifychangeListener != null) {
			_notifychangeListener.onLSortListNotifyDataSetChanged();
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * 根据ListView的当前位置获取分类的首字母
	 */
	private String getSectionForPosition(int position) {
		try {
			if(_data != null) {
				LSortListViewSortData svd = _data.get(position);
				if(svd != null) {
					return svd.getSortLetters();
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}
	
	/**
	 * 根据分类的首字母获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(String letters) {
		try {
			if(_data != null) {
				for (int i = 0; i < _data.size(); i++) {
					String sortStr = _data.get(i).getSortLetters();
					if (sortStr.equals(letters)) {
						return i;
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return -1;
	}
	
	/**
	 * Text used both to sort the item and to derive its section label; position here is in
	 * subclass order, before any sorting or filtering.
	 */
	public abstract String getSortString(int position);
	
	public abstract String getItemDataId(int position);

	public abstract String getItemDataText(int position);

	public abstract int getDataCount();

	public abstract Object getItemData(int position);

	/**
	 * Row factory called by getView with the entry's payload and current check state; position is
	 * the index in the sorted, filtered list.
	 */
	public abstract View getView(int position, View convertView, ViewGroup parent, Object data, boolean isChecked);
	
	public static interface OnLSortListNotifyDataSetChangedListener {
		public void onLSortListNotifyDataSetChanged();
	}

}
