/*
 * Draws a small L-shaped stroke icon, two perpendicular segments, as a custom View. It rotates the
 * icon about the view centre by an angle chosen from the direction and a two-value status, or
 * draws a single horizontal line in one case. init reads the density once from FrameworkManager
 * and scales the default size and stroke by it, so setStrokeWidth also takes density-independent
 * units. onMeasure makes the view a square of iconSize times scaleSize. Only the doStatus methods
 * request a redraw; the other setters take effect on the next draw or measure pass.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LBackIcon extends View {
	private Paint paint = null;
	private Path path = null;
	private float density = 1.0f;
	private float iconSize = 0.0f;//图标大小
	private float strokeWidth = 0.0f;//画笔大小
	private float scaleSize = 1.0f;
	private int color = 0;
	/**
	 * Only 1 counts as the second state in onDraw; every other value draws like 0.
	 */
	private int status = 0;//icon状态：关闭，开启
	private LBackIconDirection direction = LBackIconDirection.WestSouth;
	public LBackIcon(Context context) {
		super(context);
		init();
	}

	/**
	 * If anything here throws, the fields keep their defaults, so iconSize stays 0 and the view
	 * measures 0 by 0.
	 */
	private void init(){
		try {
			density = FrameworkManager.getInstance().getDensity();
			iconSize = 18.0f * density;
			strokeWidth = 0.8f * density;

			color = Color.WHITE;
			paint = new Paint();
			if (null != paint){
				paint.setAntiAlias(true);
			}
			path = new Path();
		} catch (Exception e) {

		}
	}

	public void setStrokeWidth(float strokeWidth){
		this.strokeWidth = strokeWidth * density;
	}

	public int getStatus(){
		return status;
	}

	public void setColor(int color){
		this.color = color;
	}

	public void setScaleSize(float scaleSize){
		this.scaleSize = scaleSize;
	}

	public void setOpened(boolean opend){
		status = opend ? 1 : 0;
	}

	public void setStatus(int status){
		this.status = status;
	}

	/**
	 * Redraws only when the status actually changes.
	 */
	public void doStatus(int status){
		if (this.status != status){
			this.status = status;
			invalidate();
		}
	}

	/**
	 * Toggles: 0 becomes 1 and any other value becomes 0, then redraws.
	 */
	public void doStatus(){
			status = status == 0 ? 1 : 0;
			invalidate();
	}

	public void setDirection(LBackIconDirection direction){
		this.direction = direction;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (getVisibility() == View.GONE) {
				setMeasuredDimension(0,0);
			}else {
				setMeasuredDimension((int)(iconSize * scaleSize),(int)(iconSize * scaleSize));
			}
		} catch (Exception e) {}
	}

	private void drawArrow(Canvas canvas){
		try {
			if (null == canvas || null == path){
				return;
			}

			// Side of the L's square, sized so its diagonal fits the width less one stroke per
			// side once rotated 45 degrees; for a 54 px width and 2.4 px stroke, length = (54 -
			// 4.8) / 1.4142 ≈ 34.8.
			float length = (getWidth() - strokeWidth * 2f) / 1.4142f;
			path.reset();
			// The path runs along the top edge and down the right edge of a centred square,
			// shifted down half a stroke; the canvas rotation turns this corner to face the
			// required way.
			path.moveTo((getWidth() - length) / 2f, (getHeight() - length) / 2f + strokeWidth / 2f);
			path.lineTo((getWidth() - length) / 2f + length, (getHeight() - length) / 2f + strokeWidth / 2f);
			path.lineTo((getWidth() - length) / 2f + length, (getHeight() - length) / 2f + strokeWidth / 2f + length);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			canvas.drawPath(path, paint);
		} catch (Exception e) {
		}
	}

	private void drawHorizontalLine(Canvas canvas){
		try {
			if (null == canvas || null == path){
				return;
			}
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color);
			// getHeight() / 2 is integer division, so the line sits at the truncated middle,
			// raised by half a stroke.
			canvas.drawLine(strokeWidth / 2f, getHeight() / 2 - strokeWidth / 2f, getWidth() - strokeWidth, getHeight() / 2 - strokeWidth / 2f, paint);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != canvas){
			try {
				// The rotation applied below is undone by the matching restore.
				canvas.save();
				if (direction == LBackIconDirection.EastSouth){
					//45 135
					if (1 == status) {
						canvas.rotate(135, getWidth() / 2, getHeight() / 2);
					}else {
						canvas.rotate(45, getWidth() / 2, getHeight() / 2);
					}
					drawArrow(canvas);
				}else if (direction == LBackIconDirection.WestSouth){
					//225 135
					if (1 == status) {
						canvas.rotate(135, getWidth() / 2, getHeight() / 2);
					}else {
						canvas.rotate(225, getWidth() / 2, getHeight() / 2);
					}
					drawArrow(canvas);
				}else if (direction == LBackIconDirection.EastWest){
					//45 225
					if (1 == status) {
						canvas.rotate(225, getWidth() / 2, getHeight() / 2);
					}else {
						canvas.rotate(45, getWidth() / 2, getHeight() / 2);
					}
					drawArrow(canvas);
				}else if (direction == LBackIconDirection.SouthNorth){
					//135 -45
					if (1 == status) {
						canvas.rotate(135, getWidth() / 2, getHeight() / 2);
					}else {
						canvas.rotate(-45, getWidth() / 2, getHeight() / 2);
					}
					drawArrow(canvas);
				}else if (direction == LBackIconDirection.HLineSouth){
					if (1 == status) {
						canvas.rotate(135, getWidth() / 2, getHeight() / 2);
						drawArrow(canvas);
					}else {
						drawHorizontalLine(canvas);
					}
				}
				canvas.restore();
			} catch (Exception e) {
			}
		}
	}

	public enum LBackIconDirection{
		EastWest,
		EastSouth,
		WestSouth,
		SouthNorth,
		HLineSouth,
	}
}
