/*
 * A form that shows a full-size LCameraView inside a vertical LinearLayout and relays its outcome.
 * Each setter stores its value in a field and, if the camera view already exists, forwards it at
 * once. init creates the camera view and replays every stored value, so settings may be made
 * before or after init. Close and error callbacks from the camera view close the form. A finish
 * callback also closes it and hands the bitmap and path to the form's own finish listener. The
 * cancel message stops the camera, refresh starts it, and OnDestroy detaches the listeners and
 * destroys the camera view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;

public class LCameraFormView extends LFView implements ILFMsgListener
	,LCameraView.OnLCameraViewCloseListener
	,LCameraView.OnLCameraViewFinishListener
	,LCameraView.OnLCameraViewErrorListener
{
	private Context _context = null;
	private LinearLayout _view = null;
	private LCameraView _cameraview = null;
	private String _cameraviewtipstext = null;
	private int _cameraviewtipsvisibility = View.GONE;
	private int _watermarkvisibility = View.VISIBLE; //水印的可见性
	private String _watermarktext = null;
	private int _watermarktextcolor = Color.rgb(132, 132, 132);
	private float _watermarktextsize = UIManager.getInstance().FontSize18;
	private int _watermarkBordercolor = Color.rgb(132, 132, 132);
	private boolean _watermarktextBorderLeft = true;
	private boolean _watermarktextBorderTop = true;
	private boolean _watermarktextBorderRight = true;
	private boolean _watermarktextBorderBottom = true;
	private Bitmap _watermarkbitmap = null; //水印的位图
	/**
	 * Always sent together with _autoremove through a single setToFile call.
	 */
	private boolean _tofile = false;
	private boolean _autoremove = true;
	private int _pictureWidth = 0;
	private int _pictureHeight = 0;
	/**
	 * −1 means no quality has been chosen; only values from 1 to 100 ever replace it.
	 */
	private int _quality = -1;
	private int _pixelformat = ImageFormat.JPEG;
	private OnLCameraFormViewFinishListener _finishListener = null;
	
	public LCameraFormView(Context context)
	{
		super(context);
		_context = context;
	}
	
	private void regEvent(boolean value)
	{
		try
		{
			addILFMsgListener(this);
			
			if (_cameraview != null)
			{
				// With false these become null, so later camera callbacks no longer reach this
				// form.
				_cameraview.setOnLCameraViewErrorListener(value ? this : null);
				_cameraview.setOnLCameraViewCloseListener(value ? this : null);
				_cameraview.setOnLCameraViewFinishListener(value ? this : null);
			}

		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	public void setOnLCameraFormViewFinishListener(OnLCameraFormViewFinishListener listener)
	{
		_finishListener = listener;
	}
	
	public void setPixelformat(int pixelformat)
	{
		_pixelformat = pixelformat;
		if (_cameraview != null)
		{
			_cameraview.setPixelformat(_pixelformat);
		}
	}
	
	public void setQuality(int value)
	{
		// An out-of-range value such as 0 or 101 keeps the previous quality, and that stored value
		// is still re-sent to the camera view.
		if (value > 0 && 100 >= value)
		{
			_quality = value;
		}
		if (_cameraview != null)
		{
			_cameraview.setQuality(_quality);
		}
	}
	
	public void setToFile(boolean tofile, boolean autoremove)
	{
		_tofile = tofile;
		_autoremove = autoremove;
		if (_cameraview != null)
		{
			_cameraview.setToFile(_tofile, _autoremove);
		}
	}
	
	public void setPictureSize(int pictureWidth, int pictureHeight)
	{
		_pictureWidth = pictureWidth;
		_pictureHeight = pictureHeight;
		if(_cameraview != null)
		{
			_cameraview.setPictureSize(_pictureWidth, _pictureHeight);
		}
	}
	
	public void setWaterMarkVisibility(int visibility)
	{
		_watermarkvisibility = visibility;
		if(_cameraview != null)
		{
			_cameraview.setWaterMarkVisibility(_watermarkvisibility);
		}
	}
	
	public void setWaterMarkTextBorderColor(int color)
	{
		_watermarkBordercolor = color;
		if(_cameraview != null)
		{
			_cameraview.setWaterMarkTextBorderColor(_watermarkBordercolor);
		}
	}
	
	public void setWaterMarkTextBorderVisibility(boolean left, boolean top,boolean right, boolean bootom)
	{
		// These four flags are not forwarded here; they reach the camera view only when init runs.
		_watermarktextBorderLeft = left;
		_watermarktextBorderTop= top;
		_watermarktextBorderRight= right;
		_watermarktextBorderBottom = bootom;
	}

	public void setWaterMarkText(String text)
	{
		_watermarktext = text;
		if(_cameraview != null)
		{
			_cameraview.setWaterMarkText(_watermarktext);
		}
	}
	
	public void setWaterMarkTextColor(int color)
	{
		_watermarktextcolor = color;
		if(_cameraview != null)
		{
			_cameraview.setWaterMarkTextColor(_watermarktextcolor);
		}
	}
	
	public void setWaterMarkTextFontSize(float fontsize)
	{
		_watermarktextsize = fontsize;
		if(_cameraview != null)
		{
			_cameraview.setWaterMarkTextFontSize(_watermarktextsize);
		}
	}
	
	public void setWaterMarkBitmap(Bitmap bitmap)
	{
		_watermarkbitmap = bitmap;
		if(_cameraview != null)
		{
			_cameraview.setWaterMarkBitmap(_watermarkbitmap);
		}
	}
	
	public void setTipsText(String text)
	{
		_cameraviewtipstext = text;
		if(_cameraview != null)
		{
			_cameraview.setTipsText(_cameraviewtipstext);
		}
	}
	
	public void setTipsVisibility(int visibility)
	{
		_cameraviewtipsvisibility = visibility;
		if(_cameraview != null)
		{
			_cameraview.setTipsVisibility(_cameraviewtipsvisibility);
		}
	}
	
	@Override
	public void init()
	{
		try
		{
			if(_context != null)
			{
				_view = new LinearLayout(_context);
				if(_view != null)
				{
					_view.setOrientation(LinearLayout.VERTICAL);
					_cameraview = new LCameraView(_context);
					if(_cameraview != null)
					{
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						_cameraview.setLayoutParams(lp);
						// Replays every stored setting so that values set before init take effect.
						_cameraview.setQuality(_quality);
						_cameraview.setPixelformat(_pixelformat);
						_cameraview.setToFile(_tofile, _autoremove);
						_cameraview.setPictureSize(_pictureWidth, _pictureHeight);
						_cameraview.setTipsText(_cameraviewtipstext);
						_cameraview.setTipsVisibility(_cameraviewtipsvisibility);
						_cameraview.setWaterMarkVisibility(_watermarkvisibility);
						_cameraview.setWaterMarkBitmap(_watermarkbitmap);
						_cameraview.setWaterMarkText(_watermarktext);
						_cameraview.setWaterMarkTextBorderColor(_watermarkBordercolor);
						_cameraview.setWaterMarkTextBorderVisibility(_watermarktextBorderLeft, _watermarktextBorderTop, _watermarktextBorderRight,_watermarktextBorderBottom);
						_cameraview.setWaterMarkTextColor(_watermarktextcolor);
						_cameraview.setWaterMarkTextFontSize(_watermarktextsize);
						_view.addView(_cameraview);
					}
				}
			}
			// Runs after the camera view is created, so its listeners can be attached; if the
			// context is null, only the message listener is added.
			regEvent(true);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
		
	@Override
	public void OnDestroy()
	{
		// Detaches the listeners first, so that destroying the camera view cannot call back into
		// this form.
		regEvent(false);
		if(_cameraview != null)
		{
			_cameraview.OnDestroy();
			_cameraview = null;
		}
		_view = null;
		super.OnDestroy();
	}
	 
	@Override
	public void refresh()
	{
		if(_cameraview != null)
		{
			// Refreshing the form starts or restarts the camera.
			_cameraview.start();
		}
	}
	
	@Override
	public void refreshByTime()
	{
	}

	@Override
	public View getView()
	{
		return _view;
	}
	
	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter fp = new FormParameter();
			// Returns null only if building the parameter throws.
			fp.setWidth(-1);
			fp.setHeight(-1);
			return fp;
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	@Override
	public Object onLFMsg(int msgID, Object... objects)
	{
		// Only message −10 is handled; every message returns null.
		switch (msgID)
		{
			// cancel message: stop the camera
			case -10:
			{
				if(_cameraview != null)
				{
					_cameraview.stop();
				}
			}
				break;
		}
		return null;
	}

	@Override
	public void onLCameraViewFinish(Bitmap _bitmap, String _path)
	{
		try
		{
			// The form is closed before the result is passed on.
			closeForm();
			if(_finishListener != null)
			{
				_finishListener.onLCameraFormViewFinish(_bitmap, _path);
			}
			else
			{
				// If no listener takes the bitmap, it is recycled here so its pixel memory is
				// freed.
				if(_bitmap != null)
				{
					_bitmap.recycle();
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
	public void onLCameraViewClose()
	{
		// A close ends the form without calling the finish listener, and so does an error below.
		closeForm();
	}
	
	@Override
	public void onLCameraViewError()
	{
		closeForm();
	}

	
	/**
	 * Receives the captured bitmap and file path after the form has closed; the receiver then owns
	 * the bitmap.
	 */
	public interface OnLCameraFormViewFinishListener
	{
		public void onLCameraFormViewFinish(Bitmap bitmap, String path);
	}

}
