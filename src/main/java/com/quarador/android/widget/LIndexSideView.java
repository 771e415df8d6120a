/*
 * Shows a vertical column of index labels, by default A to Z and #, that share the view's height
 * equally, and maps a touch's vertical position to one label. createUI adds one TextView per
 * string, onLayout derives one row's height from the measured height, and onTouchEvent divides the
 * touch y by that height to pick the label. The listener hears once each time the label under the
 * finger changes, and once more with null and -1 when the finger lifts. Touch-down and touch-up
 * background colors are optional.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.Global;
import com.quarador.android.UIManager;

public class LIndexSideView extends LinearLayout{
	private Context _context=null;
	/**
	 * Pixel height of one label row, recomputed on each layout.
	 */
	private int _typeFaceHeight;
	/**
	 * Last key reported, so moving within one label sends no repeat callback; cleared on touch up.
	 */
	private String _key=null;
	/**
	 * -1 means leave the background unchanged.
	 */
	private int _touchDownBackgroundColor=-1;
	private int _touchUpBackgroundColor=-1;
	private OnLIndexSideViewSelectChangeListener _listener=null;
	private String[]_indexStr={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	private float _textSize=UIManager.getInstance().FontSize16;
	private int _textColor=Color.parseColor("#6f7474");
	
	public LIndexSideView(Context context) {
		super(context);
		this._context=context;
		this.init();
	}
	public LIndexSideView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this._context=context;
		this.init();
	}
	public LIndexSideView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this._context=context;
		this.init();
	}
	
	/**
	 * Clears held references, including the listener, so no further callbacks are sent.
	 */
	public void OnDestroy(){
		this._context=null;
		this._indexStr=null;
		this._key=null;
		this._listener=null;
	}
	
	public void setOnLIndexSideViewSelectChangeListener(OnLIndexSideViewSelectChangeListener listener){
		this._listener=listener;
	}
	
	public void setTouchDownBackgroundColor(int color){
		this._touchDownBackgroundColor=color;
	}
	public void setTouchUpBackgroundColor(int color){
		this._touchUpBackgroundColor=color;
	}
	/**
	 * Null or empty input is ignored; otherwise the labels are rebuilt with the current text size
	 * and color.
	 */
	public void setIndexStrings(String[] indexs){
		if(indexs==null||indexs.length<=0)
			return;
		this._indexStr=indexs;
		this.removeAllViewsInLayout();
		this.createUI();
	}
	
	/**
	 * Stored so labels rebuilt later by createUI use it, and applied to the existing labels now.
	 */
	public void setTextSize(float size){
		try{
			this._textSize=size;
			int childcount=this.getChildCount();
			for(int i=0;i<childcount;i++){
				View child=this.getChildAt(i);
				if(child!=null&&child instanceof TextView){
					TextView text=(TextView)child;
					if(text!=null){
						text.setTextSize(size);
					}
				}
			}	
		}catch(Exception e){
		}finally{
		}
	}
	public void setTextColor(int color){
		try{
			this._textColor=color;
			int childcount=this.getChildCount();
			for(int i=0;i<childcount;i++){
				View child=this.getChildAt(i);
				if(child!=null&&child instanceof TextView){
					TextView text=(TextView)child;
					if(text!=null){
						text.setTextColor(color);
					}
				}
			}
		}catch(Exception e){
		}finally{
		}
	}
	
	/**
	 * Matches ignore case, so with the default strings "b" gives 1. Returns 9999 for a null, empty
	 * or unknown key, and -1 when there are no strings or an exception occurs.
	 */
	public int getIndex(String key){
		try{
			if(this._indexStr==null||this._indexStr.length<=0)
				return -1;
			if(key==null||"".equals(key))
				return 9999;
			for(int i=0,len=this._indexStr.length;i<len;i++){
				String keyindex=this._indexStr[i];
				if(key.toLowerCase().equals(keyindex.toLowerCase()))
					return i;
			}
			return 9999;
		}catch(Exception e){
			return -1;
		}finally{
		}
	}
	
	private void init(){
		try{
			if(this._touchUpBackgroundColor>0){
				this.setBackgroundColor(this._touchUpBackgroundColor);
			}
			this.setOrientation(VERTICAL);
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			this.createUI();
		}catch(Exception e){
		}finally{
		}
	}
	
	private void createUI(){
		try{
			try{
				if(this._indexStr!=null&&this._indexStr.length>0){
					// One shared params object: height 0 with weight 1 gives every label an equal
					// share of the height.
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,0);
					params.weight=1;
					for(int i=0;i<this._indexStr.length;i++){
						TextView view=new TextView(this._context);
						view.setText(this._indexStr[i]);
						view.setTextSize(this._textSize);
						view.setTextColor(this._textColor);
						this.addView(view,params);
					}
				}
			}catch(Exception e){
				if(Global.getInstance().isDebugger()){
					Log.e("quaradorError",this.getClass().getName()+" createUI");
				}
			}
		}finally{
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With a measured height of 540 and the 27 default strings, each row is 20 pixels.
		this._typeFaceHeight=this.getMeasuredHeight()/this._indexStr.length;
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			// The cast applies to y before integer division: y 45.7 becomes 45, and 45 / 20 gives
			// 2, which is "C". A y past the last row gives an index out of range and no key.
			int index=(int)event.getY()/this._typeFaceHeight;
			String key=null;
			if(index>=0&&index<this._indexStr.length){
				key=this._indexStr[index];
			}
			// Reports only a change of label, keeping the listener quiet while the finger stays on
			// one label.
			if(key!=null&&!key.equals(this._key)){
				this._key=key;
				if(this._listener!=null){
					this._listener.OnLIndexSideViewSelectChange(key,index);
				}
			}
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:{
				// The default -1 leaves the background unchanged.
				if(this._touchDownBackgroundColor!=-1){
					this.setBackgroundColor(this._touchDownBackgroundColor);
				}
			}break;
			// Clearing _key lets the same label be reported again on the next touch.
			case MotionEvent.ACTION_UP:{
				this._key=null;
				if(this._touchUpBackgroundColor!=-1){
					this.setBackgroundColor(this._touchUpBackgroundColor);
				}
				if(this._listener!=null){
					this._listener.OnLIndexSideViewSelectChange(null,-1);
				}
			}break;
			}
		}catch(Exception e){
		}finally{
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
