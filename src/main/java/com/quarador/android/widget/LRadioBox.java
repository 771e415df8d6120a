/*
 * Provides a toggle box built on a labelled row, where only the row's leading image is shown and
 * it swaps between a checked and an unchecked drawable. The default drawables come from laying out
 * an inner rounded view with a checkmark and copying its drawing cache into a bitmap. A touch
 * release flips the state, reports it with the stored data object to the listener, and then
 * performs a click. setChecked changes the state without telling the listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.charts.LCheckmarkView;

/** 复选（单选框）控件 */
public class LRadioBox extends LLableView {
    private Context _context = null;

    /** 已选择图标 */
    private Drawable _checkedIcon = null;
    /** 未选择图标 */
    private Drawable _uncheckIcon = null;

    private float _density = 1f;

    /** 是否已经被选择 */
    private boolean _checked = false;
    /**
     * When false, a tap can only check the box and never uncheck it. When true, a tap toggles both
     * ways.
     */
    private boolean _cancle = false;

    /**
     * Icon size used by draw; 0 or below falls back to 22.
     */
    private float _szie = 0;

    private int _gravity = Gravity.CENTER;

    /** 存储当前的数据，可以为任意类型，比如：文件对象、复选框的文字、其他值 */
    private Object _data = null;

    /**
     * In read-only mode, touches go to the parent class handling and never change the state.
     */
    private boolean _readonly = false;

    private OnLRadioBoxCheckedChangeListener _checkedChangeListner = null;

    /** 选择事件处理 */
    public interface OnLRadioBoxCheckedChangeListener{
        /** 选择、取消选择事件处理 */
        public void onLRadioBoxCheckedChange(View view, boolean isChecked, Object sender);
    }

    /** 构造函数 */
    public LRadioBox(Context context) {
        super(context);
        _context = context;
        init();
    }

    /** 生成选择或未选择时的图标 */
    private Drawable getDrawable(boolean flag) {
        try {
            if(null != this._context) {
                checkView checkView = new checkView(_context);
                if(flag) {
                    checkView.setColor(Color.rgb(0xFF, 0x66, 0x66));
                } else {
                    checkView.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
                }
                // UNSPECIFIED specs let the view take its natural size, and laying it out at that
                // size gives the drawing cache something to render.
                checkView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                checkView.layout(0, 0, checkView.getMeasuredWidth(), checkView.getMeasuredHeight());
                checkView.buildDrawingCache();
                Bitmap bitmap = checkView.getDrawingCache();
                if(null != bitmap) {
                    // Returns null if the context is missing, the cache is empty, or anything
                    // throws; that null is then passed on as the icon.
                    return new BitmapDrawable(getResources(), bitmap);
                }
            }
        } catch (Exception e) {
        } finally {

        }
        return null;
    }

    /** 初始化数据 */
    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setBorderVisibility(false, false, false, false);
            setTitleTextVisibility(LLableView.GONE);
            setEndImageVisibility(LLableView.GONE);
            setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            
            _checkedIcon = getDrawable(true);
            _uncheckIcon = getDrawable(false);

