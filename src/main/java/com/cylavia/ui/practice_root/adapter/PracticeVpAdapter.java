/*
 * Lends each view in the list to the pager when its page is created and takes it back when the
 * page is destroyed, using the view itself as the page key.
 */
package com.cylavia.ui.practice_root.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages made of ready views, one view a page.
 */
public class PracticeVpAdapter extends PagerAdapter {
    private final List<View> mViews;

    public PracticeVpAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so each list entry must be a distinct view not attached
        // elsewhere. destroyItem detaches the view, so it can be added again when its page
        // returns.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
