/*
 * A small vertical tile that shows a chosen contact's avatar above the name. setData shows the
 * name and looks up the user's stored avatar bytes in the local database by userid, decodes them
 * and clips them to an oval, falling back to the bitmap from setDefaultHeadIcon. setIcon then
 * shows that bitmap, or a drawn placeholder when it is null. OnDestroy recycles the shown bitmap
 * unless it is that default, so setDefaultHeadIcon should be called before setData, because the
 * fallback is read during the lookup.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.icon.LManIcon;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * 人员头像简单显示
 */

public class LLinkManSelItem extends LinearLayout {

    private LinearLayout _iconbody      = null;
    private TextView     _nameview      = null;
    private float        _density       = 1.0f;
    private LLinkManData _data          = null;
    /**
     * Fallback avatar that may be shared between tiles; OnDestroy compares against it by identity
     * and never recycles it.
     */
    private Bitmap       _defaulticon   = null;

    public LLinkManSelItem(Context context) {
        super(context);
        init();
    }

    /**
     * Returns the first row whose userid column equals the argument, or null for a null or empty
     * userid, for no match, or if the query throws.
     */
    private addressHeadIconTable getHeadIconByUserId(String userid) {
        addressHeadIconTable table = null;
        try {
            if (userid != null && !"".equals(userid)) {
                QueryBuilder<addressHeadIconTable, ?> qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
                if (qb != null) {
                    qb.where().eq("userid", userid);

                    table = (addressHeadIconTable) LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return table;
    }

    /**
     * Makes a transparent bitmap of the same size, draws a filled oval, then draws the source with
     * SRC_IN so only pixels inside the oval remain; a 100x60 source gives a 100x60 ellipse, not a
     * circle.
     */
    private Bitmap getOvalBitmap(Bitmap src) {
        Bitmap dstBitmap = null;
        if (src != null) {
            try {
                Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
                dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
                if (dstBitmap != null) {
                    RectF rectf = new RectF(rect);
                    Canvas canvas = new Canvas(dstBitmap);
                    // Clearing to fully transparent keeps the corners outside the oval at alpha 0.
                    canvas.drawARGB(0, 0, 0, 0);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawOval(rectf, paint);
                    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
                    canvas.drawBitmap(src, rect, rect, paint);
                }
            } catch (Exception e) {
                dstBitmap = null;
            } finally {

            }
        }
        return dstBitmap;
    }

    /**
     * Returns the oval avatar when stored bytes decode, and the default icon otherwise; if the
     * oval step itself fails, null is returned and the placeholder is shown instead.
     */
    private Bitmap getIcon(String userid) {
        try {
            if (!TextUtils.isEmpty(userid)) {
                addressHeadIconTable item = getHeadIconByUserId(userid);
                if (item != null && item.getIcon() != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(item.getIcon(), 0, item.getIcon().length);
                    if (bm != null) {
                        return getOvalBitmap(bm);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
        return _defaulticon;
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);

            _iconbody = new LinearLayout(getContext());
            if (_iconbody != null) {
                // The avatar box is a 32dp square, 64 by 64 pixels at density 2.0.
                LayoutParams lp0 = new LayoutParams((int) (_density * 32), (int) (_density * 32));
                _iconbody.setLayoutParams(lp0);
                _iconbody.setGravity(Gravity.CENTER);
                addView(_iconbody);
            }

            _nameview = new TextView(getContext());
            if (_nameview != null) {
                LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                _nameview.setLayoutParams(lp1);
                _nameview.setTextSize(UIManager.getInstance().FontSize12);
                _nameview.setTextColor(Color.BLACK);
                _nameview.setSingleLine();
                _nameview.setEllipsize(TruncateAt.END);
                addView(_nameview);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * The first child shows the current mode: a bitmap reuses or creates an ImageView, and null
     * reuses or creates the tinted LManIcon placeholder.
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
                        iconview.setImageBitmap(bitmap);
                    }
                } else {
                    if (liconview == null) {
                        _iconbody.removeAllViews();

                        liconview = new LManIcon(getContext());
                        liconview.setScaleSize(0.26f);
                        liconview.setColor(Color.parseColor("#67ace1"));
                        _iconbody.addView(liconview);
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Returns null until setData has been given a non-null record.
     */
    public String getAddressid() {
        return _data != null ? _data.getAddressid() : null;
    }

    public String getName() {
        return _data != null ? _data.getName() : null;
    }
    
    public void setDefaultHeadIcon(Bitmap bm){
        _defaulticon = bm;
    }
    
    /**
     * A null record clears _data, so the getters return null, but the name and avatar already
     * shown stay on screen.
     */
    public void setData(LLinkManData data) {
        _data = data;
        if (_data != null) {
            setName(_data.getName());
            setIcon(getIcon(_data.getUserid()));
        }
    }

    public LLinkManData getData() {
        return _data;
    }

    public void setName(String nm) {
        // An empty name keeps the previous text.
        if (_nameview != null && !TextUtils.isEmpty(nm)) {
            _nameview.setText(nm);
        }
    }

    /**
     * Recycles the oval bitmap that getIcon built for this tile; the shared default and the
     * placeholder are left alone, and the view references are kept.
     */
    public void OnDestroy() {
        try {
            if (_iconbody != null) {
                int count = _iconbody.getChildCount();
                if (count > 0 && _iconbody.getChildAt(0) != null) {
                    if (_iconbody.getChildAt(0) instanceof ImageView) {
                        ImageView iconview = (ImageView) _iconbody.getChildAt(0);
                        if (iconview != null) {
                            BitmapDrawable drawable = (BitmapDrawable) iconview.getDrawable();
                            if (drawable != null) {
                                Bitmap bm = drawable.getBitmap();
                                if (bm != null && !bm.isRecycled()) {
                                    if (_defaulticon == null || bm != _defaulticon) {
                                        bm.recycle();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }
}
