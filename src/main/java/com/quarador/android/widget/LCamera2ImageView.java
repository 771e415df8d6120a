/*
 * Draws a single bitmap stretched to fill the whole view, optionally clipped to a rounded
 * rectangle or a circle with a stroked border on top. setImage copies the first plane of a camera
 * Image into bytes and hands them to setBytes. setBytes decodes them with BitmapFactory and passes
 * the result to setBitmap, which stores it and schedules a redraw. The border settings are only
 * read in onDraw, so they take effect on the next draw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.Image;
import android.view.View;

import com.quarador.android.FrameworkManager;

import java.nio.ByteBuffer;

public class LCamera2ImageView extends View
{
    private Paint _paint = null;
    private Rect _rect = null;
    private RectF _rectf = null;
    private Path _path = null;
    /**
     * Screen density, read once in init, turns the default 6dp corner and 2dp stroke into pixels.
     */
    private float _density = 1.0f;
    private float _strokewidth = 0.0f;
    private int _bordercolor = 0;
    private float _roundSize = 0f;
    private Bitmap _bitmap = null;
    /**
     * Null means no clip and no border, and onDraw then draws the bitmap plain.
     */
    private Border _border = null;

    public LCamera2ImageView(Context context)
    {
        super(context);
        init();
    }

    public enum Border
    {
        Round, Circle,
    }

    private void init()
    {
        try
        {
            _density = FrameworkManager.getInstance().getDensity();

            _roundSize = 6.0f * _density;
            _strokewidth = 2.0f * _density;
            _bordercolor = Color.WHITE;

            _paint = new Paint();
            if(null != _paint)
            {
                _paint.setAntiAlias(true);
            }

            _rect = new Rect();
            _rectf = new RectF();
            _path = new Path();
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    /**
     * Taken as pixels, unlike setBorderRoundSize, which multiplies its value by density.
     */
    public void setBorderWidth(float strokewidth)
    {
        _strokewidth = strokewidth;
    }

    public void setBorderColor(int color)
    {
        _bordercolor = color;
    }

    /**
     * Takes dp: with density 2, setBorderRoundSize(6) gives a 12px corner.
     */
    public void setBorderRoundSize(float roundsize)
    {
        _roundSize = roundsize * _density;
    }

    public void setBorder(Border border)
    {
        _border = border;
    }

    public void setImage(Image image)
    {
        if(null != image)
        {
            try
            {
                // Only plane 0 is read, so the whole encoded picture must sit in that plane. Bytes
                // that BitmapFactory cannot decode leave the current bitmap unchanged.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                if(null != buffer)
                {
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);// 由缓冲区存入字节数组
                    setBytes(bytes);

                    // clear resets the buffer's position and limit after the copy and does not
                    // erase its data.
                    buffer.clear();
                }
            }
            catch(Exception ex)
            {}
            finally
            {}
        }
    }

    public void setBytes(byte[] bytes)
    {
        if(null != bytes)
        {
            try
            {
                // decodeByteArray returns null for data it cannot decode, so a failed decode keeps
                // the previous bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if(null != bitmap)
                {
                    setBitmap(bitmap);
                }
            }
            catch(Exception ex)
            {}
            finally
            {}
        }
    }

    public void setBitmap(Bitmap bitmap)
    {
        try
        {
            _bitmap = bitmap;
            // postInvalidate, unlike invalidate, may be called from a thread other than the UI
            // thread.
            postInvalidate();
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    public Bitmap getBitmap()
    {
        return _bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            if(null != canvas)
            {
                if(null != _bitmap)
                {
                    if(null != _rectf)
                    {
                        if(null != _paint)
                        {
                            _paint.setColor(_bordercolor);
                            _paint.setStrokeWidth(_strokewidth);
                            _paint.setStyle(Paint.Style.STROKE);
                            // The destination is the whole view and the source (_rect) is the
                            // whole bitmap, so the image is scaled to the view without keeping its
                            // aspect ratio.
                            _rectf.set(0, 0, getWidth(), getHeight());
                            if(null != _rect)
                            {
                                if(null != _border)
                                {
                                    if(Border.Round == _border)
                                    {
                                        _rect.set(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
                                        // The clip is saved and restored so that the border stroke
                                        // drawn afterwards is not cut by it.
                                        canvas.save();
                                        if(null != _path)
                                        {
                                            // The path is reset on every draw, so the clip is only
                                            // the current shape.
                                            _path.reset();
                                            _path.addRoundRect(_rectf, _roundSize, _roundSize, Path.Direction.CCW);
                                            canvas.clipPath(_path, Region.Op.INTERSECT);
                                        }

                                        canvas.drawBitmap(_bitmap, _rect, _rectf, _paint);
                                        canvas.restore();
                                        canvas.drawRoundRect(_rectf, _roundSize, _roundSize, _paint);
                                    }
                                    else if(Border.Circle == _border)
                                    {
                                        _rect.set(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
                                        canvas.save();
                                        if(null != _path)
                                        {
                                            _path.reset();
                                            // The radius is half the height, centred in the view,
                                            // so in a view wider than it is tall the bitmap's
                                            // sides fall outside the circle.
                                            _path.addCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2, Path.Direction.CCW);
                                            canvas.clipPath(_path, Region.Op.INTERSECT);
                                        }

                                        canvas.drawBitmap(_bitmap, _rect, _rectf, _paint);
                                        canvas.restore();
                                        // The stroke is centred on a radius shrunk by half the
                                        // stroke width so it stays inside the view: with height
                                        // 100 and stroke 4 the ring runs from radius 46 to 50.
                                        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 - _strokewidth / 2, _paint);
                                    }
                                }
                                else
                                {
                                    _rect.set(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
                                    canvas.drawBitmap(_bitmap, _rect, _rectf, _paint);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }
}
