/*
 * A horizontal form row with a grey title, an optional one-pixel divider, a value text and a
 * pull-down icon. While editable, tapping the value or the icon opens a cascading code picker
 * built from the CodeLinkBean levels, and the picked id and name go into selectcode and showname
 * and then to the OnLinkCodeFinishLister. When a code is set in code instead, getNameByCode works
 * out its level from the code length, fetches that level's values under the parent code through
 * StandardCodeUtil and shows the matching name. setCodeLinkBeans must come before setSelectcode
 * and before the first tap, because the dialog receives the levels array only when it is created.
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

/**
 *
 * 功能：联动(或多级)字典项元素
 *      可以存放任意级别的字典项，
 *      既可以只是用一级，
 *      也可以使用二级三级
 *
 */

public class StandardLinkCodeView extends StandardFatherView{

    private TextView titleTextView;
    private View middleLine;
    private TextView valueTextView;
    private CustomPullDownView customPullDownView;

    /**
     * Read only by onDraw; all start false, so no border is painted until setBorder is called.
     */
    private boolean leftBorder,topBorder,rightBorder,bottomBorder;
    private int borderColor = StandardValue.BORDER_COLOR;

    /**
     * Created on the first showPopList and reused on later taps.
     */
    private CustomCodeLinkPickDialog customCodeLinkPickDialog;
    /**
     * One entry per level, top level first: a code with n segments uses entry n-1 in
     * getNameByCode.
     */
    private CodeLinkBean[] codeLinkBeans;
    /**
     * The name found by getNameByCode goes only to the text view, so showname keeps whatever
     * setTextValue or the picker last stored.
     */
    private String selectcode,showname;


    public StandardLinkCodeView(Context context){
        this(context,null);
    }

    public StandardLinkCodeView(Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        // A LinearLayout skips onDraw by default, so without this the border lines would never be
        // painted.
        setWillNotDraw(false);
        initUI(context);
    }

    public void setCodeLinkBeans(CodeLinkBean[] codeLinkBeans){
        this.codeLinkBeans = codeLinkBeans;
    }

