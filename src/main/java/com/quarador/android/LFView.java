/*
 * Lets a view be shown as a form in a stack where each form has an integer level, held in
 * _formlevel. Showing, closing, hiding and body lookups are passed to the FrameworkManager
 * singleton using that level. Forms opened without an explicit level go to _formlevel + 1, and
 * showChildForm stores that level in childFormLevel so that closeChildForm can close the child
 * later. ILFMsgListener objects are kept per view in msgListeners and run by LFMsgCall, where
 * messages -10 and -11 let any listener veto, and a child view also asks the form one level below
 * it.
 */
package com.quarador.android;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：框架用于需要显示在FormBody中的视图
 * 说明：需要显示在窗体上的视图都要继LFView, 例如LForm等
 * 
 **/
public abstract class LFView implements IModule
{
	private Context				   context			  = null;
    /**
     * Stays -1 until setFormLevel is called; every manager call this view makes uses it, and the
     * showForm overloads without a level open the next form at this value + 1.
     */
    protected int				   _formlevel		  = -1;		  //窗体的级别
	private boolean				   backKeyClose	      = true;     //按下返回键退出本窗体
	private List<ILFMsgListener>   msgListeners	      = null;
	private int                    refreshByTime      = 0;        //更新时间
	
	//=================================
	private int                    childFormLevel     = -1;
	/**
	 * When true, LFMsgCall with -10 also asks the parent form at _formlevel - 1 with message -11
	 * before returning.
	 */
	private boolean                childView          = false;
	
	//=================================
	
	private int                    showAnimation      = 0;        //显示动画
    private int					   hiddenAnimation    = 0;        //隐藏动画
    private long                   showAnimationDuration   = 500;       //显示动画时间
    private long				   hiddenAnimationDuration = 500;  	    //隐藏动画时间
	//=================================
    private boolean                modalFrom          = false;    //框模式对话框
    private boolean                closeFormOnOutsideClick = true;//点击框的外部关闭窗体
    private IListener              listener           = null;     //通知一些事件..
    
	public LFView(Context context)
	{
		this.context = context;
		// Field initializers run before this body, so msgListeners is always null here and each
		// instance gets its own empty list.
		if(msgListeners == null)
			msgListeners = new ArrayList<ILFMsgListener>();
	}
	
	/**
     * 设置为框模式的(LDialog,LOptionDialog,LPopWindow)
     */
    public void setModalFrom(boolean modalFrom)
    {
    	this.modalFrom = modalFrom;
    }
    
    /**
     * 获取是否为框模式的对话框
     */
    public boolean getModalFrom()
    {
    	return modalFrom;
    }
    
    /**
     * 是否点击窗体外部可关闭窗体
     */
    public void setCloseFormOnOutsideClick(boolean closeFormOnOutsideClick)
    {
    	this.closeFormOnOutsideClick = closeFormOnOutsideClick;
    }
    
    /**
     * 获取是否可点击窗体外部可关闭窗体
     */
    public boolean getCloseFormOnOutsideClick()
    {
    	return this.closeFormOnOutsideClick;
    }
	
	public List<ILFMsgListener> getILFMsgListener()
	{
		return msgListeners;
	}
	
	/**
	 * 销毁 
	 */
	@Override
	public void OnDestroy()
	{
		// Unregisters from the manager first and then empties the list; the list object is kept,
		// so addILFMsgListener still works after destroy.
		FrameworkManager.getInstance().removeLFView(this);
		if(msgListeners != null)
		{
			msgListeners.clear();
		}
	}
	
	/**
     * 设置显示隐藏动画
     * @param showAnimation 显示动画
     * @param hiddenAnimation 隐藏动画
     */
    protected void setAnimation(int showAnimation, int hiddenAnimation)
    {
    	this.showAnimation   = showAnimation;
    	this.hiddenAnimation = hiddenAnimation;
    }
    
    /**
     * 设置显示动画
     */
    protected void setShowAnimation(int showAnimation)
    {
    	this.showAnimation   = showAnimation;
    }
    
