/*
 * Draws a text field with an optional title area at the left edge and an end area at the right
 * edge, each showing either text or an image, over a custom background, border and rounded
 * corners. Setters mostly just store values, and size arguments are multiplied by the display
 * density. measureContent runs from onMeasure: it builds the title and end text layouts, fixes the
 * widths of both areas and gives the inherited TextView a padding that keeps its own text between
 * them. onDraw paints backgrounds, then borders, then the title and end contents, and lets the
 * TextView draw its text last. Once a click listener is set, onTouchEvent treats a release inside
 * the end area as a button click.
 */
package com.quarador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.R;
import com.quarador.android.UIManager;

/**
 * Title and end settings take effect only at the next measure or draw. Among the setters declared
 * here, only setBorderVisibility and setTextSize cause a new layout.
 */
public class LLableView extends TextView
{
	/**
	 * Callback for a release inside the end area. It is delivered only while default touch
	 * handling is off, and registering a non-null listener turns that handling off by itself.
	 */
	public interface OnLLableViewButtonClickListener
	{
		public void onLLableViewButtonClick(View v);
	}
	
	/**
	 * Cleared by OnDestroy. After that the gravity setters return early and scaledToPx returns its
	 * argument unscaled.
	 */
	private Context context = null;
	/**
	 * Read once in initView. Every size setter multiplies its argument by it, so at density 2,
	 * setTitleWidth(40) stores 80 pixels.
	 */
	private float density = 1;
	private Paint paint = null;
	private RectF rect = null;
	private Path path = null;
	private int titleGravity = Gravity.CENTER;
	private int backgroundColor = Color.TRANSPARENT;
	private int backgroundAlpha = 0xff;
	/**
	 * Text size in scaled units shared by the inherited text, the title text and the end text.
	 * scaledToPx converts it for the title and end paints.
	 */
	private float fontSize = UIManager.getInstance().FontSize16;
	private Typeface textTypeface = Typeface.DEFAULT;
	/**
	 * Built by measureContent only when the title text is visible and not null. It is kept
	 * afterwards, so onDraw draws the last layout built.
	 */
	private StaticLayout titleLayout = null;
	private int titleTextVisibility = View.VISIBLE;
	/**
	 * Pixel width of the left title area, counted from the view's left edge; zero means there is
	 * no area. measureContent never shrinks it, so a preset value works as a minimum.
	 */
	private int titleWidth = 0;
	private String titleText = null;
	private int titleTextColor = Color.BLACK;
	private int titleBackgroundColor = Color.TRANSPARENT;
	private int titleBackgroundAlpha = 0xff;
	/**
	 * Horizontal alignment inside the title layout. It stays opposite until setTitleGravity runs,
	 * because the default titleGravity is assigned directly.
	 */
	private Alignment titleAlignment = Alignment.ALIGN_OPPOSITE;
	/**
	 * When set, measureContent reserves another paddingLeft plus a stroke inside the title area.
	 * onDraw then draws a vertical line on the area's inner edge, but only when no corner is
	 * rounded.
	 */
	private boolean titleSplitLineVisible = false;
	/**
	 * Gap in pixels between the title area and the inherited text. initView sets it to 2 density
	 * units.
	 */
	private int titleSpaceWidth = 0;
	private int titleImageVisibility = View.GONE;
	private Drawable titleImage = null;
	private float titleImageWidth = 0;
	private float titleImageHeight = 0;
	private int titleImgAlpha = 0xff;
	private StaticLayout endLayout = null;
	private int endGravity = Gravity.CENTER;
	private int endTextVisibility = View.GONE;
	/**
	 * Pixel width of the end area, measured back from the right edge. measureContent fills it from
	 * the end text or image only while it is zero or less. It also serves as the right padding and
	 * as the width of the touch target.
	 */
	private int endWidth = 0;
	private String endText = null;
	private Typeface endTextTypeface = Typeface.DEFAULT;
	private int endTextColor = Color.BLACK;
	private int endBackgroundColor = Color.TRANSPARENT;
	private int endBackgroundAlpha = 0xff;
	private Alignment endAlignment = Alignment.ALIGN_OPPOSITE;
	private int endImageVisibility = View.GONE;
	private Drawable endImage = null;
	private float endImageWidth = 0;
	private float endImageHeight = 0;
	/**
	 * Values passed to setPadding. The inherited padding is derived from them in measureContent.
	 */
	private int paddingLeft = 0;
	private int paddingTop = 0;
	private int paddingRight = 0;
	private int paddingBottom = 0;
	private boolean borderLeft = false;
	private boolean borderTop = false;
	private boolean borderRight = false;
	private boolean borderBottom = false;
	/**
	 * measureContent compares this with 0, which is Color.TRANSPARENT, to decide whether left
	 * border strokes take up room.
	 */
	private int borderColor = Color.parseColor("#c7c7c7");
	private int borderAlpha = 0xff;
	/**
	 * Border width in pixels, 1 density unit after initView. Lines are drawn half a stroke inside
	 * the edges so the whole stroke stays inside the view.
	 */
	private float strokeWidth = 0;
	/**
	 * Starts true and is turned off by setting a non-null click or button listener. Nothing turns
	 * it back on.
	 */
	private boolean defaultTouchEnabled = true;
	/**
	 * When true, a release on the end area also empties the inherited text.
	 */
	private boolean clearTextOnEndImageClick = false;
	
