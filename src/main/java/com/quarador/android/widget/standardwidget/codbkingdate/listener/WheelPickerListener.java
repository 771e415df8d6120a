/*
 * Callback interface through which a caller is handed a selection as a DateType together with a
 * DateBean.
 */
package com.quarador.android.widget.standardwidget.codbkingdate.listener;

import com.quarador.android.widget.standardwidget.codbkingdate.bean.DateBean;
import com.quarador.android.widget.standardwidget.codbkingdate.bean.DateType;

public interface WheelPickerListener {
	
	public void onSelect(DateType type, DateBean bean);
	
}
