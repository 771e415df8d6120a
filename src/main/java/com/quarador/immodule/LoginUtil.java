/*
 * Logs the device into the chat server for a host-app account, registering the account first when
 * asked, and also looks up or creates chat accounts for other people. The public login either
 * sends the login request at once or first checks the phone number on the server. Each step is an
 * asynchronous HTTP call, and its callback starts the next step: verify, then register, then
 * login. The outcome goes to OnIMLoginListener as 1 for success or 0 for failure. Every account
 * uses the fixed PASSWORD. The config, access token and logged-in user are read from the shared
 * MyApplication instance. A parallel set of overloads reports a boolean and a chat user id through
 * OnChatIsRegisterListener and never logs in.
 */
package com.quarador.immodule;

import android.content.Context;
import android.text.TextUtils;

import com.sk.weichat.AppConfig;
import com.sk.weichat.MyApplication;
import com.sk.weichat.R;
import com.sk.weichat.bean.LoginRegisterResult;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.DialogHelper;
import com.sk.weichat.helper.LoginHelper;
import com.sk.weichat.sp.UserSp;
import com.sk.weichat.util.DeviceInfoUtil;
import com.sk.weichat.util.Md5Util;
import com.sk.weichat.util.PreferenceUtils;
import com.sk.weichat.util.TimeUtils;
import com.sk.weichat.util.ToastUtil;
import com.xuan.xuanhttplibrary.okhttp.HttpUtils;
import com.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录的工具类
 */
public class LoginUtil {
	/**
	 * Shared password for every account this class registers or logs in; request parameters only
	 * ever carry its Md5Util digest.
	 */
	public static final String PASSWORD = "123456";
	
