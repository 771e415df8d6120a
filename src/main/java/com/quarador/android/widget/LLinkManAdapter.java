/*
 * Backs a sortable, checkable contact list. Contacts are collected with addData and ordered with
 * sort. They are then handed row by row to the LSortListAdapter superclass through the
 * getDataCount and getItem* overrides, and getView renders each one as an LLinkManItem. Row
 * avatars come from a per-user icon row in the local database, cropped to an ellipse, with the
 * icon from setManIcon as the fallback. The icon and post-name flags are read on every render,
 * while selection mode and phone display are fixed into each row item when it is created.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LLinkManAdapter extends LSortListAdapter {

	private Context _context = null;
	/**
	 * Insertion order is kept until sort is called; addData keeps ids unique.
	 */
	private List<LLinkManData> _datas = null;
	
	/**
	 * Holds the inverse of the setSingleCheck argument and is passed to each new row item's
	 * constructor.
	 */
	private boolean _multiSelection = true;
	
	private boolean _showphone = false;
	private boolean _showpostname = false;
	private boolean _showicon = true;
	
	/**
	 * Default avatar, used when a contact has no decodable stored icon; every newly created row
	 * item also receives it.
	 */
	private Bitmap _manicon = null;
	
	public LLinkManAdapter(Context context) {
		super(context);
		_context = context;
		
		_datas = new ArrayList<LLinkManData>();
	}
	
	/**
	 * Returns the first addressHeadIconTable row whose userid column matches, or null for an empty
	 * id, a missing query builder, no match or any exception.
	 */
	private addressHeadIconTable getHeadIconByUserId(String userid) {
		
		try {
			
			if (userid != null && !"".equals(userid)) {
			
				QueryBuilder<addressHeadIconTable,Integer> qb = LDBHelper.getQueryBuilder(_context, addressHeadIconTable.class);
				
				if (qb != null) {
					
					qb.where().eq("userid", userid);
					
					return LDBHelper.queryForFirst(_context, addressHeadIconTable.class, qb.prepare());
				}
			}
			
		} catch (Exception e) {
			
		} finally {
			
		}
		
		return null;
	}
	
	
	/**
	 * Draws an opaque oval on a transparent canvas of the same size, then paints the source with
	 * SRC_IN so only pixels inside the oval survive. A 100x100 input gives a circle and a 100x60
	 * input a flat ellipse, both with transparent corners.
	 */
	private Bitmap getOvalBitmap(Bitmap bitmap){
		
		if (bitmap != null) {
			
			try {
				
				Rect rect = new Rect(0, 0,
						bitmap.getWidth(),
						bitmap.getHeight());
				
				Bitmap target = Bitmap.createBitmap(
						bitmap.getWidth(),
						bitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
				
				if (target != null) {
				
					RectF rectf = new RectF(rect);
					
					Canvas canvas = new Canvas(target);
					canvas.drawARGB(0, 0, 0, 0);
					
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					canvas.drawOval(rectf, paint);
					
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);
					
					return target;
				}
				
			} catch (Exception e) {
				
			} finally {
				
			}
		}
		
		return null;
	}
	
	
	/**
	 * Decodes the stored icon bytes and returns them oval-cropped; an empty id, no stored row or
	 * bytes, or undecodable bytes yield the default _manicon instead.
	 */
	private Bitmap getIcon(String userid) {
		
		try {
			
			if (TextUtils.isEmpty(userid) == false) {
				
				addressHeadIconTable table = getHeadIconByUserId(userid);
				
				if (table != null && table.getIcon() != null) {
					
					Bitmap bitmap = BitmapFactory.decodeByteArray(table.getIcon(), 0, table.getIcon().length);
					
					if (bitmap != null) {
						return getOvalBitmap(bitmap);
					}
				}
			}
			
		} catch (Exception e) {
			
		} finally {
			
		}
		
		return _manicon;
	}
	
	
	
	public void setManIcon(Bitmap icon) {
		_manicon = icon;
	}
	
	
	/**
	 * Unchecks the first entry with a matching address id, invalidates the list and returns that
	 * entry; the entry stays in _datas. Returns null for an empty id or no match.
	 */
	public LLinkManData removeSel(String addressid) {
		
		try {
			
			if (TextUtils.isEmpty(addressid) == false && _datas != null) {
				
				for (int i = 0; i < _datas.size(); i++) {
					
					if (addressid.equals(_datas.get(i).getAddressid())) {
						
						setCheckedById(addressid, false);
						notifyDataSetInvalidated();
						
						
						return _datas.get(i);
					}
					
				}
				
			}
			
		} catch (Exception e) {
			
		} finally {
			
		}
		
		return null;
	}
	
	public void removeAll() {
		if (_datas != null) {
			_datas.clear();
		}
	}
	
	public void sort() {
		
		try {
			
			Collections.sort(_datas, new LLinkManSortComparator());
			
		} catch (Exception e) {
			
		} finally {
			
		}
		
	}
	
	
	/**
	 * Skips entries with an empty id or name, and any id already present, so repeated loads do not
	 * duplicate rows.
	 */
	public synchronized void addData(String id, String userid, String addressid, String name, String mobile, String tel, String shorttel) {
		
		try {
			
			if (_datas != null && TextUtils.isEmpty(id) == false && TextUtils.isEmpty(name) == false) {
				
				for (int i = 0; i < _datas.size(); i++) {
					
					if (id.equals(_datas.get(i).getId())) {
						return;
					}
					
				}
				
				LLinkManData data = new LLinkManData();
				data.setId(id);
				data.setUserid(userid);
				data.setAddressid(addressid);
				data.setName(name);
				data.setMobile(mobile);
				data.setTel(tel);
				data.setShorttel(shorttel);
				
				_datas.add(data);
			}
			
		} catch (Exception e) {
			
		} finally {
			
		}
		
		
		
	}
	
	public void setShowPhone(boolean show) {
		_showphone = show;
	}
	
	public void setShowPostName(boolean show) {
		_showpostname = show;
	}
	
	public void setLoadIcon(boolean show) {
		_showicon = show;
	}
	
	@Override
	public void setSingleCheck(boolean singleCheck) {
		// Single-check mode also turns phone display on and multi-check turns it off, overriding
		// an earlier setShowPhone; call setShowPhone afterwards to change that.
		_multiSelection = !singleCheck;
		_showphone = singleCheck;
		super.setSingleCheck(singleCheck);
	}
	
	
	/**
	 * 重载----》创建行的开始
	 * */

	@Override
	public int getDataCount() {
		if (_datas != null) {
			return _datas.size();
		}
		return 0;
	}

	@Override
	public Object getItemData(int index) {
		if (_datas != null && index < _datas.size()) {
			return _datas.get(index);
		}
		return null;
	}

	@Override
	public String getItemDataId(int index) {
		
		if (_datas != null && index < _datas.size()) {
			// Rows are identified to the superclass by address id, the key removeSel also uses,
			// not by the id addData de-duplicates on.
			return _datas.get(index).getAddressid();
		}
		
		return null;
	}

	@Override
	public String getItemDataText(int index) {
		
		if (_datas != null && index < _datas.size()) {
			return _datas.get(index).getName();
		}
		
		return null;
	}

	@Override
	public String getSortString(int index) {
		
		if (_datas != null && index < _datas.size()) {
			// The contact name is the key the superclass sorts and indexes by.
			return _datas.get(index).getName();
		}
		
		return null;
	}

	@Override
	public View getView(int po, View v, ViewGroup parent, Object data, boolean isChecked) {
		
		try {
			
			if (data == null) return null;
			
			if (data instanceof LLinkManData == false) return null;
			
			LLinkManData linkman = (LLinkManData)data;
			
			if (linkman == null) return null;
			
			if (v == null) {
				
				// Selection mode and phone display are baked in here, so a recycled view keeps the
				// values it was created with.
				v = new LLinkManItem(_context, _multiSelection, _showphone);
				
				if (v instanceof LLinkManItem) {
					((LLinkManItem)v).setManIcon(_manicon);
				}
			}
			
			if (v == null) {
				return null;
			}
			
			if ((v instanceof LLinkManItem)) {
				
				if (_showicon) {
					((LLinkManItem)v).setIcon(getIcon(linkman.getUserid()));
				}
				
				// With post names on and a post present, the label reads like "Name (Post)";
				// otherwise it is just the name.
				if (_showpostname && TextUtils.isEmpty(linkman.getPostname()) == false) {
					((LLinkManItem)v).setName(linkman.getName() + " (" + linkman.getPostname() + ")");
				} else {
					((LLinkManItem)v).setName(linkman.getName());			
				}
				((LLinkManItem)v).setPhone(linkman.getMobile(), linkman.getTel(), linkman.getShorttel());
				((LLinkManItem)v).setChecked(isChecked);
			}
			
			return v;
			
		} catch (Exception e) {
		} finally {
			
		}
		
		
		return null;
	}
	/**
	 * 重载----》创建行的结束
	 * */

		
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
