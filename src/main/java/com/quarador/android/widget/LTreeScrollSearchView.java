/*
 * Builds a vertical Android view with a search row on top (a search bar plus a switch icon in its
 * own container) and an LTreeScrollView filling the rest of the height. Almost every public method
 * forwards to the tree view after a null check, so the widget behaves as a tree view with a search
 * header. The class registers itself as the listener of all three children during construction. It
 * relays their events to one outer ILTreeScrollSearchViewListener, resetting the switch or
 * clearing search focus on the way where needed. Device density, read once from FrameworkManager,
 * converts the dp constants in the layout to pixels.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

import java.util.List;

/**
 * Acts as the single listener for the search bar, the switch icon and the tree view, then re-emits
 * their events through its own listener interface.
 */
public class LTreeScrollSearchView extends LinearLayout implements LTreeScrollSearchBar.ILTreeScrollSearchViewListener, LTreeScrollSearchSwitchIcon.ILTreeScrollSearchSwitchIconListener, LTreeScrollView.ILTreeScrollViewListener
{
    /**
     * Child views created in inits(). Any one stays null if construction threw before reaching it,
     * which is why every method that uses a child checks it first.
     */
    private LTreeScrollSearchBar searchBar = null;
    private LinearLayout swContainer = null;
    private LTreeScrollSearchSwitchIcon swButton = null;
    private LTreeScrollView treeview = null;

    /**
     * Pixels per dp, taken from FrameworkManager, so a dp constant n becomes (int)(n * density)
     * pixels; for example 5 dp at density 3.0 gives 15 px.
     */
    private float density=1.0f;

    /**
     * Outer receiver of forwarded events; while it is null, the callbacks below drop their events.
     */
    private ILTreeScrollSearchViewListener listener = null;

    public LTreeScrollSearchView(Context context)
    {
        super(context);
        inits();
    }

    /**
     * Lays out the children in order: a horizontal search row with the bar and the switch
     * container, then the tree view below it. Each child is wired to this view as its listener.
     */
    private void inits()
    {
        // Any exception during setup is swallowed. Fields assigned before the failure are kept and
        // later ones stay null, so the widget degrades to whatever was built.
        try
        {
            density = FrameworkManager.getInstance().getDensity();
            setOrientation(VERTICAL);
            // Left padding of 5 dp for the whole widget, e.g. 10 px at density 2.0.
            setPadding((int)(5*density), 0, 0, 0);
            LinearLayout searchContainer = new LinearLayout(getContext());
            LinearLayout.LayoutParams scParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            searchContainer.setLayoutParams(scParams);
            searchContainer.setOrientation(HORIZONTAL);
            searchContainer.setPadding((int)(5*density), (int)(5*density), (int)(10*density), (int)(5*density));
            addView(searchContainer);

            searchBar = new LTreeScrollSearchBar(getContext());
            if(searchBar != null)
            {
                // Zero width with weight 1 lets the search bar take all horizontal space the
                // switch container leaves. Its height is fixed at 28 dp, e.g. 84 px at density
                // 3.0.
                LinearLayout.LayoutParams sbParams = new LinearLayout.LayoutParams(0, (int)(28*density));
                sbParams.weight =1;
                searchBar.setLayoutParams(sbParams);
                searchContainer.addView(searchBar);
                searchBar.setListener(this);
            }

            swContainer = new LinearLayout(getContext());
            if(swContainer!=null)
            {
                LinearLayout.LayoutParams swParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A 10 dp left margin separates the switch from the search bar.
                swParams.setMargins((int)(10*density), 0, 0, 0);
                swContainer.setLayoutParams(swParams);
                swContainer.setGravity(Gravity.CENTER);
                searchContainer.addView(swContainer);

                swButton = new LTreeScrollSearchSwitchIcon(getContext());
                if(swButton != null)
                {
                    swContainer.addView(swButton);
                    swButton.setListener(this);
                }
            }

            // Height 0 with weight 1 makes the tree take all vertical space left below the search
            // row.
            treeview = new LTreeScrollView(getContext());
            if(treeview!=null)
            {
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                tvParams.weight =1;
                treeview.setLayoutParams(tvParams);
                addView(treeview);
                treeview.setListener(this);
            }
        }
        catch (Exception e) {}
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The enabled state is passed down only to the tree view; the search bar and switch icon
        // keep their own state.
        super.setEnabled(enabled);
        if(treeview != null)
            treeview.setEnabled(enabled);
    }

