package com.cylavia.testlib.ui.start_test.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener that does nothing, so a caller overrides only the callback it needs.
 */
public abstract class VpPageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
