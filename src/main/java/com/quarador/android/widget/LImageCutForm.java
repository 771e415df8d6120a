/*
 * A full-screen form with a title bar above a CutView. refresh decodes the file given to setBitmap
 * once, downsampled, and hands it to the CutView. The CutView fits a square frame and lets drags
 * and pinches change the picture's scale and offset, clamped so the picture covers the frame. On
 * confirm the framed square is cut from the decoded bitmap, scaled down by shrink against the size
 * limit and re-encoded by compress; then the form closes and the listener receives the result.
 * OnDestroy recycles the decoded source.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;

import java.io.ByteArrayOutputStream;

/**
 * Crops a square out of a picture file: the picture can be moved (one finger) and zoomed (two
 * fingers) under a fixed square frame; it always covers the frame. "确定" cuts the framed part,
 * shrinks it to the image size limit, encodes it in the chosen format and quality, closes the form
 * and hands the result to the listener; the back button closes the form without a result.
 */
public class LImageCutForm extends LFView implements LFormTitleView.ILFormTitleViewListener
{
	private LinearLayout _view = null;
	private LFormTitleView _title = null;
	private CutView _cutview = null;
	private String _filepath = null;
	private Bitmap _bitmap = null;
	private LImageCutFormListener _listener = null;
	/**
	 * Null skips re-encoding in compress, so the result keeps the cut pixels unchanged.
	 */
	private Bitmap.CompressFormat _format = null;
	private int _quality = 100;
	/**
	 * Zero or negative turns shrink off.
	 */
	private double _imageSize = 0;

	public LImageCutForm(Context context)
	{
		super(context);
	}

	public interface LImageCutFormListener
	{
		void onLImageCutFormFinish(Bitmap bitmap);
	}

	public void setListener(LImageCutFormListener listener)
	{
		_listener = listener;
	}

	public void setFormat(Bitmap.CompressFormat format)
	{
		_format = format;
	}

	public void setQuality(int quality)
	{
		// Values outside 1..100 are ignored, and the previous quality (100 by default) stays.
		if(0 < quality && 100 >= quality)
		{
			_quality = quality;
		}
	}

	/** Size limit of the result, in the measure the camera views use (byte count / density / 1024). */
	public void setImageSize(double size)
	{
		_imageSize = size;
	}

	/** The picture file to crop. */
	public void setBitmap(String filepath)
	{
		_filepath = filepath;
	}

