package com.quarador.android.widget.standardwidget.codbkingdate.view;

/**
 * Wheel adapter. 滚轮的适配器
 */
public interface WheelAdapter {
	
    /** 
     * Gets items count 总共数
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index. 根据角标返回 条目内容 
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width. 长度
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
