/*
 * Draws one menu entry as a custom view: an icon with its label beneath, centred as a block, plus
 * an optional count badge on the icon's top-right corner, a bottom divider line and, when
 * selected, a filled background and a small pointer at the right edge. The label comes from the
 * attached table's show name. onMeasure caches the label's width, line height and baseline offset,
 * and onDraw lays everything out from those cached values. Clicks reach the listener only while
 * the click lock is released. onClick never changes the selection itself; setSelected does, and it
 * raises the load callback only when the state changes to selected.
 */
package com.quarador.android.menu.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.table.moduleInstallTable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主副菜单布局载体
 */
public class menuItemView extends View implements View.OnClickListener {

	/**
	 * Callbacks from the view: onClick raises the click callback every time and the
	 * selection-change callback only while the view is unselected; setSelected(true) on an
	 * unselected view raises the load callback.
	 */
	public static interface MenuItemListener{
		//加载模块(只有选择项改变才会触发)
		void OnMenuItemLoadMoudle(moduleInstallTable table);
		//点击(选择或未选择都会触发)
		void OnMenuItemClick(moduleInstallTable table);
		//选择项改变(改变时触发)
		void OnMenuItemSelectedChange(moduleInstallTable table);
	}
	
	/**
	 * Screen density from the framework; text sizes, default spacing, badge sizes and stroke
	 * widths are multiplied by it, while icon sizes are used as given.
	 */
	private float _density = 1.0f;
	
	private Bitmap _bitmapnormal = null;//正常状态图标
	private Bitmap _bitmapselect = null;//选择状态图标
	private boolean _isSelected = false;//选择标记
	
	/**
	 * Click gate: 0 blocks clicks and any other value lets them through. It starts at 0, so clicks
	 * are ignored until lock(false) is called.
	 */
	private final AtomicInteger _lock = new AtomicInteger(0);
	
	private Paint _paint = null;
	private Rect _srcnor = null;
	private Rect _srcsel = null;
	private RectF _decrect = null;
	private TextPaint _textPaint = null;
	/**
	 * Label size in pixels, already scaled by density; it is applied to the text paint in both
	 * onMeasure and onDraw.
	 */
	private float _textsize = 0.0f;

	private int _textNormalColor = Color.parseColor("#94d4ff");//默认文本
	private int _textSelectedColor = Color.parseColor("#94d4ff");//默认文本
	
	private float _iconwidth = 0.0f;
	private float _iconheight = 0.0f;
	/**
	 * Width of the show name at the label size, taken in the last onMeasure; it keeps its old
	 * value when the name is empty.
	 */
	private float _textwidth = 0.0f;
	private float _textheight = 0.0f;
	/**
	 * Offset from a text line's vertical centre to its baseline; e.g. font top -20 and bottom 5
	 * give 12.5 - 5 = 7.5, so a baseline at centre + 7.5 centres the glyphs.
	 */
	private float _textbaseline = 0.0f;
	/**
	 * Gap between icon and label; the default is 2 density-scaled pixels, while setSpace stores
	 * its value unscaled.
	 */
	private float _space = 0.0f;

	//角标特性
	private boolean _clickcleanbadge = true;//点击清除角标
	private boolean _drawbadge = false;//是否绘制角标
	private int _badgenum = 0;//角标个数
	private boolean _drawbadgetext = true;//是否绘制角标文本
	
	private float _badgeradius = 0.0f;//角标半径大小
	private int _badgetextColor = 0xffffffff;//角标文本颜色
	private int _badgecolor = Color.rgb(243, 86, 40);//角标背景色
	private float _badgetextsize = 0.0f;//角标文本大小
	
	private String _badgetext = null;
	
	private boolean _drawsplitline = true;//是否绘制分割线
	/**
	 * Divider length; it starts at 0, and onDraw replaces 0 or any length wider than the view with
	 * the view width.
	 */
	private float _splitlinewidth = 0.0f;//分割线宽度
	private float _splitlinestrockewidth = 0.0f;//分割线笔触
	
	private int _splitlinecolor = Color.parseColor("#EEF3F7");//分割线颜色
	private boolean _drawselectedtriangle = false;//是否绘制选择中的三角形
	private boolean _drawselectedbg = true;//绘制被选中时颜色
	private RectF _selectedrect = null;//选择背景矩形
	private RectF _roundrect = null;

