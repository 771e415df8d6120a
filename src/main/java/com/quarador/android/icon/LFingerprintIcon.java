/*
 * Draws a fingerprint as stroked curves inside a circular clip, and can reveal it in timed steps.
 * The integer stage, from 0 to 10, decides how many groups of curves onDraw adds to one reused
 * Path. setAnimationEnable(true) sets stage to 0, and onAttachedToWindow then starts a two-second
 * sweep whose callback raises stage and redraws. The curves are written in fixed drawing units and
 * mapped into the view by a translate and a scale, so both the drawing and the measured size
 * follow scaleSize.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quarador.android.FrameworkManager;

/**
*
* 描述：指纹图标
*
*/
public class LFingerprintIcon extends View
{
	/**
	 * Single stroke-style Paint reused for every draw; onDraw sets its color from color each time.
	 */
	private Paint paint = null;
	/**
	 * Reused Path that is reset twice in each onDraw, first for the clip circle and then for the
	 * fingerprint curves.
	 */
	private Path path = null;
	private float density = 1.0f;
	private float strokeWidth = 0;
	private Animation animation = null;
	/**
	 * Reveal step from 0 to 10: a group whose threshold is above the current value is left out,
	 * and 10 draws every group. It starts at 10 so a view without animation shows the full print.
	 */
	private int stage = 10;
	/**
	 * Multiplier used by both the measured size and the drawing transform in onDraw.
	 */
	private float scaleSize = 1.0f;
	/**
	 * Base box in drawing units, not multiplied by density; the measured size is 280 * scaleSize
	 * pixels, e.g. 140 px at scale 0.5.
	 */
	private float width = 0;
	private float height = 0;
	private int color = 0;

	public LFingerprintIcon(Context context)
	{
		super(context);
		this.density = FrameworkManager.getInstance().getDensity();
		initialize();
	}
	
	private void initialize()
	{
		// Exceptions here are swallowed; if paint or path stays null, the null check in onDraw
		// makes it draw nothing.
		try
		{
			this.width = 280;
			this.height = 280;
			// The stroke width is in canvas units and onDraw scales the canvas by scaleSize, so
			// the width on screen is 1.6 * density * scaleSize.
			this.strokeWidth = 1.6f * density;
			this.color = Color.parseColor("#2296e7");
			this.paint = new Paint();
			if(this.paint != null)
			{
				this.paint.setAntiAlias(true);
				this.paint.setStrokeWidth(strokeWidth);
				this.paint.setStyle(Paint.Style.STROKE);
			}
			this.path = new Path();
		}
		catch (Exception e)
		{
		}
	}
	
	public void setScaleSize(float scale)
	{
		this.scaleSize = scale;
	}
	
	public void setColor(int color)
	{
		this.color = color;
	}
	
	/**
	 * Only sets the starting stage. The sweep starts in onAttachedToWindow when stage is 0, so
	 * this must be called before the view is attached to have an effect; false gives stage 10, the
	 * full print.
	 */
	public void setAnimationEnable(boolean enable)
	{
		if(enable)
		{
			stage = 0;
		}
		else
		{
			stage = 10;
		}
	}
	
	private void startSweepAnimation()
	{
		try
		{
			// Cancels any earlier sweep so that it does not keep driving stage alongside the new
			// one.
			stopAnimation();
			animation = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t)
				{
					try
					{
						// Maps animation progress 0..1 to stage 0..10; e.g. progress 0.46 rounds
						// to 5, which draws every group up to the one guarded by 5 <= stage.
						// invalidate makes onDraw pick up the new stage.
						stage = Math.round(interpolatedTime * 10);
						invalidate();
					}
					catch (Exception e)
					{
					}
					finally
					{
					}
				}
			};
			
