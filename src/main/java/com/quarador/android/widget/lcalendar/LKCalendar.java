/*
 * Draws a month calendar as a 6 by 7 grid of day cells inside a ViewFlipper that holds two
 * identical pages, so a new month can be drawn off screen and then slid or zoomed in. init builds
 * both pages, loads the animations and paints the current month. Every redraw runs through
 * setCalendarDate. It fills the shared dates array with yyyy-MM-dd strings, adds CalendarUtil
 * text, colours today, shows badges from marksMap and applies colours from dayBgColorMap. A tap on
 * a cell reports its row, column and date string to the click listener, and flings move by month
 * or by year. setType and the header colours only take effect if they are set before init.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view is its own gesture listener, so the GestureDetector made in init calls back into the
 * methods below; the lint suppression covers the pattern-only SimpleDateFormat in isDateBefore.
 */
@SuppressLint("SimpleDateFormat")
public class LKCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {

    /**
     * Full year of the displayed month, for example four digits, not counted from 1900.
     */
    private int calendarYear;// 日历上面的年份
    /**
     * Zero-based month (0-11); listeners and getCalendarMonth report it plus one.
     */
    private int calendarMonth;// 日历上面的月份
    /**
     * Year and month saved once in init from thisday; toNow jumps back to them, so they do not
     * follow the clock or later setThisday calls.
     */
    private int calendarCurrentYear;
    private int calendarCurrentMonth;
    /**
     * First day of the displayed month; setCalendarDate derives the weekday offset, month length
     * and the 42-day list from it, so every navigation method rebuilds it before redrawing.
     */
    private Date calendarday;
    /**
     * Created in init; dispatchTouchEvent skips it while it is null, but onTouchEvent does not
     * check.
     */
    private GestureDetector gd;
    private LinearLayout firstCalendar;// UI组件(日历)
    private LinearLayout secondCalendar;// UI组件(日历)
    /**
     * Page that getDateView writes into; each navigation method swaps it to the hidden page before
     * drawing.
     */
    private LinearLayout currentCalendar;// 当前UI组件(日历)

    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    /**
     * Six rows of seven give 42 cells, enough for any month plus its leading days; getDates
     * produces exactly 42 dates to match.
     */
    private int ROWS_TOTAL = 6;
    private int COLS_TOTAL = 7;
    /**
     * Refilled by every redraw for the page drawn last; the click handler and getDate read it by
     * row and column.
     */
    private String dates[][] = new String[ROWS_TOTAL][COLS_TOTAL];// 42个(每个)日期

    /**
     * Indexed by column with Sunday first, matching Date.getDay and the Sunday-start grid.
     */
    private String weekday[] = new String[]{"周日", "周一", "周二", "周三", "周四", "周五",
            "周六"};

    /*常量颜色*/
    public static final int COLOR_TX_THIS_MONTH_DAY = Color
            .parseColor("#aa564b4b");//当前日历上面日期字体的颜色

    public static final int COLOR_TX_OTHER_MONTH_DAY = Color
            .parseColor("#B5B5B5");//当前日历之外的上个月或者下个月日期字体的颜色

    public static final int COLOR_TX_THIS_DAY = Color.parseColor("#ff008000");

    public static final int COLOR_BG_THIS_DAY = Color.parseColor("#ffcccccc");

    public static final int COLOR_BG_CALENDAR = Color.parseColor("#ffeeeeee");

    public int colorBgWeekTitle = Color.parseColor("#287AC4");//周标题背景色
    public int colorWeekTitle = Color.parseColor("#FFFFFF");//周标题文字颜色

    private Animation push_left_in;// 向左滑动进入的动画
    private Animation push_left_out;// 向左滑动退出的动画
    private Animation push_right_in;// 向右滑动进入的动画
    private Animation push_right_out;// 向右滑动退出的动画
    private Animation zoom_in;// 缩放进入
    private Animation zoom_out;// 缩放退出
    private Animation push_top_in;// 向上滑动进入的动画
    private Animation push_top_out;// 向上滑动退出的动画
    private Animation push_bottom_in;// 向下滑动进入的动画
    private Animation push_bottom_out;// 向下滑动退出的动画
    private Date thisday = new Date();
    private Date maxDay = null;

    /**
     * Keys are yyyy-MM-dd strings as built by format; a value above zero shows as a badge, but
     * only on cells of the displayed month.
     */
    private Map<String, Integer> marksMap = new HashMap<>(); //标注的日期及显示的数字
    /**
     * Same key form as marksMap; applied to every cell, including the greyed days of the months
     * before and after.
     */
    private Map<String, Integer> dayBgColorMap = new HashMap<>();

    private float tb;
    private boolean canMove = true;  //是否可以滑动切换

    /**
     * Read by drawFrame and setCalendarDate to pick sizes; cells already built keep the sizes they
     * were built with.
     */
    private int type = 0; //0使用pad尺寸，其他使用手机尺寸

    /**
     * Pixel size of the inner date view in pad mode; set by init and by setType(0).
     */
    private int widthContentLayoutPad = 0;//各个日期的宽度
    private int heightContentLayoutPad = 0;//各个日期的高度

    /**
     * Set only by setType with a non-zero type, so phone sizes are 0 until then.
     */
    private int widthContentLayoutphone = 0;//各个日期的宽度
    private int heightContentLayoutphone = 0;//各个日期的高度

