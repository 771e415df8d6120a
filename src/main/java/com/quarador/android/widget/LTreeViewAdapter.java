/*
 * Abstract base for tree adapters. Subclasses supply the node count, the view for each index and
 * the item for each index. The protected getView helpers build a default row: a horizontal
 * LinearLayout holding a hidden expand icon, an icon, an optional scaled checkbox and a text
 * label. An LTreeData tag on the row keeps references to these parts. notifyDataSetChanged reports
 * to the single registered listener, and OnDestroy clears both the context and that listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;

public abstract class LTreeViewAdapter
{
    private Context context = null;
    private float density=1;
    private boolean hasCheckBox = true;//默认有checkbox
    private LTreeViewNotifyChangedListener notifyListener = null;

    /**
     * Scale factors applied to the checkbox. At 0.7 it draws at 70% of its normal size without
     * changing its layout size.
     */
    protected float checkBoxScaleX = 0.7f;
    protected float checkBoxScaleY = 0.7f;
    protected float textSize = 16; //sp
    /**
     * Row height in dp, turned into pixels with density; for example 36 at density 2.0 gives 72
     * px.
     */
    protected int height = 36;

    public LTreeViewAdapter(Context context)
    {
        this.context = context;
        density = FrameworkManager.getInstance().getDensity();
    }

    public float getDensity()
    {
        return density;
    }

    /**
     * Drops the context and the listener. Later notifications do nothing, and row building then
     * runs with a null context.
     */
    public void OnDestroy()
    {
        context = null;
        notifyListener = null;
    }

    public void setListener(LTreeViewNotifyChangedListener listener)
    {
        this.notifyListener = listener;
    }

    public void setHasCheckBox(boolean hasCheckBox)
    {
        this.hasCheckBox = hasCheckBox;
    }

    public void notifyDataSetChanged()
    {
        if(notifyListener!=null)
            notifyListener.onNotifyChanged();
    }

    public abstract int getCount();//获取树节点的个数

    public abstract ViewGroup getView(int index);//创建指定的树控件

    public abstract Object getItem(int index);//获取指定的树节点的数据等信息

    /**
     * Builds a default row and then records in its LTreeData tag whether the node has children. It
     * yields null for an empty name or when any step throws.
     */
    protected ViewGroup getView(boolean hasChild, String id, String parentId, String name)
    {
        ViewGroup result = null;
        try
        {
            result = getView(id, parentId, name);
            // The tag type is checked because a subclass may override the three-argument getView
            // and attach a different tag or none.
            if(result!=null && result.getTag()!=null && result.getTag() instanceof LTreeData )
            {
                LTreeData data = (LTreeData)result.getTag();
                if(data!=null)
                    data.setHasExp(hasChild);
            }
        }
        catch (Exception e)
        {
            result = null;
        }
        return result;
    }



    protected ViewGroup getView(String id, String parentId, String name)
    {
        ViewGroup result = null;

        try
        {
            // A null or empty name produces no row at all.
            if(name==null || "".equals(name))
                return null;
            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.HORIZONTAL);

            ImageView expIcon = new ImageView(context);
            LinearLayout.LayoutParams expParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * density));
            expParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            expIcon.setLayoutParams(expParams);
            // Starts hidden; the reference kept in LTreeData allows it to be shown later.
            expIcon.setVisibility(View.GONE);
            container.addView(expIcon);

            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * density));
            iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // The 6 here is a raw pixel right margin, unlike the density-scaled heights.
            iconParams.setMargins(0, 0, 6, 0);
            icon.setLayoutParams(iconParams);
            container.addView(icon);

            CheckBox cb = null;
            // The checkbox is added only while hasCheckBox is true; otherwise cb stays null and
            // LTreeData receives null for it.
            if (hasCheckBox)
            {
                cb = new CheckBox(context);
                LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * density));
                cbParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                cb.setLayoutParams(cbParams);
                cb.setScaleX(checkBoxScaleX);
                cb.setScaleY(checkBoxScaleY);
                container.addView(cb);
            }

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * density));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(textSize);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setLayoutParams(textParams);
            textView.setText(name);
            container.addView(textView);
            // The tag bundles the node identity with direct references to its child views, so
            // callers can update them without searching the layout.
            container.setTag(new LTreeData(name, id, parentId, expIcon, icon, cb, textView));
            result = container;
        }
        catch (Exception e){}
        // Null when the name was empty or construction threw.
        return result;
    }

}
