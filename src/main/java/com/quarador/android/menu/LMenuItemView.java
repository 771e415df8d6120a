/*
 * Implements an abstract clickable menu row that, on click, makes sure the module named by its
 * moduleInstallTable is present and loaded. It then reports the loaded object to an
 * ILMenuItemListener, together with the row's index and table. The row stacks two vertical
 * children: a body that subclasses fill with their own content, and a module area that only hosts
 * an LModuleView while files are fetched. loadModule looks up the main module's row and
 * checkResource decides whether its files are ready; then either FrameworkManager loads the module
 * directly, or downloadResource starts an LModuleView whose finish callback supplies the data. The
 * first non-null result is cached, so later clicks only repeat the notification.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LModuleView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

/**
 * 菜单项视图
 */
public abstract class LMenuItemView extends LBorderLinearLayout implements View.OnClickListener,LModuleView.OnLModuleViewFinishListener {
    /**
     * Read once at construction; subclasses use it through getDensity to turn dp values into
     * pixels.
     */
    private float _density = 1;
    private LinearLayout _view = null;
    private LinearLayout _modulebody = null;
    private LModuleView _moduleview = null;
    private moduleInstallTable _table = null;
    /**
     * Holds the loaded module object; once it is set, clicks skip the lookup, the checks and the
     * download, and only notify the listener again.
     */
    private Object _moduledata = null;
    private int _index = 0;
    private ILMenuItemListener _listener = null;

    public LMenuItemView(Context context) {
        super(context);
        init();
        setOnClickListener(this);
    }
    private void init(){
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.VERTICAL);
            setBorderVisibility(false , false ,false , true);
            setStrokeWidth(0.6f);
            setBorderColor(Color.parseColor("#E5E5E5"));

            _view = new LinearLayout(getContext());
            if(_view != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                _view.setLayoutParams(params);
                addView(_view);
            }