			if(this.animation != null)
			{
				// Runs once over 2000 ms; the callback at full progress leaves stage at 10, so the
				// finished print stays drawn.
				this.animation.setDuration(2000);
				this.startAnimation(this.animation);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	public void stopAnimation()
	{
		try
		{
			// Only an animation that is still running is cancelled; clearAnimation then detaches
			// it from the view.
			if(this.animation != null && !this.animation.hasEnded())
			{
				this.animation.cancel();
				this.clearAnimation();
			}
		}
		catch (Exception e)
		{
		}
	}

	public void setStrokeWidth(float width)
	{
		// The argument is in density-independent units; the paint is updated at once so the next
		// draw uses it.
		this.strokeWidth = width * density;
		if(this.paint != null)
		{
			this.paint.setStrokeWidth(this.strokeWidth);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			// A GONE view takes no space; otherwise the size ignores the parent's specs and uses
			// the base box times scaleSize.
			if(getVisibility() == View.GONE)
			{
				setMeasuredDimension(0, 0);
			}
			else
			{
				setMeasuredDimension((int) (this.width * this.scaleSize), (int) (this.height * this.scaleSize));
			}
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		// stage 0 means setAnimationEnable(true) was called; the sweep starts only here, once the
		// view is attached.
		if(stage == 0)
		{
			startSweepAnimation();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if(canvas != null && paint != null && path != null)
			{
				this.path.reset();
				// The clip circle fills the measured box: at scaleSize 1 its center and radius are
				// 140, so strokes that run past the box are trimmed to a round outline. The clip
				// is set before canvas.save, so it stays in force for the rest of this draw.
				this.path.addCircle(this.width * this.scaleSize / 2, this.height * this.scaleSize / 2, this.width * this.scaleSize / 2, Path.Direction.CCW);
				canvas.clipPath(path, Region.Op.INTERSECT);
				
				// Reset again so the clip circle is not stroked along with the fingerprint.
				this.path.reset();

				//1
				if(stage >= 0)
				{
					// Groups 1 and 2 are guarded by stage >= 0, so they appear from the first
					// frame of the sweep.
					this.path.moveTo(211, 161);
					this.path.cubicTo(208, 133, 224, 117, 242, 114);
					this.path.cubicTo(257, 112, 285, 118, 293, 151);
					this.path.cubicTo(301, 191, 295, 254, 256, 296);
					
					this.path.moveTo(268, 199);
					this.path.cubicTo(271, 164, 263, 136, 246, 141);
					this.path.cubicTo(229, 147, 242, 172, 241, 199);
					this.path.cubicTo(239, 226, 224, 257, 211, 269);
					
					this.path.moveTo(250, 155);
					this.path.cubicTo(255, 171, 260, 204, 247, 234);
					
					this.path.moveTo(207, 321);
					this.path.cubicTo(226, 310, 262, 281, 275, 237);
					
					this.path.moveTo(301, 280);
					this.path.cubicTo(320, 245, 327, 200, 323, 165);
					
					this.path.moveTo(228, 384);
					this.path.cubicTo(238, 380, 262, 365, 277, 353);
				}
				
				//2
				if(stage >= 0)
				{
					this.path.moveTo(138, 305);
					this.path.cubicTo(105, 376, 209, 410, 294, 290);
					
					this.path.moveTo(206, 276);
					this.path.cubicTo(197, 288, 177, 295, 167, 305);
					this.path.cubicTo(157, 315, 157, 334, 172, 342);
					this.path.cubicTo(187, 350, 215, 336, 248, 305);
					
					this.path.moveTo(244, 242);
					this.path.cubicTo(222, 292, 187, 302, 177, 312);
					this.path.cubicTo(168, 323, 177, 339, 199, 326);
					
					this.path.moveTo(266, 211);
					this.path.cubicTo(262, 256, 229, 297, 186, 320);
					
					this.path.moveTo(244, 127);
					this.path.cubicTo(284, 122, 288, 177, 277, 227);
					
					this.path.moveTo(292, 121);
					this.path.cubicTo(308, 139, 311, 170, 310, 192);
				}
				
				//3
				if(1 <= stage)
				{
					// Groups 3 to 12 need stage 1 to 10 in turn, so each step of stage adds
					// exactly one group.
					this.path.moveTo(123, 345);
					this.path.cubicTo(125, 357, 136, 370, 146, 374);
					
					this.path.moveTo(217, 233);
					this.path.cubicTo(210, 258, 198, 268, 163, 292);
					this.path.cubicTo(128, 316, 152, 370, 197, 353);
					this.path.cubicTo(243, 337, 306, 284, 309, 203);
					
					this.path.moveTo(212, 170);
					this.path.cubicTo(222, 268, 163, 263, 143, 295);
					
					this.path.moveTo(236, 129);
					this.path.cubicTo(209, 142, 236, 171, 220, 223);
					
					this.path.moveTo(337, 167);
					this.path.cubicTo(343, 246, 315, 311, 247, 357);
					
					this.path.moveTo(235, 88);
					this.path.cubicTo(265, 82, 310, 92, 321, 154);
				}
				
				//4
				if(2 <= stage)
				{
					this.path.moveTo(154, 378);
					this.path.cubicTo(183, 389, 209, 381, 238, 363);
					
					this.path.moveTo(199, 173);
					this.path.cubicTo(216, 280, 109, 251, 121, 336);
					
					this.path.moveTo(285, 346);
					this.path.cubicTo(335, 295, 351, 245, 351, 191);
					
					this.path.moveTo(174, 125);
					this.path.cubicTo(198, 54, 284, 65, 313, 100);
				}
				
				//5
				if(3 <= stage)
				{
					this.path.moveTo(126, 398);
					this.path.cubicTo(149, 413, 183, 415, 217, 403);
					
					this.path.moveTo(225, 400);
					this.path.cubicTo(253, 390, 287, 366, 304, 347);
					
					this.path.moveTo(311, 339);
					this.path.cubicTo(320, 328, 338, 305, 344, 291);
					
					this.path.moveTo(197, 160);
					this.path.cubicTo(191, 115, 243, 78, 285, 113);
				}
				
				//6
				if(4 <= stage)
				{
					this.path.moveTo(119, 365);
					this.path.cubicTo(127, 383, 164, 409, 215, 389);
					
					this.path.moveTo(214, 422);
					this.path.cubicTo(271, 404, 322, 358, 352, 307);
					
					this.path.moveTo(318, 108);
					this.path.cubicTo(327, 120, 334, 138, 335, 156);
				}
				
				//7
				if(5 <= stage)
				{
					this.path.moveTo(147, 423);
					this.path.cubicTo(162, 428, 185, 428, 203, 424);
					
					this.path.moveTo(255, 422);
					this.path.cubicTo(260, 420, 276, 410, 280, 407);
					
					this.path.moveTo(349, 280);
					this.path.cubicTo(364, 244, 371, 183, 359, 136);
					
					this.path.moveTo(117, 289);
					this.path.cubicTo(123, 277, 140, 261, 152, 255);
					this.path.cubicTo(228, 209, 140, 123, 224, 92);
				}
				
				//8
				if(6 <= stage)
				{
					this.path.moveTo(165, 442);
					this.path.cubicTo(192, 444, 224, 439, 247, 427);
					
					this.path.moveTo(275, 428);
					this.path.cubicTo(311, 406, 336, 381, 355, 354);
					
					this.path.moveTo(254, 46);
					this.path.cubicTo(297, 47, 342, 72, 356, 125);
					
					this.path.moveTo(359, 324);
					this.path.cubicTo(377, 296, 390, 251, 392, 221);
					
					this.path.moveTo(120, 250);
					this.path.cubicTo(167, 218, 155, 190, 156, 159);
					this.path.cubicTo(157, 120, 168, 81, 218, 65);
				}
				
				//9
				if(7 <= stage)
				{
					this.path.moveTo(253, 473);
					this.path.cubicTo(267, 469, 288, 457, 294, 452);
					
					this.path.moveTo(286, 403);
					this.path.cubicTo(311, 384, 339, 356, 353, 333);
					
					this.path.moveTo(357, 296);
					this.path.cubicTo(385, 240, 383, 182, 372, 131);
					
					this.path.moveTo(120, 267);
					this.path.cubicTo(129, 253, 160, 239, 168, 217);
					this.path.cubicTo(177, 195, 164, 164, 171, 137);
					
					this.path.moveTo(119, 216);
					this.path.cubicTo(138, 202, 126, 181, 128, 139);
					this.path.cubicTo(131, 97, 165, 47, 219, 35);
				}
				
				//10
				if(8 <= stage)
				{
					this.path.moveTo(218, 468);
					this.path.cubicTo(259, 456, 291, 438, 305, 426);
					
					this.path.moveTo(315, 419);
					this.path.cubicTo(339, 402, 366, 368, 382, 339);
					
					this.path.moveTo(228, 62);
					this.path.cubicTo(302, 48, 351, 98, 351, 181);
				}
				
				//11
				if(9 <= stage)
				{
					this.path.moveTo(185, 460);
					this.path.cubicTo(215, 456, 253, 442, 267, 433);
					
					this.path.moveTo(342, 69);
					this.path.cubicTo(352, 79, 365, 102, 369, 119);
					
					this.path.moveTo(229, 33);
					this.path.cubicTo(258, 28, 307, 35, 333, 61);
				}
				
				//12
				if(10 <= stage)
				{
					this.path.moveTo(302, 447);
					// This last group uses quadratic segments, unlike the cubic curves elsewhere.
					this.path.quadTo(347, 419, 373, 379);
					
					this.path.moveTo(360, 347);
					this.path.quadTo(382, 315, 389, 290);
					
					this.path.moveTo(120, 234);
					this.path.cubicTo(140, 222, 145, 205, 142, 173);
					this.path.cubicTo(138, 141, 143, 106, 171, 79);
					this.path.cubicTo(199, 52, 227, 47, 243, 46);
				}
				
				// The color is applied here on each draw, so setColor shows on the next redraw.
				this.paint.setColor(this.color);
				
				canvas.save();
				// Maps a drawing point (x, y) to ((x - 112) * scaleSize, (y - 28) * scaleSize);
				// e.g. (252, 168) lands on (140, 140) at scale 1, the center of the clip circle.
				// The translate comes before the scale, so its offset is multiplied by scaleSize
				// here.
				canvas.translate(-112 * this.scaleSize, -28 * this.scaleSize);
				canvas.scale(scaleSize, scaleSize);
				
				// All the visible groups are stroked in a single drawPath call.
				canvas.drawPath(this.path, this.paint);
				
				canvas.restore();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
}
