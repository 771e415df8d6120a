/*
 * Shows a picker dialog that sits at the bottom of a dimmed, full-screen backdrop. The panel has a
 * white bar with cancel, current value and confirm, then a divider, then a scrolling wheel.
 * setData fills the wheel with each entry's code value and puts the first entry in the header.
 * Scrolling the wheel updates the header text and the stored index through MyOnWheelViewListener.
 * Confirm passes that index to the registered OnClickIndexListener and then closes the dialog; the
 * backdrop and cancel only close it.
 */
package com.quarador.android.widget.standardwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;

public class PopListDialogView extends Dialog
{
    private StandardWheelView wheelView;
    private TextView valueTextView;
    /**
     * Last wheel position, already corrected for the wheel offset. It stays 0 until the wheel
     * reports a selection, and setData does not reset it, so confirming right away reports 0.
     */
    private int selectIndex = 0;

    public PopListDialogView(Context context)
    {
        super(context, R.style.framework_quarador_alertdialog);
        initUI(context);
    }

    public void setData(ArrayList<leapcodevalue> data)
    {
        // A null list is ignored and leaves the wheel and header unchanged; null entries are
        // skipped when the wheel's item list is built.
        if(data != null)
        {
            ArrayList<String> strings = new ArrayList<>();
            for(leapcodevalue codevalue : data)
            {
                if(codevalue != null){strings.add(codevalue.getcodevalue().toString());}
            }

            // An empty list or a null first entry leaves the header text as it was.
            if(valueTextView != null && !data.isEmpty())
            {
                leapcodevalue codevalue = data.get(0);
                if(codevalue != null){valueTextView.setText(codevalue.getcodevalue());}
            }
            if(wheelView != null)
            {
                wheelView.setItems(strings);
            }
        }
    }

    //region 事件

    private OnClickIndexListener onClickIndexListener;

    /**
     * Callback for the confirm button; it receives the offset-corrected wheel position, not the
     * entry object.
     */
    public interface OnClickIndexListener
    {
        void onClickIndex(int index);
    }

    public void setOnClickIndexListener(OnClickIndexListener onClickIndexListener)
    {
        this.onClickIndexListener = onClickIndexListener;
    }

    //endregion

    private void initUI(Context context)
    {
        // One 47 dp size serves as the bar height and as both sides of the square cancel and
        // confirm buttons.
        int height = Util.dip2px(context, 47);
        int lineHeight = 1;
        LinearLayout lMain = new LinearLayout(context);
        lMain.setGravity(Gravity.BOTTOM);
        // Tapping the backdrop closes the dialog without notifying the listener.
        lMain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
            }
        });
        lMain.setBackgroundColor(Color.parseColor("#88000000"));
        lMain.setOrientation(LinearLayout.VERTICAL);

        LinearLayout lTop = new LinearLayout(context);
        lTop.setBackgroundColor(Color.WHITE);
        lTop.setOrientation(LinearLayout.HORIZONTAL);
        lMain.addView(lTop, ViewGroup.LayoutParams.MATCH_PARENT, height);

        TextView cancelTextView = new TextView(context);
        cancelTextView.setText("取消");
        cancelTextView.setGravity(Gravity.CENTER);
        cancelTextView.setTextSize(UIManager.getInstance().FontSize15);
        cancelTextView.setTextColor(Color.parseColor("#444444"));
        cancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancel();
            }
        });
        lTop.addView(cancelTextView, height, height);

        valueTextView = new TextView(context);
        valueTextView.setText("");
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setTextSize(UIManager.getInstance().FontSize16);
        valueTextView.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.weight = 1;
        lTop.addView(valueTextView, lParams);

        TextView okTextView = new TextView(context);
        okTextView.setText("确定");
        okTextView.setGravity(Gravity.CENTER);
        okTextView.setTextSize(UIManager.getInstance().FontSize15);
        okTextView.setTextColor(Color.parseColor("#2296E7"));
        okTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is called before cancel, with whatever selectIndex holds at that
                // moment.
                if(onClickIndexListener != null) {onClickIndexListener.onClickIndex(selectIndex);}
                cancel();
            }
        });
        lTop.addView(okTextView, height, height);

        View lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#DADADA"));
        lMain.addView(lineView, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, lineHeight));

        wheelView = new StandardWheelView(context);
        wheelView.setOffset(2);
        wheelView.setOnWheelViewListener(new MyOnWheelViewListener());
        LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 210));
        lMain.addView(wheelView, lParams2);
        wheelView.setBackgroundColor(Color.WHITE);

        // Sizing the content to the full screen width and height lets the backdrop cover the
        // screen, while bottom gravity pins the white panel to its lower edge.
        ViewGroup.LayoutParams lParams3 = new LinearLayout.LayoutParams(Util.getScreenWidth(context), Util.getScreenHeight(context));
        setContentView(lMain, lParams3);
    }

    private class MyOnWheelViewListener extends StandardWheelView.OnWheelViewListener
    {
        @Override
        public void onSelected(StandardWheelView s, int selectedIndex, String item)
        {
            // The header shows the item text. The index stored below is shifted down by 2, so a
            // reported index of 5 becomes 3.
            if(valueTextView != null){valueTextView.setText(item);}
            // the wheel's offset set in initUI
            selectIndex = selectedIndex - 2;
        }
    }
}
