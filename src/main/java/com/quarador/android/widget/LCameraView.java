/*
 * Camera screen on the android.hardware.Camera API. start asks for the camera permission, and
 * onPermissionFinish opens a camera. The preview begins once the camera is open and the
 * SurfaceView's surface exists, whichever comes last, and only then is the shutter enabled. A
 * shutter tap takes one JPEG and releases the camera; onPicture then processes the bitmap and
 * reports it to the finish listener, so another picture needs start again. Failures in opening or
 * previewing release the camera and call the error listener.
 */
package com.quarador.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LPermissionHelper;
import com.quarador.android.UIManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Camera view on the old Camera API: the back camera's preview, a tips line at the top, and a bar
 * with "取消" and the shutter. A picture is turned upright, fitted into the picture size, marked
 * with the watermark (picture and text with its border) when that is visible, written to a file
 * when asked, and handed to the finish listener with its path.
 */
public class LCameraView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener, LPermissionHelper.IPermissionListener
{
	private float _density = 1.0f;
	private SurfaceView _surfaceview = null;
	/**
	 * Set by the surface callbacks. open starts the preview only when this is true, and
	 * surfaceCreated starts it if the camera is already open.
	 */
	private boolean _surfaceready = false;
	private TextView _tipsview = null;
	private TextView _closeview = null;
	private LCamera2ShutterIcon _shutter = null;
	private Camera _camera = null;
	/**
	 * Clockwise degrees between sensor and display; used both for the preview and for turning the
	 * taken picture.
	 */
	private int _rotation = 0;

	private int _pixelformat = ImageFormat.JPEG;
	/**
	 * -1 means unset; only values from 1 to 100 are ever applied.
	 */
	private int _quality = -1;
	private boolean _tofile = false;
	private boolean _autoremove = true;
	private int _pictureWidth = 0;
	private int _pictureHeight = 0;
	private int _watermarkvisibility = View.VISIBLE;
	private String _watermarktext = null;
	private int _watermarktextcolor = Color.GRAY;
	private float _watermarktextsize = 0.0f;
	private int _watermarkbordercolor = Color.GRAY;
	/**
	 * Border edges in the order left, top, right, bottom, the indexes drawWaterMark reads.
	 */
	private boolean[] _watermarkborders = new boolean[]{ true, true, true, true };
	private Bitmap _watermarkbitmap = null;

	private OnLCameraViewCloseListener _closelistener = null;
	private OnLCameraViewFinishListener _finishlistener = null;
	private OnLCameraViewErrorListener _errorlistener = null;

	public interface OnLCameraViewCloseListener
	{
		void onLCameraViewClose();
	}

	public interface OnLCameraViewFinishListener
	{
		void onLCameraViewFinish(Bitmap bitmap, String path);
	}

	public interface OnLCameraViewErrorListener
	{
		void onLCameraViewError();
	}

	public LCameraView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			// The watermark text size is in screen terms; drawWaterMark scales it to the picture.
			_watermarktextsize = UIManager.getInstance().FontSize18;
			setBackgroundColor(Color.BLACK);

			_surfaceview = new SurfaceView(getContext());
			_surfaceview.getHolder().addCallback(this);
			addView(_surfaceview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			_tipsview = new TextView(getContext());
			_tipsview.setTextColor(Color.WHITE);
			_tipsview.setTextSize(UIManager.getInstance().FontSize16);
			_tipsview.setGravity(Gravity.CENTER);
			_tipsview.setBackgroundColor(Color.argb(120, 0, 0, 0));
			_tipsview.setPadding(0, (int)(10 * _density), 0, (int)(10 * _density));
			// Hidden until setTipsVisibility shows it.
			_tipsview.setVisibility(View.GONE);
			addView(_tipsview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

			LinearLayout bar = new LinearLayout(getContext());
			bar.setOrientation(LinearLayout.HORIZONTAL);
			bar.setGravity(Gravity.CENTER_VERTICAL);
			bar.setBackgroundColor(Color.argb(150, 0, 0, 0));
			addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(100 * _density), Gravity.BOTTOM));

