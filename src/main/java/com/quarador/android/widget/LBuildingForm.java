/*
 * Builds a form with a title bar at the top and, below it, a white panel that centres an optional
 * image over a "功能开发中" label. The host calls getFormParameter for the size and init to build the
 * layout, and getView returns null until init has run. The title text can be set before or after
 * init: it is kept in a field and pushed to the title view whenever that view exists. The title
 * bar reports its back button to this form, which then closes itself.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;

public class LBuildingForm extends LFView implements LFormTitleView.ILFormTitleViewListener
{
	private LinearLayout _view = null; //布局容器

	private LFormTitleView _titleview = null; //顶部标题控件（包含标题和按钮）
	private String _titletext = null; //标题内容

    /*
    *
    *以下是系统复写的方法，制定窗体的参数信息
    * @return FormParameter
    */
    @Override
    public FormParameter getFormParameter()
    {
    	FormParameter formParameter = null;
    	try
    	{
    		formParameter = new FormParameter();
    		formParameter.setWidth(-1);//宽度
    		formParameter.setHeight(-1);//高度
    	}
    	catch (Exception e)
    	{
    		formParameter = null;
    	}
        return formParameter;
    }

    /*
    *
    * @see 设置顶部标题文本
    */
    public void setTitle(String text)
    {
    	try
    	{
    		// The text is kept even when the title view does not exist yet, so that init can apply
    		// it later.
    		this._titletext = text;

    		if (_titleview != null)
    		{
    			_titleview.setTitle(this._titletext);
			}
    	}
    	catch (Exception e){}
    }

	public LBuildingForm(Context context)
	{
		super(context);
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void init()
	{
		try
		{
			_view = new LinearLayout(getContext());
			if (_view != null)
			{
				_view.setOrientation(LinearLayout.VERTICAL);
				
			    //===============================================================
			    //标题
			    _titleview = new LFormTitleView(getContext());
			    if (_titleview != null)
			    {
					// The title bar height is Global's title height scaled by density; for
					// example, a title height of 45 at density 2 gives 90 px.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Global.getInstance().getTitleHeight() * getDensity()));
					_titleview.setLayoutParams(layoutParams);
				    // This form is the listener, so a back press reaches onLFormTitleViewBackClick
				    // and closes the form.
				    _titleview.setListener(this);
					_titleview.setTitle(_titletext);
					_titleview.setTitleGravity(Gravity.CENTER);
					
					_view.addView(_titleview);
			    }
			    
			    //===============================================================
			    //开发中图标
			    LinearLayout _devingView = new LinearLayout(getContext());
		        if(_devingView!=null){
		        	// A height of 0 with weight 1 makes the panel take all the height left under
		        	// the title bar.
		        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
					layoutParams.weight = 1;
		        	_devingView.setLayoutParams(layoutParams);
		        	_devingView.setBackgroundColor(Color.WHITE);
		        	_devingView.setOrientation(LinearLayout.VERTICAL);
		        	_devingView.setGravity(Gravity.CENTER);
		        	_view.addView(_devingView);
		        }
				ImageView img=null;
				// A resource id of 0 means no image. img then stays null, and the label's top
				// margin below depends on that.
				if (FrameworkManager.getInstance().getDevingResId()!=0)
				{
					img=new ImageView(getContext());
					img.setImageResource(FrameworkManager.getInstance().getDevingResId());
					_devingView.addView(img);
				}
				
				TextView tab_text = new TextView(getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The label gets a 10 dp gap above it only when an image sits over it, for example
				// 30 px at density 3; otherwise the gap is 0.
				layoutParams.setMargins(0, img!=null?(int)(10*getDensity()):0, 0, 0);
				tab_text.setLayoutParams(layoutParams);
				tab_text.setGravity(Gravity.CENTER);
				tab_text.setText("功能开发中");
				tab_text.setTextColor(Color.parseColor("#2296E7"));
				tab_text.setTextSize(UIManager.getInstance().FontSize16);
				_devingView.addView(tab_text);
				
			}
		}
		catch (Exception e){}
	}

	/*
	 * 
	 * 定时刷新
	 * @see com.quarador.android.LFView#refreshByTime()
	 */
	@Override
	public void refreshByTime()
	{
	
	}
	
	/*
	 * 刷新
	 * @see com.quarador.android.LFView#refresh()
	 */
	@Override
	public void refresh()
	{

	}

	@Override
	public void onLFormTitleViewBackClick(View v)
	{
		this.closeForm();
	}

	@Override
	public void onLFormTitleViewButtonClick(View v, String sTag)
	{
		
	}
}
