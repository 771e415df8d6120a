/*
 * Wraps one LTaskView in a fixed-size bordered panel and offers it as a centered, wrap-content
 * form through the LFView methods. init builds the view tree. Until init runs, getView returns
 * null, and the time, step, progress and name calls have no taskView to forward to, so they change
 * nothing on screen. After init, each of those calls passes straight through to the single
 * LTaskView, which does its own drawing and timing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;

public class LTaskForm extends LFView implements ILFMsgListener {

    private LinearLayout	container	= null;
    private LTaskView	    taskView		= null;
    private String	        taskName		= null;
    private String	        taskId		    = null;

    public LTaskForm(Context context) {
        super(context);
        // Passes true to setModalFrom and registers this instance through addILFMsgListener, so
        // its own onLFMsg is the listener added here.
        this.setModalFrom(true);
        this.addILFMsgListener(this);
    }

    public void startTime() {
        if (taskView != null) {
            taskView.startTime();
        }
    }

    public void stopTime() {
        if (taskView != null) {
            taskView.stopTime();
        }
    }

    public void setID(String id) {
        taskId = id;
    }

    public String getID() {
        return taskId;
    }

    /**
     * The name is stored even before init, but init never copies taskName into the new LTaskView,
     * so only names set after init reach the drawn title.
     */
    public void setName(String name) {
        taskName = name;
        if (taskView != null) {
            taskView.setName(name);
        }
    }

    public String getName() {
        return taskName;
    }

    public void setStep(String tip) {
        if (taskView != null) {
            taskView.setStep(tip);
        }
    }

    public void setProgress(int progress) {
        if (taskView != null) {
            taskView.setProgress(progress);
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refreshByTime() {
    }

    @Override
    public FormParameter getFormParameter() {
        try {
            FormParameter parameter = new FormParameter();
            // Both dimensions wrap content, so the form takes its size from the fixed 300 by 90 dp
            // panel built in init, and center gravity is requested for it.
            parameter.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            parameter.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            parameter.setGravity(Gravity.CENTER);
            return parameter;
        } catch (Exception e) {
            return null;
        } finally {
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void init() {
        try {
            container = new LinearLayout(getContext());
            if (container != null) {
                container.setOrientation(LinearLayout.VERTICAL);

                LBorderLinearLayout lay = new LBorderLinearLayout(getContext());
                // Sizes are dp values scaled by density: at density 2.0 the panel is 600 by 180 px
                // and the padding set below is 10 px on each side.
                lay.setLayoutParams(new LinearLayout.LayoutParams((int) (300 * getDensity()), (int) (90 * getDensity())));
                lay.setOrientation(LinearLayout.VERTICAL);
                lay.setFilletRadius(2.0f);
                lay.setBorderColor(Color.parseColor("#EFEFEF"));
                lay.setPadding((int) (5 * getDensity()), (int) (5 * getDensity()), (int) (5 * getDensity()), (int) (5 * getDensity()));
                container.addView(lay);
                taskView = new LTaskView(getContext());
                // The task view is the panel's only child and fills the space left inside the
                // padding.
                if (taskView != null) {
                    lay.addView(taskView);
                }
            }
        } catch (Exception e) {

        } finally {
        }
    }

    @Override
    public Object onLFMsg(int type, Object... obj) {
        Object retObj = null;
        // Message type -10 is answered with Boolean false; every other type yields null.
        if (type == -10) {
            retObj = false;
        }

        return retObj;
    }
}
