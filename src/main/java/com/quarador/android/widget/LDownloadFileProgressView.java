/*
 * Shows and controls one file download as a horizontal row: a title, speed and size text, a thin
 * progress bar, a delete icon and an action button. Callers set the URL, target directory and file
 * name, then call start, which hands the view to the LDownloadFileProgressManager singleton. The
 * manager reports back through updateProgress, setSpeed and setStatus, which update the row and
 * fire the registered listeners. Stored progress and the file's last-modified time live in the
 * LDownloadFileProgressViewTable table, looked up by full file path plus URL. Once a download is
 * finished, the button opens the file with an Intent chosen from the file extension or with an
 * explicit intent to a configurable package and class.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LDownloadFileProgressBaseView;
import com.quarador.android.LDownloadFileProgressHandler;
import com.quarador.android.LDownloadFileProgressManager;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LDownloadFileProgressViewTable;
import com.quarador.android.widget.charts.LProgressView;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.UUID;

/**
 * T only types the user data stored by setUserData and returned by getUserData. The view is its
 * own click listener for both the action button and the delete icon.
 */
public class LDownloadFileProgressView<T> extends LDownloadFileProgressBaseView implements View.OnClickListener {
    /**
     * Used to build child views, show toasts, reach the database and launch activities. OnDestroy
     * sets it to null, after which open returns at once and getProgress returns 0.
     */
    private Context _context = null;
    /**
     * Set in init to a random UUID string and returned by getName, so two views never share a name
     * unless it is changed elsewhere.
     */
    private String _name = null;
    private String _groupname = null;
    /**
     * Multiplies every dp size in init. For example, at density 2.0 the progress bar is 4 * 2 = 8
     * px tall and the action button is 92 x 52 px.
     */
    private float _density = 1.0f;
    /**
     * Created lazily in onDraw the first time any border flag is set, then reused for all four
     * edges.
     */
    private Paint _mPaint = null;
    /**
     * Border line color; only onDraw reads it, and setBorderColor replaces it.
     */
    private int _borderColor = Color.parseColor("#bfbfbf");

    private TextView _title_tv = null;
    private TextView _speed_tv = null;
    private TextView _progress_tv = null;
    /**
     * init gives this container id 1. setControlButtonVisibility and regEvent find it through
     * findViewById(1) rather than through this field.
     */
    private LinearLayout _btn_body = null;
    private TextView _btn = null;
    private LProgressView _probar = null;
    /**
     * Starts GONE. A click on it stops the task with code 6, which setStatus handles by clearing
     * the row and deleting the file and its record.
     */
    private LinearLayout _delbtn_body = null;

    /**
     * The four border flags are set together by setDrawBorder and read only in onDraw.
     */
    private boolean _isShowBorderLeft = false;
    private boolean _isShowBorderTop = false;
    private boolean _isShowBorderRight = false;
    private boolean _isShowBorderBottom = false;

    /**
     * start needs url, directory and name all non-empty. The directory always ends with a
     * separator when set through setFileDir, so directory + name is the full path used as the
     * database key.
     */
    private String _url = null;
    private String _filepath = null;
    private String _filename = null;
    private String _clientName = null;
    private T _userdata = null;

    /**
     * Stored only so the manager can fetch them through getFileHandler and getOutputStream; this
     * class does not use them itself.
     */
    private LDownloadFileProgressHandler _handler = null;
    private OutputStream _outputStream = null;
    /**
     * Chooses what open does: Default picks an intent by file extension, Wps builds the explicit
     * intent, and Never makes openfile skip opening while still notifying its listener.
     */
    private LFileOpenType _opentype = LFileOpenType.Default;
    private LFileOpenMode _openMode = LFileOpenMode.Normal;
    private OnLDownloadFileProgressViewOpenFileListener _openfileLinstener = null;
    private OnLDownloadFileProgressViewDownloadFinishListener _downFinishListener = null;
    private OnLDownloadFileProgressViewDownloadErrorListener _downErrorListener = null;
    private OnLDownloadFileProgressViewStartListener _startLinstener = null;
    private OnLDownloadFileProgressViewDeleteListener _deleteLinstener = null;
    private OnLDownloadFileProgressViewDownloadFinish2Listener _downFinish2Listener = null;
    /**
     * When false, start returns before any check, so button clicks that would start a download do
     * nothing.
     */
    private boolean _enable = true;
    /**
     * Target package and activity class for getWpsFileIntent; both can be replaced through
     * setWpsPackageName and setWpsClassName.
     */
    private String _wpsPackageName = "cn.wps.moffice_eng";
    private String _wpsClassName = "cn.wps.moffice.documentmanager.PreStartActivity2";

    /**
     * Called after a click on a finished download with the full file path, whether or not the file
     * was actually opened.
     */
    public interface OnLDownloadFileProgressViewOpenFileListener {
        public void onLDownloadFileProgressViewOpenFile(View view, String message);
    }

    /**
     * Fired from setStatus on status 2 with directory + name as the message.
     */
    public interface OnLDownloadFileProgressViewDownloadFinishListener {
        public void onLDownloadFileProgressViewDownloadFinish(View view, String message);
    }

    /**
     * Also fired on status 2, but receives the manager's message and result unchanged. The method
     * declares its own type parameter, so result is not bound to the view's T.
     */
    public interface OnLDownloadFileProgressViewDownloadFinish2Listener {
        public <T> void onLDownloadFileProgressViewDownloadFinish2(View view, String message, T result);
    }

