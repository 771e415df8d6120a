/*
 * Setters for a task's progress, name and id, returning nothing.
 */
package com.quarador.android;

public interface ILTask {
    void setProgress(int progress);
    void setName(String name);
    void setID(String Id);
}
