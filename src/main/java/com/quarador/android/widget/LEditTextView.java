/*
 * Builds a horizontal form row from four children, all created in init() by every constructor: a
 * title TextView, a thin left ImageView, a weighted inner LinearLayout holding an EditText, and a
 * right ImageView. The setters pass their values to these children, and most of them check for
 * null first, so after OnDestroy clears the references those setters do nothing. The show type,
 * the four border flags and _enabled are shared state: setShowType restyles the children, onDraw
 * reads the type and the flags to paint border lines, and _enabled gates getValue and setValue.
 * Focus changes of the EditText reach an outside listener only through onFocusChange.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.R;
import com.quarador.android.UIManager;

@Deprecated
public class LEditTextView extends LinearLayout implements ILBorderView, ILView , View.OnFocusChangeListener
{
	private Context _context = null;

	private TextView _title_tv = null;
	private ImageView _body_left_iv = null;
	private EditText _body_tv = null;
	private LinearLayout _body_ll = null;
	private ImageView _body_right_iv = null;

	/**
	 * Parsed once in init() into _paint, so changing this field afterwards does not change the
	 * border colour.
	 */
	private String _borderColor = "#bfbfbf";
	private boolean _isShowBorderLeft = true;
	private boolean _isShowBorderTop = true;
	private boolean _isShowBorderRight = true;
	private boolean _isShowBorderBottom = true;

	/**
	 * Title width in pixels; init() starts it at 129 scaled by density, and setTitleWidth replaces
	 * it.
	 */
	private int _titleWidth = 0;
	private int _showType = 0; // 0:标签模式，1：0表单模式

	private boolean _enabled = true;
	
	/**
	 * Screen density read from FrameworkManager in init(); every dp-to-pixel conversion here
	 * multiplies by it.
	 */
	private float  _density = 1f;
	
	private OnLEditTextViewFocusChangeListener _fcListener = null;
	
	private Paint _paint = null;

	public LEditTextView(Context context)
	{
		super(context);
		_context = context;
		init();
	}

	public LEditTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_context = context;
		init();
	}

	public LEditTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_context = context;
		init();
	}

	@Override
	public void OnDestroy() {
		// Clears the references so the views can be released; afterwards the null-checked setters
		// become no-ops and onDraw draws no borders because _paint is null.
		regEvent(false);
		
		_paint = null;
		_fcListener = null;
		_body_ll = null;
		_body_right_iv = null;
		_body_left_iv = null;
		_body_tv = null;
		_title_tv = null;
		_borderColor = null;
		_context = null;
	}
	
	public void setOnLEditTextViewFocusChangeListener(OnLEditTextViewFocusChangeListener fcListener){
		_fcListener = fcListener;
		// The EditText reports focus to this view only while a listener is set; passing null
		// unregisters this view, so focus changes are no longer forwarded.
		if ( null != _fcListener)
		{
			if ( null != _body_tv){
				_body_tv.setOnFocusChangeListener(this);
			}
		}else {
			if ( null != _body_tv){
				_body_tv.setOnFocusChangeListener(null);
			}
		}
	}
	
	public void setHint(String hint){
		if ( null != _body_tv)
			_body_tv.setHint(hint);
	}

	public void setShowType(int showType)
	{
		try
		{
			// Only 0 and 1 restyle anything; any other value is stored, and onDraw then draws no
			// border because it draws only for 0.
			_showType = showType;
			
			if (_showType == 0)
			{
				if (_title_tv != null)
				{
					_title_tv.setBackgroundResource(R.drawable.ltextview_background);
					_title_tv.setGravity(Gravity.CENTER);
				}

				if (_body_left_iv != null)
				{
					_body_left_iv.setImageResource(R.drawable.ltextview_border);
				}
				
				if ( _body_ll != null){
					_body_ll.setBackgroundResource( 0);
				}

				if (_body_right_iv != null)
				{
					_body_right_iv.setVisibility(GONE);
				}
			}
			else if (1 == _showType)
			{
				// Form mode drops the title background, right-aligns the title and shows the right
				// image; the left image and the body background keep whatever they had.
				if (_title_tv != null)
				{
					_title_tv.setBackgroundResource(0);
					_title_tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
				
				if (_body_right_iv != null)
				{
					_body_right_iv.setVisibility(VISIBLE);
				}
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", getClass().getName());
			}
		}
	}

	@Override
	public String getValue()
	{
		// While disabled, the field reports null instead of its text, and setValue below ignores
		// writes.
		if (!_enabled)
			return null;

		if (_body_tv != null)
			return _body_tv.getText().toString();

		return null;
	}

	@Override
	public void setValue(String value)
	{
		if (!_enabled)
			return;

		if (_body_tv != null)
			_body_tv.setText(value);
	}

	public void setInputType(int type)
	{
		if (_body_tv != null)
			_body_tv.setInputType(type);
	}
	
	public void setSingleLine(boolean singleLine){
		if (_body_tv != null){
			_body_tv.setSingleLine(singleLine);
		}
	}

	public void setBodyTextSize(float size)
	{
		if (_body_tv != null)
			_body_tv.setTextSize(size);
	}

	public void setBodyTextColor(int color)
	{
		if (_body_tv != null)
			_body_tv.setTextColor(color);
	}

	public void setTitle(String title)
	{
		if (_title_tv != null)
			_title_tv.setText(title);
	}

	public void setTitleGravity(int gravity)
	{
		if (_title_tv != null)
			_title_tv.setGravity(gravity);
	}

	public void setTitleTextSize(float size)
	{
		if (_title_tv != null)
			_title_tv.setTextSize(size);
	}

	public void setTitleTextColor(int color)
	{
		if (_title_tv != null)
			_title_tv.setTextColor(color);
	}

	public void setBodyGravity(int gravity)
	{
		if (_body_tv != null)
			_body_tv.setGravity(gravity);
	}

	public void setTitleVisible(int visible)
	{
		if (_title_tv != null)
			_title_tv.setVisibility(visible);

		if (_body_left_iv != null)
			_body_left_iv.setVisibility(visible);
	}

	public void setBorderVisible(int visible)
	{
		// Borders stay on only for 0, which is View.VISIBLE; INVISIBLE and GONE both turn all four
		// border lines off.
		_isShowBorderLeft = (visible == 0 ? true : false);
		_isShowBorderTop = (visible == 0 ? true : false);
		_isShowBorderRight = (visible == 0 ? true : false);
		_isShowBorderBottom = (visible == 0 ? true : false);

		// In label mode the right image is hidden whatever visible is, as setShowType(0) also
		// does.
		if (_showType == 0)
		{
			_body_left_iv.setVisibility(visible);
			_body_right_iv.setVisibility(View.GONE);
		}
		else
		{
			_body_left_iv.setVisibility(visible);
			_body_right_iv.setVisibility(visible);
		}
	}

	public void setTypeface(Typeface tf)
	{
		if (_title_tv != null)
			_title_tv.setTypeface(tf);

		if (_body_tv != null)
			_body_tv.setTypeface(tf);
	}

	public void setTitleWidth(int width)
	{
		try
		{
			// width is in dp, so 100 at density 2.0 gives 200 px. The margins below are plain
			// pixels, whereas init() scales them by density.
			_titleWidth = (int) (width * _density);

			if (_title_tv != null)
			{
				LayoutParams param = new LayoutParams(_titleWidth, LayoutParams.MATCH_PARENT);

				param.setMargins(1, 1, 0, 1);
				_title_tv.setLayoutParams(param);
			}
		}
		catch (Exception e)
		{
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", getClass().getName());
			}
		}
	}

	public void setTitleBackgroundColor(int color)
	{
		if (_title_tv != null)
			_title_tv.setBackgroundColor(color);
	}

	public void setBodyBackgroundColor(int color)
	{
		if (_body_tv != null)
			_body_tv.setBackgroundColor(color);
	}

	@Override
	public String getMD()
	{
		return null;
	}

	@Override
	public void setMD(String md)
	{

	}

	@Override
	public int getType()
	{
		return 1;
	}

	private void init()
	{
		try
		{
			_paint = new Paint();
			if ( null != _paint){
				_paint.setAntiAlias(true);
				_paint.setColor(Color.parseColor(_borderColor));
			}
			_density = FrameworkManager.getInstance().getDensity();
			
			// Both branches give 129 × density, truncated: 129 at 1.0, 258 at 2.0, 193 at 1.5.
			_titleWidth = (int) (_density == 1?129:(129 * _density));

			if (_context == null)
				return;

			// ViewGroups skip onDraw by default, and clearing this flag is what lets onDraw paint
			// the borders.
			setWillNotDraw(false);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);

			_title_tv = new TextView(_context);

			if (_title_tv != null)
			{
				LayoutParams param = new LayoutParams(_titleWidth, LayoutParams.MATCH_PARENT);

				param.setMargins((int)(_density * 1), (int)(_density * 1), 0, (int)(_density * 1));

				// When init() runs from a constructor, _showType still holds its initial 0, so the
				// views are built in label mode; setShowType restyles them later.
				if (_showType == 0)
				{
					_title_tv.setBackgroundResource(R.drawable.ltextview_background);
					_title_tv.setGravity(Gravity.CENTER);
				}
				else if (1 == _showType)
				{
					_title_tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}

				_title_tv.setText("标题");
				_title_tv.setTextColor(Color.parseColor("#000000"));
				_title_tv.setTextSize(UIManager.getInstance().FontSize17);
				_title_tv.setTextIsSelectable(true);

				addView(_title_tv, param);
			}

			_body_left_iv = new ImageView(_context);

			if (_body_left_iv != null)
			{
				_body_left_iv.setScaleType(ImageView.ScaleType.FIT_XY);

				if (_showType == 0)
				{
					_body_left_iv.setImageResource(R.drawable.ltextview_border);

					// A 1 dp wide image, stretched to full height by FIT_XY, serves as the divider
					// between the title and the body.
					addView(_body_left_iv, new LayoutParams((int) (_density * 1), LayoutParams.MATCH_PARENT));
				}
				else if (1 == _showType)
				{
					addView(_body_left_iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				}
			}

			_body_ll = new LinearLayout(_context);
			if ( null != _body_ll){
				// Zero width with weight 1 gives the body all the width left over after the title
				// and the two images.
				LayoutParams param = new LayoutParams(0, LayoutParams.MATCH_PARENT);
				param.weight = 1;
				_body_ll.setOrientation(LinearLayout.HORIZONTAL);
				_body_ll.setGravity(Gravity.CENTER_VERTICAL);
				addView(_body_ll, param);
				
				_body_tv = new EditText(_context);
				if ( null != _body_tv){
					LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					param2.gravity = Gravity.CENTER_VERTICAL;
					
					// Removing the EditText's own background leaves the row's border lines as its
					// only frame.
					_body_tv.setBackgroundDrawable( null);
					_body_tv.setGravity(Gravity.CENTER_VERTICAL);
					_body_tv.setText("内容");
					_body_tv.setTextColor(Color.parseColor("#000000"));
					_body_tv.setTextSize(UIManager.getInstance().FontSize17);
					_body_ll.addView(_body_tv, param2);
				}
			}

			_body_right_iv = new ImageView(_context);
			if (_body_right_iv != null)
			{
				_body_right_iv.setScaleType(ImageView.ScaleType.FIT_XY);

				if (_showType == 0)
				{
					_body_right_iv.setVisibility(GONE);
				}

				addView(_body_right_iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}

		}
		catch (Exception e)
		{
			// A failure while building keeps the children made so far and is only logged, and only
			// in debug mode.
			if (Global.getInstance().isDebugger())
			{
				Log.e("quaradorError", getClass().getName());
			}
		}
	}
	
	/**
	 * When read-only, keyboard focus and touch focus are both turned off, so the text cannot be
	 * edited.
	 */
	public void setReadOnly(boolean read) {
		if (null != _body_tv){
			// setTextIsSelectable itself changes focusability, so the focus calls must come after
			// it to set the final state.
			_body_tv.setTextIsSelectable(read);
			if (read){
				_body_tv.setCursorVisible(false);
				_body_tv.setFocusable(false);
				_body_tv.setFocusableInTouchMode(false);
			}else {
				_body_tv.setCursorVisible(true);
				_body_tv.setFocusable(true);
				_body_tv.setFocusableInTouchMode(true);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// The flag is stored separately from the EditText's enabled state because getValue and
		// setValue read it.
		_enabled = enabled;
		
		if ( null != _body_tv)
			_body_tv.setEnabled(enabled);
	}

	@Override
	public void setShowBorderLeft(boolean show)
	{
		_isShowBorderLeft = show;
	}

	@Override
	public void setShowBorderTop(boolean show)
	{
		_isShowBorderTop = show;
	}

	@Override
	public void setShowBorderRight(boolean show)
	{
		_isShowBorderRight = show;
	}

	@Override
	public void setShowBorderBottom(boolean show)
	{
		_isShowBorderBottom = show;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);

			// Borders are painted only in label mode; in form mode the flags are kept but not
			// used.
			if (_showType == 0)
			{
				if ( null != _paint){
					if (_isShowBorderLeft)
					{
						canvas.drawLine(0, 0, 0, getHeight(), _paint);
					}

					if (_isShowBorderTop)
					{
						canvas.drawLine(0, 0, getWidth(), 0, _paint);
					}

					if (_isShowBorderRight)
					{
						// The right and bottom lines are pulled in by one dp so they fall inside
						// the view; for example, width 300 at density 2 puts the right line at x =
						// 298.
						canvas.drawLine(getWidth() - (int)(_density * 1), 0, getWidth() - (int)(_density * 1), getHeight(), _paint);
					}

					if (_isShowBorderBottom)
					{
						canvas.drawLine(0, getHeight() - (int)(_density * 1), getWidth() - (int)(_density * 1), getHeight() - (int)(_density * 1), _paint);
					}
				}
			}
		}
		catch (Exception e)
		{

		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ( null != _fcListener){
			// v is the EditText, not this compound view.
			_fcListener.onLEditTextViewFocusChange(v, hasFocus);
		}
	}
	
	private void regEvent(boolean isReg){
		
	}
}
