/*
 * A vertical settings form built in code: a header, then rows for a server address input, the
 * version name and a device identifier, then a confirm button. The constructor builds the views
 * first and fills them afterwards. The address comes from Global unless a stored LoginSettingInfo
 * record exists, in which case the newest record wins. Confirming checks that the address is not
 * blank, saves it to that same record, or to a new one with a random id, resets Global with the
 * new address, hides the keyboard and notifies the listener. Keeping the loaded record in _table
 * means a save updates it instead of adding another row.
 */
package com.quarador.hnoa.phone.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LLoginActivity;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginSettingInfo;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LInputView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Date;
import java.util.UUID;

public class LoginSettingView extends LinearLayout{
	private LLoginActivity _activity = null;
	private LInputView     _urlview = null;
	private TextView       _versionview = null;
	private TextView       _noview = null; 
	
	private float          _density = 1.0f;
	/**
	 * Preferred row width, 320dp in pixels; rows fall back to full width on narrower windows.
	 */
	private float          _width   = 0.0f;
	private float          _itemheight  = 0.0f;
	
	/**
	 * The newest stored record loaded by initData; submit writes back to it.
	 */
	private LoginSettingInfo _table = null;
	
	private ILoginSettingListener _listener = null;
	
	public LoginSettingView(LLoginActivity activity){		
		super(activity);
		_activity = activity;
		_density = FrameworkManager.getInstance().getDensity();
		_width = 320.0f * _density;
		_itemheight = 36.0f * _density;
		init();
		// Must run after init, because initData writes into the views that init creates.
		initData();
	}
	
