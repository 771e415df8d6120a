/*
 * A list row that shows a contact's avatar, name, optional phone text and optional check mark,
 * with its layout fixed at construction by two flags. setIcon swaps the avatar slot between a
 * bitmap image and a drawn placeholder icon, recycling the bitmap it replaces unless that is the
 * same bitmap or the shared default from setManIcon. OnDestroy recycles the shown bitmap under the
 * same rule and then drops its view references. The check state lives in a field that setChecked
 * mirrors onto the check icon.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LCheckIcon;
import com.quarador.android.icon.LManIcon;

/**
 * From left to right a row holds the avatar box, a text area that takes the remaining width, and,
 * for multi-selection, the check icon placed before the 24dp right padding.
 */
public class LLinkManItem extends LSortListBaseView {

    private LinearLayout _iconbody      = null;
    private TextView     _name          = null;
    private TextView     _phone         = null;
    private LCheckIcon   _checkicon     = null;
    /**
     * Multiplier that turns dp into pixels; it stays 1.0 if reading the framework density throws.
     */
    private float        _density       = 1.0f;
    private boolean      _ischecked     = false;

    /**
     * Decides whether the check icon exists; without it, setChecked only updates the field.
     */
    private boolean      _multiSelection= true;
    /**
     * When false, _phone is never created, so setPhone does nothing.
     */
    private boolean      _showphone     = false;

    /**
     * Default avatar that may be shared with other rows; it is compared by identity and never
     * recycled here.
     */
    private Bitmap       _manicon       = null;

