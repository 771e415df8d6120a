/*
 * Builds the overlay shown on a checked image cell: a translucent tinted fill with a white
 * checkmark centred on it.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.charts.LCheckmarkView;

public class LFileChooserCheckedView extends LinearLayout
{
	private Context _context = null;
	private float _density = 1;
	private LCheckmarkView _checkmarkview = null;

	public LFileChooserCheckedView(Context context)
	{
		super(context);
		_context = context;
		init();
	}

	private void init()
	{
		try
		{
			setGravity(Gravity.CENTER);
			_density = FrameworkManager.getInstance().getDensity();
			
			// Both gradient stops are the same color, so the result is a solid fill. An alpha of
			// 100 out of 255 lets the image show through.
			Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { Color.parseColor("#1ca8c0"), Color.parseColor("#1ca8c0") });
			drawable.setAlpha(100);
			setBackground(drawable);
			
			if (_context != null)
			{
				_checkmarkview = new LCheckmarkView(_context);
				if (_checkmarkview != null)
				{
					_checkmarkview.setAlpha(1.0f);
					_checkmarkview.setStrokeWidth(3.0f);
					_checkmarkview.setColor(Color.WHITE);
					// The checkmark is a fixed 36 by 30 dp, centred by the gravity set above.
					addView(_checkmarkview, new LayoutParams((int) (36 * _density), (int) (30 * _density)));
				}
			}
		} catch (Exception e)
		{

		} finally
		{

		}
	}
}
