/*
 * Implements a labelled drop-down picker: a horizontal row holding a title, a divider image, and a
 * white content area with the chosen text and an arrow icon. Choices come from an array of
 * leapcodevalue objects, each giving a code id and a display value, and refresh() rebuilds the
 * selection and the option rows from that array only after setSetData(true). Tapping the content
 * area or the icon toggles a PopupWindow below it, built on first use, whose scrollable column
 * holds one row per choice tagged with its code id. Tapping a row shows the matching value,
 * records it in currentIndex and currentContent, calls whichever listeners are set, and closes the
 * popup.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

/**
 * All three constructors store the context and build the title, divider, content and icon views at
 * once. The popup and its item container are built later, on the first open.
 */
public class LSelectListView extends LinearLayout implements View.OnClickListener {

	private LinearLayout view = null;
	private Context context = null;
	private TextView titleText = null;
	private TextView lselectlistview_content = null;
	private LinearLayout lselectlistview_conent_layout = null;
	/**
	 * Vertical container inside the popup's ScrollView; it stays null until showPopUp first runs,
	 * so rows can only be added after that.
	 */
	private LinearLayout lselectlistview_item_layout = null;
	private android.widget.ImageView lselectlistview_img = null;
	private String codeTypeName = null;
	/**
	 * Code id to preselect on refresh; it is compared with each value's getcodeid().
	 */
	private String codeTypeRight = null;
	private leapcodevalue[] leapcodevalues = null;
	/**
	 * Gate for refresh(): while false, refresh only clears the selection and adds no rows.
	 */
	private boolean isSetData = false;
	private boolean enabled = true;
	private ISelectListListener iSelectListListener = null;
	private ISelectListListener2 iSelectListListener2 = null;
	/**
	 * Code id of the current choice: null after clearUI or an unmatched refresh, and "" after a
	 * row tagged "-1" is picked.
	 */
	private String currentIndex = null;
	private String currentContent = null;
	/**
	 * Created once and reused for every later open, so its width stays the anchor width measured
	 * on the first open.
	 */
	private PopupWindow popupWindow = null;
	private ScrollView scrollView = null;

	/**
	 * Row text size; any value of 0 or below makes addItemView fall back to 15.
	 */
	private float lselectTxtSize = -1;
	/**
	 * -1 means unset and selects black text. Opaque white is also -1 as an int (0xFFFFFFFF), so
	 * passing it gives the default.
	 */
	private int contentItemTitleColor = -1;
	private int contentItemBg = -1;
	private int contentItemBgColor = -1;
	private int contentItemLeftPad = 0;
	private int contentItemRightPad = 0;
	private int contentItemTopPad = 0;
	private int contentItemButtomPad = 0;
	private ImageView lselectlistview_line;
	private Typeface typeface;

	public void setiSelectListListener2(ISelectListListener2 iSelectListListener2) {
		this.iSelectListListener2 = iSelectListListener2;
	}

	public String getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(String currentIndex) {
		this.currentIndex = currentIndex;
	}

	public String getCurrentContent() {
		return currentContent;
	}

	public void setiSelectListListener(ISelectListListener iSelectListListener) {
		this.iSelectListListener = iSelectListListener;
	}

	public String getCodeTypeRight() {
		return codeTypeRight;
	}

	/**
	 * Also seeds currentIndex, but refresh() resets that to null first and restores it only if a
	 * value's id matches.
	 */
	public void setCodeTypeRight(String codeTypeRight) {
		this.currentIndex = codeTypeRight;
		this.codeTypeRight = codeTypeRight;
	}

	public String getCodeTypeName() {
		return codeTypeName;
	}

	public void setCodeTypeName(String codeTypeName) {
		this.codeTypeName = codeTypeName;
	}

