/*
 * Draws its own background and border on a LinearLayout: the platform background is kept
 * transparent, and onDraw paints a fill, a stroke, an optional shadow and an optional linear
 * gradient from the fields set here. When any corner radius is positive, the fill and border
 * follow one rounded path inset by half the stroke. Otherwise the fill is a plain rectangle and
 * each border edge is a separate line, switched by its visibility flag. The radius and stroke
 * setters multiply their sizes by the density that init reads in every constructor. Setters only
 * store values; nothing here calls invalidate().
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

public class LBorderLinearLayout extends LinearLayout {

	private Context			context					= null;
	// 边框颜色
	protected int	 	 _borderColor	  			= Color.parseColor( "#996B1F" );
	// 背景颜色
	protected int       _bgColor   				= 0xFFFFFFFF;
	// 边框颜色透明度
    protected int        _borderAlpha               = 0xFF;
    // 背景颜色透明度
    protected int        _bgAlpha                   = 0xFF;

	// 是否显示边框颜色
	protected boolean _isShowBorderLeft     = true;
	/**
	 * The edge flags only affect the square-corner branch of onDraw; the rounded path is always
	 * outlined whole.
	 */
	protected boolean _isShowBorderTop   = true;
	protected boolean _isShowBorderRight   = true;
	protected boolean _isShowBorderBottom   = true;

	private Paint 			paint 						= null;
	private Path			path 						= null;
	/**
	 * Pixels per density unit from FrameworkManager, used to scale the radii and the stroke width.
	 */
	private float			density 					= 1.0f;
	// 边框厚度
	protected float 		_strokeWidth 				= 1.0f;
	private RectF			rect 						= null;
	// 圆角
	protected float[] 		_radiusFloat 				= null;
	// 阴影
	protected float _shadowRadius = 0.0f , _shadowDx = 0.0f , _shadowDy = 0.0f;
    protected int _shadowColor = Color.TRANSPARENT;
    /**
     * Built once in onDraw from the gradient fields, then reused for as long as it is non-null.
     */
    private LinearGradient gradient = null;
    /**
     * Sets the gradient's end points: LeftRight and TopBottom run along one axis, LeftTop runs
     * from the top-left to the bottom-right corner, and LeftBottom runs from the bottom-left to
     * the top-right corner.
     */
    public enum LinearGradientDirection{
    	LeftRight 	,
    	TopBottom 	,
    	LeftTop 	,
    	LeftBottom ,
    };
    private LinearGradientDirection gradientDirection = LinearGradientDirection.TopBottom;
    private int[] gradientColors = null;
	private float[] gradientPositions = null;
	private Shader.TileMode tileMode = Shader.TileMode.CLAMP;

	public LBorderLinearLayout(Context context) {
		super(context);
		this.context = context;
		
		init();
	}

	public LBorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init();
	}

	public LBorderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		
		init();
	}
	
	private void init()
	{
		try
		{
			// The platform background stays transparent; the overridden setBackgroundColor only
			// stores the color for onDraw.
			super.setBackgroundColor( Color.TRANSPARENT );
			density = FrameworkManager.getInstance().getDensity();
			// The default stroke is one density unit, e.g. 3 px at density 3.
			_strokeWidth = density * 1f;
			paint = new Paint();
			if (paint != null)
			{
				paint.setAntiAlias(true);
				paint.setStyle( Paint.Style.STROKE );
			}
			path = new Path();
			rect 					=	new RectF();
			/*** 圆角处理 ***/
			setWillNotDraw( false );
			// ViewGroups skip onDraw unless setWillNotDraw(false) is called, as it is just above.
			// All eight radii start at zero, which selects the square branch.
			_radiusFloat = new float[8];
		}
		catch(Exception e)
		{
		
		}
		finally
		{
		
		}
	}
	/**
	 * Afterwards onDraw returns early because paint is null, and the radius setters do nothing
	 * because the array is null.
	 */
	public void OnDestroy(){
		_radiusFloat			=	null;
		paint					=	null;
		context					=	null;
		rect					=	null;		
	}
	/**
	 * The array holds x and y radii in pairs for top-left, top-right, bottom-right and
	 * bottom-left, the order Path.addRoundRect reads. For example, radius 4 at density 2.5 stores
	 * 10 px in all eight slots.
	 */
	public void setFilletRadius( float radius){
		if( _radiusFloat != null )
		{
			_radiusFloat[0] = radius * density;
			_radiusFloat[1] = radius * density;
			_radiusFloat[2] = radius * density;
			_radiusFloat[3] = radius * density;
			_radiusFloat[4] = radius * density;
			_radiusFloat[5] = radius * density;
			_radiusFloat[6] = radius * density;
			_radiusFloat[7] = radius * density;
		}
	}
	public void setFilletRadius( float leftTop , float topRight , float rightBottom , float leftBottom)
	{
		if( _radiusFloat != null )
		{
			_radiusFloat[0] = leftTop * density;
			_radiusFloat[1] = leftTop * density;
			_radiusFloat[2] = topRight * density;
			_radiusFloat[3] = topRight * density;
			_radiusFloat[4] = rightBottom * density;
			_radiusFloat[5] = rightBottom * density;
			_radiusFloat[6] = leftBottom * density;
			_radiusFloat[7] = leftBottom * density;
		}
	}
	public void setFilletRadiusLeftTop( float radius )
	{
		if( _radiusFloat != null )
		{
			_radiusFloat[0] = radius * density;
			_radiusFloat[1] = radius * density;
		}
	}
	public void setFilletRadiusTopRight( float radius )
	{
		if( _radiusFloat != null )
		{
			_radiusFloat[2] = radius * density;
			_radiusFloat[3] = radius * density;
		}
	}
	public void setFilletRadiusRightBottom( float radius )
	{
		if( _radiusFloat != null )
		{
			_radiusFloat[4] = radius * density;
			_radiusFloat[5] = radius * density;
		}
	}
	public void setFilletRadiusLeftBottom( float radius )
	{
		if( _radiusFloat != null )
		{
			_radiusFloat[6] = radius * density;
			_radiusFloat[7] = radius * density;
		}
	}
	/**
	 * 设置边框颜色
	 *@param borderColor
	 */
	public void setBorderColor( int borderColor )
	{
	    _borderColor    = borderColor;
	}
	public int getBorderColor()
    {
        return _borderColor;
    }
	/**
	 * Sets only the background fill's alpha, 0 to 255; it is an int overload beside
	 * View.setAlpha(float), not an override of it.
	 */
	public void setAlpha( int bgAlpha)
	{
	    _bgAlpha = bgAlpha;
	}
    /**
	 * 设置边框透明度
	 *@param borderAlpha
	 */
    public void setBorderAlpha( int borderAlpha )
    {
        _borderAlpha    = borderAlpha;
    }
    
    public int getBorderAlpha()
    {
        return _borderAlpha;
    }
    /**
     * 设置边框宽度
     *@param strokeWidth
     */
	public void setStrokeWidth( float strokeWidth )
	{
		// Scaled like the radii, and getStrokeWidth returns the scaled pixels, e.g. 2 at density 2
		// reads back as 4.
		_strokeWidth	= strokeWidth * density;
	}
	public float getStrokeWidth()
	{
	    return _strokeWidth;
	}
	/**
     * 设置边框的可见性
     *@param isLeft Left 是否显示边框
     *@param isTop Top 是否显示边框
     * @param isRight  Right 是否显示边框
     *@param isBottom Bottom 是否显示边框
     */
    public void setBorderVisibility( boolean isLeft , boolean isTop , boolean isRight , boolean isBottom )
    {
        _isShowBorderLeft       = isLeft;
        _isShowBorderTop        = isTop;
        _isShowBorderRight      = isRight;
        _isShowBorderBottom     = isBottom;
    }
    public void setBorderLeftVisibility( boolean isLeft )
    {
        _isShowBorderLeft       = isLeft;
    }
    public void setBorderTopVisibility( boolean isTop )
    {
        _isShowBorderTop        = isTop;
    }
    public void setBorderRightVisibility( boolean isRight )
    {
        _isShowBorderRight      = isRight;
    }
    public void setBorderBottomVisibility( boolean isBottom )
    {
        _isShowBorderBottom     = isBottom;
    }
    public int getBackgroundColor()
    {
        return _bgColor;
    }
	public void setShadowLayer( float radius , float shadowDx , float shadowDy , int shadowColor )
	{
		_shadowRadius = radius;
		_shadowDx = shadowDx;
		_shadowDy = shadowDy;
		_shadowColor = shadowColor;
	}
	/**
	 * Values are only stored; a gradient that onDraw has already built stays in use.
	 */
	public void setLinearGradient( LinearGradientDirection direction , int[] colors , float[] positions , Shader.TileMode tile )
	{
		try {
			gradientDirection = direction;
			gradientColors = colors;
			gradientPositions = positions;
			tileMode = tile;
		} catch (Exception e) {
		}finally{
			
		}
	}
    @Override
    public void setBackgroundColor( int bgColor )
    {
        // Does not call super: onDraw paints the stored color, and 0 turns the fill off.
        _bgColor = bgColor;
    }
	@Override
	protected void onDraw(Canvas canvas) {
		try 
		{
			super.onDraw(canvas);
			// The gradient is built on the first draw that has all three inputs set, using the
			// width and height at that moment; later size changes keep those end points.
			if( ( gradientColors != null && gradientPositions != null && gradientDirection != null ) && gradient == null )
			{
				float x0 = 0 , y0 = 0 , x1 = 0 , y1 = 0;
				if( LinearGradientDirection.LeftRight == gradientDirection )
				{
					x1 = getWidth();
					y1 = 0;
				}
				else if( LinearGradientDirection.TopBottom == gradientDirection )
				{
					x1 = 0;
					y1 = getHeight();
				}
				else if( LinearGradientDirection.LeftTop == gradientDirection )
				{
					x1 = getWidth();
					y1 = getHeight();
				}
				else if( LinearGradientDirection.LeftBottom == gradientDirection )
				{
					x0 = 0;
					y0 = getHeight();
					x1 = getWidth();
					y1 = 0;
				}
				gradient = new LinearGradient( x0 , y0 , x1 , y1 , gradientColors, gradientPositions, tileMode );
			}
			if( canvas == null || paint == null ) return ;
			if( gradient != null )
			{
				// With a shader set, Paint draws with it instead of its color for both fill and
				// stroke, and nothing removes the shader afterwards.
				paint.setShader( gradient );
			}
			paint.setStrokeWidth( _strokeWidth );
		    if( _radiusFloat != null && ( 0 < _radiusFloat[0] || 0 < _radiusFloat[1] || 0 < _radiusFloat[2] || 0 < _radiusFloat[3] || 0 < _radiusFloat[4] || 0 < _radiusFloat[5] || 0 < _radiusFloat[6] || 0 < _radiusFloat[7] ) )
			{
		        if( rect == null || path == null ) return ;
				path.reset();
				// Insetting by half the stroke keeps the whole stroke, which is centered on the
				// path, inside the view; e.g. a 4 px stroke insets 2 px on each side.
				rect.set( _strokeWidth / 2 , _strokeWidth / 2 , getWidth() + getScrollX() - _strokeWidth / 2 , getHeight() + getScrollY() - _strokeWidth / 2 );
				path.addRoundRect(rect , _radiusFloat, Path.Direction.CW);		    
				if( _bgColor != 0 )
				{
				    paint.setColor( _bgColor );
				    // setAlpha after setColor replaces the color's own alpha, so 0x80FF0000 with
				    // _bgAlpha 0xFF draws opaque red.
				    paint.setAlpha( _bgAlpha );
			        paint.setStyle( Paint.Style.FILL );
			        canvas.drawPath( path , paint );
				}
				if( _borderColor != 0 )
				{
				    paint.setColor(_borderColor);
                    paint.setAlpha( _borderAlpha );
                    paint.setStyle( Paint.Style.STROKE );
                    // Once set, the shadow layer stays on the paint for later fills and strokes
                    // too, since nothing clears it.
                    if( _shadowColor != Color.TRANSPARENT )
                    {
                    	paint.setShadowLayer( _shadowRadius , _shadowDx , _shadowDy , _shadowColor );
                    }
                    canvas.drawPath( path , paint );
				}
			}
			else
			{
				if( _bgColor != 0 && rect != null )
				{
					paint.setColor( _bgColor );
                    paint.setAlpha( _bgAlpha );
                    paint.setStyle( Paint.Style.FILL );
                    // Fills the whole view, offset by the scroll amounts so that it covers the
                    // visible area.
                    rect.set( 0 , 0 , getWidth() + getScrollX() , getHeight() + getScrollY() );
                    canvas.drawRect( rect , paint );
				}
				if( _borderColor != 0 )
                {
                    paint.setColor( _borderColor );
                    paint.setAlpha( _borderAlpha );
                    paint.setStyle( Paint.Style.STROKE );
                    // Each edge line sits half a stroke in from its side so the full width shows;
                    // an edge whose flag is off is not drawn.
                    if( _isShowBorderLeft )
                    {
                        canvas.drawLine( getScrollX() + _strokeWidth / 2, getScrollY() , getScrollX() + _strokeWidth / 2 , getHeight() + getScrollY() , paint );
                    }
                    if( _isShowBorderTop )
                    {
                        canvas.drawLine( getScrollX(), getScrollY() + _strokeWidth / 2 , getWidth() + getScrollX() , getScrollY() + _strokeWidth / 2 , paint );
                    }
                    if( _isShowBorderRight )
                    {
                        canvas.drawLine( getWidth() + getScrollX() - _strokeWidth / 2, getScrollY() , getWidth() + getScrollX() - _strokeWidth / 2 , getHeight() + getScrollY() , paint );
                    }
                    if( _isShowBorderBottom )
                    {
                        canvas.drawLine( getScrollX() , getHeight() + getScrollY() - _strokeWidth / 2 , getWidth() + getScrollX() , getHeight() + getScrollY() - _strokeWidth / 2 , paint );
                    }
                }
			}
		}
		catch( Exception e )
		{
		
		}
		finally
		{
		
		}
	}

}
