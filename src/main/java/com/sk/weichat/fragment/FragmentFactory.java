/*
 * Creates and caches one fragment per tab id, so repeated lookups for the same tab return the same
 * instance until reset is called. getFragment maps bottom-bar radio ids and the TAB4 constants to
 * fragment classes and stores each result in one shared static sparse array. getCachesFragment
 * reads that array back for the five bottom-bar ids in fixed order.
 */
package com.sk.weichat.fragment;

import android.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import com.sk.weichat.R;
import com.sk.weichat.ui.groupchat.AllRoomFragment;
import com.sk.weichat.ui.groupchat.RoomFragment;
import com.sk.weichat.ui.me.MeFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFactory {
    public static final int TAB3_01 = 3001;
    public static final int TAB3_02 = 3002;
    public static final int TAB4_01 = 4001;
    public static final int TAB4_02 = 4002;

    /**
     * Keyed by the position argument of getFragment; static, so instances outlive any one activity
     * until reset clears them.
     */
    private static SparseArrayCompat<Fragment> cachesFragment = new SparseArrayCompat<>();

    public static Fragment getFragment(int position) {
        Fragment fragment = cachesFragment.get(position);
        // An id with no branch below, such as rb_tab_3 or TAB3_01, leaves fragment null, and null
        // is what the caller receives.
        if (fragment == null) {
            // 在这里修改,创建不同的fragment
            if (position == R.id.rb_tab_1) {// 消息
                fragment = new MessageFragment();
            } else if (position == R.id.rb_tab_2) {
                fragment = new DiscoverFragment();
            } else if (position == R.id.rb_tab_4) {// 群组
                fragment = new RoomFragment();
            } else if (position == R.id.rb_tab_5) {// 我
                fragment = new MeFragment();
            } else if (position == TAB4_01) {// 我的群组
                fragment = new RoomFragment();
            } else if (position == TAB4_02) {// 所有群组
                fragment = new AllRoomFragment();
            }
            // 缓存
            cachesFragment.append(position, fragment);
        }
        return fragment;
    }

    public static void reset() {
        cachesFragment.clear();
    }

    /**
     * Order is always tab 1 to tab 5 with absent entries skipped, so with only tabs 1 and 5
     * created the list has two items; fragments cached under TAB4_01 or TAB4_02 are never
     * included.
     */
    public static List<Fragment> getCachesFragment() {
        List<Fragment> cachesFragment1 = new ArrayList<>();
        Fragment fragment;
        fragment = cachesFragment.get(R.id.rb_tab_1);
        if (fragment != null) {
            cachesFragment1.add(fragment);
        }
        fragment = cachesFragment.get(R.id.rb_tab_2);
        if (fragment != null) {
            cachesFragment1.add(fragment);
        }
        fragment = cachesFragment.get(R.id.rb_tab_3);
        if (fragment != null) {
            cachesFragment1.add(fragment);
        }
        fragment = cachesFragment.get(R.id.rb_tab_4);
        if (fragment != null) {
            cachesFragment1.add(fragment);
        }
        fragment = cachesFragment.get(R.id.rb_tab_5);
        if (fragment != null) {
            cachesFragment1.add(fragment);
        }
        return cachesFragment1;
    }
}
