/*
 * Adapts the singleton LFaceLoginHelper to the ILoginVerify contract. The constructor registers
 * this object as the helper's listener and starts initialization, and onLFaceLoginInitFinish later
 * records whether that succeeded. setUserInfo passes the user name to the helper. getEnable offers
 * face login only when that user has a LoginUserInfo row with login type 0 or 3, initialization
 * has succeeded, and the helper reports face login is enabled and a face is registered. showVerify
 * starts verification inside the view given to setBodyView, and onLFaceLoginFinish clears that
 * view and reports the outcome to the ILoginVerifyListener.
 */
package com.quarador.android.facelogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quarador.android.ILoginVerify;
import com.quarador.android.ILoginVerifyListener;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.j256.ormlite.stmt.QueryBuilder;

public class FaceLogin implements ILoginVerify, ILFaceLoginListener {
    private Context _context = null;
    private LinearLayout _body = null;
    private String _username = null;
    private String _userpwd = null;
    private boolean _autologin = false;
    private boolean _lockpwd = false;
    /**
     * Set only by the init callback and true only for state 1, so getEnable returns false until
     * initialization reports success.
     */
    private boolean _initenable = false;
    private ILoginVerifyListener _listener = null;

    public FaceLogin(Context context) {
        _context = context;
        // The listener is registered before init so the init callback reaches this object.
        LFaceLoginHelper.getInstance().setListener(this);
        LFaceLoginHelper.getInstance().init(context);
    }

    public void setBackgroundColor(int startColor, int endColor) {
        LFaceLoginHelper.getInstance().setBackgroundColor(startColor, endColor);
    }

    public void setBackgroundShader(Shader shader) {
        LFaceLoginHelper.getInstance().setBackgroundShader(shader);
    }

    public void setBackground(Bitmap bitmap) {
        LFaceLoginHelper.getInstance().setBackground(bitmap);
    }

    public void setDefaultEnable(boolean status) {
        LFaceLoginHelper.getInstance().setDefaultEnable(status);
    }

    @Override
    public void setUserInfo(String username, String userpwd, boolean lockpwd, boolean autologin) {
        _username = username;
        _userpwd = userpwd;
        _lockpwd = lockpwd;
        _autologin = autologin;
        LFaceLoginHelper.getInstance().setUserName(_username);
    }

    @Override
    public boolean getEnable() {
        boolean _enable = false;
        try {
            //是否启用人脸识别
            //数据库是否存在人脸数据
            //全局配置是否启用
            if (_context != null && !TextUtils.isEmpty(_username)) {
                QueryBuilder builder = LDBHelper.getQueryBuilder(_context, LoginUserInfo.class);
                if (builder != null) {
                    builder.where().eq("userName", _username);
                    LoginUserInfo entity = LDBHelper.queryForFirst(_context, LoginUserInfo.class, builder.prepare());
                    if (entity != null) {
                        // Login types 0 and 3 are the only ones that permit face login here; any
                        // other type leaves the result false even when a face is registered.
                        if ((0 == entity.getLoginType() || 3 == entity.getLoginType()) && _initenable) {
                            if (LFaceLoginHelper.getInstance().getEnable() && LFaceLoginHelper.getInstance().isRegFace()) {
                                _enable = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception err) {

        }
        return _enable;
    }

    @Override
    public void setListener(ILoginVerifyListener listener) {
        _listener = listener;
    }

    @Override
    public void setBodyView(LinearLayout body) {
        _body = body;
        LFaceLoginHelper.getInstance().setBodyView(_body);
    }

    @Override
    public void showVerify() {
        try {
            if (_context != null) {
                LFaceLoginHelper.getInstance().startVerify();
            }
        } catch (Exception err) {

        }
    }

    @Override
    public void onLFaceLoginFinish(int state) {
        // The verification UI is cleared before the listener is told, so the listener may fill the
        // body again.
        if (_body != null) {
            _body.removeAllViews();
        }
        if (null != _listener) {
            // The first argument is always false and the helper's state passes through unchanged;
            // a failure message is sent only for state 0, otherwise the message is null.
            _listener.onLoginVerifyFinish(false, state, ((0 == state) ? "人脸识别失败" : null));
        }
    }

    @Override
    public void onLFaceLoginInitFinish(int state) {
        _initenable = (1 == state) ? true : false;
    }

    @Override
    public void stop() {
        LFaceLoginHelper.getInstance().stop();
    }

    @Override
    public String getName() {
        return "FaceLogin";
    }

    @Override
    public long getWaitTime() {
        return 50;
    }


}
