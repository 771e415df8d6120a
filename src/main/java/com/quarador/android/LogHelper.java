/*
 * Collects device and app details, stores log entries in a local error-log table through a
 * background queue, and uploads login, error, business and crash logs to a remote service. The
 * short level methods format a message and queue it. A single background consumer takes each
 * entry, trims older rows of the same type, stamps an id, owner and time, and saves it. The upload
 * methods try the remote call first and queue the text if it fails, while the batch uploaders page
 * through the current user's stored rows and delete each one the service accepts. init must run
 * before anything is queued, and once this object is the default uncaught-exception handler a
 * crash is reported in the background before the process is killed.
 */
package com.quarador.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.ErrorLog;
import org.apache.log4j.Logger;
import de.mindpipe.android.logging.log4j.LogConfigurator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志工具
 *
 */
public class LogHelper implements Thread.UncaughtExceptionHandler {
    /**
     * 实例
     */
    private static LogHelper instance = null;
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * 用户名称
     */
    private String userName = null;
    /**
     * 资源名称
     */
    private String resName = null;
    /**
     * 默认的exception处理程序
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * 时间格式化
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 设备信息
     */
    private EntityBean deviceInfo = null;
    /**
     * 限制长度
     */
    private int limitLength = 1024 * 4;
    /**
     * 日志队列
     */
    private BlockingQueue<ErrorLog> logQueue = null;

    /**
     * 错误堆栈转换成字符串
     *
     * @param throwable 错误
     * @return 字符串数据
     */
    private String stackTraceToString(Throwable throwable) {
        StringBuffer buffer = null;
        StringWriter writer = null;
        PrintWriter pw = null;

        // A null throwable gives null, and so does any exception while printing. Otherwise the
        // result is the current time, a full-width colon, the throwable's own trace, and then each
        // cause's trace appended in turn.
        if (null != throwable) {
            try {
                buffer = new StringBuffer();
                writer = new StringWriter();
                pw = new PrintWriter(writer);

                // 堆栈信息
                throwable.printStackTrace(pw);

                // The timestamp goes into the buffer before the trace text, which is appended once
                // at the end.
                if (null != dateFormat) {
                    buffer.append(dateFormat.format(new Date()) + "：");
                }

                // 错误原因
                Throwable cause = throwable.getCause();
                // Walks the whole cause chain until getCause returns null, printing each link's
                // trace into the same writer.
                while (null != cause) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }

                // Flushing before reading the StringWriter makes sure every printed line is in the
                // returned text.
                pw.flush();
                pw.close();

                return buffer.append(writer.toString()).toString();
            } catch (Exception e) {
                // ignore
            } finally {
                buffer = null;
                writer = null;
                pw = null;
            }
        }

