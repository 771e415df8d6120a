/*
 * State is the current index plus a pixel offset of the drawn items from their resting place.
 * Dragging goes through scrollBy, which moves the offset and shifts the index each time it passes
 * half an item; settle then animates the offset back to zero. onDraw places items around the
 * index, shifted by the offset. _scrolling brackets a gesture or animated jump between the started
 * and finished callbacks, while the changed callback fires as soon as the index moves. The adapter
 * observer clamps the index to the new count and forces a remeasure.
 */
package com.quarador.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * 滚轮选择列:上下拖动切换条目,松手后对齐到中间一项;点击中间以外的条目滚到该项。
 * 中间一项为当前值,上下两条线标出选中区域。
 */
public class LWheelView extends View
{
	/**
	 * Used for dip sizes such as item height and lines; font sizes use _scaledDensity from the
	 * display metrics.
	 */
	private float _density = 1.0f;
	private float _scaledDensity = 1.0f;
	private LWheelViewAdapter _adapter = null;
	private int _index = 0;
	/** 条目相对对齐位置的偏移(像素),向下为正 */
	private float _offset = 0;
	/**
	 * _lastY gives each MOVE's delta; _downY tells a tap from a drag on release.
	 */
	private float _lastY = 0;
	private float _downY = 0;
	/**
	 * True from the first MOVE or animated jump until a settle ends normally; it stops the started
	 * callback from firing twice.
	 */
	private boolean _scrolling = false;
	/**
	 * The running settle animation; it is cleared before cancel so its end listener sees itself as
	 * stale.
	 */
	private ValueAnimator _animator = null;
	private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int _itemHeight = 0;
	/**
	 * Number of visible rows; the measured height is _itemHeight times this.
	 */
	private int _itemNumber = 5;
	private float _normalFont = 16;
	private float _selectedFont = 20;
	private int _normalColor = Color.parseColor("#999999");
	private int _selectedColor = Color.parseColor("#333333");
	private int _lineColor = Color.parseColor("#DADADA");
	/**
	 * 0 means the lines span the full width.
	 */
	private int _lineWidth = 0;
	private float _lineHeight = 1;

	private OnLWheelViewChangedListener _changedListener = null;
	private OnLWheelViewScrollListener _scrollListener = null;

