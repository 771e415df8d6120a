/*
 * Shows a non-image file as a centered vertical stack: a half-scale file icon with a short type
 * label, above the file name in black text. The name defaults to one line ending in an ellipsis,
 * and setShowType can switch it to wrapping.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.icon.LFileIcon;

/**
 * 图片选择文件项自定义控件.
 * 
 */
public class LFileChooserImageItemFileView extends LinearLayout
{
    private TextView   _nameview = null;
    private LFileIcon  _icon     = null;

    /**
     * 图片选择文件项自定义控件.
     * 
     * @param context
     */
    public LFileChooserImageItemFileView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        try
        {
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            
            _icon = new LFileIcon(getContext());
            if(_icon != null)
            {
                _icon.setScaleSize(0.5F);
                addView(_icon);
            }
            
            _nameview = new TextView(getContext());
            if(_nameview != null)
            {
                _nameview.setTextSize(UIManager.getInstance().FontSize12);
                _nameview.setTextColor(Color.BLACK);
                _nameview.setGravity(Gravity.CENTER);
                _nameview.setSingleLine();
                _nameview.setEllipsize(TruncateAt.END);
                addView(_nameview);
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
    }
    
    /**
     * 设置显示类型.
     * 
     * @param showType 0:单行显示, 其它:多行显示.
     * 
     */
    public void setShowType(int showType)
    {
        // 0 gives a single line cut with an ellipsis at the end; any other value lets the name
        // wrap onto several lines with no truncation.
        if(_nameview != null)
        {
            if(showType == 0)
            {
                _nameview.setSingleLine();
                _nameview.setEllipsize(TruncateAt.END);
            }
            else
            {
                _nameview.setSingleLine(false);
                _nameview.setEllipsize(null);
            }
        }
    }
    
    /**
     * 设置类型简称, 显示在图标上.
     * 
     * @param type 类型简称.
     */
    public void setTag(String type)
    {
        // This overloads View.setTag(Object), so calls with a String argument land here and set
        // the icon text instead of the view's tag. Null or empty input is ignored, keeping the
        // previous text.
        if(TextUtils.isEmpty(type))
        {
            return;
        }
        if(_icon != null)
        {
            _icon.setText(type);
            _icon.invalidate();
        }
    }

    /**
     * 设置名字.
     * 
     * @param name 名字.
     * 
     */
    public void setName(String name)
    {
        // Null or empty names are ignored, so the previous text stays.
        if(TextUtils.isEmpty(name))
        {
            return;
        }
        if(_nameview != null)
        {
            _nameview.setText(name);
        }
    }
}
