/*
 * Stand-in for com.xuan.xuanhttplibrary.okhttp.callback.ListCallback (chat client's HTTP library,
 * not served by any registry): a callback for a reply whose data is an array of the given class.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.ArrayResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public abstract class ListCallback<T> extends AbstractCallback<T, ArrayResult<T>> {

    public ListCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected ArrayResult<T> newResult(Object data) throws Exception {
        ArrayResult<T> result = new ArrayResult<>();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            List<T> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toBean(array.get(i), mClazz));
            }
            result.setData(list);
        }
        return result;
    }
}