	/**
	 * INVISIBLE keeps the icon's 15dp slot and margins, while setShowIcon(false) uses GONE and
	 * frees the space.
	 */
	public void setCanEdit(boolean value) {
		if (lselectlistview_img != null) {
			lselectlistview_img.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * 是否显示标题
	 * 
	 * @param isShow
	 */
	public void showTitle(boolean isShow) {
		if (titleText != null) {
			titleText.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setShowIcon(boolean isShow) {
		if (lselectlistview_img != null) {
			lselectlistview_img.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The default arrow is also a background resource, so this replaces it.
	 */
	public void setShowIcon(int drawId) {
		if (lselectlistview_img != null) {
			lselectlistview_img.setBackgroundResource(drawId);
		}
	}

	/**
	 * Sets the foreground image; the default arrow set as background in initUI stays drawn beneath
	 * it.
	 */
	public void setShowIcon(Drawable drawable) {
		if (lselectlistview_img != null) {
			lselectlistview_img.setImageDrawable(drawable);
		}
	}

	/**
	 * The icon was added with LinearLayout params in initUI, so the cast holds; the new-params
	 * branch only covers params that were removed.
	 */
	public void setIconSize(int width, int height) {
		if (lselectlistview_img != null) {
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lselectlistview_img.getLayoutParams();
			if (llp == null) {
				llp = new LinearLayout.LayoutParams(width, height);
			}
			llp.width = width;
			llp.height = height;
			lselectlistview_img.setLayoutParams(llp);
		}
	}

	/**
	 * 设置是否显示竖线
	 */
	public void isShowLine(boolean isShow) {
		if (lselectlistview_line != null) {
			lselectlistview_line.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setContentBg(int color) {
		if (lselectlistview_conent_layout != null) {
			lselectlistview_conent_layout.setBackgroundColor(color);
		}
	}

	public void setTypeface(Typeface typeface) {
		if (typeface == null) {
			return;
		}
		this.typeface = typeface;
		if (titleText != null) {
			titleText.setTypeface(typeface);
		}
		if (lselectlistview_content != null) {
			lselectlistview_content.setTypeface(typeface);
		}
	}

	public void setTitleTxtColor(int color) {
		if (titleText != null) {
			titleText.setTextColor(color);
		}
	}

	public void setTitleViewGravity(int gravity) {
		if (titleText != null) {
			titleText.setGravity(gravity);
		}
	}

	/**
	 * This and the other content-item setters only store values that addItemView reads, so they
	 * affect rows built by a later refresh, not rows already shown.
	 */
	public void setLselectTxtSize(float lselectTxtSize) {
		this.lselectTxtSize = lselectTxtSize;
	}

	public void setContentItemTitleColor(int contentItemTitleColor) {
		this.contentItemTitleColor = contentItemTitleColor;
	}

	public void setContentItemBg(int contentItemBg) {
		this.contentItemBg = contentItemBg;
	}

	public void setContentItemBgColor(int contentItemBgColor) {
		this.contentItemBgColor = contentItemBgColor;
	}

	public void setContentItemPadding(int contentItemLeftPad, int contentItemTopPad, int contentItemRightPad,
			int contentItemButtomPad) {
		this.contentItemLeftPad = contentItemLeftPad;
		this.contentItemTopPad = contentItemTopPad;
		this.contentItemRightPad = contentItemRightPad;
		this.contentItemButtomPad = contentItemButtomPad;
	}

	public void setTitleTxtSize(float size) {
		if (titleText != null) {
			titleText.setTextSize(size);
		}
	}

	public void setContentTxtSize(float size) {
		if (lselectlistview_content != null) {
			lselectlistview_content.setTextSize(size);
		}
	}

	public void setContentTxtColor(int color) {
		if (lselectlistview_content != null) {
			lselectlistview_content.setTextColor(color);
		}
	}

	public void setSetData(boolean isSetData) {
		this.isSetData = isSetData;
	}

	/**
	 * Only stores the array; call refresh() (with setSetData(true)) to show it.
	 */
	public void setLeapcodevalues(leapcodevalue[] leapcodevalues) {
		this.leapcodevalues = leapcodevalues;
	}

	public LSelectListView(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public LSelectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}

	public LSelectListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initUI();
	}

	/**
	 * Builds the row in order: title, divider, content area with weight 1 to take the leftover
	 * width, then the 15dp icon inside the content area.
	 */
	private void initUI() {
		/**
		 * 设置控件的状态
		 */
		this.enabled = true;
		if (context == null) {
			return;
		}
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		view.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(view, llp);

		/**
		 * 标题
		 */
		titleText = new TextView(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		titleText.setGravity(Gravity.CENTER);
		view.addView(titleText, llp);

		/**
		 * 加入中间的分割线
		 */
		lselectlistview_line = new ImageView(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lselectlistview_line.setImageResource(R.drawable.ltextview_border);
		view.addView(lselectlistview_line, llp);

		/**
		 * 内容信息
		 */
		lselectlistview_conent_layout = new LinearLayout(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.weight = 1;
		lselectlistview_conent_layout.setBackgroundColor(Color.WHITE);
		lselectlistview_conent_layout.setGravity(Gravity.CENTER_VERTICAL);
		lselectlistview_conent_layout.setOrientation(LinearLayout.HORIZONTAL);
		view.addView(lselectlistview_conent_layout, llp);

		lselectlistview_content = new TextView(context);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 1;
		lselectlistview_content.setGravity(Gravity.CENTER_VERTICAL);
		lselectlistview_content.setTextSize(UIManager.getInstance().FontSize17);
		lselectlistview_content.setTextColor(Color.BLACK);
		lselectlistview_conent_layout.addView(lselectlistview_content, llp);

		/**
		 * 显示图片的ImageView
		 */
		lselectlistview_img = new ImageView(context);
		llp = new LinearLayout.LayoutParams(Util.dip2px(context, 15), Util.dip2px(context, 15));
		int margin = Util.dip2px(context, 5);
		llp.setMargins(margin, margin, margin, margin);
		lselectlistview_img.setBackgroundResource(R.drawable.public_down_white);
		lselectlistview_conent_layout.addView(lselectlistview_img, llp);

		// Only the content area and icon get this listener here; option rows get it one by one in
		// addItemView.
		regEvent(true);
	}

	private void regEvent(boolean isReg) {
		if (isReg) {
			if (lselectlistview_conent_layout != null) {
				lselectlistview_conent_layout.setOnClickListener(this);
			}
			if (lselectlistview_img != null) {
				lselectlistview_img.setOnClickListener(this);
			}
		} else {
			if (lselectlistview_conent_layout != null) {
				lselectlistview_conent_layout.setOnClickListener(null);
			}
			if (lselectlistview_img != null) {
				lselectlistview_img.setOnClickListener(null);
			}
		}
	}

	/**
	 * Empties the rows and displayed text so refresh() never duplicates rows or keeps a stale
	 * choice.
	 */
	private void clearUI() {
		this.currentIndex = null;
		this.currentContent = null;
		if (lselectlistview_item_layout != null) {
			lselectlistview_item_layout.removeAllViews();
		}
		if (lselectlistview_content != null) {
			lselectlistview_content.setText("");
		}
	}

	/**
	 * Example: values {"1","A"},{"2","B"} with codeTypeRight "2" show "B", set currentIndex "2"
	 * and currentContent "B", and add rows tagged "1" and "2" if the popup exists.
	 */
	public void refresh() {
		clearUI();
		if (this.isSetData) {
			if (leapcodevalues != null) {
				if (leapcodevalues.length > 0) {
					for (int i = 0; i < leapcodevalues.length; i++) {
						if (leapcodevalues[i] != null) {
							if (codeTypeRight != null && !"".equals(codeTypeRight)) {
								String id = leapcodevalues[i].getcodeid();
								// A value whose getcodeid() returns null throws a
								// NullPointerException here, because the call is made on the id.
								if (id.equals(codeTypeRight)) {
									if (lselectlistview_content != null) {
										this.currentIndex = leapcodevalues[i].getcodeid();
										this.currentContent = leapcodevalues[i].getcodevalue().toString();
										lselectlistview_content.setText(leapcodevalues[i].getcodevalue().toString());
									}
								}
							}
							// Every non-null value gets a row, matched or not, in array order.
							addItemView(leapcodevalues[i].getcodevalue(), leapcodevalues[i].getcodeid());
						}
					}
				}
			}
		}
	}

	/**
	 * The tag holds the code id, which onClick later parses as an integer.
	 */
	private void addItemView(String viewText, String tag) {
		LTextViewBg lvButtom = new LTextViewBg(context);
		lvButtom.setText(viewText);
		lvButtom.setTextSize(lselectTxtSize > 0 ? lselectTxtSize : 15);
		lvButtom.setTag(tag);
		lvButtom.setGravity(Gravity.CENTER_VERTICAL);
		if (typeface != null) {
			lvButtom.setTypeface(typeface);
		}
		lvButtom.setOnClickListener(this);
		lvButtom.setPadding(contentItemLeftPad, contentItemTopPad, contentItemRightPad, contentItemButtomPad);
		lvButtom.setMinHeight(Util.dip2px(context, 35));
		// Before the popup exists this container is null, so the row is built and then dropped.
		if (lselectlistview_item_layout != null) {
			lselectlistview_item_layout.addView(lvButtom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Any exception from the color parsing or background calls is swallowed, leaving the row
		// added with its text but default colors.
		try {
			if (contentItemTitleColor != -1) {
				lvButtom.setTextColor(contentItemTitleColor);
			} else {
				lvButtom.setTextColor(Color.parseColor("#000000"));
			}
			// A background resource wins over a background color, which wins over the two-color
			// default passed to the row's own setter.
			if (contentItemBg != -1) {
				lvButtom.setBackgroundResource(contentItemBg);
			} else if (contentItemBgColor != -1) {
				lvButtom.setBackgroundColor(contentItemBgColor);
			} else {
				int whiteColor = Color.parseColor("#c9c4c4");
				int redColor = Color.parseColor("#e27907");
				lvButtom.setBackgroundColor(whiteColor, redColor, redColor, redColor, redColor, 0, 0, redColor);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Clears references but leaves popupWindow, scrollView and the icon in place. Afterwards,
	 * null-checked setters do nothing.
	 */
	public void onDestory() {
		view = null;
		context = null;
		titleText = null;
		lselectlistview_content = null;
		lselectlistview_conent_layout = null;
		lselectlistview_item_layout = null;
		codeTypeName = null;
		codeTypeRight = null;
		leapcodevalues = null;
		iSelectListListener = null;
		iSelectListListener2 = null;
		currentContent = null;
		currentIndex = null;
		lselectlistview_line = null;
		typeface = null;
	}

	@Override
	public void onClick(View v) {
		// setEnabled(false) makes every tap, on the area or on a row, a no-op.
		if (!this.enabled)
			return;
		if (v == null)
			return;
		// Any view other than the content area or the icon is treated as a possible option row.
		if (v != lselectlistview_conent_layout && v != lselectlistview_img) {
			// The item container exists only after the popup was first shown.
			if (lselectlistview_item_layout == null)
				return;
			boolean isItemView = false;
			for (int i = 0; i < lselectlistview_item_layout.getChildCount(); i++) {
				if (lselectlistview_item_layout.getChildAt(i) != null) {
					// A view counts as a row when its id equals the id of some child of the item
					// container.
					if (v.getId() == lselectlistview_item_layout.getChildAt(i).getId()) {
						isItemView = true;
						break;
					}
				}
			}
			if (!isItemView)
				return;
			// Tags are code ids set in addItemView; an empty or missing tag ignores the tap and
			// leaves the popup open.
			String index = (String) v.getTag();
			if (index == null || "".equals(index))
				return;
			// Code ids must be decimal integer strings here; any other text throws
			// NumberFormatException.
			int iIndex = Integer.parseInt(index);
			// A tag of "-1" clears the shown text and sets currentIndex to "". currentContent is
			// kept and neither listener is called.
			if (iIndex == -1) {
				if (lselectlistview_content != null) {
					lselectlistview_content.setText("");
				}
				this.currentIndex = "";
			} else {
				if (leapcodevalues != null && leapcodevalues.length > 0) {

					for (int i = 0; i < this.leapcodevalues.length; i++) {
						if (leapcodevalues[i] != null) {
							// Example: tapping the row tagged "2" for value "B" shows "B", sends
							// ("B", 2) to both listeners, then stores "2" and "B".
							if (index.equals(leapcodevalues[i].getcodeid())) {
								lselectlistview_content.setText(leapcodevalues[i].getcodevalue());
								if (iSelectListListener != null) {
									iSelectListListener.setOnSelectList(leapcodevalues[i].getcodevalue(), iIndex);
								}
								if (iSelectListListener2 != null) {
									iSelectListListener2.setOnSelectList(this, leapcodevalues[i].getcodevalue(),
											iIndex);
								}
								this.currentIndex = index;
								this.currentContent = leapcodevalues[i].getcodevalue();
								break;
							}
						}
					}

				}
			}
			// The popup closes after any valid row tap, whether or not a matching value was found.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			return;
		}
		// Taps on the area or the icon toggle the popup: open it on the first tap or when hidden,
		// dismiss it when showing.
		if (popupWindow == null) {
			showPopUp(lselectlistview_conent_layout);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showPopUp(lselectlistview_conent_layout);
			}
		}

	}

	/**
	 * Keeps the flag onClick checks in step with the View's own enabled state.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.enabled = enabled;
	}

	/**
	 * Replaces the title's layout params, so width becomes fixed and height matches the parent.
	 */
	public void setTitleWidth(int parmas) {
		if (titleText != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parmas, LinearLayout.LayoutParams.MATCH_PARENT);
			titleText.setLayoutParams(lp);
		}
	}

	public void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public void setTitleBackgroundColor(int backdColor) {
		if (titleText != null) {
			titleText.setBackgroundColor(backdColor);
		}
	}

	public void setTitleBgColor(int backdColor) {
		if (titleText != null) {
			titleText.setBackgroundColor(backdColor);
		}
	}

	public void setTitleLayout(int left_right) {
		if (titleText != null) {
			titleText.setGravity(left_right);
		}
	}

	public void setContentPad(int l, int t, int r, int b) {
		if (lselectlistview_content != null) {
			lselectlistview_content.setPadding(l, t, r, b);
		}
	}

	/**
	 * On first use, builds the container, ScrollView and popup, then calls refresh() so the rows
	 * exist before the popup is shown.
	 */
	private void showPopUp(View view) {
		if (popupWindow == null) {
			lselectlistview_item_layout = new LinearLayout(context);
			lselectlistview_item_layout.setOrientation(LinearLayout.VERTICAL);
			lselectlistview_item_layout.setBackgroundColor(Color.parseColor("#E8E3E3"));
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lselectlistview_item_layout.setLayoutParams(llp);

			scrollView = new ScrollView(context);
			scrollView.addView(lselectlistview_item_layout);

			// Width is the anchor's width at this moment; the height wraps the rows up to what the
			// screen allows.
			popupWindow = new PopupWindow(scrollView, view.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A non-null background lets outside-touch dismissal work together with the focusable
			// and outside-touchable settings above.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// rows are added only into an existing container
			refresh();
		}
		// 得到view在屏幕中的位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Places the popup's top-left at the anchor's bottom-left in screen coordinates, e.g.
		// anchor at (40, 300), 48px tall, gives (40, 348).
		int PopViewx = location[0] + 0;
		int PopViewy = location[1] + view.getHeight();
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, PopViewx, PopViewy);
	}

	/**
	 * Changes only the shown text; currentIndex and currentContent keep their values.
	 */
	public void setValue(String text) {
		if (lselectlistview_content != null) {
			lselectlistview_content.setText(text);
		}
	}

	/**
	 * Sets only the title's height; the content area and the outer row are not resized.
	 */
	public void setHeight(int height) {
		if (titleText != null) {
			titleText.setHeight(height);
		}
	}

}
