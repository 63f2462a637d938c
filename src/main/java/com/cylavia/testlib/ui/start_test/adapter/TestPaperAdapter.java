package com.cylavia.testlib.ui.start_test.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a paper: one fragment per title, question or answer sheet page. The fragments stay
 * attached while the paper is open, so the screen can call into any of them.
 */
public class TestPaperAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public TestPaperAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
