/*
 * Uploads stored error-log files one at a time and deletes each one that uploads. A bound client
 * calls setAppRootDir and then startUpload. startUpload lists the log directory and either stops
 * the service when it is empty or posts a start message. handleMessage reads the file at fileIndex
 * on the handler's thread, then starts a worker thread that sends that text through a Global call.
 * A true result deletes the file and posts the next index; any other result stops the service and
 * leaves the remaining files for a later run.
 */
package com.quarador.android.errorlog;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quarador.android.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class UploadExceptionService extends Service implements Handler.Callback {

    /**
     * Returned by onBind so a bound client can reach this instance through getService.
     */
    private MyBinder myBinder = new MyBinder();
    private final static int ACTION_START_UPLOAD = 0x100;
    private String path;
    private String res;
    private Handler handler;
    private String content;
    /**
     * Volatile because the worker thread advances it and the handler thread reads it.
     */
    private volatile int fileIndex = 0;
    private File[] files;
    private String appRootDir;

    public class MyBinder extends Binder {
        public UploadExceptionService getService() {
            return UploadExceptionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    public void setAppRootDir(String appRootDir) {
        this.appRootDir = appRootDir;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Handler(Callback) uses the looper of the thread running onCreate, so messages land back
        // in handleMessage on that thread.
        handler = new Handler(this);
    }

    public void startUpload() {
        // With appRootDir "app" this becomes "<external storage>/app/system/error/log/". The
        // trailing slash matters because readSDFile appends a bare file name to it.
        path = Environment.getExternalStorageDirectory().getPath() + "/" + appRootDir + "/system/error/log/";
        File f = new File(path);
        files = f.listFiles();
        // listFiles returns null when the directory is missing or unreadable; that case and the
        // empty case both end the service.
        if (files != null && files.length != 0) {
            handler.sendEmptyMessage(ACTION_START_UPLOAD);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private String readSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        // File.toString gives back the name it was built from, so this opens path plus that name.
        FileInputStream fis = new FileInputStream(path + file);
        // available() is taken as the whole file size, and a single read is expected to fill the
        // buffer.
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        res = EncodingUtils.getString(buffer, "UTF-8");
        fis.close();
        return res;
    }

    private void uploadError() {
        try {
            Boolean flag = (Boolean) Global.getInstance().call("lbcp_writeAppErrorLogs", Boolean.class, content);
            if (flag != null && flag) {
                // With three files, indexes 0 and 1 delete their file and post the next index;
                // index 2 deletes its file and stops the service.
                if (fileIndex != files.length - 1) {
                    files[fileIndex].delete();
                    fileIndex++;
                    handler.sendEmptyMessage(ACTION_START_UPLOAD);
                } else {
                    files[fileIndex].delete();
                    stopSelf();
                }
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the service keeps running.
            e.printStackTrace();
        }
    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            uploadError();
        }

    };

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_START_UPLOAD:
                // The file is read here on the handler thread, and only the network call runs on
                // the new thread.
                String fileName = files[fileIndex].getName();
                try {
                    content = readSDFile(fileName);
                    new Thread(null, uploadTask, "upload").start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
