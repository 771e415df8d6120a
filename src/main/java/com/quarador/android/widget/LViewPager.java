/*
 * Keeps an ordered list of page views and shows them through a LViewPagerChildView created lazily
 * on the first measure pass. Transition effect, page margin, background color and the
 * touch-interception map are stored until then, when setupJazziness applies them and attaches an
 * adapter reading the same list. Mutating methods edit the list and call notifyDataSetChanged;
 * hash codes in _changeList tell the adapter's getItemPosition which existing pages to rebuild.
 * Page events go to optional listeners, and postSelected defers a page change through a Handler
 * bound to this object.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LViewPager extends LinearLayout implements ViewPager.OnPageChangeListener,
		Handler.Callback {

	private Context _context = null;
	private OnLViewPagerSelectedListener _selectedListener = null;
	private OnLViewPagerScrolledListener _scrolledListener = null;
	private OnLViewPagerScrollStateChangedListener _scrollstatechangedListener = null;
	private LViewPagerChildView _mJazzy = null;
	private ArrayList<View> _list = null;
	/**
	 * Maps a page index to an intercept flag; handed to the child pager when it is created.
	 */
	private HashMap<Integer, Boolean> _interceptTouch = null;
	private LViewPagerChildView.TransitionEffect _effect = null;
	private int _pageMargin = 1;
	/**
	 * -1 doubles as not set, so opaque white, whose int value is -1, is never applied to the child
	 * pager.
	 */
	private int _bgColor = -1;
	/**
	 * Hash codes of page views the adapter must report as POSITION_NONE; each entry is removed
	 * when matched.
	 */
	private ArrayList<Integer> _changeList = null;
	private Handler _handler = null;

	public LViewPager(Context context) {
		super(context);
		_context = context;
		_effect = LViewPagerChildView.TransitionEffect.Standard;
		_handler = new Handler(this);
	}

	private class MainAdapter extends PagerAdapter {
		/**
		 * The view itself is the key object, recorded in the child pager by position so
		 * destroyItem can find it; a null entry adds nothing and returns null.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = null;
			if (_list != null) {
				v = _list.get(position);
			}
			if (v != null) {
				container.addView(v, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				if (_mJazzy != null) {
					_mJazzy.setObjectForPosition(v, position);
				}
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				if (container != null) {
					LViewPagerChildView cpv = _mJazzy;
					if (cpv != null) {
						View v = cpv.findViewFromObject(position);
						if (v != null) {
							container.removeView(v);
						}
					}
				}
			} catch (Exception e) {
			} finally {
			}
		}

		@Override
		public int getCount() {
			if (_list != null) {
				return _list.size();
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (view instanceof LViewPagerOutlineContainer) {
				return ((LViewPagerOutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		@Override
		public int getItemPosition(Object item) {
			try {
				if (_changeList != null && _changeList.size() > 0) {
					int count = _changeList.size();
					for (int i = count - 1; i >= 0; i--) {
						if (item.hashCode() == _changeList.get(i)) {
							_changeList.remove(i);
							return POSITION_NONE;
						}
					}
				}
			} catch (Exception e) {
			} finally {
			}
			return POSITION_UNCHANGED;
		}
	}

	/**
	 * Attaches a fresh MainAdapter and registers this object for page events.
	 */
	private void setupJazziness(LViewPagerChildView.TransitionEffect effect) {
		if (_mJazzy != null) {
			_mJazzy.setTransitionEffect(effect);
			_mJazzy.setAdapter(new MainAdapter());
			_mJazzy.setPageMargin(_pageMargin);
			if (-1 != _bgColor) {
				_mJazzy.setBackgroundColor(_bgColor);
			}
			_mJazzy.setOnPageChangeListener(this);
		}
	}

	/**
	 * LinkedHashMap keeps insertion order; putting an index again overwrites its flag.
	 */
	public void addInterceptTouch(int index, boolean intercept) {
		if (_interceptTouch == null) {
			_interceptTouch = new LinkedHashMap<Integer, Boolean>();
		}
		_interceptTouch.put(index, intercept);
	}

	/**
	 * Afterwards getCount returns 0 and getItem returns null.
	 */
	public void OnDestroy() {
		_selectedListener = null;
		if (_changeList != null) {
			_changeList.clear();
			_changeList = null;
		}
		if (_list != null) {
			_list.clear();
			_list = null;
		}
		_effect = null;
		_context = null;
	}

	/**
	 * 获取child项的总数
	 * 
	 * @return
	 */
	public int getCount() {
		if (_list != null) {
			return _list.size();
		} else {
			return 0;
		}
	}

	/**
	 * 获取child项
	 * 
	 * @param index
	 *            下标
	 */
	public View getItem(int index) {
		// Once the list exists, an out-of-range index throws from ArrayList.get.
		if (_list != null) {
			return _list.get(index);
		}
		return null;
	}

	/**
	 * 更新child
	 * 
	 * @param view
	 * @param index
	 *            若当前child总数为0，或者index对应位置的child为null则不会修改当前child
	 */
	public void updateItem(View view, int index) {
		// Appends through addItem when the list is empty or index is past its end. Otherwise only
		// the old view's hash is marked, so just that page is rebuilt; a negative index throws
		// inside the list and is swallowed.
		try {
			if (_changeList == null) {
				_changeList = new ArrayList<Integer>();
			}
			if (_list == null) {
				_list = new ArrayList<View>();
			}
			if (_changeList != null && _list != null) {
				// Clearing first discards marks the adapter has not consumed yet.
				_changeList.clear();
				if (_list.size() == 0 || index >= _list.size()) {
					this.addItem(view);
					return;
				} else {
					if (_list.get(index) != null) {
						_changeList.add(_list.get(index).hashCode());
						_list.remove(index);
						_list.add(index, view);
					}
				}
			}
			if (_mJazzy != null && _mJazzy.getAdapter() != null) {
				_mJazzy.getAdapter().notifyDataSetChanged();
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 添加为子项
	 * 
	 * @param view
	 */
	public void addItem(View view) {
		// Null views are accepted; instantiateItem then creates no page for that position.
		try {
			if (_list == null) {
				_list = new ArrayList<View>();
			}
			_list.add(view);
			if (_mJazzy != null && _mJazzy.getAdapter() != null) {
				_mJazzy.getAdapter().notifyDataSetChanged();
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 插入为子项
	 * 
	 * @param index
	 *            为子项的下标
	 * @param view
	 */
	public void addItem(int index, View view) {
		// Index may equal the size to append; anything outside 0 to size throws and is swallowed.
		// No hashes are marked, so existing pages are reported unchanged.
		try {
			if (_list == null) {
				_list = new ArrayList<View>();
			}
			_list.add(index, view);
			if (_mJazzy != null && _mJazzy.getAdapter() != null) {
				_mJazzy.getAdapter().notifyDataSetChanged();
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 移除子项
	 * 
	 * @param index
	 *            子项的下标
	 */
	public void removeItem(int index) {
		// Negative or out-of-range indices are ignored. Example: with pages A, B, C, removeItem(1)
		// marks A, B and C, leaves A and C, and the adapter then counts two pages.
		if (index >= 0) {
			if (_list != null && index < _list.size()) {
				if (_changeList == null) {
					_changeList = new ArrayList<Integer>();
				}
				_changeList.clear();
				int count = _list.size();
				// Every current page is marked, so the adapter re-creates all pages after the
				// removal and shifted positions stay correct. Null entries have no page and are
				// skipped.
				for (int i = 0; i < count; i++) {
					if (_list.get(i) != null) {
						_changeList.add(_list.get(i).hashCode());
					}
				}
				_list.remove(index);
				if (_mJazzy != null && _mJazzy.getAdapter() != null) {
					_mJazzy.getAdapter().notifyDataSetChanged();
				}
			}
		}
	}

	public void removeAll() {
		int count = 0;
		// count is assigned only when the list exists; a missing or empty list returns without
		// notifying the adapter.
		if (_list == null || (count = _list.size()) == 0) {
			return;
		}
		if (_changeList == null) {
			_changeList = new ArrayList<Integer>();
		}
		_changeList.clear();
		for (int i = 0; i < count; i++) {
			if (_list.get(i) != null) {
				_changeList.add(_list.get(i).hashCode());
			}
		}
		_list.clear();
		if (_mJazzy != null && _mJazzy.getAdapter() != null) {
			_mJazzy.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing before the first measure, because the child pager does not exist yet.
	 */
	public void setSelected(int index) {
		if (_mJazzy != null) {
			_mJazzy.setCurrentItem(index);
		}
	}

	/**
	 * Sends what 0 with the index in arg1; handleMessage calls setSelected after delay
	 * milliseconds on the thread that built the handler.
	 */
	public void postSelected(int index, long delay) {
		try {
			if (_handler != null) {
				Message msg = _handler.obtainMessage();
				if (msg != null) {
					msg.what = 0;
					msg.arg1 = index;
					_handler.sendMessageDelayed(msg, delay);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Returns -1 before the child pager exists.
	 */
	public int getSelected() {
		if (_mJazzy != null) {
			return _mJazzy.getCurrentItem();
		}
		return -1;
	}

	@Override
	public void setBackgroundColor(int color) {
		_bgColor = color;
	}

	public void setTransitionEffect(LViewPagerChildView.TransitionEffect effect) {
		_effect = effect;
	}

	public void setPageMargin(int pixels) {
		_pageMargin = pixels;
	}

	public void setOnLViewPagerSelectedListener(
			OnLViewPagerSelectedListener listener) {
		_selectedListener = listener;
	}

	public void setOnLViewPagerScrolledListener(
			OnLViewPagerScrolledListener listener) {
		_scrolledListener = listener;
	}

	public void setOnLViewPagerScrollStateChangedListener(
			OnLViewPagerScrollStateChangedListener listener) {
		_scrollstatechangedListener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (_mJazzy != null) {
			_mJazzy.setPagingEnabled(enabled);
		}
		super.setEnabled(enabled);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Creates the child pager on the first measure, adds it at full size through super.addView
		// and applies the stored settings; later passes go straight to the normal measure.
		if (_mJazzy == null) {
			_mJazzy = new LViewPagerChildView(_context);
			if (_mJazzy != null) {
				_mJazzy.setInterceptTouch(_interceptTouch);
			}
			super.addView(_mJazzy, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			this.setupJazziness(_effect);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (_scrollstatechangedListener != null) {
			_scrollstatechangedListener.onLViewPagerScrollStateChanged(arg0);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (_scrolledListener != null) {
			_scrolledListener.onLViewPagerScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		try {
			if (_selectedListener != null) {
				View v = null;
				if (_list != null) {
					v = _list.get(arg0);
				}
				_selectedListener.onLViewPagerSelected(v, arg0);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (msg != null) {
				switch (msg.what) {
				case 0:
					this.setSelected(msg.arg1);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		} finally {
		}
		// Returning false lets the Handler run its own handleMessage too, which a plain Handler
		// leaves empty.
		return false;
	}

	public static interface OnLViewPagerSelectedListener {
		public void onLViewPagerSelected(View v, int index);
	}

	/**
	 * Passes the pager's position, offset fraction and pixel offset through unchanged.
	 */
	public static interface OnLViewPagerScrolledListener {
		public void onLViewPagerScrolled(int position, float positionOffset,
				int positionOffsetPixels);
	}

	public static interface OnLViewPagerScrollStateChangedListener {
		public void onLViewPagerScrollStateChanged(int state);
	}
}
