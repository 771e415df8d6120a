/*
 * Stand-in for com.sk.weichat.sortlist.BaseSortModel of the outside chat client (not served by any
 * registry): a list entry sorted under the first letter of its name.
 */
package com.sk.weichat.sortlist;

public class BaseSortModel<T> {
    private final T bean;
    private final String firstLetter;

    public BaseSortModel(T bean, String firstLetter) {
        this.bean = bean;
        this.firstLetter = firstLetter;
    }

    public T getBean() {
        return bean;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
