/*
 * Hosts a contact-picker form made of a vertical layout with a title bar above a contact tree
 * view. Values given to the setters are kept in fields and copied into the tree view when init()
 * builds the views. The call-enable and back-button setters also reach views that already exist.
 * Selection changes in the tree update a confirm button in the title bar, and pressing it closes
 * the form and hands the selected contacts to the registered listener. Call requests from the tree
 * go straight to that same listener, and OnDestroy tears down the tree and recycles both icons.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.LFView;

import java.util.List;

/**
 * The form listens to both of its child views, so tree selection and call events and title-bar
 * back and button clicks all arrive in the methods below.
 */
public class LLinkManTreeForm extends LFView implements LLinkManTreeView.ILLinkManTreeViewListener, LFormTitleView.ILFormTitleViewListener {
    /**
     * Callbacks raised to the form's owner: the confirmed selection, and call requests forwarded
     * unchanged from the tree.
     */
    public interface ILLinkManTreeFormListener {
        public void onLLinkManTreeFormFinish(List<LLinkManData> linkmans);

        public void onLLinkManTreeFormCall(int callType, String callValue, LLinkManData data);
    }

    private LinearLayout _view = null;
    private LFormTitleView _title = null;
    private LLinkManTreeView _linkmanview = null;
    private int _backBtnVisibility = View.VISIBLE;
    private int _titleGravity = Gravity.START | Gravity.CENTER_VERTICAL;
    /**
     * The selection handler updates the confirm button only for show type 1; with other values the
     * button is left as it is.
     */
    private int _showtype = 1;
    private int _maxCheck = 0;
    private boolean _msgEnable = true;
    private boolean _smsEnable = true;
    private boolean _telEnable = true;
    private boolean _singlecheck = false;

    /**
     * When non-null, each entry is added to the tree view as a filter on every refresh().
     */
    private List<String> _useridFilter = null;
    private List<String> _nameFilter = null;

    /**
     * Recycled in OnDestroy, so a bitmap passed in here cannot be used by anyone else after the
     * form is destroyed.
     */
    private Bitmap _orgicon = null;

    private Bitmap _manicon = null;

    private float _orgiconsize = 0f;
    private float _maniconsize = 0f;

    private ILLinkManTreeFormListener _listener = null;

    public LLinkManTreeForm(Context ctx) {
        super(ctx);
    }

    // 清空选中
    private void cleanSelected() {
        // Hiding the confirm button together with clearing the tree keeps the title bar matching
        // an empty selection; any exception is swallowed.
        try {
            if (_title != null) {
                _title.setButtonVisible("confirm", false);
            }
            if (_linkmanview != null) {
                _linkmanview.cleanSelected();
            }
        } catch (Exception e) {

        }
    }

    public void setListener(ILLinkManTreeFormListener listener) {
        _listener = listener;
    }

    /**
     * Like the other plain setters here, this only stores the value; it reaches the tree view when
     * init() runs, so a call made after init() does not change the built view.
     */
    public void setShowType(int type) {
        _showtype = type;
    }

    public void setMaxChecked(int v) {
        _maxCheck = v;
    }

    public void setSingleChecked(boolean single) {
        _singlecheck = single;
    }

    public void setManIcon(Bitmap icon) {
        _manicon = icon;
    }

    public void setOrgIcon(Bitmap icon) {
        _orgicon = icon;
    }

    public void setOrgIconSize(float size) {
        _orgiconsize = size;
    }

    public void setManIconSize(float size) {
        _maniconsize = size;
    }

    public void setBackBtnVisibility(int visibility) {
        // Stored for init() and also applied at once if the title bar exists; any value other than
        // VISIBLE hides the back button, so INVISIBLE and GONE behave the same.
        _backBtnVisibility = visibility;
        if (_title != null) {
            _title.setBackVisible(visibility == View.VISIBLE);
        }
    }

    public void setTitleGravity(int g) {
        _titleGravity = g;
    }

    /**
     * 设置是否允许消息呼叫
     */
    public void setMsgCallEnable(boolean enable) {
        // Also pushed to the live tree view if init() has already built it; otherwise it is
        // applied during init().
        _msgEnable = enable;
        if (_linkmanview != null) {
            _linkmanview.setMsgCallEnable(_msgEnable);
        }
    }

    /**
     * 设置是否允许发送短信
     */
    public void setSmsCallEnable(boolean enable) {
        _smsEnable = enable;
        if (_linkmanview != null) {
            _linkmanview.setSmsCallEnable(_smsEnable);
        }
    }

    /**
     * 设置是否允许语音呼叫
     */
    public void setTelCallEnable(boolean enable) {
        _telEnable = enable;
        if (_linkmanview != null) {
            _linkmanview.setTelCallEnable(_telEnable);
        }
    }

    /**
     * 刷新
     */
    public void reload() {
        // Does nothing before init(), because the tree view does not exist yet.
        if (_linkmanview != null) {
            _linkmanview.reload();
        }
    }

