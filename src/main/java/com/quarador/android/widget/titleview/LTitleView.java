/*
 * Builds a title bar in code: a vertical root holding one row with a back button on the left, a
 * horizontally scrollable centre holding the title text, and a right-hand strip where extra
 * buttons can be appended at runtime. The back button and every extra button report clicks to this
 * view through onLButtonClick, which forwards the clicked button's event value to the one listener
 * set by setOnExtendBtnClickListener. Extra buttons are found and removed by their event value, so
 * that value is their only identity. Most setters check their child reference for null first, so
 * after OnDeStory clears those references the calls do nothing.
 */
package com.quarador.android.widget.titleview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.LButton;
import com.quarador.android.widget.OnLButtonClickListener;

/**
 * 标题栏
 *
 */
public class LTitleView extends LinearLayout implements OnLButtonClickListener
{
    /**
     * Scale factor taken from FrameworkManager and multiplied into padding and margins to get
     * pixels; it stays 1 if init returns early on a null context.
     */
    private float _density = 1f;
    private Context _context = null;
    private LinearLayout _title_ll = null;
    private TextView _title_tv = null;
    private LButton back_btn = null;
    /**
     * The back button's clicks reach the listener with this value, so extra buttons need other
     * values if the listener must tell them apart from the back button.
     */
    private int back_btn_enevtvalue = -9;
    private LinearLayout _btn_ll= null;
    /**
     * Single receiver for all button clicks; setting it again replaces the old one, and while it
     * is null clicks are dropped in onLButtonClick.
     */
    private OnLTitleBtnClickListener BtnClickListener = null;

    public void setOnExtendBtnClickListener(OnLTitleBtnClickListener clickListener)
    {
        this.BtnClickListener = clickListener;
    }

    public LTitleView(Context context)
    {
        super(context);
        this._context = context;
        // The context must be stored before init runs, because init returns at once when it is
        // null and leaves the bar empty.
        init();
    }

