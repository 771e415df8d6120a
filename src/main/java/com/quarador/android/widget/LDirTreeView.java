/*
 * Draws a scrollable tree of directory and file rows on one custom View, built from flat (parent
 * id, id, name) entries. Entries are appended to one list, and on every measure pass or refresh
 * organizeItems reorders that list depth-first, giving each entry a level, an indent and a
 * visibility flag. Drawing, hit tests and content sizes count only visible entries, so the N-th
 * visible entry is the N-th row on screen. Touch input moves clamped scroll offsets, taps toggle
 * or select rows and tell the listener, and a release after a drag starts a decelerating fling. A
 * Handler message hides the scroll bars after a fling ends.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LDirIcon;
import com.quarador.android.icon.LExpandIcon;
import com.quarador.android.icon.LFileIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every row in one flat list and the scroll position as two offsets that are zero or
 * negative, and draws by translating the canvas by the last clamped offsets. It is its own
 * Handler.Callback so that a delayed message can hide the scroll bars.
 */
public class LDirTreeView extends View implements Handler.Callback
{
	// 绘图
	private Paint paint = null;

	// 绘图
	private TextPaint textPaint = null;

	// 绘图
	private RectF rectF = null;

	// 自定义目录图标的源区域
	private Rect dirIconRect = null;

	// 自定义文件图标的源区域
	private Rect fileIconRect = null;

	// 文件树箭头图标
	private LExpandIcon expandIcon = null;

	// 目录图标
	private LDirIcon dirIcon = null;

	// 文件图标
	private LFileIcon fileIcon = null;

	// 自定义目录图标
	private Bitmap dirBitmap = null;

	// 自定义文件图标
	private Bitmap fileBitmap = null;

	// 滚动条隐藏
	private Handler handler = null;

	// 屏幕密度
	private float density = 1.0f;

	// 每一项的高度
	private float itemHeight = 0;

	// 字符和图标的间距
	private float spaceWidth = 0;

	// 缩进宽度
	private int indentWidth = 0;

	// 展开层级
	private int expandLevel = 0;

	// 字体颜色
	private int textColor = 0;

	// 字体大小
	private float textSize = 0;

	// 选中颜色
	private int selectedColor = 0;

	// 图标宽
	private float expandIconWidth = 0;

	// 图标高
	private float expandIconHeight = 0;

	// 图标宽
	private float dirIconWidth = 0;

	// 图标高
	private float dirIconHeight = 0;

	// 区域收缩
	private float selectInset = 0;

	// 选中
	private int selectBorderColor = 0;

	// 收缩
	private float scrollBarPadding = 0;

	// 宽度
	private float contentWidth = 0;

	// 高度
	private float contentHeight = 0;

	// 能否选择
	private boolean selectEnable = true;

	// 是否强制显示目录
	private boolean forceDirIcon = false;

	// 选中时是否展开目录
	private boolean expandOnSelect = true;

	// 点击X
	private float touchDownX = 0;

	// 点击Y
	private float touchDownY = 0;

	// 移动上一次
	private float lastTouchX = 0;

	// 移动上一次
	private float lastTouchY = 0;

	// 偏移量
	private float offsetX = 0;

	// 偏移量
	private float offsetY = 0;

	// 偏移量已经限定
	private float lastOffsetX = 0;

	// 偏移量已经限定
	private float lastOffsetY = 0;

	// 滚动条
	private int scrollBarMode = 0;

	// 滚动条Flag
	private int horizontalBarVisibility = View.GONE;

	// 滚动条Flag
	private int verticalBarVisibility = View.GONE;

	// 滚动条宽/高
	private float scrollBarLength = 0;

	// 滚动条宽/高
	private float scrollBarThickness = 0;

	// 滚动条颜色
	private int scrollBarColor = 0;

	// 滚动
	private Animation flingAnimation = null;

	// 速度
	private VelocityTracker velocityTracker = null;

	// 集合
	private ArrayList<itemData<?>> items = null;

	// 通知
	private ILDirTreeViewListener listener = null;

	/**
	 * One row. level stays -1 until organizeItems places the row, indentwidth is level times
	 * indentWidth in pixels, visible decides whether the row is drawn and counted by hit tests,
	 * and diropen drives the arrow state.
	 */
	protected class itemData<T>
	{
		// ID
		public String id = null;

		// 父ID
		public String pid = null;

		// 名称
		public String name = null;

		// 图标文字
		public String icontxt = null;

		// 缩进宽度
		public int indentwidth = 0;

		// 选中状态
		public int checked = 0;

		// 项目选中
		public boolean selected = false;

		// 可视控制
		public boolean visible = true;

		// 是否为文件夹
		public boolean isdir = false;

		// 文件夹的开关
		public boolean diropen = false;

		// 复选框可视化实现
		public boolean checkvisible = true;

		// 层级
		public int level = -1;

		// 附带的信息
		public T data = null;
	}

	/**
	 * Both callbacks get index as a position in the flat item list, including hidden rows, not a
	 * row number on screen. Touch handling fires both, and setSelected and setExpand fire neither.
	 */
	public interface ILDirTreeViewListener
	{
		// 选中改变
		public <T> void onLDirTreeViewSelectedChange(LDirTreeView view,
				int index, String id, String name, boolean selected,
				boolean isdir, T data);

		// 展开项改变
		public <T> void onLDirTreeViewExpandChange(LDirTreeView view,
				int index, String id, String name, boolean selected,
				boolean expand, boolean haschildren, T data);

	}

	// --------------------------------------------------

	public LDirTreeView(Context context)
	{
		super(context);
		// init derives the pixel sizes from FrameworkManager's density once. setTextSize later
		// scales by that same density, while setItemHeight and setSpaceWidth take raw pixels.
		init();
	}

	// --------------------------------------------------

