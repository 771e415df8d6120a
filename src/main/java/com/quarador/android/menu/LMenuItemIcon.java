/*
 * Draws a menu icon bitmap stretched to fill the whole view, with an optional filled circle badge
 * in the top-right corner that can show a count. setIcon decodes the bytes, and setBadge turns a
 * count into badge text. onMeasure measures that text at the badge text size, and onDraw places
 * the circle and the text from those measurements. The text width is only recomputed during
 * measuring, while setBadge only invalidates, so a changed count is centred using the width from
 * the last measure pass.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LMenuItemIcon extends View {
    private Paint _paint = null;
    private TextPaint _textpaint = null;
    private Rect _rect = null;
    private RectF _rectf = null;
    private Bitmap _icon = null;
    private float _density = 1;
    private int _badgenum = 0;
    private float _badgeradius = 0;
    private int _badgetextColor = 0;
    private int _badgecolor = 0;
    private float _badgetextsize = 0;
    private String _badgetext = null;
    private float _badgetextbaseline = 0;
    private float _badgetextwidth = 0;
    private float _badgetextheight = 0;
    private boolean _badgetextvisible = false;

    public LMenuItemIcon(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();

            // TextPaint sizes are in pixels, so the font size is scaled by density here, and so is
            // the radius on the next line.
            _badgetextsize = UIManager.getInstance().FontSize9 * _density;//角标文字大小
            _badgeradius = 6 * _density;//角标半径
            _badgecolor = Color.rgb(243,86,40);//角标颜色
            _badgetextColor = Color.WHITE;//角标文字颜色

            _paint = new Paint();
            if (_paint != null) {
                _paint.setAntiAlias(true);
                _paint.setFilterBitmap(true);
            }

            _textpaint = new TextPaint();
            if (_textpaint != null) {
                _textpaint.setTypeface(Typeface.DEFAULT);
                _textpaint.setAntiAlias(true);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }
    //----角标属性设置方法----//
    public void setBadgeRadius(float badgeradius){
        // The argument is in dp: a value of 6 at density 2 gives a 12px radius; no redraw is
        // requested.
        _badgeradius = badgeradius * _density;
    }
    //----end----//
    //----设置角标数量----//
    public void setBadge(int badgenum){
        try {
            _badgenum = badgenum;
            // A count of zero or less clears the text, which hides the whole badge; 42 shows "42",
            // and any count above 99, such as 100, shows "99+".
            if(_badgenum > 0){
                if(99 < badgenum){
                    _badgetext = "99+";
                }else{
                    _badgetext = String.valueOf(badgenum);
                }
            }else{
                _badgetext = null;
            }
            invalidate();
        }catch (Exception e){
        }catch (Throwable e){
            throw e;
        }
    }

    //----设置数据源----//
    public void setIcon(byte[] data) {
        if (data != null) {
            try {
                // If decoding fails, the bitmap becomes null and nothing is drawn, while the old
                // source rect is left in place.
                _icon = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (_icon != null) {
                    _rect = new Rect(0, 0, _icon.getWidth(), _icon.getHeight());
                }
                invalidate();
            } catch (Exception e) {
            } catch (Throwable e) {
                throw e;
            }
        }
    }
    //----设置角标文字是否可见----//
    public void setBadgeTextVisible(boolean visible){
        // Nothing is invalidated here, so the change appears on the next redraw.
        _badgetextvisible = visible;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (_textpaint != null) {
                _textpaint.setTextSize(_badgetextsize);
                Paint.FontMetrics metrics = _textpaint.getFontMetrics();
                if (metrics != null) {
                    _badgetextheight = (float) Math.ceil(metrics.descent - metrics.ascent);
                    // This is the offset from the text's vertical centre to its baseline; with top
                    // -20 and bottom 6 it is 13 - 6 = 7, so drawing at the circle's centre y plus
                    // 7 centres the glyphs vertically.
                    _badgetextbaseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
                }
                if(!TextUtils.isEmpty(_badgetext)){
                    _badgetextwidth = _textpaint.measureText(_badgetext);
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (canvas != null && _paint != null) {
                if (_rectf == null) {
                    _rectf = new RectF();
                }
                if (_icon != null && _rect != null && _rectf != null) {
                    _rectf.set(0, 0, getWidth(), getHeight());
                    canvas.drawBitmap(_icon, _rect, _rectf, _paint);
                }
                if(!TextUtils.isEmpty(_badgetext) && _textpaint != null){
                    _paint.setColor(_badgecolor);
                    // A centre of (width - r, r) with radius r puts the circle against the top and
                    // right edges.
                    canvas.drawCircle(getWidth() - _badgeradius,_badgeradius,_badgeradius,_paint);
                    if(_badgetextvisible) {
                        _textpaint.setColor(_badgetextColor);
                        _textpaint.setTextSize(_badgetextsize);
                        // Subtracting half the measured text width centres the text horizontally
                        // on the circle.
                        canvas.drawText(_badgetext, getWidth() - _badgeradius - _badgetextwidth / 2, _badgeradius + _badgetextbaseline, _textpaint);
                    }
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }

}
