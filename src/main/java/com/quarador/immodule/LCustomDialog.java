/*
 * Builds a dialog in code: a white rounded panel with a title, a thin divider, a message and an
 * optional row of equal-width buttons made from the varargs. Clicking a button reports that
 * button's position in the varargs to the listener and then dismisses the dialog. The getters
 * expose the title, message and divider for styling after construction. The button methods restyle
 * the row and do nothing when it has no buttons.
 */
package com.quarador.immodule;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LLinearLayoutView;
import com.quarador.android.widget.LTextViewBg;

public class LCustomDialog extends Dialog
{

	private LTextViewBg titleText;
	private TextView msgText;
	/**
	 * Stays null when no button texts are given, which is why every button method checks it first.
	 */
	private LLinearLayoutView btnLayout;
	private View line;

	public LCustomDialog(Context context, String title, String msg, Object... args)
	{
		super(context, R.style.framework_quarador_alertdialog);
		init(context, title, msg, args);
	}

	public View getLine()
	{
		return line;
	}

	public LTextViewBg getTitleText()
	{
		return titleText;
	}

	public TextView getMsgText()
	{
		return msgText;
	}

	public void setAllBtnTextSize(float textSize)
	{
		if (btnLayout == null || btnLayout.getChildCount() < 1)
			return;
		for (int index = 0; index < btnLayout.getChildCount(); index++)
		{
			// Each child added in init is an LTextViewBg, so this cast holds.
			LTextViewBg child = (LTextViewBg) btnLayout.getChildAt(index);
			if (child == null)
				continue;
			child.setTextSize(textSize);
		}
	}

	public void setAllBtnTextColor(int textColor)
	{
		if (btnLayout == null || btnLayout.getChildCount() < 1)
			return;
		for (int index = 0; index < btnLayout.getChildCount(); index++)
		{
			LTextViewBg child = (LTextViewBg) btnLayout.getChildAt(index);
			if (child == null)
				continue;
			child.setTextColor(textColor);
		}
	}

	public void setTextColorByIndex(int index, int textColor)
	{
		// index is a child position among the buttons actually added, not a varargs position. For
		// example, with args ("", "OK"), OK is child 0 but reports index 1 to the listener.
		if (index < 0)
			return;
		if (btnLayout == null || btnLayout.getChildCount() <= index)
			return;
		LTextViewBg child = (LTextViewBg) btnLayout.getChildAt(index);
		if (child == null)
			return;
		child.setTextColor(textColor);
	}

	public void init(Context context, String title, String msg, Object... args)
	{
		// Util.dip2px of 10 is used as the corner radius for the outer panel, the top of the title
		// and the bottom of the buttons.
		float five = Util.dip2px(context, 10);
		int color = Color.parseColor("#ffffff");
		LLinearLayoutView linearLayoutView = new LLinearLayoutView(context);
		linearLayoutView.setBackgroundColor(color, color, color, color, color, five, 0, color);
		linearLayoutView.setOrientation(LinearLayout.VERTICAL);

		int pading = Util.dip2px(context, 12);
		titleText = new LTextViewBg(context);
		titleText.setPadding(0, pading, 0, pading);
		titleText.setText(title);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(UIManager.getInstance().FontSize16);
		// Only the first four of the eight entries are nonzero here; the button row and the
		// buttons use arrays whose nonzero entries are among the last four.
		float[] radiuses = new float[] { five, five, five, five, 0, 0, 0, 0 };
		titleText.setBackgroundColor2(color, color, color, color, color, radiuses, 0, color);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutView.addView(titleText, layoutParams);

		line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DADADA"));

		linearLayoutView.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 1));
		msgText = new TextView(context);
		msgText.setText(msg);
		msgText.setTextSize(UIManager.getInstance().FontSize15);
		msgText.setTextColor(Color.BLACK);
		msgText.setGravity(Gravity.CENTER);
		msgText.setMinHeight(Util.dip2px(context, 105));
		msgText.setPadding(pading, pading, pading, pading);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutView.addView(msgText, layoutParams);

		if (args != null && args.length > 0)
		{
			btnLayout = new LLinearLayoutView(context);
			color = Color.parseColor("#DADADA");
			btnLayout.setBackgroundColor2(color, color, color, color, color, new float[] { 0, 0, 0, 0, five, five, five, five }, 0, color);
			btnLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The one-unit top padding lets the grey background of btnLayout show as a line above
			// the buttons.
			btnLayout.setPadding(0, Util.dip2px(context, 1), 0, 0);
			linearLayoutView.addView(btnLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			color = Color.parseColor("#ffffff");
			for (int index = 0; index < args.length; index++)
			{
				// Each argument must be a String or null; any other type throws ClassCastException
				// here. Null and empty texts are skipped, so no button is made for them.
				String text = (String) args[index];
				if (text == null || text.isEmpty())
					continue;

				LTextViewBg textView = new LTextViewBg(context);
				// The tag keeps the varargs position, counting skipped entries, and the click
				// handler reads it back as the index it reports.
				textView.setTag(index);
				textView.setText(text);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(UIManager.getInstance().FontSize15);
				// WRAP_CONTENT width with weight 1 splits the row's spare width evenly between the
				// buttons.
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.dip2px(context, 40));
				layoutParams.weight = 1;
				// The left margin on every button except the first lets the grey row background
				// show as dividers between buttons.
				if (index != 0)
					layoutParams.leftMargin = Util.dip2px(context, 1);

				radiuses = null;
				// Corners are chosen by args.length and the varargs position. A single argument
				// gets all four of the last entries. With more arguments, the first gets entries
				// seven and eight, the last gets entries five and six, and the middle ones get
				// none. For example, with three texts the buttons at indexes 0 and 2 are rounded
				// and the one at index 1 is square.
				if (args.length == 1)
				{
					if (index == 0)
						radiuses = new float[] { 0, 0, 0, 0, five, five, five, five };
				}
				else
				{
					if (index == 0)
						radiuses = new float[] { 0, 0, 0, 0, 0, 0, five, five };
					else if ((args.length - 1) == index)
						radiuses = new float[] { 0, 0, 0, 0, five, five, 0, 0 };
					else
						radiuses = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
				}

				textView.setBackgroundColor2(color, color, color, color, color, radiuses, 0, color);
				btnLayout.addView(textView, layoutParams);
				textView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (v == null)
							return;
						Integer tag = (Integer) v.getTag();
						if (tag != null)
						{
							int index = tag;
							if (onClickCustomDialogListener != null)
								onClickCustomDialogListener.onClick(LCustomDialog.this, index);
						}

						// The dialog is dismissed after every click, whether or not a listener is
						// set or a tag was found.
						dismiss();
					}
				});
			}
		}
		// The dialog is 70 percent of the screen width; a 1080-pixel-wide screen gives 756.
		int width = (int) (Util.getScreenWidth(context) * 0.7);
		setContentView(linearLayoutView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private OnClickCustomDialogListener onClickCustomDialogListener;

	/**
	 * The click handler reads this field when a button is clicked, so the listener can be set any
	 * time after construction.
	 */
	public void setOnClickCustomDialogListener(OnClickCustomDialogListener onClickCustomDialogListener)
	{
		this.onClickCustomDialogListener = onClickCustomDialogListener;
	}

	public interface OnClickCustomDialogListener
	{
		void onClick(Dialog dialog, int index);
	}
}
