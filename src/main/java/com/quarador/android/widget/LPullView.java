/*
 * Adds pull-to-refresh to its content. A header with a loading animation and a status label sits
 * above the visible area, and dragging down while the inner ScrollView is at its top scrolls this
 * view to a negative Y to uncover it. onInterceptTouchEvent decides when to take the drag from the
 * content. onTouchEvent moves the view and, on release, either springs it back to 0 or parks it at
 * minus the header height and calls the refresh listener. The shared state is the last touch Y,
 * the measured header height and the REST or ON_REFRESH state, and finishRefresh must be called to
 * leave ON_REFRESH. Animated moves go through a Scroller that computeScroll advances frame by
 * frame.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.R;
import com.quarador.android.UIManager;

public class LPullView extends LBorderLinearLayout {
    private Context _context = null;
    private float _density = 1;

    /**顶部标题栏目**/
    private LinearLayout _titleView = null;
    private LGifView _gif = null;
    private TextView _titleText = null;
    private LinearLayout _titleBody = null;

    /**中间内容布局**/
    private ScrollView _svView = null;
    private LinearLayout _bodyView = null;

    private Scroller _scroller = null;

    /**
     * Drives the release logic only. The header label is set separately through setState with an
     * int code.
     */
    private PullState _state = PullState.REST;

    /**
     * Last touch Y in view coordinates, set on each down and, in onTouchEvent, on each move, so
     * move deltas are incremental.
     */
    private int _startY = 0;
    private int _touchSlop = 0;

    /**
     * Header height in pixels, taken from the last nonzero measurement. It is both the pull
     * distance that starts a refresh and the scroll offset at which a refreshing view is parked.
     */
    private int _titleHeight = 0;

    private OnLPullViewRefreshListener _refreshListener = null;

    /** 构造函数 */
    public LPullView(Context context) {
        super(context);
        _context = context;
        init();
    }

    /** 初始化数据 */
    private void init() {
        try{
            _density = FrameworkManager.getInstance().getDensity();

            // The decelerating interpolator makes each reset move fast at first and slow down near
            // its target.
            _scroller = new Scroller(_context, new DecelerateInterpolator());

            setOrientation(LBorderLinearLayout.VERTICAL);
            setBorderVisibility(false, false, false, false);

            if(null != _context) {
                /** 初始化最小滑动值 */
                ViewConfiguration configuration = ViewConfiguration.get(_context);
                if(null != configuration) {
                    // The system touch slop is how far a finger must move down before
                    // onInterceptTouchEvent takes the gesture from the content.
                    _touchSlop = configuration.getScaledTouchSlop();
                }
                
                _titleView = new LinearLayout(_context);
                if(null != _titleView) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    _titleView.setLayoutParams(params);
                    _titleView.setOrientation(LinearLayout.VERTICAL);
                    /**进度条**/
                    LinearLayout layout = new LinearLayout(_context);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    // The label row is at least 35 units tall, scaled to pixels by density.
                    layout.setMinimumHeight((int)(35 * _density));
                    layout.setLayoutParams(params);

                    /**gif动画**/
                    _gif = new LGifView(_context);
                    if(null != _gif){
                        _gif.setScaling(0.6f);
                        // The animation stays hidden until setState(2) shows it during a refresh.
                        _gif.setVisibility(LinearLayout.GONE);
                        _gif.setImageResource(R.drawable.quarador_loader);
                        layout.addView(_gif);
                    }

                    /**TextView**/
                    _titleText = new TextView(_context);
                    if(null != _titleText) {
                        _titleText.setTextSize(UIManager.getInstance().FontSize16);
                        _titleText.setTextColor(Color.GRAY);
                        _titleText.setText("下拉刷新....");
                        layout.addView(_titleText);
                    }
                    _titleView.addView(layout);
                    // This container sits below the label row and is handed to callers through
                    // getTitleLayout for extra header content.
                    _titleBody = new LinearLayout(_context);
                    if(null != _titleBody) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        _titleBody.setLayoutParams(params);
                        _titleBody.setOrientation(LinearLayout.VERTICAL);
                        _titleView.addView(_titleBody);
                    }
                    addView(_titleView);
                }

                _svView = new ScrollView(_context);
                if(null != _svView) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    _svView.setLayoutParams(params);
                    // Fill-viewport lets the body fill the scroll view even when its content is
                    // shorter.
                    _svView.setFillViewport(true);

                    _bodyView = new LinearLayout(_context);
                    if(null != _bodyView) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        _bodyView.setLayoutParams(params);
                        _bodyView.setOrientation(LinearLayout.VERTICAL);
                        _svView.addView(_bodyView);
                    }

                    addView(_svView);
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    private boolean getTopPosition() {
        if(null == _svView) {
            return false;
        }
        // True when the scroll content is at its top, the only position where a downward drag may
        // pull the header. False when there is no scroll view.
        return _svView.getScrollY() <= 0;
    }


    /** 本方法用于将下拉的视图恢复原样。 */
    private void returnView() {
        // Passing the negated offset makes the animation end at scroll 0; for example, from -150
        // it moves by +150.
        restView(-getScrollY());
    }

    /**
     * 使用弹性滑动的方法重置当前视图。
     * @param dY y轴方向要移动的距离。
     */
    private void restView(int dY) {
        if(null != _scroller) {
            /** 第一个参数是startX;
             第二个参数是startY;
             第三个参数是dx-x变化量;
             第四个参数是dy-y变化量;
             最后一个是持续时间，数值越大速度越慢
             */
            _scroller.startScroll(0, getScrollY(), 0, dY, 340);
        }
        // The redraw makes computeScroll start reading positions from the Scroller.
        postInvalidate();
    }

    private void pullMove(int moveY) {
        // Allows only moves that keep the scroll at 0 or negative. A move that would cross 0, such
        // as +40 from -30, snaps to 0, so this path never scrolls the content upward.
        if(0 >= getScrollY() && 0 >= (getScrollY() + moveY)) {
            scrollBy(0, moveY);
        } else {
            scrollTo(0, 0);
        }
    }

    /** 设置状态 */
    private void setState(int state) {
        try {
            // Nothing changes when either view is missing. Code 0 shows the pull label and 1 the
            // release label, both with the animation hidden; 2 shows the refreshing label with the
            // animation visible; any other code changes nothing.
            if(null == _titleText || null == _gif) {
                return;
            }
            /** 下拉刷新 */
            if(0 == state) {
                _titleText.setText("下拉刷新....");
                _gif.setVisibility(View.GONE);
            }/** 释放刷新 */
            else if(1 == state) {
                _titleText.setText("放开刷新....");
                _gif.setVisibility(View.GONE);
            }/** 正在刷新 */
            else if(2 == state) {
                _titleText.setText("刷新中，请稍候....");
                _gif.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /** 定义刷新时处理 */
    public interface OnLPullViewRefreshListener{
        /** 刷新情况...*/
        public void onLPullViewRefresh(View v);
    }

    /** 设置设置刷新监听器 */
    public void setOnLPullViewRefreshListener(OnLPullViewRefreshListener listener) {
        _refreshListener = listener;
    }

    /** 设置标题栏的高度值 */
    public void setTitleHeight(int height) {
        try {
            if(null != _titleView) {
                ViewGroup.LayoutParams parmas = _titleView.getLayoutParams();
                if(null != parmas) {
                    // The height is given in density units, so 60 at density 2 sets 120 pixels,
                    // which onMeasure then reads into _titleHeight.
                    parmas.height = (int)(height * _density);
                    _titleView.setLayoutParams(parmas);
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /** 获取标题图层 */
    public LinearLayout getTitleLayout() {
        return _titleBody;
    }

    /** 获取内容布局 */
    public LinearLayout getBodyLayout() {
        return _bodyView;
    }

    /**
     * Returns to REST, resets the label and animates the scroll back to 0. Without this call after
     * onLPullViewRefresh, the view stays parked with the header shown.
     */
    public void finishRefresh() {
        _state = PullState.REST;
        setState(0);
        returnView();
    }

    @Override
    public void OnDestroy() {
        // After release the null checks in the other methods skip the cleared parts.
        _state = null;

        _svView = null;
        _scroller = null;

        _titleView = null;
        _gif = null;
        _titleText = null;
        _titleBody = null;


        _bodyView = null;

        _context = null;
        super.OnDestroy();
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if(null != child) {
            // The cast requires margin layout params; both children measured here get
            // LinearLayout.LayoutParams in init.
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            final int widthPadding = 0;
            final int heightPadding = 0;
            final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, widthPadding + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
            // Subtracting _titleHeight from the used height enlarges the space offered to the
            // child. With an exact parent height of 800 and a 120 pixel header, a MATCH_PARENT
            // child gets exactly 920. Both padding terms are 0, so this view's own padding is
            // ignored, and the unqualified call resolves to this class's static
            // getChildMeasureSpec.
            final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, heightPadding + lp.topMargin - _titleHeight + heightUsed, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Resolves a child spec from the parent spec, the space already taken and the child's layout
     * size, following the EXACTLY, AT_MOST and UNSPECIFIED cases below. The padding may be
     * negative, which makes the offered size larger than the parent spec.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        final int specMode = MeasureSpec.getMode(spec);
        final int specSize = MeasureSpec.getSize(spec);

        final int size = Math.max(0, specSize - padding);
        int resultSize = 0;
        // Size 0 and mode 0, which is UNSPECIFIED, remain when the child dimension matches none of
        // the cases below.
        int resultMode = 0;

        switch (specMode) {
            // Parent has imposed an exact size on us
            case MeasureSpec.EXACTLY: {
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Child wants to be our size. So be it.
                    resultSize = size;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;
            }

            // Parent has imposed a maximum size on us
            case MeasureSpec.AT_MOST: {
                if (childDimension >= 0) {
                    // Child wants a specific size... so be it
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Child wants to be our size, but our size is not fixed.
                    // Constrain child to not be bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;
            }

            // Parent asked to see how big we want to be
            case MeasureSpec.UNSPECIFIED: {
                // In this mode MATCH_PARENT and WRAP_CONTENT children get the size
                // MeasureSpec.UNSPECIFIED, which is 0, with no limit.
                if (childDimension >= 0) {
                    // Child wants a specific size... let him have it
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Child wants to be our size... find out how big it should
                    // be
                    resultSize = View.MeasureSpec.UNSPECIFIED;
                    resultMode = View.MeasureSpec.UNSPECIFIED;
                } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Child wants to determine its own size.... find out how
                    // big it should be
                    resultSize = View.MeasureSpec.UNSPECIFIED;
                    resultMode = View.MeasureSpec.UNSPECIFIED;
                }
                break;
            }
        }
        //noinspection ResourceType
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(null != _titleView) {
            // Measured against this view's specs, so a height given by setTitleHeight is kept.
            measureChild(_titleView, widthMeasureSpec, heightMeasureSpec);
            // Keeps the previous height when the header measures 0, so a zero-height measurement
            // does not clear the refresh threshold.
            if(_titleView.getMeasuredHeight() > 0) {
                _titleHeight = _titleView.getMeasuredHeight();
            }
        }
        // The scroll view and its body are both measured with the enlarged height before the
        // parent measurement runs.
        measureChildWithMargins(_svView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureChildWithMargins(_bodyView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            if(null != _titleView) {
                // While _titleHeight is still 0, the header is not laid out at all.
                if(0 < _titleHeight) {
                    // The header is placed above the top edge, from -_titleHeight down to 0, and
                    // is only seen when the view scrolls negative.
                    _titleView.layout(0, -_titleHeight, r - l, 0);
                }
            }
            /** 如果有内容区，也进行布局 */
            if(null != _svView) {
                // The content starts at local Y 0, so it is the area shown while the scroll is 0.
                _svView.layout(0, 0, r - l, b - t);
            }
            // The body is a child of the scroll view, so these bounds are in the scroll view's
            // coordinates and give the body this view's full width and height.
            if(null != _bodyView) {
                _bodyView.layout(0, 0, r - l, b - t);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /** 安卓事件处理  */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            /** 首先拦截down事件，记录y坐标*/
            if(null == event) {
                // Every event, even a null one, is reported as handled.
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    /** deltaY > 0 是向下运动,< 0是向上运动*/
                {
                    // A 50 pixel downward move gives -(int)(50 * 0.8) = -40, which scrolls the
                    // content 40 pixels down. The move applies only while the content is at its
                    // top.
                    int deltaY = (int)(event.getY() - _startY);
                    if(getTopPosition() == true && 0 >= getScrollY()) {
                        pullMove(-(int)(deltaY * 0.8));
                        // The label switches between pull and release only at rest, so during a
                        // refresh it keeps the refreshing text.
                        if(_state == PullState.REST) {
                            if(Math.abs(getScrollY()) >= _titleHeight) {
                                /** 释放刷新 */
                                setState(1);
                            } else {
                                /** 下拉刷新 */
                                setState(0);
                            }
                        }
                    }
                    _startY = (int)event.getY();
                }
                return true;
                case MotionEvent.ACTION_DOWN:
                    _startY = (int)event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                {
                    // While refreshing, an offset other than exactly the header height is animated
                    // to minus the header height. At rest, a pull shorter than the header springs
                    // back to 0 and a longer one starts a refresh. With _titleHeight 0, any
                    // negative scroll counts as long enough.
                    int newScrollY = getScrollY();
                    if (_state == PullState.ON_REFRESH && Math.abs(newScrollY) > _titleHeight) {
                        // From -200 with a 120 pixel header, dY is 200 - 120 = 80, ending at -120.
                        restView(-getScrollY() - _titleHeight);
                    } else if (_state == PullState.ON_REFRESH && Math.abs(newScrollY) < _titleHeight) {
                        // From -60 with a 120 pixel header, dY is 60 - 120 = -60, which moves the
                        // view further down to -120.
                        restView(-getScrollY() - _titleHeight);
                    } else if (newScrollY < 0 && Math.abs(newScrollY) < _titleHeight) {
                        returnView();
                    } else if (newScrollY < 0 && Math.abs(newScrollY) >= _titleHeight && _state != PullState.ON_REFRESH) {
                        // The state is set and the view parked before the listener runs, so a
                        // finishRefresh call made inside the callback is not overwritten.
                        _state = PullState.ON_REFRESH;
                        setState(2);
                        restView(-getScrollY() - _titleHeight);
                        if(null != _refreshListener) {
                            _refreshListener.onLPullViewRefresh(this);
                        }
                    }
                }
                return true;
                default:break;
            }
            return true;
        } catch (Exception e) {

        } finally {

        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the 340 ms animation has finished, which ends the
        // redraw loop.
        if(null != _scroller && _scroller.computeScrollOffset()) {
            scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the header is uncovered, every event is taken from the content, so a drag moves
        // the header instead of scrolling the list.
        if(0 > getScrollY()) {
            return true;
        }
        if(null != event) {
            int action = event.getAction();
            switch(action) {
                case MotionEvent.ACTION_MOVE:
                {
                    // In this method only ACTION_DOWN updates _startY, so this is the total drag
                    // since the finger touched. That same start point also gives the first delta
                    // once onTouchEvent takes over.
                    int yDistance = (int) event.getY() - _startY;
                    /** 当视图内容滑动到最顶部，且手指向下滑动时进行拦截。*/
                    if(getTopPosition() && yDistance > _touchSlop) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        return true;
                    }
                }
                break;
                case MotionEvent.ACTION_DOWN:
                    _startY = (int) event.getY();
                    break;
                default:break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getTopPosition();
		return super.dispatchTouchEvent(ev);
	}

    /**
     * REST covers both idle and dragging. ON_REFRESH lasts from a long enough release until
     * finishRefresh.
     */
    protected enum PullState {
        REST,							/** 默认状态 */
        ON_REFRESH						/** 刷新状态 */
    }
}
