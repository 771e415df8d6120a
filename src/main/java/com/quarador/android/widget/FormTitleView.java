/*
 * Builds a fixed-height title bar from a RelativeLayout with three areas: a full-width centre area
 * with a single-line title, a left area with a back button, and a right area left empty for
 * callers to fill through getRigthBody. Colours, text size and bar height come from Global, and dp
 * sizes are scaled by the density from FrameworkManager. A tap on the back button goes to both
 * registered listeners in turn. OnDestroy removes that click handler and clears most view
 * references.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.icon.LBackIcon;

@Deprecated
public class FormTitleView extends LinearLayout implements View.OnClickListener
{
	private Context _context = null;
	private float _density = 1;
	private LinearLayout _leftbody = null;
	private LinearLayout _centerbody = null;
	private LinearLayout _rightbody = null;
	private TextView _title = null;
	private LinearLayout _backbtn = null;

	private IFormTitleViewListener _listener = null;
	private OnFormTitleViewBackClickListener _backClickListener = null;

	/**
	 * Field initialisers run after super(context) and before the rest of the constructor, so this
	 * height is already set when init uses it.
	 */
	private final float _height = Global.getInstance().getTitleHeight();

	public FormTitleView(Context context)
	{
		super(context);
		this._context = context;
		init();

	}

	private void init()
	{
		try
		{
			this._density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Global.getInstance().getTitleColor());
			RelativeLayout rl = new RelativeLayout(this._context);
			rl.setGravity(Gravity.CENTER_VERTICAL);

			this._centerbody = new LinearLayout(this._context);
			if (this._centerbody != null)
			{
				this._centerbody.setGravity(Gravity.CENTER_VERTICAL);
				this._title = new TextView(this._context);
				if (this._title != null)
				{
					this._title.setSingleLine();
					this._title.setEllipsize(TextUtils.TruncateAt.END);
					this._title.setTextSize(Global.getInstance().getTitleTextSize());
					this._title.setTextColor(Global.getInstance().getTitleTextColor());
					this._title.setGravity(Gravity.CENTER);
					// The 40dp side padding keeps the ellipsized title clear of each edge, where
					// the left and right areas overlap the full-width centre area.
					this._title.setPadding((int) (this._density * 40), 0, (int) (this._density * 40), 0);

					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					this._centerbody.addView(this._title, llp);
				}

				LinearLayout.LayoutParams centerparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Added first so that the left and right areas, added after it, are drawn on top
				// of it.
				rl.addView(this._centerbody, centerparams);
			}

			this._leftbody = new LinearLayout(this._context);
			if (this._leftbody != null)
			{
				RelativeLayout.LayoutParams leftparmas = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Pinned to the left edge at full bar height; its gravity centres the back button
				// vertically.
				leftparmas.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				this._leftbody.setLayoutParams(leftparmas);
				this._leftbody.setGravity(Gravity.CENTER_VERTICAL);

				this._backbtn = new LinearLayout(this._context);
				if (this._backbtn != null)
				{
					this._backbtn.setGravity(Gravity.CENTER);
					// 20dp of padding on each side widens the tap area around the back icon.
					this._backbtn.setPadding((int) (this._density * 20), 0, (int) (this._density * 20), 0);
					LBackIcon backIcon = new LBackIcon(_context);
					this._backbtn.addView(backIcon);
					this._leftbody.addView(this._backbtn);
				}

				rl.addView(this._leftbody);
			}

			this._rightbody = new LinearLayout(this._context);
			if (this._rightbody != null)
			{
				RelativeLayout.LayoutParams rightparmas = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				rightparmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				this._rightbody.setLayoutParams(rightparmas);
				// Pinned to the right edge with 20dp end padding; views added by callers sit in a
				// row.
				this._rightbody.setPadding(0, 0, (int) (this._density * 20), 0);
				this._rightbody.setOrientation(LinearLayout.HORIZONTAL);
				this._rightbody.setGravity(Gravity.CENTER_VERTICAL);
				rl.addView(this._rightbody);
			}

			// The bar height is the Global title height in dp, so a height of 48 at density 2
			// gives a 96 px bar.
			LinearLayout.LayoutParams rlparmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (this._height * this._density));
			this.addView(rl, rlparmas);

			// Only the back button is made clickable.
			regEvent(true);

		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	private void regEvent(boolean b)
	{
		try
		{
			if (this._backbtn != null)
			{
				// Passing false clears the click listener again, which OnDestroy relies on.
				this._backbtn.setOnClickListener(b ? this : null);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	public void setListener(IFormTitleViewListener listener)
	{
		this._listener = listener;
	}

	public void setOnFormTitleViewBackClickListener(OnFormTitleViewBackClickListener listener)
	{
		this._backClickListener = listener;
	}

	public void setTitleColor(int color)
	{
		if (this._title != null)
		{
			this._title.setTextColor(color);
		}
	}

	/**
	 * <b>功能描述</b>：设置返回按钮是否显示<br>
	 * 默认显示
	 * 
	 * @param visibility
	 */
	public void setBackBtnVisibility(int visibility)
	{
		if (this._backbtn != null)
		{
			this._backbtn.setVisibility(visibility);
		}
	}

	/**
	 * <b>功能描述</b>：设置返回图标颜色<br>
	 * 此方法已经去除
	 */
	public void setBackIconColor(int color)
	{
	}

	/**
	 * <b>功能描述</b>：设置返回按钮图标线条粗细<br>
	 * 此方法已经去除
	 */
	public void setbackIconStrokeWidth(float strokeWidth)
	{
	}

	public void setTitle(String str)
	{
		if (this._title != null)
		{
			this._title.setText(str);
		}
	}

	public void setTitleSize(float size)
	{
		this._title.setTextSize(size);
	}

	public void setTitleGravity(int gravity)
	{
		this._title.setGravity(gravity);
	}

	public void setTitlePadding(int left, int top, int right, int bottom)
	{
		// All four values are in dp. setTitlePadding(10, 0, 10, 0) at density 3 gives 30 px on
		// each side and replaces the 40dp padding set in init.
		this._title.setPadding((int) (left * this._density), (int) (top * this._density), (int) (right * this._density), (int) (bottom * this._density));
	}

	/**
	 * The returned containers are live children of the bar, so callers can add their own views to
	 * them.
	 */
	public LinearLayout getLeftBody()
	{
		return this._leftbody;
	}

	public LinearLayout getCenterBody()
	{
		return this._centerbody;
	}

	public LinearLayout getRigthBody()
	{
		return this._rightbody;
	}

	/**
	 * Every body reference except the centre body is cleared, so afterwards getLeftBody and
	 * getRigthBody return null while getCenterBody still returns its container.
	 */
	public void OnDestroy()
	{
		regEvent(false);
		this._title = null;
		this._backbtn = null;
		this._rightbody = null;
		this._leftbody = null;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Only taps on the back button count. The back-click listener is called before the
			// IFormTitleViewListener, and both receive this bar.
			if (v != null && v == this._backbtn)
			{
				if (this._backClickListener != null)
				{
					this._backClickListener.onFormTitleViewBackClick(this);
				}
				if (this._listener != null)
				{
					this._listener.onFormTitleViewBackClick(this);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Both interfaces declare the same single callback, and a caller may register one of each.
	 */
	public interface IFormTitleViewListener
	{
		public void onFormTitleViewBackClick(View v);
	}

	public interface OnFormTitleViewBackClickListener
	{
		public void onFormTitleViewBackClick(View v);
	}
}
