/*
 * Shows a swipeable month calendar with sign-in marks, built on a ViewFlipper that holds two
 * identical pages, each with a weekday header and a 6x7 grid of cells. init() builds both pages
 * and fills the first one. Each navigation method switches currentCalendar to the hidden page,
 * moves calendarday to the first of the target month, refills that page with setCalendarDate and
 * flips to it with an animation, then reports the 1-based year and month. setCalendarDate writes
 * trailing days of the previous month, the days of the month and leading days of the next month
 * into the cells, records each cell's yyyy-MM-dd string in the shared dates array, and marks days
 * that match SignData entries. A cell click finds its row and column from the view tree, parses
 * the matching dates entry and hands it, with the cell's tag, to the click listener; flings reach
 * a GestureDetector before the children see the touch.
 */
package com.quarador.android.widget.lcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quarador.android.R;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LRelativeLayoutView;
import com.quarador.android.widget.LTextViewBg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class LKCalendarForSign extends ViewFlipper implements GestureDetector.OnGestureListener {
  // 颜色
  public static final int COLOR_TX_THIS_MONTH_DAY  = Color.parseColor("#333333");
  /**
   * Grey used for both TextViews of every cell that belongs to the previous or the next month.
   */
  public static final int COLOR_TX_OTHER_MONTH_DAY = Color.parseColor("#999999");
  public static final int COLOR_TX_THIS_DAY        = Color.parseColor("#ff008000");
  public static final int COLOR_BG_THIS_DAY        = Color.parseColor("#ffcccccc");
  public static final int COLOR_BG_CALENDAR        = Color.parseColor("#ffffff");

  /**
   * Both weekday-title colours are read only by drawFrame, which runs inside init(), so a change
   * made after init() does not reach headers that are already built.
   */
  public int              colorBgWeekTitle         = Color.parseColor("#ffffff");                // 星期的标题背景颜色
  public int              colorWeekTitle           = Color.parseColor("#333333");                // 星期字体颜色

  // 当前年月

  private int calendarCurrentYear;
  /**
   * Together with calendarCurrentYear, this is the month (0-11) taken from thisday when init()
   * ran; toNow() returns to this month.
   */
  private int calendarCurrentMonth;

  /**
   * 6 rows of 7 columns give 42 cells, matching the 42 dates from getDates and the row*7+col index
   * used to read them.
   */
  private int ROWS_TOTAL = 6; // 日历控件行数
  private int COLS_TOTAL = 7; // 日历控件列数

  /**
   * calendarMonth is 0-11 and calendarYear is the full year, unlike calendarday.getYear(), which
   * counts years from 1900.
   */
  private int calendarMonth;
  private int calendarYear;
  // 日历中的日期
  private String[][] dates = new String[ROWS_TOTAL][COLS_TOTAL];
  // 使用数组保存是星期几
  private String[] weekday = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

  /**
   * Created in init(); onTouchEvent calls it without a null check, so touches before init() are
   * not handled.
   */
  private GestureDetector gd;
  /**
   * The Pad sizes apply when type is 0 and the phone sizes apply otherwise; both stay 0 until
   * setType() or init() sets them.
   */
  private int widthContentLayoutPad = 0;
  private int heightContentLayoutPad = 0;
  private int widthContentLayoutphone = 0;
  private int heightContentLayoutphone = 0;
  /**
   * Counts as "today": the cell with its day, month and year is drawn red, and init() takes the
   * starting month from it.
   */
  private Date thisday = new Date(); // 系统当前时间
  /**
   * Always the first day of the displayed month; setCalendarDate and the getters read only this
   * field.
   */
  private Date calendarday; // 存储当前日历控件的时间
  private Date maxDay = null; // 可选择最大时间值
  
  /**
   * When false, onFling returns at once, so swipes change neither month nor year.
   */
  private boolean canMove = true;

  /**
   * The page that setCalendarDate fills and getDateView walks; it is switched to the hidden page
   * before each refill.
   */
  private LinearLayout currentCalendar;
  private LinearLayout firstCalendar;
  private LinearLayout secondCalendar;

  /**
   * 0 selects the larger cell, row and text sizes; any other value selects the smaller ones.
   */
  private int type = 0;

  /**
   * All ten animations are loaded in init(); only the four horizontal ones get their duration
   * overridden to 400 ms.
   */
  private Animation push_left_in;
  private Animation push_left_out;
  private Animation push_right_in;
  private Animation push_right_out;

  private Animation push_top_in;
  private Animation push_top_out;
  private Animation push_bottom_in;
  private Animation push_bottom_out;
  private Animation zoom_in;
  private Animation zoom_out;
  // click
  private OnCalendarClickListener         onCalendarClickListener;
  private OnCalendarDateChangedListener   onCalendarDateChangedListener;

  /**
   * Neither constructor builds any child views, so init() must be called before the calendar shows
   * anything.
   */
  public LKCalendarForSign(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LKCalendarForSign(Context context) {
    super(context);
  }

  public void setCanMove(boolean canMove) {
    this.canMove = canMove;
  }

  /**
   * drawFrame reads type when init() runs, and cell views read it when they are first created, so
   * call this before init() so that both pages use the same sizes.
   */
  public void setType(int type) {
    this.type = type;
    if (type == 0) {
      widthContentLayoutPad = Util.dip2px(getContext(), 70);
      heightContentLayoutPad = Util.dip2px(getContext(), 70);
    } else {
      widthContentLayoutphone = Util.dip2px(getContext(), 40);
      heightContentLayoutphone = Util.dip2px(getContext(), 40);
    }

  }

  /**
   * Effective only before init(), because drawFrame is the sole reader of these colours.
   */
  public void setColorBgWeekTitle(int color) {
    this.colorBgWeekTitle = color;
  }

  public void setColorWeekTitle(int color) {
    this.colorWeekTitle = color;
  }

  /**
   * Redraws the current page for calendarday with these marks. Every navigation method refills
   * with null, so marks have to be passed again after each month change.
   */
  public void setMarkDatas(List<SignData> markData) {
    setCalendarDate(markData);
  }

  /**
   * Call once after construction. Both frames are drawn before calendarday exists, and calendarday
   * must be set before setCalendarDate fills firstCalendar, the page that is shown first.
   */
  public void init() {
    widthContentLayoutPad = Util.dip2px(getContext(), 70);
    heightContentLayoutPad = Util.dip2px(getContext(), 70);
    this.setBackgroundColor(Color.parseColor("#f7f7f7"));
    gd = new GestureDetector(this);
    push_left_in = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_left_in);
    push_left_out = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_left_out);
    push_right_in = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_right_in);
    push_right_out = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_right_out);
    push_top_in = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_top_in);
    push_top_out = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_top_out);
    push_bottom_in = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_bottom_in);
    push_bottom_out = AnimationUtils.loadAnimation(getContext(), R.anim.lkcalendar_push_bottom_out);
    zoom_in=AnimationUtils.loadAnimation(getContext(),R.anim.lkcalendar_zoomin);
    zoom_out=AnimationUtils.loadAnimation(getContext(),R.anim.lkcalendar_zoomout);
    push_left_in.setDuration(400);
    push_left_out.setDuration(400);
    push_right_in.setDuration(400);
    push_right_out.setDuration(400);

    // Two pages let the flipper animate from the page on screen to a freshly filled one; the
    // navigation methods alternate between them.
    firstCalendar = new LinearLayout(getContext());
    firstCalendar.setOrientation(LinearLayout.VERTICAL);
    firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    secondCalendar = new LinearLayout(getContext());
    secondCalendar.setOrientation(LinearLayout.VERTICAL);
    secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    // Matches the child the ViewFlipper shows first (index 0), so the initial fill lands on the
    // visible page.
    currentCalendar = firstCalendar;
    this.addView(firstCalendar);
    this.addView(secondCalendar);

    drawFrame(firstCalendar);
    drawFrame(secondCalendar);

    // Date.getYear() counts from 1900 and getMonth() is 0-11, so the year is rebuilt by adding
    // 1900 and turned back into a Date offset by subtracting it.
    calendarYear = thisday.getYear() + 1900;
    calendarCurrentYear = thisday.getYear() + 1900;
    calendarMonth = thisday.getMonth(); // 0-11
    calendarCurrentMonth = thisday.getMonth();
    calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
    getDefaultMaxDate();
    setCalendarDate(null);
  }

  /**
   * 获取默认的最大可选时间
   */
  public void getDefaultMaxDate() {
    maxDay = new Date(System.currentTimeMillis());
  }

  /**
   * 绘制日历控件的框架（星期标题和日期格子）
   * 
   * @param calendar
   */
  private void drawFrame(LinearLayout calendar) {
    // Builds the page as child 0, the weekday header, and child 1, a body of 6 rows of 7 cells.
    // getDateView and the click handler walk this nesting by child index, so its order must not
    // change.
    LinearLayout header = new LinearLayout(getContext()); // 星期标题
    header.setBackgroundColor(colorBgWeekTitle);
    header.setOrientation(LinearLayout.HORIZONTAL);
    header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    calendar.addView(header);

    for (int i = 0; i < COLS_TOTAL; i++) {
      TextView textview = new TextView(getContext());
      textview.setGravity(Gravity.CENTER);
      textview.setText(weekday[i]);
      textview.setTextColor(colorWeekTitle);
      textview.setTextSize(16);
      // Weight 1 on each of the seven titles splits the header width equally; each title is 50dp
      // high.
      textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(getContext(), 50), 1));
      header.addView(textview);
    }

    LinearLayout row1 = new LinearLayout(getContext());
    row1.setOrientation(LinearLayout.VERTICAL);
    row1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
    calendar.addView(row1);
    for (int j = 0; j < ROWS_TOTAL; j++) {
      LinearLayout col1 = new LinearLayout(getContext()); // 1-7
      col1.setOrientation(LinearLayout.HORIZONTAL);
      // Each row is 80dp high for type 0 and 50dp otherwise.
      row1.addView(col1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(getContext(), type == 0 ? 80 : 50)));
      for (int i = 0; i < COLS_TOTAL; i++) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setGravity(Gravity.CENTER);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
        relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        col1.addView(relativeLayout);
        // Every cell gets a listener, including cells that later show days of the neighbouring
        // months.
        addClicker(relativeLayout);
        
        // This contentLayout is child 0 of the cell; setCalendarDate later adds the day views into
        // it and stores the mark tag on it.
        LRelativeLayoutView contentLayout = new LRelativeLayoutView(getContext());
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams((type==0?widthContentLayoutPad:widthContentLayoutphone),(type==0?heightContentLayoutPad:heightContentLayoutphone)));
        relativeLayout.addView(contentLayout);
      }
    }
  }

  /**
   * The listener works out the cell's position from its place in the view tree instead of storing
   * it, so the same code serves all 84 cells on both pages.
   */
  public void addClicker(RelativeLayout relativeLayout) {
    relativeLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Object tag = null;
        int col = 0, rows = 0;

        RelativeLayout relativeLayout = (RelativeLayout) v;
        // The cell's child 0 is the contentLayout whose tag setCalendarDate sets to a matched
        // SignData object, or to null.
        View textview = relativeLayout.getChildAt(0);
        if (textview != null)
          tag = textview.getTag();
        // 获取用户单击是第几个按钮
        ViewGroup parent_row = (ViewGroup) v.getParent();
        // The column is the cell's index in its row, 0-6.
        for (int c = 0; c < parent_row.getChildCount(); c++) {
          if (v.equals(parent_row.getChildAt(c))) {
            col = c;
            break;
          }
        }

        // The row is the row's index in the body, 0-5, which lines up with the first index of
        // dates.
        ViewGroup parent = (ViewGroup) parent_row.getParent();

        for (int c = 0; c < parent.getChildCount(); c++) {
          if (parent_row.equals(parent.getChildAt(c))) {

            rows = c;
            break;
          }
        }

        // 反馈给用户单击选中的日期时间
        if (onCalendarClickListener != null) {
          // dates holds the last page that was filled, which is the page on screen, because
          // navigation fills a page before flipping to it.
          String selectedDate = dates[rows][col];
          SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
          Date selectedDay;
          // If parsing fails, the stack trace is printed and the listener is not called.
          try {
            selectedDay = format.parse(selectedDate);
            onCalendarClickListener.onCalendarClick(LKCalendarForSign.this, selectedDay, tag);
          } catch (ParseException e) {

            e.printStackTrace();
          }

        }

      }

    });

  }

  /**
   * Reads calendarday and writes both the cells of currentCalendar and all 42 entries of dates.
   */
  private void setCalendarDate(List<SignData> markData) {

    // Date.getDay() gives 0 for Sunday through 6 for Saturday, the same order as weekday, so
    // day_tag is the column of day 1.
    int day_tag = calendarday.getDay(); // 获得日历控件第一天是星期几

    int j = getDateNum(calendarday.getYear(), calendarday.getMonth()); // 获得这个月的最大天数

    // The 42 dates are read at index row*7+col to give the text of each cell's second TextView.
    ArrayList<Date> list = getDates(calendarday);

    // 填充控件
    int m = 1, p = 1;

    // m counts days of this month and p counts days of the next month; both keep their values
    // across rows.
    for (int row = 0; row < ROWS_TOTAL; row++) {
      for (int col = 0; col < COLS_TOTAL; col++) {
        // Taken only at the first cell, and only when day 1 is not a Sunday; that one pass fills
        // all the leading previous-month cells.
        if (row == 0 && col == 0 && day_tag != 0) {
          // 这是第1行第1列 and　第一天不是星期天
          int year_month = calendarday.getMonth();
          // 填充上个月的数据
          int week_num;
          if (year_month == 0)
            week_num = getDateNum(calendarday.getYear() - 1, 11);
          else
            week_num = getDateNum(calendarday.getYear(), calendarday.getMonth() - 1);

          // Gives the first previous-month day shown. For example, if day 1 falls on a Wednesday
          // (day_tag 3) and the previous month has 31 days, it starts at 31 - 3 + 1 = 29, and the
          // cells read 29, 30, 31.
          week_num = week_num - day_tag + 1;
          for (int k = 0; k < day_tag; k++) {
            // 设置日历控件日期
            LRelativeLayoutView contentLayout = (LRelativeLayoutView) getDateView(0, k);
            LTextViewBg text_bg = null;
            TextView text, lunar;
            Object tag = null;
            contentLayout.setTag(tag);
            contentLayout.setGravity(Gravity.CENTER);
            // Reuses the views created on an earlier fill of this page, read back by the child
            // indices set up in the else branch.
            if (contentLayout.getChildCount() > 0) {
              LRelativeLayoutView textContent = (LRelativeLayoutView) contentLayout.getChildAt(0);
              // a sign-in mark drawn on this cell for another month is cleared
              textContent.setBackground(null);
              text = (TextView) textContent.getChildAt(0);
              lunar = (TextView) textContent.getChildAt(1);
              text_bg = (LTextViewBg) contentLayout.getChildAt(1);
            } else {
              // First fill of this cell: child 0 is textContent (day number at index 0, a second
              // TextView created GONE at index 1), and child 1 is an LTextViewBg badge 20dp or 8dp
              // square, pinned top-right with 3dp margins.
              LRelativeLayoutView textContent = new LRelativeLayoutView(getContext());
              textContent.setGravity(Gravity.CENTER);
              RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((type==0?widthContentLayoutPad:widthContentLayoutphone),(type==0?heightContentLayoutPad:heightContentLayoutphone));
              layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
              contentLayout.addView(textContent, layoutParams);
              text = new TextView(getContext());
              text.setId(Util.generateViewId());
              text.setTextSize(type==0?22:16);
              textContent.addView(text);
              lunar = new TextView(getContext());
              lunar.setVisibility(View.GONE);
              lunar.setTextSize(type==0?12:10);
              textContent.addView(lunar);
              text_bg = new LTextViewBg(getContext());
              text_bg.setGravity(Gravity.CENTER);
              text_bg.setTextSize(type==0?12:0);
              text_bg.setTextColor(Color.parseColor("#F3763E"));
              int width = dip2px(getContext(), type==0?20:8);
              int defaultColor = Color.parseColor("#ffba98");
              text_bg.setBackgroundColor(defaultColor, defaultColor, defaultColor, defaultColor, defaultColor, width / 2, 0, defaultColor);
              RelativeLayout.LayoutParams layout_bg = new RelativeLayout.LayoutParams(width,width);
              int margin = dip2px(getContext(), 3);
              layout_bg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              layout_bg.setMargins(0, margin, margin, 0);
              contentLayout.addView(text_bg,layout_bg);
            }
            // The badge is hidden on every fill, and nothing in this method shows it again.
            text_bg.setVisibility(View.INVISIBLE);
            tag = null;
            contentLayout.setTag(tag);
            text.setText(Integer.toString(week_num));
            Calendar t=Calendar.getInstance();
            t.setTime(list.get(row*7+k));
            lunar.setText(new CalendarUtil(t).toString());

            text.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
            lunar.setTextColor(COLOR_TX_OTHER_MONTH_DAY);

            // For January the previous month is December of the year before, so both the year and
            // the month are adjusted.
            dates[0][k] = format(new Date(year_month == 0 ? calendarday.getYear() - 1 : calendarday.getYear(), year_month == 0 ? 11 : calendarday.getMonth() - 1, week_num));

            week_num++;
          }
          // The outer loop's col++ then resumes at column day_tag. With day_tag 3, the next cell
          // handled is column 3, which gets day 1.
          col = day_tag - 1;
        } else {
          // 其他正常行列

          // 设置日历控件日期
          LRelativeLayoutView contentLayout = (LRelativeLayoutView) getDateView(row, col);
          LTextViewBg text_bg = null;
          Object tag = null;
          TextView text, lunar;
          LRelativeLayoutView textContent;
          contentLayout.setTag(tag);
          contentLayout.setGravity(Gravity.CENTER);
          if (contentLayout.getChildCount() > 0) {
            textContent = (LRelativeLayoutView) contentLayout.getChildAt(0);
            text = (TextView) textContent.getChildAt(0);
            lunar = (TextView) textContent.getChildAt(1);
            text_bg = (LTextViewBg) contentLayout.getChildAt(1);
          } else {
            textContent = new LRelativeLayoutView(getContext());
            textContent.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((type==0?widthContentLayoutPad:widthContentLayoutphone),(type==0?heightContentLayoutPad:heightContentLayoutphone));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.addView(textContent, layoutParams);
            text = new TextView(getContext());
            text.setId(Util.generateViewId());
            text.setTextSize(type==0?22:16);
            textContent.addView(text);
            lunar = new TextView(getContext());
            lunar.setVisibility(View.GONE);
            lunar.setTextSize(type==0?12:10);
            textContent.addView(lunar);
            text_bg = new LTextViewBg(getContext());
            text_bg.setGravity(Gravity.CENTER);
            text_bg.setTextSize(type==0?12:0);
            text_bg.setTextColor(Color.parseColor("#F3763E"));
            int width = dip2px(getContext(), type==0?20:8);
            int defaultColor = Color.parseColor("#ffba98");
            text_bg.setBackgroundColor(defaultColor, defaultColor, defaultColor, defaultColor, defaultColor, width / 2, 0, defaultColor);
            RelativeLayout.LayoutParams layout_bg = new RelativeLayout.LayoutParams(width,width);
            int margin = dip2px(getContext(), 3);
            layout_bg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout_bg.setMargins(0, margin, margin, 0);
            contentLayout.addView(text_bg,layout_bg);
          }
          text_bg.setVisibility(View.INVISIBLE);
          // Clears a mark left from an earlier fill before this fill may apply one again.
          textContent.setBackground(null);
          // j is this month's length; once m passes it, the remaining cells show next-month days.
          if (m <= j) {
            dates[row][col] = format(new Date(calendarday.getYear(), calendarday.getMonth(), m));

            text.setText(Integer.toString(m));// 设置日期
            Calendar t=Calendar.getInstance();
            t.setTime(list.get(row*7+col));
            lunar.setText(new CalendarUtil(t).toString());
            tag = null;
            contentLayout.setTag(tag);
            // Today is highlighted only when day, month and year all match thisday.
            if (thisday.getDate() == m && thisday.getMonth() == calendarday.getMonth() && thisday.getYear() == calendarday.getYear()) {
              text.setTextColor(Color.parseColor("#FF0000"));
              lunar.setTextColor(Color.parseColor("#FF0000"));
            } else {
              text.setTextColor(Color.parseColor("#AA000000"));
              lunar.setTextColor(COLOR_TX_THIS_MONTH_DAY);
            }
            // null, as passed by every navigation method, leaves every day unmarked.
            if (markData != null) {
              for (int i = 0; i < markData.size(); i++) {
                SignData markDate = markData.get(i);
                // Only the day of the month is compared, so the list is expected to hold dates in
                // the displayed month; null entries and null dates are skipped.
                if (markDate != null && markDate.getDate() != null && markDate.getDate().getDate() == m) {
                  
                  int bgColor = markDate.getBgColor();
                  int txColor = markDate.getBgColor();
                  
                  // Half of the content width for the current type is passed to textContent's
                  // background call.
                  int bgroundWidth=(type==0?widthContentLayoutPad:widthContentLayoutphone)/2;
                  // For mark type 1 the first five colour arguments become fully transparent,
                  // while the last argument still gets the mark's colour.
                  if (markDate.getType() == 1) {
                    bgColor = Color.parseColor("#00000000");
                  }
                  textContent.setBackgroundColor(bgColor, bgColor, bgColor, bgColor, bgColor, bgroundWidth, Util.dip2px(getContext(), 1), txColor);
                  // This tag is what the click listener receives for this day.
                  tag = markDate.getObject();
                  contentLayout.setTag(tag);
                  // The first matching entry wins; later entries for the same day are ignored.
                  break;
                }
              }
            }
            m++;
          } else {
            // 下个月的日期，当前为12月时跨到下一年
            if (calendarday.getMonth() == 11)
              dates[row][col] = format(new Date(calendarday.getYear() + 1, 0, p));
            else
              dates[row][col] = format(new Date(calendarday.getYear(), calendarday.getMonth() + 1, p));
            // Next-month days count from 1 through p; December rolls over to January of the next
            // year.
            text.setText(Integer.toString(p));
            tag = null;
            contentLayout.setTag(tag);
            Calendar t=Calendar.getInstance();
            t.setTime(list.get(row*7+col));
            lunar.setText(new CalendarUtil(t).toString());
            text.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
            lunar.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
            p++;
          }
        }
      }
    }
  }

  /**
   * month is 1-12 and is stored 0-11 (3 becomes 2). The page is redrawn in place, with no flip, no
   * animation and no date-changed callback.
   */
  public void showCalendar(int year, int month) {
    calendarYear = year;
    calendarMonth = month - 1;
    calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
    setCalendarDate(null);
  }

  /**
   * Uses the system clock, not thisday.
   */
  public void showCalendar() {
    Date d1 = new Date();
    calendarYear = d1.getYear() + 1900;
    calendarMonth = d1.getMonth();
    calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
    setCalendarDate(null);
  }

  /**
   * Moves forward one month with a left-push animation and notifies the date-changed listener.
   */
  public synchronized void nextMonth() {
    // The switch must come before the fill; filling first would overwrite the page still on
    // screen.
    if (currentCalendar == firstCalendar) {
      currentCalendar = secondCalendar;
    } else {
      currentCalendar = firstCalendar;
    }
    setInAnimation(push_left_in);
    setOutAnimation(push_left_out);
    int year_num, month_num;

    // December (11) wraps to January (0) of the next year.
    if (calendarMonth == 11) {
      year_num = calendarYear + 1; // 取得跳转到的年
      month_num = 0;
      calendarYear++;
      calendarMonth = 0;
    } else {
      year_num = calendarYear;
      month_num = calendarMonth + 1; // 取得跳转到的月
      calendarMonth++;
    }
    calendarday = new Date(year_num - 1900, month_num, 1);
    setCalendarDate(null);
    // With exactly two children, showNext brings in the page that was just filled.
    showNext();
    if (onCalendarDateChangedListener != null) {
      // The listener receives a 1-12 month.
      onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
    }
  }
  /**
   * Does not change calendarYear itself; the caller adjusts it first, and this method redraws the
   * same calendarMonth in that year with the given animations.
   */
  public synchronized void nextYear(Animation push_left_in, Animation push_left_out) {
    if (currentCalendar == firstCalendar) {
      currentCalendar = secondCalendar;
    } else {
      currentCalendar = firstCalendar;
    }
    setInAnimation(push_left_in);
    setOutAnimation(push_left_out);
    int month_num;
    month_num = calendarMonth;
    calendarday = new Date(calendarYear - 1900, month_num, 1);
    setCalendarDate(null);
    showNext();
    if (onCalendarDateChangedListener != null) {
      onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
    }
  }

  /**
   * Returns to the month captured by init(), not to the current clock, using zoom animations.
   */
  public synchronized void toNow() {
    if (currentCalendar == firstCalendar) {
      currentCalendar = secondCalendar;
    } else {
      currentCalendar = firstCalendar;
    }
    setInAnimation(zoom_in);
    setOutAnimation(zoom_out);
    calendarYear=calendarCurrentYear;
    calendarMonth=calendarCurrentMonth;
    calendarday = new Date(calendarYear-1900, calendarMonth, 1);
    setCalendarDate(null);
    showNext();
    if (onCalendarDateChangedListener != null) {
      onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
    }
  }
  /**
   * Mirrors nextMonth with right-push animations; with two children, showPrevious also lands on
   * the page just filled.
   */
  public synchronized void lastMonth() {
    if (currentCalendar == firstCalendar) {
      currentCalendar = secondCalendar;
    } else {
      currentCalendar = firstCalendar;
    }
    setInAnimation(push_right_in);
    setOutAnimation(push_right_out);
    int year_num, month_num;

    // January (0) wraps to December (11) of the previous year.
    if (calendarMonth == 0) {
      year_num = calendarYear - 1;
      month_num = 11;
      calendarYear--;
      calendarMonth = 11;
    } else {
      year_num = calendarYear;
      month_num = calendarMonth - 1;
      calendarMonth--;
    }
    calendarday = new Date(year_num - 1900, month_num, 1);
    setCalendarDate(null);
    showPrevious();
    if (onCalendarDateChangedListener != null) {
      onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
    }
  }

  /**
   * Derived from calendarday, so it always matches the page last filled, including after
   * showCalendar.
   */
  public int getCalendarYear() {
    return calendarday.getYear() + 1900;
  }

  public int getCalendarMonth() {
    return calendarday.getMonth() + 1;
  }

  /**
   * i is the row (0-5) and j the column (0-6); the value is the yyyy-MM-dd text of that cell on
   * the page last filled.
   */
  public String getDate(int i, int j) {
    return dates[i][j]; // 得到日历控件上日期
  }

  // 取得指定月份的天数
  private int getDateNum(int y, int month) {
    // y is years since 1900, as from Date.getYear(), and month is 0-11.
    Calendar ca = Calendar.getInstance();

    // Without clear() the current day of month would remain; on the 31st, setting February would
    // roll the calendar into March and give 31 instead of 28 or 29.
    ca.clear();
    ca.set(Calendar.YEAR, y + 1900);
    ca.set(Calendar.MONTH, month);
    return ca.getActualMaximum(Calendar.DAY_OF_MONTH);
  }

  private LRelativeLayoutView getDateView(int i, int j) { // 取得对应日期的格子视图
    // Walks page, then body (child 1), then row i, then cell j, then contentLayout (child 0), the
    // nesting drawFrame builds.
    return (LRelativeLayoutView) ((RelativeLayout) ((LinearLayout) ((LinearLayout) currentCalendar.getChildAt(1)).getChildAt(i)).getChildAt(j)).getChildAt(0);
  }

  // 格式化日期成yyyy-MM-dd形式
  private String format(Date date) {
    String datestr;
    // Rebuilds the full year from the 1900 offset and the 1-12 month, giving yyyy-MM-dd.
    datestr = addZero(date.getYear() + 1900, 4) + "-";
    datestr += addZero(date.getMonth() + 1, 2) + "-";
    datestr += addZero(date.getDate(), 2);
    return datestr;
  }

  /**
   * Pads with leading zeros as a string, for example addZero(7, 2) gives "07"; a four-digit year
   * comes back unchanged.
   */
  private static String addZero(int num, int len) {
    switch (len) {
      case 2:
        if (num < 10)
          return "0" + num;
        break;
      case 4:
        if (num < 10) {
          return "000" + num;
        } else if (num < 100 && num > 10) {
          return "00" + num;
        } else if (num < 1000 && num > 100) {
          return "0" + num;
        }
        break;
    }
    return "" + num;
  }

  /**
   * The gesture callbacks in this class other than onFling do nothing and return false.
   */
  public boolean onDown(MotionEvent e) {
    return false;
  }

  public void onShowPress(MotionEvent e) {

  }

  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The detector sees every touch before the children, so a fling that starts on a clickable
    // cell is still detected. Because the callbacks here return false, the event still goes on to
    // super, and cell clicks keep working.
    if (gd != null && gd.onTouchEvent(ev))
      return true;
    else
      return super.dispatchTouchEvent(ev);
  }

  public boolean onTouchEvent(MotionEvent event) {
    return gd.onTouchEvent(event);
  }

  public void onLongPress(MotionEvent e) {

  }

  /**
   * Distances are in pixels between the down event e1 and the up event e2. One diagonal fling can
   * change both the month and the year.
   */
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    if(!canMove){
      return false;
    }
    // A swipe to the left of more than 100px shows the next month; a swipe to the right shows the
    // previous one.
    if (e1.getX() - e2.getX() > 100) {
      this.nextMonth();
    }

    if (e1.getX() - e2.getX() < -100) {
      this.lastMonth();
    }
    // else-if allows at most one year change per fling; an upward swipe goes forward one year and
    // a downward swipe goes back.
    if (e1.getY() - e2.getY() > 100) {
      // nextYear reads calendarYear, so the year must change before the call.
      calendarYear++;
      this.nextYear(push_bottom_in,push_bottom_out);
    } else if (e1.getY() - e2.getY() < -100) {
      calendarYear--;
      this.nextYear(push_top_in,push_top_out);
    }
    // Returns false whether or not a swipe was handled.
    return false;
  }

  /**
   * date is the cell's day at midnight, parsed from dates; object is the SignData object of a
   * marked day, or null.
   */
  public interface OnCalendarClickListener {
    public void onCalendarClick(LKCalendarForSign view, Date date, Object object);
  }
  public interface OnCalendarDateChangedListener {
    /**
     * month is 1-12.
     */
    public void onCalendarDateChanged(int year,int month);
  }

  public Date getThisday() {
    return thisday;
  }

  /**
   * Changes the highlighted day on the next fill; it affects the starting month only if set before
   * init().
   */
  public void setThisday(Date thisday) {
    this.thisday = thisday;
  }




  public OnCalendarClickListener getOnCalendarClickListener() {
    return onCalendarClickListener;
  }

  public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
    this.onCalendarClickListener = onCalendarClickListener;
  }

  public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
    return onCalendarDateChangedListener;
  }

  public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
    this.onCalendarDateChangedListener = onCalendarDateChangedListener;
  }

  /**
   * 判断日期day1是否早于日期day2
   * 
   * @return boolean
   */
  public boolean isDateBefore(String day1, String day2) {
    // Both strings must be yyyy-MM-dd. A new formatter is created on each call.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    try {
      Date dt1 = df.parse(day1);
      Date dt2 = df.parse(day2);
      // Strictly earlier: two equal days give false.
      if (dt1.before(dt2)) {
        return true;
      } else {
        return false;
      }
    } catch (ParseException e) {
      // 无法解析时视为不早于
    }
    return false;
  }

  /**
   * 设定日历控件的最大可选时间 默认为系统当前时间
   */
  public void setMaxDay(Date maxDay) {
    this.maxDay = maxDay;
  }

  /**
   * Starts at the Sunday that UpdateStartDateForMonth picks and steps one day at a time for 42
   * days, one per cell.
   */
  private ArrayList<Date> getDates(Date d) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(d);
    UpdateStartDateForMonth(cal);

    ArrayList<Date> alArrayList = new ArrayList<Date>();
    for (int i = 1; i <= 42; i++) {
      Date dd = cal.getTime();
      alArrayList.add(dd);
      cal.add(Calendar.DAY_OF_MONTH, 1);

    }
    return alArrayList;
  }

  private void UpdateStartDateForMonth(Calendar calendar) {
    calendar.set(Calendar.DATE, 1); // 把日期设置为当月第一天
    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 2 gives the days back to
    // Monday, and -1 (Sunday) becomes 6.
    int iDay = calendar.get(Calendar.DAY_OF_WEEK);
    iDay = iDay - 2;
    iDay = iDay < 0 ? 6 : iDay;

    // For a Wednesday (4), iDay is 2, so the calendar goes back two days to Monday and then one
    // more day to Sunday, the start of the grid's first row.
    calendar.add(Calendar.DAY_OF_WEEK, -iDay);
    calendar.add(Calendar.DATE, -1); // 周日第一个
  }


  /**
   * Rounds to the nearest pixel, for example 20dp at density 1.33 gives 26.6 + 0.5, truncated to
   * 27.
   */
  private int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }
}
