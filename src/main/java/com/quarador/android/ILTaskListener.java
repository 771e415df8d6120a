/*
 * Callbacks for one task finishing with a message, and for all finishing.
 */
package com.quarador.android;

public interface ILTaskListener {
    void onLTaskFinish(String taskId,String errMsg);
    void onLTasksFinish();
}
