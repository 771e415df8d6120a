/*
 * Shows a titled row of check items placed side by side; each item is added through addCheckBox
 * and kept in list in the order it was added. A tap on an item is passed to
 * OnStandardCheckBoxListener and then to OnStandardCheckBoxListener2, together with the item's
 * position in list. setSelectIndex keeps one selection made in code by unticking the item at
 * currentSelectIndex before ticking the new one. The inherited canEdit flag is pushed to every
 * item and decides whether isNull can report the row as empty. onDraw draws the borders from four
 * flags set by setBorder.
 */
package com.quarador.android.widget.standardwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选项
 */
public class StandardCheckBoxView extends StandardFatherView {



    /**
     * Items in the order they were added; the index given to the listeners and to setSelectIndex
     * is a position in this list.
     */
    private List<CheckBoxView> list = new ArrayList<>();

    private TextView titleTextView;
    /**
     * Holds the item views; a plain LinearLayout is horizontal by default, so the items sit in a
     * single row that does not wrap.
     */
    private LinearLayout fixGridLayout;

    private OnStandardCheckBoxListener onStandardCheckBoxListener;
    /**
     * Either listener, both or neither may be set; the tap handler calls each one that is
     * non-null.
     */
    private OnStandardCheckBoxListener2 onStandardCheckBoxListener2;

    private View middleLine;
    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;

    /**
     * -1 means no selection has been made through setSelectIndex. Toggles made by tapping an item
     * do not update it, and isNull does not read it.
     */
    private int currentSelectIndex = -1;



    private int borderColor = StandardValue.BORDER_COLOR;


    public StandardCheckBoxView(Context context) {
        this(context, null);
    }

