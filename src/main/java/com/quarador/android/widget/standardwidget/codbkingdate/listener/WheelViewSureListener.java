/*
 * Callback interface with one no-argument onSure() notification for implementers to handle.
 */
package com.quarador.android.widget.standardwidget.codbkingdate.listener;

public interface WheelViewSureListener {
	public void onSure();
}
