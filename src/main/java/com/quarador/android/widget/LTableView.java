/*
 * A vertical table container that draws its own border lines in the same way as LTableRowView.
 * During each measure it clears every border on children that implement ILBorderView. It then
 * turns on a top line for each child after the first, and a bottom line on the last child when the
 * height is exact. Used with LTableRowView cells, the table gives the outline, each row's top
 * gives the separators between rows, and each cell's left gives the separators between columns.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.Global;

public class LTableView extends LinearLayout implements ILBorderView
{
	private Context _context = null;
	/**
	 * Stored as an int so setBorderColor can update the paint directly.
	 */
	private int _borderColor = Color.parseColor( "#bfbfbf" ); // 线条颜色
	
	private boolean _isShowBorderLeft = true;// 显示左边边框
	private boolean _isShowBorderTop = true;// 显示上边边框
	private boolean _isShowBorderRight = true;// 显示右边边框
	private boolean _isShowBorderBottom = true;// 显示下边边框
	
	private Paint _paint = null;
	
	public LTableView(Context context,AttributeSet attrs, int defStyle)
	{
		super( context ,attrs ,defStyle );		
		this._context = context;
		this.init();
	}
	
	public LTableView(Context context,AttributeSet attrs )
	{
		super( context ,attrs );		
		this._context = context;
		this.init();
	}
	
	public LTableView(Context context) 
	{
		super(context);
		this._context = context;
		this.init();
	}
	
	/**
	 * 页面销毁时，调用
	 */
	public void OnDestroy()
	{
		this._paint = null;
		this._context = null;
	}
	
	/**
	 * Changes the paint at once but does not invalidate, so the new colour shows at the next draw.
	 */
	public void setBorderColor( int color )
	{
		this._borderColor = color;
		if ( this._paint != null )
		{
			this._paint.setColor( color );
		}
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		try
		{
			this._paint = new Paint();
			if ( this._paint != null )
			{
				this._paint.setAntiAlias( true );
				this._paint.setColor( this._borderColor );
			}
			// Rows stack from the top-left corner.
			this.setGravity( Gravity.LEFT | Gravity.TOP );
			this.setPadding( 0 , 0 , 0 , 0 );
			this.setOrientation( LinearLayout.VERTICAL );
			// Without this, LinearLayout would skip onDraw and no border would appear.
			this.setWillNotDraw( false );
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
	 * Same drawing as LTableRowView. Lines at width - 1 and height - 1 stay inside the bounds, and
	 * children draw over them.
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
			// The flags change after measuring and apply at the next draw. Example: with 3 rows,
			// rows 1 and 2 draw a top line, and row 0 draws none.
			super.onMeasure( widthMeasureSpec, heightMeasureSpec );
			
			View view = null;
			for ( int i = 0 ; i < this.getChildCount() ; i++ )
			{
				view = this.getChildAt( i );
				if ( view instanceof ILBorderView )
				{
					((ILBorderView)view).setShowBorderLeft( false );
					((ILBorderView)view).setShowBorderTop( false );
					((ILBorderView)view).setShowBorderRight( false );
					((ILBorderView)view).setShowBorderBottom( false );
					if ( i > 0 )
					{
						((ILBorderView)view).setShowBorderTop( true );	
					}
				}
			}
			
			// Only under an exact height does the last child get a bottom line. With no children,
			// getChildAt(-1) returns null and the instanceof check skips it.
			if( MeasureSpec.getMode( heightMeasureSpec ) == MeasureSpec.EXACTLY)
			{
				view = this.getChildAt( this.getChildCount() - 1 );
				if( view instanceof ILBorderView )
				{
					((ILBorderView)view).setShowBorderBottom( true );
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
