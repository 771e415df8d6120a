/*
 * A full-screen popup that hosts a multi-select contact picker. When the user finishes, each
 * chosen contact's user id is passed to Global's "app_registIMUser" call one at a time on a
 * background thread to get an IM user id. If every lookup returns a non-empty id, the contacts
 * become Friend objects and go to the SendCardS callback, and the popup closes. A progress dialog
 * covers the lookup, and any failure stops the run and shows a retry toast.
 */
package com.quarador.immodule;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quarador.android.Global;
import com.quarador.android.widget.LLinkManData;
import com.quarador.android.widget.LLinkManForm;
import com.quarador.android.widget.LProgressDialog;
import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人并发送名片的弹窗
 */
public class IMSelectCardPopupWindow extends PopupWindow
{

	private Context mContext;

	private SendCardS mSendCards;

	public IMSelectCardPopupWindow(Activity activity, SendCardS sendCards)
	{
		super(activity);
		this.mContext = activity;
		this.mSendCards = sendCards;
		// Created in the constructor, so it posts to the thread that built the popup; the worker
		// thread uses it to come back to that thread for dialog and toast work.
		handler = new Handler();
		LLinkManForm linkManForm = new LLinkManForm(mContext);
		linkManForm.setTitleGravity(17);
		linkManForm.setManIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.avatar_normal));
		linkManForm.init();
		linkManForm.setBackBtnVisibility(View.INVISIBLE);
		linkManForm.refresh();
		linkManForm.setShowType(1);
		// false lets the user check several contacts, so a card can go to many people at once.
		linkManForm.setSingleChecked(false);
		linkManForm.setListener(new LLinkManForm.ILLinkManFormListener()
		{
			@Override
			public void onLLinkManFormFinish(List<LLinkManData> selectUserList)
			{
				checkData(selectUserList);
			}

			@Override
			public void onLLinkManFormCall(int callType, String callContent, LLinkManData user)
			{

			}
		});
		setContentView(linkManForm.getView());
		// 设置宽度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);

		// 设置动画
		setAnimationStyle(R.style.Buttom_Popwindow);
		// 实例化一个ColorDrawable颜色为白色
		ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(R.color.app_white));
		setBackgroundDrawable(dw);

	}

	/**
	 * Maps contact user id to IM user id. It is created lazily and cleared at each checkData, so
	 * ids from an earlier attempt never leak into a new one.
	 */
	private Map<String, String> selectUserIds;
	/**
	 * A negative sentinel: putting it in the loop index ends the loop and marks the run as failed.
	 */
	private final int LAST_ICON = -1;

	private void checkData(List<LLinkManData> userids)
	{
		if (userids == null || userids.size() <= 0)
		{
			Toast.makeText(mContext, "请至少选择一个人员", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectUserIds == null)
			selectUserIds = new HashMap<String, String>();
		else
		{
			selectUserIds.clear();
		}
		//检测人员是否注册成功
		showDialog();
		// The lookup starts at index 0 and walks the list in order.
		checkMemberIsRegster(userids, 0);
	}

	private LProgressDialog progressDialog;

	private Handler handler;

	private void checkMemberIsRegster(List<LLinkManData> userids, int index)
	{

		if (index < 0 || userids == null)
		{
			cancelDialog();
			Toast.makeText(mContext, "数据加载失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (userids == null)
			return;
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				int i = index;
				// Example with three contacts: the first two return ids, so i reaches 2; the third
				// returns empty, so i becomes -1, the loop ends and the failure toast is shown.
				// The two ids already stored stay in the map, but registerFinish is not called.
				while (userids.size() > i)
				{
					if (i < 0)
						break;
					LLinkManData linkManData = userids.get(i);
					// This is a blocking call, made once per contact on this worker thread; a null
					// or empty result fails the whole run.
					Object object = Global.getInstance().call("app_registIMUser", String.class, linkManData.getUserid());
					if (object != null)
					{
						String imUserId = (String) object;
						if (imUserId == null || imUserId.isEmpty())
							i = LAST_ICON;
						else
						{
							i += 1;
							selectUserIds.put(linkManData.getUserid(), imUserId);
						}
					}
					else
					{
						i = LAST_ICON;
					}
				}
				if (i < 0)
				{
					if (handler != null)
					{
						handler.post(new Runnable()
						{

							@Override
							public void run()
							{
								cancelDialog();
								Toast.makeText(mContext, "数据加载失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				else
				{
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							registerFinish(userids);
						}
					});
				}
			}
		}).start();
	}

	private void registerFinish(List<LLinkManData> userids)
	{
		cancelDialog();
		List<Friend> friends = new ArrayList<Friend>();
		for (LLinkManData user : userids)
		{
			// Every contact has an entry here, because this path runs only when each lookup
			// succeeded. Duplicate contacts that share a user id share one entry.
			String ids = selectUserIds.get(user.getUserid());
			Friend friend = new Friend();
			friend.setUserId(ids);
			friend.setNickName(user.getName());
			friends.add(friend);
		}
		mSendCards.sendCardS(friends);
		// 隐藏pop
		dismiss();
	}

	private void showDialog()
	{
		// Built once, then reused for later attempts.
		if (progressDialog == null)
		{
			progressDialog = new LProgressDialog(mContext);
			progressDialog.setText("数据加载中");
		}
		progressDialog.show();
	}

	private void cancelDialog()
	{
		if (progressDialog != null)
			progressDialog.cancel();
	}

	public interface SendCardS
	{
		void sendCardS(List<Friend> friend);
	}
}
