/*
 * Draws a face-capture overlay for a camera2 preview: a background (bitmap, shader or two-colour
 * gradient) fills the view except for a circular hole, with a ring around the hole, a title, and
 * an optional tip over a dark band. The camera side feeds setCameraSize, setCanvasRect and
 * setLensFacing, then setFaces maps the first face's bounds into view coordinates and clears the
 * tip once that face sits inside the circle. getBitmap crops the same circle from a captured frame
 * into a round bitmap and shrinks it toward a 512 KB budget. _top and _radius place the circle for
 * drawing, face checks and cropping alike. onDraw reads _canvasrect, so setCanvasRect has to run
 * before the first draw, or the caught exception skips the ring and text.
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
import android.hardware.camera2.params.Face;
import android.os.Build;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 
 * @注释: 自定义View
 */
public class LCamera2HeadMask extends View implements LCamera2IMask {

	/**
	 * One paint shared by the dark band, background and ring; onDraw resets it between uses so
	 * that settings do not carry over.
	 */
	private Paint					_paint			= null;
	private TextPaint				_textpaint		= null;
	/**
	 * Face rectangle in view coordinates, set by setFaces and zeroed when no face qualifies.
	 */
	private RectF					_rectf			= null;
	/**
	 * The destination rectangle pairs with _backgroundrect, which covers the whole background
	 * bitmap as the source.
	 */
	private RectF					_backgroundrectf= null;
	private Rect					_backgroundrect	= null;
	private Path					_path			= null;
	/**
	 * If none is set, onDraw builds a gradient on first draw and then keeps it, so later
	 * setBackgroundColor calls do not change an existing shader.
	 */
	private Shader					_shader			= null;

	private Size					_previewsize	= null;
	/**
	 * The shorter side of this size is matched to the canvas width and the longer side to the
	 * canvas height.
	 */
	private Size					_camerasize		= null;

	private Rect					_canvasrect		= null;

	/**
	 * setFaces handles 0 and 1 with different axis mappings.
	 */
	private int						_lensfacing		= 0;
	private int						_rotate			= 0;

	private float					_density		= 1.0F;

	private float					_roundstrokewidth = 0.0F;
	private float					_facestrokewidth = 0.0F;

	/**
	 * The circle's centre is (width/2, _top + _radius).
	 */
	private float					_top			= 0.0F;
	private float					_radius			= 0.0F;

	private int						_color0			= 0;
	private int						_color1			= 0;
	private int						_roundcolor		= 0;
	private int						_facestrokecolor = 0;

	private float					_tipssize		= 0.0F;
	private float					_titlesize		= 0.0F;

	/**
	 * Offsets added to a desired vertical text centre to get the drawText baseline; computed in
	 * onMeasure.
	 */
	private float					_titlebaseline	= 0.0F;
	private float					_tipsbaseline	= 0.0F;

	private int						_tipscolor		= 0;
	private int						_titlecolor		= 0;

	/**
	 * While non-empty, both the dark band and this text are drawn; null hides both.
	 */
	private String					_tips			= "没有检测到人脸";
	private String					_title			= "设置头像";

	private Bitmap					_backicon		= null;

	private int						_status			= 0;

	/**
	 * Vertical margin that shifts the face acceptance box in setFaces.
	 */
	private float					_downspace		= 0.0F;

