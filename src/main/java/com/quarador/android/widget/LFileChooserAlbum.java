/*
 * Lets the user pick images from a grid of thumbnails and hands the chosen paths to a finish
 * listener. refresh either shows a preset path list or, when none is set, queries the device's
 * JPEG images on a worker thread, newest modified first, and passes the result back through a
 * Handler to the grid adapter. Each tap toggles an item, updates the selected-path list under an
 * optional limit and refreshes the confirm button's count. The confirm button, or the first tap
 * when the limit is 1, closes the form and reports the selection. init has to run before refresh,
 * because the title, grid and adapter it creates are what refresh fills.
 */
package com.quarador.android.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LFileChooserAlbum extends LFView implements ILFMsgListener, AdapterView.OnItemClickListener, Handler.Callback, LFormTitleView.ILFormTitleViewListener {

	private Context _context = null;
	/**
	 * A value of 0 or less means no selection limit; every limit check here tests for a value
	 * above 0.
	 */
	private int _maxselectnumber = 0;
	/**
	 * Not used in this class except to be handed to the adapter each time data is loaded.
	 */
	private int _maxcount = 0;
	/**
	 * When non-empty, these paths replace the MediaStore query in refresh.
	 */
	private List<String> _datalist = null;
	private OnLFileChooserAlbumFinishListener _finishlistener = null;

	public interface OnLFileChooserAlbumFinishListener {
		void onLFileChooserAlbumFinish(List<String> list);
	}

	// 添加完成按钮点击监听
	public void setOnLFileChooserAlbumFinishListener(OnLFileChooserAlbumFinishListener finishlistener) {
		_finishlistener = finishlistener;
	}

	// 设置预览文件最大个数
	public void setMaxBrowserNumber(int maxcount) {
		_maxcount = maxcount;
	}

	// 设置最大选择个数
	public void setMaxSeleteNumber(int maxnumber) {
		_maxselectnumber = maxnumber;
	}

	// 设置每项列数
	public void setNumColumns(int numColumns) {
		// Takes effect only after init has created the grid; a call made earlier is dropped, and
		// init itself sets 3 columns.
		if (_gridview != null)
			_gridview.setNumColumns(numColumns);
	}

	public void setData(List<String> list) {
		_datalist = list;
	}

	/**
	 * Configures the process-wide ImageLoader singleton with memory and disk caching, EXIF-aware
	 * orientation and five loader threads. The adapters call ImageLoader.getInstance and rely on
	 * this setup; any failure here is swallowed.
	 */
	private void initImageLoader() {
		try {
			if (_context != null) {
				ImageLoader loader = ImageLoader.getInstance();
				if (loader != null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
					ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(_context).diskCacheFileCount(100)
							.threadPoolSize(5).defaultDisplayImageOptions(options).build();
					if (configuration != null)
						loader.init(configuration);
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * Keeps _selected in step with one item's new checked state: a checked path is added unless
	 * already present, and an unchecked one is removed. When the limit is already reached, the tap
	 * is undone by unchecking the view and a toast is shown. For example, with a limit of 3 and 3
	 * paths selected, a fourth tap leaves _selected at 3 entries. Null or empty paths are ignored.
	 */
	private void addSelected(View view, String filepath, boolean ischeck) {
		try {
			if (filepath != null && !"".equals(filepath)) {
				if (ischeck) {
					if (_selected == null)
						_selected = new ArrayList<String>();
					if (_selected != null) {
						boolean flag = false;
						for (int index = 0; index < _selected.size(); ++index) {
							if (filepath.equals(_selected.get(index))) {
								flag = true;
								break;
							}
						}
						if (flag)
							return;
						if (_maxselectnumber > 0 && _selected.size() >= _maxselectnumber) {
							if (view != null) {
								if (view instanceof LFileChooserAlbumItemView) {
									((LFileChooserAlbumItemView) view).setChecked(false);
								}
							}
							if (_context != null)
								Toast.makeText(_context, "已超出最大选择数", Toast.LENGTH_SHORT).show();
							return;
						}
						_selected.add(filepath);
					}
				} else {
					if (_selected != null) {
						_selected.remove(filepath);
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * Hides the confirm button when nothing is selected. Otherwise it shows the count, e.g.
	 * 确定[2/9] for 2 picked under a limit of 9, or 确定[2] with no limit.
	 */
	private void updateConfirm() {
		if (_title != null) {
			if (_selected == null || _selected.size() < 1) {
				_title.updateButton("confirm", "确定");
				_title.setButtonVisible("confirm", false);
			} else {
				if (_maxselectnumber > 0)
					_title.updateButton("confirm", "确定[" + _selected.size() + "/" + _maxselectnumber + "]");
				else
					_title.updateButton("confirm", "确定[" + _selected.size() + "]");
				_title.setButtonVisible("confirm", true);
			}
		}
	}

	/**
	 * Starts a fresh selection and adds a hidden confirm button. It then loads all JPEG images
	 * from external storage off the UI thread, newest modified first.
	 */
	private void initUI() {
		if (_selected != null)
			_selected.clear();
		_title.addButton("confirm", "确定");
		_title.setButtonVisible("confirm", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> list = null;
				try {
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					if (mImageUri != null) {
						ContentResolver cr = _context.getContentResolver();
						if (cr != null) {
							String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
							String[] selectionArgs = { "image/jpeg" };
							Cursor cursor = cr.query(mImageUri, null, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
							if (cursor != null) {
								while (cursor.moveToNext()) {
									String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
									if (path != null && !"".equals(path)) {
										if (list == null)
											list = new ArrayList<String>();
										if (list != null)
											list.add(path);
									}
								}
								cursor.close();
							}
						}
					}
				} catch (Exception ex) {
				} finally {
					// Posted from finally so the handler is notified even after an exception. obj
					// stays null when no path was read, and handleMessage then leaves the grid
					// unchanged.
					if (_handler != null) {
						Message msg = _handler.obtainMessage();
						if (msg != null) {
							msg.what = 0;
							msg.obj = list;
							_handler.sendMessage(msg);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Attaches or detaches this object as message, title and grid-click listener in one place, so
	 * init and OnDestroy stay symmetric.
	 */
	private void regEvent(boolean flag) {
		if (flag)
			addILFMsgListener(this);
		else
			removeILFMsgListener(this);
		if (_title != null)
			_title.setListener(flag ? this : null);
		if (_gridview != null)
			_gridview.setOnItemClickListener(flag ? this : null);
	}

	private List<String> _selected = null;
	private LinearLayout _view = null;
	private LFormTitleView _title = null;
	private GridView _gridview = null;
	private LFileChooserAlbumAdapter _adapter = null;
	private Handler _handler = null;

	/**
	 * The Handler binds to the constructing thread's Looper, so handleMessage, which touches the
	 * adapter, runs on the thread that built this object.
	 */
	public LFileChooserAlbum(Context context) {
		super(context);
		_context = context;
		_handler = new Handler(this);
		initImageLoader();
	}

	/**
	 * Listeners are detached before the views are dropped, so no callback reaches a half-cleared
	 * object.
	 */
	@Override
	public void OnDestroy() {
		regEvent(false);
		if (_adapter != null) {
			_adapter.OnDestroy();
			_adapter = null;
		}
		if (_selected != null) {
			_selected.clear();
			_selected = null;
		}
		_finishlistener = null;
		_gridview = null;
		_title = null;
		_view = null;
		super.OnDestroy();
	}

	/**
	 * Builds a vertical layout with a title bar and a 3-column grid spaced by twice getDensity()
	 * pixels, then registers listeners. The adapter stays empty until refresh supplies data.
	 */
	@Override
	public void init() {
		try {
			if (_context != null) {
				_view = new LinearLayout(_context);
				if (_view != null) {
					_view.setOrientation(LinearLayout.VERTICAL);
					_title = new LFormTitleView(_context);
					if (_title != null) {
						_title.setTitleGravity(Gravity.START);
						_title.setTitle("图片");
						_view.addView(_title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					_gridview = new GridView(_context);
					if (_gridview != null) {
						_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
						_gridview.setHorizontalSpacing((int) (2.0f * getDensity()));
						_gridview.setVerticalSpacing((int) (2.0f * getDensity()));
						_gridview.setNumColumns(3);
						_gridview.setVerticalScrollBarEnabled(false);
						_adapter = new LFileChooserAlbumAdapter(_context);
						if (_adapter != null)
							_gridview.setAdapter(_adapter);
						_view.addView(_gridview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					}
				}
			}
			regEvent(true);
		} catch (Exception ex) {
		} finally {
		}
	}

	@Override
	public FormParameter getFormParameter() {
		try {
			FormParameter pa = new FormParameter();
			pa.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pa.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			return pa;
		} catch (Exception ex) {
			return null;
		} finally {
		}
	}

	@Override
	public View getView() {
		return _view;
	}

	/**
	 * Preset paths from setData take priority; the device is queried only when none are set.
	 */
	@Override
	public void refresh() {
		if (_datalist != null && _datalist.size() > 0) {
			if (_adapter != null) {
				_adapter.setData(_datalist, getFormLevel());
				_adapter.setMaxBrowserNumber(_maxcount);
				_adapter.notifyDataSetChanged();
			}
		} else
			initUI();
	}

	@Override
	public void refreshByTime() {
	}

	@Override
	public void onLFormTitleViewBackClick(View view) {
		closeForm(false);
	}

	/**
	 * Closes the form before reporting, and passes the _selected list object itself rather than a
	 * copy.
	 */
	@Override
	public void onLFormTitleViewButtonClick(View view, String name) {
		try {
			if (TextUtils.isEmpty(name))
				return;
			if (name.equals("confirm")) {
				closeForm(false);
				if (_finishlistener != null) {
					_finishlistener.onLFileChooserAlbumFinish(this._selected);
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * changeChecked flips the item first, so data.isChecked() gives the state after the tap. With
	 * a limit of exactly 1, the first tap ends the chooser at once and the confirm button is never
	 * updated.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (view != null) {
				if (view instanceof LFileChooserAlbumItemView) {
					((LFileChooserAlbumItemView) view).changeChecked();
					LFileChooserAlbumData data = ((LFileChooserAlbumItemView) view).getData();
					if (data != null) {
						addSelected(view, data.getFilePath(), data.isChecked());
					}
					if (1 == _maxselectnumber) {
						closeForm(false);
						if (_finishlistener != null)
							_finishlistener.onLFileChooserAlbumFinish(this._selected);
						return;
					}
				}
			}
			updateConfirm();
		} catch (Exception ex) {
		} finally {
		}
	}

	@Override
	public Object onLFMsg(int msgCode, Object... args) {
		return null;
	}

	/**
	 * Receives the worker thread's path list (what 0) and rebinds the adapter. Returning false
	 * lets the Handler's own handleMessage run as well.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (msg != null) {
				if (msg.what == 0) {
					if (msg.obj != null && msg.obj instanceof List) {
						if (_adapter != null) {
							_adapter.setData((List<String>) msg.obj, getFormLevel());
							_adapter.setMaxBrowserNumber(_maxcount);
							_adapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}
		return false;
	}
}
