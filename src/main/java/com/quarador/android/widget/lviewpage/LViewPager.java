/*
 * Builds a tab-style pager: each SwitchBtnParam added before createView supplies one page (a
 * FragmentView) and one switch button. createView lays out the pager and either a header above it
 * (buttons plus a sliding indicator line) or a footer below it (buttons only), depending on
 * showHeart. The buttons themselves are created on the first draw, once the view width is known,
 * and each takes an equal share of it. Page changes reported by the pager update the button
 * states, move the indicator and are forwarded to the optional listener. Setters that style the
 * header or footer only take effect if called before createView.
 */
package com.quarador.android.widget.lviewpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

public class LViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {
	
	private LinearLayout mainLayout=null;
	private LinearLayout heartLayout=null;
	private LinearLayout btnLayout=null;
	private TextView text_line=null;
	
	private JazzyViewPager jazzyViewPager=null;
	private LinearLayout footerLayout=null;
	private Context context=null;
	
	
	/**
	 * True places the buttons in a header with a moving indicator line; false places them in a
	 * footer with no indicator.
	 */
	private boolean showHeart=true;
	private List<SwitchBtnParam> switchBtnList=null;
	/**
	 * Pixel width of one button, the view width divided by the page count; it stays 0 until the
	 * first successful draw, which is what triggers building the buttons.
	 */
	private int width=0;
	private FragmentView[] fragmentLFViews=null;
	/**
	 * currentPage is the page whose button is shown selected; nextPage holds the newly selected
	 * page only while onPageSelected runs.
	 */
	private int currentPage=0;
	private int nextPage=-1;
	private List<ItemChildView> itemChildViews=null;
	/**
	 * Indicator height in dp, converted with the framework density in onDraw; a value of zero or
	 * less falls back to 3 dp.
	 */
	private int moveLineHeght=3;
	private int moveLineColor=Color.parseColor("#0000FF");
	private int bgColor=Color.parseColor("#77000000");
	private OnCurrentViewPagerSelectedListener currentViewPagerSelectedListener=null;
	/**
	 * One flag per page, set once that page's onCreate and onStart have run, so they run at most
	 * once however often the pager recreates its views.
	 */
	private boolean[] isCreate=null;
	private int level=-1;
	private boolean isShowTitleLayout=true;
	
	
	
	
	public LViewPager(Context context) {
		super(context);
		// LinearLayout skips onDraw by default; enabling drawing is required because onDraw is
		// where the buttons get built.
		this.setWillNotDraw(false);
		this.context=context;
		if(switchBtnList==null){
			switchBtnList=new ArrayList<SwitchBtnParam>();
		}else{
			switchBtnList.clear();
		}
		init();
	}
	
