/*
 * Draws a horizontal seek bar with a round thumb and turns touch input into a progress value from
 * 0 to max. A tap sets progress directly from the touch x position. A drag moves it by the
 * finger's total horizontal travel. Releasing after a drag starts a decelerating fling driven by
 * the VelocityTracker's last velocity. The tracking flag is set during drags and flings, and while
 * it is set setProgress ignores outside updates. The listener hears the new value only after a tap
 * or when the fling finishes.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.quarador.android.FrameworkManager;

public class LPlayerScrollBar extends View {

	/**
	 * Receives the progress the user settled on, after a tap or at the end of a fling; drag moves
	 * on their own do not call it.
	 */
	public interface ILPlayerScrollBarListener {
		public void onLPlayerScrollBarChanged(View view, float progress);
	}

	private Paint paint = null;
	private float density = 1;
	private float strokeWidth = 0;	
	private float capSize = 0;
	private int backColor = 0;
	private int progressColor = 0;
	private int thumbColor = 0;
	private float max = 100;
	private float progress = 0;

	private float downX = 0;
	private float downY = 0;
	private float lastX = 0;
	private float downProgress = 0;
	private float totalDeltaX = 0;

	/**
	 * Obtained on the first ACTION_DOWN and cleared and reused on later ones; it is recycled and
	 * set to null only on ACTION_CANCEL.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Built lazily on the first fling and reused for every later one.
	 */
	private Animation scrollAnimation = null;

	/**
	 * Set from the first drag move past touch slop until the fling ends or the gesture is
	 * cancelled; while it is true, setProgress is ignored.
	 */
	private boolean tracking = false;
	/**
	 * When true, touches are consumed without effect and setProgress is ignored, though rest()
	 * still resets progress.
	 */
	private boolean locked = false;

	private ILPlayerScrollBarListener listener = null;

	public LPlayerScrollBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Sizes are density-independent units multiplied by the screen density; the measured
		// height is strokeWidth plus twice capSize, and the thumb radius is half that height.
		try {
			density = FrameworkManager.getInstance().getDensity();
			strokeWidth = 1.2f * density;
			capSize = 6.0f * density;
			backColor = Color.rgb(197, 197, 255);
			progressColor = Color.rgb(128, 174, 211);
			thumbColor = Color.rgb(0, 225, 0);

			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}
		} catch (Exception e) {
		}
	}

	// Continues the drag as a decelerating fling using the last tracked velocity.
	private void startScrollAnimation() {
		if (null == scrollAnimation) {
			scrollAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					try {
						float mX = velocityTracker.getXVelocity();
						float mY = velocityTracker.getYVelocity();
						// Progress moves only while both velocity components are nonzero and the
						// motion is at least as horizontal as vertical. Each frame adds (1 -
						// interpolatedTime) times the x velocity, in pixels per 10 ms, to the
						// current thumb position, so the step shrinks to zero as the animation
						// completes; e.g. width 400, max 100, progress 25 and mX 8 at t 0.5 give x
						// = 100 + 4 = 104, so progress is 26.
						if (Math.abs(mX) > 0 && Math.abs(mY) > 0 && Math.abs(mX) >= Math.abs(mY)) {
							float x = getWidth() * progress / max + (1.0f - interpolatedTime) * mX;
							progress = x / getWidth() * max;
							invalidate();
						}
						// The fling ends once both remaining velocity terms are zero.
						// The listener gets the final progress only at this point.
						if (0 >= (1.0f - interpolatedTime) * Math.abs(mX) && 0 >= (1.0f - interpolatedTime) * Math.abs(mY)) {
							stopScrollAnimation();
							if (null != listener) {
								listener.onLPlayerScrollBarChanged(LPlayerScrollBar.this, progress);
							}
							tracking = false;
						}
					} catch (Exception e) {
					}
				}
			};
			scrollAnimation.setInterpolator(new DecelerateInterpolator());
		}
		// Cancels any fling still running, so a new release restarts from the current position
		// with a full 1200 ms duration.
		stopScrollAnimation();
		scrollAnimation.setDuration(1200);
		startAnimation(scrollAnimation);
	}

	/**
	 * Cancels only an animation that has not already ended; clearAnimation detaches it from the
	 * view.
	 */
	private void stopScrollAnimation() {
		try {
			if (null != scrollAnimation && !scrollAnimation.hasEnded()) {
				scrollAnimation.cancel();
				clearAnimation();
			}
		} catch (Exception e) {
		}
	}

	public void setLock(boolean on) {
		locked = on;
	}

	/**
	 * No redraw is requested; the new max takes effect at the next draw.
	 */
	public void setMax(float max) {
		this.max = max;
	}

	/**
	 * Ignored during a drag or fling and while locked, so outside updates can't override the
	 * user's position; postInvalidate allows calls from any thread.
	 */
	public void setProgress(float progress) {
		if (tracking || locked) {
			return;
		}
		this.progress = progress;
		postInvalidate();
	}

	/**
	 * Unlike setProgress, this resets even while tracking or locked.
	 */
	public void rest() {
		progress = 0;
		postInvalidate();
	}

	public void setListener(ILPlayerScrollBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Stored multiplied by density; onMeasure uses it for the height.
	 */
	public void setStrokeWidth(float value) {
		strokeWidth = value * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int visibility = getVisibility();
			if (visibility == View.GONE) {
				setMeasuredDimension(0, 0);
			} else {
				int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
				// Height is the stroke plus a cap above and below, truncated to int; e.g. density
				// 2 gives 2.4 + 24 = 26.4, which is measured as 26.
				int height = (int) (strokeWidth + capSize * 2);
				setMeasuredDimension(width, height);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// A locked bar still consumes the event by returning true, so the event does not pass
			// to views beneath.
			if (locked) {
				return true;
			}
			if (event == null) {
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				totalDeltaX = 0;
				downX = event.getX();
				downY = event.getY();
				lastX = event.getX();
				// The progress at touch-down is the base that ACTION_MOVE adds the drag offset to.
				downProgress = progress;
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				if (velocityTracker != null) {
					velocityTracker.clear();
					velocityTracker.addMovement(event);
				}
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				// A release within touch slop of the down point on both axes counts as a tap and
				// jumps to the touched position; e.g. width 400, max 100 and a tap at x 100 give
				// progress 25. Any larger movement starts the fling instead.
				if (Math.abs(Math.abs(event.getX()) - Math.abs(downX)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(Math.abs(event.getY()) - Math.abs(downY)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					tracking = true;
					progress = event.getX() / getWidth() * max;
					invalidate();
					if (null != listener) {
						listener.onLPlayerScrollBarChanged(this, progress);
					}
					tracking = false;
				} else {
					tracking = true;
					startScrollAnimation();
				}
			} else if (MotionEvent.ACTION_MOVE == event.getAction()) {
				// Moves within touch slop of the down point are ignored, so a tap does not nudge
				// the thumb.
				if (Math.abs(Math.abs(event.getX()) - Math.abs(downX)) > ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(Math.abs(event.getY()) - Math.abs(downY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					tracking = true;
					if (velocityTracker != null) {
						velocityTracker.addMovement(event);
						// A unit of 10 ms gives velocity in pixels per 10 ms, which the fling
						// animation uses as its per-frame step.
						velocityTracker.computeCurrentVelocity(10);
					}
					totalDeltaX += event.getX() - lastX;
					lastX = event.getX();
					// Progress follows the total finger travel since down rather than per-event
					// deltas; e.g. width 400, max 100, downProgress 25 and 40 px of travel give x
					// = 100 + 40 = 140, so progress is 35.
					float x = getWidth() * downProgress / max + totalDeltaX;
					progress = x / getWidth() * max;
					invalidate();
				}
			} else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
				stopScrollAnimation();
				tracking = false;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			// Clamping here writes back into the field, which keeps progress within 0..max however
			// it was set, including by the fling.
			if (0 > progress) {
				progress = 0;
			}
			if (max < progress) {
				progress = max;
			}
			float half = getHeight() / 2;
			float stopX = getWidth() * progress / max;
			// Keeps the thumb center at least half the height from both ends, so the circle stays
			// inside the view.
			stopX = stopX > getWidth() - half ? getWidth() - half : stopX;
			if (null != canvas && null != paint) {
				paint.setColor(backColor);
				paint.setStrokeWidth(strokeWidth);
				// The part left of the thumb uses backColor and the rest uses progressColor.
				canvas.drawLine(0, getHeight() / 2, stopX, getHeight() / 2, paint);
				paint.setColor(progressColor);
				canvas.drawLine(stopX, getHeight() / 2, getWidth(), getHeight() / 2, paint);
				paint.setColor(thumbColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(stopX < half ? half : stopX, half, half, paint);

			}
		} catch (Exception e) {
		}

	}
}
