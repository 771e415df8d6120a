/*
 * Shows one month as a seven-column GridView inside a ScrollView, and lets callers move between
 * months and attach per-month data. The constructors build the view tree first and then load the
 * current month. The shared state is currentYear, a 0-based currentMonth, currentDay, a cache of
 * month data keyed by year followed by the 1-based month, and the styling fields. Every month
 * change goes through getCalendarData, which hands the fields to LCalendarGridAdapter, and then
 * through refAttribute, which pushes the style and the cached data for the shown month and asks
 * the adapter to redraw. NextMonth, PreMonth and CurrentMonth (also reached from tagged buttons in
 * onClick and from optional horizontal flings) report each new month to the listener, and cell
 * clicks turn a day label and grid position into a full date for it.
 */
package com.quarador.android.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 日程控件
 */
public class LCalendarView extends LinearLayout implements ILCalendarView, OnItemClickListener, OnClickListener,
		OnItemLongClickListener, OnTouchListener {

	/**
	 * Used to build every child view; the view factories below return null when it is null.
	 */
	private Context _context = null;
	private GridView calendar_gridview = null;

	/**
	 * Keyed by the year followed by the 1-based month with no separator, e.g. 2024 and March give
	 * "20243"; filled by setMonthData and read by refAttribute for the shown month.
	 */
	private Map<String, EntityBean> MonthDataCache = null;
	private Calendar iCalendar = null;
	private LCalendarGridAdapter calendar_gadapter = null;
	private int currentYear;
	/**
	 * 0-based like Calendar.MONTH (January is 0); getMonth, the listener callbacks and the cache
	 * key all add 1.
	 */
	private int currentMonth;
	private int currentDay;
	private OnLCalendarClickLintener icalOnClickLintener = null;
	/**
	 * Passed to the adapter on every refAttribute; setType(1) resets the two heights to the phone
	 * values 80 and 35.
	 */
	private int MinHeight = 80;
	private int WeekTitleMinHeight = 45;
	/**
	 * Each setter clears the other of this pair; if both were set, refAttribute would use the
	 * image.
	 */
	private Integer WeekTitleBackGroundImg = R.drawable.lcalendar_week_bg;
	private Integer WeekTitleBackGroundColor = null;
	/**
	 * 0 by default; only the value 1 changes behavior.
	 */
	private Integer _type = 0;

	/**
	 * Exists only while fling navigation is enabled; onTouch reads it.
	 */
	private GestureDetector gestureDetector;
	private OnGestureListener onGestureListener = null;

	/**
	 * 指定日历类型 若传入值为1 则为手机模式 暂没有别的模式
	 */
	public void setType(Integer type) {
		this._type = type;
		// Any value other than 1 is stored but leaves the sizes, the image and the adapter's type
		// as they were, so setting 0 after 1 keeps phone mode.
		if (1 == _type) {
			WeekTitleBackGroundImg = R.drawable.lcalendar_phone_week_title_bg;
			MinHeight = 80;
			WeekTitleMinHeight = 35;
		}
		refAttribute();
	}

	/**
	 * 获取日历类型 默认为0
	 */
	public Integer getType() {
		return _type;
	}

	public LCalendarView(Context context) {
		super(context);
		_context = context;
		init();
	}

	public LCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// initView must run first: getCalendarData attaches the new adapter only when
		// calendar_gridview already exists.
		initView();
		initCalendar();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		try {
			// fillViewport makes the inner layout stretch to the ScrollView's height, so a short
			// grid still fills the view.
			ScrollView scrollview = new ScrollView(_context);
			scrollview.setFillViewport(true);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			scrollview.setLayoutParams(params);
			LinearLayout okscrollview_layout = new LinearLayout(_context);
			okscrollview_layout.setOrientation(VERTICAL);
			okscrollview_layout.setLayoutParams(
					new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			scrollview.addView(okscrollview_layout);

			if (calendar_gridview == null) {
				// The -1 values mean unset to getGridView (no background, gravity or weight); 7
				// gives one column per weekday.
				calendar_gridview = getGridView(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, -1, 0, 0, 0, 0, -1,
						-1.0f, 7);
			}
			if (calendar_gridview != null) {
				calendar_gridview.setLayoutParams(params);
				okscrollview_layout.addView(calendar_gridview);
			}

			super.addView(scrollview);
			regEvent(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

		}
	}

	private void initCalendar() {
		if (iCalendar == null) {
			iCalendar = Calendar.getInstance();
		}
		if (iCalendar != null) {
			currentYear = iCalendar.get(Calendar.YEAR);
			currentMonth = iCalendar.get(Calendar.MONTH);
			currentDay = iCalendar.get(Calendar.DATE);
			// This runs before MonthDataCache exists, so the first refresh skips cached data.
			getCalendarData(currentYear, currentMonth + 1);
		}
		if (MonthDataCache == null) {
			MonthDataCache = new HashMap<String, EntityBean>();
		}
	}

	private void getCalendarData(Integer year, Integer month) {
		// The arguments only decide whether to continue (non-null, positive, month at most 12);
		// the adapter itself is given currentYear and the 0-based currentMonth.
		if (year == null)
			return;
		if (month == null)
			return;
		if (year <= 0)
			return;
		if (month <= 0)
			return;
		if (2100 < (1900 > year ? 1901 : year))
			year = 2100;
		if (12 < month)
			return;

		// The adapter is created on first use and is attached to the grid only if a grid exists.
		if (calendar_gadapter == null) {
			calendar_gadapter = new LCalendarGridAdapter(_context);
			if (calendar_gridview != null)
				calendar_gridview.setAdapter(calendar_gadapter);
		}

		if (calendar_gadapter != null) {
			calendar_gadapter.setCurrentDay(currentDay);
			calendar_gadapter.setIcal(iCalendar);
			calendar_gadapter.getweek(currentYear, currentMonth);
			refAttribute();
		}
	}

	private void refAttribute() {
		try {
			if (calendar_gridview != null) {
				if (calendar_gadapter != null) {

					// Same key shape as in setMonthData: year 2024 with currentMonth 2 gives
					// "20243".
					String map_key = "" + currentYear + ((currentMonth + 1));
					if (MonthDataCache != null) {
						// With an empty cache the adapter keeps its earlier content; otherwise a
						// month without an entry passes null.
						if (MonthDataCache.size() > 0) {
							EntityBean rs = MonthDataCache.get(map_key);
							calendar_gadapter.setCalendar_content_rs(rs);
						}
					}
					// 设置手机样式
					if (1 == _type) {
						calendar_gadapter.setType(1);
					}
					// 设置item最小高度
					calendar_gadapter.setMinHeight(MinHeight);
					// 设置 星期标杆最小高度
					calendar_gadapter.setWeekTitleMinHeight(WeekTitleMinHeight);
					// 设置 星期标杆背景图片
					if (null != WeekTitleBackGroundImg) {
						calendar_gadapter.setWeekTitleBackGroundImg(WeekTitleBackGroundImg);
					} else if (null != WeekTitleBackGroundColor) {
						calendar_gadapter.setWeekTitleBackGroundColor(WeekTitleBackGroundColor);
					}
					calendar_gadapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		} finally {

		}
	}

	/**
	 * 指定item最小高度
	 * 
	 * @param minHeight
	 */
	public void setMinHeightToItem(int minHeight) {
		MinHeight = minHeight;
		refAttribute();
	}

	/**
	 * 设指定定 星期标杆最小高度
	 * 
	 * @param minHeight
	 */
	public void setMinHeightToWeekTitle(int minHeight) {
		WeekTitleMinHeight = minHeight;
		refAttribute();
	}

	/**
	 * 设置 星期标杆背景图片
	 * 
	 * @param resId
	 */
	public void setWeekTitleBackGroundImg(int resId) {
		WeekTitleBackGroundImg = resId;
		WeekTitleBackGroundColor = null;
		refAttribute();
	}

	/**
	 * 设置 星期标杆背景颜色
	 * 
	 * @param backgroundColor
	 */
	public void setWeekTitleBackGroundColor(int backgroundColor) {
		WeekTitleBackGroundColor = backgroundColor;
		// The image has to be cleared, because refAttribute applies the color only when no image
		// is set.
		WeekTitleBackGroundImg = null;
		refAttribute();
	}

	/**
	 * 指定某月的数据 在refAttribute中 根据 key 取出 指定月份数据并附加到日历item中
	 * 
	 * @param year
	 * @param month
	 * @param rs
	 */
	@Override
	public void setMonthData(int year, int month, EntityBean rs) {
		try {
			// Accepts years 1971 to 2099 and months 1 to 12 with non-empty data; anything else is
			// dropped without notice.
			if (1970 >= year || 2100 <= year || 0 >= month || 12 < month || null == rs || rs.size() <= 0) {
				return;
			}
			if (MonthDataCache != null) {
				String monthstr = "" + month;
				String map_key = year + monthstr;
				// Replaces earlier data for the same month; it appears at once only when it is the
				// displayed month.
				MonthDataCache.put(map_key, rs);
			}
			refAttribute();
		} catch (Exception e) {
		} finally {

		}
	}

	/**
	 * 设置当前月份 此法只为正常显示日历 未附带数据
	 */
	public void setCheckedMonth(int yearInt, int monthInt) {
		if (yearInt <= 0 || monthInt <= 0 || 12 < monthInt) {
			return;
		}
		// Years below 1900 become 1901 and years above 2100 become 2100; 1900 itself passes
		// unchanged.
		if (1900 > yearInt)
			yearInt = 1901;
		if (2100 < yearInt)
			yearInt = 2100;
		currentYear = yearInt;
		// Unlike NextMonth and PreMonth, no listener is called, and currentDay is kept.
		currentMonth = monthInt - 1;
		getCalendarData(yearInt, monthInt);
	}

	/**
	 * 下一个月
	 * 
	 */
	@Override
	public void NextMonth() {
		// December wraps to January of the next year, e.g. currentMonth 11 of 2023 becomes 0 of
		// 2024 and the listener gets (2024, 1).
		if (currentMonth == 11) {
			currentMonth = 0;
			currentYear += 1;
		} else {
			currentMonth += 1;
		}
		getCalendarData(currentYear, currentMonth + 1);
		if (icalOnClickLintener != null) {
			icalOnClickLintener.onLCalendarChangeMonth(currentYear, currentMonth + 1);
		}

	}

	/**
	 * 上一个月
	 * 
	 */
	@Override
	public void PreMonth() {
		// January goes back to December of the previous year.
		if (currentMonth == 0) {
			currentYear -= 1;
			currentMonth = 11;
		} else {
			currentMonth -= 1;
		}
		getCalendarData(currentYear, currentMonth + 1);
		if (icalOnClickLintener != null) {
			icalOnClickLintener.onLCalendarChangeMonth(currentYear, currentMonth + 1);
		}
	}

	/**
	 * 指定是否使用滑动手势切换月份
	 */
	public void setCanGlideLintener(boolean CanGlide) {
		if (calendar_gridview != null) {
			if (CanGlide) {
				onGestureListener = new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						// Every fling is reported as consumed, whether or not it changed the
						// month.
						boolean flag = true;
						float x = e2.getX() - e1.getX();
						// A horizontal fling of more than 60 pixels changes the month. A swipe to
						// the right shows the previous month and a swipe to the left shows the
						// next one.
						if (x > 60) {
							PreMonth();
						} else if (x < -60) {
							NextMonth();
						}
						return flag;
					}
				};
				calendar_gridview.setOnTouchListener(this);
				// Disabling nulls the detector, so enabling again builds a fresh one with the new
				// listener.
				if (gestureDetector == null) {
					gestureDetector = new GestureDetector(_context, onGestureListener);
				}
			} else {
				calendar_gridview.setOnTouchListener(null);
				gestureDetector = null;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Installed only while gestureDetector exists; a false result lets the GridView handle the
		// event itself.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 跳转到本月
	 * 
	 */
	@Override
	public void CurrentMonth() {
		// iCalendar is created at construction and not refreshed, so this returns to the month
		// that was current then; currentDay is not updated.
		if (iCalendar == null) {
			iCalendar = Calendar.getInstance();
		}
		if (iCalendar != null) {
			currentYear = iCalendar.get(Calendar.YEAR);
			currentMonth = iCalendar.get(Calendar.MONTH);
		}
		getCalendarData(currentYear, currentMonth + 1);
		if (icalOnClickLintener != null) {
			icalOnClickLintener.onLCalendarChangeMonth(currentYear, currentMonth + 1);
		}
	}

	/**
	 * 获得当前设置的年
	 * 
	 */
	public int getYear() {
		return currentYear;
	}

	/**
	 * 获得当前设置的月
	 * 
	 */
	public int getMonth() {
		return currentMonth + 1;
	}

	private void regEvent(boolean b) {
		if (calendar_gridview != null) {
			// Both handlers are cleared first, so passing false leaves the grid with none.
			calendar_gridview.setOnItemClickListener(null);
			calendar_gridview.setOnItemLongClickListener(null);
			if (b) {
				calendar_gridview.setOnItemClickListener(this);
				calendar_gridview.setOnItemLongClickListener(this);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Positions 0 to 6 are the grid's first row and are ignored; any exception, such as
		// non-numeric day text, ends the handler with no callback.
		if (position > 6 && arg1 != null) {
			try {
				LCalendarItemView itemview = (LCalendarItemView) arg1.getTag();
				TextView daytext = itemview.daytext;
				TextView subscript_text = itemview.subscript_text;
				String content = null;
				if (subscript_text != null)
					content = subscript_text.getText().toString();
				if (daytext != null) {
					if (daytext.getText() != null) {
						if (!"".equals(daytext.getText())) {
							if (icalOnClickLintener != null) {
								// A day number above its position can only be a previous-month
								// cell: the second row starts at position 7, so day 30 at position
								// 8 belongs to the month before. For January that is December of
								// the previous year; otherwise the 0-based currentMonth already
								// equals the previous month's 1-based number.
								if (Integer.parseInt(daytext.getText().toString()) > position) {
									icalOnClickLintener.onLCalendarClick(0 == currentMonth ? currentYear - 1 : currentYear, 0 == currentMonth ? 12 : currentMonth,
											Integer.parseInt(daytext.getText().toString()), content);
								} else if (Integer.parseInt(daytext.getText().toString()) < position - 15) {
									// Reached when day < position - 15, e.g. day 3 at position 40
									// (3 < 25), a next-month cell; a current-month day d sits at
									// most at position d + 12, so it never passes this test.
									// December rolls to January of the next year; otherwise
									// currentMonth + 2 is the next month's 1-based number.
									if (11 == currentMonth) {
										icalOnClickLintener.onLCalendarClick(currentYear + 1, 1,
												Integer.parseInt(daytext.getText().toString()), content);
									} else {
										icalOnClickLintener.onLCalendarClick(currentYear, currentMonth + 2,
												Integer.parseInt(daytext.getText().toString()), content);
									}
								} else {
									// Every other cell is in the shown month.
									icalOnClickLintener.onLCalendarClick(currentYear, currentMonth + 1,
											Integer.parseInt(daytext.getText().toString()), content);
								}

							}
						}
					}
				}
			} catch (Exception e) {
			} finally {

			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (position > 6 && arg1 != null) {
			try {
				LCalendarItemView itemview = (LCalendarItemView) arg1.getTag();
				TextView daytext = itemview.daytext;
				TextView subscript_text = itemview.subscript_text;
				String content = null;
				if (subscript_text != null)
					content = subscript_text.getText().toString();
				if (daytext != null) {
					if (daytext.getText() != null) {
						if (!"".equals(daytext.getText())) {
							if (icalOnClickLintener != null) {
								// Dates are mapped exactly as in onItemClick.
								if (Integer.parseInt(daytext.getText().toString()) > position) {
									icalOnClickLintener.onLCalendarLongClick(0 == currentMonth ? currentYear - 1 : currentYear, 0 == currentMonth ? 12 : currentMonth,
											Integer.parseInt(daytext.getText().toString()), content);
								} else if (Integer.parseInt(daytext.getText().toString()) < position - 15) {
									if (11 == currentMonth) {
										icalOnClickLintener.onLCalendarLongClick(currentYear + 1, 1,
												Integer.parseInt(daytext.getText().toString()), content);
									} else {
										icalOnClickLintener.onLCalendarLongClick(currentYear, currentMonth + 2,
												Integer.parseInt(daytext.getText().toString()), content);
									}
								} else {
									icalOnClickLintener.onLCalendarLongClick(currentYear, currentMonth + 1,
											Integer.parseInt(daytext.getText().toString()), content);
								}

							}
							// true consumes the long press even with no listener, so no click
							// follows; empty cells, the first row and errors return false.
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			} catch (Exception e) {
			} finally {

			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 自定义日历点击事件
	 * 
	 */
	public void setOnLCalendarClickLintener(OnLCalendarClickLintener iCalOnClickLintener) {
		this.icalOnClickLintener = iCalOnClickLintener;
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == null)
			return;
		// The view must carry a non-null tag, since it is read without a check; tags other than
		// next, pre and cur are ignored.
		if ("next".equals(arg0.getTag().toString())) {
			NextMonth();
		} else if ("pre".equals(arg0.getTag().toString())) {
			PreMonth();
		} else if ("cur".equals(arg0.getTag().toString())) {
			CurrentMonth();
		}
	}

	private TextView getTextView(String text, String textColor, int gravity, int width, int height, int margin_left,
			int margin_top, int margin_right, int margin_bottom, int background_res, String background_color,
			float text_size, float weight, int maxWidth) {
		// Negative numbers mean unset: margins apply only when all four are non-negative, and
		// gravity, background_res and weight are skipped when negative; text size and maxWidth
		// need a positive value.
		if (_context == null) {
			return null;
		}
		try {
			TextView tv = new TextView(_context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			if (margin_left >= 0 && margin_top >= 0 && margin_right >= 0 && margin_bottom >= 0) {
				params.setMargins(margin_left, margin_top, margin_right, margin_bottom);
			}
			if (0 <= weight) {
				params.weight = weight;
			}
			if (gravity >= 0) {
				tv.setGravity(gravity);
				params.gravity = gravity;
			}
			if (background_res >= 0) {
				tv.setBackgroundResource(background_res);
			}
			if (background_color != null) {
				if (!"".equals(background_color)) {
					// Color.parseColor throws on an unknown color string, which the catch turns
					// into a null result.
					tv.setBackgroundColor(Color.parseColor(background_color));
				}
			}
			tv.setLayoutParams(params);
			if (text != null) {
				if (!"".equals(text)) {
					tv.setText(text);
				}
			}
			if (textColor != null) {
				if (!"".equals(textColor)) {
					tv.setTextColor(Color.parseColor(textColor));
				}
			}

			if (0 < text_size) {
				tv.setTextSize(text_size);
			}
			if (maxWidth > 0) {
				tv.setMaxWidth(maxWidth);
			}
			return tv;
		} catch (Exception e) {
			return null;
		} finally {

		}
	}

	private LinearLayout getLinearLayout(int width, int height, int backgroundRsId, int orientation, int marginLeft,
			int marginTop, int marginRight, int marginBottom, int gravity) {
		if (_context == null) {
			return null;
		}
		try {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
			// Unlike the other factories, margins and gravity are always applied; only background
			// and orientation treat negatives as unset.
			param.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			LinearLayout layout = new LinearLayout(_context);
			if (backgroundRsId >= 0) {
				layout.setBackgroundResource(backgroundRsId);
			}
			if (orientation >= 0) {
				layout.setOrientation(orientation);
			}
			layout.setLayoutParams(param);
			layout.setGravity(gravity);
			return layout;
		} catch (Exception e) {
			return null;
		} finally {

		}
	}

	private Button getButton(String text, String tag, int widthflag, int bright, int marginLeft, int marginTop,
			int marginRight, int marginBottom, int backDraw, int gravity, float textsize, String textColor,
			int parentGravity) {
		if (_context == null) {
			return null;
		}
		try {
			Button btn = new Button(_context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthflag, bright);
			// Every button gets minimum width 75 and padding 5, whatever the arguments.
			btn.setMinWidth(75);
			if (marginLeft >= 0 && marginTop >= 0 && marginRight >= 0 && marginBottom >= 0) {
				params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
				// parentGravity is applied only when all margins are valid and only when it is
				// positive.
				if (parentGravity > 0) {
					params.gravity = parentGravity;
				}
			}
			if (gravity >= 0) {
				btn.setGravity(gravity);
			}
			if (backDraw >= 0) {
				Resources res = _context.getResources();
				Drawable back_res = res.getDrawable(backDraw);
				btn.setBackgroundDrawable(back_res);
			}
			btn.setLayoutParams(params);
			if (text != null) {
				if (!"".equals(text)) {
					btn.setText(text);
				}
			}
			if (textColor != null) {
				if (!"".equals(textColor)) {
					btn.setTextColor(Color.parseColor(textColor));
				}
			}
			if (0 < textsize) {
				btn.setTextSize(textsize);
			}
			btn.setPadding(5, 5, 5, 5);
			// This tag is what onClick compares against next, pre and cur.
			btn.setTag(tag);
			return btn;
		} catch (Exception e) {
			// A bad color string or a missing drawable makes the factory return null.
			return null;
		} finally {

		}
	}

	/**
	 * 得到GridView
	 * 
	 * @param widthPixel
	 *            宽度像素
	 * @param heightPixel
	 *            高度像素
	 * @param backResId
	 *            背景资源
	 * @param marginLeftPixel
	 *            左边距
	 * @param marginTopPixel
	 *            上边距
	 * @param marginRightPixel
	 *            右边距
	 * @param marginButtomPixel
	 *            下边距
	 * @param gravity
	 *            内容居中方式
	 */
	@SuppressWarnings("deprecation")
	private GridView getGridView(int widthPixel, int heightPixel, int backResId, int marginLeftPixel, int marginTopPixel,
			int marginRightPixel, int marginButtomPixel, int gravity, float weightFlag, int Numcolunms) {
		GridView openfire_gridview = null;
		try {
			if (_context == null) {
				return null;
			}
			openfire_gridview = new GridView(_context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixel, heightPixel);
			// Any non-negative weightFlag gives weight 1; the -1.0f passed from initView leaves no
			// weight.
			if (0 <= weightFlag) {
				params.weight = 1;
			}
			if (marginLeftPixel >= 0 && marginTopPixel >= 0 && marginRightPixel >= 0 && marginButtomPixel >= 0) {
				params.setMargins(marginLeftPixel, marginTopPixel, marginRightPixel, marginButtomPixel);
				if (gravity > 0) {
					params.gravity = gravity;
				}
			}
			params.setMargins(0, 0, 0, 0);
			if (gravity >= 0) {
				openfire_gridview.setGravity(gravity);
			}
			if (backResId >= 0) {
				Resources res = _context.getResources();
				Drawable bg = res.getDrawable(backResId);
				openfire_gridview.setBackgroundDrawable(bg);
			}
			openfire_gridview.setLayoutParams(params);
			if (Numcolunms >= 0) {
				openfire_gridview.setNumColumns(Numcolunms);
			}
			openfire_gridview.setScrollbarFadingEnabled(true);
			// A transparent cache color hint keeps the grid from painting a solid color behind
			// rows while scrolling.
			openfire_gridview.setCacheColorHint(0x00000000);
			openfire_gridview.setFadingEdgeLength(0);
			openfire_gridview.setPersistentDrawingCache(0);
			openfire_gridview.setDrawSelectorOnTop(false);
			openfire_gridview.setCacheColorHint(0);
			// The grid is centered whatever gravity argument was passed.
			openfire_gridview.setGravity(Gravity.CENTER);
			openfire_gridview.setPadding(0, 0, 0, 0);
			openfire_gridview.setPressed(false);
			openfire_gridview.setSelected(false);
			openfire_gridview.setHorizontalScrollBarEnabled(true);
			openfire_gridview.setVerticalScrollBarEnabled(true);
			openfire_gridview.setSelector(null);// 不设置选择框
		} catch (Exception e) {
		} finally {

		}
		// On failure this returns whatever was built so far, either null or a partly set up grid.
		return openfire_gridview;
	}

	@Override
	public void OnDestroy() {
		// After teardown refAttribute does nothing, and an adapter recreated by later navigation
		// is not attached, since calendar_gridview is null.
		if (calendar_gadapter != null) {
			calendar_gadapter.OnDestroy();
			calendar_gadapter = null;
		}
		if (MonthDataCache != null) {
			MonthDataCache.clear();
			MonthDataCache = null;
		}

		calendar_gridview = null;
		iCalendar = null;
		icalOnClickLintener = null;
		WeekTitleBackGroundColor = null;
		WeekTitleBackGroundImg = null;
		gestureDetector = null;
	}
}