    /**
     * 设置退出动画
     */
    protected void setHiddenAnimation(int hiddenAnimation)
    {
    	this.hiddenAnimation = hiddenAnimation;
    }
    
    /**
     * 获取显示动画
     */
    public int getShowAnimation()
    {
    	return showAnimation;
    }
    
    /**
     * 获取退出动画
     */
    public int getHiddenAnimation()
    {
    	return hiddenAnimation;
    }
    
    /**
     * 设置动画时间
     */
    public void setAnimationDuration(long time)
    {
    	// One value sets both directions; both start at 500.
    	showAnimationDuration   = time;
    	hiddenAnimationDuration = time;
    }
    
    /**
     * 获得显示动画时间
     */
    public long getShowAnimationDuration()
    {
    	return showAnimationDuration;
    }
    
    /**
     * 获得退出动画时间
     */
    public long getHiddenAnimationDuration()
    {
    	return hiddenAnimationDuration;
    }
	
    /**
     * 获取context
     */
	protected Context getContext()
	{
		return context;
	}
	
	/**
	 * 正常退出标识
	 */
	public boolean getNormalExit()
	{
		return FrameworkManager.getInstance().getNormalExit();
    }
	
	/**
     * 获取系统的根目录
     */
	public String getAppRootDir()
	{
    	return FrameworkManager.getInstance().getAppdir();
    }
	
	/**
	 * 子视图
	 */
	public void setChildView(boolean childView)
	{
		this.childView = childView;
	}
	
	/**
	 * 子窗体的级别
	 */
	public int getChildFormLevel()
	{
		return childFormLevel;
	}
	
	public void setChildFormLevel(int childFormLevel)
	{
		this.childFormLevel = childFormLevel;
	}
	
	
	//=================================================================================
	
	/**
     * 每隔固定时间刷下界面,数据更新(毫秒),
     * 如果不是则不用刷新  0:不用定时刷新
     */
	public void setRefreshByTime(int refreshByTime)
	{
		this.refreshByTime = refreshByTime;
	}
	
	/**
     * 获取定时刷新时间
     */
	public int getRefreshByTime()
	{
		return this.refreshByTime;
	}
	
	/**
     * 设置按返回键退出本窗体
     */
	protected void setBackKeyClose(boolean backKeyClose)
	{
		this.backKeyClose = backKeyClose;
	}
	
	/**
     * 获取按返回键退出本窗体
     */
	protected boolean getBackKeyClose()
	{
		return backKeyClose;
	}
	
	/**
     * 获取窗体的级别
     */
	protected int getFormLevel()
	{
	    return _formlevel;
	}
	
	/**
	 * 设置窗体级别
	 */
	protected void setFormLevel(int formlevel)
	{
		this._formlevel = formlevel;
	}
	
	
	
	//===============================自定义级别显示窗体=====================================
	
	/**
     * 显示窗窗体
     */
	protected void showForm(LFView form, int formlevel)
	{
		// A null form or a negative level is ignored without notice, and exceptions from the
		// manager are caught and dropped. Unlike the other overloads, this one leaves
		// childFormLevel unchanged.
		if(form == null)
			return;
		if(formlevel < 0)
			return;
		try
		{
			FrameworkManager.getInstance().showForm(context, form, formlevel);
		}
		catch(Exception ex){}
		finally
		{
		}
	}
	
	//===============非框模式窗体=======================================
	
	/**
     * 显示窗窗体
     * 子窗体级别自动为父窗体的级别+1 配合closeform,closeallform在实现父子依赖的功能
     */
	protected void showForm(LFView form)
	{
		if(form == null)
			return;
		
		try
		{
			// Clearing childFormLevel means a child tracked earlier is no longer closed by
			// closeChildForm. Example: a form at level 2 opens the new form at level 3; if
			// _formlevel is still -1, the new form opens at level 0.
			childFormLevel = -1;
			FrameworkManager.getInstance().showForm(context, form, _formlevel + 1);
		}
		catch(Exception ex){}
		finally
		{
		}
	}
	
