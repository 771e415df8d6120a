/*
 * Lays out up to ten tag chips, either wrapped over as many rows as needed or on one row that ends
 * with an optional trailing text and an image. setTags builds the chips, marks each with the
 * integer tag 1, and rebuilds them after each removal. All measuring and placing happens in
 * onMeasure, which fills the shared width and child sizes and then runs a single-line or a
 * multi-line pass that positions children by calling layout on them directly. A chip click in edit
 * mode removes the tag from the caller's list and reports its index, while the trailing text
 * reports -1.
 */
package com.quarador.android.widget.standardwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LLinearLayoutView;

import java.util.List;

/**
 * 标签云视图，子View通过getTag()来区分类型
 */

public class CustomTagCloudView extends ViewGroup {
    private static final String TAG = "CustomTagCloudView";

    private static final boolean DEFAULT_SINGLE_LINE = false;
    private static final boolean DEFAULT_CAN_TAG_CLICK = true;
    private static final boolean DEFAULT_SHOW_RIGHT_IMAGE = true;
    private static final boolean DEFAULT_SHOW_END_TEXT = true;
    /**
     * Shown by the trailing text whenever endTextString is null or empty.
     */
    private static final String DEFAULT_END_TEXT_STRING = " … ";
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    private static final int DEFAULT_VIEW_BORDER = 10;
    private static final int DEFAULT_TEXT_BORDER_HORIZONTAL = 5;
    private static final int DEFAULT_TEXT_BORDER_VERTICAL = 10;
    /**
     * Tag value set on every chip; children without a tag are the single-line image and trailing
     * text, which the layout passes skip or place separately.
     */
    private static final int TYPE_TEXT_NORMAL = 1;

    /**
     * Spec sizes from the current onMeasure, read by the layout helpers that run inside the same
     * pass.
     */
    private int sizeWidth;
    private int sizeHeight;
    /**
     * Measured size of the single-line image, reserved at the right edge when deciding how many
     * chips fit on the row.
     */
    private int imageWidth;
    private int imageHeight;
    private ImageView imageView = null;
    /**
     * Width reserved for the trailing text; it is reset to 0 when every chip fits, so the chips
     * may then use that space.
     */
    private int endTextWidth = 0;
    private int endTextHeight = 0;
    private TextView endText = null;

    private float mTagSize;                //标签字体大小
    private int mTagColor;            //标签字体颜色
    private int mViewBorder;                //视图左右padding 上下padding
    private int mTagBorderHor;            //标签水平padding
    private int mTagBorderVer;            //标签垂直padding
    private boolean mSingleLine;            //单行显示
    private boolean mCanTagClick;            //是否能点击
    private boolean mShowRightImage;        //是否显示右侧的图片
    private boolean mShowEndText;            //是否显示末尾 "..."
    private String endTextString;    //末尾字段

    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; a chip click removes entries from it, so it must
     * support remove.
     */
    private List<String> tags;

    private OnTagClickListener onTagClickListener;
    /**
     * Read when chips are built (adds the delete mark) and again on each click (allows removal),
     * so setCanEdit should come before setTags for the two to agree.
     */
    private boolean canEdit = true;

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public CustomTagCloudView(Context context) {
        this(context, null);
    }

