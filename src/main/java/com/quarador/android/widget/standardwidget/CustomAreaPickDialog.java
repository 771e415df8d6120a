/*
 * A bottom-anchored dialog for picking a province, a city and a county on three wheels, with a
 * header row of cancel, a live summary text and confirm. Data flows down the levels: the province
 * list loads first, a chosen province loads its cities by code id, and a chosen city loads its
 * counties. Each list comes from the cache or from StandardCodeUtil.getCodeValues. Fetched lists
 * are kept in provinceList, cityMap and countyMap, and requestedParents remembers each wheel's
 * latest request so that late results are stored but not shown. Confirm dismisses the dialog and
 * hands the three current values to OnScrollChanggeFinishListener. All views are built in
 * onCreate, so the wheels exist only once the dialog has been created.
 */
package com.quarador.android.widget.standardwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.standardwidget.codbkingdate.genview.WheelGeneralAdapter;
import com.quarador.android.widget.standardwidget.codbkingdate.view.OnWheelChangedListener;
import com.quarador.android.widget.standardwidget.codbkingdate.view.OnWheelScrollListener;
import com.quarador.android.widget.standardwidget.codbkingdate.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The dialog registers itself on every wheel, but only onScrollingFinished does any work.
 * onChanged and onScrollingStarted are empty.
 */
public class CustomAreaPickDialog extends Dialog implements OnWheelScrollListener, OnWheelChangedListener {
    private WheelView provinceWheelView, cityWheelView, countyWheelView;
    private TextView cancel;
    private TextView messgeTv;
    private TextView sure;
    private LinearLayout wheelLayout;
    private CustomGenWheelText genView;
    /**
     * An empty list means the provinces have not been fetched yet. A fetched list replaces this
     * one whole.
     */
    private ArrayList<leapcodevalue> provinceList = new ArrayList<>();
    /**
     * Keyed by the parent's code id. A null fetch result is never stored, so a missing key means
     * the list has not been fetched, while an empty list counts as a cached answer.
     */
    private Map<String, ArrayList<leapcodevalue>> cityMap = new HashMap<>();
    private Map<String, ArrayList<leapcodevalue>> countyMap = new HashMap<>();
    /**
     * Maps each wheel to the parent id of its latest loadData call. Province requests store null.
     */
    private Map<WheelView, String> requestedParents = new HashMap<>();
    private int textColor = Color.parseColor("#999999"), selectColor = Color.parseColor("#2296E7");
    /**
     * Not read here except to pass it unchanged to StandardCodeUtil.getCodeValues.
     */
    private String clientName;
    private OnScrollChanggeFinishListener onScrollChanggeFinishListener;
    /**
     * These hold the current selection. Changing a higher level clears the lower ones until their
     * new lists arrive and pick their first items.
     */
    private leapcodevalue provinceValue, cityValue, countyValue;

    public void setOnScrollChanggeFinishListener(OnScrollChanggeFinishListener onScrollChanggeFinishListener) {
        this.onScrollChanggeFinishListener = onScrollChanggeFinishListener;
    }

    /**
     * Only stores arguments; views and data loading wait for onCreate.
     */
    public CustomAreaPickDialog(Context context, String clientName) {
        super(context, R.style.framework_quarador_alertdialog);
        this.clientName=clientName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initParas();
    }

    private void initView() {
        // One text generator is shared by every adapter this dialog creates, in setWheelAdapter
        // and setData alike.
        genView = new CustomGenWheelText(textColor);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout wheel_back_layout = new LinearLayout(getContext());
        wheel_back_layout.setOrientation(LinearLayout.HORIZONTAL);
        wheel_back_layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(wheel_back_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel and confirm are square 44 dp touch targets.
        int itemHeight = Util.dip2px(getContext(), 44);
        cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setTextSize(UIManager.getInstance().FontSize15);
        cancel.setTextColor(Color.parseColor("#444444"));
        cancel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cancel_param = new LinearLayout.LayoutParams(itemHeight, itemHeight);
        cancel_param.leftMargin = Util.dip2px(getContext(), 20);
        wheel_back_layout.addView(cancel, cancel_param);

        messgeTv = new TextView(getContext());
        messgeTv.setTextColor(Color.parseColor("#333333"));
        messgeTv.setTextSize(UIManager.getInstance().FontSize15);
        messgeTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tittle_tv_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the summary text fill the space between the two buttons.
        tittle_tv_param.weight = 1;
        wheel_back_layout.addView(messgeTv, tittle_tv_param);

        sure = new TextView(getContext());
        sure.setText("确定");
        sure.setTextSize(UIManager.getInstance().FontSize15);
        sure.setTextColor(Color.parseColor("#2296E7"));
        sure.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sure_param = new LinearLayout.LayoutParams(itemHeight, itemHeight);
        sure_param.rightMargin = Util.dip2px(getContext(), 20);
        wheel_back_layout.addView(sure, sure_param);
        View wheelLineView = new View(getContext());
        wheelLineView.setBackgroundColor(Color.parseColor("#DADADA"));
        layout.addView(wheelLineView, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 1));
        int itemWidth = Util.dip2px(getContext(), 10);
        wheelLayout = new LinearLayout(this.getContext());
        wheelLayout.setPadding(itemWidth, itemWidth, itemWidth, itemWidth);
        wheelLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The wheel area has a fixed 150 dp height, and weight 1 on each wheel splits its width
        // into equal thirds.
        layout.addView(wheelLayout, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 150));
        provinceWheelView = new WheelView(getContext());
        LinearLayout.LayoutParams province_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        province_param.weight = 1;
        wheelLayout.addView(provinceWheelView, province_param);

