/*
 * Wraps an LListModuleView in an LWatermarkLayout and forwards each IModule call, along with the
 * form level and data source setters, to that inner view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.IListener;
import com.quarador.android.IModule;

//list module based on watermark layout.
public class LListModuleWaterView extends LWatermarkLayout implements IModule{

    /**
     * Stays null if building the inner view fails in init(), which is why each forwarding method
     * checks it first.
     */
    private LListModuleView _view = null;

    public LListModuleWaterView(Context context) {
        super(context);
        init();
    }

    /**
     * The inner view is created with this layout's context and added as its child; any exception
     * is swallowed and leaves _view as it was.
     */
    private void init(){
        try{
            _view = new LListModuleView(getContext());
            if(_view == null){
                return;
            }
            // The list fills the watermark area in both directions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            _view.setLayoutParams(params);
            addView(_view);
        }
        catch (Exception e){

        }
        finally {

        }
    }

    public void setFormLevel(int level){
        if(_view != null){
            _view.setFormLevel(level);
        }
    }

    public void setDataSource(IListModuleDatasource source){
        if(_view != null){
            _view.setDataSource(source);
        }
    }

    @Override
    public void OnDestroy() {
        if(_view != null){
            _view.OnDestroy();
        }
    }

    @Override
    public void setParameter(EntityBean ebid) {
        if(_view != null){
            _view.setParameter(ebid);
        }
    }

    @Override
    public void invokeMethod(String name, Object... args) {
        if(_view != null){
            _view.invokeMethod(name,args);
        }
    }

    @Override
    public void refresh() {
        if(_view != null){
            _view.refresh();
        }
    }

    @Override
    public void setListener(IListener listener) {
        if(_view != null){
            _view.setListener(listener);
        }
    }
}
