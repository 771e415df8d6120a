/*
 * An abstract base for page views on top of LFView. It gives LFView's init, refresh, timed refresh
 * and OnDestroy hooks empty bodies. It also declares create, start, stop and destroy callbacks
 * that subclasses must supply.
 */
package com.quarador.android.widget.lviewpage;

import android.content.Context;
import android.view.View;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;

public abstract class FragmentView extends LFView
{
	public FragmentView(Context context) 
	{
		super(context);
	}
	
	@Override
	public void init() 
	{
		
	}
	
	@Override
	public void refresh() 
	{
		
	}
	
	@Override
	public void refreshByTime() 
	{
		
	}
	
	public void setLevel(int level)
	{
		super.setFormLevel(level);
	}
	
	/**
	 * This LFView override is separate from the abstract onDestroy below.
	 */
	@Override
	public void OnDestroy() 
	{
		
	}
	
	public abstract void onCreate();
	
	public abstract View onCreateView(Context context);
	
	public abstract void onDestroy();
	
	public abstract void onDestroyView();
	
	public abstract void onStart();
	
	public abstract void onStop();
	
	@Override
	public FormParameter getFormParameter()
	{
		// Settings with no title and a width and height of -1.
		FormParameter fp = new FormParameter();
		fp.setShowtitle(false);
		fp.setWidth(-1);
		fp.setHeight(-1);
		return fp;
	}
	
	@Override
	public View getView()
	{
		// Returns no view; onCreateView is the declared way to get one.
		return null;
	}
}
