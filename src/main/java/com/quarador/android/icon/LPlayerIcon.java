/*
 * Draws a circular play/pause button and, while running, a short red arc that travels around its
 * edge. A click toggles status between 0 (play triangle) and 1 (pause bars) and reports the new
 * status to the listener. start() hands a loop to FrameworkManager.doTask that advances startAngle
 * and posts redraws until stop() or rest() clears running, and clicks are ignored while it runs.
 * The triangle path is rebuilt from the measured size on every measure.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LPlayerIcon extends View implements View.OnClickListener
{
	private Paint paint = null;
	private Path path = null;
	private RectF rect = null;

	private float density = 1.0f;

	private float scale = 1.0f;
	private float arrowRadius = 0.0f;
	private float rotation = 0.0f;
	private float strokeWidth = 0.0f;
	private float progressWidth = 0.0f;

	/**
	 * 0 draws the play triangle; any other value draws the pause bars.
	 */
	private int status = 0;

	private int color = 0;

	/**
	 * Start of the progress arc in canvas degrees, which count clockwise from 3 o'clock, so 270 is
	 * the top of the circle.
	 */
	private float startAngle = 270.0f;
	private float sweepAngle = 0.0f;

	private float baseSize = 0.0f;

	private boolean clickable = true;

	private boolean running = false;

	private ILPlayerIconListener listener = null;

	public LPlayerIcon(Context context)
	{
		super(context);
		this.initView();

		this.setOnClickListener(this);
	}

	private void initView()
	{
		try
		{
			{
				this.density = FrameworkManager.getInstance().getDensity();

				this.baseSize = 80 * this.density;

				this.strokeWidth = 0.8f * this.density;
				this.progressWidth = 1.6f * this.density;
				this.arrowRadius = 2.6f * this.density;

				// Although used as an angle in degrees, this scales with density: density 3 gives
				// a 24-degree arc.
				this.sweepAngle = 8 * this.density;
				this.rotation = -30.0f;

				this.color = Color.rgb(197, 197, 255);
			}

			this.paint = new Paint();
			if(null != this.paint)
			{
				this.paint.setAntiAlias(true);
				this.paint.setColor(Color.BLUE);
			}

			this.path = new Path();

			this.rect = new RectF();
		}
		catch (Exception e)
		{
		}
	}

	// Builds the play triangle with rounded corners by rotating the top corner around the center.
	private void buildPlayPath()
	{
		try
		{
			// Radius is half the smaller measured side, and dy is the center of the top corner's
			// circle, placed 2 arrowRadius below the outer edge.
			int radius = Math.min(this.getMeasuredHeight(), this.getMeasuredWidth());
			radius = radius / 2;

			if(null == this.path)
			{
				return;
			}

			this.path.reset();

			int centerX = this.getMeasuredWidth() / 2;
			int centerY = this.getMeasuredHeight() / 2;

			float dy = centerY - radius + this.arrowRadius * 2;

			// This is the point at 210 degrees on the top corner's circle (cos 210 = -√3/2, sin
			// 210 = -1/2), so the first arc begins exactly here.
			float x = (float)(centerX - Math.pow(3, 0.5f) / 2 * this.arrowRadius);
			float y = dy - this.arrowRadius / 2.0f;

			this.path.moveTo(x, y);

			RectF oval = new RectF();
			oval.left = centerX - this.arrowRadius;
			oval.top = dy - this.arrowRadius;
			oval.right = oval.left + this.arrowRadius * 2;
			oval.bottom = oval.top + this.arrowRadius * 2;

			this.path.arcTo(oval, 210.0f, 120.0f);

			// The other two corner centers are the top center rotated about the view center by 240
			// and 120 degrees. The x-offset term is zero because the top corner lies on centerX;
			// 240 lands below-right of center and 120 below-left.
			double angle = Math.toRadians(240);

			x = (float)((centerX - centerX) * Math.cos(angle) + (dy - centerY) * Math.sin(angle) + centerX);
			y = (float)(-(centerX - centerX) * Math.sin(angle) + (dy - centerY) * Math.cos(angle) + centerY);

			oval.left = x - this.arrowRadius;
			oval.top = y - this.arrowRadius;
			oval.right = x + this.arrowRadius;
			oval.bottom = y + this.arrowRadius;

			// Each arc sweeps 120 degrees, and arcTo adds a straight line from the previous arc's
			// end to this arc's start, which gives the triangle its straight sides.
			this.path.arcTo(oval, 330.0f, 120.0f);

			angle = Math.toRadians(120);

			x = (float)((centerX - centerX) * Math.cos(angle) + (dy - centerY) * Math.sin(angle) + centerX);
			y = (float)(-(centerX - centerX) * Math.sin(angle) + (dy - centerY) * Math.cos(angle) + centerY);

			oval.left = x - this.arrowRadius;
			oval.top = y - this.arrowRadius;
			oval.right = x + this.arrowRadius;
			oval.bottom = y + this.arrowRadius;

			// 450 degrees is the same direction as 90.
			this.path.arcTo(oval, 450.0f, 120.0f);

			this.path.close();
		}
		catch (Exception e)
		{
		}
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	public void setListener(ILPlayerIconListener listener)
	{
		this.listener = listener;
	}

	public void setStatus(int status)
	{
		this.status = status;
		this.postInvalidate();
	}

	public void stop()
	{
		this.running = false;
	}

	public void start()
	{
		if(this.running)
		{
			return;
		}

		this.status = 0;

		this.startAngle = 270.0f;
		this.clickable = false;
		this.running = true;

		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					long time = System.currentTimeMillis();

					while (true)
					{
						if(false == LPlayerIcon.this.running)
						{
							break;
						}

						long nextTime = System.currentTimeMillis();
						// The angle advances one degree only after more than 20 ms have passed, so
						// a full turn takes at least about 7.6 seconds. Between checks the loop
						// spins with Thread.yield.
						if(20 < nextTime - time)
						{
							time = System.currentTimeMillis();

							LPlayerIcon.this.startAngle += 1.0f;
							if(360 < LPlayerIcon.this.startAngle)
							{
								LPlayerIcon.this.startAngle = 0.0f;
							}

							LPlayerIcon.this.postInvalidate();

						}

						Thread.yield();
					}
				}
				catch (Exception e)
				{
				}
				finally
				{
					// Clicks are re-enabled here even if the loop ends by an exception.
					LPlayerIcon.this.running = false;
					LPlayerIcon.this.clickable = true;
				}
			}
		});
	}

	/**
	 * Unlike stop, this also resets the status to play, re-enables clicks and redraws at once; the
	 * worker loop exits at its next check.
	 */
	public void rest()
	{
		this.status = 0;
		this.running = false;
		this.clickable = true;
		this.postInvalidate();
	}

	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth * this.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// For example, density 2 and scale 0.5 give an 80x80 square.
			int width = (int)(this.baseSize * this.scale);
			int height = width;

			if(this.getVisibility() == View.GONE)
			{
				this.setMeasuredDimension(0, 0);
			}
			else
			{
				this.setMeasuredDimension(width, height);
			}

			// The path is rebuilt on each measure pass to fit the measured size.
			this.buildPlayPath();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(null == canvas || null == this.paint)
			{
				return;
			}

			this.paint.setColor(this.color);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(this.strokeWidth);

			{
				float radius = Math.min(this.getWidth() / 2, this.getHeight() / 2);

				canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius - this.strokeWidth / 2.0f, this.paint);
			}

			{
				this.paint.setStyle(Paint.Style.FILL);

				canvas.save();

				if(0 == this.status)
				{
					// The triangle is drawn at half size about the center. Rotating by -30 degrees
					// turns the lower-right corner, which sits 30 degrees below horizontal, to
					// point straight right.
					canvas.scale(0.5f, 0.5f, this.getWidth() / 2, this.getHeight() / 2);
					canvas.rotate(this.rotation, this.getWidth() / 2, this.getHeight() / 2);

					if(null != this.paint && null != this.path)
					{
						canvas.drawPath(this.path, this.paint);
					}
				}
				else
				{
					// Each bar is the left half of the view minus 2 density, at full height,
					// scaled by 0.4 about the center. The later translate works in scaled units,
					// so the 4-density gap between the bars shows as 1.6 density on screen.
					this.rect.left = 0.0f;
					this.rect.top = 0.0f;
					this.rect.right = this.getWidth() / 2 - 2 * this.density;
					this.rect.bottom = this.getHeight();

					canvas.scale(0.4f, 0.4f, this.getWidth() / 2, this.getHeight() / 2);
					canvas.drawRoundRect(this.rect, this.getWidth() / 4, this.getHeight() / 4, this.paint);

					canvas.translate(this.getWidth() / 2 + 2 * this.density, 0.0f);

					canvas.drawRoundRect(this.rect, this.getWidth() / 4, this.getHeight() / 4, this.paint);
				}

				canvas.restore();
			}

			if(this.running)
			{
				this.paint.setStyle(Paint.Style.STROKE);
				this.paint.setStrokeWidth(this.progressWidth);
				this.paint.setColor(Color.RED);

				// The rect is inset by half the progress width so the thicker arc stays inside the
				// view and lies over the outer ring.
				this.rect.left = this.progressWidth / 2.0f;
				this.rect.top = this.progressWidth / 2.0f;
				this.rect.right = this.getWidth() - this.progressWidth / 2.0f;
				this.rect.bottom = this.getHeight() - this.progressWidth / 2.0f;

				canvas.drawArc(this.rect, this.startAngle, this.sweepAngle, false, this.paint);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		if(this.clickable)
		{
			// Clicks produce only 0 and 1; any nonzero status set through setStatus toggles to 0.
			this.status = (this.status == 0) ? 1 : 0;
			this.invalidate();

			if(null != this.listener)
			{
				this.listener.onLPlayerIconStatusChanged(this, this.status);
			}
		}
	}

	/**
	 * Receives this view and its new status after each click that is accepted.
	 */
	public interface ILPlayerIconListener
	{
		void onLPlayerIconStatusChanged(View view, int status);
	}
}
