/*
 * Carries the layout settings that Form reads in setFormParameter, scaling values to pixels by
 * multiplying by the density FrameworkManager reports when the object is constructed. Getters
 * return the stored, already scaled values truncated to int: left 5 at density 1.5 gives 7. Unset
 * values steer Form: alpha -1 and color 0 keep Form's defaults, and width or height 0 becomes
 * MATCH_PARENT.
 */
package com.quarador.android;

import android.view.Gravity;

public class FormParameter {
	private float density = 1;
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;

	private int width = 0;
	private int height = 0;

	/**
	 * Defaults are stored as-is, not multiplied by density, unlike values passed to the setters.
	 */
	private int docLeft = 100;
	private int docSpacing = 60;
	private boolean canMove = false;
	private boolean indentEnable = true;
	private int gravity = Gravity.CENTER;

	private int alpha = -1;
	private int color = 0;

	public FormParameter() {
		density = FrameworkManager.getInstance().getDensity();
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return this.color;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return this.alpha;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getGravity() {
		return this.gravity;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public boolean getCanMove() {
		return this.canMove;
	}

	public int getLeft() {
		return this.left;
	}

	public void setLeft(int left) {
		// Zero or negative left is ignored and the previous value kept, whereas setTop, setRight
		// and setBottom scale any value, negatives included.
		if (left <= 0) {
			return;
		}
		this.left = (int) (left * density);
	}

	public int getTop() {
		return this.top;
	}

	public void setTop(int top) {
		this.top = (int) (top * density);
	}

	public int getRight() {
		return this.right;
	}

	public void setRight(int right) {
		this.right = (int) (right * density);
	}

	public int getBottom() {
		return this.bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = (int) (bottom * density);
	}

	public int getWidth() {
		return this.width;
	}

	/**
	 * Positive widths are scaled; zero and negatives are kept so LayoutParams constants pass
	 * through: at density 2, 150 becomes 300 and MATCH_PARENT (-1) stays -1.
	 */
	public void setWidth(int width) {
		if (width > 0) {
			this.width = (int) (width * density);
		} else {
			this.width = width;
		}
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		if (height > 0) {
			this.height = (int) (height * density);
		} else {
			this.height = height;
		}
	}

	public int getDocLeft() {
		return docLeft;
	}

	public void setDocLeft(int docLeft) {
		// Non-positive values are ignored, leaving the previous or default value.
		if (docLeft <= 0) {
			return;
		}
		this.docLeft = (int) (docLeft * density);
	}

	public int getDocSpacing() {
		return docSpacing;
	}

	public void setDocSpacing(int docSpacing) {
		if (docSpacing <= 0) {
			return;
		}
		this.docSpacing = (int) (docSpacing * density);
	}

	public boolean getIndentEnable() {
		return this.indentEnable;
	}

	public void setIndentEnable(boolean indentEnable) {
		this.indentEnable = indentEnable;
	}

	/**
	 * Accepts and discards its argument.
	 */
	@Deprecated
	public void setShowtitle(boolean showTitle) {
	}
}
