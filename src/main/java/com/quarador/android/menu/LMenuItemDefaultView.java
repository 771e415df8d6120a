/*
 * Builds the default menu row inside the body that LMenuItemView provides: a 22dp icon followed by
 * a name label. setTable fills these from the table's show name and icon bytes. The superclass
 * constructor runs first, so getBody already returns its layout when init builds the row.
 * Exceptions during setup are swallowed, which leaves whatever views were already added.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.database.table.moduleInstallTable;

public class LMenuItemDefaultView extends LMenuItemView {
    private LMenuItemIcon _iconview = null;
    private TextView _nameview = null;

    public LMenuItemDefaultView(Context context) {
        super(context);
        init();
    }
    private void init(){
        try {
            LinearLayout linearlayout = getBody();
            if(linearlayout != null){
                // Sizes are dp times density: at density 2 the padding is 20px on the left, 24px
                // at the top and bottom, and none on the right.
                linearlayout.setPadding((int)(getDensity() * 10),(int)(getDensity() * 12),0,(int)(getDensity() * 12));
                linearlayout.setOrientation(LinearLayout.HORIZONTAL);
                linearlayout.setGravity(Gravity.CENTER_VERTICAL);

                _iconview = new LMenuItemIcon(getContext());
                if(_iconview != null){
                    LinearLayout.LayoutParams iconparams = new LinearLayout.LayoutParams((int)(getDensity() * 22),(int)(getDensity() * 22));
                    _iconview.setLayoutParams(iconparams);
                    linearlayout.addView(_iconview);
                }

                _nameview = new TextView(getContext());
                if(_nameview != null){
                    LinearLayout.LayoutParams nameparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    nameparams.setMargins((int)(getDensity() * 8),0,0,0);
                    _nameview.setLayoutParams(nameparams);
                    _nameview.setTextSize(UIManager.getInstance().FontSize16);
                    _nameview.setTextColor(Color.parseColor("#333333"));
                    linearlayout.addView(_nameview);
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }
    @Override
    public void setTable(moduleInstallTable table) {
        try {
            // The table is stored first, so getTable and click-time loading still see it if
            // filling the views fails.
            super.setTable(table);
            if(table != null) {
                if (_nameview != null) {
                    _nameview.setText(table.getShowname());
                }
                // LMenuItemIcon.setIcon ignores null bytes, so a table without icon data leaves
                // the previous icon in place.
                setDefaultIcon(table.getIconfir());
            }
        } catch (Exception e){
        } catch (Throwable e){
            throw e;
        }
    }
    @Override
    public void setDefaultIcon(byte[] data) {
        try {
            if (_iconview != null) {
                _iconview.setIcon(data);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public void setSelectedIcon(byte[] data) {

    }

}
