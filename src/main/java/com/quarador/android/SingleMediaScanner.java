/*
 * Asks the system media scanner to index one file. The constructor connects, the connected
 * callback scans the file's absolute path as image/jpeg, and completion disconnects.
 */
package com.quarador.android;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 媒体库更新
 *
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    /**
     * 文件
     */
    private File file = null;
    /**
     * 连接
     */
    private MediaScannerConnection connection = null;

    /**
     * 构造
     *
     * @param context 上下文
     * @param file    文件
     */
    public SingleMediaScanner(Context context, File file) {
        super();
        this.file = file;

        // 创建连接并扫描
        this.connection = new MediaScannerConnection(context, this);
        // 连接
        this.connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // With a null file, no scan is started.
        if (null != connection && null != file) {
            // 扫描图片
            // 第一个参数是该图片的路径，第二个参数是图片的格式
            connection.scanFile(file.getAbsolutePath(), "image/jpeg");
        }
    }

    /**
     * Disconnects after the single scan.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // 扫描结束
        connection.disconnect();
    }
}
