/*
 * A horizontal row with a check box image followed by a text label, where a tap anywhere on the
 * row flips the box and reports the new state. setCanEnable(false) blocks tap toggling only.
 * setCheckBoxSelect still changes the state from code, and that path never calls
 * OnCheckBoxSelectListener, so the listener hears about user taps alone.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

public class CheckBoxView extends LinearLayout implements View.OnClickListener {
    private TextView valueTextView;
    private CustomCheckBoxImageView customRadioImageView;
    /**
     * Starts true, so taps toggle the box until a caller passes false.
     */
    private boolean canEnable = true;
    private OnCheckBoxSelectListener onCheckBoxSelectListener;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Turns off LinearLayout's default skip of its own draw pass.
        setWillNotDraw(false);
        initUI(context);
    }

    public void setCanEnable(boolean canEnable) {
        this.canEnable = canEnable;
    }

    public void setOnCheckBoxSelectListener(OnCheckBoxSelectListener onCheckBoxSelectListener) {
        this.onCheckBoxSelectListener = onCheckBoxSelectListener;
    }

    private void initUI(Context context) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // The row itself is the click target, so a tap on the label toggles the box just as a tap
        // on the image does.
        this.setOnClickListener(this);
        // Reused below as the gap between the box and the label.
        int itemPadding = Util.dip2px(context, 5);
        this.setPadding(0, Util.dip2px(context, 5), Util.dip2px(context, 10), Util.dip2px(context, 5));
        customRadioImageView = new CustomCheckBoxImageView(context);
        this.addView(customRadioImageView, Util.dip2px(context, 18), Util.dip2px(context, 18));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        valueTextView.setPadding(itemPadding, 0, 0, 0);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(valueTextView, param);
    }

    /**
     * A null value is ignored and the previous text stays, while an empty string clears the label.
     */
    public void setValue(String value) {
        if (value == null) {
            return;
        }
        if (valueTextView != null) {
            valueTextView.setText(value);
        }
    }

    public String getValue() {
        if (valueTextView != null) {
            return valueTextView.getText().toString();
        }
        return null;
    }

    public void setCheckBoxSelect(boolean select) {
        if (customRadioImageView != null) {
            customRadioImageView.setCheckBoxSelect(select);
        }
    }

    @Override
    public boolean isSelected() {
        if (customRadioImageView != null) {
            return customRadioImageView.isCheckBoxSelect();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!canEnable) {
            return;
        }
        if (customRadioImageView != null) {
            // The state is flipped first and read back for the listener, so it gets the value
            // after the tap: an unchecked box that is tapped calls onSelect(this, true).
            customRadioImageView.setCheckBoxSelect(!customRadioImageView.isCheckBoxSelect());
        }
        if (onCheckBoxSelectListener != null) {
            onCheckBoxSelectListener.onSelect(this, customRadioImageView.isCheckBoxSelect());
        }
    }

    public interface OnCheckBoxSelectListener {
        public void onSelect(CheckBoxView customCheckBox, boolean select);
    }
}
