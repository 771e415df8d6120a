/*
 * Shows handwritten characters as a grid of square bitmap cells with a movable cursor, and can
 * join them into one bitmap. Every editing method changes imgBeans and currentIndex, the cursor
 * cell, then calls notifyDataSetChanged on the adapter that renders that list. A click on the
 * blank area below the grid opens a HandWriteKeyBoardView, whose callbacks land here. They cover
 * new bitmaps, symbols, line breaks, deletion and close. New cells go right after the cursor and
 * take it. The column count read in onLayout drives both line padding and bitmap assembly.
 */
package com.quarador.android.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;
import com.quarador.android.R;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LLinearLayoutView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑区域
 */
public class EditImgView2 extends LLinearLayoutView implements View.OnClickListener,AdapterView.OnItemClickListener,OnHandWriteListener{
	/**
	 * 网格
	 */
	private GridView gridView = null;
	/**
	 * 网格适配器
	 */
	private GridViewAdapter gridViewAdapter = null;
	/**
	 * 数据集
	 */
	private List<ImgBean> imgBeans = null;
	/**
	 * 镂空的view，主要用于填充剩余的空间
	 */
	private View blankView = null;
	
	//区域类型
	private int type = 0;
	
	/*
	每个item的宽度
	*/
	private int oneWordWidth = -1;
	
	/*
	光标所在位置索引
	*/
	private int currentIndex = 0;
	/**
	 * 上一次光标所在位置
	 */
	private int lastIndex = 0;
	/**
	 * 每行显示的文字个数，该参数，主要是为了换行
	 */
	private int rowWordNum = 0;
	/**
	 * 当前控件的父形态的level
	 */
	private int fatherLevel = -1;
	/**
	 * 手写键盘操作类
	 */
	private HandWriteKeyBoardView handWriteHelper2 = null;
	
	
	/**
	 * The width is computed before initUI because initUI hands it to the adapter and to the grid's
	 * column width. Events are registered last, once both views exist.
	 */
	public EditImgView2(Context context,int type) {
		super(context);
		oneWordWidth = Util.dip2px(context, 40);
		this.type = type;
		initUI(context);
		regEvent(true);
	}
	
	public EditImgView2(Context context, AttributeSet attrs,int type) {
		super(context, attrs);
		oneWordWidth = Util.dip2px(context, 40);
		this.type = type;
		initUI(context);
		regEvent(true);
	}
	
	/**
	 * 设置当前控件的父形态的level
	 * 
	 * @param fatherLevel
	 */
	public void setFatherLevel(int fatherLevel) {
		this.fatherLevel = fatherLevel;
	}
	
	/**
	 * 设置每个item的宽度
	 */
	public void setOneWordWidth(int oneWordWidth){
		// Only the field changes. The adapter item width and grid column width set in initUI keep
		// their value, while bitmaps scaled later and a keyboard created afterwards use the new
		// width.
		this.oneWordWidth = oneWordWidth;
	}
	
	/**
	 * 获取数据
	 * @return
	 */
	public List<ImgBean>  getImgBeans(){
		return imgBeans;
	}
	