	private final DataSetObserver _observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			int count = getCount();
			// A shrink clamps the index to the last item, or to 0 when empty, e.g. index 7 with 5
			// items becomes 4. No changed callback is fired.
			if(_index >= count)
			{
				_index = Math.max(0, count - 1);
			}
			// Remeasures because the width depends on the item texts.
			requestLayout();
			invalidate();
		}
	};

	/** 当前项变化 */
	public interface OnLWheelViewChangedListener
	{
		void onLWheelViewChanged(LWheelView wheel, int oldValue, int newValue);
	}

	/** 滚动开始与结束(对齐完成) */
	public interface OnLWheelViewScrollListener
	{
		void onLWheelViewScrollingStarted(LWheelView wheel);

		void onLWheelViewScrollingFinished(LWheelView wheel);
	}

	public LWheelView(Context context)
	{
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		_scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		_itemHeight = (int)(40 * _density);
		_lineHeight = _density;
	}

	public void setOnLWheelChangedListener(OnLWheelViewChangedListener listener)
	{
		_changedListener = listener;
	}

	public void setOnLWheelViewScrollListener(OnLWheelViewScrollListener listener)
	{
		_scrollListener = listener;
	}

	public void setAdapter(LWheelViewAdapter adapter)
	{
		if(_adapter != null)
		{
			_adapter.unregisterDataSetObserver(_observer);
		}
		_adapter = adapter;
		if(_adapter != null)
		{
			_adapter.registerDataSetObserver(_observer);
		}
		// Called directly so the index is clamped and the view remeasured for the new adapter,
		// even when it is null.
		_observer.onChanged();
	}

	public LWheelViewAdapter getAdapter()
	{
		return _adapter;
	}

	private int getCount()
	{
		return _adapter == null ? 0 : _adapter.getCount();
	}

	/** 当前项的序号 */
	public int getIndex()
	{
		return _index;
	}

	/** 当前项的文字,没有数据时为 null */
	public String getValue()
	{
		// _index is in range here because the observer and setters keep it below the count.
		return getCount() > 0 ? _adapter.getItem(_index) : null;
	}

	/** 选中第 index 项(超出范围时取最近的一项);animated 为 true 时从原位置滚过去,并回调滚动开始与结束 */
	public void setCurrentItem(int index, boolean animated)
	{
		int count = getCount();
		if(count <= 0)
		{
			return;
		}
		// e.g. with 5 items, 9 becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		int old = _index;
		// Cancels first so a running settle cannot overwrite the offset set below.
		stopAnimation();
		_index = index;
		if(old != index && _changedListener != null)
		{
			_changedListener.onLWheelViewChanged(this, old, index);
		}
		if(animated)
		{
			// Shifting by the index change keeps the items drawn where they were. e.g. 2 to 4 with
			// 40px items adds 80, then settle animates that to 0, so the items glide up into
			// place.
			_offset += (index - old) * _itemHeight;
			if(!_scrolling)
			{
				_scrolling = true;
				if(_scrollListener != null)
				{
					_scrollListener.onLWheelViewScrollingStarted(this);
				}
			}
			settle();
		}
		else
		{
			// Jumps straight there, with no animation and no scroll callbacks.
			_offset = 0;
			invalidate();
		}
	}

	public void setItemNumber(int number)
	{
		if(number > 0)
		{
			_itemNumber = number;
			requestLayout();
		}
	}

	/** 每项高度,单位 dip */
	public void setUnitHeight(int height)
	{
		if(height > 0)
		{
			// e.g. 40dip at density 2 gives 80px; the cast truncates fractions.
			_itemHeight = (int)(height * _density);
			requestLayout();
		}
	}

	/** 非选中项字号,单位 sp */
	public void setNormalFont(int size)
	{
		_normalFont = size;
		invalidate();
	}

	/** 选中项字号,单位 sp */
	public void setSelectedFont(int size)
	{
		_selectedFont = size;
		// Remeasures because the width is measured with the selected font; the normal font does
		// not affect it.
		requestLayout();
	}

	public void setNormalColor(int color)
	{
		_normalColor = color;
		invalidate();
	}

	public void setSelectedColor(int color)
	{
		_selectedColor = color;
		invalidate();
	}

	public void setLineColor(int color)
	{
		_lineColor = color;
		invalidate();
	}

	/** 中间线长度,单位 dip;0 为整列宽 */
	public void setLineWidth(int width)
	{
		_lineWidth = (int)(width * _density);
		invalidate();
	}

	/** 中间线粗细,单位 dip */
	public void setLineHeight(int height)
	{
		_lineHeight = height * _density;
		invalidate();
	}

	private void stopAnimation()
	{
		if(_animator != null)
		{
			// Clears the field before cancel. cancel ends the animator, and the end listener's
			// identity check then skips its finishing steps, so _scrolling stays true and no
			// finished callback fires for the interrupted run.
			ValueAnimator animator = _animator;
			_animator = null;
			animator.cancel();
		}
	}

	/** 拖动 dy 像素:越过半项时切换当前项,两端不再越过 */
	private void scrollBy(float dy)
	{
		int count = getCount();
		int old = _index;
		// Dragging down (positive dy) moves to earlier items. e.g. 40px items at index 3 with
		// offset 0: dy 50 gives offset 50, which exceeds 20, so the index becomes 2 and the offset
		// 10.
		_offset += dy;
		while(_offset > _itemHeight / 2f && _index > 0)
		{
			_index--;
			_offset -= _itemHeight;
		}
		while(_offset < -_itemHeight / 2f && _index < count - 1)
		{
			_index++;
			_offset += _itemHeight;
		}
		// At either end the loops cannot run, so this clamp stops the first or last item moving
		// more than half an item from the centre.
		_offset = Math.max(-_itemHeight / 2f, Math.min(_itemHeight / 2f, _offset));
		// Fires once per call with the net change, even when several items were passed.
		if(old != _index && _changedListener != null)
		{
			_changedListener.onLWheelViewChanged(this, old, _index);
		}
		invalidate();
	}

	/** 对齐到当前项,完成后回调滚动结束 */
	private void settle()
	{
		stopAnimation();
		// Animates from the current offset to 0 over 200 ms.
		final ValueAnimator animator = ValueAnimator.ofFloat(_offset, 0);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				_offset = (Float)animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// A cancelled or replaced animator leaves the state to the newer one.
				if(_animator != animator)
				{
					return;
				}
				_animator = null;
				_offset = 0;
				_scrolling = false;
				invalidate();
				if(_scrollListener != null)
				{
					_scrollListener.onLWheelViewScrollingFinished(LWheelView.this);
				}
			}
		});
		_animator = animator;
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(getCount() <= 0)
		{
			return false;
		}
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Touching during a settle freezes the items where they are.
				stopAnimation();
				_downY = _lastY = event.getY();
				if(getParent() != null)
				{
					// Keeps parents such as scroll views from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if(!_scrolling)
				{
					_scrolling = true;
					if(_scrollListener != null)
					{
						_scrollListener.onLWheelViewScrollingStarted(this);
					}
				}
				scrollBy(event.getY() - _lastY);
				_lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// _scrolling is already true after any MOVE or when this touch interrupted a
				// settle, so only a still touch counts as a tap.
				if(!_scrolling && Math.abs(event.getY() - _downY) < _itemHeight / 4f)
				{
					// 点击:滚到被点的那一项
					int step = Math.round((event.getY() - getHeight() / 2f) / _itemHeight);
					if(step != 0)
					{
						setCurrentItem(_index + step, true);
					}
					return true;
				}
				// Opens the bracket when no MOVE came, so the finished callback at the end of
				// settle is always paired with a started one.
				if(!_scrolling)
				{
					_scrolling = true;
					if(_scrollListener != null)
					{
						_scrollListener.onLWheelViewScrollingStarted(this);
					}
				}
				settle();
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float width = 0;
		// Width is the widest item at the selected font, plus padding and 16dip.
		_paint.setTextSize(_selectedFont * _scaledDensity);
		for(int i = 0; i < getCount(); i++)
		{
			String item = _adapter.getItem(i);
			if(item != null)
			{
				width = Math.max(width, _paint.measureText(item));
			}
		}
		width += getPaddingLeft() + getPaddingRight() + 16 * _density;
		// Height shows _itemNumber rows, e.g. 5 rows of 40px is 200px plus padding.
		setMeasuredDimension(resolveSize((int)width, widthMeasureSpec),
				resolveSize(_itemHeight * _itemNumber + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float lineLeft = _lineWidth > 0 ? cx - _lineWidth / 2f : 0;
		float lineRight = _lineWidth > 0 ? cx + _lineWidth / 2f : getWidth();
		_paint.setStyle(Paint.Style.FILL);
		_paint.setColor(_lineColor);
		// Two bars frame the centre row, one just above its top edge and one just below its bottom
		// edge.
		canvas.drawRect(lineLeft, cy - _itemHeight / 2f - _lineHeight, lineRight, cy - _itemHeight / 2f, _paint);
		canvas.drawRect(lineLeft, cy + _itemHeight / 2f, lineRight, cy + _itemHeight / 2f + _lineHeight, _paint);

		int count = getCount();
		// Adds one extra row on each side so items sliding in from the edges during a drag are
		// drawn, e.g. 5 rows gives k from -3 to 3.
		int half = _itemNumber / 2 + 1;
		_paint.setTextAlign(Paint.Align.CENTER);
		for(int k = -half; k <= half; k++)
		{
			int idx = _index + k;
			if(idx < 0 || idx >= count)
			{
				continue;
			}
			String item = _adapter.getItem(idx);
			if(item == null)
			{
				continue;
			}
			float y = cy + k * _itemHeight + _offset;
			float distance = Math.abs(y - cy) / _itemHeight;
			// Only the item within half a row of the centre gets the selected font and colour, so
			// the highlight passes to the next item in mid-drag.
			boolean selected = distance < 0.5f;
			_paint.setTextSize((selected ? _selectedFont : _normalFont) * _scaledDensity);
			_paint.setColor(selected ? _selectedColor : _normalColor);
			// Fades with distance: with half 3, distance 0 gives 255 and distance 2 gives
			// 255*(1-2/3.5) = 109, never below 0.
			_paint.setAlpha(Math.max(0, (int)(255 * (1 - distance / (half + 0.5f)))));
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(item, cx, y - (_paint.ascent() + _paint.descent()) / 2, _paint);
		}
	}
}