        return null;
    }

    /**
     * 提交日志
     *
     * @param type    类型
     * @param message 消息
     */
    private boolean uploadLog(int type, String message) {
        // Returns true only when the remote call itself returns true. An empty message, a missing
        // client, a null reply or any exception all give false, which callers treat as a cue to
        // store the text locally instead.
        Boolean result = null;
        EntityBean entity = null;
        LEAPServiceClient client = null;

        try {
            if (!TextUtils.isEmpty(message)) {
                entity = new EntityBean();
                entity.put("resname", resName);
                entity.put("type", type);
                // With the default limit of 4096, a 5000-character message is cut to its first
                // 4096 characters. A limit of zero or less turns truncation off.
                if (0 < limitLength && limitLength < message.length()) {
                    entity.put("loginfo", message.substring(0, limitLength));
                } else {
                    entity.put("loginfo", message);
                }
                // deviceInfo exists only if init received a context, so without one the version
                // and phone fields are left out.
                if (null != deviceInfo) {
                    // Reads the versionCode that collectAppInfo stored and falls back to 0 if it
                    // is missing.
                    entity.put("versionno", deviceInfo.getInt("versionCode", 0));
                    entity.put("versionname", deviceInfo.getString("versionName"));
                    entity.put("equipmentno", FrameworkManager.getInstance().getDeviceId_2());
                    entity.put("phoneno", deviceInfo.getString("phoneNumber"));
                }
                // The phone model is built from Build constants on every call, so it is sent even
                // when deviceInfo is null.
                entity.put("phonemodel", "Android " + Build.VERSION.RELEASE + " " + Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL + " " + Build.DISPLAY);

                client = FrameworkManager.getInstance().getClient();
                if (null != client) {
                    // The service reply is read as a Boolean, and a null reply falls through to
                    // false.
                    result = client.call("studiov2_app_uploadlog", Boolean.class, entity);
                    if (null != result) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            result = null;
            entity = null;
            client = null;
        }

        return false;
    }

    /**
     * 获取设备信息
     */
    private void collectDeviceInfo() {
        Field[] fields = null;

        try {
            // Needs the EntityBean that init creates; if it is null, nothing is collected.
            if (null != deviceInfo) {
                // 设备信息
                fields = Build.class.getDeclaredFields();
                if (null != fields) {
                    // Each static field of Build is stored under its field name as a string. A
                    // field whose value is null throws on toString and is skipped on its own,
                    // without stopping the loop.
                    for (Field field : fields) {
                        try {
                            field.setAccessible(true);
                            deviceInfo.put(field.getName(), field.get(null).toString());
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    return;
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            fields = null;
        }
    }

    /**
     * 获取应用信息
     */
    private void collectAppInfo() {
        PackageManager manager = null;
        PackageInfo info = null;
        try {
            // Stores versionName and versionCode for this app's package, which uploadLog later
            // reads back out of deviceInfo.
            if (null != context && null != deviceInfo) {
                manager = context.getPackageManager();
                if (null == manager) {
                    return;
                }

                // 应用信息
                info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (null != info) {
                    // 版本
                    deviceInfo.put("versionName", info.versionName);
                    deviceInfo.put("versionCode", info.versionCode);
                    return;
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            manager = null;
            info = null;
        }
    }

    /**
     * 获取手机信息
     */
    private void collectPhoneInfo() {
        TelephonyManager manager = null;
        try {
            if (null != context && null != deviceInfo) {
                // 手机信息
                manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != manager) {
                    // Prefers the line-1 number and otherwise stores the subscriber id. Any
                    // exception, such as a denied permission, leaves phoneNumber unset.
                    if (!TextUtils.isEmpty(manager.getLine1Number())) {
                        // 手机号码
                        deviceInfo.put("phoneNumber", manager.getLine1Number());
                    } else {
                        deviceInfo.put("phoneNumber", manager.getSubscriberId());
                    }

                    return;
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            manager = null;
        }
    }

    /**
     * 崩溃上报
     *
     * @param throwable 崩溃
     */
    private boolean reportCrash(final Throwable throwable) {
        // Returns true for any non-null throwable, whether or not the background task runs or the
        // upload works, so uncaughtException takes its kill-process branch.
        boolean result = false;

        if (null != throwable) {
            try {
                FrameworkManager.getInstance().doTask(new Runnable() {
                    @Override
                    public void run() {
                        String message = null;
                        boolean flag = false;

                        try {
                            // The stack trace is built on the worker thread, so the crashing
                            // thread only hands off the task.
                            message = stackTraceToString(throwable);
                            if (null != message) {
                                // A crash is uploaded as type 1. If the upload fails, the text is
                                // queued as a type-4 entry that uploadErrorLog() can resend later.
                                flag = uploadLog(1, message);
                                if (!flag) {
                                    e(message);
                                }

                                // A Toast needs a Looper on the current thread, so the worker
                                // thread prepares one before showing the message.
                                Looper.prepare();
                                if (null != context) {
                                    Toast.makeText(context, "程序出现异常，正在提交错误日志.", Toast.LENGTH_LONG).show();
                                }
                                // loop blocks this worker thread so the Toast can be displayed;
                                // control does not come back here while the looper runs.
                                Looper.loop();
                            }
                        } catch (Exception e) {
                            // ignore
                        } finally {
                            message = null;
                        }
                    }
                });
            } catch (Exception e) {
                // ignore
            }

            result = true;
        }

        return result;
    }

    /**
     * 设置日志限制长度
     *
     * @param limitLength 限制长度
     */
    public void setLimitLength(int limitLength) {
        // Applies to the remote upload, to queued entries, and to the business and error upload
        // methods. A value of zero or less disables truncation.
        this.limitLength = limitLength;
    }

    /**
     * 启动错误捕获
     */
    public void startErrorCatch() {
        // init must run first, because it saves the existing default handler. If this were
        // installed before init, init would save this object as the fallback handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public synchronized void init(Context context) {
        // Sets up device and app info, the error-log table, Log4j and the background queue
        // consumer. With a null context only Log4j and the queue are set up, and deviceInfo stays
        // null. The queue and its consumer are created once until stop(), even if init is called again.
        try {
            // 上下文
            this.context = context;
            // Only with a context is the previous default handler saved and the error-log table
            // created. The three collectors run after deviceInfo is created, because each of them
            // needs it.
            if (null != this.context) {
                // 默认的exception处理程序
                this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

                // 设备信息
                this.deviceInfo = new EntityBean();

                // 创建表格
                LDBHelper.createTable(this.context, ErrorLog.class);

                // 获取设备信息
                this.collectDeviceInfo();
                // 获取手机信息
                this.collectPhoneInfo();
                // 获取应用信息
                this.collectAppInfo();
            }

            // 配置Log4j
            LogConfigurator configurator = new LogConfigurator();
            // Log4j configuration backs only the d, i, w, e and f overloads that take a Class; the
            // queued overloads do not use it.
            configurator.configure();

            if (null == this.logQueue) {
                // 日志队列
                this.logQueue = new LinkedBlockingQueue<ErrorLog>();
                if (null != this.logQueue) {
                    // 启动日志消费者
                    this.startLogConsumer();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 初始化实例
     */
    public synchronized static LogHelper getInstance() {
        // Lazily creates the single shared instance. Synchronization stops two threads from each
        // making one.
        if (null == instance) {
            instance = new LogHelper();
        }

        return instance;
    }

    /**
     * 设置
     *
     * @param resName 资源名称
     */
    public void setResName(String resName) {
        this.resName = resName;
    }

    /**
     * 设置
     *
     * @param userName 用户名称
     */
    public void setUserName(String userName) {
        // userName becomes the owner of each stored row and filters the uploads, the trimming and
        // removeLog. Changing it changes which rows later batches see.
        this.userName = userName;
    }

    /**
     * 提交登录日志
     */
    public void uploadLoginLog() {
        // Sends the current userName as the message with type 0. An empty userName makes uploadLog
        // return false without calling the service.
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // 提交登录日志
                    uploadLog(0, userName);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    /**
     * 提交错误日志
     */
    public void uploadErrorLog() {
        // Resends stored type-4 rows owned by the current user as type 1 and deletes each row the
        // service accepts. It does nothing without a context.
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<ErrorLog, Object> builder = null;
                List<ErrorLog> list = null;
                long max = 0;
                long count = 0;
                long index = 0;

                try {
                    if (null != context) {
                        // 日志查询器
                        builder = LDBHelper.getQueryBuilder(context, ErrorLog.class);
                        if (null != builder) {
                            // 查询条件
                            // type（错误日志）,owner（当前登录账户名称）
                            builder.where().eq("type", 4).and().eq("owner", userName);
                            // 统计行数
                            builder.setCountOf(true);
                            // The count query uses the same where clause as the page queries that
                            // follow. Clearing count mode afterwards lets prepare build a normal
                            // select.
                            max = builder.countOf();

                            // 恢复默认值
                            builder.setCountOf((String) null);

                            // 上传列表
                            if (0 < max) {
                                // Pages hold 20 rows each. For example, 45 rows gives 45 / 20 = 2
                                // with a remainder of 5, so 3 pages; 20 rows or fewer gives 1
                                // page.
                                count = 1;
                                if (20 < max) {
                                    count = max / 20;
                                    if (0 != (max % 20)) {
                                        count += 1;
                                    }
                                }

                                for (index = 0; index < count; index++) {
                                    // 限制列表长度
                                    builder.limit(20L);
                                    // 偏移
                                    builder.offset(index * 20);
                                    // 查询列表
                                    list = LDBHelper.query(context, ErrorLog.class, builder.prepare());
                                    // Rows with an empty log text are left in the table, as are
                                    // rows whose upload returns false.
                                    if (null != list && 0 < list.size()) {
                                        for (int n = 0; n < list.size(); n++) {
                                            // 简单判断
                                            if (!TextUtils.isEmpty(list.get(n).getLog())) {
                                                // 提交异常日志
                                                if (uploadLog(1, list.get(n).getLog())) {
                                                    // 删除已提交的日志
                                                    LDBHelper.delete(context, ErrorLog.class, list.get(n));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    builder = null;
                    list = null;
                    max = 0;
                    count = 0;
                    index = 0;
                }
            }
        });
    }

    /**
     * 提交业务日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void uploadBusinessLog(final Class<?> clazz, final String message) {
        // An empty message is ignored before any task is scheduled.
        if (!TextUtils.isEmpty(message)) {
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    StringBuffer buffer = null;
                    boolean flag = false;

                    try {
                        buffer = new StringBuffer();
                        if (null != dateFormat) {
                            buffer.append(dateFormat.format(new Date()));
                            buffer.append(" ");
                        }
                        if (null != clazz) {
                            buffer.append(clazz.getName());
                            buffer.append(" ");
                        }

                        // The class name and timestamp are added first, and only the message is
                        // truncated. The whole line can therefore be longer than limitLength.
                        if (0 < limitLength && limitLength < message.length()) {
                            buffer.append(message.substring(0, limitLength));
                        } else {
                            buffer.append(message);
                        }

                        // On a failed upload, b queues the already timestamped text as type 5.
                        // enqueueLog adds a second timestamp in front of it.
                        flag = uploadLog(2, buffer.toString());
                        if (!flag) {
                            // 放入日志队列
                            b(buffer.toString());
                        }
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        buffer = null;
                    }
                }
            });
        }
    }

    /**
     * 提交业务日志
     */
    public void uploadBusinessLog() {
        // Runs only with a context and when the framework's upload-business-logs setting is on. It
        // pages through stored type-5 rows in the same way as uploadErrorLog() and sends them as
        // type 2.
        if (null != context) {
            if (FrameworkManager.getInstance().getUploadBusinessLogs(context)) {
                FrameworkManager.getInstance().doTask(new Runnable() {
                    @Override
                    public void run() {
                        QueryBuilder<ErrorLog, Object> builder = null;
                        List<ErrorLog> list = null;
                        long max = 0;
                        long count = 0;
                        long index = 0;

                        try {
                            // 日志查询器
                            builder = LDBHelper.getQueryBuilder(context, ErrorLog.class);
                            if (null != builder) {
                                // 查询条件
                                // type（业务日志）,owner（当前登录账户名称）
                                builder.where().eq("type", 5).and().eq("owner", userName);
                                // 统计行数
                                builder.setCountOf(true);
                                max = builder.countOf();

                                // 恢复默认值
                                builder.setCountOf((String) null);

                                // 上传列表
                                if (0 < max) {
                                    // Same page count as for error logs: for example, 41 rows
                                    // gives 41 / 20 = 2 plus 1 for the remainder, so 3 pages of at
                                    // most 20.
                                    count = 1;
                                    if (20 < max) {
                                        count = max / 20;
                                        if (0 != (max % 20)) {
                                            count += 1;
                                        }
                                    }

                                    for (index = 0; index < count; index++) {
                                        // 限制列表长度
                                        builder.limit(20L);
                                        // 偏移
                                        builder.offset(index * 20);
                                        // 查询列表
                                        list = LDBHelper.query(context, ErrorLog.class, builder.prepare());
                                        if (null != list && 0 < list.size()) {
                                            for (int n = 0; n < list.size(); n++) {
                                                // 简单判断
                                                if (!TextUtils.isEmpty(list.get(n).getLog())) {
                                                    // 提交业务日志
                                                    if (uploadLog(2, list.get(n).getLog())) {
                                                        // 删除已提交的日志
                                                        LDBHelper.delete(context, ErrorLog.class, list.get(n));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        } finally {
                            builder = null;
                            list = null;
                            max = 0;
                            count = 0;
                            index = 0;
                        }
                    }
                });
            }
        }
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void d(Class<?> clazz, String message) {
        // These Class-taking level methods write only through Log4j; they neither queue nor store
        // anything.
        Logger.getLogger(clazz).debug(message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void i(Class<?> clazz, String message) {
        Logger.getLogger(clazz).info(message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void w(Class<?> clazz, String message) {
        Logger.getLogger(clazz).warn(message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void e(Class<?> clazz, String message) {
        Logger.getLogger(clazz).error(message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void f(Class<?> clazz, String message) {
        Logger.getLogger(clazz).fatal(message);
    }

    /**
     * 日志
     *
     * @param message 消息
     */
    public void b(String message) {
        // 入队操作
        enqueueLog(5, null, message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void business(Class<?> clazz, String message) {
        // 入队操作
        enqueueLog(5, null, message);
    }

    /**
     * 日志
     *
     * @param message 消息
     */
    public void e(String message) {
        // 入队操作
        enqueueLog(4, null, message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void error(Class<?> clazz, String message) {
        // 入队操作
        enqueueLog(4, clazz, message);
    }

    /**
     * 日志
     *
     * @param message 消息
     */
    public void w(String message) {
        // 入队操作
        enqueueLog(3, null, message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void warn(Class<?> clazz, String message) {
        // 入队操作
        enqueueLog(3, clazz, message);
    }

    /**
     * 日志
     *
     * @param message 消息
     */
    public void i(String message) {
        // 入队操作
        enqueueLog(2, null, message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void info(Class<?> clazz, String message) {
        // 入队操作
        enqueueLog(2, clazz, message);
    }

    /**
     * 日志
     *
     * @param message 消息
     */
    public void d(String message) {
        // 入队操作
        enqueueLog(1, null, message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void debug(Class<?> clazz, String message) {
        // 入队操作
        enqueueLog(1, clazz, message);
    }

    /**
     * 日志
     *
     * @param message 消息
     */
    public void v(String message) {
        // 入队操作
        enqueueLog(0, null, message);
    }

    /**
     * 日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void verb(Class<?> clazz, String message) {
        // 入队操作
        enqueueLog(0, clazz, message);
    }

    /**
     * 停止日志消费者
     */
    public void stop() {
        // Queues a sentinel whose string0 and string1 are both "stop". The consumer returns when
        // it takes this entry, and the queue is dropped, so the next init starts a new one.
        ErrorLog log = null;

        // Without a queue, stop does nothing, so calling it twice is harmless.
        try {
            if (null != logQueue) {
                log = new ErrorLog();
                log.setString0("stop");
                log.setString1("stop");
                this.logQueue.offer(log);
                // With the field cleared, enqueueLog drops every message until init creates a new
                // queue and consumer.
                this.logQueue = null;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            log = null;
        }
    }

    /**
     * 启动日志消费者
     */
    private void startLogConsumer() {
        // The consumer runs as one long framework task that blocks on take while the queue is
        // empty.
        if (null != this.logQueue) {
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    ErrorLog log = null;

                    try {
                        // Any exception from take or from the database leaves the loop and ends
                        // this consumer, because the try wraps the whole loop.
                        while (true) {
                            // 队列为空，则阻塞
                            log = logQueue.take();
                            // Entries taken while context is null are discarded, not stored.
                            if (null != log && null != context) {
                                // Only an entry with both string0 and string1 equal to "stop", as
                                // stop() builds, ends the loop.
                                if ("stop".equals(log.getString0()) && "stop".equals(log.getString1())) {
                                    return;
                                }

                                // 裁剪日志 （最大数量以外的都干掉）
                                trimLogs(log.getType());

                                // 数据入库
                                log.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                                // The owner is read when the entry is stored, not when it was
                                // queued. A userName change in between moves the entry to the new
                                // user.
                                log.setOwner(LogHelper.this.userName);
                                // Trimming runs before this insert, so a type already at the
                                // maximum can hold one extra row until the next entry of that type
                                // trims it.
                                log.setCreattime(new Date());

                                // 入库
                                LDBHelper.create(context, ErrorLog.class, log);

                                // Each stored entry is also echoed to logcat under the tag
                                // Quarador.
                                Log.i("Quarador", log.getLog());
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        log = null;
                    }
                }
            });
        }
    }

    /**
     * 丢入队列
     *
     * @param type    类型
     * @param clazz   类
     * @param message 消息
     */
    private void enqueueLog(int type, Class<?> clazz, String message) {
        // Type codes are 0 verbose, 1 debug, 2 info, 3 warn, 4 error and 5 business. Empty
        // messages, and any call made while the queue is null, are dropped silently.
        ErrorLog log = null;
        StringBuffer buffer = null;

        try {
            if (null != this.logQueue && !TextUtils.isEmpty(message)) {
                // 队列日志
                log = new ErrorLog();
                // The stored text has the form "time class message", and the class part is left
                // out when clazz is null.
                log.setType(type);
                buffer = new StringBuffer();
                if (null != dateFormat) {
                    buffer.append(dateFormat.format(new Date()));
                    buffer.append(" ");
                }
                if (null != clazz) {
                    buffer.append(clazz.getName());
                    buffer.append(" ");
                }

                // Only the message part is cut to limitLength, for example 4096 of 5000
                // characters. The timestamp and class name are added on top.
                if (0 < limitLength && limitLength < message.length()) {
                    buffer.append(message.substring(0, limitLength));
                } else {
                    buffer.append(message);
                }

                // offer on an unbounded LinkedBlockingQueue does not block, so callers return at
                // once and the consumer does the database work.
                log.setLog(buffer.toString());

                // 入队操作
                this.logQueue.offer(log);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            log = null;
            buffer = null;
        }
    }

    /**
     * 裁剪日志
     *
     * @param type 类型
     */
    private void trimLogs(int type) {
        // Keeps at most the framework's maximum count of rows for this type and owner, and deletes
        // the oldest rows first.
        QueryBuilder<ErrorLog, Object> builder = null;
        List<ErrorLog> list = null;

        try {
            // 日志查询器
            builder = LDBHelper.getQueryBuilder(context, ErrorLog.class);
            if (null != builder) {
                // 查询条件
                // type（日志类型）,owner（当前登录账户名称）
                builder.where().eq("type", type).and().eq("owner", userName);
                // 创建时间顺序排序
                builder.orderBy("creattime", true);
                // 统计行数
                builder.setCountOf(true);

                // For example, with a maximum of 100 and 103 matching rows, 3 rows are deleted:
                // the query is sorted by ascending creattime and limited to 3.
                long max = builder.countOf();

                // 恢复默认值
                builder.setCountOf((String) null);

                // 大于最大值，进行裁剪
                if (FrameworkManager.getInstance().getLogMaxCount() < max) {
                    // 实际需要删除的条数
                    max = max - FrameworkManager.getInstance().getLogMaxCount();

                    // 如果裁剪为0，按1处理
                    max = 0 == max ? 1 : max;

                    // 限制列表长度
                    builder.limit(max);
                    // 查询列表
                    list = LDBHelper.query(context, ErrorLog.class, builder.prepare());
                    // The selected rows are deleted in one call, and a null result from the query
                    // deletes nothing.
                    if (null != list) {
                        // 删除裁剪的日志
                        LDBHelper.delete(context, ErrorLog.class, list);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            builder = null;
            list = null;
        }
    }

    /**
     * 删除过期日志
     *
     * @param millis 时间（毫秒）
     */
    public void removeLog(final int millis) {
        // Deletes the current user's rows of every type created more than millis milliseconds ago.
        // It runs as a background framework task.
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                DeleteBuilder<ErrorLog, Object> builder = null;
                Calendar calendar = null;

                try {
                    // 日志删除器
                    builder = LDBHelper.getDeleteBuilder(context, ErrorLog.class);
                    if (null != builder) {
                        calendar = Calendar.getInstance(Locale.getDefault());
                        if (null != calendar) {
                            calendar.setTime(new Date());
                            // For example, a millis of 86400000 moves the cutoff back one day, so
                            // every row of this owner older than one day matches.
                            calendar.add(Calendar.MILLISECOND, -millis);

                            // Both conditions are joined with and, so rows owned by other users
                            // are kept.
                            Where<ErrorLog, Object> where = builder.where();
                            if (null != where) {
                                where.and(where.eq("owner", userName), where.lt("creattime", calendar.getTime()));
                            }
                        }

                        // 删除过期日志
                        LDBHelper.delete(context, ErrorLog.class, builder.prepare());
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    builder = null;
                    calendar = null;
                }
            }
        });
    }

    /**
     * 提交错误日志
     *
     * @param message 消息
     */
    public void uploadErrorLog(String message) {
        // A null class means the stored text has only the timestamp and the message.
        uploadErrorLog(null, message);
    }

    /**
     * 提交错误日志
     *
     * @param clazz   类
     * @param message 消息
     */
    public void uploadErrorLog(final Class<?> clazz, final String message) {
        // Uploads right away as type 1 and, on failure, queues the text as a type-4 entry for
        // uploadErrorLog() to retry.
        try {
            if (!TextUtils.isEmpty(message)) {
                FrameworkManager.getInstance().doTask(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer buffer = null;
                        boolean flag = false;

                        try {
                            buffer = new StringBuffer();
                            if (null != dateFormat) {
                                buffer.append(dateFormat.format(new Date()));
                                buffer.append(" ");
                            }
                            if (null != clazz) {
                                buffer.append(clazz.getName());
                                buffer.append(" ");
                            }

                            if (0 < limitLength && limitLength < message.length()) {
                                buffer.append(message.substring(0, limitLength));
                            } else {
                                buffer.append(message);
                            }

                            // A failed upload goes to the queue, which needs init and a context
                            // before the row is actually stored.
                            flag = uploadLog(1, buffer.toString());
                            if (!flag) {
                                // 放入日志队列
                                e(buffer.toString());
                            }
                        } catch (Exception e) {
                            // ignore
                        } finally {
                            buffer = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Handles both parts only when the thread and the throwable are non-null. Any exception while
     * handling the crash is swallowed.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (null != t && null != e) {
            try {
                // 未处理的错误日志
                if (!reportCrash(e) && null != defaultHandler) {
                    // The saved handler is reached only if reportCrash returns false, which
                    // happens just for a null throwable, and that is already filtered out above.
                    defaultHandler.uncaughtException(t, e);
                } else {
                    // The five-second pause gives the background report task time to upload, queue
                    // the crash and show the Toast before the process ends.
                    SystemClock.sleep(5000);

                    // The process kills itself, with System.exit as a second way to stop it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    // 退出程序
                    System.exit(1);
                }
            } catch (Exception ex) {
                // ignore
            }
        }
    }
}
