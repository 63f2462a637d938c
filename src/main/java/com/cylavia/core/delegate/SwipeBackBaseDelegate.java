/*
 * Adds swipe-to-go-back to the base delegate by forwarding fragment lifecycle calls to a
 * SwipeBackFragmentDelegate created with the field. onCreate forwards after super, and
 * onCreateView wraps the base's view in the swipe layout. onViewCreated then gives the layout a
 * transparent shadow, and onDestroyView notifies the swipe delegate before the base tears the view
 * down. The remaining methods pass straight through to the swipe delegate's settings.
 */
package com.cylavia.core.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylavia.core.R;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.core.ISwipeBackFragment;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate;

public abstract class SwipeBackBaseDelegate extends BaseDelegate implements ISwipeBackFragment {
    private final SwipeBackFragmentDelegate mSwipeBackDelegate = new SwipeBackFragmentDelegate(this);

    public SwipeBackBaseDelegate() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackDelegate.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root returned to the fragment manager is the swipe layout, while getContentView
        // still returns the unwrapped view built by the base class.
        return this.attachToSwipeBack(super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeBackDelegate.onViewCreated(view, savedInstanceState);
        // Sets the transparent colour resource as the shadow twice, once with 1 and once with 2,
        // after the swipe delegate has set up its layout.
        this.mSwipeBackDelegate.getSwipeBackLayout().setShadow(R.color.Transparent, 1);
        this.mSwipeBackDelegate.getSwipeBackLayout().setShadow(R.color.Transparent, 2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSwipeBackDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        mSwipeBackDelegate.onDestroyView();
        // The swipe delegate is told first, while the view still exists; the base then clears
        // mIsViewCreated.
        super.onDestroyView();
    }

    public View attachToSwipeBack(View view) {
        return mSwipeBackDelegate.attachToSwipeBack(view);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackDelegate.getSwipeBackLayout();
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackDelegate.setSwipeBackEnable(enable);
    }

    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        mSwipeBackDelegate.setEdgeLevel(edgeLevel);
    }

    public void setEdgeLevel(int widthPixel) {
        mSwipeBackDelegate.setEdgeLevel(widthPixel);
    }

    public void setParallaxOffset(float offset) {
        mSwipeBackDelegate.setParallaxOffset(offset);
    }

}
