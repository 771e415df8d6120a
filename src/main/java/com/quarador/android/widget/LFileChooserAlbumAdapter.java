/*
 * Binds a list of image paths to grid cells for the album chooser. setData wraps each path in an
 * unchecked LFileChooserAlbumData. getView fills a reused or new LFileChooserAlbumItemView with
 * that data, the browse limit and the form level, then loads the image from the file path through
 * the shared ImageLoader.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LFileChooserAlbumAdapter extends BaseAdapter {

	private Context _context = null;
	private List<LFileChooserAlbumData> _list = null;
	private int _formlevel = 0;
	private int _maxcount = 0;

	public LFileChooserAlbumAdapter(Context context) {
		_context = context;
	}

	public void setMaxBrowserNumber(int maxcount) {
		_maxcount = maxcount;
	}

	/**
	 * Replaces all items, so every check mark is reset to unchecked. Each element is cast to a
	 * String path, and a null list leaves the adapter empty.
	 */
	public void setData(List<?> list, int exformlevel) {
		try {
			_formlevel = exformlevel;
			if (_list == null)
				_list = new ArrayList<LFileChooserAlbumData>();
			if (_list != null) {
				_list.clear();
				if (list != null) {
					for (int index = 0; index < list.size(); ++index) {
						LFileChooserAlbumData data = new LFileChooserAlbumData((String) list.get(index), false);
						_list.add(data);
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	public void OnDestroy() {
		if (_list != null) {
			_list.clear();
			_list = null;
		}
	}

	@Override
	public int getCount() {
		if (_list != null)
			return _list.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (_list != null)
			return _list.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns null when the position is outside the list or the view cannot be built. A recycled
	 * convertView gets all its state set again, including the checked mark, because it may still
	 * show another item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (_list != null && position < _list.size()) {
				LFileChooserAlbumData data = _list.get(position);
				if (data != null) {
					if (convertView == null) {
						if (_context != null)
							convertView = new LFileChooserAlbumItemView(_context);
					}
					if (convertView != null) {
						if (convertView instanceof LFileChooserAlbumItemView) {
							((LFileChooserAlbumItemView) convertView).setData(data);
							((LFileChooserAlbumItemView) convertView).setMaxBrowserNumber(_maxcount);
							((LFileChooserAlbumItemView) convertView).setFormLevel(_formlevel);
							((LFileChooserAlbumItemView) convertView).setChecked(data.isChecked());
							ImageLoader loader = ImageLoader.getInstance();
							if (loader != null) {
								loader.displayImage("file://" + data.getFilePath(), ((LFileChooserAlbumItemView) convertView).getImageView());
							}
							return convertView;
						}
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}
		return null;
	}
}