    public LKCalendar(Context context) {
        super(context);
    }

    public LKCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When false, onFling returns at once; calls to nextMonth, lastMonth and the others still
     * work.
     */
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /**
     * @param type 0使用pad尺寸，其他使用手机尺寸
     */
    public void setType(int type) {
        // Call before init: drawFrame reads these sizes when it builds the cells, and later
        // redraws reuse those cells. init resets only the pad sizes, so phone sizes set here
        // survive init.
        this.type = type;
        if (type == 0) {
            widthContentLayoutPad = Util.dip2px(getContext(), 70);
            heightContentLayoutPad = Util.dip2px(getContext(), 70);
        } else {
            widthContentLayoutphone = Util.dip2px(getContext(), 40);
            heightContentLayoutphone = Util.dip2px(getContext(), 40);
        }
    }

    //设置日历头的背景颜色
    public void setColorBgWeekTitle(int colorBgWeekTitle) {
        // drawFrame reads this when it builds the header, so it must be set before init.
        this.colorBgWeekTitle = colorBgWeekTitle;
    }

    //设置日历头的字体颜色
    public void setColorWeekTitle(int colorWeekTitle) {
        // Like the header background, applied only when init builds the header.
        this.colorWeekTitle = colorWeekTitle;
    }

    public void setMarkDatas(List<MarkData> markDatas) {
        // These marks match cells by day number of the displayed month and last for this one draw;
        // any later redraw passes null and they disappear, while marksMap entries remain.
        setCalendarDate(markDatas);
    }