    public LLinkManItem(Context context,boolean multiSelection,boolean showphone) {
        super(context);

        _multiSelection = multiSelection;
        _showphone = showphone;
        
        // Called after both flags are stored because init reads them to decide which views to
        // build.
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // With a density of 2.0 the right padding is 48 pixels.
            setPadding(0, 0, (int) (_density * 24), 0);

            _iconbody = new LinearLayout(getContext());
            if (_iconbody != null) {
                // The avatar box is a 38dp square with 10dp margins on the sides and 5dp above and
                // below, which is 76 by 76 pixels at density 2.0.
                LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams((int) (_density * 38), (int) (_density * 38));
                lp0.setMargins((int) (_density * 10), (int) (_density * 5), (int) (_density * 10), (int) (_density * 5));
                _iconbody.setLayoutParams(lp0);
                _iconbody.setGravity(Gravity.CENTER);
                addView(_iconbody);
            }

            LinearLayout llayout = new LinearLayout(getContext());
            // Zero width with weight 1 makes the text area fill the space between the avatar and
            // the check icon.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.weight = 1;
            llayout.setLayoutParams(llp);
            llayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(llayout);
            
            _name = new TextView(getContext());
            if (_name != null) {
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                _name.setLayoutParams(lp1);
                _name.setTextSize(UIManager.getInstance().FontSize16);
                _name.setTextColor(Color.BLACK);
                _name.setSingleLine();
                _name.setEllipsize(TruncateAt.END);
                
                llayout.addView(_name);
            }
            
            if(_showphone){
                _phone = new TextView(getContext());
                if (_phone != null) {
                    // Weight 1 with END gravity puts the phone text at the right end of the text
                    // area, after the name.
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp4.weight = 1;
                    _phone.setLayoutParams(lp4);
                    _phone.setTextSize(UIManager.getInstance().FontSize14);
                    _phone.setGravity(Gravity.END);
                    _phone.setTextColor(Color.parseColor("#ADADAD"));
                    _phone.setSingleLine();
                    _phone.setEllipsize(TruncateAt.END);
                    
                    llayout.addView(_phone);
                }
            }

            if(_multiSelection){
                _checkicon = new LCheckIcon(getContext());
                if (_checkicon != null) {
                    _checkicon.setScaleSize(0.24f);
                    addView(_checkicon);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setManIcon(Bitmap mbitmap){
        // Only stored here; setIcon and OnDestroy compare against it by identity to avoid
        // recycling it.
        _manicon = mbitmap;
    }
    
    /**
     * The first child of the avatar box shows the current mode: a non-null bitmap needs an
     * ImageView and null needs an LManIcon, and an existing view of the right kind is reused
     * instead of rebuilt.
     */
    public void setIcon(Bitmap bitmap) {
        try {
            if (_iconbody != null) {
                ImageView iconview = null;
                LManIcon liconview = null;

                int count = _iconbody.getChildCount();

                if (count > 0 && _iconbody.getChildAt(0) != null) {
                    if (_iconbody.getChildAt(0) instanceof ImageView) {
                        iconview = (ImageView) _iconbody.getChildAt(0);
                    } else if (_iconbody.getChildAt(0) instanceof LManIcon) {
                        liconview = (LManIcon) _iconbody.getChildAt(0);
                    }
                }

                if (bitmap != null) {
                    if (iconview == null) {
                        _iconbody.removeAllViews();
                        iconview = new ImageView(getContext());
                        _iconbody.addView(iconview);
                    }

                    if (iconview != null) {
                        // 回收旧图，默认头像除外
                        BitmapDrawable drawable = (BitmapDrawable) iconview.getDrawable();
                        if (drawable != null) {
                            Bitmap bm = drawable.getBitmap();
                            if (bm != null && !bm.isRecycled()) {
                                // Skips recycling when the same bitmap is set again, since it is
                                // about to be shown, and when the old image is the shared default.
                                if(bm != bitmap && (_manicon == null || bm != _manicon))
                                    bm.recycle();
                            }
                        }
                        
                        iconview.setImageBitmap(bitmap);
                    }
                } else {
                    // A null bitmap switches the slot to the drawn placeholder; removeAllViews
                    // discards the image view.
                    if (liconview == null) {
                        _iconbody.removeAllViews();

                        liconview = new LManIcon(getContext());
                        liconview.setScaleSize(0.26f);
                        _iconbody.addView(liconview);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setName(String name) {
        if (_name != null) {
            // An empty or null name leaves the previous text in place rather than clearing it.
            if (!TextUtils.isEmpty(name)) {
                _name.setText(name);
            }
        }
    }

    /**
     * Joins the work, main and other numbers with single spaces, trimming each and skipping empty
     * ones: ("", " 123 ", "456") gives "123 456".
     */
    public void setPhone(String wphone, String phone, String sphone) {
        try {
            if (_phone != null) {
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(wphone)) {
                    sb.append(wphone.trim());
                }

                if (!TextUtils.isEmpty(phone)) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(phone.trim());
                }

                if (!TextUtils.isEmpty(sphone)) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(sphone.trim());
                }

                // Unlike setName, this always sets the text, so three empty numbers clear the old
                // phone text.
                _phone.setText(sb.toString());
            }
        } catch (Exception e) {

        } finally {

        }
    }

    public void setChecked(boolean isChecked) {
        _ischecked = isChecked;
        if (_checkicon != null) {
            _checkicon.setChecked(_ischecked);
        }
    }

    @Override
    public void OnDestroy() {
        try {
            // The default icon is shared with the other rows, so neither it nor a row showing it
            // recycles it here.
            if (_iconbody != null ) {
                int count = _iconbody.getChildCount();
                if (count > 0 && _iconbody.getChildAt(0) != null) {
                    if (_iconbody.getChildAt(0) instanceof ImageView) {
                        ImageView iconview = (ImageView) _iconbody.getChildAt(0);
                        if (iconview != null) {
                            BitmapDrawable drawable = (BitmapDrawable) iconview.getDrawable();
                            if (drawable != null) {
                                Bitmap bm = drawable.getBitmap();
                                if (bm != null && !bm.isRecycled() && bm != _manicon) {
                                    bm.recycle();
                                }
                            }
                        }

                    }
                }
            }

            // With these references cleared, later calls to setIcon, setName, setPhone or
            // setChecked change nothing on screen.
            _manicon = null;
            _iconbody = null;
            _name = null;
            _phone = null;
            _checkicon = null;

            super.OnDestroy();
        } catch (Exception e) {

        } finally {

        }
    }
    
    @Override
    public void onItemClick(View parent, View v, Object obj) {
        // Only flips the field; the check icon shows the new state once setChecked is called.
        _ischecked = !_ischecked;
    }

    @Override
    public boolean isChecked() {
        return _ischecked;
    }
}