    /**
     * Fired from setStatus on status 3 with directory + name as the message.
     */
    public interface OnLDownloadFileProgressViewDownloadErrorListener {
        public void onLDownloadFileProgressViewDownloadError(View view, String message);
    }

    /**
     * Fired by start only when the manager's startTask returns true; the message is directory +
     * name.
     */
    public interface OnLDownloadFileProgressViewStartListener {
        public void onLDownloadFileProgressViewStart(View view, String message);
    }

    /**
     * Fired at the end of deleteCach, even when the path or name was empty and nothing was
     * deleted.
     */
    public interface OnLDownloadFileProgressViewDeleteListener {
        public void onLDownloadFileProgressViewDelete();
    }

    /**
     * Builds the child views and creates the table at once; url, directory and name stay null
     * until their setters are called.
     */
    public LDownloadFileProgressView(Context context) {
        super(context);
        _context = context;
        init();
    }

    @Override
    public synchronized void setSpeed(String speed) {
        if (null != this._speed_tv) {
            this._speed_tv.setText(speed);
        }
    }

    public void setUserData(T userdata) {
        this._userdata = userdata;
    }

    @Override
    public String getName() {
        return this._name;
    }

    @Override
    public String getGroupName() {
        return this._groupname;
    }

    public void setGroupName(String groupname) {
        this._groupname = groupname;
    }

    @Override
    public String getUrl() {
        return this._url;
    }

    public void setClientName(String clientName) {
        this._clientName = clientName;
    }

    /**
     * Returns directory + name only when both are non-empty, otherwise null. For example,
     * "/sdcard/dl/" and "a.pdf" give "/sdcard/dl/a.pdf", which is the filepath key in every query
     * of this class.
     */
    @Override
    public String getFilePath() {
        if (null != this._filepath && !"".equals(this._filepath)) {
            if (null != this._filename && !"".equals(this._filename)) {
                return this._filepath + _filename;
            }
        }
        return null;
    }

    @Override
    public String getClientName() {
        return this._clientName;
    }

    @Override
    public LDownloadFileProgressHandler getFileHandler() {
        return this._handler;
    }

    @Override
    public OutputStream getOutputStream() {
        return this._outputStream;
    }

