package com.quarador.android.Dialog;

//IAlertCallBack接口 说明:对话框返回给监听者的操作（关闭对话框）
public interface IAlertCallBack {
    void onCancel();
}
