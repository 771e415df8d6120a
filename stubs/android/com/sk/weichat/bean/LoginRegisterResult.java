/*
 * Stand-in for com.sk.weichat.bean.LoginRegisterResult of the outside chat client (not served by
 * any registry): the data of the chat server's register and login replies.
 */
package com.sk.weichat.bean;

public class LoginRegisterResult {
    private String userId;
    private String telephone;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
