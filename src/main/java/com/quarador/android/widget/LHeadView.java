/*
 * Shows the signed-in user's round head icon with their name and department below it, and lets a
 * tap replace that icon. The constructor builds the child views, makes sure both local tables
 * exist and paints whatever is cached in them through load(). It then starts request() on a
 * background task, which fetches the address-book entry by login name, rewrites the local rows and
 * downloads a changed photo. A tap opens a file chooser; a camera shot goes straight to upload(),
 * and a picked image first passes through a crop form. Worker threads never touch views: they post
 * what codes to _handler, and handleMessage() reloads, shows the new bitmap or toasts a failure on
 * the handler's thread.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 用户的头像组件
 */
public class LHeadView extends LinearLayout implements Handler.Callback, View.OnClickListener, LFileChooser.OnLFileChooserListener, LImageCutForm.LImageCutFormListener {

    /**
     * Round icon view; its bitmap comes from the cached icon row, the default icon or a freshly
     * uploaded picture.
     */
    private LHeadIconView _imageview = null;
    /**
     * Name and department labels start as GONE and only become visible once a non-empty text is
     * set.
     */
    private TextView _nameview = null;
    private TextView _depview = null;

    /**
     * Screen density from FrameworkManager, used to turn dp sizes into pixels in init().
     */
    private float _density = 1.0f;
    /**
     * Created in the constructor with this view as callback, so worker threads report back through
     * handleMessage() on the constructing thread's looper.
     */
    private Handler _handler = null;

    /**
     * Login name of the current user; load() and request() both do nothing while it is empty.
     */
    private String _username = null;
    /**
     * Both are filled by request() from the server entry and read by upload() when it has to
     * create a new icon row; before request() has stored them they are null.
     */
    private String _userid = null;
    private String _addressid = null;

    /**
     * Form level, picture quality, picture format and size limit are only read in onClick() and
     * onLImageCutFormFinish's opener, so changes apply to the next chooser or crop form opened.
     */
    private int _formlevel = 0;
    private int _quality = 100;
    private Bitmap.CompressFormat _format = null;
    private double _imageSize = 0;

    /**
     * Order matters: views must exist before load() fills them, tables must exist before it
     * queries them, and _username must be set before load() and request() check it.
     */
    public LHeadView(Context context) {
        super(context);

        // The handler has to exist before request() is started, because the background task posts
        // to it in its finally block.
        _handler = new Handler(this);

        init();
        createTables();

        _username = Global.getInstance().getUserflag();

        // Paints the cached data at once; request() later triggers a second load() once the server
        // data has been stored.
        load();
        request();
    }

    /**
     * Builds a vertical, centred stack of icon, name and department; any exception stops the build
     * quietly, leaving later steps to skip null views.
     */
    private void init() {
        try {
            FrameworkManager fm = FrameworkManager.getInstance();
            _density = fm.getDensity();

            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);

            _imageview = new LHeadIconView(getContext());
            if (null != _imageview) {
                // Icon is 90 dp square with an 8 dp gap below; at density 2.0 that is 180 by 180
                // px with a 16 px bottom margin.
                LayoutParams layoutParams = new LayoutParams((int) (90.0f * _density), (int) (90.0f * _density));
                layoutParams.setMargins(0, 0, 0, (int) (8.0f * _density));
                _imageview.setLayoutParams(layoutParams);
                addView(_imageview);
            }

            _nameview = new TextView(getContext());
            if (null != _nameview) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                _nameview.setLayoutParams(layoutParams);
                _nameview.setTextSize(UIManager.getInstance().FontSize16);
                _nameview.setTextColor(Color.WHITE);
                _nameview.setVisibility(View.GONE);
                addView(_nameview);
            }

