/*
 * Wheel adapter backed by a plain String array. getCount reports the array's length and getItem
 * returns the entry at an index; both treat a null array as empty.
 */
package com.quarador.android.widget;

import android.content.Context;

public class LDateTimePickDialogAdapter extends LWheelViewAdapter {
    public LDateTimePickDialogAdapter(Context context) {

    }

    public void setData(String[] data) {
        _data = data;
    }

    @Override
    public int getCount() {
        // 获取数据个数
        if (null != _data)
            return _data.length;
        return 0;
    }

    @Override
    public String getItem(int index) {
        // 获取指定index的数据
        if (null != _data)
            return _data[index];
        return null;
    }

    private String[] _data = null;
}
