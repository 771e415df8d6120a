/*
 * Lays out a horizontal container that reserves a title region at its left edge and an end region
 * at its right edge, each showing either text or an image, with child views placed between them.
 * Setters only store state. Each onMeasure calls initTextDraw, which works out both region widths
 * from content, padding, border stroke and margins, builds the StaticLayouts, raises the minimum
 * height and rewrites the real view padding so children avoid both regions. onDraw then paints the
 * optional region fills, the title and end content, and an optional split line before the parent
 * draws. Once a click or button listener is set, an ACTION_UP inside the end region goes to the
 * button listener and any other ACTION_UP calls performClick.
 */
package com.quarador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 标题容器
 */
@SuppressWarnings("deprecation")
public class LTitleViewGroup extends LBorderLinearLayout {
	/**
	 * Kept for resource lookups in sp2px and zoomDrawable, and as a non-null guard in both gravity
	 * setters.
	 */
	private Context _context = null;
	
	/**
	 * Pixel factor read in init; every width, size and margin setter multiplies its argument by it
	 * at call time.
	 */
	private float _density = 1.0f;
	
	/**
	 * Zero means the width comes from content. A positive value from setTitleWidth acts as a lower
	 * bound. initTextDraw writes the computed width back here, so the region never shrinks on
	 * later measures, even for shorter text.
	 */
	private int _titleWidth = 0;						//标题的宽度
	private StaticLayout _titleTextDraw = null;		//标题文本布局
	
	private TextPaint _textPaint = null;		//文本画笔
	private Paint _paint = null;						//普通画笔
	
	private int _titleVisibility = VISIBLE; 			//标题根布局显示状态
	private int _endVisibility = VISIBLE; 			//尾部根布局显示状态
	
	
	private Typeface _textTypeface = Typeface.DEFAULT;
	/**
	 * Size in sp shared by title and end text; initTextDraw converts it with sp2px each measure.
	 */
	private float _textSize = UIManager.getInstance().FontSize16;
	
	private int _titleTextVisibility = VISIBLE;		//标题文本视图显示状态
	private String _titleText = null;					//标题文本
	private int _titleTextColor = Color.BLACK;		//标题文本颜色
	
	/**
	 * Held in absolute (LEFT/RIGHT) form once setTitleGravity has run; onDraw reads it to place
	 * the title, while _titleAlignment aligns text lines inside the StaticLayout.
	 */
	private int _titleGravity = Gravity.CENTER;	//标题对齐方式
	
	/**
	 * Stays ALIGN_OPPOSITE until setTitleGravity runs, even though _titleGravity defaults to
	 * CENTER.
	 */
	private Alignment _titleAlignment = Alignment.ALIGN_OPPOSITE;
	
	private boolean _isShowTitleSplitLine = false;	//是否显示标题部分的分割线
	
	private int _titleImgvisibility = GONE;			//标题图片显示状态
	private Drawable _titleImg = null;				//标题图片
	/**
	 * Target size in pixels; if either dimension is 0 the image is drawn at its intrinsic size.
	 */
	private float _titleImgWidth = 0;					//标题图片宽度
	private float _titleImgHeight = 0;					//标题图片高度
	private StaticLayout _endTextDraw = null;			//尾部文本布局
	
	private int _endGravity = Gravity.CENTER;	//尾部对齐方式
	
	private int _endTextVisibility = VISIBLE;		//尾部文本视图显示状态	
	/**
	 * Same rules as _titleWidth, applied to the right-hand region: 0 means computed, a positive
	 * value is a floor and grows to fit.
	 */
	private int _endWidth = 0;							//尾部宽度
	private String _endText = null;					//尾部文本内容
	private Typeface _endTextTypeface = Typeface.DEFAULT;
	private int _endTextColor = Color.BLACK;			//尾部文本颜色
	private Alignment _endAlignment = Alignment.ALIGN_OPPOSITE;
	
	private int _endImgvisibility = GONE;				//尾部图片显示状态
	private Drawable _endImg = null;					//尾部图片
	private float _endImgWidth = 0;						//尾部图片占位宽度
	private float _endImgHeight = 0;					//尾部图片占位高度
	
	/**
	 * Padding given through setPadding2; initTextDraw adds the region widths to it before passing
	 * the result to the real view padding.
	 */
	private int _paddingLeft = 0;						//左边填充
	private int _paddingTop = 0;						//上边填充
	private int _paddingRight = 0;						//右边填充
	private int _paddingBottom = 0;						//底边填充
	
	private RectF _rect = null;
	private Path _path = null;
	
	private int _titleBgColor = 0;						//标题布局背景颜色
	/**
	 * Scales the alpha of _titleBgColor rather than replacing it; see the computation in onDraw.
	 */
	private int _titleBgAlpha = 255;					//标题背景透明度
	private int _endBgColor = 0;						//尾部布局背景颜色
	private int _endBgAlpha = 255;						//尾部背景透明度
	
	/**
	 * Gap kept on both sides of title and end content, 2 density-scaled units by default.
	 */
	private float _noteMargin = 0.0f;		//标题或尾部内容两侧的留白
	
	private OnLTitleViewGroupButtonClickListener _buttonClick = null;
	
	/**
	 * True leaves touch handling to the parent class; setting any non-null click or button
	 * listener turns it off for good.
	 */
	private boolean _focusable = true;					//是否使用默认的触摸处理
	
	/**
	 * 构造函数
	 * @param context
	 */
	public LTitleViewGroup(Context context) 
	{
		super(context);
		_context = context;
		init();
	}
	
