/*
 * Shows a modal password-confirmation card with a masked field, a red tip line and a confirm
 * button. It checks the typed text against the password that FrameworkManager stores for the
 * current Global user flag, and reports a match to an IPasswordConfirmListener. A click on the
 * button runs check(). A match closes the form and then calls the listener. A mismatch posts
 * delayed messages to a Handler whose callback is this object, and handleMessage turns them into
 * clearing the tip (what 0) or closing the form (what 1). _times counts failed attempts across
 * clicks, and only refresh() sets it back to zero.
 */
package com.quarador.android.password;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LInputView;

/**
 * 类描述：密码确认窗口
 */
public class LPasswordConfirmForm extends LFView implements View.OnClickListener, Handler.Callback
{
    // 根view
    private LinearLayout _view = null;
    // 密码输入
    private LInputView _pwdview = null;
    // 提示信息
    private TextView _errortext = null;
    // 异步任务
    private Handler _handler = null;
    // 错误次数
    private int _times = 0;
    // 监听
    private IPasswordConfirmListener _listener = null;

    public LPasswordConfirmForm(Context context)
    {
        // The Handler created below takes this object as its Callback and binds to the Looper of
        // the constructing thread, so the form must be built on a thread that has one, normally
        // the UI thread.
        super(context);
        setModalFrom(true);
        setCloseFormOnOutsideClick(true);
        _handler = new Handler(this);
    }

    /***************************************
     * 函数介绍：信息显示 返回类型：void 参数说明：@param tips
     ***************************************/
    private void showTips(String tips)
    {
        // A null tips value empties the label, which is how handleMessage clears an old error.
        try
        {
            if (null != _errortext)
            {
                _errortext.setText(tips);
            }
        }
        catch (Exception e)
        {

        }
    }

