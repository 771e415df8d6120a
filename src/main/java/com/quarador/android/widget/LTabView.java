/*
 * Builds a framed container whose top strip holds a horizontally scrolling row of selectable text
 * tabs and a right-hand group of action buttons, and whose body is an inner content layout that
 * takes the children added to the view once it exists. init assembles the whole view tree once per
 * constructor. The public add, remove and show methods then insert or toggle views inside the tab
 * row and the action group. Tabs, title blocks and most action buttons carry an LTabViewData tag
 * whose type field drives how onTouch gives press feedback and how onClick updates selection,
 * cycles image states and forwards an eventValue to the registered OnLTabViewClickListener. Most
 * methods catch exceptions and log them only when the debugger flag is set.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.R;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 类名: LTabView 
 * 
 * 作用：(废弃)标签View。
 * */
@Deprecated
public class LTabView extends LinearLayout implements OnClickListener,
		OnTouchListener {

	/**
	 * 上下文
	 * */
	private Context _context = null;

	/**
	 * 父容器
	 * */
	private LinearLayout _view = null;

	/**
	 * 子容器
	 * */
	private LinearLayout _cview = null;

	/**
	 * 标签体左侧
	 * */
	private ImageView _left_iv = null;

	/**
	 * 标题体
	 * */
	private LinearLayout _title_body_ll = null;

	/**
	 * 标签切换体
	 * */
	private LinearLayout _tab_body_ll = null;

	/**
	 * 自定义扩展控件体
	 * */
	private LinearLayout _extend_button_body_ll = null;

	/**
	 * 自定义扩展控件文本块
	 * */
	private TextView _extend_button_tv = null;

	/**
	 * 搜索控件
	 * */
	private LinearLayout _search_button_ll = null;

	/**
	 * 返回控件
	 * */
	private LinearLayout _return_button_ll = null;

	/**
	 * 数量显示控件
	 * */
	private LinearLayout _number_button_ll = null;

	/**
	 * 关闭控件
	 * */
	private LinearLayout _close_button_ll = null;

	/**
	 * 无标题模式的顶部边框
	 * */
	private LinearLayout _no_title_topborder_ll = null;

	/**
	 * 事件侦听
	 * */
	private OnLTabViewClickListener _listener = null;

	/**
	 * 统计
	 * */
	private int _count = 0;
	/**
	 * Layout size of the outer frame _view; both start as MATCH_PARENT and are read only when init
	 * builds the tree.
	 */
	private int _width = LinearLayout.LayoutParams.MATCH_PARENT;
	private int _height = LinearLayout.LayoutParams.MATCH_PARENT;
	/**
	 * Starting orientation of _cview, the content area; later changes go through the
	 * setOrientation override.
	 */
	private int _orientation = LinearLayout.VERTICAL;
	/**
	 * Mode set by setType, distinct from LTabViewData.type. In mode 0, tabs get plain split images
	 * and keep their own selected flag. In mode 1, new tabs are forced unselected and get arrow
	 * splits, selection changes leave backgrounds alone, and a tab click removes every child to
	 * the right of the clicked tab.
	 */
	private int _typy = 0;

	/**
	 * 搜索事件值
	 * */
	private int _searchButtonEventValue = -1;

	/**
	 * 退回事件值
	 * */
	private int _returnButtonEventValue = -8;

	/**
	 * 关闭事件值
	 * */
	private int _closeButtonEventValue = -9;

	/**
	 * Read by init to decide whether the title strip or the plain top border starts visible; it is
	 * true until setShowTitle runs, so a freshly built view shows the title strip.
	 */
	private boolean _showtitle = true;
	/**
	 * Screen density from FrameworkManager, used to turn dp sizes in the builders into pixels; the
	 * int casts truncate, so a 5 dp margin at density 1.5 becomes 7 px.
	 */
	private float _density = 1.0f;

	/**
	 * Each constructor stores the context before init, because init and every builder method
	 * create their child views from _context.
	 */
	public LTabView(Context context) {
		super(context);
		this._context = context;
		init();
	}

	/**
	 * Used by layout inflation; XML children arrive after init has run, so the addView overrides
	 * send them into the content area.
	 */
	public LTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		init();
	}

	/**
	 * The LinearLayout super constructor can call setOrientation from XML attributes before init
	 * runs, which is why that override checks _cview for null.
	 */
	public LTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
		init();
	}

	/**
	 * Builds the tree in a fixed order: the outer vertical _view, then the title strip, the
	 * title-less top border, the bordered content row and the bottom border. _view goes in through
	 * super.addView, bypassing the redirecting overrides. Every other method reaches the tree
	 * through the fields filled here, so this must complete first.
	 */
	public void init() {
		try {
			// Density is read first so the builders that scale by it see the real value rather
			// than the 1.0 default.
			_density = FrameworkManager.getInstance().getDensity();
			_view = new LinearLayout(this._context);
			if (null != _view) {
				_view.setLayoutParams(new LinearLayout.LayoutParams(
						this._width, this._height));
				_view.setOrientation(LinearLayout.VERTICAL);
				super.addView(_view);

				// Title strip: a left corner image, a weighted middle column and a right corner
				// image, laid out horizontally; hidden when _showtitle is false.
				_title_body_ll = new LinearLayout(this._context);
				if (null != _title_body_ll) {
					_title_body_ll.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					_title_body_ll.setOrientation(LinearLayout.HORIZONTAL);
					if (!_showtitle) {
						_title_body_ll.setVisibility(View.GONE);
					}
					_view.addView(_title_body_ll);

					/*
					 * 标题体 start
					 */

					/*
					 * 左边角块 start
					 */
					LinearLayout l1 = new LinearLayout(this._context);
					l1.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					l1.setOrientation(LinearLayout.HORIZONTAL);
					_title_body_ll.addView(l1);
					// Kept as a field because addSwitchButton and changeSwitchButtonUI swap its
					// image between selected and unselected to follow the state of the first tab.
					_left_iv = new ImageView(this._context);
					if (null != _left_iv) {
						_left_iv.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						_left_iv.setImageResource(R.drawable.ltabview_tab_left_unselected);
						l1.addView(_left_iv);
					}
					/*
					 * 左边角块 end
					 */

					/*
					 * 标签切换体 start
					 */
					LinearLayout l2 = new LinearLayout(this._context);
					// Width 0 with weight 1 makes the middle column take all width left after the
					// two corner images.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					param.weight = 1;
					l2.setLayoutParams(param);
					l2.setOrientation(LinearLayout.VERTICAL);
					_title_body_ll.addView(l2);

					/*
					 * 顶部 start
					 */
					LinearLayout l3 = new LinearLayout(this._context);
					l3.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					l3.setOrientation(LinearLayout.HORIZONTAL);
					l2.addView(l3);
					ImageView img = new ImageView(this._context);
					img.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// FIT_XY stretches the top edge image across the whole column width.
					img.setScaleType(ScaleType.FIT_XY);
					img.setImageResource(R.drawable.ltabview_tab_top);
					l3.addView(img);
					/*
					 * 顶部 end
					 */

					/*
					 * 主体部分 start
					 */
					LinearLayout l4 = new LinearLayout(this._context);
					// Height 0 with weight 1 lets the tab row fill the column height below the top
					// edge image.
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 0);
					param2.weight = 1;
					l4.setLayoutParams(param2);
					l4.setBackgroundResource(R.drawable.ltabview_tab_unselected);
					l4.setOrientation(LinearLayout.HORIZONTAL);
					l2.addView(l4);

					// Only the tab row scrolls. The action group is a sibling of the scroll view,
					// so its buttons stay in place at the right while tabs scroll. setFillViewport
					// stretches the row when its tabs are narrower than the viewport.
					HorizontalScrollView horizontalScrollView = new HorizontalScrollView(
							this._context);
					LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					param3.weight = 1;
					horizontalScrollView.setLayoutParams(param3);
					horizontalScrollView.setFillViewport(true);
					l4.addView(horizontalScrollView);

					// Every tab and title block is a direct child of _tab_body_ll. The indexes
					// used by setSwitchButtonSelected, changeSwitchButtonUI and the mode 1 pruning
					// in onClick all count these children, title blocks included.
					_tab_body_ll = new LinearLayout(this._context);
					if (null != _tab_body_ll) {
						_tab_body_ll.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						_tab_body_ll.setOrientation(LinearLayout.HORIZONTAL);
						horizontalScrollView.addView(_tab_body_ll);
					}

					// Action button group. Search, return, number and text buttons are inserted at
					// index 0, and the close button is appended. As a result, the most recently
					// inserted one is leftmost, and close stays at the far right.
					_extend_button_body_ll = new LinearLayout(this._context);
					if (null != _extend_button_body_ll) {
						_extend_button_body_ll.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
						_extend_button_body_ll.setOrientation(LinearLayout.HORIZONTAL);
						l4.addView(_extend_button_body_ll);
					}
					/*
					 * 主体部分 end
					 */

					/*
					 * 标签切换体 end
					 */

					/*
					 * 右边角块 start
					 */
					LinearLayout l5 = new LinearLayout(this._context);
					l5.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					l5.setOrientation(LinearLayout.HORIZONTAL);
					_title_body_ll.addView(l5);
					ImageView img5 = new ImageView(this._context);
					img5.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					img5.setImageResource(R.drawable.ltabview_tab_right);
					l5.addView(img5);
					/*
					 * 右边角块 end
					 */

					/*
					 * 标题体 end
					 */
				}
				/*
				 * 无标题模式的顶部边框 start
				 */
				_no_title_topborder_ll = new LinearLayout(this._context);
				// Plain top edge shown only while the title strip is hidden; setShowTitle keeps
				// exactly one of the two visible.
				if (null != _no_title_topborder_ll) {
					_no_title_topborder_ll.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					_no_title_topborder_ll.setOrientation(LinearLayout.HORIZONTAL);
					if (_showtitle) {
						_no_title_topborder_ll.setVisibility(View.GONE);
					}
					_view.addView(_no_title_topborder_ll);

					ImageView img = new ImageView(this._context);
					img.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					img.setScaleType(ScaleType.FIT_XY);
					img.setImageResource(R.drawable.ltabview_tab_top);
					_no_title_topborder_ll.addView(img);
				}
				/*
				 * 无标题模式的顶部边框 end
				 */

				LinearLayout l = new LinearLayout(this._context);
				// The middle row takes all vertical space left after the top strip or border and
				// the bottom border, via height 0 and weight 1.
				LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0);
				param1.weight = 1;
				l.setLayoutParams(param1);
				l.setOrientation(LinearLayout.HORIZONTAL);
				_view.addView(l);

				/*
				 * 左侧边框 start
				 */
				LinearLayout l6 = new LinearLayout(this._context);
				l6.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				l6.setOrientation(LinearLayout.HORIZONTAL);
				l.addView(l6);
				ImageView img6_left = new ImageView(this._context);
				img6_left.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				img6_left.setScaleType(ScaleType.FIT_XY);
				img6_left.setImageResource(R.drawable.ltabview_left);
				l6.addView(img6_left);
				/*
				 * 左侧边框 end
				 */

				/*
				 * 内容域 start
				 */
				_cview = new LinearLayout(this._context);
				// Content area: width 0 and weight 1 between the side border images, with a white
				// background and orientation from _orientation. The addView, removeAllViews and
				// setOrientation calls on this view are redirected here.
				if (null != _cview) {
					LinearLayout.LayoutParams paramsize = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					paramsize.weight = 1;
					_cview.setLayoutParams(paramsize);
					_cview.setBackgroundColor(Color.parseColor("#ffffff"));
					_cview.setOrientation(this._orientation);
					l.addView(_cview);
				}
				/*
				 * 内容域 end
				 */

				/*
				 * 右侧边框 start
				 */
				LinearLayout l7 = new LinearLayout(this._context);
				l7.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				l7.setOrientation(LinearLayout.HORIZONTAL);
				l.addView(l7);
				ImageView img7 = new ImageView(this._context);
				img7.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				img7.setScaleType(ScaleType.FIT_XY);
				img7.setImageResource(R.drawable.ltabview_right);
				l7.addView(img7);
				/*
				 * 右侧边框 end
				 */

				/*
				 * 底部边框 start
				 */
				LinearLayout l8 = new LinearLayout(this._context);
				l8.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				l8.setOrientation(LinearLayout.HORIZONTAL);
				_view.addView(l8);
				ImageView img2 = new ImageView(this._context);
				img2.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				img2.setScaleType(ScaleType.FIT_XY);
				img2.setImageResource(R.drawable.ltabview_bottom);
				l8.addView(img2);
				/*
				 * 底部边框 end
				 */
			}
		} catch (Exception ex) {
			// A failure while building is swallowed, and logged only in debug mode, leaving the
			// tree partly built. Later methods check the containers they use for null or catch the
			// resulting exception.
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 是否显示标题体
	 * 
	 * @param show
	 */
	public void setShowTitle(boolean show) {
		// The flag is stored even though init has already run. The two views are toggled together
		// so exactly one top edge shows: the tab strip or the plain border.
		this._showtitle = show;
		if (show) {
			if (null != _title_body_ll) {
				_title_body_ll.setVisibility(View.VISIBLE);
			}
			if (null != _no_title_topborder_ll) {
				_no_title_topborder_ll.setVisibility(View.GONE);
			}
		} else {
			if (null != _title_body_ll) {
				_title_body_ll.setVisibility(View.GONE);
			}
			if (null != _no_title_topborder_ll) {
				_no_title_topborder_ll.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置类型
	 * 
	 * 0标签，1选择
	 * */
	public void setType(int type) {
		// Only stored. It affects tabs created after the call (split image and forced unselected
		// state) and selection and click handling from then on. Existing tab views are left as
		// built.
		this._typy = type;
	}

	/**
	 * Changes the orientation of the content area only; the outer view keeps its own. If the
	 * LinearLayout constructor calls this from XML before _cview exists, the value is dropped and
	 * _orientation applies instead.
	 */
	@Override
	public void setOrientation(int orientation) {
		if (null != _cview) {
			_cview.setOrientation(orientation);
		}
	}

	/**
	 * 设置事件侦听
	 * */
	public void setOnLTabViewClickListener(OnLTabViewClickListener listener) {
		// Holds one listener at most; a later call replaces it, and null stops notifications
		// because onClick checks for null before calling.
		this._listener = listener;
	}

	/**
	 * Both removal overrides clear only the content area, so the frame, tabs and action buttons
	 * survive; with _cview null they do nothing.
	 */
	@Override
	public void removeAllViewsInLayout() {
		if (null != this._cview) {
			_cview.removeAllViewsInLayout();
		}
	}

	@Override
	public void removeAllViews() {
		if (null != this._cview) {
			_cview.removeAllViewsInLayout();
			_cview.removeAllViews();
		}
	}

	/**
	 * 设置默认选择控件
	 * */
	public void setSwitchButtonSelected(int index) {
		// Selects the tab at a child index without notifying the listener; only flags and visuals
		// change, through changeSwitchButtonUI. An index past the end returns quietly. A negative
		// index gets a null child from getChildAt and also returns.
		try {
			if (null == this._tab_body_ll) {
				return;
			}
			if (index > _tab_body_ll.getChildCount() - 1) {
				return;
			}
			View v = _tab_body_ll.getChildAt(index);
			if (null == v || null == v.getTag()) {
				return;
			}
			LTabViewData data = (LTabViewData) v.getTag();
			if (null == data) {
				return;
			}
			// With a title block at index 0 and tabs after it, index 0 ends up selecting the tab
			// at index 1. Consecutive title blocks keep the recursion going until a tab or the end
			// of the row.
			if (5 == data.type) {// 标题块，默认选中下一个
				setSwitchButtonSelected(index + 1);
			} else {
				changeSwitchButtonUI(data);
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 删除切换控件。
	 * 
	 * eventValue 事件值
	 * */
	public void removeSwitchButton(int eventValue) {
		// Removes only the first child whose eventValue matches, scanning left to right;
		// duplicates further right stay. Its click listener is cleared before removal. No other
		// tab is selected in its place. Title blocks keep the default eventValue of -1, so a call
		// with -1 can match a title before any tab.
		try {
			if (null == this._tab_body_ll) {
				return;
			}
			int size = _tab_body_ll.getChildCount();
			for (int i = 0; i < size; i++) {
				View v = _tab_body_ll.getChildAt(i);
				if (null == v || null == v.getTag()) {
					continue;
				}
				LTabViewData data = (LTabViewData) v.getTag();
				if (null == data) {
					continue;
				}
				if (eventValue == data.eventValue) {
					v.setOnClickListener(null);
					_tab_body_ll.removeView(v);
					break;
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 增加切换标签控件
	 * */
	public void addSwitchButton(LTabViewData data) {
		// Appends a tab at the right end of the row and routes its clicks to onClick; tabs get no
		// touch listener. The corner image is then refreshed from the first child, because it sits
		// next to that child.
		try {
			if (null == data) {
				return;
			}
			if (null == this._tab_body_ll) {
				return;
			}
			LinearLayout l = getTabButton(data);
			if (null != l) {
				l.setOnClickListener(this);
				_tab_body_ll.addView(l);
			}

			/*
			 * 变更第一个标签的左边颜色
			 */
			View v = _tab_body_ll.getChildAt(0);
			if (null != v && null != v.getTag()
					&& v.getTag() instanceof LTabViewData) {
				LTabViewData d = (LTabViewData) v.getTag();
				if (null != d) {
					if (5 == d.type || 1 == _typy) {// 标题块
						this._left_iv
								.setImageResource(R.drawable.ltabview_tab_left_unselected);
					} else if (d.selected) {
						this._left_iv
								.setImageResource(R.drawable.ltabview_tab_left_selected);
					}
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 增加切换标签控件
	 * 
	 * selected 是否选中
	 * */
	public void addSwitchButton(String text, int eventValue, int width,
			boolean selected) {
		// Null or empty text adds nothing. mutilClick makes onClick report every click of this
		// tab, even when it is already selected. width becomes the text's layout width in pixels,
		// without density scaling.
		try {
			if (null == text || "".equals(text)) {
				return;
			}
			LTabViewData data = new LTabViewData();
			data.text = text;
			data.selected = selected;
			data.mutilClick = true;
			data.width = width;
			data.eventValue = eventValue;
			addSwitchButton(data);
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 增加扩展控件
	 * */
	public void addExtendButton(LTabViewData data) {
		// Inserted at index 0, so each new text button appears left of the earlier ones. It gets
		// both listeners, so onTouch can tint its text while it is pressed.
		try {
			if (null == data) {
				return;
			}
			if (null == this._extend_button_body_ll) {
				return;
			}
			LinearLayout l = getExtendButton(data);
			if (null != l) {
				l.setOnClickListener(this);
				l.setOnTouchListener(this);
				_extend_button_body_ll.addView(l, 0);
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 增加扩展控件
	 * */
	public void addExtendButton(String text, int eventValue) {
		// The default text width of 80 is used directly as pixels, not scaled by density.
		addExtendButton(text, eventValue, 80);
	}

	/**
	 * 增加扩展控件
	 * */
	public void addExtendButton(String text, int eventValue, int width) {
		// Null or empty text adds nothing; the other fields keep the LTabViewData defaults until
		// getExtendButton sets the type, view and click flag.
		try {
			if (null == text || "".equals(text)) {
				return;
			}
			LTabViewData data = new LTabViewData();
			data.text = text;
			data.eventValue = eventValue;
			data.width = width;
			addExtendButton(data);
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 增加扩展控件
	 * */
	public void addExtendButton(String text, int eventValue, int width,
			boolean mutilClick) {
		try {
			if (null == text || "".equals(text)) {
				return;
			}
			LTabViewData data = new LTabViewData();
			data.text = text;
			data.eventValue = eventValue;
			data.width = width;
			data.mutilClick = mutilClick;
			addExtendButton(data);
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 增加扩展切换控件
	 * */
	public void addExtendButton(int[] images, int[] values) {
		// Builds an image button that cycles through states: images[i] is shown while values[i] is
		// the current event value. It needs at least two images and arrays of equal length;
		// otherwise nothing is added. The first pair is the starting state.
		try {
			if (null == images) {
				return;
			}
			if (1 >= images.length) {
				return;
			}
			if (null == values) {
				return;
			}
			if (images.length != values.length) {
				return;
			}
			if (null == this._extend_button_body_ll) {
				return;
			}
			LTabViewData data = new LTabViewData();
			data.eventValue = values[0];
			// Both arrays are copied into lists on the data object, which onClick walks to find
			// the next state.
			data.eventValues = new ArrayList<Integer>();
			for (int i = 0, j = values.length; i < j; i++) {
				data.eventValues.add(values[i]);
			}
			data.switchimg = new ArrayList<Integer>();
			for (int i = 0, j = images.length; i < j; i++) {
				data.switchimg.add(images[i]);
			}
			LinearLayout l = getExtendSwitchButton(data);
			if (null != l) {
				l.setOnClickListener(this);
				l.setOnTouchListener(this);
				_extend_button_body_ll.addView(l, 0);
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 设置标题
	 * */
	public void setTitle(int imgid, String text, float textsize, int textcolor,
			int gravity) {
		// Replaces the title block: the scan from the right removes the rightmost existing title,
		// then the new one is appended after everything in the row. Its position therefore depends
		// on call order. Null or empty text makes getTitleView return null, so such a call only
		// removes the old title.
		try {
			if (null == this._tab_body_ll) {
				return;
			}
			for (int i = _tab_body_ll.getChildCount() - 1; i >= 0; i--) {
				View v = _tab_body_ll.getChildAt(i);
				if (null == v || null == v.getTag()) {
					continue;
				}
				LTabViewData data = (LTabViewData) v.getTag();
				if (null == data) {
					continue;
				}
				if (5 == data.type) {
					_tab_body_ll.removeViewAt(i);
					break;
				}
			}

			LinearLayout l = getTitleView(imgid, text, textsize, textcolor,
					gravity);
			if (null != l) {
				_tab_body_ll.addView(l);
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 设置关闭事件值
	 * */
	public void setCloseButtonEventValue(int eventValue) {
		// Stores the value for a close button not yet built and also patches the tag of an
		// existing one, so the new value applies on the next click either way.
		try {
			this._closeButtonEventValue = eventValue;
			if (null == this._close_button_ll) {
				return;
			}
			if (null == this._close_button_ll.getTag()) {
				return;
			}
			LTabViewData data = (LTabViewData) _close_button_ll.getTag();
			if (null == data) {
				return;
			}
			data.eventValue = eventValue;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 是否显示关闭按钮
	 * */
	public void setShowCloseButton(boolean show) {
		// The close button is created on first show and after that only toggled between VISIBLE
		// and GONE; hiding keeps the view and its event value. It is appended at the end of the
		// action group, and later additions go in at index 0, so it stays rightmost.
		try {
			if (null == this._extend_button_body_ll) {
				return;
			}
			if (show) {
				if (null == _close_button_ll) {
					_close_button_ll = getExtendCloseButton();
					if (null != _close_button_ll) {
						_extend_button_body_ll.addView(_close_button_ll,
								_extend_button_body_ll.getChildCount());
						_close_button_ll.setOnClickListener(this);
						_close_button_ll.setOnTouchListener(this);
					}
				}
				if (null != _close_button_ll) {
					_close_button_ll.setVisibility(View.VISIBLE);
				}
			} else {
				if (null != _close_button_ll) {
					_close_button_ll.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 设置搜索事件值
	 * */
	public void setSearchButtonEventValue(int eventValue) {
		try {
			// Same two-step update as the close value: future search buttons read the field, and
			// an existing one has its tag rewritten.
			this._searchButtonEventValue = eventValue;
			if (null == this._search_button_ll) {
				return;
			}
			if (null == this._search_button_ll.getTag()) {
				return;
			}
			LTabViewData data = (LTabViewData) _search_button_ll.getTag();
			if (null == data) {
				return;
			}
			data.eventValue = eventValue;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 获取搜索事件的值
	 * */
	public int getSearchButtonEventValue() {
		return this._searchButtonEventValue;
	}

	/**
	 * 是否显示搜索按钮
	 * */
	public void setShowSearchButton(boolean show) {
		// Same lazy create-then-toggle scheme as the close button, but the search button goes in
		// at index 0, to the left of anything already in the group.
		try {
			if (null == this._extend_button_body_ll) {
				return;
			}
			if (show) {
				if (null == _search_button_ll) {
					_search_button_ll = getExtendSearchButton();
					if (null != _search_button_ll) {
						_extend_button_body_ll.addView(_search_button_ll, 0);
						_search_button_ll.setOnClickListener(this);
						_search_button_ll.setOnTouchListener(this);
					}
				}
				if (null != _search_button_ll) {
					_search_button_ll.setVisibility(View.VISIBLE);
				}
			} else {
				if (null != _search_button_ll) {
					_search_button_ll.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 设置返回事件值
	 * */
	public void setReturnButtonEventValue(int eventValue) {
		try {
			// Same two-step update for the return button: the field for later creation, the tag
			// for an existing button.
			this._returnButtonEventValue = eventValue;
			if (null == this._return_button_ll) {
				return;
			}
			if (null == this._return_button_ll.getTag()) {
				return;
			}
			LTabViewData data = (LTabViewData) _return_button_ll.getTag();
			if (null == data) {
				return;
			}
			data.eventValue = eventValue;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 获取返回事件值
	 * */
	public int getReturnButtonEventValue() {
		return this._returnButtonEventValue;
	}

	/**
	 * 是否显示返回按钮
	 * */
	public void setShowReturnButton(boolean show) {
		// Inserted at index 0 like search and number, so of these, the one first shown most
		// recently sits leftmost.
		try {
			if (null == this._extend_button_body_ll) {
				return;
			}
			if (show) {
				if (null == _return_button_ll) {
					_return_button_ll = getExtendReturnButton();
					if (null != _return_button_ll) {
						_extend_button_body_ll.addView(_return_button_ll, 0);
						_return_button_ll.setOnClickListener(this);
						_return_button_ll.setOnTouchListener(this);
					}
				}
				if (null != _return_button_ll) {
					_return_button_ll.setVisibility(View.VISIBLE);
				}
			} else {
				if (null != _return_button_ll) {
					_return_button_ll.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 是否显示数量按钮
	 * */
	public void setShowNumberButton(boolean show) {
		// The count badge takes _count when created, so a setNumber call made earlier is
		// reflected. It has no tag and no listeners, so touches and clicks on it do nothing.
		try {
			if (null == this._extend_button_body_ll) {
				return;
			}
			if (show) {
				if (null == _number_button_ll) {
					_number_button_ll = getExtendNumberButton(this._count);
					if (null != _number_button_ll) {
						_extend_button_body_ll.addView(_number_button_ll, 0);
					}
				}
				if (null != _number_button_ll) {
					_number_button_ll.setVisibility(View.VISIBLE);
				}
			} else {
				if (null != _number_button_ll) {
					_number_button_ll.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/**
	 * 设置数量
	 * */
	public void setNumber(int count) {
		// Updates the badge text in place when the badge exists; otherwise the value waits in
		// _count. For example, setNumber(3) followed by setShowNumberButton(true) shows 3.
		this._count = count;
		if (null != this._extend_button_tv) {
			this._extend_button_tv.setText(String.valueOf(this._count));
		}
	}

	/**
	 * UI变更
	 * */
	private boolean changeSwitchButtonUI(LTabViewData data) {
		// Marks the tab whose id matches data selected and every other tab unselected. Returns
		// true only when the target was not already selected, which is what onClick uses to decide
		// whether a tab without mutilClick reports. Matching uses the per-instance UUID id, not
		// eventValue, so two tabs with equal event values stay distinct.
		if (null == data) {
			return false;
		}
		try {
			if (null == this._tab_body_ll) {
				return false;
			}
			boolean change = false;
			for (int i = 0, size = _tab_body_ll.getChildCount(); i < size; i++) {
				View v = _tab_body_ll.getChildAt(i);
				if (null == v) {
					continue;
				}
				LTabViewData d = (LTabViewData) v.getTag();
				// Title blocks and untagged children are skipped, but i still counts them, so the
				// index 0 corner check refers to the first child of the whole row.
				if (null == d || d.type != 0) {
					continue;
				}
				if (data.id.equals(d.id)) {
					// For example, clicking the already selected tab gives false, and clicking an
					// unselected one gives true.
					change = d.selected ? false : true;
					d.selected = true;
					// In mode 1 only the flag changes here. Backgrounds stay as built, which for
					// mode 1 tabs is the unselected one, because getTabButton cleared the flag.
					if (1 == _typy) {
						continue;// 只支持单选
					}
					if (null != this._left_iv) {// 左边
						if (0 == i) {
							this._left_iv
									.setImageResource(R.drawable.ltabview_tab_left_selected);
						} else {
							this._left_iv
									.setImageResource(R.drawable.ltabview_tab_left_unselected);
						}
					}
					// data.view is the background layout from getTabButton. data and d are
					// normally the same object, since onClick passes the clicked view's own tag.
					data.view.setBackgroundResource(R.drawable.ltabview_tab_selected);
				} else {
					if (d.selected) {
						d.selected = false;
						if (1 == _typy) {
							continue;// 只支持单选
						}
						d.view.setBackgroundResource(R.drawable.ltabview_tab_unselected);
					}
				}
			}
			return change;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return false;
	}

	@Override
	public void addView(View child) {
		// All five addView overloads send children into the content area once it exists. _cview
		// itself, and any child added while _cview is null (for example after OnDestroy), go to
		// this view directly.
		if (null != _cview && child != _cview) {
			_cview.addView(child);
		} else {
			super.addView(child);
		}
	}

	@Override
	public void addView(View child, int index) {
		if (null != _cview && child != _cview) {
			_cview.addView(child, index);
		} else {
			super.addView(child, index);
		}
	}

	@Override
	public void addView(View child, int width, int height) {
		if (null != _cview && child != _cview) {
			_cview.addView(child, width, height);
		} else {
			super.addView(child, width, height);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (null != _cview && child != _cview) {
			_cview.addView(child, params);
		} else {
			super.addView(child, params);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (null != _cview && child != _cview) {
			_cview.addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	/**
	 * Drops the listener, context and view references and clears the click and touch listeners on
	 * the action buttons; views already in the tree stay attached. Afterwards most methods return
	 * early on their null checks, addView falls back to this view, and getExtendNumberButton
	 * returns null because the context is gone.
	 */
	public void OnDestroy() {
		this._listener = null;
		this._cview = null;
		this._left_iv = null;
		this._tab_body_ll = null;
		this._extend_button_body_ll = null;
		this._extend_button_tv = null;
		if (null != this._return_button_ll) {
			_return_button_ll.setOnClickListener(null);
		}
		this._return_button_ll = null;
		if (null != this._search_button_ll) {
			_search_button_ll.setOnClickListener(null);
		}
		this._search_button_ll = null;
		if (null != this._number_button_ll) {
			_number_button_ll.setOnClickListener(null);
		}
		this._number_button_ll = null;
		if (null != this._close_button_ll) {
			_close_button_ll.setOnTouchListener(null);
			_close_button_ll.setOnClickListener(null);
		}
		this._close_button_ll = null;
		this._no_title_topborder_ll = null;
		this._title_body_ll = null;
		this._context = null;
	}

	@Override
	protected void onFinishInflate() {
		// Moves every direct child other than the frame into the content area. It scans from the
		// last child and inserts each at index 0, so the original order survives: with children A
		// and B, B is placed first and A then goes in front of it, giving A, B.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View view = getChildAt(i);
			if (_view == view) {
				continue;
			}
			this.removeView(view);
			if (null != _cview) {
				_cview.addView(view, 0);
			}
		}
		super.onFinishInflate();
	}

	/*
	 * OnTouchListener start
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives press feedback from the tag. ACTION_DOWN applies the pressed look and ACTION_UP
		// restores the normal one, by type: 0 tints the tab text in view1, 3 tints the text
		// button's TextView, 1 and 4 swap the background drawable, and 2 swaps the close image.
		// Types 5 and 6, and other actions, change nothing. Every path returns false, so the event
		// is not consumed and the click listener still fires.
		try {
			if (null == v) {
				return false;
			}
			if (null == v.getTag()) {
				return false;
			}
			if (!(v.getTag() instanceof LTabViewData)) {
				return false;
			}
			LTabViewData data = (LTabViewData) v.getTag();
			if (null == data || null == data.view) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (data.type == 0) {
					((TextView) data.view1).setTextColor(Color
							.parseColor("#b3b3b3"));
				} else if (1 == data.type) {
					((ViewGroup) data.view)
							.setBackgroundResource(data.touchDownImg);
				} else if (2 == data.type) {
					((ImageView) data.view).setImageResource(data.touchDownImg);
				} else if (3 == data.type) {
					((TextView) data.view).setTextColor(Color
							.parseColor("#b3b3b3"));
				} else if (4 == data.type) {
					((ViewGroup) data.view)
							.setBackgroundResource(data.touchDownImg);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (data.type == 0) {
					((TextView) data.view1).setTextColor(Color
							.parseColor("#2a2b2b"));
				} else if (1 == data.type) {
					((ViewGroup) data.view)
							.setBackgroundResource(data.touchUpImg);
				} else if (2 == data.type) {
					((ImageView) data.view).setImageResource(data.touchUpImg);
				} else if (3 == data.type) {
					((TextView) data.view).setTextColor(Color
							.parseColor("#2a2b2b"));
				} else if (4 == data.type) {
					((ViewGroup) data.view)
							.setBackgroundResource(data.touchUpImg);
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return false;
	}

	/*
	 * OnTouchListener end
	 */

	/*
	 * OnClickListener start
	 */
	@Override
	public void onClick(View v) {
		// Handles every tagged button in three steps. Tabs first update selection. Then the
		// listener gets the button's eventValue if the selection changed or mutilClick is set.
		// Finally, image switch buttons advance to their next state.
		try {
			if (null == v) {
				return;
			}
			if (null == v.getTag()) {
				return;
			}
			LTabViewData data = (LTabViewData) v.getTag();
			if (null == data) {
				return;
			}
			boolean change = false;
			// Only tabs run selection logic; for every other type change stays false, and
			// reporting depends on mutilClick alone.
			if (data.type == 0) {
				change = changeSwitchButtonUI(data);

				/*
				 * 单选模式赋值删除其它标签。
				 */
				if (1 == _typy && null != this._tab_body_ll) {
					// Scanning from the right, children are removed until the clicked tab is
					// reached, so clicking the second of four tabs leaves only the first two.
					// Title blocks to its right are removed too.
					for (int i = this._tab_body_ll.getChildCount() - 1; i >= 0; i--) {
						View vt = _tab_body_ll.getChildAt(i);
						if (null != vt) {
							if (v == vt) {
								break;
							} else {
								vt.setOnClickListener(null);
								_tab_body_ll.removeView(vt);
							}
						}
					}
				}
			}
			// The listener receives the clicked view and the eventValue from before the type 6
			// advance below, that is, the state that was showing when clicked.
			if (null != this._listener) {
				if (change) {
					this._listener.onLTabViewClick(this, v, data.eventValue);
				} else if (data.mutilClick) {
					this._listener.onLTabViewClick(this, v, data.eventValue);
				}
			}
			// Cycles to the next state, wrapping after the last. With values 10, 20, 30 and
			// current value 30, the click reports 30, then the value becomes 10 and the first
			// image is shown. The int comparison unboxes each entry, and the first match wins, so
			// a repeated value always continues from its first occurrence.
			if (6 == data.type) {
				for (int i = 0, size = data.eventValues.size(); i < size; i++) {
					if (data.eventValue == data.eventValues.get(i)) {
						if (i == data.eventValues.size() - 1) {
							data.eventValue = data.eventValues.get(0);
							if (null != data.view) {
								((ImageView) data.view)
										.setImageResource(data.switchimg.get(0));
							}
						} else {
							data.eventValue = data.eventValues.get(i + 1);
							if (null != data.view) {
								((ImageView) data.view)
										.setImageResource(data.switchimg
												.get(i + 1));
							}
						}
						break;
					}
				}
			}
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
	}

	/*
	 * OnClickListener end
	 */

	/**
	 * 增加切换扩展按钮
	 * */
	private LinearLayout getExtendSwitchButton(LTabViewData data) {
		// Wraps one ImageView showing the first image in a centred layout with a 5 dp left margin.
		// Type 6 and mutilClick make onClick report every click and then cycle the image.
		if (null == data) {
			return null;
		}
		try {
			LinearLayout l = new LinearLayout(this._context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			param.setMargins((int) (5 * _density), 0, 0, 0);
			l.setLayoutParams(param);
			l.setOrientation(LinearLayout.HORIZONTAL);
			l.setGravity(Gravity.CENTER);

			ImageView iv = new ImageView(this._context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setImageResource(data.switchimg.get(0));
			l.addView(iv);

			data.mutilClick = true;
			data.type = 6;
			data.view = iv;
			l.setTag(data);
			return l;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 增加标题
	 * */
	private LinearLayout getTitleView(int imgid, String text, float textsize,
			int textcolor, int gravity) {
		// Builds the title block as an optional icon followed by a weighted text area; weight 1 on
		// the block lets it take spare width in the tab row. The tag is a fresh LTabViewData of
		// type 5, which setTitle, setSwitchButtonSelected and addSwitchButton use to recognise
		// titles. No click listener is attached.
		if (null == text || "".equals(text)) {
			return null;
		}
		try {
			LinearLayout l1 = new LinearLayout(this._context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			param.weight = 1;
			l1.setLayoutParams(param);
			l1.setGravity(Gravity.CENTER_VERTICAL);
			l1.setOrientation(LinearLayout.HORIZONTAL);
			// Only a positive resource id adds the icon; 0 or a negative value gives a text-only
			// title.
			if (0 < imgid) {
				ImageView iv = new ImageView(this._context);
				LinearLayout.LayoutParams iv_param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				iv_param.setMargins(0, 0, (int) (5 * _density), 0);
				iv.setLayoutParams(iv_param);
				iv.setImageResource(imgid);
				l1.addView(iv);
			}
			LinearLayout l2 = new LinearLayout(this._context);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			param1.weight = 1;
			l2.setLayoutParams(param1);
			/*
			 * 控制垂直 start
			 */
			if (gravity <= 0) {
				gravity = Gravity.LEFT;
			}
			// The horizontal part comes from the caller, or LEFT when none is given, and vertical
			// centring is always added: RIGHT, 5, becomes 5 | 16 = 21.
			gravity |= Gravity.CENTER_VERTICAL;
			/*
			 * 控制垂直 end
			 */
			l2.setGravity(gravity);
			l2.setOrientation(LinearLayout.HORIZONTAL);
			l1.addView(l2);
			TextView tv2 = new TextView(this._context);
			tv2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Any non-zero int counts as a colour. Zero falls back to the default text colour here.
			if (0 != textcolor) {
				tv2.setTextColor(textcolor);
			} else {
				tv2.setTextColor(Color.parseColor("#2a2b2b"));
			}
			// A size of 0 or below uses the shared FontSize18 from UIManager; setTextSize reads
			// the value as sp.
			if (0 < textsize) {
				tv2.setTextSize(textsize);
			} else {
				tv2.setTextSize(UIManager.getInstance().FontSize18);
			}
			tv2.setText(text);
			l2.addView(tv2);
			LTabViewData lt = new LTabViewData();
			lt.type = 5;
			l1.setTag(lt);
			return l1;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 增加扩展按钮
	 * */
	private LinearLayout getExtendButton(LTabViewData data) {
		// Builds a text button from a left edge image and a stretchable middle holding the text.
		// The text's width is data.width in pixels, and an ellipsis ends text that does not fit.
		// Type 3 with view set to the TextView lets onTouch tint the text, and forced mutilClick
		// means every click is reported.
		try {
			LinearLayout l1 = new LinearLayout(this._context);
			l1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			l1.setOrientation(LinearLayout.HORIZONTAL);

			ImageView iv = new ImageView(this._context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			iv.setImageResource(R.drawable.ltabview_extend_button_left);
			l1.addView(iv);

			LinearLayout l2 = new LinearLayout(this._context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			param.weight = 1;
			l2.setLayoutParams(param);
			l2.setOrientation(LinearLayout.HORIZONTAL);
			l2.setBackgroundResource(R.drawable.ltabview_extend_button_middle);
			l2.setGravity(Gravity.CENTER);
			l1.addView(l2);
			TextView tv = new TextView(this._context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(data.width,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setTextSize(UIManager.getInstance().FontSize18);
			tv.setEllipsize(TruncateAt.END);
			tv.setTextColor(Color.parseColor("#2a2b2b"));
			tv.setGravity(Gravity.CENTER);
			tv.setText(data.text);
			l2.addView(tv);
			data.mutilClick = true;
			data.type = 3;
			data.view = tv;
			l1.setTag(data);
			return l1;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 增加扩展关闭按钮
	 * */
	private LinearLayout getExtendCloseButton() {
		// Close button: an image inside a centred layout with a 5 dp left margin. Its event value
		// is copied from _closeButtonEventValue at creation, and later changes reach it through
		// setCloseButtonEventValue. Type 2 makes onTouch swap the image between the close and
		// close_down drawables.
		try {
			LinearLayout l1 = new LinearLayout(this._context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			param.setMargins((int) (5 * _density), 0, 0, 0);
			l1.setLayoutParams(param);
			l1.setOrientation(LinearLayout.HORIZONTAL);
			l1.setGravity(Gravity.CENTER);

			ImageView iv = new ImageView(this._context);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setImageResource(R.drawable.ltabview_tab_close);
			l1.addView(iv);

			LTabViewData data = new LTabViewData();
			data.eventValue = this._closeButtonEventValue;
			data.mutilClick = true;
			data.type = 2;
			data.view = iv;
			data.touchDownImg = R.drawable.ltabview_tab_close_down;
			data.touchUpImg = R.drawable.ltabview_tab_close;
			l1.setTag(data);
			return l1;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 增加扩展搜索按钮
	 * */
	private LinearLayout getExtendSearchButton() {
		// The search button is a bare layout whose background is the icon. Type 1 makes onTouch
		// swap that background while pressed. The event value is copied from
		// _searchButtonEventValue at creation.
		try {
			LinearLayout l1 = new LinearLayout(this._context);
			l1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			l1.setOrientation(LinearLayout.HORIZONTAL);
			l1.setBackgroundResource(R.drawable.ltabview_tab_search);

			LTabViewData data = new LTabViewData();
			data.eventValue = this._searchButtonEventValue;
			data.mutilClick = true;
			data.type = 1;
			data.view = l1;
			data.touchDownImg = R.drawable.ltabview_tab_search_down;
			data.touchUpImg = R.drawable.ltabview_tab_search;
			l1.setTag(data);
			return l1;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 增加扩展退回按钮
	 * */
	private LinearLayout getExtendReturnButton() {
		// Built like the search button but typed 4; onTouch treats types 1 and 4 the same way.
		try {
			LinearLayout l1 = new LinearLayout(this._context);
			l1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			l1.setOrientation(LinearLayout.HORIZONTAL);
			l1.setBackgroundResource(R.drawable.ltabview_tab_return);

			LTabViewData data = new LTabViewData();
			data.eventValue = this._returnButtonEventValue;
			data.mutilClick = true;
			data.type = 4;
			data.view = l1;
			data.touchDownImg = R.drawable.ltabview_tab_return_down;
			data.touchUpImg = R.drawable.ltabview_tab_return;
			l1.setTag(data);
			return l1;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 增加扩展数量按钮
	 * */
	private LinearLayout getExtendNumberButton(int count) {
		// Builds the count badge and keeps its TextView in _extend_button_tv, which setNumber
		// updates. Sizes are dp scaled by _density: at density 2.0 the badge text is 40 px high
		// and 52 to 72 px wide, with an 8 px top and 4 px right margin.
		try {
			if (null == this._context) {
				return null;
			}
			LinearLayout l1 = new LinearLayout(this._context);
			l1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			l1.setGravity(Gravity.RIGHT);
			l1.setBackgroundResource(R.drawable.ltabview_tab_number);
			l1.setOrientation(LinearLayout.HORIZONTAL);
			this._extend_button_tv = new TextView(this._context);
			if (null != this._extend_button_tv) {
				LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						(int) (20 * _density));
				tp.setMargins(0, (int) (4 * _density), (int) (2 * _density), 0);
				this._extend_button_tv.setLayoutParams(tp);
				this._extend_button_tv
						.setBackgroundResource(R.drawable.ltabview_tab_number_num);
				this._extend_button_tv.setEllipsize(TruncateAt.MARQUEE);
				this._extend_button_tv.setGravity(Gravity.CENTER);
				this._extend_button_tv.setEnabled(false);
				this._extend_button_tv.setMaxWidth((int) (36 * _density));
				this._extend_button_tv.setMinWidth((int) (26 * _density));
				this._extend_button_tv.setSingleLine(true);
				this._extend_button_tv.setText(String.valueOf(count));
				this._extend_button_tv.setTextColor(Color.parseColor("#d7d9de"));
				this._extend_button_tv.setTextSize(UIManager.getInstance().FontSize15);
				this._extend_button_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				l1.addView(this._extend_button_tv);
			}
			return l1;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 标签按钮
	 * */
	private LinearLayout getTabButton(LTabViewData data) {
		// Builds a tab as a weighted background layout holding the text, followed by a split
		// image. data.view is the background layout that changeSwitchButtonUI repaints, and
		// data.view1 is the TextView that onTouch tints. In mode 1 the tab always starts
		// unselected, whatever flag the caller set.
		try {
			if (1 == _typy) {// 单选
				data.selected = false;
			}
			if (null == this._context) {
				return null;
			}
			LinearLayout l1 = new LinearLayout(this._context);
			l1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			l1.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout l2 = new LinearLayout(this._context);
			LinearLayout.LayoutParams kd = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT);
			kd.weight = 1;
			l2.setLayoutParams(kd);
			l2.setOrientation(LinearLayout.HORIZONTAL);
			l2.setGravity(Gravity.CENTER);
			if (data.selected) {
				l2.setBackgroundResource(R.drawable.ltabview_tab_selected);
			} else {
				l2.setBackgroundResource(R.drawable.ltabview_tab_unselected);
			}
			l1.addView(l2);
			TextView tv = new TextView(this._context);
			tv.setLayoutParams(new LinearLayout.LayoutParams(data.width,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			tv.setTextSize(UIManager.getInstance().FontSize18);
			tv.setEllipsize(TruncateAt.END);
			tv.setTextColor(Color.parseColor("#2a2b2b"));
			tv.setGravity(Gravity.CENTER);
			tv.setText(data.text);
			l2.addView(tv);

			LinearLayout l3 = new LinearLayout(this._context);
			l3.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			l3.setOrientation(LinearLayout.HORIZONTAL);
			l1.addView(l3);

			ImageView iv1 = new ImageView(this._context);
			iv1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// The split image follows the mode: plain split for 0, arrow for 1, and none for any
			// other value, which leaves the ImageView empty.
			if (_typy == 0) {
				iv1.setImageResource(R.drawable.ltabview_tab_split);
			} else if (1 == _typy) {
				iv1.setImageResource(R.drawable.ltabview_tab_split_arrow);
			}
			iv1.setScaleType(ScaleType.FIT_XY);
			l3.addView(iv1);
			data.view = l2;
			data.view1 = tv;
			data.type = 0;
			l1.setTag(data);
			return l1;
		} catch (Exception ex) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", this.getClass()
						.getName());
			}
		} finally {

		}
		return null;
	}

	/**
	 * 类名: OnLTabViewClickListener 作用：点击侦听。
	 * */
	public interface OnLTabViewClickListener {

		/**
		 * 方法名: onLTabViewClick 参数：View tabView, View v, int eventValue
		 * 类型：void 作用：处理点击。
		 * */
		public void onLTabViewClick(View tabView, View v, int eventValue);
	}

	/**
	 * 类名: LTabViewData 作用：标签数据
	 * */
	class LTabViewData {
		/**
		 * Random per-instance id; changeSwitchButtonUI matches tabs by it, so each tab stays
		 * distinct even when event values repeat.
		 */
		public String id = UUID.randomUUID().toString();
		/**
		 * When true, onClick reports every click; when false, only clicks that changed tab
		 * selection.
		 */
		public boolean mutilClick = false;
		/**
		 * Value passed to the listener. For type 6 it is the current state, rewritten on each
		 * click.
		 */
		public int eventValue = -1;
		/**
		 * Used as the text view's layout width in pixels by the tab and text button builders.
		 */
		public int width = 0;
		public String text = null;
		/**
		 * Defaults to true, so a tab built from data whose flag was never set starts selected,
		 * except in mode 1.
		 */
		public boolean selected = true;
		/**
		 * The view whose look changes with state: the background layout for tabs, the TextView for
		 * text buttons, the ImageView for close and switch buttons, and the button layout itself
		 * for search and return.
		 */
		public View view = null;
		/**
		 * Set only for tabs, holding the TextView that onTouch tints.
		 */
		public View view1 = null;
		/**
		 * Kind of control: 0 tab, 1 search, 2 close, 3 text button, 4 return, 5 title, 6 image
		 * switch; onTouch and onClick branch on it.
		 */
		public int type = 0;
		/**
		 * Drawables that onTouch applies on press and release for types 1, 2 and 4.
		 */
		public int touchDownImg = 0;
		public int touchUpImg = 0;
		/**
		 * Images for a type 6 button, index-aligned with eventValues.
		 */
		public ArrayList<Integer> switchimg = null;
		/**
		 * Private, yet read and written by the enclosing view, which Java allows for members of a
		 * nested class.
		 */
		private ArrayList<Integer> eventValues = null;
	}
}
