/*
 * Callback telling the listener that face registration has finished.
 */
package com.quarador.android.facelogin;

public interface ILFaceLoginRegListener {
    void onLFaceLoginRegFinish();
}
