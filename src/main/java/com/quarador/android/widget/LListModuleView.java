/*
 * Shows a paged, pull-to-refresh list whose rows come from a pluggable data source object. That
 * object is either set directly or found through the local module install tables and loaded at run
 * time. refresh() tries the local install record for the configured resource and user first. It
 * loads the module directly when its files are complete, or through an embedded LModuleView when
 * they are not, then asks the server for install data and reloads once the menus are stored. The
 * data source fills the shared _data list through addItem and asks for redraws, and every list
 * update is posted through the Handler so the adapter and list widget are touched on the thread
 * that built the view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.LFView;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 列表组件类。
 */
public class LListModuleView extends LinearLayout implements IListModule, IModule, Handler.Callback, LListModulelist.ILListRefreshViewListener, LListModuleItemListener {
    private LListModulelist _listview = null;//列表控件。
    private LListModuleAdapter _adapter = null;//控件的 Adapter。
    /**
     * 负责展示组件的控件。
     */
    private LModuleView _moduleview = null;

    /**
     * Null until setDataSource or a module load assigns it; while it is null, load() takes the
     * install-table path and the refresh, next-page, row and button events do nothing with the
     * data source.
     */
    private IListModuleDatasource _datasource = null;//数据源对象。
    /**
     * Created once in the constructor and never reassigned: reloads clear it, addItem appends to
     * it, and message 1 hands it to the adapter.
     */
    private List<EntityBean> _data = null;//列表数据。
    private float _density = 1.0f;//显示分辨率。
    /**
     * Built with this view as its callback, so messages 0, 1 and 2 run in handleMessage on the
     * thread whose Looper was current when the view was constructed.
     */
    private Handler _handler = null;//消息控制器。
    /**
     * Set to the first DataSourceName entry; it keys both the install-table lookup in load() and
     * the remote install query in request().
     */
    private String _resource = null;//资源编号。
    /**
     * Holds the DataSourceName entries after the first, joined with '|', and is passed on as
     * DataSourceName to forms opened by a row tap.
     */
    private String _resources = null;//资源编号。
    private String _username = null;//用户名。
    private int _formlevel = 0;//窗口层级。

    /**
     * When true, a FormClose event from a form opened by a row tap posts message 1 again.
     */
    private boolean _reloadonitemformclosed = true;

    private int _pagesize = 0;//分页信息。
    /**
     * Updated by setPageSize; loading the next page asks the data source for this value plus one,
     * and it starts at 1.
     */
    private int _pagenumber = 1;//分页信息。
    private int _count = 0;//分页信息。

    public LListModuleView(Context context) {
        super(context);
        // The Handler is created before init() and before any refresh, because every list update
        // is posted through it.
        this._handler = new Handler(this);
        this._data = new ArrayList<EntityBean>();
        this.init();
    }

