/*
 * Pager adapter that shows one image path per page, each page a centered LinearLayout around a
 * single ImageView loaded from the file through ImageLoader. Pages the ViewPager removes go into
 * _ciewCache and are reused by the next instantiateItem instead of being rebuilt. Taps on an image
 * are told apart as single or double by a 350 ms timer, and a double tap stretches the image to
 * fill its page.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class LFileChooserAlbumBrowserAdapter extends PagerAdapter implements View.OnClickListener {

	private static final int DOUBLE_CLICK_TIME = 350;// 双击间隔

	private Context _context = null;
	/**
	 * Recycled page wrappers. Each holds one ImageView at child 0, which instantiateItem relies on
	 * when reusing a wrapper.
	 */
	private LinkedList<LinearLayout> _ciewCache = null;
	private List<String> _list = null;
	/**
	 * True while no first tap is pending. onClick sets it false on a first tap and back to true on
	 * the second tap or when the timer expires.
	 */
	private boolean _waitDouble = true;

	public LFileChooserAlbumBrowserAdapter(Context context) {
		_context = context;
		initTools();
	}

	/**
	 * Example: a 4000x3000 image with a 1000x1000 request gives halves of 2000x1500. The loop
	 * doubles to 2, then 1500/2 = 750 is no longer above 1000, so 2 is returned and the decode is
	 * 2000x1500. An image already within the request returns 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		// 原始宽高
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			// 计算最大的inSampleSize值，该值为2的幂，并且保持高度和宽度大于请求的高度和宽度。
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	// 根据路径获得图片并压缩，返回Bitmap对象
	private Bitmap getScaleBitmap(String filePath, int width, int height) {
		// Returns null when the file cannot be decoded or any step throws.
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds如果设置为true,那么加载器返回值为null，但仍可以获得原始的宽高
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// Calculate inSampleSize
			// 调用上面定义的方法计算inSampleSize值
			options.inSampleSize = calculateInSampleSize(options, width, height);
			// Decode bitmap with inSampleSize set
			// 使用获取到的inSampleSize值再次解析图片
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			return bitmap;
		} catch (Exception ex) {
			return null;
		} finally {
		}
	}

	private void initTools() {
		try {
			_ciewCache = new LinkedList<LinearLayout>();
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * Keeps the caller's list rather than a copy, so OnDestroy clearing it also empties the list
	 * the caller holds.
	 */
	public void setData(List<String> list) {
		_list = list;
	}

	public void OnDestroy() {
		if (_ciewCache != null) {
			_ciewCache.clear();
			_ciewCache = null;
		}
		if (_list != null) {
			_list.clear();
			_list = null;
		}
	}

	@Override
	public int getCount() {
		if (_list != null)
			return _list.size();
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * POSITION_UNCHANGED makes notifyDataSetChanged keep pages already built, so a page shows its
	 * old image until it is destroyed and instantiated again.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns null, adding no page, when the container, context or cache is missing, e.g.
		// after OnDestroy has dropped the cache.
		try {
			if (container != null && _context != null && _ciewCache != null) {
				LinearLayout ll = null;
				ImageView iv = null;
				if (_ciewCache.size() == 0) {
					ll = new LinearLayout(_context);
					ll.setGravity(Gravity.CENTER);
					iv = new ImageView(_context);
					iv.setOnClickListener(this);
					ll.addView(iv);
				} else {
					ll = _ciewCache.removeFirst();
					if (ll != null)
						iv = ((ImageView) ll.getChildAt(0));
				}
				if (ll != null && iv != null) {
					container.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// A reused wrapper may carry an ImageView stretched by a double tap, so its
					// layout is set back to wrap_content on every bind.
					ll.updateViewLayout(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					if (_list != null) {
						if (position < _list.size() && iv != null) {
							if (_list.get(position) != null) {
								ImageLoader loader = ImageLoader.getInstance();
								if (loader != null) {
									loader.displayImage("file://" + _list.get(position), iv);
								}
							}
						}
					}
					return ll;
				}
			}
		} catch (Exception ex) {
		} finally {
		}
		return null;
	}

	/**
	 * The removed page goes to the cache for reuse rather than being discarded.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			if (container != null && object != null) {
				if (object instanceof LinearLayout) {
					LinearLayout ll = ((LinearLayout) object);
					if (ll != null) {
						container.removeView(ll);
						_ciewCache.add(ll);
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * A first tap starts a thread that sleeps 350 ms. A second tap in that window resets the flag
	 * and runs doubleClick, so the thread then sees true and skips singleClick. Without a second
	 * tap, the thread runs singleClick itself, off the UI thread.
	 */
	@Override
	public void onClick(final View v) {
		if (_waitDouble) {// 单击
			_waitDouble = false;
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(DOUBLE_CLICK_TIME);
						if (!_waitDouble) {// 表明在DOUBLE_CLICK_TIME时间内没有发生双击
							_waitDouble = true;
							singleClick(v);
						}
					} catch (InterruptedException e) {
						// Working threads should catch the exception if they
						// are trying to stop, and return properly.
					}
				}
			}.start();
		} else {// 双击
			_waitDouble = true;
			doubleClick(v);
		}
	}

	/**
	 * Stretches the ImageView to fill its wrapper and scales the bitmap to those bounds without
	 * keeping its aspect ratio. Only the next rebind in instantiateItem restores the wrap_content
	 * layout.
	 */
	private void doubleClick(View v) {
		if (v != null) {
			try {
				LinearLayout ll = ((LinearLayout) v.getParent());
				if (ll != null) {
					ViewGroup.LayoutParams params = v.getLayoutParams();
					if (params != null) {
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						ll.updateViewLayout(v, params);
					}
				}
				if (v instanceof ImageView) {
					((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
				}
			} catch (Exception ex) {
			} finally {
			}
		}
	}

	private void singleClick(View v) {
	}
}