    public void init() {

        // Pad sizes are reset here whatever type is; drawFrame below uses them when type is 0.
        widthContentLayoutPad = Util.dip2px(getContext(), 70);
        heightContentLayoutPad = Util.dip2px(getContext(), 70);

        setBackgroundColor(Color.parseColor("#f7f7f7"));
        // The view itself is the listener, so its onFling drives month and year changes.
        gd = new GestureDetector(this);

        push_left_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_left_in);
        push_left_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_left_out);
        push_right_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_right_in);
        push_right_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_right_out);
        push_top_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_top_in);
        push_top_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_top_out);
        push_bottom_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_bottom_in);
        push_bottom_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_push_bottom_out);
        zoom_in = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_zoomin);
        zoom_out = AnimationUtils.loadAnimation(getContext(),
                R.anim.lkcalendar_zoomout);
        // Only the horizontal slides get a fixed 400 ms; the other animations keep the duration
        // from their resources.
        push_left_in.setDuration(400);
        push_left_out.setDuration(400);
        push_right_in.setDuration(400);
        push_right_out.setDuration(400);
        firstCalendar = new LinearLayout(getContext());
        firstCalendar.setOrientation(LinearLayout.VERTICAL);
        firstCalendar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        secondCalendar = new LinearLayout(getContext());
        secondCalendar.setOrientation(LinearLayout.VERTICAL);
        secondCalendar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Both pages get the same frame; the first is painted now, and the second only when the
        // first navigation swaps to it.
        currentCalendar = firstCalendar;
        addView(firstCalendar);
        addView(secondCalendar);

        drawFrame(firstCalendar);
        drawFrame(secondCalendar);
        // Date.getYear counts from 1900, so 1900 is added to get the full year; getMonth is
        // already zero-based.
        calendarYear = thisday.getYear() + 1900;
        calendarCurrentYear = thisday.getYear() + 1900;
        calendarMonth = thisday.getMonth();
        calendarCurrentMonth = thisday.getMonth();
        // First of the month; the Date constructor takes the year minus 1900.
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        getDefaultMaxDate();
        // Null means no per-draw MarkData; badges come only from marksMap.
        setCalendarDate(null);
    }

    //设置开放时间最新的一天
    public void getDefaultMaxDate() {
        // Stores the current moment in maxDay; setMaxDay replaces it.
        maxDay = new Date(System.currentTimeMillis());
    }

    //绘制日历框架
    private void drawFrame(LinearLayout cl) {
        // A page gets two children: index 0 is the weekday header and index 1 is the grid of six
        // row layouts. getDateView and the click handler depend on this order.
        LinearLayout layoutTopFather = new LinearLayout(getContext());
        layoutTopFather.setBackgroundColor(colorBgWeekTitle);
        layoutTopFather.setOrientation(LinearLayout.HORIZONTAL);
        layoutTopFather.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cl.addView(layoutTopFather); //日历的头星期一或者星期二。

        for (int stat = 0; stat < COLS_TOTAL; stat++) {
            TextView TextView_head = new TextView(getContext());
            TextView_head.setGravity(Gravity.CENTER);
            TextView_head.setText(weekday[stat]);
            TextView_head.setTextColor(colorWeekTitle);
            TextView_head.setTextSize(16);
            // Weight 1 on each of the seven labels spreads them evenly across the header width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(getContext(), 50));
            lp.weight = 1;
            TextView_head.setLayoutParams(lp);
            layoutTopFather.addView(TextView_head);
        }

        LinearLayout layoutBottomFather = new LinearLayout(getContext());//得到日历数字的框架
        layoutBottomFather.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 lets the grid take the height left under the header.
        layoutBottomFather.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cl.addView(layoutBottomFather);

        for (int row_day = 0; row_day < ROWS_TOTAL; row_day++) {
            LinearLayout layoutBottomChildFather = new LinearLayout(getContext());
            layoutBottomChildFather.setOrientation(LinearLayout.HORIZONTAL);
            // Row height is 80 dp for type 0 and 50 dp otherwise, fixed when the page is built.
            layoutBottomFather.addView(layoutBottomChildFather, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(getContext(), type == 0 ? 80 : 50)));
            for (int col_day = 0; col_day < COLS_TOTAL; col_day++) {
                RelativeLayout dateRL = new RelativeLayout(getContext());
                dateRL.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                dateRL.setLayoutParams(lp);
                dateRL.setBackgroundColor(Color.parseColor("#f7f7f7"));
                layoutBottomChildFather.addView(dateRL);
                // The listener sits on the outer cell; its first child, the date view added below,
                // carries the mark tag that the handler reads.
                addClicker(dateRL); //为每个日期，添加监听
                LRelativeLayoutView dateRLChild = new LRelativeLayoutView(getContext());
                int bgcolor = Color.parseColor("#f7f7f7");
                int bdcolor = Color.parseColor("#ffba98");
                // Half the inner width is passed as the sixth argument; setCalendarDate passes the
                // same value whenever it recolours the cell.
                dateRLChild.setBackgroundColor(bgcolor, bdcolor, bdcolor, bdcolor, bdcolor, (type == 0 ? widthContentLayoutPad : widthContentLayoutphone) / 2, 0, bgcolor);
                dateRLChild.setGravity(Gravity.CENTER);
                // Uses the phone sizes when type is not 0, and those are 0 until setType sets
                // them.
                dateRLChild.setLayoutParams(new LinearLayout.LayoutParams((type == 0 ? widthContentLayoutPad : widthContentLayoutphone), (type == 0 ? heightContentLayoutPad : heightContentLayoutphone)));
                dateRL.addView(dateRLChild);
            }
        }
    }

    public void addClicker(RelativeLayout rl) {
        rl.setOnClickListener(new OnClickListener() { //添加监听
            @Override
            public void onClick(View v) {
                // hasMark is true when the inner view has a tag, which setCalendarDate sets only
                // on badged days of the displayed month.
                RelativeLayout rll = (RelativeLayout) v;
                View vv = rll.getChildAt(0);
                boolean hasMark = false;
                if (vv != null) {
                    hasMark = (vv.getTag() != null);
                }

                // The column is the cell's index within its row, and the row is that row's index
                // within the grid, both found by walking siblings; if no match is found, the index
                // stays 0.
                ViewGroup gg = (ViewGroup) v.getParent();
                int col = 0;
                for (int c = 0; c < gg.getChildCount(); c++) {
                    if (v.equals(gg.getChildAt(c))) {
                        col = c;
                        break;
                    }
                }
                ViewGroup hang = (ViewGroup) gg.getParent();
                int row = 0;
                for (int r = 0; r < hang.getChildCount(); r++) {
                    if (gg.equals(hang.getChildAt(r))) {
                        row = r;
                        break;
                    }
                }
                if (onCalendarClickListener != null) {
                    // dates holds the page drawn last, which is the page flipped onto the screen,
                    // so row and column select the date the user sees.
                    onCalendarClickListener.onCalendarClick(row, col, dates[row][col], hasMark);
                }
            }
        });
    }

    /**
     * 刷新日历的日期
     */
    private void setCalendarDate(List<MarkData> markDatas) {
        // getDay gives 0 for Sunday, so it equals the number of previous-month cells before day 1.
        int day_of_week = calendarday.getDay();
        // Passes the year since 1900, the form Date stores and getDateNum expects.
        int lastDay = getDateNum(calendarday.getYear(), calendarday.getMonth());

        // 42 dates starting on the Sunday on or before day 1; index row*7+col lines each one up
        // with its cell for the CalendarUtil text.
        ArrayList<Date> dlist = getDates(calendarday);

        // day_num counts days of this month and next_i the trailing days of the next month; each
        // advances only when a cell uses it.
        int day_num = 1;
        int next_i = 1;

        for (int i = 0; i < ROWS_TOTAL; i++) {
            for (int j = 0; j < COLS_TOTAL; j++) {
                // At row 0, column 0, all leading cells are filled in one go when the month does
                // not start on Sunday.
                if (i == 0 && j == 0 && day_of_week != 0) {
                    int prevYear;
                    int prevMonth;
                    if (calendarday.getMonth() == 0) {
                        prevYear = calendarday.getYear() - 1;
                        prevMonth = 11;
                    } else {
                        prevYear = calendarday.getYear();
                        prevMonth = calendarday.getMonth() - 1;
                    }
                    // Example: a month starting on Wednesday (3) after a 31-day month gives max_i
                    // = 31 - 3 + 1 = 29, so cells 0 to 2 show 29, 30 and 31.
                    int max_i = getDateNum(prevYear, prevMonth) - day_of_week + 1;
                    for (int k = 0; k < day_of_week; k++) {
                        int preDay = max_i + k;

                        // Leading cells stay in row 0 because day_of_week is at most 6.
                        LRelativeLayoutView dateRlChildAt0 = getDateView(0, k);
                        dateRlChildAt0.setTag(null);
                        dateRlChildAt0.setGravity(Gravity.CENTER);

                        TextView solarTV;
                        TextView lunarTV;
                        LTextViewBg markTV;
                        // Child views are made on a page's first draw and reused after that by
                        // index: 0 is the centre column holding the two text views, and 1 is the
                        // badge. Both branches must keep that order.
                        if (dateRlChildAt0.getChildCount() > 0) {
                            //有布局的情况
                            LinearLayout linearLayCenter = (LinearLayout) dateRlChildAt0.getChildAt(0);
                            solarTV = (TextView) linearLayCenter.getChildAt(0);
                            lunarTV = (TextView) linearLayCenter.getChildAt(1);
                            markTV = (LTextViewBg) dateRlChildAt0.getChildAt(1);
                        } else {
                            dateRlChildAt0.setGravity(Gravity.CENTER);

                            LinearLayout linearLayoutCenter = new LinearLayout(getContext());
                            linearLayoutCenter.setOrientation(LinearLayout.VERTICAL);
                            linearLayoutCenter.setGravity(Gravity.CENTER);
                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((type == 0 ? widthContentLayoutPad : widthContentLayoutphone), (type == 0 ? heightContentLayoutPad : heightContentLayoutphone));
                            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            dateRlChildAt0.addView(linearLayoutCenter, rlp);

                            solarTV = new TextView(getContext());
                            solarTV.setTextSize(type == 0 ? 22 : 16);
                            linearLayoutCenter.addView(solarTV, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            lunarTV = new TextView(getContext());
                            lunarTV.setTextSize(type == 0 ? 12 : 10);
                            linearLayoutCenter.addView(lunarTV, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            markTV = new LTextViewBg(getContext());

                            markTV.setGravity(Gravity.CENTER);
                            // A phone badge gets text size 0 and an 8 dp square, so its number is
                            // not visible.
                            markTV.setTextSize(type == 0 ? 12 : 0);
                            markTV.setTextColor(Color.parseColor("#F3763E"));

                            int markBgSize = dip2px(getContext(), type == 0 ? 20 : 8);

                            int color = Color.parseColor("#ffba98");
                            markTV.setBackgroundColor(color, color, color, color, color, markBgSize / 2, 0, color);

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((markBgSize), (markBgSize));
                            int m3 = dip2px(getContext(), 3);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // The badge sits in the top-right corner, 3 dp in from the top and
                            // right edges.
                            lp.setMargins(0, m3, m3, 0);
                            dateRlChildAt0.addView(markTV, lp);
                        }

                        // Leading cells never show a badge; it is hidden again because this view
                        // may have shown one in another month.
                        markTV.setVisibility(View.INVISIBLE);
                        dateRlChildAt0.setTag(null);
                        solarTV.setText(Integer.toString(preDay)); //设置公历日期
                        Date d = dlist.get(i * 7 + k);
                        Calendar ca = Calendar.getInstance(); //初始化向日历类。
                        ca.setTime(d);
                        CalendarUtil cu = new CalendarUtil(ca); //传入日历，得到农历
                        lunarTV.setText(cu.toString());//设置农历日期
                        solarTV.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
                        lunarTV.setTextColor(COLOR_TX_OTHER_MONTH_DAY);

                        int bgcolor = Color.parseColor("#f7f7f7");
                        int bdcolor = Color.parseColor("#ffba98");

                        dateRlChildAt0.setBackgroundColor(bgcolor, bdcolor, bdcolor, bdcolor, bdcolor, (type == 0 ? widthContentLayoutPad : widthContentLayoutphone) / 2, 0, bgcolor);
                        //设置日期
                        dates[0][k] = format(new Date(prevYear, prevMonth, preDay));
                        // Background colours apply to leading cells too; marks do not.
                        Integer dayBgColor = dayBgColorMap.get(dates[0][k]);
                        if (dayBgColor != null) {
                            dateRlChildAt0.setBackgroundColor(dayBgColor, bdcolor, bdcolor, bdcolor, bdcolor, (type == 0 ? widthContentLayoutPad : widthContentLayoutphone) / 2, 0, dayBgColor);
                        }
                    }
                    // Set to day_of_week - 1 so the loop's j++ resumes at the cell for day 1.
                    j = day_of_week - 1;
                } else {
                    // Every other cell takes the next day of this month or, once lastDay is
                    // passed, the next day of the following month.
                    LRelativeLayoutView dateRlChildAt0 = getDateView(i, j);
                    dateRlChildAt0.setTag(null);
                    dateRlChildAt0.setGravity(Gravity.CENTER);
                    TextView solarTV;
                    TextView lunarTV;
                    LTextViewBg markTV;
                    if (dateRlChildAt0.getChildCount() > 0) {
                        //有布局的情况
                        LinearLayout linearLayCenter = (LinearLayout) dateRlChildAt0.getChildAt(0);
                        solarTV = (TextView) linearLayCenter.getChildAt(0);
                        lunarTV = (TextView) linearLayCenter.getChildAt(1);
                        markTV = (LTextViewBg) dateRlChildAt0.getChildAt(1);
                    } else {
                        LinearLayout linearlayoutCenter = new LinearLayout(getContext());
                        linearlayoutCenter.setOrientation(LinearLayout.VERTICAL);
                        linearlayoutCenter.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((type == 0 ? widthContentLayoutPad : widthContentLayoutphone), (type == 0 ? heightContentLayoutPad : heightContentLayoutphone));
                        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        dateRlChildAt0.addView(linearlayoutCenter, rp);

                        solarTV = new TextView(getContext());
                        solarTV.setTextSize(type == 0 ? 22 : 16);
                        linearlayoutCenter.addView(solarTV, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        lunarTV = new TextView(getContext());
                        lunarTV.setTextSize(type == 0 ? 12 : 10);
                        linearlayoutCenter.addView(lunarTV, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        markTV = new LTextViewBg(getContext());

                        markTV.setGravity(Gravity.CENTER);
                        markTV.setTextSize(type == 0 ? 12 : 0);
                        markTV.setTextColor(Color.parseColor("#F3763E"));

                        int markBgSize = dip2px(getContext(), type == 0 ? 20 : 8);

                        int color = Color.parseColor("#ffba98");
                        markTV.setBackgroundColor(color, color, color, color, color, markBgSize / 2, 0, color);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((markBgSize), (markBgSize));
                        int m3 = dip2px(getContext(), 3);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.setMargins(0, m3, m3, 0);
                        dateRlChildAt0.addView(markTV, lp);
                    }

                    // Badge, background and tag are reset first, so a reused view keeps nothing
                    // from the month it showed before.
                    markTV.setVisibility(View.INVISIBLE);
                    int bgcolor = Color.parseColor("#f7f7f7");
                    int bdcolor = Color.parseColor("#ffba98");
                    // Integer division happens before the value is widened to float; a width of
                    // 141 px gives 70.0.
                    float r = (type == 0 ? widthContentLayoutPad : widthContentLayoutphone) / 2;
                    dateRlChildAt0.setBackgroundColor(bgcolor, bdcolor, bdcolor, bdcolor, bdcolor, r, 0, bgcolor);

                    if (day_num <= lastDay) { //如果日期未超过本月最大日期
                        dates[i][j] = format(new Date(calendarday.getYear(), calendarday.getMonth(), day_num));
                        solarTV.setText(Integer.toString(day_num));//设置公历日期

                        Date d = dlist.get(i * 7 + j);
                        Calendar ca = Calendar.getInstance(); //初始化向日历类
                        ca.setTime(d);
                        CalendarUtil cu = new CalendarUtil(ca); //传入日历，得到农历
                        lunarTV.setText(cu.toString());//设置农历日期
                        dateRlChildAt0.setTag(null);
                        // Today is found by comparing the day, month and year of thisday; it gets
                        // red text, and other days of the month get the normal colours.
                        if (thisday.getDate() == day_num && thisday.getMonth() == calendarday.getMonth() && thisday.getYear() == calendarday.getYear()) {
                            solarTV.setTextColor(Color.parseColor("#FF0000"));
                            lunarTV.setTextColor(Color.parseColor("#FF0000"));
                        } else {
                            solarTV.setTextColor(Color.parseColor("#AA000000"));
                            lunarTV.setTextColor(COLOR_TX_THIS_MONTH_DAY);
                        }
                        // Only the first MarkData whose day matches is used; a number of zero or
                        // less shows nothing but still ends the search.
                        if (markDatas != null) {
                            for (int k = 0; k < markDatas.size(); k++) {
                                MarkData m = markDatas.get(k);
                                if (m != null && m.getDay() == day_num) {
                                    if (m.getNumber() > 0) {
                                        markTV.setText(m.getNumber() + "");
                                        markTV.setVisibility(View.VISIBLE);
                                        //此处有标的，更改背景色
                                        dateRlChildAt0.setBackgroundColor(bdcolor, bdcolor, bdcolor, bdcolor, bdcolor, r, 0, bdcolor);
                                        //当前的日期为有标的日子
                                        dateRlChildAt0.setTag("haveMark");
                                    }
                                    break;
                                }
                            }
                        }
                        // A marksMap entry for the same date is checked after MarkData and, when
                        // above zero, sets the badge text last.
                        Integer markNum = marksMap.get(dates[i][j]);
                        if (markNum != null && markNum > 0) {
                            markTV.setText(markNum + "");
                            markTV.setVisibility(View.VISIBLE);
                            dateRlChildAt0.setBackgroundColor(bdcolor, bdcolor, bdcolor, bdcolor, bdcolor, r, 0, bdcolor);
                            dateRlChildAt0.setTag("haveMark");
                        }
                        day_num++;
                    } else { //超过日历的日期
                        // December wraps to January of the next year; the year stays in the
                        // since-1900 form the constructor expects.
                        if (calendarday.getMonth() == 11) {
                            dates[i][j] = format(new Date(calendarday.getYear() + 1, 0, next_i));
                        } else {
                            dates[i][j] = format(new Date(calendarday.getYear(), calendarday.getMonth() + 1, next_i));
                        }
                        solarTV.setText(Integer.toString(next_i));
                        dateRlChildAt0.setTag(null);

                        Date d = dlist.get(i * 7 + j);
                        Calendar ca = Calendar.getInstance(); //初始化向日历类
                        ca.setTime(d);
                        CalendarUtil cu = new CalendarUtil(ca); //传入日历，得到农历
                        lunarTV.setText(cu.toString());//设置农历日期

                        solarTV.setTextColor(COLOR_TX_OTHER_MONTH_DAY);
                        lunarTV.setTextColor(COLOR_TX_OTHER_MONTH_DAY);

                        dateRlChildAt0.setBackgroundColor(bgcolor, bdcolor, bdcolor, bdcolor, bdcolor, r, 0, bgcolor);
                        next_i++;
                    }
                    // Runs after the default and badge backgrounds, so a stored colour wins on
                    // current and trailing cells.
                    Integer dayBgColor = dayBgColorMap.get(dates[i][j]);
                    if (dayBgColor != null) {
                        dateRlChildAt0.setBackgroundColor(dayBgColor, bdcolor, bdcolor, bdcolor, bdcolor, r, 0, dayBgColor);
                    }
                }
            }
        }
    }

    /**
     * 显示制定年月的日历
     */
    public void showCalendar(int year, int month) {
        // month is 1 to 12 here and is stored zero-based. The current page is redrawn in place,
        // with no animation and no date-change callback.
        this.calendarYear = year;
        this.calendarMonth = month - 1;
        calendarday = new Date(this.calendarYear - 1900, this.calendarMonth, 1);
        setCalendarDate(null);
    }

    /**
     * 显示当期时间的年月日历
     */
    public void showCalendar() {
        // Reads the live clock, unlike toNow, which goes back to the month saved in init.
        Date curDate = new Date();
        calendarYear = curDate.getYear() + 1900;
        calendarMonth = curDate.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate(null);
    }

    /**
     * 显示下个月
     */
    public synchronized void nextMonth() {
        // The hidden page becomes current and is drawn before the flip, so the animation already
        // shows the new month; with two pages, showNext always reaches the other one.
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }
        setInAnimation(push_left_in);
        setOutAnimation(push_left_out);
        // December rolls over to January of the next year.
        if (calendarMonth == 11) {
            calendarYear += 1;
            calendarMonth = 0;
        } else {
            calendarMonth += 1;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate(null);
        showNext();
        if (onCalendarDateChangedListener != null) {
            // Listeners get a month from 1 to 12.
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
        }
    }

    /**
     * calendarYear is not changed here; the caller adjusts it first, as onFling does, and this
     * redraws that year with the same month.
     */
    public synchronized void nextYear(Animation in, Animation out) {
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }
        setInAnimation(in);
        setOutAnimation(out);
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate(null);
        showNext();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
        }
    }

    public synchronized void toNow() {
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }
        setInAnimation(zoom_in);
        setOutAnimation(zoom_out);
        // Goes back to the year and month saved in init, not to the current clock.
        calendarYear = calendarCurrentYear;
        calendarMonth = calendarCurrentMonth;

        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate(null);
        showNext();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
        }
    }

    /**
     * 显示上个月
     */
    public synchronized void lastMonth() {
        if (currentCalendar == firstCalendar) {
            currentCalendar = secondCalendar;
        } else {
            currentCalendar = firstCalendar;
        }

        // Mirrors nextMonth with right-slide animations; showPrevious also lands on the other of
        // the two pages.
        setInAnimation(push_right_in);
        setOutAnimation(push_right_out);
        if (calendarMonth == 0) {
            calendarYear -= 1;
            calendarMonth = 11;
        } else {
            calendarMonth -= 1;
        }
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
        setCalendarDate(null);
        showPrevious();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth + 1);
        }
    }

    /**
     * 获取当前日历的年
     */
    public int getCalendarYear() {
        // Read from calendarday, so it reflects the last showCalendar call or navigation.
        return calendarday.getYear() + 1900;
    }

    /**
     * 获取当前日历的月
     */
    public int getCalendarMonth() {
        return calendarday.getMonth() + 1;
    }

    /**
     * 添加标注
     *
     * @param date 标注日期
     * @param num  显示的数字
     */
    public void addMark(Date date, int num) {
        // format turns the Date into the yyyy-MM-dd key the maps use.
        addMark(format(date), num);
    }

    /**
     * 添加标注
     *
     * @param date 格式为[yyyy-MM-dd]
     * @param num  显示的数字
     */
    void addMark(String date, int num) {
        // This stores the mark and redraws. The redraw reads this map when the badges are drawn.
        marksMap.put(date, num);
        // Each single add redraws at once; addMarks stores many dates and redraws only once.
        setCalendarDate(null);
    }

    /**
     * 添加多个标注
     *
     * @param date 标注日期
     * @param num  显示的数字
     */
    public void addMarks(Date[] date, int num) {
        for (int j = 0; j < date.length; j++) {
            // Every date gets the same number, and an existing key is overwritten.
            marksMap.put(format(date[j]), num);
        }
        setCalendarDate(null);
    }

    /**
     * 添加多个标注
     *
     * @param date 格式为[yyyy-MM-dd]
     * @param num  显示的数字
     */
    public void addMarks(List<String> date, int num) {
        // Strings are stored as given, so they match cells only when they use the exact yyyy-MM-dd
        // form that format produces.
        for (int j = 0; j < date.size(); j++) {
            marksMap.put(date.get(j), num);
        }
        setCalendarDate(null);
    }

    /**
     * 去除标注
     */
    public void removeMark(Date date) {
        removeMark(format(date));
    }

    /**
     * 去除标注这一天
     */
    public void removeMark(String date) {
        // Removing a key that is not there changes nothing but still redraws.
        marksMap.remove(date);
        setCalendarDate(null);
    }

    /**
     * 去除所有标注
     */
    public void removeAllMarks() {
        marksMap.clear();
        setCalendarDate(null);
    }

    /**
     * 设置日历某一天的背景颜色(使用getResources().getColor(R.color.)获得)
     *
     * @param date
     * @param color
     */
    public void setCalendarDayBgColor(Date date, int color) {
        setCalendarDayBgColor(format(date), color);
    }

    /**
     * 设置日历某一天的背景颜色(使用getResources().getColor(R.color.)获得)
     *
     * @param date
     * @param color
     */
    void setCalendarDayBgColor(String date, int color) {
        // The colour is passed as both the first and the last background argument, while the
        // border arguments keep the default colour.
        dayBgColorMap.put(date, color);
        setCalendarDate(null);
    }

    /**
     * 设置日历多天的背景颜色(使用getResources().getColor(R.color.)获得)
     *
     * @param date
     * @param color
     */
    public void setCalendarDaysBgColor(List<String> date, int color) {
        for (int j = 0; j < date.size(); j++) {
            dayBgColorMap.put(date.get(j), color);
        }
        setCalendarDate(null);
    }

    /**
     * 设置日历多天的背景颜色(使用getResources().getColor(R.color.)获得)
     *
     * @param date
     * @param color
     */
    public void setCalendarDayBgColor(String date[], int color) {
        // Same as the List form: all entries are stored, then one redraw.
        for (int j = 0; j < date.length; j++) {
            dayBgColorMap.put(date[j], color);
        }
        setCalendarDate(null);
    }

    /**
     * 清除某一天的背景颜色
     *
     * @param date
     */
    public void removeCalendarDayBgColor(Date date) {
        removeCalendarDayBgColor(format(date));
    }

    /**
     * 清除某一天的背景颜色
     *
     * @param date 格式为[yyyy-MM-dd]
     */
    public void removeCalendarDayBgColor(String date) {
        dayBgColorMap.remove(date);
        setCalendarDate(null);
    }

    /**
     * 去除所有日期背景颜色
     */
    public void removeAllBgColor() {
        dayBgColorMap.clear();
        setCalendarDate(null);
    }

    /**
     * 获取日历控件上某一个方格的内容
     *
     * @param row 行索引[0-5]
     * @param col 列索引[0-6]
     * @return 格式为[yyyy-MM-dd]
     */
    public String getDate(int row, int col) {
        // Returns what the last draw stored; indexes outside 0-5 and 0-6 throw.
        return dates[row][col];
    }

    /**
     * 是否已经标注日期
     *
     * @param date 格式为[yyyy-MM-dd]
     * @return
     */
    public boolean hasMarked(String date) {
        // A stored value of 0 still counts as marked, though no badge is drawn for it.
        return marksMap.get(date) != null;
    }

    /**
     * 清除所有标注
     */
    public void clearAll() {
        // No redraw follows; cells keep their look until the next call that redraws.
        marksMap.clear();
        dayBgColorMap.clear();
    }

    /**
     * Adds a 20 dp badge with the given number as the second child of gl, or, when gl already has
     * two or more children, updates the text of its child at index 1.
     */
    private void setMarker(LinearLayout gl, int row, int col, int rili) {

        //row是哪一行？col是哪一列？暂时没有用

        if (gl.getChildCount() < 2) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(getContext(), 20),
                    dip2px(getContext(), 20));
            lp.setMargins(0, dip2px(getContext(), 3), 0, 0);

            LTextViewBg tv = new LTextViewBg(getContext());

            tv.setGravity(Gravity.CENTER);

            tv.setText(rili + "");
            tv.setTextSize(12);
            tv.setTextColor(Color.parseColor("#F3763E"));
            tv.setLayoutParams(lp);

            int color = Color.parseColor("#ffba98");
            int m20 = dip2px(getContext(), 20);

            tv.setBackgroundColor(color, color, color, color, color, m20 / 2, 0, color);

            gl.addView(tv);

        } else {
            TextView tx = (TextView) gl.getChildAt(1);
            tx.setText(rili + "");
        }

    }

    /**
     * @param year  年(自1900年起)
     * @param month 月(0-11)
     * @return 月的最大天数
     */
    private int getDateNum(int year, int month) {
        // clear drops the time fields so only year and month count; getActualMaximum then gives 28
        // to 31, for example 29 for month 1 of a leap year.
        Calendar a = Calendar.getInstance();
        a.clear();
        a.set(Calendar.YEAR, year + 1900);
        a.set(Calendar.MONTH, month);

        int maxDate = a.getActualMaximum(Calendar.DATE);
        return maxDate;
    }

    //返回当前日历中指定行列的日期控件
    private LRelativeLayoutView getDateView(int row, int col) {
        // Child 1 of a page is the grid (child 0 is the header); each row holds outer cells whose
        // child 0 is the date view.
        LinearLayout currentll = (LinearLayout) currentCalendar
                .getChildAt(1);
        LinearLayout rowll = (LinearLayout) currentll
                .getChildAt(row);

        RelativeLayout dataView = (RelativeLayout) rowll
                .getChildAt(col);

        LRelativeLayoutView dateRlChildAt0 = (LRelativeLayoutView) dataView
                .getChildAt(0);
        return dateRlChildAt0;
    }

    private String format(Date date) {
        // The year is padded to four digits, the month made 1-based and padded to two, and the day
        // padded to two, joined by dashes; this is the key form used by the maps and isDateBefore.
        return addZero(date.getYear() + 1900, 4) + "-"
                + addZero(date.getMonth() + 1, 2) + "-"
                + addZero(date.getDate(), 2);
    }

    /**
     * With len 2, single digits get one leading zero, so 7 gives 07; with len 4, zeros are added
     * by magnitude; any other len returns the plain number.
     */
    private static String addZero(int i, int len) {
        String s = "";
        if (len == 2) {
            if (i < 10)
                s += "0" + i;
            else
                s = i + "";
        } else if (len == 4) {
            if (i < 10)
                s += "000" + i;
            else if (i < 100 && i > 10)
                s += "00" + i;
            else if (i < 1000 && i > 100)
                s += "0" + i;
            else
                s = i + "";
        } else {
            s = i + "";
        }
        return s;
    }

    //用户处理被子控件先获取触摸的问题。
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The detector sees every event before the children do, and gd is null until init. When it
        // does not report an event as handled, normal dispatch passes it on to the cells and their
        // click listeners.
        if (gd != null && gd.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Needs init to have created gd.
        return gd.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false keeps the detector from claiming the down event, so the cell under the
        // finger still gets it.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (!canMove) {
            return false;
        }
        // The threshold is 100 px each way; horizontal and vertical checks are separate, so a
        // fling that passes both changes both month and year.
        if (e1.getX() - e2.getX() > 100) {
            nextMonth();
        }
        if (e1.getX() - e2.getX() < -100) {
            lastMonth();
        }
        if (e1.getY() - e2.getY() > 100) {
            // An upward swipe moves forward a year; the year is changed here because nextYear only
            // redraws.
            calendarYear += 1;
            nextYear(push_bottom_in, push_bottom_out);
        } else if (e1.getY() - e2.getY() < -100) {
            calendarYear -= 1;
            nextYear(push_top_in, push_top_out);
        }
        // Always false, whether or not a flip happened.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public OnCalendarClickListener getOnCalendarClickListener() {
        return onCalendarClickListener;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    public interface OnCalendarClickListener {
        /**
         * row and col are grid indexes, dateFormat is the yyyy-MM-dd string from dates, and
         * isMarked tells whether the cell had a badge.
         */
        void onCalendarClick(int row, int col, String dateFormat, boolean isMarked);

        void onCalendarNorClick();
    }

    public OnCalendarDateChangedListener getOnCalendarDateChangedListener() {
        return onCalendarDateChangedListener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
        this.onCalendarDateChangedListener = onCalendarDateChangedListener;
    }

    public interface OnCalendarDateChangedListener {
        /**
         * month is 1 to 12.
         */
        void onCalendarDateChanged(int year, int month);
    }

    public Date getThisday() {
        // Returns the stored Date; it decides which cell is coloured as today.
        return thisday;
    }

    public void setThisday(Date thisday) {
        // Takes effect on the next redraw.
        this.thisday = thisday;
    }

    public Map<String, Integer> getDayBgColorMap() {
        // Returns the map the redraw reads, so edits through it show on the next redraw.
        return dayBgColorMap;
    }

    public void setDayBgColorMap(Map<String, Integer> map) {
        // The map passed in becomes the one every later redraw reads.
        this.dayBgColorMap = map;
    }

    /**
     * 判断日期1在日期2的前面
     *
     * @param date1
     * @param date2
     * @return 1在2的前面，返回true,否则，返回false
     */
    public boolean isDateBefore(String date1, String date2) {
        try {
            // Parses both strings as yyyy-MM-dd; if either fails to parse, the result is false,
            // and equal dates also give false.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dt1 = dateFormat.parse(date1);
            Date dt2 = dateFormat.parse(date2);
            return dt1.before(dt2);

        } catch (ParseException e) {
            return false;
        }
    }

    public void setMaxDay(Date maxDay) {
        this.maxDay = maxDay;
    }

    private ArrayList<Date> getDates(Date d) {

        //计算出当月应当显示的日期
        Calendar calendar = Calendar.getInstance();
        // d is the first of the month; the calendar moves back to the Sunday that starts the grid
        // before counting.
        calendar.setTime(d);
        UpdateStartDateForMonth(calendar);

        ArrayList<Date> days = new ArrayList<Date>();
        // 42 consecutive days, one per grid cell.
        for (int i = 1; i <= 42; i++) {
            days.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return days;
    }

    /**
     * 把日期移到日历视图上第一格(周日)对应的日期
     *
     * @param calendar
     */
    private void UpdateStartDateForMonth(Calendar calendar) {
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天

        // Calendar.SUNDAY is 1, so this ranges from 0 for Sunday to 6 for Saturday; a Wednesday
        // first (4) steps back 3 days.
        int tempInt = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.add(Calendar.DATE, -tempInt);
    }

    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel; at density 2, 70 dp gives 140
        // px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
