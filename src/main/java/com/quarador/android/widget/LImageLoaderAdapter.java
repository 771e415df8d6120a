/*
 * BaseAdapter over a list of LFileChooserAlbumData that the caller keeps owning. getView reuses
 * itemRelativeLayout cells and initialises the shared ImageLoader with the default configuration
 * on first use. Each cell then shows either the camera tile or the file's picture, loaded
 * asynchronously, together with its check state. OnDestroy drops the list reference, so getCount
 * becomes 0.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Grid adapter of LImageLoaderView: one square cell per picture (the album cell with its check
 * overlay), and the camera tile for the entry "pictures_camera". It shows the caller's list itself,
 * so checks and removals made on that list show after notifyDataSetChanged.
 */
public class LImageLoaderAdapter extends BaseAdapter
{
	private Context _context = null;
	private List<LFileChooserAlbumData> _list = null;

	public LImageLoaderAdapter(Context context)
	{
		_context = context;
	}

	public void setData(List<LFileChooserAlbumData> list)
	{
		_list = list;
		notifyDataSetChanged();
	}

	public void OnDestroy()
	{
		_list = null;
	}

	@Override
	public int getCount()
	{
		return _list != null ? _list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return _list != null ? _list.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are positions, so they shift when entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Views of any other type are not reused; a new cell is built instead.
		itemRelativeLayout view = convertView instanceof itemRelativeLayout ? (itemRelativeLayout) convertView : new itemRelativeLayout(_context);
		try
		{
			LFileChooserAlbumData data = _list.get(position);
			// The path is set before anything else, so getFilePath answers for the current
			// position, the camera tile included.
			view._filepath = data.getFilePath();
			ImageView image = view.getImageView();
			ImageLoader loader = ImageLoader.getInstance();
			if(!loader.isInited())
			{
				loader.init(ImageLoaderConfiguration.createDefault(_context.getApplicationContext()));
			}
			// A reused cell may still have a load running for its previous position. Cancelling it
			// stops an old picture from landing on this cell.
			loader.cancelDisplayTask(image);
			if("pictures_camera".equals(data.getFilePath()))
			{
				// The camera tile has no file: no data (so no browser), never checked.
				view.setData(null);
				view.setChecked(false);
				image.setScaleType(ImageView.ScaleType.CENTER);
				image.setBackgroundColor(Color.DKGRAY);
				image.setImageResource(com.quarador.android.R.drawable.limageloader_camera);
			}
			else
			{
				view.setData(data);
				view.setChecked(data.isChecked());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setBackgroundColor(Color.BLACK);
				// The previous picture is cleared first, so a reused cell shows nothing stale
				// while the load runs.
				image.setImageDrawable(null);
				loader.displayImage("file://" + data.getFilePath(), image);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return view;
	}

	/**
	 * A grid cell: the album cell (picture, check overlay, browse button) that also knows its path.
	 * Checking it checks the data entry of the list.
	 */
	public static class itemRelativeLayout extends LFileChooserAlbumItemView
	{
		private String _filepath = null;

		public itemRelativeLayout(Context context)
		{
			super(context);
		}

		public String getFilePath()
		{
			return _filepath;
		}
	}
}
