/*
 * Builds a vertical search-and-list widget. The top row holds a search field and a switch icon
 * area that starts hidden. Below it, a frame stacks a ListView, a centered letter hint and a
 * letter index bar on the right edge. Search text goes to the adapter's filterData, and touching a
 * letter scrolls the list to that letter's first row. Item clicks toggle the row, enforce the
 * maximum selection and report to _listener, or else to _itemClickListener. Options set before an
 * adapter exists are kept in fields and pushed to it by setAdapter. Each adapter data change calls
 * back here to reapply the search, index bar and letter visibility rules.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.List;

// 带字母索引的排序列表组件
public class LSortListView extends LinearLayout implements LSortListViewSideBarView.OnLSortListViewSideBarViewTouchingLetterChangedListener,
        AdapterView.OnItemClickListener, LSortListAdapter.OnLSortListNotifyDataSetChangedListener, LSortListViewEditView.OnLSortListViewEditViewTextChangedListener, AdapterView.OnItemLongClickListener {

    /**
     * Each constructor assigns this field before init(), which returns before building any
     * child view while it is null.
     */
    private Context _context = null;

    // 搜索条区域
    private LinearLayout _searchBarBgView = null;

    // 切换按钮区域
    private LinearLayout _switchview = null;

    // 切换按钮
    private LSortListSwitchIcon _switchicon = null;

    // 搜索条
    private LSortListViewEditView _searchBar = null;

    // 主体区域
    private ListView _list = null;

    // 用于显示当前所选字母
    private LTextViewBg _dialog = null;

    // 右边字母索引区域
    private LSortListViewSideBarView _bar = null;

    // 主体适配器
    private LSortListAdapter _adapter = null;

    // 屏幕密度
    private float _density = 1f;

    // 点击事件
    private OnLSortListViewItemClickListener _itemClickListener = null;

    // 不为空时优先于 _itemClickListener 使用
    private ILSortListViewListener _listener = null;

    // 是否能够选择
    private boolean _canClick = true;

    // 是否是单选
    private boolean _singleCheck = false;

    // 最大选择
    private int _maxCheck = 0;

    // 行数不超过此值时隐藏排序条
    private int _sortbarVisibleByMaxRowNum = -1;

    // 排序条是否显示
    private int _barVisiblity = View.VISIBLE;

    // 搜索条是否显示
    private int _searchVisiblity = View.VISIBLE;

    // 首字母是否显示
    private int _lettersVisibility = View.VISIBLE;

    // 首字母大小
    private float _lettersTextSize = 0.0f;


    // 是否进行排序
    private boolean _dosort = true;

    // 是否进行拼音排序
    private boolean _dopinyin = true;


    public LSortListView(Context context) {
        super(context);
        _context = context;
        init();
    }

    /**
     * The child views are built once, by init() inside this(...).
     */
    public LSortListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyleAttr only reach the superclass; the two-argument constructor arrives here
     * with defStyleAttr 0.
     */
    public LSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
        init();
    }

    /**
     * Passing true registers this widget as the listener for index bar touches, list clicks and
     * long clicks, and search text changes; false clears all three. OnDestroy calls it before
     * nulling the fields, because afterwards the null checks would skip every view and the
     * listeners would stay attached.
     */
    private void regEvent(boolean reg) {
        try {
            if (null != _bar) {
                _bar.setOnLSortListViewSideBarViewTouchingLetterChangedListener(reg ? this : null);
            }

            if (null != _list) {
                _list.setOnItemClickListener(reg ? this : null);
                _list.setOnItemLongClickListener(reg ? this : null);
            }

            if (null != _searchBar) {
                _searchBar.setTextChangedListener(reg ? this : null);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Children are added in display order, search row first and the list frame second. If _context
     * is null, nothing is built and every public method that needs a child view does nothing.
     */
    private void init() {
        try {
            if (null == _context) {
                return;
            }

            // 获取屏幕密度
            _density = FrameworkManager.getInstance().getDensity();

            // 整体为垂直布局
            this.setOrientation(LinearLayout.VERTICAL);

            // 加入搜索条和切换按钮区域
            LinearLayout searchbarcontentview = new LinearLayout(getContext());
            // The row spans the full width and is as tall as the 28dp search field plus its
            // padding.
            searchbarcontentview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            searchbarcontentview.setOrientation(HORIZONTAL);
            addView(searchbarcontentview);




            // 搜索区域
            if (null == (_searchBarBgView = new LinearLayout(_context))) {
                return;
            }
            // Width 0 with weight 1 gives the search area all horizontal space left beside the
            // 44dp switch area, or the whole row while that area is GONE.
            LayoutParams seachbrlp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            seachbrlp.weight = 1;
            _searchBarBgView.setLayoutParams(seachbrlp);
            _searchBarBgView.setGravity(Gravity.CENTER);
            _searchBarBgView.setBackgroundColor(Color.WHITE);
            // dp values are converted by multiplying by density and truncating. At density 1.5
            // this gives 15px horizontal and 7px vertical padding, because 7.5 is truncated to 7.
            _searchBarBgView.setPadding((int) (10 * _density), (int) (5 * _density), (int) (10 * _density), (int) (5 * _density));

            // 加入搜索组件
            if (null == _searchBar) {
                _searchBar = new LSortListViewEditView(_context);
                if (null == _searchBar) {
                    return;
                }

                LinearLayout.LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (28 * _density));
                _searchBarBgView.addView(_searchBar, layoutparams);
            }
            searchbarcontentview.addView(_searchBarBgView);


            // 初始化切换按钮布局
            if (null == (_switchview = new LinearLayout(getContext()))) {
                return;
            }

            // Fixed 44dp wide and as tall as the row.
            LinearLayout.LayoutParams soundlp = new LinearLayout.LayoutParams((int) (44 * _density), LayoutParams.MATCH_PARENT);
            _switchview.setLayoutParams(soundlp);
            searchbarcontentview.addView(_switchview);
            _switchview.setGravity(Gravity.CENTER);
            // Hidden until setSwitchButtonVisibility shows it.
            _switchview.setVisibility(LinearLayout.GONE);

            // 初始化切换按钮
            _switchicon = new LSortListSwitchIcon(getContext());
            if (null != _switchicon) {
                _switchview.addView(_switchicon);
            }


            FrameLayout framelayout = new FrameLayout(_context);
            // Height 0 with weight 1 in the vertical parent makes the frame fill all height below
            // the search row.
            LayoutParams fllp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            fllp.weight = 1;
            framelayout.setLayoutParams(fllp);

            // 加入列表显示组件
            if (null == _list) {
                _list = new ListView(_context);
                if (null == _list) {
                    return;
                }

                FrameLayout.LayoutParams lvlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lvlp.gravity = Gravity.CENTER;
                _list.setLayoutParams(lvlp);
                // Removes the separator lines between rows.
                _list.setDivider(null);
                _list.setVerticalScrollBarEnabled(false);
                _list.setOverScrollMode(2);  // 2=禁止过度滚动
                _list.setSelector(new ColorDrawable(Color.TRANSPARENT));    // 去除选择状态显示
                framelayout.addView(_list);
            }

            // 加入当前字母提示视图组件
            if (null == _dialog) {
                _dialog = new LTextViewBg(_context);
                if (null == _dialog) {
                    return;
                }

                // An 80dp square centered over the list. It starts INVISIBLE, and the index bar
                // receives it through setTextView.
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams((int) (80 * _density), (int) (80 * _density));
                layoutparams.gravity = Gravity.CENTER;
                _dialog.setLayoutParams(layoutparams);
                _dialog.setGravity(Gravity.CENTER);
                _dialog.setBackgroundColor(Color.parseColor("#8F9296"), Color.parseColor("#8F9296"), Color.parseColor("#8F9296"), Color.parseColor("#8F9296"), Color.parseColor("#8F9296"), (int) (6 * _density), 0, Color.parseColor("#8F9296"));
                _dialog.setTextColor(Color.parseColor("#ffffffff"));
                _dialog.setTextSize(UIManager.getInstance().FontSize30);
                _dialog.setVisibility(View.INVISIBLE);
                framelayout.addView(_dialog);
            }

            // 加入右边字母索引条组件
            if (null == _bar) {
                _bar = new LSortListViewSideBarView(_context);
                if (null == _bar) {
                    return;
                }

                // The bar starts GONE. Only setSortBarVisibility can show it, and that method
                // needs an adapter.
                _bar.setVisibility(View.GONE);
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams((int) (22 * _density), LayoutParams.MATCH_PARENT);
                // 22dp wide and pinned to the right. It is added after the list and the hint, so
                // it is drawn over them.
                layoutparams.gravity = Gravity.RIGHT;
                _bar.setLayoutParams(layoutparams);
                framelayout.addView(_bar);

                // 绑定字母提示视图
                _bar.setTextView(_dialog);
            }

            addView(framelayout);

            // 注册事件
            regEvent(true);
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Called with each search text change; it does nothing until an adapter is set.
     */
    private void filterData(String filter) {
        if (null != _adapter) {
            _adapter.filterData(filter);
        }
    }

    /**
     * The row view flips its own checked state first. isChecked then gives the new state, which
     * drives the limit check, the adapter update and the listener callback.
     */
    private void clickItem(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (null != view && null != _adapter) {
                // 获取实际选择的数据和列表项组件
                LSortListBaseView baseview = null;
                Object obj = _adapter.getDataAt(position);
                boolean ischeck = false;
                // Rows that are not LSortListBaseView leave baseview null and ischeck false. Their
                // adapter entry is set unchecked and the limit check is skipped.
                if (view instanceof LSortListBaseView) {
                    baseview = ((LSortListBaseView) view);
                    if (null != baseview) {
                        baseview.onItemClick(parent, view, obj);
                        ischeck = baseview.isChecked();
                    }
                }

                // 判断最大可选的人数
                if (ischeck && !_singleCheck && 0 < _maxCheck) {
                    if (_adapter.getCheckedCount() >= _maxCheck) {
                        // 设置原来状态
                        baseview.onItemClick(parent, view, obj);
                        Toast.makeText(getContext(), "最大选择数为" + _maxCheck, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // 列表项点击时已经调整了选中状态
                _adapter.setCheckedAt(position, ischeck);

                // 判断是否由拦截监听器处理事件
                if (null != _listener) {
                    // This listener receives the AdapterView and baseview, which is null for other
                    // row types. The fallback listener below receives this widget and the raw row
                    // view.
                    _listener.onLSortListViewItemClick(parent, baseview, position, id, ischeck, obj);
                } else if (null != _itemClickListener) {
                    _itemClickListener.onLSortListViewItemClick(this, view, ischeck, obj);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Unlike a click, a long click changes no checked state. It reports the current state only to
     * _listener; _itemClickListener gets no long clicks.
     */
    private void longClickItem(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (null != view && null != _adapter) {
                // 获取实际选择的数据和列表项组件
                LSortListBaseView baseview = null;
                Object obj = _adapter.getDataAt(position);
                boolean ischeck = false;
                if (view instanceof LSortListBaseView) {
                    baseview = ((LSortListBaseView) view);
                    ischeck = null != baseview ? baseview.isChecked() : false;
                }

                if (null != _listener) {
                    _listener.onLSortListViewItemLongClick(parent, baseview, position, id, ischeck, obj);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Reapplies the stored visibility after each data change, so a state set by
     * swichSearchVisibility lasts only until the next change.
     */
    private void setSearchVisibility() {
        try {
            if (_searchBarBgView != null) {
                _searchBarBgView.setVisibility(_searchVisiblity);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * The requested visibility is applied first and then overridden to GONE when the row count is
     * at or below the threshold. With a threshold of 10, 8 rows hide the bar and 11 rows use
     * _barVisiblity. With the default of -1, no count of 0 or more hides it.
     */
    private void setSortBarVisibility() {
        try {
            if (null != _bar && null != _adapter) {
                _bar.setVisibility(_barVisiblity);

                if (_adapter.getCount() <= _sortbarVisibleByMaxRowNum) {
                    _bar.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Only a VISIBLE request is overridden by the row threshold; GONE or INVISIBLE pass to the
     * adapter unchanged.
     */
    private void setLettersVisibility() {
        try {
            if (null != _adapter) {
                _adapter.setLettersVisibility(_lettersVisibility);

                if (_lettersVisibility == View.VISIBLE && _adapter.getCount() <= _sortbarVisibleByMaxRowNum) {
                    _adapter.setLettersVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }


    // 锁定切换按钮
    public void lockSwitchButton(boolean isLock) {
        if (null != _switchicon) {
            _switchicon.lock(isLock);
        }
    }

    // 设置切换按钮是否选中
    public void setSwitchButtonSelected(boolean select) {
        if (null != _switchicon) {
            _switchicon.setSelected(select);
        }
    }


    public void setSwitchButtonVisibility(int visibility) {
        if (null != _switchview) {
            _switchview.setVisibility(visibility);
        }
    }

    // 切换按钮点击监听器
    public void setSwitchIconListener(LSortListSwitchIcon.ILSortListSwitchIconListener listener) {
        if (null != _switchicon) {
            _switchicon.setListener(listener);
        }
    }

    // 外部设置是否显示垂直滚动条
    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        if (_list != null) {
            _list.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }


    // 外部设置搜索全部的背景色
    public void setSearchBarBackgroundColor(int color) {
        if (null != _searchBarBgView) {
            _searchBarBgView.setBackgroundColor(color);
        }
    }

    // 设置选中状态
    public void setSelector(Drawable sel) {
        if (null != _list) {
            _list.setSelector(sel);
        }
    }

    public void setSelector(int resID) {
        if (null != _list) {
            _list.setSelector(resID);
        }
    }

    /**
     * Kept in a field so that setAdapter can apply it to an adapter set later.
     */
    public void setDoSort(boolean dosort) {
        _dosort = dosort;
        if (null != _adapter) {
            _adapter.setDoSort(_dosort);
        }
    }

    public void setDoPinyin(boolean dopinyin) {
        _dopinyin = dopinyin;
        if (null != _adapter) {
            _adapter.setDoPinyin(_dopinyin);
        }
    }

    public void setSingleChecked(boolean singlecheck) {
        _singleCheck = singlecheck;
        if (null != _adapter) {
            _adapter.setSingleCheck(_singleCheck);
        }
    }

    @Deprecated
    public void setSingleCheck(boolean singlecheck) {
        _singleCheck = singlecheck;
        if (null != _adapter) {
            _adapter.setSingleCheck(_singleCheck);
        }
    }

    /**
     * Values of 0 or less leave the current limit unchanged. The default of 0 means clickItem
     * enforces no limit.
     */
    public void setMaxChecked(int maxcheck) {
        if (0 < maxcheck) {
            _maxCheck = maxcheck;
        }
    }

    public boolean getSingleCheck() {
        return _singleCheck;
    }

    /**
     * When false, clicks neither toggle rows nor reach the listeners, but the search focus is
     * still cleared. Long clicks are unaffected.
     */
    public void setCanClick(boolean canclick) {
        _canClick = canclick;
    }

    /**
     * Returns nothing. It scrolls the list to the adapter's position for the text, and -1 from the
     * adapter means no scroll.
     */
    public void getPositionByText(String target) {
        try {
            if (null != _list && null != _adapter) {
                int position = _adapter.getPositionByText(target);
                if (-1 != position) {
                    _list.setSelection(position);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    // 设置全部选中或者全部不选中
    public void setCheckedAll(boolean ischecked) {
        try {
            if (null != _adapter) {
                _adapter.setCheckedAll(ischecked);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setCheckedById(String targetID, boolean ischecked) {
        try {
            if (null != _adapter) {
                _adapter.setCheckedById(targetID, ischecked);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setCheckedByText(String targetText, boolean singlecheck) {
        if (null != _adapter) {
            _adapter.setCheckedByText(targetText, singlecheck);
        }
    }

    /**
     * Returns null when no adapter is set.
     */
    public <T> List<T> getCheckedData() {
        if (null != _adapter) {
            return _adapter.getCheckedData();
        }

        return null;
    }

    // 获取被选中的数据数量
    public int getCheckedCount() {
        // Counts the list returned by getCheckedData. It gives 0 when there is no adapter, the
        // list is null, or an exception occurs.
        try {
            if (null != _adapter) {
                List data = _adapter.getCheckedData();
                if (null != data) {
                    return data.size();
                }
            }
        } catch (Exception e) {

        } finally {

        }

        return 0;
    }

    public Object getDataById(String targetID) {
        if (null != _adapter) {
            return _adapter.getDataById(targetID);
        }

        return null;
    }

    public Object getDataByText(String targetText) {
        if (null != _adapter) {
            return _adapter.getDataByText(targetText);
        }

        return null;
    }



    public void setOnLSortListViewItemClickListener(OnLSortListViewItemClickListener listener) {
        _itemClickListener = listener;
    }

    // 不为空时，优先使用此监听器
    public void setListener(ILSortListViewListener listener) {
        _listener = listener;
    }

    /**
     * The old adapter's change listener is detached first. A null argument therefore stops
     * notifications, but _adapter and the list keep the old adapter.
     */
    public void setAdapter(LSortListAdapter adapter) {
        try {
            // 取消注册监听器
            if (null != _adapter) {
                _adapter.setOnLSortListNotifyDataSetChangedListener(null);
            }
            if (null == adapter) {
                return;
            }

            // 设置适配器
            _adapter = adapter;
            if (null != _adapter) {
                _adapter.setSingleCheck(_singleCheck);
                _adapter.setDoSort(_dosort);
                _adapter.setDoPinyin(_dopinyin);
                _adapter.setOnLSortListNotifyDataSetChangedListener(this);
                _adapter.setLettersVisibility(_lettersVisibility);

                // The default of 0.0 leaves the adapter's own letter size untouched. Because only
                // setAdapter pushes this value, setLettersTextSize must be called before it.
                if (0 < _lettersTextSize) {
                    _adapter.setLettersTextSize(_lettersTextSize);
                }
            }

            if (null != _list) {
                _list.setAdapter(adapter);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setSortBarTouchUp() {
        if (null != _bar) {
            _bar.setTouchUp();
        }
    }

    /**
     * 行数不超过指定值时隐藏排序条和首字母
     *
     * @param maxnum 最大行数
     */
    public void setSortBarVisibleByNum(int maxnum) {
        // Only stored. It takes effect at the next data change, setSortBarVisible or
        // setLettersVisibility call.
        _sortbarVisibleByMaxRowNum = maxnum;
    }

    public void setSortBarVisible(int visibility) {
        _barVisiblity = visibility;

        setSortBarVisibility();
    }

    /**
     * Updates the field as well as the view, so the next data-change reapply keeps this value.
     */
    public void setSearchVisible(int visibility) {
        _searchVisiblity = visibility;
        if (_searchBarBgView != null) {
            _searchBarBgView.setVisibility(visibility);
        }
    }

    /**
     * Toggles only the view, not _searchVisiblity. INVISIBLE counts as not visible and becomes
     * VISIBLE.
     */
    public void swichSearchVisibility() {
        if (null != _searchBarBgView) {
            if (_searchBarBgView.getVisibility() == VISIBLE) {
                _searchBarBgView.setVisibility(GONE);
            } else {
                _searchBarBgView.setVisibility(VISIBLE);
            }
        }
    }

    public void setLettersVisibility(int visibility) {
        _lettersVisibility = visibility;
        setLettersVisibility();
    }

    public void setLettersTextSize(float size) {
        _lettersTextSize = size;
    }

    public void setSortBarBackgroundColor(int color) {
        if (null != _bar) {
            _bar.setBackgroundColor(color);
        }
    }

    public void setSortBarTextColor(int color) {
        if (null != _bar) {
            _bar.setTextColor(color);
        }
    }

    public void setSortTextSelectedColor(int color) {
        if (null != _bar) {
            _bar.setTextSelectedColor(color);
        }
    }

    public void setBarTextSize(float size) {
        if (null != _bar) {
            _bar.setTextSize(size);
        }
    }

    /**
     * Listeners are unregistered before the references are dropped; afterwards most methods do
     * nothing because of their null checks.
     */
    public void OnDestroy() {
        regEvent(false);

        if (null != _adapter) {
            _adapter.setOnLSortListNotifyDataSetChangedListener(null);
        }

        _searchBarBgView = null;
        _itemClickListener = null;
        _adapter = null;
        _searchBar = null;
        _bar = null;
        _dialog = null;
        _list = null;
        _context = null;
    }

    /**
     * A null or empty letter is ignored, and -1 from the adapter means the letter has no section,
     * so the list does not scroll.
     */
    @Override
    public void onLSortListViewSideBarViewTouchingLetterChanged(String word) {
        try {
            if (null == word || "".equals(word)) {
                return;
            }

            if (null == _adapter || null == _list) {
                return;
            }

            // 该字母首次出现的位置
            int position = _adapter.getPositionForSection(word);
            if (position != -1) {
                _list.setSelection(position);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * The search field loses focus after every click, even when clicking is disabled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (_canClick) {
            clickItem(parent, view, position, id);
        }

        if (null != _searchBar) {
            _searchBar.clearSearchEditTextFocus();
        }
    }

    /**
     * Returning true consumes the long press, so the list does not also deliver a normal click for
     * it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        longClickItem(adapterView, view, i, l);

        return true;
    }

    /**
     * Called by the adapter after a data change, because the row count decides the index bar and
     * letter visibility.
     */
    @Override
    public void onLSortListNotifyDataSetChanged() {
        setSearchVisibility();
        setSortBarVisibility();
        setLettersVisibility();
    }

    @Override
    public void onLSortListViewEditViewTextChanged(String text) {
        filterData(text);
    }



    /**
     * 列表项点击事件
     */
    public interface OnLSortListViewItemClickListener {
        /**
         * listview is this widget rather than the ListView, and view is the row view as the list
         * supplied it.
         */
        void onLSortListViewItemClick(View listview, View view, boolean selected, Object data);
    }

    // 列表项点击和长按事件监听器
    public interface ILSortListViewListener {
        // 拦截事件

        void onLSortListViewItemClick(AdapterView<?> parent, View view, int position, long id, boolean selected, Object data);

        // 表项长按事件
        void onLSortListViewItemLongClick(AdapterView<?> parent, View view, int position, long id, boolean selected, Object data);
    }
}