	public LViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
		this.context=context;
		if(switchBtnList==null){
			switchBtnList=new ArrayList<SwitchBtnParam>();
		}else{
			switchBtnList.clear();
		}
		init();
	}
	public LViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setWillNotDraw(false);
		this.context=context;
		if(switchBtnList==null){
			switchBtnList=new ArrayList<SwitchBtnParam>();
		}else{
			switchBtnList.clear();
		}
		init();
	}
	
	public List<SwitchBtnParam> getSwitchBtnList() {
		return switchBtnList;
	}


	public JazzyViewPager getJazzyViewPager() {
		return jazzyViewPager;
	}

	/**
	 * Read only in initView, so it must be set before createView; false sets the header to GONE
	 * but still builds it.
	 */
	public void setShowTitleLayout(boolean isShowTitleLayout) {
		this.isShowTitleLayout = isShowTitleLayout;
	}//设置不显示顶部的导航布局
	
	public void setLevel(int level){
		this.level=level;
	}


	public void setCurrentViewPagerSelectedListener(
			OnCurrentViewPagerSelectedListener currentViewPagerSelectedListener) {
		this.currentViewPagerSelectedListener = currentViewPagerSelectedListener;
	}


	public int getBgColor() {
		return bgColor;
	}


	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}


	public int getMoveLineColor() {
		return moveLineColor;
	}


	public void setMoveLineColor(int moveLineColor) {
		this.moveLineColor = moveLineColor;
	}


	public int getMoveLineHeght() {
		return moveLineHeght;
	}


	public void setMoveLineHeght(int moveLineHeght) {
		this.moveLineHeght = moveLineHeght;
	}


	public void setShowHeart(boolean showHeart) {
		this.showHeart = showHeart;
	}


	/**
	 * Pages must be added before createView, which copies each entry's FragmentView into the page
	 * array and sizes the created-flags from this list.
	 */
	public void addSwitchBtn(SwitchBtnParam item){
		if(switchBtnList!=null){
			switchBtnList.add(item);
		}
	}
	
	/**
	 * Resets the button state list and adds the vertical container that createView fills; each
	 * call adds another container.
	 */
	public void init(){
		if(itemChildViews==null){
			itemChildViews=new ArrayList<ItemChildView>();
		}else{
			itemChildViews.clear();
		}
		mainLayout=new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(mainLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Clears the page array and rebuilds the layout from the current settings and button list.
	 */
	public void createView(){
		fragmentLFViews=null;
		initView();
	}
	
	private void initView(){
		if(context==null){
			return;
		}
		if(showHeart){
			heartLayout=new LinearLayout(context);
			heartLayout.setBackgroundColor(bgColor);
			heartLayout.setOrientation(LinearLayout.VERTICAL);
			if(mainLayout!=null){
				mainLayout.addView(heartLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			btnLayout=new LinearLayout(context);
			if(heartLayout!=null){
				heartLayout.addView(btnLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}	
			if(!isShowTitleLayout){
				heartLayout.setVisibility(View.GONE);
			}else{
				heartLayout.setVisibility(View.VISIBLE);
			}
			RelativeLayout relativeLayout=new RelativeLayout(context);
			if(heartLayout!=null){
				LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Keeps a 3 dp gap between the button row and the indicator area.
				lineParams.setMargins(0, (int)(3*FrameworkManager.getInstance().getDensity()), 0, 0);
				heartLayout.addView(relativeLayout, lineParams);
			}
			
			text_line=new TextView(context);
			// The fixed id lets the thin divider below be positioned under the indicator through
			// the BELOW rule.
			text_line.setId(123456789);
			text_line.setBackgroundColor(moveLineColor);
			relativeLayout.addView(text_line);
			
			TextView btnLineView=new TextView(context);
			btnLineView.setBackgroundColor(moveLineColor);
			// The divider spans the full width at 1 dp, while the indicator above it is one button
			// wide.
			RelativeLayout.LayoutParams reLineParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(1*FrameworkManager.getInstance().getDensity()));
			reLineParams.addRule(RelativeLayout.BELOW, 123456789);
			relativeLayout.addView(btnLineView, reLineParams);
		}
		
		
		jazzyViewPager=new JazzyViewPager(context);
		MainAdapter mainAdapter=new MainAdapter();
		jazzyViewPager.setAdapter(mainAdapter);
		// Pixel gap between neighbouring pages while swiping.
		jazzyViewPager.setPageMargin(30);
		jazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		jazzyViewPager.setOnPageChangeListener(this);
		if(mainLayout!=null){
			LinearLayout.LayoutParams vpParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the pager take all height left over after the header or footer.
			vpParams.weight=1;
			mainLayout.addView(jazzyViewPager,vpParams);
		}
		
		if(!showHeart){
			footerLayout=new LinearLayout(context);
			footerLayout.setBackgroundColor(bgColor);
			footerLayout.setOrientation(LinearLayout.HORIZONTAL);
			if(mainLayout!=null){
				mainLayout.addView(footerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			btnLayout=new LinearLayout(context);
			if(footerLayout!=null){
				footerLayout.addView(btnLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}	
		}
		
		// With no buttons added, the page array and created-flags stay null and the adapter
		// reports zero pages.
		if(switchBtnList!=null&&switchBtnList.size()>0){
			fragmentLFViews=new FragmentView[switchBtnList.size()];
			isCreate=new boolean[switchBtnList.size()];
			for(int i=0;i<fragmentLFViews.length;i++){
				fragmentLFViews[i]=switchBtnList.get(i).getFragmentView();
				isCreate[i]=false;
			}
		}
	}
	
	
	/**
	 * Builds the clickable view for one button and records its image and title views in
	 * itemChildViews, so setUI can later restyle button number index. Button 0 starts in its
	 * selected look, matching the pager's initial page.
	 */
	private void addSwitchBtn(SwitchBtnParam switchBtnParam,int index){
		if(switchBtnParam==null){
			return;
		}
		ItemChildView itemChildView=new ItemChildView();
		int imgToTitle=switchBtnParam.getImgToTitle();
		TextView imageView=null;
		TextView titleView=null;
		LinearLayout layout=new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		// LEFT or RIGHT puts image and title side by side, TOP or BOTTOM stacks them; any other
		// gravity leaves the default orientation.
		switch(imgToTitle){
		 case Gravity.LEFT:
		 case Gravity.RIGHT:
			 layout.setOrientation(LinearLayout.HORIZONTAL);
			 break;
		 case Gravity.TOP:
		 case Gravity.BOTTOM:
			 layout.setOrientation(LinearLayout.VERTICAL);
			 break;
		 default:
			 break;
		}
		// An image is shown only when both normal and selected resources are positive, because
		// setUI swaps between the two.
		if(switchBtnParam.getNormalImg()>0&&switchBtnParam.getSelectedImg()>0){
			imageView=new TextView(context);
			if(index==0){
				imageView.setBackgroundResource(switchBtnParam.getSelectedImg());
			}else{
				imageView.setBackgroundResource(switchBtnParam.getNormalImg());
			}
			itemChildView.setImageView(imageView);
		}
		
		if(switchBtnParam.getTitle()!=null&&!"".equals(switchBtnParam.getTitle())){
			titleView=new TextView(context);
			// Padding values are in dp; each is multiplied by density, for example 4 at density
			// 2.0 gives 8 px, and values of zero or less become 0.
			titleView.setPadding(switchBtnParam.getTitlePaddingLeft()>0?(int)(switchBtnParam.getTitlePaddingLeft()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getTitlePaddingTop()>0?(int)(switchBtnParam.getTitlePaddingTop()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getTitlePaddingRight()>0?(int)(switchBtnParam.getTitlePaddingRight()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getTitlePaddingBottom()>0?(int)(switchBtnParam.getTitlePaddingBottom()*FrameworkManager.getInstance().getDensity()):0);
			titleView.setText(switchBtnParam.getTitle());
			titleView.setTextSize(switchBtnParam.getTitleSize());
			if(index==0){
				titleView.setTextColor(switchBtnParam.getSelectedTitleColor());
			}else{
				titleView.setTextColor(switchBtnParam.getNormalTitleColor());
			}
			itemChildView.setTextView(titleView);
		}
		// LEFT and TOP add the image before the title, RIGHT and BOTTOM add it after; any other
		// gravity adds neither, though the button is still recorded and clickable.
		switch(imgToTitle){
		case Gravity.LEFT:
		case Gravity.TOP:	
			if(imageView!=null){
				// Image size in dp scaled by density; a non-positive width or height falls back to
				// WRAP_CONTENT.
				LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(switchBtnParam.getImgWidth()>0?(int)(switchBtnParam.getImgWidth()*FrameworkManager.getInstance().getDensity()):LinearLayout.LayoutParams.WRAP_CONTENT, switchBtnParam.getImgHeight()>0?(int)(switchBtnParam.getImgHeight()*FrameworkManager.getInstance().getDensity()):LinearLayout.LayoutParams.WRAP_CONTENT);
				imageParams.setMargins(switchBtnParam.getImgMarginLeft()>0?(int)(switchBtnParam.getImgMarginLeft()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getImgMarginTop()>0?(int)(switchBtnParam.getImgMarginTop()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getImgMarginRight()>0?(int)(switchBtnParam.getImgMarginRight()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getImgMarginBottom()>0?(int)(switchBtnParam.getImgMarginBottom()*FrameworkManager.getInstance().getDensity()):0);
				layout.addView(imageView, imageParams);
			}
			
			if(titleView!=null){
				layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			break;
		case Gravity.RIGHT:
		case Gravity.BOTTOM:
			if(titleView!=null){
				layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			if(imageView!=null){
				LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(switchBtnParam.getImgWidth()>0?(int)(switchBtnParam.getImgWidth()*FrameworkManager.getInstance().getDensity()):LinearLayout.LayoutParams.WRAP_CONTENT, switchBtnParam.getImgHeight()>0?(int)(switchBtnParam.getImgHeight()*FrameworkManager.getInstance().getDensity()):LinearLayout.LayoutParams.WRAP_CONTENT);
				imageParams.setMargins(switchBtnParam.getImgMarginLeft()>0?(int)(switchBtnParam.getImgMarginLeft()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getImgMarginTop()>0?(int)(switchBtnParam.getImgMarginTop()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getImgMarginRight()>0?(int)(switchBtnParam.getImgMarginRight()*FrameworkManager.getInstance().getDensity()):0, switchBtnParam.getImgMarginBottom()>0?(int)(switchBtnParam.getImgMarginBottom()*FrameworkManager.getInstance().getDensity()):0);
				layout.addView(imageView, imageParams);
			}
			break;
		default:
			break;
		}
		
		if(itemChildViews!=null){
			itemChildViews.add(itemChildView);
		}
		// The tag carries the page index so the click handler can switch the pager to that page.
		layout.setTag(index);
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag()!=null){
					jazzyViewPager.setCurrentItem((Integer)v.getTag());
				}
			}
		});
		if(btnLayout!=null){
			// Every button gets the same computed width, so with 3 pages on a 720 px view each
			// button is 240 px wide.
			btnLayout.addView(layout, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
	}
	
	/**
	 * Supplies one page per button, taking each view from its FragmentView.
	 */
	private class MainAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			if(switchBtnList!=null){
				return switchBtnList.size();
			}
			return 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=null;
			if(isCreate!=null){
				
				// pages are created and started only the first time they are shown
				if(!isCreate[position]){
					fragmentLFViews[position].onCreate();
					fragmentLFViews[position].onStart();
					isCreate[position]=true;
				
				}
				view=fragmentLFViews[position].onCreateView(context);
			
				container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
				// The view is recorded under its position so destroyItem can fetch it back by the
				// same position.
				jazzyViewPager.setObjectForPosition(view, position);
			}
			 
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing a page from the pager only tears down its view; onStop and OnDestroy are
			// left for the widget's OnDestroy.
			container.removeView(jazzyViewPager.findViewFromObject(position));
			if(fragmentLFViews!=null&&fragmentLFViews[position]!=null){
				fragmentLFViews[position].onDestroyView();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page may be wrapped in an OutlineContainer, in which case the adapter's object is
			// the container's first child rather than the container itself.
			if(view instanceof OutlineContainer){
				return ((OutlineContainer) view).getChildAt(0)==object;
			}else{
				return view==object;
			}
		}
	}
	
	/**
	 * Reads currentPage before the caller updates it, so the previously selected button is reset
	 * before the new one is highlighted.
	 */
	public void setSelectedItem(Integer position){
		if(position==null){
			return;
		}
		setUI(currentPage, false);
		setUI(position, true);
	}
	
	/**
	 * Applies the selected or normal image and title colour for one button; indexes at or beyond
	 * the button or page lists are ignored, and so are calls made before the buttons exist.
	 */
	public void setUI(int index,boolean isSelected){
		if(itemChildViews==null){
			return;
		}
		if(switchBtnList==null){
			return;
		}
		if(switchBtnList.size()>index&&switchBtnList.get(index)!=null){
			if(itemChildViews.size()>index){
				ItemChildView itemChildView=itemChildViews.get(index);
				if(itemChildView!=null){
					if(itemChildView.getImageView()!=null){
						if(isSelected){
							itemChildView.getImageView().setBackgroundResource(switchBtnList.get(index).getSelectedImg());
						}else{
							itemChildView.getImageView().setBackgroundResource(switchBtnList.get(index).getNormalImg());
						}
					}
					if(itemChildView.getTextView()!=null){
						if(isSelected){
							itemChildView.getTextView().setTextColor(switchBtnList.get(index).getSelectedTitleColor());
						}else{
						    itemChildView.getTextView().setTextColor(switchBtnList.get(index).getNormalTitleColor());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the pager to the first page, which also fires onPageSelected if the page changes.
	 */
	public void refresh(){
		if(jazzyViewPager!=null){
			jazzyViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Passes the position to the pager without a range check, unlike setViewPagerCurrentItem.
	 */
	protected void setViewPageCurrentItem(Integer position) {
		if(position==null){
			return;
		}
		if(jazzyViewPager!=null){
			jazzyViewPager.setCurrentItem(position);
		}
	}

	/**
	 * Ends every page's lifecycle in the order onDestroyView, onStop, OnDestroy, then drops all
	 * references; after this the widget has no pages and addSwitchBtn adds nothing.
	 */
	public void OnDestroy() {
		if(fragmentLFViews!=null){
			for(int i=0;i<fragmentLFViews.length;i++){
				if(fragmentLFViews[i]!=null){
					fragmentLFViews[i].onDestroyView();
					fragmentLFViews[i].onStop();
					fragmentLFViews[i].OnDestroy();
				}
			}
		}
		fragmentLFViews=null;
		mainLayout=null;
		heartLayout = null;
		btnLayout = null;
		text_line = null;
		jazzyViewPager = null;
		footerLayout = null;
		context = null;
		showHeart = true;
		switchBtnList = null;
		itemChildViews = null;
		currentViewPagerSelectedListener = null;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(currentViewPagerSelectedListener!=null){
			currentViewPagerSelectedListener.onViewPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if(currentViewPagerSelectedListener!=null){
			currentViewPagerSelectedListener.onViewPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Order matters here: the animation and setSelectedItem still need the old currentPage,
		// which is replaced only at the end.
		nextPage=position;
		if(currentViewPagerSelectedListener!=null){
			currentViewPagerSelectedListener.onViewPageSelected(position);
		}
		if(showHeart){
			if(text_line!=null){
				// Slides the indicator from the old button's offset to the new one, for example
				// from 0 to 480 px when moving from page 0 to page 2 with 240 px buttons.
				TranslateAnimation translateAnimation=new TranslateAnimation(width*currentPage,width*nextPage,0,0);
				translateAnimation.setDuration(10);
				// Keeps the indicator at its end position after the short animation instead of
				// snapping back.
				translateAnimation.setFillAfter(true);
				text_line.startAnimation(translateAnimation);
			}
		}
		setSelectedItem(position);
		currentPage=nextPage;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		try{
			// the buttons are built once the view width is known
			if(width<=0){
				// With an empty button list this division throws and the exception is caught
				// below, leaving width at 0 so the next draw tries again.
				width=getWidth()/switchBtnList.size();
				if(showHeart){
					// The indicator is one button wide.
					RelativeLayout.LayoutParams lineParams=new RelativeLayout.LayoutParams(width, moveLineHeght>0?(int)(moveLineHeght*FrameworkManager.getInstance().getDensity()):(int)(3*FrameworkManager.getInstance().getDensity()));
					text_line.setLayoutParams(lineParams);
				}
				if(switchBtnList!=null&&switchBtnList.size()>0){
					for(int i=0;i<switchBtnList.size();i++){
						SwitchBtnParam btnParam=switchBtnList.get(i);
						addSwitchBtn(btnParam, i);
					}
				}
			}
			
		}catch (Exception e) {
		}
		super.onDraw(canvas);
	}
	
	/**
	 * Ignores negative indexes and indexes past the page array, so it does nothing before
	 * createView has found pages.
	 */
	public void setViewPagerCurrentItem(int index) {
		if(index<0){
			return;
		}
		if(fragmentLFViews!=null&&fragmentLFViews.length>index){
			if(jazzyViewPager!=null){
				jazzyViewPager.setCurrentItem(index);
			}
		}
	}

	

}
