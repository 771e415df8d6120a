/*
 * A form row that shows a title, a divider image and a horizontal group of radio buttons filling
 * the remaining width. addRadio creates each button and stores its text, value and event number in
 * _edlist. getValue, setValue and onClick all map between a button and its record by comparing the
 * button's text, so display texts act as keys. Once init has built the three fixed children, the
 * addView overloads route any other child into the radio group. onDraw adds one-pixel border lines
 * on the sides chosen by the border flags, in show types 0 and 2 only, and OnDestroy nulls the
 * parts so most methods then return early.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.R;
import com.quarador.android.UIManager;

import java.util.ArrayList;

public class LRadioView extends LinearLayout implements ILBorderView,ILView,View.OnClickListener {

	private Context _context = null;
	
	private TextView _title_tv = null;

	private ImageView _split_border = null;

	private RadioGroup _body_rg = null;

	/**
	 * Parsed once in init to color the border paint.
	 */
	private String _borderColor = "#bfbfbf";

	/**
	 * The four flags pick which sides onDraw strokes; the setters only store them, so a change
	 * shows on the next draw.
	 */
	private boolean _isShowBorderLeft = true;

	private boolean _isShowBorderTop = true;

	private boolean _isShowBorderRight = true;

	private boolean _isShowBorderBottom = true;

	private int _titleTextColor = Color.BLACK;

	/**
	 * Title width in pixels: init sets it to 129 scaled by density, and setTitleWidth overwrites
	 * it.
	 */
	private int _titleWidth = 0;

	// 0 默认样式，1 标题右对齐并隐藏分隔线，2 标题居中并隐藏分隔线
	private int _showType = 0;

	
	
	private boolean _enabled = true;

	// radio点击事件监听器
	private OnLRadioClickListener _listener = null;

	/**
	 * 保存显示文字、更新的值和事件参数
	 */
	class eventData {
		/**
		 * txt must equal a button's text for the record to be found; value is what getValue
		 * returns and setValue matches; eventValue is passed to the click listener.
		 */
		public int eventValue;
		public String txt;
		public String value;
	}

	/**
	 * 事件处理列表
	 */
	private ArrayList<eventData> _edlist = null;

	private float _density = 1.0f;

	private Paint _paint = null;

	public LRadioView(Context context) {
		super(context);
		_context = context;
		init();
	}

	public LRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}

	public LRadioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		init();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getMD() {
		return null;
	}

	@Override
	public void setMD(String md) {

	}

	/**
	 * Takes the first checked button, then returns the value of the first record whose txt equals
	 * that button's text. If that button has no matching record, the scan stops and returns null
	 * without looking at later buttons.
	 */
	@Override
	public String getValue() {
		if (null == _edlist) {
			return null;
		}

		if (null == _body_rg) {
			return null;
		}

		for (int i = 0; i < _body_rg.getChildCount(); i++) {
			if (null != _body_rg.getChildAt(i)
					&& _body_rg.getChildAt(i) instanceof CompoundButton) {
				if (!((CompoundButton) _body_rg.getChildAt(i)).isChecked()) {
					continue;
				}

				for (int k = 0; k < _edlist.size(); k++) {
					if (((CompoundButton) _body_rg.getChildAt(i)).getText()
							.equals(_edlist.get(k).txt)) {
						return _edlist.get(k).value;
					}
				}

				break;
			}
		}

		return null;
	}

	@Override
	public void setValue(String value) {
		try {
			if (null == _body_rg) {
				return;
			}

			// A null or empty value calls check(-1) on the group before any record lookup, so this
			// works even when no radios exist.
			if (null == value || "".equals(value)) {
				_body_rg.check(-1);
				return;
			}

			if (null == _edlist) {
				return;
			}

			// The first record with an equal value wins; if no button carries its text, or no
			// record matches at all, nothing is changed.
			for (int i = 0; i < _edlist.size(); i++) {
				if (value.equals(_edlist.get(i).value)) {
					for (int k = 0; k < _body_rg.getChildCount(); k++) {
						if (null != _body_rg.getChildAt(k)
								&& _body_rg.getChildAt(k) instanceof CompoundButton
								&& ((CompoundButton) _body_rg.getChildAt(k))
										.getText().equals(_edlist.get(i).txt)) {
							// Selects through the group by the button's id rather than by calling
							// setChecked on the button.
							_body_rg.check(_body_rg.getChildAt(k).getId());
							return;
						}
					}
					return;
				}
			}
		} catch (Exception e) {
		} finally {
		}

	}

	@Override
	public void OnDestroy() {
		// Removes the click listener from every button before the fields are nulled, so later
		// clicks no longer reach onClick.
		regEvent(false);
		_paint = null;
		_listener = null;
		_split_border = null;
		_body_rg = null;
		_title_tv = null;
		_borderColor = null;
		_context = null;
	}

	public void setTitleTextColor(int _titleTextColor) {
		this._titleTextColor = _titleTextColor;
		if (null != _title_tv) {
			_title_tv.setTextColor(_titleTextColor);
		}
	}

	public void setTitle(String title) {
		if (null != _title_tv) {
			_title_tv.setText(title);
		}
	}

	public void setTitleGravity(int gravity) {
		if(null != _title_tv){
			_title_tv.setGravity(gravity);
		}
	}
	
	public void setBodyGravity(int gravity) {

	}

	public void setTitleTextSize(float size) {
		if (null != _title_tv) {
			_title_tv.setTextSize(size);
		}
	}
	
	public void setBodyTextColor(int color) {
		
	}

	@Override
	public void setMinimumHeight(int minHeight) {
		// The argument is scaled by density; for example, 40 at density 1.5 becomes 60 pixels.
		super.setMinimumHeight((int) (minHeight * _density));
	}

	public void setBodyTextSize(float size) {
	}

	/**
	 * The divider shares the title's visibility, so a hidden title leaves no separator behind.
	 */
	public void setTitleVisible(int visible) {
		if (null != _title_tv) {
			_title_tv.setVisibility(visible);
		}

		if (null != _split_border) {
			_split_border.setVisibility(visible);
		}
	}

	public void setTitleWidth(int titleWidth) {
		try {
			// For example, 100 at density 2.0 gives a 200-pixel title; the margins set below are a
			// plain 1 pixel, not scaled as they are in init.
			_titleWidth = (int) (titleWidth * _density);

			if (null != _title_tv) {
				LayoutParams layout = new LayoutParams(_titleWidth,
						LayoutParams.FILL_PARENT);
				layout.setMargins(1, 1, 0, 1);
				_title_tv.setLayoutParams(layout);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setTitleBackgroundColor(int color) {
		if (null != _title_tv) {
			_title_tv.setBackgroundColor(color);
		}
	}

	/**
	 * 
	 * @param showType
	 *            显示类型
	 *            <p>
	 *            <b>0</b>默认样式，标题带背景
	 *            </p>
	 *            <p>
	 *            <b>1</b>标题无背景、右对齐，隐藏分隔线
	 *            </p>
	 *            <p>
	 *            <b>2</b>标题无背景、居中，隐藏分隔线
	 *            </p>
	 */
	public void setShowType(int showType) {
		try {

			_showType = showType;

			// Type 0 only restores the title background; it does not reset the gravity or the
			// divider visibility that types 1 and 2 change.
			if (_showType == 0) {
				if (null != _title_tv) {
					_title_tv
							.setBackgroundResource(R.drawable.ltextview_background);
				}
			} else if (1 == _showType) {
				if (null != _title_tv) {
					_title_tv.setBackgroundDrawable(null);
					_title_tv.setGravity(Gravity.RIGHT); // 字体内容右对齐
				}

				if (null != _split_border) {
					_split_border.setVisibility(View.GONE);
				}

			} else if (2 == _showType) {
				if (null != _title_tv) {
					_title_tv.setBackgroundDrawable(null);
					_title_tv.setGravity(Gravity.CENTER); // 字体内容居中
				}

				if (null != _split_border) {
					_split_border.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enables or disables the group and every one of its children, without calling the base
		// implementation.
		if (null != _body_rg) {
			_body_rg.setEnabled(enabled);
			for (int i = 0; i < _body_rg.getChildCount(); i++) {
				_body_rg.getChildAt(i).setEnabled(enabled);
			}
		}
	}

	public void setBorderVisibility(boolean isShowBorderLeft,
			boolean isShowBorderTop, boolean isShowBorderRight,
			boolean isShowBorderBottom) {
		_isShowBorderLeft = isShowBorderLeft;
		_isShowBorderTop = isShowBorderTop;
		_isShowBorderRight = isShowBorderRight;
		_isShowBorderBottom = isShowBorderBottom;
	}

	/**
	 * 添加radio对象
	 * 
	 * @param text
	 *            显示文字
	 * @param value
	 *            对应的值
	 * @param eventValue
	 *            事件参数
	 */
	public void addRadio(String text, String value, int eventValue) {
		try {

			if (null == _context) {
				return;
			}

			if (null == _body_rg) {
				return;
			}

			// Null or empty text is rejected because the text is the key that links a button to
			// its record; the value may be null.
			if (null == text || "".equals(text)) {
				return;
			}

			RadioButton ctrl = new RadioButton(_context);
			eventData ed = new eventData();
			ed.eventValue = eventValue;
			ed.value = value;
			ed.txt = text;

			ctrl.setText(text);
			ctrl.setTextColor(Color.parseColor("#000000"));

			ctrl.setOnClickListener(this);

			_body_rg.setGravity(Gravity.CENTER_VERTICAL);

			LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Added straight to the group, bypassing this class's addView overrides.
			_body_rg.addView(ctrl, layout);

			if (null == _edlist) {
				_edlist = new ArrayList<eventData>();
			}

			_edlist.add(ed);
		} catch (Exception e) {
		} finally {
		}
	}

	public void setOnLRadioClickListener(OnLRadioClickListener listener) {
		_listener = listener;
	}

	private void init() {

		try {
			_paint = new Paint();
			if (null != _paint) {
				_paint.setAntiAlias(true);
				_paint.setColor(Color.parseColor(_borderColor));
			}

			_density = FrameworkManager.getInstance().getDensity();
			// For example, density 2.0 gives a 258-pixel title column.
			_titleWidth = (int) (129 * _density);

			if (null == _context) {
				return;
			}

			// Needed so the layout calls onDraw and the border lines get drawn.
			setWillNotDraw(false);
			setOrientation(LinearLayout.HORIZONTAL);

			_title_tv = new TextView(_context);
			if (null != _title_tv) {
				LayoutParams layout = new LayoutParams(_titleWidth,
						LayoutParams.FILL_PARENT);
				layout.setMargins((int) (1 * _density), (int) (1 * _density),
						0, (int) (1 * _density));

				// _showType is still 0 here, so the title always starts with the background and
				// centered text.
				if (_showType == 0) {
					_title_tv
							.setBackgroundResource(R.drawable.ltextview_background);
					_title_tv.setGravity(Gravity.CENTER);
				}

				_title_tv.setText("标题");
				_title_tv.setTextColor(_titleTextColor);
				_title_tv.setTextSize(UIManager.getInstance().FontSize17);

				addView(_title_tv, layout);
			}

			_split_border = new ImageView(_context);
			if (null != _split_border) {
				if (1 == _showType) {
					_split_border.setVisibility(View.GONE);
				}

				_split_border.setScaleType(ImageView.ScaleType.FIT_XY);
				_split_border.setImageResource(R.drawable.ltextview_border);
				addView(
						_split_border,
						new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.FILL_PARENT));
			}

			// The group is created last: while it is still null, every addView call above goes to
			// the base layout, and afterwards the overrides send other children into it.
			_body_rg = new RadioGroup(_context);
			if (null != _body_rg) {
				_body_rg.setOrientation(LinearLayout.HORIZONTAL);

				LayoutParams layout = new LayoutParams(0,
						LayoutParams.FILL_PARENT);
				// Zero width with weight 1 makes the group take whatever width the title and
				// divider leave.
				layout.weight = 1;
				addView(_body_rg, layout);
			}

		} catch (Exception e) {
		} finally {
		}

	}

	private void regEvent(boolean isEvent) {
		// Each button's listener is cleared, then set back to this view only when isEvent is true.
		if (null == _body_rg || _body_rg.getChildCount() <= 0) {
			return;
		}

		for (int i = 0; i < _body_rg.getChildCount(); i++) {
			if (null != _body_rg.getChildAt(i)
					&& _body_rg.getChildAt(i) instanceof CompoundButton) {
				_body_rg.getChildAt(i).setOnClickListener(null);

				if (isEvent) {
					_body_rg.getChildAt(i).setOnClickListener(this);
				}
			}
		}

	}

	@Override
	public void addView(View child) {
		// In all five overloads, a child goes into the group only when the group exists and the
		// child is not one of the three fixed parts; otherwise it goes to this layout.
		if (null != _body_rg && child != _body_rg && child != _title_tv
				&& child != _split_border) {
			_body_rg.addView(child);
		} else {
			super.addView(child);
		}
	}

	@Override
	public void addView(View child, int index) {
		if (null != _body_rg && child != _body_rg && child != _title_tv
				&& child != _split_border) {
			_body_rg.addView(child, index);
		} else {
			super.addView(child, index);
		}
	}

	@Override
	public void addView(View child, int width, int height) {
		if (null != _body_rg && child != _body_rg && child != _title_tv
				&& child != _split_border) {
			_body_rg.addView(child, width, height);
		} else {
			super.addView(child, width, height);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (null != _body_rg && child != _body_rg && child != _title_tv
				&& child != _split_border) {
			_body_rg.addView(child, params);
		} else {
			super.addView(child, params);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (null != _body_rg && child != _body_rg && child != _title_tv
				&& child != _split_border) {
			_body_rg.addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public void setShowBorderLeft(boolean isShowBorderLeft) {
		_isShowBorderLeft = isShowBorderLeft;
	}

	@Override
	public void setShowBorderTop(boolean isShowBorderTop) {
		_isShowBorderTop = isShowBorderTop;
	}

	@Override
	public void setShowBorderRight(boolean isShowBorderRight) {
		_isShowBorderRight = isShowBorderRight;
	}

	@Override
	public void setShowBorderBottom(boolean isShowBorderBottom) {
		_isShowBorderBottom = isShowBorderBottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);

			// Type 1 draws no border.
			if (0 == _showType || 2 == _showType) {

				if (null != _paint) {
					if (_isShowBorderLeft)
						canvas.drawLine(0, 0, 0, getHeight(), _paint);
					if (_isShowBorderTop)
						canvas.drawLine(0, 0, getWidth(), 0, _paint);
					// The right and bottom lines sit at width - 1 and height - 1 so they fall
					// inside the view, for example at x = 299 for a 300-pixel width.
					if (_isShowBorderRight)
						canvas.drawLine(getWidth() - 1, 0, getWidth() - 1,
								getHeight(), _paint);
					if (_isShowBorderBottom)
						canvas.drawLine(0, getHeight() - 1, getWidth() - 1,
								getHeight() - 1, _paint);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void onClick(View v) {
		if (null == v) {
			return;
		}

		try {
			if (null == _edlist) {
				return;
			}

			// Matches the clicked button to its record by text; with duplicate texts, the first
			// record's eventValue is reported, and only when a listener is set.
			if (v instanceof RadioButton) {
				RadioButton temp = (RadioButton) v;
				for (int i = 0; i < _edlist.size(); i++) {
					if (null == _edlist.get(i)) {
						continue;
					}

					if (temp.getText().equals(_edlist.get(i).txt)) {
						if (null != _listener) {
							_listener.onLRadioClick(LRadioView.this,
									_edlist.get(i).eventValue);
						}

						return;
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

}
