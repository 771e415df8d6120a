/*
 * Acts as the Android Application object and the process-wide singleton that the rest of the
 * framework reaches through getInstance(). It holds global settings, named RPC and REST clients,
 * the stack of Form windows, a pool of reusable WebViews and the message bus between framework and
 * app code. Preferences, login records and the module, app and menu catalogs live in ORMLite
 * tables reached through LDBHelper, and the init methods reconcile those tables with lists sent by
 * the server. getModuleClass, loadModule, loadWeex and the icon getters later turn stored modules
 * into classes, native libraries, icon folders or page bundles, extracting packages on demand.
 * LSMsgCallLater feeds a blocking queue that run() drains on an executor thread, and run() hands
 * each item to the main-thread Handler so handleMessage can call listeners; onDestroy posts an
 * exit marker to stop that loop before releasing forms, listeners and WebViews.
 */
package com.quarador.android;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarador.LEAP.Base.Encrypt.EncryptService;
import com.quarador.LEAP.Base.IO.Beans.Introspector;
import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Service.RestClient;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LCodeType;
import com.quarador.android.database.table.LCodeValue;
import com.quarador.android.database.table.LoginLaunchTable;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.MarkCache;
import com.quarador.android.database.table.appTable;
import com.quarador.android.database.table.cityServiceTable;
import com.quarador.android.database.table.configTable;
import com.quarador.android.database.table.moduleApplicationTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Implements Handler.Callback so the Handler built in the constructor delivers its messages to
 * handleMessage. It implements Runnable so the instance itself can be submitted to the executor as
 * the message-queue consumer in run().
 */
public class FrameworkManager extends Application implements Handler.Callback, Runnable {
    /**
     * Keyed by the name given to addClient; getClient() with no name looks up defaultClientName.
     * The table is created by the first addClient, so it is null until then, and every reader
     * checks for that.
     */
    private Hashtable<String, LEAPServiceClient> serviceClients = null;//请求客户端哈希表
    /**
     * Keyed by the name given to addRestClient and created by the first such call; getRestClient()
     * with no name looks up restClientName.
     */
    private Hashtable<String, RestClient> restClients = null;
    /**
     * Filled once by loadDeviceId through initDeviceInfo and only read afterwards; both
     * getDeviceId variants return null before that call.
     */
    private String deviceId = null;
    /**
     * Set from outside through setMainLayout; getViewInUser compares ancestors against this exact
     * instance.
     */
    private RelativeLayout mainLayout = null;//主界面布局本框架的所有的UI元素均依托于此布局之上
    /**
     * Milliseconds to subtract from the local clock to get server time. A positive value means the
     * local clock is ahead: 2000 makes getServerTime report two seconds less than
     * currentTimeMillis.
     */
    private long serverTimeInterval = 0;
    /**
     * Cached pool created in the constructor and shared by doTask, relogin and the message
     * consumer started by LSMsgCallLater. onDestroy stops it with shutdownNow; doTask submissions
     * after that are rejected and the exception is swallowed.
     */
    private final ExecutorService executor;
    /**
     * Each Form carries a level, and getForm scans this list for the first match. showNewForm uses
     * the list size as the next level, so it assumes the levels run 0 to size-1.
     */
    private List<Form> forms = null;//所有已打开窗口对象将保存在此处方便集中管理
    /**
     * Views pre-created by initWebView or handed back by removeWebView; getWebView takes from the
     * front. Null until initWebView runs, and getWebView returns null in that state.
     */
    private List<WebView> idleWebViews = null;//可用的webview
    /**
     * Views handed out by getWebView. removeWebView moves them back to the idle list, and
     * releaseResources destroys whatever is still here.
     */
    private List<WebView> busyWebViews = null;//已启动的webview
    /**
     * Caps the idle list only. initWebView stops creating views once idle reaches it, and
     * removeWebView leaves a returned view out of the pool when idle is full; busy views are not
     * counted.
     */
    private int maxWebViews = 10;//最大缓存的webview对象
    /**
     * Shared by synchronous LSMsgCall, which visits newest first, and queued delivery in
     * handleMessage, which visits oldest first; in both, a listener that returns Boolean true
     * stops the walk.
     */
    private List<ILSMsgListener> msgListeners = null;
    /**
     * Held for callers of getKeyBackListeners. addKeyBackListener ignores duplicates, and
     * onDestroy clears the list and sets it to null.
     */
    private List<ILKeyBackListener> keyBackListeners = null;
    private List<LWebServiceData> webServices = null;
    /**
     * Created by the first LSMsgCallLater, which also starts run() as its consumer. run() sets it
     * to null when it exits, so the next LSMsgCallLater creates a new queue and a new consumer.
     */
    private BlockingQueue<LSMsgData> msgQueue = null;//异步消息队列
    /**
     * Scale used for the 1dp default in getBorderLineWidth and by setFormMargin. It stays 1.0
     * until setDensity is called, so margins set earlier are not scaled.
     */
    private float density = 1.0F;
    /**
     * Changed by the setters and by the deltas in changeWinSize. decodeBitmap reads them through
     * getInstance() to pick a sample size when no target size is given.
     */
    private int winWidth = 0, winHeight = 0;//分辨率
    /**
     * Folder name under external storage that roots the file cache, system/modules, system/weexs
     * and the webview folder. clearPath compares it with a folder's parent name to keep the system
     * folder.
     */
    private String appDir = null;//框架的目录
    /**
     * The resource id and texts below are holders read through their getters by whoever shows the
     * server-upgrade screen; nothing else in this class reads them.
     */
    private int serverUpdateImageResource = 0;//服务端升级图片资源
    private String serverUpdateTitle = "系统升级中....";//服务端升级提示标题
    private String serverUpdateContent = "为了给您更好的体验和服务\n正在进行系统更新升级\n带来不便敬请谅解";
    private String serverUpdateTelText = null;
    private String serverUpdateTel = null;// 服务端升级联系人电话
    /**
     * setClusterServerUrl stores it with a trailing separator; an empty argument leaves the
     * previous value.
     */
    private String clusterServerUrl = null;//集群服务器地址
    private UserInfo userInfo = null;
    private String fileProvider = "com.quarador.android.file.provider";
    /**
     * Class name of the activity that loadWeex starts inside this package. loadWeex does nothing
     * and returns false while it is null or empty.
     */
    private String weexActivity = null;
    /**
     * Resource ids stored here for other views to read; 0 means none was set.
     */
    private int devingResId = 0;
    private int nothingResId = 0;
    private int queryResId = 0;
    /**
     * 上下文对象单例
     */
    private static volatile FrameworkManager instance = null;
    /**
     * 是否正常退出
     */
    private boolean normalExit = false;

    /**
     * Key used by getClient() and getServerUrl(). Both return null until a client is added under
     * this name with addClient.
     */
    private String defaultClientName = "leap";//默认客户端名称
    /**
     * Key used by getRestClient() without arguments; it returns null until addRestClient registers
     * this name.
     */
    private String restClientName = "leap";//默认的Rest客户端服务名称
    /**
     * Created in the constructor on the thread that builds the instance. relogin and run() post to
     * it so that results reach listeners on that thread.
     */
    private Handler handler = null;

    private int versionNumber = 1;//版本号
    //LEAP统一用户名 密码
    private String userName = null;
    /**
     * Together with userName, loginSystemName and loginSystemArea, these are the arguments relogin
     * sends; relogin does nothing unless userName and passWord are both non-empty. userName also
     * picks the per-user upload-logs row and is the parameter of message -26 after a successful
     * relogin.
     */
    private String passWord = null;
    private String loginSystemName = null;
    private String loginSystemArea = null;
    /**
     * Makes forName and getModuleClass use findLocalClass instead of loadClass. While it is false,
     * getModuleClass also clears bit 1 of a module's intother.
     */
    private boolean useLocalClassLoader = false;
    private boolean offlineLogin = false;//离线登录
    /**
     * 是否打印日志
     */
    private boolean debug = false;
    /**
     * 日志保存的最大条数,默认200条
     */
    private int logMaxCount = 200;
    /**
     * 日志保存时间时限,默认7天,单位毫秒
     */
    private int logTimeOut = 1000 * 60 * 60 * 24 * 7;//一天的毫秒数 * 7
    /**
     * 登录时间
     */
    private long loginTime = 0;
    /**
     * 登录超时时长,默认3分钟
     */
    private long loginTimeOut = 1000 * 3 * 60;

    /**
     * Filters LoginLaunchTable rows in initLaunch and is written into new rows, so launch images
     * are kept per resource name.
     */
    private String resourceName = null;
    private String updateResourceName = null;
    private String widgetResourceName = null;
    private String zxingResourceName = null;
    /**
     * addModuleDefinition keeps it free of duplicates. getModuleDefinition returns this same list,
     * so changes made by callers show up here.
     */
    private List<String> moduleDefinitions = new ArrayList<String>();
    /**
     * 是否下载资源,默认false
     */
    private boolean downloadResources = false;
    /**
     * 设备校验
     */
    private boolean deviceVerificationEnable = true;
    /**
     * 水印
     */
    private boolean waterMarkEnable = true;
    private String waterMarkText = null;
    /**
     * Read from UIManager while this object is being constructed, so UIManager.getInstance() runs
     * during the constructor.
     */
    private float waterMarkTextSize = UIManager.getInstance().FontSize14;
    private int waterMarkTextColor = Color.GRAY;
    /**
     * These margins hold pixel values already scaled by density in setFormMargin. The indent
     * fields below keep whatever units setFormIndent was given.
     */
    private int formLeft = 0;
    private int formTop = 0;
    private int formRight = 0;
    private int formBottom = 0;
    private int formLeftIndent = 0;
    private int formTopIndent = 0;
    private int formRightIndent = 0;
    private int formBottomIndent = 0;

    /**
     * 0 means unset; getBorderLineWidth then returns the density in pixels, for example 3.0 at
     * density 3.
     */
    private float borderLineWidth = 0.0F;
    private int borderLineColor = Color.parseColor("#E5E5E5");
    /**
     * Stored as given; nothing here checks the 0 to 255 range.
     */
    private int borderLineAlpha = 150;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return this.debug;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLoginTime() {
        return this.loginTime;
    }

    public void setLoginTimeOut(long loginTimeOut) {
        this.loginTimeOut = loginTimeOut;
    }

    public long getLoginTimeOut() {
        return this.loginTimeOut;
    }

