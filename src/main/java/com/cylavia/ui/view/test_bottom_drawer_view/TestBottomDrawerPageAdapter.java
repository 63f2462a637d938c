package com.cylavia.ui.view.test_bottom_drawer_view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The sub-question pages of the bottom drawer, one ready view a page.
 */
public class TestBottomDrawerPageAdapter extends PagerAdapter {
    private final List<View> mPages;

    public TestBottomDrawerPageAdapter(List<View> pages) {
        mPages = pages;
    }

    public List<View> getPages() {
        return mPages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mPages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
