/*
 * Drives the asynchronous loading of a module through an LModuleView and hands the loaded object
 * on. The constructor builds the view and a non-cancelable progress dialog, then registers this
 * object as the view's finish listener. refresh shows the dialog and starts loadModule with the
 * stored module name, base module name and classpath, so those setters must run before it.
 * onLModuleViewFinish then dismisses the dialog, gives the stored data and parameter to the loaded
 * object, and opens it as a form one level above mFormLevel. OnDestroy removes the listener and
 * releases the modules, the view and the dialog.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.ILModule;
import com.quarador.android.IModule;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;

/**
 * 描述: form 加载form
 **/
public class LoadLFViewHelper implements LModuleView.OnLModuleViewFinishListener {
    private Context                     mContext;
    private IModule                     mIModule;
    private ILModule                    mIlModule;
    private LProgressDialog             mProgressDialog;
    private LModuleView                 mLModuleView;
    //当前dialog加载中文字tips
    private String                      mLoadTipsBefore = "正在加载中，请稍候...";
    //加载成功后显示的view在form层级
    private int                         mFormLevel      = 0;
    private String                      mModuleName;
    private String                      mBaseModuleName;
    private String                      mClasspath;
    /**
     * Read only when a load finishes, so setData and setParameter affect any load that completes
     * after they are called.
     */
    private Object                      mData;
    private EntityBean                  mParameter;

    public LoadLFViewHelper(Context context) {
        mContext = context;
        init();
    }

    public void setFormLevel(int level) {
        mFormLevel = level;
    }

    /**
     * 设置加载的前的提示文字
     */
    public void setLoadTipsBefore(String loadTipsBefore) {
        mLoadTipsBefore = loadTipsBefore;
        // Only the dialog text changes here. The LModuleView keeps the text init gave it, and
        // until this is called the dialog shows the literal set in init.
        if (mProgressDialog != null) {
            mProgressDialog.setText(mLoadTipsBefore);
        }
    }

    /**
     * 设置加载的错误的提示
     */
    public void setToastTips(String toastTips) {
        if (mLModuleView != null) {
            mLModuleView.setTipsText(toastTips);
        }
    }

    public String getModulename() {
        return mModuleName;
    }

    public void setModulename(String modulename) {
        mModuleName = modulename;
    }

    public String getBaseModulename() {
        return mBaseModuleName;
    }

    public void setBaseModulename(String basemodulename) {
        mBaseModuleName = basemodulename;
    }

    public void setClasspath(String classpath) {
        mClasspath = classpath;
    }

    public String getClasspath() {
        return mClasspath;
    }

    public void setData(Object data) {
        mData = data;
    }

    public void setParameter(EntityBean parameter) {
        mParameter = parameter;
    }

    public void OnDestroy() {
        // The finish callback is cleared before the modules it delivered are destroyed.
        regEvent(false);
        if (mIlModule != null) {
            mIlModule.OnDestroy();
            mIlModule = null;
        }
        if (mIModule != null) {
            mIModule.OnDestroy();
            mIModule = null;
        }
        // With the view gone, refresh does nothing until init is called again to rebuild the view
        // and dialog.
        mLModuleView = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        mModuleName = null;
        mBaseModuleName = null;
        mClasspath = null;
    }

    /**
     * 刷新内容
     */
    public void refresh() {
        if (mLModuleView != null) {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            // The result arrives later through onLModuleViewFinish, which also dismisses the
            // dialog shown just above.
            mLModuleView.loadModule(mModuleName, mBaseModuleName, mClasspath);
        }
    }

    public void init() {
        mLModuleView = new LModuleView(mContext);
        if (mLModuleView != null) {
            mLModuleView.setText(mLoadTipsBefore);
            mLModuleView.setTipsText("加载失败");
            mLModuleView.setTextSize(UIManager.getInstance().FontSize14);
            mLModuleView.setTextColor(Color.parseColor("#2f2f2f"));
            mLModuleView.setGravity(Gravity.CENTER);
            mLModuleView.setProgressVisibility(View.GONE);
            mLModuleView.setSpeedVisibility(View.GONE);
        }

        mProgressDialog = new LProgressDialog(mContext);
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setText("正在加载中，请稍后");
        }

        regEvent(true);
    }

    private void regEvent(boolean isReg) {
        if (mLModuleView != null) {
            // Passing null detaches this helper, which is how OnDestroy stops further callbacks.
            mLModuleView.setOnLModuleViewFinishListener(isReg ? this : null);
        }
    }

    /**
     * form异步加载完成
     */
    @Override
    public void onLModuleViewFinish(View view, Object msg) {
        try {
            // The dialog is dismissed before msg is inspected, so it closes even when msg is null
            // or of none of the handled types.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The three type checks are independent. For example, an object that is both an
            // IModule and an LFView first gets the parameter and is then shown. Any exception
            // raised in this block is swallowed.
            if (msg != null) {
                if (msg instanceof ILModule) {
                    mIlModule = (ILModule) msg;
                    if (mIlModule != null) {
                        mIlModule.setData(mData);
                    }
                }
                if (msg instanceof IModule) {
                    mIModule = (IModule) msg;
                    if (mIModule != null) {
                        mIModule.setParameter(mParameter);
                    }
                }
                if (msg instanceof LFView) {
                    LFView lfView = (LFView) msg;
                    if (lfView != null) {
                        // The new form goes one level above this helper's level, so with the
                        // default mFormLevel of 0 it opens at level 1.
                        FrameworkManager.getInstance().showForm(mContext, lfView, mFormLevel + 1);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
