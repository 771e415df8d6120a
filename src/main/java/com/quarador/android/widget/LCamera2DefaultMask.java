/*
 * Fills the mask contract with no framing. Pictures pass through unchanged, size, lens, rotation
 * and face updates are ignored, and the only drawing is the tips band. Tips and canvas rect are
 * painted on the next draw; showTips and refresh request that draw through postInvalidate, so both
 * can be called off the UI thread.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * The mask LCamera2View uses when none is set: it leaves the whole preview visible, keeps the
 * picture as taken (no crop) and shows the tips text in a dim band at the top.
 */
public class LCamera2DefaultMask extends View implements LCamera2IMask
{
	private Paint _paint = null;
	private TextPaint _textpaint = null;
	private float _density = 1.0f;
	private String _tips = null;
	/**
	 * Preview area within this view; while it is null, the band spans the full view width.
	 */
	private Rect _canvasrect = null;
	private LCamera2InnerListener _listener = null;

	public LCamera2DefaultMask(Context context)
	{
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		_paint = new Paint();
		_textpaint = new TextPaint();
		_textpaint.setAntiAlias(true);
		_textpaint.setColor(Color.WHITE);
		_textpaint.setTextSize(UIManager.getInstance().FontSize16 * _density);
	}

	@Override
	public Bitmap getBitmap(Bitmap success)
	{
		// Returns the same bitmap object, so the caller keeps it and no copy is made.
		return success;
	}

	@Override
	public void setPreViewSize(Size preview)
	{
	}

	@Override
	public void setCameraSize(Size camera)
	{
	}

	@Override
	public void setCameraRect(Rect camera)
	{
	}

	@Override
	public void setCanvasRect(Rect canvas)
	{
		_canvasrect = canvas;
	}

	@Override
	public void setLensFacing(int lens)
	{
	}

	@Override
	public void setRotate(int rotate)
	{
	}

	@Override
	public void refresh()
	{
		postInvalidate();
	}

	@Override
	public void setListener(LCamera2InnerListener listener)
	{
		_listener = listener;
	}

	@Override
	public void showTips(String tips)
	{
		_tips = tips;
		postInvalidate();
	}

	@Override
	public void setFaces(Face[] faces)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(null != canvas && !TextUtils.isEmpty(_tips))
			{
				// The band sits at the top of the preview area (the canvas rect when known).
				float left = null != _canvasrect ? _canvasrect.left : 0;
				float right = null != _canvasrect ? _canvasrect.right : getWidth();
				// The band is a fixed 48dp tall at the very top, in black at alpha 120 of 255.
				float height = 48 * _density;
				_paint.setColor(Color.BLACK);
				_paint.setAlpha(120);
				canvas.drawRect(left, 0, right, height, _paint);
				Paint.FontMetrics metrics = _textpaint.getFontMetrics();
				// Centers the font box (height bottom - top) on height/2, then puts the baseline a
				// distance bottom above that box's lower edge.
				float baseline = height / 2 + (metrics.bottom - metrics.top) / 2 - metrics.bottom;
				// Centers the text horizontally between left and right by its measured width.
				canvas.drawText(_tips, (left + right) / 2 - _textpaint.measureText(_tips) / 2, baseline, _textpaint);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}
}
