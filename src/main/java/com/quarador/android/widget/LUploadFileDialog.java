/*
 * Builds a modal file-upload dialog on top of LAlert: a title bar with a close icon, a scrolling
 * LUploadFileView and a confirm button below it. The constructor lays out the views and then
 * registers this object as listener for both button clicks, the upload view's finish, check-change
 * and return events, and the alert's cancel event. Confirm disables itself and starts the upload.
 * Close stops it and calls callback(true), and the upload view's finish event calls
 * callback(false); in both cases the finish listener's answer decides whether the dialog cancels.
 * OnDestroy unregisters the listeners and drops the upload view, after which the delegating
 * methods do nothing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.List;

public class LUploadFileDialog extends LAlert implements View.OnClickListener,
        LUploadFileView.OnLUploadFileViewFinishListener,
        LAlert.OnLAlertCancelListener,
        LUploadFileView.OnLUploadFileViewCheckChangeListener,
        LUploadFileView.OnLUploadFileViewReturnListener {
    private Context _context = null;
    private float _density = 1f;
    private LinearLayout _closebtn = null;
    private LUploadFileView _upview = null;
    private LBorderLinearLayout _okbtn = null;
    private TextView _okbtntext = null;
    private LBorderLinearLayout _titlebody = null;
    private TextView _titletxt = null;
    /**
     * Its return value decides whether the dialog cancels itself after a close click or a finished
     * upload; while it is null, callback returns true and the dialog always cancels.
     */
    private OnLUploadFileDialogFinishListener _finishListener = null;
    private OnLUploadFileDialogReturnListener _returnListener = null;

    public LUploadFileDialog(Context context) {
        super(context);
        _context = context;
        init();
    }

    /**
     * Replaces the body's children with three rows: a 50dp title bar, a scroll view that fills the
     * remaining height, and a 40dp confirm button. Any exception stops the build where it occurs,
     * so later rows and the listener registration may be missing.
     */
    private void init() {
        try {
            this._density = FrameworkManager.getInstance().getDensity();
            // Back-press and outside-touch cancelling are turned off here, which leaves the close
            // button and code calls as the ways to end the dialog.
            super.setCancelable(false);
            super.setCanceledOnTouchOutside(false);
            // The call goes to super on purpose: this class overrides setTitleVisibility to act on
            // its own title bar, so only the super call hides LAlert's built-in title.
            super.setTitleVisibility(View.GONE);
            super.setFilletRadius(4f);
            super.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout body = this.getBodyView();
            if (null != body) {
                body.setOrientation(LinearLayout.VERTICAL);
                // Pixel sizes throughout are dp times density; at a density of 2.0, this 6dp
                // padding becomes 12px top and bottom.
                body.setPadding(0, (int) (6f * _density), 0, (int) (6f * _density));
                // Removes whatever LAlert placed in the body, so the three rows built below are
                // its only children.
                body.removeAllViews();
                this._titlebody = new LBorderLinearLayout(_context);
                if (null != this._titlebody) {
                    this._titlebody.setBorderColor(Color.parseColor("#e2e2e2"));
                    this._titlebody.setBorderVisibility(false, false, false, true);
                    this._titlebody.setGravity(Gravity.CENTER);
                    RelativeLayout titl = new RelativeLayout(_context);
                    this._titletxt = new TextView(_context);
                    if (null != this._titletxt) {
                        this._titletxt.setGravity(Gravity.CENTER);
                        this._titletxt.setTextSize(UIManager.getInstance().FontSize16);
                        this._titletxt.setTextColor(Color.parseColor("#2f2f2f"));
                        this._titletxt.setText("文件上传");
                        titl.addView(this._titletxt, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    this._closebtn = new LinearLayout(_context);
                    if (null != this._closebtn) {
                        // The 50dp-wide close button is right-aligned in the same RelativeLayout
                        // as the full-width title text, so it overlays the right end of the
                        // centered title.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (50f * _density), RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        this._closebtn.setLayoutParams(lp);
                        this._closebtn.setGravity(Gravity.CENTER);
                        ImageView icon = new ImageView(_context);
                        icon.setImageResource(com.quarador.android.R.drawable.quarador_close);
                        this._closebtn.addView(icon, new ViewGroup.LayoutParams((int) (24f * _density), (int) (24f * _density)));
                        titl.addView(this._closebtn);
                    }
                    this._titlebody.addView(titl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    body.addView(this._titlebody, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50f * _density)));
                }
                ScrollView sv = new ScrollView(_context);
                // A height of 0 with weight 1 lets the scroll view take whatever height is left
                // after the title bar and the confirm button.
                LinearLayout.LayoutParams svlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                svlp.weight = 1f;
                sv.setLayoutParams(svlp);
                LinearLayout vbody = new LinearLayout(_context);
                vbody.setOrientation(LinearLayout.VERTICAL);
                vbody.setPadding((int) (10f * _density), (int) (10f * _density), (int) (10f * _density), (int) (10f * _density));
                this._upview = new LUploadFileView(_context);
                if (null != this._upview) {
                    vbody.addView(this._upview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                sv.addView(vbody, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                body.addView(sv);
                this._okbtn = new LBorderLinearLayout(_context);
                if (null != this._okbtn) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40f * _density));
                    lp.setMargins((int) (5f * _density), (int) (20f * _density), (int) (5f * _density), 0);
                    this._okbtn.setLayoutParams(lp);
                    this._okbtn.setFilletRadius(2f);
                    this._okbtn.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    this._okbtn.setBorderColor(Color.parseColor("#e5e5e5"));
                    this._okbtn.setGravity(Gravity.CENTER);
                    this._okbtntext = new TextView(_context);
                    if (null != this._okbtntext) {
                        this._okbtntext.setTextSize(UIManager.getInstance().FontSize15);
                        this._okbtntext.setTextColor(Color.parseColor("#2f2f2f"));
                        this._okbtntext.setText("确定");
                        this._okbtn.addView(this._okbtntext);
                    }
                    body.addView(this._okbtn);
                }
            }
            // Runs last because regEvent skips any view that is still null.
            this.regEvent(true);
        } catch (Exception e) {
        }
    }

    /**
     * Passing true attaches this object as listener to the close button, the upload view, the
     * confirm button and the alert cancel event; passing false sets all of them to null. init and
     * OnDestroy are its only callers.
     */
    private void regEvent(boolean _isadd) {
        try {
            if (null != this._closebtn) {
                this._closebtn.setOnClickListener(_isadd ? this : null);
            }
            if (null != this._upview) {
                this._upview.setOnLUploadFileViewFinishListener(_isadd ? this : null);
                this._upview.setOnLUploadFileViewCheckChangeListener(_isadd ? this : null);
                this._upview.setOnLUploadFileViewReturnListener(_isadd ? this : null);
            }
            if (null != this._okbtn) {
                this._okbtn.setOnClickListener(_isadd ? this : null);
            }
            this.setOnLAlertCancelListener(_isadd ? this : null);
        } catch (Exception e) {
        }
    }

    /**
     * _allUpload is true only when both getErrorFiles and getNotUploadFiles return null, so an
     * empty non-null list still counts as not all uploaded. The method returns true when there is
     * no listener or upload view, and also after an exception, and every caller then cancels the
     * dialog.
     */
    private boolean callback(boolean _close) {
        try {
            if (null != this._finishListener && null != this._upview) {
                return this._finishListener.onLUploadFileDialogFinish(_close, null == this._upview.getErrorFiles() && null == this._upview.getNotUploadFiles(), this._upview.getSuccessFiles(), this._upview.getNotUploadFiles(), this._upview.getErrorFiles());
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Unlike LAlert's version, this override acts on the title bar built in init, so hiding the
     * title also hides the close button inside it.
     */
    @Override
    public void setTitleVisibility(int _visibility) {
        if (null != this._titlebody) {
            this._titlebody.setVisibility(_visibility);
        }
    }

    public void setTitle(String _title) {
        if (null != this._titletxt) {
            this._titletxt.setText(_title);
        }
    }

    public void setCloseButtonVisibility(int _visibility) {
        if (null != this._closebtn) {
            this._closebtn.setVisibility(_visibility);
        }
    }

    public void setConfirmButtonVisibility(int _visibility) {
        if (null != this._okbtn) {
            this._okbtn.setVisibility(_visibility);
        }
    }

    public void start() {
        if (null != this._upview) {
            this._upview.start();
        }
    }

    public void stop() {
        if (null != this._upview) {
            this._upview.stop();
        }
    }

    public void setOnLUploadFileDialogFinishListener(OnLUploadFileDialogFinishListener _listener) {
        this._finishListener = _listener;
    }

    public void setOnLUploadFileDialogReturnListener(OnLUploadFileDialogReturnListener _listener) {
        this._returnListener = _listener;
    }

    public void removeAll() {
        if (null != this._upview) {
            this._upview.removeAll();
        }
    }

    public void addWorkFlowOverwriteFile(String _filePath, String _pipeLineName, String _filename, String _flowinstid) {
        if (null != this._upview) {
            this._upview.addWorkFlowOverwriteFile(_filename, _filePath, _pipeLineName, _filename);
        }
    }

    public void addFile(String _filePath, String _pipeLineName, String _filename) {
        if (null != this._upview) {
            this._upview.addFile(_filename, _filePath, _pipeLineName);
        }
    }

    public void addBitmap(String _caption, Bitmap _bitmap, String _pipeLineName, String _filename) {
        if (null != this._upview) {
            this._upview.addBitmap(_caption, _bitmap, _pipeLineName, _filename);
        }
    }

    /**
     * Listeners are cleared before _upview is nulled, because regEvent needs the reference to
     * unregister from the upload view.
     */
    @Override
    public void OnDestroy() {
        this.regEvent(false);
        this._upview = null;
        super.OnDestroy();
    }

    /**
     * The confirm button disables and greys itself, then starts the upload and returns without
     * reaching super.onClick. The close button stops the upload, cancels only if callback(true)
     * allows it, and then falls through to super.onClick. Any other view goes straight to
     * super.onClick.
     */
    @Override
    public void onClick(View view) {
        if (null != view) {
            try {
                if (view == this._okbtn) {
                    if (null != this._okbtn) {
                        this._okbtn.setEnabled(false);
                    }
                    if (null != this._okbtntext) {
                        this._okbtntext.setTextColor(Color.parseColor("#8e8e8e"));
                    }
                    if (null != this._upview) {
                        this._upview.start();
                    }
                    return;
                } else if (view == this._closebtn) {
                    if (null != this._upview) {
                        this._upview.stop();
                    }
                    if (this.callback(true)) {
                        this.cancel();
                    }
                }
                super.onClick(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The confirm button follows the reported check state: enabled with dark text when checked,
     * disabled with grey text when not. Nothing changes if either button view is missing.
     */
    @Override
    public void onLUploadFileViewCheckChange(View view, View item, boolean isChecked) {
        try {
            if (null != this._okbtn && null != this._okbtntext) {
                if (isChecked) {
                    this._okbtn.setEnabled(true);
                    this._okbtntext.setTextColor(Color.parseColor("#2f2f2f"));
                } else {
                    this._okbtn.setEnabled(false);
                    this._okbtntext.setTextColor(Color.parseColor("#8e8e8e"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The confirm button is re-enabled only after an error-free run, so after a failed run it
     * stays disabled until a check change enables it again. callback(false) runs in both cases.
     */
    @Override
    public void onLUploadFileViewFinish(View _view, boolean _hasError) {
        try {
            if (!_hasError) {
                if (null != this._okbtn) {
                    this._okbtn.setEnabled(true);
                }
                if (null != this._okbtntext) {
                    this._okbtntext.setTextColor(Color.parseColor("#2f2f2f"));
                }
            }
            if (this.callback(false)) {
                this.cancel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLUploadFileViewReturn(View _v, String _filePath, String _remoteFileName) {
        if (null != this._returnListener) {
            this._returnListener.onLUploadFileDialogReturn(_filePath, _remoteFileName);
        }
    }

    /**
     * Stops the upload whenever LAlert reports a cancel, including the cancel issued after a close
     * click, which has already stopped it once.
     */
    @Override
    public void onLAlertCancel(View _v) {
        try {
            if (null != this._upview) {
                this._upview.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Return true to let the dialog cancel itself, or false to keep it open. _close is true for a
     * close click and false when the upload view reports completion.
     */
    public interface OnLUploadFileDialogFinishListener {
        boolean onLUploadFileDialogFinish(boolean _close, boolean _allUpload, List<String[]> _succfile, List<String[]> _noUpFile, List<String[]> _errFile);
    }

    public interface OnLUploadFileDialogReturnListener {
        void onLUploadFileDialogReturn(String fileid, String _filename);
    }
}
