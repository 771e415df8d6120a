/*
 * Hosts one LFView as a floating layer inside the shared main RelativeLayout from
 * FrameworkManager. init builds an outer formLayout holding a bodyContainer, setLFView takes the
 * hosted view and its settings, loadUI attaches formLayout and places the hosted view's content in
 * bodyContainer, and setVisibility shows or hides it with a slide. setFormParameter turns a
 * FormParameter plus framework margins and indents into the padding, margin, size, color and alpha
 * fields that updateLayoutParams and loadUI later apply. loadUI relies on init having created
 * formLayout and on setLFView having set lfView. OnDestroy drops both, so init must run again
 * before reuse.
 */
package com.quarador.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Form extends LFView {
	private Context context = null;
	private LinearLayout formLayout = null;
	private LinearLayout bodyContainer = null;
	/**
	 * The hosted view; replaced only through setLFView, which destroys the previous one, and
	 * destroyed by OnDestroy.
	 */
	private LFView lfView = null;
	private RelativeLayout mainLayout = null;
	private View bodyView = null;

	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;

	private int marginLeft = 0;
	private int marginRight = 0;
	private int marginTop = 0;
	private int marginBottom = 0;

	/**
	 * Size given to the hosted content in loadUI, either pixels or a LayoutParams constant such as
	 * MATCH_PARENT; formLayout is sized in updateLayoutParams from FrameworkManager's window size
	 * instead.
	 */
	private int winWidth = 0;
	private int winHeight = 0;
	private int docSpacing = 0;
	private int docLeft = 0;

	private int alpha = 0;
	private int color = 0;
	private boolean canMove = true;
	private boolean backKeyClose2 = false;
	/**
	 * Passed to the hosted view in setLFView, so it must be set before setLFView for that view to
	 * receive it.
	 */
	private int level;
	/**
	 * When false, setVisibility forces the layer GONE with no animation; setLFView resets it to
	 * true.
	 */
	private boolean visibleType = true;
	private boolean modal = false;
	private int gravity = Gravity.CENTER;
	private boolean closeOnOutsideClick = true;

	public Form(Context context) {
		super(context);
		this.context = context;
	}

	private Handler handler = null;
	private Runnable hideRunnable = null;
	/**
	 * Codes read by createTranslateAnimation; 0 or any value outside 1 to 16 means no animation.
	 */
	private int showAnimationType = 0;
	private int hiddenAnimationType = 0;
	/**
	 * Durations in milliseconds for the slides, replaced by the hosted view's values in setLFView.
	 */
	private long showAnimationDuration2 = 5000;
	private long hiddenAnimationDuration2 = 5000;

	// Slide animation for the given type; null for unknown types.
	private TranslateAnimation createTranslateAnimation(int type) {
		// Values are fractions of the view's own size. Odd codes slide in from an offset to rest
		// and even codes slide from rest out to the same side: 1 starts one width to the left
		// (fromX -1, toX 0) and 2 ends one width to the left. Codes 1 to 8 move along one axis
		// (left, top, right, bottom); 9 to 16 move diagonally toward top-left, top-right,
		// bottom-right and bottom-left.
		try {
			if (1 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			} else if (2 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			} else if (3 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			} else if (4 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			} else if (5 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			} else if (6 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			} else if (7 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			} else if (8 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			} else if (9 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			} else if (10 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			} else if (11 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			} else if (12 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			} else if (13 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			} else if (14 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			} else if (15 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			} else if (16 == type) {
				return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Removes the queued hideRunnable only when tag is false; with true it does nothing, so the
	 * call in init leaves callbacks as they are.
	 */
	private void cancelPendingHide(boolean tag) {
		try {
			if (!tag) {
				if (handler != null) {
					handler.removeCallbacks(hideRunnable);
				}
			}
		} catch (Exception e) {
		}
	}

	private void updateLayoutParams() {
		try {
			if (mainLayout != null && formLayout != null) {
				// formLayout takes the framework window size with the margins from
				// setFormParameter; winWidth and winHeight are not used here.
				RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(FrameworkManager.getInstance().getWinwidth(), FrameworkManager.getInstance().getWinheight());
				lparams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
				formLayout.setLayoutParams(lparams);
				// updateViewLayout succeeds only once formLayout is a child of mainLayout, as
				// after loadUI; before that it throws into the catch, and the setLayoutParams
				// above still holds.
				mainLayout.updateViewLayout(formLayout, lparams);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Width and height are deltas added to the current size, not new sizes: winWidth 300 with
	 * width 20 becomes 320. The new size reaches the content only on the next loadUI.
	 */
	public void changeWinSize(int width, int height) {
		if (width == 0 && height == 0) {
			return;
		}
		winWidth = winWidth + width;
		winHeight = winHeight + height;
		updateLayoutParams();
	}

	/**
	 * May return a LayoutParams constant such as MATCH_PARENT rather than pixels; getFormWidth and
	 * getBodyWidth give measured sizes.
	 */
	public int getWidth() {
		return winWidth;
	}

	public int getHeight() {
		return winHeight;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public boolean getCanMove() {
		return canMove;
	}

	@Override
	public void setBackKeyClose(boolean backKeyClose) {
		backKeyClose2 = backKeyClose;
	}

	@Override
	public boolean getBackKeyClose() {
		return backKeyClose2;
	}

	/**
	 * Measured pixel width of the outer layer; 0 before init or before the first layout pass.
	 */
	public int getFormWidth() {
		try {
			if (formLayout != null) {
				return formLayout.getWidth();
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public int getFormHeight() {
		try {
			if (formLayout != null) {
				return formLayout.getHeight();
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Width of the content last placed by loadUI; 0 when none is placed or it is not yet laid out.
	 */
	public int getBodyWidth() {
		try {
			if (bodyView != null) {
				return bodyView.getWidth();
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public int getBodyHeight() {
		try {
			if (bodyView != null) {
				return bodyView.getHeight();
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Falls back to the defaults of setFormParameter(null), ignoring the hosted view's own
	 * parameters, then re-applies the outer layout.
	 */
	public void restForm() {
		setFormParameter(null);
		updateLayoutParams();
	}

	/**
	 * Reapplies the hosted view's FormParameter, discarding changes such as those from
	 * changeWinSize; does nothing without a hosted view.
	 */
	public void rest() {
		try {
			if (lfView != null) {
				setFormParameter(lfView.getFormParameter());
				updateLayoutParams();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void init() {
		try {
			mainLayout = FrameworkManager.getInstance().getMainLayout();
			if (context != null && mainLayout != null) {
				formLayout = new LinearLayout(context);
				if (formLayout != null) {
					formLayout.setOrientation(LinearLayout.VERTICAL);
					formLayout.setGravity(Gravity.CENTER);
					// Setting a listener, even null, makes formLayout clickable, so touches
					// landing on it are consumed instead of reaching views beneath it in
					// mainLayout.
					formLayout.setOnClickListener(null);

					bodyContainer = new LinearLayout(context);
					if (bodyContainer != null) {
						LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						bodyContainer.setLayoutParams(lparams);
						bodyContainer.setOrientation(LinearLayout.VERTICAL);
						bodyContainer.setGravity(Gravity.CENTER);
						formLayout.addView(bodyContainer);
					}
				}
			}
			// Gives the fields valid defaults before any view is set; formLayout is not attached
			// to mainLayout until loadUI.
			setFormParameter(new FormParameter());
			formLayout.setVisibility(View.GONE);
			cancelPendingHide(true);
		} catch (Exception e) {
		}
	}

	@Override
	public void OnDestroy() {
		// Afterwards every view reference is null, so loadUI and setVisibility do nothing until
		// init runs again.
		cancelPendingHide(false);
		if (lfView != null) {
			lfView.OnDestroy();
		}
		lfView = null;
		if (bodyContainer != null) {
			bodyContainer.removeAllViews();
		}
		if (formLayout != null) {
			formLayout.removeAllViews();
		}
		if (mainLayout != null) {
			mainLayout.removeView(formLayout);
		}
		bodyView = null;
		formLayout = null;
		mainLayout = null;
		bodyContainer = null;
		handler = null;
		hideRunnable = null;
	}

	/**
	 * Rebuilds the padding, margin, size, color, alpha and gravity fields from defaults on each
	 * call, so earlier values are discarded. A modal form becomes a black backdrop at alpha 90
	 * with no margins, which is why setLFView sets modal before calling this.
	 */
	public void setFormParameter(FormParameter formParameter) {
		try {
			paddingLeft = 0;
			paddingTop = 0;
			paddingRight = 0;
			paddingBottom = 0;

			marginLeft = FrameworkManager.getInstance().getFormLeft();
			marginTop = FrameworkManager.getInstance().getFormTop();
			marginRight = FrameworkManager.getInstance().getFormRight();
			marginBottom = FrameworkManager.getInstance().getFormBottom();

			winWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
			winHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
			color = Color.WHITE;
			alpha = 255;
			gravity = Gravity.CENTER;

			if (modal) {
				color = Color.BLACK;
				alpha = 90;
				marginLeft = 0;
				marginTop = 0;
				marginRight = 0;
				marginBottom = 0;
			}
			boolean indentEnable = true;
			if (formParameter != null) {
				indentEnable = formParameter.getIndentEnable();
				paddingLeft = formParameter.getLeft();
				paddingTop = formParameter.getTop();
				paddingRight = formParameter.getRight();
				paddingBottom = formParameter.getBottom();

				winWidth = formParameter.getWidth();
				winHeight = formParameter.getHeight();

				docLeft = formParameter.getDocLeft();
				docSpacing = formParameter.getDocSpacing();
				gravity = formParameter.getGravity();
				// A negative alpha, as in FormParameter's -1 default, keeps 255 or 90; a color of
				// 0 keeps white or black, so 0 cannot be chosen here.
				if (formParameter.getAlpha() >= 0) {
					alpha = formParameter.getAlpha();
				}
				if (formParameter.getColor() != 0) {
					color = formParameter.getColor();
				}
				setCanMove(formParameter.getCanMove());
			}
			// A full-width form drops horizontal padding and margins before indents are added, so
			// indents still apply: with a left indent of 8, marginLeft ends at 8 rather than 0.
			if (LinearLayout.LayoutParams.MATCH_PARENT == winWidth || ViewGroup.LayoutParams.FILL_PARENT == winWidth) {
				paddingLeft = 0;
				paddingRight = 0;

				marginLeft = 0;
				marginRight = 0;
			}
			if (LinearLayout.LayoutParams.MATCH_PARENT == winHeight || ViewGroup.LayoutParams.FILL_PARENT == winHeight) {
				paddingTop = 0;
				paddingBottom = 0;

				marginTop = 0;
				marginBottom = 0;
			}
			if (indentEnable) {
				marginLeft = marginLeft + FrameworkManager.getInstance().getFormLeftIndent();
				marginRight = marginRight + FrameworkManager.getInstance().getFormRightIndent();
				marginTop = marginTop + FrameworkManager.getInstance().getFormTopIndent();
				marginBottom = marginBottom + FrameworkManager.getInstance().getFormBottomIndent();
			}
			// A size of 0, FormParameter's default, becomes MATCH_PARENT only here, after the
			// checks above, so it keeps its margins: width 0 with framework left 10 and indent 8
			// gives marginLeft 18 while the content is still given MATCH_PARENT.
			if (winWidth == 0) {
				winWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
			}
			if (winHeight == 0) {
				winHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void refresh() {
		try {
			updateLayoutParams();
			if (lfView != null) {
				lfView.refresh();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void refreshByTime() {
	}

	@Override
	public LinearLayout getBodyView() {
		// Returns the inner container, not the hosted content; loadUI clears and refills it.
		return bodyContainer;
	}

	public LFView getLFView() {
		return lfView;
	}

	@Override
	public View getView() {
		// Form supplies no view of its own; its layer is formLayout, attached directly to
		// mainLayout.
		return null;
	}

	private void setModal(boolean value) {
		modal = value;
	}

	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	/**
	 * Calls the hosted view's init and takes its getView on each run, so calling it again replaces
	 * the content rather than adding a second copy.
	 */
	public void loadUI() {
		try {
			if (formLayout != null) {
				formLayout.setBackgroundColor(color);
				// setBackgroundColor installs a color drawable whose alpha this scales, so 90 on
				// black gives a translucent dim.
				formLayout.getBackground().setAlpha(alpha);
			}
			if (mainLayout != null) {
				if (formLayout != null) {
					// Removing first avoids adding a view that already has a parent, and re-adding
					// puts formLayout last in mainLayout so it draws above earlier children.
					mainLayout.removeView(formLayout);
					mainLayout.addView(formLayout);
				}
				// Gets touches the hosted content does not consume. Returning modal means a modal
				// form swallows them and closes through close(true) when closeOnOutsideClick is
				// set, while a non-modal form returns false and lets them pass on.
				bodyContainer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (modal && closeOnOutsideClick) {
							close(true);
						}
						return modal;
					}
				});
			}
			if (bodyContainer != null) {
				bodyContainer.removeAllViews();
				bodyContainer.setGravity(gravity);
				bodyContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				if (lfView != null) {
					lfView.init();
					bodyView = lfView.getView();
					if (bodyView != null) {
						// Sized by winWidth and winHeight, e.g. MATCH_PARENT by default or 600
						// from a FormParameter width of 300 at density 2.
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(winWidth, winHeight);
						bodyView.setLayoutParams(layoutParams);
						bodyContainer.addView(bodyView);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Null is ignored and passing the current view again changes nothing. Settings are read from
	 * the new view before the old one is destroyed. Nothing is shown until loadUI and
	 * setVisibility run.
	 */
	public void setLFView(LFView lfView) {
		if (lfView != null) {
			try {
				if (this.lfView == lfView)
					return;
				visibleType = true;
				closeOnOutsideClick = lfView.getCloseFormOnOutsideClick();
				setModal(lfView.getModalFrom());
				if (formLayout != null) {
					formLayout.clearAnimation();
				}
				showAnimationType = lfView.getShowAnimation();
				hiddenAnimationType = lfView.getHiddenAnimation();
				showAnimationDuration2 = lfView.getShowAnimationDuration();
				hiddenAnimationDuration2 = lfView.getHiddenAnimationDuration();

				if (this.lfView != null) {
					this.lfView.OnDestroy();
				}
				FormParameter _formParameter = lfView.getFormParameter();
				setFormParameter(_formParameter);

				this.lfView = lfView;
				this.lfView.setFormLevel(level);
				backKeyClose2 = this.lfView.getBackKeyClose();
			} catch (Exception e) {
			}
		}
	}

	public void setVisibleType(boolean visibleType) {
		this.visibleType = visibleType;
	}

	/**
	 * VISIBLE plays the show slide on bodyContainer and any other value plays the hide slide; a
	 * code with no animation clears any running one. The visibility is then set at once, not after
	 * the animation ends.
	 */
	public void setVisibility(int visibility) {
		try {
			if (formLayout != null) {
				if (!visibleType) {
					formLayout.setVisibility(View.GONE);
					return;
				}
				if (visibility == View.VISIBLE) {
					TranslateAnimation _animation = createTranslateAnimation(showAnimationType);
					if (_animation != null) {
						_animation.setDuration(showAnimationDuration2);
						bodyContainer.startAnimation(_animation);
					} else {
						bodyContainer.clearAnimation();
					}
				} else {
					TranslateAnimation _animation = createTranslateAnimation(hiddenAnimationType);
					if (_animation != null) {
						_animation.setDuration(hiddenAnimationDuration2);
						bodyContainer.startAnimation(_animation);
					} else {
						bodyContainer.clearAnimation();
					}

				}
				formLayout.setVisibility(visibility);
			}
		} catch (Exception e) {
		}
	}

	public int getVisibility() {
		// -1 means not initialised; it matches none of View.VISIBLE, INVISIBLE or GONE.
		if (formLayout == null) {
			return -1;
		}
		return formLayout.getVisibility();
	}

	/**
	 * With _ismsg true the hosted view may veto: a result of LFMsgCall(-10) whose text is not
	 * "true" (case ignored, per Boolean.valueOf), such as "false" or "no", stops the close, while
	 * null lets it proceed. Child forms close and onCloseFinish runs before the layer is hidden.
	 */
	public void close(boolean _ismsg) {
		try {
			if (lfView != null) {
				if (_ismsg) {
					Object _iscls = lfView.LFMsgCall(-10);
					if (_iscls != null && !(Boolean.valueOf(_iscls.toString()))) {
						return;
					}
				}
				lfView.closeChildForm(_ismsg);
				lfView.onCloseFinish();
			}
			if (getVisibility() == View.VISIBLE) {
				setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
}
