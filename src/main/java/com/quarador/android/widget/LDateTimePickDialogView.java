/*
 * Turns an input view into a date field. Its end image opens an LDateTimeDialog, and the chosen
 * value is written back as text and passed to the date-change listener. The dialog is built on the
 * first button click from the type, title type, year count and minute and second steps stored at
 * that moment, then reused. setDate formats by type, while getDate and dialog results go through
 * the optional DateFormat.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 摘要:日期时间绑定组件
 */
public class LDateTimePickDialogView extends LInputView implements LInputView.OnLInputViewButtonClickListener, LDateTimeDialog.OnLDateTimeDialogFinishListener {
    public LDateTimePickDialogView(Context context) {
        super(context);
        this._context = context;
        this.init();
    }

    public interface OnLDateTimePickDialogViewDateChangeListener {
        /**
         * 日期被更改的事件<p/>
         *
         * @param view     响应事件的 view
         * @param datetime 时间
         */
        public void onLDateTimePickDialogViewDateChange(View view, String datetime);
    }

    /**
     * 设置文本为空时对话框使用的默认时间<p/>
     *
     * @param time 时间源字符串
     */
    public void setDefaultTime(String time) {
        this._defaulttime = time;
    }

    /**
     * 设置时间类型
     *
     * @param type 时间类型:<p/>
     *             (0:[yyyy-MM-dd])<p/>
     *             (1:[yyyy-MM-dd HH:mm])<p/>
     *             (2:[yyyy-MM-dd HH:mm:ss])<p/>
     */
    public void setType(int type) {
        this._type = type;
    }

    /**
     * 设置日期对话框是否显示标题栏<p/>
     *
     * @param visibility 选项<p/>
     *                   (View.VISIBLE)<p/>
     *                   (View.INVISIBLE)<p/>
     *                   (View.GONE)<p/>
     */
    public void setDialogTitleVisibility(int visibility) {
        this._dialogTitleVisibility = visibility;
    }

    /**
     * 设置日期对话框标题显示什么样式的时间。
     */
    public void setDateTitleType(int type) {
        _dateTitleType = type;
    }

    /**
     * 设置日期对话框显示的年份数量<p/>
     *
     * @param count 要显示的年份数量<p/>
     */
    public void setYearCount(int count) {
        this._yearCount = count;
    }

    /**
     * 设置日期按钮显示与隐藏<p/>
     *
     * @param visibility 选项<p/>
     *                   (View.VISIBLE)<p/>
     *                   (View.INVISIBLE)<p/>
     *                   (View.GONE)<p/>
     */
    public void setButtonVisibility(int visibility) {
        super.setEndImageVisibility(visibility);
    }

    /**
     * 设置日期格式化对象<p/>
     *
     * @param format 日期格式化对象<p/>
     *               (参见: DateFormat)<p/>
     */
    public void setDateFormat(DateFormat format) {
        this._format = format;
    }

