/*
 * Builds a pop-up menu of call actions on an LAlert: a blue header holding a name, then a vertical
 * list of rows, each with an optional icon and a title. Each row has a type (0 for a phone number,
 * 1 for a text message target, -1 for anything else) plus a value; rows with an empty value are
 * greyed and not clickable. setPhone, setMsg and addCall update a matching row if one exists and
 * otherwise append one through addItem. A click on a row dials, opens messaging or reports to the
 * registered listener, depending on its type, and then closes the menu.
 */
package com.quarador.android.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LPermissionHelper;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LAlert;
import com.quarador.android.widget.LBorderLinearLayout;

//callHelper类 说明:呼叫服务类
public class callHelper implements View.OnClickListener {

    private Context _context = null;
    private float _density = 1f;//屏幕密度
    /**
     * The dialog hosting everything; null after OnDestroy, which makes show and onClick's closing
     * step do nothing.
     */
    private LAlert _alert = null;
    private TextView _title = null;
    /**
     * Container of the rows; every lookup below scans its children for itemView instances.
     */
    private LinearLayout _body = null;
    private OnCallHelperItemClickListener _clickListener = null;//点击监听

    public callHelper(Context context) {
        this._context = context;
        // All views are built right away, so the setters and add methods can be used before show.
        this.init();
    }

