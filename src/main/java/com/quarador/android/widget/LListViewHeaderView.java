/*
 * Implements ILListViewPage as a centered LinearLayout holding one previous-page label. The layout
 * is built once in the constructor and returned as-is by getView.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.Global;
import com.quarador.android.UIManager;

/**
 * 列表的头部。
 */
public class LListViewHeaderView implements ILListViewPage {
	private Context _context = null;
	private LinearLayout _view = null;

	public LListViewHeaderView(Context context) {
		_context = context;
		init();
	}

	@Override
	public View getView() {
		return _view;
	}

	/**
	 * Empty: showing or hiding this page has no effect here.
	 */
	@Override
	public void OnShow(boolean show) {

	}

	@Override
	public void OnDestroy() {
		// Releases only the context; getView still returns the built layout.
		_context = null;
	}

	private void init() {
		try {
			// The null check builds the layout only once. On failure _view may be null or partly
			// built, and the error is logged only in debug mode.
			if (_view == null) {
				_view = new LinearLayout(_context);
				if (_view != null) {
					_view.setGravity(Gravity.CENTER);
					TextView tv = new TextView(_context);
					tv.setTextColor(Color.parseColor("#9D9D9D"));
					tv.setText("上一页");
					tv.setTextSize(UIManager.getInstance().FontSize16);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					_view.addView(tv, lp);
				}
			}
		} catch (Exception e) {
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", getClass().getName());
			}
		} finally {
		}
	}
}
