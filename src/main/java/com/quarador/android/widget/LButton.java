/*
 * A horizontal text button made of three TextViews: an empty one at each side and a weighted
 * centre label that fills the rest. The view listens to its own clicks and touches. A press greys
 * the label, a release restores the stored colour, and a click is passed to the registered
 * listener together with the stored event value. The colour lives in _textcolor, which setType and
 * setTextColor change and which setEnabled and the touch handler restore. The disabled state is
 * kept in _enabled rather than in the View's own enabled flag, and OnDestroy removes the listeners
 * and drops the references.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 类描述：LButton 文字按钮，按下或禁用时文字变灰
 */

public class LButton extends LinearLayout implements View.OnClickListener, View.OnTouchListener
{
	private Context _context = null; 
	private TextView _txt_tv = null;
	private TextView _lbutton_l = null; 
	private TextView _lbutton_r = null;

	/**
	 * Gates both onClick and onTouch. setEnabled below does not call super, so the View itself
	 * stays enabled and still receives events.
	 */
	private boolean _enabled = true;
	private OnLButtonClickListener _listener = null; 

	/**
	 * The colour the label returns to after a press or when the button is enabled again.
	 */
	private int _textcolor = Color.parseColor("#2a2b2b");
	private int _type = 0; 
	private int _eventValue = 0;
	private float _density = 1;

	public LButton(Context context)
	{
		super(context);
		this._context = context;
		init();
	}

