/*
 * Lays out a labeled value row: a fixed-width title TextView, an ImageView separator, and a body
 * TextView that takes the remaining width. Borders are not child views but lines drawn in onDraw,
 * switched per side by the border setters. All three constructors build the row through init. If
 * the context is null, or a step throws partway, the children not yet created stay null, and the
 * null checks turn the matching setters into no-ops. OnDestroy clears the children and the paint
 * in the same way, after which those setters do nothing, getValue returns null and no borders are
 * drawn.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;

public class LTextView extends LinearLayout implements ILBorderView, ILView {
    private Context _context = null;
    private TextView _title_tv = null;
    private ImageView _split_border = null;
    private TextView _body_tv = null;
    private String _borderColor = "#bfbfbf";
    private boolean _isShowBorderLeft = true;
    private boolean _isShowBorderTop = true;
    private boolean _isShowBorderRight = true;
    private boolean _isShowBorderBottom = true;
    /**
     * Used as raw pixels by init; setTitleWidth replaces it with a density-scaled value.
     */
    private int _titleWidth = 129;
    private float _density = 1.0f;
    /**
     * Border paint; once it is null after OnDestroy, onDraw draws no border.
     */
    private Paint _paint = null;

    /**
     * Neither member of this pair does anything: the value passed in is not stored and getMD
     * always returns null.
     */
    @Override
    public void setMD(String md) {
    }

    @Override
    public String getMD() {
        return null;
    }

    public LTextView(Context context) {
        super(context);
        this._context = context;
        this.init();
    }

    public LTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        this.init();
    }

    public LTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this._context = context;
        this.init();
    }

    /**
     * Drops references without removing the children from the layout; later calls that touch a
     * child or the paint then fall through their null checks.
     */
    public void OnDestroy() {
        this._paint = null;
        _split_border = null;
        _body_tv = null;
        _title_tv = null;
        _borderColor = null;
        _context = null;
    }

    /**
     * Returns the body text, or null when the body was never created or OnDestroy has run.
     */
    public String getValue() {
        if (_body_tv != null) {
            return _body_tv.getText().toString();
        }
        return null;
    }

    public void setValue(String value) {
        if (_body_tv != null) {
            _body_tv.setText(value);
        }
    }

    /**
     * The single-argument TextView setTextSize reads the value as scaled pixels, unlike the
     * density-multiplied pixel sizes used elsewhere in this class.
     */
    public void setBodyTextSize(float TextSize) {
        if (_body_tv != null) {
            _body_tv.setTextSize(TextSize);
        }
    }

    /**
     * Applies to both title and body, while setTitleTypeface changes only the title.
     */
    public void setTypeface(Typeface typeface) {
        if (_title_tv != null) {
            _title_tv.setTypeface(typeface);
        }
        if (_body_tv != null) {
            _body_tv.setTypeface(typeface);
        }
    }

    public void setBodyTextColor(int color) {
        if (_body_tv != null) {
            _body_tv.setTextColor(color);
        }
    }

    public void setTitle(String text) {
        if (_title_tv != null) {
            _title_tv.setText(text);
        }
    }

    public void setTitleGravity(int gravity) {
        if (_title_tv != null) {
            _title_tv.setGravity(gravity);
        }
    }

    public void setTitleTypeface(Typeface typeface) {
        if (_title_tv != null) {
            _title_tv.setTypeface(typeface);
        }
    }

    public void setTitleTextSize(float TextSize) {
        if (_title_tv != null) {
            _title_tv.setTextSize(TextSize);
        }
    }

    public void setBodyGravity(int gravity) {
        if (_body_tv != null) {
            _body_tv.setGravity(gravity);
        }
    }

    /**
     * The separator follows the title, so hiding the title also hides the divider; with GONE, the
     * zero-width weighted body takes the whole row.
     */
    public void setTitleVisible(int visible) {
        if (_title_tv != null) {
            _title_tv.setVisibility(visible);
        }
        if (_split_border != null) {
            _split_border.setVisibility(visible);
        }
    }

    public void setTitleWidth(int width) {
        try {
            // Width is given in dp and scaled: 100 at density 2.0 gives a 200 px title. The new
            // params keep MATCH_PARENT height and set 1 px margins that are not scaled.
            _titleWidth = (int) (width * _density);
            if (_title_tv != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(_titleWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(1, 1, 0, 1);
                _title_tv.setLayoutParams(lp);
            }
        } catch (Exception e) {
            // Failures are logged only in debug mode, naming the class but not the exception.
            if (Global.getInstance().isDebugger()) {
                Log.e("quaradorError", this.getClass().getName());
            }
        } finally {

        }
    }

    public void setTitleBackgroundColor(int color) {
        if (_title_tv != null) {
            _title_tv.setBackgroundColor(color);
        }
    }

    private void init() {
        try {
            // Density is read before the context check, so it is set even when init returns early.
            _density = FrameworkManager.getInstance().getDensity();
            if (_context == null) {
                return;
            }

            _paint = new Paint();
            if (_paint != null) {
                _paint.setAntiAlias(true);
                _paint.setColor(Color.parseColor(_borderColor));
            }

            // A LinearLayout skips its own onDraw unless this flag is cleared, and the borders are
            // drawn there.
            this.setWillNotDraw(false);
            this.setOrientation(LinearLayout.HORIZONTAL);

            //标题
            _title_tv = new TextView(_context);

            if (_title_tv != null) {
                // The title starts 129 raw pixels wide, not scaled by density, until setTitleWidth
                // is called.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(_titleWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins((int) (1 * _density), (int) (1 * _density), 0, (int) (1 * _density));
                _title_tv.setBackgroundResource(com.quarador.android.R.drawable.ltextview_background);
                _title_tv.setText("\u6807\u9898");
                _title_tv.setGravity(Gravity.CENTER);
                _title_tv.setTextColor(Color.parseColor("#000000"));
                _title_tv.setTextIsSelectable(true);
                _title_tv.setTextSize(UIManager.getInstance().FontSize17);
                this.addView(_title_tv, lp);
            }

            _split_border = new ImageView(_context);
            if (_split_border != null) {
                _split_border.setScaleType(ImageView.ScaleType.FIT_XY);
                _split_border.setImageResource(com.quarador.android.R.drawable.ltextview_border);
                // WRAP_CONTENT width makes the separator as wide as its drawable, and FIT_XY
                // stretches the image to the full height.
                this.addView(_split_border, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }

            //内容
            _body_tv = new TextView(_context);

            if (_body_tv != null) {
                // Zero width with weight 1 gives the body all the width left after the title and
                // separator.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.weight = 1.0f;
                _body_tv.setPadding(10, 0, 0, 0);
                // The minimum height is 45 dp, for example 90 px at density 2.0, while the left
                // padding of 10 is raw pixels.
                _body_tv.setMinHeight((int) (45 * _density));
                _body_tv.setGravity(Gravity.CENTER_VERTICAL);
                _body_tv.setText("\u5185\u5bb9");
                _body_tv.setTextColor(Color.parseColor("#000000"));
                _body_tv.setTextSize(UIManager.getInstance().FontSize17);
                _body_tv.setTextIsSelectable(true);
                this.addView(_body_tv, lp);
            }
        } catch (Exception e) {
            if (Global.getInstance().isDebugger()) {
                Log.e("quaradorError", this.getClass().getName());
            }
        } finally {

        }
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * The four border setters only store a flag and do not invalidate, so a change shows at the
     * next redraw.
     */
    @Override
    public void setShowBorderLeft(boolean show) {
        // 是否显示左边框
        this._isShowBorderLeft = show;
    }

    @Override
    public void setShowBorderTop(boolean show) {
        // 是否显示上边框
        this._isShowBorderTop = show;
    }

    @Override
    public void setShowBorderRight(boolean show) {
        // 是否显示右边框
        this._isShowBorderRight = show;
    }

    @Override
    public void setShowBorderBottom(boolean show) {
        // 是否显示底边框
        this._isShowBorderBottom = show;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (_paint != null) {
                // Left and top lines sit at coordinate 0; right and bottom sit at width - 1 and
                // height - 1 so they land on the last pixel column and row inside the view.
                if (_isShowBorderLeft) {
                    canvas.drawLine(0f, 0f, 0f, this.getHeight(), _paint);
                }
                if (_isShowBorderTop) {
                    canvas.drawLine(0f, 0f, this.getWidth(), 0f, _paint);
                }
                if (_isShowBorderRight) {
                    canvas.drawLine(this.getWidth() - 1, 0f, this.getWidth() - 1, this.getHeight(), _paint);
                }
                if (_isShowBorderBottom) {
                    canvas.drawLine(0f, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1, _paint);
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }
}
