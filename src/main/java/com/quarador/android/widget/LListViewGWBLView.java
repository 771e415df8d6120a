/*
 * Builds a two-column row: an image slot on the left and a weighted column holding the title above
 * a right-aligned line of organization and time. init fills the three texts with placeholder
 * values, and setData overwrites all of them, turning null or empty input into empty text.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;

/**
 * 系统默认公文办理Style（机构、时间、标题都没有select控件） 。
 */
public class LListViewGWBLView extends LinearLayout {
	private Context _context = null;
	private ImageView _imgView = null;
	private TextView _titleView = null;
	private TextView _orgView = null;
	private TextView _timeView = null;

	/**
	 * @param context
	 *            父类
	 */
	public LListViewGWBLView(Context context) {
		super(context);
		_context = context;
		init();
	}

	/**
	 * @param context
	 *            父类
	 * @param attrs
	 *            Xml属性集合
	 */
	public LListViewGWBLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		init();
	}

	/**
	 * @param context
	 *            父类
	 * @param attrs
	 *            Xml属性集合
	 * @param defStyle
	 *            Xml样式
	 */
	public LListViewGWBLView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		init();
	}

	/**
	 * 销毁数据。
	 */
	public void OnDestroy() {
		// Drops references only; later setData calls skip every text because the fields are null.
		_context = null;
		_imgView = null;
		_titleView = null;
		_orgView = null;
		_timeView = null;
	}

	/**
	 * 
	 * @function:初始化数据。
	 * <P>
	 * @param res
	 *            图片资源ID（未使用）。
	 * @param title
	 *            标题。
	 * @param org
	 *            机构名称。
	 * @param time
	 *            时间。
	 */
	public void setData(int res, String title, String org, String time) {
		// Null and empty both clear the text rather than keeping the placeholder. res is not read
		// here, so this method never sets the image slot.
		try {
			if (_titleView != null) {
				if (title == null || "".equals(title)) {
					_titleView.setText("");
				} else {
					_titleView.setText(title);
				}
			}
			if (_orgView != null) {
				if (org == null || "".equals(org)) {
					_orgView.setText("");
				} else {
					_orgView.setText(org);
				}
			}
			if (_timeView != null) {
				if (time == null || "".equals(time)) {
					_timeView.setText("");
				} else {
					_timeView.setText(time);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	private void init() {
		try {
			// density scales the 5 and 10 unit spacings to pixels; density 1.5 gives px1 = 7 and
			// px2 = 15 after int truncation.
			float density = FrameworkManager.getInstance().getDensity();
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp = null;
			LinearLayout leftImage = new LinearLayout(_context);
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			leftImage.setLayoutParams(lp);
			leftImage.setOrientation(LinearLayout.HORIZONTAL);
			addView(leftImage);
			_imgView = new ImageView(_context);
			if (_imgView != null) {
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				_imgView.setLayoutParams(lp);
				leftImage.addView(_imgView);
			}
			LinearLayout body1 = new LinearLayout(_context);
			// Width 0 with weight 1 gives the text column all the width left after the image slot.
			lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp.weight = 1.0F;
			body1.setLayoutParams(lp);
			body1.setOrientation(LinearLayout.VERTICAL);
			int px1 = (int) (density * 5);
			int px2 = (int) (density * 10);
			// Left padding is px2, and top, right and bottom padding are px1.
			body1.setPadding(px2, px1, px1, px1);
			addView(body1);

			LinearLayout titleBody = new LinearLayout(_context);
			titleBody.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			titleBody.setOrientation(LinearLayout.VERTICAL);
			body1.addView(titleBody);
			_titleView = new TextView(_context);
			if (_titleView != null) {
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				_titleView.setLayoutParams(lp);
				_titleView
						.setTextSize(UIManager.getInstance().FontSize17);
				_titleView.setTextColor(Color.parseColor("#333333"));
				_titleView.setText("标题栏");
				titleBody.addView(_titleView);
			}
			LinearLayout body2 = new LinearLayout(_context);
			lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			body2.setLayoutParams(lp);
			body2.setOrientation(LinearLayout.HORIZONTAL);
			// Right gravity pushes organization and time to the right edge, and time sits px1 to
			// the right of the organization text.
			body2.setGravity(Gravity.RIGHT);
			body1.addView(body2);
			_orgView = new TextView(_context);
			if (_orgView != null) {
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				_orgView.setLayoutParams(lp);
				_orgView.setTextSize(UIManager.getInstance().FontSize16);
				_orgView.setTextColor(Color.parseColor("#797979"));
				_orgView.setText("机构名称");
				body2.addView(_orgView);
			}
			_timeView = new TextView(_context);
			if (_timeView != null) {
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(px1, 0, 0, 0);
				_timeView.setLayoutParams(lp);
				_timeView.setTextSize(UIManager.getInstance().FontSize16);
				_timeView.setTextColor(Color.parseColor("#797979"));
				_timeView.setText("2014-07-01 09:09");
				body2.addView(_timeView);
			}
		} catch (Exception e) {
			// A failure stops the build midway and leaves the remaining text fields null, which
			// setData then skips.
			if (Global.getInstance().isDebugger()) {
				Log.e("quaradorError", getClass().getName());
			}
		} finally {
		}
	}
}
