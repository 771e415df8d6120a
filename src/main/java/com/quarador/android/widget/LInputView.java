/*
 * Editable LLableView with a ListPopupWindow of suggestions taken from its own input history.
 * While focused, onTextChanged queries MarkCache for longer entries that start with the text and
 * shows them through showPop. Picking one sets the text in select, and _selecting keeps that
 * setText from reopening the popup. Losing focus closes the popup and saves the text through
 * saveCache. isCacheEnable gates both saving and suggesting.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.MarkCache;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 输入框:可编辑的LLableView(标题、尾部按钮、边框),带弹出选择列表和输入缓存。
 * 输入缓存:失去焦点时把输入的文本记入MarkCache(type 1, caches为文本, creattime为最近一次输入的时间,
 * 由FrameworkManager.cleanLInputViewCache清理),输入时弹出以已输入文本开头的缓存(最近的在前);
 * 密码输入不缓存。
 */
public class LInputView extends LLableView
{
	public interface OnLInputViewButtonClickListener
	{
		public void onLInputViewButtonClick(View view);
	}

	public interface OnLInputViewPopSelectedChangeListener
	{
		public void onLInputViewPopSelectedChange(View view, String oldText, String newText);
	}

	private ListPopupWindow _pop = null;
	private boolean _cacheenable = true;
	// 选择弹出项时改写文本,不再弹出缓存
	private boolean _selecting = false;
	private OnLInputViewPopSelectedChangeListener _poplistener = null;
	private float _poptextsize = 0;
	private int _poptextcolor = 0;
	private int _popminwidth = 0;

	public LInputView(Context context)
	{
		super(context);
		// Focusable in touch mode, so a tap gives focus, and focus is what drives the popup and
		// the cache.
		setFocusableInTouchMode(true);
	}

	@Override
	protected boolean getDefaultEditable()
	{
		// Editable text plus arrow-key movement make this TextView act as an edit field.
		return true;
	}

	@Override
	protected MovementMethod getDefaultMovementMethod()
	{
		return ArrowKeyMovementMethod.getInstance();
	}

	@Override
	public void setText(CharSequence text, BufferType type)
	{
		// Every text is stored as EDITABLE, which lets select cast getText to Spannable.
		super.setText(text, BufferType.EDITABLE);
	}

	public void setReadOnly(boolean read)
	{
		// A read-only field cannot take focus, so it never shows suggestions or saves to the
		// cache.
		setCursorVisible(!read);
		setFocusable(!read);
		setFocusableInTouchMode(!read);
	}

	public void setCacheEnable(boolean enable)
	{
		_cacheenable = enable;
	}

	public void setPopTextSize(float size)
	{
		_poptextsize = size;
	}

	public void setPopTextColor(int color)
	{
		_poptextcolor = color;
	}

	public void setPopWinMinWidth(int width)
	{
		_popminwidth = width;
	}

	public void setOnLInputViewPopSelectedChangeListener(OnLInputViewPopSelectedChangeListener listener)
	{
		_poplistener = listener;
	}

	public void setOnLInputViewButtonClickListener(final OnLInputViewButtonClickListener listener)
	{
		setOnLLableViewButtonClickListener(null == listener ? null : new OnLLableViewButtonClickListener()
		{
			@Override
			public void onLLableViewButtonClick(View v)
			{
				listener.onLInputViewButtonClick(v);
			}
		});
	}

