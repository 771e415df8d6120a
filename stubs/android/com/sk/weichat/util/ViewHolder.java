/*
 * Stand-in for com.sk.weichat.util.ViewHolder of the outside chat client (not served by any
 * registry): a list row's child views by id, looked up once per row and kept in the row's tag.
 */
package com.sk.weichat.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = row.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
