/*
 * Builds a form row with a grey title, an optional vertical divider and a horizontal row of
 * RadioView buttons, keeping at most one selected. currentSelectIndex holds the selected position
 * in list, or -1 when none. addRadio, setSelectIndex and each radio's own select event all clear
 * the old selection first and then record the new one. Every select or deselect event from a radio
 * goes to the registered listener, and the inherited canEdit flag is copied to each radio as its
 * enable state.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准单选按钮
 */
public class StandardRadioView extends StandardFatherView
{
    private OnStandardRadioListener onStandardRadioListener;
    public void setOnStandardRadioListener(OnStandardRadioListener onStandardRadioListener)
    {
        this.onStandardRadioListener = onStandardRadioListener;
    }

    public interface OnStandardRadioListener
    {
        /**
         * index is the radio's position in list and text its value, even when select is false.
         */
        void onStandardRadioView(StandardRadioView radioGroup , RadioView selectRadio , boolean select , int index , String text);
    }

    /**
     * Radios in the order added; positions here are the indexes used by currentSelectIndex and
     * setSelectIndex.
     */
    private List<RadioView> list = new ArrayList<RadioView>();

    private View middleLine;
    private TextView titleTextView;
    private LinearLayout fixGridLayout;
    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;

    public StandardRadioView(Context context)
    {
        this(context , null);
    }

