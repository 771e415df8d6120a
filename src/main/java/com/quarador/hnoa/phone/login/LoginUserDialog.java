/*
 * A dialog that lists the stored LoginUserInfo entries newest first, one LoginUserItemView per
 * entry, with a count line below. The dialog is the listener for every item. A delete removes the
 * row by id and rebuilds the body through init. A select closes the dialog and passes the id on to
 * the dialog listener. When the query returns no entries, including after the last one is deleted,
 * init cancels the dialog.
 */
package com.quarador.hnoa.phone.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.widget.LAlert;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

public class LoginUserDialog extends LAlert implements ILoginUserItemListener{
	private float _density = 1.0f;
	private ILoginUserDialogListener _listener = null;
	
	public LoginUserDialog(Context context) {
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		init();
	}
	
	private void init(){
		try{
			this.setFilletRadius(4.0f);
			this.setTitleVisibility(View.GONE);
			getBodyView().setOrientation(LinearLayout.VERTICAL);
			// Cleared first so that init can run again after a delete without duplicating rows.
			getBodyView().removeAllViews();
			QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
			
			if(null != queryBuilder){
				queryBuilder.orderBy("creattime", false);
				List<LoginUserInfo> userinfolist = LDBHelper.query(getContext(), LoginUserInfo.class, queryBuilder.prepare());
				
				if(null != userinfolist && 0 < userinfolist.size()){
					ScrollView scrollview = new ScrollView(getContext());
					// Zero height with weight 1 gives the scroll area all the space above the
					// count line.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
					lp.weight = 1.0f;
					lp.setMargins(0, 0, 0, (int)(4.0f * _density));
					scrollview.setLayoutParams(lp);
					scrollview.setVerticalScrollBarEnabled(false);
					getBodyView().addView(scrollview);
					
					LinearLayout layout = new LinearLayout(getContext());
					layout.setOrientation(LinearLayout.VERTICAL);
					scrollview.addView(layout);
					layout.setPadding((int)(20.0f * _density), (int)(10.0f * _density), (int)(20.0f * _density), (int)(10.0f * _density));
										
					for(int i = 0; i < userinfolist.size(); i++){
						LoginUserItemView view = new LoginUserItemView(getContext());
						view.setListener(this);
						view.setName(userinfolist.get(i).getId(), userinfolist.get(i).getUserName());
						layout.addView(view);
					}
					
					TextView tvcount = new TextView(getContext());
					tvcount.setTextSize(UIManager.getInstance().FontSize12);
					tvcount.setTextColor(Color.parseColor("#333333"));
					tvcount.setText("共 " + userinfolist.size() + " 条");
					tvcount.setGravity(Gravity.CENTER);
					getBodyView().addView(tvcount, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}else{
					// An empty or null result closes the dialog instead of showing an empty list.
					cancel();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	public void setLoginUserDialogListener(ILoginUserDialogListener listener){
		_listener = listener;
	}

	@Override
	public void onLoginUserDelete(String id) {
		
		try{
			
			if(!TextUtils.isEmpty(id)){
				
				// The list is rebuilt only when deleteById reports at least one removed row.
				if(0 < LDBHelper.deleteById(getContext(), LoginUserInfo.class, id)){
					init();
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}

	@Override
	public void onLoginUserSelected(String id) {
		
		try{
			// The dialog closes before the listener runs; an empty id or a missing listener just
			// closes it.
			cancel();
			
			if(!TextUtils.isEmpty(id) && null != _listener){
				_listener.onLoginUserDialogFinish(id);
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}

}
