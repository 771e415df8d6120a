/*
 * Shows a labelled date field as one horizontal row: a fixed-width grey title, an optional
 * one-pixel divider, a value text that takes the remaining width, and a small icon. While canEdit
 * is true, tapping the value or the icon opens a DatePickDialog that is built on first use. When
 * the user confirms, the picked Date is split into zero-padded parts, the display text is written
 * according to dateType, and the parts are passed to the listener. getValue later turns that
 * display text back into a string whose shape also depends on dateType.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.standardwidget.codbkingdate.DatePickDialog;
import com.quarador.android.widget.standardwidget.codbkingdate.OnSureLisener;
import com.quarador.android.widget.standardwidget.codbkingdate.bean.DateType;

import java.util.Calendar;
import java.util.Date;

public class StandardDateView extends StandardFatherView {

    private TextView titleTextView;
    private TextView valueTextView;
    private View middleLine;
    /**
     * Chooses the dialog type and the display and value formats. The dialog reads it once, when it
     * is built, while each confirmation and each getValue call read the current value.
     */
    private DateType dateType = DateType.TYPE_YMDHM;

    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;

    private int borderColor = StandardValue.BORDER_COLOR;

    private ImageView customPullDownView;
    private DatePickDialog dialog;
    /**
     * Passed to the DatePickDialog constructor, so only a value set before the first tap takes
     * effect.
     */
    private int yearType = 0;

    /**
     * Receives the picked date as zero-padded strings. In the morning/afternoon mode, hour holds a
     * label instead of digits when the picked hour is 9 or 13.
     */
    public interface OnStandardPullDownListener {

        void onSelect(StandardDateView standardDateView, String year, String month, String day, String hour, String minute);
    }

    private OnStandardPullDownListener onStandardPullDownListener;

    public void setOnStandardPullDownListener(OnStandardPullDownListener onStandardPullDownListener) {
        this.onStandardPullDownListener = onStandardPullDownListener;
    }

    public void setYearType(int yearType) {
        this.yearType = yearType;
    }

    public StandardDateView(Context context) {
        this(context, null);
    }

    public StandardDateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout does not call onDraw by default, so without this the border lines would
        // never be painted.
        setWillNotDraw(false);
        initUI(context);
    }

    private void initUI(Context context) {

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int minHeight = Util.dip2px(context, 41);
        setMinimumHeight(minHeight);

        int rightPadding = Util.dip2px(context, 12);
        int middleLineMarginRight = Util.dip2px(context, 14);

        setPadding(0, 0, rightPadding, 0);

        //titleTextView
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        // The fixed 83dp width keeps the value columns of stacked rows aligned.
        addView(titleTextView, Util.dip2px(context, 83), ViewGroup.LayoutParams.WRAP_CONTENT);


        //middleLine
        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE rather than GONE keeps the line's one-pixel width and right margin in the
        // layout, so the value text starts at the same place whether or not the line is shown.
        middleLine.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        lineParams.rightMargin = middleLineMarginRight;
        addView(middleLine, lineParams);

        //valueTextView
        valueTextView = new TextView(context);
        valueTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, so later setCanEdit calls take effect without
                // rewiring the listeners.
                if (canEdit) showPopList();
            }
        });
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the value take whatever width is left after the title, the line and the
        // icon.
        valueParams.weight = 1;
        addView(valueTextView, valueParams);

        //customPullDownView
        customPullDownView = new ImageView(context);
        Drawable dateIconDrawable = FrameworkManager.getInstance().getDrawable(context, "standard_time_icon.png", -1, -1);
        customPullDownView.setBackgroundDrawable(dateIconDrawable);
        customPullDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit) showPopList();
            }
        });
        LayoutParams iconParams = new LayoutParams(Util.dip2px(context, 15), Util.dip2px(context, 15));
        iconParams.leftMargin = Util.dip2px(context, 8);
        addView(customPullDownView, iconParams);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        // Lines end at width-1 and height-1 so that the right and bottom edges land on the last
        // pixel inside the view rather than just outside it.
        if (leftBorder) canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
        if (topBorder) canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        if (rightBorder)
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        if (bottomBorder)
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }

    public void setBorder(boolean leftBorder, boolean topBorder, boolean rightBorder, boolean bottomBorder, boolean isShowMiddleLine) {

        // Only the divider's visibility changes here; it keeps the color it got at construction,
        // because setBorderColor only affects the lines drawn in onDraw.
        if (middleLine != null) middleLine.setVisibility(isShowMiddleLine ? View.VISIBLE : View.INVISIBLE);

        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setTitle(String title) {
        if (title == null || titleTextView == null) return;
        titleTextView.setText(title);
    }

    public void setTextValue(String value) {
        if (value == null || valueTextView == null) return;
        valueTextView.setText(value);
    }

    public TextView getTitleTextView() {return titleTextView;}

    public TextView getValueTextView() {return valueTextView;}

    // Returns null when no usable date has been selected
    public String getValue(){
        if (valueTextView != null){
            String hm = valueTextView.getText().toString();
            // For the default type, text of the form yyyy-MM-dd HH:mm gets ":00.0" appended, so
            // the result carries seconds and a fraction. Empty text falls through to null.
            if (dateType == DateType.TYPE_YMDHM){
                if (hm != null && !hm.isEmpty()) return hm + ":00.0";
            }else if (dateType == DateType.TYPE_YMD_AM_PM){
                // The first ten characters are the yyyy-MM-dd part, so the morning/afternoon label
                // is dropped. Shorter text, including empty text, gives null.
                if (hm != null && hm.length() >= 10){
                    String subString = hm.substring(0, 10);
                    return subString;
                }
            }else{
                // Other types, such as TYPE_YMD, return the text unchanged, even when it is empty.
                return hm;
            }
        }
        return null;

    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    private void showPopList() {

        // The dialog is created and configured only once, so changes to dateType or yearType after
        // the first tap do not reach its type, year range or message format.
        if (dialog == null) {
            dialog = new DatePickDialog(getContext(), yearType);
            dialog.setType(dateType);
            dialog.setYearLimt(50);
            if (dateType == DateType.TYPE_YMD) {
                dialog.setMessageFormat("yyyy-MM-dd");
            } else if (dateType == DateType.TYPE_YMD_AM_PM) {
                dialog.setMessageFormat("yyyy-MM-dd");
            } else {
                dialog.setMessageFormat("yyyy-MM-dd HH:mm");
            }
            dialog.setOnChangeLisener(null);
            dialog.setOnSureLisener(new OnSureLisener() {
                @Override
                public void onSure(Date date) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    String year = calendar.get(Calendar.YEAR) + "";
                    // Calendar.MONTH counts from 0, hence the +1. Any part below 10 gets a leading
                    // zero: month index 2 becomes 3 and then "03", and minute 5 becomes "05".
                    String month = (calendar.get(Calendar.MONTH) + 1 < 10) ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "";
                    String day = (calendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + (calendar.get(Calendar.DAY_OF_MONTH)) : (calendar.get(Calendar.DAY_OF_MONTH)) + "";
                    String hour = (calendar.get(Calendar.HOUR_OF_DAY) < 10) ? "0" + (calendar.get(Calendar.HOUR_OF_DAY)) : (calendar.get(Calendar.HOUR_OF_DAY)) + "";
                    String minute = (calendar.get(Calendar.MINUTE) < 10) ? "0" + (calendar.get(Calendar.MINUTE)) : (calendar.get(Calendar.MINUTE)) + "";

                    if (valueTextView != null) {
                        if (dateType == DateType.TYPE_YMD) {
                            valueTextView.setText(year + "-" + month + "-" + day);
                        } else if (dateType == DateType.TYPE_YMD_AM_PM) {
                            // hour 9 stands for the morning, hour 13 for the afternoon
                            String showValue = year + "-" + month + "-" + day;
                            // hour always has two digits here, so parseInt turns "09" into 9.
                            // Hours other than 9 and 13 add no label, and the text shows the date
                            // alone.
                            int intHour = Integer.parseInt(hour);
                            if(intHour == 9){
                                // hour itself is replaced, so for these two hours the listener
                                // receives the label rather than the digits.
                                hour = "\u4e0a\u5348";
                                showValue = showValue + " " + hour;
                            }else if (intHour == 13){
                                hour = "\u4e0b\u5348";
                                showValue = showValue + " " + hour;
                            }
                            valueTextView.setText(showValue);
                        }else{
                            valueTextView.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
                        }
                    }

                    // The listener runs after the text has been updated, so it can call getValue
                    // and see the new selection.
                    if (onStandardPullDownListener != null) {
                        onStandardPullDownListener.onSelect(StandardDateView.this, year, month, day, hour, minute);
                    }
                }
            });
        }
        dialog.show();
    }

    public View getMiddleLine() {
        return middleLine;
    }

    @Override
    public boolean getCanEdit() {
        return canEdit;
    }

    @Override
    public boolean isNull() {

        // A read-only field never counts as empty, whatever its text.
        boolean isNull = false;
        if (canEdit) {

            // valueTextView is created in the constructor, which is why it is not null-checked
            // here.
            CharSequence dateText = valueTextView.getText();
            if (dateText == null || dateText.toString().isEmpty()) isNull = true;

        }
        return isNull;
    }

    @Override
    public void setOptionAreaName(String optionAreaName) {
        super.setOptionAreaName(optionAreaName);
        // The parent call recomputes canEdit from StandardFlowUtil; reapplying it here brings the
        // icon's visibility into line with the new value.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit) {

        this.canEdit = canEdit;
        // GONE frees the icon's space, and the value text widens to fill it through its weight.
        if (customPullDownView != null) customPullDownView.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

}
