/*
 * Shows a bottom-anchored modal sheet of actions for one contact, filled by setName or setData.
 * Under a header showing the name, each enabled action appears as a tappable row. Rows are built
 * once in setData from the message, call and SMS flags, so those flags must be set beforehand.
 * Taps report to an optional listener with a type code (0 message, 1 call, 2 SMS); for calls and
 * SMS a true return skips the built-in dial or messaging intent, and the form closes after every
 * tap. refresh closes the form when no contact was loaded.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.LPermissionHelper;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class LLinkManCallForm extends LFView {

	private LinearLayout _view = null;
	/**
	 * Null until setData or a successful setName; refresh closes the form while it stays null.
	 */
	private LLinkManData _data = null;
	
	/**
	 * Row height in dp; each layout multiplies it by getDensity() for its actual pixel height.
	 */
	private int _itemheight = 46;
	/**
	 * Sum of the unscaled row heights added by setData.
	 */
	private int _height = 0;
	
	private boolean _msgEnable = true;
	private boolean _smsEnable = true;
	private boolean _telEnable = true;
	
	private ILLinkManCallFormListener _listener = null;
	
	public LLinkManCallForm(Context context) {
		super(context);
		
		setAnimation(7, 8);
		// Modal, and dismissed when the user taps outside it.
		setModalFrom(true);
		setCloseFormOnOutsideClick(true);
		
		_view = new LinearLayout(getContext());
		
		if (_view != null) {
			_view.setOrientation(LinearLayout.VERTICAL);
		}
	}
	
	public void setListener(ILLinkManCallFormListener listener) {
		_listener = listener;
	}
	
	public void setMsgEnable(boolean enable) {
		_msgEnable = enable;
	}
	
	public void setSmsEnable(boolean enable) {
		_smsEnable = enable;
	}
	
	public void setTelEnable(boolean enable) {
		_telEnable = enable;
	}
	
	/**
	 * Starts a call for the number through an activity intent; an empty number does nothing, and a
	 * failure to start the activity is ignored.
	 */
	private void telCall(String tel) {
		
		try {
			
			if (TextUtils.isEmpty(tel) == false) {
				
				// Without the call-phone permission the dialer is opened with the number.
				Intent intent = new Intent(PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), LPermissionHelper.PERMISSION_CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
				getContext().startActivity(intent);
			}
			
		} catch (Exception e) {
		} finally {
			
		}
		
	}
	
	/**
	 * Opens the messaging app addressed to the number through an smsto: URI; an empty number does
	 * nothing.
	 */
	private void smsCall(String tel) {
		
		try {
			
			if (TextUtils.isEmpty(tel) == false) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + tel));			
				getContext().startActivity(intent);
			}
			
		} catch (Exception e) {
		} finally {
			
		}
		
	}
	
	/**
	 * Matches the exact name only among rows whose other0 column equals the current user flag from
	 * Global, so other users' contacts are not found; returns null when absent or on any error.
	 */
	private addressTable getAddressTableByName(String name) {
		
		try {
			
			if (TextUtils.isEmpty(name) == false) {
				
				QueryBuilder<addressTable,Integer> qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
				
				if (qb != null) {
					
					qb.where().eq("name", name).and().eq("other0", Global.getInstance().getUserflag());
					
					return LDBHelper.queryForFirst(getContext(), addressTable.class, qb.prepare());
				}
			}
			
		} catch (Exception e) {
		} finally {
			
		}
		
		return null;
	}
	
	
	/**
	 * Clears the current contact first, so an empty or unknown name leaves _data null and the next
	 * refresh closes the form. A found row is copied into LLinkManData, with addressbookid
	 * becoming the address id and other3 the short number, then rendered by setData.
	 */
	public void setName(String name) {
		
		try {
			
			_data = null;
			
			if (TextUtils.isEmpty(name) == false) {
				
				addressTable table = getAddressTableByName(name);
				
				if (table != null) {
					
					LLinkManData data = new LLinkManData();
					data.setId(table.getId());
					data.setUserid(table.getUserid());
					data.setAddressid(table.getAddressbookid());
					data.setName(table.getName());
					data.setMobile(table.getMobile());
					data.setTel(table.getTel());
					data.setShorttel(table.getOther3());
					
					setData(data);
				}
			}
			
		} catch (Exception e) {
		} finally {
			
		}
		
	}
	
	/**
	 * Rebuilds the sheet as a header row followed by a message row, one call row per distinct
	 * number and an SMS row, each added only if enabled and backed by data. For example, with
	 * every action enabled, tel and mobile both 123 and no short number, the rows are header,
	 * message, one call to 123 and SMS to 123, so _height ends at 4 * 46 = 184.
	 */
	public void setData(LLinkManData data) {
		
		try {
			
			_height = 0;
			_data = data;
			
			if (_data == null) return;
			
			if (_view == null) return;
		
			_view.removeAllViews();
			_height = _itemheight;
			
			LBorderLinearLayout layout = new LBorderLinearLayout(getContext());
			layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(_itemheight * getDensity())));
			layout.setBackgroundColor(Color.parseColor("#239ee9"));
			layout.setBorderVisibility(false, false, false, false);
			layout.setGravity(Gravity.CENTER);
			_view.addView(layout);
			
			TextView textview = new TextView(getContext());
			textview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textview.setTextSize(UIManager.getInstance().FontSize18);
			textview.setTextColor(Color.WHITE);
			textview.setText(data.getName());
			layout.addView(textview);
			
			
			if (_msgEnable) {
				
				_height += _itemheight;
				
				layout = new LBorderLinearLayout(getContext());
				layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(_itemheight * getDensity())));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER);
				layout.setBorderVisibility(false, false, false, true);
				layout.setBorderColor(Color.parseColor("#EBEBEB"));
				// The tag carries the contact to the click handler, which passes it to the
				// listener as type 0.
				layout.setTag(data);
				_view.addView(layout);

				textview = new TextView(getContext());
				textview.setTextSize(UIManager.getInstance().FontSize17);
				textview.setTextColor(Color.parseColor("#2296E7"));
				textview.setText("发消息");
				layout.addView(textview);
				
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if (v != null && v.getTag() != null && v.getTag() instanceof LLinkManData) {
							
							if (_listener != null) {
								// The return value is not checked here; the form closes either
								// way.
								_listener.onLLinkManCallFormFinish(0, null, (LLinkManData)v.getTag());
							}
						}
						
						LLinkManCallForm.this.closeForm();
					}
				});
			}
			
			if (_telEnable && (TextUtils.isEmpty(data.getTel()) == false
					|| TextUtils.isEmpty(data.getShorttel()) == false
					|| TextUtils.isEmpty(data.getMobile()) == false)) {
				
				// Numbers are collected in the order tel, short number, mobile, skipping repeats,
				// so one number stored in two fields yields a single call row.
				List<String> tels = new ArrayList<String>();
				
				if (TextUtils.isEmpty(data.getTel()) == false) {
					tels.add(data.getTel());
				}
				
				if (TextUtils.isEmpty(data.getShorttel()) == false && tels.contains(data.getShorttel()) == false) {
					tels.add(data.getShorttel());
				}
				
				if (TextUtils.isEmpty(data.getMobile()) == false && tels.contains(data.getMobile()) == false) {
					tels.add(data.getMobile());
				}
				
				for (int i = 0; i < tels.size(); i++) {
					
					_height += _itemheight;
					
					layout = new LBorderLinearLayout(getContext());
					layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(_itemheight * getDensity())));
					layout.setGravity(Gravity.CENTER);
					layout.setBorderVisibility(false, false, false, true);
					layout.setBorderColor(Color.parseColor("#EBEBEB"));
					layout.setOrientation(LinearLayout.HORIZONTAL);
					// Each row's tag holds its own number, so the shared click logic knows which
					// number to dial.
					layout.setTag(tels.get(i));
					_view.addView(layout);

					textview = new TextView(getContext());
					textview.setTextSize(UIManager.getInstance().FontSize17);
					textview.setTextColor(Color.parseColor("#2296E7"));
					textview.setText("打电话 ");
					layout.addView(textview);
					
					textview = new TextView(getContext());
					textview.setTextSize(UIManager.getInstance().FontSize17);
					textview.setTextColor(Color.parseColor("#2296E7"));
					textview.setText(tels.get(i));
					layout.addView(textview);
					
					layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								
								if (v == null) return;
								
								if (v.getTag() == null) return;
								
								if ((v.getTag() instanceof String)) {
									
									if (_listener != null) {
										// A true return means the listener handled the call and
										// telCall is skipped; the finally block still closes the
										// form.
										if (_listener.onLLinkManCallFormFinish(1, v.getTag().toString(), null)) {
											return;
										}
									}
									
									// ACTION_CALL dials directly and needs the call-phone
									// permission; without it the dialer is opened instead.
									telCall(v.getTag().toString());
								}
							} catch (Exception e) {
							} finally {
								LLinkManCallForm.this.closeForm();
							}
						}
					});
				}
			}
			
			// The SMS row always targets the mobile number, whether or not a call row already
			// shows it.
			if (_smsEnable && TextUtils.isEmpty(data.getMobile()) == false) {
				
				_height += _itemheight;
				
				layout = new LBorderLinearLayout(getContext());
				layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(_itemheight * getDensity())));
				layout.setGravity(Gravity.CENTER);
				layout.setBorderVisibility(false, false, false, true);
				layout.setBorderColor(Color.parseColor("#EBEBEB"));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setTag(data.getMobile());
				_view.addView(layout);

				textview = new TextView(getContext());
				textview.setTextSize(UIManager.getInstance().FontSize17);
				textview.setTextColor(Color.parseColor("#2296E7"));
				textview.setText("发短信 ");
				layout.addView(textview);
				
				textview = new TextView(getContext());
				textview.setTextSize(UIManager.getInstance().FontSize17);
				textview.setTextColor(Color.parseColor("#2296E7"));
				textview.setText(data.getMobile());
				layout.addView(textview);
				
				layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							
							if (v == null) return;
							
							if (v.getTag() == null) return;
							
							if ((v.getTag() instanceof String)) {
								
								if (_listener != null) {
									// Same contract as the call rows: true skips opening the
									// messaging app, and the form still closes.
									if (_listener.onLLinkManCallFormFinish(2, v.getTag().toString(), null)) {
										return;
									}
								}
								
								smsCall(v.getTag().toString());
							}
						} catch (Exception e) {
						} finally {
							LLinkManCallForm.this.closeForm();
						}
					}
				});
			}
			
			// hide the bottom border of the last row
			if (1 < _view.getChildCount()) {
				
				// Reached only when action rows follow the header, which already has all borders
				// hidden.
				View child = _view.getChildAt(_view.getChildCount()-1);
				
				if (child != null && (child instanceof LBorderLinearLayout)) {
					
					((LBorderLinearLayout)child).setBorderVisibility(false, false, false, false);
				}
			}
			
		} catch (Exception e) {
		} finally {
			
		}
		
	}
	

	@Override
	public FormParameter getFormParameter() {
		try {
			
			FormParameter form = new FormParameter();
			form.setWidth(LayoutParams.MATCH_PARENT);
			form.setHeight(LayoutParams.WRAP_CONTENT);
			// Full width, wrapping its content and pinned to the bottom of the screen.
			form.setGravity(Gravity.BOTTOM);
			form.setAlpha(0);
			
			return form;
			
		} catch (Exception e) {
		} finally {
			
		}
		
		return null;
	}

	@Override
	public void refreshByTime() {
		
	}

	@Override
	public View getView() {
		return _view;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void refresh() {
		
		// A contact that failed to load closes the form instead of showing an empty sheet.
		if (_data == null) {
			closeForm();
		}
		
	}
	
	
	/**
	 * Type 0 is a message request carrying the contact and no number; types 1 and 2 carry the
	 * number and no contact. Returning true for types 1 or 2 stops the form's own intent.
	 */
	public interface ILLinkManCallFormListener {
		
		public boolean onLLinkManCallFormFinish(int type, String tel, LLinkManData data);
		
	}

}