	public LButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this._context = context;
		init();
	}

	public LButton(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		this._context = context;
		init();
	}

	public void setWidth(int width)
	{
		try
		{
			//原始控件的宽度 
			ViewGroup.LayoutParams layoutParams = this
					.getLayoutParams(); 
			if (layoutParams != null) {
				// Width is given in dp and converted here; for example, 80 at density 2 gives 160
				// px. Nothing happens if the view has no layout params, which init sets.
				layoutParams.width = (int) (width * this._density);
				this.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
		}
	}

	public void setHeight(int height)
	{
		try {

			// 原始控件的高度 
			ViewGroup.LayoutParams layoutParams = this
					.getLayoutParams();
			if (layoutParams != null) {
				// Height is converted the same way, so 40 at density 2 gives 80 px.
				layoutParams.height = (int) (height * this._density);
				this.setLayoutParams(layoutParams); 
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void setMinimumWidth(int w)
	{
		super.setMinimumWidth((int) (w * this._density));
	}

	public void setType(int type)
	{
		// Both side views exist only after init, so before init this returns without storing the
		// type.
		if (this._lbutton_l == null) {
			return;
		}
		if (this._lbutton_r == null) {
			return;
		}
		this._type = type;

		// Types 1 to 5 all give white text, and type 2 also shrinks the font and sets a 35 dp
		// minimum width. Type 0 restores the dark default, and any other value only stores the
		// type.
		switch (this._type) {
		case 0:
			this._textcolor = Color.parseColor("#2a2b2b");
			this._txt_tv.setTextColor(this._textcolor);
			break;
		case 1:
			this._textcolor = Color.parseColor("#ffffff");
			this._txt_tv.setTextColor(this._textcolor);
			break;
		case 2:
			this._textcolor = Color.parseColor("#ffffff");
			if (this._txt_tv != null)
			{
				this._txt_tv.setTextColor(this._textcolor);
				this._txt_tv.setTextSize(UIManager.getInstance().FontSize13);
				this._txt_tv.setMinimumWidth((int) (35 * this._density));
			}

			break;
		case 3:
			this._textcolor = Color.parseColor("#ffffff");
			this._txt_tv.setTextColor(this._textcolor);
			break;
		case 4:
			this._textcolor = Color.WHITE;
			this._txt_tv.setTextColor(this._textcolor);
			break;
		case 5:
			this._textcolor = Color.WHITE;
			this._txt_tv.setTextColor(this._textcolor);
			break;
		default:
			break;
		}
		return;

	}

	public boolean getEnabled()
	{
		return this._enabled;
	}

	@Override
	public void setEnabled(boolean b)
	{
		this._enabled = b;

		if (this._txt_tv != null)
		{
			if (this._enabled)
			{
				this._txt_tv.setTextColor(this._textcolor);
			}
			else
			{
				// Gray is applied without changing _textcolor, so enabling the button again brings
				// the earlier colour back.
				this._txt_tv.setTextColor(Color.GRAY);
			}
		}
	}

	public void setText(String text)
	{
		if (this._txt_tv != null)
		{
			this._txt_tv.setText(text);
			this.requestLayout();
		}
	}

	public int getTextColor()
	{
		return this._textcolor;
	}

	public void setTextColor(int color)
	{
		this._textcolor = color;
		if (this._txt_tv != null)
		{
			this._txt_tv.setTextColor(this._textcolor);
		}
	}

	public void setTextSize(float size)
	{
		if (this._txt_tv != null)
		{
			this._txt_tv.setTextSize(size);
		}
	}

	public void setOnLButtonClickListener(OnLButtonClickListener listener)
	{
		this._listener = listener;
	}

	public void setEventValue(int ev)
	{
		this._eventValue = ev;
	}

	public int getEventValue()
	{
		return this._eventValue;
	}

	public void OnDestroy()
	{
		// Listeners are removed first, so no event arrives while the fields below are being
		// cleared.
		this.regEvent(false);

		this._context = null;
		this._txt_tv = null;
		this._lbutton_l = null;
		this._lbutton_r = null;

		this._listener = null;

	}

	@Override
	public void onClick(View v) {
		if (!this._enabled) {
			return;
		}
		if (this._listener != null) {
			this._listener.onLButtonClick(this, this._eventValue);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!this._enabled)
		{
			// Returning true consumes the event, so the view's own touch handling never runs and
			// no click is produced while disabled.
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (this._txt_tv != null)
				this._txt_tv.setTextColor(Color.GRAY);
			// Returning false lets the view's normal touch handling continue, which is what turns
			// a press and release into onClick.
			return false;
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (this._txt_tv != null)
			{
				this._txt_tv.setTextColor(this._textcolor);
			}
			return false;
		}
		return false;
	}

	private void init()
	{
		try
		{

			this._density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					(int) (this._density * 36));

			this.setLayoutParams(layoutParams);

			// 左边入口 start
			this._lbutton_l = new TextView(this._context);
			if (this._lbutton_l != null)
			{
				LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				this._lbutton_l.setLayoutParams(vlp);

				this.addView(this._lbutton_l);
			}
			// 左边入口 end


			this._txt_tv = new TextView(this._context);
			if (this._txt_tv != null)
			{
				LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(0,
						LayoutParams.MATCH_PARENT);
				vlp.weight = 1;
				this._txt_tv.setLayoutParams(vlp);
				// Default label text until setText replaces it.
				this._txt_tv.setText("确定");
				this._txt_tv.setSingleLine();
				this._txt_tv.setTextSize(UIManager.getInstance().FontSize16); 
				this._txt_tv.setGravity(Gravity.CENTER); 
				this._txt_tv.setTextColor(this._textcolor);

				this.addView(this._txt_tv);
			}

			// 右边入口 start 
			this._lbutton_r = new TextView(this._context);
			if (this._lbutton_r != null)
			{
				LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT);
				this._lbutton_r.setLayoutParams(vlp);

				this.addView(this._lbutton_r);
			}
			// 右边入口 end

			this.regEvent(true);
		}
		catch (Exception e)
		{

		}
	}

	private void regEvent(boolean isEvent)
	{
		if (isEvent)
		{
			this.setOnClickListener(this);
			this.setOnTouchListener(this);
		}
		else
		{
			this.setOnClickListener(null);
			this.setOnTouchListener(null);
		}
	}
}
