/*
 * A list row made of a narrow vertical column and a name label. The column holds a line segment, a
 * round dot and a second segment stacked top to bottom, with the label to its right. Both segments
 * start hidden, and callers reveal the one above or below the dot through setUpViewVis and
 * setDownViewVis. setSelect only swaps the label's text color.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LTextViewBg;

public class CustomAreaNameView extends LinearLayout {

    private TextView nameView;
    private View upLineView, downLineView;
    private LTextViewBg dotView;
    /**
     * The normal color is parsed from the same string as the line color in initUI, so an
     * unselected name matches the line and dot, and selecting switches it to the other color.
     */
    private int nameSelectColor = Color.parseColor("#333333"), nameNormalColor = Color.parseColor("#2296E7");

    public CustomAreaNameView(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        int lineColor = Color.parseColor("#2296E7");
        // lineSize is each segment's thickness, and itemWidth is used as each segment's height.
        int lineSize = Util.dip2px(context, 1);
        int itemWidth = Util.dip2px(context, 10);
        LinearLayout linearLayout = new LinearLayout(context);
        // The left padding indents the column, and horizontal centering keeps both segments and
        // the dot on one vertical axis so the lines meet the dot's center.
        linearLayout.setPadding(Util.dip2px(context, 25), 0, 0, 0);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(linearLayout);

        upLineView = new View(context);
        upLineView.setBackgroundColor(lineColor);
        // INVISIBLE rather than GONE keeps the segment's space, so the dot stays at the same
        // height whether or not a segment is shown.
        upLineView.setVisibility(View.INVISIBLE);
        linearLayout.addView(upLineView, lineSize, itemWidth);

        dotView = new LTextViewBg(context);
        int tempDotSize = Util.dip2px(context, 4);
        // Every color argument is lineColor, so the dot takes the same color as the segments.
        dotView.setBackgroundColor(lineColor, lineColor, lineColor, lineColor, lineColor, tempDotSize, lineSize, lineColor);
        linearLayout.addView(dotView, Util.dip2px(context, 8), Util.dip2px(context, 8));

        downLineView = new View(context);
        downLineView.setBackgroundColor(lineColor);
        downLineView.setVisibility(View.INVISIBLE);
        linearLayout.addView(downLineView, lineSize, itemWidth);

        nameView = new TextView(context);
        nameView.setTextColor(nameNormalColor);
        nameView.setTextSize(UIManager.getInstance().FontSize16);
        nameView.setPadding(Util.dip2px(context, 12), 0, 0, 0);
        // MATCH_PARENT lets the label take all the width left after the column.
        this.addView(nameView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setSelect(boolean select) {
        if (nameView != null) {
            nameView.setTextColor(select ? nameSelectColor : nameNormalColor);
        }
    }

    /**
     * vis goes straight to setVisibility. Passing View.GONE collapses the segment's space and
     * moves the dot, unlike the INVISIBLE used at start.
     */
    public void setUpViewVis(int vis) {
        if (upLineView != null) {
            upLineView.setVisibility(vis);
        }
    }

    public void setDownViewVis(int vis) {
        if (downLineView != null) {
            downLineView.setVisibility(vis);
        }
    }

}
