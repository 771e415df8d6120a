/*
 * A vertical image-over-text button used as one item of LCheckMenuView. It keeps a checked flag
 * plus optional image resources for the checked and unchecked states, and setChecked swaps the
 * background and the image to match. A click has an effect only once a listener is set: it marks
 * the button checked and reports the button, its tag and true to that listener, which in
 * LCheckMenuView then unchecks the siblings. The setters write straight into the inner ImageView
 * and TextView, and OnDestroy drops those references and the click handler.
 */
package com.quarador.android.widget.checkmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LImgCheckButton extends LinearLayout implements View.OnClickListener {

	private Context _context = null;
	private ImageView _img = null;
	private TextView _tv = null;
	private boolean ischecked = false;
	/**
	 * Identifier that LCheckMenuView compares when removing or finding a button; it is never
	 * displayed.
	 */
	private String eventTag = null;

	/**
	 * Image resource ids for each state; null means no image for that state, and setChecked falls
	 * back from the unchecked image to the checked one.
	 */
	private Integer _img_ischeck = null;
	private Integer _img_nocheck = null;

	private OnLImgButtonCheckListener onLImgButtonCheckListener = null;

	/**
	 * 事件
	 * 
	 * @param onLImgButtonCheckListener
	 */
	public void setOnLImgButtonCheckListener(OnLImgButtonCheckListener onLImgButtonCheckListener) {
		this.onLImgButtonCheckListener = onLImgButtonCheckListener;
	}

	/**
	 * 获取唯一标识
	 * 
	 * @return
	 */
	public String getEventTag() {
		return eventTag;
	}

	/**
	 * 设置唯一标识
	 * 
	 * @param eventTag
	 */
	public void setEventTag(String eventTag) {
		this.eventTag = eventTag;
	}

	public LImgCheckButton(Context context) {
		super(context);
		_context = context;
		init();
	}

	public LImgCheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}

	public LImgCheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		_context = context;
		init();
	}

	/**
	 * Shared by every constructor: stacks an ImageView above a TextView, centred, with 3 pixels of
	 * padding above the image and below the text. The text is white, 11sp and reads "-" until
	 * setData or setText replaces it, and the layout handles its own clicks.
	 */
	private void init() {
		try {
			if (null == _context) {
				return;
			}
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			this.setPadding(0, 3, 0, 0);
			this.setMinimumHeight(50);
			this.setOrientation(VERTICAL);
			this.setLayoutParams(layoutParams);
			this.setGravity(Gravity.CENTER);

			_img = new ImageView(_context);
			if (null != _img) {
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				_img.setLayoutParams(lp);
				this.addView(_img);
			}
			_tv = new TextView(_context);
			if (null != _tv) {
				_tv.setTextColor(Color.parseColor("#ffffff"));
				_tv.setGravity(Gravity.CENTER);
				_tv.setTextSize(11);
				_tv.setText("-");
				_tv.setPadding(0, 0, 0, 3);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				_tv.setLayoutParams(lp);
				this.addView(_tv);
			}
			this.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置方向
	 */
	public void setLImgOrientation(int ors) {
		try {
			this.setOrientation(ors);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param p
	 * @param name
	 */
	public void setData(Integer p, String name) {
		// Records p only as the unchecked image; the checked image keeps its old value, null on a
		// new button, so setChecked(true) then leaves the shown image alone. A null name becomes
		// an empty string, so getTextValue returns "" and not null.
		try {
			if (null != _img && null != _tv) {
				if (null == name) {
					name = "";
				}
				_tv.setText(name);
				_img_nocheck = p;

				if (null != p) {
					_img.setImageResource(p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param p_nocheck
	 * @param p_ischeck
	 * @param name
	 */
	public void setData(Integer p_nocheck, Integer p_ischeck, String name) {
		// Stores both images but shows only the unchecked one; call setChecked afterwards to
		// display the checked image.
		try {
			if (null != _img && null != _tv) {
				if (null == name) {
					name = "";
				}
				_tv.setText(name);
				_img_nocheck = p_nocheck;
				_img_ischeck = p_ischeck;

				if (null != p_nocheck) {
					_img.setImageResource(p_nocheck);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图像
	 * 
	 * @param nores
	 * @param isres
	 */
	public void setImageResource(Integer nores, Integer isres) {
		// Same image handling as the three-argument setData, without touching the text.
		try {
			if (null != _img) {
				_img_nocheck = nores;
				_img_ischeck = isres;

				if (null != nores) {
					_img.setImageResource(nores);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图像
	 * 
	 * @param res
	 */
	public void setImageResource(Integer res) {
		// Shows res without recording it for either state, so the next setChecked replaces it
		// whenever an image exists for the state being set.
		try {
			if (null != _img && null != res) {
				_img.setImageResource(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图像大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setImageSize(int width, int height) {
		try {
			// Zero or negative sizes are ignored; the new params replace any layout params set on
			// the image before.
			if (null != _img && width > 0 && height > 0) {
				LayoutParams lp = new LayoutParams(width, height);
				_img.setLayoutParams(lp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置字体大小
	 * 
	 * @param sp
	 */
	public void setTextSize(float sp) {
		try {
			if (null != _tv) {
				_tv.setTextSize(sp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param argb
	 */
	public void setTextColor(Integer argb) {
		try {
			if (null != _tv && null != argb) {
				_tv.setTextColor(argb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置对其方式
	 * 
	 * @param gravity
	 */
	public void setTextGravity(int gravity) {
		try {
			if (null != _tv) {
				_tv.setGravity(gravity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置字体显示隐藏
	 * 
	 * @param v
	 */
	public void setTextVisibility(int v) {
		try {
			if (null != _tv) {
				_tv.setVisibility(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文字
	 * 
	 * @param value
	 */
	public void setText(String value) {
		try {
			if (null != _tv) {
				if (null == value) {
					value = "";
				}
				_tv.setText(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean IsChecked() {
		return ischecked;
	}

	public void setChecked(boolean isChecked) {
		// The flag is stored before the view is updated, so IsChecked reflects this call even if
		// the update throws.
		this.ischecked = isChecked;
		try {
			if (isChecked) {
				this.setBackgroundColor(Color.parseColor("#22f2f2f2"));

				if (null != _img_ischeck) {
					_img.setImageResource(_img_ischeck);
				}
			} else {
				this.setBackgroundColor(Color.parseColor("#00000000"));

				// If there is no unchecked image, the checked image is shown, so a button with
				// only a checked image differs between states only in its background.
				if (null != _img_nocheck) {
					_img.setImageResource(_img_nocheck);
				} else if (null != _img_ischeck) {
					_img.setImageResource(_img_ischeck);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前按钮的名称
	 * 
	 * @return
	 */
	public String getTextValue() {
		// Returns null only when the TextView reference is gone after OnDestroy; LCheckMenuView
		// compares this text against its event list.
		String value = null;
		try {
			if (null != _tv) {
				value = _tv.getText().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void onClick(View view) {
		try {
			// Without a listener a click leaves the checked state unchanged.
			if (null != onLImgButtonCheckListener) {
				this.setChecked(true);
				onLImgButtonCheckListener.onLImgButtonCheckListener(LImgCheckButton.this, this.eventTag, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Afterwards the button ignores clicks, and the text and image setters that null-check _img or
	 * _tv do nothing.
	 */
	public void OnDestroy() {
		_img = null;

		_img_ischeck = null;
		_img_nocheck = null;

		eventTag = null;
		_tv = null;
		onLImgButtonCheckListener = null;
		_context = null;

		this.setOnClickListener(null);
	}
}