    public LTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this._context = context;
        init();
    }

    public LTitleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this._context = context;
        init();
    }

    /**
     * Builds the child tree once per constructor call: this → _title_ll → [back_btn, scroll view →
     * centre layout → _title_tv, _btn_ll]. The order of the addView calls fixes the left-to-right
     * order in the row.
     */
    private void init()
    {
        try
        {
            if (null == this._context)
            {
                return;
            }
            this._density = FrameworkManager.getInstance().getDensity();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(params);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setBackgroundColor(Color.parseColor("#1a2541"));
            // Goes through setMinHeight below, so the 40 is a raw pixel height and is not
            // multiplied by the density.
            this.setMinHeight(40);

            // 定义一个标题布局
            this._title_ll = new LinearLayout(this._context);
            if (this._title_ll != null)
            {
                this._title_ll.setOrientation(LinearLayout.HORIZONTAL);
                this._title_ll.setGravity(Gravity.CENTER_VERTICAL);
                // Padding values are in dp and are converted by multiplying with the density and
                // truncating; at density 2 this gives 6, 8, 6 and 10 pixels.
                this._title_ll.setPadding((int) (3 * this._density), (int) (4 * this._density), (int) (3 * this._density), (int) (5 * this._density));
                LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                this._title_ll.setLayoutParams(tlp);
                this.addView(this._title_ll);

                // 定义一个返回按钮
                this.back_btn = new LButton(this._context);
                if (this.back_btn != null)
                {
                    this.back_btn.setType(2);
                    this.back_btn.setText("返回");
                    this.back_btn.setEventValue(this.back_btn_enevtvalue);
                    // The back button uses this view as its listener, so it reaches
                    // BtnClickListener the same way as the extra buttons.
                    this.back_btn.setOnLButtonClickListener(this);
                    LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    this.back_btn.setLayoutParams(llp);
                    this._title_ll.addView(this.back_btn);
                }
                // 定义一个中间布局
                HorizontalScrollView hscroll = new HorizontalScrollView(this._context);
                hscroll.setFillViewport(true);
                LayoutParams center_pp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                center_pp.weight = 1;
                hscroll.setLayoutParams(center_pp);
                this._title_ll.addView(hscroll);

                LinearLayout center_ll = new LinearLayout(this._context);
                center_ll.setGravity(Gravity.CENTER);
                center_ll.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams center_llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                center_ll.setLayoutParams(center_llp);
                hscroll.addView(center_ll);

                // 定义标题栏“标题”的显示文本

                this._title_tv = new TextView(this._context);
                if (this._title_tv != null)
                {
                    this._title_tv.setGravity(Gravity.CENTER);
                    this._title_tv.setTextSize(16f);
                    this._title_tv.setText("标题");
                    this._title_tv.setTextColor(Color.WHITE);
                    center_ll.addView(this._title_tv);
                }
                // Added after the scroll view, so extra buttons always sit at the right end of the
                // row.
                this._btn_ll = new LinearLayout(this._context);
                if (this._btn_ll != null)
                {
                    this._btn_ll.setGravity(Gravity.CENTER);
                    this._btn_ll.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutParams blp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    this._btn_ll.setLayoutParams(blp);
                    this._title_ll.addView(this._btn_ll);
                }
            }
        }
        catch (Exception e)
        {
            // A failure while building is only printed; the bar may be partly built, and the
            // setters' null checks then skip the missing children.
            e.printStackTrace();
        }
        finally
        {
        }
    }
    /**
     * 设置返回按钮的相应事件Eventvalue值,如果要主动监听返回按钮的事件值,调用此方法设置一个Enevetvalue值,
     * 在页面中setOnExtendBtnClickListener(OnLTitleBtnClickListener listener),这样可以实现在添加一个相同
     * Enevetvalue 值的返回按钮,实现返回功能的按钮事件监听;
     * @param enevtvalue
     */
    public void setBackBtnEnevtvalue(int enevtvalue)
    {
        // Unlike setBackBtnEventValue, the field is updated even when the button is missing.
        if(this.back_btn != null)
        {
            this.back_btn.setEventValue(enevtvalue);
        }
        this.back_btn_enevtvalue = enevtvalue;
    }
    
    /**
     * Values are not checked for uniqueness; if two buttons share one, getExtendButton returns the
     * leftmost. Each new button goes to the right of the ones already present and uses the same
     * button type as the back button.
     */
    public void addExtendButton(String btnText, int eventvalue)
    {
        try
        {
            LButton btn = new LButton(this._context);
            // When the strip is gone, for example after OnDeStory, the new button is created but
            // never shown.
            if (this._btn_ll != null)
            {
                btn.setType(2);
                btn.setText(btnText);
                btn.setEventValue(eventvalue);
                btn.setOnLButtonClickListener(this);
                LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The right margin is 3 dp in pixels, truncated; at density 1.5 that is 4 pixels.
                llp.rightMargin = (int) (3 * this._density);
                btn.setLayoutParams(llp);
                this._btn_ll.addView(btn);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    public void removeExtendButton(int eventvalue)
    {
        try
        {
            if (this._btn_ll != null && this._btn_ll.getChildCount() > 0)
            {
                for (int i = 0; i < this._btn_ll.getChildCount(); ++i)
                {
                    // Only LButton children are compared, so other views placed in the strip are
                    // never removed here.
                    if (this._btn_ll.getChildAt(i) != null && this._btn_ll.getChildAt(i) instanceof LButton && ((LButton) this._btn_ll.getChildAt(i)).getEventValue() == eventvalue)
                    {
                        this._btn_ll.removeViewAt(i);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    /**
     * Scans left to right and returns the first button whose event value matches; returns null
     * when none matches, the strip is empty or it has been released.
     */
    public LButton getExtendButton(int eventvalue)
    {
        try
        {
            if (this._btn_ll != null && this._btn_ll.getChildCount() > 0)
            {
                for (int i = 0; i < this._btn_ll.getChildCount(); ++i)
                {
                    if (this._btn_ll.getChildAt(i) != null && this._btn_ll.getChildAt(i) instanceof LButton && ((LButton) this._btn_ll.getChildAt(i)).getEventValue() == eventvalue)
                    {
                        return (LButton) this._btn_ll.getChildAt(i);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
        return null;
    }

    // 设置标题栏的高度
    public void setMinHeight(int value)
    {
        try
        {
            // The height is a minimum in pixels; content taller than it still makes the bar grow.
            this.setMinimumHeight(value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    // 设置是否显示返回按钮
    public void setIsShowBackBtn(int visibility)
    {
        try
        {
            if (this.back_btn != null)
            {
                this.back_btn.setVisibility(visibility);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    public void setBackBtnText(String text)
    {
        try
        {
            if (this.back_btn != null)
            {
                this.back_btn.setText(text);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    /**
     * Updates the stored value only when the back button exists, so after OnDeStory the field
     * keeps its old value.
     */
    public void setBackBtnEventValue(int newValue)
    {
        try
        {
            if (this.back_btn != null)
            {
                this.back_btn_enevtvalue = newValue;
                this.back_btn.setEventValue(back_btn_enevtvalue);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    // 设置标题栏的背景颜色
    public void setTitleBackGroudColor(int value)
    {
        try
        {
            // Takes an ARGB colour int and replaces the colour set in init.
            this.setBackgroundColor(value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    // 设置标题栏的文字
    public void setTitleText(String text)
    {
        try
        {
            if (this._title_tv != null)
            {
                // A null title becomes an empty string, so the title text is cleared.
                if (null == text)
                {
                    text = "";
                }
                this._title_tv.setText(text);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    // 设置标题栏文字的颜色
    public void setTitleTextColor(int value)
    {
        try
        {
            if (this._title_tv != null)
            {
                this._title_tv.setTextColor(value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    // 设置标题文字的大小;
    public void setTitleTextSize(float value)
    {
        try
        {
            if (this._title_tv != null)
            {
                // TextView treats this single-argument size as scaled pixels (sp), the same unit
                // as the 16 set in init.
                this._title_tv.setTextSize(value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
        }
    }

    /**
     * Empties the extra-button strip, unhooks the back button and drops the references to the
     * children and context; the view stays in its parent. Afterwards, lookups return null and most
     * setters do nothing.
     */
    public void OnDeStory()
    {
        if(this._btn_ll != null)
        {
            this._btn_ll.removeAllViews();
            this._btn_ll = null;
        }
        this._context = null;
        this._title_ll = null;
        this._title_tv = null;
        if(this.back_btn != null)
        {
            this.back_btn.setOnLButtonClickListener(null);
            this.back_btn = null;
        }
    }

    @Override
    public void onLButtonClick(View view, int value)
    {
        if (BtnClickListener != null)
        {
            // The value is the event value of whichever button was pressed; for the back button
            // that is back_btn_enevtvalue.
            BtnClickListener.OnLTitleBtnClick(view, value);
        }
    }
}
