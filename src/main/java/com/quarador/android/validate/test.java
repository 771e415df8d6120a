/*
 * Runs a one-off check when initialised: init builds an LValidateHelper from the stored context,
 * passes a fixed string to CheckIDCard, logs "ok" or the helper's error text, then calls
 * OnDestroy. The view and form overrides return null.
 */
package com.quarador.android.validate;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;

public class test extends LFView
{	
	private Context _context = null;
	
	public test(Context context)
	{
		super(context);
		
		_context = context;
	}
	
	/**
	 * Runs an ID card number check and logs the result.
	 */
	@Override
	public void init()
	{
		LValidateHelper helper = new LValidateHelper(_context);
		
		if(helper.CheckIDCard("\u8eab\u4efd\u8bc1\u53f7"))
		{
			Log.e("test", "ok");
		}
		else
		{
			Log.e("test", helper.getErrorInfo());
		}
		
		// Called only after getErrorInfo has been read on the failure path.
		helper.OnDestroy();		
	}

	@Override
	public void refresh()
	{
		
	}

	@Override
	public void refreshByTime()
	{
		
	}

	@Override
	public View getView()
	{
		return null;
	}

	@Override
	public FormParameter getFormParameter()
	{
		return null;
	}
}