    /**
     * Stores the switch per user. The row is the configTable entry with type 8 whose other column
     * equals the current userName, so a different user reads a different row; intother holds 1 for
     * on and 0 for off. A missing row is created. Any database error is swallowed and nothing is
     * saved.
     */
    public void setUploadBusinessLogs(Context context, boolean on) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    // userName is read at call time, so the row is keyed to whatever name
                    // setUserName last stored.
                    qb.where().eq("type", 8).and().eq("other", this.userName);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null == config) {
                        config = new configTable();
                        // New ids are random UUIDs with the dashes removed, 32 hex characters, the
                        // same scheme used for every new row in this class.
                        config.setId(UUID.randomUUID().toString().replace("-", ""));
                        config.setType(8);
                        config.setOther(this.userName);
                        config.setCreattime(new Date());
                    }
                    if (null != config) {
                        config.setIntother(on ? 1 : 0);
                        LDBHelper.createOrUpdate(context, configTable.class, config);
                    }
                }
            } catch (Exception e) {
            } finally {

            }
        }
    }

    /**
     * Reads the same per-user type 8 row. It returns true only when intother is 1, and false when
     * the row is missing, the context is null or the query fails.
     */
    public boolean getUploadBusinessLogs(Context context) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 8).and().eq("other", this.userName);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null != config) {
                        return (1 == config.getIntother());
                    }
                }
            } catch (Exception e) {
            } finally {

            }
        }
        return false;
    }

    public void setLogMaxCount(int count) {
        this.logMaxCount = count;
    }

    public int getLogMaxCount() {
        return this.logMaxCount;
    }

    /**
     * The interval is in milliseconds and held as an int. The default of 7 days is 604,800,000 ms,
     * below the int limit of about 2.147 billion, but anything past about 24.8 days does not fit.
     */
    public void setLogTimeOut(int timeOutInterval) {
        this.logTimeOut = timeOutInterval;
    }

    public int getLogTimeOut() {
        return this.logTimeOut;
    }

    //启动图
    public void initLaunch(Context context, EntityBean[] launches) {
        // Reconciles the LoginLaunchTable rows of the current resource name with the launches
        // array, matching on each entry's name. Rows whose name no longer appears are deleted
        // together with their downloaded image file. Names not yet stored get a new row whose
        // imageurl is getServerUrl() plus the entry's url. Existing rows are left as they are,
        // even if width, height or url changed. Entries that are null or have an empty name are
        // ignored on both sides.
        if (null != context && null != launches) {
            try {
                List<LoginLaunchTable> scLoginLaunchTab = null;
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginLaunchTable.class);
                if (null != qb) {
                    // The same resource name is written into new rows below, which keeps this
                    // filter consistent with the inserts.
                    qb.where().eq("resname", getInstance().getResourceName());
                    scLoginLaunchTab = LDBHelper.query(this, LoginLaunchTable.class, qb.prepare());
                    if (null != scLoginLaunchTab && scLoginLaunchTab.size() > 0) {
                        for (int a = 0; a < scLoginLaunchTab.size(); a++) {
                            boolean del = true;
                            for (int n = 0; n < launches.length; n++) {
                                if (null != launches[n] && !TextUtils.isEmpty(launches[n].getString("name"))) {
                                    if (scLoginLaunchTab.get(a).getImagename().equals(launches[n].getString("name"))) {
                                        del = false;
                                        break;
                                    }
                                }
                            }
                            // The image file is removed before the row, while its path is still
                            // known; a failed file delete is ignored.
                            if (del) {
                                if (!TextUtils.isEmpty(scLoginLaunchTab.get(a).getImagepath())) {
                                    File file = new File(scLoginLaunchTab.get(a).getImagepath());
                                    file.delete();
                                }
                                LDBHelper.delete(context, LoginLaunchTable.class, scLoginLaunchTab.get(a));
                            }
                        }
                    }
                }
                // Rows deleted above have names absent from launches, so keeping them in
                // scLoginLaunchTab cannot block a create here. Only names never stored reach the
                // create branch.
                for (int n = 0; n < launches.length; n++) {
                    if (null != launches[n] && !TextUtils.isEmpty(launches[n].getString("name"))) {
                        boolean create = true;
                        if (null != scLoginLaunchTab && scLoginLaunchTab.size() > 0) {
                            for (int a = 0; a < scLoginLaunchTab.size(); a++) {
                                if (scLoginLaunchTab.get(a).getImagename().equals(launches[n].getString("name"))) {
                                    create = false;
                                    break;
                                }
                            }
                        }
                        if (create) {
                            LoginLaunchTable launch = new LoginLaunchTable();
                            launch.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                            launch.setResname(FrameworkManager.getInstance().getResourceName());
                            launch.setImagename(launches[n].getString("name"));
                            launch.setImagewidth(launches[n].getInt("width"));
                            launch.setImageheight(launches[n].getInt("height"));
                            // getServerUrl() is the default client's base URL, which addClient
                            // forces to end with a separator, so the entry's url is appended
                            // directly.
                            launch.setImageurl(getServerUrl() + launches[n].getString("url"));
                            launch.setCreattime(new Date());
                            LDBHelper.create(this, LoginLaunchTable.class, launch);
                        }
                    }
                }
            } catch (Exception e) {

            } finally {

            }
        }
    }

    /**
     * Global switch, not per user, stored as intother 1 or 0 in the type 6 configTable row; the
     * row is created on first use.
     */
    public void setShareScreenEnable(Context context, boolean enable) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 6);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null == config) {
                        config = new configTable();
                        config.setId(UUID.randomUUID().toString().replace("-", ""));
                        config.setType(6);
                        config.setCreattime(new Date());
                    }
                    if (null != config) {
                        config.setIntother(enable ? 1 : 0);
                        LDBHelper.createOrUpdate(context, configTable.class, config);
                    }
                }
            } catch (Exception e) {
            } finally {

            }
        }
    }

    /**
     * Defaults to true when there is no row, no context or the query fails. Otherwise it is true
     * only for intother 1.
     */
    public boolean getShareScreenEnable(Context context) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 6);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null != config) {
                        return (1 == config.getIntother());
                    }
                }
            } catch (Exception e) {
            } finally {

            }
        }
        return true;
    }

    /**
     * Logs in again on an executor thread with the stored credentials. It clears the default
     * client's session id and calls app_areaSystemlogin. When the result bean's result is 1, it
     * records loginTime in server time and posts message 1; any other result posts -1.
     * handleMessage turns 1 into LSMsgCall(-26, userName) and -1 into LSMsgCall(-1, "restart") on
     * the handler's thread. A null result, no default client or an exception posts nothing.
     */
    public void relogin() {
        if (!TextUtils.isEmpty(this.userName) && !TextUtils.isEmpty(this.passWord)) {
            doTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        LEAPServiceClient client = getClient();
                        if (null != client) {
                            // The call below goes out without the previous session id because it
                            // is cleared first.
                            client.setsid(null);
                            // Arguments are passed by position in this order: userName, passWord,
                            // loginSystemName, two nulls and loginSystemArea.
                            EntityBean result = (EntityBean) client.call("app_areaSystemlogin", EntityBean.class, userName, passWord, loginSystemName, null, null, loginSystemArea);
                            if (null != result) {
                                if (1 == result.getInt("result", 0).intValue()) {
                                    // Uses getServerTime, so the stamp follows the server clock
                                    // offset rather than the device clock.
                                    loginTime = getServerTime();
                                    if (null != handler) {
                                        handler.sendEmptyMessage(1);
                                    }
                                } else {
                                    if (null != handler) {
                                        handler.sendEmptyMessage(-1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void setLoginSystemName(String loginSystemName) {
        this.loginSystemName = loginSystemName;
    }

    public String getLoginSystemName() {
        return this.loginSystemName;
    }

    public void setLoginSystemArea(String loginSystemArea) {
        this.loginSystemArea = loginSystemArea;
    }

    public String getLoginSystemArea() {
        return this.loginSystemArea;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPassWord() {
        return this.passWord;
    }

    /**
     * 清除应用的所有数据(文件缓存,缓存目录,文件目录,配置,数据库)
     *
     * @param context
     */
    public void eraseData(Context context) {
        // clearFileCacheAll first wipes the whole appDir folder on external storage, system
        // included. Then the app's cache and files directories and the shared_prefs and databases
        // folders under /data/data/<package> are removed recursively. Each deleteDir swallows its
        // own errors, so a failure in one folder does not stop the next.
        if (null != context) {
            try {
                clearFileCacheAll(context);
                deleteDir(context.getCacheDir());
                deleteDir(context.getFilesDir());
                deleteDir(new File(File.separator + "data" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "shared_prefs"));
                deleteDir(new File(File.separator + "data" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "databases"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null or empty path is ignored; otherwise this behaves like deleteDir(File).
     */
    public void deleteDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteDir(new File(path));
        }
    }

    /**
     * 递归删除文件或目录
     *
     * @param file
     */
    public void deleteDir(File file) {
        // Deletes depth-first: children go before the directory itself, because File.delete
        // removes only an empty directory. listFiles returns null for an unreadable directory;
        // then only the final delete is tried, and it fails quietly.
        if (null != file) {
            try {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (null != files && files.length > 0) {
                        for (int n = 0; n < files.length; n++) {
                            deleteDir(files[n]);
                        }
                    }
                }
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the saved switch into waterMarkEnable. -1 turns it off and 1 turns it on; any other
     * stored value, or no row, leaves the current field value, which is true by default.
     * setWaterMarkEnable writes this same type 4 row.
     */
    public void initWaterMark(Context context) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 4);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null != config) {
                        if (-1 == config.getIntother()) {
                            this.waterMarkEnable = false;
                        } else if (1 == config.getIntother()) {
                            this.waterMarkEnable = true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Changes the field first, so the in-memory switch takes effect even when the context is null
     * or saving fails. It saves 1 or -1 rather than 0, matching initWaterMark, which acts only on
     * 1 and -1.
     */
    public void setWaterMarkEnable(Context context, boolean enable) {
        try {
            this.waterMarkEnable = enable;
            if (null != context) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 4);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null == config) {
                        config = new configTable();
                        config.setId(UUID.randomUUID().toString().replace("-", ""));
                        config.setType(4);
                        config.setCreattime(new Date());
                    }
                    if (null != config) {
                        config.setIntother(enable ? 1 : -1);
                        LDBHelper.createOrUpdate(context, configTable.class, config);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean isWaterMarkEnable() {
        return this.waterMarkEnable;
    }

    public void setWaterMarkText(String waterMarkText) {
        this.waterMarkText = waterMarkText;
    }

    public String getWaterMarkText() {
        return this.waterMarkText;
    }

    public void setWaterMarkTextSize(float waterMarkTextSize) {
        this.waterMarkTextSize = waterMarkTextSize;
    }

    public float getWaterMarkTextSize() {
        return this.waterMarkTextSize;
    }

    public void setWaterMarkTextColor(int waterMarkTextColor) {
        this.waterMarkTextColor = waterMarkTextColor;
    }

    public int getWaterMarkTextColor() {
        return this.waterMarkTextColor;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceName() {
        return this.resourceName;
    }

    public void setDeviceVerificationEnable(boolean enable) {
        this.deviceVerificationEnable = enable;
    }

    public boolean getDeviceVerificationEnable() {
        return this.deviceVerificationEnable;
    }

    public void setDownloadResources(boolean downloadResources) {
        this.downloadResources = downloadResources;
    }

    public boolean getDownloadResources() {
        return this.downloadResources;
    }

    /**
     * Empty names and names already present are ignored, so each definition appears once, in
     * insertion order.
     */
    public void addModuleDefinition(String moduleDefinition) {
        if (!TextUtils.isEmpty(moduleDefinition) && null != this.moduleDefinitions && !this.moduleDefinitions.contains(moduleDefinition)) {
            this.moduleDefinitions.add(moduleDefinition);
        }
    }

    /**
     * Returns the backing list itself, so callers see and affect the same list.
     */
    public List<String> getModuleDefinition() {
        return this.moduleDefinitions;
    }

    public void setWidgetResourceName(String widgetResourceName) {
        this.widgetResourceName = widgetResourceName;
    }

    public String getWidgetResourceName() {
        return this.widgetResourceName;
    }

    public void setUpdateResourceName(String updateResourceName) {
        this.updateResourceName = updateResourceName;
    }

    public String getUpdateResourceName() {
        return this.updateResourceName;
    }

    public void setZxingResourceName(String zxingResourceName) {
        this.zxingResourceName = zxingResourceName;
    }

    public String getZxingResourceName() {
        return this.zxingResourceName;
    }

    public void setBorderLineWidth(float borderLineWidth) {
        this.borderLineWidth = borderLineWidth;
    }

    /**
     * Example: with density 2.0 and no width set this returns 2.0; after setBorderLineWidth(1.5)
     * it returns 1.5 whatever the density.
     */
    public float getBorderLineWidth() {
        //未设置时按屏幕密度取1dp
        if (0.0F == this.borderLineWidth) {
            return this.density * 1.0F;
        }
        return this.borderLineWidth;
    }

    public void setBorderLineColor(int borderLineColor) {
        this.borderLineColor = borderLineColor;
    }

    public int getBorderLineColor() {
        return this.borderLineColor;
    }

    public void setBorderLineAlpha(int borderLineAlpha) {
        this.borderLineAlpha = borderLineAlpha;
    }

    public int getBorderLineAlpha() {
        return this.borderLineAlpha;
    }

    public void setOfflineLogin(boolean offlineLogin) {
        this.offlineLogin = offlineLogin;
    }

    public boolean isOfflineLogin() {
        return this.offlineLogin;
    }

    public void setDevingResId(int devingResId) {
        this.devingResId = devingResId;
    }

    public int getDevingResId() {
        return this.devingResId;
    }

    public void setNothingResId(int nothingResId) {
        this.nothingResId = nothingResId;
    }

    public int getNothingResId() {
        return this.nothingResId;
    }

    public void setQueryResId(int queryResId) {
        this.queryResId = queryResId;
    }

    public int getQueryResId() {
        return this.queryResId;
    }

    /**
     * Walks every camera2 id and returns true at the first one whose LENS_FACING is front. It
     * returns false when none matches, when CameraManager is unavailable or when a query throws,
     * such as CameraAccessException. Lenses reported as external never count.
     */
    public boolean hasFrontCamera(Context context) {
        if (null != context) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (null != cameraManager) {
                    String[] cameraIds = cameraManager.getCameraIdList();
                    if (null != cameraIds) {
                        for (int n = 0; n < cameraIds.length; n++) {
                            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraIds[n]);
                            if (null != characteristics) {
                                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                                if (null != facing && facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Same walk as hasFrontCamera, looking for LENS_FACING_BACK; false on no match, no
     * CameraManager or any exception.
     */
    public boolean hasBackCamera(Context context) {
        if (null != context) {
            try {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (null != cameraManager) {
                    String[] cameraIds = cameraManager.getCameraIdList();
                    if (null != cameraIds) {
                        for (int n = 0; n < cameraIds.length; n++) {
                            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraIds[n]);
                            if (null != characteristics) {
                                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                                if (null != facing && CameraCharacteristics.LENS_FACING_BACK == facing.intValue()) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public void setFileProvider(String fileProvider) {
        this.fileProvider = fileProvider;
    }

    public String getFileProvider() {
        return this.fileProvider;
    }

    public void setWeexActivity(String weexActivity) {
        this.weexActivity = weexActivity;
    }

    /**
     * 调用已注册的WebService方法
     */
    public void callWebService(WebView webview, EntityBean parameter, String moduleName, String methodName, String arg) {
        // Finds every registration whose module and method names match and invokes it with the
        // single String argument. The loop does not stop at the first hit, so several overloads
        // registered under one name are all tried. An entry whose method does not take one String
        // makes invoke throw, and the catch then ends the loop. webview and parameter are set on
        // the shared service instance just before each call, so the service always sees the values
        // of the latest call.
        try {
            if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(methodName) && null != this.webServices) {
                for (int n = 0; n < this.webServices.size(); n++) {
                    LWebServiceData data = this.webServices.get(n);
                    if (null != data && moduleName.equals(data.getModulename()) && methodName.equals(data.getName())) {
                        IWebService service = data.getService();
                        if (null != service) {
                            service.setWebView(webview);
                            service.setParameter(parameter);
                            Method method = data.getMethod();
                            if (null != method) {
                                // Method.invoke wraps any exception thrown by the service in
                                // InvocationTargetException, and the outer catch discards it, so
                                // the caller gets no sign of a failure.
                                method.invoke(service, arg);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 注册WebService,只登记带JavascriptInterface注解的方法。同模块下已有同名方法时注册失败
     */
    public boolean regWebService(String moduleName, IWebService service) {
        // Makes two passes over getMethods(), which lists every public method, inherited ones
        // included. The first pass rejects the whole registration if any of those names is already
        // registered under moduleName. The second pass records only methods carrying
        // @JavascriptInterface. Returns true even when no method is annotated. Example: two
        // services that both annotate a public run() cannot both register under module "m", but
        // they can under different modules.
        try {
            if (!TextUtils.isEmpty(moduleName) && null != service) {
                if (null == this.webServices) {
                    this.webServices = new ArrayList<LWebServiceData>();
                }
                if (null != this.webServices) {
                    Method[] methods = service.getClass().getMethods();
                    if (null != methods) {
                        for (int n = 0; n < methods.length; n++) {
                            for (int i = 0; i < this.webServices.size(); i++) {
                                LWebServiceData data = this.webServices.get(i);
                                if (null != data && !TextUtils.isEmpty(data.getName()) && !TextUtils.isEmpty(data.getModulename())
                                        && data.getName().equals(methods[n].getName()) && data.getModulename().equals(moduleName)) {
                                    return false;
                                }
                            }
                        }
                        for (int n = 0; n < methods.length; n++) {
                            if (null != methods[n].getAnnotation(JavascriptInterface.class)) {
                                LWebServiceData data = new LWebServiceData();
                                data.setModulename(moduleName);
                                data.setName(methods[n].getName());
                                // The stored Method comes from Introspector.findMethod by name and
                                // parameter count, and callWebService invokes that Method.
                                data.setMethod(Introspector.findMethod(service.getClass(), methods[n].getName(), methods[n].getParameterTypes().length));
                                data.setService(service);
                                this.webServices.add(data);
                            }
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void setServerUpdateImageResource(int serverUpdateImageResource) {
        this.serverUpdateImageResource = serverUpdateImageResource;
    }

    public int getServerUpdateImageResource() {
        return this.serverUpdateImageResource;
    }

    public void setServerUpdateTitle(String serverUpdateTitle) {
        this.serverUpdateTitle = serverUpdateTitle;
    }

    public String getServerUpdateTitle() {
        return this.serverUpdateTitle;
    }

    public void setServerUpdateContent(String serverUpdateContent) {
        this.serverUpdateContent = serverUpdateContent;
    }

    public String getServerUpdateContent() {
        return this.serverUpdateContent;
    }

    public void setServerUpdateTelText(String serverUpdateTelText) {
        this.serverUpdateTelText = serverUpdateTelText;
    }

    public String getServerUpdateTelText() {
        return this.serverUpdateTelText;
    }

    public void setServerUpdateTel(String serverUpdateTel) {
        this.serverUpdateTel = serverUpdateTel;
    }

    public String getServerUpdateTel() {
        return this.serverUpdateTel;
    }

    /**
     * 服务器时间 = 本地时间 - 时间差
     */
    public long getServerTime() {
        // Example: with serverTimeInterval 1500 and a local clock of 1,000,000 ms this returns
        // 998,500.
        return System.currentTimeMillis() - this.serverTimeInterval;
    }

    public long getServerTimeInterval() {
        return this.serverTimeInterval;
    }

    public void setServerTimeInterval(long serverTimeInterval) {
        this.serverTimeInterval = serverTimeInterval;
    }

    public void setDefaultClientName(String defaultClientName) {
        this.defaultClientName = defaultClientName;
    }

    public void setRestClientName(String restClientName) {
        this.restClientName = restClientName;
    }

    /**
     * Drops every registered RPC and REST client, so getClient and getRestClient return null until
     * addClient or addRestClient run again. The maps themselves stay allocated.
     */
    public void restClient() {
        try {
            if (null != this.serviceClients) {
                this.serviceClients.clear();
            }
            if (null != this.restClients) {
                this.restClients.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the name from both maps. This is how a client is replaced, because addClient and
     * addRestClient ignore a name that is already present. A null name makes Hashtable throw, and
     * the catch swallows it.
     */
    public void removeClient(String name) {
        try {
            if (null != this.serviceClients && this.serviceClients.containsKey(name)) {
                this.serviceClients.remove(name);
            }
            if (null != this.restClients && this.restClients.containsKey(name)) {
                this.restClients.remove(name);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes url end with File.separator, which is "/" on Android; for example "base/api" becomes
     * "base/api/". It then stores a RestClient under name only if the name is free, so an existing
     * client keeps its old URL.
     */
    public void addRestClient(String name, String url) {
        try {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                if (url.lastIndexOf(File.separator) != url.length() - 1) {
                    url = url + File.separator;
                }
                if (null == this.restClients) {
                    this.restClients = new Hashtable<String, RestClient>();
                }
                if (null != this.restClients && !this.restClients.containsKey(name)) {
                    RestClient client = new RestClient(url);
                    client.setUri(url);
                    this.restClients.put(name, client);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the same trailing-separator rule as addRestClient. The client posts to RPC.DO under
     * LEAP/Service/RPC of the base URL and keeps the bare base URL as its server URL. getServerUrl
     * returns that base, and the download links built in the init methods start with it.
     */
    public void addClient(String name, String serviceName, String url) {
        try {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(serviceName) && !TextUtils.isEmpty(url)) {
                if (url.lastIndexOf(File.separator) != url.length() - 1) {
                    url = url + File.separator;
                }
                if (null == this.serviceClients) {
                    this.serviceClients = new Hashtable<String, LEAPServiceClient>();
                }
                if (null != this.serviceClients && !this.serviceClients.containsKey(name)) {
                    LEAPServiceClient client = new LEAPServiceClient(url + "LEAP" + File.separator + "Service" + File.separator + "RPC" + File.separator + "RPC.DO", true);
                    client.setServerUrl(url);
                    client.setServiceName(serviceName);
                    this.serviceClients.put(name, client);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up restClientName; null when nothing was added under that name.
     */
    public RestClient getRestClient() {
        if (null != this.restClients && !TextUtils.isEmpty(this.restClientName)) {
            return this.restClients.get(this.restClientName);
        }
        return null;
    }

    public RestClient getRestClient(String name) {
        if (null != this.restClients && !TextUtils.isEmpty(name)) {
            return this.restClients.get(name);
        }
        return null;
    }

    public LEAPServiceClient getClient() {
        if (null != this.serviceClients && !TextUtils.isEmpty(this.defaultClientName)) {
            return this.serviceClients.get(this.defaultClientName);
        }
        return null;
    }

    /**
     * A null or empty name falls back to the default client. Any other unknown name gives null,
     * not the default.
     */
    public LEAPServiceClient getClient(String name) {
        if (TextUtils.isEmpty(name)) {
            return getClient();
        }
        if (null != this.serviceClients) {
            return this.serviceClients.get(name);
        }
        return null;
    }

    public String getServerUrl(String name) {
        try {
            LEAPServiceClient client = getClient(name);
            if (null != client) {
                return client.getServerUrl();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Example: "host/app" is stored as "host/app/"; a value that already ends with the separator
     * is stored unchanged.
     */
    public void setClusterServerUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.clusterServerUrl = url.lastIndexOf(File.separator) != url.length() - 1 ? url + File.separator : url;
        }
    }

    public String getClusterServerUrl() {
        return this.clusterServerUrl;
    }

    /**
     * Base URL of the default client, ending in a separator; null when no default client exists or
     * the call throws.
     */
    public String getServerUrl() {
        try {
            LEAPServiceClient client = getClient();
            if (null != client) {
                return client.getServerUrl();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void setNormalExit(boolean normalExit) {
        this.normalExit = normalExit;
    }

    public boolean getNormalExit() {
        return this.normalExit;
    }

    public RelativeLayout getMainLayout() {
        return this.mainLayout;
    }

    public void setMainLayout(RelativeLayout mainLayout) {
        this.mainLayout = mainLayout;
    }

    /**
     * This is not one of Application's callbacks, so it runs only when something calls it. It
     * clears pending messages and queues an exit marker; clearing first makes the marker the next
     * item run() takes instead of waiting behind old messages. It then interrupts the executor
     * with shutdownNow, destroys and unregisters the forms, drops the listener lists, releases
     * WebViews and web services, and clears the singleton so the next getInstance builds a fresh
     * object.
     */
    protected void onDestroy() {
        if (null != this.msgQueue) {
            this.msgQueue.clear();
            this.msgQueue.offer(new LSMsgData(true));//通知消息线程退出
        }
        if (null != this.executor) {
            this.executor.shutdownNow();
        }
        destroyAllForm();
        if (null != this.msgListeners) {
            this.msgListeners.clear();
            this.msgListeners = null;
        }
        if (null != this.keyBackListeners) {
            this.keyBackListeners.clear();
            this.keyBackListeners = null;
        }
        if (null != this.forms) {
            this.forms.clear();
            this.forms = null;
        }
        releaseResources();
        instance = null;
    }

    /**
     * Moves the file with File.renameTo into destDir, keeping its name, and creates destDir if
     * needed. Returns false for a missing source, a directory, or a rename the filesystem refuses;
     * renameTo never copies.
     */
    public boolean moveFile(String srcFile, String destDir) {
        try {
            if (!TextUtils.isEmpty(srcFile) && !TextUtils.isEmpty(destDir)) {
                File file = new File(srcFile);
                if (file.exists() && file.isFile()) {
                    File dir = new File(destDir);
                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }
                    return file.renameTo(new File(destDir + File.separator + file.getName()));
                }
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Works recursively: files are renamed into dest, subdirectories recurse into dest/<name>, and
     * the source directory is deleted last. The return value is only that final delete, which
     * succeeds only if every child has left. False therefore means something stayed behind, even
     * though other items may already have moved.
     */
    public boolean moveDirectory(String srcDir, String destDir) {
        try {
            if (!TextUtils.isEmpty(srcDir) && !TextUtils.isEmpty(destDir)) {
                File src = new File(srcDir);
                if (src.exists() && src.isDirectory()) {
                    File dest = new File(destDir);
                    if (!dest.exists() || !dest.isDirectory()) {
                        dest.mkdirs();
                    }
                    File[] files = src.listFiles();
                    if (null != files) {
                        for (File file : files) {
                            if (file.isFile()) {
                                moveFile(file.getAbsolutePath(), dest.getAbsolutePath());
                            } else if (file.isDirectory()) {
                                moveDirectory(file.getAbsolutePath(), dest.getAbsolutePath() + File.separator + file.getName());
                            }
                        }
                    }
                    return src.delete();
                }
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 由设备指纹生成设备号,取不到时使用随机UUID
     */
    private String generateDeviceId() {
        // Scans Build's declared fields by reflection for FINGERPRINT and returns the MD5 of its
        // value. Any field or reflection failure falls through to a random UUID. A
        // fingerprint-based id comes out the same each time on the same build, whereas the
        // fallback changes on every call, which is why loadDeviceId stores the result.
        try {
            Field[] fields = Build.class.getDeclaredFields();
            if (null != fields) {
                for (int n = 0; n < fields.length; n++) {
                    Field field = fields[n];
                    try {
                        field.setAccessible(true);
                        if ("FINGERPRINT".equals(field.getName())) {
                            Object value = field.get(null);
                            if (null != value) {
                                return MD5Encrypt(value.toString());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
        // A UUID string has 36 characters, four of them dashes; removing the dashes leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Must run before getDeviceId returns anything useful, since both getters only read the cached
     * field.
     */
    public void initDeviceInfo(Context context) {
        loadDeviceId(context);
    }

    /**
     * 读取保存的设备号,不存在时生成并保存
     */
    private void loadDeviceId(Context context) {
        // Resolves the id in this order: keep a value already loaded; otherwise read the type 5
        // configTable row and use its config text; if there is no row, generate an id and create
        // the row; if the row has empty config, generate an id and update the row. The row then
        // supplies the same id on every later start, until eraseData removes the databases folder.
        try {
            if (!TextUtils.isEmpty(this.deviceId)) {
                return;
            }
            if (null != context) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 5);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    // After the row is created, the block below reads back the config just set, so
                    // deviceId is assigned the same value again.
                    if (null == config) {
                        this.deviceId = generateDeviceId();
                        config = new configTable();
                        config.setId(UUID.randomUUID().toString().replace("-", ""));
                        config.setType(5);
                        config.setDescriptor("设备号");
                        config.setCreattime(new Date());
                        config.setConfig(this.deviceId);
                        LDBHelper.create(context, configTable.class, config);
                    }
                    if (null != config) {
                        if (!TextUtils.isEmpty(config.getConfig())) {
                            this.deviceId = config.getConfig();
                        } else {
                            this.deviceId = generateDeviceId();
                            config.setConfig(this.deviceId);
                            LDBHelper.update(context, configTable.class, config);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public String getDeviceId_2() {
        return this.deviceId;
    }

    /**
     * The context is not used; this returns the cached value, or null before initDeviceInfo.
     */
    public String getDeviceId(Context context) {
        return this.deviceId;
    }

    /**
     * When the system creates the Application, this instance replaces any object that getInstance
     * built earlier, so later getInstance calls return the one attached to the app context. State
     * held by an earlier instance is not carried over.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only returns the instance just stored; nothing new is created.
        getInstance();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 获取当前版本号
     *
     * @return
     */
    public int getVersionNumber() {
        return this.versionNumber;
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static FrameworkManager getInstance() {
        // Double-checked locking on a volatile field. The unlocked check skips the lock once an
        // instance exists, and the second check inside the lock stops two threads that both saw
        // null from each creating one. An instance made here is a plain object, not the
        // system-created Application, so it has no base context until onCreate replaces it.
        if (null == instance) {
            synchronized (FrameworkManager.class) {
                if (null == instance) {
                    instance = new FrameworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the thread that creates the object, and the Handler is bound to that thread's
     * Looper. On a thread without a Looper the Handler constructor throws, and the catch leaves
     * handler null, so relogin results and queued messages then have nowhere to go.
     */
    public FrameworkManager() {
        executor = Executors.newCachedThreadPool();
        try {
            if (null == this.forms) {
                this.forms = new ArrayList<Form>();
            }
            this.handler = new Handler(this);
        } catch (Exception e) {
        }
    }

    /**
     * 创建一个Web视图
     *
     * @param context
     * @return
     */
    private WebView createWebView(Context context) {
        // Builds a configured WebView that fills its parent and starts it on an empty URL. Returns
        // null if any step throws.
        WebView webview = null;
        try {
            webview = new WebView(context);
            configureWebView(webview);
            webview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webview.loadUrl("");
        } catch (Exception e) {
            webview = null;
        } finally {

        }
        return webview;
    }

    /**
     * 配置webview的设置
     *
     * @param webview
     */
    private void configureWebView(WebView webview) {
        // Creates <external storage>/<appDir>/webview and points the geolocation database and app
        // cache there. It then applies fixed settings: JavaScript, DOM storage and database on; no
        // zoom; no HTTP cache; UTF-8 text; file access on, but file URLs may not reach other files
        // or origins. An exception stops the remaining settings silently, so a failure partway
        // leaves the view partly configured.
        if (null != webview) {
            try {
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + getAppdir() + File.separator + "webview";
                if (null != path) {
                    File webviewDir = new File(path);
                    webviewDir.mkdirs();
                }
                webview.setVerticalScrollBarEnabled(false);//禁止使用垂直滚动条
                webview.setHorizontalScrollBarEnabled(false);//禁止使用水平滚动条
                webview.setFocusable(true);//可以获取用户焦点
                webview.getSettings().setSupportZoom(false);//不支持缩放
                webview.getSettings().setDisplayZoomControls(false);//隐藏WebView内置的缩放控件
                webview.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
                webview.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
                webview.getSettings().setJavaScriptEnabled(true);//支持javaScript
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webview.getSettings().setDefaultTextEncodingName("UTF-8");//设置文本编码
                webview.getSettings().setLoadsImagesAutomatically(true);
                webview.getSettings().setDomStorageEnabled(true);//开启DOM storage API功能
                webview.getSettings().setDatabaseEnabled(true);//开启database storage API功能
                webview.getSettings().setGeolocationEnabled(true);//开启地理位置
                webview.getSettings().setGeolocationDatabasePath(path);//设置地理位置存储数据库的位置
                webview.getSettings().setAppCachePath(path);
                webview.getSettings().setAppCacheEnabled(true);
                webview.getSettings().setAllowFileAccess(true);//允许文件访问
                webview.getSettings().setBlockNetworkImage(false);
                webview.getSettings().setAllowFileAccessFromFileURLs(false);
                webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
                if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                    // 设置WebView是否允许WebView混合https和http内容
                    webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            } catch (Exception e) {
            } finally {
            }
        }
    }

    /**
     * Calls onDestroy on every registered web service and drops the registry, then destroys every
     * pooled WebView. Views are taken off the lists from the end, so removing by index never
     * shifts items not yet visited. Busy views are first removed from their parent because they
     * may still be in a layout; idle views have no parent, since they are either new or were
     * detached by removeWebView.
     */
    private void releaseResources() {
        try {
            if (null != this.webServices) {
                for (int n = 0; n < this.webServices.size(); n++) {
                    if (null != this.webServices.get(n)) {
                        if (null != this.webServices.get(n).getService()) {
                            this.webServices.get(n).getService().onDestroy();
                        }
                    }
                }
                this.webServices.clear();
                this.webServices = null;
            }
            //清理所有的webview缓存.
            if (null != this.idleWebViews) {
                for (int n = this.idleWebViews.size() - 1; n >= 0; n--) {
                    WebView view = this.idleWebViews.remove(n);
                    if (null != view) {
                        // The lweb bridge and both clients are removed before pause, stop and
                        // destroy, so the page loses its bridge and callbacks before the view is
                        // destroyed.
                        view.removeJavascriptInterface("lweb");
                        view.loadUrl("");
                        view.clearHistory();
                        view.removeAllViews();
                        view.setWebChromeClient(null);
                        view.setWebViewClient(null);
                        view.onPause();
                        view.stopLoading();
                        view.destroy();
                    }
                }
            }
            if (null != this.busyWebViews) {
                for (int n = this.busyWebViews.size() - 1; n >= 0; n--) {
                    WebView view = this.busyWebViews.remove(n);
                    if (null != view) {
                        ViewParent parent = view.getParent();
                        if (null != parent) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        view.removeJavascriptInterface("lweb");
                        view.loadUrl("");
                        view.clearHistory();
                        view.removeAllViews();
                        view.setWebChromeClient(null);
                        view.setWebViewClient(null);
                        view.onPause();
                        view.stopLoading();
                        view.destroy();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Pre-creates views until the idle list holds count, never beyond maxWebViews, and allocates
     * both lists, which getWebView requires. Example: count 3 with one idle view creates two;
     * count 15 with an empty pool stops after the tenth. A view that fails to build is skipped but
     * still uses up one iteration, so the pool can end below count.
     */
    public void initWebView(Context context, int count) {
        if (null != context && count > 0) {
            try {
                if (null == this.idleWebViews) {
                    this.idleWebViews = new ArrayList<WebView>();
                }
                if (null == this.busyWebViews) {
                    this.busyWebViews = new ArrayList<WebView>();
                }
                if (null != this.idleWebViews) {
                    if (this.maxWebViews <= this.idleWebViews.size()) {
                        return;
                    }
                    // n is zero or negative when the pool already holds count views, and the loop
                    // then does nothing.
                    int n = count - this.idleWebViews.size();
                    for (int i = 0; i < n; i++) {
                        WebView view = createWebView(context);
                        if (null != view) {
                            this.idleWebViews.add(view);
                        }
                        if (this.maxWebViews <= this.idleWebViews.size()) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            } finally {

            }
        }
    }

    /**
     * Walks up from viewParent's parent until it meets mainLayout (true) or runs out of parents
     * (false). viewParent itself is never compared, so passing mainLayout directly returns false.
     */
    public boolean getViewInUser(ViewParent viewParent) {
        boolean back = false;
        if (null != viewParent) {
            try {
                if (null == viewParent.getParent()) {
                    return false;
                } else {
                    if (viewParent.getParent() == this.mainLayout) {
                        return true;
                    } else {
                        return getViewInUser(viewParent.getParent());
                    }
                }
            } catch (Exception e) {
            } finally {

            }
        }
        return back;
    }

    /**
     * Synchronized with removeWebView, so a view cannot be handed out and returned at the same
     * time. It takes the oldest idle view or else builds a new one; either way the view is
     * recorded as busy, sized to fill its parent and resumed. Returns null when initWebView has
     * not allocated the lists or creation fails.
     */
    public synchronized WebView getWebView(Context context) {
        try {
            if (null != this.idleWebViews) {
                WebView view;
                if (this.idleWebViews.size() > 0) {
                    view = this.idleWebViews.get(0);
                    if (null != view) {
                        this.idleWebViews.remove(0);
                        if (null != this.busyWebViews) {
                            this.busyWebViews.add(view);
                        }
                    }
                } else {
                    view = createWebView(context);
                    if (null != this.busyWebViews) {
                        this.busyWebViews.add(view);
                    }
                }
                if (null != view) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.onResume();
                    return view;
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Returns a view to the pool. It removes the lweb bridge and the chrome client, installs a
     * one-shot WebViewClient that clears history, pauses the view and removes itself once
     * about:blank finishes loading, and wipes the cache and form data. The view is then detached
     * from its parent and moved from busy to idle. If idle already holds maxWebViews, the view
     * ends up in neither list and is not destroyed here.
     */
    public synchronized void removeWebView(WebView webview) {
        if (null != webview) {
            try {
                webview.removeJavascriptInterface("lweb");
                webview.stopLoading();
                webview.setWebChromeClient(null);
                // History is cleared in onPageFinished rather than right away, because the
                // about:blank load started below would otherwise add an entry after the clear.
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        view.clearHistory();
                        view.onPause();
                        view.setWebViewClient(null);
                    }
                });
                webview.clearCache(true);
                webview.clearFormData();
                webview.loadUrl("about:blank");
                if (null != webview.getParent()) {
                    ViewParent viewParent = webview.getParent();
                    if (null != viewParent) {
                        if (viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).removeView(webview);
                        }
                    }
                }
                if (null != this.busyWebViews) {
                    this.busyWebViews.remove(webview);
                }
                if (null != this.idleWebViews) {
                    if (this.maxWebViews <= this.idleWebViews.size()) {
                        return;
                    }
                    this.idleWebViews.add(webview);
                }
            } catch (Exception e) {

            } finally {

            }
        }
    }

    /**
     * Returns the first form whose level matches, or null when none does.
     */
    public Form getForm(int level) {
        for (int n = 0; n < this.forms.size(); n++) {
            if (level == this.forms.get(n).getLevel()) {
                return this.forms.get(n);
            }
        }
        return null;
    }

    /**
     * Calls rest() on every open form, in list order.
     */
    public void restForms() {
        try {
            if (null != this.forms && this.forms.size() > 0) {
                for (int n = 0; n < this.forms.size(); n++) {
                    this.forms.get(n).rest();
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * Same as the four-argument version without a FormParameter, so a reused form keeps any
     * parameter it already had.
     */
    public void showForm(Context context, final LFView lfView, int level) {
        showForm(context, lfView, level, null);
    }

    /**
     * Makes lfView the content of the form at level, treating levels as a stack. Every form
     * directly above level is destroyed first; the form at level is reused or created; then its
     * view is loaded, refreshed and shown. Example: with forms at 0, 1, 2 and 4, showing at 1
     * destroys 2, stops at the gap at 3 and leaves 4 in place. A null context or view, or a
     * negative level, does nothing.
     */
    public void showForm(Context context, final LFView lfView, int level, FormParameter formParameter) {
        if (null == context) {
            return;
        }
        if (null == lfView) {
            return;
        }
        if (level < 0) {
            return;
        }
        try {
            // Open-ended loop that ends at the first level above with no form.
            for (int n = level + 1; ; n++) {
                Form cform = getForm(n);
                if (null == cform) {
                    break;
                } else {
                    cform.OnDestroy();
                    this.forms.remove(cform);
                }
            }
            Form form = getForm(level);
            if (null == form) {
                form = new Form(context);
                form.setLevel(level);
                form.init();
                this.forms.add(form);
            }
            form.setLFView(lfView);
            // A null parameter leaves the previous one in place on a reused form.
            if (null != formParameter) {
                form.setFormParameter(formParameter);
            }
            form.loadUI();
            form.refresh();
            form.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * Opens lfView one level above the form at level and records that child level on the parent's
     * LFView. Returns the new level, or -1 when the parent form or its view is missing. The child
     * level is the parent's getLevel()+1, which equals level+1 because getForm matched on
     * getLevel().
     */
    public int showChildForm(Context context, LFView lfView, int level) {
        if (null == context) {
            return -1;
        }
        if (level < 0) {
            return -1;
        }
        try {
            Form form = getForm(level);
            if (null != form) {
                if (null != form.getLFView()) {
                    int cLevel = form.getLevel() + 1;
                    form.getLFView().setChildFormLevel(cLevel);
                    lfView.setChildView(true);
                    getInstance().showForm(context, lfView, cLevel);
                    return cLevel;
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return -1;
    }

    /**
     * 显示子窗口
     *
     * @param context
     * @param lfView
     * @param level       层次
     * @param isBackClose 是否允许后退关闭
     * @return
     */
    public int showChildForm(Context context, LFView lfView, int level, boolean isBackClose) {
        // Unlike the three-argument version, the child level comes from the form's getFormLevel()
        // and is stored on the Form rather than on its LFView, and a parent without an LFView is
        // accepted. isBackClose is set on lfView through setBackKeyClose before the child is
        // shown.
        if (null == context) {
            return -1;
        }
        if (level < 0) {
            return -1;
        }
        try {
            Form form = getForm(level);
            if (null != form) {
                int cLevel = form.getFormLevel() + 1;
                lfView.setChildView(true);
                lfView.setBackKeyClose(isBackClose);
                form.setChildFormLevel(cLevel);
                getInstance().showForm(context, lfView, cLevel);
                return cLevel;
            }
        } catch (Exception e) {

        } finally {

        }
        return -1;
    }

    /**
     * 窗口大小
     */
    public void changeWinSize(int w, int h) {
        // The arguments are deltas, not sizes: they are added to winWidth and winHeight and passed
        // on to every form. Example: winHeight 1920 and a call with (0, -600) leaves 1320. A call
        // with both deltas 0 returns at once.
        if (0 == w && 0 == h) {
            return;
        }
        try {
            this.winWidth += w;
            this.winHeight += h;
            if (null != this.forms) {
                for (int n = 0; n < this.forms.size(); n++) {
                    this.forms.get(n).changeWinSize(w, h);
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * Hides and destroys forms from the end of the list backwards and removes each one, leaving
     * the list empty but allocated; closeAllForm below only hides them.
     */
    public void destroyAllForm() {
        if (null == this.forms) {
            return;
        }
        for (int n = this.forms.size() - 1; n >= 0; n--) {
            Form lForm = this.forms.get(n);
            lForm.setVisibility(View.GONE);
            lForm.OnDestroy();
            this.forms.remove(n);
        }
    }

    public void closeAllForm() {
        if (null == this.forms) {
            return;
        }
        for (int n = this.forms.size() - 1; n >= 0; n--) {
            Form lForm = this.forms.get(n);
            lForm.setVisibility(View.GONE);
        }
    }

    /**
     * Searches from the end of the list for the form at level and lets it close itself, animated
     * or not. The form is not removed from forms here.
     */
    public void closeForm(int level, boolean isAnim) {
        try {
            if (null == this.forms) {
                return;
            }
            for (int n = this.forms.size() - 1; n >= 0; n--) {
                Form form = this.forms.get(n);
                if (null != form) {
                    if (level == form.getLevel()) {
                        form.close(isAnim);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Picks the next level as the number of open forms, assuming they occupy 0 to size-1, and
     * shows lfView there. If the last form already shows the same view, that view is shown again
     * at its own level instead of stacking a copy. Example: two open forms and a new view give
     * level 2; the same view as the last form gives level 1.
     */
    public int showNewForm(Context context, LFView lfView) {
        int level = 0;
        try {
            if (null != forms) {
                level = forms.size();
                if (level > 0) {
                    Form form = forms.get(level - 1);
                    if (null != form) {
                        if (lfView == form.getLFView()) {
                            level = level - 1;//同一个视图就不需要添加了.
                        }
                    }
                }
            }
            showForm(context, lfView, level);
        } catch (Exception e) {
        } finally {

        }
        return level;
    }

    /**
     * With addLevel true, always stacks at forms.size(), even when the last form already shows
     * lfView; with false it defers to showNewForm(context, lfView).
     */
    public int showNewForm(final Context context, LFView lfView, boolean addLevel) {
        int level = 0;
        try {
            if (addLevel) {
                if (null != forms) {
                    level = forms.size();
                }
                showForm(context, lfView, level);
            } else {
                showNewForm(context, lfView);
            }
        } catch (Exception e) {

        } finally {

        }
        return level;
    }

    /**
     * Passes the flag to the form with the matching level, searching from the end of the list;
     * other forms are untouched.
     */
    public void setFormVisibleType(int level, boolean visible) {
        try {
            for (int n = forms.size() - 1; n >= 0; n--) {
                Form form = forms.get(n);
                if (null != form) {
                    if (level == form.getLevel()) {
                        form.setVisibleType(visible);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Returns null when no form exists at level; the size getters below return 0 in the same case.
     */
    public LinearLayout getFormBodyView(int level) {
        Form form = getForm(level);
        if (null != form) {
            return form.getBodyView();
        }
        return null;
    }

    public LinearLayout getFormTitlebuttonContentView(int level) {
        Form form = getForm(level);
        if (null != form) {
            return form.getTitlebuttonContentView();
        }
        return null;
    }

    public void setFormShowSwitchButton(int level, boolean show) {
        Form form = getForm(level);
        if (null != form) {
            form.setShowSwitchButton(show);
        }
    }

    public int getFormWidth(int level) {
        Form form = getForm(level);
        if (null != form) {
            return form.getFormWidth();
        }
        return 0;
    }

    public int getFormHeight(int level) {
        Form form = getForm(level);
        if (null != form) {
            return form.getFormHeight();
        }
        return 0;
    }

    public int getBodyWidth(int level) {
        Form form = getForm(level);
        if (null != form) {
            return form.getBodyWidth();
        }
        return 0;
    }

    public int getBodyHeight(int level) {
        Form form = getForm(level);
        if (null != form) {
            return form.getBodyHeight();
        }
        return 0;
    }

    /**
     * True when any form marked back-key-closable is VISIBLE. It checks from the end of the list,
     * matching the form that closeTopForm would close.
     */
    public boolean hasVisibleForm() {
        for (int n = forms.size() - 1; n >= 0; n--) {
            Form form = forms.get(n);
            if (null != form) {
                if (form.getBackKeyClose() && form.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Closes, with animation, the last such form in list order; one call closes one form.
     */
    public void closeTopForm() {
        for (int n = forms.size() - 1; n >= 0; n--) {
            Form form = forms.get(n);
            if (null != form) {
                if (form.getBackKeyClose() && form.getVisibility() == View.VISIBLE) {
                    closeForm(form.getLevel(), true);
                    break;
                }
            }
        }
    }

    /**
     * 清除所有缓存
     *
     * @param context
     */
    public void cleanCache(Context context) {
        //局部输入控件的缓存
        cleanMarkCache(context);
        //模块中缓存的文件,临时文件
        clearFileCache(context);
        //代码类型缓存
        cleanCodeType(context, null);
    }

    /**
     * Stores the flag under the cleanCacheOnExit key inside the JSON text of the type 1
     * configTable row. An existing bean is read, changed and written back, so other keys survive.
     * If that text does not deserialize to a bean, nothing is saved.
     */
    public void setCleanCacheOnExit(Context context, boolean enable) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 1);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null == config) {
                        config = new configTable();
                        config.setId(UUID.randomUUID().toString().replace("-", ""));
                        config.setType(1);
                        config.setDescriptor("设置信息");
                        config.setCreattime(new Date());
                    }
                    if (null != config) {
                        if (null != config.getConfig() && !"".equals(config.getConfig())) {
                            EntityBean eb = (EntityBean) JSONSerializer.getInstance().DeSerialize(config.getConfig(), EntityBean.class);
                            if (null != eb) {
                                eb.set("cleanCacheOnExit", enable);
                                config.setConfig(JSONSerializer.getInstance().Serialize(eb));
                                LDBHelper.createOrUpdate(context, configTable.class, config);
                            }
                        } else {
                            EntityBean eb = new EntityBean();
                            eb.set("cleanCacheOnExit", enable);
                            config.setConfig(JSONSerializer.getInstance().Serialize(eb));
                            LDBHelper.createOrUpdate(context, configTable.class, config);
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
            }
        }
    }

    /**
     * Defaults to true. A missing row or empty config is initialized with cleanCacheOnExit set to
     * true and saved; a bean without the key, a null context or an error also give true. Only an
     * explicit false stored by setCleanCacheOnExit returns false.
     */
    public boolean getCleanCacheOnExit(Context context) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, configTable.class);
                if (null != qb) {
                    qb.where().eq("type", 1);
                    configTable config = LDBHelper.queryForFirst(context, configTable.class, qb.prepare());
                    if (null == config) {
                        config = new configTable();
                        config.setId(UUID.randomUUID().toString().replace("-", ""));
                        config.setType(1);
                        config.setCreattime(new Date());
                    }
                    if (null != config) {
                        if (null == config.getConfig() || "".equals(config.getConfig())) {
                            EntityBean eb = new EntityBean();
                            eb.set("cleanCacheOnExit", true);
                            config.setConfig(JSONSerializer.getInstance().Serialize(eb));
                            LDBHelper.create(context, configTable.class, config);
                            return true;
                        } else {
                            EntityBean eb = (EntityBean) JSONSerializer.getInstance().DeSerialize(config.getConfig(), EntityBean.class);
                            if (null != eb) {
                                return eb.getBoolean("cleanCacheOnExit", true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
            }
        }
        return true;
    }

    /**
     * 删除所有文件缓存
     *
     * @param context
     */
    public void clearFileCacheAll(Context context) {
        // Removes the whole <external storage>/<appDir> tree, including system, which holds module
        // files and page bundles.
        String path = Environment.getExternalStorageDirectory() + "/" + this.appDir;
        clearPath(path, true);
    }

    /**
     * 删除文件缓存,不会删除系统文件夹system
     *
     * @param context
     */
    public void clearFileCache(Context context) {
        // Covers the same tree, but clearPath keeps the system folder directly under appDir and
        // everything in it.
        String path = Environment.getExternalStorageDirectory() + "/" + this.appDir;
        clearPath(path, false);
    }

    /**
     * 缓存清理代码类型库。
     * 注意：如果codeType名称为null或是为空的话.所有代码库类型都会被清除
     *
     * @param context
     * @param codeType
     */
    public void cleanCodeType(Context context, String codeType) {
        // With a name, deletes each matching code type after first deleting all LCodeValue rows
        // whose codeTypeId matches it, so no value is left pointing at a removed type. With null
        // or empty, empties both tables.
        try {
            if (null != codeType && !"".equals(codeType)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, LCodeType.class);
                if (null != qb) {
                    Where where = qb.where();
                    if (null != where) {
                        where.eq("name", codeType);
                    }
                    List<LCodeType> elementList = LDBHelper.query(this, LCodeType.class, qb.prepare());
                    if (null != elementList) {
                        for (int n = 0; n < elementList.size(); n++) {
                            QueryBuilder qbValue = LDBHelper.getQueryBuilder(context, LCodeValue.class);
                            if (null != qbValue) {
                                Where whereValue = qbValue.where();
                                if (null != whereValue) {
                                    whereValue.eq("codeTypeId", elementList.get(n).getId());
                                }
                                LDBHelper.delete(this, LCodeValue.class, LDBHelper.query(this, LCodeValue.class, qbValue.prepare()));
                            }
                        }
                        //删除所有父元素自身
                        LDBHelper.delete(this, LCodeType.class, elementList);
                    }
                }
            } else {//删除全部代码类型和数值
                LDBHelper.deleteAll(context, LCodeValue.class);
                LDBHelper.deleteAll(context, LCodeType.class);
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * 清理LInputView缓存
     *
     * @param context
     */
    public void cleanLInputViewCache(Context context, Date date) {
        // Deletes MarkCache rows of type 1: all of them when date is null, otherwise only those
        // whose creattime is at or before date. No files are touched, unlike the type 2 cleanup.
        try {
            QueryBuilder qb = LDBHelper.getQueryBuilder(context, MarkCache.class);
            if (null != qb) {
                Where where = qb.where();
                if (null != where) {
                    where.eq("type", 1);
                    if (null != date) {
                        where.and();
                        where.le("creattime", date);//小于或是等于指定日期
                    }
                }
                LDBHelper.delete(this, MarkCache.class, LDBHelper.query(this, MarkCache.class, qb.prepare()));
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * Returns the newest LoginUserInfo for the user by creattime, so several records for one name
     * resolve to the latest. The other login helpers below all read and update through it.
     */
    public LoginUserInfo getLoginUserInfo(Context context, String userName) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(this, LoginUserInfo.class);
                if (null != qb) {
                    qb.where().eq("userName", userName);
                    qb.orderBy("creattime", false);
                    LoginUserInfo loginUserInfo = LDBHelper.queryForFirst(this, LoginUserInfo.class, qb.prepare());
                    return loginUserInfo;
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return null;
    }

    /**
     * updatePassword stores the password DES-encrypted, and this decrypts it with DESDeEncrypt.
     * Returns null when the user is unknown or has no stored password.
     */
    public String getPassword(Context context, String userName) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo && !TextUtils.isEmpty(loginUserInfo.getPassWord())) {
                    return DESDeEncrypt(loginUserInfo.getPassWord());
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Returns 0 when there is no record or the input is empty.
     */
    public int getLockPassword(Context context, String userName) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    return loginUserInfo.getLockPassword();
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return 0;
    }

    /**
     * Returns 0 when there is no record or the input is empty.
     */
    public int getAutoLogin(Context context, String userName) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    return loginUserInfo.getAutoLogin();
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return 0;
    }

    /**
     * Derives the old flag from loginType: 0 or 2 gives 1, anything else gives 0; no record also
     * gives 0.
     */
    @Deprecated
    public int getFingerprinLogin(Context context, String userName) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    if (loginUserInfo.getLoginType() == 0 || 2 == loginUserInfo.getLoginType()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return 0;
    }

    /**
     * Updates only an existing record. Returns false for an unknown user or empty input, and true
     * once the encrypted value is written.
     */
    public boolean updatePassword(Context context, String userName, String password) {
        try {
            if (null != context && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    loginUserInfo.setPassWord(DESEncrypt(password));
                    LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return false;
    }

    /**
     * Does nothing for an unknown user or an empty name.
     */
    public void setLockPassword(Context context, String userName, int enable) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    loginUserInfo.setLockPassword(enable);
                    LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public void setAutoLogin(Context context, String userName, int autoLogin) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    loginUserInfo.setAutoLogin(autoLogin);
                    LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Maps 0 to fingerprint flag -1 with loginType 1, and any other value to flag 1 with loginType
     * 2, so getFingerprinLogin then reads back 0 or 1 to match.
     */
    @Deprecated
    public void setFingerprinLogin(Context context, String userName, int fingerprinLogin) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    loginUserInfo.setFingerprinLogin((0 == fingerprinLogin ? -1 : 1));
                    if (0 == fingerprinLogin) {
                        loginUserInfo.setLoginType(1);//仅有账号
                    } else {
                        loginUserInfo.setLoginType(2);//指纹登录
                    }
                    LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public void setLoginType(Context context, String userName, int loginType) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    loginUserInfo.setLoginType(loginType);
                    LDBHelper.update(context, LoginUserInfo.class, loginUserInfo);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Returns 0 when no record exists.
     */
    public int getLoginType(Context context, String userName) {
        try {
            if (null != context && null != userName && !"".equals(userName)) {
                LoginUserInfo loginUserInfo = getLoginUserInfo(context, userName);
                if (null != loginUserInfo) {
                    return loginUserInfo.getLoginType();
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return 0;
    }

    /**
     * 清理LImageView缓存
     *
     * @param context
     */
    public void cleanLImageViewCache(Context context, Date date) {
        // Type 2 MarkCache rows list cached image files in caches as comma-separated paths. Each
        // existing file is deleted before the rows are. The date rule is the same as for the type
        // 1 cleanup.
        try {
            QueryBuilder qb = LDBHelper.getQueryBuilder(context, MarkCache.class);
            if (null != qb) {
                Where where = qb.where();
                if (null != where) {
                    where.eq("type", 2);
                    if (null != date) {
                        where.and();
                        where.le("creattime", date);//小于或是等于指定日期
                    }
                }
                List<MarkCache> markCaches = LDBHelper.query(this, MarkCache.class, qb.prepare());
                if (null != markCaches && markCaches.size() > 0) {
                    for (int n = 0; n < markCaches.size(); n++) {
                        if (null != markCaches.get(n).getCaches() && !"".equals(markCaches.get(n).getCaches())) {
                            // Example: caches holding "a.png,b.png" gives two paths; a trailing
                            // comma adds no entry because split drops trailing empty strings.
                            String[] files = markCaches.get(n).getCaches().split(",");
                            if (null != files) {
                                for (int a = 0; a < files.length; a++) {
                                    File file = new File(files[a]);
                                    if (null != file) {
                                        if (file.exists() && file.isFile()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    LDBHelper.delete(this, MarkCache.class, markCaches);
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * A null date means no age filter, so both kinds are cleared completely.
     */
    public void cleanMarkCache(Context context) {
        cleanLInputViewCache(context, null);
        cleanLImageViewCache(context, null);
    }

    //清理具体的哪个时间点之前的控件缓存
    public void cleanMarkCacheBefore(Context context, Date date) {
        cleanLInputViewCache(context, date);
        cleanLImageViewCache(context, date);
    }

    /**
     * 删除文件的缓存。递归调用
     *
     * @param file 文件路径
     */
    private void clearPath(String file, boolean clearAll) {
        // Deletes recursively from file downward: plain files are deleted, and directories are
        // emptied and then removed. When clearAll is false, a folder named system whose parent is
        // named like appDir is skipped with everything below it. The check compares only the
        // parent's last name segment, so it matches when appDir is a single folder name.
        try {
            if (null != file && !"".equals(file)) {
                File path = new File(file);
                if (path.exists()) {
                    if (path.isFile()) {
                        path.delete();
                    } else if (path.isDirectory()) {
                        if (!clearAll && path.getName().equals("system") && path.getParentFile().getName().equals(this.appDir)) {
                            ;//保留框架目录下的system文件夹
                        } else {
                            File[] files = path.listFiles();
                            if (null != files && files.length != 0) {
                                for (int n = 0; n < files.length; n++) {
                                    clearPath(files[n].getAbsolutePath(), clearAll);
                                }
                                path.delete();
                            } else {
                                path.delete();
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
     * Creates and releases a DeviceHelper on each call; returns false when it throws.
     */
    public boolean hasSimCard(Context context) {
        boolean isHasSim = false;
        try {
            DeviceHelper deviceHelper = new DeviceHelper(context);
            if (null != deviceHelper) {
                isHasSim = deviceHelper.hasSimCard();
            }
            deviceHelper.OnDestroy();
        } catch (Exception e) {
        } finally {
        }
        return isHasSim;
    }

    /**
     * Unlike hasSimCard, this does not catch exceptions from DeviceHelper, so they reach the
     * caller.
     */
    public void callPhone(Context context, String mobilePhone) {
        DeviceHelper deviceHelper = new DeviceHelper(context);
        deviceHelper.callPhone(mobilePhone);
        deviceHelper.OnDestroy();
    }

    public void sendMessage(Context context, String mobilePhone, String messageText, boolean silent) {
        DeviceHelper deviceHelper = new DeviceHelper(context);
        deviceHelper.sendMessage(mobilePhone, messageText, silent);
        deviceHelper.OnDestroy();
    }

    /**
     * 调用相机
     *
     * @param context
     */
    public void callCamera(Context context) {
        // Sends message -3 through LSMsgCall with the name OnCameraCall and callback true. The
        // context is unused, and the work is left to listeners that handle type -3.
        LSMsgCall(-3, "OnCameraCall", true);
    }

    /**
     * 调用相机
     *
     * @param context
     * @param callback 回调
     */
    public void callCamera(Context context, boolean callback) {
        // Same as above but passes the caller's callback flag as the second parameter.
        LSMsgCall(-3, "OnCameraCall", callback);
    }

    /**
     * 调用文件选择器 此函数不会做任何的逻辑处理,只发送消息.
     *
     * @param uploadUrl
     * @param jsEvent
     * @param type      customize
     */
    public void openFileChooser(String uploadUrl, String jsEvent, String type) {
        // Listeners that handle -5 receive the name followed by uploadUrl, jsEvent and type.
        LSMsgCall(-5, "OnFileChooserCall", uploadUrl, jsEvent, type);
    }

    /**
     * Duplicates are ignored. A listener added later is asked first by LSMsgCall but last by
     * queued delivery in handleMessage.
     */
    public void addILSMsgListener(ILSMsgListener listener) {
        if (null != listener) {
            try {
                if (null == this.msgListeners) {
                    this.msgListeners = new ArrayList<ILSMsgListener>();
                }
                if (null != this.msgListeners) {
                    if (!this.msgListeners.contains(listener)) {
                        this.msgListeners.add(listener);
                    }
                }
            } catch (Exception e) {
            } finally {
            }
        }
    }

    public void removeILSMsgListener(ILSMsgListener listener) {
        try {
            if (null != listener) {
                if (null != this.msgListeners) {
                    this.msgListeners.remove(listener);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public void addKeyBackListener(ILKeyBackListener listener) {
        if (null != listener) {
            try {
                if (null == this.keyBackListeners) {
                    this.keyBackListeners = new ArrayList<ILKeyBackListener>();
                }
                if (null != this.keyBackListeners) {
                    if (!this.keyBackListeners.contains(listener)) {
                        this.keyBackListeners.add(listener);
                    }
                }
            } catch (Exception e) {
            } finally {
            }
        }
    }

    public void cleanKeyBackListeners() {
        if (null != this.keyBackListeners) {
            this.keyBackListeners.clear();
        }
    }

    public void removeKeyBackListener(ILKeyBackListener listener) {
        try {
            if (null != listener) {
                if (null != this.keyBackListeners) {
                    this.keyBackListeners.remove(listener);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Returns the list itself; it is null before the first add and after onDestroy.
     */
    public List<ILKeyBackListener> getKeyBackListeners() {
        return this.keyBackListeners;
    }

    /**
     * 发送异步消息
     *
     * @param type
     * @param parameters
     */
    public synchronized void LSMsgCallLater(int type, int maxTimes, Object... parameters) {
        // Queues a message for later delivery instead of calling listeners now. The first call
        // creates the queue and submits this object's run() to the executor as the one consumer;
        // synchronized stops two first calls from starting two consumers. maxTimes limits how
        // often handleMessage offers an unhandled message to the listeners again.
        try {
            if (null == this.msgQueue) {
                this.msgQueue = new LinkedBlockingQueue<LSMsgData>();
                if (null != this.msgQueue) {
                    doTask(this);
                }
            }
            if (null != this.msgQueue) {
                LSMsgData msgData = new LSMsgData();
                msgData.setType(type);
                msgData.setMaxtimes(maxTimes);
                msgData.setParameters(parameters);
                // offer does not block, because this LinkedBlockingQueue has no capacity limit.
                this.msgQueue.offer(msgData);
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * 发送同步消息
     *
     * @param type
     * @param parameters
     */
    public void LSMsgCall(int type, Object... parameters) {
        // Delivers on the caller's thread, newest listener first, and stops at the first listener
        // that returns Boolean true. Any other return, null or non-Boolean included, passes the
        // message on. An exception from a listener ends delivery and is swallowed.
        try {
            if (null != this.msgListeners && this.msgListeners.size() > 0) {
                for (int n = this.msgListeners.size() - 1; n >= 0; n--) {
                    if (null != this.msgListeners.get(n)) {
                        Object isHandle = this.msgListeners.get(n).onLSMsg(type, parameters);
                        if (null != isHandle && isHandle instanceof Boolean) {
                            if (Boolean.valueOf(isHandle.toString())) {
                                return;//消息已处理,剩余的Listener不再收到此消息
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
     * Stores pixels: negative values become 0, and others are multiplied by density and truncated,
     * so 10 at density 2.75 gives 27. Call setDensity first, since density is read here, not when
     * the margins are used.
     */
    public void setFormMargin(int formLeft, int formTop, int formRight, int formBottom) {
        this.formLeft = formLeft < 0 ? 0 : (int) (formLeft * this.density);
        this.formTop = formTop < 0 ? 0 : (int) (formTop * this.density);
        this.formRight = formRight < 0 ? 0 : (int) (formRight * this.density);
        this.formBottom = formBottom < 0 ? 0 : (int) (formBottom * this.density);
    }

    /**
     * Indents are stored unscaled and may be negative, unlike the margins.
     */
    public void setFormIndent(int formLeftIndent, int formTopIndent, int formRightIndent, int formBottomIndent) {
        this.formLeftIndent = formLeftIndent;
        this.formTopIndent = formTopIndent;
        this.formRightIndent = formRightIndent;
        this.formBottomIndent = formBottomIndent;
    }

    public int getFormLeft() {
        return this.formLeft;
    }

    public int getFormTop() {
        return this.formTop;
    }

    public int getFormRight() {
        return this.formRight;
    }

    public int getFormBottom() {
        return this.formBottom;
    }

    public int getFormLeftIndent() {
        return this.formLeftIndent;
    }

    public int getFormTopIndent() {
        return this.formTopIndent;
    }

    public int getFormRightIndent() {
        return this.formRightIndent;
    }

    public int getFormBottomIndent() {
        return this.formBottomIndent;
    }

    /**
     * Returns the first moduleTable row with exactly that name, or null for an empty name or an
     * error.
     */
    private moduleTable findModuleByName(Context context, String name) {
        try {
            if (null != context && null != name && !"".equals(name)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
                if (null != qb) {
                    qb.where().eq("name", name);
                    return LDBHelper.queryForFirst(context, moduleTable.class, qb.prepare());
                }
            }
        } catch (Exception e) {
        } finally {

        }
        return null;
    }

    //从图标包中查找并解压模块的图标
    private boolean extractIcon(Context context, String name) {
        // Looks for name as an entry in each icon package (moduleTable type 2) in turn. At the
        // first package that contains it, the whole package is unzipped into the app's external
        // icons folder and true is returned, so one miss refreshes every icon from that package.
        // Returns false when no package holds the entry, which stops the getters' retry.
        try {
            if (null != context && !TextUtils.isEmpty(name)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
                if (null != qb) {
                    qb.where().eq("type", 2);
                    List<moduleTable> iconPackageModule = LDBHelper.query(context, moduleTable.class, qb.prepare());
                    if (null != iconPackageModule && iconPackageModule.size() > 0) {
                        for (int i = 0; i < iconPackageModule.size(); i++) {
                            moduleTable iconTable = iconPackageModule.get(i);
                            if (null != iconTable && null != iconTable.getFilepath() && !"".equals(iconTable.getFilepath())) {
                                File bundlePackage = new File(iconTable.getFilepath());
                                if (bundlePackage.exists() && bundlePackage.isFile()) {
                                    ZipInputStream inZip = new ZipInputStream(new FileInputStream(bundlePackage));
                                    // Reads entries until getNextEntry returns null at the end of
                                    // the archive; directory entries are skipped because only file
                                    // names can match.
                                    while (true) {
                                        ZipEntry zipEntry = inZip.getNextEntry();
                                        if (null == zipEntry) {
                                            inZip.close();
                                            break;
                                        } else if (zipEntry.isDirectory()) {
                                            continue;
                                        } else {
                                            if (null != zipEntry && zipEntry.getName().equals(name)) {
                                                unzipTo(context, iconTable.getFilepath(), context.getExternalFilesDir("icons"));
                                                inZip.close();
                                                return true;
                                            }
                                        }
                                    }
                                }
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

    /*
     * 解压zip到指定的路径
     * zipfilename：需要解压的zip文件名
     * descFileName:目标文件
     */
    public void unZipFile(Context context, String zipFileName, String descFileName) {
        // Extracts every entry of zipFileName below descFileName, creating folders as needed and
        // overwriting files. Asterisks in entry names become separators, and any entry whose
        // canonical path falls outside descFileName is skipped. The ZipFile is closed in finally,
        // even when extraction stops partway.
        ZipFile zf = null;
        try {
            if (!TextUtils.isEmpty(zipFileName) && !TextUtils.isEmpty(descFileName)) {
                String descFileNames;
                zf = new ZipFile(zipFileName);
                File file = new File(descFileName);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    if (null != entry) {
                        descFileNames = descFileName + File.separator + entry.getName();
                        // replaceAll takes a regex, so the asterisk is escaped.
                        descFileNames = descFileNames.replaceAll("\\*", File.separator);
                        if (!isInsideDir(new File(descFileName), new File(descFileNames))) {
                            continue;
                        }
                        // Example: an entry "img/a.png" creates dest/img before dest/img/a.png is
                        // opened. A directory entry ends in a separator, so this step creates the
                        // directory itself and the isDirectory check below skips writing.
                        file = new File(descFileNames.substring(0, descFileNames.lastIndexOf(File.separator)));
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        file = new File(descFileNames);
                        if (file.isDirectory()) {
                            continue;
                        }
                        InputStream in = zf.getInputStream(entry);
                        FileOutputStream out = new FileOutputStream(descFileNames);
                        byte[] by = new byte[1024];
                        int c;
                        if (null != in) {
                            // Copies in 1 KB chunks; read returns -1 at the end of the entry,
                            // which ends the loop.
                            while ((c = in.read(by)) > 0) {
                                out.write(by, 0, c);
                            }
                            in.close();
                            out.close();
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stream-based extraction into destDir, used for icon packages. Directory entries are skipped,
     * and folders are created from each file's parent. Existing files are deleted and rewritten,
     * and entries that resolve outside destDir are skipped. Bytes are copied one at a time through
     * a BufferedInputStream over the zip stream. The zip stream returns -1 at each entry's end, so
     * the buffer never holds bytes from two entries and the same wrapper can be read again after
     * getNextEntry.
     */
    private void unzipTo(Context context, String srcZip, File destDir) {
        try {
            if (null != context) {
                if (!TextUtils.isEmpty(srcZip) && null != destDir) {
                    //创建要解压缩的路径
                    if (!destDir.exists() || !destDir.isDirectory()) {
                        destDir.mkdirs();
                    }
                    File srcFile = new File(srcZip);
                    if (srcFile.exists() && srcFile.isFile()) {
                        ZipInputStream inZip = new ZipInputStream(new FileInputStream(srcFile));
                        BufferedInputStream bis = new BufferedInputStream(inZip);
                        for (; ; ) {
                            ZipEntry zipEntry = inZip.getNextEntry();
                            if (null == zipEntry) {
                                break;
                            } else if (zipEntry.isDirectory()) {
                                continue;
                            } else {
                                File file = new File(destDir, zipEntry.getName());
                                if (!isInsideDir(destDir, file)) {
                                    continue;
                                }
                                if (!file.exists()) {
                                    //创建父目录
                                    new File(file.getParent()).mkdirs();
                                } else {
                                    //已存在的文件先删除再重新写入
                                    file.delete();
                                }
                                //保存文件
                                FileOutputStream out = new FileOutputStream(file);
                                BufferedOutputStream bos = new BufferedOutputStream(out);
                                int read;
                                while (-1 != (read = bis.read())) {
                                    bos.write((byte) read);
                                }
                                bos.close();
                                out.close();
                            }
                        }
                        bis.close();
                        inZip.close();
                    }
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the target to
     * equal dir or start with dir plus a separator. Example: with dir /x/out, /x/out/a.png passes,
     * while /x/output/a.png and /x/out/../b fail.
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Builds a DexClassLoader only for a module with redownloadtype 0 and a file path; any other
     * module gives null. It passes the module file, the private libs folder from getDir, null and
     * the app class loader. A new loader is made on every call.
     */
    private DexClassLoader createModuleLoader(Context context, moduleTable module) {
        try {
            if (null != context && null != module) {
                if (0 == module.getRedownloadtype() && null != module.getFilepath() && !"".equals(module.getFilepath())) {
                    File dirs = context.getDir("libs", Context.MODE_PRIVATE);
                    if (null != dirs) {
                        DexClassLoader dexLoader = new DexClassLoader(module.getFilepath(), dirs.getAbsolutePath(), null, context.getClassLoader());
                        return dexLoader;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Hands the module loader and the app class loader, cast to PathClassLoader, to
     * ClassInject.inject. If the app loader is not a PathClassLoader the cast throws
     * ClassCastException, which is swallowed.
     */
    private void injectModule(Context context, moduleTable module) {
        if (null != context && null != module) {
            try {
                DexClassLoader dexLoader = createModuleLoader(context, module);
                if (null != dexLoader) {
                    ClassInject ci = new ClassInject();
                    if (null != ci) {
                        ci.inject((PathClassLoader) context.getClassLoader(), dexLoader);
                    }
                }
            } catch (Exception e) {
            } finally {
            }
        }
    }

    /**
     * Scales only when the image is larger than the request in both directions, using the width
     * ratio rounded to the nearest whole number. Example: 2000x1500 against 500x500 gives 4;
     * 1200x400 against 500x500 gives 1, because the height already fits.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        try {
            if (null != options) {
                int rawWidth = options.outWidth;
                int rawHeight = options.outHeight;
                if (rawWidth > reqWidth && rawHeight > reqHeight) {
                    final float ratioWidth = (float) rawWidth / reqWidth;
                    int sampleSize = Math.round(ratioWidth);//按宽度比例压缩
                    return sampleSize;
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return 1;
    }

    /**
     * Decodes twice: a bounds-only pass by path fills outWidth and outHeight, then the real decode
     * reads the stream opened at the start. With a requested size, the sample comes from
     * calculateSampleSize. Otherwise the longer side is divided by the window width or height with
     * integer division, so 4000x3000 on a 1080-wide window gives 3. RGB_565 uses 2 bytes per pixel
     * instead of 4 and has no alpha.
     */
    private Bitmap decodeBitmap(File file, int reqWidth, int reqHeight) {
        FileInputStream fileInputStream;
        BitmapFactory.Options options;
        Bitmap bitmap = null;
        try {
            if (null != file) {
                if (file.exists() && file.isFile()) {
                    // 创建一个InputStream
                    fileInputStream = new FileInputStream(file);
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    if (reqWidth > 0 && reqHeight > 0) {
                        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
                    } else {
                        // Landscape images are compared with the window width; portrait and square
                        // ones with the window height.
                        if (options.outWidth > options.outHeight) {
                            if (options.outWidth > FrameworkManager.getInstance().getWinwidth()) {
                                options.inSampleSize = options.outWidth / FrameworkManager.getInstance().getWinwidth();
                            }
                        } else {
                            if (options.outHeight > FrameworkManager.getInstance().getWinheight()) {
                                options.inSampleSize = options.outHeight / FrameworkManager.getInstance().getWinheight();
                            }
                        }
                    }
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inJustDecodeBounds = false;
                    options.inScaled = true;
                    bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
                    // 关闭流
                    fileInputStream.close();
                }
            }
        } catch (Exception e) {
            bitmap = null;
        } finally {
        }
        return bitmap;
    }

    /**
     * Injects the named module's classes through injectModule; an unknown name does nothing.
     */
    public void installModule(Context context, String modName) {
        try {
            if (null != context && null != modName && !"".equals(modName)) {
                moduleTable module = findModuleByName(context, modName);
                if (null != module) {
                    injectModule(context, module);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * 按类名查找类,找不到时从已安装的模块中加载
     *
     * @param context
     * @param clsName
     * @return
     */
    public Class<?> forName(Context context, String clsName) {
        // Tries Class.forName first, then the loaders of type 0 modules in query order, building a
        // new loader for each module.
        try {
            if (null != context && null != clsName && !"".equals(clsName)) {
                Class<?> cls = null;
                try {
                    cls = Class.forName(clsName);
                } catch (Exception e) {
                }
                if (null == cls) {
                    QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
                    if (null != qb) {
                        qb.where().eq("type", 0);
                        List<moduleTable> modules = LDBHelper.query(context, moduleTable.class, qb.prepare());
                        if (null != modules && modules.size() > 0) {
                            for (int n = 0; n < modules.size(); n++) {
                                DexClassLoader dexLoader = createModuleLoader(context, modules.get(n));
                                if (null != dexLoader) {
                                    if (this.useLocalClassLoader) {
                                        cls = dexLoader.findLocalClass(clsName);
                                    } else {
                                        cls = dexLoader.loadClass(clsName);
                                    }
                                }
                            }
                        }
                    }
                }
                return cls;
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * Prepares every module named in modNames and the '|'-separated otherMods, then loads clsName
     * from the loader of modNames. By type: 0 injects its classes; 1 copies the file into the
     * private libs folder once and loads it as a native library; 2 re-extracts an icon package
     * when bit 2 of intother is set, then clears the bit. Example: intother 3 triggers extraction
     * and is saved as 1. Errors are logged and null is returned.
     */
    public Class<?> getModuleClass(Context context, final String modNames, String otherMods, final String clsName) {
        Class<?> cls = null;
        try {
            if (null != context && null != modNames && !"".equals(modNames)) {
                // Example: modNames "a" with otherMods "b|c" gives "a|b|c"; split takes a regex,
                // so the pipe is escaped.
                String modName = modNames + (null != otherMods ? ("|" + otherMods) : "");
                if (null != modName && !"".equals(modName.trim())) {
                    String keys[] = modName.trim().split("\\|");
                    if (null != keys && keys.length > 0) {
                        for (int i = 0; i < keys.length; i++) {
                            moduleTable module = findModuleByName(context, keys[i]);
                            if (null != module) {
                                if (module.getType() == 0) {
                                    injectModule(context, module);
                                } else if (1 == module.getType() && null != module.getFilepath() && !"".equals(module.getFilepath())) {
                                    File file = new File(module.getFilepath());
                                    if (file.exists() && file.isFile()) {
                                        File dirs = context.getDir("libs", Context.MODE_PRIVATE);
                                        File nfile = new File(dirs, file.getName());
                                        // An existing copy with the same file name is reused as it
                                        // is.
                                        if (!nfile.exists()) {
                                            FileOutputStream out = new FileOutputStream(nfile);
                                            FileInputStream in = new FileInputStream(file);
                                            ByteArrayOutputStream bout = new ByteArrayOutputStream();
                                            byte[] buff = new byte[1024];
                                            for (int r = 0; ; ) {
                                                r = in.read(buff);
                                                if (r == -1) {
                                                    break;
                                                } else {
                                                    bout.write(buff, 0, r);
                                                }
                                            }
                                            out.write(bout.toByteArray());
                                            bout.close();
                                            in.close();
                                            out.close();
                                        }
                                        // System.load takes the absolute path of the copy in the
                                        // private libs folder.
                                        System.load(nfile.getAbsolutePath());
                                    }
                                } else if (2 == module.getType()) {
                                    if (!TextUtils.isEmpty(module.getFilepath())) {
                                        //图标包带有更新标识(2)时重新解压
                                        if (2 == (module.getIntother() & 2)) {
                                            this.unzipTo(context, module.getFilepath(), context.getExternalFilesDir("icons"));
                                            //更新数据完毕，修改标识
                                            module.setIntother(module.getIntother() & ~2);
                                            LDBHelper.update(context, moduleTable.class, module);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (null != clsName && !"".equals(clsName)) {
                    moduleTable module = findModuleByName(context, modNames);
                    if (null != module) {
                        DexClassLoader dexLoader = createModuleLoader(context, module);
                        if (null != dexLoader) {
                            if (this.useLocalClassLoader) {
                                // Bit 1 of intother selects findLocalClass when
                                // useLocalClassLoader is on; when it is off, the bit is cleared
                                // and saved before loadClass.
                                if (1 == (module.getIntother() & 1)) {
                                    cls = dexLoader.findLocalClass(clsName);
                                } else {
                                    cls = dexLoader.loadClass(clsName);
                                }
                            } else {
                                if (1 == (module.getIntother() & 1)) {
                                    //清除标识(1)
                                    module.setIntother(module.getIntother() & ~1);
                                    LDBHelper.update(context, moduleTable.class, module);
                                }
                                cls = dexLoader.loadClass(clsName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Quarador", "getModuleClass: " + Log.getStackTraceString(e));
        } finally {
        }
        return cls;
    }

    /**
     * 获取位图信息。程序中控件 图标使用下面的方法 getDrawable。
     *
     * @param context
     * @param iconName
     * @return
     */
    public Bitmap getBitmap(Context context, String iconName, int sampleWidth, int sampleHeight) {
        // Decodes <external files>/icons/iconName through decodeBitmap. When the file is missing,
        // it extracts icon packages and tries again after an extraction that reports the entry
        // found.
        try {
            if (null != context) {
                if (!TextUtils.isEmpty(iconName)) {
                    File iconPath = new File(context.getExternalFilesDir("icons"), iconName);
                    if (iconPath.exists() && iconPath.isFile()) {
                        return decodeBitmap(iconPath, sampleWidth, sampleHeight);
                    } else {
                        if (extractIcon(context, iconName)) {
                            return getBitmap(context, iconName, sampleWidth, sampleHeight);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {

        }
        return null;
    }

    /**
     * Uses the same lookup as getBitmap and wraps the result in a BitmapDrawable with the app
     * resources; returns null when the icon cannot be found or decoded.
     */
    public Drawable getDrawable(Context context, String iconName, int sampleWidth, int sampleHeight) {
        try {
            if (null != context) {
                if (!TextUtils.isEmpty(iconName)) {
                    File iconPath = new File(context.getExternalFilesDir("icons"), iconName);
                    if (iconPath.exists() && iconPath.isFile()) {
                        Bitmap bitmap = decodeBitmap(iconPath, sampleWidth, sampleHeight);
                        if (null != bitmap) {
                            return new BitmapDrawable(context.getResources(), bitmap);
                        }
                    } else {
                        if (extractIcon(context, iconName)) {
                            return getDrawable(context, iconName, sampleWidth, sampleHeight);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {

        }
        return null;
    }

    /**
     * Decodes at full size, ignoring the sample arguments, and returns a NinePatchDrawable only if
     * the bitmap carries a nine-patch chunk, which BitmapFactory keeps for images compiled as
     * nine-patch; a plain image gives null. Padding comes from NinePatchChunk.deserialize.
     */
    public Drawable getNinePatchDrawable(Context context, String iconName, int sampleWidth, int sampleHeight) {
        Drawable drawable = null;
        Bitmap bitmap;
        try {
            if (null != context) {
                if (!TextUtils.isEmpty(iconName)) {
                    File file = new File(context.getExternalFilesDir("icons"), iconName);
                    if (file.exists() && file.isFile()) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        if (null != bitmap) {
                            byte[] chunk = bitmap.getNinePatchChunk();
                            if (null != chunk) {
                                if (NinePatch.isNinePatchChunk(chunk)) {
                                    NinePatchChunk nincPatchChunk = NinePatchChunk.deserialize(chunk);
                                    drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, nincPatchChunk.mPaddings, null);
                                }
                            }
                        }
                    } else {
                        if (extractIcon(context, iconName)) {
                            return getNinePatchDrawable(context, iconName, sampleWidth, sampleHeight);
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {

        }
        return drawable;
    }

    //通过weex页面加载模块
    public synchronized boolean loadWeex(Context context, String modNames, String otherMods, String uris) {
        // Refreshes page-bundle modules and starts the activity named by weexActivity in this
        // package. The first module in modNames sets the extras: Type is 0 for module type 5 and 1
        // otherwise, ResName is its name, and Path is its url unless uris is given. Each type 5
        // module with bit 2 of intother set has its folder under <appDir>/system/weexs deleted and
        // re-extracted from its file, and the bit is then cleared. Returns true once startActivity
        // returns.
        boolean success = false;
        try {
            if (null != context && !TextUtils.isEmpty(modNames) && !TextUtils.isEmpty(this.weexActivity)) {
                String modName = modNames + (null != otherMods ? ("|" + otherMods) : "");
                String mName = null;
                String mUri = null;
                int type = 0;
                if (null != modName && !"".equals(modName.trim())) {
                    String keys[] = modName.trim().split("\\|");
                    if (null != keys && keys.length > 0) {
                        for (int i = 0; i < keys.length; i++) {
                            moduleTable module = findModuleByName(context, keys[i]);
                            if (null != module) {
                                if (i == 0) {
                                    type = (5 == module.getType() ? 0 : 1);
                                    mName = module.getName();
                                    mUri = module.getUrl();
                                }
                                //weex包带有更新标识时重新解压,并清除标识.
                                if (5 == module.getType()) {
                                    if (2 == (module.getIntother() & 2)) {
                                        //删除原有的文件夹
                                        deleteDir(Environment.getExternalStorageDirectory().getPath() + File.separator + appDir + File.separator + "system" + File.separator + "weexs" + File.separator + module.getName());
                                        //解压新下载的动态包.
                                        this.unZipFile(context, module.getFilepath(), Environment.getExternalStorageDirectory().getPath() + File.separator + appDir + File.separator + "system" + File.separator + "weexs" + File.separator + module.getName());
                                        //更新数据完毕，修改标识
                                        module.setIntother(module.getIntother() & ~2);
                                        LDBHelper.update(context, moduleTable.class, module);
                                    }
                                }
                            }
                        }
                    }
                }
                // RootDir is the weexs folder with a trailing separator; the module folders
                // extracted above sit directly under it, as RootDir plus the module name.
                ComponentName agent = new ComponentName(context.getPackageName(), this.weexActivity);
                if (null != agent) {
                    Intent intent = new Intent();
                    intent.setComponent(agent);
                    //根目录
                    intent.putExtra("RootDir", Environment.getExternalStorageDirectory().getPath() + File.separator + this.appDir + File.separator + "system" + File.separator + "weexs" + File.separator);
                    intent.putExtra("ResName", mName);
                    intent.putExtra("Type", type);
                    if (!TextUtils.isEmpty(uris)) {
                        intent.putExtra("Path", uris);
                    } else {
                        intent.putExtra("Path", mUri);
                    }
                    context.startActivity(intent);
                    success = true;
                }
            }
        } catch (Exception e) {
            Log.e("Quarador", e.getMessage());
        } finally {
        }
        return success;
    }

    /**
     * 加载模块,通过模块类的Context构造函数创建实例
     *
     * @param context
     * @param modName
     * @param otherMods
     * @param clsName
     * @return
     */
    public synchronized Object loadModule(Context context, final String modName, String otherMods, final String clsName) {
        // Resolves the class through getModuleClass and creates it with its public (Context)
        // constructor. Returns null when the class or constructor is missing or construction
        // fails. Failures are logged and also sent through LogHelper.uploadErrorLog, prefixed with
        // the class name. synchronized makes module loading on this instance take turns with
        // loadWeex and the other synchronized methods.
        try {
            if (null != context && null != modName && !"".equals(modName) && null != clsName && !"".equals(clsName)) {
                Constructor<?> cons;
                Class<?> cls;
                Object obj;
                cls = getModuleClass(context, modName, otherMods, clsName);
                if (null != cls) {
                    cons = cls.getConstructor(Context.class);
                    if (null != cons) {
                        obj = cons.newInstance(context);
                        return obj;
                    }
                }
            }
        } catch (InvocationTargetException e) {
            LogHelper.getInstance().uploadErrorLog(clsName + " " + Log.getStackTraceString(e));
            Log.e("Quarador", "-----------------loadModule InvocationTargetException: " + Log.getStackTraceString(e));
        } catch (Exception e) {
            LogHelper.getInstance().uploadErrorLog(clsName + " " + Log.getStackTraceString(e));
            Log.e("Quarador", "-----------------loadModule Exception: " + Log.getStackTraceString(e));
        } finally {
        }
        return null;
    }

    /**
     * Mirrors the server module list into moduleTable. Rows whose name matches no appname are
     * deleted. Each appname is then created when visible, deleted when not, or updated with type,
     * md5 vercode, name, version and a download URL built from the first UploadURI in appaddress.
     * Finally, files in <appDir>/system/modules that no row's filepath points at are deleted. A
     * null or empty list skips the sync but still runs that file sweep.
     */
    public void initModule(Context context, EntityBeanSet modules) {
        try {
            if (null != context) {
                LDBHelper.createTable(context, moduleTable.class);//建立对象的表
                if (null != modules && modules.getSize() > 0) {
                    List<moduleTable> existModules = LDBHelper.queryForAll(context, moduleTable.class);
                    if (null != existModules && existModules.size() > 0) {
                        for (int p = 0; p < existModules.size(); p++) {
                            if (null != existModules.get(p)) {
                                boolean delete = true;//抛弃已经不在的
                                for (int q = 0; q < modules.getSize(); q++) {
                                    EntityBean module = modules.get(q);
                                    if (null != module) {
                                        if (existModules.get(p).getName().equals(module.getString("appname", ""))) {
                                            delete = false;
                                            break;
                                        }
                                    }
                                }
                                if (delete) {
                                    LDBHelper.delete(context, moduleTable.class, existModules.get(p));//删除服务端已不存在的模块
                                }
                            }
                        }
                    }
                    //Query,Update
                    QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
                    if (null != qb) {
                        for (int n = 0; n < modules.getSize(); n++) {
                            EntityBean module = modules.get(n);
                            if (null != module) {
                                if (null != module.getString("appname", null)) {
                                    String appname = null, vercode = null;
                                    String downloadUrl = null;
                                    int type, visible;
                                    // Handles two payload formats. With sourcetype, modtype and
                                    // appstate are taken as they are. Without it, type is apptype
                                    // and appstate 0 means visible, so appstate 0 gives visible 1,
                                    // while appstate 1 gives 0 and the row is deleted.
                                    if (module.hasProperty("sourcetype")) {
                                        type = module.getInt("modtype", 0).intValue();
                                        visible = module.getInt("appstate", 0).intValue();
                                    } else {
                                        type = module.getInt("apptype", 0).intValue();
                                        visible = module.getInt("appstate", 0).intValue() == 0 ? 1 : 0;//0:正常
                                    }
                                    appname = module.getString("appname", "");
                                    vercode = module.getString("modmd5", "");
                                    //不存在则创建,否则更新
                                    qb.reset();
                                    qb.where().eq("name", module.getString("appname", ""));
                                    moduleTable moduleSingle = LDBHelper.queryForFirst(context, moduleTable.class, qb.prepare());
                                    if (null == moduleSingle) {
                                        if (1 == visible) {
                                            moduleSingle = new moduleTable();
                                            moduleSingle.setId(UUID.randomUUID().toString().replace("-", ""));
                                            // New rows start with redownloadtype 1;
                                            // createModuleLoader ignores a module until that value
                                            // is 0.
                                            moduleSingle.setRedownloadtype(1);//需要重新下载.
                                            moduleSingle.setCreattime(new Date());
                                        }
                                    }
                                    if (null != moduleSingle) {
                                        if (1 != visible) {
                                            LDBHelper.delete(context, moduleTable.class, moduleSingle);
                                        } else {
                                            if (null != module.getString("appaddress", null)) {
                                                UploadURI[] uris = (UploadURI[]) JSONSerializer.getInstance().DeSerialize(module.getString("appaddress"), UploadURI[].class);
                                                if (null != uris && uris.length > 0) {
                                                    // The download URL is the server base, then
                                                    // LEAP/Download/, the stored path and the
                                                    // URL-encoded file name; only the name part is
                                                    // encoded.
                                                    downloadUrl = getServerUrl() + "LEAP/Download/" + uris[0].getNameedPath() + "/" + URLEncoder.encode(uris[0].getName(), "UTF-8");
                                                }
                                            }
                                            moduleSingle.setType(type);
                                            moduleSingle.setVercode(vercode);
                                            moduleSingle.setName(appname);
                                            // Any version change, up or down, flags the module for
                                            // download again.
                                            if (moduleSingle.getVersionnumber() != module.getInt("appversion", 0).intValue()) {
                                                moduleSingle.setRedownloadtype(1);//需要重新下载.
                                            }
                                            moduleSingle.setVersionnumber(module.getInt("appversion", 0).intValue());
                                            moduleSingle.setUrl(downloadUrl);
                                            LDBHelper.createOrUpdate(context, moduleTable.class, moduleSingle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                //删除modules目录下没有登记的文件
                List<moduleTable> modulesLocal = LDBHelper.queryForAll(context, moduleTable.class);
                if (null != modulesLocal && modulesLocal.size() > 0) {
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + this.appDir + "/system/modules/");
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (null != files && files.length > 0) {
                            for (int n = 0; n < files.length; n++) {
                                if (files[n].isFile()) {
                                    boolean status = false;
                                    for (int i = 0; i < modulesLocal.size(); i++) {
                                        if (null != modulesLocal.get(i)) {
                                            if (null != modulesLocal.get(i).getFilepath()) {
                                                if (files[n].getAbsolutePath().equals(modulesLocal.get(i).getFilepath())) {
                                                    status = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Only plain files are swept; subfolders are left alone.
                                    if (!status) {
                                        files[n].delete();
                                    }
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
     * Applies the same reconciliation to moduleApplicationTable, keyed by main module name
     * (mainpart or mainpartname depending on format). Matching rows get base modules, entry class,
     * type and title. Order is written only when a row is created, and a changed non-empty icon
     * URL sets redownloadtype 1.
     */
    public void initApplicationModule(Context context, EntityBeanSet modules) {
        try {
            if (null != context) {
                LDBHelper.createTable(context, moduleApplicationTable.class);//建立对象的表
                if (null != modules && modules.getSize() > 0) {
                    List<moduleApplicationTable> applicationModules = LDBHelper.queryForAll(this, moduleApplicationTable.class);
                    if (null != applicationModules && applicationModules.size() > 0) {
                        for (int a = 0; a < applicationModules.size(); a++) {
                            boolean exists = false;
                            for (int n = 0; n < modules.getSize(); n++) {
                                EntityBean module;
                                String mainModuleName;
                                module = modules.get(n);
                                if (null == module) {
                                    continue;
                                }
                                // The main module name comes from mainpart in the sourcetype
                                // format and from mainpartname otherwise; both sides of the
                                // comparison use the format of the incoming bean.
                                if (module.hasProperty("sourcetype")) {
                                    mainModuleName = module.getString("mainpart", "");
                                } else {
                                    mainModuleName = module.getString("mainpartname", "");
                                }
                                if (applicationModules.get(a).getMainmodulename().equals(mainModuleName)) {
                                    //此分支代表，同服务端一样存在
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                LDBHelper.delete(this, moduleApplicationTable.class, applicationModules.get(a));
                            }
                        }
                    }
                    //Query,Update
                    for (int n = 0; n < modules.getSize(); n++) {
                        String title = null, iconUrl = null, mainModuleName = null, subModuleNames = null, classPath = null;
                        int orderid = 0, type, isVisble;
                        EntityBean module = modules.get(n);
                        if (null != module) {
                            if (module.hasProperty("sourcetype")) {
                                type = module.getInt("modtype", 0).intValue();
                                isVisble = module.getInt("appstate", 0).intValue();
                                mainModuleName = module.getString("mainpart", null);
                                subModuleNames = module.getString("supportpart", null);
                                orderid = module.getInt("orderid", 0).intValue();
                            } else {
                                type = module.getInt("apptype", 0).intValue();
                                isVisble = module.getInt("appstate", 0).intValue() == 0 ? 1 : 0;//0:正常
                                mainModuleName = module.getString("mainpartname", null);
                                subModuleNames = module.getString("supportpartname", null);
                                orderid = module.getInt("apporderid", 0).intValue();
                            }
                            if (null != mainModuleName && !"".equals(mainModuleName)) {
                                // When appicon does not yield a URI, iconUrl stays null and the
                                // stored icon URL is left unchanged below.
                                UploadURI iconUri = (UploadURI) JSONSerializer.getInstance().DeSerialize(module.getString("appicon"), UploadURI.class);
                                if (null != iconUri) {
                                    iconUrl = getServerUrl() + "LEAP/Download/" + iconUri.getNameedPath() + "/" + URLEncoder.encode(iconUri.getName(), "UTF-8");
                                }
                                title = module.getString("appname", "");
                                classPath = module.getString("entryformclass", "");
                                QueryBuilder qb = LDBHelper.getQueryBuilder(this, moduleApplicationTable.class);
                                if (null != qb) {
                                    qb.where().eq("mainmodulename", mainModuleName);
                                    moduleApplicationTable moduleSingle = LDBHelper.queryForFirst(this, moduleApplicationTable.class, qb.prepare());
                                    if (null == moduleSingle) {
                                        if (1 == isVisble) {
                                            moduleSingle = new moduleApplicationTable();
                                            moduleSingle.setId(UUID.randomUUID().toString().replace("-", ""));
                                            moduleSingle.setOrder(orderid);
                                            moduleSingle.setCreattime(new Date());
                                        }
                                    }
                                    if (null != moduleSingle) {
                                        if (1 != isVisble) {
                                            LDBHelper.delete(this, moduleApplicationTable.class, moduleSingle);
                                        } else {
                                            moduleSingle.setMainmodulename(mainModuleName);
                                            moduleSingle.setBasemodulename(subModuleNames);
                                            moduleSingle.setClasspath(classPath);
                                            moduleSingle.setType(type);
                                            moduleSingle.setTitle(title);
                                            if (null != iconUrl && !"".equals(iconUrl)) {
                                                if (null == moduleSingle.getIconurl() || !moduleSingle.getIconurl().equals(iconUrl)) {
                                                    moduleSingle.setRedownloadtype(1);//需要重新下载.
                                                }
                                                moduleSingle.setIconurl(iconUrl);
                                            }
                                            LDBHelper.createOrUpdate(this, moduleApplicationTable.class, moduleSingle);
                                        }
                                    }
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
     * Matches on title, not on main module name, and changes the type of the first such row.
     */
    public void setApplicationModuleType(Context context, String mainModuleTag, final int type) {
        try {
            if (null != context && null != mainModuleTag && !"".equals(mainModuleTag)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleApplicationTable.class);
                if (null != qb) {
                    qb.where().eq("title", mainModuleTag);
                    moduleApplicationTable moduleSingle = LDBHelper.queryForFirst(context, moduleApplicationTable.class, qb.prepare());
                    if (null != moduleSingle) {
                        moduleSingle.setType(type);
                        LDBHelper.update(context, moduleApplicationTable.class, moduleSingle);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    /**
     * Reconciles appTable with the server apps by id (uniquename). Stored ids missing from the
     * list are removed, hidden apps are deleted, new visible ones are created and existing ones
     * updated. redownloadtype becomes 1 when the icon URL changes and 2 when appversion changes;
     * the version check runs second, so when both change the stored value is 2. appsize comes from
     * the first UploadURI's size.
     */
    public void initApps(EntityBeanSet apps) {
        try {
            if (null != apps && apps.getSize() > 0) {
                LDBHelper.createTable(this, appTable.class);
                List<appTable> scAppTab = LDBHelper.queryForAll(this, appTable.class);
                if (null != scAppTab && scAppTab.size() > 0) {
                    for (int a = 0; a < scAppTab.size(); a++) {
                        boolean exists = false;
                        for (int n = 0; n < apps.getSize(); n++) {
                            EntityBean app = apps.get(n);
                            if (null == app) {
                                continue;
                            }
                            if (scAppTab.get(a).getUniquename().equals(app.getString("id", ""))) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            LDBHelper.delete(this, appTable.class, scAppTab.get(a));
                        }
                    }
                }
                long appInterval = 0;
                int type, visible, orderId;
                String url;
                for (int n = 0; n < apps.getSize(); n++) {
                    String icon_on = null, uniquename = null, title = null;
                    EntityBean app = apps.get(n);
                    if (null != app) {
                        uniquename = app.getString("id", null);
                        if (null == uniquename || "".equals(uniquename)) {
                            continue;
                        }
                        if (app.hasProperty("sourcetype")) {
                            visible = app.getInt("appstate", 0).intValue();
                            // In the sourcetype format, modtype 1 maps to type 0 and any other
                            // value to 1.
                            if (1 == app.getInt("modtype").intValue()) {
                                type = 0;
                            } else {
                                type = 1;
                            }
                            orderId = app.getInt("orderid");
                        } else {
                            visible = app.getInt("appstate", 0).intValue() == 0 ? 1 : 0;
                            type = app.getInt("apptype");
                            orderId = app.getInt("apporderid");
                        }
                        UploadURI[] uris = (UploadURI[]) JSONSerializer.getInstance().DeSerialize(app.getString("appaddress"), UploadURI[].class);
                        if (null != uris && uris.length > 0) {
                            url = getServerUrl() + "LEAP/Download/" + uris[0].getNameedPath() + "/" + URLEncoder.encode(uris[0].getName(), "UTF-8");
                            appInterval = uris[0].getSize();
                        } else {
                            url = null;
                        }
                        UploadURI icon_onUri = (UploadURI) JSONSerializer.getInstance().DeSerialize(app.getString("appicon"), UploadURI.class);
                        if (null != icon_onUri) {
                            icon_on = getServerUrl() + "LEAP/Download/" + icon_onUri.getNameedPath() + "/" + URLEncoder.encode(icon_onUri.getName(), "UTF-8");
                        }
                        title = app.getString("appname", "");
                        QueryBuilder qb = LDBHelper.getQueryBuilder(this, appTable.class);
                        if (null != qb) {
                            qb.where().eq("uniquename", uniquename);
                            List<appTable> appsQuery = LDBHelper.query(this, appTable.class, qb.prepare());
                            appTable appSingle = null;
                            if (null != appsQuery && appsQuery.size() > 0) {
                                appSingle = appsQuery.get(0);

                            }
                            if (null == appSingle) {
                                if (1 == visible) {
                                    appSingle = new appTable();
                                    appSingle.setId(UUID.randomUUID().toString().replace("-", ""));
                                    appSingle.setUniquename(uniquename);
                                    appSingle.setSysname(app.getString("sysname", ""));
                                    appSingle.setType(type);
                                    appSingle.setLogintype(app.getInt("logintype", 0));
                                    appSingle.setTitle(title);
                                    appSingle.setIconurl(icon_on);
                                    appSingle.setUrl(url);
                                    appSingle.setAppsize(appInterval);
                                    appSingle.setVisiblelevel(app.getInt("applevels", 0));
                                    appSingle.setOrder(orderId);
                                    appSingle.setVersionnumber(app.getInt("appversion"));
                                    appSingle.setCreattime(new Date());
                                    LDBHelper.create(this, appTable.class, appSingle);
                                }
                            } else {
                                if (1 != visible) {
                                    LDBHelper.delete(this, appTable.class, appSingle);
                                } else {
                                    appSingle.setType(type);
                                    appSingle.setLogintype(app.getInt("logintype", 0));
                                    appSingle.setTitle(title);
                                    appSingle.setSysname(app.getString("sysname", ""));
                                    appSingle.setUrl(url);
                                    appSingle.setAppsize(appInterval);
                                    appSingle.setVisiblelevel(app.getInt("applevels", 0));
                                    if (null != icon_on && !"".equals(icon_on)) {
                                        if (null == appSingle.getIconurl() || !appSingle.getIconurl().equals(icon_on)) {
                                            appSingle.setRedownloadtype(1);//需要重新下载.
                                        }
                                        appSingle.setIconurl(icon_on);
                                    }
                                    if (appSingle.getVersionnumber() != app.getInt("appversion").intValue()) {
                                        appSingle.setRedownloadtype(2);//需要更新
                                    }
                                    appSingle.setVersionnumber(app.getInt("appversion"));
                                    LDBHelper.update(this, appTable.class, appSingle);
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
     * Applies the same reconciliation as initApps to cityServiceTable, without types or versions.
     * The stored url is weburl in the sourcetype format or appaddress otherwise; intother takes
     * isloadmenu; groupname takes description unless linktemplate is present, which then wins.
     */
    public void initCityService(EntityBeanSet apps) {
        try {
            if (null != apps && apps.getSize() > 0) {
                LDBHelper.createTable(this, cityServiceTable.class);
                List<cityServiceTable> scCityServiceTab = LDBHelper.queryForAll(this, cityServiceTable.class);
                if (null != scCityServiceTab && scCityServiceTab.size() > 0) {
                    for (int a = 0; a < scCityServiceTab.size(); a++) {
                        boolean exists = false;
                        for (int n = 0; n < apps.getSize(); n++) {
                            EntityBean app = apps.get(n);
                            if (null == app) {
                                continue;
                            }
                            if (scCityServiceTab.get(a).getUniquename().equals(app.getString("id", ""))) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            LDBHelper.delete(this, cityServiceTable.class, scCityServiceTab.get(a));
                        }
                    }
                }
                int visible, orderId;
                for (int n = 0; n < apps.getSize(); n++) {
                    String icon_on = null, uniquename = null, title = null, parameter = null;
                    EntityBean app = apps.get(n);
                    if (null != app) {
                        uniquename = app.getString("id", null);
                        if (null == uniquename || "".equals(uniquename)) {
                            continue;
                        }
                        if (app.hasProperty("sourcetype")) {
                            visible = app.getInt("appstate", 0).intValue();
                            parameter = app.getString("weburl", "");
                            orderId = app.getInt("orderid");
                        } else {
                            visible = app.getInt("appstate", 0).intValue() == 0 ? 1 : 0;
                            parameter = app.getString("appaddress", "");
                            orderId = app.getInt("apporderid");
                        }
                        UploadURI icon_onUri = (UploadURI) JSONSerializer.getInstance().DeSerialize(app.getString("appicon"), UploadURI.class);
                        if (null != icon_onUri) {
                            icon_on = getServerUrl() + "LEAP/Download/" + icon_onUri.getNameedPath() + "/" + URLEncoder.encode(icon_onUri.getName(), "UTF-8");
                        }
                        title = app.getString("appname", "");
                        QueryBuilder qb = LDBHelper.getQueryBuilder(this, cityServiceTable.class);
                        if (null != qb) {
                            qb.reset();
                            qb.where().eq("uniquename", uniquename);
                            List<cityServiceTable> appsQuery = LDBHelper.query(this, cityServiceTable.class, qb.prepare());
                            cityServiceTable cityServiceSingle = null;
                            if (null != appsQuery && appsQuery.size() > 0) {
                                cityServiceSingle = appsQuery.get(0);

                            }
                            if (null == cityServiceSingle) {
                                if (1 == visible) {
                                    cityServiceSingle = new cityServiceTable();
                                    cityServiceSingle.setId(UUID.randomUUID().toString().replace("-", ""));
                                    cityServiceSingle.setUniquename(uniquename);
                                    cityServiceSingle.setTitle(title);
                                    cityServiceSingle.setIntother(app.getInt("isloadmenu", 0));
                                    cityServiceSingle.setGroupname(app.getString("description", ""));
                                    if (null != app.getString("linktemplate", null)) {
                                        cityServiceSingle.setGroupname(app.getString("linktemplate", ""));
                                    }
                                    cityServiceSingle.setIconurl(icon_on);
                                    cityServiceSingle.setUrl(parameter);
                                    cityServiceSingle.setOrder(orderId);
                                    cityServiceSingle.setVisiblelevel(app.getInt("applevels", 0));
                                    cityServiceSingle.setCreattime(new Date());
                                    LDBHelper.create(this, cityServiceTable.class, cityServiceSingle);
                                }
                            } else {
                                if (1 != visible) {
                                    LDBHelper.delete(this, cityServiceTable.class, cityServiceSingle);
                                } else {
                                    cityServiceSingle.setTitle(title);
                                    cityServiceSingle.setIntother(app.getInt("isloadmenu", 0));
                                    if (null != icon_on && !"".equals(icon_on)) {
                                        if (null == cityServiceSingle.getIconurl() || !cityServiceSingle.getIconurl().equals(icon_on)) {
                                            cityServiceSingle.setRedownloadtype(1);//需要重新下载.
                                        }
                                        cityServiceSingle.setIconurl(icon_on);
                                    }
                                    cityServiceSingle.setUrl(parameter);
                                    cityServiceSingle.setOrder(orderId);
                                    cityServiceSingle.setGroupname(app.getString("description", ""));
                                    if (null != app.getString("linktemplate", null)) {
                                        cityServiceSingle.setGroupname(app.getString("linktemplate", ""));
                                    }
                                    cityServiceSingle.setVisiblelevel(app.getInt("applevels", 0));
                                    LDBHelper.update(this, cityServiceTable.class, cityServiceSingle);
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

    //查找模块库更新时间
    public long getModuleDefinitionLastOneTime(Context context, String library) {
        // Returns the newest datatime, in epoch milliseconds, among moduleTable rows whose
        // resgroupname is library; 0 when there is no such row or datatime is unset.
        // initModuleDefinition writes both columns.
        try {
            if (null != context && !TextUtils.isEmpty(library)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
                if (null != qb) {
                    qb.where().eq("resgroupname", library);
                    qb.orderBy("datatime", false);
                    moduleTable module = LDBHelper.queryForFirst(context, moduleTable.class, qb.prepare());
                    if (null != module) {
                        if (null != module.getDatatime()) {
                            return module.getDatatime().getTime();
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {
        }
        return 0;
    }

    /**
     * Injects every type 0 module stored with floatother 1, the value initModuleDefinition stores
     * from its type argument. Errors are logged with a stack trace.
     */
    public void installBaseModule(Context context) {
        if (null != context) {
            try {
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
                if (null != qb) {
                    Where where = qb.where();
                    where.eq("type", 0).and().eq("floatother", 1);
                    List<moduleTable> scModuleTab = LDBHelper.query(context, moduleTable.class, qb.prepare());
                    if (null != scModuleTab) {
                        for (int i = 0; i < scModuleTab.size(); i++) {
                            moduleTable iconTable = scModuleTab.get(i);
                            if (null != iconTable) {
                                if (iconTable.getType() == 0) {
                                    this.injectModule(context, iconTable);
                                } else if (2 == iconTable.getType()) {
                                    if (!TextUtils.isEmpty(iconTable.getFilepath())) {
                                        //图标包带有更新标识(2)时重新解压
                                        if (2 == (iconTable.getIntother() & 2)) {
                                            this.unzipTo(context, iconTable.getFilepath(), context.getExternalFilesDir("icons"));
                                            //更新数据完毕，修改标识
                                            iconTable.setIntother(iconTable.getIntother() & ~2);
                                            LDBHelper.update(context, moduleTable.class, iconTable);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Quarador", "------------initModule error2: " + Log.getStackTraceString(e));
            } finally {

            }
        }
    }

    /**
     * Defaults type to 0, so rows written through this overload have floatother 0 and are not
     * picked up by installBaseModule.
     */
    public void initModuleDefinition(Context context, String moduleName, EntityBean[] modules) {
        initModuleDefinition(context, moduleName, modules, 0);
    }

    /**
     * Creates moduleTable, upgrades its schema step by step, then upserts each named definition. A
     * definition older than the stored version is skipped. An equal one refreshes its fields. A
     * newer one also sets redownloadtype 1 and, unless its type is 4, deletes the file downloaded
     * before. Example: stored 3 with incoming 4 flags a download and removes the old file;
     * incoming 2 changes nothing.
     */
    public synchronized void initModuleDefinition(Context context, String moduleName, EntityBean[] modules, int type) {
        try {
            if (null != context && null != modules && modules.length > 0) {
                LDBHelper.createTable(context, moduleTable.class, 4);
                String[] itemCols = new String[]{"datatime"};
                String[] itemType = new String[]{"DATETIME"};
                // Each step passes the version it applies to and, when the result is 1, records
                // the next version: 1 to 2 adds datatime, 2 to 3 adds showname, and 3 to 4 adds
                // resgroupname.
                if (1 == LDBHelper.addColumn(context, moduleTable.class, 1, itemCols, itemType)) {
                    //更新成功,设置表版本号
                    LDBHelper.setTableVision(context, moduleTable.class, 2);
                }
                itemCols = new String[]{"showname",};
                itemType = new String[]{"TEXT"};
                if (1 == LDBHelper.addColumn(context, moduleTable.class, 2, itemCols, itemType)) {
                    //更新成功,设置表版本号
                    LDBHelper.setTableVision(context, moduleTable.class, 3);
                }
                itemCols = new String[]{"resgroupname",};
                itemType = new String[]{"TEXT"};
                if (1 == LDBHelper.addColumn(context, moduleTable.class, 3, itemCols, itemType)) {
                    //更新成功,设置表版本号
                    LDBHelper.setTableVision(context, moduleTable.class, 4);
                }
                QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleTable.class);
                if (null != qb) {
                    for (int n = 0; n < modules.length; n++) {
                        if (null != modules[n]) {
                            String name = modules[n].getString("name", null);
                            if (null == name || "".equals(name)) {
                                continue;
                            }
                            qb.reset();//执行查询条件之前，清空老条件
                            qb.where().eq("name", name);
                            moduleTable moduleSingle = LDBHelper.queryForFirst(context, moduleTable.class, qb.prepare());
                            if (null == moduleSingle) {
                                moduleSingle = new moduleTable();
                                moduleSingle.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                                moduleSingle.setName(name);
                                moduleSingle.setRedownloadtype(1);//需要重新下载.
                                moduleSingle.setCreattime(new Date());
                            }
                            if (null != moduleSingle) {
                                if (modules[n].getInt("appversion", 0).intValue() >= moduleSingle.getVersionnumber()) {//版本不低于本地时更新
                                    moduleSingle.setType(modules[n].getInt("resourceapptype"));
                                    moduleSingle.setVercode(modules[n].getString("resourcecode", ""));
                                    if (moduleSingle.getVersionnumber() < modules[n].getInt("appversion", 0).intValue()) {
                                        moduleSingle.setRedownloadtype(1);//需要重新下载.
                                    }
                                    moduleSingle.setVersionnumber(modules[n].getInt("appversion", 0).intValue());
                                    if (4 == moduleSingle.getType()) {
                                        //下载地址是完整的网址
                                        moduleSingle.setUrl(modules[n].getString("downloadurl", null));
                                    } else {
                                        // Types other than 4 carry a relative path, and the
                                        // default server base is prefixed to it.
                                        String url = modules[n].getString("downloadurl", null);
                                        if (!TextUtils.isEmpty(url)) {
                                            moduleSingle.setUrl(getServerUrl() + url);
                                        }
                                        //需要重新下载时,删除原有文件
                                        if (1 == moduleSingle.getRedownloadtype()) {
                                            if (!TextUtils.isEmpty(moduleSingle.getFilepath())) {
                                                File blackFile = new File(moduleSingle.getFilepath());
                                                if (null != blackFile) {
                                                    if (blackFile.exists() && blackFile.isFile()) {
                                                        blackFile.delete();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //有更新时间时以更新时间为准,否则使用创建时间
                                    if (null != modules[n].getTime("createtime")) {
                                        moduleSingle.setDatatime(modules[n].getTime("createtime"));
                                    }
                                    // updatetime is applied after createtime, so it wins when both
                                    // are present.
                                    if (null != modules[n].getTime("updatetime")) {
                                        moduleSingle.setDatatime(modules[n].getTime("updatetime"));
                                    }
                                    // floatother records the type argument; installBaseModule
                                    // selects rows where it is 1.
                                    moduleSingle.setFloatother(type);
                                    moduleSingle.setResgroupname(moduleName);
                                    moduleSingle.setShowname(modules[n].getString("showname"));
                                    moduleSingle.setOther(modules[n].getString("remarks"));
                                    LDBHelper.createOrUpdate(context, moduleTable.class, moduleSingle);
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
     * Menu sync with both the visibility and order updates turned on.
     */
    public boolean initMenu(Context context, String moduleName, final String menuName, EntityBean[] menuItems) {
        return initModuleInstall(context, moduleName, menuName, menuItems, true, true);
    }

    /*
     * 初始化安装插件信息菜单，资源库类型，菜单...
     * */
    public synchronized boolean initModuleInstall(Context context, String moduleName, final String menuName, EntityBean[] menuItems, boolean sortly, boolean visible) {
        // Syncs the moduleInstallTable rows of one resource (moduleName) and owner (menuName) with
        // menuItems, matching by item name. Stored rows with no matching item are deleted.
        // Matching rows take each non-empty incoming text that differs, plus any numeric field
        // that differs. Items with no stored row are created. Returns true when anything was
        // written; false for an empty list, an empty menuName or a null argument.
        boolean saved = false;
        try {
            if (null != context && null != menuItems) {
                if (menuItems.length <= 0 || null == menuName || "".equals(menuName)) {
                    return false;
                } else {
                    LDBHelper.createTable(context, moduleInstallTable.class);
                    List<moduleInstallTable> menuModules = null;//菜单和插件模块信息
                    QueryBuilder qb = LDBHelper.getQueryBuilder(context, moduleInstallTable.class);
                    if (null != qb) {
                        qb.where().eq("resname", moduleName).and().eq("owner", menuName);
                        menuModules = LDBHelper.query(context, moduleInstallTable.class, qb.prepare());
                        if (null != menuModules && menuModules.size() > 0) {
                            //更新本地已有的数据,删除服务端已不存在的数据
                            for (int i = menuModules.size() - 1; i >= 0; i--) {
                                moduleInstallTable menuModule = menuModules.get(i);
                                if (null != menuModule) {
                                    /*
                                    * 本地具有,服务端是否存在
                                    * */
                                    boolean isExist = false;
                                    for (int n = 0; n < menuItems.length; n++) {
                                        if (null != menuModule.getName() && (null != menuItems[n] && menuModule.getName().equals(menuItems[n].getString("name", "")))) {
                                            boolean changed = false;
                                            String id = menuItems[n].getString("id", null);
                                            String syscode = menuItems[n].getString("syscode", null);
                                            String showname = menuItems[n].getString("showname", null);
                                            String footname = menuItems[n].getString("footconfig", null);
                                            String headName = menuItems[n].getString("title", null);
                                            String unselectImg = menuItems[n].getString("defaultimgcolor", null);
                                            String selectImg = menuItems[n].getString("selectimgcolor", null);
                                            int fontSize = menuItems[n].getInt("fontsize", 0);
                                            String unSelectfcolor = menuItems[n].getString("defaultcolor", null);
                                            String selectfColor = menuItems[n].getString("selectedcolor", null);
                                            String classpath = menuItems[n].getString("url", null);
                                            String mainmoudle = menuItems[n].getString("linktemplate", null);//菜单模板(下级链接模块名称)
                                            String basemoudle = menuItems[n].getString("detailtemplate", null);//详情模板
                                            String sourceAddress = menuItems[n].getString("publishurl", null);//发布的资源地址
                                            String remarks = menuItems[n].getString("remarks", null);
                                            int loginV = menuItems[n].getInt("logintype", 0);
                                            String customize = menuItems[n].getString("customize", null);
                                            String displayGroup = menuItems[n].getString("definename", null);//数据类型分组
                                            int displayLevel = menuItems[n].getInt("levels", 0);//菜单显示层级
                                            int distype = menuItems[n].getInt("sourcetype", 0);//用于标识
                                            // Empty incoming text never clears a stored value;
                                            // only the icon fields below can be cleared.
                                            if (!TextUtils.isEmpty(id) && !id.equals(menuModule.getS1())) {
                                                menuModule.setS1(id);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(syscode) && !syscode.equals(menuModule.getS0())) {
                                                menuModule.setS0(syscode);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(showname) && !showname.equals(menuModule.getShowname())) {
                                                menuModule.setShowname(showname);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(footname) && !footname.equals(menuModule.getTitle())) {
                                                menuModule.setTitle(footname);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(headName) && !headName.equals(menuModule.getStringother0())) {
                                                menuModule.setStringother0(headName);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(unselectImg) && !unselectImg.equals(menuModule.getStringother1())) {
                                                menuModule.setStringother1(unselectImg);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(selectImg) && !selectImg.equals(menuModule.getStringother2())) {
                                                menuModule.setStringother2(selectImg);
                                                saved = true;
                                                changed = true;
                                            }
                                            // Numeric fields fall back to defaults when absent, so
                                            // a missing fontsize resets the stored value to 0.
                                            if (fontSize != menuModule.getFontsize()) {
                                                menuModule.setFontsize(fontSize);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(unSelectfcolor) && !unSelectfcolor.equals(menuModule.getFontnormalcolor())) {
                                                menuModule.setFontnormalcolor(unSelectfcolor);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(selectfColor) && !selectfColor.equals(menuModule.getFontselectedcolor())) {
                                                menuModule.setFontselectedcolor(selectfColor);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(classpath) && !classpath.equals(menuModule.getClasspath())) {
                                                menuModule.setClasspath(classpath);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(mainmoudle) && !mainmoudle.equals(menuModule.getMainmodulename())) {
                                                menuModule.setMainmodulename(mainmoudle);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(basemoudle) && !basemoudle.equals(menuModule.getBasemodulename())) {
                                                menuModule.setBasemodulename(basemoudle);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(sourceAddress) && !sourceAddress.equals(menuModule.getDatasource())) {
                                                menuModule.setDatasource(sourceAddress);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(remarks) && !remarks.equals(menuModule.getDescription())) {
                                                menuModule.setDescription(remarks);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (loginV != menuModule.getLogintype()) {
                                                menuModule.setLogintype(loginV);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(customize) && !customize.equals(menuModule.getLoginparameter())) {
                                                menuModule.setLoginparameter(customize);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (!TextUtils.isEmpty(displayGroup) && !displayGroup.equals(menuModule.getDisgroupname())) {
                                                menuModule.setDisgroupname(displayGroup);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (displayLevel != menuModule.getDislevel()) {
                                                menuModule.setDislevel(displayLevel);
                                                saved = true;
                                                changed = true;
                                            }
                                            if (distype != menuModule.getDistype()) {
                                                menuModule.setDistype(distype);
                                                saved = true;
                                                changed = true;
                                            }
                                            // The literal string "null" counts as no icon. With an
                                            // icon, the URL is the server base plus the value, and
                                            // redownloadicon is set when it changes; without one,
                                            // a stored URL is cleared.
                                            boolean nulls_fIconUrl = TextUtils.isEmpty(menuItems[n].getString("icon", null));
                                            if (!nulls_fIconUrl && !menuItems[n].getString("icon").equals("null")) {
                                                if (!(getServerUrl() + menuItems[n].getString("icon", "")).equals(menuModule.getIconfirurl())) {
                                                    menuModule.setRedownloadicon(1);//需要重新下载更新图标.
                                                    menuModule.setIconfirurl(getServerUrl() + menuItems[n].getString("icon", ""));
                                                    saved = true;
                                                    changed = true;
                                                }
                                            } else if (!TextUtils.isEmpty(menuModule.getIconfirurl())) {//以前有图标,新数据中没有对应的图标.
                                                menuModule.setIconfirurl(null);
                                                saved = true;
                                                changed = true;
                                            }

                                            boolean nulls_sIconUrl = TextUtils.isEmpty(menuItems[n].getString("onicon", null));
                                            if (!nulls_sIconUrl && !menuItems[n].getString("onicon").equals("null")) {
                                                if (!(getServerUrl() + menuItems[n].getString("onicon", "")).equals(menuModule.getIconsecurl())) {
                                                    menuModule.setRedownloadicon(1);//需要重新下载更新图标.
                                                    menuModule.setIconsecurl(getServerUrl() + menuItems[n].getString("onicon", ""));
                                                    saved = true;
                                                    changed = true;
                                                }
                                            } else if (!TextUtils.isEmpty(menuModule.getIconsecurl())) {//以前有图标,新数据中没有对应的图标.
                                                menuModule.setIconsecurl(null);
                                                saved = true;
                                                changed = true;
                                            }

                                            if (menuItems[n].getInt("width", 0).intValue() != menuModule.getIconwidth()) {
                                                menuModule.setIconwidth(menuItems[n].getInt("width", 0));
                                                saved = true;
                                                changed = true;
                                            }
                                            if (menuItems[n].getInt("height", 0).intValue() != menuModule.getIconheight()) {
                                                menuModule.setIconheight(menuItems[n].getInt("height", 0));
                                                saved = true;
                                                changed = true;
                                            }
                                            // isvalid is synced only when visible is true, and
                                            // orderid only when sortly is true; new rows below
                                            // always get both.
                                            if (visible && menuItems[n].getInt("isvalid", 1).intValue() != menuModule.getVisiblestatus()) {
                                                menuModule.setVisiblestatus(menuItems[n].getInt("isvalid", 1));
                                                saved = true;
                                                changed = true;
                                            }
                                            if (sortly && menuItems[n].getInt("orderid", 0).intValue() != menuModule.getOrder()) {
                                                menuModule.setOrder(menuItems[n].getInt("orderid", 0));
                                                saved = true;
                                                changed = true;
                                            }
                                            // Each row is saved once, after all comparisons, not
                                            // once per field.
                                            if (changed) {
                                                LDBHelper.update(context, moduleInstallTable.class, menuModule);
                                            }
                                            isExist = true;
                                            break;//已经在服务端存在,则无须删除.
                                        }
                                    }
                                    if (!isExist) {
                                        LDBHelper.delete(context, moduleInstallTable.class, menuModule);//服务端不存在,本地移除.
                                        menuModules.remove(i);
                                        saved = true;
                                    }
                                }
                            }
                        }
                    }
                    /*
                    * 服务端新增的
                    * */
                    for (int n = 0; n < menuItems.length; n++) {
                        // The second pass creates rows for items whose name matches no remaining
                        // stored row.
                        boolean isExist = false;
                        if (null != menuModules && menuModules.size() > 0) {
                            for (int a = 0; a < menuModules.size(); a++) {
                                moduleInstallTable menuModule = menuModules.get(a);
                                if (null != menuModule) {
                                    if (null != menuModule.getName() && (null != menuItems[n] && menuModule.getName().equals(menuItems[n].getString("name", "")))) {
                                        isExist = true;//已经在本地存在了,后面无须创建.
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isExist) {
                            moduleInstallTable menuModule = new moduleInstallTable();
                            menuModule.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                            menuModule.setName(menuItems[n].getString("name", null));
                            menuModule.setResname(moduleName);
                            menuModule.setOwner(menuName);
                            menuModule.setS0(menuItems[n].getString("syscode", null));
                            menuModule.setS1(menuItems[n].getString("id", null));
                            menuModule.setShowname(menuItems[n].getString("showname", null));
                            String footname = menuItems[n].getString("footconfig", null);
                            menuModule.setTitle(footname);
                            String headName = menuItems[n].getString("title", null);
                            menuModule.setStringother0(headName);
                            String unselectImg = menuItems[n].getString("defaultimgcolor", null);
                            menuModule.setStringother1(unselectImg);
                            String selectImg = menuItems[n].getString("selectimgcolor", null);
                            menuModule.setStringother2(selectImg);
                            int fontSize = menuItems[n].getInt("fontsize", 0);
                            menuModule.setFontsize(fontSize);
                            String unSelectfcolor = menuItems[n].getString("defaultcolor", null);
                            menuModule.setFontnormalcolor(unSelectfcolor);
                            String selectfColor = menuItems[n].getString("selectedcolor", null);
                            menuModule.setFontselectedcolor(selectfColor);
                            String classpath = menuItems[n].getString("url", null);
                            menuModule.setClasspath(classpath);
                            String mainmoudle = menuItems[n].getString("linktemplate", null);//菜单模板
                            menuModule.setMainmodulename(mainmoudle);
                            String basemoudle = menuItems[n].getString("detailtemplate", null);//详情模板
                            menuModule.setBasemodulename(basemoudle);
                            String datasource = menuItems[n].getString("publishurl", null);
                            menuModule.setDatasource(datasource);
                            String remarks = menuItems[n].getString("remarks", null);
                            menuModule.setDescription(remarks);
                            menuModule.setLogintype(menuItems[n].getInt("logintype"));
                            String customize = menuItems[n].getString("customize", null);
                            menuModule.setLoginparameter(customize);
                            String displayGroup = menuItems[n].getString("definename", null);//数据类型分组
                            menuModule.setDisgroupname(displayGroup);
                            menuModule.setDislevel(menuItems[n].getInt("levels", 0));
                            int distype = menuItems[n].getInt("sourcetype", 0);//用于标识
                            menuModule.setDistype(distype);

                            // New rows always ask for their icons to be downloaded.
                            menuModule.setRedownloadicon(1);
                            if (!TextUtils.isEmpty(menuItems[n].getString("icon", null)) && !menuItems[n].getString("icon").equals("null")) {
                                menuModule.setIconfirurl(getServerUrl() + menuItems[n].getString("icon", ""));
                            }
                            if (!TextUtils.isEmpty(menuItems[n].getString("onicon", null)) && !menuItems[n].getString("onicon").equals("null")) {
                                menuModule.setIconsecurl(getServerUrl() + menuItems[n].getString("onicon"));
                            }
                            menuModule.setVisiblestatus(menuItems[n].getInt("isvalid", 1));
                            menuModule.setOrder(menuItems[n].getInt("orderid"));
                            menuModule.setCreattime(new Date());
                            LDBHelper.create(context, moduleInstallTable.class, menuModule);
                            saved = true;
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
        } finally {

        }
        return saved;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getStatusBarHeight() {
        return this.statusBarHeight;
    }

    /**
     * Runs task on the shared cached pool, and null tasks are ignored. After onDestroy has shut
     * the pool down, the RejectedExecutionException is swallowed and the task never runs.
     */
    public void doTask(Runnable task) {
        try {
            if (null != task) {
                if (null != executor) {
                    executor.execute(task);
                }
            }
        } catch (Exception e) {
        } finally {

        }
    }

    public float getDensity() {
        return this.density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getWinwidth() {
        return this.winWidth;
    }

    public void setWinwidth(int winWidth) {
        this.winWidth = winWidth;
    }

    public int getWinheight() {
        return this.winHeight;
    }

    public void setWinheight(int winHeight) {
        this.winHeight = winHeight;
    }

    public String getAppdir() {
        return this.appDir;
    }

    public void setAppdir(String appDir) {
        this.appDir = appDir;
    }

    private int statusBarHeight;

    /**
     * Thin wrappers over JSONSerializer that return null instead of throwing.
     */
    public Object DeSerialize(String info) {
        try {
            return JSONSerializer.getInstance().DeSerialize(info);
        } catch (Exception e) {
        } finally {

        }
        return null;
    }

    public Object DeSerialize(String info, Class<?> cls) {
        try {
            return JSONSerializer.getInstance().DeSerialize(info, cls);
        } catch (Exception e) {
        } finally {

        }
        return null;
    }

    /**
     * A null object returns null without calling the serializer.
     */
    public String Serialize(Object obj) {
        try {
            if (null != obj) {
                return JSONSerializer.getInstance().Serialize(obj);
            }
        } catch (Exception e) {
        } finally {
        }
        return null;
    }

    /**
     * The encryption helpers delegate to EncryptService; DESEncrypt and DESDeEncrypt are the pair
     * used for stored passwords.
     */
    public String MD5Encrypt(String info) {
        return EncryptService.getInstance().MD5Encrypt(info);
    }

    public String DESEncrypt(String info) {
        return EncryptService.getInstance().DESEncrypt(info);
    }

    public String DESDeEncrypt(String info) {
        return EncryptService.getInstance().DESDeEncrypt(info);
    }

    /**
     * Removes session cookies only; persistent cookies stay. createInstance runs first because
     * CookieSyncManager.getInstance throws when no instance exists. Devices before Lollipop sync
     * through it, and newer ones flush CookieManager.
     */
    public void cleanCookies(Context context) {
        if (null != context) {
            try {
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                if (null != cookieManager) {
                    cookieManager.removeSessionCookie();
                }
                if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
            } catch (Exception e) {

            } finally {

            }
        }
    }

    /**
     * Consumer loop for msgQueue, running on an executor thread. take() blocks until a message
     * arrives, and the exit marker ends the loop. Other messages are posted to the handler with
     * what 0, so listeners run on the handler's thread. After each message, re-queued ones
     * included, the loop sleeps 500 ms, so at most about two messages go out per second. On exit
     * or interruption the queue is cleared and set to null, so the next LSMsgCallLater starts
     * over.
     */
    @Override
    public void run() {
        try {
            if (null != this.msgQueue) {
                while (true) {
                    LSMsgData msgData = this.msgQueue.take();
                    if (null != msgData) {
                        if (msgData.isExit()) {
                            break;
                        } else {
                            if (null != this.handler) {
                                Message msg = this.handler.obtainMessage();
                                if (null != msg) {
                                    msg.what = 0;
                                    msg.obj = msgData;
                                    this.handler.sendMessage(msg);
                                }
                            }
                        }
                        Thread.sleep(500);//轮询间隔500ms
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (null != this.msgQueue) {
                this.msgQueue.clear();
                this.msgQueue = null;
            }
        }
    }

    /**
     * Runs on the handler's thread. Messages -1 and 1 come from relogin and become LSMsgCall(-1,
     * "restart") and LSMsgCall(-26, userName). Message 0 carries a queued LSMsgData, offered to
     * listeners oldest first until one returns Boolean true. An unhandled message has curtimes
     * raised and goes back on the queue while curtimes stays below maxtimes. Example: with
     * maxtimes 3 and curtimes starting at 0, an unhandled message is delivered three times. Always
     * returns true, so the Handler treats the message as consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (null != msg) {
                if (-1 == msg.what) {
                    this.LSMsgCall(-1, "restart");
                } else {
                    if (msg.what == 0) {
                        if (null != msg.obj && msg.obj instanceof LSMsgData) {
                            LSMsgData msgData;
                            msgData = (LSMsgData) msg.obj;
                            if (null != msgData) {
                                Object isHandle = null;
                                if (null != this.msgListeners) {
                                    for (int n = 0; n < this.msgListeners.size(); n++) {
                                        if (null != this.msgListeners.get(n)) {
                                            isHandle = this.msgListeners.get(n).onLSMsg(msgData.getType(), msgData.getParameters());
                                            if (null != isHandle && isHandle instanceof Boolean) {
                                                if (Boolean.valueOf(isHandle.toString())) {
                                                    break;//消息已处理
                                                }
                                            }
                                        }
                                    }
                                }
                                //未被处理的消息在未达到最大次数前重新放入队列.
                                if (null == isHandle || !(isHandle instanceof Boolean) || !Boolean.valueOf(isHandle.toString())) {
                                    msgData.setCurtimes(msgData.getCurtimes() + 1);
                                    if (msgData.getCurtimes() < msgData.getMaxtimes()) {
                                        this.msgQueue.offer(msgData);
                                    }
                                }
                            }
                        }
                    } else if (1 == msg.what) {
                        getInstance().LSMsgCall(-26, this.userName);
                    }
                }
            }
        } catch (Exception e) {
        } finally {

        }
        return true;
    }

    public void addLFView(final LFView lfView) {

    }

    public void removeLFView(LFView lfView) {

    }

    public List<LFView> getLFVews() {
        return null;
    }
}
