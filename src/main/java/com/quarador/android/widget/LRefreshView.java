/*
 * Draws the pull indicator in one of two modes. TYPE_TOP draws a circle that descends with
 * pullDistance and a progress arc that completes at half of maxPullDistance; TYPE_FOOT draws a
 * bottom band with text and a small ring. move updates pullDistance while idle, and moveFinish
 * chooses between starting a refresh and rest. The startRefresh variants switch status to
 * refreshing and run a spinner ValueAnimator, while rest returns to idle and animates the top
 * circle back up. Redraws come from invalidate calls in move, rest and the animation callbacks,
 * and all sizes scale by the density from FrameworkManager.
 */
package com.quarador.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LRefreshView extends View
{
	private Paint   		paint 		 = null;
	private TextPaint       textPaint    = null;
	private RectF	  		arcRect 	 = null;
	private Animation  	  	restAnimation= null;
	private ValueAnimator   refreshAnimator = null;
	private float			density		 = 1.0f;
	private float 			radius 		 = 0; //半径
	private float			smallStrokeWidth = 0;
	private float 			strokeWidth  = 0;
	private float			thinStrokeWidth= 0;
	/**
	 * Current pull in pixels: in top mode it is the bottom edge of the circle, in foot mode the
	 * height of the band.
	 */
	private float			pullDistance = 0;
	private float			maxPullDistance= 0;
	private float			centerY		 = 0;
	private int				initialMarker= 0;
	private int				trackColor	 = 0;
	private int				arcColor 	 = 0;
	private int				refreshingColor = 0;
	private float            spinnerGap       = 0f;
	/**
	 * Either TYPE_TOP or TYPE_FOOT; move, moveFinish, rest and onDraw all branch on it.
	 */
	private int				mode		 = 0;
	private int				status		 = STATUS_IDLE;
	/**
	 * Start angle of the spinner arc, driven by refreshAnimator between 0 and 360.
	 */
	private int             spinnerAngle = 0;
	private float            arcPadding  = 0;
	private String			idleText	= "加载更多";
	private String			loadingText = "正在加载";
	private int				backgroundColor = 0;
	private int				textColor 	= 0;
	private float			textSize	= 0;
	/**
	 * Foot-mode trigger height and maximum band height; it also places the foot text and ring.
	 */
	private float            refreshThreshold = 0;
	/**
	 * Offset from the vertical centre of a text line to its baseline, computed in onMeasure.
	 */
	private float			textBaseline = 0;
	/**
	 * Foot text is drawn only after a foot-mode move and is hidden again by rest.
	 */
	private boolean			showText		= false;
	
	public static final	int TYPE_TOP	=  0; //顶部下拉
	public static final	int TYPE_FOOT	=  1; //底部滚动
	
	public static final int	STATUS_IDLE = 0; //静止状态
	public static final int STATUS_REFRESHING = 1; //刷新状态
	
    public LRefreshView(Context context)
    {
        super(context);
        initPaints();
    }
    
    private void initPaints()
    {
    	try
    	{
    		density = FrameworkManager.getInstance().getDensity();
    		// For example, density 2 gives radius 60, maximum pull 400, threshold 72 and
    		// arcPadding 18.
    		radius = 30 * density;
    		maxPullDistance = 200 * density; 
    		refreshThreshold = 36 * density;
    		arcPadding = refreshThreshold / 4f;
    		smallStrokeWidth = density * 0.8f;
    		strokeWidth       = density * 4;
    		thinStrokeWidth = density * 2;
    		spinnerGap      = density * 6;
    		pullDistance = 0;
    		initialMarker = -1;
    		trackColor = Color.rgb(240, 240, 240);
    		arcColor   = Color.rgb(187, 230, 246);
    		refreshingColor = Color.rgb(129, 216, 66);
    		textColor  = Color.rgb(160, 160, 160);
    		backgroundColor = Color.rgb(246, 247, 249);
    		textSize = UIManager.getInstance().FontSize14 * density;
    		paint = new Paint();
    		if(null != paint)
    		{
    			paint.setAntiAlias(true);
    		}
    		textPaint = new TextPaint();
    		if(null != textPaint)
    		{
    			textPaint.setAntiAlias(true);
    		}
    		arcRect	= new RectF();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Cancels any run and zeroes the angle, builds the 0..360 animator once, then restarts it.
     * Each frame stores the angle and invalidates. With 8000 ms per pass, infinite repeats and
     * REVERSE mode, the angle sweeps 0 to 360 and back.
     */
    private void startSpinner()
    {
    	try
    	{
    		stopRefreshAnimator();
    		if(null == refreshAnimator)
        	{
        		refreshAnimator = ValueAnimator.ofInt(0, 360);
        		if(null != refreshAnimator)
        		{
        			refreshAnimator.setInterpolator(new DecelerateInterpolator());
        			refreshAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
        			{
						
						@Override
						public void onAnimationUpdate(ValueAnimator animation) 
						{
							try 
							{
								spinnerAngle = (Integer) animation.getAnimatedValue();
								invalidate();
							} 
							catch (Exception ex) 
							{
								
							} 
						}
					});
        		}
        	}
    		if(null != refreshAnimator)
    		{
    			refreshAnimator.setDuration(8000);
    			refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
				refreshAnimator.setRepeatMode(ValueAnimator.REVERSE);
    			refreshAnimator.start();
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * The animator object is kept, so startSpinner reuses it rather than building a new one.
     */
    public void stopRefreshAnimator()
    {
        try
        {
        	spinnerAngle = 0;
        	if(null != refreshAnimator)
        	{
        		refreshAnimator.cancel();
        	}
        }
        catch(Exception ex)
        {
            
        }
    }
    
    /**
     * Acts only while the collapse animation has not ended; clearAnimation detaches it from the
     * view.
     */
    private void cancelRestAnimation()
    {
    	try
    	{
    		if(null != restAnimation && !restAnimation.hasEnded())
    		{
    			restAnimation.cancel();
    			clearAnimation();
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    public void setType(int type)
    {
    	this.mode = type;
    }

    /**
     * Returns to idle. In top mode the arc colour is restored and the collapse animation shrinks
     * pullDistance; in foot mode the text is hidden with no animation.
     */
    public void rest()
    {
        try
        {
        	status = STATUS_IDLE;
        	if(TYPE_TOP == mode)
        	{
        		stopRefreshAnimator();
            	arcColor = Color.rgb(187, 230, 246);
            	if(null == restAnimation)
                {
                    restAnimation = new Animation() 
                    {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t)
                        {
                            // Each frame scales the already reduced value by (1 - t). For example,
                            // 200 at t = 0.5 becomes 100, and the final frame at t = 1 gives 0.
                            pullDistance = pullDistance * (1.0f - interpolatedTime);
                            invalidate();
                        }
                    };
                }
                if(null != restAnimation)
                {
                    restAnimation.setDuration(1600);
                    // The same Animation instance is reused on every rest call, each time for 1600
                    // ms.
                    startAnimation(restAnimation);
                }
        	}
        	else
        	{
        		showText = false;
        		stopRefreshAnimator();
        		invalidate();
        	}
        }
        catch(Exception ex)
        {
        	
        }
    }
    
    /**
     * Foot-mode refresh: holds the band at exactly the threshold height and starts the spinner; it
     * is ignored if already refreshing.
     */
    private void startRefreshAtThreshold()
    {
    	try
    	{
    		if(STATUS_REFRESHING == status)
        	{
        		return;
        	}
        	
        	status = STATUS_REFRESHING;
        	mode   = TYPE_FOOT;
        	
        	cancelRestAnimation();
        	arcColor = Color.rgb(37, 182, 237);
        	pullDistance = refreshThreshold;
        	startSpinner();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Top-mode refresh with the circle held at the given distance; it is ignored if already
     * refreshing.
     */
    public void startRefresh(int pullDis)
    {
    	try
    	{
    		if(STATUS_REFRESHING == status)
        	{
        		return;
        	}
        	
        	status = STATUS_REFRESHING;
        	mode   = TYPE_TOP;
        	
        	cancelRestAnimation();
        	arcColor = Color.rgb(37, 182, 237);
        	pullDistance = pullDis;
        	startSpinner();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Holds the circle at half the maximum pull, 200 px when density is 2; used by moveFinish and
     * by the container's message 0.
     */
    public void startRefresh()
    {
    	try
    	{
    		if(STATUS_REFRESHING == status)
        	{
        		return;
        	}
        	
        	status = STATUS_REFRESHING;
        	mode   = TYPE_TOP;
        	
        	cancelRestAnimation();
        	arcColor = Color.rgb(37, 182, 237);
        	pullDistance = maxPullDistance / 2f;
        	startSpinner();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * In top mode the trigger is half the maximum pull, for example 200 at density 2, which a drag
     * can reach because move clamps only at 340. In foot mode the trigger is refreshThreshold.
     */
    public void moveFinish()
    {
    	try
    	{
    		if(TYPE_TOP == mode)
    		{
    			if(pullDistance >= maxPullDistance / 2f) //移动超过下拉最大距离的一半，则直接开始刷新
    			{
    				startRefresh();
    			}
    			else
    			{
    				rest();
    			}
    		}
    		else
    		{
    			if(pullDistance >= refreshThreshold)
    			{
    				startRefreshAtThreshold();
    			}
    			else
    			{
    				rest();
    			}
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Ignored while refreshing. The new distance is stored before the non-positive check, so a
     * value of 0 or less replaces pullDistance without a redraw.
     */
    public void move(float distancePull)
    {
    	try
    	{
    		if(STATUS_REFRESHING == status)
        	{
        		return;
        	}
        	
        	pullDistance = distancePull;
        	
        	if(0 >= pullDistance)
        	{
        		return;
        	}
        	
        	if(TYPE_TOP == mode) //顶部下拉
        	{
        		cancelRestAnimation();
        		// Keeps the whole circle inside the maximum: at density 2, a pull of 380 becomes
        		// 400 - 60 = 340.
        		if(pullDistance + radius > maxPullDistance)
            	{
            		pullDistance = maxPullDistance - radius;
            	}   
            	// The arc turns its strong colour once the pull passes the point where moveFinish
            	// would start a refresh.
            	if(pullDistance < maxPullDistance / 2f)
            	{
            		arcColor = Color.rgb(187, 230, 246);
            	}
            	else
            	{
            		arcColor = Color.rgb(37, 182, 237);
            	}
        	}
        	else
        	{
        		showText = true;
        		// After this clamp, the text takes the strong colour only when the pull reaches
        		// the threshold exactly.
        		if(pullDistance > refreshThreshold)
            	{
            		pullDistance = refreshThreshold;
            	}   
            	if(pullDistance < refreshThreshold)
            	{
            		textColor = Color.rgb(187, 230, 246);
            	}
            	else
            	{
            		textColor = Color.rgb(37, 182, 237);
            	}
        	}
        	invalidate();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    public int getStatus()
    {
    	return this.status;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	try
    	{
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		centerY = getMeasuredHeight() / 2;
    		if(!TextUtils.isEmpty(idleText) && null!= textPaint)
    		{
    			textPaint.setTextSize(textSize);
    			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
	            if(null != fontMetrics)
	            {
	                // Half the font's height minus its descent. For example, top -30 and bottom 8
	                // give 19 - 8 = 11, so adding it to a centre line centres the text vertically.
	                textBaseline = ((fontMetrics.bottom - fontMetrics.top)/2f - fontMetrics.bottom);
	            }
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
        	if(null != canvas && null != paint)
    		{
        	if(TYPE_TOP == mode)
        	{
        		//绘制下拉圆
                RadialGradient radial = new RadialGradient(getWidth() / 2, pullDistance - radius, radius, new int[] {
                        Color.rgb(250, 250, 250), trackColor}, new float[]{ 0.98f, 1.0f }, Shader.TileMode.MIRROR);
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(radial);
                canvas.drawCircle(getWidth() / 2, pullDistance - radius, radius, paint);
                if(null != arcRect)
                {
                    //绘制进度圆圈
                    arcRect.set(getWidth() / 2 - radius / 2, pullDistance - radius - radius / 2, getWidth() / 2 + radius / 2, pullDistance - radius + radius / 2);

                    // For example, a pull of 100 with a maximum of 400 gives 360 × 100 / 200 = 180
                    // degrees; from half the maximum onward the ring is full.
                    float progressSweep = 360 * (pullDistance / (float) (maxPullDistance / 2f));
                    // Clears the gradient shader so the arcs are drawn in solid colour.
                    paint.reset();
                    paint.setColor(arcColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawArc(arcRect, 0, progressSweep, false, paint);
                    // The spinner arc is drawn over the progress ring in the refreshing colour,
                    // starting at spinnerAngle.
                    if (STATUS_REFRESHING == status)
                    {
                        paint.setColor(refreshingColor);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        canvas.drawArc(arcRect, spinnerAngle, spinnerAngle + 6, false, paint);
                    }
                }
        	}
        	else
        	{
        		if(TYPE_FOOT == mode && showText)
        		{
        			String text = null;
                	if(STATUS_REFRESHING == status)
                	{
                		text = loadingText;
                	}
                	else
                	{
                		text = idleText;
                	}
                	if(!TextUtils.isEmpty(text) && null != textPaint)
                	{
                		float textWidth = textPaint.measureText(text);
                		if(null != arcRect)
                		{
                			// The band rises pullDistance pixels from the bottom edge.
                			arcRect.set(0, getHeight() - pullDistance, getWidth(), getHeight());
                			paint.reset();
                			paint.setColor(backgroundColor);
                			canvas.drawRect(arcRect, paint);
                			if(STATUS_REFRESHING == status)
                			{
                				// A ring of side 2 × arcPadding, ending spinnerGap to the left of
                				// the text and centred half a threshold above the bottom edge.
                				arcRect.set(getWidth() / 2 - textWidth / 2 - spinnerGap - arcPadding * 2, 
                					getHeight() - refreshThreshold / 2  - arcPadding, 
                					getWidth() / 2 - textWidth / 2 - spinnerGap, 
                					getHeight() - refreshThreshold / 2 + arcPadding);
                				paint.setColor(arcColor);
                				paint.setStyle(Paint.Style.STROKE);
                				paint.setStrokeWidth(thinStrokeWidth);
                				canvas.drawArc(arcRect, 0, 360, false, paint);
                				paint.setColor(refreshingColor);
                				canvas.drawArc(arcRect, spinnerAngle, spinnerAngle + 6, false, paint);
                			}
                			
                			if(null != textPaint)
                			{
                				textPaint.setColor(textColor);
                    			textPaint.setTextSize(textSize);
                    			// The text is centred horizontally, and its baseline sits half a
                    			// threshold below the top of the band. At full band height this
                    			// puts it on the same centre line as the ring.
                    			canvas.drawText(text, getWidth() / 2 - textWidth / 2, 
                       					 getHeight() - pullDistance + refreshThreshold / 2 + textBaseline, 
                       					 textPaint); 
                			}
                		}
                	}
        		}
        	}
    		}
        }
        catch(Exception ex)
        {
            
        }
        super.onDraw(null);
    }
}