    /**
     * Hands the listener straight to the switch icon, which was given this view as its listener
     * during construction. If the icon holds a single listener, switch changes then stop going
     * through onLTreeScrollSearchSwitchIconSelecteChanged to this.listener.
     */
    public void setSwitchIconListener(LTreeScrollSearchSwitchIcon.ILTreeScrollSearchSwitchIconListener listener)
    {
        if(swButton!=null)
            swButton.setListener(listener);
    }

    public void lockSwitchButton(boolean lock)
    {
        if(swButton != null)
            swButton.lock(lock);
    }

    public void setSwitchButtonSelected(boolean selected)
    {
        if(swButton != null)
            swButton.setSelected(selected);
    }

    /**
     * Applies to the switch's container, not the icon. With View.GONE the container drops out of
     * layout and the weighted search bar widens to fill the row.
     */
    public void setSwitchButtonVisibility(int visibility)
    {
        if(swContainer != null)
            swContainer.setVisibility(visibility);
    }

    /**
     * Convenience overloads that all funnel into the seven-argument addItem. Each missing argument
     * becomes false for hasChild and null for detailName, icon and data.
     */
    public <T> void addItem(String id, String parentId, String name, T data)
    {
        addItem(false, id, parentId, name, null, null, data);
    }

    public <T> void addItem(String id, String parentId, String name, String detailName, T data)
    {
        addItem(false, id, parentId, name, detailName, null, data);
    }

    public <T> void addItem(String id, String parentId, String name, String detailName, Bitmap icon, T data)
    {
        addItem(false, id, parentId, name, detailName, icon, data);
    }

    public void addItem(String id, String parentId, String name)
    {
        addItem(false, id, parentId, name, null, null, null);
    }

    /**
     * When a call passes four Strings, Java picks this overload over the generic addItem(id,
     * parentId, name, T data), because String is more specific than T. So addItem("a", "r", "n",
     * "x") treats "x" as detailName, not as data.
     */
    public void addItem(String id, String parentId, String name, String detailName)
    {
        addItem(false, id, parentId, name, detailName, null, null);
    }

    public void addItem(boolean hasChild, String id, String parentId, String name)
    {
        addItem(hasChild, id, parentId, name, null, null, null);
    }

    public void addItem(boolean hasChild, String id, String parentId, String name, String detailName)
    {
        addItem(hasChild, id, parentId, name, detailName, null, null);
    }

    /**
     * A Bitmap in the sixth position resolves here rather than to the generic six-argument
     * overload, so it becomes the icon and data is null. The Object cast binds T to Object in the
     * call below.
     */
    public void addItem(boolean hasChild, String id, String parentId, String name, String detailName, Bitmap icon)
    {
        addItem(hasChild, id, parentId, name, detailName, icon,(Object) null);
    }

    public <T> void addItem(boolean hasChild, String id, String parentId, String name, String detailName, T data)
    {
        addItem(hasChild, id, parentId, name, detailName, null, data);
    }

    /**
     * The only addItem that reaches the tree view; it does nothing when the tree view was not
     * created.
     */
    public <T> void addItem(boolean hasChild, String id, String parentId, String name, String detailName, Bitmap icon, T data)
    {
        if(treeview != null)
            treeview.addItem(hasChild, id, parentId, name, detailName, icon, data);
    }

    public boolean hasItem(String id)
    {
        // Defaults to false, and also returns false if the tree view throws.
        boolean result = false;
        try
        {
            if(treeview != null)
                result = treeview.hasItem(id);
        }
        catch (Exception e)
        {

        }
        return result;
    }

    public void removeAll(boolean addRoot)
    {
        if(treeview != null)
            treeview.removeAll(addRoot);
    }

    public void removeItem(String id)
    {
        if(treeview != null)
            treeview.removeItem(id);
    }

    public void setListener(ILTreeScrollSearchViewListener listener)
    {
        this.listener = listener;
    }

    public void setExpandLevel(int level)
    {
        if(treeview != null)
            treeview.setExpandLevel(level);
    }

    public void setExpandAbility(String id, boolean able)
    {
        if(treeview != null)
            treeview.setExpandAbility(id, able);
    }

    /**
     * Returns null, not an empty list, when there is no tree view.
     */
    public List<String> getExpandIds()
    {
        List<String> results = null;
        if(treeview != null)
            results = treeview.getExpandIds();
        return results;
    }

    public void setExpand(List<String> ids)
    {
        if(treeview != null)
            treeview.setExpand(ids);
    }

