/*
 * Implementations of onLFile must check path for null before opening the file.
 */
package com.quarador.android.file;

/**
 * 异步下载文件完成监听：path为本地文件路径，下载失败时为null
 */
public interface LFileHelperListener {
    void onLFile(String path);
}
