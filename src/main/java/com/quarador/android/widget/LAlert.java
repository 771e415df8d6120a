/*
 * Shows a custom dialog whose whole view tree is built in code: a transparent full-window root
 * layout holds a vertical bordered panel with a title strip, a body with centred text, and a
 * button row that stays hidden until the first button is added. The constructor builds the views,
 * and most setters before showing only store sizes, colours, radii and gravity in fields. onCreate
 * then reads those fields and the current section visibilities to decide which section gets
 * rounded corners and divider lines, and attaches the panel. Taps on the root outside the panel
 * cancel the dialog, button taps go to the click listeners, and any cancel goes to the cancel
 * listeners. OnDestroy detaches handlers and drops the child view references, after which the view
 * setters do nothing.
 */
package com.quarador.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LBorderLinearLayout.LinearGradientDirection;

//弹出自定义提示框
public class LAlert extends Dialog implements DialogInterface.OnCancelListener,
		View.OnClickListener {
	/**
	 * Read by initViews and addButton to create views; OnDestroy clears it, so buttons cannot be
	 * added afterwards.
	 */
	private Context context = null;
	/**
	 * Screen density from FrameworkManager; setters multiply their arguments by it to get pixels.
	 */
	private float density = 1;
	private LinearLayout rootLayout = null;
	private LBorderLinearLayout dialogLayout = null;
	private LBorderLinearLayout titleLayout = null;
	private TextView titleView = null;
	private LBorderLinearLayout bodyLayout = null;
	private TextView contentView = null;
	private LBorderLinearLayout bottomLayout = null;
	private int posX = -1;
	private int posY = -1;
	/**
	 * Panel size in pixels, used as the layout size when onCreate attaches the panel; height may
	 * be WRAP_CONTENT (-2) after setHeight.
	 */
	private int width = 0;
	private int height = 0;
	@SuppressWarnings("unused")
	private float alpha = 0.8f;
	/**
	 * Also read by onClick, because the window fills the screen and a tap outside the panel lands
	 * on rootLayout rather than outside the dialog.
	 */
	private boolean canceledOnTouchOutside = true;
	private boolean cancelable = true;
	/**
	 * Applied to rootLayout in onCreate, which places the panel within the full-screen window.
	 */
	private int dialogGravity = Gravity.CENTER;
	/**
	 * Corner radii stay 0 (square) unless set; onCreate shares them between the panel and
	 * whichever sections form its top and bottom edges.
	 */
	private float radiusTopLeft = 0;
	private float radiusTopRight = 0;
	private float radiusBottomRight = 0;
	private float radiusBottomLeft = 0;
	private int backgroundColor = Color.WHITE;
	private int borderColor = Color.WHITE;

	private OnLAlertButtonClickListener buttonClickListener = null;
	private OnLAlertCancelListener cancelListener = null;
	private OnLAlertListener listener = null;

	@SuppressWarnings({ "deprecation" })
	public LAlert(Context context) {
		super(context);
		this.context = context;
		this.density = FrameworkManager.getInstance().getDensity();
		// Example: density 2 on a 1080px window gives 800 < 1080, so the panel is 760x400; density
		// 3 gives 1200, not less, so width is 1080-300=780 and height 540.
		if (this.density * 400 < FrameworkManager.getInstance().getWinwidth()) {
			this.width = (int) (this.density * 380);
			this.height = (int) (this.density * 200);
		} else {
			this.width = FrameworkManager.getInstance().getWinwidth()
					- (int) (this.density * 100);
			this.height = (int) (this.density * 180);
		}
		// Views exist from construction onward, so setTitle, setContent and addButton work before
		// the dialog is shown.
		this.initViews();
	}

	/**
	 * Attaches or detaches this object as click handler for root, title and body and as cancel
	 * listener; each view is null-checked, so it is harmless after a partial build.
	 */
	private void setListenersEnabled(boolean enabled) {
		if (null != this.rootLayout) {
			this.rootLayout.setOnClickListener(enabled ? this : null);
		}
		if (null != this.titleLayout) {
			this.titleLayout.setOnClickListener(enabled ? this : null);
		}
		if (null != this.bodyLayout) {
			// bodyLayout and titleLayout get a click handler so that taps inside the dialog are
			// consumed and do not fall through to rootLayout, where they would cancel the dialog.
			// onClick ignores clicks whose source is bodyLayout or titleLayout.
			this.bodyLayout.setOnClickListener(enabled ? this : null);
		}
		// Routes Dialog.cancel(), from a root tap or the back key, into onCancel.
		this.setOnCancelListener(enabled ? this : null);
	}

	/**
	 * Any exception is swallowed, so a failed build leaves later fields null; every other method
	 * null-checks the views before use.
	 */
	private void initViews() {
		try {
			// With a null context nothing is built, but listeners are still enabled below for
			// whatever exists.
			if (null != this.context) {
				this.rootLayout = new LinearLayout(this.context);
				if (null != this.rootLayout) {
					this.rootLayout.setGravity(Gravity.CENTER);
				}
				this.dialogLayout = new LBorderLinearLayout(this.context);
				if (null != this.dialogLayout) {
					this.dialogLayout.setOrientation(LinearLayout.VERTICAL);
					this.dialogLayout.setBorderVisibility(false, false, false,
							false);
					this.titleLayout = new LBorderLinearLayout(this.context);
					if (this.titleLayout != null) {
						// Title strip has a fixed height of 50*density, e.g. 100px at density 2.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								(int) (50 * this.density));
						this.titleLayout.setLayoutParams(lp);
						this.titleLayout.setPadding((int) (5 * this.density), 0,
								(int) (5 * this.density), 0);
						this.titleLayout.setOrientation(LinearLayout.VERTICAL);
						this.titleLayout.setBackgroundColor(Color
								.parseColor("#1652a5"));
						this.titleLayout.setBorderVisibility(false, false,
								false, false);
						this.titleView = new TextView(this.context);
						if (null != this.titleView) {
							this.titleView.setGravity(Gravity.CENTER_VERTICAL);
							this.titleView
									.setTextSize(UIManager.getInstance().FontSize20);
							this.titleView.setTextColor(Color.WHITE);
							this.titleLayout.addView(this.titleView,
									new LayoutParams(LayoutParams.FILL_PARENT,
											LayoutParams.FILL_PARENT));
						}
						this.dialogLayout.addView(this.titleLayout);
					}
					this.bodyLayout = new LBorderLinearLayout(this.context);
					if (this.bodyLayout != null) {
						// Height 0 with weight 1 gives the body whatever remains of the panel
						// height: a 400px panel at density 2 with the title shown and the button
						// row gone leaves 300px.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, 0);
						lp.weight = 1;
						this.bodyLayout.setLayoutParams(lp);
						this.bodyLayout.setOrientation(LinearLayout.VERTICAL);
						this.bodyLayout.setBackgroundColor(Color.WHITE);
						this.bodyLayout.setBorderVisibility(false, false, false,
								false);
						this.contentView = new TextView(this.context);
						if (null != this.contentView) {
							this.contentView.setGravity(Gravity.CENTER);
							this.contentView
									.setTextSize(UIManager.getInstance().FontSize18);
							this.contentView.setTextColor(Color.BLACK);
							this.bodyLayout.addView(this.contentView,
									new LayoutParams(LayoutParams.FILL_PARENT,
											LayoutParams.FILL_PARENT));
						}
						this.dialogLayout.addView(this.bodyLayout);
					}
					this.bottomLayout = new LBorderLinearLayout(this.context);
					if (this.bottomLayout != null) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								(int) (50 * this.density));
						this.bottomLayout.setLayoutParams(lp);
						this.bottomLayout.setBorderVisibility(false, false,
								false, false);
						this.bottomLayout.setBorderColor(Color
								.parseColor("#e5e5e5"));
						this.bottomLayout
								.setOrientation(LinearLayout.HORIZONTAL);
						// Stays GONE until addButton makes it visible, so it takes no space in a
						// dialog without buttons.
						this.bottomLayout.setVisibility(View.GONE);
						this.dialogLayout.addView(this.bottomLayout);
					}
				}
			}
			this.setListenersEnabled(true);
		} catch (Exception e) {
		} finally {
		}
	}

	public void setBottomVisibility(int visibility) {
		if (this.bottomLayout != null) {
			this.bottomLayout.setVisibility(visibility);
		}
	}
	
	/**
	 * Radii are only stored here and are applied in onCreate, so they must be set before the
	 * dialog is first shown.
	 */
	public void setFilletRadius(float radius) {
		this.radiusTopLeft = radius;
		this.radiusTopRight = radius;
		this.radiusBottomRight = radius;
		this.radiusBottomLeft = radius;
	}
	
	public void setFilletRadius(float radiusTopLeft,float radiusTopRight,float radiusBottomRight, float radiusBottomLeft) {
		this.radiusTopLeft = radiusTopLeft;
		this.radiusTopRight = radiusTopRight;
		this.radiusBottomRight = radiusBottomRight;
		this.radiusBottomLeft = radiusBottomLeft;
	}

	public void setOnLAlertButtonClickListener(
			OnLAlertButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	public void setOnLAlertCancelListener(OnLAlertCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setListener(OnLAlertListener listener) {
		this.listener = listener;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
	}

	/**
	 * 0 means window width minus the framework's left and right form margins, -1 the full window
	 * width, and any other value is scaled, e.g. 300 at density 2 gives 600px; onCreate later
	 * narrows any width above the window width.
	 */
	public void setWidth(int value) {
		if (0 == value) {
			this.width = FrameworkManager.getInstance().getWinwidth()
					- (int) (FrameworkManager.getInstance().getFormLeft() * this.density)
					- (int) (FrameworkManager.getInstance().getFormRight() * this.density);
		} else {
			if (-1 == value) {
				this.width = FrameworkManager.getInstance().getWinwidth();
			} else {
				this.width = (int) (value * this.density);
			}
		}
	}

	/**
	 * Any value that is not positive, including WRAP_CONTENT (-2), stores WRAP_CONTENT, so the
	 * dialog height follows its content.
	 */
	public void setHeight(int value) {
		if (LayoutParams.WRAP_CONTENT == value) {
			this.height = LayoutParams.WRAP_CONTENT;
		} else {
			if (value > 0) {
				// Scaled like the width, e.g. 150 at density 2 stores 300px.
				this.height = (int) (value * this.density);
			} else {
				this.height = LayoutParams.WRAP_CONTENT;
			}
		}
	}

	public void setX(int value) {
		// Stored in pixels as the argument times density.
		this.posX = (int) (value * this.density);
	}

	public void setY(int value) {
		this.posY = (int) (value * this.density);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	public LBorderLinearLayout getTitleView() {
		return this.titleLayout;
	}

	/**
	 * Removes the default text view so the caller can fill the returned layout; after this,
	 * setContent changes a detached view and is no longer visible.
	 */
	public LinearLayout getBodyView() {
		if (this.bodyLayout != null) {
			this.bodyLayout.removeView(this.contentView);
		}
		return this.bodyLayout;
	}

	/**
	 * Also removes the default content text view.
	 */
	public void removeBodyAll() {
		if (this.bodyLayout != null) {
			this.bodyLayout.removeAllViews();
		}
	}
	
	public void setBodyVisibility(int visibility) {
		if (this.bodyLayout != null) {
			this.bodyLayout.setVisibility(visibility);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
	}

	public void setTitleTextSize(float titleTextSize) {
		if (this.titleView != null) {
			this.titleView.setTextSize(titleTextSize);
		}
	}

	public void setTitleTextColor(int titleTextColor) {
		if (this.titleView != null) {
			this.titleView.setTextColor(titleTextColor);
		}
	}

	public void setTitleGravity(int gravity) {
		if (this.titleView != null) {
			this.titleView.setGravity(gravity);
		}
	}

	public void setLinearGradient(LinearGradientDirection direction,
			int[] colors, float[] bitmapIndedDistance, TileMode mode) {
		if (this.titleLayout != null) {
			this.titleLayout.setLinearGradient(direction, colors,
					bitmapIndedDistance, mode);
		}
	}
	
	public void setTitleVisibility(int visibility) {
		if (this.titleLayout != null) {
			this.titleLayout.setVisibility(visibility);
		}
	}

	public void setTitleBackgroundColor(int titleBackgroundColor) {
		if (this.titleLayout != null) {
			this.titleLayout.setBackgroundColor(titleBackgroundColor);
		}
	}
	
	public void setTitleBorderVisibility(boolean bLeftVisible, boolean bTopVisible, boolean bRightVisible, boolean bBottomVisible) {
		if (this.titleLayout != null) {
			this.titleLayout.setBorderVisibility(bLeftVisible, bTopVisible, bRightVisible, bBottomVisible);
		}

	}

	/**
	 * Sizes the title text view inside the strip, whose own height stays 50*density; a
	 * non-positive height is ignored.
	 */
	public void setTitleHeight(int height) {
		try {
			if (null != this.titleView) {
				if (height > 0) {
					LayoutParams lp = new LayoutParams(
							LayoutParams.FILL_PARENT, (int) (height
									* this.density));
					this.titleView.setLayoutParams(lp);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Returns null once OnDestroy has cleared the text view.
	 */
	public String getContent() {
		String text = null;
		if (null != this.contentView) {
			text = this.contentView.getText().toString();
		}
		return text;
	}

	public void setContent(String text) {
		if (null != this.contentView) {
			this.contentView.setText(text);
		}
	}

	public void setContentTextSize(float contentTextSize) {
		if (null != this.contentView) {
			this.contentView.setTextSize(contentTextSize);
		}
	}

	public void setContentTextColor(int contentTextColor) {
		if (null != this.contentView) {
			this.contentView.setTextColor(contentTextColor);
		}
	}

	public void setContentGravity(int gravity) {
		if (this.contentView != null) {
			this.contentView.setGravity(gravity);
		}
	}

	/**
	 * Null or empty text adds nothing; the row must get its buttons before first show, because
	 * onCreate reads its visibility to place borders and corners.
	 */
	public void addButton(int id, String text, int color) {
		try {
			if (null == text || "".equals(text)) {
				return;
			}
			if (this.context != null && this.bottomLayout != null) {
				LLableView button = new LLableView(this.context);
				if (null != button) {
					// Width 0 with weight 1 splits the row equally, so three buttons each get a
					// third.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							0, LayoutParams.FILL_PARENT);
					lp.weight = 1;
					button.setLayoutParams(lp);
					// Every button after the first gets a left border, which draws the divider
					// between neighbours.
					if(this.bottomLayout.getChildCount() > 0) {
						button.setBorderVisibility(true, false, false, false);
						button.setBorderColor(Color.parseColor("#e4e4e4"));
					} else {
						button.setBorderVisibility(false, false, false, false);
					}
					button.setGravity(Gravity.CENTER);
					button.setTextSize(UIManager.getInstance().FontSize18);
					button.setTextColor(color);
					button.setId(id);
					button.setText(text);
					// Clicks come back to onClick, which passes the id and text to the listeners.
					button.setOnClickListener(this);
					this.bottomLayout.addView(button);
					this.bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void addButton(int id, String text) {
		this.addButton(id, text, Color.parseColor("#5a5a5a"));
	}

	public void removeButton(int id) {
		try {
			if (this.bottomLayout != null) {
				// Scanning from the end and stopping at the first match removes only the most
				// recently added button with that id.
				for (int i = this.bottomLayout.getChildCount() - 1; i >= 0; i--) {
					View view = this.bottomLayout.getChildAt(i);
					if (null != view && id == view.getId()) {
						this.bottomLayout.removeViewAt(i);
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setButtonVisibility(int id, int visibility) {
		try {
			if (this.bottomLayout != null) {
				// Unlike removeButton, this changes every button with the id.
				for (int i = this.bottomLayout.getChildCount() - 1; i >= 0; i--) {
					View view = this.bottomLayout.getChildAt(i);
					if (null != view && id == view.getId()) {
						view.setVisibility(visibility);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setButtonEnabled(int id, boolean enabled) {
		try {
			if (this.bottomLayout != null) {
				for (int i = this.bottomLayout.getChildCount() - 1; i >= 0; i--) {
					View view = this.bottomLayout.getChildAt(i);
					if (null != view && id == view.getId()) {
						view.setEnabled(enabled);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setDialogGravity(int gravity) {
		this.dialogGravity = gravity;
	}

	/**
	 * Listeners are removed first, while the view references still exist; clearing the fields
	 * first would leave this object attached as handler.
	 */
	public void OnDestroy() {
		this.setListenersEnabled(false);
		this.context = null;
		this.dialogLayout = null;
		this.titleLayout = null;
		this.titleView = null;
		this.bodyLayout = null;
		this.contentView = null;
		this.bottomLayout = null;
	}

	/**
	 * The value is kept so onCreate can apply it again before super.onCreate.
	 */
	@Override
	public void setCancelable(boolean flag) {
		this.cancelable = flag;
		super.setCancelable(this.cancelable);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		this.canceledOnTouchOutside = cancel;
		super.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
	}

	/**
	 * Runs when the dialog is first created on show, and applies everything the setters stored.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
			super.setCancelable(this.cancelable);
			super.onCreate(savedInstanceState);
			// Requested before setContentView below, which the window requires.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = this.getWindow();
			if (window != null) {
				// A transparent, screen-sized window lets rootLayout cover the whole screen so its
				// gravity positions the panel and its clicks act as outside taps.
				window.setBackgroundDrawable(new ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				window.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				// A visible title takes the top corners and the body gets a top divider; with the
				// title hidden the body takes those corners. The bottom edge is handled the same
				// way with the button row.
				if (this.titleLayout != null && this.bodyLayout != null && this.bottomLayout != null) {
					if(this.titleLayout.getVisibility() == View.VISIBLE) {
						this.bodyLayout.setBorderColor(Color.parseColor("#e5e5e5"));
						this.bodyLayout.setBorderTopVisibility(true);
						if (0 < this.radiusTopLeft || 0 < this.radiusTopRight) {
							this.titleLayout.setFilletRadius(this.radiusTopLeft, this.radiusTopRight, 0, 0);
							// Matching border and background colour keeps the rounded strip from
							// showing an outline.
							this.titleLayout.setBorderColor(this.titleLayout.getBackgroundColor());
						}
					} else {
						this.bodyLayout.setBorderTopVisibility(false);
						if (0 < this.radiusTopLeft || 0 < this.radiusTopRight) {
							this.bodyLayout.setFilletRadiusLeftTop(this.radiusTopLeft);
							this.bodyLayout.setFilletRadiusTopRight(this.radiusTopRight);
							this.bodyLayout.setBorderColor(this.bodyLayout.getBackgroundColor());
						}
					}
					
					if(this.bottomLayout.getVisibility() == View.VISIBLE) {
						this.bodyLayout.setBorderColor(Color.parseColor("#e5e5e5"));
						this.bodyLayout.setBorderBottomVisibility(true);
						if (0 < this.radiusBottomRight || 0 < this.radiusBottomLeft) {
							this.bottomLayout.setFilletRadius(0, 0, this.radiusBottomRight, this.radiusBottomLeft);
							this.bottomLayout.setBackgroundColor(Color.WHITE);
							this.bottomLayout.setBorderColor(Color.WHITE);
						}
					} else {
						this.bodyLayout.setBorderBottomVisibility(false);
						if (0 < this.radiusBottomRight || 0 < this.radiusBottomLeft) {
							this.bodyLayout.setFilletRadiusLeftBottom(this.radiusBottomLeft);
							this.bodyLayout.setFilletRadiusRightBottom(this.radiusBottomRight);
							this.bodyLayout.setBorderColor(this.bodyLayout.getBackgroundColor());
						}
					}
				}
				if (null != this.rootLayout) {
					this.rootLayout.setGravity(this.dialogGravity);
					// Detaches dialogLayout from any earlier parent so adding it again does not
					// fail.
					this.rootLayout.removeAllViews();
					if (this.dialogLayout != null) {
						this.dialogLayout.setFilletRadius(this.radiusTopLeft, this.radiusTopRight, this.radiusBottomRight, this.radiusBottomLeft);
						this.dialogLayout
								.setBackgroundColor(Color.WHITE == this.backgroundColor ? Color.WHITE
										: this.backgroundColor);
						this.dialogLayout
								.setBorderColor(Color.WHITE == this.borderColor ? Color.WHITE
										: this.borderColor);
						// Skipped when the window width is unknown (0 or less); otherwise an
						// oversized panel is narrowed, e.g. 760px on a 720px window at density 2
						// becomes 720-200=520.
						if (FrameworkManager.getInstance().getWinwidth() > 0
								&& this.width > FrameworkManager.getInstance()
										.getWinwidth()) {
							this.width = FrameworkManager.getInstance()
									.getWinwidth()
									- (int) (this.density * 100);
						}
						this.rootLayout.addView(this.dialogLayout,
								new LayoutParams(this.width, this.height));
					}
					this.setContentView(this.rootLayout);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			try {
				// Only taps not taken by the panel's children reach rootLayout; cancel() then
				// reaches onCancel through the listener set in setListenersEnabled.
				if (v == this.rootLayout) {
					if (this.canceledOnTouchOutside) {
						this.cancel();
					}
				} else {
					if (v != this.bodyLayout && v != this.titleLayout) {
						if (this.buttonClickListener != null) {
							// The button listener receives every non-body, non-title click. The
							// OnLAlertListener receives only LLableView clicks, along with the
							// button's id and text.
							this.buttonClickListener.onLAlertButtonClick(
									this.bodyLayout, v);
						}
						if (null != this.listener
								&& v instanceof LLableView) {
							this.listener.onLAlertButtonClick(this,
									((LLableView) v).getId(),
									((LLableView) v).getText().toString());
						}
					}
				}
			} catch (Exception e) {
			} finally {
			}
		}
	}

	/**
	 * Both listener kinds are called when both are set, the body-view one first; the body passed
	 * is null after OnDestroy.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.cancelListener != null) {
			this.cancelListener.onLAlertCancel(this.bodyLayout);
		}
		if (null != this.listener) {
			this.listener.onLAlertCancel(this);
		}
	}

	/**
	 * Receives the body layout so a caller with a custom body can read its input views when a
	 * button is pressed.
	 */
	public interface OnLAlertButtonClickListener {
		public void onLAlertButtonClick(View bodyView, View v);
	}

	public interface OnLAlertCancelListener {
		public void onLAlertCancel(View bodyView);
	}

	/**
	 * Combines cancel and button events, giving the dialog itself and the button's id and text
	 * instead of raw views.
	 */
	public interface OnLAlertListener {
		public void onLAlertCancel(LAlert alert);

		public void onLAlertButtonClick(LAlert alert, int id, String text);
	}
}