    /***************************************
     * 函数介绍：信息检查 返回类型：boolean 参数说明：@return
     ***************************************/
    private boolean check()
    {
        // Returns true only when the field is non-empty, a user flag is set, a stored password
        // exists for that flag, and the typed text equals it exactly, with no trimming. An empty
        // field returns false without counting an attempt. Every other false path falls through to
        // the attempt counter below, including the case with no user flag, where no tip is shown
        // but the click still counts.
        try
        {
            if (null != _pwdview)
            {
                if (_pwdview.getText().length() <= 0)
                {
                    showTips("请输入密码");
                    return false;
                }
                // 判断是否登录
                if (!TextUtils.isEmpty(Global.getInstance().getUserflag()))
                {
                    // The stored password is fetched on every click rather than cached, so a
                    // change made elsewhere is picked up on the next attempt.
                    String pwd = FrameworkManager.getInstance().getPassword(getContext(), Global.getInstance().getUserflag());
                    if (!TextUtils.isEmpty(pwd))
                    {
                        // 比较
                        if (pwd.equals(_pwdview.getText().toString()))
                        {
                            return true;
                        }
                        else
                        {
                            showTips("密码错误");
                            if (null != _handler)
                            {
                                // Message 0 clears the error tip after 2 seconds, and the form
                                // stays open for another try.
                                _handler.sendEmptyMessageDelayed(0, 2000);
                            }
                        }
                    }
                    else
                    {
                        showTips("无法确认密码，请重新登录");
                        if (null != _handler)
                        {
                            // Message 1 closes the form after 2 seconds, leaving time to read the
                            // tip, because without a stored password no entry can ever match.
                            _handler.sendEmptyMessageDelayed(1, 2000);
                        }
                    }
                }
            }
            // 累计错误次数，三次后关闭窗口
            _times++;
            // Example: three wrong entries take _times from 0 to 1, 2 and 3. On the third click
            // the condition holds, the tip is set again and a close is posted for 500 ms later.
            // The 2-second clear queued by that same click is still pending, but the form is
            // already closing by then.
            if (3 <= _times)
            {
                showTips("密码错误");
                if (null != _handler)
                {
                    _handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
        catch (Exception e)
        {

        }
        // Every failure, and any exception thrown above, ends here with false.
        return false;
    }

    /***************************************
     * 函数介绍：确认监听 返回类型：void 参数说明：@param listener
     ***************************************/
    public void setListener(IPasswordConfirmListener listener)
    {
        // The listener may stay null, in which case a successful confirmation only closes the
        // form.
        _listener = listener;
    }

    @Override
    public FormParameter getFormParameter()
    {
        try
        {
            // The form wraps its content and is centred. The card's actual width, 280 dp, is set
            // in init().
            FormParameter params = new FormParameter();
            params.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setGravity(Gravity.CENTER);
            return params;
        }
        catch (Exception e)
        {
        }
        // null is returned only if building the parameters throws.
        return null;
    }

    @Override
    public View getView()
    {
        // This stays null until init() has built the view tree.
        return _view;
    }

    @Override
    public void init()
    {
        // Builds the tree _view, then a bordered card, then a title bar and a content column that
        // holds the field, the tip and the button. Sizes are dp values multiplied by getDensity();
        // for example, the card width of 280 at density 2.0 is 560 pixels.
        try
        {
            // 根view
            _view = new LinearLayout(getContext());
            if (null != _view)
            {
                _view.setOrientation(LinearLayout.VERTICAL);
                // 边框
                LBorderLinearLayout borderline = new LBorderLinearLayout(getContext());
                if (null != borderline)
                {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            (int) (280 * getDensity()),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    borderline.setLayoutParams(params);
                    borderline.setOrientation(LinearLayout.VERTICAL);
                    borderline.setGravity(Gravity.CENTER);
                    borderline.setFilletRadius(2);
                    borderline.setBorderColor(Color.parseColor("#EFEFEF"));
                    borderline.setPadding((int) (10 * getDensity()), 0, (int) (10 * getDensity()), 0);
                    _view.addView(borderline);

                    // 标题栏
                    LBorderLinearLayout titlelayout = new LBorderLinearLayout(getContext());
                    if (null != titlelayout)
                    {
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        titlelayout.setLayoutParams(params1);
                        titlelayout.setPadding(0, (int) (10 * getDensity()),
                                0, (int) (10 * getDensity()));
                        titlelayout.setGravity(Gravity.CENTER_VERTICAL);
                        titlelayout.setBorderVisibility(false, false,
                                false, true);
                        titlelayout.setBorderColor(Color
                                .parseColor("#EFEFEF"));
                        borderline.addView(titlelayout);
                        // 标题
                        TextView titletext = new TextView(getContext());
                        if (null != titletext)
                        {
                            titletext.setTextSize(UIManager.getInstance().FontSize18);
                            titletext.setTextColor(Color.parseColor("#333333"));
                            titletext.setText("密码确认");
                            titlelayout.addView(titletext);
                        }
                    }

                    // 内容主体
                    LinearLayout contentline = new LinearLayout(getContext());
                    if (null != contentline)
                    {
                        LinearLayout.LayoutParams contentline_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        contentline.setLayoutParams(contentline_params);
                        contentline.setPadding((int) (20 * getDensity()),
                                0, (int) (20 * getDensity()),
                                (int) (10 * getDensity()));
                        contentline.setOrientation(LinearLayout.VERTICAL);
                        contentline.setGravity(Gravity.CENTER);
                        borderline.addView(contentline);

                        // 密码输入
                        _pwdview = new LInputView(getContext());
                        if (null != _pwdview)
                        {
                            LinearLayout.LayoutParams pwdview_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * getDensity()));
                            pwdview_params.setMargins(0, (int) (20 * getDensity()), 0, 0);
                            _pwdview.setLayoutParams(pwdview_params);
                            // The text class combined with the password variation makes the field
                            // mask the typed characters.
                            _pwdview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            _pwdview.setBorderVisibility(false, false, false, true);
                            _pwdview.setStrokeWidth(0.8f);
                            _pwdview.setBorderColor(Color.rgb(233, 233, 233));
                            _pwdview.setTextSize(UIManager.getInstance().FontSize13);
                            _pwdview.setTitleTextColor(Color.parseColor("#666666"));
                            _pwdview.setHint("请输入密码");
                            contentline.addView(_pwdview);
                        }

                        // 错误信息
                        _errortext = new TextView(getContext());
                        if (null != _errortext)
                        {
                            LinearLayout.LayoutParams error_params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            error_params.setMargins(0, (int) (20 * getDensity()), 0, 0);
                            _errortext.setLayoutParams(error_params);
                            _errortext.setTextSize(UIManager.getInstance().FontSize15);
                            _errortext.setTextColor(Color.RED);
                            _errortext.setGravity(Gravity.CENTER);
                            contentline.addView(_errortext);
                        }

                        // 确认按钮
                        LBorderLinearLayout sureline = new LBorderLinearLayout(getContext());
                        if (null != sureline)
                        {
                            LinearLayout.LayoutParams sureline_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    (int) (40 * getDensity()));
                            sureline_params.setMargins(0, (int) (20 * getDensity()), 0, 0);
                            sureline.setLayoutParams(sureline_params);
                            sureline.setFilletRadius(2);
                            sureline.setGravity(Gravity.CENTER);
                            sureline.setBorderColor(Color.parseColor("#2296e7"));
                            sureline.setBackgroundColor(Color.parseColor("#2296e7"));
                            // This is the only view that registers the form as its click listener,
                            // which is why onClick does not look at which view was clicked.
                            sureline.setOnClickListener(this);
                            contentline.addView(sureline);
                            // 文字
                            TextView suretext = new TextView(getContext());
                            if (null != suretext)
                            {
                                suretext.setText("确定");
                                suretext.setTextSize(UIManager.getInstance().FontSize16);
                                suretext.setTextColor(Color.WHITE);
                                sureline.addView(suretext);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void refresh()
    {
        // Only the attempt counter is reset here; the typed text and any tip stay as they were.
        _times = 0;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // closeForm runs before the callback, so the listener is notified after the form has
            // started closing.
            if (check())
            {
                // 关闭窗口
                closeForm();
                // 回调
                if (null != _listener)
                {
                    // 1 is the only result code this form ever reports.
                    _listener.onPasswordConfirmFinish(1);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The form does no periodic work.
     */
    @Override
    public void refreshByTime()
    {

    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Only what 0 (clear the tip) and what 1 (close) are acted on; other values are ignored.
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        if (null != msg)
        {
            try
            {
                if (0 == msg.what)
                {
                    showTips(null);
                }
                else if (1 == msg.what)
                {
                    // 关闭窗口
                    closeForm();
                }
            }
            catch (Exception e)
            {

            }
        }
        return false;
    }
}
