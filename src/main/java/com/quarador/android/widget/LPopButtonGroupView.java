/*
 * Builds a horizontal bar of equally weighted text buttons, with an optional three-dot pop button
 * beside them that opens a PopupWindow holding a vertical list of extra items: text rows, check
 * boxes, radio boxes, separators or views supplied by the caller. Items go into _popBody in
 * advance, and the window wrapping it is created on the first showPopWindow and reused after that.
 * Each generated button and pop item reports its clicks to this view's onClick. For the pop
 * button, onClick opens the popup; for anything else it may dismiss the popup and then forwards
 * the click to the one registered listener. Sizes passed to the setters are in dp and are
 * multiplied by the framework density. Separator views are skipped when pop items are counted or
 * looked up by index. OnDestroy detaches listeners and drops the references, after which the
 * null-checking methods do nothing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.io.InputStream;

/**
 * The group's own borders are turned off in init, and the group acts as the click listener for the
 * views it builds, so every click arrives at one onClick.
 */
public class LPopButtonGroupView extends LBorderLinearLayout implements View.OnClickListener
{
    private Context                               _context             = null;
    /**
     * Pixels per dp, taken from FrameworkManager in init; each dp size in this class is multiplied
     * by it, e.g. 45 dp at density 2.0 gives 90 px.
     */
    private float                                 _density             = 1.0F;
    private LinearLayout                          _body                = null;
    private LinearLayout                          _popBtn              = null;
    private ImageView                             _popBtnImage         = null;
    /**
     * Stays null until the first showPopWindow call, which builds the window around _popBody.
     */
    private PopupWindow                           _popWin              = null;
    /**
     * Content of the popup window; it is never added to this layout, so items can be added to it
     * before the window exists.
     */
    private LBorderLinearLayout                   _popBody             = null;
    /**
     * Read only inside init to decide on which side of the body the pop button is placed.
     */
    private int                                   _popBtnShowType      = 0;
    /**
     * Passed to every PopSplitView created; 0 gives an empty separator, and any other value adds a
     * padded ImageView row.
     */
    private int                                   _popsplitType        = 0;
    private int                                   _popsplitColor       = Color.parseColor("#8b8d8f");
    private float                                 _textSize            = UIManager.getInstance().FontSize15;
    private int                                   _textcolor           = Color.parseColor("#2a2b2b");
    private int                                   _popBtnTextcolor     = Color.parseColor("#2a2b2b");
    private OnLPopButtonGroupViewClickListener    _clickListener       = null;
    /**
     * Selects the popup position in showPopWindow: 0 above the anchor and right-aligned, 1 below
     * it and right-aligned, anything else the default drop-down.
     */
    private int                                   _popshowtype         = 0;
    /**
     * Either WRAP_CONTENT, MATCH_PARENT or a width already converted to pixels by setPopWidth.
     */
    private int                                   _popBodyWidth        = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * When true, the two addPopItemView overloads insert a separator before each item except the
     * first.
     */
    private boolean                               _isPopAutoSplitLine  = false;
    /**
     * When true, any click other than one on the pop button closes the popup before the listener
     * is called.
     */
    private boolean                               _dismissOnClick      = false;
    /**
     * The view the popup is positioned against; init sets it to the group itself.
     */
    private View                                  _anchor              = null;

    /**
     * The callback receives this group view and the button or pop item that was clicked.
     */
    public interface OnLPopButtonGroupViewClickListener
    {
        public void onLPopButtonGroupViewClick(View view, View button);
    }

    public LPopButtonGroupView(Context context)
    {
        super(context);
        this._context = context;
        this.init();
    }

