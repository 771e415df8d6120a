/*
 * Login verification step that draws into a given layout, takes credentials and a listener, and
 * can be shown or stopped.
 */
package com.quarador.android;

import android.widget.LinearLayout;

public interface ILoginVerify {
    String getName();
    void setListener(ILoginVerifyListener listener);
    void setBodyView(LinearLayout bodyView);
    void showVerify();
    boolean getEnable();
    long getWaitTime();
    void setUserInfo(String userName,String pwd,boolean isAuto,boolean isSave);
    void stop();
}
