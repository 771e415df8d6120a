package com.quarador.android.widget.standardwidget.codbkingdate.view;

/**
 * Wheel scrollng listener interface.
 * <p>
 *     The onScrollingStarted() method is called
 *     when WheelView is being scrolling 当wheelview被滑动时,调用
 *     The onScrollinFinished() method is called
 *     when WheelView is completed scrolling 当wheelview完成滑动时调用
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started. 当滑动开始时执行该回调函数
     * @param wheel the wheel view. 滚轮控件
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended. 当滑动结束时执行
     * @param wheel the wheel view. 滚轮控件
     */
    void onScrollingFinished(WheelView wheel);
}
