/*
 * A change-password dialog built on LAlert, with three masked fields (old, new, confirm), a red
 * tip line and a confirm button. The constructor builds the views, wires the button, and applies
 * the password rule cached in the local config table under type 7. It then starts a background
 * fetch of the server config, which updates the rule fields and rewrites that row. Each edit to
 * the new-password field is matched against the rule and the result shown as a tip. The button
 * runs check() and then submit(), which uses _lock to allow one request at a time and runs run()
 * on a task thread. run() sends the server result through _handler to handleMessage, which saves
 * the new password on success, shows the error otherwise, and releases the lock.
 */
package com.quarador.android.password;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Encrypt.DESService;
import com.quarador.LEAP.Base.Encrypt.EncryptService;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;
import com.quarador.android.widget.LAlert;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LInputView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：密码修改dialog <br>
 * 功能：密码修改 <br>
 */
public class LPasswordDialog extends LAlert implements View.OnClickListener, Runnable, Handler.Callback
{
	// 原密码输入
	private LInputView  _oldview       = null;
	// 新密码输入
	private LInputView  _newview       = null;
	// 密码对比输入
	private LInputView  _againview     = null;
	// 提示信息
	private TextView    _errortext     = null;
	// 确认按钮
	private LBorderLinearLayout _btnview       = null;
	// 设备密度
	private float       _density       = 1.0f;
	// 原子锁
	private AtomicInteger _lock          = null;
	// 异步
	private Handler     _handler       = null;
	// 是否检查密码
	private boolean     _passecheck    = false;
	// 密码检查
	private String      _passexp       = null;
	// 密码提示
	private String      _passtips      = null;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public LPasswordDialog(Context context)
	{
		// The calls below depend on their order. init() creates _btnview and _errortext, which
		// regEvent and initPassExp need. The cached rule is applied first, and the server fetch
		// may later overwrite those same fields.
		super(context);
		_lock= new AtomicInteger(0);
		_handler = new Handler(this);
		// _density scales every dp size in init(); for example, a 46 dp field at density 3.0 is
		// 138 pixels tall.
		_density = FrameworkManager.getInstance().getDensity();
		//标题等不显示
		setTitleVisibility(View.GONE);
		setBottomVisibility(View.GONE);
		setFilletRadius(2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//初始化窗口
		init();
		//事件注册
		regEvent(true);
		//密码配置
		initPassExp();
		//密码检查配置
		requestPassConfig();
	}
	
	/**
	 * 函数介绍：窗口初始化
	 * 返回类型：void
	 */
	private void init()
	{
		// The tree is added to getBodyView(), with the title and bottom areas already hidden by
		// the constructor. _btnview gets no click listener here, because regEvent adds it.
		try
		{
			//边框
			LBorderLinearLayout borderline = new LBorderLinearLayout(getContext());
			if(null != borderline)
			{
				LinearLayout.LayoutParams borderline_params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				borderline.setLayoutParams(borderline_params);
				borderline.setOrientation(LinearLayout.VERTICAL);
				borderline.setGravity(Gravity.CENTER);
				borderline.setFilletRadius(2);
				borderline.setBorderColor(Color.parseColor("#EFEFEF"));
				borderline.setPadding((int)(10*_density), (int)(10*_density), (int)(10*_density), (int)(10*_density));
				this.getBodyView().addView(borderline);
				
				//标题栏
				LBorderLinearLayout titlelayout = new LBorderLinearLayout(getContext());
				if(null != titlelayout)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(36*_density));
					titlelayout.setLayoutParams(params);
					titlelayout.setGravity(Gravity.CENTER_VERTICAL);
					titlelayout.setBorderVisibility(false, false, false, true);
					titlelayout.setBorderColor(Color.parseColor("#EFEFEF"));
					borderline.addView(titlelayout);
					//标题
					TextView titletext = new TextView(getContext());
					if(null != titletext)
					{
						titletext.setTextSize(UIManager.getInstance().FontSize18);
						titletext.setTextColor(Color.parseColor("#333333"));
						titletext.setText("修改密码");
						titlelayout.addView(titletext);
					}
				}
				
				// 内容主体
				LinearLayout contentline = new LinearLayout(getContext());
				if (null != contentline)
				{
					LinearLayout.LayoutParams contentline_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					contentline.setLayoutParams(contentline_params);
					contentline.setPadding((int) (20 * _density),
							(int) (10 * _density), (int) (20 * _density),
							0);
					contentline.setOrientation(LinearLayout.VERTICAL);
					contentline.setGravity(Gravity.CENTER);
					borderline.addView(contentline);
					
					//原密码
					_oldview = new LInputView(getContext());
					if(null != _oldview)
					{
						LinearLayout.LayoutParams oldview_params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,(int)(46*_density));
						_oldview.setLayoutParams(oldview_params);
						_oldview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						_oldview.setBorderVisibility(false, false, false, true);
						_oldview.setStrokeWidth(0.8f);
						_oldview.setBorderColor(Color.rgb(233,233,233));
						_oldview.setTextSize(UIManager.getInstance().FontSize14);
						_oldview.setTitleTextColor(Color.parseColor("#666666"));
						_oldview.setHint("请输入原密码");
						contentline.addView(_oldview);
					}
					//新密码
					_newview = new LInputView(getContext());
					if(null != _newview)
					{
						LinearLayout.LayoutParams newview_params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,(int)(46*_density));
						_newview.setLayoutParams(newview_params);
						_newview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						_newview.setBorderVisibility(false, false, false, true);
						_newview.setStrokeWidth(0.8f);
						_newview.setBorderColor(Color.rgb(233,233,233));
						_newview.setTextSize(UIManager.getInstance().FontSize16);
						_newview.setTitleTextColor(Color.parseColor("#666666"));
						_newview.setHint("请输入新密码");
						contentline.addView(_newview);
						//监听
						_newview.addTextChangedListener(new TextWatcher()
						{
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count)
							{
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,int after)
							{
								
							}
							
							// This runs after every edit, so the rule tip updates on each
							// keystroke. initData's setText("") also triggers it, but checkpwd
							// does nothing for empty text.
							@Override
							public void afterTextChanged(Editable s)
							{
								//密码检查
								checkpwd();
							}
						});
					}
					//密码对比
					_againview = new LInputView(getContext());
					if(null != _againview)
					{
						LinearLayout.LayoutParams againview_params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,(int)(46*_density));
						_againview.setLayoutParams(againview_params);
						_againview.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						_againview.setBorderVisibility(false, false, false, true);
						_againview.setStrokeWidth(0.8f);
						_againview.setBorderColor(Color.rgb(233,233,233));
						_againview.setTextSize(UIManager.getInstance().FontSize16);
						_againview.setTitleTextColor(Color.parseColor("#666666"));
						_againview.setHint("请确认新密码");
						contentline.addView(_againview);
					}
					
					//显示信息
					_errortext = new TextView(getContext());
					if(null != _errortext)
					{
						LinearLayout.LayoutParams error_params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						error_params.setMargins(0, (int)(20*_density), 0, 0);
						_errortext.setLayoutParams(error_params);
						_errortext.setTextSize(UIManager.getInstance().FontSize14);
						_errortext.setTextColor(Color.RED);
						_errortext.setGravity(Gravity.CENTER);
						contentline.addView(_errortext);
					}
					
					//确认按钮
					_btnview = new LBorderLinearLayout(getContext());
					if(null != _btnview)
					{
						LinearLayout.LayoutParams btnview_params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								(int)(40*_density));
						btnview_params.setMargins(0, (int)(20*_density), 0, 0);
						_btnview.setLayoutParams(btnview_params);
						_btnview.setFilletRadius(2);
						_btnview.setGravity(Gravity.CENTER);
						_btnview.setBorderColor(Color.parseColor("#2296e7"));
						_btnview.setBackgroundColor(Color.parseColor("#2296e7"));
						contentline.addView(_btnview);
						//确定文字
						TextView suretext = new TextView(getContext());
						if(null != suretext)
						{
							suretext.setText("确定");
							suretext.setTextSize(UIManager.getInstance().FontSize16);
							suretext.setTextColor(Color.WHITE);
							_btnview.addView(suretext);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * 函数介绍：事件注册
	 * 返回类型：void
	 * 参数说明：@param flag
	 */
	private void regEvent(boolean flag)
	{
		//确认
		if(null != _btnview)
		{
			// Passing false removes the listener, which leaves the button inert.
			_btnview.setOnClickListener(flag?this:null);
		}
	}
	
	/**
	 * 函数介绍：获取配置表数据
	 * 返回类型：configTable
	 * 参数说明：@return
	 */
	private configTable getConfigTable()
	{
		try
		{
			QueryBuilder query =  LDBHelper.getQueryBuilder(getContext(), configTable.class);
			if(null != query)
			{
				// Type 7 marks the single row that holds the password-reset config.
				// requestPassConfig writes rows of that same type, and only the first match is
				// read.
				query.where().eq("type", 7);
				return LDBHelper.queryForFirst(getContext(), configTable.class, query.prepare());
			}
			return null;
		}
		catch(Exception ex)
		{
			
		}
		return null;
	}
	
	/**
	 * 函数介绍：请求密码配置
	 * 返回类型：void
	 */
	private void requestPassConfig()
	{
		//执行异步
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			// This runs on FrameworkManager's task thread. A null server result leaves both the
			// rule fields and the stored row unchanged. An ischeck of 1 turns rule checking on;
			// any other value, including a missing key (which defaults to 0), turns it off.
			@Override
			public void run()
			{
				try
				{
					//查询配置信息
					EntityBean result = (EntityBean)Global.getInstance().call("app_searchSystemConfig",EntityBean.class,FrameworkManager.getInstance().getLoginSystemName(),FrameworkManager.getInstance().getLoginSystemArea());
					if(null != result )
					{
						//解析配置项
						int confirm = result.getInt("resetpassword",0);
						//密码检查配置
						int ischeck = result.getInt("ischeck",0);
						_passecheck = (1 == ischeck)?true:false;
						_passexp = result.getString("passexp");
						_passtips = result.getString("passtip");
						//写入配置表
						configTable configTable = getConfigTable();
						if(null == configTable)
						{
							configTable = new configTable();
							// A new row gets a random UUID with its dashes removed. An existing
							// row keeps its id, so createOrUpdate updates it instead of adding a
							// second type-7 row.
							configTable.setId(UUID.randomUUID().toString().replace("-", ""));
							configTable.setType(7);
							configTable.setDescriptor("重置密码");
							configTable.setCreattime(new Date());
						}
						if(null != configTable)
						{
							//配置项
							configTable.setIntother(confirm);
							//内容信息
							configTable.setConfig(FrameworkManager.getInstance().Serialize(result));
							//存储到数据库中
							LDBHelper.createOrUpdate(getContext(), configTable.class,configTable);
						}
					}
				}
				catch(Exception ex)
				{
					
				}
			}
		});
	}
	
	/**
	 * 函数介绍：初始化密码检查规则
	 * 返回类型：void
	 */
	private void initPassExp()
	{
		try
		{
			//配置信息
			configTable configTable = getConfigTable();
			// With no row, or an empty config, the defaults stay in place: checking off, and both
			// rule and tip null.
			if(null != configTable && !TextUtils.isEmpty(configTable.getConfig()))
			{
				//反序列化
				EntityBean result = (EntityBean)FrameworkManager.getInstance().DeSerialize(configTable.getConfig(),EntityBean.class);
				if(null != result)
				{
					//密码检查配置
					int ischeck = result.getInt("ischeck",0);
					_passecheck = (1 == ischeck)?true:false;
					_passexp = result.getString("passexp");
					_passtips = result.getString("passtip");
					if(!TextUtils.isEmpty(_passtips))
					{
						// The rule's tip is shown as soon as the dialog is built, so the
						// requirement is visible before typing.
						showTips(_passtips);
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * 函数介绍：密码检查
	 * 返回类型：void
	 */
	private void checkpwd()
	{
		try
		{
			// Matching happens only when checking is enabled and both the rule and the new
			// password are non-empty, so clearing the field leaves the last tip in place. An
			// invalid pattern makes compile throw, which is caught, and the tip stays unchanged.
			// matches() requires the whole password to fit; for example, the rule [0-9]{6} accepts
			// "123456" but not "1234567". The outcome only changes the tip; check() and submit()
			// never consult it.
			if(_passecheck)
			{
				//密码检查
				if(null != _newview)
				{
					//新密码
					String password = _newview.getText().toString();
					if(!TextUtils.isEmpty(_passexp) && !TextUtils.isEmpty(password))
					{
						//密码检查
						Pattern p = Pattern.compile(_passexp);
						if(null != p)
						{
							//匹配密码
							Matcher m = p.matcher(password);
							if(null != m)
							{
								showTips((m.matches())?"密码符合要求":_passtips);
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void show()
	{	
		//初始化数据信息
		initData();
		// The fields are cleared on every show, so each opening starts empty with focus on the
		// old-password field. The tip line is not cleared.
		super.show();
	}
	
	/**
	 * 函数介绍：信息初始化
	 * 返回类型：void
	 */
	private void initData()
	{
		//原密码
		if(null != _oldview)
		{
			_oldview.setText("");
			_oldview.requestFocus();//获取焦点
		}
		//密码
		if(null != _newview)
		{
			_newview.setText("");
		}
		//确认密码
		if(null != _againview)
		{
			_againview.setText("");
		}
	}
	
	/***************************************
	 * 函数介绍： 信息显示
	 * 返回类型：void
	 * 参数说明：@param tips
	 ***************************************/
	public void showTips(String tips)
	{
		try
		{
			if(null != _errortext)
			{
				// A null value empties the label.
				_errortext.setText(tips);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * 函数介绍：检查
	 * 返回类型：boolean
	 */
	private boolean check()
	{
		try
		{
			// All comparisons use trimmed text, so a field holding only spaces counts as empty,
			// and " abc" matches "abc ". The first failing rule sets the tip and, for the
			// empty-field checks, moves focus to that field. If any field view is null, the method
			// returns false without a tip.
			if(null != _oldview && null != _newview && null != _againview )
			{	
				//旧密码不为空
				if(TextUtils.isEmpty(_oldview.getText().toString().trim()))
				{
					showTips("请输入原密码");
					_oldview.requestFocus();//获取焦点
					return false;
				}
				//新密码不为空
				if(TextUtils.isEmpty(_newview.getText().toString().trim()))
				{
					showTips("请输入新密码");
					_newview.requestFocus();//获取焦点
					return false;
				}
				//确认密码不为空
				if(TextUtils.isEmpty(_againview.getText().toString().trim()))
				{
					showTips("请输入确认密码");
					_againview.requestFocus();//获取焦点
					return false;
				}
				//两次密码相同
				if(!_newview.getText().toString().trim().equals(_againview.getText().toString().trim()))
				{
					// A mismatch keeps the current focus and the typed values, so the user can
					// correct either field.
					showTips("两次新密码不一至，请重新输入新密码");
					return false;
				}
				return true;
			}
		}
		catch(Exception ex)
		{
			
		}
		return false;
	}
	
	/**
	 * 函数介绍： 提交
	 * 返回类型：void
	 */
	private void submit()
	{
		try
		{
			// A non-zero _lock means a request is still in flight, and further clicks return here.
			// The count goes back to 0 only in handleMessage, once run() has reported a result.
			if(null != _lock)
			{
				if(_lock.get() > 0)
				{
					return;
				}
				_lock.incrementAndGet();
			}
			//在任务线程中执行
			FrameworkManager.getInstance().doTask(this);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(null != v)
		{
			try
			{
				if(v == _btnview)
				{
					//信息检查
					if(check())
					{
						submit();
					}
					return;
				}
				super.onClick(v);
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	@Override
	public void run()
	{
		try
		{
			// This runs on the task thread. The old password is sent as an MD5 hash and the new
			// one DES-encrypted, both trimmed to match what check() compared. Any exception still
			// sends message 0 with a null obj, so handleMessage always gets to release the lock.
			EntityBean sumbit = new EntityBean();
			//密码
			sumbit.set("password", EncryptService.getInstance().MD5Encrypt(_oldview.getText().toString().trim()));
			//新密码
			sumbit.set("newpassword", DESService.getInstance().encrypt(_newview.getText().toString().trim()));
			//提交信息
			EntityBean result = (EntityBean)Global.getInstance().call("studiov2_app_changePassWord",EntityBean.class,sumbit);
			if(null != _handler)
			{
				Message msg = _handler.obtainMessage();
				if(null != msg)
				{
					msg.what = 0;
					msg.obj = result;
					_handler.sendMessage(msg);
				}
			}
		}
		catch(Exception ex)
		{
			if(null != _handler)
			{
				Message msg = _handler.obtainMessage();
				if(null != msg)
				{
					msg.what = 0;
					msg.obj = null;
					_handler.sendMessage(msg);
				}
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if(null != msg)
			{
				if(0 == msg.what)
				{
					// A null or non-EntityBean result shows nothing, but the lock below is still
					// reset so the button works again.
					if(msg.obj != null)
					{
						if(msg.obj instanceof EntityBean)
						{
							EntityBean result = (EntityBean)msg.obj;
							if(null != result)
							{
								// Status 1 means success. Any other value, including a missing
								// key, takes the failure branch.
								int status = result.getInt("status");
								if(1 == status)
								{
									//修改保存的密码
									Global.getInstance().setPwd(EncryptService.getInstance().MD5Encrypt(_newview.getText().toString().trim()));
									//密码保存
									FrameworkManager.getInstance().updatePassword(getContext(), Global.getInstance().getUserflag(), _newview.getText().toString().trim());
									//关闭
									cancel();
									// The toast is shown after cancel() has dismissed the dialog.
									Toast.makeText(getContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
								}
								else
								{
									//提示
									showTips(result.getString("error","密码修改失败"));
									// The server's error text is used for both the tip and the
									// toast, and a default failure message is used when the server
									// sends none.
									Toast.makeText(getContext(), result.getString("error","密码修改失败"), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					if(null != _lock)
					{
						// This runs for every what-0 message, whether it succeeded, failed or had
						// no result, so a new submit is allowed afterwards.
						_lock.set(0);
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		// Returning true marks the message as handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}
}
