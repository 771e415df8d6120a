/*
 * Builds its whole layout in code when created: a title bar holding cancel, a centred message and
 * confirm, then one equal-width wheel per CodeLinkBean. Loading cascades. loadLevel clears the
 * given level and every level below it, then serves codes from the cache or asks StandardCodeUtil.
 * showLevel selects the first item and loads the next level with that item's code id. A finished
 * scroll restarts the cascade from the next level down. wantedParent records which parent each
 * level currently expects, so late answers for an abandoned parent are cached but not shown.
 */
package com.quarador.android.widget.standardwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.standardwidget.codbkingdate.genview.WheelGeneralAdapter;
import com.quarador.android.widget.standardwidget.codbkingdate.view.OnWheelScrollListener;
import com.quarador.android.widget.standardwidget.codbkingdate.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom dialog with one wheel per level of a linked code (one CodeLinkBean per level). The first
 * level shows the whole code type of the first bean; each further level shows the codes of its
 * bean's type whose parent is the item chosen one level up. Loaded lists are kept per parent code.
 * 确定 reports the item of the deepest level that has items.
 */
public class CustomCodeLinkPickDialog extends Dialog implements OnWheelScrollListener
{
	public interface OnSelectFinishListener
	{
		void OnChangeFinish(CustomCodeLinkPickDialog dialog, leapcodevalue value);
	}

	/**
	 * Passed to StandardCodeUtil on every lookup.
	 */
	private final String clientName;
	/**
	 * Must be set before the dialog is first shown, since onCreate reads it to decide how many
	 * wheels to build; null or empty builds no wheels and loads nothing.
	 */
	private CodeLinkBean[] codeLinkBeans = null;
	private OnSelectFinishListener onSelectFinishListener = null;
	/**
	 * wheels, cache and wantedParent are all indexed by level and are filled together in initView.
	 */
	private final List<WheelView> wheels = new ArrayList<WheelView>();
	/** level -> (parent code id -> codes); the first level is kept under "". */
	private final List<Map<String, ArrayList<leapcodevalue>>> cache = new ArrayList<Map<String, ArrayList<leapcodevalue>>>();
	/** The parent code each level is showing or waiting for. */
	private String[] wantedParent = new String[0];
	private TextView messageView = null;
	/**
	 * One text generator shared by every wheel adapter this dialog creates.
	 */
	private final CustomGenWheelText genView = new CustomGenWheelText(Color.parseColor("#999999"));

	public CustomCodeLinkPickDialog(Context context, String clientName)
	{
		super(context, R.style.framework_quarador_alertdialog);
		this.clientName = clientName;
	}

	public void setCodeLinkBeans(CodeLinkBean[] codeLinkBeans)
	{
		this.codeLinkBeans = codeLinkBeans;
	}

	public void setOnSelectFinishListener(OnSelectFinishListener listener)
	{
		this.onSelectFinishListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		// The window is anchored to the bottom and stretched to the width from
		// DateUtils.getScreenWidth.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = DateUtils.getScreenWidth(getContext());
		getWindow().setAttributes(lp);
		// Starts the cascade at the first level with no parent; this must follow initView because
		// the wheels must already exist.
		loadLevel(0, null);
	}

