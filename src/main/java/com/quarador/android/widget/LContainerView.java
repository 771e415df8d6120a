/*
 * Builds a vertical container with a title strip on top and a body that fills the remaining
 * height. The body stacks three full-size children: a centred progress spinner, a notice text, and
 * the content layout returned by getBodyLayout. showLoadDataLayout, showNoticeLayout and
 * showBodyLayout each make one of them visible and set the other two to GONE. At start, only the
 * content layout is visible. Background setters called on the container itself are redirected to
 * the body, so the title keeps its own styling.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarador.android.R;
import com.quarador.android.util.Util;

/**
 * 说明：这是一个控件容器
 * 注意：该控件的基 类是 LinearLayout 类，可以继续向其添 加其 它 的 控 件 完成功能多
 * 样化。
 * 集成方法：
 * 1.title 布局对象获取 getTitleLayout()，title 布局和 body 布局都是 LinearLayout 并且
 * 布局位置都是写死的。
 * 2.设置主体背景：setBackgroundResource(int resid)。
 * 3.设置 title 背景： setTitleLayoutBackground(int resid)
 * 4.设置主体背景：setBodyLayout(int resid)。
 * 5.设置查询完数据后空数据时显示的提示文字：setNoticeTxt()/setNoticeTxtColor()/
 * setNoticeTxtSize()。
 * 6.显示加载数据布局：showLoadDataLayout()。
 * 7.显示没有数据布局：showNoticeLayout()。
 * 8.显示主体内容布局：showBodyLayout()。
 * <p>
 * 注意：showLoadDataLayout()、showNoticeLayout()、showBodyLayout()三个方法只能显
 * 三 种独立的布局，其它布局隐藏。
 * 9.显示或隐藏 title 布局：setShowTitleLayout()。
 * 10.自定义高度：setTitleLayoutHeight(int)
 */
public class LContainerView extends LinearLayout {
    public LContainerView(Context context) {
        super(context);
        // initView needs _context, so each constructor stores it before building the children.
        this._context = context;
        this.initView();
    }