	/**
     * 显示窗窗体
     * 子窗体级别自动为父窗体的级别+1 配合closeform,closeallform在实现父子依赖的功能
     * @param backKeyClose 按返回键退出窗体 默认为true
     */
	protected void showForm(LFView form, boolean backKeyClose)
	{
		if(form == null)
			return;
		
		try
		{
			childFormLevel = -1;
			// Set on the new form before the manager shows it, so the flag is already in place
			// when the form is added.
			form.setBackKeyClose(backKeyClose);
			FrameworkManager.getInstance().showForm(context, form, _formlevel + 1);
		}
		catch(Exception ex){}
		finally
		{
		}
	} 
	
	/**
     * 子窗口
     * 父子散口 需把子窗体的childView设置为true 父窗体关闭时 子窗体也同时关闭
     * @return 返回子窗体的级别
     */
	protected int showChildForm(LFView form)
	{
		if(form == null)
			return -1;
		
		try
		{
			// Stored before the manager call so that closeChildForm targets this level;
			// setChildView(true) makes the child's -10 message consult this form.
			childFormLevel = _formlevel + 1;
			form.setChildView(true);
			FrameworkManager.getInstance().showForm(context, form, _formlevel + 1);
			return childFormLevel;
		}
		catch(Exception ex) {}
		finally {}
		
		// Reached for a null form or when the manager call throws.
		return -1;
	}
	
	
	/**
     * 显示窗窗体
     * 自定义窗体级别
     * @param formlevel 窗体级别
     * @param backKeyClose 按返回键退出窗体
     */
	protected void showForm(LFView form, int formlevel, boolean backKeyClose)
	{
		if(form == null)
			return;
		if(formlevel < 0)
			return;
		
		// This overload has no try block, so exceptions from the manager reach the caller.
		childFormLevel = -1;
		form.setBackKeyClose(backKeyClose);
		FrameworkManager.getInstance().showForm(context, form, formlevel);
	}
    
    /**
     * 关闭子窗体
     */
    protected void closeChildForm()
    {
    	// childFormLevel is not reset after closing, so calling this again asks the manager to
    	// close the same level again.
    	if(-1 != childFormLevel)
    		FrameworkManager.getInstance().closeForm(childFormLevel, true);
    }
    
    /**
     * 关闭子窗体
     * true 子窗体关闭有动画效果, false 没有动画效果 可根据自定义动画效果关闭窗体
     */
    protected void closeChildForm(boolean animate)
    {
    	if(-1 != childFormLevel)
    		FrameworkManager.getInstance().closeForm(childFormLevel, animate);
    }
    
    /**
     * 最后关闭
     */
    protected void onCloseFinish()
    {
    	// Reports the close to the IListener given to setListener, passing the event name and this
    	// form's level; does nothing when no listener is set.
    	if(listener != null)
    		listener.onListener("FormClose", _formlevel);
    }
    
    /**
     * 关闭窗口
     */
    protected void closeForm()
    {
    	FrameworkManager.getInstance().closeForm(_formlevel, true);
    }
    
    /**
     * 关闭窗口
     * true 本窗口关闭有动画效果, false 没有动画效果 可根据自定义动画效果关闭窗体
     */
    protected void closeForm(boolean animate)
    {
    	FrameworkManager.getInstance().closeForm(_formlevel, animate);
    }
    
    /**
     * 关闭所有窗口
     */
    protected void closeAllForm()
    {
    	FrameworkManager.getInstance().closeAllForm();
    }
    
    /**
     * 设置窗体隐藏或者显示
     */
    protected void setFormVisible(boolean visible)
    {
    	FrameworkManager.getInstance().setFormVisibleType(_formlevel, visible);
    }
	
	//=============广播LSMsgCall消息==============================
	
