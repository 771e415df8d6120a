/*
 * Shows a full-screen photo picker: a three-column grid of JPEG images from the device's media
 * store, newest first, led by a camera tile, with a title bar whose "send" button reports the
 * chosen paths and a bottom bar that deletes the checked files. init builds the views and
 * registers the listeners, refresh starts a background scan, and handleMessage installs the scan
 * results on the handler's thread and puts the camera entry in front. Selection lives in the
 * checked flags of the _fileList entries, which getCheckCount, initBtnText and getData all read,
 * and _maxSelected caps how many may be checked. Tapping the camera tile opens an LCameraFormView
 * one form level higher and passes its result on. OnDestroy detaches the listeners and drops the
 * lists, the handler and the views.
 */
package com.quarador.android.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LImageLoaderView extends LFView implements Handler.Callback,AdapterView.OnItemClickListener,View.OnClickListener,LCameraFormView.OnLCameraFormViewFinishListener,LFormTitleView.ILFormTitleViewListener
{
	/**
	 * Used to build every view, to show toasts and to reach the content resolver during the scan;
	 * most steps skip their work when it is null.
	 */
	private Context _context = null;
	private RelativeLayout _view = null;
	private LFormTitleView _titleview = null;
	private GridView _gview = null;
	private LinearLayout _bottom = null;
	private LinearLayout _delbtn = null;
	private TextView _delbtntext = null;
	private LCameraFormView _formview = null;
	private Handler _handler = null;
	/**
	 * Entries backing the grid; after handleMessage, index 0 is the "pictures_camera" placeholder
	 * and the scanned images follow it.
	 */
	private List<LFileChooserAlbumData> _fileList = null;
	/**
	 * Copy of the paths given to setSelected; the background scan pre-checks matching images, up
	 * to _maxSelected of them.
	 */
	private List<String> _selected = null;
	
	private List<String> _dirList = null;
	private LImageLoaderAdapter _adapter = null;
	/**
	 * Base label of the "send" button, which initBtnText extends with a count; init resets it to
	 * "确定", so a value from setConfirmText only lasts if it is set after init.
	 */
	private String _titleText = null;
	/**
	 * Cap on checked images, enforced both when tapping and when pre-checking during the scan.
	 */
	private int _maxSelected = 4;
	/**
	 * Largest number of images the scan keeps; later rows still add their directories to the
	 * directory list.
	 */
	private int _maxCount = 100;
	private int _pictureWidth = 0;
	private int _pictureHeight = 0;
	private int _pictureQuality = 80;
	private boolean _tofile = false;
	private boolean _autoremove = true;
	/**
	 * Heading of the title bar, separate from _titleText, which labels the send button.
	 */
	private String _titletext = "相片";
	
	private OnLimageLoaderViewStartCameraListener _startCameraListener = null;
	private OnLimageLoaderViewFinishListener _finishListener = null;
	private OnLimageLoaderViewCameraFinishListener _camerafinishListener = null;
	
	public LImageLoaderView(Context context)
	{
		super(context);
		_context = context;
	}
	
	//设置相机拍摄的大小
	public void setPictureSize(int w,int h)
	{
		_pictureWidth = w;
		_pictureHeight = h;
	}
	
	/**
	 * Copied into the camera form only when that form is first created in onItemClick, so later
	 * calls do not reach an existing camera form.
	 */
	public void setToFile(boolean tofile,boolean autoremove)
	{
		_tofile = tofile;
		_autoremove = autoremove;
	}
	
	//设置图片的质量
	public void setPictureQuality(int quality)
	{
		_pictureQuality = quality;
	}
	
	//清除缓存中被选中的，将不会选中
	public void cleanSelected()
	{
		// Clears only the flags in the loaded list; _selected and the button labels are left as
		// they are.
		try
		{
			if (_fileList != null)
			{
				for (int i=0;i<_fileList.size();i++)
				{
					if (_fileList.get(i) == null) continue;
					
					_fileList.get(i).setChecked(false);
				}
			}
		}
		catch (Exception ex)
		{}
		finally
		{
			
		}
	}

	public int getFLevel()
	{
		return getFormLevel();
	}

	
	/**
	 * Keeps a copy for later scans and, if a list is already loaded, re-checks it at once: for
	 * each path, only the first entry with that path is checked, and no _maxSelected cap applies
	 * here. A null list clears _selected but leaves the current flags alone.
	 */
	public void setSelected(List<String> list)
	{
		try
		{
			this._selected = (list != null) ? new ArrayList<String>(list) : null;
			
			if (list != null && _fileList != null)
			{
				this.cleanCache();
				this.cleanSelected();
				
				for (int i=0;i<list.size();i++)
				{
					for (int j=0;j<_fileList.size();j++)
					{
						if (_fileList.get(j) == null) continue;
						
						if (list.get(i).equals(_fileList.get(j).getFilePath()))
						{
							_fileList.get(j).setChecked(true);
							
							break;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{}
		finally
		{
			
		}
	}
	
	public static interface OnLimageLoaderViewFinishListener
	{
		public void onLimageLoaderViewFinish(List<String> list);
	}
	
	public static interface OnLimageLoaderViewStartCameraListener
	{
		public void onLimageLoaderViewStartCamera();
	}
	
	public static interface OnLimageLoaderViewCameraFinishListener
	{
		public void onLimageLoaderViewCameraFinish(Bitmap bitmap,String filePath);
	}
	
	public void setOnLimageLoaderViewFinishListener(OnLimageLoaderViewFinishListener listener)
	{
		_finishListener = listener;
	}
	
	public void setOnLimageLoaderViewCameraFinishListener(OnLimageLoaderViewCameraFinishListener listener)
	{
		_camerafinishListener = listener;
	}
	
	public void setOnLimageLoaderViewStartCameraListener(OnLimageLoaderViewStartCameraListener listener)
	{
		_startCameraListener = listener;
	}
	
	/**
	 * Collects checked paths in grid order; returns null, not an empty list, when nothing is
	 * checked or nothing is loaded.
	 */
	public List<String> getData()
	{
		List<String> list = null;
		try
        {
               if (_fileList != null)
               {
                     for (int i=0;i<_fileList.size();i++)
                     {
                            if (_fileList.get(i) == null) continue;
                            if (_fileList.get(i).isChecked())
                            {
                                   if (list == null)
                                   {
                                          list = new ArrayList<String>();
                                   }
                                   
                                   if (list != null)
                                   {
                                          list.add(_fileList.get(i).getFilePath());
                                   }
                            }
                     }
               }
        }
        catch (Exception ex)
        {

        }
        finally
        {
               
        }
		return list;
	}
	
	//设置选择的最大个数
	public void setMaxSelected(int num)
	{
		_maxSelected = num;
	}
	//设置加载图片的最大个数
	public void setMaxCount(int num)
	{
		_maxCount = num;
	}
	//设置标题
	public void setTitleText(String titletext)
	{
		_titletext = titletext;
		// Before init the title view does not exist yet, and init applies _titletext when it
		// creates it.
		if(_titleview != null)
		{
			_titleview.setTitle(_titletext);
		}
	}
	//设置按钮文字
	public void setConfirmText(String text)
	{
		try
		{
			// Null or empty text is ignored and the current label stays.
			if (text != null && !"".equals(text))
			{
				_titleText = text;
				
				if (_titleview != null)
				{
					_titleview.updateButton("send", _titleText);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	private void getImages()
	{
		// Without mounted external storage, a toast is shown and no message is posted, so the grid
		// keeps whatever it showed before.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			if(_context != null)
			{
				Toast.makeText(_context, "暂无外部存储", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// This worker thread fills local lists; handleMessage copies them into the shown
				// lists on the UI thread when message 272 arrives.
				List<LFileChooserAlbumData> files = new ArrayList<LFileChooserAlbumData>();
				List<String> dirs = new ArrayList<String>();
				try 
				{
					// An early return here still runs the finally block below, so the handler
					// receives two empty lists.
					if(_context == null || _fileList == null || _dirList == null) return;
					
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					if(mImageUri == null) return;
					
					ContentResolver cr = _context.getContentResolver();
					if(cr == null) return;
					
					// Only rows with MIME type image/jpeg are read, newest modification first, so
					// the grid shows the newest photos.
					Cursor cursor = cr.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE +"=?",new String[]{"image/jpeg"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
					// Counts pre-checked entries: with _maxSelected 4 and six selected paths
					// present, only the four newest are checked.
					int count = 0;
					if(cursor != null)
					{
						while (cursor.moveToNext()) 
						{
							String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
							
							if (filepath == null || "".equals(filepath)) continue;
							
							File file = new File(filepath);
							if(file.exists())
							{
								if(file.isFile())
								{
									// Once _maxCount images are kept, further rows add no entries,
									// but their parent directories are still recorded.
									if(_maxCount > files.size())
									{
										LFileChooserAlbumData data = new LFileChooserAlbumData(filepath,false);
										if(_selected != null && _selected.contains(filepath) && count < _maxSelected)
										{
											count ++;
											data.setChecked(true);
										}
										files.add(data);
									}
									
									if(file.getParentFile() != null)
									{
										String filedir = file.getParentFile().getAbsolutePath();
										if(!dirs.contains(filedir))
										{
											dirs.add(filedir);
										}
									}
								}
							}
							else
							{
								// A row whose file no longer exists is removed from the media
								// store by its _ID instead of being shown.
								String imgid = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
								cr.delete(mImageUri, MediaStore.Images.ImageColumns._ID+"="+imgid, null);
							}
						}
						cursor.close();
					}
				}
				catch (Exception e)
				{}
				finally
				{
					// Posting from finally delivers results even after an exception; if OnDestroy
					// has cleared _handler, nothing is sent.
					if(_handler != null) _handler.sendMessage(_handler.obtainMessage(272, new Object[]{files, dirs}));
				}
			}
		}).start();
		
		
	}
	
	@Override
	public void OnDestroy()
	{
		// Runs before the views are nulled, because regEvent needs them to detach the listeners.
		regEvent(false);
		if(_adapter != null)
		{
			_adapter.OnDestroy();
			_adapter = null;
		}
		_handler = null;
		if(_selected != null)
		{
			_selected.clear();
			_selected = null;
		}
		if(_fileList != null)
		{
			_fileList.clear();
			_fileList = null;
		}
		if(_dirList != null)
		{
			_dirList.clear();
			_dirList = null;
		}
_titletext = null;
_titleview = null;
_gview = null;
_bottom = null;
_delbtn = null;
_delbtntext = null;
_view = null;
		super.OnDestroy();
	}
	
	@Override
	public void init()
	{
		try 
		{
			// The handler is bound to the thread that calls init, which is where handleMessage
			// runs; refresh before init posts nothing, since _handler is still null.
			_handler = new Handler(this);
			_fileList = new ArrayList<LFileChooserAlbumData>();
			_dirList = new ArrayList<String>();
			_titleText = "确定";
			
			if(_context != null)
			{
				_view = new RelativeLayout(_context);
				if(_view != null)
				{
					_view.setBackgroundColor(Color.parseColor("#191919"));
					
					LinearLayout mainview = new LinearLayout(_context);
					mainview.setOrientation(LinearLayout.VERTICAL);
					
					_titleview = new LFormTitleView(_context);
					if(_titleview != null)
					{
						_titleview.setTitle(_titletext);
						_titleview.setTitleGravity(Gravity.START);
						ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						mainview.addView(_titleview, lp);
					}
					
					_gview = new GridView(_context);
					if(_gview != null)
					{
						// Height 0 with weight 1 lets the grid take all the height left below the
						// title bar.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
						lp.weight = 1.0f;
						_gview.setLayoutParams(lp);
						_gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
						_gview.setHorizontalSpacing((int)(2 * getDensity()));
						_gview.setVerticalSpacing((int)(2 * getDensity()));
						_gview.setNumColumns(3);
						mainview.addView(_gview);
					}
					
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					_view.addView(mainview, lp);
					
					// Added to the RelativeLayout after the main column, so it overlays the bottom
					// of the grid; it stays hidden until something is checked.
					_bottom = new LinearLayout(_context);
					if(_bottom != null)
					{
						RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(50 * getDensity()));
						blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						_bottom.setLayoutParams(blp);
						_bottom.setOrientation(LinearLayout.HORIZONTAL);
						_bottom.setPadding((int)(10 * getDensity()), 0, (int)(10 * getDensity()), 0);
						_bottom.setVisibility(View.GONE);
						_bottom.setBackgroundColor(Color.parseColor("#161616"));
						_bottom.setAlpha(0.8f);
						_bottom.setGravity(Gravity.CENTER);
						
						// A weighted empty view that pushes the delete button to the right end of
						// the bar.
						LinearLayout fillview = new LinearLayout(_context);
						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						lp2.weight = 1.0f;
						fillview.setLayoutParams(lp2);
						_bottom.addView(fillview);
						
						_delbtn = new LinearLayout(_context);
						if(_delbtn != null)
						{
							lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(36 * getDensity()));
							_delbtn.setLayoutParams(lp2);
							_delbtn.setGravity(Gravity.CENTER);
							_delbtn.setPadding((int)(10 * getDensity()), 0, (int)(10 * getDensity()), 0);
							
							_delbtntext = new TextView(_context);
							if(_delbtntext != null)
							{
								_delbtntext.setTextColor(Color.WHITE);
								_delbtntext.setTextSize(UIManager.getInstance().FontSize16);
								_delbtntext.setText("删除");
								_delbtn.addView(_delbtntext);
							}
							_bottom.addView(_delbtn);
						}
						_view.addView(_bottom);
					}
				}
			}
			regEvent(true);
		}
		catch (Exception e) {}
		finally
		{}
	}
	
	@Override
	public void refresh()
	{
		getImages();
	}
	
	@Override
	public void refreshByTime()
	{}
	
	@Override
	public View getView()
	{
		return _view;
	}
	
	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter fp = new FormParameter();
			fp.setWidth(-1);
			fp.setHeight(-1);
			return fp;
		}
		catch (Exception e){}
		finally
		{}
		return null;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		try 
		{
			if(_gview != null && _fileList != null)
			{
				if(msg != null && msg.obj instanceof Object[])
				{
					Object[] res = (Object[]) msg.obj;
					_fileList.clear();
					// The casts depend on the worker thread posting an array holding the files
					// first and the directories second.
					_fileList.addAll((List<LFileChooserAlbumData>) res[0]);
					if(_dirList != null)
					{
						_dirList.clear();
						_dirList.addAll((List<String>) res[1]);
					}
				}
				// The camera placeholder goes in front of the scanned entries, so image positions
				// in the grid are one higher than in the scan.
				_fileList.add(0, new LFileChooserAlbumData("pictures_camera", false));
				if(_adapter == null && _context != null)
				{
					_adapter = new LImageLoaderAdapter(_context);
				}
				if(_adapter != null)
				{
					_adapter.setData(_fileList);
					_gview.setAdapter(_adapter);
				}
			}
			initBtnText();
		}
		catch (Exception e) {}
		finally {}
		// Returning false means the message counts as not handled by this callback.
		return false;
	}
	
	private int getCheckCount()
	{
		int count = 0;
		try 
		{
			if(_fileList == null) return count;
			for(int i = 0;i<_fileList.size();i++)
			{
				if(_fileList.get(i) == null) continue;
				if(_fileList.get(i).isChecked()) count ++;
			}
		}
		catch (Exception e) {}
		finally {}
		return count;
	}
	
	private void setBottomVisibility(int visibility)
	{
		if(_bottom != null) _bottom.setVisibility(visibility);
	}
	
	/**
	 * Example: label "确定", two checked and a cap of 4 give "确定(2/4)" and "删除(2)" with the bar
	 * shown; zero checked restores the plain labels and hides the bar.
	 */
	private void initBtnText()
	{
		try
		{
			if(_titleview == null || _delbtntext == null) return;
			int count = getCheckCount();
			if(count > 0)
			{
				String temp = _titleText;
				int num = _maxSelected;
				
				_titleview.updateButton("send", temp+"("+count+"/"+num+")");
				_delbtntext.setText("删除("+count+")");
				setBottomVisibility(View.VISIBLE);
			}else
			{
				_titleview.updateButton("send", _titleText);
				_delbtntext.setText("删除");
				setBottomVisibility(View.GONE);
			}
		}
		catch (Exception e) {}
		finally {}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		try
		{
			// Only item views made by LImageLoaderAdapter are handled; any other tap is ignored.
			if(view == null || !(view instanceof LImageLoaderAdapter.itemRelativeLayout)) return;
			LImageLoaderAdapter.itemRelativeLayout irl = (LImageLoaderAdapter.itemRelativeLayout) view;
			do{
				if(irl == null) break;
				String filepath = irl.getFilePath();
				// The camera tile carries the placeholder path set in handleMessage.
				if("pictures_camera".equals(filepath))
				{
					if(_startCameraListener != null)
					{
						_startCameraListener.onLimageLoaderViewStartCamera();
					}
					
					if(_context != null)
					{
						// The camera form is built once and reused, so picture size, quality and
						// file settings are copied only at that time.
						if(_formview == null)
						{
							_formview = new LCameraFormView(_context);
							if(_formview != null)
							{
								_formview.setToFile(_tofile, _autoremove);
								_formview.setOnLCameraFormViewFinishListener(this);
								_formview.setPictureSize(_pictureWidth, _pictureHeight);
								_formview.setQuality(_pictureQuality);
								_formview.setWaterMarkVisibility(View.VISIBLE);
								_formview.setTipsVisibility(View.GONE);
							}
						}
						if(_formview != null)
						{
							// Shown one level above this form so that it opens on top of the
							// picker.
							FrameworkManager.getInstance().showForm(_context, _formview,getFLevel() + 1);
						}
					}
				}
				else
				{
					if(!irl.getChecked())
					{
						// When the count already equals the cap, e.g. 4 of 4, a toast is shown and
						// the tapped item stays unchecked.
						if(_maxSelected <= getCheckCount())
						{
							Toast.makeText(_context, "你最多只能选择"+_maxSelected+"个图片", Toast.LENGTH_SHORT).show();
							return;
						}else
						{
							irl.setChecked(true);
						}
					}else
					{
						irl.setChecked(false);
					}
					// Runs after every checked change so the labels and the bottom bar follow the
					// new count.
					initBtnText();
				}
			}while(false);
		} 
		catch (Exception e) {}
		finally {}
	}
	
	//删除选中的图片文件
	private void deleteSelected()
	{
		try {
			if(_fileList != null)
			{
				// Walking backwards lets remove(i) drop an entry without shifting entries not yet
				// visited.
				for(int i=_fileList.size()-1;i>=0;i--)
				{
					LFileChooserAlbumData data = _fileList.get(i);
					if(data != null && data.isChecked())
					{
						File f = new File(data.getFilePath());
						// Checked entries whose file is missing or is not a regular file stay in
						// the list and stay checked.
						if(f.exists() && f.isFile())
						{
							f.delete();
							_fileList.remove(i);
						}
					}
				}
			}
			if(_adapter != null) _adapter.notifyDataSetChanged();
			initBtnText();
		} 
		catch (Exception e) {}
		finally {}
	}

	private void regEvent(boolean isreg)
	{
		try
		{
			// Passing false sets null listeners, which detaches this view from the title bar, the
			// grid and the delete button.
			if(_titleview != null) _titleview.setListener(isreg?this:null);
			if(_gview != null) _gview.setOnItemClickListener(isreg?this:null);
			if(_delbtn != null) _delbtn.setOnClickListener(isreg?this:null);
		} 
		catch (Exception e) {}
		finally {}
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if(v == null) return;
			if(v == _delbtn)
			{
				deleteSelected();
			}
		} 
		catch (Exception e) {}
		finally {}
	}

	@Override
	public void onLCameraFormViewFinish(Bitmap bitmap, String path)
	{
		try
		{
			// The picker closes before the listener runs, and the finally block recycles the
			// bitmap, so the listener must not use it after returning.
			closeForm();
			if(_camerafinishListener != null)
			{
				_camerafinishListener.onLimageLoaderViewCameraFinish(bitmap, path);
			}
		} 
		catch (Exception e) {}
		finally {
			if(bitmap != null)
			{
				bitmap.recycle();
			}
		}
	}

	@Override
	public void onLFormTitleViewBackClick(View v)
	{
		super.closeForm();
	}

	@Override
	public void onLFormTitleViewButtonClick(View v, String tag)
	{
		try
		{
			// Button clicks without a tag are ignored.
			if (TextUtils.isEmpty(tag)) return;
			
			if ("send".equals(tag))
			{
				// The form closes first; the listener then gets getData's result, which is null
				// when nothing is checked.
				super.closeForm();
				
				if(_finishListener != null)
				{
					_finishListener.onLimageLoaderViewFinish(getData());
				}
			}
		}
		catch (Exception ex)
		{}
		finally
		{
			
		}
	}
}