    /**
     * Checks run in order: enabled flag, url, directory, name, then storage. Each failure returns
     * without notice except the storage check, and any exception is swallowed, so callers get no
     * result.
     */
    public void start() {
        try {
            if (false == this._enable) {
                return;
            }

            if (null == this._url || "".equals(this._url)) {
                return;
            }

            if (null == this._filepath || "".equals(this._filepath)) {
                return;
            }

            if (null == this._filename || "".equals(this._filename)) {
                return;
            }

            // checkSD has already shown its own toast when storage is missing, so the user sees
            // two messages in that case.
            if (false == checkSD()) {
                Toast.makeText(this._context, "未检测到存储设备", Toast.LENGTH_SHORT).show();
                return;
            }

            // The start listener is told only when the manager accepts the task.
            if (true == LDownloadFileProgressManager.getInstance().startTask(this)) {
                if (null != this._startLinstener) {
                    this._startLinstener.onLDownloadFileProgressViewStart(this, this._filepath + this._filename);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Asks the manager to stop with code 0, the same code onClick sends when the task is waiting
     * or running.
     */
    public void stop() {
        LDownloadFileProgressManager.getInstance().stopTask(this, 0);
    }

    /**
     * Delegates entirely to the manager with this view as the key; the result is defined there.
     */
    public boolean tached() {
        return LDownloadFileProgressManager.getInstance().tached(this);
    }

    public boolean tachedByGroupName() {
        return LDownloadFileProgressManager.getInstance().tachedByGroupName(this);
    }

    /**
     * Delegates to the manager's detached with this view.
     */
    public void detached() {
        LDownloadFileProgressManager.getInstance().detached(this);
    }

    /**
     * Stops with code 6, the same code the delete icon sends; setStatus handles status 6 by
     * clearing the row and removing the file and its record.
     */
    public void delete() {
        LDownloadFileProgressManager.getInstance().stopTask(this, 6);
    }

    /**
     * True only when the stored progress is exactly 100. Because getProgress returns 0 when the
     * file is missing, a finished download whose file was removed counts as unfinished.
     */
    public boolean isFinish() {
        if (100 == this.getProgress()) {
            return true;
        }
        return false;
    }

    /**
     * Status 1 is also the case in which onClick stops the task and setStatus sets the pause
     * caption.
     */
    public boolean isRunning() {
        if (1 == this.getRunningStatus()) {
            return true;
        }
        return false;
    }

    /**
     * Launches nothing unless the download is finished and the path names an existing regular
     * file. With type Never, neither branch builds an intent. A null intent is skipped, and
     * exceptions from startActivity are swallowed.
     */
    public void open() {
        try {
            if (null == this._context) {
                return;
            }

            Intent intent = null;
            if (true == this.isFinish()) {
                File file = new File(this.getFilePath());
                if (null != file && file.exists() && file.isFile()) {
                    if (LFileOpenType.Default == this._opentype) {
                        intent = this.getIntent(file);
                    } else {
                        if (LFileOpenType.Wps == this._opentype) {
                            // The mode travels as the enum constant's name, for example
                            // LFileOpenMode.ReadOnly becomes "ReadOnly".
                            intent = this.getWpsFileIntent(file, this._openMode.name());
                        }
                    }
                    if (null != intent) {
                        this._context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Runs when the action button is clicked on a finished download. The listener runs after the
     * open attempt even if nothing was launched.
     */
    private void openfile() {
        if (LFileOpenType.Never != this._opentype) {
            // 没有设置为从不打开,则直接打开文件
            this.open();
        }

        if (null != this._openfileLinstener) {
            this._openfileLinstener.onLDownloadFileProgressViewOpenFile(this, (this._filepath + this._filename));
        }
    }

    private boolean checkSD() {
        // Only MEDIA_MOUNTED counts as present, so storage mounted read-only is reported as
        // missing.
        boolean iSdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!iSdcardExist) {
            Toast.makeText(this._context, "未检测到SDCard", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Reads the first row matching full path and url and clamps its progress into 0..100, for
     * example 120 gives 100 and -5 gives 0. A missing context, path, url, file, builder or row
     * gives 0, as does any exception.
     */
    private int getProgress() {
        try {
            if (null == this._context) {
                return 0;
            }

            String filepath = this.getFilePath();
            if (null == filepath || "".equals(filepath)) {
                return 0;
            }

            if (null == this._url || "".equals(this._url)) {
                return 0;
            }

            File file = new File(filepath);
            if (!file.exists()) {
                return 0;
            }

            int pregress = 0;
            QueryBuilder builder = LDBHelper.getQueryBuilder(this._context, LDownloadFileProgressViewTable.class);
            if (null != builder) {
                // Both columns must match, so the same path downloaded from a different URL keeps
                // a separate record.
                builder.where().eq("filepath", filepath).and().eq("url", this._url);
                List list = LDBHelper.query(this._context, LDownloadFileProgressViewTable.class, builder.prepare());
                if (null != list && 0 < list.size()) {
                    LDownloadFileProgressViewTable table = (LDownloadFileProgressViewTable) list.get(0);
                    pregress = table.getProgress();
                }
            }

            if (0 >= pregress) {
                return 0;
            }
            if (100 < pregress) {
                return 100;
            }
            return pregress;
        } catch (Exception e) {
            return 0;
        } finally {
        }
    }

    /**
     * Resets the speed text, size text and bar; the button caption is left to setStatus.
     */
    private void clean() {
        if (null != this._speed_tv) {
            this._speed_tv.setText("");
        }
        if (null != this._progress_tv) {
            this._progress_tv.setText("");
        }
        if (null != this._probar) {
            this._probar.setProgress(0);
        }
    }

    /**
     * Deletes the file first and then its database rows. The delete listener is called whenever no
     * exception occurs, including when path or name is empty.
     */
    private void deleteCach() {
        try {
            if (null != this._filepath && !"".equals(this._filepath)) {
                if (null != this._filename && !"".equals(this._filename)) {
                    File file = new File(this._filepath + _filename);
                    if (null != file && file.exists()) {
                        file.delete();
                    }

                    QueryBuilder builder = LDBHelper.getQueryBuilder(this._context, LDownloadFileProgressViewTable.class);
                    if (null != builder) {
                        builder.where().eq("filepath", (this._filepath + this._filename)).and().eq("url", this._url);
                        // The matching rows are queried first and the resulting list is handed to
                        // delete.
                        LDBHelper.delete(this._context, LDownloadFileProgressViewTable.class, LDBHelper.query(this._context, LDownloadFileProgressViewTable.class, builder.prepare()));
                    }
                }
            }
            if (null != this._deleteLinstener) {
                this._deleteLinstener.onLDownloadFileProgressViewDelete();
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    public synchronized void updateProgress(int progress, long current, String strcMax) {
        if (progress < 0) {
            progress = 0;
        } else {
            if (progress > 100) {
                progress = 100;
            }
        }

        try {
            if (null != this._progress_tv) {
                String result = "";
                if (0 < current) {
                    result = this.convertFileSize(current) + "/" + strcMax;
                }
                this._progress_tv.setText(result);
            }
            if (null != this._probar && progress >= 0) {
                this._probar.setProgress(progress);
            }

            // At 100 the actual size on disk replaces the current/max text. If the file is
            // missing, getFileSize returns null and the previous text stays.
            if (100 == progress) {
                String _strMax = this.getFileSize();
                if (null != _strMax && null != this._progress_tv) {
                    this._progress_tv.setText(_strMax);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    public synchronized <T> void setStatus(int status, String message, T result) {
        try {
            if (2 == status) {
                //下载完成
                if (null != this._downFinishListener) {
                    this._downFinishListener.onLDownloadFileProgressViewDownloadFinish(this, (this._filepath + this._filename));
                }
                if (null != this._downFinish2Listener) {
                    this._downFinish2Listener.onLDownloadFileProgressViewDownloadFinish2(this, message, result);
                }
            } else {
                if (3 == status) {
                    //下载错误
                    if (null != this._downErrorListener) {
                        this._downErrorListener.onLDownloadFileProgressViewDownloadError(this, (this._filepath + this._filename));
                    }
                } else {
                    if (4 == status) {
                        //等待
                        if (null != this._progress_tv) {
                            this._progress_tv.setText("等待中");
                        }
                    } else {
                        // Status 6 clears the row, then deletes the file and its record and
                        // notifies the delete listener. Status 7 only clears the row.
                        if (6 == status) {
                            this.clean();
                            this.deleteCach();
                        } else {
                            if (7 == status) {
                                this.clean();
                            }
                        }
                    }
                }
            }

            if (null != this._btn) {
                // Statuses 0, 5 and 6 share the download caption; onClick starts the task for
                // these and for 3. Status 7 keeps the previous caption.
                if (0 == status || 5 == status || 6 == status) {
                    this._btn.setText("下载");
                } else {
                    if (1 == status) {
                        this._btn.setText("暂停");
                    } else {
                        if (2 == status) {
                            this._btn.setText("打开");
                        } else {
                            if (3 == status) {
                                this._btn.setText("失败");
                            } else {
                                if (4 == status) {
                                    this._btn.setText("等待");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Returns the formatted size of the file at getFilePath, or null when the path is unset, the
     * file is missing or it is not a regular file.
     */
    private String getFileSize() {
        try {
            String filepath = this.getFilePath();
            if (null == filepath || "".equals(filepath)) {
                return null;
            }

            File file = new File(filepath);
            if (file.exists() && file.isFile()) {
                return this.convertFileSize(file.length());
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Uses binary steps of 1024. MB and KB drop the decimal above 100, GB always keeps one. For
     * example, 157,286,400 gives "150 MB", 1,536 gives "1.5 KB" and 500 gives "500 B".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    private String convertFileSize(long length) {
        String result = "";
        if (length >= 1073741824) {
            result = String.format("%.1f GB", (float) length / 1073741824);
        } else if (length >= 1048576) {
            float f = (float) length / 1048576;
            result = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (length >= 1024) {
            float f = (float) length / 1024;
            result = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else if (length < 1024) {
            result = String.format("%d B", length);
        }
        return result;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the icon starts GONE.
     */
    public void setDeleteButtonVisibility(int visibility) {
        try {
            if (null != this._delbtn_body) {
                this._delbtn_body.setVisibility(visibility);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Finds the button container by the id 1 set in init and changes its visibility.
     */
    public void setControlButtonVisibility(int visibility) {
        try {
            View view = this.findViewById(1);
            if (null != view) {
                view.setVisibility(visibility);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Passes this view to the manager's addTask. Unlike start, it runs no precondition checks and
     * does not call startTask.
     */
    public void restProgress() {
        LDownloadFileProgressManager.getInstance().addTask(this);
    }

    /**
     * Attaches or detaches this view as click listener on the action button and the delete icon;
     * OnDestroy passes false before clearing the fields.
     */
    private void regEvent(boolean isReg) {
        try {
            View view = this.findViewById(1);
            if (null != view) {
                view.setOnClickListener(true == isReg ? this : null);
            }
            if (null != this._delbtn_body) {
                this._delbtn_body.setOnClickListener(true == isReg ? this : null);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Builds a left column weighted to fill the width (hidden title, a row of speed and size text,
     * and a 4 dp bar) and a right column (delete icon and action button). It then registers clicks
     * and creates the table. An exception stops the remaining steps without notice and leaves the
     * layout partly built.
     */
    private void init() {
        try {
            this._density = FrameworkManager.getInstance().getDensity();
            this._name = UUID.randomUUID().toString();

            this.setOrientation(HORIZONTAL);
            // A ViewGroup skips onDraw by default when it has no background, so without this call
            // the borders in onDraw would never be drawn.
            this.setWillNotDraw(false);

            LinearLayout left = new LinearLayout(this._context);
            // Width 0 with weight 1 gives the left column all the width the right column leaves
            // free.
            LayoutParams left_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            left_params.weight = 1;
            left.setLayoutParams(left_params);
            left.setGravity(Gravity.CENTER_VERTICAL);
            left.setOrientation(VERTICAL);

            this._title_tv = new TextView(this._context);
            if (null != this._title_tv) {
                this._title_tv.setGravity(Gravity.START);
                this._title_tv.setTextColor(Color.parseColor("#2a2b2b"));
                this._title_tv.setTextSize(UIManager.getInstance().FontSize14);
                // Stays GONE until setTitle receives non-empty text.
                this._title_tv.setVisibility(View.GONE);
                left.addView(this._title_tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            LinearLayout hbody = new LinearLayout(this._context);
            hbody.setOrientation(HORIZONTAL);
            this._speed_tv = new TextView(this._context);
            if (null != this._speed_tv) {
                this._speed_tv.setTextSize(UIManager.getInstance().FontSize8);
                this._speed_tv.setTextColor(Color.GRAY);
                hbody.addView(this._speed_tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            this._progress_tv = new TextView(this._context);
            if (null != this._progress_tv) {
                this._progress_tv.setTextSize(UIManager.getInstance().FontSize8);
                this._progress_tv.setTextColor(Color.GRAY);
                this._progress_tv.setSingleLine();
                hbody.addView(this._progress_tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            left.addView(hbody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            this._probar = new LProgressView(_context);
            if (null != this._probar) {
                // 4 dp tall, converted to pixels with the density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * this._density));
                this._probar.setLayoutParams(params);

                this._probar.setFilletRadius(2.0f);
                left.addView(this._probar);
            }
            this.addView(left);

            LinearLayout right = new LinearLayout(this._context);
            right.setOrientation(HORIZONTAL);
            right.setGravity(Gravity.CENTER_VERTICAL);

            this._delbtn_body = new LinearLayout(this._context);
            if (null != this._delbtn_body) {
                this._delbtn_body.setGravity(Gravity.CENTER);
                this._delbtn_body.setVisibility(View.GONE);
                ImageView delbtn = new ImageView(this._context);
                delbtn.setImageResource(R.drawable.quarador_delete);
                this._delbtn_body.addView(delbtn);
                // Sized 36 x 30 dp around the delete image.
                right.addView(this._delbtn_body, new LinearLayout.LayoutParams((int) (36 * this._density), (int) (30 * this._density)));
            }

            this._btn_body = new LinearLayout(this._context);
            if (null != this._btn_body) {
                // This id is how regEvent and setControlButtonVisibility locate the button
                // container.
                this._btn_body.setId(1);
                this._btn_body.setGravity(Gravity.CENTER);
                this._btn_body.setBackgroundColor(Color.parseColor("#6ecc5c"));
                this._btn = new TextView(this._context);
                if (null != this._btn) {
                    this._btn.setTextColor(Color.WHITE);
                    this._btn.setText("下载");
                    this._btn.setGravity(Gravity.CENTER);
                    this._btn.setSingleLine();
                    this._btn.setTextSize(UIManager.getInstance().FontSize12);
                    this._btn_body.addView(this._btn);
                }
                // Sized 46 x 26 dp around the caption.
                right.addView(this._btn_body, new LinearLayout.LayoutParams((int) (46 * this._density), (int) (26 * this._density)));
            }
            this.addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            // Clicks are wired only after both buttons exist.
            this.regEvent(true);
            // Runs for every new view so that the progress and last-modified queries have a table
            // to read.
            LDBHelper.createTable(this._context, LDownloadFileProgressViewTable.class);
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 设置wps包名
     */
    public void setWpsPackageName(String packageName) {
        this._wpsPackageName = packageName;
    }

    public void setWpsClassName(String className) {
        this._wpsClassName = className;
    }

    /**
     * Only start reads this flag.
     */
    public void setEnable(boolean enable) {
        this._enable = enable;
    }

    /**
     * Narrows the manager's status to int; onClick and isRunning compare it with the same codes
     * that setStatus receives.
     */
    public int getRunningStatus() {
        return (int) LDownloadFileProgressManager.getInstance().getStatus(this);
    }

    /**
     * Changes the button container's visibility through the field.
     */
    public void setButtomVisibility(int visibility) {
        if (null != this._btn_body) {
            this._btn_body.setVisibility(visibility);
        }
    }

    /**
     * 函数功能:控制cell格子边框的显示
     */
    public void setDrawBorder(boolean left, boolean top, boolean right, boolean bottom) {
        this._isShowBorderLeft = left;
        this._isShowBorderTop = top;
        this._isShowBorderRight = right;
        this._isShowBorderBottom = bottom;
    }

    /**
     * Like setDrawBorder, this triggers no redraw.
     */
    public void setBorderColor(int color) {
        this._borderColor = color;
    }

    public void setPregressBarType(PregressBarType type) {
    }

    public void setProgressBarColor(int color) {
        if (null != this._probar) {
            this._probar.setColor(color);
        }
    }

    /**
     * Sets the background color of the LProgressView bar.
     */
    public void setProgressBarBackgroundColor(int color) {
        if (null != this._probar) {
            this._probar.setBackgroundColor(color);
        }
    }

    /**
     * Shows or hides the size text that updateProgress writes.
     */
    public void setProgressVisibility(int visibility) {
        if (null != this._progress_tv) {
            this._progress_tv.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the text that setSpeed writes.
     */
    public void setSpeedVisibility(int visibility) {
        if (null != this._speed_tv) {
            this._speed_tv.setVisibility(visibility);
        }
    }

    /**
     * Applies to the title only; the speed, size and caption text are not affected.
     */
    public void setEllipsize(TextUtils.TruncateAt at) {
        if (null != this._title_tv) {
            this._title_tv.setEllipsize(at);
        }
    }

    public void setSingleLine(boolean singleLine) {
        if (null != this._title_tv) {
            this._title_tv.setSingleLine(singleLine);
        }
    }

    public void setTitleTextColor(int color) {
        if (null != this._title_tv) {
            this._title_tv.setTextColor(color);
        }
    }

    public void setTitleTextSize(float textSize) {
        if (null != this._title_tv) {
            this._title_tv.setTextSize(textSize);
        }
    }

    /**
     * Applies to the action caption only.
     */
    public void setButtonTextColor(int color) {
        if (null != this._btn) {
            this._btn.setTextColor(color);
        }
    }

    public void setButtonTextSize(float textSize) {
        if (null != this._btn) {
            this._btn.setTextSize(textSize);
        }
    }

    /**
     * 设置打开文件的方式
     */
    public void setOpenType(LFileOpenType type) {
        this._opentype = type;
    }

    /**
     * Matters only when the open type is Wps; the constant's name becomes the OpenMode extra.
     */
    public void setOpenModle(LFileOpenMode model) {
        this._openMode = model;
    }

    public LFileOpenMode getOpenModle() {
        return this._openMode;
    }

    /**
     * 设置打开文件事件
     */
    public void setOnLDownloadFileProgressViewOpenFileListener(OnLDownloadFileProgressViewOpenFileListener l) {
        // Each listener setter replaces the previous listener of its kind, and null removes it.
        this._openfileLinstener = l;
    }

    public void setOnLDownloadFileProgressViewDownloadFinishListener(OnLDownloadFileProgressViewDownloadFinishListener l) {
        this._downFinishListener = l;
    }

    public void setOnLDownloadFileProgressViewDownloadFinish2Listener(OnLDownloadFileProgressViewDownloadFinish2Listener l) {
        this._downFinish2Listener = l;
    }

    /**
     * 设置下载错误的事件
     */
    public void setOnLDownloadFileProgressViewDownloadErrorListener(OnLDownloadFileProgressViewDownloadErrorListener l) {
        this._downErrorListener = l;
    }

    public void setOnLDownloadFileProgressViewStartListener(OnLDownloadFileProgressViewStartListener l) {
        this._startLinstener = l;
    }

    public void setOnLDownloadFileProgressViewDeleteListener(OnLDownloadFileProgressViewDeleteListener l) {
        this._deleteLinstener = l;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Null or empty text is ignored, so a shown title cannot be cleared through this method;
        // any non-empty text also makes the title visible.
        try {
            if (null == title || "".equals(title)) {
                return;
            }

            if (null != this._title_tv) {
                this._title_tv.setText(title);
                this._title_tv.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 设置文件的网络路径
     */
    public void setUrl(String url) {
        // Trims and URL-decodes as UTF-8, so "a%20b.pdf" becomes "a b.pdf" and "+" becomes a
        // space. The decoded string is the url key in the database, so a URL must be set the same
        // way each time for records to match.
        try {
            if (null != url && !"".equals(url)) {
                this._url = URLDecoder.decode(url.trim(), "utf-8");
            } else {
                this._url = null;
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public void setUrl(String url, boolean istransform) {
        try {
            // With istransform false, the raw string is stored without trimming or decoding; with
            // true, it behaves like setUrl(url).
            if (null != url && !"".equals(url)) {
                this._url = (true == istransform ? URLDecoder.decode(url.trim(), "utf-8") : url);
            } else {
                this._url = null;
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 设置文件的保存目录
     */
    public void setFileDir(String filepath) {
        // Creates missing directories and appends a separator when none trails, so "/sdcard/dl"
        // becomes "/sdcard/dl/". Null or empty input keeps the previous directory, and the mkdirs
        // result is not checked.
        try {
            if (null != filepath && !"".equals(filepath)) {
                File file = new File(filepath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                this._filepath = (filepath.lastIndexOf(File.separator) != (filepath.length() - 1) ? (filepath + File.separator) : filepath);
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 设置文件的名字
     */
    public void setFileName(String filename) {
        // No check is made here; start, getFileChange and the other path users reject an empty
        // name.
        this._filename = filename;
    }

    /**
     * 设置进度回调接口句柄
     */
    public void setProgressHandler(LDownloadFileProgressHandler handler) {
        this._handler = handler;
    }

    /**
     * 设置数据传输输出流对象
     */
    public void setOutputStream(OutputStream stream) {
        this._outputStream = stream;
    }

    /**
     * 文件是否被修改
     */
    public boolean getFileChange() {
        // True only when the file exists, a record matches path and url, and the file's
        // lastModified differs from the stored value. Every other case, including exceptions,
        // gives false.
        try {
            if (null == this._filepath || "".equals(this._filepath)) {
                return false;
            }
            if (null == this._filename || "".equals(this._filename)) {
                return false;
            }
            if (null == this._url || "".equals(this._url)) {
                return false;
            }

            File file = new File(this._filepath + this._filename);
            if (null != file && file.exists()) {
                QueryBuilder builder = LDBHelper.getQueryBuilder(this._context, LDownloadFileProgressViewTable.class);
                if (null != builder) {
                    builder.where().eq("filepath", (this._filepath + this._filename)).and().eq("url", this._url);
                    List list = LDBHelper.query(this._context, LDownloadFileProgressViewTable.class, builder.prepare());
                    if (null != list && 0 < list.size()) {
                        LDownloadFileProgressViewTable table = (LDownloadFileProgressViewTable) list.get(0);
                        long lastmodified = file.lastModified();
                        if (lastmodified != table.getLastmodify()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return false;
    }

    /**
     * 设置文件的最后修改时间
     */
    public void setLastModified() {
        // Copies the file's current lastModified into the matching record when the two differ, so
        // getFileChange returns false until the file changes again. Nothing happens if no record
        // exists.
        try {
            if (null == this._filepath || "".equals(this._filepath)) {
                return;
            }
            if (null == this._filename || "".equals(this._filename)) {
                return;
            }
            if (null == this._url || "".equals(this._url)) {
                return;
            }

            File file = new File(this._filepath + this._filename);
            if (null != file && file.exists()) {
                QueryBuilder builder = LDBHelper.getQueryBuilder(this._context, LDownloadFileProgressViewTable.class);
                if (null != builder) {
                    builder.where().eq("filepath", (this._filepath + this._filename)).and().eq("url", this._url);
                    List list = LDBHelper.query(this._context, LDownloadFileProgressViewTable.class, builder.prepare());
                    if (null != list && 0 < list.size()) {
                        LDownloadFileProgressViewTable table = (LDownloadFileProgressViewTable) list.get(0);
                        long lastmodified = file.lastModified();
                        if (lastmodified != table.getLastmodify()) {
                            table.setLastmodify(lastmodified);
                            LDBHelper.update(this._context, LDownloadFileProgressViewTable.class, table);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 删除文件
     */
    public void removeFile() {
        // Deletes the matching record, then renames the file to its name plus ".remove" and
        // deletes the renamed file. If the rename fails, the file stays. Unlike deleteCach, it
        // does not reset the row or call the delete listener.
        try {
            if (null == this._filepath || "".equals(this._filepath)) {
                return;
            }
            if (null == this._filename || "".equals(this._filename)) {
                return;
            }
            if (null == this._url || "".equals(this._url)) {
                return;
            }


            DeleteBuilder builder = LDBHelper.getDeleteBuilder(this._context, LDownloadFileProgressViewTable.class);
            if (null != builder) {
                builder.where().eq("filepath", (this._filepath + this._filename)).and().eq("url", this._url);
                LDBHelper.delete(this._context, LDownloadFileProgressViewTable.class, builder.prepare());
            }
            File file = new File(this._filepath + this._filename);
            if (null != file && file.exists() && file.isFile()) {
                File file2 = new File(file.getAbsoluteFile() + (".remove"));
                if (file.renameTo(file2)) {
                    file2.delete();
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Stops the task with code 0, detaches the click listeners, then clears views, path, url, open
     * settings and context. Only the open-file listener among the listeners is cleared here.
     */
    public void OnDestroy() {
        this.stop();
        this.regEvent(false);
        this._delbtn_body = null;
        this._probar = null;
        this._filename = null;
        this._filepath = null;
        this._opentype = null;
        this._openMode = null;
        this._openfileLinstener = null;
        this._url = null;
        this._title_tv = null;
        this._speed_tv = null;
        this._progress_tv = null;
        this._btn = null;
        this._btn_body = null;
        this._context = null;
        this._mPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (this._isShowBorderLeft) {
                if (null == this._mPaint) {
                    this._mPaint = new Paint();
                }
                if (null != this._mPaint) {
                    this._mPaint.setColor(this._borderColor);
                    canvas.drawLine(0, 0, 0, this.getHeight(), this._mPaint);
                }
            }
            if (this._isShowBorderTop) {
                if (null == this._mPaint) {
                    this._mPaint = new Paint();
                }
                if (null != this._mPaint) {
                    this._mPaint.setColor(this._borderColor);
                    canvas.drawLine(0, 0, this.getWidth(), 0, this._mPaint);
                }
            }
            if (this._isShowBorderRight) {
                if (null == this._mPaint) {
                    this._mPaint = new Paint();
                }
                if (null != this._mPaint) {
                    this._mPaint.setColor(this._borderColor);
                    canvas.drawLine((this.getWidth() - 1), 0, (this.getWidth() - 1), this.getHeight(), this._mPaint);
                }
            }
            if (this._isShowBorderBottom) {
                if (null == this._mPaint) {
                    this._mPaint = new Paint();
                }
                if (null != this._mPaint) {
                    this._mPaint.setColor(this._borderColor);
                    canvas.drawLine(0, (this.getHeight() - 1), (this.getWidth() - 1), (this.getHeight() - 1), this._mPaint);
                }
            }
            super.onDraw(canvas);
        } catch (Exception e) {
        } finally {
        }
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }

        try {
            if (this._delbtn_body == view) {
                LDownloadFileProgressManager.getInstance().stopTask(this, 6);
            } else {
                // The status is read from the manager at click time, not from the current caption.
                int status = LDownloadFileProgressManager.getInstance().getStatus(this);
                if (4 == status) {
                    //停止
                    LDownloadFileProgressManager.getInstance().stopTask(this, 0);
                } else {
                    if (0 == status || 3 == status || 5 == status || 6 == status) {
                        //开始
                        this.start();
                    } else {
                        if (1 == status) {
                            //停止
                            LDownloadFileProgressManager.getInstance().stopTask(this, 0);
                        } else {
                            if (2 == status) {
                                //打开
                                this.openfile();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * The open mode is passed as the enum's name string, for example "ReadOnly". The intent is
     * bound explicitly to _wpsPackageName and _wpsClassName and uses a FileProvider content URI
     * on Android N and later when a file provider authority is configured, otherwise a file URI.
     */
    private Intent getWpsFileIntent(File file, String openmodel) {
        // Builds the explicit intent with OpenMode, ClearBuffer and ClearTrace extras. No
        // availability check is made, so a missing target surfaces as an exception in open, which
        // is swallowed.
        if (null == file) {
            return null;
        }

        Intent result = null;
        try {
            if (file.exists()) {
                result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("OpenMode", openmodel);
                bundle.putBoolean("ClearBuffer", true);
                bundle.putBoolean("ClearTrace", true);  //是否清理浏览痕迹
                // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
                // Activity.
                result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                result.setAction("android.intent.action.VIEW");
                result.setClassName(this._wpsPackageName, this._wpsClassName);
                // A file URI is the default; on N and later with a provider authority configured,
                // it is replaced by a content URI with a read grant.
                Uri uri = Uri.fromFile(file);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(FrameworkManager.getInstance().getFileProvider())) {
                    result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(this._context, FrameworkManager.getInstance().getFileProvider(), file);
                }
                if (null != uri) {
                    result.setData(uri);
                    result.putExtras(bundle);
                    return result;
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * The extension is everything after the last dot and is compared case-sensitively.
     * "report.PDF" gives "PDF", matches nothing and falls back to getAllIntent. A name without a
     * dot yields the whole name.
     */
    private Intent getIntent(File file) {
        Intent intent = null;
        try {
            if (null != file && file.exists()) {
                String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length());
                if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
                    intent = getAudioFileIntent(file);
                } else if (end.equals("3gp") || end.equals("mp4")) {
                    intent = getVideoFileIntent(file);
                } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
                    intent = getImageFileIntent(file);
                } else if (end.equals("apk")) {
                    intent = getApkFileIntent(file);
                } else if (end.equals("ppt") || end.equals("pptx")) {
                    intent = getPptFileIntent(file);
                } else if (end.equals("xls") || end.equals("xlsx")) {
                    intent = getExcelFileIntent(file);
                } else if (end.equals("doc") || end.equals("docx") || end.equals("wps")) {
                    intent = getWordFileIntent(file);
                } else if (end.equals("pdf")) {
                    intent = getPdfFileIntent(file);
                } else if (end.equals("chm")) {
                    intent = getChmFileIntent(file);
                } else if (end.equals("txt")) {
                    intent = getTextFileIntent(file);
                } else {
                    intent = getAllIntent(file);
                }
            }
        } catch (Exception e) {
            intent = null;
        } finally {
        }
        return intent;
    }

    /**
     * Data is set only when FrameworkManager supplies a provider authority. On N and later, the
     * MIME type comes from the content resolver and the type argument is unused; below N, a file
     * URI is paired with the given type. Without an authority, an intent with no data or type is
     * returned.
     */
    private Intent getFileIntent(File file, String type) {
        try {
            if (null == file || null == this._context) {
                return null;
            }

            Intent intent = new Intent();
            if (!TextUtils.isEmpty(FrameworkManager.getInstance().getFileProvider())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(this._context, FrameworkManager.getInstance().getFileProvider(), file);
                    if (null != uri) {
                        intent.setDataAndType(uri, this._context.getContentResolver().getType(uri));
                    }
                } else {
                    Uri uri = Uri.fromFile(file);
                    if (null != uri) {
                        intent.setDataAndType(uri, type);
                    }
                }
            }
            return intent;
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    private Intent getAllIntent(File file) {
        // Used for unknown extensions with the wildcard type; it has no availability check.
        Intent intent = this.getFileIntent(file, "*/*");
        if (null != intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
        }
        return intent;
    }

    private Intent getApkFileIntent(File file) {
        // The package-archive type asks the system to handle the file as an installable package;
        // like getAllIntent, it has no availability check.
        Intent intent = this.getFileIntent(file, "application/vnd.android.package-archive");
        if (null != intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
        }
        return intent;
    }

    /**
     * Unlike the document helpers, it adds CLEAR_TOP and the oneshot and configchange extras (both
     * 0) instead of NEW_TASK. When no activity resolves, it shows a toast and returns null.
     */
    private Intent getVideoFileIntent(File file) {
        if (null == file) {
            return null;
        }

        try {
            Intent intent = this.getFileIntent(file, "video/*");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装播放器软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Same pattern as getVideoFileIntent with an audio wildcard type, used for m4a, mp3, mid, xmf,
     * ogg and wav files.
     */
    private Intent getAudioFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "audio/*");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装播放软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Handles jpg, gif, png, jpeg and bmp. It adds the DEFAULT category and NEW_TASK, then returns
     * the intent only if some activity resolves it; otherwise it shows a toast.
     */
    private Intent getImageFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "image/*");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装图片浏览软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Handles ppt and pptx with one fixed presentation MIME type; below N, that type is also
     * applied to pptx.
     */
    private Intent getPptFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "application/vnd.ms-powerpoint");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装PPT支持软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Handles xls and xlsx with one spreadsheet MIME type; on N and later, the resolver's type is
     * used instead.
     */
    private Intent getExcelFileIntent(File file) {
        if (null == file) {
            return null;
        }

        try {
            Intent intent = this.getFileIntent(file, "application/vnd.ms-excel");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装Excel支持软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Handles doc, docx and wps with the msword type below N.
     */
    private Intent getWordFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "application/msword");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装Word支持软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Handles chm files; the intent is returned only if some activity resolves it, otherwise a
     * toast is shown and null is returned.
     */
    private Intent getChmFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "application/x-chm");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装chm支持软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Handles txt files as plain text with the same resolve-or-toast pattern.
     */
    private Intent getTextFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "text/plain");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装text支持软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    private Intent getEbenPdfFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "application/pdf");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("IS_OA", true);
                intent.setClassName("com.ebensz.pdf.droid", "com.ebensz.pdf.droid.pdfsign.droid.PdfViewerActivity");
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装E人E本PDF支持软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Handles pdf files with the same resolve-or-toast pattern as the other document helpers.
     */
    private Intent getPdfFileIntent(File file) {
        if (null == file) {
            return null;
        }
        try {
            Intent intent = this.getFileIntent(file, "application/pdf");
            if (null != intent) {
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (true == isIntentAvailable(intent)) {
                    return intent;
                } else {
                    if (null != this._context) {
                        Toast.makeText(this._context, "未能识别的文件，请安装PDF支持软件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * True only when the package manager finds at least one activity for the intent; a null
     * context, a null list or an exception gives false.
     */
    private boolean isIntentAvailable(Intent intent) {
        try {
            if (null != this._context) {
                PackageManager packageManager = this._context.getPackageManager();
                if (null != packageManager) {
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                    if (null != list) {
                        return list.size() > 0;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return false;
    }

    @Override
    public T getUserData() {
        return this._userdata;
    }

    public enum PregressBarType {
        Fill, Stroke, BaseLine, BaseLine2
    }

    /**
     * Read by open and openfile: Default chooses by extension, Wps uses the explicit intent, Never
     * stops openfile from opening.
     */
    public enum LFileOpenType {
        Default,
        Wps,
        Never
    }

    /**
     * The chosen constant's name is put into the OpenMode extra by getWpsFileIntent.
     */
    public enum LFileOpenMode {
        Normal,     //普通模式
        ReadMode,
        ReadOnly
    }
}
