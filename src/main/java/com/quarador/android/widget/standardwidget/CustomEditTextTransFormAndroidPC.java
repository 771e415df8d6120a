/*
 * Converts line breaks only at the two edges: setAndroidTextFromPC on the way in and
 * getAndroidTextToPC on the way out. In between, the box holds plain "\n" text. The borders are
 * off until setBorder turns some on, and onDraw paints them after the normal text drawing.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.EditText;

/**
 * Multi-line edit box of StandardOneOptionEditView with drawn borders. Its value travels in the
 * PC form, with "\r\n" line breaks: setAndroidTextFromPC turns them (and lone "\r") into "\n" for
 * the box, getAndroidTextToPC turns the box's "\n" back into "\r\n".
 */
public class CustomEditTextTransFormAndroidPC extends EditText
{
	private final Paint paint = new Paint();
	private int borderColor = Color.parseColor("#DADADA");
	private boolean leftBorder;
	private boolean topBorder;
	private boolean rightBorder;
	private boolean bottomBorder;

	public CustomEditTextTransFormAndroidPC(Context context)
	{
		super(context);
		// Makes sure onDraw runs, since the borders are painted there.
		setWillNotDraw(false);
	}

	public void setBorderColor(int color)
	{
		this.borderColor = color;
		invalidate();
	}

	public void setBorder(boolean left, boolean top, boolean right, boolean bottom)
	{
		this.leftBorder = left;
		this.topBorder = top;
		this.rightBorder = right;
		this.bottomBorder = bottom;
		invalidate();
	}

	/**
	 * A null text clears the box.
	 */
	public void setAndroidTextFromPC(String text)
	{
		// "\r\n" must be replaced before the lone '\r', otherwise each pair would become two
		// breaks; "a\r\nb\rc" becomes "a\nb\nc".
		setText(text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n'));
	}

	public String getAndroidTextToPC()
	{
		// Every "\n" becomes "\r\n", so "a\r\nb" survives a round trip, while a lone "\r" that
		// went in comes back as "\r\n".
		return getText() == null ? "" : getText().toString().replace("\n", "\r\n");
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint.setColor(borderColor);
		// The box scrolls its content, so the borders follow the scroll position.
		int l = getScrollX();
		int t = getScrollY();
		// The 1 is subtracted so the right and bottom lines fall on the last pixel inside the view
		// rather than just outside it.
		int r = l + getWidth() - 1;
		int b = t + getHeight() - 1;
		if (leftBorder)
			canvas.drawLine(l, t, l, b, paint);
		if (topBorder)
			canvas.drawLine(l, t, r, t, paint);
		if (rightBorder)
			canvas.drawLine(r, t, r, b, paint);
		if (bottomBorder)
			canvas.drawLine(l, b, r, b, paint);
	}
}
