package com.quarador.android.Dialog;

import android.view.View;

//AlertDialogListener类 说明:对话框按钮与复选框的监听，
//添加时由对话框设置_callback，监听者可通过它关闭对话框。
public abstract class AlertDialogListener {

    public IAlertCallBack _callback = null;

    public abstract void onClick(View v);
}