	@Override
	public FormParameter getFormParameter()
	{
		FormParameter param = new FormParameter();
		param.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		param.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		return param;
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void init()
	{
		try
		{
			_view = new LinearLayout(getContext());
			_view.setOrientation(LinearLayout.VERTICAL);
			_view.setBackgroundColor(Color.BLACK);
			_title = new LFormTitleView(getContext());
			_title.setTitleGravity(Gravity.START);
			_title.setTitle("裁剪图片");
			_title.addButton("confirm", "确定");
			_title.setListener(this);
			_view.addView(_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			_cutview = new CutView(getContext());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			param.weight = 1;
			_view.addView(_cutview, param);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	@Override
	public void refresh()
	{
		try
		{
			// The file is decoded only once. Later refresh calls keep the same bitmap and the
			// user's current zoom and position.
			if(null == _bitmap && !TextUtils.isEmpty(_filepath))
			{
				// Decoded at most about 2048 pixels on its longer side.
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the bounds. The sample then doubles until the longer
				// side fits; for example, 5000 px needs sample 4, since 5000/2 = 2500 > 2048 and
				// 5000/4 = 1250.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(_filepath, options);
				int sample = 1;
				while(Math.max(options.outWidth, options.outHeight) / sample > 2048)
				{
					sample *= 2;
				}
				// A fresh Options object leaves inJustDecodeBounds false, so this pass decodes the
				// real pixels.
				options = new BitmapFactory.Options();
				options.inSampleSize = sample;
				_bitmap = BitmapFactory.decodeFile(_filepath, options);
				// Without a CutView the bitmap is only stored and is not shown.
				if(null != _cutview)
				{
					_cutview.setBitmap(_bitmap);
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	@Override
	public void refreshByTime()
	{
	}

	@Override
	public void OnDestroy()
	{
		if(null != _title)
		{
			_title.setListener(null);
		}
		// Releases the decoded picture. The bitmap handed to the listener is never this one,
		// because cut returns a copy or a sub-bitmap.
		if(null != _bitmap && !_bitmap.isRecycled())
		{
			_bitmap.recycle();
		}
		_bitmap = null;
		super.OnDestroy();
	}

	@Override
	public void onLFormTitleViewBackClick(View view)
	{
		closeForm();
	}

	@Override
	public void onLFormTitleViewButtonClick(View view, String name)
	{
		try
		{
			if("confirm".equals(name) && null != _cutview)
			{
				// cut returns null when nothing is decoded or the view has no size yet. The form
				// still closes, and the listener is not called.
				Bitmap result = _cutview.cut();
				if(null != result)
				{
					result = shrink(result);
					result = compress(result);
				}
				closeForm();
				if(null != _listener && null != result)
				{
					_listener.onLImageCutFormFinish(result);
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	/** Scales down until the size measure is at most the limit (within 10%), as the camera views do. */
	private Bitmap shrink(Bitmap bitmap)
	{
		if(0.0 < _imageSize)
		{
			// The measure is bytes / density / 1024. For example, a 1000x1000 crop at 4 bytes per
			// pixel is 4,000,000 bytes, which at density 2 gives about 1953.
			double length = bitmap.getByteCount() / getDensity() / 1024;
			// Loops only while the measure is at least 10% over the limit, so results up to 1.1
			// times the limit are accepted as they are.
			while(length > _imageSize && 1.1 <= length / _imageSize)
			{
				// Bytes grow with area, so dividing each side by the square root of the ratio aims
				// at the limit. For example, 1953 against a limit of 500 gives a ratio of 3.9 and
				// a multiple of about 1.98. 1000x1000 becomes 505x505, which measures about 498.
				double multiple = Math.sqrt(length / _imageSize);
				// Sides are kept at least 1 pixel, since createScaledBitmap rejects zero sizes.
				int w = Math.max(1, (int)(bitmap.getWidth() / multiple));
				int h = Math.max(1, (int)(bitmap.getHeight() / multiple));
				bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
				length = bitmap.getByteCount() / getDensity() / 1024;
			}
		}
		return bitmap;
	}

	/** Re-encodes in the chosen format and quality, so the result carries their loss. */
	private Bitmap compress(Bitmap bitmap)
	{
		if(null != _format)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(_format, _quality, bos);
			byte[] array = bos.toByteArray();
			// An empty encoding or a failed decode falls back to the bitmap as it came in.
			if(0 < array.length)
			{
				Bitmap decoded = BitmapFactory.decodeByteArray(array, 0, array.length);
				if(null != decoded)
				{
					return decoded;
				}
			}
		}
		return bitmap;
	}

	/** The picture under a centred square frame; outside the frame is dimmed. */
	private class CutView extends View
	{
		private Bitmap _source = null;
		/**
		 * Frame rectangle in view pixels. It stays empty until the view has a size, and while
		 * empty, drawing, touch and cut all do nothing.
		 */
		private final RectF _frame = new RectF();
		private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		/**
		 * Picture transform: source pixel (sx, sy) is drawn at (_left + sx * _scale, _top + sy *
		 * _scale).
		 */
		private float _scale = 1.0f;
		private float _left = 0.0f;
		private float _top = 0.0f;
		/**
		 * Last position of the dragging finger, and last distance between two fingers during a
		 * pinch (0 when fewer than two are down).
		 */
		private float _lastx = 0.0f;
		private float _lasty = 0.0f;
		private float _lastdistance = 0.0f;

		CutView(Context context)
		{
			super(context);
		}

		void setBitmap(Bitmap bitmap)
		{
			_source = bitmap;
			// fit returns early before layout; onSizeChanged calls it again once the size is
			// known.
			fit();
			invalidate();
		}

		/** Frame: the largest centred square with a 20dp margin; picture: the smallest cover, centred. */
		private void fit()
		{
			if(null == _source || 0 == getWidth() || 0 == getHeight())
			{
				return;
			}
			// For example, a 1080x1500 view at density 3 gives side 1080 - 120 = 960 and a frame
			// from (60, 270) to (1020, 1230).
			float side = Math.min(getWidth(), getHeight()) - 40 * getDensity();
			_frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
			// Starting at minScale centres the picture with its shorter side just filling the
			// frame.
			_scale = minScale();
			_left = _frame.centerX() - _source.getWidth() * _scale / 2;
			_top = _frame.centerY() - _source.getHeight() * _scale / 2;
		}

		private float minScale()
		{
			// The larger ratio makes both picture sides at least the frame side. For example, a
			// 2000x1000 picture with a 960 frame gives max(0.48, 0.96) = 0.96.
			return Math.max(_frame.width() / _source.getWidth(), _frame.height() / _source.getHeight());
		}

		/** Keeps the picture covering the frame. */
		private void clamp()
		{
			// Scale is raised to minScale first. The offset is then limited so the picture's left
			// edge is at most frame.left and its right edge at least frame.right, and likewise
			// vertically.
			_scale = Math.max(_scale, minScale());
			_left = Math.min(_frame.left, Math.max(_frame.right - _source.getWidth() * _scale, _left));
			_top = Math.min(_frame.top, Math.max(_frame.bottom - _source.getHeight() * _scale, _top));
		}

		Bitmap cut()
		{
			if(null == _source || _frame.isEmpty())
			{
				return null;
			}
			// Inverts the draw transform to find the frame's corner in source pixels, clamped at 0
			// against rounding.
			int x = Math.max(0, Math.round((_frame.left - _left) / _scale));
			int y = Math.max(0, Math.round((_frame.top - _top) / _scale));
			int side = Math.round(_frame.width() / _scale);
			// Shrinks the side when rounding would push the square past the source's right or
			// bottom edge.
			side = Math.min(side, Math.min(_source.getWidth() - x, _source.getHeight() - y));
			Bitmap result = Bitmap.createBitmap(_source, x, y, side, side);
			// The whole source comes back as itself; the form recycles its source when it closes.
			return result == _source ? _source.copy(Bitmap.Config.ARGB_8888, false) : result;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			// Refits on every size change, which resets the user's zoom and position.
			fit();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if(null == _source || _frame.isEmpty())
			{
				return;
			}
			// Scale then translate, the same mapping that cut inverts.
			Matrix matrix = new Matrix();
			matrix.postScale(_scale, _scale);
			matrix.postTranslate(_left, _top);
			_paint.setStyle(Paint.Style.FILL);
			canvas.drawBitmap(_source, matrix, _paint);
			// The dim is drawn as four bands around the frame, so the framed part stays undimmed.
			_paint.setColor(Color.argb(150, 0, 0, 0));
			canvas.drawRect(0, 0, getWidth(), _frame.top, _paint);
			canvas.drawRect(0, _frame.bottom, getWidth(), getHeight(), _paint);
			canvas.drawRect(0, _frame.top, _frame.left, _frame.bottom, _paint);
			canvas.drawRect(_frame.right, _frame.top, getWidth(), _frame.bottom, _paint);
			_paint.setColor(Color.WHITE);
			_paint.setStyle(Paint.Style.STROKE);
			// The frame outline is 1dp wide.
			_paint.setStrokeWidth(getDensity());
			canvas.drawRect(_frame, _paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if(null == _source || _frame.isEmpty())
			{
				return false;
			}
			switch(event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
				{
					// Starts a new gesture from the pointers that stay down.
					int skip = MotionEvent.ACTION_POINTER_UP == event.getActionMasked() ? event.getActionIndex() : -1;
					startGesture(event, skip);
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					// Pinch: the scale changes by the ratio of finger distances, and the offset is
					// rescaled about the fingers' midpoint so the point under it stays put. For
					// example, fingers moving from 200 to 300 px apart multiply the scale by 1.5.
					if(1 < event.getPointerCount() && 0 < _lastdistance)
					{
						float distance = distance(event, -1);
						float factor = distance / _lastdistance;
						float cx = (event.getX(0) + event.getX(1)) / 2;
						float cy = (event.getY(0) + event.getY(1)) / 2;
						_left = cx - (cx - _left) * factor;
						_top = cy - (cy - _top) * factor;
						_scale *= factor;
						_lastdistance = distance;
					}
					else
					{
						// Drag with pointer 0. When a finger lifts, startGesture records the
						// pointer that becomes index 0, so the picture does not jump.
						_left += event.getX(0) - _lastx;
						_top += event.getY(0) - _lasty;
						_lastx = event.getX(0);
						_lasty = event.getY(0);
					}
					// Both pinch and drag are clamped, so the picture keeps covering the frame.
					clamp();
					invalidate();
					break;
				}
			}
			// Returning true from the down event keeps the rest of the gesture coming to this
			// view.
			return true;
		}

		private void startGesture(MotionEvent event, int skip)
		{
			// Picks the first pointer that stays down: index 1 when index 0 is lifting, otherwise
			// index 0.
			int first = 0 == skip ? 1 : 0;
			if(first < event.getPointerCount())
			{
				_lastx = event.getX(first);
				_lasty = event.getY(first);
			}
			// A distance is taken only when at least two pointers remain besides the lifting one.
			// Otherwise the value is 0, which turns moves into drags.
			_lastdistance = event.getPointerCount() - (0 <= skip ? 1 : 0) > 1 ? distance(event, skip) : 0;
		}

		/** Distance between the first two pointers other than skip. */
		private float distance(MotionEvent event, int skip)
		{
			float[] p = new float[4];
			int n = 0;
			// Collects the coordinates of at most two pointers (four floats), skipping the lifting
			// one.
			for(int i = 0; i < event.getPointerCount() && n < 4; i++)
			{
				if(i != skip)
				{
					p[n++] = event.getX(i);
					p[n++] = event.getY(i);
				}
			}
			return (float)Math.hypot(p[0] - p[2], p[1] - p[3]);
		}
	}
}
