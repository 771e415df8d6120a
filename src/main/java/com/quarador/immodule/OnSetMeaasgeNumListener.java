/*
 * Callback that passes a listener an integer message count.
 */
package com.quarador.immodule;

/**
 * 设置消息个数的回调接口
 */
public interface OnSetMeaasgeNumListener {

	void onSetNum(int num);
}