    /**
     * 设置日期，按照当前类型格式化日期<p/>
     *
     * @param date :日期<p/>
     */
    public void setDate(Date date) {
        try {
            if (null != date) {
                // Type 0 gives the date only, 1 adds hours and minutes, and any other value adds
                // seconds. A null date leaves the text as it is.
                DateFormat format = (0 == this._type) ? (new SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()))
                        : ((1 == this._type) ? (new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm", Locale.getDefault()))
                        : (new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.getDefault())));
                super.setText(format.format(date));
            }
        } catch (Exception err) {
        } finally {
        }
    }

    /**
     * 获取日期，并按照之前指定的日期格式进行反格式化返回日期字符串<p/>
     *
     * @return 日期字符串
     */
    public String getDate() {
        try {
            String mTime = super.getText().toString();
            // With a DateFormat set, the text is parsed and formatted again with it, and a parse
            // failure makes the method return null. Without one, or with empty text, the raw text
            // is returned.
            if (null != mTime && !"".equals(mTime) && null != this._format) {
                return this._format.format(_format.parse(mTime));
            }
            return mTime;
        } catch (Exception err) {
        } finally {
        }
        return null;
    }

    /**
     * 设置时间改变事件<p/>
     */
    public void setOnLDateTimePickDialogViewDateChangeListener(OnLDateTimePickDialogViewDateChangeListener listener) {
        this._datechangeListener = listener;
    }

    public void setMinuteSpans(int spans) {
        // Only steps from 1 to 59 that divide 60 evenly are kept. For example, 15 is stored, but 7
        // is not because 60 % 7 is 4; a rejected value leaves the previous step in place.
        if (0 < spans && 60 > spans)// 0-60
        {
            if (0 == (60 % spans)) {
                this._mspan = spans;
            }
        }
    }

    public void setSecondSpans(int spans) {
        if (0 < spans && 60 > spans)
        {
            if (0 == (60 % spans)) {
                this._sspan = spans;
            }
        }
    }

    @Override
    public void OnDestroy() {
        // Unregisters the button listener and drops the dialog and other references before the
        // base cleanup runs.
        this.regEvent(false);
        this._datechangeListener = null;
        this._dialog = null;
        this._context = null;
        this._format = null;
        super.OnDestroy();
    }

    @Override
    public void onLInputViewButtonClick(View view) {

        // The dialog is created once and cached. Calls to setType, setYearCount, the span setters
        // or setDialogTitleVisibility made after the first click do not reach it until OnDestroy
        // clears it.
        if (null == this._dialog) {
            this._dialog = new LDateTimeDialog(this._context,
                    this._type,
                    this._dateTitleType,
                    this._yearCount,
                    this._mspan,
                    this._sspan);
            if (null != this._dialog) {
                this._dialog.setTitleVisibility(this._dialogTitleVisibility);
                this._dialog.setOnLDateTimeDialogFinishListener(this);
            }
        }

        // Nothing happens while the dialog is already open. The current text takes precedence over
        // the default time; with neither, the dialog keeps whatever value it had.
        if (null != this._dialog && !this._dialog.isShowing()) {
            if (super.getText().length() > 0) {
                this._dialog.setValue(super.getText().toString());
            } else if (!TextUtils.isEmpty(this._defaulttime)) {
                this._dialog.setValue(this._defaulttime);
            }

            this._dialog.show();
        }
    }

    @Override
    public void onLDateTimeDialogFinish(String date) {
        try {
            // 按指定的格式转换日期
            if (null != date && !"".equals(date)) {
                if (null != this._format) {
                    // The listener below still receives the dialog's unformatted string. If
                    // parsing throws, the text stays unchanged and the listener is skipped.
                    super.setText(this._format.format(_format.parse(date)));
                } else {
                    super.setText(date);
                }
            }

            // Also called for an empty or null result, which leaves the text unchanged.
            if (null != this._datechangeListener) {
                this._datechangeListener.onLDateTimePickDialogViewDateChange(this, date);
            }
        } catch (Exception err) {
        } finally {
        }
    }

    private void init() {
        try {
            this._density = FrameworkManager.getInstance().getDensity();
            super.setEndImage(R.drawable.quarador_datetime);
            super.setEndImageVisibility(View.VISIBLE);
            super.setEndTextVisibility(View.GONE);
            super.setSingleLine();
            super.setCacheEnable(false);
            // Registers this view as the button listener, so clicks on the end image reach
            // onLInputViewButtonClick.
            this.regEvent(true);
        } catch (Exception err) {
        } finally {
        }
    }

    private void regEvent(boolean bool) {
        super.setOnLInputViewButtonClickListener(bool ? this : null);
    }

    private Context _context = null;
    private float _density = 1;
    private int _type = 0;
    private int _yearCount = 20;
    private DateFormat _format = null;
    private LDateTimeDialog _dialog = null;
    private OnLDateTimePickDialogViewDateChangeListener _datechangeListener = null;
    /**
     * Minute and second steps, 1 by default. The setters keep them between 1 and 59 and dividing
     * 60.
     */
    private int _mspan = 1, _sspan = 1;
    private int _dialogTitleVisibility = View.GONE;
    private int _dateTitleType = 1;// 日期对话框标题栏的时间格式
    private String _defaulttime = null;
}
