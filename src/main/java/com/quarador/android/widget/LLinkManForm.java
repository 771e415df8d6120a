/*
 * A full-screen form that stacks a title bar above a contact list view, passes its settings down
 * to that list, and relays selection and call events to one listener. Most setters store their
 * value in a field and also push it to the list if the list already exists, so they work before or
 * after init; init builds both views and applies the stored values. Filters are kept in the form's
 * own lists so refresh can add them to the list view again before reloading it. The title's
 * "confirm" button closes the form and hands the current selection to the listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址本界面<br>
 * 功能：<br>
 * 1.完成单例选择并直接关闭界面<br>
 * 2.完成多选，手动点击右上角的“确定”按钮<br>
 * 3.完成死数据绑定方式<br>
 * 4.完成联系人的显示<br>
 */

public class LLinkManForm extends LFView implements LFormTitleView.ILFormTitleViewListener, LLinkManView.ILLinkManViewListener {
    /**
     * 外框
     */
    private LinearLayout                    _view           = null;
    /**
     * 标题
     */
    private LFormTitleView                  _title          = null;
    /**
     * 地址本控件
     */
    private LLinkManView                    _linkmanview    = null;
    /**
     * 返回按钮是否显示
     */
    private int                             _backBtnVisibility = View.VISIBLE;
    /**
     * 标题文本的显示位置
     */
    private int                             _titleGravity   = Gravity.START | Gravity.CENTER_VERTICAL;
    /**
     * 监听
     */
    private ILLinkManFormListener           _listener       = null;

    /**
     * 设置的人员头像
     */
    private byte[]                          _manicon        = null;

    /**
     * 地址本加载方式
     */
    private int                             _showtype       = 0;

    /**
     * 设置地址本的可选人员数目,默认是0
     */
    private int                             _maxCheck       = 0;

    /**
     * 消息 功能是否可用
     */
    private boolean                         _msgEnable      = true;
    /**
     * 短信功能是否可用
     */
    private boolean                         _smsEnable      = true;
    /**
     * 电话功能是否可用
     */
    private boolean                         _telEnable      = true;

    /**
     * 单选
     */
    private boolean                         _singlecheck    = false;

    /**
     * userid过滤
     */
    private List<String>                    _useridFilter   = null;

    /**
     * 姓名过滤
     */
    private List<String>                    _nameFilter     = null;

    /**
     * onLLinkManFormFinish only receives a non-empty selection, and by then the form has already
     * been closed; onLLinkManFormCall gets the list view's call arguments unchanged.
     */
    public interface ILLinkManFormListener {
        /**
         * 视图界面选人完成
         * 
         * @param selected
         */
        public void onLLinkManFormFinish(List<LLinkManData> selected);

        /**
         * 呼叫
         * 
         * @param callType
         * @param phones
         * @param data
         */
        public void onLLinkManFormCall(int callType, String phones, LLinkManData data);
    }

    /**
     * No views are built here, so _title and _linkmanview stay null until init runs, and every
     * method checks them for null before use.
     */
    public LLinkManForm(Context context) {
        super(context);
    }

    /**
     * Passing null when isReg is false detaches both children, so they no longer call back into
     * this form once it is destroyed.
     */
    private void regEvent(boolean isReg) {
        if (_title != null) {
            _title.setListener(isReg ? this : null);
        }

        if (_linkmanview != null) {
            _linkmanview.setListener(isReg ? this : null);
        }
    }

