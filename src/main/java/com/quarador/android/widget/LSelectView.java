/*
 * A read-only input field that shows a grey arrow icon and, when tapped, pops up a list of text
 * choices. The choices live in an insertion-ordered map from display text to an associated object.
 * They come from addItem, from a local LCodeValue/LCodeType join keyed by the code type name, or
 * from a worker thread that runs either a caller-supplied listener or a remote "getCodeValues2"
 * call whose results are stored locally. Worker threads post 1 for success or 0 for failure to a
 * Handler built on this view, and handleMessage then reloads the local data and opens the popup.
 * Changes made through the popup or through setSelected reach the change listener with the old
 * text, the new text and the mapped object.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LCodeType;
import com.quarador.android.database.table.LCodeValue;
import com.quarador.android.widget.charts.LAngleView;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/*
 * 选择视图
 * 默认会提供一个 点击图片 ，点击后列出选择项
 * 
 * 数据可以通过注册事件，通过后台去填充值
 * 例如 ，男，女
 */
public class LSelectView extends LInputView implements View.OnClickListener,
		LInputView.OnLInputViewPopSelectedChangeListener, Handler.Callback
{	
	private Context _context = null;
	private float _density = 1f;
	/**
	 * Maps each choice's display text to its payload. LinkedHashMap keeps insertion order, which
	 * getKeyByIndex and the popup rely on. The map is null until the first addItem or the first
	 * initData query that returns results.
	 */
	private LinkedHashMap<String, Object> _data = null;
	
	/**
	 * Created in init with the constructing thread's looper, so messages posted by the worker
	 * threads are handled on that thread; what 1 means data is ready, 0 means failure.
	 */
	private Handler _handler = null;
	/**
	 * Matched against LCodeType.name to load choices locally, and passed to the remote call when
	 * nothing is stored yet.
	 */
	private String _codeTypeName = null;
	
	/**
	 * Shown as the field text while a background fetch runs; handleMessage always replaces it once
	 * the worker posts its result.
	 */
	private String _tips = "数据获取中，请稍候....";
	private String _tipsError = "数据获取失败";
	
	public LSelectView(Context context)
	{
		super(context);
		_context = context;
		init();
	}
	
	/**
	 * Pass true to install this view as its own click and popup-selection listener, false to
	 * detach both, as OnDestroy does.
	 */
	private void regEvent(boolean b)
	{
		setOnClickListener(b ? this : null);
		setOnLInputViewPopSelectedChangeListener(b ? this : null);
	}
	
	/**
	 * Puts an LAngleView turned to 270 degrees into an off-screen LinearLayout, measures it with
	 * UNSPECIFIED specs so it takes its natural size, lays it out and wraps the drawing-cache
	 * bitmap in a BitmapDrawable. Returns null when there is no context, when no cache bitmap is
	 * produced, or on any exception.
	 */
	private Drawable getIcon(int color, float strokeWidth, int w, int h)
	{
		Drawable d = null;
		try
		{
			if (_context == null)
			{
				return null;
			}
			LinearLayout ll = new LinearLayout(_context);
			LAngleView v = new LAngleView(_context);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
			// Left margin of 2 density units, e.g. 6 px at density 3, which widens the captured
			// bitmap beyond w.
			int indent = (int) (2 * _density);
			param.setMargins(indent, 0, 0, 0);
			v.setLayoutParams(param);
			v.setDegrees(270);
			v.setColor(color);
			v.setStrokeWidth(strokeWidth);
			ll.addView(v);
			ll.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			ll.layout(0, 0, ll.getMeasuredWidth(), ll.getMeasuredHeight());
			ll.buildDrawingCache();
			Bitmap bmp = ll.getDrawingCache();
			if (bmp != null)
			{
				d = (Drawable) new BitmapDrawable(_context.getResources(), bmp);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return d;
	}
	
	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			_handler = new Handler(this);
			setReadOnly(true);
			// The arrow is 8 by 16 density units, e.g. 24 by 48 px at density 3. Read-only mode
			// means the text changes only through selection or setText.
			setEndImage(this.getIcon(Color.rgb(150, 150, 150), 1, (int) (8 * _density), (int) (16 * _density)));
			setEndImageVisibility(0);
			setTextSize(UIManager.getInstance().FontSize16);
			regEvent(true);
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * Fills _data with the LCodeValue rows whose LCodeType has the name _codeTypeName, keyed by
	 * codeValue in result order. Nothing happens when the name is null or the query returns null.
	 * A duplicate codeValue overwrites the earlier payload but keeps the earlier position.
	 */
	private void initData()
	{
		try
		{
			if(_codeTypeName!=null)
			{
				// Copies columns onto an LCodeValue by exact column name and ignores any other
				// column. A row with null arrays maps to null, and such rows are skipped when
				// _data is filled.
				RawRowMapper<LCodeValue> mapper = new RawRowMapper<LCodeValue>() {
		            @Override
		            public LCodeValue mapRow(String[] columnNames,
		            		String[] resultColumns)
		            {	            	
		            	LCodeValue codevalue = null;
		            	if(columnNames!=null&&resultColumns!=null)
		            	{
		            		try
		            		{
		            			codevalue = new LCodeValue();
		            			for (int index = 0; index < columnNames.length; index++)
		            			{
		            				if("id".equals(columnNames[index]))
		            				{
		            					codevalue.setId(resultColumns[index]);
		            				}
		            				else if("codeTypeId".equals(columnNames[index]))
		            				{
		            					codevalue.setCodeTypeId(resultColumns[index]);
		            				}
		            				else if("codeValue".equals(columnNames[index]))
		            				{
		            					codevalue.setCodeValue(resultColumns[index]);
		            				}
		            				else if("orderid".equals(columnNames[index]))
		            				{
		            					codevalue.setOrderid(resultColumns[index]);
		            				}
		            			}
		            		}catch(Exception e){}
		            		finally{}
		            	}
		            	return codevalue;
		            }	            
		        };
		        StringBuilder sb = new StringBuilder();
		        sb.append("SELECT LCodeValue.* FROM LCodeValue");
		        sb.append(" INNER JOIN LCodeType ON LCodeValue.codeTypeId=LCodeType.id");
		        // Doubles single quotes so the name stays inside the SQL string literal, e.g. a'b
		        // becomes a''b.
		        sb.append(" WHERE LCodeType.name='").append(_codeTypeName.replace("'", "''")).append("'");
				GenericRawResults<LCodeValue> ts = LDBHelper.queryRaw(_context, LCodeValue.class,sb.toString(), mapper);
				if(ts!=null)
				{
					if(_data==null)
					{
						_data = new LinkedHashMap<String,Object>();
					}
					if(_data!=null)
					{
						// Cleared before refilling, so a non-null query result replaces any items
						// added earlier, even when it has no rows.
						_data.clear();
						for(LCodeValue r : ts)
						{
							if(r!=null)
							{
								_data.put(r.getCodeValue(), r);
							}
						}
					}
				}
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * w and h are in density units and are scaled here; e.g. w 8 at density 2 gives a 16 px wide
	 * arrow.
	 */
	public void setEndImage(int color, float strokeWidth, int w, int h)
	{
		setEndImage(this.getIcon(color, strokeWidth, (int) (w * _density),
				(int) (h * _density)));
	}

	private OnLSelectViewGetDataBackGroundCallListener _getdataListener = null;
	private OnLSelectViewChangeListener _changeListener = null;
	
	public void setOnLSelectViewChangeListener(OnLSelectViewChangeListener lis)
	{
		_changeListener = lis;
	}
	
	public void setOnLSelectViewGetDataBackGroundCallListener(OnLSelectViewGetDataBackGroundCallListener lis)
	{
		_getdataListener = lis;
	}
	
	public void setCodeTypeName(String name)
	{
		_codeTypeName = name;
	}
	
	/**
	 * Sets the text only if name is an existing key; otherwise the text is unchanged. No listener
	 * is notified, and a null name ends in a swallowed exception.
	 */
	public void setSelectedByText(String name)
	{
		try
		{
			if(_data!=null)
			{
				Set<Map.Entry<String,Object>> enties = _data.entrySet();
				if(enties!=null)
				{
					for(Map.Entry<String,Object> s : enties)
					{
						if(name.equals(s.getKey()))
						{
							setText(name);
							break;
						}
					}
				}
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * Walks the entries in insertion order, counting positions. With keys A, B and C, index 1
	 * returns B. A negative or too large index returns null.
	 */
	private String getKeyByIndex(int index)
	{
		try
		{
			if(_data!=null)
			{
				Set<Map.Entry<String,Object>> enties = _data.entrySet();
				if(enties!=null)
				{
					Iterator<Map.Entry<String, Object>> iterator = enties.iterator();
					int i = 0;
					while(iterator.hasNext())
					{
						Map.Entry<String,Object> e = iterator.next();
						if(i==index)
						{
							return e.getKey();
						}
						i++;
					}
				}
			}
		}catch(Exception e){}
		finally{}
		return null;
	}
	
	/**
	 * Does not notify the change listener; an index out of range leaves the text as it is.
	 */
	public void setSelectedAt(int index)
	{
		try
		{
			String key = this.getKeyByIndex(index);
			if(key!=null)
			{
				setText(key);
			}
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * Reads the text before and after the selection and always notifies the listener, even when an
	 * invalid index left old and new text equal. The payload is the one mapped to the new text.
	 */
	public void setSelected(int index)
	{
		try
		{
			String oldtext = getText().toString();
			this.setSelectedAt(index);
			String newtext = getText().toString();
			Object data = getData();
			if(_changeListener!=null)
			{
				_changeListener.onLSelectViewChange(this, oldtext, newtext,data);
			}
		}catch(Exception e){}
		finally{}
	}
	
	public void setSelected(String text)
	{
		try
		{
			String oldtext = getText().toString();
			this.setSelectedByText(text);
			String newtext = getText().toString();
			Object data = getData();
			if(_changeListener!=null)
			{
				_changeListener.onLSelectViewChange(this, oldtext, newtext,data);
			}
		}catch(Exception e){}
		finally{}
	}
	
	public int getCount()
	{
		if(_data!=null)
		{
			return _data.size();
		}
		return 0;
	}
	
	/**
	 * A text that is already present is ignored, so the first payload and its position are kept.
	 */
	public void addItem(String text, Object data)
	{
		try
		{
			if(_data==null)
			{
				_data = new LinkedHashMap<String, Object>();
			}
			if(_data!=null)
			{
				Set<Map.Entry<String, Object>> enties = _data.entrySet();
				if(enties!=null)
				{
					for(Map.Entry<String, Object> e : enties)
					{
						if(e.getKey().equals(text))
						{
							return;
						}
					}
				}
				_data.put(text, data);
			}
		}catch(Exception e){}
		finally{}
	}
	
	public Object getDataByIndex(int index)
	{
		try
		{
			if(_data!=null)
			{
				String key = this.getKeyByIndex(index);
				if(key!=null)
				{
					return _data.get(key);
				}
			}
		}catch(Exception e){}
		finally{}
		return null;
	}
	
	/**
	 * Returns the payload for the current text, or null for empty text. While the loading tip or
	 * the error text is shown it also returns null, unless that text happens to be a key.
	 */
	public Object getData()
	{
		try
		{
			final String key = getText().toString();
			if(key!=null&&!"".equals(key))
			{
				return getDataByText(key);
			}
		}catch(Exception e){}
		finally{}	
		return null;
	}
	
	public Object getDataByText(String name)
	{
		try
		{
			if(_data!=null)
			{
				return _data.get(name);
			}
		}catch(Exception e){}
		finally{}
		return null;
	}
	
	/**
	 * Empties the choices and dismisses the popup, so the next click queries the local database
	 * again through initData.
	 */
	public void clean()
	{
		if(_data!=null)
		{
			_data.clear();
		}
		super.dismiss();
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
	}
    
	/**
	 * Passes the keys to the superclass popup in the map's iteration order, which is insertion
	 * order for _data. A null or empty map shows nothing.
	 */
	private void showPop(HashMap<String, Object> d)
	{
		try
		{
			if(d!=null&&d.size()>0)
			{
				List<String> keys = new ArrayList<String>();
				Set<Map.Entry<String, Object>> enties = d.entrySet();
				if(enties!=null)
				{
					for(Map.Entry<String, Object> e : enties)
					{
						keys.add(e.getKey());
					}
				}
				super.showPop(keys);
			}	
		}catch(Exception e){}
		finally{}
	}
	
	/**
	 * Listeners are detached before the data is cleared and the superclass is torn down.
	 */
	@Override
	public void OnDestroy()
	{
		regEvent(false);
		clean();
		super.OnDestroy();
	}
	
	public static interface OnLSelectViewChangeListener
	{
		void onLSelectViewChange(View sender, String oldtext, String newtext,
				Object data);
	}
	
	/**
	 * Runs on a worker thread with the view id. Return true once the choices are in _data or in
	 * the local tables, which makes handleMessage open the popup; false or an exception shows the
	 * error text.
	 */
	public static interface OnLSelectViewGetDataBackGroundCallListener
	{
		boolean onLSelectViewGetDataBackGroundCall(int id);
	}
	
	@Override
	public void onClick(View v)
	{
		// The id is captured as a final local so the worker Runnable can pass it on.
		final int myid = getId();
		if(v!=null)
		{
			try
			{
				if(v instanceof LSelectView)
				{
					// Sources are tried in order: existing data, the local database, the data
					// listener, then the remote fetch by code type name. If none applies, the
					// click does nothing.
					if(_data!=null&&_data.size()>0)
					{
						showPop(_data);
					}
					else
					{
						initData();
						if(_data!=null&&_data.size()>0)
						{
							showPop(_data);							
						}
						else if(_getdataListener!=null)
						{
							//后台获取数据
							if(_tips!=null)
							{
								setText(_tips);
							}
							// The finally block always posts a result, so the loading tip is
							// always replaced; an exception in the listener counts as failure.
							new Thread(new Runnable() {			
								@Override
								public void run() {		
									boolean b = false;
									try
									{
										b = _getdataListener.onLSelectViewGetDataBackGroundCall(myid);
									}catch(Exception e){}
									finally
									{
										if(_handler!=null)
										{
											_handler.sendEmptyMessage(b?1:0);
										}
									}
								}
							},"LSelectView_getService").start();
						}
						else if(_codeTypeName!=null&&!"".equals(_codeTypeName))
						{
							//后台获取数据
							if(_tips!=null)
							{
								setText(_tips);
							}
							new Thread(new Runnable() {			
								@Override
								public void run() {		
									int msgType = 0;
									try
									{
										// A null or empty array leaves msgType at 0, so the error
										// text appears.
										leapcodevalue[] values = (leapcodevalue[])(Global.getInstance().call("getCodeValues2", leapcodevalue[].class, _codeTypeName));
										if(values!=null&&values.length>0)
										{
											LDBHelper.createTable(_context, LCodeType.class);
											LDBHelper.createTable(_context, LCodeValue.class);
											// Every stored value links to this fresh type id. The
											// older LCodeType row with the same name is deleted
											// before the new one is created, so the join in
											// initData matches only values linked to the new id.
											String codeTypeId = UUID.randomUUID().toString().replace("-", "");
											if(codeTypeId!=null)
											{
												for(int i=0;i<values.length;i++)
												{
													LCodeValue lcodevalue = new LCodeValue();
													lcodevalue.setId(UUID.randomUUID().toString().replace("-", ""));
													lcodevalue.setCodeTypeId(codeTypeId);
													lcodevalue.setLeapCodeValueId(values[i].getid());
													lcodevalue.setCodeId(values[i].getcodeid());
													lcodevalue.setCodeValue(values[i].getcodevalue());
													lcodevalue.setOrderid(values[i].getorderid());
													LDBHelper.create(_context, LCodeValue.class, lcodevalue);
												}
												LCodeType type = new LCodeType();
												type.setId(codeTypeId);
												type.setName(_codeTypeName);
												DeleteBuilder builder = LDBHelper.getDeleteBuilder(_context, LCodeType.class);
												if(builder!=null)
												{
													builder.where().eq("name", _codeTypeName);
													LDBHelper.delete(_context, LCodeType.class, builder.prepare());
												}
												LDBHelper.create(_context, LCodeType.class, type);
												// Set only after every insert and the type
												// replacement have completed; any exception before
												// this leaves 0.
												msgType = 1;
											}
										}
									}catch(Exception e){}
									finally
									{
										if(_handler!=null)
										{
											_handler.sendEmptyMessage(msgType);
										}
									}
								}
							},"LSelectView_GetDataByCodeTypeName").start();
						}
					}
				}
			}catch(Exception e){}
			finally{}
		}
	}

	/**
	 * Looks up the payload by the newly chosen text and passes it on; does nothing without a
	 * change listener.
	 */
	@Override
	public void onLInputViewPopSelectedChange(View view, String oldText,
			String newText)
	{
		try
		{
			Object data = null;
			if(_changeListener!=null)
			{
				if(_data!=null)
				{
					data = _data.get(newText);
				}
				_changeListener.onLSelectViewChange(this, oldText, newText, data);
			}
		}catch(Exception e){}
		finally{}
	}

	/**
	 * Runs on the handler's looper thread. On 0 it shows the error text, or blank when that text
	 * is empty. On 1 it clears the tip and opens the popup from existing or freshly reloaded data;
	 * if there is still no data, the field stays blank. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if(msg!=null)
		{
			if(msg.what==0)
			{
				if(_tipsError!=null&&!"".equals(_tipsError))
				{
					setText(_tipsError);
				}
				else
				{
					setText("");
				}
			}
			else if(1==msg.what)
			{
				//数据获取成功，直接弹出选择框
				setText("");
				if(_data!=null&&_data.size()>0)
				{
					showPop(_data);
				}
				else
				{
					initData();
					if(_data!=null&&_data.size()>0)
					{
						showPop(_data);
					}
				}
			}
		}
		return false;
	}
}
