/*
 * Builds a form row with a grey title, an optional vertical divider, a value text and a dropdown
 * indicator, and lets the user pick one leapcodevalue from a popup list. The list comes either
 * from an array passed to loadData or, in service mode, from StandardCodeUtil.getCodeValues, whose
 * callback replaces it. The wanted code id is kept in selectcodeid so it can be matched whenever
 * the list arrives, before or after setTextValue. While the inherited canEdit flag is true,
 * tapping the value or the indicator opens PopListDialogView, and a tap there updates the
 * selection and calls the listener.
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
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;

/**
 * 标准下拉
 */
public class StandardPullDownView extends StandardFatherView
{
    private OnStandardPullDownListener onStandardPullDownListener;
    public void setOnStandardPullDownListener(OnStandardPullDownListener onStandardPullDownListener)
    {
        this.onStandardPullDownListener = onStandardPullDownListener;
    }

    public interface OnStandardPullDownListener
    {
        /**
         * index is the position tapped in the popup; selectleapcodevalue may be the previous
         * selection, or null, when that index did not match an entry.
         */
        void onSelect(StandardPullDownView pullDownView , int index , leapcodevalue selectleapcodevalue);
    }

    private View middleLine;
    private TextView titleTextView;
    private TextView valueTextView;
    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;
    /**
     * Null until loadData supplies an array or the service callback returns; null entries are
     * skipped when matching ids.
     */
    private ArrayList<leapcodevalue> leapcodevalueList;
    private boolean loadServiceData;
    private String codeTypeName;
    /**
     * Kept apart from selectleapcodevalue so it can be matched again each time the list is
     * replaced.
     */
    private String selectcodeid;
    private CustomPullDownView customPullDownView;
    /**
     * Holds only the most recently opened popup, which is the one a late service result refreshes.
     */
    private PopListDialogView popListDialogView;
    public StandardPullDownView(Context context)
    {
        this(context , null);
    }

