/*
 * Draws a circular toggle of 26 × density pixels: a thin outlined circle with a one-character
 * label, both blue when status is 1 and gray otherwise. A click flips status and tells the
 * listener, unless lock(true) was called; setStatus changes the state without notifying anyone.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 通用树滚动条搜索框开关Icon
 */
public class LTreeScrollSearchSwitchIcon extends View implements View.OnClickListener
{
	private Paint circlePaint = null;
	private TextPaint textPaint = null;
	private float density = 1f;
	private float textSize = 0.0f;
	private int colorOff = 0;
	private int colorOn = 0;
	private float strokeWidth = 0.0f;
	private float textBaselineOffset = 0.0f;
	private int status = 0; // 0:off 1:on
	/**
	 * When true, clicks leave status unchanged and send no callback.
	 */
	private boolean locked = false;
	private String label = "常";
	private ILTreeScrollSearchSwitchIconListener listener = null;
	
	public LTreeScrollSearchSwitchIcon(Context context)
	{
		super(context);
		this.initPaints();
		this.setOnClickListener(this);
	}
	
	private void initPaints()
	{
		try 
		{
			density = FrameworkManager.getInstance().getDensity();
			this.textSize = UIManager.getInstance().FontSize12 * density;
			this.colorOff = Color.parseColor("#ADADAD");
			this.colorOn = Color.rgb(34,150,231);
			// In pixels, not scaled by density.
			this.strokeWidth = 0.8f;
			
			circlePaint = new Paint();
			if(circlePaint != null)
			{
				circlePaint.setAntiAlias(true);
			}
			
			textPaint = new TextPaint();
			if(textPaint != null)
			{
				textPaint.setAntiAlias(true);
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
		}
	}

	public void setListener(ILTreeScrollSearchSwitchIconListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 设置状态
	 * @param status 1为常,0为关
	 */
	public void setStatus(int status)
	{
		this.status = status;
		this.invalidate();
	}
	
	/**
	 * 锁定状态，锁定后点击不切换状态
	 * @param flag 是否锁定
	 */
	public void lock(boolean flag)
	{
		this.locked = flag;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try 
		{
			// Ignores the parent's specs and always takes a square of 26 × density pixels.
			int size = (int)(26f * density);
			this.setMeasuredDimension(size, size);
			if(textPaint != null)
			{
				textPaint.setTextSize(textSize);
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				if(fm != null)
				{
					// Offset from the vertical centre to the baseline that centres the font box:
					// with top -14 and bottom 4 it is 18 / 2 - 4 = 5, so the text is drawn at
					// height / 2 + 5.
					textBaselineOffset = (fm.bottom - fm.top) / 2 - fm.bottom;
				}
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(canvas != null)
			{
				if (circlePaint != null)
				{
					circlePaint.setColor(1 == status ? colorOn : colorOff);
					circlePaint.setStrokeWidth(strokeWidth);
					circlePaint.setStyle(Paint.Style.STROKE);
					// Taking half the stroke off the radius keeps the outline inside the view's
					// bounds.
					canvas.drawCircle(getWidth() / 2, getHeight() / 2, 
							getWidth() / 2 - strokeWidth / 2, circlePaint);
				}
				
				if(!TextUtils.isEmpty(label) && textPaint != null)
				{
					textPaint.setTextSize(textSize);
					textPaint.setColor(1 == status ? colorOn : colorOff);
					canvas.drawText(label, this.getWidth() / 2 - textPaint.measureText(label) / 2.0f,
							this.getHeight() / 2 + textBaselineOffset, textPaint);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	@Override
	public void onClick(View view)
	{
		try 
		{
			if(locked)
			{
				return;
			}
			
			// Any status other than 0 becomes 0, so a value such as 2 set through setStatus turns
			// off on the next click.
			this.setStatus((0 == status ? 1 : 0));
			if(listener != null)
			{
				listener.onLTreeScrollSearchSwitchIconSelecteChanged(this, status);
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
		}
	}
	
	/**
	 * 树滚动条搜索框状态切换监听
	 */
	public interface ILTreeScrollSearchSwitchIconListener
	{
		/**
		 * Receives the new status after a click has toggled it.
		 */
		void onLTreeScrollSearchSwitchIconSelecteChanged(View view, int status);
	}
}
