/*
 * Shows a vertical, scrollable stack of modules, one slot per visible install record for the
 * configured menu code and user. setParameter supplies the menu code, user and form level, and
 * refresh then builds slots from local records through load and asks a remote service for fresh
 * records on a worker thread; a successful reply posts message 0, which clears the cache and
 * reloads. Each record's slot gets a cached view, a natively loaded module when its files are
 * ready, or an LModuleView placeholder put in _downloadqueue. Placeholders are loaded one at a
 * time: doDownloadResource polls one, and onLModuleViewFinish posts message 1 to start the next.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 模块纵向排列显示类
 */
public class LModuleVerticalView extends LinearLayout implements IModule,
        Handler.Callback, LModuleView.OnLModuleViewFinishListener {
    /**
     * Inner vertical layout inside the ScrollView; its children are the per-record slots, each
     * tagged with the install record id, which getItemBody searches by.
     */
    private LinearLayout _body = null;
    /**
     * Multiplier from FrameworkManager that load uses to turn dp gap heights into pixel margins.
     */
    private float _density = 1.0f;
    private String _resname = null;//菜单编码
    private String _username = null;//用户编号
    /**
     * Passed to every child module as "FormLevel".
     */
    private int _formlevel = 0;
    /**
     * Built with this class as its callback, so messages from the worker thread reach
     * handleMessage on the looper of the thread that ran the constructor.
     */
    private Handler _handler = null;
    /**
     * Loaded module views keyed by install record id, kept so a later refresh or load reuses a
     * view instead of loading it again; a ConcurrentHashMap rejects null keys and values, and the
     * catch blocks around each put absorb that.
     */
    private Map<String, View> _items = new ConcurrentHashMap<>();
    /**
     * Placeholders still waiting to load; only the head is taken per doDownloadResource call.
     */
    private BlockingQueue<LModuleView> _downloadqueue = new LinkedBlockingQueue<>();//下载队列
    private float _splitlineheight = 10;//默认间隔线高度为10dp
    private List<SplitLine> _splitline = null;//间隔线集合

    public LModuleVerticalView(Context context) {
        super(context);
        _handler = new Handler(this);
        init();
    }

    /**
     * 初始化组件
     */
    private void init() {
        try {
            // Runs before any layout is built, so load always scales margins with the framework
            // density rather than the default 1.0.
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.VERTICAL);
            ScrollView sv = new ScrollView(getContext());
            sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Scroll bar and overscroll glow are switched off; the ScrollView only gives the
            // stacked slots vertical scrolling.
            sv.setVerticalScrollBarEnabled(false);
            sv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            addView(sv);
            _body = new LinearLayout(getContext());
            if (_body != null) {
                _body.setOrientation(LinearLayout.VERTICAL);
                sv.addView(_body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 获取安装对象
     *
     * @param key 安装对象编号
     * @return 返回安装对象
     */
    private moduleInstallTable getTableById(String key) {
        moduleInstallTable obj = null;
        try {
            // An empty id returns null without touching the database.
            if (!TextUtils.isEmpty(key)) {
                obj = LDBHelper.queryForId(getContext(), moduleInstallTable.class, key);
            }
        } catch (Exception e) {
            ;
        }
        return obj;
    }

    /**
     * 获取安装对象
     *
     * @param classpath 启动类路径
     * @return 返回安装对象
     */
    private moduleInstallTable getTable(String classpath) {
        try {
            if (!TextUtils.isEmpty(classpath) && getContext() != null) {
                QueryBuilder<moduleInstallTable, ?> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
                if (qb != null) {
                    qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("classpath", classpath);
                    return LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
                }
            }
        } catch (Exception e) {
            ;
        }
        return null;
    }

    /**
     * 根据唯一标识获取模块布局（用于存放各个模块的控件）
     *
     * @param tag 唯一标识
     * @return 返回模块布局（用于存放各个模块的控件）
     */
    private LinearLayout getItemBody(String tag) {
        // Linear scan over the slots comparing each tag with the given id; the first matching
        // LinearLayout wins, and any exception during the scan makes the method return null.
        try {
            if (!TextUtils.isEmpty(tag) && _body != null) {
                for (int i = 0; i < _body.getChildCount(); i++) {
                    if (_body.getChildAt(i).getTag().equals(tag)) {
                        if (_body.getChildAt(i) instanceof LinearLayout) {
                            return (LinearLayout) _body.getChildAt(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
        return null;
    }

    /**
     * 执行资源下载事件
     */
    private void doDownloadResource() {
        try {
            // Takes only one placeholder; the rest wait until onLModuleViewFinish posts message 1,
            // so loads run one after another in the order they were queued.
            if (_downloadqueue != null && _downloadqueue.size() > 0) {
                LModuleView item = _downloadqueue.poll();
                if (item != null) {
                    // The placeholder's tag is the install record id set in initDownloadResource,
                    // so the record is looked up again to get current module names and classpath.
                    moduleInstallTable installtable = getTableById(item.getTag().toString());
                    if (installtable != null) {
                        // The placeholder has this class as its listener, so its result comes back
                        // through onLModuleViewFinish.
                        item.loadModule(installtable.getMainmodulename(), installtable.getBasemodulename(), installtable.getClasspath());
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 初始化下载资源
     */
    private void initDownloadResource(moduleInstallTable table) {
        if (table != null) {
            try {
                // Nothing is queued when the record has no slot, so a placeholder is only created
                // after load has laid out the slots.
                LinearLayout itembody = getItemBody(table.getId());
                if (itembody != null) {
                    LModuleView module = new LModuleView(getContext());
                    module.setTag(table.getId());
                    // Tip text, progress and speed are hidden so the placeholder starts as a blank
                    // row in the slot.
                    module.setTipsText(null);
                    module.setProgressVisibility(GONE);
                    module.setSpeedVisibility(GONE);
                    module.setListener(this);
                    itembody.addView(module, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    _downloadqueue.offer(module);
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * 获取模块对象
     *
     * @param name 模块程序集名称
     * @return 返回模块对象
     */
    private moduleTable getModuleTable(String name) {
        moduleTable obj = null;
        try {
            if (!TextUtils.isEmpty(name)) {
                QueryBuilder<moduleTable, ?> qb = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
                if (qb != null) {
                    qb.where().eq("name", name);
                    obj = LDBHelper.queryForFirst(getContext(), moduleTable.class, qb.prepare());
                }
            }
        } catch (Exception e) {
            ;
        }
        return obj;
    }

    /**
     * 验证资源是否需要下载
     *
     * @param installtable 安装对象
     * @param kvtable      版本对象
     * @return 如果为true则表示资源不需要下载
     */
    private boolean checkResource(moduleInstallTable installtable, moduleTable kvtable) {
        // Returns true only when every file the record needs is present locally: the main module
        // and each base module must have a moduleTable row whose redownload type is not 1 and
        // whose file path names an existing regular file.
        try {
            if (installtable == null || kvtable == null || installtable.getMainmodulename() == null
                    || "".equals(installtable.getMainmodulename())) {
                return false;
            }
            if (getContext() != null) {
                // A redownload type of 1 forces a download even when the file is already on disk.
                if (1 == kvtable.getRedownloadtype()) {
                    return false;
                }
                if (kvtable.getFilepath() == null || "".equals(kvtable.getFilepath())) {
                    return false;
                }
                File file = new File(kvtable.getFilepath());
                if (!file.exists() || !file.isFile()) {
                    return false;
                }
                if (installtable.getBasemodulename() != null && !"".equals(installtable.getBasemodulename())) {
                    // The pipe is escaped because split takes a regex; a base name of "a|b" checks
                    // module "a" and then module "b", and the first one that fails makes the whole
                    // record need a download.
                    String[] kvnames = installtable.getBasemodulename().split("\\|");
                    if (kvnames != null && kvnames.length > 0) {
                        QueryBuilder<moduleTable, ?> qb = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
                        if (qb != null) {
                            moduleTable t = null;
                            for (int j = 0; j < kvnames.length; j++) {
                                // The same builder is reused for every base name, so its previous
                                // where clause is cleared first.
                                qb.reset();
                                qb.where().eq("name", kvnames[j]);
                                t = LDBHelper.queryForFirst(getContext(), moduleTable.class, qb.prepare());
                                if (t == null) {
                                    return false;
                                } else {
                                    if (1 == t.getRedownloadtype()) {
                                        return false;
                                    }
                                    if (t.getFilepath() == null || "".equals(t.getFilepath())) {
                                        return false;
                                    } else {
                                        file = new File(t.getFilepath());
                                        if (!file.exists() || !file.isFile()) {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
        return true;
    }

    /**
     * 请求安装数据，成功后通知界面重新加载
     */
    private void requestData(final int what, final String extra) {
        // Without a menu code or user there is nothing to search for, so no task is started.
        if (TextUtils.isEmpty(extra) || TextUtils.isEmpty(_username)) {
            return;
        }
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a FrameworkManager worker; a message is posted only when the service
                    // returns at least one record and initMenu accepts them, so an empty or failed
                    // reply leaves the current layout as it is.
                    EntityBean[] datas = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class, extra);
                    if (datas != null && datas.length > 0
                            && FrameworkManager.getInstance().initMenu(getContext(), extra, _username, datas)) {
                        if (_handler != null) {
                            Message msg = _handler.obtainMessage();
                            if (msg != null) {
                                msg.what = what;
                                // The menu code travels in msg.obj so handleMessage reloads the
                                // same menu that was requested.
                                msg.obj = extra;
                                _handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 加载资源
     */
    private void load(String resname) {
        try {
            if (TextUtils.isEmpty(resname) ||
                    TextUtils.isEmpty(_username)) {
                return;
            }
            // Only visible records (visiblestatus 1) for this menu and user are read, in ascending
            // "order"; an empty result leaves the existing slots untouched.
            QueryBuilder<moduleInstallTable, ?> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
            if (qb != null) {
                qb.where().eq("resname", resname).and().eq("owner", _username).and().eq("visiblestatus", 1);
                qb.orderBy("order", true);
                List<moduleInstallTable> list = LDBHelper.query(getContext(), moduleInstallTable.class, qb.prepare());
                if (list != null && list.size() > 0) {
                    if (_body != null) {
                        if (_downloadqueue != null) {
                            // Old placeholders are dropped together with their slots so none of
                            // them is loaded into a slot that no longer exists.
                            _downloadqueue.clear();
                        }
                        _body.removeAllViews();
                        //进行布局(分割线为默认间隔高度，如果有间隔线则按间隔线来)
                        for (int t = 0; t < list.size(); t++) {
                            LinearLayout item = new LinearLayout(getContext());
                            item.setTag(list.get(t).getId());
                            item.setOrientation(LinearLayout.VERTICAL);
                            item.setGravity(Gravity.CENTER_VERTICAL);
                            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            // Example: with the default 10 dp and a density of 2.0 the top margin
                            // is 20 px; a split line with index 2 and height 4 gives the third
                            // slot 8 px, and when two entries share an index the later one wins
                            // because the loop does not stop.
                            float lineheight = _splitlineheight;
                            if (_splitline != null) {
                                for (int k = 0; k < _splitline.size(); k++) {
                                    if (_splitline.get(k).index == t) {
                                        lineheight = _splitline.get(k).height;
                                    }
                                }
                            }
                            p.setMargins(0, (int) (lineheight * _density), 0, 0);
                            item.setLayoutParams(p);
                            _body.addView(item);
                        }
                    }
                    // All slots exist before any item loads, so loadItem and initUI can find each
                    // slot by its tag.
                    for (int i = 0; i < list.size(); i++) {
                        loadItem(list.get(i));
                    }
                    // Starts only the first queued load; later ones are chained through message 1.
                    doDownloadResource();
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 加载项资源
     *
     * @param table 安装对象
     */
    private void loadItem(moduleInstallTable table) {
        // A cached view is put back into its slot and refreshed; otherwise the main module row
        // decides the path, where ready files with type 0 load a native module straight away,
        // other types add nothing, and missing files queue a placeholder.
        if (table != null) {
            try {
                if (_items != null && _items.containsKey(table.getId())) {
                    initUI(table.getId(), _items.get(table.getId()));
                    if (_items.get(table.getId()) instanceof IModule) {
                        ((IModule) _items.get(table.getId())).refresh();
                    }
                } else {
                    moduleTable kvtable = getModuleTable(table.getMainmodulename());
                    if (kvtable != null) {
                        if (checkResource(table, kvtable)) {
                            switch (kvtable.getType()) {
                                case 0: {//原生ANDROID模块
                                    Object obj = FrameworkManager.getInstance().loadModule(getContext(), table.getMainmodulename(), table.getBasemodulename(), table.getClasspath());
                                    if (obj != null) {
                                        if (obj instanceof View) {
                                            if (_items != null) {
                                                _items.put(table.getId(), (View) obj);
                                            }
                                            initUI(table.getId(), (View) obj);
                                        }
                                        if (obj instanceof IModule) {
                                            // The keys match those this class reads in its own
                                            // setParameter, so a nested LModuleVerticalView
                                            // receives the record's data source as its menu code.
                                            EntityBean args = new EntityBean();
                                            args.put("DataSourceName", table.getDatasource());
                                            args.put("ModuleName", table.getName());
                                            args.put("ShowName", table.getShowname());
                                            args.put("UserName", Global.getInstance().getUserflag());
                                            args.put("UserPassword", Global.getInstance().getPwd());
                                            args.put("FormLevel", _formlevel);
                                            ((IModule) obj).setParameter(args);
                                            ((IModule) obj).refresh();
                                        }
                                    }
                                }
                                break;
                            }
                        } else {
                            initDownloadResource(table);
                        }
                    }
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * 初始化控件
     *
     * @param tag  控件所在父布局标记
     * @param view 要添加的控件
     */
    private void initUI(String tag, View view) {
        try {
            // Clearing the slot first keeps one view per slot, which is how a loaded module
            // replaces its placeholder.
            if (!TextUtils.isEmpty(tag) && view != null) {
                LinearLayout body = getItemBody(tag);
                if (body != null) {
                    body.removeAllViews();
                    body.addView(view, new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 添加分割线
     *
     * @param index  位置
     * @param height 分割线高度
     */
    public void addSplitLine(int index, float height) {
        // Entries are read only in load, so they must be added before refresh to affect the
        // layout; index counts slots from 0 and height is in dp.
        try {
            if (_splitline == null) {
                _splitline = new ArrayList<>();
            }
            if (_splitline != null) {
                SplitLine splitline = new SplitLine();
                splitline.index = index;
                splitline.height = height;
                _splitline.add(splitline);
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * 分割线对象
     */
    private class SplitLine {
        public int index = 0;//分割线所在位置(如果要第一个index为0,以此类推)
        public float height = 0;//分割线高度(单位dp)
    }

    @Override
    public void OnDestroy() {
        // Later calls are absorbed by the null checks and catch blocks; with the handler gone, no
        // further reload or download messages are posted.
        _body = null;
        _handler = null;
        _items = null;
        _downloadqueue = null;
    }

    @Override
    public void setListener(IListener lsn) {

    }

    /**
     * Forces the first refresh to rebuild the layout even when the cache already holds views.
     */
    private boolean _firsttime = true;

    @Override
    public void refresh() {
        try {
            // A full rebuild happens on the first call or when nothing is cached; every later call
            // only refreshes cached views that are modules, without reading the database again.
            if (_firsttime || _items == null || _items.size() <= 0) {
                if (_items != null) {
                    _items.clear();
                }
                load(_resname);
                // The local layout appears at once, and the remote reply can rebuild it later
                // through message 0.
                requestData(0, _resname);
            } else {
                Set<String> keys = _items.keySet();
                Iterator<String> it = keys.iterator();
                String key = null;
                View item = null;
                while (it.hasNext()) {
                    key = it.next();
                    item = _items.get(key);
                    if (item != null && item instanceof IModule) {
                        ((IModule) item).refresh();
                    }
                }
            }
        } catch (Exception e) {
            ;
        } finally {
            // Set in finally so a failed first load does not repeat the first-time path; a later
            // refresh still rebuilds if the cache is empty.
            _firsttime = false;
        }
    }

    @Override
    public void invokeMethod(String method, Object... parameters) {

    }

    @Override
    public void setParameter(EntityBean args) {
        // Must be called before refresh, because load and requestData return early without a menu
        // code and user.
        if (args != null) {
            try {
                _resname = args.getString("DataSourceName");
                _username = args.getString("UserName");
                _formlevel = args.getInt("FormLevel");
            } catch (Exception e) {
                ;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            try {
                // Message 0 follows a successful remote request: the cache is cleared so every
                // slot is rebuilt from the updated records.
                if (msg.what == 0) {
                    if (_items != null) {
                        _items.clear();
                    }
                    load(msg.obj.toString());
                } else if (1 == msg.what) {
                    // Message 1 follows each finished placeholder and starts the next queued load.
                    doDownloadResource();
                }
            } catch (Exception e) {
                ;
            }
        }
        // Every message counts as handled, including unknown codes.
        return true;
    }

    @Override
    public void onLModuleViewFinish(View source, Object obj) {
        try {
            // A null result or an untagged source leaves the slot unchanged, but the finally block
            // still posts message 1 so the queue moves on.
            if (obj != null && source.getTag() != null) {
                moduleInstallTable table = getTableById(source.getTag().toString());
                if (table != null) {
                    LinearLayout body = getItemBody(table.getId());
                    if (body != null) {
                        if (obj instanceof View) {
                            if (_items != null) {
                                // The loaded view replaces the placeholder and is cached so later
                                // refreshes reuse it instead of loading it again.
                                _items.put(table.getId(), (View) obj);
                            }
                            initUI(table.getId(), (View) obj);
                        }
                        if (obj instanceof IModule) {
                            EntityBean args = new EntityBean();
                            args.put("DataSourceName", table.getDatasource());
                            args.put("ModuleName", table.getName());
                            args.put("ShowName", table.getShowname());
                            args.put("UserName", Global.getInstance().getUserflag());
                            args.put("UserPassword", Global.getInstance().getPwd());
                            args.put("FormLevel", _formlevel);
                            ((IModule) obj).setParameter(args);
                            ((IModule) obj).refresh();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        } finally {
            if (_handler != null) {
                // Posted from finally so that an exception while installing one module does not
                // stop the remaining queued loads.
                _handler.sendEmptyMessage(1);
            }
        }
    }
}