    /**
     * Appends one row; a title is required because removeItem and addCall find rows by title,
     * while an empty value gives a disabled row with no click listener. Each row is 50 pixels
     * scaled by density, e.g. 150 at density 3.
     */
    private void addItem(int type, String title, String value, int resid) {
        try {
            if (this._body == null) return;
            if (title == null || "".equals(title)) return;
            itemView items = new itemView(this._context);
            items.setType(type);
            items.setTitle(title);
            items.setValue(value);
            items.setImageView(resid);
            if (value == null || "".equals(value)) {
                items.setEnable(false);
            } else {
                items.setEnable(true);
                items.setOnClickListener(this);
            }
            this._body.addView(items, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (this._density * 50)));
        } catch (Exception ex) {
        }
    }

    //初始化
    private void init() {
        // Any exception stops the setup midway and leaves _title or _body null, which the other
        // methods check before use.
        try {
            this._density = FrameworkManager.getInstance().getDensity();
            if (this._context == null) return;

            //创建对话框
            this._alert = new LAlert(this._context);
            if (this._alert == null) return;

            //设置是否可以取消
            this._alert.setCancelable(true);
            this._alert.setCanceledOnTouchOutside(true);
            //设置宽度
            int width = (FrameworkManager.getInstance().getWinwidth() - (int) (this._density * 80f));
            this._alert.setWidth((int) (width / this._density));
            //设置透明度
            this._alert.setAlpha(0.9f);
            //设置高度
            this._alert.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置对话框方向
            this._alert.setDialogGravity(Gravity.CENTER);
            //设置标题是否显示
            this._alert.setTitleVisibility(View.GONE);
            //设置下方按钮区域是否显示
            this._alert.setBottomVisibility(View.GONE);

            //设置圆角
            this._alert.setFilletRadius(4f);

            //获取内容区域
            LinearLayout body = this._alert.getBodyView();
            if (body == null) return;
            body.setPadding(0, 0, 0, (int) (this._density * 4f));

            //创建可设置边框的布局
            LBorderLinearLayout verticalLayout = new LBorderLinearLayout(this._context);
            //设置圆角
            verticalLayout.setFilletRadius(4, 4, 0, 0);
            //设置背景颜色与边框颜色
            verticalLayout.setBackgroundColor(Color.parseColor("#7ecafe"));
            verticalLayout.setBorderColor(Color.parseColor("#7ecafe"));
            //增加控件
            this._title = new TextView(this._context);
            if (this._title != null) {
                this._title.setGravity(Gravity.CENTER);
                this._title.setTextSize(UIManager.getInstance().FontSize16);
                this._title.setTextColor(Color.WHITE);
                verticalLayout.addView(this._title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The header is fixed at 50 pixels scaled by density, the same height as each row.
            body.addView(verticalLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (this._density * 50)));

            //增加组合控件区域
            this._body = new LinearLayout(this._context);
            if (this._body != null) {
                this._body.setOrientation(LinearLayout.VERTICAL);
                body.addView(this._body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception ex) {
        }
    }


    //释放
    public void OnDestroy() {
        // Cancels a dialog still on screen before dropping it; afterwards show, sendMsg and
        // callPhone do nothing because their references are null.
        if (this._alert != null) {
            if (this._alert.isShowing()) {
                this._alert.cancel();
            }
            this._alert = null;
        }
        this._clickListener = null;
        this._context = null;
    }

    //设置点击监听
    public void setOnCallHelperItemClickListener(OnCallHelperItemClickListener listener){
        // Only rows of type -1 report to this listener; phone and message rows act on their own.
        this._clickListener = listener;
    }

    //设置标题
    public void setName(String name) {
        try {
            if (this._title != null)
                this._title.setText(name);
        } catch (Exception ex) {

        }
    }

    //移除所有组件
    public void removeAll() {
        // Removes every row, phone and message rows included; later setPhone or setMsg calls
        // append them again.
        if (this._body != null)
            this._body.removeAllViews();
    }

    //移除一个组件
    public void removeItem(String title) {
        try {
            if (this._body == null) return;
            if (title == null || "".equals(title)) return;
            // Scans from the end and stops at the first match, so when two rows share a title only
            // the one added last is removed.
            for (int i = this._body.getChildCount() - 1; i >= 0; i--) {
                if (this._body.getChildAt(i) == null) continue;
                if (!(this._body.getChildAt(i) instanceof itemView)) continue;
                itemView items = (itemView) this._body.getChildAt(i);
                if (items == null) continue;
                if (title.equals(items.getTitle())) {
                    this._body.removeViewAt(i);
                    break;
                }
            }
        } catch (Exception ex) {

        }
    }

    //创建视图
    private class itemView extends LBorderLinearLayout {
        private Context _context = null;
        private float _density = 1f;
        private ImageView _iv = null;
        private TextView _tv = null;
        private int _type = 0;// 0 phone 1 msg -1 other
        private String _title = null;
        private String _value = null;
        private boolean _enable = true;

        public itemView(Context context) {
            super(context);
            this._context = context;
            this.init();

        }

        private void init() {
            try {
                this._density = FrameworkManager.getInstance().getDensity();
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setGravity(Gravity.CENTER);
                this.setBorderVisibility(false, true, false, false);
                this.setBorderColor(Color.parseColor("#e4e4e4"));
                this.setBackgroundColor(Color.WHITE);

                this._iv = new ImageView(this._context);
                if (this._iv != null) {
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The negative left margin pulls the icon 10 scaled units left, and 8 units
                    // separate it from the text; at density 2 that is -20 and 16 pixels.
                    lp.setMargins(-(int) (this._density * 10f), 0, (int) (this._density * 8f), 0);
                    this._iv.setLayoutParams(lp);
                    // Hidden until setImageView receives a resource other than -1.
                    this._iv.setVisibility(View.GONE);
                    this.addView(this._iv);
                }

                this._tv = new TextView(this._context);
                if (this._tv != null) {
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    this._tv.setLayoutParams(lp);
                    this._tv.setTextSize(UIManager.getInstance().FontSize16);
                    this._tv.setTextColor(Color.parseColor("#16b5ed"));
                    this.addView(this._tv);
                }
            } catch (Exception ex) {

            }
        }

        //设置图标
        public void setImageView(int resid) {
            if (this._iv != null) {
                // -1 stands for no icon and gives a text-only row.
                if (-1 != resid) {
                    this._iv.setImageResource(resid);
                    this._iv.setVisibility(View.VISIBLE);
                } else {
                    this._iv.setVisibility(View.GONE);
                }
            }
        }

        public boolean getEnable() {
            return this._enable;
        }

        public void setEnable(boolean able) {
            this._enable = able;
            if (this._tv != null)
                this._tv.setTextColor(Color.parseColor(able ? "#16b5ed" : "#dedede"));
        }

        public int getType() {
            return this._type;
        }

        public void setType(int type) {
            this._type = type;
        }

        public String getTitle() {
            return this._title;
        }

        public void setTitle(String title) {
            this._title = title;
            if (this._tv != null)
                this._tv.setText(this._title);
        }

        public String getValue() {
            return this._value;
        }

        public void setValue(String value) {
            this._value = value;
        }
    }

    //增加其他呼叫项
    public void addCall(String title, String value, int resid) {
        try {
            if (this._body != null) {
                for (int i = 0; i < this._body.getChildCount(); i++) {
                    if (this._body.getChildAt(i) == null) continue;
                    if (!(this._body.getChildAt(i) instanceof itemView)) continue;
                    itemView items = (itemView) this._body.getChildAt(i);
                    if (items == null) continue;
                    // Only type -1 rows with the same title are updated, so several other rows can
                    // coexist under different titles; getTitle is non-null here because addItem
                    // never stores a null or empty title.
                    if (-1 == items.getType() && items.getTitle().equals(title)) {
                        items.setValue(value);
                        if (value == null || "".equals(value)) {
                            items.setOnClickListener(null);
                            items.setEnable(false);
                        } else {
                            items.setEnable(true);
                            items.setOnClickListener(this);
                        }
                        return;
                    }
                }
            }
            // With no match a new row is appended, but only if the title is non-empty.
            this.addItem(-1, title, value, resid);
        } catch (Exception ex) {

        }
    }

    //设置呼叫电话项
    public void setPhone(String title, String number) {
        try {
            // Uses the built-in phone icon.
            this.setPhone(title, number, R.drawable.call_phone);
        } catch (Exception ex) {

        }
    }

    //设置呼叫电话项
    public void setPhone(String title, String number, int resid) {
        try {
            if (this._body != null) {
                for (int i = 0; i < this._body.getChildCount(); i++) {
                    if (this._body.getChildAt(i) == null) continue;
                    if (!(this._body.getChildAt(i) instanceof itemView)) continue;
                    itemView items = (itemView) this._body.getChildAt(i);
                    if (items == null) continue;
                    // Any type-0 row matches regardless of title, so setPhone keeps at most one
                    // phone row and a title passed later is ignored; only the number and
                    // clickability change.
                    if (0 == items.getType()) {
                        items.setValue(number);
                        if (number == null || "".equals(number)) {
                            items.setOnClickListener(null);
                            items.setEnable(false);
                        } else {
                            items.setEnable(true);
                            items.setOnClickListener(this);
                        }
                        return;
                    }
                }
            }
            this.addItem(0, title, number, resid);
        } catch (Exception ex) {

        }
    }

    //设置呼叫短信项
    public void setMsg(String title, String msg) {
        this.setMsg(title, msg, R.drawable.call_msg);
    }

    //设置呼叫短信项
    public void setMsg(String title, String msg, int resid) {
        try {
            if (this._body != null) {
                for (int i = 0; i < this._body.getChildCount(); i++) {
                    if (this._body.getChildAt(i) == null) continue;
                    if (!(this._body.getChildAt(i) instanceof itemView)) continue;
                    itemView items = (itemView) this._body.getChildAt(i);
                    if (items == null) continue;
                    // Same rule as for phone rows: one message row at most, found by type alone,
                    // with only its value and clickability updated.
                    if (1 == items.getType()) {
                        items.setValue(msg);
                        if (msg == null || "".equals(msg)) {
                            items.setOnClickListener(null);
                            items.setEnable(false);
                        } else {
                            items.setEnable(true);
                            items.setOnClickListener(this);
                        }
                        return;
                    }
                }
            }
            this.addItem(1, title, msg, resid);
        } catch (Exception ex) {

        }
    }

    public void show() {
        if (this._alert != null) {
            this._alert.show();
        }
    }

    //发送短信
    public void sendMsg(String msg) {
        try {
            if (this._context != null) {
                // The value is used as the smsto recipient, opening a messaging app addressed to
                // it; an exception, e.g. when no app handles the intent, is swallowed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + msg));
                this._context.startActivity(intent);
            }
        } catch (Exception ex) {

        }
    }

    //呼叫电话
    public void callPhone(String number) {
        try {
            if (this._context != null) {
                // ACTION_CALL dials directly and needs the call-phone permission. Without it, the
                // dialer is opened with the number instead.
                Intent intent = new Intent(PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this._context, LPermissionHelper.PERMISSION_CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                // Starting the activity may throw, for example when no app handles the intent; the
                // catch drops that.
                this._context.startActivity(intent);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Rows reach here only while enabled, since disabled rows carry no click listener.
            if(v!=null && v instanceof itemView){
                itemView items = (itemView)v;
                if(items!=null) {
                    //呼叫
                    if (items.getType() == 0) {
                        this.callPhone(items.getValue());
                    } else if (1 == items.getType()) {
                        //短信
                        this.sendMsg(items.getValue());
                    } else {
                        //其他事件
                        if(this._clickListener!=null){
                            // With no listener set the click does nothing beyond closing the menu.
                            this._clickListener.onCallHelperItemClick(items.getTitle(), items.getValue());
                        }
                    }
                }
            }
            //关闭
            if (this._alert != null) {
                // The menu closes after every click, including clicks reported to the listener.
                this._alert.cancel();
            }
        } catch (Exception ex) {

        }

    }

    //方法说明:点击子项监听
    public interface OnCallHelperItemClickListener{
        //参数值说明:
        /**
         *   title:标题、value:值
         */
        void onCallHelperItemClick(String title,String value);
    }
}