    public StandardRadioView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // A LinearLayout without a background skips onDraw by default, so the borders would never
        // appear without this.
        this.setWillNotDraw(false);
        initUI(context);
    }

    /**
     * 初始化UI
     */
    private void initUI(Context context)
    {
        this.setOrientation(HORIZONTAL);
        this.setMinimumHeight(Util.dip2px(context , 41));
        this.setGravity(Gravity.CENTER_VERTICAL);
        int dp12 = Util.dip2px(context , 12);
        int dp14 = Util.dip2px(context , 14);
        this.setPadding(0 , 0 , dp12 , 0);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        addView(titleTextView, Util.dip2px(context , 83) , ViewGroup.LayoutParams.WRAP_CONTENT);

        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE keeps the divider's width and margin, so the radios sit in the same place
        // whether or not setBorder shows it.
        middleLine.setVisibility(INVISIBLE);
        LayoutParams lpLine = new LayoutParams(1 , LayoutParams.MATCH_PARENT);
        lpLine.rightMargin = dp14;
        addView(middleLine, lpLine);

        fixGridLayout = new LinearLayout(context);
        fixGridLayout.setGravity(Gravity.CENTER_VERTICAL);
        // LinearLayout defaults to horizontal orientation, so the radios are laid out side by side
        // in one row.
        addView(fixGridLayout,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int borderColor = StandardValue.BORDER_COLOR;
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint mLinPaint = new Paint();
        mLinPaint.setColor(borderColor);
        if(true == leftBorder)
        {
            canvas.drawLine(0 , 0 , 0 , getHeight() - 1 , mLinPaint);
        }

        if(true == topBorder)
        {
            canvas.drawLine(0 , 0 , getWidth() - 1 , 0 , mLinPaint);
        }

        if(true == rightBorder)
        {
            // Size minus one keeps the line on the last pixel inside the view; a width of 300 puts
            // the right border at x 299.
            canvas.drawLine(getWidth() - 1 , 0 , getWidth() - 1 , getHeight() - 1 , mLinPaint);
        }

        if(true == bottomBorder)
        {
            canvas.drawLine(0 , getHeight() - 1 , getWidth() - 1 , getHeight() - 1 , mLinPaint);
        }
    }

    /**
     * 设置边框
     * @param leftBorder                左边框
     * @param topBorder                 上边框
     * @param rightBorder               右边框
     * @param bottomBorder              低边框
     * @param hasCenterLine             是否有中间的竖线
     */
    public void setBorder(boolean leftBorder , boolean topBorder , boolean rightBorder , boolean bottomBorder , boolean hasCenterLine)
    {
        if(null != middleLine)
        {
            middleLine.setVisibility(true == hasCenterLine ? VISIBLE : INVISIBLE);
        }
        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        this.invalidate();
    }

    /**
     * 设置边框颜色
     * @param borderColor
     */
    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title)
    {
        if(null != title && null != titleTextView)
        {
            titleTextView.setText(title);
        }
    }

    public TextView getTitleTextView()
    {
        return titleTextView;
    }

    /**
     * -1 means no radio is selected; any other value is a position in list.
     */
    private int currentSelectIndex = -1;
    public void addRadio(String text , boolean select)
    {
        RadioView radioView = new RadioView(getContext());
        radioView.setOnRadioSelectListener(new RadioView.OnRadioSelectListener()
        {
            @Override
            public void onSelect(RadioView radioView, boolean select)
            {
                // Clearing the previous radio before recording the new one keeps at most one radio
                // selected.
                if(-1 != currentSelectIndex)
                {
                    RadioView temp = list.get(currentSelectIndex);
                    if(null != temp)
                    {
                        temp.setRadioSelect(false);
                    }
                }
                int index;
                if(true == select)
                {
                    index = list.indexOf(radioView);
                    currentSelectIndex = index;
                }
                else
                {
                    // A deselect leaves nothing selected; the listener still gets the radio's real
                    // position rather than -1.
                    index = -1;
                    currentSelectIndex = index;
                }
                if(null != onStandardRadioListener)
                {
                    onStandardRadioListener.onStandardRadioView(StandardRadioView.this , radioView , select , list.indexOf(radioView) , radioView.getValue());
                }
            }
        });
        radioView.setValue(text);
        radioView.setRadioSelect(select);
        // New radios take the current edit state, since setCanEdit only updates radios that
        // already exist.
        radioView.setCanEnable(canEdit);
        if(null != fixGridLayout)
        {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
            if(null != list && 0 < list.size())
            {
                // Every radio after the first gets a 16dp gap; the check runs before this radio is
                // added to list, so the first one has none.
                layoutParams.leftMargin = Util.dip2px(getContext() , 16);
            }
            fixGridLayout.addView(radioView , layoutParams);
        }
        if(null != list)
        {
            list.add(radioView);
        }
        // A radio added as selected takes over the selection: adding "A" selected and then "B"
        // selected deselects A and leaves currentSelectIndex at 1.
        if(true == select)
        {
            if(-1 != currentSelectIndex)
            {
                RadioView temp = list.get(currentSelectIndex);
                if(null != temp)
                {
                    temp.setRadioSelect(false);
                }
            }
            currentSelectIndex = list.size() - 1;
        }
    }

    public void setSelectIndex(int selectIndex)
    {
        // Indexes at or past the list size are ignored; -1 clears the current radio without
        // selecting another.
        if(null != list && list.size() > selectIndex)
        {
            if(-1 != currentSelectIndex)
            {
                RadioView temp = list.get(currentSelectIndex);
                if(null != temp)
                {
                    temp.setRadioSelect(false);
                }
            }
            if(-1 != selectIndex)
            {
                RadioView temp = list.get(selectIndex);
                if(null != temp)
                {
                    temp.setRadioSelect(true);
                }
            }
            // Recorded after the radios are updated, e.g. setSelectIndex(2) with radio 0 selected
            // deselects 0, selects 2 and stores 2.
            currentSelectIndex = selectIndex;
        }
    }

    @Override
    public boolean getCanEdit() { return canEdit; }

    @Override
    public boolean isNull()
    {
        // Only an editable row can be empty, meaning no radio is selected.
        return canEdit && currentSelectIndex < 0;
    }

    @Override
    public void setOptionAreaName(String optionname) {
        super.setOptionAreaName(optionname);
        // Re-applies the current edit flag to all radios after the superclass handles the name.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean flag)
    {
        canEdit = flag;
        if(null != list)
        {
            for (RadioView view : list)
            {
                if(null != view)
                {
                    view.setCanEnable(canEdit);
                }
            }
        }
    }
}
