/*
 * Shows one row of an upload list: a title, a progress bar, a status text and a checkbox. start,
 * finish and error set the _finish, _hasError and _result fields at once, then post messages 0, 1
 * or 2 to a Handler. handleMessage applies the matching visual change later on the Handler's
 * thread. On message 1 it judges _result and notifies OnItemViewFinishListener; message 2 shows
 * failure without notifying anyone.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.charts.LTimeLineView;

public class LUploadFileItemView extends LBorderLinearLayout implements Handler.Callback {
    private Context _context = null;
    private float _density = 1f;
    /**
     * Only type 0 lets handleMessage label a finished row from its result string.
     */
    private int _type = 0;
    private TextView _text = null;
    private LTimeLineView _linebar = null;
    private LCheckBox _check = null;
    private TextView _statusText = null;
    private String _filePath = null;
    private String _pipeLineName = null;
    private String _remoteFileName = null;
    private Bitmap _bitmap = null;
    /**
     * When true, the checkbox stays hidden, even after a failure that would otherwise show it
     * again.
     */
    private boolean _readonly = false;
    private String _result = null;
    private boolean _finish = false;
    private boolean _hasError = false;
    private OnItemViewFinishListener _finishListener = null;
    private Handler _handler = null;

    public LUploadFileItemView(Context context) {
        super(context);
        this._context = context;
        this.init();
    }

    private void init() {
        try {
            // Created without a Looper, the Handler uses the constructing thread's looper, so
            // handleMessage changes the views on that thread.
            this._handler = new Handler(this);
            this._density = FrameworkManager.getInstance().getDensity();
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setBorderVisibility(false, false, false, true);
            this.setStrokeWidth(0.5f);
            this.setBorderColor(Color.parseColor("#e1e1e1"));
            if (null != this._context) {
                LinearLayout body = new LinearLayout(_context);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.weight = 1f;
                body.setLayoutParams(llp);
                body.setOrientation(LinearLayout.VERTICAL);
                this._text = new TextView(_context);
                if (null != this._text) {
                    this._text.setTextSize(UIManager.getInstance().FontSize14);
                    this._text.setTextColor(Color.parseColor("#2f2f2f"));
                    body.addView(this._text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                this._linebar = new LTimeLineView(_context);
                if (null != this._linebar) {
                    this._linebar.setProgressType(LTimeLineView.ProgressType.NONE);
                    this._linebar.setVisibility(View.GONE);
                    // The progress bar is 4dp high and stays hidden until start posts message 0.
                    body.addView(this._linebar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (4f * this._density)));
                }
                this.addView(body);
                this._statusText = new TextView(_context);
                if (null != this._statusText) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins((int) (5f * this._density), 0, (int) (5f * this._density), 0);
                    this._statusText.setLayoutParams(lp);
                    this._statusText.setTextColor(Color.parseColor("#8e8e8e"));
                    this._statusText.setTextSize(UIManager.getInstance().FontSize12);
                    this._statusText.setGravity(Gravity.CENTER);
                    this._statusText.setVisibility(View.GONE);
                    this.addView(this._statusText);
                }
                this._check = new LCheckBox(_context);
                if (null != this._check) {
                    this._check.setIconSize(15f);
                    // A new row starts checked with a read-only checkbox; setReadOnly only changes
                    // the checkbox's visibility, not this read-only flag.
                    this._check.setChecked(true);
                    this._check.setReadOnly(true);
                    this.addView(this._check);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setOnItemViewFinishListener(OnItemViewFinishListener _listener) {
        this._finishListener = _listener;
    }

    /**
     * Resets _finish, _hasError and _result, so nothing from an earlier run is kept.
     */
    public void start() {
        this._finish = false;
        this._hasError = false;
        this._result = null;
        if (null != this._handler) {
            // Message 0 shows the progress bar and unchecks and hides the checkbox.
            this._handler.sendEmptyMessage(0);
        }
    }

    /**
     * _result is stored before message 1 is sent, because handleMessage reads it to choose the
     * status text and passes it to the listener.
     */
    public void finish(String _result) {
        this._result = _result;
        this._finish = true;
        if (null != this._handler) {
            this._handler.sendEmptyMessage(1);
        }
    }

    /**
     * Message 2 marks the row as failed and never reaches OnItemViewFinishListener, so listeners
     * hear only about results passed to finish.
     */
    public void error() {
        this._hasError = true;
        this._finish = true;
        if (null != this._handler) {
            this._handler.sendEmptyMessage(2);
        }
    }

    public boolean isFinish() {
        return this._finish;
    }

    public boolean hasError() {
        return this._hasError;
    }

    public String getResult() {
        return this._result;
    }

    public void setPipeLineName(String _pipeLineName) {
        this._pipeLineName = _pipeLineName;
    }

    public String getPipeLineName() {
        return this._pipeLineName;
    }

    public void setRemoteFileName(String _remoteFileName) {
        this._remoteFileName = _remoteFileName;
    }

    public String getRemoteFileName() {
        return this._remoteFileName;
    }

    public void setFilePath(String _path) {
        this._filePath = _path;
    }

    public String getFilePath() {
        return this._filePath;
    }

    public void setBitmap(Bitmap _bitmap) {
        this._bitmap = _bitmap;
    }

    public Bitmap getBitmap() {
        return this._bitmap;
    }

    public int getType() {
        return this._type;
    }

    public void setType(int _type) {
        this._type = _type;
    }

    public void setTitle(String _title) {
        if (null != this._text) {
            this._text.setText(_title);
        }
    }

    public String getTitle() {
        if (null != this._text) {
            return this._text.getText().toString();
        }
        return null;
    }

    public void setReadOnly(boolean _isread) {
        this._readonly = _isread;
        if (null != this._check) {
            this._check.setVisibility(this._readonly ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Toggles the current state: a checked box becomes unchecked and the reverse.
     */
    public void checked() {
        if (null != this._check) {
            this._check.setChecked(!this._check.getChecked());
        }
    }

    public boolean getChecked() {
        if (null != this._check) {
            return this._check.getChecked();
        }
        return false;
    }

    /**
     * postInvalidate requests a redraw through the view's message queue, so the new percentage
     * appears on the next draw even when this is called off the UI thread.
     */
    public void setProgress(int _percent) {
        if (null != this._linebar) {
            this._linebar.setForePercentNum(_percent);
            this._linebar.postInvalidate();
        }
    }

    /**
     * Returning false passes the message on to Handler.handleMessage, which does nothing for a
     * plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (null != msg) {
            try {
                if (msg.what == 0) {
                    if (null != this._linebar) {
                        this._linebar.setVisibility(View.VISIBLE);
                    }
                    if (null != this._check) {
                        this._check.setChecked(false);
                        this._check.setVisibility(View.GONE);
                    }
                } else if (1 == msg.what) {
                    if (null != this._linebar) {
                        this._linebar.setVisibility(View.GONE);
                    }
                    if (null != this._statusText) {
                        // Success needs type 0, a non-empty result and the substring
                        // "result:true"; for example "{result:true}" gives success, while
                        // "result:false" gives failure and re-checks the checkbox, showing it
                        // unless read-only. For other types or an empty result, the status text
                        // becomes visible with whatever text it already held.
                        if (null != this._result && !"".equals(this._result) && this._type == 0) {
                            if (-1 != this._result.indexOf("result:true")) {
                                this._statusText.setText("成功");
                            } else {
                                this._statusText.setText("失败");
                                if (null != this._check) {
                                    this._check.setChecked(true);
                                    if (!this._readonly) {
                                        this._check.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        this._statusText.setVisibility(View.VISIBLE);
                    }
                    // The listener is notified on message 1 whether the result was judged a
                    // success or a failure, and it receives the title text along with the raw
                    // result.
                    if (null != this._finishListener) {
                        this._finishListener.onItemViewFinish(this, this._text != null ? this._text.getText().toString() : null, this._result);
                    }
                } else if (2 == msg.what) {
                    // An error hides the progress bar, shows failure and re-checks the checkbox,
                    // showing it unless the row is read-only, so the failed row can be selected
                    // again.
                    if (null != this._linebar) {
                        this._linebar.setVisibility(View.GONE);
                    }
                    if (null != this._statusText) {
                        this._statusText.setText("失败");
                        this._statusText.setVisibility(View.VISIBLE);
                    }
                    if (null != this._check) {
                        this._check.setChecked(true);
                        if (!this._readonly) {
                            this._check.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public interface OnItemViewFinishListener {
        void onItemViewFinish(View _view, String _name, String _result);
    }

    public interface OnTaskFinishListener {
        void onTaskFinish();
    }

    public interface OnTaskErrorListener {
        void onTaskError(String _result, String _key);
    }
}