	/**
	 * Drawable 转换为 Bitmap
	 * @param drawable
	 * @return
	 */
	private Bitmap drawableToBitmap(Drawable drawable) 
	{
		// Renders the drawable at its intrinsic size into a new bitmap, returning null for a null
		// drawable or on any exception.
		Bitmap bitmap = null;
		try
		{
			if(null != drawable)
			{
				// Non-opaque drawables need an alpha channel (ARGB_8888); opaque ones use the
				// smaller RGB_565.
				Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				if(null != config)
				{
					// Drawables with no intrinsic size report -1, which makes createBitmap throw;
					// the catch then yields null.
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
					if(null != bitmap)
					{
						Canvas canvas = new Canvas(bitmap);
						// This changes the caller's drawable bounds as a side effect; onDraw sets
						// bounds again before drawing.
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						drawable.draw(canvas);
					}
				}
			}
		}
		catch(Exception e)
		{
			bitmap = null;
		}
		finally
		{
			
		}
		return bitmap;
	}
	
	/**
	 * 缩放Drawable
	 * @param drawable
	 * @param w
	 * @param h
	 * @return
	 */
	private Drawable zoomDrawable(Drawable drawable,int w,int h) 
	{
		// Scales a drawable to w by h pixels by going through a bitmap copy; returns null if the
		// bitmap step fails.
		Drawable retDrawable = null;
		try
		{
			if(null != drawable)
			{
				Bitmap bitmap = drawableToBitmap(drawable);
				if(null != bitmap)
				{
					Matrix matrix = new Matrix(); 
					// Per-axis factors, e.g. a 48x48 drawable scaled to 96x64 gives 2.0
					// horizontally and about 1.333 vertically, so the new bitmap is 96x64.
					matrix.postScale((float)w/drawable.getIntrinsicWidth(), (float)h/drawable.getIntrinsicHeight());
					
					Bitmap newbmp =  Bitmap.createBitmap(bitmap, 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), matrix, true); 
				    
					if(null != newbmp)
					{
						retDrawable = new BitmapDrawable(_context.getResources(), newbmp);
					}
					newbmp = null;
				}
				bitmap = null;
			}
		}
		catch(Exception e)
		{
			retDrawable = null;
		}
		finally
		{
			
		}
		return retDrawable;
	}
	
	/**
	 * 根据给定的宽度，高度缩放图片
	 * @param drawable
	 * @param width
	 * @param height
	 * @return
	 */
	private Drawable getDrawable(Drawable drawable,float width,float height)
	{
		// Returns a scaled copy only when both target sizes are positive; otherwise it returns the
		// original drawable, or null for null input.
		Drawable retDrawable = null;
		try
		{
			if(null != drawable)
			{
				if(0.0f < width && 0.0f< height)
				{
					retDrawable = zoomDrawable(drawable,(int)width,(int)height);
				}
				else
				{
					retDrawable = drawable;
				}
			}
		}
		catch(Exception e)
		{
			retDrawable = null;
		}
		finally
		{
			
		}
		return retDrawable;
	}
	
	/**
	 * sp转px
	 * @param sp
	 * @return
	 */
	private float sp2px(float sp) 
	{
		float retSp = sp;
		try 
		{
			if (null != _context) 
			{
				final float scale = _context.getResources().getDisplayMetrics().scaledDensity;
				// For example, 16 sp at scaledDensity 3 gives 48.5; the result stays a float, so
				// the added 0.5 is not rounded away here.
				retSp = (sp * scale + 0.5f);
			}
		} 
		catch (Exception e) 
		{
			retSp = sp;
		} 
		finally 
		{
			
		}
		return retSp;
	}
	
	/**
	 * Runs on every measure. It sizes each region from its visible content, builds text layouts,
	 * sets a minimum height and pushes the combined padding to the view. An exception partway
	 * through leaves fields changed up to that point and the old padding in place.
	 */
	private void initTextDraw()
	{
		// Default minimum height of 26 density units; a title image replaces it, and an end image
		// can only raise it.
		int maxHeight = (int)(26.0f * _density);
		try
		{
			if(VISIBLE == _titleTextVisibility)
			{
				if(null != _titleText)
				{
					TextPaint textPaint = new TextPaint();
					textPaint.setColor(_titleTextColor);
					textPaint.setTextSize(sp2px(_textSize));
					textPaint.setTypeface(_textTypeface);
					textPaint.setAntiAlias(true);
					// Region width = padding + stroke (only if that side has a border) + margin +
					// measured text width + margin. For example, padding 10, stroke 2, margin 4
					// and text 60.3 wide give 10+2+4+61+4 = 81.
					int temp = _paddingLeft;
					int w = 0;
					// A side counts as bordered when a border colour is set and either its border
					// flag is on or both values of the radius pair at indices 0–1 or 6–7 are
					// positive.
					if(0 != _borderColor && ((_isShowBorderLeft) || (0.0f < _radiusFloat[0] && 0.0f < _radiusFloat[1]) ||
							(0.0f < _radiusFloat[6] && 0.0f < _radiusFloat[7])))
					{
						temp += _strokeWidth;
						w = (int)_strokeWidth;
					}
					// Adding a float to an int with += narrows back to int, so a fractional margin
					// is truncated at each step.
					temp += _noteMargin;
					temp += (int)Math.ceil(Layout.getDesiredWidth(_titleText, 0, _titleText.length(), textPaint));
					temp += _noteMargin;
					// The computed width replaces _titleWidth only when it is at least as large or
					// no width was set; e.g. a preset 120 stays 120 when the content needs 81.
					if(temp < _titleWidth && 0 < _titleWidth)
					{
						
					}
					else
					{
						_titleWidth = temp;
					}
					// Line width left for the text after removing both margins, left padding and
					// stroke; with the numbers above, 81-8-10-2 = 61, the measured text width
					// rounded up.
					int width = (int)(_titleWidth - 2 * _noteMargin - _paddingLeft - w);
					// Line spacing multiplier 1.0 with no extra spacing; text wider than the width
					// wraps onto more lines.
					_titleTextDraw = new StaticLayout(_titleText, textPaint,width, _titleAlignment, 1.0f, 0.0f, true);
				}
			}
			else if(VISIBLE == _titleImgvisibility)
			{
				Drawable d = getDrawable(_titleImg,_titleImgWidth,_titleImgHeight);
				if(null != d)
				{
					int temp = _paddingLeft;
					if(0 != _borderColor && ((_isShowBorderLeft) || (0.0f < _radiusFloat[0] && 0.0f < _radiusFloat[1]) ||
							(0.0f < _radiusFloat[6] && 0.0f < _radiusFloat[7])))
					{
						temp += _strokeWidth;
					}
					temp += _noteMargin;
					temp += d.getIntrinsicWidth();
					temp += _noteMargin;
					if(temp < _titleWidth && 0 < _titleWidth)
					{

					}
					else
					{
						_titleWidth = temp;
					}
					// Sets rather than raises the height, so a small title image can bring it
					// below the 26-unit default.
					maxHeight = (int)(_paddingTop + _paddingBottom + d.getIntrinsicHeight() + 2 * _strokeWidth);
				}
			}

			// Mirrors the title logic on the right side, using the radius pairs at indices 2–3 and
			// 4–5 to decide whether the right border counts.
			if(VISIBLE == _endTextVisibility)
			{
				if(null != _endText)
				{
					TextPaint textPaint = new TextPaint();
					textPaint.setColor(_endTextColor);
					// End text uses the same size and typeface fields as the title.
					textPaint.setTextSize(sp2px(_textSize));
					textPaint.setTypeface(_textTypeface);
					textPaint.setAntiAlias(true);
					int temp = _paddingRight;
					int w = 0;
					if(0 != _borderColor && (_isShowBorderRight || (0.0f < _radiusFloat[2] && 0.0f < _radiusFloat[3]) ||
							(0.0f < _radiusFloat[4] && 0.0f < _radiusFloat[5])))
					{
						temp += _strokeWidth;
						w = (int)_strokeWidth;
					}
					temp += _noteMargin;
					temp += (int)Math.ceil(Layout.getDesiredWidth(_endText, 0, _endText.length(), textPaint));
					temp += _noteMargin;
					if(temp < _endWidth && 0 < _endWidth)
					{
						
					}
					else
					{
						_endWidth = temp;
					}
					
					int width = (int)(_endWidth - 2 * _noteMargin - _paddingRight - w);
					_endTextDraw = new StaticLayout(_endText, textPaint, width, _endAlignment, 1.0f, 0.0f, true);
				}
			}
			else if(VISIBLE == _endImgvisibility)
			{
				Drawable d = getDrawable(_endImg,_endImgWidth,_endImgHeight);
				if(null != d)
				{
					int temp = _paddingRight;
					if(0 != _borderColor && ((_isShowBorderRight) || (0.0f < _radiusFloat[2] && 0.0f < _radiusFloat[3]) ||
							(0.0f < _radiusFloat[4] && 0.0f < _radiusFloat[5])))
					{
						temp += _strokeWidth;
					}
					temp += _noteMargin;
					temp += d.getIntrinsicWidth();
					temp += _noteMargin;
					if(temp < _endWidth && 0 < _endWidth)
					{

					}
					else
					{
						_endWidth = temp;
					}
					
					// Takes the larger of the current minimum and what the end image needs.
					if(maxHeight < (int)(_paddingTop + _paddingBottom + d.getIntrinsicHeight() + 2 * _strokeWidth))
					{
						maxHeight = (int)(_paddingTop + _paddingBottom + d.getIntrinsicHeight() + 2 * _strokeWidth);
					}
				}
			}
			
			if(0 < maxHeight)
			{
				setMinimumHeight(maxHeight);
			}
			
			int left = 0;
			if(0 < _titleWidth)
			{
				// The left padding becomes the whole title region plus 2 density units, e.g. 81 +
				// 4 = 85 at density 2, so children start to the right of the title.
				left = _titleWidth + ((int)(_density * 2.0f));
			}
			else
			{
				left = _paddingLeft;
			}
			
			int right = 0;
			if(0 < _endWidth)
			{
				right = _endWidth;
			}
			else
			{
				right = _paddingRight;
			}
			
			// Calls the parent setter directly, so padding set through setPadding is overwritten
			// on the next measure; setPadding2 is the input that survives.
			super.setPadding(left,_paddingTop,right,_paddingBottom);
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}

	/**
	 * True when a border colour is set and either the left flag is on or the corner pair at 0–1 or
	 * at 6–7 has both radii positive.
	 */
	private boolean hasLeftBorder()
	{
		boolean result = false;
		if(0 != _borderColor && ((0.0f < _radiusFloat[0] && 0.0f < _radiusFloat[1]) || (0.0f < _radiusFloat[6] && 0.0f < _radiusFloat[7]) || _isShowBorderLeft))
		{
			result = true;
		}
		return result;
	}
	
	private boolean hasTopBorder()
	{
		boolean result = false;
		if(0 != _borderColor && ((0.0f < _radiusFloat[0] && 0.0f < _radiusFloat[1]) || (0.0f < _radiusFloat[2] && 0.0f < _radiusFloat[3]) || _isShowBorderTop))
		{
			result = true;
		}
		return result;
	}
	
	private boolean hasRightBorder()
	{
		boolean result = false;
		if(0 != _borderColor && ((0.0f < _radiusFloat[2] && 0.0f < _radiusFloat[3]) || (0.0f < _radiusFloat[4] && 0.0f < _radiusFloat[5]) || _isShowBorderRight))
		{
			result = true;
		}
		return result;
	}
	
	private boolean hasBottomBorder()
	{
		boolean result = false;
		if(0 != _borderColor && ((0.0f < _radiusFloat[4] && 0.0f < _radiusFloat[5]) || (0.0f < _radiusFloat[6] && 0.0f < _radiusFloat[7]) || _isShowBorderBottom))
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * A corner counts only when both values of its radius pair are positive and a border colour is
	 * set.
	 */
	private boolean hasLeftTopCorner()
	{
		boolean result = false;
		if(0 != _borderColor && (0.0f < _radiusFloat[0] && 0.0f < _radiusFloat[1]))
		{
			result = true;
		}
		return result;
	}
	
	private boolean hasTopRightCorner()
	{
		boolean result = false;
		if(0 != _borderColor && (0.0f < _radiusFloat[2] && 0.0f < _radiusFloat[3]))
		{
			result = true;
		}
		return result;
	}
	
	private boolean hasRightBottomCorner()
	{
		boolean result = false;
		if(0 != _borderColor && (0.0f < _radiusFloat[4] && 0.0f < _radiusFloat[5]))
		{
			result = true;
		}
		return result;
	}
	
	private boolean hasLeftBottomCorner()
	{
		boolean result = false;
		if(0 != _borderColor && (0.0f < _radiusFloat[6] && 0.0f < _radiusFloat[7]))
		{
			result = true;
		}
		return result;
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		try
		{
			// Density is read once here; later setters scale by this value.
			_density = FrameworkManager.getInstance().getDensity();
			_noteMargin = 2.0f * _density;
			
			// Default grey border on all four sides, set through the inherited setters.
			setBorderColor(Color.parseColor("#c7c7c7"));
			setBorderVisibility(true,true,true,true);
			
			// Controls how child views are placed inside the padded area, not the title or end
			// content.
			setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
			// A background, even transparent, is what makes the framework call onDraw for a
			// ViewGroup.
			setBackgroundColor(Color.TRANSPARENT);
			
			_textPaint = new TextPaint();
			_paint = new Paint();
			if(null != _paint)
			{
				_paint.setAntiAlias(true);
			}
			
			_rect = new RectF();
			_rect = new RectF();
			_path = new Path();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 设置标题布局背景
	 * @param bgColor
	 */
	public void setTitleBackgroundColor(int bgColor)
	{
		_titleBgColor = bgColor;
	}
	
	/**
	 * 设置标题布局透明度
	 * @param alpha
	 */
	public void setTitleBackgroundAlpha(int alpha)
	{
		_titleBgAlpha = alpha;
	}
	
	/**
	 * 设置尾部布局背景颜色
	 * @param bgColor
	 */
	public void setEndBackgroundColor(int bgColor)
	{
		_endBgColor = bgColor;
	}
	
	/**
	 * 设置尾部布局显示透明度
	 * @param alpha
	 */
	public void setEndBackgroundAlpha(int alpha)
	{
		_endBgAlpha = alpha;
	}
	
	/**
	 * 设置文本留出的边距
	 * @param value
	 */
	public void setNoteMargin(float value)
	{
		// Scaled at call time, e.g. 3 at density 2 gives 6 pixels on each side of the content.
		_noteMargin = value * _density;
	}
	
	/**
	 * 设置尾部图片或文本的对齐方式
	 */
	@SuppressLint("NewApi")
	public void setEndGravity(int value)
	{
		try
		{
			if(null != _context && null != _context.getResources().getConfiguration())
			{
				// Resolves START/END against the current layout direction so later LEFT/RIGHT bit
				// tests work for both directions.
				_endGravity = GravityCompat.getAbsoluteGravity(value, ViewCompat.getLayoutDirection(this));
				
				// Full-mask tests: CENTER (0x11) & LEFT (0x03) gives 0x01, which is neither LEFT
				// nor RIGHT, so it falls through to ALIGN_CENTER.
				if(Gravity.LEFT == (_endGravity &  Gravity.LEFT))
				{
					_endAlignment = Alignment.ALIGN_NORMAL;
				}
				else if(Gravity.RIGHT == (_endGravity &  Gravity.RIGHT))
				{
					_endAlignment = Alignment.ALIGN_OPPOSITE;
				}
				else
				{
					_endAlignment = Alignment.ALIGN_CENTER;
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
	
	/**
	 * 设置尾部内容显示状态
	 * @param visibility
	 */
	public void setEndTextVisibility(int visibility)
	{
		// Text and image in one region are exclusive: making the text visible hides the image;
		// hiding it does not reveal the image.
		_endTextVisibility = visibility;
		if(VISIBLE == _endTextVisibility)
		{
			_endImgvisibility = GONE;
		}
	}
	
	/**
	 * 设置尾部图片
	 * @param drawable
	 */
	public void setEndImage(Drawable drawable)
	{
		// This overload keeps any earlier target size, so a size from a previous call still scales
		// the new image.
		_endImg = drawable;
	}
	
	/**
	 * 设置尾部图片呈现大小
	 * @param drawable
	 * @param size
	 */
	public void setEndImage(Drawable drawable,float size)
	{
		_endImg = drawable;
		// One size for both sides gives a square image; 24 at density 2 becomes 48x48 pixels.
		_endImgWidth = _density * size;
		_endImgHeight = _density * size;
	}
	
	/**
	 * 设置尾部图片呈现大小，宽度和高度自定义
	 * @param drawable
	 * @param width
	 * @param height
	 */
	public void setEndImage(Drawable drawable,float width,float height)
	{
		_endImg = drawable;
		_endImgWidth = _density * width;
		_endImgHeight = _density * height;
	}
	
	/**
	 * 设置尾部图片
	 * @param resourcesId
	 */
	public void setEndImage(int resourcesId)
	{
		try
		{
			Resources res = getResources();
			if(null != res)
			{
				_endImg = res.getDrawable(resourcesId);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 设置尾部图片的呈现大小
	 * @param resourcesId
	 * @param size
	 */
	public void setEndImage(int resourcesId,float size)
	{
		try
		{
			Resources res = getResources();
			if(null != res)
			{
				_endImg = res.getDrawable(resourcesId);
			}
			_endImgWidth = _density * size;
			_endImgHeight = _density * size;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 设置尾部图片的呈现大小，宽度和高度自定义
	 * @param resourcesId
	 * @param width
	 * @param height
	 */
	public void setEndImage(int resourcesId,float width,float height)
	{
		try
		{
			Resources res = getResources();
			if(null != res)
			{
				_endImg = res.getDrawable(resourcesId);
			}
			_endImgWidth = _density * width;
			_endImgHeight = _density * height;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 设置尾部的图片显示状态
	 * @param visibility
	 */
	public void setEndImageVisibility(int visibility)
	{
		// Making the end image visible hides the end text, keeping the two exclusive.
		_endImgvisibility = visibility;
		if(VISIBLE == _endImgvisibility)
		{
			_endTextVisibility = GONE;
		}
	}
	
	/**
	 * 设置尾部的文本的颜色
	 * 
	 * @param textColor
	 */
	public void setEndTextColor(int textColor) 
	{
		_endTextColor = textColor;
	}
	
	/**
	 * 设置尾部的宽度
	 * @param width
	 */
	public void setEndWidth(int width)
	{
		// Truncates after scaling, e.g. 45 at density 1.5 gives 67 pixels; used as a floor by
		// initTextDraw.
		_endWidth = (int)(width * _density);
	}
	
	/**
	 * 获取尾部的文本
	 * @return
	 */
	public String getEndText()
	{
		return _endText;
	}
	
	/**
	 * 设置尾部显示文本
	 * @param text
	 */
	public void setEndText(String text)
	{
		// Read only in initTextDraw, so the change appears after the next measure pass.
		_endText = text;
	}
	
	/**
	 * 设置尾部的显示状态
	 * @param visibility
	 */
	public void setEndVisibility(int visibility)
	{
		// Only affects drawing and the end-region hit test; initTextDraw still reserves the
		// region's width and padding.
		_endVisibility = visibility;
		invalidate();
	}
	
	/**
	 * 设置左边布局显示状态
	 * @param visibility
	 */
	public void setTitleVisibility(int visibility)
	{
		// Hides the title drawing only; the title region keeps its width.
		_titleVisibility = visibility;
		invalidate();
	}
	
	/**
	 * 左边文本显示状态
	 * @param visibility
	 */
	public void setTitleTextVisibility(int visibility)
	{
		// Making the title text visible hides the title image; the reverse happens in
		// setTitleImageVisibility.
		_titleTextVisibility = visibility;
		if(VISIBLE == _titleTextVisibility)
		{
			_titleImgvisibility = GONE;
		}
	}
	
	/**
	 * 设置标题图片
	 * @param drawable
	 */
	public void setTitleImage(Drawable drawable)
	{
		_titleImg = drawable;
	}
	
	/**
	 * 设置标题图片呈现大小
	 * @param drawable
	 * @param size
	 */
	public void setTitleImage(Drawable drawable,float size)
	{
		_titleImg = drawable;
		_titleImgWidth = _density * size;
		_titleImgHeight = _density * size;
	}
	
	/**
	 * 设置标题图片呈现大小，宽度和高度自定义
	 * @param drawable
	 * @param width
	 * @param height
	 */
	public void setTitleImage(Drawable drawable,float width,float height)
	{
		_titleImg = drawable;
		_titleImgWidth = _density * width;
		_titleImgHeight = _density * height;
	}
	
	/**
	 * 设置标题图片
	 * @param resourcesId
	 */
	public void setTitleImage(int resourcesId)
	{
		try
		{
			Resources res = getResources();
			if(null != res)
			{
				_titleImg = res.getDrawable(resourcesId);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 设置标题图片的呈现大小
	 * @param resourcesId
	 * @param size
	 */
	public void setTitleImage(int resourcesId,float size)
	{
		try
		{
			Resources res = getResources();
			if(null != res)
			{
				_titleImg = res.getDrawable(resourcesId);
			}
			_titleImgWidth = _density * size;
			_titleImgHeight = _density * size;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 设置标题图片的呈现大小，宽度和高度自定义
	 * @param resourcesId
	 * @param width
	 * @param height
	 */
	public void setTitleImage(int resourcesId,float width,float height)
	{
		try
		{
			Resources res = getResources();
			if(null != res)
			{
				_titleImg = res.getDrawable(resourcesId);
			}
			_titleImgWidth = _density * width;
			_titleImgHeight = _density * height;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 设置标题图片显示状态
	 * @param visibility
	 */
	public void setTitleImageVisibility(int visibility)
	{
		_titleImgvisibility = visibility;
		if(VISIBLE == _titleImgvisibility)
		{
			_titleTextVisibility = GONE;
		}
	}
	
	/**
	 * 设置标题布局显示内容与右边其他布局的差异化分割线
	 * 
	 * @param visibility
	 */
	public void setTitleSplitLineVisibility(boolean visibility) 
	{
		// The line is drawn only when the title region has a positive width.
		_isShowTitleSplitLine = visibility;
	}
	
	/**
	 * 设置标题的位置
	 * @param value
	 */
	@SuppressLint("NewApi")
	public void setTitleGravity(int value) 
	{
		try
		{
			if(null != _context && null != _context.getResources().getConfiguration())
			{
				// Same resolution and alignment mapping as setEndGravity, applied to the title.
				_titleGravity = GravityCompat.getAbsoluteGravity(value, ViewCompat.getLayoutDirection(this));
				
				if(Gravity.LEFT == (_titleGravity &  Gravity.LEFT))
				{
					_titleAlignment = Alignment.ALIGN_NORMAL;
				}
				else if(Gravity.RIGHT == (_titleGravity &  Gravity.RIGHT))
				{
					_titleAlignment = Alignment.ALIGN_OPPOSITE;
				}
				else
				{
					_titleAlignment = Alignment.ALIGN_CENTER;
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
	
	/**
	 * 设置标题显示的颜色
	 * 
	 * @param textColor
	 */
	public void setTitleTextColor(int textColor) 
	{
		_titleTextColor = textColor;
	}
	
	/**
	 * 设置文本显示的大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) 
	{
		// Value in sp, shared by the title and end text.
		_textSize = textSize;
	}
	
	/**
	 * 设置显示的文本类型
	 * 
	 * @param textTypeface
	 */
	public void setTextTypeface(Typeface textTypeface) 
	{
		_textTypeface = textTypeface;
	}
	
	@Deprecated
	/**
	 * 设置标题跟其他内容的空间
	 * 
	 * @param spaceWidth
	 */
	public void setTitleSpaceWidth(int spaceWidth) 
	{
		
	}
	
	/**
	 * 设置标题呈现的宽度
	 * @param value
	 */
	public void setTitleWidth(int value)
	{
		// Scaled and truncated like setEndWidth; acts as a floor because initTextDraw can grow it.
		_titleWidth = (int)(value * _density);
	}
	
	/**
	 * 获取标题显示文本
	 * @return
	 */
	public String getTitleText()
	{
		return _titleText;
	}
	
	/**
	 * 设置标题显示文本
	 * @param value
	 */
	public void setTitleText(String value)
	{
		// Takes effect when initTextDraw next runs during measure.
		_titleText = value;
	}
	
	/**
	 * 设置标题或尾部布局按钮点击监听器
	 * @param listener
	 */
	public void setOnLTitleViewGroupButtonClickListener(OnLTitleViewGroupButtonClickListener listener)
	{
		// A non-null listener switches onTouchEvent to custom handling; passing null later does
		// not switch it back.
		_buttonClick = listener;
		if(null != _buttonClick)
		{
			_focusable = false;
		}
	}
	
	@Override
	public void OnDestroy()
	{
		// After this, the fills and the split line are skipped because _paint is null, and text
		// regions are not rebuilt because both texts are null.
		_titleTextDraw = null;		//标题文本布局
		_textPaint = null;		//文本画笔
		_paint = null;						//普通画笔
		_textTypeface = null;
		_titleText = null;					//标题文本
		_titleAlignment = null;
		_titleImg = null;				//标题图片
		_endTextDraw = null;			//尾部文本布局
		_endText = null;					//尾部文本内容
		_endTextTypeface = null;
		_endAlignment = null;
		_buttonClick = null;
	}
	
	/**
	 * Stores padding that initTextDraw combines with the region widths; see the note there on
	 * setPadding.
	 */
	public void setPadding2(int left,int top,int right,int bottom)
	{
		_paddingLeft = left;
		_paddingTop = top;
		_paddingRight = right;
		_paddingBottom = bottom;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// Must run before the parent measures so the new padding and minimum height apply to this
		// pass.
		initTextDraw();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		try
		{
			if (null != canvas) 
			{
				if(null != _paint)
				{
					// A fill is painted only for a non-zero colour and a region with positive
					// width.
					if(0 != _titleBgColor && 0 < _titleWidth)
					{
						if(null != _rect && null != _path)
						{
							_path.reset();
							// Each edge moves in by the stroke width where that side has a border
							// or corner, so the fill stays inside the border. The top and bottom
							// are offset by getScrollY() to stay in the visible area.
							_rect.set(/*left*/(hasLeftBorder() || hasLeftTopCorner() || hasLeftBottomCorner()) ? _strokeWidth : 0,
									/*top*/(hasTopBorder() || hasLeftTopCorner() || hasTopRightCorner()) ? _strokeWidth + getScrollY() : getScrollY(),
									/*right*/_titleWidth,
									/*bottom*/(hasBottomBorder() || hasLeftBottomCorner() || hasRightBottomCorner()) ? getHeight() + getScrollY() - _strokeWidth : getHeight() + getScrollY());
							_path.addRect(_rect, Direction.CW);
							_paint.setStrokeWidth(_strokeWidth);
							_paint.setColor(_titleBgColor);
							// setColor also sets alpha, so alpha is applied afterwards; colour
							// alpha 128 with region alpha 128 gives 128*128/255 = 64.
							_paint.setAlpha(Color.alpha(_titleBgColor) * _titleBgAlpha / 255);
							_paint.setStyle(Paint.Style.FILL);
							canvas.drawPath(_path, _paint);
						}
					}
					
					if(0 != _endBgColor && 0 < _endWidth)
					{
						if(null != _rect && null != _path)
						{
							_path.reset();
							// The end fill spans from getWidth() - _endWidth to the right edge,
							// inset by the stroke where bordered.
							_rect.set(/*left*/getWidth() - _endWidth,
									/*top*/(hasTopBorder() || hasLeftTopCorner() || hasTopRightCorner()) ? getScrollY() + _strokeWidth : getScrollY(),
									/*right*/(hasRightBorder() || hasTopRightCorner() || hasRightBottomCorner()) ? getWidth() - _strokeWidth : getWidth(),
									/*bottom*/(hasBottomBorder() || hasLeftBottomCorner() || hasRightBottomCorner()) ? getHeight() + getScrollY() - _strokeWidth : getHeight() + getScrollY());
							_path.addRect(_rect, Direction.CW);
							_paint.setStrokeWidth(_strokeWidth);
							_paint.setColor(_endBgColor);
							_paint.setAlpha(Color.alpha(_endBgColor) * _endBgAlpha / 255);
							_paint.setStyle(Paint.Style.FILL);
							canvas.drawPath(_path, _paint);
						}
					}
				}
				
				if(VISIBLE == _titleVisibility)
				{
					// The image is checked before the text here, unlike initTextDraw; the setters
					// keep the two exclusive.
					if(VISIBLE == _titleImgvisibility)
					{
						// Builds a fresh scaled copy on every draw when a size is set.
						Drawable d = getDrawable(_titleImg,_titleImgWidth,_titleImgHeight);
						if(null != d)
						{
							canvas.save();
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
							float top = 0.0f;
							if(Gravity.TOP == (_titleGravity & Gravity.TOP))
							{
								top = _paddingTop + (hasTopBorder() ? _strokeWidth : 0);
							}
							else if(Gravity.BOTTOM == (_titleGravity & Gravity.BOTTOM))
							{
								top = getHeight() - d.getIntrinsicHeight() - _paddingBottom - (hasBottomBorder() ? _strokeWidth : 0);
							}
							else
							{
								// Vertical centre of the inner area minus half the image height,
								// e.g. height 100, padding 10/10, stroke 2/2, image 40: 76/2 - 20
								// + 12 = 30.
								top = (getHeight() - _paddingTop - (hasTopBorder() ? _strokeWidth : 0) - _paddingBottom - (hasBottomBorder() ? _strokeWidth : 0)) / 2.0f - d.getIntrinsicHeight() / 2 + _paddingTop + (hasTopBorder() ? _strokeWidth : 0);
							}
							
							// A non-positive result (image taller than the area) falls back to the
							// top inset.
							if(0.0f >= top)
							{
								top = _paddingTop + (hasTopBorder() ? _strokeWidth : 0);
							}
							
							float left = 0.0f;
							// Both START and LEFT are tested in case gravity was stored without
							// resolution.
							if(Gravity.START == (_titleGravity & Gravity.START) || Gravity.LEFT == (_titleGravity & Gravity.LEFT))
							{
								left = _paddingLeft + (hasLeftBorder() ? _strokeWidth : 0) + _noteMargin;
							}
							else if(Gravity.END == (_titleGravity & Gravity.END) || Gravity.RIGHT == (_titleGravity & Gravity.RIGHT))
							{
								// Right-aligns the image against the title region's right edge,
								// leaving one margin.
								left = _titleWidth - (_noteMargin + d.getIntrinsicWidth());
							}
							else
							{
								// Starts after the left inset and adds half the region width minus
								// half the image width.
								left = _paddingLeft + (hasLeftBorder() ? _strokeWidth : 0) + _noteMargin + (_titleWidth / 2 - d.getIntrinsicWidth() / 2);
							}
							
							if(0.0f >= left)
							{
								left = _paddingLeft + (hasLeftBorder() ? _strokeWidth : 0) + _noteMargin;
							}
							// getScrollY() is added because the other positions are measured from
							// the visible top.
							canvas.translate(left, top + getScrollY());
							d.draw(canvas);
							canvas.restore();
						}
					}
					else
					{
						if(null != _titleTextDraw && null != canvas)
						{
							float height = 0;
							canvas.save();
							// With NO_GRAVITY, the text is placed at the top-left inset, the same
							// as TOP.
							if(Gravity.NO_GRAVITY == _titleGravity)
							{
								canvas.translate((hasLeftBorder()? _strokeWidth : 0) + _paddingLeft + _noteMargin, _paddingTop + getScrollY() + (hasTopBorder()? _strokeWidth : 0));
							}
							else if(Gravity.TOP == (_titleGravity & Gravity.TOP))
							{
								canvas.translate((hasLeftBorder()? _strokeWidth : 0) + _paddingLeft + _noteMargin, _paddingTop + getScrollY() + (hasTopBorder()? _strokeWidth : 0));
							}
							else if(Gravity.BOTTOM == (_titleGravity & Gravity.BOTTOM))
							{
								// Puts the layout's bottom line above the bottom padding and
								// stroke.
								height = getHeight() + getScrollY() - _titleTextDraw.getHeight() - _paddingBottom - (hasBottomBorder()? _strokeWidth : 0);
								canvas.translate((hasLeftBorder()? _strokeWidth : 0) + _paddingLeft + _noteMargin, height);
							}
							else
							{
								// Centres the whole StaticLayout, all lines, in the inner height,
								// using the same formula as the title image.
								height = (getHeight() - _paddingTop - (hasTopBorder()? _strokeWidth : 0) - _paddingBottom - (hasBottomBorder()? _strokeWidth : 0)) / 2.0f - _titleTextDraw.getHeight() / 2 + _paddingTop + getScrollY() + (hasTopBorder()? _strokeWidth : 0);
								canvas.translate((hasLeftBorder()? _strokeWidth : 0) + _paddingLeft + _noteMargin, height);
							}
							_titleTextDraw.draw(canvas);
							canvas.restore();
						}
					}
				}
				
				if(VISIBLE == _endVisibility)
				{
					if(VISIBLE == _endImgvisibility)
					{
						Drawable d = getDrawable(_endImg,_endImgWidth,_endImgHeight);
						if(null != d)
						{
							canvas.save();
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
							
							float x = 0.0f;
							// START places the image just after the left edge of the end region
							// plus one margin.
							if(Gravity.START == (_endGravity & Gravity.START) || Gravity.LEFT == (_endGravity & Gravity.LEFT))
							{
								x = getWidth() - _endWidth + _noteMargin;
							}
							else if(Gravity.END == (_endGravity & Gravity.END) || Gravity.RIGHT == (_endGravity & Gravity.RIGHT))
							{
								x = getWidth() - (_noteMargin + (hasRightBorder()?_strokeWidth : 0) + d.getIntrinsicWidth() + _paddingRight);
							}
							else
							{
								// Centres within the end region minus right padding, stroke and
								// both margins. For example, width 300, end width 60, padding 10,
								// stroke 2, margin 4 and image 24 give 240 + (40/2 - 12) = 248.
								x = getWidth() - _endWidth + ((_endWidth - _paddingRight - (hasRightBorder()? _strokeWidth : 0) - _noteMargin * 2.0f) / 2.0f - d.getIntrinsicWidth() / 2);
							}
							
							// A non-positive x falls back to the region's left edge plus margin.
							if(0.0f >= x)
							{
								x = getWidth() - _endWidth + _noteMargin;
							}
							
							float y = 0.0f;
							
							if(Gravity.TOP == (_endGravity & Gravity.TOP))
							{
								y = _paddingTop + (hasTopBorder() ? _strokeWidth : 0);
							}
							else if(Gravity.BOTTOM == (_endGravity & Gravity.BOTTOM))
							{
								y = getHeight() - _paddingBottom - (hasBottomBorder() ? _strokeWidth : 0) - d.getIntrinsicHeight();
							}
							else
							{
								y = (getHeight() - _paddingTop - (hasTopBorder()? _strokeWidth : 0) - _paddingBottom - (hasBottomBorder()? _strokeWidth : 0)) / 2.0f - d.getIntrinsicHeight() / 2 + _paddingTop + (hasTopBorder()? _strokeWidth : 0);
							}
							
							if(0.0f >= y)
							{
								y = _paddingTop + (hasTopBorder() ? _strokeWidth : 0);
							}
							
							canvas.translate(x, y + getScrollY());
							d.draw(canvas);
							canvas.restore();
						}
					}
					else
					{
						if(null != _endTextDraw && null != canvas)
						{
							canvas.save();
							float height = 0;
							// NO_GRAVITY starts at the region edge without the margin; the other
							// cases add it.
							if(Gravity.NO_GRAVITY == _endGravity)
							{
								canvas.translate(getWidth() - _endWidth, _paddingTop + getScrollY() + ((hasTopBorder() || hasBottomBorder())? _strokeWidth : 0));
							}
							else if(Gravity.TOP == (_endGravity & Gravity.TOP))
							{
								canvas.translate(getWidth() - _endWidth + _noteMargin, _paddingTop + getScrollY() + ((hasTopBorder() || hasBottomBorder())? _strokeWidth : 0));
							}
							else if(Gravity.BOTTOM == (_endGravity & Gravity.BOTTOM))
							{
								height = getHeight() + getScrollY() - _endTextDraw.getHeight() - _paddingBottom - ((hasTopBorder() || hasBottomBorder())? _strokeWidth : 0);
								canvas.translate(getWidth() - _endWidth + _noteMargin, height);
							}
							else
							{
								// The stroke inset here is applied when either the top or the
								// bottom border counts, for both edges.
								height = (getHeight() - _paddingTop - ((hasTopBorder() || hasBottomBorder())? _strokeWidth : 0) - _paddingBottom - ((hasTopBorder() || hasBottomBorder())? _strokeWidth : 0)) / 2.0f - _endTextDraw.getHeight() / 2 + _paddingTop + getScrollY() + ((hasTopBorder() || hasBottomBorder())? _strokeWidth : 0);
								canvas.translate(getWidth() - _endWidth + _noteMargin, height);
							}
							_endTextDraw.draw(canvas);
							canvas.restore();
						}
					}
				}
				
				//绘制中间的分割线
				if(_isShowTitleSplitLine && 0 < _titleWidth && null != _paint)
				{
					_paint.setColor(getBorderColor());
					_paint.setStrokeWidth(getStrokeWidth());
					_paint.setAlpha(getBorderAlpha());
					// Drawn at _titleWidth minus half the stroke so the whole line sits inside the
					// title region, over the full visible height.
					canvas.drawLine(_titleWidth - (_strokeWidth / 2.0f), getScrollY(), _titleWidth - (_strokeWidth / 2.0f), getHeight() + getScrollY(), _paint);
				}
				// Called last, so anything the parent paints lands on top of the regions.
				super.onDraw(canvas);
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
	public void setOnClickListener(OnClickListener listener) 
	{
		// Any non-null click listener switches onTouchEvent to custom dispatch.
		if(null != listener)
		{
			_focusable = false;
		}
		super.setOnClickListener(listener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (null != event) 
		{
			try
			{
				// Default mode: the parent class handles the event and its return value is passed
				// on.
				if(_focusable)
				{
					return super.onTouchEvent(event);
				}
				else
				{
					// Only ACTION_UP is acted on; DOWN and MOVE are consumed without effect, so
					// there is no press-state feedback.
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						// A hit needs the end region visible with visible content and x strictly
						// inside (width - endWidth, width); e.g. width 300, end width 60: x = 250
						// hits, x = 240 does not.
						boolean flag = VISIBLE == _endVisibility && (VISIBLE == _endImgvisibility || VISIBLE == _endTextVisibility) && 0 < _endWidth && event.getX() > getWidth() - _endWidth && event.getX() < getWidth();
						if(flag)
						{
							if(null != _buttonClick)
							{
								_buttonClick.onLTitleViewGroupButtonClick(this);
							}
						}
						else
						{
							// Taps outside the end region go to the regular click listener through
							// performClick.
							performClick();
						}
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
		// Returns true for every event in custom mode, including a null event, so parents never
		// receive these touches.
		return true;
	}
	
	/**
	 * Called with this view when an ACTION_UP lands inside the visible end region and custom touch
	 * handling is on.
	 */
	public static interface OnLTitleViewGroupButtonClickListener
	{
		public void onLTitleViewGroupButtonClick(View view);
	}
}
