/*
 * Renders one square grid cell for an image. The thumbnail fills the cell, a translucent checked
 * overlay covers it, and a small corner area opens an LFileChooserAlbumBrowser for that image. The
 * overlay's visibility is the cell's checked state, and setChecked keeps the bound
 * LFileChooserAlbumData in step with it. Form level and browse limit must be set before a corner
 * tap, because onClick passes them to the browser.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quarador.android.FrameworkManager;

public class LFileChooserAlbumItemView extends RelativeLayout implements View.OnClickListener
{
	private Context _context = null;
	private float _density = 1;

	private LFileChooserAlbumData _data = null;

	private ImageView _imgview = null;
	private LFileChooserCheckedView _checkview = null;
	private LinearLayout _extview = null;

	/**
	 * Created on the first corner tap, then reused for later taps on the same cell.
	 */
	private LFileChooserAlbumBrowser _browser = null;

	private int _formlevel = 0;
	private int _maxcount = 0;

	public LFileChooserAlbumItemView(Context context)
	{
		super(context);
		_context = context;
		init();
	}

	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			if (_context != null)
			{
				LinearLayout test = new LinearLayout(_context);
				RotateAnimation rotate = new RotateAnimation(0.0f, 30.0f, 0.0f, 0.0f);
				test.startAnimation(rotate);
				addView(test, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				_imgview = new ImageView(_context);
				if (_imgview != null)
				{
					_imgview.setBackgroundColor(Color.BLACK);
					_imgview.setScaleType(ImageView.ScaleType.FIT_XY);
					// FIT_XY stretches the image to the full square, with black showing where no
					// image is loaded.
					addView(_imgview, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}

				// The overlay covers the whole cell and starts hidden. Its visibility is what
				// getChecked reads.
				_checkview = new LFileChooserCheckedView(_context);
				if (_checkview != null)
				{
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					_checkview.setLayoutParams(param);
					_checkview.setVisibility(View.GONE);
					addView(_checkview);
				}

				_extview = new LinearLayout(_context);
				if (_extview != null)
				{
					// A 30dp square anchored at the bottom edge acts as the tap target that opens
					// the browser.
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (_density * 30), (int) (_density * 30));
					param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					_extview.setLayoutParams(param);
					_extview.setGravity(Gravity.CENTER);
					ImageView expressionview = new ImageView(_context);
					_extview.addView(expressionview, new RelativeLayout.LayoutParams((int) (_density * 16), (int) (_density * 16)));
					addView(_extview);
				}
			}

			regEvent(true);
		} catch (Exception e)
		{

		} finally
		{

		}
	}

	private void regEvent(boolean enable)
	{
		if (_extview != null)
		{
			_extview.setOnClickListener(enable? this : null);
		}
	}
	
	public void setMaxBrowserNumber(int count)
	{
		_maxcount = count;
	}

	/**
	 * The answer comes from the overlay's visibility, not from _data. It is false if the overlay
	 * was never created.
	 */
	public boolean getChecked()
	{
		boolean ischecked = false;
		if (_checkview != null)
		{
			ischecked = _checkview.getVisibility() == View.VISIBLE;
		}
		return ischecked;
	}

	/**
	 * The data flag and the overlay are updated together so that they agree. When no data is
	 * bound, only the overlay changes.
	 */
	public void setChecked(boolean checked)
	{
		if (_data != null)
		{
			_data.setChecked(checked);
		}

		if (_checkview != null)
		{
			_checkview.setVisibility(checked ? View.VISIBLE : View.GONE);
		}
	}

	public void changeChecked()
	{
		boolean ischecked = getChecked();
		ischecked = !ischecked;

		setChecked(ischecked);
	}

	public void setData(LFileChooserAlbumData data)
	{
		_data = data;
	}

	public void setFormLevel(int formlevel)
	{
		_formlevel = formlevel;
	}
	
	public LFileChooserAlbumData getData()
	{
		return _data;
	}

	public ImageView getImageView()
	{
		return _imgview;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The cell's height is forced to equal its measured width. A cell 300 pixels wide becomes
		// 300 by 300.
		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		heightMeasureSpec = widthMeasureSpec;
		// 高度和宽度一样
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Only taps on the corner area count. A cell with no bound data ignores them.
			if (v != null && v == _extview)
			{
				if(_data != null)
				{
					if(_browser == null && _context != null)
					{
						_browser = new LFileChooserAlbumBrowser(_context);
					}
					
					if(_browser != null)
					{
						_browser.setFilepath(_data.getFilePath());
						_browser.setMaxCount(_maxcount);
						// The browser opens one form level above this cell's level, with the file
						// path and browse limit set just before.
						FrameworkManager.getInstance().showForm(_context, _browser, _formlevel + 1);
					}
				}
			}
		} catch (Exception e)
		{

		} finally
		{

		}
	}
}