	private void init(){
		// If any step throws, the remaining rows are never added; initData and submit check each
		// view field for null.
		try{
			this.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout toplayout = new LinearLayout(getContext());
			toplayout.setOrientation(LinearLayout.VERTICAL);
			LayoutParams lp0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(toplayout, lp0);
			
			//标题栏
			LBorderLinearLayout layout = new LBorderLinearLayout(getContext());
			layout.setPadding((int)(10.0f * _density), 0, 0, 0);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setBorderVisibility(false, false, false, true);
			layout.setBorderColor(Color.rgb(10, 129, 255));
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(48.0f * _density));
			toplayout.addView(layout, lp);
			
			TextView text = new TextView(getContext());
			text.setTextSize(UIManager.getInstance().FontSize18);
			text.setTextColor(Color.rgb(112, 116, 117));
			text.setText("设置");
			layout.addView(text);
			
			//表单栏
			LinearLayout formlayout = new LinearLayout(getContext());
			LayoutParams lp4 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			lp4.weight = 1.0f;
			formlayout.setLayoutParams(lp4);
			// Pushes the form down by a share of the window height less 148dp. Example: window
			// height 1920 at density 3 gives 640 + 274 - 444 = 470 px of top padding.
			formlayout.setPadding(0, FrameworkManager.getInstance().getWinheight() / 3 + FrameworkManager.getInstance().getWinheight() / 7 - (int)(148.0f * _density), 0, 0);
			formlayout.setOrientation(LinearLayout.VERTICAL);
			formlayout.setGravity(Gravity.CENTER_HORIZONTAL);
			addView(formlayout);
			
			//URL栏目			
			LBorderLinearLayout urllayout = new LBorderLinearLayout(getContext());
			LayoutParams lp5 = null;
			
			// Compares the window width in pixels with 320dp in pixels; a narrower window gets
			// MATCH_PARENT instead of the fixed width.
			if(FrameworkManager.getInstance().getWinwidth() < _width){
				lp5 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)_itemheight);
			}else{
				lp5 = new LayoutParams((int)_width, (int)_itemheight);
			}
			urllayout.setLayoutParams(lp5);
			
			urllayout.setBorderVisibility(false, false, false, true);
			urllayout.setBorderColor(Color.rgb(247, 247, 247));
			urllayout.setGravity(Gravity.CENTER_VERTICAL);
			urllayout.setOrientation(LinearLayout.HORIZONTAL);
			formlayout.addView(urllayout);
			
			TextView tvurl = new TextView(getContext());
			tvurl.setTextSize(UIManager.getInstance().FontSize15);
			tvurl.setTextColor(Color.rgb(112, 116, 117));
			tvurl.setText("支撑平台：");
			urllayout.addView(tvurl);
			
			_urlview = new LInputView(getContext());
			
			if(null != _urlview){
				// Zero width with weight 1 lets the input take all the width left after its label.
				LayoutParams lp7 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
				lp7.weight = 1.0f;
				_urlview.setLayoutParams(lp7);
				_urlview.setSingleLine();
				_urlview.setTextSize(UIManager.getInstance().FontSize15);
				_urlview.setTextColor(Color.parseColor("#333333"));
				_urlview.setHint("http://");
				_urlview.setHintTextColor(Color.parseColor("#bfbfbf"));
				urllayout.addView(_urlview);
			}
			
			//版本栏目
			LBorderLinearLayout versionlayout = new LBorderLinearLayout(getContext());
			LayoutParams lp8 = null;
			
			if(FrameworkManager.getInstance().getWinwidth() < _width){
				lp8 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)_itemheight);
			}else{
				lp8 = new LayoutParams((int)_width, (int)_itemheight);
			}
			lp8.setMargins(0, (int)(8.0f * _density), 0, 0);
			versionlayout.setLayoutParams(lp8);
			versionlayout.setBorderVisibility(false, false, false, true);
			versionlayout.setBorderColor(Color.rgb(247, 247, 247));
			versionlayout.setGravity(Gravity.CENTER_VERTICAL);
			versionlayout.setOrientation(LinearLayout.HORIZONTAL);
			formlayout.addView(versionlayout);
			
			TextView tvversion = new TextView(getContext());
			tvversion.setTextSize(UIManager.getInstance().FontSize15);
			tvversion.setTextColor(Color.rgb(112, 116, 117));
			tvversion.setText("当前版本：");
			versionlayout.addView(tvversion);
			
			_versionview = new TextView(getContext());
			
			if(null != _versionview){
				LayoutParams lp10 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
				lp10.weight = 1.0f;
				_versionview.setLayoutParams(lp10);
				_versionview.setSingleLine();
				_versionview.setTextSize(UIManager.getInstance().FontSize15);
				_versionview.setTextColor(Color.parseColor("#333333"));
				versionlayout.addView(_versionview);
			}
			
			//设备号栏目
			LBorderLinearLayout nolayout = new LBorderLinearLayout(getContext());
			LayoutParams lp11 = null;
			
			if(FrameworkManager.getInstance().getWinwidth() < _width){
				lp11 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)_itemheight);
			}else{
				lp11 = new LayoutParams((int)_width, (int)_itemheight);
			}
			lp11.setMargins(0, (int)(8.0f * _density), 0, 0);
			nolayout.setLayoutParams(lp11);
			nolayout.setBorderVisibility(false, false, false, true);
			nolayout.setBorderColor(Color.rgb(247, 247, 247));
			nolayout.setGravity(Gravity.CENTER_VERTICAL);
			nolayout.setOrientation(LinearLayout.HORIZONTAL);
			formlayout.addView(nolayout);
			
			TextView tvno = new TextView(getContext());
			tvno.setTextSize(UIManager.getInstance().FontSize15);
			tvno.setTextColor(Color.rgb(112, 116, 117));
			tvno.setText("设备号：");
			nolayout.addView(tvno);
			
			_noview = new TextView(getContext());
		
			if(null != _noview){
				LayoutParams lp13 =  new LayoutParams(0, LayoutParams.WRAP_CONTENT);
				lp13.weight = 1.0f;
				_noview.setLayoutParams(lp13);
				// Selectable, with select-all on focus, so the identifier can be copied.
				_noview.setTextIsSelectable(true);
				_noview.setSelectAllOnFocus(true);
				_noview.setSingleLine();
				_noview.setTextSize(UIManager.getInstance().FontSize14);
				_noview.setTextColor(Color.parseColor("#333333"));
				nolayout.addView(_noview);
			}
			
			//确定按钮
			LBorderLinearLayout submitlayout = new LBorderLinearLayout(getContext());
			LayoutParams lp14 = null;
			
			if(FrameworkManager.getInstance().getWinwidth() < _width){
				lp14 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)_itemheight);
			}else{
				lp14 = new LayoutParams((int)_width, (int)_itemheight);
			}
			// 140dp gap separates the button from the last form row.
			lp14.setMargins(0, (int)(140.0f * _density), 0, 0);
			submitlayout.setLayoutParams(lp14);
			submitlayout.setGravity(Gravity.CENTER);
			submitlayout.setBackgroundColor(Color.parseColor("#249fea"));
			submitlayout.setFilletRadius(2.0f);
			submitlayout.setBorderColor(Color.parseColor("#249fea"));
			formlayout.addView(submitlayout);
			
			submitlayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					submit();
				}
			});
			TextView tvsubmit = new TextView(getContext());
			tvsubmit.setTextColor(Color.parseColor("#FFFFFF"));
			tvsubmit.setTextSize(UIManager.getInstance().FontSize18);
			tvsubmit.setText("确 定");
			submitlayout.addView(tvsubmit);
		}catch (Exception e) {
		}finally{
		}
	}
	
	private void initData(){
		try{
			
			if(null != _urlview){
				// Global's address is the fallback when there is no stored record.
				_urlview.setText(Global.getInstance().getServerUrl());
				QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(getContext(), LoginSettingInfo.class);
				
				if(null != queryBuilder){
					// Descending creation time, so queryForFirst returns the most recently saved
					// record.
					queryBuilder.orderBy("creattime", false);
					_table = LDBHelper.queryForFirst(getContext(), LoginSettingInfo.class, queryBuilder.prepare());
					
					if(null != _table){
						_urlview.setText(_table.getServerUrl());
					}
				}
			}
			
			if(null != _versionview){
				_versionview.setText(Global.getInstance().getVersionName());
			}
			
			if(null != _noview){
				_noview.setText(FrameworkManager.getInstance().getDeviceId_2());
			}
		}catch (Exception e) {
		}finally{
		}
	}
	
	/**
	 * Fails only when the trimmed address is empty, so whitespace alone counts as empty; it shows
	 * a tip on the activity. If the input view is null, or an exception is thrown inside the
	 * check, the method reaches the final return true.
	 */
	private boolean check(){
		try{
			
			if(null != _urlview){
				int len = _urlview.getText().toString().trim().length();
				
				if(0 >= len){
					
					if(null != _activity){
						_activity.setTips("请输入支撑平台地址", 2000L);
					}
					
					return false;
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
		
		return true;
	}
	/**
	 * 提交
	 */
	private void submit(){
		try{
			// _urlview is checked again because check returns true when it is null.
			if(check() && null != _urlview){
				
				// A new record is made only when initData found none; its id is a random UUID
				// without dashes, so 32 hex characters.
				if(null == _table){
					_table = new LoginSettingInfo();
					
					if(null != _table){
						_table.setId(UUID.randomUUID().toString().replace("-", ""));
					}
				}
				
				if(null != _table){
					_table.setServerUrl(_urlview.getText().toString().trim());
					// Stamping the current time makes this record the first one returned by the
					// descending query next time.
					_table.setCreattime(new Date());
					LDBHelper.createOrUpdate(getContext(), LoginSettingInfo.class, _table);
				}
				
				// Global is cleared first and only then given the new address.
				Global.getInstance().clean();
				Global.getInstance().setServerUrl(_urlview.getText().toString().trim());
				
				if(null != _activity){
					InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				
					if(null != imm && imm.isActive()){
						// Uses the input's window token to close the soft keyboard it may have
						// opened.
						imm.hideSoftInputFromWindow(_urlview.getWindowToken(), 0);
					}
				}
				
				if(null != _listener){
					// Called last, after the record and Global both hold the new address.
					_listener.onSettingFinish();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setListener(ILoginSettingListener listener){
		_listener = listener;
	}
}
