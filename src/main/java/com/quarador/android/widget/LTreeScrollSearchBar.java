/*
 * Lays out a rounded search box as a horizontal row: an EditText that takes the spare width,
 * followed by a delete-icon container that stays hidden while the text is empty. While the field
 * is empty and unfocused, onDraw paints a centred hint, a search icon followed by a text label,
 * over the row. Focus changes and clears recompute showHint and redraw, and losing focus also
 * hides the soft keyboard. Each text change toggles the delete container and is passed to the
 * listener. OnDestroy detaches the listeners and drops the held references.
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
 * 通用树滚动条搜索框
 */
public class LTreeScrollSearchBar extends LBorderLinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener
{
	/**
	 * Null after OnDestroy; init2 creates the child views only when it is set.
	 */
	private Context					context				   = null;
	/**
	 * Screen density from FrameworkManager, used to turn dp-style numbers into pixels; it stays 1
	 * if init2 throws before setting it.
	 */
	private float					density3			   = 1;
	private EditText				searchEditText		   = null;
	private LinearLayout			clearContainer		   = null;
	/**
	 * True only while the field is empty and unfocused, and onDraw paints the hint only then.
	 */
	private boolean					showHint			   = true;
	private LSearchIcon				searchIcon			   = null;
	/**
	 * Hint text laid out exactly as wide as its measured width, so it sits on one line; it is
	 * rebuilt whenever the hint text changes.
	 */
	private StaticLayout			textLayout			   = null;
	private TextPaint				textPaint			   = null;
	private String					searchText			   = null;
	private Paint					paint2				   = null;
	private RectF					bounds				   = null;
	/**
	 * Pixel gap between the hint icon and the hint text, set to 2 × density in init2.
	 */
	private float					iconTextGap			   = 0.0F;
	private ILTreeScrollSearchViewListener	listener	   = null;
	
	public LTreeScrollSearchBar(Context context)
	{
		super(context);
		this.context = context;
		init2();
	}
	
	/**
	 * When true, registers this object as the focus, text and click listener; when false, passes
	 * null to each of the same calls, as OnDestroy does. Exceptions are swallowed.
	 */
	private void setListenersEnabled(boolean isFlag2)
	{
		try
		{
			if (searchEditText != null)
			{
				searchEditText.setOnFocusChangeListener(isFlag2 ? this : null);
				searchEditText.addTextChangedListener(isFlag2 ? this : null);
			}
			if (clearContainer != null)
			{
				clearContainer.setOnClickListener(isFlag2 ? this : null);
			}
		}
		catch (Exception e)
		{
		}
	}
		
	

