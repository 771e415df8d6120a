/*
 * Draws a row of page dots for a pager. Every dot is drawn with the outline paint, then the
 * selected dot is painted over with the fill paint at a position that follows scrolling. Callers
 * pass pager events through setViewPagerChange while swiping and setViewPagerSelect once a page
 * settles, and each setter triggers a redraw. onMeasure sizes the view from the dot count and
 * radius unless the parent fixes the size.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quarador.android.util.Util;

//ViewPager 的点
public class ViewPagerIndicator extends View{
    private Context context = null;
    /**
     * Nothing is drawn while count is 1 or less.
     */
    private int count = 3;
    /**
     * In pixels. The default 5 is used as is, while setmRadius treats its argument as dp.
     */
    private int mRadius = 5;
    private Paint mPaintPageFillAndStroke;
    private Paint mPaintPageFill;
    /**
     * Fraction of the swipe toward the next page, added to mCurrentPage when placing the selected
     * dot.
     */
    private float mPageOffset = 0;
    private int mCurrentPage = 0;
    private int mSnapPage = 0;

    //设置个数
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }
    //设置半径
    public void setmRadius(final int mRadius) {
        this.mRadius = Util.dip2px(context,mRadius);
        invalidate();
    }
    //设置普通点的颜色
    public void setIconColor(final int color){
        if(mPaintPageFillAndStroke != null){
            mPaintPageFillAndStroke.setColor(color);
        }
        invalidate();
    }
    //设置选中点的颜色
    public void setmIconColor(final int color){
        if(mPaintPageFill != null){
            mPaintPageFill.setColor(color);
        }
        invalidate();
    }

    public void setIconStyle(final Paint.Style style){
        if(mPaintPageFillAndStroke != null){
            mPaintPageFillAndStroke.setStyle(style);
        }
        invalidate();
    }
    /**
     * Sets the style of the selected dot
     */
    public void setmIconStyle(final Paint.Style style) {
        if (mPaintPageFill != null) {
            mPaintPageFill.setStyle(style);
        }
        invalidate();
    }


    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public ViewPagerIndicator(Context context, AttributeSet attrs,int style) {
        super(context, attrs,style);
        this.context = context;
        initView();
    }
    public ViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        mPaintPageFillAndStroke = new Paint();
        mPaintPageFillAndStroke.setStyle(Paint.Style.FILL_AND_STROKE); //设置填充 默认效果
        mPaintPageFillAndStroke.setAntiAlias(true);
        mPaintPageFillAndStroke.setColor(Color.GRAY);

        mPaintPageFill = new Paint();
        mPaintPageFill.setStyle(Paint.Style.FILL);  //填充模式
        mPaintPageFill.setAntiAlias(true);
        mPaintPageFill.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1 || mRadius <= 0) {
            return;
        }
        final int w=getWidth();
        final int l=getPaddingLeft();
        final int r=getPaddingRight();
        final int t=getPaddingTop();
        int longSize= w-l-r;
        // Dot centers are 3 radii apart. Example: width 200, no padding, radius 5 and count 3 give
        // d3 = 15 and c_X = 5 + (100 - 22.5) = 82.5, so the centers sit at 82.5, 97.5 and 112.5.
        // c_Y sets the dots just below the top padding.
        final float d3=mRadius * 3;
        float c_Y = t+mRadius;
        float c_X=l+mRadius
                +(longSize/2.0f-((count*d3)/2.0f));
        //描一遍
        for (int i = 0; i < count; i++) {
            final float dX = c_X +i*d3;
            canvas.drawCircle(dX, c_Y,mRadius, mPaintPageFillAndStroke);
        }
        // The selected dot slides between centers: in the example above, page 1 with offset 0.5
        // lands at 82.5 + 22.5 = 105.
        float cx = c_X +(mCurrentPage*d3+mPageOffset*d3);
        //再填充选中的图标
        canvas.drawCircle(cx, c_Y,mRadius, mPaintPageFill);
    }
    public void setViewPagerChange(final int position,final float positionOffset){
        // Positions out of range are ignored, so count must be set before pager events arrive.
        if(position >= 0 && position < count){
            this.mCurrentPage = position;
            mPageOffset=positionOffset;
            invalidate();
        }
    }
    public void setViewPagerSelect(final int position){
        if(position >= 0 && position < count){
            this.mCurrentPage = position;
            this.mSnapPage = position;
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureLong(widthMeasureSpec),measureShort(heightMeasureSpec));
    }
    private int measureLong(final int wSpec){
        int res;
        int wMode=MeasureSpec.getMode(wSpec);
        final int wSize=MeasureSpec.getSize(wSpec);
        if(wMode == MeasureSpec.EXACTLY|| count <=0){
            res=wSize;
        }
        else{
            // Wrap width is the padding plus (count-1) gaps of 3 radii plus count radii. With
            // count 3 and radius 5 that is 30 + 15 = 45, before any AT_MOST limit clamps it.
            res=getPaddingLeft()
                    +getPaddingRight()
                    +(count-1)*3*mRadius
                    +count*mRadius;
            if(wMode == MeasureSpec.AT_MOST){
                res=Math.min(res, wSize);
            }
        }
        return res;
    }
    private int measureShort(final int hSpec){
        int res;
        final int hMode=MeasureSpec.getMode(hSpec);
        final int hSize=MeasureSpec.getSize(hSpec);
        if(hMode == MeasureSpec.EXACTLY ){
            res=hSize;
        }
        else{
            // Height fits one dot diameter plus one pixel: radius 5 and no padding give 11.
            res=getPaddingTop()+getPaddingBottom()+2*mRadius+1;
            if(hMode == MeasureSpec.AT_MOST){
                res=Math.min(res,hSize);
            }
        }
        return res;
    }
}