    /**
     * 加入一个广播事件到广播链队列
     */
    protected void addILSMsgListener(ILSMsgListener ls)
    {
	    FrameworkManager.getInstance().addILSMsgListener(ls);
	}
	
    /**
     * 从广播链队列删除指定监听控制器
     */
    protected void removeILSMsgListener(ILSMsgListener ls)
    {
    	FrameworkManager.getInstance().removeILSMsgListener(ls);
    }
    
    /**
     * 调用广播消息
     * @param msgtype:消息指令,不限
     * @param params:参数 此参数可不定数量及类型.在用的时候要注意下参数的正确性.
     */
	protected void LSMsgCall(int msgtype, Object ...params)
    {
		FrameworkManager.getInstance().LSMsgCall(msgtype, params);

	}
	
    //============LFMsgCall消息自顶向下调用==============================
	/**
     * 监听本窗体监听消息
     * @param ls
     */
    public void addILFMsgListener(ILFMsgListener ls)
    {
		// Registers this view with the manager on every call, even when ls is already in the list.
		FrameworkManager.getInstance().addLFView(this);
		if(msgListeners != null)
		{
			int sz = msgListeners.size();
			// Duplicates are found by reference (==), not equals, so the same object is held at
			// most once; a null ls can be added and is skipped during dispatch.
			for(int i = 0; i < sz; i++)
			{
				ILFMsgListener listener = msgListeners.get(i);
				if(listener == ls)
					return;
			}
			
		    msgListeners.add(ls);
		}

	}
	
    /**
     * 从广播链队列删除指定监听控制器
     * @param ls
     */
    protected void removeILFMsgListener(ILFMsgListener ls)
    {
		// List.remove uses equals and removes only the first match.
		if(msgListeners != null)
		    msgListeners.remove(ls);
	}
    
