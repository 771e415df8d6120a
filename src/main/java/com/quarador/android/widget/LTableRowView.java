/*
 * A horizontal row container that draws its own border lines and, during each measure, resets the
 * border flags of children that implement ILBorderView. Every cell after the first draws only a
 * left line, which separates neighbouring cells. The row's own four flags, all on by default,
 * frame its outer edge, and a parent such as LTableView can switch them off.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.Global;

public class LTableRowView extends LinearLayout implements ILBorderView
{
	private Context _context = null;
	/**
	 * Parsed into the paint once, in init. This class has no setter for it.
	 */
	private String _borderColor = "#bfbfbf";// 线条颜色
	
	private boolean _isShowBorderLeft = true;// 显示左边边框
	private boolean _isShowBorderTop = true;// 显示上边边框
	private boolean _isShowBorderRight = true;// 显示右边边框
	private boolean _isShowBorderBottom = true;// 显示下边边框
	
	private Paint _paint = null;
	
	public LTableRowView( Context context ,AttributeSet attrs, int defStyle )
	{
		super( context ,attrs , defStyle );
		this._context = context;
		this.init();
	}
	
	public LTableRowView(Context context, AttributeSet attrs)
	{
		super( context ,attrs );
		this._context = context;
		this.init();
	}
	
	public LTableRowView(Context context) 
	{
		super( context );
		this._context = context;
		this.init();
	}
	
	public void OnDestroy()
	{
		this._paint = null;
		this._context = null;
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		this._paint = new Paint();
		if ( this._paint != null )
		{
			this._paint.setAntiAlias( true );
			this._paint.setColor( Color.parseColor( this._borderColor ) );
		}
		this.setPadding( 0 , 0 , 0 , 0 );
		this.setOrientation( LinearLayout.HORIZONTAL );
		// LinearLayout skips onDraw by default. This re-enables it so the border lines are drawn.
		this.setWillNotDraw( false );
	}
	
	@Override
	public void setShowBorderLeft( boolean isShowBorderLeft )
	{
		this._isShowBorderLeft = isShowBorderLeft;
	}

	@Override
	public void setShowBorderTop( boolean isShowBorderTop )
	{
		this._isShowBorderTop = isShowBorderTop;
	}

	@Override
	public void setShowBorderRight( boolean isShowBorderRight )
	{
		this._isShowBorderRight = isShowBorderRight;
	}

	@Override
	public void setShowBorderBottom( boolean isShowBorderBottom )
	{
		this._isShowBorderBottom = isShowBorderBottom;
	}
	
	/**
	 * Runs before the children are drawn, so an opaque child covering an edge hides that line. The
	 * right and bottom lines sit at width - 1 and height - 1 so they fall inside the view's
	 * bounds.
	 */
	@Override
	protected void onDraw( Canvas canvas )
	{
		try
		{
			super.onDraw( canvas );
			if ( this._paint != null )
			{
				if ( this._isShowBorderLeft )
				{
					canvas.drawLine( 0 , 0 , 0 , this.getHeight() , this._paint ); // 竖线	
				}
				if ( this._isShowBorderTop )
				{
					canvas.drawLine( 0 , 0 , this.getWidth() , 0 , this._paint ); // 横线	
				}
				if ( this._isShowBorderRight )
				{
					canvas.drawLine( this.getWidth() - 1, 0 , this.getWidth() - 1 , this.getHeight() , this._paint ); // 竖线	
				}
				if ( this._isShowBorderBottom )
				{
					canvas.drawLine( 0 , this.getHeight() - 1 , this.getWidth() - 1 , this.getHeight() - 1 , this._paint ); // 横线
				}
			}
		}
		catch ( Exception e )
		{
			if ( Global.getInstance().isDebugger() )
				Log.e( "quaradorError" , this.getClass().getName() );
		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec ,int heightMeasureSpec )
	{
		try
		{
			// The flags are set after measuring and before the next draw. Example: with 3 cells,
			// cell 0 draws no border, and cells 1 and 2 each draw only a left line.
			super.onMeasure( widthMeasureSpec, heightMeasureSpec );
			
			View view = null;
			ILBorderView lview = null;
			for ( int i = 0 ; i < this.getChildCount() ; i++ )
			{
				view = this.getChildAt( i );
				if ( view != null && (view instanceof ILBorderView) )
				{
					lview = (ILBorderView)view;
					
					lview.setShowBorderLeft( false );
					lview.setShowBorderTop( false );
					lview.setShowBorderRight( false );
					lview.setShowBorderBottom( false );
					
					if ( i > 0 )
					{
						lview.setShowBorderLeft( true );	
					}
				}
			}
		}
		catch ( Exception e )
		{
			if ( Global.getInstance().isDebugger() )
				Log.e( "quaradorError" , this.getClass().getName() );
		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}
}
