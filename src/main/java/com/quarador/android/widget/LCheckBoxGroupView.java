/*
 * Builds a horizontal row of LCheckBox children, each keyed by a view id and carrying a text and a
 * data object, and passes their check changes on to one group listener. The icon, size and
 * allow-cancel settings are only stored, then copied onto each box inside addItem, so they must be
 * set before items are added to take effect. Lookups go either by id through findViewById or by
 * text through a scan of the direct children; children that are not LCheckBox are skipped.
 * Single-check mode is enforced inside the child callback. OnDestroy detaches the children and
 * drops the context, after which addItem does nothing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

public class LCheckBoxGroupView extends LTitleViewGroup implements LCheckBox.OnLCheckBoxCheckedChangeListener
{
	/**
	 * Needed to construct new boxes in addItem; once OnDestroy clears it, addItem returns without
	 * adding anything.
	 */
	private Context _context						= null;
	private boolean _singleCheck 					= false;
	private boolean _cancle 						= true;
	private int _szie								= 24;
	/**
	 * Taken from FrameworkManager in init and used to scale item margins; at density 2.0 the top
	 * margin of 4 becomes 8 px.
	 */
	private float _density							= 1.0f;
	private int _checkedResource					= 0;
	private int _uncheckResource					= 0;
	private OnLCheckBoxGroupViewCheckedChangeListener _checkchangeListener = null;
	
	public interface OnLCheckBoxGroupViewCheckedChangeListener
	{
		void onLCheckBoxGroupViewCheckedChange(View sender, int id, boolean isChecked, Object data);
	}
	
	public LCheckBoxGroupView(Context context)
	{
		super(context);
		_context = context;
		init();
	}
	
	private void init()
	{
		_density = FrameworkManager.getInstance().getDensity();
		setOrientation(HORIZONTAL);
	}
	
	public void setOnLCheckBoxGroupViewCheckedChangeListener(OnLCheckBoxGroupViewCheckedChangeListener listener)
	{
		_checkchangeListener = listener; 
	}
	
	/**
	 * Applies only to boxes that already exist; the flag is not stored, so boxes added later do
	 * not receive it.
	 */
	public void setReadOnly(boolean readOnly)
	{
		View view = null;
		try
		{
			for (int i = 0; i < getChildCount(); i++) 
			{
				view = getChildAt(i);
				if(view == null) continue;
				if(view instanceof LCheckBox)
				{
					((LCheckBox)view).setReadOnly(readOnly);
				}
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
			view = null;
		}
	}
	
	/**
	 * Stored only; the value is passed to each box created by later addItem calls, and existing
	 * boxes keep their old size.
	 */
	public void setIconSize(int size)
	{
		_szie = size;
	}
	
	public void setSingleCheck(boolean singleCheck)
	{
		_singleCheck = singleCheck;
	}
	
	public void setIcon(int checkedResId,int uncheckResId)
	{
		_checkedResource	 	= checkedResId;
		_uncheckResource 	= uncheckResId;
	}
	
	public void addItem(int id,String text,Object data)
	{
		View view 						= null;
		LCheckBox checkBox 				= null;
		LinearLayout.LayoutParams params= null;
		try
		{
			// Null or empty text is ignored, and an id that findViewById already resolves is
			// ignored too, so a repeated id keeps the first item's text and data.
			if(text == null || "".equals(text))return;
			if(_context == null)return;
			view = findViewById(id);
			if(view == null)
			{
				checkBox = new LCheckBox(_context);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins((int)(2 * _density),(int)(4 * _density), 0, (int)(2 * _density));
				checkBox.setLayoutParams(params);
				// Both resources must be nonzero; if either is 0, the box keeps whatever icons
				// LCheckBox uses by default.
				if(_checkedResource != 0 && _uncheckResource != 0)
				{
					checkBox.setIcon(_checkedResource, _uncheckResource);
				}
				checkBox.setId(id);
				checkBox.setText(text);
				checkBox.setData(data);
				checkBox.setIconSize(_szie);
				checkBox.setCancle(_cancle);
				// The group registers itself on every box, so all child changes pass through
				// onLCheckBoxCheckedChange.
				checkBox.setOnLCheckBoxCheckedChangeListener(this);
				addView(checkBox);
			}
			else
			{
				return;
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
			view = null; checkBox = null;params = null;
		}	
	}
	
	public Object getDataById(int id)
	{
		View view = null;
		Object data = null;
		try
		{
			view = findViewById(id);
			if(view != null)
			{
				if(!(view instanceof LCheckBox))return null;
				data = ((LCheckBox)view).getData();
			}
		}
		catch (Exception e) 
		{
		}
		finally{ view = null; }
		return data;
	}
	
	/**
	 * Collects data in child order and returns null rather than an empty list when nothing is
	 * checked or an exception occurs.
	 */
	public java.util.List<Object> getCheckedData()
	{
		java.util.List<Object> list = null;
		View view = null;
		try 
		{
			for (int i = 0; i < getChildCount(); i++) 
			{
				view = getChildAt(i);
				if(view == null) continue;
				if(!(view instanceof LCheckBox))continue;
				if(((LCheckBox)view).getChecked())
				{
					if(list == null)
					{
						list = new java.util.ArrayList<Object>();
					}
					if(list == null)continue;
					list.add(((LCheckBox)view).getData());
				}
			}
		}
		catch (Exception e) 
		{
			return null;
		}
		finally{ view = null;}
		return list;
	}
	
	/**
	 * Only boxes whose state differs are touched, so boxes already in the requested state are left
	 * alone.
	 */
	public void setChecked(boolean checked)
	{
		View child = null;
		try
		{
			for (int i = 0; i < getChildCount(); i++) 
			{
				child = getChildAt(i);
				if(child == null)continue;
				if(!(child instanceof LCheckBox))continue;
				if(((LCheckBox)child).getChecked() != checked)
				{
					((LCheckBox)child).setChecked(checked);
				}
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
			child = null;
		}	
	}
	
	public void setCheckedById(int id,boolean checked)
	{
		View view = null;
		try
		{
			view = findViewById(id);
			if(view == null)return;
			if(!(view instanceof LCheckBox))return;
			if(((LCheckBox)view).getChecked() != checked)
			{
				((LCheckBox)view).setChecked(checked);
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
			view = null;
		}
	}
	
	/**
	 * Stops at the first child whose text equals the argument, so later boxes with the same text
	 * are never changed.
	 */
	public void setCheckedByText(String text, boolean checked)
	{
		View child = null;
		try
		{
			for (int i = 0; i < getChildCount(); i++) 
			{
				child = getChildAt(i);
				if(child == null)continue;
				if(!(child instanceof LCheckBox))continue;
				if(((LCheckBox)child).getText().equals(text))
				{
					if(((LCheckBox)child).getChecked() != checked)
					{
						((LCheckBox)child).setChecked(checked);
					}
					break;
				}
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
			child = null;
		}	
	}
	
	/**
	 * Returns false both when the id is unknown or not an LCheckBox and when the box is unchecked.
	 */
	public boolean getCheckedById(int id)
	{
		boolean checked = false;
		View child = null;
		try
		{
			child = findViewById(id);
			if(child == null)return checked;
			if(!(child instanceof LCheckBox))return checked;
			checked = ((LCheckBox)child).getChecked();
		}
		catch (Exception e) 
		{
		}
		finally
		{
			child = null;
		}
		return checked;
	}
	
	/**
	 * Returns false both for no matching text and for an unchecked match, so callers cannot tell
	 * the two apart.
	 */
	public boolean getCheckedByText(String text)
	{
		View child = null;
		try
		{
			for (int i = 0; i < getChildCount(); i++) 
			{
				child = getChildAt(i);
				if(child == null)continue;
				if(!(child instanceof LCheckBox))continue;
				if(((LCheckBox)child).getText().equals(text))
				{
					return ((LCheckBox)child).getChecked();
				}
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
			child = null;
		}
		return false;
	}
	
	public void setAllowCancle(boolean allow)
	{
		_cancle = allow;
	}
	
	
	/**
	 * Child listeners are cleared before super.OnDestroy so the boxes can no longer call back into
	 * this group.
	 */
	@Override
	public void OnDestroy()
	{
		View view = null;
		
		for (int i = 0; i < getChildCount(); i++) 
		{
			view = getChildAt(i);
			if(view == null)continue;
			if(!(view instanceof LCheckBox))continue;
			((LCheckBox)view).setOnLCheckBoxCheckedChangeListener(null);
		}
		_checkchangeListener = null;
		_context = null;		
		view = null;
		
		super.OnDestroy();
	}

	@Override
	public void onLCheckBoxCheckedChange(View sender, boolean isChecked, Object data) 
	{
		try
		{
			if(sender == null)return;
			// Single-check mode: when a box turns on, every box is cleared and the sender is
			// checked again. setChecked does not notify, so the group listener gets only the
			// sender's event.
			if(_singleCheck && isChecked)
			{
				// The sender's state is read back before clearing; with A checked and B then
				// checked, all boxes are cleared, B alone is checked again, and the listener
				// receives B's id with true.
				if(getCheckedById(sender.getId()))
				{
					setChecked(false);
					setCheckedById(sender.getId(), true);
				}
			}
			if(_checkchangeListener != null)
			{
				_checkchangeListener.onLCheckBoxGroupViewCheckedChange(LCheckBoxGroupView.this, sender.getId(), isChecked, data);
			}
		}
		catch (Exception e)
		{
		}
		finally{}
	}

}
