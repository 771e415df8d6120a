/*
 * Feeds a list module with work items fetched by a remote call, and handles the read and focus
 * buttons on those items. refresh() calls load(), which hands a Runnable to
 * FrameworkManager.doTask; that task requests one page, turns each returned record into a display
 * bean, adds it to the module, sets paging info, then posts message 0 to the handler. A button
 * click disables the pressed button through lock() and starts a task; the focus task posts message
 * 1 carrying a FocusData, and handleMessage passes it to unlock() to re-enable the same button.
 * Items and paging info only reach the module once setListModule has supplied one.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.util.UUID;

public class LListModuleViewDataSource implements IListModuleDatasource,Handler.Callback {

    private Context _context = null;
    private IListModule _module = null;
    /**
     * Built with this object as its callback, so messages posted by the tasks are handled in
     * handleMessage on the thread whose Looper was current at construction.
     */
    private Handler _handler = null;
    /**
     * Gates load(); handleMessage sets it to true when message 0 arrives after a load.
     */
    private boolean _enable = true;
    /**
     * Sent as pagesize with every request and also passed to setPageSize; the page number starts
     * at 1 and setPage changes it for the next load.
     */
    private int _pagesize = 30;
    private int _pagenum = 1;

    /**
     * Handler(Callback) binds to the calling thread's Looper, so this constructor must run on a
     * thread that has one, such as the UI thread, or the Handler constructor throws.
     */
    public LListModuleViewDataSource(Context context) {
        _handler = new Handler(this);
    }

    @Override
    public void setListModule(IListModule module) {
        _module = module;
    }

    @Override
    public void setPage(int page) {
        _pagenum = page;
    }

    @Override
    public void refresh() {
        load();
    }

    /**
     * The synchronized block covers only the enable check and submitting the task; the remote call
     * and item building happen later inside the Runnable.
     */
    private synchronized void load(){
        if(!_enable){
            return;
        }

        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Request parameters: page size, page number and the isresult flag set to
                    // true.
                    EntityBean in = new EntityBean();
                    in.put("pagesize",LListModuleViewDataSource.this._pagesize);
                    in.put("pagenum",LListModuleViewDataSource.this._pagenum);
                    in.put("isresult",true);
                    EntityBeanSet ebs = (EntityBeanSet)Global.getInstance().call("loap_mobile_gwcl_getDoinglist", EntityBeanSet.class, in);
                    // A null result adds no items, but the finally block still posts message 0.
                    if(ebs != null){
                        int status = 0;
                        for(int i = 0; i < ebs.getCount(); i++){
                            EntityBean item = new EntityBean();
                            // A random UUID with its four dashes removed gives a 32-character id;
                            // lock, unlock and FocusData key the item's buttons on this id, while
                            // busid carries the record's entryid.
                            item.put("id",UUID.randomUUID().toString().replaceAll("-", ""));
                            item.put("busid",ebs.get(i).getString("entryid"));
                            item.put("bustype", ebs.get(i).getInt("wf_doctype"));
                            StringBuilder title = new StringBuilder();
                            // Document types 1 to 5 each add a category prefix to the title; any
                            // other value falls through with no prefix, so the title is just the
                            // record's own title.
                            switch (ebs.get(i).getInt("wf_doctype")){
                                case 1://公文交换
                                    title.append("公文交换：");
                                    break;
                                case 2://公文处理
                                    title.append("公文处理：");
                                    break;
                                case 3://请休假
                                    title.append("请休假：");
                                    break;
                                case 4://出国境
                                    title.append("出国境：");
                                    break;
                                case 5://政务活动
                                    title.append("政务活动：");
                                    break;
                            }
                            item.put("title",title.append(ebs.get(i).getString("title")).toString());
                            // Subtitle is the department name, a space, then the record's time as
                            // formatted by the module.
                            item.put("subtitle",ebs.get(i).getString("depname") + " " + LListModuleViewDataSource.this._module.formatTime(ebs.get(i).getString("time")));
                            item.put("urgent",ebs.get(i).getInt("jjcd"));
                            // status is declared outside the loop and shared by the read and focus
                            // blocks; 0 gives 0, 1 gives 1 and marks the read button disabled for
                            // items already read, and any other readstatus leaves status at its
                            // last value, the previous item's focus value or 0 for the first item.
                            if(ebs.get(i).getInt("readstatus") == 0){//未阅
                                status = 0;
                            }
                            else if(1 == ebs.get(i).getInt("readstatus")){//已阅
                                item.put("readEnable",false);
                                status = 1;
                            }
                            item.put("read",status);

                            // A record without isinterest is read as 0, so it shows as not
                            // followed.
                            if(ebs.get(i).getInt("isinterest",0) == 0){//未关注
                                status = 0;
                            }
                            else if(1 == ebs.get(i).getInt("isinterest",0)){//已关注
                                status = 1;
                            }
                            item.put("focus",status);

                            item.put("sender",ebs.get(i).getString("sender"));
                            item.put("type",ebs.get(i).getInt("wf_doctype"));
                            item.put("module",ebs.get(i).getString("mobilemodule"));

                            // The urgent marker is shown but not clickable, while the read and
                            // focus buttons are both shown and focus is clickable; itemcls names
                            // the view class that renders the row.
                            item.put("urgentEnable",false);
                            item.put("urgentVisible",View.VISIBLE);
                            item.put("readVisible",View.VISIBLE);
                            item.put("focusEnable",true);
                            item.put("focusVisible",View.VISIBLE);
                            item.put("itemcls","com.quarador.android.widget.LListModuleItemView");
                            item.put("itemclickcls","");
                            if(LListModuleViewDataSource.this._module != null){
                                LListModuleViewDataSource.this._module.addItem(item);
                            }
                        }
                        if(LListModuleViewDataSource.this._module != null){
                            // Paging info combines the page number and page count returned by the
                            // server with the local page size.
                            LListModuleViewDataSource.this._module.setPageSize(ebs.getPageNum(),
                                                                               LListModuleViewDataSource.this._pagesize,
                                                                               ebs.getPageCount());
                        }
                    }
                }
                catch (Exception e){

                }
                finally {
                    // Runs after success, a null result or any swallowed exception, so message 0
                    // always follows a load and the module is notified on the handler's thread.
                    if(LListModuleViewDataSource.this._handler != null){
                        LListModuleViewDataSource.this._handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }

    private void doRead(final String id){
        // An empty business id submits no task.
        if(TextUtils.isEmpty(id)){
            return;
        }
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * status is the item's current focus value (0 or 1). After a 2000 ms pause the task posts
     * message 1 with the item id and button name from its finally block, so the button locked in
     * onButtonClick is unlocked even if the sleep is interrupted.
     */
    private void doFocus(final String id,final String name,final String busId,final int status){
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try{
                    if(status == 0){//未关注

                    }
                    else if(status == 1){//已关注

                    }
                    Thread.sleep(2000);
                }
                catch (Exception e){

                }
                finally {
                    if(LListModuleViewDataSource.this._handler != null){
                        Message msg = LListModuleViewDataSource.this._handler.obtainMessage();
                        if(msg != null){
                            msg.what = 1;
                            msg.obj = new FocusData(id,name);
                            LListModuleViewDataSource.this._handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Disables one button, the one named by action on the item with this generated id, and redraws
     * the list; does nothing without a module and swallows any exception.
     */
    private void lock(String id,String action){
        try{
            if(_module == null){
                return;
            }
            _module.setButtonEnable(id,action,false);
            _module.notifyDataSetChanged();
        }
        catch (Exception e){

        }
        finally {

        }
    }
    /**
     * Counterpart of lock(): re-enables the same id and action pair and redraws.
     */
    private void unlock(String id,String action){
        try{
            if(_module == null){
                return;
            }
            _module.setButtonEnable(id,action,true);
            _module.notifyDataSetChanged();
        }
        catch (Exception e){

        }
        finally {

        }
    }


    @Override
    public boolean onItemClick(IListModule listModule, View view, EntityBean item) {
        // Returns false, so item clicks are left unconsumed.
        return false;
    }

    @Override
    public boolean onButtonClick(IListModule listModule, View view, String name, EntityBean item) {
        // Every path, including null inputs and swallowed exceptions, ends by returning true, so
        // each button click counts as handled.
        try{
            if(    listModule == null
                || item == null || TextUtils.isEmpty(name)){
                return true;
            }

            if("urgent".equals(name)){//紧急按钮不处理

            }
            else if("read".equals(name)){//已阅
                // The button is keyed by the generated id, while the read task receives the
                // business id.
                lock(item.getString("id"),name);
                doRead(item.getString("busid"));
            }
            else if("focus".equals(name)){//关注或取消关注
                lock(item.getString("id"),name);
                // Passes the item's current focus value so the task can tell a follow from an
                // unfollow.
                doFocus(item.getString("id"),name,item.getString("busid"),item.getInt("focus"));
            }
        }
        catch (Exception e){

        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try{
            if(msg == null){
                return true;
            }
            if(0 == msg.what){
                _enable = true;
                if(_module != null){
                    _module.notifyDataSetChanged();
                }
            }
            else if(1 == msg.what){
                // Checks the type before the two casts below.
                if(msg.obj == null || !(msg.obj instanceof FocusData)){
                    return true;
                }
                unlock(((FocusData)msg.obj).id,((FocusData)msg.obj).name);

            }
        }
        catch (Exception e){

        }
        finally {

        }
        return true;
    }

    /**
     * Pairs an item id with a button name so unlock() targets exactly the button that lock()
     * disabled.
     */
    class FocusData{
        public String id;
        public String name;

        public FocusData(String id,String name){
            this.id = id;
            this.name = name;
        }
    }

}