    /**
     * 调用广播消息
     * @param msgtype:消息指令,不限
     * @param params:参数 此参数可不定数量及类型.在用的时候要注意下参数的正确性.
     * @return 如果msgtype为-10或者-11时  返回true为继续调用其他控制器 false为终止
     */
	public Object LFMsgCall(int msgtype, Object ...params)
    {
		try
		{
			if(msgListeners != null)
			{
				// sz is read once, so listeners added during dispatch are not called in this
				// round.
				int sz = msgListeners.size();
				for(int i = 0; i < sz; i++)
				{
					ILFMsgListener listener = msgListeners.get(i);
					if(listener != null)
					{
						// For -10 and -11 the loop stops at the first listener whose non-null
						// result does not parse as true. Boolean.valueOf(toString()) is true only
						// for the text "true" in any case, so Boolean.FALSE, the string "no" or
						// the integer 0 all end the loop and are returned. A null result lets the
						// next listener run.
						if(-10 == msgtype || -11 == msgtype)
						{
							Object listenerResult = listener.onLFMsg(msgtype, params);
							if(listenerResult != null)	
							{
								boolean bret = Boolean.valueOf(listenerResult.toString());
								if(!bret)
									return listenerResult;
							}
						}
						else
						{
							// For other message types, listener results are ignored and the method
							// returns null after all listeners have run.
							listener.onLFMsg(msgtype, params);
						}
					}
				}
			}
			
			// Example: a child view at level 3 that receives -10 asks the form at level 2 with
			// -11, passing itself as the only parameter; a veto from the parent is returned as
			// this call's result.
			if(childView && -10 == msgtype)
			{
				//如果是子窗体 询问父窗体 是否可任可关闭
				Form form = FrameworkManager.getInstance().getForm(_formlevel - 1);
				if(form != null && form.getLFView() != null)
				{
					Object listenerResult = form.getLFView().LFMsgCall(-11, this);
					if(listenerResult != null && !Boolean.valueOf(listenerResult.toString()))
					{
						return listenerResult;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		
		// null means no listener vetoed. An exception during dispatch also ends here with null, so
		// the caller reads it as permission to continue.
		return null;
	}
    
    //==============================================================================
    
	/**
     * 获取窗体框体
     */
    protected LinearLayout getBodyView()
    {
    	// These lookups all use _formlevel, so they depend on setFormLevel having been called;
    	// before that, the manager is asked for level -1.
    	return FrameworkManager.getInstance().getFormBodyView(_formlevel);
    }
	
    /**
     * 获取TitleButtonView的Content
     */
    protected LinearLayout getTitlebuttonContentView()
    {
    	return FrameworkManager.getInstance().getFormTitlebuttonContentView(_formlevel);
    }
    
    /**
     * 设置是否显示升级降级按钮
     * @param show
     */
    protected void setShowSwitchButton(boolean show)
    {
    	FrameworkManager.getInstance().setFormShowSwitchButton(_formlevel, show);
    }
    
    /**
     * 取得分辨率
     * @return 当前手持设备的分辨率
     */
    protected float getDensity()
    {
    	return FrameworkManager.getInstance().getDensity();
    }
    
    /**
     * 获取窗体宽度
     */
    protected int getWinWidth()
    {
    	return FrameworkManager.getInstance().getWinwidth();
    }
    
    /**
     * 获取窗体高度
     */
    protected int getWinHeight()
    {
    	return FrameworkManager.getInstance().getWinheight();
    }
    
    /**
     * 清空缓存
     */
    protected void cleanCache()
    {
    	FrameworkManager.getInstance().cleanCache(context);
    }
    
    /**
     * 判断手机是否存在sim卡
     * @return true 存在sim卡,false 不存在sim卡
     */
    protected boolean hasSimCard()
    {
    	return FrameworkManager.getInstance().hasSimCard(context);
    }
    
    /**
     * 打电话
     * @param phone 电话号码
     */
    protected void callPhone(String phone)
    {
    	FrameworkManager.getInstance().callPhone(context, phone);
    }
    
    /**
     * 发送信息
     * @param phone  电话号码
     * @param content 发送的内容
     */
    protected void sendMessage(String phone, String content, boolean background)
    {
    	FrameworkManager.getInstance().sendMessage(context, phone, content, background);
    }
    
    /**
     * 调用照相机
     */
    protected void callCamera()
    {
    	FrameworkManager.getInstance().callCamera(context);
    }
	
    /**
     * 保存账户的密码设置
     */
    public void setLockPassword(String account, int password)
    {
    	FrameworkManager.getInstance().setLockPassword(context, account, password);
    }
    
    /**
     * 保存自动登陆
     */
    public void setAutoLogin(String account, int isAutoLogin)
    {
    	FrameworkManager.getInstance().setAutoLogin(context, account, isAutoLogin);
    }
    
    /**
     * 自动登陆账户
     */
    public int getAutoLogin(String account)
    {
    	return FrameworkManager.getInstance().getAutoLogin(context, account);
    }
    
    /**
     * 获取账户的密码设置
     */
    public int getLockPassword(String account)
    {
    	return FrameworkManager.getInstance().getLockPassword(context, account);
    }
    
    /**
     * 通知
     */
    @Override
	public void setListener(IListener listener)
	{
		this.listener = listener;
	}
    
    /**
	 * 初始化窗体
	 */
	public abstract void init();
	
	/**
     * 根据传入的窗体参数添加到框架中
     */
	public abstract FormParameter getFormParameter();
	
	/**
     * 刷新窗口
     */
	@Override
	public abstract void refresh();
	
	/**
	 * Empty default for the IModule hook; the parameter is ignored unless a subclass overrides
	 * this.
	 */
	@Override
	public void setParameter(EntityBean parameter)
	{
		
	}
	
	/**
	 * Empty default; the method name and arguments are ignored unless a subclass overrides this.
	 */
	@Override
	public void invokeMethod(String methodname, Object ...params)
	{
		
	}
	
	public abstract View getView();
	
	/**
	 * 根据设置的时间刷新
	 */
	public abstract void refreshByTime();
	
	/**
	 * 移动窗体
	 */
	protected void moveForm(int dirtoctype, int type)
	{
		
	}
}