            _modulebody = new LinearLayout(getContext());
            if(_modulebody != null){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                _modulebody.setLayoutParams(params);
                addView(_modulebody);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }
    /**
     * Returns the first moduleTable row whose name column equals the given name, or null for an
     * empty name, no match or any exception.
     */
    private moduleTable getModuleTable(String modulename){
        moduleTable mo = null;
        try {
            if (!TextUtils.isEmpty(modulename)) {
                QueryBuilder<moduleTable, Object> queryBuilder = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
                if (queryBuilder != null) {
                    queryBuilder.where().eq("name", modulename);
                    mo = LDBHelper.queryForFirst(getContext(), moduleTable.class, queryBuilder.prepare());
                }
            }
        } catch (Exception e) {
        } catch (Throwable e){
            throw e;
        }
        return mo;
    }
    //----资源检查----//
    private boolean checkResource(moduleInstallTable table , moduleTable mo){
        // The result is true only when the table has a main module name, its row exists and a
        // context is present. The module must then either be type 4, which is not checked further,
        // or pass three tests: its redownload flag is not 1, its file path names an existing
        // regular file, and every base module listed in the table passes the same tests.
        boolean result = false;
        try {
            if((table != null) && (mo != null) && (table.getMainmodulename() != null) && (!"".equals(table.getMainmodulename()))){
                result = true;
                if(result){
                    if(getContext() != null){
                        result = false;
                        if(4 != mo.getType()){
                            /**
                             * 类型判断
                             * 远程的不需要进行
                             */
                            result = false;
                            if(1 == mo.getRedownloadtype()){
                                /**
                                 * 重新下载
                                 */
                                result = false;
                            }else {
                                // A missing or empty path counts as not installed, so the module
                                // will be downloaded.
                                if((mo.getFilepath() != null) && (!"".equals(mo.getFilepath()))){
                                    /**
                                     * 判断主模块执行文件是否存在
                                     * 如果不存在，就必须进行重新下载操作
                                     */
                                    File file = new File(mo.getFilepath());
                                    if(file.exists()){
                                        result = false;
                                        // A path that exists but is a directory also fails the
                                        // check.
                                        if(file.isFile()){
                                            /**
                                             * 首先主模块文件存在
                                             * 再判断主模块下的基准模块
                                             */
                                            result = true;
                                            if((table.getBasemodulename() != null) && (!"".equals(table.getBasemodulename()))){
                                                // Base module names are separated by "|": "core|ui"
                                                // checks core and then ui; split drops trailing
                                                // separators, and with no base modules the result
                                                // stays true.
                                                String[] names = table.getBasemodulename().split("\\|");
                                                if((names != null) && (names.length > 0)){
                                                    QueryBuilder<moduleTable , Object> queryBuilder = LDBHelper.getQueryBuilder(getContext() , moduleTable.class);
                                                    if(queryBuilder != null){
                                                        moduleTable mo2 = null;
                                                        for(int i = 0 ; i < names.length ; i++){
                                                            // reset clears the previous name's where clause, so
                                                            // each query matches only the current name.
                                                            queryBuilder.reset();
                                                            queryBuilder.where().eq("name" , names[i]);
                                                            mo2 = LDBHelper.queryForFirst(getContext() , moduleTable.class , queryBuilder.prepare());
                                                            // Reset before each base module, so an earlier
                                                            // module that passed does not cover a later one that
                                                            // fails; any failure breaks out of the loop with
                                                            // false.
                                                            result = false;
                                                            if(mo2 != null){
                                                                if(1 == mo2.getRedownloadtype()){
                                                                    /**基础模块需要重新部署**/
                                                                    result = false;
                                                                    break;
                                                                }else {
                                                                    if((mo2.getFilepath() == null) || ("".equals(mo2.getFilepath()))){
                                                                        /**数据不正确**/
                                                                        result = false;
                                                                        break;
                                                                    }else {
                                                                        File basefile = new File(mo2.getFilepath());
                                                                        if(basefile.exists()){
                                                                            result = false;
                                                                            if(basefile.isFile()){
                                                                                /**
                                                                                 * 基础模块文件的存在
                                                                                 */
                                                                                result = true;
                                                                            }else {
                                                                                result = false;
                                                                                break;
                                                                            }
                                                                        }else {
                                                                            result = false;
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }else {
                                                                result = false;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }else {
                                            result = false;
                                        }
                                    }else {
                                        /**文件不存在**/
                                        result = false;
                                    }
                                }else {
                                    /**数据不正确**/
                                    result = false;
                                }
                            }
                        }else {
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e){
            // Any exception during the check counts as ready, so loadModule tries a direct load
            // instead of starting a download.
            result = true;
        } catch (Throwable e){
            throw e;
        }
        return result;
    }
    //----资源下载----//
    private void downloadResource(moduleInstallTable table){
        try {
            if((table != null) && (_modulebody != null)){
                // The LModuleView is created once, wired to this row's finish callback, and reused
                // whenever a later check fails.
                if(_moduleview == null){
                    _moduleview = new LModuleView(getContext());
                    if(_moduleview != null){
                        _moduleview.setTipsText("数据加载失败");
                        _moduleview.setProgressVisibility(View.GONE);
                        _moduleview.setSpeedVisibility(View.GONE);
                        if(_moduleview != null){
                            _moduleview.setOnLModuleViewFinishListener(this);
                        }
                    }
                }
                if(_moduleview != null){
                    // Clearing the area first means only one module view is shown; loading then
                    // uses the main and base module names and the class path from the table.
                    _modulebody.removeAllViews();
                    _modulebody.addView(_moduleview , new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
                    _moduleview.loadModule(table.getMainmodulename() , table.getBasemodulename() , table.getClasspath());
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }
    //----表模块加载----//
    private void loadModule(){
        try {
            if(_moduledata == null){
                if(_table != null){
                    moduleTable mo = getModuleTable(_table.getMainmodulename());
                    // A missing row for the main module ends here, with no download and no
                    // notification.
                    if(mo != null){
                        if(!checkResource(_table , mo)){
                            /**进行下载**/
                            downloadResource(_table);
                        }else {
                            // Only type 0 modules are loaded here; a ready module of any other
                            // type, such as type 4, leaves the data null, and the listener is not
                            // called.
                            if(mo.getType() == 0){
                                /**进行加载**/
                                Object data = FrameworkManager.getInstance().loadModule(getContext(), _table.getMainmodulename(), _table.getBasemodulename(), _table.getClasspath());
                                // A null result is not cached, so the next click repeats the
                                // lookup and the check.
                                if(data != null){
                                    _moduledata = data;
                                }
                            }
                        }
                    }
                }
            }
            // Reached after a fresh load and again on every later click once the data is cached.
            if(_moduledata != null){
                if(_listener != null){
                    _listener.onLMenuItemLoaded(_index , _table , _moduledata);
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }

    //----公开获取方法----//
    public LinearLayout getBody(){
        return _view;
    }
    /**
     * Only stores the reference; nothing is loaded until the row is clicked.
     */
    public void setTable(moduleInstallTable table){
        _table = table;
    }
    public moduleInstallTable getTable(){
        return _table;
    }
    public void setIndex(int index){
        _index = index;
    }
    public void setListener(ILMenuItemListener m){
        _listener = m;
    }
    public float getDensity(){
        return _density;
    }
    //----end----//
    //----图标方法----//
    public abstract void setSelectedIcon(byte[] data);
    public abstract void setDefaultIcon(byte[] data);
    //----end----//
    @Override
    public void onClick(View v) {
        // Clicks drive the whole load flow; the constructor registers this row as its own click
        // listener.
        loadModule();
    }
    @Override
    public void onLModuleViewFinish(View m, Object data) {
        try {
            if(_modulebody != null){
                // The download view is removed whether or not data arrived; with null data nothing
                // is cached, so a later click checks again and may download again.
                _modulebody.removeAllViews();
            }
            if(data != null){
                _moduledata = data;
                if(_listener != null){
                    _listener.onLMenuItemLoaded(_index , _table , _moduledata);
                }
            }
        } catch (Exception e){
        } catch (Throwable e){
            throw e;
        }
    }

    //----接口----//
    public interface ILMenuItemListener{
        /**
         * Called after each click on a loaded row and after each download that returns data, with
         * the row's position, its table and the loaded module object.
         */
        void onLMenuItemLoaded(int index , moduleInstallTable table , Object moduledata);
    }
    //----end----//
}