	/**
	 * All setup runs inside one try, so an exception stops it silently and leaves later fields
	 * null; this is why other methods null-check them.
	 */
	private void init2()
	{
		try
		{
			this.density3 = FrameworkManager.getInstance().getDensity();
			this.iconTextGap = 2.0f * density3;
			this.setFilletRadius(2.0F); // 设置圆角
			this.setBorderColor(Color.parseColor("#F4F4F4"));
			this.setBackgroundColor(Color.WHITE);
			
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setPadding((int) (5.0f * density3), 0, 0, 0);
			
			// Child views are created only when a context was given; without one, the bar only
			// draws the hint.
			if (context != null)
			{
				searchEditText = new EditText(context);
				if (searchEditText != null)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Zero width with weight 1 makes the field take all the width that the delete
					// container leaves.
					layoutParams.weight = 1.0f;
					searchEditText.setLayoutParams(layoutParams);
					searchEditText.setBackground(null);
					searchEditText.setPadding(0, 0, 0, 0);
					searchEditText.setSingleLine();
					searchEditText.setTextSize(UIManager.getInstance().FontSize13);
					searchEditText.setFocusable(true);
					searchEditText.setFocusableInTouchMode(true);
					this.addView(searchEditText);
					// Starts unfocused so that the hint shows at first.
					searchEditText.clearFocus();
				}
				clearContainer = new LinearLayout(context);
				if (clearContainer != null)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, 0, (int) (10f * density3), 0);
					clearContainer.setLayoutParams(layoutParams);
					clearContainer.setGravity(Gravity.CENTER);
					// Stays hidden until onTextChanged sees non-empty text.
					clearContainer.setVisibility(View.GONE);
					LDeleteIcon clearImage = new LDeleteIcon(context);
					clearImage.setScaleSize(0.22f);
					clearContainer.addView(clearImage);
					this.addView(clearContainer);
				}
			}

			// 搜寻图标
			searchIcon = new LSearchIcon(getContext());
			if (searchIcon != null)
			{
				searchIcon.setScaleSize(0.14F);
				// The icon is not added as a child, so it is measured with an unspecified spec and
				// laid out by hand here; otherwise getWidth and getHeight would be 0 in onDraw.
				searchIcon.measure(0, 0);
				searchIcon.layout(0, 0,
						searchIcon.getMeasuredWidth(),
						searchIcon.getMeasuredHeight());
				searchIcon.setColor(Color.parseColor("#919191"));
			}

			paint2 = new Paint();
			if (paint2 != null)
			{
				paint2.setAntiAlias(true); // 设置画笔的锯齿效果
			}
			bounds = new RectF();

			textPaint = new TextPaint();
			if (textPaint != null)
			{
				textPaint.setColor(Color.parseColor("#919191"));
				// Sized in pixels because this paint draws on the canvas directly, unlike the
				// EditText's setTextSize, which takes scaled units.
				textPaint.setTextSize(UIManager.getInstance().FontSize13 * density3);
				textPaint.setTypeface(Typeface.DEFAULT);
				textPaint.setAntiAlias(true);
				searchText = "搜索";
				textLayout = new StaticLayout(searchText,
						textPaint,
						(int) textPaint.measureText((searchText)),
						Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0, true);
			}

			setListenersEnabled(true);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * 去掉搜索框焦点
	 */
	public void clearSearchEditTextFocus()
	{
		if(searchEditText != null)
		{
			searchEditText.clearFocus();
		}
	}
	
	/**
	 * 设置搜索提示文字
	 */
	public void setSearchText(String text)
	{
		// Ignores null, empty or unchanged text. It does not invalidate, so a new hint appears at
		// the next redraw.
		if(text != null && !"".equals(text) && !this.searchText.equals(text))
		{
			this.searchText = text;
			textLayout = new StaticLayout(searchText, 
					textPaint, 
					(int)textPaint.measureText((searchText)), 
					Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0, true);
		}
	}
	
	public void setListener(ILTreeScrollSearchViewListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);
			if (showHint && paint2 != null && bounds != null
					&& searchIcon != null
					&& textLayout != null)
			{
				bounds.set(
						this.getWidth() / 2
								- (searchIcon.getWidth() + textLayout.getWidth())
								/ 2,
						this.getHeight() / 2 - searchIcon.getHeight() / 2,
						this.getWidth()
								/ 2
								- (searchIcon.getWidth() + textLayout.getWidth())
								/ 2 + searchIcon.getWidth(),
						this.getHeight() / 2
								- searchIcon.getHeight() / 2 + searchIcon.getHeight());
				canvas.save();
				// Icon, gap and text are centred as one group: with a width of 300, an icon of 20,
				// a gap of 2 and text of 26, the group is 48 wide and starts at 150 - 24 = 126.
				// Vertically, the icon is centred on its own height.
				canvas.translate(
						this.getWidth()
								/ 2
								- (searchIcon.getWidth() + iconTextGap + textLayout.getWidth()) / 2,
						this.getHeight() / 2 - searchIcon.getHeight() / 2);
				searchIcon.draw(canvas);
				canvas.restore();

				canvas.save();
				// The text starts after the icon and the gap, at 126 + 20 + 2 = 148 in the same
				// example, and is centred vertically on its own height.
				canvas.translate(
						this.getWidth()
								/ 2
								- (searchIcon.getWidth() + iconTextGap + textLayout.getWidth())
								/ 2.0f + searchIcon.getWidth() + iconTextGap,
						this.getHeight() / 2 - textLayout.getHeight() / 2);
				textLayout.draw(canvas);
				canvas.restore();
			}

		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	

	@Deprecated
	public void setSearchIcon(Bitmap icon)
	{
		
	}
	
	
	@Override
	public void OnDestroy()
	{
		// Detaches the listeners first, while the child references are still set, because
		// setListenersEnabled needs them to reach the views.
		this.setListenersEnabled(false);
		bounds = null;
		paint2 = null;
		if (searchIcon != null)
		{
			searchIcon = null;
		}

		textLayout = null;
		textPaint = null;
		clearContainer = null;
		searchEditText = null;
		context = null;
		super.OnDestroy();
	}
	
	@Override
	public void onTextChanged(CharSequence charSequence, int arg0, int arg1,
			int arg2)
	{
		// Shows the delete container only for non-empty text, and passes the full current text to
		// the listener on every edit.
		if(charSequence != null)
		{
			try 
			{
				if(clearContainer != null)
				{
					clearContainer.setVisibility((charSequence.length() > 0 ? View.VISIBLE : View.GONE));
				}
				if(listener != null)
				{
					listener.onLTreeScrollSearchViewTextChanged(this, charSequence.toString());
				}
			}
			catch (Exception e) 
			{
			}
			finally
			{
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable arg0)
	{
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence charSequence, int arg1, int arg2,
			int arg3)
	{
		
	}
	
	@Override
	public void onFocusChange(View view, boolean isFocus)
	{
		try 
		{
			if(searchEditText != null)
			{
				// The hint shows only when the field is empty and unfocused: an empty field that
				// loses focus draws it, while any text or gaining focus hides it.
				showHint = searchEditText.getText().length() == 0 && !isFocus;
				invalidate();
				if(!isFocus)
				{
					// Losing focus also closes the soft keyboard for the field's window.
					InputMethodManager im = (InputMethodManager)getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(im != null)
					{
						im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}
				}
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
		}
	}
	
	@Override
	public void onClick(View view)
	{
		try 
		{
			if(searchEditText != null)
			{
				// Clearing the text fires onTextChanged, which hides the delete container and
				// reports an empty string. The hint returns here only if the field has no focus;
				// otherwise onFocusChange brings it back when focus is lost.
				searchEditText.setText("");
				if(!searchEditText.hasFocus())
				{
					showHint = true;
					invalidate();
				}
			}
		}
		catch (Exception e) 
		{
		}
		finally
		{
		}
	}
	
	/**
	 * 树滚动条搜索框输入监听
	 */
	public interface ILTreeScrollSearchViewListener
	{
		/**
		 * Called with the bar and the whole field text after each change.
		 */
		void onLTreeScrollSearchViewTextChanged(View view, String text);
	}
}