	/**
	 * 是否需要更换帐号
	 * @return true--需要更换
	 */
	public static boolean isChanggeUser(String name){
		// A null or empty name never asks for a change, and neither does the absence of a
		// logged-in user. Otherwise the name is compared with the stored user's nickname, so "a"
		// against a nickname "b" returns true.
		if(name == null || name.isEmpty())return false;
		User loginUser = MyApplication.getInstance().mLoginUser;
		if(loginUser != null){
			if(!name.equals(loginUser.getNickName())){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 退出登录
	 * @param context 
	 */
    public static void logout(Context context) {
    	// The current time is stored under a per-user "head_cache" key before any check, so this
    	// write happens even when the method returns early below. mLoginUser must be non-null
    	// here, or the call throws.
    	String curTime = TimeUtils.sk_time_current_time()+"";
    	String userId = MyApplication.getInstance().mLoginUser.getUserId();
    	PreferenceUtils.putString(MyApplication.getContext(), "head_cache"+userId, curTime);
        AppConfig config = MyApplication.getInstance().getConfig();
        Map<String, String> params = new HashMap<>();
        String telephone = MyApplication.getInstance().mLoginUser.getTelephone();
        String accessToken = MyApplication.getInstance().mAccessToken;
        // Without a phone number or an access token nothing further runs: no logout request is
        // sent, and clearing the stored user info and sending the logout broadcast are skipped as
        // well.
        if (telephone == null || telephone.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            return;
        }
        // The server receives the MD5 digest of the phone number, the same form the login request
        // uses, not the raw number.
        params.put("telephone", Md5Util.toMD5(telephone));
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("areaCode", String.valueOf(86));
        // Both callbacks are empty, so the server's reply, success or error, is discarded.
        HttpUtils.get().url(config.USER_LOGOUT)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {

					@Override
					public void onResponse(ObjectResult<String> result) {
					}

					@Override
					public void onError(Call call, Exception e) {
					}
                    
                });
        // Runs as soon as the request is queued, without waiting for the reply, so the local
        // logout happens even if the server call later fails.
        UserSp.getInstance(context).clearUserInfo();    // 清除用户信息
        LoginHelper.broadcastLogout(context);           // 发送广播
    }
	
    /**
     * @param mContext 
     * @param name 账号
     * @param pwd 用户标识，作为手机号提交
     * @param isCreateUser 是否需要判断帐号是否存在
     * @param listener 回调
     */
    public static void login(Context mContext,String name,String pwd,
    		boolean isCreateUser,OnIMLoginListener listener){
    	// A missing name reports 0 at once, with no network call. The pwd argument is passed on as
    	// the phone-number id to every later request in the chain.
    	if(name == null || name.isEmpty()){
    		if(listener != null){
				listener.onResult(0);
			}
    		return;
    	}
    	// With isCreateUser set, the phone number is first checked on the server, which leads
    	// either to login or to register followed by login. Otherwise the login request is sent
    	// directly.
    	if(isCreateUser){
    		verfyPhoneNumber(mContext, name, pwd,listener);
    	}else{
    		login(mContext, name, pwd,listener);
    	}
    }
    
    /**
     * 验证帐号是否注册
     * @param mContext
     * @param id 手机号
     */
    private static void verfyPhoneNumber(final Context mContext,final String name,
    		final String id,final OnIMLoginListener listener) {
        Map<String, String> params = new HashMap<>();
        // The raw phone number is sent here, while the login request sends its digest.
        params.put("telephone", id);
        AppConfig config = MyApplication.getInstance().getConfig();
        HttpUtils.get().url(config.VERIFY_TELEPHONE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                	@Override
                    public void onResponse(ObjectResult<Void> result) {
                		// A null result reports 0 and ends the chain.
                		if(result == null){
                			if(listener != null){
            					listener.onResult(0);
            				}
                			return;
                		}
                        // Result code 0 is read as already registered, so login follows directly.
                        // Any other code leads to register, which itself ends in login when it
                        // succeeds.
                        if (result.getResultCode() == 0) {  // 手机号已经注册，登录即可
                            login(mContext,name, id,listener);
                        } else {                            // 没有注册，需要先注册
                            register(mContext,name,id,listener);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    	// Network or parsing errors end the chain with 0, and nothing is retried.
                    	if(listener != null){
        					listener.onResult(0);
        					return;
        				}
                    }
                });
    }
    
    /**
     * 注册手机号
     * @param mContext
     * @param name 昵称
     * @param id 手机号
     * @param listener 回调
     */
    private static void register(final Context mContext,
    		final String name,final String id,final OnIMLoginListener listener) {
    	// Registration needs the network. When offline, a toast is shown and 0 is reported before
    	// any request is built.
    	if(!MyApplication.getInstance().isNetworkActive()){
    		ToastUtil.showToast(mContext, R.string.net_exception);
    		if(listener != null){
				listener.onResult(0);
			}
    		return;
    	}
        Map<String, String> params = new HashMap<>();
        params.put("userType", "1");
        params.put("telephone", id);
        // The account is registered with the digest of the shared PASSWORD, the same digest the
        // login request later sends, so the login that follows can match it.
        params.put("password", Md5Util.toMD5(PASSWORD));
        params.put("areaCode",  "86");
        params.put("nickname", name);
        params.put("apiVersion", "" + DeviceInfoUtil.getVersionCode(mContext));
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());
        params.put("serial", DeviceInfoUtil.getDeviceId(mContext));
        double jingduDou = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        double weiduDou = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        String address = MyApplication.getInstance().getBdLocationHelper().getAddress();

        // Latitude, longitude and address are only sent when known. A coordinate of exactly 0 is
        // treated as unknown and left out.
        if (jingduDou != 0) {
            params.put("latitude", String.valueOf(jingduDou));
        }
        if (weiduDou != 0) {
            params.put("longitude", String.valueOf(weiduDou));
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("location", address);
        }
        AppConfig config = MyApplication.getInstance().getConfig();
        HttpUtils.get().url(config.USER_REGISTER)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                    	if(result == null){
                    		if(listener != null){
                    			listener.onResult(0);
							}
                    		return;
                    	}
                        // In this call code 1 means success, unlike the verify call, where 0 meant
                        // registered. The result is stored through LoginHelper.setLoginUser, and
                        // only if that returns true does a login request follow to complete the
                        // session.
                        if (result.getResultCode() == 1) {  // 注册成功
                            if (LoginHelper.setLoginUser(mContext, name,PASSWORD, result)) {
                                login(mContext,name, id,listener);
                            } else {
                                // 请求数据那边出错（在操作数据库）
                                if(listener != null){
                        			listener.onResult(0);
                        			return;
								}
                            }
                        } else {                            // 注册失败
                        	if(listener != null){
                    			listener.onResult(0);
                    			return;
							}
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    	if(listener != null){
                			listener.onResult(0);
                			return;
						}
                    }
                });
    }

	/**
	 * 登录
	 * @param mContext
	 * @param name
	 * @param id
	 * @param listener
	 */
	private static void login(final Context mContext,
			final String name, final String id,final OnIMLoginListener listener) {
		AppConfig config = MyApplication.getInstance().getConfig();
        // Login always sends the shared password's digest and the digest of the id, never the raw
        // values. For an id of "a", both the telephone and password fields are MD5 strings.
        final String digestPwd = Md5Util.toMD5(PASSWORD);
        String telephone = Md5Util.toMD5(id);
        Map<String, String> params = new HashMap<>();
        params.put("telephone", telephone);
        params.put("areaCode", String.valueOf("86"));
        params.put("password", digestPwd);
        params.put("xmppVersion", "1");
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());
        params.put("serial", DeviceInfoUtil.getDeviceId(mContext));
        // The same rule as in register applies: a coordinate of 0 is omitted. No address is sent
        // on login.
        double jindu = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        double weidu = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        if (jindu != 0) {
            params.put("latitude", String.valueOf(jindu));
        }
        if (weidu != 0) {
            params.put("longitude", String.valueOf(weidu));
        }
        HttpUtils.get().url(config.USER_LOGIN)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                    	if(result == null){
                    		if(listener != null){
								listener.onResult(0);
							}
                    		return;
                    	}
                        // auth stays false unless the server returns code 1 and setLoginUser
                        // accepts the result, so either failure reports 0.
                        boolean auth = false;
                        if (result.getResultCode() == 1) {
                            auth = LoginHelper.setLoginUser(mContext, name, digestPwd, result);
                        }
                        if (auth) {
                            // 登录成功
                            if(listener != null){
        						listener.onResult(1);
        					}
                        } else {
                        	if(listener != null){
        						listener.onResult(0);
        					}
                        }
                        // Runs after the listener on every non-null response. The null-result path
                        // returns before this line, and onError does not call it.
                        DialogHelper.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    	if(listener != null){
							listener.onResult(0);
							return;
						}
                    }
                });
    }
	
	/**
	 * 获取用户登录状态
	 * @param context
	 * @return 1-已登录	0-未登录或登录冲突
	 */
	public static int getLoginStatus(Context context){
		
		 // prepareUser yields a status code. Codes 2, 3 and 5 count as logged in, and every other
		 // code counts as logged out. Even with one of those codes, a stored "login_conflict" flag
		 // of true gives 0; the flag defaults to false when absent.
		 int loginStatus = LoginHelper.prepareUser(context);

	        switch (loginStatus) {
		        case 2:
		        case 3:
		        case 5:
		        	// 存在登录冲突时视为未登录
                    if (!PreferenceUtils.getBoolean(context, "login_conflict", false)) {
                       return 1;
                    }
                    return 0;
                default:
                	return 0;
	        }
	}
	
	/**
	 * 新建config对象
	 */
	public static void setConfig(Context context){
		// Replaces the application's config with a new one from AppConfig.initConfig. Every
		// request in this class reads its URL from whichever config is current when the call
		// starts.
		MyApplication.getInstance().setConfig(AppConfig.initConfig(context, null));
	}
	
	/**
	 * 带回调的云端好友查询
	 * @param id 手机号
	 * @param listener 回调
	 */
	public static void getUserByTele(String id,final OnChatIsRegisterListener listener) {
        Map<String, String> params = new HashMap<>();
        // Sends the current access token together with the raw phone number.
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("telephone", id);
        AppConfig config = MyApplication.getInstance().getConfig();
        HttpUtils.get().url(config.USER_BY_TEL)
                .params(params)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                	@Override
                    public void onResponse(ObjectResult<User> result) {
                		if(result == null){
                			if(listener != null){
            					listener.onResult(false, null);
            				}
                			return;
                		}
                		// Code 1 with user data reports true along with that user's chat id. Any
                		// other code reports false with a null id.
                		if(result.getResultCode() == 1){	//查询成功
                			if(result.getData() != null){
                				listener.onResult(true, result.getData().getUserId());
                			}
                		}else{								//查询失败，或好友不存在
                			if(listener != null){
        						listener.onResult(false, null);
        						return;
        					}
                		}
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    	if(listener != null){
        					listener.onResult(false, null);
        					return;
        				}
                    }
                });
    }
	
	/**
	 * 带回调的是否是聊天好友
	 * @param mContext 上下文
	 * @param name 昵称
	 * @param id 手机号
	 * @param listener 注册回调
	 */
	public static void verfyPhoneNumber(final Context mContext,final String name,
    		final String id, final OnChatIsRegisterListener listener) {
        Map<String, String> params = new HashMap<>();
        // Unlike the private verify step of the login chain, this check sends the access token,
        // and a registered number leads to a user lookup instead of a login.
        params.put("access_token", MyApplication.getInstance().mAccessToken);
        params.put("telephone", id);
        AppConfig config = MyApplication.getInstance().getConfig();
        HttpUtils.get().url(config.VERIFY_TELEPHONE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                	@Override
                    public void onResponse(ObjectResult<Void> result) {
                		if(result == null){
                			if(listener != null){
            					listener.onResult(false, null);
            				}
                			return;
                		}
                        if (result.getResultCode() == 0) {  // 手机号已经注册，查询用户ID
                            getUserByTele(id,listener);
                        } else {                            // 没有注册，需要先注册
                            // An unregistered number goes to the listener-based register overload,
                            // which reports the new user id without logging in.
                            register(mContext, name, id,listener);
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                    	if(listener != null){
        					listener.onResult(false, null);
        					return;
        				}
                    }
                });
    }
	
	/**
     * 带回调的聊天注册 手机号
     * @param mContext
     * @param name 昵称
     * @param id 手机号
     * @param listener 回调
     */
	private static void register(final Context mContext,
    		final String name,final String id,final OnChatIsRegisterListener listener) {
    	// Offline handling matches the login-chain register: a toast is shown and false is
    	// reported before any request is made.
    	if(!MyApplication.getInstance().isNetworkActive()){
    		ToastUtil.showToast(mContext, R.string.net_exception);
    		if(listener != null){
				listener.onResult(false, null);
			}
    		return;
    	}
        Map<String, String> params = new HashMap<>();
        params.put("userType", "1");
        params.put("telephone", id);
        params.put("password", Md5Util.toMD5(PASSWORD));
        params.put("areaCode",  "86");
        params.put("nickname", name);
        params.put("apiVersion", "" + DeviceInfoUtil.getVersionCode(mContext));
        params.put("model", DeviceInfoUtil.getModel());
        params.put("osVersion", DeviceInfoUtil.getOsVersion());
        params.put("serial", DeviceInfoUtil.getDeviceId(mContext));
        double jingduDou = MyApplication.getInstance().getBdLocationHelper().getLatitude();
        double weiduDou = MyApplication.getInstance().getBdLocationHelper().getLongitude();
        String address = MyApplication.getInstance().getBdLocationHelper().getAddress();

        if (jingduDou != 0) {
            params.put("latitude", String.valueOf(jingduDou));
        }
        if (weiduDou != 0) {
            params.put("longitude", String.valueOf(weiduDou));
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("location", address);
        }
        AppConfig config = MyApplication.getInstance().getConfig();
        HttpUtils.get().url(config.USER_REGISTER)
                .params(params)
                .build()
                .execute(new BaseCallback<LoginRegisterResult>(LoginRegisterResult.class) {
                    @Override
                    public void onResponse(ObjectResult<LoginRegisterResult> result) {
                    	if(result == null){
                    		if(listener != null){
                    			listener.onResult(false, null);
							}
                    		return;
                    	}
                        // On code 1 the new account's user id is taken straight from the
                        // registration data. Neither setLoginUser nor login follows, so the
                        // current session is left as it was.
                        if (result.getResultCode() == 1) {  // 注册成功
                            if (result.getData() != null) {
                                LoginRegisterResult registerResult = result.getData();
                                if(registerResult != null){
                                	listener.onResult(true, registerResult.getUserId());
                                	return;
                                }
                            } else {
                                // 返回数据为空
                                if(listener != null){
                        			listener.onResult(false, null);
                        			return;
								}
                            }
                        } else {                            // 注册失败
                        	if(listener != null){
                    			listener.onResult(false, null);
                    			return;
							}
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    	if(listener != null){
                			listener.onResult(false, null);
                			return;
						}
                    }
                });
    }
}
