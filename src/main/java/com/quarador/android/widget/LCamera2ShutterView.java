/*
 * Lays out a horizontal bar of three equal cells: a 60 dp preview thumbnail on the left, the
 * shutter button at 0.68 scale in the middle, and a check icon on the right that starts hidden.
 * Clicks on any of the three go through onClick to the one LCamera2InnerListener, as
 * onShowPreview, onTakePicture or onConfirm. The LCamera2IShutter methods forward bitmap, border,
 * visibility and enable settings to the matching child. Several of them ignore null or
 * non-positive values, which leaves the previous setting in place.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.icon.LCheckIcon;

public class LCamera2ShutterView extends LinearLayout implements LCamera2IShutter, View.OnClickListener
{
	private LCamera2ImageView _imageview = null;
	private LCamera2ShutterIcon _shuttericon = null;
	private LCheckIcon _confirnview = null;
	private LCamera2InnerListener _listener = null;
	/**
	 * Pixels per dp, used to size the preview thumbnail.
	 */
	private float _density = 1.0f;
	
	public LCamera2ShutterView(Context context)
	{
		super(context);
		init();
		// Must run after init, because it attaches this view as the click listener of children
		// that init creates.
		regEvent(true);
	}
	
	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			setGravity(Gravity.CENTER_VERTICAL);
			setOrientation(LinearLayout.HORIZONTAL);
			
			
			//preview imageview
			LinearLayout _preview = new LinearLayout(getContext());
			// Zero width with weight 1 gives each of the three cells an equal share.
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams.weight = 1.0f;
			_preview.setLayoutParams(layoutparams);
			_preview.setGravity(Gravity.CENTER); 
			addView(_preview);
			_imageview = new LCamera2ImageView(getContext());
			if (_imageview != null)
			{
				// A fixed 60 dp square, e.g. 120 × 120 px at density 2.
				LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams((int)(60 * _density), (int)(60 * _density));
				_imageview.setLayoutParams(layoutparams1);
				_preview.addView(_imageview);
			}
			
			//shutter
			LinearLayout _shutter = new LinearLayout(getContext());
			LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams2.weight = 1.0f;
			_shutter.setLayoutParams(layoutparams2);
			_shutter.setGravity(Gravity.CENTER);
			addView(_shutter);
			_shuttericon = new LCamera2ShutterIcon(getContext());
			if (_shuttericon != null)
			{
				// The shutter ends up 80 dp × 0.68 = 54.4 dp across.
				_shuttericon.setScaleSize(0.68f);
				_shutter.addView(_shuttericon);
			}
			
			//confirn
			LinearLayout _confirnlayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutparams3.weight = 1.0f;
			_confirnlayout.setLayoutParams(layoutparams3);
			_confirnlayout.setGravity(Gravity.CENTER);
			addView(_confirnlayout);
			_confirnview = new LCheckIcon(getContext());
			if(_confirnview != null)
			{
				_confirnview.setScaleSize(0.52f);
				_confirnview.setCheckedColor(Color.WHITE);
				_confirnview.setDrawcircle(false);
				// Starts GONE and appears only when setConfirmVisibility makes it visible.
				_confirnview.setVisibility(View.GONE);
				_confirnlayout.addView(_confirnview);
			}
			
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * With true, this view handles clicks on all three children; with false, the listeners are
	 * removed from them.
	 */
	private void regEvent(boolean value)
	{
		try
		{
			if(_shuttericon != null)
			{
				_shuttericon.setOnClickListener(value ? this : null);
			}
			
			if(_imageview != null)
			{
				_imageview.setOnClickListener(value ? this : null);
			}
			
			if(_confirnview != null)
			{
				_confirnview.setOnClickListener(value ? this : null);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	@Override
	public void onClick(View view)
	{
		if(view == null)
		{
			return;
		}
		try
		{
			// The child that was clicked is found by reference; clicks from any other view are
			// ignored.
			if(view == _confirnview)
			{
				// Until setListener has been called, clicks are dropped without any effect.
				if(_listener != null)
				{
					_listener.onConfirm(this);
				}
			}
			else if(view == _imageview)
			{
				if(_listener != null)
				{
					_listener.onShowPreview(this);
				}
			}
			else if(view == _shuttericon)
			{
				if(_listener != null)
				{
					_listener.onTakePicture(this);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	@Override
	public void setBitmap(Bitmap _bitmap)
	{
		try
		{
			// A null bitmap is ignored, so the thumbnail already shown stays in place.
			if (_bitmap != null && _imageview != null)
			{
				_imageview.setBitmap(_bitmap);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	@Override
	public Bitmap getBitmap()
	{
		if(_imageview != null)
		{
			return _imageview.getBitmap();
		}
		return null;
	}

	@Override
	public void setBorder(LCamera2ImageView.Border _border)
	{
		try
		{
			if (_border != null && _imageview != null)
			{
				_imageview.setBorder(_border);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	@Override
	public void setBorderWidth(float _width)
	{
		try
		{
			// A zero or negative width is ignored, as is a non-positive round size below.
			if (_width > 0.0f && _imageview != null)
			{
				_imageview.setBorderWidth(_width);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		
	}
	
	@Override
	public void setBorderColor(int _color)
	{
		try
		{
			// Unlike the other border setters, the colour is forwarded without any check on its
			// value.
			if (_imageview != null)
			{
				_imageview.setBorderColor(_color);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	@Override
	public void setBorderRoundSize(float _size)
	{
		try
		{
			if (_size > 0.0f && _imageview != null)
			{
				_imageview.setBorderRoundSize(_size);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		
	}
	
	@Override
	public void setListener(LCamera2InnerListener _listener)
	{
		// Replaces any earlier listener; passing null stops all click callbacks.
		this._listener = _listener;		
	}
	
	@Override
	public void setPreviewVisibility(int visibility)
	{
		if(_imageview != null)
		{
			_imageview.setVisibility(visibility);
		}
	}
	
	@Override
	public void setShutterEnable(boolean enable)
	{
		if(_shuttericon != null)
		{
			// The icon repaints only if its enabled state actually changes.
			_shuttericon.setEnable(enable);
		}
	}
	
	@Override
	public void setConfirmVisibility(int visibility)
	{
		if(_confirnview != null)
		{
			_confirnview.setVisibility(visibility);
		}
	}
}