    public StandardCheckBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Needed because a LinearLayout skips onDraw by default, and the borders are painted
        // there.
        setWillNotDraw(false);
        initUI(context);
    }

    public interface OnStandardCheckBoxListener{
        void onStandardCheckBoxView(StandardCheckBoxView view, CheckBoxView clickView, boolean isChecked, int index);
    }

    public interface OnStandardCheckBoxListener2{
        void onStandardCheckBoxView(StandardCheckBoxView view, CheckBoxView clickView, boolean isChecked, int index, String value);
    }

    public void setOnStandardCheckBoxListener2(OnStandardCheckBoxListener2 onStandardCheckBoxListener2) {
        this.onStandardCheckBoxListener2 = onStandardCheckBoxListener2;
    }

    public void setOnStandardCheckBoxListener(OnStandardCheckBoxListener onStandardCheckBoxListener) {
        this.onStandardCheckBoxListener = onStandardCheckBoxListener;
    }

    private void initUI(Context context){
        setOrientation(LinearLayout.HORIZONTAL);
        setMinimumHeight(Util.dip2px(context, 41));
        setGravity(Gravity.CENTER_VERTICAL);
        int dip12 = Util.dip2px(context, 12);
        int dip14 = Util.dip2px(context, 14);
        setPadding(0, 0, dip12, 0);

        //title
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);

        LinearLayout.LayoutParams titleTextViewLayoutParams = new LayoutParams(Util.dip2px(context, 83), LayoutParams.WRAP_CONTENT);
        addView(titleTextView, titleTextViewLayoutParams);


        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE keeps the divider's 1px width and 14dp margin, so toggling it in setBorder
        // does not move the items.
        middleLine.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams middleLineLayoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        middleLineLayoutParams.rightMargin = dip14;
        addView(middleLine, middleLineLayoutParams);


        fixGridLayout = new LinearLayout(context);
        fixGridLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Fills the width left after the 83dp title and the divider.
        addView(fixGridLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint on each draw picks up the current borderColor; the lines stop at width-1 and
        // height-1 so they stay inside the view.
        Paint paint = new Paint();
        paint.setColor(borderColor);
        if(leftBorder){
            canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
        }

        if(topBorder){
            canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        }

        if(rightBorder){
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        }

        if(bottomBorder){
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        }
    }

    /**
     * 设置边框
     * @param left 是否显示左边框
     * @param top 是否显示上边框
     * @param right 是否显示右边框
     * @param bottom 是否显示下边框
     * @param middleLineEnable 是否显示标题分割线
     */
    public void setBorder(boolean left, boolean top, boolean right, boolean bottom, boolean middleLineEnable){
        if(middleLine != null){
            middleLine.setVisibility(middleLineEnable ? View.VISIBLE : View.INVISIBLE);
        }
        leftBorder = left;
        topBorder = top;
        rightBorder = right;
        bottomBorder = bottom;
        invalidate();
    }

    /**
     * 设置边框颜色
     * @param color 颜色
     */
    public void setBorderColor(int color){
        // The divider keeps the colour set in initUI; only the drawn edges change.
        borderColor = color;
        invalidate();
    }

    public void setTitle(String title) {
        if(title != null && titleTextView != null){
            // A null title is ignored and the previous text stays.
            titleTextView.setText(title);
        }
    }

    /**
     * 设置所选项
     * @param index 索引
     */
    public void setSelectIndex(int index){
        // -1 clears the selection. An index at or past the size is silently ignored.
        if(list != null && list.size() > index) {
            // Unticks the previous pick first, so switching picks through this method never leaves
            // two items ticked. For example, with currentSelectIndex at 2, setSelectIndex(0)
            // unticks item 2 and ticks item 0.
            if(currentSelectIndex != -1){
                CheckBoxView checkBoxView = list.get(currentSelectIndex);
                if(checkBoxView != null){
                    checkBoxView.setCheckBoxSelect(false);
                }
            }

            // A negative index other than -1 passes the size check, and list.get then throws an
            // IndexOutOfBoundsException.
            if(index != -1){
                CheckBoxView checkBoxView = list.get(index);
                if(checkBoxView != null){
                    checkBoxView.setCheckBoxSelect(true);
                }
            }
            // Recorded even for -1, so the next call has nothing to untick.
            currentSelectIndex = index;
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * 添加一个CheckBox
     * @param text 内容
     */
    public void addCheckBox(String text, boolean isSelect){
        final CheckBoxView checkBoxView = new CheckBoxView(getContext());
        checkBoxView.setOnCheckBoxSelectListener(new CheckBoxView.OnCheckBoxSelectListener() {
            @Override
            public void onSelect(CheckBoxView view, boolean isSelect) {
                if(onStandardCheckBoxListener != null) {
                    // The index is found with indexOf at tap time, so it is the item's position in
                    // list, which is its order of addition starting at 0.
                    onStandardCheckBoxListener.onStandardCheckBoxView(StandardCheckBoxView.this, checkBoxView, isSelect, list.indexOf(view));
                }

                if(onStandardCheckBoxListener2 != null) {
                    // This second listener also receives the value the item returns from getValue.
                    onStandardCheckBoxListener2.onStandardCheckBoxView(StandardCheckBoxView.this, checkBoxView, isSelect, list.indexOf(view), view.getValue());
                }
            }
        });
        checkBoxView.setValue(text);
        // Setting isSelect here does not touch currentSelectIndex.
        checkBoxView.setCheckBoxSelect(isSelect);
        checkBoxView.setCanEnable(canEdit);

        if(fixGridLayout != null) {
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if(list != null){
                list.size();
            }

            fixGridLayout.addView(checkBoxView, layoutParams);
        }

        if(list != null) {
            list.add(checkBoxView);
        }
    }

    @Override
    public boolean getCanEdit() {
        return canEdit;
    }

    @Override
    public boolean isNull() {
        // A read-only row is never reported as empty.
        if(canEdit){
            // An item ticked by setSelectIndex, by addCheckBox or by the user counts as a selection.
            for(CheckBoxView checkBoxView: list){
                if(checkBoxView != null && checkBoxView.isSelected()){
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void setOptionAreaName(String optionAreaName) {
        super.setOptionAreaName(optionAreaName);
        // Applies whatever canEdit holds after the base call to every item.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        // This applies to items that already exist. Items added later are given the current
        // edit state by addCheckBox.
        if(list != null){
            for(CheckBoxView checkBoxView: list){
                if(checkBoxView != null){
                    checkBoxView.setCanEnable(canEdit);
                }
            }
        }
    }
}
