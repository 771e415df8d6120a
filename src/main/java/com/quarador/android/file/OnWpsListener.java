/*
 * Declares a single abstract method, so an implementation can be given as a lambda.
 */
package com.quarador.android.file;

/**
 * WPS关闭文件监听：filePath为用WPS打开的文件
 */
public interface OnWpsListener {
    void onWpsFileClose(String filePath);
}
