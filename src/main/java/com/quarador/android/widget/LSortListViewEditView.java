/*
 * Builds a search bar for a sorted list: a horizontal row holding a single-line EditText, which
 * takes the free width, and a delete button that stays hidden until there is text. While the field
 * is empty and unfocused, onDraw paints a magnifier icon and a hint text centred over the row.
 * Focus changes switch that hint on or off and hide the keyboard. Text changes toggle the delete
 * button and pass the text to an optional listener. regEvent wires these callbacks after init has
 * built every view, and unwires them in OnDestroy. Every exception in these methods is silently
 * swallowed.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LDeleteIcon;
import com.quarador.android.icon.LSearchIcon;

/**
 * @ClassName: LSortListViewEditView
 * @Description: 排序列表的快速搜索组件。
 */
public class LSortListViewEditView extends LBorderLinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	private Context _context = null;//上下文。
	private float _density = 1;//屏幕密度
	private EditText _edittext = null;//用户输入搜索文本组件。
	private LinearLayout _delbtn = null;//清空按钮
	private boolean _drawIcon = true;//是否绘制内置图标。
	private LSearchIcon _searchIcon = null;//内置放大镜图标。
	private StaticLayout _titleTextDraw = null;//内置文本，默认是“搜索”。
	private TextPaint _textPaint = null;//_titleTextDraw布局的画笔。
	/**
	 * Hint string drawn beside the icon; _titleTextDraw is rebuilt from it whenever setSearchText
	 * changes it.
	 */
	private String _searchText = null;
	private Paint _paint = null;
	private RectF _rect = null;
	private float _space = 0;//两个组件间的间距。
	private OnLSortListViewEditViewTextChangedListener _textChangedListener = null;//文本内容改变事件监听。
	
	public LSortListViewEditView(Context context) {
		super(context);
		_context = context;
		init();
	}
	
	/**
	 * Passing true makes this view the focus, text and click listener, and passing false detaches
	 * all three; OnDestroy calls it with false before nulling the fields, because the views can no
	 * longer be reached after that.
	 */
	private void regEvent(boolean istrue){
		try {
			if(_edittext != null){
				_edittext.setOnFocusChangeListener(istrue ? this : null);
				if(istrue)
					_edittext.addTextChangedListener(this);
				else
					_edittext.removeTextChangedListener(this);
			}
			if(_delbtn != null)
				_delbtn.setOnClickListener(istrue ? this : null);
		} catch (Exception e) {
		}finally{
		}
	}
	
	private void init(){
		try {
			_density = FrameworkManager.getInstance().getDensity();
			// Gap between icon and hint in pixels, e.g. density 2 gives 4 px.
			_space = _density * 2;
			setFilletRadius(2);
			setBorderColor(Color.parseColor("#F4F4F4"));
			setBackgroundColor(Color.WHITE);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);//垂直居中
	        setFocusable(true);//是否可以获得焦点
	        setFocusableInTouchMode(true);//设置是否可以可通过"Touch"事件获得焦点
	        setPadding((int)(5 * _density), 0, 0, 0);
	        if(_context != null){
	        	_edittext = new EditText(_context);
	        	if(_edittext != null){
	        		// A width of 0 with weight 1 lets the edit text take all width the delete
	        		// button leaves free.
	        		LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearparams.weight = 1;
					_edittext.setLayoutParams(linearparams);
	        		_edittext.setBackground(null);//去除下划线
	        		_edittext.setPadding(0, 0, 0, 0);
	        		_edittext.setSingleLine();//单行
	        		// EditText.setTextSize takes scaled pixels, while the TextPaint below is given
	        		// pixels and so is multiplied by density by hand.
	        		_edittext.setTextSize(UIManager.getInstance().FontSize13);
	        		
	        		_edittext.setFocusable(true);//是否可以获得焦点
	        		_edittext.setFocusableInTouchMode(true);//设置是否可以可通过"Touch"事件获得焦点
	        		addView(_edittext);
	        		// Drops any focus the field got on being added, so at start the drawn hint is
	        		// shown; the row itself is focusable and can hold focus instead.
	        		_edittext.clearFocus();
	        	}
	        	_delbtn = new LinearLayout(_context);
	        	if(_delbtn != null){
	        		LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        		linearparams.setMargins(0, 0, (int)(10 * _density), 0);
	        		_delbtn.setLayoutParams(linearparams);
	        		_delbtn.setGravity(Gravity.CENTER);
	        		// GONE until onTextChanged sees non-empty text, and while GONE it takes no
	        		// width from the edit text.
	        		_delbtn.setVisibility(View.GONE);
	        		LDeleteIcon delcon = new LDeleteIcon(_context);
	        		delcon.setScaleSize(0.22f);
	        		_delbtn.addView(delcon);
	        		addView(_delbtn);
	        	}
	        }
	        // The icon is never added as a child, so it is measured and laid out by hand here to
	        // give it a size; onDraw then draws it straight onto this view's canvas.
	        _searchIcon = new LSearchIcon(getContext());
	        if(_searchIcon != null){
	        	_searchIcon.setScaleSize(0.14f);
	        	_searchIcon.measure(0, 0);
	        	_searchIcon.layout(0, 0, _searchIcon.getMeasuredWidth(), _searchIcon.getMeasuredHeight());
	        	_searchIcon.setColor(Color.parseColor("#919191"));
	        }
	        _paint = new Paint();
	        if(_paint != null)
	        	_paint.setAntiAlias(true);
	        _rect = new RectF();
	        _textPaint = new TextPaint();
	        if(_textPaint != null){
	        	_textPaint.setColor(Color.parseColor("#919191"));
	        	_textPaint.setTextSize(UIManager.getInstance().FontSize13 * _density);
	        	_textPaint.setTypeface(Typeface.DEFAULT);
	        	_textPaint.setAntiAlias(true);
	        	_searchText = "搜索";
	        	// The layout width equals the measured text width, so the hint stays on one line
	        	// and getWidth() returns the width that onDraw centres on.
	        	_titleTextDraw = new StaticLayout(_searchText, _textPaint, (int)_textPaint.measureText("搜索"), Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, true);
	        }
			regEvent(true);
		} catch (Exception e) {
		}finally{
		}
	}
	@Deprecated
	public void setSearchIcon(Bitmap searchIcon){
	}
	
	public void clearSearchEditTextFocus(){
		if(_edittext != null)
			_edittext.clearFocus();
	}
	
	/**
	 * Ignores null, empty or unchanged text; otherwise it rebuilds the layout at the new text's
	 * measured width, which takes effect on the next draw.
	 */
	public void setSearchText(String searchText){
		if(searchText != null && !"".equals(searchText) && !_searchText.equals(searchText)){
			_searchText = searchText;
			_titleTextDraw = new StaticLayout(_searchText, _textPaint, (int)_textPaint.measureText(_searchText), Layout.Alignment.ALIGN_OPPOSITE, 1.0F, 0.0F, true);
		}
	}
	
	/**
	 * The listener is called on every text change; passing null stops the callbacks.
	 */
	public void setTextChangedListener(OnLSortListViewEditViewTextChangedListener listener){
		_textChangedListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			//绘制默认资源。
			if(_drawIcon && _paint != null && _rect != null && _searchIcon != null && _titleTextDraw != null){
				_rect.set(getWidth() / 2 - (_searchIcon.getWidth() + _titleTextDraw.getWidth()) / 2, getHeight() / 2 - _searchIcon.getHeight() / 2, getWidth() / 2 - (_searchIcon.getWidth() + _titleTextDraw.getWidth()) / 2 + _searchIcon.getWidth(), getHeight() / 2 - _searchIcon.getHeight() / 2 + _searchIcon.getHeight());
				canvas.save();
				canvas.translate(getWidth() / 2 - (_searchIcon.getWidth() + _space + _titleTextDraw.getWidth()) / 2f, getHeight() / 2 - _searchIcon.getHeight() / 2);
				_searchIcon.draw(canvas);
				canvas.restore();
				canvas.save();
				// The hint is centred vertically by its own height, which can differ from the
				// icon's height.
				canvas.translate(getWidth() / 2 - (_searchIcon.getWidth() + _space + _titleTextDraw.getWidth()) / 2f + _searchIcon.getWidth() + _space, getHeight() / 2 - _titleTextDraw.getHeight() / 2);
				_titleTextDraw.draw(canvas);
				canvas.restore();
			}
		} catch (Exception e) {
		}finally{
		}
	}

	@Override
	public void OnDestroy() {
		regEvent(false);
		_rect = null;
		_paint = null;
		if(_searchIcon != null)
			_searchIcon = null;
		_titleTextDraw = null;
		_textPaint = null;
		_delbtn = null;
		_edittext = null;
		_context = null;
		super.OnDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			if(s != null){
				if(_delbtn != null)
					_delbtn.setVisibility(s.length() > 0 ? View.VISIBLE:View.GONE);
				if(_textChangedListener != null)
					_textChangedListener.onLSortListViewEditViewTextChanged(s.toString());
			}
		} catch (Exception e) {
		}finally{
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		try {
			if(_edittext != null){
				_drawIcon = _edittext.getText().length() == 0 && !hasFocus;
				invalidate();
				if(!hasFocus){
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm != null){
						imm.hideSoftInputFromWindow(_edittext.getWindowToken(), 0); //隐藏键盘
					}
				}
			}
		} catch (Exception e) {
		}finally{
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if(_edittext != null){
				_edittext.setText("");
				if(!_edittext.hasFocus()){
					_drawIcon = true;
					invalidate();
				}
			}
		} catch (Exception e) {
		}finally{
		}
	}
	
	/**
	 * 
	 * @ClassName: OnLSortListViewEditViewTextChangedListener
	 * @Description:文本内容改变事件监听类
	 */
	public interface OnLSortListViewEditViewTextChangedListener{
		/**
		 * Receives the full current text, including "" after a clear.
		 */
		void onLSortListViewEditViewTextChanged(String text);
	}
}