	private int _selectedcolor = Color.parseColor("#1a6ac5");//默认背景色
	
	private moduleInstallTable _table = null;
	
	private MenuItemListener _listener = null;
	
	public menuItemView(Context context) {
		super(context);
		
		_density = FrameworkManager.getInstance().getDensity();
		
		_iconwidth = 60;
		_iconheight = 60;
		_decrect = new RectF();
		_space = _density * 2;
		_splitlinestrockewidth = 0.4f * _density;
		_paint = new Paint();
		_textPaint = new TextPaint();
		if(null != _textPaint){
			_textPaint.setTypeface(Typeface.DEFAULT);
			_textPaint.setAntiAlias(true);
		}
		_textsize = UIManager.getInstance().FontSize15 * _density; 

		_badgeradius = 8 * _density;//角标半径大小
		_badgetextsize = UIManager.getInstance().FontSize10 * _density;//角标文本大小

		_selectedrect = new RectF();
		_roundrect = new RectF();
		
		regEvent(true);
	}
	
	private void regEvent(boolean isreg) {
		setOnClickListener(isreg ? this : null);
	}

	//设置点击锁
	public void lock( boolean lock ) {
		if(null != _lock){
			_lock.set(lock ? 0 : 1);
		}
	}

	//设置选择背景颜色
	public void setSelectedBackgroundColor( int color ) {
		_selectedcolor = color;
	}
	
	//绘制选择完后呼出的三角形
	public void setDrawSelectedtriangle( boolean drawtriangle ) {
		_drawselectedtriangle = drawtriangle;
	}
	
	//绘制选择时的背景
	public void setDrawSelectedBackground( boolean drawselectbk ) {
		_drawselectedbg = drawselectbk;
	}
	
	public void setDrawSplitLine( boolean drawline ) {
		_drawsplitline = drawline;
	}

	public void setTextSize( float size ) {
		_textsize = size * _density;
	}

	public void setTextNormalColor( int color ) {
		_textNormalColor = color;
	}
	
	public void setTextSelectedColor( int color ) {
		_textSelectedColor = color;
	}
	
	/**
	 * Icon draw size in pixels, not scaled by density; zero or negative values keep the current
	 * size.
	 */
	public void setIconSize( float width, float height ) {
		if(0 < width){
			_iconwidth = width;
		}
		if(0 < height){
			_iconheight = height;
		}
	}
	
	/**
	 * 正常状态图标
	 * @param bytes
	 */
	public void setBitmapNormal( byte[] bytes ) {
		try {
			// A null array keeps the current icon; bytes that fail to decode set the bitmap to
			// null, which makes onDraw skip the normal icon.
			if(null != bytes){
				_bitmapnormal = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if(null !=_bitmapnormal){
					_srcnor = new Rect(0, 0, _bitmapnormal.getWidth(), _bitmapnormal.getHeight());
				}
			}
		} catch (Exception e) {
		}finally{
		}
	}

	/**
	 * 选择状态图标
	 * @param bytes
	 */
	public void setBitmapSelected( byte[] bytes ) {
		try {
			// Same rules as the normal icon: a null array keeps the current one, and a failed
			// decode leaves nothing to draw.
			if(null != bytes){
				_bitmapselect = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if(null !=_bitmapselect){
					_srcsel = new Rect(0, 0, _bitmapselect.getWidth(), _bitmapselect.getHeight());
				}
			}
		} catch (Exception e) {
		}finally{
		}
	}
	
	public void setTable( moduleInstallTable table ) {
		_table = table;
	}
	
	public moduleInstallTable getTable() {
		return _table;
	}
	
	public void setListener( MenuItemListener listener ) {
		_listener = listener;
	}
	
	public void setSpace( int space ) {
		_space = space;
	}
	
	//-------------------------------------角标相关		
	//设置绘制角标可见性
	public void setBadgeVisible( boolean drawbadge ) {
		_drawbadge = drawbadge;
	}	
	
	//设置角标半径
	public void setBadgeRadius( float radius ) {
		_badgeradius = radius * _density;
	}
	
	//设置角标颜色
	public void setBadgeColor( int color ) {
		_badgecolor = color;
	}
	
