/*
 * Stand-in for com.sk.weichat.db.dao.OnCompleteListener of the outside chat client (not served by
 * any registry): told on the given Handler's thread when a DAO's background write is done.
 */
package com.sk.weichat.db.dao;

public interface OnCompleteListener {
    void onCompleted();
}
