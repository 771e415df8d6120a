/*
 * Stand-in for the callback base of the chat client's HTTP library (com.xuan.xuanhttplibrary,
 * not served by any registry): turns a {resultCode, resultMsg, data} reply into a result whose
 * data is mapped onto the bean class by field names.
 */
package com.xuan.xuanhttplibrary.okhttp.callback;

import com.xuan.xuanhttplibrary.okhttp.result.Result;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Iterator;

import okhttp3.Call;

public abstract class AbstractCallback<T, R extends Result> {
    protected final Class<T> mClazz;

    protected AbstractCallback(Class<T> clazz) {
        mClazz = clazz;
    }

    public abstract void onResponse(R result);

    public abstract void onError(Call call, Exception e);

    /** Builds the result with its data from the reply's "data" value. */
    protected abstract R newResult(Object data) throws Exception;

    public R parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        R result = newResult(json.opt("data"));
        result.setResultCode(json.optInt("resultCode"));
        result.setResultMsg(json.isNull("resultMsg") ? null : json.optString("resultMsg"));
        return result;
    }

    /** One JSON value as the given class: plain values as they are, objects field by field. */
    @SuppressWarnings("unchecked")
    protected static <E> E toBean(Object json, Class<E> clazz) throws Exception {
        if (json == null || json == JSONObject.NULL || clazz == Void.class) {
            return null;
        }
        if (clazz == String.class) {
            return (E) json.toString();
        }
        if (!(json instanceof JSONObject)) {
            return (E) toValue(json, clazz);
        }
        JSONObject object = (JSONObject) json;
        E bean = clazz.newInstance();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field = findField(clazz, key);
            Object value = field == null ? null : toValue(object.get(key), field.getType());
            if (value != null) {
                field.setAccessible(true);
                field.set(bean, value);
            }
        }
        return bean;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object toValue(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        String text = value.toString();
        if (type == String.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        return null;
    }
}