    public void doExpand(List<String> ids)
    {
        if(treeview != null)
            treeview.doExpand(ids);
    }

    public void setExpandEnable(boolean enable)
    {
        if(treeview != null)
            treeview.setExpandEnable(enable);
    }

    public void setMaxChecked(int max)
    {
        if(treeview != null)
            treeview.setMaxChecked(max);
    }

    public int getCheckedCount()
    {
        // Defaults to 0 when the tree view is absent.
        int result = 0;
        if(treeview != null)
            result = treeview.getCheckedCount();
        return result;
    }

    public void lockedByName(String name, boolean lock)
    {
        if(treeview != null)
            treeview.lockedByName(name, lock);
    }

    public void lockedById(String id, boolean lock)
    {
        if(treeview != null)
            treeview.lockedById(id, lock);
    }

    public void expand(String id, boolean isExpand)
    {
        if(treeview != null)
            treeview.expand(id, isExpand);
    }

    public void expand(int index, boolean isExpand)
    {
        if(treeview != null)
            treeview.expand(index, isExpand);
    }

    public void clearSelected()
    {
        if(treeview != null)
            treeview.clearSelected();
    }

    public void selected(String id)
    {
        if(treeview != null)
            treeview.selected(id);
    }

    public void selected(int index)
    {
        if(treeview != null)
            treeview.selected(index);
    }

    public int getSelectedIndex()
    {
        // -1 is returned when there is no tree view, matching the usual no-selection index.
        int result = -1;
        if(treeview != null)
            result = treeview.getSelectedIndex();
        return result;
    }

    /**
     * T is inferred from the caller's assignment target and nothing checks it here. A mismatched
     * type fails only where the caller uses the value.
     */
    public <T> T getSelectedData()
    {
        T result = null;
        if(treeview != null)
            result = treeview.getSelectedData();
        return result;
    }

    public float getSX()
    {
        // Scroll coordinates default to 0.0f without a tree view.
        float result = 0.0f;
        if(treeview != null)
            result = treeview.getSX();
        return result;
    }

    public float getSY()
    {
        float result = 0.0f;
        if(treeview != null)
            result = treeview.getSY();
        return result;
    }

    public void moveTo(float sx, float sy)
    {
        if(treeview != null)
            treeview.moveTo(sx, sy);
    }

    public void setMoveTo(float sx, float sy)
    {
        if(treeview != null)
            treeview.setMoveTo(sx, sy);
    }

    public void moveTo(String id)
    {
        if(treeview != null)
            treeview.moveTo(id);
    }

    public void moveTo(int index, boolean center)
    {
        if(treeview != null)
            treeview.moveTo(index, center);
    }

    /**
     * Returns null when the tree view is absent.
     */
    public List<LTreeScrollView.itemData<?>> getDatas()
    {
        List<LTreeScrollView.itemData<?>> result = null;
        if(treeview != null)
            result = treeview.getDatas();
        return result;
    }

    public void setDatas(List<LTreeScrollView.itemData<?>> datas)
    {
        if(treeview != null)
            treeview.setDatas(datas);
    }

    /**
     * Both count methods return 0 when there is no tree view.
     */
    public int getCount()
    {
        int result = 0;
        if(treeview != null)
            result = treeview.getCount();
        return result;
    }

    public int getCount(boolean isParsered)
    {
        int result = 0;
        if(treeview != null)
            result = treeview.getCount(isParsered);
        return result;
    }

    public void refresh()
    {
        if(treeview != null)
            treeview.refresh();
    }

    /**
     * Only an alias for refresh(), so callers can use the familiar adapter-style name.
     */
    public void notifyDataSetChanged()
    {
        refresh();
    }

    public void setExpIcon(Bitmap item, Bitmap group)
    {
        // The icon setters below catch and drop any exception from the tree view, so a failed icon
        // update leaves the previous icons in place.
        try
        {
            if(treeview != null)
                treeview.setExpIcon(item, group);
        }
        catch (Exception  e){}
    }

    public void setDirIcon(Bitmap dir)
    {
        try
        {
            if(treeview != null)
                treeview.setDirIcon(dir);
        }
        catch (Exception e){}
    }

    public void setFileIcon(Bitmap file)
    {
        try
        {
            if(treeview != null)
                treeview.setFileIcon(file);
        }
        catch (Exception e){}
    }