    /**
     * Binding only attaches the pop button, because buttons and pop items get their listener when
     * they are added. Unbinding also clears ButtonView children of the body; pop items keep their
     * listener.
     */
    private void regEvent(boolean isbind)
    {
        if (this._popBtn != null)
        {
            this._popBtn.setOnClickListener(isbind ? this : null);
        }
        if (!isbind)
        {
            if (this._body != null)
            {
                for (int i = 0; i < this._body.getChildCount(); i++)
                {
                    if (!(this._body.getChildAt(i) instanceof ButtonView))
                    {
                        continue;
                    }
                    this._body.getChildAt(i).setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Renders a view that is not attached to any layout into a bitmap. It returns null for a null
     * view or when measuring or drawing throws.
     */
    private Bitmap convertViewToBitmap(View view)
    {
        try
        {
            if (view == null)
            {
                return null;
            }
            // UNSPECIFIED specs let the view take its natural size; for the three-dot lineView at
            // density 2.0 that is 10 px wide by 42 px tall.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Layout has to run with the measured size, or the drawing cache would be built for a
            // zero-sized view.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            return bitmap;
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
        }
    }

    /**
     * Runs once from the constructor and builds the body, the hidden pop button and the detached
     * popup body, then wires the pop button's click.
     */
    private void init()
    {
        try
        {
            if (this._context == null)
            {
                return;
            }
            this._anchor = this;
            setBorderVisibility(false, false, false, false);
            this._density = FrameworkManager.getInstance().getDensity();
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setGravity(Gravity.CENTER);
            // A 40 dp minimum height, i.e. 80 px at density 2.0.
            this.setMinimumHeight((int) (40.0F * this._density));
            if (this._body == null)
            {
                this._body = new LinearLayout(this._context);
                if (this._body != null)
                {
                    // A zero width with weight 1 lets the body take all the width the pop button
                    // leaves.
                    LinearLayout.LayoutParams rl_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                    rl_lp.weight = 1.0F;
                    this._body.setLayoutParams(rl_lp);
                    this.addView(this._body);
                }
            }
            if (this._popBtn == null)
            {
                this._popBtn = new LinearLayout(this._context);
                if (this._popBtn != null)
                {
                    LinearLayout.LayoutParams rl_lp = new LinearLayout.LayoutParams((int) (45.0F * this._density), LayoutParams.MATCH_PARENT);
                    this._popBtn.setLayoutParams(rl_lp);
                    // The pop button stays hidden until the first pop item is added.
                    this._popBtn.setVisibility(View.GONE);
                    this._popBtn.setGravity(Gravity.CENTER);
                    this._popBtnImage = new ImageView(this._context);
                    if (this._popBtnImage != null)
                    {
                        // The default pop icon is a bitmap snapshot of three dots drawn in this
                        // color.
                        View line = new lineView(this._context, Color.parseColor("#18b4ed"));
                        this._popBtnImage.setImageBitmap(this.convertViewToBitmap(line));
                        this._popBtn.addView(this._popBtnImage);
                    }
                    // Because _popBtnShowType is still at its initial 0 here, the pop button is
                    // appended after the body; any other value would put it first.
                    if (this._popBtnShowType == 0)
                    {
                        this.addView(this._popBtn);
                    }
                    else
                    {
                        this.addView(this._popBtn, 0);
                    }
                }
            }
            if (this._popBody == null)
            {
                this._popBody = new LBorderLinearLayout(this._context);
                if (this._popBody != null)
                {
                    this._popBody.setBorderVisibility(false, false, false, false);
                    this._popBody.setBackgroundColor(Color.WHITE);
                    this._popBody.setOrientation(LinearLayout.VERTICAL);
                    this._popBody.setPadding((int) (5.0F * this._density), (int) (5.0F * this._density), (int) (5.0F * this._density), (int) (5.0F * this._density));
                }
            }
            // Only after the pop button exists can its click listener be attached.
            this.regEvent(true);
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Adds a separator only between items. An empty body gets none, so there is never a leading
     * line, and a body that already ends with a separator gets none, so lines are never doubled.
     */
    private void addPopSplitLine()
    {
        try
        {
            if (this._popBody == null)
            {
                return;
            }
            if (this._popBody.getChildCount() > 0)
            {
                View LastView = this._popBody.getChildAt(this._popBody.getChildCount() - 1);
                if (LastView instanceof PopSplitView)
                {
                    return;
                }
                // With auto split on, adding items A, B and C gives [A, line, B, line, C].
                View line = this.getPopSplitView(this._popsplitType);
                if (line != null)
                {
                    this._popBody.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Returns null when the ButtonView constructor throws; addButtonView checks for null before
     * using the result.
     */
    private View getButton(String title, int type)
    {
        try
        {
            return new ButtonView(this._context, title, type);
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
        }
    }

    private View getPopSplitView(int type)
    {
        return new PopSplitView(this._context, type);
    }

    public void setPopBtnImageResource(int resid)
    {
        if (this._popBtnImage != null)
        {
            this._popBtnImage.setImageResource(resid);
        }
    }

    public void setPopBtnImageDrawable(Drawable drawable)
    {
        if (this._popBtnImage != null)
        {
            this._popBtnImage.setImageDrawable(drawable);
        }
    }

    public void setPopBtnImageBitmap(Bitmap bm)
    {
        if (this._popBtnImage != null)
        {
            this._popBtnImage.setImageBitmap(bm);
        }
    }

    public void setPopBtnGravity(int gravity)
    {
        if (this._popBtn != null)
        {
            this._popBtn.setGravity(gravity);
        }
    }

    /**
     * Sizes other than WRAP_CONTENT and MATCH_PARENT are in dp, e.g. 60 at density 2.0 gives 120
     * px.
     */
    public void setPopBtnWidth(int btnWidth)
    {
        try
        {
            if (this._popBtn != null)
            {
                LinearLayout.LayoutParams rl_lp = (LinearLayout.LayoutParams) this._popBtn.getLayoutParams();
                if (rl_lp != null)
                {
                    if (btnWidth == android.view.ViewGroup.LayoutParams.WRAP_CONTENT || btnWidth == android.view.ViewGroup.LayoutParams.MATCH_PARENT)
                    {
                        rl_lp.width = btnWidth;
                    }
                    else
                    {
                        rl_lp.width = (int) (btnWidth * this._density);
                    }
                    // The params were changed in place, so they are handed back to this layout to
                    // trigger a new layout pass.
                    this.updateViewLayout(this._popBtn, rl_lp);
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Rebuilds the three-dot icon in the given color and replaces the pop button image with that
     * new snapshot.
     */
    public void setPopBtnBackgroundColor(int color)
    {
        try
        {
            if (this._popBtnImage != null)
            {
                View line = new lineView(this._context, color);
                this._popBtnImage.setImageBitmap(this.convertViewToBitmap(line));
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Decodes a raw resource and scales it to a size in dp before showing it on the pop button.
     */
    public void setPopBtnImageResource(int resid, int width, int height)
    {
        try
        {
            if (this._popBtnImage != null)
            {
                InputStream is = this._context.getResources().openRawResource(resid);
                if (is != null)
                {
                    Bitmap bm;
                    bm = BitmapFactory.decodeStream(is);

                    // The width and height are in dp, so 24 by 24 at density 3.0 gives a 72 by 72
                    // px bitmap.
                    Bitmap scalebm = Bitmap.createScaledBitmap(bm, (int) (width * this._density), (int) (height * this._density), true);
                    this._popBtnImage.setImageBitmap(scalebm);
                    is.close();
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    public void setPopAutoSplitLine(boolean isAutoSplitLine)
    {
        this._isPopAutoSplitLine = isAutoSplitLine;
    }

    public void setPopWidth(int width)
    {
        // WRAP_CONTENT and MATCH_PARENT are kept as they are; any other width is taken in dp and
        // stored in pixels. It is only read when the window is first created, so a call after the
        // first showPopWindow has no effect.
        if (width == android.view.ViewGroup.LayoutParams.WRAP_CONTENT || width == android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        {
            this._popBodyWidth = width;
        }
        else
        {
            this._popBodyWidth = (int) (width * this._density);
        }
    }

    public void setPopSplitType(int splittype)
    {
        this._popsplitType = splittype;
    }

    public void setPopShowType(int popshowtype)
    {
        this._popshowtype = popshowtype;
    }

    public float getTextSize()
    {
        return this._textSize;
    }

    public int getTextColor()
    {
        return this._textcolor;
    }

    public void setTextColor(int color)
    {
        this._textcolor = color;
    }

    public void setPopBtnTextColor(int color)
    {
        this._popBtnTextcolor = color;
    }

    public void setPopBodyBackgroundColor(int color)
    {
        if (this._popBody != null)
        {
            this._popBody.setBackgroundColor(color);
        }
    }

    /**
     * findViewById searches the whole popup subtree, so a view nested inside an item can be found
     * too. After OnDestroy this returns null.
     */
    public View getPopViewById(int id)
    {
        if (this._popBody == null)
        {
            return null;
        }
        return this._popBody.findViewById(id);
    }

    /**
     * The index counts pop items only, not separators: with children [A, line, B], index 1 returns
     * B. An index out of range gives null.
     */
    public View getPopViewAt(int index)
    {
        try
        {
            if (this._popBody != null)
            {
                int j = 0;
                for (int i = 0; i < this._popBody.getChildCount(); i++)
                {
                    View v = this._popBody.getChildAt(i);
                    if (v == null)
                    {
                        continue;
                    }
                    if (v instanceof PopSplitView)
                    {
                        continue;
                    }
                    if (j == index)
                    {
                        return v;
                    }
                    j++;
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
        return null;
    }

    /**
     * Counts direct children of the popup body that are not separators, so [A, line, B] gives 2.
     */
    public int getPopChildCount()
    {
        try
        {
            int len = 0;
            if (this._popBody != null)
            {
                for (int i = 0; i < this._popBody.getChildCount(); i++)
                {
                    View v = this._popBody.getChildAt(i);
                    if (v == null)
                    {
                        continue;
                    }
                    if (v instanceof PopSplitView)
                    {
                        continue;
                    }
                    len++;
                }
            }
            return len;
        }
        catch (Exception ex)
        {
            return 0;
        }
        finally
        {
        }
    }

    /**
     * Only a ButtonView is affected. Disabling it greys its text and makes onClick drop its
     * clicks.
     */
    public void setButtonEnabled(int id, boolean enabled)
    {
        try
        {
            if (this._body == null)
            {
                return;
            }
            View v = this._body.findViewById(id);
            if (v != null)
            {
                if (v instanceof ButtonView)
                {
                    ButtonView bv = (ButtonView) v;
                    bv.setEnabled(enabled);
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Unlike setButtonEnabled, this applies to any view under the body with that id, whatever its
     * type.
     */
    public void setButtonVisibility(int id, int Visibility)
    {
        try
        {
            if (this._body == null)
            {
                return;
            }
            View v = this._body.findViewById(id);
            if (v != null)
            {
                v.setVisibility(Visibility);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    public void setButtonText(int id, String text)
    {
        try
        {
            if (this._body == null)
            {
                return;
            }
            View v = this._body.findViewById(id);
            if (v != null)
            {
                if (v instanceof ButtonView)
                {
                    ButtonView bv = (ButtonView) v;
                    bv.setText(text);
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Overrides the automatic showing done by the add methods; a later pop item add makes the
     * button visible again.
     */
    public void setPopButtonVisibility(int Visibility)
    {
        try
        {
            if (this._popBtn == null)
            {
                return;
            }
            this._popBtn.setVisibility(Visibility);
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    public void setOnLPopButtonGroupViewClickListener(OnLPopButtonGroupViewClickListener clickListener)
    {
        this._clickListener = clickListener;
    }

    /**
     * The caller's view gets this group as its click listener, replacing any listener it had, so
     * its clicks reach the registered callback.
     */
    public void addPopItemView(View v)
    {
        if (v == null)
        {
            return;
        }
        if (this._popBody == null)
        {
            return;
        }
        v.setOnClickListener(this);
        if (this._isPopAutoSplitLine)
        {
            this.addPopSplitLine();
        }
        // Pop items always fill the popup width; only their height is left to wrap.
        this._popBody.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (this._popBtn != null)
        {
            this._popBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setPopItemVisibility(int id, int Visibility)
    {
        try
        {
            View v = this.getPopViewById(id);
            if (v != null)
            {
                v.setVisibility(Visibility);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Finds the first TextView pop item whose text equals the given text, changes its visibility,
     * and applies the same visibility to the separator directly before it, so hiding an item does
     * not leave its line behind.
     */
    public void setPopItemVisibility(String text, int Visibility)
    {
        try
        {
            if (this._popBody != null)
            {
                int pos = 0;
                for (int i = 0; i < this._popBody.getChildCount(); i++)
                {
                    View v = this._popBody.getChildAt(i);
                    if (v == null)
                    {
                        continue;
                    }
                    if (v instanceof PopSplitView)
                    {
                        continue;
                    }
                    if (v instanceof TextView)
                    {
                        if (text.equals(((TextView) v).getText().toString()))
                        {
                            // With [A, line, B] and text "B", the match is at 2, so pos is 1 and
                            // the separator at index 1 changes along with B. A match at index 0
                            // gives -1, so no separator is touched.
                            pos = i - 1;
                            v.setVisibility(Visibility);
                            break;
                        }
                    }
                }
                if (pos >= 0)
                {
                    View vieww = this._popBody.getChildAt(pos);
                    if (vieww != null)
                    {
                        if (vieww instanceof PopSplitView)
                        {
                            vieww.setVisibility(Visibility);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Defaults to a wrap-content height with the text centred vertically.
     */
    public void addPopItemView(int id, String title)
    {
        this.addPopItemView(id, title, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
    }

    /**
     * The height goes straight into the layout params, so it is in pixels or
     * WRAP_CONTENT/MATCH_PARENT, not dp.
     */
    public void addPopItemView(int id, String title, int height, int gravity)
    {
        try
        {
            if (this._popBody == null)
            {
                return;
            }
            TextView view = new TextView(this._context);
            view.setId(id);
            view.setText(title);
            // Text rows use the group text color, while check boxes and radio boxes use
            // _popBtnTextcolor.
            view.setTextColor(this._textcolor);
            view.setTextSize(this._textSize);
            view.setGravity(gravity);
            view.setOnClickListener(this);
            if (this._isPopAutoSplitLine)
            {
                this.addPopSplitLine();
            }
            this._popBody.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            if (this._popBtn != null)
            {
                this._popBtn.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Adds a check box row. Its top border serves as the separator, so _isPopAutoSplitLine is not
     * applied here.
     */
    public void addPopCheckBoxView(int id, String title)
    {
        try
        {
            if (this._popBody == null)
            {
                return;
            }
            LCheckBox cbox = new LCheckBox(this._context);
            cbox.setId(id);
            cbox.setText(title);
            cbox.setTextColor(this._popBtnTextcolor);
            cbox.setTextSize(this._textSize);
            cbox.setBorderColor(this._popsplitColor);
            cbox.setTitleGravity(Gravity.CENTER_VERTICAL);
            cbox.setPadding(0, (int) (5.0F * this._density), 0, (int) (4.0F * this._density));
            // Every row except the first shows a top border, which draws the line between it and
            // the previous row.
            if (this._popBody.getChildCount() > 0)
            {
                cbox.setBorderVisibility(false, true, false, false);
            }
            else
            {
                cbox.setBorderVisibility(false, false, false, false);
            }
            cbox.setOnClickListener(this);
            this._popBody.addView(cbox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (this._popBtn != null)
            {
                this._popBtn.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Works like addPopCheckBoxView with a radio box, except that the title gravity is not set.
     */
    public void addPopRadioButtonView(int id, String title)
    {
        try
        {
            if (this._popBody == null)
            {
                return;
            }
            LRadioBox cbox = new LRadioBox(this._context);
            cbox.setId(id);
            cbox.setText(title);
            cbox.setTextColor(this._popBtnTextcolor);
            cbox.setTextSize(this._textSize);
            cbox.setBorderColor(this._popsplitColor);
            cbox.setPadding(0, (int) (5.0F * this._density), 0, (int) (4.0F * this._density));
            if (this._popBody.getChildCount() > 0)
            {
                cbox.setBorderVisibility(false, true, false, false);
            }
            else
            {
                cbox.setBorderVisibility(false, false, false, false);
            }
            cbox.setOnClickListener(this);
            this._popBody.addView(cbox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (this._popBtn != null)
            {
                this._popBtn.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Unlike addPopSplitLine, this adds a separator every time, even as the first child or right
     * after another separator.
     */
    public void addPopSplitView()
    {
        try
        {
            if (this._popBody == null)
            {
                return;
            }
            View line = this.getPopSplitView(this._popsplitType);
            if (line != null)
            {
                this._popBody.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Also removes separators. The popup window, once created, keeps showing this same, now empty,
     * body.
     */
    public void removePopAll()
    {
        if (this._popBody != null)
        {
            this._popBody.removeAllViews();
        }
    }

    /**
     * Runs from the end so that removing a child does not shift the indexes still to be checked;
     * every direct child with the id is removed, not just the first.
     */
    public void removePopViewById(int id)
    {
        try
        {
            if (this._popBody != null)
            {
                for (int i = this._popBody.getChildCount() - 1; i >= 0; i--)
                {
                    if (this._popBody.getChildAt(i) == null)
                    {
                        continue;
                    }
                    if (id == this._popBody.getChildAt(i).getId())
                    {
                        this._popBody.removeViewAt(i);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * The view is added as it is, without weight or click listener, so its clicks reach the
     * callback only if the caller wires them.
     */
    public void addButtonView(View btn)
    {
        try
        {
            if (this._body == null)
            {
                return;
            }
            if (btn == null)
            {
                return;
            }
            this._body.addView(btn);
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Looks only at direct ButtonView children and stops at the first one whose id matches,
     * whereas setButtonText uses findViewById.
     */
    public void updateButtonText(int id, String text)
    {
        try
        {
            if (this._body != null)
            {
                for (int i = 0; i < this._body.getChildCount(); i++)
                {
                    View view = this._body.getChildAt(i);
                    if (view == null)
                    {
                        continue;
                    }
                    if (view instanceof ButtonView)
                    {
                        ButtonView _btn = (ButtonView) view;
                        if (_btn == null)
                        {
                            continue;
                        }
                        if (id == _btn.getId())
                        {
                            _btn.setText(text);
                            return;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Clears both the popup items and the bar buttons; the pop button itself stays, and so does
     * its visibility.
     */
    public void removeAll()
    {
        this.removePopAll();
        if (this._body != null)
        {
            this._body.removeAllViews();
        }
    }

    public void removeButtonView(int id)
    {
        try
        {
            if (this._body == null)
            {
                return;
            }
            View v = this._body.findViewById(id);
            if (v != null)
            {
                this._body.removeView(v);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * A null or empty title adds nothing.
     */
    public void addButtonView(int id, String title)
    {
        try
        {
            if (this._body == null)
            {
                return;
            }
            if (title == null || "".equals(title))
            {
                return;
            }
            // The first button in the body gets type 0 and each later one gets type 1; ButtonView
            // only stores this value.
            int btptype = 1;
            if (this._body.getChildCount() > 0)
            {
                btptype = 1;
            }
            else
            {
                btptype = 0;
            }
            View v = this.getButton(title, btptype);
            if (v != null)
            {
                LinearLayout.LayoutParams lp;
                // Zero width with weight 1 shares the body equally, so three buttons each take a
                // third of its width.
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1.0F;
                v.setLayoutParams(lp);
                v.setId(id);
                v.setOnClickListener(this);
                this._body.addView(v);
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Only a window that exists and is showing is dismissed, so calling this before the first
     * show, or twice in a row, does nothing.
     */
    public void dismiss()
    {
        if (this._popWin != null && this._popWin.isShowing())
        {
            this._popWin.dismiss();
        }
    }

    public void setDismissOnClick(boolean dismisoOnClick)
    {
        this._dismissOnClick = dismisoOnClick;
    }

    /**
     * Takes effect on the next showPopWindow, which reads both the anchor's width and the anchor
     * itself for positioning.
     */
    public void setAnchor(View anchor)
    {
        this._anchor = anchor;
    }

    /**
     * Creates the window on the first call and reuses it afterwards, then positions it against
     * _anchor according to _popshowtype.
     */
    public void showPopWindow()
    {
        try
        {
            if (this._popWin == null)
            {
                // measure(0, 0) passes UNSPECIFIED specs, so the body gets its natural size; the
                // offsets below read that measured size.
                this._popBody.measure(0, 0);
                this._popBody.setPadding((int) (5.0F * this._density), (int) (5.0F * this._density), (int) (5.0F * this._density), (int) (5.0F * this._density));
                // Passing false makes the window non-focusable; its width is the one stored by
                // setPopWidth at this moment.
                this._popWin = new PopupWindow(this._popBody, this._popBodyWidth, LayoutParams.WRAP_CONTENT, false);
                if (this._popWin != null)
                {
                    // A window that has a background and is outside-touchable closes when the user
                    // touches outside it; a transparent drawable gives that behaviour without
                    // showing anything.
                    this._popWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
                    this._popWin.setOutsideTouchable(true);
                }
            }
            if (this._popWin != null)
            {
                int widowW;
                // With WRAP_CONTENT the measured body width is used; otherwise the pixel width
                // that was set.
                if (LayoutParams.WRAP_CONTENT == this._popBodyWidth)
                {
                    widowW = this._popWin.getContentView().getMeasuredWidth();
                }
                else
                {
                    widowW = this._popBodyWidth;
                }
                int windowH = this._popWin.getContentView().getMeasuredHeight();
                // The x offset aligns the popup's right edge with the anchor's right edge. For a
                // group 120 px high and a popup 300 px high, y is -420, which puts the popup's
                // bottom on the top edge of the group when the group is the anchor.
                if (this._popshowtype == 0)
                {
                    this._popWin.showAsDropDown(this._anchor, this._anchor.getWidth() - widowW, 0 - this.getHeight() - windowH);
                }
                else if (1 == this._popshowtype)
                {
                    // Right-aligned as above, but opening downward just below the anchor.
                    this._popWin.showAsDropDown(this._anchor, this._anchor.getWidth() - widowW, 0);
                }
                else
                {
                    this._popWin.showAsDropDown(this._anchor);
                }
                // Asks the window to refresh its layout and position after it has been shown.
                this._popWin.update();
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * Clears the listeners through regEvent first, while the references still exist, and then
     * drops them; the null checks elsewhere turn most later calls into no-ops.
     */
    @Override
    public void OnDestroy()
    {
        this.regEvent(false);
        this._popBtnImage = null;
        this._popWin = null;
        this._popBody = null;
        this._clickListener = null;
        this._popBtn = null;
        this._body = null;
        this._context = null;
    }

    /**
     * The pop button opens the popup. Any other click may dismiss it first, then goes to the
     * listener; a disabled ButtonView is dropped.
     */
    @Override
    public void onClick(View v)
    {
        if (v == null)
        {
            return;
        }
        try
        {
            if (v == this._popBtn)
            {
                this.showPopWindow();
            }
            else
            {
                // The dismiss runs before the listener and enabled checks, so a click on a
                // disabled button still closes the popup.
                if (this._dismissOnClick)
                {
                    this.dismiss();
                }
                if (this._clickListener == null)
                {
                    return;
                }
                // ButtonView.setEnabled does not disable the underlying View, so its clicks still
                // arrive here and have to be filtered by isEnabled.
                if (v instanceof ButtonView)
                {
                    ButtonView _btn = (ButtonView) v;
                    if (_btn == null || !_btn.isEnabled())
                    {
                        return;
                    }
                    this._clickListener.onLPopButtonGroupViewClick(this, v);
                }
                else
                {
                    this._clickListener.onLPopButtonGroupViewClick(this, v);
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
        }
    }

    /**
     * A separator row in the popup. Type 0 leaves it empty; any other type adds an ImageView row
     * padded 10 dp on each side.
     */
    class PopSplitView extends LinearLayout
    {
        private Context _context = null;
        private float   _density = 1.0F;

        public PopSplitView(Context context, int type)
        {
            super(context);
            this._context = context;
            this.init(type);
        }

        private void init(int type)
        {
            try
            {
                this._density = FrameworkManager.getInstance().getDensity();
                if (type != 0)
                {
                    ImageView line = new ImageView(this._context);
                    this.setPadding((int) (10.0F * this._density), 0, (int) (10.0F * this._density), 0);
                    this.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            }
            catch (Exception ex)
            {
            }
            finally
            {
            }
        }
    }

    /**
     * Draws the default pop icon: three 5 dp round dots stacked vertically, each with 1 dp above
     * and below, giving a 5 by 21 dp block.
     */
    private class lineView extends LinearLayout
    {
        private Context _context = null;
        private float   _density = 1.0F;
        private int     _color   = Color.parseColor("#18b4ed");

        public lineView(Context context, int color)
        {
            super(context);
            this._context = context;
            this._color = color;
            this.init();
        }

        private void init()
        {
            try
            {
                this._density = FrameworkManager.getInstance().getDensity();
                this.setOrientation(VERTICAL);
                this.setGravity(Gravity.CENTER);
                // Each dot takes 5 dp plus 2 dp of margin, so the three together are 21 dp tall,
                // i.e. 42 px at density 2.0.
                for (int i = 0; i < 3; i++)
                {
                    LRoundView dian = new LRoundView(this._context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (5.0F * this._density), (int) (5.0F * this._density));
                    lp.setMargins(0, (int) (1.0F * this._density), 0, (int) (1.0F * this._density));
                    dian.setLayoutParams(lp);
                    dian.setBackgroundColor(this._color);
                    this.addView(dian);
                }
            }
            catch (Exception ex)
            {
            }
            finally
            {
            }
        }
    }

    /**
     * A bar button: a centred TextView filling the whole button, with its own enabled flag that
     * only changes the text color.
     */
    public class ButtonView extends LinearLayout
    {
        private Context _context   = null;
        private String  _title     = null;
        /**
         * A fixed 13 sp text size; the group's _textSize is not applied to buttons.
         */
        private float   _textSize  = 13.0F;
        private int     _textcolor = Color.parseColor("#2a2b2b");
        private boolean _isEnabled = true;
        private int     _type      = 0;
        private TextView    _tv        = null;

        public ButtonView(Context context, String title, int type)
        {
            super(context);
            this._type = type;
            this._context = context;
            this._title = title;
            this.init();
        }

        private void init()
        {
            try
            {
                this._tv = new TextView(this._context);
                if (this._tv != null)
                {

                    this._tv.setText(this._title);
                    this._tv.setGravity(Gravity.CENTER);
                    this._tv.setTextSize(this._textSize);
                    this._tv.setTextColor(this._textcolor);
                    this.addView(this._tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
            catch (Exception e)
            {
            }
            finally
            {
            }
        }

        public void setText(String text)
        {
            if (this._tv == null)
            {
                return;
            }
            this._tv.setText(text);
        }

        /**
         * Reports only this class's own flag, which setEnabled below keeps up to date.
         */
        @Override
        public boolean isEnabled()
        {
            return this._isEnabled;
        }

        /**
         * Does not call the superclass, so the View stays clickable; only the flag and the text
         * color change, and onClick does the actual blocking.
         */
        @Override
        public void setEnabled(boolean enabled)
        {
            this._isEnabled = enabled;
            if (this._tv == null)
            {
                return;
            }
            if (enabled)
            {
                this._tv.setTextColor(this._textcolor);
            }
            else
            {
                this._tv.setTextColor(Color.parseColor("#cacaca"));
            }
        }

        /**
         * Returns the title given to the constructor; setText changes the displayed text but not
         * this value.
         */
        public String getTitle()
        {
            return this._title;
        }
    }
}
