package com.quarador.android.widget;

import android.text.TextUtils;

import java.util.Comparator;

/**
 * 人员排序比较器，按姓名降序排列
 */

public class LLinkManSortComparator implements Comparator<LLinkManData> {

    @Override
    public int compare(LLinkManData lhs, LLinkManData rhs) {
        // Entries with empty names and nulls are placed after named entries and are equal to
        // each other.
        int ret = -1;
        if (lhs != null && !TextUtils.isEmpty(lhs.getName())) {
            if (rhs != null && !TextUtils.isEmpty(rhs.getName())) {
                // Arguments are swapped so that names sort in descending order by string
                // comparison.
                ret = rhs.getName().compareTo(lhs.getName());
            }
        } else {
            ret = (rhs != null && !TextUtils.isEmpty(rhs.getName())) ? 1 : 0;
        }

        return ret;
    }
}
