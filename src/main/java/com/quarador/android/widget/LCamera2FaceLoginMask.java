/*
 * Draws a face-login overlay on top of a camera preview: a dimmed top band, a background (bitmap
 * or gradient) covering everything except a circular window, a ring around that window, a title
 * and a tip line. The camera side feeds it sizes, lens facing and detected faces through the mask
 * interface. setFaces maps the first face's sensor box into canvas pixels and, once that box sits
 * inside the circle, latches _status to 1 and asks the listener to take a picture. getBitmap then
 * cuts that circular window out of the captured frame. The latch stays set until rest() clears it,
 * and setFaces ignores every update in the meantime.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.Face;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class LCamera2FaceLoginMask extends View implements LCamera2IMask
{
	private Paint		_paint				= null;
	private TextPaint	_textpaint			= null;
	/**
	 * Face box in canvas pixels, rewritten by every accepted setFaces call and emptied when no
	 * face qualifies.
	 */
	private RectF 		_rectf 				= null;
	private RectF		_backgroundrectf 	= null;
	private Rect		_backgroundrect 	= null;
	private Path		_path 				= null;
	private Shader		_shader 			= null;

	private Size		_previewsize 		= null;
	private Size		_camerasize 		= null;
	private Rect		_canvasrect 		= null;
	/**
	 * Selects which sensor-to-canvas mapping setFaces uses; any value other than front or back
	 * leaves the box empty.
	 */
	private int			_lensfacing 		= CameraCharacteristics.LENS_FACING_FRONT;
	private int			_rotate 			= 0;
	private float 		_density 			= 1.0f;

	private float		_roundstrokewidth	= 0;
	private float		_facestrokewidth	= 0;
	/**
	 * _top and _radius place the window: centre (width/2, _top + _radius). With density 2 that is
	 * radius 240 px and centre y 500.
	 */
	private float 		_top 				= 0;
	private float 		_radius 			= 0;
	private int			_color0 			= 0;
	private int			_color1 			= 0;
	private int			_roundcolor 		= 0;
	private int			_facestrokecolor 	= 0;
	private float 		_tipssize 			= 0f;
	private float 		_titlesize 			= 0f;
	private float 		_titlebaseline		= 0f;
	private float 		_tipsbaseline		= 0;
	private int 		_tipscolor 			= 0;
	private int 		_titlecolor 		= 0;
	private String 		_tips 				= "未检测到人脸";
	private String 		_title 				= "人脸识别登录";
	private Bitmap		_backicon 			= null;
	/**
	 * 0 while waiting for a face, 1 once a capture was requested; setFaces sets it and rest()
	 * clears it.
	 */
	private int			_status 			= 0;
	private float 		_downspace 			= 0;

	private LCamera2InnerListener	_listener = null;

	public LCamera2FaceLoginMask(Context context)
	{
		super(context);
		init();
	}

	/**
	 * Shrinks src until its size estimate (bytes / density / 1024) is no more than 10% over pixel.
	 * Each pass scales both sides by 1/sqrt(ratio) so the area, and the byte count, falls by about
	 * that ratio. Example: 800x800 ARGB is 2,560,000 bytes, which at density 2 gives 1250. The
	 * ratio to 512 is 2.44, so the sides are divided by 1.5625, giving 512x512, whose estimate is
	 * exactly 512, and the loop ends. On any exception the latest bitmap is returned.
	 */
	private Bitmap getZoomImage(Bitmap src, double pixel)
	{
		Bitmap ret = src;
		try
		{
			if(0.0 < pixel)
			{
				if(null != src && !src.isRecycled())
				{
					double s = src.getByteCount() / _density / 1024;
					if(0.0 < s)
					{
						while(true)
						{
							if(s > pixel)
							{
								double bi = s / pixel;
								// A ratio below 1.1 ends the loop, so a bitmap within 10% over the
								// target is kept as it is.
								if(1.1 > bi)
								{
									break;
								}
								else
								{
									double w = ret.getWidth();
									w /= Math.sqrt(bi);

									double h = ret.getHeight();
									h /= Math.sqrt(bi);

									ret = getZoomImage(ret, w, h);
									s = ret.getByteCount() / _density / 1024;
								}
							}
							else
							{
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{

		}
		return ret;
	}

	/**
	 * Scales src to wid x hit with a scaling matrix. src comes back unchanged when it is null or
	 * recycled, when either target is not positive, or when creation throws.
	 */
	private Bitmap getZoomImage(Bitmap src, double wid, double hit)
	{
		Bitmap ret = src;
		try
		{
			if(null != src && !src.isRecycled())
			{
				if(0.0 < wid && 0.0 < hit)
				{
					float width = src.getWidth();
					float height = src.getHeight();
					Matrix matrix = new Matrix();
					float scaleWight = (float) wid / width;
					float scaleHeight = (float) hit / height;
					matrix.postScale(scaleWight, scaleHeight);
					ret = Bitmap.createBitmap(src, 0, 0, (int) width, (int) height, matrix, true);
				}
			}
		}
		catch (Exception ex)
		{

		}
		return ret;
	}

	/**
	 * Every pixel size is a dp value times density. Paints, rects and the path are allocated once
	 * here and reused by onDraw.
	 */
	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();

			_roundstrokewidth = _density * 4;
			_facestrokewidth = _density * 0.8f;
			_radius = _density * 120;
			_top = _density * 130;
			_downspace = _density * 4;
			_color0 = Color.parseColor("#40a8fe");
			_color1 = Color.parseColor("#6ea9ff");
			_roundcolor = Color.WHITE;
			_facestrokecolor = Color.parseColor("#2296E7");
			_tipscolor = Color.WHITE;
			_titlecolor = Color.WHITE;

			_tipssize = UIManager.getInstance().FontSize18 * _density;
			_titlesize = UIManager.getInstance().FontSize20 * _density;

			_paint = new Paint();
			if(null != _paint)
			{
				_paint.setAntiAlias(true);
				_paint.setDither(true);
			}

			_textpaint = new TextPaint();
			if(null != _textpaint)
			{
				_textpaint.setAntiAlias(true);
			}

			_rectf = new RectF();
			_backgroundrectf = new RectF();
			_backgroundrect = new Rect();
			_path = new Path();
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Clears the capture latch so the next qualifying setFaces call can trigger another picture.
	 */
	public void rest()
	{
		_status = 0;
	}

	public void setTitleColor(int color)
	{
		_titlecolor = color;
	}

	/**
	 * A null bitmap is ignored and the previous one stays. The source rect spans the whole bitmap,
	 * which onDraw stretches over the full view.
	 */
	public void setBackground(Bitmap bitmap)
	{
		if(null != bitmap)
		{
			_backicon = bitmap;
			if(null != _backgroundrect)
			{
				_backgroundrect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		}
	}

	public void setBackgroundShader(Shader shader)
	{
		_shader = shader;
	}

	/**
	 * These colours only feed the gradient while _shader is null; onDraw keeps the gradient it
	 * builds.
	 */
	public void setBackgroundColor(int color0, int color1)
	{
		_color0 = color0;
		_color1 = color1;
	}

	public void setStrokWidth(float width)
	{
		_roundstrokewidth = width;
	}

	public void setTitle(String title)
	{
		_title = title;
		postInvalidate();
	}

	/**
	 * Maps face coordinates in the -1000..1000 space onto the view by mirroring, rotating, scaling
	 * 2000 units to the view size, then moving the origin to the centre. Example: a view 1000 wide
	 * with no mirror or rotation sends x = 1000 to 500 and then to 1000, the right edge.
	 */
	public void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight)
	{
		int faceWidth = 2000;
		int faceHeight = 2000;
		//对于前置摄像头进行mirror
		matrix.setScale(mirror ? -1 : 1, 1);
		matrix.postRotate(displayOrientation);
		//将row, col变换为view上的坐标
		matrix.postScale(viewWidth / (float)faceWidth, viewHeight / (float)faceHeight);
		//canvas原点在左上角，而人脸检测中原点是在中点，所以要中心化
		matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
	}


	@Override
	public void setFaces(Face[] faces)
	{
		try
		{
			if(1 == _status)
			{
				return;
			}

			_tips = "未检测到人脸";
			_rectf.set(0, 0, 0, 0);
			// Only the first face counts, and only when its score is above 50.
			if(null != faces && 0 < faces.length && 50 < faces[0].getScore())
			{
				int width = 0, height = 0;
				if(null != _camerasize)
				{
					// The short side of the camera size is treated as canvas width and the long
					// side as canvas height, as for a portrait canvas.
					width = Math.min(_camerasize.getWidth(), _camerasize.getHeight());
					height = Math.max(_camerasize.getWidth(), _camerasize.getHeight());
				}

				float ratiowidth = 1.0f;
				float ratioheight = 1.0f;
				if(null != _canvasrect)
				{
					// Ratio of camera pixels to canvas pixels per axis; e.g. 1080 wide over a 540
					// canvas gives 2.
					ratiowidth = width * 1.0f / _canvasrect.width();
					ratioheight = height * 1.0f / _canvasrect.height();
				}

				// Sensor x runs along the long side, which is the canvas height, and sensor y along
				// the canvas width.
				int x0 = (int) (faces[0].getBounds().left / ratioheight);
				int y0 = (int) (faces[0].getBounds().top / ratiowidth);
				int x1 = (int) (faces[0].getBounds().right / ratioheight);
				int y1 = (int) (faces[0].getBounds().bottom / ratiowidth);
				// Back lens: the sensor box is turned a quarter turn, so canvas x is the canvas
				// width minus sensor y and canvas y is sensor x.
				if(CameraCharacteristics.LENS_FACING_BACK == _lensfacing)
				{
					_rectf.set(_canvasrect.width() - y1, x0, _canvasrect.width() - y0, x1);
				}
				else if(CameraCharacteristics.LENS_FACING_FRONT == _lensfacing)
				{
					// Front lens: the same turn plus a flip along the long side, so canvas y is
					// the canvas height minus sensor x.
					_rectf.set(_canvasrect.width() - y1, _canvasrect.height() - x1, _canvasrect.width() - y0, _canvasrect.height() - x0);
				}

				// Accepts the box only if it lies strictly inside the square around the circle,
				// shifted down by _downspace. Example at density 3 on a 1080-wide view: x must lie
				// in (180, 900) and y in (402, 1122).
				if(_rectf.left > getWidth() / 2 - _radius && _rectf.top > _top + _downspace && _rectf.right < getWidth() / 2 + _radius && _rectf.bottom < _top + _radius * 2 + _downspace)
				{
					// The latch is set before the listener runs, so face callbacks that arrive
					// during the capture return at the top.
					_status = 1;
					_tips = "处理中";
					if(null != _listener)
					{
						_listener.onTakePicture(this);
					}
				}
				else
				{
					_rectf.set(0, 0, 0, 0);
				}
			}
			// Redraws on both paths so the tip text reflects the latest result.
			postInvalidate();
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * Crops the circular window out of a captured frame. The ratios turn view units into camera
	 * pixels, and the crop is a square of side diameter x ratiowidth, centred horizontally and
	 * starting at _top x ratioheight. Example: ratios 2 and radius 180 give a 720 square, with y
	 * running from 390 to 1110 when _top is 195. The circle clip on an ARGB_8888 target leaves the
	 * corners transparent, and the result is then shrunk toward 512 by getZoomImage. A null input
	 * or an exception gives null.
	 */
	@Override
	public Bitmap getBitmap(Bitmap bitmap)
	{
		try
		{
			if(null != bitmap)
			{
				int width = 0, height = 0;
				if(null != _camerasize)
				{
					width = Math.min(_camerasize.getWidth(), _camerasize.getHeight());
					height = Math.max(_camerasize.getWidth(), _camerasize.getHeight());
				}

				float ratiowidth = 1.0f;
				float ratioheight = 1.0f;
				if(null != _previewsize)
				{
					ratiowidth = width * 1.0f / _canvasrect.width();
					ratioheight = height * 1.0f / _canvasrect.height();
				}


				float size = _radius * 2 * ratiowidth;
				int ww = (int) size;
				int hh = (int) size;

				Bitmap ret = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
				if(null != ret)
				{
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Canvas canvas = new Canvas(ret);
					Rect srcrect = new Rect((int) (bitmap.getWidth() / 2 - _radius * ratiowidth), (int) (_top * ratioheight), (int) (bitmap.getWidth() / 2 + _radius * ratiowidth), (int) (_top * ratioheight + _radius * 2 * ratioheight));
					RectF dstrect = new RectF(0, 0, size, size);
					Path path = new Path();
					path.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CCW);
					canvas.clipPath(path, Region.Op.INTERSECT);
					canvas.drawBitmap(bitmap, srcrect, dstrect, paint);
					ret = getZoomImage(ret, (double) (512.0));
				}
				else
				{
					// Only this branch recycles the input; otherwise the caller still owns it.
					bitmap.recycle();
				}

				return ret;
			}
		}
		catch (Exception ex)
		{

		}
		return null;
	}

	/**
	 * Writes the bitmap as PNG into a Camera folder under the app directory on external storage.
	 * The name is a random UUID with its dashes removed, and failures are swallowed.
	 */
	private void toFile(Bitmap bitmap)
	{
		if(null != bitmap)
		{
			try
			{
				File file = new File(Environment.getExternalStorageDirectory().getPath(), FrameworkManager.getInstance().getAppdir()+File.separator+"Camera"+File.separator);
				//如果目标文件所在的目录不存在，则创建父目录
				if (!file.exists())
				{
					file.mkdirs();
				}

				//新建文件
				file = new File(file, UUID.randomUUID().toString().replace("-", "") + ".png");
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
			}
			catch(Exception ex)
			{

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if(null != _textpaint)
			{
				_textpaint.setTextSize(_tipssize);
				Paint.FontMetrics metrics = _textpaint.getFontMetrics();
				if(null != metrics)
				{
					// The offset from a centre line to the baseline that centres the text on it.
					// Example: top -20 and bottom 5 give 12.5 - 5 = 7.5. It is computed for each
					// of the two text sizes.
					_tipsbaseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
				}

				_textpaint.setTextSize(_titlesize);
				metrics = _textpaint.getFontMetrics();
				if(null != metrics)
				{
					_titlebaseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
				}
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(null != canvas)
			{
				if(null != _paint)
				{
					//绘制顶部背景
					_paint.setColor(Color.BLACK);
					_paint.setStyle(Paint.Style.FILL);
					_paint.setAlpha(120);
					// The background later paints everything outside the circle, so this band
					// shows mainly as a tint over the upper quarter of the window.
					canvas.drawRect(0, 0, getWidth(), _top + _radius / 2, _paint);

					//人脸画面背景
					canvas.save();
					if(null != _path)
					{
						_path.reset();
						_path.addCircle(getWidth() / 2, _top + _radius, _radius, Path.Direction.CCW);

						// DIFFERENCE with the full clip leaves everything outside the circle drawable,
						// so the background covers all but the camera window.
						canvas.clipPath(_path, Region.Op.DIFFERENCE);
					}
					if(null != _backicon && null != _backgroundrect)
					{
						if(null != _backgroundrectf){ _backgroundrectf.set(0,0,getWidth(), getHeight()); }
						_paint.reset();
						canvas.drawBitmap(_backicon, _backgroundrect, _backgroundrectf, _paint);
					}
					else
					{
						_paint.reset();
						if(null == _shader)
						{
							_shader = new LinearGradient(0, 0, getWidth(), getHeight(), new int[]{_color0, _color1}, null, Shader.TileMode.CLAMP);
						}
						if(null != _shader)
						{
							_paint.setShader(_shader);
						}
						canvas.drawRect(0, 0, getWidth(), getHeight(), _paint);
					}
					// Dropping the clip lets the ring and the text draw across the window.
					canvas.restore();

					//圆圈
					_paint.reset();
					_paint.setColor(_roundcolor);
					_paint.setAlpha(155);
					_paint.setStyle(Paint.Style.STROKE);
					_paint.setStrokeWidth(_roundstrokewidth);
					// The radius is enlarged by half the stroke so the ring's inner edge sits on
					// the window edge instead of covering the preview.
					canvas.drawCircle(getWidth() / 2, _top + _radius, _radius + _roundstrokewidth / 2, _paint);
				}

				//绘制title
				if(!TextUtils.isEmpty(_title) && null != _textpaint)
				{
					_textpaint.setTextSize(_titlesize);
					_textpaint.setColor(_titlecolor);
					// The title is centred horizontally, halfway down the space above the circle.
					canvas.drawText(_title, (getWidth() / 2) - (_textpaint.measureText(_title) / 2), _top / 2 + _titlebaseline, _textpaint);
				}

				//绘制tips
				if(!TextUtils.isEmpty(_tips) && null != _textpaint)
				{
					_textpaint.setTextSize(_tipssize);
					_textpaint.setColor(_tipscolor);
					// The tip sits a quarter radius below the top of the window, inside the dimmed
					// band.
					canvas.drawText(_tips, (getWidth() / 2) - (_textpaint.measureText(_tips) / 2), _top + _radius / 4 + _tipsbaseline, _textpaint);
				}
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public void setPreViewSize(Size size)
	{
		_previewsize = size;
	}

	@Override
	public void setRotate(int rotate)
	{
		_rotate = rotate;
	}

	@Override
	public void setCameraSize(Size size)
	{
		_camerasize = size;
	}

	@Override
	public void setCanvasRect(Rect rect)
	{
		_canvasrect = rect;
	}
	@Override
	public void setCameraRect(Rect rect)
	{

	}

	@Override
	public void setListener(LCamera2InnerListener listener)
	{
		_listener = listener;
	}

	@Override
	public void setLensFacing(int lensFacing)
	{
		_lensfacing = lensFacing;
	}

	@Override
	public void showTips(String msg)
	{
		_tips = msg;
		postInvalidate();
	}

	@Override
	public void refresh()
	{
		// Unlike setTitle and showTips, which use postInvalidate, this must be called on the UI
		// thread.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consumes every touch so none reaches views beneath the mask.
		return true;
	}
}
