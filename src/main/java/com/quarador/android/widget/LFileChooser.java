/*
 * Shows a bottom-anchored picker with a horizontal strip of recent image files and rows for album,
 * camera and file, then reports the chosen paths or camera bitmaps to listeners. init builds the
 * view tree, and refresh starts a background MediaStore query whose result comes back through the
 * Handler as message 1. Checking strip items swaps the rows for a confirm bar that shows the count
 * and total size. Album, camera and file rows open child forms one level above this form, and each
 * child's finish callback closes this form and forwards its results. Visibility flags are read
 * only in init and getFormParameter, and camera settings are copied into a camera form only when
 * that form is first created.
 */
package com.quarador.android.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LCameraFormView.OnLCameraFormViewFinishListener;
import com.quarador.android.widget.LFileChooserAlbum.OnLFileChooserAlbumFinishListener;
import com.quarador.android.widget.LFileChooserFileList.OnLFileChooserFileListFinishListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * A modal form that is its own click, item-click, Handler and child-form listener, so every event
 * path funnels back into the callbacks at the bottom of the class.
 */
public class LFileChooser extends LFView implements OnClickListener,
        Callback, OnLCameraFormViewFinishListener,
        OnLFileChooserFileListFinishListener, OnLFileChooserAlbumFinishListener,
        OnItemClickListener, ILCamera2FormListener, ILFMsgListener {

    private Context _context = null;
    private LinearLayout _view = null;
    /**
     * Horizontal strip of recent files. Its height is 90 dp with no selection and grows to
     * (_height - 60) dp once anything is checked.
     */
    private LHorizontalListView _imagelistview = null;
    /**
     * Holds the strip's items and their checked state. getChecked is the single source for what
     * the confirm button reports.
     */
    private LFileChooserImageAdapter _imageAdapter = null;

    /**
     * Bar holding the size text and the confirm button. It is shown only while at least one strip
     * item is checked, and _buttonbody is hidden at the same time.
     */
    private LinearLayout _okbody = null;
    private TextView _sizeview = null;
    private LBorderLinearLayout _confirmview = null;
    private TextView _confirmtv = null;

    /**
     * Column of the album, camera and file rows. It is visible exactly when _okbody is not, as
     * kept by initImageUI.
     */
    private LinearLayout _buttonbody = null;
    private LBorderLinearLayout _phoneview = null;
    private LBorderLinearLayout _cameraview = null;
    private LBorderLinearLayout _fileview = null;

    /**
     * Camera form used when _cameraversions is 1. It is created lazily on first use and then
     * reused, so later setter calls do not reach it.
     */
    private LCameraFormView _cameraformview = null;
    /**
     * Camera form used when _cameraversions is 2. It is configured only at creation, like
     * _cameraformview.
     */
    private LCamera2Form _camera2form = null;
    private LCamera2IMask _mask = null;

    private LFileChooserFileList _filelistview = null;
    private LFileChooserAlbumDirList _albumview = null;

    /**
     * Created in init on the calling thread, so messages from the query thread are handled there.
     * Message 0 scrolls the strip and message 1 delivers query results.
     */
    private Handler _handler = null;
    /**
     * Selection cap shared by the strip, album, file list and second camera form. Zero or less
     * means no cap in onItemClick.
     */
    private int _maxselectnumber = 0;
    /**
     * Passed only to the album form.
     */
    private int _maxbrowernumber = 0;

    /**
     * Path endings the recent-files query matches, each used as "%" + suffix in a LIKE clause.
     * Defaults to .jpg, .jpeg and .png.
     */
    private List<String> _titlesuffixs = null;
    /**
     * Endings handed to the file list form. It stays null until addFileSuffixName is first called.
     */
    private List<String> _filesuffixs = null;
    /**
     * Most existing files the recent-files query collects. Rows skipped for having no dot or no
     * file on disk do not count towards it.
     */
    private int _titleitemcount = 20;

    /**
     * Passed to the first camera form. For the second camera form it decides whether returned
     * bitmaps are written to files.
     */
    private boolean _istofile = true;
    /**
     * Also picks the folder bitmapToFile writes into: "/Camera" when true, "/system/Camera" when
     * false, both under the app directory.
     */
    private boolean _autoremove = true;
    private int _pictureWidth = 600;
    private int _pictureHeight = 800;
    private int _quality = 80;
    /**
     * Passed unchanged to the second camera form.
     */
    private double _imageSize = 0;
    /**
     * When PNG, bitmapToFile writes .png files. Any other value, including null, gives .jpg with
     * JPEG compression.
     */
    private CompressFormat _format = null;

    private OnLFileChooserFinishListener _finishlistener = null;
    private OnLFileChooserListener _listener = null;

    /**
     * These four flags hide their rows in init and size _height in getFormParameter, so they must
     * be set before either runs.
     */
    private boolean _imageItemVisible = true;
    private boolean _albumsItemVisible = true;
    private boolean _cameraItemVisible = true;
    private boolean _fileItemVisible = true;

    /**
     * Content height in dp, computed by getFormParameter and used by initImageUI to size the strip
     * once a selection exists.
     */
    private int _height = 0;


    /**
     * 1 selects LCameraFormView and 2 selects LCamera2Form. Any other value makes the camera row
     * do nothing.
     */
    private int _cameraversions = 1;

    private boolean _faceenable = false;
    /**
     * Passed to LCamera2Form.setCamera when that form is created.
     */
    private int _lensFacing = 1;

    /**
     * Registers itself for framework messages so onLFMsg can report a null finish, and marks the
     * form modal before any view exists.
     */
    public LFileChooser(Context context) {
        super(context);
        this.addILFMsgListener(this);
        this.setModalFrom(true);
        this.setAnimation(7, 8);
        this._context = context;
        this._titlesuffixs = new ArrayList<>();
        if (this._titlesuffixs != null) {
            this._titlesuffixs.add(".jpg");
            this._titlesuffixs.add(".jpeg");
            this._titlesuffixs.add(".png");
        }
        // Sets up the global ImageLoader here, before init builds the adapter, presumably so
        // thumbnails can load as soon as the strip is filled.
        this.initImageLoader();
    }

    /**
     * Opens the album form one level above this one, reusing any earlier instance. The caps and
     * listener are reapplied on every open, so changes made between opens take effect.
     */
    private void loadAlbum() {
        if (this._context != null) {
            if (this._albumview == null) {
                this._albumview = new LFileChooserAlbumDirList(this._context);
            }
            if (this._albumview != null) {
                this._albumview.setMaxSeleteNumber(this._maxselectnumber);
                this._albumview.setMaxBrowserNumber(this._maxbrowernumber);
                this._albumview.setOnLFileChooserAlbumFinishListener(this);
                FrameworkManager.getInstance().showForm(this._context,
                        this._albumview, this.getFormLevel() + 1);
            }
        }
    }

    /**
     * Opens the file list form one level above this one. Suffixes, cap and listener are reapplied
     * on every open; the suffix list may still be null if none were added.
     */
    private void loadFiles() {
        if (this._context != null) {
            if (this._filelistview == null) {
                this._filelistview = new LFileChooserFileList(this._context);
            }
            if (this._filelistview != null) {
                this._filelistview.setSuffixList(this._filesuffixs);
                this._filelistview.setMaxNumber(this._maxselectnumber);
                this._filelistview
                        .setOnLFileChooserFileListFinishListener(this);
                FrameworkManager.getInstance().showForm(this._context,
                        this._filelistview, this.getFormLevel() + 1);
            }
        }
    }

    /**
     * Opens the camera form chosen by _cameraversions. Configuration is copied only when a form is
     * first built, so calling setQuality after the first open changes nothing for that form.
     */
    private void loadCamera() {
        try {
            if (1 == this._cameraversions) {
                if (this._cameraformview == null) {
                    this._cameraformview = new LCameraFormView(this.getContext());
                    if (this._cameraformview != null) {
                        this._cameraformview.setToFile(this._istofile, this._autoremove);
                        this._cameraformview.setPictureSize(_pictureWidth, _pictureHeight);
                        this._cameraformview.setQuality(this._quality);
                        this._cameraformview.setOnLCameraFormViewFinishListener(this);
                    }
                }
                if (this._cameraformview != null) {
                    FrameworkManager.getInstance().showForm(this.getContext(),
                            this._cameraformview, this.getFormLevel() + 1);
                }
            } else if (2 == this._cameraversions) {
                if (this._camera2form == null) {
                    this._camera2form = new LCamera2Form(this.getContext());
                    // Mask and format are passed only when set, leaving the camera form's own
                    // defaults otherwise. Quality, image size and cap are always passed.
                    if (this._camera2form != null) {
                        this._camera2form.setFaceEnable(this._faceenable);
                        this._camera2form.setCamera(this._lensFacing);
                        if (this._mask != null) {
                            this._camera2form.setMask(this._mask);
                        }
                        this._camera2form.setListener(this);
                        this._camera2form.setMaxNumber(this._maxselectnumber);
                        this._camera2form.setQuality(this._quality);
                        if (this._format != null) {
                            this._camera2form.setFormat(this._format);
                        }
                        this._camera2form.setImageSize(this._imageSize);
                    }
                }
                if (this._camera2form != null) {
                    FrameworkManager.getInstance().showForm(this.getContext(),
                            this._camera2form, this.getFormLevel() + 1);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Saves a bitmap into the app camera folder on external storage and returns its absolute path,
     * or null when the bitmap is null, the folder cannot be made or writing fails.
     */
    private String bitmapToFile(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                String filespath = FrameworkManager.getInstance().getAppdir() +
                        (this._autoremove ? "/Camera" : "/system/Camera");
                File files = new File(Environment.getExternalStorageDirectory().getPath(), filespath);
                // mkdirs may fail without an exception, so existence is checked again before
                // writing.
                if (!files.exists()) {
                    files.mkdirs();
                }
                if (files.exists()) {
                    String suffix = ".jpg";
                    if (this._format != null && CompressFormat.PNG == this._format) {
                        suffix = ".png";
                    }
                    // The name is a random UUID with hyphens removed, which gives 32 hex
                    // characters plus the suffix and makes collisions between captures negligible.
                    File file = new File(files,
                            UUID.randomUUID().toString().replace("-", "") + suffix);

                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(file));

                    // The compress format follows the suffix chosen above, so file name and
                    // content agree. PNG is lossless, so the quality value only matters for JPEG.
                    bitmap.compress(".png".equals(suffix) ? Bitmap.CompressFormat.PNG
                            : Bitmap.CompressFormat.JPEG, this._quality, bos);

                    bos.flush();
                    bos.close();

                    return file.getAbsolutePath();
                }
            } catch (Exception e) {

            } finally {

            }
        }
        return null;
    }

    /**
     * Formats a byte count with 1024-based units. Values above 100 drop the decimal, for example
     * 1536 gives "1.5 KB" and 150 × 1024 × 1024 gives "150 MB". Values below 1024 print as whole
     * bytes, such as "500 B".
     */
    private String convertFileSize(long size) {
        long kB = 1024;
        long mB = kB * 1024;
        long gB = mB * 1024;
        if (size >= gB) {
            return String.format(Locale.getDefault(), "%.1f GB",
                    (float) size / gB); // 1024 * 1024 * 1024 bytes = 1 GB
        } else if (size >= mB) {
            // The ">= mB" test already rules out gigabytes, so f lies in [1, 1024). The same holds
            // for kilobytes below.
            float f = (float) size / mB;
            return String.format(Locale.getDefault(), f > 100 ? "%.0f MB"
                    : "%.1f MB", f); // 1024 * 1024 bytes = 1 MB
        } else if (size >= kB) {
            float f = (float) size / kB;
            return String.format(Locale.getDefault(), f > 100 ? "%.0f KB"
                    : "%.1f KB", f); // 1024 bytes = 1 KB
        } else {
            return String.format(Locale.getDefault(), "%d B", size);
        }
    }

    /**
     * Switches the layout between its two states after a selection change. With items checked it
     * shows the confirm bar, count and total size and enlarges the strip; with none it restores
     * the 90 dp strip and the row column.
     */
    private void initImageUI() {
        try {
            if (this._imageAdapter != null) {
                List<LFileChooserData> list = this._imageAdapter.getChecked();
                if (list != null && list.size() > 0) {
                    if (this._confirmtv != null) {
                        // With a cap of 5 and 2 items checked the label reads "[2/5]". Without a
                        // cap it shows only the count, "[2]".
                        if (this._maxselectnumber > 0) {
                            this._confirmtv.setText("确定[" + list.size() + "/"
                                    + this._maxselectnumber + "]");
                        } else {
                            this._confirmtv.setText("确定[" + list.size() + "]");
                        }
                    }
                    // Resizing happens only on the switch from hidden to shown, so repeated checks
                    // do not re-lay out the strip. With all rows visible, _height is 265 and the
                    // strip becomes 205 dp tall.
                    if (View.GONE == this._okbody.getVisibility()) {
                        if (this._view != null && this._imagelistview != null) {
                            this._view.updateViewLayout(this._imagelistview,
                                    new LayoutParams(LayoutParams.MATCH_PARENT,
                                            (int) ((this._height - 50 - 10) * this
                                                    .getDensity())));
                        }
                        if (this._imageAdapter != null) {
                            this._imageAdapter.setSize(1, 180,
                                    this._height - 50 - 10);
                            this._imageAdapter.notifyDataSetChanged();
                        }
                        this._okbody.setVisibility(View.VISIBLE);
                    }
                    if (this._buttonbody.getVisibility() == View.VISIBLE) {
                        this._buttonbody.setVisibility(View.GONE);
                    }
                    // Sums the sizes MediaStore reported for each checked item rather than reading
                    // the files again.
                    long filesize = 0;
                    for (int i = 0; i < list.size(); i++) {
                        LFileChooserData data = list.get(i);
                        if (data != null) {
                            filesize += data.getFilesize();
                        }
                    }
                    if (this._sizeview != null) {
                        this._sizeview.setText(this.convertFileSize(filesize));
                    }
                } else {
                    if (this._confirmtv != null) {
                        this._confirmtv.setText("确定");
                    }
                    // Again only resizes on the actual transition, back to the 90 dp strip and the
                    // adapter's small item size.
                    if (this._okbody.getVisibility() == View.VISIBLE) {
                        this._okbody.setVisibility(View.GONE);
                        if (this._view != null && this._imagelistview != null) {
                            this._view.updateViewLayout(this._imagelistview,
                                    new LayoutParams(LayoutParams.MATCH_PARENT,
                                            (int) (90 * this.getDensity())));
                        }
                        if (this._imageAdapter != null) {
                            this._imageAdapter.setSize(0, 90, 120);
                            this._imageAdapter.notifyDataSetChanged();
                        }
                    }
                    if (View.GONE == this._buttonbody.getVisibility()) {
                        this._buttonbody.setVisibility(View.VISIBLE);
                    }
                    if (this._sizeview != null) {
                        this._sizeview.setText(null);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Queries MediaStore for files whose path ends in one of _titlesuffixs, newest first, and
     * keeps up to _titleitemcount that still exist on disk. Returns null when no suffixes are set,
     * nothing qualifies or the query throws. It runs on the query thread started by initImages.
     */
    public List<LFileChooserData> getDocumentListData() {
        ArrayList<LFileChooserData> list = null;
        Cursor cur = null;
        try {
            if (this._titlesuffixs != null && this._titlesuffixs.size() > 0) {
                String[] thumbColumns = {MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.DATA};

                // Builds "(_data LIKE ? or _data LIKE ? ...)" with one placeholder per suffix.
                // With the defaults the arguments are "%.jpg", "%.jpeg" and "%.png", so the
                // suffixes never enter the SQL text itself.
                StringBuilder suffixsql = new StringBuilder();
                String[] whereArgs = new String[this._titlesuffixs.size()];
                suffixsql.append("(");
                for (int i = 0; i < this._titlesuffixs.size(); i++) {
                    suffixsql.append(MediaStore.Files.FileColumns.DATA);
                    suffixsql.append(" LIKE ?");
                    whereArgs[i] = "%" + this._titlesuffixs.get(i);
                    if (i < this._titlesuffixs.size() - 1) {
                        suffixsql.append(" or ");
                    }
                }
                suffixsql.append(")");
                String where = suffixsql.toString();

                ContentResolver cr = this.getContext().getContentResolver();
                if (cr != null) {
                    cur = cr.query(
                            MediaStore.Files.getContentUri("external"),
                            thumbColumns,
                            where,
                            whereArgs,
                            MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                    if (cur != null) {
                        int n = 0;
                        // The count check comes first, so once _titleitemcount files are collected
                        // the cursor is not advanced again. A count of 0 or less collects nothing.
                        while (this._titleitemcount > n && cur.moveToNext()) {
                            String data = cur.getString(cur
                                    .getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            long filesize = cur.getLong(cur
                                    .getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                            if (!TextUtils.isEmpty(data)) {
                                // The type stored is the text after the last dot, so
                                // "/sdcard/a.JPG" gives "JPG". Paths without a dot are skipped
                                // before the count is touched.
                                int postion = data.lastIndexOf(".");
                                if (postion == -1) {
                                    continue;
                                }
                                String suffix = data.substring(postion + 1,
                                        data.length());
                                File file = new File(data);
                                // MediaStore rows can outlive their files, so only paths that
                                // exist as regular files are kept and counted.
                                if (file.exists() && file.isFile()) {
                                    if (list == null) {
                                        list = new ArrayList<LFileChooserData>();
                                    }
                                    if (list != null) {
                                        LFileChooserData fdata = new LFileChooserData();
                                        fdata.setType(suffix);
                                        fdata.setChecked(false);
                                        fdata.setFilepath(data);
                                        fdata.setFilesize(filesize);
                                        list.add(fdata);
                                    }
                                    n++;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Lframe", Log.getStackTraceString(e));
            // The finally block still closes the cursor after this early return.
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Resets the layout to the no-selection state and fills the strip off the UI thread. The query
     * result, which may be null, always comes back as message 1 so the handler thread applies it.
     */
    private void initImages() {
        if (this._view != null && this._imagelistview != null) {
            this._view.updateViewLayout(
                    this._imagelistview,
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) (90 * this.getDensity())));
        }
        if (this._okbody != null) {
            this._okbody.setVisibility(View.GONE);
        }
        if (this._buttonbody != null) {
            this._buttonbody.setVisibility(View.VISIBLE);
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                List<LFileChooserData> list = null;
                try {
                    list = getDocumentListData();
                } catch (Exception e) {

                } finally {
                    // _handler is read when the query finishes. If OnDestroy has cleared it by
                    // then, the result is dropped.
                    if (_handler != null) {
                        Message msg = _handler.obtainMessage();
                        if (msg != null) {
                            msg.what = 1;
                            msg.obj = list;
                            _handler.sendMessage(msg);
                        }
                    }

                }
            }
        }, "queryImage");
        t.start();
    }

    /**
     * Attaches this object as the listener for the strip and all four buttons when status is true,
     * and detaches them when false. OnDestroy uses false so views no longer call back into a
     * torn-down form.
     */
    private void regEvent(boolean status) {
        if (this._imagelistview != null) {
            this._imagelistview.setOnItemClickListener(status ? this : null);
        }
        if (this._phoneview != null) {
            this._phoneview.setOnClickListener(status ? this : null);
        }
        if (this._cameraview != null) {
            this._cameraview.setOnClickListener(status ? this : null);
        }
        if (this._fileview != null) {
            this._fileview.setOnClickListener(status ? this : null);
        }
        if (this._confirmview != null) {
            this._confirmview.setOnClickListener(status ? this : null);
        }
    }

    /**
     * Configures the process-wide ImageLoader with memory and disk caching, EXIF-aware display, a
     * 100-file disk cache and five loader threads. Errors are swallowed so the picker still builds
     * without it.
     */
    private void initImageLoader() {
        try {
            if (this._context != null) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (imageLoader != null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .considerExifParams(true).build();
                    ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                            this._context)
                            .diskCacheFileCount(100)
                            .threadPoolSize(5) // 线程池内加载的数量
                            .defaultDisplayImageOptions(options).build();
                    if (configuration != null) {
                        imageLoader.init(configuration);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Clearing leaves getDocumentListData returning null at once, so the strip stays empty until a
     * suffix is added again.
     */
    public void cleanTitleSuffixName() {
        if (this._titlesuffixs != null) {
            this._titlesuffixs.clear();
        }
    }

    /**
     * Empty names and duplicates are ignored. The name is matched as a path ending, so ".gif"
     * matches "x.gif", and "gif" would also match a path ending in "xgif".
     */
    public void addTitleSuffixName(String suffixname) {
        try {
            if (!TextUtils.isEmpty(suffixname) && this._titlesuffixs != null) {
                if (!this._titlesuffixs.contains(suffixname)) {
                    this._titlesuffixs.add(suffixname);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Takes effect on the next refresh, since the count is read only inside the query loop.
     */
    public void setTitleItemCount(int count) {
        this._titleitemcount = count;
    }

    public void cleanFileSuffixName() {
        if (this._filesuffixs != null) {
            this._filesuffixs.clear();
        }
    }

    /**
     * Creates the list lazily. Unlike addTitleSuffixName it does not reject empty names; only
     * duplicates are skipped.
     */
    public void addFileSuffixName(String suffixname) {
        try {
            if (this._filesuffixs == null) {
                this._filesuffixs = new ArrayList<>();
            }
            if (this._filesuffixs != null) {
                if (!this._filesuffixs.contains(suffixname)) {
                    this._filesuffixs.add(suffixname);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setFaceEnable(boolean enable){
        this._faceenable = enable;
    }

    /**
     * A value of 1 makes strip selection replace the current choice, a higher value rejects extra
     * picks with a toast, and 0 or less allows any number.
     */
    public void setMaxSeleteNumber(int number) {
        this._maxselectnumber = number;
    }

    public void setMaxBrowserNumber(int number) {
        this._maxbrowernumber = number;
    }

    public void setListener(OnLFileChooserListener listener) {
        this._listener = listener;
    }

    public void setOnLFileChooserFinishListener(
            OnLFileChooserFinishListener listener) {
        this._finishlistener = listener;
    }

    public void setPictureSize(int width, int height) {
        this._pictureWidth = width;
        this._pictureHeight = height;
    }

    /**
     * Writes the same field as setQuality, so whichever is called last wins.
     */
    public void setPictureQuality(int number) {
        this._quality = number;
    }

    public void setToFile(boolean istofile, boolean autoremove) {
        this._istofile = istofile;
        this._autoremove = autoremove;
    }

    /**
     * Read in init and getFormParameter, so it must be called before the form is shown to affect
     * the row or the height.
     */
    public void setFileBarVisible(boolean visible) {
        this._fileItemVisible = visible;
    }

    public void setCameraBarVisible(boolean visible) {
        this._cameraItemVisible = visible;
    }

    public void setAlbumsBarVisible(boolean visible) {
        this._albumsItemVisible = visible;
    }


    public void setTitleBarVisible(boolean visible) {
        this._imageItemVisible = visible;
    }

    /**
     * Must be 1 or 2 for the camera row to open anything, and has to be set before the first
     * camera open to pick the form.
     */
    public void setCameraVersions(int versions) {
        this._cameraversions = versions;
    }

    public void setMask(LCamera2IMask mask) {
        this._mask = mask;
    }

    /**
     * Used for camera compression and for bitmapToFile, and shared with setPictureQuality.
     */
    public void setQuality(int quality) {
        this._quality = quality;
    }

    public void setFormat(CompressFormat format) {
        this._format = format;
    }

    public void setImageSize(double size) {
        this._imageSize = size;
    }

    public void setCamera(int _lensFacing) {
        this._lensFacing = _lensFacing;
    }

    @Override
    public void refreshByTime() {

    }

    /**
     * Builds the whole view tree and creates the Handler on the calling thread, then wires events.
     * It reads the visibility flags only here, and _okbody starts hidden, so the first layout
     * shows the row column.
     */
    @Override
    public void init() {
        try {
            this._handler = new Handler(this);
            if (this._context != null) {
                this._view = new LinearLayout(this._context);
                if (this._view != null) {
                    this._view.setOrientation(LinearLayout.VERTICAL);
                    this._view.setBackgroundColor(Color.parseColor("#f3f2f2"));

                    // The strip starts at 90 dp, the same height initImages and initImageUI
                    // restore when nothing is selected.
                    this._imagelistview = new LHorizontalListView(this._context);
                    if (this._imagelistview != null) {
                        LayoutParams params = new LayoutParams(
                                LayoutParams.MATCH_PARENT, (int) (90 * this.getDensity()));
                        this._imagelistview.setLayoutParams(params);
                        this._imageAdapter = new LFileChooserImageAdapter(this._context);
                        if (this._imageAdapter != null) {
                            this._imagelistview.setAdapter(this._imageAdapter);
                        }
                        this._imagelistview.setVisibility(this._imageItemVisible ? View.VISIBLE : View.GONE);
                        this._view.addView(this._imagelistview);
                    }

                    this._okbody = new LinearLayout(this._context);
                    if (this._okbody != null) {
                        LayoutParams params = new LayoutParams(
                                LayoutParams.MATCH_PARENT, (int) (50 * this.getDensity()));
                        this._okbody.setLayoutParams(params);
                        this._okbody.setPadding((int) (10 * this.getDensity()), 0, (int) (10 * this.getDensity()), 0);
                        this._okbody.setOrientation(LinearLayout.HORIZONTAL);
                        this._okbody.setGravity(Gravity.CENTER);
                        this._okbody.setVisibility(View.GONE);

                        this._sizeview = new TextView(this._context);
                        if (this._sizeview != null) {
                            // Zero width with weight 1 lets the size text take whatever the fixed
                            // 80 dp confirm button leaves.
                            LayoutParams params2 = new LayoutParams(
                                    0,
                                    LayoutParams.WRAP_CONTENT);
                            params2.weight = 1;
                            this._sizeview.setLayoutParams(params2);
                            this._sizeview.setGravity(Gravity.CENTER);
                            this._sizeview.setTextSize(UIManager.getInstance().FontSize10);
                            this._sizeview.setTextColor(Color.parseColor("#2f2f2f"));
                            this._okbody.addView(this._sizeview);
                        }

                        this._confirmview = new LBorderLinearLayout(this._context);
                        if (this._confirmview != null) {
                            LayoutParams params2 = new LayoutParams(
                                    (int) (80 * this.getDensity()),
                                    (int) (36 * this.getDensity()));
                            this._confirmview.setLayoutParams(params2);
                            this._confirmview.setGravity(Gravity.CENTER);
                            this._confirmview.setFilletRadius(4);
                            this._confirmview.setBackgroundColor(Color.WHITE);
                            this._confirmview.setBorderColor(Color.parseColor("#239ff4"));
                            this._confirmview.setStrokeWidth(0.4f);
                            this._confirmview.setBorderVisibility(true, true, true, true);

                            this._confirmtv = new TextView(this._context);
                            if (this._confirmtv != null) {
                                LayoutParams params3 = new LayoutParams(
                                        LayoutParams.WRAP_CONTENT,
                                        LayoutParams.WRAP_CONTENT);
                                this._confirmtv.setLayoutParams(params3);
                                this._confirmtv.setTextSize(UIManager.getInstance().FontSize14);
                                this._confirmtv.setTextColor(Color.parseColor("#239ff4"));
                                this._confirmtv.setText("确定");
                                this._confirmview.addView(this._confirmtv);
                            }

                            this._okbody.addView(this._confirmview);
                        }
                        this._view.addView(this._okbody);
                    }

                    // Each of the three rows is 45 dp plus a 10 dp top margin, which is where the
                    // 55 per row in getFormParameter comes from.
                    this._buttonbody = new LinearLayout(this._context);
                    if (this._buttonbody != null) {
                        this._buttonbody.setOrientation(LinearLayout.VERTICAL);

                        this._phoneview = new LBorderLinearLayout(this._context);
                        if (this._phoneview != null) {
                            LayoutParams params = new LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    (int) (45 * this.getDensity()));
                            params.setMargins(0, (int) (10 * this.getDensity()), 0, 0);
                            this._phoneview.setLayoutParams(params);
                            this._phoneview.setOrientation(LinearLayout.HORIZONTAL);
                            this._phoneview.setBorderVisibility(false, false, false, false);
                            this._phoneview.setBackgroundColor(Color.WHITE);
                            this._phoneview.setBorderColor(Color.parseColor("#239ff4"));
                            this._phoneview.setStrokeWidth(0.4f);
                            this._phoneview.setGravity(Gravity.CENTER_VERTICAL);
                            this._phoneview.setVisibility(this._albumsItemVisible ? View.VISIBLE : View.GONE);

                            LRoundView image = new LRoundView(this._context);
                            LayoutParams params2 = new LayoutParams(
                                    (int) (16 * this.getDensity()),
                                    (int) (16 * this.getDensity()));
                            params2.setMargins((int) (10 * this.getDensity()), 0, 0, 0);
                            image.setLayoutParams(params2);
                            image.setPaintStyle(Paint.Style.STROKE);
                            image.setColor(Color.GRAY);
                            image.setStrokeWidth(0.6f);
                            this._phoneview.addView(image);

                            TextView text = new TextView(this._context);
                            LayoutParams params3 = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            params3.setMargins((int) (10 * this.getDensity()), 0,
                                    0, 0);
                            text.setLayoutParams(params3);
                            text.setTextSize(UIManager.getInstance().FontSize14);
                            text.setTextColor(Color.parseColor("#2f2f2f"));
                            text.setText("相册");
                            this._phoneview.addView(text);
                            this._buttonbody.addView(this._phoneview);
                        }

                        this._cameraview = new LBorderLinearLayout(
                                this._context);
                        if (this._cameraview != null) {
                            LayoutParams params = new LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    (int) (45 * this.getDensity()));
                            params.setMargins(0, (int) (10 * this.getDensity()), 0, 0);
                            this._cameraview.setLayoutParams(params);
                            this._cameraview
                                    .setOrientation(LinearLayout.HORIZONTAL);
                            this._cameraview.setBorderVisibility(false, false,
                                    false, false);
                            this._cameraview.setBackgroundColor(Color.WHITE);
                            this._cameraview.setBorderColor(Color
                                    .parseColor("#239ff4"));
                            this._cameraview.setStrokeWidth(0.4f);
                            this._cameraview
                                    .setGravity(Gravity.CENTER_VERTICAL);
                            this._cameraview.setVisibility(this._cameraItemVisible ? View.VISIBLE : View.GONE);

                            LRoundView image = new LRoundView(
                                    this._context);
                            LayoutParams params2 = new LayoutParams(
                                    (int) (16 * this.getDensity()),
                                    (int) (16 * this.getDensity()));
                            params2.setMargins(
                                    (int) (10 * this.getDensity()), 0, 0, 0);
                            image.setLayoutParams(params2);
                            image.setPaintStyle(Style.STROKE);
                            image.setColor(Color.GRAY);
                            image.setStrokeWidth(0.6f);
                            this._cameraview.addView(image);

                            TextView text = new TextView(this._context);
                            LayoutParams params3 = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            params3.setMargins((int) (10 * this.getDensity()), 0,
                                    0, 0);
                            text.setLayoutParams(params3);
                            text.setTextSize(UIManager.getInstance().FontSize14);
                            text.setTextColor(Color.parseColor("#2f2f2f"));
                            text.setText("拍照");
                            this._cameraview.addView(text);
                            this._buttonbody.addView(this._cameraview);
                        }

                        this._fileview = new LBorderLinearLayout(this._context);
                        if (this._fileview != null) {
                            LayoutParams params = new LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    (int) (45 * this.getDensity()));
                            params.setMargins(0, (int) (10 * this.getDensity()), 0, 0);
                            this._fileview.setLayoutParams(params);
                            this._fileview
                                    .setOrientation(LinearLayout.HORIZONTAL);
                            this._fileview.setBorderVisibility(false, false,
                                    false, false);
                            this._fileview.setBackgroundColor(Color.WHITE);
                            this._fileview.setBorderColor(Color
                                    .parseColor("#239ff4"));
                            this._fileview.setStrokeWidth(0.4f);
                            this._fileview.setGravity(Gravity.CENTER_VERTICAL);
                            this._fileview.setVisibility(this._fileItemVisible ? View.VISIBLE : View.GONE);

                            LRoundView image = new LRoundView(
                                    this._context);
                            LayoutParams params2 = new LayoutParams(
                                    (int) (16 * this.getDensity()),
                                    (int) (16 * this.getDensity()));
                            params2.setMargins(
                                    (int) (10 * this.getDensity()), 0, 0, 0);
                            image.setLayoutParams(params2);
                            image.setPaintStyle(Style.STROKE);
                            image.setColor(Color.GRAY);
                            image.setStrokeWidth(0.6f);
                            this._fileview.addView(image);

                            TextView text = new TextView(this._context);
                            LayoutParams params3 = new LayoutParams(
                                    LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            params3.setMargins((int) (10 * this.getDensity()), 0,
                                    0, 0);
                            text.setLayoutParams(params3);
                            text.setTextSize(UIManager.getInstance().FontSize14);
                            text.setTextColor(Color.parseColor("#2f2f2f"));
                            text.setText("文件");
                            this._fileview.addView(text);
                            this._buttonbody.addView(this._fileview);
                        }
                        // Any exception while building leaves the views made so far in place.
                        // regEvent skips the ones that are null.
                        this._view.addView(this._buttonbody, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
            this.regEvent(true);
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Detaches listeners before clearing references, then destroys the child forms this object
     * created so they release their own views.
     */
    @Override
    public void OnDestroy() {
        this.regEvent(false);
        this._imagelistview = null;
        this._okbody = null;
        this._sizeview = null;
        this._confirmview = null;
        this._confirmtv = null;
        this._buttonbody = null;
        this._phoneview = null;
        this._cameraview = null;
        this._fileview = null;
        if (this._cameraformview != null) {
            this._cameraformview.OnDestroy();
            this._cameraformview = null;
        }
        if (this._filelistview != null) {
            this._filelistview.OnDestroy();
            this._filelistview = null;
        }
        if (this._albumview != null) {
            this._albumview.OnDestroy();
            this._albumview = null;
        }
        this._handler = null;
        this._finishlistener = null;
        this._listener = null;
        this._view = null;
        super.OnDestroy();
    }

    /**
     * Computes _height in dp from the visible parts as a side effect: 100 for the strip and 55 per
     * row. With all four visible it is 265, and it never goes below 140. The returned parameters
     * anchor the form full-width at the bottom with wrap-content height.
     */
    @Override
    public FormParameter getFormParameter() {
        try {
            this._height = 0;
            if (this._imageItemVisible) {
                this._height += 100;
            }
            if (this._albumsItemVisible) {
                this._height += 55;
            }
            if(this._cameraItemVisible){
                this._height += 55;
            }
            if (this._fileItemVisible) {
                this._height += 55;
            }
            if (this._height < 140) {
                this._height = 140;
            }
            FormParameter f = new FormParameter();
            f.setWidth(LayoutParams.MATCH_PARENT);
            f.setHeight(LayoutParams.WRAP_CONTENT);
            f.setGravity(Gravity.BOTTOM);
            f.setAlpha(0);
            return f;
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    @Override
    public View getView() {
        return this._view;
    }

    /**
     * Each refresh resets the layout and re-runs the recent-files query.
     */
    @Override
    public void refresh() {
        this.initImages();
    }

    /**
     * The confirm button closes the form first and then reports the checked paths to both
     * listeners, but only if at least one path exists. The other buttons open their child forms.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v != null) {
                if (v == this._confirmview) {
                    this.closeForm(false);
                    if (this._finishlistener != null || this._listener != null) {
                        List<String> files = null;
                        if (this._imageAdapter != null) {
                            List<LFileChooserData> list = this._imageAdapter
                                    .getChecked();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (files == null) {
                                        files = new ArrayList<String>();
                                    }
                                    if (files != null) {
                                        // Paths keep the adapter's checked order, so listeners get
                                        // them in that order.
                                        files.add(list.get(i).getFilepath());
                                    }
                                }
                            }
                        }
                        if (files != null && files.size() > 0) {
                            if (this._finishlistener != null) {
                                this._finishlistener.onLFileChooserFinish(files);
                            }
                            if (this._listener != null) {
                                this._listener
                                        .onLFileChooserImageFinish(files);
                            }
                        }
                    }
                } else if (v == this._phoneview) {
                    this.loadAlbum();
                } else if (v == this._cameraview) {
                    this.loadCamera();
                } else if (v == this._fileview) {
                    this.loadFiles();
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Runs on the thread that created the Handler in init. Returning false leaves the message open
     * to any default handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg != null) {
                if (msg.what == 0) {
                    if (this._imagelistview != null && this._imageAdapter != null) {
                        // Message 0 scrolls the strip to the offset the adapter computes for the
                        // just-checked position in arg1.
                        this._imagelistview.scrollTo(this._imageAdapter.getWidthAll(msg.arg1));
                    }
                } else if (1 == msg.what) {
                    if (msg.obj != null) {
                        if (msg.obj instanceof List) {
                            List<LFileChooserData> list = (List<LFileChooserData>) msg.obj;
                            // An empty or null result leaves the adapter's current data as it is.
                            if (list != null && list.size() > 0 && this._imageAdapter != null) {
                                this._imageAdapter.setData(list);
                                this._imageAdapter.notifyDataSetChanged();
                            }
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
     * Toggles the tapped item under the selection cap. With cap 3 and three checked, tapping an
     * unchecked item shows a toast and does nothing. With cap 1 the old choice is cleared first,
     * so the tap replaces it. Tapping a checked item always unchecks it.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        try {
            if (this._imageAdapter != null) {
                Object item = this._imageAdapter.getItem(position);
                if (item != null) {
                    if (item instanceof LFileChooserData) {
                        List<LFileChooserData> list = this._imageAdapter.getChecked();
                        if (this._maxselectnumber > 0) {
                            if (list != null && list.size() >= this._maxselectnumber &&
                                    !((LFileChooserData) item).getChecked()) {
                                if (1 < this._maxselectnumber) {
                                    if (this._context != null) {
                                        Toast.makeText(this._context, "已超出最大选择数", Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                } else {
                                    this._imageAdapter.cleanChecked();
                                }
                            }
                        }
                        ((LFileChooserData) item)
                                .setChecked(!((LFileChooserData) item)
                                        .getChecked());
                        this._imageAdapter.notifyDataSetChanged();
                        // Called after the toggle so the count, size text and layout reflect the
                        // new state.
                        this.initImageUI();
                        // The scroll is posted rather than done at once, giving the adapter change
                        // and layout switch above a chance to apply first.
                        if (((LFileChooserData) item).getChecked() && this._handler != null) {
                            Message msg = this._handler.obtainMessage();
                            if (msg != null) {
                                msg.what = 0;
                                msg.arg1 = position;
                                this._handler.sendMessage(msg);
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
     * Finishes a first-camera capture. The finish listener is called only for a non-empty path,
     * while the detailed listener always gets the bitmap and path lists, either of which may be
     * null.
     */
    @Override
    public void onLCameraFormViewFinish(Bitmap bitmap, String filepath) {
        try {
            this.closeForm(false);
            List<String> files = null;
            if (filepath != null && !"".equals(filepath)) {
                files = new ArrayList<>();
                files.add(filepath);
                if (this._finishlistener != null) {
                    this._finishlistener.onLFileChooserFinish(files);
                }
            }

            if (this._listener != null) {
                List<Bitmap> bitmaps = null;
                if (bitmap != null) {
                    bitmaps = new ArrayList<>();
                    bitmaps.add(bitmap);
                }
                this._listener.onLFileChooserCameraFinish(bitmaps, files);
            }
        } catch (Exception e) {

        } finally {
            // The bitmap is recycled after listeners return, so they must copy it or finish with
            // it inside the callback.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The file list result goes to the finish listener and to onLFileChooserFileFinish. An empty
     * or null list closes the form without notifying anyone.
     */
    @Override
    public void onLFileChooserFileListFinish(List<String> files) {
        try {
            this.closeForm(false);
            if (files != null && files.size() > 0) {
                if (this._finishlistener != null) {
                    this._finishlistener.onLFileChooserFinish(files);
                }
                if (this._listener != null) {
                    this._listener.onLFileChooserFileFinish(files);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Album picks are reported through onLFileChooserImageFinish, the same method the strip's
     * confirm button uses.
     */
    @Override
    public void onLFileChooserAlbumFinish(List<String> files) {
        try {
            this.closeForm(false);
            if (files != null && files.size() > 0) {
                if (this._finishlistener != null) {
                    this._finishlistener.onLFileChooserFinish(files);
                }
                if (this._listener != null) {
                    this._listener.onLFileChooserImageFinish(files);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Finishes a second-camera capture. With bitmaps and _istofile set, each bitmap is saved and
     * its path collected. Entries can be null where saving failed, and the list stays null when
     * _istofile is false. With no bitmaps only the finish listener hears, with null.
     */
    @Override
    public void onLCamera2FormFinish(List<Bitmap> bitmaps) {
        try {
            this.closeForm(false);
            List<String> files = null;
            if (bitmaps != null && bitmaps.size() > 0) {
                if (this._istofile) {
                    if (this._listener != null || this._finishlistener != null) {
                        // Files are written only when some listener will receive them, so nothing
                        // is saved when no listener is set.
                        files = new ArrayList<>();
                        for (int i = 0; i < bitmaps.size(); i++) {
                            files.add(this.bitmapToFile(bitmaps.get(i)));
                        }
                    }
                }
                if (this._finishlistener != null) {
                    this._finishlistener.onLFileChooserFinish(files);
                }
                if (this._listener != null) {
                    this._listener.onLFileChooserCameraFinish(bitmaps, files);
                }
            } else {
                if (this._finishlistener != null) {
                    this._finishlistener.onLFileChooserFinish(null);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void onLCamera2FormTakePicture(Bitmap bitmap) {

    }

    /**
     * Request id -10 tells the finish listener the chooser ended with no paths. Every request
     * returns null.
     */
    @Override
    public Object onLFMsg(int reqid, Object... params) {
        if (-10 == reqid) {
            if (_finishlistener != null) {
                _finishlistener.onLFileChooserFinish(null);
            }
        }
        return null;
    }

    /**
     * Receives results from every route: strip, album, file list and both cameras. Paths may be
     * null, for a message -10 or an empty second-camera result.
     */
    public interface OnLFileChooserFinishListener {
        public void onLFileChooserFinish(List<String> paths);
    }

    /**
     * Per-route results: file list picks, image picks from the strip or album, and camera captures
     * with their bitmaps and any saved paths.
     */
    public interface OnLFileChooserListener {
        public void onLFileChooserFileFinish(List<String> paths);

        public void onLFileChooserImageFinish(List<String> paths);

        public void onLFileChooserCameraFinish(List<Bitmap> bitmaps, List<String> paths);
    }
}
