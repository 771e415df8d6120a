/*
 * A custom view that draws a text label on the left and an on/off switch icon on the right, with
 * an optional background fill and border, and flips a checked state when the switch area is
 * tapped. Defaults come from FrameworkManager and UIManager at construction, and the size setters
 * scale their arguments by screen density. updateTextMetrics caches text size and baseline values
 * that onMeasure and onDraw both read. onTouchEvent toggles checked between 0 and 1, redraws and
 * notifies the listener, and onDraw passes that state to the icon before drawing it.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LOnoffIcon;

/**
 * T is the type of an arbitrary payload stored by setData and returned by getData; the view itself
 * never reads it.
 */
public class LOnoffView<T> extends View {
	// 画笔
	private Paint paint = null;
	private TextPaint textPaint = null;
	private LOnoffIcon icon = null;
	// 密度
	private float density = 1.0f;
	// 边框
	private float borderWidth = 0;
	private int borderColor = 0;
	private int borderAlpha = 0;
	private float borderRadius = 0;
	private boolean borderLeftVisible = true;
	private boolean borderTopVisible = true;
	private boolean borderRightVisible = true;
	private boolean borderBottomVisible = true;
	// 文本
	private String text = null;
	private int textColor = 0;
	private float textSize = 0;
	/**
	 * Added to the vertical centre of the view to get the y coordinate of the text baseline in
	 * onDraw.
	 */
	private float textBaselineOffset = 0.0f;
	private float textWidth = 0.0f;
	private float textHeight = 0.0f;
	private int iconWidth = 0;
	private int iconHeight = 0;
	// 是否选中
	private int checked = 0;
	/**
	 * When false, touching a checked switch does not turn it off.
	 */
	private boolean cancellable = true;
	private float downX = 0.0f;
	private float downY = 0.0f;
	// 填充
	private float paddingLeft = 0;
	private float paddingTop = 0;
	private float paddingRight = 0;
	private float paddingBottom = 0;
	// 文本和开关间隙
	private float gap = 0;
	private int backgroundColor = 0;
	private ILOnoffViewListener listener = null;
	private T data = null;

	public LOnoffView(Context context) {
		super(context);
		init();
	}

