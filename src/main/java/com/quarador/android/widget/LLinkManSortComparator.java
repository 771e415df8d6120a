package com.quarador.android.widget;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * 人员排序比较器，按姓名降序排列
 */

public class LLinkManSortComparator implements Comparator<LLinkManData> {

    @Override
    public int compare(LLinkManData lhs, LLinkManData rhs) {
        // Empty names and nulls always return -1, whatever side they are on, so the order is not
        // symmetric for such entries.
        int ret = -1;
        if (lhs != null && !TextUtils.isEmpty(lhs.getName())) {
            if (rhs != null && !TextUtils.isEmpty(rhs.getName())) {
                // Arguments are swapped so that names sort in descending order by string
                // comparison.
                ret = rhs.getName().compareTo(lhs.getName());
            }
        }

        return ret;
    }
}
