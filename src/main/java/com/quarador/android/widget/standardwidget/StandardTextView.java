/*
 * Shows one labelled row: a fixed-width grey title, an optional 1-pixel divider, a value text that
 * takes the remaining width, and, if they are requested, a 15dp icon or pull-down view and a unit
 * label appended after it. Clicks on the value, the icon or the pull-down all go to one listener,
 * with this row as the source, and only while canEdit is true. setCanEdit also shows or hides the
 * icon and pull-down. onDraw draws the border lines chosen by setBorder in the colour from
 * setBorderColor, and both setters invalidate. Extra children are added lazily at the end of the
 * row, so the order of those calls decides their order on screen.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

/**
 * 文字显示，标题在文字前面显示
 */
public class StandardTextView extends StandardFatherView {
    private TextView titleTextView;
    private ImageView imageIcon;
    private TextView valueTextView;
    private OnClickListener standTextViewClickListener;
    private View middleLine;
    private boolean canEdit = false;
    CustomPullDownView customPullDownView = null;
    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;
    private int borderColor = StandardValue.BORDER_COLOR;
    private TextView dwTextValue;

    public StandardTextView(Context context) {
        this(context, null);
    }

    public StandardTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the border lines drawn in onDraw
        // would never appear.
        setWillNotDraw(false);
        initUI(context);
    }

    private void initUI(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(Util.dip2px(context, 41));
        int leftPading = Util.dip2px(context, 12);
        int rightMargin = Util.dip2px(context,14);
        // Only the right edge gets padding (12dp), so the title starts flush with the left edge.
        setPadding(0, 0, leftPading, 0);

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        // The title is a fixed 83dp wide, so values in stacked rows line up whatever the title
        // length.
        addView(titleTextView, Util.dip2px(context, 83), ViewGroup.LayoutParams.WRAP_CONTENT);

        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        // INVISIBLE rather than GONE keeps the 1px width and its 14dp right margin, so the value
        // column does not shift when setBorder shows the divider.
        middleLine.setVisibility(INVISIBLE);
        LinearLayout.LayoutParams params = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = rightMargin;
        addView(middleLine, params);

        valueTextView = new TextView(context);
        valueTextView.setPadding(0, Util.dip2px(context, 8), 0, Util.dip2px(context, 8));
        valueTextView.setTextColor(Color.parseColor("#333333"));
        valueTextView.setLineSpacing(0, 1.4f);
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        valueTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the row is read-only, even if a listener is set.
                if (canEdit) {
                    if (null != standTextViewClickListener) {
                        standTextViewClickListener.onClick(StandardTextView.this);
                    }
                }
            }
        });
        LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the value absorb whatever width the title, divider and any trailing icon
        // or unit label leave over.
        params2.weight = 1;
        addView(valueTextView, params2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lines are drawn at width-1 and height-1 so they fall on the last pixel inside the view;
        // for a 300px-wide row the right border sits at x=299.
        Paint paint = new Paint();
        paint.setColor(borderColor);
        if (leftBorder) {
            canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
        }
        if (topBorder) {
            canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        }
        if (rightBorder) {
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        }
        if (bottomBorder) {
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        }
    }

    @Override
    public void setCanEdit(boolean flag) {
        canEdit = flag;
        if (null != imageIcon)
            imageIcon.setVisibility(canEdit ? VISIBLE : GONE);
        if (customPullDownView != null) {
            customPullDownView.setVisibility(canEdit ? VISIBLE : GONE);
        }
    }

    /**
     * Adds the pull-down only once; later calls return at once, and it is appended after whatever
     * children exist at the time of the first call.
     */
    public void setDefaultDrawable() {
        if (customPullDownView != null) {
            return;
        }
        customPullDownView = new CustomPullDownView(getContext());
        customPullDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit) {
                    if (null != standTextViewClickListener) {
                        standTextViewClickListener.onClick(StandardTextView.this);
                    }
                }
            }
        });

        customPullDownView.setVisibility(canEdit ? VISIBLE : GONE);
        addView(customPullDownView, Util.dip2px(getContext(), 15), Util.dip2px(getContext(), 15));
    }

    /**
     * A null drawable is ignored. An existing icon is reused and only its background is replaced,
     * so setDrawable and setBitmap share one ImageView and one sets the background while the other
     * sets the image content.
     */
    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (null != imageIcon) {
            imageIcon.setBackgroundDrawable(drawable);
            return;
        }
        imageIcon = new ImageView(getContext());
        imageIcon.setBackgroundDrawable(drawable);
        imageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit) {
                    if (null != standTextViewClickListener) {
                        standTextViewClickListener.onClick(StandardTextView.this);
                    }
                }
            }
        });

        // The new icon starts out matching the current edit state, so calling this after
        // setCanEdit still gives the right visibility.
        imageIcon.setVisibility(canEdit ? VISIBLE : GONE);
        addView(imageIcon, Util.dip2px(getContext(), 15), Util.dip2px(getContext(), 15));
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (null != imageIcon) {
            imageIcon.setImageBitmap(bitmap);
            return;
        }
        imageIcon = new ImageView(getContext());
        imageIcon.setImageBitmap(bitmap);
        imageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit) {
                    if (null != standTextViewClickListener) {
                        standTextViewClickListener.onClick(StandardTextView.this);
                    }
                }
            }
        });

        imageIcon.setVisibility(canEdit ? VISIBLE : GONE);
        addView(imageIcon, Util.dip2px(getContext(), 15), Util.dip2px(getContext(), 15));
    }

    public void setStandTextViewClickListener(OnClickListener standTextViewClickListener) {
        this.standTextViewClickListener = standTextViewClickListener;
    }

    /**
     * The first four flags pick the edges that onDraw strokes; the fifth shows or hides the
     * divider between title and value.
     */
    public void setBorder(boolean leftBorder, boolean topBorder, boolean rightBorder, boolean bottomBorder, boolean haoxian) {
        if (middleLine != null) {
            middleLine.setVisibility(haoxian ? VISIBLE : INVISIBLE);
        }
        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /**
     * 设置标题
     */
    public void setTitle(String s) {
        // Null leaves the previous title in place; pass an empty string to clear it.
        if (null != s && null != titleTextView)
            titleTextView.setText(s);
    }

    /**
     * 设置内容
     */
    public void setTextValue(String s) {
        if (null != s && null != valueTextView)
            valueTextView.setText(s);
    }

    public TextView getDwTextValue() {
        return dwTextValue;
    }

    /**
     * 单位名称
     */
    public void setDWName(String name) {
        // Each call builds and appends a new label, and the field then refers to the latest one.
        dwTextValue = new TextView(getContext());
        dwTextValue.setPadding(0, Util.dip2px(getContext(), 8), 0, Util.dip2px(getContext(), 8));
        dwTextValue.setTextColor(Color.parseColor("#333333"));
        dwTextValue.setLineSpacing(0, 1.4f);
        dwTextValue.setText(name);
        dwTextValue.setTextSize(UIManager.getInstance().FontSize15);
        addView(dwTextValue);
    }

    public void setTableBean(EntityBean bean, String valueText, String titleText) {
        // The value comes from the bean under the key valueText; the title is set separately, so a
        // null bean still updates the title.
        if (null != bean && null != valueText && null != valueTextView)
            valueTextView.setText(bean.getString(valueText));
        if (null != titleText && null != titleTextView)
            titleTextView.setText(titleText);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    @Override
    public boolean getCanEdit() {
        return canEdit;
    }

    @Override
    public boolean isNull() {
        // Counts as empty when the value text has no characters, so a blank value made only of
        // spaces is not empty.
        return null == valueTextView || valueTextView.getText().toString() == null || valueTextView.getText().toString().isEmpty();
    }
}
