/*
 * Three callbacks mirroring ViewPager's page change events: page selected, scroll progress, and
 * scroll state changes.
 */
package com.quarador.android.widget.lviewpage;

/**
 * Page events of lviewpage.LViewPager, passed on from its pager.
 */
public interface OnCurrentViewPagerSelectedListener
{
	void onViewPageSelected(int position);

	void onViewPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onViewPageScrollStateChanged(int state);
}
