/*
 * A horizontal row of LRadioBox items that can act as a single-choice or a multi-choice group. The
 * setters for icons, icon size, text size and cancel permission only store values in fields.
 * addItem copies those values into each box it creates, so the setters must be called before
 * adding the items they should affect. Every created box reports its changes to
 * onLRadioBoxCheckedChange, which enforces single choice and then forwards the event to the outer
 * listener. Most methods swallow exceptions, so a failure leaves nothing changed or returns null
 * or false.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

public class LRadioBoxGroupView extends LTitleViewGroup implements LRadioBox.OnLRadioBoxCheckedChangeListener{
	private Context _context = null;
	
	/**
	 * When true, a box turning checked makes onLRadioBoxCheckedChange clear every box and then
	 * recheck only that one.
	 */
	private boolean _singleCheck = true;
	
	/**
	 * Copied into each box by addItem through setCancle; later changes do not reach boxes already
	 * added.
	 */
	private boolean _cancle = false;
	
	private int _szie = 24;
	
	private float _textsize = UIManager.getInstance().FontSize16;
	
	/**
	 * Read from FrameworkManager in init and used to scale the item margins in addItem.
	 */
	private float _density = 1.0f;

	/**
	 * Zero means no resource icons; addItem applies them only when both ids are non-zero.
	 */
	private int _checkedResource = 0;
	
	private int _uncheckResource = 0;
	
	private Drawable _checkedIcon = null;
	
	private Drawable _uncheckIcon = null;
	
	private OnLRadioBoxGroupViewCheckedChangeListener _checkchangeListener = null;
	
	public interface OnLRadioBoxGroupViewCheckedChangeListener {
        void onLRadioBoxGroupViewCheckedChange(View view,int viewID,boolean isCheck,Object data);
    }
 	
	public LRadioBoxGroupView(Context context) {
		super(context);
		_context = context;
		init();
	}
	
	private void init(){
		_density =  FrameworkManager.getInstance().getDensity();
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	public void setOnLRadioBoxGroupViewCheckedChangeListener(OnLRadioBoxGroupViewCheckedChangeListener listener){
		_checkchangeListener = listener;
	}
	
	/**
	 * Only LRadioBox children are touched; any other child view is skipped.
	 */
	public void setReadOnly(boolean readonly) {
		try{
			for(int i = 0;i < getChildCount();i++){
				if(getChildAt(i) != null && getChildAt(i) instanceof LRadioBox) {
					((LRadioBox) getChildAt(i)).setReadOnly(readonly);
				}
			}
		}catch (Exception e) {
		}finally{
		}
	}
	
	/**
	 * Stored only; addItem applies it to boxes created after this call.
	 */
	public void setIconSize(int size){
		_szie = size;
	}
	
	public void setCheckBoxTextSize(float size){
		_textsize = size;
	}
	
	public void setSingleCheck(boolean single){
		_singleCheck = single;
	}
	
	public void setIcon(int checkedResource,int uncheckResource) {
		_checkedResource = checkedResource;
		_uncheckResource = uncheckResource;
	}
	
	/**
	 * If both the resource ids and both drawables are set, addItem applies the drawables second,
	 * so they are the last icons set on the box.
	 */
	public void setIcon(Drawable checkedIcon,Drawable uncheckIcon) {
		_checkedIcon = checkedIcon;
		_uncheckIcon = uncheckIcon;
	}
	
	/**
	 * Null or empty text adds nothing. An id that findViewById already finds in this view's tree
	 * also adds nothing, so a repeated id neither adds nor updates a box.
	 */
	public void addItem(int viewID,String text,Object data){
		try{
			if(text == null || "".equals(text)){
				return;
			}
			
			if(_context == null) {
				return;
			}
			
			View view = findViewById(viewID);
			if(view == null){
				LRadioBox _item = new LRadioBox(_context);
				
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// With density 2.0 the box gets a 4 px left margin, 8 px top and bottom margins,
				// and no right margin.
				layout.setMargins((int)(2 * _density), (int)(4 * _density), 0, (int)(4 * _density));
				_item.setLayoutParams(layout);
				
				if(_checkedResource != 0 && _uncheckResource != 0) {
					_item.setIcon(_checkedResource, _uncheckResource);
				}
				
				if(_checkedIcon != null && _uncheckIcon != null) {
					_item.setIcon(_checkedIcon, _uncheckIcon);
				}
				
				_item.setId(viewID);
				_item.setText(text);
				_item.setData(data);
				_item.setIconSize(_szie);
				_item.setTextSize(_textsize);
				_item.setCancle(_cancle);
				// Registering the group here is what lets single-choice enforcement and the outer
				// listener see this box's changes.
				_item.setOnLRadioBoxCheckedChangeListener(this);
				addView(_item);
			}
		}catch(Exception e){
		}finally{
		}
	}
	
	/**
	 * Returns null when the id is missing, when it belongs to a view that is not an LRadioBox, or
	 * when the box holds null data.
	 */
	public Object getDataById(int viewID){
		try{
			View view = findViewById(viewID);
			if(view != null && view instanceof LRadioBox){
				return ((LRadioBox)view).getData();
			}
		}catch(Exception e){
		}finally{
		}
		return null;
	}
	
	/**
	 * Returns null, not an empty list, when no box is checked; the data follows child order.
	 */
	public List<Object> getCheckedData(){
		try{
			List<Object> list = null;
			for(int i = 0;i < getChildCount();i++){
				View view = getChildAt(i);
				if(view != null && view instanceof LRadioBox && ((LRadioBox)view).getChecked()){
					if(list == null) {
						list = new ArrayList<Object>();
					}
					
					if(list != null) {
						list.add(((LRadioBox)view).getData());
					}
				}
			}
			return list;
		}catch(Exception e){
		}finally{
		}
		return null;
	}
	
	/**
	 * Applies one state to every box, calling setChecked only on boxes whose state differs.
	 */
	public void setChecked(boolean checked){
		try{
			for(int i = 0;i < getChildCount();i++){
				View view = getChildAt(i);
				if(view != null && view instanceof LRadioBox && ((LRadioBox)view).getChecked() != checked){
					((LRadioBox)view).setChecked(checked);
				}
			}
		}catch(Exception e){
		}finally{
		}
	}
	
	public void setCheckedById(int viewID,boolean checked){
		try{
			View view = findViewById(viewID);
			if(view != null && view instanceof LRadioBox){
				if(((LRadioBox) view).getChecked() != checked) {
					((LRadioBox) view).setChecked(checked);
				}
			}
		}catch(Exception e){
		}finally{
		}
	}
	
	/**
	 * Only the first box whose text equals the argument is changed; later boxes with the same text
	 * are left alone.
	 */
	public void setCheckedByText(String text,boolean checked){
		try{
			for(int i = 0;i < getChildCount();i++){
				View view = getChildAt(i);
				if(view != null && view instanceof LRadioBox && ((LRadioBox)view).getText().equals(text)){
					if(((LRadioBox)view).getChecked() != checked) {
						((LRadioBox)view).setChecked(checked);
					}
					break;
				}
			}
		}catch(Exception e){
		}finally{
		}
	}
	
	public boolean getCheckedById(int viewID){
		try{
			View view = findViewById(viewID);
			if(view != null && view instanceof LRadioBox){
				return ((LRadioBox)view).getChecked();
			}
		}catch(Exception e){
		}finally{
		}
		return false;
	}
	
	/**
	 * False means either that the matching box is unchecked or that no box has that text.
	 */
	public boolean getCheckedByText(String text){
		try{
			for(int i = 0;i < getChildCount();i++){
				View view = getChildAt(i);
				if(view != null && view instanceof LRadioBox && ((LRadioBox)view).getText().equals(text)){
					return ((LRadioBox)view).getChecked();
				}
			}
		}catch(Exception e){
		}finally{
		}
		return false;
	}
	
	public void setAllowCancle(boolean cancle){
		_cancle = cancle;
	}
	
	@Override
	public void OnDestroy() {
		for(int i = 0;i < getChildCount();i++){
			if(getChildAt(i) != null && getChildAt(i) instanceof LRadioBox) {
				((LRadioBox) getChildAt(i)).setOnLRadioBoxCheckedChangeListener(null);
			}
		}
		_checkchangeListener = null;
		_context = null;
		super.OnDestroy();
	}

	@Override
	public void onLRadioBoxCheckedChange(View view, boolean isChecked, Object data) {
		try{
			if(view == null) {
				return;
			}
			
			// With A checked, checking C clears both A and C and then rechecks C, so only C stays
			// checked; unchecking events skip this block.
			if(_singleCheck && isChecked && getCheckedById(view.getId())){
				setChecked(false);
				setCheckedById(view.getId(), true);
			}
			
			// Forwards both checks and unchecks, passing the group itself as the view and the
			// box's id as viewID.
			if(_checkchangeListener != null){
				_checkchangeListener.onLRadioBoxGroupViewCheckedChange(LRadioBoxGroupView.this,view.getId(),isChecked,data);
			}
		}catch(Exception e){
		}finally{
		}
	}
}