    /**
     * 清空选择集合
     */
    private void cleanSelected() {
        // Hides the confirm button and empties the list's selection together, so the button never
        // shows a stale count; any exception is swallowed.
        try {
            if (_title != null) {
                _title.setButtonVisible("confirm", false);
            }

            if (_linkmanview != null) {
                _linkmanview.cleanSelected();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * The stored flag is applied again in init, so calling this before the list exists still takes
     * effect.
     */
    public void setMsgCallEnable(boolean isOpen) {
        _msgEnable = isOpen;
        if (_linkmanview != null) {
            _linkmanview.setMsgCallEnable(_msgEnable);
        }
    }

    public void setSmsCallEnable(boolean isOpen) {
        _smsEnable = isOpen;
        if (_linkmanview != null) {
            _linkmanview.setSmsCallEnable(_smsEnable);
        }
    }

    public void setTelCallEnable(boolean isOpen) {
        _telEnable = isOpen;
        if (_linkmanview != null) {
            _linkmanview.setTelCallEnable(_telEnable);
        }
    }

    /**
     * 设置人员的默认头像
     * 
     * @param manicon
     */
    public void setManIcon(byte[] manicon) {
        // Only init passes these bytes to the list view, so calling this after init does not
        // change the icon the list is using.
        _manicon = manicon;
    }

    /**
     * 使用异步加载的机制
     * 
     * @param isOpen
     */
    public void setLoadIcon(boolean isOpen) {
        // Not stored in any field, so this has an effect only after init has created the list
        // view.
        if (_linkmanview != null) {
            _linkmanview.setLoadIcon(isOpen);
        }
    }

    /**
     * Encodes the bitmap as PNG bytes, which is lossless, so the quality value of 100 is ignored;
     * a null bitmap keeps the previous icon, and like the byte[] overload it only matters before
     * init.
     */
    public void setManIcon(Bitmap bm) {
        if (bm != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                _manicon = baos.toByteArray();
            } catch (Exception e) {

            } finally {

            }
        }
    }

    public void setListener(ILLinkManFormListener listener) {
        _listener = listener;
    }

    /**
     * Has no effect before init, and init itself sets the default title, so a custom title must be
     * set after init.
     */
    public void setTitle(String title) {
        if (_title != null) {
            _title.setTitle(title);
        }
    }

    public void setMaxChecked(int maxChecked) {
        _maxCheck = maxChecked;
        if (_linkmanview != null) {
            _linkmanview.setMaxChecked(_maxCheck);
        }
    }

    public void setShowType(int showtype) {
        _showtype = showtype;
        if (_linkmanview != null) {
            _linkmanview.setShowType(_showtype);
        }
    }

    public void setSingleChecked(boolean isSingle) {
        _singlecheck = isSingle;
        if (_linkmanview != null) {
            _linkmanview.setSingleChecked(_singlecheck);
        }
    }

    /**
     * 设置返回按钮是否显示
     * 
     * @param visibility
     *            {@link View}
     */
    public void setBackBtnVisibility(int visibility) {
        // Only View.VISIBLE shows the back button; INVISIBLE and GONE both hide it, because the
        // title view takes a boolean.
        _backBtnVisibility = visibility;
        if (_title != null) {
            _title.setBackVisible(_backBtnVisibility == View.VISIBLE ? true : false);
        }
    }

    public void setTitleGravity(int gravity) {
        // Only read in init, so a change made after init does not move the title text.
        _titleGravity = gravity;
    }

    /**
     * 清空所有的过滤条件
     */
    public void cleanFilter() {
        // Empties the stored lists without discarding them, so later addFilter calls reuse them,
        // and clears the list view's own filters as well.
        if (_nameFilter != null) {
            _nameFilter.clear();
        }
        if (_useridFilter != null) {
            _useridFilter.clear();
        }
        if (_linkmanview != null) {
            _linkmanview.cleanFilter();
        }
    }

    /**
     * 根据userid进行过滤<br>
     * 使用规范：
     * <ul>
     * <li>为了数据保证的正常加载，调用方需要在方法调用完成之后，调用{@link #reload()}方法</li>
     * </ul>
     * 
     * @param userid
     */
    public void addFilterByUserid(String userid) {
        // The list is created on first use; a duplicate userid is not stored twice but is still
        // forwarded to the list view each time.
        try {
            if (_useridFilter == null) {
                _useridFilter = new ArrayList<String>();
            }

            if (_useridFilter != null) {
                if (!_useridFilter.contains(userid)) {
                    _useridFilter.add(userid);
                }
            }

            if (_linkmanview != null) {
                _linkmanview.addFilterByUserid(userid);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Same pattern as addFilterByUserid: lazy list, duplicates skipped in the stored list, every
     * call forwarded once the list view exists.
     */
    public void addFilterByName(String name) {
        try {
            if (_nameFilter == null) {
                _nameFilter = new ArrayList<String>();
            }

            if (_nameFilter != null) {
                if (!_nameFilter.contains(name)) {
                    _nameFilter.add(name);
                }
            }

            if (_linkmanview != null) {
                _linkmanview.addFilterByName(name);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * 这里的reload事件是和通过控件内部处理的，对于这种在界面before调用的方法这里需要提供一种机制来处理<br>
     * LLinkManView不预先提供
     */
    public void reload() {
        // Does nothing before init, since there is no list view to reload.
        if (_linkmanview != null) {
            _linkmanview.reload();
        }
    }

    @Override
    public FormParameter getFormParameter() {
        // Asks for a full-screen form in both directions; returns null if building the parameter
        // fails.
        FormParameter fparam = null;
        try {
            fparam = new FormParameter();
            fparam.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            fparam.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            fparam = null;
        } finally {

        }
        return fparam;
    }

    @Override
    public View getView() {
        // Returns null until init has run.
        return _view;
    }

    @Override
    public void OnDestroy() {
        // Listeners are detached before the base class tears the form down, so no callback reaches
        // a half-destroyed form.
        regEvent(false);

        super.OnDestroy();
    }

    @Override
    public void init() {
        try {
            _view = new LinearLayout(getContext());
            if (_view != null) {
                _view.setOrientation(LinearLayout.VERTICAL);

                _title = new LFormTitleView(getContext());
                if (_title != null) {
                    _title.setTitleGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    _title.setTitle("选择人员");
                    // Applies the gravity from setTitleGravity, replacing the one set just above;
                    // the default field value is the same START and CENTER_VERTICAL.
                    _title.setTitleGravity(_titleGravity);
                    _title.setBackVisible(_backBtnVisibility == View.VISIBLE ? true : false);

                    // The title only wraps its own height, and the list below fills whatever
                    // height is left.
                    _view.addView(_title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                _linkmanview = new LLinkManView(getContext());
                if (_linkmanview != null) {
                    // Pushes every value the setters stored before init, so setters called before
                    // init take effect here.
                    _linkmanview.setMaxChecked(_maxCheck);
                    _linkmanview.setShowType(_showtype);
                    _linkmanview.setSingleChecked(_singlecheck);
                    _linkmanview.setManIcon(_manicon);
                    _linkmanview.setMsgCallEnable(_msgEnable);
                    _linkmanview.setTelCallEnable(_telEnable);
                    _linkmanview.setSmsCallEnable(_smsEnable);

                    // The list is given a form level one above this form's own, for example level
                    // 2 here gives the list level 3.
                    _linkmanview.setFormLevel(this.getFormLevel() + 1);

                    _view.addView(_linkmanview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            // Registration comes only after both children exist; if an exception is thrown
            // earlier, it is skipped and no events arrive.
            regEvent(true);
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void refresh() {
        try {
            // Each refresh starts with an empty selection and a hidden confirm button.
            cleanSelected();

            if (_linkmanview != null) {
                // Filters added before init were only stored in these lists, so this loop is where
                // they first reach the list view; those added after init are forwarded again here.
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

                _linkmanview.refresh();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void refreshByTime() {
    }

    @Override
    public void onLFormTitleViewBackClick(View v) {
        // Going back closes the form without notifying the listener, so no selection is delivered.
        closeForm();
    }

    @Override
    public void onLFormTitleViewButtonClick(View v, String tag) {
        try {
            if (!TextUtils.isEmpty(tag)) {
                // "confirm" is the tag of the button that onLLinkManViewSelectChanged shows and
                // labels; with an empty selection the click is ignored and the form stays open.
                if (tag.equals("confirm")) {
                    List<LLinkManData> selectedLinkMans = _linkmanview.getSelected();
                    if (selectedLinkMans != null && selectedLinkMans.size() > 0) {
                        // The form is closed before the listener runs, so the listener receives
                        // the selection after the form is gone.
                        closeForm();

                        if (_listener != null && _linkmanview != null) {
                            _listener.onLLinkManFormFinish(selectedLinkMans);
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void onLLinkManViewSelectChanged(View v, boolean isAdd, LLinkManData data) {
        try {
            if (_linkmanview != null && _title != null) {
                List<LLinkManData> selectedLinkMans = _linkmanview.getSelected();
                if (1 == _showtype) {
                    if (selectedLinkMans != null && selectedLinkMans.size() != 0) {
                        _title.updateButton("confirm", "确定[" + selectedLinkMans.size() + "]");
                        _title.setButtonVisible("confirm", true);
                    } else {
                        _title.setButtonVisible("confirm", false);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void onLLinkManViewCall(View v, int callType, String phones, LLinkManData data) {
        try {
            if (_listener != null) {
                _listener.onLLinkManFormCall(callType, phones, data);
            }
        } catch (Exception e) {
        } finally {
        }
    }
}
