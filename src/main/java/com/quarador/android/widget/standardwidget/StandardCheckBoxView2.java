/*
 * Shows a horizontal form row with a title label, an optional one-pixel divider, and a flow layout
 * of checkboxes built from a list of code values. The values arrive directly through setData, or
 * asynchronously through setCodeTypeName, which fetches them by code type and then rebuilds the
 * checkboxes. The list of boxes and reslut are parallel lists, and selectList holds the checked
 * values. The selected id string is stored and reapplied on every rebuild, so it can be set before
 * or after the data. Box clicks update selectList and notify the listener, and onDraw paints
 * whichever border edges are enabled.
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
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StandardCheckBoxView2 extends StandardFatherView {

    private TextView titleTextView;
    private CustomFlowLayout fixGridLayout;
    /**
     * The box at index i in this list shows the code value at index i in reslut. Both the click
     * handler and setSelectCodeIds depend on this index pairing.
     */
    private List<CheckBoxView> list = new ArrayList<>();
    private boolean leftBorder, topBorder, rightBorder, bottomBorder;
    private int borderColor = StandardValue.BORDER_COLOR;

    private OnStandardCheckBoxListener2 onStandardCheckBoxListener;

    /**
     * Joins the ids of the checked values with commas, in the order they were checked. For
     * example, checking value B (id "3") and then A (id "1") gives "3,1".
     */
    public String getSelectcodeids() {
        StringBuffer buffer = new StringBuffer();
        if (selectList != null) {
            for (int i = 0; i < selectList.size(); i++) {
                leapcodevalue selectCodeValue = selectList.get(i);
                if (selectCodeValue != null) {
                    if (i != 0) {
                        buffer.append(",");
                    }
                    buffer.append(selectCodeValue.getcodeid());
                }
            }
        }
        // Storing the string means a later data rebuild restores the current selection rather than
        // an older one.
        this.selectcodeids = buffer.toString();
        return this.selectcodeids;
    }

    private String selectcodeids;

    private List<leapcodevalue> selectList;
    /**
     * Stays null until addCheckBox adds the first value. setSelectCodeIds treats null the same as
     * empty.
     */
    private List<leapcodevalue> reslut;
    private View middleLine;

    public void setOnStandardCheckBoxListener(OnStandardCheckBoxListener2 onStandardCheckBoxListener) {
        this.onStandardCheckBoxListener = onStandardCheckBoxListener;
    }

    public StandardCheckBoxView2(Context context) {
        this(context, null);
    }

    public StandardCheckBoxView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // View groups skip onDraw by default, so without this call the border lines would never be
        // painted.
        setWillNotDraw(false);
        selectList = new ArrayList<>();
        initUI(context);
    }

    private void initUI(Context context) {
        setOrientation(HORIZONTAL);
        setMinimumHeight(Util.dip2px(context, 41));
        setGravity(Gravity.CENTER_VERTICAL);
        int padRight = Util.dip2px(context, 12);
        int marLeft = Util.dip2px(context, 14);
        setPadding(0, 0, padRight, 0);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        // The title gets a fixed width of 83dp, so checkbox areas line up across stacked rows
        // whatever the title length.
        addView(titleTextView, Util.dip2px(context, 83), LayoutParams.WRAP_CONTENT);
        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE still reserves the divider's width and right margin, so toggling it in
        // setBorder does not shift the checkboxes.
        middleLine.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        lp.rightMargin = marLeft;
        addView(middleLine, lp);
        fixGridLayout = new CustomFlowLayout(context);
        addView(fixGridLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCodeTypeName(String codeTypeName) {
        if (codeTypeName == null || codeTypeName.isEmpty()) {
            return;
        }
        loadDataByCodeTypeName(codeTypeName);
    }

    private void loadDataByCodeTypeName(String codeTypeName) {
        if (codeTypeName == null || codeTypeName.isEmpty()) {
            return;
        }
        // Uses the clientName inherited from the base view. The callback ignores the echoed
        // parameters and rebuilds the boxes from the returned list.
        StandardCodeUtil.getCodeValues(getContext(), this.clientName, null, codeTypeName,
                new StandardCodeUtil.OnGetCodeFinishListener() {
                    @Override
                    public void onFinish(String clientName1, String callerID1, String codeTypeName1, ArrayList<leapcodevalue> dataList) {
                        setData2UI(dataList);
                    }
                });
    }

    public void setData(ArrayList<leapcodevalue> list) {
        setData2UI(list);
    }

    /**
     * A null list leaves the current boxes untouched. An empty list removes every box and leaves
     * no values.
     */
    private void setData2UI(ArrayList<leapcodevalue> dataList) {
        if (dataList == null) {
            return;
        }
        if (fixGridLayout != null) {
            fixGridLayout.removeAllViews();
        }
        if (list != null) {
            list.clear();
        }
        if (reslut != null) {
            reslut.clear();
        }

        for (leapcodevalue codeValue : dataList) {
            addCheckBox(codeValue);
        }
        // Pushes the inherited editable flag to every new box.
        setCanEdit(canEdit);

        // Applies an id string that was set before this data arrived, checking the matching boxes
        // and refilling selectList.
        if (this.selectcodeids != null) {
            setSelectCodeIds(this.selectcodeids);
        }

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Edges are drawn at width - 1 and height - 1 so that they land on the last visible pixel
        // row and column, not just outside the view.
        Paint paint = new Paint();
        paint.setColor(borderColor);
        int width = getWidth();
        int height = getHeight();
        if (leftBorder) {
            canvas.drawLine(0, 0, 0, height - 1, paint);
        }
        if (topBorder) {
            canvas.drawLine(0, 0, width - 1, 0, paint);
        }
        if (rightBorder) {
            canvas.drawLine(width - 1, 0, width - 1, height - 1, paint);
        }
        if (bottomBorder) {
            canvas.drawLine(0, height - 1, width - 1, height - 1, paint);
        }
    }

    /**
     * The divider visibility changes immediately, while invalidate() makes onDraw repaint the
     * edges with the new flags.
     */
    public void setBorder(boolean left, boolean top, boolean right, boolean bottom, boolean isDrawMiddleLine) {
        if (middleLine != null) {
            middleLine.setVisibility(isDrawMiddleLine ? VISIBLE : INVISIBLE);
        }
        this.leftBorder = left;
        this.topBorder = top;
        this.rightBorder = right;
        this.bottomBorder = bottom;
        invalidate();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setTitle(String title) {
        if (title == null || titleTextView == null) {
            return;
        }
        titleTextView.setText(title);
    }

    /**
     * A null string is stored and changes nothing. An empty string unchecks all boxes. If no data
     * is loaded yet, the string is only stored for setData2UI to apply later.
     */
    public void setSelectCodeIds(String selectcodeids) {
        this.selectcodeids = selectcodeids;
        if (selectcodeids == null) {
            return;
        }
        if (selectcodeids.isEmpty()) {
            clearSelection();
            return;
        }
        if (this.reslut == null || this.reslut.size() <= 0) {
            return;
        }
        // For example, "2,5" against ids [1,2,3] checks the box at index 1 and ignores "5" because
        // no value matches it.
        String[] codeId = selectcodeids.split(",");
        if (codeId != null && codeId.length > 0) {
            int size = reslut.size();
            // Clearing here means the id string replaces the previous selection rather than
            // adding to it, and boxes not named in it are unchecked.
            clearSelection();
            int len = codeId.length;
            for (int i = 0; i < len; i++) {
                String idi = codeId[i];
                if (idi != null) {
                    // A repeated id such as "2,2" matches again on each occurrence, so the same
                    // value is added to selectList twice.
                    for (int j = 0; j < size; j++) {
                        leapcodevalue codeValue = reslut.get(j);
                        if (codeValue != null) {
                            String idj = codeValue.getcodeid();
                            if (idi.equals(idj)) {
                                selectList.add(codeValue);
                                if (list != null && list.size() > j) {
                                    CheckBoxView checkBoxView = list.get(j);
                                    if (checkBoxView != null) {
                                        checkBoxView.setCheckBoxSelect(true);
                                    }
                                }
                                // Only the first value with a matching id is selected, so a
                                // duplicate id in the data leaves later boxes unchecked.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties selectList and unchecks each box, but the stored id string is kept.
     */
    private void clearSelection() {
        if (selectList != null) {
            selectList.clear();
        }
        if (list != null) {
            for (CheckBoxView checkBoxView : list) {
                if (checkBoxView != null) {
                    checkBoxView.setCheckBoxSelect(false);
                }
            }
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Appends one box and its value at the same index in both parallel lists. Its starting checked
     * state comes from the stored id string.
     */
    public void addCheckBox(leapcodevalue codeValue) {
        CheckBoxView checkBoxView = new CheckBoxView(getContext());
        checkBoxView.setOnCheckBoxSelectListener(new CheckBoxView.OnCheckBoxSelectListener() {
            @Override
            public void onSelect(CheckBoxView view, boolean isSelected) {
                // The index is looked up when the click happens, so it stays correct after lists
                // are cleared and rebuilt. A box no longer in the list is ignored.
                int index = list.indexOf(checkBoxView);
                if (index != -1 && reslut.size() > index) {
                    leapcodevalue checkBoxValue = reslut.get(index);
                    if (isSelected) {
                        if (checkBoxValue != null) {
                            selectList.add(checkBoxValue);
                        }
                    } else {
                        if (checkBoxValue != null) {
                            // Removes the first entry of selectList equal to this value.
                            selectList.remove(checkBoxValue);
                        }
                    }
                    if (onStandardCheckBoxListener != null) {
                        // The listener is still called when checkBoxValue is null, with isSelect
                        // reflecting the box state.
                        onStandardCheckBoxListener.onStandardCheckBoxView2(StandardCheckBoxView2.this, isSelected, checkBoxValue);
                    }
                }
            }
        });
        checkBoxView.setValue(codeValue.getcodevalue());

        // Only the box's checked state is set here. selectList is filled afterwards when
        // setData2UI calls setSelectCodeIds.
        boolean isSelect = false;
        String checkSelectCode = this.selectcodeids;
        if (checkSelectCode != null) {
            String codeId[] = this.selectcodeids.split(",");
            if (codeId != null && codeId.length > 0) {
                int len = codeId.length;
                for (int i = 0; i < len; i++) {
                    String codeIdStr = codeId[i];
                    if (codeIdStr != null && codeIdStr.equals(codeValue.getcodeid())) {
                        isSelect = true;
                        break;
                    }
                }
            }
        }
        checkBoxView.setCheckBoxSelect(isSelect);
        checkBoxView.setCanEnable(canEdit);
        if (fixGridLayout != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            fixGridLayout.addView(checkBoxView, lp);
        }
        if (list != null) {
            list.add(checkBoxView);
        }
        if (reslut == null) {
            reslut = new ArrayList<leapcodevalue>();
        }
        // Added last, after the box, so reslut.size() matches the box count once this method
        // returns.
        reslut.add(codeValue);
    }

    @Override
    public boolean getCanEdit() {
        return this.canEdit;
    }

    @Override
    public boolean isNull() {
        // Reports empty only while editable. A read-only row never counts as unfilled, even with
        // nothing checked.
        return this.canEdit && (selectList == null || selectList.size() <= 0);
    }

    @Override
    public void setOptionAreaName(String optionAreaName) {
        super.setOptionAreaName(optionAreaName);
        // Pushes the current editable flag to the boxes again after the base class has handled the
        // name.
        setCanEdit(this.canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit) {
        // Stored before the loop so that boxes created later by addCheckBox receive the same flag.
        this.canEdit = canEdit;
        if (list != null) {
            for (CheckBoxView checkBoxView : list) {
                if (checkBoxView != null) {
                    checkBoxView.setCanEnable(canEdit);
                }
            }
        }
    }

    /**
     * Called once for each box toggle, with the owning view, the new checked state and the value
     * at the box's index.
     */
    public interface OnStandardCheckBoxListener2 {
        public void onStandardCheckBoxView2(StandardCheckBoxView2 customView, boolean isSelect, leapcodevalue codeValue);
    }
}
