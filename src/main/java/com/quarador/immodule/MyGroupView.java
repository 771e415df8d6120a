/*
 * Shows the group list inside the host app's LFView framework. init builds a vertical layout with
 * a fixed title bar, puts a RoomFragment below it, and getView hands that layout to the framework.
 * getView returns null until init has run, and the refresh hooks do nothing.
 */
package com.quarador.immodule;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.sk.weichat.ui.groupchat.RoomFragment;

/**
 * 我的群组
 */
public class MyGroupView extends LFView{
	private LinearLayout bodyView;
	private Context mContext;
	
	public MyGroupView(Context context){
		super(context);
		mContext = context;
	}

	@Override
	public void refreshByTime() {
		
	}

	@Override
	public View getView() {
		return bodyView;
	}

	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	@Override
	public void init() {
		
		bodyView = new LinearLayout(mContext);
		bodyView.setOrientation(LinearLayout.VERTICAL);
		// A generated id is needed because the fragment transaction below finds its container by
		// view id.
		bodyView.setId(Util.generateViewId());
		
		TextView titleView = new TextView(mContext);
		titleView.setGravity(Gravity.CENTER);
		titleView.setBackgroundColor(Color.parseColor("#2296E7"));
		titleView.setText("我的群组");
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(UIManager.getInstance().FontSize15);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.
				LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 44));
		bodyView.addView(titleView,lp);
		
		// The context must be an Activity, or the cast throws. commit only schedules the replace,
		// so bodyView has to be in the activity's view hierarchy by the time it runs.
		FragmentManager fManager = ((Activity)mContext).getFragmentManager();
		FragmentTransaction fTransaction = fManager.beginTransaction();
		RoomFragment roomFragment  = new RoomFragment();
		fTransaction.replace(bodyView.getId(), roomFragment);
		fTransaction.commit();
	}

	@Override
	public void refresh() {
		
	}	
}
