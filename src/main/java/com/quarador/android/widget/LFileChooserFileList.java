/*
 * Shows a full-screen file picker. init builds a title bar with an up button and a list driven by
 * LFileChooserFileListAdapter. The adapter calls back through LFileChooserFileListControl to set
 * the title, show or hide the up button, and add or remove checked paths. Call setMaxNumber and
 * setSuffixList before init, and call refresh after init to clear the picks and load the external
 * storage root. The picks end up with the finish listener, either from the confirm button or when
 * a single file is tapped.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LFileChooserFileList extends LFView implements AdapterView.OnItemClickListener, LFileChooserFileListControl, View.OnClickListener, ILFMsgListener, LFormTitleView.ILFormTitleViewListener
{
	private Context _context = null;
	/**
	 * Paths picked so far, in pick order. The same list object is handed to the adapter on each
	 * directory load so rebuilt rows can show their checked state.
	 */
	private List<String> _selected = new ArrayList<String>();
	/**
	 * Selection cap: zero or less means no cap, and exactly 1 puts the adapter in single-select
	 * mode.
	 */
	private int _maxnumber = 0;
	private LinearLayout _view = null;
	private LFormTitleView _title = null;
	private ListView _list = null;
	private LFileChooserFileListAdapter _adapter = null;
	private List<String> _suffixList = null;
	private OnLFileChooserFileListFinishListener _finishlistener = null;

	public LFileChooserFileList(Context context)
	{
		super(context);
		_context = context;
	}

	/**
	 * Labels the confirm button with the count, e.g. two picks with a cap of 5 gives [2/5]. With
	 * no picks the button is hidden.
	 */
	private void updateConfirmtv()
	{
		try
		{
			if(_title != null)
			{
				if(_selected != null && _selected.size() > 0)
				{
					if(_maxnumber > 0)
					{
						_title.updateButton("confirm", "确定[" + _selected.size() + "/" + _maxnumber + "]");
					}
					else
					{
						_title.updateButton("confirm", "确定[" + _selected.size() + "]");
					}
					_title.setButtonVisible("confirm", true);
				}
				else
				{
					_title.updateButton("confirm", "确定");
					_title.setButtonVisible("confirm", false);
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Closes the form first and then passes the selection to the finish listener. An empty
	 * selection does nothing.
	 */
	private void confirm()
	{
		try
		{
			if(_selected != null && _selected.size() > 0)
			{
				closeForm(false);

				if(_finishlistener != null)
				{
					_finishlistener.onLFileChooserFileListFinish(_selected);
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Loads the parent of the adapter's current directory. If that directory no longer exists,
	 * nothing changes.
	 */
	private void goUp()
	{
		try
		{
			if(_adapter != null)
			{
				File file = new File(_adapter.getFilepath());
				if(file.exists())
				{
					loadRootPath(file.getParent());
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * The selection is set before the path because the rows rebuilt for the new directory read it
	 * to show their checks. Null or empty paths are ignored.
	 */
	private void loadRootPath(String path)
	{
		try
		{
			if(path != null && !"".equals(path))
			{
				if(_adapter != null)
				{
					_adapter.setSelected(_selected);
					_adapter.setPath(path);
					_adapter.notifyDataSetChanged();
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Attaches or detaches this object as message, title, item-click and adapter-control listener
	 * in one call, so init and OnDestroy stay symmetric.
	 */
	private void regEvent(boolean isReg)
	{
		if(isReg)
		{
			addILFMsgListener(this);
		}
		else
		{
			removeILFMsgListener(this);
		}
		if(_title != null)
		{
			_title.setListener(isReg ? this : null);
		}
		if(_list != null)
		{
			_list.setOnItemClickListener(isReg ? this : null);
		}
		if(_adapter != null)
		{
			_adapter.setLFileChooserFileListControl(isReg ? this : null);
		}
	}

	public void setOnLFileChooserFileListFinishListener(OnLFileChooserFileListFinishListener listener)
	{
		_finishlistener = listener;
	}

	public void setSuffixList(List<String> list)
	{
		_suffixList = list;
	}

	/**
	 * Creates the suffix list on first use and skips duplicates. init hands the list reference to
	 * the adapter, so a list created after init is not seen by it.
	 */
	public void addFileSuffixName(String fileSuffixName)
	{
		try
		{
			if(_suffixList == null)
			{
				_suffixList = new ArrayList<String>();
			}
			if(_suffixList != null && !_suffixList.contains(fileSuffixName))
			{
				_suffixList.add(fileSuffixName);
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	public void setMaxNumber(int number)
	{
		_maxnumber = number;
	}

	/**
	 * Reads _maxnumber and _suffixList, which is why setMaxNumber and setSuffixList must come
	 * first. The list gets 5 units of top and bottom margin and 10 of side padding, each scaled by
	 * getDensity.
	 */
	@Override
	public void init()
	{
		try
		{
			if(_context != null)
			{
				_view = new LinearLayout(_context);
				if(_view != null)
				{
					_view.setOrientation(LinearLayout.VERTICAL);
					{
						_title = new LFormTitleView(_context);
						if(_title != null)
						{
							_title.setTitleGravity(Gravity.START);
							_title.addButton("up", "上一级");
							_view.addView(_title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						}
					}
					{
						_list = new ListView(_context);
						if(_list != null)
						{
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							layoutParams.setMargins(0, (int)(5 * getDensity()), 0, (int)(5 * getDensity()));
							_list.setLayoutParams(layoutParams);
							_adapter = new LFileChooserFileListAdapter(_context);
							if(_adapter != null)
							{
								_adapter.setSingleSelect(1 == _maxnumber);
								_adapter.setSuffixList(_suffixList);
								_list.setAdapter(_adapter);
							}
							_list.setDivider(null);
							_list.setVerticalScrollBarEnabled(false);
							_list.setPadding((int)(10 * getDensity()), 0, (int)(10 * getDensity()), 0);
							_view.addView(_list);
						}
					}
				}
			}
			// Runs even without a context, registering only the pieces that were built.
			regEvent(true);
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	@Override
	public void OnDestroy()
	{
		regEvent(false);
		super.OnDestroy();
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter parameter = new FormParameter();
			parameter.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			parameter.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			return parameter;
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
		return null;
	}

	@Override
	public View getView()
	{
		return _view;
	}

	/**
	 * Reapplies the single-select flag in case setMaxNumber changed after init, then starts at the
	 * external storage directory.
	 */
	@Override
	public void refresh()
	{
		if(_selected != null)
		{
			_selected.clear();
		}
		if(_adapter != null)
		{
			_adapter.setSingleSelect(1 == _maxnumber);
		}
		updateConfirmtv();
		loadRootPath(Environment.getExternalStorageDirectory().getPath());
	}

	@Override
	public void refreshByTime()
	{

	}

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * Tapping a directory enters it. Tapping a plain file, when a finish listener is set, adds it
	 * and ends the form at once. At the cap a toast is shown and nothing is added.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			if(_adapter != null)
			{
				Object item = (Object)_adapter.getItem(position);
				if(item != null && item instanceof File)
				{
					if(((File)item).isDirectory())
					{
						loadRootPath(((File)item).getAbsolutePath());
					}
					else if(_finishlistener != null)
					{
						if(_selected == null)
						{
							_selected = new ArrayList<String>();
						}
						if(_selected != null)
						{
							if(_maxnumber > 0 && _selected.size() >= _maxnumber)
							{
								if(_context != null)
								{
									Toast.makeText(_context, "已超出最大选择数", Toast.LENGTH_SHORT).show();
								}
								return;
							}
							// Drops an earlier copy of the same path so it is not listed twice.
							// Setting i to 0 makes the next decrement end the loop after one
							// removal.
							for(int i = _selected.size() - 1; i >= 0; i--)
							{
								if(_selected.get(i).equals(((File)item).getAbsolutePath()))
								{
									_selected.remove(i);
									i = 0;
								}
							}
							_selected.add(((File)item).getAbsolutePath());
							// The listener receives the live selection list before the form
							// closes.
							_finishlistener.onLFileChooserFileListFinish(_selected);
							closeForm(false);
						}
					}
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Receives either the checked paths from the confirm button or the list completed by a single
	 * file tap.
	 */
	public interface OnLFileChooserFileListFinishListener
	{
		public void onLFileChooserFileListFinish(List<String> selected);
	}

	@Override
	public void setTitle(String text)
	{
		try
		{
			if(_title != null)
			{
				_title.setTitle(text);
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Only View.VISIBLE shows the up button; GONE and INVISIBLE both hide it.
	 */
	@Override
	public void setUPVisibility(int visibility)
	{
		try
		{
			if(_title != null)
			{
				_title.setButtonVisible("up", visibility == View.VISIBLE);
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Called by the adapter when a row is checked. At the cap the checkbox is unchecked again so
	 * the view matches the unchanged list.
	 */
	@Override
	public void addItem(View view, String path)
	{
		try
		{
			if(_selected == null)
			{
				_selected = new ArrayList<String>();
			}
			if(_selected != null)
			{
				if(_maxnumber > 0 && _selected.size() >= _maxnumber)
				{
					if(view != null && view instanceof LCheckBox)
					{
						((LCheckBox)view).setChecked(false);
					}
					if(_context != null)
					{
						Toast.makeText(_context, "已超出最大选择数", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				_selected.add(path);
			}
			updateConfirmtv();
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Called by the adapter when a row is unchecked. It removes the first matching path and
	 * refreshes the confirm label.
	 */
	@Override
	public void removeItem(View view, String path)
	{
		try
		{
			if(_selected != null)
			{
				_selected.remove(path);
			}
			updateConfirmtv();
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}

	/**
	 * Message -10 moves up one level and returns false while below the top directory. At the top
	 * it closes the form and returns null, as every other message does.
	 */
	@Override
	public Object onLFMsg(int msgid, Object... params)
	{
		try
		{
			if(msgid == -10)
			{
				if(_adapter != null)
				{
					if(!_adapter.getTop())
					{
						goUp();
						return false;
					}
					else
					{
						closeForm(false);
					}
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
		return null;
	}

	@Override
	public void onLFormTitleViewBackClick(View v)
	{
		closeForm(false);
	}

	/**
	 * Any non-empty button name other than up is treated as confirm.
	 */
	@Override
	public void onLFormTitleViewButtonClick(View v, String name)
	{
		try
		{
			if(!TextUtils.isEmpty(name))
			{
				if(name.equals("up"))
				{
					goUp();
				}
				else
				{
					confirm();
				}
			}
		}
		catch(Exception e)
		{

		}
		finally
		{

		}
	}
}
