/*
 * Builds a dialog whose content is made in code: a header row with an icon, a title and a weighted
 * side area for check boxes, then body text, then a row of buttons. Each constructor runs
 * buildLayout, which fills the view fields that the setters and add methods read later. If
 * building fails, those fields can stay null, so every setter checks them first. Buttons and check
 * boxes carry their AlertDialogListener as the view tag, and the dialog is registered as their
 * listener, so onClick and onCheckedChanged read the tag back and forward the event.
 */
package com.quarador.android.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

//AlertDialog类 说明:继承Android Dialog，对原有对话框进行扩展，
//方便用户统一处理。

public class AlertDialog extends Dialog implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private Context context = null;
    /**
     * Screen density from FrameworkManager, used to scale the icon; it stays 1 if reading it
     * throws.
     */
    private float density = 1f;

    private TextView titleView = null;//标题控件
    private ImageView iconView = null;//标题图标
    private TextView bodyView = null;//内容控件

    //辅助区域
    private LinearLayout aiderLayout = null;

    //按钮区域
    private LinearLayout buttonLayout = null;

    /**
     * Handed to every listener attached through addAiderCheckBox or addButton so its code can
     * close the dialog; only the first constructor fills it, with a callback whose onCancel
     * cancels this dialog.
     */
    private IAlertCallBack callBack = null;

    public AlertDialog(Context context) {
        super(context);
        this.context = context;
        //设置默认返回
        if(callBack==null){
            callBack = new IAlertCallBack(){
                @Override
                public void onCancel() {
                    //执行默认关闭
                    AlertDialog.this.cancel();
                }
            };
        }
        //构建布局
        buildLayout();
    }

    /**
     * themeResId is passed to the superclass as the dialog theme.
     */
    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        //构建布局
        buildLayout();
    }

    public AlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        this.context = context;
        //是否可以取消
        this.setCancelable(cancelable);
        this.setOnCancelListener(cancelListener);
        //构建布局
        buildLayout();
    }

    //构建布局
    private void buildLayout(){
        try{
            // Read first so the icon size below uses it; an exception anywhere in this block is
            // swallowed, leaving later fields null and the dialog without content.
            density = FrameworkManager.getInstance().getDensity();

            if(this.context!=null){
                //整体垂直布局
                LinearLayout ProtrusionLayout = new LinearLayout(this.context);
                ProtrusionLayout.setOrientation(LinearLayout.VERTICAL);


                //创建标题控件
                //标题布局
                LinearLayout llPM = new LinearLayout(this.context);
                llPM.setOrientation(LinearLayout.HORIZONTAL);
                llPM.setGravity(Gravity.CENTER_VERTICAL);

                //创建标题图标
                iconView = new ImageView(this.context);
                if(iconView!=null){
                    // The icon is a square of 60 pixels scaled by density, e.g. 120 by 120 at
                    // density 2.
                    llPM.addView(iconView,new ViewGroup.LayoutParams((int)(60 * density),(int)(60 * density)));
                }
                //创建标题文本控件
                titleView = new TextView(this.context);
                if(titleView!=null){
                    titleView.setTextSize(UIManager.getInstance().FontSize16);
                    titleView.setTextColor(Color.parseColor("#2f2f2f"));
                    llPM.addView(titleView);
                }
                //创建辅助区域
                aiderLayout = new LinearLayout(this.context);
                if(aiderLayout!=null){
                    aiderLayout.setGravity(Gravity.CENTER_VERTICAL);
                    //定义辅助区域的布局方式
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    linearParams.weight = 1; //控制权重
                    aiderLayout.setLayoutParams(linearParams);

                    llPM.addView(aiderLayout);
                }
                ProtrusionLayout.addView(llPM,new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                //创建内容控件
                //内容布局
                LinearLayout llNR = new LinearLayout(this.context);
                llNR.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                llNR.setOrientation(LinearLayout.VERTICAL);
                llNR.setGravity(Gravity.CENTER);
                bodyView = new TextView(this.context);
                if(bodyView!= null){
                    bodyView.setTextSize(UIManager.getInstance().FontSize15);
                    bodyView.setTextColor(Color.parseColor("#2f2f2f"));
                    llNR.addView(bodyView);
                }
                ProtrusionLayout.addView(llNR);

                //创建按钮区域
                buttonLayout = new LinearLayout(this.context);
                if(buttonLayout!=null){
                    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                    buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
                    ProtrusionLayout.addView(buttonLayout,new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                //设置到对话框
                this.setContentView(ProtrusionLayout);
            }
        }catch (Exception ex){
        }
    }


    //设置图标是否可见
    public void setIconVisible(boolean visible){
        if(this.iconView==null) return;
        if(visible){
            iconView.setVisibility(View.VISIBLE);
        }else {
            iconView.setVisibility(View.GONE);
        }
    }

    //设置标题图标
    public void setTitleIcon(int resid){
        if(this.iconView==null) return;
        iconView.setImageResource(resid);
    }

    //设置内容文本
    public void setBody(String text){
        if(bodyView!=null){
            bodyView.setText(text);
        }
    }

    //设置标题文本
    public void setTitle(String title){
        if(titleView!=null){
            titleView.setText(title);
        }
    }


    //设置文本大小
    public void setTitleTextSize(float textSize){
        if(titleView!=null){
            titleView.setTextSize(textSize);
        }
    }


    //设置辅助区域是否可见
    public void setAiderVisible(boolean visible){
        if(aiderLayout==null) return;
        // Hidden first and shown again only when asked, so the final state always matches the
        // argument.
        aiderLayout.setVisibility(View.GONE);
        if(visible){
            aiderLayout.setVisibility(View.VISIBLE);
        }
    }

    //增加复选框
    public void addAiderCheckBox(String text,AlertDialogListener listener){
        // Null or empty text adds nothing; a check box added without a listener still appears, but
        // its changes are not reported.
        if(text==null || "".equals(text)) return;
        if(aiderLayout==null) return;
        CheckBox checkBox = createCheckBox(text);
        if(checkBox!=null){
            aiderLayout.addView(checkBox);
            if(listener!=null){
                checkBox.setTag(listener);
                //设置返回cancel
                listener._callback = callBack;
                checkBox.setOnCheckedChangeListener(this);
            }
        }
    }


    //增加按钮
    public void addButton(String text,AlertDialogListener listener){
        if(text==null || "".equals(text)) return;
        if(buttonLayout==null) return;
        Button button = createButton(text);
        if(button!=null){
            buttonLayout.addView(button);
            if(listener!=null){
                button.setTag(listener);
                //设置返回cancel
                listener._callback = callBack;
                button.setOnClickListener(this);
            }
        }
    }


//方法说明:释放对话框控件
    public void OnDestroy(){
        // Walks the button row from the last child down so removing a view does not shift the
        // indexes still to visit; check boxes in the side area are left in place.
        if(buttonLayout!=null){
            for (int i = buttonLayout.getChildCount()-1;i>=0;i--){
                View view = buttonLayout.getChildAt(i);
                if(view==null) continue;
                view.setOnClickListener(null);
                buttonLayout.removeView(view);
            }
        }
        // With the row gone, later addButton calls return without adding anything.
        this.buttonLayout = null;
    }


    //回调操作
    @Override
    public void onClick(View v) {
        if(v==null)return;
        try{
            Object object = v.getTag();
            if(object==null) return;
            // A tag of another type makes this cast throw, and the catch drops the event without
            // notice.
            AlertDialogListener listener = (AlertDialogListener)object;
            if(listener!=null){
                listener.onClick(v);
            }
        }catch (Exception ex){
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView==null) return;
        try{
            Object object = buttonView.getTag();
            if(object==null) return;
            AlertDialogListener listener = (AlertDialogListener)object;
            if(listener!=null){
                // Check changes go through the listener's same onClick as button clicks; the new
                // state is not passed, so the listener must read it from the CompoundButton.
                listener.onClick(buttonView);
            }
        }catch (Exception ex){

        }
    }


    //创建按钮
    private Button createButton(String btnText){
        Button mbtn = null;
        try{
            // Width 0 with weight 1 splits the row evenly, e.g. two buttons each take half the
            // width less margins; the 20-pixel side margins are not scaled by density.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.setMargins(20,0,20,0);
            mbtn = new Button(getContext());
            mbtn.setLayoutParams(lp);
            mbtn.setText(btnText);
        }catch (Exception e){
            // On failure null is returned and addButton adds nothing.
            mbtn = null;
        }
        return mbtn;
    }

    //创建多选控件
    private CheckBox createCheckBox(String checkboxText){
        CheckBox checkbox=null;
        try{
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkbox = new CheckBox(getContext());
            checkbox.setLayoutParams(lp);
            // Check box text is white, unlike the dark title and body text.
            checkbox.setTextColor(Color.parseColor("#FFFFFF"));
            checkbox.setText(checkboxText);
        }catch (Exception e){
            checkbox=null;
        }
        return checkbox;
    }
}
