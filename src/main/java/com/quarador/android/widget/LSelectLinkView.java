/*
 * Shows a title, a row of linked dropdowns and a tips label. Each dropdown lists the codeTypeTable
 * rows whose attachid equals the id of the row picked in the dropdown before it, starting from the
 * children of a root row found by name. setValue clears the row and calls initData, which searches
 * the root's descendants for the value and rebuilds the ancestor dropdowns with buildItem and the
 * next level with buildNextItem. A pick in any dropdown reaches onLSelectViewChange, which drops
 * every later dropdown and builds the level below. A level with no local rows is handed to the
 * load-data listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.codeTypeTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class LSelectLinkView extends LBorderLinearLayout implements LSelectView.OnLSelectViewChangeListener {

	private Context _context = null;
	private float _density = 1f;
	private TextView _titleview = null;
	private LWordWrapView _body = null;
	private TextView _tips = null;
	/**
	 * Dropdowns in left-to-right order, kept in step with the children of _body; a dropdown's
	 * position here is the depth of its rows below the root, and getValue reads the last one.
	 */
	private List<LSelectView> _items = null;

	/**
	 * These item styles are read only when a dropdown is built, so their setters affect dropdowns
	 * created by later setValue or selection calls, not those already shown.
	 */
	private int _itemBorderColor = Color.parseColor("#e1e1e1");
	private boolean _itemBorderLeft = false;
	private boolean _itemBorderTop = false;
	private boolean _itemBorderRight = false;
	private boolean _itemBorderBottom = false;

	/**
	 * Set in init from density-independent sizes; zero until then.
	 */
	private int _itemMinWidth = 0;
	private int _itemPopWinMinWidth = 0;
	private float _itemSize = UIManager.getInstance().FontSize14;
	private int _itemColor = Color.parseColor("#969696");
	private float _popTextSize = UIManager.getInstance().FontSize14;
	private int _popTextColor = Color.parseColor("#969696");

	/**
	 * Remembered so that dropdowns built after setEnabled start with the same state.
	 */
	private boolean _enabled = true;
	/**
	 * Root row name from the last setValue call, used by cleanCache() to find what to delete.
	 */
	private String _name = null;

	private OnLSelectLinkViewChangeListener _changeListener = null;
	private OnLSelectLinkViewLoadDataListener _loaddataListener = null;

	public LSelectLinkView(Context context) {
		super(context);
		_context = context;
		init();
	}

	/**
	 * Deletes every descendant of the row from the local database, depth first. A row with no
	 * children is deleted here; a row with children is left for the caller to delete after this
	 * returns.
	 */
	private void cleanCache(codeTypeTable table) {
		try {
			if (_context == null || table == null)
				return;

			QueryBuilder qbuilder = LDBHelper.getQueryBuilder(_context, codeTypeTable.class);
			if (qbuilder == null)
				return;

			// Children are the rows whose attachid holds this row's id.
			qbuilder.where().eq("attachid", table.getId());

			List list = LDBHelper.query(_context, codeTypeTable.class, qbuilder.prepare());
			if (list == null || list.size() < 1) {
				LDBHelper.delete(_context, codeTypeTable.class, table);
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) == null)
						continue;
					cleanCache((codeTypeTable) list.get(i));
					LDBHelper.delete(_context, codeTypeTable.class, (codeTypeTable) list.get(i));
				}
			}
		} catch (Exception e) {

		} finally {

		}
	}

	/**
	 * Builds the dropdown for the children of the row selected at position index, appends it, then
	 * notifies the change listener with the same index and row. With no child rows in the database
	 * it shows the loading tip and asks the load-data listener for them instead.
	 */
	private void buildNextItem(int index, codeTypeTable table) {
		try {
			if (table == null || _context == null || _body == null)
				return;

			QueryBuilder qbuilder = LDBHelper.getQueryBuilder(_context, codeTypeTable.class);
			if (qbuilder != null) {
				qbuilder.where().eq("attachid", table.getId());
				List list = LDBHelper.query(_context, codeTypeTable.class, qbuilder.prepare());
				if (list == null || list.size() < 1) {
					if (_loaddataListener != null) {
						if (_tips != null) {
							_tips.setText("数据加载中");
							_tips.setVisibility(View.VISIBLE);
						}
						// Nothing is added here; the listener is expected to fill the database and
						// call setValue again.
						_loaddataListener.onLSelectLinkViewLoadData(this, index, table);
					}
				} else {
					if (_tips != null)
						_tips.setVisibility(View.GONE);

					LSelectView _spinner2 = new LSelectView(_context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, (int) (5 * _density), 0);
					_spinner2.setLayoutParams(params);

					for (int i = 0; i < list.size(); i++) {
						_spinner2.addItem(((codeTypeTable) list.get(i)).getShowname(), list.get(i));
					}

					_spinner2.setTextSize(_itemSize);
					_spinner2.setTextColor(_itemColor);
					_spinner2.setPopTextSize(_popTextSize);
					_spinner2.setPopTextColor(_popTextColor);
					_spinner2.setOnLSelectViewChangeListener(LSelectLinkView.this);
					_spinner2.setBorderColor(_itemBorderColor);
					_spinner2.setBorderVisibility(_itemBorderLeft, _itemBorderTop, _itemBorderRight, _itemBorderBottom);
					_spinner2.setMinWidth(_itemMinWidth);
					_spinner2.setPopWinMinWidth(_itemPopWinMinWidth);

					// Dropdowns are appended after the existing ones, so the new one lands at
					// index + 1 only when every later dropdown has already been removed, as
					// onLSelectViewChange does first.
					if (_items == null)
						_items = new ArrayList<LSelectView>();

					if (_items != null) {
						_spinner2.setEnabled(_enabled);
						_items.add(_spinner2);
					}
					_body.addView(_spinner2);
				}
			}
			// Reached in both branches, so the listener also hears about a selection whose
			// children still have to be loaded.
			if (_changeListener != null)
				_changeListener.onLSelectLinkViewChange(LSelectLinkView.this, index, table);

		} catch (Exception e) {

		} finally {
		}
	}

	/**
	 * Builds the dropdown that holds the row with this id, listing it with its siblings and
	 * selecting it, after first building the same for its parent. Because the recursive call comes
	 * before addView, ancestors are added first and the chain reads root level to leaf. The
	 * recursion stops at a row with an empty attachid or an id that matches no row.
	 */
	private void buildItem(String id) {
		try {

			if (_context == null || _body == null || id == null || "".equals(id))
				return;

			QueryBuilder qbuilder = LDBHelper.getQueryBuilder(_context, codeTypeTable.class);
			if (qbuilder == null)
				return;

			qbuilder.where().eq("id", id);
			codeTypeTable model = (codeTypeTable) LDBHelper.queryForFirst(_context, codeTypeTable.class, qbuilder.prepare());

			if (model == null)
				return;

			if (model.getAttachid() == null || "".equals(model.getAttachid()))
				return;

			// The builder still holds the id condition, so it is cleared before querying the
			// siblings.
			qbuilder.reset();
			qbuilder.where().eq("attachid", model.getAttachid());

			List list = LDBHelper.query(_context, codeTypeTable.class, qbuilder.prepare());
			if (list == null || list.size() < 1)
				return;

			LSelectView _spinner2 = new LSelectView(_context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, (int) (5 * _density), 0);
			_spinner2.setLayoutParams(params);

			for (int i = 0; i < list.size(); i++) {
				_spinner2.addItem(((codeTypeTable) list.get(i)).getShowname(), list.get(i));
			}

			_spinner2.setTextSize(_itemSize);
			_spinner2.setTextColor(_itemColor);
			_spinner2.setPopTextSize(_popTextSize);
			_spinner2.setPopTextColor(_popTextColor);
			_spinner2.setOnLSelectViewChangeListener(LSelectLinkView.this);
			_spinner2.setSelectedByText(model.getShowname());
			_spinner2.setBorderColor(_itemBorderColor);
			_spinner2.setBorderVisibility(_itemBorderLeft, _itemBorderTop, _itemBorderRight, _itemBorderBottom);
			_spinner2.setMinWidth(_itemMinWidth);
			_spinner2.setPopWinMinWidth(_itemPopWinMinWidth);

			buildItem(model.getAttachid());

			if (_items == null)
				_items = new ArrayList<LSelectView>();

			if (_items != null) {
				_spinner2.setEnabled(_enabled);
				_items.add(_spinner2);
			}
			_body.addView(_spinner2);
		} catch (Exception e) {

		} finally {

		}
	}

	/**
	 * Depth-first search below parentID for the first row whose value equals value. On a hit it
	 * builds the path to that row and the level below it, then returns true so every caller stops.
	 * Example: root R, child A, grandchild B matching; the call with -1 checks A at index 0,
	 * recurses with index 0 and finds B at index 1, buildItem adds dropdowns for A's and B's
	 * levels, and buildNextItem(1, B) adds B's children at position 2.
	 */
	private boolean searchChild(int parentIndex, String parentID, String value) {
		boolean res = false;
		try {
			int index = parentIndex + 1;
			if (parentID == null || "".equals(parentID) || value == null || "".equals(value))
				return res;

			QueryBuilder qbuilder = LDBHelper.getQueryBuilder(_context, codeTypeTable.class);
			if (qbuilder == null)
				return res;

			qbuilder.where().eq("attachid", parentID);

			List list = LDBHelper.query(_context, codeTypeTable.class, qbuilder.prepare());
			if (list == null || list.size() < 1)
				return res;

			for (int i = 0; i < list.size(); i++) {

				// An exception here, such as from a row with a null value, is caught below and
				// ends the search for this whole call with the current result.
				if (((codeTypeTable) list.get(i)).getValue().equals(value)) {
					buildItem(((codeTypeTable) list.get(i)).getId());
					buildNextItem(index, (codeTypeTable) list.get(i));
					return true;
				}
				// A match in a deeper branch stops the loop so no other branch builds dropdowns.
				res = searchChild(index, ((codeTypeTable) list.get(i)).getId(), value);
				if (res)
					break;
			}
		} catch (Exception e) {
		} finally {
		}
		return res;
	}

	/* 给下拉框赋值 */
	private void initData(String name, String value) {
		// Runs only from setValue, after the dropdowns have been cleared. Either path through here
		// leaves the view with matching dropdowns, a load request to the listener, or nothing if a
		// query throws.
		try {
			if (name == null || "".equals(name))
				return;

			// Starting one level above the root makes the root's direct children depth 0.
			int level = -1;
			codeTypeTable model = null;

			QueryBuilder qbuilder = null;
			if (_context != null && _body != null)
				qbuilder = LDBHelper.getQueryBuilder(_context, codeTypeTable.class);

			if (qbuilder != null) {
				qbuilder.where().eq("name", name);
				model = (codeTypeTable) LDBHelper.queryForFirst(_context, codeTypeTable.class, qbuilder.prepare());
			}

			if (model != null) {
				// On a miss, the view falls back to a single dropdown of the root's children.
				if (searchChild(level, model.getId(), value))
					return;

				qbuilder.reset();
				qbuilder.where().eq("attachid", model.getId());

				List list = LDBHelper.query(_context, codeTypeTable.class, qbuilder.prepare());
				if (list != null && list.size() > 0) {

					LSelectView _spinner2 = new LSelectView(_context);
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if (_items != null && _items.size() > 0)
						params.setMargins((int) (5f * _density), 0, 0, 0);
					_spinner2.setLayoutParams(params);

					_spinner2.setTextSize(_itemSize);
					_spinner2.setTextColor(_itemColor);
					_spinner2.setPopTextSize(_popTextSize);
					_spinner2.setPopTextColor(_popTextColor);
					_spinner2.setBorderColor(_itemBorderColor);
					_spinner2.setBorderVisibility(_itemBorderLeft, _itemBorderTop, _itemBorderRight, _itemBorderBottom);
					_spinner2.setOnLSelectViewChangeListener(LSelectLinkView.this);

					for (int i = 0; i < list.size(); i++) {
						_spinner2.addItem(((codeTypeTable) list.get(i)).getShowname(), list.get(i));
						// 使某一个下拉框默认选中某一项
						if (value == null)
							continue;

						if (value.equals(((codeTypeTable) list.get(i)).getValue())) {
							_spinner2.setSelectedByText(((codeTypeTable) list.get(i)).getShowname());
						}
					}
					_spinner2.setMinWidth(_itemMinWidth);
					_spinner2.setPopWinMinWidth(_itemPopWinMinWidth);

					if (_items == null)
						_items = new ArrayList<LSelectView>();

					if (_items != null) {
						_spinner2.setEnabled(_enabled);
						_items.add(_spinner2);
					}
					_body.addView(_spinner2);
				} else {
					// The root exists but has no children stored, so the listener gets index 0 and
					// the root row.
					if (_loaddataListener != null) {
						if (_tips != null) {
							_tips.setText("数据加载中");
							_tips.setVisibility(View.VISIBLE);
						}
						_loaddataListener.onLSelectLinkViewLoadData(this, 0, model);
					}
				}
			} else {
				// No root row under this name, reported as index -1 with a null row.
				if (_loaddataListener != null) {
					if (_tips != null) {
						_tips.setText("数据加载中");
						_tips.setVisibility(View.VISIBLE);
					}
					_loaddataListener.onLSelectLinkViewLoadData(this, -1, null);
				}
			}

		} catch (Exception e) {

		} finally {
		}
	}

	/**
	 * Lays out title, body and tips in one horizontal line, in that order; any exception leaves
	 * whatever was already created.
	 */
	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();

			this.setBorderVisibility(false, false, false, false);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);

			// Example: at density 1.5 these are 90 and 135 pixels.
			_itemMinWidth = (int) (60 * this._density);
			_itemPopWinMinWidth = (int) (90 * this._density);

			if (_context != null) {
				_titleview = new TextView(_context);
				if (_titleview != null) {
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					_titleview.setLayoutParams(params);
					_titleview.setPadding(0, 0, (int) (5 * _density), 0);
					_titleview.setTextSize(UIManager.getInstance().FontSize16);
					_titleview.setTextColor(Color.parseColor("#2f2f2f"));
					this.addView(_titleview);
				}

				// Holds only the dropdowns, so clearing it never touches the title or tips.
				_body = new LWordWrapView(_context);
				if (_body != null) {
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					_body.setLayoutParams(params);
					_body.setOrientation(LinearLayout.HORIZONTAL);
					_body.setGravity(Gravity.CENTER_VERTICAL);
					this.addView(_body);
				}
				_tips = new TextView(_context);
				if (_tips != null) {
					_tips.setTextSize(UIManager.getInstance().FontSize12);
					_tips.setTextColor(Color.GRAY);
					_tips.setVisibility(View.GONE);
					this.addView(_tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
			}
		} catch (Exception e) {

		} finally {
		}
	}

	public void setOnLSelectLinkViewChangeListener(OnLSelectLinkViewChangeListener event) {
		_changeListener = event;
	}

	public void setOnLSelectLinkViewLoadDataListener(OnLSelectLinkViewLoadDataListener event) {
		_loaddataListener = event;
	}

	@Override
	public void setEnabled(boolean bool) {
		// Stored before the loop so later dropdowns match the ones updated here.
		_enabled = bool;

		if (_items != null) {
			for (int i = 0; i < _items.size(); i++) {
				if (_items.get(i) == null)
					continue;
				_items.get(i).setEnabled(bool);
			}
		}
		super.setEnabled(bool);
	}

	public void setTitleWidth(int width) {
		try {
			if (_titleview != null) {
				android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) _titleview.getLayoutParams();
				if (linearParams == null)
					return;
				// The width is given in density-independent units; 100 at density 2 becomes 200
				// pixels.
				linearParams.width = (int) (width * _density);
				_titleview.setLayoutParams(linearParams);

				_titleview.requestLayout();
			}
		} catch (Exception e) {
		} finally {

		}
	}

	public void setTitleGravity(int _gravity) {
		if (_titleview != null)
			_titleview.setGravity(_gravity);
	}

	public void setTitleText(String text) {
		if (_titleview != null)
			_titleview.setText(text);
	}

	public void setTitleTextColor(int color) {
		if (_titleview != null)
			_titleview.setTextColor(color);
	}

	public void setPopTextSize(float size) {
		_popTextSize = size;
	}

	public void setPopTextColor(int color) {
		_popTextColor = color;
	}

	public void setItemBorderVisibility(boolean left, boolean top, boolean right, boolean bottom) {
		_itemBorderLeft = left;
		_itemBorderTop = top;
		_itemBorderRight = right;
		_itemBorderBottom = bottom;
	}

	public void setItemBorderColor(int color) {
		_itemBorderColor = color;
	}

	public void setTextColor(int color) {
		_itemColor = color;
	}

	public void setTipsColor(int color) {
		if (_tips != null)
			_tips.setTextColor(color);
	}

	public void setTipsSize(float size) {
		if (_tips != null)
			_tips.setTextSize(size);
	}

	public void setTipsVisibility(int visib) {
		if (_tips != null)
			_tips.setVisibility(visib);
	}

	public void setTips(String tips) {
		if (_tips != null)
			_tips.setText(tips);
	}

	public void setItemTextSize(float value) {
		_itemSize = value;
	}

	public void setTextSize(float value) {
		if (_titleview != null)
			_titleview.setTextSize(value);
	}

	/**
	 * Sets the root name and the value to show, discarding all current dropdowns before rebuilding
	 * them from the database.
	 */
	public void setValue(String name, String value) {
		_name = name;
		setTipsVisibility(View.GONE);
		if (_items != null)
			_items.clear();

		if (_body != null)
			_body.removeAllViews();

		initData(name, value);
	}

	public String getValue() {

		try {
			if (_items == null || _items.size() < 1)
				return null;

			// The deepest dropdown holds the most specific selection, which is what this returns.
			LSelectView _spinner = _items.get(_items.size() - 1);
			if (_spinner == null || _spinner.getData() == null)
				return null;

			if (_spinner.getData() instanceof codeTypeTable) {

				codeTypeTable obj = (codeTypeTable) _spinner.getData();

				if (obj != null)
					return obj.getValue();
			}

			// Data that is not a codeTypeTable is returned as its string form.
			return _spinner.getData().toString();
		} catch (Exception e) {
			return null;
		} finally {
		}
	}

	/**
	 * Deletes the rows named by the last setValue and all their descendants, then asks the
	 * load-data listener to reload from scratch with index -1 and no row. Does nothing when no
	 * name was set.
	 */
	public void cleanCache() {
		try {

			if (_name == null || "".equals(_name))
				return;

			QueryBuilder qbuilder = LDBHelper.getQueryBuilder(_context, codeTypeTable.class);
			if (qbuilder != null) {
				qbuilder.where().eq("name", _name);

				List list = LDBHelper.query(_context, codeTypeTable.class, qbuilder.prepare());
				if (list != null) {

					for (int i = 0; i < list.size(); i++) {
						// A row without children is deleted inside the recursive call and then
						// passed to delete again here.
						cleanCache((codeTypeTable) list.get(i));
						LDBHelper.delete(_context, codeTypeTable.class, (codeTypeTable) list.get(i));
					}
				}
			}
			if (_loaddataListener != null) {
				if (_tips != null) {
					_tips.setText("数据加载中");
					_tips.setVisibility(View.VISIBLE);
				}
				_loaddataListener.onLSelectLinkViewLoadData(this, -1, null);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void OnDestroy() {
		// Destroys each dropdown; once _body is null, setValue and onLSelectViewChange build
		// nothing.
		if (_items != null) {
			for (int i = 0; i < _items.size(); i++) {
				if (_items.get(i) == null)
					continue;
				_items.get(i).OnDestroy();
			}

			_items = null;
		}

		_titleview = null;
		_body = null;
		_tips = null;

		_changeListener = null;
		_loaddataListener = null;
		_name = null;
		super.OnDestroy();
	}

	// 下拉框item内容被选中触发的函数
	@Override
	public void onLSelectViewChange(View v, String text, String value, Object data) {
		try {
			if (_items == null || _body == null)
				return;

			// Stays 0 if the sender is not one of the tracked dropdowns.
			int index = 0;

			for (int i = 0; i < _items.size(); i++) {
				if (v != _items.get(i))
					continue;
				index = i;
				break;
			}

			// Walks from the end so removals never shift the positions still to be visited.
			// Example: with three dropdowns and a pick at position 0, positions 2 and 1 are
			// removed and the children of the pick are built as the new position 1.
			for (int i = _items.size() - 1; i >= 0; i--) {
				if (index == i) {

					if (data != null && data instanceof codeTypeTable)
						buildNextItem(index, (codeTypeTable) data);
					break;
				}
				_body.removeView(_items.get(i));
				_items.remove(i);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Called after each buildNextItem with the position of the dropdown that holds the selected
	 * row.
	 */
	public interface OnLSelectLinkViewChangeListener {
		void onLSelectLinkViewChange(View v, int index, codeTypeTable model);
	}

	/**
	 * Called when rows for a level are missing from the local database; index -1 with a null row
	 * means the root itself was not found.
	 */
	public interface OnLSelectLinkViewLoadDataListener {
		void onLSelectLinkViewLoadData(View v, int index, codeTypeTable model);
	}
}
