/*
 * Shows full-screen pages of the JPEG files that share a folder with a given file, starting at
 * that file. refresh calls initData, which lists the .jpg and .jpeg siblings and orders them from
 * the chosen file to the end of the listing. It then wraps around to the files before it,
 * optionally capped at _maxcount, and hands the list to the pager adapter. setFilepath and init
 * need to run before refresh for any page to appear.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LFileChooserAlbumBrowser extends LFView implements ILFMsgListener {

	private Context _context = null;
	private LinearLayout _view = null;
	private ViewPager _pagerview = null;
	private LFileChooserAlbumBrowserAdapter _adapter = null;
	private List<String> _list = null;
	private String _filepath = null;
	/**
	 * A value of 0 or less means no cap on the number of pages.
	 */
	private int _maxcount = 0;
	private int _index = 0;
	private int _count = 5;

	public LFileChooserAlbumBrowser(Context context) {
		super(context);
		_context = context;
	}

	// 设置最大加载当前个数的后面所有全部加载
	public void setMaxCount(int maxcount) {
		_maxcount = maxcount;
	}

	public void setFilepath(String filepath) {
		_filepath = filepath;
	}

	/**
	 * Example: with a listing a, b, c, d, e, current file c and _maxcount 4, the first loop adds
	 * c, d, e and the wrap-around loop adds a, giving c, d, e, a. With _maxcount 0 the result is
	 * c, d, e, a, b. Order follows File.listFiles, which guarantees no sort.
	 */
	private void initData() {
		try {
			if (_list == null)
				_list = new ArrayList<String>();
			if (_list != null) {
				_list.clear();
				if (_filepath != null && !"".equals(_filepath)) {
					File currentfile = new File(_filepath);
					// A missing path or a directory leaves the list empty.
					if (currentfile.exists() && currentfile.isFile()) {
						File parentpath = currentfile.getParentFile();
						File[] files = parentpath.listFiles(new FileFilter() {

							@Override
							public boolean accept(File pathname) {
								try {
									if (!pathname.exists())
										return false;
									String filename = pathname.getName();
									if (filename != null) {
										// The extension test lowercases with the default locale,
										// so .JPG and .Jpeg match too.
										if (filename.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || filename.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
											return true;
									}
								} catch (Exception ex) {
								} finally {
								}
								return false;
							}
						});
						if (files != null) {
							if (files.length > 0) {
								boolean flag = false;
								int endindex = 0;
								for (int index = 0; index < files.length; ++index) {
									// Matching is by name within the same folder. If the current
									// file is not a JPEG it is filtered out and never matches, so
									// flag stays false, endindex stays 0 and the list ends up
									// empty.
									if (currentfile.getName().equals(files[index].getName())) {
										flag = true;
										endindex = index;
									}
									if (flag)
										_list.add(files[index].getAbsolutePath());
									if (_maxcount > 0 && _list.size() >= _maxcount)
										break;
								}
								// Wraps around only when the tail has not already filled the cap.
								// endindex bounds the wrap so the current file is not added twice.
								if (_maxcount <= 0 || _list.size() < _maxcount) {
									if (_maxcount <= 0) {
										for (int index = 0; index < endindex; ++index) {
											_list.add(files[index].getAbsolutePath());
										}
									} else {
										if (_list.size() < _maxcount) {
											for (int index = 0; index < endindex; ++index) {
												_list.add(files[index].getAbsolutePath());
												if (_maxcount > 0 && _list.size() >= _maxcount)
													break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// The adapter keeps this same list object, not a copy, so the adapter's OnDestroy also
			// empties _list.
			if (_adapter != null) {
				_adapter.setData(_list);
				_adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	private void regEvent(boolean flag) {
		if (flag)
			addILFMsgListener(this);
		else
			removeILFMsgListener(this);
	}

	@Override
	public void OnDestroy() {
		regEvent(false);
		if (_adapter != null) {
			_adapter.OnDestroy();
			_adapter = null;
		}
		if (_pagerview != null) {
			_pagerview = null;
		}
		_filepath = null;
		_view = null;
		super.OnDestroy();
	}

	/**
	 * Black full-screen background with a ViewPager filling it; the pager adapter starts empty
	 * until refresh.
	 */
	@Override
	public void init() {
		try {
			if (_context != null) {
				_view = new LinearLayout(_context);
				if (_view != null) {
					_view.setOrientation(LinearLayout.VERTICAL);
					_view.setBackgroundColor(Color.BLACK);
					_pagerview = new ViewPager(_context);
					if (_pagerview != null) {
						_adapter = new LFileChooserAlbumBrowserAdapter(_context);
						if (_adapter != null)
							_pagerview.setAdapter(_adapter);
						_view.addView(_pagerview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

	@Override
	public void refresh() {
		initData();
	}

	@Override
	public void refreshByTime() {
	}

	@Override
	public Object onLFMsg(int msgCode, Object... args) {
		// Message code -10 tears down the pager adapter early; a later refresh then builds the
		// list but has no adapter to show it.
		if (-10 == msgCode) {
			if (_adapter != null) {
				_adapter.OnDestroy();
				_adapter = null;
			}
		}
		return null;
	}
}
