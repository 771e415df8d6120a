/*
 * Shows a titled row whose value opens a province, city and county picker, and draws optional
 * borders around itself. A picked area is stored as an 18-character code plus a display name and
 * passed to OnArearSelectFinishLister. setSelectcode instead takes a code and fills the display
 * text later, by asking StandardCodeUtil for the entries under the code's parent and matching the
 * code id. getRealAreaID shortens an 18-character code by dropping trailing zero groups, so the
 * code's level can be read from its length. The inherited canEdit flag gates the picker and drives
 * isNull.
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

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;

public class StandardAreaSelectView extends StandardFatherView
{
    private TextView titleTextView;
    private View middleLine;
    private TextView valueTextView;
    private CustomPullDownView customPullDownView;
    /**
     * Border flags read by onDraw; setBorder sets them together and redraws.
     */
    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;
    private int borderColor = StandardValue.BORDER_COLOR;
    /**
     * Created on first use in showPopList and reused for every later opening, so its listener is
     * registered only once.
     */
    private CustomAreaPickDialog customAreaPickDialog;

    /**
     * Code of the current selection, padded to 18 characters when it comes from the picker. It and
     * showname change only through their setters and the picker callback.
     */
    private String selectcode;
    private String showname;

    public StandardAreaSelectView(Context context)
    {
        this(context, null);
    }

    public StandardAreaSelectView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
        initUI(context);
    }

    private OnArearSelectFinishLister onArearSelectFinishLister;

    public void setOnArearSelectFinishLister(OnArearSelectFinishLister onArearSelectFinishLister)
    {
        this.onArearSelectFinishLister = onArearSelectFinishLister;
    }

    public interface OnArearSelectFinishLister
    {
        void onArearSelectFinish(StandardAreaSelectView v, String Valueid, String Name);
    }

    private void initUI(Context context)
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Util.dip2px(context, 41));

        int paddingRight = Util.dip2px(context, 12);
        int rightMargin = Util.dip2px(context, 14);
        setPadding(0, 0, paddingRight, 0);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        addView(titleTextView, Util.dip2px(context, 83),  ViewGroup.LayoutParams.WRAP_CONTENT);

        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // The divider starts hidden and is shown only through setBorder's middleBorder flag.
        middleLine.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.rightMargin = rightMargin;
        addView(middleLine, lParams);

        valueTextView = new TextView(context);
        valueTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both the value text and the pull-down arrow open the picker, and only while the
                // view is editable.
                if(canEdit) {showPopList();}
            }
        });
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        LinearLayout.LayoutParams lParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams0.weight = 1;
        addView(valueTextView, lParams0);

        customPullDownView = new CustomPullDownView(context);
        customPullDownView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(canEdit) {showPopList();}
            }
        });
        addView(customPullDownView, Util.dip2px(context, 15), Util.dip2px(context, 15));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        // Each line is drawn at width or height minus one, so it lands on the last pixel column or
        // row instead of just outside the view.
        if(leftBorder){canvas.drawLine(0, 0, 0, getHeight() - 1, paint);}
        if(topBorder) {canvas.drawLine(0, 0, getWidth() - 1, 0, paint);}
        if(rightBorder) {canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);}
        if(bottomBorder) {canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);}
    }

    public void setBorder(boolean leftBorder, boolean topBorder, boolean rightBorder, boolean bottomBorder, boolean middleBorder)
    {
        // INVISIBLE rather than GONE keeps the divider's space and margin, so the title and value
        // stay in place whichever way it is toggled.
        if(middleLine != null){middleLine.setVisibility(middleBorder ? VISIBLE : INVISIBLE);}
        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        invalidate();
    }

    public void setBorderColor(int borderColor)
    {
        // Only the drawn border lines pick up the new color; the divider keeps the color it was
        // given in initUI.
        this.borderColor = borderColor;
        invalidate();
    }

    public void setTitle(String titleString)
    {
        if(titleString == null) {return;}
        if(titleTextView != null){titleTextView.setText(titleString);}
    }

    public void setTextValue(String v)
    {
        // Sets only the display name; selectcode is left unchanged.
        this.showname = v;

        if(valueTextView != null){valueTextView.setText(v);}
    }

    public void setSelectcode(String codeValue)
    {
        // The code is stored at once, while the visible text is replaced later if the lookup finds
        // a match; getTextValue keeps returning the previous showname.
        this.selectcode = codeValue;

        getChineseNameByCode(codeValue);
    }

    /*根据编码查询名称*/
    private void getChineseNameByCode(String codeValue)
    {
        if(codeValue == null ||
                codeValue .isEmpty())
            return;

        // For example, "110105" is padded to "110105000000000000" and reduced to "110105", giving
        // parent "1101" and type County. A code of only zeros reduces to "" and stops here.
        final String realCodeString = getRealAreaID(codeValue);
        if(realCodeString == null ||
                realCodeString.isEmpty()) {
            return;
        }

        String parentCode = null;
        if(realCodeString.length() > 2){parentCode = codeValue.substring(0, realCodeString.length() - 2);}

        String codeType = null;
        // Only real codes of 2, 4 or 6 characters get a type; longer ones are looked up with a
        // null type.
        if(realCodeString.length() == 2){codeType = "Province";}
        else if(realCodeString.length() == 4){codeType = "City";}
        else if(realCodeString.length() == 6){codeType = "County";}

        StandardCodeUtil.getCodeValues(getContext(), clientName, parentCode, codeType, new StandardCodeUtil.OnGetCodeFinishListener()
        {
            @Override
            public void onFinish(String parentCode, String codeType, String codeValue, ArrayList<leapcodevalue> children)
            {
                // Among the returned entries, the first whose code id equals the reduced code
                // supplies the display text. With no match, the text stays unchanged.
                if(realCodeString == null || children == null) {return;}

                for(leapcodevalue item : children)
                {
                    if(item == null) {continue;}
                    if(realCodeString.equals(item.getcodeid())){if(valueTextView != null){valueTextView.setText(item.getshowvalue());} break;}
                }
            }
        });
    }

    public String getTextValue()
    {
        return showname;
    }

    public String getSelectcode()
    {
        return this.selectcode;
    }

    public TextView getTitleTextView()
    {
        return this.titleTextView;
    }

    public TextView getValueTextView()
    {
        return this.valueTextView;
    }

    private void showPopList()
    {
        if(customAreaPickDialog == null)
        {
            customAreaPickDialog = new CustomAreaPickDialog(getContext(), clientName);
            customAreaPickDialog.setOnScrollChanggeFinishListener(new CustomAreaPickDialog.OnScrollChanggeFinishListener()
            {
                @Override
                public void OnChangeFinish(CustomAreaPickDialog customAreaPickDialog, leapcodevalue province, leapcodevalue city, leapcodevalue county)
                {
                    if(valueTextView == null){return;}
                    String value = "";
                    String id = "";

                    if(county != null)
                    {
                        value = county.getshowvalue();
                        // Each level's id gets a fixed number of zeros (12, 14 or 16), so county,
                        // city and province ids of 6, 4 and 2 characters all come out at the 18
                        // characters getRealAreaID expects.
                        id = county.getcodeid() + "000000000000";
                    }
                    else if(city != null)
                    {
                        // A city-level pick shows the province and city values joined with no
                        // separator.
                        value = province.getcodevalue() + city.getcodevalue();
                        id = city.getcodeid() + "00000000000000";
                    }
                    else if(province != null)
                    {
                        value = province.getcodevalue();
                        id = province.getcodeid() + "0000000000000000";
                    }

                    // If no level was picked, the stored code and name become empty strings and
                    // the listener still fires with them.
                    selectcode = id;
                    showname = value;
                    valueTextView.setText(value);
                    if(onArearSelectFinishLister == null){return;}
                    onArearSelectFinishLister.onArearSelectFinish(StandardAreaSelectView.this, id, value);
                }
            });
        }
        customAreaPickDialog.show();
    }

    @Override
    public boolean getCanEdit()
    {
        return this.canEdit;
    }

    @Override
    public boolean isNull()
    {
        // Reports a missing value only for editable views; a read-only view never counts as empty.
        return canEdit && (selectcode == null || selectcode.isEmpty());
    }

    @Override
    public void setOptionAreaName(String v)
    {
        super.setOptionAreaName(v);
        // Re-applies the current editability after the parent's handling, so a read-only view
        // hides its pull-down arrow again.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit)
    {
        this.canEdit = canEdit;
        // Turning editing back on returns early and does not make a hidden arrow visible again.
        if(canEdit) {return;}
        if(customPullDownView != null){customPullDownView.setVisibility(INVISIBLE);}
    }

    /*
    * return == "" 未选择,错误的编号
    * return != "" 最深的
     * areaID  为18位的
    * */
    private String getRealAreaID(String areaID)
    {
        String resultValue = null;

        /*如果不足18位的补零直至达到18位*/
        if(areaID != null)
        {
            // Input over 18 characters is cut to its first 18, and shorter input gets zeros
            // appended, so "11" becomes "11" followed by sixteen zeros.
            if(areaID.length() > 18)
                areaID = areaID.substring(0, 18);
            while (areaID.length() != 18) {
                areaID += "0";
            }
        }

        resultValue = areaID;

        // Null input comes back as null.
        if(resultValue == null)
            return resultValue;

        resultValue = resultValue.trim();

        // Trimming can shorten a padded value that held spaces; such a value is returned as it is,
        // with no stripping.
        if(resultValue.length() != 18)
            return resultValue;

        // Trailing zero groups are stripped from right to left in widths 3,3,3,3,2,2. Each step
        // needs the one before it to have cut, so a nonzero group stops the stripping.
        if(resultValue.substring(15, 18).equals("000"))
            resultValue = resultValue.substring(0, 15);

        if(resultValue.length() == 15 && resultValue.substring(12, 15).equals("000"))
            resultValue = resultValue.substring(0, 12);

        if(resultValue.length() == 12 && resultValue.substring(9, 12).equals("000"))
            resultValue = resultValue.substring(0, 9);

        if(resultValue.length() == 9 && resultValue.substring(6, 9).equals("000"))
            resultValue = resultValue.substring(0, 6);

        if(resultValue.length() == 6 && resultValue.substring(4, 6).equals("00"))
            resultValue = resultValue.substring(0, 4);

        if(resultValue.length() == 4 && resultValue.substring(2, 4).equals("00"))
            resultValue = resultValue.substring(0, 2);

        // A code of all zeros ends as the empty string, which getChineseNameByCode treats as
        // nothing to look up.
        if(resultValue.length() == 2 && resultValue.substring(0, 2).equals("00"))
            resultValue = "";

        return resultValue;
    }
}