    /**
     * Returns null both when the tree view is absent and when the tree view returns null.
     */
    public Bitmap getIconByName(String name)
    {
        Bitmap result = null;
        if(treeview != null)
            result = treeview.getIconByName(name);
        return result;
    }

    public void updateIconByName(String name, Bitmap bmp)
    {
        try
        {
            if(treeview != null)
                treeview.updateIconByName(name, bmp);
        }
        catch (Exception e){}
    }

    public Bitmap getIconById(String id)
    {
        Bitmap result = null;
        if(treeview != null)
            result = treeview.getIconById(id);
        return result;
    }

    public void updateIconById(String id, Bitmap bmp)
    {
        try
        {
            if(treeview != null)
                treeview.updateIconById(id, bmp);
        }
        catch (Exception e){}
    }

    public void setTextSize(float size)
    {
        if(treeview != null)
            treeview.setTextSize(size);
    }

    public void setTextColor(int color)
    {
        if(treeview != null)
            treeview.setTextColor(color);
    }

    public void setDetailTextSize(float size)
    {
        if(treeview != null)
            treeview.setDetailTextSize(size);
    }

    public void setDetailTextColor(int color)
    {
        if(treeview != null)
            treeview.setDetailTextColor(color);
    }

    public void setItemHeight(float height)
    {
        if(treeview != null)
            treeview.setItemHeight(height);
    }

    public void setSelectEnable(boolean enable)
    {
        if(treeview != null)
            treeview.setSelectEnable(enable);
    }

    public void setSelectedColor(int color)
    {
        if(treeview != null)
            treeview.setSelectedColor(color);
    }

    public void setDirFirst(boolean dirFirst)
    {
        if(treeview != null)
            treeview.setDirFirst(dirFirst);
    }

    public void setCheckEnable(boolean enable)
    {
        if(treeview != null)
            treeview.setCheckEnable(enable);
    }

    public void setClickEnable(boolean enable)
    {
        if(treeview != null)
            treeview.setClickEnable(enable);
    }

    public void setCheckGravity(LTreeScrollView.CheckGravity gravity)
    {
        if(treeview != null)
            treeview.setCheckGravity(gravity);
    }

    public void setSingleChecked(boolean checked)
    {
        if(treeview != null)
            treeview.setSingleChecked(checked);
    }

    public void setSemiCheckedEnable(boolean enable)
    {
        if(treeview != null)
            treeview.setSemiCheckedEnable(enable);
    }

    /**
     * Returns null if the tree view is missing or throws; callers must handle null rather than an
     * empty list.
     */
    public <T> List<T> getUserDatas(boolean isCheck)
    {
        List<T> result = null;
        try
        {
            if(treeview != null)
                result = treeview.getUserDatas(isCheck);
        }
        catch (Exception e){}
        return result;
    }

    public void setChecked(boolean checked)
    {
        if(treeview != null)
            treeview.setChecked(checked);
    }

    /**
     * Unlike setChecked(boolean), this overload swallows exceptions thrown by the tree view.
     */
    public void setChecked(String id, boolean checked)
    {
        try
        {
            if(treeview != null)
                treeview.setChecked(id, checked);
        }
        catch (Exception e){}
    }

    public void checked(boolean value)
    {
        if(treeview != null)
            treeview.checked(value);
    }

    public void checked(String id, boolean value)
    {
        if(treeview != null)
            treeview.checked(id, value);
    }

    public void checked(int index, boolean value)
    {
        if(treeview != null)
            treeview.checked(index, value);
    }

    /**
     * Returns null when there is no tree view.
     */
    public List<?> getChecked()
    {
        List<?> result = null;
        if(treeview != null)
            result = treeview.getChecked();
        return result;
    }

    public boolean isChecked(String id)
    {
        // Both isChecked overloads report false when there is no tree view.
        boolean result = false;
        if(treeview != null)
            result = treeview.isChecked(id);
        return result;
    }

    public boolean isChecked(int index)
    {
        boolean result = false;
        if(treeview != null)
            result = treeview.isChecked(index);
        return result;
    }

    public void setSplitLineColor(int color)
    {
        if(treeview != null)
            treeview.setSplitLineColor(color);
    }

    public void setSplitLineVisible(boolean visible)
    {
        if(treeview != null)
            treeview.setSplitLineVisible(visible);
    }

    public void setSplitLineWidth(float width)
    {
        if(treeview != null)
            treeview.setSplitLineWidth(width);
    }

