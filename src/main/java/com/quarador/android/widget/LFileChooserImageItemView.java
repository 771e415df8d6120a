/*
 * Draws one cell of the image chooser grid. The cell holds a content body and a check overlay of
 * the same size, stacked in the center. setData fills the body with an ImageView for jpg, jpeg or
 * png files, or with a file icon and name for anything else. The checked state lives in the
 * overlay's visibility and is mirrored to the data object. The adapter calls setData, setChecked
 * and setSize in that order on each bind.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarador.android.FrameworkManager;

import java.io.File;

/**
 * 图片选择项自定义控件.
 * 
 */
public class LFileChooserImageItemView extends RelativeLayout
{
    private Context                  _context = null;
    private float                    _density = 1F;
    private LinearLayout             _body    = null;
    private ImageView                _imageview = null;
    /**
     * Overlay that sits over _body at the same size; it is VISIBLE when the cell is checked and
     * GONE when not.
     */
    private LFileChooserCheckedView   _checkview = null;
    
    private LFileChooserData           _data      = null;

    /**
     * 图片选择项自定义控件.
     * 
     * @param context
     */
    public LFileChooserImageItemView(Context context)
    {
        super(context);
        _context = context;
        init();
    }

    private void init()
    {
        try
        {
            _density = FrameworkManager.getInstance().getDensity();
            if(_context == null)
            {
                return;
            }
            _body = new LinearLayout(getContext());
            if(_body != null)
            {
                // Initial size is 90 by 120 density-scaled units, centered; setSize later replaces
                // these params.
                RelativeLayout.LayoutParams tphp = new RelativeLayout.LayoutParams((int)(90F * _density), (int)(120F * _density));
                tphp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                _body.setLayoutParams(tphp);
                _body.setGravity(Gravity.CENTER);
                
                addView(_body);
            }
            
            _checkview = new LFileChooserCheckedView(_context);
            if(_checkview != null)
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(90F * _density), (int)(120F * _density));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                _checkview.setLayoutParams(lp);

                // Starts hidden, so a new cell reads as unchecked until setChecked says otherwise.
                _checkview.setVisibility(View.GONE);
                addView(_checkview);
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
     * 设置宽度和高度.
     * 
     * @param showType
     * @param width 宽度, 按屏幕密度换算为像素.
     * @param height 高度, 按屏幕密度换算为像素.
     * 
     */
    public void setSize(int showType, int width, int height)
    {
        try
        {
            // Returns without change if init did not finish creating the two stacked views.
            if(_checkview == null || _body == null)
            {
                return;
            }
            // One params object is shared by both views so the overlay always matches the body;
            // for example, width 90 at density 2 gives 180 px.
            RelativeLayout.LayoutParams tphp = new RelativeLayout.LayoutParams((int) (width * _density), (int) (height * _density));
            tphp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            updateViewLayout(_body, tphp);
            updateViewLayout(_checkview, tphp);
            
            // Show type applies only when the body holds a file view; image cells ignore it.
            if(_body.getChildAt(0) instanceof LFileChooserImageItemFileView)
            {
                LFileChooserImageItemFileView view = (LFileChooserImageItemFileView) _body.getChildAt(0);
                view.setShowType(showType);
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
     * 设置源对象.
     * 
     * @param data
     */
    public void setData(LFileChooserData data)
    {
        try
        {
            LFileChooserImageItemFileView view = null;
            // Cleared on every call, so getImageView returns null unless this call creates a new
            // image view.
            _imageview = null;
            _data = data;
            if(_body != null)
            {
                _body.removeAllViews();
                if(_data != null)
                {
                    boolean isLoadImage = false;
                    // Exact, case-sensitive match: "JPG" or "Png" get the file icon view, not an
                    // image.
                    if("jpg".equals(_data.getType()) || 
                       "jpeg".equals(_data.getType()) || 
                       "png".equals(_data.getType()))
                    {
                        isLoadImage = true;
                    }
                    if(isLoadImage)
                    {
                        _imageview = new ImageView(getContext());
                        if(_imageview != null)
                        {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            _imageview.setLayoutParams(lp);
                            _imageview.setBackgroundColor(Color.BLACK);
                            _imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                            _body.addView(_imageview);
                        }
                    }
                    else
                    {
                        view = new LFileChooserImageItemFileView(getContext());
                        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        view.setTag(_data.getType());
                        view.setName(getName(_data));
                        _body.addView(view);
                    }
                }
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
     * Returns the last path segment of the file path, or null when the data or its path is null or
     * empty, in which case setName leaves the name text unchanged.
     */
    private String getName(LFileChooserData data)
    {
        try
        {
            if(data == null || 
               TextUtils.isEmpty(data.getFilepath()))
            {
                return null;
            }
            File file = new File(data.getFilepath());
            return file.getName();
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
        return null;
    }
    
    /**
     * 获取源数据.
     * 
     * @return
     */
    public LFileChooserData getData()
    {
        return _data;
    }
    
    /**
     * 获取图片显示层.
     * 如果是其它类型文件返回null.
     * 
     * @return
     */
    public ImageView getImageView()
    {
        return _imageview;
    }

    /**
     * 是否选中.
     * 
     * @return
     */
    public boolean getChecked()
    {
        if(_checkview != null)
        {
            // Reads the overlay's visibility, not the data's flag; the two agree only while
            // changes go through setChecked.
            return _checkview.getVisibility() == View.VISIBLE ? true : false;
        }
        return false;
    }
    
    /**
     * 设置是否选中.
     * 
     * @param isChecked
     */
    public void setChecked(boolean isChecked)
    {
        // Updates the data flag and the overlay together, so the adapter's getChecked and this
        // view stay consistent.
        if(_data != null)
        {
            _data.setChecked(isChecked);
        }
        if(_checkview != null)
        {
            _checkview.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            
            _checkview.invalidate();
            _checkview.requestLayout();
            this.invalidate();
            this.requestLayout();
        }
    }
    
    /**
     * 改变选中状态.
     * 
     */
    public void changeChecked()
    {
        // Flips the visible state; the data object is updated through setChecked.
        setChecked(!getChecked());
    }
    
    public void OnDestroy()
    {
    }
}