	private void initUI(Context context) {
		setBackgroundColor(
				Color.WHITE,
				Color.WHITE,
				Color.WHITE,
				Color.WHITE,
				Color.WHITE, 
				0f,
				Util.dip2px(getContext(), 1),
				Color.RED
				);
		imgBeans = new ArrayList<ImgBean>();
		
		gridViewAdapter = new GridViewAdapter(context);
		gridViewAdapter.setImgBeans(imgBeans);
		gridViewAdapter.setItemWidth(oneWordWidth);
		
		setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(context);
		gridView.setAdapter(gridViewAdapter);
		gridView.setColumnWidth(oneWordWidth);// 设置列表项宽
		gridView.setHorizontalSpacing(0); // 设置列表项水平间距
		gridView.setVerticalSpacing(0);   // 设置列表项垂直间距
		gridView.setNumColumns(GridView.AUTO_FIT); // 设置为自动适应
		gridView.setStretchMode(GridView.NO_STRETCH);
		
		//设置为自动适应宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(gridView,params);
		
		
		//用于填充剩余的空间，解决点击点之后，能够出现键盘，不点击某个格子就没有反应
		//会出现换行，所以要添加一个view 把后的地方填充完整
		blankView = new View(context);
		// Added after the wrap-content grid with MATCH_PARENT height and at least 200dp, so it
		// fills the rest of the layout as a click target.
		blankView.setMinimumHeight(Util.dip2px(context, 200));
		addView(blankView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Called with true from both constructors and with false from onDestory, which detaches the
	 * handlers before the views are dropped.
	 */
	private void regEvent(boolean isReg){
		if(isReg){
			if(blankView != null)
				blankView.setOnClickListener(this);
			if(gridView != null)
				gridView.setOnItemClickListener(this);
		}else{
			if(blankView != null)
				blankView.setOnClickListener(null);
			if(gridView != null)
				gridView.setOnItemClickListener(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The keyboard is built once and kept until onClose or onDestory drops it. It is shown
		// only when setFatherLevel has given a level above 0; otherwise the click has no visible
		// effect.
		if(handWriteHelper2 == null) {
			handWriteHelper2 = new HandWriteKeyBoardView(getContext());
			handWriteHelper2.setOnHandWriteListener(this);
			handWriteHelper2.setWordWidth(oneWordWidth);
		}
		if(fatherLevel > 0){
			FrameworkManager.getInstance().showChildForm(getContext(), handWriteHelper2, fatherLevel);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The tapped cell gets the cursor and the old cursor cell loses it, while lastIndex keeps
		// the old position. The bounds checks skip indexes outside the list instead of throwing.
		if(imgBeans != null){
			if(imgBeans.size() > position && position >= 0 && imgBeans.get(position) != null)
				imgBeans.get(position).setShowCursor(true);
			if(imgBeans.size() > currentIndex && currentIndex >= 0)
				imgBeans.get(currentIndex).setShowCursor(false);
		}
		lastIndex = currentIndex;
		currentIndex = position;
		if(gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加bitmap的回调
	 */
	@Override
	public void onAddBitmapClick(ImgBean imgbBean) {
		//先将上一个的光标关掉
		if(imgBeans != null && imgBeans.size() > currentIndex && currentIndex >= 0 && imgBeans.get(currentIndex) != null)
			imgBeans.get(currentIndex).setShowCursor(false);
		imgbBean.setShowCursor(true);
		if(imgBeans != null){
			// An empty list starts at index 0. Otherwise the bean goes after the cursor and
			// becomes it: with cells 0 to 2 and the cursor at 1, it is inserted at 2 and the old
			// cell 2 moves to 3.
			if(imgBeans.size() <= 0){
				imgBeans.add(imgbBean);
				currentIndex = 0;
			}else{
				imgBeans.add(++currentIndex, imgbBean);
			}
		}
		if(gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
	}

	
	/**
	 * 分行的回调
	 */
	@Override
	public void onNewLine() {
		//如果当前的行没有被填充，则将当前行填充完整
		if(imgBeans == null || imgBeans.size() <= 0)   return;

		if(imgBeans.size() > currentIndex && currentIndex >= 0){
			if(imgBeans.get(currentIndex) != null)
				imgBeans.get(currentIndex).setShowCursor(false);
		}
		
		if(imgBeans != null && rowWordNum > 0) {
			// Pads the row with space cells so the next entry starts a new row. With 5 columns and
			// the cursor at 2, n = 5 - 3 % 5 = 2: indices 3 and 4 are filled and the cursor ends
			// at 4. With the cursor at 4, n = 5, so a whole blank row is added. Nothing is padded
			// until onLayout sets rowWordNum.
			int n =  rowWordNum - (currentIndex + 1) % rowWordNum;
			for (int i = 0; i < n; i++) {
				ImgBean imgBean = new ImgBean();
				imgBean.setSpaceImg(true);
				imgBean.setBitmap(Util.scaleImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.handwrite_space_img), oneWordWidth, oneWordWidth));
				imgBeans.add(++currentIndex, imgBean);
			}
			//如果最后一个的index代表了一个数据本身
			if(imgBeans.size() > currentIndex && currentIndex >= 0 && imgBeans.get(currentIndex) != null) {
				imgBeans.get(currentIndex).setShowCursor(true);
			}
		}
		if(gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClose() {
		// Only the reference is dropped, so the next click on the blank area builds a new
		// keyboard.
		handWriteHelper2 = null;
	}
	
	//清空所有的文字
	@Override
	public void onDeleteAll() {
		if(imgBeans != null)
			imgBeans.clear();
		// The cursor goes back to 0, and the next insert takes the empty-list branch.
		currentIndex = 0;
		lastIndex = 0;
		if(gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDelete() {
		if(imgBeans != null){
			// Deleting cell 0 leaves currentIndex at -1 with no cursor shown. The next insert then
			// lands at index 0 through ++currentIndex.
			if(imgBeans.size() > currentIndex && currentIndex >= 0){
				//移除当前item
				imgBeans.remove(currentIndex);
				//向左移动
				currentIndex--;
				//设置对应的光标
				if(currentIndex >=0 && imgBeans.get(currentIndex) != null)
					imgBeans.get(currentIndex).setShowCursor(true);
			}
		}
		if(gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClickSymbol(int signFlag) {
		addMark(signFlag);
	}
	
	/**
	 * 添加符号或者空格
	 */
	public void addMark(int type){
		// This local shadows the field, which is why the list is reached as this.imgBeans below.
		// Codes 1 to 4 pick a punctuation image and store the code as the mark, and 5 makes a
		// space cell.
		ImgBean imgBeans = new ImgBean();
		int drawableId = -1;
		switch (type) {
			case 1:
				imgBeans.setIsMark(1);
				drawableId = R.drawable.handwrite_question_mark;
				break;
			case 2:
				imgBeans.setIsMark(2);
				drawableId = R.drawable.handwrite_exclamatory_mark;
				break;
			case 3:
				imgBeans.setIsMark(3);
				drawableId = R.drawable.handwrite_period_mark;
				break;
			case 4:
				imgBeans.setIsMark(4);
				drawableId = R.drawable.handwrite_dou_mark;
				break;
			case 5:
				imgBeans.setSpaceImg(true);
				drawableId = R.drawable.handwrite_space_img;
				break;
		}
		
		Bitmap zwBitmap = Util.scaleImage(BitmapFactory.decodeResource(getContext().getResources(), drawableId), oneWordWidth, oneWordWidth);
		imgBeans.setBitmap(zwBitmap);
		// Same insertion rule as onAddBitmapClick: the new cell goes after the cursor and takes
		// it.
		if(this.imgBeans != null && this.imgBeans.size() > currentIndex && currentIndex >= 0 && this.imgBeans.get(currentIndex) != null)
			this.imgBeans.get(currentIndex).setShowCursor(false);
		imgBeans.setShowCursor(true);
		if(this.imgBeans != null){
			if(this.imgBeans.size() <= 0){
				this.imgBeans.add(imgBeans);
				currentIndex = 0;
			}else{
				this.imgBeans.add(++currentIndex, imgBeans);
			}
		}
		if(gridViewAdapter != null){
			gridViewAdapter.setImgBeans(this.imgBeans);
			gridViewAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The grid uses AUTO_FIT, so the column count is known only after layout. Until then
		// rowWordNum stays 0, which skips line padding and makes getBitmap return null.
		if(gridView != null)
			rowWordNum = gridView.getNumColumns();//每行显示的字数
	}
	
	//清除文字
	public void clear(){
		if(imgBeans != null)
			imgBeans.clear();
		if(gridViewAdapter != null)
			gridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 该销毁主要是将以下元素销毁，释放资源
	 */
	public void onDestory(){
		// After this the list and adapter are null, so getBitmap returns null and the editing
		// callbacks skip their list changes.
		regEvent(false);
		gridView = null;
		gridViewAdapter = null;
		imgBeans = null;
		blankView = null;
		if(handWriteHelper2 != null)
			handWriteHelper2.OnDestroy();
		handWriteHelper2 = null;
	}
	
	/**
	 * 获取bitmap，主要是为了将所有的bitmap拼接成一个大的bitmap
	 * @return
	 */
	public Bitmap getBitmap(int screenW){
		if(imgBeans == null || imgBeans.size() <= 0)   return null;
		if(rowWordNum <= 0)   return null;
		Bitmap bitmap = null;
		int oneWidth = oneWordWidth;
		int rowNum = 0;
		if(imgBeans.size() > 0){
			//获取行数
			rowNum = imgBeans.size() % rowWordNum == 0 ? imgBeans.size() / rowWordNum : imgBeans.size() / rowWordNum + 1;
			//图片宽度，以单个图片宽度乘以每行个数
			int bitmapWidth = oneWordWidth * rowWordNum;
			int bitmapHeigth = oneWidth * rowNum;
			//拼接后的图片
			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeigth, Bitmap.Config.ARGB_8888);
			//填充透明颜色，为了将底部未画的区域，设置为透明
			bitmap.eraseColor(Color.parseColor("#00FFFFFF"));
			//生成底图的画布
			Canvas baseCanvas = new Canvas(bitmap);
			//画笔
			Paint basePaint = new Paint();
			//循环填充数据
			int row = 0;//当前处于第几行,第几行
			int column = 0;//当前处于第几行,的第几列
			//按行填充数据
			if(imgBeans != null){
				for (int i = 0; i < imgBeans.size(); i++) {
					//判定是否换行
					if(i != 0 && (i % rowWordNum == 0)){
						row += 1;
						column = 0;
					}
					imgBeans.get(i).getIsMark();
					//填充底图
					baseCanvas.drawBitmap(imgBeans.get(i).getBitmap(), column * oneWidth, row * oneWidth, basePaint);
					column += 1;
				}
			}
			
			//计算缩放比例
			float ratio = 1.0f;
			// oneWidth is a copy of oneWordWidth, so whenever it is positive the ratio is 1 and
			// the scaled bitmap keeps the assembled size.
			if(oneWidth > 0){
				ratio = ((float)oneWidth / (float)this.oneWordWidth);
			}else{
				ratio = ((float)gridView.getLayoutParams().width / (float)this.oneWordWidth);
			}
			Bitmap bitmap2 = zoomImg(bitmap, ratio, ratio);
			return bitmap2;
		}else{
			return null;
		}
	}
	
	 /**
     * 缩放图片
     * @param orgBitmap 原图
     * @param xZoom 宽度缩放系数
     * @param yZoom 高度缩放系数
     * */
    public static Bitmap zoomImg(Bitmap orgBitmap, float xZoom, float yZoom){
        //原图为空时，不做处理
        if(orgBitmap == null){
            return null;
        }
        // Scales about the origin with filtering on, giving roughly w times xZoom by h times yZoom
        // pixels.
        int w = orgBitmap.getWidth();
        int h = orgBitmap.getHeight();
        //建立矩阵
        Matrix matrix = new Matrix();
        //设置矩阵的缩放比例
        matrix.postScale(xZoom, yZoom);
        Bitmap newBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, w, h, matrix, true);
        return newBitmap;
    }
    
    public void closeHandBoard(){
    	// Forwards only while a keyboard is held; after onClose or onDestory it does nothing.
    	if(handWriteHelper2 != null){
    		handWriteHelper2.closeHandBoard();
    	}
    }
}
