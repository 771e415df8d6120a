/*
 * Group screen showing a title bar with an add icon above a tab strip linked to a view pager.
 * onCreateView finds the views, sets the localized title and registers the right icon for clicks,
 * then calls initView to colour the tabs and link them to the pager. A click on the registered
 * icon opens SelectContactsActivity. MyTabAdapter is a pager adapter that takes its page count and
 * titles from a list of strings.
 */
package com.sk.weichat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.ui.base.EasyFragment;
import com.sk.weichat.ui.groupchat.SelectContactsActivity;
import com.sk.weichat.util.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupChatFragment extends EasyFragment {
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private TextView mTvTitle;
    private ImageView mIvTitleRight;

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_viewpager;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState, boolean createView) {
        tabLayout = (TabLayout) findViewById(R.id.tab1_layout);
        mViewPager = (ViewPager) findViewById(R.id.tab1_vp);

        // Only the right title icon is registered through appendClick; the left one is hidden
        // instead.
        findViewById(R.id.iv_title_left).setVisibility(View.GONE);
        mIvTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        mTvTitle = (TextView) findViewById(R.id.tv_title_center);
        mTvTitle.setText(InternationalizationHelper.getString("GROUP"));
        mIvTitleRight.setImageResource(R.drawable.ic_app_add);
        appendClick(mIvTitleRight);

        initView();
    }

    private void initView() {
        int textColor = getResources().getColor(R.color.text_black);
        int appColor = SkinUtils.getAppColor();
        // Unselected tabs use the black text colour and the selected tab uses the current skin's
        // app colour.
        tabLayout.setTabTextColors(textColor, appColor);
        List<String> titles = new ArrayList<>();
        titles.add(InternationalizationHelper.getString("MY_GROUP"));
        titles.add(InternationalizationHelper.getString("ALL_GROUP"));
        // Once linked, the tab strip takes its tabs and labels from the pager's adapter;
        // MODE_FIXED spreads the tabs evenly across the width.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onClick(View v) {
        // Every click routed here opens SelectContactsActivity, whichever view was tapped.
        startActivity(new Intent(getActivity(), SelectContactsActivity.class));
    }

    /**
     * One page per string in the given list, with each page titled by its string.
     */
    public class MyTabAdapter extends FragmentPagerAdapter {
        List<String> mStrs;

        public MyTabAdapter(FragmentManager fm, List<String> strs) {
            super(fm);
            mStrs = strs;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return mStrs != null ? mStrs.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be below the list's size; with a null list the title is an empty
            // string.
            return mStrs != null ? mStrs.get(position) : "";
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }
    }

}
