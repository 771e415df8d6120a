/*
 * Builds a browser-style header in code: a row with two image buttons on the left and an address
 * box with a go button on the right, above a one-pixel separator line. Each image button carries
 * an Integer tag of -3, -2 or -1. onClick reads that tag and passes it to the
 * OnLWebViewClickLintener, so the owner decides what each value does. Setters let the owner hide
 * the tool buttons or the address area, lock the address box, and read or write its text.
 */
package com.quarador.android.widget.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class LWebTitleView extends LinearLayout implements View.OnClickListener
{

    private Context _context = null;
    private LinearLayout toolbtn_layout = null;
    private LinearLayout address_layout = null;
    private EditText url_edit = null;
    private ImageButton go_btn = null;
    private ImageButton back_btn = null;
    private ImageButton before_btn = null;
    /**
     * Receives the tag value of each clicked button; while it is null, clicks have no effect.
     */
    private OnLWebViewClickLintener clicklintener = null;

    public void setOnLWebViewClickLintener(OnLWebViewClickLintener clickLintener)
    {
        this.clicklintener = clickLintener;
    }
    
    public LWebTitleView(Context context)
    {
        super(context);
        this._context = context;
        init();
    }

    private void init()
    {
        try
        {
            if (this._context == null)
            {
                return;
            }
            // url地址栏
            this.setOrientation(LinearLayout.VERTICAL);
            // Children of the root are pushed to the right edge whenever they are narrower than
            // the root.
            this.setGravity(Gravity.RIGHT);
            LayoutParams rllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setLayoutParams(rllp);

            LinearLayout url_ll = new LinearLayout(_context);
            url_ll.setOrientation(LinearLayout.HORIZONTAL);
            url_ll.setGravity(Gravity.BOTTOM);
            LayoutParams temp_llp = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The top margin is in raw pixels and is not scaled for screen density; the same holds
            // for the other margins below.
            temp_llp.setMargins(0, 5, 0, 0);
            url_ll.setLayoutParams(temp_llp);
            this.addView(url_ll);

            // 左边的工具按钮布局
            this.toolbtn_layout = new LinearLayout(_context);
            if (this.toolbtn_layout != null)
            {
                this.toolbtn_layout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                this.toolbtn_layout.setLayoutParams(llp);
                url_ll.addView(this.toolbtn_layout);

                this.back_btn = new ImageButton(this._context);
                if (this.back_btn != null)
                {
                    // onClick unboxes this tag as an Integer, so every view that uses this
                    // listener must carry an Integer tag.
                    this.back_btn.setTag(-3);
                    this.back_btn.setOnClickListener(this);
                    // Matching the parent's height makes each button as tall as the address row.
                    LayoutParams btn_llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    btn_llp.setMargins(5, 0, 0, 0);
                    this.back_btn.setLayoutParams(btn_llp);
                    this.toolbtn_layout.addView(this.back_btn);
                }

                this.before_btn = new ImageButton(this._context);
                if (this.before_btn != null)
                {
                    this.before_btn.setTag(-2);
                    this.before_btn.setOnClickListener(this);
                    LayoutParams before_btn_llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    before_btn_llp.setMargins(5, 0, 0, 0);
                    this.before_btn.setLayoutParams(before_btn_llp);
                    this.toolbtn_layout.addView(this.before_btn);
                }
            }

            // 右边的地址栏
            this.address_layout = new LinearLayout(this._context);
            if (this.address_layout != null)
            {
                this.address_layout.setOrientation(LinearLayout.HORIZONTAL);
                // With width 0 and weight 1, the address area takes the width left by the tool
                // buttons, or the whole row when they are GONE.
                LayoutParams adress_llp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                adress_llp.weight = 1;
                this.address_layout.setLayoutParams(adress_llp);
                url_ll.addView(this.address_layout);

                this.url_edit = new EditText(this._context);
                if(this.url_edit != null)
                {
                    // A long address can wrap to two lines at most.
                    this.url_edit.setMaxLines(2);
                    // Inside the address area, the edit box fills whatever width the go button
                    // leaves.
                    LayoutParams adress_edit_llp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                    adress_edit_llp.weight = 1;
                    adress_edit_llp.setMargins(5, 0, 0, 0);
                    this.url_edit.setLayoutParams(adress_edit_llp);
                    this.address_layout.addView(this.url_edit);
                }
                
                this.go_btn = new ImageButton(this._context);
                if(this.go_btn!= null)
                {
                    // -1 is the value sent to the listener when the go button is pressed.
                    this.go_btn.setTag(-1);
                    this.go_btn.setOnClickListener(this);
                    LayoutParams goto_btn_llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    goto_btn_llp.setMargins(5, 0, 5, 0);
                    this.go_btn.setLayoutParams(goto_btn_llp);
                    this.address_layout.addView(this.go_btn);
                }
            }

            LinearLayout line_v = new LinearLayout(this._context);
            line_v.setBackgroundColor(Color.parseColor("#eedacc"));
            line_v.setOrientation(LinearLayout.HORIZONTAL);
            // A height of 1 gives a one-pixel-high separator line.
            line_v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            this.addView(line_v);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }finally {}
    }
    
    public void setIsEditAddress(boolean iseditadd)
    {
        if(this.url_edit != null)
        {
            // Disabling only stops user editing; setUrlText and getUrlText still work on the box.
            this.url_edit.setEnabled(iseditadd);
        }
    }
    
    public void setIsShowAddress(boolean isshow)
    {
        if (this.address_layout != null)
        {
            int visbility = LinearLayout.VISIBLE;
            if (!isshow)
            {
                // GONE, not INVISIBLE, so the freed width goes to the rest of the row.
                visbility = LinearLayout.GONE;
            }
            this.address_layout.setVisibility(visbility);
        }
    }
    
    public void setIsShowToolView(boolean isShow)
    {
        if (this.toolbtn_layout != null)
        {
            int visbility = LinearLayout.VISIBLE;
            if (!isShow)
            {
                visbility = LinearLayout.GONE;
            }
            this.toolbtn_layout.setVisibility(visbility);
        }
    }

    public void setUrlText(String url)
    {
        // Null or empty input is ignored, so this method cannot clear the box; the previous text
        // stays.
        if (url == null || "".equals(url))
        {
            return;
        }
        if (this.url_edit != null)
        {
            this.url_edit.setText(url);
        }
    }
    
    /**
     * Returns the box text, which is empty if nothing was typed, or null once the box reference is
     * gone.
     */
    public String getUrlText()
    {
        if (this.url_edit != null)
        {
            return this.url_edit.getText().toString();
        }
        return null;
    }

    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            return;
        }
        try
        {
            // A missing or non-Integer tag throws here; the exception is caught and printed, and
            // no callback is made.
            int value = (Integer) v.getTag();
            if(this.clicklintener != null)
            {
                this.clicklintener.OnLWebClick(value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Drops the references used by the setters and the listener; the views stay attached, but
     * their clicks no longer reach any owner, and getUrlText returns null.
     */
    public void OnDeStroy()
    {
        this._context = null;
        this.address_layout = null;
        this.back_btn = null;
        this.before_btn =null;
        this.clicklintener = null;
        this.toolbtn_layout = null;
        this.url_edit = null;
    }
}
