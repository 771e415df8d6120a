/*
 * Shows a full-screen form listing every folder that holds JPEG images from the device media
 * store. refresh clears the groups and queries the media store through FrameworkManager.doTask.
 * Each image is filed under its parent folder by addItem, and a snapshot of the groups is posted
 * to _handler. handleMessage then hands that snapshot to the adapter. Tapping a folder opens an
 * LFileChooserAlbum form for that folder's files, passing on the selection and browse limits and
 * the finish listener.
 */
package com.quarador.android.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;

import java.io.File;
import java.util.ArrayList;

public class LFileChooserAlbumDirList extends LFView implements Handler.Callback, AdapterView.OnItemClickListener, LFormTitleView.ILFormTitleViewListener
{
	private LinearLayout _view = null;
	private LFormTitleView _title = null;
	private ListView _listview = null;
	private LFileChooserAlbumDirAdapter _adapter = null;
	private Handler _handler = null;
	/**
	 * Grouping buffer that only refresh and addItem write. The adapter never sees it directly,
	 * only copies of it.
	 */
	private final ArrayList<LFileChooserAlbumDirItem> _list = new ArrayList<LFileChooserAlbumDirItem>();

	private int _maxselectnumber = 0;
	private int _maxcount = 0;

	private LFileChooserAlbum.OnLFileChooserAlbumFinishListener _finishlistener = null;

	public LFileChooserAlbumDirList(Context context)
	{
		super(context);
		// The handler is bound to the thread that builds this view, so handleMessage runs there
		// whatever thread the scan uses.
		_handler = new Handler(this);
	}

	/**
	 * Appends filepath to the group whose name and directory both match. Otherwise it starts a new
	 * group. For example, /a/DCIM/x.jpg and /a/DCIM/y.jpg share one group named "DCIM", while
	 * /b/DCIM/z.jpg forms a second group with the same name.
	 */
	private void addItem(String dirname, String path, String filepath)
	{
		try
		{
			// An empty folder name or path, or a null filepath, is silently skipped.
			if (!TextUtils.isEmpty(dirname) && !TextUtils.isEmpty(path) && filepath != null)
			{
				for (int i = 0; i < _list.size(); i++)
				{
					if (_list.get(i).getName().equals(dirname) && _list.get(i).getDir().equals(path))
					{
						_list.get(i).addFile(filepath);
						return;
					}
				}
				_list.add(new LFileChooserAlbumDirItem(dirname, path, filepath));
			}
		} catch (Exception e)
		{

		} finally
		{

		}
	}

	/**
	 * Attaches this object as the title and list listener when enable is true, and detaches it
	 * when false.
	 */
	private void regEvent(boolean enable)
	{
		if (_title != null)
		{
			_title.setListener(enable? this : null);
		}
		
		if(_listview != null)
		{
			_listview.setOnItemClickListener(enable? this : null);
		}
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter parm = new FormParameter();
			parm.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			parm.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

			return parm;
		} catch (Exception e)
		{
			return null;
		} finally
		{

		}
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void init()
	{
		try
		{
			_view = new LinearLayout(getContext());
			if (_view != null)
			{
				_view.setOrientation(LinearLayout.VERTICAL);
				_title = new LFormTitleView(getContext());
				if (_title != null)
				{
					_title.setTitleGravity(Gravity.START);
					_title.setTitle("图片");
					_view.addView(_title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				_listview = new ListView(getContext());
				if (_listview != null)
				{
					// A height of 0 with weight 1 makes the list fill whatever height the title
					// leaves.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
					param.weight = 1;
					_listview.setLayoutParams(param);
					_listview.setDivider(null);
					_view.addView(_listview);

					_adapter = new LFileChooserAlbumDirAdapter(getContext());
					if (_adapter != null)
					{
						_listview.setAdapter(_adapter);
					}
				}
			}

			regEvent(true);
		} catch (Exception e)
		{

		} finally
		{

		}
	}

	@Override
	public void refresh()
	{
		if (_list != null)
		{
			// Old groups are dropped first, so repeated refreshes do not pile up duplicate files.
			_list.clear();
		}

		FrameworkManager.getInstance().doTask(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					final Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					if (mImageUri != null)
					{
						ContentResolver mContentResolver = getContext().getContentResolver();
						if (mContentResolver != null)
						{
							// 只查询jpeg的图片
							String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
							String[] selectionArgs = { "image/jpeg" };
							// Newest images come first. A folder's first file, used as its cover,
							// is therefore its most recently modified image.
							String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
							Cursor mCursor = mContentResolver.query(mImageUri, null, selection, selectionArgs, sortOrder);
							if (mCursor != null)
							{
								while (mCursor.moveToNext())
								{
									// 获取图片的路径
									String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
									if (!TextUtils.isEmpty(path))
									{
										File file = new File(path);
										// Rows whose file no longer exists on disk, or is not a
										// regular file, are left out.
										if (file != null && file.exists() && file.isFile())
										{
											// The parent folder's name is the label, and its
											// absolute path tells apart folders that share a name.
											addItem(file.getParentFile().getName(), file.getParentFile().getAbsolutePath(), path);
										}
									}
								}
								mCursor.close();
							}
						}
					}
				} catch (Exception e)
				{

				} finally
				{
					// Posting in finally means the adapter gets a result even if the query throws,
					// possibly a partial or empty list. The copy keeps the adapter's data apart
					// from _list, which the next refresh clears.
					if (_handler != null)
					{
						_handler.obtainMessage(0, new ArrayList<LFileChooserAlbumDirItem>(_list)).sendToTarget();
					}
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			// Message 0 is the only one handled. It carries the folder snapshot built in refresh.
			if (msg != null && msg.what == 0)
			{
				if (_adapter != null)
				{
					@SuppressWarnings("unchecked")
					ArrayList<LFileChooserAlbumDirItem> data = (ArrayList<LFileChooserAlbumDirItem>) msg.obj;
					_adapter.setData(data, _formlevel);
					_adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e)
		{

		} finally
		{

		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// The folder comes from the tapped row's bound data, not from the position.
			if (view != null && view instanceof LFileChooserAlbumDirView)
			{
				LFileChooserAlbumDirItem item = ((LFileChooserAlbumDirView) view).getData();
				// Folders with no files open nothing.
				if (item != null && item.getFiles().size() > 0)
				{
					LFileChooserAlbum album = new LFileChooserAlbum(getContext());
					album.setMaxSeleteNumber(_maxselectnumber);
					album.setMaxBrowserNumber(_maxcount);
					album.setData(item.getFiles());
					album.setOnLFileChooserAlbumFinishListener(_finishlistener);
					// The album form is shown at this form's own level.
					FrameworkManager.getInstance().showForm(getContext(), album, getFormLevel());
				}
			}
		} catch (Exception e)
		{

		} finally
		{

		}
	}

	@Override
	public void refreshByTime()
	{

	}

	public void setMaxSeleteNumber(int maxnumber)
	{
		_maxselectnumber = maxnumber;
	}

	public void setMaxBrowserNumber(int count)
	{
		_maxcount = count;
	}

	public void setOnLFileChooserAlbumFinishListener(LFileChooserAlbum.OnLFileChooserAlbumFinishListener listener)
	{
		_finishlistener = listener;
	}

	@Override
	public void onLFormTitleViewBackClick(View view)
	{
		// The back button in the title closes this form.
		closeForm(false);
	}

	@Override
	public void onLFormTitleViewButtonClick(View view, String tag)
	{

	}
}