    @Override
    public FormParameter getFormParameter() {
        try {
            // Asks for a form that fills its parent in both directions; any failure yields null.
            FormParameter fp = new FormParameter();
            fp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            fp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            return fp;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void init() {
        try {
            // The title is added before the tree so it sits on top, and the tree's MATCH_PARENT
            // height takes the rest of the layout.
            _view = new LinearLayout(getContext());
            if (_view != null) {
                _view.setOrientation(LinearLayout.VERTICAL);
                // 标题栏视图
                _title = new LFormTitleView(getContext());
                if (_title != null) {
                    _title.setTitleGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    _title.setTitle("选择人员");
                    // This later call replaces the gravity set two lines above with the configured
                    // value, whose default is that same START | CENTER_VERTICAL.
                    _title.setTitleGravity(_titleGravity);
                    _title.setBackVisible(_backBtnVisibility == View.VISIBLE);
                    _view.addView(_title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    _title.setListener(this);
                }
                // 联系人树形视图
                _linkmanview = new LLinkManTreeView(getContext());
                if (_linkmanview != null) {
                    // All stored configuration is copied into the tree here, which is why the
                    // plain setters must be called before init().
                    _linkmanview.setMaxChecked(_maxCheck);
                    _linkmanview.setShowType(_showtype);
                    _linkmanview.setSingleChecked(_singlecheck);
                    _linkmanview.setOrgIcon(_orgicon);
                    _linkmanview.setManIcon(_manicon);
                    _linkmanview.setOrgIconSize(_orgiconsize);
                    _linkmanview.setManIconSize(_maniconsize);
                    _linkmanview.setMsgCallEnable(_msgEnable);
                    _linkmanview.setTelCallEnable(_telEnable);
                    _linkmanview.setSmsCallEnable(_smsEnable);
                    // The tree view is placed one form level below this form.
                    _linkmanview.setFormLevel(this.getFormLevel() + 1);
                    _view.addView(_linkmanview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    _linkmanview.setListener(this);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setParameter(EntityBean params) {
        // Parameters given before init() are dropped, since no tree view exists yet to receive
        // them.
        if (_linkmanview != null) {
            _linkmanview.setParameter(params);
        }
    }

    @Override
    public void refresh() {
        try {
            // The selection is cleared first, so the confirm button is hidden before the tree
            // refreshes.
            cleanSelected();
            if (_linkmanview != null) {
                if (_nameFilter != null) {
                    for (int i = 0; i < _nameFilter.size(); i++) {
                        _linkmanview.addFilterByName(_nameFilter.get(i));
                    }
                }
                if (_useridFilter != null) {
                    for (int i = 0; i < _useridFilter.size(); i++) {
                        _linkmanview.addFilterByUserid(_useridFilter.get(i));
                    }
                }
                // Runs only after the name and user-id filters have been added.
                _linkmanview.refresh();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void OnDestroy() {
        try {
            if (_linkmanview != null) {
                // Tree teardown runs first; then each icon is recycled unless it already is, and
                // its reference cleared.
                _linkmanview.OnDestroy();
            }
            if (_orgicon != null) {
                if (!_orgicon.isRecycled()) {
                    _orgicon.recycle();
                }
                _orgicon = null;
            }
            if (_manicon != null) {
                if (!_manicon.isRecycled()) {
                    _manicon.recycle();
                }
                _manicon = null;
            }
            _title = null;
            _view = null;
        } catch (Exception e) {

        } finally {
            // Placed in finally so the base teardown runs even if a step above throws.
            super.OnDestroy();
        }
    }

    @Override
    public void onLLinkManTreeViewSelectChanged(View v, boolean state, boolean single, LLinkManData data) {
        try {
            if (_linkmanview != null && _title != null) {
                List<LLinkManData> ds = _linkmanview.getSelected();
                // Example: with show type 1 and three contacts selected, the button reads 确定[3]
                // and is shown; with none selected it is hidden.
                if (1 == _showtype) {
                    if (ds == null || ds.size() == 0) {
                        _title.setButtonVisible("confirm", false);
                    } else {
                        _title.updateButton("confirm", "确定[" + ds.size() + "]");
                        _title.setButtonVisible("confirm", true);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLLinkManTreeViewCall(View v, int callType, String callValue, LLinkManData data) {
        try {
            if (_listener != null) {
                // Call type, value and contact pass through unchanged; with no listener set the
                // request is ignored.
                _listener.onLLinkManTreeFormCall(callType, callValue, data);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onLFormTitleViewBackClick(View v) {
        closeForm();
    }

    @Override
    public void onLFormTitleViewButtonClick(View v, String tag) {
        try {
            // Only the confirm tag is handled; an empty selection leaves the form open and
            // notifies no one.
            if (!TextUtils.isEmpty(tag) && tag.equals("confirm")) {
                List<LLinkManData> ds = _linkmanview.getSelected();
                if (ds != null && ds.size() > 0) {
                    // The form is closed before the listener gets the list, so the listener runs
                    // after closeForm() returns.
                    closeForm();
                    if (_listener != null && _linkmanview != null) {
                        _listener.onLLinkManTreeFormFinish(ds);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void refreshByTime() {
    }

}
