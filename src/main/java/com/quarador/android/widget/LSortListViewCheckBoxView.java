/*
 * Builds a list row holding a 70%-scaled checkbox followed by a text label. The checkbox does not
 * take touches; the list's item click calls onItemClick to toggle it, and isChecked reports the
 * new state back to the list widget.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;

// 排序列表复选框项组件
public class LSortListViewCheckBoxView extends LSortListBaseView {

    private Context _context = null;
    private CheckBox _checkBox = null;
    private TextView _bodyView = null;

    public LSortListViewCheckBoxView(Context context) {
        super(context);
        _context = context;
        init();
    }

    public void setChecked(boolean ischeck) {
        if (null != _checkBox) {
            _checkBox.setChecked(ischeck);
        }
    }

    public void setText(String text) {
        if (null != _bodyView) {
            _bodyView.setText(text);
        }
    }

    private void init() {
        try {
            // 加入复选框
            if (null != (_checkBox = new CheckBox(_context))) {
                // Not clickable or focusable, so taps go to the list row and the ListView still
                // receives item clicks.
                _checkBox.setClickable(false);
                _checkBox.setFocusable(false);
                _checkBox.setFocusableInTouchMode(false);
                _checkBox.setScaleX(0.7f);
                _checkBox.setScaleY(0.7f);
                LinearLayout.LayoutParams leftlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                addView(_checkBox, leftlp);
            }

            // 加入文本内容视图
            if (null != (_bodyView = new TextView(_context))) {
                _bodyView.setText("");
                _bodyView.setTextColor(Color.parseColor("#336598"));
                _bodyView.setTextSize(UIManager.getInstance().FontSize16);
                // 5 raw pixels of left padding, not scaled by density.
                _bodyView.setPadding(5, 0, 0, 0);
                LinearLayout.LayoutParams rightlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(_bodyView, rightlp);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    // 列表项选中事件
    @Override
    public void onItemClick(View parentview, View view, Object data) {
        // Each call flips the state, so a second call restores it; the list relies on this to undo
        // a selection over the limit.
        try {
            if (null != _checkBox) {
                _checkBox.toggle();
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public boolean isChecked() {
        if (null != _checkBox) {
            return _checkBox.isChecked();
        }
        return false;
    }
}
