/*
 * Opens a one-to-one chat with a host-app employee. chat checks the ids, and getId then resolves
 * the employee's chat id on a worker thread through Global.call. Back on the handler's thread, it
 * saves a local Friend record if none exists and starts ChatActivity with that friend. A progress
 * dialog stays up during the lookup and is cancelled before the result is checked.
 */
package com.quarador.immodule;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.quarador.android.Global;
import com.quarador.android.widget.LProgressDialog;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.bean.message.ChatMessage;
import com.sk.weichat.db.dao.FriendDao;
import com.sk.weichat.sp.TableVersionSp;
import com.sk.weichat.ui.message.ChatActivity;
import com.sk.weichat.util.TimeUtils;

/**
 * 自由融合界面中启动好友聊天
 */
public class StartPersonChat {
	private Context mContext;
	private LProgressDialog progressDialog;
	/**
	 * Created together with the object, so posted work runs on the looper of the thread that
	 * constructed it.
	 */
	private Handler handler = new Handler();
	
	public StartPersonChat(Context context){
		mContext = context;
	}
	
	/**
	 * 聊天接口
	 * @param userId 业务系统员工ID
	 * @param name 业务系统名称
	 */
	public void chat(String userId,String name){
		String curUserId = Global.getInstance().getUserInfo().getUserid();
		// The self check runs first and needs a logged-in user id. A null userId passes it and is
		// caught by the check below.
		if(curUserId.equals(userId)){
			Toast.makeText(mContext, "当前选中的是自己", Toast.LENGTH_SHORT).show();
			return;
		}
		if(userId == null || userId.isEmpty()
				|| name == null || name.isEmpty()){
			Toast.makeText(mContext, "用户信息不全，请联系系统管理人员", Toast.LENGTH_SHORT).show();
			return;
		}
		getId(userId,name);
		
	}
	
	/**
	 * 获取聊天的ID
	 */
	private void getId(final String userId,final String name){
		showDialog();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Both calls block, which is why they run on a worker thread. The photo sync
				// result is ignored, and a null or empty imId means the lookup failed.
				final String imId = (String) Global.getInstance().call("app_registIMUser", String.class, userId);
				//同步头像
				Global.getInstance().call("app_syncIMUserPhoto", Boolean.class, userId);
				
				
				if(handler != null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							cancelDialog();
							if(imId == null || imId.isEmpty()){
								Toast.makeText(mContext, "数据获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
								return;
							}
							// The friend is written to local storage before the chat screen is
							// started.
							createLocalFriend(imId, name);
							
							Friend friend = new Friend();
							friend.setUserId(imId);
							friend.setNickName(name);
							Intent intent = new Intent();
							intent.setClass(mContext, ChatActivity.class);
							intent.putExtra("friend", friend);
							mContext.startActivity(intent);
						}
					});
				}	
			}
		}).start();
	}
	
	/**
	 * 创建本地好友对象
	 * @param imId IM Id
	 * @param name 名字
	 */
	private void createLocalFriend(String imId,String name) {
        if (imId == null || imId.isEmpty()
        		|| name == null || name.isEmpty()) {
            return;
        }
        String loginUserId = MyApplication.getInstance().mLoginUser.getUserId();
        Friend friend = FriendDao.getInstance().getFriend(loginUserId, imId);
        // A friend is only created when none exists for the logged-in owner. An existing record is
        // left untouched, so its remark name is not overwritten.
        if (friend == null) {                   // 本地还没有该好友
        	ChatMessage message = new ChatMessage();
        	message.setTimeSend(TimeUtils.sk_time_current_time());
        	message.setFromUserId(imId);
        	message.setFromUserName(name);
            createNewFriend(message);           // 创建新 朋友
        }
    }
	
	private void createNewFriend(ChatMessage chatMessage) {
        // Builds the Friend from the message: the remark name starts as the nickname, and the
        // version is the stored friend-table version of the logged-in user.
        Friend friend = new Friend();

        friend.setTimeCreate(TimeUtils.sk_time_current_time());
        friend.setTimeSend(chatMessage.getTimeSend());
        friend.setOwnerId(MyApplication.getInstance().mLoginUser.getUserId());
        friend.setUserId(chatMessage.getFromUserId());
        friend.setNickName(chatMessage.getFromUserName());
        friend.setRemarkName(chatMessage.getFromUserName());
        friend.setRoomFlag(0);
        friend.setCompanyId(0);
        friend.setStatus(2);
        friend.setVersion(TableVersionSp.getInstance(MyApplication.getInstance())
                .getFriendTableVersion(MyApplication.getInstance().mLoginUser.getUserId()));
        FriendDao.getInstance().createOrUpdateFriend(friend);
    }
	
	private void showDialog(){
		// The dialog is built once and reused for later lookups.
		if(progressDialog == null){
			progressDialog = new LProgressDialog(mContext);
			progressDialog.setText("数据加载中");
		}
		progressDialog.show();
	}
	
	private void cancelDialog(){
		if(progressDialog != null)progressDialog.cancel();
	}
}
