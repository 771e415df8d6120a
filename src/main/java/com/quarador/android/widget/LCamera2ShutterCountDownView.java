/*
 * Wraps a single shutter icon, centred at 0.68 scale, and reports its clicks to the listener as
 * onTakePicture with this view as the source. setShutterText changes and redraws the icon's text,
 * and setShutterEnable passes straight through to the icon. The other shutter-interface methods
 * either store a bitmap for getBitmap or do nothing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

public class LCamera2ShutterCountDownView extends LinearLayout implements LCamera2IShutter, View.OnClickListener
{
    private LCamera2ShutterIcon _shuttericon = null;
    private LCamera2InnerListener _listener = null;
    private float _density = 1.0f;
    private Bitmap _bitmap = null;

    public LCamera2ShutterCountDownView(Context context)
    {
        super(context);
        init();
        // regEvent must follow init, since it attaches the click listener only when the icon
        // exists.
        regEvent(true);
    }

    private void init()
    {
        try
        {
            _density = FrameworkManager.getInstance().getDensity();

            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);

            //快门按钮
            _shuttericon = new LCamera2ShutterIcon(getContext());
            if(null != _shuttericon)
            {
                _shuttericon.setScaleSize(0.68f);
                addView(_shuttericon);
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    /**
     * Passing true attaches this view as the icon's click listener, and false detaches it.
     */
    private void regEvent(boolean reg)
    {
        try
        {
            //快门
            if(null != _shuttericon)
            {
                _shuttericon.setOnClickListener(reg ? this : null);
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    public void setShutterText(String text)
    {
        if(null != _shuttericon)
        {
            _shuttericon.setText(text);
            // Invalidated here so the new text, such as a count-down value, is drawn on the next
            // frame.
            _shuttericon.invalidate();
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if(null != v)
            {
                // Only clicks from the shutter icon count, and nothing happens until a listener is
                // set.
                if(v == _shuttericon)
                {
                    if(null != _listener)
                    {
                        _listener.onTakePicture(this);
                    }
                }
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    @Override
    public void setBitmap(Bitmap bitmap)
    {
        // Only stored for getBitmap; this view does not draw it.
        _bitmap = bitmap;
    }

    @Override
    public void setBorder(LCamera2ImageView.Border border)
    {}

    @Override
    public void setBorderColor(int color)
    {}

    @Override
    public void setBorderRoundSize(float roundSize)
    {}

    @Override
    public void setBorderWidth(float strokewidth)
    {}

    @Override
    public Bitmap getBitmap()
    {
        return _bitmap;
    }

    @Override
    public void setPreviewVisibility(int visibility)
    {}

    @Override
    public void setConfirmVisibility(int visibility)
    {}

    @Override
    public void setListener(LCamera2InnerListener listener)
    {
        _listener = listener;
    }

    @Override
    public void setShutterEnable(boolean enable)
    {
        if(null != _shuttericon)
        {
            _shuttericon.setEnable(enable);
        }
    }
}