	/**
	 * Any exception here is swallowed, so fields keep their declared defaults. The icon is
	 * measured and laid out once, and its size is cached in iconWidth and iconHeight for layout,
	 * hit testing and drawing.
	 */
	private void init() {
		try {
			density = FrameworkManager.getInstance().getDensity();
			borderWidth = FrameworkManager.getInstance().getBorderLineWidth();
			borderColor = FrameworkManager.getInstance().getBorderLineColor();
			borderAlpha = FrameworkManager.getInstance().getBorderLineAlpha();
			textColor = Color.parseColor("#333333");
			textSize = UIManager.getInstance().FontSize16 * density;
			paddingLeft = 5 * density;
			paddingTop = 5 * density;
			paddingRight = 5 * density;
			paddingBottom = 5 * density;
			// 文本和开关间隙
			gap = 10 * density;
			icon = new LOnoffIcon(getContext());
			if (null != icon) {
				icon.measure(icon.getMeasuredWidth(), icon.getMeasuredHeight());
				icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
				iconWidth = icon.getMeasuredWidth();
				iconHeight = icon.getMeasuredHeight();
			}
			paint = new Paint();
			if (null != paint) {
				paint.setAntiAlias(true);
			}
			textPaint = new TextPaint();
			if (null != textPaint) {
				textPaint.setAntiAlias(true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Values are recomputed only for non-empty text; for empty or null text the previous width,
	 * height and offset stay.
	 */
	private void updateTextMetrics() {
		try {
			if (!TextUtils.isEmpty(text) && null != textPaint) {
				textPaint.setTextSize(textSize);
				FontMetrics fm = textPaint.getFontMetrics();
				if (null != fm) {
					textHeight = (float) Math.ceil(fm.descent - fm.ascent);
					// Centres the top-to-bottom glyph box on the view's middle: with top -20 and
					// bottom 6, the offset is 13 - 6 = 7, so the baseline sits 7 px below centre.
					textBaselineOffset = (fm.bottom - fm.top) / 2.0f - fm.bottom;
				}
				textWidth = textPaint.measureText(text);
			}
		} catch (Exception e) {
		}
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
	
	public void setListener(ILOnoffViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored while the view is disabled. postInvalidate lets this be called from any thread.
	 */
	public void setChecked(int checked) {
		if (isEnabled()) {
			this.checked = checked;
			postInvalidate();
		}
	}

	public void setChecked(boolean checked) {
		if (isEnabled()) {
			this.checked = checked ? 1 : 0;
			postInvalidate();
		}
	}

	public int getChecked() {
		return checked;
	}

	public boolean isChecked() {
		return (1 == checked);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		updateTextMetrics();
		postInvalidate();
	}

	/**
	 * Takes effect at the next draw; no invalidate is posted here.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * The argument is multiplied by density, so 14 at density 2 gives 28 px. Width and baseline
	 * are only refreshed by setText or the next onMeasure.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize * density;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * These flags only matter when borderRadius is 0; the rounded border always draws every side.
	 */
	public void setBorderVisible(boolean left, boolean top, boolean right, boolean buttom) {
		borderLeftVisible = left;
		borderTopVisible = top;
		borderRightVisible = right;
		borderBottomVisible = buttom;
	}

	/**
	 * A radius above 0 switches onDraw to the rounded-rectangle path.
	 */
	public void setBorderRoundRadio(float radio) {
		borderRadius = radio * density;
	}

	public void setCancle(boolean cancellable) {
		this.cancellable = cancellable;
	}

	/**
	 * The colour is kept for onDraw instead of being passed to View; 0 means no fill is drawn.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Values are scaled by density and kept in this class's own fields; super is not called, so
	 * View's padding stays unchanged.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		paddingLeft = left * density;
		paddingTop = top * density;
		paddingRight = right * density;
		paddingBottom = bottom * density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// When enabled, every event returns true, so the view keeps receiving the whole
			// gesture.
			if (isEnabled() == false) { return false; }
			if (null != event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
					// A release that moved more than the touch slop on either axis counts as a
					// drag and toggles nothing; with a slop of 16, a 20 px horizontal move is
					// ignored.
					if (Math.abs(Math.abs(event.getX()) - Math.abs(downX)) > slop || Math.abs(Math.abs(event.getY()) - Math.abs(downY)) > slop) { return true; }
					// The hit area runs from the icon's left edge to the view's right edge, within
					// the icon's vertically centred band. With width 300, paddingRight 10 and
					// iconWidth 100, x must exceed 190.
					if (event.getX() > getWidth() - paddingRight - iconWidth && event.getY() >= getHeight() / 2 - iconHeight / 2 && event.getY() <= getHeight() / 2 + iconHeight / 2) {
						if (!cancellable && 1 == checked) { return true; }
						// The listener receives the new value after the flip.
						checked = 0 == checked ? 1 : 0;
						invalidate();
						if (null != listener) {
							listener.onLOnoffViewCheckChanged(this, checked);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			updateTextMetrics();
			// With 10 px padding on each side, text 80, gap 20 and icon 100, the content width is
			// 220. In a 360 px match_parent spec, the measured width becomes 360.
			float measuredH = paddingTop + paddingBottom;
			measuredH += Math.max(textHeight, iconHeight);
			float measuredW = paddingLeft + textWidth + gap + iconWidth + paddingRight;
			final int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int h = 0;
			final int hMode = MeasureSpec.getMode(heightMeasureSpec);
			// Only an EXACTLY height spec can enlarge the result; otherwise the height is the
			// content height.
			if (MeasureSpec.EXACTLY == hMode) {
				h = MeasureSpec.getSize(heightMeasureSpec);
			}
			setMeasuredDimension((int) Math.max(measuredW, w),
					(int) Math.max(measuredH, h));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null == canvas) { return; }
			if (null != paint) {
				if (0.0f < borderRadius) {
					if (0 != backgroundColor) {
						paint.setColor(backgroundColor);
						paint.setStyle(Style.FILL);
						canvas.drawRoundRect(
								0,
								0,
								getWidth(),
								getHeight(),
								borderRadius,
								borderRadius,
								paint);
					}

					// setAlpha after setColor replaces the colour's own alpha. The stroke is inset
					// by half its width so it stays inside the view bounds.
					paint.setColor(borderColor);
					paint.setStrokeWidth(borderWidth);
					paint.setAlpha(borderAlpha);
					paint.setStyle(Style.STROKE);
					canvas.drawRoundRect(
							borderWidth / 2.0f,
							borderWidth / 2.0f,
							getWidth() - borderWidth / 2.0f,
							getHeight() - borderWidth / 2.0f,
							borderRadius,
							borderRadius,
							paint);
				} else {
					if (0 != backgroundColor) {
						paint.setColor(backgroundColor);
						paint.setStyle(Style.FILL);
						canvas.drawRect(
								0,
								0,
								getWidth(),
								getHeight(),
								paint);
					}
					// When every side is hidden, no border is drawn.
					if (borderLeftVisible == false && borderTopVisible == false && borderRightVisible == false && borderBottomVisible == false) {
					} else {
						paint.setColor(borderColor);
						paint.setStrokeWidth(borderWidth);
						paint.setAlpha(borderAlpha);
						paint.setStyle(Style.STROKE);
						if (borderLeftVisible) {
							canvas.drawLine(
									borderWidth / 2.0f,
									0,
									borderWidth / 2.0f,
									getHeight(),
									paint);
						}
						if (borderTopVisible) {
							canvas.drawLine(
									0,
									borderWidth / 2.0f,
									getWidth(),
									borderWidth / 2.0f,
									paint);
						}
						if (borderRightVisible) {
							canvas.drawLine(
									getWidth() - borderWidth / 2.0f,
									0,
									getWidth() - borderWidth / 2.0f,
									getHeight(),
									paint);
						}
						if (borderBottomVisible) {
							canvas.drawLine(
									0,
									getHeight() - borderWidth / 2.0f,
									getWidth(),
									getHeight() - borderWidth / 2.0f,
									paint);
						}
					}
				}
			}
			// The text starts at the left padding, and its baseline is the integer vertical centre
			// plus the cached offset.
			if (!TextUtils.isEmpty(text) && null != textPaint) {
				textPaint.setTextSize(textSize);
				textPaint.setColor(textColor);
				canvas.drawText(text,
						paddingLeft,
						(getHeight() / 2) + textBaselineOffset,
						textPaint);
			}
			if (null != icon) {
				// The checked state is pushed to the icon on each draw, so the icon always matches
				// this view.
				icon.setChecked(checked);
				// save/restore stops the translation from affecting anything drawn after the icon.
				canvas.save();
				canvas.translate(
						getWidth() - paddingRight - iconWidth,
						getHeight() / 2 - iconHeight / 2);
				icon.draw(canvas);
				canvas.restore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The first argument is this view, and checked is the value after the toggle.
	 */
	public interface ILOnoffViewListener {
		public void onLOnoffViewCheckChanged(View onoffIcon, int checked);
	}
}
