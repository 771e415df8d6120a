/*
 * Downloads files from the server through the shared LEAPServiceClient into a directory under
 * external storage, opens local files in a viewer chosen by their extension, hands files to WPS
 * Office with a callback when they close, and uploads files and bitmaps to the server. Each
 * download entry point checks its arguments and that external storage is mounted, creates the
 * target directory under the app root, and rejects any path whose canonical form leaves that root.
 * The blocking getFile runs the transfer on a worker thread and waits on _mLock until it ends.
 * getAsynFile returns at once and later reports the path through LFileHelperListener on the
 * Handler's thread. All download paths keep their state in instance fields, so one helper carries
 * one download at a time.
 */
package com.quarador.android.file;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.Dialog.ProgressDialog;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Keeps per-download state in fields (_fileurl, _locDir, _reName, _retfilepath, iscancle,
 * _dialog). The public entry points set these before a transfer, and the worker thread or the
 * progress callbacks read them during it. The class is itself the Runnable of the blocking
 * download thread and the key listener of its progress dialog, so the back key can flag
 * cancellation.
 */
@Deprecated
public class LFileHelper implements Runnable, DialogInterface.OnKeyListener {
    /**
     * Used for toasts, dialogs, intents and receiver registration. openFile casts it to Activity
     * when the PDF priority is 1. OnDestroy nulls it, and after that the openFile overloads return
     * false.
     */
    private Context _context = null;
    /**
     * Monitor shared by getFile and the worker's run. The worker holds it for the whole download,
     * so the waiting caller can only resume after the transfer has ended.
     */
    private Object _mLock = new Object();
    /**
     * Looper of the blocking download thread. Each entry point resets it to null, so the wait loop
     * in getFile waits for the new worker and not for a previous one.
     */
    private Looper _mLooper = null;
    /**
     * Progress dialog of the current download, created only when showPro is true. A leftover
     * dialog is cancelled before a new download starts.
     */
    private ProgressDialog _dialog = null;
    /**
     * Reset to false at the start of every transfer. onKey sets it when the back key is pressed,
     * and the client polls it through ProcessHandler.getCancle. getAsynFile also uses it to skip
     * the listener after a cancel.
     */
    private boolean iscancle = false;
    /**
     * Result of the current transfer: the saved file path set by onComplete, or null after an
     * error, a false return from download, or an exception.
     */
    private String _retfilepath = null;
    private String _fileurl = null;
    /**
     * Replaced in the constructor by the framework's app directory. Every target path must resolve
     * inside external storage plus this root.
     */
    private String _rootDir = "BAOA";
    /**
     * Relative path "root/dir" returned by createDir. For example, root "app" and dir "docs" give
     * "app/docs", and target files are built as external storage + this value + "/" + name.
     */
    private String _locDir = null;
    /**
     * Name the download is saved under. getAsynFile and getFileLocationPath store it with *, \ and
     * ? each replaced by "-".
     */
    private String _reName = null;
    /**
     * True only when the last lookup found the file already on disk and skipped the download.
     */
    private boolean _isLocFile = false;
    /**
     * A value of 1 makes PDFs prefer the dedicated viewer and launch it for a result. Any other
     * value uses the generic PDF intent.
     */
    private int _pdfViewPriority = 0;
    private OnWpsListener _wpsListener = null;
    /**
     * Path handed to WPS by openFileByWps. It is passed back to the listener when WPS reports the
     * file closed, and every broadcast clears it.
     */
    private String _wpsFilePath = null;
    /**
     * One-shot receiver that openFileByWps registers for the WPS close broadcast. It unregisters
     * itself on every broadcast it receives, so each WPS launch registers it again.
     */
    private BroadcastReceiver _wpsCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener fires only for an OK result whose ThirdPackage extra equals the value
            // getWpsFileIntent put into the launch bundle. Close events carrying any other value
            // are ignored, but they still end the registration.
            if (getResultCode() == Activity.RESULT_OK
                    && "com.quarador.android.file.wps".equals(intent
                    .getExtras().getString("ThirdPackage"))) {
                // 这是从WPS返回我们的应用程序时
                if (_wpsListener != null) {
                    _wpsListener.onWpsFileClose(_wpsFilePath);
                }
            }
            // Cleared whether or not the broadcast matched, because the receiver unregisters right
            // after this.
            _wpsFilePath = null;
            // The context may already be null if OnDestroy ran while WPS was open.
            if (_context != null) {
                _context.unregisterReceiver(this);
            }
        }
    };

    /**
     * The no-argument Handler binds to the current thread's Looper, so the constructor needs a
     * thread that has one. getAsynFile posts its results through this handler, which means the
     * listener runs on the thread that built the helper.
     */
    public LFileHelper(Context context) {
        _context = context;
        handler = new Handler();
        _rootDir = FrameworkManager.getInstance().getAppdir();
    }

    /**
     * Receives the final path from the asynchronous download, or null when that download failed.
     * It also receives local hits found by getAsynFile and getFileLocationPath.
     */
    private LFileHelperListener lFileHelperListener;
    private Handler handler;

    public void setlFileHelperListener(LFileHelperListener listener) {
        this.lFileHelperListener = listener;
    }

    /**
     * 是否下载的本地文件
     *
     * @return
     */
    public boolean IsLocFile() {
        return _isLocFile;
    }

    /**
     * 设置WPS文件关闭监听
     *
     * @param listener
     */
    public void setOnWpsListener(OnWpsListener listener) {
        _wpsListener = listener;
    }

    /**
     * Drops every reference and hands the dialog its onDestroy. Call it last: afterwards the lock,
     * context and root are null, and the open and download paths stop early or fail inside their
     * catch blocks.
     */
    public void OnDestroy() {
        _wpsFilePath = null;
        _wpsCloseReceiver = null;
        _wpsListener = null;
        if (_dialog != null) {
            _dialog.onDestroy();
        }
        _dialog = null;
        _mLock = null;
        _mLooper = null;
        _retfilepath = null;
        _fileurl = null;
        _rootDir = null;
        _locDir = null;
        _reName = null;
        _context = null;
    }

    /**
     * Only the value 1 is tested; see getIntent and openFile(String).
     */
    public void setPdfPriority(int priority) {
        _pdfViewPriority = priority;
    }

    /**
     * 直接打开--可选择是否显示进度条，如果文件已经存在，将从本地打开
     *
     * @param url     文件路径
     * @param dir     目标目录
     * @param reName  文件名称
     * @param showPro 是否显示进度条
     * @return
     */
    public boolean openFile(String url, String dir, String reName,
                            boolean showPro) {
        boolean ret = false;
        try {
            // Uses getFile to download or find the file, then opens the returned path. A null or
            // empty path shows the failure toast, and any exception makes the result false.
            String retpath = getFile(url, dir, reName, showPro);
            if (retpath != null && !"".equals(retpath)) {
                ret = openFile(retpath);
            } else {
                Toast.makeText(_context, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 直接打开--显示进度条，如果文件已经存在，将从本地打开
     *
     * @param url
     * @param dir
     * @param reName
     * @return
     */
    public boolean openFile(String url, String dir, String reName) {
        boolean ret = false;
        try {
            if (_context == null) {
                return ret;
            }
            // An empty name is rejected before any download, because the file is saved under this
            // name.
            if (reName == null || "".equals(reName)) {
                return ret;
            }
            // With isfirstLoc false, getFile downloads again even when the file is already on
            // disk, and it shows a progress dialog.
            String retpath = getFile(true, url, dir, reName);
            if (retpath != null && !"".equals(retpath)) {
                ret = openFile(retpath);
            } else {
                Toast.makeText(_context, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 直接打开--可选择是否显示进度条，如果文件已经存在，将从本地打开
     *
     * @param showPro
     * @param url     文件路径
     * @param dir     目标路径
     * @param reName  文件重命名名称
     * @return
     */
    public boolean openFile(boolean showPro, String url, String dir,
                            String reName) {
        boolean ret = false;
        try {
            if (_context == null) {
                return ret;
            }
            // Same checks as the three-argument overload. Only the dialog flag differs.
            if (reName == null || "".equals(reName)) {
                return ret;
            }
            // Local lookup is off here too, so every call fetches from the server.
            String retpath = getFile(showPro, url, dir, reName);
            if (retpath != null && !"".equals(retpath)) {
                ret = openFile(retpath);
            } else {
                Toast.makeText(_context, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 打开文件
     *
     * @param filePath 文件路径
     * @return
     */
    public boolean openFile(String filePath) {
        boolean ret = false;
        try {
            // A null or empty path, a null context or a missing file all return false without a
            // toast.
            if (filePath == null || "".equals(filePath)) {
                return ret;
            }
            if (_context == null) {
                return ret;
            }
            File myfile = new File(filePath);
            if (!myfile.exists()) {
                return ret;
            }
            // getIntent picks the target app by the file's extension. It returns null only if
            // building the intent threw.
            Intent intent = getIntent(myfile);
            if (intent != null) {
                // Needed so the receiving app can read a FileProvider content URI produced by
                // getUri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // With priority 1 the context must be an Activity; otherwise the cast throws, the
                // catch below turns it into false, and request code 2 is never used.
                if (1 == _pdfViewPriority) {
                    // pdf查看优先级为1时，以等待返回结果的方式启动
                    ((Activity) _context).startActivityForResult(intent, 2);
                } else {
                    _context.startActivity(intent);
                }
                // True means only that an activity was started. If no app handles the intent,
                // startActivity throws ActivityNotFoundException, which becomes false.
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 用WPS打开文件
     *
     * @param filePath 文件路径
     * @param mode     打开模式
     */
    public void openFileByWps(String filePath, String mode) {
        try {
            if (_context == null) {
                return;
            }
            if (filePath == null || "".equals(filePath)) {
                return;
            }
            File myfile = new File(filePath);
            if (!myfile.exists()) {
                return;
            }
            // The bundle and the explicit WPS component are built in getWpsFileIntent. A null
            // intent skips the launch silently.
            Intent intent = getWpsFileIntent(myfile, mode);
            if (intent != null) {
                // The path is recorded and the receiver registered only after startActivity
                // returns. When WPS is absent the launch throws, the receiver stays unregistered,
                // and the toast below is shown.
                _context.startActivity(intent);
                _wpsFilePath = filePath;
                _context.registerReceiver(_wpsCloseReceiver, new IntentFilter(
                        "cn.wps.moffice.file.close"));
            }
        } catch (Exception e) {
            // Every exception on this path, not only a missing WPS, produces the install prompt.
            Toast.makeText(_context, "请安装金山WPS Office", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Shows a toast and returns false unless the external storage state is exactly MEDIA_MOUNTED,
     * so a read-only mount also counts as unavailable.
     */
    private boolean checkSD() {
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(_context, "未检测到SDCard", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 在外部存储的根目录下创建目录，返回相对路径
     *
     * @param dir
     * @return
     */
    private String createDir(String dir) {
        String ret = null;
        try {
            // A null or empty dir yields null, which every caller treats as a reason to stop.
            if (dir == null || "".equals(dir)) {
                return ret;
            }
            File myFile = new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    _rootDir + "/" + dir);
            // Rejects values such as "../other" whose canonical path leaves the root, before any
            // directory is created.
            if (!isInsideRoot(myFile)) {
                return ret;
            }
            if (!myFile.exists()) {
                myFile.mkdirs();
            }
            // Returns the relative path, not the absolute one. Callers prefix it with the external
            // storage directory again.
            ret = _rootDir + "/" + dir;
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * 判断文件是否位于外部存储的应用根目录之内
     *
     * @param file
     * @return
     */
    private boolean isInsideRoot(File file) {
        try {
            // Canonical paths resolve "." and "..", so "app/docs/../../x" compares as "x" and is
            // rejected.
            String base = new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    String.valueOf(_rootDir)).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so that a sibling such as "app2/x" does not pass for a
            // root "app". The root directory itself also fails, since its canonical path has no
            // trailing separator.
            return target.startsWith(base.endsWith(File.separator) ? base
                    : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be made canonical counts as outside the root.
            return false;
        }
    }

    /**
     * No dialog and no local lookup; the call always downloads and blocks.
     */
    public String getFile(String url, String locDir, String reName) {
        return getFile(false, url, locDir, reName, false);
    }

    /**
     * Local lookup is off, so the file is fetched again.
     */
    public String getFile(boolean showPro, String url, String locDir,
                          String reName) {
        return getFile(showPro, url, locDir, reName, false);
    }

    /**
     * Always shows the progress dialog.
     */
    public String getFile(String url, String locDir, String reName,
                          boolean isfirstLoc) {
        return getFile(true, url, locDir, reName, isfirstLoc);
    }

    /**
     * 同步下载文件
     *
     * @param url
     * @param locDir
     * @param reName
     * @param isfirstLoc 是否优先从本地查找，如果本地有，就不用从服务端下载
     * @return
     */
    public String getFile(boolean showPro, String url, String locDir,
                          String reName, boolean isfirstLoc) {
        String ret = null;
        // Reset so the wait loop below only ends once this call's worker has published its Looper.
        _mLooper = null;
        _retfilepath = null;
        try {
            if (url == null || "".equals(url)) {
                return ret;
            }
            if (locDir == null || "".equals(locDir)) {
                return ret;
            }
            if (reName == null || "".equals(reName)) {
                return ret;
            }
            if (!checkSD()) {
                return ret;
            }
            // createDir also validates the directory against the root and creates it.
            _locDir = createDir(locDir);
            if (_locDir == null || "".equals(_locDir)) {
                return ret;
            }
            // Cancels a dialog left over from an earlier download before this one replaces it.
            if (_dialog != null) {
                _dialog.cancel();
            }
            _dialog = null;
            _fileurl = url;
            _reName = reName;
            // The file name is used here as given, with no replacement of special characters. It
            // must still resolve inside the root.
            if (!isInsideRoot(new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    _locDir + "/" + _reName))) {
                return ret;
            }
            _isLocFile = false;
            // A file already on disk returns its absolute path at once and sets _isLocFile; no
            // dialog is created and no thread is started.
            if (isfirstLoc) {// 如果优先从本地查找
                File sfile = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        _locDir + "/" + reName);
                if (!sfile.exists()) {
                } else {
                    _isLocFile = true;
                    ret = sfile.getAbsolutePath();
                    return ret;
                }
            }
            // The dialog is only configured here. downloadFile shows it from the worker thread.
            if (showPro) {
                _dialog = new ProgressDialog(_context);
                _dialog.setOnKeyListener(this);
                _dialog.setTitle("文件下载");
                _dialog.setProgressStyle(1);
                _dialog.setMessage("正在下载数据，请稍后....");
            }
            // Runs this helper's run() on a new low-priority thread named for the download.
            Thread DownFileJob = new Thread(null, this, "downloadfileBackground");
            DownFileJob.setPriority(Thread.MIN_PRIORITY);
            DownFileJob.start();
            // wait() releases _mLock. run() holds the lock from before it sets _mLooper until
            // downloadFile has returned, so the caller only gets the lock back after the transfer.
            // By then _mLooper is set, the loop exits, and _retfilepath is final. An interrupt
            // does not end the wait; the loop simply waits again.
            synchronized (_mLock) {
                while (_mLooper == null) {
                    try {
                        _mLock.wait();
                    } catch (InterruptedException ex) {
                    }
                }
                _mLooper.quit();
            }
            // Null after a failure, a cancel or an error reported by the client.
            ret = _retfilepath;
        } catch (Exception e) {
            ret = null;
        } finally {
            // Runs on every path, including the early returns, so no dialog outlives the call.
            if (_dialog != null) {
                _dialog.dismiss();
            }
            _dialog = null;
        }
        return ret;
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        try {
            // Cleared first so a path left by an earlier transfer is never reported for this one.
            _retfilepath = null;
            iscancle = false;
            // Without a client or URL the method returns with a null path, but the finally block
            // still wakes the caller.
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client == null) {
                return;
            } else {
                if (_fileurl == null || "".equals(_fileurl)) {
                    return;
                }
                if (_dialog != null) {
                    _dialog.show();
                }
                // Same external storage + _locDir + _reName path that getFile checked against the
                // root.
                File dfile = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        _locDir + "/" + _reName);
                // The client drives the ProcessHandler callbacks. A false return forces the result
                // to null even if onComplete already set a path.
                if (!client.download(_fileurl, dfile, new ProcessHandler() {
                    @Override
                    public void onStart(long arg0) {
                    }

                    @Override
                    public void onProcess(long finish, long total) {// 更新UI
                        if (_dialog != null) {
                            // The dialog's progress is set to the raw finished count cast to int;
                            // total is not passed on.
                            _dialog.setProgress((int) finish);
                        }
                    }

                    @Override
                    public void onError(String ret, Exception exception) {
                        _retfilepath = null;
                    }

                    @Override
                    public boolean getCancle() {
                        // The client polls this to stop a transfer after the back key was pressed.
                        return iscancle;
                    }

                    @Override
                    public void onComplete() {
                        // The only place a successful path is set: dfile's path as built above.
                        _retfilepath = dfile.getPath();
                    }
                }, null, null)) {
                    _retfilepath = null;
                }
            }
        } catch (Exception e) {
            _retfilepath = null;
        } finally {
            // The caller is woken here but can only continue once run() leaves its synchronized
            // block.
            synchronized (_mLock) {
                _mLock.notify();
            }
        }
    }

    @Override
    public void run() {
        // The Looper is prepared and published under the lock, and downloadFile runs inside the
        // same block. That is what keeps getFile waiting until the transfer ends.
        synchronized (_mLock) {
            Looper.prepare();
            _mLooper = Looper.myLooper();
            try {
                downloadFile();
            } catch (Exception e) {
            } finally {
                // Wakes every waiter once _retfilepath is settled, whether downloadFile returned
                // normally or threw.
                _mLock.notifyAll();
            }
        }
        // Runs outside the lock, so the caller can resume. The caller quits this loop once the
        // download has finished, so the thread then ends.
        Looper.loop();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key requests cancellation; the transfer notices it the next time the
        // client calls getCancle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iscancle = true;
        }
        // Returns true for every key, so the dialog consumes them all and back does not close it.
        // The dialog closes when the download finishes.
        return true;
    }

    /**
     * 异步下载文件
     *
     * @param showPro
     * @param url
     * @param locDir
     * @param reName
     * @param isfirstLoc
     * @return
     */
    public String getAsynFile(boolean showPro, String url, String locDir,
                              String reName, boolean isfirstLoc) {
        String ret = null;
        _mLooper = null;
        _retfilepath = null;
        try {
            if (url == null || "".equals(url)) {
                return ret;
            }
            if (locDir == null || "".equals(locDir)) {
                return ret;
            }
            if (reName == null || "".equals(reName)) {
                return ret;
            }
            if (!checkSD()) {
                return ret;
            }
            _locDir = createDir(locDir);
            if (_locDir == null || "".equals(_locDir)) {
                return ret;
            }
            if (_dialog != null) {
                _dialog.cancel();
            }
            _dialog = null;
            _fileurl = url;
            // For example, "a*b?.pdf" is saved as "a-b-.pdf".
            _reName = reName.replace("*", "-").replace("\\", "-")
                    .replace("?", "-");
            // Both names must stay inside the root: the local lookup uses the name as given, and
            // the download uses the replaced one.
            if (!isInsideRoot(new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    _locDir + "/" + reName))
                    || !isInsideRoot(new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    _locDir + "/" + _reName))) {
                return ret;
            }
            _isLocFile = false;
            // A local hit is reported to the listener right away on the calling thread, and the
            // absolute path is also returned.
            if (isfirstLoc) {// 如果优先从本地查找
                File sfile = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        _locDir + "/" + reName);
                if (!sfile.exists()) {
                } else {
                    _isLocFile = true;
                    if (lFileHelperListener != null) {
                        lFileHelperListener.onLFile(sfile.getPath());
                    }
                    return sfile.getAbsolutePath();
                }
            }
            // Shown at once on the calling thread. Touching outside the dialog does not close it,
            // and onKey keeps back from closing it.
            if (showPro) {
                _dialog = new ProgressDialog(_context);
                _dialog.setOnKeyListener(this);
                _dialog.setTitle("文件下载");
                _dialog.setCanceledOnTouchOutside(false);
                _dialog.setProgressStyle(1);
                _dialog.setMessage("正在下载数据，请稍后....");
                _dialog.show();
            }
            // 下载文件
            new Thread(null, loadFileAsynRunning, "downloadfileBackground")
                    .start();
        } catch (Exception e) {
        }
        // Null whenever a download was started; the path then arrives only through the listener.
        // Validation failures and exceptions before the thread starts also return null, and the
        // listener is not called.
        return ret;
    }

    public String getAsynFile(String url, String locDir, String reName,
                              boolean isfirstLoc) {
        // Same as the five-argument form with the progress dialog shown.
        return getAsynFile(true, url, locDir, reName, isfirstLoc);
    }

    /**
     * Body of the background thread started by getAsynFile. Exceptions are printed and go no
     * further.
     */
    private Runnable loadFileAsynRunning = new Runnable() {
        @Override
        public void run() {
            try {
                asynDownloadFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same transfer as downloadFile, but the result is posted to the Handler instead of waking a
     * waiting caller.
     */
    private void asynDownloadFile() {
        try {
            _retfilepath = null;
            iscancle = false;
            // A missing client or URL returns early; the finally block still posts a null result.
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client == null) {
                return;
            } else {
                if (_fileurl == null || "".equals(_fileurl)) {
                    return;
                }
                if (_dialog != null) {
                    _dialog.show();
                }
                File dfile = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        _locDir + "/" + _reName);
                // A false return from the client overrides any path set by onComplete.
                if (!client.download(_fileurl, dfile, new ProcessHandler() {
                    @Override
                    public void onStart(long arg0) {
                    }

                    @Override
                    public void onProcess(long finish, long total) {// 更新UI
                        if (_dialog != null) {
                            _dialog.setProgress((int) finish);
                        }
                    }

                    @Override
                    public void onError(String ret, Exception exception) {
                        _retfilepath = null;
                    }

                    @Override
                    public boolean getCancle() {
                        return iscancle;
                    }

                    @Override
                    public void onComplete() {
                        _retfilepath = dfile.getPath();
                    }
                }, null, null)) {
                    _retfilepath = null;
                }
            }
        } catch (Exception e) {
            _retfilepath = null;
        } finally {
            // Posted on every outcome, so the listener and dialog cleanup always run on the
            // Handler's thread.
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // After a cancel the listener is not called at all. Otherwise it gets the
                        // path, or null on failure.
                        if (lFileHelperListener != null && !iscancle) {
                            lFileHelperListener.onLFile(_retfilepath);

                        }
                        if (_dialog != null) {
                            // The dialog is cancelled whether or not the listener was called.
                            _dialog.cancel();
                        }
                    }
                });

            }
        }
    }

    public String getFileLocationPath(String url, String locDir, String reName,
                                      boolean isfirstLoc) {
        // Runs the transfer directly on the calling thread without a worker or dialog, and blocks
        // until the client returns.
        String ret = null;
        _mLooper = null;
        _retfilepath = null;
        if (url == null || "".equals(url)) {
            return ret;
        }
        if (locDir == null || "".equals(locDir)) {
            return ret;
        }
        if (reName == null || "".equals(reName)) {
            return ret;
        }
        if (!checkSD()) {
            return ret;
        }
        _locDir = createDir(locDir);
        if (_locDir == null || "".equals(_locDir)) {
            return ret;
        }
        if (_dialog != null) {
            _dialog.cancel();
        }
        _dialog = null;
        _fileurl = url;
        // Same replacement of *, \ and ? as getAsynFile.
        _reName = reName.replace("*", "-").replace("\\", "-").replace("?", "-");
        // As in getAsynFile, both the name as given and the replaced name must resolve inside the
        // root.
        if (!isInsideRoot(new File(
                android.os.Environment.getExternalStorageDirectory(),
                _locDir + "/" + reName))
                || !isInsideRoot(new File(
                android.os.Environment.getExternalStorageDirectory(),
                _locDir + "/" + _reName))) {
            return ret;
        }
        _isLocFile = false;
        if (isfirstLoc) {// 如果优先从本地查找
            File sfile = new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    _locDir + "/" + reName);
            if (!sfile.exists()) {
            } else {
                // On a local hit the listener is notified and the path is returned. A downloaded
                // path is only returned, never sent to the listener.
                _isLocFile = true;
                if (lFileHelperListener != null) {
                    lFileHelperListener.onLFile(sfile.getPath());
                }
                return sfile.getAbsolutePath();
            }
        }
        try {
            _retfilepath = null;
            // Reset here because no worker thread exists to do it.
            iscancle = false;
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client == null) {
                return ret;
            } else {
                if (_fileurl == null || "".equals(_fileurl)) {
                    return ret;
                }
                if (_dialog != null) {
                    _dialog.show();
                }
                File dfile = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        _locDir + "/" + _reName);
                // Same ProcessHandler as the other download paths; back-key cancellation has no
                // effect here, since no dialog is created on this path.
                if (!client.download(_fileurl, dfile, new ProcessHandler() {
                    @Override
                    public void onStart(long arg0) {
                    }

                    @Override
                    public void onProcess(long finish, long total) {// 更新UI
                        if (_dialog != null) {
                            _dialog.setProgress((int) finish);
                        }
                    }

                    @Override
                    public void onError(String ret, Exception exception) {
                        _retfilepath = null;
                    }

                    @Override
                    public boolean getCancle() {
                        return iscancle;
                    }

                    @Override
                    public void onComplete() {
                        _retfilepath = dfile.getPath();
                    }

                }, null, null)) {
                    _retfilepath = null;
                }
            }
            // Null when the client returned false or reported an error.
            ret = _retfilepath;
        } catch (Exception e) {
            _retfilepath = null;
        }
        return ret;
    }

    /**
     * 通过路径获得文件的上次修改时间。
     *
     * @param path
     * @return
     */
    public long getLastModify(String path) {
        // -1 is returned only when an exception is thrown, such as for a null path.
        // File.lastModified itself returns 0 for a missing file.
        long ret = -1;
        try {
            File sfile = new File(path);
            ret = sfile.lastModified();
        } catch (Exception e) {
        }
        return ret;
    }


    private Intent getWpsFileIntent(File myfile, String mode) {
        // Returns null for a missing file or when building the intent throws; openFileByWps then
        // launches nothing.
        if (myfile == null) {
            return null;
        }
        Intent retIntent = null;
        try {
            if (myfile.exists()) {
                retIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("OpenMode", mode); // 打开的模式
                // Asks WPS to send the close broadcast that _wpsCloseReceiver listens for.
                bundle.putBoolean("SendCloseBroad", true); // 关闭时是否发送广播
                bundle.putString("ThirdPackage", "com.quarador.android.file.wps"); // 第三方应用的包名，用于广播回调
                bundle.putBoolean("ClearBuffer", true); // 清除上次未正常退出时保存的文件缓存
                bundle.putBoolean("ClearTrace", true);// 清除打开记录
                // NEW_TASK lets the launch work from a context that is not an Activity.
                retIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                retIntent.setAction(Intent.ACTION_VIEW);
                // Explicit component, so startActivity throws when that package is not installed.
                retIntent.setClassName("cn.wps.moffice_eng",
                        "cn.wps.moffice.documentmanager.PreStartActivity2");// 金山wps
                Uri uri = getUri(myfile);
                if (uri != null) {
                    retIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    retIntent.setData(uri);
                    retIntent.putExtras(bundle);
                } else {
                    retIntent = null;
                }
            }
        } catch (Exception e) {
            retIntent = null;
        }
        return retIntent;
    }

    /**
     * Android 7.0起通过FileProvider共享文件(已设置时),更早的版本用文件路径
     */
    private Uri getUri(File file) {
        // The provider authority comes from the framework. When it is empty, a file URI is used
        // even on newer versions.
        String provider = FrameworkManager.getInstance().getFileProvider();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(provider)) {
            // FileProvider.getUriForFile throws IllegalArgumentException for files outside the
            // provider's configured paths. Every caller catches it and gives up on opening.
            return FileProvider.getUriForFile(_context, provider, file);
        }
        return Uri.fromFile(file);
    }

    private Intent getIntent(File myfile) {
        Intent retIntent = null;
        try {
            if (myfile != null && myfile.exists()) {
                // Takes the text after the last dot, matched case-sensitively. "report.final.PDF"
                // yields "PDF" and goes to getAllIntent. A name with no dot yields the whole name,
                // because lastIndexOf returns -1.
                String ext = myfile
                        .getName()
                        .substring(
                                myfile.getName().lastIndexOf(".") + 1,
                                myfile.getName().length());
                if (ext.equals("m4a") || ext.equals("mp3") || ext.equals("mid")
                        || ext.equals("xmf") || ext.equals("ogg")
                        || ext.equals("wav")) {
                    retIntent = getAudioFileIntent(myfile);
                } else if (ext.equals("3gp") || ext.equals("mp4")) {
                    retIntent = getVideoFileIntent(myfile);

                } else if (ext.equals("jpg") || ext.equals("gif")
                        || ext.equals("png") || ext.equals("jpeg")
                        || ext.equals("bmp")) {
                    retIntent = getImageFileIntent(myfile);
                } else if (ext.equals("apk")) {
                    retIntent = getApkFileIntent(myfile);
                } else if (ext.equals("ppt") || ext.equals("pptx")) {
                    retIntent = getPptFileIntent(myfile);
                } else if (ext.equals("xls") || ext.equals("xlsx")) {
                    retIntent = getExcelFileIntent(myfile);
                } else if (ext.equals("doc") || ext.equals("docx")) {
                    retIntent = getWordFileIntent(myfile);
                } else if (ext.equals("pdf")) {
                    // With priority 1 the dedicated viewer is used only if the package manager
                    // resolves its explicit intent; otherwise the generic PDF intent is used.
                    if (1 == _pdfViewPriority) {// 如果pdf查看优先级为1
                        Intent oIntent = getEbenPdfFileIntent(myfile);
                        List<ResolveInfo> reslist = _context
                                .getPackageManager()
                                .queryIntentActivities(oIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                        if (reslist != null && reslist.size() > 0) {
                            retIntent = oIntent;
                        } else {
                            retIntent = getPdfFileIntent(myfile);
                        }
                    } else {
                        retIntent = getPdfFileIntent(myfile);
                    }

                } else if (ext.equals("chm")) {
                    retIntent = getChmFileIntent(myfile);
                } else if (ext.equals("txt")) {
                    retIntent = getTextFileIntent(myfile);
                } else {
                    retIntent = getAllIntent(myfile);
                }
            }
        } catch (Exception e) {
            retIntent = null;
        }
        return retIntent;
    }

    /**
     * Android获取一个用于打开任何类型的文件的intent
     *
     * @param param
     * @return
     */
    private Intent getAllIntent(File param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "*/*");
        return intent;
    }

    /**
     * Android获取一个用于打开APK文件的intent
     *
     * @param param
     * @return
     */
    private Intent getApkFileIntent(File param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = getUri(param);
        // This MIME type routes the file to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Android获取一个用于打开VIDEO文件的intent
     *
     * @param param
     * @return
     */
    private Intent getVideoFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Unlike most other builders here, the video and audio intents set CLEAR_TOP instead of
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    /**
     * Android获取一个用于打开AUDIO文件的intent
     *
     * @param param
     * @return
     */
    private Intent getAudioFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    /**
     * Android获取一个用于打开图片文件的intent
     *
     * @param param
     * @return
     */
    private Intent getImageFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The image, Office, CHM, text and PDF builders share the same pattern and differ only in
        // MIME type.
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    /**
     * Android获取一个用于打开PPT文件的intent
     *
     * @param param
     * @return
     */
    private Intent getPptFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * Android获取一个用于打开Excel文件的intent
     *
     * @param param
     * @return
     */
    private Intent getExcelFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    /**
     * Android获取一个用于打开Word文件的intent
     *
     * @param param
     * @return
     */
    private Intent getWordFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * Android获取一个用于打开CHM文件的intent
     *
     * @param param
     * @return
     */
    private Intent getChmFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "application/x-chm");
        return intent;
    }

    /**
     * Android获取一个用于打开文本文件的intent
     *
     * @param param
     * @return
     */
    private Intent getTextFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "application/x-chm");// 设置intent的data和Type属性。
        // The last setDataAndType call wins, so the intent carries "text/plain".
        intent.setDataAndType(uri, "text/plain");
        return intent;
    }

    /**
     * 指定com.ebensz.pdf.droid的PDF查看界面打开PDF
     *
     * @param param
     * @return
     */
    private Intent getEbenPdfFileIntent(File param) {
        // No NEW_TASK flag; openFile starts it for a result from an Activity when the PDF priority
        // is 1.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri _uri = getUri(param);
        intent.setDataAndType(_uri, "application/pdf");
        intent.putExtra("IS_OA", true);
        // Explicit component: getIntent first checks that it resolves before using it.
        intent.setClassName("com.ebensz.pdf.droid",
                "com.ebensz.pdf.droid.pdfsign.droid.PdfViewerActivity");
        return intent;
    }

    /**
     * PDF
     *
     * @param param
     * @return
     */
    private Intent getPdfFileIntent(File param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(param);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * 上传照片位图
     *
     * @param bitmap
     * @param filename
     * @param serverpath
     * @param overWrite
     * @return
     */
    public boolean uploadBitmap(Bitmap bitmap, String filename,
                                String serverpath, boolean overWrite) {
        if (bitmap == null) {
            return false;
        }
        String ret = null;
        boolean bret = false;
        try {
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client != null) {
                // URLEncoder.encode throws NullPointerException for a null serverpath; the catch
                // turns that into false.
                String params = "rt=o&path=" + URLEncoder.encode(serverpath);
                ret = client.uploadBitmap(bitmap, filename, params, overWrite);
                // Success means only that the response text contains "result:true"; a null client
                // or any exception gives false.
                if (ret != null && !"".equals(ret) && ret.indexOf("result:true") != -1) {
                    bret = true;
                }
            }
        } catch (Exception e) {
        }
        return bret;
    }

    /**
     * 上传文件
     *
     * @param uploadFile 本地文件
     * @param namedpath  服务器文件目录
     * @return
     */
    public boolean upLoadFile(String uploadFile, String namedpath) {
        if (uploadFile == null || "".equals(uploadFile)) {
            return false;
        }
        String ret = null;
        boolean bret = false;
        try {
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client != null) {
                File file = new File(uploadFile);
                // A missing local file returns false before any request is made.
                if (!file.exists()) {
                    return bret;
                }
                // Same "rt=o&path=" parameters as uploadBitmap, with the server directory
                // URL-encoded.
                String params = "rt=o&path=" + URLEncoder.encode(namedpath);
                ret = client.uploadFile(file, params, true);
                if (ret != null && !"".equals(ret) && ret.indexOf("result:true") != -1) {
                    bret = true;
                }
            }
        } catch (Exception e) {
        }
        return bret;
    }

    /**
     * 覆盖上传文件
     *
     * @param uploadFile    本地文件
     * @param namedpath     服务器文件目录
     * @param requestMethod 服务器文件名
     * @return 是否上传成功
     */
    public boolean uploadFileByOverWrite(String uploadFile, String namedpath,
                                         String requestMethod) {
        if (uploadFile == null || "".equals(uploadFile)) {
            return false;
        }
        String ret = null;
        boolean bret = false;
        try {
            // The file's existence is checked before the client is looked up.
            File file = new File(uploadFile);
            if (!file.exists()) {
                return bret;
            }
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client != null) {
                String serverUrl = Global.getInstance().getServerUrl();
                // Builds the request by appending directly to the server URL, with the directory
                // and file name URL-encoded.
                String url = serverUrl
                        + "logic/WFSaveFile_Overwrite?namedpath="
                        + URLEncoder.encode(namedpath) + "&name="
                        + URLEncoder.encode(requestMethod);
                ret = client.uploadFileByOverWrite(url, file);
                // As with the other uploads, the response must contain "result:true".
                if (ret != null && !"".equals(ret)
                        && ret.indexOf("result:true") != -1) {
                    bret = true;
                }
            }
        } catch (Exception e) {
        }
        return bret;
    }

    /**
     * 覆盖上传文件并附带附件信息，附件参数任一为空时按普通覆盖上传
     *
     * @param uploadFile 本地文件
     * @param folder     服务器文件目录
     * @param fileName   文件名
     * @param businessid 业务号
     * @param entryid    部件id
     * @param configid   标签id
     * @param categoryid 类别
     * @return 是否上传成功
     */
    public boolean uploadFileByOverWrite(String uploadFile, String folder, String fileName, String businessid, String entryid, String configid, String categoryid
    ) {
        // If any of the four attachment values is null or empty, the call falls back to the plain
        // overwrite upload.
        if (businessid == null || businessid.isEmpty())
            return uploadFileByOverWrite(uploadFile, folder, fileName);
        if (entryid == null || entryid.isEmpty())
            return uploadFileByOverWrite(uploadFile, folder, fileName);
        if (configid == null || configid.isEmpty())
            return uploadFileByOverWrite(uploadFile, folder, fileName);
        if (categoryid == null || categoryid.isEmpty())
            return uploadFileByOverWrite(uploadFile, folder, fileName);
        // Checked only after the fallbacks, which repeat the same check themselves.
        if (uploadFile == null || uploadFile.isEmpty()) {
            return false;
        }
        String ret = null;
        boolean bret = false;
        try {
            File file = new File(uploadFile);
            if (!file.exists()) {
                return bret;
            }
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client != null) {
                String serverUrl = Global.getInstance().getServerUrl();
                // Extends the plain overwrite URL with attbusinessid, attentryid, attid and
                // attcategory parameters after the encoded folder and name.
                String url = serverUrl + "logic/WFSaveFile_Overwrite?namedpath="
                        + URLEncoder.encode(folder) + "&name="
                        + URLEncoder.encode(fileName) + "&" + "attbusinessid=" + businessid +
                        "&attentryid=" + entryid + "&attid=" + configid + "&attcategory=" + categoryid;

                ret = client.uploadFileByOverWrite(url, file);
                // Success again means "result:true" appears in the response text.
                if (ret != null && !"".equals(ret)
                        && ret.indexOf("result:true") != -1) {
                    bret = true;
                }
            }
        } catch (Exception e) {
        }
        return bret;
    }
}