	//设置绘制角标文本可见性
	public void setBadgeTextVisible( boolean drawbadgetext ) {
		_drawbadgetext = drawbadgetext;
	}
	
	//设置角标文本大小
	public void setBadgeTextSize( float size ) {
		_badgetextsize = size * _density;
	}
	
	//设置角标文本颜色
	public void setBadgeTextColor( int color ) {
		_badgetextColor = color;
	}	

	/**
	 * Takes effect only while the badge is visible, so setBadgeVisible(true) must come first, or
	 * the number is dropped. Counts above 99 show "99+" (150 gives "99+", 42 gives "42"); zero or
	 * negative counts clear the text, and onDraw then hides the badge.
	 */
	public void setBadge( int number ) {
		if(_drawbadge){
			_badgenum = number;
			if(_badgenum > 0){
				if(99 < number){
					_badgetext = "99+";
				}else{
					_badgetext = String.valueOf(number);
				}
			}else{
				_badgetext = null;
			}
			invalidate();
		}
	}
	
	public void setCleanBadgeOnClick( boolean clean ) {
		_clickcleanbadge = clean;
	}
	
	public boolean getCleanBadgeOnClick() {
		return _clickcleanbadge;
	}
	//-------------------------------------角标相关
	
	@Override
	synchronized public void setSelected( boolean select ) {
		if(select != _isSelected){
			_isSelected = select;
			invalidate();
			if(_isSelected){
				if(null != _listener){
					_listener.OnMenuItemLoadMoudle(_table); 
				}
			}
		}
	}
	
	@Override
	public boolean isSelected() {
		return _isSelected;
	}
	
