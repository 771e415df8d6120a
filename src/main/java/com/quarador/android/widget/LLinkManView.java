/*
 * Vertical layout: a horizontal strip of picked-person chips above an LSortListView fed by
 * LLinkManAdapter. refresh chooses between loading from the local tables and rebuilding them
 * through LLinkManUpdateForm. load queries on a FrameworkManager task and posts the rows to
 * handleMessage, which fills the adapter only if the message matches the current switch state.
 * Each tap in onLSortListViewItemClick is recorded as a use, then either opens the call sheet or
 * adds or removes a chip, keeping chips and list marks in step. Name and userid filters and the
 * channel flags decide who is loaded.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressOftenUseTable;
import com.quarador.android.database.table.addressTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Person picker over the cached address book: all people of the current user in one A-Z list
 * (LSortListView with LLinkManAdapter, searchable by name or short pinyin), or with the "常"
 * switch the often used ones (seeded from WfGetFrequentContactUsers when none are stored). Show
 * type 0: a tap opens the call sheet (LLinkManCallForm); show type 1: taps pick people, shown as
 * chips above the list (a tap on a chip drops it). An empty book is first rebuilt through
 * LLinkManUpdateForm. Loading runs on background tasks; results reach the list via the handler
 * (what 0: all people, 1: often used).
 */
