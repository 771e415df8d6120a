/*
 * Builds a centred, vertical placeholder made of a 70dp icon above a line of blue text, used to
 * show a "no data" or a "loading" message. init creates both children once, and every later view
 * setter reaches them through null-checked fields, so those calls have no effect when there was no
 * context or after OnDestroy. setType picks which of the two stored messages to show, while
 * setLoadText and setNoDataText only replace the stored strings. Only clicks on the icon are
 * forwarded, to an OnFormTipsViewIconClickListener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class FormTipsView extends LinearLayout implements View.OnClickListener
{
	private Context		_context = null;
	/**
	 * Pixels per dp, read from FrameworkManager in init; every dp size in this view is multiplied
	 * by it.
	 */
	private float _density = 1;

	private ImageView _iv = null;
	private TextView _tv = null;

	private String _loadtext = "查询中，请稍候";
	private String _nodatatext = "暂无数据";

	private OnFormTipsViewIconClickListener _iconclicklistener = null;

	public FormTipsView(Context context)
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
			this.setGravity(Gravity.CENTER);
			if (this._context != null)
			{
				this._iv = new ImageView(this._context);
				if (this._iv != null)
				{
					// The icon is 70dp square, so at density 3 it is 210 x 210 px.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (this._density * 70), (int) (this._density * 70));
					this._iv.setLayoutParams(params);
					this._iv.setImageResource(com.quarador.android.R.drawable.tips_icon);
					this.addView(this._iv);
				}

				this._tv = new TextView(this._context);
				if (this._tv != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// A 10dp gap separates text and icon; at density 2 that is a 20 px top margin.
					params.setMargins(0, (int) (this._density * 10), 0, 0);
					this._tv.setLayoutParams(params);
					this._tv.setGravity(Gravity.CENTER);
					this._tv.setTextSize(UIManager.getInstance().FontSize16);
					this._tv.setTextColor(Color.parseColor("#2296E7"));
					// Starts with the no-data message, the same text that setType(0) shows.
					this._tv.setText(this._nodatatext);
					this.addView(this._tv);
				}
			}

			// Only the icon gets a click listener; taps on the text are not reported.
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
		if (this._iv != null)
		{
			this._iv.setOnClickListener(b ? this : null);
		}
	}

	public void setOnFormTipsViewIconClickListener(OnFormTipsViewIconClickListener listener)
	{
		this._iconclicklistener = listener;
	}

	/**
	 * 设置提示文字
	 */
	public void setTipsText(String str)
	{
		if (this._tv != null)
		{
			this._tv.setText(str);
		}
	}

	/**
	 * 设置提示文字颜色
	 */
	public void setTipsTextColor(int color)
	{
		if (this._tv != null)
		{
			this._tv.setTextColor(color);
		}
	}

	public void setType(int type)
	{
		if (this._tv != null)
		{
			// 0 shows the stored no-data text; any other value, negative ones included, shows the
			// loading text.
			if (type == 0)
			{
				this._tv.setText(this._nodatatext);
			}
			else
			{
				this._tv.setText(this._loadtext);
			}
		}
	}

	/**
	 * <b>功能描述</b>：设置设备类型<br>
	 */
	public void setDeviceType(int type)
	{
		try
		{
			// 0 selects FontSize13 and 1 selects FontSize14; any other value leaves the current
			// text size as it is.
			switch (type)
			{
				case 0:
				{
					if (this._tv != null)
					{
						this._tv.setTextSize(UIManager.getInstance().FontSize13);
					}
					break;
				}

				case 1:
				{
					if (this._tv != null)
					{
						this._tv.setTextSize(UIManager.getInstance().FontSize14);
					}
					break;
				}

				default:
					break;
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
	 * <b>功能描述</b>：加载中的文字<br>
	 */
	public void setLoadText(String str)
	{
		// Only stored; the text on screen changes at the next setType call with a non-zero value.
		this._loadtext = str;
	}

	/**
	 * <b>功能描述</b>：没有数据时的文字<br>
	 */
	public void setNoDataText(String str)
	{
		// Only stored; it appears at the next setType(0).
		this._nodatatext = str;
	}

	/**
	 * <b>功能描述</b>：重置文本提示<br>
	 */
	public void setText(String str)
	{
		if (this._tv != null)
		{
			this._tv.setText(str);
		}

	}

	public void setTextSize(float size)
	{
		if (this._tv != null)
		{
			this._tv.setTextSize(size);
		}
	}

	public void setTextColor(int color)
	{
		if (this._tv != null)
		{
			this._tv.setTextColor(color);
		}
	}

	/**
	 * <b>功能描述</b>：设置图片是否显示<br>
	 * 
	 * @param visibility
	 */
	public void setImageVisibility(int visibility)
	{
		if (this._iv != null)
		{
			this._iv.setVisibility(visibility);
		}
	}

	public void setImageResource(int resid)
	{
		if (this._iv != null)
		{
			this._iv.setImageResource(resid);
		}
	}

	public void setImageDrawable(Drawable d)
	{
		if (this._iv != null)
		{
			this._iv.setImageDrawable(d);
		}
	}

	public void setImageBitmap(Bitmap bm)
	{
		if (this._iv != null)
		{
			this._iv.setImageBitmap(bm);
		}
	}

	/**
	 * <b>功能描述</b>：设置图片大小<br>
	 */
	public void setImageSize(int w, int h)
	{
		try
		{
			if (this._iv != null)
			{
				// These are the LinearLayout params set in init, so the cast holds while the icon
				// is still a child of this layout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this._iv.getLayoutParams();
				if (params != null)
				{
					// Sizes are in dp: with density 2, setImageSize(50, 40) gives 100 x 80 px. If
					// either value is zero or negative, both dimensions fall back to WRAP_CONTENT.
					if (w > 0 && h > 0)
					{
						params.width = (int) (w * this._density);
						params.height = (int) (h * this._density);
					}
					else
					{
						params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					}
					// Reapplies the changed params so that the new size takes effect in the next
					// layout pass.
					this.updateViewLayout(this._iv, params);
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
	 * Detaches the icon click listener and drops the child references. After this the view setters
	 * do nothing, but the children stay attached to this layout.
	 */
	public void OnDestroy()
	{
		regEvent(false);
		this._iv = null;
		this._tv = null;
		this._loadtext = null;
		this._nodatatext = null;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if (this._iconclicklistener != null)
			{
				// Passes this view as the parent and the tapped icon as the child.
				this._iconclicklistener.onFormTipsViewIconClick(this, v);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	public interface OnFormTipsViewIconClickListener
	{
		public void onFormTipsViewIconClick(View parent, View child);
	}
}
