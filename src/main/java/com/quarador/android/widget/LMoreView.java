/*
 * Draws one row by hand: main text on the left, an LBackIcon on the right, tips text just left of
 * the icon, and an optional background and border. Sizes and paddings are multiplied by the
 * framework density. updateTextMetrics caches text widths, heights and baseline offsets that
 * onMeasure uses for size and onDraw uses for vertical centering. Only setText and setTipsText
 * redraw; the other setters just store values, which show on the next draw.
 */
package com.quarador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LBackIcon;

@SuppressLint({ "DrawAllocation", "DrawAllocation" })
public class LMoreView extends View
{
	private Paint     paint                   = null;
	private TextPaint textPaint               = null;
	private LBackIcon backIcon                = null;
	
	// density is read once in init and multiplies text sizes, paddings, gaps and the corner
	// radius; setBorderWidth stores its value unscaled.
	private float     density                 = 1.0f;
    private float     borderWidth             = 0.0f;
    private int       borderColor             = Color.TRANSPARENT;
	// Applied after setColor when the border is drawn, so it replaces the alpha channel of
	// borderColor.
	private int       borderAlpha             = 0;
	// Any value above zero switches onDraw to a full rounded outline and ignores the four per-side
	// visibility flags.
	private float     borderRoundRadius       = 0;
	private boolean   borderLeftVisible       = true;
	private boolean   borderTopVisible        = true;
	private boolean   borderRightVisible      = true;
	private boolean   borderBottomVisible     = true;
	
	private String    text                    = null;
	private int       textColor               = Color.TRANSPARENT;
	private float     textSize                = 0.0f;
	// Added to the vertical centre of the view to get the baseline y that centres the text's
	// top-to-bottom box.
	private float     textBaselineOffset      = 0.0f;
	private float     textWidth               = 0.0f;
	private float     textHeight              = 0.0f;
	
	private String    tipsText                = null;
	private int       tipsTextColor           = Color.TRANSPARENT;
	private float     tipsTextSize            = 0.0f;
	private float     tipsBaselineOffset      = 0.0f;
	private float     tipsTextWidth           = 0.0f;
	private float     tipsTextHeight          = 0.0f;
	
	private int       backIconWidth           = 0;
	private int       backIconHeight          = 0;
	
	private float     paddingLeft             = 0.0f;
    private float     paddingTop              = 0.0f;
    private float     paddingRight            = 0.0f;
    private float     paddingBottom           = 0.0f;
	
	private float     textGap                 = 0.0f;
	private float     tipsGap                 = 0.0f;
	
