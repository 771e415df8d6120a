/*
 * A vertical form block: a title row with a blue 3×14 dp bar, a divider, an empty top slot, a
 * bordered multi-line input that converts text between Android and PC form, an empty bottom slot,
 * and any name-and-time rows added afterwards. setCanEdit toggles the input's enabled state,
 * border colour and hint. When draft saving is switched on and both keys are present, every edit
 * is written to StandardWeightCacheUtil under md and myId, and a stored draft is loaded back into
 * the input. Both draft steps run from setSaveEditTextOpinionWhenClose and from every setCanEdit
 * call, and only while canEdit is true.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

/**
 *
 * 功能：单项输入框,多行
 *
 */

public class StandardOneOptionEditView extends StandardFatherView{

    private CustomEditTextTransFormAndroidPC editTextView;
    private TextView titleTextView;
    private LinearLayout titleLayout;

    /**
     * Empty containers for callers to fill; the order of addView in initUI puts them directly
     * above and below the input.
     */
    private LinearLayout topReservedLayout,bottomReservedLayout;

    private boolean leftBorder,topBorder,rightBorder,bottomBorder;
    /**
     * Used for this view's own border lines and for the input's border while read-only;
     * selectBorderColor marks the input while editable.
     */
    private int borderColor = Color.parseColor("#EBEBEB");
    private int selectBorderColor = Color.parseColor("#249FEA");


    /**
     * Set only through setSaveEditTextOpinionWhenClose; md and myId are the two keys the draft is
     * saved and loaded under.
     */
    private boolean isSaveEditTextOpinionWhenClose;
    private String myId;
    private String md;

    public StandardOneOptionEditView(Context context){
        this(context,null);
    }

    public StandardOneOptionEditView(Context context,@Nullable AttributeSet attrs){
        super(context,attrs);
        initUI(context);
    }

    /**
     * If canEdit is still false here, neither draft step does anything until setCanEdit(true) runs
     * them again.
     */
    public void setSaveEditTextOpinionWhenClose(boolean isSaveEditTextOpinionWhenClose,String myId,String md){
        this.isSaveEditTextOpinionWhenClose = isSaveEditTextOpinionWhenClose;
        this.myId = myId;
        this.md = md;
        // The watcher is attached before the draft is loaded, so restoring the draft also fires
        // afterTextChanged and saves the same text back.
        saveOpinionWhenClose();
        setEditTextOpinion();
    }

    public LinearLayout getTopReservedLayout(){
        return topReservedLayout;
    }

    public LinearLayout getBottomReservedLayout(){
        return bottomReservedLayout;
    }

