package me.yokeyword.fragmentation_swipeback.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import me.yokeyword.fragmentation.SwipeBackLayout;

/**
 * Stand-in for Fragmentation's SwipeBackFragmentDelegate (me.yokeyword.fragmentation_swipeback
 * .core): written from this app's calls. Creates the fragment's SwipeBackLayout in onCreate,
 * wraps the fragment's view in it and passes the settings on to it.
 */
public class SwipeBackFragmentDelegate {
    private final Fragment mFragment;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackFragmentDelegate(ISwipeBackFragment swipeBackFragment) {
        mFragment = (Fragment) swipeBackFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        mSwipeBackLayout = new SwipeBackLayout(mFragment.requireContext());
    }

    /** Returns the layout holding view (a layout with no child when view is null). */
    public View attachToSwipeBack(View view) {
        if (view != null) {
            mSwipeBackLayout.addView(view);
        }
        return mSwipeBackLayout;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    /** Lets go of the old view, so the layout can wrap a re-created one. */
    public void onDestroyView() {
        mSwipeBackLayout.removeAllViews();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        mSwipeBackLayout.setEdgeLevel(edgeLevel);
    }

    public void setEdgeLevel(int widthPixel) {
        mSwipeBackLayout.setEdgeLevel(widthPixel);
    }

    public void setParallaxOffset(float offset) {
        mSwipeBackLayout.setParallaxOffset(offset);
    }
}