	/**
	 * 在输入框下方弹出选择列表,选中项成为文本并通知OnLInputViewPopSelectedChangeListener;空列表关闭弹出框
	 */
	protected void showPop(List<String> list)
	{
		try
		{
			// Without a window token the view is not attached to a window; the popup is closed
			// instead of shown.
			if (null == list || 0 >= list.size() || null == getWindowToken())
			{
				dismiss();
				return;
			}
			// The popup is built once and anchored here; later calls only swap the adapter.
			if (null == _pop)
			{
				_pop = new ListPopupWindow(getContext());
				_pop.setAnchorView(this);
				_pop.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						select(String.valueOf(parent.getItemAtPosition(position)));
					}
				});
			}
			_pop.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					TextView view = (TextView)super.getView(position, convertView, parent);
					// 0 means unset for both size and colour, leaving the list item's defaults.
					if (0 < _poptextsize)
					{
						view.setTextSize(_poptextsize);
					}
					if (0 != _poptextcolor)
					{
						view.setTextColor(_poptextcolor);
					}
					return view;
				}
			});
			// At least as wide as the field, and wider when a larger minimum was set.
			_pop.setWidth(Math.max(_popminwidth, getWidth()));
			_pop.show();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	public void dismiss()
	{
		if (null != _pop && _pop.isShowing())
		{
			_pop.dismiss();
		}
	}

	private void select(String text)
	{
		try
		{
			String oldtext = getText().toString();
			// _selecting is raised around setText so onTextChanged skips the cache query. The
			// finally also resets it if setText throws.
			_selecting = true;
			setText(text);
			_selecting = false;
			// Puts the cursor at the end of the chosen text.
			Selection.setSelection((Spannable) getText(), getText().length());
			dismiss();
			if (null != _poplistener)
			{
				_poplistener.onLInputViewPopSelectedChange(this, oldtext, text);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			_selecting = false;
		}
	}

	private boolean isCacheEnable()
	{
		// Keeps only the class and variation bits, so flags do not affect the comparison. For
		// example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS
		// still counts as a password.
		int variation = getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
		return _cacheenable && (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) != variation
				&& (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) != variation
				&& (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) != variation
				&& (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD) != variation;
	}

	/**
	 * 记入输入缓存:同一文本只有一条,再次输入时更新时间
	 */
	private void saveCache(String text)
	{
		try
		{
			if (isCacheEnable() && !TextUtils.isEmpty(text))
			{
				// The table is created here. getCache does not create it, and returns an empty
				// list if its query fails.
				LDBHelper.createTable(getContext(), MarkCache.class);
				QueryBuilder<MarkCache, Integer> builder = LDBHelper.getQueryBuilder(getContext(), MarkCache.class);
				if (null != builder)
				{
					// SelectArg binds the text as an argument instead of placing it in the SQL, so
					// quotes in the input match literally.
					builder.where().eq("type", 1).and().eq("caches", new SelectArg(text));
					MarkCache cache = LDBHelper.queryForFirst(getContext(), MarkCache.class, builder.prepare());
					if (null == cache)
					{
						cache = new MarkCache();
						cache.setType(1);
						cache.setCaches(text);
					}
					// Refreshing the time on an existing entry moves it to the front of the
					// suggestions.
					cache.setCreattime(new Date());
					LDBHelper.createOrUpdate(getContext(), MarkCache.class, cache);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * 以text开头(不等于text)的缓存文本,最近输入的在前
	 */
	private List<String> getCache(String text)
	{
		List<String> list = new ArrayList<String>();
		try
		{
			if (isCacheEnable() && !TextUtils.isEmpty(text))
			{
				QueryBuilder<MarkCache, Integer> builder = LDBHelper.getQueryBuilder(getContext(), MarkCache.class);
				if (null != builder)
				{
					builder.where().eq("type", 1);
					// Newest first. Every type 1 entry is loaded, and the prefix test is done in
					// Java.
					builder.orderBy("creattime", false);
					List<MarkCache> caches = LDBHelper.query(getContext(), MarkCache.class, builder.prepare());
					for (int i = 0; null != caches && i < caches.size(); i++)
					{
						String value = caches.get(i).getCaches();
						// An exact match is excluded, so typing "abc" suggests "abcd" but not
						// "abc".
						if (null != value && value.startsWith(text) && !value.equals(text))
						{
							list.add(value);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return list;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造过程中(字段尚未初始化)不会获得焦点
		if (isFocused() && !_selecting && null != text)
		{
			// Empty text gives an empty list, which closes the popup.
			showPop(getCache(text.toString()));
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (!focused)
		{
			// The text is saved on every focus loss; saveCache skips empty text and password
			// inputs.
			dismiss();
			saveCache(getText().toString());
		}
	}

	@Override
	public void OnDestroy()
	{
		dismiss();
		// Dropping the popup makes a later showPop build a new one.
		_pop = null;
		_poplistener = null;
		super.OnDestroy();
	}
}
