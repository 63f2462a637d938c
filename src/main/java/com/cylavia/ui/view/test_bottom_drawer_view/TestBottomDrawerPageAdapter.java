package com.cylavia.ui.view.test_bottom_drawer_view;

import android.view.View;

import com.cylavia.ui.practice_root.adapter.PracticeVpAdapter;

import java.util.List;

/**
 * The sub-question pages of the bottom drawer, one ready view a page.
 */
public class TestBottomDrawerPageAdapter extends PracticeVpAdapter {
    private final List<View> mPages;

    public TestBottomDrawerPageAdapter(List<View> pages) {
        super(pages);
        mPages = pages;
    }

    public List<View> getPages() {
        return mPages;
    }
}