	private void organizeItems()
	{
		// Works in two passes. First every entry whose pid matches no id (a null or empty pid
		// included, since indexOfId returns -1 for those) moves to the front as a visible level-0
		// root, in the order found. Then insertChildren places each root's descendants right after
		// it. Example: [B(pid A), A(no pid), C(pid B)] becomes [A, B, C] with levels 0, 1 and 2.
		try
		{
			if (items != null)
			{
				if (items.size() > 0)
				{
					List<String> _ids = null;
					// Number of roots moved so far, which is also the front slot for the next
					// root.
					int _levelcounter = 0;

					for (int i = 0; i < items.size(); i++)
					{
						if (-1 == indexOfId(items.get(i).pid))
						{
							// The entry is taken out at i and put back at _levelcounter, which is
							// never past i. The entries in between shift right by one, so index
							// i+1 still holds the next unvisited entry.
							itemData it = items.remove(i);
							it.indentwidth = 0;
							it.level = 0;
							it.visible = true;
							items.add(_levelcounter, it);

							if (_ids == null)
							{
								_ids = new ArrayList<String>();
							}

							if (_ids != null)
							{
								_ids.add(it.id);
							}

							_levelcounter++;
						}
					}

					if (_ids != null && _ids.size() > 0)
					{
						for (int i = 0; i < _ids.size(); i++)
						{
							// The root's current index is looked up again because each
							// insertChildren call shifts the entries after it.
							for (int j = 0; j < items.size(); j++)
							{
								if (_ids.get(i).equals(items.get(j).id))
								{
									insertChildren(0, j, items.get(j).id);
									break;
								}
							}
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
			// Resetting to -1 means only the first pass after setExpandLevel hides deep rows.
			// Later passes from onMeasure or refresh keep the visibility set by user toggles.
			expandLevel = -1;
		}
	}

	// --------------------------------------------------

	private int indexOfId(String id)
	{
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					if (items.size() > 0)
					{
						for (int i = 0; i < items.size(); i++)
						{
							if (id.equals(items.get(i).id))
							{
								return i;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return -1;
	}

	// --------------------------------------------------

	private int insertChildren(int level, int startindex, String id)
	{
		// 最后插入的子项位置
		int lastindex = startindex;

		// Returns the index of the last descendant placed, so the caller puts the next sibling
		// after that whole subtree rather than directly after the parent.
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					if (items.size() > 0)
					{
						for (int i = 0; i < items.size(); i++)
						{
							if (id.equals(items.get(i).pid))
							{
								// 为目录
								items.get(startindex).isdir = true;

								itemData it = items.remove(i);

								if (it != null)
								{
									it.level = 1 + level;	// 记录层级

									// Only on the pass right after setExpandLevel. With
									// expandLevel 1, level-1 rows keep their flag and level-2 rows
									// and deeper are hidden.
									if (expandLevel >= 0)
									{
										if (it.level > expandLevel)		// 判断层级决定是否显示
										{
											it.visible = false;
										}
									}

									// Example: density 2 gives indentWidth (int)(23*2) = 46, so a
									// level-2 row is indented 92 px.
									it.indentwidth = it.level * indentWidth;

									// The parent's arrow state follows its children's visibility,
									// so the arrow shows open exactly when the children are shown.
									items.get(startindex).diropen = it.visible;

									int insertindex = lastindex + 1;
									items.add(insertindex, it);

									lastindex = insertChildren(it.level, insertindex, it.id);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return lastindex;
	}

	// --------------------------------------------------

	private void setChildrenVisible(String id, boolean visible)
	{
		// Recursively applies the flag to all descendants. When showing, a child directory that is
		// closed hides its own subtree, so a collapsed branch stays collapsed when an ancestor
		// reopens. When hiding, everything below is hidden.
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					if (items.size() > 0)
					{
						for (int i = 0; i < items.size(); i++)
						{
							if (id.equals(items.get(i).pid))
							{
								// An entry naming itself as its parent is skipped, since recursing
								// on it would never end.
								if (!items.get(i).id.equals(
										items.get(i).pid))
								{
									items.get(i).visible = visible;

									if (visible && items.get(i).isdir
											&& !items.get(i).diropen)
									{
										setChildrenVisible(
												items.get(i).id, false);
									}
									else
									{
										setChildrenVisible(
												items.get(i).id, visible);
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private boolean hasChildren(String id)
	{
		// Linear scan that is true when any entry names id as its parent. It decides whether
		// toggles touch child visibility and whether setExpandAbility may change isdir.
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					if (items.size() > 0)
					{
						for (int i = 0; i < items.size(); i++)
						{
							if (id.equals(items.get(i).pid))
							{
								return true;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return false;
	}

	// --------------------------------------------------

	private void notifySelected(int position)
	{
		// Reports the entry's current fields. position is a flat-list index, and callers only pass
		// values of 0 or more.
		try
		{
			if (listener != null)
			{
				if (items != null)
				{
					if (items.size() > position)
					{
						listener.onLDirTreeViewSelectedChange(
								this,
								position,
								items.get(position).id,
								items.get(position).name,
								items.get(position).selected,
								items.get(position).isdir,
								items.get(position).data);
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private void notifyExpandChange(int position)
	{
		// The expand flag reported is diropen after the toggle, and haschildren is computed fresh
		// from the list.
		try
		{
			if (listener != null)
			{
				if (items != null)
				{
					if (items.size() > position)
					{
						listener.onLDirTreeViewExpandChange(
								this,
								position,
								items.get(position).id,
								items.get(position).name,
								items.get(position).selected,
								items.get(position).diropen,
								hasChildren(items.get(position).id),
								items.get(position).data);
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private int selectItemAt(float x, float y)
	{
		// Maps y to the N-th visible row, which covers (offsetY + N*itemHeight, offsetY +
		// (N+1)*itemHeight]. Example: itemHeight 64, offsetY -100, y 50 gives N = 2, range (28,
		// 92]. It marks that entry selected and returns its flat index. It returns -1 for a row
		// already selected or for a y below the last row. x is not checked.
		try
		{
			if (items != null)
			{
				// 为显示的项目计数
				int _itemIndex = 0;

				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).visible)
					{
						if (offsetY + ((_itemIndex) * itemHeight) < y
								&& offsetY + ((_itemIndex + 1) * itemHeight) >= y)
						{
							if (!items.get(i).selected)
							{
								items.get(i).selected = true;
								return i;
							}
							else
							{
								return -1;
							}
						}

						_itemIndex++;
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return -1;
	}

	// --------------------------------------------------

	private void toggleExpand(int position)
	{
		// Flips diropen on any entry, files included. Child visibility changes only if there are
		// children. contentHeight is recomputed so clamping and the scroll bars use the new size,
		// and the caller does the repaint.
		try
		{
			if (position >= 0)
			{
				if (items != null)
				{
					if (position < items.size())
					{
						items.get(position).diropen = !items
								.get(position).diropen;

						if (hasChildren(items.get(position).id))
						{
							setChildrenVisible(items.get(position).id,
									items.get(position).diropen);
						}

						// 内容变化重新计算
						measureContentHeight();
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private int hitExpandIcon(float x, float y)
	{
		// Uses the same row lookup as selectItemAt, then accepts x from offsetX up to the end of
		// the arrow plus its gap. Tapping the indent area counts too, and isdir is not checked. A
		// row hit with x further right returns -1, so the caller falls back to selecting the row.
		try
		{
			if (items != null)
			{
				// 为显示的项目计数
				int _itemIndex = 0;

				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).visible)
					{
						if (offsetY + ((_itemIndex) * itemHeight) < y
								&& offsetY + ((_itemIndex + 1) * itemHeight) >= y)
						{
							if (offsetX <= x
									&& offsetX + items.get(i).indentwidth
											+ expandIconWidth + spaceWidth >= x)
							{
								return i;
							}
							else
							{
								return -1;
							}
						}

						_itemIndex++;
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return -1;
	}

	// --------------------------------------------------

	private boolean clearSelection()
	{
		// Reports whether anything was selected, so cleanSelected repaints only when something
		// changed.
		boolean _flag = false;

		try
		{
			if (items != null)
			{
				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).selected)
					{
						_flag = true;
					}

					items.get(i).selected = false;
				}
			}
		}
		catch (Exception e)
		{

		}

		return _flag;
	}

	// --------------------------------------------------

	private int getSelectedIndex()
	{
		// Returns the rank of the first visible selected entry among visible entries, which is the
		// row number draw highlights. A selected entry that is hidden gives -1 and no highlight.
		try
		{
			if (items != null)
			{
				int index = -1;

				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).visible)
					{
						index++;

						if (items.get(i).selected)
						{
							return index;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return -1;
	}

	// --------------------------------------------------

	private void measureContentWidth()
	{
		// Widest row is indent + arrow + gap + icon + gap + text. The text size is set first
		// because measureText depends on it. Hidden rows count too, so expanding or collapsing
		// does not change the width.
		try
		{
			contentWidth = 0;

			if (items != null && textPaint != null)
			{
				textPaint.setTextSize(textSize);

				for (int i = 0; i < items.size(); i++)
				{
					float txtwidth = textPaint.measureText(items.get(i).name);

					if (items.get(i).indentwidth + expandIconWidth
							+ spaceWidth + dirIconWidth + spaceWidth
							+ txtwidth > contentWidth)
					{
						contentWidth = items.get(i).indentwidth + expandIconWidth
								+ spaceWidth + dirIconWidth + spaceWidth
								+ txtwidth;
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private void measureContentHeight()
	{
		// Visible rows times itemHeight, for example 5 visible rows of 64 px give 320.
		try
		{
			contentHeight = 0;

			if (items != null)
			{
				if (items.size() > 0)
				{
					for (int i = 0; i < items.size(); i++)
					{
						if (items.get(i).visible)
						{
							contentHeight += itemHeight;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private boolean canScrollHorizontal()
	{
		// Uses the cached contentWidth, so it is only current after a measure pass or refresh.
		return (contentWidth > getWidth());
	}

	// --------------------------------------------------

	private boolean canScrollVertical()
	{
		// Recounts visible rows instead of reading contentHeight, so the result does not depend on
		// when contentHeight was last computed.
		try
		{
			if (items != null)
			{
				if (items.size() > 0)
				{
					float contentheight = 0;

					for (int i = 0; i < items.size(); i++)
					{
						if (items.get(i).visible)
						{
							contentheight += itemHeight;
						}
					}

					return (contentheight > getHeight());
				}
			}
		}
		catch (Exception e)
		{

		}

		return false;
	}

	// --------------------------------------------------

	private void startFling()
	{
		// The animation is built once and reused. Each frame reads the velocity last computed
		// during ACTION_MOVE, in pixels per 10 ms, and adds velocity * (1 - interpolatedTime) to
		// the offset on the dominant axis. Example: yv 30 at interpolatedTime 0.5 adds 15 px that
		// frame, and DecelerateInterpolator makes the steps shrink quickly.
		if (flingAnimation == null)
		{
			flingAnimation = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation transformation)
				{
					try
					{
						float xv = velocityTracker.getXVelocity();
						float yv = velocityTracker.getYVelocity();

						// Movement happens only when both components are nonzero, and the larger
						// one picks the axis.
						if (Math.abs(xv) > 0 && Math.abs(yv) > 0)
						{
							if (Math.abs(xv) >= Math.abs(yv))
							{
								if (canScrollHorizontal())
								{
									offsetX = offsetX
											+ (xv * (1.0f - interpolatedTime));
									clampOffsetX();
								}
							}
							else
							{
								if (canScrollVertical())
								{
									offsetY = offsetY
											+ (yv * (1.0f - interpolatedTime));
									clampOffsetY(true);
								}
							}
						}

						// The product reaches zero on the last frame (interpolatedTime 1) or with
						// zero velocity. Message 0 then tells handleMessage to hide the bars 800
						// ms later.
						if (0 == xv * (1.0f - interpolatedTime)
								&& 0 == yv * (1.0f - interpolatedTime))
						{
							// 滚动结束后隐藏滚动条
							if (handler != null)
								handler.sendEmptyMessageDelayed(0, 800);
						}
					}
					catch (Exception e)
					{

					}
				}
			};

			flingAnimation.setInterpolator(new DecelerateInterpolator());
		}

		// A running fling is stopped before the same Animation object restarts with a 2000 ms
		// duration.
		cancelFling();
		flingAnimation.setDuration(2000);
		this.startAnimation(flingAnimation);
	}

	// --------------------------------------------------

	private void cancelFling()
	{
		// Cancels only a running animation, and clearAnimation detaches it from the view so no
		// more frames are applied.
		try
		{
			if (flingAnimation != null)
			{
				if (!flingAnimation.hasEnded())
				{
					flingAnimation.cancel();
					clearAnimation();
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private void clampOffsetX()
	{
		// Keeps offsetX within [-(contentWidth - width), 0]. Example: content 900 and width 600
		// allow -300 to 0, so -350 becomes -300. Content no wider than the view pins it at 0. Only
		// lastOffsetX is used for drawing, and the view repaints only when it changes.
		try
		{
			if (0 < offsetX || contentWidth <= getWidth())
			{
				offsetX = 0;
			}
			else if (Math.abs(offsetX) > contentWidth - getWidth())
			{
				offsetX = 0 - (contentWidth - getWidth());
			}

			horizontalBarVisibility = View.VISIBLE;
			verticalBarVisibility = View.GONE;

			// 刷新
			if (offsetX != lastOffsetX)
			{
				lastOffsetX = offsetX;
				this.invalidate();
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private void clampOffsetY(boolean isfling)
	{
		// Same clamp on the vertical axis. isfling is true for drags and flings, which show the
		// vertical bar, and false for moveTo, which hides it.
		try
		{
			if (0 < offsetY || contentHeight <= getHeight())
			{
				offsetY = 0;
			}
			else if (Math.abs(offsetY) > contentHeight - getHeight())
			{
				offsetY = 0 - (contentHeight - getHeight());
			}

			horizontalBarVisibility = View.GONE;
			verticalBarVisibility = (isfling ? View.VISIBLE : View.GONE);		// 快速滚动显示滚动条

			// 刷新
			if (offsetY != lastOffsetY)
			{
				lastOffsetY = offsetY;
				this.invalidate();
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	private int measureWidth(int defaultV, int measureSpec)
	{
		// With AT_MOST (wrap_content) the size shrinks to the content. Example: content 420 and a
		// spec size of 1080 give 420. UNSPECIFIED ignores the content and takes the larger of the
		// minimum and the spec size.
		int _size = defaultV;

		// 获取测量模式
		int mode = MeasureSpec.getMode(measureSpec);

		// 具体的尺寸
		int wsize = MeasureSpec.getSize(measureSpec);

		switch (mode)
		{
			// 1. 精确(最终的精确尺寸)
			case MeasureSpec.EXACTLY:
			{
				_size = wsize;
				break;
			}
			// 2. 至多(wrap_content,与内容尺寸比较获取较小值)
			case MeasureSpec.AT_MOST:
			{
				_size = Math.min((int) contentWidth, Math.max(defaultV, wsize));
				break;
			}
			// 3. 不确定(自己给多大就是多大)
			case MeasureSpec.UNSPECIFIED:
			{
				_size = Math.max(defaultV, wsize);
				break;
			}
			default:
			{
				break;
			}
		}

		return _size;
	}

	// --------------------------------------------------

	private int measureHeight(int defaultV, int measureSpec)
	{
		// Mirrors measureWidth using contentHeight, so wrap_content gives exactly the height of
		// the visible rows when it fits.
		int _size = defaultV;

		// 获取测量模式
		int mode = MeasureSpec.getMode(measureSpec);

		// 具体的尺寸
		int wsize = MeasureSpec.getSize(measureSpec);

		switch (mode)
		{
			// 1. 精确(最终的精确尺寸)
			case MeasureSpec.EXACTLY:
			{
				_size = wsize;
				break;
			}
			// 2. 至多(wrap_content,与内容尺寸比较获取较小值)
			case MeasureSpec.AT_MOST:
			{
				_size = Math.min((int) contentHeight, Math.max(defaultV, wsize));
				break;
			}
			// 3. 不确定(自己给多大就是多大)
			case MeasureSpec.UNSPECIFIED:
			{
				_size = Math.max(defaultV, wsize);
				break;
			}
			default:
			{
				break;
			}
		}

		return _size;
	}

	// --------------------------------------------------

	private void init()
	{
		try
		{
			// Every size below is a dp value times density. Example: density 3 gives itemHeight 96
			// px and indentWidth 69 px.
			density = FrameworkManager.getInstance().getDensity();
			itemHeight = 32 * density;
			indentWidth = (int) (23 * density);
			spaceWidth = 5 * density;		// 5 default 箭头和文字的间隙
			contentWidth = 50 * density;
			textColor = Color.parseColor("#333333");
			textSize = UIManager.getInstance().FontSize16 * density;
			selectedColor = Color.rgb(229, 243, 255);
			selectInset = 1 * density;
			scrollBarPadding = 4 * density;		// dp
			selectBorderColor = Color.rgb(205, 205, 205);
			scrollBarLength = 60 * density;
			scrollBarThickness = 6 * density;
			scrollBarColor = Color.GRAY;

			paint = new Paint();

			textPaint = new TextPaint();

			if (textPaint != null)
			{
				textPaint.setTypeface(Typeface.DEFAULT);
				textPaint.setAntiAlias(true);
			}

			rectF = new RectF();

			expandIcon = new LExpandIcon(getContext());

			if (expandIcon != null)
			{
				expandIcon.setColor(Color.parseColor("#2296E7"));
				expandIcon.setScaleSize(0.76f);
				// Each icon view is measured and laid out at the origin so draw can paint it at
				// the canvas origin after translating. Its measured size becomes the slot width
				// and height used by layout and hit tests.
				expandIcon.measure(expandIcon.getMeasuredWidth(),
						expandIcon.getMeasuredHeight());
				expandIcon.layout(0, 0, expandIcon.getMeasuredWidth(),
						expandIcon.getMeasuredHeight());
				expandIconWidth = expandIcon.getMeasuredWidth();
				expandIconHeight = expandIcon.getMeasuredHeight();
			}

			dirIcon = new LDirIcon(getContext());

			if (dirIcon != null)
			{
				dirIcon.setScaleSize(0.2f);
				dirIcon.measure(dirIcon.getMeasuredWidth(),
						dirIcon.getMeasuredHeight());
				dirIcon.layout(0, 0, dirIcon.getMeasuredWidth(),
						dirIcon.getMeasuredHeight());
				dirIconWidth = dirIcon.getMeasuredWidth();
				dirIconHeight = dirIcon.getMeasuredHeight();
			}

			// The file icon reuses the directory icon's slot size in draw and measureContentWidth,
			// so its own size is never stored.
			fileIcon = new LFileIcon(getContext());

			if (fileIcon != null)
			{
				fileIcon.setScaleSize(0.2f);
				fileIcon.setText("?");
				fileIcon.measure(fileIcon.getMeasuredWidth(),
						fileIcon.getMeasuredHeight());
				fileIcon.layout(0, 0, fileIcon.getMeasuredWidth(),
						fileIcon.getMeasuredHeight());
			}

			// The Handler is bound to the looper of the thread running this constructor, and
			// handleMessage runs there.
			items = new ArrayList<itemData<?>>();
			handler = new Handler(this);
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	public <T> void addItem(String Pid, String Id, String Name, T Data)
	{
		// All shorter overloads pass isdir false and null for the missing icon text or data.
		addItem(false, Pid, Id, Name, null, Data);
	}

	// --------------------------------------------------

	public <T> void addItem(String Pid, String Id, String Name, String IconTxt,
			T Data)
	{
		addItem(false, Pid, Id, Name, IconTxt, Data);
	}

	// --------------------------------------------------

	public void addItem(String Pid, String Id, String Name)
	{
		addItem(false, Pid, Id, Name, null, null);
	}

	// --------------------------------------------------

	public void addItem(String Pid, String Id, String Name, String IconTxt)
	{
		addItem(false, Pid, Id, Name, IconTxt, null);
	}

	// --------------------------------------------------

	public void addItem(boolean isdir, String Pid, String Id, String Name)
	{
		addItem(isdir, Pid, Id, Name, null, null);
	}

	// --------------------------------------------------

	public <T> void addItem(boolean isdir, String Pid, String Id, String Name,
			T Data)
	{
		addItem(isdir, Pid, Id, Name, null, Data);
	}

	// --------------------------------------------------

	public void addItem(boolean isdir, String Pid, String Id, String Name,
			String IconTxt)
	{
		addItem(isdir, Pid, Id, Name, IconTxt, null);
	}

	// --------------------------------------------------

	public <T> void addItem(boolean isdir, String Pid, String Id, String Name, String IconTxt, T Data)
	{
		try
		{
			// An entry with an empty id or name is ignored without error. An existing entry with
			// the same id is removed first, so adding again replaces it. The new entry goes to the
			// end with level -1 until the next refresh or measure pass organizes it.
			if (!TextUtils.isEmpty(Id) && !TextUtils.isEmpty(Name))
			{
				// 先删除一条相同id的记录
				removeItem(Id);

				itemData<T> it = new itemData<T>();
				it.id = Id;
				it.pid = Pid;
				it.name = Name;
				it.icontxt = IconTxt;
				it.isdir = isdir;
				it.data = Data;

				if (items != null)
				{
					items.add(it);
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	public void removeItem(String Id)
	{
		try
		{
			if (!TextUtils.isEmpty(Id))
			{
				if (items != null)
				{
					// Walks backwards so removing an element does not skip the one after it.
					// Children are not removed, and since their pid no longer matches, the next
					// organize pass turns them into roots.
					for (int i = items.size() - 1; i >= 0; i--)
					{
						if (Id.equals(items.get(i).id))
						{
							items.remove(i);
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 设置选择的监听
	 */
	public void setListener(ILDirTreeViewListener listener)
	{
		this.listener = listener;
	}

	// --------------------------------------------------

	/**
	 * 设置默认展开的目录层级
	 */
	public void setExpandLevel(int level)
	{
		// Takes effect only in the next organizeItems, which then resets it to -1, so it must be
		// set before refresh or the first measure.
		this.expandLevel = level;
	}

	// --------------------------------------------------

	/**
	 * 控制子文件夹能否展开
	 * <p>注意：有子项的不允许设置</p>
	 */
	public void setExpandAbility(String id, boolean isdir)
	{
		// Acts on the first entry with that id, and only if nothing names it as parent. The arrow
		// and toggling depend on isdir.
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					for (int i = 0; i < items.size(); i++)
					{
						if (id.equals(items.get(i).id))
						{
							if (!hasChildren(id))
							{
								items.get(i).isdir = isdir;
								this.invalidate();
							}

							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 按ID设置展开
	 */
	public void setExpand(String id, boolean expand)
	{
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					for (int i = 0; i < items.size(); i++)
					{
						if (id.equals(items.get(i).id))
						{
							setExpand(i, expand);
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	// 确保ID项能被看到
	private void revealItem(String id)
	{
		// Makes the entry visible, opens it if it is a directory, shows its children (closed
		// subdirectories stay closed), then climbs through pid until the pid is empty or matches
		// no entry.
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					for (int i = 0; i < items.size(); i++)
					{
						if (id.equals(items.get(i).id))
						{
							items.get(i).visible = true;

							if (items.get(i).isdir)
							{
								items.get(i).diropen = true;
							}

							setChildrenVisible(items.get(i).id, true);

							// 递归
							if (!TextUtils.isEmpty(items.get(i).pid))
							{
								revealItem(items.get(i).pid);
							}

							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 按位置设置展开目录
	 */
	public void setExpand(int position, boolean expand)
	{
		// Collapsing a file collapses its parent instead. Expanding opens a closed directory and
		// then reveals all of its ancestors. The expand path always re-measures and repaints, even
		// when nothing changed.
		try
		{
			if (items != null)
			{
				if (position < items.size())
				{
					if (!expand)
					{
						if (items.get(position).isdir)
						{
							if (items.get(position).diropen)
							{
								items.get(position).diropen = false;

								if (hasChildren(items.get(position).id))
								{
									setChildrenVisible(items.get(position).id, false);
								}

								// 内容变化重新计算
								measureContentHeight();
								this.invalidate();
							}
						}
						else
						{
							// 如果不为目录
							if (!TextUtils.isEmpty(items.get(position).pid))
							{
								setExpand(indexOfId(items.get(position).pid), false);
							}
						}
					}
					else
					{
						if (items.get(position).isdir)
						{
							if (!items.get(position).diropen)
							{
								items.get(position).diropen = true;

								if (hasChildren(items.get(position).id))
								{
									setChildrenVisible(items.get(position).id, true);
								}
							}
						}

						// 递归打开父项
						if (!TextUtils.isEmpty(items.get(position).pid))
						{
							revealItem(items.get(position).pid);
						}

						// 内容变化重新计算测绘
						measureContentHeight();
						this.invalidate();
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 清除选中的项目
	 */
	public void cleanSelected()
	{
		// Repaints only if some entry was selected.
		if (clearSelection())
		{
			this.invalidate();
		}
	}

	// --------------------------------------------------

	/**
	 * 设置选中项
	 */
	public void setSelected(String id)
	{
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					for (int i = 0; i < items.size(); i++)
					{
						if (id.equals(items.get(i).id))
						{
							setSelected(i);
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 按位置设置选择项
	 */
	public void setSelected(int position)
	{
		// Does nothing while selection is disabled or the entry is already selected. The listener
		// is not told, and the view does not scroll to the entry.
		try
		{
			if (selectEnable)
			{
				if (items != null)
				{
					if (position < items.size())
					{
						if (!items.get(position).selected)
						{
							cleanSelected();
							items.get(position).selected = true;
							this.invalidate();
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 移动到某一项
	 */
	public void moveTo(String id)
	{
		try
		{
			if (!TextUtils.isEmpty(id))
			{
				if (items != null)
				{
					for (int i = 0; i < items.size(); i++)
					{
						if (id.equals(items.get(i).id))
						{
							// Passes the flat-list index, so the fromvisible=false path is used.
							moveTo(i, false);
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 移动到某一项
	 */
	public void moveTo(int position, boolean fromvisible)
	{
		// moveHeight is the height of the visible rows before the target, and lastHeight is the
		// height of the visible rows from the target on. With fromvisible true, position counts
		// visible rows. With false it is a flat-list index, but only visible entries add height.
		try
		{
			if (items != null)
			{
				if (position < items.size())
				{
					float moveHeight = 0;
					float lastHeight = 0;

					if (fromvisible)
					{
						int _itemIndex = 0;

						// 以显示是否为条件
						for (int i = 0; i < items.size(); i++)
						{
							if (items.get(i).visible)
							{
								if (_itemIndex < position)
								{
									moveHeight += itemHeight;
								}
								else
								{
									lastHeight += itemHeight;
								}

								_itemIndex++;
							}
						}
					}
					else
					{
						int _itemIndex = 0;

						// 以位置为条件
						for (_itemIndex = 0; _itemIndex < items.size(); _itemIndex++)
						{
							if (items.get(_itemIndex).visible)
							{
								if (_itemIndex < position)
								{
									moveHeight += itemHeight;
								}
								else
								{
									lastHeight += itemHeight;
								}
							}
						}
					}

					// 仅在需要的时候滚动,不可滚动/显示上半区域不移动
					if (0 < Math.abs(offsetY) || moveHeight > getHeight())
					{
						if (moveHeight > getHeight())
						{
							// 超出屏幕部分
							offsetY = getHeight() - moveHeight;

							// 如果为显示上半区域
							if (lastHeight >= getHeight())
							{
								// 直接移到最上边
								offsetY = 0 - moveHeight;
							}
							else
							{
								// 显示上半区域
								offsetY = 0 - (moveHeight - (getHeight() - lastHeight));
							}
						}
						else
						{
							offsetY = 0;
						}

						clampOffsetY(false);
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	/**
	 * 获取总项数
	 */
	public int getCount()
	{
		// Counts hidden rows too.
		try
		{
			if (items != null)
			{
				return items.size();
			}
		}
		catch (Exception e)
		{

		}

		return 0;
	}

	// --------------------------------------------------

	/**
	 * 按可视化获取总项数
	 */
	public int getCount(boolean visible)
	{
		int count = 0;

		try
		{
			if (items != null)
			{
				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).visible == visible)
					{
						count++;
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return count;
	}

	// --------------------------------------------------

	public void refresh()
	{
		// Order matters: organizing sets the indents and visibility that the width and height
		// measurements read. invalidate only redraws, so the view's measured size stays as it was.
		organizeItems();
		measureContentWidth();
		measureContentHeight();
		this.invalidate();
	}

	// --------------------------------------------------

	public void notifyDataSetChanged()
	{
		refresh();
	}

	// --------------------------------------------------

	/**
	 * 设置自定义图标（目录）
	 */
	public void setDirIcon(Bitmap icon)
	{
		// The bitmap is scaled into the directory icon's slot. A null argument is ignored, so a
		// bitmap cannot be cleared this way.
		if (icon != null)
		{
			this.dirBitmap = icon;
			this.dirIconRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		}
	}

	// --------------------------------------------------

	/**
	 * 设置自定义图标（文件）
	 */
	public void setFileIcon(Bitmap icon)
	{
		if (icon != null)
		{
			this.fileBitmap = icon;
			this.fileIconRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		}
	}

	// --------------------------------------------------

	/**
	 * 设置字体大小
	 */
	public void setTextSize(float txtSize)
	{
		// Read at the next measure or draw, and this method does not repaint.
		textSize = txtSize * density;
	}

	// --------------------------------------------------

	/**
	 * 设置字体颜色
	 */
	public void setTextColor(int color)
	{
		this.textColor = color;
	}

	// --------------------------------------------------

	/**
	 * 设置项高
	 */
	public void setItemHeight(float height)
	{
		// Raw pixels with no density scaling. contentHeight keeps the old value until refresh or
		// the next measure pass.
		this.itemHeight = height;
	}

	// --------------------------------------------------

	/**
	 * 设置选择可用
	 */
	public void setSelectEnable(boolean enable)
	{
		this.selectEnable = enable;
	}

	// --------------------------------------------------

	/**
	 * 设置选中颜色
	 */
	public void setSelectedColor(int color)
	{
		this.selectedColor = color;
	}

	// --------------------------------------------------

	/**
	 * 释放资源
	 */
	public void OnDestroy()
	{
		// After this, items is null, so most methods return early and onTouchEvent returns true
		// without acting.
		cancelFling();

		paint = null;
		textPaint = null;
		rectF = null;
		expandIcon = null;
		dirIcon = null;
		handler = null;
		flingAnimation = null;
		velocityTracker = null;
		listener = null;

		items = null;
	}

	// --------------------------------------------------

	/**
	 * 设置箭头和文字的间隙 default 5dp
	 */
	public void setSpaceWidth(float width)
	{
		// Raw pixels. It affects indent-side layout, hit tests and content width.
		this.spaceWidth = width;
	}

	// --------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			// Reorganizes and re-measures content on every measure pass, so newly added entries
			// are placed before the size is decided.
			organizeItems();
			measureContentWidth();
			measureContentHeight();

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// super.onMeasure is followed by this call, which replaces its result with the
			// content-aware sizes.
			setMeasuredDimension(measureWidth(this.getSuggestedMinimumWidth(), widthMeasureSpec),
					measureHeight(this.getSuggestedMinimumHeight(), heightMeasureSpec));
		}
		catch (Exception e)
		{

		}
	}

	// --------------------------------------------------

	@Override
	public void draw(Canvas canvas)
	{
		if (canvas != null)
		{
			try
			{
				canvas.save();

				// 按滚动偏移平移画布
				canvas.translate(lastOffsetX, lastOffsetY);

				// The highlight sits at rank * itemHeight in translated space. Its right edge
				// subtracts lastOffsetX (zero or negative) so it still reaches the view's right
				// edge after the horizontal shift.
				if (selectEnable)
				{
					// 绘制选中项背景
					int selIndex = getSelectedIndex();

					if (selIndex >= 0)
					{
						if (rectF != null && paint != null)
						{
							rectF.left = selectInset;
							rectF.top = (selIndex * itemHeight) + selectInset;
							rectF.right = getWidth() - lastOffsetX - selectInset;
							rectF.bottom = rectF.top + itemHeight - selectInset;
							paint.setColor(selectedColor);
							paint.setStyle(Paint.Style.FILL);
							canvas.drawRoundRect(rectF, 0, 0, paint);
						}
					}
				}

				// 为显示的项目计数
				int itemIndex = -1;

				// 文字基线偏移
				float judge = 0;

				if (items != null)
				{
					if (items.size() > 0)
					{
						for (int i = 0; i < items.size(); i++)
						{
							if (items.get(i).visible)
							{
								// itemIndex is the row number among visible rows and sets the
								// row's vertical position.
								itemIndex++;

								float iconleft = 0;

								canvas.save();
								// Moves the origin to the row's indent and top, so the arrow, icon
								// and text below are drawn from (0, 0).
								canvas.translate(items.get(i).indentwidth,
										itemIndex * itemHeight);

								// 绘制展开箭头
								if (items.get(i).isdir)
								{
									if (expandIcon != null)
									{
										canvas.save();
										// Centers the arrow vertically. Example: itemHeight 96 and
										// icon height 40 give 28.
										canvas.translate(0, Math.abs(itemHeight / 2.0f
												- expandIconHeight / 2.0f));
										expandIcon.setOpened(items.get(i).diropen);
										expandIcon.draw(canvas);
										canvas.restore();
										// The icon starts after the arrow and its gap.
										iconleft = expandIconWidth + spaceWidth;
									}
								}
								else
								{
									// 如果不为目录
									if (items.get(i).indentwidth == 0)
									{
										iconleft = expandIconWidth + spaceWidth;
									}
								}

								// When set, every row gets the directory icon, files included.
								if (forceDirIcon)
								{
									if (dirBitmap != null && dirIconRect != null)
									{
										canvas.save();
										canvas.translate(iconleft, Math.abs(dirIconHeight / 2.0f - itemHeight / 2.0f));
										rectF.left = 0;
										rectF.top = 0;
										rectF.right = dirIconWidth;
										rectF.bottom = dirIconHeight;

										if (paint != null)
										{
											canvas.drawBitmap(dirBitmap, dirIconRect, rectF, paint);
										}

										canvas.restore();
									}
									else
									{
										canvas.save();
										canvas.translate(iconleft, Math.abs(dirIconHeight / 2.0f - itemHeight / 2.0f));

										if (dirIcon != null)
										{
											dirIcon.draw(canvas);
										}

										canvas.restore();
									}
								}
								else
								{
									// 绘制目录图标
									if (items.get(i).isdir)
									{
										// A custom bitmap from setDirIcon takes precedence over
										// the built-in icon view.
										if (dirBitmap != null && dirIconRect != null)
										{
											canvas.save();
											canvas.translate(iconleft,
													Math.abs(dirIconHeight / 2.0f - itemHeight / 2.0f));
											rectF.left = 0;
											rectF.top = 0;
											rectF.right = dirIconWidth;
											rectF.bottom = dirIconHeight;

											if (paint != null)
											{
												canvas.drawBitmap(dirBitmap, dirIconRect, rectF, paint);
											}

											canvas.restore();
										}
										else
										{
											canvas.save();
											canvas.translate(iconleft, Math.abs(dirIconHeight / 2.0f - itemHeight / 2.0f));

											if (dirIcon != null)
											{
												dirIcon.draw(canvas);
											}

											canvas.restore();
										}
									}
									else
									{
										//绘制文件图标
										if (fileBitmap != null && fileIconRect != null)
										{
											canvas.save();
											canvas.translate(iconleft,
													Math.abs(dirIconHeight / 2.0f - itemHeight / 2.0f));
											rectF.left = 0;
											rectF.top = 0;
											rectF.right = dirIconWidth;
											rectF.bottom = dirIconHeight;

											if (paint != null)
											{
												canvas.drawBitmap(fileBitmap, fileIconRect, rectF, paint);
											}

											canvas.restore();
										}
										else
										{
											canvas.save();
											canvas.translate(iconleft, Math.abs(dirIconHeight / 2.0f - itemHeight / 2.0f));

											if (fileIcon != null)
											{
												// The one shared file icon view is relabeled for
												// each row, with "?" when the row has no icon text.
												if (!TextUtils.isEmpty(items.get(i).icontxt))
												{
													fileIcon.setText(items.get(i).icontxt);
												}
												else
												{
													fileIcon.setText("?");
												}

												fileIcon.draw(canvas);
											}

											canvas.restore();
										}
									}
								}

								// 文字
								float txtLeft = iconleft + (dirIconWidth + spaceWidth);

								if (textPaint != null)
								{
									textPaint.setColor(textColor);
									textPaint.setTextSize(textSize);
									Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

									if (fontMetrics != null)
									{
										// Offset from the row's middle to the baseline that
										// centers the text. Example: top -30 and bottom 8 give
										// 38/2 - 8 = 11, so the baseline is at itemHeight/2 + 11.
										judge = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
									}

									canvas.drawText(items.get(i).name,
											txtLeft, itemHeight / 2.0f + judge, textPaint);
								}

								canvas.restore();
							}
						}

						// 需要时绘制滚动条
						if (scrollBarMode == 0)
						{
							if (paint != null && rectF != null)
							{
								paint.setStyle(Paint.Style.FILL);
								paint.setColor(scrollBarColor);
								paint.setAlpha(90);		// 半透明

								if (horizontalBarVisibility == View.VISIBLE)
								{
									if (canScrollHorizontal())
									{
										// The canvas is still translated by the offsets, so
										// Math.abs(lastOffset) moves the bar back on screen.
										// Example at density 1: content 900, width 600, offset
										// -150 give left 150 + 0.5*600 = 450, pulled back by
										// 450*60/900 = 30 to 420, right 480.
										rectF.left = Math.abs(lastOffsetX) + Math.abs(lastOffsetX) / (contentWidth - getWidth()) * getWidth();		// 比例
										rectF.left = rectF.left - (rectF.left * scrollBarLength / contentWidth);
										// The horizontal bar runs along the view's bottom edge.
										rectF.top = Math.abs(lastOffsetY) + (getHeight() - scrollBarThickness);
										rectF.right = rectF.left + scrollBarLength;
										rectF.bottom = rectF.top + scrollBarThickness;
										canvas.drawRoundRect(rectF, scrollBarThickness / 2.0f, scrollBarThickness / 2.0f, paint);
									}
								}
								else if (verticalBarVisibility == View.VISIBLE)
								{
									if (canScrollVertical())
									{
										rectF.left = Math.abs(lastOffsetX) + (getWidth() - scrollBarThickness);
										rectF.right = rectF.left + scrollBarThickness;
										// Same proportion along the height. The bar runs along the
										// right edge.
										rectF.top = Math.abs(lastOffsetY) + Math.abs(lastOffsetY) / (contentHeight - getHeight()) * getHeight();		// 比例
										rectF.top = rectF.top - (rectF.top * scrollBarLength / contentHeight);
										rectF.bottom = rectF.top + scrollBarLength;
										canvas.drawRoundRect(rectF, scrollBarThickness / 2.0f, scrollBarThickness / 2.0f, paint);
									}
								}
							}
						}
					}
				}

				// 恢复画布
				canvas.restore();
			}
			catch (Exception e)
			{

			}
		}
	}

	// --------------------------------------------------

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			if (event != null)
			{
				if (items != null)
				{
					if (items.size() > 0)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							// The down point is kept for the tap and drag slop tests, and the last
							// point for per-move deltas. The tracker is reused and cleared for
							// each gesture.
							cancelFling();
							touchDownX = event.getX();
							touchDownY = event.getY();
							lastTouchX = event.getX();
							lastTouchY = event.getY();

							if (velocityTracker == null)
							{
								velocityTracker = VelocityTracker.obtain();
							}

							if (velocityTracker != null)
							{
								velocityTracker.clear();
								velocityTracker.addMovement(event);
							}
						}
						else if (MotionEvent.ACTION_UP == event.getAction())
						{
							// 判断为点击事件
							if (Math.abs(Math.abs(event.getX()) - Math.abs(touchDownX)) <= ViewConfiguration
									.get(getContext()).getScaledTouchSlop()
									&& Math.abs(Math.abs(event.getY()) - Math.abs(touchDownY)) <= ViewConfiguration
											.get(getContext()).getScaledTouchSlop())
							{
								int expandPosition = hitExpandIcon(event.getX(), event.getY());

								if (expandPosition >= 0)
								{
									// 切换展开状态
									toggleExpand(expandPosition);

									// 通知展开状态改变
									notifyExpandChange(expandPosition);

									this.invalidate();
								}
								else
								{
									// 清除已经选择的项
									clearSelection();

									// 选中点击的项
									int position = selectItemAt(event.getX(), event.getY());

									if (position >= 0)
									{
										// 不显示滚动条
										horizontalBarVisibility = View.GONE;
										verticalBarVisibility = View.GONE;

										// When set, tapping the row body also toggles expansion,
										// and the expand callback fires before the select
										// callback.
										if (expandOnSelect)
										{
											// 切换展开状态
											toggleExpand(position);

											// 通知展开状态改变
											notifyExpandChange(position);
										}

										this.invalidate();

										// 选择状态改变
										notifySelected(position);
									}
								}
							}
							else
							{
								// Any other release starts a fling using the velocity computed on
								// the last move event.
								if (canScrollHorizontal() || canScrollVertical())
								{
									startFling();		// 开始滚动
								}
							}
						}
						else if (MotionEvent.ACTION_MOVE == event.getAction())
						{
							// 判断为滚动事件
							if (Math.abs(Math.abs(event.getX()) - Math.abs(touchDownX)) > ViewConfiguration
									.get(getContext()).getScaledTouchSlop()
									|| Math.abs(Math.abs(event.getY()) - Math.abs(touchDownY)) > ViewConfiguration
											.get(getContext()).getScaledTouchSlop())
							{
								if (velocityTracker != null)
								{
									velocityTracker.addMovement(event);
									velocityTracker.computeCurrentVelocity(10);
								}

								if (Math.abs(event.getX() - touchDownX) > Math
										.abs(event.getY() - touchDownY))
								{
									offsetX += (event.getX() - lastTouchX);
									lastTouchX = event.getX();
									clampOffsetX();
								}
								else
								{
									offsetY += (event.getY() - lastTouchY);
									lastTouchY = event.getY();
									clampOffsetY(true);
								}

								// With both offsets at zero (content at its start or not
								// scrollable), the event goes to the default View handling.
								if (0 == offsetX && 0 == offsetY)
								{
									// 未发生偏移时交给父类处理
									return super.onTouchEvent(event);
								}
							}
						}
						else if (MotionEvent.ACTION_CANCEL == event.getAction())
						{
							// The tracker is recycled only on cancel. On release it is kept
							// because the fling reads its velocity on every frame.
							cancelFling();

							if (velocityTracker != null)
							{
								velocityTracker.recycle();
								velocityTracker = null;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		// Returning true for every event keeps this view receiving the rest of the gesture.
		return true;
	}

	// --------------------------------------------------

	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (msg != null)
			{
				switch (msg.what)
				{
					case 0:
					{
						// Message 0 comes from the end of a fling. The view repaints only if a bar
						// was showing.
						if (horizontalBarVisibility == View.VISIBLE
								|| verticalBarVisibility == View.VISIBLE)
						{
							horizontalBarVisibility = View.GONE;
							verticalBarVisibility = View.GONE;
							this.invalidate();
						}

						break;
					}
					default:
					{
						break;
					}
				}
			}
		}
		catch (Exception e)
		{

		}

		return true;
	}

	// --------------------------------------------------

}
