/*
 * Callbacks for face-login verification results and initialization completion.
 */
package com.quarador.android.facelogin;

public interface ILFaceLoginListener {
    void onLFaceLoginFinish(int state);
    void onLFaceLoginInitFinish(int state);
}
