/*
 * Contract between a file list and the form hosting it: the title and up-button visibility for the
 * folder shown, plus add and remove calls carrying each row's view and path.
 */
package com.quarador.android.widget;

import android.view.View;

/**
 * What the file list adapter asks of its form: the title and the "up" button for the folder shown,
 * and the files checked or unchecked in its rows.
 */
public interface LFileChooserFileListControl
{
	void setTitle(String text);

	void setUPVisibility(int visibility);

	void addItem(View view, String path);

	void removeItem(View view, String path);
}
