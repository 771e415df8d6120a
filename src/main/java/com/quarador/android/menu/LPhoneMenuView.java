/*
 * Builds a phone-style bottom menu whose entries come from local moduleInstallTable rows for one
 * resource name and user, and shows the module bound to the chosen entry in a body area above the
 * menu. loadMenu fills the menu from the database at once, then fetches the install list from the
 * server on a background task and rebuilds when that finishes. Selection calls first refresh
 * module definitions, download pending module files and refresh user info on a background task,
 * then post a message so the selection is applied on the handler thread. All UI updates come back
 * through handleMessage, keyed by message codes -6 to 1. Loaded modules are cached in _items by
 * entry name so a reselected entry is reused, and badge requests are kept in _badgeparameter and
 * replayed after every rebuild. Framework messages -13 and -18 let other code set badges and
 * selection.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILModule;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IModule;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.menu.phone.badgeParameter;
import com.quarador.android.menu.phone.menuItemView;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LModuleView;
import com.quarador.android.widget.LProgressView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own item listener, module-view finish listener, framework message listener, handler
 * callback and background Runnable; run() is the icon download job started from loadData, and
 * handleMessage is the only place that touches views after background work.
 */
public class LPhoneMenuView extends LinearLayout implements menuItemView.MenuItemListener, LModuleView.OnLModuleViewFinishListener, ILSMsgListener, Handler.Callback, Runnable {
    /**
     * Holds the module view for the selected entry; its weight of 1 makes it fill all height above
     * the menu bar.
     */
    private LinearLayout _body = null;
    /**
     * Contains only menuItemView children, added in _list order, so a child index is the same
     * number as _selectedindex and the listener's selectedindex.
     */
    private LBorderLinearLayout _menubody = null;
    /**
     * 2 dp bar under the menu; hidden until message -2 shows it and hidden again by -3, -4 or -5
     * once selection runs.
     */
    private LProgressView _progressview = null;
    /**
     * Created lazily by downloadResource and reused; onDestroy detaches it.
     */
    private LModuleView _moduleview = null;
    /**
     * Module objects keyed by moduleInstallTable name; load checks it before loading again, and
     * onDestroy sets it to null, after which nothing is cached or reused.
     */
    private Map<String, Object> _items = new ConcurrentHashMap<String, Object>();
    /**
     * Pixel-per-dp factor used to turn the 50 dp menu, the 2 dp progress bar, setMenuHeight and
     * the 200 dp module view width into pixels.
     */
    private float _density = 1.0f;
    /**
     * Set by loadMenu; every moduleInstallTable query here filters on it as "resname".
     */
    private String _resname = null;
    /**
     * Set by loadMenu; used as the "owner" filter and as the user name handed to modules.
     */
    private String _username = null;

    //Badge相关
    private boolean _drawbadge = false;//是否绘制Badge
    /**
     * Like the other badge and text settings below, copied to items only when loadData builds
     * them, so changes after that show on the next rebuild.
     */
    private boolean _drawbadgetext = true;//是否绘制Badge文本内容
    private boolean _clickcleanbadge = true;//点击的时候是否清除Badge的显示
    private float _badgeradius = 6;//Badge圆点半径
    private int _badgetextColor = Color.WHITE;//Badge提示文本的颜色
    private int _badgecolor = Color.rgb(0xF3, 0x56, 0x28);//Badge底部圆点的颜色
    /**
     * Read from the UIManager singleton when the view is constructed, so UIManager must be ready
     * before this view is created.
     */
    private float _badgetextsize = UIManager.getInstance().FontSize9;//Badge提示文本的大小

    /**
     * Zero means unset; loadData applies the pair only when both are above zero, and a row's own
     * icon size overrides it.
     */
    private float _iconwidth = 0.0f;//图标的宽度
    private float _iconheight = 0.0f;//图标的高度

    /**
     * Zero means unset and the per-row font size overrides it.
     */
    private float _textsize = 0.0f; //字体大小
    /**
     * Zero means unset, so a color whose int value is 0 cannot be chosen here; a row's own color
     * string overrides it.
     */
    private int _textNormalColor = 0;//非选中状态的字体颜色
    private int _textSelectedColor = 0;//选中状态的字体颜色

    /**
     * Rows read by the last loadData; run() on a background task reads and updates the same
     * objects to fill in icons.
     */
    private List<moduleInstallTable> _list = null;
    /**
     * Built in the constructor, so messages are handled on the looper of the thread that created
     * the view.
     */
    private Handler _handler = null;

    /**
     * Index into _menubody children; the three selection fields are kept in step by the doSelected
     * methods.
     */
    private int _selectedindex = -1;//默认不选中
    private String _selectedbyname = null; //根据名称选中
    private String _selectedbytext = null; //根据文本选中

    /**
     * Remembered badge requests, type 0 matched by entry name and type 1 by main module name;
     * message 1 replays them after the menu is rebuilt so badges survive a reload.
     */
    private List<badgeParameter> _badgeparameter = null;


    /**
     * Callback fired after a module is shown, with the view, resource name, entry name, current
     * index and the module object.
     */
    public interface ILPhoneMenuViewListener {
        public void onLPhoneMenuViewSelectChanged(View view, String resname, String name, int selectedindex, Object object);
    }

    private ILPhoneMenuViewListener _listener = null;

    /**
     * The handler must exist before regEvent, because once registered onLSMsg can arrive and post
     * work; registration lasts until onDestroy.
     */
    public LPhoneMenuView(Context context) {
        super(context);
        _handler = new Handler(this);
        init();
        regEvent(true);
    }