            setTitleImageVisibility(LLableView.VISIBLE);
            setTitleImage(_uncheckIcon, 22);
            // Padding is 2 units on each side, which is 6 pixels at density 3.
            setPadding((int)(2 * _density), (int)(2 * _density), (int)(2 * _density), (int)(2 * _density));
        } catch (Exception e) {
        } finally {

        }
    }

    private void draw() {
        try {
            setTitleImage(_checked ? _checkedIcon : _uncheckIcon, 0 < _szie ? _szie : 22);
            invalidate();
        } catch(Exception e) {
        } finally {
            
        }
    }

    /** 选择事件处理监听器 */
    public void setOnLRadioBoxCheckedChangeListener(OnLRadioBoxCheckedChangeListener listener) {
        _checkedChangeListner = listener;
    }

    public void setReadOnly(boolean flag) {
        _readonly = flag;
    }

    /** 设置被选择和未被选择时的图标 */
    public void setIcon(Drawable selectedIcon, Drawable notSelectedIcon) {
        _checkedIcon = selectedIcon;
        _uncheckIcon = notSelectedIcon;
        // Redraws at once, so the new icon for the current state appears immediately.
        draw();
    }

    /** 设置被选择和未被选择时的图标 */
    public void setIcon(int selectedResId, int notSelectedResId) {
        try {
            Resources res = getResources();
            if(null != res) {
                // If the second lookup throws, the checked icon is already replaced but no redraw
                // happens until the next draw call.
                _checkedIcon = res.getDrawable(selectedResId);
                _uncheckIcon = res.getDrawable(notSelectedResId);
                draw();
            }
        } catch(Exception e) {
        } finally {
            
        }
    }

    /** 设置复选框的大小 */
    public void setIconSize(int size) {
        // A size of 0 restores the default 22 on this redraw.
        _szie = size;
        draw();
    }

    /** 设置是否可以取消 */
    public void setCancle(boolean flag) {
        _cancle = flag;
    }
    
    /** 判断当前是否选择 */
    public boolean getChecked() {
        return _checked;
    }

    /** 判断当前是否选择 */
    public boolean isChecked() {
        return _checked;
    }

    /** 设置或者取消 */
    public void setChecked(boolean flag) {
        // Does not call the listener; only a touch release reports changes.
        _checked = flag;
        draw();
    }

    /** 设置数据 */
    public void setData(Object data) {
        _data = data;
    }

    /** 获取数据 */
    public Object getData() {
        return _data;
    }

    @Override
    public void OnDestroy() {
        _data = null;
        _context = null;
        super.OnDestroy();
    }

    /** 容器控件 */
    class checkView extends LRoundView {
        private Context _context = null;
        private float _density = 1f;

        /** 布局，增加边框四周包含空隙，因此创建好控件，然后添加一个布局 */
        private LinearLayout _body = null;

        /** 复选框图标显示空间 */
        private LCheckmarkView _checkview = null;

        /** 构造函数 */
        public checkView(Context context) {
            super(context);
            _context = context;
            init();
        }

        /** 初始化参数 */
        private void init() {
            try {
                _density = FrameworkManager.getInstance().getDensity();
                if(null != _context) {
                    // The body is a fixed 22 by 22 unit box with 4 units of padding, and it holds
                    // a white checkmark that fills the space left inside it.
                    _body = new LinearLayout(_context);
                    if(null != _body) {
                        _body.setGravity(Gravity.CENTER);
                        _body.setPadding((int)(4 * _density), (int)(4 * _density), (int)(4 * _density), (int)(4 * _density));

                        _checkview = new LCheckmarkView(_context);
                        if(null != _checkview) {
                            _checkview.setStrokeWidth(2.6f);
                            _checkview.setColor(Color.WHITE);
                            _body.addView(_checkview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        }
                        addView(_body, new LinearLayout.LayoutParams((int)(22 * _density), (int)(22 * _density)));
                    }
                }
            } catch(Exception e) {

            } finally {

            }
        }

        /** 设置复选框的颜色。背景颜色默认可以进行设置，但是内部图标的颜色在这里进行设置 */
        public void setCheckColor(int color) {
            if(null != _checkview) {
                _checkview.setColor(color);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            /** 只读，直接父类继续处理 */
            if(true == _readonly) {
                return super.onTouchEvent(event);
            }
            if(null != event) {
                switch(event.getAction()) {
                    // Only ACTION_UP acts, wherever the finger is lifted. Other actions are still
                    // consumed, because the method returns true.
                    case MotionEvent.ACTION_UP:
                    {
                        /** 单选处理 */
                        if(_cancle || _checked != true) {
                            // Reached when toggling is allowed or the box is unchecked. With
                            // _cancle false and the box checked, nothing flips and no listener is
                            // called, though performClick below still runs.
                            _checked = !_checked;
                            draw();
                            /** 触发监听器实现 */
                            if(null != _checkedChangeListner){
                                // The listener gets the state after the flip, together with the
                                // object set through setData.
                                _checkedChangeListner.onLRadioBoxCheckedChange(this, _checked, _data);
                            }
                        }
                        performClick();
                    }
                    break;
                    default:break;
                }
            }
        } catch(Exception e) {
            
        } finally {
            
        }
        return true;
    }
}
