/*
 * Shows a titled row whose value is an administrative area, picked from a code hierarchy that runs
 * from province down to team. A tap on the value text or on the pull-down arrow opens a
 * CustomAreaPickDialog2, but only while canEdit is set. The dialog's result sets selectcode and
 * showname, updates the text and notifies OnArearSelectFinishLister. setSelectcode works the other
 * way: getRealAreaID strips trailing zero groups from the code, the remaining length picks the
 * level and the parent code, and StandardCodeUtil.getCodeValues loads the entries so the name of
 * the matching one can be shown. onDraw draws the borders from four flags set by setBorder.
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

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;

public class StandardAreaSelectView2 extends StandardFatherView {

    /**
     * Receives the picked code and name after a selection in the dialog; setSelectcode never calls
     * it.
     */
    private OnArearSelectFinishLister onArearSelectFinishLister;

    private TextView titleTextView;
    private TextView valueTextView;
    private View middleLine;
    /**
     * Edge flags read by onDraw; all start false, so no border is drawn until setBorder is called.
     */
    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;

    private CustomPullDownView customPullDownView;

    /**
     * Holds the code given to setSelectcode or built by the dialog callback; while the view is
     * editable, isNull treats a null or empty value as no selection.
     */
    private String selectcode;//所选

    /**
     * Name last set by setTextValue or by the dialog; the name that setSelectcode looks up goes
     * only to the text view and leaves this field as it was.
     */
    private String showname;

    private int borderColor = StandardValue.BORDER_COLOR;

    /**
     * Built on the first showPopList call and reused after that, so it keeps the clientName passed
     * when it was created.
     */
    private CustomAreaPickDialog2 customAreaPickDialog;

    public interface OnArearSelectFinishLister{
        void onArearSelectFinish(StandardAreaSelectView2 standardAreaSelectView, String code, String name);
    }

    public StandardAreaSelectView2(Context context) {
        this(context, null);
    }

    public StandardAreaSelectView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout is a ViewGroup, which skips onDraw by default; without this call the
        // borders would never be painted.
        setWillNotDraw(false);
        initUI(context);
    }

    public void setOnArearSelectFinishLister(OnArearSelectFinishLister l){
        onArearSelectFinishLister = l;
    }

    private void initUI(Context context){
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the row at least 41dp tall even when both texts are empty.
        setMinimumHeight(Util.dip2px(context, 41));

        int dip12 = Util.dip2px(context, 12);
        int dip14 = Util.dip2px(context, 14);
        // Only right padding is set: the title starts flush at the left edge and the arrow stays
        // 12dp from the right edge.
        setPadding(0, 0, dip12, 0);

        //title
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);

        // The title column has a fixed 83dp width, the same width StandardCheckBoxView uses for
        // its title.
        LinearLayout.LayoutParams titleTextViewLayoutParams = new LayoutParams(Util.dip2px(context, 83), LayoutParams.WRAP_CONTENT);
        addView(titleTextView, titleTextViewLayoutParams);


        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE rather than GONE keeps its 1px width and 14dp right margin in the layout, so
        // showing it through setBorder does not shift the value column.
        middleLine.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams middleLineLayoutParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        middleLineLayoutParams.rightMargin = dip14;
        addView(middleLine, middleLineLayoutParams);


        //textvalue

        valueTextView = new TextView(context);
        // Opens the picker only while editable; otherwise the tap does nothing.
        valueTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canEdit){
                    showPopList();
                }
            }
        });
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        LinearLayout.LayoutParams valueTextViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the value all the width left after the title, the divider and the arrow.
        valueTextViewLayoutParams.weight = 1;
        addView(valueTextView, valueTextViewLayoutParams);


        customPullDownView = new CustomPullDownView(context);
        // The arrow has the same click behaviour as the value text, so either one opens the
        // picker.
        customPullDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canEdit){
                    showPopList();
                }
            }
        });
        addView(customPullDownView, Util.dip2px(context, 15), Util.dip2px(context, 15));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Paint is made on each draw, hence the DrawAllocation suppression; it always uses
        // the current borderColor.
        Paint paint = new Paint();
        paint.setColor(borderColor);
        if(leftBorder){
            // Lines end at width-1 and height-1 so the last pixel lies inside the view; for a view
            // 41px tall the bottom line is drawn at y=40.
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
        // invalidate schedules onDraw so the new edge flags take effect.
        invalidate();
    }

    /**
     * 设置边框颜色
     * @param color 颜色
     */
    public void setBorderColor(int color){
        // Only the lines drawn in onDraw use the new colour; the divider keeps the colour it was
        // given in initUI.
        borderColor = color;
        invalidate();
    }

    public void setTitle(String title) {
        // A null title is ignored and the previous text stays.
        if(title != null && titleTextView != null){
            titleTextView.setText(title);
        }
    }

    /**
     * 设置显示的名称
     * @param value .
     */
    public void setTextValue(String value){
        // Stores the name as given and leaves selectcode untouched, so the name and the code can
        // be set separately.
        showname = value;
        if(valueTextView != null){
            valueTextView.setText(value);
        }
    }


    /**
     * 根据code显示名称  地区选择
     * @param value .
     */
    public void setSelectcode(String value){
        // The code is stored as given, even when it is empty or its name lookup finds nothing.
        selectcode = value;

        // The name is filled in later by a callback, and only if a matching entry arrives;
        // showname is not changed.
        getChineseNameByCode(value);//根据code显示名称
    }

    private void getChineseNameByCode(String code){
        // A null or empty code leaves the text view unchanged.
        if(code == null || code.isEmpty()){
            return;
        }

        //去掉末尾补零的层级，得到实际地区编码
        final String realCodeString = getRealAreaID(code);

        if(realCodeString == null || realCodeString.isEmpty()){
            return;
        }

        // The remaining length picks the level: 2 province, 4 city, 6 county, 9 street, 12
        // community and 15 team. tempCode becomes the parent prefix, 2 digits shorter down to
        // county level and 3 digits shorter below it. For example, "330106" gives County with the
        // parent "3301".
        String tempCode = null;
        String tempCodeType = null;
        if(realCodeString.length() == 2){
            if(realCodeString.length() > 2) {
                tempCode = code.substring(0, realCodeString.length() - 2);
            }

            // A province has no parent, so tempCode stays null for this query.
            tempCodeType = "Province";
        }
        else if(realCodeString.length() == 4){
            tempCodeType = "City";
            tempCode = code.substring(0, realCodeString.length() - 2);
        }
        else if(realCodeString.length() == 6){
            tempCodeType = "County";
            tempCode = code.substring(0, realCodeString.length() - 2);
        }
        else if(realCodeString.length() == 9){
            tempCodeType = "Street";
            tempCode = code.substring(0, realCodeString.length() - 3);
        }
        else if(realCodeString.length() == 12){
            tempCodeType = "Community";
            tempCode = code.substring(0, realCodeString.length() - 3);
        }
        else if(realCodeString.length() == 15){
            tempCodeType = "Team";
            tempCode = code.substring(0, realCodeString.length() - 3);
        }

        // Loads the entries under tempCode for the chosen type. A length outside the six listed,
        // such as an 18-digit code whose last three digits are not all zero, reaches this call
        // with both values null.
        StandardCodeUtil.getCodeValues(getContext(), clientName, tempCode, tempCodeType, new StandardCodeUtil.OnGetCodeFinishListener() {
            @Override
            public void onFinish(String code, String codeValueType, String codeType, ArrayList<leapcodevalue> codeValueArrayList) {
                // A null list leaves the text as it was.
                if(realCodeString == null || codeValueArrayList == null){
                    return;
                }

                for(leapcodevalue codeValue: codeValueArrayList){
                    if(codeValue != null){
                        // The match uses the stripped code, so an input of "330100" is compared as
                        // "3301".
                        if(realCodeString.equals(codeValue.getcodeid())){
                            if(valueTextView != null){

                                // Provinces show codevalue and deeper levels show showvalue, the
                                // same split the dialog callback uses.
                                if(realCodeString.length() == 2) {
                                    valueTextView.setText(codeValue.getcodevalue());
                                }
                                else {
                                    valueTextView.setText(codeValue.getshowvalue());
                                }
                            }

                            // Stops at the first match; if nothing matches, the text is unchanged.
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取显示的名称
     * @return .
     */
    public String getTextValue(){
        return showname;
    }


    /**
     * 获取所选code
     * @return .
     */
    public String getSelectcode() {
        return selectcode;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getValueTextView(){
        return valueTextView;
    }

    /**
     * 显示选择界面
     */
    private void showPopList(){
        // The dialog is built once, so the listener below is attached a single time.
        if(customAreaPickDialog == null){
            customAreaPickDialog = new CustomAreaPickDialog2(getContext(), clientName);
            customAreaPickDialog.setOnSelectFinishListener(new CustomAreaPickDialog2.OnSelectFinishListener() {
                @Override
                public void OnChangeFinish(CustomAreaPickDialog2 customAreaPickDialog2, leapcodevalue province, leapcodevalue city, leapcodevalue county, leapcodevalue street, leapcodevalue council, leapcodevalue Team) {
                    // If the dialog reports no level at all, nothing changes and the listener is
                    // not called.
                    if(province != null || city != null || county != null || street != null || council != null || Team != null){
                        if(valueTextView != null){
                            String name;

                            String code;


                            // The deepest non-null level wins, checked in the order Team, council,
                            // street, county, city, province. Its name becomes the display text
                            // and its codeid becomes the code.
                            if(Team != null){
                                name = Team.getshowvalue();
                                code = Team.getcodeid();
                            }
                            else {
                                // Shallower levels get a longer zero suffix: 4 zeros for council,
                                // 8 for street, 12 for county, 14 for city and 16 for province. So
                                // a province with codeid "33" yields "33" followed by 16 zeros.
                                String temp = "0000";
                                temp += "";

                                if (council != null) {
                                    name = council.getshowvalue();
                                    code = council.getcodeid() + temp;
                                } else {

                                    temp = "0000" + temp;
                                    if (street != null) {
                                        name = street.getshowvalue();
                                        code = street.getcodeid() + temp;
                                    } else {

                                        temp = "0000" + temp;

                                        if (county != null) {
                                            name = county.getshowvalue();
                                            code = county.getcodeid() + temp;
                                        } else {
                                            temp = "00" + temp;
                                            if (city != null) {
                                                name = city.getshowvalue();
                                                code = city.getcodeid() + temp;
                                            } else {
                                                temp = "00" + temp;
                                                if (province != null) {
                                                    name = province.getcodevalue();
                                                    code = province.getcodeid() + temp;
                                                } else {
                                                    name = "";
                                                    code = "00" + temp;
                                                }
                                            }
                                        }
                                    }
                                }
                            }



                            // Both fields are set before the listener runs, so getSelectcode and
                            // getTextValue already return the new pair inside the callback.
                            selectcode = code;
                            showname = name;


                            valueTextView.setText(name);

                            if(onArearSelectFinishLister != null) {
                                onArearSelectFinishLister.onArearSelectFinish(StandardAreaSelectView2.this, code, name);
                            }
                        }
                    }
                }
            });
        }
        // The same dialog instance is shown on every tap.
        customAreaPickDialog.show();
    }

    @Override
    public boolean getCanEdit() {
        return canEdit;
    }

    @Override
    public boolean isNull() {
        // Only an editable view can count as empty; a read-only one always reports false, whatever
        // selectcode holds.
        if(canEdit){
            if(selectcode == null || selectcode.isEmpty()){
                return true;
            }
        }

        return false;
    }

    @Override
    public void setOptionAreaName(String optionAreaName) {
        super.setOptionAreaName(optionAreaName);
        // Applies whatever canEdit holds after the base call, so the arrow's visibility follows
        // it.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        // This only hides the arrow; a later setCanEdit(true) does not make it visible again.
        if(!canEdit && customPullDownView != null){
            customPullDownView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Pads the id with zeros to 18 characters, or cuts it to 18, then drops trailing all-zero
     * groups from the right: 3-digit groups at 15-18, 12-15, 9-12 and 6-9, then 2-digit groups at
     * 4-6, 2-4 and 0-2. Each step runs only if the one before it shortened the string, so
     * stripping stops at the first group that is not all zero. For example, "3301" is padded with
     * 14 zeros, the four 3-digit groups are removed, then "00" at 4-6 goes, leaving "3301". A null
     * id returns null.
     */
    private String getRealAreaID(String Id) {
        String strRealCode = Id;

        if (Id != null) {
            if (Id.length() > 18) {
                Id = Id.substring(0, 18);
            }

            while (Id.length() != 18) {
                Id += "0";
            }
        }

        if (Id != null) {
            // Trimming happens after padding, so surrounding spaces change the length and send the
            // id to the else branch unstripped; for example, " 11" pads to 18 characters, trims to
            // 17 and is returned as it is.
            Id = Id.trim();

            String tempTen = "000";
            if (Id.length() == 18) {
                strRealCode = Id;

                if (Id.substring(15, 18).equals(tempTen)) {
                    strRealCode = strRealCode.substring(0, 15);
                }

                if (strRealCode.length() == 15 && strRealCode.substring(12, 15).equals(tempTen)) {
                    strRealCode = strRealCode.substring(0, 12);
                }

                if (strRealCode.length() == 12 && strRealCode.substring(9, 12).equals(tempTen)) {
                    strRealCode = strRealCode.substring(0, 9);
                }

                if (strRealCode.length() == 9 && strRealCode.substring(6, 9).equals(tempTen)) {
                    strRealCode = strRealCode.substring(0, 6);
                }

                tempTen = "00";

                if (strRealCode.length() == 6 && strRealCode.substring(4, 6).equals(tempTen)) {
                    strRealCode = strRealCode.substring(0, 4);
                }

                if (strRealCode.length() == 4 && strRealCode.substring(2, 4).equals(tempTen)) {
                    strRealCode = strRealCode.substring(0, 2);
                }
                if (strRealCode.length() == 2 && strRealCode.substring(0, 2).equals(tempTen)) {
                    strRealCode = "";
                }

            } else {
                strRealCode = Id;
            }
        }

        return strRealCode;
    }
}