	/**
	 * Corner radii in pixels. Any value above zero switches onDraw from separate border lines to
	 * one rounded outline.
	 */
	private float filletLeftTop = 0;
	private float filletTopRight = 0;
	private float filletRightBottom = 0;
	private float filletLeftBottom = 0;
	
	private OnLLableViewButtonClickListener buttonClickListener = null;
	
	/**
	 * Stores the context first, because scaleDrawable and the gravity setters read it, then fills
	 * in the defaults.
	 */
	public LLableView(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * Renders the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 when the
	 * drawable is not opaque, so its alpha survives, and RGB_565 otherwise. A drawable without an
	 * intrinsic size reports -1, which Bitmap.createBitmap rejects; that exception, like any
	 * other, becomes null. The drawable's bounds are left set to its intrinsic size.
	 */
	private Bitmap toBitmap(Drawable drawable)
	{
		try
		{
			if(drawable == null)
				return null;
			Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
			if(bitmap == null)
				return null;
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
		}
	}
	
	/**
	 * Scales each axis by target size over intrinsic size, so a 48 by 48 drawable asked for 24 by
	 * 24 gets factors of 0.5. The filtered copy is wrapped in a BitmapDrawable. A null input, a
	 * failed conversion or any exception, including a cleared context, gives null.
	 */
	private Drawable scaleDrawable(Drawable drawable, int width, int height)
	{
		try
		{
			if(drawable == null)
				return null;
			Bitmap bitmap = toBitmap(drawable);
			if(bitmap == null)
				return null;
			Matrix matrix = new Matrix();
			matrix.postScale((float)width / drawable.getIntrinsicWidth(), (float)height / drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), matrix, true);
			if(bitmap == null)
				return null;
			return new BitmapDrawable(context.getResources(), bitmap);
		}
		catch(Exception e)
		{
			return null;
		}
		finally
		{
		}
	}
	
	/**
	 * width and height are target sizes in pixels, truncated to ints, so 23.9 becomes 23. Zero or
	 * less in either one, the default for images, returns the drawable unscaled. A scaling failure
	 * returns null, and callers then draw nothing.
	 */
	private Drawable scaleDrawableByFactor(Drawable drawable, float width, float height)
	{
		Drawable scaled = null;
		if(drawable == null)
			return null;
		if((0.0F >= width) || (0.0F >= height))
			return drawable;
		try
		{
			scaled = scaleDrawable(drawable, (int) width, (int) height);
		}
		catch(Exception e)
		{
		}
		return scaled;
	}
	
	/**
	 * Multiplies by the scaled density and adds 0.5 without truncating, so 16 at a scaled density
	 * of 2 gives 32.5 pixels. Without a context, or on any exception, the argument comes back
	 * unchanged.
	 */
	private float scaledToPx(float sp)
	{
		try
		{
			if(context == null)
				return sp;
		    DisplayMetrics metrics =  context.getResources().getDisplayMetrics();
		    return sp * metrics.scaledDensity + 0.5F;
		}
		catch(Exception e)
		{
			return sp;
		}
	}
	