			_closeview = new TextView(getContext());
			_closeview.setText("取消");
			_closeview.setTextColor(Color.WHITE);
			_closeview.setTextSize(UIManager.getInstance().FontSize16);
			_closeview.setGravity(Gravity.CENTER);
			bar.addView(_closeview, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

			LinearLayout center = new LinearLayout(getContext());
			center.setGravity(Gravity.CENTER);
			bar.addView(center, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			_shutter = new LCamera2ShutterIcon(getContext());
			_shutter.setScaleSize(0.68f);
			// Disabled until a preview is running, so onClick ignores taps before then.
			_shutter.setEnable(false);
			center.addView(_shutter);

			// An empty third cell of equal weight keeps the shutter centered in the bar.
			bar.addView(new View(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

			_closeview.setOnClickListener(this);
			_shutter.setOnClickListener(this);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setOnLCameraViewCloseListener(OnLCameraViewCloseListener listener)
	{
		_closelistener = listener;
	}

	public void setOnLCameraViewFinishListener(OnLCameraViewFinishListener listener)
	{
		_finishlistener = listener;
	}

	public void setOnLCameraViewErrorListener(OnLCameraViewErrorListener listener)
	{
		_errorlistener = listener;
	}

	public void setPixelformat(int pixelformat)
	{
		_pixelformat = pixelformat;
	}

	/** 1..100 sets the JPEG quality; anything else leaves the camera's own (written files use 100). */
	public void setQuality(int quality)
	{
		_quality = quality;
	}

	/** Pictures are also written to a file: under the app folder's "Camera", or "system/Camera" when not removed automatically. */
	public void setToFile(boolean tofile, boolean autoremove)
	{
		_tofile = tofile;
		_autoremove = autoremove;
	}

	/** The picture is scaled down to fit inside this size (0 keeps the camera's size). */
	public void setPictureSize(int width, int height)
	{
		_pictureWidth = width;
		_pictureHeight = height;
	}

	public void setWaterMarkVisibility(int visibility)
	{
		_watermarkvisibility = visibility;
	}

	public void setWaterMarkTextBorderColor(int color)
	{
		_watermarkbordercolor = color;
	}

	public void setWaterMarkTextBorderVisibility(boolean left, boolean top, boolean right, boolean bottom)
	{
		_watermarkborders = new boolean[]{ left, top, right, bottom };
	}

	public void setWaterMarkText(String text)
	{
		_watermarktext = text;
	}

	public void setWaterMarkTextColor(int color)
	{
		_watermarktextcolor = color;
	}

	public void setWaterMarkTextFontSize(float fontsize)
	{
		_watermarktextsize = fontsize;
	}

	public void setWaterMarkBitmap(Bitmap bitmap)
	{
		_watermarkbitmap = bitmap;
	}

	public void setTipsText(String text)
	{
		if(null != _tipsview)
		{
			_tipsview.setText(text);
		}
	}

	public void setTipsVisibility(int visibility)
	{
		if(null != _tipsview)
		{
			_tipsview.setVisibility(visibility);
		}
	}

	/** Asks for the camera permission, then opens the camera. */
	public void start()
	{
		LPermissionHelper.getInstance().addListener(this);
		LPermissionHelper.getInstance().addPermission(android.Manifest.permission.CAMERA);
		LPermissionHelper.getInstance().requestPermission(getContext());
	}

	@Override
	public void onPermissionFinish()
	{
		LPermissionHelper.getInstance().removeListener(this);
		// open is tried whatever the permission outcome; if the camera cannot be opened, the error
		// listener is called.
		open();
	}

	private void open()
	{
		try
		{
			// An already open camera is kept, so a repeated call only retries the preview.
			if(null == _camera)
			{
				int id = -1;
				Camera.CameraInfo info = new Camera.CameraInfo();
				for(int i = 0; i < Camera.getNumberOfCameras(); i++)
				{
					Camera.getCameraInfo(i, info);
					// Keeps the first camera as a fallback and takes the first back-facing one,
					// stopping there. Cameras [front, back] give id 1, and [front] alone gives id
					// 0.
					if(Camera.CameraInfo.CAMERA_FACING_BACK == info.facing || -1 == id)
					{
						id = i;
						if(Camera.CameraInfo.CAMERA_FACING_BACK == info.facing)
						{
							break;
						}
					}
				}
				if(-1 == id)
				{
					// Having no camera at all goes to the catch, which releases and reports the
					// error.
					throw new RuntimeException("no camera");
				}
				_camera = Camera.open(id);
				Camera.getCameraInfo(id, info);

				// The preview and the picture are turned by the sensor's angle against the display.
				int degrees = 0;
				if(getContext() instanceof Activity)
				{
					// Display rotation is 0-3 in quarter turns, so this gives 0, 90, 180 or 270.
					degrees = 90 * ((Activity)getContext()).getWindowManager().getDefaultDisplay().getRotation();
				}
				// Adding 360 keeps the result non-negative. A sensor at 90 gives 90 on an upright
				// display and 0 on a display turned 90.
				_rotation = (info.orientation - degrees + 360) % 360;
				_camera.setDisplayOrientation(_rotation);

				Camera.Parameters params = _camera.getParameters();
				params.setPictureFormat(_pixelformat);
				if(0 < _quality && 100 >= _quality)
				{
					params.setJpegQuality(_quality);
				}
				_camera.setParameters(params);
			}
			// Without a surface, the preview waits for surfaceCreated.
			if(_surfaceready)
			{
				startPreview();
			}
		}
		catch(Exception e)
		{
			stop();
			if(null != _errorlistener)
			{
				_errorlistener.onLCameraViewError();
			}
		}
		finally
		{
		}
	}

	private void startPreview()
	{
		try
		{
			if(null != _camera)
			{
				_camera.setPreviewDisplay(_surfaceview.getHolder());
				_camera.startPreview();
				// The shutter becomes usable only after the preview has started.
				_shutter.setEnable(true);
			}
		}
		catch(Exception e)
		{
			stop();
			if(null != _errorlistener)
			{
				_errorlistener.onLCameraViewError();
			}
		}
		finally
		{
		}
	}

	public void stop()
	{
		try
		{
			if(null != _shutter)
			{
				_shutter.setEnable(false);
			}
			if(null != _camera)
			{
				_camera.stopPreview();
				_camera.release();
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			// Cleared even if stopping or releasing throws, so open always acquires a fresh
			// camera.
			_camera = null;
		}
	}

	public void OnDestroy()
	{
		// Also unregisters in case the permission request never finished.
		LPermissionHelper.getInstance().removeListener(this);
		stop();
		_closelistener = null;
		_finishlistener = null;
		_errorlistener = null;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if(v == _closeview)
			{
				stop();
				if(null != _closelistener)
				{
					_closelistener.onLCameraViewClose();
				}
			}
			else if(v == _shutter && null != _camera && _shutter.getEnable())
			{
				// Disabled before takePicture, so a second tap cannot start another capture while
				// this one runs.
				_shutter.setEnable(false);
				// Only the JPEG callback (the third argument) is given; there are no shutter or
				// raw callbacks.
				_camera.takePicture(null, null, new Camera.PictureCallback()
				{
					@Override
					public void onPictureTaken(byte[] data, Camera camera)
					{
						onPicture(data);
					}
				});
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	private void onPicture(byte[] data)
	{
		Bitmap bitmap = null;
		String path = null;
		try
		{
			// The camera is released as soon as the data arrives, so each open yields one picture.
			stop();
			if(null != data && 0 < data.length)
			{
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			if(null != bitmap)
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(_rotation);
				float scale = 1.0f;
				// w and h are the dimensions after rotation, so the fit uses the upright size.
				int w = 0 == _rotation % 180 ? bitmap.getWidth() : bitmap.getHeight();
				int h = 0 == _rotation % 180 ? bitmap.getHeight() : bitmap.getWidth();
				if(0 < _pictureWidth && 0 < _pictureHeight)
				{
					// Never enlarges, because the scale is capped at 1. A 4000x3000 frame turned
					// 90 is 3000x4000, and a 1080x1920 limit gives min(0.36, 0.48) = 0.36, about
					// 1080x1440.
					scale = Math.min(1.0f, Math.min((float)_pictureWidth / w, (float)_pictureHeight / h));
				}
				matrix.postScale(scale, scale);
				Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap may return the source itself; only a distinct source is recycled.
				if(turned != bitmap)
				{
					bitmap.recycle();
				}
				// Canvas drawing needs a mutable bitmap, so an immutable result is copied.
				bitmap = turned.isMutable() ? turned : turned.copy(Bitmap.Config.ARGB_8888, true);
				if(View.VISIBLE == _watermarkvisibility)
				{
					drawWaterMark(bitmap);
				}
				if(_tofile)
				{
					path = toFile(bitmap);
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}

		// Called even when decoding, processing or writing failed, so the bitmap and path may be
		// null; the path is also null when no file was requested.
		if(null != _finishlistener)
		{
			_finishlistener.onLCameraViewFinish(bitmap, path);
		}
	}

	/** The watermark picture at the bottom right, the text at the bottom left in its bordered box. */
	private void drawWaterMark(Bitmap bitmap)
	{
		Canvas canvas = new Canvas(bitmap);
		// Sizes are in screen terms, scaled so the mark takes the same share of the picture as of the screen.
		float unit = _density * bitmap.getWidth() / Math.max(1, FrameworkManager.getInstance().getWinwidth());
		float margin = 10 * unit;
		if(null != _watermarkbitmap && !_watermarkbitmap.isRecycled())
		{
			// The watermark picture is drawn at its own pixel size; unit does not scale it.
			canvas.drawBitmap(_watermarkbitmap, bitmap.getWidth() - margin - _watermarkbitmap.getWidth(), bitmap.getHeight() - margin - _watermarkbitmap.getHeight(), null);
		}
		if(!TextUtils.isEmpty(_watermarktext))
		{
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(_watermarktextsize * unit);
			paint.setColor(_watermarktextcolor);
			Rect bounds = new Rect();
			paint.getTextBounds(_watermarktext, 0, _watermarktext.length(), bounds);
			float padding = 4 * unit;
			float left = margin;
			float bottom = bitmap.getHeight() - margin;
			float right = left + bounds.width() + 2 * padding;
			float top = bottom - bounds.height() - 2 * padding;
			// Subtracting the bounds' left and bottom puts the glyphs exactly padding inside the
			// box's left and bottom edges.
			canvas.drawText(_watermarktext, left + padding - bounds.left, bottom - padding - bounds.bottom, paint);
			paint.setColor(_watermarkbordercolor);
			// Border lines are at least 1px wide.
			paint.setStrokeWidth(Math.max(1, unit));
			if(_watermarkborders[0]) { canvas.drawLine(left, top, left, bottom, paint); }
			if(_watermarkborders[1]) { canvas.drawLine(left, top, right, top, paint); }
			if(_watermarkborders[2]) { canvas.drawLine(right, top, right, bottom, paint); }
			if(_watermarkborders[3]) { canvas.drawLine(left, bottom, right, bottom, paint); }
		}
	}

	private String toFile(Bitmap bitmap)
	{
		try
		{
			// The folder is built from external storage plus the app folder; missing folders are
			// created.
			File dir = new File(Environment.getExternalStorageDirectory().getPath(), FrameworkManager.getInstance().getAppdir() + (_autoremove ? "/Camera" : "/system/Camera"));
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			// A random UUID without dashes gives a unique file name.
			File file = new File(dir, UUID.randomUUID().toString().replace("-", "") + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// Uses the quality from setQuality when it is from 1 to 100, otherwise 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 0 < _quality && 100 >= _quality ? _quality : 100, bos);
			bos.flush();
			bos.close();
			return file.getAbsolutePath();
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		// null tells the caller that no file was written.
		return null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		_surfaceready = true;
		// startPreview does nothing while the camera is not open yet.
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		_surfaceready = false;
		// The camera is released with the surface; when the surface returns, the preview resumes
		// only after start opens the camera again.
		stop();
	}
}
