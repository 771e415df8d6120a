/*
 * Shows a translucent, full-screen-themed dialog whose content is a rounded vertical panel with a
 * spinning ring above a status text. The constructor builds the panel once, and the setters then
 * change its text and colors. The two cancel flags are only stored, and onCreate copies them into
 * the Dialog. onCreate also sizes the window to a fixed square scaled by screen density and
 * applies the window alpha. Anything it reads must therefore be set before the dialog is first
 * shown.
 */
package com.quarador.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.charts.LSpeedRingView;

public class LProgressDialog extends Dialog {
    private Context _context = null;
    private float _density = 1;
    private LRoundLinearLayout _view = null;
    private LSpeedRingView _ring = null;
    private TextView _text = null;
    /**
     * Window size in density-independent units. onCreate multiplies it by _density, so 165 at
     * density 2 gives a 330 by 330 pixel window.
     */
    private float _width = 165;
    private float _height = 165;
    private float _alpha = 0.8f;
    /**
     * Both cancel flags default to false. Unless they are changed before the first show, the
     * dialog ignores back presses and touches outside it.
     */
    private boolean _canceledOnTouchOutside = false;
    private boolean _cancelable = false;

    public LProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        _context = context;
        init();
    }

    /** 初始化数据 */
    private void init() {
        // Any exception during setup is caught and ignored. Fields not reached stay null, and the
        // null checks in the setters and in onCreate then skip them.
        try {
            _density = FrameworkManager.getInstance().getDensity();
            if(null != _context) {
                _view = new LRoundLinearLayout(_context);
                if(null != _view) {
                    _view.setOrientation(LinearLayout.VERTICAL);
                    _view.setBackgroundColor(Color.parseColor("#686868"));
                    _view.setGravity(Gravity.CENTER);

                    /** 加载中的圆点 */
                    _ring = new LSpeedRingView(_context);
                    if(null != _ring) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(40 * _density), (int)(40 * _density));
                        params.setMargins(0, (int)(10 * _density), 0, 0);
                        _ring.setLayoutParams(params);
                        _ring.setLineForeColor(Color.parseColor("#868686"));
                        _view.addView(_ring);
                    }

                    /** text提示 */
                    _text = new TextView(_context);
                    if(null != _text) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, (int)(20 * _density), 0, 0);
                        _text.setLayoutParams(params);
                        // setText finds the label by id 1 through findViewById, so this id and
                        // that lookup must stay in step.
                        _text.setId(1);
                        _text.setTextSize(UIManager.getInstance().FontSize12);
                        _text.setTextColor(Color.parseColor("#F0FFF0"));
                        _text.setText("正在处理数据");
                        _view.addView(_text);
                    }
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    public void setText(String text) {
        try {
            if(null != _view) {
                View tv = _view.findViewById(1);
                if(null != tv) {
                    if(tv instanceof TextView) {
                        ((TextView)tv).setText(text);
                    }
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    public void setTextSize(float size) {
        if(null != _text) {
            _text.setTextSize(size);
        }
    }

    public void setTextColor(int color) {
        if(null != _text) {
            _text.setTextColor(color);
        }
    }

    public void setBackgroundColor(int color) {
        if(null != _view) {
            _view.setBackgroundColor(color);
        }
    }

    /**
     * Both cancel setters only record the value, which reaches the Dialog when onCreate runs. A
     * call made after the dialog was first created does not change the live dialog.
     */
    @Override
    public void setCancelable(boolean flag) {
        _cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        _canceledOnTouchOutside = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            // The stored flags go to the Dialog implementations here, because the overrides above
            // do not forward them.
            super.setCanceledOnTouchOutside(_canceledOnTouchOutside);
            super.setCancelable(_cancelable);
            super.onCreate(savedInstanceState);
            if(null != _view) {
                setContentView(_view);
            }
            Window dialogWindow = getWindow();
            if(null != dialogWindow) {
                dialogWindow.setGravity(Gravity.CENTER);
                // Starts from a copy of the current window attributes, so only width, height and
                // alpha change and the theme's other window settings are kept.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialogWindow.getAttributes());
                lp.width = (int)(_width * _density);
                lp.height = (int)(_height * _density);
                lp.alpha = _alpha;
                dialogWindow.setAttributes(lp);
            }
        } catch (Exception e) {
        } finally {

        }
    }
}
