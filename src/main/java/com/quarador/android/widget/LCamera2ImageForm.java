/*
 * Shows a list of bitmaps as swipeable pages, with a row of dots marking the current page and a
 * delete icon below. init builds the views and must run before refresh, because refresh and the
 * callbacks skip any view that is still null. setBitmaps must also run before refresh, which turns
 * each bitmap into a flipper page and resets the dots to the first one. The list is held by
 * reference, so a delete also removes the bitmap from the caller's own list. Page changes from the
 * flipper recolor the dots, and deleting the only remaining bitmap closes the form.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;
import com.quarador.android.icon.LDeleteIcon;

import java.util.List;

public class LCamera2ImageForm extends LFView implements LViewFlipper.OnLViewFlipperChangeListener, LViewFlipper.OnLViewFlipperClickListener, View.OnClickListener
{
    private LinearLayout _view = null;
    private TextView _infoview = null;

    private LViewFlipper _flipperview = null;

    private LinearLayout _pointbody = null;

    private LDeleteIcon _deleteicon = null;

    /**
     * Same list object that was passed to setBitmaps. onClick removes entries from it, and its
     * size drives both the page count and the dot count.
     */
    private List<Bitmap> _bitmaps = null;

    /**
     * Dot colors: the current page is white and the others use this muted green. Both colors are
     * used when the dots are rebuilt and when the flipper reports a page change.
     */
    private int _pointdefaultcolor = Color.rgb(100, 127, 95);
    private int _pointselectedcolor = Color.WHITE;

    private ILCamera2ImageFormListener _listener = null;

    public LCamera2ImageForm(Context context)
    {
        super(context);
    }

    private void loadInfo(int curIndex)
    {
        try
        {
            if(null != _bitmaps && curIndex < _bitmaps.size() && null != _infoview)
            {
                Bitmap bitmap = _bitmaps.get(curIndex);
                if(null != bitmap)
                {
                    String info = "宽：" + bitmap.getWidth() + "  高：" + bitmap.getHeight() + "  " + bitmap.getByteCount();
                    _infoview.setText(info);
                }
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    /**
     * Rebuilds the dot row from scratch, with one 6dp dot per bitmap, 2dp margins on each side and
     * the dot at curIndex highlighted. Dots appear only for two or more bitmaps; with zero or one
     * bitmap the row is GONE.
     */
    private void loadPoints(int curIndex)
    {
        try
        {
            int count = 0;
            if(null != _bitmaps)
            {
                count = _bitmaps.size();
            }

            if(null != _pointbody)
            {
                _pointbody.removeAllViews();
                if(1 < count)
                {
                    // An index past the end is clamped to the last dot. For example, after the
                    // third of three bitmaps is deleted, onClick passes 2 with two bitmaps left,
                    // so the second dot lights.
                    if(curIndex >= count)
                    {
                        curIndex = count - 1;
                    }

                    for(int i = 0; i < count; i++)
                    {
                        LRoundView view = new LRoundView(getContext());

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(6.0f * getDensity()), (int)(6.0f * getDensity()));
                        layoutParams.setMargins((int)(2.0f * getDensity()), 0, (int)(2.0f * getDensity()), 0);

                        view.setLayoutParams(layoutParams);

                        if(curIndex == i)
                        {
                            view.setBackgroundColor(_pointselectedcolor);
                        }
                        else
                        {
                            view.setBackgroundColor(_pointdefaultcolor);
                        }

                        view.setAlpha(200);

                        _pointbody.addView(view);
                    }

                    _pointbody.setVisibility(View.VISIBLE);
                }
                else
                {
                    _pointbody.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    public void setListener(ILCamera2ImageFormListener listener)
    {
        _listener = listener;
    }

    /**
     * Only stores the list; nothing is shown until refresh runs.
     */
    public void setBitmaps(List<Bitmap> bitmaps)
    {
        _bitmaps = bitmaps;
    }

    @Override
    public FormParameter getFormParameter()
    {
        try
        {
            FormParameter formParameter = new FormParameter();
            formParameter.setWidth(-1);
            formParameter.setHeight(-1);
            return formParameter;
        }
        catch(Exception ex)
        {}
        finally
        {}

        return null;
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
            if(null != _view)
            {
                _view.setOrientation(LinearLayout.VERTICAL);
                _view.setBackgroundColor(Color.BLACK);

                _flipperview = new LViewFlipper(getContext());
                if(null != _flipperview)
                {
                    // Zero height with weight 1 lets the flipper take all the height left after
                    // the 10dp dot row and the icon row with its 20dp margins.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    layoutParams.weight = 1.0f;
                    _flipperview.setLayoutParams(layoutParams);
                    _flipperview.setBackgroundColor(Color.BLACK);
                    _view.addView(_flipperview);
                    // This form receives the flipper's page-change and click events, and the page
                    // changes drive the dot colors.
                    _flipperview.setOnLViewFlipperChangeListener(this);
                    _flipperview.setOnLViewFlipperClickListener(this);
                }

                _pointbody = new LinearLayout(getContext());
                if(null != _pointbody)
                {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(10.0f * getDensity()));
                    _pointbody.setLayoutParams(layoutParams);
                    _pointbody.setOrientation(LinearLayout.HORIZONTAL);
                    _pointbody.setGravity(Gravity.CENTER);
                    _view.addView(_pointbody);
                }

                LinearLayout iconBody = new LinearLayout(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int)(20.0f * getDensity()), 0, (int)(20.0f * getDensity()));
                iconBody.setLayoutParams(layoutParams);
                iconBody.setGravity(Gravity.CENTER);
                _view.addView(iconBody);

                _deleteicon = new LDeleteIcon(getContext());
                if(null != _deleteicon)
                {
                    _deleteicon.setScaleSize(0.7f);
                    iconBody.addView(_deleteicon);
                    // Clicks on the delete icon go to onClick, which removes the current page.
                    _deleteicon.setOnClickListener(this);
                }
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    @Override
    public void refresh()
    {
        try
        {
            // With a null or empty list the flipper pages are left as they were, and only the dots
            // are rebuilt, which hides them.
            if(null != _bitmaps && 0 < _bitmaps.size())
            {
                if(null != _flipperview)
                {
                    // Pages are rebuilt from scratch so they match the list index for index, which
                    // onClick relies on when it removes by index.
                    _flipperview.clear();
                    for(int i = 0; i < _bitmaps.size(); i++)
                    {
                        LinearLayout linearLayout = new LinearLayout(getContext());
                        linearLayout.setGravity(Gravity.CENTER);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        ImageView imageView = new ImageView(getContext());
                        imageView.setImageBitmap(_bitmaps.get(i));
                        linearLayout.addView(imageView);

                        _flipperview.addItem(linearLayout);
                    }
                }
            }

            // The dots always restart with the first one highlighted.
            loadPoints(0);
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    @Override
    public void refreshByTime()
    {}

    @Override
    public void onLViewFlipperChange(View oldView, View newView, int newIndex)
    {
        try
        {
            // The bounds check skips out-of-range indexes and the case where the dots are hidden
            // and the row has no children, as with a single bitmap.
            if(null != _pointbody && _pointbody.getChildCount() > newIndex)
            {
                for(int i = 0; i < _pointbody.getChildCount(); i++)
                {
                    if(null != _pointbody.getChildAt(i))
                    {
                        if(_pointbody.getChildAt(i) instanceof LRoundView)
                        {
                            LRoundView view = (LRoundView)_pointbody.getChildAt(i);
                            if(null != view)
                            {
                                if(i == newIndex)
                                {
                                    view.setBackgroundColor(_pointselectedcolor);
                                }
                                else
                                {
                                    view.setBackgroundColor(_pointdefaultcolor);
                                }

                                view.invalidate();
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    @Override
    public void onLViewFlipperClick(View oldView, View newView, int newIndex, float x, float y)
    {}

    @Override
    public void onClick(View v)
    {
        int removeIndex = 0;
        try
        {
            if(null != _flipperview)
            {
                // The flipper's current index is also used as the index into the bitmap list,
                // since refresh built one page per list entry in the same order.
                removeIndex = _flipperview.getCurrentIndex();
                if(removeIndex >= 0)
                {
                    if(null != _bitmaps && removeIndex < _bitmaps.size())
                    {
                        Bitmap bitmap = _bitmaps.remove(removeIndex);
                        if(null != bitmap)
                        {
                            if(null != _listener)
                            {
                                _listener.onLCamera2ImageFormRemoveItem(bitmap);
                                bitmap.recycle();
                            }
                        }

                        // Removing the last bitmap closes the form, and the flipper page is still
                        // removed below.
                        if(0 >= _bitmaps.size())
                        {
                            closeForm();
                        }
                    }

                    // The page is removed whenever the index is non-negative, whether or not a
                    // list entry was removed.
                    _flipperview.removeItem(removeIndex);
                }
            }

            // Dots are rebuilt only while pages remain. Passing removeIndex highlights the page
            // that moved into the deleted slot, or the last page if the deleted one was at the
            // end.
            if(0 < _flipperview.getCount())
            {
                loadPoints(removeIndex);
            }
        }
        catch(Exception ex)
        {
            closeForm();
        }
    }

    /**
     * Implemented by the owner to learn which bitmap the user deleted; the bitmap is recycled
     * right after the call.
     */
    public interface ILCamera2ImageFormListener
    {
        void onLCamera2ImageFormRemoveItem(Bitmap bitmap);
    }
}