    public StandardPullDownView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // A LinearLayout without a background skips onDraw by default; clearing the flag lets the
        // border lines be painted.
        this.setWillNotDraw(false);
        initUI(context);
    }

    /**
     * 初始化UI
     */
    private void initUI(Context context)
    {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setMinimumHeight(Util.dip2px(context , 41));
        int dp12 = Util.dip2px(context , 12);
        int dp14 = Util.dip2px(context , 14);
        this.setPadding(0 , 0 , dp12 , 0);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        // A fixed 83dp title width keeps the value column aligned across stacked rows.
        addView(titleTextView, Util.dip2px(context , 83) , ViewGroup.LayoutParams.WRAP_CONTENT);

        middleLine = new View(context);
        // The divider takes its colour here once; setBorderColor only changes the colour onDraw
        // uses.
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE rather than GONE keeps the 1px width and 14dp margin in the layout, so the
        // value text does not shift when setBorder toggles the divider.
        middleLine.setVisibility(INVISIBLE);
        LayoutParams lpLine = new LayoutParams(1 , LayoutParams.MATCH_PARENT);
        lpLine.rightMargin = dp14;
        addView(middleLine, lpLine);

        valueTextView = new TextView(context);
        valueTextView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The value text and the indicator open the same popup, and only while editing is
                // allowed.
                if(true == canEdit)
                {
                    showPopList();
                }
            }
        });
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        LayoutParams lpValue = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
        lpValue.weight = 1;
        addView(valueTextView, lpValue);

        customPullDownView = new CustomPullDownView(context);
        customPullDownView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(true == canEdit)
                {
                    showPopList();
                }
            }
        });
        addView(customPullDownView , Util.dip2px(context , 15) , Util.dip2px(context , 15));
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
            // Coordinates stop at size minus one so each line lands on the last pixel inside the
            // view; with a height of 120 px the line runs from y 0 to y 119.
            canvas.drawLine(0 , 0 , 0 , getHeight() - 1 , mLinPaint);
        }

        if(true == topBorder)
        {
            canvas.drawLine(0 , 0 , getWidth() - 1 , 0 , mLinPaint);
        }

        if(true == rightBorder)
        {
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

    /**
     * 名称对应的值
     * @param id
     */
    public void setTextValue(String id)
    {
        // Stored before matching so that an id set before the list exists is applied later by
        // loadData or the service callback.
        this.selectcodeid = id;
        setSelectById(id);
    }

    /**
     * 根据id设置相应的选择值
     * @param id
     */
    private void setSelectById(String id)
    {
        // A null id leaves the current text and selection unchanged, as does an id with no
        // matching entry.
        if(null == id)
        {
            return;
        }
        if(null != leapcodevalueList)
        {
            for (leapcodevalue code : leapcodevalueList)
            {
                if(null != code)
                {
                    // The first entry with an equal code id wins and the loop stops; the shown
                    // text is its codevalue as a string.
                    if(id.equals(code.getcodeid()))
                    {
                        if(null != valueTextView)
                        {
                            valueTextView.setText(code.getcodevalue().toString());
                        }
                        this.selectleapcodevalue = code;
                        break;
                    }
                }
            }
        }
    }

    private leapcodevalue selectleapcodevalue = null;

    public leapcodevalue getSelectCodeValue()
    {
        return this.selectleapcodevalue;
    }


    public TextView getTitleTextView()
    {
        return titleTextView;
    }

    public TextView getValueTextView()
    {
        return valueTextView;
    }

    /**
     * 加载数据
     * @param leapCodeValues        数据
     * @param loadServiceData       是否走服务加载
     * @param codeType              加载类型
     */
    public void loadData(leapcodevalue[] leapCodeValues , boolean loadServiceData , String codeType)
    {
        this.loadServiceData = loadServiceData;
        this.codeTypeName = codeType;

        //走服务加载
        if(true == loadServiceData)
        {
            // In service mode the array argument is ignored and the fetch runs without refreshing
            // any popup.
            loadData(codeType , null , false);
            return;
        }

        //本地加载
        if(null != leapCodeValues)
        {
            // A fresh list replaces any previous one; when the array is null the old list stays.
            this.leapcodevalueList = new ArrayList<>();
            int len = leapCodeValues.length;
            for (int i = 0 ; i < len ; ++i)
            {
                leapcodevalue temp = leapCodeValues[i];
                leapcodevalueList.add(temp);
            }
        }
        // Re-resolves the stored id against the new list, e.g. setTextValue("2") then loadData
        // with an entry whose id is "2" shows that entry's value.
        setSelectById(selectcodeid);
    }

    private void loadData(String codetypename, String filter, final boolean updataui)
    {
        // The result arrives asynchronously in onFinish, which replaces the whole list, re-applies
        // selectcodeid and, when updataui is true, pushes the list into the open popup.
        StandardCodeUtil.getCodeValues(getContext(), clientName, null , codetypename, new StandardCodeUtil.OnGetCodeFinishListener()
        {
            @Override
            public void onFinish(String method, String msg, String codetypeid, ArrayList<leapcodevalue> list)
            {
                leapcodevalueList = list;
                setSelectById(selectcodeid);
                if(updataui)
                {
                    updataUI();
                }
            }
        });
    }

    /**
     * 重新加载数据
     */
    private void updataUI()
    {
        if(null != popListDialogView)
        {
            popListDialogView.setData(leapcodevalueList);
        }
    }

    /**
     * 显示列表
     */
    private void showPopList()
    {
        popListDialogView = new PopListDialogView(getContext());
        popListDialogView.setOnClickIndexListener(new PopListDialogView.OnClickIndexListener()
        {
            @Override
            public void onClickIndex(int index)
            {
                // Only an index inside the list changes the selection; otherwise the previous
                // selection stays, yet the text update and the listener call below still run with
                // it.
                if(null != leapcodevalueList && leapcodevalueList.size() > index && 0 <= index)
                {
                    selectleapcodevalue = leapcodevalueList.get(index);
                    if(null != selectleapcodevalue)
                    {
                        selectcodeid = selectleapcodevalue.getcodeid();
                    }
                }
                if(null != valueTextView && null != selectleapcodevalue)
                {
                    valueTextView.setText(selectleapcodevalue.getcodevalue().toString());
                }
                if(null != onStandardPullDownListener)
                {
                    onStandardPullDownListener.onSelect(StandardPullDownView.this , index , selectleapcodevalue);
                }
            }
        });
        // In service mode the list may still be null here; updataUI fills the popup once the fetch
        // completes.
        popListDialogView.setData(leapcodevalueList);
        popListDialogView.show();
        if(true == loadServiceData && null == leapcodevalueList)
        {
            // Fetches only while nothing has arrived; once a list exists, reopening reuses it.
            loadData(codeTypeName , null , true);
        }
    }


    @Override
    public boolean getCanEdit() { return canEdit; }

    @Override
    public boolean isNull()
    {
        // A read-only row never counts as empty; an editable one does while no id is chosen,
        // including the empty string.
        return this.canEdit && (selectcodeid == null || selectcodeid.isEmpty());
    }

    @Override
    public void setOptionAreaName(String optionname) {
        super.setOptionAreaName(optionname);
        // Re-applies the current edit flag after the superclass handles the name, so the indicator
        // matches it.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean flag)
    {
        this.canEdit = flag;
        // Only disabling changes the indicator; enabling again leaves its visibility as it was.
        if(false == flag)
        {
            if(null != customPullDownView)
            {
                customPullDownView.setVisibility(INVISIBLE);
            }
        }
    }
}
