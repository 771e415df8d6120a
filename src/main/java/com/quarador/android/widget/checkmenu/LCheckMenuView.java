/*
 * Builds a horizontal menu bar of LImgCheckButton items inside an inner row layout and keeps one
 * selection among them. Callers add buttons with addMenuBtn, which also records each button's
 * text, tag and event value in a list kept in the same order as the row's children. When a button
 * is clicked it calls back into this view. The view then unchecks every button, checks the clicked
 * one, looks up its event value by text and passes it to the registered OnLCheckMenuClickListener.
 * The styling setters touch only buttons already added, so call them after the buttons exist;
 * OnDestroy tears the row down.
 */
package com.quarador.android.widget.checkmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LCheckMenuView extends LinearLayout implements OnLImgButtonCheckListener {

	private Context _context = null;
	/**
	 * Inner row that holds the buttons; init creates it and OnDestroy sets it to null, after which
	 * the methods that check it do nothing.
	 */
	private LinearLayout _body_rg_ll = null;

	private OnLCheckMenuClickListener _listener = null;
	/**
	 * Per-button data in the order the buttons were added, created on the first successful
	 * addMenuBtn; index i corresponds to child i of the row, which removeCheckedBtn relies on.
	 */
	private ArrayList<eventData> _edlist = null;

	public LCheckMenuView(Context context) {
		super(context);
		_context = context;
		init();
	}

	public LCheckMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}

	public LCheckMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		_context = context;
		init();
	}

	private int ischeckindex = 0;

	public int getCheckindex() {
		return ischeckindex;
	}

	public void setCheckIndex(int ischeckindex) {
		this.ischeckindex = ischeckindex;
	}

	/**
	 * Shared by all three constructors: makes this view vertical with a 50-pixel minimum height
	 * and a fixed background colour, then adds a full-width row with weight 1 to hold the buttons.
	 * Exceptions are swallowed, so a failure before the row is created leaves _body_rg_ll null and
	 * later adds are ignored.
	 */
	private void init() {
		try {
			if (null == _context) {
				return;
			}
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			this.setMinimumHeight(50);
			this.setOrientation(VERTICAL);
			this.setLayoutParams(layoutParams);
			this.setGravity(Gravity.CENTER);
			this.setBackgroundColor(Color.parseColor("#335187"));

			_body_rg_ll = new LinearLayout(_context);
			if (null != _body_rg_ll) {
				_body_rg_ll.setOrientation(HORIZONTAL);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				_body_rg_ll.setLayoutParams(lp);
				this.addView(_body_rg_ll);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Adds a button that uses one image resource for both states; a null or empty text adds
	 * nothing. Each button gets width 0 with weight 1, so the buttons split the row equally, for
	 * example four buttons take a quarter each. The eventData is appended only after the view is
	 * added, which keeps the list in step with the row's children.
	 */
	public void addMenuBtn(String text, String tag, int eventValue, Integer imgres, boolean ischecked) {
		try {
			if (null == _context) {
				return;
			}

			if (null == _body_rg_ll) {
				return;
			}

			if (null == text || "".equals(text)) {
				return;
			}

			final LImgCheckButton btn = new LImgCheckButton(_context);

			eventData ed = new eventData();
			ed.eventValue = eventValue;
			ed.value = tag;
			ed.txt = text;

			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			btn.setLayoutParams(lp);
			btn.setData(imgres, text);
			btn.setChecked(ischecked);

			btn.setEventTag(tag);
			// Routes this button's clicks to onLImgButtonCheckListener below.
			btn.setOnLImgButtonCheckListener(this);
			_body_rg_ll.addView(btn);

			if (null == _edlist) {
				_edlist = new ArrayList<eventData>();
			}
			_edlist.add(ed);
		} catch (Exception e) {
		}

	}

	/**
	 * Same as the other addMenuBtn, but with separate unchecked and checked images that setChecked
	 * switches between.
	 */
	public void addMenuBtn(String text, String tag, int eventValue, Integer imgres_nocheck, Integer imgres_ischeck,
			boolean ischecked) {
		try {
			if (null == _context) {
				return;
			}

			if (null == _body_rg_ll) {
				return;
			}

			if (null == text || "".equals(text)) {
				return;
			}

			final LImgCheckButton btn = new LImgCheckButton(_context);

			eventData ed = new eventData();
			ed.eventValue = eventValue;
			ed.value = tag;
			ed.txt = text;

			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			btn.setLayoutParams(lp);
			btn.setData(imgres_nocheck, imgres_ischeck, text);
			btn.setChecked(ischecked);

			btn.setEventTag(tag);
			btn.setOnLImgButtonCheckListener(this);
			_body_rg_ll.addView(btn);

			if (null == _edlist) {
				_edlist = new ArrayList<eventData>();
			}
			_edlist.add(ed);
		} catch (Exception e) {
		}

	}

	/**
	 * 移除唯一标识的按钮
	 * 
	 * @param tag
	 */
	public void removeCheckedBtn(String tag) {
		// A null tag removes nothing.
		if (null == tag) {
			return;
		}
		try {

			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						LImgCheckButton btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);

						if (tag.equals(btn.getEventTag())) {
							_body_rg_ll.removeViewAt(i);
							// Removes the entry at the same index, relying on _edlist and the
							// row's children being in the same order.
							_edlist.remove(i);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置选中的按至
	 * 
	 * @param index
	 */
	public void setCheckedBtn(int index) {
		// Checks the button at this child index and unchecks all others without notifying the
		// listener; a negative index, or one at or past the child count, changes nothing.
		if (index < 0) {
			return;
		}
		if (null != _body_rg_ll && index < _body_rg_ll.getChildCount()) {
			for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
				if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
					if (i == index) {
						LImgCheckButton btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);
						btn.setChecked(true);
					} else {
						LImgCheckButton btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);
						btn.setChecked(false);
					}
				}
			}
		}
	}

	/**
	 * 根据选中的菜单功能唯一标识获取按钮对象
	 * 
	 * @param tag
	 * @return
	 */
	public LImgCheckButton getCheckedBtn(String tag) {
		// Matches by tag only and returns the first match; checked state is not consulted, and a
		// null tag, no match or a missing row gives null.
		if (null == tag) {
			return null;
		}
		LImgCheckButton btn = null;
		try {
			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);

						if (tag.equals(btn.getEventTag())) {
							return btn;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setOnLCheckMenuClickListener(OnLCheckMenuClickListener listener) {
		_listener = listener;
	}

	/**
	 * 设置背影颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColorS(int color) {
		try {
			this.setBackgroundColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮文字大小
	 * 
	 * @param sp
	 */
	public void setMenuTextSize(float sp) {
		try {
			// Affects only buttons already in the row; buttons added later keep the 11sp default
			// from LImgCheckButton.init.
			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						LImgCheckButton btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);
						btn.setTextSize(sp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮方向
	 * 
	 * @param ors
	 */
	public void setMenuOrientation(int ors) {
		try {
			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						LImgCheckButton btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);
						btn.setLImgOrientation(ors);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮文字颜色
	 * 
	 * @param color
	 */
	public void setMenuTextColor(int color) {
		try {
			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						LImgCheckButton btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);
						btn.setTextColor(color);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮图片大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setMenuImgSize(int width, int height) {
		// Zero passes this check, but setImageSize ignores non-positive sizes, so the image is
		// left unchanged.
		if (width < 0 || height < 0) {
			return;
		}
		try {
			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						LImgCheckButton btn = (LImgCheckButton) _body_rg_ll.getChildAt(i);
						btn.setImageSize(width, height);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置菜单高度
	 * 
	 * @param height
	 */
	public void setMenuMinHeight(int height) {
		// Non-positive heights are ignored, keeping the 50-pixel minimum from init or the last
		// valid value.
		if (height > 0) {
			this.setMinimumHeight(height);
		}
	}

	@Override
	public Object onLImgButtonCheckListener(LImgCheckButton view, String eventTag, boolean ischecked) {
		if (null == view) {
			return null;
		}
		try {

			// With no buttons ever added there is no event data, so the click is ignored and no
			// check state changes.
			if (null == _edlist) {
				return null;
			}
			// 设置按钮状态
			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(i)).setChecked(false);
					}
				}
			}
			// Rechecks the clicked button after the loop unchecked it, leaving it the only checked
			// child.
			view.setChecked(true);

			// Finds the event data by displayed text, not by tag, so with two buttons labelled
			// alike the first one added supplies eventValue for both; the method returns null in
			// every case.
			for (int i = 0; i < _edlist.size(); i++) {
				if (null != _edlist && null != _edlist.get(i)) {
					if (view.getTextValue().equals(_edlist.get(i).txt)) {
						if (null != _listener) {
							_listener.OnLCheckMenuClickListener(view, eventTag, _edlist.get(i).eventValue);
						}
						return null;
					}
				}
			}

		} catch (Exception e) {
			// Errors are logged with Log.i and not rethrown.
			Log.i("onLImgButtonCheckListener", e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Drops the listener, context and event list, lets each button release its own references,
	 * then empties the row; afterwards adds return early and the buttons no longer handle clicks.
	 */
	public void OnDestroy() {

		regEvent(false);

		_listener = null;
		_context = null;
		_edlist = null;

		if (null != _body_rg_ll) {
			if (null != _body_rg_ll && _body_rg_ll.getChildCount() > 0) {
				for (int i = 0; i < _body_rg_ll.getChildCount(); i++) {
					if (null != _body_rg_ll.getChildAt(i) && _body_rg_ll.getChildAt(i) instanceof LImgCheckButton) {
						((LImgCheckButton) _body_rg_ll.getChildAt(i)).OnDestroy();
					}
				}
			}

			_body_rg_ll.removeAllViews();
			_body_rg_ll = null;
		}
	}

	private void regEvent(boolean isReg) {
	}

	/**
	 * Per-button record: value holds the tag, txt holds the label used to match clicks, and
	 * eventValue is the number passed to the menu listener.
	 */
	class eventData {
		public String value;
		public String txt;
		public int eventValue;
	}
}