public class LLinkManView extends LWatermarkLayout implements Handler.Callback,
		LSortListView.ILSortListViewListener,
		LSortListSwitchIcon.ILSortListSwitchIconListener {

	/**
	 * isAdd is the new state of the person; callType 0 is the in-app message, 1 a call and 2 an
	 * SMS to phones.
	 */
	public interface ILLinkManViewListener {
		void onLLinkManViewSelectChanged(View v, boolean isAdd, LLinkManData data);

		void onLLinkManViewCall(View v, int callType, String phones, LLinkManData data);
	}

	private HorizontalScrollView _hsview = null;
	private LBorderLinearLayout _selectedbody = null;
	private LSortListView _listview = null;
	private LLinkManAdapter _adapter = null;
	private LLinkManCallForm _form = null;
	private LLinkManUpdateForm _updateform = null;
	/**
	 * Bound to the thread that builds the view; background loads post their results through it.
	 */
	private Handler _handler = null;
	private ILLinkManViewListener _listener = null;
	private float _density = 1;
	/**
	 * Level passed to FrameworkManager.showForm for the update and call forms.
	 */
	private int _formlevel = 0;
	private int _showtype = 0;//0-点击呼叫，1-选择人员
	private boolean _singlecheck = false;
	private boolean _often = false;//是否显示常用联系人
	private boolean _msgEnable = true;
	private boolean _smsEnable = true;
	private boolean _telEnable = true;
	private Bitmap _defaulticon = null;
	/**
	 * Cap on often-used people: the query limit and the count asked of the server.
	 */
	private long _ofenmaxnum = 20;
	/**
	 * Filters apply on the next load, not to rows already shown.
	 */
	private List<String> _useridFilter = new ArrayList<String>();
	private List<String> _nameFilter = new ArrayList<String>();

	public LLinkManView(Context context) {
		super(context);
		// Created before init so it exists before any load can post to it.
		_handler = new Handler(this);
		init();
		try {
			// Created up front so the count in refresh and the queries in load find the tables.
			LDBHelper.createTable(getContext(), addressTable.class);
			LDBHelper.createTable(getContext(), addressHeadIconTable.class);
			LDBHelper.createTable(getContext(), addressOftenUseTable.class);
		} catch (Exception e) {
		} finally {
		}
	}

	private void init() {
		try {
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.WHITE);
			_density = FrameworkManager.getInstance().getDensity();
			_hsview = new HorizontalScrollView(getContext());
			_hsview.setHorizontalScrollBarEnabled(false);
			_hsview.setFillViewport(true);
			addView(_hsview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			_selectedbody = new LBorderLinearLayout(getContext());
			_selectedbody.setOrientation(LinearLayout.HORIZONTAL);
			_selectedbody.setBorderVisibility(false, false, false, true);
			_selectedbody.setBorderColor(Color.parseColor("#EBEBEB"));
			_selectedbody.setVisibility(View.GONE);
			// 2dp padding around the chips.
			int p = (int) (2 * _density);
			_selectedbody.setPadding(p, p, p, p);
			_hsview.addView(_selectedbody, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			_adapter = new LLinkManAdapter(getContext());
			_listview = new LSortListView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lp.weight = 1;
			addView(_listview, lp);
			_listview.setSwitchButtonVisibility(View.VISIBLE);
			_listview.setSwitchIconListener(this);
			_listview.setListener(this);
			applyMode();
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Call mode and single picking show phone numbers and no check marks (LLinkManAdapter ties
	 * both to single check). The adapter is set again so rows are rebuilt with the new look.
	 */
	private void applyMode() {
		if (_listview != null && _adapter != null) {
			// Call mode (type 0) forces single check whatever _singlecheck says.
			_listview.setSingleChecked(0 == _showtype || _singlecheck);
			_listview.setAdapter(_adapter);
		}
	}

	public void setListener(ILLinkManViewListener listener) {
		_listener = listener;
	}

	public void setFormLevel(int level) {
		_formlevel = level;
	}

	public void setShowType(int type) {
		_showtype = type;
		applyMode();
	}

	public void setSingleChecked(boolean single) {
		_singlecheck = single;
		applyMode();
	}

	public void setMaxChecked(int max) {
		if (_listview != null) {
			_listview.setMaxChecked(max);
		}
	}

	public void setMsgCallEnable(boolean enabled) {
		_msgEnable = enabled;
	}

	public void setSmsCallEnable(boolean enabled) {
		_smsEnable = enabled;
	}

	public void setTelCallEnable(boolean enabled) {
		_telEnable = enabled;
	}

	public void setLoadIcon(boolean load) {
		if (_adapter != null) {
			_adapter.setLoadIcon(load);
		}
	}

	/**
	 * The default head icon for people without a stored one; bytes that do not decode are
	 * ignored.
	 */
	public void setManIcon(byte[] icon) {
		try {
			if (icon != null && icon.length > 0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(icon, 0, icon.length);
				if (bmp != null) {
					_defaulticon = bmp;
					// Kept for chips created later, as well as passed to the list rows.
					_adapter.setManIcon(bmp);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void cleanFilter() {
		_useridFilter.clear();
		_nameFilter.clear();
	}

	public void addFilterByUserid(String userid) {
		// Empty values and duplicates are ignored.
		if (!TextUtils.isEmpty(userid) && !_useridFilter.contains(userid)) {
			_useridFilter.add(userid);
		}
	}

	public void addFilterByName(String name) {
		if (!TextUtils.isEmpty(name) && !_nameFilter.contains(name)) {
			_nameFilter.add(name);
		}
	}

	/**
	 * A list that already has people is kept; an empty one is loaded from the cache, or the book
	 * is rebuilt first when the cache has nobody for the current user.
	 */
	public void refresh() {
		try {
			// A list that already has rows returns at once. Filters added later take effect only
			// when load runs again, through the switch or reload.
			if (_adapter != null && _adapter.getDataCount() > 0) {
				return;
			}
			if (hasOnes()) {
				load();
			} else {
				reload();
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Rebuilds the address book from the server (LLinkManUpdateForm), then loads the list again.
	 */
	public void reload() {
		try {
			if (_updateform == null) {
				// The update form is built once and reused. Its finish callback reloads the list
				// whatever the result.
				_updateform = new LLinkManUpdateForm(getContext());
				_updateform.setListener(new LLinkManUpdateForm.ILLinkManUpdateFormListener() {
					@Override
					public void onLLinkManUpdateFormFinish(int result) {
						load();
					}
				});
			}
			FrameworkManager.getInstance().showForm(getContext(), _updateform, _formlevel);
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * The picked people in the order they were picked, or null when none are.
	 */
	public List<LLinkManData> getSelected() {
		// Returns null, not an empty list, when there are no chips.
		if (_selectedbody == null || _selectedbody.getChildCount() <= 0) {
			return null;
		}
		List<LLinkManData> datas = new ArrayList<LLinkManData>();
		for (int i = 0; i < _selectedbody.getChildCount(); i++) {
			if (_selectedbody.getChildAt(i) instanceof LLinkManSelItem) {
				// Chip order is pick order because addSelItem appends at the end.
				datas.add(((LLinkManSelItem) _selectedbody.getChildAt(i)).getData());
			}
		}
		return datas;
	}

	public void cleanSelected() {
		try {
			if (_selectedbody != null) {
				for (int i = 0; i < _selectedbody.getChildCount(); i++) {
					if (_selectedbody.getChildAt(i) instanceof LLinkManSelItem) {
						((LLinkManSelItem) _selectedbody.getChildAt(i)).OnDestroy();
					}
				}
				// Chips are destroyed and removed, the strip is hidden and every list mark is
				// cleared; no listener is told.
				_selectedbody.removeAllViews();
				_selectedbody.setVisibility(View.GONE);
			}
			if (_adapter != null) {
				_adapter.setCheckedAll(false);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	private LLinkManSelItem getSelItem(String addressid) {
		for (int i = 0; _selectedbody != null && i < _selectedbody.getChildCount(); i++) {
			View v = _selectedbody.getChildAt(i);
			// Chips are keyed by addressid, and a null addressid never matches.
			if (v instanceof LLinkManSelItem && addressid != null && addressid.equals(((LLinkManSelItem) v).getAddressid())) {
				return (LLinkManSelItem) v;
			}
		}
		return null;
	}

	private void addSelItem(LLinkManData data) {
		// A person already shown as a chip is not added again.
		if (_selectedbody == null || data == null || getSelItem(data.getAddressid()) != null) {
			return;
		}
		LLinkManSelItem item = new LLinkManSelItem(getContext());
		// Chips are 48dp wide.
		item.setLayoutParams(new LinearLayout.LayoutParams((int) (_density * 48), LayoutParams.WRAP_CONTENT));
		item.setDefaultHeadIcon(_defaulticon);
		item.setData(data);
		// Tapping a chip unpicks the person: the chip is removed, the list mark cleared and the
		// listener told with isAdd false.
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LLinkManData d = ((LLinkManSelItem) v).getData();
				removeSel(d.getAddressid());
				if (_adapter != null) {
					_adapter.removeSel(d.getAddressid());
				}
				if (_listener != null) {
					_listener.onLLinkManViewSelectChanged(LLinkManView.this, false, d);
				}
			}
		});
		_selectedbody.addView(item);
		_selectedbody.setVisibility(View.VISIBLE);
		if (_hsview != null) {
			// Scrolls the strip right, toward the chip just added.
			_hsview.arrowScroll(View.FOCUS_RIGHT);
		}
	}

	private void removeSel(String addressid) {
		LLinkManSelItem item = getSelItem(addressid);
		if (item != null) {
			_selectedbody.removeView(item);
			item.OnDestroy();
		}
		// The strip hides when the last chip goes.
		if (_selectedbody != null && _selectedbody.getChildCount() <= 0) {
			_selectedbody.setVisibility(View.GONE);
		}
	}

	private boolean hasOnes() {
		try {
			QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
			// Counts only rows whose other0 equals the current user flag.
			qb.where().eq("other0", Global.getInstance().getUserflag());
			qb.setCountOf(true);
			return qb.countOf() > 0;
		} catch (Exception e) {
		} finally {
		}
		// Any failure counts as empty, so refresh rebuilds the book.
		return false;
	}

	/**
	 * True when the person is hidden: a filtered name or userid, or no channel left that is
	 * enabled (with every channel disabled nobody is hidden for that reason).
	 */
	private boolean filter(String userid, String name, String mobile, String tel, String shorttel) {
		if (name != null && _nameFilter.contains(name)) {
			return true;
		}
		if (userid != null && _useridFilter.contains(userid)) {
			return true;
		}
		if (!_msgEnable && !_telEnable && !_smsEnable) {
			return false;
		}
		boolean msg = _msgEnable && !TextUtils.isEmpty(userid);
		boolean call = _telEnable && (!TextUtils.isEmpty(tel) || !TextUtils.isEmpty(shorttel) || !TextUtils.isEmpty(mobile));
		boolean sms = _smsEnable && !TextUtils.isEmpty(mobile);
		// For example, with only SMS enabled, a person without a mobile is hidden even if they
		// have a tel.
		return !(msg || call || sms);
	}

	private LLinkManData newData(String id, String userid, String addressid, String name, String mobile, String tel, String shorttel, String postname) {
		LLinkManData data = new LLinkManData();
		data.setId(id);
		data.setUserid(userid);
		data.setAddressid(addressid);
		data.setName(name);
		data.setMobile(mobile);
		data.setTel(tel);
		data.setShorttel(shorttel);
		data.setPostname(postname);
		return data;
	}

	/**
	 * Loads what the switch asks for: all people of the current user, or the often used ones.
	 */
	private void load() {
		if (_listview != null) {
			_listview.lockSwitchButton(true);
		}
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				List<LLinkManData> datas = new ArrayList<LLinkManData>();
				// The switch state is read once. The result is tagged with it, so handleMessage
				// can drop it if the switch has moved on.
				boolean often = _often;
				try {
					if (often) {
						List<addressOftenUseTable> list = queryOften();
						if (list == null || list.size() == 0) {
							// An empty often-used table is seeded from the server and queried
							// again; if the server gives nobody, the list stays empty.
							requestOftenUse();
							list = queryOften();
						}
						for (int i = 0; list != null && i < list.size(); i++) {
							addressOftenUseTable t = list.get(i);
							if (!filter(t.getUserid(), t.getName(), t.getMobile(), t.getTel(), t.getString0())) {
								datas.add(newData(t.getId(), t.getUserid(), t.getAddressbookid(), t.getName(), t.getMobile(), t.getTel(), t.getString0(), t.getString1()));
							}
						}
					} else {
						QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
						// Only type 1 rows of the current user, sorted by the order column.
						qb.where().eq("other0", Global.getInstance().getUserflag()).and().eq("type", 1);
						qb.orderBy("order", true);
						List<addressTable> list = LDBHelper.query(getContext(), addressTable.class, qb.prepare());
						for (int i = 0; list != null && i < list.size(); i++) {
							addressTable t = list.get(i);
							if (!filter(t.getUserid(), t.getName(), t.getMobile(), t.getTel(), t.getOther3())) {
								datas.add(newData(t.getId(), t.getUserid(), t.getAddressbookid(), t.getName(), t.getMobile(), t.getTel(), t.getOther3(), t.getOther2()));
							}
						}
					}
				} catch (Exception e) {
				} finally {
					if (_handler != null) {
						// Posted in finally, so handleMessage runs even when the query fails. It
						// then unlocks the switch and shows whatever was collected before the
						// failure.
						_handler.sendMessage(_handler.obtainMessage(often ? 1 : 0, datas));
					}
				}
			}
		});
	}

	private List<addressOftenUseTable> queryOften() throws Exception {
		QueryBuilder<addressOftenUseTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressOftenUseTable.class);
		qb.where().eq("owner", Global.getInstance().getUserflag());
		// Ranked by use count, ties broken by the latest use, capped at _ofenmaxnum.
		qb.limit(_ofenmaxnum);
		qb.orderBy("usetimes", false);
		qb.orderBy("usetime", false);
		return LDBHelper.query(getContext(), addressOftenUseTable.class, qb.prepare());
	}

	/**
	 * Stores the server's often used people of the current user (matched by name in the book),
	 * last first so the server's first one is the newest (a millisecond apart, also when all are
	 * stored at once).
	 */
	private void requestOftenUse() {
		try {
			EntityBean[] lists = Global.getInstance().call("WfGetFrequentContactUsers", EntityBean[].class, (int) _ofenmaxnum);
			long now = System.currentTimeMillis();
			// Walking backwards with usetime now - i gives entry 0 the newest time. For example,
			// with three entries, entry 2 gets now - 2 ms and entry 0 gets now.
			for (int i = (lists == null ? 0 : lists.length) - 1; i >= 0; i--) {
				String name = lists[i].getString("userflag");
				// Blank names and the current user's own entry are skipped.
				if (TextUtils.isEmpty(name) || name.equals(Global.getInstance().getUserflag())) {
					continue;
				}
				QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
				qb.where().eq("name", name).and().eq("other0", Global.getInstance().getUserflag());
				addressTable item = LDBHelper.queryForFirst(getContext(), addressTable.class, qb.prepare());
				if (item != null) {
					addOfenUse(newData(item.getId(), item.getUserid(), item.getAddressbookid(), item.getName(), item.getMobile(), item.getTel(), item.getOther3(), item.getOther2()), new Date(now - i));
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Counts one more use of the person for the current user (matched by name), used at usetime.
	 */
	private void addOfenUse(LLinkManData item, Date usetime) {
		try {
			QueryBuilder<addressOftenUseTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressOftenUseTable.class);
			qb.where().eq("owner", Global.getInstance().getUserflag()).and().eq("name", item.getName());
			addressOftenUseTable often = LDBHelper.queryForFirst(getContext(), addressOftenUseTable.class, qb.prepare());
			if (often == null) {
				often = new addressOftenUseTable();
				// New ids are random UUIDs with the dashes removed.
				often.setId(UUID.randomUUID().toString().replaceAll("-", ""));
				often.setCreattime(new Date());
			} else if (often.getUsetimes() < Integer.MAX_VALUE) {
				often.setUsetimes(often.getUsetimes() + 1);
			}
			// Contact fields are overwritten from the latest data every time, so the entry follows
			// the address book.
			often.setUserid(item.getUserid());
			often.setAddressbookid(item.getAddressid());
			often.setName(item.getName());
			often.setMobile(item.getMobile());
			often.setTel(item.getTel());
			often.setString0(item.getShorttel());
			often.setString1(item.getPostname());
			often.setOwner(Global.getInstance().getUserflag());
			often.setUsetime(usetime);
			LDBHelper.createOrUpdate(getContext(), addressOftenUseTable.class, often);
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Records a tap on a person locally and on the server; the user's own entry is not counted.
	 */
	private void useLinkMan(final LLinkManData data) {
		// Entries named as the current user's flag are not recorded, the same skip requestOftenUse
		// makes.
		if (data == null || TextUtils.isEmpty(data.getName()) || data.getName().equals(Global.getInstance().getUserflag())) {
			return;
		}
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				addOfenUse(data, new Date());
				// Runs on a background task after the local count; the server call's result is not
				// used.
				Global.getInstance().call("WfAddFrequentContact", Integer.class, data.getName());
			}
		});
	}

	/**
	 * The call sheet lists the enabled channels; a message is passed to the listener, a call or
	 * SMS is reported to it and then done by the sheet.
	 */
	private void showCall(final LLinkManData data) {
		try {
			if (_form == null) {
				_form = new LLinkManCallForm(getContext());
			}
			// The listener is replaced on every show so it reports this tap's person. It passes
			// the captured data, not the sheet's d, and returns false every time.
			_form.setListener(new LLinkManCallForm.ILLinkManCallFormListener() {
				@Override
				public boolean onLLinkManCallFormFinish(int type, String tel, LLinkManData d) {
					if (_listener != null) {
						_listener.onLLinkManViewCall(LLinkManView.this, type, tel, data);
					}
					return false;
				}
			});
			_form.setMsgEnable(_msgEnable);
			_form.setTelEnable(_telEnable);
			_form.setSmsEnable(_smsEnable);
			_form.setData(data);
			FrameworkManager.getInstance().showForm(getContext(), _form, _formlevel);
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			// Drops results whose tag (0 all, 1 often) no longer matches the switch. For example,
			// a slow "all" load that ends after "常" was turned on is ignored, and the newer load
			// fills the list.
			if ((msg.what == 0 || msg.what == 1) && (msg.what == 1) == _often && _adapter != null) {
				List<LLinkManData> datas = (List<LLinkManData>) msg.obj;
				_adapter.removeAll();
				for (LLinkManData d : datas) {
					_adapter.addData(d.getId(), d.getUserid(), d.getAddressid(), d.getName(), d.getMobile(), d.getTel(), d.getShorttel());
					// addData takes no post name: the row just added gets it
					int count = _adapter.getDataCount();
					LLinkManData added = count > 0 ? (LLinkManData) _adapter.getItemData(count - 1) : null;
					if (added != null && d.getId().equals(added.getId())) {
						added.setPostname(d.getPostname());
					}
				}
				_adapter.notifyDataSetChanged();
				// Picked people keep their marks in the rebuilt list.
				List<LLinkManData> selected = getSelected();
				for (int i = 0; selected != null && i < selected.size(); i++) {
					_adapter.setCheckedById(selected.get(i).getAddressid(), true);
				}
			}
			if (_listview != null) {
				// Unlocked for every message, including dropped ones.
				_listview.lockSwitchButton(false);
			}
		} catch (Exception e) {
		} finally {
		}
		return true;
	}

	@Override
	public void onLSortListSwitchIconSelecteChanged(View src, boolean selected) {
		// The switch state changes first, so the load started here queries and tags the new list.
		_often = selected;
		load();
	}

	@Override
	public void onLSortListViewItemClick(AdapterView<?> parent, View view, int position, long id, boolean selected, Object data) {
		try {
			if (!(data instanceof LLinkManData)) {
				return;
			}
			LLinkManData linkman = (LLinkManData) data;
			// Every tap counts as a use, including one that unchecks a person in pick mode.
			useLinkMan(linkman);
			if (0 == _showtype) {
				showCall(linkman);
				return;
			}
			if (selected) {
				// Single pick: each earlier chip is removed and reported as unpicked before the
				// new one is added.
				if (_singlecheck) {
					List<LLinkManData> old = getSelected();
					for (int i = 0; old != null && i < old.size(); i++) {
						removeSel(old.get(i).getAddressid());
						if (_listener != null) {
							_listener.onLLinkManViewSelectChanged(this, false, old.get(i));
						}
					}
				}
				addSelItem(linkman);
			} else {
				removeSel(linkman.getAddressid());
			}
			if (_listener != null) {
				// Reported after the chips are updated, so getSelected inside the listener already
				// reflects the change.
				_listener.onLLinkManViewSelectChanged(this, selected, linkman);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void onLSortListViewItemLongClick(AdapterView<?> parent, View view, int position, long id, boolean selected, Object data) {
	}
}
