/*
 * Draws an ID-photo guide frame over a camera preview, checks the first detected face against that
 * frame, and crops the captured picture to the frame's proportions. Sizes come in through setSize,
 * setPictureSize and the LCamera2IMask setters. setCanvasRect and setCameraSize give the ratio
 * between camera pixels and view pixels, which both setFaces and getBitmap use. onDraw centres the
 * frame in the canvas rect and stores its corner in _top and _left, which setFaces reads, so faces
 * are only judged against the right position after at least one draw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.params.Face;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LCamera2IDPhotoMask extends View implements LCamera2IMask
{
    private Paint _paint      = null;
    private TextPaint _textpaint = null;
    private RectF     _rectf     = null;
    private RectF     _facerect  = null;
    private Rect      _rect      = null;
    private Bitmap _bitmap     = null;

    private Size _previewsize   = null;
    private Size _camerasize    = null;
    private Rect _canvasrect    = null;
    private int  _rotate        = 0;
    private float _density       = 1.0f;
    /**
     * Frame size in view pixels: 1800 by 2520 scaled by density until setSize replaces it, and
     * clamped to the canvas rect in onMeasure.
     */
    private float _width         = 0.0f;
    private float _height        = 0.0f;
    /**
     * Output size from setPictureSize; zero means getBitmap falls back to the frame size.
     */
    private float _picturewidth  = 0.0f;
    private float _pictureheight = 0.0f;
    private float _picturescale  = 1.0f;
    /**
     * Frame's top-left corner, written only by onDraw and read by setFaces for the fit and
     * alignment checks.
     */
    private float _top           = 0.0f;
    private float _left          = 0.0f;
    private int   _color         = 0;

    /**
     * Size label, built on the first draw when empty and reused afterwards.
     */
    private String _text        = null;
    private float _textbaseline = 0f;
    private float _textheight   = 0f;
    private float _textSize     = 0f;
    private int   _textColor    = 0;

    private String _tips        = null;
    private float _tipssize     = 0f;
    private float _tipsbaseline = 0f;
    private float _tipsheight   = 0f;
    private int   _tipscolor    = 0;

    private int _lensfacing     = 0;

    private boolean _hasface            = false;
    private int leftEyeCanvasX          = 0;
    private int leftEyeCanvasY          = 0;
    private int rightEyeCanvasX          = 0;
    private int rightEyeCanvasY          = 0;
    /**
     * Pixel tolerance shared by the eye-level and horizontal-centre checks in setFaces.
     */
    private float _deviationvalue       = 0.0f;
    private float _mineyewidth          = 0.0f;
    private float _maxeyewidth   = 0.0f;

    private LCamera2InnerListener _listener = null;

    public LCamera2IDPhotoMask(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        try{
            _density = FrameworkManager.getInstance().getDensity();
            _width = 1800.0f * _density;
            _height = 2520.0f * _density;
            _mineyewidth = _width / 6f;
            _maxeyewidth = _width / 5f;
            _deviationvalue = 5.0f * _density;

            _textSize = UIManager.getInstance().FontSize14 * _density;
            _textColor = 0xff0000ff;

            _tipssize = UIManager.getInstance().FontSize18 * _density;
            _tipscolor = 0xff0000ff;

            _color = 0xff0000ff;
            _paint = new Paint();
            if(null != _paint) _paint.setAntiAlias(true);

            _textpaint = new TextPaint();
            if(null != _textpaint)
            {
                _textpaint.setAntiAlias(true);
            }

            _rectf = new RectF();
            _facerect = new RectF();
            _rect = new Rect();
        }catch(Exception e){
        }finally{
        }
    }

    public void setBitmap(Bitmap bmp)
    {
        _bitmap = bmp;
    }

    /**
     * Each side becomes value × 72 × density / 10, the inverse of the mm label in onDraw; 35 at
     * density 2 gives 504 pixels.
     */
    public void setPictureSize(float width, float height)
    {
        _picturewidth = width * 72.0f * _density / 10.0f;
        _pictureheight = height * 72.0f * _density / 10.0f;
    }

    public void setPictureScaleSize(float scale)
    {
        _picturescale = scale;
    }

    public void setSize(float width, float height)
    {
        // Same conversion as setPictureSize, so the printed mm label round-trips to the value
        // passed here.
        _width = width * 72.0f * _density / 10.0f;
        _height = height * 72.0f * _density / 10.0f;
        _mineyewidth = _width / 6f;
        _maxeyewidth = _width / 5f;
    }

    @Override
    public void setFaces(Face[] faces)
    {
        try{
            // leaving this block early still redraws; an exception skips the redraw
            detect:
            {
                _hasface  = false;
                _tips = "未检测到人脸";
                _color  = 0xff0000ff;
                _facerect.set(0.0f, 0.0f, 0.0f, 0.0f);
                leftEyeCanvasX = 0;
                leftEyeCanvasY = 0;
                rightEyeCanvasX = 0;
                rightEyeCanvasY = 0;
                // Only the first face is used, and its Camera2 confidence score (1 to 100) must be
                // above 50.
                if(null == faces || faces.length <= 0 || faces[0].getScore() <= 50)
                {
                    break detect;
                }

                int sizewidth = 0;
                int sizeheight = 0;
                if(null != _camerasize)
                {
                    // The shorter camera side is matched to the canvas width and the longer to its
                    // height. A 1920x1080 camera over a 540x960 canvas gives ratios of 2.0 on both
                    // axes.
                    sizewidth = Math.min(_camerasize.getWidth(), _camerasize.getHeight());
                    sizeheight = Math.max(_camerasize.getWidth(), _camerasize.getHeight());
                }

                float ratiowidth = 1.0f;
                float ratioheight = 1.0f;
                if(null != _canvasrect)
                {
                    ratiowidth = sizewidth * 1.0f / _canvasrect.width();
                    ratioheight = sizeheight * 1.0f / _canvasrect.height();
                }

                // Sensor x runs along the long side, which is the canvas height, and sensor y
                // along the canvas width.
                int left = (int)(faces[0].getBounds().left / ratioheight);
                int top = (int)(faces[0].getBounds().top / ratiowidth);
                int right = (int)(faces[0].getBounds().right / ratioheight);
                int bottom = (int)(faces[0].getBounds().bottom / ratiowidth);
                // Facing 0 flips both axes: sensor y maps to canvas x measured from the right
                // edge, and sensor x maps to canvas y measured from the bottom. Scaled bounds left
                // 200 and right 400 on a 960-high canvas span y 560 to 760.
                if(0 == _lensfacing)
                {
                    _facerect.set(_canvasrect.width() - bottom,
                            _canvasrect.height() - right,
                            _canvasrect.width() - top,
                            _canvasrect.height() - left);
                    leftEyeCanvasX = (int)(_canvasrect.width() - faces[0].getRightEyePosition().y / ratiowidth);
                    leftEyeCanvasY = (int)(_canvasrect.height() - faces[0].getLeftEyePosition().x / ratioheight);

                    rightEyeCanvasX = (int)(_canvasrect.width() - faces[0].getLeftEyePosition().y / ratiowidth);
                    rightEyeCanvasY = (int)(_canvasrect.height() - faces[0].getRightEyePosition().x / ratioheight);
                }
                else if(1 == _lensfacing)
                {
                    // Facing 1 flips only the canvas x axis; sensor x is used directly as canvas
                    // y.
                    _facerect.set(_canvasrect.width() - bottom,
                            left,
                            _canvasrect.width() - top,
                            right);
                    leftEyeCanvasX = (int)(_canvasrect.width() - faces[0].getLeftEyePosition().y / ratiowidth);
                    leftEyeCanvasY = (int)(faces[0].getRightEyePosition().x / ratioheight);

                    rightEyeCanvasX = (int)(_canvasrect.width() - faces[0].getRightEyePosition().y / ratiowidth);
                    rightEyeCanvasY = (int)(faces[0].getLeftEyePosition().x / ratioheight);
                }

                // The face must lie strictly inside the frame. Touching or crossing any edge
                // clears the rectangle and keeps the default tip and colour.
                if(_facerect.left <= _left
                    || _facerect.top <= _top
                    || _facerect.right >= (_left + _width)
                    || _facerect.bottom >= (_top + _height))
                {
                    _facerect.set(0.0f, 0.0f, 0.0f, 0.0f);
                    break detect;
                }
                _hasface = true;
                _tips = null;

                //判断是不是双眼位置符合
                if((_deviationvalue < Math.abs(leftEyeCanvasY - rightEyeCanvasY))
                        || _deviationvalue < Math.abs((_left + _width / 2.0f) - (_facerect.left + ((_facerect.right - _facerect.left) / 2.0f)))
                        || (_top + _height * 0.43999999999999995) < leftEyeCanvasY
                        || (_top + _height * 0.30000000000000004) > leftEyeCanvasY)
                {
                    // The checks are repeated one at a time so the tip names the first failure, in
                    // this order: eye heights differ by more than the tolerance; the face centre
                    // is off the frame's horizontal centre by more than it; or the left eye lies
                    // outside the band from 30% to 44% of the frame height. With frame top 100 and
                    // height 1000, the eye must sit between y 400 and 540.
                    if(_deviationvalue < Math.abs(leftEyeCanvasY - rightEyeCanvasY))
                    {
                        _tips = "水平偏差";
                        break detect;
                    }

                    if(_deviationvalue < Math.abs((_left + _width / 2.0f) - (_facerect.left + ((_facerect.right - _facerect.left) / 2.0f))))
                    {
                        _tips = "左右偏差";
                        break detect;
                    }

                    if((_top + _height * 0.43999999999999995) < leftEyeCanvasY
                        || (_top + _height * 0.30000000000000004) > leftEyeCanvasY)
                    {
                        _tips = "上下偏差";
                        break detect;
                    }
                }
                else
                {
                    // All checks passed, so the success tip is shown and the frame turns from the
                    // default blue to green.
                    _tips = "请拍照";
                    _color = 0xff00ff00;
                }
            }
            // postInvalidate lets setFaces be called from a non-UI thread.
            postInvalidate();
        }catch(Exception e){
        }
    }

    @Override
    public Bitmap getBitmap(Bitmap bitmap)
    {
        if(null != bitmap)
        {
            try{
                float facewidth = 0.0f;
                float faceheight = 0.0f;
                // Without zoom, the output uses the picture size when set and otherwise the frame
                // size; with zoom, it scales the frame and ignores the picture size.
                if(1.0f == _picturescale)
                {
                    //证件面积
                    if(0.0f < _picturewidth) facewidth = _picturewidth;
                    else facewidth = _width;
                    if(0.0f < _pictureheight) faceheight = _pictureheight;
                    else faceheight = _height;
                }
                else
                {
                    //证件放大后的面积
                    facewidth = _width * _picturescale;
                    faceheight = _height * _picturescale;
                }

                int sizewidth = 0;
                int sizeheight = 0;
                if(null != _camerasize)
                {
                    sizewidth = Math.min(_camerasize.getWidth(), _camerasize.getHeight());
                    sizeheight = Math.max(_camerasize.getWidth(), _camerasize.getHeight());
                }

                //将证件放大到图像原尺寸大小
                float ratiowidth = 1.0f;
                float ratioheight = 1.0f;
                if(null != _canvasrect)
                {
                    ratiowidth = sizewidth * 1.0f / _canvasrect.width();
                    ratioheight = sizeheight * 1.0f / _canvasrect.height();
                }

                //剪切过旋转过的相机图像
                Bitmap bmp = Bitmap.createBitmap(Math.round(facewidth * ratiowidth), Math.round(faceheight * ratioheight), Bitmap.Config.ARGB_8888);
                if(null != bmp)
                {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);

                    Canvas canvas = new Canvas(bmp);
                    // Copies a centred region of the same size from the input without scaling, so
                    // the input must already be rotated to match the canvas.
                    canvas.drawBitmap(bitmap, new Rect(bitmap.getWidth() / 2 - (bmp.getWidth() / 2), bitmap.getHeight() / 2 - (bmp.getHeight() / 2), bitmap.getWidth() / 2 + (bmp.getWidth() / 2), bitmap.getHeight() / 2 + (bmp.getHeight() / 2)), new RectF(0.0f, 0.0f, bmp.getWidth(), bmp.getHeight()), paint);

                    // The caller's bitmap is recycled once the crop is drawn, so callers must not
                    // use it afterwards.
                    bitmap.recycle();

                    // The final size divides out the density, so the 600x840 frame at density 2
                    // becomes a 300x420 picture, rescaled from the crop.
                    Bitmap largebmp = Bitmap.createBitmap(Math.round(facewidth / _density), Math.round(faceheight / _density), Bitmap.Config.ARGB_8888);
                    if(null != largebmp)
                    {
                        canvas = new Canvas(largebmp);
                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0.0f, 0.0f, largebmp.getWidth(), largebmp.getHeight()), paint);

                        bmp.recycle();
                        return largebmp;
                    }
                }
            }catch(Exception e){
            }finally{
            }
        }
        // Null is returned for a null input or when any step throws.
        return null;
    }

    @Override
    public void setPreViewSize(Size preview)
    {
        _previewsize = preview;
    }

    @Override
    public void setCameraSize(Size camera)
    {
        _camerasize = camera;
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
    public void setRotate(int rotate)
    {
        _rotate = rotate;
    }

    @Override
    public void setLensFacing(int facing)
    {
        _lensfacing = facing;
    }

    @Override
    public void setListener(LCamera2InnerListener listener)
    {
        _listener = listener;
    }

    @Override
    protected void onMeasure(int widthspec, int heightspec)
    {
        try{
            super.onMeasure(widthspec, heightspec);

            if(null != _canvasrect)
            {
                // Keeps the frame no larger than the canvas rect, which also bounds the fit check
                // in setFaces.
                if(_width > _canvasrect.width()) _width = _canvasrect.width();

                if(_height > _canvasrect.height()) _height = _canvasrect.height();
            }

            Paint.FontMetrics fm = null;
            if(null != _textpaint)
            {
                _textpaint.setTextSize(_tipssize);
                fm = _textpaint.getFontMetrics();
                if(null != fm)
                {
                    // Offset that centres text on a given y. With font top -20 and bottom 5, (25 /
                    // 2) - 5 = 7.5 is added to the centre y.
                    _tipsbaseline = ((fm.bottom - fm.top) / 2) - fm.bottom;
                    // Line height, rounded up, used to place the tips one line above the frame.
                    _tipsheight = (float)Math.ceil(fm.descent - fm.ascent);
                }

                _textpaint.setTextSize(_textSize);
                fm = _textpaint.getFontMetrics();
                if(null != fm)
                {
                    _textbaseline = ((fm.bottom - fm.top) / 2.0f) - fm.bottom;
                    _textheight = (float)Math.ceil(fm.descent - fm.ascent);
                }
            }
        }catch(Exception e){
        }finally{
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try{
            if(null != canvas && null != _paint)
            {
                if(null != _canvasrect)
                {
                    // Centres the frame in the canvas rect; any negative result is clamped to 0
                    // below.
                    _top = _canvasrect.top + (_canvasrect.bottom - _canvasrect.top) / 2 - _height / 2.0f;
                    _left = _canvasrect.left + (_canvasrect.right - _canvasrect.left) / 2 - _width / 2.0f;
                }

                if(0.0f > _top) _top = 0.0f;
                if(0.0f > _left) _left = 0.0f;

                if(null != _bitmap)
                {
                    if(null != _rectf && null != _rect)
                    {
                        // A bitmap, when set, is stretched into the frame in place of the coloured
                        // outline.
                        _rectf.set(_left, _top, _left + _width, _top + _height);

                        _rect.set(0, 0, _bitmap.getWidth(), _bitmap.getHeight());

                        canvas.drawBitmap(_bitmap, _rect, _rectf, _paint);
                    }
                }
                else
                {
                    if(null != _rectf)
                    {
                        _rectf.set(_left, _top, _left + _width, _top + _height);
                        _paint.setColor(_color);
                        _paint.setStrokeWidth(0.8f);
                        _paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(_rectf, _paint);
                    }
                }
            }

            if(null != _textpaint)
            {
                _textpaint.setTextSize(_textSize);
                _textpaint.setColor(_color);
                _textpaint.setAlpha(100);

                if(TextUtils.isEmpty(_text))
                {
                    // Converts pixels back with the inverse of setSize: a width of 1800 × density
                    // prints as 1800 / 72 × 10 = 250mm.
                    _text = "" + Math.round(_width / 72 / _density * 10) + "mm" + " * " + Math.round(_height / 72 / _density * 10) + "mm";
                }
                // The label is centred horizontally just below the frame, and the tips are centred
                // above it.
                canvas.drawText(_text, _left + _width / 2.0f - (_textpaint.measureText(_text) / 2.0f), _top + _height + (_textheight / 2.0f) + _textbaseline, _textpaint);

                if(!TextUtils.isEmpty(_tips) && null != _textpaint)
                {
                    _textpaint.setTextSize(_tipssize);
                    // setColor replaces the alpha of 100 set above, so the tips draw fully opaque
                    // while the label stays translucent.
                    _textpaint.setColor(_color);
                    canvas.drawText(_tips, _left + _width / 2.0f - (_textpaint.measureText(_tips) / 2.0f), _top - _tipsheight + _tipsbaseline, _textpaint);
                }
            }
        }catch(Exception e){
        }finally{
        }
    }

    @Override
    public void refresh()
    {
        // Unlike setFaces, this uses invalidate, which Android requires to run on the UI thread.
        invalidate();
    }

    @Override
    public void showTips(String tips)
    {
    }
}
