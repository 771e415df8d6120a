/*
 * Shows a labelled editable text field in the same row layout as the date field: a fixed-width
 * title, an optional divider, and an EditText that fills the remaining width. Trailing views can
 * be appended after construction: a pull-down view, an icon image and a plain name text. While
 * editing is allowed, taps on the pull-down view and the icon are forwarded to
 * onClickEditTextViewListener with this row as the source. setCanEdit enables or disables the
 * EditText and shows or hides the trailing icons.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

public class StandardEditTextView extends StandardFatherView {

    private TextView titleTextView;
    private EditText valueTextView;
    private View middleLine;

    private boolean leftBorder;
    private boolean topBorder;
    private boolean rightBorder;
    private boolean bottomBorder;

    private int borderColor = StandardValue.BORDER_COLOR;

    /**
     * Created only by setDefaultDrawable; until then it is null and setCanEdit skips it.
     */
    CustomPullDownView customPullDownView = null;
    ImageView imageIcon = null;


    /**
     * Receives taps on the trailing icons, with the whole row rather than the icon passed as the
     * view argument.
     */
    private View.OnClickListener onClickEditTextViewListener;

    public void setOnClickEditTextViewListener(View.OnClickListener onClickEditTextViewListener) {
        this.onClickEditTextViewListener = onClickEditTextViewListener;
    }

    public StandardEditTextView(Context context) {
        this(context, null);
    }

    public StandardEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        initUI(context);
    }

    private void initUI(Context context) {

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int minHeight = Util.dip2px(context, 41);
        setMinimumHeight(minHeight);

        int rightPadding = Util.dip2px(context, 12);
        int middleLineMarginRight = Util.dip2px(context, 14);

        setPadding(0, 0, rightPadding, 0);

        //titleTextView
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.parseColor("#999999"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(UIManager.getInstance().FontSize15);
        addView(titleTextView, Util.dip2px(context, 83), ViewGroup.LayoutParams.WRAP_CONTENT);

        //middleLine
        middleLine = new View(context);
        middleLine.setBackgroundColor(borderColor);
        middleLine.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        lineParams.rightMargin = middleLineMarginRight;
        addView(middleLine, lineParams);

        //valueTextView
        valueTextView = new EditText(context);
        // The 9dp top and 8dp bottom padding, together with 1.4 line spacing, sets the field's
        // height, since the row itself only enforces a 41dp minimum.
        valueTextView.setPadding(0, Util.dip2px(context, 9), 0, Util.dip2px(context, 8));
        valueTextView.setBackgroundColor(Color.YELLOW);
        valueTextView.setLineSpacing(0f, 1.4f);
        valueTextView.setGravity(Gravity.CENTER_VERTICAL);
        valueTextView.setTextSize(UIManager.getInstance().FontSize15);
        // A fully transparent color replaces the EditText's default background, so only the row's
        // own borders show.
        valueTextView.setBackgroundColor(Color.parseColor("#00000000"));
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueParams.weight = 1;
        addView(valueTextView, valueParams);

    }

    /**
     * Each call appends a new pull-down view after the current last child. Only the most recent
     * one is kept in customPullDownView and toggled by setCanEdit.
     */
    public void setDefaultDrawable() {
        customPullDownView = new CustomPullDownView(getContext());
        customPullDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit && onClickEditTextViewListener != null)
                    onClickEditTextViewListener.onClick(StandardEditTextView.this);
            }
        });
        // Visibility follows the current canEdit, so calling this before or after setCanEdit gives
        // the same result.
        customPullDownView.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        addView(customPullDownView, Util.dip2px(getContext(), 15), Util.dip2px(getContext(), 15));
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) return;
        // An existing icon is reused and only its drawable is swapped, so repeated calls add no
        // further views. A null drawable leaves everything unchanged.
        if (imageIcon != null) {
            imageIcon.setBackgroundDrawable(drawable);
        } else {
            imageIcon = new ImageView(getContext());
            imageIcon.setBackgroundDrawable(drawable);
            imageIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canEdit && onClickEditTextViewListener != null) onClickEditTextViewListener.onClick(StandardEditTextView.this);
                }
            });
            imageIcon.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            addView(imageIcon, Util.dip2px(getContext(), 15), Util.dip2px(getContext(), 15));
        }
    }

    /**
     * Appends a new text after all current children on every call, using the value's text style.
     * It is not kept in a field, so neither setCanEdit nor the getters reach it.
     */
    public void setDWName(String name) {
        TextView textView = new TextView(getContext());
        textView.setPadding(0, Util.dip2px(getContext(), 8), 0, Util.dip2px(getContext(), 8));
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLineSpacing(0f, 1.4f);
        textView.setText(name);
        textView.setTextSize(UIManager.getInstance().FontSize15);
        addView(textView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        // The same edge rule as the other row views applies: the far lines sit on the last pixel
        // inside the bounds.
        if (leftBorder) canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
        if (topBorder) canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
        if (rightBorder)
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
        if (bottomBorder)
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }

    public void setBorder(boolean leftBorder, boolean topBorder, boolean rightBorder, boolean bottomBorder, boolean isShowMiddleLine) {

        // The divider keeps its one-pixel slot while hidden, so the field does not shift when it
        // is toggled.
        if (middleLine != null) middleLine.setVisibility(isShowMiddleLine ? View.VISIBLE : View.INVISIBLE);

        this.leftBorder = leftBorder;
        this.topBorder = topBorder;
        this.rightBorder = rightBorder;
        this.bottomBorder = bottomBorder;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setTitle(String title) {
        if (title == null || titleTextView == null) return;
        titleTextView.setText(title);
    }

    public void setTextValue(String value) {
        if (value == null || valueTextView == null) return;
        valueTextView.setText(value);
    }

    public void setTableBean(EntityBean bean, String key, String title) {
        // The value and the title are set independently, so a null bean or key leaves the current
        // text in place while the title can still change.
        if (bean != null && key != null && valueTextView != null) valueTextView.setText(bean.getString(key));
        if (title != null && titleTextView != null) titleTextView.setText(title);
    }

    public String getValue(){

        // Unlike the date view, this returns the raw text, and an empty field gives an empty
        // string rather than null.
        if (valueTextView != null) return valueTextView.getText().toString();
        return null;
    }

    public TextView getTitleTextView() {return titleTextView;}

    public TextView getValueTextView() {return valueTextView;}

    public View getMiddleLine() {
        return middleLine;
    }

    @Override
    public boolean getCanEdit() {
        return canEdit;
    }

    @Override
    public boolean isNull() {

        boolean isNull = false;
        // Only editable fields can count as empty; a disabled field is always reported as filled.
        if (canEdit) {

            String toString = valueTextView.getText().toString();
            if (toString == null || toString.isEmpty()) isNull = true;
        }
        return isNull;
    }

    @Override
    public void setOptionAreaName(String optionAreaName) {
        super.setOptionAreaName(optionAreaName);
        // Reapplies the canEdit value the parent has just computed, so the EditText's enabled
        // state and the icons' visibility match it.
        setCanEdit(canEdit);
    }

    @Override
    public void setCanEdit(boolean canEdit) {

        this.canEdit = canEdit;
        // A disabled EditText cannot be typed into.
        if (valueTextView != null) valueTextView.setEnabled(canEdit);
        if (imageIcon != null) imageIcon.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        if (customPullDownView != null) customPullDownView.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

}
