/*
 * A bottom-anchored form whose init builds a white writing pad above two rows of five keys.
 * Touches on the pad add to one Path. The confirm key crops that Path into a square bitmap of
 * wordWidth pixels, clears the pad and hands the bitmap to the listener in a new ImgBean. The
 * other keys call the listener directly, and the last key closes the form, so the keys do nothing
 * useful until a listener and a positive word width are set.
 */
package com.quarador.android.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

/**
 * 手写键盘：在书写区写一个字，点“确定”后把字裁剪缩放成一个格子大小的图片交给监听者；
 * 另有符号、空格、换行、删除、清空与关闭按钮
 */
public class HandWriteKeyBoardView extends LFView implements View.OnClickListener {
	/**
	 * onClick picks the action by a key's index in this array, so inserting or reordering labels
	 * changes what each key does.
	 */
	private static final String[] KEYS = {"？", "！", "。", "，", "空格", "换行", "删除", "清空", "确定", "关闭"};

	private LinearLayout container = null;
	private WritePad writePad = null;
	private OnHandWriteListener listener = null;
	private int wordWidth = 0;

	public HandWriteKeyBoardView(Context context) {
		super(context);
	}

	public void setOnHandWriteListener(OnHandWriteListener listener) {
		this.listener = listener;
	}

	public void setWordWidth(int wordWidth) {
		this.wordWidth = wordWidth;
	}

	@Override
	public void init() {
		try {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);
			container.setBackgroundColor(Color.parseColor("#EFEFEF"));
			writePad = new WritePad(getContext());
			container.addView(writePad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 200)));
			LinearLayout row = null;
			for (int i = 0; i < KEYS.length; i++) {
				// A new row starts every five keys, which gives two rows for the ten labels; zero
				// width with weight 1 makes the keys in a row equal in width.
				if (i % 5 == 0) {
					row = new LinearLayout(getContext());
					row.setOrientation(LinearLayout.HORIZONTAL);
					container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				Button key = new Button(getContext());
				key.setText(KEYS[i]);
				key.setTextSize(UIManager.getInstance().FontSize15);
				key.setTag(i);
				key.setOnClickListener(this);
				row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public FormParameter getFormParameter() {
		FormParameter parameter = new FormParameter();
		parameter.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		parameter.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		parameter.setGravity(Gravity.BOTTOM);
		return parameter;
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refreshByTime() {
	}

	@Override
	public void onClick(View v) {
		if (listener == null || !(v.getTag() instanceof Integer)) {
			return;
		}
		int index = (Integer) v.getTag();
		// Indices 0 to 4 become symbol flags 1 to 5, matching onClickSymbol's numbering, so the
		// space key at index 4 sends 5.
		if (index < 5) {
			listener.onClickSymbol(index + 1);
		} else if (index == 5) {
			listener.onNewLine();
		} else if (index == 6) {
			listener.onDelete();
		} else if (index == 7) {
			listener.onDeleteAll();
		} else if (index == 8) {
			// An empty pad or a wordWidth of 0 or less gives null, so nothing is sent and the
			// strokes stay on the pad.
			Bitmap glyph = writePad.takeGlyph(wordWidth);
			if (glyph != null) {
				ImgBean bean = new ImgBean();
				bean.setBitmap(glyph);
				listener.onAddBitmapClick(bean);
			}
		} else {
			closeHandBoard();
		}
	}

	/**
	 * 关闭键盘并通知监听者
	 */
	public void closeHandBoard() {
		closeForm(false);
		if (listener != null) {
			listener.onClose();
		}
	}

	@Override
	public void OnDestroy() {
		super.OnDestroy();
		listener = null;
		writePad = null;
		container = null;
	}

	/**
	 * 书写区：记录手指笔画
	 */
	private class WritePad extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public WritePad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(Util.dip2px(context, 6));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Each ACTION_DOWN starts a new subpath at the finger, so separate strokes are not
				// joined; MOVE and UP extend the current subpath.
				path.moveTo(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawPath(path, paint);
		}

		/**
		 * 把写好的字裁成正方形并缩放为size大小，清空书写区；没有笔画时返回null
		 */
		Bitmap takeGlyph(int size) {
			if (path.isEmpty() || size <= 0) {
				return null;
			}
			RectF bounds = new RectF();
			path.computeBounds(bounds, true);
			// The side is the larger bounds dimension plus twice the stroke width, leaving room
			// for the stroke outside the path; bounds of 100 by 60 with a stroke of 12 give a side
			// of 124.
			float side = Math.max(bounds.width(), bounds.height()) + paint.getStrokeWidth() * 2;
			Bitmap glyph = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(glyph);
			float scale = size / side;
			// Because scaling comes first, the translate is in unscaled units: the bounds' centre
			// moves to (side/2, side/2). With size 62 and side 124, the scale of 0.5 puts it at
			// (31, 31), the centre of the bitmap.
			canvas.scale(scale, scale);
			canvas.translate(side / 2 - bounds.centerX(), side / 2 - bounds.centerY());
			canvas.drawPath(path, paint);
			path.reset();
			invalidate();
			return glyph;
		}
	}
}