    public void setSpaceWidth(float width)
    {
        if(treeview != null)
            treeview.setSpaceWidth(width);
    }

    public void setExpIconSize(float size)
    {
        if(treeview != null)
            treeview.setExpIconSize(size);
    }

    public void setDirIconSize(float size)
    {
        if(treeview != null)
            treeview.setDirIconSize(size);
    }

    public void setFileIconSize(float size)
    {
        if(treeview != null)
            treeview.setFileIconSize(size);
    }

    public void setTipsTextSize(float size)
    {
        if(treeview != null)
            treeview.setTipsTextSize(size);
    }

    public void setTipsTextColor(int color)
    {
        if(treeview != null)
            treeview.setTipsTextColor(color);
    }

    public void setTips(String tips)
    {
        if(treeview != null)
            treeview.setTips(tips);
    }

    public void showTips(String text)
    {
        if(treeview != null)
            treeview.showTips(text);
    }

    /**
     * Passes teardown only to the tree view; the outer listener reference is kept.
     */
    public void OnDestroy()
    {
        if(treeview != null)
            treeview.OnDestroy();
    }

    /**
     * Reports a switch change as a button change with sbid 0 and null text, the only sbid this
     * class sends.
     */
    @Override
    public void onLTreeScrollSearchSwitchIconSelecteChanged(View container, int status)
    {
        if(listener!=null)
            listener.onLTreeScrollSearchViewButtonChanged(container, 0, status, null);
    }

    @Override
    public void onLTreeScrollSearchViewTextChanged(View container, String text)
    {
        // A text edit resets the switch icon to status 0 before the outer listener hears about the
        // new text.
        if(swButton!=null)
            swButton.setStatus(0);
        if(listener!=null)
            listener.onLTreeScrollSearchViewTextChanged(container, text);
    }

    @Override
    public <T> void onLTreeScrollViewSelectedChange(LTreeScrollView treeSrollView, int index, String id, String parentId, boolean isParsered, boolean checked, T userdata)
    {
        if(listener!=null)
            listener.onLTreeScrollSearchViewSelectedChange(treeSrollView, index, id, parentId, isParsered, checked, userdata);
    }

    @Override
    public <T> void onLTreeScrollViewCheckedChange(LTreeScrollView treeScrollView, int index, String id, String parentId, boolean isParsered, boolean checked, T userdata)
    {
        if(listener!=null)
            listener.onLTreeScrollSearchViewCheckedChange(treeScrollView, index, id, parentId, isParsered, checked, userdata);
    }

    @Override
    public <T> void onLTreeScrollViewExpandChange(LTreeScrollView treeSrollView, int index, String id, String parentId, boolean isParsered, boolean checked, boolean isExpand, T userdata)
    {
        if(listener!=null)
            listener.onLTreeScrollSearchViewExpandChange(treeSrollView, index, id, parentId, isParsered, checked, isExpand, userdata);
    }

    @Override
    public <T> void onLTreeScrollViewClick(LTreeScrollView treeSrollView, int index, String id, String parentId, boolean isParsered, boolean checked, T userdata)
    {
        // A tap on the tree first takes focus away from the search field, then forwards the click.
        if(searchBar!=null)
            searchBar.clearSearchEditTextFocus();
        if(listener!=null)
            listener.onLTreeScrollSearchViewClick(treeSrollView, index, id, parentId, isParsered, checked, userdata);
    }

    /**
     * Callback contract for users of this widget; each method mirrors an event from one of the
     * three children.
     */
    public interface ILTreeScrollSearchViewListener
    {
        void onLTreeScrollSearchViewTextChanged(View container, String text);
        /**
         * This class calls it with sbid 0 and text null.
         */
        void onLTreeScrollSearchViewButtonChanged(View container, int sbid, int status, String text);
        <T> void onLTreeScrollSearchViewSelectedChange(LTreeScrollView treeSrollView, int index, String id, String parentId, boolean isParsered, boolean checked, T userdata);
        <T> void onLTreeScrollSearchViewCheckedChange(LTreeScrollView treeSrollView, int index, String id, String parentId, boolean isParsered, boolean checked, T userdata);
        <T> void onLTreeScrollSearchViewExpandChange(LTreeScrollView treeSrollView, int index, String id, String parentId, boolean isParsered, boolean checked, boolean isExpand, T userdata);
        <T> void onLTreeScrollSearchViewClick(LTreeScrollView treeSrollView, int index, String id, String parentId, boolean isParsered, boolean checked, T userdata);
    }
}
