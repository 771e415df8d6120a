/*
 * Stand-in for the result base of the chat client's HTTP library (com.xuan.xuanhttplibrary,
 * not served by any registry): the common part of every chat server reply
 * {resultCode, resultMsg, data}.
 */
package com.xuan.xuanhttplibrary.okhttp.result;

public class Result {
    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
