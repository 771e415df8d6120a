/*
 * Draws a vertical index bar of 27 entries, A to Z then "#", each in an equal-height slot. A touch
 * or drag maps its y position to a slot, highlights that letter, shows it in an optional popup
 * TextView, and notifies a listener only when the slot changes. Lifting the finger clears the
 * highlight, the background and the popup.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * @ClassName: LSortListViewSideBarView
 * @Description: 侧边栏组件（含英文字母索引）
 */
public class LSortListViewSideBarView extends View {

	/**
	 * Shared static array; its order sets the slot order, and its length sets both slot height in
	 * onDraw and the touch-to-slot mapping.
	 */
	public static String b[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	
	private int							_backgroundColor	= Color.parseColor("#F4F4F4");					// 背景色。
	private int							_textColor			= Color.parseColor("#ADADAD");					// 字母默认颜色。
	private int							_textSelectedColor	= Color.parseColor("#3399ff");					// 字母选中后的颜色。
	private float						_density			= 1;									// 屏幕密度
	private float						_textSize			= UIManager.getInstance().FontSize13;	// 文本尺寸。
	/**
	 * -1 means no letter is highlighted; setTouchUp restores it.
	 */
	private int							choose				= -1;									// 当前选中的字母索引。
	private Paint						paint				= new Paint();							// 画笔。
	private TextView					mTextDialog;												// 弹出式窗口内的字母视图对象。
	private OnLSortListViewSideBarViewTouchingLetterChangedListener	onTouchingLetterChangedListener;					// 字母选中事件监听。

	public LSortListViewSideBarView(final Context context) {
		super(context);
		init();
	}

	public LSortListViewSideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LSortListViewSideBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		_density = FrameworkManager.getInstance().getDensity();
	}

	/**
	 * 背景色。
	 * @param backgroundColor	背景色。
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Only stores the colour, without calling super; dispatchTouchEvent applies it as the
		// background while a touch is in progress.
		this._backgroundColor = backgroundColor;
	}

	/**
	 * 设置默认字母颜色。
	 * @param color				颜色。
	 */
	public void setTextColor(int color) {
		this._textColor = color;
	}
	
	/**
	 * 设置选中字母颜色。
	 * @param color				颜色。
	 */
	public void setTextSelectedColor(int color) {
		this._textSelectedColor = color;
	}
	
	/**
	 * Given in the same unit as FontSize13 and multiplied by density in onDraw.
	 */
	public void setTextSize(float textSize) {
		this._textSize = textSize;
	}	
	
	/**
	 * 设置用户拖动时显示当前字母的弹出视图。
	 * @param mTextDialog
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// Integer division, e.g. height 540 gives 20 px slots; any remainder rows at the bottom
		// stay empty.
		int singleHeight = height / b.length;// 获取每一个字母的高度
		for (int i = 0; i < b.length; i++) {
			paint.setColor(_textColor);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(_textSize * _density);
			// 选中的状态
			if (i == choose) {
				paint.setColor(_textSelectedColor);
				paint.setFakeBoldText(false);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// Baseline sits at the bottom of each slot, e.g. 20 for "A" and 540 for "#" with 20 px
			// slots.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
			// Reset clears colour, size and typeface, which is why every loop pass sets them
			// again.
			paint.reset();// 重置画笔
		}

	}

	/**
	 * Public so callers can end the highlight state themselves; it matches what an ACTION_UP does.
	 */
	public void setTouchUp(){
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		choose = -1;
		invalidate();
		if (mTextDialog != null) {
			mTextDialog.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();// 点击y坐标
		final int oldChoose = choose;
		final OnLSortListViewSideBarViewTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Example: height 540 and y 100 give 100 / 540 * 27 = 5, i.e. "F"; touches past the bottom
		// give 27 or more and are filtered out below.
		final int c = (int) (y / getHeight() * b.length);// 点击y坐标所占总高度的比例*b数组的长度就等于点击b中的个数.

		switch (action) {
		case MotionEvent.ACTION_UP:
			setTouchUp();
			break;
		default:
			setBackgroundDrawable(new ColorDrawable(_backgroundColor));
			// Skipping an unchanged slot keeps a drag within one letter from calling the listener
			// repeatedly.
			if (oldChoose != c) {
				if (c >= 0 && c < b.length) {
					if (listener != null) {
						listener.onLSortListViewSideBarViewTouchingLetterChanged(b[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(b[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
			}
			break;
		}
		// Consumes every event so the bar keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 向外公开的方法
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnLSortListViewSideBarViewTouchingLetterChangedListener(OnLSortListViewSideBarViewTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母选中事件监听接口
	 * @ClassName: OnLSortListViewSideBarViewTouchingLetterChangedListener
	 */
	public interface OnLSortListViewSideBarViewTouchingLetterChangedListener {
		/**
		 * Receives the letter string taken from b.
		 */
		void onLSortListViewSideBarViewTouchingLetterChanged(String s);
	}

}
