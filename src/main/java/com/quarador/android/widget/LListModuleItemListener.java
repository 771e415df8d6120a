/*
 * Callback for taps on a row's icons, given the row view, an action tag and the row's bean.
 */
package com.quarador.android.widget;

import android.view.View;

import com.quarador.LEAP.Base.Objects.EntityBean;

public interface LListModuleItemListener
{
	public abstract void onButtonClick(View view, String tag, EntityBean bean);
}