    private void initUI(Context context){
        setOrientation(LinearLayout.VERTICAL);
        int bottom = Util.dip2px(context,12);
        setPadding(0,0,0,bottom);

        {
            titleLayout = new LinearLayout(context);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setGravity(Gravity.CENTER_VERTICAL);
            int layoutHeight = Util.dip2px(context,44);
            // Title row is 44 dp high and full width.
            addView(titleLayout,LayoutParams.MATCH_PARENT,layoutHeight);

            View circleView = new View(context);
            circleView.setBackgroundColor(Color.parseColor("#2296E7"));
            int circleWidth = Util.dip2px(context,3);
            int circleHeight = Util.dip2px(context,14);
            titleLayout.addView(circleView,circleWidth,circleHeight);

            titleTextView = new TextView(context);
            titleTextView.setTextSize(UIManager.getInstance().FontSize15);
            titleTextView.setTextColor(Color.parseColor("#333333"));
            int left = Util.dip2px(context,10);
            titleTextView.setPadding(left,0,0,0);
            titleLayout.addView(titleTextView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        }

        {
            View lineView = new View(context);
            lineView.setBackgroundColor(Color.parseColor("#EBEBEB"));
            int height = Util.dip2px(context,1);
            addView(lineView,LayoutParams.MATCH_PARENT,height);
        }

        {
            topReservedLayout = new LinearLayout(context);
            topReservedLayout.setOrientation(LinearLayout.VERTICAL);
            addView(topReservedLayout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        }

        {
            editTextView = new CustomEditTextTransFormAndroidPC(context);
            editTextView.setBorderColor(selectBorderColor);
            editTextView.setLineSpacing(0,1.4f);
            // Transparent background leaves only the input's own border lines visible around the
            // text.
            editTextView.setBackgroundColor(Color.parseColor("#00000000"));
            editTextView.setGravity(Gravity.TOP);
            editTextView.setBorder(true,true,true,true);
            editTextView.setHint("请在此输入信息");
            editTextView.setHintTextColor(Color.parseColor("#9F9E9E"));
            editTextView.setTextSize(UIManager.getInstance().FontSize15);
            editTextView.setTextColor(Color.parseColor("#333333"));
            int padding = Util.dip2px(context,14);
            editTextView.setPadding(padding,padding,padding,padding);
            editTextView.setMinHeight(Util.dip2px(context,100));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = Util.dip2px(context,12);
            addView(editTextView,params);
            editTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        {
            bottomReservedLayout = new LinearLayout(context);
            bottomReservedLayout.setOrientation(LinearLayout.VERTICAL);
            addView(bottomReservedLayout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        if(leftBorder){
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
     */
    public void setBorder(boolean left, boolean top, boolean right, boolean bottom){
        leftBorder = left;
        topBorder = top;
        rightBorder = right;
        bottomBorder = bottom;
        invalidate();
    }

    /**
     * 设置标题
     * @param title 标题文字
     */
    public void setTitle(String title){
        if(titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * 设置输入框的文字
     * @param name 输入框的文字
     */
    public void setValue(String name){
        if(editTextView != null) {
            // Goes through the PC-to-Android conversion, while setTableBean and draft restore call
            // setText directly and skip it.
            editTextView.setAndroidTextFromPC(name);
        }
    }

    /**
     * 获取数值
     * @return
     */
    public String getValue(){
        if(editTextView != null){
            // Returns the text converted to PC form; null only when the input does not exist.
            return editTextView.getAndroidTextToPC();
        }
        return null;
    }

    /**
     * 通过字段设置title和value
     * @param tableBean
     * @param value
     * @param title
     */
    public void setTableBean(EntityBean tableBean, String value , String title){
        // value is a key looked up in tableBean; any null input skips the text step without
        // touching the title.
        if(tableBean == null || value == null || editTextView == null) {
        }else{
            editTextView.setText(tableBean.getString(value));
        }
        if(title == null || titleTextView == null) {
        }else{
            titleTextView.setText(title);
        }
    }

    /**
     * 获取编辑框对象
     * @return
     */
    public EditText getEditTextView(){
        return editTextView;
    }

    /**
     *
     * 添加写过的人的姓名和时间
     * @param name
     * @param time
     */
    public void addWritePersonNameAndTimer(String name,String time){
        // Each call appends a new right-aligned row at the very bottom, after
        // bottomReservedLayout; rows stack up and none is ever removed.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0,0,0,Util.dip2px(getContext(),12));
        layout.setGravity(Gravity.RIGHT);
        addView(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        TextView titleText = new TextView(getContext());
        titleText.setText(name);
        titleText.setTextSize(UIManager.getInstance().FontSize14);
        titleText.setTextColor(Color.parseColor("#333333"));
        layout.addView(titleText,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

        TextView timerText = new TextView(getContext());
        timerText.setPadding(Util.dip2px(getContext(),8),0,0,0);
        timerText.setText(time);
        timerText.setTextSize(UIManager.getInstance().FontSize14);
        timerText.setTextColor(Color.parseColor("#999999"));
        layout.addView(timerText,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }

    /**
     * Bound to the looper of the thread that builds the view; used to hand the loaded draft back
     * to that thread.
     */
    private Handler handler = new Handler();

    @Override
    public boolean getCanEdit(){
        return canEdit;
    }

    @Override
    public boolean isNull(){
        // Checks the raw input text rather than getValue's converted form; a read-only block never
        // counts as empty.
        return (canEdit && (editTextView.getText() == null || editTextView.getText().toString().isEmpty()));
    }

    @Override
    public void setOptionAreaName(String name){
        super.setOptionAreaName(name);

        // Reapplies canEdit after the base class handles the name, which also reruns the draft
        // steps.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit){
        this.canEdit = canEdit;
        // While read-only the input is disabled, gets the grey border and an empty hint, so
        // nothing shows when there is no text.
        if(editTextView != null) {
            editTextView.setEnabled(canEdit);
            editTextView.setBorderColor((canEdit)?selectBorderColor:borderColor);
            editTextView.setHint((canEdit)?"请在此输入信息":"");
        }

        // Calling setCanEdit(true) after the keys are set is what starts saving and restoring when
        // they were set while read-only.
        saveOpinionWhenClose();
        setEditTextOpinion();
    }

    private void saveOpinionWhenClose(){
        if(!canEdit){
            return;
        }
        if(!isSaveEditTextOpinionWhenClose){
            return;
        }
        // TextUtils.isEmpty treats null and empty alike, so both keys must have content.
        if(TextUtils.isEmpty(md) || TextUtils.isEmpty(myId)){
            return;
        }
        if(editTextView != null) {
            editTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves the whole current text on each change; a null Editable is saved as an
                    // empty string.
                    StandardWeightCacheUtil.saveOpinion(getContext(),md,myId,s == null?"":s.toString());
                }
            });
        }
    }

    private void setEditTextOpinion(){
        if(!canEdit){
            return;
        }
        if(!isSaveEditTextOpinionWhenClose){
            return;
        }
        if(md == null || md.isEmpty()){
            return;
        }
        if(myId == null || myId.isEmpty()){
            return;
        }
        // Asynchronous; errors are ignored, and an empty or missing draft leaves the current text
        // as it is.
        StandardWeightCacheUtil.getOpinionByMd(getContext(), md, myId, new StandardWeightCacheUtil.OnGetOpinionFinishListener() {
            @Override
            public void onFinish(String errData, String errMsg, final String opinionContent) {
                if(opinionContent == null || opinionContent.isEmpty()){
                    return;
                }
                if(handler != null && editTextView != null) {
                    // Posting moves setText onto the handler's looper thread, whichever thread the
                    // callback arrives on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            editTextView.setText(opinionContent);
                        }
                    });
                }
            }
        });
    }
}
