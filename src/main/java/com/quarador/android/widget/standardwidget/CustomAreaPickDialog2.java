/*
 * Shows a full-screen dialog that steps the user down six levels of area codes, from province to
 * team, one list at a time. A tap in the list stores the value for the current level. It then
 * shows the next level's header row and calls loadData with the item's code id as the parent key.
 * Tapping an earlier header clears that level and every later one, then reloads that level's list.
 * loadData serves lists from per-parent caches or fetches them through StandardCodeUtil, and a
 * sequence counter stops a late reply from replacing a newer list. The confirm button dismisses
 * the dialog and passes all six values, any of which may be null, to the registered listener.
 */
package com.quarador.android.widget.standardwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 标准区域地址选择控件
 */
public class CustomAreaPickDialog2 extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    // 省
    private leapcodevalue provinceValue;
    /**
     * Cached province list; loadData treats an empty list the same as no cache and fetches again.
     */
    private ArrayList<leapcodevalue> provinceList = new ArrayList<>();

    // 市
    private leapcodevalue cityValue;
    /**
     * City lists keyed by the chosen province's code id; the maps below follow the same pattern,
     * each keyed by the code id of the level above, and are filled only by the fetch callback in
     * loadData.
     */
    private Map<String, ArrayList<leapcodevalue>> cityMap = new HashMap<>();

    // 区县
    private leapcodevalue countyValue;
    private Map<String, ArrayList<leapcodevalue>> countyMap = new HashMap<>();

    // 街道
    private leapcodevalue streetValue;
    private Map<String, ArrayList<leapcodevalue>> streetMap = new HashMap<>();

    // 社区
    private leapcodevalue communitValue;
    private Map<String, ArrayList<leapcodevalue>> communityMap = new HashMap<>();

    // 团体
    private leapcodevalue teamValue;
    private Map<String, ArrayList<leapcodevalue>> teamMap = new HashMap<>();

    /**
     * List currently shown: the adapter reads it for rows and onItemClick reads it to resolve a
     * tap, so it must only be replaced through setData2UI.
     */
    private ArrayList<leapcodevalue> currentList;
    /**
     * Level being picked, 0 for province up to 5 for team; loadData sets it before the list
     * arrives, so a tap is always applied to the level whose list was last requested.
     */
    private int selectType = 0;
    /**
     * Raised by every loadData call that passes the kind check; each fetch captures its own value
     * and shows its result only if the counter has not moved since.
     */
    private int loadSeq = 0;
    private ListView listView;
    private MyAdapter adapter;
    private TextView cancel;
    private TextView messgeTv;
    private TextView sure;
    /**
     * Passed unchanged to every StandardCodeUtil.getCodeValues call.
     */
    private String clientName;
    private CustomAreaNameView provinceNameView;
    private CustomAreaNameView cityNameView;
    private CustomAreaNameView countyNameView;
    private CustomAreaNameView streetNameView;
    private CustomAreaNameView communityNameView;
    private CustomAreaNameView teamNameView;
    /**
     * Holds the six header rows in level order between the two divider lines.
     */
    private LinearLayout selectLayout;

    /**
     * Only stores arguments; the views are built in onCreate, so a listener set before show() is
     * already in place when confirm is pressed.
     */
    public CustomAreaPickDialog2(Context context, String clientName) {
        super(context, R.style.framework_quarador_alertdialog);
        this.clientName = clientName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void setOnSelectFinishListener(OnSelectFinishListener onSelectFinishListener) {
        this.onSelectFinishListener = onSelectFinishListener;
    }

    /**
     * When null, the confirm button only dismisses the dialog.
     */
    private OnSelectFinishListener onSelectFinishListener;

    public interface OnSelectFinishListener {
        /**
         * Values are passed in level order; any level the user has not reached, or has cleared by
         * tapping a header, arrives as null.
         */
        void OnChangeFinish(CustomAreaPickDialog2 basedatepickDialog, leapcodevalue province, leapcodevalue city, leapcodevalue conty, leapcodevalue street, leapcodevalue community, leapcodevalue team);
    }

    /**
     * Builds the whole view tree in code: a bar with cancel, title and confirm, a divider, the
     * header rows, a second divider and the list, then starts the province load.
     */
    private void initView() {
        LinearLayout pageLayout = new LinearLayout(getContext());
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setBackgroundColor(Color.WHITE);

        LinearLayout barLayout = new LinearLayout(getContext());
        barLayout.setOrientation(LinearLayout.HORIZONTAL);
        barLayout.setGravity(Gravity.CENTER_VERTICAL);
        pageLayout.addView(barLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 44dp is used as both width and height of the cancel and confirm buttons.
        int barH = Util.dip2px(getContext(), 44);

        cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setTextSize(UIManager.getInstance().FontSize15);
        cancel.setTextColor(Color.parseColor("#444444"));
        cancel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cancelparams = new LinearLayout.LayoutParams(barH, barH);
        cancelparams.leftMargin = Util.dip2px(getContext(), 20);
        barLayout.addView(cancel, cancelparams);

        messgeTv = new TextView(getContext());
        messgeTv.setTextColor(Color.parseColor("#333333"));
        messgeTv.setTextSize(UIManager.getInstance().FontSize15);
        messgeTv.setText("请选择");
        messgeTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the title take all width left between the two fixed-size buttons.
        messageparams.weight = 1;
        barLayout.addView(messgeTv, messageparams);

        sure = new TextView(getContext());
        sure.setText("确定");
        sure.setTextSize(UIManager.getInstance().FontSize15);
        sure.setTextColor(Color.parseColor("#2296E7"));
        sure.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams sureparams = new LinearLayout.LayoutParams(barH, barH);
        sureparams.rightMargin = Util.dip2px(getContext(), 20);
        barLayout.addView(sure, sureparams);

        View barLineView = new View(getContext());
        barLineView.setBackgroundColor(Color.parseColor("#DADADA"));
        pageLayout.addView(barLineView, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 1));

        selectLayout = new LinearLayout(getContext());
        selectLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(selectLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        provinceNameView = new CustomAreaNameView(getContext());
        provinceNameView.setOnClickListener(this);
        // Only the first row starts visible with its up view hidden; every later row starts GONE
        // and gets its up view shown in onItemClick when it is revealed.
        provinceNameView.setUpViewVis(View.INVISIBLE);
        provinceNameView.setName("请选择省份");
        selectLayout.addView(provinceNameView);

        cityNameView = new CustomAreaNameView(getContext());
        cityNameView.setOnClickListener(this);
        cityNameView.setVisibility(View.GONE);
        cityNameView.setName("请选择市");
        selectLayout.addView(cityNameView);

        countyNameView = new CustomAreaNameView(getContext());
        countyNameView.setOnClickListener(this);
        countyNameView.setName("请选择区/县");
        countyNameView.setVisibility(View.GONE);
        selectLayout.addView(countyNameView);

        streetNameView = new CustomAreaNameView(getContext());
        streetNameView.setOnClickListener(this);
        streetNameView.setName("请选择街道/镇");
        streetNameView.setVisibility(View.GONE);
        selectLayout.addView(streetNameView);

        communityNameView = new CustomAreaNameView(getContext());
        communityNameView.setOnClickListener(this);
        communityNameView.setName("请选择社区/村");
        communityNameView.setVisibility(View.GONE);
        selectLayout.addView(communityNameView);

        // Unlike the other rows, this one registers no click listener, which matches onClick
        // having no branch for it.
        teamNameView = new CustomAreaNameView(getContext());
        teamNameView.setName("请选择团体/个人/其他");
        teamNameView.setVisibility(View.GONE);
        selectLayout.addView(teamNameView);

        View barLineView2 = new View(getContext());
        barLineView2.setBackgroundColor(Color.parseColor("#DADADA"));
        pageLayout.addView(barLineView2, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 1));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, and the listener receives the
                // dialog itself as its first argument.
                dismiss();
                if (onSelectFinishListener != null) {
                    onSelectFinishListener.OnChangeFinish(CustomAreaPickDialog2.this, provinceValue, cityValue, countyValue, streetValue, communitValue, teamValue);
                }
            }
        });

        // The adapter must exist before the first loadData call because setData2UI ignores data
        // while adapter is null.
        adapter = new MyAdapter();
        listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        pageLayout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Sizes the content to the full screen width and the screen height minus 20dp.
        setContentView(pageLayout, new ViewGroup.LayoutParams(Util.getScreenWidth(getContext()), Util.getScreenHeight(getContext()) - Util.dip2px(getContext(), 20)));


        loadData("Province", null);
    }

    /**
     * 加载数据
     *
     * @param kind 数据类型
     * @param key  父级关键字
     */
    private void loadData(String kind, String key) {
        // A null or empty kind returns without touching loadSeq or the shown list.
        if (kind == null || kind.isEmpty()) {
            return;
        }
        // Captured for the callback below to compare against loadSeq later.
        final int seq = ++loadSeq;

        // Clears the shown list and refreshes the adapter so the old level's items vanish at once;
        // a tap on the emptied list is rejected by the bounds check in onItemClick.
        if (currentList != null) {
            currentList = null;
        }

        setData2UI(currentList);


        // Each branch sets selectType and returns early when the cache already holds the list, so
        // a cached level is shown synchronously without raising a fetch.
        if ("Province".equals(kind)) {
            selectType = 0;
            if (provinceList != null && provinceList.size() > 0) {
                setData2UI(provinceList);
                return;
            }
        } else if ("City".equals(kind)) {
            selectType = 1;
            if (cityMap != null) {
                // Lookup by parent code id; HashMap accepts a null key, so a null parent simply
                // misses the cache.
                ArrayList<leapcodevalue> valueList = cityMap.get(key);
                if (valueList != null) {
                    setData2UI(valueList);
                    return;
                }
            }
        } else if ("County".equals(kind)) {
            selectType = 2;
            if (countyMap != null) {
                ArrayList<leapcodevalue> valueList = countyMap.get(key);
                if (valueList != null) {
                    setData2UI(valueList);
                    return;
                }
            }
        } else if ("Street".equals(kind)) {
            selectType = 3;
            if (countyMap != null) {
                ArrayList<leapcodevalue> valueList = streetMap.get(key);
                if (valueList != null) {
                    setData2UI(valueList);
                    return;
                }
            }
        } else if ("Community".equals(kind)) {
            selectType = 4;
            if (countyMap != null) {
                ArrayList<leapcodevalue> valueList = communityMap.get(key);
                if (valueList != null) {
                    setData2UI(valueList);
                    return;
                }
            }
        } else if ("Team".equals(kind)) {
            selectType = 5;
            if (countyMap != null) {
                ArrayList<leapcodevalue> valueList = teamMap.get(key);
                if (valueList != null) {
                    setData2UI(valueList);
                    return;
                }
            }
        }

        // Fetch path, reached only on a cache miss. The callback caches by its own key and type
        // arguments, which shadow the outer key. Example: picking province A starts load 3 for its
        // cities; tapping the province header before the reply starts load 4; the reply for A is
        // still stored in cityMap under A's id but is not shown, since 3 no longer equals loadSeq.
        StandardCodeUtil.getCodeValues(getContext(), clientName, key, kind, new StandardCodeUtil.OnGetCodeFinishListener() {
            @Override
            public void onFinish(String code, String key, String type, ArrayList<leapcodevalue> data) {
                // Null data is neither cached nor shown, so the list stays empty and the next
                // request for that level fetches again.
                if (data != null) {
                    if ("Province".equals(type)) {
                        provinceList = data;
                    } else if ("City".equals(type)) {
                        cityMap.put(key, data);
                    } else if ("County".equals(type)) {
                        countyMap.put(key, data);
                    } else if ("Street".equals(type)) {
                        streetMap.put(key, data);
                    } else if ("Community".equals(type)) {
                        communityMap.put(key, data);
                    } else if ("Team".equals(type)) {
                        teamMap.put(key, data);
                    }

                    // The list is shown only if no later load has started since this one.
                    if (seq == loadSeq) {
                        setData2UI(data);
                    }
                }
            }
        });
    }

    /**
     * Swaps the shown list and notifies the adapter; does nothing before the adapter exists.
     */
    private void setData2UI(ArrayList<leapcodevalue> data) {
        if (adapter != null) {
            currentList = data;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores taps made while the list is cleared or whose index lies past the current list.
        if (currentList == null || currentList.size() <= i) {
            return;
        }

        // Each branch stores the tapped value, writes its name into its header row and reveals the
        // next row. It then loads the next level keyed by the tapped item's code id, which also
        // moves selectType one level down.
        if (selectType == 0) {
            provinceValue = currentList.get(i);
            provinceNameView.setName(provinceValue.getcodevalue());
            provinceNameView.setDownViewVis(View.VISIBLE);
            cityNameView.setUpViewVis(View.VISIBLE);
            cityNameView.setVisibility(View.VISIBLE);
            loadData("City", provinceValue.getcodeid());
        } else if (selectType == 1) {
            cityValue = currentList.get(i);
            cityNameView.setName(cityValue.getcodevalue());
            cityNameView.setDownViewVis(View.VISIBLE);
            countyNameView.setUpViewVis(View.VISIBLE);
            countyNameView.setVisibility(View.VISIBLE);
            loadData("County", cityValue.getcodeid());
        } else if (selectType == 2) {
            countyValue = currentList.get(i);
            countyNameView.setName(countyValue.getcodevalue());
            countyNameView.setDownViewVis(View.VISIBLE);
            streetNameView.setUpViewVis(View.VISIBLE);
            streetNameView.setVisibility(View.VISIBLE);
            // From county onward, each branch also sets the down view of the row two levels above,
            // which earlier taps have already made visible.
            cityNameView.setDownViewVis(View.VISIBLE);
            loadData("Street", countyValue.getcodeid());
        } else if (selectType == 3) {
            streetValue = currentList.get(i);
            streetNameView.setName(streetValue.getcodevalue());
            streetNameView.setDownViewVis(View.VISIBLE);
            communityNameView.setUpViewVis(View.VISIBLE);
            communityNameView.setVisibility(View.VISIBLE);
            countyNameView.setDownViewVis(View.VISIBLE);
            loadData("Community", streetValue.getcodeid());
        } else if (selectType == 4) {
            communitValue = currentList.get(i);
            communityNameView.setName(communitValue.getcodevalue());
            communityNameView.setDownViewVis(View.VISIBLE);
            teamNameView.setUpViewVis(View.VISIBLE);
            teamNameView.setVisibility(View.VISIBLE);
            streetNameView.setDownViewVis(View.VISIBLE);
            loadData("Team", communitValue.getcodeid());
        } else if (selectType == 5) {
            teamValue = currentList.get(i);
            teamNameView.setName(teamValue.getcodevalue());
            communityNameView.setDownViewVis(View.VISIBLE);
        }
    }

    /**
     * Handles taps on a header row. It clears that level and every level below it, resets their
     * texts, hides the rows below and reloads that level's list using the parent's code id.
     * Example: with picks down to street, tapping the county row nulls county, street, community
     * and team, hides the street, community and team rows and reloads the counties under
     * cityValue, shown at once because that list is cached.
     */
    @Override
    public void onClick(View v) {
        if (v == provinceNameView) {
            provinceValue = null;
            cityValue = null;
            countyValue = null;
            streetValue = null;
            communitValue = null;
            teamValue = null;
            provinceNameView.setName("请选择省份");
            provinceNameView.setDownViewVis(View.INVISIBLE);
            if (cityNameView != null) {
                cityNameView.setName("请选择市");
                cityNameView.setVisibility(View.GONE);
            }
            if (countyNameView != null) {
                countyNameView.setName("请选择区/县");
                countyNameView.setVisibility(View.GONE);
            }
            if (streetNameView != null) {
                streetNameView.setName("请选择街道/镇");
                streetNameView.setVisibility(View.GONE);
            }
            if (communityNameView != null) {
                communityNameView.setName("请选择社区/村");
                communityNameView.setVisibility(View.GONE);
            }
            if (teamNameView != null) {
                teamNameView.setName("请选择团体/个人/其他");
                teamNameView.setVisibility(View.GONE);
            }
            // loadData also sets selectType, to the same value.
            selectType = 0;
            loadData("Province", null);
        } else if (v == cityNameView) {
            cityValue = null;
            countyValue = null;
            streetValue = null;
            communitValue = null;
            teamValue = null;
            cityNameView.setName("请选择市");
            cityNameView.setDownViewVis(View.INVISIBLE);
            if (countyNameView != null) {
                countyNameView.setName("请选择区/县");
                countyNameView.setVisibility(View.GONE);
            }
            if (streetNameView != null) {
                streetNameView.setName("请选择街道/镇");
                streetNameView.setVisibility(View.GONE);
            }
            if (communityNameView != null) {
                communityNameView.setName("请选择社区/村");
                communityNameView.setVisibility(View.GONE);
            }
            if (teamNameView != null) {
                teamNameView.setName("请选择团体/个人/其他");
                teamNameView.setVisibility(View.GONE);
            }
            selectType = 1;
            // provinceValue is non-null here because the city row becomes visible only after a
            // province is picked, and a province reset hides it again; the same holds for the
            // parent values used in the branches below.
            loadData("City", provinceValue.getcodeid());
        } else if (v == countyNameView) {
            countyValue = null;
            streetValue = null;
            communitValue = null;
            teamValue = null;
            countyNameView.setName("请选择区/县");
            countyNameView.setDownViewVis(View.INVISIBLE);
            if (streetNameView != null) {
                streetNameView.setName("请选择街道/镇");
                streetNameView.setVisibility(View.GONE);
            }
            if (communityNameView != null) {
                communityNameView.setName("请选择社区/村");
                communityNameView.setVisibility(View.GONE);
            }
            if (teamNameView != null) {
                teamNameView.setName("请选择团体/个人/其他");
                teamNameView.setVisibility(View.GONE);
            }
            selectType = 2;
            loadData("County", cityValue.getcodeid());
        } else if (v == streetNameView) {
            streetValue = null;
            communitValue = null;
            teamValue = null;
            streetNameView.setName("请选择街道/镇");
            streetNameView.setDownViewVis(View.INVISIBLE);
            if (communityNameView != null) {
                communityNameView.setName("请选择社区/村");
                communityNameView.setVisibility(View.GONE);
            }
            if (teamNameView != null) {
                teamNameView.setName("请选择团体/个人/其他");
                teamNameView.setVisibility(View.GONE);
            }
            selectType = 3;
            loadData("Street", countyValue.getcodeid());
        } else if (v == communityNameView) {
            communitValue = null;
            teamValue = null;
            communityNameView.setName("请选择社区/村");
            communityNameView.setDownViewVis(View.INVISIBLE);

            if (teamNameView != null) {
                teamNameView.setName("请选择团体/个人/其他");
                teamNameView.setVisibility(View.GONE);
            }
            selectType = 4;
            loadData("Community", streetValue.getcodeid());
        }
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Row paddings are converted from dp once per adapter instead of once per row.
         */
        private int textTopPad = 0;
        private int textLeftPad = 0;

        public MyAdapter() {
            textTopPad = Util.dip2px(getContext(), 13);
            textLeftPad = Util.dip2px(getContext(), 54);
        }

        @Override
        public int getCount() {

            // A null list reads as zero rows, so the ListView stays empty between a load starting
            // and its data arriving.
            if (currentList != null) {
                return currentList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int index) {
            if (currentList != null && currentList.size() > index) {
                return currentList.get(index);
            }
            return null;
        }

        @Override
        public long getItemId(int index) {
            // The position doubles as the row id.
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            View itemView;
            // New rows are plain TextViews holding their ViewHolder in the tag; recycled rows
            // reuse that holder.
            if (view == null) {
                viewHolder = new ViewHolder();
                itemView = new TextView(getContext());
                TextView textView = (TextView) itemView;
                textView.setTextSize(UIManager.getInstance().FontSize16);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setPadding(textLeftPad, textTopPad, 0, textTopPad);
                viewHolder.textView = textView;
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                itemView = view;
            }

            // A null entry leaves the row's text unchanged.
            if (currentList != null && currentList.size() > 0) {
                leapcodevalue value = currentList.get(index);
                if (value != null) {
                    viewHolder.textView.setText(value.getcodevalue());
                }
            }


            return itemView;
        }
    }

    /**
     * Holds the row's TextView so getView reaches it through the tag.
     */
    class ViewHolder {
        public TextView textView;
    }
}