    private void initUI(Context context){
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int minHeight = Util.dip2px(context,41);
        setMinimumHeight(minHeight);
        int right = Util.dip2px(context,12);
        int middleMargin = Util.dip2px(context,14);
        setPadding(0,0,right,0);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        int titleWidth = Util.dip2px(context,83);
        // The title keeps a fixed 83 dp width whatever its text length.
        addView(titleTextView,titleWidth,LayoutParams.WRAP_CONTENT);

        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE rather than GONE keeps the 1 px width and 14 dp right margin in the layout, so
        // toggling the divider never shifts the value text.
        middleLine.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        params.rightMargin = middleMargin;
        addView(middleLine,params);

        valueTextView = new TextView(context);
        // canEdit comes from the base class; taps are ignored while it is false.
        valueTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canEdit){
                    showPopList();
                }
            }
        });
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the value fill the leftover width, pushing the 15 dp pull-down icon to the
        // right edge.
        params.weight = 1;
        addView(valueTextView,params);

        customPullDownView = new CustomPullDownView(context);
        customPullDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canEdit){
                    showPopList();
                }
            }
        });
        int pullDownWidth = Util.dip2px(context,15);
        int pullDownHeight = Util.dip2px(context,15);
        addView(customPullDownView,pullDownWidth,pullDownHeight);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        if(leftBorder){
            // Coordinates stop at width-1 and height-1 so the right and bottom lines fall on the
            // last pixel inside the view.
            canvas.drawLine(0,0,0,getHeight() - 1, paint);
        }
        if(topBorder){
            canvas.drawLine(0,0,getWidth() - 1,0, paint);
        }
        if(rightBorder){
            canvas.drawLine(getWidth() - 1,0,getWidth() - 1,getHeight() - 1, paint);
        }
        if(bottomBorder){
            canvas.drawLine(0,getHeight() - 1,getWidth() - 1,getHeight() - 1, paint);
        }
    }

    /**
     * 设置边框分布
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param middleLine
     */
    public void setBorder(boolean left, boolean top, boolean right, boolean bottom,boolean middleLine){
        if(this.middleLine != null) {
            this.middleLine.setVisibility(middleLine ? VISIBLE : INVISIBLE);
        }
        leftBorder = left;
        topBorder = top;
        rightBorder = right;
        bottomBorder = bottom;
        invalidate();
    }

    /**
     * 设置边框颜色
     * @param color
     */
    public void setBorderColor(int color){
        this.borderColor = color;
        invalidate();
    }

    /**
     * 设置左边的文字
     * @param title 左边的文字
     */
    public void setTitle(String title){
        // A null title is ignored and keeps the old text; an empty string clears it.
        if(title == null) {
            return;
        }
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置右边的文字
     * @param name 右边的文字
     */
    public void setTextValue(String name){
        this.showname = name;
        if(valueTextView != null) {
            valueTextView.setText(name);
        }
    }

    /**
     * 设置选中的字典代码
     * 必须在这个之前先设置这个view的代码层级（setCodeLinkBeans）
     * @param selectcode
     */
    public void setSelectcode(final String selectcode){
        // The code is stored at once, but the shown name arrives later because the lookup is
        // asynchronous.
        this.selectcode = selectcode;
        getNameByCode(selectcode);
    }

    //通过字典代码获取字典代码名称
    private void getNameByCode(final String selectcode){
        if(selectcode == null || selectcode.isEmpty()){
            return;
        }
        if(codeLinkBeans == null || codeLinkBeans.length <= 0){
            return;
        }
        // The deepest level gives the segment length: codeLength 6 at level 3 gives 2, so code
        // "1203" gives index 4/2-1 = 1 and parent code "12". currentCodeLevel must not be zero.
        CodeLinkBean codeLinkBean = codeLinkBeans[codeLinkBeans.length - 1];
        if(codeLinkBean == null){
            return;
        }

        int levelLength = codeLinkBean.getCodeLength()/codeLinkBean.getCurrentCodeLevel();
        int index = selectcode.length()/levelLength - 1;
        // Integer division rounds down odd lengths; a code whose index lies outside the levels
        // array changes nothing.
        if(index >= 0 && index < codeLinkBeans.length) {
            CodeLinkBean nowCodeLinkBean = codeLinkBeans[index];
            if(nowCodeLinkBean == null){
                return;
            }
            // The parent is the code without its last segment; with one-character segments null is
            // passed.
            String parentCode = (levelLength > 1)?selectcode.substring(0,selectcode.length() - levelLength):null;
            // Error arguments are ignored; a null list or no matching id leaves the text
            // unchanged.
            StandardCodeUtil.getCodeValues(getContext(), clientName, parentCode, nowCodeLinkBean.getCodeName(), new StandardCodeUtil.OnGetCodeFinishListener() {
                @Override
                public void onFinish(String errData, String errMsg, String errInfo, ArrayList<leapcodevalue> objects) {
                    if(objects == null){
                        return;
                    }
                    for(leapcodevalue codevalue:objects){
                        if(codevalue == null){
                            continue;
                        }
                        // The first matching id wins; its show value is used, falling back to the
                        // code value when null.
                        if(selectcode.equals(codevalue.getcodeid())){
                            if(valueTextView != null){
                                valueTextView.setText((codevalue.getshowvalue() == null)?codevalue.getcodevalue():codevalue.getshowvalue());
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取右边文字
     * @return
     */
    public String getTextValue(){
        return showname;
    }

    /**
     * 获取选中的代码
     * @return
     */
    public String getSelectcode(){
        return selectcode;
    }

    /**
     * 获取左侧标题对象
     * @return
     */
    public TextView getTitleTextView(){
        return titleTextView;
    }

    /**
     * 获取数值边框对象
     * @return
     */
    public TextView getValueTextView(){
        return valueTextView;
    }

    private void showPopList(){
        if(customCodeLinkPickDialog == null){
            customCodeLinkPickDialog = new CustomCodeLinkPickDialog(getContext(),clientName);
            customCodeLinkPickDialog.setCodeLinkBeans(codeLinkBeans);
            customCodeLinkPickDialog.setOnSelectFinishListener(new CustomCodeLinkPickDialog.OnSelectFinishListener() {
                @Override
                public void OnChangeFinish(CustomCodeLinkPickDialog dialog, leapcodevalue value) {
                    if(valueTextView != null){
                        if(value == null){
                            return;
                        }
                        // The picked id and name replace the stored ones before the listener runs,
                        // so getSelectcode and getTextValue already return them inside the
                        // callback.
                        selectcode = value.getcodeid();
                        showname = (value.getshowvalue() == null)?value.getcodevalue():value.getshowvalue();
                        valueTextView.setText(showname);

                        if(onLinkCodeFinishLister != null){
                            onLinkCodeFinishLister.onSelectFinish(StandardLinkCodeView.this,selectcode,showname);
                        }
                    }
                }
            });
        }
        customCodeLinkPickDialog.show();
    }

    @Override
    public boolean getCanEdit(){
        return canEdit;
    }

    @Override
    public boolean isNull(){
        // Only an editable row with no code counts as empty; a read-only row never does.
        return (canEdit && (selectcode == null || selectcode.isEmpty()));
    }

    @Override
    public void setOptionAreaName(String name){
        super.setOptionAreaName(name);

        // Reapplies the current canEdit after the base class handles the name, so the pull-down
        // visibility matches it.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
        // Only hides the pull-down; passing true later does not show it again.
        if(!canEdit) {
            if (customPullDownView != null) {
                customPullDownView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 下拉框选择完毕后的回调方法
     */
    public interface OnLinkCodeFinishLister{
        /**
         * 下拉框选择完毕后的回调方法
         * @param view 当前操作的下拉框
         * @param selectcode 选择的字典代码
         */
        void onSelectFinish(StandardLinkCodeView view,String selectcode,String showname);
    }
    private OnLinkCodeFinishLister onLinkCodeFinishLister;
    public void setOnLinkCodeFinishLister(OnLinkCodeFinishLister onLinkCodeFinishLister){
        this.onLinkCodeFinishLister = onLinkCodeFinishLister;
    }
}
