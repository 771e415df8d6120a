/*
 * Stand-in for com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback (chat client's HTTP library,
 * not served by any registry): a callback for a reply whose data is one object of the given class.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

public abstract class BaseCallback<T> extends AbstractCallback<T, ObjectResult<T>> {

    public BaseCallback(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected ObjectResult<T> newResult(Object data) throws Exception {
        ObjectResult<T> result = new ObjectResult<>();
        result.setData(toBean(data, mClazz));
        return result;
    }
}
