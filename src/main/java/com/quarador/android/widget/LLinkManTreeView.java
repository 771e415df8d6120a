/*
 * Contact-directory widget: a strip of chosen contacts on top, a searchable tree of departments
 * and people in the middle, and a hidden tips label below. Server calls fill three ORMLite tables:
 * address rows, head-icon rows and often-used rows. Worker tasks started through
 * FrameworkManager.doTask read those tables, add items to the tree and post codes to _handler, and
 * handleMessage carries out each code on the handler's thread. Head icons are downloaded by one
 * consumer loop fed through a blocking queue of user ids. The chips in the strip are the selection
 * state, and the tree's checkboxes are re-synced from them after each load.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressOftenUseTable;
import com.quarador.android.database.table.addressTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as an IModule, as the callback of its own Handler, as a framework message listener and as
 * the listener of its own tree view, so most work starts from one of those entry points.
 */
public class LLinkManTreeView extends LWatermarkLayout implements IModule,
		Handler.Callback,
		ILSMsgListener,
		LTreeScrollSearchView.ILTreeScrollSearchViewListener {

	/**
	 * Horizontal scroller that wraps _selectedbody, so a long row of chips can scroll sideways.
	 */
	private HorizontalScrollView _hsview = null;
	/**
	 * Holds one LLinkManSelItem per chosen contact. getSelected reads these chips, and they are
	 * matched by addressid.
	 */
	private LBorderLinearLayout _selectedbody = null;
	private LTreeScrollSearchView _treeview = null;
	private LLinkManCallForm _form = null;
	private TextView _tipsview = null;
	/**
	 * Built in the constructor with this view as callback, so every message code posted by a
	 * worker task ends up in handleMessage on the looper of the constructing thread.
	 */
	private Handler _handler = null;
	private LLinkManUpdateForm _updateform = null;
	private float _density = 1;

	/**
	 * Level passed to FrameworkManager when showing or closing the call form and the update form.
	 * It is set by setParameter ("FormLevel") or by setFormLevel.
	 */
	private int _formlevel = 0;

	/**
	 * Only setShowType also pushes this value into the tree's check mode. Mode 0 additionally
	 * shows phone numbers in the second text and opens showCall on click.
	 */
	private int _showtype = 1;//0-点击出发拨号，1-显示多选框

	private boolean _showphone = true;//是否显示电话号码
	private boolean _showpostname = true;//是否显示职位
	private boolean _msgEnable = true;//消息是否类型可用
	private boolean _smsEnable = true;//短信是否可用
	private boolean _telEnable = true;//拨号是否可用
	private Bitmap _defaulticon = null;//默认头像
	/**
	 * Used both as the row limit of the local often-used query and, cast to int, as the count
	 * asked of the server in requestOftenUse.
	 */
	private long _ofenmaxnum = 20;//常用联系人最大值
	/**
	 * Both filter lists are matched by exact equals in the filter methods. They affect only items
	 * added after a change.
	 */
	private List<String> _useridFilter = null;//用户ID过滤器列表
	private List<String> _nameFilter = null;//用户名字过滤器列表
	private boolean _filterUonLoginUser = false;//是否过滤未登录的用户

	/**
	 * Tree state saved when switching to the often-used tab; it is restored by loadData when the
	 * tree tab is chosen again.
	 */
	private float _scrollx = 0;
	private float _scrolly = 0;
	private List<String> _expandids = null;
	private List<LTreeScrollView.itemData<?>> _listdatas = null;

	/**
	 * Unbounded queue of user ids whose icons still need downloading. The literal "stop" is the
	 * end marker each producer puts after its ids.
	 */
	private final BlockingQueue<String> _queue = new LinkedBlockingQueue<String>();
	/**
	 * Number of producers that have started and not yet sent their "stop". The consumer loop runs
	 * while this is above zero.
	 */
	private final AtomicInteger _queuecounter = new AtomicInteger(0);
	/**
	 * Set while a consumer loop is running, so a second startQueue call only raises the counter
	 * instead of starting another loop.
	 */
	private boolean _queuestarting = false;

	private ILLinkManTreeViewListener _listener = null;

	/**
	 * The handler is created before init so the callbacks wired there can post to it. createTables
	 * makes sure the three tables exist before any load touches them.
	 */
	public LLinkManTreeView(Context context) {
		super(context);
		_handler = new Handler(this);
		FrameworkManager.getInstance().addILSMsgListener(this);
		init();
		createTables();
	}

	/**
	 * Children are added in order: chip strip, tree, tips label. Any exception is swallowed, so a
	 * failure part-way leaves the later children unbuilt.
	 */
	private void init() {
		try {
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.WHITE);
			_density = FrameworkManager.getInstance().getDensity();
			_hsview = new HorizontalScrollView(getContext());
			if (_hsview != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				_hsview.setLayoutParams(params);
				_hsview.setHorizontalScrollBarEnabled(false);
				_hsview.setFillViewport(true);
				addView(_hsview);

				_selectedbody = new LBorderLinearLayout(getContext());
				if (_selectedbody != null) {
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					_selectedbody.setLayoutParams(params2);
					_selectedbody.setOrientation(LinearLayout.HORIZONTAL);
					_selectedbody.setBorderVisibility(false, false, false, true);
					_selectedbody.setBorderColor(Color.parseColor("#EBEBEB"));
					_selectedbody.setVisibility(LinearLayout.GONE);
					_selectedbody.setPadding((int) (2 * _density), (int) (2 * _density), (int) (2 * _density), (int) (2 * _density));
					_hsview.addView(_selectedbody);
				}
			}

			_treeview = new LTreeScrollSearchView(getContext());
			if (_treeview != null) {
				// Zero height with weight 1 makes the tree take all space the strip and tips label
				// leave over.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
				params.weight = 1;
				_treeview.setLayoutParams(params);
				_treeview.setSelectEnable(false);
				addView(_treeview);
				_treeview.setListener(this);
			}


			_tipsview = new TextView(getContext());
			if (_tipsview != null) {
				_tipsview.setTextSize(UIManager.getInstance().FontSize12);
				_tipsview.setTextColor(0xFF888888);
				_tipsview.setGravity(Gravity.CENTER);
				_tipsview.setVisibility(LinearLayout.GONE);
				addView(_tipsview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		} catch (Exception e) {
		} finally {
		}
	}

	private void createTables() {
		try {
			LDBHelper.createTable(getContext(), addressTable.class);
			LDBHelper.createTable(getContext(), addressHeadIconTable.class);
			LDBHelper.createTable(getContext(), addressOftenUseTable.class);
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * offer on an unbounded LinkedBlockingQueue never blocks. Empty ids are dropped here, so only
	 * real user ids and the "stop" marker reach the consumer.
	 */
	private void addQueue(String userid) {
		try {
			if (!TextUtils.isEmpty(userid) && _queue != null) {
				_queue.offer(userid);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Runs on a worker. It counts icon rows and walks them in pages of 20, enqueuing each user id
	 * whose icon bytes are null but which has both a URL and a user id.
	 */
	private void checkForQueue() {
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				long count = 0;
				long num = 0;
				try {
					QueryBuilder<addressHeadIconTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
					if (qb != null) {
						qb.setCountOf(true);
						count = qb.countOf();
						// Page count is the ceiling of count / 20. For example, 45 rows give 2
						// with a remainder of 5, so 3 pages at offsets 0, 20 and 40; 20 rows go
						// through the else branch and give 1 page.
						if (0 < count) {
							if (count > 20) {
								int mod = (int) (count % 20);
								num = (count / 20);
								if (0 != mod) {
									num++;
								}
							} else {
								num = 1;
							}
							// The consumer is started (or the counter raised) before any id is
							// queued. With a count of 0 neither start nor stop happens and the
							// page loop does not run.
							startQueue();
						}
						for (int i = 0; i < num; i++) {
							// reset clears the count-only mode and the previous limit and offset,
							// so each pass returns one fresh page of rows.
							qb.reset();
							qb.limit(20L);
							qb.offset((long) i * 20);
							List<addressHeadIconTable> list = LDBHelper.query(getContext(), addressHeadIconTable.class, qb.prepare());
							if (list != null) {
								for (int j = 0; j < list.size(); j++) {
									if (null != list.get(j) && null == list.get(j).getIcon() && !TextUtils.isEmpty(list.get(j).getIconurl()) && !TextUtils.isEmpty(list.get(j).getUserid())) {
										addQueue(list.get(j).getUserid());
									}
								}
							}
						}
						// The "stop" goes in after all of this producer's ids. Because the queue
						// is FIFO, the consumer handles every id first. The catch below sends it
						// too, so the counter still drops on failure.
						if (0 < count) {
							stopQueue();
						}
					}
				} catch (Exception e) {
					if (0 < count) {
						stopQueue();
					}
				}
			}
		});
	}

	/**
	 * Puts the end marker for one producer. put cannot block on this unbounded queue.
	 */
	private void stopQueue() {
		try {
			if (_queue != null) {
				_queue.put("stop");
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Synchronized so that the counter increment and the check-and-set of _queuestarting happen as
	 * one step. For example, two overlapping checkForQueue runs raise the counter to 2, and the
	 * single loop ends after it has taken both "stop" markers.
	 */
	private synchronized void startQueue() {
		try {
			_queuecounter.getAndIncrement();
			if (_queuestarting) {
				return;
			}
			_queuestarting = true;
			FrameworkManager.getInstance().doTask(new Runnable() {
				@Override
				public void run() {
					String userid = null;
					QueryBuilder<addressHeadIconTable, String> qb1 = null;
					QueryBuilder<addressTable, String> qb = null;
					// The counter is checked before each take, so the loop ends right after the
					// last outstanding "stop" brings it to 0. The flag and counter are then reset
					// so the next producer starts a new loop.
					while (0 < _queuecounter.get()) {
						try {
							userid = _queue.take();
							if (!TextUtils.isEmpty(userid)) {
								if ("stop".equals(userid)) {
									_queuecounter.getAndDecrement();
									continue;
								}
								// Both query builders are created once per loop and reused with
								// reset for each id.
								if (null == qb) {
									qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
								}
								if (null == qb1) {
									qb1 = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
								}
								if (null != qb1 && null != qb) {
									qb1.reset();
									qb1.where().eq("userid", userid);
									addressHeadIconTable hicon = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb1.prepare());
									if (null != hicon) {
										// Starts from the shared default icon, so a row whose
										// download fails still gets a bitmap.
										Bitmap bmp = _defaulticon;
										if (!TextUtils.isEmpty(hicon.getIconurl())) {
											byte[] bytes = Global.getInstance().download(hicon.getIconurl());
											// Downloads larger than 0x10000 bytes (64 KiB) go
											// through zipIcon. That call may return the same bytes
											// if the image is already small in pixels.
											if (null != bytes && 0x10000 < bytes.length) {//64K
												bytes = zipIcon(bytes);
											}
											if (null != bytes) {
												// Storing the bytes makes the icon non-null, so
												// later checkForQueue passes no longer enqueue this
												// user.
												hicon.setIcon(bytes);
												LDBHelper.update(getContext(), addressHeadIconTable.class, hicon);
												bmp = getOvalBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
											}
										}
										if (null != _treeview) {
											qb.reset();
											// The tree keys items by the local row id, so the
											// address row is found by user id plus the server
											// addressbookid kept on the icon row.
											qb.where().eq("userid", userid).and().eq("addressbookid", hicon.getAddressbookid());
											addressTable address = LDBHelper.queryForFirst(getContext(), addressTable.class, qb.prepare());
											if (null != address) {
												// Only this row's old bitmap is recycled, unless it is
												// the shared default icon, which other rows still draw;
												// a row of the same name keeps its own.
												Bitmap old = _treeview.getIconById(address.getId());
												_treeview.updateIconById(address.getId(), bmp);
												if (old != null && old != _defaulticon && old != bmp && !old.isRecycled()) {
													old.recycle();
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
						} finally {
						}
					}
					_queuestarting = false;
					_queuecounter.getAndSet(0);
				}
			});
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Recursive form of the sync: a depth-first walk of the server org tree from id, upserting
	 * every row under ownerflag. Departments recurse with the new row's local id as parent. The
	 * method is synchronized, so two walks cannot interleave on this view.
	 */
	private synchronized void doreload(final String ownerflag, String id, String departmenths, String path) {
		try {
			if (null == ownerflag || "".equals(ownerflag)) {
				return;
			}
			addressTable fathertable = getAddressbookid(id);
			// The server expects the parent's addressbookid, not the local id. An empty string is
			// sent when id is empty or has no local row.
			EntityBean[] children = Global.getInstance().call("studio_searchChildOrgAndAddr", EntityBean[].class, fathertable == null ? "" : fathertable.getAddressbookid());
			if (children != null && children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					if (null == children[i] || TextUtils.isEmpty(children[i].getString("id"))) {
						continue;
					}
					String name = null;
					// recordtype 0 marks a department: it takes the enname, falling back to
					// cnname, and recurses. Any other type is a person with a plain name. Entries
					// without an id or a name are skipped.
					if (children[i].getInt("recordtype") == 0) {
						name = children[i].getString("enname");
						if (name == null || "".equals(name)) {
							name = children[i].getString("cnname");
						}
					} else {
						name = children[i].getString("name");
					}
					if (TextUtils.isEmpty(name)) {
						continue;
					}
					if (null != _handler) {
						Message msg = _handler.obtainMessage();
						if (null != msg) {
							msg.what = -1;
							// Posts a progress tip built from the path. For example, path "Sales"
							// and name "East" show "Sales-East", and the same string becomes the
							// path of the next level.
							msg.obj = (TextUtils.isEmpty(path) ? "" : path + "-") + name;
							_handler.sendMessage(msg);
						}
					}
					// Rows are matched on server id plus owner, so a rerun updates the existing
					// row and keeps its local id. New rows get a UUID with the dashes removed as
					// their local id.
					addressTable child = getAddressTableById(ownerflag, children[i].getString("id", ""));
					if (child == null) {
						child = new addressTable();
						child.setId(UUID.randomUUID().toString().replace("-", ""));
						child.setAddressbookid(children[i].getString("id"));
					}
					if (child != null) {
						// Column mapping used by every reader here: other0 is the owner flag,
						// other1 the short pinyin used by search, other2 the post name, and other3
						// the short phone shown as shorttel.
						child.setFatherid(id == null ? "" : id);
						child.setUserid(children[i].getString("userid"));
						child.setType(children[i].getInt("recordtype"));
						child.setMobile(children[i].getString("mobilephone"));
						child.setOrder(children[i].getInt("orderid"));
						child.setTel(children[i].getString("officephone"));
						child.setOther3(children[i].getString("simplephone"));
						child.setEmail(children[i].getString("email"));
						child.setOther2(children[i].getString("postname"));
						child.setOther0(ownerflag);
						child.setName(name);
						child.setOther1(PinyinHelper.getShortPinyin(name));
						if (children[i].getInt("recordtype") != 0) {
							child.setDepartmentid(children[i].getString("orgid"));
							child.setDepartment(departmenths);
							child.setRootorgid(children[i].getString("rootorgid"));
							child.setAreaid(children[i].getString("areaid"));
						}
						child.setCreattime(new Date());
						LDBHelper.createOrUpdate(getContext(), addressTable.class, child);
						if (children[i].getInt("recordtype") == 0) {
							doreload(ownerflag, child.getId(), name, (TextUtils.isEmpty(path) ? "" : path + "-") + name);
						} else {
							addressHeadIconTable iconurl = getHeadIconByUserId(child.getUserid());
							if (null == iconurl) {
								iconurl = new addressHeadIconTable();
								iconurl.setId(UUID.randomUUID().toString().replaceAll("-", ""));
							}
							if (iconurl != null) {
								iconurl.setAddressbookid(child.getAddressbookid());
								iconurl.setUserid(child.getUserid());
								iconurl.setName(child.getName());
								iconurl.setCreattime(new Date());
								if (!TextUtils.isEmpty(children[i].getString("photo"))) {
									String url = FrameworkManager.getInstance().getClusterServerUrl() + children[i].getString("photo");
									// The URL is replaced only when no icon bytes are stored, no
									// URL is stored, or the server path has changed.
									if (null == iconurl.getIcon() || TextUtils.isEmpty(iconurl.getIconurl()) || !url.equals(iconurl.getIconurl())) {
										iconurl.setIconurl(url);
									}
								}
								LDBHelper.createOrUpdate(getContext(), addressHeadIconTable.class, iconurl);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Runs on a worker and asks the server whether any address-book file has haschange 1. The
	 * finally posts code 6 even when the call fails, in which case arg1 stays 0.
	 */
	private void checkreload() {
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				boolean state = false;
				try {
					EntityBean[] files = Global.getInstance().call("studiov2_checkBookFiles", EntityBean[].class);
					if (files != null && files.length > 0) {
						for (int i = 0; i < files.length; i++) {
							if (1 == files[i].getInt("haschange", 0)) {
								state = true;
								break;
							}
						}
					}
				} catch (Exception e) {
				} finally {
					if (_handler != null) {
						Message msg = _handler.obtainMessage();
						if (msg != null) {
							msg.what = 6;
							msg.arg1 = state ? 1 : 0;
							_handler.sendMessage(msg);
						}
					}
				}
			}
		});
	}

	/**
	 * Counts the actions this contact offers. Messaging counts once when enabled; office or short
	 * phone counts once when calling is enabled; a mobile counts once each for SMS and for
	 * calling.
	 */
	private void showCall(LLinkManData data) {
		try {
			if (null == data) {
				return;
			}
			if (!_msgEnable && !_smsEnable && !_telEnable) {
				return;
			}
			int num = 0;
			if (_msgEnable) {
				num++;
			}
			if (_telEnable && (!TextUtils.isEmpty(data.getTel()) || !TextUtils.isEmpty(data.getShorttel()))) {
				num++;
			}
			if (!TextUtils.isEmpty(data.getMobile())) {
				if (_smsEnable) {
					num++;
				}
				if (_telEnable) {
					num++;
				}
			}
			if (num <= 0) {
				return;
			}
			// With exactly one action it runs directly, trying in turn message, office phone,
			// short phone, mobile call and mobile SMS. For example, with messaging and SMS off and
			// only an office phone, num is 1 and the office number is dialled.
			if (1 == num) {
				closeForm();
				if (_msgEnable && !TextUtils.isEmpty(data.getUserid())) {
					msgCall(data);
				} else if (_telEnable && !TextUtils.isEmpty(data.getTel())) {
					telCall(data.getTel());
				} else if (_telEnable && !TextUtils.isEmpty(data.getShorttel())) {
					telCall(data.getShorttel());
				} else if (_telEnable && !TextUtils.isEmpty(data.getMobile())) {
					telCall(data.getMobile());
				} else if (_smsEnable && !TextUtils.isEmpty(data.getMobile())) {
					smsCall(data.getMobile());
				}
			} else {
				// Two or more actions open the choice form instead. For example, messaging, SMS
				// and calling on with only a mobile give num 3.
				showForm(data);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * With a listener set, the listener gets type 0 with a null mobile and handles the chat
	 * itself. Without one, a person chat is opened directly.
	 */
	private void msgCall(LLinkManData data) {
		try {
			if (_listener != null) {
				_listener.onLLinkManTreeViewCall(this, 0, null, data);
			} else {
				new com.quarador.immodule.StartPersonChat(getContext()).chat(data.getUserid(), data.getName());
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Starts an ACTION_VIEW intent on a tel: URI, leaving the number to whichever app handles it.
	 * An empty number does nothing.
	 */
	private void telCall(String phone) {
		try {
			if (!TextUtils.isEmpty(phone)) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone)));
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Same as telCall but with an smsto: URI.
	 */
	private void smsCall(String phone) {
		try {
			if (!TextUtils.isEmpty(phone)) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + phone)));
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Closes whatever form is open at _formlevel, as long as the call form has ever been created.
	 */
	private void closeForm() {
		try {
			if (_form != null) {
				FrameworkManager.getInstance().closeForm(_formlevel, false);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * The call form is built once and reused. The enable flags are copied on every show, so setter
	 * changes made later still take effect.
	 */
	private void showForm(LLinkManData data) {
		try {
			if (null == data) {
				return;
			}
			if (_form == null) {
				_form = new LLinkManCallForm(getContext());
				if (_form != null) {
					_form.setListener(new LLinkManCallForm.ILLinkManCallFormListener() {
						@Override
						public boolean onLLinkManCallFormFinish(int type,
																String text, LLinkManData data) {
							// The form's listener handles only type 0 (messaging) here. It returns
							// false for every type.
							if (type == 0) {
								msgCall(data);
							}
							return false;
						}
					});
				}
			}
			if (_form != null) {
				_form.setMsgEnable(_msgEnable);
				_form.setTelEnable(_telEnable);
				_form.setSmsEnable(_smsEnable);
				_form.setData(data);
				FrameworkManager.getInstance().showForm(getContext(), _form, _formlevel);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Head-icon rows keep the contact name. reloadMeIcon uses this to find the current user's row
	 * by the user flag.
	 */
	private addressHeadIconTable getHeadIconByName(String name) {
		try {
			if (null == name || "".equals(name)) {
				return null;
			}
			QueryBuilder<addressHeadIconTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
			if (qb != null) {
				qb.where().eq("name", name);
				return LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * Triggered by framework message -15. It decodes the stored icon whose name equals the current
	 * user flag and hands it to the tree by name, as decoded and without the oval mask. It does
	 * nothing if there is no flag, no row, no bytes, or the decode fails.
	 */
	private void reloadMeIcon() {
		if (null == _treeview) {
			return;
		}
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				try {
					if (TextUtils.isEmpty(Global.getInstance().getUserflag())) {
						return;
					}
					addressHeadIconTable icondata = getHeadIconByName(Global.getInstance().getUserflag());
					if (null != icondata) {
						if (null == icondata.getIcon()) {
							return;
						}
						Bitmap bmp = BitmapFactory.decodeByteArray(icondata.getIcon(), 0, icondata.getIcon().length);
						if (null == bmp) {
							return;
						}
						_treeview.updateIconByName(Global.getInstance().getUserflag(), bmp);
					}
				} catch (Exception e) {
				} finally {
				}
			}
		});
	}

	/**
	 * Draws an anti-aliased oval that fills the bounds on a transparent ARGB canvas. It then draws
	 * the source with SRC_IN so only pixels inside the oval remain; a non-square image gives an
	 * ellipse. The result is a new bitmap, and the input is left untouched.
	 */
	private Bitmap getOvalBitmap(Bitmap bitmap) {
		if (null == bitmap) {
			return null;
		}
		try {
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
					.getHeight(), Bitmap.Config.ARGB_8888);
			if (output != null) {
				RectF rectF = new RectF(rect);
				Canvas canvas = new Canvas(output);
				canvas.drawARGB(0, 0, 0, 0);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawOval(rectF, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
				return output;
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * Returns the default icon whenever the id is empty, there is no row, the row has no bytes,
	 * the decode fails, or an exception occurs. Otherwise it decodes a new oval bitmap on each
	 * call.
	 */
	private Bitmap getIcon(String userid) {
		try {
			if (TextUtils.isEmpty(userid)) {
				return _defaulticon;
			}
			addressHeadIconTable icondata = getHeadIconByUserId(userid);
			if (null != icondata) {
				if (null == icondata.getIcon()) {
					return _defaulticon;
				}
				Bitmap bmp = BitmapFactory.decodeByteArray(icondata.getIcon(), 0, icondata.getIcon().length);
				if (null == bmp) {
					return _defaulticon;
				}
				return getOvalBitmap(bmp);
			}
		} catch (Exception e) {
		} finally {
		}
		return _defaulticon;
	}

	/**
	 * Linear scan of the strip. Chips are matched on addressid, which is the key addSelItem uses
	 * to avoid duplicates.
	 */
	private LLinkManSelItem getSelItem(String addressid) {
		try {
			if (_selectedbody == null || TextUtils.isEmpty(addressid)) {
				return null;
			}
			for (int i = 0; i < _selectedbody.getChildCount(); i++) {
				if (_selectedbody.getChildAt(i) != null
						&& _selectedbody.getChildAt(i) instanceof LLinkManSelItem) {
					LLinkManSelItem item = (LLinkManSelItem) _selectedbody
							.getChildAt(i);
					if (item != null
							&& addressid.equals(item.getAddressid())) {
						return item;
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * Despite the parameter name, the value is compared with each chip's addressid. The strip is
	 * hidden once no child is left.
	 */
	private void removeSel(String useridorflag) {
		try {
			if (_selectedbody == null || TextUtils.isEmpty(useridorflag)) {
				return;
			}
			LLinkManSelItem item = getSelItem(useridorflag);
			if (item != null) {
				_selectedbody.removeView(item);
				item.OnDestroy();
			}
			if (_selectedbody.getChildCount() <= 0) {
				_selectedbody.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Marks only the first tree item whose user id matches, through the tree's setChecked.
	 * handleMessage code 0 uses this to restore checks after a load.
	 */
	private void setCheckByUserId(String userid, boolean check) {
		try {
			if (TextUtils.isEmpty(userid)) {
				return;
			}
			List<LLinkManData> list = _treeview.getUserDatas(false);
			if (list == null) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				if (userid.equals(list.get(i).getUserid())) {
					_treeview.setChecked(list.get(i).getId(), check);
					break;
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Same lookup as setCheckByUserId but calls the tree's checked method. The chip click handler
	 * uses it to clear the tree check.
	 */
	private void checkByUserId(String userid, boolean check) {
		try {
			if (TextUtils.isEmpty(userid)) {
				return;
			}
			List<LLinkManData> list = _treeview.getUserDatas(false);
			if (list == null) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				if (userid.equals(list.get(i).getUserid())) {
					_treeview.checked(list.get(i).getId(), check);
					break;
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Does nothing if a chip for this addressid already exists. New chips are 48 dp wide and fall
	 * back to the default head icon.
	 */
	private void addSelItem(LLinkManData data) {
		try {
			if (_selectedbody == null || data == null) {
				return;
			}
			LLinkManSelItem item = getSelItem(data.getAddressid());
			if (item != null) {
				return;
			}
			item = new LLinkManSelItem(getContext());
			item.setLayoutParams(new LinearLayout.LayoutParams((int) (_density * 48), LayoutParams.WRAP_CONTENT));
			item.setDefaultHeadIcon(_defaulticon);
			item.setData(data);
			_selectedbody.addView(item);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a chip removes it, clears the matching tree check and reports a
					// deselection with self set to false.
					if (v != null && v instanceof LLinkManSelItem) {
						LLinkManSelItem data = (LLinkManSelItem) v;
						removeSel(data.getAddressid());
						checkByUserId(data.getData().getUserid(), false);
						if (_listener != null) {
							_listener.onLLinkManTreeViewSelectChanged(
									LLinkManTreeView.this, false, false,
									data.getData());
						}
					}
				}
			});
			if (LinearLayout.GONE == _selectedbody.getVisibility()) {
				_selectedbody.setVisibility(LinearLayout.VISIBLE);
			}
			if (_hsview != null) {
				// Moves toward the right end of the strip so the newly appended chip comes into
				// view.
				_hsview.arrowScroll(View.FOCUS_RIGHT);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Loads the local row whose primary key is id. Callers read its addressbookid and name; an
	 * empty id gives null.
	 */
	private addressTable getAddressbookid(String id) {
		try {
			if (!TextUtils.isEmpty(id)) {
				return LDBHelper.queryForId(getContext(), addressTable.class, id);
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * Finds the local row for a server id under one owner flag, returning the first match or null.
	 */
	private addressTable getAddressTableById(String ownerflag, String id) {
		try {
			if (null == id || "".equals(id) || null == ownerflag || "".equals(ownerflag)) {
				return null;
			}
			QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
			if (qb != null) {
				qb.where().eq("addressbookid", id).and().eq("other0", ownerflag);
				return LDBHelper.queryForFirst(getContext(), addressTable.class, qb.prepare());
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	private addressHeadIconTable getHeadIconByUserId(String userid) {
		try {
			if (null == userid || "".equals(userid)) {
				return null;
			}
			QueryBuilder<addressHeadIconTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
			if (qb != null) {
				qb.where().eq("userid", userid);
				return LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * Samples only when both sides exceed the target; the factor is width / reqWidth rounded. For
	 * example, 1024x768 at 256 gives 4, 600x300 gives round(2.34) = 2, and 1000x200 gives 1
	 * because the height is not above 256.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		try {
			if (null == options) {
				return 1;
			}
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			if (width > reqWidth && height > reqHeight) {
				final float w = (float) width / reqWidth;
				inSampleSize = Math.max(Math.round(w), Math.round(w));
			}
			return inSampleSize;
		} catch (Exception e) {
		} finally {
		}
		return 1;
	}

	/**
	 * First decodes bounds only, which reads the size without loading pixels. A sample size of 1
	 * returns the original bytes unchanged.
	 */
	private byte[] zipIcon(byte[] bytes) {
		if (null == bytes) {
			return null;
		}
		ByteArrayOutputStream out = null;
		try {
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				options.inSampleSize = calculateInSampleSize(options, 256, 256);
				if (1 == options.inSampleSize) {
					return bytes;
				}
				options.inJustDecodeBounds = false;
				options.inScaled = true;
				// The decoder rounds a sample size down to a power of two, so a factor of 3
				// decodes at half size. The result is re-encoded as PNG, which ignores the quality
				// value.
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				if (bmp != null) {
					out = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					bmp.recycle();
					bytes = out.toByteArray();
				}
			}
		} catch (Exception e) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		// Returns the original bytes when the subsampled decode fails or an exception occurs
		// before re-encoding.
		return bytes;
	}

	/**
	 * Matches the name column against a value and the current user's flag. requestOftenUse passes
	 * the server's userflag here to find the local address row.
	 */
	private addressTable getAddressTableByName(String name) {
		try {
			if (TextUtils.isEmpty(name)) {
				return null;
			}
			QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
			if (qb != null) {
				qb.where().eq("name", name).and().eq("other0", Global.getInstance().getUserflag());
				return LDBHelper.queryForFirst(getContext(), addressTable.class, qb.prepare());
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * Runs on the caller's worker thread, called from loadOftenuser. It copies the server's
	 * frequent-contact list into the often-used table for the current user, creating only entries
	 * that are missing.
	 */
	private void requestOftenUse() {
		boolean bresult = false;
		try {
			if (_handler != null) {
				Message msg = _handler.obtainMessage();
				if (null != msg) {
					msg.what = -1;
					msg.obj = "正在加载数据";
					_handler.sendMessage(msg);
				}
			}
			EntityBean[] lists = Global.getInstance().call("WfGetFrequentContactUsers", EntityBean[].class, (int) _ofenmaxnum);
			if (lists != null && lists.length > 0) {
				QueryBuilder<addressOftenUseTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressOftenUseTable.class);
				if (qb != null) {
					// The server lists the most used first: an earlier row gets a later use time, a
					// millisecond apart, so the list keeps that order even when all are added at once.
					long now = System.currentTimeMillis();
					for (int i = lists.length - 1; i >= 0; i--) {
						// reset at the top of each pass drops the previous contact's where clause
						// and count mode before the next check.
						qb.reset();
						// Entries with a blank userflag, or the current user's own flag, are
						// skipped.
						if (TextUtils.isEmpty(lists[i].getString("userflag")) || lists[i].getString("userflag").equals(Global.getInstance().getUserflag())) {
							continue;
						}
						qb.where().eq("owner", Global.getInstance().getUserflag()).and().eq("name", lists[i].getString("userflag"));
						qb.setCountOf(true);
						long count = qb.countOf();
						// A new row is added only when none exists for this owner and name and a
						// local address row is found. Without that address row the entry is
						// dropped.
						if (0 >= count) {
							addressTable item = getAddressTableByName(lists[i].getString("userflag"));
							if (null != item) {
								addressOftenUseTable oftenitem = new addressOftenUseTable();
								oftenitem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
								oftenitem.setCreattime(new Date());
								oftenitem.setUserid(item.getUserid());
								oftenitem.setAddressbookid(item.getAddressbookid());
								oftenitem.setName(item.getName());
								oftenitem.setMobile(item.getMobile());
								oftenitem.setTel(item.getTel());
								oftenitem.setString0(item.getOther3());
								oftenitem.setString1(item.getOther2());
								oftenitem.setOwner(Global.getInstance().getUserflag());
								oftenitem.setUsetime(new Date(now - i));
								LDBHelper.create(getContext(), addressOftenUseTable.class, oftenitem);
								bresult = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// The tip is always cleared. Only when at least one row was added is what = 3 posted
			// to reload the often-used list. That message calls loadOftenuser(false), so it
			// cannot loop back here.
			if (_handler != null) {
				Message msg = _handler.obtainMessage();
				if (null != msg) {
					msg.what = -1;
					msg.obj = null;
					_handler.sendMessage(msg);
				}
				if (bresult) {
					_handler.sendEmptyMessage(3);
				}
			}
		}
	}

	/**
	 * Runs on loadData's worker and syncs one level only: the children of id. Rows are upserted as
	 * in doreload, but departments are not walked into.
	 */
	private void dotask(final String ownerflag, final String id) {
		try {
			if (null == ownerflag || "".equals(ownerflag)) {
				return;
			}
			if (_handler != null) {
				Message msg = _handler.obtainMessage();
				if (null != msg) {
					msg.what = -1;
					msg.obj = "正在加载数据";
					_handler.sendMessage(msg);
				}
			}
			addressTable fathertable = getAddressbookid(id);
			EntityBean[] children = Global.getInstance().call("studio_searchChildOrgAndAddr", EntityBean[].class, fathertable == null ? "" : fathertable.getAddressbookid());
			if (children != null && children.length > 0) {
				for (int i = 0; i < children.length; i++) {
					if (null == children[i] || TextUtils.isEmpty(children[i].getString("id"))) {
						continue;
					}
					String name = null;
					if (children[i].getInt("recordtype") == 0) {
						name = children[i].getString("enname");
						if (name == null || "".equals(name)) {
							name = children[i].getString("cnname");
						}
					} else {
						name = children[i].getString("name");
					}
					if (TextUtils.isEmpty(name)) {
						continue;
					}
					addressTable child = getAddressTableById(ownerflag, children[i].getString("id"));
					if (child == null) {
						child = new addressTable();
						child.setId(UUID.randomUUID().toString().replace("-", ""));
						child.setAddressbookid(children[i].getString("id"));
					}
					if (child != null) {
						child.setFatherid(id == null ? "" : id);
						child.setUserid(children[i].getString("userid"));
						child.setType(children[i].getInt("recordtype"));
						child.setMobile(children[i].getString("mobilephone"));
						child.setOrder(children[i].getInt("orderid"));
						child.setTel(children[i].getString("officephone"));
						child.setOther3(children[i].getString("simplephone"));
						child.setEmail(children[i].getString("email", ""));
						child.setOther2(children[i].getString("postname"));
						child.setOther0(ownerflag);
						child.setName(name);
						child.setOther1(PinyinHelper.getShortPinyin(name));
						if (children[i].getInt("recordtype") != 0) {
							child.setDepartmentid(children[i].getString("orgid"));
							// A person's department name comes from the parent row's name, so
							// root-level people keep whatever department was stored before.
							if (fathertable != null) {
								child.setDepartment(fathertable.getName());
							}
							child.setRootorgid(children[i].getString("rootorgid"));
							child.setAreaid(children[i].getString("areaid"));
						}
						child.setCreattime(new Date());
						LDBHelper.createOrUpdate(getContext(), addressTable.class, child);
						if (children[i].getInt("recordtype") != 0) {
							addressHeadIconTable iconurl = getHeadIconByUserId(child.getUserid());
							if (null == iconurl) {
								iconurl = new addressHeadIconTable();
								iconurl.setId(UUID.randomUUID().toString().replaceAll("-", ""));
							}
							if (iconurl != null) {
								iconurl.setAddressbookid(child.getAddressbookid());
								iconurl.setUserid(child.getUserid());
								iconurl.setName(child.getName());
								iconurl.setCreattime(new Date());
								if (!TextUtils.isEmpty(children[i].getString("photo"))) {
									String url = FrameworkManager.getInstance().getClusterServerUrl() + children[i].getString("photo");
									// When the photo URL is new or changed, the stored bytes are
									// cleared so the next checkForQueue pass downloads the new
									// picture.
									if (null == iconurl.getIcon() || TextUtils.isEmpty(iconurl.getIconurl()) || !url.equals(iconurl.getIconurl())) {
										iconurl.setIcon(null);
										iconurl.setIconurl(url);
									}
								}
								LDBHelper.createOrUpdate(getContext(), addressHeadIconTable.class, iconurl);
							}
						}
					}
				}
				// Code 1 makes the handler read this level back from the database. It is posted
				// only when the server returned children, while the finally clears the tip either
				// way.
				if (_handler != null) {
					Message msg = _handler.obtainMessage();
					if (null != msg) {
						msg.what = 1;
						msg.obj = id;
						_handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (_handler != null) {
				Message msg = _handler.obtainMessage();
				if (null != msg) {
					msg.what = -1;
					msg.obj = null;
					_handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Runs the server call on a worker; its result is not used.
	 */
	private void uploadOfenUse(final String name) {
		if (!TextUtils.isEmpty(name)) {
			FrameworkManager.getInstance().doTask(new Runnable() {
				@Override
				public void run() {
					Global.getInstance().call("WfAddFrequentContact", Integer.class, name);
				}
			});
		}
	}

	/**
	 * Upserts the clicked contact under the current user, keyed by name. An existing row's use
	 * count goes up by one but stops at Integer.MAX_VALUE, and the use time is set to now, so the
	 * next often-used list sorts it higher.
	 */
	private void addOfenUse(LLinkManData item) {
		try {
			if (null == item) {
				return;
			}
			QueryBuilder<addressOftenUseTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressOftenUseTable.class);
			if (qb != null) {
				qb.where().eq("owner", Global.getInstance().getUserflag()).and().eq("name", item.getName());
				addressOftenUseTable oftenitem = LDBHelper.queryForFirst(getContext(), addressOftenUseTable.class, qb.prepare());
				if (null == oftenitem) {
					oftenitem = new addressOftenUseTable();
					oftenitem.setId(UUID.randomUUID().toString().replaceAll("-", ""));
					oftenitem.setCreattime(new Date());
				} else {
					if (oftenitem.getUsetimes() < Integer.MAX_VALUE) {
						oftenitem.setUsetimes(oftenitem.getUsetimes() + 1);
					}
				}
				if (oftenitem != null) {
					oftenitem.setUserid(item.getUserid());
					oftenitem.setAddressbookid(item.getAddressid());
					oftenitem.setName(item.getName());
					oftenitem.setMobile(item.getMobile());
					oftenitem.setTel(item.getTel());
					oftenitem.setString0(item.getShorttel());
					oftenitem.setString1(item.getPostname());
					oftenitem.setOwner(Global.getInstance().getUserflag());
					oftenitem.setUsetime(new Date());
					LDBHelper.createOrUpdate(getContext(), addressOftenUseTable.class, oftenitem);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Returns true to hide a person. Null rows, users without an id (when that filter is on) and
	 * names or ids on the filter lists are hidden.
	 */
	private boolean filter(addressTable item) {
		try {
			if (null == item) {
				return true;
			}
			if (_filterUonLoginUser && TextUtils.isEmpty(item.getUserid())) {
				return true;
			}
			if (_nameFilter != null && _nameFilter.size() > 0) {
				for (int i = 0; i < _nameFilter.size(); i++) {
					if (item.getName().equals(_nameFilter.get(i))) {
						return true;
					}
				}
			}
			if (_useridFilter != null && _useridFilter.size() > 0) {
				for (int i = 0; i < _useridFilter.size(); i++) {
					if (item.getUserid().equals(_useridFilter.get(i))) {
						return true;
					}
				}
			}
			// With all three actions disabled, no action check is made and the row is kept.
			if (!_msgEnable && !_telEnable && !_smsEnable) {
				return false;
			}
			int num = 0;
			if (_msgEnable && !TextUtils.isEmpty(item.getUserid())) {
				num++;
			}
			if (_telEnable && (!TextUtils.isEmpty(item.getTel()) || !TextUtils.isEmpty(item.getOther3()))) {
				num++;
			}
			if (!TextUtils.isEmpty(item.getMobile())) {
				if (_smsEnable) {
					num++;
				}
				if (_telEnable) {
					num++;
				}
			}
			// Otherwise the counting matches showCall: a row is hidden only when it offers no
			// enabled action. Exceptions fall through to false, so such a row is kept.
			if (num <= 0) {
				return true;
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	/**
	 * Same rules as the address-row filter, with the short phone read from string0. There is no
	 * all-disabled shortcut, so with every action off num stays 0 and each row is hidden.
	 */
	private boolean filter(addressOftenUseTable item) {
		try {
			if (null == item) {
				return true;
			}
			if (_filterUonLoginUser && TextUtils.isEmpty(item.getUserid())) {
				return true;
			}
			if (_nameFilter != null && _nameFilter.size() > 0) {
				for (int i = 0; i < _nameFilter.size(); i++) {
					if (item.getName().equals(_nameFilter.get(i))) {
						return true;
					}
				}
			}
			if (_useridFilter != null && _useridFilter.size() > 0) {
				for (int i = 0; i < _useridFilter.size(); i++) {
					if (item.getUserid().equals(_useridFilter.get(i))) {
						return true;
					}
				}
			}
			int num = 0;
			if (_msgEnable && !TextUtils.isEmpty(item.getUserid())) {
				num++;
			}
			if (_telEnable && (!TextUtils.isEmpty(item.getTel()) || !TextUtils.isEmpty(item.getString0()))) {
				num++;
			}
			if (!TextUtils.isEmpty(item.getMobile())) {
				if (_smsEnable) {
					num++;
				}
				if (_telEnable) {
					num++;
				}
			}
			if (num <= 0) {
				return true;
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	/**
	 * Worker task that lists up to _ofenmaxnum rows, sorted by use count and then by last use,
	 * newest first, as flat items without a parent. Filtering happens after the limit, so fewer
	 * rows may appear.
	 */
	private void loadOftenuser(final boolean reupload) {
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				try {
					QueryBuilder<addressOftenUseTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressOftenUseTable.class);
					if (qb != null) {
						qb.where().eq("owner", Global.getInstance().getUserflag());
						qb.limit(_ofenmaxnum);
						qb.orderBy("usetimes", false);
						qb.orderBy("usetime", false);
						List<addressOftenUseTable> list = LDBHelper.query(getContext(), addressOftenUseTable.class, qb.prepare());
						if (list != null && list.size() > 0) {
							StringBuilder sb = new StringBuilder();
							StringBuilder sb1 = new StringBuilder();
							for (int i = 0; i < list.size(); i++) {
								if (false == filter(list.get(i))) {
									LLinkManData data = new LLinkManData();
									data.setId(list.get(i).getId());
									data.setUserid(list.get(i).getUserid());
									data.setAddressid(list.get(i).getAddressbookid());
									data.setName(list.get(i).getName());
									data.setMobile(list.get(i).getMobile());
									data.setTel(list.get(i).getTel());
									data.setShorttel(list.get(i).getString0());
									data.setPostname(list.get(i).getString1());
									sb.delete(0, sb.length());
									// The first text is the name, followed by " (post)" when post
									// names are shown and present. The second text holds the
									// phones only in mode 0 with phone display on.
									sb.append(list.get(i).getName());
									if (_showpostname && !TextUtils.isEmpty(list.get(i).getString1())) {
										sb.append(" ");
										sb.append("(");
										sb.append(list.get(i).getString1());
										sb.append(")");
									}
									sb1.delete(0, sb1.length());
									if (0 == _showtype && _showphone) {
										if (!TextUtils.isEmpty(list.get(i).getMobile())) {
											sb1.append(" ");
											sb1.append(list.get(i).getMobile());
										}
										if (!TextUtils.isEmpty(list.get(i).getTel())) {
											sb1.append(" ");
											sb1.append(list.get(i).getTel());
										}
										if (!TextUtils.isEmpty(list.get(i).getString0())) {
											sb1.append(" ");
											sb1.append(list.get(i).getString0());
										}
									}
									if (_treeview != null) {
										_treeview.addItem(false, null, list.get(i).getId(), sb.toString(), sb1.toString(), getIcon(list.get(i).getUserid()), data);
									}
								}
							}
							if (_handler != null) {
								_handler.sendEmptyMessage(0);
							}
						} else {
							// An empty local list calls the server once when reupload is true. The
							// code 3 reload that follows passes false, so it stops there.
							if (reupload) {
								requestOftenUse();
							}
						}
					}
				} catch (Exception e) {
				} finally {
				}
			}
		});
	}

	/**
	 * True when any address row belongs to the current user. The ordering does not affect the
	 * count.
	 */
	private boolean hasOnes() {
		try {
			QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
			if (qb != null) {
				qb.where().eq("other0", Global.getInstance().getUserflag());
				qb.orderBy("order", true).orderBy("type", true);
				qb.setCountOf(true);
				long count = qb.countOf();
				if (0 < count) {
					return true;
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	/**
	 * Runs on a worker. With non-empty saved data it restores the tree, expanded ids and scroll
	 * position. Otherwise it shows the local children of fatherid, or the root when fatherid is
	 * null.
	 */
	private void loadData(final String fatherid, final List<LTreeScrollView.itemData<?>> treerefresh) {
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				try {
					if (treerefresh != null && treerefresh.size() > 0) {
						if (_treeview != null) {
							_treeview.setDatas(treerefresh);
							_treeview.setExpand(_expandids);
							_treeview.setMoveTo(_scrollx, _scrolly);
						}
						if (_handler != null) {
							_handler.sendEmptyMessage(0);
						}
					} else {
						QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
						if (qb != null) {
							// Root rows are stored with an empty fatherid, so null is mapped to ""
							// here.
							qb.where().eq("fatherid", fatherid == null ? "" : fatherid).and().eq("other0", Global.getInstance().getUserflag());
							qb.orderBy("order", true).orderBy("type", true);
							qb.setCountOf(true);
							long count = qb.countOf();
							// Turns count mode off so the same builder, still holding its where
							// and order, returns rows.
							qb.setCountOf((String) null);
							if (0 < count) {
								StringBuilder sb = new StringBuilder();
								StringBuilder sb1 = new StringBuilder();
								List<addressTable> list = LDBHelper.query(getContext(), addressTable.class, qb.prepare());
								if (null != list) {
									for (int i = 0; i < list.size(); i++) {
										// Type 0 rows are departments and are added as folders
										// without filtering. Every other type is a person and goes
										// through filter and getIcon.
										if (0 == list.get(i).getType()) {
											if (_treeview != null) {
												LLinkManData data = new LLinkManData();
												data.setId(list.get(i).getId());
												data.setUserid(list.get(i).getUserid());
												data.setAddressid(list.get(i).getAddressbookid());
												data.setName(list.get(i).getName());
												data.setMobile(list.get(i).getMobile());
												data.setTel(list.get(i).getTel());
												data.setShorttel(list.get(i).getOther3());
												data.setPostname(list.get(i).getOther2());
												_treeview.addItem(true, fatherid, list.get(i).getId(), list.get(i).getName(), null, data);
											}
										} else {
											if (false == filter(list.get(i))) {
												if (_treeview != null) {
													LLinkManData data = new LLinkManData();
													data.setId(list.get(i).getId());
													data.setUserid(list.get(i).getUserid());
													data.setAddressid(list.get(i).getAddressbookid());
													data.setName(list.get(i).getName());
													data.setMobile(list.get(i).getMobile());
													data.setTel(list.get(i).getTel());
													data.setShorttel(list.get(i).getOther3());
													data.setPostname(list.get(i).getOther2());
													sb.delete(0, sb.length());
													sb.append(list.get(i).getName());
													if (_showpostname && !TextUtils.isEmpty(list.get(i).getOther2())) {
														sb.append(" ");
														sb.append("(");
														sb.append(list.get(i).getOther2());
														sb.append(")");
													}
													sb1.delete(0, sb1.length());
													if (0 == _showtype && _showphone) {
														if (!TextUtils.isEmpty(list.get(i).getMobile())) {
															sb1.append(" ");
															sb1.append(list.get(i).getMobile());
														}
														if (!TextUtils.isEmpty(list.get(i).getTel())) {
															sb1.append(" ");
															sb1.append(list.get(i).getTel());
														}
														if (!TextUtils.isEmpty(list.get(i).getOther3())) {
															sb1.append(" ");
															sb1.append(list.get(i).getOther3());
														}
													}
													_treeview.addItem(fatherid, list.get(i).getId(), sb.toString(), sb1.toString(), getIcon(list.get(i).getUserid()), data);
												}
											}
										}
									}
									if (_handler != null) {
										_handler.sendEmptyMessage(0);
									}
								}
							} else {
								// No local children: fetch this level from the server on this
								// worker, then queue icon downloads. dotask posts code 1 to
								// display the result.
								dotask(Global.getInstance().getUserflag(), fatherid);
								checkForQueue();
							}
						}
					}
				} catch (Exception e) {
				} finally {
					// Whenever the handler is still set, this finally posts code 2 with fatherid.
					// That unlocks a folder locked by the expand handler and starts checkreload.
					if (_handler != null) {
						Message msg = _handler.obtainMessage();
						if (null != msg) {
							msg.what = 2;
							msg.obj = fatherid;
							_handler.sendMessage(msg);
						}
					}
				}
			}
		});
	}

	/**
	 * Runs on a worker and adds matching people as flat items. An empty text does nothing.
	 */
	private void search(final String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				try {
					QueryBuilder<addressTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
					if (qb != null) {
						Where<addressTable, String> where = qb.where();
						// Builds: other0 = current flag AND type = 1 AND (name LIKE %text% OR
						// other1 LIKE %text%), so the search matches either the name or its pinyin
						// initials.
						if (where != null) {
							where.and(where.eq("other0", Global.getInstance().getUserflag()), where.eq("type", 1), where.or(where.like("name", "%" + text + "%"), where.like("other1", "%" + text + "%")));
						}
						qb.orderBy("order", true);
						qb.setCountOf(true);
						long count = qb.countOf();
						qb.setCountOf((String) null);
						if (0 < count) {
							StringBuilder sb = new StringBuilder();
							StringBuilder sb1 = new StringBuilder();
							List<addressTable> list = LDBHelper.query(getContext(), addressTable.class, qb.prepare());
							if (null != list) {
								for (int i = 0; i < list.size(); i++) {
									if (false == filter(list.get(i))) {
										LLinkManData data = new LLinkManData();
										data.setId(list.get(i).getId());
										data.setUserid(list.get(i).getUserid());
										data.setAddressid(list.get(i).getAddressbookid());
										data.setName(list.get(i).getName());
										data.setMobile(list.get(i).getMobile());
										data.setTel(list.get(i).getTel());
										data.setShorttel(list.get(i).getOther3());
										data.setPostname(list.get(i).getOther2());
										sb.delete(0, sb.length());
										sb.append(list.get(i).getName());
										if (_showpostname && !TextUtils.isEmpty(list.get(i).getOther2())) {
											sb.append(" ");
											sb.append("(");
											sb.append(list.get(i).getOther2());
											sb.append(")");
										}
										sb1.delete(0, sb1.length());
										if (0 == _showtype && _showphone) {
											if (!TextUtils.isEmpty(list.get(i).getMobile())) {
												sb1.append(" ");
												sb1.append(list.get(i).getMobile());
											}
											if (!TextUtils.isEmpty(list.get(i).getTel())) {
												sb1.append(" ");
												sb1.append(list.get(i).getTel());
											}
											if (!TextUtils.isEmpty(list.get(i).getOther3())) {
												sb1.append(" ");
												sb1.append(list.get(i).getOther3());
											}
										}
										if (_treeview != null) {
											_treeview.addItem(false, null, list.get(i).getId(), sb.toString(), sb1.toString(), getIcon(list.get(i).getUserid()), data);
										}
									}
								}
								if (_handler != null) {
									_handler.sendEmptyMessage(0);
								}
							}
						}
					}
				} catch (Exception e) {
				} finally {
				}
			}
		});
	}

	/**
	 * Recycles the default icon, which is whatever bitmap setManIcon was given. It then tears down
	 * the chips and the tree and clears the handler, so the handler-null checks in worker tasks
	 * skip their posts.
	 */
	@Override
	public void OnDestroy() {
		try {
			if (_defaulticon != null) {
				if (!_defaulticon.isRecycled()) {
					_defaulticon.recycle();
				}
				_defaulticon = null;
			}
			cleanSelected();
			if (_treeview != null) {
				_treeview.OnDestroy();
				_treeview = null;
			}
			_hsview = null;
			_selectedbody = null;
			_treeview = null;
			_tipsview = null;
			_handler = null;
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Does nothing if the tree already has items. Otherwise it loads the root from local rows, or
	 * opens the update form when there are none.
	 */
	@Override
	public void refresh() {
		try {
			if (_treeview != null) {
				if (_treeview.getCount() > 0) {
					return;
				}
			}
			if (hasOnes()) {
				loadData(null, null);
			} else {
				reload();
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Returns true for every message, so each one counts as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (msg != null) {
				if (-1 == msg.what) {
					// Code -1 shows its text as the tree tip; a null obj is passed on as null.
					if (_treeview != null) {
						_treeview.showTips(msg.obj != null ? msg.obj.toString() : null);
					}
				} else if (0 == msg.what) {
					// Code 0 follows each worker load. Newly added items are re-checked from the
					// user ids of the chips in the strip, or all checks are cleared when nothing
					// is chosen, and then the tree redraws.
					if (_treeview != null) {
						List<LLinkManData> list = getSelected();
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								setCheckByUserId(list.get(i).getUserid(), true);
							}
						} else {
							_treeview.setChecked(false);
						}
						_treeview.refresh();
					}
				} else if (1 == msg.what) {
					// Code 1, from dotask, loads the level whose parent id is in obj.
					String parentid = null;
					if (msg.obj != null && msg.obj instanceof String) {
						parentid = msg.obj.toString();
					}
					loadData(parentid, null);
				} else if (2 == msg.what) {
					// Code 2, from loadData's finally, unlocks the folder and then asks the server
					// whether the address book changed.
					if (msg.obj != null && _treeview != null) {
						_treeview.lockedById(msg.obj.toString(), false);
					}
					checkreload();
				} else if (3 == msg.what) {
					// Code 3 reloads the often-used list without another server fetch.
					loadOftenuser(false);
				} else if (4 == msg.what) {
					// Code 4, sent when the update form finishes, clears the tree and loads the
					// root again.
					if (_treeview != null) {
						_treeview.removeAll(true);
					}
					loadData(null, null);
				} else if (5 == msg.what) {
					// Code 5 re-enables the tree, which ends the guard in reload.
					if (_treeview != null) {
						_treeview.setEnabled(true);
					}
				} else if (6 == msg.what) {
					// Code 6 carries the checkreload result. A change on the server, or no local
					// rows, opens the update form; otherwise only missing icons are fetched.
					if (1 == msg.arg1 || !hasOnes()) {
						reload();
					} else {
						checkForQueue();
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return true;
	}

	@Override
	public Object onLSMsg(int type, Object... objects) {
		try {
			if (type == -15) {
				reloadMeIcon();
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	@Override
	public void setParameter(EntityBean parameters) {
		try {
			if (parameters != null) {
				// A missing "FormLevel" key gives level 0.
				_formlevel = parameters.getInt("FormLevel", 0);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void invokeMethod(String method, Object... params) {
	}

	@Override
	public void setListener(IListener listener) {
	}

	/**
	 * Each text change empties the tree. Empty text reloads the root; other text runs a search.
	 */
	@Override
	public void onLTreeScrollSearchViewTextChanged(View v, String text) {
		try {
			if (_treeview != null) {
				_treeview.removeAll(true);
			}
			if (TextUtils.isEmpty(text)) {
				loadData(null, null);
			} else {
				search(text);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void onLTreeScrollSearchViewButtonChanged(View v, int row, int col, String text) {
		// Row 0 is the tab row. Column 0 shows the tree again from saved data, or from the
		// database when nothing was saved.
		if (row == 0) {
			try {
				if (col == 0) {
					if (_treeview != null) {
						_treeview.removeAll(true);
					}
					loadData(null, _listdatas);
				} else {
					// Any other column saves the scroll position, expanded ids and data first, so
					// returning to column 0 can restore them, then loads the often-used list with
					// the server fallback.
					if (_treeview != null) {
						_scrollx = _treeview.getSX();
						_scrolly = _treeview.getSY();
						_expandids = _treeview.getExpandIds();
						_listdatas = _treeview.getDatas();
						_treeview.removeAll(false);
					}
					loadOftenuser(true);
				}
			} catch (Exception e) {
			} finally {
			}
		}
	}

	@Override
	public <T> void onLTreeScrollSearchViewClick(LTreeScrollView v, int index, String currentkey, String parentkey, boolean visible, boolean isfolder, T item) {
		try {
			// Clicking a person records an often-used entry, both locally and on the server,
			// unless the name is empty or the user id is the current user's.
			if (!isfolder && item != null) {
				String name = ((LLinkManData) item).getName();
				if (!TextUtils.isEmpty(name) && !TextUtils.equals(((LLinkManData) item).getUserid(), Global.getInstance().getUserInfo().getUserid())) {
					addOfenUse(((LLinkManData) item));
					uploadOfenUse(name);
				}
			}
			// Only mode 0 turns a click into call options.
			if (!isfolder && 0 == _showtype && item != null) {
				showCall(((LLinkManData) item));
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public <T> void onLTreeScrollSearchViewCheckedChange(LTreeScrollView v, int index, String currentkey, String parentkey, boolean visible, boolean isfolder, T item) {
		if (null == v) {
			return;
		}
		try {
			// visible true means checked. In single-check mode the strip is emptied first.
			// Checking a folder adds every checked child; unchecking removes every child's chip by
			// addressid.
			if (visible) {
				if (v.isSingleChecked()) {
					cleanSelected();
				}
				if (isfolder) {
					List<LLinkManData> list = v.getChildCheckeds(currentkey);
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							addSelItem(list.get(i));
						}
					}
				} else {
					if (item != null) {
						addSelItem(((LLinkManData) item));
					}
				}
			} else {
				if (isfolder) {
					List<LLinkManData> list = v.getChilds(currentkey);
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i) == null || !(list.get(i) instanceof LLinkManData)) {
								continue;
							}
							removeSel(((LLinkManData) list.get(i)).getAddressid());
						}
					}
				} else {
					if (item != null) {
						removeSel(((LLinkManData) item).getAddressid());
					}
				}
			}
			// The listener gets the folder flag as self and the item cast to LLinkManData, even
			// for a folder.
			if (_listener != null) {
				_listener.onLLinkManTreeViewSelectChanged(this, visible,
						isfolder, (LLinkManData) item);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public <T> void onLTreeScrollSearchViewSelectedChange(LTreeScrollView v, int index, String currentkey, String parentkey, boolean visible, boolean isfolder, T item) {
	}

	@Override
	public <T> void onLTreeScrollSearchViewExpandChange(LTreeScrollView v, int index, String currentkey, String parentkey, boolean visible, boolean isfolder, boolean isopen, T item) {
		try {
			// When the callback reports a folder with isopen false, the folder is locked and its
			// children loaded. The code 2 from loadData unlocks it.
			if (isfolder && !isopen && !TextUtils.isEmpty(currentkey)) {
				if (v != null) {
					v.lockedById(currentkey, true);
				}
				loadData(currentkey, null);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Calls OnDestroy on each chip before removing them all and hiding the strip.
	 */
	public void cleanSelected() {
		try {
			if (_selectedbody != null && _selectedbody.getChildCount() > 0) {
				for (int i = 0; i < _selectedbody.getChildCount(); i++) {
					if (_selectedbody.getChildAt(i) != null
							&& _selectedbody.getChildAt(i) instanceof LLinkManSelItem) {
						((LLinkManSelItem) _selectedbody.getChildAt(i))
								.OnDestroy();
					}
				}

				_selectedbody.removeAllViews();
				_selectedbody.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Returns null rather than an empty list when there are no chips. The order matches the order
	 * the chips were added.
	 */
	public List<LLinkManData> getSelected() {
		try {
			if (_selectedbody != null && _selectedbody.getChildCount() > 0) {
				List<LLinkManData> datas = new ArrayList<LLinkManData>();
				for (int i = 0; i < _selectedbody.getChildCount(); i++) {
					if (_selectedbody.getChildAt(i) != null
							&& _selectedbody.getChildAt(i) instanceof LLinkManSelItem) {
						datas.add(((LLinkManSelItem) _selectedbody.getChildAt(i)).getData());
					}
				}
				return datas;
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	public void setListener(ILLinkManTreeViewListener l) {
		_listener = l;
	}

	public void setFormLevel(int level) {
		_formlevel = level;
	}

	/**
	 * Clears both lists but does not reload, so hidden items return only on the next load.
	 */
	public void cleanFilter() {
		try {
			if (_nameFilter != null) {
				_nameFilter.clear();
			}
			if (_useridFilter != null) {
				_useridFilter.clear();
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setFilterNonLoginUser(boolean state) {
		_filterUonLoginUser = state;
	}

	/**
	 * Each id is added once; the list is created on first use.
	 */
	public void addFilterByUserid(String userid) {
		try {
			if (_useridFilter == null) {
				_useridFilter = new ArrayList<String>();
			}
			if (_useridFilter != null) {
				if (_useridFilter.contains(userid)) {
					return;
				}
				_useridFilter.add(userid);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Each name is added once; the list is created on first use.
	 */
	public void addFilterByName(String name) {
		try {
			if (_nameFilter == null) {
				_nameFilter = new ArrayList<String>();
			}
			if (_nameFilter != null) {
				if (_nameFilter.contains(name)) {
					return;
				}
				_nameFilter.add(name);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setMaxChecked(int max) {
		if (_treeview != null) {
			_treeview.setMaxChecked(max);
		}
	}

	public void setSingleChecked(boolean single) {
		if (_treeview != null) {
			_treeview.setSingleChecked(single);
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

	/**
	 * Also turns the tree's checkboxes on for type 1 and off for any other value.
	 */
	public void setShowType(int type) {
		_showtype = type;
		if (_treeview != null) {
			_treeview.setCheckEnable(1 == _showtype);
		}
	}

	public void setShowPhoneNumber(boolean showphone) {
		_showphone = showphone;
	}

	public void setShowPostName(boolean showpost) {
		_showpostname = showpost;
	}

	public void setSplitLineColor(int color) {
		if (_treeview != null) {
			_treeview.setSplitLineColor(color);
		}
	}

	public void setSplitLineVisible(boolean visible) {
		if (_treeview != null) {
			_treeview.setSplitLineVisible(visible);
		}
	}

	public void setSplitLineWidth(float splitlinesize) {
		if (_treeview != null) {
			_treeview.setSplitLineWidth(splitlinesize);
		}
	}

	public void setOrgFirst(boolean orgfirst) {
		if (_treeview != null) {
			_treeview.setDirFirst(orgfirst);
		}
	}

	public void setExpIcon(Bitmap openicon, Bitmap closeicon) {
		if (_treeview != null) {
			_treeview.setExpIcon(openicon, closeicon);
		}
	}

	/**
	 * A null bitmap is ignored. The bitmap becomes the fallback for getIcon and for new chips, and
	 * OnDestroy later recycles it.
	 */
	public void setManIcon(Bitmap manicon) {
		if (null != manicon) {
			_defaulticon = manicon;
			if (_treeview != null) {
				_treeview.setFileIcon(manicon);
			}
		}
	}

	public void setOrgIcon(Bitmap orgicon) {
		if (orgicon != null && _treeview != null) {
			_treeview.setDirIcon(orgicon);
		}
	}

	/**
	 * Non-positive sizes are ignored, as in the two size setters below.
	 */
	public void setExpIconSize(float size) {
		if (0 < size && _treeview != null) {
			_treeview.setExpIconSize(size);
		}
	}

	public void setOrgIconSize(float size) {
		if (0 < size && _treeview != null) {
			_treeview.setDirIconSize(size);
		}
	}

	public void setManIconSize(float size) {
		if (0 < size && _treeview != null) {
			_treeview.setFileIconSize(size);
		}
	}

	//重新加载
	public void reload() {
		// The tree's enabled flag is the guard: it is cleared here, so a second call returns early
		// until code 5 re-enables it.
		try {
			if (_treeview != null) {
				if (!_treeview.isEnabled()) {
					return;
				}
				_treeview.setEnabled(false);
			}
			if (_updateform == null) {
				_updateform = new LLinkManUpdateForm(getContext());
				if (_updateform != null) {
					// When the form finishes, icon downloads are queued and codes 4 then 5 are
					// posted. The handler runs them in that order, so the tree is rebuilt before
					// it is re-enabled.
					_updateform.setListener(new LLinkManUpdateForm.ILLinkManUpdateFormListener() {
						@Override
						public void onLLinkManUpdateFormFinish(int result) {
							checkForQueue();
							_handler.sendEmptyMessage(4);
							_handler.sendEmptyMessage(5);
						}
					});
				}
			}
			if (_updateform != null) {
				FrameworkManager.getInstance().showForm(getContext(), _updateform, _formlevel);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Deprecated
	public void setLateLoad(boolean b) {

	}

	/**
	 * In the shown code, self receives the folder flag on check changes and false on chip clicks.
	 * The call event carries type 0 with a null mobile for messaging.
	 */
	public interface ILLinkManTreeViewListener {
		void onLLinkManTreeViewSelectChanged(View v, boolean visible, boolean self, LLinkManData data);

		void onLLinkManTreeViewCall(View v, int type, String mobile, LLinkManData data);
	}
}