	/**
	 * Must run before the inherited measure, since it sets the padding the TextView measures
	 * against. Text takes precedence over images, because each image branch is reached only when
	 * the matching text is not visible. Exceptions are swallowed, which leaves whatever was set
	 * before the failure.
	 */
	private void measureContent()
	{
		try
		{
			int minHeight = 0;
			
			if(titleTextVisibility == View.VISIBLE)
			{
				if(titleText != null)
				{
					TextPaint m_textPaint = new TextPaint();
					m_textPaint.setColor(titleTextColor);
					m_textPaint.setTextSize(scaledToPx(fontSize));
					m_textPaint.setTypeface(textTypeface);
					m_textPaint.setAntiAlias(true);
					// Starts from the insets to the left of the title text: the padding, a stroke
					// when the left edge has a visible border or rounded corner, and another
					// padding plus stroke when the split line is shown.
					int width = paddingLeft;
					if((0 != borderColor) && (borderLeft || (0 < filletLeftTop) || (0 < filletLeftBottom)))
						width += strokeWidth;
					if((0 != borderColor) && titleSplitLineVisible)
						width += paddingLeft + strokeWidth;
					// Example: padding 10, stroke 2, left border on, no split line and text 57.3
					// pixels wide give 10 + 2 + 58 = 70. A titleWidth of 0, or anything below 70,
					// then becomes 70.
					width = width + (int)Math.ceil(Layout.getDesiredWidth(titleText, 0, titleText.length(), m_textPaint));
					if((0 >= titleWidth) || (titleWidth < width))
						titleWidth = width;
					// The layout gets the final area width minus the same insets, so in the
					// example above the text wraps at 58 pixels. A larger preset titleWidth leaves
					// extra room that titleAlignment distributes.
					width = titleWidth;
					width -= paddingLeft;
					if((0 != borderColor) && (borderLeft || (0 < filletLeftTop) || (0 < filletLeftBottom)))
						width -= strokeWidth;
					if((0 != borderColor) && titleSplitLineVisible)
						width -= paddingLeft + strokeWidth;
					titleLayout = new StaticLayout(titleText, m_textPaint, width, titleAlignment, 1.0F, 0.0F, true);
				}
			}
			else if(titleImageVisibility == View.VISIBLE)
			{
				// For a title image, titleWidth becomes the scaled image width plus a stroke on
				// each side, but only when no width is set. The minimum height fits the image
				// between the vertical paddings and two strokes.
				Drawable titleDrawable = scaleDrawableByFactor(titleImage, titleImageWidth, titleImageHeight);
				if(titleDrawable != null)
				{
					if(titleWidth <= 0)
						titleWidth = (int)(titleDrawable.getIntrinsicWidth() + 2 * strokeWidth);
					minHeight = (int)(paddingTop + paddingBottom + titleDrawable.getIntrinsicHeight() + 2 * strokeWidth);
				}
			}
			
			if(endTextVisibility == View.VISIBLE)
			{
				if(endText != null)
				{
					// End text is measured with fontSize and textTypeface, like the title; its
					// color is the only end-specific style used here.
					TextPaint m_textPaint = new TextPaint();
					m_textPaint.setColor(endTextColor);
					m_textPaint.setTextSize(scaledToPx(fontSize));
					m_textPaint.setTypeface(textTypeface);
					m_textPaint.setAntiAlias(true);
					
					// endWidth is measured only once. Longer end text set later wraps within the
					// old width until setEndWidth(0) lets it be measured again.
					if(endWidth <= 0)
						endWidth = (int)Math.ceil(Layout.getDesiredWidth(endText, 0, endText.length(), m_textPaint));
					endLayout = new StaticLayout(endText, m_textPaint, endWidth, endAlignment, 1.0F, 0.0F, true);
				}
			}
			else if(endImageVisibility == View.VISIBLE)
			{
				Drawable endDrawable = scaleDrawableByFactor(endImage, endImageWidth, endImageHeight);
				if(endDrawable != null)
				{
					if(endWidth <= 0)
						endWidth = endDrawable.getIntrinsicWidth();
					// The larger of the title and end image heights becomes the minimum height.
					if(minHeight < paddingTop + paddingBottom + endDrawable.getIntrinsicHeight() + 2 * strokeWidth)
						minHeight = (int)(paddingTop + paddingBottom + endDrawable.getIntrinsicHeight() + 2 * strokeWidth);
				}
			}
			
			// setMinHeight is called only for images. Text rows keep whatever minimum was set
			// before.
			if(minHeight > 0)
				setMinHeight(minHeight);
			
			// the real padding leaves room for the title area on the left and the end area on the right
			int boundsLeft, boundsTop, boundsRight, boundsBottom;
			boundsLeft = 0;
			boundsTop = 0;
			boundsBottom = 0;
			boundsRight = 0;
			// With a title area, the left padding skips the whole area plus paddingLeft and
			// titleSpaceWidth, for example 70 + 10 + 4 = 84. Without one, it is paddingLeft plus a
			// stroke when the left border is on.
			boundsLeft = (titleWidth > 0)?titleWidth + paddingLeft + titleSpaceWidth:(borderLeft?(int)(paddingLeft + strokeWidth):paddingLeft);
			boundsTop = (int)(paddingTop + (borderTop?strokeWidth:0));
			// With an end area, the right padding is exactly endWidth and paddingRight is not
			// added. Without one, a stroke is added even when the right border is off.
			boundsRight = (endWidth > 0)?endWidth:(int)(paddingRight + strokeWidth);
			boundsBottom = (int)(paddingBottom + (borderBottom?strokeWidth:0));
			// Calls the inherited setPadding directly, because this class's override only records
			// the values.
			super.setPadding(boundsLeft, boundsTop, boundsRight, boundsBottom);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return;
	}
	
	/**
	 * Runs from the constructor after the field initializers have read fontSize from UIManager.
	 * The stroke and title gap are set in density units, and the inherited setTextSize receives
	 * fontSize directly. The default end image is only loaded; it stays hidden until
	 * setEndImageVisibility shows it. paint, rect and path are reused by every onDraw.
	 */
	private void initView()
	{
		try
		{
			clearTextOnEndImageClick = false;
			density = FrameworkManager.getInstance().getDensity();
			strokeWidth = 1 * density;
			titleSpaceWidth = (int)(2 * density);
			super.setTextSize(fontSize);
			super.setTextColor(Color.BLACK);
			Resources resources = getResources();
			if(resources != null)
				endImage = resources.getDrawable(R.drawable.quarador_add);
			paint = new Paint();
			if(paint != null)
				paint.setAntiAlias(true);
			rect = new RectF();
			path = new Path();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
		}
	}

	/**
	 * Resolves start and end into left and right using the view's layout direction. The horizontal
	 * part then sets the end layout alignment: left gives ALIGN_NORMAL, right gives
	 * ALIGN_OPPOSITE, and anything else, center included, gives ALIGN_CENTER. onDraw reads the
	 * vertical part later. Does nothing once OnDestroy has cleared the context.
	 */
	public void setEndGravity(int param){
		try {
			if(context == null)
				return;
			Configuration config =  context.getResources().getConfiguration();
			if (config == null)
				return;
			endGravity = GravityCompat.getAbsoluteGravity(param, ViewCompat.getLayoutDirection(this));
			if (Gravity.LEFT == (endGravity & Gravity.LEFT))
            {
				endAlignment = Alignment.ALIGN_NORMAL;
            }
            else if (Gravity.RIGHT == (endGravity & Gravity.RIGHT))
            {
            	endAlignment = Alignment.ALIGN_OPPOSITE;
            }
            else
            {
            	endAlignment = Alignment.ALIGN_CENTER;
            }
		}catch(Exception ex){
		}
	}
	/**
	 * Showing end text hides the end image. Hiding it leaves the image setting alone, so both can
	 * end up gone.
	 */
	public void setEndTextVisibility(int param)
	{
		endTextVisibility = param;
		if (param == View.VISIBLE)
			endImageVisibility = View.GONE;
	}
	/**
	 * Turns text clearing on or off for any end image, including off after the delete resource
	 * turned it on.
	 */
	public void setEndImageCleanValue(boolean param){
		clearTextOnEndImageClick = param;
	}
	public void setEndImage(Drawable param)
	{
		endImage = param;
	}
	/**
	 * The size is given in density units and stored in pixels, so 24 at density 2 asks
	 * scaleDrawableByFactor for 48 by 48. The one-argument overload keeps whatever size was set
	 * before.
	 */
	public void setEndImage(Drawable param, float imgScaleFactor)
	{
		endImage = param;
		endImageWidth = imgScaleFactor * density;
		endImageHeight = imgScaleFactor * density;
	}
	public void setEndImage(Drawable param, float imgScaleFactorWidth, float imgScaleFactorHeight)
	{
		endImage = param;
		endImageWidth = imgScaleFactorWidth * density;
		endImageHeight = imgScaleFactorHeight * density;
	}
	/**
	 * Choosing the delete resource turns text clearing on; any other resource leaves the flag as
	 * it was. A failed lookup keeps the previous image.
	 */
	public void setEndImage(int param)
	{
		try {
			Resources myResources = getResources();
			if (myResources != null) {
				endImage =  myResources.getDrawable(param);
				if(R.drawable.quarador_delete == param){
					clearTextOnEndImageClick = true;
				}
			}
		}catch(Exception ex){
		}finally{
		}
	}
	public void setEndImage(int param, float imgScaleFactor)
	{
		try {
			Resources myResources = getResources();
			if (myResources != null) {
				endImage = myResources.getDrawable(param);
				if(R.drawable.quarador_delete == param){
					clearTextOnEndImageClick = true;
				}
			}
			// Sizes are stored even when the lookup is skipped because getResources returned null.
			endImageWidth = imgScaleFactor * density;
			endImageHeight = imgScaleFactor * density;
		}catch(Exception ex){
		}finally{
		}
	}
	public void setEndImage(int param, float imgScaleFactorWidth, float imgScaleFactorHeight)
	{
		try {
			Resources myResources = getResources();
			if (myResources != null) {
				endImage = myResources.getDrawable(param);
				if(R.drawable.quarador_delete == param){
					clearTextOnEndImageClick = true;
				}
			}
			endImageWidth = imgScaleFactorWidth * density;
			endImageHeight = imgScaleFactorHeight * density;
		}catch(Exception ex){
		}finally{
		}
	}
	public void setEndImageVisibility(int param)
	{
		endImageVisibility = param;
		if (param == View.VISIBLE)
			endTextVisibility = View.GONE;
	}
	public void setEndTextColor(int textcolor){
		endTextColor = textcolor;
	}
	/**
	 * A width set here in density units is not overwritten by measureContent, which only measures
	 * when the width is zero or less.
	 */
	public void setEndWidth(int width)
	{
		endWidth = (int)(width * density);
	}
	public String getEndText() {
		return endText;
	}
	public void setEndText(String endText) {
		this.endText = endText;
	}
	public void setEndBackgroundColor(int param)
    {
		endBackgroundColor = param;
    }
	public void setEndBackgroundAlpha(int param)
	{
		endBackgroundAlpha = param;
	}
 	/**
 	 * Same exclusion as for the end area: showing title text hides the title image.
 	 */
 	public void setTitleTextVisibility(int param)
	{
		titleTextVisibility = param;
		if (titleTextVisibility == View.VISIBLE)
			titleImageVisibility = View.GONE;
	}
    public void setTitleImage(Drawable param)
    {
    	titleImage = param;
    }
    public void setTitleImage(Drawable param, float imgScaleFactor)
    {
    	titleImage = param;
    	titleImageWidth = imgScaleFactor * density;
    	titleImageHeight = imgScaleFactor * density;
    }
    public void setTitleImage(Drawable param, float imgScaleFactorWidth, float imgScaleFactorHeight)
    {
    	titleImage = param;
    	titleImageWidth = imgScaleFactorWidth * density;
    	titleImageHeight = imgScaleFactorHeight * density;
    }
    /**
     * Unlike the end image setters, no resource here changes text clearing.
     */
    public void setTitleImage(int param)
    {
    	try {
			Resources myResources = getResources();
			if (myResources != null)
				titleImage = myResources.getDrawable(param);
		}catch(Exception ex){
		}finally{
		}
    }
    public void setTitleImage(int param, float imgScaleFactor)
    {
    	try {
			Resources myResources = getResources();
			if (myResources != null)
				titleImage = myResources.getDrawable(param);
	    	titleImageWidth = imgScaleFactor * density;
	    	titleImageHeight = imgScaleFactor * density;
		}catch(Exception ex){
		}finally{
		}
    }
    public void setTitleImage(int param, float imgScaleFactorWidth, float imgScaleFactorHeight)
    {
    	try {
			Resources myResources = getResources();
			if (myResources != null)
				titleImage = myResources.getDrawable(param);
	    	titleImageWidth = imgScaleFactorWidth * density;
	    	titleImageHeight = imgScaleFactorHeight * density;
		}catch(Exception ex){
		}finally{
		}
    }
	public void setTitleImageVisibility(int param)
	{
		titleImageVisibility = param;
		if (titleImageVisibility == View.VISIBLE)
			titleTextVisibility = View.GONE;
	}
	public void setTitleImgAlpha(int param)
	{
		titleImgAlpha = param;
	}
	/**
	 * Works like setEndGravity, but for the title. The vertical part places the title text or
	 * image in onDraw. With a value of 0, title text sits at the top, while a title image is
	 * centered.
	 */
	@SuppressLint("NewApi")
	public void setTitleGravity(int param)
    {
		try {
			if(context == null)
				return;
			Configuration config =  context.getResources().getConfiguration();
			if (config == null)
				return;
			titleGravity = GravityCompat.getAbsoluteGravity(param, ViewCompat.getLayoutDirection(this));
            if (Gravity.LEFT == (titleGravity & Gravity.LEFT))
            {
            	titleAlignment = Alignment.ALIGN_NORMAL;
            }
            else if (Gravity.RIGHT == (titleGravity & Gravity.RIGHT))
            {
            	titleAlignment = Alignment.ALIGN_OPPOSITE;
            }
            else
            {
            	titleAlignment = Alignment.ALIGN_CENTER;
            }
		}catch(Exception ex){
		}
    }
	public void setTitleTextColor(int param){
		titleTextColor = param;
	}
	/**
	 * In density units. For title text it is a minimum that measureContent widens as needed; for a
	 * title image it is a fixed width.
	 */
	public void setTitleWidth(int param)
    {
		titleWidth = (int) (param * density);
    }
	public void setTitleBackgroundColor(int param)
    {
		titleBackgroundColor = param;
    }
	public void setTitleBackgroundAlpha(int param)
	{
		titleBackgroundAlpha = param;
	}
	public String getTitleText() {
		return titleText;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	public void setTextTypeface(Typeface typeface){
		textTypeface = typeface;
	}
	public void setTitleSpaceWidth(int param)
	{
		titleSpaceWidth = (int)(param * density);
	}
    public void setTitleSplitLineVisibility(boolean visible)
    {
    	titleSplitLineVisible = visible;
    }
    /**
     * The only setter here that requests a new layout, since the left, top and bottom flags change
     * the padding computed in measureContent. The outline drawing ignores the flags when any
     * corner is rounded.
     */
    public void setBorderVisibility(boolean left, boolean top, boolean right, boolean bottom){
    	borderLeft = left;
        borderTop = top;
        borderRight = right;
        borderBottom = bottom;
        requestLayout();
    }
    public void setBorderColor(int color)
    {
    	borderColor = color;
    }
    public int getBorderColor()
    {
    	return borderColor;
    }
    public void setBorderAlpha(int alpha)
    {
    	borderAlpha = alpha;
    }
    public int getBorderAlpha()
    {
    	return borderAlpha;
    }
    /**
     * Stored in pixels. getStrokeWidth divides by density again, so the value read back is in the
     * units given here.
     */
    public void setStrokeWidth(float width)
    {
    	strokeWidth = width * density;
    }
    public float getStrokeWidth()
    {
    	return strokeWidth / density;
    }
    /**
     * Keeps fontSize in step, so measureContent sizes the title and end text like the inherited
     * text.
     */
    @Override
    public void setTextSize(float param) {
    	fontSize = param;
    	super.setTextSize(param);
    }
    public void setFilletRadius(float f){
    	
    	filletLeftTop = f * density;
    	filletTopRight = f * density;
    	filletRightBottom = f * density;
    	filletLeftBottom = f * density;
    }
    /**
     * Order is top-left, top-right, bottom-right, bottom-left, matching the corner pairs in
     * onDraw's radii arrays.
     */
    public void setFilletRadius(float lt, float tr, float rb, float lb)
    {
    	filletLeftTop = lt * density;
    	filletTopRight = tr * density;
    	filletRightBottom = rb * density;
    	filletLeftBottom = lb * density;
    }
    public void setFilletRadiusLeftTop(float param)
    {
    	filletLeftTop = param * density;
    }
    public void setFilletRadiusTopRight(float param)
    {
    	filletTopRight = param * density;
    }
    public void setFilletRadiusRightBottom(float param)
    {
    	filletRightBottom = param * density;
    }
    public void setFilletRadiusLeftBottom(float param)
    {
    	filletLeftBottom = param * density;
    }
    
    public void setBackgroundAlpha(int param){
    	backgroundAlpha = param;
    }
    /**
     * A null listener clears the callback but does not restore default touch handling.
     */
    public void setOnLLableViewButtonClickListener(OnLLableViewButtonClickListener listener){
    	buttonClickListener = listener;
    	if(buttonClickListener != null){
    		defaultTouchEnabled = false;
    	}
    }
    /**
     * Afterwards the gravity setters do nothing and scaledToPx stops scaling. Any image with a
     * target size then fails to scale and is not drawn.
     */
    public void OnDestroy(){
    	buttonClickListener = null;
		context = null;
	}
    // the values are kept and applied in measureContent
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    	paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }
	/**
	 * The color is not passed to the inherited view. onDraw paints it inside the border, with
	 * rounded corners when any radius is set.
	 */
	@Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }
	/**
	 * Any non-null listener switches touches to the end-area handling in onTouchEvent.
	 */
	@Override
    public void setOnClickListener(OnClickListener l) {
        if (l != null) {
        	defaultTouchEnabled = false;
        }
        super.setOnClickListener(l);
    }
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measureContent runs first so the inherited measure sees the padding and minimum height
		// it sets. super.onMeasure then sets the final size.
		measureContent();
		if (LinearLayout.LayoutParams.WRAP_CONTENT == this.getLayoutParams().width)
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	/**
	 * Painting order matters. The title and end backgrounds come first, and the whole-view
	 * background is drawn after, and so over, them. Borders, title content and end content follow,
	 * and the inherited text comes last so nothing covers it.
	 */
	@Override
	protected void onDraw(Canvas canvas){
		try{
			if(canvas == null){
				super.onDraw(canvas);
				return;
			}
			// Record which edges got a border stroke; the content placement below shifts by one
			// stroke on each flagged edge.
			boolean left = false, top = false, right = false, bottom = false;
			if(paint != null){
				if((titleBackgroundColor != Color.TRANSPARENT) && (titleWidth > 0) && (rect != null)){
					path.reset();
					// Insetting by half a stroke keeps a centered stroke inside the view. For
					// example, with stroke 2 the rect runs from 1 to the width minus 1.
					rect.set(strokeWidth / 2,
							getScrollY() + strokeWidth / 2,
							titleWidth - strokeWidth / 2,
							getHeight() + getScrollY() - strokeWidth / 2);
					// The radii array holds x,y pairs for top-left, top-right, bottom-right and
					// bottom-left, so the title background rounds only its left corners.
					path.addRoundRect(rect, new float[]{filletLeftTop, filletLeftTop, 0, 0, 0, 0, filletLeftBottom,filletLeftBottom}, Direction.CW);
					paint.setStrokeWidth(strokeWidth);
					paint.setColor(titleBackgroundColor);
					// Effective alpha is the color's own alpha scaled by the separate alpha, in
					// integer math. A color alpha of 128 with titleBackgroundAlpha 128 gives 128 *
					// 128 / 255 = 64.
					paint.setAlpha(Color.alpha(titleBackgroundColor) * titleBackgroundAlpha / 255);
					paint.setStyle(Paint.Style.FILL);
					
					canvas.save();
					canvas.translate(getScrollX(), getScrollY());
					canvas.drawPath(path, paint);
					canvas.restore();
				}
				if((endBackgroundColor != Color.TRANSPARENT) && (endWidth > 0) && (rect != null)){
					path.reset();
					// The end background covers the last endWidth pixels and rounds only its right
					// corners.
					rect.set(getWidth() + strokeWidth / 2 - endWidth,
							getScrollY() + strokeWidth / 2,
							getWidth() - strokeWidth / 2,
							getHeight() + getScrollY() - strokeWidth / 2);
					path.addRoundRect(rect, new float[]{0, 0, filletTopRight, filletTopRight, filletRightBottom, filletRightBottom, 0, 0}, Direction.CW);
					paint.setStrokeWidth(strokeWidth);
					paint.setColor(endBackgroundColor);
					paint.setAlpha(Color.alpha(endBackgroundColor) * endBackgroundAlpha / 255);
					paint.setStyle(Paint.Style.FILL);
					
					canvas.save();
					canvas.translate(getScrollX(), getScrollY());
					canvas.drawPath(path, paint);
					canvas.restore();
				}
				// With any rounded corner, one path serves as both background and border. All four
				// edges count as bordered whenever the border color is not transparent, whatever
				// setBorderVisibility chose.
				if((0.0F < filletLeftTop) || (0.0F < filletTopRight) || (0.0F < filletRightBottom) || (0.0F < filletLeftBottom)){
					if(rect != null){
						path.reset();
						rect.set(strokeWidth / 2,
								getScrollY() + strokeWidth / 2,
								getWidth() - strokeWidth / 2,
								getHeight() + getScrollY() - strokeWidth / 2);
						path.addRoundRect(rect,
								new float[]{filletLeftTop, filletLeftTop, filletTopRight, filletTopRight,
											filletRightBottom, filletRightBottom, filletLeftBottom, filletLeftBottom},
								Direction.CW);
						if (backgroundColor != Color.TRANSPARENT)
						{
							paint.setStrokeWidth(strokeWidth);
							paint.setColor(backgroundColor);
							paint.setAlpha(Color.alpha(backgroundColor) * backgroundAlpha / 255);
							paint.setStyle(Paint.Style.FILL);
							
							canvas.save();
							canvas.translate(getScrollX(), getScrollY());
							canvas.drawPath(path, paint);
							canvas.restore();
							
						}
						if (borderColor != Color.TRANSPARENT)
						{
							paint.setStrokeWidth(strokeWidth);
							paint.setColor(borderColor);
							paint.setAlpha(Color.alpha(borderColor) * borderAlpha / 255);
							paint.setStyle(Paint.Style.STROKE);
							
							canvas.save();
							canvas.translate(getScrollX(), getScrollY());
							canvas.drawPath(path, paint);
							canvas.restore();
							
							left = true;
							top = true;
							right = true;
							bottom = true;
						}
					}
				}
				else
				{
	                if (backgroundColor != Color.TRANSPARENT)
	                {
	                	path.reset();
						rect.set(strokeWidth / 2,
								getScrollY() + strokeWidth / 2,
								getWidth() - strokeWidth / 2,
								getHeight() + getScrollY() - strokeWidth / 2);
						path.addRect(rect, Direction.CW);
						paint.setStrokeWidth(strokeWidth);
						paint.setColor(backgroundColor);
						paint.setAlpha(Color.alpha(backgroundColor) * backgroundAlpha / 255);
						paint.setStyle(Paint.Style.FILL);
						
						canvas.save();
						canvas.translate(getScrollX(), getScrollY());
						canvas.drawPath(path, paint);
						canvas.restore();
					}	              
	                paint.setStrokeWidth(strokeWidth);
	                paint.setColor(borderColor);
	                // In the square case, borderAlpha replaces the border color's own alpha rather
	                // than scaling it as the fills do.
	                paint.setAlpha(borderAlpha);
	                paint.setStyle(Paint.Style.STROKE);
	                
	                canvas.save();
					canvas.translate(getScrollX(), getScrollY());

					// The split line sits half a stroke inside the right edge of the title area.
					if(titleSplitLineVisible && (titleWidth>0))
						canvas.drawLine(titleWidth - strokeWidth / 2, (float)getScrollY(), titleWidth - strokeWidth / 2,
								(float)(getHeight()+getScrollY()), paint);
					if(borderLeft){
						left = true;
						canvas.drawLine(strokeWidth / 2, 
								getScrollY(), 
								strokeWidth / 2,
								(float)(getHeight()+getScrollY()), 
								paint);	
					}	
					if(borderTop){
						top = true;
						// Top and bottom lines span the full width and left and right lines the
						// full height, so the strokes overlap at the corners.
						canvas.drawLine(0,
								getScrollY() + strokeWidth / 2,
								getWidth(),
								getScrollY() + strokeWidth / 2,
								paint);
					}	
					if(borderRight){
						right = true;
						canvas.drawLine(getWidth() - strokeWidth / 2,
								getScrollY(),
								getWidth() - strokeWidth / 2,
								getHeight()+getScrollY(),
								paint);
					}	
					if(borderBottom){
						bottom = true;
						canvas.drawLine(0,
								getHeight()+getScrollY() - strokeWidth / 2,
								getWidth(),
								getHeight()+getScrollY() - strokeWidth / 2,
								paint);
					}
	                canvas.restore();
	            }
			}
			
			if(titleImageVisibility == View.VISIBLE){
				// The image is rescaled on every draw, and it takes precedence over title text
				// here.
				Drawable titleDrawable = scaleDrawableByFactor(titleImage, titleImageWidth, titleImageHeight);
				if(titleDrawable != null){
					float imageY = 0;
					float imageX = 0;
					canvas.save();
					titleDrawable.setBounds(0, 0, titleDrawable.getIntrinsicWidth(), titleDrawable.getIntrinsicHeight());
			        if(Gravity.TOP == (titleGravity & Gravity.TOP)){
						imageY = paddingTop + (top?strokeWidth:0);
			        }else if(Gravity.BOTTOM == (titleGravity & Gravity.BOTTOM)){
						imageY = getHeight() - titleDrawable.getIntrinsicHeight() - paddingBottom - (bottom?strokeWidth:0);
			        }else{
						// Centers the image in the space between the vertical insets. Height 100,
						// paddings of 10 and 10, no borders and an image 40 high give (100 - 20) /
						// 2 - 20 + 10 = 30.
						imageY = (getHeight() - paddingTop - (top?strokeWidth:0) - paddingBottom - (bottom?strokeWidth:0)) / 2 - titleDrawable.getIntrinsicHeight() / 2 + paddingTop + (top?strokeWidth:0);
			        	
			        }
			        // A non-positive result, as when the image is taller than that space, falls
			        // back to the top inset.
			        if(0 >= imageY){
			        	imageY = paddingTop + (top?strokeWidth:0);
			        }
			        // The START and END masks match when the gravity has
			        // not already been turned into an absolute value.
			        if ((Gravity.LEFT == (titleGravity & Gravity.LEFT)) || (Gravity.START == (titleGravity & Gravity.START))){
						imageX = paddingLeft + (left?strokeWidth:0);
			        }else if((Gravity.RIGHT == (titleGravity & Gravity.RIGHT)) || (Gravity.END == (titleGravity & Gravity.END))){
						// Right placement ignores the left padding and puts the image flush
						// against the title area's right edge.
						imageX = titleWidth - titleDrawable.getIntrinsicWidth();
			        }else{
						// Example: paddingLeft 10, titleWidth 70 and an image 40 wide give 10 + 35
						// - 20 = 25. The integer halves drop any remainder.
						imageX = paddingLeft + titleWidth / 2 - titleDrawable.getIntrinsicWidth() / 2;
			        }
					
			        if (0.0F >= imageX)
			        {
			        	imageX = paddingLeft + (left?strokeWidth:0);
			        }
			        // The drawable's bounds start at 0,0, so this translate alone positions it.
			        canvas.translate(imageX + getScrollX(), imageY + getScrollY());
					titleDrawable.draw(canvas);
					canvas.restore();
				}
			}else if((titleLayout != null) && (canvas != null)){
				canvas.save();
				
		        // Title text always starts after the left padding and stroke. titleAlignment
		        // handles the horizontal placement inside the layout, so only the vertical offset
		        // depends on gravity.
		        if(0 == titleGravity)
				{
					canvas.translate(paddingLeft + (left?strokeWidth:0) + getScrollX(), paddingTop + getScrollY() + (top?strokeWidth:0));
				}
		        else
		        {
		        	if(Gravity.TOP == (titleGravity & Gravity.TOP))
		        	{
						canvas.translate(paddingLeft + (left?strokeWidth:0) + getScrollX(), paddingTop + getScrollY() + (top?strokeWidth:0));
		        	}
		        	else if(Gravity.BOTTOM == (titleGravity & Gravity.BOTTOM)){
		        		canvas.translate(paddingLeft + (left?strokeWidth:0) + getScrollX(), getHeight() + getScrollY() - titleLayout.getHeight() - paddingBottom - (bottom?strokeWidth:0));
		        	}
		        	else{
		        		canvas.translate(paddingLeft + (left?strokeWidth:0) + getScrollX(), (getHeight() - paddingTop - (top?strokeWidth:0) - paddingBottom - (bottom?strokeWidth:0)) / 2 - titleLayout.getHeight() / 2 + paddingTop + getScrollY() + (top?strokeWidth:0));
		        		
		        	}
		        }
				titleLayout.draw(canvas);
				canvas.restore();
		    }
			
			if(endImageVisibility == View.VISIBLE){
				// End image placement mirrors the title image, but x is measured from the right
				// edge.
				Drawable endDrawable = scaleDrawableByFactor(endImage, endImageWidth, endImageHeight);
				
				if(endDrawable != null){
					float imageY = 0;
					float imageX = 0;
					canvas.save();
					endDrawable.setBounds(0, 0, endDrawable.getIntrinsicWidth(), endDrawable.getIntrinsicHeight());
			        if(Gravity.TOP == (endGravity & Gravity.TOP)){
						imageY = paddingTop + (top?strokeWidth:0);
			        }else if(Gravity.BOTTOM == (endGravity & Gravity.BOTTOM)){
						imageY = getHeight() - paddingBottom  - (bottom?strokeWidth:0) - endDrawable.getIntrinsicHeight();
			        }else{
						imageY = (getHeight() - paddingTop - (top?strokeWidth:0) - paddingBottom - (bottom?strokeWidth:0)) / 2 - endDrawable.getIntrinsicHeight() / 2 + paddingTop + (top?strokeWidth:0);
			        	
			        }
			        if(0 >= imageY){
			        	imageY = paddingTop + (top?strokeWidth:0);
			        }
			        if ((Gravity.LEFT == (endGravity & Gravity.LEFT)) || (Gravity.START == (endGravity & Gravity.START))){
						// Left gravity puts the image at the start of the end area. Right gravity
						// puts it against the right padding and stroke.
						imageX = getWidth() - endWidth;
			        }else if((Gravity.RIGHT == (endGravity & Gravity.RIGHT)) || (Gravity.END == (endGravity & Gravity.END))){
						imageX = getWidth() - paddingRight - (right?strokeWidth:0) - endDrawable.getIntrinsicWidth();
			        }else{
						// Example: width 300, endWidth 48 and an image 24 wide give 252 + 24 - 12
						// = 264, which centers it in the end area.
						imageX = getWidth() - endWidth + endWidth / 2 - endDrawable.getIntrinsicWidth() / 2;
			        }
			        // A non-positive x falls back to the start of the end area.
			        if (0.0F >= imageX)
			        {
			        	imageX = getWidth() - endWidth;
			        }
			        canvas.translate(imageX + getScrollX(), imageY + getScrollY());
					endDrawable.draw(canvas);
					canvas.restore();
				}
			}else if((endLayout != null) && (canvas != null)){
				canvas.save();
		        // End text always starts at the left edge of the end area; its alignment inside
		        // the layout handles the horizontal part.
		        if(0 == endGravity)
				{
					canvas.translate(getWidth() - endWidth + getScrollX(), paddingTop + getScrollY() + (top?strokeWidth:0));
				}
		        else
		        {
		        	if(Gravity.TOP == (endGravity & Gravity.TOP))
		        	{
						canvas.translate(getWidth() - endWidth + getScrollX(), paddingTop + getScrollY() + (top?strokeWidth:0));
		        	}
		        	else if(Gravity.BOTTOM == (endGravity & Gravity.BOTTOM)){
		        		canvas.translate(getWidth() - endWidth + getScrollX(), getHeight() + getScrollY() - endLayout.getHeight() - paddingBottom - (bottom?strokeWidth:0));
		        	}
		        	else{
		        		canvas.translate(getWidth() - endWidth + getScrollX(), (getHeight() - paddingTop - (top?strokeWidth:0) - paddingBottom - (bottom?strokeWidth:0)) / 2 - endLayout.getHeight() / 2 + paddingTop + getScrollY() + (top?strokeWidth:0));
		        		
		        	}
		        }
				endLayout.draw(canvas);
				canvas.restore();
		    }
			// The inherited TextView draws its text last, inside the padding that measureContent
			// set. Any earlier exception is swallowed and skips the remaining layers.
			super.onDraw(canvas);
		}catch(Exception ex){
		}finally{
		}
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		try{
			super.onTouchEvent(event);
			if(event != null){
				if(defaultTouchEnabled){
					
		            return super.onTouchEvent(event);
				}else{
					// a release inside the end area counts as a click on the end button
					boolean handleEndImageClick = false;
					
					if((endImageVisibility == View.VISIBLE) || (endTextVisibility == View.VISIBLE)){
						if((endWidth > 0) && (event.getX() > getWidth() - endWidth) && (event.getX() < getWidth())){
							handleEndImageClick = true;
						}
					}
					
					if(handleEndImageClick){
						setClickable(false);
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							if (buttonClickListener != null)
								buttonClickListener.onLLableViewButtonClick(this);
							if(clearTextOnEndImageClick){
								setText("");
							}
						}
					}else{
						setClickable(true);
					}
				}
			}
		}catch(Exception ex){
		}finally{
		}
		// Returning true keeps the rest of the gesture coming to this view on the custom path and
		// after an exception.
		return true;
	}
}
