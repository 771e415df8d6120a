/*
 * Full-screen dialog with a dimmed backdrop and, pinned to the bottom, a title bar and five wheels
 * for year, month, day, hour and minute. initUI builds everything, seeds each wheel and the public
 * string fields from CustomDateHelper's start values, and shows them joined in the title. Each
 * wheel selection goes through MyOnWheelViewListener, which updates the matching field, rebuilds
 * the day list when the year or month calls for it, refreshes the title and passes all five
 * strings to OnClickIndexListener. Tapping the backdrop, cancel or confirm only cancels the
 * dialog, so the listener is the one way values leave it.
 */
package com.quarador.android.widget.standardwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.List;

public class PopDateDialogView extends Dialog {

    private CustomDateHelper standardDateHelper;
    private TextView valueTextView;

    private StandardWheelView yearWheelView;    //年份
    private StandardWheelView monthWheelView;    //月份
    private StandardWheelView dayWheelView;      //日
    private StandardWheelView hourWheelView;     //时
    private StandardWheelView minuteWheelView;   //分

    /**
     * Current selection as strings, set from the start values and then from each selected item;
     * month to minute are two characters, e.g. "03".
     */
    public String year;
    public String month;
    public String day;
    public String hour;
    public String minute;

    private OnClickIndexListener onClickIndexListener;

    public void setOnClickIndexListener(OnClickIndexListener onClickIndexListener) {
        this.onClickIndexListener = onClickIndexListener;
    }

    public PopDateDialogView(Context context) {
        super(context, R.style.framework_quarador_alertdialog);
        initUI(context);
    }

