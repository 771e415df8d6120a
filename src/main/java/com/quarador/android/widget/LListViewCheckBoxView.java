/*
 * Builds a horizontal row with a non-clickable CheckBox followed by a label whose text comes from
 * setData. The handler can also replace the label: message 0 with a non-null object sets the label
 * to that object's string form.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.Global;
import com.quarador.android.UIManager;

/**
 * 自定义带有CheckBox的复选框类。
 */
public class LListViewCheckBoxView extends LinearLayout
{
    private Context _context = null;
    private LinearLayout _body = null;
    private TextView tv = null;
    /**
     * Handler() binds to the looper of the thread that creates this view. Message 0 with a
     * non-null obj sets the label to obj.toString(), and other codes are ignored.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg == null)
            {
                return;
            }
            switch (msg.what)
            {
            case 0:
                if (tv != null && msg.obj != null)
                {
                    tv.setText(msg.obj.toString());
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * @param context 父类Context
     */
    public LListViewCheckBoxView(Context context)
    {
        super(context);
        _context = context;
        init();
    }

    /**
     * @param context 父类Context
     * @param attrs 包含Xml属性集
     */
    public LListViewCheckBoxView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        _context = context;
        init();
    }

    /**
     * @param context 父类Context
     * @param attrs 包含Xml属性集
     * @param defStyle 包含Xml样式
     */
    public LListViewCheckBoxView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        _context = context;
        init();
    }

    /**
     * 
     * @function: 销毁数据。
     * <P>
     */
    public void OnDestroy()
    {
        // Clears references only; the child views stay attached. After this, setData and handler
        // messages leave the label unchanged because tv is null.
        _context = null;
        _body = null;
        tv = null;
    }

    private void init()
    {
        try
        {
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams lp = null;
            CheckBox item = new CheckBox(_context);
            // The box takes no clicks itself, and nothing in this class changes its checked state.
            item.setClickable(false);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(item, lp);
            tv = new TextView(_context);
            if (tv != null)
            {
                tv.setTextColor(Color.parseColor("#000000"));
                tv.setTextSize(UIManager.getInstance().FontSize16);
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                addView(tv, lp);
            }
        }
        catch (Exception e)
        {
            // Construction errors are swallowed and logged only in debug mode, so tv may stay null
            // and setData then does nothing.
            if (Global.getInstance().isDebugger())
            {
                Log.e("quaradorError", getClass().getName()
                        + " getCheckBoxContainer");
            }
        }
        finally
        {
        }
    }

    /**
     * 
     * @function: 初始化数据。
     * <P>
     * @param text 标题。
     */
    public void setData(String text)
    {
        try
        {
            // Null or empty text is ignored, so the label keeps its previous text.
            if (text == null || "".equals(text))
            {
                return;
            }
            if (tv != null)
            {
                tv.setText(text);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }
}
