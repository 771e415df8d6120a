/*
 * Callbacks that camera controls raise toward their host; the shutter count-down view calls
 * onTakePicture.
 */
package com.quarador.android.widget;

import android.view.View;

public interface LCamera2InnerListener
{
    void onClose(View view);

    void onTakePicture(View view);

    void onConfirm(View view);

    void onShutterEnable(boolean enable);

    void onShowPreview(View view);
}
