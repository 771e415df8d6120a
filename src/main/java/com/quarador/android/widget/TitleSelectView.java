/*
 * Shows a tappable title block (label plus arrow icon) next to an editable text field. Tapping the
 * block opens a popup list built from the EntityBean array, and picking a row puts that row's
 * "content" into the label and reports it through ITitleSelectListListener. Beans carry "content",
 * "index" and "isSelect" keys, and setCurrentIndex and clear keep "isSelect" and currentIndex in
 * step with the label. The popup and its list are built on the first tap, which also runs refresh,
 * so beans set after that need another refresh to show up as rows. When the text field loses
 * focus, the title, text and index go out through ITitleFocusChangeSelectListListener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

//根据类型，设置条目选择
public class TitleSelectView extends LinearLayout implements 
		View.OnClickListener,EditText.OnFocusChangeListener{
	private Context context = null;
	private TextView titlelselectlistview_title = null;
	private LinearLayout titlelselectlistview_title_layout = null;
	private LinearLayout lselectlistview_item_layout = null;
	private EditText titlelselectlistview_content = null;
	private PopupWindow popupWindow = null;
	private ScrollView scrollView = null;
	private EntityBean[] titleBeans = null;
	private ITitleSelectListListener iTitleSelectListListener = null;
	private ITitleFocusChangeSelectListListener iTitleFocusChangeSelectListListener = null;
	/**
	 * Last known text of the field. getCurrentContent and focus loss refresh it from the EditText,
	 * so in between it can lag behind typing.
	 */
	private String currentContent = null;//当前的标题的内容
	private String titleName = null;//当前标题的 title
	/**
	 * -1 means nothing chosen yet. setCurrentIndex and clear store an array position here, but a
	 * tapped popup row stores its bean's "index" value, so the two agree only when each bean's
	 * "index" equals its position.
	 */
	private int currentIndex = -1;//设置当前的上去的索引
	/**
	 * Caller-defined tag; this view only stores and returns it.
	 */
	private int mark = -1;
	/**
	 * -1 means unset; addItemView still uses at least 15 for row text.
	 */
	private float lselectTxtSize = -1;
	/**
	 * -1 means unset, and rows then fall back to black text. Opaque white is also -1 as an int, so
	 * passing Color.WHITE gives the same fallback.
	 */
	private int contentItemTitleColor = -1;
	/**
	 * Drawable resource id for row backgrounds; -1 makes addItemView draw its own line background
	 * instead.
	 */
	private int contentItemBg = -1;
	//获得tag的标记
	public int getMark() {
		return mark;
	}

	//设置tag标记
	public void setMark(int mark) {
		this.mark = mark;
	}

	private ImageView titlelselectlistview_icon = null;
	public void setiTitleFocusChangeSelectListListener(ITitleFocusChangeSelectListListener iTitleFocusChangeSelectListListener){
		this.iTitleFocusChangeSelectListListener = iTitleFocusChangeSelectListListener;
	}
	public TitleSelectView(Context context){
		super(context);
		this.context = context;
		initView();
	}
	public TitleSelectView(Context context,AttributeSet attr){
		super(context,attr);
		this.context = context;
		initView();
	}
	public String getTitleName(){
		return this.titleName;
	}
	public int getCurrentIndex(){
		return this.currentIndex;
	}
	public TitleSelectView(Context context,AttributeSet attr,int defStyle){
		super(context,attr,defStyle);
		this.context = context;
		initView();
	}
	/**
	 * A disabled title block delivers no clicks, so this also decides whether a tap can open the
	 * popup.
	 */
	public void setEnable(boolean enable){
		if(titlelselectlistview_title_layout != null){
			titlelselectlistview_title_layout.setEnabled(enable);
		}
		if(titlelselectlistview_content != null){
			titlelselectlistview_content.setEnabled(enable);
		}
	}
	//设置上当前的title
	public void setCurrentIndex(int currentIndex){
		// Positions out of range, or a missing bean array, are ignored without notice. The
		// previous bean's "isSelect" flag is cleared before the new one is set, so moving the
		// selection doesn't leave the old bean flagged.
		if(titleBeans != null && titleBeans.length > currentIndex && currentIndex >= 0){
			if(titlelselectlistview_title != null){
				if(this.currentIndex >= 0 && titleBeans.length > this.currentIndex){
					EntityBean bean = titleBeans[this.currentIndex];
					bean.set("isSelect", false);
				}
				EntityBean item = titleBeans[currentIndex];
				if(item != null){
					item.set("isSelect", true);
					String title = item.getString("content",null);
					// currentIndex, titleName and the label change only when the bean has
					// non-empty content; the new bean's flag is set either way.
					if(title != null && !"".equals(title)){
						if(titlelselectlistview_content != null){
							titlelselectlistview_content.setEnabled(true);
						}
						this.currentIndex = currentIndex;
						this.titleName = title;
						titlelselectlistview_title.setText(title);
					}
				}
			}
		}
	}
	//设置当前的内容
	public void setCurrentContent(String currentContent){
		if(titlelselectlistview_content != null){
			titlelselectlistview_content.setText(currentContent);
		}
		this.currentContent = currentContent;
	}
	//得到当前的内容
	public String getCurrentContent(){
		if(titlelselectlistview_content != null){
			// Reads the live field text, so the result includes typing done since the last
			// setCurrentContent.
			this.currentContent = titlelselectlistview_content.getText().toString();
		}
		return this.currentContent;
	}
	public void setiTitleSelectListListener(ITitleSelectListListener iTitleSelectListListener){
		this.iTitleSelectListListener = iTitleSelectListListener;
	}
	
	//设置上选择条目参数
	public void setTitleBeans(EntityBean[] titleBeans){
		this.titleBeans = titleBeans;
	}
	public void setTitleWidth(int titleWidth){
		if(titleWidth > 0){
			// The width comes in dp, is converted to pixels, and replaces the 90dp default set in
			// initView. Zero or a negative value leaves the layout unchanged.
			titleWidth = Util.dip2px(context, titleWidth);
			LinearLayout.LayoutParams parama = new LinearLayout.LayoutParams(titleWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			parama.setMargins(1, 1, 0, 1);
			titlelselectlistview_title_layout.setLayoutParams(parama);
		}
	}
	public void setTitleBackgroundColor(int color){
		if(titlelselectlistview_title_layout != null){
			titlelselectlistview_title_layout.setBackgroundColor(color);
		}
	}
	public void setTitleTxtSize(float size){
		if(titlelselectlistview_title != null){
			titlelselectlistview_title.setTextSize(size);
		}
	}
	public void setTitleTxtColor(int color){
		if(titlelselectlistview_title != null){
			titlelselectlistview_title.setTextColor(color);
		}
	}
	public void setTitleViewGravity(int gravity){
		if(titlelselectlistview_title != null){
			titlelselectlistview_title.setGravity(gravity);
		}
	}
	public void setContentTxtSize(float size){
		if(titlelselectlistview_content != null){
			titlelselectlistview_content.setTextSize(size);
		}
	}
	public void setContentBg(int color){
		if(titlelselectlistview_content != null){
			titlelselectlistview_content.setBackgroundColor(color);
		}
	}
	public void setIcon(int rid){
		if(titlelselectlistview_icon != null){
			titlelselectlistview_icon.setBackgroundResource(rid);
		}
	}

	public void setContentItemTitleColor(int contentItemTitleColor) {
		this.contentItemTitleColor = contentItemTitleColor;
	}

	public void setContentItemBg(int contentItemBg) {
		this.contentItemBg = contentItemBg;
	}

	public void setLselectTxtSize(float lselectTxtSize) {
		this.lselectTxtSize = lselectTxtSize;
	}

	//初始化视图
	private void initView(){
		// Builds one horizontal row at least 50dp tall. It holds a 90dp-wide title block (a
		// centered label with weight 1, then a 15dp arrow icon with 5dp margins) and, after it,
		// the text field, which takes the remaining width through weight 1.
		LinearLayout select_layout = new LinearLayout(context);

		select_layout.setOrientation(HORIZONTAL);
		select_layout.setGravity(Gravity.CENTER_VERTICAL);
		select_layout.setMinimumHeight(Util.dip2px(context,50));

		addView(select_layout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		titlelselectlistview_title_layout = new LinearLayout(context);
		titlelselectlistview_title_layout.setBackgroundResource(R.drawable.ltextview_background);
		titlelselectlistview_title_layout.setGravity(Gravity.CENTER);
		titlelselectlistview_title_layout.setOrientation(HORIZONTAL);

		LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(Util.dip2px(context,90), LinearLayout.LayoutParams.MATCH_PARENT);
		//图标 标题 整体的布局
		select_layout.addView(titlelselectlistview_title_layout,param);

		titlelselectlistview_title = new TextView(context);
		titlelselectlistview_title.setGravity(Gravity.CENTER);
		titlelselectlistview_title.setMinWidth(Util.dip2px(context,90));
		titlelselectlistview_title.setTextColor(Color.parseColor("#353535"));
		titlelselectlistview_title.setTextSize(UIManager.getInstance().FontSize15);
		titlelselectlistview_title.setText("投保人身份证号");

		LinearLayout.LayoutParams paramar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		paramar.weight = 1;
		titlelselectlistview_title_layout.addView(titlelselectlistview_title,paramar);

		titlelselectlistview_icon = new ImageView(context);
		titlelselectlistview_icon.setBackgroundResource(R.drawable.public_down_white);
		LinearLayout.LayoutParams iconparam = new LinearLayout.LayoutParams(Util.dip2px(context,15),Util.dip2px(context,15));
		int iconmargin = Util.dip2px(context,5);
		iconparam.setMargins(iconmargin,iconmargin,iconmargin,iconmargin);
		titlelselectlistview_title_layout.addView(titlelselectlistview_icon,iconparam);

		titlelselectlistview_content = new EditText(context);
		LinearLayout.LayoutParams paramArg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		paramArg.weight = 1;
		titlelselectlistview_content.setBackgroundColor(Color.WHITE);
		titlelselectlistview_content.setGravity(Gravity.CENTER_VERTICAL);
		// The 100dp left padding starts typed text well inside the field's left edge.
		titlelselectlistview_content.setPadding(Util.dip2px(context, 100), 0, 0, 0);
		//字体大小 和颜色 可以由外式接口给入
		titlelselectlistview_content.setTextSize(UIManager.getInstance().FontSize17);
		titlelselectlistview_content.setTextColor(Color.BLACK);
		select_layout.addView(titlelselectlistview_content,paramArg);
		
		// Listeners are attached last, once both target views exist.
		regEvent(true);
	}
	/**
	 * true makes this view the click listener of the title block and the focus listener of the
	 * field; false detaches both.
	 */
	private void regEvent(boolean register){
		if(register){
			if(titlelselectlistview_title_layout != null){
				titlelselectlistview_title_layout.setOnClickListener(this);
			}
			if(titlelselectlistview_content != null){
				titlelselectlistview_content.setOnFocusChangeListener(this);
			}
		}else{
			if(titlelselectlistview_title_layout != null){
				titlelselectlistview_title_layout.setOnClickListener(null);
			}
			if(titlelselectlistview_content != null){
				titlelselectlistview_content.setOnFocusChangeListener(null);
			}
		}
	}
	
	//刷新
	public void refresh(){
		// clear() runs first so the label and enabled state follow the beans. Items are attached
		// only once showPopUp has created the list layout (the first open refreshes).
		clear();
		if(lselectlistview_item_layout != null){
			lselectlistview_item_layout.removeAllViews();
		}
		if(titleBeans != null){
			for (int i = 0; i < titleBeans.length; i++) {
				// Null beans are skipped. Each row's tag and its click result use the bean's
				// "index" value, not i, and a missing content shows as an empty row.
				EntityBean bean = titleBeans[i];
				if(bean == null){
					continue;
				}
				String content = bean.getString("content","");
				int index = bean.getInt("index");
				addItemView(content,index);
			}
		}
	}
	private void clear(){
		if(titlelselectlistview_content != null){
			// The field starts disabled and is enabled again only when a label is chosen below, so
			// a null or empty bean array leaves it disabled.
			titlelselectlistview_content.setEnabled(false);
		}
		if(titlelselectlistview_title != null){
			if(titleBeans != null){
				boolean isFind = false;
				// Takes the first bean flagged "isSelect" that has non-empty content. For example,
				// beans [A, B(isSelect), C(isSelect)] give currentIndex 1 and the label B.
				for (int i = 0; i < titleBeans.length; i++) {
					EntityBean bean = titleBeans[i];
					if(bean == null){
						continue;
					}
					boolean isSelect = bean.getBoolean("isSelect");
					String content = bean.getString("content",null);
					if(isSelect && content != null && !"".equals(content)){
						isFind = true;
						if(titlelselectlistview_content != null){
							titlelselectlistview_content.setEnabled(true);
						}
						this.currentIndex = i;
						titlelselectlistview_title.setText(content);
						break;
					}
				}
				// With no flagged bean, the first array entry becomes current, but its "isSelect"
				// flag and titleName are not set here.
				if(!isFind && titleBeans.length > 0){
					EntityBean bean = titleBeans[0];
					if(titlelselectlistview_content != null){
						titlelselectlistview_content.setEnabled(true);
					}
					this.currentIndex = 0;
					titlelselectlistview_title.setText(bean.getString("content"));
				}
			}
		}
	}
	
	private void addItemView(final String content,final int index){
		LTextViewBg item = new LTextViewBg(context);
		item.setText(content);
		// Row text is at least size 15: a set size of 18 is used as is, while 12 or the unset -1
		// both give 15.
		item.setTextSize(lselectTxtSize > 15 ? lselectTxtSize : 15);
		if(contentItemTitleColor != -1){
			item.setTextColor(contentItemTitleColor);
		}else{
			item.setTextColor(Color.parseColor("#000000"));
		}
		item.setTag(index);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// titleName and currentIndex are updated before the listener runs, so its getters
				// already return the new values. The beans' "isSelect" flags are left untouched.
				titleName = content;
				currentIndex = index;
				if(iTitleSelectListListener != null){
					iTitleSelectListListener.setOnTitleSelectList(TitleSelectView.this, titleName, currentIndex);
				}
				if(titlelselectlistview_title != null){
					titlelselectlistview_title.setText(content);
				}
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
		if(contentItemBg != -1){
			item.setBackgroundResource(contentItemBg);
		}else{
			// Without a custom resource, the row gets LTextViewBg's own border drawing with these
			// colors, in the argument order LTextViewBg defines.
			int leftColor = Color.parseColor("#c9c4c4");
			int topColor = Color.parseColor("#e27907");
			int roundColor = Color.parseColor("#e27907");//颜色
			int bottomColor = Color.parseColor("#e27907");
			item.setBackgroundColor(leftColor, topColor, roundColor, roundColor, roundColor, 0.0f, 0, bottomColor);//栏间的线
		}
		item.setMinHeight(Util.dip2px(context, 35));
		if(lselectlistview_item_layout != null){
			lselectlistview_item_layout.addView(item,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}



	//点击弹出框显示
	@Override
	public void onClick(View v) {
		// Only the title block toggles the popup: a popup that is showing is dismissed, and
		// otherwise it is built if needed and shown.
		if( v == titlelselectlistview_title_layout){
			if(popupWindow == null){
				showPopUp(titlelselectlistview_title_layout);
			}else{
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					showPopUp(titlelselectlistview_title_layout);
				}
			}
		}
	}
	
	
	private void showPopUp(View parent){
		// On the first call, builds a scroll view holding a vertical list layout. It wraps that in
		// a focusable popup, as wide as the screen and as tall as its content, that also takes
		// touches outside it.
		if(popupWindow == null){
			scrollView = new ScrollView(context);
			lselectlistview_item_layout = new LinearLayout(context);
			lselectlistview_item_layout.setOrientation(LinearLayout.VERTICAL);
			//弹出框的背景色
			lselectlistview_item_layout.setBackgroundColor(Color.parseColor("#E8E3E3"));
			LinearLayout.LayoutParams paramArg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			lselectlistview_item_layout.setLayoutParams(paramArg);
			scrollView.addView(lselectlistview_item_layout);
			//弹出窗体要用的可以修改样式
			popupWindow = new PopupWindow(scrollView, Util.getScreenWidth(context), LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);//是否有焦点
			popupWindow.setOutsideTouchable(true);//是否在外面可以触摸
		    BitmapDrawable dw = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(dw);
			// rows are added only into an existing list layout
			refresh();
		}
		// Places the popup's top-left corner at the title block's left edge, just below the block.
		// A block at screen (0, 300) with height 150 opens the popup at (0, 450).
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		popupWindow.showAtLocation(parent,Gravity.NO_GRAVITY, location[0], location[1]+parent.getHeight());
	}
	
	/**
	 * Drops the view and data references and resets the selection to -1; the focus listener and
	 * mark keep their values. After this, the null-guarded setters do nothing.
	 */
	public void onDestory(){
		titlelselectlistview_title = null;
		titlelselectlistview_title_layout = null;
		lselectlistview_item_layout = null;
		titlelselectlistview_content = null;
		popupWindow = null;
		scrollView = null;
		titleBeans = null;
		iTitleSelectListListener = null;
		currentContent = null;
		currentIndex = -1;
		titleName = null;
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus loss is reported, so the hasFocus passed on is always false. The field text
		// is copied into currentContent before the listener runs.
		if(hasFocus){
			return;
		}
		if(v == titlelselectlistview_content && iTitleFocusChangeSelectListListener != null){
			if(titlelselectlistview_content != null){
				this.currentContent = titlelselectlistview_content.getText().toString();
			}
			iTitleFocusChangeSelectListListener.setOnTitleFocusChange(this, titleName, currentContent, currentIndex, hasFocus);
		}
	}

	//设置上TitleSelectView View 当前的 标题栏
	public void setIndexAndContent(int index, String content) {
		// Only the label and the field text change; currentIndex, titleName and the "isSelect"
		// flags keep their old values. A bean with empty content leaves both views as they were.
		if(index < 0){
			return;
		}
		if(titleBeans != null && titleBeans.length > index){
			if(titlelselectlistview_title != null){
				EntityBean itemBean =  titleBeans[index];
				String title = itemBean.getString("content",null);
				if(title != null && !"".equals(title)){
					titlelselectlistview_title.setText(title);
					if(titlelselectlistview_content != null){
						titlelselectlistview_content.setText(content);
					}
				}
			}
		}
	}
}