    public CustomTagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        mTagSize = DEFAULT_TEXT_SIZE;
        mTagColor = DEFAULT_TEXT_COLOR;
        mViewBorder = Util.dip2px(context, DEFAULT_VIEW_BORDER);
        mTagBorderHor = Util.dip2px(context, DEFAULT_TEXT_BORDER_HORIZONTAL);
        mTagBorderVer = Util.dip2px(context, DEFAULT_TEXT_BORDER_VERTICAL);
        mCanTagClick = DEFAULT_CAN_TAG_CLICK;
        mSingleLine = DEFAULT_SINGLE_LINE;
        mShowRightImage = DEFAULT_SHOW_RIGHT_IMAGE;
        mShowEndText = DEFAULT_SHOW_END_TEXT;
        endTextString = "";
    }

    /**
     * When chips are not clickable in single-line mode, every touch is taken here, so neither the
     * chips nor the trailing text receive clicks.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mCanTagClick && mSingleLine)
            return true;
        else
            return super.onInterceptTouchEvent(event);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量和子View的布局都在onMeasure中完成，onLayout为空

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Width is always the spec size, whatever its mode; only the height depends on the mode.
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int measureHeight = 0;
        // Chips are measured first with the parent's specs, and their measured sizes feed
        // getTextTotalWidth and both layout passes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Must follow measureChildren and come before the single-line pass, which reads
        // imageWidth, endTextWidth and the new views.
        initSingleLineView(widthMeasureSpec, heightMeasureSpec);

        int startX = 0;
        // Only a seed: both passes overwrite startY with the first child's height plus
        // mViewBorder, and with no children the height becomes mTagBorderVer + mViewBorder.
        int startY = mTagBorderVer;
        if (mSingleLine) {
            startY = getSingleTotalHeight(startX, startY);
        } else {
            startY = getMultiTotalHeight(startX, startY);
        }

        // EXACTLY keeps the given height regardless of content; AT_MOST and UNSPECIFIED take the
        // bottom the pass reached, not capped by the AT_MOST limit.
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                measureHeight = sizeHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                measureHeight = startY;
                break;
        }
        setMeasuredDimension(sizeWidth, measureHeight);
    }

    /**
     * Only in single-line mode, adds the right-side image and the trailing text as untagged
     * children measured with the parent's specs; the trailing text forwards its click to the
     * listener as index -1.
     */
    private void initSingleLineView(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mSingleLine)
            return;

        // The image and end text of an earlier measure carry no tag; they are replaced without a
        // new layout request, so measuring again neither piles them up nor loops.
        for (int index = getChildCount() - 1; index >= 0; index--) {
            if (getChildAt(index).getTag() == null)
                removeViewInLayout(getChildAt(index));
        }

        if (mShowRightImage) {
            // A new image and text are created on every measure, so any state set on the previous
            // ones does not carry over.
            imageView = new ImageView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
            imageWidth = imageView.getMeasuredWidth();
            imageHeight = imageView.getMeasuredHeight();
            // Index -1 appends, so these untagged views always come after the chips.
            addViewInLayout(imageView, -1, layoutParams);
        }

        if (mShowEndText) {
            //单行显示时才有TextView 单行末尾显示的TextView
            endText = new TextView(getContext());
            endText.setPadding(Util.dip2px(getContext(), 8), Util.dip2px(getContext(), 2), Util.dip2px(getContext(), 8), Util.dip2px(getContext(), 2));
            endText.setTextSize(UIManager.getInstance().FontSize12);
            endText.setTextColor(Color.parseColor("#444444"));
            ViewGroup.LayoutParams mtcGeneral = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            endText.setLayoutParams(mtcGeneral);
            endText.setText(endTextString == null || endTextString.equals("") ? DEFAULT_END_TEXT_STRING : endTextString);
            measureChild(endText, widthMeasureSpec, heightMeasureSpec);
            endTextHeight = endText.getMeasuredHeight();
            endTextWidth = endText.getMeasuredWidth();
            addViewInLayout(endText, -1, mtcGeneral);

            endText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null)
                        onTagClickListener.onTagClick(-1);
                }
            });
        }
    }

    /**
     * Places chips left to right on one row after mViewBorder, stops at the first chip that would
     * leave no room for the borders, trailing text and image, puts the trailing text after the
     * last chip laid out and centres the image at the right edge; returns the first child's height
     * plus twice mViewBorder.
     */
    private int getSingleTotalHeight(int startX, int startY) {

        startX += mViewBorder; //绘制起点 = 左边内边距
        int textTotalWidth = getTextTotalWidth();
        // If all chips fit beside the image, the trailing text gets no layout and its width is no
        // longer reserved; e.g. two 200 px chips with mViewBorder 30 and mTagBorderHor 15 total
        // 2×230+30 = 490, which is below 720−40 for a 720 px view with a 40 px image.
        if (textTotalWidth < sizeWidth - imageWidth) {
            endText = null;
            endTextWidth = 0;
        }

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int width = child.getMeasuredWidth(); //child宽度
            int height = child.getMeasuredHeight();//child高度
            // The first child's height fixes the bottom edge that every child on the row shares.
            if (index == 0) {
                startX += width;
                startY = height + mViewBorder; //第一个item的高度 + 内边距高度

            } else {
                startX += width + mTagBorderHor;
            }

            // Chips carry Integer 1 and the image and trailing text carry no tag; a child with a
            // tag of any other type would make this cast throw.
            Integer type = (Integer) child.getTag(); //类型
            if (child.getTag() != null && type != null && type == TYPE_TEXT_NORMAL) {
                //只对普通标签布局，排除 imageView 和 endText
                if (startX + mTagBorderHor + mViewBorder + mViewBorder + endTextWidth + imageWidth >= sizeWidth) {
                    // Moves startX back by the rejected chip's width plus mViewBorder, so the
                    // trailing text follows the last chip that was laid out.
                    startX -= width + mViewBorder;
                    break;
                } else
                    child.layout(startX - width + mTagBorderVer, startY - height, startX + mTagBorderVer, startY);
            }
        }

        // Skipped when endText was cleared because every chip fit.
        if (endText != null)
            endText.layout(startX + mTagBorderVer + mViewBorder, startY - endTextHeight, startX + endTextWidth + mViewBorder + mTagBorderVer, startY);
        // Adds the bottom border, giving a total height of the first child's height plus 2 ×
        // mViewBorder.
        startY += mViewBorder;

        // (startY - imageHeight) / 2 centres the image in the full row height; e.g. a 90 px row
        // and a 40 px image give a top of 25.
        if (imageView != null)
            imageView.layout(sizeWidth - imageWidth - mViewBorder, (startY - imageHeight) / 2, sizeWidth - mViewBorder, (startY - imageHeight) / 2 + imageHeight);

        return startY;
    }

    /**
     * Flows children left to right and starts a new row when the next child would cross the width
     * minus mTagBorderHor and mViewBorder; returns the last row's bottom plus mViewBorder.
     */
    private int getMultiTotalHeight(int startX, int startY) {

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            int width = child.getMeasuredWidth(); //child宽度
            int height = child.getMeasuredHeight();//child高度
            if (index == 0)
                startY = height + mViewBorder;
            startX += width + mViewBorder; //每一个item完成时的项目起点 = 每一个item的宽度 + 内边距宽度

            // Example with sizeWidth 720, mViewBorder 30, mTagBorderHor 15 and 200 px chips:
            // startX goes 230, 460, 690, and since 690+45 > 720 the third chip wraps to left 45
            // with startX restarting at 230.
            if (startX + mTagBorderHor + mViewBorder > sizeWidth) { //如果起点 + 内边距的宽度大于ViewGroup的宽度，即换行
                startX = mViewBorder + width;
                // The row advances by the wrapping child's height plus mTagBorderVer, not by the
                // tallest child of the row above.
                startY += height + mTagBorderVer;
                child.layout(mViewBorder + mTagBorderHor, startY - height, startX + mTagBorderHor, startY);
            } else
                child.layout(startX - width + mTagBorderHor, startY - height, startX + mTagBorderHor, startY);
        }
        startY += mViewBorder;
        return startY;
    }

    /**
     * Sum of each chip's width plus mViewBorder, plus 2 × mTagBorderHor; 0 with no children at
     * all, but 2 × mTagBorderHor when only untagged views are present.
     */
    private int getTextTotalWidth() {
        int result = 0;
        if (getChildCount() == 0) return 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            Integer type = (Integer) child.getTag();
            if (child.getTag() != null && type != null && type == TYPE_TEXT_NORMAL)
                result += child.getMeasuredWidth() + mViewBorder;
        }
        result = result + mTagBorderHor * 2;
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * 在设置新的标签前要先removeAllViews()，否则无法清除之前标签的点击事件
     *
     * @param tags
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
        removeAllViews();
        if (this.tags != null && this.tags.size() > 0) {
            // Only the first 10 tags get chips; the list itself keeps any entries beyond that.
            int count = this.tags.size() > 10 ? 10 : this.tags.size();
            for (int index = 0; index < count; index++) {

                LLinearLayoutView tagLayout = new LLinearLayoutView(getContext());
                tagLayout.setOrientation(LinearLayout.HORIZONTAL);
                tagLayout.setGravity(Gravity.CENTER_VERTICAL);
                int transparent = Color.parseColor("#00000000");
                tagLayout.setBackgroundColor(transparent, transparent, transparent, transparent, transparent, Util.dip2px(getContext(), 11), Util.dip2px(getContext(), 1), Color.parseColor("#E5E5E5"));
                // Horizontal padding is in dp, but the vertical 10 is raw pixels.
                tagLayout.setPadding(Util.dip2px(getContext(), 10), 10, Util.dip2px(getContext(), 6), 10);

                TextView tagText = new TextView(getContext());
                // Labels wider than 56 dp stay on one line and are cut with an ellipsis at the
                // end.
                tagText.setMaxWidth(Util.dip2px(getContext(), 56));
                tagText.setTextColor(Color.parseColor("#444444"));
                tagText.setTextSize(UIManager.getInstance().FontSize12);
                tagText.setSingleLine(true);
                tagText.setText(tags.get(index));
                tagText.setEllipsize(TextUtils.TruncateAt.END);
                tagLayout.addView(tagText);

                if (canEdit) {
                    CustomDelView delView = new CustomDelView(getContext());
                    delView.setPaintColor(Color.parseColor("#F3563D"));
                    //dip 转 px
                    int dip = Util.dip2px(getContext(), 18);
                    //设置图片和文字的间距
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip, dip);
                    params.leftMargin = Util.dip2px(getContext(), 5);
                    tagLayout.addView(delView, params);
                }

                // Marks the view as a chip, so getTextTotalWidth and the single-line pass count
                // and place it.
                tagLayout.setTag(TYPE_TEXT_NORMAL);
                // Captured per chip; after a removal setTags rebuilds every chip, so later chips
                // get renumbered indexes.
                final int tagIndex = index;
                tagLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!canEdit)
                            return;
                        // The size check skips removal when the list has shrunk below this index,
                        // yet the listener below is still told tagIndex.
                        if (CustomTagCloudView.this.tags.size() > tagIndex) {
                            CustomTagCloudView.this.tags.remove(tagIndex);
                            setTags(CustomTagCloudView.this.tags);
                        }
                        // Called after the rebuild, so the index refers to the list as it was
                        // before this removal.
                        if (onTagClickListener != null)
                            onTagClickListener.onTagClick(tagIndex);

                    }
                });
                addView(tagLayout);
            }
        }
        postInvalidate();
    }

    /**
     * Rebuilds the chips from the stored list so the next measure uses the new mode; with no list
     * it just clears the view.
     */
    public void singleLine(boolean singleLine) {
        this.mSingleLine = singleLine;
        setTags(tags);
    }

    /**
     * index is the chip position, or -1 for the single-line trailing text.
     */
    public interface OnTagClickListener {
        public void onTagClick(int index);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }
}
