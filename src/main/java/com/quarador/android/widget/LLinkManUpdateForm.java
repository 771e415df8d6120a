/*
 * Imports an address book from CSV files made by the server into the local ORMLite tables, while a
 * modal form shows progress. refresh() resets the view and calls load(). load() starts a seconds
 * counter and runs a framework task that clears the address table and runs dodownload().
 * dodownload() polls the server for each file, downloads it, checks its MD5 and passes the parsed
 * records to intoTable(). When the task ends, an empty message 0 goes to _handler, and
 * handleMessage() calls finish(). finish() releases the _lock guard, stops the timer, notifies the
 * listener and closes the form.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressTable;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LLinkManUpdateForm extends LFView implements Handler.Callback, ILFMsgListener {
    private LinearLayout _view = null;
    private LLinkManUpdateView _uiview = null;
    /**
     * Checked between polling steps and by the download's cancel callback; dodownload() sets it
     * back to false each time it starts.
     */
    private boolean _stop = false;
    private Handler _handler = null;
    /**
     * Above zero while a load is running: load() returns early in that case, and finish() sets it
     * back to 0.
     */
    private final AtomicInteger _lock = new AtomicInteger(0);
    private Timer _timer = null;
    /**
     * Seconds shown by the timer task. It is incremented on the Timer thread and reset to 0 by
     * stopTime().
     */
    private int _time = 0;
    private ILLinkManUpdateFormListener _listener = null;

    /**
     * Gets the end of an import; finish() always passes 1, whatever the outcome of dodownload().
     */
    public interface ILLinkManUpdateFormListener {
        public void onLLinkManUpdateFormFinish(int statues);
    }

    /**
     * Handler(this) binds to the looper of the creating thread, so handleMessage() and finish()
     * run there and not on the worker task. Registering as an ILFMsgListener sends framework
     * messages to onLFMsg().
     */
    public LLinkManUpdateForm(Context context) {
        super(context);
        setModalFrom(true);
        setCloseFormOnOutsideClick(false);
        _handler = new Handler(this);
        addILFMsgListener(this);
    }

    /**
     * Resets the tip and the progress bar before a new load; does nothing if init() has not
     * created the view yet.
     */
    private void initUI() {
        try {
            if (_uiview != null) {
                _uiview.setText("正在准备数据");
                _uiview.setProgress(0);
            }
        } catch (Exception ex) {

        } finally {

        }
    }

    /**
     * Returns the first head-icon row whose userid column equals userid. Returns null if userid is
     * empty, no query builder is available, no row matches or the query throws.
     */
    private addressHeadIconTable getHeadIconByUserId(String userid) {
        try {
            if (!TextUtils.isEmpty(userid)) {
                QueryBuilder<addressHeadIconTable, Object> qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
                if (qb != null) {
                    Where<addressHeadIconTable, Object> where = qb.where();
                    where.eq("userid", userid);
                    PreparedQuery<addressHeadIconTable> pq = qb.prepare();
                    addressHeadIconTable data = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, pq);
                    return data;
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * Feeds the file into an MD5 digest in 8 KB chunks and returns it as 32 lowercase hex
     * characters (the default of Hex.encodeHex). Returns null for an empty name, a missing path, a
     * directory or a read error; in dodownload() null never equals a non-empty server code.
     */
    private String getMD5(String filename) {
        try {
            if (filename != null && !"".equals(filename)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                if (digest != null) {
                    File file = new File(filename);
                    if (file != null && file.exists() && file.isFile()) {
                        FileInputStream fis = new FileInputStream(file);
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = fis.read(buffer)) != -1) {
                            digest.update(buffer, 0, len);
                        }
                        byte[] byteDigest = digest.digest();
                        String md5 = new String(Hex.encodeHex(byteDigest));
                        fis.close();
                        return md5;
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    /**
     * Collects every usable record into two lists and writes them only after the whole parser has
     * been read, so an exception while reading leaves both tables untouched for this file. A
     * record is used only when its recordtype, name and id columns are set; all other columns are
     * optional.
     */
    private void intoTable(CSVParser csp) {
        List<addressTable> adds = new ArrayList<addressTable>();
        List<addressHeadIconTable> icons = new ArrayList<addressHeadIconTable>();
        try {
            if (csp != null) {
                for (CSVRecord record : csp) {
                    if (record != null && record.isSet("recordtype") && record.isSet("name") && record.isSet("id")) {
                        addressTable add = new addressTable();
                        add.setId(record.get("id"));
                        // The same CSV id is both the primary key and the address book id, so
                        // createOrUpdate replaces a row imported earlier with that id.
                        add.setAddressbookid(record.get("id"));
                        // A non-numeric value is dropped here and the record is still imported
                        // with the object's default. A bad recordtype throws before orderid is
                        // read, so the order is skipped as well.
                        try {
                            if (!TextUtils.isEmpty(record.get("recordtype"))) {
                                add.setType(Integer.valueOf(record.get("recordtype")));
                            }
                            if (record.isSet("orderid") && !TextUtils.isEmpty(record.get("orderid"))) {
                                add.setOrder(Integer.valueOf(record.get("orderid")));
                            }
                        } catch (NumberFormatException ex) {

                        } finally {

                        }
                        add.setName(record.get("name"));
                        // Other0 tags each row with the current user flag; Other1 holds the short
                        // pinyin form of the name from PinyinHelper.
                        add.setOther0(Global.getInstance().getUserflag());
                        add.setOther1(PinyinHelper.getShortPinyin(add.getName()));
                        if (record.isSet("fatherid")) {
                            add.setFatherid(record.get("fatherid"));
                        }
                        if (record.isSet("userid")) {
                            add.setUserid(record.get("userid"));
                        }
                        if (record.isSet("orgid")) {
                            add.setDepartmentid(record.get("orgid"));
                        }
                        if (record.isSet("mobilephone")) {
                            add.setMobile(record.get("mobilephone"));
                        }
                        if (record.isSet("officephone")) {
                            add.setTel(record.get("officephone"));
                        }
                        if (record.isSet("simplephone")) {
                            add.setOther3(record.get("simplephone"));
                        }
                        if (record.isSet("postname")) {
                            add.setOther2(record.get("postname"));
                        }
                        adds.add(add);

                        // The photo column holds a path relative to the cluster server: for
                        // example, a base URL S and photo "/a.png" give "S/a.png".
                        if (record.isSet("photo") && !TextUtils.isEmpty(record.get("photo"))) {
                            String headicon = FrameworkManager.getInstance().getClusterServerUrl() + record.get("photo");
                            // An existing icon row is found by userid. Without one, a new row gets
                            // a random UUID with its dashes removed (32 hex characters).
                            addressHeadIconTable item = getHeadIconByUserId(add.getUserid());
                            if (item == null) {
                                item = new addressHeadIconTable();
                                item.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                                item.setCreattime(new Date());
                            }
                            // A row is queued only when its URL is empty or has changed. The
                            // stored icon is set to null because any image already saved belongs
                            // to the previous URL.
                            if (item != null && (TextUtils.isEmpty(item.getIconurl()) || !item.getIconurl().equals(headicon))) {
                                item.setAddressbookid(add.getAddressbookid());
                                item.setUserid(add.getUserid());
                                item.setName(add.getName());
                                item.setIconurl(headicon);
                                item.setIcon(null);
                                item.setCreattime(new Date());
                                icons.add(item);
                            }
                        }
                    }
                }
                // Each batch is written through one thread connection under a savepoint and
                // committed once, so all createOrUpdate calls for that table share one
                // transaction.
                if (adds.size() > 0) {
                    Dao<addressTable, UUID> dao = LDBHelper.getDao(getContext(), addressTable.class);
                    if (dao != null) {
                        DatabaseConnection databaseConnection = dao.startThreadConnection();
                        if (databaseConnection != null) {
                            Savepoint savepoint = databaseConnection.setSavePoint(null);
                            if (savepoint != null) {
                                for (int i = 0; i < adds.size(); i++) {
                                    dao.createOrUpdate(adds.get(i));
                                }
                                databaseConnection.commit(savepoint);
                                dao.endThreadConnection(databaseConnection);
                            }
                        }
                    }
                }
                if (icons.size() > 0) {
                    Dao<addressHeadIconTable, UUID> icondao = LDBHelper.getDao(getContext(), addressHeadIconTable.class);
                    if (icondao != null) {
                        DatabaseConnection databaseConnection = icondao.startThreadConnection();
                        if (databaseConnection != null) {
                            Savepoint savepoint = databaseConnection.setSavePoint(null);
                            if (savepoint != null) {
                                for (int i = 0; i < icons.size(); i++) {
                                    // Rows loaded from the table keep their id and are updated.
                                    icondao.createOrUpdate(icons.get(i));
                                }
                                databaseConnection.commit(savepoint);
                                icondao.endThreadConnection(databaseConnection);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        } finally {

        }
    }

    /**
     * synchronized, so dodownload() and dodownload2() never run at the same time on one form.
     */
    private synchronized void dodownload() {
        // Column names in a fixed order. withSkipHeaderRecord() drops the file's first line, so
        // columns are mapped by position and the file's own header names are ignored.
        String[] headers = new String[]{"id", "name", "orderid", "mobilephone", "photo", "userid", "simplephone", "officephone", "orgid", "postname", "fatherid", "recordtype"};
        try {
            _stop = false;
            setTips("正在准备数据");
            // The server's list of file descriptors. This method adds local "times" (attempt
            // count) and "finish" flags to each bean.
            EntityBean[] files = (EntityBean[]) Global.getInstance().call("studiov2_checkBookFiles", EntityBean[].class);
            if (files != null && files.length > 0) {
                CSVFormat format = CSVFormat.DEFAULT.withHeader(headers).withSkipHeaderRecord();
                // Each pass first retires files, then visits each unfinished file once, then
                // sleeps 200 ms. The loop is left only by return, so the tip after it is shown
                // only when the file list is null or empty.
                while (true) {
                    if (_stop) {
                        return;
                    }
                    boolean finished = true;
                    for (int i = 0; i < files.length; i++) {
                        // Retires a file after three counted attempts. Failures take times to 1, 2
                        // and 3 on three passes, and on the next pass 2 < 3 marks the file
                        // finished.
                        if (2 < files[i].getInt("times", 0)) {
                            files[i].put("finish", 1);
                        }
                        if (files[i].getInt("finish", 0) == 0) {
                            finished = false;
                        }
                    }
                    if (finished) {
                        return;
                    }
                    setTips("正在导入数据");
                    for (int i = 0; i < files.length; i++) {
                        if (_stop) {
                            return;
                        }
                        if (files[i].getInt("finish", 0) == 0) {
                            EntityBean bean = (EntityBean) Global.getInstance().call("studiov2_getPhoneBookFiles", EntityBean.class, files[i].getString("id"));
                            if (bean != null) {
                                // Status 0 aborts the whole import and clears the address table,
                                // so no partial import is kept. Status 1 means not ready yet: it
                                // waits 200 ms and checks again on the next pass without counting
                                // an attempt. Status 2 means the file can be downloaded. Any other
                                // status does nothing on this pass.
                                if (bean.getInt("status", 0) == 0) {
                                    setTips("数据更新失败");
                                    LDBHelper.deleteAll(getContext(), addressTable.class);
                                    return;
                                } else if (1 == bean.getInt("status", 0)) {
                                    Thread.sleep(200);
                                } else if (2 == bean.getInt("status", 0)) {
                                    if (!TextUtils.isEmpty(bean.getString("filepath"))) {
                                        // A random name keeps each download from colliding with a
                                        // file left by an earlier attempt. The file is written
                                        // under the app directory on external storage.
                                        String filename = UUID.randomUUID().toString().replace("-", "") + ".csv";
                                        if (!TextUtils.isEmpty(filename)) {
                                            File file = new File(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + filename);
                                            setProgress(0);
                                            // getCancle() returns _stop, so setting it stops the
                                            // transfer. onProcess() forwards the current value to
                                            // the progress bar.
                                            if (Global.getInstance().download(Global.getInstance().getServerUrl() + bean.getString("filepath"), file, new ProcessHandler() {
                                                @Override
                                                public void onStart(long count) {

                                                }

                                                @Override
                                                public void onProcess(long current, long count) {
                                                    setProgress((int) current);
                                                }

                                                @Override
                                                public void onError(String strerror, Exception error) {

                                                }

                                                @Override
                                                public boolean getCancle() {
                                                    return _stop;
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            })) {
                                                setProgress(0);
                                                boolean md5 = true;
                                                // The MD5 check runs only when the server sends a
                                                // code; without one the file is accepted unchecked.
                                                // The comparison is exact, so only a lowercase hex
                                                // code can match.
                                                if (!TextUtils.isEmpty(bean.getString("md5code"))) {
                                                    String filemd5 = getMD5(file.getAbsolutePath());
                                                    if (!bean.getString("md5code").equals(filemd5)) {
                                                        md5 = false;
                                                    }
                                                }
                                                if (md5) {
                                                    // The downloaded CSV is read as GBK.
                                                    CSVParser csp = CSVParser.parse(file, Charset.forName("GBK"), format);
                                                    if (csp != null) {
                                                        intoTable(csp);
                                                        csp.close();
                                                    }
                                                    files[i].put("finish", 1);
                                                    // times also goes up on success, but finish = 1
                                                    // already ends all work on this file.
                                                    files[i].put("times", files[i].getInt("times", 0) + 1);
                                                } else {
                                                    // An MD5 mismatch aborts the whole import: the file
                                                    // and all address rows are deleted.
                                                    setTips("数据验证失败");
                                                    file.delete();
                                                    LDBHelper.deleteAll(getContext(), addressTable.class);
                                                    return;
                                                }
                                            } else {
                                                // A failed download counts as one attempt.
                                                files[i].put("times", files[i].getInt("times", 0) + 1);
                                            }
                                            // The temporary file is removed after every attempt,
                                            // whether or not it was imported.
                                            if (file.exists() && file.isFile()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A null reply from the server counts as one attempt.
                                files[i].put("times", files[i].getInt("times", 0) + 1);
                            }
                        }
                    }
                    Thread.sleep(200);
                }
            }
            setTips("数据生成失败");
        } catch (Exception ex) {

        } finally {

        }
    }

    /**
     * Imports two fixed local files, org.csv and then user.csv, from the system folder of the app
     * directory on external storage. A missing file is skipped. Unlike load(), this does not clear
     * the address table first, and it logs timings for each import.
     */
    private synchronized void dodownload2() {
        String[] headers = new String[]{"id", "name", "orderid", "mobilephone", "photo", "userid", "simplephone", "officephone", "orgid", "postname", "fatherid", "recordtype"};
        long time = System.currentTimeMillis();
        try {
            setTips("正在准备数据");
            CSVFormat format = CSVFormat.DEFAULT.withHeader(headers).withSkipHeaderRecord();
            for (int i = 0; i < 2; i++) {
                Log.e("AppLog", "start: " + i);
                File file;
                if (i == 0) {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "org.csv");
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "user.csv");
                }
                if (file != null && file.exists()) {
                    CSVParser csp = CSVParser.parse(file, Charset.forName("GBK"), format);
                    if (csp != null) {
                        Log.e("AppLog", "time0:" + (System.currentTimeMillis() - time));
                        time = System.currentTimeMillis();
                        intoTable(csp);
                        csp.close();
                        Log.e("AppLog", "time1:" + (System.currentTimeMillis() - time));
                    }
                }
            }
        } catch (Exception ex) {

        } finally {

        }
    }

    /**
     * Returns at once while an import is running. Clearing the address table before dodownload()
     * makes the import replace the existing rows instead of merging with them.
     */
    private void load() {
        if (_lock != null) {
            if (_lock.get() > 0) {
                return;
            }
            _lock.incrementAndGet();
        }
        startTime();
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LDBHelper.deleteAll(getContext(), addressTable.class);
                    dodownload();
                } catch (Exception e) {

                } finally {
                    // Runs after success, early return or exception alike, so finish() always
                    // follows a load and releases _lock.
                    if (_handler != null) {
                        _handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * closeForm(false) is in finally, so the form closes even if the listener throws.
     */
    private void finish() {
        try {
            if (_lock != null) {
                _lock.set(0);
            }
            stopTime();
            if (_listener != null) {
                _listener.onLLinkManUpdateFormFinish(1);
            }
        } catch (Exception e) {

        } finally {
            closeForm(false);
        }
    }

    private void setTips(String tips) {
        if (_uiview != null) {
            _uiview.setText(tips);
        }
    }

    private void setProgress(int progress) {
        if (_uiview != null) {
            _uiview.setProgress(progress);
        }
    }

    private void setTime(String time) {
        if (_uiview != null) {
            _uiview.setTime(time);
        }
    }

    /**
     * stopTime() runs first, so only one timer exists at a time. The task shows "0s" at once and
     * then one more second every 1000 ms. It runs on the Timer thread, which the view allows
     * because its setters use postInvalidate().
     */
    private void startTime() {
        try {
            stopTime();
            _timer = new Timer();
            if (_timer != null) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        setTime(_time + "s");
                        _time++;
                    }
                };
                _timer.schedule(task, 0, 1000);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Cancels the timer and resets the counter, so the next start shows 0s again.
     */
    private void stopTime() {
        try {
            if (_timer != null) {
                _timer.cancel();
            }
        } catch (Exception e) {

        } finally {
            _time = 0;
        }
    }

    public void setListener(ILLinkManUpdateFormListener listener) {
        _listener = listener;
    }

    /**
     * A centered form of width and height -2, passed on to the framework as given.
     */
    @Override
    public FormParameter getFormParameter() {
        try {
            FormParameter formParameter = new FormParameter();
            formParameter.setWidth(-2);
            formParameter.setHeight(-2);
            formParameter.setGravity(Gravity.CENTER);
            return formParameter;
        } catch (Exception e) {

        } finally {

        }
        return null;
    }

    @Override
    public View getView() {
        return _view;
    }

    /**
     * Builds a vertical LinearLayout that holds the progress view. It has to run before refresh()
     * for tips to show, because every setter skips a null _uiview.
     */
    @Override
    public void init() {
        try {
            _view = new LinearLayout(getContext());
            if (_view != null) {
                _view.setOrientation(LinearLayout.VERTICAL);
                _uiview = new LLinkManUpdateView(getContext());
                if (_uiview != null) {
                    _view.addView(_uiview);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void refreshByTime() {

    }

    /**
     * Each call starts a new import unless one is already running.
     */
    @Override
    public void refresh() {
        initUI();
        load();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (msg != null) {
                if (msg.what == 0) {
                    finish();
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return true;
    }

    @Override
    public Object onLFMsg(int type, Object... values) {
        // -10: back key is not allowed to close this form
        if (type == -10) {
            return false;
        }
        return null;
    }
}
