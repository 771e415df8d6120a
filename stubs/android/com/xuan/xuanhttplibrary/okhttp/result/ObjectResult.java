/*
 * Stand-in for com.xuan.xuanhttplibrary.okhttp.result.ObjectResult (chat client's HTTP library,
 * not served by any registry): a reply whose data is one object.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

public class ObjectResult<T> extends Result {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