	/**
	 * Detaches the click handler and drops bitmaps, paints, rectangles and table; onDraw checks
	 * these for null, so a later draw paints nothing.
	 */
	public void OnDestroy() {
		regEvent(false);
		
		_bitmapnormal = null;
		_bitmapselect = null;
		_paint = null;
		_srcnor = null;
		_srcsel = null;
		_decrect = null;
		_textPaint = null;
		_table = null;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if(null != _textPaint){
				_textPaint.setTextSize(_textsize);
				Paint.FontMetrics fontmetrics = _textPaint.getFontMetrics();
				if(null != fontmetrics){
					_textheight = (float)Math.ceil(fontmetrics.descent - fontmetrics.ascent);
					_textbaseline = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
				}
				if(null != _table && !TextUtils.isEmpty(_table.getShowname())){
					_textwidth = _textPaint.measureText(_table.getShowname());
				}
			}
		} catch (Exception e) {
		}finally{
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			if( null != _lock && 0 == _lock.get() ){
				return;
			}
			
			if(null != _listener){
				synchronized (menuItemView.this) {
					_listener.OnMenuItemClick(_table);
					// Uses the selection state from before the listener reacts: the
					// selection-change callback fires only while this view is not yet selected, so
					// clicking a selected item reports just the click.
					if( !_isSelected ){
						_listener.OnMenuItemSelectedChange(_table);
					}
				}
			}
		} catch (Exception e) {
		}finally{
		}
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if(null != canvas && null != _decrect && null != _table){
				// Default icon rectangle, a square of the icon width at the origin; it is kept
				// when a selected item has no show name, and the badge then sits on its corner.
				_decrect.set(0, 0, _iconwidth, _iconwidth);
				if( _isSelected ){

					//绘制状态背景起作用
					if(_drawselectedbg && null != _paint && null != _selectedrect){
						_paint.reset();
						_paint.setAntiAlias(true);
						_paint.setFilterBitmap(true);
						_paint.setColor(_selectedcolor);
						_selectedrect.left = 0;
						_selectedrect.top = 0;
						_selectedrect.right = getWidth();
						// The background stops above the divider stroke so the line stays visible.
						_selectedrect.bottom = getHeight() - (_drawsplitline ? _splitlinestrockewidth : 0);
						canvas.drawRect(_selectedrect, _paint);
					}					
					
					if(!TextUtils.isEmpty(_table.getShowname()) && null != _textPaint){
						_textPaint.setColor(_textSelectedColor);
						_textPaint.setTextSize(_textsize);
						_decrect.left = getWidth() / 2 - _iconwidth / 2;
						_decrect.right = _decrect.left + _iconwidth;
						
						int linecount = 0;
						// Label wider than the view: lines are counted by growing a substring one
						// character at a time from the current line start and closing the line
						// once it reaches the view width, so the character that reaches it ends
						// that line. A leftover partial substring counts as one more line.
						if( _textwidth > getWidth() ){
							int index = 0;
							int lineindex = 0;
							String text = null;
							while( index < _table.getShowname().length()){
								text = _table.getShowname().substring(lineindex, ++index);
								if( getWidth() <= _textPaint.measureText(text) ){
									linecount++;
									lineindex = index;
									text = null;
								}
							}
							if(null != text){
								linecount++;
							}
							// Centres icon, gap and all label lines as one block: with height 200,
							// icon 60, space 4, line height 20 and 2 lines, top = 100 - 104/2 =
							// 48, so the icon spans 48 to 108.
							_decrect.top = getHeight() / 2 - (_iconheight + _space + (_textheight * linecount)) / 2;
							_decrect.bottom = _decrect.top + _iconheight;
						}else{
							linecount = 0;
							_decrect.top = getHeight() / 2 - (_iconheight + _space + (_textheight)) / 2;
							_decrect.bottom = _decrect.top + _iconheight;
						}
						
						// The selected icon is drawn only inside this branch, so a selected item
						// without a show name shows no icon.
						if(null != _bitmapselect && null != _srcsel && null != _paint){
							_paint.reset();
							_paint.setAntiAlias(true);
							_paint.setFilterBitmap(true);
							canvas.drawBitmap(_bitmapselect, _srcsel, _decrect, _paint);
						}
						String text = _table.getShowname();
						// Repeats the same wrapping walk as the count above and draws each closed
						// line centred; y is block top + icon + space + lines already drawn times
						// line height + half a line + baseline offset. In the example the first
						// line's centre is 48 + 64 + 10 = 122.
						if( _textwidth > getWidth() ){
							int index = 0;
							int lineindex = 0;
							//已绘制的行数
							int drawnlines = 0;
							text = null;
							while( index < _table.getShowname().length()){
								text = _table.getShowname().substring(lineindex, ++index);
								if( getWidth() <= _textPaint.measureText(text) ){
									text = _table.getShowname().substring(lineindex, index);
									canvas.drawText(text, getWidth() / 2 - _textPaint.measureText(text) / 2, getHeight() / 2 - (_iconheight + _space + (_textheight * linecount)) / 2 + _iconheight + _space + (_textheight * drawnlines) + (_textheight / 2) + _textbaseline, _textPaint);
									drawnlines++;
									lineindex = index;
									text = null;
								}
							}
							// Draws the remainder that never reached the view width as the last
							// line.
							if( null != text ){
								canvas.drawText(text, getWidth() / 2 - _textPaint.measureText(text) / 2, getHeight() / 2 - (_iconheight + _space + (_textheight * linecount)) / 2 + _iconheight + _space + (_textheight * drawnlines) + (_textheight / 2) + _textbaseline, _textPaint);
							}
						}else{
							canvas.drawText(text, getWidth() / 2 - _textwidth / 2, getHeight() / 2 - (_iconheight + _space + (_textheight)) / 2 + _iconheight + _space + (_textheight / 2) + _textbaseline, _textPaint);
						}	
					}
					
					// Pointer: a 10-density-pixel rounded square centred vertically against the
					// right edge, rotated 45 degrees clockwise about its centre, then moved along
					// the rotated x axis by sqrt((10d)^2 / 2), about 7.07d, which is 5d right and
					// 5d down on screen, so its right half lies beyond the view edge. save and
					// restore keep the rotation from affecting the badge and divider.
					if(_drawselectedtriangle && null != _paint && null != _roundrect){
						//绘制三角形  
						canvas.save();
						_paint.reset();  
						_paint.setAntiAlias(true);
						_paint.setFilterBitmap(true);
						_paint.setStyle(Paint.Style.FILL);  
						_paint.setColor(Color.WHITE);  		          
						_roundrect.left = getWidth() - 10 * _density;
						_roundrect.top = getHeight() / 2 - 5 * _density;
						_roundrect.right = getWidth();
						_roundrect.bottom = getHeight() / 2 + 5 * _density;  		
						//旋转画布  
						canvas.rotate(45, _roundrect.left + 5 * _density, _roundrect.top + 5 * _density);
						//平移  				
						canvas.translate((float)Math.sqrt((Math.pow(10 * _density, 2)) / 2), 0);  
						canvas.drawRoundRect(_roundrect, 1.4f * _density, 1.4f * _density, _paint);  		
						canvas.restore();
					}
					
				}else{
					// Unselected items always use the one-line layout, with the icon centred above
					// a single label line.
					_decrect.left = getWidth() / 2 - _iconwidth / 2;
					_decrect.right = _decrect.left + _iconwidth;
					_decrect.top = getHeight() / 2 - (_iconheight + _space + (_textheight)) / 2;
					_decrect.bottom = _decrect.top + _iconheight;
					
					if(null != _bitmapnormal && null != _srcnor && null != _paint){
						_paint.reset();
						_paint.setAntiAlias(true);
						_paint.setFilterBitmap(true);
						canvas.drawBitmap(_bitmapnormal, _srcnor, _decrect, _paint);
					}
		
					if(!TextUtils.isEmpty(_table.getShowname()) && null != _textPaint){
						_textPaint.setColor(_textNormalColor);
						_textPaint.setTextSize(_textsize);
												
						float wdith = _textwidth;
						String text = _table.getShowname();
						// A label wider than the view is cut at the first prefix that overflows
						// and ends with "...": if the 10th character overflows (i = 9), 8
						// characters are kept. The cut text is placed using the full view width as
						// its width, so it starts at x 0.
						if(wdith > getWidth()){
							wdith = getWidth();
							for( int i = 0; i < _table.getShowname().length(); i++ ){
								if(wdith < _textPaint.measureText(_table.getShowname().substring(0, i + 1))){
									text = _table.getShowname().substring(0, i - 1) + "...";
									break;
								}
							}
						}
						canvas.drawText(text, getWidth() / 2 - wdith / 2, getHeight() / 2 - (_iconheight + _space + (_textheight)) / 2 + _iconheight + _space + (_textheight / 2) + _textbaseline, _textPaint);
					}
				}
				// Badge circle centred on the icon rectangle's top-right corner, so it overlaps
				// the icon by its radius.
				if( _drawbadge && _badgenum > 0 ){
					if(null != _paint){
						_paint.reset();
						_paint.setAntiAlias(true);
						_paint.setFilterBitmap(true);//如果该项设置为true，则图像在动画进行中会滤掉对Bitmap图像的优化操作，加快显示
						_paint.setColor(_badgecolor);
						canvas.drawCircle(_decrect.right, _decrect.top, _badgeradius, _paint);
					}

					if( _drawbadgetext && null != _badgetext && null != _textPaint){
						_textPaint.setColor(_badgetextColor);
						_textPaint.setTextSize(_badgetextsize);
						float width = _textPaint.measureText(_badgetext);
						Paint.FontMetrics fontmetrics = _textPaint.getFontMetrics();
						float baseline = 0;
						if(null != fontmetrics){
							// Centres the badge text on the circle: a baseline offset from the
							// badge font, and x shifted left by half the text width.
							baseline = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
						}
						canvas.drawText(_badgetext, _decrect.right - width / 2, _decrect.top + baseline, _textPaint);
					}
				}
				
				// The divider is centred and drawn half a stroke above the bottom edge so the
				// whole stroke lies inside the view; alpha 90 of 255 softens its colour.
				if(_drawsplitline){
					if(_splitlinewidth > getWidth()){
						_splitlinewidth = getWidth();
					}
					
					if(0 >= _splitlinewidth){
						_splitlinewidth = getWidth();
					}
					
					if(null != _paint){
						_paint.reset();
						_paint.setAntiAlias(true);
						_paint.setColor(_splitlinecolor);
						_paint.setStrokeWidth(_splitlinestrockewidth);
						_paint.setAlpha(90);
						canvas.drawLine(getWidth() / 2 - _splitlinewidth / 2, getHeight() - _splitlinestrockewidth / 2, getWidth() / 2 + _splitlinewidth / 2, getHeight() - _splitlinestrockewidth / 2, _paint);
					}
				}
			}
		} catch (Exception e) {
		}finally{
		}		
	}	
}
