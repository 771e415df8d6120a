/*
 * Draws one folder row: a 78dp square thumbnail, a name line above a detail line, and an
 * LAngleView at the right end. The row also keeps the folder item it shows, so a click handler can
 * read it back.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.charts.LAngleView;

public class LFileChooserAlbumDirView extends LBorderLinearLayout
{
	/**
	 * Screen density from FrameworkManager. Every size below is given in dp and multiplied by this
	 * value.
	 */
	private float _density = 1;
	private ImageView _imgview = null;
	private TextView _nameview = null;
	private TextView _detailview = null;

	private LFileChooserAlbumDirItem _data = null;

	public LFileChooserAlbumDirView(Context context)
	{
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		init();
	}

	private void init()
	{
		try
		{
			setOrientation(LinearLayout.HORIZONTAL);
			setBorderVisibility(false, false, false, true);
			setStrokeWidth(0.4f);
			setBorderColor(Color.GRAY);
			setGravity(Gravity.CENTER_VERTICAL);
			// Sizes in dp are scaled and truncated to whole pixels. At density 2 the padding is
			// 10, 10, 20 and 10 pixels.
			setPadding((int) (_density * 5), (int) (_density * 5), (int) (_density * 10), (int) (_density * 5));

			_imgview = new ImageView(getContext());
			if (_imgview != null)
			{
				// At density 3 the thumbnail is 234 by 234 pixels.
				addView(_imgview, new LinearLayout.LayoutParams((int) (_density * 78), (int) (_density * 78)));
			}

			LinearLayout frame = new LinearLayout(getContext());
			if (frame != null)
			{
				// Zero width with weight 1 lets the text column take all the width between the
				// thumbnail and the LAngleView.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				param.weight = 1;
				frame.setLayoutParams(param);
				frame.setPadding((int) (_density * 5), 0, 0, 0);
				frame.setOrientation(LinearLayout.VERTICAL);
				addView(frame);

				_nameview = new TextView(getContext());
				if (_nameview != null)
				{
					// Both text views have weight 1, so they split the column's height evenly. The
					// name sits at the bottom of its half and the detail at the top of its half,
					// so the two lines meet near the middle.
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
					param2.weight = 1;
					param2.setMargins(0, 0, 0, (int) (_density * 1));
					_nameview.setLayoutParams(param2);
					_nameview.setGravity(Gravity.START | Gravity.BOTTOM);
					_nameview.setTextSize(UIManager.getInstance().FontSize16);
					_nameview.setTextColor(Color.BLACK);
					frame.addView(_nameview);
				}

				_detailview = new TextView(getContext());
				if (_detailview != null)
				{
					LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
					param2.weight = 1;
					param2.setMargins(0, (int) (_density * 1), 0, 0);
					_detailview.setLayoutParams(param2);
					_detailview.setGravity(Gravity.START | Gravity.TOP);
					_detailview.setTextSize(UIManager.getInstance().FontSize14);
					_detailview.setTextColor(Color.GRAY);
					frame.addView(_detailview);
				}
			}

			LAngleView angleview = new LAngleView(getContext());
			if (angleview != null)
			{
				angleview.setDegrees(180);
				angleview.setColor(Color.GRAY);

				// The LAngleView is drawn at 180 degrees and sized 12 by 16 dp.
				addView(angleview, new LinearLayout.LayoutParams((int) (_density * 12), (int) (_density * 16)));
			}
		} catch (Exception e)
		{

		} finally
		{

		}
	}

	public void setData(LFileChooserAlbumDirItem data)
	{
		// Stored only so that getData can return the folder when the row is tapped.
		_data = data;
	}

	public LFileChooserAlbumDirItem getData()
	{
		return _data;
	}

	public void setName(String name)
	{
		if (_nameview != null)
		{
			_nameview.setText(name);
		}
	}

	public void setDetail(String detail)
	{
		if (_detailview != null)
		{
			_detailview.setText(detail);
		}
	}

	public ImageView getImageView()
	{
		return _imgview;
	}
}
