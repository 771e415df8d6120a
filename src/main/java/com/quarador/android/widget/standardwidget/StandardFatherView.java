/*
 * Base row view that holds the editability flag shared by the standard fields. setOptionAreaName
 * derives that flag from StandardFlowUtil, and each subclass applies it to its own children in
 * setCanEdit.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class StandardFatherView extends LinearLayout {

    /**
     * Defaults to true, so a view that never gets an option area stays editable.
     */
    protected boolean canEdit = true;
    protected String clientName;
    protected String optionAreaName;

    public StandardFatherView(Context context) {
        this(context, null);
    }

    public StandardFatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setOptionAreaName(String optionAreaName) {
        this.canEdit = StandardFlowUtil.getInstance(getContext()).isShow(optionAreaName);
    }

    public abstract boolean getCanEdit();

    public abstract boolean isNull();

    public abstract void setCanEdit(boolean canEdit);
}