    /**
     * attrs and defStyleAttr are passed to the base class, so XML attributes such as layout
     * styling are applied to this view itself.
     */
    public LContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        this.initView();
    }

    public LContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this._context = context;
        this.initView();
    }

    /**
     * 获取 标题头 布局
     */
    public LinearLayout getTitleLayout() {
        return this._titleLayout;
    }

    /**
     * 获取 主体内容 布局
     */
    public LinearLayout getBodyLayout() {
        return this._bodyLayout;
    }

    /**
     * Heights of zero or less are ignored. The value is passed through Util.dip2px, the same call
     * initView uses for its default of 60. Existing layout params are reused, so their other
     * fields, such as margins, are kept.
     */
    public void setTitleLayoutHeight(int height) {
        if (null != this._titleLayout) {
            if (height > 0) {
                // The cast holds because initView adds the title with LinearLayout.LayoutParams.
                // The else branch handles getLayoutParams returning null.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this._titleLayout
                        .getLayoutParams();
                if (null != param) {
                    param.height = Util.dip2px(this._context, height);
                    this._titleLayout.setLayoutParams(param);
                } else {
                    param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Util.dip2px(this._context, height));
                    this._titleLayout.setLayoutParams(param);
                }
            }
        }
    }

    /**
     * 显示加载数据布局
     */
    public void showLoadDataLayout() {
        // Each show method sets all three children, so exactly one is visible. Because all three
        // are MATCH_PARENT in a vertical LinearLayout, the visible one gets the whole body height.
        if (null != this._noticeTextView) {
            this._noticeTextView.setVisibility(View.GONE);
        }

        if (null != this._bodyLayout) {
            this._bodyLayout.setVisibility(View.GONE);
        }

        if (null != this._loadProgressLayout) {
            this._loadProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示没有数据布局
     */
    public void showNoticeLayout() {
        if (null != this._loadProgressLayout) {
            this._loadProgressLayout.setVisibility(View.GONE);
        }

        if (null != this._bodyLayout) {
            this._bodyLayout.setVisibility(View.GONE);
        }
        if (null != this._noticeTextView) {
            this._noticeTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示主体内容布局
     */
    public void showBodyLayout() {
        if (null != this._loadProgressLayout) {
            this._loadProgressLayout.setVisibility(View.GONE);
        }
        if (null != this._noticeTextView) {
            this._noticeTextView.setVisibility(View.GONE);
        }
        if (null != this._bodyLayout) {
            this._bodyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示标题栏
     */
    public void setShowTitleLayout(boolean is) {
        // Hiding uses GONE, so the weighted body grows into the freed height.
        if (null != this._titleLayout) {
            if (is)
                this._titleLayout.setVisibility(View.VISIBLE);
            else
                this._titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题布局背景。
     *
     * @param resid
     */
    public void setTitleLayoutBackground(int resid) {
        if (null != this._titleLayout)
            this._titleLayout.setBackgroundResource(resid);
    }

    /**
     * Sets the background of _body, the outer container behind all three state views, not the
     * layout returned by getBodyLayout.
     */
    public void setBodyLayout(int resid) {
        if (null != this._body)
            this._body.setBackgroundResource(resid);
    }

    public void setBodyLayout(Drawable drawable) {
        if (null != this._body)
            this._body.setBackground(drawable);
    }

    /**
     * 设置数据为空时显示的提示文字。
     *
     * @param text
     */
    public void setNoticeTxt(String text) {
        if (null != this._noticeTextView)
            this._noticeTextView.setText(text);
    }

    /**
     * 设置数据为空时显示的提示文字颜色。
     *
     * @param color
     */
    public void setNoticeTxtColor(int color) {
        if (null != this._noticeTextView)
            this._noticeTextView.setTextColor(color);
    }

    /**
     * 设置数据为空时显示的提示文字大小。
     *
     * @param size
     */
    public void setNoticeTxtSize(int size) {
        // TextView.setTextSize(float) reads the value in scaled pixels.
        if (null != this._noticeTextView)
            this._noticeTextView.setTextSize(size);
    }

    /**
     * size goes straight into new layout params as pixels, without the dip2px call initView
     * applies to its default of 30, and it replaces any existing params.
     */
    public void setProgressBarSize(int size) {
        if (null != this._progressBar) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    size, size);
            this._progressBar.setLayoutParams(param);
        }
    }

    /**
     * Used for the dip2px conversions and for creating every child view.
     */
    private Context _context = null;
    private LLinearLayoutView _titleLayout = null;// 标题头
    private LinearLayout _body = null;// 标题下面的主体内容
    private LinearLayout _bodyLayout = null;// 标题下面的主体下的内容
    private LinearLayout _loadProgressLayout = null;// 加载数据的提示图层
    private ProgressBar _progressBar = null;// 加载进度图标
    private TextView _noticeTextView = null;// 当查询完数据时，数据为空时显示的提示控件

    private void initView() {
        try {
            // All children are built in code. If any step throws, building stops there and the
            // remaining fields stay null; the public methods' null checks then turn calls on those
            // fields into no-ops.
            this.setOrientation(LinearLayout.VERTICAL);
            if (null != this._context) {
                //初始化标题栏布局
                this._titleLayout = new LLinearLayoutView(this._context);
                if (null != this._titleLayout) {
                    int mFillColor = Color.parseColor("#fcfcfc");
                    int mStrokeColor = Color.parseColor("#d6d5d3");
                    int mStrokeWidth = Util.dip2px(this._context, 1f);
                    int corners = Util.dip2px(this._context, 4f);

                    this._titleLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Passes the fill colour for all five colour arguments, a corner array whose
                    // first four values are the 4-dip radius and whose last four are 0, and a
                    // 1-dip stroke.
                    this._titleLayout.setBackgroundColor2(mFillColor, mFillColor, mFillColor, mFillColor, mFillColor, new float[]{
                                    corners, corners,
                                    corners, corners,
                                    0, 0,
                                    0, 0,},
                            mStrokeWidth,
                            mStrokeColor);
                    // The default title height is 60 through dip2px; setTitleLayoutHeight can
                    // change it later.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Util.dip2px(this._context, 60));
                    this.addView(this._titleLayout, param);
                }
                //初始化标题栏下的主体内容布局
                this._body = new LinearLayout(this._context);
                if (null != this._body) {
                    // Zero height with weight 1 makes the body take all the height left under the
                    // title.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            0);
                    param.weight = 1;
                    this._body.setLayoutParams(param);
                    this._body.setOrientation(LinearLayout.VERTICAL);

                    this._loadProgressLayout = new LinearLayout(this._context);
                    if (null != this._loadProgressLayout) {
                        // Starts hidden; showLoadDataLayout reveals it.
                        this._loadProgressLayout.setVisibility(View.GONE);
                        this._loadProgressLayout.setOrientation(LinearLayout.VERTICAL);
                        this._loadProgressLayout.setGravity(Gravity.CENTER);

                        this._progressBar = new ProgressBar(this._context);
                        if (null != this._progressBar) {
                            // Spins with the lcontainerview_anim_loading drawable in place of the
                            // platform's default indeterminate drawable.
                            this._progressBar.setIndeterminate(true);
                            this._progressBar.setIndeterminateDrawable(this._context.getResources().getDrawable(R.drawable.lcontainerview_anim_loading));
                            this._loadProgressLayout.addView(
                                    this._progressBar,
                                    new LinearLayout.LayoutParams(Util.dip2px(this._context, 30), Util.dip2px(this._context, 30)));
                        }

                        this._body.addView(this._loadProgressLayout,
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    }

                    this._noticeTextView = new TextView(this._context);
                    if (null != this._noticeTextView) {
                        this._noticeTextView.setVisibility(View.GONE);
                        // This is the default notice text until setNoticeTxt replaces it.
                        this._noticeTextView.setText("没有数据");
                        this._noticeTextView.setTextSize(14);
                        this._noticeTextView.setGravity(Gravity.CENTER);
                        this._noticeTextView.setTextColor(Color.GRAY);
                        this._body.addView(this._noticeTextView,
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    }

                    // Left at the default visibility, so the content layout is the one shown until
                    // a show method is called.
                    this._bodyLayout = new LinearLayout(this._context);
                    if (null != this._bodyLayout) {
                        this._bodyLayout.setOrientation(LinearLayout.VERTICAL);
                        this._body.addView(this._bodyLayout,
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    }

                    // Added without explicit params, so the weighted params set on _body earlier
                    // are the ones used.
                    this.addView(this._body);
                }
            }
        } catch (Exception err) {
        } finally {
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Redirected to the body; while _body is still null, the call has no effect.
        if (null != this._body)
            this._body.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Same redirect for plain colours; the title strip is unaffected.
        if (null != this._body)
            this._body.setBackgroundColor(color);
    }
}