    /**
     * Calls lock(false) on every menu item; the handlers for -3, -4 and -5 call it after the
     * background preparation, so items are released only once selection has been applied.
     */
    private void unlock() {
        try {
            if (_menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView) {
                        ((menuItemView) view).lock(false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the background task of the setSelected methods; stores fresh user info in Global and
     * writes its serialized form into the LoginUserInfo row of _username, and writes nothing when
     * no such row exists.
     */
    private void initUserInfo() {
        try {
            UserInfo userInfo = (UserInfo) Global.getInstance().call("app_getUserInfo", UserInfo.class);
            if (userInfo != null) {
                Global.getInstance().setUserInfo(userInfo);

                /********更新数据库中的用户信息********/
                QueryBuilder<LoginUserInfo, Integer> _builder = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
                if (_builder != null) {
                    // Matches the stored login row by user name only, not by resource name.
                    _builder.where().eq("userName", _username);

                    LoginUserInfo lui = LDBHelper.queryForFirst(getContext(), LoginUserInfo.class, _builder.prepare());
                    if (lui != null) {
                        lui.setUserinfo(FrameworkManager.getInstance().Serialize(userInfo));
                        LDBHelper.update(getContext(), LoginUserInfo.class, lui);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selects only the child at _selectedindex and copies its name and show name into the other
     * two keys so all three agree; an index outside the children, such as -1, deselects every item
     * and leaves the names unchanged.
     */
    private synchronized void doSelectedByIndex() {
        try {
            if (_menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView) {
                        if (i == _selectedindex) {
                            _selectedbyname = ((menuItemView) view).getTable().getName();
                            _selectedbytext = ((menuItemView) view).getTable().getShowname();
                        }
                        ((menuItemView) view).setSelected(i == _selectedindex);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selects every item whose name equals _selectedbyname and takes index and text from the last
     * match; with no match all items are deselected and the index stays as it was, and an empty
     * name changes nothing.
     */
    private synchronized void doSelectedByName() {
        try {
            if (!TextUtils.isEmpty(_selectedbyname) && _menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView) {
                        boolean isselected = ((menuItemView) view).getTable().getName().equals(_selectedbyname);
                        if (isselected) {
                            _selectedindex = i;
                            _selectedbytext = ((menuItemView) view).getTable().getShowname();
                        }
                        ((menuItemView) view).setSelected(isselected);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as doSelectedByName but matches the show name; e.g. text "Home" on child 2 sets index 2
     * and copies child 2's name.
     */
    private synchronized void doSelectedByText() {
        try {
            if (!TextUtils.isEmpty(_selectedbytext) && _menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView) {
                        boolean isselected = ((menuItemView) view).getTable().getShowname().equals(_selectedbytext);
                        if (isselected) {
                            _selectedindex = i;
                            _selectedbyname = ((menuItemView) view).getTable().getName();
                        }
                        ((menuItemView) view).setSelected(isselected);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Flags widget modules whose downloaded file is gone so downloadWidget fetches them again;
     * returns true when at least one row was flagged, which initWidgetResource treats as a reason
     * to refresh.
     */
    private boolean redownloadWidget() {
        boolean flag = false;
        try {
            QueryBuilder<moduleTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
            if (builder == null) {
                return flag;
            }
            // ORMLite folds the clauses given as arguments into one expression: floatother = 1 AND
            // (type = 0 OR type = 2).
            Where<moduleTable, Integer> where = builder.where();
            if (where != null) {
                where.and(
                        where.eq("floatother", 1),
                        where.or(
                                where.eq("type", 0),
                                where.eq("type", 2)
                        )
                );
            }
            List<moduleTable> list = LDBHelper.query(getContext(), moduleTable.class, builder.prepare());
            if (list == null) {
                return flag;
            }
            for (int i = 0; i < list.size(); i++) {
                // Rows never downloaded have no path and are not flagged here; only a recorded
                // path whose file is missing counts.
                if (TextUtils.isEmpty(list.get(i).getFilepath())) {
                    continue;
                }
                File file = new File(list.get(i).getFilepath());
                if (!(file.exists() && file.isFile())) {
                    list.get(i).setRedownloadtype(1);
                    LDBHelper.update(getContext(), moduleTable.class, list.get(i));
                    flag = true;
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Downloads every widget module flagged for redownload, using the same filter as
     * redownloadWidget plus redownloadtype = 1.
     */
    private void downloadWidget() {
        try {
            QueryBuilder<moduleTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
            if (builder == null) {
                return;
            }
            Where<moduleTable, Integer> where = builder.where();
            if (where != null) {
                where.and(
                        where.eq("floatother", 1),
                        where.eq("redownloadtype", 1),
                        where.or(
                                where.eq("type", 0),
                                where.eq("type", 2)
                        )
                );
            }
            List<moduleTable> list = LDBHelper.query(getContext(), moduleTable.class, builder.prepare());
            if (list != null && 0 < list.size()) {
                // The same modules folder is built in downloadDex and downloadDexs; it must stay
                // identical there or isInDirectory rejects every target.
                File downdir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules");
                if (!(downdir.exists() && downdir.isDirectory())) {
                    downdir.mkdirs();
                }
                for (int i = 0; i < list.size(); i++) {
                    downloadDex(list.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Streams the file in 8 KB chunks through MD5 and returns the digest as 32 lowercase hex
     * characters; returns null for an empty path, a missing file or any read error, and null never
     * equals a vercode.
     */
    private String getMD5(String path) {
        String md5 = null;
        try {
            if (path == null || "".equals(path)) {
                return md5;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (digest == null) {
                return md5;
            }
            File file = new File(path);
            if (!(file.exists() && file.isFile())) {
                return md5;
            }
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            md5 = new String(Hex.encodeHex(digest.digest()));
            fis.close();
        } catch (Exception e) {
            md5 = null;
        }
        return md5;
    }

    /**
     * Downloads one module file into the modules folder and accepts it only when its MD5 equals
     * the row's vercode; then it records the path, sets a type bit in intother, clears
     * redownloadtype and saves the row. A failed download or a mismatch leaves redownloadtype
     * unchanged, so the row stays pending for the next pass.
     */
    private void downloadDex(moduleTable table) {
        try {
            if (table == null) {
                return;
            }
            if (table == null || TextUtils.isEmpty(table.getUrl()) || TextUtils.isEmpty(table.getVercode())) {
                return;
            }
            String name = null;
            // File extension comes from the module type: 0 gives .dex, 1 gives .so, 2 and 5 give
            // .zip, 3 gives .apk.
            switch (table.getType()) {
                case 5:
                    name = table.getName() + ".zip";
                    break;
                case 0:
                    name = table.getName() + ".dex";
                    break;
                case 1:
                    name = table.getName() + ".so";
                    break;
                case 2:
                    name = table.getName() + ".zip";
                    break;
                case 3:
                    name = table.getName() + ".apk";
                    break;
            }
            String dirpath = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules";
            File file = new File(dirpath + File.separator + name);
            // Canonical paths resolve "..", so a name such as "../x" whose file would land outside
            // the modules folder is skipped with no download.
            if (!isInDirectory(new File(dirpath), file)) {
                return;
            }
            // Any earlier copy at the same path is removed before the new download writes there.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            LEAPServiceClient client = Global.getInstance().getClient();
            if (client == null) {
                return;
            }
            // Only onProcess reports anything; getCancle always returns false, so the download
            // runs to the end or fails.
            boolean flag = client.download(table.getUrl(), file, new ProcessHandler() {
                @Override
                public void onStart(long first) {
                }

                @Override
                public void onProcess(long current, long total) {
                    if (_progressview != null) {
                        // Passes the current count cast to int; the total is not used.
                        _progressview.setProgress((int) current);
                    }
                }

                @Override
                public void onError(String error, Exception e) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public boolean getCancle() {
                    return false;
                }
            }, null, null);
            if (flag) {
                String md5 = getMD5(file.getAbsolutePath());
                // Case-sensitive compare against the lowercase hex from getMD5, so vercode must
                // hold the digest in lowercase hex.
                if (table.getVercode().equals(md5)) {
                    table.setFilepath(file.getAbsolutePath());
                    // ORs a bit into intother and keeps the others: type 0 adds 1, type 2 adds 2;
                    // e.g. intother 2 on a type 0 row becomes 3.
                    if (table.getType() == 0) {
                        table.setIntother(table.getIntother() | 1);
                    } else if (2 == table.getType()) {
                        table.setIntother(table.getIntother() | 2);
                    }
                    table.setRedownloadtype(0);
                    LDBHelper.update(getContext(), moduleTable.class, table);
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs even after a failure, so the next file starts from 0.
            if (_progressview != null) {
                _progressview.setProgress(0);
            }
        }
    }

    /**
     * Compares canonical paths, with a trailing separator added to the base so "/sd/modules2/a"
     * does not count as inside "/sd/modules"; any IOException while resolving counts as outside.
     */
    private boolean isInDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Refreshes the widget resource definitions when needed: never loaded (time not above 0)
     * always refreshes; otherwise a missing widget file, a missing server time or a server time
     * later than the local one refreshes. Example: local 100, server 120 refreshes; local 120,
     * server 120 does not. After a refresh it shows progress and downloads widgets, and the
     * finally posts -1 so base modules are installed on the handler thread in every case.
     */
    private void initWidgetResource() {
        try {
            if (!TextUtils.isEmpty(FrameworkManager.getInstance().getWidgetResourceName())) {
                long lastonetime = FrameworkManager.getInstance().getModuleDefinitionLastOneTime(getContext(), FrameworkManager.getInstance().getWidgetResourceName());
                boolean flag = false;//是否进行更新
                if (0 < lastonetime) {
                    // redownloadWidget also flags the missing rows, which is what makes
                    // downloadWidget fetch them after the refresh.
                    flag = redownloadWidget();
                    if (!flag) {
                        Long maxtime = (Long) FrameworkManager.getInstance().getClient().call("studiov2_app_searchMaxDefineTime", Long.class, FrameworkManager.getInstance().getWidgetResourceName(), null, true);
                        if (maxtime != null && lastonetime >= maxtime) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    }
                } else {//默认都是需要请求更新的资源
                    flag = true;
                }
                if (flag) {
                    EntityBean[] entitys = (EntityBean[]) FrameworkManager.getInstance().getClient().call("studiov2_app_searchDefine", EntityBean[].class, FrameworkManager.getInstance().getWidgetResourceName(), null, true);
                    if (entitys != null && 0 < entitys.length) {
                        // Unlike initResource, this call passes an extra argument of 1.
                        FrameworkManager.getInstance().initModuleDefinition(getContext(), FrameworkManager.getInstance().getWidgetResourceName(), entitys, 1);
                        if (_handler != null) {
                            _handler.sendEmptyMessage(-2);//通知进度条显示
                        }
                        downloadWidget();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (_handler != null) {
                _handler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Downloads pending module files in batches of 50: it counts pending rows of types 0, 1, 2 and
     * 5, downloads one batch, and recurses while more than 50 were pending and at least one file
     * succeeded. Rows that succeed drop out of the filter, so with 120 pending and all good the
     * counts go 120, 70, 20; a batch where every file fails stops the recursion so failing rows
     * cannot loop forever.
     */
    private void downloadDexs() {
        try {
            QueryBuilder<moduleTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
            if (builder == null) {
                return;
            }
            Where<moduleTable, Integer> where = builder.where();
            if (where != null) {
                where.and(
                        where.eq("redownloadtype", 1),
                        where.or(
                                where.eq("type", 0),
                                where.eq("type", 1),
                                where.eq("type", 2),
                                where.eq("type", 5)
                        )
                );
            }
            // Turns the builder into a COUNT query; setCountOf((String) null) below switches it
            // back to a row select before query().
            builder.setCountOf(true);
            long count = builder.countOf();
            if (0 < count) {
                File downdir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules");
                if (!(downdir.exists() && downdir.isDirectory())) {
                    downdir.mkdirs();
                }
                builder.setCountOf((String) null);
                builder.limit((long) 50);
                List<moduleTable> list = builder.query();
                if (list != null && 0 < list.size()) {
                    boolean progressed = false;
                    for (int i = 0; i < list.size(); i++) {
                        downloadDex(list.get(i));
                        // downloadDex clears redownloadtype only after an MD5 match, so a 0 here
                        // means this row really finished.
                        if (list.get(i).getRedownloadtype() == 0) {
                            progressed = true;
                        }
                    }
                    if (count > 50 && progressed) {
                        downloadDexs();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For every known definition name, refreshes its definitions when never loaded, when the
     * server time is missing or when the server time is later than the local one; empty names are
     * skipped. Afterwards, if resource download is enabled, it shows progress and fetches pending
     * module files.
     */
    private void initResource() {
        try {
            List<String> alldefs = FrameworkManager.getInstance().getModuleDefinition();//获取所有的资源名称
            if (alldefs != null && alldefs.size() > 0) {
                for (int i = 0; i < alldefs.size(); i++) {
                    if (TextUtils.isEmpty(alldefs.get(i))) {
                        continue;
                    }
                    long lastonetime = FrameworkManager.getInstance().getModuleDefinitionLastOneTime(getContext(), alldefs.get(i));
                    boolean flag = false;//是否进行更新
                    if (0 < lastonetime) {
                        Long maxtime = (Long) FrameworkManager.getInstance().getClient().call("studiov2_app_searchMaxDefineTime", Long.class, alldefs.get(i), null, true);
                        if (maxtime != null && lastonetime >= maxtime) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    } else {//默认都是需要请求更新的资源
                        flag = true;
                    }
                    if (flag) {
                        EntityBean[] entitys = (EntityBean[]) FrameworkManager.getInstance()
                                .getClient().call("studiov2_app_searchDefine",
                                        EntityBean[].class, alldefs.get(i), null, true);
                        if (entitys != null && 0 < entitys.length) {
                            FrameworkManager.getInstance().initModuleDefinition(getContext(), alldefs.get(i), entitys);
                        }
                    }
                }
            }
            if (FrameworkManager.getInstance().getDownloadResources()) {
                if (_handler != null) {
                    _handler.sendEmptyMessage(-2);//通知进度条显示
                }
                downloadDexs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a module object loaded by LModuleView back to its entry by class name, limited to the
     * current resource name and owner; returns null on an empty class path or no match.
     */
    private moduleInstallTable getTable(String classpath) {
        moduleInstallTable table = null;
        try {
            if (TextUtils.isEmpty(classpath)) {
                return table;
            }
            if (getContext() == null) {
                return table;
            }
            QueryBuilder<moduleInstallTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
            if (builder == null) {
                return table;
            }
            builder.where().eq("resname", _resname).and().eq("owner", _username).and().eq("classpath", classpath);
            table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, builder.prepare());
        } catch (Exception e) {
        }
        return table;
    }

    /**
     * true registers and false removes this view as a framework message listener; onDestroy passes
     * false.
     */
    private void regEvent(boolean flag) {
        if (flag) {
            FrameworkManager.getInstance().addILSMsgListener(this);
        } else {
            FrameworkManager.getInstance().removeILSMsgListener(this);
        }
    }

    /**
     * Adds the children top to bottom in this order: body with weight 1, menu bar of 50 dp, then
     * the hidden 2 dp progress bar.
     */
    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(Color.WHITE);
            if (getContext() != null) {
                _body = new LinearLayout(getContext());
                if (_body != null) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.weight = 1.0f;
                    _body.setLayoutParams(params);
                    _body.setOrientation(VERTICAL);
                    _body.setGravity(Gravity.CENTER);
                    addView(_body);
                }
                _menubody = new LBorderLinearLayout(getContext());
                if (_menubody != null) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (_density * 50));
                    _menubody.setLayoutParams(params);
                    // Arguments are left, top, right, bottom, so only the top border of the menu
                    // bar is drawn by default.
                    _menubody.setBorderVisibility(false, true, false, false);
                    _menubody.setBorderColor(Color.parseColor("#eeeeee"));
                    _menubody.setOrientation(HORIZONTAL);
                    _menubody.setBackgroundColor(Color.parseColor("#f8f8f8"));
                    _menubody.setGravity(Gravity.START);
                    addView(_menubody);
                }
                _progressview = new LProgressView(getContext());
                if (_progressview != null) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (_density * 2));
                    _progressview.setLayoutParams(params);
                    _progressview.setVisibility(View.GONE);
                    addView(_progressview);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Linear search of the menu items by row id; returns null for an empty id or when no item
     * matches.
     */
    private menuItemView getItemView(String id) {
        try {
            if (id == null || "".equals(id)) {
                return null;
            }
            if (_menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView &&
                            ((menuItemView) view).getTable().getId().equals(id)) {
                        return (menuItemView) view;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Called on the handler thread after run() stores icons: rereads the row by id and repaints
     * the item, using the normal icon for the selected state when no second icon exists.
     */
    private void reLoadIcon(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                menuItemView itemview = getItemView(id);
                if (itemview != null) {
                    moduleInstallTable table = LDBHelper.queryForId(getContext(), moduleInstallTable.class, id);
                    if (table != null) {
                        itemview.setBitmapNormal(table.getIconfir());
                        itemview.setBitmapSelected(table.getIconsec() == null ? table.getIconfir() : table.getIconsec());
                        itemview.invalidate();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs both resource name and user name. On a background task it fetches the install list; an
     * empty or missing list leaves the flag true, so message 1 still rebuilds the menu and replays
     * badges, while initMenu returning false skips the rebuild.
     */
    private void requestData() {
        if (TextUtils.isEmpty(_resname) || TextUtils.isEmpty(_username)) {
            return;
        }
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    EntityBean[] beans = (EntityBean[]) Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class, _resname);
                    boolean flag = true;
                    if (beans != null && 0 < beans.length) {
                        flag = FrameworkManager.getInstance().initMenu(getContext(), _resname, _username, beans);
                    }
                    if (flag) {
                        if (_handler != null) {
                            _handler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Used when load finds module files absent: places an LModuleView 200 dp wide in the body and
     * asks it to load the module; when it finishes, onLModuleViewFinish replaces it with the
     * module.
     */
    private void downloadResource(moduleInstallTable mitable) {
        try {
            if (mitable == null || getContext() == null) {
                return;
            }
            if (_body == null) {
                return;
            }
            if (_moduleview == null) {
                _moduleview = new LModuleView(getContext());
                if (_moduleview != null) {
                    _moduleview.setTipsText("数据加载失败");
                    _moduleview.setProgressVisibility(View.GONE);
                    _moduleview.setSpeedVisibility(View.GONE);
                    if (_moduleview != null) {
                        _moduleview.setOnLModuleViewFinishListener(LPhoneMenuView.this);
                    }
                }
            }
            if (_moduleview != null) {
                // Clears the body first so the loading view is its only child.
                _body.removeAllViews();
                LayoutParams params = new LayoutParams(
                        (int) (200 * _density),
                        LayoutParams.WRAP_CONTENT
                );
                _body.addView(_moduleview, params);
                _moduleview.loadModule(mitable.getMainmodulename(), mitable.getBasemodulename(), mitable.getClasspath());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first moduleTable row with the given name, or null for an empty name or no row.
     */
    private moduleTable getModuleTable(String name) {
        moduleTable module = null;
        try {
            if (TextUtils.isEmpty(name)) {
                return module;
            }
            QueryBuilder<moduleTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
            if (builder == null) {
                return module;
            }
            builder.where().eq("name", name);
            module = LDBHelper.queryForFirst(getContext(), moduleTable.class, builder.prepare());
        } catch (Exception e) {
        }
        return module;
    }

    /**
     * Returns true when the main module and every base module named in the row are downloaded and
     * not pending. A main module of type 4 passes without file checks. Base names are split on
     * '|', so "a|b" checks rows a and b, and a missing row, a redownload flag of 1 or a missing
     * file fails; no base names at all passes.
     */
    private boolean checkResource(moduleInstallTable mitable, moduleTable maintable) {
        try {
            if (mitable == null || maintable == null) {
                return false;
            }
            if (mitable.getMainmodulename() == null || "".equals(mitable.getMainmodulename())) {
                return false;
            }
            if (getContext() == null) {
                return true;
            }
            if (4 == maintable.getType()) {
                return true;
            }
            if (1 == maintable.getRedownloadtype()) {
                return false;
            }
            if (maintable.getFilepath() == null || "".equals(maintable.getFilepath())) {
                return false;
            }
            File mainfile = new File(maintable.getFilepath());
            if (!(mainfile.exists() && mainfile.isFile())) {
                return false;
            }
            if (mitable.getBasemodulename() == null || "".equals(mitable.getBasemodulename())) {
                return true;
            }
            String basemodulename = mitable.getBasemodulename();
            String[] table_list = basemodulename.split("\\|");
            if (table_list == null || 0 >= table_list.length) {
                return true;
            }
            QueryBuilder<moduleTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
            if (builder == null) {
                return true;
            }
            moduleTable table = null;
            for (int i = 0; i < table_list.length; i++) {
                // Clears the where clause of the previous loop pass so each query matches one name
                // only.
                builder.reset();
                builder.where().eq("name", table_list[i]);
                table = LDBHelper.queryForFirst(getContext(), moduleTable.class, builder.prepare());
                if (table == null) {
                    return false;
                }
                if (1 == table.getRedownloadtype()) {
                    return false;
                }
                if (table.getFilepath() == null || "".equals(table.getFilepath())) {
                    return false;
                }
                File basefile = new File(table.getFilepath());
                if (!(basefile.exists() && basefile.isFile())) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Posts -6 with the row id so load runs on the handler thread, whatever thread the item
     * callback came from.
     */
    private void loadByHandler(String id) {
        try {
            if (_handler != null) {
                Message msg = _handler.obtainMessage();
                if (msg != null) {
                    msg.what = -6;
                    msg.obj = id;
                    _handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the module for one install row: the body is cleared first, so an empty or unknown id
     * leaves it empty. A cached module is re-added, refreshed and announced; otherwise the main
     * module row is checked and, with all files present and type 0, loaded through
     * FrameworkManager, given its parameters, refreshed and announced. Missing files switch to
     * downloadResource, and a main module of another type shows nothing.
     */
    private synchronized void load(String id) {
        try {
            if (_body != null) {
                _body.removeAllViews();
            }
            if (id == null || "".equals(id)) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            moduleInstallTable mitable = LDBHelper.queryForId(getContext(), moduleInstallTable.class, id);
            if (mitable != null) {
                if (_items != null) {
                    Object object = _items.get(mitable.getName());
                    if (object != null) {
                        if (object instanceof View) {
                            _body.addView((View) object, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        }

                        // ILModule is checked first, so an object implementing both gets only
                        // ILModule.refresh.
                        if (object instanceof ILModule) {
                            ((ILModule) object).refresh();
                        } else if (object instanceof IModule) {
                            ((IModule) object).refresh();
                        }
                        if (_listener != null) {
                            _listener.onLPhoneMenuViewSelectChanged(LPhoneMenuView.this, mitable.getResname(), mitable.getName(), _selectedindex, object);
                        }
                        // After the local listener, the same selection is broadcast to framework
                        // listeners as message -19.
                        FrameworkManager.getInstance().LSMsgCall(-19, mitable.getResname(), mitable.getName(), _selectedindex);
                        return;
                    }
                }
                moduleTable maintable = getModuleTable(mitable.getMainmodulename());
                if (maintable != null) {
                    if (checkResource(mitable, maintable)) {
                        if (maintable.getType() == 0) {
                            Object object = FrameworkManager.getInstance().
                                    loadModule(getContext(), mitable.getMainmodulename(),
                                            mitable.getBasemodulename(), mitable.getClasspath());
                            if (object != null) {
                                if (object instanceof View) {
                                    if (_items != null) {
                                        // Only View modules are cached here, so a non-View module
                                        // is loaded again on each selection.
                                        _items.put(mitable.getName(), object);
                                    }
                                    _body.addView((View) object, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                                }

                                if (object instanceof IModule) {
                                    // Parameters handed to an IModule before its first refresh;
                                    // FormLevel 0 is set here but not in onLModuleViewFinish.
                                    EntityBean parameter = new EntityBean();
                                    parameter.put("DataSourceName", mitable.getDatasource());
                                    parameter.put("ModuleName", mitable.getName());
                                    parameter.put("UserName", _username);
                                    parameter.put("UserPassword", Global.getInstance().getPwd());
                                    parameter.put("FormLevel", 0);
                                    ((IModule) object).setParameter(parameter);
                                }

                                if (object instanceof ILModule) {
                                    ((ILModule) object).refresh();
                                } else if (object instanceof IModule) {
                                    ((IModule) object).refresh();
                                }
                                if (_listener != null) {
                                    _listener.onLPhoneMenuViewSelectChanged(LPhoneMenuView.this, mitable.getResname(), mitable.getName(), _selectedindex, object);
                                }
                                FrameworkManager.getInstance().LSMsgCall(-19, mitable.getResname(), mitable.getName(), _selectedindex);
                            }
                        }
                    } else {
                        downloadResource(mitable);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the menu bar from rows for the current resource name and owner with visiblestatus
     * 1, sorted by "order" ascending, one equal-width item per row. View-wide styles are applied
     * first and row values override them. Finally, if any row has an icon URL but no icon, run()
     * is queued once on a background task and the method returns.
     */
    private void loadData() {
        try {
            if (getContext() == null || _menubody == null) {
                return;
            }
            if (_username == null || _resname == null) {
                return;
            }
            _menubody.removeAllViews();
            QueryBuilder<moduleInstallTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
            if (builder == null) {
                return;
            }
            builder.where().eq("resname", _resname).and().eq("owner", _username).and().eq("visiblestatus", 1);
            builder.orderBy("order", true);
            _list = LDBHelper.query(getContext(), moduleInstallTable.class, builder.prepare());
            if (_list == null || _list.size() <= 0) {
                return;
            }
            for (int i = 0; i < _list.size(); i++) {
                menuItemView itemview = new menuItemView(getContext());
                // Width 0 with weight 1 gives every item the same share of the bar width.
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                itemview.setLayoutParams(params);
                itemview.setTable(_list.get(i));
                itemview.setBitmapNormal(_list.get(i).getIconfir());
                itemview.setBitmapSelected(_list.get(i).getIconsec() == null ? _list.get(i).getIconfir() : _list.get(i).getIconsec());
                if (0 < _iconwidth && 0 < _iconheight) {
                    itemview.setIconSize(_iconwidth, _iconheight);
                }
                if (0 < _textsize) {
                    itemview.setTextSize(_textsize);
                }
                if (_textNormalColor != 0) {
                    itemview.setTextNormalColor(_textNormalColor);
                }
                if (_textSelectedColor != 0) {
                    itemview.setTextSelectedColor(_textSelectedColor);
                }

                if (_list.get(i).getFontsize() > 0) {
                    itemview.setTextSize(_list.get(i).getFontsize());
                }
                if (!TextUtils.isEmpty(_list.get(i).getFontnormalcolor())) {
                    // A color string Color.parseColor rejects throws into the catch, which ends
                    // the loop, so later rows get no item.
                    itemview.setTextNormalColor(Color.parseColor(_list.get(i).getFontnormalcolor()));
                }
                if (!TextUtils.isEmpty(_list.get(i).getFontselectedcolor())) {
                    itemview.setTextSelectedColor(Color.parseColor(_list.get(i).getFontselectedcolor()));
                }
                if (_list.get(i).getIconwidth() > 0 && _list.get(i).getIconheight() > 0) {
                    itemview.setIconSize(_list.get(i).getIconwidth(), _list.get(i).getIconheight());
                }
                itemview.setBadgeVisible(_drawbadge);
                itemview.setBadgeTextVisible(_drawbadgetext);
                itemview.setBadgeColor(_badgecolor);
                itemview.setBadgeRadius(_badgeradius);
                itemview.setBadgeTextColor(_badgetextColor);
                itemview.setBadgeTextSize(_badgetextsize);
                itemview.setBadge(_list.get(i).getBadge());
                itemview.setCleanBadgeOnClick(_clickcleanbadge);
                itemview.setListener(LPhoneMenuView.this);
                _menubody.addView(itemview);
            }
            // Any row still flagged or missing an icon with a URL is enough; run() walks all rows
            // itself, which is why the loop returns after queueing it once.
            for (int i = 0; i < _list.size(); i++) {
                if (_list.get(i).getRedownloadicon() == 0) {
                    if (_list.get(i).getIconfir() == null && !TextUtils.isEmpty(_list.get(i).getIconfirurl())) {
                        _list.get(i).setRedownloadicon(1);
                    }
                    if (_list.get(i).getIconsec() == null && !TextUtils.isEmpty(_list.get(i).getIconsecurl())) {
                        _list.get(i).setRedownloadicon(1);
                    }
                }
                if (1 == _list.get(i).getRedownloadicon()) {
                    FrameworkManager.getInstance().doTask(LPhoneMenuView.this);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Shows the cached menu immediately, then asks the server; when that finishes, message 1
     * rebuilds the menu with fresh rows.
     */
    public void loadMenu(String resname, String username) {
        _resname = resname;
        _username = username;
        loadData();
        requestData();
    }

    public void setMenuBorderVisibility(boolean left, boolean top, boolean right, boolean bottom) {
        if (_menubody != null) {
            _menubody.setBorderVisibility(left, top, right, bottom);
        }
    }

    public void setMenuBorderColor(int color) {
        if (_menubody != null) {
            _menubody.setBorderColor(color);
        }
    }

    public void setMenuBackgroundColor(int color) {
        if (_menubody != null) {
            _menubody.setBackgroundColor(color);
        }
    }

    /**
     * Height is given in dp and converted with the density.
     */
    public void setMenuHeight(int height) {
        if (_menubody != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (height * _density));
            _menubody.setLayoutParams(params);
        }
    }

    /**
     * Stored only; used when loadData next builds items, existing items keep their size.
     */
    public void setIconSize(float width, float height) {
        _iconwidth = width;
        _iconheight = height;
    }

    public void setTextSize(float size) {
        _textsize = size;
    }

    public void setTextNormalColor(int color) {
        _textNormalColor = color;
    }

    public void setTextSelectedColor(int color) {
        _textSelectedColor = color;
    }

    /**
     * The parameter sets whether badges are drawn at all, applied on the next loadData.
     */
    public void setBadgeVisible(boolean empty) {
        _drawbadge = empty;
    }

    public void setBadgeRadius(float radius) {
        _badgeradius = radius;
    }

    public void setBadgeColor(int color) {
        _badgecolor = color;
    }

    public void setBadgeTextVisible(boolean empty) {
        _drawbadgetext = empty;
    }

    public void setBadgeTextSize(float size) {
        _badgetextsize = size;
    }

    public void setBadgeTextColor(int color) {
        _badgetextColor = color;
    }

    /**
     * Sets the badge of the entry with this name: the request is remembered or updated for replay
     * after rebuilds, the number is saved on the row, and the item is updated if shown. Returns
     * true only when a shown item was updated, which onLSMsg uses to try the module-name match
     * next.
     */
    public synchronized boolean setBadge(String name, int number) {
        boolean flag = false;
        try {
            if (TextUtils.isEmpty(name) || getContext() == null) {
                return flag;
            }
            if (_badgeparameter == null) {
                _badgeparameter = new ArrayList<badgeParameter>();
            }
            boolean exist = false;
            if (_badgeparameter != null) {
                for (int i = 0; i < _badgeparameter.size(); i++) {
                    // A repeated request for the same name updates the stored number instead of
                    // adding a second entry.
                    if (_badgeparameter.get(i).type == 0 && name.equals(_badgeparameter.get(i).name)) {
                        exist = true;
                        _badgeparameter.get(i).number = number;
                        break;
                    }
                }
                if (!exist) {
                    _badgeparameter.add(new badgeParameter(0, name, number));
                }
            }
            QueryBuilder<moduleInstallTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
            if (builder == null) {
                return flag;
            }
            builder.where().eq("resname", _resname).and().eq("owner", _username).and().eq("name", name);
            moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, builder.prepare());
            if (table != null) {
                table.setBadge(number);
                LDBHelper.update(getContext(), moduleInstallTable.class, table);
                menuItemView itemview = getItemView(table.getId());
                if (itemview != null) {
                    itemview.setBadge(number);
                    flag = true;
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Same as setBadge but finds the row by main module name and remembers the request as type 1.
     */
    public synchronized boolean setBadgeByModuleName(String name, int number) {
        boolean flag = false;
        try {
            if (TextUtils.isEmpty(name) || getContext() == null) {
                return flag;
            }
            if (_badgeparameter == null) {
                _badgeparameter = new ArrayList<badgeParameter>();
            }
            boolean exist = false;
            if (_badgeparameter != null) {
                for (int i = 0; i < _badgeparameter.size(); i++) {
                    if (1 == _badgeparameter.get(i).type && name.equals(_badgeparameter.get(i).name)) {
                        exist = true;
                        _badgeparameter.get(i).number = number;
                        break;
                    }
                }
                if (!exist) {
                    _badgeparameter.add(new badgeParameter(1, name, number));
                }
            }
            QueryBuilder<moduleInstallTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
            if (builder == null) {
                return flag;
            }
            builder.where().eq("resname", _resname).and().eq("owner", _username).
                    and().eq("mainmodulename", name);
            moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, builder.prepare());
            if (table != null) {
                table.setBadge(number);
                LDBHelper.update(getContext(), moduleInstallTable.class, table);
                menuItemView itemview = getItemView(table.getId());
                if (itemview != null) {
                    itemview.setBadge(number);
                    flag = true;
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Default for all items, applied on the next loadData.
     */
    public void setCleanBadgeOnClick(boolean clean) {
        _clickcleanbadge = clean;
    }

    /**
     * Changes only the item currently shown for the named entry; the value is not stored, so the
     * next rebuild uses the view-wide default again.
     */
    public void setCleanBadgeOnClick(String name, boolean clean) {
        try {
            if (name == null || "".equals(name)) {
                return;
            }
            if (getContext() == null) {
                return;
            }
            QueryBuilder<moduleInstallTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
            if (builder == null) {
                return;
            }
            builder.where().eq("resname", _resname).and().eq("owner", _username).and().eq("name", name);
            moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, builder.prepare());
            if (table == null) {
                return;
            }
            menuItemView itemview = getItemView(table.getId());
            if (itemview != null) {
                itemview.setCleanBadgeOnClick(clean);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears only the visual selection; index, name and text keys are kept.
     */
    public synchronized void cleanSelected() {
        try {
            for (int i = 0; i < _menubody.getChildCount(); i++) {
                View view = _menubody.getChildAt(i);
                if (view != null && view instanceof menuItemView) {
                    ((menuItemView) view).setSelected(false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the index, then on a background task refreshes widget and module definitions,
     * downloads files and refreshes user info; the finally posts -3 so the index is applied on the
     * handler thread even if that preparation fails.
     */
    public synchronized void setSelected(int index) {
        try {
            _selectedindex = index;
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        initWidgetResource();
                        initResource();
                        initUserInfo();
                    } catch (Exception e) {
                    } finally {
                        if (_handler != null) {
                            _handler.sendEmptyMessage(-3);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as setSelected, keyed by entry name and finished by message -4; an empty name is
     * ignored.
     */
    public synchronized void setSelectedByName(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                _selectedbyname = name;
                FrameworkManager.getInstance().doTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initWidgetResource();
                            initResource();
                            initUserInfo();
                        } catch (Exception e) {
                        } finally {
                            if (_handler != null) {
                                _handler.sendEmptyMessage(-4);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as setSelected, keyed by show name and finished by message -5; an empty text is
     * ignored.
     */
    public synchronized void setSelectedByText(String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                _selectedbytext = text;
                FrameworkManager.getInstance().doTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initWidgetResource();
                            initResource();
                            initUserInfo();
                        } catch (Exception e) {
                        } finally {
                            if (_handler != null) {
                                _handler.sendEmptyMessage(-5);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the name of the first item drawn as selected, or null when none is selected.
     */
    public String getSelectedName() {
        try {
            if (_menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView) {
                        if (((menuItemView) view).isSelected()) {
                            return ((menuItemView) view).getTable().getName();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns the resource name of the first selected item, or null when none is selected.
     */
    public String getSelectedResName() {
        try {
            if (_menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView) {
                        if (((menuItemView) view).isSelected()) {
                            return ((menuItemView) view).getTable().getResname();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the show name of the first selected item, or null when none is selected.
     */
    public String getSelectedText() {
        try {
            if (_menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    View view = _menubody.getChildAt(i);
                    if (view != null && view instanceof menuItemView) {
                        if (((menuItemView) view).isSelected()) {
                            return ((menuItemView) view).getTable().getShowname();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Unregisters from framework messages, detaches the loading view, calls OnDestroy on each
     * cached module (ILModule first), drops the cache, and destroys and removes all menu items;
     * _body, _menubody and _items are null afterwards, so later loads add no views.
     */
    public void onDestroy() {
        try {
            regEvent(false);
            if (_moduleview != null) {
                _moduleview.setOnLModuleViewFinishListener(null);
                _moduleview = null;
            }

            if (_items != null) {

                for (Map.Entry<String, Object> entry : _items.entrySet()) {
                    if (entry != null && entry.getValue() != null) {
                        if (entry.getValue() instanceof ILModule) {
                            ((ILModule) entry.getValue()).OnDestroy();
                        } else if (entry.getValue() instanceof IModule) {
                            ((IModule) entry.getValue()).OnDestroy();
                        }
                    }
                }
                _items.clear();
                _items = null;
            }
            _body = null;
            if (_menubody != null) {
                for (int i = 0; i < _menubody.getChildCount(); i++) {
                    menuItemView view = (menuItemView) _menubody.getChildAt(i);
                    if (view != null) {
                        view.OnDestroy();
                    }
                }
                _menubody.removeAllViews();
                _menubody = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setListener(ILPhoneMenuViewListener listener) {
        _listener = listener;
    }

    /**
     * 空实现，调用后无任何效果
     *
     * @param delay 延迟时长
     */
    public void setDelayTime(long delay) {
    }

    /**
     * Selection changes from an item are applied by name, which keeps index and text in step and
     * deselects the others.
     */
    @Override
    public void OnMenuItemSelectedChange(moduleInstallTable table) {
        if (table != null) {
            try {
                _selectedbyname = table.getName();
                doSelectedByName();
            } catch (Exception e) {
            }
        }
    }

    /**
     * When the item clears badges on click, setBadge with 0 also saves 0 on the row and remembers
     * it for replay.
     */
    @Override
    public void OnMenuItemClick(moduleInstallTable moduleinstalltable) {
        if (moduleinstalltable != null) {
            try {
                menuItemView itemview = getItemView(moduleinstalltable.getId());
                if (itemview != null && itemview.getCleanBadgeOnClick()) {
                    setBadge(moduleinstalltable.getName(), 0);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Receives a module finished by LModuleView, matches it to its entry by class name, caches it
     * even when it is not a View, shows it if it is a View, refreshes it and announces the
     * selection. An object with no matching row leaves the body empty.
     */
    @Override
    public void onLModuleViewFinish(View view, Object object) {
        try {
            if (_body != null) {
                _body.removeAllViews();
                if (object != null) {
                    moduleInstallTable table = getTable(object.getClass().getName());
                    if (table != null) {
                        if (_items != null) {
                            _items.put(table.getName(), object);
                        }
                        if (object instanceof View) {
                            _body.addView((View) object, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        }
                        // An IModule gets its parameters here right before refresh, without the
                        // FormLevel key that load adds.
                        if (object instanceof ILModule) {
                            ((ILModule) object).refresh();
                        } else if (object instanceof IModule) {
                            EntityBean parameter = new EntityBean();
                            parameter.put("DataSourceName", table.getDatasource());
                            parameter.put("ModuleName", table.getName());
                            parameter.put("UserName", _username);
                            parameter.put("UserPassword", Global.getInstance().getPwd());
                            ((IModule) object).setParameter(parameter);
                            ((IModule) object).refresh();
                        }
                        if (_listener != null) {
                            _listener.onLPhoneMenuViewSelectChanged(LPhoneMenuView.this, table.getResname(), table.getName(), _selectedindex, object);
                        }
                        FrameworkManager.getInstance().LSMsgCall(-19, table.getResname(), table.getName(), _selectedindex);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Defers loading to the handler so it runs there.
     */
    @Override
    public void OnMenuItemLoadMoudle(moduleInstallTable moduleinstalltable) {
        loadByHandler(moduleinstalltable.getId());
    }

    /**
     * Message -13 takes an entry name and a number from params[0] and params[1], tries the entry
     * name first and the main module name second. Message -18 selects by index when params[0] is a
     * non-negative Integer, else by name in params[1], else by text in params[2], on the caller's
     * thread. Returns true when handled and null otherwise, including when a number fails to
     * parse.
     */
    @Override
    public Object onLSMsg(int msgid, Object... params) {
        try {
            if (msgid == -13) {
                if (params != null && 2 <= params.length && params[0] != null && params[1] != null) {
                    boolean flag = setBadge(params[0].toString(), Integer.valueOf(params[1].toString()));
                    if (!flag) {
                        setBadgeByModuleName(params[0].toString(), Integer.valueOf(params[1].toString()));
                    }
                }
                return true;
            } else if (msgid == -18) {
                if (params != null) {
                    if (1 <= params.length && params[0] instanceof Integer && 0 <= Integer.valueOf(params[0].toString())) {
                        _selectedindex = Integer.valueOf(params[0].toString());
                        doSelectedByIndex();
                        return true;
                    } else if (2 <= params.length && params[1] instanceof String) {
                        _selectedbyname = params[1].toString();
                        doSelectedByName();
                        return true;
                    } else if (3 <= params.length && params[2] instanceof String) {
                        _selectedbytext = params[2].toString();
                        doSelectedByText();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Background icon download: for each flagged row the flag is cleared, each icon URL is
     * downloaded and a failed one sets the flag again so a later loadData retries. The row is
     * saved and message 0 carries its id so reLoadIcon repaints the item on the handler thread.
     */
    @Override
    public void run() {
        try {
            if (_list != null && 0 < _list.size()) {
                LEAPServiceClient client = null;
                for (int i = 0; i < _list.size(); i++) {
                    if (_list.get(i).getRedownloadicon() == 0) {
                        if (_list.get(i).getIconfir() == null && !TextUtils.isEmpty(_list.get(i).getIconfirurl())) {
                            _list.get(i).setRedownloadicon(1);
                        }
                        if (_list.get(i).getIconsec() == null && !TextUtils.isEmpty(_list.get(i).getIconsecurl())) {
                            _list.get(i).setRedownloadicon(1);
                        }
                    }
                    if (1 == _list.get(i).getRedownloadicon()) {
                        // The service client is fetched once, on the first row that needs it.
                        if (client == null) {
                            client = FrameworkManager.getInstance().getClient();
                        }
                        if (client != null) {
                            _list.get(i).setRedownloadicon(0);
                            if (!TextUtils.isEmpty(_list.get(i).getIconfirurl())) {
                                byte[] icon1 = client.download(_list.get(i).getIconfirurl());
                                if (icon1 != null) {
                                    _list.get(i).setIconfir(icon1);
                                } else {
                                    _list.get(i).setRedownloadicon(1);
                                }
                            }

                            if (!TextUtils.isEmpty(_list.get(i).getIconsecurl())) {
                                byte[] icon2 = client.download(_list.get(i).getIconsecurl());
                                if (icon2 != null) {
                                    _list.get(i).setIconsec(icon2);
                                } else {
                                    _list.get(i).setRedownloadicon(1);
                                }
                            }
                            LDBHelper.update(getContext(), moduleInstallTable.class, _list.get(i));
                            if (_handler != null) {
                                Message msg = _handler.obtainMessage();
                                if (msg != null) {
                                    msg.what = 0;
                                    msg.obj = _list.get(i).getId();
                                    _handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches posted work on the handler thread: -6 loads a module by id, -5/-4/-3 hide
     * progress, apply selection by text, name or index and unlock items, -2 shows progress, -1
     * installs base modules, 0 reloads an icon, and 1 rebuilds the menu and replays remembered
     * badges. Always returns true so no other handler sees the message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            try {
                if (-6 == msg.what) {
                    if (msg.obj != null) {
                        load(msg.obj.toString());
                    }
                } else if (-5 == msg.what) {
                    if (_progressview != null && View.GONE != _progressview.getVisibility()) {
                        _progressview.setVisibility(View.GONE);
                    }
                    doSelectedByText();
                    unlock();
                } else if (-4 == msg.what) {
                    if (_progressview != null && View.GONE != _progressview.getVisibility()) {
                        _progressview.setVisibility(View.GONE);
                    }
                    doSelectedByName();
                    unlock();
                } else if (-3 == msg.what) {
                    if (_progressview != null && View.GONE != _progressview.getVisibility()) {
                        _progressview.setVisibility(View.GONE);
                    }
                    doSelectedByIndex();
                    unlock();
                } else if (-2 == msg.what) {
                    if (_progressview != null && View.VISIBLE != _progressview.getVisibility()) {
                        _progressview.setVisibility(View.VISIBLE);
                    }
                } else if (-1 == msg.what) {
                    FrameworkManager.getInstance().installBaseModule(getContext());
                } else if (0 == msg.what) {
                    reLoadIcon((String) msg.obj);
                } else if (1 == msg.what) {
                    loadData();
                    // Replays every remembered badge on the new items, type 0 by entry name and
                    // type 1 by main module name.
                    if (_badgeparameter != null) {
                        for (int i = 0; i < _badgeparameter.size(); i++) {
                            if (_badgeparameter.get(i) != null) {
                                if (_badgeparameter.get(i).type == 0) {
                                    setBadge(_badgeparameter.get(i).name, _badgeparameter.get(i).number);
                                } else if (1 == _badgeparameter.get(i).type) {
                                    setBadgeByModuleName(_badgeparameter.get(i).name, _badgeparameter.get(i).number);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

}
