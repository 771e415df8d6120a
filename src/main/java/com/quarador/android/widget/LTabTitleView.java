/*
 * Builds a horizontally scrolling strip of tabs, each an optional icon above an optional label,
 * with a selection bar and a base line underneath. Tabs are queued by addItem and placed on screen
 * only by update(), which onMeasure calls whenever tabs exist, after computing one shared tab
 * width from the measured width. A click records the old and new index and notifies the click
 * listener; if the index changed, it also notifies the selected listener and calls setSelected.
 * setSelected recolours the labels and posts a runnable that moves the bar and scrolls the tab
 * toward the centre. Most style setters only store values that the next update() applies.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;

public class LTabTitleView extends HorizontalScrollView implements View.OnClickListener
{
	private Context			_context			= null;						// 相关Context对象
	private LinearLayout	_view				= null;						// 主界面
	private LinearLayout	_layout_title		= null;						// 标题栏
	private LinearLayout	_layout_line		= null;						// 选中标志线
	private View			_layout_line_1		= null;						// 底部基线
	/**
	 * Shared width in pixels of every tab, the selection bar and each step of the bar's movement;
	 * -1 until onMeasure first sets it. The base line is this width times the tab count.
	 */
	private int				_tabWidth			= -1;						// 每个Tab宽度
	/**
	 * When there are more tabs than this, onMeasure divides the measured width by this number
	 * instead of by the tab count, so the extra tabs sit off screen and are reached by scrolling.
	 */
	private int				_tabDisplayNumber	= 3;						// 一屏幕同时最多显示个数
	/**
	 * Lower bound for _tabWidth in pixels. The constructor sets it to 120 times the density.
	 */
	private int				_tabMinWidth		= 0;						// 每个Tab最小宽度
	private float			_density			= 1f;						// 屏幕密度
	/**
	 * Previous index. setSelected uses it as the start point of the bar's movement.
	 */
	private int				_oldSelected		= 0;
	/**
	 * Current index. update() colours this tab with the selected colour.
	 */
	private int				_newSelected		= 0;
	private ArrayList<TabView>				_list			= null;						// 数据源
	/**
	 * The runnable posted by setSelected that has not run yet, or null. It is kept so that a newer
	 * selection or OnDestroy can remove it before it runs.
	 */
	private Runnable		_mTabSelector		= null;
	private OnLTabTitleViewSelectedListener	_selectedListener	= null;
	private OnLTabTitleViewClickListener	_clickListener		= null;

	// style
	private int			_textColor				= Color.parseColor("#666666");			// 字体正常时颜色
	private int			_seletedTextColor		= Color.parseColor("#1852a4");			// 字体选中时颜色
	private float		_textSize				= UIManager.getInstance().FontSize16;	// 字体大小
	/**
	 * Height in dp. update() multiplies it by density. _selectedlineHeight below is handled the
	 * same way.
	 */
	private int			_baselineHeight			= 1;
	private int			_selectedlineHeight		= 2;
	/**
	 * -1 means unset. update() changes a label's layout params only when _imgWidth or _imgHeight
	 * is above 0. It applies _imgWidth in pixels and _imgHeight multiplied by density.
	 */
	private int			_imgWidth				= -1;									// 图标要显示的宽度
	private int			_imgHeight				= -1;									// 图标要显示的高度
	/**
	 * Minimum label height in dp. -1 leaves the label's own minimum unchanged.
	 */
	private int			_textMinHeight			= -1;									// 文字部分的最小高度
	/**
	 * addItem copies this into each new tab. Changing it later affects only tabs added afterwards.
	 */
	private int			_textGravity			= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

	/**
	 * Called from onClick only when the clicked index differs from the current one. text is null
	 * for a tab without a label, and data is the object stored with the tab.
	 */
	public interface OnLTabTitleViewSelectedListener
	{
		public void onLTabTitleViewSelected( View view , int index ,String text ,Object data );
	}
	
	public LTabTitleView( Context context )
	{
		super( context );

		this._context = context;

		// 获取屏幕密度
		this._density = FrameworkManager.getInstance().getDensity();
		// Example: a density of 2 gives a 240 px minimum, so 3 tabs on a 600 px width are widened
		// from 200 to 240 px each and the strip scrolls.
		this._tabMinWidth = (int) (this._density * 120);

		// Scrolling is driven by smoothScrollTo in setSelected, so the scroll bar is hidden.
		this.setHorizontalScrollBarEnabled( false );

		this.init();
	}

	/**
	 * 改变颜色
	 * 
	 * @param selected
	 */
	private void changeTextColor( int selected )
	{
		try
		{
			if ( this._list != null )
			{
				for ( int k = 0; k < this._list.size(); k++ )
				{
					TabView tabview = this._list.get( k );
					if ( tabview != null )
					{
						if ( tabview.getTextView() != null )
						{
							if ( k == selected )
							{
								// 选中
								tabview.getTextView().setTextColor( this._seletedTextColor );
							}
							else
							{
								tabview.getTextView().setTextColor( this._textColor );
							}
						}
					}
				}
			}
		}
		catch ( Exception e )
		{

		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}

	/**
	 * 获取当前选中的索引
	 * 
	 * @return
	 */
	public int getSelected()
	{
		// Reflects both setSelected and clicks, because onClick writes _newSelected before it
		// calls setSelected.
		return this._newSelected;
	}

	/**
	 * 获取指定索引的数据
	 * @param index
	 * @return
	 */
	public Object getData( int index )
	{
		// Returns null when no tab was ever added or when the index is past the end.
		if ( this._list != null && index < this._list.size() )
		{
			return this._list.get( index ).getData();
		}
		return null;
	}
	
	/**
	 * 设置当前选中的索引
	 * 
	 * @param index
	 */
	public void setSelected( final int index )
	{
		try
		{
			// init always builds the title row, so this is null only after OnDestroy.
			if ( this._layout_title == null )
			{
				return;
			}
			// The bound is the number of tabs placed by the last update(), not the size of _list.
			// A tab that was added but not yet placed cannot be selected.
			if ( index >= this._layout_title.getChildCount() )
			{
				return;
			}
			// The old index must be saved before the new one overwrites it, because the posted
			// runnable moves the bar from the old index to the new one.
			this._oldSelected = this._newSelected;
			this._newSelected = index;

			this.changeTextColor( index );

			final View view = this._layout_title.getChildAt( index );

			// Removing any earlier pending runnable means that after several quick calls only the
			// last selection scrolls and animates.
			if ( this._mTabSelector != null )
			{
				this.removeCallbacks( this._mTabSelector );
			}

			// Posting delays the work until the view has been laid out, so getLeft and getWidth
			// hold real values.
			this._mTabSelector = new Runnable()
			{
				public void run()
				{
					// Centres the tab. Example: a tab at left 400 and 200 wide, in a 600 px view,
					// gives 400 - (600 - 200) / 2 = 200. HorizontalScrollView.smoothScrollTo keeps
					// the target within the scroll range.
					final int scrollPos = view.getLeft() - (getWidth() - view.getWidth()) / 2;
					// The offsets are read when the runnable runs. Example: a tab width of 200
					// moving from index 1 to index 3 animates x from 200 to 600. With setFillAfter
					// and a 10 ms duration, the bar effectively jumps and then stays drawn at the
					// new offset, while its layout position stays at x 0.
					TranslateAnimation animation = new TranslateAnimation( _tabWidth * _oldSelected , _tabWidth * _newSelected , 0 , 0 );
					animation.setDuration( 10 );
					animation.setFillAfter( true );
					_layout_line.startAnimation( animation );
					smoothScrollTo( scrollPos , 0 );
					_mTabSelector = null;
				}
			};
			this.post( this._mTabSelector );
		}
		catch ( Exception e )
		{

		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}

	/**
	 * 更新UI
	 */
	public void update()
	{
		try
		{
			// Rebuilds the row from scratch. All children are removed, then each queued TabView is
			// re-added at the current _tabWidth. onMeasure calls this on each measure pass once
			// tabs exist, and calls it after setting _tabWidth.
			if ( this._layout_title != null )
			{
				this._layout_title.removeAllViews();
				for ( int k = 0; k < this._list.size(); k++ )
				{
					TabView tabview = this._list.get( k );
					if ( tabview != null )
					{
						// Indexes are reassigned on every rebuild, so after removeItem each tab's
						// index again matches its position.
						tabview._index = k;

						tabview.setFocusable( true );
						if ( tabview.getTextView() != null )
						{
							if ( k == this._newSelected )
							{
								tabview.getTextView().setTextColor( this._seletedTextColor );
							}
							else
							{
								tabview.getTextView().setTextColor( this._textColor );
							}
							// 设置文字大小
							tabview.getTextView().setTextSize( this._textSize );
							// Multiplied by density, so _textMinHeight is in dp.
							if ( -1 != this._textMinHeight )
							{
								// 设置文字区域的最小高度
								tabview.getTextView().setMinimumHeight( (int) (this._textMinHeight * this._density) );
							}
						}
						if ( tabview.getTextView() != null && ( this._imgHeight > 0 || this._imgWidth > 0 ) )
						{
							LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) tabview.getTextView().getLayoutParams();
							if ( param != null )
							{
								if ( this._imgWidth > 0 )
								{
									param.width = this._imgWidth;
								}
								if ( this._imgHeight > 0 )
								{
									param.height = (int) (this._imgHeight * this._density);
								}
								tabview.getTextView().setLayoutParams( param );
							}
						}

						// Every tab routes its clicks to this view's onClick.
						tabview.setOnClickListener( this );

						this._layout_title.addView( tabview , new LinearLayout.LayoutParams( this._tabWidth , LayoutParams.MATCH_PARENT ) );
					}
				}
				if ( this._layout_line != null )
				{
					// The bar is one tab wide. Its height is _selectedlineHeight in dp.
					LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) this._layout_line.getLayoutParams();
					param.width = this._tabWidth;
					param.height = (int) (this._selectedlineHeight * this._density);
					this._layout_line.setLayoutParams( param );
				}
				if ( this._layout_line_1 != null )
				{
					LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) this._layout_line_1.getLayoutParams();
					// The base line spans every tab. Example: 4 tabs of 200 px give an 800 px
					// line.
					param.width = this._tabWidth * this._list.size();
					param.height = (int) (this._baselineHeight * this._density);
					this._layout_line_1.setLayoutParams( param );
				}
			}
		}
		catch ( Exception e )
		{

		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}

	/**
	 * 初始化
	 */
	private void init()
	{
		try
		{
			// onMeasure overrides this on each pass, depending on the width mode.
			this.setFillViewport( true );

			if ( this._view == null )
			{
				this._view = new LinearLayout( this._context );
				if ( this._view != null )
				{
					this._view.setOrientation( LinearLayout.VERTICAL );
					this._layout_title = new LinearLayout( this._context );
					if ( this._layout_title != null )
					{
						// Zero height with weight 1 gives the title row whatever vertical space
						// the two lines below it leave.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT , 0 );
						param.weight = 1;
						this._layout_title.setLayoutParams( param );
						this._layout_title.setOrientation( LinearLayout.HORIZONTAL );
						this._layout_title.setGravity( Gravity.CENTER );

						this._view.addView( this._layout_title );
					}
					this._layout_line = new LinearLayout( this._context );
					if ( this._layout_line != null )
					{
						// These starting sizes, 80 px by 4 dp, last only until update() resizes
						// the bar to one tab width and _selectedlineHeight.
						this._layout_line.setLayoutParams( new LinearLayout.LayoutParams( 80 , (int) (this._density * 4 )) );
						this._layout_line.setBackgroundColor( Color.parseColor( "#017FAF" ) );

						this._view.addView( this._layout_line );
					}
					this._layout_line_1 = new View( this._context );
					if ( this._layout_line_1 != null )
					{
						this._layout_line_1.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , (int) (this._density * 2 )) );
						this._layout_line_1.setBackgroundColor( Color.parseColor( "#017FAF" ) );

						this._view.addView( this._layout_line_1 );
					}
					// HorizontalScrollView takes a single direct child, so the title row, the bar
					// and the base line are stacked inside _view.
					this.addView( this._view , new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT ) );
				}
			}
		}
		catch ( Exception e )
		{

		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}
	
	/**
	 * 页面销毁时，调用
	 */
	public void OnDestroy()
	{
		// Clears listeners and releases every tab. init does not run again, so after this, update
		// and setSelected return early and no tabs can be shown.
		if( this._list != null )
		{
			for( int i = 0 ; i < this._list.size() ; i++ )
			{
				if( this._list.get( i ) != null )
				{
					if( this._list.get( i ) instanceof TabView )
					{
						this._list.get( i ).setOnClickListener( null );
						((TabView)this._list.get( i )).OnDestroy();
					}
				}
			}
			this._list.clear();
			this._list = null;
		}
		this._selectedListener = null;
		this._clickListener = null;
		// The runnable is removed so that it cannot run after the fields it reads have been
		// cleared.
		if ( this._mTabSelector != null )
		{
			this.removeCallbacks( this._mTabSelector );
		}
		this._mTabSelector = null;
		this._layout_line_1 = null;
		this._layout_line = null;
		this._layout_title = null;
		this._view = null;
		this._context = null;
	}

	/**
	 * 设置选中响应事件
	 */
	public void setOnLTabTitleViewSelectedListener( OnLTabTitleViewSelectedListener listener )
	{
		this._selectedListener = listener;
	}

	/**
	 * 设置点击响应事件
	 * 
	 * @param listener
	 */
	public void setOnLTabTitleViewClickListener( OnLTabTitleViewClickListener listener )
	{
		this._clickListener = listener;
	}

	/**
	 * 标签页数量
	 * 
	 * @return
	 */
	public int getCount()
	{
		// Counts queued tabs, including those that update() has not placed yet.
		if ( this._list != null )
		{
			return this._list.size();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * 标签页子项之间的对齐方式
	 * @param gravity
	 */
	public void setItemGravity( int gravity )
	{
		// Takes effect at once on the title row that holds the tabs.
		if ( this._layout_title != null )
		{
			this._layout_title.setGravity( gravity );
		}
	}

	/**
	 * 设置最小高度
	 * 
	 * @param height
	 */
	public void setMinHeight( int height )
	{
		// Stored in dp and applied at the next update().
		this._textMinHeight = height;
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param color
	 */
	public void setTextColor( int color )
	{
		// This and the following colour and size setters take effect at the next update() or
		// selection change.
		this._textColor = color;
	}

	/**
	 * 选中字体颜色
	 * 
	 * @param color
	 */
	public void setSeletedTextColor( int color )
	{
		this._seletedTextColor = color;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param textSize
	 */
	public void setTextSize( float textSize )
	{
		this._textSize = textSize;
	}

	/**
	 * @param width
	 */
	public void setImgWidth( int width )
	{
		// Applied by update() to the label's layout width, in pixels, and only when above 0.
		this._imgWidth = width;
	}

	/**
	 * @param height
	 */
	public void setImgHeight( int height )
	{
		this._imgHeight = height;
	}

	/**
	 * 底部基线颜色
	 * 
	 * @param color
	 */
	public void setBaselineColor( int color )
	{
		// Acts at once, unlike the height setter below, which waits for update().
		if ( this._layout_line_1 != null )
		{
			this._layout_line_1.setBackgroundColor( color );
		}
	}

	/**
	 * 底部基线高度
	 * 
	 * @param height
	 */
	public void setBaselineHeight( int height )
	{
		this._baselineHeight = height;
	}

	/**
	 * 是否显示底部基线
	 * 
	 * @param visibility
	 */
	public void setBaselineVisibility( int visibility )
	{
		if ( this._layout_line_1 != null )
		{
			this._layout_line_1.setVisibility( visibility );
		}
	}

	/**
	 * 选中标志线颜色
	 * 
	 * @param color
	 */
	public void setSelectedlineColor( int color )
	{
		if ( this._layout_line != null )
		{
			this._layout_line.setBackgroundColor( color );
		}
	}

	/**
	 * 选中标志线高度
	 * 
	 * @param height
	 */
	public void setSelectedlineHeight( int height )
	{
		this._selectedlineHeight = height;
	}

	/**
	 * 是否显示选中标志线
	 * 
	 * @param visibility
	 */
	public void setSelectedlineVisibility( int visibility )
	{
		if ( this._layout_line != null )
		{
			this._layout_line.setVisibility( visibility );
		}
	}

	@Override
	public void setBackgroundColor( int color )
	{
		// Paints the inner content rather than this scroll view.
		if ( this._view != null )
		{
			this._view.setBackgroundColor( color );
		}
	}


	/**
	 * 设置文字区域的位置，默认是底部水平居中（Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL）
	 * @param gravity
	 */
	public void setTextGravity(int gravity) {
		_textGravity = gravity;
	}
	/**
	 * 设置一屏幕最多同时显示的数量
	 * 
	 * @param number
	 */
	public void setTabDisplayNumber( int number )
	{
		// onMeasure uses this only while _tabWidth is still -1. Once a width has been computed,
		// the many-tabs branch keeps it.
		this._tabDisplayNumber = number;
	}

	/**
	 * 设置每个Tab的最小宽度
	 * 
	 * @param minWidth
	 */
	public void setTabMinWidth( int minWidth )
	{
		// In pixels, unlike the density-scaled default. It applies from the next measure pass.
		this._tabMinWidth = minWidth;
	}

	/**
	 * 添加一个标签
	 * 
	 * @param text
	 * @param resId
	 */
	public void addItem( String text , int resId , Object data )
	{
		try
		{
			// A tab needs text or an image. Empty text with a non-zero resId gives an image-only
			// tab.
			if ( (text == null || "".equals( text )) && resId == 0 )
			{
				return;
			}
			if ( this._list == null )
			{
				this._list = new ArrayList<TabView>();
			}
			if ( this._list != null )
			{
				// The tab is only queued. It appears after update() runs, either directly or from
				// onMeasure.
				TabView view = new TabView( this._context , resId , text , data );
				view.setTextGravity(_textGravity);
				this._list.add( view );
			}
		}
		catch ( Exception e )
		{

		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}

	/**
	 * 添加一个标签
	 * 
	 * @param text
	 */
	public void addItem( String text )
	{
		// These text overloads reject empty text, so they never create image-only tabs.
		if ( text == null || "".equals( text ) )
		{
			return;
		}
		this.addItem( text , 0 , null );
	}
	
	/**
	 * 添加一个标签
	 * @param text
	 * @param data
	 */
	public void addItem( String text ,Object data )
	{
		if ( text == null || "".equals( text ) )
		{
			return;
		}
		this.addItem( text , 0, data );
	}

	/**
	 * 添加标签
	 * 
	 * @param resId
	 */
	public void addItem( int resId )
	{
		// With a resId of 0, the call above returns without adding anything.
		this.addItem( null , resId ,null );
	}
	
	/**
	 * 添加标签
	 * @param resId
	 * @param data
	 */
	public void addItem( int resId ,Object data )
	{
		this.addItem( null , resId ,data );
	}
	
	/**
	 * 更新一个标签的值
	 * 
	 * @param index
	 * @param text
	 * @param resId
	 */
	public void updateItem( int index , String text , int resId,Object data )
	{
		try
		{
			if ( this._list == null )
			{
				this._list = new ArrayList<TabView>();
			}
			if ( this._list != null )
			{
				// Past the end, or on an empty list, a new tab is appended instead and the index
				// is ignored. Example: with 3 tabs, updateItem(7, ...) adds tab 3. update() runs
				// even if nothing was added.
				if ( this._list.size() == 0 || index >= this._list.size() )
				{
					this.addItem( text , resId ,data );
					this.update();
					return;
				}
				TabView view = this._list.get( index );
				if ( view != null )
				{
					if ( text != null && view.getTextView() != null )
					{
						// Changes in place take effect without update(); the image-only overloads
						// pass null text and keep the label.
						view.getTextView().setText( text );
					}
					// A resId of 0 keeps the current image. A tab created without an image has no
					// ImageView, so a new resId is ignored for it.
					if ( resId != 0 )
					{
						if ( view.getImageView() != null )
						{
							view.getImageView().setImageResource( resId );
						}
					}
					// Data is always replaced. The overloads without data pass null, which clears
					// it.
					view.setData( data );
				}
			}
		}
		catch ( Exception e )
		{

		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}

	/**
	 * 更新一个标签的值
	 * 
	 * @param index
	 * @param text
	 */
	public void updateItem( int index , String text )
	{
		if ( text == null || "".equals( text ) )
		{
			return;
		}
		this.updateItem( index , text , 0 ,null );
	}

	/**
	 * 更新一个标签的值
	 * @param index
	 * @param text
	 * @param data
	 */
	public void updateItem( int index , String text , Object data )
	{
		if ( text == null || "".equals( text ) )
		{
			return;
		}
		this.updateItem( index , text , 0 ,data );
	}
	
	/**
	 * 更新一个标签的值
	 * @param index
	 * @param resId
	 */
	public void updateItem( int index , int resId )
	{
		this.updateItem( index , null , resId ,null);
	}
	
	/**
	 * 更新一个标签的值
	 * @param index
	 * @param resId
	 * @param data
	 */
	public void updateItem( int index , int resId ,Object data )
	{
		this.updateItem( index , null , resId ,data);
	}

	/**
	 * 移除标签
	 * 
	 * @param index
	 */
	public void removeItem( int index )
	{
		if ( this._list != null )
		{
			// Later tabs shift down one place. _newSelected is not adjusted, so update()
			// highlights whichever tab now sits at that index.
			this._list.remove( index );
			this.update();
		}
	}

	/**
	 * 移除所有标签
	 */
	public void removeAll()
	{
		if ( this._list != null )
		{
			// update() then empties the row and shrinks the base line to zero width.
			this._list.clear();
			this.update();
		}
	}

	@Override
	protected void onMeasure( int widthMeasureSpec , int heightMeasureSpec )
	{
		final int widthMode = MeasureSpec.getMode( widthMeasureSpec );
		// The viewport is filled only under an exact width. Under wrap_content, the content keeps
		// its own width.
		boolean fillViewport = widthMode == MeasureSpec.EXACTLY;
		setFillViewport( fillViewport );

		if ( this._list != null && this._list.size() > 0 )
		{
			// The width is split only when there are two or more tabs and the width is bounded.
			if ( this._list.size() > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) )
			{
				if ( this._list.size() > this._tabDisplayNumber )
				{
					if ( -1 == this._tabWidth )
					{
						// Example: a 900 px width with 3 tabs shown and 5 tabs in total gives 300
						// px tabs and a 1500 px row that scrolls.
						int width = MeasureSpec.getSize( widthMeasureSpec );
						this._tabWidth = width / this._tabDisplayNumber;
					}
				}
				else
				{
					// Few enough tabs to fit share the width equally. Example: 900 px and 2 tabs
					// give 450 each.
					int width = MeasureSpec.getSize( widthMeasureSpec );
					this._tabWidth = width / this._list.size();
				}

				if ( this._tabMinWidth > this._tabWidth )
				{
					this._tabWidth = this._tabMinWidth;
				}
			}
			else
			{
				// A single tab, or an unbounded width, makes the tab as wide as the spec size.
				// That size can be 0 under UNSPECIFIED.
				this._tabWidth = MeasureSpec.getSize( widthMeasureSpec );
			}
			
			// Runs before super measures, so the children are rebuilt at the new width first.
			this.update();
			
		}
		super.onMeasure( widthMeasureSpec , heightMeasureSpec );
	}

	/**
	 * 标签页子项
	 */
	private class TabView extends LinearLayout
	{
		private Context		_context	= null;
		private float		_density	= 1;
		/**
		 * Position in the row, set by update(). It stays -1 until the tab is placed.
		 */
		private int			_index		= -1;
		private ImageView	_iv			= null;
		private TextView	_tv			= null;
		private int			imgWidth	= 34;
		private int			imgHeight	= 34;

		private Object 		_data		= null;
		/**
		 * init applies this default to the label. addItem then calls setTextGravity with the
		 * owner's value.
		 */
		private int			_textGravity	= Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;;

		public TabView( Context context ,int resid ,String text ,Object data )
		{
			super( context );
			this._context = context;
			this.init( resid , text , data );
		}

		/**
		 * 初始化
		 */
		private void init( int resid , String text , Object data )
		{
			try
			{
				if ( this._context == null )
				{
					return;
				}
				
				// 获取屏幕密度
				this._density = FrameworkManager.getInstance().getDensity();

				this.setOrientation( LinearLayout.VERTICAL );

				// With resid 0 no ImageView exists, and getImageView returns null.
				if ( resid != 0 && this._iv == null )
				{
					this._iv = new ImageView( this._context );
					if ( this._iv != null )
					{
						this._iv.setImageResource( resid );
						this.addView( this._iv , new LinearLayout.LayoutParams( (int) (this.imgWidth * this._density) , (int) (this.imgHeight * this._density) ) );
					}
				}
				// With null or empty text no TextView exists. getTextView returns null, and the
				// owner's colour and size code skips this tab.
				if ( text != null && !"".equals( text ) )
				{
					if ( this._tv == null )
					{
						this._tv = new TextView( this._context );
						if ( this._tv != null )
						{
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT , 0 );
							param.weight = 1;
							this._tv.setLayoutParams( param );
							this._tv.setText( text );
							this._tv.setFocusable( true );
							this._tv.setMinWidth( (int)(40 * this._density) );

							this._tv.setGravity( _textGravity );

							this.addView( this._tv );
						}
					}
				}
				this._data = data;
			}
			catch ( Exception e )
			{

			}
			catch ( final Throwable ex )
			{
				throw ex;
			}
			finally
			{

			}
		}

		/***
		 * 设置文字对齐方式
		 * @param gravity
		 */
		public void setTextGravity(int gravity){
			_textGravity = gravity;

			// Updates an existing label at once, as well as the stored value.
			if(_tv != null)
				this._tv.setGravity( gravity );
		}
		
		/**
		 * 获取图片控件
		 * 
		 * @return
		 */
		public ImageView getImageView()
		{
			return this._iv;
		}

		/**
		 * 获取文字部分
		 * 
		 * @return
		 */
		public TextView getTextView()
		{
			return this._tv;
		}
		
		/**
		 * 设置数据
		 * @param data
		 */
		public void setData( Object data )
		{
			this._data = data;
		}
		
		/**
		 * 获取数据
		 * @return
		 */
		public Object getData()
		{
			return this._data;
		}

		/**
		 * 获取本标签索引
		 * 
		 * @return
		 */
		public int getIndex()
		{
			return this._index;
		}

		public void OnDestroy()
		{
			this._tv = null;
			this._iv = null;
			this._context = null;
		}
		
		@Override
		public void onMeasure( int arg0 , int arg1 )
		{
			super.onMeasure( arg0 , arg1 );

			// A tab whose natural width exceeds the shared width is measured again at exactly that
			// width. Example: a natural width of 260 with a tab width of 200 is remeasured at 200.
			// Narrower tabs are left as they are.
			if ( LTabTitleView.this._tabWidth > 0 && this.getMeasuredWidth() > LTabTitleView.this._tabWidth )
			{
				super.onMeasure( MeasureSpec.makeMeasureSpec( LTabTitleView.this._tabWidth , MeasureSpec.EXACTLY ) , arg1 );
			}
		}
	}

	@Override
	public void onClick( View v )
	{
		try
		{
			// Only clicks from tabs are handled, because update() sets this listener only on tabs.
			if ( v != null && (v instanceof TabView) )
			{
				TabView view = (TabView) v;
				if ( view != null )
				{
					// The previous index is saved before the clicked index replaces it, so the
					// comparison below can detect a change.
					this._oldSelected = this._newSelected;
					this._newSelected = view.getIndex();
					String text = null;
					if ( view.getTextView() != null )
					{
						if ( view.getTextView().getText() != null )
						{
							text = view.getTextView().getText().toString();
						}
					}
					// The click listener fires on every click, including a repeat click on the
					// current tab.
					if ( this._clickListener != null )
					{
						this._clickListener.onLTabTitleViewClick( this._newSelected , text , view.getData() );
					}
					if ( this._oldSelected != this._newSelected )
					{
						if ( this._selectedListener != null )
						{
							// 通知监听
							this._selectedListener.onLTabTitleViewSelected( LTabTitleView.this , this._newSelected , text , view.getData() );
						}
						// _newSelected already holds the clicked index, so setSelected copies that
						// same index into _oldSelected before posting the scroll.
						this.setSelected( this._newSelected );
					}
				}
			}
		}
		catch ( Exception e )
		{

		}
		catch ( final Throwable ex )
		{
			throw ex;
		}
		finally
		{

		}
	}
}