        cityWheelView = new WheelView(getContext());
        LinearLayout.LayoutParams city_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        city_param.weight = 1;
        wheelLayout.addView(cityWheelView, city_param);

        countyWheelView = new WheelView(getContext());
        LinearLayout.LayoutParams county_param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        county_param.weight = 1;
        wheelLayout.addView(countyWheelView, county_param);
        this.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // These first adapters carry no data, and setData replaces each one once a list arrives.
        // The listeners added here stay on the wheel across those replacements.
        setWheelAdapter(provinceWheelView);
        setWheelAdapter(cityWheelView);
        setWheelAdapter(countyWheelView);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called. A city or county is null
                // only while its list has not arrived.
                dismiss();
                if (onScrollChanggeFinishListener != null) {
                    onScrollChanggeFinishListener.OnChangeFinish(CustomAreaPickDialog.this, provinceValue, cityValue, countyValue);
                }
            }
        });
        // Starts the chain with a null parent: provinces first, then the first province's cities,
        // then the first city's counties.
        loadData("Province", null, provinceWheelView);

    }

    private void setWheelAdapter(WheelView wheelView) {
        WheelGeneralAdapter wheelGeneralAdapter = new WheelGeneralAdapter(this.getContext(), genView);
        wheelView.setSelectTextColor(textColor, selectColor);
        // Non-cyclic wheels stop at the first and last item instead of wrapping around.
        wheelView.setCyclic(false);
        wheelView.setViewAdapter(wheelGeneralAdapter);
        wheelView.addChangingListener(this);
        wheelView.addScrollingListener(this);
    }

    private void setData(final WheelView wheelView, ArrayList<leapcodevalue> values) {
        // A fresh adapter is set each time, and onScrollingFinished reads the list back from the
        // wheel's current adapter to turn a position into a value.
        WheelGeneralAdapter wheelGeneralAdapter = new WheelGeneralAdapter(this.getContext(), genView);
        wheelGeneralAdapter.setData(values);
        wheelView.setViewAdapter(wheelGeneralAdapter);
        if (wheelView == provinceWheelView) {
            // Only the first province load picks item 0. A later call keeps the province already
            // chosen.
            if (provinceValue == null) {
                if (values != null && values.size() > 0) {
                    wheelView.setCurrentItem(0, true);
                    provinceValue = values.get(0);
                    setSelectContent2UI();
                }
            }
            // City loading here uses the code id of the first province in the list.
            if (values != null && values.size() > 0) {
                loadData("City", values.get(0).getcodeid(), cityWheelView);
            }
        } else if (wheelView == cityWheelView) {
            // A new list shows its first item, which becomes the chosen city until the user
            // scrolls; the county wheel does the same below.
            if (values != null && values.size() > 0) {
                wheelView.setCurrentItem(0, false);
                cityValue = values.get(0);
                setSelectContent2UI();
                loadData("County", values.get(0).getcodeid(), countyWheelView);
            }
        } else if (wheelView == countyWheelView) {
            if (values != null && values.size() > 0) {
                wheelView.setCurrentItem(0, false);
                countyValue = values.get(0);
                setSelectContent2UI();
            }
        }
    }

    /**
     * Looks for the list in the cache and fills the wheel at once on a hit, otherwise fetches it.
     * For example, scrolling to a province with id p misses cityMap and fetches. Scrolling back to
     * p later finds cityMap[p] and calls setData without a fetch.
     */
    private void loadData(String code_type, String parentId, final WheelView wheelView) {
        if (code_type == null || code_type.isEmpty()) {
            return;
        }
        // Recorded before the cache check, so a cache hit also supersedes an earlier fetch still
        // pending for the same wheel, and that fetch's result is then kept out of the wheel.
        requestedParents.put(wheelView, parentId);
        final String requestedParent = parentId;
        if ("Province".equals(code_type)) {
            if (provinceList != null && provinceList.size() > 0) {
                setData(wheelView, provinceList);
                return;
            }
        } else if ("City".equals(code_type)) {
            if (cityMap != null) {
                ArrayList<leapcodevalue> cityValues = cityMap.get(parentId);
                // A cached empty list is a hit: setData installs an empty adapter and picks
                // nothing, and no county load follows.
                if (cityValues != null) {
                    setData(wheelView, cityValues);
                    return;
                }
            }
        } else if ("County".equals(code_type)) {
            if (countyMap != null) {
                ArrayList<leapcodevalue> countyValues = countyMap.get(parentId);
                if (countyValues != null) {
                    setData(wheelView, countyValues);
                    return;
                }
            }
        }
        // The finish callback may arrive after the user has scrolled on. It fills the wheel only
        // if this is still the latest request for that wheel.
        StandardCodeUtil.getCodeValues(getContext(),clientName, parentId, code_type, new StandardCodeUtil.OnGetCodeFinishListener() {
            @Override
            public void onFinish(String clientName, String parentid, String codeType, ArrayList<leapcodevalue> values) {
                // On a null result nothing is cached and the wheel is left as it was, so the next
                // loadData for that parent fetches again.
                if (values != null) {
                    if ("Province".equals(codeType)) {
                        provinceList = values;
                    } else if ("City".equals(codeType)) {
                        // Stored even when the result is stale, so a later return to that parent
                        // is served from the cache.
                        cityMap.put(parentid, values);
                    } else if ("County".equals(codeType)) {
                        countyMap.put(parentid, values);
                    }
                    String latest = requestedParents.get(wheelView);
                    // TextUtils.equals treats two nulls as equal, which lets a province result
                    // through. For example, after scrolling province A then B, the city wheel's
                    // latest id is B's, so A's cities are cached but not shown.
                    if (TextUtils.equals(requestedParent, latest)) {
                        setData(wheelView, values);
                    }
                }
            }
        });
    }


    private void initParas() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Anchors the window to the bottom of the screen and sets its width to
        // DateUtils.getScreenWidth.
        lp.gravity = Gravity.BOTTOM;
        lp.width = DateUtils.getScreenWidth(getContext());
        this.getWindow().setAttributes(lp);
    }

    /**
     * A selection is taken only when scrolling stops, not on each step the wheel passes.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (wheel == null) {
            return;
        }
        // The cast holds because setWheelAdapter and setData install only WheelGeneralAdapter
        // instances.
        WheelGeneralAdapter wheelGeneralAdapter = (WheelGeneralAdapter) wheel.getViewAdapter();
        if (wheelGeneralAdapter == null) {
            return;
        }
        ArrayList<leapcodevalue> values = (ArrayList<leapcodevalue>) wheelGeneralAdapter.getData();
        // Guards the current position against the list size, so an empty list at position 0
        // returns without changing anything.
        if (values == null || values.size() <= wheel.getCurrentItem()) {
            return;
        }
        if (wheel == provinceWheelView) {
            provinceValue = values.get(wheel.getCurrentItem());
            // With city and county cleared, the summary shows the province alone until the new
            // city list lands and picks its first item.
            cityValue = null;
            countyValue = null;
            setSelectContent2UI();
            loadData("City", values.get(wheel.getCurrentItem()).getcodeid(), cityWheelView);
        } else if (wheel == cityWheelView) {
            cityValue = values.get(wheel.getCurrentItem());
            countyValue = null;
            setSelectContent2UI();
            loadData("County", values.get(wheel.getCurrentItem()).getcodeid(), countyWheelView);
        } else if (wheel == countyWheelView) {
            countyValue = values.get(wheel.getCurrentItem());
            setSelectContent2UI();
        }

    }

    /**
     * Shows the county's showvalue on its own, otherwise the province and city codevalues joined
     * with no separator, otherwise the province alone. With nothing chosen the text is left
     * unchanged.
     */
    private void setSelectContent2UI() {
        if (countyValue != null) {
            messgeTv.setText(countyValue.getshowvalue());
        } else if (cityValue != null) {
            messgeTv.setText(provinceValue.getcodevalue() + cityValue.getcodevalue());
        } else if (provinceValue != null) {
            messgeTv.setText(provinceValue.getcodevalue());
        }
    }


    /**
     * Called from confirm after dismissal. cityValue and countyValue may be null if their lists
     * have not arrived or came back empty.
     */
    public interface OnScrollChanggeFinishListener {
        public void OnChangeFinish(CustomAreaPickDialog areaPickDialog, leapcodevalue provinceValue, leapcodevalue cityValue, leapcodevalue countyValue);
    }
}
