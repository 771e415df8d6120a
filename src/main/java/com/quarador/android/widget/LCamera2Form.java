/*
 * Hosts a full-screen camera view as a form. Setters store each option and forward it to the view
 * if one exists, and init creates the view and pushes all stored values, so options set before
 * init still apply. refresh starts the camera with the chosen lens. View callbacks are relayed to
 * the form listener, and finishing or closing the view also closes the form. Message -10 stops the
 * camera and reports no images.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.view.View;

import com.quarador.android.FormParameter;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;

import java.util.List;

public class LCamera2Form extends LFView implements ILCamera2ViewListener, ILFMsgListener
{
	private LCamera2View						_cameraview 		= null;
    private LCamera2IMask                       _maskview           = null;
	private ILCamera2FormListener				_listener			= null;
	/**
	 * Back lens by default; only used when refresh starts the camera.
	 */
	private	int									_lensFacing			= CameraCharacteristics.LENS_FACING_BACK;
	private int									_maxnumber 			= 4;
	private int									_quality			= 100;
	private	Bitmap.CompressFormat				_format				= null;
	private double								_imageSize			= 0;
	private boolean								_faceenable			= false;
	private	int									_takePictureLater 	= 0;


	public LCamera2Form(Context context)
	{
		super(context);
		addILFMsgListener(this);
	}

	public void setListener(ILCamera2FormListener listener)
	{
		_listener = listener;
	}

	public void setCamera(int lensFacing)
	{
		_lensFacing = lensFacing;
	}

	public void setMask(LCamera2IMask mask)
	{
		_maskview = mask;
	}

	public void setMaxNumber(int max)
	{
		// Values of zero or below are ignored and the previous maximum is kept.
		if(0 < max)
		{
			_maxnumber = max;
			if(null != _cameraview)
			{
				_cameraview.setMaxNumber(_maxnumber);
			}
		}
	}

	public void setQuality(int quality)
	{
		_quality = quality;
		if(null != _cameraview)
		{
			_cameraview.setQuality(quality);
		}
	}

	public void setFormat(Bitmap.CompressFormat format)
	{
		// A null format is ignored here, but init forwards _format even when it is still null.
		if(null != format)
		{
			_format = format;
			if(null != _cameraview)
			{
				_cameraview.setFormat(_format);
			}
		}
	}

	public void setImageSize(double imageSize)
	{
		_imageSize = imageSize;
		if(null != _cameraview)
		{
			_cameraview.setImageSize(imageSize);
		}
	}

	public void setFaceEnable(boolean faceenable)
	{
		_faceenable = faceenable;
		if(null != _cameraview)
		{
			_cameraview.setFaceEnable(faceenable);
		}
	}

	public void setTakePictureLater(int takePictureLater)
	{
		_takePictureLater = takePictureLater;
		if(null != _cameraview)
		{
			_cameraview.setTakePictureLater(takePictureLater);
		}
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter params = new FormParameter();
			params.setWidth(-1);
			params.setHeight(-1);
			return params;
		}
		catch (Exception ex)
		{

		}
		return null;
	}

	@Override
	public View getView()
	{
		return _cameraview;
	}

	@Override
	public void init()
	{
		try
		{
			_cameraview = new LCamera2View(getContext());
			if(null != _cameraview)
			{
                // The mask is only attached when one was set before init; the listener is attached
                // last, after every option.
                if(null != _maskview)
                {
                    _cameraview.setMask(_maskview);
                }
                _cameraview.setTakePictureLater(_takePictureLater);
				_cameraview.setMaxNumber(_maxnumber);
				_cameraview.setFormat(_format);
				_cameraview.setQuality(_quality);
				_cameraview.setImageSize(_imageSize);
				_cameraview.setFaceEnable(_faceenable);
                _cameraview.setListener(this);
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public void OnDestroy()
	{
		if(null != _cameraview)
		{
			// Detaching first means no callback reaches this form while the view is torn down.
			_cameraview.setListener(null);
			_cameraview.OnDestroy();
		}
		super.OnDestroy();
	}

	@Override
	public void refresh()
	{
		try
		{
			if(null != _cameraview)
			{
				// The camera view is given the level one above this form's own.
				_cameraview.setFormLevel(getFormLevel() + 1);
				_cameraview.start(_lensFacing);
			}
		}
		catch (Exception ex)
		{

		}
	}
	@Override
	public void refreshByTime()
	{

	}

	@Override
	public void onLCamera2ViewFinish(View view, List<Bitmap> imgs)
	{
		try
		{
			if(null != _listener)
			{
				// Images go to the listener before the form closes, the reverse of the order used
				// on close.
				_listener.onLCamera2FormFinish(imgs);
			}
			closeForm(false);
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public void onLCamera2ViewClose(View view)
	{
		try
		{
			// A close reports null, so listeners must treat null as cancellation.
			closeForm(false);
			if(null != _listener)
			{
				_listener.onLCamera2FormFinish(null);
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public Object onLFMsg(int msgid, Object... objects)
	{
		if(-10 == msgid)
		{
			// Stops the camera without closing the form, then reports null as a close does.
			if(null != _cameraview)
			{
				_cameraview.stop();
			}
			if(null != _listener)
			{
				_listener.onLCamera2FormFinish(null);
			}
		}
		return null;
	}

    @Override
    public void onLCamera2ViewTakePicture(View view, Bitmap bitmap)
	{
        // Each captured bitmap is passed on as it is and the form stays open.
        if(null != _listener)
		{
			_listener.onLCamera2FormTakePicture(bitmap);
		}
    }
}