    /*
     * 初始化。
     */
    private void init() {
        try {
            this._density = FrameworkManager.getInstance().getDensity();

            this.setOrientation(VERTICAL);
            this._listview = new LListModulelist(this.getContext());

            if (null != this._listview) {
                LayoutParams lp_ = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                this._listview.setLayoutParams(lp_);
                this.addView(this._listview);

                // The list reports pull-to-refresh, next-page and row taps back to this view
                // through its listener methods below.
                this._listview.setListener(this);

                this._adapter = new LListModuleAdapter(this.getContext());

                if (null != this._adapter) {
                    this._listview.setAdapter(this._adapter);
                    // The adapter reports row button clicks back here, and onButtonClick forwards
                    // them to the data source.
                    this._adapter.setListener(this);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /*
     * 显示业务窗口。
     */
    private void showBuildingForm() {
        try {
            LBuildingForm form_ = new LBuildingForm(this.getContext());

            form_.setTitle("业务数据");
            // Opened at the current form level as the fallback when a tapped row has no usable
            // itemclick form.
            FrameworkManager.getInstance().showForm(this.getContext(), form_, this._formlevel);
        } catch (Exception e) {

        } finally {

        }
    }

    /*
     * 获取模块。
     */
    private moduleTable getModuleTable(String modulename_) {
        try {
            // Returns the first moduleTable row whose name matches; an empty name, no match or a
            // failed query gives null.
            if (!TextUtils.isEmpty(modulename_)) {
                QueryBuilder query_ = LDBHelper.getQueryBuilder(this.getContext(), moduleTable.class);

                if (null != query_) {
                    query_.where().eq("name", modulename_);
                    return LDBHelper.queryForFirst(this.getContext(), moduleTable.class, query_.prepare());
                }
            }
        } catch (Exception e) {

        } finally {

        }

        return null;
    }

    /*
     * 判断模块的主模块文件、业务模块文件的完整性。
     */
    private boolean checkResource(moduleInstallTable table_, moduleTable mainmodule_) {
        try {
            if (null != table_ && null != mainmodule_) {
                // The install row must name a main module. That module must not have redownload
                // type 1, and its path must point to an existing regular file; each base module
                // gets the same checks.
                if (null == table_.getMainmodulename() || "".equals(table_.getMainmodulename())) return false;
                Context context_ = this.getContext();

                if (null != context_) {
                    if (0x01 == mainmodule_.getRedownloadtype()) return false;
                    if (null == mainmodule_.getFilepath() || "".equals(mainmodule_.getFilepath())) return false;
                    File file_ = new File(mainmodule_.getFilepath());
                    if (!file_.exists() || !file_.isFile()) return false;

                    if (null != table_.getBasemodulename() && !"".equals(table_.getBasemodulename())) {
                        // Base module names are pipe-separated, for example 'a|b' gives two names.
                        // Each one must have a moduleTable row and an existing file, so a single
                        // missing row or file fails the whole check.
                        String[] basemodule_ = table_.getBasemodulename().split("\\|");

                        if (null != basemodule_ && basemodule_.length > 0) {
                            QueryBuilder query_ = LDBHelper.getQueryBuilder(this.getContext(), moduleTable.class);

                            if (null != query_) {
                                for (int i_ = 0; i_ < basemodule_.length; i_++) {
                                    // Clears the where clause from the previous iteration, so each
                                    // query filters by only one name.
                                    query_.reset();
                                    query_.where().eq("name", basemodule_[i_]);
                                    moduleTable module_ = LDBHelper.queryForFirst(this.getContext(), moduleTable.class, query_.prepare());

                                    if (null != module_) {
                                        if (0x01 == module_.getRedownloadtype())
                                            return false;
                                        if (null == module_.getFilepath() || "".equals(module_.getFilepath()))
                                            return false;
                                        File file2_ = new File(module_.getFilepath());
                                        if (!file2_.exists() || !file2_.isFile()) return false;
                                    } else {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {

        } finally {

        }

        // Reached when every check passed, and also when the context is null or an exception is
        // thrown during the checks.
        return true;
    }

    /*
     * 下载组件。
     */
    private void downloadResource(moduleInstallTable table_) {
        if (null != table_) {
            try {
                // The module view is built once and kept. Later calls only make it visible again
                // and start another load, and its tag keeps the id of the first install row.
                if (null == this._moduleview) {
                    this._moduleview = new LModuleView(this.getContext());

                    if (null != this._moduleview) {
                        this._moduleview.setTag(table_.getId());
                        this._moduleview.setTipsText(null);
                        this._moduleview.setProgressVisibility(GONE);
                        this._moduleview.setSpeedVisibility(GONE);
                        // When loading finishes, the view is hidden. A result implementing the
                        // data source interface becomes the data source and starts at page 1; any
                        // other result leaves the list without a data source.
                        this._moduleview.setListener(new LModuleView.OnLModuleViewFinishListener() {
                            @Override
                            public void onLModuleViewFinish(View mview_, Object module_) {
                                LListModuleView.this._moduleview.setVisibility(GONE);

                                if (null != module_) {

                                    if (module_ instanceof IListModuleDatasource) {
                                        LListModuleView.this._datasource = (IListModuleDatasource) module_;
                                        LListModuleView.this._datasource = LListModuleView.this._datasource;

                                        if (null != LListModuleView.this._datasource) {
                                            LListModuleView.this.refreshStart();
                                            LListModuleView.this._datasource.setListModule(LListModuleView.this);
                                            LListModuleView.this._datasource.setPage(0x01);
                                            LListModuleView.this._datasource.refresh();
                                        }
                                    }
                                }
                            }
                        });

                        // Added after the list, so it sits below it in the vertical layout and
                        // takes only the height it needs.
                        this.addView(this._moduleview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                }

                if (null != this._moduleview) {
                    this._moduleview.setVisibility(VISIBLE);
                    this._moduleview.loadModule(table_.getMainmodulename(), table_.getBasemodulename(), table_.getClasspath());
                }
            } catch (Exception e) {

            } finally {

            }
        }
    }

    /*
     * 刷新 UI。
     */
    private void refreshUI() {
        if (null != this._handler) {
            // Message 1 hands _data to the adapter, toggles the empty placeholder and ends the
            // list's refreshing state.
            this._handler.sendEmptyMessage(0x01);
        }
    }

    /*
     * 刷新开始。
     */
    private void refreshStart() {
        if (null != this._handler) {
            // Message 2 puts the list into its refreshing state.
            this._handler.sendEmptyMessage(0x02);
        }
    }

    /*
     * 加载本地模块。
     */
    private void load() {
        try {
            // With a data source already present, a reload clears the rows and restarts at page 1.
            // Rows reappear only after addItem and notifyDataSetChanged are called.
            if (null != this._datasource) {
                this.refreshStart();
                if (null != this._data) {
                    this._data.clear();
                }
                this._datasource.setPage(0x01);
                this._datasource.refresh();
            } else {
                if (!TextUtils.isEmpty(this._resource) && !TextUtils.isEmpty(this._username)) {
                    QueryBuilder query_ = LDBHelper.getQueryBuilder(this.getContext(), moduleInstallTable.class);

                    if (null != query_) {
                        // Picks the visible install row for this resource and owner with the
                        // lowest order value; only this first match is used.
                        query_.where().eq("resname", this._resource).and().eq("owner", this._username).and().eq("visiblestatus", 0x01);
                        query_.orderBy("order", true);

                        moduleInstallTable table_ = LDBHelper.queryForFirst(this.getContext(), moduleInstallTable.class, query_.prepare());

                        if (null != table_) {
                            moduleTable mainmodule_ = this.getModuleTable(table_.getMainmodulename());

                            if (null != mainmodule_) {
                                if (this.checkResource(table_, mainmodule_)) {
                                    // Only main modules of type 0 are loaded in place; a complete
                                    // module of any other type leaves the data source unset.
                                    if (mainmodule_.getType() == 0x00) {
                                        Object module_ = FrameworkManager.getInstance().loadModule(this.getContext(), table_.getMainmodulename(), table_.getBasemodulename(), table_.getClasspath());

                                        if (null != module_) {
                                            if (module_ instanceof IListModuleDatasource) {
                                                this._datasource = (IListModuleDatasource) module_;
                                                this._datasource = this._datasource;

                                                if (null != this._datasource) {
                                                    this.refreshStart();
                                                    this._datasource.setListModule(this);
                                                    this._datasource.setPage(0x01);
                                                    this._datasource.refresh();
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Incomplete or flagged files go through LModuleView, which
                                    // loads the module and assigns the data source in its finish
                                    // listener.
                                    this.downloadResource(table_);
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

    /*
     * 查询远程模块安装信息并初始化菜单。
     */
    private void request() {
        // Both the resource and the user name are required; otherwise nothing is requested.
        if (!TextUtils.isEmpty(this._resource) && !TextUtils.isEmpty(this._username)) {
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Asks the server for the install entries of this resource inside the task
                        // handed to doTask, not directly in refresh().
                        EntityBean[] menus_ = (EntityBean[]) Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class, LListModuleView.this._resource);
                        boolean flag_ = false;

                        if (null != menus_ && menus_.length > 0) {
                            // Stores the returned entries as menus for this resource and user;
                            // only a true result leads to a reload.
                            flag_ = FrameworkManager.getInstance().initMenu(LListModuleView.this.getContext(), LListModuleView.this._resource, LListModuleView.this._username, menus_);
                        }

                        if (flag_) {
                            if (null != LListModuleView.this._handler) {
                                // Message 0 runs load() through the Handler, so the stored install
                                // rows are read again; if a data source is already set, load()
                                // just refreshes it from page 1.
                                LListModuleView.this._handler.sendEmptyMessage(0x00);
                            }
                        }
                    } catch (Exception e) {

                    } finally {

                    }
                }
            });
        }
    }

    /*
     * 获取窗体。
     */
    private LFView getForm(String form_) {
        try {
            try {
                if (!TextUtils.isEmpty(form_)) {
                    // Resolves the class name through FrameworkManager.forName and needs a public
                    // constructor taking a Context. Any failure is logged and the method returns
                    // null.
                    Class<?> mClz = FrameworkManager.getInstance().forName(this.getContext(), form_);

                    if (null != mClz) {
                        Constructor<?> ctor_ = mClz.getConstructor(Context.class);

                        if (null != ctor_) {
                            return (LFView) ctor_.newInstance(this.getContext());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Quarador", "数据源对象加载失败：" + Log.getStackTraceString(e));
            }

            return null;
        } finally {

        }
    }
    // region 设置属性或事件

    /**
     * 设置模块窗口层级。
     *
     * @param level_ 窗口层级。
     */
    @Override
    public void setFormLevel(int level_) {
        this._formlevel = level_;
    }

    /**
     * 设置数据源对象。
     */
    public void setDataSource(IListModuleDatasource datasource_) {
        // Binds the data source to this list at page 1 but does not refresh; rows load only when
        // refresh() or a list event asks the data source.
        this._datasource = datasource_;
        if (null != this._datasource) {
            this._datasource.setListModule(this);
            this._datasource.setPage(0x01);
        }
    }

    /**
     * 设置列表控件是否允许刷新。
     */
    public void setRefreshEnable(boolean value_) {
        if (null != this._listview) {
            this._listview.setRefreshEnable(value_);
        }
    }

    /**
     * 设置列表控件是否允许加载下一页。
     */
    public void setMorePage(boolean value_) {
        if (null != this._listview) {
            this._listview.setMorePage(value_);
        }
    }

    /**
     * 页面初始化或用户调用刷新按钮时执行的方法。
     */
    @Override
    public void refresh() {
        // The local load runs first; if the remote request then stores menus, message 0 triggers a
        // second load.
        this.load();
        this.request();
    }

    /**
     * 设置模块的外部参数。
     */
    @Override
    public void setParameter(EntityBean parameter_) {
        if (null != parameter_) {
            try {
                // Example: 'A|B|C' sets _resource to 'A' and _resources to 'B|C', while a single
                // name 'A' leaves _resources as it was.
                String datasource_ = parameter_.getString("DataSourceName");//数据源编号。

                if (!TextUtils.isEmpty(datasource_)) {
                    String[] array_ = datasource_.split("\\|");

                    if (null != array_ && array_.length > 0) {
                        this._resource = array_[0];
                    }
                    // Entries after the first are appended to any existing _resources, with '|'
                    // between entries but not after the last one.
                    for (int i_ = 0x01; i_ < array_.length; i_++) {
                        this._resources = (null == this._resources ? "" : this._resources) + array_[i_];
                        if (i_ < array_.length - 0x01) this._resources += "|";
                    }
                }

                this._username = parameter_.getString("UserName");//获取用户名。
                // FormLevel defaults to 0 when the parameter lacks it.
                this._formlevel = parameter_.getInt("FormLevel", 0x00);//获取窗口层级。
            } catch (Exception e) {

            } finally {

            }
        }
    }

    /**
     * 更新控件的消息。
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (null != msg) {
            try {
                // Message 0 is posted by the remote request after the menus are stored.
                if (0x00 == msg.what) {//初始化。
                    this.load();
                } else if (0x01 == msg.what) {//刷新完毕。
                    if (null != this._adapter) {
                        this._adapter.setData(this._data);
                        this._adapter.notifyDataSetChanged();
                    }
                    if (null != this._listview) {
                        // The empty placeholder shows only when no rows were added.
                        this._listview.setNothingVisibility(this._data.size() > 0x00 ? GONE : VISIBLE);
                        this._listview.finish();
                    }
                } else if (0x02 == msg.what) {//刷新开始。
                    if (null != this._listview) {
                        this._listview.start();
                    }
                }
            } catch (Exception e) {

            } finally {

            }
        }

        return true;
    }

    /**
     * 用户设置数据源的分页信息。
     */
    @Override
    public void setPageSize(int number_, int size_, int count_) {
        this._pagenumber = number_;
        this._pagesize = size_;
        this._count = count_;

        if (null != this._listview) {
            // More pages stay enabled while page times size is below the count. For example, page
            // 2 with size 20 and count 45 gives 40 < 45, so loading more stays on; at page 3, 60
            // is not below 45, so it turns off.
            this._listview.setMorePage((size_ * number_ < count_));
        }
    }

    /**
     * 设置长列表的按钮权限显示。
     */
    @Override
    public void setButtonEnable(String key, String buttonname, boolean value_) {
        try {
            // Only the first row whose id equals key is changed. The flag is stored under the
            // button name plus 'Enable', so 'Delete' becomes 'DeleteEnable', and no redraw is
            // posted here.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(buttonname) && null != this._data) {
                for (int i_ = 0x00; i_ < this._data.size(); i_++) {
                    if (!TextUtils.isEmpty(this._data.get(i_).getString("id"))) {
                        if (key.equals(this._data.get(i_).getString("id"))) {
                            this._data.get(i_).put(buttonname + "Enable", value_);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 设置长列表的按钮权限显示。
     */
    @Override
    public void setButtonVisible(String key, String buttonname, int visibility_) {
        try {
            // Uses the same lookup as setButtonEnable but stores the visibility value under the
            // button name plus 'Visible'; no redraw is posted here either.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(buttonname) && null != this._data) {
                for (int i_ = 0x00; i_ < this._data.size(); i_++) {
                    if (!TextUtils.isEmpty(this._data.get(i_).getString("id"))) {
                        if (key.equals(this._data.get(i_).getString("id"))) {
                            this._data.get(i_).put(buttonname + "Visible", visibility_);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 添加一条数据。
     */
    @Override
    public void addItem(EntityBean item_) {
        if (null != this._data) {
            // Items are appended as given, including null. The adapter receives the list only when
            // notifyDataSetChanged later posts message 1.
            this._data.add(item_);
        }
    }

    /**
     * 设置列表子项窗口关闭时是否刷新列表。
     */
    @Override
    public void setReloadOnItemFormClosed(boolean value_) {
        this._reloadonitemformclosed = value_;
    }

    /**
     * 获取窗体层级。
     */
    @Override
    public int getFormLevel() {
        return this._formlevel;
    }

    /**
     * 清空数据源。
     */
    @Override
    public void clear() {
        try {
            if (null != this._data) {
                // Only empties the shared list; no redraw is posted here.
                this._data.clear();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 刷新数据。
     */
    @Override
    public void notifyDataSetChanged() {
        // Posts message 1, so the adapter update runs on the Handler's thread no matter which
        // thread calls this.
        this.refreshUI();
    }

    /**
     * 刷新事件。
     */
    @Override
    public void onLListRefreshViewRefresh(View view) {
        try {
            // Pull-to-refresh shows the refreshing state, drops all rows and asks the data source
            // for page 1.
            this.refreshStart();

            if (null != this._data) {
                this._data.clear();
            }

            if (null != this._datasource) {
                this._datasource.setPage(0x01);
                this._datasource.refresh();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 加载事件。
     */
    @Override
    public void onLListRefreshViewLoadNextPage(View view) {
        try {
            this.refreshStart();

            if (null != this._datasource) {
                // Rows are not cleared, so the rows of the next page are appended after the
                // current ones.
                this._datasource.setPage(this._pagenumber + 0x01);
                this._datasource.refresh();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 列表子项的点击事件。
     */
    @Override
    public void onLListRefreshViewItemClick(View view_, View view, int position_, long arg3) {
        try {
            // The tapped position must lie inside the adapter's current range.
            if (null != this._adapter && this._adapter.getCount() > position_) {
                Object item_ = this._adapter.getItem(position_);

                if (null != item_) {
                    if (item_ instanceof EntityBean) {
                        EntityBean item2_ = (EntityBean) item_;

                        if (null != item2_ && null != this._datasource) {
                            // The data source handles the tap first; a true result means it
                            // consumed the tap and nothing else happens.
                            boolean flag_ = this._datasource.onItemClick(this, view_, item2_);

                            if (!flag_) {
                                // Otherwise the row's itemclick field names the form class to
                                // open.
                                if (!TextUtils.isEmpty(item2_.getString("itemclick"))) {
                                    LFView form_ = this.getForm(item2_.getString("itemclick"));

                                    if (null != form_) {
                                        // The tapped row itself is changed and passed as the
                                        // form's parameters: the remaining data source names, the
                                        // user, and a form level one deeper.
                                        item2_.put("DataSourceName", this._resources);
                                        item2_.put("UserName", this._username);
                                        item2_.put("FormLevel", this._formlevel + 0x01);

                                        form_.setParameter(item2_);
                                        form_.setListener(new IListener() {
                                            @Override
                                            public void onListener(String key, Object... args) {
                                                try {
                                                    if (!TextUtils.isEmpty(key)) {
                                                        // FormClose only posts the current rows again; it
                                                        // does not ask the data source for fresh data.
                                                        if ("FormClose".equals(key) && LListModuleView.this._reloadonitemformclosed) {
                                                            LListModuleView.this.refreshUI();
                                                        }
                                                    }
                                                } catch (Exception e) {

                                                } finally {

                                                }
                                            }
                                        });

                                        FrameworkManager.getInstance().showForm(this.getContext(), form_, this._formlevel);
                                        // Returns here so the fallback form below is not also
                                        // shown.
                                        return;
                                    }
                                }

                                // Reached when itemclick is empty or the named form could not be
                                // built.
                                this.showBuildingForm();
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
     * 子项按钮的点击事件。
     */
    @Override
    public void onButtonClick(View view_, String buttonname_, EntityBean item_) {
        try {
            if (null != this._datasource) {
                // Button clicks are passed straight to the data source together with this list;
                // without a data source they are dropped.
                this._datasource.onButtonClick(this, view_, buttonname_, item_);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 时间格式转换。
     */
    @Override
    public String formatTime(String time_) {
        try {
            if (!TextUtils.isEmpty(time_)) {
                SimpleDateFormat simple_ = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The input must match 'yyyy-MM-dd HH:mm'. A parse failure is caught, and the
                // original string is returned unchanged.
                Date date_ = simple_.parse(time_);

                if (null != date_) {
                    Calendar now_ = Calendar.getInstance(Locale.getDefault());
                    Calendar today_ = Calendar.getInstance(Locale.getDefault());
                    Calendar yesterday_ = Calendar.getInstance(Locale.getDefault());

                    if (null != now_
                            && null != today_
                            && null != yesterday_) {
                        int year = now_.get(Calendar.YEAR);
                        today_.set(Calendar.YEAR, now_.get(Calendar.YEAR));
                        today_.set(Calendar.MONTH, now_.get(Calendar.MONTH));
                        today_.set(Calendar.DAY_OF_MONTH, now_.get(Calendar.DAY_OF_MONTH));
                        // Sets midnight of the current day; the milliseconds keep their current
                        // value.
                        today_.set(Calendar.HOUR_OF_DAY, 0x00);
                        today_.set(Calendar.MINUTE, 0x00);
                        today_.set(Calendar.SECOND, 0x00);

                        yesterday_.set(Calendar.YEAR, now_.get(Calendar.YEAR));
                        yesterday_.set(Calendar.MONTH, now_.get(Calendar.MONTH));
                        // On the first day of a month this sets day 0, which a lenient Calendar
                        // turns into the last day of the previous month.
                        yesterday_.set(Calendar.DAY_OF_MONTH, (now_.get(Calendar.DAY_OF_MONTH) - 0x01));
                        yesterday_.set(Calendar.HOUR_OF_DAY, 0x00);
                        yesterday_.set(Calendar.MINUTE, 0x00);
                        yesterday_.set(Calendar.SECOND, 0x00);

                        // From here on now_ holds the parsed time, while year still holds the
                        // current year read earlier.
                        now_.setTime(date_);
                        // Times after today's midnight, future ones included, show as '今天 HH:mm'.
                        // Times between yesterday's and today's midnight show as '昨天 HH:mm', other
                        // times in the current year as 'MM-dd HH:mm', and older ones in the full
                        // input pattern.
                        if (now_.after(today_)) {
                            return new SimpleDateFormat("今天 HH:mm").format(date_);
                        } else if (now_.before(today_) && now_.after(yesterday_)) {
                            return new SimpleDateFormat("昨天 HH:mm").format(date_);
                        } else if (now_.get(Calendar.YEAR) == year) {
                            return new SimpleDateFormat("MM-dd HH:mm").format(date_);
                        }
                    }

                    return simple_.format(date_);
                }
            }
        } catch (Exception e) {

        } finally {

        }

        return time_;
    }


    @Override
    public void OnDestroy() {

    }

    /**
     * 调用模块方法，此处不做处理。
     */
    @Override
    public void invokeMethod(String methodname_, Object... parameter_) {
    }

    /**
     * 设置监听器，此处不做处理。
     */
    @Override
    public void setListener(IListener listener_) {

    }
    // endregion
}
