/*
 * Shows a centred horizontal banner on a light red background with 5*density vertical padding: a
 * red round "!" icon followed by gray single-line text that ends in an ellipsis when too long.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LRoundIcon;

public class LNetTipsView extends LinearLayout 
{
    private TextView    textView    = null;
    private float       density     = 1.0f;
    
    public LNetTipsView(Context context) 
    {
        super(context);
        init();
    }

    /**
     * Exceptions are swallowed, so if setup fails before textView is created, setText does
     * nothing.
     */
    private void init()
    {
        try 
        {
            density=FrameworkManager.getInstance().getDensity();
            
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.rgb(255, 238, 238));
            setPadding(0, (int)(5*density), 0, (int)(5*density));
            
            LRoundIcon icon=new LRoundIcon(getContext());
            icon.setText("!");
            icon.setScaleSize(0.18f);
            icon.setTextColor(Color.WHITE);
            icon.setColor(Color.RED);
            this.addView(icon);
            
            textView=new TextView(getContext());
            if(textView!=null)
            {
                LinearLayout.LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                params.setMargins((int)(2*density), 0, 0, 0);
                textView.setLayoutParams(params);
                textView.setTextSize(UIManager.getInstance().FontSize14);
                textView.setTextColor(Color.rgb(96, 96, 98));
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                this.addView(textView);
            }
        } 
        catch (Exception e) 
        {
        } 
    }
    /**
     * The text is shown as given on one line and cut with an ellipsis when wider than the banner.
     */
    public void setText(String text)
    {
        if(textView!=null)
        {
            textView.setText(text);
        }
    }
}