	private void initView()
	{
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// 44 dip is both the bar height and the side of the two square buttons.
		int itemHeight = Util.dip2px(context, 44);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);

		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextSize(UIManager.getInstance().FontSize15);
		cancel.setTextColor(Color.parseColor("#444444"));
		cancel.setGravity(Gravity.CENTER);
		bar.addView(cancel, new LinearLayout.LayoutParams(itemHeight, itemHeight));
		messageView = new TextView(context);
		messageView.setTextSize(UIManager.getInstance().FontSize15);
		messageView.setTextColor(Color.parseColor("#333333"));
		messageView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		mp.weight = 1;
		bar.addView(messageView, mp);
		TextView sure = new TextView(context);
		sure.setText("确定");
		sure.setTextSize(UIManager.getInstance().FontSize15);
		sure.setTextColor(Color.parseColor("#2296E7"));
		sure.setGravity(Gravity.CENTER);
		bar.addView(sure, new LinearLayout.LayoutParams(itemHeight, itemHeight));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DADADA"));
		layout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 1));

		LinearLayout wheelLayout = new LinearLayout(context);
		wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = Util.dip2px(context, 10);
		wheelLayout.setPadding(pad, pad, pad, pad);
		layout.addView(wheelLayout, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 150));
		int levels = codeLinkBeans == null ? 0 : codeLinkBeans.length;
		wantedParent = new String[levels];
		for (int i = 0; i < levels; i++)
		{
			WheelView wheel = new WheelView(context);
			wheel.setSelectTextColor(genView.getTextColor(), Color.parseColor("#2296E7"));
			wheel.setCyclic(false);
			// Each wheel starts with an empty adapter, so it can be drawn before its codes arrive.
			wheel.setViewAdapter(newAdapter(null));
			// The end of a scroll on any wheel reaches onScrollingFinished, which finds the level
			// from the wheel's index in wheels.
			wheel.addScrollingListener(this);
			LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			wp.weight = 1;
			wheelLayout.addView(wheel, wp);
			wheels.add(wheel);
			// One cache map per level, filled by loadLevel's lookups and kept for the dialog's
			// lifetime.
			cache.add(new HashMap<String, ArrayList<leapcodevalue>>());
		}
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes before the listener runs; the value is null when no level has
				// items.
				dismiss();
				if (onSelectFinishListener != null)
					onSelectFinishListener.OnChangeFinish(CustomCodeLinkPickDialog.this, getDeepestValue());
			}
		});
	}

	private WheelGeneralAdapter newAdapter(ArrayList<leapcodevalue> values)
	{
		WheelGeneralAdapter adapter = new WheelGeneralAdapter(getContext(), genView);
		adapter.setData(values);
		return adapter;
	}

	/**
	 * Returns null when the wheel has no data yet or its current index is past the end of the
	 * list, for example an empty adapter at index 0.
	 */
	private leapcodevalue getValue(int level)
	{
		WheelView wheel = wheels.get(level);
		List<?> data = ((WheelGeneralAdapter) wheel.getViewAdapter()).getData();
		if (data == null || wheel.getCurrentItem() >= data.size())
			return null;
		return (leapcodevalue) data.get(wheel.getCurrentItem());
	}

	/**
	 * Walks from the last level upward, so with three levels and an empty third wheel the item of
	 * the second level is returned.
	 */
	private leapcodevalue getDeepestValue()
	{
		for (int i = wheels.size() - 1; i >= 0; i--)
		{
			leapcodevalue v = getValue(i);
			if (v != null)
				return v;
		}
		return null;
	}

	/**
	 * Shows the codes of the level's type under parentId (null: the whole type), from the cache or
	 * from StandardCodeUtil. Deeper levels are emptied until their own data arrives.
	 */
	private void loadLevel(final int level, final String parentId)
	{
		// Recursion from showLevel stops here after the last level.
		if (level >= wheels.size())
			return;
		// Clearing the deeper levels first keeps an old child list from staying visible under a
		// newly chosen parent.
		for (int i = level; i < wheels.size(); i++)
		{
			wantedParent[i] = null;
			wheels.get(i).setViewAdapter(newAdapter(null));
		}
		final String key = parentId == null ? "" : parentId;
		// Example: choosing parent A and then quickly B sets wantedParent[level] to B's id, so A's
		// late answer fails the check in onFinish and is only cached.
		wantedParent[level] = key;
		// A cached list, even an empty one, is shown at once without a new request.
		ArrayList<leapcodevalue> cached = cache.get(level).get(key);
		if (cached != null)
		{
			showLevel(level, cached);
			return;
		}
		StandardCodeUtil.getCodeValues(getContext(), clientName, parentId, codeLinkBeans[level].getCodeName(), new StandardCodeUtil.OnGetCodeFinishListener()
		{
			@Override
			public void onFinish(String poolName, String parentValue, String codeTypeName, ArrayList<leapcodevalue> values)
			{
				// A null answer is stored as an empty list, so it is cached like any other answer
				// and stops the cascade at this level.
				if (values == null)
					values = new ArrayList<leapcodevalue>();
				// Stored under the key captured when the request was made, even if the user has
				// since moved on.
				cache.get(level).put(key, values);
				// An answer for a parent that is no longer chosen is only cached.
				if (key.equals(wantedParent[level]))
					showLevel(level, values);
			}
		});
	}

	private void showLevel(int level, ArrayList<leapcodevalue> values)
	{
		WheelView wheel = wheels.get(level);
		wheel.setViewAdapter(newAdapter(values));
		// Selecting index 0 without animation makes the first item the one whose children load
		// next.
		wheel.setCurrentItem(0, false);
		showMessage();
		// An empty list ends the cascade, and the deeper wheels stay empty from the earlier clear.
		if (values.size() > 0)
			loadLevel(level + 1, values.get(wheel.getCurrentItem()).getcodeid());
	}

	private void showMessage()
	{
		// Shows the deepest chosen item's show value, or its code value when the show value is
		// null.
		leapcodevalue v = getDeepestValue();
		if (messageView != null)
			messageView.setText(v == null ? "" : (v.getshowvalue() == null ? v.getcodevalue() : v.getshowvalue()));
	}

	@Override
	public void onScrollingStarted(WheelView wheel)
	{
	}

	@Override
	public void onScrollingFinished(WheelView wheel)
	{
		// indexOf returns -1 for a wheel not in this dialog, which is then ignored.
		int level = wheels.indexOf(wheel);
		leapcodevalue v = level < 0 ? null : getValue(level);
		if (v == null)
			return;
		// Reloading from the next level down also resets every deeper wheel.
		showMessage();
		loadLevel(level + 1, v.getcodeid());
	}
}
