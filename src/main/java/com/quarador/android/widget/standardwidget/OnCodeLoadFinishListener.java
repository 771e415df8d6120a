/*
 * Callback that receives a View once a verification code has finished loading.
 */
package com.quarador.android.widget.standardwidget;

import android.view.View;

public interface OnCodeLoadFinishListener {
    /**
     * 验证码加载完毕
     */
    public void onCodeLoadFinish(View view);

}