	private LCamera2InnerListener	_listener		= null;
	//======================================================================================
	public LCamera2HeadMask(Context context) {
		super(context);
		init();
	}
	//======================================================================================
	private Bitmap getZoomImage(Bitmap bitmap, double maxkb){
		Bitmap result = bitmap;
		try{
			if(0.0 < maxkb && null != bitmap && !bitmap.isRecycled()){
				double size = bitmap.getByteCount()/_density/1024F;
				if(0.0 < size){
					double ratio;
					while(size > maxkb){
						ratio = size/maxkb;
						if(1.1 > ratio){
							break;
						}
						double w = result.getWidth();
						double h = result.getHeight();
						double nw = w/Math.sqrt(ratio);
						double nh = h/Math.sqrt(ratio);
						result = getZoomImage(result, nw, nh);
						size = result.getByteCount()/_density/1024F;
					}
				}
			}
		}catch(Exception e){
		}finally{
			
		}
		return result;
	}
	//======================================================================================
	/**
	 * 
	 * @功能：等比缩放Bitmap
	 * @参数：@param bitmap
	 * @参数：@param newWidth
	 * @参数：@param newHeight
	 * @参数：@return
	 */
	private Bitmap getZoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Bitmap result = bitmap;
		try {
			if (null != bitmap && !bitmap.isRecycled() && 0.0 < newWidth && 0.0 < newHeight) {
				float width = bitmap.getWidth();
				float height = bitmap.getHeight();
				Matrix matrix = new Matrix();
				float scalWidth = (float) newWidth / width;
				float scalHeight = (float) newHeight / height;
				matrix.postScale(scalWidth, scalHeight);
				result = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
			}
		} catch (Exception e) {
		} finally {
		}
		return result;
	}
	//======================================================================================
	private void init(){
		try{
			_density = FrameworkManager.getInstance().getDensity();
			_roundstrokewidth = 4.0F * _density;
			_facestrokewidth = 0.8F * _density;
			
			_radius = 120F * _density;
			_top = 80F * _density;
			_downspace = 4.0F * _density;
			_color0 = Color.parseColor("#2296E7");
			_color1 = Color.parseColor("#2296E7");
			_roundcolor = Color.WHITE;
			_facestrokecolor = Color.parseColor("#2296E7");
			
			_tipscolor = Color.WHITE;
			_titlecolor = Color.WHITE;
			_tipssize = UIManager.getInstance().FontSize18 * _density;
			_titlesize = UIManager.getInstance().FontSize20 * _density;
			
			_paint = new Paint();
			if(null != _paint){
				_paint.setAntiAlias(true);
				_paint.setDither(true);
			}
			_textpaint = new TextPaint();
			if(null != _textpaint){
				_textpaint.setAntiAlias(true);
			}
			_rectf = new RectF();
			_backgroundrectf = new RectF();
			_backgroundrect = new Rect();
			_path = new Path();
		}catch(Exception e){
		}finally{
		}
	}
	
	/**
	 * 设置标题文字的颜色
	 * 
	 * @param color
	 */
	public void setTitleColor(int color) {
		_titlecolor = color;
	}
	
	/**
	 * 
	 * @功能：设置背景
	 * @参数：@param bitmap
	 */
	public void setBackground(Bitmap bitmap) {
		// A null bitmap is ignored and the previous background stays.
		if (null != bitmap) {
			_backicon = bitmap;
			if(null != _backgroundrect){
				_backgroundrect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			}
		}
	}
	/**
	 * 
	 * @功能：设置背景着色器
	 * @参数：@param shader
	 */
	public void setBackgroundShader(Shader shader){
		_shader = shader;
	}
	
	public void setBackgroundColor(int color0, int color1) {
		_color0 = color0;
		_color1 = color1;
	}
	
	/**
	 * Changes both the ring's line width and its radius, since onDraw adds half the stroke to the
	 * radius.
	 */
	public void setStrokWidth(float strokewidth) {
		_roundstrokewidth = strokewidth;
	}
	
	/**
	 * 
	 * @功能：设置标题文字
	 * @参数：@param title
	 */
	public void setTitle(String title) {
		_title = title;
		postInvalidate();
	}

	/**
	 * 初始化转换矩阵
	 * @param matrix
	 *            传入的Matrix对象
	 * @param mirror
	 *            是否根据camera face镜像左右
	 * @param displayOrientation
	 *            相机旋转角度
	 * @param viewWidth
	 *            显示View的宽度
	 * @param viewHeight
	 *            显示View的高度
	 */
	public void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
		// Need mirror for front camera.
		matrix.setScale(mirror ? -1 : 1, 1);
		// This is the value for android.hardware.Camera.setDisplayOrientation.
		matrix.postRotate(displayOrientation);
		// Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
		// UI coordinates range from (0, 0) to (width, height).
		matrix.postScale((float)viewWidth / 2000F, (float)viewHeight / 2000F);
		// With viewWidth 1080 and no mirror or rotation, driver x -1000 scales to -540 and moves
		// to 0, and x 1000 ends at 1080.
		matrix.postTranslate((float)viewWidth / 2F, (float)viewHeight / 2F);
	}
	
	/**
	 * Starts each call from the no-face tip and an empty rectangle, so the tip returns whenever
	 * the first face is missing, scores 50 or less, or falls outside the circle.
	 */
	@Override
	public void setFaces(Face[] faces) {
		try{
			_tips = "未检测到人脸";
			_rectf.set(0.0F, 0.0F, 0.0F, 0.0F);
			if(null != faces && faces.length > 0 && faces[0].getScore() > 50){
				int cw = 0;
				int ch = 0;
				
				if(null != _camerasize){
					ch = Math.min(_camerasize.getWidth(), _camerasize.getHeight());
					cw = Math.max(_camerasize.getWidth(), _camerasize.getHeight());
				}
				
				float swscale = 1.0F;
				float shscale = 1.0F;
				// Camera pixels per view pixel on each axis; for example a 1920x1080 camera on a
				// 1080x1920 canvas gives 1 for both.
				if(null != _canvasrect){
					swscale = (1.0F*ch)/_canvasrect.width();
					shscale = (1.0F*cw)/_canvasrect.height();
				}
				
				// The sensor's x axis runs along the view's height, so left and right divide by
				// the long-side scale and top and bottom divide by the short-side scale.
				int l = (int) (faces[0].getBounds().left/shscale);
				int t = (int) (faces[0].getBounds().top/swscale);
				int r = (int) (faces[0].getBounds().right/shscale);
				int b = (int) (faces[0].getBounds().bottom/swscale);
				
				
				// With a 1080x1920 canvas, unit scales and bounds (100,200,500,600), facing 0
				// gives (480,1420,880,1820), flipping both axes, while facing 1 gives
				// (480,100,880,500), flipping only across the width.
				if(0 == _lensfacing){
					_rectf.set(_canvasrect.width() - b, _canvasrect.height() - r, _canvasrect.width() - t, _canvasrect.height() - l);
				}else if(1 == _lensfacing){
					_rectf.set(_canvasrect.width() - b, l, _canvasrect.width() - t, r);
				}
				// The face counts only when its rectangle lies strictly inside the circle's
				// bounding square, pushed down by _downspace; clearing _tips hides the band and
				// the tip text.
				if(_rectf.left > ( getWidth()/2 - _radius) && _rectf.top > _top+_downspace && _rectf.right < ( getWidth()/2 + _radius ) && _rectf.bottom < ( _top + _radius*2.0F+_downspace ) ){
					_status = 1;
					_tips = null;
				}else{
					_rectf.set(0.0F, 0.0F, 0.0F, 0.0F);
				}
			}
			postInvalidate();
		}catch(Exception e){
		}finally{
		}
	}

	/**
	 * Crops a square whose sides are twice the radius, centred horizontally on the frame and
	 * starting at _top scaled to camera pixels, into a square bitmap with the corners clipped to
	 * transparent by a circle, then shrinks it toward 512 KB. A null input or any exception
	 * returns null.
	 */
	@Override
	public Bitmap getBitmap(Bitmap bitmap) {
		if(null != bitmap){
			try{
				int cw = 0;
				int ch = 0;
				
				if(null != _camerasize){
					ch = Math.min(_camerasize.getWidth(), _camerasize.getHeight());
					cw = Math.max(_camerasize.getWidth(), _camerasize.getHeight());
				}
				
				float swscale = 1.0F;
				float shscale = 1.0F;
				if(null != _canvasrect){
					swscale = (1.0F*ch)/_canvasrect.width();
					shscale = (1.0F*cw)/_canvasrect.height();
				}
				float w = _radius*2.0F*swscale;
				float h = w;
				Bitmap result = Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ARGB_8888);
				if(null != result){
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Canvas canvas = new Canvas(result);
					Rect src = new Rect((int)((bitmap.getWidth()/2)-_radius*swscale), (int)(_top*shscale), (int)((bitmap.getWidth()/2)+_radius*swscale), (int)(_top*shscale+_radius*2.0F*shscale));
					RectF dst = new RectF(0.0F, 0.0F, w, h);
					Path path = new Path();
					path.addCircle(w/2.0F, h/2.0F, w/2.0F, Path.Direction.CCW);
					canvas.clipPath(path, Region.Op.INTERSECT);
					canvas.drawBitmap(bitmap, src, dst, paint);
					return getZoomImage(result, 512.0);
				}else{
					bitmap.recycle();
				}
			}catch(Exception e){
			}finally{
			}
		}
		return null;
	}
	
	/**
	 * Writes a PNG into the app directory's Camera folder under external storage, creating that
	 * folder if needed, with a random UUID name stripped of dashes. Errors are swallowed.
	 */
	private void toFile(Bitmap bitmap){
		if(null != bitmap){
			try{
				File f = new File(Environment.getExternalStorageDirectory() .getPath(), FrameworkManager.getInstance().getAppdir() + File.separator + "Camera" + File.separator);
				if(!f.exists()){
					f.mkdirs();
				}
				String filename = UUID.randomUUID().toString().replace("-", "")+".png";
				f = new File(f, filename);
				
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
			}catch(Exception e){
			}finally{
			}
		}
	}
	
	/**
	 * Font metrics are taken once per measure for both text sizes; (bottom - top)/2 - bottom gives
	 * the baseline offset. For example top -20 and bottom 5 give 7.5.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		try{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			Paint.FontMetrics metrics;
			if(null != _textpaint){
				_textpaint.setTextSize(_tipssize);
				metrics = _textpaint.getFontMetrics();
				if(null != metrics){
					_tipsbaseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
				}
				
				_textpaint.setTextSize(_titlesize);
				metrics = _textpaint.getFontMetrics();
				if(null != metrics){
					_titlebaseline = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
				}
				
			}
		}catch(Exception e){
		}finally{
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != canvas) {
			try{
				// 整个页面
				if(null != _paint){
					//绘制提示文字，如果需要
					if(!TextUtils.isEmpty(_tips)){
						_paint.setColor(Color.BLACK);
						_paint.setStyle(Paint.Style.FILL);
						_paint.setAlpha(120);
						// The band runs from the top to halfway down the circle, behind the tip
						// text.
						canvas.drawRect(0.0F, 0.0F, getWidth(), _top+_radius/2.0F, _paint);
					}
					//绘制背景
					canvas.save();
					if(null != _path){
						_path.reset();
						_path.addCircle(getWidth() / 2, _top + _radius, _radius, Path.Direction.CCW);
						// Clipping out the circle leaves everything except it, so the background
						// covers the screen around a transparent hole that shows the preview.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
							canvas.clipOutPath(_path);
						}else{
							canvas.clipPath(_path, Region.Op.XOR);
						}
					}
					
					if(null != _backicon && null != _backgroundrect){
						if(null != _backgroundrectf){
							// Both the background bitmap and the gradient span the canvas height,
							// not the view height.
							_backgroundrectf.set(0.0F, 0.0F, getWidth(), _canvasrect.height());
						}
						// Clears the colour and alpha left over from the dark band.
						_paint.reset();
						canvas.drawBitmap(_backicon, _backgroundrect, _backgroundrectf, _paint);
					}else{
						_paint.reset();
						if(null == _shader){
							// A diagonal two-colour gradient from the top-left to the bottom-right
							// of the canvas area.
							_shader = new LinearGradient(0.0F, 0.0F, getWidth(), _canvasrect.height(), new int[]{_color0, _color1}, null, Shader.TileMode.CLAMP);
						} 
						if(null != _shader){
							_paint.setShader(_shader);
						}
						
						canvas.drawRect(0.0F, 0.0F, getWidth(), _canvasrect.height(), _paint);
					}
					canvas.restore();
					//绘制圈
					_paint.reset();
					_paint.setColor(_roundcolor);
					_paint.setAlpha(155);
					_paint.setStyle(Paint.Style.STROKE);
					_paint.setStrokeWidth(_roundstrokewidth);
					// Adding half the stroke puts the ring's inner edge on the hole's edge instead
					// of covering the preview.
					canvas.drawCircle(getWidth()/2, _top+_radius, _radius+_roundstrokewidth/2.0F, _paint);
				}
				//绘制标题
				if(!TextUtils.isEmpty(_title) && null != _textpaint){
					_textpaint.setTextSize(_titlesize);
					_textpaint.setColor(_titlecolor);
					// Centred horizontally by its measured width, with its vertical centre halfway
					// between the view top and the circle.
					canvas.drawText(_title, (getWidth()/2)-_textpaint.measureText(_title)/2.0F, (_top/2.0F)+_titlebaseline, _textpaint);
				}
				//绘制提示文字
				if (!TextUtils.isEmpty(_tips) && null != _textpaint) {
					_textpaint.setTextSize(_tipssize);
					_textpaint.setColor(_tipscolor);
					// The tip is centred at a quarter of the radius below _top, inside the dark
					// band, which ends at half the radius.
					canvas.drawText(_tips, getWidth()/2-_textpaint.measureText(_tips)/2, _top+_radius/4.0F+_tipsbaseline, _textpaint);
				}
			}catch(Exception e){
			}finally{
			}
		}
	}

	@Override
	public void setPreViewSize(Size previewsize) {
		_previewsize = previewsize;
	}

	@Override
	public void setRotate(int rotate) {
		_rotate = rotate;
	}

	/**
	 * Read by setFaces and getBitmap to turn camera pixels into view pixels.
	 */
	@Override
	public void setCameraSize(Size camerasize) {
		_camerasize = camerasize;
	}

	/**
	 * The same rectangle object is stored and then read by setFaces, getBitmap and onDraw.
	 */
	@Override
	public void setCanvasRect(Rect canvasrect) {
		_canvasrect = canvasrect;
	}
	@Override
	public void setCameraRect(Rect camerarect) {
	}
	@Override
	public void setListener(LCamera2InnerListener listener) {
		_listener = listener;
	}

	@Override
	public void setLensFacing(int lensfacing) {
		_lensfacing = lensfacing;
	}

	/**
	 * A null or empty message hides both the tip and its dark band.
	 */
	@Override
	public void showTips(String msg) {
		_tips = msg;
		postInvalidate();
	}

	/**
	 * invalidate must be called on the UI thread, while the other update paths use postInvalidate.
	 */
	@Override
	public void refresh() {
		invalidate();
	}
}
