package com.quarador.android.widget.standardwidget.codbkingdate.view;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed: 当前滚轮位置改变时回调的函数
 * <li> New Wheel position is set 新的滚轮位置被设置
 * <li> Wheel view is scrolled 滚轮视图滚动
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * 当当前的项目改变时，调用的回调函数
     *
     * @param wheel 此滚轮控件
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