    private void initUI(Context context) {
        LinearLayout layout = new LinearLayout(context);
        // Gravity.BOTTOM pins the title bar, divider and wheels to the bottom of the screen-sized
        // layout, leaving the rest as dimmed backdrop.
        layout.setGravity(Gravity.BOTTOM);
        // Tapping the backdrop cancels the dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        layout.setBackgroundColor(Color.parseColor("#88000000"));
        layout.setOrientation(LinearLayout.VERTICAL);

        // The cancel and confirm labels are squares of titleBarHeight on each side; the value text
        // takes the remaining width through weight 1.
        int titleBarHeight = Util.dip2px(context, 47);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setBackgroundColor(Color.WHITE);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(titleLayout, ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);

        TextView cancelTextView = new TextView(context);
        cancelTextView.setText("取消");
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setTextSize(UIManager.getInstance().FontSize15);
        cancelTextView.setTextColor(Color.parseColor("#444444"));
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        titleLayout.addView(cancelTextView, titleBarHeight, titleBarHeight);

        valueTextView = new TextView(context);
        valueTextView.setText("");
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setTextSize(UIManager.getInstance().FontSize16);
        valueTextView.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams valueLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        valueLayoutParams.weight = 1;
        titleLayout.addView(valueTextView, valueLayoutParams);

        TextView okTextView = new TextView(context);
        okTextView.setText("确定");
        okTextView.setGravity(Gravity.CENTER);
        okTextView.setTextSize(UIManager.getInstance().FontSize15);
        okTextView.setTextColor(Color.parseColor("#2296E7"));
        // Confirm only cancels too; the chosen values have already reached the listener on each
        // wheel selection.
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        titleLayout.addView(okTextView, titleBarHeight, titleBarHeight);

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#DADADA"));
        layout.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 1));

        LinearLayout wheelLayout = new LinearLayout(context);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(wheelLayout,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Util.dip2px(context, 210)));
        // Splits the screen into sixths: the year wheel takes two and the other four one each, so
        // on a 1080 px screen the wheels are 360, 180, 180, 180 and 180 px.
        int wheelWidth = Util.getScreenWidth(context) / 6;
        if (standardDateHelper == null)
            standardDateHelper = new CustomDateHelper();

        // 设置年
        yearWheelView = new StandardWheelView(context);
        yearWheelView.setTextSize(16);
        // This offset of 2 must match the 2 subtracted from position in MyOnWheelViewListener.
        yearWheelView.setOffset(2);
        yearWheelView.setOnWheelViewListener(new MyOnWheelViewListener());
        LinearLayout.LayoutParams yearLayoutParams = new LinearLayout.LayoutParams(wheelWidth * 2, Util.dip2px(context, 210));
        wheelLayout.addView(yearWheelView, yearLayoutParams);
        List<String> yearItems = standardDateHelper.genYear();
        yearWheelView.setItems(yearItems);

        // Items are matched as the number followed by 年; when indexOf gives -1, no selection is
        // set.
        year = standardDateHelper.getYEAR_START() + "";
        int yearPosition = yearItems.indexOf(year + "年");
        if (yearPosition >= 0)
            yearWheelView.setSeletion(yearPosition);
        yearWheelView.setBackgroundColor(Color.WHITE);


        // 设置月
        monthWheelView = new StandardWheelView(context);
        monthWheelView.setTextSize(16);
        monthWheelView.setOffset(2);
        monthWheelView.setOnWheelViewListener(new MyOnWheelViewListener());
        LinearLayout.LayoutParams monthLayoutParams = new LinearLayout.LayoutParams(wheelWidth, Util.dip2px(context, 210));
        wheelLayout.addView(monthWheelView, monthLayoutParams);
        List<String> monthItems = standardDateHelper.genMonth();
        monthWheelView.setItems(monthItems);

        // Zero-padded so it matches the item text; month 3 becomes "03" and is looked up as "03月".
        month = String.format("%02d", standardDateHelper.getMONTH_START());
        int monthPosition = monthItems.indexOf(month + "月");
        if (monthPosition >= 0)
            monthWheelView.setSeletion(monthPosition);
        monthWheelView.setBackgroundColor(Color.WHITE);


        // 设置日
        dayWheelView = new StandardWheelView(context);
        dayWheelView.setTextSize(16);
        dayWheelView.setOffset(2);
        dayWheelView.setOnWheelViewListener(new MyOnWheelViewListener());
        LinearLayout.LayoutParams dayLayoutParams = new LinearLayout.LayoutParams(wheelWidth, Util.dip2px(context, 210));
        wheelLayout.addView(dayWheelView, dayLayoutParams);
        // Days are generated for the start year and month, so the length of the list follows them.
        List<String> days = standardDateHelper.genDay(standardDateHelper.getYEAR_START(), standardDateHelper.getMONTH_START());
        dayWheelView.setItems(days);

        day = String.format("%02d", standardDateHelper.getDAY_START());
        int dayPosition = days.indexOf(day + "日");
        if (dayPosition >= 0)
            dayWheelView.setSeletion(dayPosition);
        dayWheelView.setBackgroundColor(Color.WHITE);


        // 设置时
        hourWheelView = new StandardWheelView(context);
        hourWheelView.setTextSize(16);
        hourWheelView.setOffset(2);
        hourWheelView.setOnWheelViewListener(new MyOnWheelViewListener());
        LinearLayout.LayoutParams hourLayoutParams = new LinearLayout.LayoutParams(wheelWidth, Util.dip2px(context, 210));
        wheelLayout.addView(hourWheelView, hourLayoutParams);
        List<String> hourItems = standardDateHelper.genHour();
        hourWheelView.setItems(hourItems);

        String hour = String.format("%02d", standardDateHelper.getHOUR_START());
        // The local hour hides the field, and this assignment is what stores it.
        this.hour = hour;
        int hourPosition = hourItems.indexOf(hour + "时");
        if (hourPosition >= 0)
            hourWheelView.setSeletion(hourPosition);
        hourWheelView.setBackgroundColor(Color.WHITE);


        // 设置分
        minuteWheelView = new StandardWheelView(context);
        minuteWheelView.setTextSize(16);
        minuteWheelView.setOffset(2);
        minuteWheelView.setOnWheelViewListener(new MyOnWheelViewListener());
        LinearLayout.LayoutParams minuteLayoutParams = new LinearLayout.LayoutParams(wheelWidth, Util.dip2px(context, 210));
        wheelLayout.addView(minuteWheelView, minuteLayoutParams);
        List<String> minuteItems = standardDateHelper.genMinut();
        minuteWheelView.setItems(minuteItems);

        minute = String.format("%02d", standardDateHelper.getMINUTE_START());
        int minutePosition = minuteItems.indexOf(minute + "分");
        if (minutePosition >= 0)
            minuteWheelView.setSeletion(minutePosition);
        minuteWheelView.setItems(standardDateHelper.genMinut());
        minuteWheelView.setBackgroundColor(Color.WHITE);
        // Shows the start values as year-month-day hour:minute before any wheel moves.
        valueTextView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);


        // Content sized to the full screen, so the backdrop covers it and catches outside taps.
        setContentView(layout, new LinearLayout.LayoutParams(Util.getScreenWidth(context), Util.getScreenHeight(context)));
    }

    /**
     * Shared by all five wheels, which it tells apart by comparing the view with each wheel field.
     */
    private class MyOnWheelViewListener extends StandardWheelView.OnWheelViewListener {
        @Override
        public void onSelected(StandardWheelView view, int position, String item) {
            // 每次点击某个item中间的选项也要改变
            int index = position - 2;// 减去上方的偏移量
            // An index below 0 means a position among the padding rows, so nothing changes.
            if (index < 0) {
                return;
            }
            if (item == null) {
                return;
            }
            if (view == yearWheelView) {
                String originYear = year;
                // Takes the first four characters as the year, so items must start with four
                // digits that Integer.parseInt below can read.
                year = item.substring(0, 4);                 // 年
                // When DateUtils reports that the old and new year are not of the same type, the
                // day list is rebuilt for the new year and the current month, and the day wheel
                // moves to its first entry.
                if (!DateUtils.isCommonTypeYear(originYear, year)) {
                    dayWheelView.setItems(standardDateHelper.genDay(Integer.parseInt(year), Integer.parseInt(month)));
                    dayWheelView.setSeletion(0);
                }
            } else if (view == monthWheelView) {
                String originMonth = month;
                // Month items must start with two digits; "03月" gives "03", which parseInt turns
                // into 3 for genDay.
                month = item.substring(0, 2);               // 月
                if (!DateUtils.isCommonTypeMonth(originMonth, month)) {
                    dayWheelView.setItems(standardDateHelper.genDay(Integer.parseInt(year), Integer.parseInt(month)));
                    dayWheelView.setSeletion(0);
                }
            } else if (view == dayWheelView) {
                day = item.substring(0, 2);                   // 日
            } else if (view == hourWheelView) {
                hour = item.substring(0, 2);                         // 时
            } else if (view == minuteWheelView) {
                minute = item.substring(0, 2);
            }


            if (valueTextView != null)
                valueTextView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
            // Every selection, on any wheel, reports all five current strings, not just the one
            // that changed.
            if (onClickIndexListener != null)
                onClickIndexListener.onClickIndex(year, month, day, hour, minute);
        }
    }


    /**
     * Receives the five selection strings after each wheel change.
     */
    public interface OnClickIndexListener {
        void onClickIndex(String year, String month, String day, String hour, String minute);
    }

}