	// Kept here instead of being passed to View; TRANSPARENT means onDraw draws no fill.
	private int       backgroundColor         = Color.TRANSPARENT;
	public LMoreView(Context context) 
	{
		super(context);
		init();
	}
	// Sets defaults: border settings from the framework, text size FontSize16 and tips size
	// FontSize15 scaled by density, padding 5 and gaps 10 and 5. The icon is measured with its own
	// current measured size as specs and laid out at the origin. Whatever size that gives becomes
	// the icon slot used by onMeasure and onDraw.
	private void init()
	{
		try 
		{
			density=FrameworkManager.getInstance().getDensity();
			
			borderWidth         = FrameworkManager.getInstance().getBorderLineWidth();
	        borderColor         = FrameworkManager.getInstance().getBorderLineColor();
			borderAlpha         = FrameworkManager.getInstance().getBorderLineAlpha();
	        
	        textColor           = Color.parseColor("#333333");
	        textSize            = UIManager.getInstance().FontSize16*density;
	        
	        tipsTextColor       = Color.parseColor("#999999");
	        tipsTextSize        = UIManager.getInstance().FontSize15*density;
	        
	        paddingLeft         = 5*density;
			paddingTop          = 5*density;
			paddingRight        = 5*density;
			paddingBottom       = 5*density;
	        
	        textGap             = 10*density;
	        tipsGap             = 5*density;
			
			backIcon=new LBackIcon(getContext());
			if(backIcon!=null)
			{
				backIcon.setColor(Color.parseColor("#999999"));
				backIcon.setDirection(LBackIcon.LBackIconDirection.EastSouth);
				backIcon.measure(backIcon.getMeasuredWidth(), backIcon.getMeasuredHeight());
				backIcon.layout(0, 0, backIcon.getMeasuredWidth(), backIcon.getMeasuredHeight());
				
				backIconWidth=backIcon.getMeasuredWidth();
				backIconHeight=backIcon.getMeasuredHeight();
			}
			
			paint=new Paint();
			if(paint!=null)
			{
				paint.setAntiAlias(true);
			}
			
			textPaint=new TextPaint();
			if(textPaint!=null)
			{
				textPaint.setAntiAlias(true);
			}
		} 
		catch (Exception e) 
		{
		}
	}
	// One TextPaint serves both strings, so the size is set before each is measured. Height is
	// ceil(descent - ascent), and the offset is (bottom - top)/2 - bottom: with top -20 and bottom
	// 6, the offset is 13 - 6 = 7. Only non-empty strings are measured, so a cleared text keeps
	// its old width and height in onMeasure.
	private void updateTextMetrics() 
    {
        try 
        {
            if(!TextUtils.isEmpty(text)&&textPaint!=null)
            {
                textPaint.setTextSize(textSize);
                Paint.FontMetrics fm=textPaint.getFontMetrics();
                if(fm!=null)
                {
                    textHeight=(float) Math.ceil((fm.descent-fm.ascent));
                    textBaselineOffset = (fm.bottom-fm.top)/2.0f - fm.bottom;
                }
                textWidth=textPaint.measureText(text);
            }
            
            if(!TextUtils.isEmpty(tipsText)&&textPaint!=null)
            {
                textPaint.setTextSize(tipsTextSize);
                Paint.FontMetrics fm=textPaint.getFontMetrics();
                if(fm!=null)
                {
                    tipsTextHeight=(float) Math.ceil((fm.descent-fm.ascent));
                    tipsBaselineOffset = (fm.bottom-fm.top)/2.0f - fm.bottom;
                }
                tipsTextWidth=textPaint.measureText(tipsText);
            }
        } 
        catch (Exception e) 
        {
        } 
    }
	// Does not call super, so the View keeps its own background; the color is drawn only in onDraw
	// and shows on the next draw.
	@Override
	public void setBackgroundColor(int color)
	{
		backgroundColor=color;
	}
	// The arguments are multiplied by density rather than used as pixels, and the View's own
	// padding is left unchanged.
	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
	    paddingLeft=left*density;
		paddingTop=top*density;
		paddingRight=right*density;
		paddingBottom=bottom*density;
	}
	public String getText()
	{
		return text;
	}
	// Refreshes metrics and redraws but does not request a layout, so the measured width changes
	// only on the next layout pass.
	public void setText(String text)
	{
		this.text=text;
		updateTextMetrics();
		postInvalidate();
	}
	public void setTipsText(String text)
    {
        tipsText=text;
        updateTextMetrics();
        postInvalidate();
    }
	public void setTextColor(int color)
	{
		textColor=color;
	}
	// Only stores the scaled size; the metrics use it on the next setText, setTipsText or
	// onMeasure.
	public void setTextSize(float size)
	{
	    textSize=size*density;
	}
	public void setTipsTextColor(int color)
	{
		tipsTextColor=color;
	}
	public void setTipsTextSize(float size)
	{
	    tipsTextSize=size*density;
	}
	public void setBorderColor(int color)
    {
        borderColor=color;
    }
    public void setBorderWidth(float width)
    {
        borderWidth=width;
    }
    public void setBorderVisible(boolean leftVisible,boolean topVisible,boolean rightVisible,boolean bottomVisible)
	{
		borderLeftVisible=leftVisible;
		borderTopVisible=topVisible;
		borderRightVisible=rightVisible;
		borderBottomVisible=bottomVisible;
	}
	public void setBorderRoundRadio(float radio)
	{
	    borderRoundRadius=radio*density;
	}
	// Height is the tallest of text, tips and icon plus vertical padding. Width adds every part:
	// with density 2, text 100, tips 40 and icon 20, it is 10+100+20+40+10+20+10 = 210. The gaps
	// count even when a text is empty. The final width is never below the spec's default size, and
	// an EXACTLY height is honoured only when it is larger.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		try 
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			updateTextMetrics();
			
			float measureHeight=Math.max(textHeight, backIconHeight);
			measureHeight=Math.max(tipsTextHeight, measureHeight);
			measureHeight+=(paddingTop+paddingBottom);
			float measureWidth=paddingLeft+textWidth+textGap+tipsTextWidth+tipsGap+backIconWidth+paddingRight;
			
			int defaultWidth=getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int exactHeight=0;
			if(MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec))
			{
				exactHeight=MeasureSpec.getSize(heightMeasureSpec);
			}
			
			// The float sizes are truncated by the cast, so 210.7 becomes 210.
			setMeasuredDimension(Math.max((int)measureWidth, defaultWidth), Math.max((int)measureHeight, exactHeight));
		} 
		catch (Exception e) 
		{
		} 
	}
	
	// Draws in order: background, border, text, icon, then tips, because the tips position depends
	// on where the icon starts.
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(canvas!=null)
		{
			try 
			{
				if(paint!=null)
				{
				    if(0.0f<borderRoundRadius)
	                {
				        if(backgroundColor!=Color.TRANSPARENT)
	                    {
	                        paint.setColor(backgroundColor);
	                        paint.setStyle(Paint.Style.FILL);
	                        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), borderRoundRadius, borderRoundRadius, paint);
	                    }
	                    
	                    paint.setColor(borderColor);
	                    paint.setStrokeWidth(borderWidth);
	                    paint.setAlpha(borderAlpha);
	                    paint.setStyle(Paint.Style.STROKE);
	                    // The stroke is inset by half its width so the whole line stays inside the
	                    // view; with width 2, the rectangle runs from 1 to width-1.
	                    canvas.drawRoundRect(borderWidth/2,borderWidth/2,getWidth()-borderWidth/2,getHeight()-borderWidth/2, borderRoundRadius, borderRoundRadius, paint);
	                }
	                else
	                {
	                    if(backgroundColor!=Color.TRANSPARENT)
	                    {
	                        paint.setColor(backgroundColor);
	                        paint.setStyle(Paint.Style.FILL);
	                        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	                    }
	                    
	                    if(borderLeftVisible||borderTopVisible||borderRightVisible||borderBottomVisible)
	                    {
	                        paint.setColor(borderColor);
	                        paint.setStrokeWidth(borderWidth);
	                        paint.setAlpha(borderAlpha);
	                        paint.setStyle(Paint.Style.STROKE);
	                        
	                        if(borderLeftVisible)
	                        {
	                            // Each side line is centred half a stroke in from its edge, so it
	                            // is drawn fully inside the bounds.
	                            canvas.drawLine(borderWidth/2, 0, borderWidth/2,getHeight(), paint);
	                        }
	                        
	                        if(borderTopVisible)
	                        {
	                            canvas.drawLine(0,borderWidth/2, getWidth(),borderWidth/2, paint);
	                        }
	                        
	                        if(borderRightVisible)
	                        {
	                            canvas.drawLine(getWidth()-borderWidth/2,0,getWidth()-borderWidth/2,getHeight(), paint);
	                        }
	                        
	                        if(borderBottomVisible)
	                        {
	                            canvas.drawLine(0,getHeight()-borderWidth/2, getWidth(),getHeight()-borderWidth/2, paint);
	                        }
	                    }
	                }
				}
				
				if(!TextUtils.isEmpty(text)&&textPaint!=null)
				{
				    textPaint.setTextSize(textSize);
				    textPaint.setColor(textColor);
					
				    // getHeight()/2 is integer division, so with an odd height the baseline sits
				    // half a pixel above true centre.
				    canvas.drawText(text, paddingLeft, getHeight()/2+textBaselineOffset, textPaint);
				}
				
				// The icon's right edge sits at the right padding. Without an icon, the tips text
				// is anchored to that padding edge instead.
				float backIconLeft=getWidth()-paddingRight;
				if(backIcon!=null)
				{
				    backIconLeft-=backIconWidth;
				    canvas.save();
				    canvas.translate(backIconLeft, getHeight()/2-backIconHeight/2);
				    backIcon.draw(canvas);
				    canvas.restore();
				}
				
				if(!TextUtils.isEmpty(tipsText))
				{
				    // The tips text ends tipsGap before the icon's left edge, so it grows leftward
				    // as it gets longer.
				    float tipsLeft=backIconLeft-(tipsGap+tipsTextWidth);
				    if(textPaint!=null)
                    {
                        textPaint.setTextSize(tipsTextSize); 
                        textPaint.setColor(tipsTextColor);
                        
                        canvas.drawText(tipsText, tipsLeft, getHeight()/2+tipsBaselineOffset, textPaint);
                    }
				}
			} 
			catch (Exception e) 
			{
			} 
		}
	}
	
	
}
