/*
 * A horizontal row of a small radio image and a text label that flips its own selected state on
 * each click and reports the new state to an OnRadioSelectListener. canEnable gates the flip,
 * setRadioSelect changes the state without notifying anyone, and the code id is only kept for
 * callers to read back.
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

public class RadioView extends LinearLayout implements View.OnClickListener
{
    private CustomRadioImageView customRadioImageView;
    private TextView valueTextView;
    private String codeId;
    /**
     * While false, clicks are ignored entirely: neither the image nor the listener is touched.
     */
    private boolean canEnable = true;

    public RadioView(Context context)
    {
        this(context, null);
    }

    /**
     * Overrides View.isSelected to report the radio image's state instead of the view's own
     * selected flag; it returns false when there is no image.
     */
    @Override
    public boolean isSelected() {
        if(customRadioImageView != null)return customRadioImageView.isRadioSelected();
        return false;
    }

    public RadioView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
        initUI(context);
    }

    public void setCanEnable(boolean canEnable)
    {
        this.canEnable = canEnable;
    }

    public void setOnRadioSelectListener(OnRadioSelectListener onRadioSelectListener)
    {
        this.onRadioSelectListener = onRadioSelectListener;
    }

    private OnRadioSelectListener onRadioSelectListener;

    public interface OnRadioSelectListener
    {
        void onSelect(RadioView v, boolean isSelect);
    }

    private void initUI(Context context)
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The whole row is the click target, so tapping the label flips the radio as well.
        setOnClickListener(this);

        setPadding(0, Util.dip2px(context, 5), Util.dip2px(context, 10), Util.dip2px(context, 5));

        customRadioImageView = new CustomRadioImageView(context);
        addView(customRadioImageView, Util.dip2px(context, 17), Util.dip2px(context, 17));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        valueTextView.setPadding(Util.dip2px(context,  5), 0, 0, 0);
        addView(valueTextView);
    }

    public void setCodeId(String v)
    {
        codeId = v;
    }

    public String getCodeId()
    {
        return codeId;
    }

    /**
     * Null is ignored and the previous label is kept.
     */
    public void setValue(String string)
    {
        if(string == null) {return;}
        if(valueTextView != null){valueTextView.setText(string);}
    }

    public String getValue()
    {
        return valueTextView != null ? valueTextView.getText().toString() : "";
    }

    /**
     * Changes the image without calling the listener, unlike a click.
     */
    public void setRadioSelect(boolean radioSelect)
    {
        if(customRadioImageView != null){customRadioImageView.setRadioSelected(radioSelect);}
    }

    @Override
    public void onClick(View v)
    {
        if(!canEnable) {return;}
        // The state is flipped first, so the listener receives the value after the flip, for
        // example true when an unselected radio is tapped.
        if(customRadioImageView != null) {customRadioImageView.setRadioSelected(!customRadioImageView.isRadioSelected());}
        if(onRadioSelectListener != null) {onRadioSelectListener.onSelect(this, customRadioImageView.isRadioSelected());}
    }
}
