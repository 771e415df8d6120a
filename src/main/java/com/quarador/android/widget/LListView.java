/*
 * A scrolling list widget that turns an LListViewAdapter's items into LListItem rows inside a
 * ScrollView, with a header panel, a footer panel and an optional alphabetical index side bar
 * beside it. loadData copies the adapter items into _recordsList, can insert group-header records
 * through sortIndex, and then builds rows. When _isRecordsType is true only a window of
 * _recordsCount rows exists: initRecords sizes it on the first draw, and moveUp and moveDown
 * recycle rows at its edges while _recordsIndex records which record the top row shows. Selection
 * lives both on the row views and as record positions in _recordsSelect, so it survives recycling
 * and jumps. onTouch on the ScrollView turns gestures into taps, row recycling and page-change
 * requests; callers set the adapter and then call refresh.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Besides being the list itself, it receives the adapter's data-changed callback, the index side
 * bar's selection callback and the touch events of its own ScrollView.
 */
public class LListView extends LinearLayout implements LListViewListener,
		OnLIndexSideViewSelectChangeListener, View.OnTouchListener
{
	private Context _context = null;
	private ScrollView _sv = null;
	private LinearLayout _view_list = null;
	private LinearLayout _view_indexsideview = null;
	private LinearLayout _headerview = null;
	/**
	 * Body container inside the ScrollView; its children are LListItem rows, and in window mode
	 * child i shows record _recordsIndex + i.
	 */
	private LListViewBodyView _view = null;
	private LinearLayout _footerview = null;
	private TextView _indextagview = null;
	/**
	 * Popup that shows the chosen index string in the middle of the window; it is created together
	 * with the side bar in initIndexSideView.
	 */
	private PopupWindow _popwin = null;
	/**
	 * Layout parameters created lazily and shared by every row that moveUp and moveDown move
	 * during recycling.
	 */
	private LinearLayout.LayoutParams _recordsLP = null;
	private OnLListViewClickListener _listener = null;
	private OnLListViewChangePageListener _cplistener = null;
	private LListViewAdapter _adapter = null;
	/**
	 * Page views placed in the header and footer panels; onTouch creates default ones only when
	 * these are still null, so views set through setHeaderView and setFooterView take their place.
	 */
	private ILListViewPage _iheaderView = null;
	private ILListViewPage _ifooterView = null;
	// 是否显示索引侧边栏
	private boolean _isShowIndexSideView = false;
	private LIndexSideView _lisv = null;
	// 设置索引侧边栏字体大小
	private float _listv_textSize = UIManager.getInstance().FontSize16;
	// 设置索引侧边栏字体颜色
	private int _listv_textColor = Color.parseColor("#6f7474");
	// 设置索引侧边栏字符串
	private String[] _listv_strings = null;
	/**
	 * Raw Y used to cancel an armed header or footer: it follows the finger while the finger moves
	 * toward the panel, and a move of more than 5 px back from it disarms the panel. onTouch
	 * resets it to 0 each time a panel is armed.
	 */
	private float _header_footer_maxPoint = -1;
	// 手指点下的Y轴点
	private float _yDown = -1;
	// 手指移动过程中的Y轴点
	private float _yMove = -1;
	// 手指离开时触发的Y轴点
	private float _yUp = -1;
	// 头部高度
	private int _headerHeight = 40;
	// 尾部高度
	private int _footerHeight = 40;
	// 弹出窗口宽度
	private int _popwinWidth = 100;
	// 弹出窗口高度
	private int _popwinHeight = 100;
	// 增量密度
	private float _density = 1;
	// 是否单选
	private boolean _isSingleSelect = true;
	/**
	 * Text given to records whose index string is null or empty, so that sortIndex groups them
	 * under a single header.
	 */
	private String _indexSideNullWith = "#";
	// 记录位置偏移
	private int _recordsIndex = 0;
	// 当前记录显示类型 true :列表元素的个数是 recordcount 固定个数，
	// 如果要重新加载记录，删除第一条记录，然后把要加载的记录加到最后一条记录之后 false:
	// 循环利用，一次性将应该在列表中显示的所有记录，都显示在列表中，如果要重新加载记录，那么删除列表中所有的记录，
	// 再接着加载新的记录
	private boolean _isRecordsType = true;
	/**
	 * Selected record positions, as indexes into _recordsList and not adapter positions. In window
	 * mode it can hold records whose rows are off screen, while rows on screen carry their own
	 * selected flag; getSeletedValue merges both sources.
	 */
	private ArrayList<Integer> _recordsSelect = null;
	// 是否显示被选中的行，true 显示/false 不显示
	private boolean _showSelectedLine = true;
	// 单选的情况下，再次点击已选择的项目，是否取消选择 true 是(默认) / false 不是
	private boolean _cancelSelected = true;
	// 设置分隔线颜色
	private int _lineColor = 0;
	// 设置分隔线被选中的颜色
	private int _lineSelectedColor = 0;
	// 记录集合
	private ArrayList<LListViewRecords> _recordsList = null;
	// 是否是增量的模式加载下一页数据，true 是/ false 不是(默认)
	private boolean _isIncModeLoadNextPage = false;
	/**
	 * Row count of the recycling window, set by initRecords to the rows that fit in the viewport
	 * plus 4, and used by reLoadByIndex and moveUp.
	 */
	private int _recordsCount = 0;
	/**
	 * True after every clean(); onDraw uses it to size the window once, and loadData sets up the
	 * side bar only while it is true.
	 */
	private boolean _isFirst = true;
	/**
	 * Set on every touch down and cleared when a release sends a page change; the move branches
	 * arm the header or footer only while it is true.
	 */
	private boolean _canNextPage = false;
	// 是否显示列表显示信息的View
	private boolean _isShowPageSizeView = true;
	// 列表显示信息的View的类型 1：头部视图 2：尾部视图
	private int _pageSizeType = 0;
	// 是否可以点击的操作
	private boolean _canClick = true;

	/**
	 * Orders records by ascending sort index. Collections.sort is stable, and sortIndex inserts
	 * the header records at the front, so each header stays ahead of the data records that share
	 * its sort index.
	 */
	private final Comparator<LListViewRecords> LListViewRecords_COMPARATOR = new Comparator<LListViewRecords>()
	{
		@Override
		public int compare(LListViewRecords arg0, LListViewRecords arg1)
		{
			return arg0.getSortIndex() - arg1.getSortIndex();
		}
	};
	/**
	 * Orders rows by ascending sort tag in the same way the record comparator orders records.
	 */
	private final Comparator<LListItem> LListItemView_COMPARATOR = new Comparator<LListItem>()
	{
		@Override
		public int compare(LListItem arg0, LListItem arg1)
		{
			return arg0.getSortTag() - arg1.getSortTag();
		}
	};
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg == null)
			{
				return;
			}
			switch (msg.what)
			{
			case 0:
				if (_view != null)
				{
				}
				break;
			}
		};
	};

	/**
	 * Each constructor stores the context and builds the fixed child hierarchy through init.
	 */
	public LListView(Context context)
	{
		super(context);
		_context = context;
		init();
	}

	public LListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_context = context;
		init();
	}

	public LListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_context = context;
		init();
	}

	/**
	 * Builds the fixed hierarchy. This horizontal layout holds a vertical column (_view_list) and
	 * the index side container. The column stacks the hidden header, the weighted ScrollView that
	 * holds the body, and the hidden footer. Any exception is only logged in debug mode, and a
	 * partly built tree remains.
	 */
	private void init()
	{
		try
		{
			// A LinearLayout skips onDraw by default; onDraw is where the first window fill
			// happens, so drawing must be enabled.
			this.setWillNotDraw(false);
			_density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(LinearLayout.HORIZONTAL);
			// 清空
			clean();
			_view_list = new LinearLayout(_context);
			if (_view_list != null)
			{
				_view_list.setOrientation(LinearLayout.VERTICAL);
				// Width 0 with weight 1 gives the list column all the width the side container
				// leaves free.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT);
				lp.weight = 1;
				// _view is still null, so the overridden addView passes this child straight to
				// LinearLayout.
				this.addView(_view_list, lp);
				_headerview = new LinearLayout(_context);
				if (_headerview != null)
				{
					_headerview.setVisibility(GONE);
					_headerview.setOrientation(LinearLayout.VERTICAL);
					_view_list.addView(
							_headerview,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									(int) (_headerHeight * _density)));
				}
				_sv = new ScrollView(_context);
				if (_sv != null)
				{
					_sv.setOnTouchListener(this);
					// Fill-viewport stretches the body to at least the viewport height, which the
					// onTouch footer check relies on when there are few rows.
					_sv.setFillViewport(true);
					_sv.setVerticalScrollBarEnabled(false);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 0);
					lp.weight = 1;
					_view_list.addView(_sv, lp);
					_view = new LListViewBodyView(_context);
					if (_view != null)
					{
						_view.setOrientation(LinearLayout.VERTICAL);
						_sv.addView(_view,
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT));
					}
				}
				_footerview = new LinearLayout(_context);
				if (_footerview != null)
				{
					_footerview.setVisibility(GONE);
					_footerview.setOrientation(LinearLayout.VERTICAL);
					_view_list.addView(
							_footerview,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									(int) (_footerHeight * _density)));
				}
			}
			_view_indexsideview = new LinearLayout(_context);
			if (_view_indexsideview != null)
			{
				_view_indexsideview.setVisibility(View.GONE);
				_view_indexsideview.setOrientation(LinearLayout.VERTICAL);
				_view_indexsideview.setGravity(Gravity.CENTER);
				// _view exists by now, so this child reaches LinearLayout only because the addView
				// overrides exclude _view_indexsideview.
				this.addView(_view_indexsideview,
						new LinearLayout.LayoutParams((int) (26 * _density),
								LinearLayout.LayoutParams.FILL_PARENT));
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName());
			}
		}
		finally
		{
		}
	}

	// 列表子项点击操作
	private void onListClick(float y)
	{
		try
		{
			if (!this._canClick)
			{
				return;
			}
			if (this._view == null)
			{
				return;
			}
			// y is the touch Y relative to the ScrollView, while item.getY() is relative to the
			// body, so the scroll offset is subtracted from both edges. For example, a row at 300
			// with height 60 and a scroll of 200 covers 100 to 160. The first selectable row
			// containing y is clicked; group-header rows are skipped.
			for (int i = 0; i < this._view.getChildCount(); i++)
			{
				LListItem item = (LListItem) this._view.getChildAt(i);
				if (item != null && item.getCanSelect())
				{
					// 判斷，手指點擊的位置是否在子項上
					if (y >= item.getY() - _sv.getScrollY()
							&& y <= item.getY() + item.getHeight()
									- _sv.getScrollY())
					{
						onItemClick(item);
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 初始化索引侧边栏
	private void initIndexSideView()
	{
		try
		{
			// The early return makes the side bar, the popup and the listener registration a
			// one-time setup until OnDestroy clears _lisv.
			if (this._lisv != null)
			{
				return;
			}
			if (this._view_indexsideview != null)
			{
				this._lisv = new LIndexSideView(this._context);
				this._lisv.setTextSize(this._listv_textSize);
				this._lisv.setTextColor(this._listv_textColor);
				if (this._listv_strings != null)
				{
					this._lisv.setIndexStrings(this._listv_strings);
				}
				this._lisv.setOnLIndexSideViewSelectChangeListener(this);
				this._view_indexsideview.addView(this._lisv,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
				this._view_indexsideview.setVisibility(View.VISIBLE);
			}
			// The popup is neither focusable nor outside-touchable, so the list and the side bar
			// keep receiving touches while it is shown.
			this._popwin = new PopupWindow(_context);
			if (this._popwin != null)
			{
				this._indextagview = new TextView(this._context);
				if (this._indextagview != null)
				{
					this._indextagview.setGravity(Gravity.CENTER);
					this._indextagview
							.setTextSize(UIManager.getInstance().FontSize22);
					this._indextagview.setTextColor(Color
							.parseColor("#ffffff"));
					this._popwin
							.setContentView((View) this._indextagview);
					this._popwin
							.setWidth((int) (_popwinWidth * _density));
					this._popwin
							.setHeight((int) (_popwinHeight * _density));
					this._popwin.setFocusable(false);
					this._popwin.setOutsideTouchable(false);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 根据索引号，获取_adapter的索引号
	private int getAdapterIndex(int index)
	{
		try
		{
			// Maps a _recordsList position to an adapter position. A negative result marks a
			// group-header record for the callers, and a position out of range also yields -1
			// through the caught exception.
			if (this._recordsList != null)
			{
				LListViewRecords records = _recordsList.get(index);
				if (records != null)
				{
					return records.getAdapterIndex();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	// 根据索引号，获取索引值
	private String getIndexString(int index)
	{
		try
		{
			// Returns null for a position out of range, because the exception from get is caught.
			if (this._recordsList != null)
			{
				LListViewRecords records = _recordsList.get(index);
				if (records != null)
				{
					return records.getIndexString();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	// 加载数据
	private void loadData()
	{
		try
		{
			// Outside incremental mode, clean empties the records and the rows and the build
			// starts at 0. In incremental mode the old records stay and start becomes the old
			// size.
			int start = 0;
			if (!_isIncModeLoadNextPage)
			{
				// 释放资源，清空列表
				clean();
			}
			if (this._view == null)
			{
				return;
			}
			if (this._adapter == null)
			{
				return;
			}
			if (this._adapter.getCount() <= 0)
			{
				return;
			}
			if (this._recordsList == null)
			{
				_recordsList = new ArrayList<LListViewRecords>();
			}
			// Incremental mode appends the adapter's current items after the existing records. For
			// example, with 20 records and an adapter holding 10, start is 20 and rows 20 to 29
			// are built. It forces all-rows mode and turns the side bar off, so no headers are
			// inserted.
			if (_isIncModeLoadNextPage)
			{
				start = this._recordsList.size();
				// 改成离散的方式加载
				this._isRecordsType = false;
				// 取消索引侧边栏
				this._isShowIndexSideView = false;
			}
			for (int i = 0; i < this._adapter.getCount(); i++)
			{
				LListViewRecords records = new LListViewRecords(i,
						this._adapter.getIndexString(i));
				records.setData(this._adapter.getItem(i));
				this._recordsList.add(records);
			}
			// 是否显示索引侧边栏
			if (this._isFirst && this._isShowIndexSideView && this._recordsList.size() > 0)
			{
				// 初始化索引侧边栏
				initIndexSideView();
				// sortIndex adds one header record per group, so from here on _recordsList can be
				// longer than the adapter count and positions no longer match adapter positions.
				sortIndex(this._recordsList);
			}
			// Window mode builds at most 4 rows now. For 2 records counts becomes 2. initRecords
			// fills the rest of the window on the first draw, once a row has a measured height.
			if (this._isRecordsType)
			{
				int counts = 4;
				if (counts > this._recordsList.size())
				{
					counts = this._recordsList.size();
				}
				for (int i = start; i < counts; i++)
				{
					LListItem item = getLListItem(i);
					if (item != null)
					{
						// 添加到主体视图
						this._view.addView(item, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			}
			else
			{
				// All-rows mode builds a row for every record from start to the end.
				for (int i = start; i < this._recordsList.size(); i++)
				{
					LListItem item = getLListItem(i);
					if (item != null)
					{
						// 添加到主体视图
						this._view.addView(item, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 根据索引，获取LListItem对象
	private LListItem getLListItem(int i)
	{
		LListItem tmpitem = null;
		if (i < 0)
		{
			return null;
		}
		try
		{
			// 根据当前索引号，获取adapter中的索引号
			int itemp = getAdapterIndex(i);
			// A data record wraps the adapter view in a selectable type-0 row that carries its
			// data, index string and line colors. Otherwise a type-1, non-selectable header row is
			// built with a text label. A negative i or any exception returns null.
			if (itemp >= 0)
			{
				// 通过adapter获取一个列表项
				View v = this._adapter.getView(itemp, null, null);
				if (v != null)
				{
					tmpitem = new LListItem(_context);
					tmpitem.setType(0);
					tmpitem.setData(this._adapter.getItem(itemp));
					tmpitem.setIndexString(this._adapter.getIndexString(itemp));
					// 是否显示选中行
					tmpitem.setShowSelectedLine(this._showSelectedLine);
					// 设置分隔线颜色
					tmpitem.setLineColor(this._lineColor);
					// 设置分隔线选中的颜色
					tmpitem.setLineSelectedColor(this._lineSelectedColor);
					tmpitem.addView(v, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
			else
			{
				tmpitem = new LListItem(_context);
				tmpitem.setType(1);
				tmpitem.setCanSelect(false);
				tmpitem.setIndexString(this._recordsList.get(i).getIndexString());
				// 设置分隔线颜色
				tmpitem.setLineColor(this._lineColor);
				// 设置分隔线选中的颜色
				tmpitem.setLineSelectedColor(this._lineSelectedColor);
				View v = getSortIndexView(_recordsList.get(i)
						.getIndexString());
				if (v != null)
				{
					tmpitem.addView(v, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
		}
		return tmpitem;
	}

	// 获取一个默认的分组索引视图
	private View getSortIndexView(String indexstring)
	{
		View v = null;
		try
		{
			// Plain label with a leading space that is used as a group header's content.
			TextView tv = new TextView(_context);
			tv.setText(" " + indexstring);
			tv.setTextSize(UIManager.getInstance().FontSize18);
			tv.setTextColor(Color.parseColor("#b0b3b3"));
			v = tv;
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return v;
	}

	/**
	 * 加载记录集合
	 */
	private void initRecords()
	{
		// Runs from onDraw so that the heights are known. If the viewport or every row still
		// measures 0 it returns, and the rows from loadData remain.
		try
		{
			if (this._sv == null)
			{
				return;
			}
			if (this._view == null)
			{
				return;
			}
			int sv_heights = this._sv.getHeight();
			if (sv_heights <= 0)
			{
				return;
			}
			// 使用LListItem的时候，有一条分组索引的记录，它的高度并不是一个尺寸
			int per_height = 0;
			// The first type-0 row (or the first child that is not an LListItem) gives the row
			// height; header rows have their own height and are skipped.
			for (int i = 0; i < this._view.getChildCount(); i++)
			{
				if (this._view.getChildAt(i) instanceof LListItem)
				{
					if (((LListItem) this._view.getChildAt(i)).getType() == 0)
					{
						per_height = this._view.getChildAt(i).getHeight();
						break;
					}
				}
				else
				{
					per_height = this._view.getChildAt(i).getHeight();
					break;
				}
			}
			if (per_height <= 0)
			{
				return;
			}
			// For example, an 800 px viewport with 100 px rows gives 12 rows. Rows are appended
			// from the current child count up to that number, and addItem ignores positions past
			// the last record.
			this._recordsCount = (sv_heights / per_height) + 4;
			for (int i = this._view.getChildCount(); i < this._recordsCount; i++)
			{
				addItem(i);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 添加列表子项
	private void addItem(int i)
	{
		try
		{
			if (this._sv == null)
			{
				return;
			}
			if (this._adapter == null)
			{
				return;
			}
			// Positions past the last record are ignored, so callers may loop beyond the end.
			if (i >= this._recordsList.size())
			{
				return;
			}
			int itemp = getAdapterIndex(i);
			if (itemp >= 0)
			{
				View v = this._adapter.getView(itemp, null, null);
				if (v != null)
				{
					LListItem item = new LListItem(_context);
					item.setType(0);
					item.setData(this._adapter.getItem(itemp));
					item.setIndexString(this._adapter.getIndexString(itemp));
					// 是否显示选中行
					item.setShowSelectedLine(this._showSelectedLine);
					// 设置分隔线颜色
					item.setLineColor(this._lineColor);
					// 设置分隔线选中的颜色
					item.setLineSelectedColor(this._lineSelectedColor);
					item.addView(v, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// 添加到主体视图
					this._view.addView(item, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// 恢复该记录之前的选中状态
					if (this._recordsSelect != null)
					{
						// Restores the row's selected flag from _recordsSelect; the entry stays in
						// the set.
						for (int m = 0; m < this._recordsSelect.size(); m++)
						{
							if (i == this._recordsSelect.get(m))
							{
								item.setSelected(true);
								break;
							}
						}
					}
				}
			}
			else
			{
				// Header records get a non-selectable type-1 row with a text label and are never
				// restored as selected.
				LListItem item = new LListItem(_context);
				item.setType(1);
				item.setCanSelect(false);
				item.setIndexString(this._recordsList.get(i).getIndexString());
				// 设置分隔线颜色
				item.setLineColor(this._lineColor);
				// 设置分隔线选中的颜色
				item.setLineSelectedColor(this._lineSelectedColor);
				// 取得默认的分组索引
				TextView tv = new TextView(_context);
				tv.setText(
						" " + this._recordsList.get(i).getIndexString());
				tv.setTextSize(UIManager.getInstance().FontSize18);
				tv.setTextColor(Color.parseColor("#b0b3b3"));
				item.addView(tv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// 添加到主体视图
				this._view.addView(item, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 根据数据记录的索引排序，记录集合
	private void sortIndex(ArrayList<LListViewRecords> list)
	{
		// Groups the records for the side bar. Each record's key is getPinYinHeadChar of its first
		// character, and its sort index is that key's position in the side bar. Empty index
		// strings are replaced by _indexSideNullWith. Every distinct key then gets a header
		// record, and a stable sort places it before its members.
		TreeSet<String> treeset = null;
		try
		{
			if (list == null)
			{
				return;
			}
			// 新建一个集合类
			treeset = new TreeSet<String>();
			// Records get a sort index only when _lisv exists, which is why loadData creates the
			// side bar before calling this.
			for (int i = 0; i < list.size(); i++)
			{
				LListViewRecords records = list.get(i);
				if (records != null)
				{
					if (records.getIndexString() != null
							&& !"".equals(records.getIndexString()))
					{
						// 获取对象的第一个字符
						String str = getPinYinHeadChar(records.getIndexString()
								.substring(0, 1));
						if (str != null && !"".equals(str))
						{
							if (this._lisv != null)
							{
								records.setSortIndex(this._lisv.getIndex(str));
								treeset.add(str);
							}
						}
					}
					else
					{
						records.setIndexString(String
								.valueOf(this._indexSideNullWith));
						if (this._lisv != null)
						{
							records.setSortIndex(this._lisv
									.getIndex(this._indexSideNullWith));
						}
						treeset.add(String.valueOf(this._indexSideNullWith));
					}
				}
			}
			// For example, index strings "Bob", "" and "Ann" give the keys B, # and A. Three
			// type-1 header records are inserted at the front, and sorting by side-bar position
			// then yields header, members, header, members, and so on.
			for (String _indexStr : treeset)
			{
				LListViewRecords records = new LListViewRecords();
				records.setType(1);
				records.setIndexString(_indexStr);
				records.setSortIndex(this._lisv.getIndex(_indexStr));
				list.add(0, records);
			}
			// 进行集合排序
			Collections.sort(list, LListViewRecords_COMPARATOR);
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName()
						+ " getSortIndex");
			}
		}
		finally
		{
			// 释放资源
			treeset.clear();
		}
	}

	// 根据子项的索引排序
	private void getSortIndex(ArrayList<LListItem> list)
	{
		TreeSet<String> treeset = null;
		try
		{
			if (list == null)
			{
				return;
			}
			// 新建一个集合类
			treeset = new TreeSet<String>();
			for (int i = 0; i < list.size(); i++)
			{
				LListItem item = list.get(i);
				if (item != null)
				{
					if (item.getIndexString() != null
							&& !"".equals(item.getIndexString()))
					{
						// 获取对象的第一个字符
						String str = getPinYinHeadChar(item.getIndexString()
								.substring(0, 1));
						if (str != null && !"".equals(str))
						{
							if (this._lisv != null)
							{
								item.setSortTag(this._lisv.getIndex(str));
								treeset.add(str);
							}
						}
					}
					else
					{
						item.setIndexString(String
								.valueOf(this._indexSideNullWith));
						if (this._lisv != null)
						{
							item.setSortTag(this._lisv
									.getIndex(this._indexSideNullWith));
						}
						treeset.add(String.valueOf(this._indexSideNullWith));
					}
				}
			}
			for (String _indexStr : treeset)
			{
				LListItem item = new LListItem(_context);
				item.setType(1);
				item.setCanSelect(false);
				item.setIndexString(_indexStr);
				item.setSortTag(this._lisv.getIndex(_indexStr));
				// 设置分隔线颜色
				item.setLineColor(this._lineColor);
				// 设置分隔线选中的颜色
				item.setLineSelectedColor(this._lineSelectedColor);
				// 取得默认的分组索引
				TextView tv = new TextView(_context);
				tv.setText(" " + _indexStr);
				tv.setTextSize(UIManager.getInstance().FontSize18);
				tv.setTextColor(Color.parseColor("#b0b3b3"));
				item.addView(tv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				list.add(0, item);
			}
			// 进行集合排序
			Collections.sort(list, LListItemView_COMPARATOR);
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName()
						+ " getSortIndex");
			}
		}
		finally
		{
			// 释放资源
			treeset.clear();
		}
	}

	// 取消除指定按钮外所有复选框列表项的选中状态
	private void cleanCheckBox(CompoundButton button)
	{
		try
		{
			for (int i = 0; i < this._view.getChildCount(); i++)
			{
				if (this._view.getChildAt(i) != null
						&& this._view.getChildAt(i) instanceof LListItem)
				{
					LListItem item = (LListItem) this._view.getChildAt(i);
					if (item != null)
					{
						View v = item.getChildAt(0);
						if (v instanceof LListViewCheckBoxView)
						{
							CheckBox cb = (CheckBox) ((LinearLayout) v).getChildAt(0);
							if (cb != null && cb != button)
							{
								cb.setChecked(false);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName()
						+ " cleanCheckBox");
			}
		}
		finally
		{
		}
	}

	/**
	 * 判断该记录索引，是否已经在选中集合中，如果存在，返回true。
	 * 
	 * @param index
	 * @return
	 */
	private boolean isHasRecord(int index)
	{
		// Linear scan. Callers check it before adding, which keeps _recordsSelect free of
		// duplicate positions.
		if (this._recordsSelect != null)
		{
			for (int j = 0; j < this._recordsSelect.size(); j++)
			{
				if (index == this._recordsSelect.get(j).intValue())
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否可以点击的操作
	 * 
	 * @param canClick
	 */
	public void setCanClick(boolean canClick)
	{
		// Only tap selection in onListClick is affected; scrolling, recycling and paging go on as
		// before.
		this._canClick = canClick;
	}

	/**
	 * 是否显示列表显示信息的View
	 * 
	 * @param show
	 */
	public void setShowPageSizeView(boolean show)
	{
		// Only controls whether the header and footer panels appear; the page-change request on
		// release is still sent when it is false.
		this._isShowPageSizeView = show;
	}

	/**
	 * 是否是增量的模式加载下一页数据，true 是/ false 不是(默认)
	 * 
	 * @param v
	 */
	public void setIncModeLoadNextPage(boolean v)
	{
		// Read by loadData on the next load and by onTouch, which does not arm the header for a
		// previous page while it is true.
		this._isIncModeLoadNextPage = v;
	}

	/**
	 * 设置分隔线颜色
	 * 
	 * @param c
	 */
	public void setLineColor(int c)
	{
		// Only rows built after this call use the new color; existing rows keep theirs.
		this._lineColor = c;
	}

	/**
	 * 设置分隔线被选中的颜色
	 * 
	 * @param c
	 */
	public void setLineSelectedColor(int c)
	{
		// Like setLineColor, this affects only rows built afterwards.
		this._lineSelectedColor = c;
	}

	/**
	 * 设置单选的情况下，再次点击已选择的项目，是否取消选择
	 * 
	 * @param cancel
	 *            true 是(默认) / false 不是
	 */
	public void setCancelSelected(boolean cancel)
	{
		this._cancelSelected = cancel;
	}

	/**
	 * 设置是否显示被选中的行
	 * 
	 * @param show
	 */
	public void setShowSelectedLine(boolean show)
	{
		try
		{
			// Unlike the color setters, this also updates every existing row.
			this._showSelectedLine = show;
			if (this._view != null)
			{
				for (int i = 0; i < this._view.getChildCount(); i++)
				{
					if (this._view.getChildAt(i) instanceof LListItem)
					{
						((LListItem) this._view.getChildAt(i))
								.setShowSelectedLine(this._showSelectedLine);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * 当前记录集合加载时的显示类型 true :列表元素的个数是固定个数，如果要重新加载记录，删除第一条记录，然后把要加载的记录加到最后一条记录之后
	 * false: 循环利用，一次性将应该在列表中显示的所有记录，都显示在列表中，如果要重新加载记录，那么删除列表中所有的记录，
	 * 再接着加载新的记录
	 */
	public void setRecordsType(boolean flag)
	{
		// loadData uses it on the next load, while moveUp, moveDown and the side bar handler read
		// it live; changing it without a reload mixes the two modes.
		this._isRecordsType = flag;
	}

	/**
	 * 刷新记录
	 */
	public void refresh()
	{
		// Full rebuild through loadData; in incremental mode the existing records are kept and the
		// adapter's items are appended.
		loadData();
	}

	/**
	 * 清空主体列表所有项和集合信息
	 */
	public void clean()
	{
		try
		{
			// Resetting _isFirst makes the next onDraw measure the window again and the next
			// loadData rebuild the side-bar groups.
			this._isFirst = true;
			this._recordsIndex = 0;
			// 释放资源
			if (this._recordsList != null)
			{
				this._recordsList.clear();
			}
			// 释放所有选中的项目
			if (this._recordsSelect != null)
			{
				this._recordsSelect.clear();
			}
			if (this._view != null)
			{
				int count = this._view.getChildCount();
				// Rows are removed from last to first so that the remaining indexes stay valid,
				// and each LListItem gets OnDestroy before it is detached. The adapter, the
				// listeners and the side bar are kept.
				for (int i = count - 1; i >= 0; i--)
				{
					if (this._view.getChildAt(i) instanceof LListItem)
					{
						((LListItem) this._view.getChildAt(i)).OnDestroy();
					}
					this._view.removeViewAt(i);
				}
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName());
			}
		}
		finally
		{
		}
	}

	/**
	 * 设置列表的适配器
	 */
	public void setAdapter(LListViewAdapter adapter)
	{
		// The previous adapter is destroyed before it is replaced. The new adapter gets this view
		// as its listener, so its data-changed notifications call refresh; setting the adapter
		// does not load anything.
		if (this._adapter != null)
		{
			this._adapter.OnDestroy();
		}
		this._adapter = adapter;
		if (this._adapter != null)
		{
			this._adapter.setListener(this);
		}
	}

	/**
	 * 获取适配器
	 * 
	 * @return
	 */
	public LListViewAdapter getAdapter()
	{
		return this._adapter;
	}

	/**
	 * 设置LListView的单击监听事件
	 */
	public void setOnLListViewClickListener(OnLListViewClickListener l)
	{
		this._listener = l;
	}

	/**
	 * 设置LListView的更改页数的监听事件
	 * 
	 * @param l
	 */
	public void setOnLListViewChangePageListener(
			OnLListViewChangePageListener l)
	{
		this._cplistener = l;
	}

	/**
	 * 获取所有选中的值
	 * 
	 * @return
	 */
	public ArrayList<Object> getSeletedValue()
	{
		// 定义一个集合
		ArrayList<Object> list = null;
		// First collects the data of every selected row, then adds the data of each record in
		// _recordsSelect that is not already in the list, compared by reference. The result is
		// null when nothing is selected or when any step throws, for example when _view is null.
		try
		{
			// 遍历LListView子项
			for (int i = 0; i < this._view.getChildCount(); i++)
			{
				if (this._view.getChildAt(i) instanceof LListItem)
				{
					// 获取子项对象
					LListItem item = (LListItem) this._view.getChildAt(i);
					// 如果该子项被选中
					if (item != null && item.getSelected())
					{
						if (list == null)
						{
							list = new ArrayList<Object>();
						}
						list.add(item.getData());
					}
				}
			}
			if (this._recordsSelect != null && this._recordsList != null)
			{
				for (int i = 0; i < this._recordsSelect.size(); i++)
				{
					LListViewRecords records = this._recordsList.get(this._recordsSelect.get(i));
					if (records != null)
					{
						if (list == null)
						{
							list = new ArrayList<Object>();
						}
						boolean isHave = true;
						for (int j = 0; j < list.size(); j++)
						{
							if (list.get(j) == records.getData())
							{
								isHave = false;
								break;
							}
						}
						if (isHave)
						{
							list.add(records.getData());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName()
						+ " getSeletedValue");
			}
			return null;
		}
		finally
		{
		}
		return list;
	}

	/**
	 * 根据索引号，设置是否选中
	 * 
	 * @param index
	 * @param selected
	 */
	public void setSelected(String index, boolean selected)
	{
		try
		{
			// Only the first row and the first record whose index string matches are updated. A
			// null or empty index does nothing.
			if (index == null || "".equals(index))
			{
				return;
			}
			if (this._view != null)
			{
				for (int i = 0; i < this._view.getChildCount(); i++)
				{
					if (this._view.getChildAt(i) instanceof LListItem)
					{
						LListItem v = (LListItem) this._view.getChildAt(i);
						if (v != null && index.equals(v.getIndexString()))
						{
							v.setSelected(selected);
							break;
						}

					}
				}
			}
			// The record's position is added to or removed from _recordsSelect even when its row
			// is not on screen, so the selection applies once the row appears.
			if (this._recordsList != null)
			{
				for (int i = 0; i < this._recordsList.size(); i++)
				{
					if (index.equals(this._recordsList.get(i).getIndexString()))
					{
						if (this._recordsSelect == null)
						{
							this._recordsSelect = new ArrayList<Integer>();
						}
						if (selected)
						{
							if (!isHasRecord(i))
							{
								this._recordsSelect.add(i);
							}
						}
						else
						{
							for (int j = this._recordsSelect.size() - 1; j >= 0; j--)
							{
								if (this._recordsSelect.get(j).intValue() == i)
								{
									this._recordsSelect.remove(j);
								}
							}
						}
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * 根据传入的值，设置是否被选中的状态
	 * 
	 * @param value
	 * @param selected
	 */
	public void setSelected(Object value, boolean selected)
	{
		try
		{
			// Rows and records are matched by reference (==), not by equals, so the exact object
			// the adapter supplied must be passed.
			for (int i = 0; i < this._view.getChildCount(); i++)
			{
				if (this._view.getChildAt(i) == null)
				{
					continue;
				}
				if (this._view.getChildAt(i) instanceof LListItem)
				{
					LListItem tmp = (LListItem) this._view.getChildAt(i);
					if (tmp != null)
					{
						if (value == tmp.getData())
						{
							tmp.setSelected(selected);
							break;
						}
					}
				}
			}
			if (this._recordsList != null)
			{
				for (int i = 0; i < this._recordsList.size(); i++)
				{
					// Only the first record holding this object is updated, and the position is
					// added to the set only when it is not there yet.
					if (this._recordsList.get(i).getData() == value)
					{
						if (selected)
						{
							if (this._recordsSelect == null)
							{
								this._recordsSelect = new ArrayList<Integer>();
							}
							if (!isHasRecord(i))
							{
								this._recordsSelect.add(i);
							}
							break;
						}
						else
						{
							for (int j = this._recordsSelect.size() - 1; j >= 0; j--)
							{
								if (this._recordsSelect.get(j).intValue() == i)
								{
									this._recordsSelect.remove(j);
								}
							}
						}
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * 设置是否单选
	 * 
	 * @param value
	 *            ，true 单选(默认) / false 复选
	 */
	public void setSingleSelect(boolean value)
	{
		this._isSingleSelect = value;
	}

	/**
	 * 设置是否显示索引侧边栏
	 * 
	 * @param show
	 *            true 显示 / false 不显示（默认）
	 */
	public void setShowIndexSideView(boolean show)
	{
		this._isShowIndexSideView = show;
	}

	/**
	 * 设置索引侧边栏弹出窗口宽度(单位是dp)
	 * 
	 * @param v
	 *            默认是100
	 */
	public void setIndexSideViewPopWinWidth(int v)
	{
		this._popwinWidth = v;
	}

	/**
	 * 设置索引侧边栏弹出窗口高度(单位是dp)
	 * 
	 * @param v
	 *            默认是100
	 */
	public void setIndexSideViewPopWinHeight(int v)
	{
		this._popwinHeight = v;
	}

	/**
	 * 设置索引侧边栏的宽度(单位是dp)
	 * 
	 * @param v
	 */
	public void setIndexSideViewWidth(int v)
	{
		try
		{
			if (this._view_indexsideview != null)
			{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this._view_indexsideview
						.getLayoutParams();
				if (lp != null)
				{
					// The layout parameters are changed in place; the new width applies the next
					// time the container is laid out.
					lp.width = (int) (v * _density);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * 设置索引侧边栏空值替换显示的文本
	 * 
	 * @param sv
	 *            默认为 #
	 */
	public void setIndexSideViewNullReplaceWith(String sv)
	{
		// sortIndex reads it during the next first load after a clean.
		this._indexSideNullWith = sv;
	}

	/**
	 * 设置IndexSideView的字符串
	 * 
	 * @param strs
	 */
	public void setIndexSideViewStrings(String[] strs)
	{
		// Kept for a side bar created later by initIndexSideView, and pushed to an existing one at
		// once.
		this._listv_strings = strs;
		if (this._lisv != null)
		{
			this._lisv.setIndexStrings(strs);
		}
	}

	/**
	 * 设置IndexSideView的字体大小，默认为UIManager
	 * .getInstance().FontSize16
	 * 
	 * @param value
	 */
	public void setIndexSideViewTextSize(float value)
	{
		this._listv_textSize = value;
		// 设置字体大小
		if (this._lisv != null)
		{
			this._lisv.setTextSize(this._listv_textSize);
		}
	}

	/**
	 * 设置IndexSideView的字体颜色，默认为 Color.parseColor("#6f7474")
	 * 
	 * @param value
	 */
	public void setIndexSideViewTextColor(int value)
	{
		this._listv_textColor = value;
		// 设置字体颜色
		if (this._lisv != null)
		{
			this._lisv.setTextColor(this._listv_textColor);
		}
	}

	/**
	 * 设置头部的高度
	 * 
	 * @param h
	 */
	public void setHeaderHeight(int h)
	{
		try
		{
			this._headerHeight = (int) (h * _density);
			if (this._headerview != null)
			{
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) this._headerview
						.getLayoutParams();
				if (lp != null)
				{
					lp.height = h;
				}
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName()
						+ " setHeaderHeight");
			}
		}
		finally
		{
		}

	}

	/**
	 * 设置尾部的高度
	 * 
	 * @param h
	 */
	public void setFooterHeight(int h)
	{
		try
		{
			this._footerHeight = (int) (h * _density);
			if (this._footerview != null)
			{
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) this._footerview
						.getLayoutParams();
				if (lp != null)
				{
					lp.height = h;
				}
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName());
			}
		}
		finally
		{
		}
	}

	/**
	 * 设置头部分页的视图
	 * 
	 * @param view
	 */
	public void setHeaderView(ILListViewPage view)
	{
		try
		{
			this._iheaderView = view;
			// A null view clears the reference, but the view already in the panel stays. The panel
			// remains hidden until onTouch arms it for a previous page.
			if (this._iheaderView == null)
			{
				return;
			}
			View v = this._iheaderView.getView();
			if (v == null)
			{
				return;
			}
			// The old content is removed before the new view is added, so the panel holds one page
			// view at a time.
			if (this._headerview != null)
			{
				// 清除所有头部视图
				this._headerview.removeAllViewsInLayout();
				// 添加到头部视图中
				this._headerview.addView(v, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName());
			}
		}
		finally
		{
		}
	}

	/**
	 * 设置尾部分页的视图
	 * 
	 * @param view
	 */
	public void setFooterView(ILListViewPage view)
	{
		try
		{
			// Same handling as setHeaderView, for the footer panel that is armed for a next page.
			this._ifooterView = view;
			if (this._ifooterView == null)
			{
				return;
			}
			View v = this._ifooterView.getView();
			if (v == null)
			{
				return;
			}
			if (this._footerview != null)
			{
				// 清除所有尾部视图
				this._footerview.removeAllViewsInLayout();
				// 添加到尾部视图中
				this._footerview.addView(v, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName());
			}
		}
		finally
		{
		}
	}

	/**
	 * Children added from outside, including inflated XML children, are redirected into the body.
	 * The internal containers, and anything added before _view exists during init, go to this
	 * layout itself.
	 */
	@Override
	public void addView(View child)
	{
		if (this._view != null && child != this._view
				&& child != this._view_list
				&& child != this._view_indexsideview)
		{
			this._view.addView(child);
		}
		else
		{
			super.addView(child);
		}
	}

	/**
	 * The remaining overloads route children in the same way, passing the index, size or layout
	 * parameters on unchanged.
	 */
	@Override
	public void addView(View child, int index)
	{
		if (this._view != null && child != this._view
				&& child != this._view_list
				&& child != this._view_indexsideview)
		{
			this._view.addView(child, index);
		}
		else
		{
			super.addView(child, index);
		}
	}

	@Override
	public void addView(View child, int width, int height)
	{
		if (this._view != null && child != this._view
				&& child != this._view_list
				&& child != this._view_indexsideview)
		{
			this._view.addView(child, width, height);
		}
		else
		{
			super.addView(child, width, height);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams ll)
	{
		if (this._view != null && child != this._view
				&& child != this._view_list
				&& child != this._view_indexsideview)
		{
			this._view.addView(child, ll);
		}
		else
		{
			super.addView(child, ll);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams ll)
	{
		if (this._view != null && child != this._view
				&& child != this._view_list
				&& child != this._view_indexsideview)
		{
			this._view.addView(child, index, ll);
		}
		else
		{
			super.addView(child, index, ll);
		}
	}

	/**
	 * Children that still ended up directly in this layout are moved into the body. Walking from
	 * last to first and inserting each at index 0 keeps their order: A, B gives B at 0, then A at
	 * 0, so A, B.
	 */
	@Override
	protected void onFinishInflate()
	{
		int len = this.getChildCount();
		for (int i = len - 1; i >= 0; --i)
		{
			View view = this.getChildAt(i);
			if (this._sv != view && this._view_list != view
					&& this._view_indexsideview != view)
			{
				this.removeView(view);
				if (this._view != null)
				{
					this._view.addView(view, 0);
				}
			}
		}
		super.onFinishInflate();
	}

	/**
	 * Releases the records, the selection, the popup, the side bar and the page views, then clears
	 * the rows and drops its references. After this most methods return early or end in a caught
	 * exception. The adapter is released here without OnDestroy.
	 */
	public void OnDestroy()
	{
		if (this._recordsList != null)
		{
			this._recordsList.clear();
		}
		this._recordsList = null;
		if (this._recordsSelect != null)
		{
			this._recordsSelect.clear();
		}
		this._recordsSelect = null;
		this._indexSideNullWith = null;
		if (this._popwin != null)
		{
			this._popwin.dismiss();
		}
		this._popwin = null;
		this._indextagview = null;
		// 释放资源
		if (this._lisv != null)
		{
			this._lisv.OnDestroy();
		}
		this._lisv = null;
		if (this._iheaderView != null)
		{
			this._iheaderView.OnDestroy();
		}
		this._iheaderView = null;
		if (this._ifooterView != null)
		{
			this._ifooterView.OnDestroy();
		}
		this._ifooterView = null;
		// 释放资源
		this.clean();
		// clean above runs while _view and _recordsList are still set, so the rows get OnDestroy
		// before the references are dropped.
		this._sv = null;
		this._recordsLP = null;
		// 释放列表容器视图
		this._view_list = null;
		// 释放侧边栏视图
		this._view_indexsideview = null;
		// 释放头视图
		this._headerview = null;
		// 释放尾视图
		this._footerview = null;
		this._adapter = null;
		// 释放列表点击的监听事件
		this._listener = null;
		// 释放换页的监听事件
		this._cplistener = null;
		this._context = null;
		this._view = null;
	}

	/**
	 * Each data-set change from the adapter triggers a full refresh.
	 */
	@Override
	public void onNotifyDataSetChanged()
	{
		this.refresh();
	}

	// 根据索引，重新加载
	private void reLoadByIndex(int index)
	{
		// Jumps the window so that record index becomes the top row. Negative indexes are ignored.
		if (index < 0)
		{
			return;
		}
		try
		{
			if (this._view == null)
			{
				return;
			}
			if (this._recordsSelect == null)
			{
				// 新建记录选择的集合
				this._recordsSelect = new ArrayList<Integer>();
			}
			// Before the rows are discarded, each row's selected flag is saved as record position
			// _recordsIndex + i, and unselected rows remove that position, so the selection
			// survives the rebuild.
			for (int i = 0; i < this._view.getChildCount(); i++)
			{
				LListItem child = (LListItem) this._view.getChildAt(i);
				if (!child.getSelected())
				{
					for (int m = this._recordsSelect.size() - 1; m >= 0; m--)
					{
						if (this._recordsSelect.get(m).intValue() == this._recordsIndex
								+ i)
						{
							this._recordsSelect.remove(m);
							break;
						}
					}
				}
				else
				{
					if (!isHasRecord(this._recordsIndex + i))
					{
						this._recordsSelect.add(this._recordsIndex + i);
					}
				}
			}
			// 移除所有子项
			this._view.removeAllViewsInLayout();
			// For example, with _recordsCount 12 and index 30 in 35 records, rows 30 to 34 are
			// built, and addItem restores their flags from the set.
			for (int i = index; i < this._recordsCount + index
					&& i < this._recordsList.size(); i++)
			{
				addItem(i);
			}
			// 当前主体视图的索引号
			this._recordsIndex = index;
			// 加载完后，移到顶部
			this._sv.scrollTo(0, 0);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 当索引侧边栏的选中项发生改变时，触发该方法
	@Override
	public void OnLIndexSideViewSelectChange(String index, int type)
	{
		try
		{
			// A non-null index jumps to that group and shows the popup; a null index hides the
			// popup.
			if (index != null)
			{
				// Window mode reloads from the first record with that index string. After
				// sortIndex this is the group's header record, because headers sort ahead of their
				// members.
				if (this._isRecordsType)
				{
					for (int i = 0; i < this._recordsList.size(); i++)
					{
						if (index
								.equals(this._recordsList.get(i).getIndexString()))
						{
							// 根据索引号重新加载记录
							reLoadByIndex(i);
							break;
						}
					}
				}
				else
				{
					// All-rows mode keeps every row, so it only scrolls until the first matching
					// row sits at the top of the viewport.
					for (int i = 0; i < this._view.getChildCount(); i++)
					{
						if (this._view.getChildAt(i) != null
								&& this._view.getChildAt(i) instanceof LListItem)
						{
							LListItem item = (LListItem) this._view
									.getChildAt(i);
							if (item != null
									&& item.getIndexString().equals(index))
							{
								// 控制显示在顶部
								if (this._sv != null)
								{
									this._sv.scrollTo(0,
											(int) this._view.getChildAt(i)
													.getY());
								}
								break;
							}
						}
					}
				}
				// 在屏幕中央显示当前索引的提示窗口
				if (this._indextagview != null)
				{
					this._indextagview.setText(index);
				}
				// The popup is centred on the window size from FrameworkManager. For example, a
				// 1080 by 1920 window and a 100 dp popup at density 3 (300 px) place it at 390,
				// 810.
				if (this._popwin != null && !this._popwin.isShowing())
				{
					this._popwin.showAtLocation(
							this,
							Gravity.NO_GRAVITY,
							FrameworkManager.getInstance().getWinwidth() / 2
									- this._popwin.getWidth() / 2,
							FrameworkManager.getInstance().getWinheight() / 2
									- this._popwin.getHeight() / 2);
				}
			}
			else
			{
				if (this._popwin != null && this._popwin.isShowing())
				{
					this._popwin.dismiss();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 根据点击的列表子项，改变记录对象的选择状态
	private void changeSelectedIndex(boolean isSelected, View v)
	{
		if (v == null)
		{
			return;
		}
		// 根据当前索引号，找出集合中对应的索引号
		int selectedIndex = -1;
		try
		{
			// The row's child index plus _recordsIndex gives its record position; a view that is
			// not a current row leaves -1 and nothing changes.
			for (int i = 0; i < this._view.getChildCount(); i++)
			{
				if (v == this._view.getChildAt(i))
				{
					selectedIndex = i + this._recordsIndex;
					break;
				}
			}
			if (selectedIndex < 0)
			{
				return;
			}
			if (this._recordsSelect == null)
			{
				// 新建记录选择的集合
				this._recordsSelect = new ArrayList<Integer>();
			}
			// Selecting adds the position only once. Deselecting removes every copy by walking
			// backwards, so the removals do not shift the indexes still to be checked.
			if (isSelected)
			{
				// 判断该选中的项目，是否在选中集合中
				if (!isHasRecord(selectedIndex))
				{
					this._recordsSelect.add(selectedIndex);
				}
			}
			else
				// 反之为未选中的项目，在集合中删除该索引
			{
				// 倒着去移除选中的该项
				for (int m = this._recordsSelect.size() - 1; m >= 0; m--)
				{
					// 如果要移除的该选中项，存在于记录选择集合，将其移除。
					if (selectedIndex == this._recordsSelect.get(m).intValue())
					{
						this._recordsSelect.remove(m);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	// 列表项被点击的操作
	private void onItemClick(View v)
	{
		try
		{
			if (this._view == null)
			{
				return;
			}
			if (v instanceof LListItem)
			{
				// 是否单选
				if (_isSingleSelect)
				{
					// Single-select clears the whole saved selection, including off-screen
					// records, and deselects every other row before the clicked row is toggled.
					if (_recordsSelect != null)
					{
						_recordsSelect.clear();
					}
					for (int i = 0; i < this._view.getChildCount(); i++)
					{
						if (v != this._view.getChildAt(i)
								&& this._view.getChildAt(i) instanceof LListItem)
						{
							LListItem item = (LListItem) this._view
									.getChildAt(i);
							if (item != null)
							{
								item.setSelected(false);
							}
						}
					}
				}
				// 获取对象
				LListItem item = (LListItem) v;
				// With _cancelSelected a second tap deselects the row and removes its record
				// position from the set. Selecting only sets the row flag; the position is saved
				// later, when the row is recycled or reloaded.
				if (this._cancelSelected)
				{
					if (item.getSelected())
					{
						item.setSelected(false);
						changeSelectedIndex(false, v);
					}
					else
					{
						item.setSelected(true);
					}
				}
				else
				{
					item.setSelected(true);
				}
				// 当前索引号
				int index = 0;
				// The reported position is the row index plus _recordsIndex, which is the position
				// in _recordsList; group-header records make it differ from the adapter position.
				for (int i = 0; i < this._view.getChildCount(); i++)
				{
					if (v == this._view.getChildAt(i))
					{
						index = i;
						break;
					}
				}
				// The listener gets the adapter's view inside the row, the row's data, the record
				// position and the new selected state.
				this._listener.onLListViewClick(
						((LListItem) v).getChildAt(0), item.getData(), index
								+ this._recordsIndex, item.getSelected());
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", this.getClass().getName() + " onClick");
			}
		}
		finally
		{
		}
	}

	// 手指手势释放后，向上翻滚
	private boolean moveUp()
	{
		// Returns true only when one row was moved to the top, which lets onTouch skip the paging
		// logic for that move.
		boolean ok = false;
		try
		{
			if (this._sv == null)
			{
				return ok;
			}
			if (this._view == null)
			{
				return ok;
			}
			if (this._adapter == null)
			{
				return ok;
			}
			// Window mode only. The window shifts back one record when records exist above it and
			// the scroll position is at or above the top of the second row.
			if (this._isRecordsType)
			{
				// 如果，已经是当前主体列表最小的索引，并且当前滚动条的最上方，已经显示到真实记录的第一项，就不需要向上翻转刷新记录了
				if (this._recordsIndex > 0
						&& this._sv.getScrollY() <= this._view.getChildAt(1)
								.getTop())
				{
					// After the decrement, the bottom row shows record _recordsIndex + childCount.
					// For example, moving from 10 to 9 with 12 rows gives 21, the record the
					// bottom row held before. That number is used below to save its selection.
					this._recordsIndex--;
					// 设置
					if (this._recordsLP == null)
					{
						this._recordsLP = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					LListItem v;
					// 是否是从底部取出的旧项
					boolean isnew = false;
					// 如果当前主体列表的项数小于应该显示的项数，就新建一项视图加入列表中
					if (this._view.getChildCount() < this._recordsCount
							&& this._view.getChildCount() < this._recordsList
									.size())
					{
						// When the window is not full yet, a new row is built instead of taking
						// one from the bottom. isnew is false here, which means nothing has to be
						// removed at the bottom.
						v = (LListItem) getLListItem(this._recordsList.size()
								- this._view.getChildCount());
						isnew = false;
					}
					else
					// 取出最后一个子项，放在最顶部
					{
						// Otherwise the bottom row is reused; isnew being true means it must be
						// removed from the bottom before it is put back at the top.
						v = (LListItem) this._view.getChildAt(this._view
								.getChildCount() - 1);
						isnew = true;
					}
					if (v != null && v instanceof LListItem)
					{
						// 如果返回当前项之前，应该为选中状态，就将选中的项目的索引添加到集合中
						if (v.getSelected())
						{
							if (this._recordsSelect == null)
							{
								this._recordsSelect = new ArrayList<Integer>();
							}
							// The outgoing record's selection moves into _recordsSelect and the
							// row flag is cleared, so the reused row starts unselected.
							if (!isHasRecord(this._view.getChildCount()
									+ this._recordsIndex))
							{
								// 将规定的索引号加入到集合中
								this._recordsSelect
										.add(this._view.getChildCount()
												+ this._recordsIndex);
							}
							v.setSelected(false);
						}
						if (this._recordsSelect != null)
						{
							// 判断当前视图是否要显示为选中状态
							for (int i = this._recordsSelect.size() - 1; i >= 0; i--)
							{
								// If the incoming top record was saved as selected, the flag
								// returns to the row and the entry leaves the set, so each
								// selection is held in one place.
								if (this._recordsIndex == this._recordsSelect
										.get(i).intValue())
								{
									// 设置该影视视图的选中状态
									v.setSelected(true);
									// 将当前应该显示的选中项，从集合中移除
									this._recordsSelect.remove(i);
									break;
								}
							}
						}
						View list;
						// 获取改索引在适配器中对应这的位置
						int itemp = getAdapterIndex(this._recordsIndex);
						if (itemp >= 0)
						{
							// 调用_adapter去创建一个新视图、或者改变另外的视图
							if (v.getType() == 0)
							{
								// A reused data row passes its old content view to the adapter so
								// it can be rebound; header rows pass null, because their label
								// cannot be reused.
								list = this._adapter.getView(itemp,
										v.getChildAt(0), null);
							}
							else
							{
								list = this._adapter.getView(itemp, null, null);
							}
							if (list != null)
							{
								v.setType(0);
								v.setCanSelect(true);
								v.setIndexString(getIndexString(this._recordsIndex));
								v.setData(this._adapter.getItem(itemp));
								// 如果当前视图，不等于接受回来的视图，需要将v，先清空。
								if (list != v.getChildAt(0))
								{
									v.removeAllViewsInLayout();
									v.addView(list, this._recordsLP);
								}
								// 是否是从底部取出的项，需要将其从底部移除
								if (isnew)
								{
									// The InLayout variants add and remove views without
									// requesting a new layout pass while the touch event is being
									// handled.
									this._view.removeViewsInLayout(
											this._view.getChildCount() - 1, 1);
								}
								// 添加到主体视图的顶部
								this._view.addViewInLayout(v, 0, this._recordsLP);
								ok = true;
							}
						}
						else
						{
							// 生成分组索引视图
							list = getSortIndexView(getIndexString(this._recordsIndex));
							if (list != null)
							{
								v.setType(1);
								v.setCanSelect(false);
								v.setIndexString(getIndexString(this._recordsIndex));
								v.removeAllViewsInLayout();
								v.addView(list, this._recordsLP);
								// 是否是从底部取出的项，需要将其从底部移除
								if (isnew)
								{
									this._view.removeViewsInLayout(
											this._view.getChildCount() - 1, 1);
								}
								// 添加到主体视图的顶部
								this._view.addViewInLayout(v, 0, this._recordsLP);
								ok = true;
							}
						}
						// 置空
						v = null;
						list = null;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return ok;
	}

	// 手指手势释放后，向下翻滚
	private boolean moveDown()
	{
		// 如果已经是最大索引了，就不需要翻转了
		boolean ok = false;
		// Returns true only when the top row was recycled to the bottom.
		try
		{
			if (this._isRecordsType)
			{
				// Window mode only. Rows shift while records remain below the window and the
				// viewport's bottom edge reaches the top of the second-to-last row. With 40
				// records and 12 rows, _recordsIndex stops at 28, where the bottom row shows
				// record 39.
				if (this._recordsIndex < this._recordsList.size()
						- this._view.getChildCount()
						&& this._view.getChildAt(0) != null
						&& this._sv.getScrollY() + this._sv.getHeight() >= this._view
								.getChildAt(this._view.getChildCount() - 2)
								.getTop())
				{
					if (this._recordsLP == null)
					{
						this._recordsLP = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					// 如果返回当前项之前，应该为选中状态，就将选中的项目的索引添加到集合中
					LListItem _record = (LListItem) this._view.getChildAt(0);
					if (_record != null)
					{
						// The record leaving at the top, at position _recordsIndex, has its
						// selection saved to the set and its flag cleared.
						if (_record.getSelected())
						{
							if (this._recordsSelect == null)
							{
								this._recordsSelect = new ArrayList<Integer>();
							}
							if (!isHasRecord(this._recordsIndex))
							{
								// 将规定的索引号加入到集合中
								this._recordsSelect.add(this._recordsIndex);
							}
							_record.setSelected(false);
						}
						if (this._recordsSelect != null)
						{
							// 判断当前视图是否要显示为选中状态
							for (int i = this._recordsSelect.size() - 1; i >= 0; i--)
							{
								// The incoming record at position childCount + _recordsIndex takes
								// back a saved selection, which then leaves the set.
								if (this._view.getChildCount()
										+ this._recordsIndex == this._recordsSelect
										.get(i).intValue())
								{
									// 设置选中状态
									_record.setSelected(true);
									// 从集合中移除当前选中的记录
									this._recordsSelect.remove(i);
									break;
								}
							}
						}
						View list = null;
						// 获取当前索引在适配器中的位置
						int itemp = getAdapterIndex(this._view.getChildCount()
								+ this._recordsIndex);
						// Data records are rebound through the adapter, reusing the old content of
						// a type-0 row; header records get a new label. Either way the row is then
						// moved from the top to the bottom.
						if (itemp >= 0)
						{
							// 调用adapter去生成一个视图
							if (_record.getType() == 0)
							{
								list = this._adapter.getView(itemp,
										_record.getChildAt(0), null);
							}
							else
							{
								list = this._adapter.getView(itemp, null, null);
							}
							if (list != null)
							{
								_record.setType(0);
								_record.setCanSelect(true);
								_record.setIndexString(getIndexString(this._view
										.getChildCount() + this._recordsIndex));
								_record.setData(this._adapter.getItem(itemp));
								if (list != _record.getChildAt(0))
								{
									_record.removeAllViewsInLayout();
									_record.addView(list, this._recordsLP);
								}
								// 将视图从主体视图的顶部移除
								this._view.removeViewsInLayout(0, 1);
								// 在主体视图的底部添加一个子项
								this._view.addViewInLayout(_record,
										this._view.getChildCount(),
										this._recordsLP);
							}
						}
						else
						{
							// 生成分组索引视图
							list = getSortIndexView(getIndexString(this._view
									.getChildCount() + this._recordsIndex));
							if (list != null)
							{
								_record.setType(1);
								_record.setCanSelect(false);
								_record.setIndexString(getIndexString(this._view
										.getChildCount() + this._recordsIndex));
								_record.removeAllViewsInLayout();
								_record.addView(list, this._recordsLP);
								// 将视图从主体视图的顶部移除
								this._view.removeViewsInLayout(0, 1);
								// 在主体视图的底部添加一个子项
								this._view.addViewInLayout(_record,
										this._view.getChildCount(),
										this._recordsLP);
							}
						}
						// _recordsIndex goes up only after the row has been moved, so every
						// position computed above uses the old top index.
						_record = null;
						list = null;
						// 记录当前是从哪个索引开始显示的
						this._recordsIndex++;
						ok = true;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return ok;
	}

	// 列表移动的控制(可以在这里控制列表是否可以滑动)
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Always returns false, so the ScrollView still scrolls on its own; this method only adds
		// taps, recycling and paging on top.
		try
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// 计算屏幕点 Y 轴坐标
				_yDown = event.getRawY();
				// Each new gesture may send one page request again.
				this._canNextPage = true;
				break;
			case MotionEvent.ACTION_UP:
				// A release within 5 px of the down point counts as a tap. event.getY() is
				// relative to the ScrollView, which is the coordinate onListClick expects.
				if (Math.abs(_yDown - event.getRawY()) <= 5)
				{
					this.onListClick(event.getY());
				}
				else
				{
					// 首先是下拉加载上一页， 如果已顶拉到底，再顶拉一下，加载下一页
					if (1 == this._pageSizeType)
					{
						// An armed header requests the previous page (direction 0, current page
						// minus 1), but only when the current page is above 1.
						this._pageSizeType = 0;
						if (this._headerview != null && _isShowPageSizeView)
						{
							if (this._headerview.getVisibility() == VISIBLE)
							{
								this._headerview.setVisibility(GONE);
							}
						}
						// The request is sent even when the panel is not shown, because
						// _isShowPageSizeView only guards the visibility change.
						if (this._cplistener != null)
						{
							if (this._adapter != null
									&& 1 < this._adapter.getCurrentPageNumber())
							{
								this._canNextPage = false;
								this._cplistener.OnLListViewChangePage(0,
										this._adapter.getCurrentPageNumber() - 1);
							}
						}
					}
					else if (2 == this._pageSizeType)
					{
						// An armed footer requests the next page (direction 1, current page plus
						// 1) when at least one page remains after the current one.
						this._pageSizeType = 0;
						if (this._footerview != null && _isShowPageSizeView)
						{
							if (this._footerview.getVisibility() == VISIBLE)
							{
								this._footerview.setVisibility(GONE);
							}
						}
						if (this._cplistener != null)
						{
							if (this._adapter != null
									&& 1 <= this._adapter.getPageCountNumber()
											- this._adapter
													.getCurrentPageNumber())
							{
								this._canNextPage = false;
								this._cplistener
										.OnLListViewChangePage(
												1,
												this._adapter
														.getCurrentPageNumber() + 1);
							}
						}
					}
				}
				break;
			// _yMove starts at -1, so the first move only records its position. Later moves
			// compare against the previous move to find the direction.
			case MotionEvent.ACTION_MOVE:
				// 首次触发MOVE事件
				if (-1 == _yMove)
				{
					_yMove = event.getRawY();
				}
				// 由下向上移动
				else if (1 == this._pageSizeType)
				{
					// With the header armed, moving back up more than 5 px from the lowest point
					// reached cancels it. For example, a lowest point at 600 and the finger at 594
					// gives 6 and disarms the header.
					if (this._yMove > event.getRawY())
					{
						if (5 < _header_footer_maxPoint - event.getRawY())
						{
							this._pageSizeType = 0;
							if (this._isShowPageSizeView)
							{
								this._headerview.setVisibility(GONE);
							}
						}
					}
					else
					{
						_header_footer_maxPoint = event.getRawY();
					}
					_yMove = event.getRawY();
				}
				else if (2 == this._pageSizeType)
				{
					// The same cancel rule for the footer, with the direction reversed.
					if (this._yMove < event.getRawY())
					{
						if (5 < event.getRawY() - _header_footer_maxPoint)
						{
							this._pageSizeType = 0;
							if (this._isShowPageSizeView)
							{
								this._footerview.setVisibility(GONE);
							}
						}
					}
					else
					{
						_header_footer_maxPoint = event.getRawY();
					}
					_yMove = event.getRawY();
				}
				// 这里可以控制列表是否可滚动
				else
				{
					// 由下向上移动
					if (this._yMove < event.getRawY()
							&& 10 < event.getRawY() - _yDown)
					{
						// Moving down by more than 10 px from the down point first tries to show
						// an earlier record. The break skips the _yMove update below, so the next
						// move is compared with the older position.
						if (this.moveUp())
						{
							break;
						}
						else if (this._canNextPage
								&& !this._isIncModeLoadNextPage
								&& this._sv.getScrollY() == 0
								&& this._adapter != null
								&& 1 < this._adapter.getPageCountNumber())
						{
							// With no earlier record, the scroll at the very top, several pages
							// and incremental mode off, the header is armed and shown, and a
							// default header page view is created when none was set.
							this._pageSizeType = 1;
							if (this._headerview != null && _isShowPageSizeView)
							{
								if (this._headerview.getVisibility() == GONE)
								{
									if (this._iheaderView == null)
									{
										this._iheaderView = new LListViewHeaderView(
												_context);
										if (this._iheaderView != null)
										{
											this._headerview
													.addView(
															this._iheaderView
																	.getView(),
															new LinearLayout.LayoutParams(
																	LinearLayout.LayoutParams.FILL_PARENT,
																	LinearLayout.LayoutParams.FILL_PARENT));
										}
									}
									this._headerview.setVisibility(VISIBLE);
								}
							}
							_header_footer_maxPoint = 0;
						}
					}
					// 由上向下移动
					if (this._yMove > event.getRawY()
							&& 10 < this._yDown - event.getRawY())
					{
						// Moving up by more than 10 px first tries to show a later record, using
						// the same break as moveUp.
						if (this.moveDown())
						{
							break;
						}
						else if (this._canNextPage
								&& (this._view.getHeight() < this._sv
										.getHeight() || this._sv.getScrollY() == this._view
										.getHeight() - this._sv.getHeight())
								&& this._adapter != null
								&& 1 <= this._adapter.getPageCountNumber()
										- this._adapter.getCurrentPageNumber())
						{
							// The footer is armed when the body is shorter than the viewport or
							// scrolled to its end and a next page exists. Its default page view is
							// created lazily like the header's.
							this._pageSizeType = 2;
							if (this._footerview != null && _isShowPageSizeView)
							{
								if (this._footerview.getVisibility() == GONE)
								{
									if (this._ifooterView == null)
									{
										this._ifooterView = new LListViewFooterView(
												_context);
										if (this._ifooterView != null)
										{
											this._footerview
													.addView(
															this._ifooterView
																	.getView(),
															new LinearLayout.LayoutParams(
																	LinearLayout.LayoutParams.FILL_PARENT,
																	LinearLayout.LayoutParams.FILL_PARENT));
										}
									}
									this._footerview.setVisibility(VISIBLE);
								}
							}
							_header_footer_maxPoint = 0;
						}
					}
				}
				// Tracks the previous raw Y for the direction tests of the next move event.
				_yMove = event.getRawY();
				break;
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The first draw after a clean in window mode sizes the window and fills it. _isFirst is
		// cleared first, so the fill is tried only once.
		if (this._isFirst && this._isRecordsType)
		{
			this._isFirst = false;
			// 加载记录集合
			initRecords();
		}
	}

	/**
	 * 可以被覆盖，获取汉字字符串的首字符用于分组<br>
	 * 
	 * @param chinese
	 *            中文汉字字符串，表示当前行记录的首字符中文
	 */
	public String getHeadChar(String chinese)
	{
		// Overridable hook that returns the first character unchanged; an empty string throws
		// StringIndexOutOfBoundsException.
		return chinese.substring(0, 1);
	}

	/**
	 * 可以被覆盖，获取汉字字符串的首字符拼音用于分组<br>
	 * 
	 * @param chinese
	 *            中文汉字字符串，表示当前行记录的首字符中文的拼音
	 */
	public String getPinYinHeadChar(String chinese)
	{
		// sortIndex uses this to turn a record's first character into its group key. Subclasses
		// can map a character to another key here; by default it returns the character unchanged.
		return chinese.substring(0, 1);
	}

	/**
	 * 可以被覆盖，获取汉字字符串拼音<br>
	 * 
	 * @param chinese
	 *            中文汉字字符串
	 */
	public String getPingYin(String chinese)
	{
		// Overridable hook that returns its input unchanged.
		return chinese;
	}
}
