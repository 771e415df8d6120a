package com.quarador.android.widget.standardwidget.codbkingdate.view;

/**
 * Wheel item click listener interface.
 * <p>
 *     The onItemClicked() method is called
 *     when an item on the WheelView is clicked.
 * 当一个item项目被点击时
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when items on the WheelView are clicked
     *
     * 当item项目被点击时的回调函数
     *
     * @param wheel the wheel view 滚轮控件视图
     * @param itemIndex the item index 项目标志
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
