/*
 * Builds a scrollable, checkable tree out of one flat vertical list: each row is an adapter view
 * tagged with an LTreeData, wrapped in an LBorderLinearLayout and added to rootLayout in
 * pre-order, with depth shown only as a left margin. This view keeps no node tree of its own;
 * parents, subtrees and ancestors are found by scanning rootLayout and comparing row levels, so
 * the row order must stay pre-order and collapsed rows are hidden rather than removed. Rows arrive
 * through refresh (reached via onNotifyChanged), addItem or insertItem, and rows whose parent is
 * not on screen yet wait in residualViews. Clicks reach onClick and are routed to toggleExpand or
 * setItemChecked, which spread expansion and checked state along the level ordering and report to
 * the registered listeners.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形视图.
 **/
@Deprecated
public class LTreeView extends ScrollView implements View.OnClickListener,
		LTreeViewNotifyChangedListener {
	/**
	 * Set to the constructor's context and used to create every wrapper row; cleared by OnDestroy.
	 */
	private Context context;
	/**
	 * The ScrollView's only child; every tree row is a direct child of it, in display order,
	 * whether visible or hidden. It is null once OnDestroy has run, which makes nearly every
	 * method return early.
	 */
	private LBorderLinearLayout rootLayout;
	/**
	 * Supplies row views and item data; setAdapter also registers this view for the adapter's
	 * change notifications.
	 */
	private LTreeViewAdapter adapter;
	/**
	 * All listeners are optional; each call site checks for null before invoking, and OnDestroy
	 * clears them.
	 */
	private OnLTreeViewEmptyFatherCheckedListener emptyFatherCheckedListener;
	private OnLTreeViewCheckedListener checkedListener;
	private OnLTreeViewSelectedListener selectedListener;
	/**
	 * Consulted only by toggleExpand on the user path; returning true vetoes the change.
	 */
	private OnLTreeViewBeforExpandListener beforExpandListener;
	/**
	 * Called after every expand or collapse that was not vetoed, including those from
	 * setExpandById.
	 */
	private OnLTreeViewExpandListener expandListener;

	/**
	 * 是否单选模式
	 **/
	private boolean singleSelect;
	/**
	 * 是否存在复选框
	 **/
	private boolean hasCheckBox;
	/**
	 * 展开层级 -1:表示全部展开
	 **/
	private int expansionLevel;
	/**
	 * 展开符资源id
	 **/
	private int openExpImageResource;
	/**
	 * 合并符资源id
	 **/
	private int closeExpImageResource;

	/**
	 * Drawn on expanded expanders in place of openExpImageResource; insertChildItem checks this
	 * field, while toggleExpand decides by closeExpImageBitmap instead.
	 */
	private Bitmap openExpImageBitmap;
	/**
	 * Drawn on collapsed expanders in place of closeExpImageResource; toggleExpand also uses its
	 * non-null state to pick bitmaps rather than resource ids for both states.
	 */
	private Bitmap closeExpImageBitmap;

	/**
	 * 父节点图标id
	 **/
	private int orgImageResource;

	/**
	 * 子节点图标id
	 **/
	private int manImageResource;
	/**
	 * 是否可以点击
	 **/
	private boolean canClick;

	/**
	 * 延迟加载
	 **/
	private boolean lateLoad;
	/**
	 * 是否串联选中
	 **/
	private boolean checkedByChild;
	/**
	 * 层级距离
	 **/
	private int indent;

	/**
	 * 残留的视图
	 **/
	private ArrayList<View> residualViews;

	/**
	 * 屏幕密度
	 **/
	private float density;

	/**
	 * 是否显示分隔线
	 **/
	private boolean showSplitLine;
	/**
	 * 分隔线颜色
	 **/
	private int splitLineColor;

	/**
	 * 顶层背景颜色
	 **/
	private int topfloorBackgroundColor;
	/**
	 * 选择项背景颜色
	 **/
	private int itemBackgroundColor;
	/**
	 * 已选中项背景颜色
	 **/
	private int selectedBackgroundColor;

	public LTreeView(Context context) {
		super(context, null);
		this.context = null;
		this.rootLayout = null;
		this.adapter = null;
		this.emptyFatherCheckedListener = null;
		this.checkedListener = null;
		this.selectedListener = null;
		this.beforExpandListener = null;
		this.expandListener = null;
		this.singleSelect = false;
		this.hasCheckBox = true;
		this.expansionLevel = -1;
		this.openExpImageResource = com.quarador.android.R.drawable.treeview_opened;
		this.closeExpImageResource = com.quarador.android.R.drawable.treeview_closed;
		this.openExpImageBitmap = null;
		this.closeExpImageBitmap = null;
		this.orgImageResource = com.quarador.android.R.drawable.treeview_org;
		this.manImageResource = com.quarador.android.R.drawable.treeview_man;
		this.canClick = true;
		this.lateLoad = false;
		this.checkedByChild = true;
		// Multiplied by depth and density for each row's margin: a child of a level-1 row gets
		// (23*1+23)*density pixels.
		this.indent = 23;
		this.residualViews = null;
		// Placeholder until initView reads the real screen density.
		this.density = 1;
		this.showSplitLine = false;
		this.splitLineColor = Color.parseColor("#996B1F");
		// A colour of 0 means not set: createItemLayout then falls back to itemBackgroundColor or
		// leaves the background untouched.
		this.topfloorBackgroundColor = 0;
		this.itemBackgroundColor = Color.WHITE;
		// While this stays 0, setSelectedById returns at once, so no row is ever marked selected
		// and the selected listener never fires.
		this.selectedBackgroundColor = 0;
		// Assigned just before initView, which uses it to create rootLayout.
		this.context = context;
		initView();

	}

	/**
	 * Same defaults as the one-argument constructor; attrs go only to ScrollView and none of this
	 * view's properties are read from them.
	 */
	public LTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = null;
		this.rootLayout = null;
		this.adapter = null;
		this.emptyFatherCheckedListener = null;
		this.checkedListener = null;
		this.selectedListener = null;
		this.beforExpandListener = null;
		this.expandListener = null;
		this.singleSelect = false;
		this.hasCheckBox = true;
		this.expansionLevel = -1;
		this.openExpImageResource = com.quarador.android.R.drawable.treeview_opened;
		this.closeExpImageResource = com.quarador.android.R.drawable.treeview_closed;
		this.openExpImageBitmap = null;
		this.closeExpImageBitmap = null;
		this.orgImageResource = com.quarador.android.R.drawable.treeview_org;
		this.manImageResource = com.quarador.android.R.drawable.treeview_man;
		this.canClick = true;
		this.lateLoad = false;
		this.checkedByChild = true;
		this.indent = 23;
		this.residualViews = null;
		this.density = 1;
		this.showSplitLine = false;
		this.splitLineColor = Color.parseColor("#996B1F");
		this.topfloorBackgroundColor = 0;
		this.itemBackgroundColor = Color.WHITE;
		this.selectedBackgroundColor = 0;
		this.context = context;
		initView();

	}

	/**
	 * Same defaults again; attrs and style are passed only to ScrollView.
	 */
	public LTreeView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.context = null;
		this.rootLayout = null;
		this.adapter = null;
		this.emptyFatherCheckedListener = null;
		this.checkedListener = null;
		this.selectedListener = null;
		this.beforExpandListener = null;
		this.expandListener = null;
		this.singleSelect = false;
		this.hasCheckBox = true;
		this.expansionLevel = -1;
		this.openExpImageResource = com.quarador.android.R.drawable.treeview_opened;
		this.closeExpImageResource = com.quarador.android.R.drawable.treeview_closed;
		this.openExpImageBitmap = null;
		this.closeExpImageBitmap = null;
		this.orgImageResource = com.quarador.android.R.drawable.treeview_org;
		this.manImageResource = com.quarador.android.R.drawable.treeview_man;
		this.canClick = true;
		this.lateLoad = false;
		this.checkedByChild = true;
		this.indent = 23;
		this.residualViews = null;
		this.density = 1;
		this.showSplitLine = false;
		this.splitLineColor = Color.parseColor("#996B1F");
		this.topfloorBackgroundColor = 0;
		this.itemBackgroundColor = Color.WHITE;
		this.selectedBackgroundColor = 0;
		this.context = context;
		initView();

	}

	/**
	 * Tears down in order: row listeners, the adapter, the residual queue, then every reference.
	 * Afterwards rootLayout is null, so later calls to the public methods do nothing and return
	 * null or false.
	 */
	public void OnDestroy() {
		clearListeners();
		if (null != this.adapter) {
			// Lets the adapter release its own resources before the reference is dropped.
			this.adapter.OnDestroy();
			this.adapter = null;
		}
		if (null != this.residualViews) {
			this.residualViews.clear();
			this.residualViews = null;
		}
		this.emptyFatherCheckedListener = null;
		this.checkedListener = null;
		this.selectedListener = null;
		this.beforExpandListener = null;
		this.expandListener = null;
		this.rootLayout = null;
		this.context = null;
	}

	/**
	 * Configures the ScrollView and builds rootLayout once; the null check keeps a repeated call
	 * from adding a second child, which a ScrollView does not accept.
	 */
	private void initView() {
		// density later turns indent into pixel margins for every row.
		this.density = FrameworkManager.getInstance().getDensity();
		// Filling the viewport lets rootLayout's background and border cover the full height even
		// with few rows.
		setFillViewport(true);
		setVerticalScrollBarEnabled(false);
		setPadding(1, 1, 1, 1);
		if (null == this.rootLayout) {
			this.rootLayout = new LBorderLinearLayout(this.context);
			if (null != this.rootLayout) {
				this.rootLayout.setPadding(1, 1, 1, 1);
				this.rootLayout
						.setBorderVisibility(false, false, false, false);
				this.rootLayout.setBorderColor(Color.parseColor("#c7c7c7"));
				this.rootLayout.setOrientation(LinearLayout.VERTICAL);
				this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				addView(this.rootLayout);
			}
		}
	}

	/**
	 * 设置缩进:默认23
	 * 
	 **/
	public void setIndent(int indent) {
		// Only rows built after this call use the new value; existing margins are not recomputed,
		// and the colour and icon setters below behave the same way.
		this.indent = indent;
	}

	/**
	 * 是否显示分割线:默认false
	 * 
	 **/
	public void setShowSplitLine(boolean showSplitLine) {
		this.showSplitLine = showSplitLine;
	}

	/**
	 * 分割线颜色:默认为Color.parseColor("#996B1F")
	 * 
	 **/
	public void setSplitLineColor(int splitLineColor) {
		this.splitLineColor = splitLineColor;
	}

	/**
	 * 顶层背景:默认为0
	 * 
	 **/
	public void setTopfloorBackgroundColor(int topfloorBackgroundColor) {
		this.topfloorBackgroundColor = topfloorBackgroundColor;
	}

	/**
	 * 设置Item背景颜色:默认为Color.WHITE
	 * 
	 **/
	public void setItemBackgroundColor(int itemBackgroundColor) {
		this.itemBackgroundColor = itemBackgroundColor;
	}

	/**
	 * 设置选中状态的背景颜色:默认为0
	 * 
	 **/
	public void setSelectedBackgroundColor(int selectedBackgroundColor) {
		// Must be non-zero for setSelectedById to do anything.
		this.selectedBackgroundColor = selectedBackgroundColor;
	}

	/**
	 * 设置边框
	 * 
	 * @param top
	 *            是否显示顶部边框
	 * @param right
	 *            是否显示右侧边框
	 * @param bottom
	 *            是否显示底部边框
	 * @param left
	 *            是否显示左侧边框
	 **/
	public void setBorderVisibility(boolean top, boolean right, boolean bottom,
			boolean left) {
		if (null != this.rootLayout)
			this.rootLayout.setBorderVisibility(top, right, bottom, left);
	}

	/**
	 * 设置串联选中:默认为true
	 **/
	public void setCheckedByChild(boolean checkedByChild) {
		// When true, checking or unchecking a leaf also updates its ancestors through
		// syncParentCheck, unless singleSelect is on.
		this.checkedByChild = checkedByChild;
	}

	/**
	 * 设置是否能点击:默认为true
	 **/
	public void setCanClick(boolean canClick) {
		// Read while rows are built and listeners attached: false disables each new row's checkbox
		// and gives checkbox and text no click listener, while the wrapper and expander stay
		// clickable.
		this.canClick = canClick;
	}

	/**
	 * 设置延迟加载
	 **/
	public void setLateLoad(boolean lateLoad) {
		// Chooses how refresh builds rows: true uses loadExpanded's flat layout, false uses
		// loadCollapsed's parent-child layout.
		this.lateLoad = lateLoad;
	}

	/**
	 * 设置展开时icon
	 **/
	public void setOpenExpImageResource(int openExpImageResource) {
		this.openExpImageResource = openExpImageResource;
	}

	public void setOpenExpImageBitmap(Bitmap bmp) {
		this.openExpImageBitmap = bmp;
	}

	/**
	 * 设置未展开时icon
	 **/
	public void setCloseExpImageResource(int closeExpImageResource) {
		this.closeExpImageResource = closeExpImageResource;
	}

	public void setCloseExpImageBitmap(Bitmap bmp) {
		this.closeExpImageBitmap = bmp;
	}

	/**
	 * 设置子节点icon
	 **/
	public void setMan(int resid) {
		manImageResource = resid;
	}

	/**
	 * 设置父节点icon
	 **/
	public void setOrg(int resid) {
		orgImageResource = resid;
	}

	/**
	 * 设置CheckBox:默认true
	 **/
	public void setHasCheckBox(boolean hasCheckBox) {
		// Also passed to the adapter by setAdapter, so it must be set before setAdapter for the
		// adapter to see it.
		this.hasCheckBox = hasCheckBox;
	}

	/**
	 * 设置展开层级{-1:全部展开}
	 **/
	public void setExpansionLevel(int level) {
		// Compared with each child's level in insertChildItem only: deeper children start hidden
		// and their parent shows the collapsed icon.
		this.expansionLevel = level;
	}

	/**
	 * 设置适配器
	 **/
	public void setAdapter(LTreeViewAdapter adapter) {
		// Builds no rows itself; rows appear when the adapter's notification reaches
		// onNotifyChanged and refresh.
		this.adapter = adapter;
		if (null != this.adapter) {
			this.adapter.setHasCheckBox(hasCheckBox);
			this.adapter.setListener(this);
		}
	}

	/**
	 * 获取视图
	 * 
	 * @param id
	 *            数据id
	 * @return
	 **/
	public View getView(String id) {
		// Returns the adapter's row view, not its wrapper: findItemView finds the wrapper and
		// child 0 is the view carrying the LTreeData tag. Null, empty or unknown ids, and any
		// exception, give null.
		try {
			if (null == id || "".equals(id))
				return null;
			View v = findItemView(id);
			if (null != v && v instanceof LBorderLinearLayout) {
				return ((LBorderLinearLayout) v).getChildAt(0);
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 刷新树形结构
	 **/
	private void refresh() {
		// Rebuilds from scratch: all rows are removed, then every adapter item is placed again by
		// one of the two loaders.
		clean();
		if (lateLoad) {
			loadExpanded();
		} else {
			loadCollapsed();
		}
	}

	/**
	 * 清空所有子项
	 * 
	 **/
	public void clean() {
		clearListeners();
		if (null != this.rootLayout)
			this.rootLayout.removeAllViews();
	}

	/**
	 * 获取选中项
	 * 
	 * @return 如果复选选中项
	 **/
	public List<Object> getCheckedData() {
		// Only checked rows that have a checkbox and are not fathers; the result is null, not an
		// empty list, when none are checked.
		return getCheckedItems(false);
	}

	/**
	 * 获取选中项
	 * 
	 * @return 如果复选选中项(包含父节点)
	 **/
	public List<Object> getCheckedDataAll() {
		// Like getCheckedData but father rows are included.
		return getCheckedItems(true);
	}

	/**
	 * 获取选中项
	 * 
	 * @return 如果单选选中项
	 **/
	public Object getSelectedData() {
		// Data of the first row marked selected; only setSelectedById marks rows, so this stays
		// null while selectedBackgroundColor is 0.
		return getSelected();
	}

	/**
	 * 延迟加载:逐项平铺添加,可展开项显示为合并状态
	 **/
	private void loadExpanded() {
		// Places every adapter item as a top-level row in adapter order, without looking at parent
		// ids.
		try {
			if (null == this.adapter)
				return;
			int count = this.adapter.getCount();
			if (count <= 0)
				return;
			View v;
			LTreeData data;
			LinearLayout layout;
			for (int i = 0; i < count; ++i) {
				v = this.adapter.getView(i);
				if (null == v || null == v.getTag())
					continue;
				if (!(v.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) v.getTag();
				if (null == data)
					continue;
				// Attaches the adapter item so getData and the listeners can hand it back later.
				data.setData(this.adapter.getItem(i));
				// Items the adapter marks expandable become collapsed fathers whose checkbox, if
				// present, is hidden and flagged off, which keeps them out of getCheckedItems,
				// setItemChecked and syncParentCheck.
				if (data.getHasExp()) {
					data.setFather(true);
					data.setExpType(0);
					if (null != data.getexp()) {
						if (this.closeExpImageBitmap != null) {
							data.getexp().setImageBitmap(
									this.closeExpImageBitmap);
						} else {
							data.getexp().setImageResource(
									this.closeExpImageResource);
						}
						data.getexp().setVisibility(View.VISIBLE);
					}
					if (null != data.getorgman()) {
						data.getorgman().setImageResource(orgImageResource);
					}
					if (null != data.getcb()) {
						data.setHasCheckBox(false);
						data.getcb().setVisibility(View.GONE);
					}
				} else {
					data.setFather(false);
					if (null != data.getorgman()) {
						data.getorgman().setImageResource(manImageResource);
					}
				}
				if (canClick == false) {
					if (null != data.getcb())
						data.getcb().setEnabled(false);
				}
				// Margin 0: every row built here sits at top-level indentation.
				layout = createItemLayout(v, 0);
				if (null != layout && null != this.rootLayout) {
					this.rootLayout.addView(layout);
					setItemListeners(layout, true);
				}
			}
			v = null;
			data = null;
			layout = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 创建选项布局
	 * 
	 * @param v
	 *            视图
	 * @param leftmargin
	 *            左边边距
	 * @return 布局
	 **/
	private LinearLayout createItemLayout(View v, int leftmargin) {
		// Wraps one adapter view in a full-width LBorderLinearLayout; indentation is the inner
		// view's left margin, so the background and border span the whole row. Returns null if
		// anything throws, and callers then skip the row.
		try {
			LBorderLinearLayout layout = new LBorderLinearLayout(this.context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			// A positive margin marks a nested row; margin-0 rows use the top-floor colour with
			// itemBackgroundColor as fallback, and a colour of 0 leaves the background untouched.
			if (leftmargin > 0) {
				if (itemBackgroundColor != 0) {
					layout.setBackgroundColor(itemBackgroundColor);
				}
			} else {
				if (topfloorBackgroundColor != 0) {
					layout.setBackgroundColor(topfloorBackgroundColor);
				} else {
					if (itemBackgroundColor != 0) {
						layout.setBackgroundColor(itemBackgroundColor);
					}
				}
			}
			// With split lines on, one border edge is drawn in splitLineColor; otherwise all edges
			// stay off.
			if (showSplitLine) {
				layout.setBorderColor(splitLineColor);
				layout.setBorderVisibility(false, false, false, true);
			} else {
				layout.setBorderVisibility(false, false, false, false);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(leftmargin, 0, 0, 0);
			// If v still has another parent, addView throws and the catch turns that into a null
			// return.
			layout.addView(v, params);
			return layout;
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 按父子关系加载全部项,找不到父节点的项暂存为残留项后再次插入
	 **/
	private void loadCollapsed() {
		// Places items by parent id: items without one are appended as top-level rows, the rest go
		// under their parent through insertChildItem or wait in residualViews until the parent is
		// placed.
		try {
			if (null == this.adapter)
				return;
			int count = this.adapter.getCount();
			if (count <= 0)
				return;
			View v;
			LTreeData data;
			LinearLayout layout;
			for (int i = 0; i < count; ++i) {
				v = this.adapter.getView(i);
				if (null == v || null == v.getTag())
					continue;
				if (!(v.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) v.getTag();
				if (null == data)
					continue;
				data.setData(this.adapter.getItem(i));
				if (null != data.getParentId()
						&& !"".equals(data.getParentId())) {
					insertChildItem(false, v, false);
				} else {
					layout = createItemLayout(v, 0);
					if (null != layout && null != this.rootLayout) {
						this.rootLayout.addView(layout);
						setItemListeners(layout, true);
					}
				}
			}
			// Retry passes walk residualViews backwards, so removals by insertChildItem do not
			// shift entries still to visit; up to count passes run, stopping once the queue is
			// empty. Example with items C (parent B), B (parent A), A: C and B are queued and A is
			// placed, then the first pass places B under A and C under B.
			if (null != this.residualViews && this.residualViews.size() > 0) {
				for (int j = count - 1; j >= 0; --j) {
					if (this.residualViews.size() <= 0)
						break;
					for (int i = this.residualViews.size() - 1; i >= 0; --i) {
						// called=true lets insertChildItem drop an entry whose id is already on
						// screen instead of adding it twice.
						insertChildItem(false, this.residualViews.get(i), true);
					}
				}
			}
			v = null;
			data = null;
			layout = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 插入项目
	 * 
	 * @param expanded
	 *            是否展开
	 * @param v
	 *            数据视图
	 * @param called
	 *            是否被调用过了
	 **/
	private void insertChildItem(boolean expanded, View v, boolean called) {
		// Finds the parent row by scanning for an id equal to data's parent id, then inserts v
		// right after the parent's current subtree, one level deeper and indented to match. It
		// also updates the parent's expander, checkbox and father flag. Without a parent row, v is
		// queued in residualViews for a later retry.
		try {
			if (null == this.rootLayout)
				return;
			if (null == v)
				return;
			if (null == v.getTag() || !(v.getTag() instanceof LTreeData))
				return;
			LTreeData data = (LTreeData) v.getTag();
			if (null == data)
				return;
			// A retry for an id already shown only removes the queue entry; hasItem also reports
			// true for a null or empty id, so such rows are dropped here too.
			if (called && hasItem(data.getId())) {
				if (null != this.residualViews) {
					this.residualViews.remove(v);
				}
				return;
			}
			boolean has = false;
			View cv;
			LBorderLinearLayout layout;
			LTreeData p;
			LinearLayout cl;
			int index;
			int leftmargin;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				p = (LTreeData) cv.getTag();
				if (null == p || !p.getId().equals(data.getParentId()))
					continue;
				has = true;
				// Leaves the queue as soon as its parent is found, whether or not this call is a
				// retry.
				if (null != this.residualViews) {
					this.residualViews.remove(v);
				}
				// The target index lies after every following row at least as deep as the child,
				// that is after existing siblings and their descendants.
				index = findInsertPosition(i, p.getLevel() + 1);
				// Margin grows one indent per depth: indent 23, density 2 and a level-1 parent
				// give (23*1+23)*2 = 92 pixels.
				leftmargin = (int) ((this.indent * p.getLevel() + this.indent) * this.density);
				data.setLevel(p.getLevel() + 1);
				// A child deeper than expansionLevel starts hidden and its parent shows collapsed
				// (expType 0); otherwise, and always when expansionLevel is -1, the parent shows
				// expanded (expType 1).
				if (-1 != this.expansionLevel) {
					if (data.getLevel() > this.expansionLevel) {
						// Hides the inner row view; the wrapper stays in rootLayout, so indexes
						// keep counting this row.
						v.setVisibility(View.GONE);
						if (null != p.getexp()) {
							p.setExpType(0);
							if (this.closeExpImageBitmap != null) {
								p.getexp().setImageBitmap(
										this.closeExpImageBitmap);
							} else {
								p.getexp().setImageResource(
										this.closeExpImageResource);
							}
							p.getexp().setVisibility(View.VISIBLE);
						}
					} else {
						if (null != p.getexp()) {
							p.setExpType(1);
							if (this.openExpImageBitmap != null) {
								p.getexp().setImageBitmap(
										this.openExpImageBitmap);
							} else {
								p.getexp().setImageResource(
										this.openExpImageResource);
							}
							p.getexp().setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (null != p.getexp()) {
						p.setExpType(1);
						if (this.openExpImageBitmap != null) {
							p.getexp().setImageBitmap(this.openExpImageBitmap);
						} else {
							p.getexp()
									.setImageResource(this.openExpImageResource);
						}
						p.getexp().setVisibility(View.VISIBLE);
					}
				}
				// A parent's checkbox is hidden in single-select mode and shown otherwise; once
				// hidden, that parent drops out of checking and of getCheckedItems.
				if (null != p.getcb()) {
					if (this.singleSelect) {
						p.setHasCheckBox(false);
						p.getcb().setVisibility(View.GONE);
					} else {
						p.setHasCheckBox(true);
						p.getcb().setVisibility(View.VISIBLE);
					}
				}
				if (null != data.getcb() && !this.canClick)
					data.getcb().setEnabled(false);
				// expanded marks the new row itself as a father that starts collapsed, even before
				// it has children.
				data.setFather(expanded);
				if (null != data.getexp() && expanded) {
					data.setExpType(0);
					if (this.closeExpImageBitmap != null) {
						data.getexp().setImageBitmap(this.closeExpImageBitmap);
					} else {
						data.getexp().setImageResource(
								this.closeExpImageResource);
					}
					data.getexp().setVisibility(View.VISIBLE);
				}
				if (null != data.getorgman()) {
					data.getorgman().setImageResource(
							expanded ? orgImageResource : manImageResource);
				}
				if (null != p.getorgman()) {
					p.getorgman().setImageResource(orgImageResource);
				}
				// The parent becomes a father here even if it was added as a leaf, so clicks on it
				// now toggle expansion instead of checking.
				p.setFather(true);
				cl = createItemLayout(v, leftmargin);
				if (null != cl) {
					// Inserting at index shifts every later row down by one.
					this.rootLayout.addView(cl, index);
					setItemListeners(cl, true);
				}
				break;
			}
			// No parent row yet: v is queued once, and addItemResidual or the next loadCollapsed
			// retry picks it up.
			if (has == false) {
				if (null == this.residualViews) {
					this.residualViews = new ArrayList<View>();
				}
				if (null != this.residualViews && !this.residualViews.contains(v)) {
					this.residualViews.add(v);
				}
			}
			layout = null;
			cv = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 查找插入位置
	 * 
	 * @param index
	 *            选择项位置偏移量
	 * @param level
	 *            插入层级
	 * @return 插入位置
	 **/
	private int findInsertPosition(int index, int level) {
		// Counts forward from the row after index while rows are at least level deep and returns
		// the first position past them. Example: parent at 2 (level 0), rows 3 and 4 at levels 1
		// and 2, row 5 at level 0, level 1 requested: result goes 3, 4, 5 and stops at row 5. If
		// every later row qualifies, the result equals the row count, which appends.
		int result = index + 1;
		try {
			if (null != this.rootLayout) {
				LBorderLinearLayout layout;
				LTreeData p;
				View cv;
				for (int i = index + 1, count = this.rootLayout.getChildCount(); i < count; ++i) {
					cv = this.rootLayout.getChildAt(i);
					if (null == cv || !(cv instanceof LBorderLinearLayout))
						continue;
					layout = (LBorderLinearLayout) cv;
					cv = layout.getChildAt(0);
					if (null == cv || null == cv.getTag()
							|| !(cv.getTag() instanceof LTreeData))
						continue;
					p = (LTreeData) cv.getTag();
					if (null == p)
						continue;
					if (p.getLevel() < level)
						break;
					++result;
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return result;
	}

	/**
	 * 是否已经存在该项目
	 * 
	 * @param id
	 *            项目id
	 * @return true:存在,false:不存在
	 **/
	private boolean hasItem(String id) {
		// Linear scan of rows by id. A null or empty id, or a missing rootLayout, reports true so
		// callers treat the item as present and skip it; a thrown exception reports false.
		try {
			if (null == id || "".equals(id))
				return true;
			if (null == this.rootLayout)
				return true;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data)
					continue;
				if (data.getId().equals(id))
					return true;
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	/**
	 * 查找父节点id
	 * 
	 * @param index
	 *            查找开始位置
	 * @return 父节点id
	 **/
	private String findParentId(int index) {
		// Returns the parent id of the row now at index: it reads that row's level, then walks
		// upward to the first row with a smaller level. Example: index 6 at level 2, row 5 at
		// level 2, row 4 at level 1 gives row 4's id. A level-0 row, a negative index or no such
		// row above gives null.
		try {
			if (null == this.rootLayout)
				return null;
			if (index < 0)
				return null;
			int level = -1;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			for (int i = index; i >= 0; --i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data)
					continue;
				// The start row only supplies the level; level 0 means top level, so there is no
				// parent to look for.
				if (i == index) {
					level = data.getLevel();
					if (0 == level)
						break;
					else
						continue;
				}
				if (level > data.getLevel())
					return data.getId();
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 插入项目
	 * 
	 * @param index
	 *            插入位置
	 * @param id
	 *            项目id
	 * @param name
	 *            项目名称
	 * @param obj
	 *            附加数据
	 **/
	public void insertItem(int index, String id, String name, Object obj) {
		// Creates a row through the adapter's three-argument getView and puts it at position
		// index, pushing the current row down; its parent id is the parent of the row now at
		// index. The margin comes from that row's level as (indent*level+indent)*density, and the
		// new row gets the man icon.
		try {
			if (null == this.rootLayout)
				return;
			if (null == this.adapter)
				return;
			if (null == id || "".equals(id))
				return;
			if (null == name || "".equals(name))
				return;
			if (index < 0)
				return;
			// Ids already on screen are ignored, as are empty ids and names.
			if (hasItem(id))
				return;
			// An index past the last row appends a top-level row through addItem instead.
			if (index >= this.rootLayout.getChildCount()) {
				addItem(false, null, id, name, obj);
				return;
			}
			String parentid = findParentId(index);
			View v = this.adapter.getView(id, parentid, name);
			if (null == v || null == v.getTag()
					|| !(v.getTag() instanceof LTreeData))
				return;
			LTreeData data = (LTreeData) v.getTag();
			if (null == data)
				return;
			data.setData(obj);
			if (null != data.getcb() && !this.canClick)
				data.getcb().setEnabled(false);
			if (null != data.getorgman()) {
				data.getorgman().setImageResource(manImageResource);
			}
			// Index 0 always gets top-level placement: no margin and the top-floor background.
			if (0 == index) {
				LinearLayout layout = createItemLayout(v, 0);
				if (null != layout) {
					this.rootLayout.addView(layout, 0);
					setItemListeners(layout, true);
				}
			} else {
				View cv = this.rootLayout.getChildAt(index);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					return;
				LBorderLinearLayout layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					return;
				LTreeData p = (LTreeData) cv.getTag();
				if (null == p)
					return;
				LinearLayout cl = createItemLayout(v, (int) ((this.indent
						* p.getLevel() + this.indent) * this.density));
				if (null != cl) {
					this.rootLayout.addView(cl, index);
					setItemListeners(cl, true);
				}
				layout = null;
				cv = null;
			}
			v = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 添加选择项
	 * 
	 * @param parentId
	 *            父id
	 * @param id
	 *            数据id
	 * @param name
	 *            数据名称
	 * @param obj
	 *            附加数据
	 **/
	public void addItem(String parentId, String id, String name, Object obj) {
		// Shortcut that adds a leaf row (expanded false).
		addItem(false, parentId, id, name, obj);
	}

	/**
	 * 添加选择项
	 * 
	 * @param expanded
	 *            是否展开
	 * @param parentId
	 *            父id
	 * @param id
	 *            数据id
	 * @param name
	 *            数据名称
	 * @param obj
	 *            附加数据
	 **/
	public void addItem(boolean expanded, String parentId, String id,
			String name, Object obj) {
		// Creates the row through the adapter's four-argument getView and attaches obj as its
		// data. With a parent id it goes through insertChildItem, which may queue it; without one
		// it is appended at the bottom as a top-level row.
		try {
			if (null == this.rootLayout)
				return;
			if (null == id || "".equals(id))
				return;
			if (null == name || "".equals(name))
				return;
			if (null == this.adapter)
				return;
			if (hasItem(id))
				return;
			View v = this.adapter.getView(expanded, id, parentId, name);
			if (null == v || null == v.getTag()
					|| !(v.getTag() instanceof LTreeData))
				return;
			LTreeData data = (LTreeData) v.getTag();
			if (null == data)
				return;
			data.setData(obj);
			if (null != parentId && !"".equals(parentId)) {
				insertChildItem(expanded, v, false);
			} else {
				// expanded true gives a father with a collapsed expander and the org icon; false
				// gives a leaf with the man icon.
				data.setFather(expanded);
				if (null != data.getcb() && !this.canClick)
					data.getcb().setEnabled(false);
				if (null != data.getexp() && expanded) {
					data.setExpType(0);
					if (this.closeExpImageBitmap != null) {
						data.getexp().setImageBitmap(this.closeExpImageBitmap);
					} else {
						data.getexp().setImageResource(
								this.closeExpImageResource);
					}
					data.getexp().setVisibility(View.VISIBLE);
				}
				if (null != data.getorgman()) {
					data.getorgman().setImageResource(
							expanded ? orgImageResource : manImageResource);
				}
				LinearLayout layout = createItemLayout(v, 0);
				if (null != layout) {
					this.rootLayout.addView(layout);
					setItemListeners(layout, true);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 添加选择项 残留项
	 **/
	public void addItemResidual() {
		// Makes one backward pass over the queue against the rows now on screen. A row whose
		// parent is also queued may need another call: with queue [B, C] where C's parent is B, C
		// is tried first and stays, then B is placed, leaving C queued.
		try {
			if (null != this.residualViews && this.residualViews.size() > 0) {
				for (int i = this.residualViews.size() - 1; i >= 0; --i) {
					insertChildItem(false, this.residualViews.get(i), true);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 设置事件监听
	 * 
	 * @param v
	 *            数据视图
	 * @param b
	 *            是否设置,false:清空事件监听
	 **/
	private void setItemListeners(View v, boolean b) {
		// Expects a wrapper row; anything else returns at once. With b true the wrapper and
		// expander always get this view as click listener, while the checkbox and text get it only
		// when canClick is true, and the checkbox only when clickable; with b false all four are
		// cleared.
		try {
			if (null == v || !(v instanceof LBorderLinearLayout))
				return;
			v.setOnClickListener(b ? this : null);
			v = (View) ((LBorderLinearLayout) v).getChildAt(0);
			if (null == v || null == v.getTag()
					|| !(v.getTag() instanceof LTreeData))
				return;
			LTreeData data = (LTreeData) v.getTag();
			if (null != data) {
				if (null != data.getexp()) {
					data.getexp().setOnClickListener(b ? this : null);
				}
				if (null != data.getcb()) {
					// Setting null instead of skipping means a call made while canClick is false
					// removes a listener set earlier.
					if (data.getcb().isClickable() && b && canClick) {
						data.getcb().setOnClickListener(this);
					} else {
						data.getcb().setOnClickListener(null);
					}
				}
				if (null != data.gettv()) {
					data.gettv().setOnClickListener(
							canClick && b ? this : null);
				}
			}
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 清空所有事件
	 **/
	private void clearListeners() {
		try {
			if (null == this.rootLayout)
				return;
			View cv;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				setItemListeners(
						(View) ((LBorderLinearLayout) cv).getChildAt(0), false);
			}
			cv = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 获取被选中项数据
	 * 
	 * @return 被选中项数据
	 **/
	private Object getSelected() {
		// Returns the data of the first row whose selected flag is set; setSelectedById clears the
		// flag on every row whose id does not match.
		try {
			if (null == this.rootLayout)
				return null;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data)
					continue;
				if (data.getSelected() == false)
					continue;
				return data.getData();
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 获取被选中项数据集合
	 * 
	 * @param isparent
	 *            true:获取被选中项数据(包含父节点),false:获取被选中项数据,父节点除外
	 * @return 被选中项数据集合
	 **/
	private ArrayList<Object> getCheckedItems(boolean isparent) {
		// Scans rows in display order, hidden ones included, collecting the data of checked rows
		// that have a checkbox; with isparent false, father rows are left out. The list is created
		// on the first hit, so the result is null when nothing is checked or an error occurs.
		try {
			if (null == this.rootLayout)
				return null;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			ArrayList<Object> list = null;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data)
					continue;
				// Rows whose checkbox was hidden, such as fathers in single-select or late-load
				// mode, never count even if the box is checked.
				if (!data.hasCheckBox())
					continue;
				if (null != data.getcb() && data.getcb().isChecked()) {
					if (null == list)
						list = new ArrayList<Object>();
					if (isparent) {
						list.add(data.getData());
					} else {
						if (!data.isFather()) {
							list.add(data.getData());
						}
					}
				}
			}
			layout = null;
			cv = null;
			data = null;
			return list;
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 同步父节点数据选中状态
	 * 
	 * @param beginIndex
	 *            当前需要同步选项位置
	 **/
	private void syncParentCheck(int beginIndex) {
		// Brings ancestors in line after the row at beginIndex changed. Each ancestor is the first
		// row above at the next lower level, which holds because rows are in pre-order. A checked
		// row checks every ancestor; an unchecked row unchecks ancestors from the nearest outward
		// until one still has a checked descendant.
		try {
			if (null == this.rootLayout)
				return;
			// Row 0 has nothing above it, so there are no ancestors to update.
			if (beginIndex <= 0)
				return;
			View cv = this.rootLayout.getChildAt(beginIndex);
			LBorderLinearLayout layout;
			if (null == cv || !(cv instanceof LBorderLinearLayout)) {
				layout = null;
			} else {
				layout = (LBorderLinearLayout) cv;
			}
			if (null != layout) {
				cv = layout.getChildAt(0);
			} else {
				cv = null;
			}
			boolean ischecked = false;
			LTreeData data;
			int level = -1;
			if (null == cv || null == cv.getTag()
					|| !(cv.getTag() instanceof LTreeData)) {
				data = null;
			} else {
				data = (LTreeData) cv.getTag();
			}
			if (null != data && null != data.getcb() && data.hasCheckBox()) {
				level = data.getLevel();
				ischecked = data.getcb().isChecked();
			}
			// A row without a usable checkbox leaves level at -1, and nothing is synced.
			if (level < 0)
				return;
			int viewWaitLevel = level - 1;
			// Example: row 7 at level 2 is checked; the first level-1 row above, say row 5, gets
			// checked, then the first level-0 row above it, and the walk ends once level 0 is
			// done.
			if (ischecked) {
				for (int i = beginIndex - 1; i >= 0; --i) {
					cv = this.rootLayout.getChildAt(i);
					if (null == cv || !(cv instanceof LBorderLinearLayout))
						continue;
					layout = (LBorderLinearLayout) cv;
					cv = layout.getChildAt(0);
					if (null == cv || null == cv.getTag()
							|| !(cv.getTag() instanceof LTreeData))
						continue;
					data = (LTreeData) cv.getTag();
					if (null == data || null == data.getcb()
							|| !data.hasCheckBox())
						continue;
					// Rows at other levels, such as siblings and their children, are passed over.
					if (viewWaitLevel == data.getLevel()) {
						--viewWaitLevel;
						if (!data.getcb().isChecked()) {
							data.getcb().setChecked(true);
						}
						if (viewWaitLevel < 0)
							return;
					}
				}
			} else {
				boolean hasChildCross;
				LTreeData childData;
				for (int i = beginIndex - 1; i >= 0; --i) {
					cv = this.rootLayout.getChildAt(i);
					if (null == cv || !(cv instanceof LBorderLinearLayout))
						continue;
					layout = (LBorderLinearLayout) cv;
					cv = layout.getChildAt(0);
					if (null == cv || null == cv.getTag()
							|| !(cv.getTag() instanceof LTreeData))
						continue;
					data = (LTreeData) cv.getTag();
					if (null == data || null == data.getcb()
							|| !data.hasCheckBox())
						continue;
					// For each ancestor, its following deeper rows are scanned; any checked one
					// keeps this ancestor and all higher ones checked, so the walk ends.
					if (viewWaitLevel == data.getLevel()) {
						hasChildCross = false;
						for (int ii = i + 1; ii < this.rootLayout
								.getChildCount(); ++ii) {
							cv = this.rootLayout.getChildAt(ii);
							if (null == cv
									|| !(cv instanceof LBorderLinearLayout))
								continue;
							layout = (LBorderLinearLayout) cv;
							cv = layout.getChildAt(0);
							if (null == cv || null == cv.getTag()
									|| !(cv.getTag() instanceof LTreeData))
								continue;
							childData = (LTreeData) cv.getTag();
							if (null == childData || null == childData.getcb()
									|| !childData.hasCheckBox())
								continue;
							// The scan stops at the first row at or above the ancestor's level,
							// which is the end of its subtree.
							if (viewWaitLevel < childData.getLevel()) {
								if (childData.getcb().isChecked()) {
									hasChildCross = true;
									break;
								}
								continue;
							}
							break;
						}
						if (hasChildCross)
							break;
						// setChecked changes only the box and does not trigger click listeners, so
						// no further propagation or events follow from it.
						data.getcb().setChecked(false);
						--viewWaitLevel;
					}
				}
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 根据项目数据id查找对应的视图
	 * 
	 * @param id
	 *            项目数据id
	 * @return 项目数据视图
	 **/
	private View findItemView(String id) {
		// Returns the wrapper row whose data id equals id, taking the first match in display
		// order; getView and setExpandById build on it.
		try {
			if (null == id || "".equals(id))
				return null;
			if (null == this.rootLayout)
				return null;
			if (null != this.rootLayout) {
				View cv;
				LBorderLinearLayout layout;
				LTreeData data;
				for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
					cv = this.rootLayout.getChildAt(i);
					if (null == cv || !(cv instanceof LBorderLinearLayout))
						continue;
					layout = (LBorderLinearLayout) cv;
					cv = layout.getChildAt(0);
					if (null == cv || null == cv.getTag()
							|| !(cv.getTag() instanceof LTreeData))
						continue;
					data = (LTreeData) cv.getTag();
					if (null == data)
						continue;
					if (data.getId().equals(id)) {
						layout = null;
						cv = null;
						data = null;
						return this.rootLayout.getChildAt(i);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 设置全部项目选中
	 * 
	 * @param b
	 *            true:选中,false:取消选中
	 **/
	public void setCheckedAll(boolean b) {
		// Sets every checkbox-bearing row directly, without cascading, syncing or firing checked
		// listeners.
		setCheckedExcept(b, null);
	}

	/**
	 * 设置全部选项选中状态,顺便跳过某项
	 * 
	 * @param b
	 *            true:选中所有,false:取消选中所有
	 * @param id
	 *            跳过某项
	 **/
	private void setCheckedExcept(boolean b, String id) {
		// Only boxes whose state differs from b change; the row with the given id keeps its state,
		// and a null id skips nothing. setItemChecked uses it with b false in single-select mode
		// to clear every other row.
		try {
			if (null == this.rootLayout)
				return;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data || null == data.getcb()
						|| !data.hasCheckBox())
					continue;
				if (b != data.getcb().isChecked()) {
					if (null != id && id.equals(data.getId()))
						continue;
					data.getcb().setChecked(b);
				}
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 查找数据
	 * 
	 * @param id
	 *            项目数据id
	 * @return 项目数据
	 **/
	private LTreeData findTreeData(String id) {
		// Reads the LTreeData tag of the row view that getView finds; unknown ids give null.
		try {
			if (null == id || "".equals(id))
				return null;
			View v = getView(id);
			if (null == v || null == v.getTag()
					|| !(v.getTag() instanceof LTreeData))
				return null;
			return (LTreeData) v.getTag();
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 设置项目选中
	 * 
	 * @param id
	 *            项目id
	 * @param b
	 *            true:选中,false:取消选中
	 **/
	public void setCheckedById(String id, boolean b) {
		// Finds the first row with this id that has a checkbox and runs the full setItemChecked
		// logic with clicktype 0, so the box is set, fathers cascade to their subtree and
		// ancestors sync as configured.
		try {
			if (null == id || "".equals(id))
				return;
			if (null == this.rootLayout)
				return;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data || null == data.getcb()
						|| !data.hasCheckBox())
					continue;
				if (id.equals(data.getId())) {
					setItemChecked(i, b, 0);
					return;
				}
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 设置项目选中
	 * 
	 * @param name
	 *            项目名称
	 * @param b
	 *            true:选中,false:取消选中
	 **/
	public void setCheckedByName(String name, boolean b) {
		// Same as setCheckedById but matches the row's name; with duplicate names only the first
		// row in display order changes.
		try {
			if (null == name || "".equals(name))
				return;
			if (null == this.rootLayout)
				return;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data || null == data.getcb()
						|| !data.hasCheckBox())
					continue;
				if (name.equals(data.getName())) {
					setItemChecked(i, b, 0);
					return;
				}
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 设置单选模式:默认false
	 * 
	 **/
	public void setSingleSelect(boolean singleSelect) {
		// Read when parents get children (their checkbox is hidden) and when a leaf is checked,
		// which then clears every other box and skips ancestor syncing.
		this.singleSelect = singleSelect;
	}

	/**
	 * 设置选中事件
	 **/
	public void setOnLTreeViewSelectedListener(
			OnLTreeViewSelectedListener listener) {
		this.selectedListener = listener;
	}

	/**
	 * 设置空父节点选中事件
	 **/
	public void setOnLTreeViewEmptyFatherCheckedListener(
			OnLTreeViewEmptyFatherCheckedListener listener) {
		this.emptyFatherCheckedListener = listener;
	}

	/**
	 * 设置选中事件
	 **/
	public void setOnLTreeViewCheckedListener(
			OnLTreeViewCheckedListener listener) {
		this.checkedListener = listener;
	}

	/**
	 * 设置展开之前事件
	 **/
	public void setOnLTreeViewBeforExpandListener(
			OnLTreeViewBeforExpandListener listener) {
		this.beforExpandListener = listener;
	}

	/**
	 * 设置展开之后事件
	 **/
	public void setOnLTreeViewExpandListener(OnLTreeViewExpandListener listener) {
		this.expandListener = listener;
	}

	/**
	 * 设置选中项
	 * 
	 * @param id
	 *            项目id
	 **/
	public void setSelectedById(String id) {
		// Marks the row with this id as selected and paints it selectedBackgroundColor; every
		// other row is unmarked and repainted, level 0 with topfloorBackgroundColor (or
		// itemBackgroundColor when that is 0) and deeper rows with itemBackgroundColor. The
		// listener fires only when a row matched. A null id ends in the catch before any row
		// changes.
		try {
			// A selection colour of 0 turns selection off entirely, listener included.
			if (0 == this.selectedBackgroundColor)
				return;
			if (null == this.rootLayout)
				return;
			View cv;
			LBorderLinearLayout layout;
			LTreeData data;
			LTreeData selectedData = null;
			for (int i = 0, count = this.rootLayout.getChildCount(); i < count; ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					continue;
				data = (LTreeData) cv.getTag();
				if (null == data)
					continue;
				if (id.equals(data.getId())) {
					data.setSelected(true);
					selectedData = data;
					layout.setBackgroundColor(selectedBackgroundColor);
				} else {
					data.setSelected(false);
					if (data.getLevel() == 0) {
						layout.setBackgroundColor(topfloorBackgroundColor != 0 ? topfloorBackgroundColor
								: itemBackgroundColor);
					} else {
						layout.setBackgroundColor(itemBackgroundColor);
					}
				}
			}
			if (null != selectedData && null != this.selectedListener) {
				this.selectedListener.onLTreeViewSelected(this,
						selectedData.getData());
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 获取视图项目数据
	 * 
	 * @param position
	 *            项目索引
	 * @return 项目数据
	 **/
	public Object getDataAt(int position) {
		// position counts every row in rootLayout, collapsed ones included, in display order.
		try {
			if (null == this.rootLayout)
				return null;
			if (position < 0)
				return null;
			if (position >= this.rootLayout.getChildCount())
				return null;
			View cv = this.rootLayout.getChildAt(position);
			LBorderLinearLayout layout;
			if (null == cv || !(cv instanceof LBorderLinearLayout)) {
				return null;
			} else {
				layout = (LBorderLinearLayout) cv;
			}
			cv = layout.getChildAt(0);
			if (null == cv || null == cv.getTag()
					|| !(cv.getTag() instanceof LTreeData))
				return null;
			LTreeData data = (LTreeData) cv.getTag();
			if (null != data)
				return data.getData();
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 获取视图项目数据
	 * 
	 * @param id
	 *            项目数据id
	 * @return 项目数据
	 **/
	public Object getDataById(String id) {
		// Same lookup as getView; unknown ids or rows without data give null.
		try {
			if (null == id || "".equals(id))
				return null;
			if (null == this.rootLayout)
				return null;
			View v = getView(id);
			if (null != v && null != v.getTag()
					&& (v.getTag() instanceof LTreeData)) {
				LTreeData data = (LTreeData) v.getTag();
				if (null != data) {
					return data.getData();
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 是否已经展开
	 * 
	 * @param id
	 *            项目数据id
	 * @return boolean true:已展开,false:已合并
	 **/
	public boolean getExpandById(String id) {
		try {
			if (null == id || "".equals(id))
				return false;
			// expType 1 means expanded and 0 collapsed; unknown ids read as collapsed.
			LTreeData data = findTreeData(id);
			if (null != data) {
				return data.getExpType() == 1;
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	/**
	 * 设置展开某项
	 * 
	 * @param id
	 *            项目数据id
	 **/
	public void setExpandById(String id) {
		// Toggles rather than forces, so an expanded row gets collapsed. isbuild true skips the
		// before-expand veto and issetselected false leaves the selection alone; the expand
		// listener still fires.
		try {
			if (null == id || "".equals(id))
				return;
			if (null == this.rootLayout)
				return;
			View cv = findItemView(id);
			if (null != cv) {
				toggleExpand(this.rootLayout.indexOfChild(cv), true, false);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 展开/合并变化
	 * 
	 * @param position
	 *            选择项目索引
	 **/
	private void toggleExpand(int position, boolean isbuild,
			boolean issetselected) {
		// Flips the row's expType, then shows or hides its subtree, the following rows deeper than
		// it. With isbuild false, beforExpandListener is asked first and the flip is undone if it
		// returns true; issetselected true also selects the row. The expand listener hears the new
		// state and whether any subtree rows exist.
		try {
			if (null == this.rootLayout)
				return;
			if (position < 0)
				return;
			View cv = this.rootLayout.getChildAt(position);
			if (null == cv || !(cv instanceof LBorderLinearLayout))
				return;
			LBorderLinearLayout layout = (LBorderLinearLayout) cv;
			cv = layout.getChildAt(0);
			if (null == cv || null == cv.getTag()
					|| !(cv.getTag() instanceof LTreeData))
				return;
			LTreeData data = (LTreeData) cv.getTag();
			if (null == data)
				return;
			data.setExpType(data.getExpType() == 0 ? 1 : 0);
			// leveltmp keeps the new state: 1 now expanded, 0 now collapsed.
			int leveltmp = data.getExpType();
			int level = data.getLevel() + 1;
			boolean hasexp = false;
			Object obj = data.getData();
			if (issetselected) {
				setSelectedById(data.getId());
			}
			if (!isbuild) {
				// The listener gets true when the row is about to expand, plus a literal true;
				// returning true restores the old expType before anything is redrawn, though a
				// selection made above stays.
				if (null != this.beforExpandListener
						&& this.beforExpandListener
								.onLTreeViewBeforExpandChange(this,
										leveltmp == 0 ? false : true, true, obj)) {
					data.setExpType(leveltmp == 0 ? 1 : 0);
					return;
				}
			}
			// Bitmaps are used for both states whenever closeExpImageBitmap is set; otherwise the
			// resource ids.
			if (null != data.getexp()) {
				if (this.closeExpImageBitmap != null) {
					data.getexp().setImageBitmap(
							data.getExpType() == 0 ? this.closeExpImageBitmap
									: this.openExpImageBitmap);
				} else {
					data.getexp().setImageResource(
							data.getExpType() == 0 ? this.closeExpImageResource
									: this.openExpImageResource);
				}
			}
			// layleveltmp is the depth of the nearest collapsed row seen in the subtree, 99
			// meaning none; deeper rows are left as they are. Example: expanding a level-0 row
			// with A (level 1, collapsed), A1 (level 2), B (level 1, expanded), B1 (level 2): A
			// shows and sets the limit to 1, A1 stays hidden, B shows and resets it to 99, and B1
			// shows.
			int layleveltmp = 99;
			LTreeData data_child;
			for (int i = position + 1; i < this.rootLayout.getChildCount(); ++i) {
				cv = this.rootLayout.getChildAt(i);
				if (null == cv || !(cv instanceof LBorderLinearLayout))
					continue;
				layout = (LBorderLinearLayout) cv;
				cv = layout.getChildAt(0);
				if (null == cv || !(cv.getTag() instanceof LTreeData))
					continue;
				data_child = (LTreeData) cv.getTag();
				if (null == data_child)
					continue;
				// The first row at the same or a shallower level ends the subtree.
				if (data_child.getLevel() >= level) {
					hasexp = true;
					if (0 == leveltmp) {
						// Collapsing hides the whole subtree, whatever each descendant's own
						// state.
						cv.setVisibility(View.GONE);
					} else {
						if (data_child.getLevel() == level) {
							layleveltmp = data_child.getExpType() == 0 ? data_child
									.getLevel() : 99;
							cv.setVisibility(View.VISIBLE);
						} else {
							if (data_child.getLevel() <= layleveltmp) {
								layleveltmp = data_child.getExpType() == 0 ? data_child
										.getLevel() : 99;
							}
							if (data_child.getLevel() <= layleveltmp) {
								cv.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					break;
				}
			}
			if (null != this.expandListener) {
				this.expandListener.onLTreeViewExpandChange(this,
						leveltmp == 0 ? false : true, hasexp, obj);
			}
			layout = null;
			cv = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 指定项目是否存在子项目
	 * 
	 * @param position
	 *            项目索引
	 * @return true:存在,false:不存在
	 **/
	private boolean hasChildAt(int position) {
		// True when the next row is deeper than the row at position, which under pre-order means
		// it has a child row; the last row or an unreadable next row gives false.
		try {
			if (null != this.rootLayout) {
				View cv = this.rootLayout.getChildAt(position);
				LBorderLinearLayout layout;
				LTreeData data;
				int layleveltmp = 0;
				if (null == cv || !(cv instanceof LBorderLinearLayout)) {
					layout = null;
				} else {
					layout = (LBorderLinearLayout) cv;
				}
				if (null != layout) {
					cv = layout.getChildAt(0);
				} else {
					cv = null;
				}
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData)) {
					data = null;
				} else {
					data = (LTreeData) cv.getTag();
				}
				if (null != data) {
					layleveltmp = data.getLevel();
				}
				cv = this.rootLayout.getChildAt(position + 1);
				if (null == cv || !(cv instanceof LBorderLinearLayout)) {
					return false;
				} else {
					layout = (LBorderLinearLayout) cv;
				}
				cv = layout.getChildAt(0);
				if (null == cv || null == cv.getTag()
						|| !(cv.getTag() instanceof LTreeData))
					return false;
				data = (LTreeData) cv.getTag();
				if (null == data)
					return false;
				if (data.getLevel() > layleveltmp)
					return true;
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	/**
	 * 设置选中
	 * 
	 * @param position
	 *            项目索引
	 * @param b
	 *            true:选中,false:未选中
	 **/
	private void setItemChecked(int position, boolean b, int clicktype) {
		// clicktype 0 is a programmatic change, so the box is set to b here; clicktype 1 is a user
		// click on the box, which has already toggled itself, so only the follow-up runs. Leaves:
		// single-select clears other boxes, ancestors sync when checkedByChild is on and
		// single-select is off, then the checked listener fires. Fathers push b down their
		// subtree.
		try {
			if (null == this.rootLayout)
				return;
			if (position < 0)
				return;
			View v = this.rootLayout.getChildAt(position);
			if (null == v || !(v instanceof LBorderLinearLayout))
				return;
			LBorderLinearLayout layout = (LBorderLinearLayout) v;
			v = layout.getChildAt(0);
			if (null == v || null == v.getTag()
					|| !(v.getTag() instanceof LTreeData))
				return;
			LTreeData data = (LTreeData) v.getTag();
			if (null == data)
				return;
			if (!data.hasCheckBox() || null == data.getcb())
				return;
			if (data.isFather() == false) {
				// Other boxes are cleared before this one is set; the id exception keeps this row
				// out of the sweep.
				if (this.singleSelect) {
					setCheckedExcept(false, data.getId());
				}
				if (0 == clicktype) {
					data.getcb().setChecked(b);
				}
				if (this.checkedByChild) {
					if (!this.singleSelect) {
						syncParentCheck(position);
					}
				}
				if (null != this.checkedListener) {
					this.checkedListener.onLTreeViewChecked(this, b,
							data.getData());
				}
			} else {
				if (0 == clicktype) {
					data.getcb().setChecked(b);
				}
				CheckBox cb = null;
				LTreeData childData;
				int leveltmp = data.getLevel();
				boolean isresult = true;
				// Walks the father's subtree and sets each differing box; leaf descendants report
				// through the checked listener, and father descendants without child rows through
				// the empty-father listener.
				for (int i = position + 1; i < this.rootLayout.getChildCount(); ++i) {
					v = this.rootLayout.getChildAt(i);
					if (null == v || !(v instanceof LBorderLinearLayout))
						continue;
					layout = (LBorderLinearLayout) v;
					v = layout.getChildAt(0);
					if (null == v || !(v.getTag() instanceof LTreeData))
						continue;
					childData = (LTreeData) v.getTag();
					if (null == childData)
						continue;
					if (childData.getLevel() <= leveltmp) {
						break;
					}
					// Any subtree row, even one without a checkbox, means this father is not
					// empty.
					isresult = false;
					if (!childData.hasCheckBox())
						continue;
					cb = childData.getcb();
					if (null == cb || cb.isChecked() == b)
						continue;
					cb.setChecked(b);
					if (!childData.isFather()) {
						if (null != this.checkedListener) {
							this.checkedListener.onLTreeViewChecked(this, b,
									childData.getData());
						}
					} else {
						if (!hasChildAt(i)) {
							if (null != this.emptyFatherCheckedListener) {
								this.emptyFatherCheckedListener
										.onLTreeViewEmptyFatherChecked(this, b,
												childData.getData());
							}
						}
					}
				}
				// A father with no rows below it reports itself through the empty-father listener;
				// the father itself never fires the checked listener.
				if (isresult) {
					if (null != this.emptyFatherCheckedListener) {
						this.emptyFatherCheckedListener
								.onLTreeViewEmptyFatherChecked(this, b,
										data.getData());
					}
				}
				layout = null;
				v = null;
				cb = null;
				childData = null;
			}
			layout = null;
			v = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 点击选择项
	 * 
	 * @param position
	 *            项目索引
	 **/
	private void clickItem(int position, boolean issetselected) {
		// Fathers toggle expansion on the user path, so the veto listener applies; leaves are
		// optionally selected and then have their box flipped through setItemChecked.
		try {
			if (null == this.rootLayout)
				return;
			if (position < 0)
				return;
			View v = this.rootLayout.getChildAt(position);
			if (null == v || !(v instanceof LBorderLinearLayout))
				return;
			LBorderLinearLayout layout = (LBorderLinearLayout) v;
			v = layout.getChildAt(0);
			if (null == v || null == v.getTag()
					|| !(v.getTag() instanceof LTreeData))
				return;
			LTreeData data = (LTreeData) v.getTag();
			if (null == data)
				return;
			if (data.isFather()) {
				toggleExpand(position, false, issetselected);
			} else {
				if (issetselected) {
					setSelectedById(data.getId());
				}
				if (null != data.getcb()) {
					setItemChecked(position, !data.getcb().isChecked(), 0);
				}
			}
			layout = null;
			v = null;
			data = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Handles clicks on wrappers and on widgets inside a row. For an inner widget, its parent is
	 * the adapter row view carrying LTreeData, and that view's parent is the wrapper whose index
	 * in rootLayout identifies the row.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (null == v || null == this.rootLayout)
				return;
			// A click on the wrapper acts like tapping the row: select it, then toggle or check.
			if (v instanceof LBorderLinearLayout) {
				LBorderLinearLayout layout = (LBorderLinearLayout) v;
				int position = this.rootLayout.indexOfChild(layout);
				if (position >= 0) {
					clickItem(position, true);
				}
				return;
			}
			View cv = (View) v.getParent();
			if (null == cv || null == cv.getTag()
					|| !(cv.getTag() instanceof LTreeData))
				return;
			View layout = (View) cv.getParent();
			LTreeData data = (LTreeData) cv.getTag();
			if (null == data)
				return;
			int position = this.rootLayout.indexOfChild(layout);
			if (position < 0)
				return;
			// CheckBox is a TextView subclass in Android, so it must be tested before TextView;
			// ImageView clicks toggle expansion without touching the selection.
			if (v instanceof ImageView) {
				toggleExpand(position, false, false);
			} else if (v instanceof CheckBox) {
				// clicktype 1: the box has already toggled, so its current state is passed on.
				setItemChecked(position, data.getcb().isChecked(), 1);
			} else if (v instanceof TextView) {
				clickItem(position, true);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void onNotifyChanged() {
		// Any adapter change rebuilds the whole tree.
		refresh();
	}

	/**
	 * Fired from setItemChecked for father rows that have no rows below them.
	 */
	public interface OnLTreeViewEmptyFatherCheckedListener {
		void onLTreeViewEmptyFatherChecked(View view, boolean checked,
				Object data);
	}

	/**
	 * Fired for leaf rows checked through setItemChecked, whether directly or by a father's
	 * cascade.
	 */
	public interface OnLTreeViewCheckedListener {
		void onLTreeViewChecked(View view, boolean checked, Object data);
	}

	/**
	 * Fired by setSelectedById with the selected row's data.
	 */
	public interface OnLTreeViewSelectedListener {
		void onLTreeViewSelected(View view, Object data);
	}

	/**
	 * isexpanded is the new state; hasexp tells whether the row had any subtree rows.
	 */
	public interface OnLTreeViewExpandListener {
		void onLTreeViewExpandChange(View view, boolean isexpanded,
				boolean hasexp, Object data);
	}

	/**
	 * Return true to cancel; isclose receives true when the row would expand, and toggleExpand
	 * always passes true as isfater.
	 */
	public interface OnLTreeViewBeforExpandListener {
		boolean onLTreeViewBeforExpandChange(View view, boolean isclose,
				boolean isfater, Object data);
	}
}