            _depview = new TextView(getContext());
            if (null != _depview) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                _depview.setLayoutParams(layoutParams);
                _depview.setTextSize(UIManager.getInstance().FontSize16);
                _depview.setTextColor(Color.WHITE);
                _depview.setVisibility(View.GONE);
                addView(_depview);
            }

            // The whole view, not only the icon, becomes the tap target that opens the chooser.
            regEvent(true);

        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * Passing false removes the click listener again.
     */
    private void regEvent(boolean isreg) {
        setOnClickListener(isreg ? this : null);
    }

    /**
     * 创建数据库的表
     */
    private void createTables() {
        // Runs before any query so that reads on a first launch find empty tables instead of
        // failing; errors are swallowed.
        try {
            LDBHelper.createTable(getContext(), addressTable.class);
            LDBHelper.createTable(getContext(), addressHeadIconTable.class);
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 获取通讯录的表信息
     *
     * @param username 用户名。登录名
     * @param addrid   通讯录id
     * @return 返回信息。
     */
    private addressTable getAddressTableById(String username, String addrid) {
        try {
            // Both keys are required; an empty user name or address-book id returns null without
            // touching the database.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(addrid)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
                if (null != qb) {
                    // Matches the address-book id and the login name kept in other0, so a row
                    // belongs to one entry for one login.
                    qb.where().eq("addressbookid", addrid).and().eq("other0", username);
                    addressTable info = LDBHelper.queryForFirst(getContext(), addressTable.class, qb.prepare());
                    if (null != info) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * 获取数据库中已存在的信息
     */
    private addressTable getTable() {
        try {
            if (!TextUtils.isEmpty(_username)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
                if (null != qb) {
                    // Only type 1 rows count, limited to the signed-in user's id and login; if
                    // user info is missing the exception is caught and null is returned.
                    qb.where().eq("type", 1).and().eq("userid", Global.getInstance().getUserInfo().getUserid()).and().eq("other0", _username);
                    addressTable info = LDBHelper.queryForFirst(getContext(), addressTable.class, qb.prepare());
                    if (null != info) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * 获取数据库中已存在的信息 通过用户ID获取数据
     */
    private addressHeadIconTable getHeadIconByUserId(String userid) {
        try {
            if (!TextUtils.isEmpty(userid)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
                if (null != qb) {
                    // Returns the first row for this user id, with no ordering, so with several
                    // rows which one comes back is up to the database.
                    qb.where().eq("userid", userid);
                    addressHeadIconTable temp = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
                    if (null != temp) {
                        return temp;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * 获取数据库中已存在的信息 通过用户名获取最新 的数据
     */
    private addressHeadIconTable getHeadIconTableByName(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
                if (null != qb) {
                    qb.where().eq("name", name);
                    // Sorted by creattime descending, so the row created most recently for this
                    // name is the one returned.
                    qb.orderBy("creattime", false);
                    addressHeadIconTable temp = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
                    if (null != temp) {
                        return temp;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * 获取数据库中已存在的信息 通过用户名获取最新 的数据
     */
    private addressHeadIconTable getHeadIconTablesByName(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
                if (null != qb) {
                    qb.where().eq("name", name);
                    // Same newest-first rule; upload() and request() use this lookup to pick the
                    // row they overwrite.
                    qb.orderBy("creattime", false);
                    addressHeadIconTable temp = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
                    if (null != temp) {
                        return temp;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * 上传服务器端
     */
    private void upload(final Bitmap bitmap) {
        // A null bitmap ends here, so no background task and no handler message are produced.
        if (null == bitmap) {
            return;
        }

        // Network and database work run on the framework's task runner; results come back only
        // through _handler.
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registers the cluster client under the key used on the next line before
                    // fetching it.
                    Global.getInstance().addClient("leap-cluster", "leap", FrameworkManager.getInstance().getClusterServerUrl());
                    LEAPServiceClient client = Global.getInstance().getClient("leap-cluster");
                    if (null != client) {
                        // A random UUID without dashes gives a 32 character file name, plus
                        // ".png", so each upload gets a new server file.
                        String strP32 = UUID.randomUUID().toString().replace("-", "");
                        strP32 += ".png";
                        if (!TextUtils.isEmpty(strP32)) {
                            // The bitmap is sent as PNG at quality 100; the returned string is the
                            // stored file's URL and an empty one ends the upload with no message.
                            String strurl = client.uploadBitmap(bitmap, strP32, Bitmap.CompressFormat.PNG, 100, "rt=o&path=AddressBookPhoto");
                            if (!TextUtils.isEmpty(strurl)) {
                                //更新云端的数据,更新服务器数据库通讯录内容。
                                Boolean b = (Boolean) Global.getInstance().call("app_updatePhoneBook", Boolean.class, Global.getInstance().getUserInfo().getUserid(), strurl);

                                // The local copy and the UI change only after the server reports
                                // true; a null or false result stores nothing and sends no
                                // message.
                                if (null != b) {
                                    if (true == b.booleanValue()) {
                                        //更新本地数据库的内容。
                                        ByteArrayOutputStream bais = new ByteArrayOutputStream();
                                        // PNG is lossless, so the quality value of 100 has no
                                        // effect on the bytes cached locally.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bais);
                                        byte[] temp = bais.toByteArray();
                                        bais.close();

                                        if (null != temp) {
                                            // Overwrites the newest icon row for the login name; a
                                            // new row takes its address-book and user ids from
                                            // what request() last stored.
                                            addressHeadIconTable btable = getHeadIconTablesByName(_username);
                                            if (null == btable) {
                                                btable = new addressHeadIconTable();
                                                btable.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                                                btable.setAddressbookid(_addressid);
                                                btable.setUserid(_userid);
                                                btable.setName(_username);
                                                btable.setCreattime(new Date());
                                            }

                                            if (null != btable) {
                                                btable.setIcon(temp);
                                                LDBHelper.createOrUpdate(getContext(), addressHeadIconTable.class, btable);
                                            }
                                        }

                                        //通知UI
                                        if (null != _handler) {
                                            Message msg = _handler.obtainMessage();
                                            if (null != msg) {
                                                // What 3 makes handleMessage() show this bitmap in
                                                // the icon view.
                                                msg.what = 3;
                                                msg.obj = bitmap;
                                                _handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in upload, server call or local write ends in the failure
                    // toast.
                    if (null != _handler) {
                        _handler.sendEmptyMessage(-1);
                    }
                } finally {

                }
            }
        });
    }

    /**
     * 向云端请求头像。，异步的。
     */
    private void request() {
        // Without a login name there is nothing to look up, so no task runs and no reload message
        // is sent.
        if (TextUtils.isEmpty(_username)) {
            return;
        }
        // Runs off the UI thread; the finally block always posts what 0, so load() repaints from
        // the database whether or not this fetch worked.
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looks up the server address-book entry by login name; a null result skips
                    // every local write.
                    EntityBean addressbook = (EntityBean) Global.getInstance().call("studio_searchAddressbookByLoginName", EntityBean.class, _username);
                    if (null != addressbook) {
                        // Kept in fields so a later upload() can fill a new icon row.
                        _addressid = addressbook.getString("id");
                        _userid = addressbook.getString("userid", "");

                        // A cached type 1 row is deleted when it has no address-book id, or when
                        // the server now returns a different one for this login.
                        addressTable info = getTable();
                        if (null != info) {
                            if (TextUtils.isEmpty(info.getAddressbookid())) {
                                LDBHelper.delete(getContext(), addressTable.class, info);
                            } else {
                                if (!TextUtils.isEmpty(addressbook.getString("id"))) {
                                    if (!info.getAddressbookid().equals(addressbook.getString("id"))) {
                                        LDBHelper.delete(getContext(), addressTable.class, info);
                                    }
                                }
                            }
                        }

                        // With a server id the row is looked up again by id and login, so an
                        // existing matching row is updated instead of duplicated.
                        if (!TextUtils.isEmpty(addressbook.getString("id"))) {
                            info = getAddressTableById(_username, addressbook.getString("id"));
                        }
                        // No stored row yet: a new one gets a random 32 character id.
                        if (null == info) {
                            info = new addressTable();
                            info.setId(UUID.randomUUID().toString().replace("-", ""));
                        }

                        if (null != info) {
                            // Missing server values mostly become empty strings through the
                            // default argument; name, department and photo have no default.
                            info.setAddressbookid(addressbook.getString("id", ""));
                            info.setUserid(addressbook.getString("userid", ""));
                            info.setName(addressbook.getString("name"));
                            info.setType(1);
                            info.setMobile(addressbook.getString("mobilephone", ""));
                            info.setTel(addressbook.getString("officephone", ""));
                            info.setEmail(addressbook.getString("email", ""));
                            // other0 holds the login name that getTable() and
                            // getAddressTableById() filter on.
                            info.setOther0(_username);
                            // other1 holds the short pinyin of the display name, for example the
                            // first letters of each syllable.
                            info.setOther1(PinyinHelper.getShortPinyin(addressbook.getString("name")));
                            info.setDepartmentid(addressbook.getString("orgid", ""));
                            info.setDepartment(addressbook.getString("postname"));
                            info.setCreattime(new Date());

                            // Inserts the row when its id is new, otherwise updates it.
                            LDBHelper.createOrUpdate(getContext(), addressTable.class, info);
                        }
                        // The icon is only refreshed for entries with a user id and a non-empty
                        // photo path.
                        if (!TextUtils.isEmpty(info.getUserid())) {
                            if (!TextUtils.isEmpty(addressbook.getString("photo"))) {
                                // Looks up the icon row by display name, matching the name load()
                                // later uses to find it.
                                addressHeadIconTable btable = getHeadIconTablesByName(info.getName());
                                if (null == btable) {
                                    btable = new addressHeadIconTable();
                                    btable.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                                }

                                if (null != btable) {
                                    btable.setAddressbookid(info.getAddressbookid());
                                    btable.setUserid(info.getUserid());
                                    btable.setName(info.getName());
                                    btable.setCreattime(new Date());

                                    if (!TextUtils.isEmpty(addressbook.getString("photo"))) {
                                        String strurl = FrameworkManager.getInstance().getClusterServerUrl() + addressbook.getString("photo");

                                        // Downloads only when there are no cached bytes, no stored
                                        // URL, or the URL differs; an unchanged photo costs no
                                        // network traffic.
                                        if (null == btable.getIcon() || TextUtils.isEmpty(btable.getIconurl()) || !strurl.equals(btable.getIconurl())) {
                                            btable.setIconurl(strurl);
                                            byte[] temp = Global.getInstance().download(btable.getIconurl());
                                            // Downloads over 64 KiB are shrunk by zipIcon(); a
                                            // failed download keeps the old bytes.
                                            if (null != temp && MAX_SIZE < temp.length) {
                                                temp = zipIcon(temp);
                                            }
                                            if (null != temp) {
                                                btable.setIcon(temp);
                                            }
                                        }
                                    }

                                    // The row is saved even when no download happened, which
                                    // refreshes its ids, name and creattime.
                                    LDBHelper.createOrUpdate(getContext(), addressHeadIconTable.class, btable);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // Reaches handleMessage() on the handler's thread, where load() reads the rows
                    // written above.
                    if (null != _handler) {
                        _handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * 64 × 1024 = 65536 bytes; larger downloads go through zipIcon().
     */
    private static final int MAX_SIZE = 64 * 1024;

    //压缩图像
    private byte[] zipIcon(byte[] bicon) {
        // Returns the input bytes unchanged when they are null, cannot be decoded, need no
        // downsampling or any step fails.
        if (null != bicon) {
            ByteArrayOutputStream bais = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass only reads width and height into options, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bicon, 0, bicon.length, options);

                // Targets about 256 px; a 1024 × 768 image gets a factor of 4 and decodes to about
                // 256 × 192.
                options.inSampleSize = calculateInSampleSize(options, 256, 256);
                // A factor of 1 means no shrinking, so the original bytes are kept instead of
                // being re-encoded.
                if (1 == options.inSampleSize) {
                    return bicon;
                }

                options.inJustDecodeBounds = false;
                options.inScaled = true;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bicon, 0, bicon.length, options);
                if (null != bitmap) {
                    bais = new ByteArrayOutputStream();
                    // Re-encodes as PNG, and the bitmap is recycled straight away since only the
                    // bytes are kept.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bais);
                    bitmap.recycle();
                    return bais.toByteArray();
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (null != bais) {
                        bais.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return bicon;
    }

    /**
     * Returns 1 unless both sides exceed the request; the factor is width divided by reqWidth,
     * rounded, so 640 wide gives 2.5 and rounds to 3, while a 300 × 200 image gives 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        try {
            if (null != options) {
                final int height = options.outHeight;
                final int width = options.outWidth;

                if (width > reqWidth && height > reqHeight) {
                    float rate = (float) width / (float) reqWidth;
                    return Math.max(Math.round(rate), Math.round(rate));
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return 1;
    }

    /**
     * 设置头像的byte数组。
     */
    private void setIcon(byte[] icon) {
        try {
            if (null != icon) {
                // Undecodable bytes give a null bitmap, which is ignored so the current icon
                // stays.
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                if (null != bitmap) {
                    setIcon(bitmap);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置头像。
     */
    private void setIcon(Bitmap bm) {
        try {
            if (null != _imageview) {
                if (null != bm) {
                    // A null bitmap is skipped, so this never clears the icon.
                    _imageview.setBitmap(bm);
                }
            }

        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置部门名称
     */
    public void setDepartmentName(String departmentName) {
        try {
            if (!TextUtils.isEmpty(departmentName)) {
                if (null != _depview) {
                    _depview.setVisibility(View.VISIBLE);
                    // With dashes only the last segment is shown: "A-B-C" shows "C", and "A-"
                    // shows "A" because split() drops trailing empty parts.
                    if (departmentName.indexOf("-") >= 0) {
                        String[] array = departmentName.split("-");
                        if (null != array && array.length > 0) {
                            departmentName = array[array.length - 1];
                            _depview.setText(departmentName);
                            return;
                        }
                    }
                    _depview.setText(departmentName);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置名字。
     */
    public void setName(String name) {
        try {
            // Empty or null names are ignored, so the label keeps its old text and visibility.
            if (!TextUtils.isEmpty(name)) {
                if (null != _nameview) {
                    _nameview.setVisibility(View.VISIBLE);
                    _nameview.setText(name);
                }
            }

        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置头像的默认图片。
     */
    public void setDefaultHeadIcon(Bitmap defaulticon) {
        // Unlike setIcon(), this passes the bitmap on even when it is null.
        if (null != _imageview) {
            _imageview.setBitmap(defaulticon);
        }
    }

    /**
     * 设置头像边框颜色。
     */
    public void setBorderColor(int color) {
        if (null != _imageview) {
            _imageview.setBorderColor(color);
        }
    }

    /**
     * 设置头像边框宽度。
     */
    public void setBorderWidth(float w) {
        if (null != _imageview) {
            _imageview.setBorderWidth(w);
        }
    }

    //外部接口
    //加载。
    public void load() {
        try {
            // Shows the login name first so the label has text even when no cached row exists.
            if (!TextUtils.isEmpty(_username)) {
                setName(_username);

                // Overwrites name and department with the cached address-book row, then takes the
                // icon from the newest icon row stored under that name.
                addressTable info = getTable();
                if (null != info) {
                    setName(info.getName());
                    setDepartmentName(info.getDepartment());
                    addressHeadIconTable btable = getHeadIconTableByName(info.getName());
                    if (null != btable) {
                        setIcon(btable.getIcon());
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置名字颜色
     */
    public void setNameColor(int color) {
        if (null != _nameview) {
            _nameview.setTextColor(color);
        }
    }

    /**
     * 设置名字字体大小
     */
    public void setNameTextSize(float size) {
        if (null != _nameview) {
            _nameview.setTextSize(size);
        }
    }

    /**
     * 设置部门名称的颜色
     */
    public void setDepartmentNameColor(int color) {
        if (null != _depview) {
            _depview.setTextColor(color);
        }
    }

    /**
     * 设置部门名称的字体大小
     */
    public void setDepartmentNameTextSize(float size) {
        if (null != _depview) {
            _depview.setTextSize(size);
        }
    }

    /**
     * 设置窗体层级
     */
    public void setFormLevel(int level) {
        // Form level given to showForm() for the chooser and crop form.
        _formlevel = level;
    }

    /**
     * 设置图片质量
     */
    public void setQuality(int quality) {
        // Quality, format and maximum size are passed unchanged to the chooser and the crop form
        // when they open.
        _quality = quality;
    }

    /**
     * 设置图片格式
     */
    public void setFormat(Bitmap.CompressFormat format) {
        _format = format;
    }

    /**
     * 设置图片最大大小
     */
    public void setMaxSize(double maxsize) {
        _imageSize = maxsize;
    }

    //
    //Handler.Callback
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's thread, so view updates here are allowed; exceptions are
        // swallowed.
        if (null != msg) {
            try {
                switch (msg.what) {
                    // Sent by upload() when it throws.
                    case -1: {
                        Toast.makeText(getContext(), "头像修改失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Sent by request() after every fetch, to repaint from the database.
                    case 0: {
                        load();
                        break;
                    }
                    // Sent by upload() after the server and local table accepted the new bitmap.
                    case 3: {
                        if (null != msg.obj) {
                            if (msg.obj instanceof Bitmap) {
                                setIcon((Bitmap) msg.obj);
                                // Notifies the framework that the head icon changed, after the new
                                // bitmap is shown.
                                FrameworkManager.getInstance().LSMsgCall(-15);
                            }
                        }
                    }
                }

            } catch (Exception e) {

            } finally {
            }
        }
        // Returning true marks every message as handled.
        return true;
    }


    //
    // View.OnClickListener
    @Override
    public void onClick(View v) {
        try {
            // Configures a chooser for one picture with face detection and the head mask; the
            // settings set on this view are read here, at click time.
            LFileChooser lfc = new LFileChooser(getContext());
            lfc.setToFile(true, true);
            lfc.setCameraVersions(2);
            lfc.setMaxSeleteNumber(1);
            lfc.setFileBarVisible(false);
            lfc.setFormat(_format);
            lfc.setQuality(_quality);
            lfc.setImageSize(_imageSize);
            lfc.setFaceEnable(true);
            lfc.setCamera(0);
            lfc.setMask(new LCamera2HeadMask(getContext()));
            lfc.setListener(this);
            // The chooser calls back into this view through the listener set just above.
            FrameworkManager.getInstance().showForm(getContext(), lfc, _formlevel);
        } catch (Exception e) {

        } finally {
        }
    }


    // LFileChooser.OnLFileChooserListener
    @Override
    public void onLFileChooserFileFinish(List<String> filelist) {

    }

    @Override
    public void onLFileChooserCameraFinish(List<Bitmap> bmlist, List<String> filelist) {
        try {
            // Only the first camera bitmap is used; it is uploaded without a crop step.
            if (null != bmlist && bmlist.size() > 0) {
                if (null != bmlist.get(0)) {
                    upload(bmlist.get(0));
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void onLFileChooserImageFinish(List<String> filelist) {
        try {
            if (null != filelist && filelist.size() > 0) {
                // A picked image is not uploaded directly: the first path is opened in a crop form
                // with the same format, quality and size settings.
                LImageCutForm lcf = new LImageCutForm(getContext());
                lcf.setFormat(_format);
                lcf.setQuality(_quality);
                lcf.setImageSize(_imageSize);
                lcf.setBitmap(filelist.get(0));
                // The crop form reports back through onLImageCutFormFinish().
                lcf.setListener(this);
                FrameworkManager.getInstance().showForm(getContext(), lcf, _formlevel);
            }
        } catch (Exception e) {

        } finally {
        }
    }

    //
    //LImageCutForm.LImageCutFormListener
    @Override
    public void onLImageCutFormFinish(Bitmap bm) {
        // A null cropped bitmap ends here; otherwise the crop result follows the same upload path
        // as a camera shot.
        if (null != bm) {
            try {
                upload(bm);
            } catch (Exception e) {

            } finally {

            }
        }
    }
}
